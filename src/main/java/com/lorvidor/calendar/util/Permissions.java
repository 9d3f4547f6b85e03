/*
 * An activity that only obtains ACCESS_FINE_LOCATION: on creation it shows an explanatory
 * MessageDialog, checks the permission, then finishes with a result code for its caller. Result 1
 * means granted, already or just now; 2 means denied while a rationale may still be shown; 3 means
 * denied with no rationale. The dialog is dismissed when the answer arrives or the activity is
 * destroyed.
 */
package com.lorvidor.calendar.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.store.ResUtils;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.ui.MessageDialog;

public class Permissions  extends AppCompatActivity {

    private MessageDialog loadingDialog;

    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * show() runs before the texts are set, so message and heading are filled in on an already
     * visible dialog; on later calls the isShowing check skips a second show.
     */
    private void showDialog() {

        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this);
            loadingDialog.show();
            loadingDialog.setMessage(ResUtils.getStringRes(R.string.permission_dialog_message));
            loadingDialog.setHeading(ResUtils.getStringRes(R.string.permission_dialog_title));
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog goes up before the check so it stays visible behind the system prompt.
        showDialog();
        checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 0 is the request code passed by checkPermission.
            case 0: {
                dismissDialog();
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setResult(1);
                } else {
                    // An empty grantResults, as when the request is interrupted, sets no result,
                    // so the caller receives the default RESULT_CANCELED (0).
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            setResult(2);

                        } else {
                            setResult(3);
                        }
                    }
                }
                finish();
            }
            break;
            default:
                break;
        }
    }



    //检查权限是否已授予，未授予则申请
    public void checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
        } else {
            // When the permission is already held, the activity finishes at once with 1 and no
            // prompt; the dialog shown in onCreate is removed by onDestroy.
            setResult(1);
            finish();
        }

    }
}
