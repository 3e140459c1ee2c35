/*
 * Manages map annotations in two forms: GeoJSON features shown through Mapbox symbol layers and
 * sources, and view-based markers held by a MarkerViewManager. The public methods wait for the map
 * through getMapAsync, post their work through uiExecutor, or both, and then call the companion
 * helpers, which edit the style and report back through completion callbacks. layerFeatures is the
 * shared record of which features each source holds. Additions append to it and push the whole
 * list to the source, and removals delete from it and push what remains. markerSet tracks view
 * markers for level and scale updates, and destroy clears both records.
 */
package com.brabevel

import android.graphics.drawable.Drawable
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textColor
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField
import com.mapbox.mapboxsdk.style.layers.PropertyValue
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.helpers.PTRHashMap
import com.brabevel.core.map.helpers.PTRHashSet
import com.brabevel.core.map.models.PTRMapLayer
import com.brabevel.core.map.models.PTRMapMarker
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.updateLevel
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PointrExecutor

internal class MarkerManager {

    companion object {

        /**
         * Copies icon and text styling from markerLayer, which serves as a template, onto newLayer
         * and returns newLayer. A non-null shouldOverlap overrides the template's overlap setting
         * for both icon and text, while null keeps the template's values.
         */
        private fun configureSymbolLayer(
            style: Style,
            markerLayer: SymbolLayer,
            newLayer: SymbolLayer,
            shouldOverlap: Boolean?,
            layerId: String,
            layerImage: Drawable?,
            color: Int,
            text: String?
        ): SymbolLayer {
            // Icon properties are set only when an image is given, so without one the new layer
            // receives text styling only.
            layerImage?.let {
                // The image is registered once per style under "<layerId>-image", so a later layer
                // with the same identifier reuses the first image; for example, identifier "shops"
                // gives "shops-image".
                if (style.getImage(layerId + "-image") == null) {
                    style.addImage(layerId + "-image", it)
                }
                val allowOverlap = if (shouldOverlap != null) {
                    iconAllowOverlap(shouldOverlap)
                } else {
                    markerLayer.iconAllowOverlap
                }
                newLayer.setProperties(
                    iconImage(layerId + "-image"),
                    markerLayer.iconPadding,
                    markerLayer.iconAnchor,
                    allowOverlap,
                    markerLayer.iconOffset,
                    markerLayer.iconOpacity,
                    markerLayer.iconPitchAlignment,
                    markerLayer.iconRotate,
                    markerLayer.iconRotationAlignment,
                    markerLayer.iconSize,
                    markerLayer.iconTextFit,
                    markerLayer.iconTextFitPadding,
                    markerLayer.iconTranslate,
                    markerLayer.iconTranslateAnchor,
                    markerLayer.iconTranslate,
                    markerLayer.iconKeepUpright
                )
            }
            val allowTextOverlap: PropertyValue<Boolean> = if (shouldOverlap != null) {
                textAllowOverlap(shouldOverlap)
            } else {
                markerLayer.textAllowOverlap
            }
            newLayer.setProperties(
                textAllowOverlap(shouldOverlap),
                allowTextOverlap,
                textColor(color),
                markerLayer.textFont,
                markerLayer.textJustify,
                markerLayer.textLetterSpacing,
                markerLayer.textLineHeight,
                markerLayer.textTranslate,
                markerLayer.textTransform,
                markerLayer.textTranslateAnchor,
                markerLayer.textVariableAnchor,
                markerLayer.textWritingMode,
                if (text.isNullOrBlank()) {
                    textField(Expression.get("name"))
                } else {
                    textField(text)
                }
            )
            return newLayer
        }

        /**
         * Once the map is ready, appends the annotations' features to the source for
         * annotationLayer, or to the default "source_annotations_ptr" when annotationLayer is
         * null. completion receives true with the source id on success, or false with a reason on
         * every failure path, including a thrown exception.
         */
        private fun onMapViewForAnnotations(
            mapView: MapView,
            markerManager: MarkerManager,
            annotationLayer: PTRMapViewAnnotationLayer?,
            annotations: List<PTRMapViewMarker>,
            completion: (Boolean, String) -> Unit,
            level: Level?
        ) {
            // The label lets each early failure return from this map callback alone after
            // completion has been called.
            val addAnnotationToMapBoxMap: (MapboxMap) -> Unit = mapBoxMap@{ map ->
                try {
                    val style = map.style

                    if (style == null) {
                        completion(false, "map style not available")
                        return@mapBoxMap
                    }

                    // The default selection layer is required even when a layer already exists,
                    // and it is also the styling template for any newly created layer.
                    val layer = PTRMapFragment.getDefaultLayerForSelection()
                    if (layer == null) {
                        completion(false, "default layer not available")
                        return@mapBoxMap
                    }

                    // Example: annotationLayer identifier "shops" gives the source
                    // "source_shops_ptr" and the layer "symbol_shops_ptr".
                    val annotationSourceId = if (annotationLayer != null) {
                        "source_${annotationLayer.identifier}_ptr"
                    } else {
                        "source_annotations_ptr"
                    }

                    val annotationLayerId = if (annotationLayer != null) {
                        "symbol_${annotationLayer.identifier}_ptr"
                    } else {
                        "symbol_annotations_ptr"
                    }

                    // An existing layer means only new features are appended; that layer is not
                    // restyled and its level is not changed here.
                    val existingAnnotationLayer = style.getLayer(annotationLayerId) as SymbolLayer?
                    if (existingAnnotationLayer != null) {
                        val existingAnnotationSource =
                            style.getSource(annotationSourceId) as GeoJsonSource?

                        if (existingAnnotationSource == null) {
                            completion(false, "source with id $annotationSourceId is not available")
                            return@mapBoxMap
                        }

                        // Without an annotation layer the default layer is made visible
                        if (annotationLayer == null) {
                            layer.setProperties(PropertyFactory.visibility(Property.VISIBLE))
                        }

                        // Pick up the existing layer features and simply add the new ones
                        // to it and notify the source of an update.
                        val existingLayerFeatures = markerManager.layerFeatures[annotationSourceId] ?: ArrayList()
                        val entries = annotations.flatMap {
                            // Assign the annotation to the internal layer.
                            it.layerInternalIdentifier = annotationLayerId
                            it.mapboxFeature?.let { feature ->
                                listOf(feature)
                            } ?: emptyList()
                        }
                        existingLayerFeatures.addAll(entries)
                        markerManager.layerFeatures[annotationSourceId] = existingLayerFeatures
                        existingAnnotationSource.setGeoJson(FeatureCollection.fromFeatures(existingLayerFeatures))
                        completion(true, existingAnnotationSource.id)
                    } else {
                        // A layer is created only for a named annotationLayer. With no
                        // annotationLayer and no existing default layer, the call fails with
                        // "layer with id symbol_annotations_ptr is not available".
                        if (annotationLayer != null) {
                            val annotationsLevelLayer = SymbolLayer(annotationLayerId, annotationSourceId)
                            // Overlap is decided across all markers: any true wins, otherwise any
                            // false, otherwise null keeps the template's setting. For example,
                            // [null, false, true] gives true and [null, false] gives false.
                            val allowOverlap = if (annotations.any { it.shouldAllowOverlap == true }) {
                                true
                            } else if (annotations.any { it.shouldAllowOverlap == false }) {
                                false
                            } else {
                                null
                            }

                            var configuredSymbolLayer: SymbolLayer =
                                configureSymbolLayer(
                                    style,
                                    layer,
                                    annotationsLevelLayer,
                                    allowOverlap,
                                    annotationLayer.identifier,
                                    annotationLayer.icon,
                                    annotationLayer.color,
                                    annotationLayer.text
                                )
                            // The level is applied only when the layer is first created.
                            if (level != null) {
                                configuredSymbolLayer.updateLevel(level)
                            }
                            style.addLayer(configuredSymbolLayer)

                            val existingLayerFeatures = markerManager.layerFeatures[annotationSourceId] ?: ArrayList()
                            val entries = annotations.flatMap {
                                it.layerInternalIdentifier = annotationLayerId
                                // Only markers that are also a Feature contribute here. Any other
                                // marker is still tagged but adds nothing to the source.
                                val marker = (it as? Feature)
                                marker
                                    ?.mapboxFeature
                                    ?.let { feature -> listOf(feature) }
                                    ?: emptyList()
                            }

                            existingLayerFeatures.addAll(entries)
                            markerManager.layerFeatures[annotationSourceId] = existingLayerFeatures
                            style.addSource(
                                GeoJsonSource(
                                    annotationSourceId,
                                    FeatureCollection.fromFeatures(existingLayerFeatures)
                                )
                            )
                            completion(true, annotationSourceId)
                        } else {
                            completion(false, "layer with id $annotationLayerId is not available")
                        }
                    }
                } catch (throwable: Exception) {
                    Plog.e("Error while adding annotation: ${throwable.localizedMessage}")
                    completion(false, throwable.message ?: "exception")
                }
            }

            mapView.getMapAsync(addAnnotationToMapBoxMap)
        }

        /**
         * The MarkerViewManager is created only once per MarkerManager; later calls keep the
         * existing one until destroy sets it back to null.
         */
        private fun createMarkerViewManager(markerManager: MarkerManager, mapView: MapView, map: MapboxMap) {
            if (markerManager.markerViewManager == null) {
                markerManager.markerViewManager = MarkerViewManager(mapView, map)
            }
        }

        private fun onMapReadyRemoveMarkers(
            markerManager: MarkerManager,
            completion: (() -> Unit)?,
            annotations: List<PTRMapViewMarker>,
            map: MapboxMap
        ) {
            // Without a loaded style nothing is removed, but completion still runs.
            val mapBoxStyle: Style? = map.style
            if (mapBoxStyle == null) {
                completion?.invoke()
                return
            }

            markerManager.uiExecutor.runOnUiThread {
                // Each marker's id is compared with the feature ids in every tracked source, and
                // each source in which a match is removed is pushed again to the map.
                annotations.forEach {
                    val annotationSourceId = it.id

                    /*
                    Remove the annotation from the current state of the available
                    annotations and update the source so that the feature is no longer shown.
                    * */

                    markerManager.layerFeatures
                        .forEach { layerKey, features ->
                            val iterator = features.iterator()

                            while (iterator.hasNext()) {
                                val feature = iterator.next()
                                val featureId = feature.id()
                                if (featureId == annotationSourceId) {
                                    iterator.remove()
                                    val geoJsonSource =
                                        mapBoxStyle.getSourceAs<GeoJsonSource>(layerKey)
                                    geoJsonSource?.setGeoJson(
                                        FeatureCollection.fromFeatures(features)
                                    ) ?: Plog.w("Unable to find source for url: $layerKey")
                                    // Only the first match per source is removed, so a source
                                    // holding two features with the same id loses only one of them
                                    // per call.
                                    break
                                }

                            }
                        }
                }

                // completion runs inside the posted block, after every marker has been processed.
                completion?.invoke()
            }
        }

        /**
         * Empties every tracked source. The default source is kept but emptied, while every other
         * source has its layers and the source itself removed, and then the whole record is
         * cleared.
         */
        private fun onMapReadyRemoveAll(
            markerManager: MarkerManager,
            completion: (() -> Unit)?,
            map: MapboxMap
        ) {
            // Without a loaded style, nothing is removed and only completion runs.
            val mapBoxStyle = map.style ?: run {
                completion?.invoke()
                return
            }

            markerManager.uiExecutor.runOnUiThread {
                // Remove all layers
                markerManager.layerFeatures.forEach { layerId, features ->
                    if (layerId == "source_annotations_ptr") {
                        mapBoxStyle.getSourceAs<GeoJsonSource>("source_annotations_ptr")
                            ?.let {
                                // Don't remove the default source and layer, only empty the source.
                                it.setGeoJson(FeatureCollection.fromFeatures(emptyList()))
                            }
                    } else {
                        // removeSourceLayers posts this removal through uiExecutor again, so these
                        // layers and sources may still be in the style when completion runs.
                        markerManager.removeSourceLayers(mapBoxStyle, layerId)
                    }

                    features.clear()
                }

                markerManager.layerFeatures.clear()
                completion?.invoke()
            }
        }

        /**
         * Every style layer whose source is layerId is removed before the source, so no remaining
         * layer refers to the source when it is removed. Failures are only logged and are not
         * thrown.
         */
        private fun removeSourceAndLayers(
            mapboxStyle: Style,
            layerId: String
        ) {
            mapboxStyle.layers.forEach {
                if (PTRMapLayer.getLayerSourceId(it) == layerId) {
                    if (!mapboxStyle.removeLayer(it)) {
                        Plog.w("Unable remove layer: ${it.id}")
                    }
                }
            }
            if (!mapboxStyle.removeSource(layerId)) {
                Plog.w("Unable to remove source: $layerId")
            }
        }
    }

    /**
     * Null until the map callback in initMarkerViewManager runs, and null again after destroy.
     * While it is null, addMarker and removeMarker only update markerSet, and no view is shown.
     */
    private var markerViewManager: MarkerViewManager? = null

    // Features added to the map, keyed by their annotation source id.
    internal val layerFeatures = PTRHashMap<String, ArrayList<com.mapbox.geojson.Feature>>()
    /**
     * Every style change made in this class runs inside a block posted through this executor's
     * runOnUiThread.
     */
    private val uiExecutor = PointrExecutor(MarkerManager::class.java.toString())
    /**
     * Holds the view markers added through addMarker; updateMarkersLevel and setMarkerScale act on
     * this set.
     */
    private val markerSet = PTRHashSet<PTRMapMarker>()

    internal fun addAnnotations(
        mapView: MapView,
        markers: List<PTRMapViewMarker>,
        layer: PTRMapViewAnnotationLayer?,
        level: Level?,
        completion: (Boolean, String) -> Unit
    ) {
        // The work is posted first and then waits for the map inside onMapViewForAnnotations, so
        // completion can arrive only after both steps.
        uiExecutor.runOnUiThread {
            onMapViewForAnnotations(
                mapView,
                this@MarkerManager,
                layer,
                markers,
                completion,
                level
            )
        }
    }

    fun initMarkerViewManager(mapView: MapView) {
        mapView.getMapAsync { map ->
            createMarkerViewManager(this@MarkerManager, mapView, map)
        }
    }

    internal fun removeMarker(ptrMapMarker: PTRMapMarker) {
        markerSet.remove(ptrMapMarker)
        markerViewManager?.removeMarker(ptrMapMarker.markerView)
    }

    internal fun addMarker(ptrMarkerView: PTRMapMarker) {
        // Removing first means that re-adding the same marker replaces its view instead of adding
        // it a second time.
        removeMarker(ptrMarkerView)
        markerViewManager?.addMarker(ptrMarkerView.markerView)
        markerSet.add(ptrMarkerView)
    }

    /*
    * Perform level update on all the available markers.
    * */
    internal fun updateMarkersLevel(level: Level) {
        // Markers added while markerViewManager was null are still in the set and are updated as
        // well.
        markerSet.forEach(LevelUpdater(level))
    }

    internal fun setMarkerScale(scale: Double) {
        markerSet.forEach(MarkerScaler(scale))
    }

    /*
     * Remove the given markers from the layer list.
     * */
    internal fun addMarkers(
        mapView: MapView,
        ptrMapViewMarkers: List<PTRMapViewMarker>,
        completion: (() -> Unit)?
    ) {
        // Despite its name, this call removes the given markers; the style lookup waits for the
        // map, and the removal is then posted through uiExecutor.
        mapView.getMapAsync { it ->
            onMapReadyRemoveMarkers(
                this@MarkerManager,
                completion,
                ptrMapViewMarkers,
                it
            )
        }
    }

    /**
     * Remove all the layers from the style.
     */
    internal fun removeAllMarkers(mapView: MapView, completion: (() -> Unit)?) {
        mapView.getMapAsync { it ->
            onMapReadyRemoveAll(
                this@MarkerManager,
                completion,
                it
            )
        }
    }

    /**
     * The check for the default source runs immediately, while the actual removal is posted
     * through uiExecutor rather than done inline.
     */
    internal fun removeSourceLayers(mapboxStyle: Style, layerId: String) {
        // Remove all the layers from the map, including the sources.
        if (layerId == "source_annotations_ptr") {
            Plog.i("Default layer and source for annotations cannot be removed")
            // Don't remove the default source and layer.
            return
        }

        uiExecutor.runOnUiThread {
            removeSourceAndLayers(mapboxStyle, layerId)
        }
    }

    internal fun destroy() {
        // The style is not touched, so sources and layers stay on the map and only the in-memory
        // records are cleared. initMarkerViewManager must run again before addMarker can show
        // views.
        markerViewManager?.onDestroy()
        markerSet.clear()
        markerViewManager = null
        layerFeatures.clear()
    }
}
