/*
 * Pairs a string resource id with an optional callback and turns them into a dialog button that
 * dismisses its dialog, then runs the callback if set.
 */
package com.brabevel.core.map.models

import android.content.Context
import android.content.DialogInterface

import androidx.annotation.StringRes

import com.brabevel.core.map.views.helper_views.PTRDialog

data class PTRButtonModel(@StringRes val buttonText: Int, val action: (() -> Unit)? = null) {

    fun toPTRDialogButtonModel(context: Context) = PTRDialog.PtrDialogButtonModel(buttonText = context.getString(buttonText),
            buttonAction = ::onDialogButtonClick)

    private fun onDialogButtonClick(di: DialogInterface, i: Int) {
        val buttonAction = this.action
        // The dialog is dismissed first, so the action runs after it has closed.
        di.dismiss()
        if (buttonAction != null) {
            buttonAction.invoke()
        }
    }
}
