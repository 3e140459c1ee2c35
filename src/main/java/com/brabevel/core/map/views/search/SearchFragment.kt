/*
 * Drives the map widget's search bottom sheet. The sheet holds a search box with delayed POI text
 * search, an optional quick-access category grid, building filter chips, and a carousel of POIs
 * for a chosen category. The current layout is the last entry of layoutStateStack.
 * onSearchEventLayoutStateChange applies the view visibility, layout params and bottom-sheet
 * behaviour for a state, while the bottom-sheet callbacks push, pop or reset stack entries. Text
 * searches run on a PointrExecutor and post results through two LiveData values, which
 * onViewCreated observes to fill the expandable list or show an empty message. Site, building and
 * POI-data events re-run the search, and view-bound work is deferred through pendingTasks and
 * View.post.
 */
package com.brabevel.core.map.views.search

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.ItemFacilityBinding
import com.brabevel.QuickAccessItem
import com.brabevel.SearchBinding
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.addTextWatcher
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.search.BuildingFilterViewModel
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.poi.PoiDetailsCarouselView
import com.brabevel.core.map.views.search.adapters.CategoriesListAdapter
import com.brabevel.core.map.views.search.adapters.ExpandableSearchListAdapter
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.poi.models.PoiGroup
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import com.brabevel.core.util.internal.advertise
import com.brabevel.core.util.internal.orElse

import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger

class SearchFragment: PTRFragment(), BottomSheetView {

    /**
     * collapse and hide check ::bottomSheet.isInitialized before touching it.
     */
    override lateinit var bottomSheet: BottomSheet
    /**
     * Every use goes through get(), so after the widget is collected or the reference is cleared
     * in onDestroyView, widget calls are simply skipped.
     */
    var ptrMapWidget: WeakReference<PTRMapWidgetFragment>? = null
    /**
     * Search-state, category and POI-selection advertisements go out through this. It is also
     * handed to the carousel in onViewCreated.
     */
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    /**
     * Set when the search field gains focus, or when the search icon is tapped while the sheet is
     * not expanded. onBottomSheetStateChanged reads it to decide whether a collapse should reset
     * the search field.
     */
    private var searchFocused: Boolean = false
    /**
     * Reset to false after every layout state change and by clearSearchLayoutStack.
     */
    internal var isTakeMeThereTapped: Boolean = false
    /**
     * Set by applyCategoryPeek. onAnimationUpdate checks it so that the carousel peek is posted
     * only until it has been applied.
     */
    private var peekHeightApplied: Boolean = false
    /**
     * Stays false until refreshCategoryGrid has run once. refreshWhenReady builds the grid first
     * while it is false.
     */
    private var categoriesReady: Boolean = false
    /**
     * Set by hide() and cleared by show() and expand(). While it is true, collapse() keeps the
     * Categories entry in the layout stack, and expand() re-shows the view.
     */
    private var hiddenByUser: Boolean = false
    /**
     * Slide offset from the previous onBottomSheetSlide call. A smaller new offset means the sheet
     * is moving down.
     */
    private var lastSlideOffset: Float = 0f
    private var shouldApplyMarginOnBottomSheetSlide: Boolean = false

    /**
     * Site whose POIs are searched. setSite clears searchBuilding whenever this changes.
     */
    internal var searchSite: Site? = null
    /**
     * A null value means the search covers the whole searchSite. Otherwise it is limited to this
     * building by the filter chips.
     */
    internal var searchBuilding: Building? = null
    /**
     * Building used to scope category POIs. Assigning a non-null building also switches the search
     * to that building's site through setSite, which re-runs the search.
     */
    internal var categoryBuilding: Building? = null
        set(value) {
            field = value
            if (value != null) {
                setSite(value.site!!)
            }
        }
    /**
     * Created in onViewCreated. showData, the scroll listener and the collapse-all button all read
     * its items.
     */
    internal lateinit var searchAdapter: ExpandableSearchListAdapter
    /**
     * The category POI load currently in flight. It is cancelled when another category is clicked,
     * when the carousel is closed, or when the view is destroyed, and it is also passed to the
     * carousel with the loaded models.
     */
    private var categoryTask: FutureTask<Unit>? = null

    /**
     * Cleared by setSite when the site changes.
     */
    internal var forceSearchPending: Boolean = false
    /**
     * Non-null from onCreateView until onDestroyView. Posted and background callbacks read it
     * through the nullable searchBinding so they do nothing once the view is gone.
     */
    private var _searchBinding: SearchBinding? = null
    internal val searchBinding: SearchBinding?
        get() = _searchBinding

    /**
     * Incremented at the start of each search run. The result loop compares its own id against
     * this to stop work for a superseded query.
     */
    private val searchSequence = AtomicInteger(0)
    private val pendingTasks = PendingTasksHandler()


    /**
     * The last element is the current state, and Base always sits at the bottom. Example: tapping
     * a category turns [Base] into [Base, CategoryPois], and closing the carousel pops back to
     * [Base].
     */
    private val layoutStateStack = arrayListOf(PTRSearchLayoutState.Base)

    /**
     * Rebuilds the category grid whenever the configuration changes, since quick access may have
     * been switched on or off.
     */
    private val configListener = object : ConfigurationManager.Listener {
        override fun onConfigurationUpdate() {
            refreshCategoryGrid()
        }
    }

    /**
     * Re-runs the current query when new POI data has been processed for the site being searched.
     * Events for other sites, for other data types, or without new data are ignored.
     */
    private val dataListener = object : DataManager.Listener {
        override fun onDataManagerEndProcessingDataForSite(site: Site,
                                                           type: DataType?,
                                                           isFullReload: Boolean,
                                                           hasNewData: Boolean,
                                                           listOfErrors: List<ErrorMessage>?) {
            if (site != searchSite) return
            if (type != DataType.Poi) return
            if (!hasNewData) return
            // Forced, because the text is unchanged and an unforced call would return early.
            searchForText(searchText, forceSearch = true)
        }
    }

    /**
     * Runs both the delayed text searches and the category POI loads off the main thread.
     */
    private val executor = PointrExecutor("SearchFragment")

    /**
     * The trimmed query of the last search that actually started. It is written inside the delayed
     * job, not on each keystroke.
     */
    private var searchText: String = ""
    /**
     * Posted from the background search and observed in onViewCreated, where showData fills the
     * list.
     */
    private val searchResults: MutableLiveData<List<SearchItemViewModel>> = MutableLiveData()
    /**
     * A string resource id for the empty-state text, or 0 when there are results to show the list
     * instead.
     */
    private val emptyMessage: MutableLiveData<Int> = MutableLiveData()

    val layoutState: PTRSearchLayoutState get() = layoutStateStack.last()

    // The bottom margin of the map widget follows the sheet only while the search sheet is in these states
    private val shouldSetBottomMargin: Boolean
        get() = layoutState == PTRSearchLayoutState.Base ||
                layoutState == PTRSearchLayoutState.Search ||
                layoutState == PTRSearchLayoutState.Categories

    /**
     * Inflates the layout and keeps the binding until onDestroyView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return SearchBinding.inflate(inflater, container)
            .also { _searchBinding = it }
            .root
    }

    /**
     * Unregisters the listeners, drops the observers and cancels background and pending work
     * before nulling the binding. Callbacks that still arrive then find searchBinding null.
     */
    override fun onDestroyView() {
        Plog.v("--> SearchFragment destroy view")
        Pointr.getPointr()?.configurationManager?.removeListener(configListener)
        Pointr.getPointr()?.dataManager?.removeListener(dataListener)
        searchResults.removeObservers(viewLifecycleOwner)
        emptyMessage.removeObservers(viewLifecycleOwner)
        ptrMapWidget?.clear()
        ptrMapWidget = null
        categoryTask?.cancel(true)
        executor.cancelJobs()
        pendingTasks.cancelOperations()
        _searchBinding = null
        super.onDestroyView()
    }

    /**
     * Registers the manager listeners, themes the views and wires all click, focus, text and
     * scroll handlers. It then sets up the bottom sheet and only afterwards runs pendingTasks'
     * pending operations, once the adapter and sheet exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Pointr.getPointr()?.configurationManager?.addListener(configListener)
        Pointr.getPointr()?.dataManager?.addListener(dataListener)
        searchBinding?.run {
            val theme = PTRMapWidgetFragment.theme
            searchContainer.backgroundTintList = ColorStateList.valueOf(theme.backgroundColor.v1000)
            dragHandle.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v200)
            searchViewEt.setHintTextColor(theme.foregroundColor.v500)
            searchViewEt.setTextColor(theme.foregroundColor.v700)
            val searchEditTextBorder = GradientDrawable()
            searchEditTextBorder.setColor(theme.backgroundColor.v1000)
            searchEditTextBorder.setStroke(Utils.dpToPx(1), theme.backgroundColor.v900)
            searchEditTextBorder.cornerRadius = Utils.dpToPx(8).toFloat()

            searchViewEt.background = searchEditTextBorder
            dragHandle.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v200)
            searchLoader.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)

            collapseIcon.imageTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
            searchViewRightImg.imageTintList = ColorStateList.valueOf(theme.foregroundColor.v500)

            // Only gaining focus switches to the Search state. Losing focus is ignored here.
            searchViewEt.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus.not()) {
                    return@setOnFocusChangeListener
                }
                onSearchFocusChange()
            }
            setUpSearchEditText()
            searchViewRightImg.setOnClickListener(onClearSearchClicked(this))
            poiDetailsCarousel.setListener(object : PoiDetailsCarouselView.CategoryPoisListener {
                override fun onCategoryPoisClosed() {
                    categoryTask?.cancel(true)
                    ptrMapWidget?.get()?.mapFragment?.unhighlightAllPois()
                    scheduleLayoutReset()
                }
            })
            poiDetailsCarousel.setAdvertiser(advertiser)
            val verticalLinearLayoutManager = LinearLayoutManager(context)
            // The adapter must exist before the observers below call showData or the scroll
            // listener reads its items.
            searchAdapter = ExpandableSearchListAdapter(SearchItemEventListener(this, this@SearchFragment))
            searchList.setAdapter(searchAdapter)
            setProperVisibilityForOverlayCollapseView()
            collapsePoiGroup.setOnClickListener(onCollapsePoiGroupClicked(this))
            searchResults.observe(viewLifecycleOwner) { items ->
                showData(items)
            }
            // Example: a value of 0 shows the result list and hides the message. Any other
            // resource id hides the list and lets SearchEmptyMessageHandler show that message.
            this@SearchFragment.emptyMessage.observe(viewLifecycleOwner) { message ->
                searchList.setViewVisible(message == 0)
                emptyMessage.setViewVisible(message != 0)
                SearchEmptyMessageHandler(this, this@SearchFragment)(message)
            }
            collapseIcon.setOnClickListener(onBackClicked())
            initBottomSheet(view, false, 0)
            pendingTasks.runPendingOperations()
        }
    }

    /**
     * Goes through pendingTasks and a post on the search bar. It sets the view to GONE, drops the
     * peek to 0, releases the map's bottom margin and collapses the sheet. hiddenByUser is set
     * before collapse() so the Categories stack entry survives.
     */
    fun hide() {
        pendingTasks.handle {
            searchBinding?.searchBarLayout?.post {
                view?.visibility = View.GONE
                hiddenByUser = true
                if (::bottomSheet.isInitialized) {
                    animatePeekHeight(0)
                }
                ptrMapWidget?.get()?.setBottomMargin(0)
                collapse()
            }
        }
    }

    /**
     * Resets the stack to [Base] and applies that layout, which also re-shows and collapses the
     * sheet.
     */
    internal fun clearSearchLayoutStack() {
        isTakeMeThereTapped = false
        layoutStateStack.clear()
        layoutStateStack.add(PTRSearchLayoutState.Base)
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Once a sheet animation finishes and the view is visible, the map widget's bottom margin
     * follows the peek height in Base, Search and Categories. In any other state the margin is 0.
     */
    override fun onAnimationEnd(defaultPeekHeight: Int) {
        pendingTasks.handle {
            searchBinding?.searchBarLayout?.post {
                if (view?.visibility == View.VISIBLE) {
                    if (shouldSetBottomMargin) {
                        ptrMapWidget?.get()?.setBottomMargin(defaultPeekHeight)
                    } else {
                        ptrMapWidget?.get()?.setBottomMargin(0)
                    }
                }
            }
        }
    }

    /**
     * In CategoryPois, the first time the sheet's top reaches its peek position, the
     * carousel-based peek is posted so that it uses the carousel's measured height.
     */
    override fun onAnimationUpdate(top: Int, peek: Int) {
        super.onAnimationUpdate(top, peek)

        if (layoutState != PTRSearchLayoutState.CategoryPois) return
        if (top != peek) return
        if (peekHeightApplied) return

        searchBinding?.poiDetailsCarousel?.post { applyCategoryPeek() }
    }

    override fun onBottomSheetSlide(bottomSheetView: View, slideOffset: Float) {
        // A fully collapsed sheet (offset 0) in Search state falls back to Base, but only while
        // the view is visible.
        if (slideOffset == 0f && layoutState == PTRSearchLayoutState.Search) {
            if (view?.isVisible == true) {
                onSearchEventLayoutStateChange(PTRSearchLayoutState.Base)
            }
        }
        // Worked example with density 2, a 120px search bar and 100px grid items: the first item
        // counts as 150px, so the header is 270px and the collapsed height is 278px. The threshold
        // is then 40 + 278 = 318px of visible content. Only the stack is reset here; no layout is
        // re-applied.
        if (searchBinding?.categoriesGrid?.isVisible == true && lastSlideOffset > slideOffset) {
            // A missing binding falls back to a density of 1.
            val density = searchBinding?.root?.resources?.displayMetrics?.density ?: 1.0f
            val firstItemHeight = searchBinding?.categoriesGrid?.findViewHolderForAdapterPosition(0)
                ?.itemView?.height?.times(1.5)?.toInt() ?: 0
            val headerHeight = searchBinding?.searchBarLayout?.let { it.measuredHeight + firstItemHeight } ?: 0
            val collapsedHeight = headerHeight + (4 * density).toInt()
            val visibleRect = Rect()
            searchBinding?.searchContent?.getGlobalVisibleRect(visibleRect)
            // Drop back to the base state once the sheet is dragged below the categories' collapsed height
            if (20 * density + collapsedHeight > visibleRect.bottom - visibleRect.top) {
                val isSearchListHidden = searchBinding?.searchListParent?.isVisible == false
                if (isSearchListHidden && layoutState != PTRSearchLayoutState.Search) {
                    layoutStateStack.clear()
                    layoutStateStack.add(PTRSearchLayoutState.Base)
                }
            }
        }
        lastSlideOffset = slideOffset
    }

    /**
     * Ignored entirely while the category carousel is shown. On expansion with the category grid
     * visible and the carousel hidden, it logs an analytics event, pushes Categories once,
     * advertises the new state and closes an open level selector. A collapse goes through
     * collapse().
     */
    override fun onBottomSheetStateChanged(expanded: Boolean) {
        pendingTasks.handle {
            if (layoutState == PTRSearchLayoutState.CategoryPois) return@handle
            var shouldShowCollapseIcon = false
            if (expanded) {
                if (searchBinding?.categoriesGrid?.isVisible == true) {
                    if (searchBinding?.poiDetailsCarousel?.isVisible == false) {
                        pointr?.analyticsManager?.addQuickAccessEvent(QuickAccessItem.Expanded, "", 0)
                        if (!layoutStateStack.contains(PTRSearchLayoutState.Categories)) {
                            layoutStateStack.add(PTRSearchLayoutState.Categories)
                        }
                        onSearchStateChanged()
                        ptrMapWidget?.get()?.mapWidgetBinding?.let {
                            if (it.levelSelectorView.isLevelSelectorViewExpanded) {
                                it.levelSelectorView.collapseSelections()
                            }
                        }
                    }
                }
                // Outside Categories the search is refreshed. The call is unforced, so an
                // unchanged query returns early.
                if (layoutState != PTRSearchLayoutState.Categories) {
                    searchForText(searchText)
                }
            } else {
                collapse()
            }
            if (searchBinding != null) {
                // A collapse clears focus and the keyboard unless the user is in the Search state
                // with the field focused.
                if (!expanded && (!searchFocused || layoutState != PTRSearchLayoutState.Search)) {
                    resetSearchState()
                }
                // The collapse arrow appears only on an expanded sheet showing the result list
                // without the grid.
                if (expanded) {
                    if (searchBinding?.searchListParent?.isVisible == true) {
                        if (searchBinding?.categoriesGrid?.isVisible != true) {
                            shouldShowCollapseIcon = true
                        }
                    }
                }
                showCollapseIcon(shouldShowCollapseIcon)
                shouldApplyMarginOnBottomSheetSlide = true
            }
        }
    }

    /**
     * Re-shows the view after hide(). In CategoryPois the peek is set to the carousel's height.
     * Otherwise refreshWhenReady sets it from the category grid, building the grid first if
     * needed.
     */
    fun show() {
        pendingTasks.handle {
            searchBinding?.root?.post {
                // The binding may have been released by the time the post runs.
                val sb = searchBinding ?: return@post
                hiddenByUser = false
                view?.visibility = View.VISIBLE

                if (layoutState == PTRSearchLayoutState.CategoryPois) {
                    animatePeekHeight(sb.poiDetailsCarousel.measuredHeight)
                } else {
                    refreshWhenReady()
                }
            }
        }
    }

    /**
     * Posted so the chips are rebuilt on the main thread after setSite, which a background thread
     * can reach through categoryBuilding.
     */
    private fun scheduleBuildingFiltersRefresh() {
        searchBinding?.let { binding ->
            binding.root.post { populateBuildingFilters(binding) }
        }
    }

    /**
     * A level without a building is ignored. Otherwise the categoryBuilding setter also switches
     * the search to that building's site.
     */
    fun handleLevelChange(level: Level) {
        val building = level.building ?: return
        categoryBuilding = building
    }

    /**
     * Builds one chip per building of the site plus a leading, preselected "All" chip with a null
     * id. Example: a site with two buildings gives three chips, [All, A, B]. Each chip's tag holds
     * its model, which updateBuildingFilters and the click handler share.
     */
    private fun populateBuildingFilters(binding: SearchBinding) {
        binding.searchFiltersLayout.removeAllViews()
        val models = searchSite?.buildings?.map {
            BuildingFilterViewModel(it.internalIdentifier, it.displayableTitle, true, false)
        } ?: listOf()
        val buildingsModels = models.toMutableList()
        buildingsModels.add(0, BuildingFilterViewModel(null, getString(com.brabevel.core.R.string.all), true, true))
        buildingsModels.forEach { model ->
            val facilityCard = ItemFacilityBinding.inflate(LayoutInflater.from(context))
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(54))
            params.marginEnd = Utils.dpToPx(8)
            binding.searchFiltersLayout.addView(facilityCard.root, params)
            facilityCard.root.tag = model
            facilityCard.root.setOnClickListener { view -> onBuildingFilterClicked(buildingsModels, model, view) }
        }
        // There is always at least the "All" chip, so a last child exists. Its end margin is
        // zeroed so the row does not end in spacing.
        binding.searchFiltersLayout.getChildAt(binding.searchFiltersLayout.childCount - 1).layoutParams.apply {
            this as ViewGroup.MarginLayoutParams
            marginEnd = 0
        }
        updateBuildingFilters()
    }

    /**
     * Restyles every chip from the isSelected flag of the model in its tag. Selected chips use the
     * theme colour with light text, and the others use the background colour with dark text.
     * Children without a tag are skipped.
     */
    private fun updateBuildingFilters() {
        val binding = searchBinding ?: run {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        for (index in 0 until binding.searchFiltersLayout.childCount) {
            val child = binding.searchFiltersLayout.getChildAt(index)
            if (child == null || child.tag == null) continue
            val model = child.tag as BuildingFilterViewModel
            val facilityName = child.findViewById<TextView>(com.brabevel.core.R.id.textViewFacilityName)
            facilityName.text = model.name
            child.setBackgroundResource(com.brabevel.core.R.drawable.bg_blue_framed)
            val theme = PTRMapWidgetFragment.theme
            if (model.isSelected) {
                child.backgroundTintList = ColorStateList.valueOf(theme.themeColor.baseColor)
                facilityName.setTextColor(theme.backgroundColor.v1000)
            } else {
                child.backgroundTintList = ColorStateList.valueOf(theme.backgroundColor.v1000)
                facilityName.setTextColor(theme.foregroundColor.v700)
            }
        }
    }

    /**
     * Marks only the clicked model as selected. The models are the same objects stored in the chip
     * tags, so the restyle reflects the change before the search filter is applied.
     */
    private fun onBuildingFilterClicked(
        buildingsModels: List<BuildingFilterViewModel>,
        buildingFilterModel: BuildingFilterViewModel,
        view: View
    ) {
        buildingsModels.forEach { it.isSelected = it == buildingFilterModel }
        updateBuildingFilters()
        setBuildingIdFilter(buildingFilterModel.id)
    }

    /**
     * A null id comes from the "All" chip and makes searchBuilding null, which means a site-wide
     * search. Example: tapping "All" while searchBuilding is already null matches null == null and
     * returns without searching. Nothing changes when no site manager is available.
     */
    private fun setBuildingIdFilter(buildingInternalIdentifier: Int?) {
        val siteManager = Pointr.getPointr()?.siteManager ?: return
        if (searchBuilding?.internalIdentifier == buildingInternalIdentifier) return // same building
        searchBuilding = buildingInternalIdentifier?.toInt()?.let { siteManager.getBuilding(it) }.orElse { null }
        // Forced, because only the scope changed while the query text stayed the same.
        searchForText(searchText, forceSearch = true)
    }

    /**
     * Posted to the grid. With quick access enabled it installs a four-column grid of the POI
     * manager's categories. Otherwise it shows the result list at full height, plus the filter row
     * when the site has more than one building. Either way it marks categories ready and calls
     * refreshWhenReady, which now takes the peek branch instead of coming back here.
     */
    private fun refreshCategoryGrid() {
        searchBinding?.categoriesGrid?.post {
            val shouldRefreshCategories = ptrMapWidget?.get()?.widgetConfig?.isQuickAccessEnabled() == true

            if (shouldRefreshCategories) {
                val categories = pointr?.poiManager?.categories
                categories?.let {
                    val categoriesListAdapter = CategoriesListAdapter(it, categoryListAdapterListener())
                    searchBinding?.categoriesGrid?.adapter = categoriesListAdapter
                    searchBinding?.categoriesGrid?.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
                }
            } else {
                searchBinding?.categoriesGrid?.visibility = View.GONE
                searchBinding?.searchListParent?.visibility = View.VISIBLE
                val numberOfBuildingsForSite = searchSite?.buildings?.size ?: 0
                if (numberOfBuildingsForSite > 1)
                    searchBinding?.searchFiltersHorizontalScrollView?.setViewVisible(true)
                val params = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                view?.let {
                    it.layoutParams = params
                    applyBottomSheetBehavior(it, false, 0, null)
                }
            }

            categoriesReady = true
            refreshWhenReady()
        }
    }

    /**
     * On the first call this builds the grid, which calls back in. Once the grid is ready, it
     * posts the peek animation to the grid so the first item has been laid out.
     */
    private fun refreshWhenReady() {
        if (!categoriesReady) {
            refreshCategoryGrid()
            return
        }
        searchBinding?.let { binding ->
            binding.categoriesGrid.post { animatePeekFromItem(binding) }
        }
    }

    /**
     * The flag is set before animating so later onAnimationUpdate calls do not post this again.
     */
    private fun applyCategoryPeek() {
        peekHeightApplied = true
        animatePeekHeight(searchBinding?.poiDetailsCarousel?.measuredHeight!!)
    }

    /**
     * Shows only the search bar and the category grid, hides the keyboard, the result list, the
     * carousel and the filters, and makes the sheet wrap its content.
     */
    private fun showQuickAccessLayout() {
        hideKeyboard()
        searchBinding?.run {
            searchViewEt.clearFocus()
            collapseIcon.setViewVisible(false)
            poiDetailsCarousel.visibility = View.GONE
            searchListParent.visibility = View.GONE
            searchFiltersHorizontalScrollView.setViewVisible(false)
            categoriesGrid.visibility = View.VISIBLE
            searchBarLayout.visibility = View.VISIBLE
            categoriesGrid.isNestedScrollingEnabled = true
        }
        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view?.layoutParams = params
        view?.let {
            applyBottomSheetBehavior(it, false, 0, null)
        }
    }

    /**
     * Applies the view setup for a layout state. Each branch sets the sheet's layout params and
     * re-applies the bottom-sheet behaviour. Base shrinks the stack to [Base]. Search and
     * Categories expand the sheet. CategoryPois leaves only the carousel visible. Any other state
     * just makes the view visible.
     */
    private fun onSearchEventLayoutStateChange(state: PTRSearchLayoutState) {
        view?.visibility = View.VISIBLE
        when (state) {
            PTRSearchLayoutState.Base -> {
                // Clearing and re-adding leaves exactly [Base], whatever was stacked before.
                layoutStateStack.clear()
                val params = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                view?.layoutParams = params

                view?.let {
                    applyBottomSheetBehavior(it, false, 0, null)
                }
                searchBinding?.dragHandle?.visibility = View.VISIBLE
                layoutStateStack.add(PTRSearchLayoutState.Base)
                val isQuickAccessEnabled = ptrMapWidget?.get()?.widgetConfig?.isQuickAccessEnabled() ?: false
                if (isQuickAccessEnabled) {
                    showQuickAccessLayout()
                }
                show()
                collapse()
            }
            PTRSearchLayoutState.Search -> {
                ptrMapWidget?.get()?.mapWidgetBinding?.let {
                    if (it.levelSelectorView.isLevelSelectorViewExpanded) {
                        it.levelSelectorView.collapseSelections()
                    }
                }
                // Search fills the parent so the result list can use the whole height.
                val params = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                view?.layoutParams = params
                view?.let {
                    applyBottomSheetBehavior(it, false, 0, null)
                }
                prepareSearchLayout()
                show()
                expand()
                searchBinding?.searchViewEt?.let {
                    showKeyboard(it)
                }
                searchBinding?.categoriesGrid?.isNestedScrollingEnabled = false
                searchBinding?.searchList?.isNestedScrollingEnabled = true
            }
            PTRSearchLayoutState.Categories -> {
                // Categories replaces any Search entry, so going back from the grid never returns
                // to the text search.
                layoutStateStack.remove(PTRSearchLayoutState.Search)
                showQuickAccessLayout()
                hideKeyboard()
                ptrMapWidget?.get()?.mapWidgetBinding?.let {
                    if (it.levelSelectorView.isLevelSelectorViewExpanded) {
                        it.levelSelectorView.collapseSelections()
                    }
                }
                searchBinding?.searchViewEt?.clearFocus()
                searchBinding?.dragHandle?.visibility = View.VISIBLE
                searchBinding?.categoriesGrid?.isNestedScrollingEnabled = true
                searchBinding?.poiDetailsCarousel?.binding?.carouselRecyclerView?.isNestedScrollingEnabled = false
                searchBinding?.searchList?.isNestedScrollingEnabled = false
                refreshWhenReady()
                // This calls the base expand rather than this class's override, which would run
                // prepareSearchLayout and hide the grid that was just shown.
                super.expand()
            }
            PTRSearchLayoutState.CategoryPois -> {
                ptrMapWidget?.get()?.mapWidgetBinding?.let {
                    if (it.levelSelectorView.isLevelSelectorViewExpanded) {
                        it.levelSelectorView.collapseSelections()
                    }
                }
                val params = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                view?.layoutParams = params

                view?.let {
                    // The carousel branch gets a 250dp value and the carousel view when the sheet
                    // behaviour is re-applied, unlike the other states.
                    applyBottomSheetBehavior(it, false, Utils.dpToPx(250), searchBinding?.poiDetailsCarousel)
                }

                searchBinding?.categoriesGrid?.visibility = View.GONE
                searchBinding?.searchListParent?.visibility = View.GONE
                searchBinding?.searchBarLayout?.visibility = View.GONE
                searchBinding?.searchFiltersHorizontalScrollView?.visibility = View.GONE
                searchBinding?.dragHandle?.visibility = View.GONE
                searchBinding?.poiDetailsCarousel?.visibility = View.VISIBLE

                // Drops any Search entry so closing the carousel pops back to the state beneath
                // it.
                layoutStateStack.remove(PTRSearchLayoutState.Search)

                searchBinding?.poiDetailsCarousel?.checkAndAdvertiseLastSelectedItem()

                bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheet.behavior.isHideable = false
                // The delay lets the carousel lay out, so peekApplied reads its measured height.
                searchBinding?.poiDetailsCarousel?.postDelayed({ peekApplied() }, 200)
            }
            else -> Unit
        }
        isTakeMeThereTapped = false
    }

    /**
     * Re-applies whatever state is on top of the stack.
     */
    internal fun redirectToLastActiveState() {
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Advertises the current state and swaps the category grid for the result list. The building
     * filter row is shown only when the site has more than one building.
     */
    private fun prepareSearchLayout() {
        onSearchStateChanged()
        searchBinding?.categoriesGrid?.visibility = View.GONE
        searchBinding?.searchListParent?.visibility = View.VISIBLE

        val numberOfBuildingsForSite = searchSite?.buildings?.size ?: 0
        if (numberOfBuildingsForSite > 1)
            searchBinding?.searchFiltersHorizontalScrollView?.setViewVisible(true)
    }

    /**
     * A new site clears the building filter and forces a search, because the query text alone has
     * not changed. For the same site the search is unforced, so it returns early when the text is
     * unchanged. Example: calling this twice with the same site runs at most one search. The
     * filter chips are rebuilt in both cases.
     */
    internal fun setSite(currentSite: Site) {
        if (searchSite != currentSite) {
            searchBuilding = null
        }

        val forceSearch = searchSite == currentSite
        searchSite = currentSite
        if (forceSearch) {
            Plog.v("No need to force search")
            searchForText(searchText, forceSearch = false)
        } else {
            forceSearchPending = false
            searchForText(searchText, forceSearch = true)
        }
        scheduleBuildingFiltersRefresh()
    }

    /**
     * Collapses every group in the result list and hides the button until the scroll listener sees
     * an expanded group again.
     */
    private fun onCollapsePoiGroupClicked(binding: SearchBinding) = View.OnClickListener {
        (0 until searchAdapter.items.count()).forEach { binding.searchList.collapseGroup(it) }
        binding.collapsePoiGroup.setViewVisible(false)
    }

    /**
     * The back arrow always returns to Base, which clears the whole stack.
     */
    private fun onBackClicked() = View.OnClickListener {
        onSearchEventLayoutStateChange(PTRSearchLayoutState.Base)
    }

    /**
     * Every text change updates the right-hand icon and passes the raw text to searchForText,
     * which trims it and delays the search.
     */
    private fun setUpSearchEditText() {
        searchBinding?.searchViewEt?.addTextWatcher { searchTerm ->
            updateSearchViewRightImg()
            searchForText(searchTerm.toString())
        }
    }

    /**
     * The collapse-all button is visible exactly while at least one result group is expanded. This
     * is re-checked on every scroll callback.
     */
    private fun setProperVisibilityForOverlayCollapseView() {
        searchBinding?.searchList?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) = Unit

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val searchList = searchBinding?.searchList ?: return
                val hasExpandedGroup = (0 until searchAdapter.items.size).any { searchList.isGroupExpanded(it) }
                searchBinding?.collapsePoiGroup?.setViewVisible(hasExpandedGroup)
            }
        })
    }

    /**
     * Whitespace-only text counts as blank, so it keeps the search icon rather than the clear
     * icon.
     */
    private fun updateSearchViewRightImg() {
        searchBinding?.run {
            if (searchViewEt.text?.isBlank() == true) {
                searchViewRightImg.setImageResource(com.brabevel.core.R.drawable.ic_search)
                searchViewRightImg.contentDescription = getString(com.brabevel.core.R.string.search_icon)
            } else {
                searchViewRightImg.setImageResource(com.brabevel.core.R.drawable.ic_clear_text)
                searchViewRightImg.contentDescription = getString(com.brabevel.core.R.string.search_clear_text)
            }
        }
    }

    private fun resetSearchState() {
        hideKeyboard()
        searchBinding?.searchViewEt?.clearFocus()
        searchBinding?.collapseIcon?.setViewVisible(false)
    }

    private fun showCollapseIcon(show: Boolean) {
        searchBinding?.collapseIcon?.setViewVisible(show)
    }

    /**
     * Replaces the adapter contents, leaving them empty for a null or empty list. The collapse-all
     * button is hidden because the groups are rebuilt.
     */
    internal fun showData(list: List<SearchItemViewModel>?) {
        searchAdapter.items.clear()
        _searchBinding?.collapsePoiGroup?.setViewVisible(false)
        if (!list.isNullOrEmpty()) {
            searchAdapter.items.addAll(list)
        }
        searchAdapter.notifyDataSetChanged()
    }

    /**
     * Empties the search field only when it holds text. The text watcher then searches with an
     * empty query.
     */
    fun clear() {
        var isClearableTextPresent = searchBinding?.searchViewEt?.text?.isNotEmpty() ?: false
        if (!isClearableTextPresent) return
        searchBinding?.searchViewEt?.setText("")
    }

    /**
     * With text present, the icon acts as clear. With an empty field and a sheet that is not
     * expanded, it only records that search was requested.
     */
    private fun onClearSearchClicked(binding: SearchBinding) = View.OnClickListener {
        val isClearable = binding.searchViewEt.text.isNotEmpty()
        if (isClearable) {
            binding.searchViewEt.setText("")
        } else {
            if (!isExpanded()) {
                searchFocused = true
            }
        }
    }

    /**
     * Collapses the sheet if it has been created, drops focus and the keyboard, and returns from
     * Search to the category grid when quick access is enabled. The Categories entry is dropped
     * unless the view was hidden by the user.
     */
    override fun collapse() {
        if (::bottomSheet.isInitialized) {
            super.collapse()
        }
        hideKeyboard()

        searchBinding?.searchViewEt?.clearFocus()
        searchBinding?.collapseIcon?.setViewVisible(false)
        val isQuickAccessEnabled = ptrMapWidget?.get()?.widgetConfig?.isQuickAccessEnabled() ?: false
        if (isQuickAccessEnabled && layoutState == PTRSearchLayoutState.Search) {
            showQuickAccessLayout()
        }
        if (!hiddenByUser) {
            layoutStateStack.remove(PTRSearchLayoutState.Categories)
        }
    }

    /**
     * Switches to the result list, expands the sheet and refreshes the search, which is unforced
     * and skipped for unchanged text. It re-shows the view after hide() and shows the back arrow
     * only when the list is visible and the grid is not.
     */
    override fun expand() {
        prepareSearchLayout()
        super.expand()
        searchForText(searchText)
        if (hiddenByUser) {
            hiddenByUser = false
            show()
        }
        val showBackArrow = searchBinding?.searchListParent?.isVisible == true && searchBinding?.categoriesGrid?.isVisible == false
        searchBinding?.collapseIcon?.setViewVisible(showBackArrow)
    }

    /**
     * Removing before adding keeps a single Search entry on top. Example: [Base, Categories]
     * becomes [Base, Categories, Search].
     */
    private fun onSearchFocusChange() {
        searchFocused = true
        val searchLayoutState = PTRSearchLayoutState.Search
        layoutStateStack.remove(searchLayoutState)
        layoutStateStack.add(searchLayoutState)
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Posted because the search job calls it from a background thread.
     */
    private fun scheduleLoading(show: Boolean) {
        searchBinding?.root?.post { setLoadingVisibility(show) }
    }

    /**
     * The loader and the right-hand icon are never visible together.
     */
    private fun setLoadingVisibility(loading: Boolean) {
        searchBinding?.searchLoader?.setViewVisible(loading)
        searchBinding?.searchViewRightImg?.setViewVisible(!loading)
    }

    /**
     * The peek shows the search bar, 1.3 rows of the first grid item and 4dp. Example: with a
     * 120px bar, a 100px item and density 2, the peek is 120 + 130 + 8 = 258px. An unlaid-out
     * first item counts as 0.
     */
    private fun animatePeekFromItem(sb: SearchBinding) {
        val firstItemHeight = sb.categoriesGrid.findViewHolderForAdapterPosition(0)?.itemView?.height?.times(1.3)?.toInt() ?: 0
        val groupHeightExtra = (4 * sb.root.resources.displayMetrics.density).toInt()
        animatePeekHeight(sb.searchBarLayout.measuredHeight + firstItemHeight + groupHeightExtra)
    }

    /**
     * Trims the query and, unless forced, returns when it equals the last query that started.
     * Example: "  cafe " after "cafe" does nothing. Otherwise it cancels the executor's jobs and
     * runs the search one second later on a background thread. Every exit posts results, an
     * empty-state message and turns the loader off.
     */
    fun searchForText(searchQuery: String, forceSearch: Boolean = false) {
        val cleanSearchText = searchQuery.trim()
        if (!forceSearch) {
            if (searchText == cleanSearchText) return
        }
        executor.cancelJobs()
        executor.runOnBackgroundDelayed(1000) {
            // Recorded only when the delayed job runs, so the early-return check above compares
            // against the last query actually searched.
            searchText = cleanSearchText
            scheduleLoading(true)
            val searchId = searchSequence.incrementAndGet()
            val poiManager = Pointr.getPointr()?.poiManager
            if (poiManager == null) {
                Plog.w("Cannot access PoiManager - cannot search for text")
                searchResults.postValue(emptyList())
                scheduleLoading(false)
                emptyMessage.postValue(com.brabevel.core.R.string.search_info_no_poi_found)
                return@runOnBackgroundDelayed
            }
            // A local copy keeps one site for the whole run even if setSite changes the field
            // meanwhile.
            val searchSite = searchSite
            if (searchSite == null) {
                Plog.w("Search site is null - cannot search for text")
                searchResults.postValue(emptyList())
                scheduleLoading(false)
                emptyMessage.postValue(com.brabevel.core.R.string.search_info_no_poi_found)
                return@runOnBackgroundDelayed
            }
            // Scope is the selected building, or the site when none is selected. An empty query
            // lists all POIs and any other query searches. Example: an empty query with no
            // building selected calls getPois(searchSite).
            val poiContainer: PoiContainer? = searchBuilding?.let {
                if (cleanSearchText.isEmpty()) {
                    poiManager.getPois(it)
                } else {
                    poiManager.searchPois(it, cleanSearchText)
                }
            } ?: if (cleanSearchText.isEmpty()) {
                poiManager.getPois(searchSite)
            } else {
                poiManager.searchPois(searchSite, cleanSearchText)
            }
            // A null container and an empty group list both end as an empty result with the "no
            // POI found" message.
            val poiGroupList: List<PoiGroup> = poiContainer?.poiGroupList ?: run {
                Plog.w("PoiGroupList is null - cannot search for text")
                searchResults.postValue(emptyList())
                scheduleLoading(false)
                emptyMessage.postValue(com.brabevel.core.R.string.search_info_no_poi_found)
                return@runOnBackgroundDelayed
            }
            if (poiGroupList.isEmpty()) {
                Plog.w("PoiGroupList is empty - no search results")
                searchResults.postValue(emptyList())
                scheduleLoading(false)
                emptyMessage.postValue(com.brabevel.core.R.string.search_info_no_poi_found)
                return@runOnBackgroundDelayed
            }
            val keywordSearchResultViewModels = mutableListOf<SearchItemViewModel>()
            val poiGroups = poiGroupList.asSequence()
            for (index in 0 until poiGroupList.size) {
                // A newer search has started, stop building results for this one
                if (searchSequence.get() != searchId) break
                // A group with one POI becomes a plain POI item. Larger groups become a group item
                // with a fresh random id, location text and image taken from their first POI.
                // Empty groups are skipped.
                val group = poiGroups.elementAt(index)
                val poiList = group.poiList
                if (poiList.isEmpty()) continue
                val viewModel = if (poiList.count() == 1) Utils.mapPoiToItem(poiList.first())
                else SearchItemViewModel.PoiGroupViewModel(UUID.randomUUID().toString(), group, poiList, poiList.buildPoiLocationText(), baseImageUrl = poiList.first().imageUrl)
                keywordSearchResultViewModels.add(viewModel)
            }
            // 0 tells the observer to show the list. An empty result gets the "no POI found"
            // message.
            val emptyStateMessage = if (keywordSearchResultViewModels.isEmpty()) com.brabevel.core.R.string.search_info_no_poi_found else 0
            searchResults.postValue(keywordSearchResultViewModels)
            emptyMessage.postValue(emptyStateMessage)
            scheduleLoading(false)
        }
    }

    /**
     * Builds "level, building, site" titles from the first POI, for example "Level 2, Main,
     * Campus". It returns null when that POI has no level or its level has no building. The caller
     * only passes lists with more than one POI, so first() has an element.
     */
    private fun List<out Poi>.buildPoiLocationText(): String? {
        val poi = first()
        val level = poi.location.level
        if (level == null || poi.location.level?.building == null) {
            Plog.w("Poi location info is invalid. Can't assign location text")
            return null
        }
        val building = level.building
        return "${level.title}, ${building?.displayableTitle}, ${building?.site?.title}"
    }

    /**
     * Publishes the current layout state to the advertiser, if it is still alive.
     */
    private fun onSearchStateChanged() {
        advertiser?.get()?.advertise(onSearchStateChangedCallback())
    }

    private fun onSearchStateChangedCallback() = SearchOpenedAdvertisement(layoutState)

    private fun categoryListAdapterListener(): (PoiCategory) -> Unit = { category -> onCategoryClicked(category) }

    private fun categoryClickedCallback(category: PoiCategory) = CategorySelectedAdvertisement(category)

    private fun poiClickedFromSearchCallback(model: PoiDetailsModel) = PoiSelectedFromSearchAdvertisement(model)

    /**
     * Advertises the category, pushes CategoryPois and shows a loading carousel titled with the
     * category. It cancels any earlier load, starts the new one on the executor and switches the
     * layout at once, so the carousel shows loading while the POIs are fetched.
     */
    fun onCategoryClicked(category: PoiCategory) {
        advertiser?.get()?.advertise(categoryClickedCallback(category))
        layoutStateStack.add(PTRSearchLayoutState.CategoryPois)
        searchBinding?.poiDetailsCarousel?.setLoading(category.title)

        categoryTask?.cancel(true)

        val task = FutureTask {
            loadCategoryPois(category)
        }
        categoryTask = task

        executor.runOnBackground(task)
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Without a site nothing is loaded. A null categoryBuilding is passed through to getPois
     * unchanged. The analytics count falls back to 0 when no POIs come back, and each model keeps
     * its position i in the list. setModel receives whatever categoryTask holds at that point.
     */
    private fun loadCategoryPois(category: PoiCategory) {
        val site = searchSite ?: run {
            Plog.e("Site not assigned")
            return
        }

        val pois = pointr
                ?.poiManager
                ?.getPois(site, categoryBuilding, category)

        pointr?.analyticsManager?.addQuickAccessEvent(
            QuickAccessItem.Selected,
            category.title,
            pois?.count() ?: 0
        )
        val localModels = pois?.mapIndexed { i, p ->
            PoiDetailsModel(p, 0, true, false, false, i)
        }.orEmpty()

        searchBinding?.poiDetailsCarousel?.setPtrMapWidgetFragment(ptrMapWidget)

        searchBinding?.poiDetailsCarousel?.setModel(localModels, categoryTask)
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    private val View.isVisible get() = visibility == View.VISIBLE

    /**
     * Posted because the carousel's close callback may come while a layout pass is running.
     */
    private fun scheduleLayoutReset() {
        searchBinding?.root?.post { resetLayoutViews() }
    }

    /**
     * Restores the search views and rewinds the carousel to its first item. It then pops the top
     * state unless it is Base and applies the state below. Example: [Base, Categories,
     * CategoryPois] returns to the Categories grid, and [Base, CategoryPois] returns to Base.
     */
    private fun resetLayoutViews() {
        searchBinding?.poiDetailsCarousel?.visibility = View.GONE
        searchBinding?.poiDetailsCarousel?.binding?.carouselRecyclerView?.scrollToPosition(0)
        searchBinding?.poiDetailsCarousel?.binding?.carouselRecyclerView?.requestLayout()
        searchBinding?.dragHandle?.visibility = View.VISIBLE
        searchBinding?.searchContent?.visibility = View.VISIBLE
        searchBinding?.categoriesGrid?.visibility = View.VISIBLE
        searchBinding?.searchBarLayout?.visibility = View.VISIBLE

        if (layoutState != PTRSearchLayoutState.Base) {
            layoutStateStack.removeLast()
        }
        onSearchEventLayoutStateChange(layoutState)
    }

    /**
     * Runs 200ms after entering CategoryPois and pins the peek to the carousel's measured height.
     */
    private fun peekApplied() {
        val behavior = bottomSheet.behavior
        behavior.peekHeight = searchBinding?.poiDetailsCarousel?.measuredHeight!!
    }

    /**
     * Forwards a POI chosen in the results to the advertiser. A null model is ignored.
     */
    internal fun onPoiClickedFromSearchResults(model: PoiDetailsModel?) {
        model?.let {
            advertiser?.get()?.advertise(poiClickedFromSearchCallback(it))
        }
    }

}
