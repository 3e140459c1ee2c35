/*
 * Provides one-line helpers that register, unregister and send broadcasts limited to this app.
 * Register and unregister do nothing for a null context, and print and swallow any exception. Send
 * checks only for a null bundle.
 */
package com.zaltedor.android.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BroadCastUtil {

    public static void registerBroadCast(Context context, BroadcastReceiver broadcastReceiver, String action) {
        if(context != null) {
            try {
                // RECEIVER_NOT_EXPORTED stops broadcasts from other apps reaching this receiver,
                // and the filter matches only the single given action.
                context.registerReceiver(broadcastReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unRegisterBroadCast(Context context, BroadcastReceiver broadcastReceiver) {
        if(context != null && broadcastReceiver != null) {
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, and the catch absorbs it.
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sentBroadCast(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(action);
        // Setting the package keeps delivery inside this app. The context must be non-null here,
        // because this method does not check it.
        intent.setPackage(context.getPackageName());
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
    }
}
