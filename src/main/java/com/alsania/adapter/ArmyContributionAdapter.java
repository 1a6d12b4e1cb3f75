/*
 * Shows a contribution ranking in a list whose first row packs ranks one to three together and
 * whose later rows show one rank each. setData swaps in the ranking and refreshes. getCount,
 * getItemViewType and getView all share that mapping: row n, for n of 1 or more, shows list index
 * n + 2. getView builds or reuses a holder for the row's type, then fills the top row's three
 * slots (or empties them with clearSlot) or fills a single-rank row from its entry. One shared
 * RankedItemClickListener serves the three top slots, tells them apart by view id and opens
 * CardActivity for that user.
 */
package com.alsania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;

public class ArmyContributionAdapter extends BaseAdapter {
    /**
     * These are the view type ids returned by getItemViewType. ListView uses them as indices, so
     * they must stay within 0 to getViewTypeCount() - 1.
     */
    private final int topType = 0;
    private final int remainingType = 1;//列表项的类型
    private Context context;
    private ArrayList<ArmyContributionBean> contributions = null;//贡献排名列表
    /**
     * A single instance is attached to all three top rows and works out which rank was tapped from
     * the clicked view's id.
     */
    private RankedItemClickListener itemClickListener = new RankedItemClickListener();//封装点击事件监听

    public ArmyContributionAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置排名数据并刷新列表
     *
     * @param al 贡献排名列表
     */
    public void setData(ArrayList<ArmyContributionBean> al) {
        // The list is kept by reference, so later changes the caller makes to it show up only
        // after another notifyDataSetChanged.
        this.contributions = al;
        notifyDataSetChanged();
    }

    /**
     * 返回列表中显示的数目：前三名合为一项，其余每名一项；没有数据时为0
     */
    @Override
    public int getCount() {
        // With more than three entries, the top three share one row and the rest get one row each,
        // so 10 entries give 1 + 7 = 8 rows. With one to three entries, or an empty list, there is
        // a single top row; an empty list leaves all three of its slots cleared.
        if (contributions != null)
            return contributions.size() > 3 ? contributions.size() - 2 : 1;
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (contributions != null)
            return contributions.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 uses the top-three layout; every later row uses the single-rank layout.
        if (position == 0)
            return topType;
        else
            return remainingType;
    }

    /**
     * 返回列表项类型的数目，分别为前三名和其余名次排名的
     */
    @Override
    public int getViewTypeCount() {
        // Declaring two types makes ListView pass back a convertView only from the same type. That
        // is what lets getView cast the tag to the holder for this row's type.
        return 2;
    }

    /**
     * 获取列表项视图
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //两种列表项的ViewHolder
        TopThreeViewHolder topThreeViewHolder = null;
        RemainingViewHolder remainingViewHolder = null;
        View view = convertView;
        //对view进行处理，判断项类型，
        int itemType = getItemViewType(position);
        // A new view is inflated for the row's type and its holder is stored as the tag. Otherwise
        // the holder is read back from the reused view's tag.
        if (view == null) {
            switch (itemType) {
                case topType:
                    topThreeViewHolder = new TopThreeViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.army_contribution_item_topthree, parent, false);
                    topThreeViewHolder.rankFirstName = (TextView) view.findViewById(R.id.tv_name_ranked_first);
                    topThreeViewHolder.rankSecondName = (TextView) view.findViewById(R.id.tv_name_ranked_second);
                    topThreeViewHolder.rankThirdName = (TextView) view.findViewById(R.id.tv_name_ranked_thrid);
                    topThreeViewHolder.numFirst = (TextView) view.findViewById(R.id.tv_num_ranked_first);
                    topThreeViewHolder.numSecond = (TextView) view.findViewById(R.id.tv_num_ranked_second);
                    topThreeViewHolder.numThird = (TextView) view.findViewById(R.id.tv_num_ranked_thrid);
                    topThreeViewHolder.avatarFirst = (ImageView) view.findViewById(R.id.iv_ranked_first);
                    topThreeViewHolder.avatarSecond = (ImageView) view.findViewById(R.id.iv_ranked_second);
                    topThreeViewHolder.avatarThird = (ImageView) view.findViewById(R.id.iv_ranked_thrid);
                    topThreeViewHolder.numIconThird = (ImageView) view.findViewById(R.id.iv_num_ranked_thrid);
                    topThreeViewHolder.numIconFirst = (ImageView) view.findViewById(R.id.iv_num_ranked_first);
                    topThreeViewHolder.numIconSecond = (ImageView) view.findViewById(R.id.iv_num_ranked_second);
                    topThreeViewHolder.rowFirst = (RelativeLayout) view.findViewById(R.id.ll_ranked_first);
                    topThreeViewHolder.rowSecond = (RelativeLayout) view.findViewById(R.id.ll_ranked_second);
                    topThreeViewHolder.rowThird = (RelativeLayout) view.findViewById(R.id.ll_ranked_thrid);
                    // Avatars start as the default icon on inflation, before any avatar for an
                    // entry is loaded.
                    ImageLoaderHelper.loadResImageNoCache(context,R.drawable.icon_default,topThreeViewHolder.avatarFirst);
                    ImageLoaderHelper.loadResImageNoCache(context,R.drawable.icon_default,topThreeViewHolder.avatarSecond);
                    ImageLoaderHelper.loadResImageNoCache(context,R.drawable.icon_default,topThreeViewHolder.avatarThird);
                    view.setTag(topThreeViewHolder);
                    break;
                case remainingType:
                    remainingViewHolder = new RemainingViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.army_contribution_item_remaining, parent, false);
                    remainingViewHolder.rankText = (TextView) view.findViewById(R.id.tv_army_contribution_rank);
                    remainingViewHolder.avatarImage = (ImageView) view.findViewById(R.id.iv_army_contribution_avatar);
                    remainingViewHolder.normalImage = (ImageView)view.findViewById(R.id.iv_army_contribution_nomarlImage);
                    remainingViewHolder.nicknameText = (TextView) view.findViewById(R.id.tv_army_contribution_nickname);
                    remainingViewHolder.totalText = (TextView) view.findViewById(R.id.tv_army_contribution_total);
                    remainingViewHolder.background = (RelativeLayout) view.findViewById(R.id.rl_army_bg);
                    view.setTag(remainingViewHolder);
                    break;
            }
        } else {
            switch (itemType) {
                case topType:
                    topThreeViewHolder = (TopThreeViewHolder) view.getTag();
                    break;
                case remainingType:
                    remainingViewHolder = (RemainingViewHolder) view.getTag();
                    break;
            }
        }
        switch (itemType) {
            case topType:
                // Each slot is filled only when that entry exists and is not null. A missing slot
                // is cleared, so a recycled view does not keep a previous name, value and click
                // listener there.
                if (contributions != null && topThreeViewHolder != null) {
                    // Slot n reads list index n. The size check keeps get() in range when fewer
                    // than three entries exist.
                    if (contributions.size() > 0 && contributions.get(0) != null) {
                        topThreeViewHolder.rankFirstName.setText(contributions.get(0).getNickName());
                        // Concatenating with "" turns the value into text, so setText shows it as
                        // a string and cannot take an int as a resource id.
                        topThreeViewHolder.numFirst.setText("" + contributions.get(0).getTotalContribution());
                        ImageLoaderHelper.loadImageCircleSized(context,contributions.get(0).getAvatar(),0,R.drawable.icon_default,topThreeViewHolder.avatarFirst);
                        ImageLoaderHelper.loadImageNoCache(context,contributions.get(0).getNormalImage(),topThreeViewHolder.numIconFirst);
                        // The shared listener is attached here and removed in clearSlot, so only
                        // filled slots react to taps.
                        topThreeViewHolder.rowFirst.setOnClickListener(itemClickListener);
                    } else {
                        clearSlot(topThreeViewHolder.rankFirstName, topThreeViewHolder.numFirst, topThreeViewHolder.avatarFirst, topThreeViewHolder.numIconFirst, topThreeViewHolder.rowFirst);
                    }
                    if (contributions.size() > 1 && contributions.get(1) != null) {
                        topThreeViewHolder.rankSecondName.setText(contributions.get(1).getNickName());
                        topThreeViewHolder.numSecond.setText("" + contributions.get(1).getTotalContribution());
                        ImageLoaderHelper.loadImageCircleSized(context,contributions.get(1).getAvatar(),0,R.drawable.icon_default,topThreeViewHolder.avatarSecond);
                        ImageLoaderHelper.loadImageNoCache(context,contributions.get(1).getNormalImage(),topThreeViewHolder.numIconSecond);
                        topThreeViewHolder.rowSecond.setOnClickListener(itemClickListener);
                    } else {
                        clearSlot(topThreeViewHolder.rankSecondName, topThreeViewHolder.numSecond, topThreeViewHolder.avatarSecond, topThreeViewHolder.numIconSecond, topThreeViewHolder.rowSecond);
                    }
                    if (contributions.size() > 2 && contributions.get(2) != null) {
                        topThreeViewHolder.rankThirdName.setText(contributions.get(2).getNickName());
                        topThreeViewHolder.numThird.setText("" + contributions.get(2).getTotalContribution());
                        ImageLoaderHelper.loadImageCircleSized(context,contributions.get(2).getAvatar(),0,R.drawable.icon_default,topThreeViewHolder.avatarThird);
                        ImageLoaderHelper.loadImageNoCache(context,contributions.get(2).getNormalImage(),topThreeViewHolder.numIconThird);
                        topThreeViewHolder.rowThird.setOnClickListener(itemClickListener);
                    } else {
                        clearSlot(topThreeViewHolder.rankThirdName, topThreeViewHolder.numThird, topThreeViewHolder.avatarThird, topThreeViewHolder.numIconThird, topThreeViewHolder.rowThird);
                    }
                }
                break;
            case remainingType:
                if (remainingViewHolder != null) {
                    // Row position n shows list index n + 2, so row 1 is index 3 (the fourth rank)
                    // and row 7 is index 9. getCount keeps this in range, because it yields such
                    // rows only when there are more than three entries.
                    if (contributions.get(position + 2) != null) {
                        // The rank shown is the entry's own rank field, not a value worked out
                        // from the row position.
                        remainingViewHolder.rankText.setText(contributions.get(position + 2).getRank() + "");
                        // The label is the app's contribution string resource followed by the
                        // total.
                        remainingViewHolder.totalText.setText(ShowSelfApp.getAppString(R.string.contribution) + contributions.get(position + 2).getTotalContribution() + "");
                        remainingViewHolder.nicknameText.setText(contributions.get(position + 2).getNickName());
                        ImageLoaderHelper.loadImageCircleSized(context,contributions.get(position + 2).getAvatar(),0,R.drawable.icon_default,remainingViewHolder.avatarImage);
                        ImageLoaderHelper.loadImageNoCache(context,contributions.get(position + 2).getNormalImage(),remainingViewHolder.normalImage);
                    }
                    // The first single-rank row, just under the top block, gets the rounded
                    // background, and every later row gets the square one. Both branches set a
                    // background because views are recycled between positions.
                    if (position == 1) {
                        remainingViewHolder.background.setBackgroundDrawable(ShowSelfApp.getAppContext().getResources().getDrawable(R.drawable.army_item_round));
                    } else {
                        remainingViewHolder.background.setBackgroundDrawable(ShowSelfApp.getAppContext().getResources().getDrawable(R.drawable.army_item_square));
                    }
                }
                break;
        }

        return view;
    }

    /**
     * 前三名条目的点击事件监听
     */
    public class RankedItemClickListener implements View.OnClickListener {
        /**
         * This field is shared by all clicks, and each handled click replaces it with a new Intent
         * before starting the activity.
         */
        Intent intent = null;

        @Override
        public void onClick(View v) {
            // The clicked row's id picks the rank: ll_ranked_first maps to index 0,
            // ll_ranked_second to 1 and ll_ranked_thrid to 2. Any other id does nothing.
            switch (v.getId()) {
                case R.id.ll_ranked_first:
                    intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", contributions.get(0).getUid());
                    context.startActivity(intent);
                    break;
                case R.id.ll_ranked_second:
                    intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", contributions.get(1).getUid());
                    context.startActivity(intent);
                    break;
                case R.id.ll_ranked_thrid:
                    intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", contributions.get(2).getUid());
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 前三名贡献排名的ViewHolder
     */
    /** Empties a top-three slot that has no entry, so a recycled view keeps no previous name, value or listener. */
    private void clearSlot(TextView name, TextView num, ImageView avatar, ImageView numIcon, View row) {
        name.setText("");
        num.setText("");
        // Resetting the avatar to the default icon matches how avatars start on inflation.
        ImageLoaderHelper.loadResImageNoCache(context,R.drawable.icon_default,avatar);
        numIcon.setImageDrawable(null);
        row.setOnClickListener(null);
    }

    /**
     * Holds the views of the three top slots. They are found once on inflation and reused whenever
     * a view is recycled for row 0.
     */
    class TopThreeViewHolder {
        private TextView rankFirstName;//第一名的用户昵称
        private TextView rankSecondName;//第二名的用户昵称
        private TextView rankThirdName;//第三名的用户昵称
        private TextView numFirst;//第一名用户贡献值
        private TextView numSecond;//第二名用户贡献值
        private TextView numThird;//第三名用户贡献值
        private ImageView avatarFirst;//第一名用户头像
        private ImageView avatarSecond;//第二名用户头像
        private ImageView avatarThird;//第三名用户头像
        private ImageView numIconFirst;//第一名用户图标
        private ImageView numIconSecond;//第二名用户图标
        private ImageView numIconThird;//第三名用户图标
        private RelativeLayout rowFirst;//第一名整行
        private RelativeLayout rowSecond;//第二名整行
        private RelativeLayout rowThird;//第三名整行
    }

    /**
     * 第4名及后面的用户贡献排名ViewHolder
     */
    class RemainingViewHolder {
        private TextView rankText;//排名
        private ImageView avatarImage;//用户头像
        private ImageView normalImage;//用户图标
        private TextView nicknameText;//用户昵称
        private TextView totalText;//贡献总数
        private RelativeLayout background;//item背景
    }

}
