/*
 * Stores the endpoints, animation type and callback when it is constructed and passes them
 * unchanged to the fragment each time it is invoked.
 */
package com.brabevel.core.map.views


/** Shows path finding again with the same arguments. */
internal class ShowPathFindingAction(
    private val fragment: PTRMapWidgetFragment,
    private val from: String,
    private val to: String,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.showPathFinding(from, to, animationType, callback)
    }
}
