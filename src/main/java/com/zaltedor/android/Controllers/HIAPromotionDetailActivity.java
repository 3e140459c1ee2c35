/*
 * Shows the promotions tied to one nid as a list in a transparent, untitled window. onCreate loads
 * the promotions from the local content database, logs a screen-view analytics event, binds the
 * list adapter when there is something to show, and wires the close button.
 */
package com.zaltedor.android.Controllers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltedor.android.Adapters.HIAPromotionlvAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAPromotionModel;
import com.zaltedor.android.R;

import java.util.ArrayList;
import java.util.List;

public class HIAPromotionDetailActivity extends AppCompatActivity {
    private HIAApplication app;

    private HIAMobileContentDBA dba;

    /**
     * Filled by initializeData, which must run before initializeAdapter reads it.
     */
    private List<HIAPromotionModel> promotion;
    private ListView rv_promotions;
    HIAPromotionlvAdapter adapter;
    private FCMAnalyticsActivity fcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.promotion_detail);

        rv_promotions = (ListView) findViewById(R.id.rv_promotions);

        initializeData();

        if(fcm == null) {
            fcm = new FCMAnalyticsActivity(getApplicationContext());
        }

        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAPromotionDetailActivity", FCMTitleConstants.kPromotions, "Screen", "", FCMTitleConstants.kPromotions, FCMEventConstants.kScreenView, "", "");
        sendAnalytics(fcm, analyticsVO);

        initializeAdapter();
        // Touches outside the window do not dismiss it; only the close button or the home item do.
        setFinishOnTouchOutside(false);
        closeActivity();
    }

    private void initializeData(){
        app = (HIAApplication) getApplicationContext();
        promotion = new ArrayList<>();
        // The nid extra selects which promotions the database returns.
        String nid = getIntent().getExtras().getString("nid");

        dba = new HIAMobileContentDBA(this);
        // Replaces the empty list created just above with the query result.
        promotion = dba.getAllPromotions(nid);
    }

    private void initializeAdapter(){
        // With no promotions, no adapter is set and the list stays blank.
        if(!promotion.isEmpty()) {
            adapter = new HIAPromotionlvAdapter(promotion, HIAPromotionDetailActivity.this, false);
            rv_promotions.setAdapter(adapter);
        }
    }

    private void closeActivity(){
        ImageButton closeBtn = (ImageButton) findViewById(R.id.ib_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Fades out after finishing instead of using the default transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home finishes with any shared-element return transition instead of a plain finish.
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }
}
