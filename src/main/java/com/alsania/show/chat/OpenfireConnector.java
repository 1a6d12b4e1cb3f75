/*
 * Keeps one XMPP connection on a dedicated HandlerThread and runs every connect, request,
 * disconnect and cleanup step there, in the order the public methods post them. Host and port must
 * be set before connect, because initConnection only builds the XMPPConnection once both are
 * present. connect picks credentials from the stored login prefs, logs in and broadcasts success.
 * sendIQ then wraps a callback's payload in a custom IQ, waits for the matching reply and hands
 * the parsed JSON back. Packet listeners are registered on the live connection and mirrored in a
 * list for lookup, and cleanup tears everything down until connect rebuilds it.
 */
package com.alsania.show.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppConfig;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class OpenfireConnector {
    static {
        // Loads the Smack reconnection manager class up front so its static initializer has run
        // before any connection exists; a failure is only printed.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String RESOURCE_PREFIX = "showspace_A_" + AppConfig.currentUserKey;
    /**
     * Shared what code for every posted action, so cleanup can drop all still-queued actions with
     * one removeMessages call; arg1 carries the action itself.
     */
    private final int MSG_WHAT = 9999;
    private final int ACTION_CONNECT = 0;
    private final int ACTION_SEND_IQ = 1;
    private final int ACTION_DISCONNECT = 2;
    private final int ACTION_CLEANUP = 3;
    /**
     * Login resource passed to every login call; it stays null until setResource is called.
     */
    private String resource = null;
    private String host = null;
    private int port = 0;
    /**
     * Created by initConnection only when host and port are both set, and nulled again by cleanup.
     */
    private XMPPConnection connection = null;
    private int loginType = -1; //初始化不登录
    /**
     * Mirror of the listeners added through addListener, read only by hasListener.
     */
    private List<PacketListener> listeners = null;
    private ConnectorHandler handler = null;
    private HandlerThread handlerThread = null;

    public OpenfireConnector() {
        Logger.info("Connector", "Connector singleton instance created");
        // Host and port are still unset at this point, so this call only starts the worker thread,
        // handler and listener list, not the connection.
        this.initConnection();
    }

    /**
     * Runs on the worker thread and blocks it until a reply or the Smack reply timeout; returns
     * null when not logged in or when no reply arrives in time.
     */
    private ShowRequestIQ sendRequest(final Object payload) {
        ShowRequestIQ response = null;

        if (this.isLoggedIn()) {
            // The payload's string form goes inside a CDATA section so JSON text passes without
            // XML escaping; the reply handling strips the same markers.
            ShowQueryIQ query = new ShowQueryIQ("<![CDATA["
                    + payload.toString() + "]]>");
            query.setType(IQ.Type.SET);

            // Matching on packet ID ties the reply to this one query, and the collector is created
            // before sending so a fast reply is not missed.
            AndFilter andFilter = new AndFilter(new PacketIDFilter(
                    query.getPacketID()), new PacketTypeFilter(IQ.class));

            PacketCollector packetCollector = this.connection
                    .createPacketCollector(andFilter);
            this.connection.sendPacket(query);
            // The cast relies on ShowRequestProvider, registered in loginWithType, having parsed
            // the reply.
            response = (ShowRequestIQ) packetCollector
                    .nextResult(SmackConfiguration.getPacketReplyTimeout());
            // Cancelling releases the collector on both the reply and the timeout path, so the
            // connection stops queuing packets for it.
            packetCollector.cancel();
        }

        return response;
    }

    private boolean loginWithType(int loginType) {
        // The field keeps this value until cleanup resets it to -1.
        this.loginType = loginType;

        boolean loggedIn = this.connectAndLogin(this.loginType);
        // Registered on every call, whether or not login succeeded; it must be in place before
        // sendRequest, whose cast depends on it.
        ProviderManager.getInstance().addIQProvider("request", "jabber:iq:showspace",
                new ShowRequestProvider());

        if (loggedIn) {
            ShowSelfApp.getInstance().sendBroadcast(
                    new Intent("com.teltezo.action_openfire_login_success"));
        }
        return loggedIn;
    }

    /**
     * Returns true when the connection ends up logged in as the user from buildCredentials,
     * keeping an existing session for the same user and replacing one held by another user; any
     * exception from connect or login yields false.
     */
    private boolean connectAndLogin(int loginType) {
        if (loginType < 0) {
            return false;
        }

        Credentials credentials = this.buildCredentials(loginType);
        if (credentials == null) {
            return false;
        }

        if (credentials.getUsername() == null
                || credentials.getPassword() == null) {
            return false;
        }

        Logger.info("of_connect_info", credentials.getUsername());
        Logger.info("of_connect_info", this.resource);

        boolean result = false;
        try {
            // With no connection yet, initConnection builds one only if host and port are set;
            // otherwise connection stays null and the connect call throws into the catch below,
            // giving false.
            if (this.connection == null) {
                this.initConnection();
                this.connection.connect();
                this.connection.login(credentials.getUsername(),
                        credentials.getPassword(),
                        this.resource);
            } else if (!this.connection.isConnected()) {
                // The connection dropped: reconnect, and log in again only if the session is not
                // still authenticated.
                this.connection.connect();
                if (this.connection.isAuthenticated()) {
                    return true;
                } else {
                    this.connection.login(credentials.getUsername(),
                            credentials.getPassword(),
                            this.resource);
                }
            } else {
                if (!this.connection.isAuthenticated()) {
                    this.connection.connect();
                    this.connection.login(credentials.getUsername(),
                            credentials.getPassword(),
                            this.resource);
                } else {
                    // The local part of the logged-in JID is compared to the username, e.g. a JID
                    // starting with "1234@" matches username "1234", so the same user is kept
                    // without reconnecting.
                    String connectedJid = this.connection.getUser().split("@")[0];
                    if (connectedJid.equals(credentials.getUsername())) {
                        return true;
                    }
                    // A different user is signed out with an unavailable presence before
                    // reconnecting and logging in with the new credentials.
                    Presence p = new Presence(Presence.Type.unavailable);
                    this.connection.disconnect(p);
                    this.connection.connect();
                    if (this.connection.isAuthenticated()) {
                        return true;
                    } else {
                        this.connection.login(credentials.getUsername(),
                                credentials.getPassword(),
                                this.resource);
                    }
                }
            }

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The switch is on the login type stored in LoginPrefs, while the parameter becomes the
     * username in every branch except 4; e.g. parameter 1234 with stored type 0 and stored
     * password "abc" gives username "1234" and password "abc".
     */
    private Credentials buildCredentials(int loginType) {
        String username = null;
        String password = null;
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        int loginBy = loginPrefs.getLoginType();

        switch (loginBy) {
            case 0: // stored password, user id as name
                username = loginType + "";
                // Concatenating with empty strings turns a missing map value into the text "null",
                // so these branches never leave password null.
                password = "" + loginPrefs.getLoginInfo(loginBy).get("password") + "";
                break;
            case 2:  // QQ
                username = loginType + "";
                password = "qq"
                        + loginPrefs.getLoginInfo(loginBy).get("account") + "";
                break;
            case 1: // Weibo
                username = loginType + "";
                password = "sina"
                        + loginPrefs.getLoginInfo(loginBy).get("account") + "";
                break;
            case 4:
                // Branch 4 takes both name and password from the stored login info instead of the
                // parameter.
                username = "" + loginPrefs.getLoginInfo(loginBy).get("account");
                password = "" + loginPrefs.getLoginInfo(loginBy).get("password") + "";
                break;
            case 8:
                username = loginType + "";
                String token = (String) loginPrefs.getLoginInfo(loginBy)
                        .get("accesstoken");
                // Only the first 30 characters of the stored access token are used, after a fixed
                // prefix.
                token = token.substring(0, 30);
                password = "cm" + token;

                break;
            case 5: // Wechat
                username = loginType + "";
                password = "wx"
                        + loginPrefs.getLoginInfo(loginBy).get("account") + "";

                break;

            // Any other stored login type leaves both values null, so null is returned and
            // connectAndLogin gives up.
            default:
                break;
        }

        if (username == null || password == null) {
            return null;
        }

        return new Credentials(username, password);
    }

    /**
     * Each piece is created only when missing, so repeated calls are harmless and connect can
     * rebuild the thread, handler and list that cleanup nulled.
     */
    private void initConnection() {
        Logger.info("Connector", "init() start");

        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread("openfire_connector");
            this.handlerThread.start();
            Logger.info("Connector", "init() -> created handler thread");
        }

        if (this.handler == null) {
            // Bound to the worker thread's looper, so every action runs on that thread one at a
            // time.
            this.handler = new ConnectorHandler(handlerThread.getLooper());
            Logger.info("Connector", "init() -> created handler");
        }

        if (this.connection == null && !TextUtils.isEmpty(this.getHost()) && this.getPort() != 0) {
            ConnectionConfiguration config = new ConnectionConfiguration(
                    this.getHost(), this.getPort());
            // Automatic reconnection is off, so a dropped connection comes back only through the
            // next connect action.
            config.setReconnectionAllowed(false);
            config.setSendPresence(true);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

            this.connection = new XMPPConnection(config);
            Logger.info("Connector", "init() -> created XMPPConnection");
        }

        if (this.listeners == null) {
            this.listeners = new ArrayList<PacketListener>();
            Logger.info("Connector", "init() -> created listener list");
        }
        Logger.info("Connector", "init() end");
    }

    private boolean isLoggedIn() {
        // Requires both a live socket and an authenticated session; sendRequest sends nothing
        // otherwise.
        return (this.connection != null && this.connection.isConnected() && this.connection
                .isAuthenticated());
    }

    public void cleanup() {
        // Posted rather than run directly, so it is queued behind earlier actions; skipped once
        // the thread has already been quit.
        if (this.handler != null && this.handlerThread != null
                && this.handlerThread.isAlive()) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT;
            msg.arg1 = ACTION_CLEANUP;

            this.handler.sendMessage(msg);
        }
        Logger.info("Connector", "called cleanup");
    }

    public void connect(int loginType) {
        // The only public method that calls initConnection, so after cleanup only connect restores
        // a worker thread; login happens later on that thread, and success is reported only by the
        // broadcast.
        this.initConnection();

        if (this.handler != null && this.handlerThread != null
                && this.handlerThread.isAlive()) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT;
            msg.arg1 = ACTION_CONNECT;
            msg.arg2 = loginType;

            this.handler.sendMessage(msg);
        }

        Logger.info("Connector", "called connect");
    }

    public void sendIQ(final ShowCallback callback) {
        // The callback's onResult is called later on the worker thread, with null when anything
        // fails; if connection is null when the action runs, it is not called at all.
        if (this.handler != null && this.handlerThread != null
                && this.handlerThread.isAlive()) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT;
            msg.arg1 = ACTION_SEND_IQ;
            msg.obj = callback;

            this.handler.sendMessage(msg);
        }
        Logger.info("Connector", "called sendIQ");
    }

    public void setResource(final String resource) {
        this.resource = resource;
    }

    public void addListener(PacketListener listener) {
        // Only message packets reach the listener. Does nothing while connection is null, so
        // listeners must be added after host, port and connect have created it.
        if (this.connection != null) {
            this.connection.addPacketListener(listener,
                    new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
            // The contains check keeps the mirror list free of duplicates.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }

            Logger.info("Connector", "added listener");
        }
    }

    public void closeConnection() {
        // Disconnects on the worker thread but keeps the connection object, thread and listeners,
        // so a later connect can reuse them.
        if (this.handler != null && this.handlerThread != null
                && this.handlerThread.isAlive()) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT;
            msg.arg1 = ACTION_DISCONNECT;

            this.handler.sendMessage(msg);
        }
        Logger.info("Connector", "called closeConnect");
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void removeListener(PacketListener listener) {
        // Also ignored while connection is null, in which case the mirror list is left unchanged.
        if (this.connection != null) {
            this.connection.removePacketListener(listener);
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }

            Logger.info("Connector", "removed listener");
        }
    }

    public String getHost() {
        return host;
    }

    public boolean hasListener(PacketListener listener) {
        boolean result = false;
        // Reports only the mirror list, and false whenever connection or listener is null.
        if (this.connection != null && listener != null) {
            result = this.listeners.contains(listener);
        }

        return result;
    }

    public int getPort() {
        return port;
    }

    /**
     * Holds the name and password built by buildCredentials.
     */
    private class Credentials {
        private String username = null;
        private String password = null;

        public Credentials(final String username, final String password) {
            this.username = username;
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Runs every posted action on the worker thread in posting order; the action comes from arg1,
     * and a login type or callback from arg2 or obj.
     */
    private class ConnectorHandler extends Handler {
        public ConnectorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int action = msg.arg1;
            String logMsg = null;
            switch (action) {
                case ACTION_CONNECT:
                    int loginType = msg.arg2;
                    // The login result is not checked here; the log line below is written even
                    // when login failed.
                    OpenfireConnector.this.loginWithType(loginType);

                    logMsg = "XMPP connection connected";
                    break;

                case ACTION_DISCONNECT:
                    if (OpenfireConnector.this.connection != null) {
                        OpenfireConnector.this.connection.disconnect();
                        logMsg = "XMPP connection disconnected";
                    }

                    break;

                case ACTION_SEND_IQ:
                    if (OpenfireConnector.this.connection != null) {
                        ShowCallback callback = (ShowCallback) msg.obj;
                        ShowRequestIQ result = null;
                        JSONObject returnObject = null;
                        try {
                            Logger.info("Connector", "Send ShowIQ");
                            result = OpenfireConnector.this.sendRequest(callback.payload);
                            if (result != null) {
                                Logger.info("Connector", "Got response: "
                                        + result.content);
                                if (result.content != null) {
                                    // Strips the CDATA markers around the JSON before parsing,
                                    // e.g. text "<![CDATA[{\"ok\":1}]]>" becomes {"ok":1}; a parse
                                    // error leaves returnObject null.
                                    String jsonText = result.content
                                            .replaceAll("<!\\[CDATA\\[", "")
                                            .replaceAll("\\]\\]>", "");
                                    returnObject = new JSONObject(jsonText);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Called outside the try, so it runs even when sending or parsing failed,
                        // and then gets null.
                        callback.onResult(returnObject);
                    }
                    break;

                case ACTION_CLEANUP:
                    Logger.info("Connector", "cleanup start");

                    // Teardown order is listeners, connection, pending actions with the handler,
                    // then the thread; afterwards only connect can start again, because the other
                    // public methods need a live handler and thread.
                    if (OpenfireConnector.this.listeners != null) {
                        OpenfireConnector.this.listeners.clear();
                        OpenfireConnector.this.listeners = null;
                    }

                    if (OpenfireConnector.this.connection != null) {
                        OpenfireConnector.this.connection.disconnect();
                        OpenfireConnector.this.connection = null;
                        Logger.info("Connector",
                                "cleanup -> XMPPConnection instance cleaned");
                    }

                    if (OpenfireConnector.this.handler != null) {
                        // Drops any actions posted after cleanup but not yet handled.
                        OpenfireConnector.this.handler.removeMessages(MSG_WHAT);
                        OpenfireConnector.this.handler = null;
                        Logger.info("Connector", "cleanup -> handler cleaned");
                    }

                    if (OpenfireConnector.this.handlerThread != null) {
                        // quit stops the looper once this message returns; a new thread exists
                        // only after initConnection creates one.
                        OpenfireConnector.this.handlerThread.quit();
                        OpenfireConnector.this.handlerThread = null;
                        Logger.info("Connector",
                                "cleanup -> handler thread cleaned");
                    }

                    // Back to the not-logged-in value, which makes connectAndLogin refuse until a
                    // new type is given.
                    OpenfireConnector.this.loginType = -1;
                    logMsg = "cleanup end";
                    break;

                default:

                    break;
            }

            if (logMsg != null) {
                Logger.info("Connector", logMsg);
            }
        }
    }

    /**
     * IQ holding the server reply text; content is filled only by the parser, and the outgoing
     * child element is always an empty request element in the custom namespace.
     */
    public class ShowRequestIQ extends IQ {
        public String content;

        public void setContent(final String content) {
            this.content = content;
        }

        @Override
        public String getChildElementXML() {
            StringBuilder builder = new StringBuilder();
            builder.append("<request xmlns=\"jabber:iq:showspace\">");
            builder.append("</request>");

            return builder.toString();
        }
    }

    /**
     * Parses the request element under the name and namespace registered in loginWithType.
     */
    public class ShowRequestProvider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            ShowRequestIQ showRequestIQ = new ShowRequestIQ();

            int eventType = parser.getEventType();
            // Skips ahead to the first start tag, which is the request element itself.
            while (eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }

            String elementName = parser.getName();
            if ("request".equals(elementName)) {
                // nextText reads the element's text and leaves the parser on its end tag; any
                // other element name leaves content null.
                String content = parser.nextText();
                showRequestIQ.setContent(content);
            }

            return showRequestIQ;
        }
    }
}
