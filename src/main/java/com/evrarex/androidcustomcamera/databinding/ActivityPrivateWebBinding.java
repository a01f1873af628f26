/*
 * Binds the activity_private_web layout, a FrameLayout root with one WebView child. inflate builds
 * the tree and passes it to bind. bind looks up the WebView by id and throws with the resource
 * name if it is absent.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class ActivityPrivateWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView web;

  private ActivityPrivateWebBinding(@NonNull FrameLayout rootView, @NonNull WebView web) {
    this.rootView = rootView;
    this.web = web;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done below when requested, and then the
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_private_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateWebBinding bind(@NonNull View rootView) {
    int id;
    // This block has a single lookup, so any break leaves id equal to R.id.web.
    missingId: {
      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new ActivityPrivateWebBinding((FrameLayout) rootView, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
