/*
 * Binds a facility list item rooted at a RelativeLayout but exposes only the root. bind still
 * requires two children, an image and a facility name, and throws if either is absent.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class ItemFacilityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ItemFacilityBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFacilityBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.item_facility, null, false);
    return bind(root);
  }

  @NonNull
  public static ItemFacilityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // These lookups only prove that the views exist. Neither reference is kept, so callers reach
      // them through getRoot().findViewById.
      id = R.id.imageViewYouAreHere;
      ImageView imageViewYouAreHere = ViewBindings.findChildViewById(rootView, id);
      if (imageViewYouAreHere == null) {
        break missingId;
      }

      id = R.id.textViewFacilityName;
      TextView textViewFacilityName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFacilityName == null) {
        break missingId;
      }

      // The cast is unchecked. Any other root type throws ClassCastException here even when both
      // children are found.
      return new ItemFacilityBinding((RelativeLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
