/*
 * Binds the single-text tag card layout: inflate adds the inflated card to the parent, and bind
 * checks for the one required text child, throwing NullPointerException with its resource name if
 * it is absent.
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

public final class PoiDetailTagLayoutBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tagTextView;

  private PoiDetailTagLayoutBinding(@NonNull CardView rootView, @NonNull TextView tagTextView) {
    this.rootView = rootView;
    this.tagTextView = tagTextView;
  }

  /**
   * Returns the same object as getRoot, typed as CardView so callers can use card methods without
   * casting.
   */
  @NonNull
  public final CardView getRootCard() {
    return rootView;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_detail_tag_layout, parent, false);
    parent.addView(root);
    return bind(root);
  }

  @NonNull
  private static PoiDetailTagLayoutBinding bind(@NonNull View rootView) {
    // The cast comes first, so a non-CardView root fails with ClassCastException before the child
    // check.
    CardView tagCard = (CardView) rootView;

    int id = R.id.poiDetailTagTextView;
    TextView tagTextView = ViewBindings.findChildViewById(rootView, id);
    if (tagTextView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PoiDetailTagLayoutBinding(tagCard, tagTextView);
  }
}
