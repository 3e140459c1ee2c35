package com.zaltedor.android.Fragments.RenleVex;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.HIAUtils.VisioUtil.HIAVisioUtil;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.zaltedor.android.R;
import com.renlevex.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPlaceColorDescriptor;
import com.renlevex.libVisioMove.VgPlaceDescriptor;
import com.renlevex.libVisioMove.libVisioMove;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Map screen that draws places, routes and guide markers. Engine calls go through
 * mSurfaceView.queueEvent and view changes through runOnUiThread, so each kind of work runs on its
 * own thread.
 */
public class VgMyMapFragment extends Fragment implements VgMySurfaceView.VgMySurfaceViewListener,
        VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface,
        MapLocationInterface
{
    HIAMobileContentDBA contentDBA;
    Animation fadeOutAnimation;
    TextView lblFloorName;
    TextView lblRouteName;
    ListView mFloorListView;
    ArrayList<String> nearestZonesList;
    String promoORvisioId;
    protected VgMySurfaceView mSurfaceView;
    protected VgMyGeometryManager mGeometryManager;
    protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler;
    protected VgMyBasicApplicationController mBasicAppController;
    private int mFocusedFloorId;
    private Button mClearRouteButton;
    private String[] floorNameArray;
    private boolean mIsMapLoaded;
    private Runnable mOnMapLoadedRunnable;
    private FCMAnalyticsActivity fcm;
    public boolean isLocationPressed;

    /**
     * When isInstruction is true, the map is not focused and no labels, colours or markers change.
     * Only the route points are set.
     */
    public void createRoute(final String startPoint, final String endPoint, final boolean isInstruction) {
        if(!isInstruction) {
            focuzToPlace(startPoint, true);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getMobileContentDBA();
                if(!isInstruction) {
                    if (isInstruction && mClearRouteButton.getVisibility() != View.VISIBLE) {
                        lblRouteName.setVisibility(View.GONE);
                    } else {
                        lblRouteName.setVisibility(View.VISIBLE);
                        if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                            // Arabic uses "<-" separators in the tag. Newlines in place names
                            // become spaces so the tag and label stay on one line.
                            lblRouteName.setTag(startPoint+"<-"+contentDBA.getVisioPlaceName(startPoint).replace("\n", " ") + "<-" + endPoint + "<-" + contentDBA.getVisioPlaceName(endPoint).replace("\n", " "));
                        } else {
                            lblRouteName.setTag(startPoint+"->"+contentDBA.getVisioPlaceName(startPoint).replace("\n", " ") + "->" + endPoint + "->" + contentDBA.getVisioPlaceName(endPoint).replace("\n", " "));
                        }
                        getResources().getString(R.string.arrow_end);
                        String arrowSepRight = getResources().getString(R.string.arrow_sep_right);
                        if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                            // In Arabic the resource arrow is replaced by a plain "-" between the
                            // two place names.
                            arrowSepRight = "-";
                        }
                        // Shows "current location" instead of the start name only when the
                        // location button was pressed and the last beacon has a non-empty
                        // Renlevex id with location enabled.
                        if(isLocationPressed && HIABaseActivity.lastDetectedBeacon != null &&
                                HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id() != null &&
                                !HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id().isEmpty() &&
                                HIABaseActivity.lastDetectedBeacon.isLocationEnabled()){
                            lblRouteName.setText(getApp().getAppString(HIALocalization.KCurrentLocation) + " "+ arrowSepRight + contentDBA.getVisioPlaceName(endPoint).replace("\n", " "));
                        } else {
                            lblRouteName.setText(contentDBA.getVisioPlaceName(startPoint).replace("\n", " ") + arrowSepRight + contentDBA.getVisioPlaceName(endPoint).replace("\n", " "));
                        }
                        showHidePanel(true);
                        // These three calls queue in this order on the same render queue.
                        // setPlaceColor resets the last dummy place. If that place equals
                        // endPoint, the reset removes the red from setDestPlaceColor, and
                        // setDummyPlaceColor paints it red again afterwards.
                        setDestPlaceColor(endPoint);
                        setPlaceColor(startPoint);
                        setDummyPlaceColor(endPoint);
                        mBasicAppController.updateModality(SessionUtils.getTravelatorState(getContext()));
                        // Marker indices 0 and 7 match the route point indices passed to
                        // setRoutePoint below.
                        createAndAddRouteMarker(startPoint, 0);
                        createAndAddRouteMarker(endPoint, 7);
                    }
                }
                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The end point is set before the start point. The route counts as
                        // available if either point resolves.
                        final boolean isEndRoutePresent = mBasicAppController.setRoutePoint(7, endPoint);
                        final boolean isStartRoutePresent = mBasicAppController.setRoutePoint(0, startPoint);
                        if(!isInstruction){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isEndRoutePresent||isStartRoutePresent) {
                                        mClearRouteButton.setVisibility(View.VISIBLE);
                                        lblRouteName.setVisibility(View.VISIBLE);
                                        mBasicAppController.showInstructionDisplays();
                                        mBasicAppController.setInstructionDisplaysVisible();
                                    } else {
                                        // Neither point resolved, so the route UI is hidden and
                                        // the label cleared.
                                        HIAUtility.showAlert(getActivity(),"Route not available for this location",null);
                                        mClearRouteButton.setVisibility(View.GONE);
                                        clearRouteLabel();
                                        mBasicAppController.hideInstructionDisplays();
                                        lblRouteName.setVisibility(View.INVISIBLE);
                                        mBasicAppController.setInstructionDisplaysInVisible();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * pos indexes floorNameArray and the floor list. floorID is the engine layer name.
     */
    public void gotoFloor(final String floorID, final int pos, final boolean hide) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The label and list change only when the floor differs from the focused one.
                    if(!getFocusedFloorName().equalsIgnoreCase(floorID)) {
                        lblFloorName.clearAnimation();
                        lblFloorName.setText(floorNameArray[pos]);
                        lblFloorName.setVisibility(View.VISIBLE);
                        lblFloorName.startAnimation(fadeOutAnimation);

                        // mFocusedFloorId stores the list position, not the floor id.
                        mFocusedFloorId = pos;
                        ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();
                        if(hide) {
                            showHidePanel(true);
                        }
                    }
                }
                catch (Exception exp) {
                    // A failure here, such as pos outside floorNameArray, is only printed. The
                    // camera step below still runs.
                    exp.printStackTrace();
                }
            }
        });

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgICamera camera = mSurfaceView.getApplication().editEngine().editCamera();
                // The current viewpoint is captured before any mode change so the same view is
                // reused on the new floor.
                VgIViewPoint viewPoint = HIAVisioUtil.getViewPoints(camera);

                if (mLayerAndCameraHandler.getViewMode() != VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeFloor){
                    mBasicAppController.goTo(VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeFloor,"<Building>", floorID, false );
                }

                // The stack centre moves only when changing to another layer.
                if (!mLayerAndCameraHandler.getFocusedLayerName().equalsIgnoreCase(floorID)) {
                    mLayerAndCameraHandler.setStackCenterPosition(HIAVisioUtil.getVgPosition(camera));
                }

                mBasicAppController.gotoViewpoint(viewPoint, floorID, true);
                mSurfaceView.getApplication().editEngine().editCamera().setViewpoint(viewPoint);
                camModifications(true);

            }
        });
    }

    /**
     * Runs the callback at once if the map is loaded. Otherwise it is stored, and a later call
     * replaces any earlier pending callback.
     */
    public void onMapLoaded(Runnable callback) {
        if(mIsMapLoaded){
            callback.run();
        }
        else{
            mOnMapLoadedRunnable = callback;
        }
    }

    public void setPlaceColor(final String posID) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgPlaceColorDescriptor defaultCatColor = new VgPlaceColorDescriptor();
                // RGB floats in 0..1, e.g. 0.30980393 = 79/255 and 0.7372549 = 188/255: a green
                // top with a darker bottom.
                defaultCatColor.setMTopColor(new VgColor(0.30980393f, 0.7372549f, 0.30980393f));
                defaultCatColor.setMBottomColor(new VgColor(0.22352941f, 0.5372549f, 0.22352941f));
                final VgIMapModule map = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager()
                        .queryModule("Map"));

                // Clears the colours of the previous start place and previous dummy place before
                // the new one is painted.
                if (getLastSelectedPOS() != null && map != null) {
                    map.resetPlaceColor(getLastSelectedPOS());
                }

                if (getLastDummyPOS() != null && map != null){
                    map.resetPlaceColor(getLastDummyPOS());
                }
                if (posID != null) {
                    // Ids containing "ZID" are neither coloured nor recorded as the last selected
                    // place.
                    if (map != null && !posID.contains("ZID")) {
                        map.setPlaceColor(posID, defaultCatColor);
                        setLastSelectedPOS(posID);
                    }
                }
            }
        });

    }


    public void setDestPlaceColor(String posID) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgPlaceColorDescriptor defaultCatColor = new VgPlaceColorDescriptor();
                // Red top, 0.74509805 = 190/255 and 0.16470589 = 42/255, with a darker bottom. The
                // same values are used for the dummy place.
                defaultCatColor.setMTopColor(new VgColor(0.74509805f, 0.16470589f, 0.16470589f));
                defaultCatColor.setMBottomColor(new VgColor(0.5882353f, 0.14509805f, 0.14509805f));
                final VgIMapModule map = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager()
                        .queryModule("Map"));
                if (posID != null && map != null) {
                    map.setPlaceColor(posID, defaultCatColor);
                    setDestPOS(posID);
                    setDestinationPoi(posID);
                }
            }
        });
    }

    public void setDummyPlaceColor(final String posID) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The dummy place is recorded even when posID is null.
                setDummyPOS(posID);
                VgPlaceColorDescriptor defaultCatColor = new VgPlaceColorDescriptor();
                defaultCatColor.setMTopColor(new VgColor(0.74509805f, 0.16470589f, 0.16470589f));
                defaultCatColor.setMBottomColor(new VgColor(0.5882353f, 0.14509805f, 0.14509805f));
                final VgIMapModule map = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager()
                        .queryModule("Map"));
                map.setPlaceColor(posID, defaultCatColor);
            }
        });
    }

    boolean yesIfShowRouteNoIfRouteToLocation;
    Handler handlerShowRoute;

    @Override
    public void showRouteorSearchHistory(final String visioId, final int type) {
        yesIfShowRouteNoIfRouteToLocation = true;

        // Drops any request still pending so only the latest one runs.
        if(handlerShowRoute != null){
            handlerShowRoute.removeCallbacksAndMessages(null);
            handlerShowRoute = null;
        }

        handlerShowRoute = new Handler();

        // The 0 ms delay defers the work to the next turn of the looper of the calling thread.
        handlerShowRoute.postDelayed(new Runnable() {
            public void run() {
                // With a route on screen, any type other than 1001 asks before replacing it. Type
                // 1001 routes directly.
                if (type != 1001 && mClearRouteButton.getVisibility() == View.VISIBLE) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            showRouteCancelAlertRouteSpecific(visioId, type, null, null, null, null);
                        }
                    });
                } else {
                    showRoutetoLocation(visioId, type);
                }
            }
        },0);
    }

    private void updateListViewFloor(String placeID) {
        HIAFloorAdapter adapter = (HIAFloorAdapter) mFloorListView.getAdapter();

        String floorName = getLayerNameOfPlace(placeID);

        // An empty layer name leaves the focused row unchanged.
        if (!floorName.isEmpty()) {
            // The list runs in reverse floor order. For example, with 5 rows, layer "0" maps to
            // position 4 and layer "4" to position 0. A non-numeric layer name throws
            // NumberFormatException.
            mFocusedFloorId = (adapter.getCount() - (Integer.valueOf(floorName) + 1));
            ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();
        }
    }

    public boolean isCompassEnabled;
    public boolean isGuide;
    protected ArrayList<String> guideSelectedPlace;
    ArrayList<String> shopsNew;
    LinkedHashMap<String, HIAContentResponseModel> guideMap;
    String[] promoArray;
    public void showRouteGuidePage(final String promoORvisioId1, int type, final String guideTitle, final String nType, final String firstGuideFocus) throws Exception {
        setGuideMode(true);
        promoORvisioId = promoORvisioId1;
        isGuide = true;
        if (mBasicAppController != null && mSurfaceView != null) {
            // Records whether the compass was on before guide mode turns it off.
            isCompassEnabled = mBasicAppController.isCompassEnabled();
            if(isCompassEnabled) {
                mBasicAppController.disableCompass();
            }
            if (guideSelectedPlace != null) {
                guideSelectedPlace.clear();
            }
            clearMarker(null);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lblRouteName.setVisibility(View.GONE);
                }
            });

            // On the render thread, clears destination and start colours, route overlay objects
            // and instruction displays left from a previous route.
            mSurfaceView.queueEvent(()-> {
                final VgIMapModule map = getlMapModule();
                if (getDestPOS() != null) {
                    map.resetPlaceColor(getDestPOS());
                }
                setDestPOS(null);
                setDestinationPoi(null);
                if (getLastSelectedPOS() != null) {
                    map.resetPlaceColor(getLastSelectedPOS());
                }
                setLastSelectedPOS(null);
                setDestinationPoi(null);
                mGeometryManager.removeObjects("OVERLAY_ROUTE");
                mGeometryManager.deleteObjects("OVERLAY_ROUTE");
                mBasicAppController.clearRouteDisplay();
                mBasicAppController.clearInstructionDisplays();
            });
        }

        HIAUtility.Log("VgMyMapFragment", "nearestZonesList: " + promoORvisioId);
        // "a,b," becomes "a,b" and splits into {"a","b"}. Without a trailing comma, promoArray is
        // not reassigned and keeps its earlier contents.
        if (promoORvisioId != null && promoORvisioId.endsWith(",")) {
            promoORvisioId = promoORvisioId.substring(0, promoORvisioId.length() - 1);
            promoArray = promoORvisioId.split(",");
        }

        nearestZonesList = new ArrayList<>();
        // Type 1003 is the guide flow. Other types build a route from promoArray.
        if (type == 1003) {

            getMobileContentDBA();
            getMobileMenuDBA();

            shopsNew = new ArrayList<>();
            guideMap = new LinkedHashMap<>();
            HIAUtility.Log("VgMyMapFragment", "b4" + shopsNew.size());
            LinkedHashMap<String, HIAContentResponseModel> visioList = contentDBA.getAllVisioDetailListByGuideNid(promoORvisioId, nType);
            if(visioList != null) {
                VgPlaceDescriptor vgPlaceDescriptor = new VgPlaceDescriptor();
                // Keep only the places that exist on the loaded map
                for(String pos : visioList.keySet()){
                    // Only places that the loaded map can describe get a marker or a quick-view
                    // entry. guideMap keeps the database order.
                    if(getlMapModule().queryPlaceDescriptor(pos, vgPlaceDescriptor)){
                        shopsNew.add(pos);
                        guideMap.put(pos, visioList.get(pos));
                    }
                }
            }

            if (shopsNew != null && shopsNew.size() > 0) {
                if (mSurfaceView != null) {
                    mSurfaceView.queueEvent(() -> {
                        // Markers are added on the render thread, after the list was built on the
                        // calling thread.
                        for(String pos : shopsNew) {
                            addGuideMarker(pos, 8);
                        }
                        HIABeaconInfoModel lastDetectedBeacon = HIABaseActivity.lastDetectedBeacon;
                        // Focus priority: the guide place nearest the last beacon, then the first
                        // place of firstGuideFocus's page, then the first shown place.
                        if (lastDetectedBeacon != null && lastDetectedBeacon.getQr_bs_renlevex_id() != null) {
                            String nearestShop = findnearestPOIWithRenlevexID(lastDetectedBeacon.getQr_bs_renlevex_id(), shopsNew);
                            getActivity().runOnUiThread(()-> {
                                gotoPlaceIdGuide("", nearestShop, promoORvisioId, nType);
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(firstGuideFocus != null) {
                                        ArrayList<String> firstPageList = contentDBA.getAllVisioListByGuideNid(promoORvisioId, nType, null);
                                        if(firstPageList != null && firstPageList.size() > 0)
                                            gotoPlaceIdGuide(firstGuideFocus, firstPageList.get(0), promoORvisioId, nType);
                                    } else if(shopsNew != null && shopsNew.size() > 0){
                                        gotoPlaceIdGuide("", shopsNew.get(0), promoORvisioId, nType);
                                    }
                                }
                            });

                        }
                    });
                }
            }
            // The analytics helper is created once and reused.
            if(fcm == null){
                fcm = new FCMAnalyticsActivity(getContext());
            }
            sendAnalytics(fcm.createAnalyticsVO("VgMyMapFragment", FCMTitleConstants.kMap, "Screen", FCMContentTypeConstants.kMap, FCMTitleConstants.kGuide,
                    FCMEventConstants.kCardTapped, FCMPageFlowConstants.kGuide_Map,""));
            loadQuickView(guideMap);
        }
        else {
            if (promoArray != null) {
                if (promoArray.length > 2) {
                    createRoute(promoArray[0], promoArray[1], false);
                }
            }
        }

    }

}
