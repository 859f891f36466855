/*
 * Stand-in for the app's API server (http://api.example/..., every URL in http.ApiUrls), which
 * can't be had here. It starts from api-data.json beside it, keeps users, follows and bindings in
 * memory while it runs, and answers as an HTTP proxy would: the app's HTTP reaches it through the
 * JVM's http.proxyHost/http.proxyPort, set by start(). The SMS code in the data file stands for the
 * one the SMS service would have sent.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralreza.yywy.util.SystemUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ApiServer {

    /** The data file; read anew at every start. */
    public static final String DATA = "stubs/api/api-data.json";

    private static final Gson gson = new Gson();

    public final JsonObject data;
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private int nextUid = 1000;

    public static class User {
        public String uid, sjh, wxCode;
        public boolean invited;
        public long gqsj;
        public final Set<String> follows = new LinkedHashSet<>();
    }

    private ApiServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in with the data file's state and points the JVM's HTTP proxy at it. */
    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    public User user(String uid) {
        return users.get(uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/img/")) {
                body = image(path.hashCode());
                type = "image/png";
            } else {
                Object answer = answer(path.substring(path.lastIndexOf('/') + 1), q);
                body = (answer == null ? "" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Object answer(String name, Map<String, String> q) {
        User user = users.get(q.get("uid"));
        switch (name) {
            case "gzyzs.php": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject().deepCopy();
                    entry.addProperty("count", entry.remove("subjects").getAsJsonArray().size());
                    entry.addProperty("pic", "http://api.example/img/entry" + entry.get("id").getAsString() + ".png");
                    list.add(entry);
                }
                return page(list, q);
            }
            case "gzyxq.php": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("entries")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(q.get("aid"))) {
                        for (JsonElement s : e.getAsJsonObject().getAsJsonArray("subjects")) {
                            list.add(subject(s.getAsJsonObject(), user));
                        }
                    }
                }
                return page(list, q);
            }
            case "wdgz.php": {
                JsonArray list = new JsonArray();
                for (JsonObject s : subjects()) {
                    if (user != null && user.follows.contains(s.get("id").getAsString())) {
                        list.add(subject(s, user));
                    }
                }
                return page(list, q);
            }
            case "guanzhu.php":
            case "guanzhuqx.php": {
                String nid = q.get("nid");
                boolean follow = name.equals("guanzhu.php");
                if (user == null || subject(nid) == null) {
                    return err("1", "主体不存在");
                }
                if (follow ? !user.follows.add(nid) : !user.follows.remove(nid)) {
                    return err("1", follow ? "已关注" : "未关注");
                }
                return err("0", null);
            }
            case "xiaoxilb.php": {
                if (user == null || user.follows.isEmpty()) {
                    return err(3, null);
                }
                List<JsonObject> news = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("messages")) {
                    if (user.follows.contains(e.getAsJsonObject().get("subject").getAsString())) {
                        news.add(e.getAsJsonObject());
                    }
                }
                if (news.isEmpty()) {
                    return err(2, null);
                }
                news.sort((a, b) -> b.get("shijian").getAsString().compareTo(a.get("shijian").getAsString()));
                JsonArray list = new JsonArray();
                for (JsonObject m : news) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "tit", "shijian"}) {
                        item.add(key, m.get(key));
                    }
                    item.addProperty("pic", "http://api.example/img/news" + m.get("id").getAsString() + ".png");
                    list.add(item);
                }
                JsonObject result = err(0, null);
                result.add("xiaoxi", page(list, q));
                return result;
            }
            case "xiaoxi.php": {
                for (JsonElement e : data.getAsJsonArray("messages")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(q.get("id"))) {
                        JsonObject pro = new JsonObject();
                        pro.add("nr", e.getAsJsonObject().get("nr"));
                        JsonObject result = new JsonObject();
                        result.add("pro", pro);
                        return result;
                    }
                }
                return err(1, "消息不存在");
            }
            case "login.php": {
                String refused = checkPhone(q, null);
                if (refused != null) {
                    return err(refused, "登录失败");
                }
                User owner = null;
                for (User u : users.values()) {
                    if (q.get("uname").equals(u.sjh)) {
                        owner = u;
                    }
                }
                if (owner == null) {
                    owner = newUser();
                    owner.sjh = q.get("uname");
                }
                return login(owner);
            }
            case "loginwx.php": {
                String code = q.get("code");
                if (code == null || code.isEmpty()) {
                    return err("40029", "invalid code");
                }
                User owner = null;
                for (User u : users.values()) {
                    if (code.equals(u.wxCode)) {
                        owner = u;
                    }
                }
                if (owner == null) {
                    owner = newUser();
                    owner.wxCode = code;
                }
                return login(owner);
            }
            case "login0.php": {
                JsonObject result = new JsonObject();
                result.addProperty("uid", q.get("uid"));
                result.addProperty("gqsj", user == null ? 0 : user.gqsj);
                return result;
            }
            case "bdsj.php": {
                String refused = checkPhone(q, user);
                if (refused != null) {
                    return err(Integer.parseInt(refused), "绑定失败");
                }
                if (user == null) {
                    return err(1, "用户不存在");
                }
                user.sjh = q.get("uname");
                return err(0, null);
            }
            case "yqm.php": {
                for (JsonElement code : data.getAsJsonArray("inviteCodes")) {
                    if (user != null && code.getAsString().equals(q.get("yqm"))) {
                        user.invited = true;
                        return err(0, null);
                    }
                }
                return err(1, "邀请码无效");
            }
            case "syzn.php":
            case "yhxy.php": {
                JsonObject result = new JsonObject();
                result.add("nr", data.get(name.equals("syzn.php") ? "guide" : "agreement"));
                return result;
            }
            case "gywm.php": {
                JsonObject result = data.getAsJsonObject("about").deepCopy();
                result.addProperty("tupian", "http://api.example/img/qr.png");
                return result;
            }
            case "version": {
                JsonObject result = new JsonObject();
                result.add("version", data.get("version"));
                return result;
            }
            case "fanhuisj.php": {
                JsonObject result = new JsonObject();
                result.addProperty("shijian", System.currentTimeMillis() / 1000);
                return result;
            }
            default:
                return null;
        }
    }

    /** "21" for a number the app's own check refuses, "3" for a wrong code, "6" for a number another user holds. */
    private String checkPhone(Map<String, String> q, User binding) {
        String phone = q.get("uname");
        if (phone == null || !SystemUtils.isPhoneNumber(phone)) {
            return "21";
        }
        if (!data.get("smsCode").getAsString().equals(q.get("yzm"))) {
            return "3";
        }
        for (User u : users.values()) {
            if (binding != null && u != binding && phone.equals(u.sjh)) {
                return "6";
            }
        }
        return null;
    }

    private User newUser() {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        users.put(user.uid, user);
        return user;
    }

    private JsonObject login(User user) {
        user.gqsj = System.currentTimeMillis() / 1000 + data.get("sessionSeconds").getAsLong();
        JsonObject result = err("0", null);
        result.addProperty("uid", user.uid);
        result.addProperty("sjh", user.sjh);
        result.addProperty("gqsj", String.valueOf(user.gqsj));
        result.addProperty("bdsj", user.sjh == null ? 0 : 1);
        result.addProperty("yqm", user.invited ? 1 : 0);
        return result;
    }

    private List<JsonObject> subjects() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("entries")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("subjects")) {
                all.add(s.getAsJsonObject());
            }
        }
        return all;
    }

    private JsonObject subject(String id) {
        for (JsonObject s : subjects()) {
            if (s.get("id").getAsString().equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject subject(JsonObject s, User user) {
        JsonObject item = s.deepCopy();
        item.addProperty("pic", "http://api.example/img/subject" + s.get("id").getAsString() + ".png");
        item.addProperty("gz", user != null && user.follows.contains(s.get("id").getAsString()) ? 1 : 0);
        return item;
    }

    private static JsonArray page(JsonArray list, Map<String, String> q) {
        int num = Integer.parseInt(q.get("num"));
        int first = Integer.parseInt(q.get("page")) * num;
        JsonArray result = new JsonArray();
        for (int i = first; i < Math.min(list.size(), first + num); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    private static JsonObject err(Object code, String message) {
        JsonObject result = new JsonObject();
        if (code instanceof String) {
            result.addProperty("err", (String) code);
        } else {
            result.addProperty("err", (Number) code);
        }
        if (message != null) {
            result.addProperty("errmsg", message);
        }
        return result;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** A small two-colour pattern, different for each path: the QR code and the list pictures. */
    private static byte[] image(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, ((x / 8 + y / 8 + (seed >> ((x / 8) % 8))) & 1) == 0 ? 0x202020 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
