package com.brabevel.core.map.views.helper_views

/**
 * A POI's rating: number of reviews, the best possible rating and the average.
 */
class PoiReviewModel(val reviewCount: Long, val maxStarCount: Float, val starCount: Float)
