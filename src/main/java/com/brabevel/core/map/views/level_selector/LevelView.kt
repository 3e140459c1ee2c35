/*
 * Renders one cell of a level selector as a frame holding a centred level name, a small indicator
 * in the top-end corner, and up and down arrows at the top and bottom centre. The views are built
 * in init, and all of them except the name start GONE. setModel binds a LevelViewModel: it reposts
 * itself to the UI thread if needed, then sets the name, indicator visibility and arrow tags, and
 * picks one of three background and font styles. Colours come from the shared
 * PTRMapWidgetFragment.theme, which is read at construction and again on every setModel call.
 */
package com.brabevel.core.map.views.level_selector

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brabevel.core.R
import com.brabevel.core.map.helpers.extensions.setFont
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.getDrawableWithTintColor
import com.brabevel.core.util.extensions.setRoundedBackground

public class LevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until the first setModel call on the UI thread, and only setModel assigns it.
     */
    public var levelModelView: LevelViewModel? = null
        private set
    private val levelNameText: TextView = TextView(context)
    private val currentLevelIndicator: ImageView = ImageView(context)
    /**
     * The arrows start GONE, and setModel tags them "level_up_<index>" and "level_down_<index>".
     */
    internal val arrowUpImg: ImageView = ImageView(context)
    internal val arrowDownImg: ImageView = ImageView(context)

    /**
     * Read only in setModel, so a change takes effect on the next bind; false keeps the indicator
     * hidden even on the user's current level.
     */
    public var currentLevelIndicatorEnabled: Boolean = true
    /**
     * When false, model.isShownOnMap no longer selects the outlined style, and only setModel's
     * showOnMap argument changes the look.
     */
    public var shownOnMapIndicatorEnabled: Boolean = true
    public var showArrowUpImg: Boolean = false
    public var showArroyDownImg: Boolean = false
    init {
        tag = "defaultLevelView"
        val theme = PTRMapWidgetFragment.theme
        levelNameText.apply {
            gravity = Gravity.CENTER
            setEms(4)
            setBackgroundResource(R.drawable.rect_white_round_corners_12dp)
            setBackgroundTintList(ColorStateList.valueOf(theme.backgroundColor.v1000))
            setFont(R.font.readex_pro_regular)
            setTextColor(theme.foregroundColor.v800)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            includeFontPadding = false
        }
        currentLevelIndicator.setImageTintList(ColorStateList.valueOf(theme.themeColor.baseColor))

        // The name text fills a square cell of cellSize by cellSize pixels, centred in the frame.
        val cellSize = resources.getDimensionPixelSize(R.dimen.level_selector_cell_size)
        LayoutParams(cellSize, cellSize).also {
            it.gravity = Gravity.CENTER
            addView(levelNameText, it)
        }
        // This placeholder shows until setModel supplies the level name.
        levelNameText.text = "1"

        currentLevelIndicator.apply {
            setImageResource(R.drawable.current_level_indicator)
            tag = "currentLevelIndicator"
        }

        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.setMarginEnd(Utils.dpToPx(4))
            // The top margin copies the 4dp end margin, so the indicator sits equally inset from
            // the top and end edges.
            it.topMargin = it.marginEnd
            it.gravity = Gravity.END
            currentLevelIndicator.layoutParams = it
            addView(currentLevelIndicator)
        }
        currentLevelIndicator.visibility = GONE


        // ShowARrowUp Image
        arrowUpImg.setImageResource(R.drawable.ic_arrow_up)
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            it.width = Utils.dpToPx(16)
            it.height = Utils.dpToPx(16)
            addView(arrowUpImg,it)
        }
        arrowUpImg.visibility = GONE
        val theme1 = PTRMapWidgetFragment.theme
        arrowUpImg.setImageTintList(ColorStateList.valueOf(theme1.foregroundColor.v600))
        arrowDownImg.setImageTintList(ColorStateList.valueOf(theme1.foregroundColor.v600))
        // The down arrow reuses the up-arrow drawable rotated 180 degrees.
        arrowDownImg.setImageResource(R.drawable.ic_arrow_up)
        arrowDownImg.setRotation((180.0).toFloat())


        // ShowArrowDown Image
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            it.width = Utils.dpToPx(16)
            it.height = Utils.dpToPx(16)
            addView(arrowDownImg,it)
        }
        arrowDownImg.visibility = GONE

    }

    /**
     * This hides the indicator whatever the flags say, but the next setModel recomputes its
     * visibility.
     */
    public fun hideLevelSelectorImage() {
        setViewVisible(currentLevelIndicator,false)
    }
    /**
     * Sets the level model to be applied for this view.
     * @param model The [LevelViewModel] to be applied on the view.
     * @param showOnMap Boolean, if true, the level view will be shown on map, regardless of model.isShownOnMap
     */
    public fun setModel(model: LevelViewModel, showOnMap: Boolean = false) {
        // Off the UI thread, the same call is posted to this view's queue and this invocation
        // returns, so levelModelView keeps the old model until the posted call runs.
        if (!PointrExecutor.isUiThread()) {
            post {
                setModel(model, showOnMap)
            }
            return
        }
        levelModelView = model
        levelNameText.text = model.name
        setViewVisible(currentLevelIndicator, currentLevelIndicatorEnabled && model.isUserCurrentLevel)
        // For level index 3 the tags become "level_up_3" and "level_down_3"; a null level gives
        // the suffix "null" through Kotlin string concatenation.
        arrowUpImg.tag = "level_up_" + levelModelView?.level?.index
        arrowDownImg.tag = "level_down_" + levelModelView?.level?.index
        val theme = PTRMapWidgetFragment.theme
        // With the flag on, isShownOnMap true and showOnMap false, the cell gets the outlined
        // style: 8f corners, a 1f base-colour stroke and v600 text. With showOnMap true, it gets
        // the plain drawable, v800 text and the regular font, which differs from the else branch
        // only in font.
        if ((shownOnMapIndicatorEnabled && model.isShownOnMap) || showOnMap) {
            levelNameText.setTextColor(theme.themeColor.v500)
            levelNameText.setFont(R.font.readex_pro_regular)
            if (!showOnMap){
            // The tint from init or an earlier bind is cleared first so it cannot recolour the
            // rounded background's own fill and stroke.
            levelNameText.setBackgroundTintList(null)
                levelNameText.setRoundedBackground(
                    theme.backgroundColor.v1000,
                    theme.themeColor.baseColor,
                    8f,
                    1f
                )
                levelNameText.setTextColor(theme.themeColor.v600)
            }else{
                // This restores the plain drawable in case an earlier bind of this view left the
                // outlined one attached.
                levelNameText.background = context.getDrawableWithTintColor(R.drawable.rect_white_round_corners_12dp, theme.backgroundColor.v1000)
                levelNameText.setBackgroundTintList(ColorStateList.valueOf(theme.backgroundColor.v1000))
                levelNameText.setTextColor(theme.foregroundColor.v800)

            }
        } else {
            levelNameText.setTextColor(theme.foregroundColor.v800)
            // Unselected levels use the medium font, while both shown-on-map styles use the
            // regular one.
            levelNameText.setFont(R.font.readex_pro_medium)
            levelNameText.background = context.getDrawableWithTintColor(R.drawable.rect_white_round_corners_12dp, theme.backgroundColor.v1000)
            levelNameText.setBackgroundTintList(ColorStateList.valueOf(theme.backgroundColor.v1000))

        }
    }
}
