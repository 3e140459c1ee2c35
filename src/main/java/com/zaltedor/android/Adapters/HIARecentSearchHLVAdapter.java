/*
 * Shows the user's recent searches in a RecyclerView and acts on taps, long presses and delete
 * taps for each entry. Each row shows a name and a type label, plus an image: an airline logo
 * looked up in the local database, a circled remote image, or the entry's first letter for plain
 * text searches. A normal tap outside edit mode opens the home screen, hands the name to the
 * HIAFragmentInterface callback, or opens a detail page, depending on the entry's type, and then
 * logs an analytics event. A long press asks for confirmation before deleting; a delete icon tap,
 * or any tap in edit mode, deletes at once. removeAt keeps the database, the shared list and the
 * surrounding card in step.
 */
package com.zaltedor.android.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIANavigationDetailPage;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.CircleTransform;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Interfaces.ItemClickListener;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.RecentSearchModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HIARecentSearchHLVAdapter extends RecyclerView.Adapter<HIARecentSearchHLVAdapter.ViewHolder> {
    private Context context;
    private ArrayList<RecentSearchModel> recentSearchItems;
    private HIAFragmentInterface mFlightCallback;
    private FCMAnalyticsActivity fcm;
    private Resources mResources;
    private CardView recentSearchView;
    /**
     * When true, every row shows its delete icon and plain taps delete instead of navigating;
     * removeAt sets it back to false once the list becomes empty.
     */
    private boolean isEdit = false;

    /**
     * View IDs given the regular, medium and light Roboto fonts each time a row is inflated; the
     * medium and light arrays are empty.
     */
    int[] regRobotoTextViewIDs = new int[]{R.id.tv_itemName, R.id.tv_itemType};
    int[] medRobotoTextViewIDs = new int[]{};
    int[] lightRobotoTextViewIDs = new int[]{};

    /**
     * Sends item taps, long presses and delete icon taps to the single ItemClickListener that
     * onBindViewHolder installs, so one callback decides what each gesture does.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public ImageView imgRecentSearch;
        public TextView tvItemName;
        public TextView recent_search_Text;
        public TextView tvItemType;
        public ImageView imvDelete;

        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            imgRecentSearch = (ImageView) itemView.findViewById(R.id.recent_search_image);
            tvItemName = (TextView) itemView.findViewById(R.id.tv_itemName);
            recent_search_Text = (TextView) itemView.findViewById(R.id.recent_search_Text);

            tvItemType = (TextView) itemView.findViewById(R.id.tv_itemType);
            imvDelete = (ImageView) itemView.findViewById(R.id.delete_search);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            imvDelete.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Ignores taps while the holder has no adapter position, for example during a removal
            // animation, so the listener never gets NO_POSITION as an index.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            clickListener.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // The position from getAdapterPosition is passed on unchecked. Returning true consumes
            // the long press, so no ordinary click follows it.
            clickListener.onClick(view, getAdapterPosition(), true);
            return true;
        }
    }

    /**
     * The list is held by reference and shrunk by removeAt, so the caller's list changes too.
     * recentSearchView is the card holding the txt_edit label, which is reset and then hidden when
     * the last entry is removed.
     */
    public HIARecentSearchHLVAdapter(Context context,CardView recentSearchView, ArrayList<RecentSearchModel> recentSearchItems, boolean isEdit, HIAFragmentInterface mFlightCallback) {
        this.context = context;
        this.recentSearchItems = recentSearchItems;
        this.mResources = context.getResources();
        this.mFlightCallback = mFlightCallback;
        this.recentSearchView = recentSearchView;
        this.isEdit = isEdit;
    }

    @Override
    public HIARecentSearchHLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout params of the row resolve.
        View flightListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_search_list_item, parent, false);
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, flightListView, context);
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, flightListView, context);
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, flightListView, context);
        return new HIARecentSearchHLVAdapter.ViewHolder(flightListView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With a null or empty list nothing is bound.
        if (recentSearchItems != null && recentSearchItems.size() > 0) {
            // The raw name is set first so the row still shows text if the capitalising step below
            // throws, for example on an empty name where substring(0, 1) fails.
            holder.tvItemName.setText(recentSearchItems.get(position).getRecentSearchItemName());
            try {
                // Sentence-cases the name: "PARIS CDG" becomes "Paris cdg".
                holder.tvItemName.setText(recentSearchItems.get(position).getRecentSearchItemName().substring(0, 1).toUpperCase() +
                        recentSearchItems.get(position).getRecentSearchItemName().substring(1).toLowerCase());

            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvItemType.setText(recentSearchItems.get(position).getRecentSearchItemType());
            // Rows are recycled, so the delete icon is reset on every bind and then shown only in
            // edit mode.
            holder.imvDelete.setVisibility(View.INVISIBLE);
            if(isEdit) {
                holder.imvDelete.setVisibility(View.VISIBLE);
            }
            // Resets the letter badge and image to the image-row defaults so a recycled row does
            // not keep the previous entry's letter.
            holder.recent_search_Text.setText("");
            holder.imgRecentSearch.setVisibility(View.VISIBLE);
            holder.recent_search_Text.setVisibility(View.INVISIBLE);
            if (recentSearchItems.get(position).getRecentSearchItemType() != null) {
                // The type is split on underscores and the first part picks the row style.
                // "airline_Arrivals" gives "airline" and "Arrivals"; "gates_and_belts" gives
                // "gates" first.
                String split[] = recentSearchItems.get(position).getRecentSearchItemType().split("_");
                if (split[0].equalsIgnoreCase("airline")) {
                    HIAMobileContentDBA dba = new HIAMobileContentDBA(context);
                    String airlineShortCode = recentSearchItems.get(position).getRecentSearchItemName();
                    // Takes at most the first two characters of the name as the lookup code:
                    // "ACME" gives "AC", and a one-character name is used whole because of
                    // Math.min.
                    airlineShortCode = airlineShortCode.substring(0, Math.min(airlineShortCode.length(), 2));
                    String airlineURL = dba.getByAirlineImageURL(airlineShortCode);
                    // The URL from the database is stored on the model, and Picasso loads it from
                    // there.
                    recentSearchItems.get(position).setRecentSearchItemImage(airlineURL);
                    if (split.length > 1) {
                        // For an airline entry with a suffix, the label shows the part after the
                        // first underscore instead of the full type.
                        holder.tvItemType.setText(split[1]);

                    }
                    Picasso.get().load(recentSearchItems.get(position).getRecentSearchItemImage()).placeholder(R.drawable.hiadefault).into(holder.imgRecentSearch);
                    // setPadding takes pixels, so logos are inset by 20 px; the circled image
                    // branch below sets the padding back to 0 for recycled rows.
                    holder.imgRecentSearch.setPadding(20, 20, 20, 20);
                }
                else if(recentSearchItems.get(position).getRecentSearchItemType().equalsIgnoreCase("Text")){
                    holder.recent_search_Text.setVisibility(View.VISIBLE);
                    // Clears any image left by a recycled row so the letter badge stands alone.
                    holder.imgRecentSearch.setImageResource(R.drawable.transparentdraw);
                    if(recentSearchItems.get(position).getRecentSearchItemName() != null) {
                        // Shows only the first character in upper case: "pizza" gives "P".
                        String alphabet = recentSearchItems.get(position).getRecentSearchItemName().substring(0, 1);
                        holder.recent_search_Text.setText(alphabet.toUpperCase());
                    }
                }
                else {
                    // Capitalises the first part of the type for the label: "shops_food" gives
                    // "Shops".
                    String type = split[0].substring(0, 1).toUpperCase()
                            + split[0].substring(1);
                    holder.tvItemType.setText(type);
                    Picasso.get().load(recentSearchItems.get(position).getRecentSearchItemImage()).transform(new CircleTransform()).into(holder.imgRecentSearch);
                    holder.imgRecentSearch.setPadding(0, 0, 0, 0);
                }
            }
            // A new listener is installed on every bind. Its position parameter comes from
            // getAdapterPosition at click time, not from the bound position, so it stays correct
            // after earlier rows are removed.
            holder.setClickListener(new ItemClickListener() {

                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    // Only a plain tap outside edit mode, on a view that is not an ImageView,
                    // navigates; taps on the delete icon ImageView fall through to the deletion
                    // branches below.
                    if (!isLongClick && !(view instanceof ImageView) && !isEdit) {
                        String type = recentSearchItems.get(position).getRecentSearchItemType();
                        String typeID = recentSearchItems.get(position).getRecentSearchItemID();
                        String kRecentSearchtoContentDetail = FCMPageFlowConstants.kRecentSearchtoContentDetail;
                        // The full type is checked before splitting, because splitting would turn
                        // "gates_and_belts" into "gates".
                        if (type != null && type.equalsIgnoreCase("gates_and_belts")) {

                            Intent homeIntent = new Intent(context, HIAHomeActivity.class);
                            // REORDER_TO_FRONT brings an existing home activity forward rather
                            // than stacking a new one; the entry ID goes in a one-element array
                            // under PROMO_VISIO.
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            homeIntent.putExtra("HIA_PROMOTION", true);
                            homeIntent.putExtra("FROM_ACTIVITY", context.getClass().getSimpleName());
                            homeIntent.putExtra("PROMO_VISIO", new String[]{typeID});
                            context.startActivity(homeIntent);
                        } else {
                            if (type != null) {
                                String split[] = type.split("_");
                                // From here on only the first part of the type is used, so
                                // "airline_Arrivals" is handled as "airline".
                                type = split[0];
                            }

                            if (type != null && (type.equalsIgnoreCase("Text") || type.equalsIgnoreCase("airline"))) {
                                // Text and airline entries are not opened as pages; their name is
                                // handed to the callback together with 0.
                                mFlightCallback.showRouteorSearchHistory(recentSearchItems.get(position).getRecentSearchItemName(), 0);
                            } else if (type != null && !type.equalsIgnoreCase("airline")) {
                                // All other non-null types open the detail page with the entry ID
                                // and the shortened type. A null type opens nothing, but the
                                // analytics event below is still logged.
                                Intent intent = new Intent(context, HIANavigationDetailPage.class);
                                intent.putExtra("NID", typeID);
                                intent.putExtra("NTYPE", type);
                                intent.putExtra("FROM_ACTIVITY", context.getClass().getSimpleName());
                                intent.putExtra("NPAGETYPE", "CONTENT_PAGE");
                                context.startActivity(intent);
                            }
                        }
                        //FCM Data Logged
                        if (fcm == null) {
                            fcm = new FCMAnalyticsActivity(context);
                        }
                        String link = FCMTitleConstants.kSearch;
                        // The event records the shortened type (or "gates_and_belts", or null) and
                        // the entry name.
                        AnalyticsVO vo = fcm.createAnalyticsVO("HIASearchActivity", link, "Screen", type,
                                link, FCMEventConstants.kCellTapped, kRecentSearchtoContentDetail, recentSearchItems.get(position).getRecentSearchItemName());
                        fcm.logEvents(vo);
                        // FCM Ends
                    } else if (isLongClick){
                        // A long press asks for confirmation first; removeAt runs only after OK,
                        // using the position captured when the long press happened.
                        new AlertDialog.Builder(context)
                                .setTitle(context.getResources().getString(R.string.kExternalLink))
                                .setMessage("Are you sure do you want to delete ?")
                                .setPositiveButton(context.getResources().getString(R.string.ok), (dialog, whichButton) -> {
                                    removeAt(position);
                                    dialog.dismiss();
                                })
                                .setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, whichButton) -> dialog.dismiss()).show();
                    }else{
                        // Reached by a tap on an ImageView such as the delete icon, or by any
                        // plain tap in edit mode; the entry is deleted with no confirmation.
                        removeAt(position);
                    }
                }
            });
        }
    }

    /**
     * Deletes the stored row first, then the in-memory entry, then tells the RecyclerView.
     * notifyItemRemoved animates the gap and notifyItemRangeChanged rebinds the rows that moved
     * up.
     */
    public void removeAt(int position) {
        HIAUtilsDBA dba = new HIAUtilsDBA(context);
        dba.openReadWrite();
        dba.deleteRecentSearchItem(recentSearchItems.get(position));
        dba.close();
        recentSearchItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, recentSearchItems.size());
        // After the last entry goes, edit mode is turned off, the edit label is reset and the
        // whole recent-search card is hidden.
        if(recentSearchItems.size() == 0){
            isEdit = false;
            TextView txt_edit = recentSearchView.findViewById(R.id.txt_edit);
            txt_edit.setText(context.getString(R.string.kEdit));
            recentSearchView.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return recentSearchItems.size();
    }
}
