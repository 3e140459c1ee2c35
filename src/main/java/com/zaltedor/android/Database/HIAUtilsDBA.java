/*
 * Stores and queries user-side data in SQLite: recent search entries, type-to-uid notification
 * subscriptions, received push notifications, and language-filtered popular content. Most methods
 * open their own handle from the helper and close it before returning. The insert methods keep
 * their handle in the shared field db, and openReadWrite and close let a caller manage that field
 * directly. Recent searches are keyed by the pair of id and text. Push notifications are tagged
 * with the language current when they are saved, and read back only for the current language.
 */
package com.zaltedor.android.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.NotificationVO;
import com.zaltedor.android.Model.PopularSearchModel;
import com.zaltedor.android.Model.RecentSearchModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class HIAUtilsDBA {

    /**
     * Written by openReadWrite and the three insert methods; close() closes whichever handle was
     * stored here last.
     */
    private SQLiteDatabase db;
    private final HIADatabaseOpenHelper dbHelper;
    Context context;

    public HIAUtilsDBA(Context context) {
        this.context = context;
        dbHelper = new HIADatabaseOpenHelper(context);
    }

    /**
     * Must follow openReadWrite or an insert call, because it dereferences the field without a
     * null check.
     */
    public void close() {
        db.close();
    }

    public void openReadWrite() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Removing any row with the same id and text before inserting keeps a repeated search from
     * piling up duplicate rows. Searching the same item twice leaves one row.
     */
    public void insertRecentSearch(RecentSearchModel recentSearchItem) {
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
            if (recentSearchItem != null && db != null) {
                String query = "DELETE FROM ZCDRECENTSEARCH"
                        + " WHERE  ZQR_SEARCH_ID=?"
                        + " AND ZQR_SEARCH_TEXT =?";

                db.execSQL(query, new Object[]{String.valueOf(recentSearchItem.getRecentSearchItemID()),
                        String.valueOf(recentSearchItem.getRecentSearchItemName())});
                ContentValues initialValues = new ContentValues();
                initialValues.put("ZQR_SEARCH_TEXT", recentSearchItem.getRecentSearchItemName());
                initialValues.put("ZQR_SEARCH_IMAGE", recentSearchItem.getRecentSearchItemImage());
                initialValues.put("ZQR_SEARCH_TYPE", recentSearchItem.getRecentSearchItemType());
                initialValues.put("ZQR_SEARCH_ID", recentSearchItem.getRecentSearchItemID());
                db.insert("ZCDRECENTSEARCH", null, initialValues);
                db.close();
            }
        }
    }

    /**
     * Each map entry becomes one row, with the key in ZQR_UN_TYPE and the value in ZQR_UN_UID.
     * Because a HashMap has unique keys, each call stores at most one uid per type. Nothing is
     * deleted first, so inserting the same map twice duplicates rows. isFlightExist and
     * deleteFlight still behave the same, since they match every row with a uid.
     */
    public void insertNotification(HashMap<String, String> notificationList) {
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
            if (notificationList != null && db != null) {
                Set<Map.Entry<String, String>> set = notificationList.entrySet();
                for (Map.Entry<String, String> me : set) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("ZQR_UN_TYPE", me.getKey());
                    initialValues.put("ZQR_UN_UID", me.getValue());
                    db.insert("ZCDUSERNOTIFICATION", null, initialValues);
                }
                db.close();
            }
        }
    }

    /**
     * The language is taken at save time. getAllPushNotifications filters on it, so a notification
     * saved while the language was "en" is not listed after switching to "ar".
     */
    public void insertPushNotification(NotificationVO notification) {
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
            if (notification != null) {
                if (db != null) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("ZQR_PUSH_TYPE", notification.getPushType());
                    initialValues.put("ZQR_PUSH_DESC", notification.getMessageBody());
                    initialValues.put("ZQR_PUSH_URL", notification.getPushUrl());
                    initialValues.put("ZQR_PUSH_TIME", notification.getNotificationTime());
                    initialValues.put("ZQR_PUSH_NID", notification.getnID());
                    initialValues.put("ZQR_PUSH_IS_PROMOTION", notification.isPromotion());
                    initialValues.put("ZQR_PUSH_VISIO", notification.getVisioID());
                    initialValues.put("ZQR_PUSH_LANGUAGE", HIAUtility.getLanguage());
                    initialValues.put("ZQR_PROMO_ID", notification.getPromoId());
                    initialValues.put("ZQR_SHOP_NAME", notification.getShopName());
                    initialValues.put("ZQR_PROMO_TITLE", notification.getpTitle());
                    db.insert("ZCDPUSHNOTIFICATION", null, initialValues);
                }
                db.close();
            }
        }
    }

    /**
     * Returns null when the helper or cursor is null, and otherwise a list, possibly empty. The
     * list is sorted by the stored ZQR_PUSH_TIME value, largest first, and holds only rows tagged
     * with the current language.
     */
    public LinkedList<NotificationVO> getAllPushNotifications() {
        LinkedList<NotificationVO> notificationList = null;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                String query = "Select * from ZCDPUSHNOTIFICATION WHERE ZQR_PUSH_LANGUAGE = '" + HIAUtility.getLanguage() + "' ORDER BY ZQR_PUSH_TIME DESC";
                Cursor c = db.rawQuery(query, null);
                if (c != null) {
                    c.moveToFirst();
                    notificationList = new LinkedList<NotificationVO>();
                    while (!c.isAfterLast()) {
                        NotificationVO bean = new NotificationVO();
                        bean.setPushType(c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_TYPE")));
                        bean.setMessageBody(c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_DESC")));
                        bean.setNotificationTime(c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_TIME")));
                        bean.setPushUrl(c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_URL")));
                        bean.setnID(c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_NID")));
                        bean.setPromoId(c.getString(c.getColumnIndexOrThrow("ZQR_PROMO_ID")));
                        bean.setShopName(c.getString(c.getColumnIndexOrThrow("ZQR_SHOP_NAME")));
                        bean.setpTitle(c.getString(c.getColumnIndexOrThrow("ZQR_PROMO_TITLE")));
                        bean.setVisioID(c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_VISIO")));
                        bean.setLocale(c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_LANGUAGE")));
                        // booleans are stored by SQLite as 1/0
                        String isPromotion = c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_IS_PROMOTION"));
                        // Accepts both stored forms: "1" from the integer encoding, and the text
                        // "true" in any case via parseBoolean. For example, "0" gives false and
                        // "1" gives true.
                        bean.setPromotion(Boolean.valueOf("1".equals(isPromotion) || Boolean.parseBoolean(isPromotion)));
                        notificationList.add(bean);
                        c.moveToNext();
                    }
                    c.close();
                }
                db.close();
            }
        }
        return notificationList;
    }

    /**
     * Deletes every notification whose description equals desc exactly, so two notifications with
     * the same body are both removed.
     */
    public void deleteNotification(String desc) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] args = {String.valueOf(desc)};
            String where = " ZQR_PUSH_DESC = ?";
            db.delete("ZCDPUSHNOTIFICATION", where, args);
            db.close();
        }
    }

    /**
     * Only the row count matters: true when at least one subscription row has this uid. Duplicate
     * rows give the same answer.
     */
    public boolean isFlightExist(String uid) {
        boolean bStatus = false;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                String statusQuery = "SELECT ZQR_UN_UID  FROM  ZCDUSERNOTIFICATION where ZQR_UN_UID=?";
                Cursor c = db.rawQuery(statusQuery, new String[]{String.valueOf(uid)});
                if (c != null) {
                    c.moveToFirst();
                    int cc = c.getCount();
                    if (cc > 0) {
                        bStatus = true;
                    }
                    c.close();
                }
                db.close();
            }
        }
        return bStatus;
    }

    /**
     * Filters ZCDMOBILECONTENT by the current language and the given type, and maps its four
     * selected columns onto the model. A type with no rows yields an empty list rather than null.
     */
    public ArrayList<PopularSearchModel> getPopularSearch(String type) {
        ArrayList<PopularSearchModel> popularSearchList = new ArrayList<PopularSearchModel>();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                String query = "Select ZQR_MCN_NID, ZQR_MCN_TITLE, ZQR_MCN_NTYPE, ZQR_MCN_IMAGE_URL from ZCDMOBILECONTENT where  ZQR_MCN_LANGUAGE = '" + HIAUtility.getLanguage() + "' " + "AND ZQR_MCN_NTYPE = ?  ";
                Cursor c = db.rawQuery(query, new String[]{String.valueOf(type)});
                if (c != null) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        PopularSearchModel bean = new PopularSearchModel();
                        bean.setPopularSearchItemID(c.getString(c.getColumnIndexOrThrow("ZQR_MCN_NID")));
                        bean.setPopularSearchItemImage(c.getString(c.getColumnIndexOrThrow("ZQR_MCN_IMAGE_URL")));
                        bean.setPopularSearchItemName(c.getString(c.getColumnIndexOrThrow("ZQR_MCN_TITLE")));
                        bean.setPopularSearchItemType(c.getString(c.getColumnIndexOrThrow("ZQR_MCN_NTYPE")));
                        popularSearchList.add(bean);
                        c.moveToNext();
                    }
                    c.close();
                }
                db.close();
            }
        }
        return popularSearchList;
    }

    /**
     * Returns all recent searches with no language filter, no limit and no ORDER BY. The order is
     * whatever SQLite returns.
     */
    public ArrayList<RecentSearchModel> getRecentSearch() {
        ArrayList<RecentSearchModel> recentSearchList = new ArrayList<RecentSearchModel>();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                String query = "SELECT * FROM ZCDRECENTSEARCH";
                Cursor c = db.rawQuery(query, null);
                if (c != null) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        RecentSearchModel bean = new RecentSearchModel();
                        bean.setRecentSearchItemName(c.getString(c.getColumnIndexOrThrow("ZQR_SEARCH_TEXT")));
                        bean.setRecentSearchItemImage(c.getString(c.getColumnIndexOrThrow("ZQR_SEARCH_IMAGE")));
                        bean.setRecentSearchItemType(c.getString(c.getColumnIndexOrThrow("ZQR_SEARCH_TYPE")));
                        bean.setRecentSearchItemID(c.getString(c.getColumnIndexOrThrow("ZQR_SEARCH_ID")));
                        recentSearchList.add(bean);
                        c.moveToNext();
                    }
                    c.close();
                }
                db.close();
            }
        }
        return recentSearchList;
    }

    /**
     * COUNT(*) always yields exactly one row, read through its COUNT alias, so an empty table
     * gives 0 from the query itself. The initial 0 only remains when the helper, handle or cursor
     * is null.
     */
    public int getRecentSearchCount() {
        int recentSearchCount = 0;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                String countQuery = "SELECT COUNT(*) AS COUNT FROM ZCDRECENTSEARCH";
                Cursor c = db.rawQuery(countQuery, null);
                if (c != null) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        recentSearchCount = c.getInt(c.getColumnIndexOrThrow("COUNT"));
                        c.moveToNext();
                    }
                    c.close();
                }
                db.close();
            }
        }
        return recentSearchCount;
    }

    /**
     * A null where clause makes the delete remove every recent search row.
     */
    public void deleteAllRecentSearch() {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.delete("ZCDRECENTSEARCH", null, null);
                db.close();
            }
        }
    }

    /**
     * Uses the same id-and-text match as insertRecentSearch, so only that exact pair is removed.
     * recentSearchItem must be non-null, because its getters are called without a check.
     */
    public void deleteRecentSearchItem(RecentSearchModel recentSearchItem) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                String query = "DELETE FROM ZCDRECENTSEARCH"
                        + " WHERE  ZQR_SEARCH_ID=?"
                        + " AND ZQR_SEARCH_TEXT =?";

                db.execSQL(query, new Object[]{String.valueOf(recentSearchItem.getRecentSearchItemID()),
                        String.valueOf(recentSearchItem.getRecentSearchItemName())});
                db.close();
            }
        }
    }

    /**
     * Removes every subscription row for this uid, whatever its type.
     */
    public void deleteFlight(String uid) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                String where = "ZQR_UN_UID=?";
                String[] args = {uid};
                db.delete("ZCDUSERNOTIFICATION", where, args);
                db.close();
            }
        }
    }
}
