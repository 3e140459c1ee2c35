package com.brabevel.core.map.models

/**
 * The show/hide animation a view is running.
 */
enum class PointrViewAnimationState { UNDEFINED, ANIM_STATE_SHOWING, ANIM_STATE_HIDING }
