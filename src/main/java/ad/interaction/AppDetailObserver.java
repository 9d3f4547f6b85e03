/*
 * Watches a content URI for the app detail activity. The constructor installs a single-thread
 * scheduled executor on the activity. Each change then schedules a CallbackRunnable on that
 * executor, running at once and every 500 ms after.
 */
package ad.interaction;

import android.database.ContentObserver;
import android.os.Handler;

import com.talvevik.adsdk.activity.AppDetailActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class AppDetailObserver extends ContentObserver {
	public final AppDetailActivity activity;

	public AppDetailObserver(AppDetailActivity activity) {
		super((Handler) null);
		this.activity = activity;
		AppDetailActivity.setExecutor(activity, Executors.newSingleThreadScheduledExecutor());
	}

	@Override
	public final void onChange(boolean selfChange) {
		AppDetailActivity.getExecutor(this.activity).scheduleAtFixedRate(new CallbackRunnable(this), 0L, 500L, TimeUnit.MILLISECONDS);
	}
}
