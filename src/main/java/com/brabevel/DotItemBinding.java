/*
 * Wraps the page-dot layout: bind finds the single required dot image under a FrameLayout root and
 * keeps it together with that root. There is no inflate, so callers inflate the layout themselves
 * and pass its root to bind.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.brabevel.core.R;

/**
 * Binding for dots_image_view. One page dot of the gallery.
 */
public final class DotItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView dotImage;

  private DotItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView dotImage) {
    this.rootView = rootView;
    this.dotImage = dotImage;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DotItemBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.dotImage;
    ImageView dotImage = ViewBindings.findChildViewById(rootView, id);
    if (dotImage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // A root that is not a FrameLayout throws ClassCastException here, even though the image
    // lookup succeeded.
    return new DotItemBinding((FrameLayout) rootView, dotImage);
  }
}
