/*
 * Binds the onboarding layout: a top image, a title and a description, three items for location,
 * Bluetooth and privacy, a read-more control, an additional info view and a primary button. bind
 * resolves each required view under a LinearLayout root in declaration order and wraps each item
 * view in its own PTROnBoardingItemBinding. It throws on the first missing id. inflate creates the
 * layout without a parent and binds it.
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
 * Binding for ptr_on_boarding. The onboarding dialog: what the widget asks for and why.
 */
public final class PTROnBoardingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  /**
   * All three item fields use one binding class, and each wraps a different included view found by
   * its own id.
   */
  @NonNull
  public final PTROnBoardingItemBinding locationItem;

  @NonNull
  public final PTROnBoardingItemBinding bluetoothItem;

  @NonNull
  public final TextView readMoreButton;

  /**
   * Typed as a plain View, so only View methods are available through this field.
   */
  @NonNull
  public final View additionalInfo;

  @NonNull
  public final PTROnBoardingItemBinding privacyItem;

  @NonNull
  public final TextView primaryButton;

  private PTROnBoardingBinding(@NonNull LinearLayout rootView, @NonNull ImageView topImage, @NonNull TextView title, @NonNull TextView description, @NonNull PTROnBoardingItemBinding locationItem, @NonNull PTROnBoardingItemBinding bluetoothItem, @NonNull TextView readMoreButton, @NonNull View additionalInfo, @NonNull PTROnBoardingItemBinding privacyItem, @NonNull TextView primaryButton) {
    this.rootView = rootView;
    this.topImage = topImage;
    this.title = title;
    this.description = description;
    this.locationItem = locationItem;
    this.bluetoothItem = bluetoothItem;
    this.readMoreButton = readMoreButton;
    this.additionalInfo = additionalInfo;
    this.privacyItem = privacyItem;
    this.primaryButton = primaryButton;
  }

  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PTROnBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so no layout params are generated for the root and it is not attached;
    // the caller puts getRoot() wherever it is shown.
    return bind(inflater.inflate(R.layout.ptr_on_boarding, null, false));
  }

  @NonNull
  public static PTROnBoardingBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.topImage;
    ImageView topImage = ViewBindings.findChildViewById(rootView, id);
    if (topImage == null) {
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
    id = R.id.locationItem;
    // This finds the included item's root by its id in the onboarding layout. Each item's binding
    // is then built from its own view rather than from the onboarding root.
    View locationItemView = ViewBindings.findChildViewById(rootView, id);
    if (locationItemView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    PTROnBoardingItemBinding locationItem = PTROnBoardingItemBinding.bind(locationItemView);
    id = R.id.bluetoothItem;
    View bluetoothItemView = ViewBindings.findChildViewById(rootView, id);
    if (bluetoothItemView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    PTROnBoardingItemBinding bluetoothItem = PTROnBoardingItemBinding.bind(bluetoothItemView);
    id = R.id.readMoreButton;
    TextView readMoreButton = ViewBindings.findChildViewById(rootView, id);
    if (readMoreButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.additionalInfo;
    // additionalInfo is only checked for presence; none of its children are bound here.
    View additionalInfo = ViewBindings.findChildViewById(rootView, id);
    if (additionalInfo == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.privacyItem;
    View privacyItemView = ViewBindings.findChildViewById(rootView, id);
    if (privacyItemView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    PTROnBoardingItemBinding privacyItem = PTROnBoardingItemBinding.bind(privacyItemView);
    id = R.id.primaryButton;
    TextView primaryButton = ViewBindings.findChildViewById(rootView, id);
    if (primaryButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // Every lookup has succeeded by this point, but a root that is not a LinearLayout still throws
    // ClassCastException at this cast.
    return new PTROnBoardingBinding((LinearLayout) rootView, topImage, title, description, locationItem, bluetoothItem, readMoreButton, additionalInfo, privacyItem, primaryButton);
  }
}
