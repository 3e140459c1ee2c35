package com.zaltedor.android.Fragments.RenleVex;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.VgMyBeaconsLocationProvider;
import com.zaltedor.android.HIAUtils.VisioUtil.HIAVisioUtil;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.Location;
import com.renlevex.VisioSample.Blocks.VgMyAvatarDiscDisplay;
import com.renlevex.VisioSample.Blocks.VgMyAvatarDisplay;
import com.renlevex.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyGPSLocationProvider;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMyLocationManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.libVisioMove.VgIEngineContext;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPlaceDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.libVisioMove.VgStringVector;
import com.renlevex.libVisioMove.libVisioMove;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VgMyMapFragment extends Fragment implements
        VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface, MapLocationInterface {
    /**
     * Shared across instances. The value "facilities" changes how routes and markers are handled.
     */
    public static String routeType = "";

    protected VgMyBasicApplicationController mBasicAppController;
    protected VgMySurfaceView mSurfaceView;
    protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler;
    Handler handlerCancelAlertPhase1, handlerCancelAlertPhase2;
    public boolean isGuideMode;
    protected VgMyGeometryManager mGeometryManager;
    public Button re_center_btn;
    HIAMobileContentDBA contentDBA;
    VgIEnginePostDrawCallbackRefPtr recenterPostDrawCallbackRefPtr;
    protected VgMyAvatarDisplay mAvatarDisplay;
    protected VgMyAvatarDisplay mGPSAvatarDisplay;
    protected VgMyAvatarDiscDisplay mGPSAvatarDiscDisplay;

    protected VgMyAvatarDiscDisplay mAvatarDiscDisplay;
    VgMyBeaconsLocationProvider mBeaconLocationProvider;
    VgMyGPSLocationProvider mGPSLocationProvider;
    /**
     * Runs after every engine draw so the re-center button state is refreshed frame by frame.
     */
    private class recenterBtnFixCallback extends VgIEnginePostDrawCallback {
        @Override
        public void postDraw(VgIEngineContext engineContext) {
            updateRecenterBtn();
        }
    }

    /**
     * Shared guard so only one clear-route dialog is shown at a time. It is set when a dialog
     * opens and reset by "No" or by the queued clear.
     */
    static boolean isproceed=false;

    /**
     * Asks the user to clear the current route. On "Yes" it clears the route overlay, labels and
     * instructions, then shows the new route.
     */
    private void showRouteCancelAlertRouteSpecific(String nType, int isInstruction, String nID, String currentActionVisio, String destinationVisio, String startPointForDirection) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getApp().getAppString(HIALocalization.KClearRouteMessage))
                .setCancelable(false)
                .setPositiveButton(getApp().getAppString(HIALocalization.KYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // Any clear or redraw still pending from an earlier confirmation is
                        // dropped, so an older request cannot fire after this one.
                        if (handlerCancelAlertPhase1 != null) {
                            handlerCancelAlertPhase1.removeCallbacksAndMessages(null);
                            handlerCancelAlertPhase1 = null;
                        }
                        if (handlerCancelAlertPhase2 != null) {
                            handlerCancelAlertPhase2.removeCallbacksAndMessages(null);
                            handlerCancelAlertPhase2 = null;
                        }

                        handlerCancelAlertPhase1 = new Handler();
                        handlerCancelAlertPhase1.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Map objects are changed on the surface view's render thread, not
                                // on the UI thread that runs this handler.
                                mSurfaceView.queueEvent(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mBasicAppController != null) {

                                            // Resetting the flag lets the next clear-route dialog
                                            // appear.
                                            isproceed=false;
                                            resetDestPlaceColor();
                                            clearRouteLabel();
                                            // The route overlay is removed before its objects are
                                            // deleted.
                                            mGeometryManager.removeObjects("OVERLAY_ROUTE");
                                            mGeometryManager.deleteObjects("OVERLAY_ROUTE");

                                            mBasicAppController.clearRouteDisplay();
                                            mBasicAppController.clearInstructionDisplays();

                                        }
                                    }
                                });
                            }
                        }, 0);

                        // The 400 ms delay is the only ordering between the clear, which runs
                        // later on the render thread, and the new route; nothing waits for the
                        // clear to finish before the route is drawn.
                        handlerCancelAlertPhase2 = new Handler();
                        handlerCancelAlertPhase2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRoutetoLocation(nType,isInstruction,nID,currentActionVisio,destinationVisio,startPointForDirection);
                            }
                        }, 400);

                    }
                })
                .setNegativeButton(getApp().getAppString(HIALocalization.KNo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        isproceed=false;

                    }
                });

        final Dialog alertDialog = builder.create();
        // A dialog is built on every call but shown only when no other one is pending; otherwise
        // this request is dropped.
        if (!isproceed) {
            isproceed = true;
            alertDialog.show();
        }
    }


    /**
     * nLongitude is a comma-separated list of ids. isMyLocation picks the action: 1000 marks each
     * id, 1001 and 1004 look the ids up in the content database, and any other value routes
     * between the first two entries.
     */
    public void showRoutetoLocation(String nLongitude, int isMyLocation) {

        // One trailing comma is trimmed, so "a,b," splits to ["a","b"].
        if (nLongitude.endsWith(",")) {
            nLongitude = nLongitude.substring(0, nLongitude.length() - 1);
        }

        String[] arrVisioID = nLongitude.split(",");


        // Existing markers are kept only for a facilities route with code 1002.
        if (routeType != null && !(routeType.equalsIgnoreCase("facilities") && isMyLocation == 1002)) {
            clearMarker(null);
        }

        HIAUtility.Log("VgMyMapFragment", "showRouteorSearchHistory" + nLongitude);
        if (isMyLocation == 1000) {
            for (String arrVisioID1 : arrVisioID) {
                HIAUtility.Log("VgMyMapFragment", "promotion shop" + arrVisioID1);
                createAndAddRouteMarker(arrVisioID1, 0);
            }

            if (arrVisioID.length > 0) {
                gotoPlaceId(arrVisioID[0]);
                updateListViewFloor(arrVisioID[0]);

            }

        } else if (isMyLocation == 1001) {
            getMobileContentDBA();

            ArrayList<String[]> promotionShopList = new ArrayList<>();
            for (String arrVisioID1 : arrVisioID) {
                String[] s = contentDBA.getAllVisioListByNid(arrVisioID1);

                s.toString();
                HIAUtility.Log("VgMyMapFragment", "promotion shop:   s" + Arrays.deepToString(s));
                // Ids with no stored visio entries add no markers.
                if (s.length > 0) {
                    promotionShopList.add(s);

                }

            }

            if (promotionShopList.size() > 0) {

                for (String[] result1 : promotionShopList) {
                    for (String shopresult : result1) {
                        HIAUtility.Log("VgMyMapFragment", "promotion shop: promotionShopList" + shopresult);

                        createAndAddRouteMarker(shopresult, 0);
                    }
                }

                HIAUtility.Log("VgMyMapFragment",  promotionShopList.get(0).length + "promotion shop gotoPlaceId:" + promotionShopList.get(0).toString());
                if (promotionShopList.get(0).length > 0) {
                    HIAUtility.Log("VgMyMapFragment", "promotion shop gotoPlaceId:" + promotionShopList.get(0)[0]);
                    focuzToPlace(promotionShopList.get(0)[0], true);
                    clearQuickView();

                    updateListViewFloor(promotionShopList.get(0)[0]);
                }


            }
        } else if (isMyLocation == 1004) {
            getMobileContentDBA();
            ArrayList<String[]> facResult = new ArrayList<>();
            for (String arr : arrVisioID) {
                String[] s = contentDBA.getAllVisioListByNid(arr);

                // A null lookup is skipped, but an empty array is kept; the length check below
                // covers that case.
                if (s != null) {
                    facResult.add(s);
                }
            }

            if (facResult.size() > 0) {
                if (facResult.get(0).length > 0) {
                    gotoPlaceIdContentSearch(facResult.get(0)[0]);

                    updateListViewFloor(facResult.get(0)[0]);
                }
            }

        } else {
            // This branch needs at least two entries. Entry 1 is passed as the target and entry 0
            // as the last argument, so a single id throws ArrayIndexOutOfBoundsException.
            if (routeType != null && routeType.equalsIgnoreCase("facilities")) {

                    getMobileContentDBA();
                    String fromDBNID=contentDBA.getNidByVisioId(arrVisioID[1]);
                    routeToLocation("facilities", fromDBNID, new String[]{arrVisioID[1]}, arrVisioID[0]);
                    dropPinsForFacilities("facilities",fromDBNID);

            } else {
                routeToLocation(null, null, new String[]{arrVisioID[1]}, arrVisioID[0]);
            }


        }

    }

    /**
     * For facilities, the route goes to whichever of the facility's visio ids
     * findnearestPOIWithRenlevexID returns. Otherwise it goes straight to destinationVisio.
     */
    public void showRouteToUserCurrentLocation(String nType, String nID, String currentActionVisio, String destinationVisio, boolean isInstruction) {

        if (nType != null && nType.equalsIgnoreCase("facilities") ) {
            ArrayList<String[]> fromFacList = new ArrayList<>();

            getMobileContentDBA();
            String[] result = contentDBA.getAllVisioListByNid(nID);

            if (result != null) {
                fromFacList.add(result);
            }

            ArrayList<String> fromFacVisioIDList = new ArrayList<>();
            // For facilities, nID must resolve to a non-null array; otherwise get(0) throws on the
            // empty list.
            for (int i = 0; i < fromFacList.get(0).length; i++) {
                fromFacVisioIDList.add(fromFacList.get(0)[i]);
            }
            String nearestWeyFinding = findnearestPOIWithRenlevexID(currentActionVisio, fromFacVisioIDList);

            createRoute(currentActionVisio, nearestWeyFinding, isInstruction);

        } else {
            createRoute(currentActionVisio, destinationVisio, isInstruction);

        }


    }

    public boolean isGuideMode() {
        return this.isGuideMode;
    }

    public void setGuideMode(boolean guideMode) {
        this.isGuideMode = guideMode;
    }


    /*Start of Zoom to/Get specific POI or geocordinates*/
    protected VgPosition getPositionOfPlace(String iPlaceId) {
        if ((this.getlMapModule() != null) && (iPlaceId != null)) {
            VgPOIDescriptor poiDescriptor = new VgPOIDescriptor();
            if (this.getlMapModule().queryPOIDescriptor(iPlaceId, poiDescriptor)) {
                double altitude = computeFloorHeightFromLayer(poiDescriptor.getMLayerName());
                VgPosition foundPosition = poiDescriptor.getMCenter();
                foundPosition.setMZOrAltitude(altitude);
                return foundPosition;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Midpoint of the layer's height range, for example bottom 10 and top 14 give 12. Returns 0.0
     * when the layer has no range.
     */
    protected double computeFloorHeightFromLayer(String iLayerName) {

        float bottom[] = new float[1];
        float top[] = new float[1];

        if (this.getlMapModule().getHeightRangeForLayer(iLayerName, bottom, top)) {
            double center = (bottom[0] + top[0]) / 2.0F;
            return center;
        } else {
            return 0.0;
        }
    }

    public VgPosition getGeoCoordinatesFromPlaceId(String placeId) {
        VgPlaceDescriptor placeDescriptor = new VgPlaceDescriptor();
        getlMapModule().queryPlaceDescriptor(placeId, placeDescriptor);

        StringBuilder logLonLat = new StringBuilder("getGeoCoordinatesFromPlaceId");
        logLonLat.append(" y:");
        logLonLat.append(placeDescriptor.getMViewpoint().getMPosition().getMYOrLatitude());
        logLonLat.append(" x:");
        logLonLat.append(placeDescriptor.getMViewpoint().getMPosition().getMXOrLongitude());

        // A copy is converted in place by the engine's position toolbox, so the descriptor's own
        // viewpoint stays unchanged.
        VgPosition position = new VgPosition(placeDescriptor.getMViewpoint().getMPosition());
        mSurfaceView.getApplication().editEngine().getPositionToolbox().geoConvert(position, VgSRSConstRefPtr.getNull());

        logLonLat = new StringBuilder("getGeoCoordinatesFromPlaceId");
        logLonLat.append(" lat:");
        logLonLat.append(position.getMYOrLatitude());
        logLonLat.append(" lon:");
        logLonLat.append(position.getMXOrLongitude());

        VgStringVector geofences = new VgStringVector();

        if (getlMapModule().getGeofences(position, "outside", geofences) && geofences.size() > 0) {
            StringBuilder text = new StringBuilder("Hit geofences: ");
            for (int i = 0; i < geofences.size(); i++) {
                if (i != 0) {
                    text.append(", ");
                }
                text.append(geofences.get(i));
            }

        }
        return position;
    }

    /*End of Zoom to/Get specific POI or geocordinates*/


    public void disableGPSLocation() {

        if (this.mGPSLocationProvider != null && this.mGPSLocationProvider.isEnabled()) {
            this.mGPSLocationProvider.disable();

        }

        if (this.mGPSAvatarDisplay != null && this.mGPSAvatarDisplay.isVisible()) {
            mGPSAvatarDisplay.hide();
        }
        if (this.mGPSAvatarDiscDisplay != null && this.mGPSAvatarDiscDisplay.isVisible()) {
            mGPSAvatarDiscDisplay.hide();
        }
    }

    public void enableBeaconLocation() {
        if (this.mBeaconLocationProvider != null && !this.mBeaconLocationProvider.isEnabled()) {
            this.mBeaconLocationProvider.enable();
        }

        if (mAvatarDisplay != null && !mAvatarDisplay.isVisible()) {
            mAvatarDisplay.show();
        }
        if (mAvatarDiscDisplay != null && !mAvatarDiscDisplay.isVisible()) {
            mAvatarDiscDisplay.show();
        }
    }

    public void disableBeaconLocation() {

        if (this.mBeaconLocationProvider != null && this.mBeaconLocationProvider.isEnabled()) {
            this.mBeaconLocationProvider.disable();
        }

        if (mAvatarDisplay != null && mAvatarDisplay.isVisible()) {
            mAvatarDisplay.hide();
        }
        if (mAvatarDiscDisplay != null && mAvatarDiscDisplay.isVisible()) {
            mAvatarDiscDisplay.hide();
        }
    }


    /*Start NearestRoutingNode Get from POINTR engine*/
    public String getNearestRoutingNode() {
        String nearestNode = null;
        if (HIABaseActivity.lastDetectedBeacon != null && HIABaseActivity.lastDetectedBeacon.getCalculatedLocation() != null) {

            CalculatedLocation location = HIABaseActivity.lastDetectedBeacon.getCalculatedLocation();

            if(location.getLevel()!=null){
                nearestNode = getNearbyVisioFromPointr(location, String.valueOf(location.getLevel().getIndex()));
            }
            if(isValidVisio(nearestNode)){
                HIABaseActivity.lastDetectedBeacon.setQr_bs_renlevex_id(nearestNode);
            }
        }



        return nearestNode;
    }

    /**
     * Accepts strings longer than three characters that split into exactly three dash-separated
     * parts. "a-b-c" passes. "a-b" and "a-b-" fail, because split drops the trailing empty part.
     */
    private boolean isValidVisio(String nearestNode){
        if(nearestNode != null && !nearestNode.isEmpty() && nearestNode.length()>3 && nearestNode.split("-").length==3){
            return true;
        }
        return false;
    }


    /**
     * The post-draw callback is registered once, on first use. The location reaches the location
     * manager only while the beacon provider is enabled. The camera follows only when the
     * re-center button is invisible. Any exception is swallowed and false is returned.
     */
    public boolean focusLocation(CalculatedLocation location) {
        try{

            if (recenterPostDrawCallbackRefPtr == null) {

                recenterPostDrawCallbackRefPtr = new VgIEnginePostDrawCallbackRefPtr(new VgMyMapFragment.recenterBtnFixCallback());


                if (mSurfaceView != null) {
                    mSurfaceView.getApplication().editEngine().addPostDrawCallback(recenterPostDrawCallbackRefPtr);

                }
            }

            HIAVisioUtil.getDefaultFloor();
            if(location != null && location.getLevel() != null){


            String currentFloor = String.valueOf(location.getLevel().getIndex());

            if(currentFloor != null && !currentFloor.isEmpty()){
                //normal focus
                VgPosition userLocation = new VgPosition(location.getLon(), location.getLat(), -1);

                if(mBasicAppController != null){
                    if(mBeaconLocationProvider != null && mBeaconLocationProvider.isEnabled()) {
                        // Inject a new location using the beacons location provider
                        VgMyLocationManager.getInstance().notifyPositionDidChange(mBeaconLocationProvider.getName(), userLocation);
                        VgMyLocationManager.getInstance().notifyFloorDidChange(mBeaconLocationProvider.getName(), currentFloor);
                        VgMyLocationManager.getInstance().notifyAccuracyDidChange(mBeaconLocationProvider.getName(), location.getAccuracy());

                        createAndAddRouteMarker(currentFloor, userLocation, 0);

                        if(mBasicAppController.getLayerAndCameraHandler()!=null && re_center_btn.getVisibility() == View.INVISIBLE){
                            return focusCurrentLocation(location, false);
                        }
                    }
                }
            }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Returns whether the focused layer already matched the user's floor before any move, not
     * whether the move succeeded.
     */
    private boolean focusCurrentLocation(CalculatedLocation location, boolean centerLayer) {

        String currentFloor = HIAVisioUtil.getDefaultFloor();
        String currentFocusedLayerName = "";
        if (location != null && location.getLevel() != null) {
            currentFloor = String.valueOf(location.getLevel().getIndex());
            if (mSurfaceView != null && mLayerAndCameraHandler != null) {
                try{
                    if (recenterPostDrawCallbackRefPtr == null) {

                        recenterPostDrawCallbackRefPtr = new VgIEnginePostDrawCallbackRefPtr(new VgMyMapFragment.recenterBtnFixCallback());

                            mSurfaceView.getApplication().editEngine().addPostDrawCallback(recenterPostDrawCallbackRefPtr);

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                VgPosition iPositionOnFloor
                        = new VgPosition(location.getLon(), location.getLat(), 8.0);

                currentFocusedLayerName = mBasicAppController.getLayerAndCameraHandler().getFocusedLayerName().toString();
                if (!currentFocusedLayerName.equalsIgnoreCase(currentFloor) || centerLayer) {
                    if (mBasicAppController.getLayerAndCameraHandler().getFocusedLayerName() != null) {
                        // The second gotoFloor argument is floorCount minus the level index, for
                        // example level 1 gives 3.
                        int floorCount = 4;
                        int currentFloorIndex = Integer.valueOf(currentFloor).intValue();
                        gotoFloor(currentFloor, floorCount-currentFloorIndex, false);
                    }

                    try {

                        final String floorId = currentFloor;
                        // The camera move is queued on the render thread and runs after this
                        // method returns.
                        mSurfaceView.queueEvent(
                                () -> {
                                    libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));
                                    new VgPOIDescriptor();


                                    mLayerAndCameraHandler.gotoLookAtPosition(iPositionOnFloor, floorId, false);

                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

        }

        return currentFocusedLayerName.equalsIgnoreCase(currentFloor);

    }


    /**
     * Needs a last detected beacon; without one, the exception is caught and no route is shown.
     * The level defaults to "1" when the fix has none. With a null nID, the route goes straight to
     * destinationVisio. Otherwise it goes to the nearest of that id's visio entries.
     */
    public void showrouteuserlocation(String destinationVisio, String nID) {

        try {
            HIAMobileContentDBA hiaMobileContentDBA = new HIAMobileContentDBA(getActivity());

            String[] locations = hiaMobileContentDBA.getAllVisioListByNid(nID);

            Location location = HIABaseActivity.lastDetectedBeacon.getCalculatedLocation();
            VgPosition position1 = new VgPosition(location.getLon(), location.getLat(), 8.0);
            List visioglist = Arrays.asList(locations);

            String layerName[] = new String[1];
            getlMapModule().getLayerForPosition(position1, layerName);

            focusCurrentLocation(HIABaseActivity.lastDetectedBeacon.getCalculatedLocation(), false);

            String currentLevel = "1";

            if (location.getLevel() != null) {
                currentLevel = String.valueOf(location.getLevel().getIndex());
            }
            String showrouteto = "";
            if (nID != null) {

                showrouteto = findShortestDistanceByUserLocation(visioglist, position1, currentLevel, destinationVisio);

            } else {
                showrouteto = destinationVisio;
            }

            showroute(showrouteto, position1, currentLevel);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
