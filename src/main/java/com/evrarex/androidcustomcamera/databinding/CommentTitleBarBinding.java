/*
 * Binds the comment_title_bar layout, a RelativeLayout root holding a back area and a right area,
 * each a LinearLayoutCompat, plus images and text views. inflate builds the tree and calls bind.
 * bind finds seven children by id in field order and throws on the first one that is absent.
 * rootTitle is not looked up: it is the root itself, so it and getRoot return the same object.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class CommentTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView acivBack;

  @NonNull
  public final AppCompatImageView acivRightIv;

  @NonNull
  public final AppCompatTextView actvBack;

  @NonNull
  public final AppCompatTextView actvCenterTitle;

  @NonNull
  public final AppCompatTextView actvRightText;

  @NonNull
  public final LinearLayoutCompat llcBack;

  @NonNull
  public final LinearLayoutCompat llcRight;

  /**
   * This refers to the same object as rootView. bind fills it with a cast rather than a lookup.
   */
  @NonNull
  public final RelativeLayout rootTitle;

  /**
   * The constructor is private, so bind, after all its checks, is the only way to create a
   * binding.
   */
  private CommentTitleBarBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView acivBack, @NonNull AppCompatImageView acivRightIv,
      @NonNull AppCompatTextView actvBack, @NonNull AppCompatTextView actvCenterTitle,
      @NonNull AppCompatTextView actvRightText, @NonNull LinearLayoutCompat llcBack,
      @NonNull LinearLayoutCompat llcRight, @NonNull RelativeLayout rootTitle) {
    this.rootView = rootView;
    this.acivBack = acivBack;
    this.acivRightIv = acivRightIv;
    this.actvBack = actvBack;
    this.actvCenterTitle = actvCenterTitle;
    this.actvRightText = actvRightText;
    this.llcBack = llcBack;
    this.llcRight = llcRight;
    this.rootTitle = rootTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, and false leaves attaching to the
    // conditional addView below.
    View root = inflater.inflate(R.layout.comment_title_bar, parent, false);
    // When the flag is true the parent must not be null, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentTitleBarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id. A break therefore leaves the id of the first missing view
    // for the error path below.
    missingId: {
      id = R.id.aciv_back;
      // Like every lookup here, this returns null when no view below rootView has the id.
      AppCompatImageView acivBack = ViewBindings.findChildViewById(rootView, id);
      if (acivBack == null) {
        break missingId;
      }

      id = R.id.aciv_right_iv;
      AppCompatImageView acivRightIv = ViewBindings.findChildViewById(rootView, id);
      if (acivRightIv == null) {
        break missingId;
      }

      id = R.id.actv_back;
      AppCompatTextView actvBack = ViewBindings.findChildViewById(rootView, id);
      if (actvBack == null) {
        break missingId;
      }

      id = R.id.actv_center_title;
      AppCompatTextView actvCenterTitle = ViewBindings.findChildViewById(rootView, id);
      if (actvCenterTitle == null) {
        break missingId;
      }

      id = R.id.actv_right_text;
      AppCompatTextView actvRightText = ViewBindings.findChildViewById(rootView, id);
      if (actvRightText == null) {
        break missingId;
      }

      id = R.id.llc_back;
      // The two LinearLayoutCompat areas are looked up after all the text and image views, so a
      // missing child view is reported before a missing area.
      LinearLayoutCompat llcBack = ViewBindings.findChildViewById(rootView, id);
      if (llcBack == null) {
        break missingId;
      }

      id = R.id.llc_right;
      LinearLayoutCompat llcRight = ViewBindings.findChildViewById(rootView, id);
      if (llcRight == null) {
        break missingId;
      }

      // This comes after every lookup has passed, so a root of the wrong type throws
      // ClassCastException only once all the children have been found.
      RelativeLayout rootTitle = (RelativeLayout) rootView;

      // rootView appears twice here, as the root and as rootTitle.
      return new CommentTitleBarBinding((RelativeLayout) rootView, acivBack, acivRightIv, actvBack,
          actvCenterTitle, actvRightText, llcBack, llcRight, rootTitle);
    }
    // Example: with aciv_back found but aciv_right_iv absent, id is R.id.aciv_right_iv, and its
    // resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
