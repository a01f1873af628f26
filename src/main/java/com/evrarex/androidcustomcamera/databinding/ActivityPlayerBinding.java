/*
 * Binds the activity_player layout. Under a RelativeLayout root it holds a SurfaceView and a
 * control row with a pause ImageView, a position TextView and a SeekBar. inflate builds the tree
 * and defers to bind. bind looks up the five children in a fixed order and throws on the first
 * missing one, naming its id. A returned binding therefore holds every one of these views.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class ActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final SurfaceView sv;

  @NonNull
  public final ImageView videoCastPause;

  @NonNull
  public final TextView videoCastPosition;

  @NonNull
  public final SeekBar videoCastSeekbar;

  /**
   * The constructor is private, so bind, which checks every view first, is the only way to create
   * a binding.
   */
  private ActivityPlayerBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llControl,
      @NonNull SurfaceView sv, @NonNull ImageView videoCastPause,
      @NonNull TextView videoCastPosition, @NonNull SeekBar videoCastSeekbar) {
    this.rootView = rootView;
    this.llControl = llControl;
    this.sv = sv;
    this.videoCastPause = videoCastPause;
    this.videoCastPosition = videoCastPosition;
    this.videoCastSeekbar = videoCastSeekbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent lets the root get layout params for that container without being attached
    // here. Attaching happens only on request.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      // This runs only when asked, and then the parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when a break leaves this block, id names the view that
    // could not be found.
    missingId: {
      id = R.id.ll_control;
      LinearLayout llControl = ViewBindings.findChildViewById(rootView, id);
      if (llControl == null) {
        break missingId;
      }

      id = R.id.sv;
      // Like every lookup here, this searches below rootView only.
      SurfaceView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.video_cast_pause;
      ImageView videoCastPause = ViewBindings.findChildViewById(rootView, id);
      if (videoCastPause == null) {
        break missingId;
      }

      id = R.id.video_cast_position;
      TextView videoCastPosition = ViewBindings.findChildViewById(rootView, id);
      if (videoCastPosition == null) {
        break missingId;
      }

      id = R.id.video_cast_seekbar;
      SeekBar videoCastSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (videoCastSeekbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityPlayerBinding((RelativeLayout) rootView, llControl, sv, videoCastPause,
          videoCastPosition, videoCastSeekbar);
    }
    // Example: with ll_control and sv found but video_cast_pause absent, id equals
    // R.id.video_cast_pause and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
