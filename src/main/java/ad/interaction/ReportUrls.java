package ad.interaction;

import org.json.JSONObject;

import ad.model.AdData2;

/**
 * One progress tracker of a creative: the URLs to report when playback reaches a milestone.
 */
public final class ReportUrls extends AdData2.AdGroupInfo {
    public static ReportUrls parse(JSONObject json) {
        if (json == null || !json.has("milestone")) {
            return null;
        }
        ReportUrls tracker = new ReportUrls();
        tracker.milestone = json.optInt("milestone");
        tracker.urls = AdInfo2.parseStringList(json.optJSONArray("urls"));
        return tracker;
    }
}
