/*
 * Asks the view's parent to stop intercepting touch events for it.
 */
package com.ex.videosdk.ui.fragment

import android.view.View

internal object DisallowInterceptLambda : (View) -> Unit {
    override fun invoke(p1: View) {
        p1.parent.requestDisallowInterceptTouchEvent(true)
    }
}
