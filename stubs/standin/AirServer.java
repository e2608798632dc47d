// Stands in for the monitor's cloud servers (login, device list, air data, family account,
// device binding, feedback and the city weather service) as one local JSON-over-HTTP server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AirServer {
    private static final String EXPIRED = "登录过期";
    private static final String WEATHER_KEY = "HeWeather data service 3.0";

    // From the data file (read-only after construction).
    private final Map<String, String> passwords = new HashMap<>();      // phone -> password
    private final List<String> monitorIds = new ArrayList<>();          // ids as written, in order
    private final Map<String, JSONArray> rooms = new HashMap<>();       // lower-case id -> rooms
    private final JSONObject weather;                                   // city -> weather object

    // In memory; every access is under "this".
    private final Map<String, String> owners = new HashMap<>();         // lower-case id -> phone
    private final Map<String, String> uuids = new HashMap<>();          // phone -> latest uuid
    private final Map<String, String[]> family = new HashMap<>();       // phone -> {username, password}
    private final List<String> feedback = new ArrayList<>();

    private HttpServer server;
    private ExecutorService pool;

    public AirServer(String dataJson) {
        try {
            JSONObject data = new JSONObject(dataJson);
            JSONArray accounts = data.optJSONArray("accounts");
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                JSONObject a = accounts.getJSONObject(i);
                passwords.put(a.getString("phone"), a.getString("password"));
            }
            JSONArray monitors = data.optJSONArray("monitors");
            for (int i = 0; monitors != null && i < monitors.length(); i++) {
                JSONObject m = monitors.getJSONObject(i);
                String id = m.getString("id");
                monitorIds.add(id);
                JSONArray r = m.optJSONArray("rooms");
                rooms.put(key(id), r == null ? new JSONArray() : r);
                String owner = m.optString("owner", "");
                if (!owner.isEmpty()) owners.put(key(id), owner);
            }
            JSONObject w = data.optJSONObject("weather");
            weather = w == null ? new JSONObject() : w;
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad data file: " + e.getMessage(), e);
        }
    }

    /** Binds 127.0.0.1:port (0 = a free port) and returns the bound port. */
    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "AirServer");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    /** Feedback texts kept so far, in arrival order. */
    public synchronized List<String> feedback() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    /** Phone that owns the monitor (id compared case-insensitively), or null if unbound/unknown. */
    public synchronized String owner(String monitorId) {
        return monitorId == null ? null : owners.get(key(monitorId));
    }

    /** {username, password} of the phone's family account, or null if none. */
    public synchronized String[] familyAccount(String phone) {
        String[] f = family.get(phone);
        return f == null ? null : f.clone();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: AirServer <data.json> [port]");
            System.exit(2);
        }
        String json = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        int port = new AirServer(json).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(port);
        Thread.currentThread().join();
    }

    // ---- request handling ----

    private void serve(HttpExchange ex) throws IOException {
        String reply;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
            }
            reply = route(ex.getRequestURI().getPath(), p).toString();
        } catch (Exception e) {
            reply = fail("server error: " + e).toString();
        }
        byte[] body = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject route(String path, Map<String, String> p) throws JSONException {
        if (path == null) path = "";
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (path.equals("/login")) return login(p.get("username"), p.get("password"));
        if (path.equals("/pmtest")) return weather(p.get("city"));
        synchronized (this) {
            boolean mainOnly = !(path.equals("/get_device_info") || path.equals("/get_full_data")
                    || path.equals("/add_feedback"));
            boolean known = path.equals("/get_family_account") || path.equals("/create_family_account")
                    || path.equals("/change_family_account") || path.equals("/register_gate_device") || !mainOnly;
            if (!known) return fail("not found");
            String phone = account(p, mainOnly);
            if (phone == null) return fail(EXPIRED);
            if (path.equals("/get_device_info")) {
                JSONArray data = new JSONArray();
                for (String id : owned(phone)) {
                    data.put(new JSONObject().put("type", "网关设备").put("mac_id", id));
                }
                return ok().put("data", data);
            }
            if (path.equals("/get_full_data")) {
                JSONArray data = new JSONArray();
                for (String id : owned(phone)) {
                    JSONArray r = rooms.get(key(id));
                    for (int i = 0; i < r.length(); i++) data.put(r.get(i));
                }
                return ok().put("data", data);
            }
            if (path.equals("/add_feedback")) {
                String text = p.get("text");
                if (text == null || text.trim().isEmpty()) return fail("反馈内容不能为空");
                feedback.add(text);
                return ok();
            }
            if (path.equals("/get_family_account")) {
                String[] f = family.get(phone);
                if (f == null) return fail("尚未创建家庭账号");
                return new JSONObject().put("username", f[0]).put("password", f[1]);
            }
            if (path.equals("/create_family_account") || path.equals("/change_family_account")) {
                boolean create = path.equals("/create_family_account");
                if (create && family.containsKey(phone)) return fail("已创建家庭账号");
                if (!create && !family.containsKey(phone)) return fail("尚未创建家庭账号");
                String user = p.get("username"), pass = p.get("password");
                if (user == null || user.isEmpty() || pass == null || pass.isEmpty()) {
                    return fail("用户名或密码不能为空");
                }
                if (passwords.containsKey(user)) return fail("用户名已被使用");
                for (Map.Entry<String, String[]> e : family.entrySet()) {
                    if (!e.getKey().equals(phone) && e.getValue()[0].equals(user)) return fail("用户名已被使用");
                }
                family.put(phone, new String[]{user, pass});
                return ok();
            }
            // /register_gate_device
            String mac = p.get("mac_id");
            if (mac == null || !rooms.containsKey(key(mac))) return fail("设备不存在");
            String owner = owners.get(key(mac));
            if (owner != null && !owner.equals(phone)) return fail("设备已被绑定");
            owners.put(key(mac), phone);
            return ok();
        }
    }

    private synchronized JSONObject login(String user, String pass) throws JSONException {
        if (user != null && pass != null) {
            if (pass.equals(passwords.get(user))) {
                String uuid = UUID.randomUUID().toString();
                uuids.put(user, uuid);
                return ok().put("type", "main_account").put("phone", user).put("uuid", uuid);
            }
            if (familyOwner(user, pass) != null) return ok().put("type", "family_account");
        }
        return fail("账号或密码错误");
    }

    /** The main phone whose data the credentials reach, or null if they do not hold. */
    private String account(Map<String, String> p, boolean mainOnly) {
        String type = p.get("type");
        if ("main_account".equals(type)) {
            String phone = p.get("phone"), uuid = p.get("uuid");
            if (phone != null && uuid != null && uuid.equals(uuids.get(phone))) return phone;
        } else if ("family_account".equals(type) && !mainOnly) {
            return familyOwner(p.get("username"), p.get("password"));
        }
        return null;
    }

    private String familyOwner(String user, String pass) {
        if (user == null || pass == null) return null;
        for (Map.Entry<String, String[]> e : family.entrySet()) {
            if (e.getValue()[0].equals(user) && e.getValue()[1].equals(pass)) return e.getKey();
        }
        return null;
    }

    private List<String> owned(String phone) {
        List<String> ids = new ArrayList<>();
        for (String id : monitorIds) {
            if (phone.equals(owners.get(key(id)))) ids.add(id);
        }
        return ids;
    }

    /**
     * Instead of live weather, this returns the city's stored entry from the data file, with its
     * update time set to now and its forecast days set to today onward, in GMT+8. For example, the
     * third daily entry gets the date two days ahead. A city missing from the file gets one object
     * whose status is "unknown city".
     */
    private JSONObject weather(String city) throws JSONException {
        JSONObject w = city == null ? null : weather.optJSONObject(city);
        JSONArray list = new JSONArray();
        if (w == null) {
            list.put(new JSONObject().put("status", "unknown city"));
        } else {
            w = new JSONObject(w.toString());  // copy; the stored object stays untouched
            TimeZone zone = TimeZone.getTimeZone("GMT+8");
            SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            stamp.setTimeZone(zone);
            day.setTimeZone(zone);
            long now = System.currentTimeMillis();
            JSONObject basic = w.optJSONObject("basic");
            if (basic == null) w.put("basic", basic = new JSONObject().put("city", city));
            JSONObject update = basic.optJSONObject("update");
            if (update == null) basic.put("update", update = new JSONObject());
            update.put("loc", stamp.format(new Date(now)));
            JSONArray daily = w.optJSONArray("daily_forecast");
            for (int i = 0; daily != null && i < daily.length(); i++) {
                daily.getJSONObject(i).put("date", day.format(new Date(now + i * 86400000L)));
            }
            list.put(w);
        }
        return new JSONObject().put(WEATHER_KEY, list);
    }

    // ---- helpers ----

    private static String key(String id) {
        return id.trim().toLowerCase(Locale.ROOT);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", "true");
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("success", "false").put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {  // malformed escape: keep the text as sent
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
