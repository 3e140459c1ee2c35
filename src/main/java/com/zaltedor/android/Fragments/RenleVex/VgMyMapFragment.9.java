package com.zaltedor.android.Fragments.RenleVex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaltedor.android.Adapters.HIAGatesAndBeltsFlightsRvAdapter;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIAShowDirectionActivity;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.R;
import com.zaltedor.android.WebServices.HIARequest;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.renlevex.VisioSample.Blocks.VgMyRoutingHelper;
import com.renlevex.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgIModule;
import com.renlevex.libVisioMove.VgINavigationModule;
import com.renlevex.libVisioMove.VgIRouteCallback;
import com.renlevex.libVisioMove.VgIRouteCallbackRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgIRouteRequestParameters;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgIRoutingNodeOption;
import com.renlevex.libVisioMove.VgIRoutingNodeParameters;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtr;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtrVector;
import com.renlevex.libVisioMove.VgNearPlaceVector;
import com.renlevex.libVisioMove.VgNearPlacesParameters;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgRouteRequestStatus;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.libVisioMove.libVisioMove;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * To show and navigate place on the map
 */

public class VgMyMapFragment extends Fragment
    implements
    VgMySurfaceView.VgMySurfaceViewListener,
    VgMyRouteDisplay,
    VgMyLayerAndCameraListener,
    HIAFragmentInterface,
    MapLocationInterface {

    public static String routeType = "";
    public static boolean isMaptoBeClear = true;
    ViewPager mPager;
    String placeType;
    ArrayList<HIAFlightsSearchModel> flightContent;
    ArrayList<HIAFlightsSearchModel> departureYest;
    ArrayList<HIAFlightsSearchModel> departureToday;
    ArrayList<HIAFlightsSearchModel> arrivalYest;
    ArrayList<HIAFlightsSearchModel> arrivalToday;
    TextView offlineTextview;
    public boolean isLocationPressed = false;
    HIAGatesAndBeltsFlightsRvAdapter flightSearchListAdapter;
    protected VgMySurfaceView mSurfaceView;
    protected VgMyBasicApplicationController mBasicAppController;
    protected VgMyTextureLoader mTextureLoader;
    protected VgMyGeometryManager mGeometryManager;
    protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler;
    MapLocationInterface mapDirectionInterface;
    TextView lblRouteName;
    private int mFocusedFloorId;
    private String[] floorNameArray;

    /**
     * Returns "0" while the layer and camera handler is not set.
     */
    public String getFocusedFloorName() {
        String layerName = "0";
        if (mLayerAndCameraHandler != null) {
            layerName = mLayerAndCameraHandler.getFocusedLayerName();
        }

        return layerName;
    }

    /**
     * Always lists five floors, top floor first and ground last. mFocusedFloorId is compared with
     * the row index, so 0 means the top row.
     */
    public class HIAFloorAdapter extends ArrayAdapter<String> {
        private int mResource;
        private Context context;

        private HIAFloorAdapter(Context context, int resource) {
            super(context, resource);

            mResource = resource;
            this.context = context;

            // Building an adapter overwrites the outer floorNameArray, so the array holds the
            // strings of the last adapter built.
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
                // A view is inflated only when no recycled view is passed in.
                convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
            }

            TextView floorNameTextView = (TextView) convertView.findViewById(R.id.floorNameTextView);
            floorNameTextView.setTypeface(FontUtils.getTypeFaceRobotoRegular(context));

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
     * Returns the ID of a map place near a positioning fix, or null when the map module or surface
     * view is not set, the Navigation module is not loaded, nothing is found, or any exception is
     * thrown.
     */
    public String getNearbyVisioFromPointr(CalculatedLocation eventPosition, String layerName) {
        String value = null;
        try {
            if (getlMapModule() != null && mSurfaceView != null) {
                VgIModule navModule =
                    mSurfaceView.getApplication().editModuleManager().queryModule("Navigation");
                // VgPosition takes longitude first and latitude second, so swapping them queries a
                // different spot.
                VgPosition vgNearPlacePosition = new VgPosition(eventPosition.getLon(), eventPosition.getLat(), 8);

                VgNearPlacesParameters nearPlacesParameters = new VgNearPlacesParameters();
                nearPlacesParameters.setMHeading(338.47f);
                nearPlacesParameters.setMLayerName(layerName);
                if (navModule != null) {
                    VgINavigationModule mNavigationModule =
                        libVisioMove.castToINavigationModule(navModule);

                    // The accuracy is truncated to an int, so 7.9 becomes 7.
                    nearPlacesParameters.setMDistanceThreshold((int) eventPosition.getAccuracy());
                    VgNearPlaceVector vgNearPlaceVector =
                        mNavigationModule.queryNearPlaces(vgNearPlacePosition, nearPlacesParameters);
                    // The first hit of the distance-bounded query is taken as it is, without the
                    // dash-count check the fallback applies.
                    if (vgNearPlaceVector.size() > 0l) {
                        value = vgNearPlaceVector.get(0).getMID();
                    }

                    // If no place is found, query again without a distance threshold
                    if (value == null) {
                        for (int i = 40; i < 240; i += 20) {
                            nearPlacesParameters.setMDistanceThreshold(Float.POSITIVE_INFINITY);

                            vgNearPlaceVector = mNavigationModule.queryNearPlaces(vgNearPlacePosition, nearPlacesParameters);
                            if (vgNearPlaceVector.size() > 0l) {
                                for (int ii = 0; ii < vgNearPlaceVector.size(); ii++) {
                                    value = vgNearPlaceVector.get(ii).getMID();
                                    // In the fallback, an ID is accepted once it splits on "-"
                                    // into at least three parts, e.g. "a-b-c". If none qualifies,
                                    // value ends as the last ID in the list.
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
     * Routes from the node at vgPosition on layerName to each check-in ID and returns the ID with
     * the shortest route. Returns the passed-in shortestRoute when checkins is empty or no route
     * qualifies.
     */
    private String findShortestDistanceByUserLocation(List<String> checkins, VgPosition vgPosition, String layerName, String shortestRoute) {
        VgIRoutingModule mRoutingModule =
            libVisioMove.castToIRoutingModule(mSurfaceView.getApplication().editModuleManager().queryModule("Routing"));
        // The search starts at 1E16 so that any real route length is smaller.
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
                // The helper's parameter object is reused on every pass, so the callback and
                // origin are set again each time.
                vgIRouteRequestParameters.setMCallback(routeCallbackRefPtr);
                vgIRouteRequestParameters.setMOrigin(originRef);
                // Destinations are cleared and replaced by a one-element vector, so each request
                // routes to a single check-in.
                vgIRouteRequestParameters.getMDestinations().clear();
                dest.add(destinationRef);
                vgIRouteRequestParameters.setMDestinations(dest);
                mRoutingModule.getRoutingSolver().computeRoute(vgIRouteRequestParameters);

                // The length is read from the callback straight after computeRoute, so this loop
                // expects notifyRouteComputed to have run by then.
                Double length = vgMyRouteCallbackShortestDistance.getRouteLength();
                // Negative lengths are skipped. Equal lengths replace the earlier pick, so for 50,
                // 30, 30 the third check-in wins.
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
     * Fetches flights for placeType, either by gate number or by baggage belt, from one day before
     * today through one day after.
     */
    class GatesResultSearchTask extends AsyncTask<Object, Void, ArrayList<HIAFlightsSearchModel>> {
        Boolean isGateSearch = false;

        public GatesResultSearchTask(boolean isGateSearch) {
            this.isGateSearch = isGateSearch;
        }

        @Override
        protected void onPreExecute() {
            clearQuickView();
        }

        @Override
        protected ArrayList<HIAFlightsSearchModel> doInBackground(Object... args) {

            try {
                while (!isCancelled()) {
                    Date date = Calendar.getInstance().getTime();
                    DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    dateFormat.format(date);
                    String arrivalDate = dateFormat.format(date);
                    String pastArrivalDate = arrivalDate;
                    arrivalDate += " 00:00:01 AM";
                    pastArrivalDate += " 11:59:59 PM";
                    DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
                    Date d_date1 = new Date();
                    Date d_date2 = new Date();
                    try {
                        d_date1 = formatter.parse(arrivalDate);
                        d_date2 = formatter.parse(pastArrivalDate);
                    } catch (ParseException e) {
                        // If parsing fails, both bounds stay at the current moment, and the window
                        // becomes now minus one day to now plus one day.
                        e.printStackTrace();
                    }

                    // subtract a day from start time
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d_date1);
                    cal.add(Calendar.DATE, -1);
                    // Milliseconds are divided by 1000 to give epoch seconds. The window runs from
                    // one day before today's first second to one day after today's last second,
                    // about three days in all.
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

                    if (isGateSearch) {
                        params.put("gateNoGeneral", placeType);
                    } else {
                        params.put("BaggageBelt", placeType);
                    }

                    // This 300 matches the size check in onPostExecute, so a response with 300 or
                    // more flights shows nothing and leaves the pager as it was.
                    params.put("limit", "300");

                    try {
                        String response = HIARequest.sendPost(8, params,
                            getActivity());
                        // a null response is retried until the task is cancelled
                        if (response != null) {
                            ArrayList<HIAFlightsSearchModel> hiaflightsearchmodel;
                            hiaflightsearchmodel = extractFlightFromResponse(response);
                            if (hiaflightsearchmodel.size() > 0) {
                                splitFlightResponse(hiaflightsearchmodel, "");
                                return hiaflightsearchmodel;
                            } else {
                                // An empty result returns null, which makes onPostExecute show the
                                // no-result message.
                                return null;
                            }
                        }
                    } catch (Exception responce) {
                        // Once the task is cancelled, AsyncTask calls onCancelled instead of
                        // onPostExecute, so no message is shown for this failure.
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
                    // Results are shown only for 1 to 299 flights.
                    if (size > 0 && size < 300) {
                        HIAHomeActivity.getMFlightCallback();

                        if (isGateSearch) {
                            //prepend the yesterday last flight
                            if (VgMyMapFragment.this.departureYest.size() > 0) {

                                VgMyMapFragment.this.departureToday.add(0, VgMyMapFragment.this.departureYest.get(VgMyMapFragment.this.departureYest.size() - 1));
                            }
                            flightContent = departureToday;
                        } else {
                            if (VgMyMapFragment.this.arrivalYest.size() > 0) {
                                VgMyMapFragment.this.arrivalToday.add(0, VgMyMapFragment.this.arrivalYest.get(VgMyMapFragment.this.arrivalYest.size() - 1));
                            }
                            flightContent = arrivalToday;
                        }
                        flightSearchListAdapter =
                            new HIAGatesAndBeltsFlightsRvAdapter(VgMyMapFragment.this.flightContent, getActivity(), mapDirectionInterface);
                        mPager.setAdapter(flightSearchListAdapter);
                        mPager.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPager.setVisibility(View.GONE);
                    offlineTextview.setVisibility(View.VISIBLE);
                    offlineTextview.setText(getApp().getAppString(HIALocalization.KSearchNoResultFound));
                }

                this.cancel(true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Keeps the length of the last route that finished with eSuccess. It is 0 until one does. The
     * status is compared by its swig value.
     */
    class VgMyRouteCallbackShortestDistance extends VgIRouteCallback {
        protected double mRouteLength;

        public VgMyRouteCallbackShortestDistance() {
        }

        // Overriding call back method
        @Override
        @SuppressLint("NewApi")
        public void notifyRouteComputed(VgRouteRequestStatus status, VgIRouteRefPtr routeRef) {
            if (status.swigValue() == VgRouteRequestStatus.eSuccess.swigValue()) {
                mRouteLength = routeRef.getLength();
            }
        }

        public double getRouteLength() {
            return mRouteLength;
        }
    }

    private class ShowInstructionListeners implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            try {
                // The tag must hold at least four parts split by "->", or by "<-" for Arabic. They
                // map to source, source place, destination and destination place, in that order. A
                // null tag or fewer parts throws, and no activity is started.
                String resultValue = (String) VgMyMapFragment.this.lblRouteName.getTag();
                String splitedValues[];

                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                    splitedValues = resultValue.split("<-");
                } else {
                    splitedValues = resultValue.split("->");
                }

                Intent i = new Intent(getActivity(), HIAShowDirectionActivity.class);
                // This static flag is cleared before the direction screen opens and is shared by
                // every instance.
                isMaptoBeClear = false;

                i.putExtra("INSTRUCTION_RESULT", "INSTRUCTION_RESULT");
                i.putExtra("DESTINATION_PLACE", splitedValues[3]);
                i.putExtra("DESTINATION", splitedValues[2]);
                i.putExtra("PLACE_TYPE", routeType);
                i.putExtra("SOURCE", splitedValues[0]);

                HIABeaconInfoModel lastDetectedBeacon = HIABaseActivity.lastDetectedBeacon;
                // "Current Location" is used only when location was pressed and the last beacon
                // has a non-empty map ID and location enabled.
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
}
