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
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.HIAUtils.VisioUtil.HIAVisioUtil;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPlaceColorDescriptor;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorVector;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import java.util.Collections;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ToggleButton;
import com.renlevex.VisioSample.Blocks.VgMyBubbleView;
import com.renlevex.VisioSample.Blocks.VgMyInstructionView;
import com.renlevex.VisioSample.Blocks.VgMyNavigationHelper;
import com.renlevex.VisioSample.Blocks.VgMyPlaceConfigurationSetter;
import com.renlevex.VisioSample.Blocks.VgMyRoutingHelper;
import com.renlevex.VisioSample.Utils.InstallActivity;
import com.renlevex.VisioSample.VgMyLocationManager;
import com.renlevex.libVisioMove.VgErrorCode;
import com.renlevex.libVisioMove.VgIDatabase;
import com.renlevex.libVisioMove.VgIEngineContext;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgLayerVector;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSpatialList;
import java.io.File;
import java.util.concurrent.FutureTask;
import com.zaltedor.android.Model.HIAInstructionModel;
import com.renlevex.VisioSample.Utils.HiaVisioSession;
import com.renlevex.libVisioMove.VgIModule;
import com.renlevex.libVisioMove.VgIModuleManager;
import com.renlevex.libVisioMove.VgINavigationCallbackRefPtr;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgINavigationRequestParameters;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgModalityParameterType;
import com.renlevex.libVisioMove.VgNavigationModalityParametersMap;
import com.renlevex.libVisioMove.VgNearPlaceVector;
import com.renlevex.libVisioMove.VgPositionToolbox;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import javax.microedition.khronos.opengles.GL10;
import com.zaltedor.android.Parser.HIAFlightsParser;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIAnimationCallbackRefPtr;
import com.renlevex.libVisioMove.VgIRouteCallback;
import com.renlevex.libVisioMove.VgIRouteCallbackRefPtr;
import com.renlevex.libVisioMove.VgIRouteConverter;
import com.renlevex.libVisioMove.VgIRouteConverterType;
import com.renlevex.libVisioMove.VgIRouteGeometryDescriptorVector;
import com.renlevex.libVisioMove.VgLoopModes;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgRouteRequestStatus;
import com.renlevex.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptor;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import com.renlevex.libVisioMove.VgIRouteRequestParameters;
import com.renlevex.libVisioMove.VgIRoutingNodeOption;
import com.renlevex.libVisioMove.VgIRoutingNodeParameters;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtr;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtrVector;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.Location;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.libVisioMove.VgStringVector;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import com.zaltedor.android.Controllers.HIAShowDirectionActivity;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.WebServices.HIARequest;
import com.renlevex.libVisioMove.VgINavigationModule;
import com.renlevex.libVisioMove.VgNearPlacesParameters;
import com.renlevex.libVisioMove.VgSurfaceView;
import java.util.HashMap;
import com.renlevex.VisioSample.Blocks.VgMyMapManagerListParser;
import com.renlevex.VisioSample.Blocks.VgMyRouteStyler;
import com.renlevex.VisioSample.Interfaces.VgMyInstructionDisplay;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgINavigationCallback;
import com.renlevex.libVisioMove.VgIPlaceListener;
import com.renlevex.libVisioMove.VgIRouteGeometryDescriptor;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgLineDescriptor;
import com.renlevex.libVisioMove.VgLineDescriptorRefPtr;
import com.renlevex.libVisioMove.VgNavigationRequestStatus;

/**
 * Besides being a fragment, this class receives surface size changes, is registered with the
 * controller as a route display (createRouteObjects and clear run when a route is drawn or
 * removed), and implements the interfaces the home activity and the pager adapters call back
 * through; onViewCreated hands this instance to the adapters as mapDirectionInterface.
 */
public class VgMyMapFragment extends Fragment
        implements VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface, MapLocationInterface {

    /**
     * True while the user has turned location on with the location button. It gates
     * updateRecenterBtn, the "current location" text in the route label, and the SOURCE_PLACE
     * extra sent to the directions screen.
     */
    public boolean isLocationPressed = false;
    /**
     * Set by showRouteGuidePage and cleared by the next gotoPlaceIdGuide.
     */
    public boolean isGuide = false;
    /**
     * Compass state saved by showRouteGuidePage just before it disables the compass, so
     * gotoPlaceIdGuide turns the compass back on only if it was on before the guide opened.
     */
    public boolean isCompassEnabled = true;
    /**
     * Static cache filled by getApp on first use and shared by every instance of the fragment.
     */
    public static HIAApplication app;
    /**
     * Read through isGuideMode(). When true, gotoPlaceId moves the existing guide pager to the
     * tapped place instead of replacing it, and map taps on places outside the guide list hide the
     * pager.
     */
    public boolean isGuideMode = false;
    public Button re_center_btn;
    public ImageButton locationBtn;
    /**
     * Static pitch, overwritten whenever focuzToPlace or camModifications sets the camera.
     * updateRecenterBtn builds its reference viewpoint with it, so the comparison uses the same
     * tilt as the last camera move made by the code.
     */
    public static double mPitch = -85.00000762939453;
    public static boolean isBeaconNeedsToActivate = false;
    /**
     * Read by showRoutetoLocation to decide whether the destination is a facility and sent as
     * PLACE_TYPE by ShowInstructionListeners; both accept null.
     */
    public static String routeType = "";
    /**
     * Static flag set to false when the route label opens the directions screen and back to true
     * when VgMyNavigationCallback broadcasts an instruction result.
     */
    public static boolean isMaptoBeClear = true;

    protected VgMySurfaceView mSurfaceView = null;
    protected VgMyBasicApplicationController mBasicAppController = null;
    protected VgMyTextureLoader mTextureLoader = null;
    protected VgMyGeometryManager mGeometryManager = null;
    private VgMyParametersLoader mParametersLoader;
    /**
     * Holds at most one id: the guide place whose guide marker clearMarker removed most recently,
     * so that marker can be put back when another guide place is picked.
     */
    protected ArrayList<String> guideSelectedPlace = null;
    /**
     * Created in setupAppBlocks once a map with layers is loaded; null until then, which is why
     * several methods check it first.
     */
    protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler = null;
    /**
     * Created once, on the first call to loadFromNetwork, and released in onDestroy.
     */
    protected VgMyRemoteMapManagerImpl mVgMyRemoteMapManager = null;
    protected VgMyAvatarDisplay mAvatarDisplay;
    protected VgMyAvatarDisplay mAvatarDisplayOnRoute;
    protected VgMyAvatarDiscDisplay mAvatarDiscDisplay;
    protected VgMyAvatarDisplay mGPSAvatarDisplay;
    protected VgMyAvatarDiscDisplay mGPSAvatarDiscDisplay;
    /**
     * Cleared after the first successful load in loadMap.
     */
    protected boolean mIsStartUp = true;
    protected boolean mTogglePointsVisible;
    /**
     * Records whether this launch took the network path. notifyMapIsLoaded jumps to the remembered
     * floor only when it is false.
     */
    protected boolean mLoadFromNetwork = true;
    protected boolean isHide = false;
    /**
     * The beacon and GPS providers are created in setupAppBlocks and unregistered from the
     * location manager in onDestroy.
     */
    VgMyGPSLocationProvider mGPSLocationProvider;
    VgMyBeaconsLocationProvider mBeaconLocationProvider;
    protected VgMyRemoteMapManager.VgMyRemoteMapManagerConfig mRemoteMapManagerConfig;
    protected VgMyConfigPreferences mConfigPreferences;
    protected VgMyNavigationProviderManager mNavigationProviderManager;
    static Animation expandRotation;
    static Animation collapseRotaion;
    LinkedHashMap<String, HIAContentResponseModel> guideMap;
    ArrayList<String> shopsNew;
    /**
     * Static Y position of the instruction view, captured once by changeYofInstructionSet; -1
     * means not captured yet.
     */
    static int instructionViewYPosition = -1;
    static Boolean isFirstBeaconFound = true;
    HIAMobileContentDBA contentDBA;
    HIAMobileMenuDBA menuDBA;
    /**
     * Points at this fragment once onViewCreated runs; passed to the quick-view and flight
     * adapters.
     */
    MapLocationInterface mapDirectionInterface;
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();
    VgIRoutingModule lRoutingModule = null;
    /**
     * Last route handed to createRouteObjects. CustomVgInstructionRouteCallback converts it into
     * 2D geometry for each instruction, so it must be set before instructions are shown.
     */
    VgIRouteConstRefPtr TEMPRoute = null;
    HIAGatesAndBeltsFlightsRvAdapter flightSearchListAdapter = null;
    ViewPager mPager;
    /**
     * Static guard for showRouteCancelAlertRouteSpecific. It is true while a clear-route dialog is
     * waiting for an answer, so a second request does not open a second dialog.
     */
    static boolean isproceed = false;
    //Checked-in flight search async task
    GatesResultSearchTask flightSerchAsync;
    /**
     * Geometry object names of the route and location markers, such as "0", "7" or
     * "OVERLAY_ROUTE_GPS". clearMarker(null) removes every name listed and then empties the list.
     */
    ArrayList<String> markerContextList = new ArrayList<String>();
    ArrayList<String> markerContextListGPS = new ArrayList<String>();
    /**
     * Place ids of the guide markers that are shown; clearMarker("GUIDE") removes all of them
     * together.
     */
    ArrayList<String> markerGuideContextList = new ArrayList<String>();
    private FCMAnalyticsActivity fcm;
    /**
     * The two handlers of the clear-route confirmation: phase 1 clears the route at once and phase
     * 2 starts the new route 400 ms later. Both are cancelled in onDestroy.
     */
    Handler handlerCancelAlertPhase1;
    Handler handlerCancelAlertPhase2;
    /**
     * Flight list currently shown in the pager by GatesResultSearchTask.
     */
    ArrayList<HIAFlightsSearchModel> flightContent;
    /**
     * The buckets below are filled by splitFlightResponse: the Yest lists hold flights scheduled
     * before now, the Today lists hold flights from now up to the same time tomorrow, and the
     * Tomor lists hold flights after that.
     */
    ArrayList<HIAFlightsSearchModel> departureToday;
    ArrayList<HIAFlightsSearchModel> arrivalToday;
    ArrayList<HIAFlightsSearchModel> departureYest;
    ArrayList<HIAFlightsSearchModel> arrivalYest;
    ArrayList<HIAFlightsSearchModel> departureTomor;
    ArrayList<HIAFlightsSearchModel> arrivalTomor;
    /**
     * Pending work from earlier selections; gotoPlaceId and onDestroy cancel both handlers.
     */
    Handler handler;
    Handler handler1;
    String destinationPoi;
    /**
     * Handler used by showRouteorSearchHistory; it is replaced on each call so that only the
     * latest request runs.
     */
    Handler handlerShowRoute;
    float previousOffset = -1;
    float Zero = 0;
    float touchPosition = 0;
    boolean lFirstLine = false;
    /**
     * Cached by getSinusoidalFuncDesc and shared by every marker animation.
     */
    VgSinusoidalVectorOffsetFunctorDescriptorRefPtr mSinusoidalFuncDescr = null;
    VgAxialRotationQuaternionFunctorDescriptorRefPtr mAxialFuncDesc = null;
    int j = 0;
    String instructionDesPOI;
    double distance = 0;
    String name = "";
    /**
     * Line descriptors of the last route geometry, read by CustomVgInstructionRouteCallback.
     */
    VgLineDescriptorVector lLineDescriptors = null;
    TextView lblFloorName;
    ListView mFloorListView;
    /**
     * Row index in the floor list, with 0 at the top. Rows list the top floor first, so layer L is
     * at row count - (L + 1): with 5 rows, layer "0" is row 4 and layer "4" is row 0.
     * HIAFloorAdapter highlights this row.
     */
    private int mFocusedFloorId;
    /**
     * Filled with five names by the HIAFloorAdapter constructor; gotoFloor reads it by row index.
     */
    private String[] floorNameArray;
    /**
     * Comma-split ids from showRouteGuidePage; entries 0 and 1 are the route's start and end.
     */
    String[] promoArray;
    TextView lblRouteName;
    TextView offlineTextview;
    /**
     * Last word of the selected gate or belt type, set by checkIfGateOrBaggageBelt and sent as the
     * search value by GatesResultSearchTask.
     */
    String placeType;
    /**
     * Map module cached by getlMapModule after its first lookup.
     */
    VgIMapModule markerMapModule;
    /**
     * Text views given the regular font in onViewCreated.
     */
    int[] regRobotoTextViewIDs = {R.id.lblRouteNameDisplay, R.id.lblFloorName, R.id.offlinetext};
    int[] medRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {};
    private Button mClearRouteButton;
    private Button mClearGuideButton;
    private Button mAvoidStairsRouting;
    private final float cGeometryConstantSizeDistance = 100.0f;
    private final float cVisibilityRampStartVisible = 1.0f;
    private final float cVisibilityRampFullyVisible = 5.0f;
    private final float cVisibilityRampStartInvisible = 900.0f;
    private final float cVisibilityRampFullyInvisible = 1000.0f;
    private VgMyExploreSolver mExploreSolver;
    /**
     * Set by notifyMapIsLoaded; read by onMapLoaded to decide whether to run a callback now or
     * keep it for later.
     */
    private boolean mIsMapLoaded;
    private HIAMapQuickViewAdapter mCustomPagerAdapter;
    private VgIPlaceListenerRefPtr mVgMyBuildingPlaceListener;
    Animation fadeOutAnimation;
    /**
     * Guide id or comma-separated list of place ids given to showRouteGuidePage, with any trailing
     * comma removed.
     */
    String promoORvisioId = null;
    /**
     * Single slot: a later onMapLoaded call made before the map loads replaces the earlier
     * callback.
     */
    private Runnable mOnMapLoadedRunnable;
    ArrayList<String> nearestZonesList;
    protected LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Post-draw callback that updates the re-center button every frame; focusLocation and
     * focusCurrentLocation install it once.
     */
    VgIEnginePostDrawCallbackRefPtr recenterPostDrawCallbackRefPtr;
    /**
     * Post-draw callback from loadMap that polls until the map is loaded.
     */
    VgIEnginePostDrawCallbackRefPtr vgIEnginePostDrawCallbackRefPtr;
    /**
     * Set to true by showRouteorSearchHistory and to false by routeToLocation.
     */
    boolean yesIfShowRouteNoIfRouteToLocation = false;

    // Starts routing from START_POINT to the END_POINT places carried by the broadcast
    public BroadcastReceiver sampleReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // END_POINT holds one or more destination place ids; START_POINT holds the origin.
            String[] endPoints = intent.getStringArrayExtra("END_POINT");
            ArrayList<String[]> endPointArrays = new ArrayList<String[]>();
            // Makes sure contentDBA exists, because createRoute reads place names from it.
            getMobileContentDBA();
            if (endPoints != null) {
                endPointArrays.add(endPoints);
            }
            ArrayList<String> destinations = new ArrayList<String>();
            // Copies the END_POINT ids into a list so that startRoutingForInstruction can choose
            // among them.
            for (int i = 0; i < endPointArrays.get(0).length; i++) {
                destinations.add(endPointArrays.get(0)[i]);
            }
            // true selects instruction mode: createRoute then skips the camera focus, label,
            // colors and markers, and the computed route is turned into instructions by
            // VgMyRouteCallback instead of being shown.
            startRoutingForInstruction(intent.getStringExtra("START_POINT"), destinations, true);
        }
    };


    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public VgMyMapFragment() {
    }

    /**
     * Place currently colored by setPlaceColor; its color is reset before the next place is
     * colored.
     */
    private static String lastSelectedPOS = null;
    /**
     * Destination colored by setDestPlaceColor; resetDestPlaceColor and the guide and beacon flows
     * undo its color and clear it.
     */
    private static String destPOS = null;

    public static String getDestPOS() {
        return destPOS;
    }

    public static void setDestPOS(String destPOS) {
        VgMyMapFragment.destPOS = destPOS;
    }

    /**
     * Destination recorded by setDummyPlaceColor. setPlaceColor resets this place's color, so the
     * previous route's destination loses its highlight when a new place is selected.
     */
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
     * Uses String.compareTo, so versions are compared character by character rather than as
     * numbers: "1.10" counts as older than "1.9" because '1' comes before '9'. Equal strings
     * return false.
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
     * Bounds are inclusive. With min at 10:00 and max at 10:00 the next day, a time of 09:59 gives
     * -1, 10:00 the next day gives 0, and one second later gives 1.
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
     * The first call needs an attached activity; after that the static value is reused, even by
     * later instances.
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
        if (lMapModule == null) {
            return null;
        }

        // The engine writes the layer name into the one-element array, and the boolean tells
        // whether any layer contains the position.
        String[] lRegionName = new String[1];
        if (lMapModule.getLayerForPosition(pPosition, lRegionName)) {
            return lRegionName[0];
        }
        // "" means no layer contains the position, while null above means there is no map module;
        // callers check for empty before using the name.
        return "";
    }

    /**
     * Returns null when there is no map module or no id; otherwise returns the descriptor's layer
     * name. Callers run Integer.valueOf on it after an empty check, so layer names are expected to
     * be floor numbers.
     */
    protected String getLayerNameOfPlace(String pPlaceId) {
        String layerName = null;

        /* Get the map module */
        final VgIMapModule lMapModule = libVisioMove.castToIMapModule(mSurfaceView
                .getApplication().editModuleManager().queryModule("Map"));
        if (lMapModule != null && pPlaceId != null) {
            VgPOIDescriptor placeDescriptor = new VgPOIDescriptor();
            lMapModule.queryPOIDescriptor(pPlaceId, placeDescriptor);
            layerName = placeDescriptor.getMLayerName();
        }
        return layerName;
    }



    /**
     * Selects a place: the camera is framed on it, then on the UI thread the place is colored, an
     * origin marker is dropped and the pager is filled, with a flight list for gates and belts, a
     * single quick-view card for other places, or by scrolling to the place's card while a guide
     * is shown.
     */
    public void gotoPlaceId(final String placeId) {

        // Cancels a running flight search so that its result cannot land in the pager of the newly
        // selected place.
        if (flightSerchAsync != null) {
            flightSerchAsync.cancel(true);
            flightSerchAsync = null;
        }
        // Drops runnables still pending from earlier selections.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }
        // selected = true keeps the camera at the altitude that frames the place, without the
        // extra 50 used for guide browsing.
        focuzToPlace(placeId, true);
        // Queued behind the camera request from focuzToPlace and then sent back to the UI thread,
        // so the pager and markers change only after the camera move is already queued.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMobileContentDBA();
                        // If the place has no content row, nothing else happens, although the
                        // camera has already moved.
                        HIAContentResponseModel contentModel = contentDBA.getVisioContentDetailsbyVisioID(placeId);
                        if (contentModel != null) {
                            offlineTextview.setVisibility(View.GONE);
                            // Removes the old route markers (the list itself is kept) before the
                            // new origin marker "0" is added below.
                            clearPlaceMarker();
                            setPlaceColor(placeId);
                            createAndAddRouteMarker(placeId,0);
                            if (contentModel.getMcnNtype().equalsIgnoreCase("gates_and_belts")) {
                                if (flightSerchAsync != null) {
                                    flightSerchAsync.cancel(true);
                                    flightSerchAsync = null;
                                }
                                // checkIfGateOrBaggageBelt also stores placeType, which
                                // doInBackground sends, so the task must be built before it is
                                // executed.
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
                                // Outside guide mode the pager gets a new one-card adapter for
                                // this place, replacing whatever it held before.
                                if (!isGuideMode()) {
                                    LinkedHashMap<String, HIAContentResponseModel> placeDetails = new LinkedHashMap<String, HIAContentResponseModel>();
                                    placeDetails.put(placeId, contentModel);
                                    loadQuickView(placeDetails);

                                    if (fcm == null)
                                        fcm = new FCMAnalyticsActivity(getContext());
                                    sendAnalytics(fcm.createAnalyticsVO("VgMyMapFragment", FCMTitleConstants.kMap,
                                            "Screen", FCMContentTypeConstants.kMap, FCMTitleConstants.kMapLocation, FCMEventConstants.kMapPoiTapped, "", ""));

                                } else {
                                    // In guide mode the guide adapter stays in place and the pager
                                    // just scrolls to this place's card.
                                    HIAMapQuickViewAdapter adapter = (HIAMapQuickViewAdapter) mPager.getAdapter();
                                    int oPosition = adapter.getPositionByVisio(placeId);
                                    mPager.setCurrentItem(oPosition);
                                    HIAContentResponseModel responseModel = adapter.getItemByPlaceID(placeId);
                                    if (responseModel != null) {
                                        HIAContentResponse placeresponse = HIAUtility.getContentDetailsFromModel(responseModel);
                                        // Tells the home activity which content item is selected
                                        // so its location list matches the map.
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

    /**
     * Each call creates a new adapter, so any earlier cards or flight list in the pager are
     * replaced.
     */
    private void loadQuickView(LinkedHashMap<String, HIAContentResponseModel> placeDetails) {
        mCustomPagerAdapter = new HIAMapQuickViewAdapter(getContext(), placeDetails, mapDirectionInterface);
        mPager.setAdapter(mCustomPagerAdapter);
        mPager.setVisibility(View.VISIBLE);
    }

    /**
     * fcm is created lazily here and in several callers; any of them may be the first to create
     * it.
     */
    private void sendAnalytics(AnalyticsVO analyticsVO) {
        if (fcm == null)
            fcm = new FCMAnalyticsActivity(getContext());
        fcm.logEvents(analyticsVO);

    }

    /**
     * Focuses one place of a guide: the clear buttons are hidden, the place is framed, the floor
     * list is synced, and the compass is turned back on if showRouteGuidePage had turned it off.
     */
    public void gotoPlaceIdGuide(String pMapName, final String placeId, String pPlaceType, String from) {
        getActivity().runOnUiThread(() -> {
            mClearRouteButton.setVisibility(View.GONE);
            mClearGuideButton.setVisibility(View.GONE);
        });

        showHidePanel(true);
        String layerName = getLayerNameOfPlace(placeId);
        VgPlaceDescriptor descriptor = new VgPlaceDescriptor();
        getlMapModule().queryPlaceDescriptor(placeId, descriptor);
        // Chooses the camera height. If from and pPlaceType are both null, or from is non-empty,
        // the view is raised 50 above the framing altitude; otherwise it stays at that altitude.
        // showBeaconShopsList passes (null, null) and so gets the raised view.
        if ((from == null && pPlaceType == null) || (from != null && from.length() > 0)) {
            focuzToPlace(placeId, false);
        } else {
            focuzToPlace(placeId, true);
        }

        // Maps the place's layer to its floor-list row; with 5 rows, layer "1" gives row 5 - 2 =
        // 3.
        if (!layerName.isEmpty()) {
            mFocusedFloorId = mFloorListView.getAdapter().getCount() - (Integer.valueOf(layerName) + 1);
            // The adapter's getView reads mFocusedFloorId, so notifying it on the UI thread moves
            // the highlight to the new row.
            getActivity().runOnUiThread(((HIAFloorAdapter) mFloorListView.getAdapter())::notifyDataSetChanged);
        }

        if (isGuide) {
            isGuide = false;
        }

        // Turns the compass back on, restoring the state saved by showRouteGuidePage.
        if (isCompassEnabled) {
            mBasicAppController.enableCompass();
        }
    }

    /**
     * Shows only the place's quick-view card: unlike gotoPlaceId, it does not move the camera, add
     * markers or change colors.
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

    /**
     * Sets up a route from startPoint to endPoint. In display mode (isInstruction false) it frames
     * the start, fills the route label, colors both places, adds origin and destination markers,
     * and then shows or hides the route controls depending on whether the engine accepted the
     * points. In instruction mode only the route points are set.
     */
    public void createRoute(final String startPoint, final String endPoint, final boolean isInstruction) {
        if(!isInstruction) {
            // Instruction mode leaves the camera alone because the route is only computed for its
            // instructions.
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
                            // The tag stores four fields, start id, start name, end id and end
                            // name, joined by "->" (or "<-" for Arabic). ShowInstructionListeners
                            // splits it back by position, so names are stripped of line breaks and
                            // must not contain the separator.
                            lblRouteName.setTag(startPoint+"<-"+contentDBA.getVisioPlaceName(startPoint).replace("\n", " ") + "<-" + endPoint + "<-" + contentDBA.getVisioPlaceName(endPoint).replace("\n", " "));
                        } else {
                            lblRouteName.setTag(startPoint+"->"+contentDBA.getVisioPlaceName(startPoint).replace("\n", " ") + "->" + endPoint + "->" + contentDBA.getVisioPlaceName(endPoint).replace("\n", " "));
                        }
                        getResources().getString(R.string.arrow_end);
                        // The separator shown to the user comes from resources; Arabic uses "-"
                        // instead.
                        String arrowSepRight = getResources().getString(R.string.arrow_sep_right);
                        if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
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
                        // Order matters: setPlaceColor (queued second) resets the previous dummy's
                        // color, which can be this same end place, so setDummyPlaceColor runs last
                        // to record the end as the new dummy and color it again.
                        setDestPlaceColor(endPoint);
                        setPlaceColor(startPoint);
                        setDummyPlaceColor(endPoint);
                        // Applies the current travelator setting before the route is computed.
                        mBasicAppController.updateModality(SessionUtils.getTravelatorState(getContext()));
                        // Route point 0 draws the origin marker and 7 the destination marker;
                        // their object names are "0" and "7".
                        createAndAddRouteMarker(startPoint, 0);
                        createAndAddRouteMarker(endPoint, 7);
                    }
                }
                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Route points are set on the engine queue, 7 for the destination and 0
                        // for the origin; each call reports whether the engine accepted that
                        // point.
                        final boolean isEndRoutePresent = mBasicAppController.setRoutePoint(7, endPoint);
                        final boolean isStartRoutePresent = mBasicAppController.setRoutePoint(0, startPoint);
                        // Only display mode gives feedback; in instruction mode the result arrives
                        // through VgMyRouteCallback.
                        if(!isInstruction){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // One accepted point is enough to show the route controls;
                                    // only when both are rejected does the alert appear and the
                                    // route UI get hidden.
                                    if (isEndRoutePresent||isStartRoutePresent) {
                                        mClearRouteButton.setVisibility(View.VISIBLE);
                                        lblRouteName.setVisibility(View.VISIBLE);
                                        mBasicAppController.showInstructionDisplays();
                                        mBasicAppController.setInstructionDisplaysVisible();
                                    } else {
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
     * floorID is the layer name and pos its floor-list row, related by pos = count - (layer + 1);
     * for example gotoFloor("2", 2, …) with 5 rows. hide = true also calls showHidePanel.
     */
    public void gotoFloor(final String floorID, final int pos, final boolean hide) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the requested floor is already focused, the label and list are left as
                    // they are; exceptions here, such as a row outside the five names, are caught
                    // and printed.
                    if(!getFocusedFloorName().equalsIgnoreCase(floorID)) {
                        lblFloorName.clearAnimation();
                        lblFloorName.setText(floorNameArray[pos]);
                        lblFloorName.setVisibility(View.VISIBLE);
                        lblFloorName.startAnimation(fadeOutAnimation);

                        mFocusedFloorId = pos;
                        ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();
                        if(hide) {
                            showHidePanel(true);
                        }
                    }
                }
                catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The current viewpoint is read before the floor switch so the same view can be
                // reapplied on the new floor.
                VgICamera camera = mSurfaceView.getApplication().editEngine().editCamera();
                VgIViewPoint viewPoint = HIAVisioUtil.getViewPoints(camera);

                // Floor changes need floor view mode, so any other mode is switched to floor mode
                // first.
                if (mLayerAndCameraHandler.getViewMode() != VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeFloor){
                    mBasicAppController.goTo(VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeFloor, floorID, "<Building>", false );
                }

                // The stack center moves to the camera position only when the floor actually
                // changes.
                if (!mLayerAndCameraHandler.getFocusedLayerName().equalsIgnoreCase(floorID)) {
                    mLayerAndCameraHandler.setStackCenterPosition(HIAVisioUtil.getVgPosition(camera));
                }

                mBasicAppController.gotoViewpoint(viewPoint, floorID, true);
                mSurfaceView.getApplication().editEngine().editCamera().setViewpoint(viewPoint);
                // Applies the preset camera for the new floor on top of the reused viewpoint.
                camModifications(true);

            }
        });
    }

    /**
     * Runs the callback now if the map is loaded; otherwise keeps it until notifyMapIsLoaded, and
     * a second call before loading replaces the first.
     */
    public void onMapLoaded(Runnable callback) {
        if(mIsMapLoaded){
            callback.run();
        }
        else{
            mOnMapLoadedRunnable = callback;
        }
    }

    /**
     * Colors posID as the selected place and records it as lastSelectedPOS, after resetting the
     * previous selection and the previous dummy destination. Ids containing "ZID" are neither
     * colored nor recorded, but the earlier colors are still reset.
     */
    public void setPlaceColor(final String posID) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgPlaceColorDescriptor defaultCatColor = new VgPlaceColorDescriptor();
                defaultCatColor.setMTopColor(new VgColor(0.30980393f, 0.7372549f, 0.30980393f));
                defaultCatColor.setMBottomColor(new VgColor(0.22352941f, 0.5372549f, 0.22352941f));
                final VgIMapModule map = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager()
                        .queryModule("Map"));

                // The resets happen even when posID is null, so setPlaceColor(null) clears the
                // selection highlight.
                if (getLastSelectedPOS() != null && map != null) {
                    map.resetPlaceColor(getLastSelectedPOS());
                }

                if (getLastDummyPOS() != null && map != null){
                    map.resetPlaceColor(getLastDummyPOS());
                }
                if (posID != null) {
                    if (map != null && !posID.contains("ZID")) {
                        map.setPlaceColor(posID, defaultCatColor);
                        setLastSelectedPOS(posID);
                    }
                }
            }
        });

    }

    /**
     * Colors the destination and records it in destPOS and destinationPoi; the previous
     * destination is not reset here, which is left to resetDestPlaceColor.
     */
    public void setDestPlaceColor(String posID) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgPlaceColorDescriptor defaultCatColor = new VgPlaceColorDescriptor();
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

    /**
     * Records posID as the dummy destination before coloring it, so the next setPlaceColor resets
     * this place's color. The map module is not checked for null here.
     */
    public void setDummyPlaceColor(final String posID) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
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

    /**
     * Opens a route or search-history entry. When a route is already on screen and type is not
     * 1001, the user is asked to clear it first; otherwise the entry is shown at once through the
     * two-argument showRoutetoLocation.
     */
    @Override
    public void showRouteorSearchHistory(final String visioId, final int type) {
        yesIfShowRouteNoIfRouteToLocation = true;

        // Cancels a pending earlier request so that only the latest one runs.
        if(handlerShowRoute != null){
            handlerShowRoute.removeCallbacksAndMessages(null);
            handlerShowRoute = null;
        }

        handlerShowRoute = new Handler();

        // With a delay of 0 the work runs on the next pass of the handler's looper rather than
        // inside this call.
        handlerShowRoute.postDelayed(new Runnable() {
            public void run() {
                if (type != 1001 && mClearRouteButton.getVisibility() == View.VISIBLE) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // visioId and type go into the dialog's nType and isInstruction slots
                            // and are passed on unchanged to the six-argument showRoutetoLocation.
                            showRouteCancelAlertRouteSpecific(visioId, type, null, null, null, null);
                        }
                    });
                } else {
                    showRoutetoLocation(visioId, type);
                }
            }
        },0);
    }

    /**
     * Moves the floor-list highlight to the floor of placeID; with 5 rows, a place on layer "3"
     * highlights row 1.
     */
    private void updateListViewFloor(String placeID) {
        HIAFloorAdapter adapter = (HIAFloorAdapter) mFloorListView.getAdapter();

        String floorName = getLayerNameOfPlace(placeID);

        if (!floorName.isEmpty()) {
            mFocusedFloorId = (adapter.getCount() - (Integer.valueOf(floorName) + 1));
            ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Opens a guide: guide mode is turned on, the compass is paused, any route or selection is
     * cleared, and then either (type 1003) guide places are loaded from the database and marked,
     * with the one nearest the beacon or the first one focused, or the first two comma-separated
     * ids are routed between.
     */
    public void showRouteGuidePage(final String promoORvisioId1, int type, final String guideTitle, final String nType, final String firstGuideFocus) throws Exception {
        setGuideMode(true);
        promoORvisioId = promoORvisioId1;
        isGuide = true;
        // The map clean-up runs only once the controller and surface view exist; guide loading
        // below runs either way.
        if (mBasicAppController != null && mSurfaceView != null) {
            // The compass state is saved so gotoPlaceIdGuide can restore it later.
            isCompassEnabled = mBasicAppController.isCompassEnabled();
            if(isCompassEnabled) {
                mBasicAppController.disableCompass();
            }
            if (guideSelectedPlace != null) {
                guideSelectedPlace.clear();
            }
            // Removes the route markers named in markerContextList (queued to the engine).
            clearMarker(null);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lblRouteName.setVisibility(View.GONE);
                }
            });

            // On the engine queue: the destination and selection highlights are reset, and the
            // route line, route display and instructions are removed.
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
        // A trailing comma is removed before splitting, so "A,B," becomes ["A", "B"].
        if (promoORvisioId != null && promoORvisioId.endsWith(",")) {
            promoORvisioId = promoORvisioId.substring(0, promoORvisioId.length() - 1);
            promoArray = promoORvisioId.split(",");
        }

        nearestZonesList = new ArrayList<>();
        // 1003 is the guide branch: places come from the content database by guide id and nType.
        if (type == 1003) {

            getMobileContentDBA();
            getMobileMenuDBA();

            shopsNew = new ArrayList<>();
            guideMap = new LinkedHashMap<>();
            HIAUtility.Log("VgMyMapFragment", "b4" + shopsNew.size());
            // Keyed by place id; the LinkedHashMap keeps the database order, which is also the
            // card order.
            LinkedHashMap<String, HIAContentResponseModel> visioList = contentDBA.getAllVisioDetailListByGuideNid(promoORvisioId, nType);
            if(visioList != null) {
                VgPlaceDescriptor vgPlaceDescriptor = new VgPlaceDescriptor();
                // Keep only the places that exist on the loaded map
                for(String pos : visioList.keySet()){
                    // Places missing from the loaded map are dropped, so markers, cards and the
                    // nearest-place search see the same set.
                    if(getlMapModule().queryPlaceDescriptor(pos, vgPlaceDescriptor)){
                        shopsNew.add(pos);
                        guideMap.put(pos, visioList.get(pos));
                    }
                }
            }

            if (shopsNew != null && shopsNew.size() > 0) {
                if (mSurfaceView != null) {
                    // Markers are added and the nearest place is searched on the engine queue; the
                    // chosen place is then focused on the UI thread.
                    mSurfaceView.queueEvent(() -> {
                        for(String pos : shopsNew) {
                            addGuideMarker(pos, 8);
                        }
                        HIABeaconInfoModel lastDetectedBeacon = HIABaseActivity.lastDetectedBeacon;
                        // With a detected beacon place, the nearest guide place by route length,
                        // or by straight line as a fallback, is focused first.
                        if (lastDetectedBeacon != null && lastDetectedBeacon.getQr_bs_renlevex_id() != null) {
                            String nearestShop = findnearestPOIWithRenlevexID(lastDetectedBeacon.getQr_bs_renlevex_id(), shopsNew);
                            getActivity().runOnUiThread(()-> {
                                gotoPlaceIdGuide("", nearestShop, promoORvisioId, nType);
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When firstGuideFocus is set, the first database entry of the
                                    // guide is focused and firstGuideFocus is passed in
                                    // gotoPlaceIdGuide's pMapName slot; otherwise the first kept
                                    // place is focused.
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
            if(fcm == null){
                fcm = new FCMAnalyticsActivity(getContext());
            }
            sendAnalytics(fcm.createAnalyticsVO("VgMyMapFragment", FCMTitleConstants.kMap, "Screen", FCMContentTypeConstants.kMap, FCMTitleConstants.kGuide,
                    FCMEventConstants.kCardTapped, FCMPageFlowConstants.kGuide_Map,""));
            // The cards are set right away, while the markers are still waiting on the engine
            // queue.
            loadQuickView(guideMap);
        }
        else {
            // Any other type routes between the first two comma-separated ids.
            if (promoArray != null) {
                if (promoArray.length > 2) {
                    createRoute(promoArray[0], promoArray[1], false);
                }
            }
        }

    }

    /**
     * Builds the default engine configuration, prefers the stored one unless it is missing or
     * older, and prepares the remote map manager settings with a callback that decides between
     * downloading and loading locally.
     */
    protected void setupCredentials() {
        // Default configuration values for the application
        // Note the version is used in order to replace the old configuration
        // file if needed
        VgMyConfigPreferences lConfigDefault = new VgMyConfigPreferences();
        // License secret
        lConfigDefault.mSecret = 0L;
        lConfigDefault.mConfigurationFile = "";
        lConfigDefault.mVersion = HIAVisioUtil.mVersion;
        lConfigDefault.mLicenseURL = "http://license.renlevex.com/renew/LICENSE_ID_PLACEHOLDER";


        // Optional configuration file for the application
        //-------------------------------------------------
        mConfigPreferences = VgMyConfigPreferences.getFromPreferences(getActivity());
        // Test if there is no configuration or if it has to be replaced
        if (mConfigPreferences == null || HIAVisioUtil.isVersion1OlderThanVersion2(mConfigPreferences.mVersion, lConfigDefault.mVersion)) {
            // Uses the defaults when nothing is stored or the stored version is older than the
            // build's HIAVisioUtil.mVersion, so a new build can replace an outdated configuration.
            mConfigPreferences = lConfigDefault;
        }


        // Remote MMT configuration
        mRemoteMapManagerConfig = new VgMyRemoteMapManager.VgMyRemoteMapManagerConfig();

        mRemoteMapManagerConfig.mServerURL = "https://mapserver.renlevex.com/";


        mRemoteMapManagerConfig.mHash = "MAP_HASH_PLACEHOLDER";
        mRemoteMapManagerConfig.mHashSlotIndexFilename = "descriptor.json";

        // listFinished and mapDownloadFinished of this callback drive the network load path; the
        // string is the map name matched against the list entries.
        mRemoteMapManagerConfig.mCallback = new VgMyControllerRemoteMapManagerCallback("com.example.venue/venuemodels");
    }

    /**
     * This function load the local map
     *
     */
    protected void loadLocalMap() {
        // Loads with whatever configuration setupCredentials or a later download left in
        // mConfigPreferences.
        loadLocalMap(mConfigPreferences);
    }

    /**
     * Runs on the UI thread once MapIsLoadedCallback sees the engine fully loaded.
     */
    private void notifyMapIsLoaded() {
        mIsMapLoaded = true;
        // A waiting onMapLoaded callback takes priority and is used only once; the map-launched
        // session flag is then cleared.
        if (mOnMapLoadedRunnable != null) {
            mOnMapLoadedRunnable.run();
            mOnMapLoadedRunnable = null;
            SessionUtils.setMapLaunched(getActivity(), false);
        } else {
            // After a local load with no waiting callback, the remembered floor row is turned back
            // into a layer name: with 5 rows, row 4 gives layer "0".
            if (!mLoadFromNetwork) {
                gotoFloor(String.valueOf(mFloorListView.getAdapter().getCount() - (mFocusedFloorId+1)), mFocusedFloorId, false);
            }
        }
    }

    /**
     * Sets up state that lives as long as the fragment: the marker lists, the instruction
     * receiver, the rotation and fade animations, and the default floor row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        markerContextList = new ArrayList<String>();
        markerGuideContextList = new ArrayList<String>();
        super.onCreate(savedInstanceState);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered on the activity and unregistered in onDestroy; RECEIVER_NOT_EXPORTED limits
        // delivery to this app's own broadcasts.
        getActivity().registerReceiver(sampleReciever, new IntentFilter("QUERY_INSTRUCTION"), Context.RECEIVER_NOT_EXPORTED);
        setHasOptionsMenu(true);


        // fillAfter keeps each rotation's final angle once the animation ends.
        expandRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_left);
        expandRotation.setFillAfter(true);
        collapseRotaion = AnimationUtils.loadAnimation(getActivity(), R.anim.collape_rotation);
        collapseRotaion.setFillAfter(true);


        // Init FOCUSED FLOOR ID
        mFocusedFloorId = HIAVisioUtil.getDefaultLabelPos();


        // The listener hides the floor label when the fade starts.
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                lblFloorName.setVisibility(View.GONE);
            }

        });

    }

    /**
     * Shows the places tied to a beacon. One place is selected normally; several are reset, marked
     * with guide markers and the first is focused. The route label and route displays are cleared
     * in every case, including null or empty input.
     */
    public void showBeaconShopsList(final String[] poiNids) throws Exception {
        try {
            // Null or empty input skips the map work but still runs the route clean-up below.
            if(poiNids==null || poiNids.length<=0){

            }else{
                if(mSurfaceView!=null){
                    mSurfaceView.queueEvent(() -> {
                        // A single place goes through the normal selection flow, including its
                        // quick view.
                        if (poiNids.length == 1) {
                            showHidePanel(true);
                            gotoPlaceId(poiNids[0]);
                        } else {
                            VgIMapModule lMapModule = getlMapModule();

                            // Reset any previously highlighted places before showing several POIs
                            if(getDestPOS()!=null){
                                lMapModule.resetPlaceColor(getDestPOS());
                                setDestPOS(null);
                                setDestinationPoi(null);
                            }
                            if(getLastSelectedPOS()!=null){

                                lMapModule.resetPlaceColor(getLastSelectedPOS());
                                setLastSelectedPOS(null);
                                setDestinationPoi(null);
                            }
                            clearMarker(null);

                            // With a detected beacon that has a Renlevex id, the markers are
                            // added before the camera moves. Otherwise the camera moves first.
                            if(HIABaseActivity.lastDetectedBeacon!=null&&HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id()!=null&&HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id().length()>0){
                                ArrayList<String> list = new ArrayList<String>();
                                Collections.addAll(list, poiNids);
                                for (String placeID : poiNids) {
                                    addGuideMarker(placeID, 8);
                                }
                                gotoPlaceIdGuide("",poiNids[0],null,null);
                            }else {
                                gotoPlaceIdGuide("",poiNids[0],null,null);
                                for (String placeID : poiNids) {
                                    addGuideMarker(placeID, 8);
                                }
                            }
                        }
                    });
                }

            }

            // This clean-up runs at once on the calling thread, not queued, so it can happen
            // before the queued marker work above.
            if(getActivity()!=null){
                getActivity().runOnUiThread(() -> {
                    lblRouteName.setVisibility(View.GONE);
                });
            }
            if(mBasicAppController!=null){
                mBasicAppController.clearRouteDisplay();
                mBasicAppController.clearInstructionDisplays();
            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Adds an animated guide marker named after the place id on the place's layer and records the
     * id so clearMarker("GUIDE") can remove it. Unknown ids are ignored.
     */
    private void addGuideMarker(String placeGuideID,int markerType) {
        VgIMapModule lMapModule = getlMapModule();
        if(lMapModule!=null){
            // Read place descriptor to get the position of the place
            VgPlaceDescriptor placeDescriptor = new VgPlaceDescriptor();
            if (lMapModule.queryPlaceDescriptor(placeGuideID, placeDescriptor)) {
                VgPosition placePosition = placeDescriptor.getMViewpoint().getMPosition();
                // The layer lookup below uses this altitude of 4; the marker itself is placed at
                // 1.5 afterwards.
                placePosition.setMZOrAltitude(4);

                // Fall back to the layer of the place position
                String layerName = placeDescriptor.getMLayerName();
                if ((layerName == null) || layerName.isEmpty()) {
                    layerName = getLayerNameForPosition(placePosition);
                }

                // Put the marker just above the floor
                placePosition.setMZOrAltitude(1.5);

                // Set default marker params
                VgPointDescriptorRefPtr pointDescriptor = VgPointDescriptor.create();
                // Visibility ramps: the marker fades in between 1 and 5 and fades out between 900
                // and 1000; it keeps a constant size up to a distance of 100.
                pointDescriptor.setMVisibilityRampStartVisible(1);
                pointDescriptor.setMVisibilityRampFullyVisible(5);
                pointDescriptor.setMVisibilityRampStartInvisible(900);
                pointDescriptor.setMVisibilityRampFullyInvisible(1000);
                pointDescriptor.setMGeometryConstantSizeDistance(100);
                VgAnchorMode anchorMode = VgAnchorMode.eVgBottomCenter;
                pointDescriptor.setMAnchorPosition(anchorMode);
                pointDescriptor.setMPosition(placePosition);
                pointDescriptor.setMDrawOnTop(true);

                // get the bitmap and set it only once
                if (!mTextureLoader.isImageSet("GUIDE")) {
                    mTextureLoader.setImage("GUIDE", R.drawable.track_end);
                }

                if (!mTextureLoader.isMarkerSet("GUIDE")) {
                    mTextureLoader.setMarker("GUIDE", "GUIDE");
                }
                VgMarkerDescriptorRefPtr markerDescriptor = VgMarkerDescriptorRefPtr.getNull();

                // Only type 8 selects the guide marker; any other value leaves the null marker
                // reference in place.
                switch (markerType) {
                    case 8:
                        markerDescriptor = mTextureLoader.getMarker("GUIDE");
                        break;
                }
                if (markerDescriptor != null) {
                    VgMarkerDescriptorVector markerDescriptors = new VgMarkerDescriptorVector();
                    markerDescriptors.add(markerDescriptor);

                    pointDescriptor.setMMarkerDescriptors(markerDescriptors);
                    pointDescriptor.setMAnchorPosition(anchorMode);
                }

                // create the object
                VgMyGeometryManager.PointObject pointObject = mGeometryManager.createPointObject(placeGuideID, layerName,
                        pointDescriptor, VgIGeometryCallbackRefPtr.getNull());

                // put it into current group
                mGeometryManager.addObjects(placeGuideID);

                // Add the marker context of the new point to markerGuideContextList
                markerGuideContextList.add(placeGuideID);
                // Set the start pivot animation
                if (pointObject.mPoint != null) {
                    // Each marker gets its own looping animation instance built from the shared
                    // sinusoidal descriptor.
                    VgAnimationRefPtr routePointHighlightAnimationDescriptor = getRoutePointHighlightAnimationDescriptor();
                    // Set this animation as a group permanent animation
                    pointObject.mPoint.setAnimation("", routePointHighlightAnimationDescriptor);
                    // Start the animation
                    routePointHighlightAnimationDescriptor.start();
                }
            }
        }


    }

    /**
     * Route markers are always cleared first, even when type is null or not "facilities".
     * searchedText is used as a nid to look up the Renlevex ids to pin.
     */
    public void dropPinsForFacilities(String type,String searchedText){

        // The clearing is queued to the engine, so it runs before the pins queued below.
        clearMarker(null);
        if(type!=null){
            if(type.equalsIgnoreCase("facilities")){
                ArrayList<String[]> pinVisioIDList = new ArrayList<String[]>();
                getMobileContentDBA();
                // searchedText is a content nid, and the database turns it into the place ids to
                // pin.
                String[] visioList = contentDBA.getAllVisioListByNid(searchedText);
                if(visioList!=null){
                    pinVisioIDList.add(visioList);
                }

                ArrayList<String> tempList = new ArrayList<String>();


                if(!pinVisioIDList.isEmpty()){
                    for(int i=0;i<pinVisioIDList.get(0).length;i++){
                        tempList.add(pinVisioIDList.get(0)[i]);
                        // Every pin uses route point 0, so all of them get the origin marker and
                        // the object name "0".
                        createAndAddRouteMarker(pinVisioIDList.get(0)[i],0);
                    }
                }

            }
        }



    }

    /**
     * Three modes. null removes every route or location marker in markerContextList. "GUIDE"
     * removes every guide marker. Any other id removes that place's guide marker and restores the
     * one removed before. Example: picking A and then B first removes A and remembers it, then
     * removes B, adds A's guide marker again and remembers B.
     */
    private void clearMarker(String guideMarkerContext) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if(guideMarkerContext!=null){
                    if(guideMarkerContext.equalsIgnoreCase("GUIDE")){
                        for (String markerPlaceContext : markerGuideContextList) {
                            mGeometryManager.removeObjects(markerPlaceContext);
                            mGeometryManager.deleteObjects(markerPlaceContext);
                        }
                        markerGuideContextList.clear();

                    }else{
                        mGeometryManager.removeObjects(guideMarkerContext);
                        mGeometryManager.deleteObjects(guideMarkerContext);

                        if(guideSelectedPlace==null){
                            guideSelectedPlace= new ArrayList<>();
                        }
                        // Restore the guide marker of the previously selected place
                        if(guideSelectedPlace.size()>0){
                            // Restoring is skipped when the same place is picked again, so its
                            // marker stays removed.
                            if(!guideSelectedPlace.get(0).equalsIgnoreCase(guideMarkerContext)){
                                addGuideMarker(guideSelectedPlace.get(0),8);
                            }
                        }
                        guideSelectedPlace.clear();
                        guideSelectedPlace.add(guideMarkerContext);

                    }
                }else{
                    for (String markerPlaceContext : markerContextList) {
                        mGeometryManager.removeObjects(markerPlaceContext);
                        mGeometryManager.deleteObjects(markerPlaceContext);
                    }
                    markerContextList.clear();


                }
            }
        });

    }

    /**
     * Removes the route and location markers like clearMarker(null) but keeps the names in
     * markerContextList, so a later clearMarker(null) will remove them again.
     */
    private void clearPlaceMarker() {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                    for (String markerPlaceContext : markerContextList) {
                        mGeometryManager.removeObjects(markerPlaceContext);
                        mGeometryManager.deleteObjects(markerPlaceContext);
                    }
                }
        });

    }

    public void hideQuickView() {
        showHidePanel(true);
    }

    /**
     * Resets the destination highlight and clears destPOS and destinationPoi on the engine queue.
     */
    private void resetDestPlaceColor() {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgIMapModule mapModule = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));
                if(getDestPOS()!=null){
                    mapModule.resetPlaceColor(getDestPOS());

                }
                setDestPOS(null);
                setDestinationPoi(null);


            }
        });

    }

    /**
     * Resets the selection highlight and clears lastSelectedPOS and destinationPoi; the dummy
     * destination is not touched.
     */
    private void resetPlaceColor() {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgIMapModule mapModule = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));
                if(getLastSelectedPOS()!=null){
                    mapModule.resetPlaceColor(getLastSelectedPOS());

                }
                setLastSelectedPOS(null);
                setDestinationPoi(null);


            }
        });

    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflates the layout; all lookups and the map load happen in onViewCreated.
        return inflater.inflate(R.layout.mapview, container, false);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Finds the views, starts the map load, and wires the location, re-center, floor list and
        // pager listeners. The clear and avoid-stairs buttons get their listeners in onResume.
        mSurfaceView = (VgMySurfaceView) view.findViewById(R.id.VgSurfaceView);
        mAvoidStairsRouting = (Button) view.findViewById(R.id.buttonAvoidStairsRouting);
        mapDirectionInterface = this;



        lblFloorName = ((TextView) view.findViewById(R.id.lblFloorName));
        lblRouteName = ((TextView) view.findViewById(R.id.lblRouteNameDisplay));
        lblRouteName.setVisibility(View.GONE);
        mClearRouteButton = ((Button) view.findViewById(R.id.ClearRouteButton));

        mClearRouteButton.setVisibility(View.GONE);
        mClearGuideButton = ((Button) view.findViewById(R.id.ClearGuideButton));
        mClearGuideButton.setVisibility(View.GONE);
        offlineTextview  = (TextView)view.findViewById(R.id.offlinetext);
        offlineTextview.setVisibility(View.GONE);
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs
                , null, getContext());

        // Tapping the route label opens the directions screen built from the label's tag.
        lblRouteName.setOnClickListener(new ShowInstructionListeners());

        // Credentials must be ready before either load path starts.
        setupCredentials();
        // Try to load from network
        if (SessionUtils.isUpdateRequired(getActivity())) {
            // isUpdateRequired chooses a remote list check over the stored local configuration.
            loadFromNetwork();
        } else {
            // Try to load local map
            loadLocalMap();
        }
        // Remembered for notifyMapIsLoaded; loading continues asynchronously, so this assignment
        // runs before the map finishes.
        mLoadFromNetwork = SessionUtils.isUpdateRequired(getActivity());


        mFloorListView = (ListView) view.findViewById(R.id.mCustomListView);
        // The adapter's constructor also fills floorNameArray, which gotoFloor reads.
        mFloorListView.setAdapter(new HIAFloorAdapter(getActivity(), R.layout.hia_floor_list_item));

        mFloorListView.invalidate();


        locationBtn = (ImageButton) view.findViewById(R.id.locationButton);
        re_center_btn = (Button) view.findViewById(R.id.reCenterButton);

        re_center_btn.setVisibility(View.INVISIBLE);
        View.OnClickListener locationListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button toggles: pressing it while on turns location off, otherwise the
                    // activity's location client is started and location is turned on.
                    if (isLocationPressed) {
                        onLocationButtonDisabled();
                    } else {

                        ((HIAHomeActivity) getActivity()).initGoogleApiClient();
                        onLocationButtonEnabled();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        locationBtn.setOnClickListener(locationListener);

        View.OnClickListener reCenterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centering is allowed only while beacon location is on; it hides the button
                // and centers on the current floor even if that floor is already focused.
                if (HIABaseActivity.lastDetectedBeacon != null && HIABaseActivity.lastDetectedBeacon.isLocationEnabled()) {
                    re_center_btn.setVisibility(View.INVISIBLE);
                    focusCurrentLocation(HIABaseActivity.lastDetectedBeacon.getCalculatedLocation(), true);
                }
            }
        };
        re_center_btn.setOnClickListener(reCenterListener);
        mFloorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                HIAFloorAdapter adapter = (HIAFloorAdapter) mFloorListView.getAdapter();
                mFocusedFloorId = position;
                // Converts the tapped row to a layer name: with 5 rows, row 0 gives layer "4".
                gotoFloor(String.valueOf(adapter.getCount() - (position + 1)), position, false);
                ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();

            }
        });
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
        mPager.setClipToPadding(false);
// sets a margin b/w individual pages to ensure that there is a gap b/w them
        mPager.setPageMargin(2);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only quick-view pages select places; flight-list pages are ignored.
                if (mPager.getAdapter() instanceof HIAMapQuickViewAdapter) {
                    String defaultNid = ((HIAMapQuickViewAdapter) mPager.getAdapter()).getNid(position);
                    // Swaps the guide marker of the newly shown place before selecting it.
                    clearMarker(defaultNid);
                    gotoPlaceId(defaultNid);
                    if (fcm == null) {
                        fcm = new FCMAnalyticsActivity(getContext());
                    }
                    AnalyticsVO analyticsVO = fcm
                            .createAnalyticsVO("VgMyMapFragment", FCMTitleConstants.kQuickView,
                                    "Screen", FCMContentTypeConstants.kMap, FCMTitleConstants.kQuickView,
                                    FCMEventConstants.kMapPoiTapped, "", defaultNid);
                    sendAnalytics(analyticsVO);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {

                    case MotionEvent.ACTION_DOWN: {
                        // Falls through to default, which does nothing more.
                        touchPosition = event.getY();
                    }
                    default:
                        break;
                }
                // Returning false lets the pager handle the touch and keep scrolling.
                return false;
            }
        });

    }

    /**
     * Starts the remote path: the manager is created once, then list() asks for the map list, and
     * the answer arrives in VgMyControllerRemoteMapManagerCallback.listFinished.
     */
    public void loadFromNetwork() {

        if (mVgMyRemoteMapManager == null) {


            final String pathStorage = HIAVisioUtil.getPathStorage(getActivity());
            final String pathTemp = HIAVisioUtil.getPathTemp(getActivity());

            mVgMyRemoteMapManager = new VgMyRemoteMapManagerImpl(this, mSurfaceView.getApplication(), mRemoteMapManagerConfig, pathStorage, pathTemp);


        }

        // Shows an error toast when the list request cannot be started; the map is not loaded
        // locally in that case.
        if (!mVgMyRemoteMapManager.list()) {
            Toast.makeText(getActivity().getApplicationContext(), getApp().getAppString(HIALocalization.messageErrorListDownload), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * A post-draw callback which helps us manage start up of navigation module
     * when the map is loaded.
     */
    private class MapIsLoadedCallback extends VgIEnginePostDrawCallback
    {
        MapIsLoadedCallback() {}

        @Override
        public void postDraw(VgIEngineContext vgIEngineContext) {

            // Check whether the data section of the application object is complete.
            int[] lServieID = new int[1];
            int[] lphase = new int[1];
            int[] lLoaded = new int[1];
            int[] lTotal = new int[1];
            // The output arrays receive a service id, a phase and loaded/total counts; only the
            // returned flag is used.
            boolean lResult = mSurfaceView.getApplication().editEngine().isLoaded(lServieID, lphase, lLoaded, lTotal);
            StringBuilder lBuilder = new StringBuilder();
            lBuilder.append("lResult: ");
            lBuilder.append(lResult);

            // Called after every frame until the engine reports the load complete; then the UI is
            // notified and the callback removes itself so the check stops.
            if (lResult)
            {
                getActivity().runOnUiThread(VgMyMapFragment.this::notifyMapIsLoaded);
                mSurfaceView.getApplication().editEngine().removePostDrawCallback(new VgIEnginePostDrawCallbackRefPtr(this));
            }


        }
    }

        private class AvoidStairsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((ToggleButton)v).isChecked();
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The toggle state is read but not applied to the controller.
                    VgMyBasicApplicationController lController = mBasicAppController;
                }
            });
        }
    }

    // Clear the geometry from the map and remove the markers
    protected class ClearRouteOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearRoute();
        }
    }

    // Clear the navigation instructions
    protected class ClearGuideOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearGuide();

        }
    }

    /**
     * Hides the route label on the UI thread, so it can be called from the engine queue.
     */
    private void clearRouteLabel(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lblRouteName != null) {
                    lblRouteName.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 7 (search), 0 (map installation from loadLocalMap) and forwards any
        // other code to the remote map manager.
        switch (requestCode) {
            // Search activity result
            case 7:
                if(resultCode == Activity.RESULT_OK) {
                    String lStartPoint = data.getStringExtra("START_POINT");
                    String lEndPoint = data.getStringExtra("END_POINT");
                    // route
                    createRoute(lStartPoint, lEndPoint, false);
                }else if (resultCode == Activity.RESULT_CANCELED){
                    showHidePanel(false);
                }
                break;

            // Map installation result
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The preference file name matches the preferenceID extra that loadLocalMap
                    // gives InstallActivity, which is where the chosen configuration file name is
                    // stored.
                    SharedPreferences lThemeSettings = getActivity().getSharedPreferences("preferenceFile", Context.MODE_PRIVATE);
                    mConfigPreferences.mConfigurationFile = lThemeSettings.getString("vg_config_xml", "vg_config.xml");
                    // The configuration is saved and loaded only after a test load succeeds.
                    if (verifyMyMap(mConfigPreferences)) {
                        mConfigPreferences.save(getActivity());
                        loadMap(mConfigPreferences);
                    }
                } else {
                    // Tell user that the map installation failed
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.messageMapInstallationFailed, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                break;
            default:
                if (mVgMyRemoteMapManager != null) {
                    mVgMyRemoteMapManager.onActivityResult(requestCode, resultCode, data);
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Button listeners are attached here and removed in onPause, so clicks cannot reach the
        // map while the fragment is paused.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAvoidStairsRouting.setOnClickListener(new AvoidStairsOnClickListener());
                mClearRouteButton.setOnClickListener(new ClearRouteOnClickListener());
                mClearGuideButton.setOnClickListener(new ClearGuideOnClickListener());

                if(mSurfaceView != null){
                    // Rendering resumes together with the surface view.
                    mSurfaceView.resumeRendering();
                    mSurfaceView.onResume();
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        mAvoidStairsRouting.setOnClickListener(null);
        mClearRouteButton.setOnClickListener(null);
        mClearGuideButton.setOnClickListener(null);
        if(mSurfaceView != null){
            mSurfaceView.pauseRendering();
            mSurfaceView.onPause();
        }

        // showHidePanel(true) is also called when pausing.
        showHidePanel(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only handled here when the superclass did not consume the item.
        boolean lResult = super.onOptionsItemSelected(item);
        if (!lResult)
        {
            int lID = item.getItemId();
            if (lID == R.id.menuItemStartInjectPosition){
                VgMyLocationManager locationManager = VgMyLocationManager.getInstance();
                // Enables every provider name returned by getProviders(false).
                for (String providerName : locationManager.getProviders(false)) {
                    locationManager.getProvider(providerName).enable();
                }
                lResult = true;
            } else if (lID == R.id.menuItemStopInjectPosition){
                VgMyLocationManager locationManager = VgMyLocationManager.getInstance();
                for (String providerName : locationManager.getProviders(false)) {
                    locationManager.getProvider(providerName).disable();
                }
                lResult = true;
            }else if (lID == R.id.menuItemMapPoints){

                // Map point visibility is changed on the engine queue.
                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        toggleMapPoints();
                    }
                });

                lResult = true;
            } else if (lID == R.id.menuItemResetConfig){
                // Clear preferences
                VgMyConfigPreferences.reset(getActivity());
                // Saves the update-test flag as true (mapDownloadFinished sets it back to false)
                // and then swaps this fragment for a fresh instance so loading starts over.
                SessionUtils.saveUpdateTest(getActivity(), true);
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.fragmentHolder, new VgMyMapFragment()).addToBackStack(null).commit();
                lResult = true;
            }
        }

        return lResult;
    }

    /**
     * Sets every point to the current flag and then flips it. The flag starts false, so the first
     * call hides all points and the second shows them again.
     */
    public void toggleMapPoints(){
        if(mSurfaceView.getApplication() != null) {
            VgQuery query = new VgQuery();
            query.where("class", VgQuery.Operator.eEquals, "Vg3DModule::VgPoint");
            VgSpatialList results = new VgSpatialList();
            results = mSurfaceView.getApplication().editEngine().execute(query);


            for (int i = 0; i < results.size(); i++) {
                results.get(i).asPoint().setVisible(mTogglePointsVisible);
            }

            mTogglePointsVisible = !mTogglePointsVisible;
        }
    }

    /**
     * Called from loadMap's queued runnable; the texture loader, geometry manager and controller
     * stay null until then, so marker and route methods need a loaded map.
     */
    public void createLocalObjects(){
        mTextureLoader = new VgMyTextureLoader(getActivity(),mSurfaceView);
        mGeometryManager = new VgMyGeometryManager(mSurfaceView);

        mBasicAppController = new VgMyBasicApplicationController(getActivity(),mTextureLoader,mSurfaceView);
    }

    /**
     * Test-loads a configuration on a throwaway surface view and blocks the caller until that
     * queued task has run. It returns false when loading fails or when waiting throws. The failure
     * toast is posted to the UI thread and not awaited, so a call from the UI thread does not wait
     * on itself.
     */
    public  boolean verifyMyMap(final VgMyConfigPreferences pConfig) {

        final VgMySurfaceView lSurfaceView = new VgMySurfaceView(getActivity());
        final boolean[] lResultStore = new boolean[1];
        FutureTask<boolean[]> lFutureTask = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                boolean lResult = false;
                VgIDatabase lDatabase = lSurfaceView.getApplication().editEngine().editDatabase();
                // Uses the configuration file, secret and license URL from pConfig, so a newly
                // downloaded entry can be checked before it is saved.
                if (lDatabase.loadConfiguration(pConfig.mConfigurationFile, pConfig.mSecret.longValue(), pConfig.mLicenseURL)) {
                    // setup is ok
                    lResult = true;
                } else {
                    VgErrorCode lErrorCode = lSurfaceView.getApplication().editEngine().getLastError();
                    final String lError = getString(R.string.message_setup_failed) + ": " + lSurfaceView.getApplication().editEngine().getErrorString(lErrorCode);
                    // Tell user that setup failed
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(), lError, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                lResultStore[0] = lResult;
            }
        }, lResultStore);
        lSurfaceView.queueEvent(lFutureTask);
        boolean[] lResult = new boolean[1];
        try {
            // FutureTask.get returns lResultStore after the queued task has written into it.
            lResult = lFutureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lResult[0];
    }

    /**
     * With a configuration file set, the map is loaded directly; an empty path instead opens
     * InstallActivity with request code 0, whose result onActivityResult handles.
     */
    public void loadLocalMap(VgMyConfigPreferences pConfig)
    {
        // Check if we need to setup something
        if(pConfig.mConfigurationFile.length() > 0)
        {
            loadMap(pConfig);
        }
        else
        {
            // Prompt user for configuration file
            final Intent intent = new Intent(getActivity(), InstallActivity.class);
            // Use our own preference file
            intent.putExtra("preferenceID", "preferenceFile");
            startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
        }
    }

    /**
     * Registers this fragment as surface listener and then, on the engine queue, creates the local
     * objects, configures and sets up the controller, builds the app blocks and installs the
     * loaded-check callback. Nothing further happens if setup fails.
     */
    public void loadMap(final VgMyConfigPreferences pConfig)
    {
        mSurfaceView.addSurfaceViewListener(this);
        mSurfaceView.setVisibility(View.VISIBLE);

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {

                createLocalObjects();
                mBasicAppController.setConfigurationFile(pConfig.mConfigurationFile);
                mBasicAppController.setLicenseUrl(pConfig.mLicenseURL);
                mBasicAppController.setSecretCode(pConfig.mSecret);
                // On failure rendering stays off and no blocks or callbacks are created.
                final boolean lResult = mBasicAppController.setup();
                if(lResult){
                    mSurfaceView.resumeRendering();
                    setupAppBlocks(pConfig);
                    if (mIsStartUp) {
                        mIsStartUp = false;
                    }
                    // The callback polls after each frame until the load completes and then calls
                    // notifyMapIsLoaded.
                    vgIEnginePostDrawCallbackRefPtr = new VgIEnginePostDrawCallbackRefPtr(new MapIsLoadedCallback());
                    mSurfaceView.getApplication().editEngine().addPostDrawCallback(vgIEnginePostDrawCallbackRefPtr);
                }
            }
        });


    }

    /**
     * Builds the blocks around a loaded map: the layer/camera handler, parameters, place bubbles
     * and listener, routing and navigation helpers, and the beacon and GPS providers with their
     * avatars. It needs a valid engine and at least one layer.
     */
    public void setupAppBlocks(VgMyConfigPreferences pConfig)
    {

        if (mBasicAppController.isVisioMoveValid()) {
            VgLayerVector lLayerVector = mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();

            if (lLayerVector.size() > 0) {

                // Layer events are only relevant with several layers, so this fragment listens
                // only then.
                if (lLayerVector.size() > 1) {
                    mBasicAppController.addLayerAndCameraListener(this);
                }

                mExploreSolver = new VgMyExploreSolver(this.getActivity());


                // Starts with the current surface size; onSurfaceChanged refreshes the handler
                // when the size changes.
                mLayerAndCameraHandler = new VgMyStackedLayerAndCameraHandler(mSurfaceView, mBasicAppController, mSurfaceView.getWidth(),mSurfaceView.getHeight());
                mLayerAndCameraHandler.setStackCenterPosition(HIAVisioUtil.getVgPosition(mSurfaceView.getApplication().editEngine().editCamera()));

                mBasicAppController.setLayerAndCameraHandler(mLayerAndCameraHandler);

                // Set parameter loader
                File lFile = new File( pConfig.mConfigurationFile);
                // Parameters are read two directories above the configuration file: for
                // /maps/venue/config/vg_config.xml the loader gets /maps/venue. A path with no
                // parent gives null.
                lFile = lFile.getParentFile();
                String lPath = lFile == null ? null : lFile.getParent();
                mParametersLoader = new VgMyParametersLoader(getActivity(), mSurfaceView.getApplication(), lPath);
                mParametersLoader.loadParameters();

                // LayerAndCamera
                configureStackedLayerAndCameraHandler();


                // Check if we have a map module
                if (mBasicAppController.hasMapModule()) {

                    ViewGroup lAnchorGroup = (ViewGroup)getActivity().findViewById(R.id.SurfaceViewFrame);
                    VgMyBubbleView lBubbleView = new VgMyBubbleView(getActivity(), mBasicAppController, mSurfaceView, mBasicAppController.getLayerAndCameraHandler(),lAnchorGroup);

                    mBasicAppController.setAnchoredDisplay(lBubbleView);
                    mBasicAppController.addLayerAndCameraListener(lBubbleView);

                    VgMyPlaceConfigurationSetter lPlaceConfigurationSetter = new VgMyPlaceConfigurationSetter(mSurfaceView,mTextureLoader,getActivity());
                    getMobileContentDBA();
                    // Place names come from the content database; the setter is released right
                    // after use.
                    lPlaceConfigurationSetter.configurePlaces(contentDBA.getVisioPlaceNameMapList());
                    lPlaceConfigurationSetter.release();

                    mVgMyBuildingPlaceListener  = new VgIPlaceListenerRefPtr(new VgMyBuildingPlaceListener());

                    VgIMapModule mapModule = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));
                    // The building listener is removed again in onDestroy.
                    mapModule.addListener(mVgMyBuildingPlaceListener);
                    mExploreSolver.setMapModule(mapModule);
                }

                if (mBasicAppController.hasRoutingModule())
                {
                    VgMyRoutingHelper lRoutingHelper = new VgMyRoutingHelper(mSurfaceView,mTextureLoader,mGeometryManager,mBasicAppController.mRouteCallback,mBasicAppController);
                    mBasicAppController.setRouteCreator(lRoutingHelper);
                    mBasicAppController.addRouteDisplay(lRoutingHelper);
                    // This fragment is added as a second route display, so createRouteObjects and
                    // clear keep the clear-route button in step with the drawn route.
                    mBasicAppController.addRouteDisplay(this);
                    // Avoid-stairs routing is on by default, and the toggle button never changes
                    // it.
                    mBasicAppController.setAvoidStairs(true);


                    mBasicAppController.updateModality(SessionUtils.getTravelatorState(getContext()));
                }


                if(mBasicAppController.hasNavigationModule()){
                    VgMyNavigationHelper lNavigationHelper = new VgMyNavigationHelper(mSurfaceView);
                    mBasicAppController.setNavigationCreator(lNavigationHelper);
                    FrameLayout lFrameLayout = (FrameLayout)getActivity().findViewById(R.id.SurfaceViewFrame);
                    final VgMyInstructionView lInstructionView = new VgMyInstructionView(getActivity(), mBasicAppController, mSurfaceView,lFrameLayout);
                    // Per-instruction callback that redraws the current segment and syncs the
                    // floor list.
                    lInstructionView.setPerInstructionCallback(new CustomVgInstructionRouteCallback());

                    ShowInstructionListeners lShowInstructionListeners = new ShowInstructionListeners();
                    lInstructionView.setInstructionClickListener(lShowInstructionListeners);

                    mBasicAppController.addInstructionDisplay(lInstructionView);
                    // The on-route avatar listens to the "navigation" provider name.
                    mAvatarDisplayOnRoute = new VgMyAvatarDisplay(mSurfaceView,mTextureLoader,mGeometryManager,"AvatarOnRoute", R.drawable.avatar_ontrack);
                    VgMyLocationManager.getInstance().addListener("navigation", mAvatarDisplayOnRoute);
                    mNavigationProviderManager = new VgMyNavigationProviderManager();
                    mBasicAppController.addNavigationListener((mNavigationProviderManager));
                }

                // Providers and avatars are created on the UI thread; the GPS provider is enabled
                // at once, while the beacon provider waits for the location button.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAvatarDisplay = new VgMyAvatarDisplay(mSurfaceView,mTextureLoader,mGeometryManager,"Avatar", R.drawable.avatar);
                        mAvatarDiscDisplay = new VgMyAvatarDiscDisplay(mSurfaceView,mTextureLoader,mGeometryManager,"AvatarDisc");

                        mBeaconLocationProvider = new VgMyBeaconsLocationProvider();
                        VgMyLocationManager.getInstance().addProvider(mBeaconLocationProvider);
                        VgMyLocationManager.getInstance().addListener(mBeaconLocationProvider.getName(), mAvatarDiscDisplay);
                        VgMyLocationManager.getInstance().addListener(mBeaconLocationProvider.getName(), mBasicAppController);

                        mGPSAvatarDiscDisplay = new VgMyAvatarDiscDisplay(mSurfaceView,mTextureLoader,mGeometryManager,"GPSAvatarDisc");
                        mGPSAvatarDisplay = new VgMyAvatarDisplay(mSurfaceView,mTextureLoader,mGeometryManager,"GPSAvatar", R.drawable.avatar);

                        mGPSLocationProvider = new VgMyGPSLocationProvider();
                        VgMyLocationManager.getInstance().addProvider(mGPSLocationProvider);
                        VgMyLocationManager.getInstance().addListener(mGPSLocationProvider.getName(), mGPSAvatarDisplay);
                        VgMyLocationManager.getInstance().addListener(mGPSLocationProvider.getName(), mGPSAvatarDiscDisplay);
                        VgMyLocationManager.getInstance().addListener(mGPSLocationProvider.getName(), mBasicAppController);
                        mGPSLocationProvider.enable();
                    }
                });


                VgQuery query = new VgQuery();
                query.where("class", VgQuery.Operator.eEquals, "Vg3DModule::VgPoint");
                // Turns off draw-on-top for every point that exists at load time; markers added
                // later set it to true themselves.
                VgSpatialList results = mSurfaceView.getApplication().editEngine().execute(query);


                for (int i = 0; i < results.size(); i++) {
                    results.get(i).asPoint().setDrawOnTop(false);
                }


            }
        }

    }

    /**
     * Place id and distance pair sorted by findNearestVisio.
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

    @Override
    public void onDestroy() {

        // Delayed runnables are cancelled first so they cannot run against objects released below.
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

        // Route displays and the anchored bubble are cleared while the controller still exists.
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

        // Listeners and the place listener are removed before the providers and the controller are
        // released.
        if(mBeaconLocationProvider!=null) {
            locationManager.removeListener(mBeaconLocationProvider.getName(), mAvatarDiscDisplay);
            locationManager.removeListener(mBeaconLocationProvider.getName(), mBasicAppController);
            // Unregister Location provider
            locationManager.removeProvider(mBeaconLocationProvider);
            /* Remove the place listener */
            if(mBasicAppController != null) {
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
                    locationManager.removeListener("navigation", mAvatarDisplayOnRoute);
                    mNavigationProviderManager = null;
                }
            }
            mBeaconLocationProvider = null;
        }

        // GPS is disabled before its listeners are removed, so no update arrives after the avatars
        // are released.
        if(mGPSLocationProvider != null) {
            mGPSLocationProvider.disable();
            locationManager.removeListener(mGPSLocationProvider.getName(), mGPSAvatarDisplay);
            locationManager.removeListener(mGPSLocationProvider.getName(), mGPSAvatarDiscDisplay);
            locationManager.removeListener(mGPSLocationProvider.getName(), mBasicAppController);
            locationManager.removeProvider(mGPSLocationProvider);
            mGPSLocationProvider = null;
        }

        // Each block is released and its field nulled, so a second teardown skips it.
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
            mRemoteMapManagerConfig.mCallback = null;
            mRemoteMapManagerConfig = null;
        }

        if (mSurfaceView != null) {

            // The map configuration is unloaded and the surface view detached from its parent
            // before the field is cleared.
            mSurfaceView.getApplication().editEngine().editDatabase().unloadConfiguration();

            ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
            parent.removeView(mSurfaceView);
        }
        mSurfaceView = null;
        mConfigPreferences = null;
        // Matches the registerReceiver call in onCreate.
        getActivity().unregisterReceiver(sampleReciever);

        super.onDestroy();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Gives the handler the new surface size and then refreshes the view.
        if(mLayerAndCameraHandler != null)
        {
            mLayerAndCameraHandler.refreshParameters(width, height);
        }
        configureStackedLayerAndCameraHandler();
    }

    /**
     * Refreshes the stacked view with both flags false; it does nothing before a map has loaded.
     */
    public void configureStackedLayerAndCameraHandler()
    {
        if(mLayerAndCameraHandler != null)
        {
            mLayerAndCameraHandler.refreshView(false, false);
        }
    }

    @Override
    public boolean createRouteObjects(VgIRouteConstRefPtr routeConstRefPtr) {
        // The route is kept for CustomVgInstructionRouteCallback, and the clear-route button
        // replaces the clear-guide button.
        TEMPRoute = routeConstRefPtr;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mClearRouteButton.setVisibility(View.VISIBLE);
                mClearGuideButton.setVisibility(View.GONE);
            }
        });
        return false;
    }

    @Override
    public void clear() {
        // Called by the controller when route displays are cleared.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mClearRouteButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides both clear buttons on the UI thread; clearGuide calls it from the engine queue.
     */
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
        // Tries route length first; an empty result (for example an invalid origin node or no
        // route found) falls back to straight-line distance.
        String nearestPlace = findShortestDistanceByRouteMethod2(destinationList, currentLocationVisioID);
        // fall back to the straight-line distance if the route-based lookup finds nothing
        if (nearestPlace == null || nearestPlace.isEmpty()) {
            VgIMapModule mapModule = getlMapModule();
            VgPlaceDescriptor currentPlaceDescriptor = new VgPlaceDescriptor();
            // The current place is looked up once and its position shared by every distance
            // computation.
            boolean currentPlaceDescriptorFound = mapModule.queryPlaceDescriptor(currentLocationVisioID, currentPlaceDescriptor);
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
            // Sorted ascending by distance, so the first element is the nearest place.
            Collections.sort(tempPOIs, new ShortestDistanceCalculator(tempPOIs));
            nearestVisioPOI = tempPOIs.get(0);
            nearestPlace = nearestVisioPOI.getPOI();
        }
        return nearestPlace;
    }

    /**
     * Ascending order by distance: 12.0 before 30.5, equal distances compare as 0.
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

    /**
     * Asks the navigation module for instructions along a computed route under the "pedestrian"
     * modality, with floor-change instructions merged. The result arrives in
     * VgMyNavigationCallback, which keeps the destination id.
     */
    public void createNavigationModeules(VgIRouteRefPtr routeRefPtr, String mCurrentVisioID) {
        VgINavigationCallbackRefPtr callback = new VgINavigationCallbackRefPtr(new VgMyNavigationCallback(mCurrentVisioID));

        VgINavigationRequestParameters params = new VgINavigationRequestParameters (0L, callback, routeRefPtr);

        VgNavigationModalityParametersMap modality = new VgNavigationModalityParametersMap();

        // The thresholds come from the session, so they can differ from one run to the next.
        modality.set(VgModalityParameterType.eStraightAngleThreshold, HiaVisioSession.getMapThresholdSAT(getActivity()));
        modality.set(VgModalityParameterType.eDistanceFromCouloirThreshold, HiaVisioSession.getMapThresholdDFCT(getActivity()));
        modality.set(VgModalityParameterType.eNearPlacesThreshold, HiaVisioSession.getMapThresholdNPT(getActivity()));

        params.getMModalityParameters().set("pedestrian", modality);
        params.setMMergeFloorChangeInstructions(true);

        if (mSurfaceView != null) {
            VgMyNavigationHelper navigationHelper = new VgMyNavigationHelper(mSurfaceView);
            navigationHelper.createNavigation(params);
        }
    }

    /**
     * Turns each navigation instruction into a model holding the translated brief and message, the
     * ids of nearby places, the duration and the maneuver type number, in the language of the
     * device locale.
     */
    public List<HIAInstructionModel> getInstructionList (VgINavigationRefPtr navigationRefPtr) {

        int langID = VgMyNavigationHelper.getLangId(Locale.getDefault().getLanguage());
        VgManeuverType eVgManeuverTypeUnknown = VgManeuverType.eVgManeuverTypeUnknown;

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
        // The instruction count is read on each loop pass, and instructions are kept in navigation
        // order.
        for(int i = 0 ; i < navigationRefPtr.getNumInstructions();i++) {
            HIAInstructionModel instructionModel = new HIAInstructionModel();
            VgINavigationInstructionConstRefPtr instructionConstRefPtr = navigationRefPtr.getInstruction(i);
            VgNearPlaceVector poiVectorList = instructionConstRefPtr.getNearPlaces();
            ArrayList<String> poi_List = new ArrayList<String>();
            for(int j=0;j<poiVectorList.size();j++) {
                poi_List.add(poiVectorList.get(j).getMID());
            }
            VgMyNavigationHelper.VgTranslatedInstruction translatedInstruction = new VgMyNavigationHelper.VgTranslatedInstruction();
            // Translation needs the map module for place names; mapModule stays null when the
            // module cannot be found.
            VgMyNavigationHelper.translateInstruction(instructionConstRefPtr, new VgINavigationConstRefPtr(navigationRefPtr.get()), translatedInstruction, mapModule, langID);
            instructionModel.setmBrief (translatedInstruction.mBrief);
            instructionModel.setmMessage(translatedInstruction.mMessage);
            instructionModel.setPlaceList(poi_List);
            instructionModel.setmDuration(translatedInstruction.mDurationInSeconds);
            instructionModel.setSwigValue(instructionConstRefPtr.getManeuverType().swigValue());
            instructionModelList.add(instructionModel);
        }
        return instructionModelList;
    }

    /**
     * Straight-line distance from ref to the destination's viewpoint. It returns 0.0 when there is
     * no map module or when either place was not found.
     */
    public double calculateDistance(String currentLocationPlaceID,
                                    String destinationPlaceID,
                                    boolean currentPlaceDescriptorFound,
                                    VgPosition ref,
                                    VgPositionToolbox positionToolbox){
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

    /**
     * Drops an animated marker on the place's layer. Route point 0 uses the origin marker, 7 the
     * end marker and any other value a waypoint marker; the object is named after the number, not
     * the place.
     */
    protected void createAndAddRouteMarker(final String startVisio, final int pRoutePoint)
    {
        mSurfaceView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                if (getlMapModule() != null) {
                    VgPlaceDescriptor placeDescriptor = new VgPlaceDescriptor();

                    // The query's result is not checked; the position and layer are read from the
                    // descriptor either way.
                    getlMapModule().queryPlaceDescriptor(startVisio, placeDescriptor);

                    // Get the position of destination place
                    VgPosition position = placeDescriptor.getMViewpoint().getMPosition();
                    position.setMZOrAltitude(4);
                    String layerIdentifier = placeDescriptor.getMLayerName();
                    if ((layerIdentifier == null) || layerIdentifier.isEmpty()) {
                        layerIdentifier = getLayerNameForPosition(position);
                    }
                    position.setMZOrAltitude(1.5f);
                    VgPointDescriptorRefPtr descriptor = VgPointDescriptor.create();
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
                    // Every marker for the same route point gets the same name, for example "0"
                    // for all origin pins, and markerContextList records that name once per call.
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

	/**
	 * Orders flights by schedule time read as a whole number, earliest first; a time that is not a
	 * number throws NumberFormatException.
	 */
	public class dateComparator implements Comparator<HIAFlightsSearchModel>
	{
		final List<HIAFlightsSearchModel> participants;

		public dateComparator(List<HIAFlightsSearchModel> participants)
		{
			this.participants = participants;
		}

		@Override
		public int compare(HIAFlightsSearchModel one, HIAFlightsSearchModel another)
		{
			long value =Long.parseLong(one.getQr_schedule_time());
			long value2 =Long.parseLong(another.getQr_schedule_time());
			return Long.compare(value,value2);
		}
	}

	/**
	 * Sorts flightsList in place by schedule time and splits it by type and time window into the
	 * six bucket fields; callers read those fields. Any type other than "departures" (case
	 * ignored) counts as an arrival.
	 */
	public ArrayList<HIAFlightsSearchModel> splitFlightResponse(ArrayList<HIAFlightsSearchModel>	flightsList , String typeForFlightTimeTable){

		//Initialising all arraylist
		departureYest = new ArrayList<>();
		departureToday = new ArrayList<>();
		departureTomor = new ArrayList<>();
		arrivalYest = new ArrayList<>();
		arrivalToday = new ArrayList<>();
		arrivalTomor = new ArrayList<>();

		ArrayList<HIAFlightsSearchModel> departureTotal =  new ArrayList<>();
		ArrayList<HIAFlightsSearchModel> arrivalTotal =  new ArrayList<>();

		//Sort the main List according the Schedule time   - else the splitted list will be not sorted according to time because main response is sorted according to EstTime
		Collections.sort(flightsList, new dateComparator(flightsList));


		// The current time is formatted and parsed back below, which drops the milliseconds from
		// the window's start.
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		String todaydate = df.format(c);
		DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
		String currDate = dateFormat.format(c);

		// methods manipulate date
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(c);// put the java date in the calendar
		// Adds one day, so the window ends at the same clock time tomorrow.
		calendar.add(Calendar.DAY_OF_MONTH, 1);// go to next day
		Date tomorrow = calendar.getTime();// get the next day java date
		String tomorrowDateString = dateFormat.format(tomorrow);

		DateFormat dateFormatNew = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
		Date currentDateNew = new Date();
		Date tomorrowDateNew = new Date();
		try {
			currentDateNew = dateFormatNew.parse(currDate);
			tomorrowDateNew = dateFormatNew.parse(tomorrowDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Split list by type and then according to date
		for (HIAFlightsSearchModel object :	flightsList) {
			String strDate = object.getQr_schedule_time();
			if (object.getQr_type().equalsIgnoreCase("departures")) {
				departureTotal.add(object);
				// Schedule times are seconds since the epoch, multiplied by 1000 to get
				// milliseconds for Date.
				Date date = new Date(Long.parseLong(strDate)*1000);
				// Example: with now at 10:00, a flight at 09:30 today goes to the past bucket,
				// 10:00 tomorrow to today, and 10:01 tomorrow to the future bucket.
				int indicator = compareDate(date,currentDateNew,tomorrowDateNew);
				if (indicator == 0) { //today
					departureToday.add(object);
				} else if (indicator > 0) { //future
					departureTomor.add(object);
				} else { //past
					departureYest.add(object);
				}
				// Departures skip the arrival handling below.
				continue;
			}
			arrivalTotal.add(object);
			Date date = new Date(Long.parseLong(strDate)*1000);
			int indicator = compareDate(date,currentDateNew,tomorrowDateNew);
			if (indicator == 0) { //today
				arrivalToday.add(object);
			} else if (indicator > 0) { //future
				arrivalTomor.add(object);
			} else { //past
				arrivalYest.add(object);
			}
		}
		return null;
	}

	/**
	 * Parses the raw response with HIAFlightsParser and returns its list.
	 */
	private ArrayList<HIAFlightsSearchModel> extractFlightFromResponse(String response) {
		HIAFlightsParser hiaFlightsParser = new HIAFlightsParser(getActivity());
		hiaFlightsParser.parse(response);
		return  hiaFlightsParser.getList();
	}

	/**
	 * Created lazily and reused by every database lookup in this fragment.
	 */
	public  HIAMobileContentDBA getMobileContentDBA() {
		if (contentDBA == null) {
			contentDBA = new HIAMobileContentDBA(getActivity());
		}
		return contentDBA;
	}

	public HIAMobileMenuDBA getMobileMenuDBA() {
		if (menuDBA == null) {
			menuDBA = new HIAMobileMenuDBA(getActivity());
		}
		return menuDBA;
	}

	/**
	 * Calls hideQuickView when the fragment detaches.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		hideQuickView();
	}

	/**
	 * Draws the user-location marker. The previous "OVERLAY_ROUTE_GPS" object is removed first, so
	 * at most one exists, and the name is added to markerContextList again on every call.
	 */
	protected void createAndAddRouteMarker(final String floor,
			final VgPosition startVgPosition,final int pRoutePoint) {
		mSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				mGeometryManager.removeObjects("OVERLAY_ROUTE_GPS");
				mGeometryManager.deleteObjects("OVERLAY_ROUTE_GPS");
				if (getlMapModule() != null) {
					String levelName = floor;
					VgPosition startVgPosition1 = startVgPosition;
					// The caller's VgPosition is changed in place: its altitude ends at 1.5.
					startVgPosition1
							.setMZOrAltitude(4.0);
					// Without a floor name, the layer is looked up from the position at altitude
					// 4.
					if (levelName == null || levelName.isEmpty()) {
						levelName = getLayerNameForPosition(startVgPosition1);
					}
					startVgPosition1
							.setMZOrAltitude(1.5);
					VgPointDescriptorRefPtr vgPointDescriptorRefPtr = VgPointDescriptor
							.create();
					vgPointDescriptorRefPtr
							.setMVisibilityRampStartVisible(1.0);
					vgPointDescriptorRefPtr
							.setMVisibilityRampFullyVisible(5.0);
					vgPointDescriptorRefPtr
							.setMVisibilityRampStartInvisible(900.0);
					vgPointDescriptorRefPtr
							.setMVisibilityRampFullyInvisible(1000.0);
					vgPointDescriptorRefPtr
							.setMGeometryConstantSizeDistance(100.0f);
					VgAnchorMode vganchorMode = VgAnchorMode.eVgBottomCenter;
					vgPointDescriptorRefPtr
							.setMAnchorPosition(vganchorMode);
					vgPointDescriptorRefPtr.setMPosition(
							startVgPosition1);
					vgPointDescriptorRefPtr.setMDrawOnTop(true);

					if (!mTextureLoader
							.isImageSet("OVERLAY_ROUTE_GPS")) {
						mTextureLoader.setImage("OVERLAY_ROUTE_GPS",
								R.drawable.track_end);
					}

					if (!mTextureLoader.isMarkerSet("OVERLAY_ROUTE_GPS")) {
						mTextureLoader.setMarker("OVERLAY_ROUTE_GPS",
								"OVERLAY_ROUTE_GPS");
					}

					VgMarkerDescriptorRefPtr markerDescriptor = VgMarkerDescriptorRefPtr
							.getNull();

					if (pRoutePoint == 0) {
						markerDescriptor = mTextureLoader
								.getMarker("OVERLAY_ROUTE_GPS");
					}else if(pRoutePoint == 7){
						markerDescriptor = mTextureLoader
								.getMarker("end");
					} else {
						markerDescriptor = mTextureLoader
								.getMarker("waypoint");
					}

					if (markerDescriptor != null) {
						VgMarkerDescriptorVector listMarker = new VgMarkerDescriptorVector();
						listMarker.add(markerDescriptor);
						vgPointDescriptorRefPtr.setMMarkerDescriptors(listMarker);
						vgPointDescriptorRefPtr.setMAnchorPosition(vganchorMode);
					}

					VgMyGeometryManager.PointObject pointObject = mGeometryManager.createPointObject("OVERLAY_ROUTE_GPS", levelName,
									vgPointDescriptorRefPtr,VgIGeometryCallbackRefPtr.getNull());
					mGeometryManager.addObjects("OVERLAY_ROUTE_GPS");

					markerContextList.add("OVERLAY_ROUTE_GPS");
					if (pointObject.mPoint != null) {
						// Adding Animation to POI
						VgAnimationRefPtr vgAnimationRefPtr = getRoutePointHighlightAnimationDescriptor();
						pointObject.mPoint.setAnimation("", vgAnimationRefPtr);
						vgAnimationRefPtr.start();
					}
				}
			}
		});
	}

	/**
	 * Builds a new 2-second looping animation that drives the marker's local position through the
	 * shared sinusoidal functor; each caller starts its own copy.
	 */
	protected VgAnimationRefPtr getRoutePointHighlightAnimationDescriptor() {
		VgAnimationDescriptorRefPtr vgAnimationDescriptorRefPtr = VgAnimationDescriptor.create();
		// Looping animation that moves the marker up and down along its local position
		vgAnimationDescriptorRefPtr.setMDuration(2.0f);
		vgAnimationDescriptorRefPtr.setMCallback(VgIAnimationCallbackRefPtr.getNull());
		// Loops without end, so the marker keeps bouncing until its object is removed.
		vgAnimationDescriptorRefPtr.setMLoopMode(VgLoopModes.getMscLoop());

		VgFunctorDescriptorRefPtr vgFunctorDescriptorRefPtr = getSinusoidalFuncDesc();
		vgAnimationDescriptorRefPtr.getMFunctorDescriptors().set(VgAnimationChannels.getMscLocalPositionChannel(),vgFunctorDescriptorRefPtr);

		VgAnimationRefPtr vgAnimationRefPtr = mSurfaceView.getApplication().editEngine().editInstanceFactory().instantiate(vgAnimationDescriptorRefPtr);
		return vgAnimationRefPtr;
	}

	/**
	 * Builds the sinusoidal descriptor once, with a phase from -π to π, base vector (0, 5, 0) and
	 * vector (0, 2.5, 0), and hands out a new reference to the same descriptor on every call.
	 */
	VgFunctorDescriptorRefPtr getSinusoidalFuncDesc() {
		if (mSinusoidalFuncDescr == null) {
			VgSinusoidalVectorOffsetFunctorDescriptorRefPtr fdescr = VgSinusoidalVectorOffsetFunctorDescriptor.create();
			fdescr.setMStartPhase(-Math.PI);
			fdescr.setMEndPhase(Math.PI);

			float baseVector[] = new float[3];
			baseVector[0] = 0.0f;
			baseVector[1] = 5.0f;
			baseVector[2] = 0.0f;
			fdescr.setMBaseVector(baseVector);

			float vector[] = new float[3];
			vector[0] = 0.0f;
			vector[1] = 2.5f;
			vector[2] = 0.0f;
			fdescr.setMVector(vector);

			mSinusoidalFuncDescr = fdescr;
		}
		VgFunctorDescriptorRefPtr ptr = new VgFunctorDescriptorRefPtr(mSinusoidalFuncDescr.get());
		return ptr;
	}

	// Route to location Complete

	class VgMyRouteCallback extends VgIRouteCallback {
		String desPOI;
		/**
		 * Carries the chosen destination through to VgMyNavigationCallback.
		 */
		public VgMyRouteCallback(String desPOI) {
			this.desPOI = desPOI;
		}

		@SuppressLint("NewApi")
		@Override
		public void notifyRouteComputed(VgRouteRequestStatus status,
				VgIRouteRefPtr route) {

			// On success the route is only turned into navigation instructions; it is not drawn.
			if (status.swigValue() == VgRouteRequestStatus.eSuccess.swigValue()) {
				String initialRouteDurationText = "Duration: ";
				initialRouteDurationText += route.getDuration();
				String initialRouteDistanceText = "Length: ";
				initialRouteDistanceText += route.getLength();

				createNavigationModeules(route, desPOI);

			} else if (status.swigValue() == VgRouteRequestStatus.eError.swigValue()) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});

			}
		}
	}

	/**
	 * Turns off both providers and hides their avatars.
	 */
	public void disableLocationProviders() {
		disableBeaconLocation();
		disableGPSLocation();
	}

	public void setInstructionDesPOI(String instructionDesPOI) {
		this.instructionDesPOI = instructionDesPOI;
	}

	/**
	 * Chooses a destination (the nearest of several, the only one, or null when the list is
	 * empty), installs a routing helper whose callback is VgMyRouteCallback, and creates the
	 * route. The next computed route is therefore turned into instructions; VgMyNavigationCallback
	 * later calls resetRouting to restore normal display.
	 */
	public void startRoutingForInstruction(String sourcePOI, ArrayList<String> desPOIList, boolean isInstruction) {
		String desPOI;
		if (desPOIList.size() > 1) {
			desPOI = findNearestVisio(sourcePOI, desPOIList);
		} else if (desPOIList.size() == 1) {
			desPOI = desPOIList.get(0);
		} else {
			desPOI = null;
		}
		VgIRouteCallbackRefPtr routeCallback = new VgIRouteCallbackRefPtr(new VgMyRouteCallback(desPOI));
		VgMyRoutingHelper routingHelper = new VgMyRoutingHelper(mSurfaceView, mTextureLoader, mGeometryManager,
				routeCallback, mBasicAppController);
		// Removes the instruction route displays before the new helper is added as route creator
		// and display.
		mBasicAppController.clearRouteDisplayInstruction();
		mBasicAppController.setRouteCreator(routingHelper);
		mBasicAppController.addRouteDisplay(routingHelper);
		mBasicAppController.addRouteDisplay(this);
		mBasicAppController.updateModality(SessionUtils.getTravelatorState(getContext()));
		String instructionText = "Instruction" + sourcePOI + "-" + desPOIList;
		setInstructionDesPOI(desPOI);
		// isInstruction true from the broadcast means the route is only computed, not shown.
		createRoute(sourcePOI, desPOI, isInstruction);
	}

	/**
	 * Puts back a routing helper that uses the controller's own route callback, undoing
	 * startRoutingForInstruction so later routes are drawn normally.
	 */
	public void resetRouting() {
		VgMyRoutingHelper routingHelper = new VgMyRoutingHelper(mSurfaceView, mTextureLoader, mGeometryManager,
				mBasicAppController.mRouteCallback, mBasicAppController);
		mBasicAppController.clearRouteDisplayInstruction();
		mBasicAppController.setRouteCreator(routingHelper);
		mBasicAppController.addRouteDisplay(routingHelper);
		mBasicAppController.addRouteDisplay(this);
		mBasicAppController.updateModality(SessionUtils.getTravelatorState(getContext()));
	}

	// Returns false when the selected place is a baggage belt; placeType keeps the last word of its type
	public boolean checkIfGateOrBaggageBelt(String placeName) {
		getMobileContentDBA();
		// A null type keeps the default true (gate) and leaves placeType null.
		String selectedPlaceType = contentDBA.getTypeOfSelectedGateAndBeltPlace(placeName);
		placeType = selectedPlaceType;
		boolean isGate = true;
		if (selectedPlaceType != null) {
			// Example: a type "Gate B12" gives true and placeType "B12"; "Baggage Belt 7" gives
			// false and placeType "7".
			isGate = !selectedPlaceType.contains("Belt");
			placeType = placeType.substring(placeType.lastIndexOf(" ") + 1);
		}
		return isGate;
	}

	// Shows the re-center button when the camera is away from the user's current location
	public void updateRecenterBtn() {
		VgIMapModule m_pMapModule = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager()
				.queryModule("Map"));
		VgPOIDescriptor pPOI = new VgPOIDescriptor();
		// Does nothing unless location is on and the beacon has a calculated position.
		if (isLocationPressed) {
			HIABeaconInfoModel lastDetectedBeacon = HIABaseActivity.lastDetectedBeacon;
			if (lastDetectedBeacon != null && lastDetectedBeacon.getCalculatedLocation() != null) {
				// Also writes the nearest node id back into the beacon when it is valid.
				String nearestRoutingNode = getNearestRoutingNode();
				if (HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id() != null && m_pMapModule != null
						&& nearestRoutingNode != null && m_pMapModule.queryPOIDescriptor(nearestRoutingNode, pPOI)) {
					VgIViewPoint viewpoint = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint();
					VgPositionVector boundingPositions = pPOI.getMBoundingPositions();
					double heading = viewpoint.getMHeading();
					// Viewpoint that would frame the nearest node at the stored pitch and the
					// current heading; it is the reference for "centered".
					VgIViewPoint viewpointFromPositions = mSurfaceView.getApplication().editEngine().editCamera()
							.getViewpointFromPositions(boundingPositions, 0L, 0L, 0L, 0L, mPitch, heading);
					// Offsets are plain coordinate differences between the current camera and the
					// reference viewpoint.
					final double xDistance = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint()
							.getMPosition().getMXOrLongitude()
							- viewpointFromPositions.getMPosition().getMXOrLongitude();
					final double yDistance = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint()
							.getMPosition().getMYOrLatitude() - viewpointFromPositions.getMPosition().getMYOrLatitude();
					final String floor = mBasicAppController.getLayerAndCameraHandler().getFocusedLayerName().toString();
					// The beacon's floor is its level index as a string, or "" when it has no
					// level.
					final String finalFocusedFloor = HIABaseActivity.lastDetectedBeacon.getCalculatedLocation().getLevel()
							!= null
							? String.valueOf(HIABaseActivity.lastDetectedBeacon.getCalculatedLocation().getLevel()
							.getIndex()) : "";
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Example: offsets of 40 and -60 on the beacon's floor hide the
							// button; an offset of -120 on either axis, or a different floor,
							// shows it.
							if (xDistance < 100.0 && xDistance > -100.0) {
								if (yDistance < 100.0 && yDistance > -100.0 && floor.equalsIgnoreCase(finalFocusedFloor)) {
									if (re_center_btn.getVisibility() == View.VISIBLE) {
										re_center_btn.setVisibility(View.INVISIBLE);
									}
									return;
								}
							}
							re_center_btn.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}
	}

	/**
	 * Returns null when there is no routing module; otherwise the route converted into 2D geometry
	 * descriptors.
	 */
	protected VgIRouteGeometryDescriptorVector get2DRouteDescriptors(VgIRouteConstRefPtr pRouteRef) {
		VgIRouteGeometryDescriptorVector descr = null;

		VgIRoutingModule routingModule = mBasicAppController.mRoutingModule;
		if (routingModule == null) {
			return null;
		}
		VgIRouteConverter converter = routingModule
				.getRouteConverterFactory().createConverter(
						VgIRouteConverterType.e2D);
		descr = new VgIRouteGeometryDescriptorVector();
		converter.convertRoute(pRouteRef, descr);
		return descr;
	}

	/**
	 * Replaces the floor label text and starts the shared fade animation on it; nothing happens
	 * once the fragment has no activity.
	 */
	public void showAnimatedText(final String text) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lblFloorName.clearAnimation();
					lblFloorName.setVisibility(View.GONE);
					lblFloorName.setText(text);
					lblFloorName.setVisibility(View.VISIBLE);
					lblFloorName.startAnimation(fadeOutAnimation);
				}
			});
		}
	}

	/**
	 * Same result as findNearestVisio: route length first, then straight-line distance.
	 */
	public String findnearestPOIWithRenlevexID(String orignPoint, ArrayList<String> desPoints) {
		return findNearestVisio(orignPoint, desPoints);
	}

	/**
	 * Routes from sourceVisio to whichever destination is nearest by route length, asking first to
	 * clear an existing route. An empty result means no destination had a route.
	 */
	public void routeToLocation(final String nType, final String nID, final String[] destinationVisio, final String sourceVisio) {
		yesIfShowRouteNoIfRouteToLocation = false;
		if (mClearRouteButton.getVisibility() == View.VISIBLE) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRouteCancelAlertRouteSpecific(null, 0, nType, nID,
							findShortestDistanceByRouteMethod2(new ArrayList<>(Arrays.asList(destinationVisio)),
									sourceVisio), sourceVisio);
				}
			});
		} else {
			// With no route on screen the route is created at once in display mode.
			showRouteToUserCurrentLocation(nType, nID, sourceVisio,
					findShortestDistanceByRouteMethod2(new ArrayList<>(Arrays.asList(destinationVisio)), sourceVisio),
					false);
		}
	}

    /**
     * Turns user location off: the activity stops location detection, the shared beacon is
     * stripped of its place and position, providers and avatars are disabled, and the banner and
     * timer are stopped. Exceptions are printed and otherwise ignored.
     */
    public void onLocationButtonDisabled() {
        try {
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
            // The confirmation text is shown only while the fragment is attached, because it needs
            // the application strings.
            if (!isAdded())
                return;
            showAnimatedText(getApp().getAppString(HIALocalization.kServiceTurnedOff));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns user location on: the beacon provider and avatars are enabled and the activity starts
     * detection; while no position is known yet, a searching banner and timer are shown.
     */
    public void onLocationButtonEnabled() {
        try {
            isLocationPressed = true;
            // The provider is enabled before the activity starts detection, so the first detected
            // location has a provider to receive it.
            enableBeaconLocation();

            ((HIAHomeActivity) getActivity()).enablePointRLocationDetection(true);
            HIABaseActivity.lastDetectedBeacon.setIsLocationEnabled(true);
            locationBtn.setImageResource(R.drawable.location_btn_active);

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

    /**
     * Moves a visible instruction view down by detectedLocationPadding while the location banner
     * is shown, and back when it is not; the base Y is captured once in the static field.
     */
    public void changeYofInstructionSet(boolean isDestination, int detectedLocationPadding) {
        try {
            if (mBasicAppController == null)
                return;
            VgMyInstructionView instructionDisplay = mBasicAppController.getInstructionDisplay();
            if (instructionDisplay != null && instructionDisplay.mInstructionView != null && instructionDisplay.mInstructionView.getVisibility() == View.VISIBLE) {
                // Example: a base Y of 200 with padding 60 gives 260 while the banner is visible
                // and 200 otherwise.
                if (instructionViewYPosition == -1)
                    instructionViewYPosition = (int) instructionDisplay.mInstructionView.getY();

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
     * Caches the map module on first use; calling it before the surface view has an application
     * fails.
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

    /**
     * Turns the guide location id into a map place id through the menu database and frames it
     * raised 50 above the framing altitude; an unknown id does nothing.
     */
    public void focusOnGuideLocation(String guideID, String currentfloor, String guideLocationID) {
        getMobileMenuDBA();
        String compressedGuideLocationID = menuDBA.getGuideLocationID(guideLocationID);
        if (compressedGuideLocationID != null && !compressedGuideLocationID.isEmpty()) {
            focuzToPlace(compressedGuideLocationID, false);
        }
    }

    /**
     * Clears a displayed route: highlights, label, pager, route line and route displays. It does
     * nothing before the controller exists.
     */
    public void clearRoute() {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mBasicAppController != null) {
                    // These calls queue further work, so the colors are reset after this runnable
                    // finishes.
                    resetDestPlaceColor();
                    resetPlaceColor();
                    clearRouteLabel();

                    // Empties and hides the pager, removing quick-view cards and flight lists
                    // alike.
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
     * Leaves guide mode: the pager, highlights, label and buttons are cleared, every guide marker
     * and the route line are removed, and isGuideMode is turned off.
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

    /**
     * Frames a place. The floor view and floor list are switched to the place's layer, then the
     * camera is fitted to the place's outline, or aimed at its center when the outline has 2 or
     * fewer points. selected false raises the camera by 50.
     */
    public void focuzToPlace(final String placeID, final boolean selected) {
        // Show or hide the quick view
        getActivity().runOnUiThread(() -> {
            // Hides a pager that already has cards and shows an empty one.
            if ((mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0)) {
                mPager.setVisibility(View.GONE);
            } else {
                mPager.setVisibility(View.VISIBLE);
            }
        });
        mSurfaceView.queueEvent(() -> {
            VgIMapModule mapMod = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));

            VgPOIDescriptor lPlaceDesc = new VgPOIDescriptor();
            // Unknown places stop here, after the pager visibility has already changed.
            if (mapMod == null || !mapMod.queryPOIDescriptor(placeID, lPlaceDesc))
                return;

            final String lIndex = getLayerNameOfPlace(placeID);
            final String mCurrentFloor ;
            // The focused floor is read before any floor change, so the UI step can tell whether
            // the floor changes.
            mCurrentFloor = mLayerAndCameraHandler.getFocusedLayerName();
            boolean isCurrentVisibleSlideIsFloor = mLayerAndCameraHandler.getViewMode() == VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeFloor;
            if (!isCurrentVisibleSlideIsFloor) {
                mBasicAppController.goTo(VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeFloor, lIndex, "<Building>", false);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a real floor change updates the row and the layer; an empty layer name
                    // is skipped.
                    if (!mCurrentFloor.equalsIgnoreCase(lIndex) && !lIndex.isEmpty()) {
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

            if (lPositionVec.size() > 2) {
                // Math.round(0 / 0.0f) is Math.round(NaN), which Java defines as 0, so all four
                // margins are 0 like the 0L values in updateRecenterBtn.
                VgIViewPoint lViewPoint = lCamera.getViewpointFromPositions(lPositionVec, Math.round(0 / 0.0f), Math.round(0 / 0.0f), Math.round(0 / 0.0f), Math.round(0 / 0.0f), -70, heading);
                double zpos = lViewPoint.getMPosition().getMZOrAltitude();
                double finalZ = 0;
                // Example: a framing altitude of 120 stays 120 when selected and becomes 170 when
                // not.
                if (selected) {
                    finalZ = zpos;
                } else {
                    finalZ = zpos + 50;
                }
                lViewPoint.getMPosition().setMZOrAltitude(finalZ);
                // Pitch and heading are forced to fixed values after framing, and the pitch is
                // kept in mPitch for updateRecenterBtn.
                lViewPoint.setMPitch(-75);
                lViewPoint.setMHeading(338);
                mPitch = lViewPoint.getMPitch();
                mLayerAndCameraHandler.animateCameraToViewPoint(lViewPoint, 0.5f, true, false);
            } else {

                try {
                    // Small places are aimed at their center at mid-floor height instead of being
                    // framed.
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

        /**
         * -1 is set by callers before each request, so a failed route leaves it negative.
         */
        protected double mRouteLength;

        public VgMyRouteCallbackShortestDistance() {
        }

        @Override
        @SuppressLint("NewApi")
        public void notifyRouteComputed(VgRouteRequestStatus eStatus, VgIRouteRefPtr iRoute) {
            // Only a successful route stores a length; any other status leaves the previous value.
            if (eStatus.swigValue() == VgRouteRequestStatus.eSuccess.swigValue()) {
                mRouteLength = iRoute.getLength();
            }
        }

        public double getRouteLength() {
            return mRouteLength;
        }
    }

    /**
     * Computes one route per destination and returns the id with the shortest length, or "" when
     * the origin is not a routing node or no destination produces a route. The length is read
     * right after computeRoute returns, so the callback is expected to run during that call.
     */
    public String findShortestDistanceByRouteMethod2(ArrayList<String> destIDs, String originID) {
        VgIRoutingModule routingModule = libVisioMove.castToIRoutingModule(this.mSurfaceView.getApplication().editModuleManager().queryModule("Routing"));

        Double shortestDistance = 10000000000000000.0;
        VgMyRouteCallbackShortestDistance callback = new VgMyRouteCallbackShortestDistance();
        VgIRouteCallbackRefPtr routeCallback = new VgIRouteCallbackRefPtr(callback);
        VgMyRoutingHelper routingHelper = new VgMyRoutingHelper(this.mSurfaceView, this.mTextureLoader, this.mGeometryManager, routeCallback, this.mBasicAppController);
        VgIRoutingNodeRefPtr originNode = routingModule.getRoutingSolver().getRoutingNode(originID);

        // An invalid origin ends the search at once.
        if (!originNode.isValid())
            return "";

        String destinationID="";
        int destCount = destIDs.size();
        for (int i = 0; i < destCount; i++) {
            VgIRoutingNodeRefPtr destNode = routingModule.getRoutingSolver().getRoutingNode(destIDs.get(i));
            // Destinations that are not routing nodes are skipped.
            if (!destNode.isValid())
                continue;

            VgIRoutingNodeRefPtrVector dests = new VgIRoutingNodeRefPtrVector();
            VgIRouteRequestParameters request2 = routingHelper.editRoutingRequestParameters();
            request2.setMCallback(routeCallback);
            request2.setMOrigin(originNode);
            request2.getMDestinations().clear();
            dests.add(destNode);
            request2.setMDestinations(dests);

            // Resetting to -1 makes a failed request read as negative and be skipped.
            callback.mRouteLength = -1;
            routingModule.getRoutingSolver().computeRoute(request2);

            double distance = callback.getRouteLength();
            // Ties go to the later destination: lengths 80 and 80 pick the second.
            if (distance < 0 || distance > shortestDistance)
                continue;
            shortestDistance = distance;
            destinationID = destIDs.get(i);
        }
        return destinationID;
    }

    /**
     * Routes from the routing node nearest currentLocation on the given layer to
     * compressedEndPoint using the controller's request and callback, so the route is drawn as
     * usual. The camera is aimed at the user, the destination is colored and the label says
     * "current location".
     */
    public String showroute(final String compressedEndPoint, VgPosition currentLocation, String layerAndmapID) {

        // query routing module
        VgIRoutingModule routingModule = libVisioMove.castToIRoutingModule(this.mSurfaceView.getApplication().editModuleManager().queryModule("Routing"));
        VgIRoutingNodeParameters lNodeParams = new VgIRoutingNodeParameters();
        lNodeParams.setMLayerName(layerAndmapID);
        // Any node type may serve as origin, so the nearest node on that layer is used.
        lNodeParams.setMOption(VgIRoutingNodeOption.eRoutingNodeOptionsAnyNode);
        VgIRoutingNodeRefPtr ptr = routingModule.getRoutingSolver().getRoutingNode(currentLocation, lNodeParams);
        ptr.isValid();

        // originNode here holds the node of compressedEndPoint and is added to the destinations
        // below.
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
                        // Records the destination as dummy so the next setPlaceColor clears it.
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
                                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                                    lblRouteName.setText(getApp().getAppString(HIALocalization.KCurrentLocation) + " <-" + contentDBA.getVisioPlaceName(compressedEndPoint).replace("\n", " "));
                                    // The tag's source id is the beacon's place id, so the
                                    // directions screen starts from the user's place.
                                    lblRouteName.setTag(HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id() + "<-" + getApp().getAppString(HIALocalization.KCurrentLocation) + "<-" + compressedEndPoint + "<-" + contentDBA.getVisioPlaceName(compressedEndPoint).replace("\n", " "));
                                } else {
                                    lblRouteName.setText(getApp().getAppString(HIALocalization.KCurrentLocation) + "->" + contentDBA.getVisioPlaceName(compressedEndPoint).replace("\n", " "));
                                    lblRouteName.setTag(HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id() + "->" + getApp().getAppString(HIALocalization.KCurrentLocation) + "->" + compressedEndPoint + "->" + contentDBA.getVisioPlaceName(compressedEndPoint).replace("\n", " "));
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

    /**
     * Puts the camera at a preset position and heading for the focused floor (0 to 4); other
     * floors keep their position. Every floor gets pitch -80, saved in mPitch. The focused layer
     * name must be a number.
     */
    public void camModifications(final boolean isAnimated) {
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VgIViewPoint lViewPoint = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint();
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
                // The last flag is true when the surface is not rendering.
                mLayerAndCameraHandler.animateCameraToViewPoint(lViewPoint, 0.6f, isAnimated, !isRendering);
            }
        });
    }

    /**
     * Installed once as a post-draw callback, so the re-center button is updated after every
     * frame.
     */
    private class recenterBtnFixCallback extends VgIEnginePostDrawCallback {
        @Override
        public void postDraw(VgIEngineContext engineContext) {
            updateRecenterBtn();
        }
    }

    /**
     * Asks whether to clear the current route. Yes clears it at once and starts the new route 400
     * ms later; No just releases the guard. The static isproceed prevents a second dialog while
     * one is open.
     */
    private void showRouteCancelAlertRouteSpecific(String nType, int isInstruction, String nID, String currentActionVisio, String destinationVisio, String startPointForDirection) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getApp().getAppString(HIALocalization.KClearRouteMessage))
                .setCancelable(false)
                .setPositiveButton(getApp().getAppString(HIALocalization.KYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // Earlier runs of either phase are cancelled so that only this answer's
                        // work runs.
                        if (handlerCancelAlertPhase1 != null) {
                            handlerCancelAlertPhase1.removeCallbacksAndMessages(null);
                            handlerCancelAlertPhase1 = null;
                        }
                        if (handlerCancelAlertPhase2 != null) {
                            handlerCancelAlertPhase2.removeCallbacksAndMessages(null);
                            handlerCancelAlertPhase2 = null;
                        }

                        handlerCancelAlertPhase1 = new Handler();
                        // Phase 1 clears the destination color, label, route line and displays on
                        // the engine queue, and resets the dialog guard.
                        handlerCancelAlertPhase1.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                mSurfaceView.queueEvent(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mBasicAppController != null) {

                                            isproceed=false;
                                            resetDestPlaceColor();
                                            clearRouteLabel();
                                            mGeometryManager.removeObjects("OVERLAY_ROUTE");
                                            mGeometryManager.deleteObjects("OVERLAY_ROUTE");

                                            mBasicAppController.clearRouteDisplay();
                                            mBasicAppController.clearInstructionDisplays();

                                        }
                                    }
                                });
                            }
                        }, 0);

                        // The delay gives the queued clearing time to run before the new route is
                        // built.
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
        // Only the first request opens a dialog; further requests are dropped until an answer
        // resets isproceed.
        if (!isproceed) {
            isproceed = true;
            alertDialog.show();
        }
    }

    /**
     * Builds a RouteRunnable and runs it on the calling thread.
     */
    public void showRoutetoLocation(String promoOrVisioId, int type, String nType, String nId, String destinationVisio, String sourceVisio) {
        new RouteRunnable(this, promoOrVisioId, type, nType, nId, destinationVisio, sourceVisio).run();
    }

    /**
     * nLongitude is a comma-separated id list. 1000 marks each place and selects the first; 1001
     * treats each entry as a content nid and marks its places; 1004 shows the first place of the
     * first nid; any other code routes from entry 0 to entry 1.
     */
    public void showRoutetoLocation(String nLongitude, int isMyLocation) {

        if (nLongitude.endsWith(",")) {
            nLongitude = nLongitude.substring(0, nLongitude.length() - 1);
        }

        // Example: "S1,S2," is trimmed to "S1,S2" and split into ["S1", "S2"], giving source S1
        // and destination S2 in the last branch.
        String[] arrVisioID = nLongitude.split(",");


        // Route markers are kept only for facility routes with code 1002; every other case clears
        // them first.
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
            // Each entry is a content nid that can map to several places.
            getMobileContentDBA();

            ArrayList<String[]> promotionShopList = new ArrayList<>();
            for (String arrVisioID1 : arrVisioID) {
                String[] s = contentDBA.getAllVisioListByNid(arrVisioID1);

                s.toString();
                HIAUtility.Log("VgMyMapFragment", "promotion shop:   s" + Arrays.deepToString(s));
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
                // The first place of the first nid is framed and the quick view hidden.
                if (promotionShopList.get(0).length > 0) {
                    HIAUtility.Log("VgMyMapFragment", "promotion shop gotoPlaceId:" + promotionShopList.get(0)[0]);
                    focuzToPlace(promotionShopList.get(0)[0], true);
                    clearQuickView();

                    updateListViewFloor(promotionShopList.get(0)[0]);
                }


            }
        } else if (isMyLocation == 1004) {
            // Null lookups are skipped; only the first place of the first non-null result is
            // shown.
            getMobileContentDBA();
            ArrayList<String[]> facResult = new ArrayList<>();
            for (String arr : arrVisioID) {
                String[] s = contentDBA.getAllVisioListByNid(arr);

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
            // A facility destination is routed through its nid and pinned at every location of
            // that facility.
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

        // For facilities, nID is expanded to all of the facility's places and the nearest one is
        // chosen as destination.
        if (nType != null && nType.equalsIgnoreCase("facilities") ) {
            ArrayList<String[]> fromFacList = new ArrayList<>();

            getMobileContentDBA();
            String[] result = contentDBA.getAllVisioListByNid(nID);

            if (result != null) {
                fromFacList.add(result);
            }

            ArrayList<String> fromFacVisioIDList = new ArrayList<>();
            for (int i = 0; i < fromFacList.get(0).length; i++) {
                fromFacVisioIDList.add(fromFacList.get(0)[i]);
            }
            String nearestWeyFinding = findnearestPOIWithRenlevexID(currentActionVisio, fromFacVisioIDList);

            createRoute(currentActionVisio, nearestWeyFinding, isInstruction);

        } else {
            createRoute(currentActionVisio, destinationVisio, isInstruction);

        }


    }

    /**
     * Guide mode is on from showRouteGuidePage until clearGuide.
     */
    public boolean isGuideMode() {
        return this.isGuideMode;
    }

    public void setGuideMode(boolean guideMode) {
        this.isGuideMode = guideMode;
    }

    /*Start of Zoom to/Get specific POI or geocordinates*/
    protected VgPosition getPositionOfPlace(String iPlaceId) {
        // Returns the place's center raised to the middle of its floor's height range, or null
        // when there is no map module, no id or no such place.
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
     * Example: a layer from 0 to 6 gives 3.0; an unknown layer gives 0.0.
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

    /**
     * Converts the place's viewpoint position to geographic coordinates and checks it against the
     * "outside" geofences; it returns the converted position.
     */
    public VgPosition getGeoCoordinatesFromPlaceId(String placeId) {
        VgPlaceDescriptor placeDescriptor = new VgPlaceDescriptor();
        getlMapModule().queryPlaceDescriptor(placeId, placeDescriptor);

        StringBuilder logLonLat = new StringBuilder("getGeoCoordinatesFromPlaceId");
        logLonLat.append(" y:");
        logLonLat.append(placeDescriptor.getMViewpoint().getMPosition().getMYOrLatitude());
        logLonLat.append(" x:");
        logLonLat.append(placeDescriptor.getMViewpoint().getMPosition().getMXOrLongitude());

        VgPosition position = new VgPosition(placeDescriptor.getMViewpoint().getMPosition());
        // Conversion uses the engine's default reference, since the SRS passed is a null
        // reference.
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

        // Each step checks the current state first, so repeated calls do nothing.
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

    /**
     * Enables the beacon provider and shows both beacon avatars; repeated calls do nothing.
     */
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

    /**
     * Disables the beacon provider and hides both beacon avatars; repeated calls do nothing.
     */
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
        // Finds the place nearest the beacon's calculated position on its level, and stores it
        // back into the beacon only when the id is valid.
        String nearestNode = null;
        if (HIABaseActivity.lastDetectedBeacon != null && HIABaseActivity.lastDetectedBeacon.getCalculatedLocation() != null) {

            CalculatedLocation location = HIABaseActivity.lastDetectedBeacon.getCalculatedLocation();

            if(location.getLevel()!=null){
                // The level index serves as the layer name, so floors and layers share numbering.
                nearestNode = getNearbyVisioFromPointr(location, String.valueOf(location.getLevel().getIndex()));
            }
            if(isValidVisio(nearestNode)){
                HIABaseActivity.lastDetectedBeacon.setQr_bs_renlevex_id(nearestNode);
            }
        }



        return nearestNode;
    }

    /**
     * Valid ids are non-null, longer than 3 characters and made of exactly three parts split by
     * "-": "a-b-c" passes, "a-b" and "a-b-c-d" fail.
     */
    private boolean isValidVisio(String nearestNode){
        if(nearestNode != null && !nearestNode.isEmpty() && nearestNode.length()>3 && nearestNode.split("-").length==3){
            return true;
        }
        return false;
    }

    /**
     * Handles a new beacon location: it is pushed into the location manager under the beacon
     * provider, the user marker is redrawn, and the camera follows while the re-center button is
     * hidden. It returns focusCurrentLocation's result in that case, and false otherwise or on any
     * exception.
     */
    public boolean focusLocation(CalculatedLocation location) {
        try{

            // The re-center callback is installed once and then updates the button every frame.
            if (recenterPostDrawCallbackRefPtr == null) {

                recenterPostDrawCallbackRefPtr = new VgIEnginePostDrawCallbackRefPtr(new VgMyMapFragment.recenterBtnFixCallback());


                if (mSurfaceView != null) {
                    mSurfaceView.getApplication().editEngine().addPostDrawCallback(recenterPostDrawCallbackRefPtr);

                }
            }

            HIAVisioUtil.getDefaultFloor();
            // Needs a level; without one nothing is injected.
            if(location != null && location.getLevel() != null){


            String currentFloor = String.valueOf(location.getLevel().getIndex());

            if(currentFloor != null && !currentFloor.isEmpty()){
                //normal focus
                VgPosition userLocation = new VgPosition(location.getLon(), location.getLat(), -1);

                if(mBasicAppController != null){
                    // Injection happens only while the beacon provider is on, so locations are
                    // ignored while the location button is off.
                    if(mBeaconLocationProvider != null && mBeaconLocationProvider.isEnabled()) {
                        // Inject a new location using the beacons location provider
                        VgMyLocationManager.getInstance().notifyPositionDidChange(mBeaconLocationProvider.getName(), userLocation);
                        VgMyLocationManager.getInstance().notifyFloorDidChange(mBeaconLocationProvider.getName(), currentFloor);
                        VgMyLocationManager.getInstance().notifyAccuracyDidChange(mBeaconLocationProvider.getName(), location.getAccuracy());

                        // Route point 0 gives the user marker the origin marker image.
                        createAndAddRouteMarker(currentFloor, userLocation, 0);

                        // A visible re-center button means the user moved the camera away, so the
                        // camera is not pulled back.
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
     * Moves the camera to the user's floor and position when the floor differs or centerLayer is
     * true. It returns whether the focused layer already matched the user's floor before any move;
     * with a null location it compares "" to the default floor.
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

                // The look-at target sits at altitude 8 above the user's position.
                VgPosition iPositionOnFloor
                        = new VgPosition(location.getLon(), location.getLat(), 8.0);

                currentFocusedLayerName = mBasicAppController.getLayerAndCameraHandler().getFocusedLayerName().toString();
                if (!currentFocusedLayerName.equalsIgnoreCase(currentFloor) || centerLayer) {
                    if (mBasicAppController.getLayerAndCameraHandler().getFocusedLayerName() != null) {
                        // Row for the floor list, 4 - index, which equals 5 - (index + 1) for the
                        // five rows: level 1 gives row 3.
                        int floorCount = 4;
                        int currentFloorIndex = Integer.valueOf(currentFloor).intValue();
                        gotoFloor(currentFloor, floorCount-currentFloorIndex, false);
                    }

                    try {

                        final String floorId = currentFloor;
                        mSurfaceView.queueEvent(
                                () -> {
                                    libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));
                                    new VgPOIDescriptor();


                                    // Aimed without animation, so it follows quickly during
                                    // location updates.
                                    mLayerAndCameraHandler.gotoLookAtPosition(iPositionOnFloor, floorId, false);

                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

        }

        // Uses the focused layer read before the move.
        return currentFocusedLayerName.equalsIgnoreCase(currentFloor);

    }

    /**
     * Routes from the user's current location to the nearest place of nID by route length, or to
     * destinationVisio when nID is null; exceptions are printed and the route is not shown.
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

            // Level "1" is used when the beacon has no level.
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

            // showroute draws the route and aims the camera at the user.
            showroute(showrouteto, position1, currentLevel);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "0" until the layer/camera handler exists.
     */
    public String getFocusedFloorName() {
        String layerName = "0";
        if (mLayerAndCameraHandler != null) {
            layerName = mLayerAndCameraHandler.getFocusedLayerName();
        }

        return layerName;
    }

    /**
     * Fixed list of five floors, top floor first (FLOOR_4 to FLOOR_G), so row = 5 - (layer + 1);
     * it highlights the row in mFocusedFloorId.
     */
    public class HIAFloorAdapter extends ArrayAdapter<String> {
        private int mResource;
        private Context context;

        private HIAFloorAdapter(Context context, int resource) {
            super(context, resource);

            mResource = resource;
            this.context = context;

            // The names are written into the fragment's floorNameArray so that gotoFloor can show
            // them too.
            floorNameArray = new String[5];

            floorNameArray[0] = getApp().getAppString("FLOOR_4");
            floorNameArray[1] = getApp().getAppString("FLOOR_3");
            floorNameArray[2] = getApp().getAppString("FLOOR_2");
            floorNameArray[3] = getApp().getAppString("FLOOR_1");
            floorNameArray[4] = getApp().getAppString("FLOOR_G");
        }

        @Override
        public String getItem(int position) {
            return floorNameArray[position];
        }

        @Override
        public int getCount() {
            return floorNameArray.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
            }

            TextView floorNameTextView = (TextView) convertView.findViewById(R.id.floorNameTextView);
            floorNameTextView.setTypeface(FontUtils.getTypeFaceRobotoRegular(context));

            // Only the focused row gets the selected background and white text.
            if (mFocusedFloorId == position) {
                floorNameTextView.setBackgroundResource(R.drawable.list_selected);
                floorNameTextView.setTextColor(Color.WHITE);
            } else {
                floorNameTextView.setBackgroundResource(R.color.bg_color);
                floorNameTextView.setTextColor(getResources().getColor(R.color.list_text_color));
            }

            floorNameTextView.setText(floorNameArray[position]);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Finds a place id near a beacon position on layerName. It first uses the beacon accuracy as
     * the distance limit, then queries again with no limit and prefers ids with at least three "-"
     * parts. It returns null when nothing is found or on error.
     */
    public String getNearbyVisioFromPointr(CalculatedLocation eventPosition, String layerName) {
        String value = null;
        try {
            if (getlMapModule() != null && mSurfaceView != null) {
                VgIModule navModule =
                    mSurfaceView.getApplication().editModuleManager().queryModule("Navigation");
                // The query point is raised to altitude 8 like the other location lookups.
                VgPosition vgNearPlacePosition = new VgPosition(eventPosition.getLon(), eventPosition.getLat(), 8);

                VgNearPlacesParameters nearPlacesParameters = new VgNearPlacesParameters();
                nearPlacesParameters.setMHeading(338.47f);
                nearPlacesParameters.setMLayerName(layerName);
                if (navModule != null) {
                    VgINavigationModule mNavigationModule =
                        libVisioMove.castToINavigationModule(navModule);

                    // The accuracy, cast to int, is the first search radius; example: 7.8 becomes
                    // 7.
                    nearPlacesParameters.setMDistanceThreshold((int) eventPosition.getAccuracy());
                    VgNearPlaceVector vgNearPlaceVector =
                        mNavigationModule.queryNearPlaces(vgNearPlacePosition, nearPlacesParameters);
                    if (vgNearPlaceVector.size() > 0l) {
                        value = vgNearPlaceVector.get(0).getMID();
                    }

                    // If no place is found, query again without a distance threshold
                    if (value == null) {
                        // Each pass queries with no distance limit and stops at the first id with
                        // three or more dash parts; if none has them, value ends as the last id
                        // returned.
                        for (int i = 40; i < 240; i += 20) {
                            nearPlacesParameters.setMDistanceThreshold(Float.POSITIVE_INFINITY);

                            vgNearPlaceVector = mNavigationModule.queryNearPlaces(vgNearPlacePosition, nearPlacesParameters);
                            if (vgNearPlaceVector.size() > 0l) {
                                for (int ii = 0; ii < vgNearPlaceVector.size(); ii++) {
                                    value = vgNearPlaceVector.get(ii).getMID();
                                    if (value.split("-").length >= 3)
                                        break;
                                }
                            }
                        }
                    }

                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return value;
    }

    /**
     * Like findShortestDistanceByRouteMethod2, but the origin is the routing node nearest the
     * user's position on layerName. It returns the shortestRoute argument unchanged when no listed
     * place produces a route.
     */
    private String findShortestDistanceByUserLocation(List<String> checkins, VgPosition vgPosition, String layerName, String shortestRoute) {
        VgIRoutingModule mRoutingModule =
            libVisioMove.castToIRoutingModule(mSurfaceView.getApplication().editModuleManager().queryModule("Routing"));
        Double shortesRouteValue = 1E16;
        VgIRoutingNodeParameters parameters = new VgIRoutingNodeParameters();
        parameters.setMLayerName(layerName);
        parameters.setMOption(VgIRoutingNodeOption.eRoutingNodeOptionsAnyNode);
        VgIRoutingNodeRefPtr originRef = mRoutingModule.getRoutingSolver().getRoutingNode(vgPosition, parameters);
        if (!originRef.isValid()) {
            shortestRoute = "";
        }
        VgMyRouteCallbackShortestDistance vgMyRouteCallbackShortestDistance = new VgMyRouteCallbackShortestDistance();
        VgIRouteCallbackRefPtr routeCallbackRefPtr = new VgIRouteCallbackRefPtr(vgMyRouteCallbackShortestDistance);

        VgMyRoutingHelper myRoutingHelper =
            new VgMyRoutingHelper(mSurfaceView, mTextureLoader, mGeometryManager, routeCallbackRefPtr, mBasicAppController);


        for (int i = 0; i < checkins.size(); i++) {
            VgIRoutingNodeRefPtr destinationRef = mRoutingModule.getRoutingSolver().getRoutingNode(checkins.get(i));

            if (destinationRef.isValid()) {
                VgIRoutingNodeRefPtrVector dest = new VgIRoutingNodeRefPtrVector();
                VgIRouteRequestParameters vgIRouteRequestParameters = myRoutingHelper.editRoutingRequestParameters();
                vgIRouteRequestParameters.setMCallback(routeCallbackRefPtr);
                vgIRouteRequestParameters.setMOrigin(originRef);
                vgIRouteRequestParameters.getMDestinations().clear();
                dest.add(destinationRef);
                vgIRouteRequestParameters.setMDestinations(dest);
                // Reset to -1 so a failed request is skipped.
                vgMyRouteCallbackShortestDistance.mRouteLength = -1;
                mRoutingModule.getRoutingSolver().computeRoute(vgIRouteRequestParameters);

                Double length = vgMyRouteCallbackShortestDistance.getRouteLength();
                // Ties go to the later place, as in findShortestDistanceByRouteMethod2.
                if (length < 0 || length > shortesRouteValue) {
                    continue;
                }
                shortesRouteValue = length;
                shortestRoute = checkins.get(i);
            } else {
                continue;
            }
        }
        return shortestRoute;
    }

    @Override
    public void layerWillChangeFrom(VgMyLayerAndCameraHandler lyrAndCamHandl, String from, String to) {

    }

    @Override
    public void modeWillChange(VgMyLayerAndCameraHandler lyrAndCamHandl, VgMyLayerAndCameraHandler.VgMyViewMode mode) {

    }

    @Override
    public void modeDidChange(VgMyLayerAndCameraHandler lyrAndCamHandl, VgMyLayerAndCameraHandler.VgMyViewMode mode) {

    }

    @Override
    public void show() {

    }

    @Override
    public void release() {
    }

    @Override
    public void showFragents(HIANavigationResponseModel model, int position, ArrayList<HIANavigationResponseModel> list,
            String value) {
    }

    public void showHidePanel(boolean show) {
    }

    public void updatePanel() {
    }

    @Override
    public void hideQuickViewPanel() {
    }

    @Override
    public void startHiaActivityForResult(Intent intent, int requestCode) {
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    /**
     * Fetches flights for the selected gate or belt over a window from the start of yesterday to
     * the end of tomorrow, splits them, and shows today's departures (gates) or arrivals (belts)
     * in the pager with the latest earlier flight added first.
     */
    class GatesResultSearchTask extends AsyncTask<Object, Void, ArrayList<HIAFlightsSearchModel>> {
        Boolean isGateSearch = false;

        public GatesResultSearchTask(boolean isGateSearch) {
            this.isGateSearch = isGateSearch;
        }

        @Override
        protected void onPreExecute() {
            // The pager is emptied before the search, so old cards do not show while it runs.
            clearQuickView();
        }

        @Override
        protected ArrayList<HIAFlightsSearchModel> doInBackground(Object... args) {

            try {
                // Loops until cancelled; a null response sends the same request again.
                while (!isCancelled()) {
                    Date date = Calendar.getInstance().getTime();
                    DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    dateFormat.format(date);
                    String arrivalDate = dateFormat.format(date);
                    String pastArrivalDate = arrivalDate;
                    // The window's edges are 00:00:01 AM and 11:59:59 PM of today's date before
                    // the day shifts below.
                    arrivalDate += " 00:00:01 AM";
                    pastArrivalDate += " 11:59:59 PM";
                    DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
                    Date d_date1 = new Date();
                    Date d_date2 = new Date();
                    try {
                        d_date1 = formatter.parse(arrivalDate);
                        d_date2 = formatter.parse(pastArrivalDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // subtract a day from start time
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d_date1);
                    cal.add(Calendar.DATE, -1);
                    // Example: today 00:00:01 minus one day gives the start of yesterday, and
                    // today 11:59:59 PM plus one day gives the end of tomorrow, both in epoch
                    // seconds.
                    long startTime = cal.getTime().getTime() / 1000;

                    //add a day the endtime
                    cal = Calendar.getInstance();
                    cal.setTime(d_date2);
                    cal.add(Calendar.DATE, 1);
                    long endTime = cal.getTime().getTime() / 1000;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("endTime", Long.toString(endTime));
                    params.put("startTime", Long.toString(startTime));
                    params.put("order", "ASC");

                    // Gates search by gate number and belts by belt, both using placeType.
                    if (isGateSearch) {
                        params.put("gateNoGeneral", placeType);
                    } else {
                        params.put("BaggageBelt", placeType);
                    }

                    // At most 300 flights are requested.
                    params.put("limit", "300");

                    try {
                        String response = HIARequest.sendPost(8, params,
                            getActivity());
                        // a null response is retried until the task is cancelled
                        if (response != null) {
                            ArrayList<HIAFlightsSearchModel> hiaflightsearchmodel;
                            hiaflightsearchmodel = extractFlightFromResponse(response);
                            // An empty result returns null, which leads to the "no result"
                            // message.
                            if (hiaflightsearchmodel.size() > 0) {
                                // Fills the bucket fields used by onPostExecute.
                                splitFlightResponse(hiaflightsearchmodel, "");
                                return hiaflightsearchmodel;
                            } else {
                                return null;
                            }
                        }
                    } catch (Exception responce) {
                        // A request or parse error cancels the task.
                        this.cancel(true);
                        responce.printStackTrace();
                        return null;
                    }
                }

                return null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HIAFlightsSearchModel> hiaflightsearchmodel) {

            try {
                if (hiaflightsearchmodel != null) {
                    flightContent = hiaflightsearchmodel;

                    int size = hiaflightsearchmodel.size();
                    // Only lists between 1 and 299 flights are shown; a full page of 300 leaves
                    // the pager empty.
                    if (size > 0 && size < 300) {
                        HIAHomeActivity.getMFlightCallback();

                        if (isGateSearch) {
                            //prepend the yesterday last flight
                            if (VgMyMapFragment.this.departureYest.size() > 0) {

                                // The last flight before now (the buckets are sorted by time) is
                                // placed at the top of today's list.
                                VgMyMapFragment.this.departureToday.add(0, VgMyMapFragment.this.departureYest.get(VgMyMapFragment.this.departureYest.size() - 1));
                            }
                            flightContent = departureToday;
                        } else {
                            if (VgMyMapFragment.this.arrivalYest.size() > 0) {
                                VgMyMapFragment.this.arrivalToday.add(0, VgMyMapFragment.this.arrivalYest.get(VgMyMapFragment.this.arrivalYest.size() - 1));
                            }
                            flightContent = arrivalToday;
                        }
                        // The flight adapter replaces the quick-view adapter, so onPageSelected
                        // ignores these pages.
                        flightSearchListAdapter =
                            new HIAGatesAndBeltsFlightsRvAdapter(VgMyMapFragment.this.flightContent, getActivity(), mapDirectionInterface);
                        mPager.setAdapter(flightSearchListAdapter);
                        mPager.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null result hides the pager and shows the no-result message.
                    mPager.setVisibility(View.GONE);
                    offlineTextview.setVisibility(View.VISIBLE);
                    offlineTextview.setText(getApp().getAppString(HIALocalization.KSearchNoResultFound));
                }

                // The task is cancelled after handling its result.
                this.cancel(true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens the directions screen with the source and destination read from the route label's tag,
     * set by createRoute or showroute; errors such as a missing tag are printed.
     */
    private class ShowInstructionListeners implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            try {
                // The tag splits into [start id, start name, end id, end name]:
                // "S1->Cafe->S2->Lounge" gives SOURCE S1, SOURCE_PLACE Cafe, DESTINATION S2 and
                // DESTINATION_PLACE Lounge.
                String resultValue = (String) VgMyMapFragment.this.lblRouteName.getTag();
                String splitedValues[];

                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                    splitedValues = resultValue.split("<-");
                } else {
                    splitedValues = resultValue.split("->");
                }

                Intent i = new Intent(getActivity(), HIAShowDirectionActivity.class);
                // Marks the map as not to be cleared while the directions screen is open.
                isMaptoBeClear = false;

                i.putExtra("INSTRUCTION_RESULT", "INSTRUCTION_RESULT");
                i.putExtra("DESTINATION_PLACE", splitedValues[3]);
                i.putExtra("DESTINATION", splitedValues[2]);
                i.putExtra("PLACE_TYPE", routeType);
                i.putExtra("SOURCE", splitedValues[0]);

                HIABeaconInfoModel lastDetectedBeacon = HIABaseActivity.lastDetectedBeacon;
                // When the route starts from the user's location, SOURCE_PLACE is replaced by
                // "Current Location".
                if (VgMyMapFragment.this.isLocationPressed && lastDetectedBeacon != null
                        && lastDetectedBeacon.getQr_bs_renlevex_id() != null
                        && !lastDetectedBeacon.getQr_bs_renlevex_id().isEmpty()
                        && lastDetectedBeacon.isLocationEnabled()) {
                    i.putExtra("SOURCE_PLACE", "Current Location");
                } else {
                    i.putExtra("SOURCE_PLACE", splitedValues[1]);
                }
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides, from the remote map list, whether to offer a download or to load the local map, and
     * loads a downloaded map after checking it.
     */
    protected class VgMyControllerRemoteMapManagerCallback implements VgMyRemoteMapManager.VgMyRemoteMapManagerCallback {
        String mMapName;
        VgMyMapManagerListParser.Entry mEntry;

        public VgMyControllerRemoteMapManagerCallback(String iMapName) {
            this.mMapName = iMapName;
        }

        @Override
        public void listFinished(final VgMyRemoteMapManager iRemoteMapManager,
                                 final VgMyRemoteMapManager.VgMyRemoteMapManagerCallback.ErrorCode iErrorCode,
                                 final VgMyMapManagerListParser iParser) {
            // mEntry holds the entry offered for download, which mapDownloadFinished reads later.
            mEntry = null;
            // An error or invalid list loads the local map after a toast.
            if ((ErrorCode.eSuccess == iErrorCode) && (iParser.isValid())) {
                boolean lHandled = false;
                while (!iParser.finished()) {
                    VgMyMapManagerListParser.Entry lEntry = iParser.getNext();
                    // A missing entry counts as handled after a toast and a local load.
                    if (lEntry == null) {
                        Toast.makeText(VgMyMapFragment.this.getActivity(),
                                getApp().getAppString(HIALocalization.messageMapNotFoundInList) + mMapName,
                                Toast.LENGTH_LONG).show();
                        loadLocalMap(mConfigPreferences);
                        lHandled = true;
                    } else {
                        if (lEntry.mValid) {
                            // With a map name set, entries with other names are skipped; with no
                            // name, the first valid entry is used.
                            if ((mMapName != null) && (!mMapName.isEmpty())) {
                                // we have a map to compare
                                if (!lEntry.mName.contentEquals(mMapName)) {
                                    // IF THIS IS NOT THE MAP : don't do
                                    // anything
                                    continue;
                                }
                            }
                            lHandled = true;
                            // An empty stored version or an older one (compared as strings) offers
                            // a download; otherwise the local map loads.
                            if ((mConfigPreferences.mVersion.length() == 0)
                                    || (VgMyMapFragment.isVersion1OlderThanVersion2(
                                    mConfigPreferences.mVersion, lEntry.mVersion))) {

                                // The version is also different, open alert
                                // dialog
                                mEntry = lEntry;

                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        VgMyMapFragment.this.getActivity());
                                builder.setMessage(
                                                getApp().getAppString(HIALocalization.MsgMoreRecentMap))
                                        .setPositiveButton(
                                                getApp().getAppString(HIALocalization.KOK),
                                                (iDlg, iId) -> iRemoteMapManager.downloadMap(mEntry))
                                        .setNegativeButton(
                                                getApp().getAppString(HIALocalization.KCancel),
                                                (iDlg, iId) -> loadLocalMap(mConfigPreferences));

                                // The dialog cannot be dismissed without a choice; OK downloads
                                // mEntry and Cancel loads the local map.
                                final Dialog lDialog = builder.create();
                                lDialog.setCancelable(false);
                                lDialog.show();
                            } else {
                                loadLocalMap(mConfigPreferences);
                            }
                        }
                    }
                }
                // With no matching entry, the local map loads after a toast.
                if (!lHandled) {
                    Toast.makeText(VgMyMapFragment.this.getActivity(),
                            getApp().getAppString(HIALocalization.messageMapNotFoundInList) + mMapName,
                            Toast.LENGTH_LONG).show();
                    loadLocalMap(mConfigPreferences);
                }
            } else {
                Toast.makeText(VgMyMapFragment.this.getActivity(),
                        getApp().getAppString(HIALocalization.messageErrorListInvalid), Toast.LENGTH_LONG)
                        .show();
                loadLocalMap(mConfigPreferences);
            }
        }

        @Override
        public void mapDownloadFinished(final VgMyRemoteMapManager iRemoteMapManager,
                                        final VgMyRemoteMapManager.VgMyRemoteMapManagerCallback.ErrorCode iErrorCode, final String iMapName) {
            // Builds a configuration from the downloaded files and from mEntry, so it needs the
            // entry that listFinished stored.
            if (ErrorCode.eSuccess == iErrorCode) {
                VgMyConfigPreferences lConfigPreferences = new VgMyConfigPreferences();
                lConfigPreferences.mConfigurationFile = iRemoteMapManager.getLocalConfigPathForMap(iMapName);
                lConfigPreferences.mLicenseURL = "http://license.renlevex.com/renew/" + mEntry.mLicenseID;
                lConfigPreferences.mSecret = mEntry.mSecretCode;
                lConfigPreferences.mVersion = mEntry.mVersion;

                // The download is saved and loaded only after a test load succeeds; the update
                // flag is then cleared.
                if (VgMyMapFragment.this.verifyMyMap(lConfigPreferences)) {
                    lConfigPreferences.save(VgMyMapFragment.this.getActivity());

                    SessionUtils.saveUpdateTest(VgMyMapFragment.this.getActivity(), false);
                    mConfigPreferences = lConfigPreferences;
                    VgMyMapFragment.this.loadMap(lConfigPreferences);
                }
            } else {

                Toast.makeText(VgMyMapFragment.this.getActivity().getApplicationContext(),
                        getApp().getAppString(HIALocalization.messageErrorMapDownload), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Instruction display used as the per-instruction callback: it syncs the floor list and
     * redraws the current instruction's segment as the "OVERLAY_ROUTE" line. The other display
     * methods do nothing, and isVisible is always false.
     */
    public class CustomVgInstructionRouteCallback implements VgMyInstructionDisplay {

        public CustomVgInstructionRouteCallback() {
        }

        @Override
        public void clear() {
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public void hide() {
        }

        @Override
        public void show() {
        }

        @Override
        public void release() {
        }

        /**
         * Runs for each instruction index and is ignored past the last one; it needs TEMPRoute
         * from createRouteObjects.
         */
        @Override
        public void updateWithInstruction(final VgINavigationConstRefPtr iNavigation, final long iIndex) {
            String p = Locale.getDefault().getLanguage();
            VgIModuleManager moduleManager = VgMyMapFragment.this.mSurfaceView.getApplication().editModuleManager();

            if (moduleManager != null) {
                VgIModule lCMod = moduleManager.queryModule("Map");
                if (lCMod != null) {
                    libVisioMove.castToIMapModule(lCMod);
                }
            }

            if (iIndex < iNavigation.getNumInstructions()) {

                // The 2D geometry of the stored route; the last descriptor's line descriptors are
                // kept in lLineDescriptors.
                VgIRouteGeometryDescriptorVector iRouteGeometries = VgMyMapFragment.this.get2DRouteDescriptors(TEMPRoute);

                final VgINavigationInstructionConstRefPtr lInstruction = iNavigation.getInstruction(iIndex);
                HIAUtility.Log("VgMyMapFragment", iIndex + "CustomVgInstructionRouteCallback: " + lInstruction.getLayer());

                VgMyMapFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Floors are listed top-down, layers bottom-up
                        int matchingFloorID = ((HIAFloorAdapter) mFloorListView.getAdapter()).getCount() - (Integer.valueOf(lInstruction.getLayer()) + 1);
                        // The floor-list row follows the instruction's layer: layer "2" gives row
                        // 2 with five rows.
                        if (mFocusedFloorId != matchingFloorID) {
                            mFocusedFloorId = matchingFloorID;
                            ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();
                        }
                    }
                });

                final VgPositionVector lInstructionPositions = lInstruction.getInstructionPositions();
                // The position is taken only when the index is within the instruction's own
                // positions.
                VgPosition lPosition = iIndex < lInstructionPositions.size() ? lInstructionPositions.get((int) iIndex) : null;
                lLineDescriptors = null;
                for (int route = 0; route < iRouteGeometries.size(); route++) {
                    VgIRouteGeometryDescriptor lGeometryDesc = iRouteGeometries.get(route);
                    lLineDescriptors = lGeometryDesc.getMLineDescriptors();
                }

                // Floor-change instructions draw nothing, so the previous segment stays on screen.
                if ((lInstruction.getManeuverType() != VgManeuverType.eVgManeuverTypeGoUp)
                        && (lInstruction.getManeuverType() != VgManeuverType.eVgManeuverTypeGoDown)) {
                    final VgLineDescriptorRefPtr lCurrentLD = VgLineDescriptor.create();
                    if (lPosition != null)
                        lPosition.setMZOrAltitude(2.7);
                    VgPositionVector lPositionsLine = new VgPositionVector();
                    for (int i = 0; i < lInstructionPositions.size(); i++) {
                        VgPosition pos = lInstructionPositions.get(i);
                        // The segment is drawn at altitude 2.5 so it sits above the floor.
                        pos.setMZOrAltitude(2.5);
                        lPositionsLine.add(pos);
                    }
                    lCurrentLD.setMPositions(lPositionsLine);


                    final VgMyRouteStyler mRouteStyler = new VgMyRouteStyler(mSurfaceView.getApplication());
                    mSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {

                            // The previous segment is removed first, so only the current
                            // instruction's line is shown.
                            if (iIndex >= 0) {
                                mGeometryManager.removeObjects("OVERLAY_ROUTE");
                                mGeometryManager.deleteObjects("OVERLAY_ROUTE");
                            }

                            for (int i = 0; i < lInstructionPositions.size(); i++) {

                                if (lLineDescriptors != null && i < lLineDescriptors.size())
                                    lLineDescriptors.get(i);

                                VgMyRouteStyler.RouteStyleParameters lParameters = mRouteStyler.new RouteStyleParameters();
                                lParameters.mTrackColor = new VgColor(.87f, 0f, .286f);
                                lParameters.mTrackAgent = null;
                                lParameters.mTrackAgent = VgITextureRefPtr.getNull();
                                lParameters.mWidth = 3.f;
                                lCurrentLD.getMWidths().clear();
                                lCurrentLD.getMWidths().add(lParameters.mWidth);

                                // 2 - Modify the line descriptor
                                lCurrentLD.getMColors().clear();
                                lCurrentLD.getMColors().add(lParameters.mTrackColor);

                                lCurrentLD.setMHaveCaps(true);

                                // The line is drawn on the instruction's layer with width 3 and
                                // end caps.
                                mGeometryManager.createLineObject("OVERLAY_ROUTE",
                                        lInstruction.getLayer(),
                                        lCurrentLD);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives map taps: a building sends an exploreRequest broadcast unless building view is
     * already shown; other places are opened in the pager according to guide mode and the content
     * database.
     */
    class VgMyBuildingPlaceListener extends VgIPlaceListener {

        public VgMyBuildingPlaceListener() {

        }

        @Override
        public void notifyMapDatabaseLoaded(VgIApplication iApplication) {
        }

        @Override
        public void notifyPlaceSelected(VgIApplication iApplication, final String iPlaceID,
                                        VgPosition iPosition) {

            if (mLayerAndCameraHandler != null) {
                // The broadcast asks for building view focused on the tapped building.
                if (mLayerAndCameraHandler.hasBuilding(iPlaceID)) {
                    if (mLayerAndCameraHandler.getViewMode() != VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeBuilding) {
                        Intent lIntent = new Intent("exploreRequest");
                        lIntent.putExtra("view",
                                VgMyLayerAndCameraHandler.VgMyViewMode.eVgViewModeBuilding);
                        lIntent.putExtra("focusedBuilding", iPlaceID);

                        mLocalBroadcastManager.sendBroadcast(lIntent);
                    }
                }
            }

            // Non-building taps also compute geo coordinates, and only the side effects of that
            // call are kept.
            if (!mLayerAndCameraHandler.hasBuilding(iPlaceID)) {
                getGeoCoordinatesFromPlaceId(iPlaceID);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // In guide mode only guide places are selected; other taps hide the pager.
                        if (isGuideMode()) {

                            if (shopsNew != null && shopsNew.size() > 0 && shopsNew.contains(iPlaceID)) {
                                clearMarker(iPlaceID);
                                gotoPlaceId(iPlaceID);
                            } else {

                                mPager.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            getMobileContentDBA();
                            // Outside guide mode, places without content close the quick view.
                            if (contentDBA.isVisioExist(iPlaceID)) {
                                gotoPlaceId(iPlaceID);
                            } else {

                                clearQuickView();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns a computed navigation into an instruction list and broadcasts it, after restoring
     * normal routing.
     */
    class VgMyNavigationCallback extends VgINavigationCallback {
        String desPOI;

        public VgMyNavigationCallback(String desPOI) {
            super();
            this.desPOI = desPOI;
        }

        @Override
        public boolean notifyNavigationComputed(VgNavigationRequestStatus status,
                                                VgINavigationRefPtr navigation) {
            // Only success produces a broadcast; an error does nothing.
            if (status.swigValue() == VgNavigationRequestStatus.eSuccess.swigValue()) {

                VgINavigationRefPtr VgINavigationRefPtrs=new VgINavigationRefPtr(navigation);
                new StringBuilder().append(VgINavigationRefPtrs.getNumInstructions());

                new StringBuilder()
                        .append("distance: ").append(navigation.getDistanceFromRoute());

                // Restores the default route callback before broadcasting, so the next route is
                // drawn normally again.
                resetRouting();
                HIAInstructionModel hiaInstructionModel = new HIAInstructionModel();
                hiaInstructionModel.setInstructionList(getInstructionList(navigation));
                // Allows the map to be cleared again once the directions flow has its result.
                isMaptoBeClear = true;
                Intent intent = new Intent("INSTRUCTION_RESULT");
                intent.putExtra("INSTRUCTION_RESULT", hiaInstructionModel);
                // The destination chosen by startRoutingForInstruction is sent under the
                // "(nearest)" key.
                intent.putExtra("(nearest)",desPOI);
                getActivity().sendBroadcast(intent);

            } else if (status.swigValue() == VgNavigationRequestStatus.eError.swigValue()) {
                VgMyMapFragment.this.getActivity().runOnUiThread(new Runnable() {

                    public void run() {
                    }
                });

            }

            // Returns true for every status.
            return true;
        }

    }
}
