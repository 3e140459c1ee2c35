/*
 * The program's start under Robolectric, its Android host here (the README's start command; not a test).
 * It plays the parts of Android and of the person holding the phone, and adds no behaviour to the app:
 * it starts the replacement server (stubs/server), launches the manifest's launcher activity with the
 * manifest's Application, runs each service the app starts as Android would, plays the splash video to
 * its end, answers a dialog with its positive button, taps "continue" through the introduction, and
 * follows each screen the app opens. It saves a PNG of each screen it reaches under target/screens/
 * and prints the screen's name and its main text.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ProgramStart {

    /** How long the host follows the app, in seconds (-Dstart.seconds=...). */
    private static final int SECONDS = Integer.getInteger("start.seconds", 60);
    /** The screen the host stops at (-Dstart.until=...). */
    private static final String UNTIL = System.getProperty("start.until", "HIAHomeActivity");

    private final List<Object> running = new ArrayList<>();
    private final java.util.Deque<Activity> stack = new java.util.ArrayDeque<>();
    private final Set<Object> answered = new java.util.HashSet<>();
    private int screens;
    private int startId;
    private Bitmap display;

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            follow();
        } finally {
            StubServer.stop();
        }
    }

    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        // Android creates the manifest's content providers as the process starts
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Activity screen = open(launch);
        save(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        long end = System.currentTimeMillis() + SECONDS * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                runService(service);
            }
            playVideos(screen.getWindow().getDecorView());
            frame(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && answered.add(dialog)) {
                save("dialog", dialog.getWindow().getDecorView());
                if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                    ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                save(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
                stack.push(screen);
                screen = open(next);
                continue;
            }
            if (screen.isFinishing() && !stack.isEmpty()) {
                // back to the screen below, with the result the finished one set for it
                Activity done = screen;
                while (!stack.isEmpty() && (screen = stack.pop()).isFinishing()) { }
                System.out.println("screen: back to " + screen.getClass().getName());
                try {
                    shadowOf(screen).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it was not started for a result
                }
                continue;
            }
            if (screen.getClass().getSimpleName().equals(UNTIL)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                break;
            }
            tapContinue(screen);
            Thread.sleep(100);
        }
        save(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        System.out.println("start: " + screens + " screens saved under target/screens/, last " + screen.getClass().getName());
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        running.add(activity);
        return activity;
    }

    /** Android starts the service: create, then the start command (an IntentService works on its own thread). */
    private void runService(Intent intent) throws Exception {
        if (intent.getComponent() == null) return;
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        System.out.println("service: " + type.getName());
        running.add(Robolectric.buildService(type, intent).create().startCommand(0, ++startId).get());
    }

    /** The media player plays each video to its end (the host has no decoder). */
    private void playVideos(View view) {
        if (view instanceof VideoView && answered.add(view)) {
            ShadowVideoView video = shadowOf((VideoView) view);
            if (video.getOnPreparedListener() != null) video.getOnPreparedListener().onPrepared(null);
            if (video.getOnCompletionListener() != null) video.getOnCompletionListener().onCompletion(null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) playVideos(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The display draws a frame (scrolls and animations move on as views draw). */
    private void frame(View root) {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
                display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(display));
        }
    }

    /** The person taps a shown "continue" button (the introduction's pages). */
    private void tapContinue(Activity screen) {
        int id = screen.getResources().getIdentifier("continue_btn", "id", screen.getPackageName());
        View button = id == 0 ? null : screen.findViewById(id);
        if (button instanceof Button && button.isShown()) button.performClick();
    }

    private void save(String name, View root) throws Exception {
        File file = new File("target/screens/" + String.format("%02d", ++screens) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Set<String> texts = new LinkedHashSet<>();
        texts(root, texts);
        System.out.println("== " + name + " (" + file + "): " + String.join(" | ", texts));
    }

    private static void texts(View view, Set<String> into) {
        if (!view.isShown() || into.size() >= 20) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            if (!text.isEmpty()) into.add(text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
