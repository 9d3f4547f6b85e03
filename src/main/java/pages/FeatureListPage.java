/*
 * Lists the permissions an app declares, with a heading and an explanation for each. The package
 * name comes from the intent extras and is matched against the AppEntry cache. Permission texts
 * come from a JSON array stored in a string resource. Each id in app.permissions is matched
 * against the array's "id" fields, and the bold "t1" and grey "t2" texts are appended as HTML. If
 * the app is not found, only the generic permissions title is shown.
 */
package pages;

import app.download.AppEntry;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvidor.storelib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.PermissionDelegate;

public class FeatureListPage extends PermissionDelegate {

    private ImageView backButton;

    private TextView titleText, contentText;

    private String apkName;
    private AppEntry app;


    private void initViews() {
        backButton = (ImageView) this.activity.findViewById(R.id.v);

        titleText = (TextView) this.activity.findViewById(R.id.i0);

        contentText = (TextView) this.activity.findViewById(R.id.m0);
    }

    private void onBackClick(View v) {
        this.activity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity.setContentView(R.layout.store_feature);

        // 初始化控件
        initViews();

        backButton.setOnClickListener((e) -> {
            onBackClick(e);
        });

        // Expects the intent to carry extras; a missing "apkName" leaves app null.
        apkName = this.activity.getIntent().getExtras().getString("apkName", null);

        if (apkName != null) {
            app = AppEntry.findByPkgName(apkName);
        }

        titleText.setText(this.activity.getString(R.string.store_permissions));
        if (app == null) {
            return ;
        }

        // Replaces the generic title set just above once the app is known.
        titleText.setText(this.activity.getString(R.string.e, app.appName));

        JSONArray array = null;
        try {
            String json = this.activity.getString(R.string.t);
            array = new JSONArray(json);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // Output follows the order of app.permissions; an id with no match adds nothing, and
        // repeated ids in the array each add an entry.
        StringBuffer buffer = new StringBuffer();
        for (String property : app.permissions) {
            // If the resource failed to parse, every permission is skipped and the content stays
            // empty.
            if (array == null) {
                continue ;
            }

            // A JSON error stops the scan for the current permission only; later permissions are
            // still processed.
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item.getString("id").equals(property)) {
                        buffer.append("<strong>" + item.getString("t1") +"</strong><br><font color=#8f8f90>" + item.getString("t2") + "</font><br><br>");
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Spanned spanned = Html.fromHtml(buffer.toString());
        contentText.setText(spanned);
    }
}
