/*
 * Keeps three lookup tables in SQLite: display messages, settings items and key/value
 * configuration entries, and reads them back. insertSettings opens one writable handle into the
 * shared field db, runs the three per-item writers over their lists, then closes the handle and
 * clears the field. insertSettingsData and insertMasterConfigItems write only while that field
 * holds an open handle. insertMessages opens the handle itself when the field is null, so it also
 * works when called alone. The readers open and close their own local handle and never touch the
 * field.
 */
package com.zaltedor.android.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.HIAMasterConfigModel;
import com.zaltedor.android.Model.HIAMessagesModel;
import com.zaltedor.android.Model.HIASettingsModel;

import java.util.ArrayList;

public class HIASettingsDBA {

    /**
     * Shared handle: set by insertSettings, or by insertMessages when it is null. It is reset to
     * null after each insertSettings, so a later standalone call to insertSettingsData or
     * insertMasterConfigItems writes nothing.
     */
    private SQLiteDatabase db;
    private final HIADatabaseOpenHelper dbHelper;
    Context context;

    public HIASettingsDBA(Context context) {
        this.context = context;
        dbHelper = new HIADatabaseOpenHelper(context);
    }

    /**
     * Lists are handled in a fixed order (messages, settings, configuration), and a null or empty
     * list is skipped. All three writers reuse the handle opened here.
     */
    public void insertSettings(ArrayList<HIAMessagesModel> messages, ArrayList<HIASettingsModel> settings, ArrayList<HIAMasterConfigModel> config) {
        db = dbHelper.getWritableDatabase();
        if (messages != null && messages.size() > 0) {
            for (HIAMessagesModel bean : messages) {
                insertMessages(bean);
            }
        }
        if (settings != null && settings.size() > 0) {
            for (HIASettingsModel bean : settings) {
                insertSettingsData(bean);
            }
        }

        if (config != null && config.size() > 0) {
            for (HIAMasterConfigModel bean : config) {
                insertMasterConfigItems(bean);
            }
        }
        // Closing and then nulling the field stops later standalone item writes from using a
        // closed handle; they see null and skip instead.
        db.close();
        db = null;
    }

    public void insertSettingsData(HIASettingsModel sBean) {
        if (sBean != null) {
            if (db != null) {
                // Deleting by id before inserting gives replace-by-id behaviour. If the input list
                // holds two beans with settings_id 7, the second deletes the first's row, so only
                // the last one stays.
                db.delete("ZCDSETTINGS", "ZQR_SETTINGS_ID=?", new String[]{String.valueOf(sBean.getSettings_id())});
                ContentValues init_val = new ContentValues();
                init_val.put("ZQR_IS_TOGGLE", sBean.getIsToggle());
                init_val.put("ZQR_CH_TITLE_AR", sBean.getCh_title_ar());
                init_val.put("ZQR_CH_TITLE_EN", sBean.getCh_title_en());
                init_val.put("ZQR_ITEM_TYPE", sBean.getItem_type());
                init_val.put("ZQR_ITEM_WEIGHTAGE", sBean.getItem_weightage());
                init_val.put("ZQR_PR_TITLE_AR", sBean.getPr_title_ar());
                init_val.put("ZQR_PR_TITLE_EN", sBean.getPr_title_en());
                init_val.put("ZQR_SETTINGS_ID", sBean.getSettings_id());
                db.insert("ZCDSETTINGS", null, init_val);
            }
        }
    }

    /**
     * Same delete-then-insert pattern keyed on ZCONFIG_ID. It needs db to be open already and
     * silently does nothing otherwise.
     */
    public void insertMasterConfigItems(HIAMasterConfigModel machineBean) {
        if (machineBean != null) {
            if (db != null) {
                db.delete("ZCDMASTERCONFIGURATION", "ZCONFIG_ID=?", new String[]{String.valueOf(machineBean.getId())});
                ContentValues init_val = new ContentValues();
                init_val.put("ZCONFIG_DESCRIPTION", machineBean.getDescription());
                init_val.put("ZCONFIG_ID", machineBean.getId());
                init_val.put("ZCONFIG_KEY", machineBean.getKey());
                init_val.put("ZCONFIG_VALUE", machineBean.getValue());
                db.insert("ZCDMASTERCONFIGURATION", null, init_val);
            }
        }
    }

    /**
     * Unlike the other two writers, this opens a writable handle when the field is null and stores
     * it in the field. It does not close it, so the handle stays in db after a standalone call.
     */
    public void insertMessages(HIAMessagesModel msgBean) {
        if (msgBean != null) {
            if (db == null) {
                db = dbHelper.getWritableDatabase();
            }
            if (db != null) {
                db.delete("ZCDMESSAGES", "ZQR_MSG_ID=?", new String[]{String.valueOf(msgBean.getMsg_id())});
                ContentValues init_val = new ContentValues();
                init_val.put("ZQR_MSG_ARABIC", msgBean.getMsg_arabic());
                init_val.put("ZQR_MSG_CODE", msgBean.getMsg_code());
                init_val.put("ZQR_MSG_ENGLISH", msgBean.getMsg_english());
                init_val.put("ZQR_MSG_ID", msgBean.getMsg_id());
                db.insert("ZCDMESSAGES", null, init_val);
            }
        }
    }

    /**
     * Returns every settings row, with each column read as a string, in whatever order SQLite
     * returns them because there is no ORDER BY. On an empty table moveToFirst fails and
     * isAfterLast is already true, so the result is an empty list.
     */
    public ArrayList<HIASettingsModel> getgetSettingsList() {
        ArrayList<HIASettingsModel> list = new ArrayList<HIASettingsModel>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM ZCDSETTINGS", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            HIASettingsModel sBean = new HIASettingsModel();
            sBean.setItem_type(c.getString(c.getColumnIndexOrThrow("ZQR_ITEM_TYPE")));
            sBean.setCh_title_ar(c.getString(c.getColumnIndexOrThrow("ZQR_CH_TITLE_AR")));
            sBean.setCh_title_en(c.getString(c.getColumnIndexOrThrow("ZQR_CH_TITLE_EN")));
            sBean.setIsToggle(c.getString(c.getColumnIndexOrThrow("ZQR_IS_TOGGLE")));
            sBean.setItem_weightage(c.getString(c.getColumnIndexOrThrow("ZQR_ITEM_WEIGHTAGE")));
            sBean.setPr_title_ar(c.getString(c.getColumnIndexOrThrow("ZQR_PR_TITLE_AR")));
            sBean.setPr_title_en(c.getString(c.getColumnIndexOrThrow("ZQR_PR_TITLE_EN")));
            sBean.setSettings_id(c.getString(c.getColumnIndexOrThrow("ZQR_SETTINGS_ID")));
            list.add(sBean);
            c.moveToNext();
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * The column name is one of two fixed constants: "ar" in any case picks ZQR_MSG_ARABIC, any
     * other language picks ZQR_MSG_ENGLISH. The code itself is bound as a parameter. If several
     * rows share the code, the loop leaves the last row's text. No match, or any exception,
     * returns "".
     */
    public String getDynamictext(String msgCode) {
        String msgString = "";
        try {
            if (dbHelper != null) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db != null) {
                    String language = "ZQR_MSG_ENGLISH";
                    if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                        language = "ZQR_MSG_ARABIC";
                    }
                    String msgQuery = "Select " + language + " from ZCDMESSAGES where ZQR_MSG_CODE=?";
                    Cursor c = db.rawQuery(msgQuery, new String[]{String.valueOf(msgCode)});
                    if (c != null) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            msgString = c.getString(c.getColumnIndexOrThrow(language));
                            c.moveToNext();
                        }
                        c.close();
                    }
                    db.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgString;
    }

    /**
     * The value column is aliased as BUILD and read back by that alias. The last matching row wins
     * and the result is "" when nothing matches. String.valueOf turns a null key into the text
     * "null", which then only matches a row whose key is literally "null".
     */
    public String getDynamictextConfiguration(String key) {
        String msgString = "";
        try {
            if (dbHelper != null) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db != null) {
                    String msgQuery = "SELECT ZCONFIG_VALUE AS BUILD FROM ZCDMASTERCONFIGURATION WHERE ZCONFIG_KEY = ?";
                    Cursor c = db.rawQuery(msgQuery, new String[]{String.valueOf(key)});
                    if (c != null) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            msgString = c.getString(c.getColumnIndexOrThrow("BUILD"));
                            c.moveToNext();
                        }
                        c.close();
                    }
                    db.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgString;
    }
}
