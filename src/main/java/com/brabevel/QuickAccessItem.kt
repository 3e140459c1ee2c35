package com.brabevel

/**
 * What the user did with a quick access item of the map.
 */
enum class QuickAccessItem { Expanded, Selected }
