/*
 * Counts down five seconds on a label in one-second ticks, then sets the shared
 * InteractionAd.shown flag before showing the skip text.
 */
package ad.interaction;

import android.os.CountDownTimer;
import android.widget.TextView;

public final class SplashSkipTimer extends CountDownTimer {
	public final TextView textView;


	public SplashSkipTimer(TextView textView) {
		super(5000L, 1000L);
		this.textView = textView;
	}

	@Override
	public final void onFinish() {
		InteractionAd.shown = true;
		this.textView.setText("跳过");
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// With 2990 ms left the label reads 3s, because the value is rounded, not truncated.
		this.textView.setText(Math.round((float) millisUntilFinished / 1000.0F) + "s");
	}
}
