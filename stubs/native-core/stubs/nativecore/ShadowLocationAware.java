/* Stand-in for the SDK's native library "multiplatform": the natives of LocationAware (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NFeature;

/** A feature's location, or the location itself when the handle is one. */
@Implements(className = "com.brabevel.core.positioning.model.LocationAware", isInAndroidSdk = false)
public class ShadowLocationAware {

    @Implementation
    protected CppSharedPtr getLocation0(CppSharedPtr ptr) {
        Object object = NativeCore.get(ptr);
        return object instanceof NFeature ? NativeCore.ptr(((NFeature) object).location.ptr) : ptr;
    }
}
