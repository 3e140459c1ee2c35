package com.brabevel.core.map.models

/**
 * How a queued camera update is applied to the map.
 */
enum class CameraRequestType { Ease, Tracking, Move, Animate, FlyOver }
