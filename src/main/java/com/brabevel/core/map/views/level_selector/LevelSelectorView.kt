package com.brabevel.core.map.views.level_selector

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.handlers.LevelSelectorEventsHandler
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference

/**
 * The building's levels as a column of LevelView cells. Collapsed it shows the selected level
 * only; a tap on it expands the list, and a tap on another level selects it, tells the level
 * selector listeners and collapses the list again.
 */
class LevelSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    var showLevelSelectorView: Boolean = true

    private var models: List<LevelViewModel> = emptyList()
    private var selected: LevelViewModel? = null

    val selectedLevelModel: LevelViewModel?
        get() = selected

    var isLevelSelectorViewExpanded: Boolean = false
        private set

    init {
        orientation = VERTICAL
    }

    fun updateLevelsList(levels: List<LevelViewModel>) {
        models = levels
        if (selected?.level !in levels.map { it.level }) selected = levels.firstOrNull { it.isShownOnMap }
        post { rebuild() }
    }

    /** A selection by the program (e.g. the user's level while tracking); it tells no listener. */
    fun setSelectedLevelModel(model: LevelViewModel?, animated: Boolean = false) {
        selected = model
        post { rebuild() }
    }

    fun collapseSelections() {
        isLevelSelectorViewExpanded = false
        post { rebuild() }
    }

    fun showLevelSelectorView(show: Boolean) {
        showLevelSelectorView = show
        visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Shown while the selector is on and a level is on the map. */
    fun setLevelSelectorVisibility(level: Level?) {
        visibility = if (showLevelSelectorView && level != null) View.VISIBLE else View.GONE
    }

    fun fadeIn() {
        alpha = 0f
        animate().alpha(1f).setDuration(300L).start()
    }

    private fun rebuild() {
        removeAllViews()
        val shown = if (isLevelSelectorViewExpanded) models else models.filter { it.level == selected?.level }
        shown.forEach { model ->
            addView(LevelView(context).apply {
                setModel(model, model.level == selected?.level)
                setOnClickListener { onCellClicked(model) }
            })
        }
    }

    private fun onCellClicked(model: LevelViewModel) {
        if (!isLevelSelectorViewExpanded) {
            isLevelSelectorViewExpanded = true
            rebuild()
            return
        }
        isLevelSelectorViewExpanded = false
        setSelectedLevelModel(model)
        advertiser?.get()?.advertise { (it as? LevelSelectorEventsHandler)?.onLevelSelected(model.level) }
    }
}
