/*
 * Shows a bottom dialog that lists a room's members under four tabs (admins, wand holders,
 * audience and pets), fetching them page by page from the server and drawing each member as a row.
 * show() inflates the layout, and initViews wires the tabs, the list and the pull-to-refresh view,
 * then starts a header refresh. That refresh lands in onHeaderRefresh, which resets paging and
 * calls loadVisitors; its reply goes to applyVisitorData, which fills the shared members list and
 * the tab counts, and the adapter draws rows from that list. The fields currentTab, startIndex,
 * hasMore, loading and requestSerial hold the paging state shared by these steps, and scrolling to
 * the end of a moving list loads the next page. The panel registers on the default EventBus when
 * built so that a dismiss event can close the dialog, and taps on a row or avatar post an event
 * asking to show that user's dialog.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.bean.UserBean;
import com.alsania.show.event.DismissEvent;
import com.alsania.show.event.ShowDialogEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageSizeListener;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeViewSmall;
import com.alsania.view.DialogHelper;
import com.alsania.view.PullToRefreshView;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Set as the header-refresh listener of the pull-to-refresh view in initViews, so every header
 * refresh, whether pulled by hand or started through startHeaderRefresh, restarts paging through
 * onHeaderRefresh.
 */
public class AudienceListPanel implements PullToRefreshView.OnHeaderRefreshListener {

    private AudioShowActivity activity;
    private View audienceView;
    private DialogHelper dialog;
    /**
     * The application context is used for strings, image loads and dp conversions, so these do not
     * depend on the dialog's view tree.
     */
    private final Context appContext;

    private TextView adminTab;
    private TextView wandTab;
    private TextView audienceTab;
    private LinearLayout petsListLayout;
    private TextView petsTab;
    private View petWeightView;
    private View adminTabLine;
    private View wandTabLine;
    private View audienceTabLine;
    private View petsTabLine;
    private ListView audienceListView;
    private PullToRefreshView refreshView;
    /**
     * Set while a page request is in flight, so scroll events and repeated calls cannot start a
     * second load for the same page.
     */
    private boolean loading;
    /**
     * Taken from the reply's hasNext value; once false, loadVisitors does nothing until a header
     * refresh sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Offset of the next page, sent as startindex; 0 marks a first-page load, which replaces the
     * list instead of appending to it.
     */
    private int startIndex;
    /**
     * Rows asked for per request, sent as recordnum.
     */
    private int pageSize = 20;
    /**
     * Backing list for the adapter, and the list that item clicks index into; it is cleared on
     * each tab switch and on each first-page reply.
     */
    private List<ShowMember> members = new ArrayList<>();
    /**
     * Last scroll state reported by the list; onScroll reads it so that a list resting at its end
     * does not keep loading.
     */
    private int scrollState;
    /**
     * Incremented for each request; a reply whose captured serial no longer matches was replaced
     * by a newer request and is ignored.
     */
    private int requestSerial;


    /**
     * Text color of the tabs that are not selected; the selected tab's text is white.
     */
    private static final int inactiveTabColor = Color.parseColor("#cfcfcf");
    /**
     * Tab code sent as the last segment of the request path; the clicks set 0, 2, 3 or 4, and 3
     * (audience) is the default that show() restores.
     */
    private int currentTab = 3;

    /**
     * One listener serves both the tab headers and the avatar views of every row, which is why the
     * avatar ids appear among the cases below.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are dropped whenever the debouncer for key 0 reports true; this applies to
            // avatar taps as well, since they share this listener.
            if (Debouncer.forKey(0).acquire()) return;
            switch (v.getId()) {
                // Each tab case marks its own text white and its line visible and greys the
                // others, then falls through to the shared reset after the switch.
                case R.id.ctv_tab1:
                    currentTab = 0;
                    wandTab.setBackgroundDrawable(null);
                    audienceTab.setBackgroundDrawable(null);
                    petsTab.setBackgroundDrawable(null);
                    adminTab.setTextColor(Color.WHITE);
                    wandTab.setTextColor(inactiveTabColor);
                    audienceTab.setTextColor(inactiveTabColor);
                    petsTab.setTextColor(inactiveTabColor);
                    adminTabLine.setVisibility(View.VISIBLE);
                    wandTabLine.setVisibility(View.GONE);
                    audienceTabLine.setVisibility(View.GONE);
                    break;
                case R.id.ctv_tab3:
                    currentTab = 2;
                    adminTab.setBackgroundDrawable(null);
                    audienceTab.setBackgroundDrawable(null);
                    petsTab.setBackgroundDrawable(null);
                    wandTab.setTextColor(Color.WHITE);
                    adminTab.setTextColor(inactiveTabColor);
                    audienceTab.setTextColor(inactiveTabColor);
                    petsTab.setTextColor(inactiveTabColor);
                    adminTabLine.setVisibility(View.GONE);
                    wandTabLine.setVisibility(View.VISIBLE);
                    audienceTabLine.setVisibility(View.GONE);
                    break;
                case R.id.ctv_tab4:
                    currentTab = 3;
                    adminTab.setBackgroundDrawable(null);
                    wandTab.setBackgroundDrawable(null);
                    petsTab.setBackgroundDrawable(null);
                    audienceTab.setTextColor(Color.WHITE);
                    adminTab.setTextColor(inactiveTabColor);
                    wandTab.setTextColor(inactiveTabColor);
                    petsTab.setTextColor(inactiveTabColor);
                    adminTabLine.setVisibility(View.GONE);
                    wandTabLine.setVisibility(View.GONE);
                    audienceTabLine.setVisibility(View.VISIBLE);
                    break;
                // The pets tab does its own reset and returns early because the shared tail after
                // the switch hides petsTabLine, which this tab must keep visible; it also logs a
                // view event with the room id.
                case R.id.ctv_tab_pets: {
                    currentTab = 4;
                    adminTab.setBackgroundDrawable(null);
                    wandTab.setBackgroundDrawable(null);
                    audienceTab.setBackgroundDrawable(null);
                    petsTab.setTextColor(Color.WHITE);
                    audienceTab.setTextColor(inactiveTabColor);
                    adminTab.setTextColor(inactiveTabColor);
                    wandTab.setTextColor(inactiveTabColor);
                    adminTabLine.setVisibility(View.GONE);
                    wandTabLine.setVisibility(View.GONE);
                    audienceTabLine.setVisibility(View.GONE);
                    petsTabLine.setVisibility(View.VISIBLE);
                    // Clearing and notifying before the refresh removes the old tab's rows at
                    // once; startHeaderRefresh then calls onHeaderRefresh, which requests page one
                    // with the new currentTab.
                    members.clear();
                    adapter.notifyDataSetChanged();
                    refreshView.startHeaderRefresh();
                    Tracker.getInstance()
                            .track(EventBuilder.create()
                                    .withCategory("RoomMember")
                                    .withPage("RoomHome")
                                    .withAction("PetList")
                                    .withType(EventType.View)
                                    .withParam("roomId", activity.getRoomId())
                                    .build());
                    return;
                }

                // Avatar taps read the member that getView stored under the iv_head key; a uid of
                // 0 posts no event, so such rows are not clickable.
                case R.id.iv_head:
                case R.id.iv_head_mask:
                    UserBean bean = (UserBean) v.getTag(R.id.iv_head);
                    if (bean.getUid() != 0) {
                        ShowDialogEvent.ShowDialogData showDialogData = new ShowDialogEvent.ShowDialogData(bean
                                .getUid());
                        EventBus.getDefault()
                                .post(new ShowDialogEvent(ShowDialogEvent.ShowDialogAction.SHOW_DIALOG,
                                        showDialogData));
                    }
                    return;
                default:
                    return;
            }
            // Shared tail for tabs 0, 2 and 3: hide the pets underline, empty the list and reload
            // from the first page for the newly chosen tab.
            petsTabLine.setVisibility(View.GONE);
            members.clear();
            adapter.notifyDataSetChanged();
            refreshView.startHeaderRefresh();
        }
    };
    private ShowMember visitorMember;
    private AudienceAdapter adapter;

    /**
     * Registration is needed so that onAudienceDialogEvent receives DismissEvent posts on the
     * default bus.
     */
    public AudienceListPanel(AudioShowActivity activity) {
        this.activity = activity;
        appContext = this.activity.getApplicationContext();
        EventBus.getDefault().register(this);
    }

    /**
     * Requests one page for the current tab. For room 5 on the audience tab at the first page, the
     * path is "v2/yrooms/5/visitors/3", passed through HttpRequest.transform, followed by
     * "&startindex=0&recordnum=20&terminal=2".
     */
    private void loadVisitors(int roomId) {
        if (loading || !hasMore) {
            return;
        }
        // Set before the request goes out, so scroll callbacks that arrive while it is pending
        // return at the guard above.
        loading = Boolean.valueOf(true);
        // The serial is captured in the callback so that the reply can tell whether a newer
        // request has replaced it.
        final int serial = ++requestSerial;
        RequestParams params2 = new RequestParams();
        String url = HttpRequest.transform(
                String.format("v2/yrooms/%d/visitors/%d", roomId, currentTab), 1)
                + "&startindex=" + startIndex + "&recordnum=" + pageSize + "&terminal=2";
        ResponseParser parser = new ResponseParser(1);
        HttpRequest visitorRequest = new HttpRequest(url, params2, parser, activity);
        visitorRequest.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object object) {
                // The activity is checked first so that a response arriving after the activity is
                // closing touches no views. In that case loading is left set. A reply to a request
                // that a later tab switch or refresh has replaced is dropped too.
                if (activity.isFinishing() || serial != requestSerial) {
                    return;
                }
                // The flag and the refresh animation are cleared before parsing, so the next page
                // can be requested once this one is applied.
                loading = Boolean.valueOf(false);
                refreshView.onHeaderRefreshComplete();
                if (object != null) {
                    JSONObject jObject = (JSONObject) object;
                    applyVisitorData(jObject);
                } else {
                    // With no response object, every tab count drops to zero while the current
                    // rows stay on screen.
                    updateTabTitles(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Each label is the tab's string resource followed by the count in brackets; for example, an
     * admin count of 12 makes the resource text followed by "(12)".
     */
    private void updateTabTitles(int admin, int wand, int audience, int pets) {
        String adminText = appContext.getString(R.string.audience_list_tab_admin) + "(" + admin + ")";
        String wandText = appContext.getString(R.string.audience_list_tab_wand) + "(" + wand + ")";
        String audienceText= appContext.getString(R.string.audience_list_tab_audience) + "(" + audience + ")";
        String petText = appContext.getString(R.string.audience_list_tab_pets) + "(" + pets + ")";
        adminTab.setText(adminText);
        wandTab.setText(wandText);
        audienceTab.setText(audienceText);
        petsTab.setText(petText);
    }

    /**
     * Returns before touching any view when the room's base info is missing; refreshView then
     * stays null and startRefreshing does nothing.
     */
    private void initViews(View v) {
        if (activity.roomBaseInfo == null)
            return;
        adminTab = v.findViewById(R.id.ctv_tab1);
        wandTab = v.findViewById(R.id.ctv_tab3);
        audienceTab = v.findViewById(R.id.ctv_tab4);
        petsListLayout = v.findViewById(R.id.ll_pets_list);
        petsTab = v.findViewById(R.id.ctv_tab_pets);
        petWeightView = v.findViewById(R.id.view_pet_weight);
        adminTab.setOnClickListener(tabClickListener);
        wandTab.setOnClickListener(tabClickListener);
        audienceTab.setOnClickListener(tabClickListener);
        petsTab.setOnClickListener(tabClickListener);
        adminTabLine = v.findViewById(R.id.ctv_tab1_line);
        wandTabLine = v.findViewById(R.id.ctv_tab3_line);
        audienceTabLine = v.findViewById(R.id.ctv_tab4_line);
        petsTabLine = v.findViewById(R.id.ctv_tab_pets_line);

        refreshView = (PullToRefreshView) v.findViewById(R.id.refreshView);
        refreshView.setMovePercent(0.6f);
        audienceListView = (ListView) v.findViewById(R.id.lv_audience);
        // The pets tab row and its spacer are shown only when the config does not disable them;
        // otherwise they keep the visibility the layout gives them.
        if (!ResourceConfig.isMpVisitorsDisabled()) {
            petsListLayout.setVisibility(View.VISIBLE);
            petWeightView.setVisibility(View.VISIBLE);
        }

        adapter = new AudienceAdapter();
        audienceListView.setAdapter(adapter);
        // Infinite scroll: the scroll state is recorded so that onScroll can tell user movement
        // from a list at rest.
        audienceListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                AudienceListPanel.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row is in view while the list moves; for
                // example, first=10, visible=10 and total=20 give 20 == 20. loadVisitors itself
                // ignores the call while loading or after the last page.
                if (scrollState != SCROLL_STATE_IDLE
                        && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    loadVisitors(activity.getRoomId());
                }
            }
        });
        audienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes members directly; rows whose uid is 0 open nothing, and on
                // the pets tab an opened profile is also logged with its uid and the room id.
                if (members.get(position).getUid() != 0) {
                    ShowDialogEvent.ShowDialogData showDialogData = new ShowDialogEvent.ShowDialogData(members.get(
                            position).getUid());
                    EventBus.getDefault()
                            .post(new ShowDialogEvent(ShowDialogEvent.ShowDialogAction.SHOW_DIALOG,
                                    showDialogData));
                    if (currentTab == 4) {
                        Tracker.getInstance()
                                .track(EventBuilder.create()
                                        .withCategory("RoomMember")
                                        .withPage("RoomHome")
                                        .withAction("PetUserProfile")
                                        .withType(EventType.Click)
                                        .withParam("uid", members.get(position).getUid())
                                        .withParam("roomId", activity.getRoomId())
                                        .build());
                    }
                }
            }
        });
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setHeaderTextColor("#5a5a5a");
        refreshView.setHeaderBgColor(Color.TRANSPARENT);
        // Starts the first load through the header refresh, so the spinner shows while page one
        // arrives.
        startRefreshing();
    }

    /**
     * Logs the uids of the given members as one JSON array string; a null or empty list logs "[]".
     * It is called only for the first page of a reply.
     */
    private void reportUserList(List<ShowMember> members) {
        JSONArray array = new JSONArray();
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                array.put(members.get(i).getUid());
            }
        }
        Tracker.getInstance()
                .track(EventBuilder.create()
                        .withCategory("RoomMember")
                        .withPage("RoomHome")
                        .withAction("UserList")
                        .withType(EventType.View)
                        .withParam("roomId", activity.getRoomId())
                        .withParam("users", array.toString())
                        .build());
    }

    /**
     * Applies one page of reply data: a status code of 0 with a data object is required; otherwise
     * all counts drop to zero and the server's message is shown as a toast.
     */
    private void applyVisitorData(JSONObject jObject) {
        int statusCode = jObject.optInt("statuscode");
        String msg = jObject.optString("message");
        JSONObject data = jObject.optJSONObject("data");
        if (statusCode == 0 && data != null) {
            // Anchors are parsed on every page but used only when startIndex is 0, where they lead
            // the list ahead of users and pets.
            ArrayList anchors = new ArrayList();
            JSONArray anchorList = data.optJSONArray("anchor");
            int audiences;
            if (anchorList != null && anchorList.length() > 0) {
                audiences = anchorList.length();

                for (int i = 0; i < audiences; ++i) {
                    ShowMember anchor = ShowMember.json2Bean(anchorList.optJSONObject(i));
                    anchors.add(anchor);
                }
            }
            // A first-page reply replaces the whole list, which removes rows from an earlier tab
            // or an earlier refresh.
            if (startIndex == 0) {
                members.clear();
                members.addAll(anchors);
            }
            // Users come first, then pet members, both in server order, appended after any
            // anchors.
            List<ShowMember> audiences1 = new ArrayList<ShowMember>();
            JSONArray userArray = data.optJSONArray("user");
            int tempAudienceStartIndex;
            if (userArray != null && userArray.length() > 0) {
                tempAudienceStartIndex = userArray.length();

                for (int i = 0; i < tempAudienceStartIndex; ++i) {
                    ShowMember user = ShowMember.json2Bean(userArray.optJSONObject(i));
                    audiences1.add(user);
                }
            }

            JSONArray petArray = data.optJSONArray("magicalPetRoomMembers");
            if (petArray != null && petArray.length() > 0) {
                int count = petArray.length();
                for (int i = 0; i < count; i++) {
                    ShowMember member = ShowMember.json2Bean(petArray.optJSONObject(i));
                    audiences1.add(member);
                }
            }
            // Only the first page is tracked, and the anchors are not part of what is logged.
            if (startIndex == 0) {
                reportUserList(audiences1);
            }
            String iconUrl = data.optString("visitor_avatar");
            // The audience tab shows the combined visitor-and-guest count, not the number of rows
            // received.
            int totalAudience = data.optInt("vnum_plus_guest");
            String guest = "游客" + data.optInt("guest") + "人";
            updateTabTitles(data.optInt("admin_num"), data.optInt("wand_num"), totalAudience, data.optInt("total_pet_num"));
            // The variable that held the user count is reused here to keep the reply's hasNext
            // value.
            tempAudienceStartIndex = data.optInt("hasNext");
            // A single synthetic guest row, built from the reply's avatar and a label containing
            // the guest count, is added at the end of each audience-tab page; the same object is
            // reused on every page.
            if (currentTab == 3 && !TextUtils.isEmpty(iconUrl)) {
                if (visitorMember == null) {
                    visitorMember = new ShowMember();
                }

                visitorMember.setAvatar(iconUrl);
                visitorMember.setNickname(guest);
                audiences1.add(visitorMember);
                // the guest entry was appended to the previous page; drop it before appending again
                if (startIndex != 0 && members.size() > 0) {
                    members.remove(members.size() - 1);
                }
            }

            members.addAll(audiences1);
            // Any positive hasNext allows another page; zero, or a missing key, stops further
            // loads until the next header refresh.
            if (tempAudienceStartIndex > 0) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            // startIndex counts the server's rows appended from this page, including pets but not
            // the local guest row, so the next request begins after the last record received. For
            // example, 20 users plus the guest move startIndex from 0 to 20.
            startIndex += audiences1.size() - (visitorMember != null && audiences1.contains(visitorMember) ? 1 : 0);
            // Notified last, after members, hasMore and startIndex are all updated for this page.
            adapter.notifyDataSetChanged();
        } else {
            updateTabTitles(0, 0, 0, 0);
            Utils.showToast(msg);
        }
    }

    /**
     * Caches the subviews of one inflated row, so a recycled row is rebound without looking each
     * view up again.
     */
    private class AudienceViewHolder {

        ImageView headIcon;

        ImageView headMaskIcon;

        ImageView roleIcon;

        ImageView treasureIcon;

        ImageView userTreasureIcon;

        TextView nicknameText;

        /**
         * 这个id是房间id。
         */
        TextView roomIdText;

        ImageView rankIcon;

        ImageView nobleIcon;

        ImageView levelIcon;

        ImageView vipIcon;

        ImageView weekStarIcon;

        ImageView rankMaskIcon;

        TextView luckNumberText;

        ImageView stampIcon;

        ArmyBadgeViewSmall armyBadgeView;

        ImageView medal1Icon;

        ImageView medal2Icon;

        ImageView medal3Icon;

        ImageView medal4Icon;

        ImageView medal5Icon;

        ImageView medal6Icon;

        View dividerLine;

        RelativeLayout petLayout;
        ImageView petIcon;
        ImageView petLevelIcon;
        TextView petLevelText;
        RelativeLayout petEggLayout;
        ImageView petEggImage;
        ImageView petEggStateImage;
    }

    /**
     * Adapts the shared members list; getItem and getItemId both return the position itself, and
     * the click handlers read members directly.
     */
    private class AudienceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return members == null ? 0 : members.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = null;
            AudienceViewHolder holder = null;

            ShowMember userItem;

            // A new row is inflated only when no recycled view is offered; its avatar and avatar
            // mask get the shared click listener, and the holder is stored as the view's tag.
            if (convertView == null) {
                itemView = View.inflate(activity, R.layout.show_audience_menu_normal, null);
                holder = new AudienceViewHolder();

                holder.headIcon = (ImageView) itemView.findViewById(R.id.iv_head);
                holder.headIcon.setOnClickListener(tabClickListener);
                holder.headMaskIcon = (ImageView) itemView.findViewById(R.id.iv_head_mask);
                holder.headMaskIcon.setOnClickListener(tabClickListener);
                holder.roleIcon = (ImageView) itemView.findViewById(R.id.iv_controller_role);
                holder.treasureIcon = (ImageView) itemView.findViewById(R.id.iv_treasure);
                holder.userTreasureIcon = (ImageView) itemView.findViewById(R.id.iv_user_treasure);
                holder.nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
                holder.roomIdText = (TextView) itemView.findViewById(R.id.tv_room_id);
                holder.rankIcon = (ImageView) itemView.findViewById(R.id.iv_rank);
                holder.rankMaskIcon = (ImageView) itemView.findViewById(R.id.iv_rank_mask);
                holder.nobleIcon = (ImageView) itemView.findViewById(R.id.iv_noble);
                holder.levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
                holder.vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
                holder.weekStarIcon = (ImageView) itemView.findViewById(R.id.iv_week_star);
                holder.luckNumberText = (TextView) itemView.findViewById(R.id.iv_luck_number);
                holder.stampIcon = (ImageView) itemView.findViewById(R.id.iv_stamp);
                holder.medal1Icon = (ImageView) itemView.findViewById(R.id.iv_medal1);
                holder.medal2Icon = (ImageView) itemView.findViewById(R.id.iv_medal2);
                holder.medal3Icon = (ImageView) itemView.findViewById(R.id.iv_medal3);
                holder.medal4Icon = (ImageView) itemView.findViewById(R.id.iv_medal4);
                holder.medal5Icon = (ImageView) itemView.findViewById(R.id.iv_medal5);
                holder.medal6Icon = (ImageView) itemView.findViewById(R.id.iv_medal6);
                holder.armyBadgeView = (ArmyBadgeViewSmall) itemView.findViewById(R.id.bv_army_badge);
                holder.dividerLine = itemView.findViewById(R.id.divider_line);
                holder.petLayout = (RelativeLayout) itemView.findViewById(R.id.rl_pet);
                holder.petIcon = (ImageView) itemView.findViewById(R.id.iv_pet);
                holder.petLevelIcon = (ImageView) itemView.findViewById(R.id.iv_pet_level);
                holder.petLevelText = (TextView) itemView.findViewById(R.id.tv_pet_level);
                holder.petEggLayout = itemView.findViewById(R.id.rl_pet_egg);
                holder.petEggImage = itemView.findViewById(R.id.iv_pet_egg);
                holder.petEggStateImage = itemView.findViewById(R.id.iv_pet_egg_state);

                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (AudienceViewHolder) itemView.getTag();
            }

            userItem = members.get(position);

            ImageLoaderHelper.loadImageWithDefault(appContext, userItem.getAvatar(),
                    R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default,
                    holder.headIcon);
            // Both avatar views carry the row's member under the iv_head key, which the click
            // listener reads back.
            holder.headIcon.setTag(R.id.iv_head, userItem);
            holder.headMaskIcon.setTag(R.id.iv_head, userItem);
            // An online value of 2 clears the avatar overlay; any other value puts a white
            // translucent circle over the avatar.
            if (userItem.online == 2) {
                holder.headMaskIcon.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.headMaskIcon.setBackgroundResource(R.drawable.circle_white_alpha_bg);
            }

            // Every optional icon follows the same rule: shown and loaded when its URL is set, and
            // hidden otherwise, because a recycled row may still show the previous member's icons.
            if (!TextUtils.isEmpty(userItem.role_icon)) {
                holder.roleIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayShowImage(userItem.role_icon, holder.roleIcon,
                        new ScaledImageListener(holder.roleIcon));
            } else {
                holder.roleIcon.setVisibility(View.GONE);
            }

            holder.nicknameText.setText(userItem.getNickname());
            // The luck number is shown unless it is empty or "0", in which case the room id label
            // takes its place; a room id of 0 gives an empty label.
            holder.luckNumberText.setVisibility(View.VISIBLE);
            holder.roomIdText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(userItem.luck_num) || "0".equals(userItem.luck_num)) {
                holder.luckNumberText.setVisibility(View.GONE);
                holder.roomIdText.setVisibility(View.VISIBLE);
            } else {
                holder.luckNumberText.setText(userItem.luck_num);
            }
            holder.roomIdText.setText(userItem.roomid == 0 ? "" : "(房间：" + userItem.roomid + ")");

            // Role 2 shows its level icon in treasureIcon and other roles in userTreasureIcon; the
            // unused slot is always hidden.
            if (userItem.getRole() == 2) {
                holder.userTreasureIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userItem.level_icon)) {
                    holder.treasureIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(appContext).displayShowImage(userItem.level_icon,
                            holder.treasureIcon, new ScaledImageListener(holder.treasureIcon));
                } else {
                    holder.treasureIcon.setVisibility(View.GONE);
                }
            } else {
                holder.treasureIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userItem.level_icon)) {
                    holder.userTreasureIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(appContext).displayShowImage(userItem.level_icon,
                            holder.userTreasureIcon, new ScaledImageListener(holder.userTreasureIcon));
                } else {
                    holder.userTreasureIcon.setVisibility(View.GONE);
                }
            }
            // The rank mask is loaded only alongside a rank icon; ImageSizeListener gets the mask
            // view and the value 12 along with the icon.
            if (!TextUtils.isEmpty(userItem.credit_url)) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(appContext).displayImage(
                        userItem.credit_url, holder.rankIcon,
                        new ImageSizeListener(holder.rankIcon, holder.rankMaskIcon, appContext, 12));
                if (!TextUtils.isEmpty(userItem.rank_mask)) {
                    holder.rankMaskIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(appContext).displayImage(userItem.rank_mask, holder.rankMaskIcon);
                } else {
                    holder.rankMaskIcon.setVisibility(View.GONE);
                }
            } else {
                holder.rankMaskIcon.setVisibility(View.GONE);
                holder.rankIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userItem.noble_icon)) {
                holder.nobleIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(appContext).displayShowImage(userItem.noble_icon, holder.nobleIcon,
                        new ScaledImageListener(holder.nobleIcon));
            } else {
                holder.nobleIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userItem.wand_icon)) {
                holder.levelIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayImage(userItem.wand_icon, holder.levelIcon);
            } else {
                holder.levelIcon.setVisibility(View.GONE);
            }
            // The VIP image URL comes from the member's own vip_url when the config flag is set,
            // and otherwise from the config's lookup for the member's VIP value.
            String vipUrl = null;
            if (ResourceConfig.isUserProfileVipH5()) {
                vipUrl = userItem.vip_url;
            } else {
                vipUrl = ResourceConfig.getVipUrl(userItem.vip);
            }
            if (!TextUtils.isEmpty(vipUrl)) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayShowImage(vipUrl, holder.vipIcon,
                        new ScaledImageListener(holder.vipIcon));
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }

            // The week-star badge uses the anchor image for role 2 and the audience image for
            // other roles.
            if (userItem.has_medal == 1) {
                holder.weekStarIcon.setVisibility(View.VISIBLE);
                if (userItem.getRole() == 2) {
                    holder.weekStarIcon.setImageResource(R.drawable.live_show_weekstar_anchor);
                } else {
                    holder.weekStarIcon.setImageResource(R.drawable.live_show_weekstar_audience);
                }
            } else {
                holder.weekStarIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userItem.stamp_url)) {
                holder.stampIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(appContext).displayImage(userItem.stamp_url, holder.stampIcon);
            } else {
                holder.stampIcon.setVisibility(View.GONE);
            }

            // With a badge URL the army badge is shown and its left margin set to -13dp when there
            // is a title, or -6dp without one; the title is set to null in the second case so that
            // a recycled row drops the old title.
            if (!TextUtils.isEmpty(userItem.badge_url)) {
                holder.armyBadgeView.setVisibility(View.VISIBLE);
                holder.armyBadgeView.setBadge(userItem.army_level, userItem.army_name, userItem.badge_url);
                if (!TextUtils.isEmpty(userItem.army_title)) {
                    holder.armyBadgeView.setArmyTitle(userItem.army_title);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.armyBadgeView.getLayoutParams();
                    layoutParams.setMargins(DensityUtils.dp2px(appContext, -13.0F), 0, 0, 0);
                    holder.armyBadgeView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.armyBadgeView.getLayoutParams();
                    layoutParams.setMargins(DensityUtils.dp2px(appContext, -6.0F), 0, 0, 0);
                    holder.armyBadgeView.setLayoutParams(layoutParams);
                    holder.armyBadgeView.setArmyTitle(null);
                }
            } else {
                holder.armyBadgeView.setVisibility(View.GONE);
            }

            // All six medal slots are hidden first and then filled from the URL list; a list
            // longer than five reaches the default case and fills exactly six, so eight URLs show
            // the first six.
            holder.medal1Icon.setVisibility(View.GONE);
            holder.medal2Icon.setVisibility(View.GONE);
            holder.medal3Icon.setVisibility(View.GONE);
            holder.medal4Icon.setVisibility(View.GONE);
            holder.medal5Icon.setVisibility(View.GONE);
            holder.medal6Icon.setVisibility(View.GONE);
            if (userItem.medal_urls != null && userItem.medal_urls.size() > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.medal1Icon.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dp2px(appContext, 1.0F), 0, 0, 0);
                holder.medal1Icon.setLayoutParams(layoutParams);

                switch (userItem.medal_urls.size()) {
                    default:
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(0), holder.medal1Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(1), holder.medal2Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(2), holder.medal3Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(3), holder.medal4Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(4), holder.medal5Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(5), holder.medal6Icon);
                        holder.medal1Icon.setVisibility(View.VISIBLE);
                        holder.medal2Icon.setVisibility(View.VISIBLE);
                        holder.medal3Icon.setVisibility(View.VISIBLE);
                        holder.medal4Icon.setVisibility(View.VISIBLE);
                        holder.medal5Icon.setVisibility(View.VISIBLE);
                        holder.medal6Icon.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(0), holder.medal1Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(1), holder.medal2Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(2), holder.medal3Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(3), holder.medal4Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(4), holder.medal5Icon);
                        holder.medal1Icon.setVisibility(View.VISIBLE);
                        holder.medal2Icon.setVisibility(View.VISIBLE);
                        holder.medal3Icon.setVisibility(View.VISIBLE);
                        holder.medal4Icon.setVisibility(View.VISIBLE);
                        holder.medal5Icon.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(0), holder.medal1Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(1), holder.medal2Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(2), holder.medal3Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(3), holder.medal4Icon);
                        holder.medal1Icon.setVisibility(View.VISIBLE);
                        holder.medal2Icon.setVisibility(View.VISIBLE);
                        holder.medal3Icon.setVisibility(View.VISIBLE);
                        holder.medal4Icon.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(0), holder.medal1Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(1), holder.medal2Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(2), holder.medal3Icon);
                        holder.medal1Icon.setVisibility(View.VISIBLE);
                        holder.medal2Icon.setVisibility(View.VISIBLE);
                        holder.medal3Icon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(0), holder.medal1Icon);
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(1), holder.medal2Icon);
                        holder.medal1Icon.setVisibility(View.VISIBLE);
                        holder.medal2Icon.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ImageLoader.getInstance(appContext).displayImage(userItem.medal_urls.get(0), holder.medal1Icon);
                        holder.medal1Icon.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        break;
                }
            }
            holder.medal1Icon.setTag(userItem);
            holder.medal2Icon.setTag(userItem);
            holder.medal3Icon.setTag(userItem);
            holder.medal4Icon.setTag(userItem);
            holder.medal5Icon.setTag(userItem);
            holder.medal6Icon.setTag(userItem);

            // The divider is hidden only under the last row, so the list has no trailing line.
            if (position == members.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            // On the pets tab a row shows the pet egg and the pet with its level, and hides the
            // medals and luck number that the code above may have shown.
            if (currentTab == 4) {
                if (!TextUtils.isEmpty(userItem.petEggImageUrl)) {
                    holder.petEggLayout.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.loadImage(appContext, userItem.petEggImageUrl, holder.petEggImage);
                } else {
                    holder.petEggLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(userItem.petImageUrl)) {
                    holder.petLayout.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.loadImage(appContext, userItem.petImageUrl, holder.petIcon);
                    ImageLoaderHelper.loadImage(appContext, userItem.levelBackgroundUrl, holder.petLevelIcon);
                    // The pet level is drawn as plain text over the level background image.
                    String value = String.valueOf(userItem.petLevel);
                    holder.petLevelText.setText(value);
                } else {
                    holder.petLayout.setVisibility(View.GONE);
                }

                holder.medal1Icon.setVisibility(View.GONE);
                holder.medal2Icon.setVisibility(View.GONE);
                holder.medal3Icon.setVisibility(View.GONE);
                holder.medal4Icon.setVisibility(View.GONE);
                holder.medal5Icon.setVisibility(View.GONE);
                holder.medal6Icon.setVisibility(View.GONE);
                holder.luckNumberText.setVisibility(View.GONE);
            }


            return itemView;
        }
    }

    /**
     * Sizes a loaded icon to 13dp high, keeps its aspect ratio and adds a 4dp right margin. A
     * 60x20 bitmap gives 13*60/20 = 39dp wide, and 50x20 gives 650/20 = 32dp, since the division
     * is on integers.
     */
    private class ScaledImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        private LinearLayout.LayoutParams layoutParams;

        private int heightDp;

        private int marginDp;

        public ScaledImageListener(ImageView imageView) {
            this.imageView = imageView;
            // Each listener owns fresh wrap-content layout params, so resizing one icon does not
            // change the params of another.
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            heightDp = 13;
            marginDp = 4;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            // Volley can call back at once with no bitmap when the image is not cached; the guard
            // skips that call and waits for the one that carries the bitmap, which also avoids
            // dividing by a missing height.
            if (container != null && container.getBitmap() != null) {
                layoutParams.height = DensityUtils.dp2px(activity, heightDp);
                layoutParams.width = DensityUtils.dp2px(activity,
                        heightDp * container.getBitmap().getWidth() / container.getBitmap().getHeight());
                layoutParams.rightMargin = DensityUtils.dp2px(activity, marginDp);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(container.getBitmap());
            }
        }
    }

    /**
     * A fresh layout is inflated on each call, so initViews runs again and replaces every view
     * field and the adapter.
     */
    private View createAudienceView() {
        audienceView = View.inflate(appContext, R.layout.show_stage_audience, null);
        initViews(audienceView);
        return audienceView;
    }

    /**
     * The dialog is created lazily and reused. Only when it is not already showing does this reset
     * the tab to audience and build a new view, sized to the screen height minus the status bar
     * and the room's top margin dimension.
     */
    public void show() {
        if (dialog == null) {
            dialog = new DialogHelper();
        }
        if (!dialog.isShowing()) {
            currentTab = 3;
            dialog.showDialogWithStyle(activity, createAudienceView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getScreenHeight() - StatusBarUtils.getStatusBarHeight()
                            - (int) activity.getResources().getDimension(R.dimen.room_player_top_margin), 0,
                    R.style.dialog_transparent);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Has no effect until initViews has found the refresh view.
     */
    public void startRefreshing() {
        if (refreshView != null) {
            refreshView.startHeaderRefresh();
        }
    }

    /**
     * Delivered on the main thread, so dismissing the dialog may touch views; only the
     * DISMISS_DIALOG action is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceDialogEvent(DismissEvent event) {
        switch (event.getAction()) {
            case DISMISS_DIALOG:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-to-refresh starts again from the first page. The list is replaced when the
        // first-page response arrives. A page still loading does not hold the refresh back; its
        // reply is dropped.
        startIndex = 0;
        hasMore = true;
        loading = false;
        // The room id is read from the activity on each refresh, and the tab used is whatever
        // currentTab holds at this moment.
        loadVisitors(activity.getRoomId());
    }
}
