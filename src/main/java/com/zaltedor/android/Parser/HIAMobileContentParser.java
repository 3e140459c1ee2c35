/*
 * Parses a mobile content update feed, which is a JSON array of content nodes, and writes it into
 * the local database through HIAMobileContentDBA instead of returning the content. parse opens the
 * database once for the whole batch, and parseItem fills the shared fields mmModel and
 * contentResponse for each node, first from its "en" block and then from its "ar" block. For each
 * language block the dependent rows (RenleVex references, promotions, contact info, locations,
 * categories, home tiles) are written first. insertContentDetailsToDatabase then inserts, updates
 * or deletes the master row according to the block's mcn_status. The returned model reports only a
 * status code and whether the array held any entries.
 */
package com.zaltedor.android.Parser;

import android.content.ContentValues;
import android.content.Context;

import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Model.ContentModel.HIAContentBody;
import com.zaltedor.android.Model.ContentModel.HIAContentHeaderImage;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.HIABaseModel;
import com.zaltedor.android.Model.HIAContentLocationModel;
import com.zaltedor.android.Model.HIAPromotionModel;
import com.zaltedor.android.Model.HIAVisioResponseModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HIAMobileContentParser {
	Context context;
	HIAContentResponseModel mmModel;
	HIAContentResponse contentResponse;
	HIAVisioResponseModel visioModel;
	/**
	 * Opened in parse and closed in its finally block; every insert and delete made by the private
	 * methods runs while it is open.
	 */
	HIAMobileContentDBA dba;
	boolean isEx = false;
	String key = "";

	public HIAMobileContentParser(Context context) {
		this.context = context;
		dba = new HIAMobileContentDBA(context);
	}

	/**
	 * Any exception, whether from the JSON or from a database call, gives status code 1. An empty
	 * array gives status 0 with updates set to false, and a non-empty one gives status 0 with
	 * updates set to true.
	 */
	public HIABaseModel parse(String mobileContentJSONString) {
		HIABaseModel responseModel = new HIABaseModel();
		try {
			JSONArray jsonArray = new JSONArray(mobileContentJSONString);
			if (jsonArray.length() > 0) {
				// The database is opened only when there is something to write, and the finally
				// block closes it even when parseItem throws. The exception then reaches the outer
				// catch, so updates are never marked as available for that batch.
				dba.openReadWrite();
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject contentResponseJSONObj = jsonArray.optJSONObject(i);
						if (contentResponseJSONObj != null) {
							parseItem(contentResponseJSONObj);
						}
					}
				} finally {
					dba.closeDb();
				}
				responseModel.setUpdatesAvailable(true);
			} else {
				responseModel.setUpdatesAvailable(false);
			}
			responseModel.setStatusCode(0);
			
		} catch (Exception e) {
			responseModel.setStatusCode(1);
			"Exception".concat(e.toString());
			e.printStackTrace();
		}
		return responseModel;
	}

	/**
	 * The three model fields are replaced for each node, so no values carry over from one node to
	 * the next, but the "en" and "ar" blocks of one node share the same contentResponse.
	 */
	private void parseItem(JSONObject jsonObj) throws Exception {
		mmModel = new HIAContentResponseModel();
		contentResponse = new HIAContentResponse();
		visioModel = new HIAVisioResponseModel();

		mmModel.setMcnNid(jsonObj.optString("mcn_nid"));
		mmModel.setMcnNtype(jsonObj.optString("mcn_ntype"));
		// Nodes whose type is "portfolio" or "page_full", compared without regard to case, are
		// skipped entirely and write nothing to the database.
		if (!mmModel.getMcnNtype().equalsIgnoreCase("portfolio") & !mmModel.getMcnNtype().equalsIgnoreCase("page_full")) {
			if (jsonObj.has("en") || jsonObj.has("ar")) {
				JSONObject contentDetailsJSONObject = jsonObj.optJSONObject("en");
				if (contentDetailsJSONObject != null) {
					parseContentDetailsJson(contentDetailsJSONObject);
					insertContentDetailsToDatabase("en");
				}
				// The "ar" block overwrites the string fields that "en" set on contentResponse.
				// The header image, logo, body and metatag are set only when present, so an "ar"
				// block without them keeps the "en" values.
				contentDetailsJSONObject = jsonObj.optJSONObject("ar");
				if (contentDetailsJSONObject != null) {
					parseContentDetailsJson(contentDetailsJSONObject);
					insertContentDetailsToDatabase("ar");
				}
			}
		}
	}

	/**
	 * Four cases apply. An existing row with status "0" is deleted together with its references.
	 * An existing row with any other status, "" included, is updated. A new row is inserted only
	 * for status "1". A new row with any other status writes nothing.
	 */
	private void insertContentDetailsToDatabase(String locale) {
		// The existence check is made per node id and per locale, so the "en" and "ar" rows of one
		// node are handled independently.
		if (dba.isRowExist("ZCDMOBILECONTENT", "ZQR_MCN_NID", mmModel.getMcnNid(), locale)) {// UPDATE
			if(contentResponse.getMcnStatus().equalsIgnoreCase("0")){
				dba.deleteUnpublishedContent(mmModel.getMcnNid());
				dba.deleteReference(mmModel.getMcnNid());
			}else{
				dba.insertMobileContent2MasterTable(mmModel, true);
			}
		} else if (contentResponse.getMcnStatus().equalsIgnoreCase("1")) {// INSERT
			dba.insertMobileContent2MasterTable(mmModel, false);
		}

	}

	private void parseContentDetailsJson(JSONObject contentDetailsJSONObject) {
		parseLanguageWiseContentDetails(contentDetailsJSONObject);
		// Dependent rows are written here, before the master row is inserted or updated. Apart
		// from Renlevex, each is written only for status "1".
		if (contentDetailsJSONObject.has("Renlevex")) {
			insertRenleVexReference(contentDetailsJSONObject);
		}
		if (contentDetailsJSONObject.has("Promotion") && contentResponse.getMcnStatus().equalsIgnoreCase("1")) {
			parsePromotions(contentDetailsJSONObject);
		} 
		if (contentDetailsJSONObject.has("contact_info") && contentResponse.getMcnStatus().equalsIgnoreCase("1")) {
			parseContactInfoDetails(contentDetailsJSONObject);
		}
		if (contentDetailsJSONObject.has("content_locations") && contentResponse.getMcnStatus().equalsIgnoreCase("1")) {
			parseContentLocations(contentDetailsJSONObject);
		}

		if (contentDetailsJSONObject.has("Category") && contentResponse.getMcnStatus().equalsIgnoreCase("1")) {
			parseCategory(contentDetailsJSONObject);
		}
	}

	/**
	 * Each array element is stored as a string in its own ZCDCATEGORY row under the node id. A
	 * "Category" value that is not an array writes nothing.
	 */
	private void parseCategory(JSONObject contentLocationJSONObj) {
		if (contentLocationJSONObj.has("Category") && contentResponse.getMcnStatus().equalsIgnoreCase("1")) {
			JSONArray contentLocationJSONArray = contentLocationJSONObj.optJSONArray("Category");
			if (contentLocationJSONArray != null) {
				if (contentLocationJSONArray.length() > 0) {
					for (int i = 0; i < contentLocationJSONArray.length(); i++) {
						ContentValues cv = new ContentValues();
						cv.put("ZQR_NID", mmModel.getMcnNid());
						cv.put("ZQR_CATEGORY_ID", contentLocationJSONArray.optString(i));
						dba.insertDependencyData(cv, "ZCDCATEGORY");
					}
				}
			}
		}
	}

	private void parseContentLocations(JSONObject contentLocationJSONObj) {
		if (contentLocationJSONObj.has("content_locations") && contentResponse.getMcnStatus().equalsIgnoreCase("1")) {
			JSONArray contentLocationJSONArray = contentLocationJSONObj.optJSONArray("content_locations");
			if (contentLocationJSONArray != null) {
				// One model instance is reused for every location; before each insert only its
				// location and opening times are overwritten, and the node id stays fixed.
				HIAContentLocationModel contentLocationModel = new HIAContentLocationModel();
				contentLocationModel.setcNId(mmModel.getMcnNid());
				for (int i = 0; i < contentLocationJSONArray.length(); i++) {
					JSONObject contentLocationJSONObject = contentLocationJSONArray.optJSONObject(i);
					// Array elements that are not objects are skipped without writing a row.
					if (contentLocationJSONObject != null) {
						contentLocationModel.setcCLO(contentLocationJSONObject.optString("clo_location"));
						contentLocationModel.setcTimings(contentLocationJSONObject.optString("clo_opening_times"));
						dba.insertContentLocation(contentLocationModel);
					}
				}
			}
		}

	}

	private void parseContactInfoDetails(JSONObject languageWiseJSONObject) {
		JSONObject contactInfoJSONObject = languageWiseJSONObject.optJSONObject("contact_info");
		ContentValues cv = new ContentValues();
		cv.put("ZREL_MOBILE_CONTENT", mmModel.getMcnNid());
		cv.put("ZQR_CI_AIRLINE_CODE", contactInfoJSONObject.optString("ci_airline_code"));
		cv.put("ZQR_CI_WEBSITE_LINK", contactInfoJSONObject.optString("ci_website_link"));
		cv.put("ZQR_CI_PHONE", contactInfoJSONObject.optString("ci_phone"));
		cv.put("ZQR_CI_EMAIL", contactInfoJSONObject.optString("ci_email"));
		// Both the language and the airline name come from the language block itself, not from
		// contact_info; the airline name is the block's mcn_title.
		cv.put("ZQR_CI_LANGUAGE", languageWiseJSONObject.optString("mcn_language"));
		cv.put("ZQR_CI_AIRLINE_NAME", languageWiseJSONObject.optString("mcn_title"));
		dba.insertAirlineInfo(cv);
	}

	private void parsePromotions(JSONObject languageWiseJSONObject) {
		JSONObject promotionJSONObject = languageWiseJSONObject.optJSONObject("Promotion");
		if (promotionJSONObject != null) {
			HIAPromotionModel promotionModel = new HIAPromotionModel();
			promotionModel.setpType(promotionJSONObject.optString("p_Type"));
			promotionModel.setpLink(promotionJSONObject.optString("p_Link"));
			promotionModel.setpLinkTitle(promotionJSONObject.optString("p_LinkTitle"));
			promotionModel.setpStartDate(promotionJSONObject.optString("p_StartDate"));
			promotionModel.setpEndDate(promotionJSONObject.optString("p_EndDate"));
			promotionModel.setpImageUrl(promotionJSONObject.optString("p_image_url"));
			promotionModel.setpWeight(promotionJSONObject.optInt("p_Weight"));
			promotionModel.setpNid(mmModel.getMcnNid());
			// Elements are joined with commas, and the comma is decided by position alone, so
			// ["12","","34"] gives "12,,34" while ["7"] gives "7".
			StringBuilder connectedNodes = new StringBuilder();
			if (languageWiseJSONObject.has("Connected_Nodes")) {
				try {
					JSONArray connectedNodesJSONArray = languageWiseJSONObject.optJSONArray("Connected_Nodes");
					if (connectedNodesJSONArray != null) {
						if (connectedNodesJSONArray.length() != 0) {
							for (int i = 0; i < connectedNodesJSONArray.length(); i++) {
								String connectedNode = connectedNodesJSONArray.optString(i);
								if (!connectedNode.isEmpty()) {
									connectedNodes.append(connectedNode);
								}
								if (connectedNodesJSONArray.length() > 1 && i != (connectedNodesJSONArray.length() - 1)) {
									connectedNodes.append(",");
								}
							}
							// With a missing, non-array or empty Connected_Nodes value, ccNid is
							// never set on the model.
							promotionModel.setCcNid(connectedNodes.toString());
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The promotion is inserted whether or not any connected nodes were found.
			dba.insertPromotions(promotionModel);
		}
	}

	private void parseLanguageWiseContentDetails(JSONObject languageWiseJSONObject) {
		// A new map is built on every call and holds one entry keyed by mcn_language. After the
		// "ar" block it replaces the map that "en" set, so mmModel carries only the latest
		// language.
		Map<String, HIAContentResponse> contentDetails = new HashMap<String, HIAContentResponse>();
		contentResponse.setMcnLanguage(languageWiseJSONObject.optString("mcn_language"));
		contentResponse.setMcnTitle(languageWiseJSONObject.optString("mcn_title"));
		contentResponse.setMcnUuid(languageWiseJSONObject.optString("mcn_uuid"));
		contentResponse.setMcnTid(languageWiseJSONObject.optString("mcn_tid"));
		contentResponse.setMcnStatus(languageWiseJSONObject.optString("mcn_status"));
		contentResponse.setMcnCreatedOn(languageWiseJSONObject.optString("mcn_created_on"));
		contentResponse.setMcnModifiedOn(languageWiseJSONObject.optString("mcn_modified_on"));
		contentResponse.setMcnCreatedBy(languageWiseJSONObject.optString("mcn_created_by"));
		contentResponse.setMcnModifiedBy(languageWiseJSONObject.optString("mcn_modified_by"));
		if (languageWiseJSONObject.optJSONObject("mcn_Metatag") != null && languageWiseJSONObject.optJSONObject("mcn_Metatag").optString("keywords") != null) {
			// Keywords are stored only when mcn_Metatag is a JSON object; otherwise any earlier
			// metatag value stays.
			contentResponse.setMcnMetatag(languageWiseJSONObject.optJSONObject("mcn_Metatag").optString("keywords"));
		}
		JSONObject headerImageJSONObject = languageWiseJSONObject.optJSONObject("content_header_image");
		if (headerImageJSONObject != null) {
			HIAContentHeaderImage headerImage = new HIAContentHeaderImage();
			headerImage.setChi_uri(headerImageJSONObject.optString("chi_uri"));
			headerImage.setChi_body_value(headerImageJSONObject.optString("chi_body_value"));
			contentResponse.setContentHeaderImage(headerImage);
		}
		if (languageWiseJSONObject.has("content_logo") && languageWiseJSONObject.optJSONObject("content_logo") != null) {
			contentResponse.setContentLogoUrl(languageWiseJSONObject.optJSONObject("content_logo").optString("cl_uri"));
		}
		// This runs after content_header_image and content_logo, so when tile_content is an object
		// its image_url and icon_url replace whatever those two set.
		if (languageWiseJSONObject.has("tile_content")) {
			HIAContentHeaderImage headerImage = new HIAContentHeaderImage();
			JSONObject tileJSONobj = languageWiseJSONObject.optJSONObject("tile_content");
			if (tileJSONobj != null) {
				headerImage.setChi_uri(tileJSONobj.optString("image_url"));
				contentResponse.setContentLogoUrl(tileJSONobj.optString("icon_url"));
				contentResponse.setContentHeaderImage(headerImage);
				// Tile rows are written only for published content, status "1", and before
				// insertContentDetailsToDatabase handles the master row.
				if (contentResponse.getMcnStatus().equalsIgnoreCase("1")) {
					insertHomeTileDependency(tileJSONobj);
				}
			}
		}
		if (languageWiseJSONObject.has("content_body")) {
			HIAContentBody contentBody = new HIAContentBody();
			contentBody.setCb_body_value(languageWiseJSONObject.optJSONObject("content_body").optString("cb_body_value"));
			contentBody.setCb_body_summary(languageWiseJSONObject.optJSONObject("content_body").optString("cb_body_summary"));
			contentResponse.setContentBody(contentBody);
		}
		contentDetails.put(contentResponse.getMcnLanguage(), contentResponse);
		mmModel.setContentDetailsMap(contentDetails);
	}

	private void insertHomeTileDependency(JSONObject tileJSONobj) {
		ContentValues cv = new ContentValues();
		cv.put("ZQR_TILE_NID", mmModel.getMcnNid());
		cv.put("ZQR_TILE_ACTION", tileJSONobj.optString("action"));
		cv.put("ZQR_TILE_WEIGHT", tileJSONobj.optString("weight"));
		dba.insertDependencyData(cv, "ZCDTILES");
	}

	private void insertRenleVexReference(JSONObject languageWiseJSONObject) {
		if (contentResponse.getMcnStatus().equalsIgnoreCase("1")) {

			JSONArray renleVexJSONArray = languageWiseJSONObject.optJSONArray("Renlevex");
			// Existing references for this node and language are removed before the new ones are
			// added, even when the array is missing or empty, so a published block that has no
			// Renlevex entries clears them.
			dba.deleteRenleVexRef(mmModel.getMcnNid(), contentResponse.getMcnLanguage());
			if (renleVexJSONArray != null) {
				if (renleVexJSONArray.length() > 0) {
					for (int i = 0; i < renleVexJSONArray.length(); i++) {
						ContentValues cv = new ContentValues();
						cv.put("ZQR_VGR_NID", mmModel.getMcnNid());
						cv.put("ZQR_VGR_NODELANG", contentResponse.getMcnLanguage());
						cv.put("ZQR_VGR_UNIQUEID", contentResponse.getMcnUuid());
						// The node type is stored in lower case, so "Shop" and "shop" give the
						// same value.
						cv.put("ZQR_VGR_NTYPE", mmModel.getMcnNtype().toLowerCase());
						cv.put("ZQR_VGR_LOCATIONNAME", contentResponse.getMcnTitle());
						cv.put("ZRELATION_VG_IDENTIFIER", renleVexJSONArray.optString(i));
						if (renleVexJSONArray.optString(i) != null) {
							String locationName = dba.getLocationNameFromID(cv.getAsString("ZRELATION_VG_IDENTIFIER"),
									cv.getAsString("ZRELATION_VG_IDENTIFIER"));
							cv.put("ZQR_VGR_TITLE_CONTENT_SEARCH", contentResponse.getMcnTitle());
							cv.put("ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH", locationName);
							// ZQR_VGR_LOCATIONNAME starts as the block title. Unless that title
							// equals "facilities" (case ignored), the looked-up name is appended,
							// so the title "Cafe" with the location "Gate A" becomes "Cafe Gate
							// A". The two search columns keep the parts separate.
							if (!cv.getAsString("ZQR_VGR_LOCATIONNAME").equalsIgnoreCase("facilities")) {
								cv.put("ZQR_VGR_LOCATIONNAME", contentResponse.getMcnTitle() + " " + locationName);
							}

						}
						// One row is written per array element, including elements whose lookup
						// did not run.
						dba.insertRenleVexRef(cv);
					}
				}
			}
		}
	}

}
