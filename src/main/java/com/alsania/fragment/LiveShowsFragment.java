/*
 * Shows live rooms as tabs over a ViewPager, with one page per RoomTag. initViews copies the tags
 * from the arguments and sends a room-list request; its reply comes back through a weakly held
 * Handler to onRequestResult, which builds the adapter, links the tab strip and finds
 * categoryIndex. After that, the header's colours, search icon and white backdrop are restyled
 * from three sources: EventBus TypedArgs messages, page swipes and page selection. All of them
 * read the shared fields currentPage, categoryIndex and statusBarEnabled.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RoomTag;
import com.alsania.domain.event.TaggedValue;
import com.alsania.domain.event.TypedArgs;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.fragment.CategoryRoomFragment;
import com.alsania.show.fragment.RoomTagFragment;
import com.alsania.show.fragment.SearchRoomFragment;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.AppUtils;
import com.alsania.utils.ColorUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.hall.CategoryRoomListView;
import com.alsania.view.hall.PagerSlidTab;
import com.alsania.utils.Debouncer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveShowsFragment extends BaseFragment implements OnClickListener {
	/**
	 * Created in onCreate and passed to every room-list request, so replies are delivered on the
	 * thread that created it.
	 */
	private ResultHandler handler;
	private ImageView searchIcon;
	private Activity activity;
	/**
	 * Replaced as a whole by a successful reply; the null checks further down allow for the
	 * reply's list being null.
	 */
	private ArrayList<RoomTag> roomTags = new ArrayList<RoomTag>();
	private PagerSlidTab slidingTab;
	private ViewPager pager;
	private TextView retryView;
	private PageChangeListener pageListener;
	private View emptyView;
	private RelativeLayout emptyLayout;
	private View whiteBg;
	private View statusView;
	/**
	 * Set only by onPageSelected; it starts at 0 because the pager opens on its first page.
	 */
	private int currentPage = 0;
    /**
     * Stays -1 while no tag has id 1, so the category-only branches never match.
     */
    private int categoryIndex = -1;
	/**
	 * Changed only by TypedArgs code 3; while false, the category page gets the plain dark header.
	 */
	private boolean statusBarEnabled = true;

	/**
	 * The list is stored under "tag" and cloned back out of the arguments in initViews.
	 */
	public static LiveShowsFragment newInstance(ArrayList<RoomTag> tags) {
		LiveShowsFragment f = new LiveShowsFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", tags);
        f.setArguments(args);
        return f;
	}

	/**
	 * A null reply is ignored. On a failure code, the empty layout and retry button are shown, but
	 * the adapter is still rebuilt from the tags already held.
	 */
	private void onRequestResult(HashMap<Object, Object> data) {
		if (data != null) {
			int code = (Integer) data.get(ApiConfig.statusCodeKey);
			String msg = (String) data.get(ApiConfig.messageKey);
			if (code == ApiConfig.channelFlag) {
				roomTags = (ArrayList<RoomTag>) data.get("tag");

				emptyView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				retryView.setVisibility(View.VISIBLE);
			}
			// In interact mode only the first tag with id 6 is renamed; break stops the search
			// there.
			if (roomTags != null && AppUtils.isInteractMode()) {
				for (int i = 0; i < roomTags.size(); i++) {
					if (roomTags.get(i).getId() == 6) {
						roomTags.get(i).setName("互动");
						break;
					}
				}
			}
			RoomTagPagerAdapter adapter = new RoomTagPagerAdapter(
					getChildFragmentManager(), roomTags);
			pager.setAdapter(adapter);
			// ViewPager raises limits below 1 to 1, so one neighbour on each side is still kept.
			pager.setOffscreenPageLimit(0);

			// Converts 4dp to pixels; for example, density 2.0 gives an 8px gap between pages.
			final int pageMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
			pager.setPageMargin(pageMargin);
			pager.addOnPageChangeListener(pageListener);
			slidingTab.setViewPager(pager, roomTags);
            // The last tag with id 1 wins; for example, ids [3, 1, 6] set categoryIndex to 1.
            if (roomTags != null && roomTags.size() > 0)
                for (int i = 0; i < roomTags.size(); i++) {
                    if (roomTags.get(i).getId() == 1)
                        categoryIndex = i;
                }

            // The pager opens on page 0, so the header starts white only when the category page is
            // first; otherwise it starts in the grey and dark style.
            if (categoryIndex == 0) {
                applyHeaderStyle(R.color.WhiteColor, R.color.WhiteColor, R.drawable.hall_search_white, true, 1);
            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), statusView, R.color.transparent, true);
                slidingTab.setTextColor(getResources().getColor(R.color.hall_header_text_grey));
                slidingTab.setSelectTextColor(getResources().getColor(R.color.color_light_black));
                slidingTab.setLightStyle(false, 1);
            }
		}
	}

	/**
	 * Holds the fragment weakly, so a reply that arrives after the fragment is collected is
	 * dropped instead of keeping it alive.
	 */
	private static class ResultHandler extends Handler {

		private WeakReference<LiveShowsFragment> activityRef;

		ResultHandler(WeakReference<LiveShowsFragment> pagerActivity) {
			activityRef = pagerActivity;
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() == null) {
				return;
			}

			// msg.obj is expected to be the reply map that onRequestResult reads.
			activityRef.get().onRequestResult(
					(HashMap<Object, Object>) msg.obj);
		}
	}

	@Override
	public void refreshData() {

	}

	/**
	 * Compares id against each tag id turned to text, and acts only on the first match. The page
	 * switch is posted to the handler so it runs after the work now in progress. An unknown id, or
	 * a null handler, leaves the page unchanged.
	 */
	public void selectTag(final String id) {
		if (roomTags == null || pager == null) {
			return;
		}
		for (int i = 0; i < roomTags.size(); ++i) {
			if (id.equals(roomTags.get(i).getId() + "")) {
				if (handler != null) {
					final int position = i;
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							pager.setCurrentItem(position);
							slidingTab.selectTab(position);							
						}
					});
				}
				return;
			}
		}
	}

	@Override
	protected View createView() {
		View view = View.inflate(getActivity(), R.layout.roomslist_layout, null);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		// The cast requires the host to be HomeActivity; any other host throws ClassCastException.
		activity = (HomeActivity) getBaseActivity();
		searchIcon = (ImageView) findViewById(R.id.iv_search);
		emptyView = findViewById(R.id.v_room_list_empty);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_room_list_empty);
		whiteBg = findViewById(R.id.v_white_bg);
		statusView = findViewById(R.id.v_room_list_status);
		slidingTab = (PagerSlidTab) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		retryView = (TextView) findViewById(R.id.tv_retry);
		searchIcon.setOnClickListener(this);
		retryView.setOnClickListener(this);
		findViewById(R.id.v_room_list_search).setOnClickListener(this);
		findViewById(R.id.rl_room_list_search).setOnClickListener(this);

		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.rl_room_list_top);
		// The top bar is the status bar height plus 38dp; for example, 24px + 76px at density 2
		// gives 100px.
		int height = StatusBarUtils.getStatusBarHeight() + DensityUtils.dp2px(getContext(), 38);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		topLayout.setLayoutParams(params);

		// The status view is sized to exactly the status bar height, so the colour set on it
		// covers only that strip.
		RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight());
		statusView.setLayoutParams(addParams);
		pageListener = new PageChangeListener();
		@SuppressWarnings("unchecked")
		ArrayList<RoomTag> tags = (ArrayList<RoomTag>) getArguments()
				.getSerializable("tag");
		if (tags != null) {
			// ArrayList.clone is shallow: the list is copied, but the RoomTag objects are shared
			// with the arguments.
			roomTags = (ArrayList<RoomTag>) tags.clone();
		}
		slidingTab.setDefaultTextPadding(
				DensityUtils.dp2px(activity, 10));

		// Until the reply arrives the pager has no adapter, so no pages are shown.
		requestRoomList();
	}

	public void requestRoomList() {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		// The same request code is what onDestroy clears from the handler's queue.
		ServiceTask task = new ServiceTask(200030, data);
		getBaseActivity().addTask(task, getBaseActivity(), handler);
	}

	/**
	 * Runs on the main thread. For code 1, args are [select colour, title colour, light flag,
	 * percent]; for code 0, args[0] is the search icon background; for code 3, args[0] is the
	 * status bar flag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(TypedArgs args) {
		Integer headerBgResId;
		Integer selectColorId;
		boolean selectState;
		float percent;
		switch (args.code) {
			case 1:
				// Scroll-driven styling applies only while the category page is the selected page.
				if (currentPage != categoryIndex) return;
				int titleColorId = (int) args.args[1];
				selectColorId = (int) args.args[0];
				selectState = (boolean) args.args[2];
				percent = (float) args.args[3];
				slidingTab.setTextColor(titleColorId);
				slidingTab.setSelectTextColor(selectColorId);
				slidingTab.setLightStyle(selectState, percent);
				if (selectState) {
					StatusBarUtils.setStatusBarColor(getActivity(), statusView, R.color.transparent, true);
				} else {
					StatusBarUtils.setStatusBarColor(getActivity(), statusView, R.color.transparent, true);
				}
				break;
			case 0:
				if (currentPage != categoryIndex) return;
				headerBgResId = (int) args.args[0];
				searchIcon.setBackgroundResource(headerBgResId);
				break;
			case 2:
				// On the category page with the status bar enabled, a TaggedValue is broadcast so
				// other subscribers can update; any other page gets the dark header.
				if (currentPage == categoryIndex && statusBarEnabled) {
                    EventBus.getDefault().post(new TaggedValue("CATEGORY_UPDATE_STATUSBAR_COLOR", true));
                    StatusBarUtils.setStatusBarColor(getActivity(), statusView, R.color.transparent, true);
				} else {
					resetHeaderStyle();
					StatusBarUtils.setStatusBarColor(getActivity(), statusView, R.color.transparent, true);
				}
				break;
			case 3:
				statusBarEnabled = (boolean) args.args[0];
				break;
		}
	}

    /**
     * Restores the dark header: grey tab text, dark selected text, full-strength dark style and
     * the black search icon.
     */
    private void resetHeaderStyle() {
        slidingTab.setTextColor(getResources().getColor(R.color.hall_header_text_grey));
        slidingTab.setSelectTextColor(getResources().getColor(R.color.color_light_black));
        slidingTab.setLightStyle(false, 1);
        searchIcon.setBackgroundResource(R.drawable.hall_search_black);
    }

    /**
     * Takes resource ids and resolves them through getColor. The second id sets the indicator
     * colour, not the selected text colour.
     */
    private void applyHeaderStyle(int titleColorId, int selectColorId, int headerBgResId, boolean selectState, float percent) {
        slidingTab.setTextColor(getResources().getColor(titleColorId));
        slidingTab.setIndicatorColor(getResources().getColor(selectColorId),
                17);
        slidingTab.setLightStyle(selectState, percent);
        searchIcon.setBackgroundResource(headerBgResId);
	}

	/**
	 * Tag id 1 gets a CategoryRoomFragment and every other tag gets a RoomTagFragment for its id.
	 * FragmentPagerAdapter names its fragments by getItemId, so a rebuilt adapter reuses the
	 * existing fragment for the same tag id.
	 */
	public class RoomTagPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<RoomTag> roomTags = new ArrayList<RoomTag>();

		public RoomTagPagerAdapter(FragmentManager fm, ArrayList<RoomTag> tags) {
			super(fm);
			roomTags = tags;
		}

		@Override
		public Fragment getItem(int position) {
			if (roomTags.get(position).getId() == 1){
				return CategoryRoomFragment.newInstance(roomTags.get(position).getShowLiveStatus());
			}else{
				return RoomTagFragment.newInstance(
						roomTags.get(position).getId(),
						roomTags.get(position).getShowLiveStatus());
			}
		}

		@Override
		public int getCount() {
			return roomTags.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return roomTags.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
		    if (roomTags != null && roomTags.size() > position)
		         return roomTags.get(position).getId();
		    // A position past the end of the list maps to 0.
		    return 0;
		 }
	}

	/**
	 * screenWidth is read once, when the listener is built in initViews.
	 */
	private class PageChangeListener implements OnPageChangeListener {
		private int screenWidth = 0;

		PageChangeListener() {
			screenWidth = Utils.getScreenWidth();
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a swipe, position is the left page of the two on screen.
			boolean cityFragmentVisible = (position == categoryIndex);
			LayoutParams params = (LayoutParams) whiteBg.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			}
			// The backdrop is already full width away from the category page, so restyling again
			// would change nothing.
			if (params.width == screenWidth && !cityFragmentVisible) {
				// nothing to do.
				return;
			}
			// Swiping between the category page and the page just before it hides the backdrop and
			// keeps the dark header.
			if (position + 1 == categoryIndex) {
				params.width = 0;
				resetHeaderStyle();
			} else {
				// On the category page the right-aligned white strip grows with the next page; for
				// example, a 300px swipe gives a 300px strip.
				params.width = cityFragmentVisible ? positionOffsetPixels : screenWidth;
			}
			params.height = LayoutParams.MATCH_PARENT;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			whiteBg.setLayoutParams(params);
			whiteBg.setBackgroundColor(getResources().getColor(R.color.WhiteColor));

			if (!cityFragmentVisible || !statusBarEnabled) {
				resetHeaderStyle();
				StatusBarUtils.setStatusBarColor(getActivity(), statusView, R.color.transparent, true);
				return;
			}

			// Looked up by id each time; the category list may not be built yet, in which case
			// nothing changes.
			CategoryRoomListView categoryRoomListView = (CategoryRoomListView) findViewById(R.id.lv_store_content_cr);
			if (null == categoryRoomListView)
				return;
			float percent = categoryRoomListView.getPercent();
			// A NaN percent would spread into the colour blends, so the frame is skipped.
			if (Float.valueOf(percent).isNaN()) {
				return;
			}
			// header colours follow the list's scroll percent, then blend towards the dark style while paging away
			int blendColorId = ColorUtils.blendColor(getResources().getColor(R.color.WhiteColor),
					getResources().getColor(R.color.color_light_black), percent);
			int blendColorId2 = ColorUtils.blendColor(getResources().getColor(R.color.WhiteColor),
					getResources().getColor(R.color.hall_header_text_grey), percent);
			int selectColorId = getResources().getColor(R.color.color_light_black);
			int titleColorId = getResources().getColor(R.color.hall_header_text_grey);
			// Two-stage blend. First, percent moves from white toward the dark colour as the list
			// scrolls. Then positionOffset (swipe fraction) moves toward the dark colour. For example,
			// percent 0 and positionOffset 0.5 give the midpoint between white and dark.
			slidingTab.setTextColor(ColorUtils.blendColor(blendColorId2, titleColorId, positionOffset));
			slidingTab.setSelectTextColor(ColorUtils.blendColor(blendColorId, selectColorId, positionOffset));

			// Past half scrolled the header is already dark. The light style strength is only
			// updated once the swipe passes the point matching the scroll (for example, percent
			// 0.75 needs positionOffset > 0.5).
			if (percent > .5) {
				searchIcon.setBackgroundResource(R.drawable.hall_search_black);

				// For example, percent 0.75 and positionOffset 0.8 give a dark style of strength
				// 0.6.
				if (percent * 2.0f - 1.0f < positionOffset) {
					slidingTab.setLightStyle(false, positionOffset * 2 - 1.0f);
				}
			} else {
				// The search icon flips from white to black halfway through the swipe. The light
				// strength falls from 1 to 0 at positionOffset 0.5, then the dark strength rises back to 1.
				searchIcon.setBackgroundResource(positionOffset <= 0.5 ? R.drawable.hall_search_white : R.drawable.hall_search_black);

				// For example, percent 0.25 and positionOffset 0.2 pass the check and give a light
				// style of strength 0.6.
				if (1.0f - percent * 2.0f > positionOffset) {
					slidingTab.setLightStyle(positionOffset <= 0.5, positionOffset <= 0.5 ? 1.0f - positionOffset * 2 : positionOffset * 2 - 1.0f);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Stored first, because the event handlers compare currentPage with categoryIndex.
			currentPage = position;
			if (position != categoryIndex || !statusBarEnabled) {
                resetHeaderStyle();
                StatusBarUtils.setStatusBarColor(getActivity(), statusView, R.color.transparent, true);
			} else {
				StatusBarUtils.setStatusBarColor(getActivity(), statusView, R.color.transparent, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The icon and both search areas all open the same search screen.
		switch (v.getId()) {
		case R.id.iv_search:
		case R.id.rl_room_list_search:
		case R.id.v_room_list_search:
		{
			// When needLogin returns true, the search is abandoned.
			if (LoginListDialogActivity.needLogin(getActivity()))
				return;
			Tracker.getInstance().track(EventBuilder.create().withCategory("RoomSearch").withPage("Home").withAction("SearchButton").withType(EventType.Click).build());
			Intent intent = new Intent(getActivity(), FindActivity.class);
			// FindActivity is told which fragment to host through the "className" extra.
			intent.putExtra("className", SearchRoomFragment.class.getName());
			intent.putExtra("title", "搜索");
			getActivity().startActivity(intent);
			break;
		}
		case R.id.tv_retry:
		{
			// When acquire returns true, the tap is ignored and no request is sent.
			if (Debouncer.forKey(0).acquire())
				return;
			// Hidden while the request runs; a failed reply shows it again.
			findViewById(R.id.tv_retry).setVisibility(View.INVISIBLE);
			requestRoomList();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here so it exists before initViews sends the first request.
		handler = new ResultHandler(new WeakReference<LiveShowsFragment>(this));
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears only queued messages with this code; queued runnables from selectTag are not
		// removed.
		handler.removeMessages(200030);
		// Matches the register call in onCreate, so the bus stops delivering events to this
		// fragment.
		EventBus.getDefault().unregister(this);
	}
}
