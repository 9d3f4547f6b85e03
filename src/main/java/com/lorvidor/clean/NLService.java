/*
 * Receives the system's notification events and keeps a static snapshot of the active
 * notifications, which other classes read through getNotifications and activeNotificationCount.
 * Each posted or removed notification, plus one message queued from onCreate, calls
 * refreshNotifications, which overwrites slot 0 of notificationHistory. A non-exported receiver,
 * registered in onCreate and removed in onDestroy, accepts a cancel-all command. It clears every
 * notification and announces this with an update_notification broadcast limited to this package.
 */
package com.lorvidor.clean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知管理服务
 */
public class NLService extends NotificationListenerService {

	/**
	 * Only index 0 is ever written, so the list works as a single snapshot slot shared across the
	 * process.
	 */
	public static List<StatusBarNotification[]> notificationHistory=new ArrayList<StatusBarNotification[]>();

	public static int activeNotificationCount = 0;

	/**
	 * 获取现有通知
	 */
	public static StatusBarNotification[] getNotifications(){
		// Returns null until the first refresh has created slot 0.
		if (notificationHistory.size()==0){
			return null;
		}
		return notificationHistory.get(0);
	}

	/**
	 * 刷新通知
	 */
	private void refreshNotifications(){
		try {
			StatusBarNotification[] notifications=getActiveNotifications();
			// set(0, …) throws on an empty list, so a placeholder slot is added the first time.
			if (notificationHistory.size()==0){
				notificationHistory.add(null);
			}
			notificationHistory.set(0, notifications);
			activeNotificationCount = notifications.length;
		} catch (Exception e) { e.printStackTrace(); }
	}

    /**
     * 取消所有通知广播接收器
     */
	private NotificationCancelReceiver cancelReceiver = new NotificationCancelReceiver();
	class NotificationCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
		 	if(intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			// Both the action and a command extra of exactly "cancel_all" are needed.
			// TextUtils.equals treats a missing extra as a plain mismatch, so a missing extra does
			// not throw.
			if(action.equals("com.lorvidor.clean.NLSCONTROL") && TextUtils.equals(intent.getStringExtra("command"), "cancel_all")) {
				cancelAllNotifications();
				Intent notifyIntent = new Intent();
				notifyIntent.setAction("update_notification");
				// setPackage keeps the update_notification broadcast inside this app.
				notifyIntent.setPackage(getPackageName());
				sendBroadcast(notifyIntent);
			}
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
    	return super.onBind(intent);
    }

    @Override
    public void onCreate() {
    	super.onCreate();
		// 注册广播监听
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvidor.clean.NLSCONTROL");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters
		// the same receiver.
		ContextCompat.registerReceiver(this, cancelReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		//启动后主动刷新显示通知栏数量
		notificationHandler.sendMessage(notificationHandler.obtainMessage( 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		unregisterReceiver( cancelReceiver);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
		refreshNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
		refreshNotifications();
    }

	/**
	 * Created while the service is constructed, so it posts to that thread's looper. The refresh
	 * queued in onCreate therefore runs after onCreate returns.
	 */
	private Handler notificationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0 ) {
				refreshNotifications();
			}
		}
	};
}
