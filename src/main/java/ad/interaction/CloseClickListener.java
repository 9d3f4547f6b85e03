/*
 * Click listener that finishes the held AppDetailActivity when the view it is attached to is
 * clicked.
 */
package ad.interaction;

import android.view.View;

import com.talvevik.adsdk.activity.AppDetailActivity;

public final class CloseClickListener implements View.OnClickListener{

    public final AppDetailActivity activity;

    public CloseClickListener(AppDetailActivity adv) {
        this.activity = adv;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
