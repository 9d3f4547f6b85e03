/*
 * Parses a JSON array into a category tree. Top-level entries go into the static categories list
 * with an icon URL. Any "rs" array is parsed recursively into children that have no icon, and
 * addChild sets each child's parentId to its parent's id, while top-level entries keep parentId 0.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    public static List<Category> categories = new ArrayList<>();
    public int id;
    public String name;
    public String iconUrl;
    public int parentId;
    /**
     * Stays null until the first addChild call, so a leaf category has a null children list rather
     * than an empty one.
     */
    List<Category> children = null;

    public Category(int id, String name, String iconUrl){
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
        this.iconUrl = null;
    }

    public void addChild(Category child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        child.parentId = id;
    }

    public static void parseCategories(JSONArray result) throws JSONException {
        // The list is cleared before parsing, so a JSONException partway through leaves it holding
        // only the categories parsed so far.
        categories.clear();
        for (int i = 0; i < result.length(); i++){
            JSONObject categoryJson = result.getJSONObject(i);
            Category category = new Category(categoryJson.getInt("cid"), categoryJson.getString("name"),
                    categoryJson.getString("iconUrl"));
            categories.add(category);
            if (categoryJson.has("rs")) {
                parseSubCategories(categoryJson.getJSONArray("rs"), category);
            }
        }
    }

    static void parseSubCategories(JSONArray result, Category parentCategory) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject categoryJson = result.getJSONObject(i);
            Category category = new Category(categoryJson.getInt("cid"), categoryJson.getString("name"));
            parentCategory.addChild(category);
            if (categoryJson.has("rs")) {
                parseSubCategories(categoryJson.getJSONArray("rs"), category);
            }
        }
    }
}
