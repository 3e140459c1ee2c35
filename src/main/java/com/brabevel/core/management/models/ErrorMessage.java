/*
 * Carries error text in the Message base class; its JniAccess note marks the constructor as used
 * by native code.
 */
package com.brabevel.core.management.models;

import com.brabevel.core.util.JniAccess;

@JniAccess(
        method = "constructor",
        source = "DataManagerListenerWrapper.h"
)
public final class ErrorMessage extends Message {

    public ErrorMessage(String message) {
        super(message);
    }
}
