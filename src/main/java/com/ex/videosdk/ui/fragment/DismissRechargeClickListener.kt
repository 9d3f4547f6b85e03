/*
 * Click handler that only dismisses the centered popup it was given; the clicked view is ignored.
 */
package com.ex.videosdk.ui.fragment

import android.view.View

import com.ex.videosdk.veiw.xpop.CenterPopupViewEx

class DismissRechargeClickListener(
    private val dialog: CenterPopupViewEx
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
    }
}
