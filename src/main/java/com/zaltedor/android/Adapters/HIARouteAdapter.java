/*
 * Feeds a ListView with route locations. Each row shows a title, an ID or "(nearest)" label, and
 * an optional icon. Any case-insensitive match of locationNameKey in the text is drawn pink and
 * bold. The inflater, typeface and highlight colour are resolved once in the constructor and
 * shared by every row.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.HIAVisioResponseModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HIARouteAdapter extends BaseAdapter {
    Context context;
    ArrayList<HIAVisioResponseModel> routeList;
    LayoutInflater inflater;
    String locationNameKey;
    Typeface tf;
    int selectedColorID;
    int locationType;

    public HIARouteAdapter(Context context, ArrayList<HIAVisioResponseModel> routeList, String locationNameKey, int locationType) {
        this.context = context;
        this.routeList = routeList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.locationNameKey = locationNameKey;
        tf = FontUtils.getTypeFaceRobotoRegular(context);
        // The highlight colour is resolved once here instead of on every getColoredString call.
        selectedColorID = context.getResources().getColor(R.color.arr_dep_pink);
        this.locationType = locationType;
    }

    @Override
    public int getCount() {
        return routeList.size();
    }

    @Override
    public Object getItem(int position) {
        return routeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same ID, the locationType passed to the constructor, not a per-row
        // value.
        return locationType;
    }

    /**
     * Each call inflates a new row with a null parent and fills a new Holder; convertView is not
     * used.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.hia_direction_item, null);
        holder.txtLocationName = (TextView) rowView.findViewById(R.id.txtLocationName);
        holder.imgLocation = (ImageView) rowView.findViewById(R.id.imgLocation);
        holder.txtLocationDescription = (TextView) rowView.findViewById(R.id.txtLocationDescription);

        holder.txtLocationName.setTypeface(tf);
        holder.txtLocationDescription.setTypeface(tf);
        String locationName = routeList.get(position).getMcn_title();
        // The title gets the search-key highlighting from getColoredString.
        holder.txtLocationName.setText(getColoredString(locationName));

        HIAVisioResponseModel visioResponseModel = routeList.get(position);
        if (visioResponseModel != null) {
            String typeID = visioResponseModel.getMcn_uuid();
            String type = visioResponseModel.getMcn_ntype();
            // Facility entries show "(nearest)" in place of their ID; all other types show the ID,
            // with the key highlighted in it as well.
            if(type.equalsIgnoreCase("facilities")){
                holder.txtLocationDescription.setText("(nearest)");
            }else{
                holder.txtLocationDescription.setText(getColoredString(typeID));
            }

            String image = visioResponseModel.getIconURL();
            // The icon is loaded only for a non-empty URL, with routeicon as the placeholder while
            // loading; otherwise the layout's own image stays.
            if(image != null && image.length() > 0) {

                Picasso.get().load(visioResponseModel.getIconURL()).placeholder(R.drawable.routeicon).into(holder.imgLocation);
            }
        }
        return rowView;
    }

    public class Holder {
        TextView txtLocationName;
        ImageView imgLocation;
        TextView txtLocationDescription;
    }

    /**
     * Highlights only the first case-insensitive match. With key "gat" and name "Gate 12", start
     * is 0 and end is 3, so "Gat" is pink and bold. Nothing is highlighted when the key is null,
     * is not found, or equals the whole name ignoring case.
     */
    public SpannableStringBuilder getColoredString(String completeName) {
        SpannableStringBuilder string = new SpannableStringBuilder(completeName);
        if (locationNameKey != null) {
            int start = completeName.toLowerCase().indexOf(locationNameKey.toLowerCase());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(selectedColorID);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            if (start != -1 && !locationNameKey.equalsIgnoreCase(completeName)) {
                int end = start + locationNameKey.length();
                string.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                string.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return string;
    }
}
