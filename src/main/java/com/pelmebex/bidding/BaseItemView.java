/*
 * Binds a layout or a supplied view to a click callback for one item. createView picks the view:
 * an existing view when the layout id is 0, otherwise findView's result, otherwise an inflated
 * layout. It then routes clicks through onClickIntercept before the callback, and calls
 * onViewBound last. Subclasses supply getLayoutId and may override the hooks. copy makes a deep
 * duplicate through Java serialization.
 */
package com.pelmebex.bidding;

import android.content.Context;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class BaseItemView implements Serializable {

    private Context context;
    private View view;
    private ClickCallback callback;
    private boolean enabled;

    /**
     * Static accessors that the click listener inside createView uses to reach this item's fields.
     */
    public static Context getContext(BaseItemView bind) {
        return bind.context;
    }

    public static View getView(BaseItemView bind) {
        return bind.view;
    }

    public static ClickCallback getCallback(BaseItemView bind) {
        return bind.callback;
    }

    /**
     * Writes this item to an in-memory byte stream and reads it back, giving a separate copy of
     * every serialized field; any exception is printed and null is returned.
     */
    public BaseItemView copy() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BaseItemView viewModel = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(BaseItemView.this);
            oos.close();

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            viewModel = (BaseItemView) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewModel;
    }

    public BaseItemView() {
    }

    /**
     * Sets context and callback and returns this, so the call can be chained after the no-arg
     * constructor.
     */
    public BaseItemView withCallback(Context context, ClickCallback callback) {
        this.context = context;
        this.callback = callback;
        return this;
    }

    public BaseItemView(View view, Context context, ClickCallback callback) {
        this.view = view;
        this.context = context;
        this.callback = callback;
    }


    public View createView() {
        // With layout id 0, an existing view is returned as is, without a new click listener and
        // without an onViewBound call.
        if (getLayoutId() == 0 && view != null)
            return view;

        // findView is called twice here, so an override should return the same view each time.
        if (findView(context) != null)
            view = findView(context);
        if (view == null)
            view = View.inflate(context, getLayoutId(), null);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning true from onClickIntercept stops the callback for that click.
                if (onClickIntercept(getContext(BaseItemView.this), getView(BaseItemView.this)))
                    return;
                if (callback != null)
                    callback.onClick(v);
            }
        });

        onViewBound(context, view);
        return view;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Inflates at most once and attaches no click listener or hooks, unlike createView.
     */
    public View inflateView() {
        if (view == null)
            view = View.inflate(context, getLayoutId(), null);
        return view;
    }


    public View findView(Context context) {
        return null;
    }

    public void onBindView(Context context, View view) {

    }

    public void onViewBound(Context context, View view) {

    }

    public void onRelease() {
    }

    public boolean onClickIntercept(Context context, View view) {
        return false;
    }

    public abstract int getLayoutId();

    /**
     * Serializable so that a callback can go through copy together with its item.
     */
    public interface ClickCallback extends Serializable {
        void onClick(View view);
    }

}
