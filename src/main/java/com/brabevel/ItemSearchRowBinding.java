/*
 * Binds the row shared by search results, POI children and group headers: two icons, name,
 * location and secondary texts, and an expand indicator. It has no inflate. ItemSearchBinding,
 * ItemSearchPoiChildBinding and ItemSearchPoiGroupBinding call bind with the row view they found
 * inside their own layouts, so the lookups here stay within that row.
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
 * Binding for item_search_row. The content row of a search result: icons, name, location and a secondary text.
 */
public final class ItemSearchRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView locationView;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final ImageView trailingIcon;

  /**
   * The row's own expand indicator; group layouts also have a separate poiGroupExpandIndicator
   * outside the row.
   */
  @NonNull
  public final View expandIndicator;

  private ItemSearchRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView leadingIcon, @NonNull TextView nameView, @NonNull TextView locationView, @NonNull TextView secondaryText, @NonNull ImageView trailingIcon, @NonNull View expandIndicator) {
    this.rootView = rootView;
    this.leadingIcon = leadingIcon;
    this.nameView = nameView;
    this.locationView = locationView;
    this.secondaryText = secondaryText;
    this.trailingIcon = trailingIcon;
    this.expandIndicator = expandIndicator;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * rootView is the included row view, which must be a LinearLayout with all six ids beneath it.
   * Lookups run in field order, and the first miss throws NullPointerException carrying that id's
   * resource name.
   */
  @NonNull
  public static ItemSearchRowBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.leadingIcon;
    // Each typed assignment casts the found view, so an id that belongs to a view of another class
    // throws ClassCastException instead of producing a wrong binding.
    ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
    if (leadingIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.nameView;
    TextView nameView = ViewBindings.findChildViewById(rootView, id);
    if (nameView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.locationView;
    TextView locationView = ViewBindings.findChildViewById(rootView, id);
    if (locationView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.secondaryText;
    TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
    if (secondaryText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.trailingIcon;
    ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
    if (trailingIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.expandIndicator;
    View expandIndicator = ViewBindings.findChildViewById(rootView, id);
    if (expandIndicator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // Reached only when all six views exist, so every field of the returned binding is non-null.
    return new ItemSearchRowBinding((LinearLayout) rootView, leadingIcon, nameView, locationView, secondaryText, trailingIcon, expandIndicator);
  }
}
