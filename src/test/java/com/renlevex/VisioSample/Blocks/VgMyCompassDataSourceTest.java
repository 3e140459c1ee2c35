package com.renlevex.VisioSample.Blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The compass: a rotation vector from the sensor becomes the Euler angles sent as "compassData". */
@RunWith(RobolectricTestRunner.class)
public class VgMyCompassDataSourceTest {

    /** Rotation vector (axis * sin(angle / 2)) of the phone held upright, then turned about the vertical. */
    private static float[] uprightTurnedBy(double turnDegrees) {
        // upright: +90 degrees about the east axis; then the turn about the up axis (q = qz * qx)
        double hx = Math.toRadians(45), hz = Math.toRadians(turnDegrees / 2);
        return new float[] {(float) (Math.cos(hz) * Math.sin(hx)), (float) (Math.sin(hz) * Math.sin(hx)),
                (float) (Math.sin(hz) * Math.cos(hx))};
    }

    @Test
    public void yawFollowsTheTurnOfAnUprightPhone() {
        Context context = RuntimeEnvironment.getApplication();
        final List<float[]> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getFloatArrayExtra("euler").clone());
            }
        }, new IntentFilter("compassData"));
        VgMyCompassDataSource compass = new VgMyCompassDataSource(context);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);

        // each broadcast carries the source's one array: read it before the next event
        for (float[] values : new float[][] {uprightTurnedBy(0), uprightTurnedBy(-90),
                // held sideways (its x axis vertical): no heading is sent
                {0, (float) Math.sin(Math.toRadians(45)), 0}}) {
            compass.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, sent.size());
        // facing north, then east; pitch and roll stay level
        assertEquals(180f, Math.abs(sent.get(0)[0]), 0.01f);
        assertEquals(0f, sent.get(0)[1], 0.01f);
        assertEquals(90f, sent.get(1)[0], 0.01f);
        assertEquals(0f, sent.get(1)[1], 0.01f);
        assertEquals(0f, sent.get(1)[2], 0.01f);
    }

    @Test
    public void aCompassSwitchedOffJustAfterTheMapMovedStaysOff() {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        VgMyCompassDataSource compass = new VgMyCompassDataSource(context);
        Looper main = Looper.getMainLooper();

        broadcasts.sendBroadcast(new Intent("compassRequest").putExtra("enable", true));
        shadowOf(main).idle();
        assertTrue(compass.isEnabled());
        // the user drags the map (VgMySurfaceView), then turns the compass off within 700 ms
        broadcasts.sendBroadcast(new Intent("mapInteraction"));
        shadowOf(main).idle();
        broadcasts.sendBroadcast(new Intent("compassRequest").putExtra("enable", false));
        shadowOf(main).idleFor(Duration.ofMillis(1000));

        assertFalse("the compass stays off", compass.isEnabled());
        assertFalse("no sensor listener", shadowOf(context.getSystemService(SensorManager.class)).hasListener(compass));
    }
}
