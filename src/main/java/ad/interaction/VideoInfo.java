/*
 * Parses a video option from JSON. Without videoUrl or a numeric videoDuration, fromJson returns
 * null; size, coverWidth and coverHeight default to -1, and resolution and coverUrl default to an
 * empty string.
 */
package ad.interaction;

import org.json.JSONException;
import org.json.JSONObject;

import ad.model.AdData2;

public final class VideoInfo extends AdData2.AdOptionInfo {
    public static VideoInfo fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        try {
            info.videoUrl = obj.getString("videoUrl");
            info.videoDuration = obj.getInt("videoDuration");
            info.size = obj.optInt("size", -1);
            info.resolution = obj.optString("resolution");
            info.coverUrl = obj.optString("coverUrl");
            info.coverWidth = obj.optInt("coverWidth", -1);
            info.coverHeight = obj.optInt("coverHeight", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }
}
