/*
 * Gives typed access to the rating row of a POI: a container with an icon and three text views.
 * inflate inflates against parent, adds the root to it and then binds it. bind looks up each child
 * by id in a fixed order, throws a NullPointerException naming the first missing id, and casts the
 * root to LinearLayout. The binding stores nothing but these final references, so the texts and
 * icon are set by the caller after inflate returns.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.brabevel.core.R;

/**
 * Binding for poi_review. A POI rating: star icon, rating, best rating and review count.
 */
public final class PoiReviewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found below the root, so it is a separate view from the root that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView starCountText;

  @NonNull
  public final TextView maxStarsText;

  @NonNull
  public final TextView reviewCountText;

  private PoiReviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull ImageView iconView, @NonNull TextView starCountText, @NonNull TextView maxStarsText, @NonNull TextView reviewCountText) {
    this.rootView = rootView;
    this.container = container;
    this.iconView = iconView;
    this.starCountText = starCountText;
    this.maxStarsText = maxStarsText;
    this.reviewCountText = reviewCountText;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Adds the inflated view to parent.
   */
  @NonNull
  public static PoiReviewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_review, parent, false);
    // Adding before bind means a layout missing any of the five children throws only after parent
    // already holds the new root.
    parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static PoiReviewBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.container;
    LinearLayout container = ViewBindings.findChildViewById(rootView, id);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.iconView;
    ImageView iconView = ViewBindings.findChildViewById(rootView, id);
    if (iconView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.starCountText;
    TextView starCountText = ViewBindings.findChildViewById(rootView, id);
    if (starCountText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.maxStarsText;
    TextView maxStarsText = ViewBindings.findChildViewById(rootView, id);
    if (maxStarsText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.reviewCountText;
    TextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
    if (reviewCountText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // Casting last means a root that is not a LinearLayout fails with ClassCastException only
    // after all five lookups have passed.
    return new PoiReviewBinding((LinearLayout) rootView, container, iconView, starCountText, maxStarsText, reviewCountText);
  }
}
