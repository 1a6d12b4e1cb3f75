package com.alsania.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowResInfo;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.show.view.VerticalViewPager;
import com.galvavik.core.api.security.Md5SecurityUtil;
import com.galvavik.core.api.security.RequestUtil;
import com.media.zego.core.ZegoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomPartsTest {
    @Test
    public void beansReadTheirJson() throws Exception {
        ArrayList<ShowGiftPack> packs = ShowGiftPack.json2Bean(new JSONObject(
                "{\"gifts\":[{\"name\":\"Rose\",\"pic_url\":\"u\",\"num\":3,\"price\":10,\"add_value\":2,\"total_wealth\":5}]}"));
        assertEquals(1, packs.size());
        assertEquals("Rose", packs.get(0).name);
        assertEquals(3, packs.get(0).num);
        ShowResInfo res = ShowResInfo.json2Bean(new JSONObject("{\"id\":7,\"subtype\":2,\"content\":\"c\"}"));
        assertEquals(7, res.id);
        assertEquals(2, res.subType);
        assertEquals("c", res.content);
    }

    @Test
    public void pagersKeepTheirFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalViewPager vertical = new VerticalViewPager(activity);
        assertFalse(vertical.isNoScroll());
        vertical.setNoScroll(true);
        assertTrue(vertical.isNoScroll());
        ShowPosterScrollableViewPager poster = new ShowPosterScrollableViewPager(activity);
        poster.setTime(2000);
        poster.startAutoScroll();
        poster.stopAutoScroll();
    }

    @Test
    public void signatureStringAndMd5() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        assertEquals("app/path?a=1&b=2{}", new RequestUtil().buildOrderedParamStr("app", "/path", params, "{}"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new Md5SecurityUtil().sign("ab", "c"));
        assertEquals("app/p", new RequestUtil().buildOrderedParamStr("app", "/p", Collections.emptyMap(), null));
    }

    @Test
    public void zegoEngineIsSharedUntilReleased() {
        ZegoManager manager = ZegoManager.getInstance();
        assertSame(manager.getLiveRoom(), manager.getLiveRoom());
        Object first = manager.getLiveRoom();
        manager.release();
        assertNotSame(first, manager.getLiveRoom());
    }
}
