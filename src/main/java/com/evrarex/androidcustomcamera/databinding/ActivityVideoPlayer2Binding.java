/*
 * A typed view holder for activity_video_player2. inflate inflates the layout unattached, adds it
 * to the parent only when asked, and passes the root to bind. bind finds the single SurfaceView or
 * throws, naming the missing id.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

/**
 * Binding for activity_video_player2: a FrameLayout root holding one required SurfaceView.
 */
public final class ActivityVideoPlayer2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SurfaceView sv;

  private ActivityVideoPlayer2Binding(@NonNull FrameLayout rootView, @NonNull SurfaceView sv) {
    this.rootView = rootView;
    this.sv = sv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayer2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayer2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here. The parent only supplies layout params, and
    // the attach is done explicitly below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_player2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayer2Binding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw; the return is reached only when the
    // surface exists.
    missingId: {
      id = R.id.sv;
      SurfaceView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityVideoPlayer2Binding((FrameLayout) rootView, sv);
    }
    // The id still holds R.id.sv here, so the message names that view in full resource form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
