/*
 * Pages a list of banners in a ViewPager. Each entry is a String array: the first element is the
 * image URL and the second is an id stored as the page's tag. Tapping a page looks up the image
 * and description for that id in the local content database. When either is found, it opens
 * HIABannerDetailActivity with a scene transition and then logs an analytics event. Any exception
 * in that tap path is caught and printed.
 */
package com.zaltedor.android.Adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.zaltedor.android.Controllers.HIABannerDetailActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter binding banners to the pager
 **/

public class HiaBannerAdapter extends PagerAdapter {

    /**
     * Kept as an Activity because makeSceneTransitionAnimation needs one when starting the detail
     * screen.
     */
    Activity mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<String[]> mBannersList;
    /**
     * Created on the first tap that opens a banner and reused for later taps.
     */
    FCMAnalyticsActivity fcm;

    public HiaBannerAdapter(Activity context, ArrayList<String[]> bannersList) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mBannersList = bannersList;
    }

    @Override
    public int getCount() {
        if (mBannersList != null) {
            return mBannersList.size();
        }
        return 0;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.guide_banner, container, false);

        ImageView bannerImage = itemView.findViewById(R.id.imvBanner);
        // The image loads only when the list has entries; the placeholder shows until Picasso
        // finishes.
        if (mBannersList != null && mBannersList.size() > 0) {

            Picasso.get().load(mBannersList.get(position)[0]).placeholder(R.drawable.navigation_menu_top_bg).into(bannerImage);

        }

        // Element 1 is the id that onClick reads back from the tag.
        itemView.setTag(mBannersList.get(position)[1]);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String nid = (String) view.getTag();
                    // A database helper is created on each tap to look up the banner content by
                    // id.
                    HIAMobileContentDBA mobileContentDBA = new HIAMobileContentDBA(mContext);

                    String bannerImage = mobileContentDBA.getBannerImage(nid);
                    String bannerDesc = mobileContentDBA.getBannerDesc(nid);
                    // When both values are null there is no stored content for this id, so nothing
                    // opens and nothing is logged.
                    if (bannerImage != null || bannerDesc != null) {
                        Intent intent = new Intent(mContext, HIABannerDetailActivity.class);
                        intent.putExtra("logoUrl", bannerImage);
                        intent.putExtra("bannerDesc", bannerDesc);
                        intent.putExtra("nid", nid);
                        mContext.startActivity(intent,
                                ActivityOptions.makeSceneTransitionAnimation(mContext).toBundle());

                        if (fcm == null) {
                            fcm = new FCMAnalyticsActivity(mContext);
                        }

                        AnalyticsVO vo = fcm.createAnalyticsVO(
                                "HiaBannerDetail",
                                FCMTitleConstants.kBanner,
                                "Screen",
                                FCMContentTypeConstants.kBanner,
                                bannerDesc,
                                FCMEventConstants.kCardTapped,
                                FCMPageFlowConstants.kHometoBannerCard,
                                "");



                        // Logged after startActivity, so if starting throws, the catch skips the
                        // event.
                        sendAnalytics(fcm, vo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }

    /*
     * @param position   position of item
     *                   called to remove the items from current view
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed object is the root returned by instantiateItem, cast here to CardView.
        CardView profileView = (CardView) object;
        container.removeView(profileView);
    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO vo) {
        fcm.logEvents(vo);
    }

}
