/*
 * View binding for a layout rooted at a FrameLayout; getRoot returns the rootView field, its only
 * bound view.
 */
package com.lorvidor.calendar.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewWinddirectionBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
