/*
 * Provides shared UI, formatting, angle and opening-hours helpers. View, keyboard, animation and
 * intent helpers act directly on Android objects. Angle, unit and path calculations go through
 * native functions, and the companion's static initializer loads their library first. Distances
 * become text in metric or imperial units, chosen by the global configuration's distance unit or
 * else by the locale's country. For opening hours, checkStatusOfPoi turns a day schedule into
 * PointrCalendar start/end pairs, checkPoiState compares them with the current time and builds the
 * open state and text, and checkClosingTime follows slots that run past midnight to find the real
 * closing time.
 */
package com.brabevel.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StyleRes
import com.google.gson.Gson
import com.brabevel.core.R
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PTRPoiOpenInformation
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.map.models.PTRPoiScheduleTime
import com.brabevel.core.map.models.PTRPoiTimeSlot
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.internal.DistanceAndBearing
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * Holds no state of its own; every helper lives in the nested types or in the companion object, so
 * callers use Utils.<name> without creating an instance.
 */
class Utils {

    // region anims

    open class AnimListener : Animation.AnimationListener {
        /**
         * Gives empty bodies for all three animation callbacks, so an anonymous subclass only
         * overrides the ones it needs.
         */
        override fun onAnimationEnd(animation: Animation?) {
            // Do nothing
        }

        override fun onAnimationStart(animation: Animation?) {
            // Do nothing
        }

        override fun onAnimationRepeat(animation: Animation?) {
            // Do nothing
        }
    }

    // endregion

    data class NamedTimeUnit(val numberOfUnits: Long, val unitType: Companion.UnitType) {

        /**
         * Formats the count with the system locale's number format, so grouping follows the
         * locale, and passes it into the unit's string resource. The when needs no else branch
         * because it covers every UnitType value.
         */
        fun convertToString(context: Context): String {
            val numOfUnitsFormatted = NumberFormat.getInstance(Pointr.getSystemLocale(context)).format(numberOfUnits)
            return when (unitType) {
                UnitType.YEAR -> context.getString(R.string.n_year_s, numOfUnitsFormatted)
                UnitType.MONTH -> context.getString(R.string.n_month_s, numOfUnitsFormatted)
                UnitType.WEEK -> context.getString(R.string.n_week_s, numOfUnitsFormatted)
                UnitType.DAY -> context.getString(R.string.n_day_s, numOfUnitsFormatted)
                UnitType.HOUR -> context.getString(R.string.n_hour_s, numOfUnitsFormatted)
                UnitType.MINUTE -> context.getString(R.string.n_min_s, numOfUnitsFormatted)
                UnitType.SECOND -> context.getString(R.string.n_sec_s, numOfUnitsFormatted)
            }
        }

        /**
         * Negative counts also count as zero here, so the duration builder skips them as well.
         */
        fun isNotZero(): Boolean {
            return numberOfUnits > 0
        }

        companion object {
            enum class UnitType { YEAR, MONTH, WEEK, DAY, HOUR, MINUTE, SECOND }

            /**
             * Splits the duration greedily from years down to seconds and joins the non-zero
             * parts. Example: 3725 s is 3,725,000 ms, which gives 1 hour, 125,000 ms left, then 2
             * minutes, then 5 seconds, so the result joins the hour, minute and second strings and
             * leaves out all zero units.
             */
            fun convertSecondsToDurationString(
                durationInSeconds: Long,
                showLargestOnly: Boolean,
                context: Context
            ): String {
                // Anything under one minute returns a fixed string, so a result never consists of
                // seconds alone.
                if (durationInSeconds < 60) return context.getString(R.string.less_than_1_min)

                var duration = durationInSeconds * 1000 // in milliseconds

                val millisInSeconds = 1000L
                val millisInMinutes = 60 * millisInSeconds
                val millisInHours = 60 * millisInMinutes
                val millisInDays = 24 * millisInHours
                val millisInWeeks = 7 * millisInDays
                // A month is fixed at 30 days and a year at 365 days. So 400 days give 1 year with
                // 35 days left, which become 1 month and 5 days and no weeks.
                val millisInMonths = 30 * millisInDays
                val millisInYears = 365 * millisInDays

                val years = duration / millisInYears
                duration %= millisInYears

                val months = duration / millisInMonths
                duration %= millisInMonths

                val weeks = duration / millisInWeeks
                duration %= millisInWeeks

                val days = duration / millisInDays
                duration %= millisInDays

                val hours = duration / millisInHours
                duration %= millisInHours

                val minutes = duration / millisInMinutes
                duration %= millisInMinutes

                val seconds = duration / millisInSeconds

                // The string starts empty and grows in order from the largest unit to the
                // smallest, with ", " between the parts.
                var durationString = ""

                var largestUnit: NamedTimeUnit? = null
                listOf(
                    NamedTimeUnit(years, UnitType.YEAR),
                    NamedTimeUnit(months, UnitType.MONTH),
                    NamedTimeUnit(weeks, UnitType.WEEK),
                    NamedTimeUnit(days, UnitType.DAY),
                    NamedTimeUnit(hours, UnitType.HOUR),
                    NamedTimeUnit(minutes, UnitType.MINUTE),
                    NamedTimeUnit(seconds, UnitType.SECOND)
                ).forEach {
                    if (it.isNotZero()) {
                        if (largestUnit == null) {
                            largestUnit = it
                        }

                        durationString = if (durationString.isEmpty()) {
                            it.convertToString(context)
                        } else {
                            "$durationString, ${it.convertToString(context)}"
                        }

                    }
                }

                // largestUnit is the first non-zero unit in the list. With showLargestOnly, 3725 s
                // returns only the hour string. If no unit is non-zero, the full string is
                // returned instead.
                return if (showLargestOnly && largestUnit != null) largestUnit!!.convertToString(context) else durationString
            }
        }
    }

    companion object {

        /**
         * Loads the native library when the companion object is initialized, before any external
         * function below is called. Without it, those calls fail with UnsatisfiedLinkError.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * These native entry points stay private. The public and internal wrappers below pass the
         * native shared pointers of GeoPoint or Path objects, or plain doubles, to them.
         */
        @JvmStatic
        private external fun computeDistanceAndBearing0(from: CppSharedPtr, to: CppSharedPtr): DistanceAndBearing

        @JvmStatic
        private external fun getAngleChange0(startRadians: Double, endRadians: Double): Double

        @JvmStatic
        private external fun getLookAheadAngle0(path: CppSharedPtr, angleInDegrees: Double, mirrored: Boolean): Double

        @JvmStatic
        private external fun metersToFeet0(meters: Double): Double

        @JvmStatic
        private external fun metersToMiles0(meters: Double): Double

        @JvmStatic
        private external fun normalizeAngle0(radians: Double): Double

        /**
         * Reified T lets the element check run at runtime. The result is null if the receiver is
         * not a List or if any element is not a T. An empty list passes, because all() is true on
         * no elements.
         */
        @Suppress("UNCHECKED_CAST")
        inline fun <reified T> Any.checkIsListOf(): List<T>? =
            (this as? List<*>)?.let {
                if (it.all { it is T }) it as List<T> else null
            }

        /**
         * Registers a layout listener that runs the runnable on the next global layout pass only.
         * A null view registers nothing, so the runnable never runs.
         */
        fun doOnceOnGlobalLayoutOfView(view: View?, runnable: Runnable?) {
            if (view != null) {
                view.viewTreeObserver?.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself before running the runnable, so later
                            // layout passes do not run it again.
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            runnable?.run()
                        }
                    }
                )
            }
        }

        /**
         * Hides the soft keyboard from the window the view is attached to. A null view, or a view
         * with no context, does nothing.
         */
        fun hideKeyboard(view: View?) {
            if (view != null && view.context != null) {
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        fun showKeyboard(view: EditText) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Focus is requested first, so the input method has a focused editor when it is asked
            // to show.
            view.requestFocus()
            imm.showSoftInput(view, 0)
        }

        fun convertMetersToFeet(meters: Double): Double {
            return metersToFeet0(meters)
        }

        fun convertMetersToMiles(meters: Double): Double {
            return metersToMiles0(meters)
        }

        internal fun computeDistanceAndBearing(from: GeoPoint, to: GeoPoint): DistanceAndBearing =
            computeDistanceAndBearing0(from.cppSharedPtr, to.cppSharedPtr)

        /**
         * @param radians angle in SDK format, in radians
         * @return angle in Maplibre format, in degrees
         */
        internal fun mapAngleFromSDKToMaplibre(radians: Double): Double {
            // The native normalization comes first, then the conversion to degrees. A negative
            // result is moved into 0..360; for example, a normalized -π/2 gives -90 degrees, which
            // becomes 270.
            val degrees = Math.toDegrees(normalizeAngleInRadians(radians))
            return if (degrees < 0) {
                degrees + 360
            } else {
                degrees
            }
        }

        /**
         * @param degrees angle in Maplibre format, in degrees
         * @return angle in SDK format, in radians within (-π, π]
         */
        internal fun mapAngleFromMaplibreToSDK(degrees: Double): Double {
            val radiansOutput = Math.toRadians(normalizeAngleInDegrees(degrees))
            // normalizeAngleInDegrees returns a value in [0, 360), so the radians fall in [0, 2π).
            // Values above π move down by 2π: 270 degrees gives 3π/2, which becomes -π/2, while
            // 180 stays at π.
            return if (radiansOutput > Math.PI) {
                radiansOutput - 2 * Math.PI
            } else {
                radiansOutput
            }
        }


        // region anims

        fun getRightToLeftAnimation(type: Int): Animation {
            // X moves from 1 to 0 in units set by type, and Y stays at 0. With
            // Animation.RELATIVE_TO_PARENT (2), the view starts one parent width to the right and
            // slides to its place.
            return TranslateAnimation(type, 1f, type, 0f, type, 0f, type, 0f)
        }

        fun getEntryAnimation(animationOffset: Int): AnimationSet {
            // shareInterpolator is true, so the decelerate interpolator, the 400 ms duration and
            // the start offset all apply to both child animations.
            return AnimationSet(true).apply {
                // Alpha goes from -8 to 1, so it reaches 0 only at 8/9 of the interpolated
                // progress; the view appears late in the slide.
                addAnimation(AlphaAnimation(-8f, 1f))
                addAnimation(getRightToLeftAnimation(2))
                startOffset = animationOffset.toLong()
                duration = 400
                interpolator = DecelerateInterpolator(2.5f)
            }
        }

        /**
         * getGlobalVisibleRect is true if any part of the view is visible. Comparing sizes makes
         * this true only when the whole view is visible: a 100×200 view with 50 px clipped has a
         * rect height of 150, so it returns false.
         */
        fun isViewVisibleOnScreen(view2: View): Boolean {
            val rect = Rect()
            val isVisible = view2.getGlobalVisibleRect(rect)
            return isVisible && view2.height == rect.height() && view2.width == rect.width()
        }

        // endregion

        // region phone & web

        fun openWebLink(activity: Activity, url: String) {
            // Starts an ACTION_VIEW intent for the parsed URL, so the system picks the app that
            // handles its scheme.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        fun callPhoneNumber(activity: Activity, phoneNumber: String) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNumber")
            activity.startActivity(intent)
        }

        fun sendEmail(activity: Activity, toEmail: String) {
            // ACTION_SENDTO with a mailto: URI limits the handlers to email apps. The chooser
            // title comes from a string resource.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:$toEmail")
            }

            try {
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        activity.applicationContext.getString(R.string.send_email_title)
                    )
                )
            } catch (ex: ActivityNotFoundException) {
                // Shown when no activity can handle the chooser intent, instead of letting the
                // exception reach the caller.
                Toast.makeText(activity, "No email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }
        // endregion

        // region poi & structure
        fun getDayNameFromKey(key: Int, context: Context): String {
            // Keys run from Monday (0) to Sunday (6), the same numbering as
            // PointrCalendar.dayOfWeek. Any other value, including the unset -1, gives the unknown
            // string.
            return when (key) {
                0 -> context.getString(R.string.monday)
                1 -> context.getString(R.string.tuesday)
                2 -> context.getString(R.string.wednesday)
                3 -> context.getString(R.string.thursday)
                4 -> context.getString(R.string.friday)
                5 -> context.getString(R.string.saturday)
                6 -> context.getString(R.string.sunday)
                else -> context.getString(R.string.unknown)
            }
        }

        internal fun checkStatusOfPoi(
            ptrPoiDaySchedule: PTRPoiDaySchedule,
            context: Context
        ): PTRPoiOpenInformation {
            // Builds one start/end pair per map entry, in the map's iteration order.
            // checkClosingTime later treats each pair's position in this list as its day index, so
            // the order matters.
            val list = ArrayList<Pair<PointrCalendar, PointrCalendar>>(ptrPoiDaySchedule.mapOfTimeSlots.size)
            ptrPoiDaySchedule.mapOfTimeSlots.forEach { (key, value) ->
                val pair = if (value.isEmpty()) {
                    // No time slots: hour and minute stay unset, which marks the day as closed
                    PointrCalendar(key).let {
                        // A copy is used for the end, so later changes to one calendar do not
                        // change the other.
                        val d = Pair(it, it.copy())
                        d
                    }
                } else {
                    // Only the first time slot of a day is used; any later slots on the same day
                    // are not considered.
                    getTimePairFromTimeSlot(value[0], key)
                }

                list.add(pair)
            }

            // The open state and its display text come entirely from comparing these pairs with
            // the current time.
            return checkPoiState(list, context)
        }

        private fun convertAndroidKeyToPointrKey(key: Int): Int {
            // Maps the platform's Sunday-first values (SUNDAY = 1 … SATURDAY = 7) onto
            // Monday-first 0..6. For example, Calendar.WEDNESDAY becomes 2; any other input gives
            // INVALID_INTEGER.
            return when (key) {
                Calendar.SUNDAY -> 6
                Calendar.MONDAY -> 0
                Calendar.TUESDAY -> 1
                Calendar.WEDNESDAY -> 2
                Calendar.THURSDAY -> 3
                Calendar.FRIDAY -> 4
                Calendar.SATURDAY -> 5
                else -> PositioningTypes.INVALID_INTEGER
            }
        }

        private fun checkClosingTime(
            depth: Int = 0,
            dayIndex: Int,
            time: Pair<PointrCalendar, PointrCalendar>,
            timePair: List<Pair<PointrCalendar, PointrCalendar>>
        ): PointrCalendar? {
            // Stops the recursion after one full pass over the list. If every day chains into the
            // next through 24-hour slots, the result is null, which checkPoiState reports as
            // open247.
            if (depth >= timePair.size + 1) return null
            var returnTime: PointrCalendar? = null

            // Wraps from the last day to the first, so a Sunday slot at index 6 continues into
            // index 0.
            val nextDayIndex = (dayIndex + 1) % 7

            if (nextDayIndex < timePair.size) {
                val nextDay = timePair[nextDayIndex]
                val nextDayStart = nextDay.first

                // A slot whose start and end fall on the same day closes at its own end time.
                if (time.first.isSameDay(time.second)) {
                    returnTime = if (time.first.isOpen24Hour(time.second)) {
                        checkClosingTime(depth + 1, nextDayIndex, nextDay, timePair)
                    } else {
                        time.second
                    }
                } else if (!time.second.isSameDay(nextDayStart)) {
                    // Here the slot ends on a later day than it started, but not on the next
                    // entry's day. A closed next day returns that day's start calendar, whose time
                    // is unset; otherwise the search continues from the next day.
                    returnTime = if (nextDay.first.isClosed()) {
                        Plog.v("--> next is closed")
                        nextDay.first
                    } else {
                        checkClosingTime(depth + 1, nextDayIndex, nextDay, timePair)
                    }
                } else {
                    Plog.v("--> is not afterday")
                    // Here the slot runs past midnight into the next entry's day. Example: Mon
                    // 22:00–Tue 02:00 followed by Tue 09:00–17:00 closes at Tue 02:00. If Tuesday
                    // were 00:00 to Wednesday 00:00, the search would continue into Wednesday.
                    returnTime = if (nextDayStart.isOpen24Hour(nextDay.second)) {
                        checkClosingTime(depth + 1, nextDayIndex, nextDay, timePair)
                    } else {
                        time.second
                    }
                }
            } else {
                // When the next index is outside the list, a result is given only for a one-entry
                // list, and only if the current time is still before that slot's end. Otherwise
                // the result stays null.
                if (timePair.size == 1) {
                    if (PointrCalendar.getCurrentDate().isBefore(time.second)) {
                        returnTime = time.second
                    }
                }
            }


            return returnTime
        }


        private fun checkPoiState(list: List<Pair<PointrCalendar, PointrCalendar>>, context: Context): PTRPoiOpenInformation {
            // Works in three stages: whether the POI is open now, whether it opens later today,
            // and otherwise which following day it opens. Each stage returns as soon as it finds
            // an answer.
            val currentDate = PointrCalendar.getCurrentDate()

            // First check if the Poi is open at the moment

            val todaysDates = list.filter { it.first.isSameDay(currentDate) || it.second.isSameDay(currentDate) }

            // The filter also keeps slots that only end today, so an overnight slot from
            // yesterday, such as Mon 22:00–Tue 02:00 checked on Tuesday, can still count as open
            // now.
            if (todaysDates.isNotEmpty()) {

                var isPoiOpen = false
                var closingTime: PointrCalendar? = null

                for (time in todaysDates) {
                    // Closed pairs never match here: their hour and minute are -1, so any current
                    // time falls after the end and isBetweenDates returns false.
                    if (currentDate.isBetweenDates(time.first, time.second)) {
                        isPoiOpen = true
                        // indexOf compares pairs with PointrCalendar.equals, so if two pairs are
                        // identical, the first one's index is used.
                        closingTime = checkClosingTime(0, list.indexOf(time), time, list)
                        Plog.v("--> Poi is open between ${time.first} - ${time.second} - and closes at: $closingTime")
                        break
                    } else {
                        Plog.v("--> currentDate: $currentDate Poi is not open between ${time.first} - ${time.second}")
                    }
                }

                if (isPoiOpen) {
                    var closingTimeText = ""
                    if (closingTime != null) {
                        // When the closing time falls on a later day, the day name is added to the
                        // text, for example the closes text, then the time, then "(Tuesday)".
                        if (!closingTime.isSameDay(currentDate)) {
                            closingTimeText = context.getString(R.string.poi_closes_text) +
                                    " ${closingTime.printTime(context)} (${getDayNameFromKey(closingTime.dayOfWeek, context)})"
                        } else {
                            closingTimeText = context.getString(R.string.poi_closes_text) + " ${closingTime.printTime(context)}"
                        }
                    }

                    // A null closing time means no end was found within one pass over the week, so
                    // the state is open247. A closing time up to 30 minutes ahead gives
                    // closesSoon.
                    val poiState = if (closingTime == null) {
                        PTRPoiOpenState.open247
                    } else {
                        if (currentDate.isSoonTo(closingTime)) {
                            PTRPoiOpenState.closesSoon
                        } else {
                            PTRPoiOpenState.open
                        }
                    }
                    return PTRPoiOpenInformation(closingTimeText, poiState)
                }
            }

            // Poi is not open at the moment

            // Check if it opens today
            val actualTime = currentDate.copy()
            Plog.v("--> checking current date: $currentDate")
            // Finds a slot that starts later today. Closed days have hour -1, so isAfter is false
            // for them and they are skipped.
            val checkForTodaysOpening = list.find { it.first.isSameDay(currentDate) && it.first.isAfter(currentDate) }
            if (checkForTodaysOpening != null) {
                Plog.v("--> Poi opens in this current day.")
                val openingTimeTextToday = context.getString(R.string.poi_opens_text) +
                        " ${checkForTodaysOpening.first.printTime(context)}"

                val poiOpenState =
                    if (currentDate.isSoonTo(checkForTodaysOpening.first)) {
                        // Opening soon
                        PTRPoiOpenState.opensSoon
                    } else {
                        // The Poi is closed, but it will open later
                        PTRPoiOpenState.closed
                    }
                return PTRPoiOpenInformation(openingTimeTextToday, poiOpenState)
            }

            // It's not opening today, go another day and search.
            var openingTimeText = ""
            // currentDate is moved to tomorrow before the loop and moved again on each closed or
            // missing day. The loop runs 8 times, so today's weekday is checked again at the end.
            var poiOpenState = PTRPoiOpenState.unknown // closed or opensSoon
            currentDate.addDay()
            for (i in 0..7) {
                Plog.v("--> Checking for day: $currentDate")
                val times = list.find { it.first.isSameDay(currentDate) }
                if (times == null || times.first.isClosed()) {
                    Plog.v("--> Time pair is null for opening time. Will check another day")
                    currentDate.addDay()
                } else {
                    Plog.v("--> Time pair found for opening time.")
                    openingTimeText = context.getString(R.string.poi_opens_text) +
                            " ${times.first.printTime(context)} (${getDayNameFromKey(times.first.dayOfWeek, context)})"
                    Plog.v("--> actual: $actualTime -> ${times.first}")
                    // actualTime keeps the real current time, because currentDate has already been
                    // moved forward by addDay.
                    if (actualTime.isSoonTo(times.first)) {
                        poiOpenState = PTRPoiOpenState.opensSoon
                    } else {
                        poiOpenState = PTRPoiOpenState.closed
                    }
                    break
                }
            }
            Plog.v("--> Returning opening time information with: $openingTimeText - $poiOpenState")
            // If no opening is found in the whole loop, the text is empty and the state stays
            // unknown.
            return PTRPoiOpenInformation(openingTimeText, poiOpenState)
        }

        private fun getTimePairFromTimeSlot(
            timeSlot: PTRPoiTimeSlot,
            calendarDay: Int
        ): Pair<PointrCalendar, PointrCalendar> {
            Plog.v("--> getting time pair. First: ${timeSlot.startTime.hours} - ${timeSlot.startTime.minutes} \n" +
                    "Second: ${timeSlot.endTime.hours} - ${timeSlot.endTime.minutes}")

            // Each end is converted to local minutes separately, and that conversion can also move
            // its calendar to the previous or next day.
            val start: PointrCalendar = PointrCalendar(calendarDay)
            val totalMinutesStart = getTimeInMinutesFromScheduleTime(timeSlot.startTime, start)
            val hoursStart = totalMinutesStart / 60
            val minutesStart = totalMinutesStart % 60
            start.hourOfDay = hoursStart
            start.minute = minutesStart

            val end: PointrCalendar = PointrCalendar(calendarDay)
            val totalMinutesEnd = getTimeInMinutesFromScheduleTime(timeSlot.endTime, end)
            val hoursEnd = totalMinutesEnd / 60
            val minutesEnd = totalMinutesEnd % 60
            end.hourOfDay = hoursEnd
            end.minute = minutesEnd

            // An end at or before the start is moved to the next day. Example: 22:00–02:00
            // compares 120 ≤ 1320, so the end moves to the next day. 00:00–00:00 also moves, which
            // gives the shape isOpen24Hour looks for.
            if (hoursEnd * 60 + minutesEnd <= hoursStart * 60 + minutesStart) {
                end.addDay()
            }

            return Pair(start, end)
        }

        /**
         * True only when all four fields, start and end hours and minutes, are zero.
         */
        internal fun isBothMidnight(ptrPoiTimeSlot: PTRPoiTimeSlot): Boolean {
            return ptrPoiTimeSlot.startTime.hours == 0 && ptrPoiTimeSlot.startTime.minutes == 0 &&
                    ptrPoiTimeSlot.endTime.hours == 0 && ptrPoiTimeSlot.endTime.minutes == 0
        }

        private fun getTimeInMinutesFromScheduleTime(
            scheduleTime: PTRPoiScheduleTime,
            startDay: PointrCalendar
        ): Int {
            // Moves the schedule's time from its own offset to the device offset. Example: 09:00
            // with offsetMinutes 60 on a device at +180 gives 540 − 60 + 180 = 660, which is
            // 11:00. INVALID_INTEGER skips the conversion.
            var time = scheduleTime.hours * 60 + scheduleTime.minutes
            if (scheduleTime.offsetMinutes != PositioningTypes.INVALID_INTEGER) {
                time = time + (-scheduleTime.offsetMinutes + getLocalOffsetInMinutes())
            }

            // Check if we need to remove some time
            if (time < 0) {
                // Example: 01:00 with offsetMinutes 180 on a device at 0 gives 60 − 180 = −120,
                // which becomes 1320 (22:00) on the previous day. Only values above 24 × 60 wrap
                // forward; exactly 1440 is kept.
                time += 24 * 60
                startDay.subtractDay()
            }
            // Check if we need to add some time
            else if (time > 24 * 60) {
                time -= 24 * 60
                startDay.addDay()
            }

            return time
        }

        fun getLocalOffsetInMinutes(): Int {
            return with(TimeZone.getDefault()) {
                // The offset in force now, daylight saving time included. Example: 10,800,000 ms
                // gives 180 minutes.
                getOffset(System.currentTimeMillis()) / (60 * 1000)
            }
        }

        /**
         * Reports whether the package manager can find the package. Platform package-visibility
         * rules apply, so a package this app cannot see also returns false.
         */
        fun isAppInstalled(packageName: String, context: Context): Boolean {
            val pm: PackageManager = context.packageManager
            return try {
                pm.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }


        fun getLocationText(poi: Poi): String? {

            // Only the building is checked for null. A missing level, building or site title is
            // written as "null" inside the comma-separated text.
            return if (poi.location.level?.building != null) {
                val levelTitle = poi.location.level?.title
                val buildingTitle = poi.location.level?.building?.displayableTitle
                val siteTitle = poi.location.level?.building?.site?.title
                "$levelTitle, $buildingTitle, $siteTitle"
            } else {
                Plog.w("Poi location info is invalid. Can't assign location text")
                null
            }
        }

        fun getStringFromTimeSchedule(poiScheduleTime: PTRPoiScheduleTime, context: Context): String {
            // Uses today's date with the schedule's hour and minute, and seconds set to zero. No
            // offset conversion is applied here, unlike getTimePairFromTimeSlot.
            val startTime = Calendar.getInstance(Locale.getDefault())
            startTime.setSameHourAndMins(poiScheduleTime.hours, poiScheduleTime.minutes)
            return startTime.getTimeStringAccordingToLocale(context)
        }

        // endregion

        // region views

        fun getFragmentExitTransition(): TransitionSet {
            // Slides the fragment toward the start edge while fading it out, over 250 ms with a
            // decelerating curve.
            return TransitionSet()
                .addTransition(Slide().apply {
                    slideEdge = Gravity.START
                })
                .addTransition(Fade())
                .setDuration(250)
                .setInterpolator(DecelerateInterpolator(2f))
        }

        fun dpToPx(dp: Int): Int {
            // Uses the system resources' density rather than an app context. roundToInt rounds
            // halves up: 15 dp at density 1.5 is 22.5, which gives 23 px.
            val density: Float = Resources.getSystem().displayMetrics.density
            return (dp.toFloat() * density).roundToInt()
        }

        internal fun getAngleChangeInDegrees(startDegrees: Double, endDegrees: Double): Double {
            // Both angles are first put into [0, 360), and the difference is not wrapped again. A
            // start of 350 and an end of 10 give −340, so results lie in (−360, 360).
            return (normalizeAngleInDegrees(endDegrees) -
                    normalizeAngleInDegrees(startDegrees))
        }

        internal fun getAngleChangeInRadians(startRadians: Double, endRadians: Double): Double {
            // Passes the radians straight to the native function and returns its result unchanged.
            return getAngleChange0(startRadians, endRadians)
        }

        internal fun normalizeAngleInRadians(radians: Double): Double {
            // Every radian normalization in this file goes through this native call, including
            // mapAngleFromSDKToMaplibre.
            return normalizeAngle0(radians)
        }

        internal fun normalizeAngleInDegrees(degrees: Double): Double {
            var degreesNormalized = degrees

            // Negative values are raised in steps of 360, and values of 360 or more are reduced by
            // modulo. For example, −370 becomes 350 and 725 becomes 5, so the result is always in
            // [0, 360).
            while (degreesNormalized < 0) {
                degreesNormalized += 360
            }

            if (degreesNormalized >= 360) {
                degreesNormalized %= 360
            }

            return degreesNormalized
        }

        internal fun getLookAheadAngle(path: Path, angleInDegrees: Double, mirrored: Boolean): Double {
            // Passes the path's native pointer to the native look-ahead calculation with the given
            // angle and mirror flag.
            return getLookAheadAngle0(path.cppSharedPtr, angleInDegrees, mirrored)
        }

        fun convertDurationInSecondsToText(durationInSeconds: Int, context: Context): String {
            // Whole minutes are rounded down, and anything under a minute shows as 1. So 45 s and
            // 119 s both show 1 minute, and 120 s shows 2.
            val minutes = if (durationInSeconds < 60) 1 else durationInSeconds / 60
            val minutesFormatted = NumberFormat.getInstance(Pointr.getSystemLocale(context)).format(minutes)
            return context.getString(R.string.n_min_s, minutesFormatted)
        }

        fun isCurrentLocaleMetric(context: Context): Boolean {
            val country = Pointr.getSystemLocale(context).country

            // Only the US, Liberia and Myanmar count as imperial. Every other country code,
            // including an empty one, counts as metric.
            return when (country.uppercase(Locale.ROOT)) {
                "US", // United States
                "LR", // Liberia
                "MM", // Myanmar
                -> {
                    false
                }
                else -> {
                    true
                }
            }
        }

        // Distance unit 1 is metric, 2 is imperial; anything else follows the locale
        fun convertDistanceByLocale(path: Path, showLessThanIfAppropriate: Boolean = true, context: Context): String {
            // If any link in the configuration chain is null, the when gets null and falls back to
            // the locale.
            return when (Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.distanceUnit) {
                1 -> getMetricDistanceFromPathObject(path, showLessThanIfAppropriate, context)
                2 -> getImperialDistanceFromPathObject(path, showLessThanIfAppropriate, context)
                else -> {
                    if (isCurrentLocaleMetric(context)) {
                        getMetricDistanceFromPathObject(path, showLessThanIfAppropriate, context)
                    } else {
                        getImperialDistanceFromPathObject(path, showLessThanIfAppropriate, context)
                    }
                }
            }
        }


        fun convertDistanceByLocale(liveDirection: LiveDirection, context: Context): String {
            return when (Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.distanceUnit) {
                1 -> getMetricDistanceFromMeters(liveDirection.distance, context)
                2 -> getImperialDistanceFromMeters(liveDirection.distance, context)
                else -> {
                    if (isCurrentLocaleMetric(context)) {
                        getMetricDistanceFromMeters(liveDirection.distance, context)
                    } else {
                        getImperialDistanceFromMeters(liveDirection.distance, context)
                    }
                }
            }
        }


        fun convertDistanceByLocale(distance: Double, context: Context): String {
            return when (Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.distanceUnit) {
                1 -> getMetricDistanceFromMeters(distance, context)
                2 -> getImperialDistanceFromMeters(distance, context)
                else -> {
                    if (isCurrentLocaleMetric(context)) {
                        getMetricDistanceFromMeters(distance, context)
                    } else {
                        getImperialDistanceFromMeters(distance, context)
                    }
                }
            }
        }


        fun convertDistanceByLocale(pathDirection: PathDirection, context: Context): Pair<String, Boolean> {
            // The Boolean in the result is true only when the distance was replaced by the
            // path-direction threshold.
            return when (Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.distanceUnit) {
                1 -> getMetricDistanceFromPathDirection(pathDirection, context)
                2 -> getImperialDistanceFromPathDirection(pathDirection, context)
                else -> {
                    if (isCurrentLocaleMetric(context)) {
                        getMetricDistanceFromPathDirection(pathDirection, context)
                    } else {
                        getImperialDistanceFromPathDirection(pathDirection, context)
                    }
                }
            }
        }

        private fun getMetricDistanceFromMeters(distanceInMeters: Double, context: Context): String {

            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            // Above 1000 m the distance is shown in kilometres with one rounded-up decimal: 1234 m
            // gives 1.234, which becomes 1.3. Exactly 1000 m, or 999.6 m rounded to 1000, stays in
            // metres.
            val distanceText = if (distanceInMeters > 1000) {
                // Meters to Kilometers
                context.getString(R.string.km_str, formatter.format((distanceInMeters / 1000).toSingleSignificantDigit()))

            } else {
                // Up to 1000 meters
                context.getString(R.string.meters_str, formatter.format(distanceInMeters.roundToInt()))
            }
            return distanceText
        }

        private fun getImperialDistanceFromMeters(distanceInMeters: Double, context: Context): String {
            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            val distanceInFeet = convertMetersToFeet(distanceInMeters)
            // Feet decide when to switch to miles: more than 1000 feet is shown in miles with one
            // rounded-up decimal.
            return if (distanceInFeet > 1000) {
                // More than 1000 feet
                val distanceAsMiles = convertMetersToMiles(distanceInMeters)
                context.getString(R.string.miles_str, formatter.format(distanceAsMiles.toSingleSignificantDigit()))
            } else {
                // Up to 1000 feet
                context.getString(R.string.feet_str, formatter.format(distanceInFeet.roundToInt()))
            }
        }

        private fun getMetricDistanceFromPathDirection(pathDirection: PathDirection, context: Context): Pair<String, Boolean> {
            // With no configuration the threshold is 0, so only a distance of 0 or less takes the
            // threshold branch.
            val pathDirectionThreshold =
                Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.pathDirectionThresholdInMeters ?: 0f

            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            // At or below the threshold, the threshold value itself is shown in metres and flagged
            // true, instead of the actual distance.
            return if (pathDirection.distanceInMeters <= pathDirectionThreshold) {
                // Within the path direction threshold
                Pair(context.getString(R.string.meters_str, formatter.format(pathDirectionThreshold.roundToInt())), true)
            } else if (pathDirection.distanceInMeters > 1000) {
                // Meters to Kilometers
                Pair(
                    context.getString(
                        R.string.km_str,
                        formatter.format((pathDirection.distanceInMeters / 1000).toDouble().toSingleSignificantDigit())
                    ),
                    false
                )
            } else {
                // Up to 1000 meters
                Pair(
                    context.getString(
                        R.string.meters_str,
                        formatter.format(pathDirection.distanceInMeters.roundToInt())
                    ),
                    false
                )
            }
        }

        private fun getImperialDistanceFromPathDirection(pathDirection: PathDirection, context: Context): Pair<String, Boolean> {

            val pathDirectionThreshold =
                Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.pathDirectionThresholdInMeters ?: 0f

            val distanceInFeet = pathDirection.distanceInFeet
            val distanceInMiles = pathDirection.distanceInMiles
            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))


            // The unit is chosen by feet, but the threshold test compares meters. Under the
            // threshold, the threshold is converted to feet or miles by the path direction and
            // flagged true.
            return if (distanceInFeet < 1000) {
                if (pathDirection.distanceInMeters <= pathDirectionThreshold) {
                    Pair(
                        context.getString(
                            R.string.feet_str,
                            formatter.format(pathDirection.convertToFeet(pathDirectionThreshold.toDouble()).roundToInt())
                        ), true
                    )
                } else {
                    // Above the threshold, but less than 1000 feet
                    Pair(
                        context.getString(
                            R.string.feet_str,
                            formatter.format(distanceInFeet.roundToInt())
                        ), false
                    )
                }
            } else {
                // In this branch the converted threshold is formatted without
                // toSingleSignificantDigit.
                if (pathDirection.distanceInMeters <= pathDirectionThreshold) {
                    Pair(
                        context.getString(
                            R.string.miles_str,
                            formatter.format(pathDirection.convertToMiles(pathDirectionThreshold.toDouble()))
                        ), true
                    )
                } else {
                    // Above the threshold and at least 1000 feet
                    Pair(context.getString(R.string.miles_str, formatter.format(distanceInMiles.toDouble().toSingleSignificantDigit())), false)
                }
            }
        }

        private fun getMetricDistanceFromPathObject(path: Path, showLessThanIfAppropriate: Boolean = true, context: Context): String {
            val pathDirectionThreshold =
                Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.pathDirectionThresholdInMeters ?: 0f

            val walkingDistance = path.walkingDistance
            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))
            // The less-than text is used only when showLessThanIfAppropriate is set and the
            // walking distance is at or below the threshold. Otherwise the unit is chosen by the
            // 1000 m limit.
            return if (walkingDistance.toFloat() <= pathDirectionThreshold && showLessThanIfAppropriate) {
                // Within the path direction threshold
                context.getString(
                    R.string.less_than_meters,
                    formatter.format(pathDirectionThreshold.roundToInt())
                )
            } else if (walkingDistance > 1000) {
                // Meters to Kilometers
                context.getString(
                    R.string.km_str,
                    formatter.format((walkingDistance / 1000).toSingleSignificantDigit())
                )
            } else {
                // Up to 1000 meters
                context.getString(
                    R.string.meters_str,
                    formatter.format(walkingDistance.roundToInt())
                )
            }
        }

        private fun getImperialDistanceFromPathObject(path: Path, showLessThanIfAppropriate: Boolean = true, context: Context): String {
            val pathDirectionThreshold =
                Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.pathDirectionThresholdInMeters ?: 0f

            val distanceInFeet = path.walkingDistanceInFeet
            val distanceInMiles = path.walkingDistanceInMiles
            val formatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            return if (distanceInFeet < 1000) {
                // Under 1000 feet, the less-than text needs the walking distance in metres to be
                // strictly below the threshold and showLessThanIfAppropriate to be set.
                if (path.walkingDistance.toFloat() < pathDirectionThreshold && showLessThanIfAppropriate) {
                    // Below the path direction threshold
                    context.getString(
                        R.string.less_than_feet, formatter.format(pathDirectionThreshold.roundToInt())
                    )
                } else {
                    // Less than 1000 feet
                    context.getString(
                        R.string.feet_str,
                        formatter.format(distanceInFeet.roundToInt())
                    )
                }
            } else {
                // In the miles branch the threshold test does not depend on
                // showLessThanIfAppropriate.
                if (path.walkingDistance.toFloat() < pathDirectionThreshold) {
                    // Below the path direction threshold
                    context.getString(
                        R.string.less_than_miles,
                        formatter.format(pathDirectionThreshold.roundToInt())
                    )
                } else {
                    // At least 1000 feet
                    context.getString(
                        R.string.miles_str,
                        formatter.format(distanceInMiles.toSingleSignificantDigit())
                    )
                }
            }
        }

        // endregion

        // region datetime

        fun getTimeFormatter(context: Context): DateFormat {
            // The platform time format follows the user's 12- or 24-hour setting.
            return android.text.format.DateFormat.getTimeFormat(context)
        }

        /**
         * Keeps the calendar's date and sets only the time of day, with seconds and milliseconds
         * zeroed.
         */
        fun Calendar.setSameHourAndMins(hour: Int, mins: Int) {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, mins)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        fun Calendar.getTimeStringAccordingToLocale(context: Context): String {
            return getTimeFormatter(context).format(Date(timeInMillis))
        }

        /**
         * Only the instant is copied. The time zone and other settings come from a fresh
         * getInstance.
         */
        fun Calendar.copy(): Calendar {
            val copyDate = Calendar.getInstance(Locale.getDefault())
            copyDate.timeInMillis = this.timeInMillis
            return copyDate
        }

        // endregion

        fun mapPoiToItem(poi: Poi): SearchItemViewModel.PoiViewModel {
            return SearchItemViewModel.PoiViewModel(
                poi,
                getLocationText(
                    poi
                )
            )
        }

        /**
         * Posts to a main-looper handler, so the runnable always runs on the main thread. No
         * handle is returned, so the post cannot be cancelled here.
         */
        fun runAfter(millis: Long, runnable: Runnable) {
            Handler(Looper.getMainLooper()).postDelayed(runnable, millis)
        }

        fun stripDeepLinkUrl(deepLinkUrl: String): String {

            if (deepLinkUrl.isEmpty())
                return deepLinkUrl

            val lst = deepLinkUrl.split("://")
            return if (lst.size >= 2) {
                lst[1]
            } else {
                deepLinkUrl
            }
        }

        fun Double.toSingleSignificantDigit(): Double {
            // Keeps all integer digits plus one decimal, rounding up. For 1.2345, precision 5
            // minus scale 4 is 1, so the context allows 2 digits and gives 1.3. For 12.345 it
            // allows 3 digits and gives 12.4.
            val originalDecimal = BigDecimal(this.toString())
            val preciseIntegerValue = originalDecimal.precision() - originalDecimal.scale()
            val mc = MathContext(preciseIntegerValue + 1, RoundingMode.UP)
            val roundedDecimal = BigDecimal(this.toString(), mc)
            return roundedDecimal.toDouble()
        }

        /**
         * Serializes the object to JSON with a new Gson instance on each call.
         */
        fun toString(o: Any): String = Gson().toJson(o)

        fun viewContainsPoint(point: PointF, view: View?): Boolean {
            if (view == null) return false
            // GONE views never contain a point, but INVISIBLE views are still tested.
            if (view.visibility == View.GONE) return false

            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            val viewRect = Rect()
            view.getGlobalVisibleRect(viewRect)

            // Only the visible rectangle counts, so clipped parts of the view are excluded. The
            // point's coordinates are truncated to whole pixels before the test.
            return viewRect.contains(point.x.toInt(), point.y.toInt())
        }

        fun TextView.fromHtml(htmlText: String) {
            // Compact mode separates block elements with single line breaks, and the list
            // separator flags do the same for lists and list items.
            text = Html.fromHtml(
                htmlText,
                Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
            )
        }

        fun getSpannedText(text: String): Spanned {
            return Html.fromHtml(
                text, Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
            )
        }

        fun TextView.setStyle(context: Context, @StyleRes resourceId: Int) {
            // Applies the style through setTextAppearance(int); the context argument is not used.
            setTextAppearance(resourceId)
        }

        /**
         * A weekday and time of day with no date. Days run from Monday (0) to Sunday (6), and -1
         * in hour and minute marks a closed day. Instances are mutable: addDay and subtractDay
         * change them in place, and schedule code mutates its copies.
         */
        class PointrCalendar(var dayOfWeek: Int = -1, var hourOfDay: Int = -1, var minute: Int = -1) {

            companion object {
                /**
                 * Reads the device's current weekday and time in the default time zone and
                 * converts the weekday to Monday-first numbering.
                 */
                fun getCurrentDate(): PointrCalendar {
                    val calendar = Calendar.getInstance(Locale.getDefault())
                    val dayOfWeek = Utils.convertAndroidKeyToPointrKey(calendar.get(Calendar.DAY_OF_WEEK))
                    val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
                    val minute = calendar.get(Calendar.MINUTE)
                    return PointrCalendar(
                        dayOfWeek,
                        hourOfDay,
                        minute
                    )
                }
            }

            /**
             * Wraps from Sunday (6) to Monday (0). An unset -1 day also becomes 0.
             */
            fun addDay() {
                dayOfWeek++
                dayOfWeek %= 7
            }

            fun subtractDay() {
                // Wraps from Monday (0) back to Sunday (6)
                dayOfWeek = (dayOfWeek + 6) % 7
            }

            fun isClosed(): Boolean {
                // Both fields must be -1; the default constructor's values meet this.
                return hourOfDay == -1 && minute == -1
            }

            override fun toString(): String {
                return "Day of week: $dayOfWeek - hourOfDay: $hourOfDay - minute: $minute"
            }

            fun printTime(context: Context): String {
                // A closed calendar prints "00:00". In 24-hour mode the time is zero-padded with
                // String.format; otherwise the locale's time format is applied to today's date at
                // that hour and minute.
                if (isClosed()) return "00:00"

                if (android.text.format.DateFormat.is24HourFormat(context)) {
                    return String.format("%02d:%02d", hourOfDay, minute)
                } else {
                    val time = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hourOfDay); set(Calendar.MINUTE, minute) }
                    return android.text.format.DateFormat.getTimeFormat(context).format(time.time)
                }
            }

            /**
             * Hashes the same three fields that equals compares, so the two stay consistent for
             * hashed collections.
             */
            override fun hashCode(): Int {
                var result = dayOfWeek
                result = 31 * result + hourOfDay
                result = 31 * result + minute
                return result
            }

            /**
             * Two calendars are equal when day, hour and minute all match. List.indexOf relies on
             * this.
             */
            override fun equals(other: Any?): Boolean {
                if (other !is PointrCalendar) return false

                if (dayOfWeek != other.dayOfWeek) return false
                if (!isSameDay(other)) return false
                if (hourOfDay != other.hourOfDay) return false
                if (minute != other.minute) return false

                return true
            }

            fun isAfter(otherCalendar: PointrCalendar): Boolean {
                // A later day wins before the time is looked at. On the same day, the hour is
                // compared, then the minute.
                if (isAfterDay(otherCalendar)) return true

                if (!isSameDay(otherCalendar)) return false

                if (hourOfDay > otherCalendar.hourOfDay || (hourOfDay == otherCalendar.hourOfDay && minute > otherCalendar.minute)) {
                    return true
                }
                return false
            }

            fun isBefore(otherCalendar: PointrCalendar): Boolean {
                if (isBeforeDay(otherCalendar)) return true

                if (!isSameDay(otherCalendar)) return false

                if (hourOfDay < otherCalendar.hourOfDay || (hourOfDay == otherCalendar.hourOfDay && minute < otherCalendar.minute)) {
                    return true
                }
                return false
            }

            fun isAfterDay(otherCalendar: PointrCalendar): Boolean {
                // Example: Monday (0) is after Sunday (6) only. Sunday is after every day except
                // Monday. Other days compare by number, so Wednesday (2) is after Tuesday (1).
                if (isSameDay(otherCalendar)) return false
                // Days run from Monday (0) to Sunday (6) and wrap around between them
                return when (this.dayOfWeek) {
                    0 -> {
                        otherCalendar.dayOfWeek == 6
                    }
                    6 -> {
                        otherCalendar.dayOfWeek != 0
                    }
                    else -> {
                        this.dayOfWeek > otherCalendar.dayOfWeek
                    }
                }
            }

            fun isBeforeDay(otherCalendar: PointrCalendar): Boolean {
                if (isSameDay(otherCalendar)) return false
                // Days run from Monday (0) to Sunday (6) and wrap around between them
                return when (this.dayOfWeek) {
                    // Mirrors isAfterDay: Sunday is before Monday only, and Monday is before every
                    // day except Sunday.
                    6 -> otherCalendar.dayOfWeek == 0
                    0 -> otherCalendar.dayOfWeek != 6
                    else -> this.dayOfWeek < otherCalendar.dayOfWeek
                }
            }

            fun isSameDay(otherCalendar: PointrCalendar): Boolean {
                return this.dayOfWeek == otherCalendar.dayOfWeek
            }

            fun isOpen24Hour(endTime: PointrCalendar): Boolean {
                // True only for a span from 00:00 on one day to 00:00 on the next, such as Mon
                // 00:00 to Tue 00:00.
                if ((this.dayOfWeek + 1) % 7 != endTime.dayOfWeek) {
                    return false
                }

                return this.hourOfDay == 0 && this.minute == 0 && endTime.hourOfDay == 0 && endTime.minute == 0
            }

            fun isSoonTo(otherTime: PointrCalendar): Boolean {
                // True when otherTime is 0 to 30 minutes after this time. A later day is never
                // soon.
                if (compareDay(otherTime) == 1) return false

                if (compareDay(otherTime) == 0) {
                    val diffInMin = otherTime.minute - this.minute
                    return if (this.hourOfDay == otherTime.hourOfDay) {
                        if (diffInMin < 0) {
                            // False if other time is before
                            false
                        } else {
                            diffInMin <= 30
                        }
                    } else {
                        if (this.hourOfDay == 23 && otherTime.hourOfDay == 0) {
                            // Edge case, the hour wraps around midnight
                            60 - this.minute + otherTime.minute <= 30
                        } else {
                            if (this.hourOfDay + 1 == otherTime.hourOfDay) {
                                // Times one hour apart: from 10:45 to 11:10, diffInMin is −35, and
                                // 60 − 35 = 25, so this returns true.
                                60 + diffInMin <= 30
                            } else {
                                false
                            }
                        }
                    }
                }

                // Crossing midnight between adjacent days: Mon 23:50 to Tue 00:15 gives 60 − 50 +
                // 15 = 25, so this returns true.
                return if (this.hourOfDay == 23 && otherTime.hourOfDay == 0) {
                    // Edge case, the hour wraps around midnight into the next day
                    if (kotlin.math.abs(this.dayOfWeek - otherTime.dayOfWeek) == 1) {
                        60 - this.minute + otherTime.minute <= 30
                    } else {
                        // Clearly this timestamp happened on another day, this isn't what we are looking for
                        false
                    }
                } else {
                    false
                }
            }

            fun compareDay(otherCalendar: PointrCalendar): Int {
                // Returns 0 for the same day, 1 when this day is after the other, and -1
                // otherwise, using the wrap rules of isAfterDay.
                return when {
                    isSameDay(otherCalendar) -> 0
                    isAfterDay(otherCalendar) -> 1
                    else -> -1
                }
            }

            /**
             * Both ends are inclusive. Mon 17:00 lies within Mon 09:00–17:00. Tue 01:00 lies
             * within Mon 22:00–Tue 02:00, because it is after the start day and before the end
             * time.
             */
            fun isBetweenDates(startDate: PointrCalendar, endDate: PointrCalendar): Boolean {
                // Compare first if this day is between the days
                val compareStartDay = this.compareDay(startDate)
                val compareEndDay = this.compareDay(endDate)

                // Both times are set to 00:00, this could mean open 24/7
                if (this.isSameDay(startDate)
                    && startDate.hourOfDay == 0 && startDate.minute == 0
                    && endDate.hourOfDay == 0 && endDate.minute == 0
                ) return true

                // The day must be on or after the start day and on or before the end day. The time
                // is compared only on a boundary day.
                if (compareStartDay != -1 && compareEndDay != 1) {

                    if (compareStartDay == 0 && (this.hourOfDay < startDate.hourOfDay
                                || this.hourOfDay == startDate.hourOfDay && this.minute < startDate.minute)
                    ) {
                        return false
                    }

                    if (compareEndDay == 0 && (this.hourOfDay > endDate.hourOfDay
                                || this.hourOfDay == endDate.hourOfDay && this.minute > endDate.minute)
                    ) {
                        return false
                    }

                    return true
                }
                return false
            }

            fun copy(): PointrCalendar {
                // Returns a separate instance, so changing the copy with addDay leaves the
                // original unchanged.
                return PointrCalendar(
                    this.dayOfWeek,
                    this.hourOfDay,
                    this.minute
                )
            }
        }
    }
}
