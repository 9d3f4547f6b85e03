package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the app store API (POST http://api.store.example/api/ACTION with a JSON body, as
 * app.action.ActionRouter.request sends it): answers every action the store code sends from the catalogue
 * stubs/data/store/catalogue.json (apps, news, data items, banners, page configs). Lists are filtered the
 * way the request asks (tagId, cid, keyword, newsType, apkNames) and paged five at a time, the next
 * offset travelling in the "context" array; the config answer carries the banners (the banner items read them
 * from the cache it fills); feedback needs a message; reports are accepted. Unknown
 * actions and unknown apps or pages answer is_succ false.
 */
public final class StoreApi {
    static final int PAGE = 5;

    private StoreApi() {
    }

    public static void register() {
        StubServer.route("api.store.example", "/api/", StoreApi::answer);
    }

    static StubServer.Response answer(StubServer.Request request) throws IOException {
        JsonObject cat = JsonParser.parseString(new String(StubServer.data("store/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject body = request.body == null || request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body).getAsJsonObject();
        String action = request.path.substring(request.path.lastIndexOf('/') + 1);
        JsonObject out = new JsonObject();
        boolean ok = true;
        switch (action) {
            case "loadConfig":
                out.add("apps", lists(cat.getAsJsonArray("apps"), o -> true));
                out.add("banners", cat.getAsJsonObject("banners"));
                break;
            case "getAppList2": {
                int tagId = num(body, "tagId"), cid = num(body, "cid");
                String keyword = body.has("keyword") ? body.get("keyword").getAsString() : "";
                page(out, "apps", cat.getAsJsonArray("apps"), body, o ->
                        (tagId <= 0 || o.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tagId)))
                                && (cid <= 0 || o.get("categoryId").getAsInt() == cid)
                                && o.get("appName").getAsString().contains(keyword));
                break;
            }
            case "getRecommendAdList": {
                JsonArray names = body.has("apkNames") ? body.getAsJsonArray("apkNames") : new JsonArray();
                out.add("apps", lists(cat.getAsJsonArray("apps"), o -> names.contains(o.get("pkgName"))));
                break;
            }
            case "getDataList": {
                int tagId = num(body, "tagId");
                page(out, "dataList", cat.getAsJsonArray("dataList"), body, o -> tagId <= 0 || o.get("tagId").getAsInt() == tagId);
                break;
            }
            case "getNews": {
                String type = body.has("newsType") ? body.get("newsType").getAsString() : "";
                page(out, "newsList", cat.getAsJsonArray("news"), body, o -> type.isEmpty() || o.get("category").getAsString().equals(type));
                break;
            }
            case "getPage": {
                String name = body.has("pageName") ? body.get("pageName").getAsString() : "";
                JsonElement page = cat.getAsJsonObject("pages").get(name);
                ok = page != null;
                if (ok) {
                    JsonObject pages = new JsonObject();
                    pages.add(name, page);
                    out.add("pages", pages);
                }
                break;
            }
            case "getBannerImages": {
                String id = String.valueOf(num(body, "bannerId"));
                JsonObject all = cat.getAsJsonObject("banners");
                JsonObject banners = new JsonObject();
                if (id.equals("0")) banners = all;
                else if (all.has(id)) banners.add(id, all.get(id));
                out.add("banners", banners);
                break;
            }
            case "getAppDetail": {
                String name = body.has("apkName") ? body.get("apkName").getAsString() : "";
                JsonArray found = lists(cat.getAsJsonArray("apps"), o -> o.get("pkgName").getAsString().equals(name));
                ok = found.size() > 0;
                if (ok) out.add("detail", found.get(0).getAsJsonObject().get("detail"));
                break;
            }
            case "feedback":
                ok = body.has("message") && !body.get("message").getAsString().trim().isEmpty();
                break;
            case "reportExposure":
            case "reportClick":
            case "reportDownload":
            case "reportInstall":
                ok = body.has("retain") || body.has("retains");
                break;
            default:
                ok = false;
        }
        out.addProperty("is_succ", ok);
        out.addProperty("errmsg", ok ? "" : "bad request: " + action);
        return StubServer.Response.json(out.toString());
    }

    private static int num(JsonObject body, String key) {
        return body.has(key) ? body.get(key).getAsInt() : -1;
    }

    private static JsonArray lists(JsonArray all, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    /** One page of the matching items under key, with hasNext and the next offset as context. */
    private static void page(JsonObject out, String key, JsonArray all, JsonObject body, Predicate<JsonObject> keep) {
        JsonArray matching = lists(all, keep);
        int from = body.has("context") && body.getAsJsonArray("context").size() > 0 ? body.getAsJsonArray("context").get(0).getAsInt() : 0;
        List<JsonElement> slice = new ArrayList<>();
        for (int i = from; i < Math.min(from + PAGE, matching.size()); i++) slice.add(matching.get(i));
        JsonArray items = new JsonArray();
        slice.forEach(items::add);
        out.add(key, items);
        boolean more = from + PAGE < matching.size();
        out.addProperty("hasNext", more);
        if (more) {
            JsonArray context = new JsonArray();
            context.add(from + PAGE);
            out.add("context", context);
        }
    }
}
