/*
 * Shows stored promotions in a ListView, or an empty-state text and image when there are none.
 * Data is reloaded from HIAMobileContentDBA on each resume. Pulling to refresh starts
 * MobileContentDownLoaderService with method type 16. A receiver for the "DONE" broadcast then
 * reloads the list and stops the refresh spinner. The receiver is registered in onViewCreated and
 * unregistered in onDetach.
 */
package com.zaltedor.android.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baoyz.widget.PullRefreshLayout;
import com.zaltedor.android.Adapters.HIAPromotionlvAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.Model.HIAPromotionModel;
import com.zaltedor.android.R;
import com.zaltedor.android.Service.MobileContentDownLoaderService;

import java.util.ArrayList;
import java.util.List;

public class HiaPromotionsFragment extends Fragment {

    /**
     * Current promotions, replaced by each reload and read by initializeAdapter.
     */
    private List<HIAPromotionModel> promotion;
    /**
     * Views of this instance, used by initializeAdapter.
     */
    private ListView rv;
    HIAPromotionlvAdapter adapter;
    HIAMobileContentDBA dba;
    ImageView promotionImg;
    /**
     * Cached application object shared by all instances, filled on first getApp call while
     * attached to an activity.
     */
    public static HIAApplication app;
    public HIAApplication getApp(){
        if (app == null) {
            app = (HIAApplication) getActivity().getApplicationContext();
        }
        return app;
    }
    private TextView txtPromotionNA;
    PullRefreshLayout layout;
    int[] regRobotoTextViewIDs = {R.id. txtPromotionNA };
    int[] medRobotoTextViewIDs = {  };
    int[] lightRobotoTextViewIDs = { };

    public HiaPromotionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hia_promotions, container, false);
        layout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = (ListView) view.findViewById(R.id.rv_promotions);
        promotionImg = (ImageView)view.findViewById(R.id.promotionImg);
        txtPromotionNA = (TextView) view.findViewById(R.id.txtPromotionNA);
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, getContext());
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, getContext());
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, getContext());
        // Registered as exported, so a "DONE" broadcast from the download service can trigger the
        // reload.
        IntentFilter intentFilterB = new IntentFilter("DONE");
        getActivity().registerReceiver(broadcastReceiverContent, intentFilterB, Context.RECEIVER_EXPORTED);
        txtPromotionNA.setText(getApp().getAppString(HIALocalization.KEmptyPromo));
        // The refresh only starts the download; the list is updated when the receiver gets "DONE".
        layout.setOnRefreshListener(() -> {
            Intent intent = new Intent(getActivity(), MobileContentDownLoaderService.class);
            intent.putExtra("METHOD_TYPE", 16);
            getActivity().startService(intent);
        });
    }

    BroadcastReceiver broadcastReceiverContent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An exception during the reload stops the refresh spinner.
            try {
                promotion = new ArrayList<>();
                dba = new HIAMobileContentDBA(getActivity());
                promotion = dba.getAllPromotions(null);
                initializeAdapter();
                // The spinner stays visible for another 2 seconds after the list is rebuilt.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            } catch (Exception e) { layout.setRefreshing(false); }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // An IllegalArgumentException, thrown when the receiver is not registered, is ignored.
        if(broadcastReceiverContent!=null){
            try {
                getActivity().unregisterReceiver(broadcastReceiverContent);
            }catch (IllegalArgumentException e ){}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data must be loaded before initializeAdapter, which reads the promotion field.
        initializeData();
        initializeAdapter();
    }

    private void initializeData() {
        promotion = new ArrayList<>();
        dba = new HIAMobileContentDBA(getActivity());
        promotion = dba.getAllPromotions(null);
    }

    private void initializeAdapter() {

        // A null or empty result clears the list and shows the empty-state text and image. Otherwise a new adapter
        // replaces the current one.
        if (promotion==null || promotion.isEmpty()) {
            rv.setAdapter(null);
            txtPromotionNA.setVisibility(View.VISIBLE);
            promotionImg.setVisibility(View.VISIBLE);
        } else {
            txtPromotionNA.setVisibility(View.GONE);
            promotionImg.setVisibility(View.GONE);
            adapter = new HIAPromotionlvAdapter(promotion, getContext(), true);
            rv.setAdapter(adapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
    }
}
