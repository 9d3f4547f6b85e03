package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmebex.bidding.AdvViewHolder;
import com.pelmebex.bidding.BaseItemView;
import com.pelmebex.bidding.LoadStatusHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for LoadSir's LoadLayout (com.kingja.loadsir, not served): a frame that shows either the wrapped
 * content (the success callback) or one status view (a BaseItemView class, created on first use when no instance
 * was set up). A transport set for a class adjusts its view each time it shows.
 */
public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends BaseItemView>, BaseItemView> callbacks = new HashMap<>();
    private final Map<Class<? extends BaseItemView>, LoadStatusHelper.Transport> transports = new HashMap<>();
    private final BaseItemView.ClickCallback onReloadListener;
    private Class<? extends BaseItemView> currentCallback;

    public LoadLayout(Context context, BaseItemView.ClickCallback onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    public void setupSuccessLayout(BaseItemView success) {
        callbacks.put(success.getClass(), success);
        showCallback(success.getClass());
    }

    public void setupCallback(BaseItemView callback) {
        BaseItemView copy = callback.copy();
        copy.withCallback(getContext(), onReloadListener);
        callbacks.put(copy.getClass(), copy);
    }

    public void setCallBack(Class<? extends BaseItemView> callback, LoadStatusHelper.Transport transport) {
        transports.put(callback, transport);
    }

    public void showCallback(Class<? extends BaseItemView> callback) {
        BaseItemView item = callbacks.get(callback);
        if (item == null) {
            try {
                item = callback.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + callback, e);
            }
            item.withCallback(getContext(), onReloadListener);
            callbacks.put(callback, item);
        }
        if (currentCallback != null && currentCallback != callback) {
            BaseItemView previous = callbacks.get(currentCallback);
            if (previous != null) previous.onRelease();
        }
        removeAllViews();
        View view = item instanceof AdvViewHolder ? BaseItemView.getView(item) : item.createView();
        if (view.getParent() != null) ((android.view.ViewGroup) view.getParent()).removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(VISIBLE);
        LoadStatusHelper.Transport transport = transports.get(callback);
        if (transport != null) transport.order(getContext(), view);
        item.onBindView(getContext(), view);
        currentCallback = callback;
    }

    public Class<? extends BaseItemView> getCurrentCallback() {
        return currentCallback;
    }
}
