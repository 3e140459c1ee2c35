/*
 * Binds the route summary layout, rooted at a ConstraintLayout, to thirteen typed views: header,
 * source and destination texts, a step list and a start-navigation button. inflate creates the
 * layout under a parent, adds it to that parent itself and then calls bind. bind looks up sixteen
 * ids in a fixed order, throws for the first one missing, and passes thirteen of the views to the
 * private constructor. Three checked views are required but not kept as fields, so removing any of
 * them still breaks binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

/**
 * This binding has no optional views, so every field is non-null once bind returns.
 */
public final class ViewRouteSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeRouteSummaryImageView;

  @NonNull
  public final TextView destinationTitleTv;

  @NonNull
  public final TextView routeDestinationNameTextView;

  @NonNull
  public final RecyclerView routeDetailsRecyclerView;

  @NonNull
  public final TextView routeSourceLabelTextView;

  @NonNull
  public final TextView routeSourceValueTextView;

  @NonNull
  public final TextView routeStepDetailsLabelTextView;

  @NonNull
  public final CardView routeSummaryCardView;

  @NonNull
  public final ConstraintLayout routeSummaryHeader;

  @NonNull
  public final TextView routeSummaryLocationInformationText;

  @NonNull
  public final View routeSummaryPeekHeightView;

  @NonNull
  public final CardView startNavigationButton;

  @NonNull
  public final TextView startNavigationButtonTextView;

  /**
   * Private, so instances come only from bind, which has checked each argument. The argument order
   * matches the field order.
   */
  private ViewRouteSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeRouteSummaryImageView, @NonNull TextView destinationTitleTv,
      @NonNull TextView routeDestinationNameTextView,
      @NonNull RecyclerView routeDetailsRecyclerView, @NonNull TextView routeSourceLabelTextView,
      @NonNull TextView routeSourceValueTextView, @NonNull TextView routeStepDetailsLabelTextView,
      @NonNull CardView routeSummaryCardView, @NonNull ConstraintLayout routeSummaryHeader,
      @NonNull TextView routeSummaryLocationInformationText,
      @NonNull View routeSummaryPeekHeightView, @NonNull CardView startNavigationButton,
      @NonNull TextView startNavigationButtonTextView) {
    this.rootView = rootView;
    this.closeRouteSummaryImageView = closeRouteSummaryImageView;
    this.destinationTitleTv = destinationTitleTv;
    this.routeDestinationNameTextView = routeDestinationNameTextView;
    this.routeDetailsRecyclerView = routeDetailsRecyclerView;
    this.routeSourceLabelTextView = routeSourceLabelTextView;
    this.routeSourceValueTextView = routeSourceValueTextView;
    this.routeStepDetailsLabelTextView = routeStepDetailsLabelTextView;
    this.routeSummaryCardView = routeSummaryCardView;
    this.routeSummaryHeader = routeSummaryHeader;
    this.routeSummaryLocationInformationText = routeSummaryLocationInformationText;
    this.routeSummaryPeekHeightView = routeSummaryPeekHeightView;
    this.startNavigationButton = startNavigationButton;
    this.startNavigationButtonTextView = startNavigationButtonTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated detached so that parent still supplies its layout parameters, then added
   * explicitly. addView runs before bind, so if a required child is missing, the exception is
   * thrown with the root already attached to parent. Calling inflate twice with the same parent
   * adds two copies.
   */
  @NonNull
  public static ViewRouteSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.view_route_summary, parent, false);
    parent.addView(root);
    return bind(root);
  }

  /**
   * Can also be called on its own for a route summary view already in the hierarchy, since it
   * neither inflates nor attaches anything.
   */
  @NonNull
  public static ViewRouteSummaryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.closeRouteSummaryImageView;
      ImageView closeRouteSummaryImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeRouteSummaryImageView == null) {
        break missingId;
      }

      id = R.id.destinationTitleTv;
      TextView destinationTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (destinationTitleTv == null) {
        break missingId;
      }

      id = R.id.routeDestinationNameTextView;
      TextView routeDestinationNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (routeDestinationNameTextView == null) {
        break missingId;
      }

      id = R.id.routeDetailsRecyclerView;
      RecyclerView routeDetailsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailsRecyclerView == null) {
        break missingId;
      }

      id = R.id.routeSourceLabelTextView;
      TextView routeSourceLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (routeSourceLabelTextView == null) {
        break missingId;
      }

      id = R.id.routeSourceValueTextView;
      TextView routeSourceValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (routeSourceValueTextView == null) {
        break missingId;
      }

      id = R.id.routeStepDetailsLabelTextView;
      TextView routeStepDetailsLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (routeStepDetailsLabelTextView == null) {
        break missingId;
      }

      // Checked but not stored. This container, the shadow and the notch view must be present for
      // binding to succeed, but callers reach them only through getRoot().
      id = R.id.routeSummaryButtonTextContainer;
      RelativeLayout routeSummaryButtonTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (routeSummaryButtonTextContainer == null) {
        break missingId;
      }

      id = R.id.routeSummaryCardView;
      CardView routeSummaryCardView = ViewBindings.findChildViewById(rootView, id);
      if (routeSummaryCardView == null) {
        break missingId;
      }

      id = R.id.routeSummaryHeader;
      ConstraintLayout routeSummaryHeader = ViewBindings.findChildViewById(rootView, id);
      if (routeSummaryHeader == null) {
        break missingId;
      }

      id = R.id.routeSummaryLocationInformationText;
      TextView routeSummaryLocationInformationText = ViewBindings.findChildViewById(rootView, id);
      if (routeSummaryLocationInformationText == null) {
        break missingId;
      }

      id = R.id.routeSummaryPeekHeightView;
      View routeSummaryPeekHeightView = ViewBindings.findChildViewById(rootView, id);
      if (routeSummaryPeekHeightView == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.startNavigationButton;
      CardView startNavigationButton = ViewBindings.findChildViewById(rootView, id);
      if (startNavigationButton == null) {
        break missingId;
      }

      id = R.id.startNavigationButtonTextView;
      TextView startNavigationButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (startNavigationButtonTextView == null) {
        break missingId;
      }

      id = R.id.viewNotchRouteSummary;
      View viewNotchRouteSummary = ViewBindings.findChildViewById(rootView, id);
      if (viewNotchRouteSummary == null) {
        break missingId;
      }

      // rootView is cast without a check. A root that is not a ConstraintLayout but contains all
      // sixteen ids fails here with ClassCastException.
      return new ViewRouteSummaryBinding((ConstraintLayout) rootView, closeRouteSummaryImageView,
          destinationTitleTv, routeDestinationNameTextView, routeDetailsRecyclerView,
          routeSourceLabelTextView, routeSourceValueTextView, routeStepDetailsLabelTextView,
          routeSummaryCardView, routeSummaryHeader, routeSummaryLocationInformationText,
          routeSummaryPeekHeightView, startNavigationButton, startNavigationButtonTextView);
    }
    // Example: if only viewNotchRouteSummary is missing, fifteen lookups succeed, id stays at
    // R.id.viewNotchRouteSummary, and the message ends with that id's full resource name,
    // including its package and type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
