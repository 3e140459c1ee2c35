/*
 * Shows the content detail fragment under a toolbar titled from the "NTYPE" intent extra. onCreate
 * sets up the toolbar, fonts and searchbarHolder before calling loadContent, which needs that view
 * already found. The back key and the toolbar home button both run goBack, which may bring an
 * earlier screen to the front based on the "FROM_ACTIVITY" extra, and then finishes.
 */
package com.zaltedor.android.Controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.R;

public class FragmentHolderActivity extends HIABaseActivity {

    private String nType;
    private RelativeLayout searchbarHolder;

    int[] medRobotoTextViewIDs = {
            R.id.toolbarHeader

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This must be assigned before loadContent runs, because loadContent hides it.
        searchbarHolder = (RelativeLayout) findViewById(R.id.search_btn_holder);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        nType = getIntent().getStringExtra("NTYPE");


        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, this);

        loadContent();
    }

    /**
     * Load the content detail fragment
     */
    public void loadContent() {
        // The whole launching intent goes to the fragment, so the fragment reads its own extras.
        // replace swaps out any fragment already in fragmentHolder.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHolder, HIAContentDetailPage.newInstance(getIntent())).commit();

        searchbarHolder.setVisibility(View.GONE); // hide the search navigation

        TextView toolbarTextView = (TextView) findViewById(R.id.toolbarHeader);
        toolbarTextView.setText(nType);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After goBack has finished the activity, the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        String className = getIntent().getStringExtra("FROM_ACTIVITY");


        String homePageName = HIAHomeActivity.class.getSimpleName();

        // These two checks are independent. A value containing both "TYPE_PAGE" and the home class
        // name starts both activities. For example, "HIAHomeActivity" matches only the second
        // check and brings home forward with BACK=true.
        if (className != null && className.contains("TYPE_PAGE")) {
            Intent intent = new Intent(this, HIANavigationDetailPage.class);
            // REORDER_TO_FRONT brings an existing instance in the task forward instead of stacking
            // a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

        if(className != null && className.contains(homePageName)){
            Intent intent = new Intent(this, HIAHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("BACK", true);
            startActivity(intent);
        }

        // finish runs on every path, so a missing or unmatched FROM_ACTIVITY behaves as a plain
        // back.
        finish();
    }

}
