/*
 * A typed view holder for activity_recorder. inflate builds the layout and hands it to bind. bind
 * looks up the record button and the preview surface by id and throws at once if either is absent.
 * Callers use getRoot as the content view and reach the two children through the public final
 * fields.
 */
package com.evrarex.androidcustomcamera.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dahai.film.television.player.R;

/**
 * Binding for activity_recorder with a RelativeLayout root: the record button and the preview.
 */
public final class ActivityRecorderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final SurfaceView svPreview;

  private ActivityRecorderBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRecord,
      @NonNull SurfaceView svPreview) {
    this.rootView = rootView;
    this.btnRecord = btnRecord;
    this.svPreview = svPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, with the parent only supplying layout params.
    // Attaching is done by hand below, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.activity_recorder, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecorderBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so the error after the block names the first missing view.
    int id;
    // Each failed lookup breaks out of this labelled block to the shared throw. Reaching the
    // return means both views were found.
    missingId: {
      id = R.id.btn_record;
      Button btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.sv_preview;
      SurfaceView svPreview = ViewBindings.findChildViewById(rootView, id);
      if (svPreview == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout; any other root makes this cast throw
      // ClassCastException.
      return new ActivityRecorderBinding((RelativeLayout) rootView, btnRecord, svPreview);
    }
    // Resolves the full resource name, such as package:id/btn_record, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
