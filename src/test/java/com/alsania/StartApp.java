package com.alsania;

import android.app.Activity;
import android.content.Intent;

import com.alsania.standin.StandInServer;
import com.alsania.ui.LoadingActivity;
import com.alsania.utils.LoginPrefs;
import com.jumei.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the stand-in server, runs the launcher activity, accepts the
 * agreement and the permission notice as a user would, and prints each screen the app shows.
 * With -Dstart.account=NAME -Dstart.password=PW the server holds that account and the app has it
 * saved from an earlier login, so it logs in by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        StandInServer server = StandInServer.start();
        String account = System.getProperty("start.account");
        if (account != null) {
            String password = System.getProperty("start.password", "123456");
            // The store is changed under its own lock, as every test that seeds it does.
            synchronized (server.store) {
                server.store.create(account, password, account);
            }
            // Saved credentials and login type 0 make the launcher log in by itself instead of
            // stopping at the login list.
            LoginPrefs.getInstance().saveAccountCredentials(0, account, password);
            LoginPrefs.getInstance().setLoginType(0);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Activity screen = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        System.out.println(AppRun.screen(screen));
        // The agreement dialog comes first and the permission notice after it. Each click is
        // skipped if its dialog never appears.
        clickInDialog(R.id.tv_dialog_use, screen);
        clickInDialog(R.id.tv_know, screen);
        // Prints each screen the app opens and stops once none opens within 15 s.
        for (Activity next; (next = AppRun.next(15000)) != null; screen = next) {
            System.out.println(AppRun.screen(next));
        }
        server.stop();
    }

    private static void clickInDialog(int id, Activity screen) {
        // until can return without its condition holding, so the same check is repeated before
        // clicking.
        AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(id) != null, 3000);
        if (AppRun.dialog() != null && AppRun.dialog().findViewById(id) != null) {
            AppRun.dialog().findViewById(id).performClick();
            System.out.println(AppRun.screen(screen));
        }
    }
}
