/*
 * Turns a JSON array of navigation menu entries into a list of navigation models: parse creates a
 * fresh list, parseItem maps each object element to one model and appends it, and getList returns
 * that list afterwards. Elements that are not objects are skipped. A JSON error leaves the
 * returned model without a status code or list, while getList still holds the entries parsed
 * before the error.
 */
package com.zaltedor.android.Parser;

import com.zaltedor.android.Model.HIANavigationResponseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HIANavigationParser {

	ArrayList<HIANavigationResponseModel> navList;

	HIANavigationResponseModel mmModel;

	public ArrayList<HIANavigationResponseModel> getList() {
		return navList;
	}

	public HIANavigationResponseModel parse(String result) {
		HIANavigationResponseModel responseModel = new HIANavigationResponseModel();
		try {
			// Replaced on every call; an empty array still gives status 0 and an empty list.
			navList = new ArrayList<HIANavigationResponseModel>();
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					if (jsonObj != null) {
						parseItem(jsonObj);
					}
				}
			}
			responseModel.setStatusCode(0);
			responseModel.setResultList(navList);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return responseModel;
	}

	private void parseItem(JSONObject jsonObj) throws JSONException {
		mmModel = new HIANavigationResponseModel();
		mmModel.setMenu(jsonObj.optString("Menu"));
		mmModel.setMm_id(jsonObj.optString("mm_id"));
		mmModel.setMm_pid(jsonObj.optString("mm_pid"));

		mmModel.setUri(jsonObj.optString("uri"));
		mmModel.setMm_tid(jsonObj.optString("mm_tid"));
		mmModel.setMm_title(jsonObj.optString("mm_title"));
		mmModel.setMm_ntype(jsonObj.optString("mm_ntype"));
		mmModel.setMm_nid(jsonObj.optString("mm_nid"));
		mmModel.setMm_function(jsonObj.optString("mm_function"));

		mmModel.setMm_language(jsonObj.optString("mm_language"));
		mmModel.setMm_has_children(jsonObj.optString("mm_has_children"));
		mmModel.setMm_weight(jsonObj.optString("mm_weight"));

		// When mm_metatag is an object, optString stores its JSON text; the attributes inside it
		// are extracted separately below.
		mmModel.setMm_metatag(jsonObj.optString("mm_metatag"));
		mmModel.setContent(jsonObj.optString("content"));
		mmModel.setUri(jsonObj.optString("uri"));
		mmModel.setTimestamp(jsonObj.optString("timestamp"));
		mmModel.setNode_guide(jsonObj.optString("mm_nodeguide"));
		mmModel.setMm_status(jsonObj.optString("mm_status"));
		mmModel.setMm_locationID(jsonObj.optString("mm_locationID"));
		// mm_category_id, when the key is present, replaces the node id read above, so mm_nid "10"
		// with mm_category_id "55" stores "55".
		if( jsonObj.has("mm_category_id")){
			mmModel.setMm_nid(jsonObj.optString("mm_category_id"));
		}
		
		if (jsonObj.has("mm_metatag")) {
			// Attributes are read only when mm_metatag is a JSON object; any other value
			// leaves them unset.
			JSONObject meta = jsonObj.optJSONObject("mm_metatag");
			if (meta != null) {
				mmModel.setAttributes(meta.optString("attributes"));
			}
		}
		// Appended in array order to the list created by the current parse call.
		navList.add(mmModel);

	}

}
