package com.brabevel.core.map.models

/**
 * A deep link opened in the map widget: its URL and the location it points at.
 */
class PTRDeepLinkAction(val url: String, val location: PTRDeepLinkLocation?)
