/*
 * Shows one saved favourite named by the "FAV_UID" extra: its records are read through
 * HIAMobileContentDBA, the first record's HTML text is rendered in a WebView and all records feed
 * a ViewPager carousel. The favourites button starts in the selected state and, when tapped,
 * deletes that favourite through HIAMobileFavDBA and closes the screen. initializeData must run
 * after the WebView is found because it loads into it, and both the carousel and the delete step
 * depend on the record list being non-null. A select_content analytics event is logged on
 * creation.
 */
package com.zaltedor.android.Controllers;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zaltedor.android.Adapters.HiaCarouselAdapter;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIANavigationCorouselModel;
import com.zaltedor.android.R;

import java.util.ArrayList;
import java.util.Objects;

public class HIAFavDetailsActivity extends HIABaseActivity {


    /**
     * Records for the favourite; stays null when no UID arrives or the lookup returns null, and
     * each use in this class checks for null first.
     */
    ArrayList<HIANavigationCorouselModel> navigationCorousels;
    ViewPager mPager;
    /**
     * Null when the intent carries no extras, or when the bundle lacks the "FAV_UID" key since
     * getString then yields null.
     */
    String valueUID;
    HIAMobileContentDBA dba;
    HIAMobileFavDBA dbaFav;
    WebView content_descr;
    TextView favourietsBtn, directionBtn;


    ImageButton next, prev;

    /**
     * Containers of the arrow buttons; onCreate draws them above their siblings and then hides
     * them.
     */
    RelativeLayout ly_right, ly_left;


    FCMAnalyticsActivity fcm;



    /**
     * Order matters here: the WebView and its JavaScript setting are prepared before
     * initializeData renders the favourite's HTML into it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_details);


        Bundle bundle = getIntent().getExtras();

        // UID of the favourite to show
        if (bundle != null) {
            valueUID = bundle.getString("FAV_UID");

        } else
            valueUID = null;

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarHeader = findViewById(R.id.toolbarHeader);
        toolbarHeader.setTypeface(FontUtils
                .getTypeFaceRobotoRegular(HIAFavDetailsActivity.this));
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().show();

        content_descr = findViewById(R.id.contentDescription);



        content_descr.getSettings().setJavaScriptEnabled(true);


        directionBtn = findViewById(R.id.txtShowDirection);
        favourietsBtn = findViewById(R.id.txtFavourites);

        // Fills navigationCorousels and the description view; the null checks below depend on what
        // this leaves behind.
        initializeData();

        
        if(fcm == null) {
            fcm = new FCMAnalyticsActivity(getApplicationContext());
        }

        // Tagged as a tile selection under the favourite title, with the favourite-to-detail
        // page-flow constant.
        AnalyticsVO vo = fcm.createAnalyticsVO("", "HIAFavDetailsActivity","Screen", FCMContentTypeConstants.kTile,
                FCMTitleConstants.kFavorite, "select_content", FCMPageFlowConstants.kFavtoContentDetail,"");
        sendAnalytics(fcm,vo);



        next = findViewById(R.id.arow_right);
        prev = findViewById(R.id.arow_left);


        ly_right = findViewById(R.id.arow_right_ly);
        ly_left = findViewById(R.id.arow_left_ly);

        ly_right.bringToFront();
        ly_left.bringToFront();

        ly_right.setVisibility(View.GONE);
        ly_left.setVisibility(View.GONE);



        favourietsBtn = findViewById(R.id.txtFavourites);
        // Starts selected with a filled heart because this screen only shows an item that is
        // already a favourite.
        favourietsBtn.setBackground(getResources().getDrawable(R.drawable.button_selected));
        favourietsBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_favorite_red_a200_18dp, 0, 0, 0);

        favourietsBtn.setOnClickListener(v -> {

            // A new database helper is created on each tap.
            dbaFav = new HIAMobileFavDBA(this);

            if (navigationCorousels != null) {
                // Deletes by the UId of the first record; when the list is null nothing is deleted
                // but the screen still closes.
                dbaFav.deleteFav(navigationCorousels.get(0).getUId());
            }

            finish();

            // Called right after finish so the slide-up transition replaces the default exit
            // animation.
            overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
        });

        if (navigationCorousels != null) {

            // The carousel takes its type from the first record.
            HiaCarouselAdapter adapter = new HiaCarouselAdapter(this,
                    navigationCorousels, navigationCorousels.get(0).getType());

            mPager = findViewById(R.id.view_pager);
            mPager.setAdapter(adapter);

            // The pager opens on the first record.
            mPager.setCurrentItem(0);

        }

    }

    private void initializeData() {

        if (valueUID != null) {
            // This empty list is replaced by the query result on the next line, which may be null.
            navigationCorousels = new ArrayList<HIANavigationCorouselModel>();
            dba = new HIAMobileContentDBA(this);
            navigationCorousels = dba.getfavDetails(valueUID);

            if (navigationCorousels != null) {

                // The first record's content text goes through processFont, then is rendered with
                // no base URL and declared as UTF-8 HTML.
                content_descr.loadDataWithBaseURL(null,
                        HIAUtility.processFont(navigationCorousels.get(0).getContentText(),
                                getApplicationContext()), "text/html; charset=utf-8", "UTF-8", null);
            }
        }

    }


    // ===========================================================
    // Events
    // ===========================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }



    }


    /**
     * Forwards the prepared event to the helper's logEvents.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO vo) {
         fcm.logEvents(vo);
        
    }


}
