package com.zaltedor.android.Fragments.RenleVex;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.zaltedor.android.Adapters.HIAGatesAndBeltsFlightsRvAdapter;
import com.zaltedor.android.Adapters.HIAMapQuickViewAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.VgMyBeaconsLocationProvider;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.R;
import com.renlevex.VisioSample.Blocks.VgMyAvatarDiscDisplay;
import com.renlevex.VisioSample.Blocks.VgMyAvatarDisplay;
import com.renlevex.VisioSample.Blocks.VgMyParametersLoader;
import com.renlevex.VisioSample.Blocks.VgMyRemoteMapManagerImpl;
import com.renlevex.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRemoteMapManager;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyConfigPreferences;
import com.renlevex.VisioSample.VgMyExploreSolver;
import com.renlevex.VisioSample.VgMyGPSLocationProvider;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMyNavigationProviderManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgAxialRotationQuaternionFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIPlaceListenerRefPtr;
import com.renlevex.libVisioMove.VgIRouteConstRefPtr;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgLineDescriptorVector;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPlaceDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.libVisioMove;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Map screen fragment that hosts the map surface and reacts to its surface, route, layer and
 * camera callbacks as well as fragment and map-location events.
 */
public class VgMyMapFragment extends Fragment
        implements VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface, MapLocationInterface {

    public boolean isLocationPressed = false;
    public boolean isGuide = false;
    public boolean isCompassEnabled = true;
    public static HIAApplication app;
    public boolean isGuideMode = false;
    public Button re_center_btn;
    public ImageButton locationBtn;
    public static double mPitch = -85.00000762939453;
    public static boolean isBeaconNeedsToActivate = false;
    public static String routeType = "";
    public static boolean isMaptoBeClear = true;

    protected VgMySurfaceView mSurfaceView = null;
    protected VgMyBasicApplicationController mBasicAppController = null;
    protected VgMyTextureLoader mTextureLoader = null;
    protected VgMyGeometryManager mGeometryManager = null;
    private VgMyParametersLoader mParametersLoader;
    protected ArrayList<String> guideSelectedPlace = null;
    protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler = null;
    protected VgMyRemoteMapManagerImpl mVgMyRemoteMapManager = null;
    protected VgMyAvatarDisplay mAvatarDisplay;
    protected VgMyAvatarDisplay mAvatarDisplayOnRoute;
    protected VgMyAvatarDiscDisplay mAvatarDiscDisplay;
    protected VgMyAvatarDisplay mGPSAvatarDisplay;
    protected VgMyAvatarDiscDisplay mGPSAvatarDiscDisplay;
    protected boolean mIsStartUp = true;
    protected boolean mTogglePointsVisible;
    protected boolean mLoadFromNetwork = true;
    protected boolean isHide = false;
    VgMyGPSLocationProvider mGPSLocationProvider;
    VgMyBeaconsLocationProvider mBeaconLocationProvider;
    protected VgMyRemoteMapManager.VgMyRemoteMapManagerConfig mRemoteMapManagerConfig;
    protected VgMyConfigPreferences mConfigPreferences;
    protected VgMyNavigationProviderManager mNavigationProviderManager;
    static Animation expandRotation;
    static Animation collapseRotaion;
    LinkedHashMap<String, HIAContentResponseModel> guideMap;
    ArrayList<String> shopsNew;
    static int instructionViewYPosition = -1;
    static Boolean isFirstBeaconFound = true;
    HIAMobileContentDBA contentDBA;
    HIAMobileMenuDBA menuDBA;
    MapLocationInterface mapDirectionInterface;
    /**
     * A single static thread shared by every instance of this fragment, so tasks scheduled on it
     * run one at a time in submission order.
     */
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();
    VgIRoutingModule lRoutingModule = null;
    VgIRouteConstRefPtr TEMPRoute = null;
    HIAGatesAndBeltsFlightsRvAdapter flightSearchListAdapter = null;
    ViewPager mPager;
    static boolean isproceed = false;
    //Checked-in flight search async task
    GatesResultSearchTask flightSerchAsync;
    ArrayList<String> markerContextList = new ArrayList<String>();
    ArrayList<String> markerContextListGPS = new ArrayList<String>();
    ArrayList<String> markerGuideContextList = new ArrayList<String>();
    private FCMAnalyticsActivity fcm;
    Handler handlerCancelAlertPhase1;
    Handler handlerCancelAlertPhase2;
    ArrayList<HIAFlightsSearchModel> flightContent;
    ArrayList<HIAFlightsSearchModel> departureToday;
    ArrayList<HIAFlightsSearchModel> arrivalToday;
    ArrayList<HIAFlightsSearchModel> departureYest;
    ArrayList<HIAFlightsSearchModel> arrivalYest;
    ArrayList<HIAFlightsSearchModel> departureTomor;
    ArrayList<HIAFlightsSearchModel> arrivalTomor;
    Handler handler;
    Handler handler1;
    String destinationPoi;
    Handler handlerShowRoute;
    float previousOffset = -1;
    float Zero = 0;
    float touchPosition = 0;
    boolean lFirstLine = false;
    VgSinusoidalVectorOffsetFunctorDescriptorRefPtr mSinusoidalFuncDescr = null;
    VgAxialRotationQuaternionFunctorDescriptorRefPtr mAxialFuncDesc = null;
    int j = 0;
    String instructionDesPOI;
    double distance = 0;
    String name = "";
    VgLineDescriptorVector lLineDescriptors = null;
    TextView lblFloorName;
    ListView mFloorListView;
    private int mFocusedFloorId;
    private String[] floorNameArray;
    String[] promoArray;
    TextView lblRouteName;
    TextView offlineTextview;
    String placeType;
    VgIMapModule markerMapModule;
    int[] regRobotoTextViewIDs = {R.id.lblRouteNameDisplay, R.id.lblFloorName, R.id.offlinetext};
    int[] medRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {};
    private Button mClearRouteButton;
    private Button mClearGuideButton;
    private Button mAvoidStairsRouting;
    /**
     * The four ramp values rise in order (1, 5, 900, 1000); keep them ascending if any is changed.
     */
    private final float cGeometryConstantSizeDistance = 100.0f;
    private final float cVisibilityRampStartVisible = 1.0f;
    private final float cVisibilityRampFullyVisible = 5.0f;
    private final float cVisibilityRampStartInvisible = 900.0f;
    private final float cVisibilityRampFullyInvisible = 1000.0f;
    private VgMyExploreSolver mExploreSolver;
    private boolean mIsMapLoaded;
    private HIAMapQuickViewAdapter mCustomPagerAdapter;
    private VgIPlaceListenerRefPtr mVgMyBuildingPlaceListener;
    Animation fadeOutAnimation;
    String promoORvisioId = null;
    private Runnable mOnMapLoadedRunnable;
    ArrayList<String> nearestZonesList;
    protected LocalBroadcastManager mLocalBroadcastManager;
    VgIEnginePostDrawCallbackRefPtr recenterPostDrawCallbackRefPtr;
    VgIEnginePostDrawCallbackRefPtr vgIEnginePostDrawCallbackRefPtr;
    boolean yesIfShowRouteNoIfRouteToLocation = false;

    // Starts routing from START_POINT to the END_POINT places carried by the broadcast
    public BroadcastReceiver sampleReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each entry of the END_POINT array becomes one destination, in the same order, and
            // START_POINT is passed on unchanged.
            String[] endPoints = intent.getStringArrayExtra("END_POINT");
            ArrayList<String[]> endPointArrays = new ArrayList<String[]>();
            getMobileContentDBA();
            if (endPoints != null) {
                endPointArrays.add(endPoints);
            }
            ArrayList<String> destinations = new ArrayList<String>();
            // Only the first array in the list is read, since the broadcast carries at most one
            // END_POINT array.
            for (int i = 0; i < endPointArrays.get(0).length; i++) {
                destinations.add(endPointArrays.get(0)[i]);
            }
            startRoutingForInstruction(intent.getStringExtra("START_POINT"), destinations, true);
        }
    };


    public VgMyMapFragment() {
    }

    /**
     * These POS values are static, so they are shared by all fragment instances and survive the
     * fragment being recreated.
     */
    private static String lastSelectedPOS = null;
    private static String destPOS = null;

    public static String getDestPOS() {
        return destPOS;
    }

    public static void setDestPOS(String destPOS) {
        VgMyMapFragment.destPOS = destPOS;
    }

    private static String dummyPOS = null;

    public static void setDummyPOS(String dummyPOS) {
        VgMyMapFragment.dummyPOS = dummyPOS;
    }

    public static String getLastDummyPOS() {
        return dummyPOS;
    }

    public static String getLastSelectedPOS() {
        return lastSelectedPOS;
    }

    public static void setLastSelectedPOS(String pLastSelectedPOS) {
        lastSelectedPOS = pLastSelectedPOS;
    }

    /**
     * This is a plain lexicographic String comparison, not a numeric one: "1.10" vs "1.9" compares
     * '1' with '9' at index 2, so "1.10" counts as older. Equal strings return false.
     */
    static boolean isVersion1OlderThanVersion2(String Version1, String Version2) {
        Integer val = Version1.compareTo(Version2);

        if (val.intValue() < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 before min, 1 after max and 0 inside the range; both bounds are inclusive, so
     * check equal to min or max gives 0.
     */
    public static int compareDate(Date check, Date min, Date max) {
        if (check.getTime() < min.getTime())
            return -1;
        else if (check.getTime() > max.getTime())
            return 1;
        else
            return 0;
    }

    /**
     * The application is cached in a static field on first use, so the first call needs the
     * fragment to be attached to an activity.
     */
    public HIAApplication getApp() {
        if (app == null) {
            app = (HIAApplication) getActivity().getApplicationContext();
        }

        return app;
    }

    public VgMyBasicApplicationController getmBasicAppController() {
        return mBasicAppController;
    }

    /**
     * Return a layer associated with the given world position.
     *
     * @param pPosition the world position used to find a layer
     */
    protected String getLayerNameForPosition(VgPosition pPosition) {

        /* Get the map module */
        final VgIMapModule lMapModule = libVisioMove.castToIMapModule(mSurfaceView
                .getApplication().editModuleManager().queryModule("Map"));
        // A null result means there is no Map module, while an empty string means the module
        // exists but no layer contains the position.
        if (lMapModule == null) {
            return null;
        }

        // One-element array used as an out parameter that getLayerForPosition fills with the layer
        // name.
        String[] lRegionName = new String[1];
        if (lMapModule.getLayerForPosition(pPosition, lRegionName)) {
            return lRegionName[0];
        }
        return "";
    }

    /**
     * Returns null when the Map module is missing or the place id is null.
     */
    protected String getLayerNameOfPlace(String pPlaceId) {
        String layerName = null;

        /* Get the map module */
        final VgIMapModule lMapModule = libVisioMove.castToIMapModule(mSurfaceView
                .getApplication().editModuleManager().queryModule("Map"));
        if (lMapModule != null && pPlaceId != null) {
            VgPOIDescriptor placeDescriptor = new VgPOIDescriptor();
            // The query's result is not checked, so the layer name is read from the descriptor
            // whatever the lookup produced.
            lMapModule.queryPOIDescriptor(pPlaceId, placeDescriptor);
            layerName = placeDescriptor.getMLayerName();
        }
        return layerName;
    }



    /**
     * Shows a single place: drops any pending flight search and handler callbacks first, so
     * results for a previously selected place cannot arrive after this one is focused.
     */
    public void gotoPlaceId(final String placeId) {

        if (flightSerchAsync != null) {
            flightSerchAsync.cancel(true);
            flightSerchAsync = null;
        }
        // handler1 is cleared only together with handler, and both are set to null so the next
        // selection starts fresh.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }
        focuzToPlace(placeId, true);
        // Work is queued on the surface view, and view changes are then posted back to the UI
        // thread, because Android views may only be touched there.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMobileContentDBA();
                        HIAContentResponseModel contentModel = contentDBA.getVisioContentDetailsbyVisioID(placeId);
                        if (contentModel != null) {
                            offlineTextview.setVisibility(View.GONE);
                            // The old marker is removed before the new place is colored and
                            // marked, so only one place marker shows at a time.
                            clearPlaceMarker();
                            setPlaceColor(placeId);
                            createAndAddRouteMarker(placeId,0);
                            // Gates and baggage belts show a flight list instead of the place
                            // quick view. The search starts only with a network connection;
                            // otherwise an offline message replaces the pager.
                            if (contentModel.getMcnNtype().equalsIgnoreCase("gates_and_belts")) {
                                // Any running search is cancelled before it is replaced, so two
                                // searches never feed the list at once.
                                if (flightSerchAsync != null) {
                                    flightSerchAsync.cancel(true);
                                    flightSerchAsync = null;
                                }
                                flightSerchAsync = new GatesResultSearchTask(checkIfGateOrBaggageBelt(placeId));
                                if (HIAUtility.isConnectionAvailable(getActivity())) {
                                    mPager.setVisibility(View.VISIBLE);
                                    offlineTextview.setVisibility(View.GONE);
                                    flightSerchAsync.execute();
                                } else {
                                    mPager.setVisibility(View.GONE);
                                    offlineTextview.setVisibility(View.VISIBLE);
                                    offlineTextview.setText(getApp().getAppString(HIALocalization.KNoInternetShort));
                                }
                            } else {
                                mPager.setVisibility(View.VISIBLE);
                                // Outside guide mode the pager is rebuilt with just this place. In
                                // guide mode it already holds the guide places and is only moved
                                // to this one, which is also marked selected in the home
                                // activity's list.
                                if (!isGuideMode()) {
                                    LinkedHashMap<String, HIAContentResponseModel> placeDetails = new LinkedHashMap<String, HIAContentResponseModel>();
                                    placeDetails.put(placeId, contentModel);
                                    loadQuickView(placeDetails);

                                    if (fcm == null)
                                        fcm = new FCMAnalyticsActivity(getContext());
                                    sendAnalytics(fcm.createAnalyticsVO("VgMyMapFragment", FCMTitleConstants.kMap,
                                            "Screen", FCMContentTypeConstants.kMap, FCMTitleConstants.kMapLocation, FCMEventConstants.kMapPoiTapped, "", ""));

                                } else {
                                    HIAMapQuickViewAdapter adapter = (HIAMapQuickViewAdapter) mPager.getAdapter();
                                    int oPosition = adapter.getPositionByVisio(placeId);
                                    mPager.setCurrentItem(oPosition);
                                    HIAContentResponseModel responseModel = adapter.getItemByPlaceID(placeId);
                                    if (responseModel != null) {
                                        HIAContentResponse placeresponse = HIAUtility.getContentDetailsFromModel(responseModel);
                                        if (placeresponse != null) {
                                            ((HIAHomeActivity) getActivity()).setLocationListSelected(placeresponse.getMcnTid());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }

        });

    }

    private void loadQuickView(LinkedHashMap<String, HIAContentResponseModel> placeDetails) {
        mCustomPagerAdapter = new HIAMapQuickViewAdapter(getContext(), placeDetails, mapDirectionInterface);
        mPager.setAdapter(mCustomPagerAdapter);
        mPager.setVisibility(View.VISIBLE);
    }

    private void sendAnalytics(AnalyticsVO analyticsVO) {
        if (fcm == null)
            fcm = new FCMAnalyticsActivity(getContext());
        fcm.logEvents(analyticsVO);

    }

    /**
     * Focuses a place from the guide: hides the clear buttons on the UI thread, moves the camera,
     * and selects the place's floor in the floor list.
     */
    public void gotoPlaceIdGuide(final String placeId, String pMapName, String pPlaceType, String from) {
        getActivity().runOnUiThread(() -> {
            mClearRouteButton.setVisibility(View.GONE);
            mClearGuideButton.setVisibility(View.GONE);
        });

        showHidePanel(true);
        String layerName = getLayerNameOfPlace(placeId);
        VgPlaceDescriptor descriptor = new VgPlaceDescriptor();
        getlMapModule().queryPlaceDescriptor(placeId, descriptor);
        // The second focuzToPlace argument is false when both from and pPlaceType are null or when
        // from is non-empty. It is true when from is an empty string, or when from is null and a
        // place type is given.
        if ((from == null && pPlaceType == null) || (from != null && from.length() > 0)) {
            focuzToPlace(placeId, false);
        } else {
            focuzToPlace(placeId, true);
        }

        if (!layerName.isEmpty()) {
            // Layer names are read as integer floor numbers, and the floor list runs in reverse
            // order: with 5 floors and layer "1", the focused index is 5 - (1 + 1) = 3.
            mFocusedFloorId = mFloorListView.getAdapter().getCount() - (Integer.valueOf(layerName) + 1);
            ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();
        }

        // Guide state is reset once a place has been focused from it.
        if (isGuide) {
            isGuide = false;
        }

        if (isCompassEnabled) {
            mBasicAppController.enableCompass();
        }
    }

    /**
     * The quick view is replaced only when the content database has details for this id; otherwise
     * nothing on screen changes.
     */
    public void gotoPlaceIdContentSearch(final String pPlaceId) {
        getMobileContentDBA();
        final HIAContentResponseModel model = contentDBA.getVisioContentDetailsbyVisioID(pPlaceId);
        if (model != null) {
            mSurfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (model != null) {
                                final LinkedHashMap<String, HIAContentResponseModel> placeDetails = new LinkedHashMap<String, HIAContentResponseModel>();
                                placeDetails.put(pPlaceId, model);
                                loadQuickView(placeDetails);
                            }
                        }
                    });
                }

            });
        }


    }

    public void setDestinationPoi(String destinationPoi) {
        this.destinationPoi = destinationPoi;
    }
}
