package com.alsania.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.RoomTag;
import com.alsania.view.hall.PagerSlidTab;
import com.alsania.view.swipeview.SwipeMenu;
import com.alsania.view.swipeview.SwipeMenuItem;
import com.alsania.view.swipeview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's own views: pull-to-refresh, the tag strip, the swipe-menu list. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class HomeViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pullToRefreshStartsAndEnds() {
        PullToRefreshView view = new PullToRefreshView(activity);
        int[] refreshes = {0};
        view.setOnHeaderRefreshListener(v -> refreshes[0]++);
        view.startHeaderRefresh();
        TextView header = (TextView) view.getChildAt(0);
        assertEquals(1, refreshes[0]);
        assertEquals("正在刷新...", header.getText().toString());
        assertEquals(0, ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin);
        view.onHeaderRefreshComplete();
        assertTrue(((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin < 0);
    }

    @Test
    public void tagStripFollowsThePager() {
        ArrayList<RoomTag> tags = new ArrayList<>();
        for (String name : new String[]{"分类", "直播", "新人"}) {
            RoomTag t = new RoomTag();
            t.setName(name);
            tags.add(t);
        }
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
            @Override public Object instantiateItem(ViewGroup c, int p) { View v = new View(activity); c.addView(v); return v; }
            @Override public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        PagerSlidTab strip = new PagerSlidTab(activity);
        strip.setSelectTextColor(0xff000001);
        strip.setViewPager(pager, tags);
        LinearLayout row = (LinearLayout) ((HorizontalScrollView) strip).getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertEquals("新人", ((TextView) row.getChildAt(2)).getText().toString());
        row.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0xff000001, ((TextView) row.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void swipeMenuReportsRowAndItem() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator((SwipeMenu menu) -> {
            SwipeMenuItem delete = new SwipeMenuItem(activity);
            delete.setTitle("删除");
            delete.setWidth(90);
            menu.addMenuItem(delete);
        });
        int[] got = {-1, -1};
        list.setOnMenuItemClickListener((position, menu, index) -> { got[0] = position; got[1] = index; });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, got[0]);
        assertEquals(0, got[1]);
    }
}
