/*
 * Shows a searchable list of guide locations. The activity reads the launch extras into the query
 * fields, loads node ids and location titles through two database helpers, and passes them to a
 * search adapter whose filter follows the search bar text. When two or more node ids come back and
 * none was supplied, they are joined into one comma-separated string before the adapter is built.
 * The Done button closes the screen with a slide animation.
 */
package com.zaltedor.android.Controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltedor.android.Adapters.HIAGuideSearchAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.R;
import com.zaltedor.android.Search.SearchBarGuidePage;

import java.util.ArrayList;

public class HIAShowGuideActivity extends Activity {

	private HIAMobileContentDBA dba;
	private HIAMobileMenuDBA dbaMenu;
	private EditText mSearchEdit;
	private SearchBarGuidePage mSearchBar;
	private ArrayList<String> nodeIdListForNonFacilities;
	private ArrayList<String> titleList;
	private HIAGuideSearchAdapter valueAdapter;
	public static HIAApplication app;
	int[] regRobotoTextViewIDs = { R.id.search_edit, R.id.btnDone,
			R.id.lblHeader };
	int[] medRobotoTextViewIDs = {};
	int[] lightRobotoTextViewIDs = {};
	private Button btnDone;
	private TextView lblHeader;
	private String qr_mm_function = "Guide", qr_mm_id = "2864",
			qr_mm_language = "en", qr_mm_nid = "", qr_mm_ntype = "Shop",
			qr_mm_title = "Shop";
	/**
	 * Caches the application context in a static field on first use, so every instance of this
	 * activity shares it.
	 */
	public HIAApplication getApp() {
		if (app == null)
			app = (HIAApplication) this.getApplicationContext();
		return app;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hia_show_guide);

		// When extras exist, every field is overwritten, so a key missing from the bundle becomes
		// null, except the node id, which keeps its default; the other field defaults apply only
		// when there are no extras at all.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			qr_mm_function = bundle.getString("qr_mm_function");
			qr_mm_id = bundle.getString("qr_mm_id");
			qr_mm_language = bundle.getString("qr_mm_language");
			qr_mm_nid = bundle.getString("qr_mm_nid", qr_mm_nid);
			qr_mm_ntype = bundle.getString("qr_mm_ntype");
			qr_mm_title = bundle.getString("qr_mm_title");
		}

		mSearchBar = (SearchBarGuidePage) findViewById(R.id.searchbar);
		mSearchEdit = (EditText) mSearchBar.findViewById(R.id.search_edit);

		ListView guideList = (ListView) findViewById(R.id.guideList);

		// Must run after the extras are read, because both queries use the qr_mm fields. It must
		// also run before the join below, which reads the node id list it fills.
		initializeData();

		// Join several node ids into a comma-separated list when none was given
		if (nodeIdListForNonFacilities.size() >= 2)
			if (qr_mm_nid.isEmpty()) {
				qr_mm_nid = "";
				for (String nid : nodeIdListForNonFacilities) {
					qr_mm_nid = qr_mm_nid + "," + nid;
				}

			}
		// Each id is added with a leading comma, so ids "a" and "b" give ",a,b". Removing the
		// first character leaves "a,b".
		if (qr_mm_nid.startsWith(","))
			qr_mm_nid = qr_mm_nid.substring(1);
		// Inserted at index 0 after loading, so the localized prompt is always the first row,
		// ahead of the database titles.
		titleList.add(0, getApp().getAppString(HIALocalization.KChooseFrmList));
		// The adapter receives the joined node id string and the node type, not the raw id list.
		valueAdapter = new HIAGuideSearchAdapter(this, null, titleList, null,
				this, "", qr_mm_nid, qr_mm_ntype);
		guideList.setAdapter(valueAdapter);
		guideList.setTextFilterEnabled(true);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setText(getApp().getAppString(HIALocalization.KCancel));
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setText(getApp().getAppString(HIALocalization.KDone));
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calling overridePendingTransition right after finish makes the slide animation
				// apply to this closing activity.
				finish();
				overridePendingTransition(R.anim.slide_in_up_activity,
						R.anim.slide_out_up_activity);

			}
		});

		// set listeners and start-up values:
		mSearchBar
				.setOnSearchBarStateChnagedListener(new SearchBarGuidePage.SimpleSearchBarStateChangedListener() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						// Each text change reruns the adapter filter with the full current text,
						// not just the changed characters.
						valueAdapter.getFilter().filter(s);
					}

					@Override
					public void onPrepareSearch(EditText mSearchEdit) {

					}

					@Override
					public void onCancel(EditText mSearchEdit) {

					}

				});

		btnDone = (Button) findViewById(R.id.btnDone);
		lblHeader = (TextView) findViewById(R.id.lblHeader);
		// With string concatenation, a title that was missing from present extras shows as "null"
		// after the prefix.
		lblHeader.setText(getApp().getAppString(HIALocalization.Guideto) + " "
				+ qr_mm_title);

		// Fonts are set by view id, and the medium and light id arrays are empty.
		FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, this);
		FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, this);
		FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, this);
	}

	private void initializeData() {
		nodeIdListForNonFacilities = new ArrayList<String>();
		dba = new HIAMobileContentDBA(this);
		// Replaces the empty list created above with the query result.
		nodeIdListForNonFacilities = dba
				.getAllGuideDetails(qr_mm_ntype, qr_mm_nid);
		dbaMenu = new HIAMobileMenuDBA(this);

		titleList = dbaMenu.getGuideLocationList(qr_mm_id, qr_mm_nid,
				qr_mm_ntype);

	}
}
