/*
 * Records Wi-Fi scan entries in the table POC_WIFI_INFO and reads them back for display. Insert
 * takes ready-made ContentValues whose keys must be that table's column names. getAllNetworkList
 * turns each row into a display model: the name is SSID and BSSID on two lines, and the code is a
 * line of level, frequency, floor and concourse. getAllNetworkSSID builds the SSID choice set,
 * with "ALL" as its first entry, which getAllNetworkList treats as "no filter".
 */
package com.zaltedor.android.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedor.android.Model.HIAAirlineInfoModel;

import java.util.ArrayList;

public class POCNetworkInfoDBA {

    private SQLiteDatabase db;
    public HIADatabaseOpenHelper dbHelper;
    Context context;

    public POCNetworkInfoDBA(Context context) {
        this.context = context;
        dbHelper = new HIADatabaseOpenHelper(context);
    }

    /**
     * An Exception from the insert is swallowed and the handle is closed afterwards. Any other
     * Throwable closes the handle first and is rethrown.
     */
    public void insertNetWorkInfo(ContentValues values) {
        db = dbHelper.getWritableDatabase();
        if (values != null && db != null) {
            try {
                db.insert("POC_WIFI_INFO", null, values);
            } catch (Exception e) {
                // a failed insert is ignored
            } catch (Throwable e) {
                db.close();
                throw e;
            }
        }
        db.close();
    }

    public ArrayList<HIAAirlineInfoModel> getAllNetworkList(String ssid) {
        ArrayList<HIAAirlineInfoModel> flightTrackList = new ArrayList<HIAAirlineInfoModel>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c;
        // A null ssid, or "All" in any case, lists every row. This matches the "ALL" entry that
        // getAllNetworkSSID puts at the head of its set.
        if (ssid != null && !ssid.equalsIgnoreCase("All")) {
            String query = " SELECT  * FROM POC_WIFI_INFO WHERE POC_WIFI_SSID=?";
            c = db.rawQuery(query, new String[]{ssid});
        } else {
            String query = " SELECT  * FROM POC_WIFI_INFO";
            c = db.rawQuery(query, null);
        }
        c.moveToFirst();
        while (!c.isAfterLast()) {
            HIAAirlineInfoModel bean = new HIAAirlineInfoModel();
            String ssidVal = c.getString(c.getColumnIndexOrThrow("POC_WIFI_SSID"));
            String bssidval = c.getString(c.getColumnIndexOrThrow("POC_WIFI_BSSI"));
            // Two lines in one field, for example SSID "Guest" with BSSID "b1" gives "Guest\nb1".
            // A null column shows as "null" here through string concatenation.
            String aName = ssidVal + "\n" + bssidval;
            bean.setaName(aName);
            bean.setLogoUrl(null);
            bean.setCount(1);
            // The four measurements are packed into the code field as one " || " separated text,
            // and each null column appears as "null".
            String level = "LEVEL: " + c.getString(c.getColumnIndexOrThrow("POC_WIFI_LEVEL"));
            level += " || FREQUENCY: " + c.getString(c.getColumnIndexOrThrow("POC_WIFI_FREQUENCY"));
            level += " || POC_WIFI_FLOOR: " + c.getString(c.getColumnIndexOrThrow("POC_WIFI_FLOOR"));
            level += " || CONCOURSE: " + c.getString(c.getColumnIndexOrThrow("POC_WIFI_CONCOURSE"));
            bean.setaCode(level);
            flightTrackList.add(bean);
            c.moveToNext();
        }
        c.close();
        db.close();
        return flightTrackList;
    }

    /**
     * The fixed key "POC_WIFI_SSID" holds "ALL". Each distinct SSID is then stored under the keys
     * "0", "1" and so on, in query order. For example, SSIDs Guest and Staff give
     * {POC_WIFI_SSID=ALL, 0=Guest, 1=Staff}.
     */
    public ContentValues getAllNetworkSSID() {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = " SELECT  DISTINCT(POC_WIFI_SSID) FROM POC_WIFI_INFO";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        values.put("POC_WIFI_SSID", "ALL");
        int count = 0;
        while (!c.isAfterLast()) {
            String ssid = c.getString(c.getColumnIndexOrThrow("POC_WIFI_SSID"));
            values.put(String.valueOf(count), ssid);
            count++;
            c.moveToNext();
        }
        c.close();
        db.close();
        return values;
    }
}
