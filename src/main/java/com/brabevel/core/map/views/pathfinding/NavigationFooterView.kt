/*
 * Bottom-sheet footer shown during navigation. It shows the destination marker's text and an
 * arrival line built from a path's travel time and distance. Its cancel button turns green and
 * reads "Done" on arrival; setModel turns it back into a red cancel button. Theme and bottom-sheet
 * setup are posted to the UI queue from the constructor. Calls to expand report the sheet's peek
 * height to the listener.
 */
package com.brabevel.core.map.views.pathfinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brabevel.NavigationFooterBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.Utils
import java.util.Date

internal class NavigationFooterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
), BottomSheetView {

    private lateinit var binding: NavigationFooterBinding
    /**
     * Lateinit: it must be assigned before notifyNavigationShown runs, or reading it throws.
     */
    override lateinit var bottomSheet: BottomSheet

    var navigationFooterModel: NavigationFooterModel? = null

    var listener: NavigationFooterListener? = null

    private fun notifyNavigationShown() {
        listener?.onNavigationShown(bottomSheet.behavior.peekHeight)
    }

    init {
        // The handler is empty, but setting it makes the footer clickable, so taps on it are
        // consumed.
        setOnClickListener { onRootClick(it) }
        binding = NavigationFooterBinding.inflate(LayoutInflater.from(context), this)

        binding.cancelButton.setOnClickListener { onCancelClick(it) }

        // Posted so that theming and initBottomSheet run after the constructor has finished, not
        // during inflation.
        binding.root.post {
            initTheme()
        }
    }

    override fun expand() {
        super.expand()
        // Deferred through the UI queue, so the listener gets the peek height after expand has
        // returned.
        binding.cancelButton.post {
            notifyNavigationShown()
        }
    }

    fun onDestinationReached() {
        binding.cancelText.setText(R.string.Done)
        binding.distanceText.setText(R.string.Arrived)
        binding.cancelButton.setCardBackgroundColor(PTRMapWidgetFragment.theme.successColor.v500)
    }

    /**
     * Restores the red Cancel look, which undoes any earlier onDestinationReached for a new
     * destination.
     */
    fun setModel(model: NavigationFooterModel) {
        binding.cancelButton.setCardBackgroundColor(PTRMapWidgetFragment.theme.dangerColor.v600)
        binding.cancelText.setText(R.string.action_cancel)

        this.navigationFooterModel = model
        binding.poiNameText.text = model.ptrMapViewMarker?.text
    }

    fun setNavigationFooterListener(navigationFooterListener: NavigationFooterListener) {
        this.listener = navigationFooterListener
    }

    fun setPathModel(path: Path) {
        val distanceString = Utils.convertDistanceByLocale(path, true, context)
        // Arrival time in epoch milliseconds: now plus travelTime seconds. For example, a
        // travelTime of 90.5 adds 90500 ms.
        val calendar = System.currentTimeMillis() + (path.travelTime * 1000).toLong()
        val time = Date(calendar)
            .let { Utils.getTimeFormatter(context).format(it) }

        val timeString = Utils.NamedTimeUnit.convertSecondsToDurationString(
            path.travelTime.toLong(), true, context
        )

        val distanceTextString =
            context.getString(R.string.arrival_string, time, timeString, distanceString)

        // Skips the assignment when the shown text already equals the new string, so repeated path
        // updates with the same values do not reset the view.
        if (distanceTextString != binding.distanceText.text) {
            binding.distanceText.text = distanceTextString
        }
    }

    private fun onCancelClick(view: View?) {
        listener?.onNavigationCanceledClicked()
    }

    private fun initTheme() {
        val theme = PTRMapWidgetFragment.theme

        binding.cancelText.apply {
            setTextColor(theme.foregroundColor.v0)
        }

        binding.poiNameText.setTextColor(theme.foregroundColor.v1000)
        binding.distanceText.setTextColor(theme.foregroundColor.v600)

        binding.root.setBackgroundColor(theme.backgroundColor.v1000)

        // Runs inside the posted initTheme, so it happens after construction and not inside the
        // init block.
        initBottomSheet(this, true, behaviorView = this)
    }

    private fun onRootClick(view: View) {}

    interface NavigationFooterListener {
        fun onNavigationCanceledClicked()
        fun onNavigationShown(peekHeight: Int)
    }

    /**
     * The marker is nullable. When it is null, setModel clears the destination name text.
     */
    data class NavigationFooterModel(val ptrMapViewMarker: PTRMapViewMarker?)
}
