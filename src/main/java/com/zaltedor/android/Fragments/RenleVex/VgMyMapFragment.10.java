package com.zaltedor.android.Fragments.RenleVex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Model.HIAInstructionModel;
import com.renlevex.VisioSample.Blocks.VgMyMapManagerListParser;
import com.renlevex.VisioSample.Blocks.VgMyRouteStyler;
import com.renlevex.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyInstructionDisplay;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRemoteMapManager;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyConfigPreferences;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIEngineContext;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.renlevex.libVisioMove.VgIModule;
import com.renlevex.libVisioMove.VgIModuleManager;
import com.renlevex.libVisioMove.VgINavigationCallback;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIPlaceListener;
import com.renlevex.libVisioMove.VgIRouteCallback;
import com.renlevex.libVisioMove.VgIRouteConstRefPtr;
import com.renlevex.libVisioMove.VgIRouteGeometryDescriptor;
import com.renlevex.libVisioMove.VgIRouteGeometryDescriptorVector;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgLineDescriptor;
import com.renlevex.libVisioMove.VgLineDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLineDescriptorVector;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgNavigationRequestStatus;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgRouteRequestStatus;
import com.renlevex.libVisioMove.libVisioMove;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VgMyMapFragment extends Fragment implements VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay, VgMyLayerAndCameraListener, HIAFragmentInterface , MapLocationInterface {

    ViewPager mPager;
    ListView mFloorListView;
    ArrayList<String> shopsNew;
    protected VgMyBasicApplicationController mBasicAppController;
    protected VgMySurfaceView mSurfaceView;
    public boolean isGuideMode;
    protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler;

    protected VgMyGeometryManager mGeometryManager;

    protected LocalBroadcastManager mLocalBroadcastManager;
    protected VgMyConfigPreferences mConfigPreferences;
    /**
     * This holds a row index of the floor list, counted top-down, and not a layer index.
     */
    private int mFocusedFloorId;
    double distance;
    HIAMobileContentDBA contentDBA;
    /**
     * Static, so all instances of the fragment share this flag.
     */
    public static boolean isMaptoBeClear=true;

    /**
     * Handles the remote map list and download results: picks the entry named mMapName, or any
     * valid entry when no name is set, and falls back to the local map on any failure.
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
            // Reset first so a download can never use an entry left over from an earlier list.
            mEntry = null;
            if ((ErrorCode.eSuccess == iErrorCode) && (iParser.isValid())) {
                // Reads entries until the parser reports finished; a null entry shows the
                // not-found toast and loads the local map, and the loop keeps going.
                while (!iParser.finished()) {
                    VgMyMapManagerListParser.Entry lEntry = iParser.getNext();
                    if (lEntry == null) {
                        Toast.makeText(VgMyMapFragment.this.getActivity(),
                                getApp().getAppString(HIALocalization.messageMapNotFoundInList) + mMapName,
                                Toast.LENGTH_LONG).show();
                        loadLocalMap(mConfigPreferences);
                    } else {
                        if (lEntry.mValid) {
                            // With a null or empty map name no filtering happens, so every valid
                            // entry reaches the version check.
                            if ((mMapName != null) && (!mMapName.isEmpty())) {
                                // we have a map to compare
                                if (!lEntry.mName.contentEquals(mMapName)) {
                                    // IF THIS IS NOT THE MAP : don't do
                                    // anything
                                    continue;
                                }
                            }
                            // An empty stored version means no version is recorded, so any remote
                            // entry counts as newer; otherwise the prompt appears only when the
                            // remote version is newer.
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

                                final Dialog lDialog = builder.create();
                                // Not cancelable, so the user must choose either download or local
                                // load and the map is never left unloaded.
                                lDialog.setCancelable(false);
                                lDialog.show();
                            } else {
                                loadLocalMap(mConfigPreferences);
                            }
                        }
                    }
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
            // The new config is built from mEntry, so mEntry must still hold the entry chosen in
            // listFinished.
            if (ErrorCode.eSuccess == iErrorCode) {
                VgMyConfigPreferences lConfigPreferences = new VgMyConfigPreferences();
                lConfigPreferences.mConfigurationFile = iRemoteMapManager.getLocalConfigPathForMap(iMapName);
                lConfigPreferences.mLicenseURL = "http://license.renlevex.com/renew/" + mEntry.mLicenseID;
                lConfigPreferences.mSecret = mEntry.mSecretCode;
                lConfigPreferences.mVersion = mEntry.mVersion;

                // The config is saved and made current only when verifyMyMap accepts it; otherwise
                // nothing is loaded.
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

    class VgMyRouteCallback extends VgIRouteCallback {

        String desPOI;

        public VgMyRouteCallback(String desPOI) {
            this.desPOI = desPOI;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.renlevex.libVisioMove.VgIRouteCallback#
         * notifyRouteComputed
         * (com.renlevex.libVisioMove.VgRouteRequestStatus,
         * com.renlevex.libVisioMove.VgIRouteRefPtr)
         */
        @Override
        @SuppressLint("NewApi")
        public void notifyRouteComputed(VgRouteRequestStatus iRequestStatus, VgIRouteRefPtr iRoute) {
            // SWIG enum values are Java objects, so statuses are compared by their swigValue
            // integers.
            if (iRequestStatus.swigValue() == VgRouteRequestStatus.eSuccess.swigValue()) {
                new StringBuilder()
                        .append("Duration: ").append(iRoute.getDuration());
                new StringBuilder()
                        .append("Length: ").append(iRoute.getLength());

                // Only a successful route leads to navigation being built for the destination.
                createNavigationModeules(iRoute, desPOI);

            } else if (iRequestStatus.swigValue() == VgRouteRequestStatus.eError.swigValue()) {
                VgMyMapFragment.this.getActivity().runOnUiThread(new Runnable() {

                    public void run() {
                    }
                });

            }

        }
    }

    /**
     * Records the length of the last successful route.
     */
    class VgMyRouteCallbackShortestDistance extends VgIRouteCallback {

        protected double mRouteLength;

        public VgMyRouteCallbackShortestDistance() {
            super();
        }

        /*
         * (non-Javadoc)
         *
         * @see com.renlevex.libVisioMove.VgIRouteCallback#
         * notifyRouteComputed
         * (com.renlevex.libVisioMove.VgRouteRequestStatus,
         * com.renlevex.libVisioMove.VgIRouteRefPtr)
         */
        @Override
        @SuppressLint("NewApi")
        public void notifyRouteComputed(VgRouteRequestStatus iRequestStatus, VgIRouteRefPtr iRoute) {
            // mRouteLength keeps its old value on failure, and it is 0.0 before any success.
            if (iRequestStatus.swigValue() == VgRouteRequestStatus.eSuccess.swigValue()) {
                mRouteLength = iRoute.getLength();
            }
        }

        public double getRouteLength() {
            return mRouteLength;
        }
    }

    /**
     * Only updateWithInstruction does work; the visibility methods are no-ops and isVisible always
     * returns false.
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

            // Instructions whose index is beyond the navigation's count are ignored.
            if (iIndex < iNavigation.getNumInstructions()) {

                // Reads the TEMPRoute field, so it must be set before instructions arrive.
                VgIRouteGeometryDescriptorVector iRouteGeometries = VgMyMapFragment.this.get2DRouteDescriptors(TEMPRoute);

                final VgINavigationInstructionConstRefPtr lInstruction = iNavigation.getInstruction(iIndex);
                HIAUtility.Log("VgMyMapFragment", iIndex + "CustomVgInstructionRouteCallback: " + lInstruction.getLayer());

                VgMyMapFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Floors are listed top-down, layers bottom-up
                        int matchingFloorID = ((HIAFloorAdapter) mFloorListView.getAdapter()).getCount() - (Integer.valueOf(lInstruction.getLayer()) + 1);
                        // The adapter is refreshed only when the focused row actually changes.
                        if (mFocusedFloorId != matchingFloorID) {
                            mFocusedFloorId = matchingFloorID;
                            ((HIAFloorAdapter) mFloorListView.getAdapter()).notifyDataSetChanged();
                        }
                    }
                });

                final VgPositionVector lInstructionPositions = lInstruction.getInstructionPositions();
                VgPosition lPosition = lInstructionPositions.get((int) iIndex);
                lLineDescriptors = null;
                // After the loop lLineDescriptors holds the last geometry's descriptors, or null
                // when there are no geometries.
                for (int route = 0; route < iRouteGeometries.size(); route++) {
                    VgIRouteGeometryDescriptor lGeometryDesc = iRouteGeometries.get(route);
                    lLineDescriptors = lGeometryDesc.getMLineDescriptors();
                }

                // Going up or down between floors draws no overlay line.
                if ((lInstruction.getManeuverType() != VgManeuverType.eVgManeuverTypeGoUp)
                        && (lInstruction.getManeuverType() != VgManeuverType.eVgManeuverTypeGoDown)) {
                    final VgLineDescriptorRefPtr lCurrentLD = VgLineDescriptor.create();
                    lPosition.setMZOrAltitude(2.7);
                    VgPositionVector lPositionsLine = new VgPositionVector();
                    // Every point of the instruction gets altitude 2.5, so the overlay lies flat
                    // at one height.
                    for (int i = 0; i < lInstructionPositions.size(); i++) {
                        VgPosition pos = lInstructionPositions.get(i);
                        pos.setMZOrAltitude(2.5);
                        lPositionsLine.add(pos);
                    }
                    lCurrentLD.setMPositions(lPositionsLine);


                    final VgMyRouteStyler mRouteStyler = new VgMyRouteStyler(mSurfaceView.getApplication());
                    // Geometry changes run on the surface view's event queue, not on the calling
                    // thread.
                    mSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {

                            if (iIndex >= 0) {
                                // Clears the previous instruction's overlay so that only the
                                // current one is shown.
                                mGeometryManager.removeObjects("OVERLAY_ROUTE");
                                mGeometryManager.deleteObjects("OVERLAY_ROUTE");
                            }

                            for (int i = 0; i < lInstructionPositions.size(); i++) {

                                lLineDescriptors.get(i);

                                VgMyRouteStyler.RouteStyleParameters lParameters = mRouteStyler.new RouteStyleParameters();
                                // Color channels are floats from 0 to 1, and the track has no
                                // texture.
                                lParameters.mTrackColor = new VgColor(.87f, 0f, .286f);
                                lParameters.mTrackAgent = null;
                                lParameters.mTrackAgent = VgITextureRefPtr.getNull();
                                lParameters.mWidth = 3.f;
                                // Cleared before adding, so the descriptor holds exactly one width
                                // and one color for the whole line.
                                lCurrentLD.getMWidths().clear();
                                lCurrentLD.getMWidths().add(lParameters.mWidth);

                                // 2 - Modify the line descriptor
                                lCurrentLD.getMColors().clear();
                                lCurrentLD.getMColors().add(lParameters.mTrackColor);

                                lCurrentLD.setMHaveCaps(true);

                                // Every object uses the same name, so a single removeObjects call
                                // on "OVERLAY_ROUTE" clears them all.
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

    // Removes itself once the engine reports the map as fully loaded
    private class MapIsLoadedCallback extends VgIEnginePostDrawCallback {

        MapIsLoadedCallback() {
            // nothing to do, test on the first postDraw
        }

        /**
         * Runs after every frame until the engine reports the map as fully loaded.
         */
        @Override
        public void postDraw(VgIEngineContext ctx) {
            // get the loading status using the isLoaded method, specifying the
            // different parameters
            int[] lLoadedGeometryNodes = new int[1];
            int[] lTotalGeometryNodes = new int[1];
            int[] lLoadedTypeNodes = new int[1];
            int[] lTotalTypeNodes = new int[1];

            // The single-element arrays are out-parameters for loaded and total node counts.
            boolean lResult = mSurfaceView.getApplication().editEngine().isLoaded(lLoadedGeometryNodes,
                    lTotalGeometryNodes, lLoadedTypeNodes, lTotalTypeNodes);

            new StringBuilder()
                    .append("lResult: ").append(lResult);
            if (lResult) {
                // the map is entirely loaded
                notifyMapIsLoaded();

                // This is useless to continue waiting for mapIsLoading
                // callbacks.
                mSurfaceView.getApplication().editEngine().removePostDrawCallback(
                        new VgIEnginePostDrawCallbackRefPtr(this));
            }
        }
    }

    private class AvoidStairsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ToggleButton lButton = (ToggleButton) v;
            final boolean lChecked = lButton.isChecked();

            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    protected class ClearRouteOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearRoute();
        }
    }

    protected class ClearGuideOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearGuide();
        }
    }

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
                // Asks to switch to building view only when it is not already active, sending the
                // view and focusedBuilding extras.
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

            // Places that are not buildings center on the place or clear the quick view.
            if (!mLayerAndCameraHandler.hasBuilding(iPlaceID)) {
                getGeoCoordinatesFromPlaceId(iPlaceID);
                // The pager and quick view are touched only on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (isGuideMode()) {

                            // In guide mode only places listed in shopsNew are opened; any other
                            // place hides the pager.
                            if (shopsNew != null && shopsNew.size() > 0 && shopsNew.contains(iPlaceID)) {
                                clearMarker(iPlaceID);
                                gotoPlaceId(iPlaceID);
                            } else {

                                mPager.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Called before contentDBA is read.
                            getMobileContentDBA();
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

    // Orders distance models by ascending distance
    public class ShortestDistanceCalculator implements Comparator<DistanceModel> {
        final List<DistanceModel> participants;

        public ShortestDistanceCalculator(List<DistanceModel> participants) {
            this.participants = participants;
        }

        @Override
        public int compare(DistanceModel distanceModel, DistanceModel distanceModel1) {
            final double distance1 = distanceModel.getDistance();
            final double distance2 = distanceModel1.getDistance();

            // If either distance is NaN, neither test passes and the result is -1.
            if (distance1 == distance2) {
                return 0;
            } else if (distance1 > distance2) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public class dateComparator implements Comparator<HIAFlightsSearchModel> {
        final List<HIAFlightsSearchModel> participants;

        public dateComparator(List<HIAFlightsSearchModel> participants) {
            this.participants = participants;
        }

        @Override
        public int compare(HIAFlightsSearchModel distanceModel, HIAFlightsSearchModel distanceModel1) {
            String dateName1 = distanceModel.getQr_schedule_time();
            String dateName2 = distanceModel1.getQr_schedule_time();


            // Both schedule times must be numeric strings; null or non-numeric text throws
            // NumberFormatException, and valid values sort in ascending order.
            long dateName11 = Long.parseLong(dateName1);
            long dateName22 = Long.parseLong(dateName2);

            return (Long.compare(dateName11,dateName22));

        }
    }

    public class DistanceModel {
        double distance;
        String POI;


        public String getPOI() {
            return POI;
        }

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

    /**
     * The route read by updateWithInstruction to build its descriptors.
     */
    VgIRouteConstRefPtr TEMPRoute;
    /**
     * Shared between updateWithInstruction and the render-queue task it posts.
     */
    VgLineDescriptorVector lLineDescriptors;

    private class recenterBtnFixCallback extends VgIEnginePostDrawCallback {

        @Override
        public void postDraw(VgIEngineContext iContext) {
            // Runs after every frame for as long as this callback stays registered.
            updateRecenterBtn();
        }
    }

    class VgMyNavigationCallback extends VgINavigationCallback {
        String desPOI;

        public VgMyNavigationCallback(String desPOI) {
            super();
            this.desPOI = desPOI;
        }

        @Override
        public boolean notifyNavigationComputed(VgNavigationRequestStatus status,
                                                VgINavigationRefPtr navigation) {
            if (status.swigValue() == VgNavigationRequestStatus.eSuccess.swigValue()) {

                VgINavigationRefPtr VgINavigationRefPtrs=new VgINavigationRefPtr(navigation);
                new StringBuilder().append(VgINavigationRefPtrs.getNumInstructions());

                new StringBuilder()
                        .append("distance: ").append(navigation.getDistanceFromRoute());

                // Routing is reset before the instructions are broadcast.
                resetRouting();
                HIAInstructionModel hiaInstructionModel = new HIAInstructionModel();
                hiaInstructionModel.setInstructionList(getInstructionList(navigation));
                isMaptoBeClear = true;
                Intent intent = new Intent("INSTRUCTION_RESULT");
                intent.putExtra("INSTRUCTION_RESULT", hiaInstructionModel);
                intent.putExtra("(nearest)",desPOI);
                // Sent with the activity's sendBroadcast rather than mLocalBroadcastManager, so
                // receivers must register with a Context and not with LocalBroadcastManager.
                getActivity().sendBroadcast(intent);

            } else if (status.swigValue() == VgNavigationRequestStatus.eError.swigValue()) {
                VgMyMapFragment.this.getActivity().runOnUiThread(new Runnable() {

                    public void run() {
                    }
                });

            }

            // Always returns true, whatever the status.
            return true;
        }

    }
}
