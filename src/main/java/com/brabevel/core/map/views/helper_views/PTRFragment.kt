/*
 * Base fragment that inflates an optional layout and checks for a Pointr instance once its view
 * exists. Resume and stop are forwarded to overridable hooks only if that check succeeded.
 * onViewCreated sets isPointrAvailable and calls handleOnActivityCreated, and onResume and onStop
 * read the same flag. By default handleOnResume syncs the user's preferred locale. The colour and
 * toast helpers need a context and fall back to 0 or do nothing when detached.
 */
package com.brabevel.core.map.views.helper_views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.brabevel.core.management.Pointr
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.Utils

@Suppress("MemberVisibilityCanBePrivate")
abstract class PTRFragment(private val layoutResourceId: Int? = null) : Fragment() {
    private var isPointrAvailable = false

    internal open fun handleOnActivityCreated(savedInstanceState: Bundle?) {
    }

    protected open fun handleOnResume() {
        val locales = this.context?.resources?.configuration?.locales

        locales?.let {
            // Skips the sync when there is no Pointr instance or the locale list is empty.
            val userManager = Pointr.getPointr()?.userManager ?: return
            if (locales.isEmpty) return

            // Sync the user's preferred locale with the device's first locale
            val locale = locales[0]
            // A null session gives a null preferred language, which never equals a language code,
            // so the locale is set. A device language of de against a session language of en also
            // sets it.
            if (locale.language != userManager.currentUserSession?.preferredLanguage) {
                userManager.setPreferredLocale(requireActivity(), locale, true)
            }
        }
    }

    protected open fun handleOnStop() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pointr = pointr

        // isPointrAvailable is only set here, so handleOnResume and handleOnStop never run if
        // Pointr was missing at view creation, unless a subclass calls setPointrAvailable.
        if (pointr == null) {
            Plog.w("Pointr is null. " +
                    "Did you call Pointr.with(Context applicationContext, LicenseKey licenseKey) before?")
        } else {
            isPointrAvailable = true
            handleOnActivityCreated(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no layout id no view is created, and the framework then skips onViewCreated, so the
        // Pointr check and hooks do not run.
        layoutResourceId?.let {
            return inflater.inflate(layoutResourceId, container, false)
        }
        return null
    }

    override fun onResume() {
        super.onResume()

        if (isPointrAvailable) handleOnResume()
    }

    override fun onStop() {
        super.onStop()

        if (isPointrAvailable) handleOnStop()
    }

    val pointr: Pointr?
        get() = Pointr.getPointr()

    protected fun setPointrAvailable(isPointrAvailable: Boolean) {
        this.isPointrAvailable = isPointrAvailable
    }

    protected fun isPointrAvailable() = isPointrAvailable

    fun getColor(@ColorRes colorResId: Int): Int {
        context?.let {
            return ContextCompat.getColor(it, colorResId)
        }
        // Returns 0 while detached from a context.
        return 0
    }

    fun hideKeyboard() {
        Utils.hideKeyboard(view)
    }

    fun showKeyboard(et: EditText) {
        Utils.showKeyboard(et)
    }

    fun toast(@StringRes messageRes: Int) {
        toast(getString(messageRes))
    }

    fun toast(message: String) {
        context?.let {
            Toast.makeText(it, "" + message, Toast.LENGTH_LONG).show()
        }
    }
}
