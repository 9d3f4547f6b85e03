package dialogs;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {
    public static void showMessage(String message, Context context) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
