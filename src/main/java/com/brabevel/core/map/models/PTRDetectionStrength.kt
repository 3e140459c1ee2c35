package com.brabevel.core.map.models

/**
 * How strongly a site is detected in the visible part of the map.
 */
enum class PTRDetectionStrength { High, Medium, Low }
