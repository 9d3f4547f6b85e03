package com.ex.videosdk.veiw.xpop.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup laid over the current activity's window: a full-screen layer (dimmed when hasShadowBg) holding the
 * popup's container. show() adds the layer, dismiss() removes it; a tap outside the container dismisses it when
 * dismissOnTouchOutside is set.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;
    private boolean showing;
    private boolean destroyed;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout put in the popup's container; 0 when the content is a view. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** The container the content goes in. */
    protected abstract ViewGroup getPopupContainer();

    /** Where the container sits in the layer. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** Puts the content in the container; by default the inflated getImplLayoutId(). */
    protected void addInnerContent() {
        if (getImplLayoutId() > 0) {
            getPopupContainer().addView(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), getPopupContainer(), false));
        }
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (showing || destroyed) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) return this;
        if (!created) {
            created = true;
            ViewGroup container = getPopupContainer();
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, getPopupGravity()));
            container.setClickable(true);
            addInnerContent();
            setOnClickListener(v -> {
                if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onClickOutside(this);
                if (popupInfo.dismissOnTouchOutside) dismiss();
            });
            onCreate();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onCreated(this);
        }
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeShow(this);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeDismiss(this);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        showing = false;
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    public void toggle() {
        if (showing) dismiss(); else show();
    }

    public void destroy() {
        if (showing && getParent() != null) ((ViewGroup) getParent()).removeView(this);
        showing = false;
        destroyed = true;
    }

    /** Releases the popup with its host screen. */
    public void onDestroy() {
        destroy();
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
