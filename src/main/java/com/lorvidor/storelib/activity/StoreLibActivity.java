package com.lorvidor.storelib.activity;

import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;

import com.lorvidor.storelib.base.BaseMainActivity;

import store.ActivityDelegate;
import store.ActivityRouter;
import store.PermissionDelegate;

/**
 * Hosts every store screen: the intent's "activity" id picks the delegate (see ActivityRouter), which
 * gets this activity's lifecycle and its permission launcher.
 */
public class StoreLibActivity extends BaseMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityDelegate delegate = ActivityRouter.createFromIntent(this);
        if (delegate instanceof PermissionDelegate) {
            final PermissionDelegate permissions = (PermissionDelegate) delegate;
            permissions.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                if (permissions.permissionCallback != null) permissions.permissionCallback.onActivityResult(result);
            });
        }
        attachDelegate(savedInstanceState, delegate);
    }
}
