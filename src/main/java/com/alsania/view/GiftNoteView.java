package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** Bubble in the gift dialog showing the note of the gift just tapped, above that gift's cell. */
public class GiftNoteView extends TextView {

    public GiftNoteView(Context context) {
        this(context, null);
    }

    public GiftNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Shows note above the tapped gift cell (position is the gift's index in the list). */
    public void showPreview(View cell, String note, int position) {
        // A missing cell or an empty note hides the bubble rather than showing an empty one.
        if (cell == null || TextUtils.isEmpty(note)) {
            hidePreview();
            return;
        }
        setText(note);
        setVisibility(VISIBLE);
        // Deferred so that the bubble's width and height reflect the new text. They are zero while
        // it is GONE.
        post(() -> {
            int[] c = new int[2], p = new int[2];
            cell.getLocationInWindow(c);
            ((View) getParent()).getLocationInWindow(p);
            // Both positions are window coordinates, and subtracting the parent's makes them
            // parent-relative. Example: cell at x 300, parent at 20, cell 100 wide, bubble 160
            // wide gives x = 280 - 30 = 250, centred over the cell.
            setX(c[0] - p[0] + (cell.getWidth() - getWidth()) / 2f);
            // The bubble's bottom edge sits on the cell's top edge.
            setY(c[1] - p[1] - getHeight());
        });
    }

    public void hidePreview() {
        setVisibility(GONE);
    }

    public void release() {
        hidePreview();
        setText(null);
    }
}
