/*
 * Turns the outcome of a native ad load into a ready SplashView or an AdError for the event
 * listener. A non-empty result builds the view from the first ad, applies the request options and
 * loads resources before reporting ready or failure. Timeouts and load errors are forwarded as
 * AdError.
 */
package ad.interaction;

import java.util.List;
import java.util.Map;

import ad.model.AdData2;
import ad.model.AdError;
import ad.model.AdSlot2;
import ad.model.NativeAdLoader;

public final class AdLoadCallback implements NativeAdLoader.LoadListener {
	public final NativeAdLoader.AdEventListener callback;
	public final AdSlot2 adContext;


	public AdLoadCallback(NativeAdLoader.AdEventListener callback, AdSlot2 slot) {
		this.callback = callback;
		this.adContext = slot;
	}

	@Override
	public final void onLoaded(List ad, Map options) {
		// The list must not be null. An empty list reports error 20001, and no view is built.
		if (ad.size() == 0) {
			this.callback.onError(new AdError(20001, "no ad"));
			return;
		}
		SplashView container = new SplashView(this.adContext, (AdData2) ad.get(0), this.callback);
		container.shakeEnabled = true;
		container.rotateEnabled = true;
		container.muted = false;
		// Shake and rotate default to on and sound to unmuted. Each key found in options overrides
		// its default: for example, {"mute": true} mutes the ad while shake and rotate stay on.
		if (options != null) {
			Boolean defaultTrue = Boolean.TRUE;
			container.shakeEnabled = (Boolean) options.getOrDefault("shake", defaultTrue);
			container.rotateEnabled = (Boolean) options.getOrDefault("rotate", defaultTrue);
			container.countdownMillis = (Integer) options.getOrDefault("splashtm", 5000);
			container.muted = (Boolean) options.getOrDefault("mute", false);
		}

		// Readiness or resource failure goes through the container's own loadListener, not
		// straight to this.callback.
		if (container.loadResources()) {
			container.loadListener.onReady(container);
		} else {
			container.loadListener.onError(new AdError(-2, "load resource fail!"));
		}

	}

	@Override
	public final void onTimeout() {
		this.callback.onError(new AdError(-1, "timeout"));
	}

	@Override
	public final void onError(int code, String message) {
		this.callback.onError(new AdError(code, message));
	}
}
