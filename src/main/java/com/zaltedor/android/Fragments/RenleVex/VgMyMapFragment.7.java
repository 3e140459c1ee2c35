package com.zaltedor.android.Fragments.RenleVex;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.R;
import com.renlevex.VisioSample.Blocks.VgMyInstructionView;
import com.renlevex.VisioSample.Blocks.VgMyRoutingHelper;
import com.renlevex.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIRouteCallback;
import com.renlevex.libVisioMove.VgIRouteCallbackRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgIRouteRequestParameters;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgIRoutingNodeOption;
import com.renlevex.libVisioMove.VgIRoutingNodeParameters;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtr;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtrVector;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgRouteRequestStatus;
import com.renlevex.libVisioMove.libVisioMove;
import java.util.ArrayList;

public class VgMyMapFragment extends Fragment implements VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface, MapLocationInterface {
    protected           VgMyBasicApplicationController mBasicAppController;
    protected VgMyTextureLoader            mTextureLoader;
    protected VgMyGeometryManager          mGeometryManager;
    protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler;
    public            ImageButton                  locationBtn;
    public            Button                       re_center_btn;
    public            boolean                      isLocationPressed;

    HIAMobileContentDBA contentDBA;

    VgIMapModule markerMapModule;
    HIAMobileMenuDBA menuDBA;
    TextView lblRouteName;
    private Button mClearRouteButton;
    protected           VgMySurfaceView                mSurfaceView;
    ListView mFloorListView;
    ViewPager mPager;

    /**
     * Static, so every instance sees the pitch of the last camera move made by focuzToPlace or
     * camModifications.
     */
    public static double mPitch = -85.00000762939453;
    private int mFocusedFloorId;
    static         int                  instructionViewYPosition = -1;
    public void onLocationButtonDisabled() {
        try {
            // Location state is cleared before the button and banner are updated. The localized
            // message is shown only while the fragment is added.
            isLocationPressed = false;
            ((HIAHomeActivity) getActivity()).enablePointRLocationDetection(false);
            HIABaseActivity.lastDetectedBeacon.setIsLocationEnabled(false);
            HIABaseActivity.lastDetectedBeacon.setQr_bs_renlevex_id(null);
            HIABaseActivity.lastDetectedBeacon.setCalculatedLocation(null);

            locationBtn.setImageResource(R.drawable.location_btn_inactive);
            disableLocationProviders();
            re_center_btn.setVisibility(View.INVISIBLE);
            if (getActivity() != null)
                ((HIAHomeActivity) getActivity()).hideLocationBannerAndKillTimer();
            // getApp and the localized text are used only while attached, so returning here skips
            // just the toast.
            if (!isAdded())
                return;
            showAnimatedText(getApp().getAppString(HIALocalization.kServiceTurnedOff));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLocationButtonEnabled() {
        try {
            isLocationPressed = true;
            enableBeaconLocation();

            ((HIAHomeActivity) getActivity()).enablePointRLocationDetection(true);
            HIABaseActivity.lastDetectedBeacon.setIsLocationEnabled(true);
            locationBtn.setImageResource(R.drawable.location_btn_active);

            // The searching banner and timer start only when location is enabled and no location
            // has been calculated yet.
            if (HIABaseActivity.lastDetectedBeacon != null && (HIABaseActivity.lastDetectedBeacon.getCalculatedLocation() == null) && HIABaseActivity.lastDetectedBeacon.isLocationEnabled()) {
                if (getActivity() != null) {
                    ((HIAHomeActivity) getActivity()).showCurrentLocationBanner();
                    ((HIAHomeActivity) getActivity()).enableViewsForLocationWithSpinner(getApp().getAppString(HIALocalization.kSearchingForBeacons));
                    ((HIAHomeActivity) getActivity()).StartLocationTimer();
                }
            }
            if (!isAdded())
                return;
            showAnimatedText(getApp().getAppString(HIALocalization.kServiceTurnedOn));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void changeYofInstructionSet(boolean isDestination, int detectedLocationPadding) {
        try {
            if (mBasicAppController == null)
                return;
            VgMyInstructionView instructionDisplay = mBasicAppController.getInstructionDisplay();
            if (instructionDisplay != null && instructionDisplay.mInstructionView != null && instructionDisplay.mInstructionView.getVisibility() == View.VISIBLE) {
                // -1 means the base Y is not captured yet. The base is stored once, in a static
                // shared by all instances, so repeated calls apply the padding to the base and
                // never stack it.
                if (instructionViewYPosition == -1)
                    instructionViewYPosition = (int) instructionDisplay.mInstructionView.getY();

                // With the location banner showing, the instructions shift down by the padding;
                // otherwise they return to the base Y.
                if (((HIAHomeActivity) getActivity()).isLocationBannerVisible())
                    instructionDisplay.mInstructionView.setY(instructionViewYPosition + detectedLocationPadding);
                else
                    instructionDisplay.mInstructionView.setY(instructionViewYPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looked up once from the "Map" module and cached for later calls.
     */
    public VgIMapModule getlMapModule() {
        if (markerMapModule == null) {
            markerMapModule = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));
        }

        return markerMapModule;
    }

    public void enableCompass() {
        try {
            if (mBasicAppController != null)
                mBasicAppController.enableCompass();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void focusOnGuideLocation(String guideID, String currentfloor, String guideLocationID) {
        getMobileMenuDBA();
        // A null or empty compressed ID leaves the map unchanged.
        String compressedGuideLocationID = menuDBA.getGuideLocationID(guideLocationID);
        if (compressedGuideLocationID != null && !compressedGuideLocationID.isEmpty()) {
            focuzToPlace(compressedGuideLocationID, false);
        }
    }

    public void clearRoute() {
        // Route and marker cleanup runs on the surface view's queue, so it is ordered with other
        // queued map work.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mBasicAppController != null) {
                    resetDestPlaceColor();
                    resetPlaceColor();
                    clearRouteLabel();

                    // The pager is cleared through runOnUiThread inside clearQuickView, so it may
                    // finish after the rest of this cleanup.
                    clearQuickView();

                    if (mGeometryManager != null) {
                        mGeometryManager.removeObjects("OVERLAY_ROUTE");
                        mGeometryManager.deleteObjects("OVERLAY_ROUTE");
                    }

                    mBasicAppController.clearRouteDisplay();
                    mBasicAppController.clearInstructionDisplays();
                }
            }
        });
    }
    public void clearQuickView() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPager != null) {
                        mPager.removeAllViews();
                        mPager.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The quick view is cleared first. Map cleanup is queued only when the surface view exists.
     */
    public void clearGuide() {

        clearQuickView();

        if (mSurfaceView != null) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mBasicAppController != null) {
                        resetDestPlaceColor();
                        resetPlaceColor();
                        clearRouteLabel();
                        clearControlsFromGuide();
                        // Removes the "GUIDE" marker and leaves guide mode before dropping the
                        // route overlay and instructions.
                        clearMarker("GUIDE");
                        setGuideMode(false);
                        mGeometryManager.removeObjects("OVERLAY_ROUTE");
                        mGeometryManager.deleteObjects("OVERLAY_ROUTE");
                        mBasicAppController.clearRouteDisplay();
                        mBasicAppController.clearInstructionDisplays();
                    }
                }
            });
        }
    }
    public void focuzToPlace(final String placeID, final boolean selected) {
        // Show or hide the quick view
        getActivity().runOnUiThread(() -> {
            if ((mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0)) {
                mPager.setVisibility(View.GONE);
            } else {
                mPager.setVisibility(View.VISIBLE);
            }
        });
        mSurfaceView.queueEvent(() -> {
            VgIMapModule mapMod = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));

            VgPOIDescriptor lPlaceDesc = new VgPOIDescriptor();
            if (mapMod == null || !mapMod.queryPOIDescriptor(placeID, lPlaceDesc))
                return;

            // Camera and layer work runs inside queueEvent, and view changes are posted back with
            // runOnUiThread.
            final String lIndex = getLayerNameOfPlace(placeID);
            final String mCurrentFloor ;
            mCurrentFloor = mLayerAndCameraHandler.getFocusedLayerName();
            boolean isCurrentVisibleSlideIsFloor = mLayerAndCameraHandler.getViewMode() == VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeFloor;
            if (!isCurrentVisibleSlideIsFloor) {
                // When not in floor view, switches to the floor view of the place's layer before
                // framing it.
                mBasicAppController.goTo(VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeFloor, "<Building>", lIndex, false);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty layer name is skipped. The compared floor was captured before goTo,
                    // so the layer switch runs only when the place is on a different floor.
                    if (!mCurrentFloor.equalsIgnoreCase(lIndex) && !lIndex.isEmpty()) {
                        // Floor rows are indexed in reverse of the layer number. For example, with
                        // 5 rows and layer "1" the focused row is 5 - (1 + 1) = 3. The layer name
                        // must be numeric, or Integer.valueOf throws on the UI thread.
                        mFocusedFloorId = mFloorListView.getAdapter().getCount() - (Integer.valueOf(lIndex) + 1);
                        mLayerAndCameraHandler.gotoLayer(lIndex, false);
                        ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            });

            VgICamera lCamera = mSurfaceView.getApplication().editEngine().editCamera();
            double heading = lCamera.getViewpoint().getMHeading();
            lCamera.getViewpoint().getMPitch();
            VgPositionVector lPositionVec = lPlaceDesc.getMBoundingPositions();

            // At least three bounding positions are needed to fit a viewpoint. Otherwise the
            // camera just looks at the place's position on its layer.
            if (lPositionVec.size() > 2) {
                // 0 / 0.0f is NaN, and Math.round of NaN is 0, so all four padding arguments are
                // 0. Only the pitch of -70 and the current heading are set here, and both are
                // overwritten below.
                VgIViewPoint lViewPoint = lCamera.getViewpointFromPositions(lPositionVec, Math.round(0 / 0.0f), Math.round(0 / 0.0f), Math.round(0 / 0.0f), Math.round(0 / 0.0f), -70, heading);
                double zpos = lViewPoint.getMPosition().getMZOrAltitude();
                double finalZ = 0;
                if (selected) {
                    finalZ = zpos;
                } else {
                    // Unselected places are framed 50 units higher than the fitted altitude, e.g.
                    // 120 becomes 170. Selected places keep the fitted altitude.
                    finalZ = zpos + 50;
                }
                lViewPoint.getMPosition().setMZOrAltitude(finalZ);
                lViewPoint.setMPitch(-75);
                lViewPoint.setMHeading(338);
                // Keeps the static mPitch equal to the pitch last sent to the camera.
                mPitch = lViewPoint.getMPitch();
                mLayerAndCameraHandler.animateCameraToViewPoint(lViewPoint, 0.5f, true, false);
            } else {

                try {
                    VgPosition lDestinationPosition = getPositionOfPlace(placeID);
                    mLayerAndCameraHandler.gotoLookAtPosition(lDestinationPosition, getLayerNameOfPlace(placeID), true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback that stores the length of a computed route.
     */
    class VgMyRouteCallbackShortestDistance extends VgIRouteCallback {

        protected double mRouteLength;

        public VgMyRouteCallbackShortestDistance() {
        }

        @Override
        @SuppressLint("NewApi")
        public void notifyRouteComputed(VgRouteRequestStatus eStatus, VgIRouteRefPtr iRoute) {
            // SWIG enums are compared by their integer value. On any other status mRouteLength
            // keeps its previous value, which starts at 0.0.
            if (eStatus.swigValue() == VgRouteRequestStatus.eSuccess.swigValue()) {
                mRouteLength = iRoute.getLength();
            }
        }

        public double getRouteLength() {
            return mRouteLength;
        }
    }


    /**
     * Routes from originID to each destination one at a time and returns the ID with the shortest
     * length. Returns "" if the origin is invalid or no destination produced an accepted length.
     */
    public String findShortestDistanceByRouteMethod2(ArrayList<String> destIDs, String originID) {
        VgIRoutingModule routingModule = libVisioMove.castToIRoutingModule(this.mSurfaceView.getApplication().editModuleManager().queryModule("Routing"));

        // Sentinel larger than any expected route length. It is replaced by the first acceptable
        // length.
        Double shortestDistance = 10000000000000000.0;
        VgMyRouteCallbackShortestDistance callback = new VgMyRouteCallbackShortestDistance();
        VgIRouteCallbackRefPtr routeCallback = new VgIRouteCallbackRefPtr(callback);
        VgMyRoutingHelper routingHelper = new VgMyRoutingHelper(this.mSurfaceView, this.mTextureLoader, this.mGeometryManager, routeCallback, this.mBasicAppController);
        VgIRoutingNodeRefPtr originNode = routingModule.getRoutingSolver().getRoutingNode(originID);

        if (!originNode.isValid())
            return "";

        String destinationID="";
        int destCount = destIDs.size();
        for (int i = 0; i < destCount; i++) {
            VgIRoutingNodeRefPtr destNode = routingModule.getRoutingSolver().getRoutingNode(destIDs.get(i));
            if (!destNode.isValid())
                continue;

            VgIRoutingNodeRefPtrVector dests = new VgIRoutingNodeRefPtrVector();
            // The same request object is reused on every pass. Its destinations are cleared and
            // replaced so each route has exactly one destination.
            VgIRouteRequestParameters request2 = routingHelper.editRoutingRequestParameters();
            request2.setMCallback(routeCallback);
            request2.setMOrigin(originNode);
            request2.getMDestinations().clear();
            dests.add(destNode);
            request2.setMDestinations(dests);

            routingModule.getRoutingSolver().computeRoute(request2);

            double distance = callback.getRouteLength();
            // Failed or negative lengths are skipped. A length equal to the current best does not
            // skip, so on a tie the later destination wins.
            if (distance < 0 || distance > shortestDistance)
                continue;
            shortestDistance = distance;
            destinationID = destIDs.get(i);
        }
        return destinationID;
    }
    /**
     * Requests the route, then centres the camera on the current location. Colouring, modality and
     * the route label are queued after that. Always returns "".
     */
    public String showroute(final String compressedEndPoint, VgPosition currentLocation, String layerAndmapID) {

        // query routing module
        VgIRoutingModule routingModule = libVisioMove.castToIRoutingModule(this.mSurfaceView.getApplication().editModuleManager().queryModule("Routing"));
        VgIRoutingNodeParameters lNodeParams = new VgIRoutingNodeParameters();
        lNodeParams.setMLayerName(layerAndmapID);
        lNodeParams.setMOption(VgIRoutingNodeOption.eRoutingNodeOptionsAnyNode);
        // The route starts at any routing node matched to currentLocation on the given layer. The
        // end is the node for compressedEndPoint, despite the name originNode.
        VgIRoutingNodeRefPtr ptr = routingModule.getRoutingSolver().getRoutingNode(currentLocation, lNodeParams);
        ptr.isValid();

        VgIRoutingNodeRefPtr originNode = routingModule.getRoutingSolver().getRoutingNode(compressedEndPoint);

        VgIRoutingNodeRefPtrVector dests = new VgIRoutingNodeRefPtrVector();
        VgIRouteRequestParameters request2 = mBasicAppController.editRoutingRequestParameters();
        request2.setMCallback(mBasicAppController.mRouteCallback);
        request2.setMOrigin(ptr);
        request2.getMDestinations().clear();
        dests.add(originNode);
        request2.setMDestinations(dests);

        routingModule.getRoutingSolver().computeRoute(request2);
        mBasicAppController.gotoLookAtPosition(currentLocation, layerAndmapID, true);

        if (mSurfaceView != null) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        // set destination color
                        setDestPlaceColor(compressedEndPoint);
                        setDummyPlaceColor(compressedEndPoint);
                        mBasicAppController.updateModality(SessionUtils.getTravelatorState(getActivity()));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lblRouteName.setVisibility(View.VISIBLE);
                                mClearRouteButton.setVisibility(View.VISIBLE);
                                mBasicAppController.showInstructionDisplays();
                                mBasicAppController.setInstructionDisplaysVisible();

                                getMobileContentDBA();
                                // Arabic gets a reversed arrow for right-to-left reading. Newlines
                                // in the place name become spaces to keep the label on one line.
                                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                                    lblRouteName.setText(getApp().getAppString(HIALocalization.KCurrentLocation) + " <-" + contentDBA.getVisioPlaceName(compressedEndPoint).replace("\n", " "));
                                } else {
                                    lblRouteName.setText(getApp().getAppString(HIALocalization.KCurrentLocation) + "->" + contentDBA.getVisioPlaceName(compressedEndPoint).replace("\n", " "));
                                }
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
}
        return "";
}

    public void camModifications(final boolean isAnimated) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgIViewPoint lViewPoint = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint();
                // The focused layer name must be numeric. Floors 0 to 4 have preset position and
                // heading; any other floor keeps the current position and heading but still gets
                // pitch -80.
                int floor = Integer.valueOf(mLayerAndCameraHandler.getFocusedLayerName());
                // Preset camera position and heading for each floor
                switch (floor) {
                    case 0:
                        lViewPoint.getMPosition().setMYOrLatitude(-390.75464);
                        lViewPoint.getMPosition().setMXOrLongitude(2439.26001);
                        lViewPoint.getMPosition().setMZOrAltitude(219.7);
                        lViewPoint.setMHeading(338.36);
                        break;
                    case 1:
                        lViewPoint.getMPosition().setMYOrLatitude(-284.51721);
                        lViewPoint.getMPosition().setMXOrLongitude(2401.08813);
                        lViewPoint.getMPosition().setMZOrAltitude(139.59);
                        lViewPoint.setMHeading(338.47);
                        break;
                    case 2:
                        lViewPoint.getMPosition().setMYOrLatitude(-408.10373);
                        lViewPoint.getMPosition().setMXOrLongitude(2456.51929);
                        lViewPoint.getMPosition().setMZOrAltitude(130.49);
                        lViewPoint.setMHeading(338.6);
                        break;
                    case 3:
                        lViewPoint.getMPosition().setMYOrLatitude(-241.92816);
                        lViewPoint.getMPosition().setMXOrLongitude(2380.03711);
                        lViewPoint.getMPosition().setMZOrAltitude(96.73);
                        lViewPoint.setMHeading(336.94);
                        break;
                    case 4:
                        lViewPoint.getMPosition().setMYOrLatitude(-205.88539);
                        lViewPoint.getMPosition().setMXOrLongitude(2363.19263);
                        lViewPoint.getMPosition().setMZOrAltitude(65.07);
                        lViewPoint.setMHeading(338.22);
                        break;
                    default:
                        break;
                }
                lViewPoint.setMPitch(-80);
                mPitch = lViewPoint.getMPitch();
                boolean isRendering = mSurfaceView.isRendering();
                // The last argument is true only when the surface is not rendering.
                mLayerAndCameraHandler.animateCameraToViewPoint(lViewPoint, 0.6f, isAnimated, !isRendering);
            }
        });
    }
}
