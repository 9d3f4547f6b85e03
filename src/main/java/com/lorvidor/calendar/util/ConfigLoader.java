/*
 * Copies fields from a config JSON object into static AppConfig setters, hands its "change"
 * sub-object to AdPageUtil, then stores the whole object raw. A null config is ignored; absent
 * keys become optString's empty string or optInt's 0.
 */
package com.lorvidor.calendar.util;

import org.json.JSONObject;

import app.ad.core.AdPageUtil;
import config.AppConfig;

public final class ConfigLoader {

    public static void applyConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        AppConfig.setKsAppId(config.optString("KSAppId"));
        AppConfig.setKsAppName(config.optString("KSAppName"));
        AppConfig.setGdtAppId(config.optString("APPID"));
        AppConfig.setCsjAppId(config.optString("TTAppId"));
        AppConfig.setCsjAppName(config.optString("TTAppName"));
        // Only an exact 1 turns the flag on; a missing key reads as 0.
        AppConfig.setHasNewHoliday(config.optInt("hasHolidayNew") == 1);
        AppConfig.setHolidayDataUrl(config.optString("lawHolidayUrl"));
        AppConfig.setHolidayYear(config.optInt("holidayYear"));
        AppConfig.setHolidayVersion(config.optInt("holidayVersion"));

        AdPageUtil.saveConfig(config.optJSONObject("change"));
        AppConfig.saveRawConfig(config);
    }
}
