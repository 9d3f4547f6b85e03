/*
 * View binding exposing one LinearLayout root; getRoot returns the rootView field with no other
 * views bound here.
 */
package com.lorvidor.calendar.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NewViewAlmanacBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
