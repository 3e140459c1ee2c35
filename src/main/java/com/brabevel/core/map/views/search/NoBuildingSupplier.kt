/*
 * Supplies no building: invoking it always returns null.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.models.Building

object NoBuildingSupplier : () -> Building? {
    override fun invoke(): Building? = null
}
