/*
 * Hosts the navigation header and footer inflated from PathFindingBinding and moves them as one
 * unit. show, hide, dismissInstant and onDestinationReached forward to the header and footer, and
 * the model setters push live-direction and footer data into them. Footer events travel the other
 * way, through a weakly held advertiser, to any listener that is a PathFindingEventsListener.
 * isDestinationReached is cleared by show and set by onDestinationReached.
 */
package com.brabevel.core.map.views.pathfinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.brabevel.PathFindingBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathFindingEventsListener
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference

class PathFindingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private var _binding: PathFindingBinding? = null
    /**
     * Non-null view of _binding; init assigns it before anything else runs, so the !! holds for
     * the whole life of the view.
     */
    internal val binding: PathFindingBinding
        get() = _binding!!

    /**
     * Held weakly, so this view doesn't keep the advertiser alive; while unset or once collected,
     * footer events are dropped.
     */
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null

    internal var isDestinationReached = false

    init{
        _binding = PathFindingBinding.inflate(LayoutInflater.from(context), this)
        binding.footerView.setNavigationFooterListener(object : NavigationFooterView.NavigationFooterListener {
            // The expression body must yield Unit, hence the ?: Unit when there is no advertiser;
            // the safe cast skips listeners that don't implement PathFindingEventsListener.
            override fun onNavigationShown(position: Int) =
                advertiser?.get()?.advertise { (it as? PathFindingEventsListener)?.pathFindingDidShown() } ?: Unit

            override fun onNavigationCanceledClicked() {
                advertiser?.get()?.advertise { (it as? PathFindingEventsListener)?.pathFindingDidTapClose() }
            }
        })
    }

    fun show(showHeader: Boolean, expandFooter: Boolean) {
        binding.apply {
            isDestinationReached = false
            if (expandFooter)
                footerView.expand()
            if (showHeader)
                headerView.show()
        }
    }

    // the footer takes no taps while the widget loads
    internal fun setLoading(loading: Boolean) {
        binding.footerView.isEnabled = !loading
    }

    fun hide() {
        binding.apply {
            footerView.collapse()
            headerView.dismiss()
        }
    }

    /**
     * Touches only the header; unlike hide, the footer is left as it is.
     */
    fun dismissInstant() {
        binding.apply {
            headerView.dismissInstant()
        }
    }

    fun onDestinationReached(liveDirection: LiveDirection) {
        binding.apply {
            isDestinationReached = true
            headerView.onDestinationReached(liveDirection)
            footerView.onDestinationReached()
        }
    }

    internal fun setFooterModel(navigationFooterModel: NavigationFooterView.NavigationFooterModel){
        binding.footerView.setModel(navigationFooterModel)
    }

    /**
     * The distance is multiplied by 60 before it reaches the header, e.g. 12.5 m is sent as 750f.
     */
    fun setHeaderModel(liveDirection: LiveDirection, distanceInMetersLeft: Double){
        binding.headerView.setNavigationMainModel(
            false,
            liveDirection,
            (60*distanceInMetersLeft).toFloat()
        )
    }
}
