/*
 * Sends log messages to a native logger from the multiplatform library, tagging each with the
 * caller's class and source line read from the thread's stack trace. Each level has two entry
 * points: one takes a nullable string and drops null, the other builds a message from an error
 * category, cause, optional intent and format arguments. Both paths end in internalGeneralLogger,
 * which parses the caller's frame and calls the native LOG with the level's integer. setLogLevel
 * passes a threshold to native code.
 */
package com.brabevel.core.nativecore.wrappers

import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

object Plog {
    /**
     * Only the integer crosses to native code, running from 0 for VERBOSE to 4 for ERROR.
     */
    enum class LogLevel(val logLevel: Int) {
        VERBOSE(0),
        DEBUG(1),
        INFO(2),
        WARNING(3),
        ERROR(4)
    }

    private external fun LOG(location: String, line: Int, message: String, logLevel: Int)

    private external fun setLoggerLevel(loggerLevel: Int)

    /**
     * Example: cause message "Timeout", category 2, cause 15 and intent 3 give "Timeout - Error
     * Code:2.15.3"; without an intent the code ends at "2.15".
     */
    private fun createErrorMessage(
            errorCategory: ErrorCategory,
            errorCause: ErrorCause,
            errorIntent: ErrorIntent? = null,
            vararg formatArgs: Any): String =
            (errorCause.getMessageWithPlaceholder(*formatArgs) +
                    " - Error Code:" +
                    if (errorIntent != null)
                        "" + errorCategory.categoryCode + "." + errorCause.errorCode + "." + errorIntent.intentCode
                    else
                        "" + errorCategory.categoryCode + "." + errorCause.errorCode)


    init {
        // Runs on first use of Plog, before any external call. If the library cannot load, the
        // object fails to initialize.
        System.loadLibrary("multiplatform")
    }

    @JvmStatic
    fun w(message: String?) {
        if (message == null) {
            return
        }

        internalGeneralLogger(message, LogLevel.WARNING.logLevel)
    }

    @JvmStatic
    fun d(message: String?) {
        if (message == null) {
            return
        }
        internalGeneralLogger(message, LogLevel.DEBUG.logLevel)
    }

    @JvmStatic
    fun i(message: String?) {
        if (message == null) {
            return
        }

        internalGeneralLogger(message, LogLevel.INFO.logLevel)
    }

    @JvmStatic
    fun e(message: String?) {
        if (message == null) {
            return
        }
        internalGeneralLogger(message, LogLevel.ERROR.logLevel)
    }

    @JvmStatic
    fun v(message: String?) {
        if (message == null) {
            return
        }
        internalGeneralLogger(message, LogLevel.VERBOSE.logLevel)
    }

    // derives the calling location and line number from the stack trace
    private fun internalGeneralLogger(message: String, logLevel: Int) {
        val stackTrace = Thread.currentThread().stackTrace
        // Frame 4 is taken as whoever called the public Plog method. A shorter stack means nothing
        // is logged.
        if (stackTrace.size < 5) return

        val traceString = stackTrace[4].toString()
        // Example: "com.app.Foo.bar(Foo.java:42)" splits into com, app, Foo, bar(Foo, java:42).
        // The last three pieces rejoin as "Foo.bar(Foo.java:42)".
        val classLocation = traceString.split(".".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (classLocation.size < 3) return
        val className = classLocation[classLocation.size - 3] + "." +
                classLocation[classLocation.size - 2] + "." + classLocation[classLocation.size - 1]

        val javaSourceRelated = traceString.split("java:".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (javaSourceRelated.size > 1) {
            // Drops the closing parenthesis, so "42)" becomes 42.
            val lineNumberString = javaSourceRelated[1].substring(0, javaSourceRelated[1].length - 1)
            LOG(className, Integer.parseInt(lineNumberString), message, logLevel)
        } else {
            // "com.a.b(SourceFile:42)" has no extension dot, so only the last two pieces,
            // "a.b(SourceFile:42)", form the location. A ".kt" file or a native frame matches
            // neither marker and gets line -1.
            val kotlinSourceRelated = traceString.split("SourceFile:".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (kotlinSourceRelated.size > 1) {
                val lineNumberString = kotlinSourceRelated[1].substring(0, kotlinSourceRelated[1].length - 1)
                LOG(classLocation[classLocation.size - 2] + "."
                        + classLocation[classLocation.size - 1], Integer.parseInt(lineNumberString), message, logLevel)
            } else {
                LOG(className, -1, message, logLevel)
            }
        }
    }

    @JvmStatic
    internal fun log(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null, logLevel: LogLevel = LogLevel.ERROR) {
        // No format arguments are passed, so the cause's placeholders get none. Each when branch
        // sends the level's own integer.
        val logMessage = createErrorMessage(errorCategory, errorCause, errorIntent)

        when (logLevel) {
            LogLevel.VERBOSE -> {
                internalGeneralLogger(logMessage, LogLevel.VERBOSE.logLevel)
            }
            LogLevel.DEBUG -> {
                internalGeneralLogger(logMessage, LogLevel.DEBUG.logLevel)
            }
            LogLevel.INFO -> {
                internalGeneralLogger(logMessage, LogLevel.INFO.logLevel)
            }
            LogLevel.WARNING -> {
                internalGeneralLogger(logMessage, LogLevel.WARNING.logLevel)
            }
            LogLevel.ERROR -> {
                internalGeneralLogger(logMessage, LogLevel.ERROR.logLevel)
            }
        }
    }

    /**
     * errorIntent precedes the varargs, so format arguments need an intent or null before them, or
     * a name.
     */
    @JvmStatic
    fun w(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null, vararg args: Any) =
            internalGeneralLogger(createErrorMessage(errorCategory, errorCause, errorIntent, *args), LogLevel.WARNING.logLevel)

    @JvmStatic
    fun d(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null, vararg args: Any) =
            internalGeneralLogger(createErrorMessage(errorCategory, errorCause, errorIntent, *args), LogLevel.DEBUG.logLevel)

    @JvmStatic
    fun i(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null, vararg args: Any) =
            internalGeneralLogger(createErrorMessage(errorCategory, errorCause, errorIntent, *args), LogLevel.INFO.logLevel)

    @JvmStatic
    fun e(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null, vararg args: Any) =
            internalGeneralLogger(createErrorMessage(errorCategory, errorCause, errorIntent, *args), LogLevel.ERROR.logLevel)

    @JvmStatic
    fun v(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null, vararg args: Any) =
            internalGeneralLogger(createErrorMessage(errorCategory, errorCause, errorIntent, *args), LogLevel.VERBOSE.logLevel)

    @JvmStatic
    fun setLogLevel(logLevel: LogLevel?) {
        // A null level falls back to DEBUG.
        setLoggerLevel((logLevel ?: LogLevel.DEBUG).logLevel)
    }

}
