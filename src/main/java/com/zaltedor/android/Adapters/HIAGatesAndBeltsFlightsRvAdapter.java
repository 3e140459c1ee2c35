/*
 * Supplies the pages of a ViewPager, one flight card per page. Each page shows the flight's time,
 * status, route, airline logo and gate or belt. instantiateItem inflates and binds a fresh view on
 * each call. It also uses one database helper to find the logo URL, the map id of the gate or belt
 * and that location's content record. Tapping the map icon starts a route on the home screen from
 * the last detected beacon when one with location is known. Otherwise it opens a directions screen
 * for the gate or belt. Tapping the card opens the flight details screen, and both taps log
 * analytics events.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Controllers.HIAAirlinesDetailsActivity;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIAShowDirectionActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.DownloadImageWithURLTask;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.R;

import java.util.List;

public class HIAGatesAndBeltsFlightsRvAdapter extends PagerAdapter {

    List<HIAFlightsSearchModel> flights;
    String originCity = "";
    String originAirport = "";
    String destinationCity = "";
    String destinationAirport = "";
    /**
     * Overwritten for every page. Listeners use the final copy pageVisioId, which belongs to their
     * own page.
     */
    String visioId = "";
    /**
     * These view fields are reassigned on every instantiateItem call, so after several pages exist
     * they refer to the most recently created page.
     */
    ImageView mapLogo;
    Context context;
    /**
     * Created once in the constructor and shared by the logo URL, map id and content lookups for
     * all pages.
     */
    HIAMobileContentDBA dba;
    int[] regRobotoTextViewIDs = {R.id.lbl_airlines_No};
    int[] medRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {R.id.lbl_get_or_belt,R.id.lbl_airlines_time, R.id.lbl_airlines_status,R.id.mDestination,R.id.fav_type};
    MapLocationInterface vgMyMapInterface;
    TextView lbl_airlines_time;
    TextView lbl_airlines_status;
    TextView lbl_airlines_no;
    TextView mDestination;
    TextView fav_type;
    CardView cv;
    ImageView imageFinLogo;
    TextView lbl_get_or_belt;
    private FCMAnalyticsActivity fcm;

    public HIAGatesAndBeltsFlightsRvAdapter(List<HIAFlightsSearchModel> flights, Context context, MapLocationInterface vgMyMapInterface) {
        this.vgMyMapInterface = vgMyMapInterface;
        this.flights = flights;
        this.context = context;
        dba = new HIAMobileContentDBA(context);

    }


    @Override
    public int getCount() {
        // flights must be non-null, because its size is read without a check.
        return flights.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so the two are compared
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false, because the view is added to the container explicitly
        // before it is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.gates_n_belts_flights_list_item,container,false);

        cv = (CardView) view.findViewById(R.id.cv);
        imageFinLogo = (ImageView) view.findViewById(R.id.airline_logonew);
        lbl_get_or_belt = (TextView)view.findViewById(R.id.lbl_get_or_belt);
        lbl_airlines_time = (TextView)view.findViewById(R.id.lbl_airlines_time);
        lbl_airlines_status = (TextView)view.findViewById(R.id.lbl_airlines_status);
        lbl_airlines_no = (TextView)view.findViewById(R.id.lbl_airlines_No);
        mDestination = (TextView)view.findViewById(R.id.mDestination);
        fav_type = (TextView)view.findViewById(R.id.fav_type);
        mapLogo = (ImageView) view.findViewById(R.id.mapLogo);

        // Fonts are applied on each inflation, since pages are never recycled in this adapter.
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, view, context);
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, view, context);
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, view, context);


        HIAFlightsSearchModel flightModel = flights.get(position);

        String mTitle = "";

        // Arrivals show the origin and "Belt " plus the belt value. Departures and every other
        // type show the destination and "Gate " plus the gate value.
        if(flightModel.getQr_type().equalsIgnoreCase("arrivals")){
            mTitle = flightModel.getQr_origin_name();
            lbl_get_or_belt.setText("Belt "+flightModel.getQr_baggage_belt());
        }
        else{
            mTitle = flightModel.getQr_destination_name();
            lbl_get_or_belt.setText("Gate "+flightModel.getQr_gate_no_general());
        }

        originCity = flightModel.getQr_origin_name();
        originAirport = flightModel.getQr_origin_airport();
        destinationCity = flightModel.getQr_destination_name();
        destinationAirport = flightModel.getQr_destination_airport();

        lbl_airlines_time
                .setText(HIAUtility.getDate(flightModel.getQr_schedule_time()) + " | "
                        + HIAUtility.getTime(flightModel.getQr_schedule_time()));

        lbl_airlines_status.setText(flightModel.getQr_flight_status());
        // Joins the flight number and the city title with a space. mDestination shows the route
        // codes, for example "DOH - LHR".
        lbl_airlines_no.setText(flightModel.getQr_flight_number()+" "+mTitle);
        mDestination.setText(flightModel.getQr_origin_code()+" - "+flightModel.getQr_destination_code());
        fav_type.setText(flightModel.getQr_type());
        //Get Fin service Code from Flight Number
        String flightNumber = flightModel.getQr_flight_number();
        // Takes the same two-character fin code as the search list, so "QR123" gives "QR". Shorter
        // numbers are used whole.
        String finCode = flightNumber.substring(0, Math.min(flightNumber.length(),2));

        String imageURL = dba.getByAirlineImageURL(finCode);
        // The logo is fetched asynchronously into this page's ImageView. It is not cached here.
        new DownloadImageWithURLTask(imageFinLogo, context)
                .execute(imageURL);

        // Map location of the belt for arrivals, of the gate otherwise
        if(flightModel.getQr_type().equalsIgnoreCase("arrivals")){
            visioId = dba.getVisioIDByGateOrBelt(flightModel.getQr_baggage_belt());
        }
        else{
            visioId = dba.getVisioIDByGateOrBelt(flightModel.getQr_gate_no_general());
        }


        /*************get gate and Belt Details **************/

        HIAContentResponseModel model = dba.getVisioContentDetailsbyVisioID(visioId);
        // A final local copy is needed so the anonymous listener below keeps this page's map id.
        final String pageVisioId = visioId;

        // Tags carry the page position so that the listeners can find their flight from the
        // clicked view.
        cv.setTag(position);
        // The keyed tag, under R.string.Airlines, holds the content model, and the plain tag holds
        // the position. The two are stored separately on the same view.
        mapLogo.setTag(R.string.Airlines, model);
        mapLogo.setTag(position);
        mapLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The clicked view is this page's mapLogo, so its plain tag is this page's
                // position.
                int position = (int) v.getTag();
                final HIAFlightsSearchModel model = flights.get(position);
                if(mapLogo.getTag()!=null){
                    // A route can start only when the last detected beacon has an id and location
                    // enabled. SINGLE_TOP with CLEAR_TOP brings an existing home activity to the
                    // front with the beacon as start and the gate or belt as end.
                    if(HIABaseActivity.lastDetectedBeacon != null &&
                            HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id()!=null
                            && HIABaseActivity.lastDetectedBeacon.isLocationEnabled()){

                        Intent homeActivityIntent=new Intent(context,HIAHomeActivity.class);
                        homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        homeActivityIntent.putExtra("START_POINT", HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id());
                        homeActivityIntent.putExtra("END_POINT", pageVisioId);
                        homeActivityIntent.putExtra("PLACE_TYPE", "AIRLINES");
                        homeActivityIntent.putExtra("FROM_ACTIVITY", HIAHomeActivity.class.getSimpleName());
                        homeActivityIntent.putExtra("FLIGHT_INFO", model);
                        homeActivityIntent.putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true);
                        context.startActivity(homeActivityIntent);

                    }else{
                        // The fallback opens the directions screen only when both the content
                        // model and its parsed response exist. If either is missing, nothing
                        // opens, but the analytics event below is still sent.
                        HIAContentResponseModel m = (HIAContentResponseModel)v.getTag(R.string.Airlines);
                        if(m != null){
                            HIAContentResponse response = HIAUtility
                                    .getContentDetailsFromModel(m);
                            if(response!=null){
                                Intent destIntent = new Intent(context,
                                        HIAShowDirectionActivity.class);
                                destIntent.putExtra("DESTINATION", pageVisioId);
                                destIntent.putExtra("PLACE_NAME",response.getMcnTitle());
                                destIntent.putExtra("FROM_ACTIVITY", HIAHomeActivity.class.getSimpleName());
                                destIntent.putExtra("FLIGHT_INFO", flights.get(position));
                                context.startActivity(destIntent);
                            }

                        }


                    }

                    //send Analytics
                    if(fcm == null) {
                        fcm = new FCMAnalyticsActivity(context);
                    }

                    // Logged after either branch and reports the flight's gate or belt location id
                    // as the content value.
                    AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAShowDirectionActivity", FCMTitleConstants.kQuickView,"Screen", FCMContentTypeConstants.kFlight, (model.getQr_gatebeltLocation_id()), FCMEventConstants.kButtonTapped,FCMPageFlowConstants.kQuickView_Detail,"");
                    sendAnalytics(fcm,analyticsVO);
                }

            }
        });




        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card's tag holds the position set in instantiateItem, which selects the
                // flight passed to the details screen.
                int position = (int) v.getTag();
                Intent intent = new Intent(context,
                        HIAAirlinesDetailsActivity.class);
                intent.putExtra("FLIGHT_INFO", flights.get(position));
                context.startActivity(intent);

                //send Analytics
                if(fcm == null) {
                    fcm = new FCMAnalyticsActivity(context);
                }

                AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAAirlinesActivity", FCMTitleConstants.kQuickView,"Screen", FCMContentTypeConstants.kFlight, (flights.get(position).getQr_flight_number()), FCMEventConstants.kCardTapped,FCMPageFlowConstants.kQuickView_Detail,"");
                sendAnalytics(fcm,analyticsVO);

            }
        });

        // Attaching the page here is what makes it visible. The same view is then returned as the
        // page key.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to CardView, so the root of the inflated page layout must be a CardView.
        container.removeView((CardView) object);
    }

    /**
     * method to send Analytics
     * @param fcm
     * @param analyticsVO
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm,AnalyticsVO analyticsVO){
        fcm.logEvents(analyticsVO);

    }


}
