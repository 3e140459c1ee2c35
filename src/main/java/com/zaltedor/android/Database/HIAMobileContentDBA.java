/*
 * Stores and reads the app's local SQLite content: content rows kept per language, map-reference
 * rows that link a content node id to a map identifier and a location code, promotions, node info
 * such as airline and contact details, tiles, categories and translated messages. All insert,
 * update and delete calls go through the shared db field, which openReadWrite must set first and
 * closeDb releases. Read methods other than isRowExist take their own readable handle from the
 * helper and usually close it before returning. Many queries filter on the current language from
 * HIAUtility.getLanguage(), and getMessageCodeColumn picks the matching English or Arabic column
 * of ZCDMESSAGES. Each cursor row is mapped into a model object, list, map, string or JSON for the
 * caller.
 */
package com.zaltedor.android.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.ContentModel.HIAContentBody;
import com.zaltedor.android.Model.ContentModel.HIAContentHeaderImage;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.HIAAirlineInfoModel;
import com.zaltedor.android.Model.HIAContentLocationModel;
import com.zaltedor.android.Model.HIAContentSearchModel;
import com.zaltedor.android.Model.HIANavigationCorouselModel;
import com.zaltedor.android.Model.HIAPromotionModel;
import com.zaltedor.android.Model.HIASosModel;
import com.zaltedor.android.Model.HIAVisioResponseModel;
import com.zaltedor.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one helper and opens nothing when built. Insert methods check db for null and
 * skip quietly, so a caller that forgets openReadWrite loses writes with no error.
 */
public class HIAMobileContentDBA {
    /**
     * Supplies every handle: openReadWrite and masterReset ask it for a writable database, and
     * most read methods ask it for a readable one each call.
     */
    private final HIADatabaseOpenHelper dbHelper;
    /**
     * Write handle: null until openReadWrite runs. Inserts, updates, deletes and isRowExist use
     * it, and closeDb closes it.
     */
    private SQLiteDatabase db;
    /**
     * Used only to resolve the SOS string resource in getAllSOSContact.
     */
    Context context;

    /**
     * Only builds the helper; no database is opened until openReadWrite or a read method asks for
     * one.
     */
    public HIAMobileContentDBA(Context context) {
        this.context = context;
        dbHelper = new HIADatabaseOpenHelper(context);
    }


    /** Opens the writable database used by the insert, update and delete methods. */
    public void openReadWrite() {
        // Must run before any insert, update, delete or isRowExist call; while db is null the
        // insert methods skip their work and the delete methods throw NullPointerException.
        db = dbHelper.getWritableDatabase();
    }


    /**
     * Inserts the given column values unchanged into ZCDVISIOGLOBEREF, so the keys must be that
     * table's column names. SQLiteDatabase.insert reports failure by returning -1 rather than
     * throwing, and that result is ignored here.
     */
    public void insertRenleVexRef(ContentValues cVal) {
        if (cVal != null && db != null) {
            db.insert("ZCDVISIOGLOBEREF", null, cVal);

        }
    }

    /**
     * Deletes every map-reference row for one node id in one language. String.valueOf turns a null
     * argument into the text "null", so a null matches only rows that literally store that word.
     */
    public void deleteRenleVexRef(String nodeNdi, String nodeLang) {
        db.delete("ZCDVISIOGLOBEREF", "ZQR_VGR_NID=? and ZQR_VGR_NODELANG=?", new String[]{String.valueOf(nodeNdi), String.valueOf(nodeLang)});
    }

    /**
     * Builds an area-and-level key from an id with exactly three dash-separated parts: the third
     * part gives the area and the second gives the level. For example "X-B01002-IDC12" gives
     * "ConcourseC" from "IDC12" and "Level2" from "B01002", so the result is "ConcourseCLevel2".
     * Any other part count returns an empty string.
     */
    public String getLocationNameFromID(String locationName,String lang) {
        StringBuilder locationNameSearch = new StringBuilder();
        String[] id = locationName.split("-");
        if (id.length == 3) {
            String terminal = id[2];
            if (terminal.startsWith("IDA")) {
                locationNameSearch.append("ConcourseA");
                // Checked value is "IDA"
            } else if (terminal.startsWith("IDB")) {
                locationNameSearch.append("ConcourseB");
                // Checked value is "IDB"
            } else if (terminal.startsWith("IDC")) {
                locationNameSearch.append("ConcourseC");
                // Checked value is "IDC"
            } else if (terminal.startsWith("IDD")) {
                locationNameSearch.append("ConcourseD");
                // Checked value is "IDD"
            } else if (terminal.startsWith("IDE")) {
                locationNameSearch.append("ConcourseE");
                // Checked value is "IDE"
            }
            else if (terminal.startsWith("IDL")) {
                locationNameSearch.append("Landside");
                // Checked value is "IDL"
            }
            else {
                // Unknown area prefixes keep everything after the first two characters, so "XY7"
                // becomes "7". A part shorter than two characters makes substring throw
                // StringIndexOutOfBoundsException.
                locationNameSearch.append(terminal.substring(2));
            }

            String level = id[1];
            // Only the last three digits decide the level, so "B1004" and "Z9004" both give
            // "Level4", and "000" maps to the ground level "LevelG". Other endings fall back to
            // dropping the first two characters, as for the area.
            if (level.endsWith("000")) {
                locationNameSearch.append("LevelG");
            }else if (level.endsWith("001")) {
                locationNameSearch.append("Level1");
            }else if (level.endsWith("002")) {
                locationNameSearch.append("Level2");
            }else if (level.endsWith("003")) {
                locationNameSearch.append("Level3");
            }else if (level.endsWith("004")) {
                locationNameSearch.append("Level4");
            }else {
                locationNameSearch.append(level.substring(2));
            }

        }
        // An id such as "A-B" has two parts and skips the block above, so the caller gets "".
        return locationNameSearch.toString();
    }
    /**
     * Writes one ZCDMOBILECONTENT row for each language entry in the model's content map. Node id
     * and type come from the outer model and the other columns from each entry. With isUpdate the
     * row matching (node id, language) is updated; an update that matches nothing does not fall
     * back to an insert. Without isUpdate a new row is always inserted, so calling twice gives
     * duplicate rows.
     */
    public void insertMobileContent2MasterTable(HIAContentResponseModel cModel, boolean isUpdate) {
        if (cModel != null && db != null) {
            Map<String, HIAContentResponse> contentMap = cModel.getContentDetailsMap();
            if (contentMap != null && !contentMap.isEmpty()) {
                Iterator<Map.Entry<String, HIAContentResponse>> iterator = contentMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, HIAContentResponse> entry = iterator.next();
                    HIAContentResponse mlrc = entry.getValue();
                    if (mlrc != null) {
                        ContentValues cVal = new ContentValues();
                        cVal.put("ZQR_MCN_NID", cModel.getMcnNid());
                        cVal.put("ZQR_MCN_NTYPE", cModel.getMcnNtype());
                        cVal.put("ZQR_MCN_METATAG", mlrc.getMcnMetatag());
                        // Body and header columns are written only when those parts exist. On
                        // update, omitted columns keep their old values; on insert they take the
                        // table defaults.
                        if (mlrc.getContentBody() != null) {
                            cVal.put("ZQR_MCN_BODY_DESC", mlrc.getContentBody().getCb_body_value());
                        }
                        cVal.put("ZQR_MCN_CREATED_BY", mlrc.getMcnCreatedBy());
                        cVal.put("ZQR_MCN_CREATED_ON", mlrc.getMcnCreatedOn());
                        if (mlrc.getContentHeaderImage() != null) {
                            cVal.put("ZQR_MCN_HEADER_DESC", mlrc.getContentHeaderImage().getChi_body_value());
                            cVal.put("ZQR_MCN_HEADER_IMAGE_URL", mlrc.getContentHeaderImage().getChi_uri());
                        }
                        cVal.put("ZQR_MCN_IMAGE_URL", mlrc.getContentLogoUrl());
                        cVal.put("ZQR_MCN_LANGUAGE", mlrc.getMcnLanguage());
                        cVal.put("ZQR_MCN_MODIFIED_BY", mlrc.getMcnModifiedBy());
                        cVal.put("ZQR_MCN_MODIFIED_ON", mlrc.getMcnModifiedOn());
                        cVal.put("ZQR_MCN_STATUS", mlrc.getMcnStatus());
                        cVal.put("ZQR_MCN_TID", mlrc.getMcnTid());
                        cVal.put("ZQR_MCN_TITLE", mlrc.getMcnTitle());
                        cVal.put("ZQR_MCN_UUID", mlrc.getMcnUuid());


                        cVal.getAsString("ZQR_MCN_NID");
                        if (isUpdate) {
                            // The update key is the node id plus the entry's language, so other
                            // languages of the same node are not touched.
                            db.update("ZCDMOBILECONTENT", cVal, "ZQR_MCN_NID = ? AND ZQR_MCN_LANGUAGE = ?",
                                    new String[]{String.valueOf(cModel.getMcnNid()), String.valueOf(mlrc.getMcnLanguage())});
                        } else {
                            db.insert("ZCDMOBILECONTENT", null, cVal);
                        }
                    }
                    // Each entry is removed from the caller's map after it is handled, including
                    // entries with a null value. When the method returns, the model's content map
                    // is empty, and a second call with the same model writes nothing.
                    iterator.remove();

                }
            }
        }
    }


    /**
     * Maps each map identifier to its content title, joining content and map references where both
     * rows are in the current language. If one identifier appears on several rows, the row read
     * last wins. Returns an empty map when nothing matches.
     */
    public HashMap<String, String> getVisioPlaceNameMapList() {
        HashMap<String, String> visioList = new HashMap<>();
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        if (dB != null) {
            Cursor cursor = dB.rawQuery("SELECT c.ZQR_MCN_TITLE , d.ZRELATION_VG_IDENTIFIER FROM  ZCDMOBILECONTENT  c join  ZCDVISIOGLOBEREF d  on d.ZQR_VGR_NID= c.ZQR_MCN_NID where d.ZQR_VGR_NODELANG = '" + HIAUtility.getLanguage() + "' AND c.ZQR_MCN_LANGUAGE= '" + HIAUtility.getLanguage() + "'", null);
            if (cursor != null) {
                // On an empty cursor moveToFirst returns false and isAfterLast is true, so the
                // loop is skipped. Every read loop below relies on this pattern.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    visioList.put( cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER")),cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));

                    cursor.moveToNext();
                }
                cursor.close();
            }
            dB.close();
        }
        return visioList;
    }


    /**
     * Lists places joined from content, map references and messages in the current language.
     * Optional filters match the title against place_param or the localized location text against
     * messagecode_param. With hasQuery, facilities are left out and every row is kept; without it,
     * consecutive facility rows with the same title and type collapse to the first one.
     */
    public ArrayList<HIAVisioResponseModel> getLocationList(String place_param, boolean hasQuery, String messagecode_param) {
        ArrayList<HIAVisioResponseModel> visioList = new ArrayList<>();
        ArrayList<HIAVisioResponseModel> dup = new ArrayList<>();
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        List<String> args = new ArrayList<>();
        // The inner join to ZCDMESSAGES drops any reference whose location code has no message
        // row. The selected message column is the one getMessageCodeColumn picks for the current
        // language.
        String QUERY =
                "  SELECT ZQR_VGR_LOCATIONNAME,ZQR_MCN_IMAGE_URL,ZQR_VGR_NID,ZRELATION_VG_IDENTIFIER,ZQR_MCN_TITLE,ZQR_MCN_NTYPE,"
                        + getMessageCodeColumn()
                        + "  FROM  ZCDMOBILECONTENT  c join  ZCDVISIOGLOBEREF d  on d.ZQR_VGR_NID= c.ZQR_MCN_NID  join ZCDMESSAGES M ON d.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH = M.ZQR_MSG_CODE  where d.ZQR_VGR_NODELANG  ='"
                        + HIAUtility.getLanguage() + "' and c.ZQR_MCN_LANGUAGE  ='" + HIAUtility.getLanguage() + "' ";

        // The "(nearest)" marker is removed and the rest is trimmed before being wrapped for LIKE,
        // so "Gate 5 (nearest)" becomes "%Gate 5%".
        if (place_param != null) {
            QUERY += " AND ( ZQR_MCN_TITLE LIKE ? ";
            args.add("%" + place_param.replace("(nearest)", "").trim() + "%");
        }

        if (messagecode_param != null) {
            // Both filters share one parenthesised group joined by OR. With both set the text
            // becomes "AND ( title LIKE ? OR message LIKE ?)"; with only the code it is "AND (
            // message LIKE ?)". The arguments are added in the same order as the placeholders.
            QUERY += (place_param != null ? "  OR " : " AND ( ") + getMessageCodeColumn() + " LIKE ?";
            args.add("%" + messagecode_param + "%");
        }
        // The closing parenthesis is added only when one of the branches above opened it.
        if (place_param != null || messagecode_param != null)
            QUERY += ") ";


        // Each earlier fragment ends with a space, so this clause needs no leading space.
        if (hasQuery)
            QUERY += "and c.ZQR_MCN_NTYPE != 'facilities'";

        // Sorting by title puts facilities with equal titles next to each other, which the
        // previous-row duplicate check below depends on; equal titles separated by another row are
        // not merged.
        QUERY += " order by ZQR_MCN_TITLE asc";



        Cursor cursor = dB.rawQuery(QUERY, args.toArray(new String[0]));
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            HIAVisioResponseModel lModel = new HIAVisioResponseModel();
            lModel.setMcn_title(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
            lModel.setMcn_nid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_NID")));
            lModel.setMcn_posid(cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER")));
            lModel.setMcn_nTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_LOCATIONNAME")));
            lModel.setMcn_ntype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));
            // The uuid field receives the localized location text from the message column, not the
            // content's uuid column.
            lModel.setMcn_uuid(cursor.getString(cursor.getColumnIndexOrThrow(getMessageCodeColumn())));
            lModel.setIconURL(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));

            if (hasQuery) {
                visioList.add(lModel);
            } else {
                if (cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")).equalsIgnoreCase("facilities")) {
                    // Facilities with the same title and type as the previous row are listed once
                    boolean duplicates = checkPreviousFacility(cursor, dup);
                    if (!duplicates) {
                        String name =lModel.getMcn_title();
                        lModel.setMcn_title(name);
                        visioList.add(lModel);
                    }

                } else {
                    visioList.add(lModel);
                }



            }
            // Every row is added to dup, including skipped duplicates and rows read with hasQuery,
            // so dup's index always equals the cursor position that checkPreviousFacility reads
            // back.
            dup.add(lModel);
            cursor.moveToNext();


        }
        cursor.close();
        dB.close();
        dup.clear();
        return visioList;
    }

    /**
     * Compares the current cursor row's trimmed title and type, ignoring case, with the model
     * stored for the previous row. The first row is never a duplicate. Any exception, such as a
     * null title, is printed and counts as not a duplicate, so that row is kept. Callers must add
     * exactly one model to dup for each row already read.
     */
    public boolean checkPreviousFacility(Cursor cursor, ArrayList<HIAVisioResponseModel> dup){
        boolean isDup = false;
        try {
            if (!cursor.isFirst()) {

                // At cursor position 4 this reads dup.get(3), the model built for the row just
                // before.
                HIAVisioResponseModel prev = dup.get(cursor.getPosition() - 1);

                String title = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")).trim();
                String type = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")).trim();
                String prevTitle = prev.getMcn_title().trim();
                String prevType = prev.getMcn_ntype().trim();
                if (title.equalsIgnoreCase(prevTitle)
                        && type.equalsIgnoreCase(prevType)) {
                    isDup = true;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return isDup;
    }


    /**
     * Loads one place's content by map identifier, in the current language. Returns null when
     * nothing matches; when several rows match, each pass replaces cModel, so the last row wins.
     * The body description goes into the summary field, the localized location text into the tid
     * field and the map identifier into the uuid field. The detail map is keyed by the current
     * language.
     */
    public HIAContentResponseModel getVisioContentDetailsbyVisioID(String visioID) {
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        // The identifier and language conditions sit in the ON clause of inner joins, where they
        // filter the same way a WHERE clause would.
        String QUERY =
                "SELECT * FROM ZCDMOBILECONTENT C JOIN ZCDVISIOGLOBEREF V ON C.ZQR_MCN_NID = V.ZQR_VGR_NID  JOIN ZCDMESSAGES M ON V.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH = M.ZQR_MSG_CODE  AND V.ZRELATION_VG_IDENTIFIER=?"
                + " AND V.ZQR_VGR_NODELANG ='"
                + HIAUtility.getLanguage()+ "'" +"AND C.ZQR_MCN_LANGUAGE= '" + HIAUtility.getLanguage() + "'";

        HIAContentResponseModel cModel = null;
        Cursor cursor = dB.rawQuery(QUERY, new String[]{String.valueOf(visioID)});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            cModel = new HIAContentResponseModel();
            Map<String, HIAContentResponse> listContent = new HashMap<>();
            HIAContentResponse mlrc = new HIAContentResponse();
            HIAContentBody listBody = new HIAContentBody();
            HIAContentHeaderImage headerImage = new HIAContentHeaderImage();
            mlrc.setMcnTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
            mlrc.setMcnTid(cursor.getString(cursor.getColumnIndexOrThrow(getMessageCodeColumn())));
            // The model's node id and type come from the content row.
            cModel.setMcnNtype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));
            mlrc.setContentLogoUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
            headerImage.setChi_uri(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_HEADER_IMAGE_URL")));
            listBody.setCb_body_summary(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_BODY_DESC")));
            cModel.setMcnNid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NID")));
            mlrc.setMcnUuid(cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER")));
            mlrc.setContentBody(listBody);
            mlrc.setContentHeaderImage(headerImage);
            // The detail map is keyed by the current language, the same key callers use to read
            // the other loaders' results.
            listContent.put(HIAUtility.getLanguage(), mlrc);
            cModel.setContentDetailsMap(listContent);
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return cModel;
    }



    /**
     * Joins each distinct pair of title text and localized location text for one map identifier as
     * "title -location", with no separator between rows. Title "Gate 5" and location "Level 1"
     * give "Gate 5 -Level 1". Returns "" when nothing matches.
     */
    public String getVisioPlaceName(String visio_id) {
        String place = "";
        StringBuilder buffer = new StringBuilder();
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        String query = " SELECT DISTINCT " + getMessageCodeColumn() +
                ",ZQR_VGR_TITLE_CONTENT_SEARCH  from ZCDVISIOGLOBEREF d JOIN ZCDMESSAGES M ON d.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH = M.ZQR_MSG_CODE  where   ZRELATION_VG_IDENTIFIER = ?"
                + " AND d.ZQR_VGR_NODELANG='"+HIAUtility.getLanguage()+"'";


        Cursor cursor = dB.rawQuery(query, new String[]{String.valueOf(visio_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            buffer.append(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_TITLE_CONTENT_SEARCH"))+" -" + cursor.getString(cursor.getColumnIndexOrThrow(getMessageCodeColumn())));
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        new StringBuilder().append("end- ").append(buffer.toString());
        // Only the buffer's text is returned; the row pairs were appended above in cursor order.
        place = buffer.toString();

        return place;
    }

    /**
     * Uses the write handle, so openReadWrite must have run. The table and column names go
     * straight into the SQL text, so they must name an existing table and column, and the table
     * must have ZQR_MCN_LANGUAGE; otherwise rawQuery throws SQLiteException. Returns true when at
     * least one row matches the value and language.
     */
    public boolean isRowExist(String table, String columnName, String value_param, String language) {
        boolean result;
        String sql = "SELECT * FROM " + table + " where " + columnName + "=? AND ZQR_MCN_LANGUAGE =?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(value_param), String.valueOf(language)});
        if (c.moveToFirst()) {
            c.close();
            result = true;
        } else {
            c.close();
            result = false;
        }
        return result;
    }


    /**
     * Deletes every row tied to one node id from six dependent tables, in all languages, leaving
     * the ZCDMOBILECONTENT rows in place. The deletes run one by one with no transaction, so a
     * failure partway leaves the earlier deletes applied.
     */
    public void deleteReference(String nid) {
        String[] nidArgs = new String[]{String.valueOf(nid)};
        db.delete("ZCDVISIOGLOBEREF", "ZQR_VGR_NID=?", nidArgs);
        db.delete("ZCDPROMOTIONS", "ZQR_PROMO_NID=?", nidArgs);
        db.delete("ZCDCONTENTLOCATION", "ZREL_MOBILE_CONTENT=?", nidArgs);
        db.delete("ZCDNODEINFO", "ZREL_MOBILE_CONTENT=?", nidArgs);
        db.delete("ZCDTILES", "ZQR_TILE_NID=?", nidArgs);
        db.delete("ZCDCATEGORY", "ZQR_NID=?", nidArgs);
    }

    /**
     * Removes the node's content rows in every language; dependent rows stay until deleteReference
     * is also called.
     */
    public void deleteUnpublishedContent(String nid) {
        db.delete("ZCDMOBILECONTENT", "ZQR_MCN_NID = ?", new String[]{String.valueOf(nid)});
    }

    /**
     * Copies a promotion into ZCDPROMOTIONS with no existing-row check, so inserting the same
     * promotion twice stores two rows. The weight is stored as an Integer, which getAllPromotions
     * uses for ordering.
     */
    public void insertPromotions(final HIAPromotionModel promotionRefModel) {
        if (promotionRefModel != null && db != null) {
            ContentValues cVal = new ContentValues();
            cVal.put("ZQR_P_ENDDATE", promotionRefModel.getpEndDate());
            cVal.put("ZQR_P_STARTDATE", promotionRefModel.getpStartDate());
            cVal.put("ZQR_MCN_PNID", promotionRefModel.getCcNid());
            cVal.put("ZQR_PROMO_NID", promotionRefModel.getpNid());
            cVal.put("ZQR_P_LINKTITLE", promotionRefModel.getpLinkTitle());
            cVal.put("ZQR_P_IMAGE_URL", promotionRefModel.getpImageUrl());
            cVal.put("ZQR_P_WEIGHT", Integer.valueOf(promotionRefModel.getpWeight()));
            db.insert("ZCDPROMOTIONS", null, cVal);

        }
    }

    /** Checks whether the promotion is currently between its start and end dates. */

    public boolean isPromotionValid(final String nid) {
        // The start and end dates are compared as text with the current timestamp string, both
        // ends inclusive. This gives date order only when the stored dates and
        // HIAUtility.getCurrentTimestampPattern() use the same sortable format.
        boolean isAvailable = false;
        int count = 0;
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery("SELECT  COUNT(*) AS COUNT FROM ZCDPROMOTIONS WHERE ZQR_PROMO_NID = ? AND ZQR_P_STARTDATE <='"+HIAUtility.getCurrentTimestampPattern()+"' AND ZQR_P_ENDDATE >='"+HIAUtility.getCurrentTimestampPattern()+"'", new String[]{String.valueOf(nid)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count  = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT"));
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        // COUNT returns one row, so count is 0 when no promotion matches and any positive value
        // means available.
        if(count>0){
            isAvailable = true;
        }
        return isAvailable;
    }


    /**
     * Returns promotions that are active now, joined with their content title and description in
     * the current language and ordered by weight from low to high. A null ccNid returns all of
     * them; otherwise ZQR_MCN_PNID must contain ccNid anywhere, so "12" also matches "112" or a
     * list such as "5,12".
     */
    public ArrayList<HIAPromotionModel> getAllPromotions(final String ccNid) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        ArrayList<HIAPromotionModel> promotions = new ArrayList<>();
        String promoQuery = null;
        String[] promoArgs = null;
        if (ccNid == null) {
            promoQuery = "SELECT DISTINCT ZQR_PROMO_NID,ZQR_P_VIEWED,ZQR_MCN_TITLE,ZQR_MCN_BODY_DESC,ZQR_MCN_PNID,ZQR_P_ENDDATE,ZQR_P_STARTDATE,ZQR_P_IMAGE_URL FROM ZCDPROMOTIONS P JOIN ZCDMOBILECONTENT C ON  P.ZQR_PROMO_NID = C.ZQR_MCN_NID" +
                    " where P.ZQR_P_STARTDATE<='"+HIAUtility.getCurrentTimestampPattern()+"' AND P.ZQR_P_ENDDATE>='"+HIAUtility.getCurrentTimestampPattern()+"' AND C.ZQR_MCN_LANGUAGE ='"+ HIAUtility.getLanguage() +"' ORDER by ZQR_P_WEIGHT ASC ";
        } else {
            promoQuery = "SELECT DISTINCT ZQR_PROMO_NID,ZQR_P_VIEWED,ZQR_MCN_TITLE,ZQR_MCN_BODY_DESC,ZQR_MCN_PNID,ZQR_P_ENDDATE,ZQR_P_STARTDATE,ZQR_P_IMAGE_URL FROM ZCDPROMOTIONS P JOIN ZCDMOBILECONTENT C ON  P.ZQR_PROMO_NID = C.ZQR_MCN_NID" +
                    " where P.ZQR_P_STARTDATE<='"+HIAUtility.getCurrentTimestampPattern()+"' AND P.ZQR_MCN_PNID Like ?"
                    + " and P.ZQR_P_ENDDATE >='"+HIAUtility.getCurrentTimestampPattern()+"' AND C.ZQR_MCN_LANGUAGE ='"+ HIAUtility.getLanguage() +"' ORDER by ZQR_P_WEIGHT ASC ";
            promoArgs = new String[]{"%" + ccNid + "%"};
        }
        new StringBuilder().append("promoQuery: ").append(promoQuery);

        // promoArgs stays null for the unfiltered query, which has no placeholders; rawQuery
        // accepts null arguments.
        Cursor cursor = dB.rawQuery(promoQuery,promoArgs);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HIAPromotionModel promotionRefModel = new HIAPromotionModel();

            promotionRefModel.setpTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
            promotionRefModel.setpDesc(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_BODY_DESC")));
            promotionRefModel.setPromoNid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_PROMO_NID")));
            promotionRefModel.setPromoViewed(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_P_VIEWED")));
            promotionRefModel.setpNid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_PNID")));
            promotionRefModel.setpEndDate(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_P_ENDDATE")));
            promotionRefModel.setpStartDate(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_P_STARTDATE")));
            promotionRefModel.setpImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_P_IMAGE_URL")));
            promotions.add(promotionRefModel);
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return promotions;
    }

    /**
     * Returns airline node info joined with its airline content, both in the current language. The
     * query is built only when selection is null.
     */
    public ArrayList<HIAAirlineInfoModel> getAllAirlineDetails(final String selection) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        ArrayList<HIAAirlineInfoModel> airlineList = new ArrayList<>();
        String airlineQuery = null;
        if (selection == null) {
            // DISTINCT * covers every column of both tables, so rows that differ in any column are
            // all kept.
            airlineQuery = "SELECT DISTINCT * FROM ZCDNODEINFO P JOIN ZCDMOBILECONTENT C ON  P.ZREL_MOBILE_CONTENT = C.ZQR_MCN_NID where C.ZQR_MCN_NTYPE='airline'and C.ZQR_MCN_LANGUAGE ='" + HIAUtility.getLanguage() + "' and P.ZQR_CI_LANGUAGE ='" + HIAUtility.getLanguage() + "'";
        }

        Cursor cursor = dB.rawQuery(airlineQuery,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HIAAirlineInfoModel airlineInfoRefModel = new HIAAirlineInfoModel();
            airlineInfoRefModel.setLogoUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
            airlineInfoRefModel.setaNid(cursor.getString(cursor.getColumnIndexOrThrow("ZREL_MOBILE_CONTENT")));
            airlineInfoRefModel.setaCode(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_CI_AIRLINE_CODE")));
            airlineInfoRefModel.setaEmail(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_CI_EMAIL")));
            airlineInfoRefModel.setaWebsite(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_CI_WEBSITE_LINK")));
            airlineInfoRefModel.setaPhone(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_CI_PHONE")));
            airlineInfoRefModel.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_CI_LANGUAGE")));
            airlineInfoRefModel.setaName(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_CI_AIRLINE_NAME")));
            airlineList.add(airlineInfoRefModel);
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        // English lists are sorted by airline name, other languages by airline code
        Collections.sort(airlineList, new Comparator<HIAAirlineInfoModel>() {
            @Override
            public int compare(HIAAirlineInfoModel o1, HIAAirlineInfoModel o2) {

                if (HIAUtility.getLanguage().equalsIgnoreCase("en"))
                    return o1.getaName().compareToIgnoreCase(o2.getaName());
                else
                    return o1.getaCode().compareToIgnoreCase(o2.getaCode());
            }
        });
        return airlineList;
    }



    /**
     * Returns the logo URL and airline code for each airline node-info row in the current
     * language. The content side has no language filter, so an airline whose content exists in two
     * languages appears twice.
     */
    public ArrayList<HIAAirlineInfoModel> getAllAirlineImageURL() {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        ArrayList<HIAAirlineInfoModel> airlineList = new ArrayList<>();
        String airlineQuery =null;
        airlineQuery = "SELECT * FROM ZCDNODEINFO P JOIN ZCDMOBILECONTENT C ON  P.ZREL_MOBILE_CONTENT = C.ZQR_MCN_NID where C.ZQR_MCN_NTYPE='airline' and P.ZQR_CI_LANGUAGE ='"+HIAUtility.getLanguage()+"'";


        Cursor cursor = dB.rawQuery(airlineQuery,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HIAAirlineInfoModel airlineInfoRefModel = new HIAAirlineInfoModel();
            airlineInfoRefModel.setLogoUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
            airlineInfoRefModel.setaCode(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_CI_AIRLINE_CODE")));
            airlineList.add(airlineInfoRefModel);
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return airlineList;
    }

    /**
     * Looks up one content row in the current language, trying nid first, then the map identifier,
     * then the type, and keeping only the first match. The result is an empty model, not null,
     * when nothing matches.
     */
    public HIAContentResponseModel getAllContentByNID(String nid, String ntype, String visioID) {
        HIAContentResponseModel cModel = new HIAContentResponseModel();
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String queryString = "";
        String[] queryArgs = null;
        if (nid != null && !nid.isEmpty()) {
            // The LEFT JOIN keeps content that has no map reference; its identifier column is then
            // null.
            queryString = "SELECT * FROM ZCDMOBILECONTENT C LEFT JOIN ZCDVISIOGLOBEREF V ON  V.ZQR_VGR_NID = C.ZQR_MCN_NID WHERE C.ZQR_MCN_NID=? AND C.ZQR_MCN_LANGUAGE ='"+HIAUtility.getLanguage() + "' limit 1";
            queryArgs = new String[]{nid};
        } else if (visioID != null && !visioID.isEmpty()) {
            queryString = "SELECT * FROM ZCDMOBILECONTENT C LEFT JOIN ZCDVISIOGLOBEREF V ON  V.ZQR_VGR_NID = C.ZQR_MCN_NID  WHERE V.ZRELATION_VG_IDENTIFIER=? AND C.ZQR_MCN_LANGUAGE ='"+HIAUtility.getLanguage() + "'limit 1";
            queryArgs = new String[]{visioID};
        } else if (ntype != null) {
            // The type lookup does not join ZCDVISIOGLOBEREF, so the identifier column is missing
            // from that result; the column check below handles it.
            queryString = "SELECT * FROM ZCDMOBILECONTENT where ZQR_MCN_LANGUAGE='"+HIAUtility.getLanguage() +"'"+" AND ZQR_MCN_NTYPE=? limit 1";
            queryArgs = new String[]{ntype};
        }
        Cursor cursor = dB.rawQuery(queryString, queryArgs);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            cModel = new HIAContentResponseModel();
            Map<String, HIAContentResponse> listContent = new HashMap<>();
            HIAContentResponse mlrc = new HIAContentResponse();
            HIAContentBody listBody = new HIAContentBody();
            HIAContentHeaderImage headerImage = new HIAContentHeaderImage();
            cModel.setMcnNid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NID")));
            cModel.setMcnNtype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));
            // getColumnIndex returns -1 when the column is not in the result, which avoids the
            // exception getColumnIndexOrThrow would raise for the type lookup.
            if(cursor.getColumnIndex("ZRELATION_VG_IDENTIFIER")!=-1){
                mlrc.setMcnUuid(cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER")));
            }
            headerImage.setChi_uri(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_HEADER_IMAGE_URL")));
            mlrc.setMcnTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
            listBody.setCb_body_summary(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_BODY_DESC")));
            mlrc.setContentLogoUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
            mlrc.setContentBody(listBody);
            mlrc.setContentHeaderImage(headerImage);

            listContent.put(HIAUtility.getLanguage(), mlrc);
            cModel.setContentDetailsMap(listContent);
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return cModel;
    }


    /**
     * Maps content rows for one node id in the current language to carousel items. The whole ids
     * string is bound as one value, so "3,4" matches only a node whose id is that exact text.
     */
    public ArrayList<HIANavigationCorouselModel> getfavDetails(String ids) {
        ArrayList<HIANavigationCorouselModel> navigationCoorousellist = new ArrayList<>();
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String QUERY = "SELECT * FROM ZCDMOBILECONTENT where ZQR_MCN_LANGUAGE='"+HIAUtility.getLanguage() +"'"+" AND ZQR_MCN_NID=?";
        Cursor cursor = dB.rawQuery(QUERY, new String[]{String.valueOf(ids)});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            HIANavigationCorouselModel lModel = new HIANavigationCorouselModel();
            lModel.setType(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));
            lModel.setHeaderImageUri(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_HEADER_IMAGE_URL")));
            lModel.setLogoImageUri(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
            lModel.setHeader(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
            lModel.setHeaderdescription(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_HEADER_DESC")));
            lModel.setContentText(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_BODY_DESC")));
            lModel.setUid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NID")));
            navigationCoorousellist.add(lModel);
            cursor.moveToNext();
        }

        cursor.close();
        dB.close();

        return navigationCoorousellist;
    }

    /**
     * Replaces the node-info row for one content id and language: the delete uses both keys read
     * from cVal, then cVal is inserted. If either key is missing, String.valueOf gives "null", the
     * delete usually removes nothing and the insert still runs.
     */
    public void insertAirlineInfo(ContentValues cVal) {
        if (cVal != null && db != null) {
            db.delete("ZCDNODEINFO", "ZREL_MOBILE_CONTENT=? and ZQR_CI_LANGUAGE=?",
                    new String[]{String.valueOf(cVal.get("ZREL_MOBILE_CONTENT")), String.valueOf(cVal.get("ZQR_CI_LANGUAGE"))});

            db.insert("ZCDNODEINFO", null, cVal);

        }
    }

    /**
     * Appends a location row with no delete first, so syncing the same content twice stores it
     * twice unless deleteReference cleared ZCDCONTENTLOCATION for that node.
     */
    public void insertContentLocation(HIAContentLocationModel contentLocationRefModel) {
        if (contentLocationRefModel != null && db != null) {
            ContentValues cVal = new ContentValues();
            cVal.put("ZREL_MOBILE_CONTENT", contentLocationRefModel.getcNId());
            cVal.put("ZQR_CLO_LOCATION", contentLocationRefModel.getcCLO());
            cVal.put("ZQR_CLO_OPENING_TIMES", contentLocationRefModel.getcTimings());
            db.insert("ZCDCONTENTLOCATION", null, cVal);

        }
    }
    /**
     * Has two modes. With isPhone it returns contacts whose metatag contains the localized SOS
     * string, joined with node info for the phone number and ordered by title. Otherwise it
     * returns alert content that has a body, ordered by modification time. Both modes fill the
     * model by column position 0, 1, 2, so the SELECT column order must stay as written.
     */
    public ArrayList<HIASosModel> getAllSOSContact(boolean isPhone) {
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        ArrayList<HIASosModel> sosList = new ArrayList<>();
        if (isPhone) {
            // Only the content side is filtered by language, so a contact with node-info rows in
            // two languages yields two entries.
            Cursor cursor = dB.rawQuery("SELECT ZQR_CI_PHONE,ZQR_MCN_TITLE,ZQR_MCN_NTYPE FROM ZCDMOBILECONTENT  c  join ZCDNODEINFO n on c.ZQR_MCN_NID = n.ZREL_MOBILE_CONTENT where c.ZQR_MCN_METATAG  like '%"+context.getString(R.string.hia_sos)+"%' AND ZQR_MCN_LANGUAGE='"+HIAUtility.getLanguage()+"'" +
                    " ORDER BY c.ZQR_MCN_TITLE ASC", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HIASosModel sosMode = new HIASosModel();
                sosMode.setTitle(cursor.getString(1));
                sosMode.setPhoneOrDesc(cursor.getString(0));
                sosMode.setType(cursor.getString(2));
                sosList.add(sosMode);
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            // SQLite reads the postfix "NOT NULL" the same as "IS NOT NULL", so alerts without a
            // body are left out.
            Cursor cursor = dB.rawQuery("SELECT ZQR_MCN_BODY_DESC,ZQR_MCN_TITLE,ZQR_MCN_NTYPE FROM ZCDMOBILECONTENT   where ZQR_MCN_NTYPE  = 'alert'  AND ZQR_MCN_BODY_DESC NOT NULL AND ZQR_MCN_LANGUAGE='" + HIAUtility.getLanguage() + "' ORDER BY ZQR_MCN_MODIFIED_ON ASC", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HIASosModel sosMode = new HIASosModel();
                sosMode.setTitle(cursor.getString(1));
                sosMode.setPhoneOrDesc(cursor.getString(0));
                sosMode.setType(cursor.getString(2));
                sosList.add(sosMode);
                cursor.moveToNext();
            }
            cursor.close();
        }
            // Both branches close their own cursor; the handle is closed once here.
            dB.close();
            return sosList;
    }



    /**
     * Returns every map identifier linked to one node in the current language, as an array that is
     * empty when none exist.
     */
    public String[] getAllVisioListByNid(final String nid) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        List<String> visioList = new ArrayList<>();
        Cursor cursor = dB.rawQuery("SELECT ZRELATION_VG_IDENTIFIER  FROM  ZCDVISIOGLOBEREF where ZQR_VGR_NID=? and ZQR_VGR_NODELANG = '"+HIAUtility.getLanguage()+"'",new String[]{String.valueOf(nid)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            visioList.add(cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER")));
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return visioList.toArray(new String[visioList.size()]);
    }



    /**
     * Collects distinct map identifiers, either for one type (lowercased) or for a comma-separated
     * list of node ids, with no language filter. When place is given, only identifiers whose
     * localized location text contains it are kept, and only the first one is returned. Any
     * exception is printed and the list built so far is returned.
     */
    public ArrayList<String> getAllVisioListByGuideNid(String guidenid, String ntype, String place) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        ArrayList<String> visioIDList = new ArrayList<>();
        String QUERY = null;
        List<String> args = new ArrayList<>();

        if(ntype!=null && !ntype.isEmpty()){
            QUERY = "SELECT DISTINCT(ZRELATION_VG_IDENTIFIER)  FROM  ZCDVISIOGLOBEREF where ZQR_VGR_NTYPE=?";
            args.add(ntype.toLowerCase());
        }else {
            // String.valueOf turns a null guidenid into "null", giving one placeholder. "12, 15"
            // becomes "IN(?,?)" with the trimmed arguments "12" and "15".
            QUERY = "SELECT DISTINCT(ZRELATION_VG_IDENTIFIER)  FROM  ZCDVISIOGLOBEREF where ZQR_VGR_NID IN("+bindValues(String.valueOf(guidenid).split(","), true, args)+")" ;
        }

        if(place!=null){
            // LIMIT 1 is added only together with the place filter; without a place every matching
            // identifier is returned.
            QUERY+=" AND ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH IN( SELECT ZQR_MSG_CODE FROM ZCDMESSAGES WHERE " +getMessageCodeColumn()
                    +" LIKE ?) LIMIT 1";
            args.add("%" + place.trim() + "%");
        }
        try{
            Cursor cursor = dB.rawQuery(QUERY, args.toArray(new String[0]));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                visioIDList.add(cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER")));
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return visioIDList;
    }

    /**
     * Only "en", in any case, selects the English column; every other language reads the Arabic
     * column.
     */
    private String getMessageCodeColumn() {

        return  HIAUtility.getLanguage().equalsIgnoreCase("en")
                ?"ZQR_MSG_ENGLISH"
                :"ZQR_MSG_ARABIC";


    }

    /**
     * Returns one "?" per value, separated by commas, and appends each value, trimmed when asked,
     * to args in the same order. {"a", " b"} with trim gives "?,?" and adds "a" and "b". Callers
     * must add any other arguments in the order their placeholders appear in the final SQL.
     */
    private static String bindValues(String[] values, boolean trim, List<String> args) {
        StringBuilder marks = new StringBuilder();
        for (String value : values) {
            if (marks.length() > 0) {
                marks.append(',');
            }
            marks.append('?');
            args.add(trim ? value.trim() : value);
        }
        return marks.toString();
    }

    /**
     * Returns place details for either one type or a comma-separated list of node ids, in the
     * current language, keyed by map identifier. LinkedHashMap keeps query order, but a repeated
     * identifier replaces the earlier value in place without moving it, and that value keeps the
     * later row's position number.
     */
    public LinkedHashMap<String,HIAContentResponseModel> getAllVisioDetailListByGuideNid(String guidenid, String ntype) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        ArrayList<String> visioIDList = new ArrayList<>();
        LinkedHashMap<String,HIAContentResponseModel> menuHashMap = new LinkedHashMap<>();

        // The parentheses do not limit DISTINCT to one column; SQL applies DISTINCT to the whole
        // selected row.
        String QUERY = "SELECT DISTINCT(d.ZRELATION_VG_IDENTIFIER),  c.ZQR_MCN_BODY_DESC ,  c.ZQR_MCN_IMAGE_URL ,  c.ZQR_MCN_HEADER_IMAGE_URL ,  c.ZQR_MCN_TITLE,  d.ZQR_VGR_LOCATIONNAME,  c.ZQR_MCN_NTYPE,  d.ZQR_VGR_NID, "
                + getMessageCodeColumn()
                + " , d.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH   FROM  ZCDMOBILECONTENT  c   JOIN  ZCDVISIOGLOBEREF d  ON d.ZQR_VGR_NID= c.ZQR_MCN_NID  JOIN ZCDMESSAGES M ON d.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH = M.ZQR_MSG_CODE   WHERE d.ZQR_VGR_NODELANG = '"
                + HIAUtility.getLanguage()+"' AND c.ZQR_MCN_LANGUAGE= '"+HIAUtility.getLanguage()+"' AND ";


        List<String> args = new ArrayList<>();
        if(ntype!=null && ntype.length()>0){
            QUERY+= "d.ZQR_VGR_NTYPE=?";
            args.add(ntype.toLowerCase());
        }else {
            QUERY+= "d.ZQR_VGR_NID IN("+bindValues(String.valueOf(guidenid).split(","), true, args)+")";
        }

        // Sorts by localized location text first and by title within each location.
        QUERY+=" ORDER BY "+getMessageCodeColumn()+",c.ZQR_MCN_TITLE ASC";
        try{
            Cursor cursor = dB.rawQuery(QUERY, args.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HIAContentResponseModel cModel = new HIAContentResponseModel();
                Map<String, HIAContentResponse> listContent = new HashMap<>();
                HIAContentResponse mlrc = new HIAContentResponse();
                HIAContentBody listBody = new HIAContentBody();
                HIAContentHeaderImage headerImage = new HIAContentHeaderImage();
                // The position is the 0-based row index in the sorted result.
                cModel.setPosition(cursor.getPosition());
                mlrc.setMcnUuid(cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER")));
                listBody.setCb_body_summary(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_BODY_DESC")));
                mlrc.setContentLogoUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
                headerImage.setChi_uri(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_HEADER_IMAGE_URL")));
                mlrc.setMcnTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
                mlrc.setMcnTid(cursor.getString(cursor.getColumnIndexOrThrow(getMessageCodeColumn())));
                cModel.setMcnNtype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));
                cModel.setMcnNid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_NID")));
                mlrc.setContentBody(listBody);
                mlrc.setContentHeaderImage(headerImage);
                listContent.put(HIAUtility.getLanguage(), mlrc);
                cModel.setContentDetailsMap(listContent);
                menuHashMap.put(mlrc.getMcnUuid(), cModel);
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return menuHashMap;
    }

    /**
     * Returns the node id for a map identifier in any language; the last matching row wins, and ""
     * is returned when nothing matches.
     */
    public String getNidByVisioId(final String visio_id) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String nid = "";
        Cursor cursor = dB.rawQuery("SELECT ZQR_VGR_NID  FROM  ZCDVISIOGLOBEREF where ZRELATION_VG_IDENTIFIER=?",new String[]{String.valueOf(visio_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            nid = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_NID"));
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return nid;
    }

    /**
     * Matches titles that end with the number, so "5" matches both "Gate 5" and "Gate 15" and the
     * last row read wins. Returns null, not "", when nothing matches.
     */
    public String getVisioIDByGateOrBelt(String gate_belt_number) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String query = "select ZRELATION_VG_IDENTIFIER  from ZCDVISIOGLOBEREF where ZQR_VGR_NTYPE = 'gates_and_belts' and ZQR_VGR_TITLE_CONTENT_SEARCH like ? and ZQR_VGR_NODELANG='"+HIAUtility.getLanguage()+"'";
        Cursor cursor = dB.rawQuery(query,new String[]{"%" + gate_belt_number});
        String mPath = "";
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                mPath = cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER"));
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();
            return mPath;
        }else {
            cursor.close();
            dB.close();
            return null;
        }
    }

    /**
     * Reads one message in Arabic when the language is "ar" and in English otherwise, so a third
     * language reads English here while getMessageCodeColumn would pick Arabic. The result is "" +
     * msg, so an unknown code returns the text "null" rather than null.
     */
    public String getAlertMsg(String code) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String query = "";
        if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
            query = "Select ZQR_MSG_ARABIC  from ZCDMESSAGES  where ZQR_MSG_CODE =?";
        } else {
            query = "Select ZQR_MSG_ENGLISH  from ZCDMESSAGES  where ZQR_MSG_CODE =?";
        }
        String msg = null;
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(code)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // getColumnName(0) reads the single selected column, whichever language the query
            // chose.
            msg = cursor.getString(cursor.getColumnIndexOrThrow(cursor.getColumnName(0)));

            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return "" + msg;


    }

    /**
     * Returns banners in the current language, newest first by created-on text. Each array holds
     * the header image URL at index 0 and the node id at index 1.
     */
    public ArrayList<String[]> getAllBanners() {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        ArrayList<String[]> bannersList = new ArrayList<>();
        Cursor cursor = dB.rawQuery("SELECT ZQR_MCN_NID,ZQR_MCN_HEADER_IMAGE_URL FROM ZCDMOBILECONTENT where ZQR_MCN_NTYPE ='banner' AND ZQR_MCN_LANGUAGE ='" + HIAUtility.getLanguage() + "' ORDER BY ZQR_MCN_CREATED_ON DESC", null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                String[] array = new String[2];
                array[0] = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_HEADER_IMAGE_URL"));
                array[1] = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NID"));
                bannersList.add(array);
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();
        return bannersList;
    }

    /**
     * Returns the website link stored in node info for one node and the current language, or null
     * when no row exists; the last row wins when there are several.
     */
    public String getBannerLink(final String nodeNid) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String query = "select ZQR_CI_WEBSITE_LINK  from ZCDNODEINFO where ZREL_MOBILE_CONTENT =? AND ZQR_CI_LANGUAGE ='" + HIAUtility.getLanguage() + "'";
        String link = null;
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(nodeNid)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            link = cursor.getString(cursor.getColumnIndexOrThrow(cursor.getColumnName(0)));

            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return link;
    }


    /**
     * Returns the header image URL of one node's content in the current language, or null when
     * there is no such row.
     */
    public String getBannerImage(final String nodeNid) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String query = "select ZQR_MCN_HEADER_IMAGE_URL  from ZCDMOBILECONTENT where ZQR_MCN_NID =? AND ZQR_MCN_LANGUAGE ='" + HIAUtility.getLanguage() + "' ";
        String link = null;
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(nodeNid)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            link = cursor.getString(cursor.getColumnIndexOrThrow(cursor.getColumnName(0)));

            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return link;
    }

    /**
     * Returns the body description of one node's content in the current language, or null when
     * there is no such row.
     */
    public String getBannerDesc(final String nodeNid) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String query = "select ZQR_MCN_BODY_DESC  from ZCDMOBILECONTENT where ZQR_MCN_NID =? AND ZQR_MCN_LANGUAGE ='" + HIAUtility.getLanguage() + "'";
        String desc = null;
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(nodeNid)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                desc = cursor.getString(cursor.getColumnIndexOrThrow(cursor.getColumnName(0)));
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();
        return desc;
    }


    /**
     * Always reads English node-info rows whatever the current language, so codes resolve the same
     * way in every language. Returns null when the code is unknown.
     */
    public String getByAirlineImageURL(String airlineCode){
        String imageURL = null;
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String query = "SELECT ZQR_MCN_IMAGE_URL FROM  ZCDNODEINFO  P JOIN  ZCDMOBILECONTENT  C ON  P.ZREL_MOBILE_CONTENT = C.ZQR_MCN_NID where C.ZQR_MCN_NTYPE='airline' and P. ZQR_CI_LANGUAGE  ='en' and P.ZQR_CI_AIRLINE_CODE =?";
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(airlineCode)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            imageURL = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL"));
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return imageURL;

    }

    /**
     * Matches the exact title among destination image rows in every language; the last row's
     * header image wins, or null if none match.
     */
    public String getDestinationImageURL(String title){
        String imageURL = null;
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String query = "SELECT ZQR_MCN_HEADER_IMAGE_URL FROM  ZCDMOBILECONTENT  C where C.ZQR_MCN_NTYPE='destination_images'  and C.ZQR_MCN_TITLE =?";
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(title)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            imageURL = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_HEADER_IMAGE_URL"));
            cursor.moveToNext();
        }
        cursor.close();
        dB.close();
        return imageURL;

    }


    /**
     * True when any map-reference row in any language has this identifier; the getCount check
     * alone decides the result.
     */
    public boolean isVisioExist(final String visio_id){
        boolean isVisioExist = false;
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery("SELECT ZRELATION_VG_IDENTIFIER  FROM  ZCDVISIOGLOBEREF where ZRELATION_VG_IDENTIFIER=?",new String[]{String.valueOf(visio_id)});
            cursor.moveToFirst();


         if(cursor.getCount()>0) {
             isVisioExist = true;
         }
        cursor.close();
            dB.close();
            return isVisioExist;
    }



    /**
     * True when the node has at least one map reference in any language.
     */
    public boolean isVisioExistByNid(final String node_nid){
        boolean isVisioExist = false;
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery("SELECT ZRELATION_VG_IDENTIFIER  FROM  ZCDVISIOGLOBEREF where ZQR_VGR_NID=?",new String[]{String.valueOf(node_nid)});
        cursor.moveToFirst();


        if(cursor.getCount()>0) {
            isVisioExist = true;
        }
        cursor.close();
        dB.close();
        return isVisioExist;
    }


    /**
     * Returns the identifier from the first matching row, in any language, or "" when the node has
     * none.
     */
    public String getVisioByNid(final String node_nid){
        String visioId = "";
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery("SELECT ZRELATION_VG_IDENTIFIER  FROM  ZCDVISIOGLOBEREF where ZQR_VGR_NID=?",new String[]{String.valueOf(node_nid)});
        cursor.moveToFirst();


        if(cursor.getCount()>0) {
            // moveToFirst above already placed the cursor on the first row.
            visioId = cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER"));

        }
        cursor.close();
        dB.close();
        return visioId;
    }

    /**
     * Searches content in the current language whose metatag or title contains the term. Rows of
     * type popular_search are skipped and facilities with an already-seen title are dropped. The
     * LEFT JOINs keep content with no map reference or message, and GROUP BY collapses the result
     * to one row per node; SQLite fills the other columns from one row of each group.
     */
    public ArrayList<HIAContentSearchModel> getAllContentSearchDetails(final String term){
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        ArrayList<HIAContentSearchModel> contentSearchModelArrayList = new ArrayList<>();
        String likeTerm = "%" + term + "%";
        Cursor cursor = dB.rawQuery("SELECT * FROM  ZCDMOBILECONTENT  c left join  ZCDVISIOGLOBEREF d  on d.ZQR_VGR_NID= c.ZQR_MCN_NID LEFT JOIN ZCDMESSAGES M ON d.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH = M.ZQR_MSG_CODE where c.ZQR_MCN_LANGUAGE  ='"
                + HIAUtility.getLanguage() + "' and (ZQR_MCN_METATAG like ? OR ZQR_MCN_TITLE like ?) group by c.ZQR_MCN_NID ",
                new String[]{likeTerm, likeTerm});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HIAContentSearchModel contentSearchModel = new HIAContentSearchModel();
            contentSearchModel.setMcnNid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NID")));
            contentSearchModel.setMcnUuid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_UUID")));
            // The language comes from the map-reference row, so it is null for content that has no
            // reference.
            contentSearchModel.setMcnLanguage(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_NODELANG")));
            contentSearchModel.setMcnMetatag(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_METATAG")));
            contentSearchModel.setMcn_visioID(cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER")));
            contentSearchModel.setMcnUuid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_UUID")));
            contentSearchModel.setMcnTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
            contentSearchModel.setMcnNtype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));
            contentSearchModel.setTitle_search(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
            contentSearchModel.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));

            if(!contentSearchModel.getMcnNtype().equalsIgnoreCase("popular_search")) {
                if(contentSearchModel.getMcnNtype().equalsIgnoreCase("facilities")){
                    // The first facility with a given title, ignoring case, is kept and later ones
                    // are dropped.
                    if (!subFacilitiesFound(contentSearchModel.getTitle_search(), contentSearchModelArrayList)) {
                        contentSearchModelArrayList.add(contentSearchModel);
                    }
                }else
                    contentSearchModelArrayList.add(contentSearchModel);
            }
            cursor.moveToNext();
        }

        cursor.close();
        dB.close();



        // For facilities the title is copied back from the search title, which was read from the
        // same column above.
        for (int j = 0; j < contentSearchModelArrayList.size(); j++) {
            if(contentSearchModelArrayList.get(j).getMcnNtype().equalsIgnoreCase("facilities")) {
                contentSearchModelArrayList.get(j).setMcnTitle(contentSearchModelArrayList.get(j).getTitle_search());
            }
        }


        // Move titles containing the term to the front, then titles starting with it
        for (int i = 0; i < contentSearchModelArrayList.size(); i++) {
            // A matching entry is copied to index 0 and its old copy, now at i + 1, is removed.
            // Entries before i shift right by one, so each entry is still checked once. For [A, B,
            // C] with B and C matching: i=1 gives [B, A, C], i=2 gives [C, B, A]. Matches end up
            // in front in reverse order of discovery.
            if (contentSearchModelArrayList.get(i).getMcnTitle().toLowerCase().
                    contains(term.toLowerCase())) {
                contentSearchModelArrayList.add(0, contentSearchModelArrayList.get(i));
                if((i+1)<=contentSearchModelArrayList.size())
                contentSearchModelArrayList.remove(i + 1);
            }
        }
        // The same move runs for titles starting with the term, so these end in front of the
        // merely containing ones, again in reverse order.
        for (int i = 0; i < contentSearchModelArrayList.size(); i++) {
            if (contentSearchModelArrayList.get(i).getMcnTitle().toLowerCase().startsWith(term.toLowerCase())) {
                contentSearchModelArrayList.add(0,contentSearchModelArrayList.get(i));
                if((i+1)<=contentSearchModelArrayList.size())
                contentSearchModelArrayList.remove(i+1);
            }
        }

        return contentSearchModelArrayList;

    }

    /**
     * Linear scan that returns true when any entry's search title equals name, ignoring case.
     */
    public boolean subFacilitiesFound(String name, ArrayList<HIAContentSearchModel> contentSearchModelArrayList) {
        for (HIAContentSearchModel model : contentSearchModelArrayList) {
            if(name.equalsIgnoreCase(model.getTitle_search())){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs one query for each comma-separated id and collects node ids from map references in the
     * current language; parts are not trimmed, so " 15" is queried as written. An empty ids still
     * splits into one empty part, so the loop runs once and queries by the lowercased key as a
     * type instead. Repeated node ids are removed before returning.
     */
    public ArrayList<String> getAllGuideDetails(String key, String ids){
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        ArrayList<String> guideDetailsModelsArrayList = new ArrayList<>();
        String[] strings = ids.split(",");
        for (int i = 0; i < strings.length; i++) {
            String query = "";
            String[] queryArgs;
            if (ids.isEmpty()) {
                query = " SELECT * FROM  ZCDVISIOGLOBEREF  where ZQR_VGR_NODELANG  ='" + HIAUtility.getLanguage() + "'" + " and ZQR_VGR_NTYPE  =?";
                queryArgs = new String[]{key.toLowerCase()};
            } else {
                query = " SELECT * FROM ZCDVISIOGLOBEREF  where ZQR_VGR_NODELANG  ='" + HIAUtility.getLanguage() + "'" + " and ZQR_VGR_NID  =?";
                queryArgs = new String[]{strings[i]};
            }

            Cursor cursor = dB.rawQuery(query, queryArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                guideDetailsModelsArrayList.add(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_NID")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        dB.close();

        return hasDuplicates(guideDetailsModelsArrayList);
    }

    /**
     * Returns the values in first-seen order without repeats and also removes the repeats from the
     * list passed in. ["a", "b", "a"] returns ["a", "b"] and leaves the input as ["a", "b"]. Each
     * contains check scans tempList, so time grows with the square of the size.
     */
    public ArrayList<String> hasDuplicates(ArrayList<String> list) {
       List<String> tempList =  new ArrayList<>();
       List<String> finalList =  new ArrayList<>();
        // Keep the first occurrence of each value and drop repeats from the input list
        Iterator<String> it = list.iterator();
        while(it.hasNext()) {
            String v = it.next();

            if(tempList.contains(v))
                it.remove();
            else {
                tempList.add(v);
                finalList.add(v);
            }
        }

        return new ArrayList<>(finalList);
    }

    /**
     * Returns the map identifier for an exact location name in the current language; the last row
     * wins, and null is returned when none match.
     */
    public String getVisioIDOfSelectedGuide(String place_name) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();

        String query = " SELECT * FROM  ZCDVISIOGLOBEREF  where ZQR_VGR_NODELANG  ='" + HIAUtility.getLanguage() + "'" + " and ZQR_VGR_LOCATIONNAME  =?";
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(place_name)});
        String mPath = "";
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                mPath = cursor.getString(cursor.getColumnIndexOrThrow("ZRELATION_VG_IDENTIFIER"));
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();

        }else {
            cursor.close();
            dB.close();
            return null;
        }

        return mPath;
    }

    /**
     * Drops every table listed in sqlite_master except android_metadata and sqlite_sequence, which
     * SQLite does not allow to be dropped. Nothing is recreated here, and the writable handle is
     * left open.
     */
    public void masterReset() {
        SQLiteDatabase dB =  dbHelper.getWritableDatabase();
        List<String> tables = new ArrayList<>();

        Cursor cursor = dB
                .rawQuery(
                        "SELECT * FROM sqlite_master WHERE type='table';",
                        null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column 1 of sqlite_master is the object's name.
            String tableName = cursor.getString(1);
            if (!tableName.equals("android_metadata")
                    && !tableName.equals("sqlite_sequence"))
                tables.add(tableName);

            cursor.moveToNext();

        }
        cursor.close();

        for (String tableName : tables) {
            dB.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
    }

    /**
     * Always reads the English map-reference row whatever the current language and returns its
     * title text, or null when the identifier is unknown.
     */
    public String getTypeOfSelectedGateAndBeltPlace(String visioid) {
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        String query = " SELECT * FROM  ZCDVISIOGLOBEREF  where ZQR_VGR_NODELANG  ='en' and ZRELATION_VG_IDENTIFIER  =?";
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(visioid)});
        String mPath = "";
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                mPath = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_TITLE_CONTENT_SEARCH"));
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();

        }else {
            cursor.close();
            dB.close();
            return null;
        }

        return mPath;
    }


    /**
     * Closes only the write handle; it does nothing if openReadWrite never ran or the handle is
     * already closed.
     */
    public void closeDb() {
        if (db != null) {
            if (db.isOpen()) {
                db.close();
            }
        }
    }


    /**
     * Returns home tiles in the current language as {"items": [...]} in tile-weight order, each
     * item holding title, header image, logo, weight and action. When no tiles exist the object
     * has no "items" key at all.
     */
    public JSONObject getTileData() {
        // DISTINCT applies to the whole selected row, despite the parentheses around the title.
        String query = "SELECT DISTINCT (C.ZQR_MCN_TITLE),C.ZQR_MCN_HEADER_IMAGE_URL,C.ZQR_MCN_IMAGE_URL, T.ZQR_TILE_WIDTH,T.ZQR_TILE_HEIGHT,T.ZQR_TILE_ROW, T.ZQR_TILE_COLUMN, T.ZQR_TILE_WEIGHT, T.ZQR_TILE_ACTION FROM ZCDTILES T JOIN ZCDMOBILECONTENT C ON  T.ZQR_TILE_NID = C.ZQR_MCN_NID where  C.ZQR_MCN_LANGUAGE ='"
                + HIAUtility.getLanguage() + "' and c.ZQR_MCN_NTYPE = 'mobile_home_tiles' order by T.ZQR_TILE_WEIGHT";

        JSONObject jsonResponse = new JSONObject();
        JSONArray jsonContentArray = new JSONArray();
        SQLiteDatabase dB =  dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery(query, null);

        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    JSONObject tilesJsonList = new JSONObject();
                    tilesJsonList.put("ZQR_MCN_TITLE", cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
                    tilesJsonList.put("ZQR_MCN_HEADER_IMAGE_URL", cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_HEADER_IMAGE_URL")));
                    tilesJsonList.put("ZQR_MCN_IMAGE_URL", cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
                    tilesJsonList.put("ZQR_TILE_WEIGHT", cursor.getString(cursor.getColumnIndexOrThrow("ZQR_TILE_WEIGHT")));
                    tilesJsonList.put("ZQR_TILE_ACTION", cursor.getString(cursor.getColumnIndexOrThrow("ZQR_TILE_ACTION")));
                    jsonContentArray.put(tilesJsonList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();

            }

            cursor.close();
            dB.close();


            try {
                jsonResponse.put("items", jsonContentArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            cursor.close();
            dB.close();
        }

        return jsonResponse;
    }

    /**
     * Inserts the values unchanged into whichever table is named; it does nothing when cVal is
     * null or openReadWrite has not run.
     */
    public void insertDependencyData(ContentValues cVal,String tableName) {
        if (cVal != null && db != null) {
            db.insert(tableName, null, cVal);

        }

    }

    /**
     * Counts distinct map identifiers in the current language, either for node ids when
     * parkNavGuideDetails is empty and visio_nids is not, or else for one exact type. Both
     * arguments must be non-null because isEmpty is called on them. "12,15" becomes "IN(?,?)"; a
     * single id uses "= ?".
     */
    public int getGuideCount(String visio_nids, String parkNavGuideDetails) {
        int guideListCount = 0;
        String countQuery = "";
        List<String> countArgs = new ArrayList<>();

        if(parkNavGuideDetails.isEmpty() && !visio_nids.isEmpty()){
            if(visio_nids.contains(",")) {
                countQuery = "Select Count(DISTINCT ZRELATION_VG_IDENTIFIER) as GUIDECOUNT from ZCDVISIOGLOBEREF where  ZQR_VGR_NID  IN(" + bindValues(visio_nids.split(","), true, countArgs) + ") ";
            } else {
                countQuery = "Select Count(DISTINCT ZRELATION_VG_IDENTIFIER) as GUIDECOUNT from ZCDVISIOGLOBEREF where  ZQR_VGR_NID = ? ";
                countArgs.add(visio_nids);
            }

        } else {
            countQuery = "Select Count(DISTINCT ZRELATION_VG_IDENTIFIER) as GUIDECOUNT from ZCDVISIOGLOBEREF where  ZQR_VGR_NTYPE = ? ";
            countArgs.add(parkNavGuideDetails);
        }

        // Both branches end with a space, so the language clause joins cleanly.
        countQuery+="and ZQR_VGR_NODELANG ='" +HIAUtility.getLanguage() +"'";

        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery(countQuery,countArgs.toArray(new String[0]));
        // COUNT without GROUP BY always returns one row, so this branch always runs and the count
        // is 0 when nothing matches.
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                guideListCount  = cursor.getInt(cursor.getColumnIndexOrThrow("GUIDECOUNT"));
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();

        }

        return guideListCount;
    }


    /**
     * Lists content summaries in the current language, chosen by node ids or by type, sorted by
     * upper-cased title. When position is not "ANY", selected location codes narrow the result;
     * when category is not "0", a category id does. position, category and filtersSelected must be
     * non-null.
     */
    public ArrayList<HIAContentResponseModel> getGuideDetailList(String position, String visio_nids, String parkNavGuideDetails, int ordering, String category, List<String> filtersSelected) {
        ArrayList<HIAContentResponseModel> notificationsModals = new ArrayList<>();
        String query = "";
        List<String> args = new ArrayList<>();



        // The short form has no d or M aliases, and it is chosen only when position is "ANY" and
        // category is "0", which are exactly the cases where the location and category clauses
        // below are not added.
        if(position.equalsIgnoreCase("ANY") && category.equalsIgnoreCase("0")) {
            query = "SELECT DISTINCT c.ZQR_MCN_NID  , c.ZQR_MCN_TITLE  , c.ZQR_MCN_IMAGE_URL ,c.ZQR_MCN_NTYPE ,c.ZREL_PROMOTION FROM  ZCDMOBILECONTENT  c where ";
        }else
        {
            query = "SELECT DISTINCT c.ZQR_MCN_NID  , c.ZQR_MCN_TITLE  , c.ZQR_MCN_IMAGE_URL ,c.ZQR_MCN_NTYPE ,c.ZREL_PROMOTION FROM  ZCDMOBILECONTENT  c join  ZCDVISIOGLOBEREF d  on d.ZQR_VGR_NID= c.ZQR_MCN_NID left join ZCDCATEGORY M  ON M.ZQR_NID= c.ZQR_MCN_NID where ";
        }


        // The type branch also runs when both inputs are empty or visio_nids is null, so
        // parkNavGuideDetails must then be non-null.
        if((parkNavGuideDetails == null || parkNavGuideDetails.isEmpty()) && visio_nids != null && !visio_nids.isEmpty()){

            if (visio_nids.contains(",") ) {
                query+=" c.ZQR_MCN_NID  IN(" + bindValues(visio_nids.split(","), true, args) + ") ";
            }else {
                query+=" c.ZQR_MCN_NID = ?";
                args.add(visio_nids);
            }
        } else {

            if(parkNavGuideDetails.contains(",")){

                // A limit of -1 keeps trailing empty parts, so "a,b," binds "a", "b" and "". Type
                // values are not trimmed, unlike node ids.
                query+=" c.ZQR_MCN_NTYPE IN ("+bindValues(parkNavGuideDetails.split(",", -1), false, args)+")";
            } else {
                // A single type is a substring match, so "park" matches any type containing it,
                // while a list uses exact matches.
                query+=" c.ZQR_MCN_NTYPE LIKE ?";
                args.add("%" + parkNavGuideDetails + "%");
            }

        }


        query+=" and c.ZQR_MCN_LANGUAGE ='"+HIAUtility.getLanguage()+"' ";
        // Each filter adds "?," and the last comma is cut off, so two filters give "IN(?,?)".
        // Their arguments follow the id or type arguments, matching the placeholder order.
        if(!position.equalsIgnoreCase("ANY") && filtersSelected.size()>0){
            String COMMA_DELIMITER = "";
            for (String place:filtersSelected){
                COMMA_DELIMITER+="?,";
                args.add(String.valueOf(place));

            }
            // Carriage returns and line feeds are stripped from stored location codes before
            // comparing, so codes saved with line breaks still match.
            query+=" and REPLACE(REPLACE(d.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH,CHAR(13),''),CHAR(10),'')IN("+COMMA_DELIMITER.substring(0,COMMA_DELIMITER.lastIndexOf(",")) +") ";
        }
        // The category argument is added last because its placeholder comes last.
        if(!category.equalsIgnoreCase("0")){
            query+=" and M.ZQR_CATEGORY_ID = ? ";
            args.add(category);
        }
        query+="order by UPPER(c.ZQR_MCN_TITLE) ";

        // Only 1 sorts ascending; any other value sorts descending.
        if(ordering==1) {
            query += " ASC";
        }else {
            query += " DESC";
        }

        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery(query,args.toArray(new String[0]));
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                HIAContentResponseModel contentResponseModel = new HIAContentResponseModel();
                Map<String,HIAContentResponse> listContent = new HashMap<>();
                HIAContentResponse mlrc = new HIAContentResponse();
                HIAContentBody listBody = new HIAContentBody();
                HIAContentHeaderImage headerImage = new HIAContentHeaderImage();

                mlrc.setMcnTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
                mlrc.setContentLogoUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
                contentResponseModel.setMcnNid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NID")));
                contentResponseModel.setMcnNtype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));

                mlrc.setContentBody(listBody);
                mlrc.setContentHeaderImage(headerImage);
                listContent.put(HIAUtility.getLanguage(), mlrc);
                contentResponseModel.setContentDetailsMap(listContent);

                notificationsModals.add(contentResponseModel);

                cursor.moveToNext();
            }

            cursor.close();
            dB.close();

        } else {
            cursor.close();
            dB.close();
        }
        return  notificationsModals;
    }

    /**
     * Groups location codes under their localized location text for either node ids or types, in
     * the current language. The TreeMap sorts keys in natural String order, and each list holds
     * distinct codes in the order they were first read.
     */
    public Map<String, ArrayList<String>> getVisioLocation(String visio_nids, String type) {
        Map<String, ArrayList<String>> visioLocationList = new TreeMap<>();
        List<String> args = new ArrayList<>();
        // The query has no WHERE clause; the conditions added below with AND extend the inner
        // join's ON clause, which filters the same way.
        String query = "SELECT DISTINCT "+ getMessageCodeColumn()+",ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH, ZQR_VGR_TITLE_CONTENT_SEARCH  from ZCDVISIOGLOBEREF d JOIN ZCDMESSAGES M ON d.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH = M.ZQR_MSG_CODE";

        if ((type == null || type.isEmpty()) && visio_nids != null && !visio_nids.isEmpty()) {
            if(visio_nids.contains(",")) {
                query +=" AND ZQR_VGR_NID  IN("+bindValues(visio_nids.split(","), true, args)+") ";
            }else {
                query +=" AND ZQR_VGR_NID = ?" ;
                args.add(visio_nids);
            }
        } else {

            if(type.contains(",")){
                // As in getGuideDetailList, trailing empty parts are kept and values are not
                // trimmed.
                String nType = bindValues(type.split(",", -1), false, args);

                query +=" AND ZQR_VGR_NTYPE  IN ("+nType+") ";
            } else {
                query +=" AND ZQR_VGR_NTYPE = ?" ;
                args.add(type);
            }
        }

        query+=" and ZQR_VGR_NODELANG ='" +HIAUtility.getLanguage() +"' ";

        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery(query,args.toArray(new String[0]));
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            ArrayList<String> visioPlaceName = new ArrayList<>();
            while(!cursor.isAfterLast()){
                String messageCode  = cursor.getString(cursor.getColumnIndexOrThrow(getMessageCodeColumn()));
                String locationName  = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH"));

                // Rows ("Level 1", A1) and ("Level 1", B2) give {"Level 1": [A1, B2]}; a repeated
                // code under the same text is not added twice.
                if (visioLocationList.containsKey(messageCode)) {
                    visioPlaceName = visioLocationList.get(messageCode);
                    if (!visioPlaceName.contains(locationName)) {
                        visioPlaceName.add(locationName);
                    }

                } else {
                    visioPlaceName = new ArrayList<>();
                    visioPlaceName.add(locationName);
                }
                visioLocationList.put(messageCode, visioPlaceName);
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();

        } else {
            cursor.close();
            dB.close();
        }
        return  visioLocationList;
    }



    /**
     * Returns content in the current language that shares at least one category with the given
     * node, leaving out the node itself.
     */
    public ArrayList<HIAContentResponseModel> getSimilarCategory(String nid){
        ArrayList<HIAContentResponseModel> categoryArrayList = new ArrayList<>();
        String query = "  SELECT ZQR_MCN_NID, ZQR_MCN_TITLE ,ZQR_MCN_NTYPE from ZCDMOBILECONTENT where ZQR_MCN_NID" +
                " in (select ZQR_NID from ZCDCATEGORY where ZQR_CATEGORY_ID " +
                "IN (Select ZQR_CATEGORY_ID from ZCDCATEGORY where ZQR_NID =?)) and ZQR_MCN_LANGUAGE = '"+HIAUtility.getLanguage()+"' ";
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(nid)});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                HIAContentResponseModel contentResponseModel = new HIAContentResponseModel();
                Map<String,HIAContentResponse> listContent = new HashMap<>();
                HIAContentResponse mlrc = new HIAContentResponse();
                HIAContentBody listBody = new HIAContentBody();
                HIAContentHeaderImage headerImage = new HIAContentHeaderImage();
                mlrc.setMcnTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
                contentResponseModel.setMcnNid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NID")));
                contentResponseModel.setMcnNtype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));
                mlrc.setContentBody(listBody);
                mlrc.setContentHeaderImage(headerImage);
                listContent.put(HIAUtility.getLanguage(), mlrc);
                contentResponseModel.setContentDetailsMap(listContent);
                // The node itself is skipped by id, ignoring case, after its model is built.
                if(!nid.equalsIgnoreCase(contentResponseModel.getMcnNid()))
                categoryArrayList.add(contentResponseModel);
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();

        } else {
            cursor.close();
            dB.close();
        }
        return  categoryArrayList;
    }

    /**
     * Joins with commas the current-language menu titles of every category the node belongs to,
     * then trims the trailing comma: titles "Food" and "Shops" give "Food,Shops". Returns "" when
     * the node has no categories.
     */
    public String getAllCategoryByNID(String nid){
        String query = "select ZQR_MM_TITLE from ZCDMOBILEMENU  where ZQR_MM_NID in (Select ZQR_CATEGORY_ID from ZCDCATEGORY where ZQR_NID =?"
                + ") and ZQR_MM_LANGUAGE = '"+HIAUtility.getLanguage()+"' ";
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        Cursor cursor = dB.rawQuery(query,new String[]{String.valueOf(nid)});
        StringBuilder stringBuilder = new StringBuilder();
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                stringBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
                stringBuilder.append(",");
                cursor.moveToNext();
            }
            cursor.close();
            dB.close();

        } else {
            cursor.close();
            dB.close();
        }
       return stringBuilder.length() > 1 ? stringBuilder.substring(0, stringBuilder.length()-1) : stringBuilder.toString();
    }

}
