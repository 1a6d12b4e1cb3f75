/*
 * Keeps a second, eagerly created singleton connection to Openfire whose address, port and default
 * login come from the openfire.properties file read by ReadProperTies, with PLAIN SASL enabled.
 * Every sender first calls connectOpenfire with those properties or with passed credentials, then
 * sends: sendBeanPacket wraps the message in a forward packet, sendRobatPacket sends it after
 * checkGameMessage fills in full addresses, sendBroadcast sends a Broadcasts IQ and sendMessage
 * opens a chat. closeConnect announces unavailable presence before disconnecting.
 */
package com.galvavik.poker.util;

import com.galvavik.poker.bean.Broadcasts;
import com.galvavik.poker.bean.ForwardPacket;
import com.galvavik.poker.bean.GameMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * 发送消息接口
 *
 */
public class SendMessage {

    /**
     * Created when the class loads; if openfireurl or openfirespot is missing, getProperty yields
     * null, trim throws, and the class cannot initialise.
     */
    private static SendMessage instance = new SendMessage();
    private Presence presence;
    private ConnectionConfiguration config = null;
    private XMPPConnection conn = null;

    public static SendMessage getInstance() {
        return instance;
    }

    public SendMessage() {
        if (conn == null) {
            config = new ConnectionConfiguration(ReadProperTies.getInstance().getProperties()
                    .getProperty("openfireurl").trim(), TypeChange.stringTolnt(ReadProperTies
                    .getInstance().getProperties().getProperty("openfirespot").trim()));
            // conn is only configured here; connecting and logging in happen later in
            // connectOpenfire.
            conn = new XMPPConnection(config);
            // 使用PLAIN登录验证
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
        }

    }

    /**
     * Adds a listener for all IQ packets on the shared connection; each call adds one more.
     */
    public void initListener() {
        PacketTypeFilter packetTypeFilter = new PacketTypeFilter(IQ.class);
        PacketListener packetListener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                packet.getFrom().trim().split("@");
            }
        };
        conn.addPacketListener(packetListener, packetTypeFilter);
    }

    /**
     * 封装IQMessage为Json
     */
    private GameMessage convertToForwardPacket(GameMessage bean) {
        // The forward packet carries the original to, namespace and body with from fixed as
        // "webserver"; its JSON text becomes the body of a new SET IQ in the
        // com:galvavik:packet:forward namespace, and the original bean itself is not sent.
        ForwardPacket mForwardPacket = new ForwardPacket();
        mForwardPacket.setFrom("webserver");
        mForwardPacket.setTo(bean.getTo());
        mForwardPacket.setNamespace(bean.getNamespace());
        mForwardPacket.setBody(bean.getBody());
        GameMessage beanfor = new GameMessage();
        beanfor.setElementName("message");
        beanfor.setNamespace("com:galvavik:packet:forward");
        beanfor.setBody(new JSONObjectUtil<ForwardPacket>().BeanToJson(mForwardPacket).toString());
        beanfor.setType(IQ.Type.SET);
        return beanfor;
    }

    public synchronized void closeConnect() {
        Presence presence;
        if (conn.isConnected()) {
            // Sends unavailable presence before disconnecting, unlike RobatXMPPUtil.closeConnect.
            presence = new Presence(Presence.Type.unavailable);
            conn.sendPacket(presence);
            conn.disconnect();
        }
    }

    public synchronized void connect() {
        if (!conn.isConnected()) {
            try {
                conn.connect();
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when this call performed a login; false means either an XMPPException or
     * an existing session for the same username, e.g. getUser "alice@svc/Smack" with username
     * "alice".
     */
    public synchronized boolean connectOpenfire(String username, String passWd) {
        boolean isLogin = false;
        try {
            // Connected but not authenticated: only a login and available presence are needed.
            if ((conn != null) && conn.isConnected()) {
                if (!conn.isAuthenticated()) {
                    conn.login(username, passWd);
                    presence = new Presence(Presence.Type.available);
                    conn.sendPacket(presence);
                    isLogin = true;
                } else {
                    if (conn.getUser().split("@")[0].equals(username)) {
                        isLogin = false;
                    } else {
                        // Different user: go offline, drop and reopen the connection, and log in
                        // again.
                        presence = new Presence(Presence.Type.unavailable);
                        conn.sendPacket(presence);
                        if (conn.isConnected()) {
                            conn.disconnect();
                        }
                        conn.connect();
                        conn.login(username, passWd);
                        presence = new Presence(Presence.Type.available);
                        conn.sendPacket(presence);
                        isLogin = true;
                    }
                }
            } else {
                // Not connected: connect first, since login needs an open connection.
                conn.connect();
                if (!conn.isAuthenticated()) {
                    conn.login(username, passWd);
                }
                presence = new Presence(Presence.Type.available);
                conn.sendPacket(presence);
                isLogin = true;
            }

        } catch (XMPPException e) {
            e.printStackTrace();
            isLogin = false;
        }
        return isLogin;
    }

    public XMPPConnection getConn() {
        return conn;
    }

    /**
     * 获取用户名
     */
    public String getOpenfireUsername(String mfrom) {
        if (mfrom.contains("@") && mfrom.contains("/Smack")) {
            return mfrom;
        } else {
            // Appends the service name of this singleton's connection and the "/Smack" resource,
            // e.g. "bob" becomes "bob@svc/Smack" where svc is that service name.
            return mfrom + "@" + getInstance().getConn().getServiceName()
                    + "/Smack";
        }
    }

    /**
     * IQ发送-Json
     */
    public synchronized int sendBeanPacket(GameMessage bean) {
        // Logs in with the username and password properties; the connectOpenfire result is ignored
        // and 1 is always returned.
        connectOpenfire(ReadProperTies.getInstance().getProperties().getProperty("username"),
                ReadProperTies.getInstance().getProperties().getProperty("password"));
        GameMessage convertToForwardPacket = convertToForwardPacket(bean);
        conn.sendPacket(convertToForwardPacket);
        return 1;
    }

    /**
     * IQ发送-Json
     */
    public synchronized int sendBeanPacket(String rfid, String passWd, GameMessage bean) {
        // Passed credentials may switch the shared connection to another user, who stays logged in
        // until a later call switches back.
        connectOpenfire(rfid, passWd);
        GameMessage convertToForwardPacket = convertToForwardPacket(bean);
        conn.sendPacket(convertToForwardPacket);
        return 1;
    }

    /**
     * 发送广播
     *
     * @return
     */
    public synchronized int sendBroadcast(String fromName, String passWd,
                                          String message) {
        // Same login rule as sendBeanPacket with credentials; the broadcast is a SET IQ and 1 is
        // always returned.
        connectOpenfire(fromName, passWd);
        Broadcasts bean = new Broadcasts();
        bean.setBody(message);
        bean.setType(IQ.Type.SET);
        conn.sendPacket(bean);
        return 1;
    }

    /**
     * 发送消息
     */
    public synchronized int sendMessage(String jid, String str) {
        connectOpenfire(ReadProperTies.getInstance().getProperties().getProperty("username"),
                ReadProperTies.getInstance().getProperties().getProperty("password"));
        int i = 0;
        try {
            // Bare address without resource; a new Chat with no listener is created for each
            // message, and 1 or 0 reports success or an XMPPException.
            String to = jid.trim() + "@" + conn.getServiceName();
            ChatManager cm = conn.getChatManager();
            Chat newChat = cm.createChat(to, null);
            newChat.sendMessage(str);
            i = 1;
        } catch (XMPPException e) {
            System.out.println("send message error" + jid);
            e.printStackTrace();
        }
        return i;
    }

    public synchronized int sendMessage(String rfid, String passWd, String jid, String str) {
        connectOpenfire(rfid, passWd);
        int i = 0;
        try {
            String to = jid.trim() + "@" + conn.getServiceName();
            ChatManager cm = conn.getChatManager();
            Chat newChat = cm.createChat(to, null);
            newChat.sendMessage(str);
            i = 1;
        } catch (XMPPException e) {
            System.out.println("send message error" + jid);
            e.printStackTrace();
        }
        return i;
    }

    /**
     * IQ发送-String
     */
    public synchronized int sendRobatPacket(GameMessage bean) {
        connectOpenfire(ReadProperTies.getInstance().getProperties().getProperty("username"),
                ReadProperTies.getInstance().getProperties().getProperty("password"));
        // Sends the bean itself after checkGameMessage, not a forward wrapper as sendBeanPacket
        // does; the bean's to and from are changed in place.
        GameMessage mIQMessageCheck = checkGameMessage(bean);
        conn.sendPacket(mIQMessageCheck);
        return 1;
    }

    public synchronized int sendRobatPacket(String rfid, String passWd, GameMessage bean) {
        connectOpenfire(rfid, passWd);
        GameMessage mIQMessageCheck = checkGameMessage(bean);
        conn.sendPacket(mIQMessageCheck);
        return 1;
    }

    public short IsUserOnLine(String userurl) {
        // Stays 0 unless a state is found; every exception, including a null first line, yields 0.
        short state = 0;
        try {
            URL url = new URL(userurl);
            URLConnection conn = url.openConnection();
            if (conn == null) {
                state = 0;
            } else {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String str = in.readLine();
                in.close();
                if (str.indexOf("type=\"unavailable\"") >= 0) {
                    state = 2;    // 离线

                }
                try {
                    // Checked after the unavailable test, so an error marker overrides it, and an
                    // id=" or priority marker turns an unavailable line into 1.
                    if (str.indexOf("type=\"error\"") >= 0) {
                        state = 0;
                    } else if ((str.indexOf("priority") >= 0)
                            || (str.indexOf("id=\"") >= 0)) {
                        state = 1;  // 在线
                    }
                } catch (Exception e) {
                    state = 0;
                }
            }
        } catch (Exception e) {
            state = 0;
        }

        return state;
    }

    /**
     * 校验gameMessage的to和from字段
     *
     * @param mgameMessage
     * @return
     */
    public GameMessage checkGameMessage(GameMessage mgameMessage) {
        String openfireUserName;
        // Null or empty fields stay unchanged; fields with both "@" and "/Smack" are kept, others
        // are expanded by getOpenfireUsername. The passed object is modified and returned.
        if ((null != mgameMessage.getTo()) && !mgameMessage.getTo().equals("")) {
            if (mgameMessage.getTo().contains("@")
                    && mgameMessage.getTo().contains("/Smack")) {
            } else {
                openfireUserName = getOpenfireUsername(mgameMessage.getTo());
                mgameMessage.setTo(openfireUserName);
            }
        }
        if ((null != mgameMessage.getFrom()) && !mgameMessage.getFrom().equals("")) {
            if (mgameMessage.getFrom().contains("@")
                    && mgameMessage.getFrom().contains("/Smack")) {

            } else {
                openfireUserName = getOpenfireUsername(mgameMessage.getFrom());
                mgameMessage.setFrom(openfireUserName);
            }
        }
        return mgameMessage;
    }

}
