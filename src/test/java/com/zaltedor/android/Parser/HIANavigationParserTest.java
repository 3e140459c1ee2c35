package com.zaltedor.android.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltedor.android.Model.HIANavigationResponseModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu download (mobile menu) as the drawer and tabs read it. */
@RunWith(RobolectricTestRunner.class)
public class HIANavigationParserTest {

    @Test
    public void menuRowsBecomeModels() {
        String json = "[{\"mm_id\":\"7\",\"mm_title\":\"Shop\",\"mm_ntype\":\"Shop\",\"mm_nid\":\"12\","
                + "\"mm_category_id\":\"40\",\"mm_metatag\":{\"attributes\":\"icon=shop\"}},"
                + "5,{\"mm_id\":\"8\",\"mm_title\":\"Dine\",\"mm_nid\":\"13\"}]";
        HIANavigationParser parser = new HIANavigationParser();
        assertEquals(0, parser.parse(json).getStatusCode());

        List<HIANavigationResponseModel> rows = parser.getList();
        assertEquals(2, rows.size());                       // the non-object element is skipped
        assertEquals("Shop", rows.get(0).getMm_title());
        assertEquals("40", rows.get(0).getMm_nid());        // mm_category_id wins over mm_nid
        assertEquals("icon=shop", rows.get(0).getAttributes());
        assertEquals("13", rows.get(1).getMm_nid());
    }

    @Test
    public void rowWithAnEmptyMetatagIsKept() {
        String json = "[{\"mm_id\":\"9\",\"mm_title\":\"Parking\",\"mm_nid\":\"14\",\"mm_metatag\":\"\"}]";
        HIANavigationParser parser = new HIANavigationParser();
        assertEquals(0, parser.parse(json).getStatusCode());

        List<HIANavigationResponseModel> rows = parser.getList();
        assertEquals(1, rows.size());
        assertEquals("Parking", rows.get(0).getMm_title());
        assertNull(rows.get(0).getAttributes());
    }
}
