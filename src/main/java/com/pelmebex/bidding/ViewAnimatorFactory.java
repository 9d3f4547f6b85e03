/*
 * Implementations create an Animator for whichever View is passed in.
 */
package com.pelmebex.bidding;

import android.animation.Animator;
import android.view.View;

public interface ViewAnimatorFactory {
    Animator createAnimator(View view);
}
