/*
 * Binds a POI entry shown under an expanded group. bind finds a card and a content view under a
 * LinearLayout root and turns the content view into an ItemSearchRowBinding; inflate creates the
 * item_search_poi_child layout detached from any parent and binds it.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import com.brabevel.core.R;

/**
 * Binding for item_search_poi_child. A POI of an expanded search result group.
 */
public final class ItemSearchPoiChildBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ItemSearchRowBinding content;

  private ItemSearchPoiChildBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView, @NonNull ItemSearchRowBinding content) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.content = content;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchPoiChildBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params and is not attached; adding getRoot()
    // to a list or container is left to the caller.
    return bind(inflater.inflate(R.layout.item_search_poi_child, null, false));
  }

  @NonNull
  public static ItemSearchPoiChildBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.cardView;
    CardView cardView = ViewBindings.findChildViewById(rootView, id);
    if (cardView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.content;
    View contentView = ViewBindings.findChildViewById(rootView, id);
    if (contentView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The row is bound only after both lookups succeed, and its own required views are checked
    // inside ItemSearchRowBinding.bind.
    ItemSearchRowBinding content = ItemSearchRowBinding.bind(contentView);
    return new ItemSearchPoiChildBinding((LinearLayout) rootView, cardView, content);
  }
}
