/*
 * Keeps one process-wide XMPP connection, built from the saved server host and port, and logs the
 * current user into it. getInstance lazily creates both the singleton and the connection.
 * loginCurrentUser picks credentials and passes them to loginAndPresence, which connects,
 * authenticates and announces availability, then attaches the connection listener and the
 * service's message listener and broadcasts success. connection, connectionListener and
 * lastReconnectTime are static and shared by every caller, while enabled and context belong to the
 * instance, so disconnect, which clears both connection and instance, also drops what configure
 * set. sendChatMessage and isReady require a connected, authenticated connection.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsania.domain.UserInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.MessageRetryScheduler;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class PrivateChatXmppManager {
    /**
     * Built once at class load, so a later change of currentUserKey does not update the resource
     * name.
     */
    public static String clientName = "showself_A_" + AppConfig.currentUserKey;
    /**
     * Static, so one connection serves every instance. It is null until initConnection finds a
     * saved host, and null again after disconnect.
     */
    private static XMPPConnection connection = null;
    /**
     * The listener currently attached to connection, kept so that addConnectionListeners can
     * remove it before adding a new one.
     */
    private static ConnectionListener connectionListener = null;

    static {
        try {
            // Loads the reconnection class early so its static setup runs before a connection
            // exists.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses where loginCurrentUser reads credentials: true together with a non-null context
     * means saved prefs. Only configure sets it, and a fresh instance starts false.
     */
    private boolean enabled;
    private Context context;

    /**
     * Cleared by disconnect; while it is null, isReady reports false even if a connection exists.
     */
    private static PrivateChatXmppManager instance;


    private PrivateChatXmppManager() {
        this.enabled = false;
    }

    /**
     * Every call also tries to create the connection if login info now has a server host.
     */
    public static PrivateChatXmppManager getInstance() {
        if (instance == null) {
            instance = new PrivateChatXmppManager();
        }
        // initConnection returns at once when a connection already exists, so repeated calls do
        // not rebuild it.
        PrivateChatXmppManager.initConnection();
        return instance;
    }

    /**
     * Brings the shared connection to an available, authenticated state for username; each branch
     * covers one connection state.
     */
    private boolean loginAndPresence(String username, String password) {

        // Set only where a branch completes login and sends available presence. It stays false
        // when the connection is already up and authenticated as username, because no branch runs
        // then.
        boolean addSucsses = false;
        try {
            if (connection == null) {
                initConnection();
                // initConnection can leave connection null when no server host is saved; the
                // resulting exception is caught below and returns false.
                connection.connect();
                connection.login(username, password, clientName);
                Presence presence = new Presence(Presence.Type.available);
                connection.sendPacket(presence);
                addSucsses = true;
            } else if (!connection.isConnected()) {
                connection.connect();

                if (!connection.isAuthenticated()) {
                    connection.login(username, password, clientName);
                }

                Presence presence = new Presence(Presence.Type.available);
                connection.sendPacket(presence);
                addSucsses = true;
            } else if (!connection.isAuthenticated()) {
                connection.connect();
                connection.login(username, password, clientName);
                Presence presence = new Presence(Presence.Type.available);
                connection.sendPacket(presence);
                addSucsses = true;
            } else if (!connection.getUser().split("@")[0].equals(username)){
                Presence presenceUnavailale = new Presence(Presence.Type.unavailable);
                connection.sendPacket(presenceUnavailale);
                connection.disconnect();
                connection.connect();

                if (!connection.isAuthenticated()) {
                    connection.login(username, password, clientName);
                }
                Presence presenceAvailale = new Presence(Presence.Type.available);
                connection.sendPacket(presenceAvailale);
                addSucsses = true;
            }

            // The previous listener is replaced on every call, so repeated logins keep one
            // listener.
            addConnectionListeners();
        } catch (Exception xe) {
            try {
                xe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return addSucsses;
        }

        try {
            // Does nothing when there is no service instance.
            registerPacketListener();

            // The success broadcast goes out only when this call changed the connection; an
            // already ready session sends nothing.
            if (addSucsses) {
                Intent intent = new Intent("com.teltezo.action_openfire_login_success");
                ShowSelfApp.getInstance().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addSucsses;
    }

    /**
     * Creates the connection object only; connecting and login happen later, in loginAndPresence.
     */
    private static void initConnection() {
        if (connection == null) {
            UserInfo loginInfo = PrefsUtils.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext());


            // No connection is created without a saved host, leaving connection null.
            if (!TextUtils.isEmpty(loginInfo.getServerHost())) {
                ConnectionConfiguration config = new ConnectionConfiguration(
                        loginInfo.getServerHost(), loginInfo.getServerPort());
                Logger.warn("ConnectOfManager:", "ip:"+loginInfo.getServerHost()+"---port:"+loginInfo.getServerPort());
                // Lets the reconnection manager loaded in the static block act on this connection;
                // its outcomes reach the listener set up in addConnectionListeners.
                config.setReconnectionAllowed(true);
                config.setSendPresence(true);
                // Enabled mode uses TLS when the server offers it.
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

                connection = new XMPPConnection(config);

                // Attached right after creation, so incoming messages are routed to the service
                // from the first login.
                registerPacketListener();
            }
        }
    }

    /**
     * Assumes connection is non-null; every caller reaches it only after a connection exists.
     */
    private static void registerPacketListener() {
        ShowselfService service = ShowselfService.getInstance();
        if (service != null) {
            // Lets the service build its listener lazily if it has not yet done so.
            if (service.packetListener == null) {
                service.initPacketListener();
            }

            // Stock Smack keys packet listeners by the listener, so adding it again keeps one copy.
            connection.addPacketListener(service.packetListener, new PacketTypeFilter(Message.class));
        }
    }

    private void addConnectionListeners() {
        // Skipped while disconnected, which leaves any earlier listener in place.
        if (!connection.isConnected()) {
            return;
        }
        if (connectionListener != null) {
            connection.removeConnectionListener(connectionListener);
        }
        connectionListener = new ConnectionListener() {

            @Override
            public void connectionClosed() {
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                // Connection loss is broadcast only while the app is in the foreground.
                if (!Utils.isInBackground()) {

                    Intent intent = new Intent("com.teltezo.action_openfire_connect_close");
                    ShowSelfApp.getInstance().sendBroadcast(intent);
                }

            }

            @Override
            public void reconnectingIn(int seconds) {
            }

            @Override
            public void reconnectionFailed(Exception e) {
            }

            @Override
            public void reconnectionSuccessful() {
                // Uses the same login-success action as loginAndPresence, so receivers treat a
                // reconnect like a fresh login.
                if (!Utils.isInBackground()) {
                    Intent intent = new Intent("com.teltezo.action_openfire_login_success");
                    ShowSelfApp.getInstance().sendBroadcast(intent);
                    // After reconnecting in the foreground, pending messages are resent.
                    MessageRetryScheduler.getInstance(ShowSelfApp.getInstance()).resendPending();
                }
            }
        };
        connection.addConnectionListener(connectionListener);
    }


    /**
     * Returns 1 if sent and 0 if not ready, the text is empty, or sending threw.
     */
    public synchronized int sendChatMessage(String chatUserName,
                                           String text, Context context) {
        int result = 0;
        // isReady also re-attaches the packet listener. A null chatUserName throws at trim inside
        // the try, so the method returns 0.
        if (isReady() && text != null && !text.equals("")) {
            try {
                // The address is the trimmed name, then '@', then the server's service name; for
                // example, " 42 " on service "svc" gives "42@svc".
                String userName = chatUserName.trim() + "@"
                        + connection.getServiceName();
                // A new Chat with no listener is created for each message; incoming messages are
                // handled by the service's packet listener instead.
                Chat newChat = connection.getChatManager().createChat(userName,
                        null);
                newChat.sendMessage(text);
                result = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Unboxing a null enabled throws. Because disconnect discards the instance, configure must be
     * called again on the new one.
     */
    public void configure(Boolean enabled, Context context) {
        this.enabled = enabled;
        this.context = context;
    }

    /**
     * When configured, credentials come from saved prefs; otherwise the password is built from the
     * login type.
     */
    public synchronized boolean loginCurrentUser(int uid) {
        boolean success = false;
        if (enabled && context != null) {
            UserInfo loginInfo = PrefsUtils.loadLoginInfo(context);
            // uid is not used on this path; the id comes from the saved login info.
            String userId = "" + loginInfo.getUserId();
            String password = PrefsUtils.getPassword(context);
            success = loginAndPresence(userId, password);
        } else {
            LoginPrefs loginPrefs = LoginPrefs.getInstance();
            String userId = null;
            String password = null;
            // Every known type uses uid as the user name, and only the password differs. Type 0
            // uses the stored password, and a missing one becomes the string "null" through
            // concatenation. Types 1, 2 and 5 use a fixed prefix plus the stored account; for
            // example, type 2 with account "abc" gives "qqabc".
            int loginType = loginPrefs.getLoginType();
            switch (loginType) {
                case 0:
                    userId = "" + uid;
                    password = loginPrefs.getLoginInfo(loginType).get("password")
                            + "";
                    break;
                case 1:
                    userId = "" + uid;
                    password = "sina"
                            + loginPrefs.getLoginInfo(loginType).get("account");
                    break;
                case 2:
                    userId = "" + uid;
                    password = "qq"
                            + loginPrefs.getLoginInfo(loginType).get("account");
                    break;
                case 5:
                    userId = "" + uid;
                    password = "wx"
                            + loginPrefs.getLoginInfo(loginType).get("account");
                    break;
                case 8:
                    userId = "" + uid;
                    // Takes the first 30 characters of the access token; a shorter token throws.
                    password = "cm"
                            + ((String) loginPrefs.getLoginInfo(loginType).get("accesstoken"))
                            .substring(0, 30);
                    break;
                // Unknown login types pass null credentials, and login then fails.
                default:
                    break;
            }
            success = loginAndPresence(userId, password);
        }

        return success;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * Time of the last forced reconnect in milliseconds. The starting value of 0 lets the first
     * forced reconnect through.
     */
    private static long lastReconnectTime = 0;
    /**
     * With seq 3, a call 30 s after the last forced reconnect is skipped and one 61 s after goes
     * through. When the connection is not ready and seq is 3, login runs twice: once here and
     * again after the rebuild.
     */
    public synchronized void reconnectIfNeeded(int seq) {
        if(isReady() == false) {
            loginCurrentUser(PrefsUtils.loadLoginInfo(ShowSelfApp.getInstance()).getUserId());
        }
        // Only seq 3 forces a full reconnect, at most once a minute.
        if(seq == 3 && System.currentTimeMillis() - lastReconnectTime > 1000 * 60) {
            lastReconnectTime = System.currentTimeMillis();
            // disconnect also clears instance, so isReady stays false while loginCurrentUser runs
            // on this object. loginAndPresence still uses the static connection that
            // initConnection has just rebuilt.
            disconnect();
            initConnection();
            loginCurrentUser(PrefsUtils.loadLoginInfo(ShowSelfApp.getInstance()).getUserId());
        }
    }

    /**
     * Also reattaches the packet listener, since the service may have been recreated.
     */
    public synchronized boolean isReady() {
        // Both must be set; after disconnect, instance is null, so this check fails until
        // getInstance runs again.
        if (connection != null && instance != null) {
            registerPacketListener();
            return connection.isConnected() && connection.isAuthenticated();
        }
        return false;
    }


    public synchronized void disconnect() {
        if (connection != null) {
            connection.disconnect();
            // Nulling the field makes the next initConnection build a new connection from the host
            // and port saved at that time.
            connection = null;
            // Clearing instance makes the next getInstance build a fresh, unconfigured manager.
            instance = null;
        }
    }
}
