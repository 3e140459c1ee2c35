/*
 * Creates and upgrades the app's SQLite database "HIAAirport.db", schema version 17, from SQL
 * statements kept in string-array resources. On creation it runs the base array followed by each
 * version array in a fixed order. An upgrade to a higher version reruns the same version arrays in
 * that same order. Each array goes through executeDBCreationQuery, and any exception in a step is
 * printed rather than thrown.
 */
package com.zaltedor.android.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltedor.android.R;

public class HIADatabaseOpenHelper extends SQLiteOpenHelper {
	String[] versionsArray = {"2.0.1", "2.3.7", "3.0", "3.3", "3.4"};
	private final Context context;

	public HIADatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// The context is kept so that each step can read its statement array from resources.
		this.context = context;
	}

	public HIADatabaseOpenHelper(Context context) {
		// Raising this version number makes the framework call onUpgrade on databases built with a
		// lower one.
		this(context, "HIAAirport.db", null, 17);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			executeDBCreationQuery(context.getResources().getStringArray(R.array.HIADatabaseCreate), db);
			// Version scripts run after the base script and in ascending version order, so later
			// statements can rely on earlier ones.
			update2_0_1(db);
			update3_0(db);
			update3_2(db);
			update3_2_3(db);
			update3_3(db);
			update3_4(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		new StringBuilder().append(newVersion).append("onUpgrade").append(oldVersion);
		// Whatever the old version was, an upgrade runs each version script in order; their tables
		// are created only if missing, so the ones an older database already has are kept.
		if (newVersion > oldVersion) {
			try {
				update2_0_1(db);
				update3_0(db);
				update3_2(db);
				update3_2_3(db);
				update3_3(db);
				update3_4(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void update2_0_1(SQLiteDatabase db) {
		executeDBCreationQuery(context.getResources().getStringArray(R.array.HiaDatabaseVersion2_0_1), db);
	}

	private void update3_0(SQLiteDatabase db) {
		executeDBCreationQuery(context.getResources().getStringArray(R.array.version3_0), db);
	}

	private void update3_2(SQLiteDatabase db) {
		executeDBCreationQuery(context.getResources().getStringArray(R.array.version3_2), db);
	}

	private void update3_2_3(SQLiteDatabase db) {
		executeDBCreationQuery(context.getResources().getStringArray(R.array.version3_2_3), db);
	}

	private void update3_3(SQLiteDatabase db) { executeDBCreationQuery(context.getResources().getStringArray(R.array.version3_3), db); }

	private void update3_4(SQLiteDatabase db) {
		executeDBCreationQuery(context.getResources().getStringArray(R.array.version3_4), db);
	}

	// Runs each statement on its own, so one failing statement does not stop the rest.
	private void executeDBCreationQuery(String[] queryArray, SQLiteDatabase db) {
		for (int qi = 0; qi < queryArray.length; qi++) {
			try {
				// Entries are trimmed and blank ones are skipped, so an entry made only of spaces
				// is never sent to execSQL.
				String query = queryArray[qi].trim();
				if (!query.equals("")) {
					db.execSQL(query);
					new StringBuilder().append("query: ").append(query);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
