/*
 * Stores and reads the user's favourites in a local SQLite database through HIADatabaseOpenHelper,
 * using two tables: ZCDFAVOURITES holds one row per favourite and ZCDFLIGHTSINFOMATION holds the
 * flight details for favourites of type "Flight", linked by ZQR_UNIQUEID = ZQR_UID. A flight
 * favourite is expected to be written with both insertFavourites and insertFlightDetails under the
 * same unique ID, refreshed with updateFlightDetails, and removed with deleteFav, which clears
 * both tables. Most read methods filter by the current language from HIAUtility.getLanguage(), so
 * the same favourites table serves several languages side by side. Each method opens its own
 * database handle from the helper and closes it before returning, so calls can be made in any
 * order without holding a connection between them.
 */
package com.zaltedor.android.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.HIAFavouritesModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;

import java.util.ArrayList;

/**
 * This database class handles database related transactions for
 * Favorites.
 */
public class HIAMobileFavDBA {
    /**
     * Kept only to build the open helper in the constructor; no other method reads it.
     */
    Context context;
    /**
     * Single helper shared by every method; each call asks it for a fresh readable or writable
     * handle rather than keeping one open.
     */
    private final HIADatabaseOpenHelper dbHelper;
    /**
     * Instance-level handle written only by insertFavourites; every other method uses a local
     * variable instead, so this field does not carry state between calls.
     */
    private SQLiteDatabase db;

    public HIAMobileFavDBA(Context context) {
        this.context = context;
        this.dbHelper = new HIADatabaseOpenHelper(this.context);
    }

    /**
     * Saves one favourite as an upsert keyed on its unique ID: any existing row with that ID is
     * deleted first, then the new values are inserted, so repeated saves leave exactly one row per
     * ID. Any exception is caught and printed, so a failed insert leaves no sign to the caller
     * beyond the log. A null model opens the database but writes nothing.
     */
    public void insertFavourites(HIAFavouritesModel favouritesModel) {
        try {
            db = dbHelper.getWritableDatabase();
            if (favouritesModel != null) {
                // The delete matches on unique ID only, not on language, so saving the same ID
                // under another language replaces the earlier row rather than adding a second one.
                if (db != null) {
                    // Delete the favorites record if exists before
                    // re-inserting the record.
                    db.delete("ZCDFAVOURITES",
                            " ZQR_UNIQUEID = ?",
                            new String[]{String.valueOf(favouritesModel.getfUid())});
                    ContentValues values = new ContentValues();
                    values.put("ZQR_FAVOURITE_TYPE",
                            favouritesModel.getfType());
                    values.put("ZQR_UNIQUEID",
                            favouritesModel.getfUid());
                    values.put("ZQR_TITLE",
                            favouritesModel.getfTitle());
                    // The viewed flag is always stored as the text "true" on insert, whatever the
                    // model holds; getFavourietsList reads it back as a string.
                    values.put("ZCD_FAV_VIEWED",
                            "true");
                    values.put("ZQR_LANG",
                            favouritesModel.getfLang());
                    values.put("ZQR_LOGO_IMAGE_URL",
                            favouritesModel.getLogoImage());
                    values.put("ZQR_FAV_ADDED_TIME",
                            favouritesModel.getFavAddedTime());
                    // Insert record
                    db.insert("ZCDFAVOURITES", null, values);
                    // Closed only on the success path; if an exception is thrown earlier the
                    // handle is left for the helper to manage.
                    db.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the favourites for the current language, optionally narrowed to one type and ordered
     * by the time they were added. favouriteType must not be null because equalsIgnoreCase is
     * called on it; the value "ANY" in any letter case means no type filter. sortBy 1 gives newest
     * first, while 2 and every other value give oldest first. The result is never null: an empty
     * table gives an empty list.
     */
    public ArrayList<HIAFavouritesModel> getFavourietsList(String favouriteType, int sortBy) {
        ArrayList<HIAFavouritesModel> fList = new ArrayList<>();

        SQLiteDatabase db;
        if (dbHelper != null) {
            db = dbHelper.getReadableDatabase();
            // A left outer join keeps favourites that have no row in the flights table, such as
            // non-flight types, so they still appear with null flight columns.
            String query = "SELECT * FROM " +
                    "ZCDFAVOURITES C  LEFT OUTER  JOIN " +
                    "ZCDFLIGHTSINFOMATION D ON " +
                    "C.ZQR_UNIQUEID = " +
                    "D.ZQR_UID " +
                    "where C.ZQR_LANG=" + "'" + HIAUtility.getLanguage() + "'";
            // The type filter is bound as a parameter, so selectionArgs stays null when no filter
            // is added and rawQuery then has no placeholders to fill.
            String[] selectionArgs = null;
            if (!favouriteType.equalsIgnoreCase("ANY")) {
                query += " and C.ZQR_FAVOURITE_TYPE = ?";
                selectionArgs = new String[]{favouriteType};
            }

            // For example sortBy = 1 appends "ORDER BY C.ZQR_FAV_ADDED_TIME DESC"; sortBy = 0 or 5
            // falls to the default and sorts ascending exactly like case 2.
            switch (sortBy) {
                //sort the list by latest added
                case 1:
                    query += " " + "ORDER BY " + "C.ZQR_FAV_ADDED_TIME" + "  " + "DESC";
                    break;
                case 2:
                    query += " " + "ORDER BY " + "C.ZQR_FAV_ADDED_TIME" + "  " + "ASC";
                    break;
                default:
                    query += " " + "ORDER BY " + "C.ZQR_FAV_ADDED_TIME" + "  " + "ASC";
                    break;
            }

            if (db != null) {
                Cursor cursor = db.rawQuery(query, selectionArgs);
                if (cursor != null) {
                    // On an empty result moveToFirst leaves the cursor after the last row, so the
                    // loop body never runs and the empty list is returned.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // The favourite fields are read first for every row; the flight fields are
                        // read only for flight favourites below.
                        HIAFavouritesModel favouritesModel = new HIAFavouritesModel();
                        favouritesModel.setfType(cursor.
                                getString(cursor.getColumnIndexOrThrow("ZQR_FAVOURITE_TYPE")));
                        favouritesModel.setfUid(cursor.
                                getString(cursor.getColumnIndexOrThrow("ZQR_UNIQUEID")));
                        favouritesModel.setfTitle(cursor.
                                getString(cursor.getColumnIndexOrThrow("ZQR_TITLE")));
                        favouritesModel.setfViewed(cursor.
                                getString(cursor.getColumnIndexOrThrow("ZCD_FAV_VIEWED")));
                        favouritesModel.setfLang(cursor.
                                getString(cursor.getColumnIndexOrThrow("ZQR_LANG")));
                        favouritesModel.setLogoImage(cursor.
                                getString(cursor.getColumnIndexOrThrow("ZQR_LOGO_IMAGE_URL")));
                        favouritesModel.setFavAddedTime(cursor.
                                getString(cursor.getColumnIndexOrThrow("ZQR_FAV_ADDED_TIME")));


                        //If the type is Flight information, do the below.
                        if (favouritesModel.getfType().equalsIgnoreCase("Flight")) {
                            // Because of the outer join, a flight favourite with no matching row
                            // in the flights table still gets a model here, but every field set on
                            // it is null.
                            HIAFlightsSearchModel flightsSearchModel = new HIAFlightsSearchModel();
                            flightsSearchModel.
                                    setQr_uid(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_UID")));
                            flightsSearchModel.
                                    setQr_flight_number(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_FLIGHT_NUMBER")));
                            flightsSearchModel.
                                    setQr_airline_code(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_AIRLINE_CODE")));
                            flightsSearchModel.
                                    setQr_destination_code(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_DESTINATION_CODE")));
                            flightsSearchModel.
                                    setQr_origin_code(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_ORIGIN_CODE")));
                            flightsSearchModel.
                                    setQr_schedule_time(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_SCHEDULE_TIME")));
                            flightsSearchModel.
                                    setQr_actual_time_of_arrival(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_ACTUAL_TIME_OF_ARRIVAL")));
                            flightsSearchModel.
                                    setQr_baggage_belt(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_BAGGAGE_BELT")));
                            flightsSearchModel.
                                    setQr_gate_no_general(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_GATE_NO_GENERAL")));
                            flightsSearchModel.
                                    setQr_origin_airport(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_ORIGIN_AIRPORT")));
                            flightsSearchModel.
                                    setQr_origin_name(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_ORIGIN_NAME")));
                            flightsSearchModel.
                                    setQr_type(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_TYPE")));
                            flightsSearchModel.
                                    setQr_destination_airport(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_DESTINATION_AIRPORT")));
                            flightsSearchModel.
                                    setQr_destination_name(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_DESTINATION_NAME")));
                            flightsSearchModel.
                                    setQr_airline_name(cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_AIRLINE_NAME")));
                            flightsSearchModel.setQr_flight_status(cursor.
                                    getString(cursor.getColumnIndexOrThrow("ZQR_FLIGHT_STATUS")));
                            flightsSearchModel.setQr_gatebeltLocation_id
                                    (cursor.
                                            getString(cursor.getColumnIndexOrThrow("ZQR_GATEBELTLOCATION_ID")));
                            flightsSearchModel.setStand(cursor.
                                    getString(cursor.getColumnIndexOrThrow("ZQR_STAND")));
                            flightsSearchModel.setViaName(cursor.
                                    getString(cursor.getColumnIndexOrThrow("ZQR_VIA_NAME")));
                            flightsSearchModel.setViaCity(cursor.
                                    getString(cursor.getColumnIndexOrThrow("ZQR_VIA_CITY")));
                            flightsSearchModel.setViaCountry(cursor.
                                    getString(cursor.getColumnIndexOrThrow("ZQR_VIA_COUNTRY")));
                            ///Added flight info to the model object
                            favouritesModel.setFlightInfo(flightsSearchModel);
                        }
                        fList.add(favouritesModel);
                        // Advancing after each row is what ends the loop; without it isAfterLast
                        // would never become true.
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                db.close();
            }
        }
        return fList;
    }

    /**
     * Looks up the stored flight details for one unique ID without any language filter. The
     * returned model is never null: when no row matches it comes back with no fields set, and when
     * several rows share the ID each one overwrites the fields, so the last row read wins.
     */
    public HIAFlightsSearchModel getFavourietsFlight(String flightUid) {
        HIAFlightsSearchModel flightsSearchModel = new HIAFlightsSearchModel();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM " +
                        "ZCDFLIGHTSINFOMATION" +
                        " where " +
                        "ZQR_UID" +
                        " =?", new String[]{String.valueOf(flightUid)});
        // On an empty result this leaves the cursor after the last row, so the loop is skipped and
        // the blank model is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            flightsSearchModel.setQr_uid(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_UID")));
            flightsSearchModel.setQr_flight_number(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_FLIGHT_NUMBER")));
            flightsSearchModel.setQr_airline_code(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_AIRLINE_CODE")));
            flightsSearchModel.setQr_destination_code(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_DESTINATION_CODE")));
            flightsSearchModel.setQr_origin_code(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_ORIGIN_CODE")));
            flightsSearchModel.setQr_schedule_time(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_SCHEDULE_TIME")));
            flightsSearchModel.setQr_actual_time_of_arrival(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_ACTUAL_TIME_OF_ARRIVAL")));
            flightsSearchModel.setQr_baggage_belt(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_BAGGAGE_BELT")));
            flightsSearchModel.setQr_gate_no_general(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_GATE_NO_GENERAL")));
            flightsSearchModel.setQr_origin_airport(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_ORIGIN_AIRPORT")));
            flightsSearchModel.setQr_origin_name(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_ORIGIN_NAME")));
            flightsSearchModel.setQr_type(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_TYPE")));
            flightsSearchModel.setQr_destination_airport(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_DESTINATION_AIRPORT")));
            flightsSearchModel.setQr_destination_name(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_DESTINATION_NAME")));
            flightsSearchModel.setQr_airline_name(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_AIRLINE_NAME")));
            flightsSearchModel.setQr_flight_status(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_FLIGHT_STATUS")));
            flightsSearchModel.setQr_gatebeltLocation_id(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_GATEBELTLOCATION_ID")));
            flightsSearchModel.setStand(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_STAND")));
            flightsSearchModel.setViaName(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_VIA_NAME")));
            flightsSearchModel.setViaCity(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_VIA_CITY")));
            flightsSearchModel.setViaCountry(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_VIA_COUNTRY")));
            cursor.moveToNext();

        }

        cursor.close();
        db.close();

        return flightsSearchModel;
    }

    /**
     * Finds the unique ID of the flight favourite whose title equals flightCode in the current
     * language. The type is compared to the literal "Flight" with SQL equality, which unlike the
     * check in getFavourietsList is case-sensitive. Returns an empty string when nothing matches;
     * when several rows match, the loop overwrites flightUID each time so the last row read is
     * returned.
     */
    public String getFavoritesFlightUID(long timeStamp, String flightCode) {
        String flightUID = "";
        // get shared db ref
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //select statement
        Cursor cursor = db.rawQuery("SELECT " +
                "ZQR_UNIQUEID " +
                "FROM " +
                "ZCDFAVOURITES " +
                "C" + "  " +
                "LEFT OUTER  JOIN " +
                "ZCDFLIGHTSINFOMATION " +
                "D " +
                "ON " +
                "C.ZQR_UNIQUEID = " +
                "D.ZQR_UID " +
                "where C. ZQR_LANG ='" + HIAUtility.getLanguage() + "'" +
                " AND C.ZQR_FAVOURITE_TYPE = '" +
                "Flight" + "' " +
                "AND C." +
                "ZQR_TITLE=?", new String[]{String.valueOf(flightCode)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Only the unique ID is selected, so this is the single column the loop can read.
            flightUID = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_UNIQUEID"));
            cursor.moveToNext();
        }
        //close db
        cursor.close();
        db.close();

        return flightUID;
    }

    /**
     * Counts favourites stored for the current language only; rows saved under other languages are
     * not included. The aggregate always yields one row, so the loop runs once and count holds
     * that value, for example 0 on an empty table.
     */
    public int getFavouritesCount() {
        int count = 0;
        // get shared db ref
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //select statement
        Cursor cursor = db.rawQuery("select count(*) as count from " +
                "ZCDFAVOURITES " +
                "where" + "  " + "ZQR_LANG"
                + "=" + "'" + HIAUtility.getLanguage() + "'", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // The column is looked up by the alias "count" given in the query, so the alias and
            // this name must stay in step.
            count = cursor.getInt
                    (cursor.getColumnIndexOrThrow("count"));
            cursor.moveToNext();
        }
        //close db
        cursor.close();
        db.close();

        return count;
    }

    /**
     * Returns the unique IDs of all favourites in the current language, in the order the query
     * returns them, with no sort applied; an empty table gives an empty list.
     */
    public ArrayList<String> getFavourietsUid() {
        ArrayList<String> fList = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM " +
                        "ZCDFAVOURITES" + " where " +
                        "ZQR_LANG" + "=" + "'" + HIAUtility.getLanguage() + "'", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            fList.add(cursor.getString(cursor.
                    getColumnIndexOrThrow("ZQR_UNIQUEID")));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return fList;
    }

    /**
     * Removes a favourite by unique ID from the favourites table in every language, then removes
     * any flight details with the same ID. The two deletes use separate handles and are not in one
     * transaction, so a failure between them can leave flight details without a favourite.
     */
    public void deleteFav(String uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("ZCDFAVOURITES", " " +
                "ZQR_UNIQUEID = ?", new String[]{String.valueOf(uid)});
        // The handle is closed before deleteFlightDetails runs because that method opens and
        // closes its own handle.
        db.close();
        // delete flight model object from db if it exits
        deleteFlightDetails(uid);
    }

    /**
     * True only when a row has this unique ID and the current language; a favourite saved under
     * another language reports false here, even though insertFavourites and deleteFav treat the ID
     * as unique across languages.
     */
    public boolean isFavorite(String fUID) {
        // get shared db ref
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                "ZCDFAVOURITES" + " where " +
                "ZQR_UNIQUEID" + " = " + "? " +
                " " + " and ZQR_LANG" + "=" + "'" + HIAUtility.getLanguage() + "'",
                new String[]{String.valueOf(fUID)});
        cursor.moveToFirst();
        // The count is taken from the cursor, so the moveToFirst call above does not change the
        // result.
        boolean b = (cursor.getCount() > 0);
        //close db
        cursor.close();
        db.close();
        return b;
    }

    /***** Flightinfo Favourite Methods Implementation ******/
    // insert new flight model object to the db
    public void insertFlightDetails(HIAFlightsSearchModel flightsSearchModel) {
        // A handle is opened even when the model is null; in that case nothing is written and the
        // handle is not closed here.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (flightsSearchModel != null) {
            if (db != null) {
                // Every column written here matches one written in updateFlightDetails, so an
                // insert followed by an update touches the same set of fields.
                ContentValues values = new ContentValues();
                values.put("Z_ENT", flightsSearchModel.getImageURL());
                values.put("ZUPDATED_TIMESTAMP", flightsSearchModel.getUpdated_timestamp());
                values.put("ZQR_ACTUAL_TIME_OF_ARRIVAL", flightsSearchModel.getQr_actual_time_of_arrival());
                values.put("ZQR_ACTUAL_TIME_OF_DEP", flightsSearchModel.getQr_actual_time_of_dep());
                values.put("ZQR_AIR_BORN_TIME", flightsSearchModel.getQr_air_born_time());
                values.put("ZQR_AIRLINE_CODE", flightsSearchModel.getQr_airline_code());
                values.put("ZQR_AIRLINE_NAME", flightsSearchModel.getQr_airline_name());
                values.put("ZQR_BAGGAGE_BELT", flightsSearchModel.getQr_baggage_belt());
                values.put("ZQR_DESTINATION_AIRPORT", flightsSearchModel.getQr_destination_airport());
                values.put("ZQR_DESTINATION_CODE", flightsSearchModel.getQr_destination_code());
                values.put("ZQR_DESTINATION_NAME", flightsSearchModel.getQr_destination_name());
                values.put("ZQR_ESTIMATE_TIME", flightsSearchModel.getQr_estimate_time());
                values.put("ZQR_FLIGHT_NUMBER", flightsSearchModel.getQr_flight_number());
                values.put("ZQR_FLIGHT_STATUS", flightsSearchModel.getQr_flight_status());
                values.put("ZQR_GATE_CLOSE_GENERAL", flightsSearchModel.getQr_gate_close_general());
                values.put("ZQR_GATE_CLOSE_PREMIUN", flightsSearchModel.getQr_gate_close_premiun());
                values.put("ZQR_GATE_NO_GENERAL", flightsSearchModel.getQr_gate_no_general());
                values.put("ZQR_GATE_NO_PREMIUM", flightsSearchModel.getQr_gate_no_premium());
                values.put("ZQR_GATE_OPEN_GENERAL", flightsSearchModel.getQr_gate_open_general());
                values.put("ZQR_GATE_OPEN_PREMIUM", flightsSearchModel.getQr_gate_open_premium());
                values.put("ZQR_GATEBELTLOCATION_ID", flightsSearchModel.getQr_gatebeltLocation_id());
                values.put("ZQR_ORIGIN_AIRPORT", flightsSearchModel.getQr_origin_airport());
                values.put("ZQR_ORIGIN_CODE", flightsSearchModel.getQr_origin_code());
                values.put("ZQR_ORIGIN_NAME", flightsSearchModel.getQr_origin_name());
                values.put("ZQR_SCHEDULE_TIME", flightsSearchModel.getQr_schedule_time());
                values.put("ZQR_TYPE", flightsSearchModel.getQr_type());
                values.put("ZQR_UID", flightsSearchModel.getQr_uid());
                values.put("ZQR_STAND", flightsSearchModel.getStand());
                values.put("ZQR_VIA_NAME", flightsSearchModel.getViaName());
                values.put("ZQR_VIA_CITY", flightsSearchModel.getViaCity());
                values.put("ZQR_VIA_COUNTRY", flightsSearchModel.getViaCountry());
                // Unlike insertFavourites there is no delete first, so whether a second insert for
                // the same ZQR_UID fails or adds a duplicate row depends on the table's
                // constraints in the helper.
                db.insert("ZCDFLIGHTSINFOMATION", null, values);
                db.close();
            }
        }
    }

    //Update db with the updated flight model objects
    public void updateFlightDetails(ArrayList<HIAFlightsSearchModel> fList) {
        // Rewrites the stored flight details for each model in the list, matching rows by ZQR_UID.
        // A model whose ID has no row is not inserted: its update affects zero rows and is skipped
        // without notice. A null or empty list opens and closes the handle and changes nothing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (fList != null && fList.size() > 0) {
            // All updates share the single handle opened above, which is closed once after the
            // loop; the updates are not wrapped in a transaction, so a failure part way leaves the
            // earlier ones applied.
            for (HIAFlightsSearchModel flightsSearchModel : fList) {
                if (db != null) {
                    ContentValues values = new ContentValues();
                    values.put("Z_ENT", flightsSearchModel.getImageURL());
                    values.put("ZUPDATED_TIMESTAMP", flightsSearchModel.getUpdated_timestamp());
                    values.put("ZQR_ACTUAL_TIME_OF_ARRIVAL", flightsSearchModel.getQr_actual_time_of_arrival());
                    values.put("ZQR_ACTUAL_TIME_OF_DEP", flightsSearchModel.getQr_actual_time_of_dep());
                    values.put("ZQR_AIR_BORN_TIME", flightsSearchModel.getQr_air_born_time());
                    values.put("ZQR_AIRLINE_CODE", flightsSearchModel.getQr_airline_code());
                    values.put("ZQR_AIRLINE_NAME", flightsSearchModel.getQr_airline_name());
                    values.put("ZQR_BAGGAGE_BELT", flightsSearchModel.getQr_baggage_belt());
                    values.put("ZQR_DESTINATION_AIRPORT", flightsSearchModel.getQr_destination_airport());
                    values.put("ZQR_DESTINATION_CODE", flightsSearchModel.getQr_destination_code());
                    values.put("ZQR_DESTINATION_NAME", flightsSearchModel.getQr_destination_name());
                    values.put("ZQR_ESTIMATE_TIME", flightsSearchModel.getQr_estimate_time());
                    values.put("ZQR_FLIGHT_NUMBER", flightsSearchModel.getQr_flight_number());
                    values.put("ZQR_FLIGHT_STATUS", flightsSearchModel.getQr_flight_status());
                    values.put("ZQR_GATE_CLOSE_GENERAL", flightsSearchModel.getQr_gate_close_general());
                    values.put("ZQR_GATE_CLOSE_PREMIUN", flightsSearchModel.getQr_gate_close_premiun());
                    values.put("ZQR_GATE_NO_GENERAL", flightsSearchModel.getQr_gate_no_general());
                    values.put("ZQR_GATE_NO_PREMIUM", flightsSearchModel.getQr_gate_no_premium());
                    values.put("ZQR_GATE_OPEN_GENERAL", flightsSearchModel.getQr_gate_open_general());
                    values.put("ZQR_GATE_OPEN_PREMIUM", flightsSearchModel.getQr_gate_open_premium());
                    values.put("ZQR_GATEBELTLOCATION_ID", flightsSearchModel.getQr_gatebeltLocation_id());
                    values.put("ZQR_ORIGIN_AIRPORT", flightsSearchModel.getQr_origin_airport());
                    values.put("ZQR_ORIGIN_CODE", flightsSearchModel.getQr_origin_code());
                    values.put("ZQR_ORIGIN_NAME", flightsSearchModel.getQr_origin_name());
                    values.put("ZQR_SCHEDULE_TIME", flightsSearchModel.getQr_schedule_time());
                    values.put("ZQR_TYPE", flightsSearchModel.getQr_type());
                    values.put("ZQR_UID", flightsSearchModel.getQr_uid());
                    values.put("ZQR_STAND", flightsSearchModel.getStand());
                    values.put("ZQR_VIA_NAME", flightsSearchModel.getViaName());
                    values.put("ZQR_VIA_CITY", flightsSearchModel.getViaCity());
                    values.put("ZQR_VIA_COUNTRY", flightsSearchModel.getViaCountry());
                    // The model's own ID is both written to ZQR_UID and used to find the row, so
                    // the key of a matched row is rewritten with the same value.
                    db.update("ZCDFLIGHTSINFOMATION",
                            values,
                            "ZQR_UID=?",
                            new String[]{String.valueOf(flightsSearchModel.getQr_uid())});
                }
            }
        }
        db.close();
    }

    // delete flight model object from the db when a flight info
    // favourite is removed.
    public void deleteFlightDetails(String uid) {
        // Deletes all flight-detail rows with this ID; deleting an ID that has no row is harmless
        // and changes nothing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("ZCDFLIGHTSINFOMATION",
                "ZQR_UID = ?", new String[]{String.valueOf(uid)});

        db.close();
    }


    /**
     * Returns each distinct favourite type used in the current language, in the order first met in
     * the query result. Duplicates are removed with List.contains, which compares with equals, so
     * types differing only in letter case are kept as separate entries.
     */
    public ArrayList<String> getFavoriteCategory() {
        ArrayList<String> favCategories = new ArrayList<String>();
        // get shared db ref
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //select statement
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                "ZCDFAVOURITES" + " where " +
                "ZQR_LANG" + "=" + "'" +
                HIAUtility.getLanguage() + "'", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The type column is read twice per row, once to test and once to add; both reads come
            // from the same row, so they always agree.
            if (!favCategories.contains(cursor.
                    getString(cursor.getColumnIndexOrThrow("ZQR_FAVOURITE_TYPE")))) {
                favCategories.add(cursor.
                        getString(cursor.getColumnIndexOrThrow("ZQR_FAVOURITE_TYPE")));
            }
            cursor.moveToNext();
        }
        //close db
        cursor.close();
        db.close();

        return favCategories;
    }
}
