package com.zaltedor.android.Fragments.RenleVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgINavigationModule;
import com.renlevex.libVisioMove.VgNearPlacesParameters;
import com.renlevex.libVisioMove.libVisioMove;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPlaceDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.zaltedor.android.Adapters.HIAGatesAndBeltsFlightsRvAdapter;
import com.zaltedor.android.Adapters.HIAInstructionAdapter;
import com.zaltedor.android.Adapters.HIAMapQuickViewAdapter;
import com.zaltedor.android.Controllers.HIAShowDirectionActivity;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.Model.HIAInstructionModel;
import com.zaltedor.android.Model.HIAVisioResponseModel;
import com.zaltedor.android.R;

import com.renlevex.VisioSample.VgMyConfigPreferences;
import com.renlevex.libVisioMove.VgIDatabase;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.MapScreen;

import java.io.File;

import stubs.nativecore.NativeCore;
import stubs.nativecore.Positions;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The map jobs on HIAHomeActivity's map tab, behind the map engine's licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {
    static final String CONFIG = new File("src/main/assets/map/vg_config.xml").getAbsolutePath();

    ActivityController<HIAHomeActivity> controller;
    HIAHomeActivity home;
    VgMyMapFragment map;

    @Before
    public void openTheMapTabBehindTheLicence() throws Exception {
        MapScreen.firstLaunchData();
        controller = MapScreen.homeOnMapTab();
        home = controller.get();
        map = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VgMyMapFragment).map(f -> (VgMyMapFragment) f).findFirst().get();
        loadMapBehindTheLicence(map);
    }

    /**
     * VgMyMapFragment.loadMap with VgMyBasicApplicationController.setup's licence check
     * (VgIDatabase.loadConfiguration) replaced by the step that follows a granted licence.
     */
    static void loadMapBehindTheLicence(final VgMyMapFragment map) throws Exception {
        final VgMyConfigPreferences config = new VgMyConfigPreferences();
        config.mConfigurationFile = CONFIG;
        config.mSecret = 0L;
        map.mSurfaceView.addSurfaceViewListener(map);
        map.mSurfaceView.setVisibility(View.VISIBLE);
        onRenderThread(map, () -> {
            map.createLocalObjects();
            ReflectionHelpers.callInstanceMethod(map.mBasicAppController, "retrieveVisioMove");
            VgIDatabase database = map.mSurfaceView.getApplication().editEngine().editDatabase();
            assertTrue(database.loadMapBundle(CONFIG));
            assertTrue(database.selectDataset(0));
            ReflectionHelpers.callInstanceMethod(map.mBasicAppController, "retrieveVisioMoveModules");
            map.mSurfaceView.resumeRendering();
            map.setupAppBlocks(config);
            Object loaded = ReflectionHelpers.callConstructor(
                    ReflectionHelpers.loadClass(MapJobsTest.class.getClassLoader(), VgMyMapFragment.class.getName() + "$MapIsLoadedCallback"),
                    ClassParameter.from(VgMyMapFragment.class, map));
            map.mSurfaceView.getApplication().editEngine().addPostDrawCallback(new VgIEnginePostDrawCallbackRefPtr((VgIEnginePostDrawCallback) loaded));
        });
        MapScreen.waitFor(() -> ReflectionHelpers.<Boolean>getField(map, "mIsMapLoaded"));
        settle(map);
    }

    static void onRenderThread(VgMyMapFragment map, Runnable work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(work, null);
        map.mSurfaceView.queueEvent(task);
        task.get(5, TimeUnit.SECONDS);
    }

    /** Lets work bounce between the main thread and the render thread until both are quiet. */
    static void settle(VgMyMapFragment map) throws Exception {
        for (int i = 0; i < 8; i++) {
            MapScreen.idle();
            onRenderThread(map, () -> { });
        }
        MapScreen.idle();
    }

    /** The camera straight down on the place, then a tap in the middle of the map. */
    void tapOn(String placeId) throws Exception {
        onRenderThread(map, () -> {
            VgPlaceDescriptor place = new VgPlaceDescriptor();
            map.getlMapModule().queryPlaceDescriptor(placeId, place);
            VgIViewPoint above = new VgIViewPoint();
            above.setMPosition(new VgPosition(place.getMViewpoint().getMPosition()));
            above.getMPosition().setMZOrAltitude(50);
            above.setMPitch(-90);
            map.mSurfaceView.getApplication().editEngine().editCamera().setViewpoint(above);
        });
        int x = map.mSurfaceView.getWidth() / 2;
        int y = map.mSurfaceView.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        map.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle(map);
    }

    @Test
    public void theMapOpensOnFloorOneAndAFloorIsPicked() throws Exception {
        assertEquals("1", map.mLayerAndCameraHandler.getFocusedLayerName());
        assertEquals("Level 1", map.lblFloorName.getText().toString());

        map.mFloorListView.performItemClick(null, 2, 0);      // the rows run from the top floor down
        settle(map);

        assertEquals("2", map.mLayerAndCameraHandler.getFocusedLayerName());
        assertEquals("Level 2", map.lblFloorName.getText().toString());
    }

    @Test
    public void aSelectedPlaceShowsItsQuickViewAndAGateItsFlights() throws Exception {
        tapOn("S04-L1001-IDA06");
        assertTrue(map.mPager.getAdapter() instanceof HIAMapQuickViewAdapter);
        assertEquals("S04-L1001-IDA06", ((HIAMapQuickViewAdapter) map.mPager.getAdapter()).getNid(0));
        assertEquals("S04-L1001-IDA06", VgMyMapFragment.getLastSelectedPOS());

        tapOn("G04-L1001-IDA04");
        MapScreen.waitFor(() -> map.mPager.getAdapter() instanceof HIAGatesAndBeltsFlightsRvAdapter);
        assertTrue(map.mPager.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, map.mPager.getVisibility());
    }

    @Test
    public void aPromotionShowsItsShopsOnTheMap() throws Exception {
        controller.newIntent(new Intent(home, HIAHomeActivity.class).putExtra("HIA_PROMOTION", true)
                .putExtra("PROMO_VISIO", new String[]{"S04-L1001-IDA06", "D02-L1001-IDC02"}));
        settle(map);

        assertEquals(List.of("S04-L1001-IDA06", "D02-L1001-IDC02"), map.markerGuideContextList);
        assertEquals("1", map.mLayerAndCameraHandler.getFocusedLayerName());
    }

    @Test
    public void aRouteBetweenTwoPlacesShowsTheInstructionBarAndIsCleared() throws Exception {
        controller.newIntent(new Intent(home, HIAHomeActivity.class).putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true)
                .putExtra("START_POINT", "S04-L1001-IDA06").putExtra("END_POINT", "G04-L1001-IDA04"));
        settle(map);

        assertEquals("Book Corner -Concourse A, Level 1" + home.getString(R.string.arrow_sep_right) + "Gate A4 -Concourse A, Level 1", map.lblRouteName.getText().toString());
        assertTrue(map.TEMPRoute != null);
        TextView number = home.findViewById(com.renlevex.VisioSample.R.id.textViewInstructionNumber);
        assertEquals("1/6", number.getText().toString());
        MapScreen.screenshot(home, "map-route");

        home.findViewById(R.id.ClearRouteButton).performClick();
        settle(map);
        assertEquals(View.GONE, home.findViewById(R.id.ClearRouteButton).getVisibility());
        assertEquals(View.GONE, map.lblRouteName.getVisibility());
    }

    @Test
    public void theInstructionBarsRightArrowStepsThroughTheRoute() throws Exception {
        controller.newIntent(new Intent(home, HIAHomeActivity.class).putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true)
                .putExtra("START_POINT", "S04-L1001-IDA06").putExtra("END_POINT", "G04-L1001-IDA04"));
        settle(map);
        View next = home.findViewById(com.renlevex.VisioSample.R.id.imageButtonRightArrow);

        next.performClick();
        settle(map);
        next.performClick();
        settle(map);
        TextView number = home.findViewById(com.renlevex.VisioSample.R.id.textViewInstructionNumber);
        assertEquals("3/6", number.getText().toString());
    }

    @Test
    public void directionsWithTheDestinationClearedAskForOneOnceTheStartIsPicked() throws Exception {
        tapOn("S04-L1001-IDA06");
        map.mPager.findViewById(R.id.mapLogo).performClick();   // the quick view's directions, no location known
        HIAShowDirectionActivity directions = Robolectric.buildActivity(HIAShowDirectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = directions.findViewById(R.id.lvLocation);
        directions.findViewById(R.id.imgClearEnd).performClick();
        long now = SystemClock.uptimeMillis();
        directions.findViewById(R.id.edtStartingPt).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));

        for (String place : List.of("G04-L1001-IDA04", "S04-L1001-IDA06")) {   // the start, then the destination
            assertEquals("a list to pick from", View.VISIBLE, list.getVisibility());
            int row = 0;
            while (row < list.getCount() && !place.equals(((HIAVisioResponseModel) list.getItemAtPosition(row)).getMcn_posid())) row++;
            assertTrue(place + " is listed", row < list.getCount());
            list.performItemClick(null, row, 0);
        }
        directions.findViewById(R.id.btnRoute).performClick();
        Intent route = shadowOf(directions).getNextStartedActivity();
        assertEquals("G04-L1001-IDA04", route.getStringExtra("START_POINT"));
        assertEquals("S04-L1001-IDA06", route.getStringExtra("END_POINT"));
    }

    @Test
    public void theRouteLabelOpensTheStepByStepList() throws Exception {
        controller.newIntent(new Intent(home, HIAHomeActivity.class).putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true)
                .putExtra("START_POINT", "S04-L1001-IDA06").putExtra("END_POINT", "R01-L1002-IDB01"));
        settle(map);

        map.lblRouteName.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        HIAShowDirectionActivity directions = Robolectric.buildActivity(HIAShowDirectionActivity.class, started).setup().get();
        ListView list = directions.findViewById(R.id.lvLocation);
        MapScreen.waitFor(() -> {
            settle(map);
            return list.getAdapter() instanceof HIAInstructionAdapter;
        });

        ListAdapter steps = list.getAdapter();
        assertEquals("Start", ((HIAInstructionModel) steps.getItem(0)).getmMessage());
        assertEquals("You have arrived", ((HIAInstructionModel) steps.getItem(steps.getCount() - 1)).getmMessage());
        assertEquals(View.VISIBLE, directions.findViewById(R.id.txtTimeInWalk).getVisibility());
        MapScreen.screenshot(directions, "step-by-step");
    }

    @Test
    public void theCompassTurnsTheMapTheWayThePhoneFacesAndGoesOff() throws Exception {
        SensorManager sensors = home.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        ImageButton compass = home.findViewById(R.id.CompassButton);

        compass.performClick();
        MapScreen.idle();
        assertEquals(home.getApp().getAppString(HIALocalization.KCompassEnable), map.lblFloorName.getText().toString());
        // the phone upright, facing east (rotation vector: +90 degrees about east, then -90 about up)
        double half = Math.toRadians(45);
        float[] east = {(float) (Math.cos(-half) * Math.sin(half)), (float) (Math.sin(-half) * Math.sin(half)), (float) (Math.sin(-half) * Math.cos(half))};
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(east).build();
        ((SensorEventListener) shadowOf(sensors).getListeners().get(0)).onSensorChanged(event);
        settle(map);

        VgICamera camera = map.mSurfaceView.getApplication().editEngine().editCamera();
        VgPosition ahead = map.mSurfaceView.getApplication().editEngine().getPositionToolbox().offsetPosition(camera.getPosition(), camera.getHeading(), 0, 10);
        assertEquals(10, ahead.getMXOrLongitude() - camera.getPosition().getMXOrLongitude(), 0.01);   // looking east

        compass.performClick();
        MapScreen.idle();
        assertEquals(home.getApp().getAppString(HIALocalization.KCompassDisable), map.lblFloorName.getText().toString());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Behind the positioning SDK's licence, my location on: Book Corner's beacon (level 1) heard. */
    void myLocationAtBookCorner() throws Exception {
        NativeCore.afterValidation();
        MapScreen.idle();
        home.findViewById(R.id.locationButton).performClick();
        settle(map);
        Positions.hear(2, 7, -60);
        settle(map);
    }

    @Test
    public void beaconsHeardShowTheBlueDotOnTheirFloorNextToTheirPlace() throws Exception {
        myLocationAtBookCorner();
        assertTrue(map.mAvatarDiscDisplay.isVisible());
        assertEquals("1", ReflectionHelpers.getField(map.mAvatarDiscDisplay, "mFloor"));
        VgNearPlacesParameters near = new VgNearPlacesParameters();
        near.setMLayerName("1");
        near.setMDistanceThreshold(5);
        VgINavigationModule navigation = libVisioMove.castToINavigationModule(map.mSurfaceView.getApplication().editModuleManager().queryModule("Navigation"));
        assertEquals("S04-L1001-IDA06", navigation.queryNearPlaces(ReflectionHelpers.getField(map.mAvatarDiscDisplay, "mPosition"), near).get(0).getMID());
    }

    @Test
    public void aRouteFromMyLocation() throws Exception {
        myLocationAtBookCorner();
        controller.newIntent(new Intent(home, HIAHomeActivity.class).putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true)
                .putExtra("START_POINT", "").putExtra("END_POINT", "G04-L1001-IDA04").putExtra("NID", "701"));
        settle(map);

        assertEquals("Current location->Gate A4 -Concourse A, Level 1", map.lblRouteName.getText().toString());
        assertTrue(map.TEMPRoute != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ClearRouteButton).getVisibility());

        map.lblRouteName.performClick();   // the step-by-step list from my place
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("S04-L1001-IDA06", started.getStringExtra("SOURCE"));
        assertEquals("G04-L1001-IDA04", started.getStringExtra("DESTINATION"));
    }

    @Test
    public void theMapMovedAwayFromMyLocationIsReCentred() throws Exception {
        myLocationAtBookCorner();
        int x = map.mSurfaceView.getWidth() / 2;
        long now = SystemClock.uptimeMillis();
        map.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        map.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 240, 0));
        map.mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 240, 0));
        settle(map);
        assertEquals(View.VISIBLE, map.re_center_btn.getVisibility());

        map.re_center_btn.performClick();
        settle(map);      // each frame shows the button again while the camera is 100 m or a floor away
        assertEquals(View.INVISIBLE, map.re_center_btn.getVisibility());
        assertEquals("1", map.mLayerAndCameraHandler.getFocusedLayerName());
    }

    @Test
    public void guideModeShowsTheGuidePlacesUntilTheMapTabIsOpenedAgain() throws Exception {
        home.showRouteGuide("21", 1003, null, "Shop", "Shop", "201");   // as the guide tab's Shop entry
        settle(map);
        assertTrue(map.isGuideMode());
        assertEquals(List.of("S04-L1001-IDA06"), map.markerGuideContextList);
        assertEquals("S04-L1001-IDA06", ((HIAMapQuickViewAdapter) map.mPager.getAdapter()).getNid(0));

        home.getTabLayout().getTabAt(0).select();
        home.getTabLayout().getTabAt(1).select();
        settle(map);
        assertFalse(map.isGuideMode());
        assertTrue(map.markerGuideContextList.isEmpty());
    }
}
