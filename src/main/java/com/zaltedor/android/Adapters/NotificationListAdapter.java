/*
 * Backs a swipe-menu list of notifications. It binds each NotificationVO to a recycled row and
 * switches between two modes. Normally a tap opens the target for the item's push type; for flight
 * items it registers a one-shot broadcast receiver, starts a download service and opens flight
 * details when the result arrives. A long press enters selection mode, in which taps toggle a
 * delete mark kept both on the NotificationVO and in mSelectedItemsIds, until remove() or
 * clearSelection() ends it. The context must be a NotificationListActivity, which is told of
 * selection counts and deletions.
 */
package com.zaltedor.android.Adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.zaltedor.android.Controllers.HIAAirlinesDetailsActivity;
import com.zaltedor.android.Controllers.HIACrisisManagement;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.NotificationListActivity;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.NotificationVO;
import com.zaltedor.android.R;
import com.zaltedor.android.Service.FlightInfoDownLoaderService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class NotificationListAdapter extends BaseSwipListAdapter {

    /**
     * Rows in display order; getView and navigateToDetailsPage both index it by position, and
     * updateItems swaps it for another list.
     */
    private LinkedList<NotificationVO> notificationList;
    private Context context;
    /**
     * True while selection mode is active; taps then toggle the delete mark instead of opening the
     * item.
     */
    private boolean isMultipleDeletion = false;
    /**
     * Holds the selected NotificationVO objects themselves, not ids, and is kept in step with each
     * item's markForDelete flag.
     */
    private ArrayList<NotificationVO> mSelectedItemsIds;
    /**
     * Created on the first navigation and reused for every later analytics event.
     */
    private FCMAnalyticsActivity fcm;
    private BroadcastReceiver mFlightStatusUpdate;

    public NotificationListAdapter(Context context, LinkedList<NotificationVO> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
        this.mSelectedItemsIds = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Used once per flight lookup: navigateToDetailsPage registers it, and it unregisters
        // itself after the first broadcast, whether or not a flight came back.
        mFlightStatusUpdate = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                ArrayList flightResponseModels = (ArrayList) intent.getSerializableExtra("FLIGHT_INFO");
                // Only the first result is shown; a missing or empty list opens nothing.
                if(flightResponseModels != null && flightResponseModels.size() > 0){
                    Intent intentDetail = new Intent(context, HIAAirlinesDetailsActivity.class);
                    intentDetail.putExtra("FLIGHT_INFO", (Serializable) flightResponseModels.get(0));
                    intentDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentDetail);
                }
                // Unregistering here leaves at most one registration per tap, and the next flight
                // tap registers it again.
                unRegisterFlightReceiver();
            }
        };
    }

    @Override
    public int getCount() {
        // get total items of listView
        return this.notificationList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the NotificationVO; rows are read from notificationList
        // directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Deletes every selected item from the list and through the activity, then leaves selection
     * mode and refreshes. With nothing selected, it only resets state and redraws.
     */
    public void remove() {
        for(NotificationVO vo : mSelectedItemsIds){
            this.notificationList.remove(vo);
            ((NotificationListActivity)this.context).deleteNotification(vo);
        }
        // A new empty selection, so the next long press starts from zero.
        mSelectedItemsIds = new ArrayList<>();
        isMultipleDeletion = false;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View itemView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;

        // A null itemView means no recycled row is available; otherwise the holder stored in the
        // view's tag is reused.
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
            myViewHolder = new MyViewHolder(itemView);
        } else {
            myViewHolder = (MyViewHolder) itemView.getTag();
        }

        NotificationVO notificationVO = this.notificationList.get(pos);
        HIAUtility.Log("NOtifictaion", "notificationVO" +notificationVO.getPromoId());

        // Each visual property is reset before it is set, because a recycled row still shows the
        // previous item's state. A null or empty title stays hidden.
        myViewHolder.notificationTitle.setVisibility(View.GONE);
        if(notificationVO.getpTitle() != null && notificationVO.getpTitle().length() > 0){
            myViewHolder.notificationTitle.setVisibility(View.VISIBLE);
            myViewHolder.notificationTitle.setText(notificationVO.getpTitle());
        }

        String message = notificationVO.getMessageBody();
        myViewHolder.notificationDesc.setText(message);
        String reminderTime = notificationVO.getNotificationTime();
        // The stored time string is parsed as a long and divided by 1000 before formatting, so
        // "5000" becomes "5". A null or non-numeric string throws NumberFormatException.
        long diffInMillis = Long.valueOf(reminderTime) / 1000;

        myViewHolder.notificationTime.setText(HIAUtility.getDate(Long.toString(diffInMillis)) + " | " +
                HIAUtility.getTime(Long.toString(diffInMillis)));

        // The bound item is kept as the layout tag, so the listeners read the item from the latest
        // binding, not the first.
        myViewHolder.notificationLayout.setTag(notificationVO);

        HIAUtility.Log("isPromo", "isPromo: "+ notificationVO.isPromotion());
        myViewHolder.image_type_button.setBackgroundColor(Color.TRANSPARENT);
        // Push type is matched case-insensitively: Flight gets the flight icon, Crisis a red
        // warning, and anything else, including null, the offer icon.
        if(notificationVO.getPushType() != null && notificationVO.getPushType().equalsIgnoreCase("Flight")) {
            myViewHolder.image_type_button.setBackgroundResource(R.drawable.ic_flight_red);
            myViewHolder.image_type_button.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.blue_dark)));
        } else if(notificationVO.getPushType() != null && notificationVO.getPushType().equalsIgnoreCase("Crisis")) {
            myViewHolder.image_type_button.setBackgroundResource(R.drawable.ic_warning_);
            myViewHolder.image_type_button.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
        } else {
            myViewHolder.image_type_button.setBackgroundResource(R.drawable.ic_offer);
            myViewHolder.image_type_button.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.pink)));

        }
        myViewHolder.image_type_button.setVisibility(View.VISIBLE);
        myViewHolder.image_check.setVisibility(View.GONE);
        // Marked rows show the check icon in place of the type icon, so selection survives
        // scrolling.
        if(notificationVO.isMarkForDelete() == true){
            myViewHolder.image_type_button.setVisibility(View.GONE);
            myViewHolder.image_check.setVisibility(View.VISIBLE);
        }
        // navigateToDetailsPage uses the position stored here to look up the item.
        myViewHolder.setPos(pos);
        itemView.setTag(myViewHolder);
        itemView.setOnClickListener(view -> {
            MyViewHolder holder = (MyViewHolder) view.getTag();
            NotificationVO notificationVO12 = (NotificationVO) holder.notificationLayout.getTag();

            // In selection mode a tap toggles the mark. When the last mark is removed the mode
            // ends, so the next tap opens the item again.
            if(isMultipleDeletion){
                if(notificationVO12 != null && notificationVO12.isMarkForDelete() == true){
                    deSelectItem(holder , notificationVO12);
                    mSelectedItemsIds.remove(notificationVO12);
                }else{
                    selectItemForDelete(holder, notificationVO12);
                    mSelectedItemsIds.add(notificationVO12);
                }

                ((NotificationListActivity)NotificationListAdapter.this.context).showDeleteButton(getSelectedCount());
                if(mSelectedItemsIds.size() == 0)
                    isMultipleDeletion = false;
            }else{
                navigateToDetailsPage(holder);
            }
        });

        // A long press toggles the item in either mode and sets selection mode from the resulting
        // count. For example, selecting one item gives true, and deselecting it again gives false.
        // Returning true consumes the event, so the click listener does not fire too.
        itemView.setOnLongClickListener(view -> {
            MyViewHolder holder = (MyViewHolder) view.getTag();
            NotificationVO notificationVO1 = (NotificationVO) holder.notificationLayout.getTag();
            if(notificationVO1 != null && notificationVO1.isMarkForDelete()){
                deSelectItem(holder, notificationVO1);
                removeItemFromDList(notificationVO1);
            }else{
                selectItemForDelete(holder, notificationVO1);
                addItemToList(notificationVO1);
            }
            ((NotificationListActivity)NotificationListAdapter.this.context).showDeleteButton(getSelectedCount());
            isMultipleDeletion = getSelectedCount() > 0;
            return true;
        });

        return itemView;
    }

    /**
     * Unmarks each selected item so that rebound rows show their type icons again, then empties
     * the selection and refreshes.
     */
    public void clearSelection(){
        for(NotificationVO vo : mSelectedItemsIds){
            vo.setMarkForDelete(false);
        }
        mSelectedItemsIds = new ArrayList<>();
        isMultipleDeletion = false;
        notifyDataSetChanged();
    }

    private void navigateToDetailsPage(MyViewHolder holder){
        NotificationVO notificationVO = notificationList.get(holder.getpos());
        // A null push type is treated as a flight. The three checks are separate ifs, so a Flight
        // item whose isPromotion() is true also opens the home screen.
        if(notificationVO.getPushType() == null || notificationVO.getPushType().equalsIgnoreCase("Flight")){
            String flightStatusPattern = HIAUtility.getflightUIDFromMessage(notificationVO.getMessageBody(),
                    context);

            // Only a non-empty identifier taken from the message starts a lookup; otherwise a
            // flight tap opens nothing.
            if(flightStatusPattern!= null && flightStatusPattern.length() > 0) {

                try {
                    IntentFilter filter = new IntentFilter("DONE");
                    // The receiver is registered before the service starts, so a DONE broadcast
                    // sent by the service finds it listening. It is not exported, so it takes
                    // broadcasts only from this app.
                    context.registerReceiver(mFlightStatusUpdate, filter ,Context.RECEIVER_NOT_EXPORTED);
                    Intent intent = new Intent(context, FlightInfoDownLoaderService.class);
                    intent.putExtra("SOURCE_PLACE", flightStatusPattern);
                    context.startService(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if(notificationVO.getPushType() != null && notificationVO.getPushType().equalsIgnoreCase("Crisis")){
            Intent intent = new Intent(context, HIACrisisManagement.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("pushurl", notificationVO.getPushUrl());
            context.startActivity(intent);
        }
        // The promotion screen opens for either the Promotions type or the isPromotion flag, and
        // the visio id is passed as a one-element array.
        if((notificationVO.getPushType() != null && notificationVO.getPushType().equalsIgnoreCase("Promotions")) || notificationVO.isPromotion()){
            Intent intent = new Intent(context, HIAHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("HIA_PROMOTION", true);
            intent.putExtra("PROMO_VISIO", new String[]{notificationVO.getVisioID()});
            intent.putExtra("PROMO_ID", notificationVO.getPromoId());
            intent.putExtra("NID", notificationVO.getnID());
            context.startActivity(intent);
        }

        // Every tap outside selection mode logs a screen-view event, whatever the item's type.
        if(fcm == null)
            fcm = new FCMAnalyticsActivity(context);
        String screenName = FCMTitleConstants.kNotification;
        AnalyticsVO analyticsVO = fcm.createAnalyticsVO (screenName, screenName, "Screen", notificationVO.getPushType(), notificationVO.getMessageBody(),
                FCMEventConstants.kScreenView, "", "");

        sendAnalytics(fcm, analyticsVO);
    }

    /**
     * Changes only the row and the flag; callers add the item to mSelectedItemsIds themselves.
     */
    private void selectItemForDelete(NotificationListAdapter.MyViewHolder holder, NotificationVO notificationVO12){
        holder.image_type_button.setVisibility(View.GONE);
        holder.image_check.setVisibility(View.VISIBLE);
        notificationVO12.setMarkForDelete(true);
    }

    private void deSelectItem(MyViewHolder myViewHolder, NotificationVO notificationVO12) {
        myViewHolder.image_type_button.setVisibility(View.VISIBLE);
        myViewHolder.image_check.setVisibility(View.GONE);
        notificationVO12.setMarkForDelete(false);
    }

    /**
     * Does not check for duplicates; the long-press handler calls it only for unmarked items.
     */
    private void addItemToList(NotificationVO notificationVO1) {
        mSelectedItemsIds.add(notificationVO1);
    }

    public void removeItemFromDList(NotificationVO notificationVO1){
        mSelectedItemsIds.remove(notificationVO1);
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged. Items
     * selected from the previous list stay in mSelectedItemsIds.
     */
    public void updateItems(LinkedList<NotificationVO> filteredDataModelList) {
        this.notificationList = filteredDataModelList;

    }

    public int getSelectedCount(){
        return mSelectedItemsIds.size();
    }


    /**
     * Caches a row's child views and the position it was last bound to; the constructor stores
     * itself as the view's tag.
     */
    static class MyViewHolder {
        int pos = 0;
        TextView notificationTitle;
        TextView notificationDesc;
        TextView notificationTime;
        RelativeLayout notificationLayout;
        ImageView image_type_button, image_check;

        public MyViewHolder(View view) {
            image_type_button = view.findViewById(R.id.image_type_button);
            image_check = view.findViewById(R.id.image_check);
            notificationDesc = view.findViewById(R.id.notificationDesc);
            notificationTitle = view.findViewById(R.id.notificationTitle);
            notificationTime = view.findViewById(R.id.notificationTime);
            notificationLayout = view.findViewById(R.id.notificationLayout);
            view.setTag(this);
        }

        public void setPos(int p){
            pos = p;
        }

        public int getpos(){
            return pos;
        }
    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO)
    {
        fcm.logEvents(analyticsVO);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught and printed. That lets this run after the receiver has already removed itself.
     */
    public void unRegisterFlightReceiver()
    {
        if(mFlightStatusUpdate!=null){
            try{
                context.unregisterReceiver(mFlightStatusUpdate);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

}
