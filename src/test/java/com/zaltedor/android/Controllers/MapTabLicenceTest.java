/*
 * Runs the map tab from a first launch and checks both ways its map can arrive, each ending in the
 * same licence-refusal toast. The first test follows the install intent that the home screen
 * starts, runs that installer itself and hands its result back. The second first lets the splash
 * screen flag an update, then accepts the download dialog. Every wait goes through
 * MapScreen.waitFor, which idles the main looper up to 200 times with 25 ms pauses (about five
 * seconds) before it fails.
 */
package com.zaltedor.android.Controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.renlevex.VisioSample.Utils.InstallActivity;
import com.zaltedor.android.HIAUtils.SessionUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** From the program's start: the map tab installs the shipped map, or downloads a newer one, then its licence check refuses it. */
@RunWith(RobolectricTestRunner.class)
public class MapTabLicenceTest {

    @Test
    public void theMapTabInstallsTheMapAndShowsTheLicenceRefusal() throws Exception {
        MapScreen.firstLaunchData();
        HIAHomeActivity home = MapScreen.homeOnMapTab().get();

        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        // Robolectric only records the intent the home screen starts, so the installer is built
        // from that same intent to get its extras.
        InstallActivity installer = Robolectric.buildActivity(InstallActivity.class, install).setup().get();
        MapScreen.waitFor(installer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(installer).getResultCode());
        assertTrue(new File(home.getExternalFilesDir(null), "map/airport.json").exists());

        // Delivers the installer's result code and data back to the home screen against the
        // install intent, as the system would once the installer finishes.
        shadowOf(home).receiveResult(install, Activity.RESULT_OK, shadowOf(installer).getResultIntent());
        MapScreen.idle();

        assertEquals("The map could not be set up.: the licence was refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerMapInTheDescriptorIsDownloadedAndThenRefusedByTheLicence() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(HIASplashScreen.class).setup();   // its version check finds the newer map in the served descriptor
        MapScreen.waitFor(() -> SessionUtils.isUpdateRequired(RuntimeEnvironment.getApplication()));
        MapScreen.firstLaunchData();
        HIAHomeActivity home = MapScreen.homeOnMapTab().get();

        MapScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapScreen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        File map = new File(home.getExternalFilesDir(null), "com.example.venue/venuemodels");
        assertTrue(new File(map, "vg_config.xml").exists());
        assertTrue(new File(map, "airport.json").exists());
        assertEquals("The map could not be set up.: the licence was refused", ShadowToast.getTextOfLatestToast());
    }
}
