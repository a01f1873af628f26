/*
 * Wraps the activity_base_diff layout, whose root is a LinearLayoutCompat with no child views to
 * look up. Both inflate overloads build the view tree and pass it to bind, which only checks the
 * root and casts it. So getRoot gives back the same object that was inflated or passed in.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import dahai.film.television.player.R;

public final class ActivityBaseDiffBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private ActivityBaseDiffBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseDiffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseDiffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params that suit that
    // container. Attaching happens below, and only when asked for.
    View root = inflater.inflate(R.layout.activity_base_diff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseDiffBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayoutCompat fails here with a ClassCastException.
    return new ActivityBaseDiffBinding((LinearLayoutCompat) rootView);
  }
}
