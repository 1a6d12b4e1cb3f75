/*
 * Shows the category room hall: a poster area and a list of room themes, where the last theme
 * grows as more rooms load. A pull-down refresh or the fragment becoming visible sends request
 * 20017 for the theme list, and reaching the list end sends request 20018 for more rooms of the
 * last theme. Both go through the activity's task queue with the shared handler. Their replies
 * land in handleResult, which updates themeInfos, startIndex and hasMore, refreshes the adapter
 * and sends analytics events. EventBus messages and touch events pause and resume the poster, and
 * the selected poster color sets the header and category background.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.adapter.RoomThemeListAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.event.TaggedValue;
import com.alsania.domain.event.TypedArgs;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.hall.CategoryRoomListView;
import com.alsania.view.hall.HallHeader;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRoomFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

	private BaseActivity activity;
	private Context appContext;
    /**
     * Number of rooms already held for the last theme, sent as startindex; set to 0 before each
     * theme-list request and to the last theme's room count after each reply.
     */
    private int startIndex = 0;
    private HashMap<String, String> contextMap;
	private CategoryRoomListView roomListView;
	private PullToRefreshView refreshView;
	private View footerView;
	private LoadingMoreView loadingMoreView;
	private LinkedList<ShowRoomThemeInfo> themeInfos = new LinkedList<ShowRoomThemeInfo>();
	private RoomThemeListAdapter themeAdapter;
	/**
	 * Starts false, so loadMoreRooms, which reads the last theme, can run only after a non-empty
	 * theme-list reply has set it to true.
	 */
	private boolean hasMore = false;
	private boolean loading = false;
	private boolean userVisible;
	/**
	 * Time of the last theme-list request in milliseconds, compared in onResume against a
	 * ten-minute window.
	 */
	private long lastRefreshTime;
	private View whiteBg;
	private RelativeLayout categoryLayout;

	/**
	 * Does nothing while another request is in flight; handleResult clears the loading flag when
	 * any reply arrives. The refresh type goes with the request and is read back from the reply to
	 * pick the analytics event.
	 */
	private void requestThemeList(String refreshType) {
		if (!loading) {
			loading = true;
			loadingMoreView.setState(0);
			lastRefreshTime = System.currentTimeMillis();
			HashMap<Object, Object> extraInfo = new HashMap<Object, Object>();
			extraInfo.put("startindex", startIndex);
			extraInfo.put("recordnum", 20);
			extraInfo.put("tag_id", 1);
			extraInfo.put("refresh_type", refreshType);
			ServiceTask task = new ServiceTask(20017,
				extraInfo);
			getBaseActivity().addTask(task, getBaseActivity(), handler);
		}
	}

	/**
	 * Collects the room ids of every theme, in order, into one JSON array; an unknown refresh type
	 * sends no event at all.
	 */
	private void reportRoomList(String refreshType, LinkedList<ShowRoomThemeInfo> themeList) {
		EventType eventType = null;
		if ("enter_refresh".equals(refreshType)) {
			eventType = EventType.View;
		} else if ("dropdown_refresh".equals(refreshType)) {
			eventType = EventType.FlipDown;
		} else if ("pull_up_loading".equals(refreshType)) {
			eventType = EventType.FlipUp;
		}
		if (eventType == null) {
			return;
		}

		JSONArray array = new JSONArray();
		if (themeList != null && themeList.size() > 0) {
			for (int i=0; i<themeList.size(); i++) {
				ArrayList<ShowRoomInfo> themeRooms = themeList.get(i).roominfolist;
				if (themeRooms != null && themeRooms.size() > 0) {
					for (int j=0; j<themeRooms.size(); j++) {
						array.put(themeRooms.get(j).roomid);
					}
				}
			}
		}

		Tracker.getInstance().track(EventBuilder.create()
				.withCategory("Navigation")
				.withPage("Tabs")
				.withAction("RoomList")
				.withType(eventType)
				.withParam("tabName", "1")
				.withParam("rooms", array.toString())
				.build());
	}

	/**
	 * Always tracks a FlipUp event, since it reports pages of rooms fetched by loadMoreRooms.
	 */
	private void reportRoomListStat(ArrayList<ShowRoomInfo> rooms) {
		JSONArray array = new JSONArray();
		if (rooms != null && rooms.size() > 0) {
			for (int i=0; i<rooms.size(); i++) {
				array.put(rooms.get(i).roomid);
			}
		}
		Tracker.getInstance().track(EventBuilder.create()
				.withCategory("Navigation")
				.withPage("Tabs")
				.withAction("RoomList")
				.withType(EventType.FlipUp)
				.withParam("tabName", "1")
				.withParam("rooms", array.toString())
				.build());
	}

    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			// onDestroy sets handler to null, so replies delivered afterwards are dropped here
			// instead of touching destroyed views.
			if (handler == null) {
				return;
			}
			try {
				handleResult(message.what, message.obj, message.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

    };

	private void handleResult(Object... args) {
		// These two steps run for every reply, including one with a null map, so the refresh
		// header and the loading flag never stay set.
		refreshView.onHeaderRefreshComplete();
		loading = false;
		int requestId = (Integer) args[0];
		HashMap<String, Object> resp = (HashMap<String, Object>) args[1];
        int errorCode;
        String errorMsg;
		if (resp == null) {
			Utils.dismissProgressDialog(getActivity());
			return;
		}

		errorCode = (Integer) resp.get(ApiConfig.statusCodeKey);
		errorMsg = (String) resp.get(ApiConfig.messageKey);

		switch (requestId) {
			case 20017:
				if (errorCode == 0) {
					LinkedList<ShowRoomThemeInfo> themeInfos = (LinkedList<ShowRoomThemeInfo>) resp.get("themelist");
					contextMap = (HashMap<String, String>) resp.get("contextMap");
					JSONArray posterData = (JSONArray) resp.get("poster");
					// Poster data and the context map are applied on every successful reply, even
					// when the theme list itself is empty.
					roomListView.setData(posterData, contextMap);
					// Subscribers receive a TypedArgs with 3 and whether the reply carried any
					// posters.
					EventBus.getDefault().post(new TypedArgs(3, posterData != null && posterData.length() > 0));
					if (themeInfos != null && !themeInfos.isEmpty()) {
						String refreshType = (String) resp.get("refresh_type");
						reportRoomList(refreshType, themeInfos);
						ShowRoomThemeInfo info;
						// A non-empty reply replaces the themes completely; an empty or missing
						// list keeps the previous themes and leaves hasMore unchanged.
						this.themeInfos.clear();
						this.themeInfos.addAll(themeInfos);
						info = this.themeInfos.get(this.themeInfos.size() - 1);
						// Paging continues within the last theme only. Example: if the last theme
						// arrives with 8 rooms, startIndex becomes 8 and the next 20018 request
						// starts there.
						startIndex = info.roominfolist.size();
						hasMore = true;
						loadingMoreView.setState(0);
					}

					// posters2 is read, but the adapter shows the stored posters
					JSONArray banners = (JSONArray) resp.get("posters2");
					// Posters come from the stored configuration string; when it fails to parse,
					// loadPosters returns null and the adapter keeps whatever posters it had.
					JSONArray posters = loadPosters();
					if (posters != null) {
						themeAdapter.setPosters(posters);
						themeAdapter.setPosterClickListener(posterClickListener);
					}
					themeAdapter.setThemeInfos(this.themeInfos);
					themeAdapter.notifyDataSetChanged();
					Utils.dismissProgressDialog(getActivity());
				} else {
					Utils.showToast(getActivity(), errorMsg);
					Utils.dismissProgressDialog(getActivity());
				}
				break;
			case 20018:
				if (errorCode == 0) {
					ArrayList<ShowRoomInfo> roominfos = (ArrayList<ShowRoomInfo>) resp.get("entities");
					reportRoomListStat(roominfos);
					ShowRoomThemeInfo info;
					if (roominfos != null && !roominfos.isEmpty()) {
						// A page shorter than 20 ends paging. Example: with startIndex 20, a reply
						// of 7 rooms brings the last theme to 27 rooms, sets startIndex to 27 and
						// puts the footer in state 3.
						if (roominfos.size() < 20)
							hasMore = false;
						else
							hasMore = true;
						info = this.themeInfos.get(this.themeInfos.size() - 1);
						// Appends to the same theme object held in themeInfos, so the adapter
						// shows the new rooms after notifyDataSetChanged.
						info.roominfolist.addAll(roominfos);
						startIndex = info.roominfolist.size();
					} else {
						hasMore = false;
					}
					if (hasMore)
						loadingMoreView.setState(0);
					else
						loadingMoreView.setState(3);
					themeAdapter.setThemeInfos(this.themeInfos);
					themeAdapter.notifyDataSetChanged();
					Utils.dismissProgressDialog(getActivity());
				} else {
					Utils.showToast(getActivity(), errorMsg);
					Utils.dismissProgressDialog(getActivity());
				}
				break;
			default:
                Utils.dismissProgressDialog(getActivity());
			break;
		}
	}

    public static CategoryRoomFragment newInstance(int tabIndex) {
        CategoryRoomFragment fragment = new CategoryRoomFragment();
        Bundle args = new Bundle();
        args.putInt("showLiveStatus", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryRoomFragment() {

    }

    private View.OnClickListener posterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the debouncer's acquire() returns true, the click is ignored.
            if (Debouncer.forKey(0).acquire()) {
                return;
            }
            // Each poster view carries its JSONObject as its tag; its "action" string is both
            // tracked and routed to an intent.
            JSONObject href = (JSONObject) v.getTag();
            Intent intent = null;
            try {
                // Stops here when needLogin reports that a login is required.
                if (LoginListDialogActivity.needLogin(getActivity())) {
                    return;
                }
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("Banner")
                        .withPage("Home")
                        .withAction("Poster")
                        .withParam("url", href.optString("action"))
                        .withType(EventType.Click)
                        .build());
                intent = UrlIntentRouter.createIntentWithShare(href.optString("action"), getActivity().getApplicationContext(), true);
                // The context map from the last theme-list reply goes to the opened screen only
                // when it has entries.
                if (contextMap != null && contextMap.size() > 0) {
                    intent.putExtra("contextMap", contextMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // intent stays null if anything in the try block throws, and then nothing is
            // dispatched.
            if (intent != null) {
                UrlIntentRouter.dispatchIntent(appContext, intent);
            }
        }
    };

	@Override
	public void refreshData() {
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_category_room, null);
	}

	@Override
	protected void initViews() {
		activity = (BaseActivity) getActivity();
		appContext = activity.getApplicationContext();
		whiteBg = findViewById(R.id.v_white_bg);
		// The white background is 42 dp, converted to pixels, plus the status bar height, so it
		// covers the status bar and a 42 dp bar below it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(appContext, 42.0F) + StatusBarUtils.getStatusBarHeight());
		whiteBg.setLayoutParams(params);
        categoryLayout = (RelativeLayout) findViewById(R.id.rl_category);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		roomListView = (CategoryRoomListView) findViewById(R.id.lv_store_content_cr);
		loadingMoreView = new LoadingMoreView(getActivity());
		footerView = loadingMoreView.createView();
		Bundle bundle = getArguments();
		themeAdapter = new RoomThemeListAdapter(getActivity(), bundle.getInt("showLiveStatus"));
		roomListView.setUp(footerView, themeAdapter, whiteBg, new CategoryRoomListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Keeps one request in flight and stops paging after a short page; hasMore being
                // true also means themeInfos is not empty.
                if (hasMore && !loading) {
                    loadMoreRooms();
                }
            }
        });
        roomListView.setOnPosterScrollListener(new HallHeader.PosterSelectListener() {
            @Override
            public void onPosterSelected(int posterColor) {
                updateHeaderColor(posterColor);
            }
        });
		refreshView.setHeaderTextColor(R.color.hall_refresh_text_color);
		refreshView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// pause the poster while touching, resume it on release
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (!loading) {
							roomListView.resumePoster();
						}
						break;
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						roomListView.pausePoster();
						break;
					default:
						break;
				}
				// Returning false leaves the touch to the refresh view, so pulling still works
				// while the poster is paused.
				return false;
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		// setUserVisibleHint may run before the views exist, when refreshView is still null and it
		// cannot start the refresh header; in that case the first request is sent here.
		if (userVisible) {
			startIndex = 0;
			refreshRoomList();
			requestThemeList("enter_refresh");
		}
	}

    private void updateHeaderColor(int bgColor) {
        // On a white poster the gray text color keeps the refresh text readable; any other color
        // uses the default text color.
        if (bgColor == Color.WHITE) {
            refreshView.setHeaderTextColor(R.color.hall_refresh_text_color_gray);
        } else {
            refreshView.setHeaderTextColor(R.color.hall_refresh_text_color);
        }
        categoryLayout.setBackgroundColor(bgColor);
        refreshView.setHeaderBgColor(bgColor);
    }

	private void refreshRoomList() {
		if (roomListView != null) {
			roomListView.updateTopBarAlpha();
		}
	}

    private void loadMoreRooms() {
        if (!loading) {
            loading = true;
            loadingMoreView.setState(1);
            HashMap<Object, Object> extraInfo = new HashMap<Object, Object>();
            ShowRoomThemeInfo info;
            info = themeInfos.get(themeInfos.size() - 1);
            extraInfo.put("theme_id", info.theme_id);
            extraInfo.put("startindex", startIndex);
            extraInfo.put("recordnum", 20);
            ServiceTask task = new ServiceTask(20018, extraInfo);
            getBaseActivity().addTask(task, getBaseActivity(), handler);
        }
    }

    private JSONArray loadPosters() {
        String backup = ResourceConfig.getHomepageMiddlePosters();
        try {
            JSONArray posters = new JSONArray(backup);
            return posters;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Runs on the main thread, as the annotation requests, so it can touch views directly. For the
	 * poster message, true pauses the poster and false resumes it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(TaggedValue msg) {
		switch (msg.getName()) {
			case "CATEGORY_UPDATE_STATUSBAR_COLOR":
				refreshRoomList();
				break;
			case "CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER":
				boolean isPosterVisible = (Boolean) msg.getValue();
				if (isPosterVisible) {
					roomListView.pausePoster();
				} else {
					roomListView.resumePoster();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events arrive only during the
		// fragment's lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
        handler = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		refreshRoomList();
		requestThemeList("dropdown_refresh");
	}

	@Override
	public void onPause() {
		roomListView.pausePoster();
		super.onPause();
	}

	@Override
	public void onResume() {
		roomListView.resumePoster();
		super.onResume();
		// 10 * 60 * 1000 is 600,000 ms. When that long has passed since the last theme request, or
		// a login is pending, the pending-login flag is cleared.
		if (System.currentTimeMillis() - lastRefreshTime >= 10 * 60 * 1000 || ShowSelfApp.isLoginPending()) {
			ShowSelfApp.setLoginPending(false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		userVisible = isVisibleToUser;
		if (isVisibleToUser && refreshView != null) {
			// Only once the views exist; each time the page becomes visible, the refresh header is
			// started.
			refreshView.startHeaderRefresh();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
