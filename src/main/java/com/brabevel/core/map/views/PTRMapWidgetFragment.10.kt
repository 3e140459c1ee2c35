package com.brabevel.core.map.views

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRTheme
import com.brabevel.core.map.models.PTRUIDialogType
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.getImageId
import com.brabevel.core.map.models.getMessageId
import com.brabevel.core.map.models.getTitleId
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.onboarding.PTRSteppedWarningDialog
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class PTRMapWidgetFragment : PTRFragment() {

    private var widgetConfiguration: PTRMapWidgetConfiguration? = null
    internal var pendingAction: (() -> Unit)? = null
    private var dialog: Dialog? = null
    var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null
    private var text: String = ""
    internal val executor: ExecutorService
    private val toastHandler: PTRHandler
    private val loadingHandler: PTRHandler
    private val levelHandler: PTRHandler
    private val searchHandler: PTRHandler
    private val focusHandler: PTRHandler
    private var animationType: PTRMapAnimationType? = null
    internal val activityResultLauncher: ActivityResultLauncher<Intent>

    companion object {
        private val defaultTheme = PTRTheme()
        private var customTheme: PTRTheme? = null

        // The theme is shared across every widget instance. It reads the custom theme once one has
        // been set, and the default theme until then.
        var theme: PTRTheme
            get() = customTheme ?: defaultTheme
            set(value) {
                customTheme = value
            }

        /**
         * Default method to create PTRMapWidgetFragment instance.
         *
         * @param configuration Configuration object for PTRMapWidgetFragment creation.
         */
        @JvmStatic
        fun newInstance(configuration: PTRMapWidgetConfiguration = PTRMapWidgetConfiguration()) =
            PTRMapWidgetFragment().apply {
                arguments = Bundle().apply {
                    // The configuration is kept in the fragment arguments rather than a field, so
                    // it is still there when the system recreates the fragment.
                    putParcelable("CONFIG_BUNDLE_KEY", configuration)
                }
                mapFragment = PTRMapFragment()
                // The map fragment holds its widget only weakly, so it does not keep the widget
                // alive.
                mapFragment?.mapWidget = WeakReference(this)
            }
        /**
         * Method to create PTRMapWidgetFragment instance on a background thread.
         *
         * @param configuration Configuration object for PTRMapWidgetFragment creation.
         * @param onComplete Callback that returns created [PTRMapWidgetFragment]
         */
        @JvmStatic
        fun newInstance(configuration: PTRMapWidgetConfiguration = PTRMapWidgetConfiguration(),
            onComplete: (PTRMapWidgetFragment) -> Unit
        ) {
            // The wait for configuration below can block for up to 5 seconds, so it runs off the
            // calling thread.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                createFragmentAsync(configuration, onComplete)
            }
        }
        private fun createFragmentAsync(configuration: PTRMapWidgetConfiguration, onComplete: (PTRMapWidgetFragment) -> Unit) {
            // The semaphore starts with no permits, so tryAcquire blocks until the listener
            // releases one or the timeout passes.
            val semaphore = Semaphore(0)

            val configurationListener = ConfigurationManager.Listener {
                semaphore.release()
            }

            // Wait up to 5 seconds for the configuration to become ready
            if (!isConfigurationReady()) {
                // If no Pointr instance exists, no listener is registered and the wait always runs
                // the full 5 seconds.
                Pointr.getPointr()?.getConfigurationManager()?.addListener(configurationListener)
                val configurationLoaded = semaphore.tryAcquire(5, TimeUnit.SECONDS)

                // The listener is removed whether or not it fired, so it never outlives this call.
                Pointr.getPointr()?.getConfigurationManager()?.removeListener(configurationListener)

                if (!configurationLoaded) {
                    Plog.w("ConfigurationManager listener could not be triggered in 5 seconds")
                }

                // Readiness is checked again because the listener firing does not by itself prove
                // that a style URL is present.
                if (!isConfigurationReady()) {
                    Plog.w("Configuration is still not ready after waiting 5 seconds")
                } else {
                    Plog.v("Configuration is ready")
                }
            }

            // The fragment is created even if configuration never became ready. Only the warnings
            // above record that case.
            val fragment = PTRMapWidgetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("CONFIG_BUNDLE_KEY", configuration)
                }
                mapFragment = PTRMapFragment()
                mapFragment?.mapWidget = WeakReference(this)
            }

            // Ensure result is delivered on main thread
            Handler(Looper.getMainLooper()).post {
                onComplete(fragment)
            }
        }

        // Ready means a non-blank style JSON URL. A missing Pointr instance, manager or
        // configuration at any step counts as not ready.
        fun isConfigurationReady(): Boolean {
            val styleJsonUrl = Pointr.getPointr()?.getConfigurationManager()?.getGlobalConfiguration()?.getSdkConfiguration()?.getStyleJsonUrl()
            return !styleJsonUrl.isNullOrBlank()
        }

        private fun showUiErrorDialog(fragment: PTRMapWidgetFragment, uiError: PTRUIError) {
            fragment.apply {
                val weakReference = WeakReference(this)
                weakReference.get()?.context?.let { context ->
                    fragment.dialog?.dismiss()
                    // Any earlier dialog is dismissed first, so at most one dialog is tracked and
                    // shown at a time.
                    fragment.dialog = if (uiError.dialogType == PTRUIDialogType.Classic)
                        PTRDialog(context, uiError.toPTRDialogModel(context)) else
                            PTRSteppedWarningDialog(context, uiError)

                    // The new dialog is stored even when the activity is not resumed, but it is
                    // shown only while the activity is at least RESUMED. This return leaves the
                    // whole method.
                    if (weakReference.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true) {
                        return
                    }

                    fragment.dialog?.show()
                    // Error dialogs stay up until a button is used. Outside touches and back
                    // presses do not close them.
                    fragment.dialog?.setCanceledOnTouchOutside(false)
                    fragment.dialog?.setCancelable(false)
                }
            }
        }
        private fun showErrorDialog(fragment: PTRMapWidgetFragment,
            error: PTRError,
            customPositiveButton: PTRDialog.PtrDialogButtonModel?,
            nativePositiveButton: PTRDialog.PtrDialogButtonModel?
        ) {
            fragment.apply {
                val weakReference = WeakReference(this)
                weakReference.get()?.context?.let { context ->
                    val dialogModel = (error.ptrUIError?.toPTRDialogModel(context) ?: PTRDialog.PtrDialogModel(
                        imageRes = error.getImageId(),
                        title = weakReference.get()?.getString(error.getTitleId()),
                        message = weakReference.get()?.getString(error.getMessageId()),
                        positiveButton = customPositiveButton ?: PTRDialog.PtrDialogButtonModel(weakReference.get()?.getString(
                            com.brabevel.core.R.string.ok
                        )) { di, i -> dismissDialog2(di, i) },
                        negativeButton = nativePositiveButton,
                        errorCode = error.ptrUIError?.errorCode
                    ))
                    // The model uses the UI error's own dialog model when one exists. Otherwise it
                    // is built from the error's image, title and message ids, with an OK button
                    // unless a custom one is given.
                    fragment.dialog?.dismiss()
                    fragment.dialog = PTRDialog(context, dialogModel)

                    if (weakReference.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true) {
                        return
                    }

                    fragment.dialog?.show()
                }
            }
        }

        private fun dismissDialog(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        private fun setLoading(fragment: PTRMapWidgetFragment, binding: FragmentMapWidgetBinding, show: Boolean) {
            fragment.advertise { listener -> LoadingStateListener(binding, show) }
            binding.apply {
                // The bottom button is disabled while loading. This happens before the early
                // return, so it applies even when the loading view is turned off.
                routeSummaryView.setBottomButtonEnabled(!show)

                val configuredLoadingViewEnabled: Boolean? = fragment.widgetConfiguration?.isLoadingViewEnabled
                // Turning the loading view off only suppresses showing it. A hide request still
                // runs in full.
                if (configuredLoadingViewEnabled != null && configuredLoadingViewEnabled == false && show) {
                    return
                }

                // Theme colours are applied on every call, so a theme set after creation is picked
                // up the next time loading changes.
                loader.setBackgroundColor(theme.backgroundColor.v1000)
                cardView.setCardBackgroundColor(theme.backgroundColor.v1000)
                loaderExitButton.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
                loaderExitButton.setTextColor(theme.foregroundColor.v100)
                loader.setViewVisible(show)

                // When loading ends, the map returns to whatever sheet is open. POI details take
                // priority over the route summary.
                if (!show) {
                    if (this.poiDetailsView.isExpandedOrPeeking()) {
                        this.poiDetailsView.getPoiDetailsModel()?.let { poiDetailsModel ->
                            fragment.focusMapOnPoi(poiDetailsModel)
                        }
                    } else if (this.routeSummaryView.isExpandedOrPeeking()) {
                        this.routeSummaryView.getRouteSummaryModel().poi?.let { poi ->
                            fragment.mapFragment
                                ?.animateMapViewToPoi(poi) { }
                        }
                    }
                }
            }
        }

        private fun updateLoadingOverlay(fragment: PTRMapWidgetFragment) {
            // View changes must happen on the UI thread. If the fragment has no activity, an
            // off-thread call does nothing.
            if (PointrExecutor.isUiThread()) {
                updateOverlayVisibility(fragment)
            } else {
                fragment.activity?.runOnUiThread { updateOverlayVisibility(fragment) }
            }
        }

        private fun updateOverlayVisibility(fragment: PTRMapWidgetFragment) {
            fragment.mapWidgetBinding?.cloudView?.let { overlay ->
                when (fragment.animationType) {
                    // For a fly-over, loading is hidden and the overlay starts fully opaque, then
                    // fades out over 2000 ms. Every other type hides the overlay at once.
                    PTRMapAnimationType.flyOver -> {
                        fragment.setLoading(false)
                        overlay.visibility = View.VISIBLE
                        overlay.alpha = 1f
                        overlay.animate()?.alpha(0f)?.setDuration(2000)?.start()
                    }

                    else -> {
                        overlay.visibility = View.GONE
                    }
                }
            }
        }

        private fun showPoiDetailsOnMap(
            fragment: PTRMapWidgetFragment,
            binding: FragmentMapWidgetBinding,
            model: PoiDetailsModel,
            expanded: Boolean,
            origin: PTRPoiEventOrigin
        ) {
            fragment.apply {
                searchFragment?.hide()
                binding.poiDetailsView.let { poiDetailsView ->
                    fragment.advertiseSetRichModelAndShow(poiDetailsView,
                        model,
                        expanded,
                        origin)
                }

                val mapFragment = fragment.mapFragment
                // Any previously highlighted POI is unhighlighted first, so only the new POI stays
                // highlighted.
                mapFragment?.highlightedPoi?.let { poi ->
                    fragment.mapFragment?.unhighlightPoi(poi)
                }
                fragment.mapFragment?.highlightPoi(model.poi)
            }
        }

        private fun onSearchButtonClick(fragment: PTRMapWidgetFragment, binding: FragmentMapWidgetBinding, view: View) {
            fragment.advertise { listener -> SearchButtonListener(fragment, binding) }
        }

        private fun onToastClick(fragment: PTRMapWidgetFragment, toastMessageModel: ToastMessageModel, view: View) {
            fragment.advertise { listener -> ToastClickListener(toastMessageModel) }
        }

        private fun dismissToast(fragment: PTRMapWidgetFragment, toastMessageModel: ToastMessageModel) {
            fragment.dismissToastMessage(toastMessageModel)
        }

        private fun focusMapOnPoiByAnimation(animationType: PTRMapAnimationType,
            fragment: PTRMapWidgetFragment,
            poiDetailsModel: PoiDetailsModel,
            function: ((ptrBaseError: PTRBaseError) -> Unit)?,
            zoomRequired: Boolean
        ) {
            // The fly-over uses the tilted-map focus, which does not take zoomRequired.
            if (animationType == PTRMapAnimationType.flyOver) {
                fragment.focusMapOnPoiWithTiltedMap(poiDetailsModel.poi, function)
            } else {
                fragment.focusMapOnPoi(poiDetailsModel, zoomRequired, function)
            }
        }

    }
}
