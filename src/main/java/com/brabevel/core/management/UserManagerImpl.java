/*
 * Wraps a native user manager for Java callers. Each public method first reports SDK use to
 * analytics, then forwards to a native method with the inherited nativeRef handle. Listener add
 * and remove go through the native a and removeListener0 overrides that NativeListenerRegistry
 * requires. Of the three language setters, only setPreferredLocale with an Activity reaches native
 * code; the other two just log a warning. The static block loads "multiplatform" when the class
 * initializes, before any native method here can run.
 */
package com.brabevel.core.management;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.brabevel.NativeListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.CppSharedPtr;

import java.util.Locale;

class UserManagerImpl extends NativeListenerRegistry<UserManager.Listener> implements UserManager {

    public UserManagerImpl(CppSharedPtr cppSharedPtr) {
        super(cppSharedPtr);
    }

    @Override
    public final UserSession getCurrentUserSession() {

        AnalyticsManagerKt.notifySDKUse();

        return getCurrentUserSession0(nativeRef);
    }

    @Override
    public final void setPreferredLanguage(String language, boolean shouldUpdate) {

        AnalyticsManagerKt.notifySDKUse();

        // Both arguments are ignored and nothing is forwarded to native code.
        Plog.w("Use setPreferredLocale(Activity activity, Locale locale, boolean shouldUpdateLocalResourceLanguageAlso)" +
                "with a UI context. This will not have an effect!");

    }

    @Override
    public final void setPreferredLocale(Locale locale, boolean shouldUpdate) {

        AnalyticsManagerKt.notifySDKUse();

        Plog.w("Use setPreferredLocale(Activity activity, Locale locale, boolean shouldUpdateLocalResourceLanguageAlso)" +
                "with a UI context. This will not have an effect!");
    }

    @Override
    public final void setPreferredLocale(Activity activity,
                                         Locale locale,
                                         boolean shouldUpdateResources) {

        AnalyticsManagerKt.notifySDKUse();

        // A null locale returns before the native call, so native code keeps its previous
        // language.
        if(locale == null) {
            Plog.e("You cannot set a null locale. Please provide a valid locale object.");
            return;
        }

        // A null activity still falls through to the native call; only the app's own resources
        // keep their old locale.
        if(activity == null) {
            Plog.w("Cannot set preferred locale for resources with a null activity. " +
                        "Static texts will" +
                        "not change. Please provide a valid activity to proceed.");
        } else {
            if(shouldUpdateResources) {
                // Setting the locale on the activity's Configuration and passing it to
                // updateConfiguration makes its Resources resolve strings in the new locale; the
                // configuration context supplies only the display metrics.
                Configuration configuration = activity.getResources().getConfiguration();
                configuration.setLocale(locale);
                Context context = activity.createConfigurationContext(configuration);
                activity.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        }

        // Locale.toString joins language and country with an underscore, so Locale("en", "GB")
        // reaches native code as "en_GB".
        setPreferredLanguage0(nativeRef, locale.toString());
    }

    @Override
    native protected CppSharedPtr a(CppSharedPtr pointerToUs, UserManager.Listener listener);
    @Override
    native protected void removeListener0(CppSharedPtr pointerToUs, CppSharedPtr cppSharedPtr);
    native private UserSession getCurrentUserSession0(CppSharedPtr sharedPtr);
    native private void setPreferredLanguage0(CppSharedPtr sharedPtr, String language);

    static {
        System.loadLibrary("multiplatform");
    }
}
