/*
 * Lists popular search terms in a ListView, one row per model, showing the item name. New rows are
 * inflated, given the regular Roboto font, and paired with a Holder that caches their child views
 * in the view's tag; recycled rows only get new text.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.PopularSearchModel;
import com.zaltedor.android.R;

import java.util.List;

public class HIAPopularSearchAdapter extends BaseAdapter {
    int[] regRobotoTextViewIDs = new int[]{R.id.tv_itemName};
    int[] medRobotoTextViewIDs = new int[]{};
    int[] lightRobotoTextViewIDs = new int[]{};
    List<PopularSearchModel> popularSerchList;
    Context context;
    /**
     * Static, so the inflater is shared by every instance and replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;

    public HIAPopularSearchAdapter(Context context, List<PopularSearchModel> popularSearchList) {
        this.popularSerchList = popularSearchList;
        this.context = context;
        inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (popularSerchList != null)
            return popularSerchList.size();
        else
            return 0;
    }

    /**
     * Returns the position itself, not the PopularSearchModel, so callers must index the list
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (vi == null) {
            vi = View.inflate(context.getApplicationContext(), R.layout.popular_search_list_item, null);
            // Fonts are set only on newly inflated rows because a recycled row keeps the typeface
            // it was given.
            FontUtils.setRegularRobotoFont(this.regRobotoTextViewIDs, vi, context);
            FontUtils.setMediumRobotoFont(this.medRobotoTextViewIDs, vi, context);
            FontUtils.setLightRobotoFont(this.lightRobotoTextViewIDs, vi, context);

            // The holder attaches itself to the view as its tag
            new Holder(vi);
        }

        // Every view passed back here was created above, so its tag is always a Holder.
        Holder holder = (Holder) vi.getTag();
        holder.tvItemName.setText(popularSerchList.get(position).getPopularSearchItemName());


        return vi;
    }

    public class Holder {
        public TextView tvItemName;
        public ImageView imgPopularSearch;

        public Holder(View base) {

            imgPopularSearch = base.findViewById(R.id.popular_search_image);
            tvItemName = base.findViewById(R.id.tv_itemName);
            base.setTag(this);
        }
    }

}
