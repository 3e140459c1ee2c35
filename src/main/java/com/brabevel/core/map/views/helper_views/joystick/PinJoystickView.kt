/*
 * Keeps a simulated pin position and level, and sends each change to the debug location
 * simulation. The change methods and the knob drag all end in feed. Feed needs a pin and a level
 * before it sends anything. The level is its own or, failing that, the listener's displayed level.
 * Touch events store the knob offset as a fraction of the radius. Every down or move event calls
 * walk, which rotates that offset by the map's rotation and turns it from metres into degrees.
 */
package com.brabevel.core.map.views.helper_views.joystick

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.JoystickListener
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.LocationAware
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * Debug joystick: a pin position fed to positioning through PointrDebug. The GPS, site, building
 * and level pickers place the pin; dragging the knob walks it, up being the map's top.
 */
internal class PinJoystickView(context: Context) : View(context) {
    companion object {
        // metres the pin walks per move event at full deflection
        private const val STEP_IN_METERS = 1.0
        /**
         * Approximate metres in one degree of latitude; walk also divides it by cos(latitude) to
         * get degrees of longitude.
         */
        private const val METERS_PER_DEGREE = 111320.0
    }

    private var listener: JoystickListener? = null
    private var pin: GeoPoint? = null
    private var level: Level? = null
    /**
     * The knob offset from the centre in units of the radius; the vector's length is at most 1,
     * and y grows downward as on screen.
     */
    private var knobX = 0f
    private var knobY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun addListener(listener: JoystickListener) {
        this.listener = listener
    }

    fun removeListener() {
        listener = null
    }

    fun changeGps(latitude: Double, longitude: Double, site: Site?) {
        pin = GeoPoint(latitude, longitude)
        // The listener's displayed level comes first, then the first building's default level.
        // When both are null, level stays null and feed asks the listener again.
        level = listener?.onJoystickRequestedDisplayedLevel() ?: site?.buildings?.firstOrNull()?.defaultLevel
        feed()
    }

    fun changeSite(site: Site) {
        // A site with no buildings changes nothing.
        site.buildings.firstOrNull()?.let { changeBuilding(it) }
    }

    // the pin moves to the middle of the building, on its default level
    fun changeBuilding(building: Building) {
        val box = building.boundingBox
        // The centre is the mean of opposite edges; e.g. north 10.002 and south 10.000 give
        // latitude 10.001.
        pin = GeoPoint((box.northLatitude + box.southLatitude) / 2, (box.eastLongitude + box.westLongitude) / 2)
        level = building.defaultLevel
        feed()
    }

    fun changeLevel(level: Level) {
        this.level = level
        feed()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val radius = min(width, height) / 2f
        // A view that is not laid out has zero size; returning false leaves the event unhandled.
        if (radius <= 0f) return false
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            knobX = 0f
            knobY = 0f
        } else {
            val dx = event.x - width / 2f
            val dy = event.y - height / 2f
            // Clamps the drag to the circle. E.g. with radius 100, a touch 200 px right gives
            // scale 0.5 and knob (1, 0). The coerceAtLeast(1f) keeps a touch at the very centre
            // from dividing by zero.
            val scale = min(1f, radius / hypot(dx, dy).coerceAtLeast(1f))
            knobX = dx * scale / radius
            knobY = dy * scale / radius
            // The pin advances once per event, so faster event streams walk it farther.
            walk()
        }
        invalidate()
        return true
    }

    // moves the pin along the knob's direction, turned by the map's rotation (degrees clockwise)
    private fun walk() {
        val current = pin ?: return
        // Without a listener the rotation is 0, so screen up is north.
        val rotation = Math.toRadians(listener?.onJoystickRequestedDisplayedRotation() ?: 0.0)
        // Rotates the screen vector (knobX right, -knobY up) into east and north. E.g. rotation 90
        // with the knob straight up (0, -1) gives east 1, north 0.
        val east = knobX * cos(rotation) - knobY * sin(rotation)
        val north = -knobY * cos(rotation) - knobX * sin(rotation)
        val latitude = current.lat + north * STEP_IN_METERS / METERS_PER_DEGREE
        // A degree of longitude spans fewer metres away from the equator. At latitude 60 the same
        // step covers twice as many degrees of longitude as of latitude.
        val longitude = current.lon + east * STEP_IN_METERS / (METERS_PER_DEGREE * cos(Math.toRadians(current.lat)))
        pin = GeoPoint(latitude, longitude)
        feed()
    }

    private fun feed() {
        val point = pin ?: return
        // With no level of its own and none from the listener, nothing is sent.
        val pinLevel = level ?: listener?.onJoystickRequestedDisplayedLevel() ?: return
        val location = LocationAware(Location.createLocation(point, pinLevel))
        // Without a Pointr instance or debug object, the location is dropped without notice.
        Pointr.getPointr()?.getPointrDebug()?.startLocationSimulation(location, locationOnly = true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = min(width, height) / 2f
        paint.color = Color.argb(80, 0, 0, 0)
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.color = Color.DKGRAY
        // The knob is a third of the radius wide, offset by the stored fractions times the radius.
        canvas.drawCircle(width / 2f + knobX * radius, height / 2f + knobY * radius, radius / 3, paint)
    }
}
