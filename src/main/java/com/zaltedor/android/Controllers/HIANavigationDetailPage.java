/*
 * Hosts one detail fragment under a toolbar inside a drawer layout, and picks that fragment from
 * the NPAGETYPE and NTYPE extras. onCreate reads NTYPE into nType and calls loadContent.
 * loadContent shows a content detail fragment, the airlines fragment, the SOS fragment or a type
 * detail fragment, and hides the search bar for the content and airlines cases. When a navigation
 * item is chosen inside a fragment, showFragents builds a new intent and calls loadContent again,
 * which replaces the fragment in place. The back key and the toolbar home button both go through
 * goBack2Home, which either finishes or returns to the home activity.
 */
package com.zaltedor.android.Controllers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.BoardingPassScanner.controller.BarcodeCaptureActivity;
import com.zaltedor.android.Fragments.HIAAirlinesFragment;
import com.zaltedor.android.Fragments.HiaSOSFragment;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.R;

import java.util.ArrayList;

public class HIANavigationDetailPage extends HIABaseActivity implements HIAFragmentInterface {

    /**
     * Set to this in the constructor, so the search click listener can build its intent.
     */
    private Context mContext;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawer;
    private RelativeLayout searchbarHolder;

    /**
     * IDs given the medium Roboto font in onCreate; only the toolbar header is listed.
     */
    int[] medRobotoTextViewIDs = new int[] {
            R.id.toolbarHeader
    };

    /**
     * Read once in onCreate and never reassigned, so goBack2Home always decides on the type the
     * activity was started with, even after showFragents has loaded other content.
     */
    private String nType;

    public HIANavigationDetailPage() {
        mContext = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Copies only FROM_ACTIVITY from the new intent into the stored intent, so goBack2Home
        // sees the latest caller; NTYPE and the other extras keep their first values and nothing
        // is reloaded.
        getIntent().putExtra("FROM_ACTIVITY", intent.getStringExtra("FROM_ACTIVITY"));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same routing as the toolbar home button instead of the default
        // finish.
        goBack2Home();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        searchbarHolder = findViewById(R.id.search_btn_holder);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawer.setVisibility(View.VISIBLE);

        // May be null when the extra is missing; loadContent then falls through to the type detail
        // fragment.
        nType = getIntent().getStringExtra("NTYPE");

        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, this);
        // Must come after searchbarHolder is assigned, because loadContent sets its visibility.
        loadContent(nType, getIntent());

        TextView tv_searchBtn = searchbarHolder.findViewById(R.id.searchBtn);
        // Opens search with request code 0, sliding the new screen in from the right.
        tv_searchBtn.setOnClickListener((View v) -> {
            Intent intent = new Intent(mContext, HIASearchActivity.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        });

        ImageView bc_btn=searchbarHolder.findViewById(R.id.barcode_scan_btn);
        bc_btn.setOnClickListener((v)->{
            startBarcodeActivity();
        });
    }

    /**
     * Returns true only when the camera is already granted; otherwise it fires a permission
     * request and returns false, so the caller skips this attempt.
     */
    public boolean isCameraPermissionAllowed() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return false;
        }
        return true;
    }

    /**
     * Requests CAMERA with request code 0 whether or not a rationale should be shown.
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, 0);
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    public void startBarcodeActivity() {
        // The scanner opens only when permission is already held, with autofocus on and flash off.
        if(isCameraPermissionAllowed()) {
            Intent boardingPassIntent = new Intent(this, BarcodeCaptureActivity.class);
            boardingPassIntent.putExtra("AutoFocus", true);
            boardingPassIntent.putExtra("UseFlash", false);
            startActivity(boardingPassIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (toggle != null) {
            // The drawer toggle gets the first chance at the item; when it consumes the item, the
            // method returns at once.
            if (toggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        int id = item.getItemId();
        // The up arrow goes through goBack2Home but still falls through to the superclass handler.
        if (id == android.R.id.home) {
            goBack2Home();
        }
        return super.onOptionsItemSelected(item);
    }


    private void goBack2Home() {
        String fromActivity = getIntent().getStringExtra("FROM_ACTIVITY");

        // Groups as (fromActivity set and (TYPE_PAGE or search caller)) or nType airlines. For
        // example, FROM_ACTIVITY "TYPE_PAGE" just finishes, while a null FROM_ACTIVITY with nType
        // "sos" goes home.
        if (fromActivity != null && (fromActivity.equalsIgnoreCase("TYPE_PAGE") || fromActivity.contains(HIASearchActivity.class.getSimpleName())) ||
                (nType != null && nType.equalsIgnoreCase("airlines"))) {
            finish();
        } else {
            Intent in = new Intent(this, HIAHomeActivity.class);
            // REORDER_TO_FRONT brings an existing home instance forward rather than stacking a new
            // one; the extras tell it that it is being returned to.
            in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            in.putExtra("BACK", true);
            in.putExtra("NTYPE", nType);
            in.putExtra("HIA_SHOW_ROUTE_NEW_INTENT",true);
            startActivity(in);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (toggle != null) {
            toggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (toggle != null) {
            toggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Shows one fragment chosen by NPAGETYPE, then by type (both compared case-insensitively), and
     * each commit replaces whatever fragmentHolder holds. NPAGETYPE comes from the activity's own
     * intent, not from in, so a CONTENT_PAGE activity takes the first branch on every reload, even
     * for type "sos".
     */
    public void loadContent(String type, Intent in) {
        FragmentManager fragManager = getSupportFragmentManager();
        final TextView tv_header;
        String npageType = getIntent().getStringExtra("NPAGETYPE");

        // Hides the toolbar title so the custom header TextView is shown instead; the search bar
        // starts visible and only some branches hide it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        searchbarHolder.setVisibility(View.VISIBLE);

        if (npageType != null && npageType.equalsIgnoreCase("CONTENT_PAGE")) {
            searchbarHolder.setVisibility(View.GONE);
            tv_header = findViewById(R.id.toolbarHeader);
            tv_header.setText(type);
            fragManager.beginTransaction().replace(R.id.fragmentHolder, HIAContentDetailPage.newInstance(in)).commit();
        } else if (type != null && (type.equalsIgnoreCase("page") || type.equalsIgnoreCase("mobilecontact"))) {
            // "page" and "mobilecontact" get the same content fragment as CONTENT_PAGE, with the
            // raw type as the header text.
            searchbarHolder.setVisibility(View.GONE);
            tv_header = findViewById(R.id.toolbarHeader);
            tv_header.setText(type);
            fragManager.beginTransaction().replace(R.id.fragmentHolder, HIAContentDetailPage.newInstance(in)).commit();
        } else if (type != null && type.equalsIgnoreCase("airlines")) {
            // The airlines header comes from the activity's own TITLE extra, not from in.
            String title = getIntent().getStringExtra("TITLE");
            searchbarHolder.setVisibility(View.GONE);
            tv_header = findViewById(R.id.toolbarHeader);
            tv_header.setText(title);
            fragManager.beginTransaction().replace(R.id.fragmentHolder, new HIAAirlinesFragment()).commit();
        } else if (type != null && type.equalsIgnoreCase("sos")) {
            // SOS leaves the header text unchanged and the search bar visible.
            fragManager.beginTransaction().replace(R.id.fragmentHolder, new HiaSOSFragment()).commit();
        } else {
            // Fallback for null or any other type; it passes the drawer toggle and this activity
            // as the fragment's callback.
            fragManager.beginTransaction().replace(R.id.fragmentHolder, HIATypeDetailFragment.newInstance(in, toggle, this)).commit();

        }
    }

    @Override
    public void showFragents(HIANavigationResponseModel navigationData, int menuId, ArrayList<HIANavigationResponseModel> navigationList, String showType) {
        Intent detailIntent = new Intent();
        // A "Home" item (any case) closes this screen instead of loading content.
        if (navigationData != null && navigationData.getMm_title().equalsIgnoreCase("Home")) {
            finish();
        } else if (navigationData != null) {
            // Defaults to "page" when the item has no ntype, so loadContent shows the content
            // detail fragment.
            String ntype_received = "page";
            if (navigationData.getMm_ntype() != null && navigationData.getMm_ntype().length() > 0) {
                ntype_received = navigationData.getMm_ntype();
            }

            // The URI is stored under a key taken from the guidevalue string resource.
            detailIntent.putExtra(getString(R.string.guidevalue), navigationData.getUri());
            detailIntent.putExtra("NID", navigationData.getMm_nid());
            detailIntent.putExtra("NTYPE", ntype_received);
            detailIntent.putExtra("FRAGMENTTYPE", "TYPE_DETAIL");
            detailIntent.putExtra("TITLE", navigationData.getMm_title());
            detailIntent.putExtra("DESC", HIAUtility.getDescription(navigationData.getAttributes()));

            // Loads the new content into this same activity; nType and the stored intent are left
            // unchanged.
            loadContent(ntype_received, detailIntent);
        }
    }

    @Override
    public void showRouteorSearchHistory(String dis, int from) {

    }

    @Override
    public void startHiaActivityForResult(Intent aIntent, int requestCode) {

    }

    @Override
    public void hideQuickViewPanel() {

    }
}
