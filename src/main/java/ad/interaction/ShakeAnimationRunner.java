/*
 * Bounces the owner's card column vertically twice when run.
 */
package ad.interaction;

import android.animation.ObjectAnimator;

public final class ShakeAnimationRunner implements Runnable {
	public final FullScreenAdView owner;


	public ShakeAnimationRunner(FullScreenAdView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Five keyframes over 2000 ms make four 500 ms steps: two 50 px lifts that end back at
		// rest.
		ObjectAnimator o = ObjectAnimator.ofFloat(this.owner.cardColumn, "translationY", new float[]{0.0F, -50.0F, 0.0F, -50.0F, 0.0F});
		o.setDuration(2000L);
		o.start();
	}
}
