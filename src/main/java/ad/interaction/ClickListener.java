/*
 * Hands every click on the view it is attached to over to the owning SplashView's onRelease.
 */
package ad.interaction;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
	public final SplashView owner;

	public ClickListener(SplashView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.onRelease();
	}
}
