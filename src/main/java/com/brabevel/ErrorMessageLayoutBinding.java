/*
 * Wraps an inflated error-message layout whose root is a FrameLayout and exposes six of its child
 * views as typed fields. The only entry point is the static bind, which looks each child up by id
 * in a fixed order and, once all are found, hands them to the private constructor. The first
 * missing id stops binding with an exception that names it. The binding adds no state or behaviour
 * of its own, so callers read and change the views directly.
 */
package com.brabevel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.util.ZoomImageView;

public final class ErrorMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final ZoomImageView image;

  @NonNull
  public final TextView messageDescription;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final LinearLayout messageViewParent;

  @NonNull
  public final PTRLoader ptrLoader;

  /**
   * Private, so every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private ErrorMessageLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView errorImage,
      @NonNull ZoomImageView image, @NonNull TextView messageDescription,
      @NonNull TextView messageTitle, @NonNull LinearLayout messageViewParent,
      @NonNull PTRLoader ptrLoader) {
    this.rootView = rootView;
    this.errorImage = errorImage;
    this.image = image;
    this.messageDescription = messageDescription;
    this.messageTitle = messageTitle;
    this.messageViewParent = messageViewParent;
    this.ptrLoader = ptrLoader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Takes a view that was inflated elsewhere, since this class has no inflate method. The cast to
   * FrameLayout at the end is unchecked, so a root of any other type passes every id check and
   * then fails with ClassCastException.
   */
  @NonNull
  public static ErrorMessageLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.image;
      ZoomImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message_description;
      TextView messageDescription = ViewBindings.findChildViewById(rootView, id);
      if (messageDescription == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.message_view_parent;
      LinearLayout messageViewParent = ViewBindings.findChildViewById(rootView, id);
      if (messageViewParent == null) {
        break missingId;
      }

      id = R.id.ptrLoader;
      PTRLoader ptrLoader = ViewBindings.findChildViewById(rootView, id);
      if (ptrLoader == null) {
        break missingId;
      }

      return new ErrorMessageLayoutBinding((FrameLayout) rootView, errorImage, image,
          messageDescription, messageTitle, messageViewParent, ptrLoader);
    }
    // Reached only through a break, so id holds the lookup that returned null. For example, if the
    // message title is absent, the error_image, image and message_description lookups succeed, id
    // stays at R.id.message_title, and that id's full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
