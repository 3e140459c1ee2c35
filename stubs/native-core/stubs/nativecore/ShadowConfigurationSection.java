/* Stand-in for the SDK's native library "multiplatform": the natives of ConfigurationSection (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import stubs.nativecore.NativeCore.NSection;

/** Values by key; a key that is not set reads as false, 0, null or an empty list. */
@Implements(className = "com.brabevel.core.configuration.ConfigurationSection", isInAndroidSdk = false)
public class ShadowConfigurationSection {

    private static Object value(CppSharedPtr ptr, String key) {
        NSection section = NativeCore.get(ptr);
        return section == null ? null : section.config.get(section.name, key);
    }

    private static Number number(CppSharedPtr ptr, String key) {
        Object value = value(ptr, key);
        return value instanceof Number ? (Number) value : 0;
    }

    @Implementation
    protected boolean getBoolean0(CppSharedPtr section, String key) {
        return Boolean.TRUE.equals(value(section, key));
    }

    @Implementation
    protected float getFloat0(CppSharedPtr section, String key) {
        return number(section, key).floatValue();
    }

    @Implementation
    protected double getDouble0(CppSharedPtr section, String key) {
        return number(section, key).doubleValue();
    }

    @Implementation
    protected int getInt0(CppSharedPtr section, String key) {
        return number(section, key).intValue();
    }

    @Implementation
    protected long getLong0(CppSharedPtr section, String key) {
        return number(section, key).longValue();
    }

    @Implementation
    protected String getString0(CppSharedPtr section, String key) {
        Object value = value(section, key);
        return value == null ? null : value.toString();
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected List<String> getStringList0(CppSharedPtr section, String key) {
        Object value = value(section, key);
        return value instanceof List ? new ArrayList<>((List<String>) value) : new ArrayList<>();
    }

    @Implementation
    protected void setBoolean0(CppSharedPtr ptr, String key, boolean value) {
        NSection section = NativeCore.get(ptr);
        section.config.set(section.name, key, value);
    }

    @Implementation
    protected void setFloat0(CppSharedPtr ptr, String key, float value) {
        NSection section = NativeCore.get(ptr);
        section.config.set(section.name, key, value);
    }
}
