/*
 * Gives each grid cell left and right insets that add up to the same share, so columns stay equal
 * width. From the second row on, each cell also gets a top gap.
 */
package com.alsania.show.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even spacing for a grid of spanCount columns: horizontal gaps split between neighbours, a top gap below the first row. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public ItemSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position (-1) keeps zero offsets.
        if (position < 0) return;
        int column = position % spanCount;
        // Example with spanCount 3 and spacing 30: column 0 gets 0/20, column 1 gets 10/10, column
        // 2 gets 20/0. Every cell loses 20 in total, and the gap between neighbours is 30.
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        if (position >= spanCount) outRect.top = verticalSpacing;
    }
}
