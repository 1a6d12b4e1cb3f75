/*
 * Turns a flat album list into a grid of two square cells per row, sized from the display width.
 * The constructor works out itemWidth once and builds shared layout params. When a row is first
 * inflated, getView applies those params to both frames and resizes the caption backgrounds to
 * match; on every call it binds the left and right albums for row i. Each visible frame gets a
 * click listener that passes the album's index and item to the ResultCallback given at
 * construction. The adapter starts empty until setAlbums is called.
 */
package com.alsania.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.callback2.ResultCallback;
import com.alsania.domain.AlbumItem;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out albums two per row. Row i shows albums 2i and 2i+1, and clicks report the album's index
 * in the full list.
 */
public class OwnAlbumAdapter extends BaseAdapter {
    private Context context;
    private List<com.alsania.domain.AlbumItem> albums;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams itemLayoutParams;
    private int itemWidth;
    /**
     * Receives (index in albums, AlbumItem) for each cell tap. The click handlers call it
     * directly, so it must be non-null once cells can be tapped.
     */
    private ResultCallback listener;

    public OwnAlbumAdapter(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
        // Starts empty, so getCount returns 0 before setAlbums.
        albums = new ArrayList<AlbumItem>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int marginWidth = context.getResources().getDimensionPixelOffset(R.dimen.album_margin);
        // There are two square items per row after six margins are taken off. For example, a 1080
        // px display with a 10 px margin gives (1080 - 60) / 2 = 510 px.
        itemWidth = (manager.getDefaultDisplay().getWidth() - 6 * marginWidth) / 2;

        // This one params instance is shared by both frames of every row. Changing it later
        // changes every cell.
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width and height both equal itemWidth, which makes each cell square.
        itemLayoutParams.height = itemWidth;
        itemLayoutParams.width = itemWidth;
        // Each cell gets the same margin on all four sides.
        itemLayoutParams.topMargin = marginWidth;
        itemLayoutParams.leftMargin = marginWidth;
        itemLayoutParams.rightMargin = marginWidth;
        itemLayoutParams.bottomMargin = marginWidth;
    }

    /**
     * Sizes the two caption backdrops of one row to the cell width.
     */
    private void resizeBottomBackgrounds(ImageView bottomBg1, ImageView bottomBg2) {
        // The cast requires the parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomBg1.getLayoutParams();
        params.width = itemWidth;
        // Height keeps a 340:58 ratio to the width, multiplying first to keep precision. For
        // example, 510 * 58 / 340 = 87 px.
        params.height = itemWidth * 58 / 340;
        bottomBg1.setLayoutParams(params);

        // Sizing for the right cell's backdrop, the same as for the left.
        params = (FrameLayout.LayoutParams) bottomBg2.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth * 58 / 340;
        bottomBg2.setLayoutParams(params);
    }

    /**
     * Copies into the adapter's own list, so later edits to the caller's list do not show until
     * the next call. A null argument throws in addAll.
     */
    public void setAlbums(List<AlbumItem> albums) {
        // Clearing and refilling keeps the same list object, which getCount and getView read.
        this.albums.clear();
        this.albums.addAll(albums);
        this.notifyDataSetChanged();
    }

    // Two albums per row
    @Override
    public int getCount() {
        // Rows are the album count divided by two, rounded up. For example, 5 albums give 3 rows,
        // and 0 albums give 0 rows.
        if (albums != null) {
            if (albums.size() % 2 == 0)
                return albums.size() / 2;
            else
                return albums.size() / 2 + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Looks albums up by i directly, not by row; for example, getItem(1) returns album 1, not
        // the left album of row 1, which is album 2.
        return albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final AlbumViewHolder holder;
        if (view == null) {
            holder = new AlbumViewHolder();
            // Inflated with a null parent; the frames' layout params are set in code just below.
            view = inflater.inflate(R.layout.album_own_item, null);
            holder.frame1 = (FrameLayout) view.findViewById(R.id.album_frame_1);
            // Both frames of every row receive the same shared params object.
            holder.frame1.setLayoutParams(itemLayoutParams);
            holder.frame2 = (FrameLayout) view.findViewById(R.id.album_frame_2);
            holder.frame2.setLayoutParams(itemLayoutParams);
            holder.followLayout1 = (LinearLayout) view.findViewById(R.id.album_follow_layout_1);
            holder.followLayout2 = (LinearLayout) view.findViewById(R.id.album_follow_layout_2);
            holder.coverImage1 = (ImageView) view.findViewById(R.id.album_image_1);
            holder.coverImage2 = (ImageView) view.findViewById(R.id.album_image_2);
            holder.bottomBg1 = (ImageView) view.findViewById(R.id.iv_bottom_bg1);
            holder.bottomBg2 = (ImageView) view.findViewById(R.id.iv_bottom_bg2);
            holder.name1 = (TextView) view.findViewById(R.id.album_name_1);
            holder.name2 = (TextView) view.findViewById(R.id.album_name_2);
            holder.followImage1 = (ImageView) view.findViewById(R.id.album_follow_image_1);
            holder.followImage2 = (ImageView) view.findViewById(R.id.album_follow_image_2);
            holder.followNum1 = (TextView) view.findViewById(R.id.album_follow_num_1);
            holder.followNum2 = (TextView) view.findViewById(R.id.album_follow_num_2);

            // Done only when a row is inflated. The sizes never change, so recycled rows keep
            // them.
            resizeBottomBackgrounds(holder.bottomBg1, holder.bottomBg2);

            view.setTag(holder);
        } else
            holder = (AlbumViewHolder) view.getTag();

        // Row 2, for example, covers albums 4 and 5. getCount rounds up, so index is always below
        // albums.size().
        int index = i * 2;
        if (albums.get(index) != null) {
            // The cover is drawn with 4 dp rounded corners through the helper.
            ImageLoaderHelper.loadImageRounded(context, albums.get(index).getUrl(), DensityUtils.dp2px(4.0F), holder.coverImage1);
            holder.name1.setText(albums.get(index).getTaggedNote());
            holder.frame1.setVisibility(View.VISIBLE);
            holder.followLayout1.setVisibility(View.VISIBLE);
            // The praise count is shown as its decimal text.
            holder.followNum1.setText(albums.get(index).getPraiseNum() + "");
            // rowEnd - 2 equals index. The item is captured at bind time, so a click reports the
            // album shown when the row was bound.
            final int rowEnd = index + 2;
            final AlbumItem item = albums.get(rowEnd - 2);
            holder.frame1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For row 2 this reports index 4 with the album that was bound at that time.
                    listener.onResult(rowEnd - 2, item);
                }
            });

        } else {
            // A null entry hides the slot. Visibility is set in both branches so recycled rows are
            // reset.
            holder.frame1.setVisibility(View.GONE);
            holder.followLayout1.setVisibility(View.GONE);
        }

        // The last row of an odd-sized list has no right album. For example, with 5 albums, row 2
        // has index + 1 = 5, which is not below 5, so the slot is hidden.
        if (index + 1 < albums.size() && albums.get(index + 1) != null) {
            final int rowEnd = index + 2;
            // The right cover uses the same 4 dp rounding as the left one.
            ImageLoaderHelper.loadImageRounded(context, albums.get(index + 1).getUrl(), DensityUtils.dp2px(4.0F), holder.coverImage2);
            holder.name2.setText(albums.get(index + 1).getTaggedNote());
            holder.frame2.setVisibility(View.VISIBLE);
            holder.followLayout2.setVisibility(View.VISIBLE);
            holder.followNum2.setText(albums.get(index + 1).getPraiseNum() + "");

            final AlbumItem item = albums.get(rowEnd - 1);
            holder.frame2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // rowEnd - 1 equals index + 1, the right album's position.
                    listener.onResult(rowEnd - 1, item);
                }
            });

        } else {
            // Hidden in both cases where no right album is shown: the index is past the end of the
            // list, or the entry is null.
            holder.frame2.setVisibility(View.GONE);
            holder.followLayout2.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds both cells' views for one row. followImage1 and followImage2 are looked up but not set
     * by this adapter.
     */
    private class AlbumViewHolder {
        FrameLayout frame1, frame2;
        ImageView coverImage1, coverImage2;
        ImageView bottomBg1, bottomBg2;
        ImageView followImage1, followImage2;
        TextView followNum1, followNum2;
        LinearLayout followLayout1, followLayout2;
        TextView name1, name2;
    }
}
