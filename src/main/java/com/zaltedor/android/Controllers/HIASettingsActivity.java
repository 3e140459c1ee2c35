package com.zaltedor.android.Controllers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.Database.HIASettingsDBA;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAConfigs;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SettingsToggle;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAFavouritesModel;
import com.zaltedor.android.Model.HIASettingsModel;
import com.zaltedor.android.R;
import com.zaltedor.android.Settings.SectionListAdapter;
import com.zaltedor.android.Settings.SectionListItem;
import com.zaltedor.android.Settings.SectionListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class HIASettingsActivity extends HIABaseActivity {

    /**
     * Replaced in onCreate by the database result, so the list created there first is discarded.
     */
    ArrayList<HIASettingsModel> settingsList;
    HIASettingsDBA dba;
    TextView version, toolbarHeader;

    /**
     * Holds one SectionListItem per setting, in sorted order; StandardArrayAdapter keeps this same
     * list as its items.
     */
    ArrayList<SectionListItem> sectionList;

    private StandardArrayAdapter arrayAdapter;
    private SectionListAdapter sectionAdapter;
    private SectionListView listView;
    /**
     * Static, so once getApp fills it, every instance of this activity shares the cached
     * application object.
     */
    public static HIAApplication app;
    FCMAnalyticsActivity fcm;

    /**
     * Lazily casts the application context on first use and caches it in the static field.
     */
    public HIAApplication getApp() {
        if (app == null)
            app = (HIAApplication) getApplicationContext();
        return app;
    }

    /**
     * Each ID group gets its Roboto weight through FontUtils near the end of onCreate, after the
     * layout and list adapter are in place.
     */
    int[] regRobotoTextViewIDs = {
            R.id.version_text, R.id.recent_list_title,R.id.done_btn,R.id.version_text,R.id.timeText,R.id.example_text_view,R.id.done_btn,
    };
    int[] medRobotoTextViewIDs = {
            R.id.toolbarHeader,
    };

    int[] lightRobotoTextViewIDs = {
            R.id.toggleText,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarHeader = (TextView) findViewById(R.id.toolbarHeader);
        toolbarHeader.setText(getApp().getAppString(HIALocalization.Settings));
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above must run first; otherwise getSupportActionBar
        // could be null and requireNonNull would throw.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().show();

        version = (TextView) findViewById(R.id.version_text);
        String copyRight = getApp().getAppString(HIALocalization.Copyright) + "\n" + getApp().getAppString(HIALocalization.AllRightsReserved);
        String appVersion = getApp().getAppString(
                HIALocalization.HIAAppVersion) + " "
                + "3.3.7"+"\n"+copyRight;
        version.setText(appVersion);

        Button done_btn = (Button) findViewById(R.id.done_btn);
        done_btn.setText(getApp().getAppString(HIALocalization.KDone));
        // Closing overrides the default transition with the slide animations.
        done_btn.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
        });

        settingsList = new ArrayList<>();
        dba = new HIASettingsDBA(HIASettingsActivity.this);
        // The returned list must be non-null, because it is sorted in place straight away.
        settingsList = dba.getgetSettingsList();

        sectionList = new ArrayList<>();
        // Sorting before wrapping makes row order follow weightage: weightages "3", "1" and "2"
        // give rows in the order 1, 2, 3.
        settingsList.sort(new weightageComparator(settingsList));
        for (HIASettingsModel item : settingsList)
            sectionList.add(new SectionListItem(item));

        // getView below is overridden and never calls super, so this text view ID does not drive
        // row inflation.
        arrayAdapter = new StandardArrayAdapter(this, R.id.example_text_view, sectionList);
        sectionAdapter = new SectionListAdapter(getLayoutInflater(), arrayAdapter,HIASettingsActivity.this);
        listView = (SectionListView) findViewById(R.id.section_list_view);
        listView.setAdapter(sectionAdapter);

        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs,null,HIASettingsActivity.this);
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs,null,HIASettingsActivity.this);
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs,null,HIASettingsActivity.this);


        // Created once per activity instance and bound to the application context rather than the
        // activity.
        if (fcm ==null) {
            fcm = new FCMAnalyticsActivity(getApplicationContext());
        }
        // Logs a screen-view event under the settings title; the fields left as empty strings
        // carry no value for this screen.
        AnalyticsVO fcmAnalytics = fcm.createAnalyticsVO("HIASettingsActivity", FCMTitleConstants.kSettings,
                "Screen", "", FCMTitleConstants.kSettings, FCMEventConstants.kScreenView, "", "" );
        sendAnalytics(fcm,fcmAnalytics);
    }

    /**
     * An inner class, so it can call the activity's getSystemService, dialog methods and
     * application context.
     */
    private class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {
        private final ArrayList<SectionListItem> items;

        public StandardArrayAdapter(Context context, int textViewResourceId, ArrayList<SectionListItem> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Derived from the item on every call, whether or not a recycled convertView is
            // passed in.
            SectionListItem item = items.get(position);
            boolean isFlagEnabled = item != null && item.item.getIsToggle().contains("1");

            // Finding the settings1 view marks a recycled row as the toggle layout. A recycled row
            // is kept only when its layout matches what the current item needs.
            if (convertView == null || (convertView.findViewById(R.id.settings1) != null) != isFlagEnabled) {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // A row is inflated when none is recycled or the recycled one has the other
                // layout: an item whose isToggle text contains "1" anywhere (so "1" or "10") gets
                // the toggle layout, every other item the plain one.
                if (isFlagEnabled) {
                    convertView = inflater.inflate(R.layout.settings_list_view_toggle, null);
                } else {
                    convertView = inflater.inflate(R.layout.settings_list_view, null);
                }
            }

            if (item != null) {
                // Stays null if the row layout lacks the expected text view; the title and click
                // handling are then skipped.
                TextView textView = null;
                if (isFlagEnabled) {
                    textView = (TextView) convertView.findViewById(R.id.toggleText);
                    // The toggle row stores its state under this preference key
                    SettingsToggle sToggle = (SettingsToggle) convertView.findViewById(R.id.settings1);
                    // The preference name is set on every bind, before setState, so the toggle
                    // reads its state from that key.
                    sToggle._prefName = "TRAVELATOR_FLAG";
                    sToggle.setState();
                } else
                    textView = (TextView) convertView.findViewById(R.id.example_text_view);
                if (textView != null) {
                    // Only a language code equal to "ar", ignoring case, shows the Arabic title;
                    // any other code shows the English one.
                    String appLang = HIAUtility.getLanguage();
                    if (appLang.equalsIgnoreCase("ar"))
                        textView.setText(item.item.getCh_title_ar());
                    else
                        textView.setText(item.item.getCh_title_en());

                    // The listener is reattached on every bind, replacing the old one, so a
                    // recycled row acts on its current item.
                    textView.setOnClickListener(v -> {

                        // Item types are compared ignoring case; a type matching neither branch
                        // does nothing on tap.
                        if (item.item.getItem_type().equalsIgnoreCase("Favourites")) {
                            HIAMobileFavDBA favDBA = new HIAMobileFavDBA(HIASettingsActivity.this);ArrayList<HIAFavouritesModel> flightList = favDBA.getFavourietsList("ANY", 1);
                            // With a null or empty list no deletion happens, but the home flag is
                            // still set and the dialog still shows.
                            if (flightList != null && flightList.size() > 0) {
                                for (HIAFavouritesModel flight : flightList) {
                                    favDBA.deleteFav(flight.getfUid());
                                    if (flight.getfType().equalsIgnoreCase("Flight")) {
                                        // Each flight favourite gets its own background task,
                                        // which unregisters its push notification off the UI
                                        // thread using the favourite's fUid.
                                        PushUnregister unregisterObject = new PushUnregister();
                                        unregisterObject.execute(flight.getfUid());
                                    }

                                }
                            }
                            HIAHomeActivity.isFavtobeCleared = true;
                            displayClearFavDialog();

                        } else if (item.item.getItem_type().equalsIgnoreCase("Recent Search")) {
                            // Opens, deletes and closes in that order, so the connection is
                            // released before the dialog appears.
                            HIAUtilsDBA dba = new HIAUtilsDBA(getApplicationContext());
                            dba.openReadWrite();
                            dba.deleteAllRecentSearch();
                            dba.close();
                            HIAHomeActivity.isAppFirstTimeLaunch = true;
                            HIAHomeActivity.isRecentListtobeCleared = true;
                            displayClearRecentSearchDialog();
                        }

                    });

                }
            }

            return convertView;
        }

    }

    /**
     * The title and message come from the content database by alert key. The single neutral OK
     * button only dismisses the dialog.
     */
    public void displayClearFavDialog() {
        HIAMobileContentDBA dba = new HIAMobileContentDBA(HIASettingsActivity.this);
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    break;

            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dba.getAlertMsg(HIAConfigs.ALERT));
        builder.setMessage(dba.getAlertMsg(HIAConfigs.ALL_FAV_CLEARED)).setNeutralButton(getString(R.string.ok), dialogClickListener).show();
    }

    /**
     * Works the same way as the favourites dialog, but takes its message from a different alert
     * key.
     */
    public void displayClearRecentSearchDialog() {
        HIAMobileContentDBA dba = new HIAMobileContentDBA(HIASettingsActivity.this);
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    break;

            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dba.getAlertMsg(HIAConfigs.ALERT));
        builder.setMessage(dba.getAlertMsg("aERR011")).setNeutralButton(getString(R.string.ok), dialogClickListener).show();
    }

    // Orders settings items by ascending weightage
    public static class weightageComparator implements Comparator<HIASettingsModel> {
        final List<HIASettingsModel> participants;

        public weightageComparator(List<HIASettingsModel> participants) {
            this.participants = participants;
        }

        /**
         * Weightage strings are parsed as longs, so "9" sorts before "10" numerically, not as
         * text. A non-numeric weightage throws NumberFormatException and stops the sort in
         * onCreate.
         */
        public int compare(final HIASettingsModel o1, final HIASettingsModel o2) {
            return Long.compare(Long.parseLong(o1.getItem_weightage()), Long.parseLong(o2.getItem_weightage()));
        }
    }
    /**
     * Uses only the first argument passed to execute, which is a favourite's fUid, and returns
     * null because no result is needed.
     */
    public class PushUnregister extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            HIAUtility.unRegisterFlightPushNotification(strings[0], getApplicationContext());
            return null;
        }
    }

    /**
     * Forwards the prepared event to the analytics helper created in onCreate.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO fcmAnalytics) {
        fcm.logEvents(fcmAnalytics);
    }

}
