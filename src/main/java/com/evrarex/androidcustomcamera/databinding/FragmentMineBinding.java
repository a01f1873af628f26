/*
 * Gives typed access to the six required views of the fragment_mine layout. inflate builds the
 * view tree from that layout and passes its root to bind, and bind may also be given a tree
 * inflated elsewhere. bind looks up the children one after another. The first ID it cannot find
 * ends the lookups and produces an exception naming that ID, so each returned binding has every
 * field set.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainerAd;

  @NonNull
  public final ImageView ibBtnPrivate;

  @NonNull
  public final ImageView ibMineBtnAdvice;

  @NonNull
  public final ImageView ibMineBtnUser;

  @NonNull
  public final ImageView ivImageUser;

  @NonNull
  public final TextView tvIcp;

  private FragmentMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainerAd, @NonNull ImageView ibBtnPrivate,
      @NonNull ImageView ibMineBtnAdvice, @NonNull ImageView ibMineBtnUser,
      @NonNull ImageView ivImageUser, @NonNull TextView tvIcp) {
    this.rootView = rootView;
    this.flContainerAd = flContainerAd;
    this.ibBtnPrivate = ibBtnPrivate;
    this.ibMineBtnAdvice = ibMineBtnAdvice;
    this.ibMineBtnUser = ibMineBtnUser;
    this.ivImageUser = ivImageUser;
    this.tvIcp = tvIcp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, which leaves the
    // returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater with attach set to false, and the next step adds the
    // view only when asked. So attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed check breaks out of this block and skips the constructor call. id is assigned
    // before each lookup, so it always names the view currently being searched for.
    missingId: {
      id = R.id.fl_container_ad;
      FrameLayout flContainerAd = ViewBindings.findChildViewById(rootView, id);
      if (flContainerAd == null) {
        break missingId;
      }

      id = R.id.ib_btn_private;
      ImageView ibBtnPrivate = ViewBindings.findChildViewById(rootView, id);
      if (ibBtnPrivate == null) {
        break missingId;
      }

      id = R.id.ib_mine_btn_advice;
      ImageView ibMineBtnAdvice = ViewBindings.findChildViewById(rootView, id);
      if (ibMineBtnAdvice == null) {
        break missingId;
      }

      id = R.id.ib_mine_btn_user;
      ImageView ibMineBtnUser = ViewBindings.findChildViewById(rootView, id);
      if (ibMineBtnUser == null) {
        break missingId;
      }

      id = R.id.iv_image_user;
      ImageView ivImageUser = ViewBindings.findChildViewById(rootView, id);
      if (ivImageUser == null) {
        break missingId;
      }

      id = R.id.tv_icp;
      TextView tvIcp = ViewBindings.findChildViewById(rootView, id);
      if (tvIcp == null) {
        break missingId;
      }

      // This line is reached only when all six lookups returned views, so the constructor never
      // receives a null.
      return new FragmentMineBinding((ConstraintLayout) rootView, flContainerAd, ibBtnPrivate,
          ibMineBtnAdvice, ibMineBtnUser, ivImageUser, tvIcp);
    }
    // Turns the failing integer ID back into its resource name for the message. For example, a
    // missing tv_icp gives a message ending in id/tv_icp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
