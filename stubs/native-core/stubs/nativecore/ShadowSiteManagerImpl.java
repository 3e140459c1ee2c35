/* Stand-in for the SDK's native library "multiplatform": the natives of SiteManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.site.SiteManager;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import stubs.nativecore.Content.NBuilding;
import stubs.nativecore.Content.NFeature;
import stubs.nativecore.Content.NSite;

/** The sites, buildings and beacons of the loaded content; none before it is loaded. */
@Implements(className = "com.brabevel.core.site.SiteManagerImpl", isInAndroidSdk = false)
public class ShadowSiteManagerImpl {

    private static List<NSite> sites(CppSharedPtr ptr) {
        NativeCore core = NativeCore.core(ptr);
        return core.running() ? core.content.sites : new ArrayList<>();
    }

    @Implementation
    protected CppSharedPtr[] getSites0(CppSharedPtr ptr) {
        List<CppSharedPtr> sites = new ArrayList<>();
        for (NSite site : sites(ptr)) {
            sites.add(NativeCore.ptr(site.ptr));
        }
        return sites.toArray(new CppSharedPtr[0]);
    }

    @Implementation
    protected CppSharedPtr[] getMappedBeacons0(CppSharedPtr ptr, int buildingId, int floorId, int levelId) {
        List<CppSharedPtr> beacons = new ArrayList<>();
        NativeCore core = NativeCore.core(ptr);
        for (NFeature beacon : core.running() ? core.content.beacons : new ArrayList<NFeature>()) {
            if (beacon.location.building.id == buildingId
                    && (levelId == Integer.MIN_VALUE || beacon.location.level.index == levelId)) {
                beacons.add(NativeCore.ptr(beacon.ptr));
            }
        }
        return beacons.toArray(new CppSharedPtr[0]);
    }

    @Implementation
    protected CppSharedPtr getSiteFromInternalIdentifier0(CppSharedPtr ptr, int internalIdentifier) {
        for (NSite site : sites(ptr)) {
            if (site.id == internalIdentifier) {
                return NativeCore.ptr(site.ptr);
            }
        }
        return null;
    }

    @Implementation
    protected CppSharedPtr getSiteFromExternalIdentifier0(CppSharedPtr ptr, String externalIdentifier) {
        for (NSite site : sites(ptr)) {
            if (site.eid.equals(externalIdentifier)) {
                return NativeCore.ptr(site.ptr);
            }
        }
        return null;
    }

    @Implementation
    protected CppSharedPtr getBuildingFromExternalIdentifier0(CppSharedPtr ptr, String externalIdentifier) {
        for (NSite site : sites(ptr)) {
            for (NBuilding building : site.buildings) {
                if (building.eid.equals(externalIdentifier)) {
                    return NativeCore.ptr(building.ptr);
                }
            }
        }
        return null;
    }

    @Implementation
    protected CppSharedPtr getBuildingFromInternalIdentifier0(CppSharedPtr ptr, int internalIdentifier) {
        for (NSite site : sites(ptr)) {
            for (NBuilding building : site.buildings) {
                if (building.id == internalIdentifier) {
                    return NativeCore.ptr(building.ptr);
                }
            }
        }
        return null;
    }

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, SiteManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }
}
