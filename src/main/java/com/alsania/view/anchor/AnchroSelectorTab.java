/*
 * Draws a row of page titles above a ViewPager, with a sliding highlight overlay that follows the
 * pager. setUpPager must run before layout does any sizing. It reads the pager adapter's count and
 * titles, fills the grid with one column per page, and registers the click and page listeners.
 * onLayout then sizes the overlay to one column width. The page listener moves the overlay through
 * its leftMargin and hands it the titles under it, with offsets, so it can redraw them in the
 * selected colour. Tapping a title animates the overlay to that column and switches the pager.
 */
package com.alsania.view.anchor;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AnchroSelectorTab extends RelativeLayout {

    /**
     * Set only in setUpPager; title clicks drive it through setCurrentItem.
     */
    ViewPager pager;

    GridView gridView;

    AnchroSelectorTabForeground foreground;

    /**
     * Page count from the pager adapter; zero until setUpPager, and onLayout skips sizing while it
     * is zero.
     */
    int pageCount;

    AnchorAdapter adapter;

    PageListener pageListener;

    /**
     * Latches after the first sizing so later layout passes keep the overlay width they first got.
     */
    boolean widthApplied;

    ItemClickListener itemClickListener;

    int selectedIndex = 0;

    /**
     * One column's width in pixels, the measured width divided by pageCount and truncated; zero
     * before the first sized layout, so scroll offsets stay at zero until then.
     */
    int itemWidth = 0;

    public AnchroSelectorTab(Context context) {
        this(context, null);
    }

    public AnchroSelectorTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchroSelectorTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates children directly into this view; the grid and foreground ids looked up next
        // must exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.anchro_selector_tab, this);
        pageListener = new PageListener();
        itemClickListener = new ItemClickListener();
        gridView = (GridView) findViewById(R.id.gv_items);
        foreground = (AnchroSelectorTabForeground) findViewById(R.id.v_foreground);
        adapter = new AnchorAdapter();
        gridView.setAdapter(adapter);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pageCount == 0) {
            return;
        }

        // Sizing happens once, e.g. 1080 px wide with 4 pages gives itemWidth 270 and a 270 px
        // overlay; a later width change does not resize it, because widthApplied stays true.
        if (!widthApplied) {
            float width = getMeasuredWidth() * 1f;
            LayoutParams params = (LayoutParams) foreground.getLayoutParams();
            itemWidth = (int) (width/pageCount);
            params.width = itemWidth;
            foreground.setLayoutParams(params);
            widthApplied = true;
        }
    }

    public void setUpPager(ViewPager mPager) {
        pager = mPager;
        // Count and titles come from the adapter, so it must be set on the pager first.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        List<String> titles = new ArrayList<>();

        pageCount = pager.getAdapter().getCount();
        for (int i = 0 ; i < pageCount; i++){
            // Every page title must be non-null, since toString is called on it.
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // One column per page keeps all titles in a single row, with column i over page i.
        gridView.setNumColumns(pageCount);
        adapter.setTitles(titles);
        gridView.setOnItemClickListener(itemClickListener);
        // Added rather than set, so other listeners already on the pager keep receiving events.
        mPager.addOnPageChangeListener(pageListener);
    }

    /**
     * Grid adapter over one title per cell; setTitles swaps in the new list and refreshes the
     * grid.
     */
    class AnchorAdapter extends BaseAdapter {

        List<String> titles = new ArrayList<>();

        void setTitles(List<String> titles) {
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int i) {
            return titles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled cell through the holder kept in its tag and binds only the title text.
         */
        @Override
        @SuppressLint("ViewHolder")
        public View getView(int i, View view, ViewGroup viewGroup) {
            AnchorViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_anchro_selector, viewGroup, false);
                holder = new AnchorViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tv_anchor_name);
                view.setTag(holder);
            } else {
                holder = (AnchorViewHolder) view.getTag();
            }
            holder.titleView.setText(titles.get(i));

            return view;
        }

        class AnchorViewHolder {
            TextView titleView;
        }
    }


    class PageListener implements ViewPager.OnPageChangeListener {

        /**
         * The overlay moves to (page + offset) * itemWidth, e.g. page 1 at offset 0.25 with
         * itemWidth 270 gives leftMargin 337. Label x values are converted into overlay
         * coordinates as column start + text view x in the cell − overlay left, so the overlay's
         * text lands on the grid's own title.
         */
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            float x = (i + v) * itemWidth;
            LayoutParams params = (LayoutParams) foreground.getLayoutParams();
            params.leftMargin = (int) x;
            foreground.setLayoutParams(params);

            String leftTitle = (String) adapter.getItem(i);
            // getChildAt indexes visible grid children, so this relies on every column being laid
            // out. Before that, it returns null and the labels wait for a later scroll.
            View c1 = gridView.getChildAt(i);
            if (c1 == null) {
                return;
            }
            View v1 = c1.findViewById(R.id.tv_anchor_name);
            // E.g. i 1, itemWidth 270, text x 80, overlay at 337.5: 270 + 80 − 337.5 = 12.5,
            // stored as 12.
            int leftX = (int) (i * itemWidth + v1.getX() - x);
            String rightTitle = "";
            int rightX = 0;
            // Only a page with a right neighbour gets a second label; on the last page the right
            // title stays empty at x 0.
            if(i < adapter.getCount() - 1) {
                rightTitle = (String) adapter.getItem(i + 1);
                View c2 = gridView.getChildAt(i + 1);
                if (c2 == null) {
                    return;
                }
                View v2 = c2.findViewById(R.id.tv_anchor_name);
                rightX = (int) ((i + 1) * itemWidth + v2.getX() - x);
            }

            foreground.setLabels(leftTitle, rightTitle, leftX, rightX);

        }

        @Override
        public void onPageSelected(int i) {
            // Records the settled page and rebinds the grid cells.
            selectedIndex = i;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectedIndex = i;
            adapter.notifyDataSetChanged();


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) foreground.getLayoutParams();
            // The animation starts from the current margin, so a tap during a scroll continues
            // from where the overlay is.
            int startMargin = params.leftMargin;

            // The target is the tapped column's left edge, e.g. column 2 with itemWidth 270 gives
            // 540, reached over 300 ms.
            ValueAnimator animator = ValueAnimator.ofInt(startMargin, itemWidth * i);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)foreground.getLayoutParams();
                    params.leftMargin = (int)valueAnimator.getAnimatedValue();
                    foreground.setLayoutParams(params);
                }
            });

            animator.start();

            // Changing the page also reports scroll progress to the page listener, which writes
            // leftMargin as well.
            pager.setCurrentItem(i);


        }
    }
}
