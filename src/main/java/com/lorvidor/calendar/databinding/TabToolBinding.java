/*
 * View binding whose whole layout is one TextView; getRoot returns that TextView from the rootView
 * field.
 */
package com.lorvidor.calendar.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabToolBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
