package com.alsania.standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the room's chat server (Openfire with its showspace plugin), which can't be had: a
 * loopback XMPP server that speaks what Smack 3.x needs (stream, non-SASL jabber:iq:auth login,
 * roster) and answers the IQ jabber:iq:showspace: 104 joins the user to a room, 109 is the
 * heartbeat, 107 (chat) is relayed, unless the room has muted its sender, as a message to everyone in the room with the message template
 * (publicChat; privateChatFromUid and privateChatToUid, which only the sender and the addressee show) that the client renders. Replies carry
 * the status flat and nested (status.statuscode); broadcast sends a server event to a room. Game IQs (com:galvavik:game:chat, the
 * poker bridge's) are kept from logged-in users and refused to others. Passwords are checked against the Store's
 * account by uid. Keeps its port across restarts, as the app reads it once.
 */
public final class RoomServer {
    private static int lastPort;
    private static final Pattern ATTR = Pattern.compile("(\\w+)=['\"]([^'\"]*)['\"]");
    private final ServerSocket socket;
    private final Thread acceptor = new Thread(this::accept, "room-server");
    final Store store;
    public final int port;
    /** Chat messages relayed, as the clients sent them. */
    public final List<JSONObject> relayed = new CopyOnWriteArrayList<>();
    /** Game messages (IQ namespace com:galvavik:game:chat, the poker bridge's) from logged-in users, as sent. */
    public final List<String> gameMessages = new CopyOnWriteArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    private final class Client {
        final Socket s;
        String user = "", jid = "";
        int room;

        Client(Socket s) {
            this.s = s;
        }

        synchronized void send(String xml) {
            try {
                OutputStream o = s.getOutputStream();
                o.write(xml.getBytes(StandardCharsets.UTF_8));
                o.flush();
            } catch (IOException ignored) {
            }
        }
    }

    RoomServer(Store store) throws IOException {
        this.store = store;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort == 0 ? StandInServer.freePort() : lastPort));
        port = lastPort = socket.getLocalPort();
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes the port and waits until the accepting thread has left accept(), which holds the port until then. */
    void stop() {
        try {
            socket.close();
            for (Client c : clients) c.s.close();
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private void accept() {
        try {
            while (true) {
                Client c = new Client(socket.accept());
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "room-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException ignored) {
        }
    }

    private void serve(Client c) {
        try (Reader in = new InputStreamReader(c.s.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder buf = new StringBuilder();
            int depth = 0, ch;
            while ((ch = in.read()) != -1) {
                buf.append((char) ch);
                if (ch != '>') continue;
                String all = buf.toString();
                int open = all.lastIndexOf('<');
                if (all.regionMatches(open, "<![CDATA[", 0, 9) && !all.endsWith("]]>")) continue;
                String tag = all.substring(open);
                if (tag.startsWith("<?")) {
                    buf.setLength(0);
                } else if (tag.startsWith("<stream:stream")) {
                    buf.setLength(0);
                    // Sends an empty feature list, where Openfire offers its login mechanisms
                    // here; only the non-SASL jabber:iq:auth login is served.
                    c.send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                            + " id='" + Integer.toHexString(c.hashCode()) + "' from='room.local' version='1.0'><stream:features></stream:features>");
                } else if (tag.startsWith("</stream:stream")) {
                    break;
                } else if (tag.startsWith("<![CDATA[")) {
                    // text, not a tag
                } else if (tag.startsWith("</")) {
                    if (--depth == 0) {
                        stanza(c, all.trim());
                        buf.setLength(0);
                    }
                } else if (!tag.endsWith("/>")) {
                    depth++;
                } else if (depth == 0) {
                    stanza(c, all.trim());
                    buf.setLength(0);
                }
            }
        } catch (Exception ignored) {
        } finally {
            clients.remove(c);
            try {
                c.s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String attr(String stanza, String name) {
        Matcher m = ATTR.matcher(stanza.substring(0, stanza.indexOf('>')));
        while (m.find()) if (m.group(1).equals(name)) return m.group(2);
        return "";
    }

    private static String text(String stanza, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(stanza);
        return m.find() ? m.group(1) : "";
    }

    private void stanza(Client c, String x) throws Exception {
        // Message and presence stanzas from clients are dropped, where an XMPP server routes them;
        // chat reaches a room only as the showspace IQ type 107.
        if (!x.startsWith("<iq")) return;
        String id = attr(x, "id"), type = attr(x, "type");
        String result = "<iq type='result' id='" + id + "'";
        if (x.contains("jabber:iq:auth")) {
            if (type.equals("get")) {
                c.send(result + "><query xmlns='jabber:iq:auth'><username>" + text(x, "username") + "</username><password/><resource/></query></iq>");
                return;
            }
            c.user = text(x, "username");
            Store.Account a;
            synchronized (store) {
                a = c.user.matches("\\d+") ? store.accounts.get(Integer.parseInt(c.user)) : null;
            }
            if (a == null || !text(x, "password").equals(a.pass)) {
                c.send("<iq type='error' id='" + id + "'><error code='401' type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                return;
            }
            c.jid = c.user + "@room.local/" + text(x, "resource");
            c.send(result + "/>");
        } else if (x.contains("jabber:iq:showspace")) {
            JSONObject req = new JSONObject(x.replaceFirst("(?s).*<!\\[CDATA\\[(.*)]]>.*", "$1"));
            JSONObject reply = new JSONObject().put("type", req.optInt("type")).put("statuscode", 0)
                    .put("status", new JSONObject().put("statuscode", 0));
            switch (req.optInt("type")) {
                case 104: // in the room, whose C位 icon then shows (type 280 subtype 1)
                    c.room = req.optInt("roomid");
                    post(c.room, new JSONObject().put("type", 280).put("roomid", c.room).put("subtype", 1));
                    break;
                case 107:
                    relay(c, req);
                    break;
                default:
                    break;
            }
            c.send(result + " to='" + c.jid + "'><request xmlns='jabber:iq:showspace'><![CDATA[" + reply + "]]></request></iq>");
        } else if (x.contains("com:galvavik:game:chat")) {
            if (!c.jid.isEmpty()) gameMessages.add(x.replaceFirst("(?s).*<message[^>]*>(.*)</message>.*", "$1"));
            c.send(c.jid.isEmpty() ? "<iq type='error' id='" + id + "'><error code='401' type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>" : result + "/>");
        } else if (x.contains("jabber:iq:roster")) {
            c.send(result + "><query xmlns='jabber:iq:roster'/></iq>");
        } else if (type.equals("get") || type.equals("set")) {
            // Any other get or set IQ gets an empty result, unlike an XMPP server, which answers
            // an IQ it does not support with a service-unavailable error.
            c.send(result + "/>");
        }
    }

    /** Sends a room message (chat line or server event, JSON with its type) to everyone in the room; returns how many got it. */
    public int post(int room, JSONObject m) {
        String body = m.toString().replace("]]>", "]]]]><![CDATA[>");
        int n = 0;
        for (Client c : new ArrayList<>(clients)) {
            if (c.room == room && !c.jid.isEmpty()) {
                n++;
                c.send("<message to='" + c.jid + "' type='chat' from='room@room.local'><body><![CDATA[" + body + "]]></body></message>");
            }
        }
        return n;
    }

    /** The rooms that have logged-in users in them whom who accepts, by uid. */
    public java.util.Set<Integer> rooms(java.util.function.IntPredicate who) {
        java.util.Set<Integer> out = new java.util.TreeSet<>();
        for (Client c : clients) if (c.room != 0 && !c.jid.isEmpty() && who.test(Integer.parseInt(c.user))) out.add(c.room);
        return out;
    }

    /** Sends a chat line to everyone in the sender's room, with the template that renders it; a viewer the room has muted reaches nobody. */
    private void relay(Client from, JSONObject m) throws Exception {
        int room = m.optInt("roomid", from.room);
        synchronized (store) {
            Store.Room r = store.rooms.get(room);
            if (r != null && from.user.matches("\\d+") && r.silenced.contains(Integer.valueOf(from.user))) return;
        }
        relayed.add(m);
        boolean pillow = m.optInt("subtype") == 2;
        m.put("nickname", m.optString("from_nickname")).put("content", m.optString("text"))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("templates", pillow ? new JSONArray().put("privateChatFromUid").put("privateChatToUid") : new JSONArray().put("publicChat"));
        post(room, m);
    }
}
