/*
 * Suspends until the fragment is resumed, then unlocks its view.
 */
package com.ex.videosdk.ui.fragment

import androidx.lifecycle.withResumed

internal suspend inline fun unlockWhenResumed(fragment: VideoAdvMaskFragment) {
    fragment.lifecycle.withResumed {
        fragment.doUnlockView()
    }
}
