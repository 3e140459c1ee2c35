/*
 * Declares the user session getter and ways to set the preferred language or locale, each with an
 * update flag. Its Listener adds no callbacks.
 */
package com.brabevel.core.management;

import android.app.Activity;

import com.brabevel.core.management.interfaces.Advertiser;

import java.util.Locale;

/**
 * The user's session and preferred language.
 */
public interface UserManager extends Advertiser<UserManager.Listener> {

    UserSession getCurrentUserSession();

    void setPreferredLanguage(String language, boolean shouldUpdate);

    void setPreferredLocale(Locale locale, boolean shouldUpdate);

    void setPreferredLocale(Activity activity, Locale locale, boolean shouldUpdateResources);

    interface Listener extends PTRListener {
    }
}
