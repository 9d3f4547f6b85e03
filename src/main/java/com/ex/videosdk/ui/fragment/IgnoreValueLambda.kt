/*
 * Accepts any non-null value and discards it, returning Unit.
 */
package com.ex.videosdk.ui.fragment

internal object IgnoreValueLambda : (Any) -> Unit {
    override fun invoke(p1: Any) = Unit
}
