package com.brabevel.core.pathfinding

/**
 * How paths are chosen: the shortest, the easiest, or one without stairs and escalators.
 */
enum class PathFindingMode { DEFAULT, EASY, ACCESSIBLE }
