/*
 * Binds the activity_feed_back layout: a LinearLayoutCompat root holding two EditText fields, an
 * AppCompatEditText, a back ImageView and a TextView. You can inflate the layout through inflate,
 * which ends in bind, or you can call bind on a view tree that is already built. bind looks up
 * each child by id in a fixed order and throws on the first one that is absent. A binding that is
 * returned therefore has all five view fields set.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

public final class ActivityFeedBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText etContent1;

  @NonNull
  public final EditText etContent2;

  @NonNull
  public final AppCompatEditText etSuggestionContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvCommitInfo;

  private ActivityFeedBackBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EditText etContent1, @NonNull EditText etContent2,
      @NonNull AppCompatEditText etSuggestionContent, @NonNull ImageView ivBack,
      @NonNull TextView tvCommitInfo) {
    this.rootView = rootView;
    this.etContent1 = etContent1;
    this.etContent2 = etContent2;
    this.etSuggestionContent = etSuggestionContent;
    this.ivBack = ivBack;
    this.tvCommitInfo = tvCommitInfo;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take layout params suited to it, while false defers
    // attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBackBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after it. id always
    // holds the last id tried, so the error names the first missing view.
    missingId: {
      id = R.id.etContent1;
      // The lookup searches only the views below rootView, not rootView itself.
      EditText etContent1 = ViewBindings.findChildViewById(rootView, id);
      if (etContent1 == null) {
        break missingId;
      }

      id = R.id.etContent2;
      EditText etContent2 = ViewBindings.findChildViewById(rootView, id);
      if (etContent2 == null) {
        break missingId;
      }

      id = R.id.et_suggestion_content;
      AppCompatEditText etSuggestionContent = ViewBindings.findChildViewById(rootView, id);
      if (etSuggestionContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_commit_info;
      TextView tvCommitInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCommitInfo == null) {
        break missingId;
      }

      // All five lookups succeeded. The cast needs the root to be a LinearLayoutCompat.
      return new ActivityFeedBackBinding((LinearLayoutCompat) rootView, etContent1, etContent2,
          etSuggestionContent, ivBack, tvCommitInfo);
    }
    // For example, if etContent1 is found but etContent2 is not, id still equals R.id.etContent2
    // here, so that view's resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
