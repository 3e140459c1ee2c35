/*
 * Builds and drives a navigation drawer: it loads a two-level menu from the local mobile-menu
 * database into an expandable list and tracks which group and child are selected. A click either
 * opens an activity directly, when the fragment's PID argument is 123, or passes the item to the
 * host through HIAFragmentInterface. The fragment also shows the pending-notification count and
 * logs analytics events. A background thread, started from onResume, refreshes the weather and
 * time label each second. That thread stops when onStop clears refreshThread or onDestroy clears
 * isRunning. Views are looked up in onViewCreated before the menu is loaded, because loadData and
 * the click handlers depend on them.
 */
package com.zaltedor.android.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.zaltedor.android.Adapters.HIANavigationExpandableAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Controllers.HIAHelpAndFeedbackActivity;
import com.zaltedor.android.Controllers.HIANavigationDetailPage;
import com.zaltedor.android.Controllers.HIASettingsActivity;
import com.zaltedor.android.Controllers.NotificationListActivity;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * A simple {@link Fragment} subclass. Use the {@link HIANavigationDrawerFragment#newInstance} factory method to create an instance of this
 * fragment.
 */
public class HIANavigationDrawerFragment extends Fragment {
    ExpandableListView lvExp;
    /**
     * Top-level menu rows, loaded with parent id 0. Group click handling indexes this list by
     * group position, so its order must match the adapter's groups.
     */
    ArrayList<HIANavigationResponseModel> mMenuParentList;
    /**
     * Child menu lists keyed by the parent's mm_id. Parents whose ntype matches the Settings, SOS
     * or help and feedback strings get no entry, so they act as leaf groups.
     */
    HashMap<String, ArrayList<HIANavigationResponseModel>> mMenuListChildData;
    TextView lblBack, txtSOS, txtUserName, lblDADIT, lblLDI, lblMMHeader, weather_details, txt_notification_count;
    HIANavigationExpandableAdapter adapter;
    RelativeLayout infoLyt;
    ImageView img_notification;
    HIAFragmentInterface fragmentInterface;
    ArrayList<HIANavigationResponseModel> corouselRespionseMenuData;
    /**
     * The navigation type worked out by the latest click handler. It is sent as the NTYPE extra
     * and passed to the host, and it falls back to "page" when an item has no ntype.
     */
    String type = "";
    /**
     * Name of the SharedPreferences file that getLocalDohaTime reads the stored temperature from.
     */
    protected static String SHARED_PREF_WEATHER = "WEATHER_UPDATE";
    FCMAnalyticsActivity fcm;
    //Variable to determine current expansion state
    int mmSelectedPos = -1, smSelectedPos = -1;
    /**
     * Static, so a cached application is shared by all instances. getApp fills it on first use.
     */
    public static HIAApplication app;
    //Set text view IDs to be formatted with custom fonts
    int[] regRobotoTextViewIDs = {R.id.lblBack, R.id.lblMMHeader, R.id.lblLDI, R.id.lblDADIT, R.id.lblTimeStamp, R.id.notification_count};
    int[] boldRobotoTextViewIDs = {R.id.txtUserName, R.id.txtSOS};
    int[] lightRobotoTextViewIDs = {};

    /**
     * Cleared in onDestroy, so every refresh thread leaves its loop on its next check.
     */
    private volatile boolean isRunning = true;
    /**
     * The refresh thread that is allowed to keep running. A thread loops only while this field is
     * itself, so replacing it in getLocalDohaTime or nulling it in onStop makes older threads exit
     * after their current sleep.
     */
    private volatile Thread refreshThread;

    public HIANavigationDrawerFragment() {
    }

    /**
     * Stores pid under "PID". Both click handlers call getArguments().getInt("PID"), so the
     * fragment needs these arguments when it is created.
     */
    public static HIANavigationDrawerFragment newInstance(int pid) {
        HIANavigationDrawerFragment fragment = new HIANavigationDrawerFragment();
        Bundle args = new Bundle();
        args.putInt("PID", pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HIAFragmentInterface)
            fragmentInterface = (HIAFragmentInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_navigation, container, false);
    }

    /**
     * On first use this needs an attached activity to reach the application context. After that it
     * returns the cached static instance.
     */
    public HIAApplication getApp() {
        if (app == null) {
            app = (HIAApplication) getActivity().getApplicationContext();
        }
        return app;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        lvExp = (ExpandableListView) rootView.findViewById(R.id.lvExp);
        infoLyt = (RelativeLayout) rootView.findViewById(R.id.infoLyt);
        // Consume clicks on the info area
        infoLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
        lblBack = (TextView) rootView.findViewById(R.id.lblBack);
        txtUserName = (TextView) rootView.findViewById(R.id.txtUserName);
        lblMMHeader = (TextView) rootView.findViewById(R.id.lblMMHeader);
        weather_details = (TextView) rootView.findViewById(R.id.lblTimeStamp);
        lblLDI = (TextView) rootView.findViewById(R.id.lblLDI);
        lblDADIT = (TextView) rootView.findViewById(R.id.lblDADIT);
        txtSOS = (TextView) rootView.findViewById(R.id.txtSOS);
        img_notification = (ImageView) rootView.findViewById(R.id.img_notification);
        txt_notification_count = (TextView) rootView.findViewById(R.id.notification_count);


        //Fcm for Screen
        fcm = new FCMAnalyticsActivity(getContext());
        // Logs a menu screen event each time the view is created, using the home-to-menu page
        // flow.
        AnalyticsVO menuAnalyticsVO = fcm.createAnalyticsVO("HIANavigationDrawerFragment", FCMTitleConstants.kMenu, "Screen", "", FCMTitleConstants.kMenu, FCMEventConstants.kMenuTapped, FCMPageFlowConstants.kHometoMenuCard, "");
        sendAnalytics(fcm, menuAnalyticsVO);
        // Shows the count once here. onResume refreshes it when the user comes back.
        setNotificationCount();


        //Bottom bar details
        lblLDI.setText((getApp().getAppString("local_doha_information")));
        lblDADIT.setText((getApp().getAppString("designed_and_developed_by_hia_it")));

        //Set custom fonts
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, getContext());
        FontUtils.setMediumRobotoFont(boldRobotoTextViewIDs, null, getContext());
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, getContext());


        prepareMenuData();

        // SOS tap: the host is sent showFragents with all null or zero arguments, then the detail
        // page opens with NTYPE "SOS" and the localized SOS title.
        txtSOS.setOnClickListener(view -> {
            if (fragmentInterface != null) {
                fragmentInterface.showFragents(null, 0, null, null);

            }

            Intent intent = new Intent(getContext(), HIANavigationDetailPage.class);
            intent.putExtra("NTYPE", "SOS");
            intent.putExtra("FRAGMENTTYPE", "TYPE_DETAIL");
            intent.putExtra("TITLE", getApp().getAppString(HIALocalization.KSOS));

            startActivity(intent);
        });


        // Opens the notification list in a new task, after the same host call the SOS tap makes.
        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentInterface != null) {
                    fragmentInterface.showFragents(null, 0, null, null);
                }
                Intent intent = new Intent(getContext(), NotificationListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


        lblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrevious();
            }
        });

        corouselRespionseMenuData = getMMList(0, " ASC", getApp());
    }


    /**
     * Reads the pending count from HIAApplication. For example, 0 hides the badge (GONE), and 3
     * shows "3".
     */
    private void setNotificationCount() {
        int count = HIAApplication.getPendingNotificationsCount();
        txt_notification_count.setText(String.valueOf(count));
        if (count > 0) {
            txt_notification_count.setVisibility(View.VISIBLE);
        } else {
            txt_notification_count.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the label prefix from the stored temperature, then starts a refresh thread that keeps
     * redrawing the label with that prefix. It returns the prefix so onResume can draw once right
     * away.
     */
    private StringBuilder getLocalDohaTime() {
        StringBuilder sb = new StringBuilder();

        SharedPreferences sharedPrefs = getActivity().getSharedPreferences(SHARED_PREF_WEATHER, Context.MODE_PRIVATE);
        // Falls back to "33" when nothing has been stored.
        String tmp = sharedPrefs.getString("WEATHER_TEMP", "33");
        sharedPrefs.getString("WEATHER_DATE", String.valueOf(new Date().getTime()));
        // Values longer than two characters are cut to their first two. For example, "345" becomes
        // "34"; "-" is left alone.
        if ((tmp != null) && (tmp.length() > 2) && (!tmp.trim().equalsIgnoreCase("-"))) {

            tmp = tmp.substring(0, Math.min(tmp.length(), 2));
        }

        // The prefix becomes the two-character value plus a fixed unit character and " | ". A "-"
        // or empty value gives an empty prefix with no separator.
        if ((tmp != null) && (tmp.length() > 0) && (!tmp.trim().equalsIgnoreCase("-"))) {
            sb.append(tmp + ((char) 0x2103));
        }

        if (sb.length() > 0)
            sb.append(" | ");

        // A fixed copy is kept for the thread's lambda, since the builder is returned and could
        // change later.
        String finalString = sb.toString();
        // Refresh the weather/time label every second while the fragment is alive
        Thread t = new Thread() {

            @Override
            public void run() {
                // The loop ends when isRunning is false, this is no longer the current refresh
                // thread, or the activity is gone. Each call to getLocalDohaTime starts another such thread.
                while (isRunning && refreshThread == this) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Switches to the UI thread before touching the TextView.
                    activity.runOnUiThread(() -> {
                        updateTextView(finalString);
                    });
                }
            }
        };

        // The field is set before start(), so the new thread passes its first refreshThread ==
        // this check and every earlier thread fails its own check.
        refreshThread = t;
        t.start();
        return sb;
    }

    /**
     * Formats the current moment as "dd MMM yyyy HH:mm z" at the fixed GMT+03:00 offset and
     * appends it to the prefix. On any exception the trace is printed and the label keeps its old
     * text.
     */
    private void updateTextView(String inputString) {
        try {
            Date date;
            Calendar cal = Calendar.getInstance();
            date = cal.getTime();
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm z");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
            String dateTime = dateFormat.format(date);
            weather_details.setText(inputString.concat(dateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the top-level rows in ascending order, then each eligible parent's children keyed by
     * mm_id. Each mm_id must be numeric text for Integer.valueOf, and each row needs a non-null
     * ntype for the comparisons.
     */
    private void prepareMenuData() {
        mMenuParentList = new ArrayList<HIANavigationResponseModel>();
        ArrayList<HIANavigationResponseModel> mCorouselMenusList = new ArrayList<HIANavigationResponseModel>();

        mMenuParentList = getMMList(0, " ASC", getApp());

        mMenuListChildData = new HashMap<String, ArrayList<HIANavigationResponseModel>>();
        if (mMenuParentList != null && mMenuParentList.size() > 0) {
            for (HIANavigationResponseModel mm : mMenuParentList) {
                if (!mm.getMm_ntype().equalsIgnoreCase(getApp().getAppString(HIALocalization.Settings)) && !mm.getMm_ntype().equalsIgnoreCase(getApp().getAppString(HIALocalization.SOS)) && !mm.getMm_ntype().equalsIgnoreCase(getApp().getAppString("help_feedback_title"))) {
                    ArrayList<HIANavigationResponseModel> childValue = getMMList(Integer.valueOf(mm.getMm_id()), " ASC", getApp());
                    mMenuListChildData.put(mm.getMm_id(), childValue);
                }
            }
        }
        // The adapter is built only after the child map is complete.
        loadData(mMenuParentList, mMenuListChildData);

    }

    /**
     * Creates the adapter over the given lists and wires the group and child click handlers. Those
     * handlers keep the selection state in mmSelectedPos and smSelectedPos.
     */
    private void loadData(final ArrayList<HIANavigationResponseModel> results, final HashMap<String, ArrayList<HIANavigationResponseModel>> mMenuListChildData) {
        adapter = new HIANavigationExpandableAdapter(getActivity(), results, mMenuListChildData, getApp());
        lvExp.setAdapter(adapter);

        // Handles expanding, collapsing and opening top-level items. Clearing the previous
        // selection first keeps at most one group expanded and selected.
        lvExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                //Deselect currently expanded group
                if (mmSelectedPos != -1) {
                    ((HIANavigationResponseModel) adapter.getGroup(mmSelectedPos)).setIsSelected(false);
                    lvExp.collapseGroup(mmSelectedPos);
                }

                //Deselect currently expanded sub menu
                if (smSelectedPos != -1) {
                    ((HIANavigationResponseModel) adapter.getChild(mmSelectedPos, smSelectedPos)).setIsSelected(false);
                }
                //Notify adapter of changes
                adapter.notifyDataSetChanged();

                // A group click always drops the child selection.
                smSelectedPos = -1;

                if (mMenuListChildData != null) {
                    if (null != mMenuListChildData) {
                        // Children are found by the parent's mm_id. A group with no map entry, or
                        // an empty list, is treated as a leaf.
                        ArrayList<HIANavigationResponseModel> children = mMenuListChildData.get(mMenuParentList.get(groupPosition).getMm_id());
                        if (children != null && children.size() > 0) {
                            // Toggle rule: a different group expands and becomes selected. The
                            // group that is already selected has just been collapsed above, so
                            // clicking it again only clears the selection. For example, with group
                            // 2 open, tapping 2 collapses it, while tapping 4 collapses 2 and
                            // opens 4.
                            if (mmSelectedPos != groupPosition) {
                                mmSelectedPos = groupPosition;
                                lvExp.expandGroup(groupPosition, true);
                                ((HIANavigationResponseModel) adapter.getGroup(groupPosition)).setIsSelected(true);
                            } else {
                                mmSelectedPos = -1;
                            }
                            // Groups with children only expand or collapse; they never open
                            // anything.
                            return true;
                        } else {
                            // A leaf group becomes the selection and goes on to open its content.
                            mmSelectedPos = groupPosition;
                            ((HIANavigationResponseModel) adapter.getGroup(groupPosition)).setIsSelected(true);
                        }
                        HIANavigationResponseModel selectedmenuItem = (HIANavigationResponseModel) adapter.getGroup(mmSelectedPos);
                        // For PID 123, any item whose title is not the localized Home string opens
                        // an activity here. In every other case the item goes to the host instead.
                        if (getArguments().getInt("PID") == 123 && (adapter.getGroup(groupPosition) != null && !((HIANavigationResponseModel) adapter.getGroup(groupPosition)).getMm_title().equalsIgnoreCase(getApp().getAppString(HIALocalization.Home)))) {
                            if (fragmentInterface != null) {
                                fragmentInterface.showFragents(null, 0, null, null);
                            }
                            Intent intent;
                            // The target is chosen by mm_function, ignoring case: Settings, help
                            // and feedback, Notifications, or a share chooser with text and
                            // subject. Anything else opens the detail page.
                            if ( selectedmenuItem.getMm_function().equalsIgnoreCase("Settings")) {
                                intent = new Intent(getContext(), HIASettingsActivity.class);
                            } else if(selectedmenuItem.getMm_function().equalsIgnoreCase("Help &amp; Feedback")) {
                                intent = new Intent(getContext(), HIAHelpAndFeedbackActivity.class);
                            }else if(selectedmenuItem.getMm_function().equalsIgnoreCase("Notifications")) {
                                intent = new Intent(getContext(), NotificationListActivity.class);
                            }else if(selectedmenuItem.getMm_function().equalsIgnoreCase("shareapp")) {
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, getApp().getAppString(HIALocalization.kAppShareMessage));
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                intent = Intent.createChooser(intent, getResources().getText(R.string.send_to));

                            } else {
                                intent = new Intent(getContext(), HIANavigationDetailPage.class);
                            }
                            // Type rule: a non-empty ntype is used, except that a "SOS" function
                            // uses "SOS". A null or empty ntype gives "page".
                            if (selectedmenuItem.getMm_ntype() != null && selectedmenuItem.getMm_ntype().length() > 0) {
                                if (selectedmenuItem.getMm_function().equalsIgnoreCase("SOS")) {
                                    type = selectedmenuItem.getMm_function();
                                } else {
                                    type = selectedmenuItem.getMm_ntype();
                                }

                            } else {
                                type = "page";
                            }
                            // The same extras are added whichever target was chosen above.
                            intent.putExtra(HIANavigationDrawerFragment.this.getString(R.string.guidevalue), selectedmenuItem.getUri());
                            intent.putExtra("NID", selectedmenuItem.getMm_nid());
                            intent.putExtra("NTYPE", type);
                            intent.putExtra("FRAGMENTTYPE", "TYPE_DETAIL");

                            intent.putExtra("TITLE", selectedmenuItem.getMm_title());
                            intent.putExtra("DESC", HIAUtility.getDescription(selectedmenuItem.getAttributes()));
                            startActivity(intent);

                            // Logs the menu tap with the resolved type and title, using the
                            // menu-to-category page flow.
                            fcm = new FCMAnalyticsActivity(getContext());

                            AnalyticsVO menuAnalyticsVO = fcm.createAnalyticsVO("HIANavigationDrawerFragment", FCMTitleConstants.kMenu, "Screen", type, selectedmenuItem.getMm_title(), FCMEventConstants.kMenuTapped, FCMPageFlowConstants.kMenutoCategory, "");
                            sendAnalytics(fcm, menuAnalyticsVO);
                        } else if (fragmentInterface != null) {
                            fragmentInterface.showFragents(selectedmenuItem, 0, null, type);
                        }
                    }
                }
                // Returning true stops the list's own expand and collapse handling, so only the
                // code above changes group state.
                return true;
            }
        });

        lvExp.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });

        // Moves the child selection to the tapped item and records both positions. With PID 123 it
        // also opens the detail page; the host is notified whatever the PID.
        lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int mmPos, int smPos, long l) {
                //Deselect currently expanded sub menu
                if (smSelectedPos != -1) {
                    ((HIANavigationResponseModel) adapter.getChild(mmSelectedPos, smSelectedPos)).setIsSelected(false);
                }

                //Select the sub menu item
                ((HIANavigationResponseModel) adapter.getChild(mmPos, smPos)).setIsSelected(true);

                adapter.notifyDataSetChanged();

                mmSelectedPos = mmPos;
                smSelectedPos = smPos;

                HIANavigationResponseModel selectedMenuItem = (HIANavigationResponseModel) adapter.getChild(mmPos, smPos);

                if (getArguments().getInt("PID") == 123) {
                    Intent intent = new Intent(getContext(), HIANavigationDetailPage.class);
                    // Child items always open the detail page; no function-based choice is made.
                    // ntype, or "page" when it is empty, becomes the type.
                    if (selectedMenuItem.getMm_ntype() != null && selectedMenuItem.getMm_ntype().length() > 0) {
                        type = selectedMenuItem.getMm_ntype();
                    } else {
                        type = "page";
                    }

                    intent.putExtra(HIANavigationDrawerFragment.this.getString(R.string.guidevalue), selectedMenuItem.getUri());
                    intent.putExtra("NID", selectedMenuItem.getMm_nid());
                    intent.putExtra("NTYPE", type);
                    intent.putExtra("FRAGMENTTYPE", "TYPE_DETAIL");
                    intent.putExtra("TITLE", selectedMenuItem.getMm_title());
                    // Unlike group clicks, child clicks also send the item's language.
                    intent.putExtra("LANGUAGE", selectedMenuItem.getMm_language());
                    intent.putExtra("DESC", HIAUtility.getDescription(selectedMenuItem.getAttributes()));
                    startActivity(intent);

                    fcm = new FCMAnalyticsActivity(getContext());
                    // Logs the submenu tap using the submenu-to-category page flow.
                    AnalyticsVO subAnalyticsVO = fcm.createAnalyticsVO("HIANavigationDrawerFragment", FCMTitleConstants.kMenu, "Screen", type, selectedMenuItem.getMm_title(), FCMEventConstants.kMenuTapped, FCMPageFlowConstants.kSubMenutoCategory, "");
                    sendAnalytics(fcm, subAnalyticsVO);
                }

                // Called even after the activity has been started, with the type just worked out.
                if (fragmentInterface != null) {
                    fragmentInterface.showFragents(selectedMenuItem, 0, null, type);
                }

                return true;
            }

        });
    }

    /**
     * Opens a new database helper on each call and returns the rows under parentMMID in the given
     * order. The code here passes 0 for top-level rows and " ASC" for the order.
     */
    private ArrayList<HIANavigationResponseModel> getMMList(int parentMMID, String order, HIAApplication app) {
        ArrayList<HIANavigationResponseModel> mmList = new ArrayList<HIANavigationResponseModel>();
        HIAMobileMenuDBA dba = new HIAMobileMenuDBA(this.getActivity());
        mmList = dba.getMobileMenuList(parentMMID, order, app);
        return mmList;
    }


    /**
     * Assigned in onViewCreated and used by showPrevious.
     */
    public ViewFlipper viewFlipper;

    /**
     * Sets the slide-in-from-right and slide-out-to-left animations before stepping back, so the
     * transition uses them.
     */
    public void showPrevious() {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_to_left);
        viewFlipper.showPrevious();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 17 the host is asked to hide its quick view panel.
        if (requestCode == 17) {
            fragmentInterface.hideQuickViewPanel();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTextView(getLocalDohaTime().toString());
        setNotificationCount();
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        // With isRunning false, every refresh thread stops after its current sleep.
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public void onStop() {
        // Nulling the field stops the current refresh thread after its next sleep. onResume starts
        // a new one.
        super.onStop();
        refreshThread = null;
    }


    /*
    FCM - Method to send Analytics
     */

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO mobileVO) {
        //Analytics
        fcm.logEvents(mobileVO);
    }


}
