package com.alsania;

import android.app.Activity;
import android.content.Intent;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.ArmyFragment;
import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.ui.LoadingActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.jumei.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            server.store.create("captain", "secret1", "Captain");
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "captain", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The team tab (ArmyFragment) inside the home screen the launcher opened, as HomeActivity hosts its tabs. */
    private static Activity teamTab() {
        Activity home = AppRun.next(15000);
        ((FragmentActivity) home).getSupportFragmentManager().beginTransaction().add(R.id.fl_home_content, new ArmyFragment()).commitNow();
        AppRun.until(() -> home.findViewById(R.id.layout_army_title_right).isClickable(), 5000);
        return home;
    }

    /** Opens the team menu and taps one of its entries; returns the screen it opens. */
    private static Activity menu(Activity home, int entry) {
        home.findViewById(R.id.layout_army_title_right).performClick();
        AppRun.dialog().findViewById(entry).performClick();
        return AppRun.next(5000);
    }

    @Test
    public void explore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity create = menu(teamTab(), R.id.layout_dialog_army_function_mine);
        System.out.println(AppRun.screen(create));
        ((EditText) create.findViewById(R.id.editText_army_create_name)).setText("猛虎");
        create.findViewById(R.id.imageView_army_create_icon).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        System.out.println("PICK " + pick);
        File png = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppRun.until(() -> false, 1000);
        create.findViewById(R.id.button_army_create).performClick();
        Activity page = AppRun.next(5000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        AppRun.until(() -> false, 2000);
        System.out.println(AppRun.screen(page));
    }
}
