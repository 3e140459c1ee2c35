/*
 * Describes one toast card of the map widget, with factory methods for the widget's fixed toast
 * kinds. Every factory takes its colours from PTRMapWidgetFragment.theme at the moment it is
 * called, and textColor reads the theme again on every access. Toasts queued by the widget compete
 * by priority. Here turn-back (50) outranks walking-accuracy and wayfinding-unavailable (40 each),
 * which outrank return-to-campus (30).
 */
package com.brabevel.core.map.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils
import com.brabevel.core.R
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.extensions.getDrawableWithTintColor

/**
 * A toast message of the map widget. The type names the kind of toast; a higher priority wins
 * the toast card; a duration of 0 keeps the toast until it is dismissed; the action runs on tap.
 */
class ToastMessageModel(
    val type: String,
    val text: String,
    val backgroundColor: Int,
    val drawable: Drawable? = null,
    var duration: Long,
    var priority: Int,
    val isProgressBarVisible: Boolean = false,
    var action: (() -> Unit)? = null
) {
    // The theme's lightest or darkest surface colour, whichever stands out more on the card.
    val textColor: Int?
        get() = listOf(theme.backgroundColor.v1000, theme.foregroundColor.v1000)
            .maxBy { ColorUtils.calculateContrast(it, backgroundColor) }

    companion object {
        /**
         * This is a getter, so each use reads the widget's current theme instead of keeping a copy
         * from class load.
         */
        private val theme get() = PTRMapWidgetFragment.theme

        /**
         * The duration is 0, so the toast stays until dismissed. The caller's onDismiss is the tap
         * action, so tapping it runs the dismissal.
         */
        fun createWalkingImprovesAccuracyToastMessageModel(fragment: PTRMapWidgetFragment, context: Context, onDismiss: () -> Unit) =
            ToastMessageModel(
                "TOAST_MESSAGE_TYPE_WALKING_IMPROVES_ACCURACY",
                context.getString(R.string.toast_walking_improves_accuracy),
                theme.foregroundColor.v600,
                context.getDrawableWithTintColor(R.drawable.walk, theme.backgroundColor.v1000),
                0L,
                40,
                action = onDismiss
            )

        /**
         * This toast has no tap action, and the route-unavailable icon is tinted with the theme's
         * danger colour.
         */
        fun createWayfindingUnavailableToastMessageModel(fragment: PTRMapWidgetFragment, context: Context) =
            ToastMessageModel(
                "TOAST_MESSAGE_TYPE_WAYFINDING_UNAVAILABLE",
                context.getString(R.string.toast_wayfinding_unavailable),
                theme.foregroundColor.v600,
                context.getDrawableWithTintColor(R.drawable.ic_route_unavailable, theme.dangerColor.baseColor),
                0L,
                40
            )

        /**
         * The text names the building when one is given, else the site. On tap, the toast sends
         * the widget back to that building or site with the standard animation. If the widget
         * reference is already cleared, the tap does nothing.
         */
        fun createReturnToCampusToastMessageModel(context: PTRMapFragment, site: Site, building: Building?) =
            ToastMessageModel(
                "TOAST_MESSAGE_TYPE_RETURN_TO_CAMPUS",
                context.getString(R.string.toast_return_to_campus, building?.title ?: site.title),
                theme.themeColor.baseColor,
                null,
                0L,
                30,
                action = {
                    val widget = context.mapWidget?.get()
                    if (building != null) widget?.showBuilding(building, PTRMapAnimationType.standard) {}
                    else widget?.showSite(site, PTRMapAnimationType.standard) {}
                }
            )

        /**
         * This is the only factory here with a non-zero duration (3_000L), so the toast hides by
         * itself. It also has the highest priority of the four.
         */
        fun createTurnBackToastMessage(context: Context) =
            ToastMessageModel(
                "TOAST_MESSAGE_TYPE_TURN_BACK",
                context.getString(R.string.toast_turn_back),
                theme.alertColor.baseColor,
                null,
                3_000L,
                50
            )
    }
}
