/*
 * Shows a static help and feedback screen. The toolbar title and Done label come from localized
 * strings through getApp, while the feedback section's header and two items get fixed English
 * text. The layout reuses one list layout for the help and feedback sections, so item IDs are
 * looked up inside each section's container. Fonts are set by FontUtils from three ID arrays, and
 * Done closes the screen with a slide animation.
 */
package com.zaltedor.android.Controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.R;

import java.util.Objects;

/**
 *
 * HIAHelpAndFeedbackActivity
 * Help - FAQS
 *
 */
public class HIAHelpAndFeedbackActivity extends HIABaseActivity {


    /**
     * IDs for each Roboto weight: regular and medium are applied with a null view, light is
     * applied within each section container.
     */
    int[] regRobotoTextViewIDs = {R.id.help, R.id.recent_list_title, R.id.feedback};
    int[] medRobotoTextViewIDs = {R.id.toolbarHeader};
    int[] lightRobotoTextViewIDs = {R.id.item_one, R.id.item_two};

    TextView toolbarHeader;
    /**
     * Static, so it is shared by all instances; getApp fills it from the application context on
     * the first call and returns the cached object afterwards.
     */
    public static HIAApplication app;
    public HIAApplication getApp() {
        if (app == null)
            app = (HIAApplication) getApplicationContext();
        return app;
    }


    // ===========================================================
    // Events
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hia_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarHeader = findViewById(R.id.toolbarHeader);
        // The first call to getApp, which caches the application used for every later string
        // lookup.
        toolbarHeader.setText(getApp().getAppString("help_feedback_title"));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayShowTitleEnabled(false);
        getSupportActionBar().show();

        Button doneButton = findViewById(R.id.done_btn);
        doneButton.setText(getApp().getAppString(HIALocalization.KDone));
        // Closes with a slide-up transition instead of the default one.
        doneButton.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
        });

        View v = findViewById(R.id.help);
        View v1 = v.findViewById(R.id.listTextViewHeader);
        View v2 = v.findViewById(R.id.item_one);
        View v3 = v.findViewById(R.id.item_two);

        // Sets the light font on the two items inside the help section only.
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, v, this);

        // The feedback section reuses the same child IDs as the help section, so its views are
        // looked up within its own container.
        View r = findViewById(R.id.feedback);
        TextView v5 = r.findViewById(R.id.listTextViewHeader);
        // These labels are fixed text, unlike the localized title and Done label.
        v5.setText("Feedback");
        TextView v6 = r.findViewById(R.id.item_one);
        v6.setText("Rate Our App");
        TextView v7 = r.findViewById(R.id.item_two);
        v7.setText("Rate Our Facilites & Services");
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs,r,this);
        // These calls pass a null view, unlike the light-font calls, which receive a section
        // container.
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs,null,this);
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs,null,this);
        }

}
