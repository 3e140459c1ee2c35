/*
 * Test panel for moving a pin: a joystick square at the start edge and a row of buttons at the end
 * edge. The GPS button sends the map camera's center to the joystick. The S, B and L buttons open
 * pick lists of sites, buildings and levels and pass the chosen one to the joystick. As the
 * joystick's listener, the view reports the level and rotation the map currently shows. Everything
 * goes through mapDataWorker, which must be set after construction and is cleared on detach. Until
 * it is set, the GPS button does nothing and the listener answers null.
 */
package com.brabevel.core.map.views.helper_views.joystick

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.UnitUtil
import com.brabevel.core.map.models.JoystickListener
import com.brabevel.core.management.models.Level
import com.brabevel.core.util.Utils
import com.brabevel.SiteFocusController
import java.lang.ref.WeakReference

class PinControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), JoystickListener {
    companion object {
        /**
         * Side, in dp, of the square S, B and L buttons. The joystick square is 150 dp.
         */
        private const val DEFAULT_FLOOR_CHANGE_BUTTON_SIZE = 52
        private const val DEFAULT_PIN_PANEL_SIZE = 150
    }

    /**
     * Weak, so this view does not keep the controller alive. Every use calls get() through safe
     * calls, so an unset or collected controller turns clicks into no-ops and listener answers
     * into null.
     */
    var mapDataWorker: WeakReference<SiteFocusController>? = null
        set(value) {
            field = value
        }

    internal var pinJoystickView: PinJoystickView


    /**
     * The joystick listener is added only in init. After this runs, the joystick no longer calls
     * back into this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pinJoystickView.removeListener()
        mapDataWorker = null
    }

    init {
        val displayDensity = context.resources.displayMetrics.densityDpi
        pinJoystickView = PinJoystickView(context)
        pinJoystickView.addListener(this)
        pinJoystickView.id = View.generateViewId()

        // Converted using densityDpi through UnitUtil, while the buttons are sized through
        // Utils.dpToPx.
        val pinJoystickWidth = UnitUtil.convertDpToPixel(DEFAULT_PIN_PANEL_SIZE.toFloat(), displayDensity).toInt()
        val pinJoystickLayoutParams = LayoutParams(pinJoystickWidth, pinJoystickWidth)
        pinJoystickLayoutParams.addRule(ALIGN_PARENT_START)
        pinJoystickView.layoutParams = pinJoystickLayoutParams

        addView(pinJoystickView)


        val gpsButton = Button(context)
        // Generated ids let the START_OF rules below anchor each button to the one before it.
        gpsButton.id = View.generateViewId()
        val gpsButtonLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gpsButton.setOnClickListener {
            // Uses the map camera's current center. If any link from the controller to the camera
            // is missing, the click is dropped.
            val targetLocation = mapDataWorker?.get()?.fragmentRef?.get()?.mapFragment?.mapBoxMap?.get()?.cameraPosition?.target ?: return@setOnClickListener
            pinJoystickView.changeGps(targetLocation.latitude, targetLocation.longitude, mapDataWorker?.get()?.currentSite)
        }
        gpsButtonLayoutParams.addRule(ALIGN_PARENT_END)
        gpsButton.layoutParams = gpsButtonLayoutParams
        gpsButton.text = "GPS"

        addView(gpsButton)


        val siteButton = Button(context)
        siteButton.id = View.generateViewId()
        val siteButtonLayoutParams = LayoutParams(Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE), Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE))
        siteButton.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Select site")
            // Site titles come from the sites getter, which builds a new array on each read. The
            // selection handler reads it again and indexes into that fresh array.
            val items = sites.map { it.title }.toTypedArray()
            builder.setItems(items) { _, selected ->
                val selectedSite = sites[selected]
                pinJoystickView.changeSite(selectedSite)
            }
            builder.show()
        }

        // Each of S, B and L is placed to the start of the one before it. In a left-to-right
        // layout this gives L, B, S, GPS, reading toward the end edge.
        siteButtonLayoutParams.addRule(START_OF, gpsButton.id)
        siteButton.layoutParams = siteButtonLayoutParams
        siteButton.text = "S"

        addView(siteButton)





        val buildingButton = Button(context)
        buildingButton.id = View.generateViewId()
        val buildingButtonLayoutParams = LayoutParams(Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE), Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE))
        buildingButton.setOnClickListener {
            val builder = AlertDialog.Builder(context)

            // The site of the computed position comes first, then the controller's current site.
            // With neither, no dialog opens.
            val site = Pointr.getPointr()?.positionManager?.currentCalculatedLocation?.site ?: mapDataWorker?.get()?.currentSite ?: return@setOnClickListener

            val buildings = site.buildings
            builder.setTitle("Select building")
            val items = buildings.map { it.title }.toTypedArray()
            builder.setItems(items) { _, selected ->
                val selectedBuilding = buildings[selected]
                pinJoystickView.changeBuilding(selectedBuilding)
            }
            builder.show()
        }
        buildingButtonLayoutParams.addRule(START_OF, siteButton.id)
        buildingButton.layoutParams = buildingButtonLayoutParams
        buildingButton.text = "B"

        addView(buildingButton)



        val floorButton = Button(context)
        floorButton.id = View.generateViewId()
        val floorButtonLayoutParams = LayoutParams(Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE), Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE))
        floorButton.setOnClickListener {
            val builder = AlertDialog.Builder(context)

            // Same fallback order as for sites, resolved to a building, whose levels are listed by
            // short title.
            val building = Pointr.getPointr()?.positionManager?.currentCalculatedLocation?.building ?: mapDataWorker?.get()?.currentBuilding ?: return@setOnClickListener

            val levels = building.levels
            builder.setTitle("Select level")
            val items = levels.map { it.shortTitle }.toTypedArray()
            builder.setItems(items) { _, selected ->
                val selectedLevel = levels[selected]
                pinJoystickView.changeLevel(selectedLevel)
            }
            builder.show()
        }
        floorButtonLayoutParams.addRule(START_OF, buildingButton.id)
        floorButton.layoutParams = floorButtonLayoutParams
        floorButton.text = "L"

        addView(floorButton)
    }

    /**
     * Falls back to an empty array when Pointr or its site manager is unavailable, so the dialog
     * then has no items.
     */
    private val sites: Array<Site>
        get() = Pointr.getPointr()?.siteManager?.sites?.toTypedArray() ?: emptyArray()

    /**
     * Lets the joystick know which level the map shows. This is null when the controller is unset
     * or collected.
     */
    override fun onJoystickRequestedDisplayedLevel(): Level? {
        return mapDataWorker?.get()?.currentLevel
    }

    override fun onJoystickRequestedDisplayedRotation(): Double? {
        // Null if the controller, its fragment or the map fragment is gone.
        return mapDataWorker?.get()?.fragmentRef?.get()?.mapFragment?.rotationalDirection
    }
}
