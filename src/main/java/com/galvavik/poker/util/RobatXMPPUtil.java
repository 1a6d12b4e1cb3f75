/*
 * Wraps one Smack XMPPConnection to an Openfire server behind a lazily created singleton, with
 * address and port taken from PokerSharedPreferences when the instance is built. Senders such as
 * doChat, sendIQMessage, sendBeanPacket, sendBroadcast and sendMessage each first call
 * connectOpenfire, which connects, logs in and announces available presence as needed, and then
 * put a packet or chat message on the shared connection. Credentials come from setUserInfo or,
 * when those are empty, from PokerSharedPreferences. checkGameMessage and getOpenfireUsername turn
 * short names into full addresses using the service name of SendMessage's connection.
 */
package com.galvavik.poker.util;

import android.text.TextUtils;
import android.util.Log;

import com.galvavik.poker.PokerSharedPreferences;
import com.galvavik.poker.bean.Broadcasts;
import com.galvavik.poker.bean.GameMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;

/**
 * Openfire工具类
 * 
 */
public class RobatXMPPUtil {

	/**
	 * Shared instance; after destroyInstance clears it, the next getInstance builds a fresh object
	 * with a fresh, unconnected connection.
	 */
	private static RobatXMPPUtil sInstance;
	private Presence presence;
	private ConnectionConfiguration config = null;
	private XMPPConnection conn = null;
	private static final String TAG = "RobatXMPPUtil";

	/**
	 * 设置用户名
	 */
	private String mUserName;

	/**
	 * 用户密码
	 */
	private String mPassword;

	/**
	 * Building an instance only prepares the connection object; nothing connects or logs in until
	 * connect or connectOpenfire runs.
	 */
	public RobatXMPPUtil() {
		initConnect();
	}

	public static RobatXMPPUtil createInstance() {
		if (null == sInstance) {
			Log.v("njm", "createInstance()");
			sInstance = new RobatXMPPUtil();
		}
		return sInstance;
	}

	/**
	 * Drops only the reference; the old connection is neither closed nor logged out by this call.
	 */
	public static void destroyInstance() {
		sInstance = null;
	}

	public static RobatXMPPUtil getInstance() {
		if (null == sInstance) {
			Log.v("njm", "getInstance()");
			createInstance();
		}
		return sInstance;
	}

	/**
	 * 初始化openfire连接
	 */
	private void initConnect() {
		// Runs once per instance because conn starts null; the port comes from getXmppSpot, and
		// security mode, initial presence and automatic reconnection are all enabled.
		if (conn == null) {
			Log.v("njm", "initConnect()");
			config = new ConnectionConfiguration(PokerSharedPreferences
					.getInstance().getXmppUrl(), PokerSharedPreferences
					.getInstance().getXmppSpot());
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			config.setSendPresence(true);
			config.setReconnectionAllowed(true);
			conn = new XMPPConnection(config);
		}

	}

	/**
	 * 
	 * 方法名: IsUserOnLine 方法功能描述: 判断用户是否在线 输入参数: @param userurl ：用户状态查询地址
	 * 输出结果: @return short: 0：出错 1：在线 2：离线
	 */
	public short IsUserOnLine(String userurl) {
		// Starts at 0, so any exception from the URL, the connection, the read or a null first
		// line leaves the error value.
		short state = 0;
		try {
			URL url = new URL(userurl);
			URLConnection conn = url.openConnection();
			if (conn == null) {
				state = 0;
			} else {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				// Only the first line of the response is examined.
				String str = in.readLine();
				in.close();
				if (str.indexOf("type=\"unavailable\"") >= 0) {
					state = 2;
				}
				// Checks run in order and later ones win: a line with type="unavailable" that also
				// holds id=" ends as 1, and a line with type="error" always ends as 0.
				try {
					if (str.indexOf("type=\"error\"") >= 0) {
						state = 0;
					} else if ((str.indexOf("priority") >= 0)
							|| (str.indexOf("id=\"") >= 0)) {
						state = 1;

					}
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {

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
		// Null or empty addresses stay unchanged; one already holding both "@" and "/Smack" is
		// kept, any other is expanded, e.g. "bob" becomes "bob@" plus the service name plus
		// "/Smack". The passed object is modified and returned.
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

	/**
	 * 关闭openfire连接,登出用户
	 */
	public synchronized void closeConnect() {
		// Disconnects without first sending unavailable presence; conn is set by the constructor,
		// so it is present here.
		if (conn.isConnected()) {
			Log.v("njm", "---->closeConnect");
			Log.v("RobatXMPPUtil", "---->closeConnect");
			conn.disconnect();
		}
	}

	/**
	 * 连接openfire
	 */
	public synchronized void connect() {
		// Connection failures are only logged, so the outcome is known only through isConnected.
		if (!conn.isConnected()) {
			try {
				conn.connect();
			} catch (XMPPException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 连接openfire,登录指定rfid用户
	 */
	public synchronized boolean connectOpenfire(String userName,
			String password) {
		// Returns true only when this call logged in or switched users; it returns false both on
		// an XMPPException and when the connection is already authenticated as userName, so false
		// does not by itself mean offline.
		boolean success = false;
		Properties p;
		try {
			// Builds a new connection from the openfireurl and openfirespot properties held by
			// ReadProperTies, with the port parsed by TypeChange.stringTolnt.
			if (conn == null) {
				Log.v("njm", "connectOpenfire()------>1");
				p = ReadProperTies.getInstance().getProperties();
				config = new ConnectionConfiguration(p.getProperty("openfireurl")
						.trim(), TypeChange.stringTolnt(p.getProperty(
						"openfirespot").trim()));
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
				config.setReconnectionAllowed(true);
				config.setSendPresence(true);
				conn = new XMPPConnection(config);
				conn.connect();
				conn.login(userName, password);
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				success = true;
			} else if (!conn.isConnected()) {
				Log.v("njm", "connectOpenfire()------>2");
				conn.connect();
				if (!conn.isAuthenticated()) {
					conn.login(userName, password);
				}
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				success = true;
			} else if (!conn.isAuthenticated()) {
				Log.v("njm", "connectOpenfire()------>3");
				conn.connect();
				conn.login(userName, password);
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				success = true;
			} else {
				// getUser has the form name@service/resource, so for "alice@svc/Smack" the part
				// before "@" is "alice"; a match means the wanted user is already signed in and
				// nothing is resent.
				if (conn.getUser().split("@")[0].equals(userName)) {
					success = false;
				} else {
					Log.v("njm", "connectOpenfire()------>4");
					// Switching users: announce unavailable, disconnect, reconnect and log in as
					// the new user before announcing available again.
					presence = new Presence(Presence.Type.unavailable);
					conn.sendPacket(presence);
					conn.disconnect();
					conn.connect();
					if (!conn.isAuthenticated()) {
						conn.login(userName, password);
					}
					presence = new Presence(Presence.Type.available);
					conn.sendPacket(presence);
					success = true;
				}
			}

		} catch (XMPPException e) {
			Log.v("njm", "connectOpenfire()------>e=" + e.toString());
			success = false;
			e.getMessage();
		}
		return success;
	}

	/**
	 * 通知openfire开始联系/切换地址
	 */
	public void doChat() {
		// The body is the text of an empty JSONObject, "{}".
		JSONObject jsonObject = new JSONObject();
		String to = "gamemaster" + "@" + conn.getServiceName();
		GameMessage bean = new GameMessage();
		bean.setElementName("message");
		bean.setNamespace("com:galvavik:game:chat");
		bean.setBody(jsonObject.toString());
		bean.setType(IQ.Type.SET);
		// The login result is ignored, so the packet is sent whatever connectOpenfire returned.
		connectOpenfire(getUsername(), getPassword());
		conn.sendPacket(bean);
	}

	/**
	 * 战图处理信息（告诉服务器）
	 */
	public void doShowhandAction() {
		JSONObject jsonObject = new JSONObject();
		GameMessage bean = new GameMessage();
		bean.setElementName("message");
		// Uses an empty namespace, unlike doChat's game chat namespace.
		bean.setNamespace("");
		bean.setBody(jsonObject.toString());
		bean.setType(IQ.Type.SET);
		connectOpenfire(getUsername(), getPassword());
		conn.sendPacket(bean);
	}

	/**
	 * 获取连接实例
	 */
	public XMPPConnection getConn() {
		return conn;
	}

	/**
	 * 获取用户名
	 */
	public String getOpenfireUsername(String mfrom) {
		// The service name comes from SendMessage's connection, not from conn in this class, so
		// SendMessage's singleton is created on first use here.
		if (mfrom.contains("@") && mfrom.contains("/Smack")) {
			return mfrom;
		} else {
			return  mfrom + "@" + SendMessage.getInstance().getConn().getServiceName()
					+ "/Smack";
		}
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		// TextUtils.isEmpty is true for null and for an empty string, so the stored preferences
		// serve until setUserInfo gives a non-empty value.
		if(TextUtils.isEmpty(mPassword)){
			return PokerSharedPreferences.getInstance().getPassword();
		}else{
			return mPassword;
		}
	}

	/**
	 * 获取用户名
	 */
	public String getUsername() {
		// Same fallback rule as getPassword.
		if(TextUtils.isEmpty(mUserName)){
			return PokerSharedPreferences.getInstance().getUserName();
		}else{
			return mUserName;
		}

	}

	/**
	 * 机器人端与服务端监听
	 * 
	 * @param packetListener
	 * @param packetFilter
	 */
	public void initRobatListener(PacketListener packetListener,
			PacketFilter packetFilter) {
		// Listeners attach to the current conn; a new instance after destroyInstance has its own
		// connection without them.
		conn.addPacketListener(packetListener, packetFilter);
	}

	public boolean isConnected() {
		// Reports only the connection state; isLogin also requires authentication.
		return conn.isConnected();
	}

	/**
	 * 是否登录
	 */
	public boolean isLogin() {
		return (conn != null && conn.isConnected() && conn.isAuthenticated());
	}

	/**
	 * 登录
	 */
	public boolean login() {
		return connectOpenfire(getUsername(), getPassword());

	}

	/**
	 * 登出
	 */
	public void logout() {
		closeConnect();
	}

	/**
	 * 移除监听
	 * 
	 * @param packetListener
	 */
	public void removePacketListener(PacketListener packetListener) {
		conn.removePacketListener(packetListener);
	}

	/**
	 * 发送游戏消息-IQ
	 * 
	 * @param rfid
	 * @param passWd
	 * @param mIq
	 * @return
	 */
	public synchronized int sendBeanPacket(String rfid, String passWd,
			GameMessage mIq) {
		// Logging in as rfid may switch the shared connection away from the stored user; 1 is
		// returned whether or not login or sending worked.
		connectOpenfire(rfid, passWd);
		conn.sendPacket(mIq);
		return 1;
	}

	public synchronized boolean sendBeanPacket( GameMessage mIq) {
		connectOpenfire(getUsername(),getPassword());
		boolean success = false;
		try {
			// Success turns false only when sendPacket throws; the earlier connectOpenfire result
			// does not affect it.
			conn.sendPacket(mIq);
			success = true;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			success = false;
		}
		return success;
	}

	/**
	 * 发送广播
	 * 
	 * @param userName
	 * 
	 * @param password
	 * @param broadcastInfo
	 * @return
	 */
	public synchronized int sendBroadcast(String userName, String password,
			String broadcastInfo) {
		// Logs in as the given user, which may switch the shared connection, then sends a
		// Broadcasts IQ of type SET and returns 1.
		connectOpenfire(userName, password);

		Broadcasts bean = new Broadcasts();
		bean.setBody(broadcastInfo);
		bean.setType(IQ.Type.SET);

		conn.sendPacket(bean);
		return 1;
	}
	
	public void sendIQMessage(String iqMessJson,String iqNamespace){
		GameMessage bean = new GameMessage();
		bean.setElementName("message");
		bean.setNamespace(iqNamespace);
		bean.setBody(iqMessJson);
		bean.setType(IQ.Type.SET);
		connectOpenfire(getUsername(), getPassword());
		conn.sendPacket(bean);
	}

	/**
	 * 给用户发送信息到服务器
	 * 
	 * @param to
	 * @param message
	 * @return
	 */
	public synchronized int sendMessage(String to, String message) {
		connectOpenfire(getUsername(), getPassword());
		int success = 0;
		try {
			// Builds a bare address without resource, e.g. " bob " becomes "bob@" plus the service
			// name; a new Chat with no listener is created per call, and 1 or 0 reports success or
			// an XMPPException.
			String openfireUserName = to.trim() + "@"
					+ conn.getServiceName();
			ChatManager chatmanager = conn.getChatManager();
			Chat newChat = chatmanager.createChat(openfireUserName, null);
			newChat.sendMessage(message);
			success = 1;
		} catch (XMPPException e) {
			System.out.println("send message error" + to);
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 给用户发送信息到服务器
	 * 
	 * @param rfid
	 * @param passWd
	 * @param to
	 * @param msg
	 * @return
	 */
	public synchronized int sendMessage(String rfid, String passWd, String to,
			String msg) {
		// Logs in as rfid first, so a later call using the stored credentials switches the
		// connection back.
		connectOpenfire(rfid, passWd);
		int success = 0;
		try {
			String openfireUserName = to.trim() + "@"
					+ conn.getServiceName();
			ChatManager chatmanager = conn.getChatManager();
			Chat newChat = chatmanager.createChat(openfireUserName, null);
			newChat.sendMessage(msg);
			success = 1;
		} catch (XMPPException e) {
			System.out.println("send message error" + to);
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 设置用户名和密码
	 * 
	 * @param userName
	 * @param pass_word
	 */
	public void setUserInfo(String userName, String pass_word) {
		// These values override PokerSharedPreferences in getUsername and getPassword for every
		// later call that uses them.
		mUserName = userName;
		mPassword = pass_word;
	}

}
