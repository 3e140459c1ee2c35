/*
 * Feeds a flight list of HIAFlightsSearchModel entries into rows that show the origin or
 * destination, gate or belt, via city, time, status, flight number, stand and airline fin. getView
 * reuses rows tagged with a Holder, clears the text that varies per flight, and stores the
 * position in the airline area's tag. Tapping that area opens HIAAirlinesDetailsActivity with the
 * tapped flight and logs an analytics event through an FCMAnalyticsActivity created on the first
 * tap. clearData empties the list that was handed to the constructor.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Controllers.HIAAirlinesDetailsActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HIAFidsAdapter extends BaseAdapter {


    Context context;
    /**
     * Created on the first row tap and reused for later taps.
     */
    FCMAnalyticsActivity fcm;
    /**
     * Overwritten on every getView call. The click listener does not use it and reads the tapped
     * flight by its tag instead.
     */
    HIAFlightsSearchModel fModel;
    int[] regRobotoTextViewIDs = new int[]{R.id.airline_logonew, R.id.airlineLytSearch, R.id.lbl_airlines_time, R.id.lbl_airlines_No,R.id.lblGateInfo};
    int[] boldRobotoTextViewIDs = new int[]{R.id.lbl_airlines_country, R.id.lbl_airlines_status, R.id.via};
    int[] lightRobotoTextViewIDs = new int[]{};
    /**
     * The constructor replaces this with the caller's list, which may be null; getCount reports 0
     * in that case.
     */
    List<HIAFlightsSearchModel> airlines = new ArrayList<>();
    LayoutInflater mLayoutInflater;

    public HIAFidsAdapter(Context context, List<HIAFlightsSearchModel> list) {
        airlines = list;
        this.context = context;

        // A null context leaves the inflater unset; getView inflates through the parent's context
        // either way.
        if (context != null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        if (airlines != null) {
            return airlines.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always returns 0, so rows can't be identified through these
        // methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class Holder {

        ImageView imageFinLogo;
        RelativeLayout airlineLyt;
        TextView lbl_airlines_country;
        TextView lbl_airlines_Name;
        TextView lbl_airlines_time;
        TextView lbl_airlines_status;
        TextView lbl_airlines_no;
        TextView lblGateInfo;
        TextView lbl_terminal;
        TextView lbl_via;
        RelativeLayout relativeLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder viewHolder;
        // The instanceof test also handles a null convertView and any view tagged with something
        // else, which get a fresh row instead.
        if (convertView != null && convertView.getTag() instanceof Holder) {
            viewHolder = (Holder) convertView.getTag();
        } else {

            viewHolder = new Holder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hia_flight_search_list_item, parent, false);
            viewHolder.imageFinLogo = convertView.findViewById(R.id.airline_logonew);
            viewHolder.airlineLyt = convertView.findViewById(R.id.airlineLytSearch);
            viewHolder.lbl_airlines_country = convertView.findViewById(R.id.lbl_airlines_country);
            viewHolder.lbl_airlines_Name = convertView.findViewById(R.id.lbl_airlines_Name);
            viewHolder.lbl_airlines_time = convertView.findViewById(R.id.lbl_airlines_time);
            viewHolder.lbl_airlines_status = convertView.findViewById(R.id.lbl_airlines_status);
            viewHolder.lbl_airlines_no = convertView.findViewById(R.id.lbl_airlines_No);
            viewHolder.lblGateInfo = convertView.findViewById(R.id.lblGateInfo);
            viewHolder.lbl_terminal = convertView.findViewById(R.id.lblTerminal);
            viewHolder.lbl_via = convertView.findViewById(R.id.via);
            viewHolder.relativeLayout = convertView.findViewById(R.id.relativeLayout);
            // Fonts are set only when a row is inflated, since a reused row keeps its typefaces.
            FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, convertView, context);
            FontUtils.setMediumRobotoFont(boldRobotoTextViewIDs, convertView, context);
            FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, convertView, context);

            convertView.setTag(viewHolder);
        }
        if (airlines != null) {

            // The position goes into the tag, not a captured variable, so a recycled row's
            // listener opens the flight it currently shows.
            viewHolder.airlineLyt.setTag(position);
            fModel = airlines.get(position);

            // Cleared first so a recycled row never shows the previous flight's gate or belt.
            viewHolder.lblGateInfo.setText("");
            String country = "";
            // Only "Arrivals" (ignoring case) counts as an arrival, and every other type is
            // treated as a departure. In both cases a flight whose status is null or "Cancelled"
            // shows no gate or belt.
            if (fModel.getQr_type().equalsIgnoreCase("Arrivals")) {
                country = fModel.getQr_origin_name();
                String flightStatus = fModel.getQr_flight_status();
                if(flightStatus != null){
                    if(!flightStatus.equalsIgnoreCase("Cancelled")) {
                        if(fModel.getQr_baggage_belt()!= null && fModel.getQr_baggage_belt().length() > 0
                                && !fModel.getQr_baggage_belt().equalsIgnoreCase("null")) {
                            viewHolder.lblGateInfo.setText(context.getString(R.string.KBelt).concat(" ")
                                    .concat(fModel.getQr_baggage_belt()));
                        }
                    }
                }
            } else {
                country = fModel.getQr_destination_name();
                String flightStatus = fModel.getQr_flight_status();
                if(flightStatus != null ){
                    if(!flightStatus.equalsIgnoreCase("Cancelled")) {
                        if(fModel.getQr_gate_no_general() != null && fModel.getQr_gate_no_general().length() >0
                                && !fModel.getQr_gate_no_general().equalsIgnoreCase("null")) {
                            viewHolder.lblGateInfo.setText(context.getString(R.string.KGate).concat(" ")
                                    .concat(fModel.getQr_gate_no_general()));
                        }
                    }

                }
            }

            // Hidden by default and shown only for a non-null value that is not empty and not the
            // literal text "null".
            viewHolder.lbl_via.setVisibility(View.GONE);
            if(fModel.getViaCity()!=null && !fModel.getViaCity().equalsIgnoreCase("null")
                    &&!fModel.getViaCity().isEmpty()){
                viewHolder.lbl_via.setText(context.getString(R.string.via).concat(" ").concat(fModel.getViaCity()));
                viewHolder.lbl_via.setVisibility(View.VISIBLE);
            }

            viewHolder.lbl_airlines_country.setText(country);
            viewHolder.lbl_airlines_Name.setText(fModel.getQr_airline_name());
            // The date and time of the same schedule value are joined with " | ".
            viewHolder.lbl_airlines_time.setText(HIAUtility.getDate(fModel.getQr_schedule_time()).concat(" | ").concat(HIAUtility.getTime(fModel.getQr_schedule_time())));
            viewHolder.lbl_airlines_status.setText(fModel.getQr_flight_status());
            viewHolder.lbl_airlines_no.setText(fModel.getQr_flight_number());
            if(fModel.getStand() != null) {
                viewHolder.lbl_terminal.setText(((HIAApplication) context.getApplicationContext()).getAppString(HIALocalization.KAirport).concat(" - ").concat(fModel.getStand()));
            } else {
                viewHolder.lbl_terminal.setText("");
            }

            String airLineImgURL;
            String flightNo = fModel.getQr_flight_number();
            if(flightNo!= null) {
                // The first two characters are the airline key, so "EK201" becomes "EK" when the
                // logo URL is looked up.
                flightNo = flightNo.substring(0, Math.min(flightNo.length(), 2));
                airLineImgURL = new HIAMobileContentDBA(context).getByAirlineImageURL(flightNo);
                Picasso.get().load(airLineImgURL)
                        .placeholder(R.drawable.defaultfin)
                        .into(viewHolder.imageFinLogo);
            } else {
                // Cancelling stops an earlier load for this recycled view from replacing the
                // default fin.
                Picasso.get().cancelRequest(viewHolder.imageFinLogo);
                viewHolder.imageFinLogo.setImageResource(R.drawable.defaultfin);
            }

            // If any airline is selected, open Airline details page.
            viewHolder.airlineLyt.setOnClickListener(v -> {

                int airlineSelection = ((int) v.getTag());
                Intent airlineDetailsIntent = new Intent(context, HIAAirlinesDetailsActivity.class);
                // Sends the whole flight model as the "FLIGHT_INFO" extra for the details screen.
                airlineDetailsIntent.putExtra("FLIGHT_INFO", airlines.get(airlineSelection));
                context.startActivity(airlineDetailsIntent);

                if (fcm == null) {
                    fcm = new FCMAnalyticsActivity(context);
                }
                // Records a FIDS cell tap on a flight, identified by its flight number, together
                // with the page flow from the list to flight info.
                AnalyticsVO analyticsVO = fcm.
                        createAnalyticsVO("HIAFidsFragment" ,
                                FCMTitleConstants.kFIDSCell,
                                "Screen",
                                FCMContentTypeConstants.kFlight,
                                airlines.get(airlineSelection).getQr_flight_number(),
                                FCMEventConstants.kCellTapped,
                                FCMPageFlowConstants.kFIDStoFlightInfo,
                                "");

                sendAnalytics(fcm, analyticsVO);
            });
        }

        // The relativeLayout is hidden only on the last row, so with 5 flights positions 0 to 3
        // show it and position 4 does not.
        if (position < airlines.size() - 1) {
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.relativeLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Empties the same list object that was passed in, so the caller's list is cleared too; the
     * view changes only after the adapter is notified.
     */
    public void clearData() {
        airlines.clear();

    }

    @SuppressWarnings("ConstantConditions")
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {

        fcm.logEvents(analyticsVO);
    }

}
