/*
 * Binds a navigation direction row, rooted at a ConstraintLayout, to an icon, a message text and a
 * distance text. Only bind is offered, so the layout is inflated elsewhere and handed in. bind
 * checks the three ids in order and throws for the first one missing.
 */
package com.brabevel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class NavigationDirectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView directionIconImageView;

  @NonNull
  public final TextView directionMessageTextView;

  @NonNull
  public final TextView distanceLeftToReachNextNode;

  /**
   * Unlike the other bindings, this constructor takes the root as its last parameter, so callers
   * must pass arguments in this order.
   */
  private NavigationDirectionBinding(@NonNull ImageView directionIconImageView,
      @NonNull TextView directionMessageTextView,
      @NonNull TextView distanceLeftToReachNextNode,
      @NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.directionIconImageView = directionIconImageView;
    this.directionMessageTextView = directionMessageTextView;
    this.distanceLeftToReachNextNode = distanceLeftToReachNextNode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDirectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.directionIconImageView;
      ImageView directionIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (directionIconImageView == null) {
        break missingId;
      }

      id = R.id.directionMessageTextView;
      TextView directionMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (directionMessageTextView == null) {
        break missingId;
      }

      // The id is in snake case while the field is in camel case, so search the layout for
      // distance_left_to_reach_next_node.
      id = R.id.distance_left_to_reach_next_node;
      TextView distanceLeftToReachNextNode = ViewBindings.findChildViewById(rootView, id);
      if (distanceLeftToReachNextNode == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout without a check. A different root type fails here
      // after all three lookups succeed.
      return new NavigationDirectionBinding(directionIconImageView, directionMessageTextView,
          distanceLeftToReachNextNode, (ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
