/*
 * Collects analytics events, writes them as JSON lines to a cache file on a background thread, and
 * zips and uploads that file from time to time. track checks an event against server rules, stamps
 * the user, device and session ids, and posts it to LogHandler. The handler appends the line. Once
 * the written count reaches the threshold, or when a flush is requested, it zips the log into the
 * archive directory, uploads every archive there and deletes the log. Settings fetched at
 * construction replace the threshold and the rules, and the upload callback deletes the archives
 * it sent.
 */
package com.alsania.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alsania.domain.AppInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ServerConfig;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ZipUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {

    /**
     * Endpoint path for archive uploads; buildUrl joins it to the web host.
     */
    private final String filesPath = "v2/analytics/files";

    private final String logsPath = "v2/analytics/logs";

    private final String settingPath = "v2/analytics/setting";

    /**
     * Pending JSON lines build up in this cache file until a flush archives and deletes it.
     */
    private final String trackerFile = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "tracker" + ".txt";

    /**
     * Each flush adds a zip named by the current milliseconds, and upload sends every file it
     * finds here, including archives left by earlier flushes.
     */
    private final String zipDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "zipFile";

    /**
     * Lines appended since the last flush; only appendLog and flushLog change it, and both run on
     * the log thread.
     */
    private int writtenCount;

    /**
     * Starts at 1000 and is replaced by the server setting; a flush happens once writtenCount
     * reaches it.
     */
    private int threshold;

    /**
     * Stays null until the settings response is parsed, and while it is null every event is
     * allowed.
     */
    private ArrayList<TrackingRule> rules;


    /**
     * Dedicated thread whose looper runs every append, archive and flush one after another.
     */
    private HandlerThread logThread;

    private LogHandler logHandler;

    private Context context;

    private Long userId;

    private String deviceId;

    /**
     * A fresh random id for each Tracker instance, so through the singleton it lasts as long as
     * that instance.
     */
    private String sessionId;

    private static Tracker instance;

    /**
     * Creates the instance on first call, and that constructor starts the log thread and both
     * network requests.
     */
    public static Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

   /**
    * Returns null when the package lookup throws; upload then leaves out the appVersion field.
    */
   public static  PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return info;
    }

    public Tracker() {
        writtenCount = 0;
        threshold = 1000;
        context = ShowSelfApp.getAppContext();
        // The login user id is turned into a string and parsed as a long, so a non-numeric id
        // throws here.
        userId = Long.parseLong(PrefsUtils.loadLoginInfo(context).getUserId() + "");
        deviceId = AppInfo.getInstance().getUserId();
        sessionId = UUID.randomUUID().toString();

        logThread = new HandlerThread("saveToFile");
        logThread.start();
        logHandler = new LogHandler(logThread.getLooper());
        // Settings load asynchronously, so events tracked before the response arrives meet no
        // rules and count toward the default threshold.
        fetchSettings();
        // Queues a flush at once, so a log left in the cache from an earlier run is archived and
        // uploaded.
        requestFlush();

    }

    /**
     * Events that a rule disables are dropped. Any exception thrown while matching or posting is
     * printed, and the event is lost.
     */
    public void track(AnalyticsEvent event) {
        try {
            if (isAllowed(event)) {
                event.setUid(userId);
                event.setDeviceId(deviceId);
                event.setSessionId(sessionId);
                Message message = Message.obtain();
                message.obj = event;
                // Code 0 means append this event; code 1, sent by requestFlush, means flush.
                message.what = 0;
                if (logHandler != null) {
                    logHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends all zip archives in one multipart request, with app name, platform and, when known,
     * app version as form fields.
     */
    public void upload() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("accessToken", PrefsUtils.loadLoginInfo(context).getAccessToken());
        String url = buildUrl(filesPath, params);

        ResponseParser responseParser = new ResponseParser(1);
        RequestParams param = new RequestParams();
        param.addParam("appName", "teltezo");
        param.addParam("deviceType", "Android");

        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            param.addParam("appVersion", packageInfo.versionName);
        }

        File zipDirFilePath = new File(zipDir);

        // listFiles returns null when the directory does not exist yet, so nothing is sent before
        // the first archive is made.
        if (zipDirFilePath.listFiles() == null) {
            return;
        }

        File[] files = zipDirFilePath.listFiles();
        for (File file : files) {
            // Every archive goes under the same part name uploadedFile, with the file name
            // tracker.txt.
            param.addFile("uploadedFile", "application/octet-stream", file.getAbsolutePath(), "tracker.txt");
        }
        HttpRequest httpRequest2 = new HttpRequest(url, param, responseParser, context);
        // The callback deletes exactly the files attached to this request, so archives created
        // after it was built stay for the next upload.
        httpRequest2.executeMultipartOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest2, Object response) {
                List<RequestParams.FileEntry> files = httpRequest2.getParams().getFiles();
                deleteFiles(files);
            }

        });

    }


    /**
     * Deletes each attached path; a null list does nothing.
     */
    private void deleteFiles(List<RequestParams.FileEntry> files) {
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                String filePath = files.get(i).filePath;
                new File(filePath).delete();
            }
        }
    }


    /**
     * Accepts the response only when statuscode, read as a string, parses to 0. Threshold and
     * rules both come from the first element of data.entities.
     */
    private void parseSettings(JSONObject response) {
        try {
            int stateCode = Integer.parseInt(response.getString("statuscode"));
            if (stateCode == 0) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    JSONArray entities = data.optJSONArray("entities");
                    // optInt gives 0 when the key is missing, and a threshold of 0 makes every
                    // appended event trigger a flush.
                    threshold = entities.optJSONObject(0).optInt("threshold");

                    JSONArray rules = data.optJSONArray("entities").optJSONObject(0).optJSONArray("rules");
                    if (rules != null) {
                        // The whole rule list is replaced, not merged with the old one.
                        this.rules = new ArrayList<>();
                        for (int i = 0; i < rules.length(); i++) {
                            JSONObject jsonObject = rules.optJSONObject(i);
                            String page = jsonObject.optString("page");
                            String action = jsonObject.optString("action");
                            String category = jsonObject.optString("category");
                            boolean enabled = jsonObject.optBoolean("enabled");
                            int id = jsonObject.optInt("id");
                            int priority = jsonObject.optInt("priority");
                            TrackingRule trackingRule = new TrackingRule();
                            trackingRule.setPage(page);
                            trackingRule.setAction(action);
                            trackingRule.setCategory(category);
                            trackingRule.setEnabled(enabled);
                            trackingRule.setId(id);
                            trackingRule.setPriority(priority);
                            this.rules.add(trackingRule);
                        }

                    }

                }
            }

        } catch (Exception e) {
            // Failures are printed; any field assigned before the failure keeps its new value.
            e.printStackTrace();
        }
    }


    /**
     * Scans rules in list order, and the first rule whose category, page and action all match
     * case-insensitively decides through its enabled flag. With no match, or no rules, the event
     * is allowed. Example: a rule with category home, page feed, action tap and enabled false
     * rejects an event with HOME, Feed and TAP.
     */
    private boolean isAllowed(AnalyticsEvent event) {
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                TrackingRule rule = rules.get(i);
                if (event.getCategory().equalsIgnoreCase(rule.getCategory())) {
                    if (event.getPage().equalsIgnoreCase(rule.getPage())) {
                        if (event.getAction().equalsIgnoreCase(rule.getAction())) {
                            return rule.isEnabled();
                        }
                    }
                }
            }

        }
        return true;
    }


    private String toJson(AnalyticsEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", event.getUid());
            jsonObject.put("deviceId", event.getDeviceId());
            jsonObject.put("sessionId", event.getSessionId());
            jsonObject.put("category", event.getCategory());

            // Every constant is written as its own name.
            switch (event.getType()) {
                case Start:
                    jsonObject.put("type", "Start");
                    break;
                case End:
                    jsonObject.put("type", "End");
                    break;
                case NetworkIssue:
                    jsonObject.put("type", "NetworkIssue");
                    break;
                case Click:
                    jsonObject.put("type", "Click");
                    break;
                case View:
                    jsonObject.put("type", "View");
                    break;
                case FlipDown:
                    jsonObject.put("type", "FlipDown");
                    break;
                case FlipUp:
                    jsonObject.put("type", "FlipUp");
                    break;
                case Browse:
                    jsonObject.put("type", "Browse");
                    break;
                case Status:
                    jsonObject.put("type", "Status");
                    break;
                case Flip:
                    jsonObject.put("type", "Flip");
                    break;
                case Confirm:
                    jsonObject.put("type", "Confirm");
                    break;
                case Cancel:
                    jsonObject.put("type", "Cancel");
                    break;
                case Failed:
                    jsonObject.put("type", "Failed");
                    break;
                case Success:
                    jsonObject.put("type", "Success");
                    break;
                case SwipeLeft:
                    jsonObject.put("type", "SwipeLeft");
                    break;
                case Exit:
                    jsonObject.put("type", "Exit");
                    break;
            }

            jsonObject.put("page", event.getPage());
            jsonObject.put("action", event.getAction());

            jsonObject.put("timestamp", event.getTimestamp());

            Map<String, Object> params = event.getParams();
            JSONObject jsonObject1 = new JSONObject();
            // Copies each params entry into a nested params object.
            if (params != null) {
                Set<Map.Entry<String, Object>> it = params.entrySet();
                for (Map.Entry<String, Object> entry : it) {
                    Object content = entry.getValue();
                    String key = entry.getKey();
                    jsonObject1.put(key, content);
                }
            }
            jsonObject.put("params", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure the exception text is returned, and appendLog writes it in place
            // of the event.
            return e.toString();
        }

        return jsonObject.toString();

    }


    /**
     * Only queues the request. The flush itself runs on the log thread and does nothing when the
     * log file is missing or empty.
     */
    public void requestFlush() {
        try {
            Message message = Message.obtain();
            message.what = 1;
            if (logHandler != null) {
                logHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class LogHandler extends Handler {

        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // An event message appends one line and goes on to flushLog only once the threshold is
            // reached; a flush message goes straight to flushLog; other codes are ignored.
            // Example: with threshold 1000, the event that brings writtenCount to 1000 also
            // flushes.
            if (msg.what == 0) {
                AnalyticsEvent event = (AnalyticsEvent) msg.obj;
                String json = toJson(event);
                appendLog(json);
                if (!isThresholdReached()) {
                    return;
                }
            } else if (msg.what != 1) {
                return;
            }
            flushLog();
        }
    }


    /**
     * Creates the cache directory and file if needed, then appends the line with a CRLF ending.
     * The writer is closed in finally even when the write fails.
     */
    private void appendLog(String line) {
        FileWriter writer = null;
        try {
            File file = new File(trackerFile);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(trackerFile, true);
            writer.write(line + "\r\n");
            // The count grows only after the write call returns without throwing.
            writtenCount++;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Zips the current log into a new archive named by the current milliseconds, first deleting
     * any file with the same name.
     */
    private void archiveLog() {
        String fileName = System.currentTimeMillis() + ".zip";
        File trackerFile = new File(this.trackerFile);
        File zipFile = new File(zipDir + File.separator + fileName);
        File parentFile = zipFile.getParentFile();
        try {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (zipFile.exists()) {
                zipFile.delete();
            }
            zipFile.createNewFile();
            ZipUtils.zip(trackerFile, zipFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    private boolean isThresholdReached() {
        return writtenCount >= threshold;
    }

    /**
     * The order matters: the log is zipped before upload scans the archive directory and before
     * the log is deleted, so its lines reach an archive first.
     */
    private void flushLog() {
        File trackerLog = new File(trackerFile);
        if (trackerLog.exists() && trackerLog.length() > 0) {
            archiveLog();
            upload();
            // Resets the count so the threshold is measured again from the new, empty log.
            writtenCount = 0;
            trackerLog.delete();
        }
    }

    /**
     * Requests the settings with the access token in the query string; the callback casts the
     * response to JSONObject and applies it.
     */
    private void fetchSettings() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("accessToken", PrefsUtils.loadLoginInfo(context).getAccessToken());
        String url = buildUrl(settingPath, params);
        ResponseParser responseParser = new ResponseParser(1);//object
        HttpRequest httpRequest2 = new HttpRequest(url, null, responseParser, context);
        httpRequest2.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest2, Object response) {
                JSONObject settings = (JSONObject) response;
                parseSettings(settings);
                Logger.error("111", "1111");
            }
        });
    }

    //url hostname+path
    public String buildUrl(String path, HashMap<Object, Object> params) {
        // Builds host/path?k1=v1&k2=v2, with & after every entry but the last; a null path adds
        // neither path nor ?. Keys and values are appended as plain strings with no encoding.
        // Example: settingPath with accessToken abc gives
        // host/v2/analytics/setting?accessToken=abc.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ServerConfig.getWebHost());
        stringBuffer.append("/");
        if (path != null) {
            stringBuffer.append(path);
            stringBuffer.append("?");
        }
        Iterator<Map.Entry<Object, Object>> it = params.entrySet().iterator();//遍历
        int j = 0;
        int length = params.size();
        while (it.hasNext()) {
            j++;
            Map.Entry<Object, Object> element = it.next();
            StringBuilder stringBuilder;
            if (j != length) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(element.getKey());
                stringBuilder.append("=");
                stringBuilder.append(element.getValue());
                stringBuilder.append("&");
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(element.getKey());
                stringBuilder.append("=");
                stringBuilder.append(element.getValue());
            }
            stringBuffer.append(stringBuilder.toString());
        }
        return stringBuffer.toString();
    }


}
