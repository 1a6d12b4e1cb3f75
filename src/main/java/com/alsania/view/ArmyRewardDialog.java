/*
 * Builds a dialog body that lets a user pick one army reward from a paged grid and send it to a
 * named member. createView wires the send button, adds one indicator per page and attaches
 * GiftPagerAdapter, which splits the reward list into pages of eight. Each page is a GridView
 * backed by its own BagItemAdapter. Tapping a grid item stores that reward's id, type and
 * expireTime in the dialog's fields and highlights it. The send button checks a debouncer and that
 * a gift is chosen, then sendReward posts those fields with the group and both user ids.
 * handleResult closes the dialog on success or shows the server's message.
 */
package com.alsania.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.ArmyRewardBean;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArmyRewardDialog implements View.OnClickListener {
    private Context context;
    private DialogHelper listener;

    private ViewPager pager;
    private RadioGroup indicatorGroup;
    private Button sendButton;
    private TextView sendToText;

    private ArrayList<ArmyRewardBean> rewards;
    private String receiverName;
    private int groupId, receiverUid, grantUid;
    /**
     * Created in the constructor, so its pages are fixed from the list given at that time.
     */
    private GiftPagerAdapter adapter;
    /**
     * Set by sendReward and cleared only in handleResult, so send taps while a request is in
     * flight are ignored.
     */
    private boolean sending = false;
    private View rootView;
    /**
     * Data of the last tapped reward on any page. onClick treats giftId 0 as no selection, and 0
     * is the value the constructor starts with.
     */
    private int giftId, giftType, expireTime;

    public ArmyRewardDialog(Context context, DialogHelper listener, ArrayList<ArmyRewardBean> rewards,
                            String name, int receiver, int grant, int groupId) {
        this.context = context;
        this.listener = listener;
        this.rewards = rewards;
        this.receiverName = name;
        this.groupId = groupId;
        this.grantUid = grant;
        this.receiverUid = receiver;
        adapter = new GiftPagerAdapter(this.context,
                this.rewards);
        this.giftId = 0;
    }

    /**
     * Adds one small RadioButton per page with an empty button drawable, so only the
     * show_gift_radio background shows. It then checks the first one. With zero or one page
     * nothing is added, so a single page shows no indicator.
     */
    private void addIndicators(int pageCount) {
        RadioGroup.LayoutParams indLayoutParams =
                new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 8.0f),
                        DensityUtils.dp2px(context, 5.0f));
        indLayoutParams.leftMargin = DensityUtils.dp2px(context, 8.0f);
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton rb = new RadioButton(context);
                rb.setButtonDrawable(new BitmapDrawable());
                rb.setBackgroundResource(R.drawable.show_gift_radio);
                rb.setLayoutParams(indLayoutParams);
                indicatorGroup.addView(rb);
            }
            ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        }
    }

    private void sendReward() {
        // Drops a second send while one is still waiting for its reply.
        if (sending) return;
        sending = true;
        RequestParams p = new RequestParams();
        p.addParam("armyGroupId", groupId);
        p.addParam("grantUid", grantUid);
        p.addParam("reciveUid", receiverUid);
        p.addParam("giftId", giftId);
        p.addParam("giftType", giftType);
        // giftDate carries the selected reward's expireTime.
        p.addParam("giftDate", expireTime);
        String url = HttpRequest.transform("armyservice/custarmygroupreward/updatecustarmyrewardsentgift.do", 1);
        ResponseParser parser = new ResponseParser(2);
        HttpRequest request = new HttpRequest(url, p, parser, context);
        // The reply is cast to a map and passed to handleResult, which resets sending.
        request.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest, Object result) {
                HashMap<Object, Object> obj =
                        (HashMap<Object, Object>) result;
                handleResult(obj);
            }
        });
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.army_reward_dialog, null);
        sendToText = (TextView) rootView.findViewById(R.id.tv_army_reward_send_to);
        sendToText.setText(receiverName);
        sendButton = (Button) rootView.findViewById(R.id.btn_army_reward_send);
        pager = (ViewPager) rootView.findViewById(R.id.vp_army_reward);
        indicatorGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        sendButton.setOnClickListener(this);
        // eight gifts per page
        int pageCount = rewards != null ? ((rewards.size() % 8 == 0) ?
                (rewards.size() / 8) : (rewards.size() / 8 + 1)) : 0;
        // The page count rounds up: 17 rewards give 17 / 8 + 1 = 3 pages and 16 give exactly 2,
        // while a null list gives 0.
        addIndicators(pageCount);
        // The indicators are added before the pager and its listener are attached, since
        // PageListener looks up the indicator child by page position.
        pager.setAdapter(adapter);
        PageListener listener = new PageListener();
        pager.setOnPageChangeListener(listener);
        return rootView;
    }

    protected void handleResult(HashMap<Object, Object> obj) {
        // Reset before anything else, so a failed or null reply allows another try.
        sending = false;
        if (obj != null) {
            String message = (String) obj.get(ApiConfig.messageKey);
            int code = (Integer) obj.get(ApiConfig.statusCodeKey);
            // Success is a status code equal to ApiConfig.channelFlag. In that case the dialog
            // closes before the toast; otherwise the server message is shown and the dialog stays
            // open for another pick.
            if (code == ApiConfig.channelFlag) {
                listener.dismiss();
                Utils.showToast(context, R.string.army_reward_send_succeed);
            } else Utils.showToast(context, message);
        }
    }

    class PageListener implements ViewPager.OnPageChangeListener {
        // Checks the indicator of the newly selected page.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) indicatorGroup.getChildAt(position))
                    .setChecked(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Maps each page index to a sublist of up to eight rewards, built once in the constructor and
     * read back in instantiateItem.
     */
    public class GiftPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private ArrayList<ArmyRewardBean> rewards;
        private int pageCount = 0;
        private Context context;
        /**
         * Keyed by page index. Values are subList views over the same rewards list, so they share
         * its elements rather than copying them.
         */
        private SparseArray<List<ArmyRewardBean>> pages =
                new SparseArray<List<ArmyRewardBean>>();

        public GiftPagerAdapter(Context context,
                                ArrayList<ArmyRewardBean> list) {
            rewards = list;
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (rewards != null) {
                pageCount = (rewards.size() % 8 == 0) ?
                        (rewards.size() / 8) : (rewards.size() / 8 + 1);
            }
            // split the rewards into pages of eight
            for (int i = 0; i < pageCount; i++) {
                // Tracing 17 rewards: page 0 gets 0..8 and page 1 gets 8..16. The last page's end
                // is set to the list size, giving 16..17.
                int endIndex = 8 * (i + 1);
                if (i == pageCount - 1) {
                    endIndex = rewards != null ? rewards.size() : 0;
                }
                // The size check keeps subList from being given an end beyond the list.
                if (rewards != null && rewards.size() >= endIndex)
                    pages.put(i, rewards.subList(i * 8,
                            endIndex));
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the GridView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is kept across saves; pages are rebuilt from the reward list.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup vg, int position) {
            // Each page gets a new grid and its own BagItemAdapter. A highlight on one page
            // therefore does not clear one left on another, while the dialog fields hold only the
            // latest pick.
            GridView gridView = (GridView) inflater.inflate(
                    R.layout.show_gift_grid, null);
            final List<ArmyRewardBean> pageRewards = pages.get(position);
            final BagItemAdapter adapter = new BagItemAdapter(pageRewards,
                    context);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // position is within this page, so it indexes pageRewards, not the whole
                    // reward list.
                    ArmyRewardBean bag = pageRewards.get(position);
                    giftId = bag.getId();
                    giftType = bag.getGiftType();
                    expireTime = bag.getExpireTime();
                    // Redraws only this page's grid so the tapped item shows as selected.
                    adapter.setSelectedId(bag.getId());
                }
            });
            vg.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            View v = (View) object;
            container.removeView(v);
        }
    }

    public class BagItemAdapter extends BaseAdapter {

        private List<ArmyRewardBean> items;
        private Context context;
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        private int selectedId;

        /**
         * Stores the chosen reward id and refreshes the grid; getView compares each item's id
         * against it.
         */
        public void setSelectedId(int id) {
            selectedId = id;
            this.notifyDataSetChanged();
        }

        public BagItemAdapter(List<ArmyRewardBean> object,
                              Context context) {
            items = object;
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = ImageLoader.getInstance(this.context);
        }

        @Override
        public int getCount() {
            // A page with no sublist yields an empty grid instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through ViewHolder, so child views are looked up only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.show_army_bag_item, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.iv_gift_item);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_gift_item_name);
                holder.countText = (TextView) convertView
                        .findViewById(R.id.tv_show_gift_count);
                holder.remainText = (TextView) convertView.findViewById(R.id.tv_prop_item_remain);
                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.ll_show_gift);
                // The background comes from Utils.createSelector with the selected-bag image and a
                // transparent color; the setSelected calls below switch the layout's selected
                // state.
                holder.layout.setBackgroundDrawable(Utils.createSelector(
                        R.drawable.icon_army_bag_selected_bg,
                        R.color.transparent));
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            ArmyRewardBean rewardBean = items.get(position);
            imageLoader.displayImage(rewardBean.getPic_url(), holder.icon);
            holder.nameText.setText(rewardBean.getName());
            holder.remainText.setVisibility(View.VISIBLE);
            // The gift_remain text is formatted with the reward's expireTime.
            holder.remainText.setText(String.format(context.getString(R.string.gift_remain), rewardBean.getExpireTime()));
            // The count badge is made visible and filled in only when the reward's count is
            // positive.
            if (rewardBean.getGiftNum() > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(rewardBean.getGiftNum() + "");
            }
            holder.layout.setTag(rewardBean);

            // Selected state and text colors are set in both branches, so a recycled row takes the
            // state of the item it now shows.
            if (selectedId != rewardBean.getId()) {
                holder.layout.setSelected(false);
                holder.nameText.setTextColor(context.getResources().getColor(
                        R.color.army_bag_default_tex_color));
                holder.remainText.setTextColor(context.getResources().getColor(
                        R.color.army_bag_default_tex_color));
            } else {
                holder.layout.setSelected(true);
                holder.nameText.setTextColor(context.getResources().getColor(
                        R.color.army_bag_selected_tex_color));
                holder.remainText.setTextColor(context.getResources().getColor(
                        R.color.army_bag_selected_tex_color));
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView nameText, countText, remainText;
            LinearLayout layout;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_army_reward_send:
                // When acquire on Debouncer key 0 returns true, the tap is dropped before any
                // other check.
                if (Debouncer.forKey(0).acquire()) return;
                // giftId stays 0 until a grid item is tapped, so pressing send without a pick only
                // shows a toast.
                if (giftId == 0) {
                    Toast.makeText(context,
                            R.string.gift_unselected,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                sendReward();
                break;
            default:
                break;
        }
    }
}
