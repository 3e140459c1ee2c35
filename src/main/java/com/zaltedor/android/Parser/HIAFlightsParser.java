/*
 * Turns a flight search response into flight models: parse reads the "flights" array and hands
 * each element to parseItem, which builds one model and appends it to the navList field.
 * Language-dependent names come from the "ar" or "en" sub-block, picked by the app language from
 * HIAUtility, and an optional weather object is attached when present. The returned model gets
 * status code 0 and the list only when the whole array is parsed. The same list stays readable
 * through getList until the next parse call replaces it.
 */
package com.zaltedor.android.Parser;

import android.content.Context;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.DestinationWeather;
import com.zaltedor.android.Model.HIAFlightsSearchModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HIAFlightsParser {
	Context context;
	/**
	 * Rebuilt at the start of every parse call and filled by parseItem; getList returns null
	 * before the first parse.
	 */
	ArrayList<HIAFlightsSearchModel> navList;

	/**
	 * Holds only the entry that parseItem is building and is replaced for each array element.
	 */
	HIAFlightsSearchModel mmModel;

	public HIAFlightsParser(Context context) {
		this.context = context;

	}

	public ArrayList<HIAFlightsSearchModel> getList() {
		return navList;
	}

	public HIAFlightsSearchModel parse(String result) {
		HIAFlightsSearchModel responseModel = new HIAFlightsSearchModel();
		try {
			// The list is created before the input check, so null or empty input leaves getList
			// with an empty list while the returned model gets no status code or list.
			navList = new ArrayList<HIAFlightsSearchModel>();
			if (null != result && result.length() > 0) {
				JSONObject jsonResultObject = new JSONObject(result);

				// getJSONArray throws when "flights" is missing or not an array, so control goes
				// straight to the catch and the returned model stays unset.
				JSONArray jsonArray=jsonResultObject.getJSONArray("flights");
				for (int i = 0; i < jsonArray.length(); i++) {
					// An element that is not an object makes getJSONObject throw, which ends the
					// loop; getList then still holds the entries parsed before it.
					parseItem(jsonArray.getJSONObject(i));
				}
				responseModel.setStatusCode(0);
				responseModel.setResultList(navList);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return responseModel;
	}

	private void parseItem(JSONObject json) throws JSONException {
		mmModel = new HIAFlightsSearchModel();
		// optString returns "" for an absent key, so every field of the model is a non-null
		// string.
		mmModel.setQr_uid(json.optString("uid"));
		mmModel.setQr_type(json.optString("type"));

		mmModel.setQr_flight_number(json.optString("flightNumber"));
		mmModel.setQr_airline_code(json.optString("airlineCode"));
		mmModel.setQr_destination_code(json.optString("destinationCode"));
		mmModel.setQr_origin_code(json.optString("originCode"));
		mmModel.setQr_schedule_time(json.optString("scheduledTime"));
		mmModel.setQr_estimate_time(json.optString("estimateTime"));
		mmModel.setQr_actual_time_of_arrival(json.optString("actualTimeOfArr"));
		mmModel.setQr_actual_time_of_dep(json.optString("actualTimeOfDep"));
		mmModel.setQr_baggage_belt(json.optString("BaggageBelt"));
		mmModel.setQr_gate_no_general(json.optString("gateNoGeneral"));
		mmModel.setQr_gatebeltLocation_id(json.optString("LocationID"));
		mmModel.setStand(json.optString("Stand"));
		if (json.has("lang")) {
			JSONObject jsonLang = json.getJSONObject("lang");
			JSONObject jsonChild;
			// Any app language other than "ar" reads the "en" block. If the chosen block is
			// absent, the language fields of that entry are left empty.
			if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
			 jsonChild = jsonLang.optJSONObject("ar");
			}
			else{
				 jsonChild = jsonLang.optJSONObject("en");
			}
			if (jsonChild == null) {
				jsonChild = new JSONObject();
			}
			mmModel.setQr_origin_airport(jsonChild.optString("originName"));
			mmModel.setQr_origin_name(jsonChild.optString("originCity"));
			mmModel.setQr_destination_airport(jsonChild.optString("destinationName"));
			mmModel.setQr_destination_name(jsonChild.optString("destinationCity"));
			mmModel.setQr_airline_name(jsonChild.optString("airlineName"));
			mmModel.setQr_flight_status(jsonChild.optString("flightStatus"));
			mmModel.setViaName(jsonChild.optString("viaName"));
			mmModel.setViaCity(jsonChild.optString("viaCity"));
			mmModel.setViaCountry(jsonChild.optString("viaCountry"));
		}

		// Weather is attached only when the key holds a JSON object; otherwise the model keeps no
		// DestinationWeather.
		if (json.optJSONObject("weather") != null) {
			JSONObject jsonWeather = json.optJSONObject("weather");
			DestinationWeather destinationWeather = new DestinationWeather();
			destinationWeather.setOrigin(jsonWeather.optString("origin"));
			destinationWeather.setOrigin_temp(jsonWeather.optString("origin_temp"));
			destinationWeather.setDestination(jsonWeather.optString("destination"));
			destinationWeather.setDestination_temp(jsonWeather.optString("destination_temp"));

			mmModel.setDestinationWeather(destinationWeather);
		}
		// optString gives "null" for a JSON null, so only a real estimate replaces the scheduled
		// time. An absent estimateTime gives "", which is skipped as well.
		if (!mmModel.getQr_estimate_time().contains("null") && mmModel.getQr_estimate_time().length() > 0) {
			mmModel.setQr_schedule_time(mmModel.getQr_estimate_time());
		}
		mmModel.setImageURL(json.optString("airlineLogo"));
		// Appended to the list created by the current parse call, in the order of the input array.
		navList.add(mmModel);
	}
}
