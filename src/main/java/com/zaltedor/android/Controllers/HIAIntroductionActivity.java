/*
 * Runs the onboarding pager: IntroductionAdapter pages shown in a ViewPager with
 * CirclePageIndicator dots, a Continue button that advances and a Skip button that goes home. A
 * page listener on the indicator switches Continue's label to the localized "Get Started" string
 * from the third page on. The click handler then compares the button's current text with that
 * string to choose between advancing and leaving, so the label and the behaviour are tied
 * together. Going home starts HIAHomeActivity and finishes this task's activities, and a
 * screen-view event is logged at creation.
 */
package com.zaltedor.android.Controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.zaltedor.android.Adapters.IntroductionAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.CirclePageIndicator;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;

public class HIAIntroductionActivity extends HIABaseActivity{

    ViewPager viewPager;

    CirclePageIndicator cpiBanner;

    FCMAnalyticsActivity fcm;

    private Button continueBtn, skipBtn;

    /**
     * The application object for localized strings; both listeners read it, and it is assigned
     * before either is attached.
     */
    HIAApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        viewPager = (ViewPager) findViewById(R.id.vpIntroduction);
        if(app == null){
            app = (HIAApplication) getApplicationContext();
        }

        IntroductionAdapter adapter = new IntroductionAdapter(this);
        viewPager.setAdapter(adapter);

        continueBtn = (Button) findViewById(R.id.continue_btn);
        // Tags tell the two buttons apart inside the shared btnClick listener.
        continueBtn.setTag("continue");
        continueBtn.setOnClickListener(btnClick);

        skipBtn = (Button) findViewById(R.id.skip_btn);
        skipBtn.setTag("skip");
        skipBtn.setOnClickListener(btnClick);


        cpiBanner = (CirclePageIndicator) findViewById(R.id.cpiBanner);
        cpiBanner.setVisibility(View.VISIBLE);
        cpiBanner.setViewPager(viewPager);
        cpiBanner.setSnap(true);

        // Attached to the indicator, which was bound to the pager just above.
        cpiBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Uses the pager's current item rather than the position argument: at item 1,
                // 1+1=2<3 gives Continue; at item 2, 3 is not below 3, so the label reads Get
                // Started.
                if((viewPager.getCurrentItem()+1) < 3){

                    continueBtn.setText(app.getAppString(HIALocalization.kContinue));

                }else {

                    continueBtn.setText(app.getAppString(HIALocalization.kGetStarted));
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if(fcm == null) {
            fcm = new FCMAnalyticsActivity(getApplicationContext());
        }

        // Screen-view event under the launch and onboarding title constants.
        AnalyticsVO vo = fcm.createAnalyticsVO("HIAIntroductionActivity",
                FCMTitleConstants.kLaunch,"Screen", "",
                FCMTitleConstants.kOnBoard,FCMEventConstants.kScreenView,"","");
        sendAnalytics(fcm,vo);

    }


    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both buttons have tags set in onCreate, so getTag here is either "continue" or
            // "skip".
            if(v.getTag().equals("continue")){

                // The label set by the page listener decides the action: Get Started, compared
                // ignoring case, goes home and any other label advances one page.
                if(app.getAppString(HIALocalization.kGetStarted).equalsIgnoreCase(((Button)v).getText().toString())){
                    navigateHome();
                }else {

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                }

            }else {

                // Skip always leaves for the home screen, whatever page is showing.
                navigateHome();

            }

        }
    };


    private void navigateHome() {

        startActivity(new Intent(getApplicationContext(), HIAHomeActivity.class));
        // finishAffinity closes this activity and those below it with the same affinity, so back
        // from the home screen does not return here.
        finishAffinity();

        // Called after finishing so the slide transition replaces the default animation.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }




    /**
     * Forwards the prepared event to the helper's logEvents.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO vo) {
        fcm.logEvents(vo);

    }

}
