package com.alsania.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.domain.Province;
import com.alsania.domain.RichText;
import com.jumei.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {
    @Test
    public void profileOptionsShowProvincesWithArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileOptionAdapter adapter = new ProfileOptionAdapter(activity, Arrays.asList("A"),
                Arrays.asList(new Province(11, "北京"), new Province(44, "广东")), null, null);
        adapter.setDataType(2);
        adapter.setSelectMode(0);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("广东", ((TextView) row.findViewById(R.id.tv_profile_option)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_profile_option_arrow).getVisibility());
        adapter.setDataType(1);
        adapter.setSelectMode(1);
        row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("A", ((TextView) row.findViewById(R.id.tv_profile_option)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_profile_option_arrow).getVisibility());
    }

    @Test
    public void talkKeepsTheLastLines() {
        TalkMessageAdapter adapter = new TalkMessageAdapter();
        for (int i = 0; i < 250; i++) {
            RichText text = new RichText();
            text.setSpannedText(new SpannableStringBuilder("line " + i));
            adapter.addMessage(text);
        }
        assertEquals(200, adapter.getItemCount());
        adapter.release();
        assertEquals(0, adapter.getItemCount());
    }
}
