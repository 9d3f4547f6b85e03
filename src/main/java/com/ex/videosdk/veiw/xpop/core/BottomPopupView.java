package com.ex.videosdk.veiw.xpop.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A popup whose content sits in bottomPopupContainer (gravity BOTTOM). */
public abstract class BottomPopupView extends BasePopupView {
    protected final FrameLayout bottomPopupContainer;

    public BottomPopupView(Context context) {
        super(context);
        bottomPopupContainer = new FrameLayout(context);
    }

    @Override
    protected ViewGroup getPopupContainer() {
        return bottomPopupContainer;
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }
}
