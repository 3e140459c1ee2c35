/*
 * Builds a screen of guide tiles read from HIAMobileMenuDBA. The tiles are placed by hand inside a
 * FrameLayout using per-tile margins, not an adapter view. setGuideTileParams sizes tiles from the
 * display width and MAXCOLUMN. createGridView then inflates and positions one tile per guide and,
 * through setAnimationToAll, stores two transition AnimationSets on each model. The toggle image
 * switches between a three-column grid and a one-column list: it clears the layout, resizes,
 * rebuilds, plays the stored animations and recomputes the holder height. Tapping a tile passes
 * its menu id, node type and node id to HIAHomeActivity.showRouteGuide and logs an analytics
 * event.
 */
package com.zaltedor.android.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIAShowGuideActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.zaltedor.android.Model.HIAGuideListModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HiaGuideFragment extends Fragment {

    /**
     * Display size in pixels, refreshed by every setGuideTileParams call and shared by all
     * instances because it is static.
     */
    private static int widthPixels;
    private static int heightPixels;
    /**
     * Guide models from the menu database, in the order they are laid out; the toggle rebuilds
     * tiles from this same list.
     */
    private List<HIAGuideListModel> guides;
    private List<HIAGuideListModel> footersList;
    /**
     * Cancelled in onPause; a cancelled java.util.Timer rejects any further scheduling.
     */
    Timer timer = new Timer();
    ScrollView scrollView1;
    FrameLayout mainLayout;
    /**
     * Tile size in pixels for the current MAXCOLUMN, computed by setGuideTileParams before each
     * createGridView call.
     */
    int tileWidth, tileHeight;
    /**
     * True while tiles show the grid form; flipped only at the end of showGuideAsGrid and
     * showGuideAsList, and read by the toggle and setHolderHeight.
     */
    boolean isGrid = true;
    /**
     * Column count used by the layout math: 3 for the grid, 1 for the list.
     */
    int MAXCOLUMN = 3;
    /**
     * Gap between tiles and around the edges, set to 1dp in pixels by setGuideTileParams.
     */
    int margin = 0;
    HIAMobileMenuDBA dba;
    HIAMobileContentDBA dbaMC;
    /**
     * Cached application object, shared across instances because it is static.
     */
    public static HIAApplication app;
    /**
     * Text views given the regular Roboto font inside each inflated tile.
     */
    int[] regRobotoTextViewIDs = {R.id.tvOptions, R.id.mGuideDesc, R.id.mGuideCount, R.id.textView};
    int[] boldRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {};
    /**
     * Node id and type sent to showRouteGuide from the nearby-facilities dialog; the Yes button
     * overwrites both from the chosen model.
     */
    String qr_mm_nid = "", qr_mm_ntype = "Shop";
    private ArrayList<String> nodeIdListForNonFacilities;
    private FCMAnalyticsActivity fcm;

    public HiaGuideFragment() {
    }

    /**
     * Scales dp by the display density and rounds, e.g. 1dp at density 2.75 gives 2.75, which
     * rounds to 3px.
     */
    public static int dpToPx(int dp, Context context) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return Math.round(px);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Lazily fills the static cache, so the first call needs the fragment attached to an activity.
     */
    public HIAApplication getApp(){
        if (app==null){
            app = (HIAApplication)getActivity().getApplicationContext();
        }
        return app;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hia_guide, container, false);
        scrollView1 = (ScrollView)view.findViewById(R.id.scrollView1);
        mainLayout = (FrameLayout)view.findViewById(R.id.mainLyt);
        ImageView toggleImage = (ImageView)view.findViewById(R.id.toggleImageview);
        // Toggle order matters: old tiles are removed first so the rebuilt set does not stack on
        // them, sizes are recomputed for the new column count before rebuilding, and only then are
        // the stored animations played and the holder resized.
        toggleImage.setOnClickListener((View v)->{
            mainLayout.removeAllViews();
            // Going from grid to list, tiles are rebuilt one per row, then switched to list form
            // by showGuideAsList.
            if(isGrid){
                MAXCOLUMN =  1;
                setGuideTileParams();
                createGridView(guides,tileWidth,tileHeight);
                showGuideAsList();
                ((ImageView)v).setImageResource(R.drawable.ic_format_list_bulleted_white_24dp);
            }else{
                MAXCOLUMN = 3;
                setGuideTileParams();
                createGridView(guides,tileWidth,tileHeight);
                showGuideAsGrid();
                ((ImageView)v).setImageResource(R.drawable.ic_grid_black_24dp);
            }
            // Returns to the top, because the content height changes a lot between the two
            // layouts.
            scrollView1.scrollTo(0,0);
            // Must run after showGuideAsList or showGuideAsGrid, since it reads the isGrid value
            // they have just set.
            setHolderHeight();
        });

        // Tile sizes must exist before initializeData, which builds the first tiles in grid form.
        setGuideTileParams();
        initializeData();
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, getContext());
        return view;
    }

    /**
     * Switches every tile to grid form: description and count are hidden and the title fills the
     * tile. Each tile then plays the animation its model stored as the list view animation (set1
     * in setAnimationToAll).
     */
    private void showGuideAsGrid(){
        for(int i=0; i<mainLayout.getChildCount(); i++){
            HIAGuideListModel model = (HIAGuideListModel) mainLayout.getChildAt(i).getTag();
            View view = mainLayout.getChildAt(i);
            view.findViewById(R.id.mGuideDesc).setVisibility(View.GONE);
            view.findViewById(R.id.mGuideCount).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.textView)).getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            ((TextView)view.findViewById(R.id.textView)).getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Tiles whose tag holds no model keep their new form without animating.
            if(model!=null)
                view.startAnimation(model.getListViewAnim());
        }
        isGrid = true;
    }

    /**
     * Switches every tile to list form, showing description and count with a wrap-content title,
     * and plays the animation stored as the grid view animation.
     */
    private void showGuideAsList(){
        for(int i=0; i<mainLayout.getChildCount(); i++){
            HIAGuideListModel model = (HIAGuideListModel) mainLayout.getChildAt(i).getTag();
            View view = mainLayout.getChildAt(i);
            view.findViewById(R.id.mGuideDesc).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mGuideCount).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.textView)).getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            ((TextView)view.findViewById(R.id.textView)).getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            if(model!=null)
                view.startAnimation(model.getGridvIewAnim());
        }
        isGrid = false;
    }

    /**
     * Width splits the screen after MAXCOLUMN+1 margins. Example, 1080px wide with a 3px margin:
     * grid gives (1080-12)/3 = 356 wide and 356*3.5/3 = 415 high; the list gives 1074 wide and
     * 1074/3 = 358 high.
     */
    private void setGuideTileParams(){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        heightPixels = metrics.heightPixels;
        widthPixels = metrics.widthPixels;

        margin = HiaGuideFragment.dpToPx(1, getActivity().getApplicationContext());
        tileWidth = (widthPixels - ((MAXCOLUMN+1)*margin))/MAXCOLUMN;
        tileHeight = tileWidth/3;
        if(MAXCOLUMN == 3)
            tileHeight = (int) (tileWidth*3.5/3);
    }

    /**
     * Offers routing to nearby facilities only when the last detected beacon has a renlevex id
     * and location is enabled. Otherwise it opens HIAShowGuideActivity directly.
     */
    public View.OnClickListener guideClickListner = new View.OnClickListener() {

        // Routing is offered only when the static last detected beacon is present, has a renlevex
        // id and reports location enabled.
        @Override
        public void onClick(View v) {
            final HIAGuideListModel model = (HIAGuideListModel) v.getTag();
            HIABeaconInfoModel locationModel = HIABaseActivity.lastDetectedBeacon;
            if (locationModel != null && locationModel.getQr_bs_renlevex_id() != null
                    && locationModel.isLocationEnabled()) {
                searchFacilitiesWhenLocationOnPopup(model,model.getTitle());
            } else {
                Intent intent = new Intent(getActivity(), HIAShowGuideActivity.class);
                intent.putExtra("qr_mm_function", model.getQr_mm_function());
                intent.putExtra("qr_mm_id", model.getQr_mm_id());
                intent.putExtra("qr_mm_language", model.getQr_mm_language());
                intent.putExtra("qr_mm_nid", model.getQr_mm_nid());
                intent.putExtra("qr_mm_ntype", model.getQr_mm_ntype());
                intent.putExtra("qr_mm_title", model.getQr_mm_title());
                // Request code 12 is the code the host activity receives in onActivityResult.
                getActivity().startActivityForResult(intent,12);
            }
        }
    };

    /**
     * Loads every guide without filters and builds the initial grid; the view holders read later
     * all come from this list.
     */
    private void initializeData() {
        guides = new ArrayList<>();
        footersList =  new ArrayList<>();

        dba = new HIAMobileMenuDBA(getActivity());
        guides = dba.getAllGuideList(null, null);
        createGridView(guides,tileWidth,tileHeight);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer's background thread when the fragment leaves the foreground.
        if(timer!=null)
            timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void searchFacilitiesWhenLocationOnPopup(final HIAGuideListModel model, String title) {
        // The dialog cannot be cancelled, so the user must pick Yes (route to nearby facilities)
        // or No (open the guide screen).
        new AlertDialog.Builder(getActivity())
                .setMessage(getApp().getAppString(HIALocalization.KNearbyMessage)+" "+title)
                .setPositiveButton(getApp().getAppString(HIALocalization.KYes), (dialog, which) -> {
                    dialog.dismiss();
                    // Copies the model's node type and id into the fields before initializeNonFac,
                    // which reads those fields as its query arguments.
                    qr_mm_ntype = model.getQr_mm_ntype();
                    qr_mm_nid = model.getQr_mm_nid();
                    initializeNonFac();
                    // When the model has no node id but the lookup returned two or more, all of
                    // them are joined. Example: ["12","40"] builds ",12,40", and the leading comma
                    // is stripped next to give "12,40".
                    if (nodeIdListForNonFacilities.size() >= 2 && qr_mm_nid.isEmpty()) {
                        qr_mm_nid = "";
                        for (String s : nodeIdListForNonFacilities) {
                            qr_mm_nid += "," + s;
                        }
                    }
                    if (qr_mm_nid.startsWith(",")) {
                        qr_mm_nid = qr_mm_nid.substring(1);
                    }
                    ((HIAHomeActivity) getActivity()).showRouteGuide(model.getQr_mm_id(), 1003, null, qr_mm_ntype, model.getTitle(), qr_mm_nid);
                }).setNegativeButton(getApp().getAppString(HIALocalization.KNo), (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), HIAShowGuideActivity.class);
                    intent.putExtra("qr_mm_function", model.getQr_mm_function());
                    intent.putExtra("qr_mm_id", model.getQr_mm_id());
                    intent.putExtra("qr_mm_language", model.getQr_mm_language());
                    intent.putExtra("qr_mm_nid", model.getQr_mm_nid());
                    intent.putExtra("qr_mm_ntype", model.getQr_mm_ntype());
                    intent.putExtra("qr_mm_title", model.getQr_mm_title());
                    // Opens the guide screen as in the no-beacon branch of guideClickListner, then
                    // applies the slide-up transition.
                    getActivity().startActivityForResult(intent,12);
                    getActivity().overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
                }).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
    }

    /**
     * Fetches the node ids for the current qr_mm_ntype and qr_mm_nid, so those fields must already
     * be set.
     */
    private void initializeNonFac() {
        nodeIdListForNonFacilities = new ArrayList<>();
        dbaMC = new HIAMobileContentDBA(getActivity());
        String facilityType = qr_mm_ntype;
        String facilityid = qr_mm_nid;
        nodeIdListForNonFacilities = dbaMC.getAllGuideDetails(facilityType, facilityid);
    }

    /**
     * For each guide, inflates a tile in grid form, places it with absolute margins and adds it to
     * mainLayout. Any exception is printed and stops the loop, so tiles added before the failure
     * stay on screen.
     */
    private void createGridView(List<HIAGuideListModel> list, int width, int height) {
        try {
            View view;
            for (int count = 0; count < list.size(); count++) {
                view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.grid_item_toggler, null);
                // The position is used as the view id, which ResizeAnimation later restores on
                // every frame.
                view.setId(count);
                ImageView iVBackground = (ImageView) view.findViewById(R.id.gridImage);
                TextView name = (TextView) view.findViewById(R.id.textView);
                TextView noOfEvents = (TextView) view.findViewById(R.id.mGuideCount);
                name.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                name.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                TextView tvOptions = (TextView) view.findViewById(R.id.mGuideDesc);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvOptions.getLayoutParams();
                // The right margin of a quarter tile width keeps the description clear of the
                // tile's right side in list form.
                layoutParams.setMargins(0,0, width/4,0);
                tvOptions.setVisibility(View.GONE);
                noOfEvents.setVisibility(View.GONE);
                HIAGuideListModel model = (HIAGuideListModel) list.get(count);
                tvOptions.setText("" + HIAUtility.getDescription(model.getmAttributes()));
                name.setText(model.getQr_mm_title());

                // Count text is the content count for the node id and type, then the title, then "
                // Available "; a new content database helper is created for each tile.
                String noOfEventsCount = new HIAMobileContentDBA(getActivity()).getGuideCount(model.getQr_mm_nid(),model.getQr_mm_ntype())+" "+model.getQr_mm_title()+" Available ";
                noOfEvents.setText(noOfEventsCount);
                FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, view, getContext());
                FontUtils.setMediumRobotoFont(boldRobotoTextViewIDs, view, getContext());

                FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                parms.width = width;
                parms.height = height;
                int leftMargin = margin;
                int topMargin = margin;
                // Converts the 0-based index into a 1-based column and 0-based row. Example with 3
                // columns: count 2 gives remainder 0, row 1-1 = 0 and column 3; count 3 gives row
                // 1, column 1. The Math.round has no effect because the division is already
                // integer.
                int remainder = (count + 1) % MAXCOLUMN;
                int column = remainder;
                int row = (int) Math.round((count + 1) / MAXCOLUMN);
                if ((count + 1) % MAXCOLUMN == 0) {
                    row -= 1;
                    column = MAXCOLUMN;
                }
                // Column n starts after n-1 tiles and n margins, e.g. column 3 with width 356 and
                // margin 3 gives 712+9 = 721.
                if (column > 1)
                    leftMargin = ((width * (column - 1)) + (margin * column));
                // Row r starts after r tiles and r+1 margins, e.g. row 1 with height 415 gives
                // 415+6 = 421.
                if (row > 0)
                    topMargin = (row) * height + ((row + 1) * margin);
                // For Arabic the horizontal offset goes on the right margin, so columns run from
                // right to left.
                if(HIAUtility.getLanguage().equalsIgnoreCase("ar"))
                    parms.setMargins(0, topMargin, leftMargin, 0);
                else
                    parms.setMargins(leftMargin, topMargin, 0, 0);
                view.setLayoutParams(parms);
                String imgUrl = model.aUrl();
                Picasso.get()
                        .load(imgUrl)
                        .placeholder(R.drawable.hiadefault)
                        .into(iVBackground);
                // The model in the tag is what the click listener and showGuideAs methods read
                // back.
                view.setTag(model);
                view.setOnClickListener(mGuideItemListener);
                mainLayout.addView(view);
                // Passes the remainder, row and 1-based column as the column, row and
                // itemsInLastRow arguments of setAnimationToAll.
                setAnimationToAll(view,model,margin,count, imgUrl, remainder, row, column);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the FrameLayout height to fit all tiles, because margin-placed children do not give it
     * a content height. Grid example: 7 tiles in 3 columns, ceil(7/3) = 3 rows times (415+3) gives
     * 1254px. List: one row per tile plus a leading margin.
     */
    private void setHolderHeight(){
        int holderHeight = 0;
        if(isGrid) {
            int noOfItems = mainLayout.getChildCount();
            int rows = (int) Math.ceil((double)noOfItems/MAXCOLUMN);
            holderHeight = rows*(tileHeight+margin);
        }else{
            int noOfItems = mainLayout.getChildCount();
            int rows = noOfItems;
            holderHeight = margin+rows*(tileHeight+margin);
        }
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        layoutParams.height = holderHeight;
        mainLayout.setLayoutParams(layoutParams);
    }

    /**
     * Marks focus by turning the view yellow, and light gray when focus is lost.
     */
    private View.OnFocusChangeListener mItemFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (hasFocus) {
                view.setBackgroundColor(Color.YELLOW);
            } else {
                view.setBackgroundColor(Color.LTGRAY);
            }
        }
    };

    /**
     * Acts only when the host is HIAHomeActivity. It opens the route guide in mode 1003 with the
     * tile's node type and id, then logs a button-tapped event on the guide-to-map page flow.
     */
    private View.OnClickListener mGuideItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HIAGuideListModel model = (HIAGuideListModel) v.getTag();
            if (getActivity() instanceof HIAHomeActivity) {
                HIAHomeActivity activity = (HIAHomeActivity) getActivity();
                HIAUtility.Log("mGuideItemListener",model.getQr_mm_ntype()+"mGuideItemListener: "+model.getQr_mm_nid());
                activity.showRouteGuide(model.getQr_mm_id(), 1003, null,model.getQr_mm_ntype(), model.getTitle(),model.getQr_mm_nid());

                fcm = new FCMAnalyticsActivity(getContext());
                AnalyticsVO vo = fcm.createAnalyticsVO("HIAGuideFragment",
                        "HIAGuideFragment",
                        "Screen",
                        model.getQr_mm_ntype(),
                        FCMTitleConstants.kGuide,
                        FCMEventConstants.kButtonTapped,
                        FCMPageFlowConstants.kGuide_Map,
                        "");
                sendAnalytics(fcm, vo);
            }
        }
    };

    /**
     * Builds two animation sets for a tile and stores them on its model, using the current tile
     * size and MAXCOLUMN. The itemsInLastRow argument receives the tile's 1-based column.
     */
    private void setAnimationToAll(View view,HIAGuideListModel model,int margin,int position, String imgUrl, int column, int row, int itemsInLastRow){

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.setFillEnabled(true);
        set.setDuration(200);

        set.setInterpolator(new AccelerateDecelerateInterpolator());

        // The first set's vertical target is (position - row) rows of tileHeight+margin when row
        // is at least 1, otherwise position rows.
        float toYPos = 0.0f, toXPos = 0.0f;
        int toWidth=tileWidth;
        int  toHeight=tileHeight;

        if(row >= 1) {
            toYPos = (float) ((position - row) * (tileHeight + margin));
        }else {
            toYPos = (float) ((position) * (tileHeight + margin));
        }
        TranslateAnimation animation;
        // Index 0 gets a zero translation. Other tiles shift left by (column-1) tiles and margins,
        // e.g. column 3 with width 356 and margin 3 gives -718.
        if(position !=0){
            toXPos =-((itemsInLastRow-1)* (tileWidth + margin));
            animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toXPos,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toYPos);
        }
        else
            animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

        // The first set resizes from one tile to the width of MAXCOLUMN tiles plus the gaps
        // between them; with MAXCOLUMN 1 the width stays the same.
        ResizeAnimation resizeAnim = new ResizeAnimation(view.getId(), imgUrl, view, model,toWidth, toHeight, (toWidth*MAXCOLUMN) + ((MAXCOLUMN-1)*margin), toHeight);
        set.addAnimation(resizeAnim);
        set.addAnimation(animation);

        // The second set is used when switching to the grid. It shrinks a tile from three tiles
        // plus two margins down to one tile, and slides it up to its grid spot.
        AnimationSet set1 = new AnimationSet(true);
        set1.setFillAfter(true);
        set1.setDuration(200);
        set1.setInterpolator(new AccelerateDecelerateInterpolator());
        float toYPos1 = 0.0f, fromYPos1 = 0.0f, toXPos1 = 0.0f;
        if(position !=0){
            toYPos1 = 0;
            // Starts the tile where it would sit as row `position` of a one-column stack, e.g.
            // position 4 with height 415 and margin 3 starts 1672px lower, then slides to 0.
            fromYPos1  = ((tileHeight*position) + (position*margin));
        }
        animation = new TranslateAnimation(
                Animation.ABSOLUTE, toXPos1, Animation.ABSOLUTE, toXPos1,
                Animation.ABSOLUTE, fromYPos1, Animation.ABSOLUTE, toYPos1);

        set1.addAnimation(new ResizeAnimation(view.getId(), imgUrl, view, model,(toWidth*MAXCOLUMN) + ((MAXCOLUMN-1)*margin), toHeight, toWidth, toHeight));
        set1.addAnimation(animation);

        // Stored as grid view animation, this set is played by showGuideAsList; the list view
        // animation is played by showGuideAsGrid.
        model.setGridvIewAnim(set);
        model.setListViewAnim(set1);
    }

    /**
     * Interpolates a view's layout width and height between two sizes on each animation frame.
     */
    public class ResizeAnimation extends Animation
    {
        private View mView;
        private HIAGuideListModel guideModel;
        private String mURL;
        private float mToHeight;
        private float mFromHeight;

        private int viewId;
        private float mToWidth;
        private float mFromWidth;

        public ResizeAnimation(int id, String url, View v, HIAGuideListModel model,float fromWidth, float fromHeight, float toWidth, float toHeight)
        {
            mToHeight = toHeight;
            mToWidth = toWidth;
            mFromHeight = fromHeight;
            mFromWidth = fromWidth;
            mView = v;
            guideModel = model;
            mURL = url;
            viewId = id;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            // Linear blend on the interpolated time, e.g. from 1074 to 356 at 0.5 gives 715;
            // values are truncated to int.
            float height =
                    (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
            float width =
                    (mToWidth - mFromWidth) * interpolatedTime + mFromWidth;
            ViewGroup.LayoutParams p = mView.getLayoutParams();
            p.height = (int) height;
            p.width = (int) width;
            // Id, tag and click listener are set again on every frame, keeping the tile linked to
            // its model while it resizes.
            mView.setId(viewId);
            mView.setTag(guideModel);
            mView.setOnClickListener(mGuideItemListener);
            mView.requestLayout();
        }
    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
    }
}
