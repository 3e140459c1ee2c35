/*
 * Finds an ErrorCause by its numeric code with a linear scan of all values.
 */
package com.brabevel.core.map.models.error;

public final class ErrorCauseKt {
    public static final ErrorCause findCauseByCode(int errorCode) {
        for (ErrorCause cause : ErrorCause.values()) {
            if (cause.getErrorCode() == errorCode) {
                return cause;
            }
        }
        // Returns null when no cause has the code; with duplicate codes, the first one declared
        // wins.
        return null;
    }
}
