package web.bridge;

import android.content.Context;

/**
 * Each adapter is set up through init with a Context and named by getSdkName.
 */
public interface SdkAdapter {
  /**
   * 根据上下文进行初始化
   * @param context  上下文
   */
  void init(Context context);

  String getSdkName();
}
