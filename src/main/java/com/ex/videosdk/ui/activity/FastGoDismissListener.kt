/*
 * Click handler that closes the playback-speed popup held in a shared reference, and does nothing
 * while that reference is still null.
 */
package com.ex.videosdk.ui.activity

import android.view.View
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx
import kotlin.jvm.internal.Ref

internal class FastGoDismissListener(
    private val dialogFastGo: Ref.ObjectRef<BottomPopupViewEx?>
) : (View) -> Unit {

    override fun invoke(view: View) {
        dialogFastGo.element?.dismiss()
    }

}
