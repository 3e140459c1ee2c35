/*
 * Binds a search result group: a card with a background, a header row, a locations text and an
 * expand control made of an indicator, a label and an arrow. bind checks each required view in
 * declaration order under a LinearLayout root, turns the header view into an ItemSearchRowBinding,
 * and throws NullPointerException on the first view it cannot find. inflate creates the layout
 * without attaching it and binds it.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import com.brabevel.core.R;

/**
 * Binding for item_search_poi_group. A group of search results with its expand control.
 */
public final class ItemSearchPoiGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView groupCard;

  @NonNull
  public final View groupBackground;

  /**
   * The group's header row, bound with the same ItemSearchRowBinding that single results and POI
   * children use for their content.
   */
  @NonNull
  public final ItemSearchRowBinding header;

  @NonNull
  public final TextView poiGroupLocationsTextView;

  @NonNull
  public final View poiGroupExpandIndicator;

  @NonNull
  public final TextView expandLabel;

  @NonNull
  public final ImageView poiGroupExpandArrow;

  private ItemSearchPoiGroupBinding(@NonNull LinearLayout rootView, @NonNull CardView groupCard, @NonNull View groupBackground, @NonNull ItemSearchRowBinding header, @NonNull TextView poiGroupLocationsTextView, @NonNull View poiGroupExpandIndicator, @NonNull TextView expandLabel, @NonNull ImageView poiGroupExpandArrow) {
    this.rootView = rootView;
    this.groupCard = groupCard;
    this.groupBackground = groupBackground;
    this.header = header;
    this.poiGroupLocationsTextView = poiGroupLocationsTextView;
    this.poiGroupExpandIndicator = poiGroupExpandIndicator;
    this.expandLabel = expandLabel;
    this.poiGroupExpandArrow = poiGroupExpandArrow;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; the caller adds getRoot() itself.
   */
  @NonNull
  public static ItemSearchPoiGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    // With attachToRoot false the inflated root is not yet a child of parent, and a null parent
    // leaves it without layout params.
    return bind(inflater.inflate(R.layout.item_search_poi_group, parent, false));
  }

  @NonNull
  public static ItemSearchPoiGroupBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.groupCard;
    CardView groupCard = ViewBindings.findChildViewById(rootView, id);
    if (groupCard == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.groupBackground;
    View groupBackground = ViewBindings.findChildViewById(rootView, id);
    if (groupBackground == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.header;
    // This lookup returns the included row's root; the row's inner views are found from that view
    // below, not from the group root.
    View headerView = ViewBindings.findChildViewById(rootView, id);
    if (headerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // Bound before the remaining lookups, so a broken header row throws from
    // ItemSearchRowBinding.bind and the later ids are never checked.
    ItemSearchRowBinding header = ItemSearchRowBinding.bind(headerView);
    id = R.id.poiGroupLocationsTextView;
    TextView poiGroupLocationsTextView = ViewBindings.findChildViewById(rootView, id);
    if (poiGroupLocationsTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // This is the group's own indicator, separate from the expandIndicator inside the header row,
    // which ItemSearchRowBinding binds.
    id = R.id.poiGroupExpandIndicator;
    View poiGroupExpandIndicator = ViewBindings.findChildViewById(rootView, id);
    if (poiGroupExpandIndicator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.expandLabel;
    TextView expandLabel = ViewBindings.findChildViewById(rootView, id);
    if (expandLabel == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.poiGroupExpandArrow;
    ImageView poiGroupExpandArrow = ViewBindings.findChildViewById(rootView, id);
    if (poiGroupExpandArrow == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // Reached only once every lookup has succeeded; a root that is not a LinearLayout throws
    // ClassCastException at this cast.
    return new ItemSearchPoiGroupBinding((LinearLayout) rootView, groupCard, groupBackground, header, poiGroupLocationsTextView, poiGroupExpandIndicator, expandLabel, poiGroupExpandArrow);
  }
}
