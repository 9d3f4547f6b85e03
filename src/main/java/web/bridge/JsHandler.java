/*
 * Single-method callback that takes an action name and a JSON payload and returns a JSON result.
 */
package web.bridge;

import org.json.JSONObject;

public interface JsHandler {
  /**
   * 处理方法，返回结果 JSON
   */
  JSONObject callNative(String action, JSONObject content);
}
