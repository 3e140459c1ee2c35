/*
 * Turns a system connectivity broadcast into an in-app broadcast whose action and boolean extra
 * are both "isNetworkConnected", holding the current availability. It is sent only while
 * HIAApplication reports a visible activity, and any exception is printed and dropped.
 */
package com.zaltedor.android.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.HIAUtils.HIAUtility;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // While no activity is visible the change is dropped, so listeners get no update until
            // a later connectivity broadcast arrives.
            if (HIAApplication.isActivityVisible()){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNetworkConnected", HIAUtility.isConnectionAvailable(context));
                BroadCastUtil.sentBroadCast(context, "isNetworkConnected", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
