/*
 * Binds each recommended anchor into one list row. The row shows the anchor's avatar as a rounded
 * image and the nickname as text; the list itself is kept by the BaseQuickAdapter base class.
 */
package com.alsania.show.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.utils.DensityUtils;

import java.util.List;

public class AnchorBackgroundAdapter extends BaseQuickAdapter<RecommendAnchorInfo, BaseViewHolder> {
    public AnchorBackgroundAdapter(int layoutResId, List<RecommendAnchorInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendAnchorInfo item) {
        final ImageView anchorBackground = helper.getView(R.id.iv_anchor_bg);
        // The 4dp corner radius is converted to pixels for the screen density, so the rounding
        // keeps the same visual size across displays.
        ImageLoaderHelper.loadImageRounded(mContext, item.getAvatar(), DensityUtils.dp2px(4f), anchorBackground);
        helper.setText(R.id.tv_anchor_name, item.getNickname());
    }
}
