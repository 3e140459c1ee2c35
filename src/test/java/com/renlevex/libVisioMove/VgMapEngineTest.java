package com.renlevex.libVisioMove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map engine stand-in as the map module drives it: the licence check, routes and their instructions, taps. */
@RunWith(RobolectricTestRunner.class)
public class VgMapEngineTest {
    private static final String CONFIG = "src/main/assets/map/vg_config.xml";
    private static final String CHECK_IN_A = "K01-L1001-IDL02";
    private static final String GATE_A4 = "G04-L1001-IDA04";
    private static final String ARRIVALS = "H01-L1000-IDL01";

    private final VgSurfaceView mView = new VgSurfaceView(RuntimeEnvironment.getApplication());

    /** Behind the licence check: the bundle is read by the step that follows a granted licence. */
    private VgIModuleManager loadMap() {
        VgIDatabase database = mView.getApplication().editEngine().editDatabase();
        assertTrue(database.loadMapBundle(CONFIG));
        assertTrue(database.selectDataset(0));
        return mView.getApplication().editModuleManager();
    }

    /** As VgMyBasicApplicationController's route callback starts the navigation, with the thresholds' defaults. */
    private VgINavigationRefPtr route(String from, String to, boolean merge, String... excluded) {
        VgIModuleManager modules = loadMap();
        VgIRoutingSolver solver = libVisioMove.castToIRoutingModule(modules.queryModule("Routing")).getRoutingSolver();
        final List<VgIRouteRefPtr> routes = new ArrayList<>();
        VgIRouteRequestParameters request = new VgIRouteRequestParameters();
        for (String modality : excluded) {
            request.getMExcludedModalities().add(modality);
        }
        request.setMCallback(new VgIRouteCallbackRefPtr(new VgIRouteCallback() {
            @Override
            public void notifyRouteComputed(VgRouteRequestStatus status, VgIRouteRefPtr route) {
                assertEquals(VgRouteRequestStatus.eSuccess.swigValue(), status.swigValue());
                routes.add(route);
            }
        }));
        request.setMOrigin(solver.getRoutingNode(from));
        VgIRoutingNodeRefPtrVector destinations = new VgIRoutingNodeRefPtrVector();
        destinations.add(solver.getRoutingNode(to));
        request.setMDestinations(destinations);
        solver.computeRoute(request);
        assertEquals(1, routes.size());                      // called back before computeRoute returns

        final List<VgINavigationRefPtr> navigations = new ArrayList<>();
        VgINavigationRequestParameters parameters = new VgINavigationRequestParameters(0, new VgINavigationCallbackRefPtr(
                new VgINavigationCallback() {
                    @Override
                    public boolean notifyNavigationComputed(VgNavigationRequestStatus status, VgINavigationRefPtr navigation) {
                        navigations.add(new VgINavigationRefPtr(navigation));
                        return true;
                    }
                }), routes.get(0));
        VgNavigationModalityParametersMap thresholds = new VgNavigationModalityParametersMap();
        thresholds.set(VgModalityParameterType.eStraightAngleThreshold, 30f);
        thresholds.set(VgModalityParameterType.eNearPlacesThreshold, 15f);
        parameters.getMModalityParameters().set("pedestrian", thresholds);
        parameters.setMMergeFloorChangeInstructions(merge);
        libVisioMove.castToINavigationModule(modules.queryModule("Navigation")).computeNavigation(parameters);
        return navigations.get(0);
    }

    private static List<VgManeuverType> maneuvers(VgINavigationRefPtr navigation) {
        List<VgManeuverType> maneuvers = new ArrayList<>();
        for (long i = 0; navigation.getInstruction(i).isValid(); i++) {
            maneuvers.add(navigation.getInstruction(i).getManeuverType());
        }
        return maneuvers;
    }

    @Test
    public void theLicenceIsRefusedOnTheRenderThreadOfAViewNeverAttached() throws Exception {
        final VgIEngine engine = mView.getApplication().editEngine();
        FutureTask<Boolean> load = new FutureTask<>(() -> engine.editDatabase().loadConfiguration(CONFIG, 0L,
                "http://license.renlevex.com/renew/LICENSE_ID_PLACEHOLDER"));
        mView.queueEvent(load);                              // as verifyMyMap does, from the main thread

        assertFalse(load.get(5, TimeUnit.SECONDS));
        assertEquals("the licence was refused", engine.getErrorString(engine.getLastError()));
        assertEquals(null, mView.getApplication().editModuleManager().queryModule("Map"));
    }

    @Test
    public void theMapLoadedCallbackRunsAfterAFrameOnceTheMapIsLoadedAndRemovesItself() throws Exception {
        loadMap();
        final VgIEngine engine = mView.getApplication().editEngine();
        final int[] loaded = new int[1];
        engine.addPostDrawCallback(new VgIEnginePostDrawCallbackRefPtr(new VgIEnginePostDrawCallback() {
            @Override
            public void postDraw(VgIEngineContext context) {   // as the fragment's MapIsLoadedCallback
                if (engine.isLoaded(new int[1], new int[1], new int[1], new int[1])) {
                    loaded[0]++;
                    engine.removePostDrawCallback(new VgIEnginePostDrawCallbackRefPtr(this));
                }
            }
        }));
        mView.queueEvent(() -> { });
        mView.queueEvent(() -> { });
        FutureTask<Void> third = new FutureTask<>(() -> null);
        mView.queueEvent(third);                             // runs after the frames of the first two
        third.get(5, TimeUnit.SECONDS);

        assertEquals(1, loaded[0]);
    }

    @Test
    public void aRouteBetweenTwoPlacesTurnsAndChangesModalityOnTheWay() {
        VgINavigationRefPtr navigation = route(CHECK_IN_A, GATE_A4, true);

        // check-in -> corridor (left turn), travelator, then north to the gates and a gentle left to A4
        assertEquals(List.of(VgManeuverType.eVgManeuverTypeStart, VgManeuverType.eVgManeuverTypeTurnLeft,
                VgManeuverType.eVgManeuverTypeGoStraight, VgManeuverType.eVgManeuverTypeGoStraight,
                VgManeuverType.eVgManeuverTypeTurnGentleLeft, VgManeuverType.eVgManeuverTypeGoStraight,
                VgManeuverType.eVgManeuverTypeEnd), maneuvers(navigation));
        VgINavigationInstructionConstRefPtr travelator = navigation.getInstruction(3);
        assertEquals("travelator", travelator.getModality());
        assertEquals(15f, travelator.getDuration(), 0.01f);  // 30 m at 2 m/s
        assertEquals("1", travelator.getLayer());
        assertEquals(CHECK_IN_A, navigation.getInstruction(1).getNearPlaces().get(0).getMID());  // turn left near it
        assertEquals(GATE_A4, navigation.getInstruction(5).getNearPlaces().get(0).getMID());
    }

    @Test
    public void layerChangesAreInstructionsUnlessMergedAndAvoidingStairsTakesTheLift() {
        List<VgManeuverType> merged = maneuvers(route(ARRIVALS, CHECK_IN_A, true));
        VgINavigationRefPtr apart = route(ARRIVALS, CHECK_IN_A, false);

        assertFalse(merged.contains(VgManeuverType.eVgManeuverTypeGoUp));
        assertEquals(merged.size() + 1, maneuvers(apart).size());
        VgINavigationInstructionConstRefPtr up = apart.getInstruction(maneuvers(apart).indexOf(VgManeuverType.eVgManeuverTypeGoUp));
        assertEquals("stairs", up.getModality());
        assertEquals("0", up.getLayer());
        assertEquals("1", apart.getInstruction(up.getIndex() + 1).getLayer());

        VgINavigationRefPtr noStairs = route(ARRIVALS, CHECK_IN_A, false, "stairs");
        VgINavigationInstructionConstRefPtr lift = noStairs.getInstruction(maneuvers(noStairs).indexOf(VgManeuverType.eVgManeuverTypeGoUp));
        assertEquals("lift", lift.getModality());
    }

    @Test
    public void aTapSelectsThePlaceUnderIt() throws Exception {
        VgIMapModule map = libVisioMove.castToIMapModule(loadMap().queryModule("Map"));
        final List<String> selected = new ArrayList<>();
        map.addListener(new VgIPlaceListenerRefPtr(new VgIPlaceListener() {
            @Override
            public void notifyPlaceSelected(VgIApplication application, String placeId, VgPosition position) {
                selected.add(placeId);
            }
        }));
        VgPlaceDescriptor gate = new VgPlaceDescriptor();
        assertTrue(map.queryPlaceDescriptor(GATE_A4, gate));
        VgIViewPoint above = new VgIViewPoint();                 // straight down on the gate, 50 m up
        above.setMPosition(new VgPosition(gate.getMViewpoint().getMPosition()));
        above.getMPosition().setMZOrAltitude(50);
        mView.getApplication().editEngine().editCamera().setViewpoint(above);
        mView.layout(0, 0, 400, 800);

        long now = SystemClock.uptimeMillis();
        mView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
        mView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 400, 0));
        FutureTask<Void> done = new FutureTask<>(() -> null);
        mView.queueEvent(done);
        done.get(5, TimeUnit.SECONDS);

        assertEquals(List.of(GATE_A4), selected);
    }
}
