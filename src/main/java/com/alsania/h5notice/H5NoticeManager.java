/*
 * Stores, filters and shows H5 activity notices. Incoming JSON messages become NewsNoticeInfo
 * objects in saveNotice and are added to the front of a JSON list kept through PrefsUtils.
 * getNotification reads that list back, and removeNotice rewrites it once a notice is handled.
 * showH5Notice passes a notice to the H5NotificationDialog singleton only while its validTime
 * (epoch seconds) lies in the future and the installed versionName falls into one of its version
 * ranges. Every path through showH5Notice that does not throw posts a NewsHandleEvent: at once
 * when the notice is skipped, or from the dialog's close listener.
 */
package com.alsania.h5notice;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.show.utils.stats.StatsReporter;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * H5 活动弹窗管理类
 */
public class H5NoticeManager {
    public final static String ALL = "all";
    public final static String HALL = "hall";
    public final static String ROOM = "room";
    public final static String ALL_PAGE = "allpage";


    /**
     * Adds at index 0 so the newest notice comes first, then saves the whole list again. The
     * caller's list is changed in place as well.
     */
    private static void addNotice(List<NewsNoticeInfo> noticeList, NewsNoticeInfo info) {
        noticeList.add(0, info);
        String infoList = new Gson().toJson(noticeList);
        PrefsUtils.saveNotifications(infoList);
    }

    /**
     * Strips the dots and parses what is left, so "1.2.3" becomes 123. Non-digit text throws
     * NumberFormatException.
     */
    private static int compareInt(String appVer) {
        return Integer.parseInt(appVer.replace(".", ""));
    }

    /**
     * Compares the dot-separated parts as numbers and pads the shorter version with zeros. For
     * example, "1.10" against "1.9" compares 10 with 9 and returns 1, and "2.0" against "2"
     * returns 0. A non-numeric part such as "1.0-beta" throws NumberFormatException out to the
     * caller.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the stored array is empty, so
     * callers must check for null.
     */
    public static List<NewsNoticeInfo> getNotification() {
        String info = PrefsUtils.getNotifications();
        Type type = new TypeToken<List<NewsNoticeInfo>>() {
        }.getType();
        List<NewsNoticeInfo> list = new Gson().fromJson(info, type);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * The version entries are OR-ed, and the first entry whose bounds hold returns true. A missing
     * or empty version list, or an entry with both bounds empty, matches every app version. For
     * example, with appVer "3.2.1", min "3.2" and max empty, compareVersion gives 1 and the notice
     * is shown. A null info or a failed package lookup gives false.
     */
    public static boolean isShowNotice(NewsNoticeInfo info) {
        String appVer = "";
        try {
            PackageInfo packageInfo = ShowSelfApp.getAppContext().getPackageManager().getPackageInfo(ShowSelfApp.getAppContext().getPackageName(), 0);
            appVer = packageInfo.versionName;
            if (info != null) {
                List<NewsNoticeInfo.VersionDTO> versionList = info.getVersion();
                if (versionList == null || versionList.size() == 0) {
                    return true;
                }
                for (NewsNoticeInfo.VersionDTO version : versionList) {
                    String min = version.getAndvermin();
                    String max = version.getAndvermax();
                    if (TextUtils.isEmpty(max) && TextUtils.isEmpty(min)) {
                        return true;
                    }
                    // An entry whose non-empty bound has no dot is skipped instead of being
                    // compared, and the loop moves on to the next entry.
                    if ((TextUtils.isEmpty(max) || max.contains(".")) && (TextUtils.isEmpty(min) || min.contains("."))) {
                        boolean aboveMin = TextUtils.isEmpty(min) || compareVersion(appVer, min) >= 0;
                        boolean belowMax = TextUtils.isEmpty(max) || compareVersion(appVer, max) <= 0;
                        if (aboveMin && belowMax) {
                            return true;
                        }
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the first element that equals info according to NewsNoticeInfo.equals, then saves
     * the shrunken list. The caller's list is changed in place.
     */
    public static void removeNotice(List<NewsNoticeInfo> noticeList, NewsNoticeInfo info) {
        noticeList.remove(info);
        String infoList = new Gson().toJson(noticeList);
        Logger.error("H5NoticeManager---remove", noticeList.size() + noticeList.toString());
        PrefsUtils.saveNotifications(infoList);
    }

    /**
     * Messages with no h5url are dropped before storage is touched. The stored list is read again
     * on every call, so notices saved earlier are kept.
     */
    public static void saveNotice(String message) {
        List<NewsNoticeInfo> list;
        NewsNoticeInfo info = new Gson().fromJson(message, NewsNoticeInfo.class);
        if (TextUtils.isEmpty(info.getH5url())) {
            return;
        }
        String str = PrefsUtils.getNotifications();
        if (!TextUtils.isEmpty(str)) {
            Type type = new TypeToken<List<NewsNoticeInfo>>() {
            }.getType();
            list = new Gson().fromJson(str, type);
        } else {
            list = new ArrayList<>();
        }
        addNotice(list, info);
        EventBus.getDefault().post(new NewsHandleEvent());
    }

    public static void showH5Notice(Activity activity, NewsNoticeInfo info) {
        try {
            //有效时间，单位秒
            long currTime = System.currentTimeMillis() / 1000;
            int dismissTime = info.getValidTime();
            boolean isShowNotice = H5NoticeManager.isShowNotice(info);
            if (currTime < dismissTime && isShowNotice) {
                H5NotificationDialog.getInstance().dialogShowNotification(activity, info, () -> EventBus.getDefault().post(new NewsHandleEvent()));
                // The room id is reported only when the host is an AudioShowActivity, and -1
                // otherwise. If anything in this block throws, the exception is printed and no
                // NewsHandleEvent is posted.
                StatsReporter.reportDialogShow(PrefsUtils.loadLoginInfo(activity).getUserId(), activity instanceof AudioShowActivity ? ((AudioShowActivity) activity).getRoomId() : -1);
            } else {
                EventBus.getDefault().post(new NewsHandleEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
