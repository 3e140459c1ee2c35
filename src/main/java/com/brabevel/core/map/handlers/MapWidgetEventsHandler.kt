/*
 * Reacts to map widget events by driving a fragment that it holds only weakly. Loading start hides
 * the widget components and shows the loader, loading end does the reverse, and showing the
 * components runs an optional callback before site detection. A failure is handed to the
 * fragment's ready-task handler, which shows an error dialog. That dialog uses either the error's
 * prepared UI error or is built with an optional retry button and a dismiss button. Most methods
 * skip their fragment work once the fragment has been collected.
 */
package com.brabevel.core.map.handlers

import android.content.DialogInterface
import com.brabevel.core.R
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

open class MapWidgetEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : MapWidgetEventsListener {
    /**
     * A weak reference keeps this handler from holding the fragment alive, so each method reads it
     * again and may find it null.
     */
    private val mapWidgetFragmentRef = WeakReference(mapWidgetFragment)

    val mapWidgetFragment: WeakReference<PTRMapWidgetFragment> get() = mapWidgetFragmentRef

    override fun onDidStartLoading() {
        // Only this method logs a warning when the fragment is gone; the others return silently.
        val mapWidgetFragment: PTRMapWidgetFragment = mapWidgetFragmentRef.get()
            ?: return Plog.w("MapWidget cannot be accessed from MapWidgetEvents handler. Will not proceed")

        // Hide map components
        mapWidgetFragment.hideWidgetComponents()

        // Show loader view
        mapWidgetFragment.setLoading(true)
    }

    override fun onDidEndLoading(message: String?) {
        val mapWidgetFragment: PTRMapWidgetFragment = mapWidgetFragmentRef.get() ?: return

        // Hide loader view
        mapWidgetFragment.setLoading(false)

        // Show map components
        mapWidgetFragment.showWidgetComponents()
    }

    override fun onDidShowComponents(didEndLoadingCallback: (() -> Unit)?) {
        // The callback runs even when the fragment is gone; site detection needs the fragment.
        didEndLoadingCallback?.invoke()
        mapWidgetFragmentRef.get()?.mapFragment?.invokeSiteDetection()
    }

    override fun onFailure(error: PTRError) {
        val mapWidgetFragment: PTRMapWidgetFragment = mapWidgetFragmentRef.get() ?: return
        // Without a ready-task handler the error is dropped without a dialog or a log.
        val deferredTasks = mapWidgetFragment.obReadyTaskHandler ?: return

        deferredTasks.handle {
            // The block looks the fragment up again instead of reusing the one above, so a
            // fragment collected before the block runs is caught here.
            val mapWidget = mapWidgetFragmentRef.get()
                ?: return@handle Plog.w("MapWidget cannot be accessed from MapWidgetEvents handler. Will not proceed")

            val ptrUIError = error.ptrUIError

            // A prepared UI error takes precedence; the retry and dismiss buttons are built only
            // when it is null.
            if (ptrUIError != null) {
                mapWidget.showErrorDialog(ptrUIError)
            } else {
                val errorTryAgain = error.retryAction

                // With no retry action this is null, and the dialog gets no try-again button.
                val tryAgainButtonModel = errorTryAgain?.let {
                    PTRDialog.PtrDialogButtonModel(mapWidget.getString(R.string.try_again)) { dialog, which ->
                        onRetryClicked(errorTryAgain, dialog, which)
                    }
                }

                val defaultDismissButtonModel =
                    PTRDialog.PtrDialogButtonModel(mapWidget.getString(R.string.dismiss)) { dialog, which ->
                        onDismissClicked(
                            error,
                            this,
                            mapWidget,
                            dialog,
                            which
                        )
                    }

                mapWidget.showErrorDialog(error, tryAgainButtonModel, defaultDismissButtonModel)
            }
        }
    }

    private fun onRetryClicked(
        retryAction: (() -> Unit),
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        retryAction.invoke()
    }

    private fun onDismissClicked(
        error: PTRError,
        mapWidgetEvents: MapWidgetEventsHandler,
        mapWidget: PTRMapWidgetFragment,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        // invoke() returns Unit, which is not null, so the run block executes only when
        // dismissAction itself is null.
        error.dismissAction?.invoke() ?: run {
            // Without a dismiss action, and while the map is not fully rendered,
            // let exit button listeners handle the loader's exit button.
            if (mapWidget.mapFragment?.isMapFullyRendered == true) {
                // This return leaves onDismissClicked itself, not just the run block.
                return
            }
            val viewBinding = mapWidget.mapWidgetBinding ?: return

            mapWidget.advertise {
                if (it is ExitButtonEventsListener) {
                    // Each advertised listener that implements ExitButtonEventsListener receives
                    // the click as if the loader's exit button had been pressed.
                    it.onExitClicked(mapWidget, viewBinding.loaderExitButton)
                }
            }
        }
    }

    override fun onMapWidgetWillDisplayPathfinding() {
        // No-op
    }

    override fun onMapWidgetWillDismissPathfinding() {
        // No-op
    }

    override fun onMapLoadStateUpdate(ptrDataLoadState: PtrDataLoadState) {
        // Forward the call to the widget to handle the UI changes required.
        mapWidgetFragmentRef.get()?.showDataLoadMessages(ptrDataLoadState)
    }
}
