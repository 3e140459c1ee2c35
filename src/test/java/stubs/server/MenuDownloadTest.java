package stubs.server;

import static org.junit.Assert.assertEquals;

import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.Parser.HIANavigationParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu the app downloads on first launch, fetched inside Robolectric's sandbox and read by the app's parser. */
@RunWith(RobolectricTestRunner.class)
public class MenuDownloadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void firstLaunchMenuGivesTheHomeTabsAndDrawer() throws Exception {
        String[] reply = StubServerTest.call("https://portal.example/api/mobilemenu.json?startdate=2023-07-17+12%3A56%3A47&androidversion=3.3.7", null);
        HIANavigationParser parser = new HIANavigationParser();
        assertEquals(0, parser.parse(reply[1]).getStatusCode());

        List<String> tabs = new ArrayList<>();
        for (HIANavigationResponseModel row : parser.getList()) {
            if (row.getMenu().equals("Mobile Tab")) tabs.add(row.getMm_function());
            if (row.getMm_function().equals("Category")) assertEquals(row.getMm_id(), row.getMm_nid());
        }
        assertEquals(List.of("Home", "Map", "Guide", "Flights", "Favourites", "Promotions"), tabs);
    }
}
