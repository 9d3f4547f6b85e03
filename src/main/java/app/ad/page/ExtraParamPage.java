/*
 * Invisible component that, when constructed, copies each top-level key and value of its settings
 * into the page through putValue; canShow always returns false.
 */
package app.ad.page;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraParamPage extends BaseComponent {
    @Override
    public boolean canShow(){
        return false;
    }
    public ExtraParamPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
        // A JSONException stops the copy at that key, and keys already copied stay in the page.
        try {
            JSONObject jsonObject = settings.getJson();
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                page.putValue(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
