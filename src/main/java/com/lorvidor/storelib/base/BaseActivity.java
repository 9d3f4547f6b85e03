/*
 * Base activity that fixes a creation order for subclasses and wraps the Activity Result API.
 * onCreate registers one launcher for permission requests and one for started activities, then
 * calls the subclass hooks. requestPermissions and startActivityForResult each store one pending
 * callback, and the registered launcher's lambda reads it when the result comes back. A new call
 * of either kind replaces the stored callback of that kind.
 */
package com.lorvidor.storelib.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import java.util.Map;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity{
    protected ActivityResultLauncher<String[]> permissionLauncher;
    protected ActivityResultLauncher<Intent> activityResultLauncher;
    private ActivityResultCallback<ActivityResult> activityResultCallback;

    /**
     * The steps run in a fixed order: content view, toolbar, data (which finds the views that
     * initViews fills), views, listeners, then saved state. Restoring last lets saved state
     * override what initData set.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeContentView();
        setContentView(getLayoutId());
        setupToolbar();

        // Registration happens here because the Activity Result API needs launchers registered
        // before the activity is started; registering later throws IllegalStateException.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    deliverPermissionResult(result);
                }
        );
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The callback is not cleared after use, so a later result that has no new
                    // call behind it still goes to the last callback passed in.
                    if(activityResultCallback != null) activityResultCallback.onActivityResult(result);
                }
        );

        initData();
        initViews();
        bindListeners();
        // restoreState runs only when the activity is recreated with a saved state bundle.
        if(savedInstanceState != null) restoreState(savedInstanceState);
    }

    /**
     * 返回权限申请结果
     */
    private void deliverPermissionResult(Map grantResults){
        // The callback is cleared after one delivery, so a result with no pending request is
        // dropped. A second requestPermissions made before the first result arrives replaces the
        // first callback.
        if(permissionCallback != null){
            permissionCallback.onActivityResult(grantResults);
            permissionCallback = null;
        }
    }
    ActivityResultCallback<Map<String, Boolean>> permissionCallback = null;
    /**
     * The permissions become the launcher's String array input, and the callback gets a map from
     * each requested permission to whether it was granted.
     */
    public void requestPermissions(ActivityResultCallback<Map<String, Boolean>> callback,String... permissions){
        permissionCallback = callback;
        permissionLauncher.launch(permissions);
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected  void beforeContentView(){

    }

    protected Toolbar createToolbar(){
        return null;
    }
    protected void bindListeners(){

    }

    protected abstract int getLayoutId();

    protected abstract void initViews();


    protected abstract void initData();

    /**
     * hasBack defaults to true, so the up arrow shows unless the caller passes false.
     */
    protected void setupToolbar() {
        final String title = getIntent().getStringExtra("title");
        boolean hasBack = getIntent().getBooleanExtra("hasBack",true);

        // The toolbar from createToolbar is installed only when no action bar exists yet. With the
        // default null toolbar and no action bar from the theme, the title and up settings are
        // skipped.
        if (getSupportActionBar() == null) {
            setSupportActionBar(createToolbar());
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            if(hasBack) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }
    protected void startActivityForResult(Intent intent, ActivityResultCallback<ActivityResult> callback){
        startActivityForResult(intent,null,callback);
    }
    protected void startActivityForResult(Intent intent, ActivityOptionsCompat optionsCompat, ActivityResultCallback<ActivityResult> callback){
        // A null callback returns before launching, so the intent is never started.
        if(callback == null) return;
        // The launcher is registered in onCreate. Each call sets the callback for the next result.
        activityResultCallback = callback;
        if(activityResultLauncher ==null)
            activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
        activityResultLauncher.launch(intent, optionsCompat);
    }
}
