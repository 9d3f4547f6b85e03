package com.pelmebex.bidding;

import com.kingja.loadsir.core.LoadLayout;

/**
 * A kind of target a load-status layout can wrap (an activity's content, a view): equals(target) says whether it
 * handles that target, createLayout puts a LoadLayout in the target's place.
 */
public interface AdContext {
    LoadLayout createLayout(Object target, BaseItemView.ClickCallback clickCallback);

    boolean equals(Object target);
}
