/*
 * Gives typed access to the card, image, label and loader views of one POI action button. inflate
 * creates the layout without attaching it and passes the new root to bind. bind finds each child
 * by id in a fixed order, throws a NullPointerException naming the first missing id, then casts
 * the root to LinearLayout. Only the root and these final references are held, so adding getRoot
 * to a parent and filling the views stay with the caller.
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
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for poi_action_item. A POI action button (call, web site, mail).
 */
public final class PoiActionItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView buttonImage;

  @NonNull
  public final TextView buttonName;

  /**
   * Typed as plain View, so bind accepts any view class under this id and callers get only View
   * methods, such as visibility, without a cast of their own.
   */
  @NonNull
  public final View loader;

  private PoiActionItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView card, @NonNull ImageView buttonImage, @NonNull TextView buttonName, @NonNull View loader) {
    this.rootView = rootView;
    this.card = card;
    this.buttonImage = buttonImage;
    this.buttonName = buttonName;
    this.loader = loader;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; the caller adds getRoot() itself.
   */
  @NonNull
  public static PoiActionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    // With attachToRoot false, inflate returns the new LinearLayout itself; with true it would
    // return parent, and bind would search and cast the wrong view.
    return bind(inflater.inflate(R.layout.poi_action_item, parent, false));
  }

  @NonNull
  public static PoiActionItemBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.card;
    MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
    if (card == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.buttonImage;
    ImageView buttonImage = ViewBindings.findChildViewById(rootView, id);
    if (buttonImage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.buttonName;
    TextView buttonName = ViewBindings.findChildViewById(rootView, id);
    if (buttonName == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.loader;
    View loader = ViewBindings.findChildViewById(rootView, id);
    if (loader == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return new PoiActionItemBinding((LinearLayout) rootView, card, buttonImage, buttonName, loader);
  }
}
