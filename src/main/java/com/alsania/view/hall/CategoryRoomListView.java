/*
 * A list of rooms with a poster header and a footer, whose scroll position drives the look of an
 * external top bar. setUp must run first: it creates the header, stores the bar and load-more
 * listener, and attaches the header, footer and adapter. While the header is the first visible
 * item, its position becomes percent, and updateTopBarAlpha fades the bar and posts colour events
 * on the EventBus. Scrolling away from the header pauses the poster auto-scroll, and returning
 * resumes it. Reaching the last item during a scroll calls the load-more listener.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.adapter.RoomThemeListAdapter;
import com.alsania.domain.event.TypedArgs;
import com.alsania.utils.ColorUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class CategoryRoomListView extends ListView {

	/**
	 * Whether this list has paused the header's auto-scroll, so pause and resume are sent once per
	 * transition instead of on every scroll callback.
	 */
	private boolean paused = false;

	/**
	 * True after setData got no posters; the header fraction is then skipped and the bar stays
	 * fully opaque.
	 */
	private boolean headerEmpty = false;

	public interface LoadMoreListener {
		public void onLoadMore();
	}

	private HallHeader header;

	private LoadMoreListener loadMoreListener;

	private View topBar;

	/**
	 * Fraction of the header scrolled under the top bar: 0 with the header fully shown, 1 once its
	 * bottom meets the bar's bottom.
	 */
	private float percent;

	private class ScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem == 0 && header != null && !headerEmpty) {
				// E.g. header 400 high, bar 100, header y −150: d = −(−150 + 400 − 100) = −150,
				// and percent = −150 / 300 + 1 = 0.5; y 0 gives 0, and y −300 gives 1.
				float d = -(header.getY() + header.getHeight() - topBar.getHeight());
				percent = d / (header.getHeight() - topBar.getHeight()) + 1;
				updateTopBarAlpha();
			}

			if (firstVisibleItem == 0) {
				if (paused) {
					resumePoster();
					paused = false;
				}
			} else {
				if (!paused) {
					pausePoster();
					paused = true;
				}
			}

			// Load-more fires only while a scroll is in progress, using the state saved in
			// onScrollStateChanged, so callbacks while the list is at rest do not trigger it.
			if (scrollState == SCROLL_STATE_IDLE) {
				return;
			}

			// True when the last visible position is the last item; totalItemCount includes the
			// header and footer.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				loadMoreListener.onLoadMore();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			CategoryRoomListView.this.scrollState = scrollState;
			// Once the header is off screen or empty, the bar is pinned to fully opaque.
			if (view.getFirstVisiblePosition() != 0 || headerEmpty) {
				percent = 1;
				updateTopBarAlpha();
			}
		}
	}

    public void updateTopBarAlpha() {
        // Values above 1 leave the bar unchanged.
        if (percent <= 1) {
            // mutate keeps this alpha change from being shared with other drawables built from the
            // same resource.
            topBar.getBackground().mutate().setAlpha((int) (255 * percent));
            int bgColor = ColorUtils.blendColor(getResources().getColor(R.color.WhiteColor), getResources().getColor(R.color.color_light_black), percent);
            int textColor = ColorUtils.blendColor(getResources().getColor(R.color.WhiteColor), getResources().getColor(R.color.hall_header_text_grey), percent);
            // At or below one half, the events carry true with strength 1 − 2·percent (0.25 gives
            // 0.5) and the white search icon; above it they carry false with 2·percent − 1 (0.75
            // gives 0.5) and the black icon.
            if (percent <= 0.5) {
                EventBus.getDefault().post(new TypedArgs(1, bgColor, textColor, true,
                        1 - percent * 2));
                EventBus.getDefault().post(new TypedArgs(0, R.drawable.hall_search_white));
            } else {
                EventBus.getDefault().post(new TypedArgs(1, bgColor, textColor, false,
                        2 * percent - 1));
                EventBus.getDefault().post(new TypedArgs(0, R.drawable.hall_search_black));
            }
        }
    }

    /**
     * Last state from onScrollStateChanged; starts at 0, which is SCROLL_STATE_IDLE.
     */
    private int scrollState;

	public CategoryRoomListView(Context context) {
		this(context, null);
	}

	public CategoryRoomListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryRoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ScrollListener scrollListener = new ScrollListener();
		setOnScrollListener(scrollListener);
		setLongClickable(true);
	}

	/**
	 * Must run before setData and before any scrolling, since both use header and topBar.
	 */
	public void setUp(View footer, RoomThemeListAdapter adapter, View topBar, LoadMoreListener loadMoreListener) {
        header = new HallHeader(getContext());
		this.loadMoreListener = loadMoreListener;
		this.topBar = topBar;
		addHeaderView(header);
		addFooterView(footer);
		setAdapter(adapter);
	}

	public void setData(JSONArray posters, HashMap<String, String> contextMap) {
        header.setData(posters, contextMap);
        // Casts the parent's layout params to RelativeLayout params, so the parent must sit inside
        // a RelativeLayout.
        RelativeLayout.LayoutParams rl = ((RelativeLayout.LayoutParams)((ViewGroup) getParent()).getLayoutParams());
        // With no posters, the parent's top margin becomes 42 dp plus the status bar height, so
        // content starts below the opaque bar; with posters the margin goes back to 0.
        if ((posters == null || posters.length() == 0)){
            headerEmpty = true;
            percent = 1;
            topBar.getBackground().mutate().setAlpha(255);
			int top = DensityUtils.dp2px(getContext(), 42) + StatusBarUtils.getStatusBarHeight();
			if(rl.topMargin != top){
				rl.topMargin = top;
			}
            updateTopBarAlpha();
        } else {
			if(rl.topMargin != 0){
				rl.topMargin = 0;
			}
			headerEmpty = false;
		}
	}

    public void pausePoster() {
        header.pauseAutoScroll();
    }

    public void resumePoster() {
        header.resumeAutoScroll();
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Has effect only after setUp has created the header.
     */
    public void setOnPosterScrollListener(HallHeader.PosterSelectListener listener) {
        if (header != null)
            header.setOnPosterScrollListener(listener);
    }
}
