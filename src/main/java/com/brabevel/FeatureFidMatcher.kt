/*
 * Predicate matching features whose "fid" property equals the given id, setting the shared flag
 * whenever one matches.
 */
package com.brabevel

import com.mapbox.geojson.Feature
import kotlin.jvm.internal.Ref

internal class FeatureFidMatcher(
    private val fid: String,
    private val matched: Ref.BooleanRef,
) : (Feature) -> Boolean {
    override fun invoke(feature: Feature): Boolean =
        feature.getProperty("fid").asString == fid && run { matched.element = true; true }
}
