package com.brabevel.core.map.models

/**
 * How a PTRUIError is shown: a classic dialog, or a dialog listing the steps (string ids) that
 * fix the problem in the system settings.
 */
sealed class PTRUIDialogType {
    object Classic : PTRUIDialogType()

    data class Step(val steps: List<Int>) : PTRUIDialogType()
}
