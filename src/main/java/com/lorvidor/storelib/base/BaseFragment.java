/*
 * Fragment base that inflates its layout once and reuses that view when the fragment's view is
 * recreated. onAttach hands the arguments to readArguments, and onCreate registers the result
 * launchers. onCreateView inflates the layout and calls initView only on the first pass, and
 * onViewCreated runs initData once per fragment instance. startActivityForResult stores the
 * caller's callback in a field that the registered launcher reads. Clicks on views that use this
 * fragment as their listener go to onViewClick.
 */
package com.lorvidor.storelib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import androidx.activity.result.PickVisualMediaRequest;

/**
 * BaseFragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    protected View rootView;

    protected ActivityResultLauncher<Intent> activityResultLauncher;
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Set to false after the first onViewCreated, so initData does not run again when the cached
     * view is shown again.
     */
    protected boolean needsInitData = true;
    public ActivityResultLauncher<PickVisualMediaRequest> pickLauncher = null;
    private ActivityResultCallback<ActivityResult> pendingResultCallback;
    protected abstract int getLayoutId();

    protected abstract void initView();
    protected void initData(){

    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs on every attach, before onCreate, and gets null when no arguments were set.
        readArguments(getArguments());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers must be registered before the fragment is started.
        if(permissionLauncher == null)
            permissionLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {

                        }
                    }
            );
        if(activityResultLauncher == null)
            activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The stored callback is kept after delivery, so a later result that has no
                    // new call behind it still reaches it.
                    if(pendingResultCallback != null) pendingResultCallback.onActivityResult(result);
                }
            });
    }

    protected void readArguments(Bundle arguments) {

    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected void onViewClick(View view){

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the cached root is first detached from its old parent,
        // because a view that has a parent cannot be added to another. initView is not called
        // again, so view fields set there keep pointing into the reused tree.
        if(rootView != null){
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        }else{
            // Inflating with a null parent means the root's layout_ attributes from the XML have
            // no parent to apply to.
            rootView = inflater.inflate(getLayoutId(),null);
            initView();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        if(needsInitData){
            needsInitData = false;
            initData();
        }
    }
    protected <T extends View> T findView(int resId) {
        // Valid only after onCreateView has inflated the root; earlier calls throw instead of
        // returning null.
        if(rootView == null){
            throw new RuntimeException("you cannot call method 'findViewById' before onCreateView");
        }
        return rootView.findViewById(resId);
    }

    protected void requestPermissions(PageCallback callback, String... permissions){
        FragmentActivity activity = getActivity();
        if(activity == null) return ;

        // The launcher is registered in onCreate and then reused.
        if(permissionLauncher ==null)
            permissionLauncher = activity.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {

                        }
                    }
            );
        permissionLauncher.launch(permissions);
    }
    protected void startActivityForResult(Intent intent, ActivityResultCallback<ActivityResult>callback){
        startActivityForResult(intent,null,callback);
    }
    protected void startActivityForResult(Intent intent, ActivityOptionsCompat optionsCompat ,ActivityResultCallback<ActivityResult>callback){
        FragmentActivity activity = getActivity();
        // Does nothing when detached or when the callback is null. The result goes to the
        // callback of the latest call.
        if(activity == null || callback == null) return ;
        pendingResultCallback = callback;
        if(activityResultLauncher ==null)
            activityResultLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
        activityResultLauncher.launch(intent,optionsCompat);
    }

}
