/*
 * Drawer popup that adds the view given at construction to drawerContentContainer when the popup
 * builds its content.
 */
package com.ex.videosdk.veiw.xpop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.ex.videosdk.veiw.xpop.core.DrawerPopupView

@SuppressLint("ViewConstructor")
class DrawerPopupViewEx(
    context: Context,
    var contentView: View?
) : DrawerPopupView(context) {
    override fun addInnerContent() {
        drawerContentContainer.addView(contentView)
    }
}
