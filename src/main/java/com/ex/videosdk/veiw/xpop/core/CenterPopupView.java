package com.ex.videosdk.veiw.xpop.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A popup whose content sits in centerPopupContainer (gravity CENTER). */
public abstract class CenterPopupView extends BasePopupView {
    protected final FrameLayout centerPopupContainer;

    /** The content view (set before show). */
    public View contentView;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context);
    }

    @Override
    protected ViewGroup getPopupContainer() {
        return centerPopupContainer;
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }
}
