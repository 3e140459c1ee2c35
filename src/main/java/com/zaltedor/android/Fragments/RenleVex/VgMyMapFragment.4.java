package com.zaltedor.android.Fragments.RenleVex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.HIAUtils.VgMyBeaconsLocationProvider;
import com.zaltedor.android.HIAUtils.VisioUtil.HIAVisioUtil;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.R;
import com.renlevex.VisioSample.Blocks.VgMyAvatarDiscDisplay;
import com.renlevex.VisioSample.Blocks.VgMyAvatarDisplay;
import com.renlevex.VisioSample.Blocks.VgMyBubbleView;
import com.renlevex.VisioSample.Blocks.VgMyInstructionView;
import com.renlevex.VisioSample.Blocks.VgMyNavigationHelper;
import com.renlevex.VisioSample.Blocks.VgMyParametersLoader;
import com.renlevex.VisioSample.Blocks.VgMyPlaceConfigurationSetter;
import com.renlevex.VisioSample.Blocks.VgMyRemoteMapManagerImpl;
import com.renlevex.VisioSample.Blocks.VgMyRoutingHelper;
import com.renlevex.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.Utils.InstallActivity;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyConfigPreferences;
import com.renlevex.VisioSample.VgMyExploreSolver;
import com.renlevex.VisioSample.VgMyGPSLocationProvider;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMyLocationManager;
import com.renlevex.VisioSample.VgMyNavigationProviderManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgErrorCode;
import com.renlevex.libVisioMove.VgIDatabase;
import com.renlevex.libVisioMove.VgIEngineContext;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIPlaceListenerRefPtr;
import com.renlevex.libVisioMove.VgLayerVector;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSpatialList;
import com.renlevex.libVisioMove.libVisioMove;

import java.io.File;
import java.util.concurrent.FutureTask;

/**
 * Map screen backed by a VisioMove surface view. Engine work is queued onto the surface view's
 * thread with queueEvent, and view work is posted to the UI thread. The fragment also registers
 * itself as a route display and as a layer/camera listener.
 */
public class VgMyMapFragment extends Fragment implements VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface, MapLocationInterface {

    /**
     * Cleared after the first successful setup in loadMap. It is not set anywhere in this file.
     */
    protected boolean mIsStartUp;

    protected VgMySurfaceView mSurfaceView;


    protected         VgMyBasicApplicationController mBasicAppController;
    protected 		VgMyTextureLoader	mTextureLoader;
    protected 	VgMyGeometryManager mGeometryManager;
    protected 		VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler;
    protected 		VgMyRemoteMapManagerImpl        mVgMyRemoteMapManager;
    protected VgMyAvatarDisplay mGPSAvatarDisplay;
    protected VgMyAvatarDiscDisplay mGPSAvatarDiscDisplay;
    protected VgMyAvatarDisplay	mAvatarDisplay;
    protected VgMyAvatarDisplay	mAvatarDisplayOnRoute;
    protected VgMyAvatarDiscDisplay mAvatarDiscDisplay;

    VgMyGPSLocationProvider mGPSLocationProvider;
    VgMyBeaconsLocationProvider mBeaconLocationProvider;

    TextView lblRouteName;

    HIAMobileContentDBA contentDBA;
    /**
     * The visibility that the next toggleMapPoints call applies, not the current state. It starts
     * false, so the first toggle hides the points.
     */
    protected boolean mTogglePointsVisible;

    /**
     * Keeps the callback's ref pointer in a field for as long as the map is loading.
     */
    VgIEnginePostDrawCallbackRefPtr vgIEnginePostDrawCallbackRefPtr;
    /**
     * A post-draw callback which helps us manage start up of navigation module
     * when the map is loaded.
     */
    private class MapIsLoadedCallback extends VgIEnginePostDrawCallback
    {
        MapIsLoadedCallback() {}

        /**
         * Runs after every frame until the engine reports the data as loaded. Then it notifies
         * once and unregisters itself, so notifyMapIsLoaded is not repeated on later frames.
         */
        @Override
        public void postDraw(VgIEngineContext vgIEngineContext) {

            // Check whether the data section of the application object is complete.
            int[] lServieID = new int[1];
            int[] lphase = new int[1];
            int[] lLoaded = new int[1];
            int[] lTotal = new int[1];
            boolean lResult = mSurfaceView.getApplication().editEngine().isLoaded(lServieID, lphase, lLoaded, lTotal);
            StringBuilder lBuilder = new StringBuilder();
            lBuilder.append("lResult: ");
            lBuilder.append(lResult);

            if (lResult)
            {
                notifyMapIsLoaded();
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
     * The label is a view, so it is changed on the UI thread. It may not be bound yet, so a null
     * label is skipped.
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

    private Button mAvoidStairsRouting;
    private Button mClearRouteButton;
    private Button mClearGuideButton;

    protected        VgMyConfigPreferences mConfigPreferences;
    private VgMyParametersLoader mParametersLoader;
    private  VgMyExploreSolver mExploreSolver;
    private VgIPlaceListenerRefPtr mVgMyBuildingPlaceListener;

    protected       VgMyNavigationProviderManager mNavigationProviderManager;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
                    SharedPreferences lThemeSettings = getActivity().getSharedPreferences("preferenceFile", Context.MODE_PRIVATE);
                    mConfigPreferences.mConfigurationFile = lThemeSettings.getString("vg_config_xml", "vg_config.xml");
                    // Preferences are saved and the map loaded only if the configuration actually
                    // loads. A failing file is never persisted.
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
            // Any other request code goes to the remote map manager, if one exists.
            default:
                if (mVgMyRemoteMapManager != null) {
                    mVgMyRemoteMapManager.onActivityResult(requestCode, resultCode, data);
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listeners are set again here because onPause clears them.
                mAvoidStairsRouting.setOnClickListener(new AvoidStairsOnClickListener());
                mClearRouteButton.setOnClickListener(new ClearRouteOnClickListener());
                mClearGuideButton.setOnClickListener(new ClearGuideOnClickListener());

                if(mSurfaceView != null){
                    mSurfaceView.resumeRendering();
                    mSurfaceView.onResume();
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are detached so clicks while paused queue no work on a paused surface.
        mAvoidStairsRouting.setOnClickListener(null);
        mClearRouteButton.setOnClickListener(null);
        mClearGuideButton.setOnClickListener(null);
        if(mSurfaceView != null){
            mSurfaceView.pauseRendering();
            mSurfaceView.onPause();
        }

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
        // Items are handled here only if the superclass did not consume them.
        boolean lResult = super.onOptionsItemSelected(item);
        if (!lResult)
        {
            int lID = item.getItemId();
            if (lID == R.id.menuItemStartInjectPosition){
                VgMyLocationManager locationManager = VgMyLocationManager.getInstance();
                // Starts or stops position injection on every provider that the location manager
                // returns.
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

                // Map points are engine objects, so the toggle runs on the surface view's thread.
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
                SessionUtils.saveUpdateTest(getActivity(), true);
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.fragmentHolder, new VgMyMapFragment()).addToBackStack(null).commit();
                lResult = true;
            }
        }

        return lResult;
    }

    /**
     * Must run on the surface view's thread. It applies the stored flag and then flips it, so
     * successive calls alternate hide and show.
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
     * The texture loader is created first because the controller takes it as an argument.
     */
    public void createLocalObjects(){
        mTextureLoader = new VgMyTextureLoader(getActivity(),mSurfaceView);
        mGeometryManager = new VgMyGeometryManager(mSurfaceView);

        mBasicAppController = new VgMyBasicApplicationController(getActivity(),mTextureLoader,mSurfaceView);
    }


    /**
     * Test-loads the configuration on a separate surface view and blocks the calling thread until
     * the queued task finishes. It returns false when loading fails, and also when get() throws,
     * since lResult then keeps its default.
     */
    public  boolean verifyMyMap(final VgMyConfigPreferences pConfig) {

        final VgMySurfaceView lSurfaceView = new VgMySurfaceView(getActivity());
        final boolean[] lResultStore = new boolean[1];
        // The FutureTask returns lResultStore itself, which the runnable fills before completing.
        FutureTask<boolean[]> lFutureTask = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                boolean lResult = false;
                VgIDatabase lDatabase = lSurfaceView.getApplication().editEngine().editDatabase();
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
            lResult = lFutureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lResult[0];
    }

    /**
     * An empty configuration file name means no map is installed. The installer is started
     * instead, and its result arrives in onActivityResult under code 0.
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
     * The setup itself is queued onto the surface view's thread. This method returns before the
     * map is set up.
     */
    public void loadMap(final VgMyConfigPreferences pConfig)
    {
        mSurfaceView.addSurfaceViewListener(this);
        mSurfaceView.setVisibility(View.VISIBLE);

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {

                createLocalObjects();
                // Configuration file, license URL and secret must be set before setup() reads
                // them.
                mBasicAppController.setConfigurationFile(pConfig.mConfigurationFile);
                mBasicAppController.setLicenseUrl(pConfig.mLicenseURL);
                mBasicAppController.setSecretCode(pConfig.mSecret);
                final boolean lResult = mBasicAppController.setup();
                // When setup fails, no blocks are created and no load callback is registered.
                if(lResult){
                    mSurfaceView.resumeRendering();
                    setupAppBlocks(pConfig);
                    if (mIsStartUp) {
                        mIsStartUp = false;
                    }
                    // Registered last, so the callback only polls an engine that has already been
                    // set up.
                    vgIEnginePostDrawCallbackRefPtr = new VgIEnginePostDrawCallbackRefPtr(new MapIsLoadedCallback());
                    mSurfaceView.getApplication().editEngine().addPostDrawCallback(vgIEnginePostDrawCallbackRefPtr);
                }
            }
        });


    }

    /**
     * Runs on the surface view's thread from loadMap. Nothing is built unless VisioMove is valid
     * and there is at least one layer.
     */
    public void setupAppBlocks(VgMyConfigPreferences pConfig)
    {

        if (mBasicAppController.isVisioMoveValid()) {
            VgLayerVector lLayerVector = mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();

            if (lLayerVector.size() > 0) {

                // Layer and camera changes are only listened to when there are several layers to
                // switch between.
                if (lLayerVector.size() > 1) {
                    mBasicAppController.addLayerAndCameraListener(this);
                }

                mExploreSolver = new VgMyExploreSolver(this.getActivity());


                mLayerAndCameraHandler = new VgMyStackedLayerAndCameraHandler(mSurfaceView, mBasicAppController, mSurfaceView.getWidth(),mSurfaceView.getHeight());
                mLayerAndCameraHandler.setStackCenterPosition(HIAVisioUtil.getVgPosition(mSurfaceView.getApplication().editEngine().editCamera()));

                mBasicAppController.setLayerAndCameraHandler(mLayerAndCameraHandler);

                // Set parameter loader
                File lFile = new File( pConfig.mConfigurationFile);
                lFile = lFile.getParentFile();
                String lPath = lFile.getParent();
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
                    // Called before contentDBA is read on the next line.
                    getMobileContentDBA();
                    lPlaceConfigurationSetter.configurePlaces(contentDBA.getVisioPlaceNameMapList());
                    // The setter is only needed for this one-time configuration.
                    lPlaceConfigurationSetter.release();

                    mVgMyBuildingPlaceListener  = new VgIPlaceListenerRefPtr(new VgMyBuildingPlaceListener());

                    VgIMapModule mapModule = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));
                    mapModule.addListener(mVgMyBuildingPlaceListener);
                    mExploreSolver.setMapModule(mapModule);
                }

                if (mBasicAppController.hasRoutingModule())
                {
                    // The routing helper both creates routes and displays them. This fragment is
                    // added as a second route display.
                    VgMyRoutingHelper lRoutingHelper = new VgMyRoutingHelper(mSurfaceView,mTextureLoader,mGeometryManager,mBasicAppController.mRouteCallback,mBasicAppController);
                    mBasicAppController.setRouteCreator(lRoutingHelper);
                    mBasicAppController.addRouteDisplay(lRoutingHelper);
                    mBasicAppController.addRouteDisplay(this);
                    // Stairs are avoided by default. The travelator choice comes from the saved
                    // session state.
                    mBasicAppController.setAvoidStairs(true);


                    mBasicAppController.updateModality(SessionUtils.getTravelatorState(getContext()));
                }


                if(mBasicAppController.hasNavigationModule()){
                    VgMyNavigationHelper lNavigationHelper = new VgMyNavigationHelper(mSurfaceView);
                    mBasicAppController.setNavigationCreator(lNavigationHelper);
                    FrameLayout lFrameLayout = (FrameLayout)getActivity().findViewById(R.id.SurfaceViewFrame);
                    final VgMyInstructionView lInstructionView = new VgMyInstructionView(getActivity(), mBasicAppController, mSurfaceView,lFrameLayout);
                    lInstructionView.setPerInstructionCallback(new CustomVgInstructionRouteCallback());

                    ShowInstructionListeners lShowInstructionListeners = new ShowInstructionListeners();
                    lInstructionView.setInstructionClickListener(lShowInstructionListeners);

                    mBasicAppController.addInstructionDisplay(lInstructionView);
                    mAvatarDisplayOnRoute = new VgMyAvatarDisplay(mSurfaceView,mTextureLoader,mGeometryManager,"AvatarOnRoute", R.drawable.avatar_ontrack);
                    // The on-route avatar follows the "navigation" provider name, not the beacon
                    // or GPS providers.
                    VgMyLocationManager.getInstance().addListener("navigation", mAvatarDisplayOnRoute);
                    mNavigationProviderManager = new VgMyNavigationProviderManager();
                    mBasicAppController.addNavigationListener((mNavigationProviderManager));
                }

                // Posted to the UI thread without waiting, so the point query below may run before
                // the avatars and providers exist.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAvatarDisplay = new VgMyAvatarDisplay(mSurfaceView,mTextureLoader,mGeometryManager,"Avatar", R.drawable.avatar);
                        mAvatarDiscDisplay = new VgMyAvatarDiscDisplay(mSurfaceView,mTextureLoader,mGeometryManager,"AvatarDisc");

                        mBeaconLocationProvider = new VgMyBeaconsLocationProvider();
                        // Beacon positions feed the disc display and the controller. This provider
                        // is not enabled here.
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
                        // Only the GPS provider is enabled at setup.
                        mGPSLocationProvider.enable();
                    }
                });


                // Uses the same point query as toggleMapPoints, so every map point is drawn
                // without being forced on top.
                VgQuery query = new VgQuery();
                query.where("class", VgQuery.Operator.eEquals, "Vg3DModule::VgPoint");
                VgSpatialList results = mSurfaceView.getApplication().editEngine().execute(query);


                for (int i = 0; i < results.size(); i++) {
                    results.get(i).asPoint().setDrawOnTop(false);
                }


            }
        }

    }
}
