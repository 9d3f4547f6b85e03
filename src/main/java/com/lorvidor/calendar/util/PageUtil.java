/*
 * Chooses which named frame or page to load from the app's JSON config, switching to a replacement
 * name once a stored deadline has passed. Both methods fall back to the given name when the
 * config, the entry or its two-part format is missing. Otherwise they keep a deadline in Prefs
 * under "mills_change_" plus the name and compare it with the current time on each call.
 */
package com.lorvidor.calendar.util;

import android.util.Log;

import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import app.device.Prefs;
import app.device.Strings;

import org.json.JSONObject;

import config.AppConfig;

public class PageUtil {

    // A config entry reads "<hours>,<replacement name>": after the given hours
    // have passed since the first load, the replacement is loaded instead.
    public static void loadFrame(MainAppFrame frame, String name) {
        Log.v("PageUtil", "load mainAppFrame");
        // A null target or an empty name loads nothing at all.
        if (frame != null && !Strings.isEmpty(name)) {
            JSONObject config = AppConfig.getConfig();
            if (config == null) {
                Log.v("PageUtil", "未获取到page配置");
                frame.load(name);
                return;
            }
            String content = config.optString(name);
            if (Strings.isEmpty(content)) {
                Log.v("PageUtil", "配置为空");
                frame.load(name);
                return;
            }
            // Parts are not trimmed, so "24, pageB" would load " pageB" with a leading space.
            String[] values = content.split(",");
            if (values.length != 2) {
                Log.v("PageUtil", "配置不正确");
                frame.load(name);
                return;
            }
            long millis;
            String millisKey = "mills_change_" + name;
            // -1 marks that no deadline has been stored yet for this name.
            millis = Prefs.getLong(millisKey, -1L);
            if (millis == -1L) {
                int m = Integer.parseInt(values[0]);
                // The long cast keeps the multiplication from overflowing int: 24 hours gives
                // 86,400,000 ms, but 1000 hours gives 3,600,000,000, past int's range. A
                // non-numeric hours value makes parseInt throw here.
                millis = System.currentTimeMillis() + (long) m * 3600 * 1000;
                // The deadline is written only once, so later edits to the hours do not move it.
                // For example, "24,pageB" first seen at time T stores T+86,400,000, and every call
                // after that instant loads pageB.
                Prefs.putLong(millisKey, millis);
                Log.v("PageUtil", "第一次保存配置");
                frame.load(name);
            } else {
                long now = System.currentTimeMillis();
                if (now > millis) {
                    Log.v("PageUtil", "读取新配置" + values[1]);
                    frame.load(values[1]);
                } else {
                    Log.v("PageUtil", "读取旧配置");
                    frame.load(name);
                }
            }
        }
    }

    /**
     * Same rules as loadFrame, applied through loadPage; because the pref key is built the same
     * way, a frame and a page loaded under one name share one deadline.
     */
    public static void loadPage(MainAppPage page, String name) {
        Log.v("PageUtil", "load mainAppPage");
        if (page != null && !Strings.isEmpty(name)) {
            JSONObject config = AppConfig.getConfig();
            if (config == null) {
                Log.v("PageUtil", "未获取到page配置");
                page.loadPage(name);
                return;
            }
            String content = config.optString(name);
            if (Strings.isEmpty(content)) {
                Log.v("PageUtil", "配置为空");
                page.loadPage(name);
                return;
            }
            String[] values = content.split(",");
            if (values.length != 2) {
                Log.v("PageUtil", "配置不正确");
                page.loadPage(name);
                return;
            }
            long millis;
            String millisKey = "mills_change_" + name;
            millis = Prefs.getLong(millisKey, -1L);
            if (millis == -1L) {
                int m = Integer.parseInt( values[0]);
                millis = System.currentTimeMillis() + (long) m * 3600 * 1000;
                Prefs.putLong(millisKey, millis);
                Log.v("PageUtil", "第一次保存配置");
                page.loadPage(name);
            } else {
                long now = System.currentTimeMillis();
                if (now > millis) {
                    page.loadPage(values[1]);
                    Log.v("PageUtil", "读取新配置" + values[1]);
                } else {
                    Log.v("PageUtil", "读取旧配置");
                    page.loadPage(name);
                }
            }
        }
    }

}
