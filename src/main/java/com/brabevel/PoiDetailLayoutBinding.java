/*
 * Gives typed access to the views of the point-of-interest detail layout: inflate expands that
 * layout, attaches it to the given parent and hands the root to bind, which looks up every
 * required child by ID and passes the results to the private constructor. Each lookup must succeed
 * before the next is tried; the first ID not found stops binding with a NullPointerException
 * naming that resource, so a constructed binding never holds a null view. The root itself must be
 * a ConstraintLayout, since bind casts it and getRoot returns it.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.map.views.helper_views.PoiDetailInformationView;
import com.brabevel.core.map.views.helper_views.PoiOpeningTagView;

/**
 * Instances are only made by bind, so every public field is final and assigned once from the
 * inflated view tree.
 */
public final class PoiDetailLayoutBinding {
  /**
   * The inflated layout's root, cast to ConstraintLayout in bind; getRoot exposes it as a plain
   * View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is the child found under the resource ID of the same name, so callers
   * can use them without null checks; the lookup order in bind decides which missing one is
   * reported.
   */
  @NonNull
  public final ImageView openingHoursCaret;

  @NonNull
  public final View openingHoursClickerView;

  @NonNull
  public final RecyclerView openingHoursRecyclerView;

  @NonNull
  public final PoiOpeningTagView openingHoursTag;

  @NonNull
  public final TextView openingHoursText;

  @NonNull
  public final View peekHeightView;

  @NonNull
  public final RecyclerView poiDetailActionsRecyclerView;

  @NonNull
  public final TextView poiDetailButtonText;

  @NonNull
  public final ImageView poiDetailCloseButton;

  @NonNull
  public final TextView poiDetailDescriptionView;

  @NonNull
  public final RecyclerView poiDetailImagesRecyclerView;

  /**
   * Looked up by ID among the root's descendants, so it is a different view from the root even
   * though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout poiDetailInnerContentContainer;

  @NonNull
  public final TextView poiDetailReadMoreView;

  @NonNull
  public final RecyclerView poiDetailTagsRecyclerView;

  @NonNull
  public final CardView poiDetailTakeMeThereCard;

  @NonNull
  public final RelativeLayout poiDetailTitleContainer;

  @NonNull
  public final TextView poiDetailsTitleText;

  @NonNull
  public final CardView poiDetailsViewContainer;

  @NonNull
  public final TextView poiLocationInformationText;

  @NonNull
  public final TextView poiLocationText;

  @NonNull
  public final CardView poiLogoContainerCard;

  @NonNull
  public final ImageView poiLogoImage;

  /**
   * One of two PTRLoader instances held by this binding, the other being routeToPoiLoader; each is
   * resolved from its own ID.
   */
  @NonNull
  public final PTRLoader poiLogoImageLoader;

  @NonNull
  public final LinearLayout poiMultiInformationView;

  @NonNull
  public final NestedScrollView poiNestedScrollView;

  /**
   * Typed as the custom PoiDetailInformationView, as is poiReviewText, so only that class's API is
   * available through this field.
   */
  @NonNull
  public final PoiDetailInformationView poiPriceInformationText;

  @NonNull
  public final PoiDetailInformationView poiReviewText;

  @NonNull
  public final PTRLoader routeToPoiLoader;

  /**
   * The last child looked up in bind, so it is checked only after every other required view has
   * been found.
   */
  @NonNull
  public final View viewNotchPoiDetail;

  /**
   * Private and purely positional: the argument order in bind's return statement must match this
   * parameter list exactly, since many parameters share a type and a swap would still compile.
   */
  private PoiDetailLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView openingHoursCaret, @NonNull View openingHoursClickerView,
      @NonNull RecyclerView openingHoursRecyclerView,
      @NonNull PoiOpeningTagView openingHoursTag, @NonNull TextView openingHoursText,
      @NonNull View peekHeightView, @NonNull RecyclerView poiDetailActionsRecyclerView,
      @NonNull TextView poiDetailButtonText, @NonNull ImageView poiDetailCloseButton,
      @NonNull TextView poiDetailDescriptionView,
      @NonNull RecyclerView poiDetailImagesRecyclerView,
      @NonNull ConstraintLayout poiDetailInnerContentContainer,
      @NonNull TextView poiDetailReadMoreView, @NonNull RecyclerView poiDetailTagsRecyclerView,
      @NonNull CardView poiDetailTakeMeThereCard,
      @NonNull RelativeLayout poiDetailTitleContainer, @NonNull TextView poiDetailsTitleText,
      @NonNull CardView poiDetailsViewContainer, @NonNull TextView poiLocationInformationText,
      @NonNull TextView poiLocationText, @NonNull CardView poiLogoContainerCard,
      @NonNull ImageView poiLogoImage, @NonNull PTRLoader poiLogoImageLoader,
      @NonNull LinearLayout poiMultiInformationView,
      @NonNull NestedScrollView poiNestedScrollView,
      @NonNull PoiDetailInformationView poiPriceInformationText,
      @NonNull PoiDetailInformationView poiReviewText, @NonNull PTRLoader routeToPoiLoader,
      @NonNull View viewNotchPoiDetail) {
    // Plain field assignment; no view is modified, so constructing the binding has no effect on
    // the view tree.
    this.rootView = rootView;
    this.openingHoursCaret = openingHoursCaret;
    this.openingHoursClickerView = openingHoursClickerView;
    this.openingHoursRecyclerView = openingHoursRecyclerView;
    this.openingHoursTag = openingHoursTag;
    this.openingHoursText = openingHoursText;
    this.peekHeightView = peekHeightView;
    this.poiDetailActionsRecyclerView = poiDetailActionsRecyclerView;
    this.poiDetailButtonText = poiDetailButtonText;
    this.poiDetailCloseButton = poiDetailCloseButton;
    this.poiDetailDescriptionView = poiDetailDescriptionView;
    this.poiDetailImagesRecyclerView = poiDetailImagesRecyclerView;
    this.poiDetailInnerContentContainer = poiDetailInnerContentContainer;
    this.poiDetailReadMoreView = poiDetailReadMoreView;
    this.poiDetailTagsRecyclerView = poiDetailTagsRecyclerView;
    this.poiDetailTakeMeThereCard = poiDetailTakeMeThereCard;
    this.poiDetailTitleContainer = poiDetailTitleContainer;
    this.poiDetailsTitleText = poiDetailsTitleText;
    this.poiDetailsViewContainer = poiDetailsViewContainer;
    this.poiLocationInformationText = poiLocationInformationText;
    this.poiLocationText = poiLocationText;
    this.poiLogoContainerCard = poiLogoContainerCard;
    this.poiLogoImage = poiLogoImage;
    this.poiLogoImageLoader = poiLogoImageLoader;
    this.poiMultiInformationView = poiMultiInformationView;
    this.poiNestedScrollView = poiNestedScrollView;
    this.poiPriceInformationText = poiPriceInformationText;
    this.poiReviewText = poiReviewText;
    this.routeToPoiLoader = routeToPoiLoader;
    this.viewNotchPoiDetail = viewNotchPoiDetail;
  }

  /**
   * Returns the same root object the binding was built from; callers that need ConstraintLayout
   * methods must cast.
   */
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates the detail layout, adds it to parent and binds it; a missing child makes this throw
   * after the view has already been added to parent.
   */
  @NonNull
  public static PoiDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent, while
    // parent still supplies the layout parameters; the explicit addView then attaches it.
    View root = inflater.inflate(R.layout.poi_detail_layout, parent, false);
    parent.addView(root);
    return bind(root);
  }

  /**
   * Fails fast on the first absent ID: lookups run in a fixed order and id always holds the ID
   * being checked, so the error names exactly the view that stopped the walk.
   */
  @NonNull
  private static PoiDetailLayoutBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    // Labelled block used as a jump target: break leaves it with id still set to the failed
    // lookup, while a full pass returns from inside and never reaches the error code after it.
    missingId: {
      id = R.id.openingHoursCaret;
      // ViewBindings.findChildViewById searches the root's children and their descendants by ID
      // and returns null when nothing matches; the result is cast to the declared type, so a view
      // of another class under this ID fails with ClassCastException rather than null.
      ImageView openingHoursCaret = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursCaret == null) {
        break missingId;
      }

      id = R.id.openingHoursClickerView;
      View openingHoursClickerView = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursClickerView == null) {
        break missingId;
      }

      id = R.id.openingHoursRecyclerView;
      RecyclerView openingHoursRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursRecyclerView == null) {
        break missingId;
      }

      id = R.id.openingHoursTag;
      PoiOpeningTagView openingHoursTag = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursTag == null) {
        break missingId;
      }

      id = R.id.openingHoursText;
      TextView openingHoursText = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursText == null) {
        break missingId;
      }

      id = R.id.peekHeightView;
      View peekHeightView = ViewBindings.findChildViewById(rootView, id);
      if (peekHeightView == null) {
        break missingId;
      }

      id = R.id.poiDetailActionsRecyclerView;
      RecyclerView poiDetailActionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailActionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiDetailButtonText;
      TextView poiDetailButtonText = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailButtonText == null) {
        break missingId;
      }

      id = R.id.poiDetailButtonTextContainer;
      RelativeLayout poiDetailButtonTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailButtonTextContainer == null) {
        break missingId;
      }

      id = R.id.poiDetailCloseButton;
      ImageView poiDetailCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCloseButton == null) {
        break missingId;
      }

      id = R.id.poiDetailDescriptionView;
      TextView poiDetailDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailDescriptionView == null) {
        break missingId;
      }

      id = R.id.poiDetailImagesRecyclerView;
      RecyclerView poiDetailImagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailImagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiDetailInnerContentContainer;
      ConstraintLayout poiDetailInnerContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailInnerContentContainer == null) {
        break missingId;
      }

      // The root is taken directly rather than looked up, because findChildViewById only searches
      // below it; this cast throws ClassCastException if the layout's root is not a
      // ConstraintLayout, and it runs before the remaining lookups.
      ConstraintLayout poiDetailLayout = (ConstraintLayout) rootView;

      id = R.id.poiDetailReadMoreView;
      TextView poiDetailReadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailReadMoreView == null) {
        break missingId;
      }

      id = R.id.poiDetailTagsRecyclerView;
      RecyclerView poiDetailTagsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailTagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiDetailTakeMeThereCard;
      CardView poiDetailTakeMeThereCard = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailTakeMeThereCard == null) {
        break missingId;
      }

      id = R.id.poiDetailTitleContainer;
      RelativeLayout poiDetailTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailTitleContainer == null) {
        break missingId;
      }

      id = R.id.poiDetailsTitleText;
      TextView poiDetailsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailsTitleText == null) {
        break missingId;
      }

      id = R.id.poiDetailsViewContainer;
      CardView poiDetailsViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailsViewContainer == null) {
        break missingId;
      }

      id = R.id.poiLocationAlertView;
      ImageView poiLocationAlertView = ViewBindings.findChildViewById(rootView, id);
      if (poiLocationAlertView == null) {
        break missingId;
      }

      id = R.id.poiLocationInformationText;
      TextView poiLocationInformationText = ViewBindings.findChildViewById(rootView, id);
      if (poiLocationInformationText == null) {
        break missingId;
      }

      id = R.id.poiLocationText;
      TextView poiLocationText = ViewBindings.findChildViewById(rootView, id);
      if (poiLocationText == null) {
        break missingId;
      }

      id = R.id.poiLogoContainerCard;
      CardView poiLogoContainerCard = ViewBindings.findChildViewById(rootView, id);
      if (poiLogoContainerCard == null) {
        break missingId;
      }

      id = R.id.poiLogoImage;
      ImageView poiLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (poiLogoImage == null) {
        break missingId;
      }

      id = R.id.poiLogoImageLoader;
      PTRLoader poiLogoImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (poiLogoImageLoader == null) {
        break missingId;
      }

      id = R.id.poiMultiInformationView;
      LinearLayout poiMultiInformationView = ViewBindings.findChildViewById(rootView, id);
      if (poiMultiInformationView == null) {
        break missingId;
      }

      id = R.id.poiNestedScrollView;
      NestedScrollView poiNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (poiNestedScrollView == null) {
        break missingId;
      }

      id = R.id.poiPriceInformationText;
      PoiDetailInformationView poiPriceInformationText = ViewBindings.findChildViewById(rootView, id);
      if (poiPriceInformationText == null) {
        break missingId;
      }

      id = R.id.poiReviewText;
      PoiDetailInformationView poiReviewText = ViewBindings.findChildViewById(rootView, id);
      if (poiReviewText == null) {
        break missingId;
      }

      id = R.id.routeToPoiLoader;
      PTRLoader routeToPoiLoader = ViewBindings.findChildViewById(rootView, id);
      if (routeToPoiLoader == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.viewNotchPoiDetail;
      View viewNotchPoiDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewNotchPoiDetail == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the root cast earlier becomes
      // rootView.
      return new PoiDetailLayoutBinding(poiDetailLayout, openingHoursCaret,
          openingHoursClickerView, openingHoursRecyclerView, openingHoursTag, openingHoursText,
          peekHeightView, poiDetailActionsRecyclerView, poiDetailButtonText, poiDetailCloseButton,
          poiDetailDescriptionView, poiDetailImagesRecyclerView, poiDetailInnerContentContainer,
          poiDetailReadMoreView, poiDetailTagsRecyclerView, poiDetailTakeMeThereCard,
          poiDetailTitleContainer, poiDetailsTitleText, poiDetailsViewContainer,
          poiLocationInformationText, poiLocationText, poiLogoContainerCard, poiLogoImage,
          poiLogoImageLoader, poiMultiInformationView, poiNestedScrollView, poiPriceInformationText,
          poiReviewText, routeToPoiLoader, viewNotchPoiDetail);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a partial binding, so callers never
    // see a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
