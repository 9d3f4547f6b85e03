/*
 * Builds an image material from a JSON object with url, width and height. Null input, or any key
 * missing or of the wrong type, yields null after the stack trace is printed.
 */
package ad.interaction;

import org.json.JSONException;
import org.json.JSONObject;

import ad.model.AdData2;

public final class ImageAdMaterial extends AdData2.AdSlotInfo {

	public static ImageAdMaterial fromJson(JSONObject json) {
		if (null == json) {
			return null;
		}

		try {
			ImageAdMaterial object = new ImageAdMaterial();
			object.url = json.getString("url");
			object.width = json.getInt("width");
			object.height = json.getInt("height");
			return object;
		} catch (JSONException exp) {
			exp.printStackTrace();
			return null;
		}

	}
}
