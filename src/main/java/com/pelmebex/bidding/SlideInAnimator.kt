/*
 * Builds an animator that slides a view in from the right. It moves translationX from the root
 * view's width to 0 over duration milliseconds, 400 by default, decelerating as it goes.
 */
package com.pelmebex.bidding

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideInAnimator(val duration: Long=400) : ViewAnimatorFactory {
    val interpolator=DecelerateInterpolator(1.8f)
    override fun createAnimator(view: View): Animator {
        // The width is read when the animator is created, so a root view that is not yet laid out
        // gives 0 and the view does not move.
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            view.rootView.width.toFloat(),
            0f
        )
        animator.duration=duration
        animator.interpolator=interpolator
        return animator
    }


}
