/*
 * Binds the carousel layout: inflate adds the inflated layout to the parent, and bind looks up the
 * required children in a fixed order, throwing NullPointerException for the first missing ID. The
 * root must be a ConstraintLayout; it is stored both as rootView and as carouselConstraintLayout,
 * so getRoot, getRootLayout and that field all return one object.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.util.ResistanceRecyclerView;

public final class PoiDetailsCarouselBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView carouselBackButton;

  @NonNull
  public final CardView carouselCard;

  /**
   * Same object as the private root, not a separate child layout; changes through either reference
   * affect the one view.
   */
  @NonNull
  public final ConstraintLayout carouselConstraintLayout;

  @NonNull
  public final PTRLoader carouselLoader;

  @NonNull
  public final TextView carouselNoItemView;

  /**
   * Typed as ResistanceRecyclerView, so the view inflated under this ID must be that class or a
   * subclass, otherwise the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final ResistanceRecyclerView carouselRecyclerView;

  @NonNull
  public final TextView carouselTitle;

  private PoiDetailsCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView carouselBackButton, @NonNull CardView carouselCard,
      @NonNull ConstraintLayout carouselConstraintLayout, @NonNull PTRLoader carouselLoader,
      @NonNull TextView carouselNoItemView, @NonNull ResistanceRecyclerView carouselRecyclerView,
      @NonNull TextView carouselTitle) {
    this.rootView = rootView;
    this.carouselBackButton = carouselBackButton;
    this.carouselCard = carouselCard;
    this.carouselConstraintLayout = carouselConstraintLayout;
    this.carouselLoader = carouselLoader;
    this.carouselNoItemView = carouselNoItemView;
    this.carouselRecyclerView = carouselRecyclerView;
    this.carouselTitle = carouselTitle;
  }

  /**
   * Typed accessor for the root, avoiding the cast that callers of getRoot would need.
   */
  @NonNull
  public final ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailsCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false so the call returns the layout root itself; addView then attaches it,
    // and binding runs only afterwards, so a failed bind leaves the view in parent.
    View root = inflater.inflate(R.layout.poi_details_carousel_layout, parent, false);
    parent.addView(root);
    return bind(root);
  }

  @NonNull
  private static PoiDetailsCarouselBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    // break exits this block with id naming the lookup that returned null; the error code below
    // runs only then.
    missingId: {
      id = R.id.poiCarouselBackBtn;
      ImageView carouselBackButton = ViewBindings.findChildViewById(rootView, id);
      if (carouselBackButton == null) {
        break missingId;
      }

      // This container must exist for binding to succeed; a null here stops the walk before the
      // card lookup.
      id = R.id.poiCarouselCardRelativeLayout;
      RelativeLayout carouselCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (carouselCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.poiCarouselCardView;
      CardView carouselCard = ViewBindings.findChildViewById(rootView, id);
      if (carouselCard == null) {
        break missingId;
      }

      // The root cast sits between lookups, so an ID missing earlier is reported before a wrong
      // root type is detected.
      ConstraintLayout carouselConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.poiCarouselLoader;
      PTRLoader carouselLoader = ViewBindings.findChildViewById(rootView, id);
      if (carouselLoader == null) {
        break missingId;
      }

      id = R.id.poiCarouselNoItemView;
      TextView carouselNoItemView = ViewBindings.findChildViewById(rootView, id);
      if (carouselNoItemView == null) {
        break missingId;
      }

      id = R.id.poiCarouselRecyclerView;
      ResistanceRecyclerView carouselRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (carouselRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiCarouselTitle;
      TextView carouselTitle = ViewBindings.findChildViewById(rootView, id);
      if (carouselTitle == null) {
        break missingId;
      }

      // rootView is cast again here; both casts yield the same reference held in
      // carouselConstraintLayout.
      return new PoiDetailsCarouselBinding((ConstraintLayout) rootView, carouselBackButton,
          carouselCard, carouselConstraintLayout, carouselLoader, carouselNoItemView,
          carouselRecyclerView, carouselTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
