/*
 * Maps integer page ids to page delegates and builds intents for StoreLibActivity that carry the
 * id in the "activity" extra. createFromIntent reads that extra back, so one activity class can
 * host every page.
 */
package store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvidor.storelib.activity.StoreLibActivity;
import com.lorvidor.storelib.activity.intf.ImagePreview;

import app.device.AppLauncher;
import app.device.SdkInit;

import pages.AppDetailPage;
import pages.AppListPage;
import pages.FeatureListPage;
import pages.FeedbackPage;
import pages.WebPage;

public class ActivityRouter {
    /**
     * Ids 1 to 6 map to app detail, app list, feature list, image preview, web and feedback pages;
     * any other id, including the -1 default for a missing extra, yields null.
     */
    public static ActivityDelegate createActivityById(int id) {
        if (id != 1) {
            if (id != 2) {
                if (id != 3) {
                    if (id != 4) {
                        if (id != 5) {
                            if (id != 6) {
                                return null;
                            }
                            return new FeedbackPage();
                        }
                        return new WebPage();
                    }
                    return new ImagePreview();
                }
                return new FeatureListPage();
            }
            return new AppListPage();
        }
        return new AppDetailPage();
    }

    public static ActivityDelegate createFromIntent(Activity activity) {
        return createActivityById(activity.getIntent().getIntExtra("activity", -1));
    }

    public static Intent createIntent(int id) {
        return buildIntent(null, id);
    }

    /**
     * A null context falls back to SdkInit.appContext.
     */
    public static Intent buildIntent(Context context, int id) {
        Context target = context == null ? SdkInit.appContext : context;
        Intent intent = new Intent(target, StoreLibActivity.class);
        intent.putExtra("activity", id);
        return intent;
    }

    public static void startActivity(int id) {
        AppLauncher.startActivity(createIntent(id));
    }

    /**
     * Uses the given activity as the intent context, so the result comes back to that activity
     * with requestCode.
     */
    public static void startActivityForResult(Activity activity, int id, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, id), requestCode);
    }
}
