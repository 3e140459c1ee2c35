/*
 * Binds a search result layout made of a card and an embedded content row. bind finds both by id
 * under a LinearLayout root and hands the row's inner views to ItemSearchRowBinding.bind, keeping
 * that binding as the content field.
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
 * Binding for item_search. A single search result.
 */
public final class ItemSearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ItemSearchRowBinding content;

  private ItemSearchBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView, @NonNull ItemSearchRowBinding content) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.content = content;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root's layout_ attributes are not applied and nothing is
    // attached; the caller places getRoot() and supplies the layout params.
    return bind(inflater.inflate(R.layout.item_search, null, false));
  }

  @NonNull
  public static ItemSearchBinding bind(@NonNull View rootView) {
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
    // Binding the row from its own view limits its lookups to that subtree; a missing row view
    // throws from ItemSearchRowBinding.bind before this binding is built.
    ItemSearchRowBinding content = ItemSearchRowBinding.bind(contentView);
    return new ItemSearchBinding((LinearLayout) rootView, cardView, content);
  }
}
