package com.brabevel.core.map.models

/**
 * What the user asked of the POI details view.
 */
enum class PoiDetailViewAction { Dismiss, Navigate, NavigateWithoutRouteSummary }
