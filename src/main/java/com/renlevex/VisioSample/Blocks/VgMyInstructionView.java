/*
 * Builds and drives a turn-by-turn navigation bar on top of a container layout.
 * updateWithInstruction is the entry point: it makes sure the layout is inflated, then reads the
 * chosen instruction from the navigation object, translates it through VgMyNavigationHelper, and
 * pushes the title, message, counter and maneuver icon into the views. Every view change is posted
 * with runOnUiThread, while arrow clicks are queued on the surface view and ask the listener for
 * the previous or next index. mCurrentInstruction is shared state: it holds the last index shown
 * and is the base for those arrow steps. setInstructionClickListener must be called before the
 * first createLayout, and setPerInstructionCallback before any in-range instruction is shown.
 */
package com.renlevex.VisioSample.Blocks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlevex.VisioSample.Interfaces.VgMyInstructionDisplay;
import com.renlevex.VisioSample.Interfaces.VgMyInstructionUpdateListener;
import com.renlevex.VisioSample.R;
import com.renlevex.VisioSample.Utils.HiaVisioSession;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIModule;
import com.renlevex.libVisioMove.VgIModuleManager;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.libVisioMove;

import java.util.Locale;

/**
 * The class {@code VgMyInstructionView} creates and display the instruction Navigation views. 
 */
public class VgMyInstructionView implements VgMyInstructionDisplay {
    public FrameLayout mInstructionView = null;
    Activity mActivity = null;
    VgMyInstructionUpdateListener mInstructionUpdateListener;
    VgMyInstructionDisplay customVgInstructionRouteCallback;
	VgMySurfaceView mSurfaceView = null;
    /**
     * Indexed by a maneuver type's swigValue, so its length covers every value below
     * eVgManeuverTypeMax; entries the constructor does not assign stay 0.
     */
    private int[] mNavigationIconsResIds = new int[VgManeuverType.eVgManeuverTypeMax.swigValue()];
   
	/**
	 * Index of the instruction last passed to updateNavigationBar. It is stored even when that
	 * index is out of range, and the arrow buttons step one up or down from it.
	 */
	private long mCurrentInstruction = 0;
	private int mCurrentLocaleTranslateID = 0;
    View.OnClickListener showInstructionListners;
    FrameLayout mContainerLayout; 
    
    public VgMyInstructionView(Activity activity, VgMyInstructionUpdateListener instructionUpdateListener, VgMySurfaceView surfaceView, FrameLayout mainContainerLayout){
    	mActivity = activity;
    	mInstructionUpdateListener = instructionUpdateListener;
    	mSurfaceView = surfaceView;
    	mContainerLayout = mainContainerLayout;
    	// Initialize turn by turn navigation icons
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeEnd.swigValue()] = R.drawable.transit_instruction_end;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeWaypoint.swigValue()] = R.drawable.transit_instruction_intermediate_destination;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeGoDown.swigValue()] = R.drawable.transit_instruction_down;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeGoUp.swigValue()] = R.drawable.transit_instruction_up;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeStart.swigValue()] = R.drawable.transit_instruction_start;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeGoStraight.swigValue()] = R.drawable.transit_instruction_straight;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnGentleLeft.swigValue()] = R.drawable.transit_instruction_turn_gentle_left;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnGentleRight.swigValue()] = R.drawable.transit_instruction_turn_gentle_right;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnLeft.swigValue()] = R.drawable.transit_instruction_turn_left;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnRight.swigValue()] = R.drawable.transit_instruction_turn_right;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnSharpLeft.swigValue()] = R.drawable.transit_instruction_turn_sharp_left;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnSharpRight.swigValue()] = R.drawable.transit_instruction_turn_sharp_right;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeUTurnLeft.swigValue()] = R.drawable.transit_instruction_uturn_left;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeUTurnRight.swigValue()] = R.drawable.transit_instruction_uturn_right;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeChangeModality.swigValue()] = R.drawable.transit_instruction_modality_change;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeChangeLayer.swigValue()] = R.drawable.transit_instruction_layer_change;

        // The language id is read once from the default locale here, so a locale change after
        // construction does not change how instructions are translated.
        mCurrentLocaleTranslateID = VgMyNavigationHelper.getLangId(Locale.getDefault().getLanguage());
        
    }
    /**
     * Creates the layout from XML
     */
    public void createLayout(){
    	// Set instructions layout
		mActivity.runOnUiThread(new Runnable() {
	        public void run() {
				// This guard lets updateWithInstruction call createLayout on every update while
				// inflating and attaching the bar only once.
				if(mInstructionView == null)
				{
					LayoutInflater inflater = mActivity.getLayoutInflater();
					mInstructionView = (FrameLayout) inflater.inflate(R.layout.navigation_layout, null);
					mInstructionView.setVisibility(View.GONE);
                    // The listener field is read only at inflation, so a listener set after the
                    // first createLayout never reaches the view.
                    mInstructionView.setOnClickListener(showInstructionListners);
                    
					ViewGroup.MarginLayoutParams flParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					
					// The bar is added full width and as tall as its content, but it stays GONE
					// until showNavigationBar makes it visible.
					mContainerLayout.addView(mInstructionView, flParams);
					ImageView arrow = (ImageView)mInstructionView.findViewById(R.id.imageButtonLeftArrow);
					arrow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The step runs on the surface view's event queue rather than the UI
							// thread, so the listener is called from that queue.
							mSurfaceView.queueEvent(new Runnable() {
								public void run() {
									prevInstruction();
								}
							});
						}
					});
					arrow = (ImageView)mInstructionView.findViewById(R.id.imageButtonRightArrow);
					arrow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mSurfaceView.queueEvent(new Runnable() {
								public void run() {
									nextInstruction();
								}
							});
						}
					});
				}
	        }
	    });
    }
    
    private void prevInstruction()
    {
    	// The index is passed on without a range check, so at index 0 the listener receives -1 and
    	// has to handle the range itself.
    	mInstructionUpdateListener.goToInstruction((int)(mCurrentInstruction - 1));
    }
    
    private void nextInstruction()
    {
    	mInstructionUpdateListener.goToInstruction((int)(mCurrentInstruction + 1));
    }

    /**
     * Show the navigation bar view if it correctly initialized
     */
	public void showNavigationBar()
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
			    if(null != mInstructionView)
				{
			    	mInstructionView.setVisibility(View.VISIBLE);
			    	// The in-animation restarts on every call, even when the bar is already
			    	// visible.
			    	mInstructionView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.nav_instruction_on));
				}
            }
        });
	}

	/**
	 * Hide the navigation bar view if it correctly initialized
	 */
	public void hideNavigationBar()
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
			    // Skipping a bar that is already GONE stops the out-animation from playing again
			    // on repeated hide or clear calls.
			    if(null != mInstructionView && View.GONE != mInstructionView.getVisibility())
				{
				    Animation outAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.nav_instruction_off);
					outAnimation.setAnimationListener(new Animation.AnimationListener()
					{
			            @Override
			            public void onAnimationStart(Animation arg0) {}

			            @Override
			            public void onAnimationRepeat(Animation arg0) {}

			            @Override
			            public void onAnimationEnd(Animation arg0) {
			                // Visibility changes only when the animation ends, so isVisible still
			                // returns true while the bar slides out.
			                mInstructionView.setVisibility(View.GONE);
			            }
			        });
					mInstructionView.startAnimation(outAnimation);
				}
            }
        });
	}
	
	/**
	 * Update the navigation bar texts and icon for the given instruction
 	 * @param pNavigation : The navigation object
	 * @param pInstructionID : the instruction number to be displayed
	 */
	protected void updateNavigationBar(final VgINavigationConstRefPtr pNavigation, final long pInstructionID)
    {
		String title = "";
		String instruction = "";
		String number = "";
		VgManeuverType maneuverType = VgManeuverType.eVgManeuverTypeUnknown;
		String nearPlace = "";
		VgIMapModule lMapModule = null;
		
		// try to get the map module to get streetnames in instructions
		VgIModuleManager moduleManager = mSurfaceView.getApplication().editModuleManager();
        // If there is no module manager or no "Map" module, lMapModule stays null and
        // setNavigationText shows the plain message without a place name.
        if (moduleManager != null) {
        	VgIModule lIModule = moduleManager.queryModule("Map");
        	if(null != lIModule){
        		lMapModule = libVisioMove.castToIMapModule(lIModule);
        	}
        }
		
		// Get overall number of instructions
		final long lNumInstructions = pNavigation.getNumInstructions();
		
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
			    if(null != mInstructionView)
				{
			    	// With zero or one instruction there is nothing to page through. INVISIBLE
			    	// hides both arrows but keeps their layout space, so the texts do not shift.
			    	if (lNumInstructions <= 1) {
				    	mInstructionView.findViewById(R.id.imageButtonLeftArrow).setVisibility(View.INVISIBLE);
				    	mInstructionView.findViewById(R.id.imageButtonRightArrow).setVisibility(View.INVISIBLE);
			    	}
			    	else {
				    	mInstructionView.findViewById(R.id.imageButtonLeftArrow).setVisibility(View.VISIBLE);
				    	mInstructionView.findViewById(R.id.imageButtonRightArrow).setVisibility(View.VISIBLE);		    		
			    	}
				}
            }
        });
		// Get instruction
		if(pInstructionID < lNumInstructions)
		{
			VgINavigationInstructionConstRefPtr instr = pNavigation.getInstruction(pInstructionID);
			
			VgMyNavigationHelper.VgTranslatedInstruction translatedInstr = new VgMyNavigationHelper.VgTranslatedInstruction();
			VgMyNavigationHelper.translateInstruction(instr, pNavigation, translatedInstr, lMapModule, mCurrentLocaleTranslateID);
			maneuverType = instr.getManeuverType();
			// The counter is one-based: index 2 of 5 instructions gives "3/5".
			number = (pInstructionID + 1) + "/" + lNumInstructions;

			title = translatedInstr.mBrief;
			instruction = translatedInstr.mMessage;
			
			String distText = translatedInstr.mDuration;
			
			// The per-instruction callback gets the same navigation and index before the texts are
			// set. It is called without a null check, which is why it has to be set beforehand.
			customVgInstructionRouteCallback.updateWithInstruction(pNavigation, pInstructionID);
			
			// Defaults to empty. When near places exist, it is replaced by the first
			// place's ID, and setNavigationText uses it as a place id.
			nearPlace = "";
			if(instr.getNearPlaces().size() > 0){
				String distanceText = instr.getNearPlaces().get(0).getMID() + " :  " + instr.getNearPlaces().get(0).getMID() + "getNearPlaces" + instr.getNearPlaces().get(0).getMDistance();
				// Only the first near place is used, and its id is passed on for the name lookup
				// in setNavigationText.
				nearPlace = instr.getNearPlaces().get(0).getMID();
			}

			// If pInstructionID exceeds the number of instructions, the texts stay empty
		}
		// The text and icon updates are posted to the UI thread after the arrow-visibility task,
		// so they run in that order.
		setNavigationText(title, instruction, number, nearPlace, lMapModule);
		setNavigationIcon(maneuverType);
		mCurrentInstruction = pInstructionID;
    }

	/**
	 * Set the navigation title, instruction and number
	 * @param pTitleText : The sub-title text
	 * @param pDetailedText : The instruction text
	 * @param pInstructionNumText : the instruction number text
	 */
	public void setNavigationText(final String pTitleText, final String pDetailedText, final String pInstructionNumText, final String lstreetId, final VgIMapModule lMapModule)
	{
	    mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	if(null != mInstructionView)
				{
				    ((TextView)mInstructionView.findViewById(R.id.textViewNavigationTitle)).setText(pTitleText);
				    TextView instructionView = (TextView)mInstructionView.findViewById(R.id.textViewNavigationInstruction);
				    // Highlighting needs both a non-empty place id and a map module; otherwise the
				    // message is shown as is.
				    if(null != lstreetId && lstreetId.length()>0 && null != lMapModule){
				    	String[] sName;
				    	sName = new String[1];
				    	// The place name comes back through the first slot of the one-element
				    	// array, and getColoredString uses it together with the message.
				    	lMapModule.getPlaceName(lstreetId, sName);
				    	String displayName = sName[0];
				    	StringBuilder sb = new StringBuilder("getNearPlaces : ").append(displayName);
				    	instructionView.setText(HiaVisioSession.getColoredString(pDetailedText, displayName, mActivity));
				    }else{
				    	instructionView.setText(pDetailedText);
				    }
				    ((TextView)mInstructionView.findViewById(R.id.textViewInstructionNumber)).setText(pInstructionNumText);
				}
	        }
	    });
	}

	/**
	 * Set the navigation icon for the indicated maneuver type.
	 * @param pManeuverType : The maneuver type
	 */
	public void setNavigationIcon(final VgManeuverType pManeuverType)
	{
	    mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	if(null != mInstructionView)
				{
	        		ImageView navIconView = (ImageView)mInstructionView.findViewById(R.id.imageViewNavigation);
	        		// The icon is chosen by the maneuver type's swigValue, using the table filled
	        		// in the constructor.
	        		navIconView.setImageResource(mNavigationIconsResIds[pManeuverType.swigValue()]);
				}
	        }
	    });
	}

	@Override
	public void updateWithInstruction(VgINavigationConstRefPtr pNavigation,
			long pInstructionID) {
		// runOnUiThread tasks run in posting order, and inline when already on the UI thread, so
		// the inflation finishes before the text and icon tasks from updateNavigationBar.
		createLayout();
		pNavigation.set(pNavigation.get());
		updateNavigationBar(pNavigation, pInstructionID);
	}

	@Override
	public void clear() {
		// Clearing only hides the bar with its animation; the texts, icon and current index stay
		// as they were.
		hide();
	}
	@Override
	public void show() {
		showNavigationBar();
	}
	@Override
	public void hide() {
		hideNavigationBar();
	}
	@Override
	public boolean isVisible() {
		// An INVISIBLE or GONE bar, or one not yet inflated, counts as not visible.
		return mInstructionView != null && (mInstructionView.getVisibility() == View.VISIBLE);
	}
	@Override
	public void release() {
		// After release, show, hide and update must not be called, because they all post through
		// mActivity.
		mActivity = null;
		mInstructionUpdateListener = null;
		if (mInstructionView != null && mInstructionView.getParent() != null) {
			((ViewGroup)mInstructionView.getParent()).removeView(mInstructionView);
		}
		mSurfaceView = null;
		// Besides the bar, release also detaches the whole container layout from its parent.
		if (mContainerLayout != null && mContainerLayout.getParent() != null) {
			((ViewGroup)mContainerLayout.getParent()).removeView(mContainerLayout);
		}		
	}
	/**
	 * Each in-range instruction shown by updateNavigationBar is forwarded to this display.
	 */
	public void setPerInstructionCallback(VgMyInstructionDisplay customVgInstructionRouteCallback) {
		this.customVgInstructionRouteCallback = customVgInstructionRouteCallback;
		
	}
	/**
	 * The listener is attached to the bar's root view at inflation, so it must be set before the
	 * first createLayout.
	 */
	public void setInstructionClickListener(View.OnClickListener showInstructionListener) {
		this.showInstructionListners= showInstructionListener;
		
	}
}
