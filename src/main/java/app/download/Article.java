/*
 * Holds one article parsed from JSON and keeps the source object so callers can get it back.
 */
package app.download;

import app.device.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Article {

    public String title;
    public String category;
    public String source;
    public String date;
    public String url;
    public boolean enableJS;
    public List<String> imgList;
    JSONObject json;

    /**
     * Missing string keys become empty strings through optString. Empty image entries are dropped,
     * and a missing imgList gives an empty list rather than null.
     */
    public Article(JSONObject j) {
        title = j.optString("title");
        category = j.optString("category");
        source = j.optString("source");
        date = j.optString("date");
        url = j.optString("url");
        enableJS = j.optBoolean("enableJS", false);
        imgList = new ArrayList<>();
        JSONArray images = j.optJSONArray("imgList");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                String img = images.optString(i);
                if (!Strings.isEmpty(img)) {
                    imgList.add(img);
                }
            }
        }
        json = j;
    }

    public JSONObject getJson() {
        return json;
    }
}
