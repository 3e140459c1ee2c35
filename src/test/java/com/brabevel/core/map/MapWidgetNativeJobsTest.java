/*
 * Each test gets a freshly reset SDK and a newly set-up host activity that shows the widget on the
 * first building. The test drives the widget through its views or its public show methods, then
 * calls settle so executor and main-thread work can finish before it checks what is on screen.
 * Setup has a fixed order: start the SDK, drain the main looper, pass the licence step, feed the
 * beacon reading, and only then build the activity. Teardown destroys the activity and settles
 * again. MapScreen saves screenshots at chosen moments.
 */
package com.brabevel.core.map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.core.R;
import com.brabevel.core.analytics.model.PTRPoiEventOrigin;
import com.brabevel.core.configuration.MutableConfiguration;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.models.PTRParams;
import com.brabevel.core.management.models.PointrEnvironment;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel;
import com.brabevel.core.map.views.PTRMapAnimationType;
import com.brabevel.core.map.views.PTRMapWidgetFragment;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.pathfinding.session.PathSession;
import com.brabevel.core.pathfinding.session.PathSessionState;
import com.brabevel.core.poi.models.Poi;
import com.brabevel.core.util.CppSharedPtr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import com.zaltedor.android.Controllers.MapScreen;

import stubs.nativecore.NativeCore;
import stubs.nativecore.Positions;

/**
 * The native stand-in's share of the map widget's jobs, in the example host behind the licence
 * check (NativeCore.afterValidation), the user located at Book Corner by its beacon: search over
 * the POI groups, POI details from the content, and a path session from the user to a POI.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapWidgetNativeJobsTest {
    /**
     * Created in setup and destroyed in teardown, so no test sees another's activity.
     */
    ActivityController<MapWidgetActivity> controller;
    MapWidgetActivity activity;
    /**
     * Found by its fragment tag after the first idle; the tests call its show methods directly.
     */
    PTRMapWidgetFragment widget;
    /**
     * Looked up by external identifier in setup; the search and navigation tests expect it to
     * appear as "Harbour Cafe".
     */
    Poi cafe;
    /**
     * Looked up the same way; the route summary names it "Gate A4" and its details show no action
     * buttons.
     */
    Poi gate;

    @Before
    public void theWidgetWithTheUserAtBookCorner() throws Exception {
        // animations off (the developer setting): the navigation header's never end under Robolectric
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        // Both location permissions are granted before the SDK starts, so the widget takes its
        // located-user path rather than asking for permission.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PTRParams params = new PTRParams("POINTR_CLIENT_ID_PLACEHOLDER", "POINTR_LICENSE_KEY_PLACEHOLDER",
                "https://indoor-api.example/");
        params.setEnvironment(PointrEnvironment.DEV);
        params.setLogLevel(Plog.LogLevel.ERROR);
        // The SDK is held statically: without this reset, a test would reuse the instance and
        // state left by the one before.
        Pointr.resetPointrInstance();
        Pointr pointr = Pointr.with(app, params);
        pointr.start();
        // Drains what start posted to the main thread before the licence step runs.
        shadowOf(getMainLooper()).idle();
        NativeCore.afterValidation();
        Positions.hear(2, 7, -60);
        // Takes the first site the manager returns; with no sites at all, next() throws
        // NoSuchElementException here.
        Site site = pointr.getSiteManager().getSites().iterator().next();
        cafe = pointr.getPoiManager().getPoiByExternalIdentifier(site, "D02-L1001-IDC02");
        gate = pointr.getPoiManager().getPoiByExternalIdentifier(site, "G04-L1001-IDA04");

        controller = Robolectric.buildActivity(MapWidgetActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        // The cast and the tag must match the host's layout; a different tag returns null and the
        // next line fails.
        widget = (PTRMapWidgetFragment) activity.getSupportFragmentManager().findFragmentByTag("NewMapWidgetFragment_tag");
        // The callback has to return Unit because the widget expects a Kotlin function; the
        // message it receives is ignored here.
        widget.showBuilding(site.getBuildings().get(0), PTRMapAnimationType.standard, message -> kotlin.Unit.INSTANCE);
        // Waits for the building to show before any test touches the widget.
        settle();
    }

    /** The map's camera loop (PathCameraController, a static) ends with the map: let it end before the next test. */
    @After
    public void closeTheHost() throws Exception {
        // Destroying the activity ends the map, and the settle after it lets that shutdown finish
        // on the looper.
        controller.destroy();
        settle();
    }

    /** The widget works on its executors (search a second after typing) and posts to the main thread. */
    void settle() throws Exception {
        // Thirty rounds of 100 ms looper time each advance the main looper by 3 s and take about
        // 1.5 s of real sleep. That covers the one-second search delay with room to spare, and the
        // real sleeps let executor threads post back in between.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchingCoffeeListsTheCafe() throws Exception {
        // The field takes focus before the text changes, the way a user would type into it.
        activity.findViewById(R.id.searchViewEt).requestFocus();
        ((EditText) activity.findViewById(R.id.searchViewEt)).setText("zzzz");
        settle();
        // isShown also needs every ancestor to be visible, so this checks that the empty message
        // really appears, not just its own flag.
        assertTrue(activity.findViewById(R.id.emptyMessage).isShown());
        assertEquals("No results found", text(R.id.emptyMessage));
        MapScreen.screenshot(activity, "widget-search-no-result");

        ((EditText) activity.findViewById(R.id.searchViewEt)).setText("coffee");
        settle();
        assertFalse(activity.findViewById(R.id.emptyMessage).isShown());

        // Rows are read from the adapter's groups, not from drawn children, so the count does not
        // depend on layout.
        ExpandableListAdapter rows = ((ExpandableListView) activity.findViewById(R.id.searchList)).getExpandableListAdapter();
        // Only one group matches "coffee", and it is the cafe.
        assertEquals(1, rows.getGroupCount());
        assertEquals("Harbour Cafe", ((SearchItemViewModel) rows.getGroup(0)).getName());
    }

    @Test
    public void theCafesDetailsShowItsOpeningTimesPhotoAndButtons() throws Exception {
        // Shows the cafe's details with no callback; the origin passed is Unknown.
        widget.showPoiDetails(cafe, PTRMapAnimationType.standard, PTRPoiEventOrigin.Unknown, null);
        settle();

        assertEquals("Open 24/7", text(R.id.poiDetailOpeningTagTextView));
        // The cafe has one photo and two action buttons in its details.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.poiDetailImagesRecyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.poiDetailActionsRecyclerView)).getAdapter().getItemCount());
        MapScreen.screenshot(activity, "widget-poi-details");

        // Showing the gate's details replaces the cafe's in the same views, which now list zero
        // actions.
        widget.showPoiDetails(gate, PTRMapAnimationType.standard, PTRPoiEventOrigin.Unknown, null);
        settle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.poiDetailActionsRecyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.poiDetailTakeMeThereCard).performClick();   // Directions
        settle();
        assertEquals("Gate A4", text(R.id.routeDestinationNameTextView));
        // getGlobalVisibleRect returns false when no part of the view is on screen, so the details
        // title has gone once the route summary shows.
        assertFalse(activity.findViewById(R.id.poiDetailsTitleText).getGlobalVisibleRect(new Rect()));
        MapScreen.screenshot(activity, "widget-route-summary");
    }

    @Test
    public void aFailedShowEndsTheLoadingAndShowsItsError() throws Exception {
        // A one-element array lets the lambda store the message, because a lambda may only capture
        // effectively final locals.
        String[] message = new String[1];
        // The site id "nowhere" matches no site, so the show fails before any POI lookup.
        widget.showPoiDetails("nowhere", "G04-L1001-IDA04", PTRMapAnimationType.standard, m -> {
            message[0] = m;
            return kotlin.Unit.INSTANCE;
        });
        settle();
        assertEquals("Data manager did not return site", message[0]);
        // After the failure the loader is hidden and the level selector is back, so the widget is
        // not left in a loading state.
        assertFalse(activity.findViewById(R.id.loader).isShown());
        assertTrue(activity.findViewById(R.id.levelSelectorView).isShown());
        // The error is also shown to the user as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        MapScreen.screenshot(activity, "widget-failed-show");
    }

    /** A partner app's banner, configured to show, whose app is not installed here. */
    @Test
    public void aShownBannerOffersThePartnerAppWithoutLaunchingIt() throws Exception {
        // Each test builds a new runtime configuration, which the SDK then applies.
        MutableConfiguration configuration = new MutableConfiguration();
        // The native configuration values are reached through reflection: its private shared
        // pointer field is passed to NativeCore.get.
        Object values = ReflectionHelpers.callStaticMethod(NativeCore.class, "get",
                ClassParameter.from(CppSharedPtr.class, ReflectionHelpers.getField(configuration, "cppConfiguration")));
        Object[][] banner = {{"shouldDisplayAndroidBanner", true}, {"androidAppId", "com.partner.app"},
                {"androidAppName", "Partner"}, {"androidAppIcon", ""}, {"androidButtonTitle", "Get the app"},
                {"androidDeepLinkUrlScheme", "partner://open"}};
        // Each key is written into the "banner" section as a (key, value) pair.
        for (Object[] value : banner) {
            ReflectionHelpers.callInstanceMethod(values, "set", ClassParameter.from(String.class, "banner"),
                    ClassParameter.from(String.class, value[0]), ClassParameter.from(Object.class, value[1]));
        }
        // Applying the configuration at runtime is what makes the widget show the banner.
        Pointr.getPointr().getConfigurationManager().updateRuntimeConfiguration(configuration);
        settle();

        assertEquals("Get the app", text(R.id.openButtonText));
        // A null next started activity means showing the banner launched nothing on its own.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The nearby places' carousel slows a fling down by its resistance (0.7). */
    @Test
    public void theCarouselResistsAFling() {
        RecyclerView carousel = activity.findViewById(R.id.poiCarouselRecyclerView);
        int[] velocity = new int[1];
        // This listener receives the velocity after the carousel's fling handling has applied its
        // resistance.
        carousel.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                velocity[0] = velocityX;
                // Returning true consumes the fling, so no scroll starts.
                return true;
            }
        });
        carousel.fling(2000, 0);
        // 2000 × 0.7 = 1400.
        assertEquals(1400, velocity[0]);
    }

    @Test
    public void startOnARouteSummaryGivesTurnByTurnAndCancelEndsIt() throws Exception {
        // Opens the route summary to the cafe directly instead of going through its details.
        widget.showRouteSummary(cafe);
        settle();
        activity.findViewById(R.id.startNavigationButton).performClick();
        settle();
        // Turn-by-turn needs a position after navigation starts, so the beacon reading is fed
        // again.
        Positions.hear(2, 7, -60);   // the next scan cycle, still at Book Corner
        settle();

        assertEquals("Turn left", text(R.id.directionMessageTextView));
        assertEquals("In 49 ft", text(R.id.distance_left_to_reach_next_node));
        assertEquals("Harbour Cafe", text(R.id.navigationFooterPoiNameTv));
        // The session is kept before cancelling, because afterwards the map fragment no longer
        // returns it.
        PathSession session = widget.getMapFragment().getCurrentPathSession();
        assertEquals(PathSessionState.Active, session.getState());

        activity.findViewById(R.id.navigationFooterCancelBtn).performClick();
        settle();
        // Cancelling aborts the session, and the fragment then holds no current session.
        assertEquals(PathSessionState.Aborted, session.getState());
        assertNull(widget.getMapFragment().getCurrentPathSession());
    }
}
