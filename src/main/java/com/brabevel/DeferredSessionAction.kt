/*
 * Zero-argument action that clears the wrapped presenter's destination each time it is invoked.
 */
package com.brabevel

internal class DeferredSessionAction(presenter: PathSessionPresenter) : Function0<Unit> {

    private val session: PathSessionPresenter = presenter

    override fun invoke() {
        session.clearDestination()
    }
}
