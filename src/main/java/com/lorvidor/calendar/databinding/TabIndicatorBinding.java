/*
 * View binding for a layout rooted at a RelativeLayout; getRoot returns the rootView field, its
 * only member view.
 */
package com.lorvidor.calendar.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabIndicatorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
