/*
 * Stand-in for the app's API server and push server, for local runs and tests. It is not the
 * real server: it serves the encrypted API (POST /api), a plain clock-in entry (POST /clockin),
 * static files (GET /files/<name>) and the push socket, all computed from its data file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** HTTP side of the stand-in plus the in-memory data; the push socket lives in {@link PushHub}. */
public class StubServer {

    static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final Path filesDir;
    private final byte[] aesKey;
    private final String spAuthMd5;
    private final String accessKeyMd5;
    /** session_id -> user_id */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    private PushHub push;

    private StubServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        Path parent = dataFile.toAbsolutePath().getParent();
        filesDir = parent.resolve("files");
        aesKey = Base64.getDecoder().decode(data.get("aes_key").getAsString());
        spAuthMd5 = md5(data.get("sp_auth").getAsString());
        accessKeyMd5 = md5(data.get("access_key").getAsString());
        // Workers marked "clocked_today_at":"HH:mm" clocked in today at that time; before that hour the
        // times are squeezed into the part of today already gone, keeping their order.
        long now = System.currentTimeMillis();
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonElement e : data.getAsJsonArray("workers")) {
            JsonObject w = e.getAsJsonObject();
            if (w.has("clocked_today_at")) {
                long t = LocalDate.now().atTime(LocalTime.parse(w.get("clocked_today_at").getAsString()))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                if (t > now) {
                    t = start + (long) ((now - start) * ((t - start) / 86400000.0));
                }
                w.addProperty("clock_in_time", t);
            } else if (!w.has("clock_in_time")) {
                w.addProperty("clock_in_time", 0L);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Path dataFile = Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        int pushPort = args.length > 2 ? Integer.parseInt(args[2]) : 8090;
        start(dataFile, httpPort, pushPort);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.out.println("StubServer: API http://" + host + ":" + httpPort + "/api, clock-in http://" + host + ":"
                + httpPort + "/clockin, push " + host + ":" + pushPort + ", data " + dataFile);
    }

    /** Loads the data file and starts both listeners on the loopback address. */
    public static StubServer start(Path dataFile, int httpPort, int pushPort) throws IOException {
        StubServer s = new StubServer(dataFile);
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        s.http.createContext("/api", ex -> s.handle(ex, s::api));
        s.http.createContext("/clockin", ex -> s.handle(ex, s::clockIn));
        s.http.createContext("/files/", ex -> s.handle(ex, s::file));
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        s.push = new PushHub(s, lo, pushPort);
        s.http.start();
        return s;
    }

    /** Closes both listeners and every push connection. */
    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        push.close();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    interface Handler {
        void run(HttpExchange ex) throws Exception;
    }

    private void handle(HttpExchange ex, Handler h) throws IOException {
        try {
            h.run(ex);
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void text(HttpExchange ex, int status, String msg) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", (msg + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** "http://" + Host header + path; an empty path stays empty. */
    private static String url(HttpExchange ex, String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "localhost") + path;
    }

    // ---------------------------------------------------------------- /api

    private void api(HttpExchange ex) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) {
            text(ex, 405, "POST only");
            return;
        }
        if (!spAuthMd5.equals(ex.getRequestHeaders().getFirst("SP-AUTH"))) {
            text(ex, 403, "bad SP-AUTH");
            return;
        }
        JsonObject req;
        try {
            req = parseLenient(aesDecrypt(readAll(ex)));
        } catch (Exception e) {
            text(ex, 400, "cannot decrypt or parse the request");
            return;
        }
        JsonObject header = req.has("header") ? req.getAsJsonObject("header") : new JsonObject();
        JsonObject body = req.has("body") ? req.getAsJsonObject("body") : new JsonObject();
        if (!signOk(header, body)) {
            text(ex, 403, "bad sign");
            return;
        }
        String service = str(header, "service_name");
        String session = str(header, "session_id");
        JsonObject answerHeader = new JsonObject();
        answerHeader.addProperty("session_id", session);
        JsonObject result;
        synchronized (this) {
            result = dispatch(ex, service, session, body, answerHeader);
        }
        JsonObject answer = new JsonObject();
        answer.add("header", answerHeader);
        answer.add("body", result);
        send(ex, 200, "application/octet-stream", aesEncrypt(JSON.toJson(answer)));
    }

    private JsonObject dispatch(HttpExchange ex, String service, String session, JsonObject body, JsonObject answerHeader) {
        switch (service) {
            case "hgeBasicComponent.login": {
                JsonObject user = findUser(str(body, "username"));
                if (user == null || !str(user, "password").equals(str(body, "password"))) {
                    return result("3001", "用户名或密码错误", new JsonObject());
                }
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, str(user, "user_id"));
                answerHeader.addProperty("session_id", sid);
                JsonObject profile = new JsonObject();
                profile.addProperty("user_id", str(user, "user_id"));
                profile.addProperty("name", str(user, "name"));
                profile.addProperty("account", str(user, "username"));
                profile.addProperty("mobile", str(user, "mobile"));
                return result("0", "登录成功", profile);
            }
            case "hgeBasicComponent.versionCheck": {
                JsonObject v = data.getAsJsonObject("version");
                JsonObject version = new JsonObject();
                version.addProperty("version_code", str(v, "version_code"));
                version.addProperty("download_url", url(ex, str(v, "download_path")));
                JsonObject d = new JsonObject();
                d.add("version", version);
                return result("0", "成功", d);
            }
            case "hgeProjectsComponent.findMasterApprovedProject":
            case "hgeProjectsComponent.findProjectDetail":
            case "hgeProjectsComponent.findCCTVListInProject":
                break;
            default:
                return result("1001", "未知服务: " + service, new JsonObject());
        }
        if (session.isEmpty()) {
            return result("2011", "请先登录", new JsonObject());
        }
        JsonObject user = findUserById(sessions.get(session));
        if (user == null) {
            return result("2012", "登录已过期,请重新登录", new JsonObject());
        }
        if (service.equals("hgeProjectsComponent.findMasterApprovedProject")) {
            JsonArray list = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("projects")) {
                JsonObject p = findProject(id.getAsString());
                if (p != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("project_id", str(p, "project_id"));
                    o.addProperty("project_name", str(p, "project_name"));
                    list.add(o);
                }
            }
            JsonObject d = new JsonObject();
            d.add("projects", list);
            return result("0", "成功", d);
        }
        String projectId = str(body, "project_id");
        JsonObject project = findProject(projectId);
        if (project == null || !user.getAsJsonArray("projects").contains(new com.google.gson.JsonPrimitive(projectId))) {
            return result("3002", "项目不存在", new JsonObject());
        }
        return service.equals("hgeProjectsComponent.findProjectDetail")
                ? result("0", "成功", projectDetail(ex, project))
                : result("0", "成功", cctvList(project, str(body, "device_manufacturer")));
    }

    private JsonObject projectDetail(HttpExchange ex, JsonObject project) {
        String pid = str(project, "project_id");
        JsonObject p = new JsonObject();
        p.addProperty("project_id", Long.parseLong(pid));
        for (String k : new String[]{"project_name", "project_addr", "project_intro", "project_dev_company"}) {
            p.addProperty(k, str(project, k));
        }
        JsonObject d = new JsonObject();
        d.add("project", p);
        d.add("count", counts(w -> pid.equals(str(w, "project_id")), "total_clock_people"));
        JsonArray companies = new JsonArray();
        for (JsonElement ce : project.getAsJsonArray("companies")) {
            JsonObject c = ce.getAsJsonObject();
            String cid = str(c, "company_id");
            JsonObject co = counts(w -> pid.equals(str(w, "project_id")) && cid.equals(str(w, "company_id")),
                    "total_clock_people");
            co.addProperty("company_id", cid);
            co.addProperty("company_name", str(c, "company_name"));
            JsonArray teams = new JsonArray();
            for (JsonElement te : c.getAsJsonArray("teams")) {
                JsonObject t = te.getAsJsonObject();
                String tid = str(t, "team_id");
                JsonObject to = counts(w -> pid.equals(str(w, "project_id")) && cid.equals(str(w, "company_id"))
                        && tid.equals(str(w, "team_id")), "total_people");
                to.addProperty("team_id", tid);
                to.addProperty("team_name", str(t, "team_name"));
                teams.add(to);
            }
            co.add("teams", teams);
            companies.add(co);
        }
        d.add("companies", companies);
        List<JsonObject> today = new ArrayList<>();
        for (JsonElement we : data.getAsJsonArray("workers")) {
            JsonObject w = we.getAsJsonObject();
            if (pid.equals(str(w, "project_id")) && clockedToday(w)) {
                today.add(w);
            }
        }
        today.sort((a, b) -> Long.compare(b.get("clock_in_time").getAsLong(), a.get("clock_in_time").getAsLong()));
        JsonArray workers = new JsonArray();
        for (JsonObject w : today) {
            JsonObject o = new JsonObject();
            // The app's Worker bean reads user_id as a number: the digits of the data's id ("w3" -> 3).
            o.addProperty("user_id", Long.parseLong(str(w, "user_id").replaceAll("\\D", "")));
            o.addProperty("realname", str(w, "realname"));
            o.addProperty("team_name", teamName(project, str(w, "company_id"), str(w, "team_id")));
            o.addProperty("clock_in_time", w.get("clock_in_time").getAsLong());
            o.add("head_image", image(url(ex, str(w, "head_image"))));
            workers.add(o);
        }
        d.add("workers", workers);
        return d;
    }

    private JsonObject cctvList(JsonObject project, String manufacturer) {
        JsonArray list = new JsonArray();
        if (project.has("cctvs")) {
            for (JsonElement e : project.getAsJsonArray("cctvs")) {
                if (manufacturer.equals(str(e.getAsJsonObject(), "device_manufacturer"))) {
                    list.add(e.deepCopy());
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("cctvs", list);
        return d;
    }

    // ---------------------------------------------------------------- /clockin and /files

    private void clockIn(HttpExchange ex) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) {
            text(ex, 405, "POST only");
            return;
        }
        JsonObject req;
        try {
            req = parseLenient(new String(readAll(ex), StandardCharsets.UTF_8));
        } catch (Exception e) {
            text(ex, 400, "expected JSON {\"user_id\":\"w1\",\"onduty_offduty_sign\":1}");
            return;
        }
        String info;
        synchronized (this) {
            JsonObject w = null;
            for (JsonElement e : data.getAsJsonArray("workers")) {
                if (str(e.getAsJsonObject(), "user_id").equals(str(req, "user_id"))) {
                    w = e.getAsJsonObject();
                }
            }
            if (w == null) {
                text(ex, 404, "unknown worker: " + str(req, "user_id"));
                return;
            }
            int sign = req.has("onduty_offduty_sign") ? req.get("onduty_offduty_sign").getAsInt() : 1;
            long now = System.currentTimeMillis();
            w.addProperty("clock_in_time", now);
            w.addProperty("online", sign == 1);
            String pid = str(w, "project_id");
            JsonObject project = findProject(pid);
            JsonObject entrance = counts(x -> pid.equals(str(x, "project_id")), "total_clock_people");
            entrance.addProperty("project_id", pid);
            JsonObject worker = new JsonObject();
            worker.addProperty("company_name", companyName(project, str(w, "company_id")));
            worker.addProperty("team_name", teamName(project, str(w, "company_id"), str(w, "team_id")));
            worker.addProperty("realname", str(w, "realname"));
            worker.addProperty("clock_in_time", now);
            worker.addProperty("onduty_offduty_sign", sign);
            worker.add("head_img", image(url(ex, str(w, "head_image"))));
            entrance.add("worker", worker);
            info = JSON.toJson(entrance);
        }
        push.broadcast(info);
        send(ex, 200, "application/json; charset=utf-8", info.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws Exception {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path f = filesDir.resolve(name.isEmpty() ? "." : name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || name.contains("\\") || !Files.isRegularFile(f)) {
            text(ex, 404, "not found");
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    // ---------------------------------------------------------------- data helpers

    /** Counts over workers matching the scope; clockKey names the "clocked today" count. */
    private JsonObject counts(Predicate<JsonObject> scope, String clockKey) {
        int clocked = 0, online = 0, yd = 0;
        for (JsonElement e : data.getAsJsonArray("workers")) {
            JsonObject w = e.getAsJsonObject();
            if (!scope.test(w)) {
                continue;
            }
            if (clockedToday(w)) {
                clocked++;
            }
            if (w.has("online") && w.get("online").getAsBoolean()) {
                online++;
            }
            if (w.has("yd_clocked") && w.get("yd_clocked").getAsBoolean()) {
                yd++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty(clockKey, clocked);
        o.addProperty("total_online_people", online);
        o.addProperty("total_yd_clock_people", yd);
        return o;
    }

    private static boolean clockedToday(JsonObject w) {
        long t = w.get("clock_in_time").getAsLong();
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return t >= start && t < start + 24L * 3600 * 1000;
    }

    private static JsonObject image(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("image_url", url);
        return o;
    }

    private JsonObject findUser(String username) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "username").equals(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject findUserById(String id) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (id != null && str(e.getAsJsonObject(), "user_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findProject(String id) {
        for (JsonElement e : data.getAsJsonArray("projects")) {
            if (str(e.getAsJsonObject(), "project_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findCompany(JsonObject project, String companyId) {
        if (project != null) {
            for (JsonElement e : project.getAsJsonArray("companies")) {
                if (str(e.getAsJsonObject(), "company_id").equals(companyId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String companyName(JsonObject project, String companyId) {
        JsonObject c = findCompany(project, companyId);
        return c == null ? "" : str(c, "company_name");
    }

    private static String teamName(JsonObject project, String companyId, String teamId) {
        JsonObject c = findCompany(project, companyId);
        if (c != null) {
            for (JsonElement e : c.getAsJsonArray("teams")) {
                if (str(e.getAsJsonObject(), "team_id").equals(teamId)) {
                    return str(e.getAsJsonObject(), "team_name");
                }
            }
        }
        return "";
    }

    private static JsonObject result(String code, String msg, JsonObject data) {
        JsonObject b = new JsonObject();
        b.addProperty("result_code", code);
        b.addProperty("result_msg", msg);
        b.add("data", data);
        return b;
    }

    /** A member as a string; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- protocol helpers

    static JsonObject parseLenient(String text) {
        JsonReader r = new JsonReader(new StringReader(text));
        r.setLenient(true);
        return JsonParser.parseReader(r).getAsJsonObject();
    }

    /** sign = md5(sorted(sn, timestamp, service_name, session_id) + bodyJson + md5(access_key)). */
    boolean signOk(JsonObject header, JsonObject body) {
        String[] keys = {str(header, "sn"), str(header, "timestamp"), str(header, "service_name"),
                str(header, "session_id")};
        Arrays.sort(keys);
        String expected = md5(String.join("", keys) + JSON.toJson(body) + accessKeyMd5);
        return expected.equals(str(header, "sign"));
    }

    String accessKeyMd5() {
        return accessKeyMd5;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 16 random IV bytes followed by AES/CBC/PKCS5Padding ciphertext of the UTF-8 text. */
    byte[] aesEncrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] ct = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 16 + ct.length);
        System.arraycopy(ct, 0, out, 16, ct.length);
        return out;
    }

    String aesDecrypt(byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(in, 0, 16));
        return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
