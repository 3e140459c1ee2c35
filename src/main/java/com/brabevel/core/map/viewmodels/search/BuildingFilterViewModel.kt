/*
 * Describes one building option in the search filter; id may be null, and isSelected is the only
 * mutable field.
 */
package com.brabevel.core.map.viewmodels.search

data class BuildingFilterViewModel (val id: Int?,
                                    val name: String,
                                    val isUserPositionBuilding: Boolean,
                                    var isSelected: Boolean)
