package com.brabevel.core.map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.brabevel.core.R;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.models.PTRParams;
import com.brabevel.core.management.models.PointrEnvironment;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.map.views.PTRMapAnimationType;
import com.brabevel.core.map.views.PTRMapWidgetFragment;
import com.brabevel.core.map.views.level_selector.LevelSelectorView;
import com.brabevel.core.nativecore.wrappers.Plog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.time.Duration;

import stubs.nativecore.NativeCore;

/**
 * Behind the licence check (NativeCore.afterValidation) the example host shows the map widget,
 * and the widget shows the levels of the site's building.
 */
@RunWith(RobolectricTestRunner.class)
public class MapWidgetActivityTest {

    @Test
    public void theWidgetShowsTheLevelsOfItsSite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        PTRParams params = new PTRParams("POINTR_CLIENT_ID_PLACEHOLDER", "POINTR_LICENSE_KEY_PLACEHOLDER",
                "https://indoor-api.example/");
        params.setEnvironment(PointrEnvironment.DEV);
        params.setLogLevel(Plog.LogLevel.ERROR);
        Pointr.resetPointrInstance();
        Pointr pointr = Pointr.with(app, params);
        pointr.start();
        shadowOf(getMainLooper()).idle();
        NativeCore.afterValidation();
        Site site = pointr.getSiteManager().getSites().iterator().next();

        MapWidgetActivity activity = Robolectric.buildActivity(MapWidgetActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        PTRMapWidgetFragment widget = (PTRMapWidgetFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NewMapWidgetFragment_tag");
        widget.showBuilding(site.getBuildings().get(0), PTRMapAnimationType.standard, message -> kotlin.Unit.INSTANCE);
        // the widget loads on its executors and posts to the main thread
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        // the selector shows the building's current level; a tap on it lists its five levels
        LevelSelectorView selector = activity.findViewById(R.id.levelSelectorView);
        assertEquals(1, selector.getChildCount());
        selector.getChildAt(0).performClick();
        assertEquals(5, selector.getChildCount());
    }
}
