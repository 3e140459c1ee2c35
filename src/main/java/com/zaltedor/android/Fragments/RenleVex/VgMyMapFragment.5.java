package com.zaltedor.android.Fragments.RenleVex;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import com.zaltedor.android.HIAUtils.VgMyBeaconsLocationProvider;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.HIAInstructionModel;
import com.zaltedor.android.R;
import com.renlevex.VisioSample.Blocks.VgMyAvatarDiscDisplay;
import com.renlevex.VisioSample.Blocks.VgMyAvatarDisplay;
import com.renlevex.VisioSample.Blocks.VgMyNavigationHelper;
import com.renlevex.VisioSample.Blocks.VgMyRemoteMapManagerImpl;
import com.renlevex.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRemoteMapManager;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.Utils.HiaVisioSession;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyConfigPreferences;
import com.renlevex.VisioSample.VgMyExploreSolver;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMyLocationManager;
import com.renlevex.VisioSample.VgMyNavigationProviderManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIModule;
import com.renlevex.libVisioMove.VgIModuleManager;
import com.renlevex.libVisioMove.VgINavigationCallbackRefPtr;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgINavigationRequestParameters;
import com.renlevex.libVisioMove.VgIPlaceListenerRefPtr;
import com.renlevex.libVisioMove.VgIRouteConstRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorVector;
import com.renlevex.libVisioMove.VgModalityParameterType;
import com.renlevex.libVisioMove.VgNavigationModalityParametersMap;
import com.renlevex.libVisioMove.VgNearPlaceVector;
import com.renlevex.libVisioMove.VgPlaceDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.libVisioMove.libVisioMove;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class VgMyMapFragment extends Fragment implements VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface, MapLocationInterface {

    /**
     * Pairs a place ID with its distance from the current place, for sorting in findNearestVisio.
     */
    public class DistanceModel {
        String POI;

        public String getPOI() {
            return POI;
        }

        double distance;
        public void setPOI(String POI) {
            this.POI = POI;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }
    }

    protected VgMySurfaceView mSurfaceView;
    protected VgMyConfigPreferences mConfigPreferences;

    protected VgMyBasicApplicationController mBasicAppController;
    protected VgMyTextureLoader mTextureLoader;
    protected VgMyGeometryManager mGeometryManager;
    protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler;
    protected VgMyRemoteMapManagerImpl mVgMyRemoteMapManager;

    protected VgMyAvatarDisplay mAvatarDisplay;
    protected VgMyAvatarDisplay mAvatarDisplayOnRoute;
    protected VgMyAvatarDiscDisplay mAvatarDiscDisplay;

    protected VgMyNavigationProviderManager mNavigationProviderManager;

    protected VgMyRemoteMapManager.VgMyRemoteMapManagerConfig mRemoteMapManagerConfig;

    VgMyBeaconsLocationProvider mBeaconLocationProvider;
    private Button mClearGuideButton;
    private Button mClearRouteButton;
    private VgMyExploreSolver mExploreSolver;
    private VgIPlaceListenerRefPtr mVgMyBuildingPlaceListener;
    VgIRouteConstRefPtr TEMPRoute;
    ArrayList<String> markerContextList;

    Handler handlerCancelAlertPhase1;
    Handler handlerCancelAlertPhase2;
    Handler handler,handler1;

    @Override
    public void onDestroy() {

        // Pending callbacks on every handler are dropped first, so none of them runs against the
        // objects released below.
        if(handlerCancelAlertPhase1 != null) {
            handlerCancelAlertPhase1.removeCallbacksAndMessages(null);
            handlerCancelAlertPhase1 = null;
        }
        if(handlerCancelAlertPhase2 != null) {
            handlerCancelAlertPhase2.removeCallbacksAndMessages(null);
            handlerCancelAlertPhase2 = null;
        }

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }

        // The route, instruction and anchored displays are cleared while the controller is still
        // alive. The controller itself is released further down.
        if(null != mBasicAppController)
        {
            mBasicAppController.hideAnchoredDisplay();
            mBasicAppController.clearRouteDisplay();
            mBasicAppController.clearInstructionDisplays();
        }

        if(mGeometryManager != null)
        {
            /** Remove markers **/
            mGeometryManager.removeObjects("OVERLAY_ROUTE");
            mGeometryManager.deleteObjects("OVERLAY_ROUTE");
        }
        //remove route label
        clearRouteLabel();

        VgMyLocationManager locationManager = VgMyLocationManager.getInstance();

        // Listeners are detached before the provider is unregistered and before the displays they
        // point to are released.
        if(mBeaconLocationProvider!=null) {
            locationManager.removeListener(mBeaconLocationProvider.getName(), mAvatarDiscDisplay);
            locationManager.removeListener(mBeaconLocationProvider.getName(), mBasicAppController);
            // Unregister Location provider
            locationManager.removeProvider(mBeaconLocationProvider);
            /* Remove the place listener */
            if(mBasicAppController != null) {
                // The place listener is removed only when the controller has a map module. The
                // field is cleared even if the module lookup returns null.
                if (mBasicAppController.hasMapModule()) {
                    VgIModuleManager moduleManager = mSurfaceView.getApplication().editModuleManager();
                    VgIMapModule mapModule = libVisioMove.castToIMapModule(moduleManager.queryModule("Map"));
                    if (mVgMyBuildingPlaceListener != null) {
                        if (mapModule != null) {
                            mapModule.removeListener(mVgMyBuildingPlaceListener);
                        }
                        mVgMyBuildingPlaceListener = null;
                    }
                }
                if (mBasicAppController.hasNavigationModule()) {
                    // The route avatar stops listening to the "navigation" source before it is
                    // released below.
                    locationManager.removeListener("navigation", mAvatarDisplayOnRoute);
                    mNavigationProviderManager = null;
                }
            }
            mBeaconLocationProvider = null;
        }

        if(mAvatarDisplay != null)
        {
            mAvatarDisplay.release();
            mAvatarDisplay = null;
        }

        if(mAvatarDisplayOnRoute != null)
        {
            mAvatarDisplayOnRoute.release();
            mAvatarDisplayOnRoute = null;
        }

        if(mAvatarDiscDisplay != null)
        {
            mAvatarDiscDisplay.release();
            mAvatarDiscDisplay = null;
        }

        if(mLayerAndCameraHandler != null)
        {
            mLayerAndCameraHandler.release();
            mLayerAndCameraHandler = null;
        }

        if(mBasicAppController != null)
        {
            mBasicAppController.release();
            mBasicAppController = null;
        }

        if(mTextureLoader != null)
        {
            mTextureLoader.release();
            mTextureLoader = null;
        }

        if(mGeometryManager != null)
        {
            mGeometryManager.release();
            mGeometryManager = null;
        }

        if(mVgMyRemoteMapManager != null)
        {
            mVgMyRemoteMapManager.release();
            mVgMyRemoteMapManager = null;
        }



        if (mExploreSolver != null) {
            mExploreSolver.release();
            mExploreSolver = null;
        }

        if (mRemoteMapManagerConfig != null) {
            // Dropping the callback stops the config from holding a reference back into this
            // fragment.
            mRemoteMapManagerConfig.mCallback = null;
            mRemoteMapManagerConfig = null;
        }

        if (mSurfaceView != null) {

            // The map configuration is unloaded while the surface view still exists, and only then
            // is the view detached from its parent.
            mSurfaceView.getApplication().editEngine().editDatabase().unloadConfiguration();

            ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
            parent.removeView(mSurfaceView);
        }
        mSurfaceView = null;
        mConfigPreferences = null;

        // super.onDestroy() runs last, after all map resources have been released.
        super.onDestroy();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // The handler gets the new surface size before the view is refreshed with it.
        if(mLayerAndCameraHandler != null)
        {
            mLayerAndCameraHandler.refreshParameters(width, height);
        }
        configureStackedLayerAndCameraHandler();
    }

    public void configureStackedLayerAndCameraHandler()
    {
        if(mLayerAndCameraHandler != null)
        {
            mLayerAndCameraHandler.refreshView(false, false);
        }
    }

    @Override
    public boolean createRouteObjects(VgIRouteConstRefPtr routeConstRefPtr) {
        TEMPRoute = routeConstRefPtr;
        // runOnUiThread runs the block at once when called on the UI thread and otherwise queues
        // it there; views may only be changed on the UI thread. The route is kept in TEMPRoute.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mClearRouteButton.setVisibility(View.VISIBLE);
                mClearGuideButton.setVisibility(View.GONE);
            }
        });
        // Always returns false, whatever route is passed in.
        return false;
    }

    @Override
    public void clear() {
        // Only the clear-route button is hidden here; the guide button keeps its state.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mClearRouteButton.setVisibility(View.GONE);
            }
        });
    }

    public void clearControlsFromGuide(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mClearGuideButton.setVisibility(View.GONE);
                mClearRouteButton.setVisibility(View.GONE);
            }
        });

    }


    /**
     *
     * @param currentLocationVisioID String
     * @param destinationList ArrayList<String>
     * @return String
     */
    private String findNearestVisio(String currentLocationVisioID, ArrayList<String> destinationList) {
        // The route-based lookup is tried first, and straight-line distance is used only when it
        // yields nothing.
        String nearestPlace = findShortestDistanceByRouteMethod2(destinationList, currentLocationVisioID);
        // fall back to the straight-line distance if the route-based lookup finds nothing
        if (nearestPlace == null || nearestPlace.isEmpty()) {
            VgIMapModule mapModule = getlMapModule();
            VgPlaceDescriptor currentPlaceDescriptor = new VgPlaceDescriptor();
            boolean currentPlaceDescriptorFound = mapModule.queryPlaceDescriptor(currentLocationVisioID, currentPlaceDescriptor);
            // If the current place is not found, this viewpoint is never filled in.
            // calculateDistance then ignores it and returns 0.0 for every destination, so the
            // stable sort leaves the first entry of destinationList as the nearest.
            VgPosition ref = currentPlaceDescriptor.getMViewpoint().getMPosition();
            double distance;
            VgPositionToolbox positionToolbox = mSurfaceView.getApplication().editEngine().getPositionToolbox();
            List<DistanceModel> tempPOIs = new ArrayList<>();
            DistanceModel nearestVisioPOI  = new DistanceModel();
            for (int i=0;i<destinationList.size();i++) {
                DistanceModel model = new DistanceModel();
                model.setPOI(destinationList.get(i));
                distance = calculateDistance(currentLocationVisioID, destinationList.get(i),currentPlaceDescriptorFound,ref,positionToolbox);
                model.setDistance(distance);
                tempPOIs.add(model);
            }
            // Sorts by ascending distance. Collections.sort is stable, so equal distances keep
            // their order from destinationList; for example, distances 0.0, 12.5 and 0.0 give the
            // first and third entries ahead of the second, in that order.
            Collections.sort(tempPOIs, new ShortestDistanceCalculator(tempPOIs));
            // destinationList must be non-empty when this fallback runs, because get(0) on an
            // empty list throws IndexOutOfBoundsException.
            nearestVisioPOI = tempPOIs.get(0);
            nearestPlace = nearestVisioPOI.getPOI();
        }
        return nearestPlace;
    }

    /**
     * Orders DistanceModel entries by ascending distance. Equal distances compare as 0.
     */
    public class ShortestDistanceCalculator implements Comparator<DistanceModel>{

        final List<DistanceModel> participants;

        public ShortestDistanceCalculator(final List<DistanceModel> participants){
            this.participants = participants;
        }

        @Override
        public int compare(DistanceModel p1, DistanceModel p2) {
            double d1 = p1.getDistance(); // self
            double d2 = p2.getDistance(); // other
            if(d1==d2){
                return 0;
            }
            return(d1 > d2)?1:-1;
        }
    }

    public void createNavigationModeules(VgIRouteRefPtr routeRefPtr, String mCurrentVisioID) {
        VgINavigationCallbackRefPtr callback = new VgINavigationCallbackRefPtr(new VgMyNavigationCallback(mCurrentVisioID));

        VgINavigationRequestParameters params = new VgINavigationRequestParameters (0L, callback, routeRefPtr);

        VgNavigationModalityParametersMap modality = new VgNavigationModalityParametersMap();

        // All three thresholds are read from HiaVisioSession and apply only to the "pedestrian"
        // modality.
        modality.set(VgModalityParameterType.eStraightAngleThreshold, HiaVisioSession.getMapThresholdSAT(getActivity()));
        modality.set(VgModalityParameterType.eDistanceFromCouloirThreshold, HiaVisioSession.getMapThresholdDFCT(getActivity()));
        modality.set(VgModalityParameterType.eNearPlacesThreshold, HiaVisioSession.getMapThresholdNPT(getActivity()));

        params.getMModalityParameters().set("pedestrian", modality);
        // Floor-change steps are merged into single instructions.
        params.setMMergeFloorChangeInstructions(true);

        // Without a surface view, no navigation is created and the callback is never handed to the
        // engine.
        if (mSurfaceView != null) {
            VgMyNavigationHelper navigationHelper = new VgMyNavigationHelper(mSurfaceView);
            navigationHelper.createNavigation(params);
        }
    }

    public List<HIAInstructionModel> getInstructionList (VgINavigationRefPtr navigationRefPtr) {

        // The instruction language follows the device's default locale.
        int langID = VgMyNavigationHelper.getLangId(Locale.getDefault().getLanguage());
        VgManeuverType eVgManeuverTypeUnknown = VgManeuverType.eVgManeuverTypeUnknown;

        // mapModule stays null when there is no module manager or no "Map" module, and it is
        // passed to translateInstruction either way.
        VgIModuleManager moduleManager = mSurfaceView.getApplication().editModuleManager();
        VgIModule iModule = null;
        VgIMapModule mapModule = null;
        if (moduleManager != null) {
            iModule = moduleManager.queryModule("Map");
            if (iModule != null) {
                mapModule = libVisioMove.castToIMapModule(iModule);
            }
        }
        long numInstructions = navigationRefPtr.getNumInstructions();
        List<HIAInstructionModel> instructionModelList = new ArrayList();
        List<String> poiList = new ArrayList<>();
        for(int i = 0 ; i < navigationRefPtr.getNumInstructions();i++) {
            HIAInstructionModel instructionModel = new HIAInstructionModel();
            VgINavigationInstructionConstRefPtr instructionConstRefPtr = navigationRefPtr.getInstruction(i);
            // The IDs of places near this step are copied into a plain list for the model.
            VgNearPlaceVector poiVectorList = instructionConstRefPtr.getNearPlaces();
            ArrayList<String> poi_List = new ArrayList<String>();
            for(int j=0;j<poiVectorList.size();j++) {
                poi_List.add(poiVectorList.get(j).getMID());
            }
            VgMyNavigationHelper.VgTranslatedInstruction translatedInstruction = new VgMyNavigationHelper.VgTranslatedInstruction();
            // The navigation pointer is rewrapped as a const reference for the translator.
            VgMyNavigationHelper.translateInstruction(instructionConstRefPtr, new VgINavigationConstRefPtr(navigationRefPtr.get()), translatedInstruction, mapModule, langID);
            instructionModel.setmBrief (translatedInstruction.mBrief);
            instructionModel.setmMessage(translatedInstruction.mMessage);
            instructionModel.setPlaceList(poi_List);
            instructionModel.setmDuration(translatedInstruction.mDurationInSeconds);
            // The maneuver type is stored as its SWIG integer value.
            instructionModel.setSwigValue(instructionConstRefPtr.getManeuverType().swigValue());
            instructionModelList.add(instructionModel);
        }
        return instructionModelList;
    }

    public double calculateDistance(String currentLocationPlaceID,
                                    String destinationPlaceID,
                                    boolean currentPlaceDescriptorFound,
                                    VgPosition ref,
                                    VgPositionToolbox positionToolbox){
        // Stays 0.0 when the map module is absent or either place cannot be resolved, so an
        // unresolved destination sorts ahead of every resolved one.
        double distance = 0.0;
        VgPlaceDescriptor tempPlaceDescriptor;
        VgPosition tempPosition;
        VgIMapModule mapModule = getlMapModule();
        if (mapModule != null){

            tempPlaceDescriptor = new VgPlaceDescriptor();
            boolean tempPlaceDescriptorFound = mapModule.queryPlaceDescriptor(destinationPlaceID, tempPlaceDescriptor);
            if (tempPlaceDescriptorFound && currentPlaceDescriptorFound){
                tempPosition = tempPlaceDescriptor.getMViewpoint().getMPosition();
                distance = positionToolbox.computeDistance(ref, tempPosition);
            }
        }
        return distance;
    }


    protected void createAndAddRouteMarker(final String startVisio, final int pRoutePoint)
    {
        // Runs on the surface view's render thread through queueEvent, so the map module, texture
        // loader and geometry manager are used there and not on the caller's thread.
        mSurfaceView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                if (getlMapModule() != null) {
                    VgPlaceDescriptor placeDescriptor = new VgPlaceDescriptor();

                    getlMapModule().queryPlaceDescriptor(startVisio, placeDescriptor);

                    // Get the position of destination place
                    VgPosition position = placeDescriptor.getMViewpoint().getMPosition();
                    // Altitude 4 is used only for the layer lookup below, when the place has no
                    // layer name. The marker itself is placed at altitude 1.5.
                    position.setMZOrAltitude(4);
                    String layerIdentifier = placeDescriptor.getMLayerName();
                    if ((layerIdentifier == null) || layerIdentifier.isEmpty()) {
                        layerIdentifier = getLayerNameForPosition(position);
                    }
                    position.setMZOrAltitude(1.5f);
                    VgPointDescriptorRefPtr descriptor = VgPointDescriptor.create();
                    // With these ramp values the marker fades in between 1 and 5, stays fully
                    // visible up to 900, and is fully hidden from 1000 on.
                    descriptor.setMVisibilityRampStartVisible(1);
                    descriptor.setMVisibilityRampFullyVisible(5);
                    descriptor.setMVisibilityRampStartInvisible(900);
                    descriptor.setMVisibilityRampFullyInvisible(1000);
                    descriptor.setMGeometryConstantSizeDistance(100);
                    VgAnchorMode anchor = VgAnchorMode.eVgBottomCenter;
                    descriptor.setMAnchorPosition(anchor);
                    descriptor.setMPosition(position);
                    descriptor.setMDrawOnTop(true);
                    // Make sure that the images and the markers are loaded
                    if (!mTextureLoader.isImageSet("OVERLAY_ROUTE")) {
                        mTextureLoader.setImage("OVERLAY_ROUTE", R.drawable.track_end);
                    }
                    if (!mTextureLoader.isMarkerSet("OVERLAY_ROUTE"))
                    {
                        mTextureLoader.setMarker( "OVERLAY_ROUTE",  "OVERLAY_ROUTE");
                    }
                    // Add the right Marker for the right route point
                    VgMarkerDescriptorRefPtr marker = VgMarkerDescriptorRefPtr.getNull();
                    // 0 selects the origin marker and 7 the destination marker. Any other value is
                    // treated as a waypoint.
                    if (pRoutePoint == 0)
                    {
                        // Origin
                        marker = mTextureLoader.getMarker("OVERLAY_ROUTE");
                    }
                    else if (pRoutePoint == 7)
                    {
                        // Destination
                        marker = mTextureLoader.getMarker("end");
                    }
                    else
                    {
                        // Waypoint
                        marker = mTextureLoader.getMarker("waypoint");
                    }
                    if (marker != null)
                    {
                        VgMarkerDescriptorVector markers = new VgMarkerDescriptorVector();
                        markers.add(marker);
                        descriptor.setMMarkerDescriptors(markers);
                        descriptor.setMAnchorPosition(anchor);
                    }

                    // Create the pointObject in the layer
                    String pointName = Integer.toString(pRoutePoint);
                    VgMyGeometryManager.PointObject point = mGeometryManager.createPointObject(pointName, layerIdentifier ,descriptor, VgIGeometryCallbackRefPtr.getNull());
                    mGeometryManager.addObjects(pointName);
                    markerContextList.add(pointName);

                    // Add animation
                    if(point.mPoint != null)
                    {
                        VgAnimationRefPtr anim = getRoutePointHighlightAnimationDescriptor();
                        point.mPoint.setAnimation("", anim);
                        anim.start();
                    }

                }
            }
        });
    }

}
