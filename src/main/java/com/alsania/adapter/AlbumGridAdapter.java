/*
 * Shows a flat list of album photos as rows of four square cells, so the adapter's count is rows,
 * not photos. The constructor sizes the cells once from the screen width and a margin. getView
 * turns a row position and a slot number into a list index and hides slots that fall past the end
 * of the list. Each visible cell loads its photo through the image loader, takes a VIP badge from
 * placeholderBitmaps by the photo's VIP state, and gets a click listener that opens CardActivity
 * for that photo's user.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.AlbumPhoto;
import com.alsania.provider.GiftProvider;
import com.alsania.ui.CardActivity;

import java.util.List;

/**
 * 每行显示四张相册图片的网格适配器
 */
public class AlbumGridAdapter extends BaseAdapter {
    private List<AlbumPhoto> albums;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Unlike itemParams, the first cell gets no left margin, so four cells and three gaps fill the
     * row width.
     */
    private LinearLayout.LayoutParams topParams;//每行的第一个
    private LinearLayout.LayoutParams itemParams;
    ImageLoader imageLoader;
    GiftProvider dataProvider;
    /**
     * VIP状态图标
     */
    Bitmap[] placeholderBitmaps = new Bitmap[4];

    public AlbumGridAdapter(Context context, List<AlbumPhoto> albums) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.albums = albums;
        imageLoader = ImageLoader.getInstance(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.album_margin);
        // Each cell's side is the screen width minus the three gaps, split four ways. For example,
        // a 1080 px screen with a 12 px margin gives (1080 - 36) / 4 = 261 px. Integer division
        // drops any remainder, so a few pixels may stay unused at the right edge.
        int width = (wm.getDefaultDisplay().getWidth() - margin * 3) / 4;
        topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topParams.width = width;
        topParams.height = width;
        topParams.topMargin = margin;
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.width = width;
        itemParams.height = width;
        itemParams.topMargin = margin;
        itemParams.leftMargin = margin;

        dataProvider = GiftProvider.getInstance();
    }

    @Override
    public int getCount() {

        // A null or empty list gives zero rows, so getView, which reads albums without a null
        // check, is not called then.
        if (albums == null || albums.size() <= 0)
            return 0;
        else {
            // The row count is the photo count divided by four, rounded up. For example, 10 photos
            // give 10 / 4 = 2 full rows plus one partial row, so 3.
            return albums.size() % 4 == 0 ? (albums.size() / 4) : (albums.size() / 4 + 1);
        }
    }

    @Override
    public Object getItem(int position) {

        return 0;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlbumRowViewHolder holder = null;
        // The sixteen child views are looked up only when a row is first inflated. The holder is
        // stored as the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.board_item, null);
            holder = new AlbumRowViewHolder();
            holder.firstContainer= (FrameLayout) convertView.findViewById(R.id.fl_first_album);
            holder.firstImage = (ImageView) convertView.findViewById(R.id.iv_first_album);
            holder.firstTitle = (TextView) convertView.findViewById(R.id.tv_first_album);
            holder.firstVip = (ImageView) convertView.findViewById(R.id.iv_vip_state1);
            holder.secondContainer= (FrameLayout) convertView.findViewById(R.id.fl_second_album);
            holder.secondImage = (ImageView) convertView.findViewById(R.id.iv_second_album);
            holder.secondTitle = (TextView) convertView.findViewById(R.id.tv_second_album);
            holder.secondVip = (ImageView) convertView.findViewById(R.id.iv_vip_state2);
            holder.thirdContainer= (FrameLayout) convertView.findViewById(R.id.fl_third_album);
            holder.thirdImage = (ImageView) convertView.findViewById(R.id.iv_third_album);
            holder.thirdTitle = (TextView) convertView.findViewById(R.id.tv_third_album);
            holder.thirdVip = (ImageView) convertView.findViewById(R.id.iv_vip_state3);
            holder.fourthContainer= (FrameLayout) convertView.findViewById(R.id.fl_fourth_album);
            holder.fourthImage = (ImageView) convertView.findViewById(R.id.iv_fourth_album);
            holder.fourthTitle = (TextView) convertView.findViewById(R.id.tv_fourth_album);
            holder.fourthVip = (ImageView) convertView.findViewById(R.id.iv_vip_state4);
            // Sizes are applied only on inflation, and recycled rows keep them. Every row shares
            // the same two params objects, which are fixed once the constructor has run.
            holder.firstContainer.setLayoutParams(topParams);
            holder.secondContainer.setLayoutParams(itemParams);
            holder.thirdContainer.setLayoutParams(itemParams);
            holder.fourthContainer.setLayoutParams(itemParams);
            convertView.setTag(holder);
        } else {
            holder = (AlbumRowViewHolder) convertView.getTag();
        }
        // Each slot's list index is row * 4 + slot. For row 2 of 10 photos, the slots map to 8, 9,
        // 10 and 11, so the last two are hidden with GONE.
        int index = 0;
        int p = position * 4 + index;
        if (p < albums.size()) {
            AlbumPhoto item = albums.get(p);
            // Visibility is set back to VISIBLE because a recycled row may have had this slot
            // hidden.
            holder.firstContainer.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getPhotoUrl(), holder.firstImage);
            // getVipState() indexes the four-entry placeholderBitmaps array directly, so it must
            // return 0 to 3.
            holder.firstVip.setImageBitmap(placeholderBitmaps[item.getVipState()]);
            // The listener captures the absolute list index p, not the row position. It is
            // replaced on each bind, so a recycled cell opens this photo rather than the earlier
            // one.
            holder.firstImage.setOnClickListener(new AlbumItemClickListener(p));
            holder.firstTitle.setText(item.getName());
        } else
            holder.firstContainer.setVisibility(View.GONE);

        index++;
        p = position * 4 + index;
        if (p < albums.size()) {
            AlbumPhoto item = albums.get(p);
            holder.secondContainer.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getPhotoUrl(), holder.secondImage);
            holder.secondVip.setImageBitmap(placeholderBitmaps[item.getVipState()]);
            holder.secondImage.setOnClickListener(new AlbumItemClickListener(p));
            holder.secondTitle.setText(item.getName());
        } else
            holder.secondContainer.setVisibility(View.GONE);

        index++;
        p = position * 4 + index;
        if (p < albums.size()) {
            AlbumPhoto item = albums.get(p);
            holder.thirdContainer.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getPhotoUrl(), holder.thirdImage);
            holder.thirdVip.setImageBitmap(placeholderBitmaps[item.getVipState()]);
            holder.thirdImage.setOnClickListener(new AlbumItemClickListener(p));
            holder.thirdTitle.setText(item.getName());
        } else
            holder.thirdContainer.setVisibility(View.GONE);

        index++;
        p = position * 4 + index;
        if (p < albums.size()) {
            AlbumPhoto item = albums.get(p);
            holder.fourthContainer.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getPhotoUrl(), holder.fourthImage);
            holder.fourthVip.setImageBitmap(placeholderBitmaps[item.getVipState()]);
            holder.fourthImage.setOnClickListener(new AlbumItemClickListener(p));
            holder.fourthTitle.setText(item.getName());
        } else
            holder.fourthContainer.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches one row's views for each of the four slots: the container that is sized and hidden,
     * the photo, the title and the VIP badge.
     */
    private class AlbumRowViewHolder {
        ImageView firstVip, secondVip, thirdVip, fourthVip;
        ImageView firstImage, secondImage, thirdImage, fourthImage;
        TextView firstTitle,secondTitle,thirdTitle,fourthTitle;
        FrameLayout firstContainer,secondContainer,thirdContainer,fourthContainer;
    }

    /**
     * Opens the user card for a list index fixed at bind time. It reads albums only when clicked,
     * so the index refers to the list as it is at that moment.
     */
    private class AlbumItemClickListener implements View.OnClickListener {
        private int position;

        public AlbumItemClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            AlbumPhoto item = albums.get(position);
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("id",item.getUid());
            context.startActivity(intent);
        }
    }
}
