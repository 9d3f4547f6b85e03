/*
 * Parses a JSON app configuration into a list of PageConfig trees plus a set of preselected
 * package names. When the root has a "pages" array, each element becomes a page, and the first
 * occurrence of each non-empty "pageName" is also registered in AppPaths.pageConfigs. Without that
 * array the whole root is treated as a single page. Each PageConfig reads its own scalar settings
 * and then recurses into its nested "pages" to build sub-pages.
 */
package app.download;

import android.util.ArraySet;
import android.util.Log;

import app.device.LowerCaseJson;
import app.device.Strings;
import app.store.AppPaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class AppConfig {
    public static class PageConfig {
        public LowerCaseJson source;
        public int type;
        public String name;
        public boolean forSelect;
        public boolean loading;
        
        public List<LowerCaseJson> pageItems = new ArrayList<LowerCaseJson>();
        public List<PageConfig> subPages = new ArrayList<PageConfig>();

        /**
         * Missing scalar keys fall back to defaults: empty name, type 0, loading true, forSelect
         * false.
         */
        PageConfig(LowerCaseJson config){
            source = config;
            name = source.getString("name", "");
            type = source.getInt("type", 0);
            loading = source.getBoolean("loading", true);
            forSelect = source.getBoolean("forSelect", false);
            // Both branches read the "page" item list, so a node can carry sub-pages and items at
            // once; a null list just leaves pageItems empty.
            if (source.hasKeys("pages")) {
                for(LowerCaseJson subPageCfg: source.getObjectList("pages")){
                    subPages.add(new PageConfig(subPageCfg));
                }
                List<LowerCaseJson> items = source.getObjectList("page");
                if (items != null) pageItems.addAll(items);
            } else {
                List<LowerCaseJson> items = source.getObjectList("page");
                if (items != null) pageItems.addAll(items);
            }
        }
    }

    public String name;
    public List<PageConfig> pages = new ArrayList<PageConfig>();
    /**
     * Filled from the "selectApks" array; because it is a set, duplicate package names collapse to
     * one entry.
     */
    public Set<String> selectApks = new ArraySet<String>();

    public AppConfig(LowerCaseJson source) throws JSONException{
        Log.e("appCfg", source.toString());
        name = source.getString("name", "");
        if(source.hasKeys("selectApks")){
            JSONArray array = source.getArray("selectApks");
            for(int i = 0; i < array.length(); ++i){
                String pkgName = array.getString(i);
                selectApks.add(pkgName);
            }
        }
        if (source.hasKeys("pages")) {
            for(LowerCaseJson page: source.getObjectList("pages")){
                if (page.hasKeys("pageName")) {
                    String pageName = page.getString("pageName");
                    // Registration is first-wins: a pageName already present in
                    // AppPaths.pageConfigs is not overwritten, and empty names are never stored.
                    if (!Strings.isEmpty(pageName) && !AppPaths.pageConfigs.containsKey(pageName)) {
                        AppPaths.pageConfigs.put(pageName, page.getJson());
                    }
                }
                PageConfig cfg = new PageConfig(page);
                pages.add(cfg);
            }
        }else{
            PageConfig cfg = new PageConfig(source);
            pages.add(cfg);
        }
    }

    public PageConfig getPage(int index){
        // Out-of-range indexes, including negatives and any index on an empty list, return null
        // instead of throwing.
        if (index < 0 || index >= pages.size()) return null;
        return pages.get(index);
    }
}
