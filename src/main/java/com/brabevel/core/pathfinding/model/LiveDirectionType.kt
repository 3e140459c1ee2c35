/*
 * A LiveDirection's turn; its icon getter maps each value to an arrow.
 */
package com.brabevel.core.pathfinding.model

enum class LiveDirectionType { Straight, Left, Right, Back }
