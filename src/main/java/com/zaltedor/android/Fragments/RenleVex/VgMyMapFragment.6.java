package com.zaltedor.android.Fragments.RenleVex;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Parser.HIAFlightsParser;
import com.zaltedor.android.R;
import com.renlevex.VisioSample.Blocks.VgMyRoutingHelper;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIAnimationCallbackRefPtr;
import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIRouteCallback;
import com.renlevex.libVisioMove.VgIRouteCallbackRefPtr;
import com.renlevex.libVisioMove.VgIRouteConstRefPtr;
import com.renlevex.libVisioMove.VgIRouteConverter;
import com.renlevex.libVisioMove.VgIRouteConverterType;
import com.renlevex.libVisioMove.VgIRouteGeometryDescriptorVector;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgLoopModes;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorVector;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgRouteRequestStatus;
import com.renlevex.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptor;
import com.renlevex.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.libVisioMove;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VgMyMapFragment extends Fragment implements VgMySurfaceView.VgMySurfaceViewListener, VgMyRouteDisplay,
		VgMyLayerAndCameraListener, HIAFragmentInterface, MapLocationInterface{

	public boolean isLocationPressed = false;

	/**
	 * Private member for the VgMyGeometryManager
	 */
	protected VgMyGeometryManager mGeometryManager;

	/**
	 * Private member for the created SurfaceView
	 */
	protected VgMySurfaceView mSurfaceView;

	protected VgMyTextureLoader mTextureLoader;

	protected VgMyBasicApplicationController mBasicAppController;
	public static double mPitch = -85.00000762939453;

	public Button re_center_btn;
	private Button mClearRouteButton;

	TextView lblFloorName;
	Animation fadeOutAnimation;

	ArrayList<HIAFlightsSearchModel> departureYest,departureToday,departureTomor,arrivalYest,arrivalToday,arrivalTomor;

	ArrayList<String> markerContextList;

	HIAMobileMenuDBA menuDBA;
	HIAMobileContentDBA contentDBA;
	String placeType;
	String instructionDesPOI;

	VgSinusoidalVectorOffsetFunctorDescriptorRefPtr mSinusoidalFuncDescr;

	boolean yesIfShowRouteNoIfRouteToLocation;

	public class dateComparator implements Comparator<HIAFlightsSearchModel>
	{
		final List<HIAFlightsSearchModel> participants;

		public dateComparator(List<HIAFlightsSearchModel> participants)
		{
			this.participants = participants;
		}

		@Override
		public int compare(HIAFlightsSearchModel one, HIAFlightsSearchModel another)
		{
			// Long.parseLong throws NumberFormatException when the schedule time is null or not a
			// plain integer, so one bad entry aborts the whole sort.
			long value =Long.parseLong(one.getQr_schedule_time());
			long value2 =Long.parseLong(another.getQr_schedule_time());
			return Long.compare(value,value2);
		}
	}

	public ArrayList<HIAFlightsSearchModel> splitFlightResponse(ArrayList<HIAFlightsSearchModel>	flightsList , String typeForFlightTimeTable){

		//Initialising all arraylist
		departureYest = new ArrayList<>();
		departureToday = new ArrayList<>();
		departureTomor = new ArrayList<>();
		arrivalYest = new ArrayList<>();
		arrivalToday = new ArrayList<>();
		arrivalTomor = new ArrayList<>();

		ArrayList<HIAFlightsSearchModel> departureTotal =  new ArrayList<>();
		ArrayList<HIAFlightsSearchModel> arrivalTotal =  new ArrayList<>();

		//Sort the main List according the Schedule time   - else the splitted list will be not sorted according to time because main response is sorted according to EstTime
		Collections.sort(flightsList, new dateComparator(flightsList));


		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		String todaydate = df.format(c);
		// Formatting to whole seconds and parsing back drops the milliseconds of the current time.
		DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
		String currDate = dateFormat.format(c);

		// methods manipulate date
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(c);// put the java date in the calendar
		// Calendar rolls month and year over, so adding one day to 31-Dec gives 01-Jan of the next
		// year.
		calendar.add(Calendar.DAY_OF_MONTH, 1);// go to next day
		Date tomorrow = calendar.getTime();// get the next day java date
		String tomorrowDateString = dateFormat.format(tomorrow);

		DateFormat dateFormatNew = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
		Date currentDateNew = new Date();
		Date tomorrowDateNew = new Date();
		// If parsing fails, both dates keep their new Date() values and so both equal the current
		// instant.
		try {
			currentDateNew = dateFormatNew.parse(currDate);
			tomorrowDateNew = dateFormatNew.parse(tomorrowDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Split list by type and then according to date
		for (HIAFlightsSearchModel object :	flightsList) {
			String strDate = object.getQr_schedule_time();
			// Any type other than "departures", in any letter case, ends up in the arrival lists;
			// a null type throws.
			if (object.getQr_type().equalsIgnoreCase("departures")) {
				departureTotal.add(object);
				// Schedule times are epoch seconds; times 1000 gives the milliseconds Date
				// expects, e.g. 60 becomes 60000.
				Date date = new Date(Long.parseLong(strDate)*1000);
				int indicator = compareDate(date,currentDateNew,tomorrowDateNew);
				if (indicator == 0) { //today
					departureToday.add(object);
				} else if (indicator > 0) { //future
					departureTomor.add(object);
				} else { //past
					departureYest.add(object);
				}
				// Skips the arrival branch below, so each flight lands in exactly one type list
				// and one day list.
				continue;
			}
			arrivalTotal.add(object);
			Date date = new Date(Long.parseLong(strDate)*1000);
			int indicator = compareDate(date,currentDateNew,tomorrowDateNew);
			if (indicator == 0) { //today
				arrivalToday.add(object);
			} else if (indicator > 0) { //future
				arrivalTomor.add(object);
			} else { //past
				arrivalYest.add(object);
			}
		}
		return null;
	}

	private ArrayList<HIAFlightsSearchModel> extractFlightFromResponse(String response) {
		HIAFlightsParser hiaFlightsParser = new HIAFlightsParser(getActivity());
		hiaFlightsParser.parse(response);
		return  hiaFlightsParser.getList();
	}

	public  HIAMobileContentDBA getMobileContentDBA() {
		// Created lazily on first use with the activity attached at that moment.
		if (contentDBA == null) {
			contentDBA = new HIAMobileContentDBA(getActivity());
		}
		return contentDBA;
	}

	public HIAMobileMenuDBA getMobileMenuDBA() {
		if (menuDBA == null) {
			menuDBA = new HIAMobileMenuDBA(getActivity());
		}
		return menuDBA;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		hideQuickView();
	}

	protected void createAndAddRouteMarker(final String floor,
			final VgPosition startVgPosition,final int pRoutePoint) {
		// Runs on the surface view's render thread, not the calling thread.
		mSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Clears the previous marker with the same id first, so at most one such marker is
				// shown.
				mGeometryManager.removeObjects("OVERLAY_ROUTE_GPS");
				mGeometryManager.deleteObjects("OVERLAY_ROUTE_GPS");
				// When there is no map module, the old marker is still removed but nothing new is
				// drawn.
				if (getlMapModule() != null) {
					String levelName = floor;
					VgPosition startVgPosition1 = startVgPosition;
					// The layer lookup uses a height of 4.0; the marker itself is then drawn at
					// 1.5.
					startVgPosition1
							.setMZOrAltitude(4.0);
					if (levelName == null || levelName.isEmpty()) {
						levelName = getLayerNameForPosition(startVgPosition1);
					}
					startVgPosition1
							.setMZOrAltitude(1.5);
					VgPointDescriptorRefPtr vgPointDescriptorRefPtr = VgPointDescriptor
							.create();
					// Fades in between 1 and 5 and fades out between 900 and 1000 camera distance
					// units.
					vgPointDescriptorRefPtr
							.setMVisibilityRampStartVisible(1.0);
					vgPointDescriptorRefPtr
							.setMVisibilityRampFullyVisible(5.0);
					vgPointDescriptorRefPtr
							.setMVisibilityRampStartInvisible(900.0);
					vgPointDescriptorRefPtr
							.setMVisibilityRampFullyInvisible(1000.0);
					vgPointDescriptorRefPtr
							.setMGeometryConstantSizeDistance(100.0f);
					VgAnchorMode vganchorMode = VgAnchorMode.eVgBottomCenter;
					vgPointDescriptorRefPtr
							.setMAnchorPosition(vganchorMode);
					vgPointDescriptorRefPtr.setMPosition(
							startVgPosition1);
					vgPointDescriptorRefPtr.setMDrawOnTop(true);

					// Texture and marker are registered once and reused on later calls.
					if (!mTextureLoader
							.isImageSet("OVERLAY_ROUTE_GPS")) {
						mTextureLoader.setImage("OVERLAY_ROUTE_GPS",
								R.drawable.track_end);
					}

					if (!mTextureLoader.isMarkerSet("OVERLAY_ROUTE_GPS")) {
						mTextureLoader.setMarker("OVERLAY_ROUTE_GPS",
								"OVERLAY_ROUTE_GPS");
					}

					VgMarkerDescriptorRefPtr markerDescriptor = VgMarkerDescriptorRefPtr
							.getNull();

					// 0 selects the GPS marker, 7 the "end" marker, and every other value the
					// "waypoint" marker.
					if (pRoutePoint == 0) {
						markerDescriptor = mTextureLoader
								.getMarker("OVERLAY_ROUTE_GPS");
					}else if(pRoutePoint == 7){
						markerDescriptor = mTextureLoader
								.getMarker("end");
					} else {
						markerDescriptor = mTextureLoader
								.getMarker("waypoint");
					}

					if (markerDescriptor != null) {
						VgMarkerDescriptorVector listMarker = new VgMarkerDescriptorVector();
						listMarker.add(markerDescriptor);
						vgPointDescriptorRefPtr.setMMarkerDescriptors(listMarker);
						vgPointDescriptorRefPtr.setMAnchorPosition(vganchorMode);
					}

					VgMyGeometryManager.PointObject pointObject = mGeometryManager.createPointObject("OVERLAY_ROUTE_GPS", levelName,
									vgPointDescriptorRefPtr,VgIGeometryCallbackRefPtr.getNull());
					mGeometryManager.addObjects("OVERLAY_ROUTE_GPS");

					// One entry is appended per call, even when the same id is already in the
					// list.
					markerContextList.add("OVERLAY_ROUTE_GPS");
					if (pointObject.mPoint != null) {
						// Adding Animation to POI
						VgAnimationRefPtr vgAnimationRefPtr = getRoutePointHighlightAnimationDescriptor();
						// The animation must be attached to the point before it is started.
						pointObject.mPoint.setAnimation("", vgAnimationRefPtr);
						vgAnimationRefPtr.start();
					}
				}
			}
		});
	}

	/**
	 * Builds a looping two-second animation on the local position channel for one marker.
	 */
	protected VgAnimationRefPtr getRoutePointHighlightAnimationDescriptor() {
		VgAnimationDescriptorRefPtr vgAnimationDescriptorRefPtr = VgAnimationDescriptor.create();
		// Looping animation that moves the marker up and down along its local position
		vgAnimationDescriptorRefPtr.setMDuration(2.0f);
		vgAnimationDescriptorRefPtr.setMCallback(VgIAnimationCallbackRefPtr.getNull());
		vgAnimationDescriptorRefPtr.setMLoopMode(VgLoopModes.getMscLoop());

		VgFunctorDescriptorRefPtr vgFunctorDescriptorRefPtr = getSinusoidalFuncDesc();
		vgAnimationDescriptorRefPtr.getMFunctorDescriptors().set(VgAnimationChannels.getMscLocalPositionChannel(),vgFunctorDescriptorRefPtr);

		VgAnimationRefPtr vgAnimationRefPtr = mSurfaceView.getApplication().editEngine().editInstanceFactory().instantiate(vgAnimationDescriptorRefPtr);
		return vgAnimationRefPtr;
	}

	VgFunctorDescriptorRefPtr getSinusoidalFuncDesc() {
		// The functor descriptor is built once and shared by every highlight animation.
		if (mSinusoidalFuncDescr == null) {
			VgSinusoidalVectorOffsetFunctorDescriptorRefPtr fdescr = VgSinusoidalVectorOffsetFunctorDescriptor.create();
			// A full cycle from -π to π ends where it starts, so the loop restarts without a jump.
			fdescr.setMStartPhase(-Math.PI);
			fdescr.setMEndPhase(Math.PI);

			float baseVector[] = new float[3];
			baseVector[0] = 0.0f;
			baseVector[1] = 5.0f;
			baseVector[2] = 0.0f;
			fdescr.setMBaseVector(baseVector);

			float vector[] = new float[3];
			vector[0] = 0.0f;
			vector[1] = 2.5f;
			vector[2] = 0.0f;
			fdescr.setMVector(vector);

			mSinusoidalFuncDescr = fdescr;
		}
		// Each call returns a new reference to the same cached descriptor.
		VgFunctorDescriptorRefPtr ptr = new VgFunctorDescriptorRefPtr(mSinusoidalFuncDescr.get());
		return ptr;
	}


	// Route to location Complete

	class VgMyRouteCallback extends VgIRouteCallback {
		String desPOI;
		public VgMyRouteCallback(String desPOI) {
			this.desPOI = desPOI;
		}

		@SuppressLint("NewApi")
		@Override
		public void notifyRouteComputed(VgRouteRequestStatus status,
				VgIRouteRefPtr route) {

			// SWIG enum values are wrapper objects, so their integer values are compared.
			if (status.swigValue() == VgRouteRequestStatus.eSuccess.swigValue()) {
				String initialRouteDurationText = "Duration: ";
				initialRouteDurationText += route.getDuration();
				String initialRouteDistanceText = "Length: ";
				initialRouteDistanceText += route.getLength();

				createNavigationModeules(route, desPOI);

			} else if (status.swigValue() == VgRouteRequestStatus.eError.swigValue()) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});

			}
		}
	}

	public void disableLocationProviders() {
		disableBeaconLocation();
		disableGPSLocation();
	}

	public void setInstructionDesPOI(String instructionDesPOI) {
		this.instructionDesPOI = instructionDesPOI;
	}

	public void startRoutingForInstruction(String sourcePOI, ArrayList<String> desPOIList, boolean isInstruction) {
		String desPOI;
		// Several destinations are reduced to the nearest one; an empty list routes to a null
		// destination, and a null list throws.
		if (desPOIList.size() > 1) {
			desPOI = findNearestVisio(sourcePOI, desPOIList);
		} else if (desPOIList.size() == 1) {
			desPOI = desPOIList.get(0);
		} else {
			desPOI = null;
		}
		// The callback keeps the destination chosen here and passes it on once the route is
		// computed.
		VgIRouteCallbackRefPtr routeCallback = new VgIRouteCallbackRefPtr(new VgMyRouteCallback(desPOI));
		VgMyRoutingHelper routingHelper = new VgMyRoutingHelper(mSurfaceView, mTextureLoader, mGeometryManager,
				routeCallback, mBasicAppController);
		// Old displays are cleared before the new helper and this fragment are both registered to
		// receive the route.
		mBasicAppController.clearRouteDisplayInstruction();
		mBasicAppController.setRouteCreator(routingHelper);
		mBasicAppController.addRouteDisplay(routingHelper);
		mBasicAppController.addRouteDisplay(this);
		// Modality follows the stored travelator state, so it must be set before the route is
		// created.
		mBasicAppController.updateModality(SessionUtils.getTravelatorState(getContext()));
		String instructionText = "Instruction" + sourcePOI + "-" + desPOIList;
		setInstructionDesPOI(desPOI);
		createRoute(sourcePOI, desPOI, isInstruction);
	}

	public void resetRouting() {
		// Reuses the controller's existing route callback instead of building one for a new
		// destination.
		VgMyRoutingHelper routingHelper = new VgMyRoutingHelper(mSurfaceView, mTextureLoader, mGeometryManager,
				mBasicAppController.mRouteCallback, mBasicAppController);
		mBasicAppController.clearRouteDisplayInstruction();
		mBasicAppController.setRouteCreator(routingHelper);
		mBasicAppController.addRouteDisplay(routingHelper);
		mBasicAppController.addRouteDisplay(this);
		mBasicAppController.updateModality(SessionUtils.getTravelatorState(getContext()));
	}

	// Returns false when the selected place is a baggage belt; placeType keeps the last word of its type
	public boolean checkIfGateOrBaggageBelt(String placeName) {
		// Makes sure contentDBA is set before the field is read directly below.
		getMobileContentDBA();
		String selectedPlaceType = contentDBA.getTypeOfSelectedGateAndBeltPlace(placeName);
		placeType = selectedPlaceType;
		boolean isGate = true;
		// A null type counts as a gate and leaves placeType null; "Baggage Belt 5" returns false
		// with placeType "5".
		if (selectedPlaceType != null) {
			// The "Belt" match is case-sensitive.
			isGate = !selectedPlaceType.contains("Belt");
			placeType = placeType.substring(placeType.lastIndexOf(" ") + 1);
		}
		return isGate;
	}

	// Shows the re-center button when the camera is away from the user's current location
	public void updateRecenterBtn() {
		VgIMapModule m_pMapModule = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager()
				.queryModule("Map"));
		VgPOIDescriptor pPOI = new VgPOIDescriptor();
		// Does nothing unless location mode is on and a beacon with a calculated location has been
		// detected.
		if (isLocationPressed) {
			HIABeaconInfoModel lastDetectedBeacon = HIABaseActivity.lastDetectedBeacon;
			if (lastDetectedBeacon != null && lastDetectedBeacon.getCalculatedLocation() != null) {
				String nearestRoutingNode = getNearestRoutingNode();
				if (HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id() != null && m_pMapModule != null
						&& nearestRoutingNode != null && m_pMapModule.queryPOIDescriptor(nearestRoutingNode, pPOI)) {
					VgIViewPoint viewpoint = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint();
					VgPositionVector boundingPositions = pPOI.getMBoundingPositions();
					double heading = viewpoint.getMHeading();
					VgIViewPoint viewpointFromPositions = mSurfaceView.getApplication().editEngine().editCamera()
							.getViewpointFromPositions(boundingPositions, 0L, 0L, 0L, 0L, mPitch, heading);
					final double xDistance = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint()
							.getMPosition().getMXOrLongitude()
							- viewpointFromPositions.getMPosition().getMXOrLongitude();
					final double yDistance = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint()
							.getMPosition().getMYOrLatitude() - viewpointFromPositions.getMPosition().getMYOrLatitude();
					final String floor = mBasicAppController.getLayerAndCameraHandler().getFocusedLayerName().toString();
					final String finalFocusedFloor = HIABaseActivity.lastDetectedBeacon.getCalculatedLocation().getLevel()
							!= null
							? String.valueOf(HIABaseActivity.lastDetectedBeacon.getCalculatedLocation().getLevel()
							.getIndex()) : "";
					// Button visibility may only be changed on the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Within 100 units on both axes and on the same floor the button
							// hides; e.g. offsets of 50 and 150 keep it visible.
							if (xDistance < 100.0 && xDistance > -100.0) {
								if (yDistance < 100.0 && yDistance > -100.0 && floor.equalsIgnoreCase(finalFocusedFloor)) {
									if (re_center_btn.getVisibility() == View.VISIBLE) {
										re_center_btn.setVisibility(View.INVISIBLE);
									}
									return;
								}
							}
							re_center_btn.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}
	}

	protected VgIRouteGeometryDescriptorVector get2DRouteDescriptors(VgIRouteConstRefPtr pRouteRef) {
		VgIRouteGeometryDescriptorVector descr = null;

		VgIRoutingModule routingModule = mBasicAppController.mRoutingModule;
		// Returns null when the routing module is not loaded, so callers must check for it.
		if (routingModule == null) {
			return null;
		}
		VgIRouteConverter converter = routingModule
				.getRouteConverterFactory().createConverter(
						VgIRouteConverterType.e2D);
		descr = new VgIRouteGeometryDescriptorVector();
		converter.convertRoute(pRouteRef, descr);
		return descr;
	}

	public void showAnimatedText(final String text) {
		// Nothing is shown once the fragment is detached from its activity.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clearing the animation and toggling visibility restarts the fade even when
					// one is still running.
					lblFloorName.clearAnimation();
					lblFloorName.setVisibility(View.GONE);
					lblFloorName.setText(text);
					lblFloorName.setVisibility(View.VISIBLE);
					lblFloorName.startAnimation(fadeOutAnimation);
				}
			});
		}
	}

	public String findnearestPOIWithRenlevexID(String orignPoint, ArrayList<String> desPoints) {
		return findNearestVisio(orignPoint, desPoints);
	}

	public void routeToLocation(final String nType, final String nID, final String[] destinationVisio, final String sourceVisio) {
		// Marks this flow as routing to a location rather than showing a route.
		yesIfShowRouteNoIfRouteToLocation = false;
		// When a route is already on screen, the user is asked before it is replaced; the alert
		// runs on the UI thread.
		if (mClearRouteButton.getVisibility() == View.VISIBLE) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRouteCancelAlertRouteSpecific(null, 0, nType, nID,
							findShortestDistanceByRouteMethod2(new ArrayList<>(Arrays.asList(destinationVisio)),
									sourceVisio), sourceVisio);
				}
			});
		} else {
			showRouteToUserCurrentLocation(nType, nID,
					findShortestDistanceByRouteMethod2(new ArrayList<>(Arrays.asList(destinationVisio)), sourceVisio),
					sourceVisio, false);
		}
	}

}
