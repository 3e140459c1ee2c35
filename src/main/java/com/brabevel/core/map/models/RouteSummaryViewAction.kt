package com.brabevel.core.map.models

/**
 * What happened on the route summary view.
 */
enum class RouteSummaryViewAction { NAVIGATE, DISMISS, SHOWN }
