/*
 * Holds typed references to the views of the fragment_local layout so callers reach them without
 * repeated lookups. Either inflate variant builds the layout and hands its root to bind, and bind
 * can also be given a view tree inflated elsewhere. bind resolves every required child by ID in a
 * fixed order and stops at the first ID it cannot find, throwing an exception named after that ID.
 * A binding object therefore exists only when all of its views were found.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class FragmentLocalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainerAd;

  @NonNull
  public final FrameLayout flTop;

  @NonNull
  public final ImageView ivAddLocalVideo;

  @NonNull
  public final ImageView ivDefaultEmpty;

  @NonNull
  public final ImageView ivLocalTitle;

  @NonNull
  public final ImageView ivTopImage;

  /**
   * This is the same object as rootView, not a child of it, because bind fills it by casting the
   * root instead of searching for an ID.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView rvLocalVideo;

  private FragmentLocalBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainerAd, @NonNull FrameLayout flTop,
      @NonNull ImageView ivAddLocalVideo, @NonNull ImageView ivDefaultEmpty,
      @NonNull ImageView ivLocalTitle, @NonNull ImageView ivTopImage,
      @NonNull ConstraintLayout main, @NonNull RecyclerView rvLocalVideo) {
    this.rootView = rootView;
    this.flContainerAd = flContainerAd;
    this.flTop = flTop;
    this.ivAddLocalVideo = ivAddLocalVideo;
    this.ivDefaultEmpty = ivDefaultEmpty;
    this.ivLocalTitle = ivLocalTitle;
    this.ivTopImage = ivTopImage;
    this.main = main;
    this.rvLocalVideo = rvLocalVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout params come from no
    // container and the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach always false, so the parent can shape the root's
    // layout params while attaching is done separately below. Because of that, attachToParent set
    // to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup jumps out of this labelled block to the error path, with id still holding
    // the ID that failed. Reaching the return inside the block means every lookup succeeded.
    missingId: {
      id = R.id.fl_container_ad;
      FrameLayout flContainerAd = ViewBindings.findChildViewById(rootView, id);
      if (flContainerAd == null) {
        break missingId;
      }

      id = R.id.fl_top;
      FrameLayout flTop = ViewBindings.findChildViewById(rootView, id);
      if (flTop == null) {
        break missingId;
      }

      id = R.id.iv_add_local_video;
      ImageView ivAddLocalVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivAddLocalVideo == null) {
        break missingId;
      }

      id = R.id.iv_default_empty;
      ImageView ivDefaultEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivDefaultEmpty == null) {
        break missingId;
      }

      id = R.id.iv_local_title;
      ImageView ivLocalTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalTitle == null) {
        break missingId;
      }

      id = R.id.iv_top_image;
      ImageView ivTopImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTopImage == null) {
        break missingId;
      }

      // There is no lookup here: the root itself fills the main field, so this step cannot fail
      // and leaves id unchanged.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rv_local_video;
      RecyclerView rvLocalVideo = ViewBindings.findChildViewById(rootView, id);
      if (rvLocalVideo == null) {
        break missingId;
      }

      return new FragmentLocalBinding((ConstraintLayout) rootView, flContainerAd, flTop,
          ivAddLocalVideo, ivDefaultEmpty, ivLocalTitle, ivTopImage, main, rvLocalVideo);
    }
    // Example: if fl_top is absent, id still equals R.id.fl_top from the step that broke out. The
    // message then ends with that ID's resource name, which ends in id/fl_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
