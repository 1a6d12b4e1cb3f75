package com.alsania.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the app's server (PHP host serv_*.php under /inf, web host v2/...), which can't be
 * had: a loopback HTTP server keeping accounts, sessions and codes in memory (Store). Request
 * parameters (query, form, jsonstr= DES-hex or JSON, raw DES-hex, multipart) are decoded into one
 * JSONObject, a "data" object flattened into it. Replies carry the status both nested
 * ({"status":{statuscode,message}}) and flat (statuscode, message) beside "data", so the
 * net.ResponseParser family and HttpRequest mode 1 both read them. Endpoint groups add routes
 * with on(path, endpoint); a "*" path segment matches anything and lands in Call.args.
 */
public final class StandInServer {
    public static final String DES_KEY = "standin-des-key";

    public interface Endpoint {
        /** Returns the reply's "data" (JSONObject, JSONArray or null); throws Fail to refuse. */
        Object serve(Call c) throws Exception;
    }

    /** A refused request, answered with its status code and message. */
    public static final class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its route path, decoded params, "*" segments, uploaded files. */
    public static final class Call {
        public final String path;
        public final JSONObject p = new JSONObject();
        public final List<String> args = new ArrayList<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final StandInServer server;
        /** Message sent with a successful reply. */
        public String message = "";

        Call(StandInServer server, String path) {
            this.server = server;
            this.path = path;
        }

        /** The page of all that startindex/recordnum (default count) ask for. */
        public <T> List<T> page(List<T> all, int count) {
            int start = Math.max(0, p.optInt("startindex")), n = p.optInt("recordnum", count);
            return all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(0, n)));
        }

        /** The session's account: -10001 without a token, -100 for a token the server did not issue. */
        public Store.Account user() throws Fail {
            String token = p.optString("sessionid");
            if (token.isEmpty() || token.equals("null")) token = p.optString("accessToken");
            if (token.isEmpty() || token.equals("null")) throw new Fail(-10001, "请先登录");
            Store.Account a = server.store.sessions.get(token);
            if (a == null) throw new Fail(-100, "登录已过期，请重新登录");
            return a;
        }

        public Store.Account userOrNull() {
            try {
                return user();
            } catch (Fail f) {
                return null;
            }
        }
    }

    private static volatile StandInServer current;
    public final Store store = new Store();
    /** The room chat server (RoomEndpoints). */
    public final RoomServer room;
    public final String base;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    /** A free loopback port below the system's ephemeral range, so that no client socket takes it while a server is down for a restart. */
    static int freePort() throws IOException {
        for (int p = 20000; p < 32768; p++) {
            try (ServerSocket s = new ServerSocket(p, 1, InetAddress.getLoopbackAddress())) {
                return p;
            } catch (BindException taken) {
                // the next one
            }
        }
        throw new BindException("no free port");
    }

    private StandInServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // A server started again takes the port the settings already name, as the app read them once.
        String host = System.getProperty("showself.webHost");
        int port = host == null ? freePort() : Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        MessageEndpoints.register(this);
        AccountEndpoints.register(this);
        ResourceEndpoints.register(this);
        HomeEndpoints.register(this);
        ProfileEndpoints.register(this);
        AccountSettingsEndpoints.register(this);
        TeamEndpoints.register(this);
        StoreEndpoints.register(this);
        SettingsEndpoints.register(this);
        room = RoomEndpoints.start(this);
        RoomGiftEndpoints.register(this);
        PkEndpoints.register(this);
        RoomEffectsEndpoints.register(this);
        GiftPanelEndpoints.register(this);
        GoLiveEndpoints.register(this);
        RoomNavEndpoints.register(this);
        PosterEndpoints.register(this);
        RoomActionsEndpoints.register(this);
        AudienceEndpoints.register(this);
        CardPropEndpoints.register(this);
    }

    /** Starts a server on a free loopback port (or the one the settings name) and points the app at it through the settings. */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.http.start();
            System.setProperty("showself.apiUrl", s.base + "/inf");
            System.setProperty("showself.webHost", s.base);
            if (System.getProperty("showself.desKey") == null) System.setProperty("showself.desKey", DES_KEY);
            current = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        room.stop();
        pool.shutdownNow();
        if (current == this) current = null;
    }

    public static StandInServer current() {
        return current;
    }

    /** The last SMS code the running server sent to a mobile number or account. */
    public static String smsCode(String target) {
        StandInServer s = current;
        if (s == null) return null;
        synchronized (s.store) {
            return s.store.codes.get(target);
        }
    }

    /** Adds a route; returns the endpoint it replaces, if any. */
    public Endpoint on(String path, Endpoint e) {
        return routes.put(path, e);
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public String saveFile(String name, byte[] bytes) {
        store.files.put(name, bytes);
        return base + "/files/" + name;
    }

    /** Keeps a plain web page (its title, as heading too, then the body's HTML) and returns the URL it is served at. */
    public String savePage(String name, String title, String body) {
        return saveFile(name, ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
                + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static JSONObject reply(int code, String message, Object data) throws Exception {
        JSONObject status = new JSONObject().put("statuscode", code).put("message", message);
        return new JSONObject().put("status", status).put("statuscode", code).put("message", message)
                .put("data", data == null ? new JSONObject() : data);
    }

    private void handle(HttpExchange x) throws IOException {
        byte[] out;
        String path = x.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                synchronized (store) {
                    out = store.files.get(path.substring(7));
                }
                if (out == null) {
                    x.sendResponseHeaders(404, -1);
                    x.close();
                    return;
                }
            } else {
                Call c = new Call(this, path.replaceFirst("^/(inf/)?", ""));
                out = answer(c, x).toString().getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = ("{\"status\":{\"statuscode\":-1,\"message\":\"服务器错误\"},\"statuscode\":-1,\"message\":\"服务器错误\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
        }
        x.sendResponseHeaders(200, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(Call c, HttpExchange x) throws Exception {
        try {
            String q = x.getRequestURI().getRawQuery();
            if (q != null) form(c.p, q);
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(c, body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (body.length > 0) {
                text(c.p, new String(body, StandardCharsets.UTF_8));
            }
            Endpoint e = find(c);
            if (e == null) return reply(-1, "未知请求：" + c.path, null);
            synchronized (store) {
                Object data = e.serve(c);
                return reply(0, c.message, data);
            }
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null);
        }
    }

    private Endpoint find(Call c) {
        Endpoint e = routes.get(c.path);
        if (e != null) return e;
        String[] have = c.path.split("/");
        for (Map.Entry<String, Endpoint> r : routes.entrySet()) {
            String[] want = r.getKey().split("/");
            if (want.length != have.length) continue;
            List<String> args = new ArrayList<>();
            int i = 0;
            for (; i < want.length; i++) {
                if (want[i].equals("*")) args.add(have[i]);
                else if (!want[i].equals(have[i])) break;
            }
            if (i == want.length) {
                c.args.addAll(args);
                return r.getValue();
            }
        }
        return null;
    }

    private static void text(JSONObject p, String s) throws Exception {
        s = s.trim();
        if (s.startsWith("{") || s.matches("([0-9a-fA-F]{2})+")) merge(p, json(s));
        else form(p, s);
    }

    private static void form(JSONObject p, String s) throws Exception {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (k.equals("jsonstr")) merge(p, json(v));
            else p.put(k, v);
        }
    }

    private static JSONObject json(String s) throws Exception {
        s = s.trim();
        return new JSONObject(s.startsWith("{") ? s : des(s));
    }

    /** Decodes the protocol's DES-hex body with the key in showself.desKey, as crypto/DesCipher makes it. */
    public static String des(String hex) throws Exception {
        byte[] raw = new byte[8];
        byte[] seed = System.getProperty("showself.desKey", DES_KEY).getBytes();
        System.arraycopy(seed, 0, raw, 0, Math.min(8, seed.length));
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "DES"));
        byte[] enc = new byte[hex.length() / 2];
        for (int i = 0; i < enc.length; i++) enc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
    }

    private static void merge(JSONObject p, JSONObject j) throws Exception {
        for (Iterator<String> it = j.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = j.get(k);
            if (k.equals("data") && v instanceof JSONObject) merge(p, (JSONObject) v);
            else p.put(k, v);
        }
    }

    private static void multipart(Call c, byte[] body, String boundary) throws Exception {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) c.files.put(name, bytes);
            else if (name.equals("jsonstr") || name.equals("data")) merge(c.p, json(new String(bytes, StandardCharsets.UTF_8)));
            else c.p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
