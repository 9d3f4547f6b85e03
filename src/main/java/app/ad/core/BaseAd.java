/*
 * Base for one platform ad in a fallback chain built by AdLoader. Each ad holds the slot and code
 * ids set by configure, the size to request, a container or an activity, and a link to the next ad
 * set by setNext. startChain hands the current listener to the next ad on the UI thread.
 * reportClick and reportShow record tracking events named from the ad type and the slot.
 */
package app.ad.core;

import android.app.Activity;
import android.content.Context;
import android.util.Size;

import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.ad.AdTracker;
import app.device.DisplayUtil;

public abstract class BaseAd {
    /**
     * Stays null when the ad is built from a container whose context is not an Activity;
     * startChain needs it to be non-null.
     */
    public Activity activity;
    protected String adId;
    protected int width;
    protected int height;
    protected String slotId;
    protected BaseComponent adContainer;
    /**
     * True only for the ad built from the final entry of the code list; set by configure.
     */
    protected boolean last;
    /**
     * Defaults to 1 in every constructor except the one that takes a position.
     */
    protected int position;
    protected AdLoader.AdListener listener;
    /**
     * Next ad to try; null ends the chain.
     */
    private BaseAd next;
    /**
     * Set without the positive check that setWidth and setHeight apply.
     */
    protected int expressWidth;
    protected int expressHeight;

    public BaseAd(BaseComponent container) {
        next = null;
        activity = null;
        last = false;
        width = 0;
        height = 0;
        position = 1;
        listener = null;
        adContainer = container;

        Context ctx = adContainer.getContainer().getContext();
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        }
    }

    /**
     * Non-positive sizes are ignored. When no width is given, width falls back to the real screen
     * width converted to dp, while height may stay 0.
     */
    public BaseAd(BaseComponent container, Size size) {
        next = null;
        activity = null;
        last = false;
        width = 0;
        height = 0;
        position = 1;
        listener = null;
        adContainer = container;

        Context ctx = adContainer.getContainer().getContext();
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        }

        if (size != null) {
            if (size.getWidth()>0) {
                setWidth(size.getWidth());
            }
            if (size.getHeight()>0) {
                setHeight(size.getHeight());
            }
        }

        if (width == 0) {
            width = DisplayUtil.pxToDp(DisplayUtil.getRealWidth());
        }
    }

    /**
     * Unlike the two-argument constructor, there is no screen-width fallback here, so a missing or
     * non-positive width leaves width at 0; expressSize values are stored as given, including zero
     * or negatives.
     */
    public BaseAd(BaseComponent container, Size size, Size expressSize) {
        next = null;
        activity = null;
        last = false;
        width = 0;
        height = 0;
        position = 1;
        listener = null;
        adContainer = container;

        Context ctx = adContainer.getContainer().getContext();
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        }

        if (size!=null) {
            setWidth(size.getWidth());
            setHeight(size.getHeight());
        }

        if (expressSize!=null) {
            setExpressWidth(expressSize.getWidth());
            setExpressHeight(expressSize.getHeight());
        }
    }

    /**
     * Activity-only ads have no container, and width and height stay 0.
     */
    public BaseAd(Activity activity) {
        adContainer = null;
        next = null;
        last = false;
        width = 0;
        height = 0;
        position = 1;
        listener = null;
        this.activity = activity;
    }

    /**
     * Follows the same size rules as the container-and-size constructor, but keeps the caller's
     * position.
     */
    public BaseAd(Activity activity, int position, Size size) {
        adContainer = null;
        next = null;
        last = false;
        width = 0;
        height = 0;
        listener = null;
        this.activity = activity;
        this.position = position;

        if (size != null) {
            if (size.getWidth() > 0) {
                setWidth(size.getWidth());
            }
            if (size.getHeight() > 0) {
                setHeight(size.getHeight());
            }
        }
        if (width == 0) {
            width = DisplayUtil.pxToDp(DisplayUtil.getRealWidth());
        }
    }

    public void setExpressWidth(int expressWidth) {
        this.expressWidth = expressWidth;
    }

    public void setExpressHeight(int expressHeight) {
        this.expressHeight = expressHeight;
    }

    /**
     * Subclasses override this to fill the middle part of tracking event names.
     */
    protected String getAdType() {
        return "";
    }

    /**
     * Returns false at the end of the chain. Otherwise it posts the copy of the listener to the
     * next ad on the UI thread and returns true at once, possibly before that copy has run.
     */
    public boolean startChain() {
        if (next == null) {
            return false;
        }
        final BaseAd self = this;
        activity.runOnUiThread(() -> self.propagateListener());
        return true;
    }

    public void setListener(AdLoader.AdListener listener) {
        this.listener = listener;
    }

    private void propagateListener() {
        next.setListener(listener);
    }

    /**
     * Package-private; AdLoader.loadAds calls it once for each created ad before linking it.
     */
    void configure(String id, String code, boolean last) {
        slotId = id;
        adId = code;
        this.last = last;
    }

    public void reportClick() {
        // With ad type t and slot s, the event is AD:t:s:CLK; reportShow uses SHOW in place of
        // CLK.
        String what = "AD:" + getAdType() + ":" + slotId + ":CLK";
        AdTracker.recordEvent(what);
    }

    public void reportShow() {
        String what = "AD:" + getAdType() + ":" + slotId + ":SHOW";
        AdTracker.recordEvent(what);
    }

    /**
     * Non-positive values are ignored, so the earlier height is kept.
     */
    public void setHeight(int height) {
        if (height <= 0) {
            return;
        }
        this.height = height;
    }

    public void setNext(BaseAd next) {
        this.next = next;
    }

    public void setWidth(int width) {
        if (width <= 0) {
            return;
        }
        this.width = width;
    }
}
