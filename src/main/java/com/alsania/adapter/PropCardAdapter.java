/*
 * Lays out PropShallBean cards two to a list row, each card showing an avatar, a nickname and, for
 * item type 1, use and cancel buttons. Card sizes are worked out once from the screen width in the
 * constructor, and setPropList swaps the data and refreshes the list. Every button carries its
 * bean as a tag and all buttons share one external click listener, which reads the tag to tell
 * which card was tapped.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.LoginPrefs;

import java.util.List;

public class PropCardAdapter extends BaseAdapter {
    private LoginPrefs showUtils;
    private List<PropShallBean> propList;
    private ImageLoader imageLoader;
    private Activity activity;
    private View.OnClickListener clickListener;
    private int itemType;//1 shows the use and cancel buttons and taller cards
    private int screenWidth;
    /**
     * These two param objects are shared by every row's containers, so the sizes computed in the
     * constructor apply to all rows.
     */
    LinearLayout.LayoutParams leftParams;
    LinearLayout.LayoutParams rightParams;

    public PropCardAdapter(Activity activity, int type, View.OnClickListener click) {
        clickListener = click;
        this.activity = activity;
        itemType = type;
        showUtils = LoginPrefs.getInstance();
        screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each card is half the screen width minus 15 pixels. Type 1 cards are half the screen
        // tall, and other types are 40 pixels shorter. On a 1080-pixel screen this gives 525 by
        // 540 for type 1 and 525 by 500 otherwise.
        if (itemType == 1) {
            leftParams.width = screenWidth / 2 - 15;
            leftParams.height = screenWidth / 2;
            rightParams.width = screenWidth / 2 - 15;
            rightParams.height = screenWidth / 2;
        } else {
            leftParams.width = screenWidth / 2 - 15;
            leftParams.height = screenWidth / 2 - 40;
            rightParams.width = screenWidth / 2 - 15;
            rightParams.height = screenWidth / 2 - 40;
        }
        // The 10-pixel margin separates the right card from the left one. In the 1080 example,
        // 1080 - 2 * 525 - 10 leaves 20 pixels unused.
        rightParams.leftMargin = 10;
    }

    /**
     * Passing null empties the list, because getCount then reports zero rows.
     */
    public void setPropList(List<PropShallBean> list) {
        propList = list;
        notifyDataSetChanged();
    }

    /**
     * One row per pair of cards, rounded up: 5 beans give 3 rows, and the last row holds only a
     * left card.
     */
    public int getCount() {
        if (propList == null) {
            return 0;
        } else {
            int count = propList.size();
            if (count % 2 == 0) {
                return count / 2;
            } else {
                return count / 2 + 1;
            }
        }
    }

    /**
     * Returns the row index itself rather than a bean, since each row covers two beans.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder = null;
        // A fresh row has its child views cached and the shared size params applied. A recycled
        // row keeps both through the holder tag.
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = View.inflate(activity.getApplicationContext(), R.layout.card_show_manage_list_item, null);
            holder.leftContainer = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
            holder.leftAvatar = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
            holder.leftUserMark = (ImageView) convertView.findViewById(R.id.tv_isuser_motoring1);
            holder.leftName = convertView.findViewById(R.id.rv_card_motoring_name1);
            holder.leftUseButton = convertView.findViewById(R.id.user_card_motoring_use1);
            holder.leftCancelButton = convertView.findViewById(R.id.user_card_motoring_cancleuser1);

            holder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
            holder.rightAvatar = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
            holder.rightUserMark = (ImageView) convertView.findViewById(R.id.tv_isuser_motoring2);
            holder.rightName = convertView.findViewById(R.id.rv_card_motoring_name2);
            holder.rightUseButton = convertView.findViewById(R.id.user_card_motoring_use2);
            holder.rightCancelButton = convertView.findViewById(R.id.user_card_motoring_cancleuser2);
            holder.leftContainer.setLayoutParams(leftParams);
            holder.rightContainer.setLayoutParams(rightParams);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        // Row p shows beans 2p and 2p + 1. With 5 beans, row 2 shows bean 4 and hides its right
        // card.
        int pos = position * 2;
        // propList is non-null here because getCount reports no rows when it is null.
        if (pos < propList.size()) {
            holder.leftContainer.setVisibility(View.VISIBLE);
            PropShallBean bean = propList.get(pos);
            holder.leftUseButton.setText("进入房间");
            holder.leftUserMark.setVisibility(View.VISIBLE);
            imageLoader.displayImage(bean.getAvatar(), holder.leftAvatar);
            // A null or empty nickname hides the label instead of showing blank text.
            if (bean.getNickname() != null && !TextUtils.isEmpty(bean.getNickname())) {
                holder.leftName.setVisibility(View.VISIBLE);
                holder.leftName.setText(bean.getNickname());
            } else {
                holder.leftName.setVisibility(View.GONE);
            }
            if (itemType == 1) {
                holder.leftUseButton.setVisibility(View.VISIBLE);
                holder.leftCancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.leftUseButton.setVisibility(View.GONE);
                holder.leftCancelButton.setVisibility(View.GONE);
            }
            // The bean tag lets the shared clickListener tell which card's button was pressed. It
            // is reset on every bind, so a recycled button never points at an earlier bean.
            holder.leftUseButton.setOnClickListener(clickListener);
            holder.leftUseButton.setTag(bean);
            holder.leftCancelButton.setOnClickListener(clickListener);
            holder.leftCancelButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
            holder.leftCancelButton.setTag(bean);
        } else {
            holder.leftContainer.setVisibility(View.GONE);
        }

        // The right card uses the next index, which falls past the end only on the last row of an
        // odd-sized list.
        pos += 1;
        if (pos < propList.size()) {
            holder.rightContainer.setVisibility(View.VISIBLE);
            PropShallBean bean1 = propList.get(pos);
            holder.rightUseButton.setText("进入房间");
            holder.rightUserMark.setVisibility(View.VISIBLE);
            imageLoader.displayImage(bean1.getAvatar(), holder.rightAvatar);
            if (bean1.getNickname() != null && !TextUtils.isEmpty(bean1.getNickname())) {
                holder.rightName.setVisibility(View.VISIBLE);
                holder.rightName.setText(bean1.getNickname());
            } else {
                holder.rightName.setVisibility(View.GONE);
            }
            holder.rightUseButton.setOnClickListener(clickListener);
            holder.rightUseButton.setTag(bean1);
            if (itemType == 1) {
                holder.rightUseButton.setVisibility(View.VISIBLE);
                holder.rightCancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.rightUseButton.setVisibility(View.GONE);
                holder.rightCancelButton.setVisibility(View.GONE);
            }
            holder.rightCancelButton.setOnClickListener(clickListener);
            holder.rightCancelButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
            holder.rightCancelButton.setTag(bean1);
        } else {
            holder.rightContainer.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * Child views for both halves of a row, cached once per inflated row.
     */
    private class CardViewHolder {
        RelativeLayout leftContainer;
        ImageView leftAvatar;
        ImageView leftUserMark;
        TextView leftName;
        TextView leftUseButton;
        TextView leftCancelButton;

        RelativeLayout rightContainer;
        ImageView rightAvatar;
        ImageView rightUserMark;
        TextView rightName;
        TextView rightUseButton;
        TextView rightCancelButton;
    }
}
