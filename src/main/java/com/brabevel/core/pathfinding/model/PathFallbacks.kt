package com.brabevel.core.pathfinding.model

import com.brabevel.core.positioning.model.LocationAware

/**
 * What a Path hands out when native code has no value: empty lists. A path without a destination
 * cannot be used, so that fallback throws.
 */
internal object PathDestinationFallback : () -> LocationAware {
    override fun invoke(): LocationAware = throw IllegalStateException("The native path has no destination")
}

internal object PathDirectionNodesFallback : () -> List<PathNode> {
    override fun invoke(): List<PathNode> = emptyList()
}

internal object PathNodesFallback : () -> List<PathNode> {
    override fun invoke(): List<PathNode> = emptyList()
}

internal object PathMetroNodesFallback : () -> List<PathNode> {
    override fun invoke(): List<PathNode> = emptyList()
}

internal object PathDirectionsFallback : () -> List<PathDirection> {
    override fun invoke(): List<PathDirection> = emptyList()
}
