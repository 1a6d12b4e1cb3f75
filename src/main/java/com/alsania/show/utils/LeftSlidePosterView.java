/*
 * Shows a paged poster carousel with a dot indicator. setPosters adds one radio-button dot per
 * poster and one image page per poster, then starts the pager at a large index so it can scroll
 * both ways. pageViews is the list PosterPagerAdapter was built with, so it is cleared and
 * refilled before the adapter is notified. Each image carries its poster's action as the view tag,
 * and the image click listener must be set before setPosters to reach new pages.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.PosterPagerAdapter;
import com.alsania.show.bean.SlidePosterBean;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ScaledImageListener;
import com.alsania.view.scrollviewpager.ScrollViewPager;

import java.util.ArrayList;

/**
 * 房间左滑弹出相关海报
 */
public class LeftSlidePosterView extends RelativeLayout {
    private RadioGroup indicatorGroup;
    private ScrollViewPager viewPager;
    private PosterPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private Context context;
    /**
     * 5dp in pixels, used both as the gap between pages and as the width and height of each dot.
     */
    private int pageMargin;
    private int cornerRadius;
    private ViewGroup.LayoutParams imageLayoutParams;
    private RadioGroup.LayoutParams dotLayoutParams;
    private ImageLoader imageLoader;
    private View.OnClickListener posterClickListener;


    public LeftSlidePosterView(Context context) {
        this(context, null);
    }

    public LeftSlidePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSlidePosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        cornerRadius = DensityUtils.dp2px(4.0f);
        pageMargin = DensityUtils.dp2px(5.0f);
        dotLayoutParams = new RadioGroup.LayoutParams(pageMargin,pageMargin);
        imageLayoutParams = new ViewGroup.LayoutParams(DensityUtils.dp2px(215f), DensityUtils.dp2px(80f));
        imageLoader = ImageLoader.getInstance(context);
        pageViews = new ArrayList<View>();
        inflate(getContext(), R.layout.left_slide_poster_pager, this);
        initViews();
    }

    private void initViews() {
        indicatorGroup = (RadioGroup) findViewById(R.id.radioGroup);
        viewPager = (ScrollViewPager) findViewById(R.id.viewpager);
        viewPager.setPageMargin(pageMargin);
        pagerAdapter = new PosterPagerAdapter(pageViews);
        viewPager.setOnPageChangeListener(new ScrollViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the large pager index back to a dot; with 4 dots, position 2001 selects dot
                // 1.
                if (indicatorGroup.getChildAt(position % indicatorGroup.getChildCount()) != null)
                    ((RadioButton) indicatorGroup.getChildAt(position % indicatorGroup.getChildCount())).setChecked(true);
            }
        });
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Every image shares one 215x80dp layout params object, and its tag holds the poster's action
     * for the click listener to read.
     */
    private void addPosterViews(ArrayList<SlidePosterBean> posters) {
        for (int i = 0; i < posters.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(imageLayoutParams);
            imageLoader.displayImage(posters.get(i).getImage(), imageView, new ScaledImageListener(imageView, DensityUtils.dp2px(215f), cornerRadius));
            if (posterClickListener != null) {
                imageView.setOnClickListener(posterClickListener);
            }
            imageView.setTag(posters.get(i).getAction());
            pageViews.add(imageView);
        }
    }

    public boolean setPosters(ArrayList<SlidePosterBean> posters) {
        // An empty or null list stops auto scrolling, hides the view and returns true.
        if (posters == null || posters.size() == 0) {
            viewPager.pauseAutoScroll();
            setVisibility(View.GONE);
            return true;
        }

        setVisibility(View.VISIBLE);
        indicatorGroup.removeAllViews(); //先清除所有点
        // Each dot is followed by a 6dp gap, and the same params object is shared by all dots.
        dotLayoutParams.rightMargin = DensityUtils.dp2px(6.0f);
        int count = posters.size();
        for (int i = 0; i < count; i++) {
            RadioButton rb = new RadioButton(context);
            rb.setButtonDrawable(new BitmapDrawable());
            rb.setBackgroundResource(R.drawable.show_chestbox_radio);
            rb.setLayoutParams(dotLayoutParams);
            indicatorGroup.addView(rb);
        }

        pageViews.clear();
        addPosterViews(posters);
        int pageSize = pageViews.size();
        // Two or three posters are added a second time, giving 4 or 6 pages, while the dots stay
        // at the poster count. With 2 posters, pages 0 to 3 map to dots 0, 1, 0, 1 through the
        // modulo in onPageSelected.
        if (pageSize == 2 || pageSize == 3) {
            addPosterViews(posters);
        }


        ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        pagerAdapter.notifyDataSetChanged();
        // The start index is a multiple of the page count, so it lands on the first poster and
        // matches the dot checked above; 4 pages start at 2000.
        viewPager.setCurrentItem(pageViews.size() * 500, false);
        // Pausing and then resuming restarts auto scrolling from the new position.
        viewPager.pauseAutoScroll();
        viewPager.resumeAutoScroll();
        return false;
    }

    /**
     * Only images created after this call get the listener.
     */
    public void setOnPosterClickListener(View.OnClickListener waitings) {
        this.posterClickListener = waitings;
    }
}
