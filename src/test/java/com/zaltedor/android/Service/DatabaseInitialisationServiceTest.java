/*
 * Runs DatabaseInitialisationService under Robolectric and checks the HIAAirport.db it leaves
 * behind through the HIAUtilsDBA DAO. The first test lets the service build the database, waits
 * for its DB_DONE broadcast and the completion flag in shared preferences, then writes push
 * notifications and reads them back. The second test writes a database stamped version 10 from the
 * HIADatabaseCreate array before the DAO opens it. Opening through the DAO must then leave a
 * usable notification table.
 */
package com.zaltedor.android.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.Model.NotificationVO;
import com.zaltedor.android.R;

import java.util.LinkedList;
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
        // Waits at most 100 rounds of 50 ms, about 5 s. Idling the main looper each round lets
        // posted work run. If nothing has arrived, sent.get(0) throws IndexOutOfBoundsException
        // instead of failing the assertion.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {   // the task runs on a worker thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("DB_DONE", sent.get(0).getAction());
        assertFalse(sent.get(0).hasExtra("ERROR"));
        // Mode 0 is MODE_PRIVATE. The default false makes an unset flag fail the test just as a
        // stored false would.
        assertTrue(app.getSharedPreferences("SERVICE_DATA_DOWNLOADING_STATUS", 0)
                .getBoolean("DATABASE_INITIALISATION_SERVICE", false));

        // the notification list through its DAO: newest first, the promotion flag kept
        HIAUtilsDBA dba = new HIAUtilsDBA(app);
        // Inserted with the older time first.
        for (String time : new String[]{"9000", "10000"}) {
            NotificationVO n = new NotificationVO();
            n.setPushType("Promotions");
            n.setMessageBody("Sale at " + time);
            n.setNotificationTime(time);
            n.setPromotion(true);
            dba.insertPushNotification(n);
        }
        LinkedList<NotificationVO> list = dba.getAllPushNotifications();
        assertEquals(2, list.size());
        // As strings "9000" is the greater value, since '9' > '1'. A descending order by text
        // would therefore put the 9000 notification first.
        assertEquals("10000", list.getFirst().getNotificationTime());   // by number, not by text
        assertEquals("Sale at 10000", list.getFirst().getMessageBody());
        assertTrue(list.getFirst().isPromotion());
    }

    /** An app updated over a database of an older version gets the tables added since. */
    @Test
    public void anUpgradeFromAnOlderVersionAddsTheLaterTables() {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 and a null cursor factory create the same file the DAO opens later, with the
        // creation statements applied by hand.
        SQLiteDatabase old = app.openOrCreateDatabase("HIAAirport.db", 0, null);
        for (String query : app.getResources().getStringArray(R.array.HIADatabaseCreate)) {
            // Blank entries of the array are skipped instead of being passed to execSQL.
            if (!query.trim().isEmpty()) old.execSQL(query);
        }
        // The stamped version 10 is what the DAO sees on open, so opening is expected to take the
        // upgrade path rather than the create path.
        old.setVersion(10);
        // Closed before the DAO opens the file itself.
        old.close();

        HIAUtilsDBA dba = new HIAUtilsDBA(app);
        NotificationVO n = new NotificationVO();
        n.setMessageBody("Gate changed");
        n.setNotificationTime("9000");
        dba.insertPushNotification(n);
        assertEquals("Gate changed", dba.getAllPushNotifications().getFirst().getMessageBody());
    }
}
