package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zjch.common.nativelib.AesLib;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the short-drama video SDK's server (host video-api.example, paths /bcsdk/api/sdk/app/...): the
 * endpoints of com.pelmebex.bidding.SdkApiService over the catalogue stubs/data/video-api.example/catalogue.json.
 * Login checks the sign (md5 of app_id, package_name, timestamp, user_id and the app secret, setting
 * videosdk.appSecret, default "") and issues a token; every other call needs that token. Favourites, likes and play
 * records are kept per user in memory. Request bodies and the answer's "data" use the SDK's protocol encryption
 * (AES/CBC, Base64) with the key and IV of the AesLib stand-in's setting.
 */
public final class VideoApi {
    public static final String HOST = "video-api.example";
    private static final String PREFIX = "/bcsdk/api/sdk/app/";

    /** One user's state. */
    static final class User {
        final Set<Integer> favorites = new LinkedHashSet<>();
        final Set<String> likes = new LinkedHashSet<>();
        /** video_id -> last watched episode, most recent last */
        final Map<Integer, Integer> records = new LinkedHashMap<>();
    }

    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static JsonObject catalogue;

    private VideoApi() {
    }

    public static void register() {
        StubServer.route(HOST, "/bcsdk/", VideoApi::handle);
    }

    static synchronized StubServer.Response handle(StubServer.Request req) throws IOException {
        if (catalogue == null) {
            byte[] data = StubServer.data(HOST + "/catalogue.json");
            if (data == null) throw new IOException("no catalogue");
            catalogue = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!req.path.startsWith(PREFIX)) return null;
        String api = req.path.substring(PREFIX.length());
        JsonObject p;
        try {
            p = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, req.body.trim())).getAsJsonObject();
        } catch (Exception e) {
            return answer(400, "bad request", null);
        }
        if (api.equals("login")) return login(p);
        User user = USERS.get(str(p, "token"));
        if (user == null) return answer(401, "token invalid", null);
        int page = Math.max(1, num(p, "page", 1));
        int size = Math.max(1, num(p, "page_size", 15));
        switch (api) {
            case "user/info": {
                JsonObject o = new JsonObject();
                o.addProperty("user_type", 0);
                return ok(o);
            }
            case "system/config":
                return ok(catalogue.get("config"));
            case "video/list": {
                String title = str(p, "video_title");
                JsonArray list = new JsonArray();
                for (JsonElement d : dramas()) {
                    if (d.getAsJsonObject().get("video_title").getAsString().contains(title)) list.add(listItem(d.getAsJsonObject()));
                }
                return ok(pageOf(list, page, size));
            }
            case "video/detail": {
                JsonObject d = drama(num(p, "video_id", 0));
                if (d == null) return answer(404, "video not found", null);
                int id = d.get("video_id").getAsInt();
                return ok(episode(user, d, user.records.getOrDefault(id, 1)));
            }
            case "video/episode/list": {
                JsonObject d = drama(num(p, "video_id", 0));
                if (d == null) return answer(404, "video not found", null);
                JsonArray list = new JsonArray();
                if (page == 1) {
                    for (int i = 1; i <= d.get("video_total").getAsInt(); i++) list.add(episode(user, d, i));
                }
                return ok(list);
            }
            case "video/v1/recommend": {
                JsonArray list = new JsonArray();
                for (JsonElement d : dramas()) {
                    JsonObject e = episode(user, d.getAsJsonObject(), 1);
                    JsonElement material = d.getAsJsonObject().get("recommend_material_id");
                    e.addProperty("recommend_material_id", material != null ? material.getAsInt() : 1000 + e.get("video_id").getAsInt());
                    list.add(e);
                }
                return ok(pageOf(list, page, size));
            }
            case "video/play_record": {
                JsonObject d = drama(num(p, "video_id", 0));
                if (d == null) return answer(404, "video not found", null);
                int id = d.get("video_id").getAsInt();
                user.records.remove(id);
                user.records.put(id, num(p, "episode_no", 1));
                return ok(new JsonObject());
            }
            case "user/set_favorites": {
                JsonObject d = drama(num(p, "video_id", 0));
                if (d == null) return answer(404, "video not found", null);
                int id = d.get("video_id").getAsInt();
                String type = str(p, "action_type");
                String likeKey = id + "#" + str(p, "episode_no");
                if (type.equals("1") || type.equals("4")) {
                    if (!user.likes.remove(likeKey)) user.likes.add(likeKey);
                } else if (type.equals("2")) {
                    if (!user.favorites.remove(id)) user.favorites.add(id);
                } else {
                    return answer(400, "unknown action_type", null);
                }
                JsonObject o = new JsonObject();
                o.addProperty("is_like", user.likes.contains(likeKey) ? 1 : 0);
                o.addProperty("is_favorites", user.favorites.contains(id) ? 1 : 0);
                return ok(o);
            }
            case "user/favorite_list": {
                JsonArray list = new JsonArray();
                List<Integer> ids = new ArrayList<>(user.favorites);
                for (int i = ids.size() - 1; i >= 0; i--) {
                    JsonObject item = listItem(drama(ids.get(i)));
                    item.addProperty("last_episode_no", user.records.getOrDefault(ids.get(i), 0));
                    list.add(item);
                }
                return ok(pageOf(list, page, size));
            }
            case "video/history_list": {
                JsonArray list = new JsonArray();
                List<Integer> ids = new ArrayList<>(user.records.keySet());
                for (int i = ids.size() - 1; i >= 0; i--) {
                    JsonObject item = listItem(drama(ids.get(i)));
                    item.addProperty("episode_no", String.valueOf(user.records.get(ids.get(i))));
                    list.add(item);
                }
                return ok(pageOf(list, page, size));
            }
            case "video/unlock_list":
                return ok(pageOf(new JsonArray(), page, size));
            case "video/menu_list": {
                JsonArray list = new JsonArray();
                for (JsonElement m : catalogue.getAsJsonArray("menus")) {
                    JsonObject menu = new JsonObject();
                    menu.add("menu_id", m.getAsJsonObject().get("menu_id"));
                    menu.add("menu_name", m.getAsJsonObject().get("menu_name"));
                    JsonArray videos = new JsonArray();
                    for (JsonElement id : m.getAsJsonObject().getAsJsonArray("video_ids")) videos.add(listItem(drama(id.getAsInt())));
                    menu.add("video_list", videos);
                    list.add(menu);
                }
                return ok(pageOf(list, page, size));
            }
            case "video/menu_detail": {
                JsonObject menu = null;
                for (JsonElement m : catalogue.getAsJsonArray("menus")) {
                    if (m.getAsJsonObject().get("menu_id").getAsInt() == num(p, "menu_id", 0)) menu = m.getAsJsonObject();
                }
                if (menu == null) return answer(404, "menu not found", null);
                JsonArray list = new JsonArray();
                for (JsonElement id : menu.getAsJsonArray("video_ids")) {
                    JsonObject item = listItem(drama(id.getAsInt()));
                    item.addProperty("is_favorites", user.favorites.contains(id.getAsInt()) ? 1 : 0);
                    list.add(item);
                }
                JsonObject o = pageOf(list, page, size);
                o.add("nemu_name", menu.get("menu_name"));
                return ok(o);
            }
            case "material/click":
            case "video/ad_exposure":
                return ok(new JsonObject());
            default:
                return answer(404, "unknown api " + api, null);
        }
    }

    private static StubServer.Response login(JsonObject p) {
        String text = "app_id=" + str(p, "app_id") + "&package_name=" + str(p, "package_name") + "&timestamp="
                + str(p, "timestamp") + "&user_id=" + str(p, "user_id") + "&app_secret="
                + System.getProperty("videosdk.appSecret", "");
        if (str(p, "user_id").isEmpty() || !md5(text).equals(str(p, "sign").toLowerCase())) {
            return answer(403, "sign error", null);
        }
        String token = "tok-" + UUID.randomUUID();
        USERS.put(token, new User());
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return ok(o);
    }

    private static JsonArray dramas() {
        return catalogue.getAsJsonArray("dramas");
    }

    private static JsonObject drama(int id) {
        for (JsonElement d : dramas()) {
            if (d.getAsJsonObject().get("video_id").getAsInt() == id) return d.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject listItem(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"video_id", "video_title", "introduce", "video_total", "tag_list", "performer"}) {
            o.add(k, d.get(k));
        }
        o.addProperty("logo_img", "https://" + HOST + "/img/" + d.get("video_id").getAsInt() + ".png");
        return o;
    }

    /** Episode no of drama d as the user sees it; episodes past free_episodes are locked. */
    private static JsonObject episode(User user, JsonObject d, int no) {
        int id = d.get("video_id").getAsInt();
        JsonObject o = listItem(d);
        o.addProperty("episode_no", String.valueOf(no));
        o.addProperty("is_lock", no > catalogue.get("free_episodes").getAsInt() ? 1 : 0);
        o.addProperty("is_like", user.likes.contains(id + "#" + no) ? 1 : 0);
        o.addProperty("like_count", d.get("likes").getAsInt() + (user.likes.contains(id + "#" + no) ? 1 : 0));
        o.addProperty("is_favorites", user.favorites.contains(id) ? 1 : 0);
        o.addProperty("favorites_count", d.get("favorites").getAsInt() + (user.favorites.contains(id) ? 1 : 0));
        o.add("is_iaa", d.get("is_iaa"));
        o.add("is_iap", d.get("is_iap"));
        o.addProperty("last_episode_no", user.records.getOrDefault(id, 0));
        o.addProperty("episode_img", "https://" + HOST + "/img/" + id + "-" + no + ".png");
        o.addProperty("video_app_id", 1);
        o.addProperty("tcplayer_file_id", "file-" + id + "-" + no);
        o.addProperty("tcplayer_sign", "sign-" + id + "-" + no);
        o.addProperty("tcplayer_sign_264", "sign264-" + id + "-" + no);
        o.addProperty("video_is_end", 1);
        return o;
    }

    private static JsonObject pageOf(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("page_size", size);
        o.addProperty("pages", (all.size() + size - 1) / size);
        o.addProperty("total", all.size());
        o.add("list", list);
        return o;
    }

    static StubServer.Response ok(JsonElement data) {
        return answer(200, "success", data);
    }

    static StubServer.Response answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        try {
            o.add("data", data == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(crypt(Cipher.ENCRYPT_MODE, new Gson().toJson(data))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return StubServer.Response.json(o.toString());
    }

    static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject p, String key, int def) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The SDK's protocol encryption: AES/CBC with PKCS#7 padding, Base64 text. */
    static String crypt(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(AesLib.getKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AesLib.getIv().getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
