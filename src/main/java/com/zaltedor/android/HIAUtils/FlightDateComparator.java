/*
 * Sorts flight search results in ascending order of schedule time, which is read from each model
 * as a numeric string.
 */
package com.zaltedor.android.HIAUtils;

import android.annotation.TargetApi;

import com.zaltedor.android.Model.HIAFlightsSearchModel;

import java.util.Comparator;
import java.util.List;

public class FlightDateComparator implements Comparator<HIAFlightsSearchModel> {

    final List<HIAFlightsSearchModel> participants;

    public FlightDateComparator(List<HIAFlightsSearchModel> participants){
        this.participants = participants;
    }

    @TargetApi(19)
    @Override
    public int compare(HIAFlightsSearchModel o1, HIAFlightsSearchModel o2) {
        // Long.parseLong throws NumberFormatException when the time is null, empty or not a whole
        // number, and that aborts the sort.
        long d1 = Long.parseLong(o1.getQr_schedule_time());
        long d2 = Long.parseLong(o2.getQr_schedule_time());

        return Long.compare(d1,d2);
    }
}
