/*
 * Gives typed access to the views of a warning dialog card, from its texts and image to a steps
 * container and its buttons. inflate creates the layout with no parent and passes the root to
 * bind. bind looks up each child by id in a fixed order, throws a NullPointerException naming the
 * first missing id, then casts the root to LinearLayout. bind sets no text, listener or child, so
 * filling the steps container and handling the buttons are left to the caller.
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
 * Binding for stepped_warning_dialog. A warning dialog listing the steps that fix the problem.
 */
public final class SteppedWarningDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView card;

  /**
   * An ImageView rather than a button class, so clicks are handled through the View listener
   * methods it inherits.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView messageText;

  /**
   * bind adds no children, so this container holds only what the layout itself declares until a
   * caller adds step views.
   */
  @NonNull
  public final LinearLayout stepsContainer;

  /**
   * A TextView, so a click handler is attached through View's listener methods like any other
   * view.
   */
  @NonNull
  public final TextView primaryButton;

  private SteppedWarningDialogBinding(@NonNull LinearLayout rootView, @NonNull CardView card, @NonNull ImageView closeButton, @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView messageText, @NonNull LinearLayout stepsContainer, @NonNull TextView primaryButton) {
    this.rootView = rootView;
    this.card = card;
    this.closeButton = closeButton;
    this.imageView = imageView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.messageText = messageText;
    this.stepsContainer = stepsContainer;
    this.primaryButton = primaryButton;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static SteppedWarningDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, so whoever
    // shows getRoot decides its size.
    return bind(inflater.inflate(R.layout.stepped_warning_dialog, null, false));
  }

  @NonNull
  public static SteppedWarningDialogBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so the message from getResourceName names the view whose
    // lookup just failed.
    int id;
    id = R.id.card;
    CardView card = ViewBindings.findChildViewById(rootView, id);
    if (card == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.closeButton;
    ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
    if (closeButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.imageView;
    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.titleText;
    TextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.subtitleText;
    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
    if (subtitleText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.messageText;
    TextView messageText = ViewBindings.findChildViewById(rootView, id);
    if (messageText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.stepsContainer;
    LinearLayout stepsContainer = ViewBindings.findChildViewById(rootView, id);
    if (stepsContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.primaryButton;
    TextView primaryButton = ViewBindings.findChildViewById(rootView, id);
    if (primaryButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The cast follows the eight lookups, so a root that is not a LinearLayout fails with
    // ClassCastException only after every child was found.
    return new SteppedWarningDialogBinding((LinearLayout) rootView, card, closeButton, imageView, titleText, subtitleText, messageText, stepsContainer, primaryButton);
  }
}
