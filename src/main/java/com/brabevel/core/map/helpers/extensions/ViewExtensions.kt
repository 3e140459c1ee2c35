/*
 * Small helpers set visibility, margins, colours, fonts and text on views from resource ids,
 * toggle the soft keyboard on the UI thread, report screen size and show toasts. Each helper acts
 * only on its receiver or arguments and shares no state with the others.
 */
package com.brabevel.core.map.helpers.extensions

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PointrExecutor

/**
 * Extensions for Views
 */
internal var View.isHidden: Boolean
    get() = visibility == View.INVISIBLE
    set(hidden) {
        // INVISIBLE keeps the view's layout space; the getter reports false for a GONE view.
        visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }

internal fun View.setViewVisible(visible: Boolean) {
    // Unlike isHidden, hiding here uses GONE, so the view gives up its layout space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

internal fun ImageView.setTint(@ColorRes colorRes: Int) {
    // Resolves the resource id to a colour int first, since setColorFilter takes a colour, not a
    // resource id.
    val tint = ContextCompat.getColor(this.context, colorRes)

    setColorFilter(tint)
}

internal fun View.setMargins(
    start: Int = 0,
    top: Int = 0,
    end: Int = 0,
    bottom: Int = 0
) {
    // Only layout params that carry margins are changed; with any other kind the view is left as
    // it was.
    if (this.layoutParams is ViewGroup.MarginLayoutParams) {
        val p = this.layoutParams as ViewGroup.MarginLayoutParams

        // Start and end follow layout direction, so in a right-to-left layout start is the right
        // margin; every side is overwritten, with 0 for any side not passed.
        p.marginStart = start
        p.marginEnd = end
        p.topMargin = top
        p.bottomMargin = bottom

        // Edited params only take effect on the next layout pass, which this requests.
        this.requestLayout()
    }
}

/**
 * Get inflater of the view (from context)
 */
internal fun View.inflater(): LayoutInflater {
    return LayoutInflater.from(context)
}

/**
 * Inflates the given [layoutRes] to the ViewGroup
 */
internal fun ViewGroup.inflate(
    @LayoutRes layoutRes: Int,
    root: ViewGroup? = this,
    attachToRoot: Boolean = false
): View =
    LayoutInflater.from(context).inflate(layoutRes, root, attachToRoot)

/**
 * Get color resource from the view (from context)
 */
internal fun View.getColor(@ColorRes color: Int): Int =
    ContextCompat.getColor(context, color)

internal fun View.setBackgroundColorRes(@ColorRes color: Int) {
    setBackgroundColor(ContextCompat.getColor(context, color))
}

internal fun TextView.setFont(@FontRes fontRes: Int) {
    typeface = ResourcesCompat.getFont(context, fontRes)
}

/**
 * Hides the keyboard, should be called on the main thread
 */
@MainThread
internal fun hideKeyboard(view: View) {
    // Off the UI thread the call logs a warning and returns without touching the keyboard.
    if (PointrExecutor.isUiThread().not()) {
        Plog.w("'hideKeyboard' method should be called in main thread!")
        return
    }

    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 places no condition on how the keyboard was shown.
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Shows the keyboard
 */
@MainThread
internal fun showKeyboard(view: View) {
    if (PointrExecutor.isUiThread().not()) {
        Plog.w("'showKeyboard' method should be called in main thread!")
        return
    }

    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
    // decline to show the keyboard.
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Make text>trim() shorter
 */
internal fun TextView.trimmedText(): String {
    // Leading and trailing whitespace is removed; an empty or all-blank field gives an empty
    // string.
    return text.toString().trim()
}

internal fun TextView.setTextRes(@StringRes stringRes: Int, vararg params: Any) {
    // params fill the format placeholders of the string resource, so a resource with %1$d and a
    // param of 3 shows 3 in its place.
    text = context.getString(stringRes, *params)
}

internal fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    setTextColor(color)
}

internal fun TextView.setFont(@FontRes fontRes: Int, style: Int) {
    // style is a Typeface style such as Typeface.BOLD applied on top of the loaded font.
    setTypeface(ResourcesCompat.getFont(context, fontRes), style)
}

internal fun TextView.setTextAppearanceRes(@StyleRes styleRes: Int) {
    @Suppress("DEPRECATION")
    setTextAppearance(styleRes)
}

/**
 * Get px of the value
 */
internal val Number.px: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
        Resources.getSystem().displayMetrics).toInt()

/**
 * Provides Pair of width and height values of the screen
 */
internal fun getScreenSize(): Pair<Int, Int> {
    // System resources give the metrics of the default display, independent of any view or
    // activity context.
    val metrics = Resources.getSystem().displayMetrics

    val width = metrics.widthPixels
    val height = metrics.heightPixels

    return width to height
}

internal fun EditText.addTextWatcher(watcher: (String) -> Unit) {
    // The watcher receives the whole text after every change, and the listener is not returned to
    // the caller.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            watcher(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

internal fun Context.toast(@StringRes textRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, textRes, duration).show()
}

internal fun Context.toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

internal fun Fragment.toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    // A detached fragment has no context, so the toast is skipped silently.
    context?.let { Toast.makeText(it, text, duration).show() }
}

internal fun Fragment.toast(@StringRes textRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    context?.let { Toast.makeText(it, textRes, duration).show() }
}

internal fun EditText.clearText() {
    setText("")
}

/**
 * Delegates [destinationView] interactions to the View
 */
internal fun View.delegateInteractions(destinationView: View) {
    // The event is passed unchanged, so its coordinates stay relative to this view, and the
    // destination's dispatch result becomes this view's consumed flag.
    setOnTouchListener { _, event ->
        destinationView.dispatchTouchEvent(event)
    }
}

/**
 * setViewVisible for callers that name the view instead of calling it on the view.
 */
@JvmName("setViewVisibleOf")
internal fun setViewVisible(view: View, visibile: Boolean) = view.setViewVisible(visibile)

/**
 * setTextRes for callers that name the text view instead of calling it on the view.
 */
@JvmName("setTextResOf")
internal fun setTextRes(textView: TextView, @StringRes stringRes: Int, vararg params: Any) = textView.setTextRes(stringRes, *params)
