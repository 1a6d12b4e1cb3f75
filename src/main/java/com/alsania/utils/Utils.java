package com.alsania.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alsania.callback.FileCallback;
import com.alsania.context.ContextStack;
import com.alsania.domain.City;
import com.alsania.domain.ContactBean;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ServerConfig;
import com.alsania.provider.AreaProvider;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.helper.JuvenileMode;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.RoomLauncher;
import com.bumptech.glide.Glide;
import com.jumei.ui.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * App-wide helpers: toasts, the shared progress dialog, parsing and formatting, screen sizes,
 * network state, storage paths, bitmaps, H5 urls, pickers and start-up hooks.
 */
public final class Utils {
    /**
     * Posts toasts and worker callbacks to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read with SIGN_DAYS, indexed by month from 0: SIGNS[m] is the sign ending in month m, and
     * SIGNS[m + 1] is the one starting there.
     */
    private static final String[] SIGNS = {"摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手"};
    /** Day of month on which each month's second sign starts (January: 水瓶 from the 20th). */
    private static final int[] SIGN_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Set by initialize(); until then app() falls back to ShowSelfApp.
     */
    private static Context app;
    private static ProgressDialog progressDialog;

    private Utils() {
    }

    // ---- start-up hooks ----

    /** Keeps the application context for the helpers that take none. */
    public static void initialize() {
        app = ShowSelfApp.getAppContext();
    }

    private static Context app() {
        return app != null ? app : ShowSelfApp.getAppContext();
    }

    /** Marks the activity as the one in front (read by isActivityOnTop). */
    public static void initActivity(Activity activity) {
        ShowSelfApp.getInstance().setCurrentActivity(activity);
    }

    /** Entering home after a login: the room lists reload on their next resume. */
    public static void prepareHome(Activity activity) {
        ShowSelfApp.setLoginPending(true);
    }

    /** Back on the login screen, a later session expiry is handled again. */
    public static void onLoginResume() {
        ShowSelfApp.setSessionActive(false);
    }

    public static boolean isXposedDetected() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The DES key of request bodies: the showself.desKey setting. */
    public static String getDesKey() {
        // Null when the property isn't set.
        return System.getProperty("showself.desKey");
    }

    /** Every reply passes here after reading: a leading byte-order mark is dropped so it parses as JSON. */
    public static String processResponse(String reply) {
        return reply != null && reply.startsWith("\uFEFF") ? reply.substring(1) : reply;
    }

    // ---- toasts and dialogs ----

    public static void showToast(Context context, String text) {
        if (text == null) {
            return;
        }
        // The application context, so a toast never holds an activity; a null context uses the
        // stored one.
        Context c = context != null ? context.getApplicationContext() : app();
        // Toast needs a looper thread, so calls from workers are posted to the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(c, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, int resId) {
        // The string is resolved on the caller's thread before any post.
        showToast(context, (context != null ? context : app()).getString(resId));
    }

    public static void showToast(String text) {
        showToast(null, text);
    }

    public static void showToast(int resId) {
        showToast(null, resId);
    }

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, null, true, false);
    }

    /** One shared dialog: a new one replaces any still showing. Only an alive activity shows it. */
    public static void showProgressDialog(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        // A dialog needs an activity window; other contexts and finishing activities get none.
        if (!isActivityAlive(context)) {
            return;
        }
        // Only one dialog exists, because the previous one is closed first.
        dismissProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // show throws when the window is already going away; the field is cleared so nothing stale
        // is dismissed later.
        try {
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    /** Closes the shared dialog whoever opened it; context may be null. */
    public static void dismissProgressDialog(Context context) {
        // The field is cleared before dismissing, so even a throwing dismiss leaves no stale
        // dialog.
        ProgressDialog d = progressDialog;
        progressDialog = null;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Army rally notice in the room: text, and a button that enters the rally room. */
    public static void showMassRichTip(Activity activity, String text, String massRoomName, int massRoomId) {
        if (!isActivityAlive(activity)) {
            return;
        }
        // Only the positive button enters the rally room.
        new ConfirmDialogHelper(activity, ok -> {
            if (ok) {
                RoomLauncher.enterPullStreamRoom(activity, massRoomId);
            }
        }, true).showDialog(massRoomName, Html.fromHtml(text == null ? "" : text).toString(),
                activity.getString(R.string.negative), ShowSelfApp.getAppColor(R.color.custom_dialog_negative),
                activity.getString(R.string.positive), ShowSelfApp.getAppColor(R.color.custom_dialog_positive));
    }

    public static void showMassInviteTip(Activity activity, String nickName, String massRoomName, int massRoomId) {
        showMassRichTip(activity, nickName + " 召集你前往 " + massRoomName, massRoomName, massRoomId);
    }

    /** The rule of the new-version flag of a reply: "1" means a newer Android build exists. */
    public static boolean handleForceUpdate(Activity activity, String isNewAndroid, boolean notify) {
        // Any other value, null included, means up to date.
        boolean newer = "1".equals(isNewAndroid);
        if (!newer && notify) {
            showToast(activity, R.string.already_newest_versions);
        }
        return newer;
    }

    /** A visitor is sent to the login screen; returns whether a real account is logged in. */
    public static boolean checkLogin(Activity activity) {
        if (!LoginPrefs.isVisitorLogin()) {
            return true;
        }
        activity.startActivity(new Intent(activity, LoginListActivity.class));
        return false;
    }

    // ---- parsing and checks ----

    /** Leniently parses an int: surrounding blanks are ignored, anything else gives 0. */
    public static int parseInt(String s) {
        try {
            // Null input and values outside the int range, e.g. "3000000000", throw here and give
            // 0 as well.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The numeric user id of a chat address such as "im123@im.example"; 0 if there is none. */
    public static int parseUid(String jid) {
        if (jid == null) {
            return 0;
        }
        int at = jid.indexOf('@');
        // Non-digits of the local part are dropped: "im123@..." gives "im123", then "123", then
        // 123. A local part without digits gives 0.
        return parseInt((at >= 0 ? jid.substring(0, at) : jid).replaceAll("\\D", ""));
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }

    public static boolean isPhoneNumber(String s) {
        // Exactly 11 digits, the first being 1.
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isVerifyCode(String s) {
        return s != null && s.matches("\\d{4,6}");
    }

    /** 6 to 16 printable characters without blanks. */
    public static boolean isValidPassword(String s) {
        // ASCII only: 0x21 to 0x7e excludes space, and any Chinese character fails.
        return s != null && s.matches("[\\x21-\\x7e]{6,16}");
    }

    public static boolean isValidLoginName(String s) {
        // \w is ASCII letters, digits and underscore here; 2 to 32 characters.
        return s != null && s.matches("[\\w.@\\-]{2,32}");
    }

    public static boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity a = (Activity) context;
        return !a.isFinishing() && !a.isDestroyed();
    }

    public static boolean isActivityOnTop(String className) {
        Activity a = ShowSelfApp.getInstance().getCurrentActivity();
        return a != null && a.getClass().getName().equals(className);
    }

    public static boolean isInBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Anything but foreground importance, including visible but not in front, counts as
        // background.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Juvenile accounts are held on the room's left panel. */
    public static boolean isRoomPagerLocked() {
        return JuvenileMode.isEnabled() && PrefsUtils.loadLoginInfo(app()).getJuvenileStatus() == 1;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) (context != null ? context : app()).getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---- formatting ----

    /** Whole years from birthday to today. */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance(), b = Calendar.getInstance();
        b.setTime(birthday);
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        // Month and day are packed as month * 32 + day so one comparison orders them, since a day
        // never reaches 32. Birthday month 5 day 10 (170) against today month 5 day 9 (169) means
        // the birthday hasn't come yet this year, so one year less.
        if (now.get(Calendar.MONTH) * 32 + now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.MONTH) * 32 + b.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        // A birthday in the future gives 0, not a negative age.
        return Math.max(age, 0);
    }

    public static int getAge(String birthday) {
        return getAge(parseDate(birthday));
    }

    /** The star sign's name without "座", e.g. "白羊". */
    public static String getConstellation(Date birthday) {
        if (birthday == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(birthday);
        int month = c.get(Calendar.MONTH);
        // Month index 3 with day 25 reaches SIGN_DAYS[3] = 20, so the sign is SIGNS[4] 金牛. In
        // month 11 from day 22, % 12 wraps to 摩羯.
        return SIGNS[(c.get(Calendar.DAY_OF_MONTH) >= SIGN_DAYS[month] ? month + 1 : month) % 12];
    }

    public static String getConstellation(String birthday) {
        return getConstellation(parseDate(birthday));
    }

    private static Date parseDate(String s) {
        try {
            // A new format per call, as SimpleDateFormat isn't thread-safe. It is lenient, so
            // out-of-range months or days roll over, and null or unparsable text gives null.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    /** Seconds as H:mm:ss. */
    public static String formatDuration(long seconds) {
        // 3725 gives "1:02:05"; hours aren't capped, so 90000 gives "25:00:00".
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A number with thousands separators, e.g. "12,500"; other text is returned as is. */
    public static String formatNumber(String number) {
        try {
            // Only whole numbers are formatted; "1.5", "abc" and null come back unchanged.
            return new DecimalFormat("#,###").format(Long.parseLong(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    /** Counts from ten thousand up in 万 with one decimal, e.g. "1.2万". */
    public static String formatCount(String count) {
        long n = parseInt(count);
        // 12345 gives "1.2万" and 10000 gives "1万", as "0.#" drops a zero decimal; non-numbers show
        // "0".
        return n < 10000 ? String.valueOf(n) : new DecimalFormat("0.#").format(n / 10000.0) + "万";
    }

    /** Server text for display: null becomes "", escaped line breaks become real ones. */
    public static String formatText(String text) {
        // Replaces the two characters backslash and n.
        return text == null ? "" : text.replace("\\n", "\n");
    }

    public static String stripHtml(String html) {
        return html == null ? "" : Html.fromHtml(html).toString();
    }

    /** Colours text[start, end) of a TextView. */
    public static void setTextColorSpan(TextView view, String color, String text, int start, int end) {
        SpannableString s = new SpannableString(text);
        // start is raised to 0 and end lowered to the text's length.
        s.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(color)), Math.max(0, start), Math.min(end, text.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
    }

    /** Colours every occurrence of keyword in the view's current text, keeping its other spans. */
    public static void highlightKeyword(Context context, TextView view, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Copying a Spanned keeps its spans, so earlier styling survives.
        SpannableString s = new SpannableString(view.getText());
        String text = s.toString();
        // Case-sensitive. The search resumes after each match, so matches never overlap: "aa" in
        // "aaa" is coloured once.
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#007aff")), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(s);
    }

    public static String generateMessageId() {
        return UUID.randomUUID().toString();
    }

    // ---- places ----

    /** City name of a "province-city-district" location, or null. */
    public static String getLocationName(String location) {
        // The second part is the city code: "a-12-b" looks up 12, and fewer than two parts give
        // null.
        String[] parts = location == null ? new String[0] : location.split("-");
        return parts.length > 1 ? getCityNameByCode(parseInt(parts[1])) : null;
    }

    public static String getCityNameByCode(int cityCode) {
        // Codes of 0 or less, including unparsable ones, skip the lookup.
        City city = cityCode > 0 ? AreaProvider.getCity(cityCode) : null;
        return city == null ? null : city.getName();
    }

    /** Street address of a position (blocking: call off the main thread), or "". */
    public static String getAddress(String latitude, String longitude) {
        try {
            // Locale.CHINA asks for Chinese address lines; malformed coordinates throw into the
            // catch and give "".
            List<Address> list = new Geocoder(app(), Locale.CHINA).getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Dialling regions from R.array.country_codes ("name|code" items). */
    public static List<ContactBean> getCountryList() {
        List<ContactBean> list = new ArrayList<>();
        for (String item : app().getResources().getStringArray(R.array.country_codes)) {
            // Every item needs a '|'; the bar is escaped because split takes a regex.
            String[] p = item.split("\\|");
            ContactBean bean = new ContactBean();
            bean.setName(p[0]);
            bean.setCode(p[1]);
            list.add(bean);
        }
        return list;
    }

    // ---- screen ----

    public static int getScreenWidth() {
        // For the current orientation.
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // 0 where the system doesn't define the dimen.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Height of the room's 4:3 player (and of the PK videos in its place). */
    public static int getPlayerHeight() {
        // A 1080 px wide screen gives 810.
        return getScreenWidth() * 3 / 4;
    }

    /** Top of the room's player area, where PK layouts and fly-screen lanes start. */
    public static int getPkTopMargin() {
        return app().getResources().getDimensionPixelSize(R.dimen.room_player_top_margin);
    }

    // ---- storage ----

    /** The app's external files folder (shared storage when there is none), without a trailing separator. */
    public static String getStoragePath() {
        File dir = app().getExternalFilesDir(null);
        // getExternalFilesDir gives null while shared storage is unavailable.
        return (dir != null ? dir : Environment.getExternalStorageDirectory()).getAbsolutePath();
    }

    public static String getTempDirPath() {
        return app().getCacheDir().getAbsolutePath();
    }

    /** Glide's disk cache; call off the main thread. */
    public static void clearMediaCache() {
        Glide.get(app()).clearDiskCache();
    }

    /** Extracts a zip next to itself, into a folder named like it without ".zip". */
    public static void unzip(File zip) {
        // "game.zip" unpacks into a "game" folder beside it.
        File dir = new File(zip.getParent(), zip.getName().replaceFirst("\\.zip$", ""));
        byte[] buf = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                // Entries whose resolved path leaves dir, like "../x", are skipped. The separator
                // after dir also stops a sibling such as "gameX" from passing the prefix test.
                if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // An archive may list files without their folders, so parents are made per file.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    // Reads only the current entry; the stream ends each entry at its boundary.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            // On failure, whatever was extracted stays on disk.
            e.printStackTrace();
        }
    }

    /** The image at url, from dir when cached there, else downloaded into it (blocking). */
    public static Bitmap loadBitmap(File dir, String url) {
        // The file name is the hex of url.hashCode(), so one url always maps to the same file.
        File f = new File(dir, Integer.toHexString(url.hashCode()));
        if (!f.exists()) {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(f)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                // A partial download is removed so a later call doesn't take it as cached.
                f.delete();
                return null;
            }
        }
        // A cached file that doesn't decode gives null and is kept.
        return BitmapFactory.decodeFile(f.getPath());
    }

    /** The channel packed into the installed APK as META-INF/channel_&lt;code&gt;, or null. */
    public static String readChannelCode(Context context) {
        // The first matching entry wins: META-INF/channel_abc gives "abc".
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith("META-INF/channel_")) {
                    return name.substring("META-INF/channel_".length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // ---- bitmaps and drawables ----

    /** A copy with rounded corners of radius px; radius 0 crops the centre to a circle. */
    public static Bitmap toRoundBitmap(Bitmap src, float radius) {
        if (src == null) {
            return null;
        }
        // Radius 0 on a 200 x 100 source makes a 100 x 100 output with the source drawn 50 px to
        // the left, so its centre is kept.
        int w = src.getWidth(), h = src.getHeight(), side = Math.min(w, h);
        boolean circle = radius <= 0;
        int ow = circle ? side : w, oh = circle ? side : h;
        Bitmap out = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = circle ? side / 2f : radius;
        canvas.drawRoundRect(new RectF(0, 0, ow, oh), r, r, paint);
        // SRC_IN keeps the source only where the rounded shape was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, (ow - w) / 2f, (oh - h) / 2f, paint);
        return out;
    }

    /** A cheap blur: shrunk by radius, then scaled back with filtering. */
    public static Bitmap blurBitmap(Bitmap src, int radius) {
        int w = src.getWidth(), h = src.getHeight(), f = Math.max(1, radius);
        // Radius 4 shrinks 400 x 300 to 100 x 75 before scaling back; the floors of 1 keep sides
        // from reaching 0.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / f), Math.max(1, h / f), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }

    /** Text in a rounded frame of its colour, heightDp high (lucky numbers and badges). */
    public static Bitmap createTextBitmap(String text, int heightDp, String color) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int h = DensityUtils.dp2px(heightDp), c = ColorUtils.parseColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text is three quarters of the height, and the width adds half the height as margin: h 42
        // gives 31.5 px text and 21 px margin.
        paint.setTextSize(h * 0.75f);
        int w = (int) paint.measureText(text) + h / 2;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        paint.setColor(c);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, h / 14f));
        // Inset by 1 px so the stroke isn't cut at the edges.
        canvas.drawRoundRect(new RectF(1, 1, w - 1, h - 1), h / 4f, h / 4f, paint);
        paint.setStyle(Paint.Style.FILL);
        drawCentred(canvas, paint, text, w / 2f, h / 2f);
        return out;
    }

    public static Bitmap getSystemInfoBitmap() {
        return createTextBitmap("系统", 14, "#ff4433");
    }

    /** The plate image (a local file) at widthDp x heightDp with value written across it. */
    public static Bitmap createPlateBitmap(String imagePath, String value, int widthDp, int heightDp, int textColor) {
        int w = DensityUtils.dp2px(widthDp), h = DensityUtils.dp2px(heightDp);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Bitmap plate = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (plate != null) {
            // A null source rect stretches the whole plate to w x h without keeping its ratio.
            canvas.drawBitmap(plate, null, new RectF(0, 0, w, h), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(h * 0.6f);
        drawCentred(canvas, paint, value, w / 2f, h / 2f);
        return out;
    }

    /**
     * An army badge heightDp high: rank badge, army name on a level-tinted pill, title medal.
     * The two images load only off the main thread; elsewhere the badge is drawn without them.
     */
    public static Bitmap createArmyBitmap(Context context, String armyName, String rankUrl, String medalUrl, int level, int heightDp) {
        int h = DensityUtils.dp2px(context, heightDp);
        Bitmap rank = loadSmall(context, rankUrl, h), medal = loadSmall(context, medalUrl, h);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(h * 0.7f);
        String name = armyName == null ? "" : armyName;
        int nameW = (int) paint.measureText(name) + h / 2;
        int rankW = rank == null ? 0 : rank.getWidth(), medalW = medal == null ? 0 : medal.getWidth();
        // createBitmap throws on a zero width; the floor keeps at least 1 px.
        Bitmap out = Bitmap.createBitmap(Math.max(1, rankW + nameW + medalW), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Hue steps 30° per level from 200: level 0 is 200, and level 6 is 20 (380 % 360).
        paint.setColor(Color.HSVToColor(new float[]{(200 + level * 30) % 360, 0.6f, 0.9f}));
        // End caps of radius h / 2 make the name area a pill between badge and medal.
        canvas.drawRoundRect(new RectF(rankW, 0, rankW + nameW, h), h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        drawCentred(canvas, paint, name, rankW + nameW / 2f, h / 2f);
        if (rank != null) {
            canvas.drawBitmap(rank, 0, 0, null);
        }
        if (medal != null) {
            canvas.drawBitmap(medal, rankW + nameW, 0, null);
        }
        return out;
    }

    private static Bitmap loadSmall(Context context, String url, int height) {
        // Glide's blocking get() may not run on the main thread, so on the main thread the images
        // are skipped.
        if (TextUtils.isEmpty(url) || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            Bitmap b = Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
            // Scaled to the badge height, keeping the ratio: 40 x 20 at height 30 gives 60 x 30.
            return Bitmap.createScaledBitmap(b, Math.max(1, b.getWidth() * height / b.getHeight()), height, true);
        } catch (Exception e) {
            return null;
        }
    }

    private static void drawCentred(Canvas canvas, Paint paint, String text, float x, float y) {
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this baseline puts the glyphs' vertical middle on y.
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
    }

    /** Shows activeRes when pressed or selected, normalRes otherwise. */
    public static StateListDrawable createSelector(int activeRes, int normalRes) {
        Resources res = app().getResources();
        StateListDrawable d = new StateListDrawable();
        // The first matching state wins, so the empty default state must stay last.
        d.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(activeRes));
        d.addState(new int[]{android.R.attr.state_selected}, res.getDrawable(activeRes));
        d.addState(new int[]{}, res.getDrawable(normalRes));
        return d;
    }

    // ---- pictures: pick, shoot, crop, compress ----

    public static void openPhotoAlbum(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /** The camera writes to getStoragePath()/myPhoto/temp, deleted first so no stale shot is read. */
    public static void startCamera(Activity activity, int requestCode) {
        File file = photoTemp();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        // Lets the camera app write through the content Uri.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
    }

    private static File photoTemp() {
        File file = new File(getStoragePath() + "/myPhoto/temp");
        file.getParentFile().mkdirs();
        file.delete();
        return file;
    }

    /** Square-ish crop to getStoragePath()/myPhoto/croptemp, answered with request code 111. */
    public static void startCrop(Activity activity, Uri uri, int aspectX, int aspectY) {
        File out = new File(getStoragePath() + "/myPhoto/croptemp");
        out.getParentFile().mkdirs();
        // Output is 480 px wide with the height set by the aspect: 4:3 gives 480 x 360, and the
        // floor of 1 guards aspectX 0. With return-data false, the result is written to the file
        // rather than returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                .putExtra("outputX", 480).putExtra("outputY", 480 * aspectY / Math.max(1, aspectX))
                .putExtra("return-data", false).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, 111);
    }

    /** A picked image is kept as the shared photo file getStoragePath()/myPhoto/temp. */
    public static void handlePickedImage(Context context, Bitmap image) {
        if (image == null) {
            return;
        }
        // Same file as the camera's shot and ImageFileUtils.cameraFile, so it replaces any earlier
        // photo.
        try (OutputStream out = new FileOutputStream(photoTemp())) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void compressImage(Context context, String path, FileCallback callback) {
        compressImage(context, path == null ? null : new File(path), callback);
    }

    /**
     * On a worker thread: source shrunk to at most 1280 px a side and saved as a JPEG in the cache
     * folder; callback gets the file on the main thread (the source itself if it can't be read).
     */
    public static void compressImage(Context context, File source, FileCallback callback) {
        // The application context keeps the thread from holding an activity.
        Context c = context.getApplicationContext();
        new Thread(() -> {
            File result = source;
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(source.getPath(), o);
                o.inSampleSize = 1;
                // Halves until the longer side fits: 3000 px takes sample 4 and decodes at 750. An
                // unreadable file keeps sample 1, decodes to null, and the source is returned.
                while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 1280) {
                    o.inSampleSize *= 2;
                }
                o.inJustDecodeBounds = false;
                Bitmap b = BitmapFactory.decodeFile(source.getPath(), o);
                if (b != null) {
                    File out = new File(c.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
                    try (OutputStream os = new FileOutputStream(out)) {
                        // Always JPEG at 80, so transparency is lost.
                        b.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    }
                    result = out;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            File done = result;
            // The callback runs exactly once, on the main thread, even after an exception.
            MAIN.post(() -> callback.onFileReady(done));
        }).start();
    }

    // ---- services ----

    /** startService that survives the background-start limits (logged, not thrown). */
    public static void startServiceCompat(Context context, Intent intent) {
        try {
            // From Android 8 a background app's startService throws IllegalStateException; it is
            // caught so the caller goes on.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- urls ----

    /**
     * A link that isn't http(s): percent-escapes are decoded, and a host-relative path ("/...")
     * gets the web host.
     */
    public static String getFullUrl(String url) {
        if (url == null || url.startsWith("http:") || url.startsWith("https:")) {
            return url;
        }
        String u = Uri.decode(url);
        // "%2Fpage%3Fa%3D1" decodes to "/page?a=1" and becomes ServerConfig.webHost + "/page?a=1".
        return u.startsWith("/") ? ServerConfig.webHost + u : u;
    }

    /** The "activity" parameter of H5 pages: the pages' merged server context as url-encoded JSON. */
    public static String getActivityParam(Context context) {
        try {
            // Encoded so the JSON travels as one query value; a failure sends the encoded empty
            // object.
            return Uri.encode(new JSONObject(ContextStack.getMergedContext()).toString());
        } catch (Exception e) {
            return Uri.encode("{}");
        }
    }

    /** url with the activity parameter appended. */
    public static String buildWebUrl(String url) {
        // Appended with & when url already has a query.
        return url + (url.contains("?") ? "&" : "?") + "activity=" + getActivityParam(app());
    }

    /** An in-room page: the activity parameter and the room id. */
    public static String buildWebUrl(String url, int roomId) {
        // buildWebUrl always leaves a query, so & is right here.
        return buildWebUrl(url) + "&roomid=" + roomId;
    }

    public static String getRankMaskUrl(int contributeLevel) {
        return ResourceConfig.getConfigString("contributeLevels", "level", contributeLevel, "mask");
    }

    /** Share templates come with the resources: fetch them again. */
    public static void refreshShareTemplate(Activity activity) {
        ResourceConfig.refreshResources(() -> {
        });
    }
}
