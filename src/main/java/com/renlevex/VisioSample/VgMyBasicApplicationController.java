/*
 * Binds an OpenGL surface running the libVisioMove engine to the app's map UI: compass button,
 * route displays, instruction displays and navigation listeners. The controller sends each event
 * to every object in its listener lists, and passes each single-owner operation (routing,
 * layer/camera moves, navigation creation) to an optional collaborator; when that collaborator is
 * unset, the call returns null or false or does nothing. setup() takes the application, engine and
 * database from the surface, loads the configuration and then queries the engine modules. A route
 * point set through setRoutePoint can trigger route computation. The route callback shows the
 * route and requests a navigation, and the navigation callback attaches the listener that pushes
 * instructions to the displays. Compass data arrives by local broadcast and turns the camera on
 * the render thread; release() tears all of this down.
 */
package com.renlevex.VisioSample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renlevex.VisioSample.Blocks.VgMyBuildingMarkerView;
import com.renlevex.VisioSample.Blocks.VgMyCompassDataSource;
import com.renlevex.VisioSample.Blocks.VgMyInstructionView;
import com.renlevex.VisioSample.Blocks.VgMySelectorView;
import com.renlevex.VisioSample.Interfaces.VgMyAnchoredDisplay;
import com.renlevex.VisioSample.Interfaces.VgMyDisplayable;
import com.renlevex.VisioSample.Interfaces.VgMyInstructionDisplay;
import com.renlevex.VisioSample.Interfaces.VgMyInstructionUpdateListener;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyLocationListener;
import com.renlevex.VisioSample.Interfaces.VgMyNavigationCreator;
import com.renlevex.VisioSample.Interfaces.VgMyNavigationListener;
import com.renlevex.VisioSample.Interfaces.VgMyRouteCreator;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.Utils.HiaVisioSession;
import com.renlevex.libVisioMove.VgErrorCode;
import com.renlevex.libVisioMove.VgI3DModule;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIDatabase;
import com.renlevex.libVisioMove.VgIEngine;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIModule;
import com.renlevex.libVisioMove.VgIModuleManager;
import com.renlevex.libVisioMove.VgINavigationCallback;
import com.renlevex.libVisioMove.VgINavigationCallbackRefPtr;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationListener;
import com.renlevex.libVisioMove.VgINavigationListenerRefPtr;
import com.renlevex.libVisioMove.VgINavigationModule;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgINavigationRequestParameters;
import com.renlevex.libVisioMove.VgIRouteCallback;
import com.renlevex.libVisioMove.VgIRouteCallbackRefPtr;
import com.renlevex.libVisioMove.VgIRouteConstRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgIRouteRequestParameters;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgModalityParameterType;
import com.renlevex.libVisioMove.VgNavigationModalityParametersMap;
import com.renlevex.libVisioMove.VgNavigationRequestStatus;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.libVisioMove.VgRouteRequestStatus;
import com.renlevex.libVisioMove.libVisioMove;

import java.util.Iterator;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the same interfaces as its collaborators so other code can talk to it in their place.
 * Each interface call is either sent to every object in a list or passed to one handler. Its own
 * display methods (isVisible, show, hide, clear) do nothing.
 */
public class VgMyBasicApplicationController implements VgMyLayerAndCameraListener, VgMyLayerAndCameraHandler, VgMyRouteCreator,
    VgMyInstructionDisplay, VgMyInstructionUpdateListener,
    VgMyAnchoredDisplay, VgMyLocationListener, VgMySurfaceView.VgMySurfaceViewListener {

    /**
     * Each route display receives every successfully computed route, in insertion order; release()
     * sets this list to null.
     */
    protected LinkedList<VgMyRouteDisplay> mRouteDisplays = new LinkedList<>();
    /**
     * Receives every layer and mode change notification sent to this controller, in insertion
     * order.
     */
    protected LinkedList<VgMyLayerAndCameraListener> mLayerAndCameraListeners = new LinkedList<>();
    /**
     * Receives every new navigation instruction; the first entry is also returned by
     * getInstructionDisplay.
     */
    protected LinkedList<VgMyInstructionDisplay> mInstructionsDisplays = new LinkedList<>();
	/**
	 * Notified when a navigation is created or destroyed; release() clears this list and sets it
	 * to null.
	 */
	protected LinkedList<VgMyNavigationListener> mNavigationListeners = new LinkedList<>();

	/**
	 * Only hidden or released by this class, never shown; while it is null, hideAnchoredDisplay
	 * does nothing.
	 */
	protected VgMyAnchoredDisplay mAnchoredDisplay ;

	/**
	 * Target of every layer and camera call passed on by this controller; while it is null, those
	 * calls do nothing or return null or false.
	 */
	protected VgMyLayerAndCameraHandler mLayerAndCameraHandler;
    /**
     * Stores route points and computes routes; setRoutePoint, isRoutePointSet and computeRoute
     * depend on it.
     */
    protected VgMyRouteCreator mRouteCreator ;
	/**
	 * Receives the request parameters built in the route callback; without it no navigation is
	 * requested.
	 */
	protected VgMyNavigationCreator mNavigationCreator;
    protected VgMyBuildingMarkerView mBuildingMarkerView ;
	protected VgMyTextureLoader mTextureLoader;

    protected Activity mActivity;
    protected final LocalBroadcastManager mLocalBroadcastManager;
    protected VgMySelectorView mSelectorView ;

    protected VgMySurfaceView mSurfaceView;

    /**
     * Filled in a chain by retrieveVisioMove: application from the surface, engine from the
     * application, database from the engine; each stays null until the one before it exists.
     */
    protected VgIApplication mVgApplication;
    protected VgIEngine mVgEngine;
    protected VgIDatabase mVgDatabase;

    /**
     * The four module references stay null until retrieveVisioMoveModules finds a module of that
     * name; release() resets them.
     */
    protected VgIMapModule mMapModule = null;
    protected VgI3DModule m3DModule = null;
    public VgIRoutingModule mRoutingModule = null;
    protected VgINavigationModule mNavigationModule = null;

    /**
     * Last floor reported by a location provider; while it is empty, notifyPositionDidChange
     * ignores positions.
     */
    String mCurrentPhysicalFloor = "";
    /**
     * Last position received, with its altitude replaced by the middle height of the current
     * floor.
     */
    VgPosition mCurrentPhysicalPosition = new VgPosition();

    /**
     * Wrapper built in the constructor around VgMyRouteCallback; release() sets it to null.
     */
    public VgIRouteCallbackRefPtr mRouteCallback;

    /**
     * Last route given to the route callback, whatever its status; clearRouteDisplay sets it back
     * to null.
     */
    protected VgIRouteRefPtr mRoute;

    protected VgMyCompassDataSource mCompassDataSource;

    private String mLicenseUrl = "";
    private String mConfigurationFile = "";

    /**
     * Both wrappers are created in the constructor. mNavigationListener stays attached to
     * mNavigation for as long as that navigation is current.
     */
    public VgINavigationCallbackRefPtr mNavigationCallback;
    public VgINavigationListenerRefPtr mNavigationListener;
    /**
     * Current navigation. It is replaced on each successful navigation computation and set to null
     * by clearRouteDisplay.
     */
    protected VgINavigationRefPtr mNavigation;
    /**
     * Passed with mConfigurationFile and mLicenseUrl to loadConfiguration during setup(); set
     * through setSecretCode.
     */
    private long mSecretCode = -1;


	/**
	 * Static, so every controller instance shares it; holds the last compass-button rotation in
	 * degrees written by updateCompassHeading.
	 */
	public static Double tempHeading = 0.0 ;

    /**
     * True when the device reports a default gyroscope sensor; the constructor uses it to show or
     * hide the compass button.
     */
    static public boolean existGyroscope(Context act) {
        SensorManager sensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    /**
     * Handles "compassSignal" broadcasts. It swaps the compass icon from the "enabled" extra, and
     * a missing extra counts as false, so the icon shows as disabled.
     */
    private BroadcastReceiver mCompassSignalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ImageButton compassButton = (ImageButton) mActivity.findViewById(R.id.CompassButton);
            boolean enable = intent.getBooleanExtra("enabled", false);
            if (enable) {
                compassButton.setImageResource(R.drawable.compass_mode_enabled);
            } else {
                compassButton.setImageResource(R.drawable.compass_mode_disabled);
            }
        }
    };

    /**
     * Handles "compassData" broadcasts: turns the camera to the compass yaw while keeping the
     * point it looks at in place. The engine work is queued on the surface's render thread through
     * queueEvent.
     */
    private BroadcastReceiver mCompassDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The try covers only the queueing and the button update on this thread; the queued
            // runnable runs later, outside it.
            try {

                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Index 0 is read as yaw and index 1 as pitch, both in degrees; the pitch
                        // read here is replaced at once by the camera's own pitch.
                        float[] eulerAngles = intent.getFloatArrayExtra("euler");
                        float yaw_angle = eulerAngles[0];
                        float pitch_angle = eulerAngles[1];

                        VgIEngine vgEngine =
                                mSurfaceView.getApplication().editEngine();
                        VgICamera camera = vgEngine.editCamera();
                        VgPosition cameraPos = new VgPosition(camera.getPosition());
                        double cameraYaw = camera.getHeading();
                        double cameraPitch = camera.getPitch();
                        // only the heading follows the compass, the camera keeps its own pitch
                        pitch_angle = (float) cameraPitch;

                        // Slant distance from the camera to the ground along its view line. For
                        // example, altitude 100 at pitch -30 gives |sin| = 0.5 and a distance of
                        // 200.
                        double dist = cameraPos.getMZOrAltitude() /
                                Math.abs(Math.sin(Math.PI * pitch_angle / 180.0));

                        VgPositionToolbox positionToolbox = vgEngine.getPositionToolbox();

                        // Moving forward by dist along the current heading and pitch reaches the
                        // point the camera looks at on the ground.
                        VgPosition projectedCameraPos = positionToolbox.offsetPosition(cameraPos,
                                cameraYaw, cameraPitch, dist);


                        VgIViewPoint viewPoint = new VgIViewPoint();
                        // Moving back by dist from that ground point along the compass yaw places
                        // the camera so it still looks at the same point, now facing the new
                        // heading.
                        viewPoint.setMPosition(positionToolbox.offsetPosition(projectedCameraPos,
                                yaw_angle, pitch_angle, -dist));
                        viewPoint.setMHeading((double) yaw_angle);
                        viewPoint.setMPitch((double) pitch_angle);
                        camera.setViewpoint(viewPoint);

                    }
                });
                // Reads the camera heading right away and does not wait for the queued runnable to
                // run.
                updateCompassHeading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles "mapInteraction" broadcasts by turning the compass icon to match the camera's
     * current heading.
     */
    private BroadcastReceiver mMapInteractionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            updateCompassHeading();
        }
    };


    /**
     * Wiring order matters: the surface is stored before this controller registers as its
     * listener, and the callback wrappers exist before any route can be computed. The compass
     * button is used without a null check, so the activity's content must already contain
     * R.id.CompassButton.
     */
    public VgMyBasicApplicationController(Activity pActivity,
                                     VgMyTextureLoader pTextureLoader,
                                     VgMySurfaceView pSurfaceView) {

        mActivity = pActivity;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mSurfaceView = pSurfaceView;

        mTextureLoader = pTextureLoader;
        mSelectorView = new VgMySelectorView(pActivity);
        // The selector views are fetched on the UI thread, because views may only be touched
        // there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSelectorView.fetchViews(mActivity);
            }
        });
        mSurfaceView.addSurfaceViewListener(this);
        // The callbacks are wrapped in reference pointers so the engine can hold them; the
        // wrappers stay alive in fields until release().
        mRouteCallback = new VgIRouteCallbackRefPtr(new VgMyRouteCallback());
        mNavigationCallback = new VgINavigationCallbackRefPtr(new VgMyNavigationCallback());
        mNavigationListener = new VgINavigationListenerRefPtr(new VgMyBasicNavigationListener());

        mCompassDataSource = new VgMyCompassDataSource( mActivity );

        // The three receivers stay registered until release() unregisters them.
        mLocalBroadcastManager.registerReceiver(mCompassDataReceiver,
                new IntentFilter("compassData"));
        mLocalBroadcastManager.registerReceiver(mCompassSignalReceiver,
                new IntentFilter("compassSignal"));
        mLocalBroadcastManager.registerReceiver(mMapInteractionReceiver,
                new IntentFilter("mapInteraction"));

        final View compassButton = mActivity.findViewById(R.id.CompassButton);

        // A Thread is passed only as a Runnable: runOnUiThread calls its run() on the UI thread
        // and no new thread starts.
        mActivity.runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                if(!existGyroscope(mActivity)) {
                    compassButton.setVisibility(View.INVISIBLE);
                } else {
                    compassButton.setVisibility( View.VISIBLE);
                }
            }
        }));
        // Asks for the opposite of the current compass state through both a global and a local
        // broadcast. The icon is not changed here; mCompassSignalReceiver changes it when a
        // "compassSignal" broadcast arrives.
        compassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle the compass mode
                Intent i = new Intent(HiaVisioSession.COMPASS_ON_OFF);
                i.putExtra("enable" ,!mCompassDataSource.isEnabled());
                mActivity.sendBroadcast(i);
                i = new Intent("compassRequest");
                i.putExtra("enable" ,!mCompassDataSource.isEnabled());
                mLocalBroadcastManager.sendBroadcast(i);
            }
        });

    }

    /**
     * Reports true when there is no data source, which is the case after release().
     */
    public boolean isCompassEnabled() {
        if ( mCompassDataSource == null ) {
            //DEFAULT
            return true;
        }
        return mCompassDataSource.isEnabled();
    }

    /**
     * Sends a request by local broadcast instead of calling mCompassDataSource.
     * LocalBroadcastManager delivers it later on the main thread, so isCompassEnabled may not
     * change right away.
     */
    public void disableCompass() {
        Intent i = new Intent("compassRequest");
        i.putExtra("enable" ,false);
        mLocalBroadcastManager.sendBroadcast(i);
    }

    /**
     * Same delivery as disableCompass: the request arrives later on the main thread, not during
     * this call.
     */
    public void enableCompass() {
        Intent i = new Intent("compassRequest");
        i.putExtra("enable" ,true);
        mLocalBroadcastManager.sendBroadcast(i);
    }

    /**
     * Rotates the compass icon opposite to the camera heading, about the drawable's centre. Views
     * are changed here, so callers run it on the UI thread.
     */
    private void updateCompassHeading() {

        if ((mActivity != null)&&(mSurfaceView != null)) {

            ImageButton compassButton = (ImageButton) mActivity.findViewById(R.id.CompassButton);
            compassButton.setScaleType(ImageView.ScaleType.MATRIX);

            // get from map the degree of orientation
            float orientationDegree = -(float) mSurfaceView.getApplication().editEngine().editCamera().getHeading();

            // Normalises the angle into 0..360. For example, heading 90 gives -90 and then 270;
            // heading -400 gives 400 and then 40.
            while(orientationDegree<0) {
                orientationDegree += 360;
            }
            while(orientationDegree>360) {
                orientationDegree -= 360;
            }
			tempHeading = (double)orientationDegree ;
            Matrix matrix = new Matrix();
            // The pivot is the drawable's intrinsic centre, which works because the scale type was
            // set to MATRIX above.
            matrix.postRotate(orientationDegree,
                    0.5f * compassButton.getDrawable().getIntrinsicWidth(),
                    0.5f * compassButton.getDrawable().getIntrinsicHeight());
            compassButton.setImageMatrix(matrix);
        }
    }



    public VgMyLayerAndCameraHandler getLayerAndCameraHandler() {
        return mLayerAndCameraHandler;
    }

    /**
     * While no handler is set, every layer and camera call passed through this controller does
     * nothing.
     */
    public void setLayerAndCameraHandler(VgMyLayerAndCameraHandler layerAndCameraHandler) {
        this.mLayerAndCameraHandler = layerAndCameraHandler;
    }

    /**
     * Load the application configuration and update surface appropriately.
     *
     * \param jarPath Path of jar containing the configuration data.
     * \param datasetIndex Index of the dataset to load.
     * \return Whether or not the operation succeeded.
     */
    public boolean loadConfiguration(String jarPath,
                                     long secretCode,
                                     String licenseUrl,
                                     long datasetIndex) {

        // Stops before touching the database when any engine component is missing. Each later step
        // runs only if the one before it succeeded, so no dataset is selected after a failed
        // configuration load.
        if( !isVisioMoveValid() )
            return false;

        if (!mVgDatabase.loadConfiguration(jarPath, secretCode, licenseUrl)) {
            return false;
        }

        if (!mVgDatabase.selectDataset((int)(datasetIndex))) {
            return false;
        }

        // After a successful load the compass icon is set on the UI thread to match the camera's
        // starting heading.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCompassHeading();
            }
        });
        // A new marker view is made on each successful load and gets the texture loader and engine
        // application.
        mBuildingMarkerView = new VgMyBuildingMarkerView(mActivity, mTextureLoader, mVgApplication);

        return true;
    }

    public void setRouteCreator(VgMyRouteCreator routeCreator) {
        mRouteCreator = routeCreator;
    }
    /**
     * A display added here is used for the next route that succeeds; it is not given the routes
     * computed before it was added.
     */
    public void addRouteDisplay(VgMyRouteDisplay routeDisplay) {
        mRouteDisplays.add(routeDisplay);
    }
    /**
     * Removes the displays from the list without calling clear or release on them.
     */
    public void clearRouteDisplayInstruction() {
        mRouteDisplays.clear();
    }

    public void setNavigationCreator(VgMyNavigationCreator navigationCreator) {
		mNavigationCreator = navigationCreator;
	}

    public void addLayerAndCameraListener(VgMyLayerAndCameraListener layerAndCameraListener) {
        mLayerAndCameraListeners.add(layerAndCameraListener);
    }

    public void addInstructionDisplay(VgMyInstructionDisplay instructionDisplay) {
        mInstructionsDisplays.add(instructionDisplay);
    }

	/**
	 * Expects the first instruction display added to be a VgMyInstructionView; the cast throws
	 * otherwise. Returns null when none has been added.
	 */
	public VgMyInstructionView getInstructionDisplay(){
		if(mInstructionsDisplays.size()>0){
			return (VgMyInstructionView) mInstructionsDisplays.get(0);
		}
		else{
			return null ;
		}
	}

	public void setAnchoredDisplay(VgMyAnchoredDisplay anchoredDisplay) {
		this.mAnchoredDisplay = anchoredDisplay;
	}

	public void addNavigationListener(VgMyNavigationListener navigationListener){
        mNavigationListeners.add(navigationListener);
	}

	/**
	 * Receives route results from the engine. On success it shows the route, then requests a
	 * navigation for it; on error it shows a toast; any other status only stores the route.
	 */
	class VgMyRouteCallback extends VgIRouteCallback {
		public VgMyRouteCallback() {
		}

		@SuppressLint("NewApi")
        @Override
        public void notifyRouteComputed(VgRouteRequestStatus status, VgIRouteRefPtr route) {

            // The route is stored before the status is checked, so mRoute also holds routes that
            // failed.
            mRoute = route;

            // The status values are compared through swigValue(), the integer behind each SWIG
            // enum.
            if (status.swigValue() == VgRouteRequestStatus.eSuccess.swigValue()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds the options menu on the UI thread so its items can reflect the
                        // route that now exists.
                        mActivity.invalidateOptionsMenu();
                    }
                });

                /* Display route */
                for (VgMyRouteDisplay routeDisplay: mRouteDisplays) {
                    // Each display gets its own const reference to the route and is shown only if
                    // building its route objects succeeded.
                    if(routeDisplay.createRouteObjects(new VgIRouteConstRefPtr(mRoute.get()))) {
                        routeDisplay.show();
                    }
                }

                VgINavigationRequestParameters parameters = new VgINavigationRequestParameters(0, mNavigationCallback, mRoute);

                VgNavigationModalityParametersMap modalityParameters = new VgNavigationModalityParametersMap();

                // The three thresholds come from HiaVisioSession for this activity and are grouped
                // under the "pedestrian" modality key below.
                modalityParameters.set(VgModalityParameterType.eStraightAngleThreshold, HiaVisioSession.getMapThresholdSAT(mActivity));
                modalityParameters.set(VgModalityParameterType.eDistanceFromCouloirThreshold, HiaVisioSession.getMapThresholdDFCT(mActivity));
                modalityParameters.set(VgModalityParameterType.eNearPlacesThreshold, HiaVisioSession.getMapThresholdNPT(mActivity));

                parameters.getMModalityParameters().set("pedestrian", modalityParameters);
                // Asks the engine to merge floor-change instructions in the navigation it builds.
                parameters.setMMergeFloorChangeInstructions(true);

                // Does nothing when no navigation creator has been set.
                createNavigation(parameters);
            } else if (status.swigValue() == VgRouteRequestStatus.eError.swigValue()) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(mActivity.getBaseContext(),
                                mActivity.getResources().getString(R.string.messageErrorRouting),
                                Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
    }

    /**
     * Receives navigation results: on success it makes the result the current navigation, and on
     * error it shows a toast. Returns true for every status.
     */
    class VgMyNavigationCallback extends VgINavigationCallback {
        public VgMyNavigationCallback() {
        }

        @Override
        public boolean notifyNavigationComputed(VgNavigationRequestStatus status, VgINavigationRefPtr navigation) {
            if(status.swigValue() == VgNavigationRequestStatus.eSuccess.swigValue()) {
                // Detaches the listener from the previous navigation, so only the current one
                // sends instructions.
                if (mNavigation != null) {
                    mNavigation.removeListener(mNavigationListener);
                }
                mNavigation = new VgINavigationRefPtr(navigation);
                mNavigation.addListener(mNavigationListener);


				StringBuilder sb = new StringBuilder();
				sb.append("distance: ");
	            sb.append(mNavigation.getDistanceFromRoute());

				// Listeners are notified after the listener is attached, so the navigation they
				// receive is already live.
				for (VgMyNavigationListener listener: mNavigationListeners) {
					listener.notifyNavigationCreated(mNavigation);
				}
			}else if (status.swigValue() == VgNavigationRequestStatus.eError.swigValue()) {
	            mActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {

	                    Toast.makeText(mActivity.getBaseContext(),
	                            mActivity.getResources().getString(R.string.messageErrorNavigation),
	                            Toast.LENGTH_SHORT).show();

	                }
	            });
	        }
	        return true;
        }

    }

	/**
	 * Passes each new instruction to all instruction displays, then shows any that are hidden;
	 * position updates are ignored.
	 */
	class VgMyBasicNavigationListener extends VgINavigationListener {
        public VgMyBasicNavigationListener() {
        }

        @Override
        public void notifyNewInstruction(
                VgINavigationConstRefPtr navigation,
                long instructionIndex) {

            updateWithInstruction(navigation, instructionIndex);

            showInstructionDisplays();
        }

        @Override
        public void notifyPositionUpdated(
                VgINavigationConstRefPtr navigation,
                VgPosition Position,
                double angleFromPath) {
            // Default behavior: do nothing
        }
    }

    /**
     *  Whether the surface view, application, engine and database are all available.
     */
    public boolean isVisioMoveValid() {
        // setup() and loadConfiguration() do nothing until this holds.
        return (mSurfaceView != null) &&
               (mVgApplication != null) &&
               (mVgEngine != null) &&
               (mVgDatabase != null);
    }

    /**
     * Request to compute a route, if route points 0 and 7 are both set.
     */
    public boolean requestComputeRouteFromStartAndEnd() {
        // Accept computation only when route points 0 and 7 are set
        if (isRoutePointSet(0) && isRoutePointSet(7)  ) {
            // Returning true only means the request went to the route creator; the route arrives
            // later.
            computeRoute( );
            return true;
        }
        return false;
    }

	/**
	 * Clears the displays first, then tells listeners about the navigation being dropped while
	 * mNavigation still points to it (it may be null), and only then detaches and discards it.
	 */
	public void clearRouteDisplay() {
        for (VgMyRouteDisplay routeDisplay: mRouteDisplays) {
            routeDisplay.clear();
        }

		for (VgMyNavigationListener navListener : mNavigationListeners) {
			navListener.notifyNavigationDestroyed(mNavigation);
		}

		if (mNavigation != null) {
			mNavigation.removeListener(mNavigationListener);
			mNavigation = null ;
		}
        mRoute = null;
    }

	@Override
	public void goToInstruction(int index) {
		// Ignores the call when there is no valid navigation or the index is outside 0..count-1.
		// For example, with 5 instructions, index 5 is ignored.
		if(mNavigation != null && mNavigation.isValid()){
			if(index < mNavigation.getNumInstructions() && index >= 0){
				// Calls the listener directly, as the engine would, so the instruction displays
				// update and are shown before the camera moves.
				mNavigationListener.notifyNewInstruction(new VgINavigationConstRefPtr(mNavigation.get()), index);
				VgINavigationInstructionConstRefPtr instruction = mNavigation.getInstruction(index);
				// Moves the camera, with animation, to the instruction's position on its layer.
				gotoLookAtPosition(instruction.getPosition(), instruction.getLayer(), true);
			}
		}
	}

    /**
     * Returns true when the surface has not created the engine yet, so true does not mean a
     * configuration was loaded. The modules are queried only after a successful load; dataset 0 is
     * always selected.
     */
    public boolean setup() {
        // Init libVisioMove controllers
        retrieveVisioMove();

		// Load Visio application components
        if (isVisioMoveValid()) {
            if (!loadConfiguration(mConfigurationFile, mSecretCode, mLicenseUrl, 0)) {
                // The engine's last error code is turned into text for the dialog shown on the UI
                // thread.
                VgErrorCode lastError = mVgEngine.getLastError();
                final String errorMessage = "loadConfiguration failed: " + mVgEngine.getErrorString(lastError);
                mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                builder.setMessage(errorMessage);
                                                // The neutral button's listener does nothing;
                                                // AlertDialog closes itself when the button is
                                                // pressed.
                                                builder.setNeutralButton(mActivity.getString(R.string.close), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });
                                                builder.show();
                                            }
                                        }
                );

                return false;
            }

			retrieveVisioMoveModules();

			return true;
        }

        // In this case surface have not been created yet
        return true;
    }

    /**
     * Sends the change to every registered listener in insertion order; the two mode methods below
     * do the same.
     */
    @Override
    public void layerWillChangeFrom(VgMyLayerAndCameraHandler handler,
                                    String layerName, String buildingName) {
        Iterator iter = mLayerAndCameraListeners.iterator();
        while (iter.hasNext()) {
            VgMyLayerAndCameraListener listener = (VgMyLayerAndCameraListener) iter.next();
            listener.layerWillChangeFrom(handler, layerName, buildingName);
        }
    }

    @Override
    public void modeWillChange(VgMyLayerAndCameraHandler handler,
                               VgMyViewMode newMode) {
        Iterator iter = mLayerAndCameraListeners.iterator();
        while (iter.hasNext()) {
            VgMyLayerAndCameraListener listener = (VgMyLayerAndCameraListener) iter.next();
            listener.modeWillChange(handler, newMode);
        }
    }

    @Override
    public void modeDidChange(VgMyLayerAndCameraHandler handler,
                              VgMyViewMode newMode) {
        Iterator iter = mLayerAndCameraListeners.iterator();
        while (iter.hasNext()) {
            VgMyLayerAndCameraListener listener = (VgMyLayerAndCameraListener) iter.next();
            listener.modeDidChange(handler, newMode);
        }
    }

    /**
     * Returns null when no handler is set.
     */
    @Override
    public CharSequence getFocusedLayerName() {
        if (mLayerAndCameraHandler != null) {
            return mLayerAndCameraHandler.getFocusedLayerName();
        }

        return null;
    }

    /**
     * Reports false when no handler is set.
     */
    @Override
    public boolean hasBuilding(String buildingName) {
        if (mLayerAndCameraHandler != null) {
            return mLayerAndCameraHandler.hasBuilding(buildingName);
        }
        return false;
    }

    /**
     * The camera methods here and below do nothing when no handler is set.
     */
    @Override
    public void goTo(VgMyViewMode newMode,
                     String layerName, String buildingName, boolean animated) {
        if (mLayerAndCameraHandler != null) {
            mLayerAndCameraHandler.goTo(newMode, layerName, buildingName, animated);
        }
    }

    @Override
    public void gotoViewpoint(VgIViewPoint newViewPoint, String floorName, boolean animated) {
        if (mLayerAndCameraHandler != null) {
            mLayerAndCameraHandler.gotoViewpoint(newViewPoint, floorName, animated);
        }
    }

    @Override
    public void gotoLookAtPosition(VgPosition lookAtPosition, String layerName, boolean animated) {
       if (mLayerAndCameraHandler != null)
            mLayerAndCameraHandler.gotoLookAtPosition(lookAtPosition, layerName, animated);
    }

    /**
     * Tries route computation only after the creator accepts the point. For example, setting index
     * 0 alone stores the point but returns false until index 7 is also set.
     */
    @Override
    public boolean setRoutePoint(int index, String id) {
        if (mRouteCreator != null) {
            if (mRouteCreator.setRoutePoint(index, id)) {
                return requestComputeRouteFromStartAndEnd();
            }
        }
        return false;
    }

    /**
     * False without a route creator; this also keeps requestComputeRouteFromStartAndEnd from
     * starting a computation.
     */
    @Override
    public boolean isRoutePointSet(int index) {
        if (mRouteCreator != null) {
            return mRouteCreator.isRoutePointSet(index);
        }
        return false;
    }

    @Override
    public void computeRoute() {
        if (mRouteCreator != null) {
            mRouteCreator.computeRoute();
        }
    }

    /**
     * Returns null when no route creator is set, so callers must check the result.
     */
    @Override
    public VgIRouteRequestParameters editRoutingRequestParameters() {
        if (mRouteCreator != null) {
            return mRouteCreator.editRoutingRequestParameters();
        }
        return null;
    }

    /**
     * This and updateModality only pass the value to the route creator; neither recomputes a route
     * here.
     */
    @Override
    public void setAvoidStairs(boolean willAvoidStairs) {
        if (mRouteCreator != null) {
            mRouteCreator.setAvoidStairs(willAvoidStairs);
        }
    }

    @Override
    public void updateModality(boolean is2DModality) {
        if (mRouteCreator != null) {
            mRouteCreator.updateModality(is2DModality);
        }
    }

	/**
	 * Called from the route callback with parameters that already carry mNavigationCallback and
	 * the route.
	 */
	public void createNavigation(VgINavigationRequestParameters parameters) {
		if(mNavigationCreator != null){
			mNavigationCreator.createNavigation(parameters);
		}
	}


    public void hideAnchoredDisplay() {
        if (mAnchoredDisplay != null) {
            mAnchoredDisplay.hide();
        }
    }

	/**
	 * Sends the instruction to every display in insertion order without showing them;
	 * showInstructionDisplays does that.
	 */
	@Override
    public void updateWithInstruction(VgINavigationConstRefPtr navigation, long instructionIndex) {
        Iterator iter = mInstructionsDisplays.iterator();
        while (iter.hasNext()) {
            VgMyInstructionDisplay instructionsDisplay = (VgMyInstructionDisplay) iter.next();
            instructionsDisplay.updateWithInstruction(navigation, instructionIndex);
        }

	}


    /**
     * Instruction displays are cleared through clearInstructionDisplays; this method of the
     * controller's own interface does nothing.
     */
    @Override
    public void clear() {

    }


    /**
     * Shows only displays that are hidden, unlike setInstructionDisplaysVisible, which calls
     * show() on every one.
     */
    public void showInstructionDisplays () {
        Iterator iter = mInstructionsDisplays.iterator();
        while (iter.hasNext()) {
            VgMyDisplayable instructionsDisplay = (VgMyInstructionDisplay) iter.next();
            if (!instructionsDisplay.isVisible())
                instructionsDisplay.show();
        }

    }

    public void setInstructionDisplaysVisible() {
        Iterator iter = mInstructionsDisplays.iterator();
        while (iter.hasNext()) {
            VgMyInstructionDisplay instructionsDisplay = (VgMyInstructionDisplay) iter.next();
            instructionsDisplay.show();
        }
    }

    public void setInstructionDisplaysInVisible() {
        Iterator iter = mInstructionsDisplays.iterator();
        while (iter.hasNext()) {
            VgMyInstructionDisplay instructionsDisplay = (VgMyInstructionDisplay) iter.next();
            instructionsDisplay.hide();
        }
    }



    /**
     * Hides only displays that are visible, unlike setInstructionDisplaysInVisible, which calls
     * hide() on every one.
     */
    public void hideInstructionDisplays () {
        Iterator iter = mInstructionsDisplays.iterator();
        while (iter.hasNext()) {
            VgMyDisplayable instructionsDisplay = (VgMyInstructionDisplay) iter.next();
            if (instructionsDisplay.isVisible())
                instructionsDisplay.hide();
        }

    }

    /**
     * Clears the content of each display but keeps it in the list.
     */
    public void clearInstructionDisplays () {
        Iterator iter = mInstructionsDisplays.iterator();
        while (iter.hasNext()) {
            VgMyInstructionDisplay instructionsDisplay = (VgMyInstructionDisplay) iter.next();
            instructionsDisplay.clear();
        }
    }


    /**
     * As a display the controller has no view of its own, so it always reports not visible.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

	/**
	 * The controller ignores surface size changes; it registers as a listener in the constructor
	 * and removes itself in release().
	 */
	@Override
	public void onSurfaceChanged(GL10 pGL, int pWidth, int pHeight) {

	}

    @Override
    public void onSurfaceDestroyed() {
    }


	@Override
	public void notifyAccuracyDidChange(String level, double accuracy) {

	}

	@Override
	public void notifyFloorDidChange(String providerId, String currentFloor) {
        // Read later on the render thread by the runnable queued in notifyPositionDidChange.
        mCurrentPhysicalFloor = currentFloor;
	}

    /**
     * Stores the new physical position at the middle height of the current floor
     * and passes it on to the navigation.
     */
    @Override
    public void notifyPositionDidChange(String providerId,
                                        final VgPosition position) {
        // Floor heights are read from the map module on the render thread. Without the Map
        // module the altitude stays 0.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Positions that arrive before any floor has been reported are dropped.
                if (!mCurrentPhysicalFloor.contentEquals("")) {
                    double middleHeight = 0;

                    float[] minHeightOut = new float[1];
                    float[] maxHeightOut = new float[1];
                    // The floor's altitude is the middle of its height range. For example, min 10
                    // and max 14 give 12; if there is no range the altitude stays 0.
                    if (mMapModule != null && mMapModule.getHeightRangeForLayer(mCurrentPhysicalFloor, minHeightOut, maxHeightOut)) {
                        middleHeight = (minHeightOut[0] + maxHeightOut[0]) / 2.f;
                    }

                    // Works on a copy, so the caller's position object is not changed.
                    VgPosition newPosition = new VgPosition(position);
                    newPosition.setMZOrAltitude(middleHeight);
                    mCurrentPhysicalPosition = new VgPosition(newPosition);
                    if (null != mNavigation) {
                        mNavigation.updateCurrentPosition(newPosition, 0.0);
                    }
                }
            }
        });

	}

	@Override
	public void notifyLocationProviderDisabled(String providerId) {

	}

	@Override
	public void notifyLocationProviderEnabled(String providerId) {

	}

    /**
     * Each step runs only when the step before it produced an object; a field that cannot be
     * obtained keeps its previous value.
     */
    protected void retrieveVisioMove()
    {
        // Retrieve Application
        if (mSurfaceView != null) {
            mVgApplication = mSurfaceView.getApplication();
        }

        // Retrieve Engine
        if (mVgApplication != null) {
            mVgEngine = mVgApplication.editEngine();
        }

        // Retrieve Database
        if (mVgEngine != null) {
            mVgDatabase = mVgEngine.editDatabase();
        }
    }

    /**
     * Looks up each module by name and casts it to its interface; a module that is not found
     * leaves its field unchanged.
     */
    protected void retrieveVisioMoveModules()
    {
        if ( isVisioMoveValid() ) {
            // Retrieve VgIModuleManager
            VgIModuleManager moduleManager = mVgApplication.editModuleManager();

            if (moduleManager != null) {
                VgIModule module = moduleManager.queryModule("Map");// Getting The MAP Module .
                if (module != null) {
                    mMapModule = libVisioMove.castToIMapModule(module);
                }
                module = moduleManager.queryModule("3D"); // Getting The 3D Module.
                if (module != null) {
                    m3DModule = libVisioMove.castToI3DModule(module);
                }

                // mRoutingModule is public, so other classes read it directly once it is set here.
                module = moduleManager.queryModule("Routing");
                if (module != null) {
                    mRoutingModule = libVisioMove.castToIRoutingModule(module);
                }

                module = moduleManager.queryModule("Navigation");
                if (module != null) {
                    mNavigationModule = libVisioMove.castToINavigationModule(module);
                }
            }
        }
    }

    /**
     * Tears down in order: detaches the compass click, hides and clears displays, releases each
     * collaborator and sets it to null, unloads the configuration, drops engine references,
     * detaches from the surface and unregisters receivers. mRouteDisplays and mNavigationListeners
     * end up null, so methods that iterate them must not be called after this.
     */
    @Override
    public void release() {
        if (mActivity != null) {
            final View compassButton = mActivity.findViewById(R.id.CompassButton);
            if(compassButton != null) {
                compassButton.setOnClickListener(null);
            }
        }
        hideAnchoredDisplay();
        hideInstructionDisplays();
        // Must come before mNavigationListeners is set to null, because clearRouteDisplay iterates
        // that list.
        clearRouteDisplay();
        clearInstructionDisplays();

		if ( mNavigationListeners != null ) {
			mNavigationListeners.clear();
			mNavigationListeners = null ;
		}

        if(mCompassDataSource != null) {
            mCompassDataSource.release();
            mCompassDataSource = null;
        }

        if(mBuildingMarkerView != null) {
            mBuildingMarkerView.release();
            mBuildingMarkerView = null;
        }

        if(mRouteCreator != null ) {
            mRouteCreator.release();
            mRouteCreator = null;
        }
        
        if(mRouteDisplays != null ) {
            for (VgMyRouteDisplay routeDisplay: mRouteDisplays) {
                routeDisplay.release();
            }
            mRouteDisplays.clear();
            mRouteDisplays = null;
        }

        if(mAnchoredDisplay != null) {
            mAnchoredDisplay.release();
            mAnchoredDisplay = null;
        }

		if(mNavigationCreator != null) {
            mNavigationCreator.release();
			mNavigationCreator = null ;
		}

        if(mLayerAndCameraHandler != null) {
            mLayerAndCameraHandler.release();
            mLayerAndCameraHandler = null;
        }

        if(mBuildingMarkerView != null) {
            mBuildingMarkerView.release();
            mBuildingMarkerView = null;
        }

        if(mTextureLoader != null) {
            mTextureLoader.release();
            mTextureLoader = null;
        }

        if (mInstructionsDisplays != null) {
            Iterator iter = mInstructionsDisplays.iterator();
            while (iter.hasNext()) {
                VgMyInstructionDisplay instructionsDisplay = (VgMyInstructionDisplay) iter.next();
				instructionsDisplay.release();
            }
            mInstructionsDisplays.clear();
        }

		if ( mLayerAndCameraListeners != null )
            mLayerAndCameraListeners.clear();

        mNavigationListener = null;
        mNavigationCallback = null;
        mRouteCallback = null;


        if ( mSelectorView != null ) {
            mSelectorView.release();
            mSelectorView = null;
        }

        // The configuration is unloaded through the database while the reference still exists; it
        // is dropped below.
        if (mVgDatabase != null) {
            mVgDatabase.unloadConfiguration();
        }

        mVgApplication = null;
        mVgEngine = null;
        mVgDatabase = null;
        mMapModule = null;
        m3DModule = null;
        mRoutingModule = null;
        mNavigationModule = null;

		mCurrentPhysicalPosition = null;

        if(mSurfaceView != null) {
            // Removing the listener stops the surface from calling back into this released
            // controller.
            mSurfaceView.removeSurfaceViewListener(this);
            mSurfaceView = null;
        }

        mActivity = null;

        // Receivers are unregistered last, so any broadcast that arrives during the teardown above
        // is still handled.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mCompassDataReceiver);
            mLocalBroadcastManager.unregisterReceiver(mCompassSignalReceiver);
            mLocalBroadcastManager.unregisterReceiver(mMapInteractionReceiver);

            mCompassDataReceiver = null;
            mCompassSignalReceiver = null;
            mMapInteractionReceiver= null;
        }
    }

    /**
     * Stored for the next setup() call, which passes it to loadConfiguration; it has no effect on
     * a configuration already loaded.
     */
    public void setLicenseUrl(String licenseUrl)
    {
        this.mLicenseUrl = licenseUrl;
    }

    public void setSecretCode(long secretCode)
    {
        this.mSecretCode = secretCode;
    }

    /**
     * Path of the configuration archive that setup() loads.
     */
    public void setConfigurationFile(String configurationFile)
    {
        this.mConfigurationFile = configurationFile;
    }

	/**
	 * True once retrieveVisioMoveModules found the "Map" module; release() resets it.
	 */
	public boolean hasMapModule()
	{
		return mMapModule != null ;
	}

	public boolean hasRoutingModule()
	{
		return mRoutingModule != null ;
	}

	/**
	 * True once the "Navigation" module was found; release() resets it.
	 */
	public boolean hasNavigationModule()
	{
		return mNavigationModule != null ;
	}


}
