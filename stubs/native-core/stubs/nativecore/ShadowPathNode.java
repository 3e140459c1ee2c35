/* Stand-in for the SDK's native library "multiplatform": the natives of PathNode (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NFeature;

@Implements(className = "com.brabevel.core.pathfinding.model.PathNode", isInAndroidSdk = false)
public class ShadowPathNode extends ShadowLocationAware {

    @Implementation
    protected String getTypeCode0(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).typeCode;
    }

    @Implementation
    protected String getPortalGroupId0(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).portalGroupId;
    }

    @Implementation
    protected boolean isPortal0(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).portalGroupId != null;
    }

    @Implementation
    protected static boolean isEqual0(CppSharedPtr ptr1, CppSharedPtr ptr2) {
        return NativeCore.get(ptr1) == NativeCore.get(ptr2);
    }
}
