/*
 * Activity base that passes lifecycle calls, activity results and back presses to an
 * ActivityDelegate set through attachDelegate. Pause and destroy reach the delegate before the
 * superclass, and resume reaches it after. A back press falls through to the default handling only
 * when the delegate does not consume it.
 */
package com.lorvidor.storelib.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import store.ActivityDelegate;

public class BaseMainActivity extends AppCompatActivity{

    public ActivityDelegate lifecycleDelegate = null;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(lifecycleDelegate != null) lifecycleDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        boolean consumed = false;
        // With no delegate, consumed stays false and the default back handling runs.
        if(lifecycleDelegate != null) consumed = lifecycleDelegate.onBackPressed();
        if(!consumed){
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if(lifecycleDelegate != null) lifecycleDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(lifecycleDelegate != null) lifecycleDelegate.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(lifecycleDelegate != null) lifecycleDelegate.onResume();
    }

    /**
     * The delegate must be non-null. It is attached to this activity before its onCreate gets the
     * saved state.
     */
    protected void attachDelegate(Bundle savedInstanceState,ActivityDelegate delegate){
        lifecycleDelegate = delegate;
        lifecycleDelegate.attach(this);
        lifecycleDelegate.onCreate(savedInstanceState);
    }

}
