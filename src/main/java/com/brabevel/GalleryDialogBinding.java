/*
 * Binds a gallery dialog layout, rooted at a ConstraintLayout, to a blurred background image, two
 * carousel lists, a close button and a dots container. inflate builds the layout with no parent
 * and passes it to bind. bind looks up the five children by id and throws for the first one
 * missing.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.util.BlurImageView;

/**
 * Several field names differ from their ids. background becomes backgroundImage, and
 * carousel_large and carousel_small gain a RecyclerView suffix. Search the layout for the id, not
 * the field name.
 */
public final class GalleryDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurImageView backgroundImage;

  @NonNull
  public final RecyclerView carouselLargeRecyclerView;

  @NonNull
  public final RecyclerView carouselSmallRecyclerView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ConstraintLayout dotsContainer;

  private GalleryDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurImageView backgroundImage,
      @NonNull RecyclerView carouselLargeRecyclerView,
      @NonNull RecyclerView carouselSmallRecyclerView, @NonNull ImageView closeBtn,
      @NonNull ConstraintLayout dotsContainer) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.carouselLargeRecyclerView = carouselLargeRecyclerView;
    this.carouselSmallRecyclerView = carouselSmallRecyclerView;
    this.closeBtn = closeBtn;
    this.dotsContainer = dotsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the layout_ attributes on the layout's root are not turned into layout
   * parameters, and the result is not attached to any container.
   */
  @NonNull
  public static GalleryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.gallery_dialog, null, false);
    return bind(root);
  }

  @NonNull
  public static GalleryDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.background;
      BlurImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.carousel_large;
      RecyclerView carouselLargeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (carouselLargeRecyclerView == null) {
        break missingId;
      }

      id = R.id.carousel_small;
      RecyclerView carouselSmallRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (carouselSmallRecyclerView == null) {
        break missingId;
      }

      // The id close_btn maps to the field closeBtn.
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.dots_container;
      ConstraintLayout dotsContainer = ViewBindings.findChildViewById(rootView, id);
      if (dotsContainer == null) {
        break missingId;
      }

      // The cast is unchecked. A root of another type fails with ClassCastException only after all
      // five lookups succeed.
      return new GalleryDialogBinding((ConstraintLayout) rootView, backgroundImage,
          carouselLargeRecyclerView, carouselSmallRecyclerView, closeBtn, dotsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
