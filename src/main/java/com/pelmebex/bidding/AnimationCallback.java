package com.pelmebex.bidding;

/** Callback of an AnimationBuilder's animation. */
public interface AnimationCallback {
}
