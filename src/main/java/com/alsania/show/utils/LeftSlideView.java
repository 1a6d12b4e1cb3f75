/*
 * A room side panel that lists followed rooms and recommended rooms and also holds a poster
 * carousel and a chest box. Construction inflates the layout, wires the two RecyclerViews to
 * adapters built over followList and recommendList, and starts a GET request at once. The reply
 * fills the poster, chest box, follow and recommend sections. When there are more than five
 * followed rooms, the code keeps a five-item collapsed list and a full list, and the toggle button
 * swaps which of them followList holds. Item clicks log an analytics event and then go through
 * enterRoom. Visitor logins get a cover view that opens login instead.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.show.adapter.AnchorBackgroundAdapter;
import com.alsania.show.adapter.RecommendAnchorAdapter;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.show.bean.SlideRecommendAnchorParser;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述: 左滑直播间Dialog
 */
public class LeftSlideView extends RelativeLayout implements View.OnClickListener {

    /**
     * 我关注列表个数
     */
    private TextView followNumberText;

    /**
     * 我关注列表列表
     */
    private RecyclerView followRecyclerView;

    /**
     * 我关注展开、关闭的按钮布局
     */
    private LinearLayout followButtonLayout;

    /**
     * 展开或者收起
     */
    private TextView openCloseText;

    /**
     * 展开或者收起的图标
     */
    private ImageView openCloseIcon;

    /**
     * 推荐的标题
     */
    private TextView recommendTitleText;

    /**
     * 推荐列表recyclerview
     */
    private RecyclerView recommendRecyclerView;

    /**
     * 分割线
     */
    private View dividerLine;

    /**
     * 我关注列表适配器
     */
    private RecommendAnchorAdapter followAdapter;

    /**
     * 推荐列表适配器
     */
    private AnchorBackgroundAdapter recommendAdapter;

    /**
     * 我关注收起列表数据
     */
    private ArrayList<RecommendAnchorInfo> followCollapsedList;

    /**
     * 我关注打开列表数据
     */
    private ArrayList<RecommendAnchorInfo> followAllList;

    /**
     * 用来展示给用户看的列表
     */
    private ArrayList<RecommendAnchorInfo> followList;

    /**
     * 推荐列表数据
     */
    private ArrayList<RecommendAnchorInfo> recommendList;

    /**
     * 轮播图控件
     */
    private LeftSlidePosterView posterView;

    /**
     * 宝箱控件
     */
    private LeftSlideChestBoxView chestBoxView;

    /**
     * The title from the last reply, reused as the titleName analytics parameter on recommend
     * clicks.
     */
    private String recommendName;

    private AudioShowActivity activity;

    /**
     * The room the panel belongs to. enterRoom refuses to re-enter it.
     */
    private int currentRoomId;

    /**
     * The viewer's own show id. It is compared as a string with each item's show id to detect the
     * viewer's own room.
     */
    private int ownShowId;

    /**
     * 外部点击监听
     */
    private View.OnClickListener clickListener;

    /**
     * The listener is called before enterRoom launches a room, on cover clicks with a null view,
     * and after a poster or chest box link is routed.
     */
    public LeftSlideView(AudioShowActivity activity, int roomId, int showId, View.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.currentRoomId = roomId;
        this.ownShowId = showId;
        this.clickListener = listener;
        initViews();
    }

    private void initViews() {
        View.inflate(activity, R.layout.dialog_room_recommend, this);
        followNumberText = findViewById(R.id.tv_follow_number);
        followRecyclerView = findViewById(R.id.rv_user_follow);
        followButtonLayout = findViewById(R.id.ll_user_follow_button);
        openCloseText = findViewById(R.id.tv_open_close);
        openCloseIcon = findViewById(R.id.iv_open_close);
        recommendTitleText = findViewById(R.id.tv_recommend_anchor);
        recommendRecyclerView = findViewById(R.id.rv_recommend);
        dividerLine = findViewById(R.id.view_divider_line);
        // The divider stays hidden until the reply decides it from the poster and chest box
        // results.
        dividerLine.setVisibility(GONE);
        posterView = findViewById(R.id.poster_view);
        posterView.setOnPosterClickListener(this);
        chestBoxView = findViewById(R.id.chest_box_view);
        chestBoxView.setOnClickListener(this);

        //我的关注
        followList = new ArrayList<>();
        followRecyclerView.setHasFixedSize(true);
        followRecyclerView.setNestedScrollingEnabled(false);
        followRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Later code only clears and refills followList, never reassigns it, and each refill is
        // followed by notifyDataSetChanged.
        followAdapter = new RecommendAnchorAdapter(R.layout.recycle_anchor_recommend, followList);
        followRecyclerView.setAdapter(followAdapter);

        //推荐
        recommendList = new ArrayList<>();
        recommendRecyclerView.setHasFixedSize(true);
        recommendRecyclerView.setNestedScrollingEnabled(false);
        // This is a two-column grid. adjustRecommendListHeight relies on two items per row.
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recommendAdapter = new AnchorBackgroundAdapter(R.layout.recycle_recommend, recommendList);
        recommendRecyclerView.setAdapter(recommendAdapter);

        //打开或者收起的点击
        followButtonLayout.setOnClickListener(this);

        //关注列表点击
        followAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position is checked against the list size before get, so an out-of-range
            // position does nothing.
            if (followList.size() > position) {
                RecommendAnchorInfo info = followList.get(position);
                //埋点： 滑动查看直播间 -- 关注列表点击
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("RoomSwipeLeft")
                        .withPage("MyFollowing")
                        .withAction("Room")
                        .withType(EventType.Click)
                        .withParam("roomId", activity.getRoomId())//从哪个直播间点击进入
                        .withParam("toRoomId", info.getRoomid())//进入哪个直播间
                        .withParam("cal_rank", position)
                        .build());

                enterRoom(info, view);
            }
        });

        //推荐列表点击
        recommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (recommendList.size() > position) {
                RecommendAnchorInfo info = recommendList.get(position);
                //埋点： 滑动查看直播间 -- 假定房间点击
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("RoomSwipeLeft")
                        .withPage("AssumeRoom")
                        .withAction("Room")
                        .withType(EventType.Click)
                        .withParam("roomId", activity.getRoomId())
                        .withParam("toRoomId", info.getRoomid())
                        .withParam("titleName", recommendName)
                        .withParam("cal_rank", position)
                        .build());

                enterRoom(info, view);
            }
        });

        //游客登录
        if (LoginPrefs.isVisitorLogin()) {
            View coverView = findViewById(R.id.v_cover);
            coverView.setVisibility(VISIBLE);
            coverView.setOnClickListener(this::onCoverClicked);
        }

        //获取推荐列表数据
        getSlideRecommendAnchor();
    }

    /**
     * This passes null to the external listener, unlike the other paths, which pass the clicked
     * view.
     */
    private void onCoverClicked(View view) {
        if (clickListener != null) {
            clickListener.onClick(null);
        }
        //开始登录页面
        LoginListDialogActivity.start(activity, activity.getRoomId());
    }


    /**
     * Three outcomes: the current room only shows a toast; the viewer's own room shows a toast
     * unless its live status is 1; any other room notifies the listener and then launches the
     * pull-stream room.
     */
    private void enterRoom(RecommendAnchorInfo info, View view) {
        //房间ID
        int roomId = info.getRoomid();
        //已在当前直播间
        if ((roomId == currentRoomId)) {
            Utils.showToast(R.string.already_in_the_current_room);
            return;
        }
        //主播show id
        String showid = info.getShowid();
        //是否在直播
        int liveStatus = info.getLiveStatus();

        //判断是否是自己的直播间
        if ((ownShowId + "").equals(showid)) {
            if (liveStatus != 1) {
                Toast.makeText(activity.getApplicationContext(), "未开播期间，无法进入自己的直播间哦~", Toast.LENGTH_LONG).show();
            } else {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                RoomLauncher.enterPullStreamRoom(activity, roomId);
            }
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        RoomLauncher.enterPullStreamRoom(activity, roomId);
    }

    /**
     * 显示推荐列表数据
     */
    private void showRecommendAnchors(String title, ArrayList<RecommendAnchorInfo> list) {
        //数据为空，隐藏控件
        if (list == null || list.size() == 0) {
            // An empty or null list hides only the title. recommendList and the grid keep whatever
            // they showed before.
            recommendTitleText.setVisibility(GONE);
        } else {
            //有数据，展示控件
            recommendTitleText.setText(TextUtils.isEmpty(title) ? ShowSelfApp.getAppString(R.string.recommendation_for_you) : title);
            recommendTitleText.setVisibility(VISIBLE);
            recommendList.clear();
            recommendList.addAll(list);
            adjustRecommendListHeight();
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示关注列表数据
     */
    private void showFollowAnchors(ArrayList<RecommendAnchorInfo> list) {
        // The count text is filled even for a null list, showing 0, before the branch below hides
        // it.
        followNumberText.setText(String.format(activity.getString(R.string.own_follow_anchor_number) + "", (list == null ? 0 : list.size()) + ""));
        if (list == null || list.size() == 0) {
            //隐藏
            followNumberText.setVisibility(GONE);
            followButtonLayout.setVisibility(GONE);
        } else {
            //小于等于5
            if (list.size() <= 5) {
                //按实际展示展示展示个数
                followNumberText.setVisibility(VISIBLE);
                followButtonLayout.setVisibility(GONE);
                followList.clear();
                followList.addAll(list);
            } else {
                //大于5 默认展示前五个
                followNumberText.setVisibility(VISIBLE);
                followButtonLayout.setVisibility(VISIBLE);
                followCollapsedList = new ArrayList<>();
                followAllList = new ArrayList<>();
                // The first five rooms form the collapsed list, and followAllList keeps every
                // room. The toggle in onClick reads both lists, and its button is made visible
                // only in this branch.
                for (int i = 0; i < 5; i++) {
                    followCollapsedList.add(list.get(i));
                }

                followAllList.addAll(list);
                followList.clear();
                followList.addAll(followCollapsedList);
                adjustFollowListHeight();
            }
            //刷新数据
            followAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 调整我关注列表的高度
     */
    private void adjustFollowListHeight() {
        // The height is the item height plus its top margin, times the item count. For example,
        // 60px plus 8px with five items gives 340px, which fits the list in full because nested
        // scrolling is off.
        int itemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.room_user_follow_item_height_width)
                + activity.getResources().getDimensionPixelOffset(R.dimen.room_user_follow_item_margin_top);
        LinearLayout.LayoutParams followParams = (LinearLayout.LayoutParams) followRecyclerView.getLayoutParams();
        followParams.height = itemHeight * followList.size();
        followRecyclerView.setLayoutParams(followParams);
    }

    /**
     * 调整推荐列表的高度，两列布局
     */
    private void adjustRecommendListHeight() {
        int itemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.room_recommend_item_height)
                + activity.getResources().getDimensionPixelOffset(R.dimen.room_recommend_item_margin_top);
        LinearLayout.LayoutParams followParams = (LinearLayout.LayoutParams) recommendRecyclerView.getLayoutParams();
        // The row count is the item count divided by two, rounded up: 5 items give 3 rows and 4
        // items give 2 rows.
        followParams.height = itemHeight * (((recommendList.size() + 1) / 2));
        recommendRecyclerView.setLayoutParams(followParams);
    }

    /**
     * 获取主播推荐列表
     */
    private void getSlideRecommendAnchor() {
        RequestParams params = new RequestParams();
        HashMap<Object, Object> map = new HashMap<>();
        // The app's version name is sent as a query parameter.
        map.put("version", Tracker.getPackageInfo((Context) activity).versionName);//版本号
        String url = ServerApi.getInstance().buildUrlWithQuery("v2/homepage/getLeftSlideData", map);
        SlideRecommendAnchorParser parser = new SlideRecommendAnchorParser();
        HttpRequest request = new HttpRequest(url, params, parser, activity.getApplicationContext());
        request.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(final HttpRequest request, Object object) {
                // The parser's result map is read here. A null result leaves the panel unchanged.
                HashMap<?, ?> resultMap = (HashMap<?, ?>) object;
                if (resultMap != null) {
                    int status = (int) resultMap.get(ApiConfig.statusCodeKey);
                    String message = (String) resultMap.get(ApiConfig.messageKey);
                    // A status equal to channelFlag is the success path. Any other status shows
                    // the server message as a toast.
                    if (status == ApiConfig.channelFlag) {
                        //轮播图数据
                        ArrayList posterList = (ArrayList) resultMap.get("posterList");
                        //宝箱数据
                        ArrayList chestBoxList = (ArrayList) resultMap.get("boxList");
                        boolean posterResult = posterView.setPosters(posterList);
                        boolean chestBoxResult = chestBoxView.updateItems(chestBoxList);
                        // The divider is hidden only when both the poster and chest box setters
                        // return true. Both setters already ran on the lines above.
                        if (posterResult & chestBoxResult) {
                            dividerLine.setVisibility(GONE);
                        } else {
                            dividerLine.setVisibility(VISIBLE);
                        }

                        //我的关注列表
                        ArrayList<RecommendAnchorInfo> myFollowList = (ArrayList<RecommendAnchorInfo>) resultMap.get("followRooms");
                        showFollowAnchors(myFollowList);

                        recommendName = (String) resultMap.get("recommendName");
                        //推荐列表
                        ArrayList<RecommendAnchorInfo> recommendList = (ArrayList<RecommendAnchorInfo>) resultMap.get("recommendRooms");
                        showRecommendAnchors(recommendName, recommendList);
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The current button text decides the direction. If it reads as the open string, the full
        // list is shown and the text switches to close; otherwise the view goes back to the first
        // five.
        if (view.getId() == R.id.ll_user_follow_button) {
            //关注的点击
            if (activity.getString(R.string.user_follow_open).equals(openCloseText.getText().toString())) {
                openCloseText.setText(R.string.user_follow_close);
                openCloseIcon.setImageResource(R.drawable.recommend_view_close);
                followList.clear();
                followList.addAll(followAllList);
            } else {
                openCloseText.setText(R.string.user_follow_open);
                openCloseIcon.setImageResource(R.drawable.recommend_view_open);
                followList.clear();
                followList.addAll(followCollapsedList);
            }
            followAdapter.notifyDataSetChanged();
            // The height is recomputed after each toggle because the item count changed.
            adjustFollowListHeight();
        }else{
            //宝箱和轮播图的点击
            String deeplink = (String) view.getTag();
            try {
                //1.创建跳转Intent
                Intent intent = UrlIntentRouter.createIntent(deeplink, activity);
                //2.如果创建出来的Intent不为空 跳转
                if (intent != null) {
                    // Webview deeplinks are shown in-room through showPoster with the intent's url
                    // extra. Every other link is dispatched as a normal intent.
                    if (!TextUtils.isEmpty(deeplink) && deeplink.startsWith("showself://" + "webview")) {
                        activity.showPoster(intent.getStringExtra("url"));
                    } else {
                        UrlIntentRouter.dispatchIntent(activity, intent);
                    }
                    // The listener is notified only when an intent was created.
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            } catch (Exception e) {
                // Any exception from routing is printed and swallowed, so a bad link leaves the
                // panel open.
                e.printStackTrace();
            }
        }

    }
}
