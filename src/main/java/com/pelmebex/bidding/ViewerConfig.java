/*
 * Settings holder with public fields, getters and setters; the constructor fills in the defaults.
 * Not every field has both accessors, but every field is public, so those without a setter can
 * still be assigned directly. Object fields such as the fragment manager, lifecycle and listener
 * stay null until set.
 */
package com.pelmebex.bidding;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ViewerConfig {
   /**
    * The reference never changes, but the map's contents can be changed through getExtras.
    */
   public final Map<Object, Object> extras;
   public FragmentManager fragmentManager;
   public PagerListener listener;
   public PageTransformerType adapter;
   public Class<?> targetClass;
   /**
    * Raw list with no setter; it stays null unless the field is assigned directly.
    */
   public List children;
   public int lastIndex;
   public Lifecycle lifecycle;
   public int cacheIndex;
   public int dataIndex;
   public IndicatorStyle shape;
   public AlignmentPosition position;
   public int gravity;
   public long timestamp;
   public boolean attached;
   public boolean animating;
   public boolean enabled;
   public long duration;
   public int enterStyle;
   public long delay;
   public int limit;
   public boolean autoPlay;
   public boolean fullScreen;
   public int count;
   public boolean ready;
   public int priority;
   public boolean cancelable;
   public boolean visible;

   public final int getLastIndex() {
      return this.lastIndex;
   }

   public final AlignmentPosition getPosition() {
      return this.position;
   }

   public final IndicatorStyle getShape() {
      return this.shape;
   }

   public final PageTransformerType getAdapter() {
      return this.adapter;
   }

   public final int getGravity() {
      return this.gravity;
   }

   public final boolean isAnimating() {
      return this.animating;
   }

   public final boolean isAutoPlay() {
      return this.autoPlay;
   }

   public final boolean isCancelable() {
      return this.cancelable;
   }

   public final int getDataIndex() {
      return this.dataIndex;
   }

   public final boolean isFullScreen() {
      return this.fullScreen;
   }

   public final int getCacheIndex() {
      return this.cacheIndex;
   }

   public final Class<?> getTargetClass() {
      return this.targetClass;
   }

   public final void setEnterStyle(int enterStyle) {
      this.enterStyle = enterStyle;
   }

   public final void setDuration(long duration) {
      this.duration = duration;
   }

   public final void setFragmentManager(FragmentManager fragmentManager) {
      this.fragmentManager = fragmentManager;
   }

   public final void setLifecycle(Lifecycle lifecycle) {
      this.lifecycle = lifecycle;
   }

   public final void setListener(PagerListener listener) {
      this.listener = listener;
   }

   public final void setTargetClass(Class<?> targetClass) {
      this.targetClass = targetClass;
   }

   public final void setAutoPlay(boolean autoPlay) {
      this.autoPlay = autoPlay;
   }

   public final void setCacheIndex(int cacheIndex) {
      this.cacheIndex = cacheIndex;
   }

   public final void setDelay(long delay) {
      this.delay = delay;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final FragmentManager getFragmentManager() {
      return this.fragmentManager;
   }

   /**
    * Returns the stored instance itself, so entries added by callers stay in this config.
    */
   public final Map<Object, Object> getExtras() {
      return this.extras;
   }

   public final int getPriority() {
      return this.priority;
   }

   public final Lifecycle getLifecycle() {
      return this.lifecycle;
   }

   public final boolean isReady() {
      return this.ready;
   }

   public final PagerListener getListener() {
      return this.listener;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final boolean isAttached() {
      return this.attached;
   }

   public final int getCount() {
      return this.count;
   }

   public final long getDuration() {
      return this.duration;
   }

   public final int getEnterStyle() {
      return this.enterStyle;
   }

   public final int getLimit() {
      return this.limit;
   }

   public final long getDelay() {
      return this.delay;
   }

   /**
    * Null unless the public field has been assigned.
    */
   public final List getChildren() {
      return this.children;
   }

   public ViewerConfig() {
      // LinkedHashMap keeps extras in insertion order.
      this.extras = (Map)(new LinkedHashMap());
      this.enterStyle = 3;
      // All three index fields start at -1, below any zero-based position.
      this.lastIndex = -1;
      this.cacheIndex = -1;
      this.dataIndex = -1;
      // Enum-valued defaults, so getShape and getPosition never return null for a fresh config.
      this.shape = IndicatorStyle.CIRCLE;
      this.position = AlignmentPosition.CENTER_HORIZONTAL_BOTTOM;
      // Only enabled, autoPlay and visible start true; the other booleans default to false, and
      // the remaining ints to 0.
      this.enabled = true;
      // Duration starts at 3000 and delay at 600, while timestamp stays 0.
      this.duration = 3000L;
      this.delay = 600L;
      this.autoPlay = true;
      this.visible = true;
   }
}
