package com.pelmebex.bidding;

import com.kingja.loadsir.core.LoadLayout;

import java.util.List;

/**
 * Picks, among the known targets (AdContext), the one that handles a given activity or view, and builds its
 * LoadLayout.
 */
public final class EventTracker {
    private final AdContext target;

    private EventTracker(AdContext target) {
        this.target = target;
    }

    public static EventTracker create(Object target, List targets) {
        for (Object t : targets) {
            if (((AdContext) t).equals(target)) return new EventTracker((AdContext) t);
        }
        throw new IllegalArgumentException("no load-status target for " + target);
    }

    public LoadLayout create(Object target, BaseItemView.ClickCallback clickCallback) {
        return this.target.createLayout(target, clickCallback);
    }
}
