/*
 * Gives typed access to the card container, image and loader of one POI detail image. inflate
 * creates the layout detached and hands its root to bind, which looks up each child by id, throws
 * at the first id it cannot find, and casts the root to LinearLayout. The caller adds getRoot to a
 * parent and drives the image and loader views.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;

/**
 * Binding for poi_detail_image. An image of the POI details.
 */
public final class PoiDetailImageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView poiImageContainer;

  @NonNull
  public final ImageView poiImageView;

  /**
   * A custom loader view from the map module; if the layout holds another class under this id, the
   * unchecked generic result of findChildViewById fails with ClassCastException at its assignment
   * in bind.
   */
  @NonNull
  public final PTRLoader poiImageLoaderView;

  private PoiDetailImageBinding(@NonNull LinearLayout rootView, @NonNull CardView poiImageContainer, @NonNull ImageView poiImageView, @NonNull PTRLoader poiImageLoaderView) {
    this.rootView = rootView;
    this.poiImageContainer = poiImageContainer;
    this.poiImageView = poiImageView;
    this.poiImageLoaderView = poiImageLoaderView;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; the caller adds getRoot() itself.
   */
  @NonNull
  public static PoiDetailImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    return bind(inflater.inflate(R.layout.poi_detail_image, parent, false));
  }

  @NonNull
  public static PoiDetailImageBinding bind(@NonNull View rootView) {
    // Checks run in the order container, image, loader, so when several are missing the message
    // names only the first, in the form "Missing required view with ID:
    // <package>:id/poiImageContainer".
    int id;
    id = R.id.poiImageContainer;
    CardView poiImageContainer = ViewBindings.findChildViewById(rootView, id);
    if (poiImageContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.poiImageView;
    ImageView poiImageView = ViewBindings.findChildViewById(rootView, id);
    if (poiImageView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.poiImageLoaderView;
    PTRLoader poiImageLoaderView = ViewBindings.findChildViewById(rootView, id);
    if (poiImageLoaderView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return new PoiDetailImageBinding((LinearLayout) rootView, poiImageContainer, poiImageView, poiImageLoaderView);
  }
}
