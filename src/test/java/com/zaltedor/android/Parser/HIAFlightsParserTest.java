package com.zaltedor.android.Parser;

import static org.junit.Assert.assertEquals;

import com.zaltedor.android.Model.HIAFlightsSearchModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flight search answer (fids) as the board, search and boarding pass read it, the app in English. */
@RunWith(RobolectricTestRunner.class)
public class HIAFlightsParserTest {

    @Test
    public void flightWithoutTheAppLanguageOrAnEstimateStaysOnTheBoard() {
        String json = "{\"flights\":[{\"uid\":\"F2001\",\"type\":\"arrivals\",\"flightNumber\":\"QR12\",\"scheduledTime\":\"1700000000\","
                + "\"estimateTime\":null,\"lang\":{\"ar\":{\"airlineName\":\"قطر\"}}},"
                + "{\"uid\":\"F2002\",\"type\":\"departures\",\"flightNumber\":\"QR13\",\"scheduledTime\":\"1700003600\","
                + "\"lang\":{\"en\":{\"airlineName\":\"Qatar\"}}}]}";
        HIAFlightsParser parser = new HIAFlightsParser(RuntimeEnvironment.getApplication());
        assertEquals(0, parser.parse(json).getStatusCode());

        List<HIAFlightsSearchModel> flights = parser.getList();
        assertEquals(2, flights.size());                     // the flight with only "ar" is kept
        assertEquals("QR12", flights.get(0).getQr_flight_number());
        assertEquals("1700003600", flights.get(1).getQr_schedule_time());   // no estimateTime: the scheduled time stays
        assertEquals("Qatar", flights.get(1).getQr_airline_name());
    }
}
