package com.zaltedor.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIANavigationDetailPage;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAContentSearchModel;
import com.zaltedor.android.Model.RecentSearchModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds content search results. A tap stores a recent search entry, logs analytics and opens
 * either the home screen or a detail page.
 */
public class HIAContentSearchAdapter extends BaseAdapter {

    List<HIAContentSearchModel> contents;
    Context context;
    /**
     * Held per adapter instance, taken from the adapter's context.
     */
    private LayoutInflater inflater = null;
    private FCMAnalyticsActivity fcm;
    int regRobotoTextViewIDs[] = {R.id.lbl_contentlblType, R.id.lblSubTitle};
    int medRobotoTextViewIDs[] = {R.id.lbl_contentlbl};
    int lightRobotoTextViewIDs[] = {};
    HIAFragmentInterface fragmentInterface;

    public HIAContentSearchAdapter(Context context, List<HIAContentSearchModel> contents, HIAFragmentInterface fragmentInterface) {
        this.contents = contents;
        this.context = context;
        this.fragmentInterface = fragmentInterface;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return contents != null ? contents.size() : 0;
    }

    /**
     * Keeps the caller's list reference and redraws all rows.
     */
    public void swapItems(List<HIAContentSearchModel> currentlist) {
        this.contents = currentlist;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view1, ViewGroup parent) {
        // Inflate only when there is no recycled row; the Holder then comes back through getTag.
        if (view1 == null) {
            view1 = View.inflate(context.getApplicationContext(), R.layout.content_search_list_item, null);
            FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, view1, context);
            FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, view1, context);
            FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, view1, context);
            // The holder attaches itself as the view's tag
            new Holder(view1);
        }
        // On any exception the stack trace is printed and the row is returned as it stands.
        try {

            Holder holder = (Holder) view1.getTag();
            String type = contents.get(position).getMcnNtype();
            String location =contents.get(position).getLocation_description_search();
            HIAMobileMenuDBA hiaMobileMenuDBA = new HIAMobileMenuDBA(context);

            // Cleared first so a recycled row never keeps the previous subtitle.
            holder.lblSubTitle.setText("");

            String title = contents.get(position).getMcnTitle();

            if (title != null && title.length() > 0) {
                if(title.contains("\n")){
                    // Only the first two lines are shown. For "A\nB\nC", the title is "A", the
                    // subtitle is "B" and "C" is dropped. For "A\n", the subtitle stays visible
                    // but empty.
                    String[] splitted = title.split("\n");
                    holder.lbl_content_text.setText(""+splitted[0]);
                    if(splitted.length > 1) {
                        holder.lblSubTitle.setText("" + splitted[1]);
                    }
                    holder.lblSubTitle.setVisibility(View.VISIBLE);

                }else{
                    holder.lbl_content_text.setText(title);
                    holder.lblSubTitle.setVisibility(View.GONE);
                }

            } else {
                holder.lbl_content_text.setText("");
                holder.lblSubTitle.setVisibility(View.GONE);
            }

            if ("gates_and_belts".equalsIgnoreCase(type)) {
                holder.lbl_content_type.setText(context.getString(R.string.KLocations));
            } else {
                holder.lbl_content_type.setText(type);
            }
            // Placeholder is set before loading so a recycled row never shows the previous image;
            // the same resource is used when loading fails.
            holder.marker.setImageResource(R.drawable.place_placeholder);

            if (contents.get(position).getImageURL() != null && contents.get(position).getImageURL().length() > 0) {
                Picasso.get().load(contents.get(position).getImageURL())
                        .placeholder(R.drawable.place_placeholder)
                        .error(R.drawable.place_placeholder)
                        .into(holder.marker);
            }

            // Reattached on every bind so the listener captures this row's position.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final HIAContentSearchModel clickedItem = contents.get(position);
                        RecentSearchModel recentSearch = new RecentSearchModel();
                        if (clickedItem != null) {
                            recentSearch.setRecentSearchItemName(clickedItem.getTitle_search());
                            recentSearch.setRecentSearchItemImage(clickedItem.getImageURL());
                            String type = clickedItem.getMcnNtype();
                            recentSearch.setRecentSearchItemType(type);
                            recentSearch.setRecentSearchItemID(clickedItem.getMcnNid());
                            // For gates_and_belts, the recent entry stores the visio id instead of
                            // the nid. That id is also set on the model, which loadContent reads
                            // for PROMO_VISIO.
                            if (type != null && type.equalsIgnoreCase("gates_and_belts")) {
                                HIAMobileContentDBA hiaMobileContentDBA = new HIAMobileContentDBA(context);
                                String visioID = hiaMobileContentDBA.getVisioByNid(clickedItem.getMcnNid());
                                recentSearch.setRecentSearchItemID(visioID);
                                clickedItem.setMcn_visioID(visioID);
                            }
                            // Must run before loadContent so the visio id is already on the model.
                            insertRecentSearchInDatabase(recentSearch);
                        }
                        loadContent(clickedItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view1;
    }

    /**
     * Logs the tap, then navigates: gates_and_belts goes to the home screen, and other types open
     * a detail page only when the nid is non-null.
     */
    private void loadContent(HIAContentSearchModel contentSearch) {

        String nid = contentSearch.getMcnNid();
        String type = contentSearch.getMcnNtype();

        // Created once and reused for later taps.
        if (fcm == null) {
            fcm = new FCMAnalyticsActivity(context);
        }
        AnalyticsVO vo = fcm.createAnalyticsVO("HIANavigationDetailPage",
                FCMTitleConstants.kCategory,
                "Screen", type, type,
                FCMEventConstants.kCellTapped, FCMPageFlowConstants.kContentSearchtoContentDetail, contentSearch.getTitle_search());
        sendAnalytics(fcm, vo);

        if (type != null && type.equalsIgnoreCase("gates_and_belts")) {
            Intent intent = new Intent(context, HIAHomeActivity.class);
            // Brings an existing home activity forward instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("HIA_PROMOTION", true);
            intent.putExtra("FROM_ACTIVITY", context.getClass().getSimpleName());
            intent.putExtra("PROMO_VISIO", new String[]{contentSearch.getMcn_visioID()});
            context.startActivity(intent);
        } else {
            if (nid != null) {
                Intent intent = new Intent(context, HIANavigationDetailPage.class);
                intent.putExtra("NID", nid);
                intent.putExtra("NTYPE", type);
                intent.putExtra("NPAGETYPE", "CONTENT_PAGE");
                intent.putExtra("FROM_ACTIVITY", context.getClass().getSimpleName());
                context.startActivity(intent);
            }
        }
        // The cast requires the adapter's context to be an Activity.
        hideSoftKeyboard((Activity) context);
    }

    private void insertRecentSearchInDatabase(RecentSearchModel recentSearch) {
        HIAUtilsDBA hiaUtilsDBA = new HIAUtilsDBA(context);
        // Opened read-write for the insert and closed straight after.
        hiaUtilsDBA.openReadWrite();
        hiaUtilsDBA.insertRecentSearch(recentSearch);

        hiaUtilsDBA.close();
    }

    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO vo) {
        fcm.logEvents(vo);
    }

    public class Holder {
        ImageView marker;
        TextView lbl_content_text;
        TextView lblSubTitle;
        TextView lbl_content_type;

        /**
         * Stores itself as the view's tag so getView can fetch it from recycled rows.
         */
        public Holder(View view1) {
            this.lbl_content_text = (TextView) view1.findViewById(R.id.lbl_contentlbl);
            this.lbl_content_type = (TextView) view1.findViewById(R.id.lbl_contentlblType);
            this.lblSubTitle = (TextView) view1.findViewById(R.id.lblSubTitle);
            this.marker = (ImageView) view1.findViewById(R.id.place_icon);
            view1.setTag(this);
        }
    }
}
