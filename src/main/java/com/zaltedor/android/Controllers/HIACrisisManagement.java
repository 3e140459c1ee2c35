/*
 * Loads a web page whose address arrives in the "pushurl" intent extra into a WebView, under a
 * toolbar whose up arrow closes the screen. onCreate sets up the toolbar and enables JavaScript,
 * then logs a crisis screen-view event through FCMAnalyticsActivity. Only when the extra is
 * present does it show a progress dialog, install a WebViewClient and start the load. The client
 * keeps link navigation inside the same WebView, closes the progress dialog when a page finishes,
 * and reports load errors in one alert dialog built in advance.
 */
package com.zaltedor.android.Controllers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;

public class HIACrisisManagement extends HIABaseActivity {
    TextView toolbarHeader;
    WebView webView;
    /**
     * Created only when a URL is present, and assigned before the WebViewClient that dismisses it
     * is installed, so onPageFinished never sees it unset.
     */
    private ProgressDialog progressBar;

    /**
     * Analytics helper, built lazily in onCreate from the application context.
     */
    private FCMAnalyticsActivity fcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hia_crisis);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarHeader = findViewById(R.id.toolbarHeader);
        webView = findViewById(R.id.webView);
        toolbarHeader.setTypeface(FontUtils.getTypeFaceRobotoRegular(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().show();

        // The extra is optional; without it the screen still logs its event but the WebView stays
        // empty.
        String pushURL = getIntent().getStringExtra("pushurl");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        if(fcm == null) {
            fcm = new FCMAnalyticsActivity(getApplicationContext());
        }

        // Screen-view event under the crisis title constant; empty strings fill the slots this
        // screen has no value for.
        AnalyticsVO vo = fcm.createAnalyticsVO("HIACrisisManagement", "HIACrisisManagement","Screen","",
                FCMTitleConstants.kCrisis, FCMEventConstants.kScreenView,"", "");
        sendAnalytics(fcm,vo);

        if (pushURL != null) {

            // Built once and reused by every error callback, so repeated errors reconfigure and
            // re-show this same dialog instead of stacking new ones.
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // Shown before the load starts; its message includes the URL being fetched.
            progressBar = ProgressDialog.show(this, "Loading", "please wait while loading\n" + pushURL);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL in this view and returning true keeps every followed link
                    // inside this WebView rather than handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The check means a second finished page, for example after a redirect, does
                    // not dismiss an already closed dialog.
                    if (progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage(description);
                    // The OK listener is empty, so pressing it only closes the alert.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {} });
                    alertDialog.show();
                }
            });
            webView.loadUrl(pushURL);

        }


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen; any other item goes to the base
            // class.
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
