/*
 * Broadcast receiver that, on any broadcast it is registered for, checks connectivity and shows a
 * short toast only when no network is available; it does nothing when connected.
 */
package com.lorvidor.calendar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.device.NetUtil;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetUtil.isNetworkAvailable();
        if (!connected) {
            Toast.makeText(context, "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
