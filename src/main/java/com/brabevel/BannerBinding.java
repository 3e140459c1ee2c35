/*
 * Binds the banner layout's views to typed fields. bind looks up each required view by id under a
 * LinearLayout root and fails on the first one it cannot find; inflate builds the layout, attaches
 * it to the parent and then binds it. The fields are final and set once in the private
 * constructor, which only bind calls after every lookup has succeeded, so an instance always holds
 * every view.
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
 * Binding for banner. The app banner: promotion text, title, description, app icon and an open button.
 */
public final class BannerBinding {
  /**
   * The inflated layout root, kept private and exposed only as a plain View through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView promotionText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final View placeholderIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final CardView buttonContainer;

  @NonNull
  public final CardView openButton;

  @NonNull
  public final TextView openButtonText;

  private BannerBinding(@NonNull LinearLayout rootView, @NonNull CardView card, @NonNull TextView promotionText, @NonNull TextView title, @NonNull TextView description, @NonNull ImageView appIcon, @NonNull View placeholderIcon, @NonNull View divider, @NonNull CardView buttonContainer, @NonNull CardView openButton, @NonNull TextView openButtonText) {
    this.rootView = rootView;
    this.card = card;
    this.promotionText = promotionText;
    this.title = title;
    this.description = description;
    this.appIcon = appIcon;
    this.placeholderIcon = placeholderIcon;
    this.divider = divider;
    this.buttonContainer = buttonContainer;
    this.openButton = openButton;
    this.openButtonText = openButtonText;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Adds the inflated view to parent.
   */
  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Inflating against parent with attachToRoot false gives the root layout params from parent
    // without adding it yet; the addView that follows attaches it, so the returned binding's root
    // is already a child of parent.
    View root = inflater.inflate(R.layout.banner, parent, false);
    parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    // One id variable is reused for every lookup, so each failure message names the id that was
    // just searched.
    int id;
    id = R.id.card;
    // findChildViewById searches the root's children and their descendants but not the root
    // itself, and returns null for a root that is not a ViewGroup, so such a root fails here on
    // the first id. The assignment casts to CardView, so a view of another class under this id
    // throws ClassCastException.
    CardView card = ViewBindings.findChildViewById(rootView, id);
    if (card == null) {
      // getResourceName gives the id in package:type/entry form, so the message points at the
      // exact layout entry; checking stops at the first missing view.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.promotionText;
    TextView promotionText = ViewBindings.findChildViewById(rootView, id);
    if (promotionText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.description;
    TextView description = ViewBindings.findChildViewById(rootView, id);
    if (description == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.appIcon;
    ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
    if (appIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.placeholderIcon;
    View placeholderIcon = ViewBindings.findChildViewById(rootView, id);
    if (placeholderIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.divider;
    View divider = ViewBindings.findChildViewById(rootView, id);
    if (divider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.buttonContainer;
    CardView buttonContainer = ViewBindings.findChildViewById(rootView, id);
    if (buttonContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.openButton;
    CardView openButton = ViewBindings.findChildViewById(rootView, id);
    if (openButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.openButtonText;
    TextView openButtonText = ViewBindings.findChildViewById(rootView, id);
    if (openButtonText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The root is cast to LinearLayout, so a layout whose root has another type gets its children
    // resolved and then throws ClassCastException here.
    return new BannerBinding((LinearLayout) rootView, card, promotionText, title, description, appIcon, placeholderIcon, divider, buttonContainer, openButton, openButtonText);
  }
}
