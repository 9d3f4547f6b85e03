package com.ex.videosdk.veiw.xpop.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A popup whose content sits in drawerContentContainer (gravity START). */
public abstract class DrawerPopupView extends BasePopupView {
    protected final FrameLayout drawerContentContainer;

    public DrawerPopupView(Context context) {
        super(context);
        drawerContentContainer = new FrameLayout(context);
    }

    @Override
    protected ViewGroup getPopupContainer() {
        return drawerContentContainer;
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.START;
    }
}
