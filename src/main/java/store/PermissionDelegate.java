/*
 * Base page delegate: lifecycle methods do nothing, back presses are not consumed, and attach
 * keeps the host activity for subclasses. requestPermissions stores the caller's callback in
 * permissionCallback and launches through permissionLauncher, which starts null and must be
 * assigned before the call.
 */
package store;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.lorvidor.storelib.base.BaseFragment;
import com.lorvidor.storelib.base.BaseMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.device.DeviceInfo;
import requests.PermissionRequest;

public class PermissionDelegate implements ActivityDelegate {
    public ActivityResultLauncher<String[]> permissionLauncher = null;
    public ActivityResultCallback<Map<String, Boolean>> permissionCallback = null;
    protected BaseMainActivity activity = null;
    public ActivityResultLauncher<PermissionRequest> requestLauncher = null;
    List<BaseFragment> fragments = new ArrayList<>();

    @Override // store.ActivityDelegate
    public boolean onBackPressed() {
        // False leaves the back press to the host activity.
        return false;
    }

    @Override // store.ActivityDelegate
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override // store.ActivityDelegate
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override // store.ActivityDelegate
    public void onDestroy() {
    }

    @Override // store.ActivityDelegate
    public void onPause() {
    }

    @Override // store.ActivityDelegate
    public void onResume() {
    }

    @Override // store.ActivityDelegate
    public void attach(BaseMainActivity activity) {
        this.activity = activity;
    }

    // Drops the permissions for which the check returns true and launches the request for the rest.
    public void requestPermissions(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
        // Null or empty input returns at once, leaving the stored callback untouched.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
        // reject iterator.remove.
        List list = new ArrayList(Arrays.asList(permissions));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (DeviceInfo.hasPermission((String) iterator.next())) {
                iterator.remove();
            }
        }
        // If every permission is already held, the launcher still runs with an empty array.
        // Example: CAMERA and RECORD_AUDIO with CAMERA granted launch only RECORD_AUDIO.
        String[] remaining = (String[]) list.toArray(new String[0]);
        this.permissionCallback = callback;
        this.permissionLauncher.launch(remaining);
    }
}
