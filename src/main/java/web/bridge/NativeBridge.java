/*
 * Declares the native operations a caller needs: notices, event records, toasts, key-value writes,
 * payload sending, dialog creation, an install check and flags. ButtonCallback reduces a button
 * click to its button index. ChoiceDialogBuilder extends AlertDialog.Builder so that positive and
 * negative buttons report to a ButtonCallback rather than a DialogInterface listener.
 */
package web.bridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

public interface NativeBridge {
  /**
   * 按钮点击回调
   */
  interface ButtonCallback {
    /*
     *点击某个按钮作出相应的反应
     */
    void onClick(int which);
  }

  void showNotice(String title, int drawableResId, int priority, String message, String action);

  /*
   * 记录
   */
  void recordEvent(String category, int value);

  /*
   * 添加吐司提示
   */
  void showToast(String message);

  void putValue(String key, String value);

  void sendPayload(JSONObject content);

  /*
   * 创建对话框构建器
   */
  ChoiceDialogBuilder createDialog(Context context, String title, String[] items, ButtonCallback callback);

  /*
   * 应用是否安装
   */
  boolean isInstalled(Context context);

  /*
   * 设置标识位
   */
  void setFlag(String key, boolean set);

  /*
   * 带按钮回调的对话框构建器
   */
  class ChoiceDialogBuilder extends AlertDialog.Builder {
    public ChoiceDialogBuilder(Context context) {
      super(context);
    }

    /*
     * 点击确定按钮回调
     */
    public ChoiceDialogBuilder addPositiveButton(String text, final ButtonCallback callback) {
      // The lambda adapts DialogInterface.OnClickListener to ButtonCallback and drops the dialog
      // argument; a null callback throws only when the button is clicked.
      super.setPositiveButton(text, (dialog, which) -> onPositiveChoice(callback, dialog, which));

      // Returning this rather than the superclass result keeps the chain typed as
      // ChoiceDialogBuilder, so addNegativeButton can follow.
      return this;
    }

    /*
     * 点击取消按钮回调
     */
    public ChoiceDialogBuilder addNegativeButton(String text, final ButtonCallback callback) {
      super.setNegativeButton(text, (dialog, which) -> onNegativeChoice(callback, dialog, which));

      return this;
    }

    /*
     * 确定
     */
    private static void onPositiveChoice(ButtonCallback callback, DialogInterface dialog, int which) {
      // which is the DialogInterface button constant (BUTTON_POSITIVE is -1, BUTTON_NEGATIVE is
      // -2), so one callback shared by both buttons can tell them apart.
      callback.onClick(which);
    }

    /*
     * 取消
     */
    private static void onNegativeChoice(ButtonCallback callback, DialogInterface dialog, int which) {
      callback.onClick(which);
    }
  }
}
