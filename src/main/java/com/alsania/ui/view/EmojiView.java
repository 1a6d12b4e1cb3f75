/*
 * Custom layout that shows the emoji set as pages in a ViewPager, with a row of radio-button dots
 * as a page indicator. The constructor inflates the layout, then initViews finds the pager and dot
 * row and fills pages from EmojiCache.emojiMap. If the map is still empty at that point, pageCount
 * stays 0, and setVisibility(VISIBLE) retries the fill later. Selections from the page adapter go
 * through an internal OnEmojiSelectListener to whatever OnEmojiClickListener is registered.
 */
package com.alsania.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.show.adapter.EmojiPagerAdapter;
import com.alsania.ui.emoji.EmojiCache;
import com.alsania.utils.DensityUtils;

public class EmojiView extends RelativeLayout {
    private ViewPager viewPager;
    private LinearLayout radioGroup;
    private Context context;
    private OnEmojiClickListener clickListener;
    private OnEmojiSelectListener emojiCallback;
    private int pageCount;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        initViews();
    }

    /**
     * Inflating with this view as root attaches the layout's children directly, so the
     * findViewById calls in initViews only work after this runs.
     */
    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.emoji_layout, this);
    }

    /**
     * Builds one dot per page and checks the first one; a single page or none gets no dots.
     */
    private void addIndicators(int indicatorCount) {
        if (indicatorCount <= 1) {
            return;
        }
        // One LayoutParams instance (7-pixel square from dp, 7 left margin) is created on the
        // first pass and shared by every dot.
        RadioGroup.LayoutParams params = null;
        for (int i = 0; i < indicatorCount; i++) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setButtonDrawable(new BitmapDrawable());
            radioButton.setBackgroundResource(R.drawable.show_gift_radio);
            if (params == null) {
                params = new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 7.0f), DensityUtils.dp2px(context, 7.0f));
                params.leftMargin = DensityUtils.dp2px(context, 7.0f);
            }
            radioButton.setLayoutParams(params);
            radioGroup.addView(radioButton);
        }
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    private void initViews() {
        context = getContext();

        // The wrapper reads clickListener at click time, so a listener set after the pages are
        // built still receives clicks.
        emojiCallback = new OnEmojiSelectListener() {

            @Override
            public void onEmojiSelected(String key) {
                if (clickListener != null) {
                    clickListener.onEmojiClick(key);
                }
            }
        };
        viewPager = (ViewPager) findViewById(R.id.emoji_view_pager);
        radioGroup = (LinearLayout) findViewById(R.id.emoji_radio_group);
        fillPages();
    }

    /** The pages of the emoji set; the set may come after the view is made, so a panel shown without pages tries again. */
    private void fillPages() {
        // Pages hold 24 emoji each; adding 24 and then dividing (n + 23) by 24 rounds up, e.g. 50
        // emoji give 74, then 73 / 24 = 3 pages, while 48 give 71 / 24 = 2.
        int viewCount = EmojiCache.emojiMap.size();
        if (EmojiCache.emojiMap == null || viewCount <= 0) {
            return;
        }
        viewCount += 24;
        pageCount = (viewCount - 1) / 24;
        addIndicators(pageCount);
        viewPager.setAdapter(new EmojiPagerAdapter(context, pageCount, emojiCallback));
        viewPager.setOnPageChangeListener(new EmojiPageChangeListener());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Fills only while no pages exist; viewPager is null until initViews has run, so calls
        // made before that are ignored.
        if (visibility == VISIBLE && pageCount == 0 && viewPager != null) fillPages();
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.clickListener = listener;
    }

    class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pageIndex) {
            // Folds the pager position into 0..pageCount-1, e.g. position 5 with 3 pages checks
            // dot 2.
            int realIndex = pageIndex % pageCount;
            ((RadioButton) radioGroup.getChildAt(realIndex)).setChecked(true);
        }
    }

    public interface OnEmojiSelectListener {
        void onEmojiSelected(String key);
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(String key);
    }

}
