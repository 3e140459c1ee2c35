/*
 * Backs a filterable list of guide titles whose first entry is a header row, and returns the
 * chosen title's details to the calling activity. ValueFilter narrows the full list
 * mStringFilterList by a case-insensitive substring match into titleList, which getCount, getItem
 * and getView read. It also stores the typed text in the static searchKey, so getColoredString can
 * bold and color the match in each row. Tapping a row below the header looks up an id for the
 * title in HIAMobileContentDBA, sets an OK result carrying node, type and zone extras, and
 * finishes the activity.
 */
package com.zaltedor.android.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.Model.HIAContentSearchModel;
import com.zaltedor.android.R;

import java.util.ArrayList;

public class HIAGuideSearchAdapter extends BaseAdapter implements Filterable {

    Context context;
    private LayoutInflater inflater;
    /**
     * Static, so every instance shares it; the constructor sets it and each filtering pass
     * overwrites it, possibly from the filter's worker thread.
     */
    static String searchKey = null;
    public static HIAApplication app                               	= 	null;

    int selectedColorID;
    Typeface tf;
    Activity activity;

    private ArrayList<String> mStringFilterList;
    /**
     * Starts as the same list object as mStringFilterList; publishResults replaces it but never
     * edits it.
     */
    ArrayList<String> titleList;
    ArrayList<String> nodeList;
    ArrayList<HIAContentSearchModel> contentList;
    String nodeID;
    String nType;
    public HIAGuideSearchAdapter(Context context, ArrayList<HIAContentSearchModel> contentList, ArrayList<String> mStringFilterList, ArrayList<String> nodeList, Activity activity, String searchKey, String nodeID, String nType) {
        super();
        this.context = context;
        this.mStringFilterList = mStringFilterList;
        this.contentList=contentList;
        this.activity=activity;
        titleList=mStringFilterList;
        this.nodeList = nodeList;
        // Creates the filter now; otherwise getFilter would build it on first use.
        getFilter();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HIAGuideSearchAdapter.searchKey=searchKey;
        tf = FontUtils.getTypeFaceRobotoRegular(context);
        selectedColorID = context.getResources().getColor(R.color.pink);
        this.nodeID = nodeID;
        this.nType = nType;
    }

    /**
     * Resolves the application from the context once and caches it in the static field, so later
     * instances reuse that object.
     */
    public HIAApplication getApp() {

        if (app == null) {
            app = (HIAApplication) context.getApplicationContext();
        }
        return app;
    }

    public class Holder {
        TextView title;
        TextView txtListTitle;
        ImageView icon;
    }

    @Override
    public int getCount() {

        return titleList.size();
    }

    @Override
    public Object getItem(int position) {
        return titleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no holder is reused.
        final Holder holder = new Holder();
        convertView = inflater.inflate(R.layout.hia_guide_list_item, null);
        holder.icon = convertView.findViewById(R.id.placemark_icon);
        holder.txtListTitle = convertView.findViewById(R.id.lbl_location_details);
        holder.txtListTitle.setTypeface(tf);
        holder.title = convertView.findViewById(R.id.title);
        holder.title.setTypeface(tf);
        // Rows other than 0 show only the highlighted title. Row 0 shows only the header text,
        // which after a search with no matches is the localized no-result message.
        if(position!=0){
            holder.title.setVisibility(View.GONE);

            holder.txtListTitle.setText(getColoredString(titleList.get(position)));

        }
        else{
            // the first row is the header
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(titleList.get(0));
            holder.txtListTitle.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        }

        // Odd rows get airline_bg and even rows stay transparent, giving alternating stripes that
        // count the header as row 0.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.airline_bg));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header row ignores taps.
                if(position!=0){
                    HIAMobileContentDBA mdb=new HIAMobileContentDBA(activity);
                    String visioGlobID = mdb.getVisioIDOfSelectedGuide(titleList.get(position));
                    // A title with no stored id is sent as an empty string instead of null.
                    if(visioGlobID==null){
                        visioGlobID="";
                    }
                    Intent resultIntent = new Intent();

                    // nodeID/visioGlobID
                    resultIntent.putExtra("qr_mm_nid", nodeID);
                    resultIntent.putExtra("qr_mm_id", activity.getIntent().getStringExtra("qr_mm_id"));
                    resultIntent.putExtra("qr_mm_ntype", nType);
                    resultIntent.putExtra("visioGlobID", visioGlobID);
                    // zones carries the list currently shown, header included, so after filtering
                    // it holds only the matching titles.
                    resultIntent.putStringArrayListExtra("zones", titleList);
                    activity.setResult(Activity.RESULT_OK, resultIntent);

                    activity.finish();

                    // The transition override comes after finish, so the closing activity slides
                    // out with these animations.
                    activity.overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
                }

            }
        });


        return convertView;
    }
    /**
     * Highlights the first case-insensitive occurrence of the search key. For title "Gate A12" and
     * key "a1", startIndex is 5 and both spans cover 5 to 7, the text "A1". A null key, no match,
     * or a key equal to the whole title leaves the text plain.
     */
    public SpannableStringBuilder getColoredString(String title) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        // The key is read once: filtering may replace the shared static while this row is built.
        String tempStr = searchKey;
        if (tempStr != null) {
            int startIndex = title.toLowerCase().
                    indexOf(tempStr.toLowerCase());
            //Span to set text color
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(selectedColorID);
            //Span to make text bold
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            if (startIndex != -1) {
                if (!tempStr.equalsIgnoreCase(title)) {
                    //Change text color of the matched part
                    ssBuilder.setSpan(
                            foregroundSpan,
                            startIndex,
                            startIndex + tempStr.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    //Make the matched part bold
                    ssBuilder.setSpan(
                            boldSpan,
                            startIndex,
                            startIndex + tempStr.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

            }

        }
        return ssBuilder;
    }

    private ValueFilter valueFilter;

    @Override
    public Filter getFilter() {

        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }



    private class ValueFilter extends Filter {

       @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
           // Stored before matching, so rows bound after publishResults highlight this text.
           searchKey = constraint.toString();
           FilterResults results = new FilterResults();
           // An empty constraint restores the full list unchanged, header included.
           if (constraint.length() > 0) {
               ArrayList < String > filterList = new ArrayList < > ();
               String lowerConstraint = constraint.toString().toLowerCase();
               // the first entry is the header and is not matched
               for (int i = 1; i < mStringFilterList.size(); i++) {
                   String filter=mStringFilterList.get(i).toLowerCase();
                   // For the full list [header, "Gate A1", "Lounge"] and constraint "a1", only
                   // "Gate A1" is kept; the header is then inserted, giving a count of 2.
                   if (filter.contains(lowerConstraint)) {
                       filterList.add(mStringFilterList.get(i));
                   }
               }
               // A non-empty result gets the original header back at index 0; an empty one gets
               // the no-result message instead. So after a non-empty search the list always starts
               // with a row that ignores taps and is never empty.
               if(filterList.size()>0)
               {
                   filterList.add(0,mStringFilterList.get(0));
               }
               else
               {
                   filterList.add(0, getApp().getAppString(HIALocalization.KSearchNoResultFound));
               }
               results.count = filterList.size();
               results.values = filterList;


           } else {
               results.count = mStringFilterList.size();
               results.values = mStringFilterList;
           }
           return results;

       }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(
                CharSequence constraint, FilterResults results) {

            // Runs on the main thread; the reference is swapped before notifying, so getView reads
            // one consistent list.
            titleList = (ArrayList < String > ) results.values;
            notifyDataSetChanged();

        }

    }


}
