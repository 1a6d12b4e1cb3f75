/*
 * Binds album items into grid cells whose square covers are sized so that two fit across the
 * screen width. The constructor computes the side once. convert then resizes the cover and picks
 * the follow icon from the action id. It loads a rounded cover and fills in the name and praise
 * count. It also registers the cover and follow area as child click targets.
 */
package com.alsania.album;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.AlbumItem;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;

import java.util.List;

public class AlbumAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<com.alsania.domain.AlbumItem, com.chad.library.adapter.base.BaseViewHolder> {

    /**
     * Side of the square cover in pixels: if the screen is 1080 px wide and dp2px(24.0F) returns
     * 72, the side is (1080 - 72) / 2 = 504.
     */
    private int imageSize;

    public AlbumAdapter(int layoutResId, List<AlbumItem> data) {
        super(layoutResId, data);
        imageSize = (Utils.getScreenWidth() - DensityUtils.dp2px(24.0F)) / 2;
    }

    // Makes the cover image a square of the computed size
    private void resizeImage(ImageView albumImage) {
        // The cast requires the cover's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException.
        RelativeLayout.LayoutParams image1LayoutParams = (RelativeLayout.LayoutParams) albumImage.getLayoutParams();
        image1LayoutParams.width = imageSize;
        image1LayoutParams.height = imageSize;
        albumImage.setLayoutParams(image1LayoutParams);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, com.alsania.domain.AlbumItem item) {
        ImageView albumImage = helper.getView(R.id.album_image_1);
        ImageView bottomBg = helper.getView(R.id.iv_bottom_bg);
        TextView albumName = helper.getView(R.id.album_name_1);
        LinearLayout followLayout = helper.getView(R.id.album_follow_layout_1);
        ImageView followImage = helper.getView(R.id.album_follow_image_1);
        TextView followNum = helper.getView(R.id.album_follow_num_1);

        resizeImage(albumImage);

        // An action id of exactly 0 shows the unfollowed icon; any other value shows the followed
        // one.
        if (item.getActionId() == 0)
            followImage.setImageResource(R.drawable.album_unfollow);
        else
            followImage.setImageResource(R.drawable.album_followed);

        ImageLoaderHelper.loadImageRounded(mContext, item.getUrl(), DensityUtils.dp2px(4.0F), albumImage);
        albumName.setText(item.getTaggedNote());
        // Concatenating with an empty string passes text, because passing the int directly would
        // make TextView treat it as a resource id.
        followNum.setText(item.getPraiseNum() + "");
        helper.addOnClickListener(R.id.album_image_1);
        helper.addOnClickListener(R.id.album_follow_layout_1);
    }
}
