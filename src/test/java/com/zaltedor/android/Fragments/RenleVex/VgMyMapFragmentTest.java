package com.zaltedor.android.Fragments.RenleVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renlevex.VisioSample.Blocks.VgMyNavigationHelper;
import com.renlevex.VisioSample.Blocks.VgMyRoutingHelper;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgINavigationCallback;
import com.renlevex.libVisioMove.VgINavigationCallbackRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgINavigationRequestParameters;
import com.renlevex.libVisioMove.VgIRouteCallback;
import com.renlevex.libVisioMove.VgIRouteCallbackRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgNavigationRequestStatus;
import com.renlevex.libVisioMove.VgRouteRequestStatus;
import com.zaltedor.android.Model.HIAInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Step-by-step directions: a route between two places read back as the fragment's instruction list. */
@RunWith(RobolectricTestRunner.class)
public class VgMyMapFragmentTest {

    @Test
    public void aRouteReadsAsSentencesFromStartToArrival() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VgMySurfaceView view = new VgMySurfaceView(activity);
        // behind the licence check: the step that follows a granted licence
        assertTrue(view.getApplication().editEngine().editDatabase().loadMapBundle("src/main/assets/map/vg_config.xml"));
        assertTrue(view.getApplication().editEngine().editDatabase().selectDataset(0));

        final List<VgINavigationRefPtr> navigations = new ArrayList<>();
        final VgMyNavigationHelper navigationHelper = new VgMyNavigationHelper(view);
        final VgINavigationCallbackRefPtr navigationCallback = new VgINavigationCallbackRefPtr(new VgINavigationCallback() {
            @Override
            public boolean notifyNavigationComputed(VgNavigationRequestStatus status, VgINavigationRefPtr navigation) {
                navigations.add(new VgINavigationRefPtr(navigation));
                return true;
            }
        });
        VgMyRoutingHelper routing = new VgMyRoutingHelper(view, new VgMyTextureLoader(activity, view), new VgMyGeometryManager(view),
                new VgIRouteCallbackRefPtr(new VgIRouteCallback() {
                    @Override
                    public void notifyRouteComputed(VgRouteRequestStatus status, VgIRouteRefPtr route) {
                        VgINavigationRequestParameters parameters = new VgINavigationRequestParameters(0, navigationCallback, route);
                        parameters.setMMergeFloorChangeInstructions(true);
                        navigationHelper.createNavigation(parameters);
                    }
                }), null);
        assertTrue(routing.setRoutePoint(0, "H01-L1000-IDL01"));
        assertTrue(routing.setRoutePoint(7, "G04-L1001-IDA04"));
        routing.computeRoute();

        VgMyMapFragment fragment = new VgMyMapFragment();
        fragment.mSurfaceView = view;
        List<HIAInstructionModel> instructions = fragment.getInstructionList(navigations.get(0));
        HIAInstructionModel last = instructions.get(instructions.size() - 1);
        assertEquals(VgManeuverType.eVgManeuverTypeStart.swigValue(), instructions.get(0).getSwigValue());
        assertEquals("Start", instructions.get(0).getmMessage());
        assertEquals(VgManeuverType.eVgManeuverTypeEnd.swigValue(), last.getSwigValue());
        assertEquals("You have arrived", last.getmMessage());
        assertEquals("[G04-L1001-IDA04]", last.getPlaceList().toString());
        boolean upOneFloor = false;
        for (HIAInstructionModel instruction : instructions) {
            upOneFloor |= instruction.getmMessage().equals("Go straight for a few meters then go up to level 1");
        }
        assertTrue(upOneFloor);
    }
}
