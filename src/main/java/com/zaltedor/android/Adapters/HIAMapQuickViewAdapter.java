/*
 * Shows content items as swipeable map quick-view cards in a ViewPager, one page per map entry, in
 * the order the map's keys had when the adapter was built. instantiateItem inflates each card,
 * fills it from the item's content details and stores the item model as the tag on two clickable
 * views. Their listeners read the model back from the tag, start either a route screen or a
 * content detail screen, and log a card-tap analytics event through a lazily created
 * FCMAnalyticsActivity. The lookup helpers at the end map between page positions, keys and models
 * using the same key snapshot.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Controllers.FragmentHolderActivity;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIAShowDirectionActivity;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Interfaces.MapLocationInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The view fields are overwritten by every instantiateItem call, so they only point at the most
 * recently built page; the click listeners therefore read their model from the clicked view's tag,
 * not from these fields.
 */
public class HIAMapQuickViewAdapter extends PagerAdapter {
    ImageView mapLogo, infoLogo;
    Context mContext;
    LayoutInflater mLayoutInflater;
    TextView infoTitle, infoDesc, infoLocation;
    RelativeLayout infoDetailView;
    /**
     * Snapshot of the map's keys taken once in the constructor; position i in the pager is key
     * mKeys[i], and entries added to the map later are not paged.
     */
    final private String[] mKeys;
    int[] regRobotoTextViewIDs = new int[]{};
    MapLocationInterface vgMyMapInterface;
    HashMap<String, HIAContentResponseModel> visioInfoList;
    int[] medRobotoTextViewIDs = new int[]{R.id.infoTitle};
    int[] lightRobotoTextViewIDs = new int[]{R.id.infoDesc, R.id.infoLocation};
    private FCMAnalyticsActivity fcm;

    /**
     * With a LinkedHashMap the key array follows insertion order, so the first inserted entry
     * becomes page 0.
     */
    public HIAMapQuickViewAdapter(Context context, LinkedHashMap<String, HIAContentResponseModel> visioInfoList, MapLocationInterface vgMyMapInterface) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.visioInfoList = visioInfoList;
        this.vgMyMapInterface = vgMyMapInterface;
        mKeys = visioInfoList.keySet().toArray(new String[visioInfoList.size()]);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mKeys != null) {
            count = mKeys.length;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.hia_quick_view_map, container, false);
        infoTitle = itemView.findViewById(R.id.infoTitle);
        infoDetailView = itemView.findViewById(R.id.infoDetailView);
        infoDesc = itemView.findViewById(R.id.infoDesc);
        infoLocation = itemView.findViewById(R.id.infoLocation);
        infoLogo = itemView.findViewById(R.id.infoLogo);
        mapLogo = itemView.findViewById(R.id.mapLogo);

        FontUtils.setRegularRobotoFont(this.regRobotoTextViewIDs, itemView, mContext);
        FontUtils.setMediumRobotoFont(this.medRobotoTextViewIDs, itemView, mContext);
        FontUtils.setLightRobotoFont(this.lightRobotoTextViewIDs, itemView, mContext);

        // Tapping the map icon starts a route: when the last detected beacon is location-enabled
        // and has either a calculated location or a QR id, the home activity is reordered to the
        // front with this place as the route end; otherwise the show-direction screen is opened.
        mapLogo.setOnClickListener(v -> {
            // The tag is null when the page's content details could not be built, which turns the
            // tap into a no-op.
            HIAContentResponseModel mResponse = (HIAContentResponseModel) v.getTag();
            if (mResponse == null) {
                return;
            }
            HIAContentResponse HIAContentResponse = HIAUtility.getContentDetailsFromModel(mResponse);
            if (HIAContentResponse != null) {
                if (HIABaseActivity.lastDetectedBeacon != null && HIABaseActivity.lastDetectedBeacon.getCalculatedLocation() != null && HIABaseActivity.lastDetectedBeacon.isLocationEnabled()) {
                    navigateHomeActivity(mResponse, HIAContentResponse);
                } else if (HIABaseActivity.lastDetectedBeacon != null && HIABaseActivity.lastDetectedBeacon.getQr_bs_renlevex_id() != null && HIABaseActivity.lastDetectedBeacon.isLocationEnabled()) {
                    navigateHomeActivity(mResponse, HIAContentResponse);
                } else {
                    navigateShowDirectionActivity(HIAContentResponse, mResponse);
                }
            }
            // Analytics are logged only after a navigation was attempted, so a model without
            // content details logs nothing.
            if (HIAContentResponse == null) {
                return;
            }
            // The analytics helper is created on first use and then reused by later map-icon taps.
            if (fcm == null) {
                fcm = new FCMAnalyticsActivity(mContext);
            }
            AnalyticsVO analyticsVO = fcm.createAnalyticsVO("QuickView", FCMTitleConstants.kQuickView, "Screen", mResponse.getMcnNtype(), HIAContentResponse.getMcnTitle(), FCMEventConstants.kCardTapped, FCMPageFlowConstants.kQuickView_Detail, "");
            sendAnalytics(fcm, analyticsVO);
        });

        // Tapping the card body opens the content page in FragmentHolderActivity, keyed by the
        // item's node id; a model with no id does nothing and logs nothing.
        infoDetailView.setOnClickListener(v -> {
            if (v.getTag() != null) {
                HIAContentResponseModel mResponse = (HIAContentResponseModel) v.getTag();
                String nid = mResponse.getMcnNid();
                String nType = mResponse.getMcnNtype();
                if (nid != null) {
                    Intent intent = new Intent(mContext, FragmentHolderActivity.class);
                    intent.putExtra("NID", nid);
                    intent.putExtra("FROM_ACTIVITY", HIAHomeActivity.class.getSimpleName());
                    intent.putExtra("NTYPE", nType);
                    intent.putExtra("NPAGETYPE", "CONTENT_PAGE");
                    mContext.startActivity(intent);
                    fcm = new FCMAnalyticsActivity(mContext);
                    AnalyticsVO analyticsVO = fcm.createAnalyticsVO("QuickView", FCMTitleConstants.kQuickView, "Screen", nType, FCMTitleConstants.kQuickView, FCMEventConstants.kCardTapped, FCMPageFlowConstants.kQuickView_Detail, "");
                    sendAnalytics(fcm, analyticsVO);
                }
            }
        });

        // Tags are cleared first so that a page whose content details are null keeps both click
        // listeners inert.
        mapLogo.setTag(null);
        infoDetailView.setTag(null);
        // Any position the pager passes is below getCount, which is mKeys.length, so the lookup
        // stays in range.
        if (mKeys != null && mKeys.length > 0) {
            HIAContentResponseModel mResponse = visioInfoList.get(mKeys[position]);
            HIAContentResponse HIAContentResponse = HIAUtility.getContentDetailsFromModel(mResponse);
            if (HIAContentResponse != null) {
                infoTitle.setText(HIAContentResponse.getMcnTitle());
                if (HIAContentResponse.getContentBody() != null && HIAContentResponse.getContentBody().getCb_body_summary() != null) {
                    String htmlTxt = HIAContentResponse.getContentBody().getCb_body_summary();
                    // Image tags and line-break tags are stripped before HTML parsing, so for
                    // example "Gate<br/>A<img src=x>" is shown as "GateA" and no images are loaded
                    // into the summary text.
                    htmlTxt = htmlTxt.replaceAll("<img.+?>", "");
                    htmlTxt = htmlTxt.replaceAll("<br.*?>", "");
                    infoDesc.setText(Html.fromHtml(htmlTxt));
                }
                mapLogo.setTag(mResponse);
                infoDetailView.setTag(mResponse);
                infoLocation.setText(HIAContentResponse.getMcnTid());
                // The header image is loaded only when it and its uri exist; otherwise the
                // layout's default drawable in infoLogo stays.
                if (HIAContentResponse.getContentHeaderImage() != null && HIAContentResponse.getContentHeaderImage().getChi_uri() != null) {
                    Picasso.get().load(HIAContentResponse.getContentHeaderImage().getChi_uri()).placeholder(R.drawable.hiadefault).into(infoLogo);
                }
            }
        }
        // PagerAdapter requires the page to be added to the container here; the same view is
        // returned as the key that isViewFromObject compares against.
        container.addView(itemView);
        return itemView;
    }

    /**
     * START_POINT is left empty, so the receiving activity is given only the destination; the
     * NTYPE and PLACE_TYPE extras both carry the item's node type.
     */
    private void navigateHomeActivity(HIAContentResponseModel responseModel, HIAContentResponse mContentResponse) {
        Intent intent = new Intent(mContext, HIAHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("START_POINT", "");
        intent.putExtra("END_POINT", mContentResponse.getMcnUuid());
        intent.putExtra("PLACE_NAME", mContentResponse.getMcnTitle());
        intent.putExtra("NTYPE", responseModel.getMcnNtype());
        intent.putExtra("PLACE_TYPE", responseModel.getMcnNtype());
        intent.putExtra("FROM_ACTIVITY", HIAHomeActivity.class.getSimpleName());
        intent.putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true);
        mContext.startActivity(intent);
        HIAUtility.printActivitystack(mContext);
    }

    private void navigateShowDirectionActivity(HIAContentResponse HIAContentResponse, HIAContentResponseModel mResponse) {
        Intent intent = new Intent(mContext, HIAShowDirectionActivity.class);
        intent.putExtra("FROM_ACTIVITY", HIAHomeActivity.class.getSimpleName());
        intent.putExtra("DESTINATION_PLACE", HIAContentResponse.getMcnUuid());
        intent.putExtra("PLACE_TYPE", mResponse.getMcnNtype());
        intent.putExtra("DESTINATION", HIAContentResponse.getMcnUuid());
        intent.putExtra("PLACE_NAME", HIAContentResponse.getMcnTitle());
        // The route type is written to a static field on HIAHomeActivity before the direction
        // screen starts, so it is shared app-wide state rather than an intent extra.
        HIAHomeActivity.routeType = mResponse.getMcnNtype();
        mContext.startActivity(intent);
        HIAUtility.printActivitystack(mContext);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of hia_quick_view_map to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Returns the map key at the position, and throws ArrayIndexOutOfBoundsException for a
     * position outside the key array.
     */
    public String getNid(int position) {
        if (mKeys != null && mKeys.length > 0) {
            return mKeys[position];
        }
        return null;
    }

    /**
     * Uses a linear search over the key snapshot; an unknown key gives -1, not 0.
     */
    public int getPositionByVisio(String visio) {
        int index = 0;
        if (mKeys != null) {
            index = Arrays.asList(mKeys).indexOf(visio);
        }
        return index;
    }

    public HIAContentResponseModel getItemByPlaceID(String nid) {
        HIAContentResponseModel placeVO = null;
        if (visioInfoList != null) {
            placeVO = visioInfoList.get(nid);
        }
        return placeVO;
    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }
}
