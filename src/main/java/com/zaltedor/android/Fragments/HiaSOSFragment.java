/*
 * Shows two vertical lists of SOS contacts from the local content database, one in rv and one in
 * alertView, and logs a screen-view analytics event. onCreateView inflates the layout, binds both
 * RecyclerViews, applies fonts and gives each list its own layout manager. It then calls
 * initializeAdapter, which queries the database twice with opposite flags and attaches one adapter
 * per list.
 */
package com.zaltedor.android.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedor.android.Adapters.HIASOSRvAdapter;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIASosModel;
import com.zaltedor.android.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class HiaSOSFragment extends Fragment {
    /**
     * Both lists belong to this fragment instance and point at the views from its most recent
     * onCreateView call.
     */
    private RecyclerView rv,alertView;
    /**
     * These ID arrays are handed to FontUtils in onCreateView with a null second argument; the
     * medium and light arrays are empty.
     */
    int[] regRobotoTextViewIDs = {R.id.alertView};
    int[] medRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {};


    public HiaSOSFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hia_sos, container, false);

        rv = (RecyclerView) v.findViewById(R.id.rv);
        alertView=(RecyclerView) v.findViewById(R.id.alertView);
        FCMAnalyticsActivity firebaseanalytics = new FCMAnalyticsActivity(getContext());
        // Logs a screen-view event on every view creation, so coming back to this fragment from
        // the back stack logs it again.
        sendAnalytics(firebaseanalytics, firebaseanalytics.createAnalyticsVO("HiaSOSFragment", FCMTitleConstants.kSOS, "Screen", "", FCMTitleConstants.kSOS, FCMEventConstants.kScreenView,
                FCMPageFlowConstants.kMenutoCategory, ""));
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, getContext());
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, getContext());
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, getContext());
        // Each list needs its own layout manager, because a LinearLayoutManager can be attached to
        // only one RecyclerView. Without an orientation argument it lays items out vertically.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(false);
        // Nested scrolling is turned off so the list moves with its scrolling parent instead of
        // scrolling on its own.
        rv.setNestedScrollingEnabled(false);

        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity().getApplicationContext());
        alertView.setLayoutManager(llm2);
        alertView.setHasFixedSize(false);
        alertView.setNestedScrollingEnabled(false);

        // Must run after both layout managers are set, because it attaches adapters to the same
        // fields.
        initializeAdapter();

        return v;
    }

    public void initializeAdapter() {
        HIAMobileContentDBA om = new HIAMobileContentDBA(getActivity());
        // Both lists come from one database helper. The same boolean picks the query and is passed
        // to the adapter: true for rv and false for alertView.
        ArrayList<HIASosModel> sosDB = om.getAllSOSContact(true);
        ArrayList<HIASosModel> sosDBList = om.getAllSOSContact(false);
        // An empty second list hides alertView entirely, so it takes up no space; its adapter is
        // still attached below.
        if(sosDBList.size()<=0){
            alertView.setVisibility(View.GONE);
        }
        HIASOSRvAdapter sr= new HIASOSRvAdapter(sosDB,true,getActivity());
        HIASOSRvAdapter sr1= new HIASOSRvAdapter(sosDBList,false,getActivity());
        rv.setAdapter(sr);
        alertView.setAdapter(sr1);


    }

    @Override
    public void onResume() {
        super.onResume();


    }


    private void sendAnalytics(FCMAnalyticsActivity firebaseanalytics, AnalyticsVO analyticsvo) {
        firebaseanalytics.logEvents(analyticsvo);
    }

}
