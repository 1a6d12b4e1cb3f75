/*
 * Lists ProductInfo entries as grouped setting-style rows. Each row shows the entry's name
 * followed by the will_pay text, plus its money amount. getView picks a single, top, middle or
 * bottom background from the row's place in the list. It also shows the foreground view on every
 * row except the last.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.ProductInfo;

import java.util.List;

public class VoteActAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<ProductInfo> voteActivities;
    private Context context;

    /**
     * Caches the row's root layout, its two text views and its foreground view; it is kept as the
     * row's tag.
     */
    private class VoteActViewHolder {
        private RelativeLayout rootLayout;
        private TextView nameView;
        private TextView spendView;
        private View foregroundView;
    }

    public VoteActAdapter(Context context, List<ProductInfo> voteActivities) {
        this.context = context;
        this.voteActivities = voteActivities;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so getView and getItem are never reached for it.
        if (voteActivities != null)
            return voteActivities.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the ProductInfo itself, so the position must lie within getCount.
        return voteActivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoteActViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vote_act_cell, parent , false);
            holder = new VoteActViewHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_vote_act_cell);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_vote_activity_name);
            holder.spendView = (TextView) convertView.findViewById(R.id.tv_vote_activity_spend);
            holder.foregroundView = convertView.findViewById(R.id.vote_act_cell_fg);
            convertView.setTag(holder);
        } else {
            holder = (VoteActViewHolder) convertView.getTag();
        }

        // A position outside the list leaves a recycled row showing whatever it showed before.
        if (voteActivities != null && voteActivities.size() > 0 && position < voteActivities.size()) {
            // A lone row gets the single full background and no foreground view.
            if (voteActivities.size() == 1) {
                holder.rootLayout.setBackgroundResource(
                        R.drawable.setting_list_item_bg);
                holder.foregroundView.setVisibility(View.GONE);
            } else {
                // With two rows, the first gets the top background and shows the foreground; the
                // second gets the bottom background and hides it.
                if (voteActivities.size() == 2) {
                    if (position == 0) {
                        holder.foregroundView.setVisibility(View.VISIBLE);
                        holder.rootLayout.setBackgroundResource(
                                R.drawable.setting_list_item_top_bg);
                    }
                    if (position == 1) {
                        holder.rootLayout.setBackgroundResource(
                                R.drawable.setting_list_item_bottom_bg);
                        holder.foregroundView.setVisibility(View.GONE);
                    }
                } else if (voteActivities.size() > 2) {
                    // With three or more rows, the first is top, the last is bottom and the rest
                    // are middle, and only the last hides the foreground. With 4 rows, rows 1 and
                    // 2 are middle and row 3 is bottom.
                    if (position == 0) {
                        holder.foregroundView.setVisibility(View.VISIBLE);
                        holder.rootLayout.setBackgroundResource(
                                R.drawable.setting_list_item_top_bg);
                    } else if (position == voteActivities.size() - 1) {
                        holder.foregroundView.setVisibility(View.GONE);
                        holder.rootLayout.setBackgroundResource(
                                R.drawable.setting_list_item_bottom_bg);
                    } else {
                        holder.foregroundView.setVisibility(View.VISIBLE);
                        holder.rootLayout
                                .setBackgroundResource(R.drawable.setting_list_item_middle_bg);
                    }
                }
            }

            ProductInfo voteActivity = voteActivities.get(position);
            // The name fills %s and is followed by a comma and the will_pay string. Because
            // will_pay is joined into the format string itself, String.format parses it as well.
            holder.nameView.setText(String.format("%s" + "," + context.getString(R.string.will_pay),
                    voteActivity.getName()));
            // Appending "" turns the money value into its string form for setText.
            holder.spendView.setText(voteActivity.getMoney() + "");
        }

        return convertView;
    }
}
