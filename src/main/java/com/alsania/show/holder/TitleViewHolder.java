/*
 * Shows a section title and sets its padding according to whether a divider comes before it.
 */
package com.alsania.show.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }

    /**
     * Padding is 6dp left, 0 right and 12dp bottom; the top is 12dp when divider is true and 0
     * otherwise.
     */
    public void bindTitle(String category, boolean divider) {
        titleView.setPadding(DensityUtils.dp2px(6.0F),
                divider ? DensityUtils.dp2px(12.0F) : 0,
                0,
                DensityUtils.dp2px(12.0F));
        titleView.setText(category);
    }
}
