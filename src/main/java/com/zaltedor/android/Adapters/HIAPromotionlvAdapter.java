package com.zaltedor.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.zaltedor.android.Controllers.HIAPromotionZoomActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAPromotionModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Promotion list. Items past the stored read count are briefly highlighted, then recorded as read.
 */
public class HIAPromotionlvAdapter extends BaseAdapter {
    HIAMobileContentDBA dba;
    PromotionViewHolder promotionViewHolderLoacl = null;
    /**
     * This value is static, so it is shared by every instance and reloaded from the stored read
     * count by each constructor. After index 4 is marked read, 5 is stored, so a new adapter
     * starts with lastPosition 5.
     */
    private static int lastPosition = -1;
    Context context;
    int i = 0;
    List<HIAPromotionModel> promotions;
    private LayoutInflater inflater = null;
    SharedPreferences sharedPreferences;
    boolean isHomeADapter;
    private FCMAnalyticsActivity fcm;

    public HIAPromotionlvAdapter(List<HIAPromotionModel> promotions, Context context, boolean isHomeADapter) {
        this.isHomeADapter = isHomeADapter;
        this.promotions = promotions;
        this.context = context;
        this.dba = new HIAMobileContentDBA(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SharedPreferences preferences = SessionUtils.getHIASharedPreference(context);
        if (preferences != null) {
            lastPosition = preferences.getInt("promo_read_count", 0);
        }
    }

    @Override
    public int getCount() {
        if (promotions != null)
            return promotions.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    private void setAnimation(final PromotionViewHolder promotionViewHolder, final int position) {
        // Items not yet seen are highlighted, then marked as read after a short delay

        if (position > lastPosition) {
            promotionViewHolder.promo_lay.setBackgroundColor(Color.parseColor("#D5D5E2"));

            // The handler posts to the looper of the calling thread, the one getView runs on.
            // After 500 ms it restores white and overwrites the shared lastPosition with this
            // item's position, even if a higher one was already recorded.
            new Handler().postDelayed(new Runnable() {
                int itemPosition = position;
                PromotionViewHolder promotionViewHolderLoacl = promotionViewHolder;

                public void run() {
                    promotionViewHolderLoacl.promo_lay.setBackgroundColor(context.getResources().getColor(R.color.white));
                    lastPosition = itemPosition;

                    setPromoCount(lastPosition);
                }
            }, 500);

        } else {
            if (lastPosition != -1) {
                promotionViewHolder.promo_lay.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh view and holder are built on every call, so the tag, position and listener
        // always belong to this position.
        View vi = View.inflate(context.getApplicationContext(), R.layout.promotion_list_item_flat, null);

        // Promotions with an nid use the promotion_list_item layout; the others keep the flat
        // layout.
        boolean flag = promotions.get(position).getpNid() != null;

        if (flag) {
            vi = View.inflate(context.getApplicationContext(), R.layout.promotion_list_item, null);
        }

        final PromotionViewHolder holder = new PromotionViewHolder(vi);

        vi.setTag(holder);


        if (promotions.get(position).getpImageUrl() != null && !promotions.get(position).getpImageUrl().isEmpty())
            Picasso.get().load(promotions.get(position).getpImageUrl())
                    .placeholder(R.drawable.tab_promotions).into(holder.promo_Image);


        // The click handler reads the position back from the holder stored as the view's tag.
        holder.position = position;

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the home adapter opens the zoom screen. In other uses, taps do nothing.
                if (isHomeADapter) {
                    PromotionViewHolder promotionViewHolder = (PromotionViewHolder) v.getTag();

                    launchPromotionActivity(promotions.get(promotionViewHolder.position));
                }
            }

        });


        setAnimation(holder, position);


        return vi;
    }

    private void launchPromotionActivity(HIAPromotionModel promotionModel) {

        Intent intent = new Intent(context, HIAPromotionZoomActivity.class);
        intent.putExtra("promotionModel", promotionModel);
        context.startActivity(intent);

        if (fcm == null) {
            fcm = new FCMAnalyticsActivity(context);
        }
        String activityName = "HIAPromotionZoomActivity";

        AnalyticsVO analyticsVO = fcm.createAnalyticsVO(activityName, FCMTitleConstants.kPromotions, "Screen", "", FCMTitleConstants.kPromotions, FCMEventConstants.kCardTapped, FCMPageFlowConstants.kPromotionDetail, "");
        sendAnalytics(fcm, analyticsVO);
    }



    public void setPromoCount(int position) {

        sharedPreferences = SessionUtils.getHIASharedPreference(context.getApplicationContext());
        if (sharedPreferences != null) {
            // Stores position + 1 as the number of promotions read. commit writes synchronously.
            sharedPreferences.edit().putInt("promo_read_count", position + 1).commit();
        }

    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }

    public class PromotionViewHolder {

        CardView cv;
        ImageView promo_Image;
        RelativeLayout promo_lay;
        int position;

        PromotionViewHolder(View itemView) {
            cv = itemView.findViewById(R.id.cv);
            promo_lay = itemView.findViewById(R.id.promo_lay);
            promo_Image = itemView.findViewById(R.id.promo_image);

        }
    }

}
