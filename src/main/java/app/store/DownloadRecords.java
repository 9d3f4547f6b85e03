/*
 * Keeps the list of download entries as a JSON array string under "appdownList" in the "storelib"
 * prefs store, which is opened lazily and then cached. Each save or restore rereads and reparses
 * the whole list. Entries are matched by APK file when saving and by retain when restoring.
 */
package app.store;

import app.device.Prefs;
import app.device.Strings;
import app.download.AppInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DownloadRecords {

    private static Prefs.Store cache;

    public static List<AppInfo2> getDownloadList() {
        String appdownList = prefs().getString("appdownList", "");
        if (Strings.isEmpty(appdownList)) {
            return new ArrayList<>();
        }

        try {
            List<AppInfo2> list = new ArrayList<>();
            JSONArray arr = new JSONArray(appdownList);
            for (int i = 0; i < arr.length(); i++) {
                // Entries that fromJson returns as null are skipped, and each loaded entry gets
                // installedCode -100.
                AppInfo2 detail = AppInfo2.fromJson(arr.getJSONObject(i));
                if (detail != null) {
                    detail.installedCode = -100;
                    list.add(detail);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            // Data corrupted, reset the stored list
            prefs().remove2("appdownList");
        }
        return new ArrayList<>();
    }

    public static Prefs.Store prefs()
    {
        if(cache!=null)
        {
            return cache;
        }
        cache = Prefs.open("storelib");
        return cache;
    }


    public static void saveDownload(AppInfo2 detail) {

        List<AppInfo2> list = getDownloadList();
        JSONArray arr = new JSONArray();
        boolean newFile = true;
        for (AppInfo2 d : list) {
            // An entry for the same APK file with the same reportType means nothing changed, so
            // the method returns without writing.
            if (d.getApkFile().equals(detail.getApkFile())) {
                newFile = false;
                if(detail.reportType == d.reportType)
                {
                    return;
                }
                // 更新状态
                d.reportType = detail.reportType;
            }
            arr.put(d.toJson());
        }
        if (newFile) {
            arr.put(detail.toJson());
        }
        prefs().putStringValue("appdownList", arr.toString());
    }

    /**
     * Copies the stored reportType and forDetail onto detail when an entry with the same retain
     * exists. detail.retain must not be null, because equals is called on it.
     */
    public static void restoreDownload(AppInfo2 detail) {
        List<AppInfo2> list = getDownloadList();

        AppInfo2 found = null;
        for (AppInfo2 d : list) {
            if (detail.retain.equals(d.retain))
            {
                found = d;
                break;
            }
        }
        if (found == null) {
            return;
        }
        //上报状态
        detail.reportType = found.reportType;
        detail.forDetail = found.forDetail;
    }

}
