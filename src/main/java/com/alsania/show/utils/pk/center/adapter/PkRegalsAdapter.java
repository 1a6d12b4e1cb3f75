/*
 * Feeds the PK contributor list: position 0 is drawn by a PkRegalsDialogHeader, and every later
 * position by a data-bound row, which is why there are two view types. Rows show a rank, nickname,
 * contribution value, avatar and credit-level badge. The list passed in is stored, not copied, so
 * later changes by its owner appear on the next refresh.
 */
package com.alsania.show.utils.pk.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.teltezo.ui.binding.RoomPkRegalDialogItemBinding;
import com.alsania.domain.PkRegalDialogBean;
import com.alsania.show.utils.pk.center.view.PkRegalsDialogHeader;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.ScaledImageListener;
import com.alsania.utils.SizedImageListener;
import com.alsania.utils.Utils;
import com.alsania.image.ResourceConfig;

import java.util.List;

public class PkRegalsAdapter extends BaseAdapter {

    protected List<PkRegalDialogBean> regals;
    protected Context context;
    private ImageLoader imageLoader;

    public PkRegalsAdapter(Context context, List<PkRegalDialogBean> regals) {
        this.context = context;
        this.regals = regals;
        this.imageLoader = ImageLoader.getInstance(context);
    }

    public void bindView(RoomPkRegalDialogItemBinding binding, PkRegalDialogBean data, View view, int position) {
        // Ranks are 1-based and count the header as first, so position 3 shows "4".
        binding.rankText.setText("" + (position + 1));
        binding.nameText.setText(data.getNickname());
        binding.contributeText.setText(data.getContribute() + "贡献值");
        imageLoader.displayImage(data.getAvatar(), binding.avatarView, new ScaledImageListener(binding.avatarView));
        String levelUrl = ResourceConfig.getUserGradeHighlightImage(data.getCreditLevel());
        Logger.error("PkRegalsAdapter", levelUrl);
        // 13dp is converted to pixels and handed to SizedImageListener for the level badge.
        imageLoader.displayImage(levelUrl, binding.levelView, new SizedImageListener(binding.levelView, DensityUtils.dp2px(13.0F)));
    }

    @Override
    public int getCount() {
        // The header is entry 0 of the same list, so an empty list shows neither header nor rows.
        return regals.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep recycled views with their own kind, so a header is never handed back for
        // a row and cast to the wrong type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (getItemViewType(position) == 0) {
            if(view == null) {
                view = new PkRegalsDialogHeader(context);
            }
            PkRegalsDialogHeader header = (PkRegalsDialogHeader) view;
            header.setData(regals.get(position));
        } else {
            RoomPkRegalDialogItemBinding binding;
            if(view == null) {
                // Inflated with no parent and not attached, so the list can add it. For recycled
                // row views, getBinding returns the binding kept on that root.
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regal_dialog_item, null, false);
                view = binding.getRoot();
            } else {
                binding = DataBindingUtil.getBinding(view);
            }
            bindView(binding, regals.get(position), view, position);
        }
        return view;
    }
}
