/*
 * Builds a ranking panel with one tab per fan board of the current room and a paged list of ranked
 * users. createView must run first: it drops the boards whose period is in the comma-separated
 * excluded list, builds the tabs, wires the list and starts a header refresh. A header refresh
 * resets the offset and calls loadRank, whether it comes from a pull or from a tab click, and
 * scrolling to the list end fetches further pages. handleRankResult merges each reply into the
 * shared users list, which the adapter reads directly, then updates the footer and reports which
 * users were shown. Tapping a row opens that user's card and calls dismiss on the DialogHelper.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.FansRankResponse;
import com.alsania.domain.RankUser;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.BitmapScaler2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ConsumptionView implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,PullToRefreshView.OnHeaderRefreshListener {

    private AudioShowActivity activity;
    private int roomId;
    private String excludedPeriods;
    private View rootView;
    private LinearLayout tabContainer;
    /**
     * Rows shown by the adapter; the same list object is handed to RankAdapter, so it is cleared
     * and appended in place rather than replaced.
     */
    private ArrayList<RankUser> users;
    private PullToRefreshView refreshView;
    private RankAdapter adapter;
    private LoadingMoreView footerView;


    private Typeface typeface;
    private ArrayList<RoomInfo.FansBoardDefInfo> fanBoardDefs;
    /**
     * Sent as count on every request; a reply with fewer rows than this ends paging.
     */
    private final int pageSize = 20;
    private static final int textColorGray = Color.parseColor("#616161");  // 默认灰色
    /**
     * Computed once when the class loads, from the application context, and used as both the left
     * and right margin of each tab.
     */
    private static final int tabMargin = DensityUtils.dp2px(ShowSelfApp.getInstance().getApplicationContext(), 15.0f);//tab与tab间距
    /**
     * offset is the start index of the next request and equals the number of rows loaded for the
     * current board; selectedType is the id of the active board; scrollState holds the latest
     * state from onScrollStateChanged so onScroll can ignore idle calls.
     */
    private int offset, selectedType, scrollState;
    /**
     * requestSeq counts requests so a reply can tell whether it is still the latest; loadingType
     * is the board id of the most recent request.
     */
    private int requestSeq, loadingType;
    /**
     * loading blocks a second page request while one is pending; hasMore becomes true only after a
     * full page arrives.
     */
    private boolean loading, hasMore = false;
    private ListView listView;

    /**
     * Tabs in board order, kept so all of them can be restyled when one is tapped.
     */
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();

    private DialogHelper listener;

    public ConsumptionView(AudioShowActivity activity, int roomId, String excludedPeriods, DialogHelper listener) {
        this.activity = activity;
        this.roomId = roomId;
        this.excludedPeriods = excludedPeriods;
        users = new ArrayList<RankUser>();
        this.listener = listener;

        // 初始化字体
        typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/BookAntiquaBoldItalic.TTF");
    }

    /**
     * Sends a view event carrying the current board, the room and the uids of every user passed
     * in, as a JSON array string. handleRankResult passes the whole accumulated list, so each page
     * reports all rows loaded so far; a null or empty list is sent as an empty array.
     */
    private void reportExposure(ArrayList<RankUser> exposureUsers) {

        JSONArray jsonArray = new JSONArray();
        if (exposureUsers != null && exposureUsers.size() > 0) {
            for (int i = 0; i < exposureUsers.size(); i++) {
                jsonArray.put(exposureUsers.get(i).getUid());
            }
        }

        Tracker.getInstance().track(EventBuilder.create().
                withCategory("TreasureBox").withPage("FollowingPage").
                withAction("FanList").withType(EventType.View).
                withParam("type", selectedType).
                withParam("roomId", roomId).withParam("users", jsonArray.toString()).
                build());

    }

    /**
     * Requests one page of the selected board starting at offset, for example start 20 and count
     * 20 for the second page. Each call bumps requestSeq, and the callback compares it with its
     * captured copy, so a reply that arrives after a newer request (say after a tab switch) is
     * dropped and cannot mix rows from two boards.
     */
    private void loadRank() {
        RequestParams params = new RequestParams();
        HashMap<Object, Object> queryParams = new HashMap<Object, Object>();
        queryParams.put("type", selectedType);
        queryParams.put("start", offset);
        queryParams.put("count", pageSize);
        String url = ServerApi.getInstance().buildUrlWithQuery(String.format("v2/yrooms/%s/fansrank", roomId), queryParams);
        final int seq = ++requestSeq;
        // Recorded so onHeaderRefresh can tell whether the pending request is for the board that
        // is selected now.
        loadingType = selectedType;

        FansRankResponse fansRankResponse = new FansRankResponse();

        new HttpRequest(url, params, fansRankResponse, activity).executeGet(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(HttpRequest sender, Object result) {
                if (seq != requestSeq) {
                    return;
                }
                HashMap<Object, Object> rankResult = (HashMap<Object, Object>) result;
                handleRankResult(rankResult);
            }
        });
    }

    /**
     * Must be called before any listener fires, since it assigns the list, refresh view, adapter
     * and footer that the callbacks use. When no board survives the exclusion filter, the bare
     * layout is returned with no tabs and no adapter, and no load starts.
     */
    public View createView() {
        rootView = View.inflate(activity, R.layout.show_consumption_dialog, null);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_tab_container);
        String[] excludedPeriodsArr = null;
        if (!TextUtils.isEmpty(excludedPeriods)) {
            excludedPeriodsArr = excludedPeriods.split(",");
        }

        if (activity.roomInfo != null) {
            fanBoardDefs = activity.roomInfo.getFan_board_def();
        }
        // 删除要排除展示的榜单
        if (fanBoardDefs != null && fanBoardDefs.size() > 0) {
            if (excludedPeriodsArr != null && excludedPeriodsArr.length > 0) {
                // Walks backwards so remove(i) only shifts elements that were already checked; a
                // board is dropped when its period equals any excluded entry exactly, and break
                // stops at the first match.
                for (int i = fanBoardDefs.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < excludedPeriodsArr.length; j++) {
                        if (fanBoardDefs.get(i).period.equals(excludedPeriodsArr[j])) {
                            fanBoardDefs.remove(i);
                            break;
                        }
                    }
                }
            }
        }
        if(fanBoardDefs == null || fanBoardDefs.size() == 0){
            return rootView;
        }else {
        for (int i = 0; i < fanBoardDefs.size(); i++) {
            TextView tv = new TextView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = tabMargin;
            lp.rightMargin = tabMargin;
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            int textColor = textColorGray;
            // The first board starts out selected, so its id becomes selectedType before the first
            // load.
            if (i == 0) {
                selectedType = fanBoardDefs.get(0).id;
                tv.setBackgroundResource(R.drawable.fans_and_audience_tab_btn_selected);
                textColor = Color.WHITE;
            }
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setText(fanBoardDefs.get(i).descr);
            // The board id stored as the tag is what onClick compares with selectedType.
            tv.setTag(fanBoardDefs.get(i).id);
            tv.setOnClickListener(this);
            tabContainer.addView(tv);
            tabViews.add(tv);
        }
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_consum);
        listView = (ListView) rootView.findViewById(R.id.lv_consum);

        offset = 0;
        loading = false;
        adapter = new RankAdapter(activity);
        adapter.setData(users);
        footerView = new LoadingMoreView(activity);
        // The footer adds one row after the adapter rows, so its list position equals
        // users.size(); onItemClick relies on that.
        listView.addFooterView(footerView.createView());
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Starting a header refresh is what starts the first load, through the header
        // refresh callback; the same call is reused on tab change.
        refreshView.startHeaderRefresh();
        return rootView;}
    }

    /**
     * Clears loading and the refresh header on every reply. With status 0, a reply for offset 0
     * replaces the list and any other reply is appended: a first page of 20 rows sets hasMore and
     * makes offset 20, then a page of 7 rows makes offset 27 and clears hasMore. Footer state 0 is
     * used while more pages may follow and 2 once paging has ended. A non-zero status only shows
     * the server message as a toast, leaving list and paging state unchanged.
     */
    protected void handleRankResult(HashMap<Object, Object> rankResult) {
        loading = false;
        refreshView.onHeaderRefreshComplete();
        if (rankResult != null) {
            int status_code = ((Integer) rankResult.get(ApiConfig.statusCodeKey)).intValue();
            String message = (String) rankResult.get(ApiConfig.messageKey);
            if (status_code == 0) {
                ArrayList<RankUser> rankUsers = (ArrayList<RankUser>) (rankResult.get("user"));
                // Cleared only after a successful reply, so a failed refresh leaves the old rows
                // visible.
                if (offset == 0) {users.clear();}
                if (rankUsers == null || rankUsers.isEmpty()) {
                    hasMore = false;
                } else {
                    users.addAll(rankUsers);
                    if (rankUsers.size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    offset += rankUsers.size();
                }
                if (hasMore) {
                    footerView.setState(0);
                } else {
                    footerView.setState(2);
                }
                reportExposure(users);
                // setData is called again because the adapter keeps a snapshot of the size;
                // without it getCount would return the old count even though the list grew.
                adapter.setData(users);
                adapter.notifyDataSetChanged();

            } else {
                Utils.showToast(activity, message);
            }
        } else {
            if (hasMore) {
                footerView.setState(0);
            } else {
                footerView.setState(2);
            }
        }
    }

    /**
     * Fits a badge into the row of icons: the image is shown 15 dp high, its width scaled by the
     * bitmap's aspect ratio, with a 4 dp right margin. A failed load or an empty bitmap leaves the
     * view unchanged.
     */
    private class BadgeImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;
        private int mode = 0;

        public BadgeImageListener(ImageView imageView) {
            this.imageView = imageView;
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
            if (container == null || container.getBitmap() == null) {
                return;
            }
            if (mode == 1) {
                imageView.setImageBitmap(Utils.toRoundBitmap(BitmapScaler2.scaleBitmap(container.getBitmap(), imageView.getWidth(), imageView.getHeight()), 30));
                return;
            }
            layoutParams.height = DensityUtils.dp2px(activity, 15);
            // Integer arithmetic: a 50×20 bitmap gives 15*50/20 = 37 dp, with the fraction dropped
            // before conversion.
            layoutParams.width = DensityUtils
                    .dp2px(activity, 15 * container.getBitmap().getWidth()
                            / container.getBitmap().getHeight());
            layoutParams.rightMargin = DensityUtils.dp2px(activity, 4);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(container.getBitmap());
        }
    }

    /**
     * Shows the loaded avatar after passing it through Utils.toRoundBitmap with 0 as the second
     * argument.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
            Bitmap bitmap = container.getBitmap();
            bitmap = Utils.toRoundBitmap(bitmap, 0.0F);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads rows from the list given to setData. getCount returns the size captured at the last
     * setData call rather than the live size, so any change to the list must be followed by
     * setData before notifyDataSetChanged. getItem returns the position, not the user.
     */
    public class RankAdapter extends BaseAdapter {

        private ArrayList<RankUser> items;
        private int count = 0;
        private Context context;

        public RankAdapter(Context context) {
            this.context = context;
        }

        public void setData(ArrayList<RankUser> rankUsers) {
            items = rankUsers;
            count = rankUsers.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the ViewHolder stored as their tag. Rank 1 shows only the
         * rank_top background with no text; ranks 2 and 3 use a highlight text color and rank 4
         * onward a gray one, all in the asset typeface. Each badge is shown only when its url is
         * non-empty and not the literal text "null", and hidden otherwise, so a recycled row never
         * keeps a badge from its previous user.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.consum_list_item_layout, parent, false);
                holder.rankView = (TextView) view.findViewById(R.id.tv_fans_rank_ranking);
                holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
                holder.consumNumView = (TextView) view.findViewById(R.id.tv_consum_num);
                holder.avatarView = (ImageView) view.findViewById(R.id.iv_fans_avatar_img);
                holder.roleIcon = (ImageView) view.findViewById(R.id.iv_role);
                holder.nobleIcon = (ImageView) view.findViewById(R.id.iv_noble);
                holder.levelIcon = (ImageView) view.findViewById(R.id.iv_level);
                holder.vipIcon = (ImageView) view.findViewById(R.id.iv_vip);
                holder.roomIdView = (TextView) view.findViewById(R.id.tv_room_id);
                holder.treasureIcon = (ImageView) view.findViewById(R.id.iv_treasure);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RankUser user = items.get(position);
            // 设置榜单图标
            if (position == 0) {
                holder.rankView.setBackgroundResource(R.drawable.rank_top);
                holder.rankView.setText("");
            } else {
                holder.rankView.setBackgroundDrawable(null);
                holder.rankView.setText(String.valueOf(position + 1));
                if (position < 3){
                    holder.rankView.setTextColor(Color.parseColor("#f4647a"));
                } else {
                    holder.rankView.setTextColor(Color.parseColor("#999999"));
                }
                holder.rankView.setTypeface(typeface);
            }

            // 设置用户头像
            ImageLoader.getInstance(activity).displayImage(user.getAvatarUrl(), holder.avatarView, new AvatarImageListener(holder.avatarView));
            holder.nicknameView.setText(user.getNickname());
            holder.treasureIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(user.getTreasureIconUrl()) && !user.getTreasureIconUrl().equals("null")) {
                holder.treasureIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayShowImage(user.getTreasureIconUrl(), holder.treasureIcon, new BadgeImageListener(holder.treasureIcon));
            } else {
                holder.treasureIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getRoleIconUrl()) && !user.getRoleIconUrl().equals("null")) {
                holder.roleIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayShowImage(user.getRoleIconUrl(), holder.roleIcon, new BadgeImageListener(holder.roleIcon));
            } else {
                holder.roleIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getNobleIconUrl()) && !user.getNobleIconUrl().equals("null")) {
                holder.nobleIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayShowImage(user.getNobleIconUrl(), holder.nobleIcon, new BadgeImageListener(holder.nobleIcon));
            } else {
                holder.nobleIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getLevelIconUrl()) && !user.getLevelIconUrl().equals("null")) {
                holder.levelIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayShowImage(user.getLevelIconUrl(), holder.levelIcon, new BadgeImageListener(holder.levelIcon));
            } else {
                holder.levelIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getVipIconUrl()) && !user.getVipIconUrl().equals("null")) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayShowImage(user.getVipIconUrl(), holder.vipIcon, new BadgeImageListener(holder.vipIcon));
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            holder.consumNumView.setText(user.getConsumption());

            return view;
        }

        public class ViewHolder {
            TextView rankView;
            TextView nicknameView;
            TextView consumNumView;
            ImageView treasureIcon;
            ImageView avatarView;
            ImageView roleIcon;
            ImageView nobleIcon;
            ImageView levelIcon;
            ImageView vipIcon;
            TextView roomIdView;
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
        // Only a tab with a different board id acts. The loop styles the tapped tab as selected
        // and clears all others, sets selectedType and starts a header refresh. Because
        // loadingType then differs from selectedType, onHeaderRefresh loads the new board even
        // while a request for the old one is pending.
        if (selectedType != (Integer) view.getTag()) {
            for (int i = 0; i < tabViews.size(); i++) {
                // 将点击的tab置为选中状态
                if (view.equals(tabViews.get(i))) {
                    tabViews.get(i).setBackgroundResource(R.drawable.fans_and_audience_tab_btn_selected);
                    tabViews.get(i).setTextColor(Color.WHITE);
                    selectedType = (Integer) view.getTag();
                    refreshView.startHeaderRefresh();
                } else {
                    tabViews.get(i).setBackgroundDrawable(null);
                    tabViews.get(i).setTextColor(textColorGray);
                }
            }
        }
    }


    /* (non-Javadoc)
     * @see com.alsania.view.PullToRefreshView.OnHeaderRefreshListener#onHeaderRefresh(com.alsania.view.PullToRefreshView)
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ignored while a request for the same board is in flight. Otherwise the offset is reset
        // so the reply replaces the list instead of appending to it.
        if (!loading || loadingType != selectedType) {
            loading = true;
            offset = 0;
            // Scrolls back to the first row so the replaced list is seen from the top.
            listView.setSelection(0);
            loadRank();
        }
    }


    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RankUser rankUser;
        // Positions at or beyond users.size(), such as the footer row, are ignored.
        if (users.size() <= position) return;
        rankUser = users.get(position);

        Tracker.getInstance().track(EventBuilder.create().
                withCategory("TreasureBox").withPage("FollowingPage").
                withAction("User").withType(EventType.Click).
                withParam("type", selectedType).
                withParam("roomId", roomId).
                withParam("user", rankUser.getUid()).
                build());

        // Opens the tapped user's card with the uid as the id extra, then closes the panel through
        // the helper.
        Intent in = new Intent(activity, CardActivity.class);
        in.putExtra("id", rankUser.getUid());
        activity.startActivity(in);
        listener.dismiss();
    }


    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Calls that arrive while the list is idle are ignored, so only the user's scrolling or
        // flinging can start paging.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // True when the last visible position is the last position, footer included; for
            // example first 15, 6 visible and 21 total gives 20 == 20.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                // The next page starts at the offset that handleRankResult advanced; loading
                // prevents a second request while one is pending.
                if (hasMore && !loading) {
                    loading = true;
                    loadRank();
                } else if (!hasMore) {
                    footerView.setState(2);
                }
            }
        }

    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }


}
