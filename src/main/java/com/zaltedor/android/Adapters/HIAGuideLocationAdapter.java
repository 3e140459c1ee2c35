/*
 * Lists location names as selectable rows, highlights one row at a time, and reports taps to a
 * listener and to analytics. The selected index rowindex starts at 0 and is changed by a tap or by
 * setSelecedByLocationName. Each change calls notifyDataSetChanged, so every row is rebound and
 * only the row at rowindex gets the highlighted background and primary text color. On a tap the
 * listener receives the trimmed name with the node id and type given to the constructor, and an
 * event is logged through an FCMAnalyticsActivity created on first use.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;

import java.util.List;

/**
 * HIAGuideLocationAdapter is used to load the location list of a POI.
 */


public class HIAGuideLocationAdapter extends RecyclerView.Adapter<HIAGuideLocationAdapter.GuideLocationViewHolder> {

    /**
     * Created on the first tap and reused for later events.
     */
    private FCMAnalyticsActivity fcm = null;
    //variable declaration
    static Typeface headerTypeFace;
    /**
     * Both typefaces are static, so each new adapter overwrites them for every instance; the view
     * holder applies headerTypeFace to the name.
     */
    static Typeface subHeaderTypeface;
    int i =0;
    List<String> locationList;
    Context context;
    String nID;
    String nType;
    /**
     * Index of the highlighted row: 0 highlights the first row before any selection, and -1,
     * stored when a name is not in the list, highlights none.
     */
    int rowindex = 0;
    private LayoutInflater inflater=null;

    HIAGuideItemClickListener itemClickListener;

    public interface HIAGuideItemClickListener {
        void onClick(int position, String locationName, String nodeID, String nodeType);
    }

    //constructor initialization
    public HIAGuideLocationAdapter(List<String> cityList, Context context, String nID, String nType, HIAGuideItemClickListener clickListener) {
        itemClickListener = clickListener;
        this.locationList = cityList;
        this.context = context;
        this.nID = nID;
        this.nType = nType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerTypeFace                  = FontUtils.getTypeFaceRobotoRegular(context);
        subHeaderTypeface               = FontUtils.getTypeFaceRobotoLight(context);

    }

    /**
     * Returns the trimmed name, or null when the list is null or location is past its end.
     */
    public String getItem(int location) {
        if(locationList!=null && locationList.size()>location)
            return locationList.get(location).trim();
        return null;
    }

    @NonNull
    @Override
    public GuideLocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guidelocation_inflator, parent, false);
        return new GuideLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GuideLocationViewHolder holder, final int position) {

        // Null entries are skipped, leaving whatever text and tag the recycled row already held.
        if(locationList!=null && locationList.get(position)!=null)
        {
            holder.mLocationName.setText(locationList.get(position).trim());
            holder.itemView.setTag(locationList.get(position).trim());
        }

        // Both branches must reset the background and text color because rows are recycled; the
        // icon stays hidden either way.
        if (position == rowindex) {
            holder.itemView.setBackgroundResource(R.drawable.bg_guidelocation);
            holder.mLocationIcon.setVisibility(View.GONE);
            holder.mLocationName.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        } else {
            holder.mLocationIcon.setVisibility(View.GONE);
            holder.mLocationName.setTextColor(context.getResources().getColor(R.color.white));
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        holder.itemView.setOnClickListener(view -> {
            // The selection is stored before notifying, so the full rebind moves the highlight to
            // this row. The captured position stays current because every change rebinds all rows.
            rowindex = position;
            notifyDataSetChanged();
            if(locationList!=null && locationList.get(position)!=null)
            {
                itemClickListener.onClick(position,  locationList.get(position).trim(), nID, nType);

                if (fcm == null) {
                    fcm = new FCMAnalyticsActivity(context);
                }

                // log event
                AnalyticsVO analyticsVO = fcm.createAnalyticsVO(HIAGuideLocationAdapter.class.getName(),
                        FCMTitleConstants.kMap, nType, nType,  locationList.get(position),
                        FCMEventConstants.kButtonTapped, FCMPageFlowConstants.kGuide_Map ,"");
                // The event carries the untrimmed list entry, while the listener gets the trimmed
                // one.
                sendAnalytics(fcm, analyticsVO);
            }

        });

    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }


    @Override
    public int getItemCount() {
        return (locationList!=null && locationList.size()>0) ? locationList.size() : 0;
    }


    public class GuideLocationViewHolder extends RecyclerView.ViewHolder {
        TextView mLocationName;
        ImageView mLocationIcon;


        public GuideLocationViewHolder(View itemView) {
            super(itemView);

            mLocationName = itemView.findViewById(R.id.mLocationName);
            mLocationIcon = itemView.findViewById(R.id.mLocationIcon);
            mLocationName.setTypeface(headerTypeFace);

        }
    }

    public void setSelecedByLocationName(String locationName)
    {
        // indexOf compares whole untrimmed entries, so a trimmed name from getItem or the listener
        // matches only entries without surrounding spaces; a miss stores -1.
        rowindex =  (locationList!=null && locationList.size()>0) ? locationList.indexOf(locationName) : 0;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 for an unknown name and 0 for a null or empty list, and 0 is also the index of a
     * real first row.
     */
    public int getItemPosition(String locationName)
    {
        return ((locationList!=null && locationList.size()>0) ? locationList.indexOf(locationName) : 0);
    }


}
