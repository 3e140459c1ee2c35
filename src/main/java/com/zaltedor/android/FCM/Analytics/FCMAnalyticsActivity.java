package com.zaltedor.android.FCM.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaltedor.android.Model.AnalyticsVO;

public class FCMAnalyticsActivity {
    private FirebaseAnalytics mFirebaseAnalytics;

    public FCMAnalyticsActivity(Context context)
    {
        if(mFirebaseAnalytics == null)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
    /**
     * Only fills fields; nothing is sent until the result is passed to logEvents.
     */
    public AnalyticsVO createAnalyticsVO(String itemID, String itemName, String itemCategory, String contentType, String itemDesc, String eventType, String pageFlow, String addtionalParam)
    {
        AnalyticsVO analyticsVO = new AnalyticsVO();
        analyticsVO.setItemID(itemID);
        analyticsVO.setItemName(itemName);
        analyticsVO.setItemCategory(itemCategory);
        analyticsVO.setContentType(contentType);
        analyticsVO.setItemDesc(itemDesc);
        analyticsVO.setEventType(eventType);
        analyticsVO.setPageFlow(pageFlow);
        analyticsVO.setAdditionalParam(addtionalParam);

        return analyticsVO;
    }

    public void logEvents(AnalyticsVO analyticsVO)
    {

        Bundle bundle = new Bundle();

        // Blank fields are left out of the bundle entirely rather than sent as empty strings.
        if(checkNotEmpty(analyticsVO.getItemID()))
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,analyticsVO.getItemID());

        if(checkNotEmpty(analyticsVO.getItemName()))
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,analyticsVO.getItemName());

        if(checkNotEmpty(analyticsVO.getItemCategory()))
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,analyticsVO.getItemCategory());

        if(checkNotEmpty(analyticsVO.getContentType()))
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,analyticsVO.getContentType());

        if(checkNotEmpty(analyticsVO.getItemDesc()))
        bundle.putString(FCMParamsConstants.kContent,analyticsVO.getItemDesc());

        if(checkNotEmpty(analyticsVO.getAdditionalParam()))
            bundle.putString(FCMParamsConstants.kAdditional,analyticsVO.getAdditionalParam());

        if(checkNotEmpty(analyticsVO.getPageFlow()))
            bundle.putString(FCMParamsConstants.kPageFlow,analyticsVO.getPageFlow());


            // Event names are lower-cased, so "Menu_Tapped" is logged as "menu_tapped".
            if(checkNotEmpty(analyticsVO.getEventType()))
            mFirebaseAnalytics.logEvent(analyticsVO.getEventType().toLowerCase(), bundle);
            else
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


    }
    /**
     * Comparing with "" ignoring case is the same as an isEmpty check, so whitespace-only strings
     * such as " " count as not empty and are sent.
     */
    private boolean checkNotEmpty(String item)
    {
        if(item != null && !"".equalsIgnoreCase(item))
            return true;
        else
            return false;
    }
}
