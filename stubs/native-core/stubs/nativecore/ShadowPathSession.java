/* Stand-in for the SDK's native library "multiplatform": the natives of PathSession (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.pathfinding.model.LiveDirection;
import com.brabevel.core.pathfinding.model.LiveDirectionMessageType;
import com.brabevel.core.pathfinding.model.LiveDirectionType;
import com.brabevel.core.pathfinding.model.Path;
import com.brabevel.core.pathfinding.session.PathSession;
import com.brabevel.core.pathfinding.session.PathSessionListener;
import com.brabevel.core.pathfinding.session.PathSessionState;
import com.brabevel.core.positioning.model.LocationAware;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.nativecore.Content.NDirection;
import stubs.nativecore.Content.NLocation;
import stubs.nativecore.Content.NPath;

/**
 * A path session: Init with the path it starts on; at each position fix (NativeCore.scanCycleEnd)
 * the path from there to the destination is found again with the live direction to its next
 * step, Active from the first fix, Arrived within 3 m of the destination, Failed when no path is
 * left; Aborted by abort0. Its listeners hear each change on the thread that makes it.
 */
@Implements(className = "com.brabevel.core.pathfinding.session.PathSession", isInAndroidSdk = false)
public class ShadowPathSession {

    private static final int INIT = 0;
    private static final int ACTIVE = 1;
    private static final int ARRIVED = 3;
    private static final int ABORTED = 4;
    private static final int FAILED = 5;
    private static final double ARRIVAL_DISTANCE = 3;

    static final class NSession {
        final NativeCore core;
        final LocationAware source;
        final LocationAware destination;
        final List<PathSessionListener> listeners = new CopyOnWriteArrayList<>();
        volatile PathSession owner;
        volatile NPath path;
        volatile int state = INIT;
        volatile LiveDirection live;
        volatile String failure;

        NSession(NativeCore core, NPath path) {
            this.core = core;
            this.path = path;
            source = (LocationAware) path.source;
            destination = (LocationAware) path.destination;
        }
    }

    @RealObject
    private PathSession real;

    /** A session on the path, updated at each position fix from now on. */
    static CppSharedPtr start(NativeCore core, NPath path) {
        NSession session = new NSession(core, path);
        core.sessions.add(session);
        return NativeCore.wrap(session);
    }

    /** At a position fix: the path from there, its live direction, and arrival. */
    static void update(NSession session, NLocation fix) {
        NPath path = session.core.content.findPath(new LocationAware(NativeCore.ptr(fix.ptr)), fix,
                Collections.<Object>singletonList(session.destination),
                Collections.singletonList(ShadowPathManagerImpl.location(session.destination.getCppSharedPtr())));
        if (path == null) {
            session.failure = "No path from the position to the destination";
            setState(session, FAILED);
            return;
        }
        if (session.state == INIT) {
            setState(session, ACTIVE);
        }
        session.path = path;
        NDirection next = ShadowPath.directions(path).get(0);
        boolean arrived = path.distance <= ARRIVAL_DISTANCE;
        session.live = arrived
                ? new LiveDirection(LiveDirectionType.Straight, LiveDirectionMessageType.Arrival, "You have arrived", 0, false)
                : live(next);
        for (PathSessionListener listener : session.listeners) {
            listener.onPathSessionCalculatedPath(session.owner, new Path(NativeCore.ptr(path.ptr)));
            listener.onPathSessionCalculatedLiveDirection(session.owner, session.live);
        }
        if (arrived) {
            setState(session, ARRIVED);
        }
    }

    /** The next direction as the user meets it: its way, kind and message, and how far it is. */
    private static LiveDirection live(NDirection next) {
        LiveDirectionType type = next.type == Content.LEFT || next.type == Content.SLIGHT_LEFT ? LiveDirectionType.Left
                : next.type == Content.RIGHT || next.type == Content.SLIGHT_RIGHT ? LiveDirectionType.Right
                : next.type == Content.BACK ? LiveDirectionType.Back : LiveDirectionType.Straight;
        LiveDirectionMessageType kind = next.type == Content.UPWARD ? LiveDirectionMessageType.UpwardTransition
                : next.type == Content.DOWNWARD ? LiveDirectionMessageType.DownwardTransition
                : next.type == Content.DESTINATION ? LiveDirectionMessageType.Walk : LiveDirectionMessageType.Turn;
        String message = next.type == Content.DESTINATION ? "Go straight" : next.message;
        return new LiveDirection(type, kind, message, next.distance, true);
    }

    private static void setState(NSession session, int state) {
        session.state = state;
        if (state >= ARRIVED) {
            session.core.sessions.remove(session);
        }
        for (PathSessionListener listener : session.listeners) {
            listener.onPathSessionUpdatedState(session.owner, PathSessionState.getStateFromOrdinal(state));
        }
    }

    @Implementation
    protected void abort0(CppSharedPtr ptr) {
        NSession session = NativeCore.get(ptr);
        if (session.state <= ACTIVE) {
            setState(session, ABORTED);
        }
    }

    @Implementation
    protected CppSharedPtr addListener0(CppSharedPtr ptr, PathSessionListener listener) {
        NSession session = NativeCore.get(ptr);
        session.owner = real;
        session.listeners.add(listener);
        return NativeCore.wrap(listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.<NSession>get(ptr).listeners.remove(NativeCore.<PathSessionListener>get(registration));
    }

    @Implementation
    protected Path getCurrentPath0(CppSharedPtr ptr) {
        return new Path(NativeCore.ptr(NativeCore.<NSession>get(ptr).path.ptr));
    }

    @Implementation
    protected LocationAware getDestination0(CppSharedPtr ptr) {
        return NativeCore.<NSession>get(ptr).destination;
    }

    @Implementation
    protected String getFailureMessage0(CppSharedPtr ptr) {
        return NativeCore.<NSession>get(ptr).failure;
    }

    @Implementation
    protected LiveDirection getLiveDirection0(CppSharedPtr ptr) {
        return NativeCore.<NSession>get(ptr).live;
    }

    @Implementation
    protected LocationAware getSource0(CppSharedPtr ptr) {
        return NativeCore.<NSession>get(ptr).source;
    }

    @Implementation
    protected int getState0(CppSharedPtr ptr) {
        return NativeCore.<NSession>get(ptr).state;
    }
}
