/*
 * Shows the view held in the static InteractionAd.interactionView over a full-screen
 * half-transparent backdrop, and finishes at once when no view is set. onCreate stores a new
 * InteractionLifecycle in InteractionAd.pendingHolder. Pause and resume are forwarded to that
 * object, and onDestroy clears both static fields.
 */
package com.talvevik.adsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ad.interaction.AppContext;
import ad.interaction.InteractionAd;
import ad.interaction.InteractionLifecycle;

public class InteractionViewActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (InteractionAd.interactionView == null) {
            this.finish();
        } else {
            InteractionAd.pendingHolder = new InteractionLifecycle(this);
            LinearLayout parentLayout = new LinearLayout(AppContext.context);
            parentLayout.setBackgroundColor(Color.argb(128, 128, 128, 128));
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            // The shared view is added directly, so it must not already have a parent.
            parentLayout.addView(InteractionAd.interactionView);
            this.addContentView(parentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InteractionAd.interactionView = null;
        InteractionAd.pendingHolder = null;
    }

    // Swallow the back and home keys
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and 3 is KEYCODE_HOME; returning true consumes them, and
        // every other key goes to the default handling.
        return keyCode != 4 && keyCode != 3 ? super.onKeyDown(keyCode, event) : true;
    }

    @Override
    public void onPause() {
        super.onPause();
        InteractionAd.pendingHolder.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        InteractionAd.pendingHolder.onResume();
    }
}
