/*
 * A poster carousel used as the list header: a ViewPager of poster views built from a JSON array,
 * a row of dots, and two stacked background images with matching status-bar strips that cross-fade
 * as the pager scrolls. setData is the entry point. It ignores an array whose text equals the
 * current one. Otherwise it pauses auto-scroll, clears and sizes the header, builds the views,
 * installs the adapter and dots, binds the page listener and resumes. Each poster view keeps its
 * JSON object as its tag, which the background, colour and click code read back.
 */
package com.alsania.view.hall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.view.scrollviewpager.FixedSpeedScroller;
import com.alsania.view.scrollviewpager.ListPagerAdapter;
import com.alsania.view.scrollviewpager.ScrollViewPager;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallHeader extends RelativeLayout implements View.OnClickListener {

	private ScrollViewPager viewPager;

	private LinearLayout dotsLayout;

	/**
	 * Poster views in pager order; for two or three posters each appears twice, and positions
	 * elsewhere are reduced modulo this list's size.
	 */
	private ArrayList<View> posterViews = new ArrayList<>();

	private JSONArray posters;

	/**
	 * Two background slots used alternately, even positions in the first and odd in the second, so
	 * the current and next poster each have their own image to fade.
	 */
	private ImageView[] bottomImages;

	private HashMap<String, String> contextMap;

	private PosterSelectListener posterListener;

	private ImageView statusBar1;

	private ImageView statusBar2;

	private ImageView[] statusBars;

	/**
	 * Height the status bar exceeds 20 dp by, floored at 0; it is added above the poster and sizes
	 * the status-bar strips.
	 */
	private int topInset;

	private int posterHeight;

	private ImageView bottomImage1;

	private ImageView bottomImage2;

	private View rootView;

	public HallHeader(Context context) {
		this(context, null);
	}

	public HallHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HallHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.hall_header, this);

        viewPager = (ScrollViewPager) findViewById(R.id.viewpager);

        viewPager.setAimDuration(500);
        viewPager.setAnimInterval(5000);

        FixedSpeedScroller speedScroller = new FixedSpeedScroller(context, new DecelerateInterpolator());
        viewPager.setViewPagerScroller(speedScroller);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
		bottomImage1 = (ImageView) findViewById(R.id.iv_hall_header_bottom_v1);
		bottomImage2 = (ImageView) findViewById(R.id.iv_hall_header_bottom_v2);
		rootView = findViewById(R.id.rl_root_view);
		statusBar1 = (ImageView) findViewById(R.id.status_bar_bg1);
		statusBar2 = (ImageView) findViewById(R.id.status_bar_bg2);
		statusBars = new ImageView[]{statusBar1, statusBar2};
		bottomImages = new ImageView[]{bottomImage1, bottomImage2};

		topInset = Math.max(0, StatusBarUtils.getStatusBarHeight() - DensityUtils.dp2px(20));

		// Keeps a 750:336 ratio to the screen width, e.g. 1080 px gives 1080·336/750 = 483 px
		// after integer division.
		posterHeight = Utils.getScreenWidth() * 336 / 750;
	}

    private void updateDots(int position) {
        // The selected dot is position modulo the dot count, e.g. position 1001 with 4 dots
        // selects dot 1.
        for (int i = 0 ; i < dotsLayout.getChildCount(); i++){
            ((ImageView) dotsLayout.getChildAt(i))
                    .setImageResource(i == position % dotsLayout.getChildCount() ? R.drawable.home_poster_select : R.drawable.home_poster_normal);
        }
	}

	private void updatePoster(int position, int alpha) {
		// Reloads the image only when the URL kept in the view's tag differs from this position's,
		// so repeated scroll callbacks just change alpha; the strip colour is set only alongside a
		// reload.
		ImageView imageView = bottomImages[position % 2];
		ImageView statusBar = statusBars[position % 2];
        Object tag = imageView.getTag(imageView.getId());
        if (tag == null || !imageView.getTag(imageView.getId()).equals(getBackImageUrl(position))){
			Logger.info("addDateToList", position + "");
			ImageLoaderHelper.loadImageSized(getContext(), getBackImageUrl(position), 0, R.drawable.hall_room_layout_empty_bg, imageView);
			imageView.setTag(imageView.getId(), getBackImageUrl(position));
			statusBar.setBackgroundColor(getBackColor(position));
		}
        // Alpha arrives as 0–255, while View alpha takes 0–1.
        float localAlpha = alpha / 255f;
        imageView.setAlpha(localAlpha);
        statusBar.setAlpha(localAlpha);
	}

	private void updatePosters(int position1, int alpha1, int position2, int alpha2) {
		Logger.info("MyPagerChangedListener", "alpha1  is " + alpha1);
		Logger.info("MyPagerChangedListener", "alpha2  is " + alpha2 + "=====");
		Logger.info("MyPagerChangedListener111", bottomImages[0].getAlpha() + "");
		updatePoster(position1, alpha1);
		updatePoster(position2, alpha2);
	}

    private void resetPosters(JSONArray posters) {
        // Clears the pager, dots and slot tags, so the next updatePoster reloads both slots.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        dotsLayout.removeAllViews();
        bottomImage1.setImageDrawable(getResources().getDrawable(R.drawable.hall_room_layout_empty_bg));
        bottomImage2.setImageDrawable(getResources().getDrawable(R.drawable.hall_room_layout_empty_bg));
        bottomImage1.setTag(bottomImage1.getId(), null);
        bottomImage2.setTag(bottomImage2.getId(), null);
        posterViews.clear();
        if (posters != null && posters.length() > 0){
            // The header is the poster height plus topInset when posters exist, and 0 otherwise.
            rootView.getLayoutParams().height = posterHeight + topInset;
            statusBar1.getLayoutParams().height = topInset;
            statusBar2.getLayoutParams().height = topInset;
            dotsLayout.setVisibility(VISIBLE);
        } else {
            rootView.getLayoutParams().height = 0;
            dotsLayout.setVisibility(GONE);
        }
    }

    private void addDots(boolean setPosterLoop) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 4F));
        params.rightMargin = DensityUtils.dp2px(getContext(), 3F);
        params.leftMargin = DensityUtils.dp2px(getContext(), 3F);
        // With looping, each poster appears twice, so only half the views get dots, e.g. 3 posters
        // → 6 views → 3 dots; setPosters calls this only with views present, so child 0 exists.
        int count = setPosterLoop ? posterViews.size() / 2 : posterViews.size();
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.home_poster_normal);
            iv.setLayoutParams(params);
            dotsLayout.addView(iv);
        }
        ((ImageView) dotsLayout.getChildAt(0)).setImageResource(R.drawable.home_poster_select);
    }

    private String getBackImageUrl(int position) {
        // Reduces the position modulo the view count and reads backImage from that view's JSON
        // tag.
        return ((JSONObject) posterViews.get(position % posterViews.size()).getTag()).optString("backImage");
    }

    private void setPosters(JSONArray posters) {
        loadPosterViews(posters);
        boolean setPosterLoop = false;
        // The check is on views built, since entries other than app_type 0 are skipped; two or
        // three views are loaded again to give four or six.
        if (posterViews.size() == 2 || posterViews.size() == 3) {
            loadPosterViews(posters);
            setPosterLoop = true;
        }

        if (posterViews.size() == 0){
            rootView.getLayoutParams().height = 0;
            dotsLayout.setVisibility(GONE);
            return;
        }

        viewPager.setAdapter(new ListPagerAdapter(posterViews));
        // The starting index is a multiple of the view count, so position modulo size is 0 and the
        // dots and backgrounds match the first poster.
        viewPager.setCurrentItem(posterViews.size() * 500, true);
        addDots(setPosterLoop);
    }

    private int getBackColor(int position) {
        String backColor = ((JSONObject) posterViews.get(position % posterViews.size()).getTag()).optString("backColor");
        // Falls back to white when backColor is empty or Color.parseColor rejects it.
        if (!TextUtils.isEmpty(backColor)){
            try {
                return Color.parseColor(backColor);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return Color.parseColor("#ffffff");
    }

	private class PosterPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i2) {
			// Poster i fades out as i + 1 fades in, e.g. offset 0.4 gives alpha 102 for i + 1 and
			// 153 for i; they differ in parity, so each uses its own slot, and offset 0 changes
			// nothing.
			if (posters.length() != 0) {
                if (v != 0){
                    int alpha = (int) (v * 255);
                    updatePosters(i, 255 - alpha, i + 1, alpha);
                }
			}
		}

		@Override
		public void onPageSelected(int i) {
			if(dotsLayout.getChildCount() == 0){
				return;
			}
			// Dots update only when some exist, and the listener then receives the selected
			// poster's background colour.
			if (dotsLayout.getChildAt(i % dotsLayout.getChildCount()) != null)
				updateDots(i);

			if (posterListener != null) {
                posterListener.onPosterSelected(getBackColor(i));
            }
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	}

    private void bindPageListener() {
        // setOnPageChangeListener replaces the previous listener, so repeated setData calls leave
        // a single one.
        viewPager.setOnPageChangeListener(new PosterPageListener());
    }

    private void loadPosterViews(JSONArray posters) {
        if (posters == null) {
            return;
        }

        // Only entries with app_type 0 become views, each keeping its JSON as its tag and this
        // header as its click listener.
        for (int i = 0; i < posters.length(); i++) {
            JSONObject banner = posters.optJSONObject(i);
            if (banner.optInt("app_type") == 0) {
                View posterView = View.inflate(getContext(), R.layout.area_board_poster, null);
                ImageView iv_main = (ImageView) posterView.findViewById(R.id.iv_poster_bg);
                ImageView iv_avatar = (ImageView) posterView.findViewById(R.id.iv_avatar);
                iv_avatar.setVisibility(GONE);
                ImageLoader imageLoader = ImageLoader.getInstance(getContext());
                imageLoader.displayImage(banner.optString("newImage"), iv_main, R.drawable.viewpager_image);
                posterView.setOnClickListener(this);
                posterView.setTag(banner);
                posterViews.add(posterView);
            }

        }

        if (posterViews.size() == 0){
            return;
		}

        // Shows position 0's background at full alpha and preloads the next position's in the
        // other slot at alpha 0, ready for the first fade.
        int position = posters.length() != 1 ? 1 : 0;
		Logger.info("addDateToList", "index is " + position);
        updatePoster(0, 255);
        updatePoster(position, 0);

		if (posterListener != null){
			posterListener.onPosterSelected(getBackColor(0));
		}
	}

	public void pauseAutoScroll() {
		viewPager.pauseAutoScroll();
	}

	public void setData(JSONArray posters, HashMap<String, String> contextMap) {
        // Compares serialized text, so passing an equal array again leaves the pager, its position
        // and the listener untouched.
        if (this.posters != null && posters != null && this.posters.toString().equals(posters.toString())){
			return;
        }
		this.posters = posters;
		this.contextMap = contextMap;
		// Auto-scroll stays paused while views and the adapter are rebuilt.
		viewPager.pauseAutoScroll();
        resetPosters(posters);
        setPosters(posters);
        bindPageListener();
		viewPager.resumeAutoScroll();
	}

	public void resumeAutoScroll() {
		// Uses the delayed resume; setData's own resume is immediate.
		viewPager.resumeAutoScrollDelayed();
	}

	@Override
	public void onClick(View view) {
		// When acquire on key 0 returns true, the click is ignored.
		if (Debouncer.forKey(0).acquire()) {
			return;
		}
        if (view.getId() == R.id.rl_poster_root) {
            // The context is cast to Activity, and nothing opens when needLogin returns true.
            if (LoginListDialogActivity.needLogin((Activity) getContext())) {
				return;
			}
            JSONObject banner = (JSONObject) view.getTag();
            Intent intent = null;
            try {
                // Built from the banner's action; the context map is attached only when non-empty,
                // and any exception leaves the intent null so nothing is dispatched.
                intent = UrlIntentRouter.createIntentWithShare(banner.optString("action"), getContext(), true);
				if (contextMap != null && contextMap.size() > 0){
					intent.putExtra("contextMap", contextMap);
				}
            } catch (Exception e){
                e.printStackTrace();
            }
            if (intent != null){
            	UrlIntentRouter.dispatchIntent(getContext(), intent);
			}
        }
	}

    public interface PosterSelectListener {
        void onPosterSelected(int color);
    }

    public void setOnPosterScrollListener(PosterSelectListener listener) {
		this.posterListener = listener;
	}

}
