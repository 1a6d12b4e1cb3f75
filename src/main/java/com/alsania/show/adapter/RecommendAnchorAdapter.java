/*
 * Binds recommended anchors into BaseQuickAdapter rows. Each row shows a circular avatar, the
 * nickname, and a live indicator that is visible only when the anchor's live status is 1.
 */
package com.alsania.show.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.RecommendAnchorInfo;

import java.util.List;

public class RecommendAnchorAdapter extends BaseQuickAdapter<RecommendAnchorInfo, BaseViewHolder> {
    public RecommendAnchorAdapter(int layoutResId, List<RecommendAnchorInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendAnchorInfo item) {
        final ImageView anchorAvatar = helper.getView(R.id.iv_anchor_avatar);
        final ImageView anchorShow = helper.getView(R.id.iv_anchor_show);

        ImageLoaderHelper.loadImageCircle(mContext, item.getAvatar(), anchorAvatar);
        helper.setText(R.id.tv_anchor_name, item.getNickname());
        // Any other status value, including 0, sets the indicator to GONE, which also removes its
        // space from the row.
        anchorShow.setVisibility(item.getLiveStatus() == 1 ? View.VISIBLE : View.GONE);
    }
}
