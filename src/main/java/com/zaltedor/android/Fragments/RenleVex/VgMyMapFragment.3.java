package com.zaltedor.android.Fragments.RenleVex;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.zaltedor.android.Adapters.HIAMapQuickViewAdapter;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.HIAUtils.VisioUtil.HIAVisioUtil;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;
import com.renlevex.VisioSample.Blocks.VgMyRemoteMapManagerImpl;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRemoteMapManager;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyConfigPreferences;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorVector;
import com.renlevex.libVisioMove.VgPlaceDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.libVisioMove;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment showing the Renlevex map, with beacon and guide markers, facility pins,
 * floor selection and the quick view pager.
 */
public class VgMyMapFragment extends Fragment implements VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface, MapLocationInterface {
    MapLocationInterface mapDirectionInterface;
    private Button mAvoidStairsRouting;
    private Button mClearRouteButton;

    /*
    * Guide route button
    * */
    private  Button mClearGuideButton;

    // Surface view
    protected VgMySurfaceView mSurfaceView;
    // Optional configuration file for the application
    protected VgMyConfigPreferences mConfigPreferences;
    // Remote MMT configuration
    protected VgMyRemoteMapManager.VgMyRemoteMapManagerConfig mRemoteMapManagerConfig;
    protected VgMyBasicApplicationController mBasicAppController;
    protected VgMyTextureLoader mTextureLoader;
    // The remote map manager
    protected VgMyRemoteMapManagerImpl mVgMyRemoteMapManager;
    // Geometry manager
    protected VgMyGeometryManager mGeometryManager;

    protected LocalBroadcastManager mLocalBroadcastManager;

    protected boolean mLoadFromNetwork;
    private boolean mIsMapLoaded;

    private int mFocusedFloorId;
    private Runnable mOnMapLoadedRunnable;
    public BroadcastReceiver sampleReciever;

    ArrayList<String> markerContextList;
    ArrayList<String> markerGuideContextList;
    protected ArrayList<String> guideSelectedPlace;
    float touchPosition;

    private FCMAnalyticsActivity fcm;

    // Components
    public Button re_center_btn;
    ListView mFloorListView;
    TextView lblFloorName;

    TextView lblRouteName;
    ViewPager mPager;

    public boolean isLocationPressed = false;

    public ImageButton locationBtn;
    Animation fadeOutAnimation;
    static Animation expandRotation;
    static Animation collapseRotaion;

    HIAMobileContentDBA contentDBA;
    TextView offlineTextview ;

    int[] regRobotoTextViewIDs;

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
            mConfigPreferences = lConfigDefault;
        }


        // Remote MMT configuration
        mRemoteMapManagerConfig = new VgMyRemoteMapManager.VgMyRemoteMapManagerConfig();

        mRemoteMapManagerConfig.mServerURL = "https://mapserver.renlevex.com/";


        mRemoteMapManagerConfig.mHash = "MAP_HASH_PLACEHOLDER";
        mRemoteMapManagerConfig.mHashSlotIndexFilename = "descriptor.json";

        mRemoteMapManagerConfig.mCallback = new VgMyControllerRemoteMapManagerCallback("com.example.venue/venuemodels");
    }

    /**
     * This function load the local map
     *
     */
    protected void loadLocalMap() {
        loadLocalMap(mConfigPreferences);
    }

    private void notifyMapIsLoaded() {
        mIsMapLoaded = true;
        // A pending action runs once and is then dropped, so a second load notification won't
        // repeat it. The focused floor is restored only when there is no pending action.
        if (mOnMapLoadedRunnable != null) {
            mOnMapLoadedRunnable.run();
            mOnMapLoadedRunnable = null;
            SessionUtils.setMapLaunched(getActivity(), false);
        } else {
            // Only a locally loaded map is moved to the focused floor. A network load leaves the
            // camera where the loader put it.
            if (!mLoadFromNetwork) {
                // List positions run top-down while floor ids run bottom-up, so the id is count -
                // (position + 1). With 4 floors, position 0 gives "3" and position 3 gives "0".
                gotoFloor(String.valueOf(mFloorListView.getAdapter().getCount() - (mFocusedFloorId+1)), mFocusedFloorId, false);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both lists are created here, so marker code can iterate them without null checks.
        // guideSelectedPlace is instead created on first use in clearMarker.
        markerContextList = new ArrayList<String>();
        markerGuideContextList = new ArrayList<String>();
        super.onCreate(savedInstanceState);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered as not exported, so only broadcasts from within the app are delivered.
        getActivity().registerReceiver(sampleReciever, new IntentFilter("QUERY_INSTRUCTION"), Context.RECEIVER_NOT_EXPORTED);
        setHasOptionsMenu(true);


        // These animations are static and reloaded by every onCreate, so all instances share the
        // latest ones.
        expandRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_left);
        // Fill-after keeps the rotated end state once the animation stops.
        expandRotation.setFillAfter(true);
        collapseRotaion = AnimationUtils.loadAnimation(getActivity(), R.anim.collape_rotation);
        collapseRotaion.setFillAfter(true);


        // Init FOCUSED FLOOR ID
        mFocusedFloorId = HIAVisioUtil.getDefaultLabelPos();


        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            // The floor label is hidden as soon as the fade starts, not when it ends.
            public void onAnimationStart(Animation arg0) {
                lblFloorName.setVisibility(View.GONE);
            }

        });

    }

    /**
     * A null or empty array changes no markers. The route label, route display and instructions
     * are still cleared. One id opens that place directly, while several ids get guide markers and
     * the camera goes to the first id.
     */
    public void showBeaconShopsList(final String[] poiNids) throws Exception {
        try {
            if(poiNids==null || poiNids.length<=0){

            }else{
                if(mSurfaceView!=null){
                    mSurfaceView.queueEvent(() -> {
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

            // Skipped when the fragment is no longer attached to an activity.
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
     * Adds nothing when the map module is missing or the place id has no descriptor.
     */
    private void addGuideMarker(String placeGuideID,int markerType) {
        VgIMapModule lMapModule = getlMapModule();
        if(lMapModule!=null){
            // Read place descriptor to get the position of the place
            VgPlaceDescriptor placeDescriptor = new VgPlaceDescriptor();
            if (lMapModule.queryPlaceDescriptor(placeGuideID, placeDescriptor)) {
                VgPosition placePosition = placeDescriptor.getMViewpoint().getMPosition();
                // The layer lookup below sees the position at altitude 4. The marker itself is
                // lowered to 1.5 afterwards.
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
                // The marker fades in between distances 1 and 5 and fades out between 900 and
                // 1000. It is fully visible from 5 to 900.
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

        clearMarker(null);
        if(type!=null){
            if(type.equalsIgnoreCase("facilities")){
                ArrayList<String[]> pinVisioIDList = new ArrayList<String[]>();
                getMobileContentDBA();
                String[] visioList = contentDBA.getAllVisioListByNid(searchedText);
                if(visioList!=null){
                    pinVisioIDList.add(visioList);
                }

                ArrayList<String> tempList = new ArrayList<String>();


                // pinVisioIDList holds at most the single array from the lookup, so only index 0
                // is read.
                if(!pinVisioIDList.isEmpty()){
                    for(int i=0;i<pinVisioIDList.get(0).length;i++){
                        tempList.add(pinVisioIDList.get(0)[i]);
                        createAndAddRouteMarker(pinVisioIDList.get(0)[i],0);
                    }
                }

            }
        }



    }

    /**
     * A null context removes every marker in markerContextList. "GUIDE" (any case) removes every
     * guide marker. Any other value is a place id: that place's guide marker is removed, the
     * previously selected place gets its guide marker back, and this id becomes the only entry in
     * guideSelectedPlace.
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
                            // No restore when the same place is selected again; otherwise its
                            // marker would be removed and re-added at once.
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
     * Unlike clearMarker(null), this leaves the ids in markerContextList.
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
     * The destination fields are cleared even when there was no place color to reset.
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
     * The last selected place fields are cleared even when there was no place color to reset.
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

        return inflater.inflate(R.layout.mapview, container, false);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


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

        lblRouteName.setOnClickListener(new ShowInstructionListeners());

        // Must run before either load path. loadFromNetwork reads mRemoteMapManagerConfig and
        // loadLocalMap reads mConfigPreferences.
        setupCredentials();
        // Try to load from network
        if (SessionUtils.isUpdateRequired(getActivity())) {
            loadFromNetwork();
        } else {
            // Try to load local map
            loadLocalMap();
        }
        // notifyMapIsLoaded reads this flag to tell a local load from a network load.
        mLoadFromNetwork = SessionUtils.isUpdateRequired(getActivity());


        mFloorListView = (ListView) view.findViewById(R.id.mCustomListView);
        mFloorListView.setAdapter(new HIAFloorAdapter(getActivity(), R.layout.hia_floor_list_item));

        mFloorListView.invalidate();


        locationBtn = (ImageButton) view.findViewById(R.id.locationButton);
        re_center_btn = (Button) view.findViewById(R.id.reCenterButton);

        re_center_btn.setVisibility(View.INVISIBLE);
        View.OnClickListener locationListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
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
                // Re-centering needs a detected beacon with location enabled. Otherwise the tap
                // does nothing and the button stays visible.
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
                // Stored so that a later map load returns to the floor the user picked last.
                mFocusedFloorId = position;
                // The same inversion as on map load: with 5 floors, tapping position 1 asks for
                // floor "3".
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
                // Only quick view pages drive the map. Each selection updates the guide markers,
                // moves to the place and sends one analytics event.
                if (mPager.getAdapter() instanceof HIAMapQuickViewAdapter) {
                    String defaultNid = ((HIAMapQuickViewAdapter) mPager.getAdapter()).getNid(position);
                    clearMarker(defaultNid);
                    gotoPlaceId(defaultNid);
                    // The analytics helper is created on first use and reused.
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


        // Records the vertical touch-down position. Returning false lets the pager still handle
        // the gesture.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {

                    case MotionEvent.ACTION_DOWN: {
                        touchPosition = event.getY();
                    }
                    default:
                        break;
                }
                return false;
            }
        });

    }


    public void loadFromNetwork() {

        // The remote map manager is created once and reused by later calls.
        if (mVgMyRemoteMapManager == null) {


            final String pathStorage = HIAVisioUtil.getPathStorage(getActivity());
            final String pathTemp = HIAVisioUtil.getPathTemp(getActivity());

            mVgMyRemoteMapManager = new VgMyRemoteMapManagerImpl(this, mSurfaceView.getApplication(), mRemoteMapManagerConfig, pathStorage, pathTemp);


        }

        // A failed listing only shows a toast; the map is not loaded from the network.
        if (!mVgMyRemoteMapManager.list()) {
            Toast.makeText(getActivity().getApplicationContext(), getApp().getAppString(HIALocalization.messageErrorListDownload), Toast.LENGTH_LONG).show();
        }


    }

}
