/*
 * Gives typed access to one route step row: a selection indicator, an icon and two text views.
 * inflate creates the layout with no parent and passes the root to bind. bind looks up each child
 * by id in a fixed order, throws a NullPointerException naming the first missing id, and casts the
 * root to LinearLayout. The caller attaches getRoot and fills the views.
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
 * Binding for route_step_item. A step of the route summary.
 */
public final class RouteStepItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View, so bind accepts any view class under this id and callers use only View methods,
   * such as visibility, on it.
   */
  @NonNull
  public final View selectedIndicatorView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView distanceTextView;

  private RouteStepItemBinding(@NonNull LinearLayout rootView, @NonNull View selectedIndicatorView, @NonNull ImageView iconImageView, @NonNull TextView messageTextView, @NonNull TextView distanceTextView) {
    this.rootView = rootView;
    this.selectedIndicatorView = selectedIndicatorView;
    this.iconImageView = iconImageView;
    this.messageTextView = messageTextView;
    this.distanceTextView = distanceTextView;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteStepItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, so the
    // container that later adds getRoot decides its size.
    return bind(inflater.inflate(R.layout.route_step_item, null, false));
  }

  @NonNull
  public static RouteStepItemBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.selectedIndicatorView;
    View selectedIndicatorView = ViewBindings.findChildViewById(rootView, id);
    if (selectedIndicatorView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.iconImageView;
    ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
    if (iconImageView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.messageTextView;
    TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
    if (messageTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.distanceTextView;
    TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
    if (distanceTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The cast runs after the four lookups, so a wrong root type surfaces as ClassCastException
    // only once every child was found.
    return new RouteStepItemBinding((LinearLayout) rootView, selectedIndicatorView, iconImageView, messageTextView, distanceTextView);
  }
}
