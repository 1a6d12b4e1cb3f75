/*
 * Keeps one XMPP chat connection alive for an audio show screen: it gets a login token over HTTP,
 * logs in with Smack, forwards incoming JSON messages to the activity and sends outgoing ones.
 * Connecting runs as a chain. connectIfNeeded moves to the UI thread, fetchToken asks for an
 * existing token and falls back to requestToken, and the blocking login runs on a private
 * HandlerThread through runOnHandler. When a step in the chain fails, the connecting flag is
 * cleared and another attempt is scheduled three seconds later, up to maxRetries. Once logged in,
 * a timer pings every five seconds and treats a missing type 400 answer as a dead link. start must
 * be called before anything connects, and release ends all of it.
 */
package com.alsania.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.util.StringUtil;
import com.alsania.domain.AppInfo;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.show.chat.ChatMessage;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

public class XmppManager {
    private XMPPConnection connection = null;
    private final PacketReceiver packetReceiver;
    private final ConnectionStateListener connectionStateListener;
    /**
     * Heartbeat handshake state, shared by the timer thread and the handler thread. null means no
     * ping is outstanding, "" means a ping was sent and no answer has come, and any other text is
     * the last type 400 message received since that ping.
     */
    private String pendingMessage;

    private int retryCount = 0;
    /**
     * Bound on consecutive scheduled retries. retryCount is reset on a successful login or Smack
     * reconnection, so with a 3000 ms delay 600 retries allow about thirty minutes of waiting plus
     * request time.
     */
    private final int maxRetries = 600;

    private Timer heartbeatTimer;
    private final AudioShowActivity activity;
    private UserInfo user;
    private boolean loggedIn = false;
    /**
     * Guards against overlapping connect chains. It is set before the token request and cleared on
     * every exit of the chain, on success and on failure.
     */
    private boolean connecting = false;
    /**
     * connectIfNeeded does nothing until start sets this, so retries and listener callbacks cannot
     * connect a manager that was never started.
     */
    private boolean started = false;
    private CountDownTimer countDownTimer;
    private Handler handler;
    private HandlerThread handlerThread;

    // 确保 ReconnectionManager 类被加载
    static {
        try {
            // Class.forName runs the class's static initializer, which Smack relies on to attach
            // automatic reconnection to connections created later; a failure is only logged.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public XmppManager(AudioShowActivity activity) {
        this.activity = activity;
        packetReceiver = new PacketReceiver();
        connectionStateListener = new ConnectionStateListener();
        // All login, send and packet-dispatch work is serialised on this one background thread.
        handlerThread = new HandlerThread("gameOfThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void start() {
        started = true;
        connectIfNeeded();
    }

    public void sendMessage(Object message) {
        // If the connection is not authenticated when the task runs, the message is dropped rather
        // than queued.
        runOnHandler(() -> sendPacket(message));
    }

    private boolean isConnected() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    private void startHeartbeat() {
        stopHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(), 1000L, 1000L);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Entry point for every connect and reconnect attempt. It returns quietly unless the activity
     * is alive, start has run, no attempt is in progress and the app reports isRunning.
     */
    public void connectIfNeeded() {
        if (!Utils.isActivityAlive(activity)) {
            return;
        }
        if (!started) {
            return;
        }
        if (connecting) {
            return;
        }
        if (!ShowSelfApp.getInstance().isRunning) {
            return;
        }
        connecting = true;
        // connecting is already true here, so a second call that arrives before the chain ends is
        // ignored.
        activity.runOnUiThread(() -> initUserAndFetchToken());
    }

    private void initUserAndFetchToken() {
        // The user is reloaded from stored login info on each attempt, so a changed login is
        // picked up by the next reconnect.
        user = PrefsUtils.loadLoginInfo(activity);
        fetchToken();
    }

    private void fetchToken() {
        RequestParams params = new RequestParams();
        // The user id is part of the path, e.g. user 42 gives v2/users/pcoftoken/42 before
        // transform rewrites it.
        String url = HttpRequest.transform(String.format("v2/users/pcoftoken/%d", user.getUserId()), 1);

        ResponseParser parser = new ResponseParser(1);
        HttpRequest request = new HttpRequest(url, params, parser, activity);
        request.executeGet((requests, o) -> onFetchTokenResponse(requests, o));
    }

    /**
     * Expects statuscode 0 with data.entities[0].token. A missing level or a nonzero status ends
     * the attempt and schedules a retry. A blank token falls through to requestToken to obtain a
     * new one.
     */
    private void onFetchTokenResponse(HttpRequest request, Object body) {
        JSONObject object = (JSONObject) body;
        if (object == null || object.optInt("statuscode") != 0) {
            connecting = false;
            scheduleReconnect();
            return;
        }
        object = object.optJSONObject("data");
        if (object == null) {
            connecting = false;
            scheduleReconnect();
            return;
        }
        JSONArray entities = object.optJSONArray("entities");
        if (entities == null || entities.length() <= 0) {
            connecting = false;
            scheduleReconnect();
            return;
        }
        try {
            object = entities.getJSONObject(0);
            String token = object.optString("token");
            if (!StringUtil.isEmpty(token)) {
                // The XMPP login blocks on the network, so it is moved off the HTTP callback onto
                // the handler thread.
                runOnHandler(() -> loginWithToken(token));
            } else {
                requestToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
            connecting = false;
            scheduleReconnect();
        }
    }

    private void requestToken() {
        RequestParams params = new RequestParams();
        // Here the user id is sent as a parameter instead of in the path, and a blank token in the
        // reply counts as failure.
        params.addParam("uid", user.getUserId());
        String url = HttpRequest.transform("v2/users/pcoftoken", 1);

        ResponseParser parser = new ResponseParser(1);
        HttpRequest request = new HttpRequest(url, params, parser, activity);
        request.executeOnMain((requests, o) -> onRequestTokenResponse(requests, o));
    }

    private void onRequestTokenResponse(HttpRequest requests, Object body) {
        JSONObject object = (JSONObject) body;
        if (object == null || object.optInt("statuscode") != 0) {
            connecting = false;
            scheduleReconnect();
            return;
        }
        object = object.optJSONObject("data");
        if (object == null) {
            connecting = false;
            scheduleReconnect();
            return;
        }
        JSONArray entities = object.optJSONArray("entities");
        if (entities == null || entities.length() <= 0) {
            connecting = false;
            scheduleReconnect();
            return;
        }
        try {
            object = entities.getJSONObject(0);
            String token = object.optString("token");
            if (!StringUtil.isEmpty(token)) {
                runOnHandler(() -> loginWithRequestedToken(token));
            } else {
                connecting = false;
                scheduleReconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            connecting = false;
            scheduleReconnect();
        }
    }

    /**
     * Runs on the handler thread. connecting is cleared only after connectXmpp returns, so no
     * second chain can start during the blocking login; success resets the retry budget.
     */
    public void loginWithToken(String token) {
        loggedIn = connectXmpp(user, token);
        connecting = false;
        if (!loggedIn) {
            scheduleReconnect();
        } else {
            activity.notifyXmppState(2, 1);
            retryCount = 0;
        }
    }

    private void loginWithRequestedToken(String token) {
        loggedIn = connectXmpp(user, token);
        connecting = false;
        if (!loggedIn) {
            scheduleReconnect();
        } else {
            activity.notifyXmppState(2, 1);
            retryCount = 0;
        }
    }

    private boolean connectXmpp(UserInfo user, String token) {
        try {
            // Any earlier connection is disconnected and its listeners removed first, so its
            // events no longer reach this manager.
            if (connection != null) {
                connection.disconnect();
                connection.removeConnectionListener(connectionStateListener);
                connection.removePacketListener(packetReceiver);
                connection = null;
            }

            String id = "im" + user.getUserId();
            id += "@im.example";
            String key = AppInfo.getInstance().getVersionName();
            String userId = AppInfo.getInstance().getUserId();
            // Resource string from the app version and AppInfo's user id, e.g. version 3.1 and id
            // 7 give showspace_A_3.1_1_7.
            String res = "showspace_A_" + key + "_1_" + userId;

            ConnectionConfiguration config = new ConnectionConfiguration(ResourceConfig.getOfServerIp(), ResourceConfig.getOfServerPort(), "im.example");
            // Lets Smack retry by itself after an error close; its success callback resets
            // retryCount.
            config.setReconnectionAllowed(true);
            config.setSendPresence(true);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            connection = new XMPPConnection(config);
            // connect and login throw on failure, which lands in the catch and returns false so
            // the caller schedules a retry.
            connection.connect();
            connection.login(id, token, res);
            if (connection.isConnected()) {
                connection.addConnectionListener(connectionStateListener);
            }
            // The filter passes only Message packets, which is what lets PacketProcessor cast to
            // Message.
            connection.addPacketListener(packetReceiver, new PacketTypeFilter(Message.class));
            // The heartbeat starts only after a successful login, and startHeartbeat cancels any
            // earlier timer first.
            startHeartbeat();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void scheduleReconnect() {
        // Once retryCount reaches maxRetries nothing is scheduled, and the manager stays down
        // until something such as resetAndReconnect calls connectIfNeeded. After release the
        // handler is null and retries stop.
        if (retryCount < maxRetries) {
            if (handler == null) {
                return;
            }
            handler.postDelayed(this::retryConnect, 3000);
        }
    }

    private void retryConnect() {
        if (!Utils.isActivityAlive(activity)) {
            return;
        }
        // The count rises once per retry, e.g. after the 600th retry fails scheduleReconnect sees
        // 600 and stops.
        retryCount++;
        connectIfNeeded();
    }

    private void sendPacket(Object msg) {
        try {
            if (isConnected()) {
                connection.sendPacket(new ChatMessage(msg.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PacketReceiver implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            // Packets arrive on a Smack thread; parsing is handed to the handler thread so it runs
            // in order with sends and logins.
            runOnHandler(new PacketProcessor(packet));

        }
    }

    private class PacketProcessor implements Runnable {
        private final Packet packet;

        public PacketProcessor(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            try {
                String message = ((org.jivesoftware.smack.packet.Message) packet).getBody();
                if (!TextUtils.isEmpty(message)) {
                    // Both CDATA markers are stripped before parsing, and malformed JSON is caught
                    // and logged.
                    String modifyMessage = message.replaceAll("<!\\[CDATA\\[", "");
                    modifyMessage = modifyMessage.replaceAll("]]>", "");
                    JSONObject json = new JSONObject(modifyMessage);

                    long timestamp = json.optLong("timestamp");
                    // A missing or zero timestamp skips the age check, so such messages are never
                    // dropped for age.
                    if (timestamp != 0) {
                        long now = System.currentTimeMillis();
                        //5分钟的消息过滤
                        if (now - timestamp > 5 * 60 * 1000) {
                            return;
                        }
                    }
                    int type = json.optInt("type");
                    // Type 400 messages act as heartbeat answers: storing one makes pendingMessage
                    // non-empty, which tells HeartbeatTask the last ping was answered. Types 209,
                    // 3009 and 3010 are discarded, and every other type goes to the activity.
                    if (type == 400) {
                        pendingMessage = json.toString();
                    } else if (type != 209
                            && type != 3009
                            && type != 3010) {
                        activity.sendXmppMessage(json);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ConnectionStateListener implements ConnectionListener {
        @Override
        public void connectionClosed() {
            // A normal close only reports the state and does not reconnect.
            activity.notifyXmppState(2, 0);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            //连接失败出现exception的时候，尝试重新连接
            activity.notifyXmppState(2, 0);
            // The call is ignored while a chain is already running. Clearing pendingMessage and
            // stopping the timer keep the heartbeat from starting its own reconnect on the dead
            // link.
            connectIfNeeded();
            pendingMessage = null;
            stopHeartbeat();
        }

        @Override
        public void reconnectingIn(int seconds) {

        }

        @Override
        public void reconnectionSuccessful() {
            retryCount = 0;
        }

        @Override
        public void reconnectionFailed(Exception e) {

        }
    }

    private class HeartbeatTask extends TimerTask {
        /**
         * Starts at -1 so the first tick, one second after scheduling, becomes 0 and pings at
         * once. Ticks 1 to 4 return early, and tick 5 is reset to 0 and pings, giving one check
         * every five seconds.
         */
        int tickCount = -1;
        String pingMessage = "";

        @Override
        public void run() {
            try {
                tickCount++;
                if (activity.isFinishing()) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                        heartbeatTimer = null;
                    }
                    return;
                }
                if (tickCount % 5 != 0) {
                    return;
                }
                tickCount = 0;
                // The ping JSON is built once per task and reused, so its timestamp stays the time
                // of the first ping.
                if (TextUtils.isEmpty(pingMessage)) {
                    JSONObject object = new JSONObject()
                            .put("messageId", 400)
                            .put("timestamp", System.currentTimeMillis())
                            .put("type", -1)
                            .put("uid", user.getUserId())
                            .put("roomId", activity.getRoomId());
                    pingMessage = object.toString();
                }

                // At each check, null means a fresh start: a ping is sent and marked outstanding
                // with "". If the value is still "" at the next check, no type 400 arrived within
                // five seconds and a reconnect starts. Any other text means an answer came, so a
                // new ping is sent.
                if (pendingMessage == null) {
                    pendingMessage = "";
                    sendMessage(pingMessage);
                } else {
                    if ("".equals(pendingMessage)) {
                        pendingMessage = null;
                        stopHeartbeat();
                        // The old connection is not closed here; connectXmpp disconnects it if the
                        // new attempt reaches login.
                        connectIfNeeded();
                    } else {
                        pendingMessage = "";
                        sendMessage(pingMessage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetAndReconnect() {
        try {
            // Clearing pendingMessage makes the next heartbeat check start a fresh ping cycle.
            pendingMessage = null;
            connectIfNeeded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            stopHeartbeat();
            // Dropping queued callbacks cancels pending retries and unsent messages, but the
            // handler thread stays usable for a later connectIfNeeded.
            handler.removeCallbacksAndMessages(null);
            if (connection != null) {
                connection.disconnect();
                connection.removePacketListener(packetReceiver);
                connection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            stopHeartbeat();
            cancelCountDown();
            handler.removeCallbacksAndMessages(null);
            // quitSafely lets tasks that are already due finish. Nulling handler and handlerThread
            // then makes runOnHandler and scheduleReconnect do nothing.
            handlerThread.quitSafely();
            handler = null;
            handlerThread = null;
            if (connection != null) {
                connection.disconnect();
                connection.removePacketListener(packetReceiver);
                connection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final void runOnHandler(Runnable runnable) {
        // After release both are null and the runnable is silently dropped.
        if (handler == null || handlerThread == null) {
            return;
        }
        // Calls made on the handler thread itself run inline instead of being queued, so a send
        // issued while a packet is processed happens before the next queued task.
        if (Thread.currentThread() != handlerThread) {

            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

}
