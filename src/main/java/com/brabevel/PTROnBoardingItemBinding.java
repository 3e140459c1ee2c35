/*
 * Gives typed access to the icon, title and description views of one onboarding item, found under
 * a root that was inflated elsewhere, as this class has no inflate of its own. bind is the only
 * way to build an instance: it looks up each child by id, throws at the first one missing, and
 * casts the root to LinearLayout before calling the private constructor.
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
 * Binding for ptr_on_boarding_item. One explained permission of the onboarding dialog.
 */
public final class PTROnBoardingItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView explanationDescription;

  private PTROnBoardingItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView itemTitle, @NonNull TextView explanationDescription) {
    this.rootView = rootView;
    this.icon = icon;
    this.itemTitle = itemTitle;
    this.explanationDescription = explanationDescription;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PTROnBoardingItemBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so the failure message names the view whose lookup just
    // failed.
    int id;
    id = R.id.icon;
    ImageView icon = ViewBindings.findChildViewById(rootView, id);
    if (icon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.itemTitle;
    TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
    if (itemTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.explanationDescription;
    TextView explanationDescription = ViewBindings.findChildViewById(rootView, id);
    if (explanationDescription == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The cast runs after all three lookups, so a root that is not a LinearLayout fails here with
    // ClassCastException even when every child exists.
    return new PTROnBoardingItemBinding((LinearLayout) rootView, icon, itemTitle, explanationDescription);
  }
}
