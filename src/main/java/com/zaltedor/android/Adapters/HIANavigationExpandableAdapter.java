/*
 * Feeds an ExpandableListView that shows navigation menu entries as groups, with each group's
 * sub-entries looked up in a map keyed by the group's mm_id. Group rows show a title, an optional
 * remote icon, an extra indicator for settings and shop entries, and a highlight when selected;
 * child rows show a title and hide one of two edge layouts for the first and last child. Rows are
 * reused through convertView, so each view setter resets every property it touches.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAStringConstants;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class HIANavigationExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * R.id.imgIcon is an ImageView, so passing it with the text view ids depends on how FontUtils
     * handles non-text views.
     */
    int[] regRobotoTextViewIDs = new int[]{R.id.lblMenu, R.id.imgIcon};
    int[] medRobotoTextViewIDs = new int[]{};
    int[] lightRobotoTextViewIDs = new int[]{};
    HIAApplication app;
    private Context _context;
    private ArrayList<HIANavigationResponseModel> _listDataHeader;
    private HashMap<String, ArrayList<HIANavigationResponseModel>> _listDataChild;

    public HIANavigationExpandableAdapter(Context context, ArrayList<HIANavigationResponseModel> listDataHeader, HashMap<String, ArrayList<HIANavigationResponseModel>> listChildData, HIAApplication app) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.app = app;
    }

    /**
     * Every header's mm_id must be a key in the child map; a missing key makes get return null and
     * the chained get throws a NullPointerException, as does getChildrenCount.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getMm_id()).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The new model is immediately replaced by the looked-up child, so only the cast result is
        // used.
        HIANavigationResponseModel childModel = new HIANavigationResponseModel();
        childModel = (HIANavigationResponseModel) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.hia_navigation_submenu_inflator, null);
        }
        TextView txtListChild = convertView.findViewById(R.id.lblMenu);
        ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
        RelativeLayout lytOne = convertView.findViewById(R.id.lytOne);
        RelativeLayout lytTwo = convertView.findViewById(R.id.lytTwo);
        // Both layouts are made visible before the position checks because a recycled row may have
        // had one hidden.
        lytTwo.setVisibility(View.VISIBLE);
        lytOne.setVisibility(View.VISIBLE);
        // The first child hides lytOne and the last hides lytTwo; with a single child, position 0
        // is also the last, but only lytOne is hidden because the first branch wins.
        if (childPosition == 0) {
            lytOne.setVisibility(View.INVISIBLE);
        } else if (childPosition == _listDataChild.get(_listDataHeader.get(groupPosition).getMm_id()).size() - 1) {
            lytTwo.setVisibility(View.INVISIBLE);
        }
        txtListChild.setText(childModel.getMm_title());
        FontUtils.setRegularRobotoFont(this.regRobotoTextViewIDs, convertView, this._context);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getMm_id()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HIANavigationResponseModel model = (HIANavigationResponseModel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.hia_mm_layout_inflator, null);
        }
        TextView lblMenu = convertView.findViewById(R.id.lblMenu);
        ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
        FontUtils.setRegularRobotoFont(this.regRobotoTextViewIDs, convertView, this._context);
        lblMenu.setText(model.getMm_title());
        RelativeLayout mLytN = convertView.findViewById(R.id.lytN);
        // A recycled row may still have a pending Picasso load for an earlier group, so when there
        // is no uri the request is cancelled and the image cleared, otherwise the old icon could
        // appear on this row.
        if (model.getUri() != null && model.getUri().length() > 0) {
            Picasso.get().load(model.getUri()).placeholder(R.drawable.tab_location_icon).into(imgIcon);
        } else {
            Picasso.get().cancelRequest(imgIcon);
            imgIcon.setImageDrawable(null);
        }
        // Both getMm_function and getMm_ntype must be non-null here, since equalsIgnoreCase is
        // called on them directly.
        if (model.getMm_function().equalsIgnoreCase(HIAStringConstants.SETTINGS) || model.getMm_ntype().equalsIgnoreCase(HIAStringConstants.SHOP)) {
            mLytN.setVisibility(View.VISIBLE);
        } else {
            mLytN.setVisibility(View.GONE);
        }
        if (model.isSelected()) {
            convertView.setBackgroundColor(this._context.getResources().getColor(R.color.border_color));
        } else {
            convertView.setBackgroundColor(this._context.getResources().getColor(R.color.transparent));
        }
        return convertView;
    }

    /**
     * Ids are plain positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
