/*
 * Stand-in for the shop's API server (the "https://…example/index.php" hosts), which can't be had:
 * a small HTTP server on loopback that answers the services the app calls, in the shapes its beans
 * read, from an in-memory state seeded by stubs/server/shop-data.json.
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers {@code POST /index.php} (form fields, or multipart for User.center.updateInfo),
 * dispatching on the field {@code s}, with {@code {"code":…,"message":"…","data":…}}; and
 * {@code GET /uploads/app/jiujin<versionName>.apk}, the update download; {@code GET /sns/...}, WeChat's
 * sign-in web API (see WeChatService); {@code GET} of a picture path (.png, .jpg) that its replies name
 * (img.shop.example), one plain placeholder picture, stubs/server/placeholder.png. Code 200 is success,
 * 3003 a missing, wrong or stale session key; any other code comes with a message.
 */
public class ShopServer {

    /** Answers when a service needs a session and the call's user_id/time/key is not the current one. */
    static final int CODE_LOGIN = 3003;

    private final HttpServer http;
    private final ShopState state;
    private final Map<String, Service> services = new HashMap<>();
    /** The placeholder picture, placeholder.png beside the seed. */
    private byte[] picture;
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    /** Countdowns (partitions, live) run from here. */
    final long startSeconds = System.currentTimeMillis() / 1000;

    interface Service {
        Reply handle(Req req);
    }

    /** One call: its form fields (all values of each name) and uploaded files. */
    static class Req {
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        /** The caller, once a session-checked service has accepted the call. */
        ShopState.User user;

        /** The first value of the field, or "" when it was not sent. */
        String get(String name) {
            List<String> values = fields.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        int getInt(String name, int orElse) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return orElse;
            }
        }

        void add(String name, String value) {
            List<String> values = fields.get(name);
            if (values == null) {
                values = new ArrayList<>();
                fields.put(name, values);
            }
            values.add(value);
        }
    }

    static class Upload {
        String fileName;
        byte[] bytes;
    }

    static class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    static Reply ok(Object data) {
        return new Reply(200, "success", data);
    }

    static Reply ok(String message, Object data) {
        return new Reply(200, message, data);
    }

    static Reply fail(String message) {
        return new Reply(201, message, null);
    }

    static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    private ShopServer(int port, ShopState state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        new AccountService(this).register(services);
        new CenterService(this).register(services);
        new StoreService(this).register(services);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with a fresh state read from the seed. */
    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer(port, ShopState.load("stubs/server/shop-data.json"));
            server.picture = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("shop server could not start: " + e.getMessage(), e);
        }
    }

    /** The base URL, e.g. "http://127.0.0.1:8089". */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state; requests change it, so hold its lock while changing it from a test. */
    public ShopState state() {
        return state;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ShopServer server = start(port);
        System.out.println(server.base());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && "/index.php".equals(path)) {
                Req req = parse(ex);
                Reply reply;
                synchronized (state) {
                    reply = dispatch(req);
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("code", reply.code);
                body.put("message", reply.message);
                if (reply.data != null) {
                    body.put("data", reply.data);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/sns/")) {
                send(ex, 200, "application/json; charset=utf-8",
                        gson.toJson(WeChatService.answer(path, ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/uploads/app/jiujin") && path.endsWith(".apk")) {
                String version = path.substring("/uploads/app/jiujin".length(), path.length() - ".apk".length());
                String current;
                synchronized (state) {
                    current = state.base.versionName;
                }
                if (version.equals(current)) {
                    // Serves only a zip that holds README.txt. An Android device can't install it
                    // as an update, because a real APK must carry the app's manifest and compiled
                    // code. Only the path naming the seed's current versionName gets this zip; any
                    // other version gets 404.
                    send(ex, 200, "application/vnd.android.package-archive", apk(version));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if ("GET".equals(ex.getRequestMethod()) && path.matches("(?i).+\\.(png|jpe?g)")) {
                send(ex, 200, "image/png", picture);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Req req) {
        String s = req.get("s");
        Service service = services.get(s);
        if (service == null) {
            return fail(400, "未知接口：" + s);
        }
        if (req.fields.containsKey("sign") && !sign(req).equals(req.get("sign"))) {
            return fail(4001, "签名错误");
        }
        return service.handle(req);
    }

    /** MD5 (lower-case hex) of the sorted "k=v" strings of every field but sign, joined with "&". */
    static String sign(Req req) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : req.fields.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                for (String v : e.getValue()) {
                    pairs.add(e.getKey() + "=" + v);
                }
            }
        }
        Collections.sort(pairs);
        return md5(String.join("&", pairs));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Req req = new Req();
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(req, body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
        } else {
            String text = new String(body, StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                req.add(decode(name), decode(value));
            }
        }
        return req;
    }

    private static void parseMultipart(Req req, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headerEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + headerEnd.length, next - 2);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                Upload upload = new Upload();
                upload.fileName = fileName;
                upload.bytes = content;
                req.files.put(name, upload);
            } else if (name != null) {
                req.add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + param + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The update download: a small zip standing in for the APK of that version. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write(("Stand-in update package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    // ---- helpers the services share ----

    /** Wraps a service that needs the caller's session: 3003 unless user_id, time and key are current. */
    Service authed(final Service service) {
        return new Service() {
            @Override
            public Reply handle(Req req) {
                ShopState.User user = session(req);
                if (user == null) {
                    return fail(CODE_LOGIN, "登录已过期，请重新登录");
                }
                req.user = user;
                return service.handle(req);
            }
        };
    }

    /** The caller when user_id, time and key are those of its current login, else null. */
    ShopState.User session(Req req) {
        ShopState.User user = userById(req.get("user_id"));
        if (user == null || user.key.isEmpty()) {
            return null;
        }
        if (!user.key.equals(req.get("key")) || !user.time.equals(req.get("time"))) {
            return null;
        }
        return user;
    }

    ShopState.User userById(String id) {
        for (ShopState.User u : state.users) {
            if (!u.cancelled && String.valueOf(u.user_id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    ShopState.User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (ShopState.User u : state.users) {
            if (!u.cancelled && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    ShopState.User userByName(String name) {
        for (ShopState.User u : state.users) {
            if (!u.cancelled && (u.username.equals(name) || (!u.mobile.isEmpty() && u.mobile.equals(name)))) {
                return u;
            }
        }
        return null;
    }

    ShopState.Goods goods(int id) {
        for (ShopState.Goods g : state.goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /** The goods of these ids, in that order (unknown ids skipped); all goods when ids is null. */
    List<ShopState.Goods> goodsList(List<Integer> ids) {
        if (ids == null) {
            return new ArrayList<>(state.goods);
        }
        List<ShopState.Goods> list = new ArrayList<>();
        for (Integer id : ids) {
            ShopState.Goods g = goods(id);
            if (g != null) {
                list.add(g);
            }
        }
        return list;
    }

    /** Issues a fresh session key and time for the user. */
    void newSession(ShopState.User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        user.key = hex.toString();
        user.time = String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Checks the last SMS code issued for the mobile. */
    boolean codeOk(String mobile, String code) {
        String issued = state.smsCodes.get(mobile);
        return issued != null && !code.isEmpty() && issued.equals(code);
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static BigDecimal money(String value) {
        if (value == null || value.isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String daysFromToday(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
