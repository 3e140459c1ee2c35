/*
 * Base for every typed configuration view. Subclasses call the protected getters and setters with
 * a key string, and each call goes straight to a native function together with the handle held in
 * cppSection. Reads cover boolean, float, double, int, long, String and string list, but writes
 * cover only boolean and float, so a Mutable subclass can add setters only for values of those two
 * types.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

/**
 * One section of a native configuration. Values are read and written by key on the section's
 * native handle.
 */
public class ConfigurationSection {

    static {
        // Runs when the class is initialised, before any subclass instance exists, so the native
        // library is loaded ahead of the first native call.
        System.loadLibrary("multiplatform");
    }

    /**
     * Set once and passed unchanged to every native call.
     */
    private final CppSharedPtr cppSection;

    protected ConfigurationSection(final CppSharedPtr newCppConfiguration) {
        this.cppSection = newCppConfiguration;
    }

    protected boolean getBoolean(final String key) {
        return getBoolean0(cppSection, key);
    }

    protected float getFloat(final String key) {
        return getFloat0(cppSection, key);
    }

    protected double getDouble(final String key) {
        return getDouble0(cppSection, key);
    }

    protected int getInt(final String key) {
        return getInt0(cppSection, key);
    }

    protected long getLong(final String key) {
        return getLong0(cppSection, key);
    }

    protected String getString(final String key) {
        return getString0(cppSection, key);
    }

    protected List<String> getStringList(final String key) {
        return getStringList0(cppSection, key);
    }

    protected void setBoolean(final String key, final boolean value) {
        setBoolean0(cppSection, key, value);
    }

    protected void setFloat(final String key, final float value) {
        setFloat0(cppSection, key, value);
    }

    private native boolean getBoolean0(CppSharedPtr section, String key);

    private native float getFloat0(CppSharedPtr section, String key);

    private native double getDouble0(CppSharedPtr section, String key);

    private native int getInt0(CppSharedPtr section, String key);

    private native long getLong0(CppSharedPtr section, String key);

    private native String getString0(CppSharedPtr section, String key);

    private native List<String> getStringList0(CppSharedPtr section, String key);

    private native void setBoolean0(CppSharedPtr section, String key, boolean value);

    private native void setFloat0(CppSharedPtr section, String key, float value);
}
