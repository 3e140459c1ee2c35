/*
 * Shows a list of airlines read from the local content database. When the view is created, it logs
 * a screen-view analytics event, loads the airline records through initializeData, and binds them
 * to the list with a custom adapter. initializeData must run before the adapter is built, because
 * the adapter is handed the airlines field.
 */
package com.zaltedor.android.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zaltedor.android.Adapters.HIACustomAirlinesAdapter;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAAirlineInfoModel;
import com.zaltedor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class shows the airlines and its info
 **/

public class HIAAirlinesFragment extends Fragment {

    /**
     * Filled by initializeData on each onCreateView and passed straight to the adapter, so the
     * adapter receives exactly what the database query returns.
     */
    private List<HIAAirlineInfoModel> airlines;
    HIAMobileContentDBA dba;

    public HIAAirlinesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hia_airlines, container, false);
        ListView airlinesList = (ListView) view.findViewById(R.id.airlineslist);

        // A new analytics helper is created on every view creation, and the screen event is logged
        // before any data is loaded.
        FCMAnalyticsActivity fcmAnalyticsActivity = new FCMAnalyticsActivity(getContext());
        AnalyticsVO analyticsVO = fcmAnalyticsActivity.createAnalyticsVO("HIAAirlinesFragment",
                FCMTitleConstants.kAirlines,
                "Screen",
                "", FCMTitleConstants.kAirlines,
                FCMEventConstants.kScreenView,
                FCMPageFlowConstants.kMenutoCategory, "");
        sendAnalytics(fcmAnalyticsActivity, analyticsVO);

        //Initializing data for airlines
        initializeData();

        HIACustomAirlinesAdapter customAirlinesAdapter = new HIACustomAirlinesAdapter(getActivity().getApplicationContext(), airlines, getActivity());
        airlinesList.setAdapter(customAirlinesAdapter);

        return view;
    }

    private void initializeData() {
        airlines = new ArrayList<>();
        dba = new HIAMobileContentDBA(getActivity());
        // The empty list created above is replaced by this query result, with null passed as the
        // query argument.
        airlines = dba.getAllAirlineDetails(null);
    }

    private void sendAnalytics(FCMAnalyticsActivity fcmAnalyticsActivity, AnalyticsVO analyticsVO) {
        fcmAnalyticsActivity.logEvents(analyticsVO);
    }
}
