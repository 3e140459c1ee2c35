/*
 * Binds one carousel item card: inflate expands the item layout, using parent only for layout
 * parameters, and returns the binding without attaching the view, leaving that to the caller. bind
 * requires the root to be a MaterialCardView and each listed child to exist, reporting the first
 * missing ID through NullPointerException. The root is exposed three ways, as getRoot, getRootCard
 * and the itemCard field, all the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;

public final class PoiDetailsCarouselItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Fields are assigned from bind's positional constructor call; indexView, durationText and the
   * other TextViews share a type, so a misordered argument would compile and silently swap views.
   */
  @NonNull
  public final TextView indexView;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final PTRLoader imageLoader;

  @NonNull
  public final TextView itemDescription;

  /**
   * itemDetailButton and takeMeThereButton are child MaterialCardViews found by ID, distinct from
   * itemCard, which is the root.
   */
  @NonNull
  public final MaterialCardView itemDetailButton;

  @NonNull
  public final TextView itemDetailText;

  @NonNull
  public final ImageView itemImage;

  /**
   * Same reference as rootView, assigned from the cast root in bind rather than from a child
   * lookup.
   */
  @NonNull
  public final MaterialCardView itemCard;

  /**
   * A second PTRLoader alongside imageLoader, each resolved from its own ID.
   */
  @NonNull
  public final PTRLoader itemLoader;

  @NonNull
  public final MaterialCardView takeMeThereButton;

  @NonNull
  public final TextView takeMeThereText;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView levelText;

  /**
   * Unlike the other lookups this uses an ID outside the poiCarousel prefix,
   * R.id.poiDetailTagRecyclerView, so renaming it in the layout means updating bind.
   */
  @NonNull
  public final RecyclerView tagRecyclerView;

  private PoiDetailsCarouselItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView indexView, @NonNull TextView durationText, @NonNull CardView imageCard,
      @NonNull PTRLoader imageLoader, @NonNull TextView itemDescription,
      @NonNull MaterialCardView itemDetailButton, @NonNull TextView itemDetailText,
      @NonNull ImageView itemImage, @NonNull MaterialCardView itemCard,
      @NonNull PTRLoader itemLoader, @NonNull MaterialCardView takeMeThereButton,
      @NonNull TextView takeMeThereText, @NonNull TextView itemTitle, @NonNull TextView levelText,
      @NonNull RecyclerView tagRecyclerView) {
    this.rootView = rootView;
    this.indexView = indexView;
    this.durationText = durationText;
    this.imageCard = imageCard;
    this.imageLoader = imageLoader;
    this.itemDescription = itemDescription;
    this.itemDetailButton = itemDetailButton;
    this.itemDetailText = itemDetailText;
    this.itemImage = itemImage;
    this.itemCard = itemCard;
    this.itemLoader = itemLoader;
    this.takeMeThereButton = takeMeThereButton;
    this.takeMeThereText = takeMeThereText;
    this.itemTitle = itemTitle;
    this.levelText = levelText;
    this.tagRecyclerView = tagRecyclerView;
  }

  @NonNull
  public final MaterialCardView getRootCard() {
    return rootView;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * No addView call follows: the caller receives an unattached root and must add it to a parent
   * itself, or hand it to something that does.
   */
  @NonNull
  public static PoiDetailsCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_details_carousel_item_layout, parent, false);
    return bind(root);
  }

  /**
   * Checks IDs in a fixed order and stops at the first null; id always holds the most recently
   * tried ID, which is what the error reports.
   */
  @NonNull
  private static PoiDetailsCarouselItemBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    // Normal completion returns from inside this block; only a break reaches the resource-name
    // lookup below.
    missingId: {
      id = R.id.index_view;
      TextView indexView = ViewBindings.findChildViewById(rootView, id);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.poiCarouselDurationTxt;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.poiCarouselImageCard;
      CardView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.poiCarouselImgLoader;
      PTRLoader imageLoader = ViewBindings.findChildViewById(rootView, id);
      if (imageLoader == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemDesc;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemDetailBtn;
      MaterialCardView itemDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailButton == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemDetailTxt;
      TextView itemDetailText = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailText == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemImg;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      // The root is cast, not looked up, because child lookups search only below it; a
      // non-MaterialCardView root throws ClassCastException once the earlier lookups have passed.
      MaterialCardView itemCard = (MaterialCardView) rootView;

      id = R.id.poiCarouselItemLoader;
      PTRLoader itemLoader = ViewBindings.findChildViewById(rootView, id);
      if (itemLoader == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemRelativeLayout;
      RelativeLayout poiCarouselItemRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (poiCarouselItemRelativeLayout == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemTakeMeThereBtn;
      MaterialCardView takeMeThereButton = ViewBindings.findChildViewById(rootView, id);
      if (takeMeThereButton == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemTakeMeThereTxt;
      TextView takeMeThereText = ViewBindings.findChildViewById(rootView, id);
      if (takeMeThereText == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.poiCarouselLevelTxt;
      TextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.poiDetailTagRecyclerView;
      RecyclerView tagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagRecyclerView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, so rootView and itemCard are the
      // same reference.
      return new PoiDetailsCarouselItemBinding((MaterialCardView) rootView, indexView, durationText,
          imageCard, imageLoader, itemDescription, itemDetailButton, itemDetailText, itemImage,
          itemCard, itemLoader, takeMeThereButton, takeMeThereText, itemTitle, levelText,
          tagRecyclerView);
    }
    // getResourceName gives the full resource name of the failed ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
