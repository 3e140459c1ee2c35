/*
 * Builds the whole AlertDialog from a PtrDialogModel inside the constructor, so the content and
 * buttons are fixed before the dialog is shown. It also keeps an optional id given by the caller.
 */
package com.brabevel.core.map.views.helper_views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.DrawableRes

/**
 * A dialog with an image, a title, a message with the error code, and up to two buttons.
 */
class PTRDialog(context: Context, ptrDialogModel: PtrDialogModel, dialogId: String? = null) : AlertDialog(context) {
    val id: String? = dialogId

    init {
        setIcon(ptrDialogModel.drawableResId)
        setTitle(ptrDialogModel.title)
        // With message "Failed" and errorCode "E12", the text becomes "Failed\n(E12)". A null
        // errorCode leaves the message unchanged.
        setMessage(ptrDialogModel.errorCode?.let { "${ptrDialogModel.message}\n($it)" } ?: ptrDialogModel.message)
        ptrDialogModel.primaryButton?.let {
            // The button lambda is wrapped as an OnClickListener. A null button model adds no
            // button.
            setButton(BUTTON_POSITIVE, it.buttonText, DialogInterface.OnClickListener(it.buttonAction))
        }
        ptrDialogModel.secondaryButton?.let {
            // The secondary model always maps to the negative button.
            setButton(BUTTON_NEGATIVE, it.buttonText, DialogInterface.OnClickListener(it.buttonAction))
        }
    }

    data class PtrDialogModel(
        @DrawableRes val drawableResId: Int,
        val title: String,
        val message: String,
        val primaryButton: PtrDialogButtonModel? = null,
        val secondaryButton: PtrDialogButtonModel? = null,
        val errorCode: String? = null
    )

    data class PtrDialogButtonModel(val buttonText: String, val buttonAction: (DialogInterface, Int) -> Unit)
}
