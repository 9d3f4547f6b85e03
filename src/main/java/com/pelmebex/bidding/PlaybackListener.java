package com.pelmebex.bidding;

/** Listens to an AnimationBuilder's animators as they play. */
public interface PlaybackListener {
}
