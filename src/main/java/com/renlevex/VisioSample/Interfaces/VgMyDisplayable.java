package com.renlevex.VisioSample.Interfaces;

/**
 * Something on screen that can be shown and hidden.
 */
public interface VgMyDisplayable {
    boolean isVisible();

    void show();

    void hide();
}
