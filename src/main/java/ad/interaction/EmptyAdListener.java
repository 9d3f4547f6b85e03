/*
 * Implements every load callback as a no-op, so loaded ads, timeouts and errors passed to it are
 * dropped.
 */
package ad.interaction;

import java.util.List;
import java.util.Map;

import ad.model.NativeAdLoader;

public final class EmptyAdListener implements NativeAdLoader.LoadListener {

	@Override
	public final void onLoaded(List ads, Map options) {
	}

	@Override
	public final void onTimeout() {
	}

	@Override
	public final void onError(int code, String message) {
	}
}
