/*
 * Copies a server config JSON object into AdPrefs and AdPageUtil; a null object leaves everything
 * unchanged.
 */
package app.cleaner;

import app.ad.core.AdPageUtil;
import app.ads.AdPrefs;

import org.json.JSONObject;

public final class AppConfigParser {
	public static void applyConfig(JSONObject data) {
		if (data == null) {
			return;
		}
		// optString yields an empty string for a missing key, so absent keys pass empty text to
		// the setters.
		AdPrefs.setKsAppId(data.optString("KSAppId"));
		AdPrefs.setKsAppName(data.optString("KSAppName"));
		AdPrefs.setAppId(data.optString("APPID"));
		AdPrefs.setTtAppId(data.optString("TTAppId"));
		AdPrefs.setTtAppName(data.optString("TTAppName"));
		// A flag is true only for the integer 1; a missing key reads as 0 and so as false.
		AdPrefs.setRedOutside(data.optInt("redOutside") == 1);
		AdPrefs.setRedUrl(data.optString("redUrl"));
		AdPrefs.setHasAd(data.optInt("hasAD") == 1);
		AdPrefs.setHasRed(data.optInt("hasRed") == 1);
		AdPrefs.saveGuide(data);
		AdPageUtil.saveConfig(data.optJSONObject("change"));
		AdPrefs.saveIconShow(data);
	}
}
