/*
 * Lists airline network entries from a local database, filtered by a network name picked from a
 * popup of stored SSIDs. onCreateView only binds the views. onViewCreated wires the scan button to
 * the hosting HIAHomeActivity, wires the dropdown, and then fills the list unfiltered with
 * loadData(null). loadData replaces the airlines field and the list's adapter on each call, so the
 * popup's handler and the initial load both go through it.
 */
package com.zaltedor.android.Fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltedor.android.Adapters.HIACustomAirlinesAdapter;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Database.POCNetworkInfoDBA;
import com.zaltedor.android.Model.HIAAirlineInfoModel;
import com.zaltedor.android.R;

import java.util.ArrayList;
import java.util.List;

public class NetworkInfoFragment extends Fragment {
    /**
     * Holds the rows currently shown; loadData replaces it on each call.
     */
    private List<HIAAirlineInfoModel> airlines;
    ListView list;
    TextView startScan;
    TextView netwrokListDropDown;
    PopupMenu mCategoryPopup;
    ContentValues networknameList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.poc_networkinfo, container, false);
        airlines = new ArrayList<>();
        list = (ListView) v.findViewById(R.id.airlineslist);
        startScan = (TextView) v.findViewById(R.id.startScan);
        netwrokListDropDown = (TextView) v.findViewById(R.id.netwrokListDropDown);
        return v;
    }

    /**
     * Passing null asks the database for the unfiltered list; any other value is forwarded as the
     * network name to filter by. A fresh adapter is set each time rather than updating the old
     * one.
     */
    public void loadData(String networkName) {

        POCNetworkInfoDBA networkInfoDb = new POCNetworkInfoDBA(getActivity());
        airlines=networkInfoDb.getAllNetworkList(networkName);
        HIACustomAirlinesAdapter adapter = new HIACustomAirlinesAdapter(
                getActivity().getApplicationContext(), airlines,getActivity());
        list.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HIAHomeActivity) getActivity()).startWifiScanning();

            }
        });
        netwrokListDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networknameList = new ContentValues();

                POCNetworkInfoDBA networkInfoDb = new POCNetworkInfoDBA(
                        getActivity());
                // The loop below reads this map by the keys "0" up to size minus one, so the SSIDs
                // are expected under those position keys. A missing key yields a null item title.
                networknameList = networkInfoDb.getAllNetworkSSID();

                // The popup is rebuilt on every tap, so its items are the SSIDs just read.
                mCategoryPopup = null;
                if (mCategoryPopup == null) {
                    mCategoryPopup = new PopupMenu(getActivity(), netwrokListDropDown);
                    for (int i = 0; i < networknameList.size(); i++) {
                        try {
                            // Each item gets group 1, its index as its id and the index plus one
                            // as its order, so the menu order follows the keys.
                            mCategoryPopup.getMenu().add(1, i, (i + 1),
                                    networknameList.getAsString(String.valueOf(i)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Group 1 becomes exclusively checkable, so at most one SSID shows as checked.
                    mCategoryPopup.getMenu().setGroupCheckable(1, true, true);

                    // The first item is pre-checked only when there are more than two entries:
                    // with three SSIDs item 0 is checked, and with two none are.
                    if(mCategoryPopup.getMenu() != null && mCategoryPopup.getMenu().size() > 2)
                        mCategoryPopup.getMenu().getItem(0).setChecked(true);

                    mCategoryPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Choosing "ANY" (in any case) shows the list with no network
                            // name. Returning true marks the click as handled either way.
                            netwrokListDropDown.setText(item.getTitle());
                            if (!item.getTitle().toString()
                                    .equalsIgnoreCase("ANY")) {
                                loadData(item.getTitle().toString());
                            } else {
                                loadData(null);
                            }
                            return true;
                        }
                    });
                }
                mCategoryPopup.show();

            }
        });

        loadData(null);
    }
}
