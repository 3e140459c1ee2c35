package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

/**
 * Where a deep link points; subclasses name the kind of place.
 */
abstract class PTRDeepLinkLocation {
    abstract var type: PTRDeepLinkLocationType
}
