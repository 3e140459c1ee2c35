package com.zaltedor.android.Controllers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.zaltedor.android.Service.DatabaseInitialisationService;
import com.zaltedor.android.Service.MobileContentDownLoaderService;
import com.zaltedor.android.Service.MobileMenuDownLoaderService;
import com.zaltedor.android.Service.SettingsAndWeatherDownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/** Test support: the app's data as the splash screen leaves it, then the home screen on its map tab. */
public final class MapScreen {
    private MapScreen() {
    }

    /** As the splash screen: the database, then the menu and the content from the server. */
    public static void firstLaunchData() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zaltedor.android.com.squareup.picasso");  // as the manifest installs it
        Robolectric.buildService(DatabaseInitialisationService.class).create();
        waitFor(() -> app.getSharedPreferences("SERVICE_DATA_DOWNLOADING_STATUS", 0).getBoolean("DATABASE_INITIALISATION_SERVICE", false));
        int sent = shadowOf(app).getBroadcastIntents().size();
        Robolectric.buildService(MobileMenuDownLoaderService.class, new Intent().putExtra("LAUNCH_TYPE", true)).create().startCommand(0, 1);
        Robolectric.buildService(MobileContentDownLoaderService.class, new Intent().putExtra("LAUNCH_TYPE", true)).create().startCommand(0, 1);
        Robolectric.buildService(SettingsAndWeatherDownloaderService.class, new Intent()).create().startCommand(0, 1);
        final int before = sent;
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() >= before + 3);
    }

    /** HIAHomeActivity with its tabs, on tab 1 (the map). */
    public static ActivityController<HIAHomeActivity> homeOnMapTab() throws Exception {
        ActivityController<HIAHomeActivity> controller = Robolectric.buildActivity(HIAHomeActivity.class).setup();
        final HIAHomeActivity home = controller.get();
        waitFor(() -> home.getTabLayout().getTabCount() > 1);
        home.getTabLayout().getTabAt(1).select();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Saves what the activity's window shows as target/screens/NAME.png. */
    public static void screenshot(android.app.Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
