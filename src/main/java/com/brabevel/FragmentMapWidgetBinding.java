/*
 * Binds the map-widget layout, rooted at a LinearLayout, to typed fields: eighteen required child
 * views plus four optional ones that may be null. inflate creates the layout under a parent
 * without attaching it and passes it to bind. bind looks up twenty-two ids in a fixed order and
 * throws on the first one missing. The private constructor stores the eighteen kept views and then
 * searches for the four optional ones itself. Four of the checked ids must exist but are not kept
 * as fields, so removing any of them from the layout still breaks binding.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.banner.BannerView;
import com.brabevel.core.map.views.helper_views.joystick.PinControlView;
import com.brabevel.core.map.views.level_selector.LevelSelectorView;
import com.brabevel.core.map.views.pathfinding.PathFindingView;
import com.brabevel.core.map.views.poi.PoiDetailsView;
import com.brabevel.core.map.views.route.RouteSummaryView;
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton;

/**
 * Instances hold fixed view references taken once at bind time and never query the hierarchy
 * again, so views added or replaced later are not reflected here.
 */
public final class FragmentMapWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton arButton;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final LinearLayout bottomViewsContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final View cloudView;

  @NonNull
  public final TextView exitButton;

  @NonNull
  public final LevelSelectorView levelSelectorView;

  @NonNull
  public final FrameLayout loader;

  @NonNull
  public final TextView loaderExitButton;

  @NonNull
  public final PTRMapTrackingModeButton mapTrackingModeChangeFab;

  @NonNull
  public final PathFindingView pathFindingView;

  @NonNull
  public final PinControlView pinControlView;

  @NonNull
  public final PoiDetailsView poiDetailsView;

  @NonNull
  public final RouteSummaryView routeSummaryView;

  @NonNull
  public final CardView toastMessageCard;

  @NonNull
  public final ImageView toastMessageImage;

  @NonNull
  public final ProgressBar toastMessageProgressBar;

  @NonNull
  public final TextView toastMessageText;

  /**
   * One of four nullable fields. A null here means the bound layout has no view with this id, so
   * callers must check before use.
   */
  @Nullable
  public final TextView badgeTextView;

  @Nullable
  public final CardView infoCardView;

  @Nullable
  public final TextView infoTextView;

  @Nullable
  public final ProgressBar progressBar;

  /**
   * Takes only the required views. The optional ones are not parameters because the constructor
   * resolves them itself from rootView.
   */
  private FragmentMapWidgetBinding(@NonNull LinearLayout rootView, @NonNull ImageButton arButton,
      @NonNull BannerView bannerView, @NonNull LinearLayout bottomViewsContainer,
      @NonNull CardView cardView, @NonNull View cloudView, @NonNull TextView exitButton,
      @NonNull LevelSelectorView levelSelectorView, @NonNull FrameLayout loader,
      @NonNull TextView loaderExitButton,
      @NonNull PTRMapTrackingModeButton mapTrackingModeChangeFab,
      @NonNull PathFindingView pathFindingView, @NonNull PinControlView pinControlView,
      @NonNull PoiDetailsView poiDetailsView, @NonNull RouteSummaryView routeSummaryView,
      @NonNull CardView toastMessageCard, @NonNull ImageView toastMessageImage,
      @NonNull ProgressBar toastMessageProgressBar, @NonNull TextView toastMessageText) {
    this.rootView = rootView;
    this.arButton = arButton;
    this.bannerView = bannerView;
    this.bottomViewsContainer = bottomViewsContainer;
    this.cardView = cardView;
    this.cloudView = cloudView;
    this.exitButton = exitButton;
    this.levelSelectorView = levelSelectorView;
    this.loader = loader;
    this.loaderExitButton = loaderExitButton;
    this.mapTrackingModeChangeFab = mapTrackingModeChangeFab;
    this.pathFindingView = pathFindingView;
    this.pinControlView = pinControlView;
    this.poiDetailsView = poiDetailsView;
    this.routeSummaryView = routeSummaryView;
    this.toastMessageCard = toastMessageCard;
    this.toastMessageImage = toastMessageImage;
    this.toastMessageProgressBar = toastMessageProgressBar;
    this.toastMessageText = toastMessageText;
    // Optional views: looked up without failing when a layout leaves them out.
    this.badgeTextView = rootView.findViewById(R.id.badgeTextView);
    // Unlike the required lookups, these call findViewById on the root, which also tests the root
    // itself. A null result is stored rather than raising an error.
    this.infoCardView = rootView.findViewById(R.id.infoCardView);
    this.infoTextView = rootView.findViewById(R.id.infoTextView);
    this.progressBar = rootView.findViewById(R.id.progressBar);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is false, so parent only supplies layout parameters for the root. The caller
   * still has to add getRoot() to a container.
   */
  @NonNull
  public static FragmentMapWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.fragment_map_widget, parent, false);
    return bind(root);
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById, which searches the views below
   * rootView rather than rootView itself. Example: if only the toast text view is missing,
   * twenty-one lookups succeed, id ends at R.id.toast_message_text, and the exception names that
   * id.
   */
  @NonNull
  public static FragmentMapWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.arButton;
      ImageButton arButton = ViewBindings.findChildViewById(rootView, id);
      if (arButton == null) {
        break missingId;
      }

      id = R.id.bannerView;
      BannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.bottomViewsContainer;
      LinearLayout bottomViewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomViewsContainer == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cloudView;
      View cloudView = ViewBindings.findChildViewById(rootView, id);
      if (cloudView == null) {
        break missingId;
      }

      id = R.id.exitButton;
      TextView exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.levelSelectorView;
      LevelSelectorView levelSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectorView == null) {
        break missingId;
      }

      id = R.id.loader;
      FrameLayout loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loader_exit_button;
      TextView loaderExitButton = ViewBindings.findChildViewById(rootView, id);
      if (loaderExitButton == null) {
        break missingId;
      }

      // Checked for presence only. This holder, the coordinator layout, the right-side buttons
      // container and the search holder must all exist for bind to succeed. None of them is passed
      // to the constructor, so callers reach them through getRoot().
      id = R.id.mapFragmentHolder;
      FrameLayout mapFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (mapFragmentHolder == null) {
        break missingId;
      }

      id = R.id.mapTrackingModeChangeFAB;
      PTRMapTrackingModeButton mapTrackingModeChangeFab = ViewBindings.findChildViewById(rootView, id);
      if (mapTrackingModeChangeFab == null) {
        break missingId;
      }

      id = R.id.pathFindingView;
      PathFindingView pathFindingView = ViewBindings.findChildViewById(rootView, id);
      if (pathFindingView == null) {
        break missingId;
      }

      id = R.id.pinControlView;
      PinControlView pinControlView = ViewBindings.findChildViewById(rootView, id);
      if (pinControlView == null) {
        break missingId;
      }

      id = R.id.poiDetailsView;
      PoiDetailsView poiDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailsView == null) {
        break missingId;
      }

      id = R.id.pointrMapFragmentRootCoordinatorLayout;
      CoordinatorLayout pointrMapFragmentRootCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointrMapFragmentRootCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.right_side_buttons_container;
      LinearLayout rightSideButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightSideButtonsContainer == null) {
        break missingId;
      }

      id = R.id.routeSummaryView;
      RouteSummaryView routeSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (routeSummaryView == null) {
        break missingId;
      }

      id = R.id.searchFragmentHolder;
      CoordinatorLayout searchFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentHolder == null) {
        break missingId;
      }

      id = R.id.toast_message_card;
      CardView toastMessageCard = ViewBindings.findChildViewById(rootView, id);
      if (toastMessageCard == null) {
        break missingId;
      }

      id = R.id.toast_message_image;
      ImageView toastMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (toastMessageImage == null) {
        break missingId;
      }

      id = R.id.toast_message_progress_bar;
      ProgressBar toastMessageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (toastMessageProgressBar == null) {
        break missingId;
      }

      id = R.id.toast_message_text;
      TextView toastMessageText = ViewBindings.findChildViewById(rootView, id);
      if (toastMessageText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check. A root of a different type fails here
      // with ClassCastException after all twenty-two id checks have passed.
      return new FragmentMapWidgetBinding((LinearLayout) rootView, arButton, bannerView,
          bottomViewsContainer, cardView, cloudView, exitButton, levelSelectorView, loader,
          loaderExitButton, mapTrackingModeChangeFab, pathFindingView, pinControlView, poiDetailsView,
          routeSummaryView, toastMessageCard, toastMessageImage, toastMessageProgressBar,
          toastMessageText);
    }
    // getResourceName returns the package and type as well as the entry name, so the message
    // points to the exact id in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
