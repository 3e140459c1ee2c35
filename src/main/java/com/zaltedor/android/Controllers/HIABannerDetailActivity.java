/*
 * Shows a banner pop-up with an image loaded from the "logoUrl" extra, an HTML description in a
 * WebView, a share button and a close button. onCreate logs a screen analytics event and then
 * wires each view. Links that leave the app go through a confirmation dialog before opening in an
 * external viewer. These come from tapping the image, which opens the link stored for the banner
 * id, or from WebView navigation to URLs without the banner-content text. Share takes a
 * screenshot, stores it as image.png and sends it through a FileProvider URI.
 */
package com.zaltedor.android.Controllers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class HIABannerDetailActivity extends AppCompatActivity {

    private HIAApplication app;
    private WebView mWebView;
    private FCMAnalyticsActivity fcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.banner_detail);

        app = (HIAApplication) getApplicationContext();
        // getExtras() is null when the launching intent carries no extras, and that would throw
        // here. A missing key just yields null.
        String logoUrl = getIntent().getExtras().getString("logoUrl");
        String bannerDesc = getIntent().getExtras().getString("bannerDesc");
        String bannerId = getIntent().getExtras().getString("nid");

        // The field is still null on a fresh instance, so each onCreate creates a new
        // FCMAnalyticsActivity.
        if(fcm == null){
            fcm = new FCMAnalyticsActivity(getApplicationContext());
        }

        AnalyticsVO vo = fcm.createAnalyticsVO("HIABannerDetailActivity", FCMTitleConstants.kBanner, "Screen",
                FCMContentTypeConstants.kBanner, FCMTitleConstants.kBanner, FCMEventConstants.kTabbarTapped,
                FCMPageFlowConstants.kHometoBannerCard,"");

        sendAnalytics(fcm,vo);
        loadBannerImage(logoUrl);
        initBannerLink(bannerId);
        initShare();
        loadBannerDesc(bannerDesc);
        // Touching outside the window does not close it. Only the ib_close listener set in
        // closeActivity, or the home item, dismisses it.
        setFinishOnTouchOutside(false);
        closeActivity();

    }

    private void initShare() {
        ImageView btn_Share = findViewById(R.id.btn_share);
        btn_Share.setOnClickListener(handler);
    }

    private void initBannerLink(String bannerId) {
        HIAMobileContentDBA hiaMobileContentDBA = new HIAMobileContentDBA(getApplicationContext());
        ImageView bannerImage = (ImageView) findViewById(R.id.bannerImage);
        bannerImage.setOnClickListener(view -> {
            // The link is read from the database at tap time, not at setup. A null link makes the
            // tap do nothing.
            String bannerLink = hiaMobileContentDBA.getBannerLink(bannerId);
            if (bannerLink != null) {
                displayLeavingApplicationDialog(bannerLink);
            }
        });
    }

    View.OnClickListener handler = v -> {
        if (v.getId() == R.id.btn_share) {
            shareBannerScreen();
        }
    };

    private void shareBannerScreen() {
        Bitmap mBitmap = HIAUtility.takeScreenShot(HIABannerDetailActivity.this);
        // The returned File is used as the directory that holds image.png. A null return skips
        // sharing.
        File mFile = HIAUtility.store(mBitmap, "image.png", HIABannerDetailActivity.this);
        if (mFile != null) {
            shareImage(new File(mFile, "image.png"));
        }
    }

    private void shareImage(File mFile) {
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.setType("image/*");
        // The read grant lets the receiving app open the content URI.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException when the authority matches no declared
        // provider or the file lies outside its configured paths.
        Uri photoURI = FileProvider.getUriForFile(HIABannerDetailActivity.this, "com.zaltedor.android.fileProvider", mFile);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        try {
            // When no app can take the chooser, the exception is ignored and nothing happens.
            startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
        } catch (ActivityNotFoundException ex) {
        }

    }


    private void loadBannerImage(String url) {
        ImageView bannerImage = (ImageView) findViewById(R.id.bannerImage);
        // The placeholder shows while the image loads or if loading fails.
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.navigation_menu_top_bg)
                .into(bannerImage);
    }

    private void closeActivity() {
        ImageButton ib_close = findViewById(R.id.ib_close);
        ib_close.setOnClickListener(v -> {
            finish();
            // The fade animations replace the default closing transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
    }

    private void initWebView() {
        /**
         * webview to display the content
         */
        mWebView = (WebView) findViewById(R.id.web_content);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient());

        // Clearing the cache and history keeps each pop-up from reusing earlier pages.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript is enabled so that scripts in the description HTML run.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    }


    private void loadBannerDesc(String mhtmlContent) {
        initWebView();
        mWebView.loadDataWithBaseURL("file:///android_asset/", HIAUtility.processFont(mhtmlContent, this), "text/html; charset=UTF-8", "UTF-8", null);
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView never follows a link on its own. URLs containing
            // the banner-content text are reloaded explicitly, other URLs go to the dialog, and a
            // null URL is dropped.
            if (url != null) {
                if (url.contains("banner-content.example")) {

                    view.loadUrl(url);

                } else {
                    displayLeavingApplicationDialog(url);
                }
            }
            return true;
        }

    }

    /**
     * @param url
     * @description Display Leaving Dialog
     */

    public void displayLeavingApplicationDialog(final String url) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    String newUrl = url;
                    if (Uri.parse(url).getScheme() == null) {
                        newUrl = "http://" + url;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                    // NEW_TASK opens the viewer in its own task, separate from this pop-up.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked close the dialog
                    dialog.dismiss();
                    break;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title, message and button labels come from app.getAppString localization keys. Both
        // buttons share one listener, which switches on which.
        builder.setTitle(app.getAppString(HIALocalization.KHamadInternationalAirport)).setMessage(app.getAppString(HIALocalization.kDisclaimer)).setPositiveButton(app.getAppString(HIALocalization.KOK), dialogClickListener)
                .setNegativeButton(app.getAppString(HIALocalization.KCancel), dialogClickListener).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes with supportFinishAfterTransition, and returning true marks the
        // item handled.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Send analytics
     */
    private void sendAnalytics(FCMAnalyticsActivity fcmVo, AnalyticsVO vo) {
        // Passes the prepared AnalyticsVO straight to logEvents, with no filtering.
        fcmVo.logEvents(vo);
    }
}
