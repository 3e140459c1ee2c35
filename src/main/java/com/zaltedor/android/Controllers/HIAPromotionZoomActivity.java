/*
 * Shows one promotion's banner image with pinch-to-zoom, plus an optional button that opens the
 * home activity with the promotion's linked map IDs. onCreate reads a serialized HIAPromotionModel
 * and loads its image with Picasso. It then looks up each comma-separated nid in the content
 * database, gathers the returned IDs into tVisioIdArray, and shows the direction button only when
 * some lookup returned IDs. Touches on the zoomable layout and on the activity both feed one
 * ScaleGestureDetector, whose listener scales the layout during a pinch and calls restore when it
 * ends. Screen-view and tap events are logged through the analytics helper.
 */
package com.zaltedor.android.Controllers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Components.ZoomableRelativeLayout;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAPromotionModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HIAPromotionZoomActivity extends AppCompatActivity {
    private HIAApplication app;
    private View.OnClickListener navigationHandler;

    private ImageView mImageView;
    private ZoomableRelativeLayout mZoomableRelativeLayout; //this will do the zoom and move operations

    /**
     * Running product of pinch factors, kept between 0.5 and 10 across gestures and never reset;
     * it only decides whether the layout is scaled.
     */
    private float mScaleFactor = 1.f;
    private ScaleGestureDetector scaleGestureDetector;
    private RelativeLayout btn_Layout;
    /**
     * Null unless a non-empty nid was given; the click handler reads it when the button is tapped.
     */
    private String tVisioIdArray[];
    private FCMAnalyticsActivity fcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.promotion_zoom);

        app = (HIAApplication) getApplicationContext();

        mImageView = (ImageView) findViewById(R.id.promotionImage);
        mZoomableRelativeLayout = (ZoomableRelativeLayout) findViewById(R.id.cont_banner);
        btn_Layout = (RelativeLayout) findViewById(R.id.cont_btn);
        ImageView imageView = (ImageView) findViewById(R.id.show_dir);

        if(fcm == null) {
            fcm = new FCMAnalyticsActivity(getApplicationContext());
        }

        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAPromotionZoomActivity", FCMTitleConstants.kPromotions, "Screen", "", FCMTitleConstants.kPromotions, FCMEventConstants.kScreenView, FCMPageFlowConstants.kPromotionDetail, "");
        sendAnalytics(fcm, analyticsVO);

        Intent intent = getIntent();
        // With no promotionModel extra, nothing is loaded, no detector is created and the
        // direction button stays hidden.
        HIAPromotionModel promotion = (HIAPromotionModel) intent.getSerializableExtra("promotionModel");

        if(promotion != null) {
            loadBannerImage(promotion.getpImageUrl());
            String nid = promotion.getpNid();
            // Hidden by default; it becomes visible only when a lookup below returns IDs.
            imageView.setVisibility(View.GONE);
            initNavigationHandler(nid);
            imageView.setOnClickListener(navigationHandler);

            if(nid!=null && !nid.isEmpty()){
                // For example, "12,34" gives two lookups, and their non-empty results are joined
                // in that order.
                String [] nidArray = nid.split(",");
                HIAMobileContentDBA dba;
                dba = new HIAMobileContentDBA(this);
                List<String[]> list=new ArrayList<>();
                for (String eachNid: nidArray) {
                    String tempNewIdArray [] = dba.getAllVisioListByNid(eachNid);
                    // Non-empty results are collected; the field gets all of them combined, and the
                    // click handler reads it at click time rather than when it was built.
                    if(tempNewIdArray!=null && tempNewIdArray.length > 0) {
                        findViewById(R.id.show_dir).setVisibility(View.VISIBLE);
                        list.add(tempNewIdArray);
                    }
                }
                List<String> allIds = new ArrayList<>();
                for (String[] eachArray : list) {
                    Collections.addAll(allIds, eachArray);
                }
                tVisioIdArray = allIds.toArray(new String[0]);
            }
        }

        setFinishOnTouchOutside(false);
        closeActivity();
    }

    private void initNavigationHandler(final String nid){
        navigationHandler  = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(HIAPromotionZoomActivity.this, HIAHomeActivity.class);
                // CLEAR_TOP clears any activities above an existing home instance in the task.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.putExtra("HIA_PROMOTION", true);
                // Sends the simple name of the application class, not of this activity.
                in.putExtra("FROM_ACTIVITY", (getApplicationContext().getClass().getSimpleName()));
                // This is the array at tap time; it is null if no nid was given, but the button is
                // only made visible after IDs were found.
                in.putExtra("PROMO_VISIO", tVisioIdArray);

                startActivity(in);

                if(fcm == null) {
                    fcm = new FCMAnalyticsActivity(getApplicationContext());
                }

                AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HiaPromotionsFragment", FCMTitleConstants.kPromotions, "Screen", "", FCMTitleConstants.kPromotions, FCMEventConstants.kCardTapped, FCMPageFlowConstants.kcontentDetailtoMap, "");
                sendAnalytics(fcm, analyticsVO);

            }
        };
    }

    /**
     * load the image to the image view
     * @param getpImageUrl Url of the image
     */
    private void loadBannerImage(String getpImageUrl) {

        // set the image
        Picasso.get().load(getpImageUrl).placeholder(R.drawable.navigation_menu_top_bg).into(mImageView);

        // handle the Scale gesture
        scaleGestureDetector = new ScaleGestureDetector(this, new OnPinchListener());
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        // Every touch on the layout goes to the detector, and returning true keeps the rest of the
        // gesture coming to this listener.
        mZoomableRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private void closeActivity() {
        ImageView closeBtn = (ImageView) findViewById(R.id.ib_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The detector is null when no promotion was loaded, so touches are then consumed and
        // ignored.
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(motionEvent);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Scale Gesture Listener for the zoom
     */
    private class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Span and focus are captured when a pinch starts; onScale scales relative to these, not
         * to mScaleFactor.
         */
        float startingSpan;
        float startFocusX;
        float startFocusY;
        public boolean onScaleBegin(ScaleGestureDetector Detector) {
            startingSpan = Detector.getCurrentSpan();
            startFocusX = Detector.getFocusX();
            startFocusY = Detector.getFocusY();

            // Buttons are hidden for the length of a pinch and shown again in onScaleEnd.
            btn_Layout.setVisibility(View.INVISIBLE);
            return true;
        }

        public boolean onScale(ScaleGestureDetector Detector) {
            // Multiplies in this event's factor; for example, 0.8 then 0.5 gives 0.4, which the
            // clamp raises to 0.5.
            mScaleFactor *= Detector.getScaleFactor();

            // keep the scale between 0.5 and 10
            mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 10.0f));

            String aa = startFocusY+"y:x"+ startFocusX+"mScaleFactor"+mScaleFactor;
            // The layout scales only while the running factor is at least 1, by the span ratio
            // since the pinch began. For example, a span going from 200 to 300 scales by 1.5
            // around the starting focus.
            if(mScaleFactor >= 1) {
                mZoomableRelativeLayout.scale(Detector.getCurrentSpan() / startingSpan, startFocusX, startFocusY);
            }

            return true;
        }

        public void onScaleEnd(ScaleGestureDetector Detector) {
            btn_Layout.setVisibility(View.VISIBLE);
            // Calls restore on the layout once the fingers lift, after showing the buttons again.
            mZoomableRelativeLayout.restore();
        }
    }


    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }
}
