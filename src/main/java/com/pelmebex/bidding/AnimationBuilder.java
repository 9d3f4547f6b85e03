/*
 * Fluent contract for composing animators. Every add and set method returns the builder so calls
 * chain. getAnimator reads one animator back by index, build yields an AdvResult, and start
 * returns the builder.
 */
package com.pelmebex.bidding;

import android.animation.Animator;
import android.animation.ValueAnimator;

public interface AnimationBuilder {
   AnimationBuilder addAnimator(Animator animator, boolean flag);

   AnimationBuilder addAnimatorSequence(Animator animator, boolean flag);

   AnimationBuilder setAnimatorEnabled(int index, boolean enabled);

   AnimationBuilder setPlayerListener(PlaybackListener listener);

   AnimationBuilder setPlayerListenerAt(PlaybackListener listener, int index);

   AnimationBuilder setAnimationCallback(AnimationCallback callback);

   ValueAnimator getAnimator(int index);

   AdvResult build();

   AnimationBuilder start();
}
