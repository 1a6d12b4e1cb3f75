package com.alsania.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.wheel.ArrayWheelAdapter;
import com.alsania.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pinyinGivesLatinLetters() {
        assertEquals("zhong guo", PinyinHelper.getInstance().getPinyin("中国"));
        assertEquals("Albania", PinyinHelper.getInstance().getPinyin("Albania"));
    }

    @Test
    public void wheelReportsChange() {
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(context, new String[]{"a", "b", "c"}));
        int[] seen = new int[1];
        wheel.addChangingListener((w, oldValue, newValue) -> seen[0] = newValue);
        wheel.setCurrentItem(2);
        assertEquals(2, seen[0]);
        assertEquals(2, wheel.getCurrentItem());
    }

    @Test
    public void tabStripFollowsPager() {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public CharSequence getPageTitle(int p) { return "T" + p; }
            public Object instantiateItem(ViewGroup c, int p) { View v = new View(context); c.addView(v); return v; }
            public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        SlidingTabToPager tabs = new SlidingTabToPager(context);
        tabs.setViewPager(pager);
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertEquals("T1", ((TextView) row.getChildAt(1)).getText().toString());
        row.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
