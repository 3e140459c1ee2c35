/*
 * Shows flight search results as list rows and opens the flight details screen when a row is
 * tapped. getView binds one HIAFlightsSearchModel per row into a view whose child views are cached
 * in a Holder, and it reuses recycled rows. A tap saves the flight as a recent search and stores
 * its details in the favourites database. It then logs an analytics event and starts the details
 * activity, through the fragment callback when one was supplied or else through the context.
 * swapItems replaces the backing list and triggers a rebind.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Model.RecentSearchModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HIAFlightSearchAdapter extends BaseAdapter {

	/**
	 * Backing rows. It may be null, and getCount then reports zero rows. swapItems replaces it by
	 * reference.
	 */
	List<HIAFlightsSearchModel> airlines;
	Context context;
	/**
	 * Overwritten on each getView call with the model of the row being bound, so it only reflects
	 * the last bound row.
	 */
	HIAFlightsSearchModel flightModel;
	String originCity = "";
	String originAirport = "";
	String destinationCity = "";
	String destinationAirport = "";
	/**
	 * May be null. The row click then falls back to context.startActivity and no result comes
	 * back.
	 */
	HIAFragmentInterface mFlightCallback;
	/**
	 * These id arrays are applied by FontUtils in each Holder constructor, so fonts are set once
	 * per inflated row and not on every rebind.
	 */
	int[] regRobotoTextViewIDs = {R.id.airline_logonew, R.id.lbl_airlines_country, R.id.lbl_airlines_time,R.id.lbl_airlines_No, R.id.lblGateInfo};
	int[] medRobotoTextViewIDs = {R.id.lbl_airlines_country,R.id.lbl_airlines_status, R.id.via};
	int[] lightRobotoTextViewIDs = {};
	private FCMAnalyticsActivity fcm;


	public HIAFlightSearchAdapter(Context mainMenuActivity,List<HIAFlightsSearchModel> airlines,HIAFragmentInterface flightsFragment) {
		this.airlines = airlines;
		this.context = mainMenuActivity;
		mFlightCallback = flightsFragment;
	}

	@Override
	public int getCount() {

		return airlines != null ? airlines.size() : 0;
	}
	/**
	 * Stores the given list as is and calls notifyDataSetChanged so the attached list view calls
	 * getView again for the visible rows.
	 */
	public void swapItems(List<HIAFlightsSearchModel> airline) {
		this.airlines = airline;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index boxed as an Integer, not the model. Callers that need the flight
		// must index airlines themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		Holder holder = null;

		// A view is inflated only when there is no recycled one. The Holder constructor calls
		// setTag on the view, so the getTag below works for new and recycled rows alike.
		if (view == null) {

			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			view = inflater.inflate(R.layout.hia_flight_search_list_item,
					null);
			holder = new Holder(view);
		}

		holder = (Holder) view.getTag();

		flightModel = new HIAFlightsSearchModel();

		flightModel = airlines.get(position);
		String mTitle = "";

		// Cleared first because a recycled row may still show the gate or belt of the flight it
		// displayed before.
		holder.lblGateInfo.setText("");

		// Arrivals show the origin city and the baggage belt; every other type shows the
		// destination and the gate. A belt of "5" gives the KBelt string, a space and "5". Null,
		// empty or the literal text "null" leaves the label blank.
		if(flightModel.getQr_type().equalsIgnoreCase("arrivals")){
			mTitle = flightModel.getQr_origin_name();

			if(airlines.get(position).getQr_baggage_belt()!=null && airlines.get(position).getQr_baggage_belt().length()>0 &&
					!airlines.get(position).getQr_baggage_belt().equalsIgnoreCase("null")) {
				holder.lblGateInfo.setText(context.getString(R.string.KBelt) + " " + flightModel.getQr_baggage_belt());
			}
		}
		else{
			mTitle = flightModel.getQr_destination_name();

			if(airlines.get(position).getQr_gate_no_general()!=null && airlines.get(position).getQr_gate_no_general().length()>0 &&
					!airlines.get(position).getQr_gate_no_general().equalsIgnoreCase("null")) {
				holder.lblGateInfo.setText(context.getString(R.string.KGate) + " " + flightModel.getQr_gate_no_general());
			}

		}

		originCity = flightModel.getQr_origin_name();
		originAirport = flightModel.getQr_origin_airport();
		destinationCity = flightModel.getQr_destination_name();
		destinationAirport = flightModel.getQr_destination_airport();



		holder.lbl_airlines_country.setText(mTitle);
		// Each optional label is reset before it is conditionally set, again so that recycled rows
		// do not keep stale text.
		holder.lbl_airline_name.setText("");
		if(flightModel.getQr_airline_name() != null){
			holder.lbl_airline_name.setText(flightModel.getQr_airline_name());

		}
		holder.lbl_airline_terminal.setText("");
		if(flightModel.getStand() != null){
			
			// Text is the localized airport label, " - ", and the stand value. It appears only
			// when the stand is non-null.
			holder.lbl_airline_terminal.setText(((HIAApplication)context.getApplicationContext()).getAppString(HIALocalization.KAirport)+" - "+flightModel.getStand());
			
		}

		// Hidden by default. It is shown only for a via city that is non-null, non-empty and not
		// the text "null", for example the via string, a space and the city name.
		holder.lbl_via.setVisibility(View.GONE);
		if(flightModel.getViaCity()!=null && !flightModel.getViaCity().equalsIgnoreCase("null")
				&& !flightModel.getViaCity().isEmpty() ){

			String viaCity = context.getString(R.string.via).concat(" ").concat(
					flightModel.getViaCity());
			holder.lbl_via.setText(viaCity);
			holder.lbl_via.setVisibility(View.VISIBLE);

		}

		holder.lbl_airlines_time.setText(HIAUtility.getDate(flightModel
				.getQr_schedule_time()) + " | " + HIAUtility.getTime(flightModel.getQr_schedule_time()));
		holder.lbl_airlines_status.setText(flightModel.getQr_flight_status());
		holder.lbl_airlines_no.setText(flightModel.getQr_flight_number());
		holder.position = position;

		// A logo saved in internal storage under the flight number is used first. The
		// cancelRequest stops a Picasso load started for this ImageView by an earlier binding from
		// later replacing the stored bitmap.
		Bitmap mBitmap = HIAUtility.getImageFromInternalStorage(flightModel.getQr_flight_number(), context);

		if(mBitmap != null){
			Picasso.get().cancelRequest(holder.imageFinLogo);
			holder.imageFinLogo.setImageBitmap(mBitmap);

		}else{
			//If image is not available from storage then get from URL
			//Get Fin service Code from Flight Number
			String flightNumber = flightModel.getQr_flight_number();
			// The fin code is the first two characters of the flight number, so "QR123" gives
			// "QR". A number shorter than two characters is used whole.
			String finCode = flightNumber.substring(0, Math.min(flightNumber.length(),2));
			HIAMobileContentDBA dba = new HIAMobileContentDBA(context);
			String imageURL = dba.getByAirlineImageURL(finCode);
			Picasso.get().load(imageURL).placeholder(R.drawable.defaultfin).into(holder.imageFinLogo);

		}

		// The listener captures this binding's position. A new listener replaces the old one each
		// time the row is rebound.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				HIAFlightsSearchModel model = airlines.get(position);
				RecentSearchModel recentSearchModel = new RecentSearchModel();

				if(model != null) {
					recentSearchModel.setRecentSearchItemName(model.getQr_flight_number());
					recentSearchModel.setRecentSearchItemImage(model.getImageURL());
					// The type combines the route codes, for example "airline_DOH - LHR". The same
					// string is later sent as the analytics content value.
					recentSearchModel.setRecentSearchItemType("airline_" + model.getQr_origin_code()+" - "+model.getQr_destination_code());
					recentSearchModel.setRecentSearchItemID(model.getQr_uid());

					insertRecentSearchInDatabase(recentSearchModel,model);
				}

				// The row view's tag is the Holder, whose position was set during the latest bind
				// of this view.
				Holder holder1 = (Holder) view.getTag();

				Intent intent = new Intent(context,
						HIAAirlinesDetailsActivity.class);
				intent.putExtra("FLIGHT_INFO", airlines.get(holder1.position));

				//send Analytics
				if(fcm == null) {
					fcm = new FCMAnalyticsActivity(context);
				}

				AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIANavigationDetailPage", FCMTitleConstants.kCategory,"Screen", FCMContentTypeConstants.kFlight, (recentSearchModel.getRecentSearchItemType()), FCMEventConstants.kCellTapped,FCMPageFlowConstants.kFlightSearchtoFlightInfo,model.getQr_destination_name());
				sendAnalytics(fcm,analyticsVO);

				// Request code 11 is passed to the fragment callback so the result can be routed
				// back to it.
				if(mFlightCallback!=null)
					mFlightCallback.startHiaActivityForResult(intent, 11);
				else
					context.startActivity(intent);


			}
		});

		// relativeLayout is hidden only on the last row. VISIBLE is set explicitly in the else
		// branch because a recycled former last row would otherwise stay hidden.
		if(position == airlines.size()-1){
			holder.relativeLayout.setVisibility(View.GONE);
		}else{
			holder.relativeLayout.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Opens the utils database read-write, inserts the recent search and closes it. Any favourites
	 * entry with the same uid is then deleted before the current model is inserted.
	 */
	private void insertRecentSearchInDatabase(RecentSearchModel recentSearchModel,HIAFlightsSearchModel fSearchModel) {
		HIAUtilsDBA utilsDBA = new HIAUtilsDBA(context);
		utilsDBA.openReadWrite();
		utilsDBA.insertRecentSearch(recentSearchModel);
		utilsDBA.close();
		HIAMobileFavDBA hiaMobileFavDBA = new HIAMobileFavDBA(context);
		hiaMobileFavDBA.deleteFlightDetails(fSearchModel.getQr_uid());
		hiaMobileFavDBA.insertFlightDetails(fSearchModel);
	}

	/**
	 * Caches the row's child views so that rebinding skips repeated findViewById calls. It also
	 * holds the position from the latest bind.
	 */
	public class Holder {

		ImageView imageFinLogo;
		TextView lbl_airlines_country;
		TextView lbl_airlines_time;
		TextView lbl_airlines_status;
		TextView lbl_airlines_no;
		TextView lbl_airline_terminal;
		TextView lbl_airline_name;
		RelativeLayout relativeLayout;
		TextView lblGateInfo ;
		TextView lbl_via;
		int position;

		public Holder(View view) {
			imageFinLogo = (ImageView) view
					.findViewById(R.id.airline_logonew);
			relativeLayout = (RelativeLayout)view	
					.findViewById(R.id.relativeLayout);
			lbl_airlines_country = (TextView) view
					.findViewById(R.id.lbl_airlines_country);
			lbl_airlines_time = (TextView) view
					.findViewById(R.id.lbl_airlines_time);
			lbl_airlines_status = (TextView) view
					.findViewById(R.id.lbl_airlines_status);
			lbl_airlines_no = (TextView) view
					.findViewById(R.id.lbl_airlines_No);
			lblGateInfo = (TextView) view
					.findViewById(R.id.lblGateInfo);
			lbl_airline_name = (TextView) view
					.findViewById(R.id.lbl_airlines_Name);
			lbl_airline_terminal = (TextView) view
					.findViewById(R.id.lblTerminal);
			lbl_via = (TextView) view
					.findViewById(R.id.via);
			
			FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, view, context);
			FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, view, context);
			FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, view, context);
			
			// Storing the holder as the tag lets getView and the click listener retrieve it from
			// the row view.
			view.setTag(this);

		}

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
