/*
 * Builds a JSON ad request from an AdInfo (its head, plus its body when there is one), posts it to
 * url through HttpUtil, and reports the outcome to the LoadListener. run sends the request and
 * checks the HTTP status. parseHead then checks the server code and copies the extra head fields
 * into headExtras. Only if parseHead accepts the head does parseBody turn each entry of body.ads
 * into an AdInfo2 and deliver the list together with those extras. Failures reach the listener as
 * onNetworkError when there is no response, or as onError carrying the negated HTTP status, the
 * server's code, or -2 for JSON problems.
 */
package ad.interaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.model.AdData2;
import ad.model.AdSlot2;
import ad.model.NativeAdLoader;

/**
 * 广告请求任务
 */
public final class AdRequestTask implements Runnable {

    public final int type;
    public final AdInfo request;
    public final String url;
    /**
     * Holds the non-reserved fields of the last accepted response head. parseHead fills it and
     * parseBody hands it to onAdLoaded, so parseHead must run first.
     */
    public final HashMap headExtras;
    public final NativeAdLoader.LoadListener listener;
    public final AdSlot2 config;

    public AdRequestTask(NativeAdLoader.LoadListener listener, String url, AdInfo request, int type, AdSlot2 adSlot2) {
        this.listener = listener;
        this.url = url;
        this.request = request;
        this.type = type;
        this.config = adSlot2;
        headExtras = new HashMap();
    }

    /**
     * @description 解析请求头部
     */
    public final boolean parseHead(JSONObject jsonObject) {
        // Returns true only when head.code is 20000 and a body key is present. On every false
        // return the listener has already received onError, so the caller must not report the
        // failure again.
        try {
            JSONObject head = jsonObject.getJSONObject("head");
            int code = head.getInt("code");
            if (code == 20000) {
                if (!jsonObject.has("body")) {
                    listener.onError(code, "no body");
                    return false;
                }
                // Cleared first so extras from an earlier response don't carry over. The keys
                // code, msg and requestId are skipped and every other head key is copied with its
                // raw value, e.g. head {code:20000, msg:"ok", ttl:30} leaves headExtras =
                // {ttl=30}.
                headExtras.clear();
                //获取自定义参数
                for (Iterator<String> it = head.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (key.equals("code") || key.equals("msg") || key.equals("requestId")) {
                        continue;
                    }
                    headExtras.put(key, head.opt(key));
                }
                return true;
            }
            //其他错误码
            String message;
            // Known failure codes map to fixed messages. Any other code, including a 2xxxx code
            // other than 20001, gets a generic message that carries the number.
            switch (code) {
                case 40008:
                    message = "广告类型错误";
                    break;
                case 40007:
                    message = "代码位达到限制次数";
                    break;
                case 40006:
                    message = "媒体类型错误";
                    break;
                case 40005:
                    message = "接入方式错误";
                    break;
                case 40004:
                    message = "代码位无资源配置";
                    break;
                case 40003:
                    message = "代码位不合法";
                    break;
                case 40002:
                    message = "API版本或requestId错误";
                    break;
                case 40001:
                    message = "请求参数为空";
                    break;
                case 40000:
                    message = "请求参数错误";
                    break;
                case 20001:
                    message = "无广告返回";
                    break;
                case 40009:
                    message = "应用包名错误";
                    break;
                case 40010:
                    message = "竞价请求未带底价";
                    break;
                case 40011:
                    message = "竞胜价加密错误";
                    break;
                default:
                    message = "unkown error code=" + code;
            }
            listener.onError(code, message);
        } catch (JSONException e) {
            // A missing head, or a head without an integer code, ends here and is reported as -2.
            e.printStackTrace();
            listener.onError(-2, "JSON format error!");
        }
        return false;
    }

    /**
     * @description 解析请求数据体
     */
    public final void parseBody(JSONObject jsonObject) {
        // Entries for which AdInfo2.parse returns null are dropped, so the list can be shorter
        // than ads or even empty, and an empty list still goes out through onAdLoaded rather than
        // as an error. A JSON error reports -2 and delivers no partial list.
        List<AdData2> datas = new ArrayList<>();

        try {
            JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("ads");
            for (int index = 0; index < jsonArray.length(); ++index) {
                AdInfo2 adInfo = AdInfo2.parse(jsonArray.getJSONObject(index));
                if (adInfo != null)
                    datas.add(adInfo);
            }
            listener.onAdLoaded(datas, headExtras);
        } catch (JSONException error) {
            error.printStackTrace();
            listener.onError(-2, "json make error: " + error);
        }
    }

    @Override
    public final void run() {
        JSONObject requestJson;
        try {
            requestJson = new JSONObject();
            requestJson.put("head", request.head.toJson());
            // The head is always sent; the body key is added only when the request carries one.
            JSONObject body = request.body;
            if (body != null) {
                requestJson.put("body", body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        Response res = null;
        try {
            // An exception thrown by the post is treated like a null response and reported below
            // as a network error.
            res = HttpUtil.postJson(url, requestJson.toString(), type, HttpUtil.JSON_MEDIA_TYPE);
        } catch (Exception ignored) {
        }
        if (res == null) {
            listener.onNetworkError();
            return;
        }
        // HTTP failures are reported with the status negated, e.g. 404 becomes onError(-404,
        // message), which keeps them apart from server codes such as 40004 and from -2.
        if (res.code() != 200) {
            res.close();
            listener.onError(-res.code(), res.message());
            return;
        }
        //暂停或恢复时重置事件
        if (config.getSlotId().equals("pause") || config.getSlotId().equals("resume")) {
            Logger.log("reset events---------------------------------------------");
            // An empty array replaces the saved events, and the store is created lazily when
            // AdSdkContext has none yet. This runs before the body is parsed, so it happens even
            // if the response later fails to parse.
            JSONArray jsonArray = new JSONArray();
            if (AdSdkContext.adProvider == null) {
                AdSdkContext.adProvider = new EventStore();
            }
            AdSdkContext.adProvider.saveEvents(jsonArray);
        }
        try {
            // The body is read in full before the response is closed.
            String jsBody = res.body().string();
            JSONObject jsonObject = new JSONObject(jsBody);
            res.close();
            Logger.log(jsonObject.toString());
            if (parseHead(jsonObject)) {
                parseBody(jsonObject);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            listener.onError(-2, "json make error: " + e);
        }
    }

}
