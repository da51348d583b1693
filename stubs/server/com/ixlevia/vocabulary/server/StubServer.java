/*
 * Stand-in for the app's HTTP server, which can't be had here. It answers the paths the app calls
 * (see PROJECT.md, "The server the app calls") with the same JSON shapes the app parses:
 * {"code": int, "msg": String, "data": ...}, code 200 meaning success.
 *
 * It keeps, in memory only: registered users (id, phone, password, first login date), the SMS
 * code pending per phone (6 random digits, valid once), the feedback list, one cloud snapshot per
 * user and the users with a payment record. The catalogue (VIP cards, apps, publisher entry,
 * parameters, latest version) is read at start from catalogue.properties.
 *
 * The SMS gateway stand-in sends nothing: it keeps the code and prints it. The billing endpoint
 * (vippayrecord/list) answers unpaid unless a test's own call to addPayRecord adds a record.
 *
 * Run: java stubs/server/com/ixlevia/vocabulary/server/StubServer.java [port]   (default 18080)
 * from the project root; -Dstub.catalogue=PATH picks another catalogue file.
 */
package com.ixlevia.vocabulary.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class StubServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Known paths and the method each one takes. */
    private static final Map<String, String> METHODS = Map.ofEntries(
            Map.entry("loginregister/checkphone", "POST"), Map.entry("alisms/sendSms", "POST"),
            Map.entry("alisms/verifyCode", "POST"), Map.entry("loginregister/register", "POST"),
            Map.entry("loginregister/resetpsd", "POST"), Map.entry("loginregister/login", "POST"),
            Map.entry("loginregister/logoff", "POST"), Map.entry("vippayrecord/list", "POST"),
            Map.entry("vipcardapi/list", "POST"), Map.entry("publisher/list", "GET"),
            Map.entry("appsapi/list", "GET"), Map.entry("paraapi/para", "GET"),
            Map.entry("versionapi/newversion", "GET"), Map.entry("feedback/add", "POST"),
            Map.entry("db/add", "POST"), Map.entry("db/get", "POST"));

    private static final class User {
        final String id;
        final String phone;
        String password;
        String firstLoginDate;

        User(String id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
        }
    }

    private final Properties catalogue;
    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>();        // phone -> user
    private final Map<String, String> pendingCodes = new HashMap<>(); // phone -> unused code
    private final Map<String, String> lastCodes = new HashMap<>();    // phone -> last code sent
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, String> snapshots = new HashMap<>();    // userId -> snapshot text
    private final Set<String> payRecords = new HashSet<>();           // userIds with a record
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("StubServer listening on http://localhost:" + server.port() + "/");
    }

    /** Loads the catalogue and starts listening on port (0 picks a free port). */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        catalogue = new Properties();
        Path file = Path.of(System.getProperty("stub.catalogue", "stubs/server/catalogue.properties"));
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            catalogue.load(reader);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Test-only billing hook: from now on vippayrecord/list answers 200 for this user. */
    public synchronized void addPayRecord(String userId) {
        payRecords.add(userId);
    }

    /** The last SMS code sent to this phone (used or not), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Feedback contents received so far, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The snapshot text stored for this user by db/add, or null. */
    public synchronized String snapshot(String userId) {
        return snapshots.get(userId);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = METHODS.get(path);
            if (method == null) {
                send(ex, 404, reply(404, "接口不存在", null));
            } else if (!method.equals(ex.getRequestMethod())) {
                send(ex, 200, reply(405, "不支持的请求方式", null));
            } else {
                Map<String, String> params = params(ex);
                String body;
                synchronized (this) {
                    body = route(path, params);
                }
                send(ex, 200, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, reply(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    private String route(String path, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String userId = p.getOrDefault("userId", "");
        switch (path) {
            case "loginregister/checkphone":
                if (phone.isEmpty()) {
                    return reply(400, "手机号不能为空", null);
                }
                return users.containsKey(phone) ? reply(500, "该手机号已注册", null) : reply(200, "该手机号未注册", null);
            case "alisms/sendSms": {
                if (!phone.matches("1\\d{10}")) {
                    return reply(400, "手机号格式不正确", null);
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                pendingCodes.put(phone, code);
                lastCodes.put(phone, code);
                System.out.println("[sms] code for " + phone + ": " + code);
                return reply(200, "验证码发送成功", null);
            }
            case "alisms/verifyCode": {
                String error = checkCode(phone, p.getOrDefault("code", ""));
                return error == null ? reply(200, "验证成功", null) : reply(500, error, null);
            }
            case "loginregister/register": {
                String password = p.getOrDefault("passWord", "");
                if (phone.isEmpty() || password.isEmpty()) {
                    return reply(400, "手机号和密码不能为空", null);
                }
                if (users.containsKey(phone)) {
                    return reply(500, "该手机号已注册", null);
                }
                users.put(phone, new User(String.valueOf(nextUserId++), phone, password));
                return reply(200, "注册成功", null);
            }
            case "loginregister/resetpsd": {
                String password = p.getOrDefault("newPassWord", "");
                User user = users.get(phone);
                if (user == null) {
                    return reply(500, "该手机号未注册", null);
                }
                if (password.isEmpty()) {
                    return reply(400, "新密码不能为空", null);
                }
                user.password = password;
                return reply(200, "密码重置成功", null);
            }
            case "loginregister/login":
                return login(p.getOrDefault("type", ""), phone, p.getOrDefault("passWord", ""));
            case "loginregister/logoff": {
                User user = users.values().stream().filter(u -> u.id.equals(userId)).findFirst().orElse(null);
                if (user == null) {
                    return reply(500, "用户不存在", null);
                }
                users.remove(user.phone);
                snapshots.remove(userId);
                payRecords.remove(userId);
                return reply(200, "注销成功", null);
            }
            case "vippayrecord/list":
                return payRecords.contains(userId) ? reply(200, "已购买会员", "[]") : reply(500, "暂无购买记录", null);
            case "vipcardapi/list":
                return reply(200, "查询成功", catalogue("vipcardapi.list"));
            case "publisher/list":
                return reply(200, "查询成功", catalogue("publisher.list"));
            case "appsapi/list":
                return reply(200, "查询成功", catalogue("appsapi.list"));
            case "paraapi/para":
                return reply(200, "查询成功", catalogue("paraapi.para"));
            case "versionapi/newversion":
                return reply(200, "最新版本为" + catalogue("versionapi.newversion"), catalogue("versionapi.newversion"));
            case "feedback/add": {
                String content = p.getOrDefault("content", "");
                if (content.isEmpty()) {
                    return reply(400, "反馈内容不能为空", null);
                }
                feedback.add(content);
                return reply(200, "提交成功", null);
            }
            case "db/add": {
                String dbStr = p.getOrDefault("dbStr", "");
                if (userId.isEmpty() || dbStr.isEmpty()) {
                    return reply(400, "用户ID和数据不能为空", null);
                }
                snapshots.put(userId, dbStr);
                return reply(200, "同步成功", null);
            }
            case "db/get": {
                String stored = snapshots.get(userId);
                return stored == null ? reply(500, "云端暂无数据", null) : reply(200, stored, null);
            }
            default:
                throw new IllegalStateException("no route for " + path);
        }
    }

    private String login(String type, String phone, String secret) {
        User user = users.get(phone);
        if (user == null) {
            return reply(500, "该手机号未注册，请先注册！", null);
        }
        if (type.equals("1")) {
            if (!user.password.equals(secret)) {
                return reply(500, "密码错误", null);
            }
        } else if (type.equals("2")) {
            String error = checkCode(phone, secret);
            if (error != null) {
                return reply(500, error, null);
            }
        } else {
            return reply(400, "登录方式不正确", null);
        }
        if (user.firstLoginDate == null) {
            user.firstLoginDate = LocalDateTime.now().format(DATE);
        }
        // LoginActivity reads "user" at the top level of the response, beside code and msg.
        String userJson = "{\"id\":" + user.id + ",\"phone\":" + str(user.phone)
                + ",\"firstLoginDate\":" + str(user.firstLoginDate) + "}";
        return "{\"code\":200,\"msg\":\"登录成功\",\"data\":null,\"user\":" + userJson + "}";
    }

    /** Checks and, when it matches, uses up the pending code; returns an error message or null. */
    private String checkCode(String phone, String code) {
        String pending = pendingCodes.get(phone);
        if (pending == null) {
            return "验证码已失效，请重新获取";
        }
        if (!pending.equals(code)) {
            return "验证码错误";
        }
        pendingCodes.remove(phone);
        return null;
    }

    private String catalogue(String key) {
        String value = catalogue.getProperty(key);
        if (value == null) {
            throw new IllegalStateException("catalogue has no key " + key);
        }
        return value.trim();
    }

    /** Builds {"code":..,"msg":..,"data":..}; data is raw JSON, or null. */
    private static String reply(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + str(msg) + ",\"data\":" + (data == null ? "null" : data) + "}";
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    /** Query-string and form-body parameters, decoded as UTF-8; the body wins on a clash. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
