/*
 * Brings the database to its first-launch state by running the app's own services in order:
 * content providers, database initialisation, then three downloaders one after another. Each step
 * waits for its completion broadcast before the next one starts. Polling is done by until, which
 * alternates real sleeps with main-looper time so background threads and posted work both move
 * forward. The class also has helpers that read a view tree as text and save a screen as a PNG.
 */
package com.zaltedor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zaltedor.android.Service.DatabaseInitialisationService;
import com.zaltedor.android.Service.MobileContentDownLoaderService;
import com.zaltedor.android.Service.MobileMenuDownLoaderService;
import com.zaltedor.android.Service.SettingsAndWeatherDownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Fills the database as a first launch does: the app's own services, from stubs/server. */
public final class AppData {
    /**
     * Static helpers only; no instances are made.
     */
    private AppData() {}

    public static void fill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Providers come first because the services may reach them.
        startProviders();
        Robolectric.buildService(DatabaseInitialisationService.class).create();
        // Database initialisation must broadcast DB_DONE before the downloaders run.
        await("DB_DONE", 1);
        // Broadcasts are never cleared, so "DONE" counts add up across services: the first waits
        // for the 1st, the second for the 2nd, the third for the 3rd.
        int done = 0;
        for (Class<? extends Service> type : List.of(SettingsAndWeatherDownloaderService.class,
                MobileMenuDownLoaderService.class, MobileContentDownLoaderService.class)) {
            run(type, new Intent(app, type).putExtra("LAUNCH_TYPE", true));
            await("DONE", ++done);
        }
    }

    /** Android creates the manifest's content providers (Picasso's) as the process starts. */
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created with its own ProviderInfo. Class.forName throws if a listed
            // provider class is missing from the test classpath.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
    }

    public static <T extends Service> T run(Class<T> type, Intent intent) {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, and returns the
        // service instance.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Waits (main looper and worker threads) until {@code count} broadcasts of the action were sent. */
    public static Intent await(String action, int count) throws Exception {
        // Returns the count-th matching broadcast, counting from 1, once at least that many have
        // been sent.
        return until(() -> {
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            sent = sent.stream().filter(i -> action.equals(i.getAction())).toList();
            return sent.size() >= count ? sent.get(count - 1) : null;
        });
    }

    public interface Probe<T> { T get() throws Exception; }

    /**
     * Polls up to 200 times, with a 50 ms real sleep and 50 ms of looper time each round, which is
     * about 10 s in all. Both null and Boolean.FALSE mean "not yet"; any other value is returned.
     */
    public static <T> T until(Probe<T> probe) throws Exception {
        for (int i = 0; i < 200; i++) {
            T found = probe.get();
            if (found != null && !Boolean.FALSE.equals(found)) return found;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("timed out");
    }

    /** The texts of a view and its shown children, joined by " | ". */
    public static String texts(View view) {
        // A view that is not VISIBLE gives "", and so does its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView or any subclass gives only its own text; its children are not read.
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // " | " also follows the last child. A view that is neither a TextView nor a
                // ViewGroup adds "".
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append(" | ");
            }
        }
        return all.toString();
    }

    public static void save(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        // The size is at least 1×1 because createBitmap rejects zero dimensions, which an
        // unlaid-out window would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
