/*
 * Stand-in for the platform's server (sign-in, billing, content, statistics), used by the tests
 * and the example; not part of the SDK. It listens on 127.0.0.1:80 and :443, where a hosts file
 * (stubs/hosts, given with -Djdk.net.hosts.file) points the host names that the SDK's code names.
 * Accounts and game content come from stubs/server/platform-data.json (-Dstandin.data); accounts
 * registered here are kept in memory. Billing answers unpaid unless a test's own call to
 * markNextOrderPaid() says otherwise. A password sent over plain HTTP is refused.
 */
package com.cs.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {

    private static PlatformServer instance;

    private final JSONObject data;
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final AtomicInteger orders = new AtomicInteger();
    private volatile boolean nextOrderPaid;

    private PlatformServer(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray list = data.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject account = list.getJSONObject(i);
            accounts.put(account.getString("username"), account);
        }
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized PlatformServer start() throws Exception {
        if (instance == null) {
            String json = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data"))), StandardCharsets.UTF_8);
            PlatformServer server = new PlatformServer(new JSONObject(json));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", server);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            instance = server;
        }
        return instance;
    }

    /**
     * The JDK's server-side TLS fails to initialise while Conscrypt (which Robolectric installs)
     * is the first provider: build it with Conscrypt taken out, then put Conscrypt back.
     */
    private static SSLContext serverContext() throws Exception {
        Provider[] providers = Security.getProviders();
        Provider conscrypt = providers.length > 0 && providers[0].getName().equals("Conscrypt") ? providers[0] : null;
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = "changeit".toCharArray();
            InputStream in = new FileInputStream(System.getProperty("standin.keystore"));
            keyStore.load(in, password);
            in.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    /** The next order is answered paid (a test's own call: billing is unpaid otherwise). */
    public void markNextOrderPaid() {
        nextOrderPaid = true;
    }

    /** The statistics reports received at /api/tj.php, oldest first. */
    public List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<Map<String, String>>(reports);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            if (params.containsKey("password") && !(exchange instanceof HttpsExchange)) {
                send(exchange, 403, "text/plain", "password over plain HTTP".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/download/")) {
                download(exchange, path);
                return;
            }
            Object answer;
            if (path.equals("/login.php")) {
                answer = login(exchange, params);
            } else if (path.equals("/api/register.php")) {
                answer = register(params);
            } else if (path.equals("/users/users_index.php")) {
                JSONObject account = sessionAccount(exchange, params);
                answer = account == null ? failure("未登录")
                        : new JSONObject().put("username", account.getString("username")).put("idCardNumber", account.optString("idCardNumber"));
            } else if (path.equals("/users/users_do.php")) {
                answer = certify(exchange, params);
            } else if (path.equals("/api/data_json.php")) {
                JSONArray list = new JSONArray();
                JSONArray games = data.getJSONArray("games");
                for (int i = 0; i < games.length(); i++) {
                    list.put(new JSONObject().put("title", games.getJSONObject(i).getString("gid")).put("ext7", games.getJSONObject(i).getString("ext7")));
                }
                answer = list;
            } else if (path.equals("/api/sdk.php")) {
                answer = content(params);
            } else if (path.equals("/getcard_content_data.php")) {
                String user = sessions.get(String.valueOf(params.get("session_id")));
                answer = user == null ? failure("未登录")
                        : new JSONObject().put("status", "0").put("card", params.get("cardType") + "-" + params.get("gid") + "-" + Integer.toHexString((user + params.get("cardType")).hashCode()));
            } else if (path.equals("/pay.php")) {
                answer = pay(exchange, params);
            } else if (path.equals("/api/tj.php")) {
                reports.add(params);
                answer = new JSONObject().put("status", "0");
            } else if (path.equals("/api/qq.php")) {
                page(exchange, qq(params));
                return;
            } else if (path.equals("/getpass.php")) {
                page(exchange, "<html><body>找回密码: " + params.get("username") + "</body></html>");
                return;
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object login(HttpExchange exchange, Map<String, String> params) throws JSONException {
        JSONObject account = accounts.get(String.valueOf(params.get("username")));
        if (account == null || !account.getString("password").equals(params.get("password"))) {
            return failure("用户名或密码错误");
        }
        String sessionId = newSession(account.getString("username"));
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sessionId + "; Path=/");
        return new JSONObject().put("status", "0").put("session_id", sessionId)
                .put("token", UUID.randomUUID().toString().replace("-", ""))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("register_time", account.optString("register_time"))
                .put("referer", account.optString("referer"));
    }

    private Object register(Map<String, String> params) throws JSONException {
        String name = params.get("username");
        String password = params.get("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return failure("用户名和密码不能为空");
        }
        JSONObject account = new JSONObject().put("username", name).put("password", password)
                .put("idCardNumber", "").put("register_time", "2026-12-01 00:00:00").put("referer", "");
        if (accounts.putIfAbsent(name, account) != null) {
            return failure("用户名已存在");
        }
        return new JSONObject().put("status", "0").put("msg", "注册成功");
    }

    private Object certify(HttpExchange exchange, Map<String, String> params) throws JSONException {
        JSONObject account = sessionAccount(exchange, params);
        if (account == null) {
            return failure("未登录");
        }
        String idCard = params.get("idcard");
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return failure("身份证号码格式不正确");
        }
        account.put("idCardNumber", idCard);
        return new JSONObject().put("status", "0").put("msg", "认证成功");
    }

    private Object content(Map<String, String> params) throws JSONException {
        String postfix = params.get("postfix");
        String key;
        String gid;
        if ("android_sdk_notice".equals(postfix)) {
            key = "notice";
            gid = params.get("map[thumb]");
        } else if ("sdk_gift".equals(postfix)) {
            key = "gift";
            gid = params.get("map[url]");
        } else {
            key = "update";
            gid = params.get("map[title]");
        }
        JSONArray list = new JSONArray();
        JSONObject game = game(gid);
        if (game != null && game.has(key)) {
            JSONObject item = new JSONObject(game.getJSONObject(key).toString());
            if (key.equals("gift")) {
                item.put("url", gid);
            }
            list.put(item);
        }
        return list;
    }

    private Object pay(HttpExchange exchange, Map<String, String> params) throws JSONException {
        if (sessionAccount(exchange, params) == null) {
            return failure("未登录");
        }
        if (!nextOrderPaid) {
            return failure("订单未支付");
        }
        nextOrderPaid = false;
        int order = orders.incrementAndGet();
        return new JSONObject().put("status", "0").put("orderId", "CS" + order).put("gameTransactionId", "G" + order);
    }

    /** The QQ sign-in page: signs in the data file's QQ account and redirects with the result. */
    private String qq(Map<String, String> params) throws JSONException {
        if (!"login".equals(params.get("_qq_action"))) {
            return "<html><body>登录成功</body></html>";
        }
        String user = data.getString("qq_account");
        String target = "http://s.cs-sdk.example/api/qq.php?_qq_action=done&status=0&username=" + user
                + "&session_id=" + newSession(user) + "&token=" + UUID.randomUUID().toString().replace("-", "")
                + "&timestamp=" + System.currentTimeMillis() / 1000;
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head><body></body></html>";
    }

    /** The update package: bytes made from the file's size, served whole or by Range. */
    private void download(HttpExchange exchange, String path) throws IOException {
        JSONObject game = null;
        try {
            JSONArray games = data.getJSONArray("games");
            for (int i = 0; i < games.length(); i++) {
                JSONObject update = games.getJSONObject(i).optJSONObject("update");
                if (update != null && update.getString("url").endsWith(path)) {
                    game = update;
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (game == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] file = apkBytes(game.optInt("size"));
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(exchange, 200, "application/vnd.android.package-archive", file);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-");
        int start = Integer.parseInt(bounds[0]);
        int end = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), file.length - 1) : file.length - 1;
        if (start > end) {
            exchange.getResponseHeaders().add("Content-Range", "bytes */" + file.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(file, start, part, 0, part.length);
        exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        send(exchange, 206, "application/vnd.android.package-archive", part);
    }

    /** The bytes the stand-in serves as an update package of the given size. */
    public static byte[] apkBytes(int size) {
        byte[] file = new byte[size];
        for (int i = 0; i < size; i++) {
            file[i] = (byte) (i * 31 + i / 251);
        }
        return file;
    }

    private String newSession(String user) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, user);
        return sessionId;
    }

    /** The account of the request's session: the PHPSESSID cookie, or a session_id field. */
    private JSONObject sessionAccount(HttpExchange exchange, Map<String, String> params) {
        String sessionId = params.get("session_id");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("PHPSESSID")) {
                    sessionId = pair[1];
                }
            }
        }
        String user = sessionId == null ? null : sessions.get(sessionId);
        return user == null ? null : accounts.get(user);
    }

    private JSONObject game(String gid) throws JSONException {
        JSONArray games = data.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString("gid").equals(gid)) {
                return games.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject failure(String msg) throws JSONException {
        return new JSONObject().put("status", "1").put("msg", msg);
    }

    /** The query's and the form body's fields. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void decode(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void page(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
