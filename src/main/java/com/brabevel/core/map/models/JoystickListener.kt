package com.brabevel.core.map.models

import com.brabevel.core.management.models.Level

/**
 * Gives the debug joystick the level and rotation the map shows.
 */
interface JoystickListener {
    fun onJoystickRequestedDisplayedLevel(): Level?

    fun onJoystickRequestedDisplayedRotation(): Double?
}
