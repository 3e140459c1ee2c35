/*
 * Drives the app's flight features end to end under Robolectric, against a stub server started
 * once for the class and stopped after all of its tests. Before each test, AppData.fill resets the
 * app's data, so every test starts from the same flights and notifications. Tests build activities
 * and services directly and wait on background work with AppData.until or AppData.await rather
 * than fixed sleeps. The helpers flightsTab, openDetails, flight and flightNumbers are shared
 * across the tests. A fixed 360x640 dp xhdpi screen with native graphics keeps layout
 * measurements, such as the home board fitting whole, the same from run to run.
 */
package com.zaltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;
import com.zaltedor.android.BoardingPassScanner.controller.BarcodeCaptureActivity;
import com.zaltedor.android.Controllers.HIAAirlinesDetailsActivity;
import com.zaltedor.android.Controllers.HIACrisisManagement;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIASearchActivity;
import com.zaltedor.android.Controllers.HIASplashScreen;
import com.zaltedor.android.Controllers.NotificationListActivity;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.FCM.HIAFirebaseMessagingService;
import com.zaltedor.android.GeoFence.HIAGeofenceTransitionsIntentService;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Service.FlightInfoDownLoaderService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.server.StubServer;

/** The flight jobs: board, details, search, boarding pass, push and notifications, on data from stubs/server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlightJobsTest {
    /**
     * Set afresh in fill before every test, so each test sees the current Robolectric application.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void fill() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppData.fill();
    }

    @Test
    public void flightsBoardShowsTheDaysArrivalsThenDepartures() throws Exception {
        HIAHomeActivity home = Robolectric.buildActivity(HIAHomeActivity.class).setup().get();
        Fragment fids = flightsTab(home);
        ListView board = fids.requireView().findViewById(R.id.lvFids);
        // The flights tab opens on departures. The toggle below switches the same ListView to
        // arrivals, so the board reference stays valid.
        assertEquals(List.of("SL35", "BC221"), flightNumbers(board));   // today's departures

        fids.requireView().findViewById(R.id.fidsToggle).findViewById(R.id.layout).performClick();
        assertEquals(List.of("NW102"), flightNumbers(board));
        AppData.save("jobs-flights-board", home);

        // The reply is checked through AppData.await on the isNetworkConnected action, and its
        // extra must carry true.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));   // the network is back: the boards reload
        assertTrue(AppData.await("isNetworkConnected", 1).getBooleanExtra("isNetworkConnected", false));
    }

    @Test
    public void goingBackToTodayAtOnceKeepsTodaysFlights() throws Exception {
        HIAHomeActivity home = Robolectric.buildActivity(HIAHomeActivity.class).setup().get();
        Fragment fids = flightsTab(home);
        ListView board = fids.requireView().findViewById(R.id.lvFids);

        TextView day = fids.requireView().findViewById(R.id.tvFidsFilters);
        SwipeRefreshLayout spinner = fids.requireView().findViewById(R.id.mSwipeRefreshLayout);
        day.performClick();
        Menu days = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        days.performIdentifierAction(R.id.tomorrow, 0);
        while (!spinner.isRefreshing()) shadowOf(Looper.getMainLooper()).runOneTask();   // tomorrow's fetch is on
        days.performIdentifierAction(R.id.kToday, 0);   // back before it answers

        // After tomorrow's late answer is done, the label and the rows must still be today's, so
        // the late answer must not have replaced them.
        AppData.until(() -> !spinner.isRefreshing());
        assertEquals("Today", day.getText().toString());
        assertEquals(List.of("SL35", "BC221"), flightNumbers(board));
    }

    @Test
    public void homeArrivalsHeaderOpensTheFlightsTabOnArrivals() throws Exception {
        HIAHomeActivity home = Robolectric.buildActivity(HIAHomeActivity.class).setup().get();
        // Tab index 3, used below for the flights tab, exists only once more than three tabs are
        // loaded.
        AppData.until(() -> home.getTabLayout().getTabCount() > 3);   // the tabs load in the background
        HIAHomeActivity.HomePagerAdapter tabs = (HIAHomeActivity.HomePagerAdapter) home.getViewPager().getAdapter();
        android.view.View arrivals = tabs.getfragmentByTab(0).requireView().findViewById(R.id.lytArrivalsFids);
        TextView header = AppData.until(() -> arrivals.findViewById(R.id.tvFidsType));
        assertTrue(header.isShown());
        assertEquals("ARRIVALS", header.getText().toString());
        // the home board shows each of its flights whole
        ListView homeBoard = arrivals.findViewById(R.id.lvFids);
        AppData.until(() -> homeBoard.getAdapter() != null && homeBoard.getAdapter().getCount() > 1);
        // Scrolls the home tab so the arrivals block starts at the top, which puts the board fully
        // on screen for the checks below.
        tabs.getfragmentByTab(0).requireView().scrollTo(0, arrivals.getTop());
        AppData.save("jobs-home-boards", home);
        // With, say, three rows, last is 2. The board must report row 2 as visible, and that row's
        // bottom must fit inside the list's height, so no flight is cut off.
        int last = homeBoard.getAdapter().getCount() - 1;
        assertEquals(last, homeBoard.getLastVisiblePosition());
        assertTrue(homeBoard.getChildAt(last).getBottom() <= homeBoard.getHeight());

        header.performClick();
        // The header click switches the pager to item 3, the flights tab, and that tab shows the
        // arrivals board rather than departures.
        assertEquals(3, home.getViewPager().getCurrentItem());
        ListView board = tabs.getfragmentByTab(3).requireView().findViewById(R.id.lvFids);
        AppData.until(() -> board.getAdapter() != null && board.getAdapter().getCount() > 0);
        assertEquals(List.of("NW102"), flightNumbers(board));
    }

    @Test
    public void flightDetailsAddTheFlightToFavouritesAndAskToNotify() throws Exception {
        // The flight is fetched through the download service first, so the details screen gets the
        // same model the board would pass on.
        HIAAirlinesDetailsActivity details = openDetails(flight("F1005", "BC221"));
        details.findViewById(R.id.mFovorite).performClick();
        // The favourite is looked up by the flight's uid, not by its flight number.
        assertTrue(new HIAMobileFavDBA(app).isFavorite("F1005"));

        // no push registration (its password is hidden), so no monitoring: the app says so
        details.findViewById(R.id.flightNotification).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The refusal dialog is shown, and the flight must not have been stored for monitoring.
        assertTrue(!new HIAUtilsDBA(app).isFlightExist("F1005"));
        AppData.save("jobs-flight-details", details);
    }

    @Test
    public void searchFindsAFlightOnTheServer() throws Exception {
        HIASearchActivity search = Robolectric.buildActivity(HIASearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("BC221");
        ListView flights = search.findViewById(R.id.flightsSearchList);
        AppData.until(() -> flights.getAdapter() != null);
        assertEquals(List.of("BC221"), flightNumbers(flights));
        AppData.save("jobs-search-flight", search);
    }

    @Test
    public void boardingPassOpensItsFlight() throws Exception {
        // The camera permission is granted up front so the scanner screen can set up without
        // asking for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class).setup().get();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The day field is today's day of the year, padded to three digits (for example, day 45
        // becomes 045), so the pass is dated today and matches today's BC221 flight.
        String pass = String.format("M1DOE/JOHN            EABC123 DOHLHRBC 0221 %03dY012A0001 100", day);
        // fetchFlightInfo is not public, so it is reached through reflection and called with the
        // raw pass text.
        Method decoded = BarcodeCaptureActivity.class.getDeclaredMethod("fetchFlightInfo", String.class);
        decoded.setAccessible(true);
        decoded.invoke(scanner, pass);   // as the tracker hands the pass on

        Intent next = AppData.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(HIAAirlinesDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The opened details must carry uid F1005, the same flight that the flight helper fetches
        // for BC221.
        assertEquals("F1005", ((HIAFlightsSearchModel) next.getSerializableExtra("FLIGHT_INFO")).getQr_uid());
    }

    @Test
    public void passWithoutADayNumberAsksToTryAgain() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class).setup().get();
        Method decoded = BarcodeCaptureActivity.class.getDeclaredMethod("fetchFlightInfo", String.class);
        decoded.setAccessible(true);
        // This pass has letters where the three-digit day number should be.
        decoded.invoke(scanner, "M1DOE/JOHN            EABC123 DOHLHRBC 0221 ABCY012A0001 100");   // not a day of the year

        // Idles the main looper so the error text and the try-again layout posted by the scanner
        // are applied before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid boarding pass", ((TextView) scanner.findViewById(R.id.tvInfoMessage)).getText().toString());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.lytTryAgain).getVisibility());
    }

    @Test
    public void pushMessageBecomesANotificationRow() throws Exception {
        // AppData.run hands back the service instance, so its message handler can be called
        // directly with a built RemoteMessage.
        HIAFirebaseMessagingService service = AppData.run(HIAFirebaseMessagingService.class, new Intent());
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("pushtype", "Flight")
                .addData("message", "Flight BC221 is boarding").addData("flightUID", "F1005").build());

        // The stored row keeps the push message text, and exactly one system notification is
        // posted for it.
        assertEquals("Flight BC221 is boarding", new HIAUtilsDBA(app).getAllPushNotifications().getFirst().getMessageBody());
        assertEquals(1, shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());
    }

    @Test
    public void notificationRowOfAFavouriteFlightOpensIt() throws Exception {
        HIAAirlinesDetailsActivity details = openDetails(flight("F1005", "BC221"));
        details.findViewById(R.id.mFovorite).performClick();
        // This message has no pushtype or flightUID. The row must find its flight only through the
        // text and the favourite saved just before.
        AppData.run(HIAFirebaseMessagingService.class, new Intent()).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("message", "Flight BC221 is boarding").build());
        // Clears the starts recorded so far, so the wait below sees only the activity opened by
        // the row click.
        shadowOf(app).clearNextStartedActivities();

        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.notificationView);
        AppData.save("jobs-notifications", list);
        ((android.widget.WrapperListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows).performClick();
        Intent service;
        // Robolectric only records started services, so each recorded intent is drained here, and
        // any flight-info download is run by hand so its result can open the details screen.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(FlightInfoDownLoaderService.class.getName())) {
                AppData.run(FlightInfoDownLoaderService.class, service);
            }
        }
        Intent next = AppData.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(HIAAirlinesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("F1005", ((HIAFlightsSearchModel) next.getSerializableExtra("FLIGHT_INFO")).getQr_uid());
    }

    @Test
    public void crisisNotificationRowOpensTheCrisisPage() throws Exception {
        AppData.run(HIAFirebaseMessagingService.class, new Intent()).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("pushtype", "Crisis").addData("message", "Terminal 1 is closed").addData("url", "https://portal.example/crisis").build());
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.notificationView);
        ((android.widget.WrapperListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HIACrisisManagement.class.getName(), next.getComponent().getClassName());
        // The row passes on the push's url unchanged under the pushurl extra.
        assertEquals("https://portal.example/crisis", next.getStringExtra("pushurl"));
    }

    @Test
    public void deletingSelectedNotificationsLeavesTheRestOpenableThenTheEmptyNotice() throws Exception {
        HIAFirebaseMessagingService push = AppData.run(HIAFirebaseMessagingService.class, new Intent());
        for (String message : List.of("Terminal 1 is closed", "Terminal 2 is closed")) {
            push.onMessageReceived(new RemoteMessage.Builder("app").addData("pushtype", "Crisis").addData("message", message)
                    .addData("url", "https://portal.example/crisis").build());
        }
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.notificationView);
        android.widget.ListAdapter notifications = ((android.widget.WrapperListAdapter) rows.getAdapter()).getWrappedAdapter();
        notifications.getView(0, null, rows).performLongClick();   // one of the two selected and deleted
        list.findViewById(R.id.btn_delete).performClick();
        // Two crisis rows are stored, and exactly one must remain after the delete.
        assertEquals(1, notifications.getCount());
        // Clears earlier recorded starts so that the next recorded activity comes from the
        // remaining row's click.
        shadowOf(app).clearNextStartedActivities();

        notifications.getView(0, null, rows).performClick();   // the one left opens
        Intent next = shadowOf(app).getNextStartedActivity();
        // When no page opens, the ternary turns the null intent into a readable failure instead of
        // a NullPointerException.
        assertEquals(HIACrisisManagement.class.getName(), next == null ? "no page opened" : next.getComponent().getClassName());

        notifications.getView(0, null, rows).performLongClick();   // all selected and deleted
        list.findViewById(R.id.btn_delete).performClick();
        assertEquals("the empty notice", android.view.View.VISIBLE, list.findViewById(R.id.txtNoNotificationTap).getVisibility());
        // With no rows left, the empty notice is shown and the list itself is hidden.
        assertEquals(android.view.View.GONE, rows.getVisibility());
    }

    @Test
    public void enteringTheAirportPostsAWelcomeThatOpensTheHomeScreen() throws Exception {
        android.os.Parcel fence = android.os.Parcel.obtain();   // as Play services hands a transition on
        ((android.os.Parcelable) new Geofence.Builder().setRequestId("airport").setCircularRegion(41, 29, 500).setExpirationDuration(
                Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()).writeToParcel(fence, 0);
        // The geofence is passed as marshalled parcel bytes in a list, next to the enter
        // transition code, under the extras that a Play services transition intent carries.
        AppData.run(HIAGeofenceTransitionsIntentService.class, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(List.of(fence.marshall()))));
        android.app.Notification welcome = AppData.until(() -> shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getAllNotifications().stream().findFirst().orElse(null));
        // The welcome notification's tap intent must target the home screen.
        assertEquals(HIAHomeActivity.class.getName(), shadowOf(welcome.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theSplashFetchesTheAirlineLogosOnceTheContentIsIn() throws Exception {
        HIASplashScreen splash = Robolectric.buildActivity(HIASplashScreen.class).setup().get();
        AppData.until(() -> {   // Android runs each service the splash starts
            Intent service = shadowOf(app).getNextStartedService();
            // Each poll takes at most one recorded service start, runs it by its class name and
            // then checks the splash screen's flag. Services started by other services get picked
            // up in later polls.
            if (service != null) AppData.run(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service);
            return splash.isFinsImagesDownloaded;
        });
        // The logo file is checked in the app's private fins directory.
        assertTrue(new java.io.File(app.getDir("fins", 0), "NW.jpg").exists());
    }

    /** The Flights tab, once its board shows flights. */
    private static Fragment flightsTab(HIAHomeActivity home) throws Exception {
        AppData.until(() -> home.getTabLayout().getTabCount() > 3);   // the tabs load in the background
        // Selecting pager item 3 directly avoids tapping the tab, and the fragment is then read
        // from the adapter at that same index.
        home.getViewPager().setCurrentItem(3);
        Fragment fids = ((HIAHomeActivity.HomePagerAdapter) home.getViewPager().getAdapter()).getfragmentByTab(3);
        ListView board = fids.requireView().findViewById(R.id.lvFids);
        // Returns only once the board has at least one row, so callers can read flight numbers at
        // once.
        AppData.until(() -> board.getAdapter() != null && board.getAdapter().getCount() > 0);
        return fids;
    }

    private HIAAirlinesDetailsActivity openDetails(HIAFlightsSearchModel flight) {
        // The model goes in as a Serializable extra under FLIGHT_INFO, the same key that the
        // board's started intents use in the tests above.
        Intent intent = new Intent(app, HIAAirlinesDetailsActivity.class).putExtra("FLIGHT_INFO", flight);
        return Robolectric.buildActivity(HIAAirlinesDetailsActivity.class, intent).setup().get();
    }

    /** The flight as the board hands it on: fetched by uid from the server. */
    private HIAFlightsSearchModel flight(String uid, String number) throws Exception {
        // The uid is sent as SOURCE_PLACE. The service's DONE broadcast carries the results as an
        // ArrayList under FLIGHT_INFO, and only its first entry is used.
        AppData.run(FlightInfoDownLoaderService.class, new Intent().putExtra("SOURCE_PLACE", uid));
        Intent done = AppData.await("DONE", 4);
        HIAFlightsSearchModel flight = ((ArrayList<HIAFlightsSearchModel>) done.getSerializableExtra("FLIGHT_INFO")).get(0);
        // Checks the flight number, so a fetch that returns some other flight fails here rather
        // than later on.
        assertEquals(number, flight.getQr_flight_number());
        return flight;
    }

    /** The flight number each row of the list shows. */
    static List<String> flightNumbers(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String row = AppData.texts(list.getAdapter().getView(i, null, list));
            // Keeps the word of two capitals and two or three digits, and because the leading .*
            // is greedy, the last such word in the row wins. For example, a row reading BC221
            // London 10:30 gives BC221. A row with no such word is kept whole.
            numbers.add(row.replaceAll(".*\\b([A-Z]{2}\\d{2,3})\\b.*", "$1"));
        }
        return numbers;
    }
}
