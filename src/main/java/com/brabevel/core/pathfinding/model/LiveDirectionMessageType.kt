/*
 * The kind of message a LiveDirection carries, next to its turn type.
 */
package com.brabevel.core.pathfinding.model

enum class LiveDirectionMessageType { Walk, Turn, UpwardTransition, DownwardTransition, Arrival }
