/*
 * Gives typed access to the views of the search sheet layout, whose root is a CoordinatorLayout.
 * inflate inflates the layout without attaching it and hands the root to bind. bind looks up each
 * required child by id in a fixed order, throws a NullPointerException naming the first id it
 * cannot find, and only then casts the root and calls the private constructor. The instance keeps
 * no state beyond these final references and changes no view, so visibility, adapters and text
 * stay the caller's job, as does adding getRoot to a parent.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.brabevel.core.R;
import com.brabevel.core.map.views.poi.PoiDetailsCarouselView;

/**
 * Binding for search. The search sheet: search bar, building filters, categories, results and the category POI carousel.
 */
public final class SearchBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the root to it; getRoot widens it back to View
   * for callers.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout searchContainer;

  /**
   * Plain View, so bind accepts any view class under this id, and callers needing more than View
   * methods must cast it themselves.
   */
  @NonNull
  public final View dragHandle;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final LinearLayout searchBarLayout;

  @NonNull
  public final ImageView collapseIcon;

  @NonNull
  public final EditText searchViewEt;

  @NonNull
  public final EditText searchInput;

  /**
   * Like dragHandle, a plain View whose concrete class bind never checks.
   */
  @NonNull
  public final View searchLoader;

  @NonNull
  public final ImageView searchViewRightImg;

  /**
   * A HorizontalScrollView can host only one direct child, which the layout decides; bind only
   * checks that a view with this id exists below the root.
   */
  @NonNull
  public final HorizontalScrollView searchFiltersHorizontalScrollView;

  @NonNull
  public final LinearLayout searchFiltersLayout;

  @NonNull
  public final LinearLayout searchContent;

  /**
   * A RecyclerView shows nothing until a caller sets an adapter and a layout manager on it, and
   * bind sets neither.
   */
  @NonNull
  public final RecyclerView categoriesGrid;

  @NonNull
  public final LinearLayout searchListParent;

  @NonNull
  public final View collapsePoiGroup;

  /**
   * Lists nothing until a caller sets an ExpandableListAdapter on it, since bind sets none.
   */
  @NonNull
  public final ExpandableListView searchList;

  @NonNull
  public final ExpandableListView resultsList;

  @NonNull
  public final TextView emptyMessage;

  /**
   * A custom view from the map module; if the layout declares another class under this id, the
   * unchecked generic result of findChildViewById fails with ClassCastException at its assignment
   * in bind.
   */
  @NonNull
  public final PoiDetailsCarouselView poiDetailsCarousel;

  /**
   * Private, so bind is the only path that creates an instance, and it passes only views it has
   * already checked for null, in the same order as these parameters.
   */
  private SearchBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout searchContainer, @NonNull View dragHandle, @NonNull LinearLayout searchLayout, @NonNull LinearLayout searchBarLayout, @NonNull ImageView collapseIcon, @NonNull EditText searchViewEt, @NonNull EditText searchInput, @NonNull View searchLoader, @NonNull ImageView searchViewRightImg, @NonNull HorizontalScrollView searchFiltersHorizontalScrollView, @NonNull LinearLayout searchFiltersLayout, @NonNull LinearLayout searchContent, @NonNull RecyclerView categoriesGrid, @NonNull LinearLayout searchListParent, @NonNull View collapsePoiGroup, @NonNull ExpandableListView searchList, @NonNull ExpandableListView resultsList, @NonNull TextView emptyMessage, @NonNull PoiDetailsCarouselView poiDetailsCarousel) {
    this.rootView = rootView;
    this.searchContainer = searchContainer;
    this.dragHandle = dragHandle;
    this.searchLayout = searchLayout;
    this.searchBarLayout = searchBarLayout;
    this.collapseIcon = collapseIcon;
    this.searchViewEt = searchViewEt;
    this.searchInput = searchInput;
    this.searchLoader = searchLoader;
    this.searchViewRightImg = searchViewRightImg;
    this.searchFiltersHorizontalScrollView = searchFiltersHorizontalScrollView;
    this.searchFiltersLayout = searchFiltersLayout;
    this.searchContent = searchContent;
    this.categoriesGrid = categoriesGrid;
    this.searchListParent = searchListParent;
    this.collapsePoiGroup = collapsePoiGroup;
    this.searchList = searchList;
    this.resultsList = resultsList;
    this.emptyMessage = emptyMessage;
    this.poiDetailsCarousel = poiDetailsCarousel;
  }

  /**
   * Returns the CoordinatorLayout widened to View, the same instance on every call.
   */
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; the caller adds getRoot() itself.
   */
  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    // With attachToRoot false, inflate returns the new root itself; with true it would return
    // parent, and bind would then search and cast the wrong view.
    return bind(inflater.inflate(R.layout.search, parent, false));
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // id holds the id currently being looked up, so each failure message names exactly the view
    // that was missing.
    int id;
    // Lookups run in the order below and stop at the first miss, so a layout missing several views
    // reports only the earliest one; for this first lookup the message reads "Missing required
    // view with ID: <package>:id/searchContainer".
    id = R.id.searchContainer;
    // findChildViewById searches the descendants of rootView, not rootView itself, so the root's
    // own id never satisfies a lookup.
    LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
    if (searchContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.dragHandle;
    View dragHandle = ViewBindings.findChildViewById(rootView, id);
    if (dragHandle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchLayout;
    LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
    if (searchLayout == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchBarLayout;
    LinearLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
    if (searchBarLayout == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.collapseIcon;
    ImageView collapseIcon = ViewBindings.findChildViewById(rootView, id);
    if (collapseIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchViewEt;
    EditText searchViewEt = ViewBindings.findChildViewById(rootView, id);
    if (searchViewEt == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchViewEt;
    EditText searchInput = ViewBindings.findChildViewById(rootView, id);
    if (searchInput == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchLoader;
    View searchLoader = ViewBindings.findChildViewById(rootView, id);
    if (searchLoader == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchViewRightImg;
    ImageView searchViewRightImg = ViewBindings.findChildViewById(rootView, id);
    if (searchViewRightImg == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchFiltersHorizontalScrollView;
    HorizontalScrollView searchFiltersHorizontalScrollView = ViewBindings.findChildViewById(rootView, id);
    if (searchFiltersHorizontalScrollView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchFiltersLayout;
    LinearLayout searchFiltersLayout = ViewBindings.findChildViewById(rootView, id);
    if (searchFiltersLayout == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchContent;
    LinearLayout searchContent = ViewBindings.findChildViewById(rootView, id);
    if (searchContent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.categoriesGrid;
    RecyclerView categoriesGrid = ViewBindings.findChildViewById(rootView, id);
    if (categoriesGrid == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchListParent;
    LinearLayout searchListParent = ViewBindings.findChildViewById(rootView, id);
    if (searchListParent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.collapsePoiGroup;
    View collapsePoiGroup = ViewBindings.findChildViewById(rootView, id);
    if (collapsePoiGroup == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchList;
    ExpandableListView searchList = ViewBindings.findChildViewById(rootView, id);
    if (searchList == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.searchList;
    ExpandableListView resultsList = ViewBindings.findChildViewById(rootView, id);
    if (resultsList == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.emptyMessage;
    TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
    if (emptyMessage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.poiDetailsCarousel;
    PoiDetailsCarouselView poiDetailsCarousel = ViewBindings.findChildViewById(rootView, id);
    if (poiDetailsCarousel == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The cast comes after every child check, so a root that is not a CoordinatorLayout fails here
    // with ClassCastException even when all children were found.
    return new SearchBinding((CoordinatorLayout) rootView, searchContainer, dragHandle, searchLayout, searchBarLayout, collapseIcon, searchViewEt, searchInput, searchLoader, searchViewRightImg, searchFiltersHorizontalScrollView, searchFiltersLayout, searchContent, categoriesGrid, searchListParent, collapsePoiGroup, searchList, resultsList, emptyMessage, poiDetailsCarousel);
  }
}
