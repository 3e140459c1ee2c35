package com.zaltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.zaltedor.android.Controllers.HIAHomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubs.server.StubServer;

/**
 * The way in by touch on a phone of 360 by 740 dp: from the launcher through the location notice and
 * the introduction to home, each tab, the drawer and the screens they open. Each control is touched at
 * its centre; each screen reached has no shown control of 0 px, off the screen or without a word.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final java.util.Set<View> played = new java.util.HashSet<>();
    private static final java.util.Set<String> faults = new java.util.TreeSet<>();
    private static String where = "";
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Test
    public void everyControlOnTheWayInIsShownWholeAndTakesATouch() throws Exception {
        StubServer.start();
        try {
            walk();
            assertEquals("", String.join("\n", faults));
        } finally {
            StubServer.stop();
        }
    }

    private void walk() throws Exception {
        AppData.startProviders();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 1500 && !(screen instanceof HIAHomeActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, i);
            }
            play(screen.getWindow().getDecorView());
            frame(screen.getWindow().getDecorView());
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
                where = "notice";
                check(notice.getWindow().getDecorView());
                touch(notice.getButton(AlertDialog.BUTTON_POSITIVE));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = open(next);
            } else if (screen.findViewById(R.id.continue_btn) != null && screen.findViewById(R.id.continue_btn).isShown()) {
                touch(screen.findViewById(R.id.continue_btn));   // the introduction's pages
            }
            Thread.sleep(50);
        }
        HIAHomeActivity home = (HIAHomeActivity) screen;
        TabLayout tabs = AppData.until(() -> home.getTabLayout().getTabCount() > 5 ? home.getTabLayout() : null);
        for (int tab = tabs.getTabCount() - 1; tab >= 0; tab--) {
            touch(tabs.getTabAt(tab).view);
            assertEquals(tab, home.getViewPager().getCurrentItem());
            where = "home tab " + tab;
            check(home.getWindow().getDecorView());
        }
        touch(tabs.getTabAt(3).view);
        ViewGroup board = ((HIAHomeActivity.HomePagerAdapter) home.getViewPager().getAdapter()).getfragmentByTab(3).requireView().findViewById(R.id.lvFids);
        touch(AppData.until(() -> board.getChildCount() > 0 ? board.getChildAt(0).findViewById(R.id.airlineLytSearch) : null));
        opened("HIAAirlinesDetailsActivity");
        touch(tabs.getTabAt(0).view);

        touch(home.findViewById(R.id.search_btn_holder));
        opened("HIASearchActivity");
        touch(AppData.until(() -> text(home.getWindow().getDecorView(), "Shop")));
        Activity shop = opened("HIANavigationDetailPage");
        touch(((ViewGroup) shop.findViewById(R.id.recycler_view)).getChildAt(0));
        opened("FragmentHolderActivity");

        openDrawer(home);
        where = "drawer";
        check(home.getWindow().getDecorView());
        touch(home.findViewById(R.id.txtSOS));
        assertEquals("SOS", opened("HIANavigationDetailPage").getIntent().getStringExtra("NTYPE"));
        String[][] rows = {{"Settings", "HIASettingsActivity"}, {"Notifications", "NotificationListActivity"},
                {"Help & Feedback", "HIAHelpAndFeedbackActivity"}, {"Airlines", "HIANavigationDetailPage"}};
        for (String[] row : rows) {
            openDrawer(home);   // back from the last screen: the drawer closed as it opened
            touch(text(home.findViewById(R.id.lvExp), row[0]));
            opened(row[1]);
        }
    }

    private static void openDrawer(HIAHomeActivity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        settle(home.getWindow().getDecorView());
        touch(navigationButton(home.findViewById(R.id.toolbar)));
        assertTrue("the drawer opens", drawer.isDrawerOpen(home.findViewById(R.id.navigation_drawer)));
    }

    /** The display draws a second of frames: the drawer slides, the pager scrolls to its page. */
    private static void settle(View root) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frame(root);
        }
    }

    private Activity open(Intent intent) throws Exception {
        var controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity screen = controller.get();
        for (var earlier : opened) {   // Android destroys the screens that finished
            if (earlier.get().isFinishing() && !earlier.get().isDestroyed()) earlier.pause().stop().destroy();
        }
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        where = screen.getClass().getSimpleName();
        check(screen.getWindow().getDecorView());
        return screen;
    }

    /** The screen the last touch started, opened and checked. */
    private Activity opened(String name) throws Exception {
        Intent next = AppData.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(name, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return open(next);
    }

    /** A finger on the control's centre, after the person scrolls it into view as a list or tab strip lets them. */
    private static void touch(View control) {
        assertNotNull("a control", control);
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        String name = describe(control);
        assertTrue(name + " is shown", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        View root = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= root.getWidth() && at[1] + control.getHeight() <= root.getHeight());
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(root);
    }

    /** Each shown control has a size, a word or picture, and lies on the screen unless a list or pager holds it. */
    private static void check(View root) {
        check(root, root, false);
    }

    private static void check(View view, View root, boolean scrolls) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.hasOnClickListeners()) {
            String name = describe(view);
            fault(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                fault(name + " has no word", text.getText().length() > 0 || text.getHint() != null
                        || text.getCompoundDrawablesRelative()[0] != null || text.getCompoundDrawablesRelative()[1] != null);
            } else if (view instanceof ImageView) {
                fault(name + " has no picture", ((ImageView) view).getDrawable() != null || view.getBackground() != null);
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            fault(name + " is off the screen", scrolls || at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0
                    && at[0] < root.getWidth() && at[1] < root.getHeight());
        }
        if (view instanceof ViewGroup) {
            boolean inner = scrolls || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1)
                    || view.canScrollVertically(1) || view.canScrollVertically(-1) || view instanceof android.widget.AdapterView
                    || view instanceof androidx.viewpager.widget.ViewPager || view instanceof androidx.recyclerview.widget.RecyclerView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(((ViewGroup) view).getChildAt(i), root, inner);
        }
    }

    private static void fault(String fault, boolean fine) {
        if (!fine) faults.add(where + ": " + fault);
    }

    private static String describe(View view) {
        String id = view.getClass().getSimpleName();
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException noName) {
            // an id the code gave it (a tile's index) or none
        }
        return id + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "");
    }

    /** The display draws a frame: the pager's page scroll moves on as it draws. */
    private static void frame(View root) {
        if (root.getWidth() > 0) root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The media player plays the splash video to its end (the host has no decoder). */
    private void play(View view) {
        if (view instanceof VideoView && played.add(view)) {
            ShadowVideoView video = shadowOf((VideoView) view);
            if (video.getOnPreparedListener() != null) video.getOnPreparedListener().onPrepared(null);
            if (video.getOnCompletionListener() != null) video.getOnCompletionListener().onCompletion(null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) play(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The shown text of that word, where a finger would touch it. */
    private static View text(View view, String word) {
        if (view instanceof TextView && view.isShown() && word.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), word);
            if (found != null) return found;
        }
        return null;
    }

    private static View navigationButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return toolbar.getChildAt(i);
        }
        return null;
    }
}
