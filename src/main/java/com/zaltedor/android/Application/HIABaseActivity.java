package com.zaltedor.android.Application;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltedor.android.Model.HIABeaconInfoModel;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The {@code HIABaseActivity}.
 * This base activity perform all operations,
 * which need to be implemented in all class conditionally.
 */
public abstract class HIABaseActivity extends AppCompatActivity {

    /**
     * Specifies the last detected beacon.
     */
    public static HIABeaconInfoModel lastDetectedBeacon;

    /**
     * Wake lock of the activity, released in {@link #disableWakeLock()}.
     */
    public PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher badge is reset to 0 whenever any activity is created and again when it is
        // destroyed.
        ShortcutBadger.with(getApplicationContext()).count(0);
        // Keeps whatever orientation the screen has when the activity is created.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Disable wake lock for current activity.
     */
    public void disableWakeLock() {
        // Only a wake lock that was set is released, along with the window flags that go with it.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    protected void onDestroy() {
        ShortcutBadger.with(getApplicationContext()).count(0);
        // Runs before super.onDestroy while the window is still available.
        disableWakeLock();
        super.onDestroy();
    }
}
