/*
 * Shows reward items in an adapter and can reshuffle them while keeping opened items in place. The
 * constructor rejects a null or empty list. refreshShuffled splits the current items into opened
 * and closed slots, fills the closed slots with a random ordering drawn first from the new data
 * and then from the old closed items, and reinserts each opened item at its old index. getView
 * masks closed items in black and shows a value label only when the value is positive.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.RewardItem;
import com.alsania.utils.Logger;

import java.util.ArrayList;
import java.util.Random;

public class RewardAdapter extends BaseAdapter {

    private ArrayList<RewardItem> items;

    private LayoutInflater inflater;

    public RewardAdapter(ArrayList<RewardItem> rewards, Context context) {
        // A null or empty list is rejected up front, so the adapter always starts with at least
        // one item.
        if (rewards == null || rewards.isEmpty()) {
            throw new IllegalArgumentException("the data of Adapter can't be Empty !");
        }
        inflater = LayoutInflater.from(context);
        items = rewards;
    }

    public RewardItem getRewardAt(int position) {
        return items.get(position);
    }

    // keeps opened items at their positions and fills the closed slots in random order
    public void refreshShuffled(ArrayList<RewardItem> data) {
        // The capacity of 9 is only an initial size hint; the result grows to the full item count.
        ArrayList<RewardItem> showItems = new ArrayList<>(9);
        ArrayList<RewardItem> hideShowItems = new ArrayList<>();
        ArrayList<Integer> openIndex = new ArrayList<>();
        ArrayList<Integer> closeIndex = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isOpen) {
                openIndex.add(i);
            } else {
                closeIndex.add(i);
            }
        }
        // New data goes first, so the random picks below, which use only the first
        // closeIndex.size() entries, take new items before any old closed item.
        hideShowItems.addAll(data);

        for (int i = 0; i < closeIndex.size(); i++) {
            hideShowItems.add(items.get(closeIndex.get(i)));
        }

        ArrayList<Integer> randomNumber = new ArrayList<>();
        Random random = new Random();
        int i = 0;
        // The loop draws distinct indices from 0 to c-1, where c is the closed count, until it has
        // all c, giving a random permutation; redrawing a seen index retries without advancing i.
        while (i < closeIndex.size()) {
            int index = random.nextInt(closeIndex.size());
            if (randomNumber.contains(index)) {
                continue;
            }
            randomNumber.add(index);
            i++;
        }

        // For example with 9 items, opened at 2 and 5, and 3 new data items, c is 7 and the picks
        // cover the 3 new items plus the first 4 old closed items in random order.
        for (int k = 0; k < randomNumber.size(); k++) {
            showItems.add(hideShowItems.get(randomNumber.get(k)));
        }

        // Opened indices ascend, so each insert lands at its old index; in the example above,
        // inserting at 2 and then 5 restores the size of 9.
        for (int j = 0; j < openIndex.size(); j++) {
            showItems.add(openIndex.get(j), items.get(openIndex.get(j)));
        }

        items = showItems;

        // The view refresh must follow the swap of items, or the list keeps drawing the old order.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRewardAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot position, so it changes when refreshShuffled reorders items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardViewHolder holder;
        if (convertView == null) {
            holder = new RewardViewHolder();
            convertView = inflater.inflate(R.layout.reward_item, null, false);

            holder.front = (ImageView) convertView.findViewById(R.id.iv_front);
            holder.giftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_gift);
            holder.giftImage = (ImageView) holder.giftLayout.findViewById(R.id.iv_gift);
            holder.valueText = (TextView) holder.giftLayout.findViewById(R.id.tv_value);
            holder.blackMask = (ImageView) holder.giftLayout.findViewById(R.id.iv_black);
            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }

        RewardItem item = getRewardAt(position);
        // Every item's bitmap is read here, so each must be non-null before the row is bound.
        Logger.warn("Bitmap", "w " + item.bitmap.getWidth() + "; h " + item.bitmap.getHeight());
        // Closed items show the black mask over the gift image, and opened items hide it.
        if (item.isOpen) {
            holder.blackMask.setVisibility(View.INVISIBLE);
        } else {
            holder.blackMask.setVisibility(View.VISIBLE);
        }
        if (item.value > 0) {
            holder.valueText.setVisibility(View.VISIBLE);
            // For a value of 50 the label is "50" followed by getValueUnit(); zero or negative
            // values hide the label.
            holder.valueText.setText("" + item.value + item.getValueUnit());
        } else {
            holder.valueText.setVisibility(View.GONE);
        }

        holder.giftImage.setImageBitmap(item.bitmap);

        return convertView;
    }

    private class RewardViewHolder {
        public ImageView front;
        public RelativeLayout giftLayout;
        public ImageView giftImage;
        public TextView valueText;
        public ImageView blackMask;
    }

}
