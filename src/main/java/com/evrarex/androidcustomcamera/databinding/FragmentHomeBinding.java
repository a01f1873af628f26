/*
 * Binds the fragment_home layout, a LinearLayout root holding a FrameLayout container and an
 * ImageView. inflate builds the tree and passes it to bind. bind looks up both children in order
 * and throws on the first missing one, naming its id. A returned binding has both views set.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainerAd;

  @NonNull
  public final ImageView ivVideoTp;

  /**
   * The constructor is private, so instances come only from bind after both lookups succeed.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainerAd, @NonNull ImageView ivVideoTp) {
    this.rootView = rootView;
    this.flContainerAd = flContainerAd;
    this.ivVideoTp = ivVideoTp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root suitable layout params without attaching it. Attaching follows
    // only on request.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When the flag is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Failed lookups break out with id still set to the missing view, so the message below
    // identifies it.
    missingId: {
      id = R.id.fl_container_ad;
      FrameLayout flContainerAd = ViewBindings.findChildViewById(rootView, id);
      if (flContainerAd == null) {
        break missingId;
      }

      id = R.id.iv_video_tp;
      ImageView ivVideoTp = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoTp == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentHomeBinding((LinearLayout) rootView, flContainerAd, ivVideoTp);
    }
    // Example: if fl_container_ad is found but iv_video_tp is not, id equals R.id.iv_video_tp and
    // its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
