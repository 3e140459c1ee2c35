/*
 * Stores navigation entries in the ZCDMOBILEMENU table and reads them back as menu, tab, guide,
 * category and location lists, plus location names from a join of ZCDVISIOGLOBEREF with
 * ZCDMESSAGES. insertMobileMenu writes through the shared db field, and isRowExist and
 * deleteUnpublishedContent use that same field, so a database must be open in it first, either
 * from openReadWrite or from insertMobileMenu itself. Each read method instead opens its own
 * readable database from the helper and closes it before returning. Most queries filter on the
 * current language from HIAUtility.getLanguage(), so rows stored for other languages are kept but
 * not returned.
 */
package com.zaltedor.android.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.HIAGuideListModel;
import com.zaltedor.android.Model.HIANavigationResponseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HIAMobileMenuDBA
{

	/**
	 * Shared handle for insertMobileMenu, isRowExist, deleteUnpublishedContent and close; it stays
	 * null until openReadWrite or insertMobileMenu runs, so calling close() before either throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase db;
	private final HIADatabaseOpenHelper dbHelper;
	Context context;

	/**
	 * Only builds the helper; no database is opened here.
	 */
	public HIAMobileMenuDBA(Context context)
	{
		this.context = context;
		dbHelper = new HIADatabaseOpenHelper(context);
	}

	/**
	 * Closes only the shared handle; the read methods open and close their own handles.
	 */
	public void close()
	{
		db.close();
	}

	/*****
	 * Opens the database in ReadWrite mode
	 ***/
	public void openReadWrite()
	{
		db = dbHelper.getWritableDatabase();
	}

	/********
	 * Inserts the MobileMenuList List of data into the ZCDMOBILEMENU
	 *************/
	public void insertMobileMenu(ArrayList globalElementList)
	{
		// Rebinds the shared handle so that isRowExist and deleteUnpublishedContent inside the
		// loop use it; the handle is closed below only when the list is non-empty, so a null or
		// empty list leaves it open.
		db = dbHelper.getWritableDatabase();
		if (globalElementList != null && globalElementList.size() > 0)
		{
			// The raw list is cast element by element, so an element of any other type throws
			// ClassCastException here.
			for (HIANavigationResponseModel navigationResponseModelModel : (ArrayList<HIANavigationResponseModel>) globalElementList)
			{
				if (db != null)
				{
					// A status of "0" deletes the entry instead of storing it, and the delete
					// matches on id alone, so the rows for that id in every language go; a null
					// status throws NullPointerException.
					if (navigationResponseModelModel.getMm_status().equalsIgnoreCase("0"))
					{
						deleteUnpublishedContent(navigationResponseModelModel.getMm_id());
						continue;
					}
					ContentValues initialValues = new ContentValues();
					initialValues.put("ZQR_MM_ID", navigationResponseModelModel.getMm_id());
					initialValues.put("ZQR_MM_IMAGEURI", navigationResponseModelModel.getUri());
					initialValues.put("ZQR_MM_PID", navigationResponseModelModel.getMm_pid());
					initialValues.put("ZQR_MM_TID", navigationResponseModelModel.getMm_tid());
					initialValues.put("ZQR_MM_TITLE", navigationResponseModelModel.getMm_title());
					initialValues.put("HIA_MM_MENU", navigationResponseModelModel.getMenu());
					initialValues.put("ZQR_MM_NTYPE", navigationResponseModelModel.getMm_ntype());
					initialValues.put("ZQR_MM_NID", navigationResponseModelModel.getMm_nid());
					initialValues.put("ZQR_MM_FUNCTION", navigationResponseModelModel.getMm_function());
					initialValues.put("ZQR_MM_LANGUAGE", navigationResponseModelModel.getMm_language());
					initialValues.put("ZQR_MM_HAS_CHILDREN", navigationResponseModelModel.getMm_has_children());
					initialValues.put("ZQR_MM_WEIGHT", navigationResponseModelModel.getMm_weight());
					initialValues.put("ZQR_MM_METATAG", navigationResponseModelModel.getMm_metatag());
					initialValues.put("HIA_MM_CONTENT", navigationResponseModelModel.getMm_metatag());
					initialValues.put("HIA_MM_ATTRIBUTES", navigationResponseModelModel.getAttributes());
					initialValues.put("ZQR_MM_IMAGETIMESTAMP", navigationResponseModelModel.getTimestamp());
					initialValues.put("ZQR_MM_NODE_GUIDE", navigationResponseModelModel.getNode_guide());
					initialValues.put("ZQR_MM_STATUS", navigationResponseModelModel.getMm_status());
					initialValues.put("ZQR_MM_LOCATIONID", navigationResponseModelModel.getMm_locationID());
					// Upsert keyed on id plus language: the same id in two languages gives two
					// rows, and an update changes only the row for this entry's language.
					if (isRowExist("ZCDMOBILEMENU", "ZQR_MM_ID", navigationResponseModelModel.getMm_id(), navigationResponseModelModel.getMm_language()))
					{
						String whereClause = "ZQR_MM_ID = ? AND ZQR_MM_LANGUAGE = ?";
						db.update("ZCDMOBILEMENU", initialValues, whereClause, new String[]{String.valueOf(navigationResponseModelModel.getMm_id()), String.valueOf(navigationResponseModelModel.getMm_language())});
					}
					else
					{
						db.insert("ZCDMOBILEMENU", null, initialValues);
					}

				}
			}
			db.close();
		}
	}

	/******
	 * Finds the row exist status
	 *****/
	public boolean isRowExist(String tableName, String columnName, String value, String lang)
	{
		// Runs on the shared handle, so a database must already be open; the language column is
		// fixed in the query, so only tables with ZQR_MM_LANGUAGE can be checked, and tableName
		// and columnName go into the SQL text as given.
		boolean isRowExist = false;
		String query = "SELECT * FROM " + tableName + " where " + columnName + "= ? AND ZQR_MM_LANGUAGE = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(value), String.valueOf(lang)});

		// The cursor is closed on both branches before the result is returned.
		if (cursor.moveToFirst())
		{
			isRowExist = true;
			cursor.close();
		}
		else
		{
			isRowExist = false;
			cursor.close();
		}
		return isRowExist;
	}

	/********
	 * Get Mobile MenuList Nodes *
	 *****/
	public ArrayList<HIANavigationResponseModel> getMobileMenuList(int id, String sort, HIAApplication application)
	{
		ArrayList<HIANavigationResponseModel> menuList = new ArrayList<HIANavigationResponseModel>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// sort is appended right after the column name with no space, so the caller must pass the
		// leading space, e.g. " DESC", or the column name changes; only 'Mobile Menu' rows under
		// parent id are returned.
		String selectQuery = "SELECT * FROM ZCDMOBILEMENU where ZQR_MM_PID=" + id + " and HIA_MM_MENU = 'Mobile Menu' and ZQR_MM_LANGUAGE='" + HIAUtility.getLanguage() + "' ORDER BY ZQR_MM_WEIGHT" + sort;
		Cursor cursor = db.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		// Stays -1 unless a title matches the localized share string; after several matches it
		// holds the last one.
		int shareAppIndex = -1;
		while (!cursor.isAfterLast())
		{
			HIANavigationResponseModel model = new HIANavigationResponseModel();
			model.setMm_id(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_ID")));
			model.setMenu(cursor.getString(cursor.getColumnIndexOrThrow("HIA_MM_MENU")));
			model.setMm_pid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_PID")));
			model.setMm_tid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TID")));
			model.setMm_title(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
			model.setMm_ntype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NTYPE")));
			model.setMm_nid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NID")));
			model.setMm_function(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_FUNCTION")));
			model.setMm_language(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_LANGUAGE")));
			model.setMm_has_children(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_HAS_CHILDREN")));
			model.setMm_weight(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_WEIGHT")));
			model.setUri(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_IMAGEURI")));
			menuList.add(model);
			// Case-insensitive match against the app's localized "share_app" string; a null title
			// throws NullPointerException.
			if (model.getMm_title().equalsIgnoreCase(application.getAppString("share_app")))
			{
				shareAppIndex = menuList.indexOf(model);
			}
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		// Move the "share app" entry to the end of the list
		if (shareAppIndex != -1)
		{
			// Appending the same entry and then removing its old position moves it to the end. For
			// example [A, S, B] with index 1 becomes [A, S, B, S], then [A, B, S].
			menuList.add(menuList.size(), menuList.get(shareAppIndex));
			menuList.remove(shareAppIndex);
		}
		return menuList;
	}

	/********
	 * Get guide List From Guides by type *
	 *****/
	public ArrayList<HIAGuideListModel> getAllGuideList(String nType, String mm_id)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<HIAGuideListModel> guideListModels = new ArrayList<>();
		// The clauses added below start with "AND" and no space, which still parses because each
		// follows the closing quote, e.g. "='en'AND ZQR_MM_FUNCTION='Guide'".
		String selectQuery = "SELECT * FROM ZCDMOBILEMENU where  ZQR_MM_LANGUAGE='" + HIAUtility.getLanguage() + "'";
		String[] selectionArgs;
		// Three modes: a non-empty mm_id selects that one entry whatever its function; otherwise a
		// non-null nType selects Carousel entries of that type; otherwise all Guide entries are
		// returned.
		if (mm_id != null && !mm_id.isEmpty())
		{
			selectQuery += " AND ZQR_MM_ID = ?";
			selectionArgs = new String[]{mm_id};
		}
		else
		{
			if (nType != null)
			{
				selectQuery += "AND ZQR_MM_FUNCTION='Carousel'";
				selectQuery += " AND ZQR_MM_NTYPE = ?";
				selectionArgs = new String[]{nType};
			}
			else
			{
				selectQuery += "AND ZQR_MM_FUNCTION='Guide'";
				selectionArgs = null;
			}
		}
		Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			HIAGuideListModel guideListModel = new HIAGuideListModel();
			guideListModel.setgTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
			guideListModel.setaUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_IMAGEURI")));
			guideListModel.setQr_mm_function(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_FUNCTION")));
			guideListModel.setQr_mm_id(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_ID")));
			guideListModel.setQr_mm_language(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_LANGUAGE")));
			guideListModel.setQr_mm_nid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NID")));
			guideListModel.setQr_mm_ntype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NTYPE")));
			guideListModel.setQr_mm_title(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
			guideListModel.setQr_mm_weightage(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_WEIGHT")));
			guideListModel.setmAttributes(cursor.getString(cursor.getColumnIndexOrThrow("HIA_MM_ATTRIBUTES")));
			guideListModels.add(guideListModel);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		// Sorts in memory by weight parsed as a long, so a null or non-numeric weight throws
		// NumberFormatException here.
		Collections.sort(guideListModels, new weightageComparator(guideListModels));
		return guideListModels;
	}

	/******
	 * Delete Unpublished content
	 ******/
	public void deleteUnpublishedContent(String value)
	{
		String query = "ZQR_MM_ID = ?";
		db.delete("ZCDMOBILEMENU", query, new String[]{String.valueOf(value)});

	}

	/********
	 * Get by Location Names By Nodes ID *
	 *****/
	public ArrayList<String> getGuideLocationList(String GuideType, String nodeID, String brandCode)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<String> guideListName = new ArrayList<String>();
		String selectQuery;
		String[] selectionArgs = null;
		// The English message column is used for "en", and the Arabic column for any other
		// language.
		if (HIAUtility.getLanguage().equalsIgnoreCase("en"))
		{
			selectQuery = "SELECT DISTINCT(ZQR_MSG_ENGLISH) ";
		}
		else
		{
			selectQuery = "SELECT DISTINCT(ZQR_MSG_ARABIC) ";
		}
		// A non-empty brandCode matches on type with the code lowercased and ignores nodeID.
		if (brandCode != null && brandCode.length() > 0)
		{
			selectQuery += " FROM  ZCDVISIOGLOBEREF V JOIN ZCDMESSAGES M ON V.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH = M.ZQR_MSG_CODE   where ZQR_VGR_NODELANG  ='" + HIAUtility.getLanguage() + "' and ZQR_VGR_NTYPE  = ?";
			selectionArgs = new String[]{brandCode.toLowerCase()};
		}
		else
		{
			// nodeID is split on commas, trimmed and blank parts dropped; for example "12, 7,,3"
			// gives ["12","7","3"], so the placeholders below become "?,?,?".
			List<String> nodeIds = new ArrayList<String>();
			if (nodeID != null)
			{
				for (String part : nodeID.split(","))
				{
					String trimmed = part.trim();
					if (trimmed.length() > 0)
					{
						nodeIds.add(trimmed);
					}
				}
			}
			// With no ids the placeholder list is empty and the query ends in "IN()", which SQLite
			// accepts and which matches no rows, so an empty list is returned.
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < nodeIds.size(); i++)
			{
				if (i > 0)
				{
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			selectQuery += " FROM  ZCDVISIOGLOBEREF V JOIN ZCDMESSAGES M ON V.ZQR_VGR_LOCATION_NAME_CONTENT_SEARCH = M.ZQR_MSG_CODE   where ZQR_VGR_NODELANG  ='" + HIAUtility.getLanguage() + "' and ZQR_VGR_NID IN(" + placeholders + ")";
			selectionArgs = nodeIds.toArray(new String[0]);
		}

		Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			// Column 0 is the DISTINCT message column; DISTINCT applies before trimming, so values
			// that differ only in surrounding whitespace can both appear.
			String name = cursor.getString(0);
			if (name != null && name.trim().length() > 0)
			{
				guideListName.add(name.trim());
			}
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return guideListName;
	}

	public ArrayList<String> getGuideLocationList(String GuideType)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<String> guideListName = new ArrayList<String>();
		String selectQuery = " SELECT ZQR_MM_TITLE FROM  ZCDMOBILEMENU  where ZQR_MM_LANGUAGE  ='" + HIAUtility.getLanguage() + "' and HIA_MM_MENU  ='Location' and ZQR_MM_NODE_GUIDE  like ?";
		// GuideType is matched as a substring of the node guide column; a null GuideType becomes
		// the pattern "%null%" through string concatenation.
		Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + GuideType + "%"});
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			guideListName.add(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		// For example ["Gates", "Duty Free", "atm"] sorts to ["Duty Free", "atm", "Gates"]; a null
		// title throws NullPointerException in equals.
		Collections.sort(guideListName, new Comparator<String>()
		{
			@Override
			public int compare(String lhs, String rhs)
			{
				if (lhs.equals(rhs))
					return 0;

				// "Duty Free" is always placed first
				if (lhs.equals("Duty Free"))
					return -1;
				if (rhs.equals("Duty Free"))
					return 1;

				// Default case-insensitive comparison
				return lhs.compareToIgnoreCase(rhs);
			}
		});
		return guideListName;
	}

	/******
	 * get Location Id By Location name
	 ********/
	public String getGuideLocationID(String name)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<String> locationID = new ArrayList<String>();
		String selectQuery = "SELECT ZQR_MM_LOCATIONID FROM  ZCDMOBILEMENU  where ZQR_MM_LANGUAGE  ='" + HIAUtility.getLanguage() + "' and ZQR_MM_TITLE  = ?";
		Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(name)});
		// Only the first matching row is read; when no title matches, null is returned, and the
		// one-element list merely carries that value.
		locationID.add(cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_LOCATIONID")) : null);
		cursor.close();
		database.close();
		return locationID.get(0);
	}


	/********
	 * Get HomeTabs From Mobile Menu *
	 *****/
	public ArrayList<HIAGuideListModel> getMobileTabs()
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<HIAGuideListModel> guideListModels = new ArrayList<HIAGuideListModel>();
		// Ordering is done by SQL on weight, ascending, and not sorted again in Java.
		String selectQuery = "SELECT * FROM ZCDMOBILEMENU where ZQR_MM_LANGUAGE='" + HIAUtility.getLanguage() + "' AND HIA_MM_MENU='Mobile Tab'ORDER BY ZQR_MM_WEIGHT ASC";

		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			HIAGuideListModel guideListModel = new HIAGuideListModel();
			guideListModel.setgTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
			guideListModel.setaUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_IMAGEURI")));
			guideListModel.setQr_mm_function(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_FUNCTION")));
			guideListModel.setQr_mm_id(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_ID")));
			guideListModel.setQr_mm_language(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_LANGUAGE")));
			guideListModel.setQr_mm_nid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NID")));
			guideListModel.setQr_mm_ntype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NTYPE")));
			guideListModel.setQr_mm_title(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
			guideListModel.setQr_mm_weightage(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_WEIGHT")));
			guideListModels.add(guideListModel);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return guideListModels;
	}

	/********
	 * Get Category
	 *****/
	public ArrayList<HIAGuideListModel> getCategory(String nType)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<HIAGuideListModel> guideListModels = new ArrayList<>();
		String selectQuery = "SELECT * FROM ZCDMOBILEMENU where  ZQR_MM_NTYPE= ? AND ZQR_MM_FUNCTION='Category' AND ZQR_MM_LANGUAGE ='" + HIAUtility.getLanguage() + "'";
		Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(nType)});
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			HIAGuideListModel guideListModel = new HIAGuideListModel();
			guideListModel.setgTitle(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
			guideListModel.setaUrl(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_IMAGEURI")));
			guideListModel.setQr_mm_function(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_FUNCTION")));
			guideListModel.setQr_mm_id(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_ID")));
			guideListModel.setQr_mm_language(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_LANGUAGE")));
			guideListModel.setQr_mm_nid(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NID")));
			guideListModel.setQr_mm_ntype(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NTYPE")));
			guideListModel.setQr_mm_title(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_TITLE")));
			guideListModel.setQr_mm_weightage(cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_WEIGHT")));
			guideListModels.add(guideListModel);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		// Sorted by getTitle() with case-sensitive compareTo, so uppercase titles come before
		// lowercase ones; a null title throws NullPointerException.
		Collections.sort(guideListModels, (lhs, rhs) -> lhs.getTitle().compareTo(rhs.getTitle()));
		return guideListModels;
	}

	/********
	 * Get comma-separated 'Ntype' values by menu ID or parent ID *
	 *****/
	public String getNType(String id)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuilder builder = new StringBuilder();
		// Matches the entry itself and its direct children, since the same id is bound to both
		// ZQR_MM_ID and ZQR_MM_PID.
		String selectQuery = "SELECT ZQR_MM_NTYPE FROM ZCDMOBILEMENU where  ZQR_MM_LANGUAGE  ='" + HIAUtility.getLanguage() + "' AND (ZQR_MM_ID= ? OR ZQR_MM_PID= ?)";
		Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(id)});
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			String name = cursor.getString(cursor.getColumnIndexOrThrow("ZQR_MM_NTYPE"));
			if (name != null && name.length() > 0)
			{
				builder.append(name);
				builder.append(",");
			}
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		// Drops the trailing comma; for example types "a" and "b" build "a,b," and return "a,b",
		// while no non-empty types return "".
		return builder.toString().length() > 0 ? builder.substring(0, builder.toString().length() - 1) : "";
	}

	/**
	 * Orders guide models by weight parsed as a number, ascending, so "9" comes before "10",
	 * unlike plain string order.
	 */
	public class weightageComparator implements Comparator<HIAGuideListModel>
	{
		final List<HIAGuideListModel> participants;

		public weightageComparator(List<HIAGuideListModel> participants2)
		{
			participants = participants2;
		}

		@Override
		public int compare(HIAGuideListModel p1, HIAGuideListModel p2)
		{
			// Long.compare avoids the overflow that subtracting two large weights could cause.
			return Long.compare(Long.valueOf(p1.getQr_mm_weightage()), Long.valueOf(p2.getQr_mm_weightage()));
		}
	}

}
