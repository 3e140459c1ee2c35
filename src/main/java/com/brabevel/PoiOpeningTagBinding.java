/*
 * Binds the opening-tag card layout: inflate adds the card to the parent, and bind requires the
 * root to be a CardView and a text child to exist, throwing NullPointerException with the missing
 * resource name otherwise. The public tagCard field is the root itself, so it and getRoot return
 * one object.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class PoiOpeningTagBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView tagCard;

  @NonNull
  public final TextView openingTagText;

  private PoiOpeningTagBinding(@NonNull CardView rootView, @NonNull CardView tagCard,
      @NonNull TextView openingTagText) {
    this.rootView = rootView;
    this.tagCard = tagCard;
    this.openingTagText = openingTagText;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiOpeningTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_opening_tag_layout, parent, false);
    parent.addView(root);
    return bind(root);
  }

  @NonNull
  private static PoiOpeningTagBinding bind(@NonNull View rootView) {
    // The cast comes before the child check, so a wrong root type fails first with
    // ClassCastException.
    CardView tagCard = (CardView) rootView;

    int id = R.id.poiDetailOpeningTagTextView;
    TextView openingTagText = ViewBindings.findChildViewById(rootView, id);
    if (openingTagText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PoiOpeningTagBinding((CardView) rootView, tagCard, openingTagText);
  }
}
