package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Asks before the cleaner closes; the exit listener runs on "退出". */
public class ExitDialog {
    private final AlertDialog dialog;
    private View.OnClickListener onExitListener;

    public ExitDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage("确定要退出吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onExitListener != null) {
                            onExitListener.onClick(dialog.getButton(which));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void setOnExitListener(View.OnClickListener listener) {
        onExitListener = listener;
    }
}
