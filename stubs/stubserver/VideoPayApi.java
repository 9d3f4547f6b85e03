package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the video SDK server's reward-task and pay endpoints (host video-api.example, paths
 * /bcsdk/api/sdk/app/motivation/... and /pay/...), beside VideoApi and with its protocol encryption. A reward task
 * unlocks config.motivation_unlock_num episodes from its episode once an eCPM was reported for it (update_ecpm);
 * before that check_task answers state 0. Goods come from stubs/data/video-api.example/goods.json. Orders stay
 * unpaid (pay_state 0): only a test's own call to {@link #setPaid} pays one.
 */
public final class VideoPayApi {
    private static final String PREFIX = "/bcsdk/api/sdk/app/";

    static final class Task {
        final String token;
        final int videoId;
        final int episodeNo;
        Integer ecpm;

        Task(String token, int videoId, int episodeNo) {
            this.token = token;
            this.videoId = videoId;
            this.episodeNo = episodeNo;
        }
    }

    static final class Order {
        final String token;
        final JsonObject goods;
        final int episodeNo;
        boolean paid;

        Order(String token, JsonObject goods, int episodeNo) {
            this.token = token;
            this.goods = goods;
            this.episodeNo = episodeNo;
        }
    }

    private static final Map<String, Task> TASKS = new LinkedHashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static int serial;

    private VideoPayApi() {
    }

    public static void register() {
        StubServer.route(VideoApi.HOST, PREFIX + "motivation/", VideoPayApi::handle);
        StubServer.route(VideoApi.HOST, PREFIX + "pay/", VideoPayApi::handle);
    }

    /** Pays an order, as the payment provider would tell the server. Tests only. */
    public static synchronized void setPaid(String orderNo) {
        ORDERS.get(orderNo).paid = true;
    }

    static synchronized StubServer.Response handle(StubServer.Request req) throws IOException {
        String api = req.path.substring(PREFIX.length());
        JsonObject p;
        try {
            p = JsonParser.parseString(VideoApi.crypt(Cipher.DECRYPT_MODE, req.body.trim())).getAsJsonObject();
        } catch (Exception e) {
            return VideoApi.answer(400, "bad request", null);
        }
        String token = VideoApi.str(p, "token");
        if (token.isEmpty()) return VideoApi.answer(401, "token invalid", null);
        JsonObject config = catalogue().getAsJsonObject("config");
        switch (api) {
            case "motivation/create_task":
            case "motivation/create_last_episode_task": {
                int episode = api.equals("motivation/create_task") ? VideoApi.num(p, "episode_no", 1) : catalogue().get("free_episodes").getAsInt() + 1;
                String id = "task-" + (++serial);
                TASKS.put(id, new Task(token, VideoApi.num(p, "video_id", 0), episode));
                JsonObject o = new JsonObject();
                o.addProperty("is_unlock", 0);
                o.addProperty("task_id", id);
                return VideoApi.ok(o);
            }
            case "motivation/update_ecpm": {
                Task t = TASKS.get(VideoApi.str(p, "task_id"));
                if (t == null || !t.token.equals(token)) return VideoApi.answer(404, "task not found", null);
                t.ecpm = VideoApi.num(p, "ecpm", 0);
                return VideoApi.ok(new JsonObject());
            }
            case "motivation/check_task": {
                Task t = TASKS.get(VideoApi.str(p, "task_id"));
                if (t == null || !t.token.equals(token)) return VideoApi.answer(404, "task not found", null);
                JsonObject o = new JsonObject();
                JsonArray list = new JsonArray();
                if (t.ecpm != null) {
                    for (int i = 0; i < config.get("motivation_unlock_num").getAsInt(); i++) list.add(String.valueOf(t.episodeNo + i));
                }
                o.addProperty("state", t.ecpm != null ? 1 : 0);
                o.add("unlock_episode_list", list);
                return VideoApi.ok(o);
            }
            case "pay/goods/list":
            case "pay/goods/app_list":
                return VideoApi.ok(goods());
            case "pay/order/create": {
                JsonObject goods = null;
                for (JsonElement g : goods()) {
                    if (g.getAsJsonObject().get("goods_id").getAsInt() == VideoApi.num(p, "goods_id", 0)) goods = g.getAsJsonObject();
                }
                if (goods == null) return VideoApi.answer(404, "goods not found", null);
                String no = "order-" + (++serial);
                ORDERS.put(no, new Order(token, goods, VideoApi.num(p, "episode_no", 1)));
                JsonObject o = new JsonObject();
                o.addProperty("order_no", no);
                return VideoApi.ok(o);
            }
            case "pay/order/create_pay": {
                Order order = ORDERS.get(VideoApi.str(p, "order_no"));
                if (order == null || !order.token.equals(token)) return VideoApi.answer(404, "order not found", null);
                JsonObject info = new JsonObject();
                info.addProperty("body", "https://" + VideoApi.HOST + "/pay/cashier?order_no=" + VideoApi.str(p, "order_no"));
                JsonObject o = new JsonObject();
                o.add("paymentInfo", info);
                return VideoApi.ok(o);
            }
            case "pay/order/check": {
                String no = VideoApi.str(p, "order_no");
                Order order = ORDERS.get(no);
                if (order == null || !order.token.equals(token)) return VideoApi.answer(404, "order not found", null);
                int type = order.goods.get("goods_type").getAsInt();
                JsonArray list = new JsonArray();
                if (order.paid && type == 2) {
                    for (int i = 0; i < order.goods.get("unlock_episode_num").getAsInt(); i++) list.add(String.valueOf(order.episodeNo + i));
                }
                JsonObject o = new JsonObject();
                o.addProperty("order_no", no);
                o.addProperty("pay_state", order.paid ? 1 : 0);
                o.addProperty("goods_type", type);
                o.add("episode_no_list", list);
                return VideoApi.ok(o);
            }
            case "pay/order/list": {
                List<JsonObject> mine = new ArrayList<>();
                for (Map.Entry<String, Order> e : ORDERS.entrySet()) {
                    if (!e.getValue().token.equals(token)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("order_no", e.getKey());
                    o.add("goods_title", e.getValue().goods.get("goods_title"));
                    o.add("pay_amount", e.getValue().goods.get("goods_price"));
                    o.addProperty("pay_state", e.getValue().paid ? 1 : 0);
                    mine.add(0, o);
                }
                int page = Math.max(1, VideoApi.num(p, "page", 1));
                int size = Math.max(1, VideoApi.num(p, "page_size", 15));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) list.add(mine.get(i));
                JsonObject o = new JsonObject();
                o.addProperty("page", page);
                o.addProperty("page_size", size);
                o.addProperty("pages", (mine.size() + size - 1) / size);
                o.addProperty("total", mine.size());
                o.add("list", list);
                return VideoApi.ok(o);
            }
            default:
                return VideoApi.answer(404, "unknown api " + api, null);
        }
    }

    private static JsonObject catalogue() throws IOException {
        return JsonParser.parseString(new String(StubServer.data(VideoApi.HOST + "/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonArray goods() throws IOException {
        return JsonParser.parseString(new String(StubServer.data(VideoApi.HOST + "/goods.json"), StandardCharsets.UTF_8)).getAsJsonArray();
    }

}
