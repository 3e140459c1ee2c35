package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.poi.models.Poi

/**
 * Every method has an empty default body, so implementers override only what they handle.
 * setModelAndShow and setModelAndShowWithOrigin are separate methods, and neither calls the other
 * here. An implementer that overrides only one of them will not see calls made to the other. The
 * show parameter is nullable and defaults to null, so null is a third value distinct from true and
 * false. Defaults for show and origin are declared here and inherited by overrides, which cannot
 * redeclare them. A caller that omits origin passes PTRPoiEventOrigin.Unknown.
 */
interface PoiDetailEventsListener : PTRListener {
    /**
     * This method is responsible for configuring and displaying a Point of Interest (POI) detail view.
     *
     * @param poiDetailsView The [PoiDetailsView] that is responsible for presenting the POI's details.
     * @param poiDetailsModel The [PoiDetailsModel] containing information about the POI.
     * @param show A flag indicating whether the POI detail view should be displayed.
     */
    fun setModelAndShow(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, show: Boolean? = null) {}

    /**
     * This method sets the loading state of a Point of Interest (POI) detail view.
     *
     * @param poiDetailsView The [PoiDetailsView] that is responsible for presenting the POI's details.
     * @param isLoading A flag indicating whether the POI detail view is currently in a loading state.
     */
    fun setLoading(poiDetailsView: PoiDetailsView, isLoading: Boolean) {}

    /**
     * This method allows you to control whether a bottom button within the Point of Interest (POI) detail view
     * should be enabled or disabled.
     *
     * @param poiDetailsView The [PoiDetailsView] containing the POI's details and associated bottom button.
     * @param isEnabled A flag indicating whether the bottom button should be enabled (true) or disabled (false).
     */
    fun setBottomButtonEnabled(poiDetailsView: PoiDetailsView, isEnabled: Boolean) {}

    /**
     * This method handles actions initiated by the user on a [PoiDetailsView].
     *
     * @param poiDetailsView The [PoiDetailsView] on which the action was performed.
     * @param poiDetailViewAction The [PoiDetailViewAction] representing the action performed.
     * @param poi The [Poi] for which the action was performed, or null.
     */
    fun onPoiDetailViewAction(poiDetailsView: PoiDetailsView, poiDetailViewAction: PoiDetailViewAction, poi: Poi?) {}

    /**
     * This method handles actions initiated by the user on a button in the [PoiDetailsView].
     *
     * @param poiDetailsView The [PoiDetailsView] on which the action was performed.
     * @param poiDetailButton The [PoiDetailButton] representing the button action performed.
     * @param poi The [Poi] for which the button action was performed, or null.
     */
    fun onPoiDetailButtonAction(poiDetailsView: PoiDetailsView, poiDetailButton: PoiDetailButton, poi: Poi?) {}
	
	/**
	* This method sets the data model for the PoiDetailsView and shows the view.
	*
	* @param poiDetailsView The [PoiDetailsView] that is responsible for presenting the POI's details.
	* @param poiDetailsModel The PoiDetailsModel object to be bound to the PoiDetailsView. 
	* @param show A flag indicating whether the POI detail view should be displayed. Default is null.
	* @param origin The PTRPoiEventOrigin of the POI, indicating the source from which the POI information is displayed. Default is PTRPoiEventOrigin.Unknown.
	*/
	fun setModelAndShowWithOrigin(
		poiDetailsView: PoiDetailsView,
		poiDetailsModel: PoiDetailsModel,
		show: Boolean? = null,
		origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Unknown
	){}
}
