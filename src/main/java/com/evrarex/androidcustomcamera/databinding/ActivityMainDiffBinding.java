/*
 * Binds the activity_main_diff layout. Its LinearLayoutCompat root holds two FrameLayout
 * containers and a RadioGroup, and four RadioButtons are found by id within the same tree. bind
 * looks up the children in field order and stops at the first id it cannot find, throwing an
 * exception that names it. The main field is not looked up: it is the root view itself. So main
 * and getRoot always refer to the same object.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class ActivityMainDiffBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout expressContainer;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * This is the same object as rootView, filled by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final LinearLayoutCompat main;

  @NonNull
  public final RadioButton rbCategroy;

  @NonNull
  public final RadioButton rbHome;

  @NonNull
  public final RadioButton rbMine;

  @NonNull
  public final RadioGroup rg;

  /**
   * This is declared as a RadioButton even though its name differs from the other buttons, so the
   * view with this id must be a RadioButton or the typed lookup fails.
   */
  @NonNull
  public final RadioButton rvTools;

  private ActivityMainDiffBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout expressContainer, @NonNull FrameLayout flContainer,
      @NonNull LinearLayoutCompat main, @NonNull RadioButton rbCategroy, @NonNull RadioButton rbHome,
      @NonNull RadioButton rbMine, @NonNull RadioGroup rg, @NonNull RadioButton rvTools) {
    this.rootView = rootView;
    this.expressContainer = expressContainer;
    this.flContainer = flContainer;
    this.main = main;
    this.rbCategroy = rbCategroy;
    this.rbHome = rbHome;
    this.rbMine = rbMine;
    this.rg = rg;
    this.rvTools = rvTools;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainDiffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainDiffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the check below, which
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_main_diff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainDiffBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to the view that was missing.
    // Reaching the end of the block means every lookup succeeded.
    missingId: {
      id = R.id.express_container;
      FrameLayout expressContainer = ViewBindings.findChildViewById(rootView, id);
      if (expressContainer == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // The root is taken directly, because the child search does not match rootView itself. This
      // cast cannot trigger the missing-id path, but it throws ClassCastException for a root of
      // another type.
      LinearLayoutCompat main = (LinearLayoutCompat) rootView;

      // The buttons are searched for from the root, not from rg, so they are found wherever they
      // sit under the root. rg itself is looked up afterwards.
      id = R.id.rbCategroy;
      RadioButton rbCategroy = ViewBindings.findChildViewById(rootView, id);
      if (rbCategroy == null) {
        break missingId;
      }

      id = R.id.rb_home;
      RadioButton rbHome = ViewBindings.findChildViewById(rootView, id);
      if (rbHome == null) {
        break missingId;
      }

      id = R.id.rbMine;
      RadioButton rbMine = ViewBindings.findChildViewById(rootView, id);
      if (rbMine == null) {
        break missingId;
      }

      id = R.id.rg;
      RadioGroup rg = ViewBindings.findChildViewById(rootView, id);
      if (rg == null) {
        break missingId;
      }

      id = R.id.rv_tools;
      RadioButton rvTools = ViewBindings.findChildViewById(rootView, id);
      if (rvTools == null) {
        break missingId;
      }

      return new ActivityMainDiffBinding((LinearLayoutCompat) rootView, expressContainer,
          flContainer, main, rbCategroy, rbHome, rbMine, rg, rvTools);
    }
    // Example: if both containers and rbCategroy are found but rb_home is absent, id is
    // R.id.rb_home here and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
