/*
 * Makes the first occurrence of a phrase inside styled text tappable, underlined and colored. The
 * TextView's movement method and highlight are changed only when the phrase is found.
 */
package com.brabevel.core.util.extensions

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt

fun TextView.ptrSetClickableText(
    text: Spanned,
    clickableText: String,
    @ColorInt color: Int,
    clickListener: () -> Unit
) {
    val spannable = SpannableString(text)
    // Only the first match is linked; when the phrase is absent, the text is set with no new spans
    // and the TextView's settings are left alone.
    val startIndexOfLink = text.indexOf(clickableText)
    if (startIndexOfLink > -1) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                clickListener.invoke()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // Turns off the ClickableSpan's own underline; the visible underline comes from
                // the separate UnderlineSpan added below.
                textPaint.isUnderlineText = false
            }
        }
        val spanEnd = startIndexOfLink + clickableText.length
        spannable.setSpan(clickableSpan, startIndexOfLink, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(UnderlineSpan(), startIndexOfLink, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(color), startIndexOfLink, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, taps never reach the ClickableSpan; the transparent
        // highlight hides the selection color shown while the link is pressed.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
    }
    setText(spannable)
}
