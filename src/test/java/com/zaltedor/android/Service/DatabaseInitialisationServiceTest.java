package com.zaltedor.android.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.zaltedor.android.Database.HIADatabaseOpenHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First launch: the service builds HIAAirport.db from the SQL arrays and reports DB_DONE. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInitialisationServiceTest {

    @Test
    public void buildsTheSchemaAndReportsDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DatabaseInitialisationService.class).create();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {   // the task runs on a worker thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("DB_DONE", sent.get(0).getAction());
        assertFalse(sent.get(0).hasExtra("ERROR"));
        assertTrue(app.getSharedPreferences("SERVICE_DATA_DOWNLOADING_STATUS", 0)
                .getBoolean("DATABASE_INITIALISATION_SERVICE", false));

        // a push notification row as HIAUtilsDBA writes it, read back as the notification list does
        SQLiteDatabase db = new HIADatabaseOpenHelper(app).getWritableDatabase();
        for (String time : new String[]{"9000", "10000"}) {
            ContentValues row = new ContentValues();
            row.put("ZQR_PUSH_TYPE", "Flight");
            row.put("ZQR_PUSH_TIME", time);
            row.put("ZQR_PUSH_LANGUAGE", "en");
            db.insert("ZCDPUSHNOTIFICATION", null, row);
        }
        Cursor c = db.rawQuery("Select * from ZCDPUSHNOTIFICATION WHERE ZQR_PUSH_LANGUAGE = 'en' ORDER BY ZQR_PUSH_TIME DESC", null);
        assertTrue(c.moveToFirst());
        assertEquals("10000", c.getString(c.getColumnIndexOrThrow("ZQR_PUSH_TIME")));   // newest first, by number
        c.close();
        db.close();
    }
}
