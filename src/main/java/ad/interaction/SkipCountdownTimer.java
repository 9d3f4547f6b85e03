/*
 * Counts down five seconds in one-second ticks on the skip label, then shows the skip text and
 * sets InteractionAd.shown.
 */
package ad.interaction;

import android.os.CountDownTimer;
import android.widget.TextView;

public final class SkipCountdownTimer extends CountDownTimer {
    public final TextView skipTextView;

    public SkipCountdownTimer(TextView skipTextView) {
        super(5000, 1000);
        this.skipTextView = skipTextView;
    }

    @Override
    public final void onFinish() {
        this.skipTextView.setText("跳过");
        InteractionAd.shown = true;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounds to the nearest second: 4600 ms left shows "5s".
        this.skipTextView.setText(Math.round(((float) millisUntilFinished) / 1000.0f) + "s");
    }
}
