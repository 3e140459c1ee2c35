package com.brabevel.core.management.models;

/**
 * A text that native code reports.
 */
public class Message {

    private final String message;

    public Message(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
