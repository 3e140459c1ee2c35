/*
 * Shows the screen for choosing a route's start and end points and listing the turn-by-turn
 * instructions between them. Each point lives in an EditText whose text is the display name and
 * whose tag is the chosen point id; a null tag means no point is chosen yet. Typing or touching a
 * field searches the local content database and fills the list with candidates through setAdapter;
 * picking one calls setRoutePoint. Once both tags are set, a "QUERY_INSTRUCTION" broadcast asks
 * for a route, and sampleReceiver, registered only between onResume and onPause, shows the
 * "INSTRUCTION_RESULT" reply as instruction rows, walking time and a passport-control notice.
 */
package com.zaltedor.android.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltedor.android.Adapters.HIAInstructionAdapter;
import com.zaltedor.android.Adapters.HIARouteAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Model.HIAInstructionModel;
import com.zaltedor.android.Model.HIAVisioResponseModel;
import com.zaltedor.android.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class HIAShowDirectionActivity extends Activity {

	TextView txtTimeInWalk;
	TextView lblHeader;
	EditText edtEndingPt, edtStartingPt;
	Button btnCancel, btnRoute;
	ListView lvLocation;
	/**
	 * Replaced with a fresh list from the database on every setAdapter call, so it only ever holds
	 * the latest search.
	 */
	ArrayList<HIAVisioResponseModel> locationList;
	public static HIAApplication app;
	/**
	 * Read from the "PLACE_TYPE" extra and later overwritten by list picks; when it equals
	 * "facilities" (ignoring case), setRoutePoint labels the end point as the nearest facility
	 * instead of showing its uuid.
	 */
	String nTypeFacilities = "";
	String nType= "";
	TextView txtNoResult;
	LinearLayout lytPPControl;
	ImageView imgClearEnd, imgClearStart, imgSwap;
	TextView ppControlText;
	HIAFlightsSearchModel fModel;
	FCMAnalyticsActivity fcm;
	/** for swap animation */
	Animation swapTop2Bottom;
	Animation swapBottom2Top;

	/**
	 * Lazily caches the application object in the static field on first use, so every later call,
	 * from any instance, returns the same object.
	 */
	public HIAApplication getApp() {
		if (app == null) {
			app = (HIAApplication) getApplicationContext();
		}
		return app;
	}

	/**
	 * View ids handed to FontUtils in onCreate to set regular, medium and light fonts; the medium
	 * set is empty, so that call has no views to style.
	 */
	int[] regRobotoTextViewIDs = { R.id.lblHeader, R.id.btnCancel,
			R.id.btnRoute, R.id.txtNoResult };
	int[] medRobotoTextViewIDs = {};
	int[] lightRobotoTextViewIDs = { R.id.edtEndingPt, R.id.edtStartingPt };
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hia_show_direction);
		imgClearEnd = (ImageView) findViewById(R.id.imgClearEnd);
		imgClearStart = (ImageView) findViewById(R.id.imgClearStart);

		lytPPControl = (LinearLayout) findViewById(R.id.lytPPControl);
		lytPPControl.setVisibility(View.GONE);
		imgSwap = (ImageView) findViewById(R.id.imgSwap);
		edtEndingPt = (EditText) findViewById(R.id.edtEndingPt);

		edtStartingPt = (EditText) findViewById(R.id.edtStartingPt);
		lblHeader = (TextView) findViewById(R.id.lblHeader);

		txtNoResult = (TextView) findViewById(R.id.txtNoResult);
		ppControlText = (TextView) findViewById(R.id.ppControlText);
		// The notice text is loaded once from the content database by message key, and the layout
		// holding it stays hidden until a route crosses passport control.
		ppControlText.setText(""
				+ new HIAMobileContentDBA(mContext).getAlertMsg("MSG006"));
		txtTimeInWalk = (TextView) findViewById(R.id.txtTimeInWalk);
		txtTimeInWalk.setVisibility(View.GONE);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnRoute = (Button) findViewById(R.id.btnRoute);
		lvLocation = (ListView) findViewById(R.id.lvLocation);

		/** for swap animation */
		swapTop2Bottom = AnimationUtils.loadAnimation(mContext,
				R.anim.top_to_bottom);
		swapBottom2Top = AnimationUtils.loadAnimation(mContext,
				R.anim.bottom_to_top);

		imgClearEnd.setOnClickListener(showDirectionListeners);
		imgClearStart.setOnClickListener(showDirectionListeners);
		btnCancel.setOnClickListener(showDirectionListeners);

		lblHeader.setText(getApp().getAppString(HIALocalization.KComputeRoute));

		btnCancel.setText(getApp().getAppString(HIALocalization.KCancel));
		btnRoute.setText(getApp().getAppString(HIALocalization.KRoute));
		txtNoResult.setText(getApp().getAppString(
				HIALocalization.KSearchNoResultFound));

		// An "INSTRUCTION_RESULT" value here puts the screen in a read-only mode that shows a
		// ready route; any other value, or none, gives the editable search mode.
		String functionName = getIntent().getStringExtra("INSTRUCTION_RESULT");
		nTypeFacilities = getIntent().getStringExtra("PLACE_TYPE");
		nType = getIntent().getStringExtra("PLACE_NAME");
		fModel = (HIAFlightsSearchModel) getIntent().getSerializableExtra(
				"FLIGHT_INFO");

		if (fcm == null)
			fcm = new FCMAnalyticsActivity(getApplicationContext());
		AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAShowDirectionActivity",
				FCMTitleConstants.kMap, "Screen", nType, nType,
				FCMEventConstants.kScreenView, "","");
		sendAnalytics(fcm, analyticsVO);
		FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, this);
		FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, this);
		FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, this);

		// Read-only mode: the swap, clear and route controls are hidden, both fields are disabled,
		// and the route is requested at once with the single destination from the extras and no
		// node id.
		if (functionName != null
				&& functionName.equalsIgnoreCase("INSTRUCTION_RESULT")) {
			btnRoute.setVisibility(View.GONE);
			imgSwap.setVisibility(View.GONE);
			imgClearEnd.setVisibility(View.GONE);
			imgClearStart.setVisibility(View.GONE);
			edtEndingPt.setEnabled(false);
			edtStartingPt.setEnabled(false);
			// 7 sends the point to the ending field and 0 to the starting field; the place extras
			// must not be null because setRoutePoint calls replaceAll on them.
			setRoutePoint(getIntent().getStringExtra("DESTINATION"),
					getIntent().getStringExtra("DESTINATION_PLACE"), 7, null);
			setRoutePoint(getIntent().getStringExtra("SOURCE"),
					getIntent().getStringExtra("SOURCE_PLACE"), 0, null);
			startInstructionRequestBroadCasting(
					getIntent().getStringExtra("SOURCE"), new String[] { getIntent().getStringExtra("DESTINATION") }, null,nTypeFacilities);

		} else {
			btnRoute.setVisibility(View.VISIBLE);
			imgSwap.setVisibility(View.VISIBLE);
			imgClearEnd.setVisibility(View.VISIBLE);
			imgClearStart.setVisibility(View.VISIBLE);
			edtEndingPt.setEnabled(true);
			edtStartingPt.setEnabled(true);
			// Editable mode with a destination: the end point is filled in, and unless it is
			// "MULTIPLE" the list opens on start-point candidates with a null search string. For
			// "MULTIPLE", setRoutePoint itself clears the tag and searches end points.
			if (getIntent().getStringExtra("DESTINATION") != null
					&& getIntent().getStringExtra("DESTINATION").length() > 0) {
				setRoutePoint(getIntent().getStringExtra("DESTINATION"),
						getIntent().getStringExtra("PLACE_NAME") ,7, null);
				if (!getIntent().getStringExtra("DESTINATION")
						.equalsIgnoreCase("MULTIPLE")) {
					setAdapter(null, 0);
				}
			} else {
				// No destination: the place name becomes the end text with a null tag, and the
				// list shows end-point candidates matching that name.
				setRoutePoint(null,
						getIntent().getStringExtra("PLACE_NAME") ,7, null);
				setAdapter(getIntent().getStringExtra("PLACE_NAME"), 1);
			}
		}

		registerClickListners();
	}

	private void registerClickListners() {

		// A route is only opened when both fields have tags; isValid returning true means the two
		// ids match ignoring case, which gives the same-source-and-destination alert.
		btnRoute.setOnClickListener(v -> {
				hideKeyboard();

				if (edtEndingPt.getTag() != null
						&& edtStartingPt.getTag() != null) {
					if (isValid()) {
						HIAUtility
								.showAlert(
										mContext,
										getApp().getAppString(
												HIALocalization.KSameSourceDestination),
										null);
					} else {
						// Hands the chosen ids back to the home screen, reordering an existing
						// instance to the front, and finishes this screen so it does not stay on
						// the stack.
						Intent intent = new Intent(HIAShowDirectionActivity.this, HIAHomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FROM_ACTIVITY", getIntent().getStringExtra("FROM_ACTIVITY"));
						intent.putExtra("START_POINT",(String) edtStartingPt.getTag());
						intent.putExtra("END_POINT",(String) edtEndingPt.getTag());
						intent.putExtra("PLACE_TYPE", nTypeFacilities);
						intent.putExtra("NTYPE", nType);
						intent.putExtra("FLIGHT_INFO", fModel);
						intent.putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true);
						startActivity(intent);
						finish();

						// The button-tap event is logged after finish(); the end tag is still
						// readable because finish() does not clear the views.
						if (fcm == null)
							fcm = new FCMAnalyticsActivity(getApplicationContext());
						AnalyticsVO analyticsVO = fcm.createAnalyticsVO(
								"HIAShowDirectionActivity",
								FCMTitleConstants.kMap, "Screen", nType,
								FCMTitleConstants.kMap,
								FCMEventConstants.kButtonTapped, "",edtEndingPt.getTag().toString());
						sendAnalytics(fcm, analyticsVO);
					}
				} else {
					// With at least one tag missing, the start point is asked for first, so the
					// destination alert only appears when the start is set.
					if (edtStartingPt.getTag() == null) {
						HIAUtility
								.showAlert(
										mContext,
										getApp().getAppString(
												"choose_st_pt"
												), null);
					} else {
						HIAUtility
								.showAlert(
										mContext,
										getApp().getAppString(HIALocalization.KChooseDestinationPoint),
										null);
					}
				}

		});

		// The adapter's item id for the row decides which field the pick fills: 0 fills the
		// starting field, any other value the ending field and also takes the place type from the
		// picked row.
		lvLocation.setOnItemClickListener((parent, clickedView, position, id) -> {
					hideKeyboard();
					if (lvLocation.getAdapter() instanceof HIARouteAdapter) {
						HIARouteAdapter adaptor = ((HIARouteAdapter) lvLocation
								.getAdapter());
						HIAVisioResponseModel aModel = (HIAVisioResponseModel) adaptor
								.getItem(position);
						if (adaptor.getItemId(position) == 0) {
							setRoutePoint(aModel.getMcn_posid(),
									aModel.getMcn_title(), 0, aModel.getMcn_uuid());
						} else {
							nTypeFacilities = aModel.getMcn_ntype();
							setRoutePoint(aModel.getMcn_posid(),
									aModel.getMcn_title(), 7, aModel.getMcn_uuid());
						}

						if (edtStartingPt.getTag() != null
								&& edtEndingPt.getTag() != null) {
							// Both ends equal: only the field just filled is cleared and
							// refocused, so the other choice survives.
							if (isValid()) {
								if (adaptor.getItemId(position) == 0) {
									edtStartingPt.setText("");
									edtStartingPt.setTag(null);
									edtStartingPt.requestFocus();
								} else {
									edtEndingPt.setText("");
									edtEndingPt.setTag(null);
									edtEndingPt.requestFocus();
								}
								HIAUtility
										.showAlert(
												mContext,
												getApp().getAppString(
														HIALocalization.KSameSourceDestination),
												null);

							} else {
								// Forces the nearest-facility mode and sends every point that
								// shares the end point's node id as possible destinations, plus
								// the picked row's node id.
								if (edtStartingPt.getTag() != null) {
									nTypeFacilities = "facilities";
									startInstructionRequestBroadCasting(
											(String) edtStartingPt.getTag(),
											findNearest((String) edtEndingPt
													.getTag()),aModel.getMcn_nid(),nTypeFacilities);
								}
							}
						} else {
							// With only one field chosen, focus jumps to the other field and its
							// candidates are listed using whatever text it already holds.
							if (adaptor.getItemId(position) == 0) {
								// source is selected, now search for the destination
								edtEndingPt.requestFocus();
								setAdapter(edtEndingPt.getText().toString(), 1);
							} else {
								edtStartingPt.requestFocus();
								setAdapter(edtStartingPt.getText().toString(), 0);
							}

						}
					}
				});

		// Both fields share one touch listener that tells them apart by view id.
		edtEndingPt.setOnTouchListener(searchCLickListener);
		edtStartingPt.setOnTouchListener(searchCLickListener);

		// Every text change reruns the database search; setText calls in setRoutePoint, the clear
		// buttons and the swap fire these watchers as well, so they also refresh the list.
		edtEndingPt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setAdapter(s.toString(), 1);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edtStartingPt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setAdapter(s.toString(), 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		imgSwap.setOnClickListener(v -> {
				// Newlines are turned into spaces before comparing and copying, matching how
				// setRoutePoint stores place names.
				String edtEndPointStr = edtEndingPt.getText().toString()
						.replaceAll("\n", " ");
				// An end point shown as the nearest facility cannot become the start, so the swap
				// is refused with an alert.
				if (edtEndPointStr
						.contains(getApp().getAppString(HIALocalization.NearestFacility))) {
					HIAUtility.showAlert(mContext, getApp().getAppString("FacilitiesCantSwitch"), null);
				} else {
				String edtStartPointStr = edtStartingPt.getText().toString()
						.replaceAll("\n", " ");
				// Tags are saved before the setText calls so both texts and ids swap together; the
				// animations then move each field visually into its new place.
				Object sourceTag = edtStartingPt.getTag();
				Object endTag = edtEndingPt.getTag();
				edtEndingPt.setText(edtStartPointStr);
				edtStartingPt.setText(edtEndPointStr);
				edtStartingPt.setTag(endTag);
				edtEndingPt.setTag(sourceTag);
				edtEndingPt.startAnimation(swapTop2Bottom);
				edtStartingPt.startAnimation(swapBottom2Top);

				// After a swap the route is requested again with a single destination and no node
				// id or place type.
				if (edtStartingPt.getTag() != null
						&& edtEndingPt.getTag() != null) {
					startInstructionRequestBroadCasting(
							(String) edtStartingPt.getTag(),
							new String[] { (String) edtEndingPt.getTag() }, null,null);
				}
				}
		});
	}

	private boolean isValid() {
		// Compares the two chosen ids ignoring case; the caller must ensure the start tag is not
		// null.
		return ((String) edtStartingPt.getTag())
				.equalsIgnoreCase((String) edtEndingPt.getTag());
	}

	/**
	 * Looks up the node id of the given point and returns all point ids stored under that node,
	 * letting the route query pick the nearest of several destinations.
	 */
	private String[] findNearest(String visioid) {
		HIAMobileContentDBA dba = new HIAMobileContentDBA(mContext);
		String nid = dba.getNidByVisioId(visioid);
		return dba.getAllVisioListByNid(nid);
	}

	private void startInstructionRequestBroadCasting(String sPnt,
			String[] dPntArray,String id,String type) {
		// END_POINT always carries a String array, even for one destination; NID and TYPE may be
		// null.
		Intent intent = new Intent("QUERY_INSTRUCTION");
		intent.putExtra("START_POINT", sPnt);
		/** put multiple destination for nearest facility */
		intent.putExtra("END_POINT", dPntArray);
		intent.putExtra("NID", id);
		intent.putExtra("TYPE", type);
		sendBroadcast(intent);
	}

	private void setRoutePoint(String pID, String place, int nodeType, String uuid) {

		// Builds the field text: newlines become spaces and a non-null uuid is appended as
		// "-uuid", e.g. place "Gate" with uuid "12" gives "Gate-12".
		place = place.replaceAll("\n", " ");
		String nodeIDTxt="";
		if(uuid != null) {
			nodeIDTxt="-"+uuid;
		}
		if (nodeType == 7) {
			// A null id leaves the ending field unselected but still shows the place text and
			// focuses it.
			if (pID == null) {
				edtEndingPt.setText(place);
				edtEndingPt.setTag(null);
				edtEndingPt.requestFocus();
			} else {
				// In facilities mode the uuid is dropped: "(nearest)" is stripped and the
				// localized nearest-facility label is added, e.g. "Gate(nearest)" becomes "Gate
				// (label)".
				if(nTypeFacilities != null && nTypeFacilities.equalsIgnoreCase("facilities")){
					String updatedplace = place.replace("(nearest)", "");
					edtEndingPt.setText(updatedplace + " ("
							+ getApp().getAppString(HIALocalization.NearestFacility) + ")");
				}
				else{
					edtEndingPt.setText(place+nodeIDTxt);
				}
				// "MULTIPLE" is not a real point, so the tag stays null and the end candidates are
				// searched with the text just set.
				if (pID.equalsIgnoreCase("MULTIPLE")) {
					edtEndingPt.setTag(null);
					setAdapter(edtEndingPt.getText().toString(), 1);
					edtEndingPt.requestFocus();

				} else {
					edtEndingPt.setTag(pID);
				}
			}

		} else {
			// Any nodeType other than 7 fills the starting field, and its tag may be set to null
			// when pID is null.
			edtStartingPt.setText(place+nodeIDTxt);
			edtStartingPt.setTag(pID);
		}
	}

	private void setAdapter(String searchString, int point) {
		// Starting a new search hides the walking time and passport notice left from an earlier
		// route.
		if (txtTimeInWalk.getVisibility() == View.VISIBLE) {
            txtTimeInWalk.setVisibility(View.GONE);
            lytPPControl.setVisibility(View.GONE);
        }
		HIAMobileContentDBA dba = new HIAMobileContentDBA(mContext);
		locationList = new ArrayList<>();

		// point 0 searches start-point candidates and any other value end-point candidates; the
		// same value goes to the adapter, which the item click later reads back through the item
		// id.
		if (point == 0) {
			locationList = dba.getLocationList(searchString, true, null);
		} else {
			locationList = dba.getLocationList(searchString, false, null);
		}
		// A null or empty result hides the list and shows the no-result text.
		if (locationList != null && locationList.size() > 0) {
			lvLocation.setVisibility(View.VISIBLE);
			txtNoResult.setVisibility(View.GONE);
			lvLocation.setAdapter(new HIARouteAdapter(mContext, locationList,
					searchString, point));
		} else {
			lvLocation.setVisibility(View.GONE);
			txtNoResult.setVisibility(View.VISIBLE);
			txtNoResult.setText(getApp().getAppString(
					HIALocalization.KSearchNoResultFound));
		}

	}

	public BroadcastReceiver sampleReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Receives "INSTRUCTION_RESULT" replies while the screen is resumed; a reply without
			// an instruction model shows the clear-route dialog instead.
			txtTimeInWalk.setVisibility(View.VISIBLE);
			Timber.tag("SHOWR").d("SHOWRINSTRUCTION_RESULT");

			HIAInstructionModel instructionModel = (HIAInstructionModel) intent
					.getSerializableExtra("INSTRUCTION_RESULT");
			if (instructionModel != null) {
				Timber.tag("SHOWR").d("INSTRUCTION_RESULT%s", instructionModel.getInstructionList() != null
						? instructionModel.getInstructionList().size() : 0);
				// A "(nearest)" extra, when present, replaces the end tag with the destination the
				// route actually used.
				if (intent.getStringExtra(
						"(nearest)") != null) {
					edtEndingPt.setTag(intent.getStringExtra("(nearest)"));
				}

				if (instructionModel.getInstructionList() != null
						&& instructionModel.getInstructionList().size() > 0) {
					lvLocation.setVisibility(View.VISIBLE);
					txtNoResult.setVisibility(View.GONE);
					lvLocation.setAdapter(new HIAInstructionAdapter(mContext,
							instructionModel.getInstructionList()));

					// The walking time is the adapter's time value divided by 60 and rounded, e.g.
					// 150 gives 2.5, which rounds to 3.
					HIAInstructionAdapter aa = (HIAInstructionAdapter) lvLocation
							.getAdapter();
					txtTimeInWalk.setVisibility(View.VISIBLE);
					txtTimeInWalk.setText(getApp().getAppString(
							HIALocalization.approx)
							+ " "
							+ Math.round((aa.getTime() / (float) 60))
							+ " "
							+ getApp().getAppString(
									HIALocalization.minuteToWalk));

					// The passport notice shows only when the route mixes both kinds of place ids.
					if(doesRouteInvolvePassportControl(instructionModel.getInstructionList())){
						lytPPControl.setVisibility(View.VISIBLE);
					}else{
						lytPPControl.setVisibility(View.GONE);
					}

				} else {
					// An empty instruction list shows the no-routes message in the no-result view.
					lvLocation.setVisibility(View.GONE);
					txtNoResult.setVisibility(View.VISIBLE);
					txtNoResult.setText(getApp().getAppString(
							HIALocalization.kNoRoutes));
				}
			} else {
				showClearRouteAlert();
			}
		}
	};

	private View.OnTouchListener searchCLickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the press starts a search; returning false lets the field still take focus and
			// place the cursor.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.edtStartingPt) {
					setAdapter(edtStartingPt.getText().toString(), 0);
				} else {
					setAdapter(edtEndingPt.getText().toString(), 1);
				}
			}
			return false;
		}
	};

	private View.OnClickListener showDirectionListeners = new View.OnClickListener() {

		public void onClick(View v) {

			// Clearing a field resets both its text and its tag so it counts as unchosen.
			if (v.getId() == R.id.imgClearEnd) {
				edtEndingPt.setText("");
				edtEndingPt.requestFocus();
				edtEndingPt.setTag(null);
			} else if (v.getId() == R.id.imgClearStart) {
				edtStartingPt.setText("");
				edtStartingPt.setTag(null);
				edtStartingPt.requestFocus();
			} else if (v.getId() == R.id.btnCancel) {
				HIAUtility.printActivitystack(HIAShowDirectionActivity.this);
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	};

	@Override
	protected void onResume() {

		// Registered here and unregistered in onPause, so route replies are handled only while the
		// screen is in the foreground; the receiver is not exported to other apps.
		registerReceiver(sampleReceiver, new IntentFilter("INSTRUCTION_RESULT")
				, Context.RECEIVER_NOT_EXPORTED);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (sampleReceiver != null)
			mContext.unregisterReceiver(sampleReceiver);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

		/**
	 * Function to hide the keyboard on activity layout based on current focus
	 */
	private void hideKeyboard() {
		View view = getCurrentFocus();
		
		// With no focused view there is no window token to use, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * Checks whether the route passes both IDL and non-IDL places, i.e. crosses passport control
	 */
	private boolean doesRouteInvolvePassportControl(List<HIAInstructionModel> instructionList){
		boolean flag = false;
		boolean isIdl=false;
		boolean isNonIdl=false;
		// Each place id in every instruction is checked; only ids longer than 10 characters,
		// starting with "B0" ignoring case, with '-' at index 3 and index 9, are counted.
		for(int i=0;i<instructionList.size();i++) {
			List<String> placeList = instructionList.get(i).getPlaceList();
			for(int j=0;j<placeList.size();j++) {
				String pID = placeList.get(j);
				if(pID.length()>10 && pID.substring(0, 2).equalsIgnoreCase("B0") && pID.charAt(3)=='-' && pID.charAt(9)=='-'){

					// An id containing "IDL" sets isIdl and any other matching id sets isNonIdl;
					// once a flag is set it stays set.
					if(!isIdl && pID.contains("IDL")){
						isIdl=true;
					}else{
						if(!isNonIdl && !pID.contains("IDL")){
							isNonIdl=true;
						}
					}
					// The break leaves only the inner loop; the outer loop still runs to the end,
					// but both flags are already true by then.
					if(isNonIdl && isIdl){
						break;
					}
				}
			}
		}
		// True only when both kinds were seen in the route, e.g. one matching id with "IDL" and
		// one without.
		if(isNonIdl && isIdl){
			flag=true;
		}
		return  flag;
	}

	/**
	 * This function is used to show alert to clear route if no routes present
	 */
	private void showClearRouteAlert(){
		// The dialog cannot be dismissed by tapping outside or pressing back, so the user must
		// press Yes or No; both handlers do nothing, so either button simply closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getApp().getAppString(HIALocalization.KClearRouteMessage))
				.setCancelable(false)
				.setPositiveButton(getApp().getAppString(HIALocalization.KYes),
						(dialog, id) -> {

						})
				.setNegativeButton(getApp().getAppString(HIALocalization.KNo),
						(dialog, id) -> {

						});

		// Create the AlertDialog object and show it
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * This function sends an analytics event
	 * @param fcmActivity - FCM activity reference
	 * @param analyticsVO - Analytics model VO, containing required analytics data
	 */
	private void sendAnalytics(FCMAnalyticsActivity fcmActivity, AnalyticsVO analyticsVO){
		fcmActivity.logEvents(analyticsVO);
	}

}
