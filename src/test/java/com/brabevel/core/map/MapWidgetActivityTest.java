package com.brabevel.core.map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;

import com.brabevel.core.R;
import com.brabevel.core.analytics.model.PTRPoiEventOrigin;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.models.PTRParams;
import com.brabevel.core.management.models.PointrEnvironment;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.map.models.MapTrackingMode;
import com.brabevel.core.map.views.PTRMapAnimationType;
import com.brabevel.core.map.views.PTRMapWidgetFragment;
import com.brabevel.core.map.views.level_selector.LevelSelectorView;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.poi.models.Poi;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import stubs.nativecore.NativeCore;
import stubs.nativecore.Positions;

/**
 * Behind the licence check (NativeCore.afterValidation) the example host shows the map widget
 * with the site's building; the tests use it as its user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MapWidgetActivityTest {
    private static final PTRMapAnimationType STANDARD = PTRMapAnimationType.standard;
    private ActivityController<MapWidgetActivity> host;
    private Pointr pointr;
    private Site site;
    private PTRMapWidgetFragment widget;
    private final List<String> completions = new ArrayList<>();

    @Before
    public void showTheWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        PTRParams params = new PTRParams("POINTR_CLIENT_ID_PLACEHOLDER", "POINTR_LICENSE_KEY_PLACEHOLDER",
                "https://indoor-api.example/");
        params.setEnvironment(PointrEnvironment.DEV);
        params.setLogLevel(Plog.LogLevel.ERROR);
        Pointr.resetPointrInstance();
        pointr = Pointr.with(app, params);
        pointr.start();
        shadowOf(getMainLooper()).idle();
        NativeCore.afterValidation();
        site = pointr.getSiteManager().getSites().iterator().next();

        host = Robolectric.buildActivity(MapWidgetActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        widget = (PTRMapWidgetFragment) host.get().getSupportFragmentManager()
                .findFragmentByTag("NewMapWidgetFragment_tag");
        widget.showBuilding(site.getBuildings().get(0), STANDARD, message -> Unit.INSTANCE);
        run();
    }

    /** The widget's camera loop (a singleton's thread) ends with it, so the next test's widget gets one. */
    @After
    public void leave() {
        host.destroy();
        shadowOf(getMainLooper()).idle();
    }

    /** The widget loads on its executors and posts to the main thread. */
    private void run() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Unit completed(String message) {
        completions.add(message);
        return Unit.INSTANCE;
    }

    private Poi poi(String externalId) {
        return pointr.getPoiManager().getPoiByExternalIdentifier(site, externalId);
    }

    private String details() {
        return ((TextView) host.get().findViewById(R.id.poiDetailsTitleText)).getText().toString();
    }

    @Test
    public void theWidgetShowsTheLevelsOfItsSite() {
        // the selector shows the building's current level; a tap on it lists its five levels
        LevelSelectorView selector = host.get().findViewById(R.id.levelSelectorView);
        assertEquals(1, selector.getChildCount());
        selector.getChildAt(0).performClick();
        assertEquals(5, selector.getChildCount());
    }

    @Test
    public void showPoiDetailsShowsThemAndCompletes() throws Exception {
        widget.showPoiDetails(poi("D02-L1001-IDC02"), STANDARD, PTRPoiEventOrigin.Unknown, this::completed);
        run();
        assertEquals("Harbour Cafe", details());
        assertEquals(1, completions.size());
    }

    @Test
    public void aTapOnTheMapShowsThePoiUnderIt() throws Exception {
        Poi cafe = poi("D02-L1001-IDC02");
        widget.showLevel(cafe.getLevel(), STANDARD, false, this::completed);
        run();
        PointF at = widget.getMapFragment().getMapBoxMap().get().getProjection()
                .toScreenLocation(new LatLng(cafe.getLocation().getLat(), cafe.getLocation().getLon()));
        View map = widget.getMapFragment().getMapView();
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x + 3, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.x + 3, at.y, 0));
        run();
        assertEquals("Harbour Cafe", details());
    }

    @Test
    public void showingByIdsAndPathFindingReturnWhileTheUserIsSeen() throws Exception {
        Positions.hear(2, 8, -60);   // at the Harbour Cafe
        run();
        widget.showPoiDetails("airport", "G04-L1001-IDA04", STANDARD, this::completed);
        run();
        assertEquals("Gate A4", details());
        assertFalse(host.get().findViewById(R.id.loader).isShown());
        widget.showPathFinding(site, poi("G05-L1001-IDA05"), STANDARD, this::completed);
        run();
        assertEquals(2, completions.size());
    }

    @Test
    public void toastsAreReadable() {
        TextView text = host.get().findViewById(R.id.toast_message_text);
        CardView card = host.get().findViewById(R.id.toast_message_card);
        assertTrue(card.isShown());
        int background = card.getCardBackgroundColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(text.getCurrentTextColor(), background) > 4.5);
    }

    @Test
    public void exitLeavesTheWidgetsHost() {
        host.get().findViewById(R.id.exitButton).performClick();
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void trackingFollowsTheUsersLevelAndASecondTapTurnsOnRotation() throws Exception {
        Positions.hear(1, 1, -60);   // arrivals
        run();
        View button = host.get().findViewById(R.id.mapTrackingModeChangeFAB);
        button.performClick();
        Positions.hear(2, 8, -60);   // departures
        run();
        Positions.hear(3, 1, -60);   // lounges
        run();
        assertEquals(2, widget.getLevel().getIndex());
        assertTrue(widget.isBlueDotOnScreen());
        button.performClick();
        assertEquals(MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION, widget.getMapFragment().getCurrentTrackingMode());
    }
}
