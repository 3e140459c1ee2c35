/*
 * Parses a JSON settings response into message, settings and master-config model lists, merges its
 * localization blocks into a stored localization JSON, and saves the three lists through one
 * database call. parse is the entry point: it resets the shared list fields, then the parseItem
 * helpers append to them while parse walks each section's keys, and updateMessagesInDatabase runs
 * last. Some master-config keys are also written to session storage as they are read. Any
 * exception, including a rejected empty response, is printed and swallowed, and the returned
 * navigation model is the fresh one created at the start, with nothing set on it here.
 */
package com.zaltedor.android.Parser;

import android.content.Context;

import com.zaltedor.android.Database.HIASettingsDBA;
import com.zaltedor.android.HIAUtils.HIAConfigs;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Model.HIAMasterConfigModel;
import com.zaltedor.android.Model.HIAMessagesModel;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.Model.HIASettingsModel;
import com.renlevex.VisioSample.Utils.HiaVisioSession;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HIASettingsParser {

    /**
     * Each of these is replaced with a new model by its parseItem helper for every entry, so it
     * only holds the most recently parsed one.
     */
    HIASettingsModel settingsModel;
    HIAMessagesModel messageModel;
    HIAMasterConfigModel masterConfigModel;

    /**
     * Recreated at the start of every parse call and filled by the helpers, so the helpers depend
     * on parse having set them up first.
     */
    ArrayList<HIAMasterConfigModel> masterConfigList;
    ArrayList<HIAMessagesModel> messagesList;
    ArrayList<HIASettingsModel> settingsList;

    /**
     * Set by parse and used later for the session writes in parseItemHelpContents and for the
     * database helper.
     */
    Context context;

    /**
     * Loaded only when the response has a localization section, then edited in place by
     * parseLocalizationItem before being saved back.
     */
    JSONObject masterLocalizationJson;

    public HIANavigationResponseModel parse(String RESPONSE, Context ctx) {

        HIANavigationResponseModel navigationResponseModel = new HIANavigationResponseModel();
        context = ctx;
        masterConfigList = new ArrayList<HIAMasterConfigModel>();
        messagesList = new ArrayList<HIAMessagesModel>();
        settingsList = new ArrayList<HIASettingsModel>();
        try {
            // Null, empty and a bare "[]" (even with surrounding whitespace) go to the throw
            // below, so nothing is parsed or saved for them; whitespace-only text passes this
            // check but then fails in the JSONObject constructor.
            if (RESPONSE != null && !RESPONSE.trim().equalsIgnoreCase("[]") && RESPONSE.length() > 0) {
                JSONObject settingsJSONObj = new JSONObject(RESPONSE);

                // Every section is optional; a missing one leaves its list empty, and the database
                // call still receives the lists as they are.
                if (settingsJSONObj.has("error_messages")) {
                    JSONObject messagesObj = settingsJSONObj.getJSONObject("error_messages");
                    for (Iterator iter = messagesObj.keys(); iter.hasNext(); ) {
                        String key = (String) iter.next();
                        parseItemErrorMessages(key, messagesObj);
                    }
                }

                if (settingsJSONObj.has("settings")) {
                    JSONObject settingsObj = settingsJSONObj.getJSONObject("settings");
                    for (Iterator iter = settingsObj.keys(); iter.hasNext(); ) {
                        String settingsKey = (String) iter.next();
                        parseItemSettings(settingsKey, settingsObj);
                    }
                }

                if (settingsJSONObj.has("master_config")) {
                    JSONObject configObj = settingsJSONObj.getJSONObject("master_config");
                    for (Iterator iter = configObj.keys(); iter.hasNext(); ) {
                        String configKey = (String) iter.next();
                        parseItemHelpContents(configKey, configObj);
                    }
                }

                if (settingsJSONObj.has("localization")) {
                    JSONObject localizeObj = settingsJSONObj.getJSONObject("localization");
                    // If the stored JSON lacks a "localization" object, getJSONObject throws and
                    // the catch also skips the database save.
                    masterLocalizationJson = HIAUtility.getJsonObject(ctx);
                    for (Iterator iter = localizeObj.keys(); iter.hasNext(); ) {
                        String configKey = (String) iter.next();
                        parseLocalizationItem(configKey, localizeObj);
                    }
                    // Replaces any earlier timestamp with the current one before the merged JSON
                    // is stored through setLocalizationJson.
                    if (masterLocalizationJson.getJSONObject("localization").has(HIAConfigs.LastUpdatedTimeStamp))
                        masterLocalizationJson.getJSONObject("localization").remove(HIAConfigs.LastUpdatedTimeStamp);
                    masterLocalizationJson.getJSONObject("localization").put(HIAConfigs.LastUpdatedTimeStamp, HIAUtility.getTimeStampJson());
                    HIAUtility.setLocalizationJson(masterLocalizationJson, ctx);
                }
                // An exception anywhere above skips this save, but session values and localization
                // already written by then are kept.
                updateMessagesInDatabase(messagesList, settingsList, masterConfigList);
            } else {
                throw new Exception("Response is null or length is zero");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return navigationResponseModel;
    }

    /**
     * Each block replaces the stored block under the same key as a whole, not string by string;
     * stored keys absent from the response keep their old blocks.
     */
    private void parseLocalizationItem(String key, JSONObject localizationObj) throws JSONException {
        JSONObject currentLocBlock = localizationObj.getJSONObject(key);
        if (masterLocalizationJson.getJSONObject("localization").has(key))
            masterLocalizationJson.getJSONObject("localization").remove(key);
        masterLocalizationJson.getJSONObject("localization").put(key, currentLocBlock);
    }

    private void parseItemErrorMessages(String key, JSONObject messagesJSONObj) throws JSONException {
        messageModel = new HIAMessagesModel();
        // An entry that is not an object fails the cast, and the exception aborts the whole parse;
        // fields that are absent stay unset on the model.
        JSONObject indMsgJSONObj = (JSONObject) messagesJSONObj.get(key);
        if (indMsgJSONObj.has("code"))
            messageModel.setMsg_code(indMsgJSONObj.getString("code"));
        if (indMsgJSONObj.has("message"))
            messageModel.setMsg_english(indMsgJSONObj.getString("message"));
        if (indMsgJSONObj.has("messageA"))
            messageModel.setMsg_arabic(indMsgJSONObj.getString("messageA"));
        messageModel.setMsg_id(key);
        messagesList.add(messageModel);
    }

    private void parseItemSettings(String key, JSONObject settingsJSONObj) throws JSONException {
        settingsModel = new HIASettingsModel();
        // Only fields that are present are copied, and the entry's map key becomes settings_id.
        JSONObject indSettingsJSONObj = (JSONObject) settingsJSONObj.get(key);
        if (indSettingsJSONObj.has("is_toggle"))
            settingsModel.setIsToggle(indSettingsJSONObj.getString("is_toggle"));
        if (indSettingsJSONObj.has("type"))
            settingsModel.setItem_type(indSettingsJSONObj.getString("type"));
        if (indSettingsJSONObj.has("child_title_english"))
            settingsModel.setCh_title_en(indSettingsJSONObj.getString("child_title_english"));
        if (indSettingsJSONObj.has("child_title_arabic"))
            settingsModel.setCh_title_ar(indSettingsJSONObj.getString("child_title_arabic"));
        if (indSettingsJSONObj.has("parent_title_english"))
            settingsModel.setPr_title_en(indSettingsJSONObj.getString("parent_title_english"));
        if (indSettingsJSONObj.has("parent_title_arabic"))
            settingsModel.setPr_title_ar(indSettingsJSONObj.getString("parent_title_arabic"));
        if (indSettingsJSONObj.has("weightage"))
            settingsModel.setItem_weightage(indSettingsJSONObj.getString("weightage"));
        settingsModel.setSettings_id(key);
        settingsList.add(settingsModel);
    }

    // Besides collecting the config entry, some known keys are stored straight into the session.
    private void parseItemHelpContents(String key, JSONObject configsJSONObj) throws JSONException {
        masterConfigModel = new HIAMasterConfigModel();
        JSONObject indConfJSONObj = (JSONObject) configsJSONObj.get(key);
        if (indConfJSONObj.has("key")) masterConfigModel.setKey(indConfJSONObj.optString("key"));
        if (indConfJSONObj.has("value")) masterConfigModel.setValue(indConfJSONObj.optString("value"));
        // optString yields an empty string when there is no description, so this field is set on
        // every entry, unlike key and value.
        masterConfigModel.setDescription(indConfJSONObj.optString("description"));
        if (indConfJSONObj.has("key")) {
            String keyTxt = indConfJSONObj.getString("key");
            // Threshold values must be numeric text: "12.5" is stored as 12.5f, while a
            // non-numeric value throws NumberFormatException, which ends the parse and skips the
            // database save.
            if (keyTxt.equalsIgnoreCase(HiaVisioSession.eStraightAngleThreshold) || keyTxt.equalsIgnoreCase(HiaVisioSession.eDistanceFromCouloirThreshold) || keyTxt.equalsIgnoreCase(HiaVisioSession.eNearPlacesThreshold)) {
                HiaVisioSession.configMapThresholdValues(this.context, keyTxt, Float.parseFloat(indConfJSONObj.getString("value")));
            }
            if (keyTxt.equalsIgnoreCase("VisioHashKey3D")) {
                SessionUtils.setVisioHashKey(this.context, indConfJSONObj.getString("value"));
            }
            if (keyTxt.equalsIgnoreCase("useHASHKey")) {
                SessionUtils.setIsHashKey(this.context, indConfJSONObj.getString("value"));
            }

            if (keyTxt.equalsIgnoreCase("androidappversion")) {
                SessionUtils.setAppversion(this.context, indConfJSONObj.getString("value"));
            }

            if (keyTxt.equalsIgnoreCase("AndroidForceUpdate")) {
                // getBoolean accepts a JSON boolean or the text "true" or "false"; any other value
                // throws and aborts the parse.
                SessionUtils.setForceUpdateStatus(this.context, indConfJSONObj.getBoolean("value"));
            }

            // Only "Yes", ignoring case, selects "https"; "yes" gives "https" and "No" gives
            // "http". A missing value makes getString throw.
            if (keyTxt.equalsIgnoreCase("isSSLEnabled")) {
                if (indConfJSONObj.getString("value") != null && indConfJSONObj.getString("value").equalsIgnoreCase("Yes")) {
                    SessionUtils.setIsHttpEnabled(this.context, "https");
                } else {
                    SessionUtils.setIsHttpEnabled(this.context, "http");
                }
            }
        }
        // The outer map key becomes the id, separate from the inner "key" field read above.
        masterConfigModel.setId(key);
        masterConfigList.add(masterConfigModel);
    }

    private void updateMessagesInDatabase(ArrayList<HIAMessagesModel> msgsLst, ArrayList<HIASettingsModel> settLst, ArrayList<HIAMasterConfigModel> confLst) {
        // A new database helper is created for each save, and all three lists are written in one
        // insertSettings call.
        HIASettingsDBA settingsRepo = new HIASettingsDBA(context);
        settingsRepo.insertSettings(msgsLst, settLst, confLst);
    }
}
