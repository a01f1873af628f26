/*
 * Holds the views of the fragment_tool layout as final, typed fields. Both inflate methods end in
 * the three-argument one, which builds the layout and calls bind. bind finds the seven required
 * children by ID, in the order the fields are declared, before it constructs the holder. If any of
 * them is absent, no object is built and a NullPointerException carrying the missing view's
 * resource name is thrown instead.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class FragmentToolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainerAd;

  @NonNull
  public final ImageView ivFive;

  @NonNull
  public final ImageView ivFour;

  @NonNull
  public final ImageView ivThree;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final ImageView ivTwo;

  @NonNull
  public final ScrollView svCenter;

  private FragmentToolBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainerAd, @NonNull ImageView ivFive, @NonNull ImageView ivFour,
      @NonNull ImageView ivThree, @NonNull ImageView ivTop, @NonNull ImageView ivTwo,
      @NonNull ScrollView svCenter) {
    this.rootView = rootView;
    this.flContainerAd = flContainerAd;
    this.ivFive = ivFive;
    this.ivFour = ivFour;
    this.ivThree = ivThree;
    this.ivTop = ivTop;
    this.ivTwo = ivTwo;
    this.svCenter = svCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the caller attaches the returned root wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when the caller wants attaching, because the addView below does
    // it. A null parent combined with attachToParent set to true fails at that addView.
    View root = inflater.inflate(R.layout.fragment_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Control leaves this labelled block early on the first null lookup. The code after the block
    // runs only in that case, because a full pass returns from inside it.
    missingId: {
      id = R.id.fl_container_ad;
      FrameLayout flContainerAd = ViewBindings.findChildViewById(rootView, id);
      if (flContainerAd == null) {
        break missingId;
      }

      id = R.id.iv_five;
      ImageView ivFive = ViewBindings.findChildViewById(rootView, id);
      if (ivFive == null) {
        break missingId;
      }

      id = R.id.iv_four;
      ImageView ivFour = ViewBindings.findChildViewById(rootView, id);
      if (ivFour == null) {
        break missingId;
      }

      id = R.id.iv_three;
      ImageView ivThree = ViewBindings.findChildViewById(rootView, id);
      if (ivThree == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.iv_two;
      ImageView ivTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivTwo == null) {
        break missingId;
      }

      // Example: if every lookup up to iv_two resolves but sv_center does not, id is left equal to
      // R.id.sv_center, and that is the name reported below.
      id = R.id.sv_center;
      ScrollView svCenter = ViewBindings.findChildViewById(rootView, id);
      if (svCenter == null) {
        break missingId;
      }

      return new FragmentToolBinding((ConstraintLayout) rootView, flContainerAd, ivFive, ivFour,
          ivThree, ivTop, ivTwo, svCenter);
    }
    // Thrown as a NullPointerException whose message carries the resource name of the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
