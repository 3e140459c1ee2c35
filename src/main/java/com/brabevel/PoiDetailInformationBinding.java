/*
 * Gives typed access to the separator and inner container of one POI information row. Unlike the
 * bindings that inflate detached, inflate here also adds the new root to parent and then binds it.
 * bind looks up both children by id, throws at the first missing one, and casts the root to
 * LinearLayout.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.brabevel.core.R;

/**
 * Binding for poi_detail_information. A POI information row under a separator.
 */
public final class PoiDetailInformationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View separator;

  @NonNull
  public final RelativeLayout innerContainer;

  private PoiDetailInformationBinding(@NonNull LinearLayout rootView, @NonNull View separator, @NonNull RelativeLayout innerContainer) {
    this.rootView = rootView;
    this.separator = separator;
    this.innerContainer = innerContainer;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Adds the inflated view to parent.
   */
  @NonNull
  public static PoiDetailInformationBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Inflating against parent but detached gives the root layout params built from its layout
    // attributes for parent's type, while still returning the root rather than parent.
    View root = inflater.inflate(R.layout.poi_detail_information, parent, false);
    // The view joins parent before bind runs, so a missing child throws after parent already holds
    // the new row.
    parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static PoiDetailInformationBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.separator;
    View separator = ViewBindings.findChildViewById(rootView, id);
    if (separator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.innerContainer;
    RelativeLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
    if (innerContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return new PoiDetailInformationBinding((LinearLayout) rootView, separator, innerContainer);
  }
}
