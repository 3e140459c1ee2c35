/* Stand-in for the SDK's native library "multiplatform": the natives of PathManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.pathfinding.model.Path;
import com.brabevel.core.pathfinding.session.PathSession;
import com.brabevel.core.positioning.model.LocationAware;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import stubs.nativecore.Content.NFeature;
import stubs.nativecore.Content.NLocation;
import stubs.nativecore.Content.NPath;

/** Paths over the graph of the loaded content (Content.findPath); none before it is loaded. */
@Implements(className = "com.brabevel.core.pathfinding.PathManagerImpl", isInAndroidSdk = false)
public class ShadowPathManagerImpl {

    /** The location of a feature, or the location itself. */
    static NLocation location(CppSharedPtr ptr) {
        Object object = NativeCore.get(ptr);
        return object instanceof NFeature ? ((NFeature) object).location : (NLocation) object;
    }

    private static NPath path(NativeCore core, Object source, NLocation from, List<? extends LocationAware> destinations) {
        if (!core.running() || from == null) {
            return null;
        }
        List<Object> targets = new ArrayList<>(destinations);
        List<NLocation> locations = new ArrayList<>();
        for (LocationAware destination : destinations) {
            locations.add(location(destination.getCppSharedPtr()));
        }
        return core.content.findPath(source, from, targets, locations);
    }

    private static Path wrap(NPath path) {
        return path == null ? null : new Path(NativeCore.ptr(path.ptr));
    }

    private static NPath pathFromPosition(NativeCore core, List<? extends LocationAware> destinations) {
        NLocation from = core.location;
        return path(core, from == null ? null : new LocationAware(NativeCore.ptr(from.ptr)), from, destinations);
    }

    @Implementation
    protected boolean isReadyForSite0(CppSharedPtr ptr, int siteId) {
        NativeCore core = NativeCore.core(ptr);
        return core.site(siteId) != null && !core.content.graphNodes.isEmpty();
    }

    @Implementation
    protected Path calculatePath0(CppSharedPtr ptr, LocationAware source, List<? extends LocationAware> destinations) {
        return wrap(path(NativeCore.core(ptr), source, location(source.getCppSharedPtr()), destinations));
    }

    /** From the current position. */
    @Implementation
    protected Path calculatePathWithoutSource0(CppSharedPtr ptr, List<? extends LocationAware> destinations) {
        return wrap(pathFromPosition(NativeCore.core(ptr), destinations));
    }

    /** A path session on the path (ShadowPathSession). */
    @Implementation
    protected CppSharedPtr startPathSession1(CppSharedPtr ptr, CppSharedPtr path) {
        NativeCore core = NativeCore.core(ptr);
        return core.running() ? ShadowPathSession.start(core, NativeCore.get(path)) : null;
    }

    /** A path session from the current position to the nearest of the destinations. */
    @Implementation
    protected PathSession startPathSession0(CppSharedPtr ptr, List<? extends LocationAware> destinations) {
        NativeCore core = NativeCore.core(ptr);
        NPath path = pathFromPosition(core, destinations);
        return path == null ? null : new PathSession(ShadowPathSession.start(core, path));
    }

    /** The straight-line distance in metres. */
    @Implementation
    protected double getApproximateDistance0(CppSharedPtr ptr, LocationAware source, LocationAware destination) {
        return Content.distance(location(source.getCppSharedPtr()), location(destination.getCppSharedPtr()));
    }

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, PathManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }
}
