package ad.interaction;

import org.json.JSONObject;

/**
 * Holds a config created with the object and never replaced. rawJson stays null until assigned.
 */
public final class AdInfo {
    public final AdInfo2 config = new AdInfo2();
    public JSONObject rawJson = null;

}
