/*
 * Holds a process-wide LoadSirManager and its LoadSirBuilder, and registers targets to get back a
 * LoadStatusHelper that wraps a LoadLayout. A builder collects callbacks and a target class, and
 * commit installs it on the default instance, so registrations after commit use it. register
 * passes the target and reload listener through EventTracker to build the layout, then pairs that
 * layout with the current builder and an optional bid marker.
 */
package com.pelmebex.bidding;

import androidx.annotation.NonNull;

import com.kingja.loadsir.core.LoadLayout;

import java.util.ArrayList;
import java.util.List;

public class LoadSirManager {

    public static volatile LoadSirManager instance;

    public static LoadSirBuilder createBuilder() {
        return new LoadSirBuilder();
    }

    public LoadSirBuilder builder;

    public static void applyBuilder(LoadSirManager loadLayout, LoadSirBuilder builder) {
        loadLayout.setBuilder(builder);
    }

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads that pass the unsynchronized first check.
     */
    public static LoadSirManager getDefault() {
        if (instance == null) {
            synchronized (LoadSirManager.class) {
                if (instance == null) {
                    instance = new LoadSirManager();
                }
            }
        }
        return instance;
    }

    public LoadStatusHelper register(@NonNull Object target, BaseItemView.ClickCallback onReloadListener) {
        return registerWithCallback(target, onReloadListener, null);
    }

    public LoadStatusHelper registerWithCallback(@NonNull Object target, BaseItemView.ClickCallback onReloadListener, BidMarker bidMarker) {
        // Reads builder at call time, so a later commit changes what new registrations get, but
        // not helpers that were already returned. Only the default callback list is handed to
        // EventTracker.create here.
        LoadLayout loadLayout = EventTracker.create(target, builder.getDefaultCallbacks()).create(target, onReloadListener);
        return new LoadStatusHelper(bidMarker, loadLayout, builder);
    }

    public LoadSirManager() {
        builder = new LoadSirBuilder();
    }

    public final void setBuilder(LoadSirBuilder builder) {
        this.builder = builder;
    }

    public static class LoadSirBuilder {

        public List<BaseItemView> callbacks = new ArrayList<>();
        public Class targetClass;
        public List defaultCallbacks = new ArrayList<>();



        public LoadSirBuilder() {
            // Each new builder starts with these two defaults, which are kept in a separate list
            // from the callbacks passed to addCallback.
            defaultCallbacks.add(new ActivityLoadLayoutFactory());
            defaultCallbacks.add(new ErrorCallback());

        }

        public LoadSirBuilder addCallback(BaseItemView callback) {
            callbacks.add(callback);
            return this;
        }


        public LoadSirBuilder setTargetClass(Class activityOrFragment) {
            this.targetClass = activityOrFragment;
            return this;
        }

        /**
         * Replaces the default manager's builder with this one, creating the manager first if it
         * does not exist yet.
         */
        public void commit() {
            applyBuilder(LoadSirManager.getDefault(), this);
        }

        public List<BaseItemView> getCallbacks() {
            return callbacks;
        }

        public Class getTargetClass() {
            return targetClass;
        }

        public List getDefaultCallbacks() {
            return defaultCallbacks;
        }


    }

}
