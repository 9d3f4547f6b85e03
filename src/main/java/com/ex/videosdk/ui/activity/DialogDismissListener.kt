/*
 * Click handler that closes the episode bottom popup it was given, whatever view was tapped.
 */
package com.ex.videosdk.ui.activity

import android.view.View
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx

internal class DialogDismissListener(
    private val dialogEpisode: BottomPopupViewEx
) : (View) -> Unit {

    override fun invoke(view: View) {
        dialogEpisode.dismiss()
    }

}
