/*
 * Two boolean checks on a View, for visibility and enabled state.
 */
package com.pelmebex.bidding;

import android.view.View;

public interface ViewPredicate {

    boolean isVisibleFor(View view);

    boolean isEnabledFor(View view);
}
