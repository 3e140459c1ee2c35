/*
 * Runs each content job against data filled into the database before every test from a stub
 * server, which runs once for the whole class. Screens are built with Robolectric, and taps or
 * item clicks produce started-activity intents. The helper next reads those intents, checks their
 * target class, and open builds them into the following screen. Background loading is waited on
 * with AppData.until, and lists are read through their adapters so assertions do not depend on
 * which rows are drawn.
 */
package com.zaltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltedor.android.Controllers.FragmentHolderActivity;
import com.zaltedor.android.Controllers.HIABannerDetailActivity;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIANavigationDetailPage;
import com.zaltedor.android.Controllers.HIAPromotionDetailActivity;
import com.zaltedor.android.Controllers.HIAPromotionZoomActivity;
import com.zaltedor.android.Controllers.HIASearchActivity;
import com.zaltedor.android.Controllers.HIASettingsActivity;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Model.HIAPromotionModel;

import java.util.ArrayList;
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

import stubs.server.StubServer;

/** The content jobs: pages, promotions, favourites, guide, SOS, airlines, banner, search, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentJobsTest {
    /**
     * The test application, set in fill before each test and used for contexts, colours and
     * started-activity queries.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class so that every test's AppData.fill downloads from it.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void fill() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs the first-launch services again, so each test starts from a freshly filled
        // database.
        AppData.fill();
    }

    @Test
    public void shopGuideOpensAContentPageWithItsPromotion() throws Exception {
        // as the home screen's Shop tile opens it
        Activity guide = open(HIANavigationDetailPage.class, new Intent().putExtra("GUIDEVALUE", "")
                .putExtra("NID", "21").putExtra("NTYPE", "shop").putExtra("FRAGMENTTYPE", "TYPE_DETAIL")
                .putExtra("TITLE", "Shop").putExtra("DESC", ""));
        // The shop list on the guide screen; the second promotion click at the end checks it
        // again.
        RecyclerView shops = guide.findViewById(R.id.recycler_view);
        AppData.save("jobs-shop-guide", guide);
        // Clears earlier launches, so next sees only the activity the tap starts.
        shadowOf(app).clearNextStartedActivities();
        tap(shops, 0);
        // The tap must open a FragmentHolderActivity, which is then built as a real screen.
        Activity page = open(next(FragmentHolderActivity.class));
        AppData.save("jobs-content-page", page);
        assertEquals("Book Corner", ((TextView) page.findViewById(R.id.toolbarHeader)).getText().toString());

        page.findViewById(R.id.mPromotion).performClick();
        Activity promotions = open(next(HIAPromotionDetailActivity.class));
        // The page's promotions list holds one entry.
        assertEquals(1, ((ListView) promotions.findViewById(R.id.rv_promotions)).getAdapter().getCount());   // Book Corner's own

        guide.findViewById(R.id.mPromotion).performClick();   // "Promotions only": promotion 301 names Book Corner alone
        assertEquals(View.VISIBLE, shops.getVisibility());
    }

    @Test
    public void promotionsTabShowsRunningPromotionsOnly() throws Exception {
        // Opens the home screen on tab 5, the promotions tab.
        HIAHomeActivity home = home(5);
        ListView list = tab(home, 5).findViewById(R.id.rv_promotions);
        assertEquals(2, list.getAdapter().getCount());   // the spring offer has ended
        shadowOf(app).clearNextStartedActivities();
        java.util.Set<String> shown = new java.util.HashSet<>();
        // Clicks both rows and collects the titles from each started intent. A set is used so the
        // check does not depend on row order, and next consumes one intent per click.
        for (int i = 0; i < 2; i++) {
            row(list, i).performClick();
            shown.add(((HIAPromotionModel) next(HIAPromotionZoomActivity.class).getSerializableExtra("promotionModel")).getpTitle());
        }
        assertEquals(java.util.Set.of("20% off all travel guides", "Free coffee refill"), shown);
    }

    @Test
    public void favouritesTabListsASavedPageOpensItAndSwipeDeletesIt() throws Exception {
        Activity page = open(FragmentHolderActivity.class, new Intent().putExtra("NID", "201").putExtra("NTYPE", "Shop")
                .putExtra("FROM_ACTIVITY", "TYPE_PAGE").putExtra("NPAGETYPE", "CONTENT_PAGE"));
        // Saves page 201 as a favourite.
        page.findViewById(R.id.mSave).performClick();
        TextView saved = open(FragmentHolderActivity.class, page.getIntent()).findViewById(R.id.mSave);   // opened again: the filled icon
        // PorterDuffColorFilter compares by colour and mode. Index 1 of the relative compound
        // drawables is the top one.
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP), saved.getCompoundDrawablesRelative()[1].getColorFilter());

        HIAHomeActivity home = home(4);
        ListView favourites = tab(home, 4).findViewById(R.id.lv_favorietes);
        assertEquals(1, favourites.getAdapter().getCount());
        assertTrue(AppData.texts(row(favourites, 0)).contains("Book Corner"));
        shadowOf(app).clearNextStartedActivities();
        // performItemClick calls the list's item-click listener directly, with no touch involved.
        favourites.performItemClick(row(favourites, 0), 0, 0);
        assertEquals("201", next(HIANavigationDetailPage.class).getStringExtra("NID"));

        // swiped open, the row's delete button removes the favourite
        ViewGroup swiped = (ViewGroup) row(favourites, 0);
        ((ViewGroup) swiped.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, favourites.getAdapter().getCount());
    }

    @Test
    public void guideTabListsTheGuidesWithTheirCounts() throws Exception {
        HIAHomeActivity home = home(2);
        ViewGroup tiles = tab(home, 2).findViewById(R.id.mainLyt);
        View shop = null;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            titles.add(((TextView) tiles.getChildAt(i).findViewById(R.id.textView)).getText().toString());
            // shop stays null if no tile reads "Shop", and the count check then fails with
            // NullPointerException.
            if (titles.get(i).equals("Shop")) shop = tiles.getChildAt(i);
        }
        assertEquals(List.of("Shop", "Dine", "Relax", "Facilities"), titles);
        // The expected count text ends in a space.
        assertEquals("1 Shop Available ", ((TextView) shop.findViewById(R.id.mGuideCount)).getText().toString());
    }

    @Test
    public void drawerSosRowListsTheEmergencyContacts() throws Exception {
        // drawerRow returns the intent of the tapped row, and open builds its screen.
        Activity sos = open(drawerRow("SOS"));
        RecyclerView contacts = sos.findViewById(R.id.rv);
        assertEquals(2, contacts.getAdapter().getItemCount());
        assertTrue(AppData.texts(contacts).contains("Airport Police"));
        AppData.save("jobs-sos", sos);
    }

    @Test
    public void drawerAirlinesRowListsTheAirlines() throws Exception {
        Activity airlines = open(drawerRow("Airlines"));
        ListView list = airlines.findViewById(R.id.airlineslist);
        assertEquals(3, list.getAdapter().getCount());
        // Passes if the name appears in the first adapter row or anywhere in the list's shown
        // children.
        assertTrue(AppData.texts(row(list, 0)).contains("Northwind Air") || AppData.texts(list).contains("Northwind Air"));
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        HIAHomeActivity home = home(0);
        androidx.viewpager.widget.ViewPager banners = tab(home, 0).findViewById(R.id.vpBanner);
        // A positive height shows the pager was laid out with content.
        assertTrue(banners.getHeight() > 0);
        shadowOf(app).clearNextStartedActivities();
        // The pager's first child is not necessarily page 0, so both banners' descriptions are
        // accepted, selected by the banner's nid.
        banners.getChildAt(0).performClick();
        Activity banner = open(next(HIABannerDetailActivity.class));
        String nid = banner.getIntent().getStringExtra("nid");
        assertEquals(nid.equals("101") ? "<p>Welcome to Zaltedor International</p>" : "<p>Duty free week</p>",
                banner.getIntent().getStringExtra("bannerDesc"));
        AppData.save("jobs-banner", banner);
    }

    @Test
    public void searchFindsLocalContent() throws Exception {
        HIASearchActivity search = Robolectric.buildActivity(HIASearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Book");
        ListView found = search.findViewById(R.id.contentSearchList);
        // until keeps polling while the lambda returns false; the search fills the list in the
        // background.
        AppData.until(() -> found.getAdapter().getCount() > 0);
        assertTrue(AppData.texts(row(found, 0)).contains("Book Corner"));
    }

    @Test
    public void aMenuPageWithoutANodeOpensTheFirstPageOfItsType() throws Exception {
        // as showFragents opens a menu row with no node and no type: type "page"
        Activity page = open(HIANavigationDetailPage.class, new Intent().putExtra("GUIDEVALUE", "").putExtra("NID", "")
                .putExtra("NTYPE", "page").putExtra("FRAGMENTTYPE", "TYPE_DETAIL").putExtra("TITLE", "Help").putExtra("DESC", ""));
        // With no node id, the page of type "page" that opens first is "About the airport".
        assertEquals("About the airport", ((TextView) page.findViewById(R.id.toolbarHeader)).getText().toString());
    }

    @Test
    public void searchListsContentThatHasNoPlaceOnTheMap() throws Exception {
        HIASearchActivity search = Robolectric.buildActivity(HIASearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("help");   // page 1002's keyword
        ListView found = search.findViewById(R.id.contentSearchList);
        AppData.until(() -> found.getAdapter().getCount() > 0);
        assertTrue(AppData.texts(row(found, 0)).contains("Lost and found"));
    }

    @Test
    public void settingsToggleTheTravelatorAndClearFavourites() throws Exception {
        Activity settings = Robolectric.buildActivity(HIASettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.section_list_view);
        View toggle = rows.findViewById(R.id.settings1);
        assertEquals("Use travelators", ((TextView) rows.findViewById(R.id.toggleText)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));   // its fade ends
        // The state is read first, so the test passes whichever value was stored before the click.
        boolean before = SessionUtils.getTravelatorState(app);
        toggle.findViewById(R.id.layout).performClick();
        assertEquals(!before, SessionUtils.getTravelatorState(app));
        AppData.save("jobs-settings", settings);

        // "Clear favourites" clears every favourite
        open(FragmentHolderActivity.class, new Intent().putExtra("NID", "201").putExtra("NTYPE", "Shop")
                .putExtra("FROM_ACTIVITY", "TYPE_PAGE").putExtra("NPAGETYPE", "CONTENT_PAGE")).findViewById(R.id.mSave).performClick();
        java.util.ArrayList<View> clear = new java.util.ArrayList<>();
        // Finds the row by its text, because no id is used for it here.
        rows.findViewsWithText(clear, "Clear favourites", View.FIND_VIEWS_WITH_TEXT);
        clear.get(0).performClick();
        assertTrue(new HIAMobileFavDBA(app).getFavourietsList("ANY", 1).isEmpty());
    }

    private HIAHomeActivity home(int tab) throws Exception {
        HIAHomeActivity home = Robolectric.buildActivity(HIAHomeActivity.class).setup().get();
        // Selecting a tab before there are more than three would pick one that does not exist yet.
        AppData.until(() -> home.getTabLayout().getTabCount() > 3);   // the tabs load in the background
        home.getViewPager().setCurrentItem(tab);
        // Runs the pending tab change so the tab's fragment and view exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** The drawer's row of that title, tapped: the screen it opens. */
    private Intent drawerRow(String title) throws Exception {
        HIAHomeActivity home = home(0);
        // Polls until the drawer list exists; until returns the first non-null view.
        ExpandableListView rows = AppData.until(() -> home.findViewById(R.id.lvExp));
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row whose text contains the title gets clicked, with its child index used as
            // both position and id.
            if (AppData.texts(rows.getChildAt(i)).contains(title)) rows.performItemClick(rows.getChildAt(i), i, i);
        }
        return next(HIANavigationDetailPage.class);
    }

    private static View tab(HIAHomeActivity home, int tab) {
        // requireView throws if the tab's fragment has no view yet.
        return ((HIAHomeActivity.HomePagerAdapter) home.getViewPager().getAdapter()).getfragmentByTab(tab).requireView();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the intent at the given activity, and setup runs it up to resumed and
        // visible.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    private Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so the intent needs an explicit
        // target.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private Intent next(Class<? extends Activity> type) throws Exception {
        // Polls until some activity has been started, consumes it, and fails the test if it is not
        // the expected class.
        Intent next = AppData.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter create a new row view rather than return the drawn
        // one.
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger taps the item (the app's RecyclerItemClickListener reads touches). */
    private static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null if that item has not been laid out.
        View item = list.getLayoutManager().findViewByPosition(position);
        // The centre of the item, in the list's coordinates, which dispatchTouchEvent expects.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, so the touch reads as a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
