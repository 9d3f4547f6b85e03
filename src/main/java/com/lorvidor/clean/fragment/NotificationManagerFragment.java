/*
 * Lists the status-bar notifications that NLService.getNotifications() currently holds for
 * user-installed apps, and lets the user dismiss them all at once. loadNotifications rebuilds the
 * shared notifications list from scratch, and addNotification turns each accepted notification
 * into a NotificationItem. The adapter reads that same list, so every refresh calls load,
 * notifyDataSetChanged and updateViews in that order. Refreshes run when the view is created and
 * on every "update_notification" broadcast. The clean button empties the list, shows the finished
 * screen and broadcasts a "cancel_all" command.
 */
package com.lorvidor.clean.fragment;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorvidor.clean.NLService;
import com.lorvidor.clean.R;
import com.lorvidor.clean.ui.SGTextView;
import com.umeng.analytics.MobclickAgent;

import app.filescan.AppWhitelist;

import app.cleaner.CleanUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationManagerFragment extends Fragment implements
		View.OnClickListener {
	private SGTextView countText;
	private TextView cleanButton;
	private ListView listView;
	private TextView summaryText;
	private View bottomBar;
	private View cleanLayout;
	private NotificationAdapter adapter;
	/**
	 * The adapter reads this field on every call. loadNotifications swaps in a new list object,
	 * and the adapter still sees it because it never caches the reference.
	 */
	private List<NotificationItem> notifications = new ArrayList<NotificationItem>();
	private NotificationReceiver notificationReceiver;
	/**
	 * Running count of notifications cleared by this fragment. It is passed to CleanOverFragment.
	 */
	private long cleanedTotal = 0;


	/**
	 * A notification is kept only if its package is non-system, absent from both whitelist checks,
	 * and not this app. Replacing the list before filling it means repeated refreshes do not pile
	 * up duplicates.
	 */
	private void loadNotifications() {
		List<String> whiteList = AppWhitelist.getInstance().getWhiteList();
		ArrayList<String> packageName = new ArrayList<String>();
		notifications = new ArrayList<NotificationItem>();

		PackageManager pm = getActivity().getPackageManager();

		// Flags 0 return basic PackageInfo, which still carries applicationInfo for the
		// system-flag test below.
		List<PackageInfo> applications = pm.getInstalledPackages(0);

		// collect user-installed (non-system) packages
		for (int i = 0; i < applications.size(); i++) {
			PackageInfo pmi = applications.get(i);

			// Masking with FLAG_SYSTEM and comparing to it drops every package marked as a system
			// app.
			if ((pmi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM){
				packageName.add(pmi.packageName);
			}
		}

		StatusBarNotification[] currentNotiStore = NLService.getNotifications();

		// A null store leaves the list empty, so updateViews shows the empty state.
		if(currentNotiStore != null) {
			for (int i = 0; i < currentNotiStore.length; i++) {
		
				final StatusBarNotification sbn = currentNotiStore[i];
				
				final Notification notification = sbn.getNotification();
				
				String pack = sbn.getPackageName();
				
				System.err.println(pack);
				if (!whiteList.contains(pack) && !pack.equals(getActivity().getPackageName())
						&& !AppWhitelist.isWhitelisted(pack) && packageName.contains(pack)) {
					addNotification(notification, pack);
				}
		
		
            }
		}
	}

	public static NotificationManagerFragment newInstance() {
		return new NotificationManagerFragment();
	}

	/**
	 * Packages without a launcher activity are skipped, and the first launcher match supplies the
	 * app icon. The item is added only when both title and text came out non-null.
	 */
	private void addNotification(Notification notification, String pack) {
		String notiTitle = "";
        String notiContent = "";
		PackageManager pm = getActivity().getPackageManager();
		Bundle metaDatas = notification.extras;
		
		NotificationItem item = new NotificationItem();
		
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pack);

		List<ResolveInfo> lists = pm.queryIntentActivities(intent, 0);
		
		if (lists.size() == 0) {
			return;
		}
		
		ResolveInfo resolveInfo = lists.get(0);
		
		Drawable appIcon = resolveInfo.loadIcon(pm);
		
		// A value that cannot be read throws here. The fields keep what they had before, "" for
		// any not yet read.
		try {
			Object titleValue = metaDatas.get("android.title");
			Object textValue = metaDatas.get("android.text");
			// A missing extra yields null here, which later keeps the item out of the list.
			notiTitle = titleValue != null ? titleValue.toString() : null;
			notiContent = textValue != null ? textValue.toString() : null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// `when` is epoch milliseconds. Today's times show hour and minute, and older ones show a
		// full date and time.
		long notiTime = notification.when;
        
        if (CleanUtils.isToday(notiTime)){
        	item.time = CleanUtils.formatTimeHourMinute(notiTime);
        } else {
        	item.time = CleanUtils.formatDateTime(notiTime) ;
        }
        
		item.title = notiTitle;
        item.text = notiContent;
        item.smallIcon = notification.getSmallIcon();
        item.appIcon = CleanUtils.drawableToBitmap(appIcon);

		// Example: a notification with a title but no "android.text" extra gets notiContent null
		// and is dropped.
		if (notiTitle != null && notiContent != null){
			notifications.add(item);
		}
		
	}

	/**
	 * Must run before loadNotifications and updateViews, which use these fields. The adapter is
	 * bound to the outer notifications list.
	 */
	private void initViews(View rootView) {
		cleanLayout = rootView.findViewById(R.id.q1);
		summaryText = (TextView) rootView.findViewById(R.id.N1);
		cleanButton = (TextView) rootView.findViewById(R.id.u);
		cleanButton.setText("一键清理");
		bottomBar = rootView.findViewById(R.id.o1);
		countText = (SGTextView) rootView.findViewById(R.id.z1);
		listView = (ListView) rootView.findViewById(R.id.t1);
		adapter = new NotificationAdapter(getActivity());

		listView.setAdapter(adapter);
		cleanButton.setOnClickListener(this);
	}

	/**
	 * Shows the empty state and puts the finished screen into R.id.U (once) with the running total
	 * when there is nothing left. Otherwise it shows the count.
	 */
	private void updateViews() {
		if (notifications == null || notifications.size() == 0) {
			countText.setVisibility(View.GONE);
			cleanLayout.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.GONE);
			summaryText.setText("无通知可以清理");
			summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// once: each update broadcast comes here again, and each result block records the count
			if (getActivity().getSupportFragmentManager().findFragmentByTag("coFragmentTag") == null)
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.U,
							CleanOverFragment.newInstance(cleanedTotal,
									"NotificationManagerFragment"),
							"coFragmentTag").commit();
		} else {
			// Non-empty list: the count shows the number of items waiting to be cleared.
			cleanLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			countText.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(notifications.size()));
			summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			summaryText.setText("通知可清理");
		}
	}

	@Override
	public void onClick(View v) {
		// The count is added before clearing. Example: clearing 3 and later 2 more gives
		// cleanedTotal 5. updateViews then sees an empty list and adds the finished screen with
		// that total. The cancel broadcast goes out after the UI update.
		if (v.getId() == R.id.u) {
			if (notifications != null) {
				cleanedTotal += notifications.size();
				notifications.clear();
				adapter.notifyDataSetChanged();
				updateViews();
				cancelAllNotifications();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The receiver is registered before the first load so later updates are not missed. The
		// first list is whatever NLService.getNotifications() holds at this moment.
		View rootView = inflater.inflate(R.layout.N, container, false);
		
		notificationReceiver = new NotificationReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_notification");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app or the system.
		ContextCompat.registerReceiver(getActivity(), notificationReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		
		initViews(rootView);

		Intent service=new Intent(getActivity(),NLService.class);  
		service.setAction("android.service.notification.NotificationListenerService");
		getActivity().startService(service);  
		
		loadNotifications();
		adapter.notifyDataSetChanged();
		updateViews();

		return rootView;
	}
	
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(notificationReceiver);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NotificationManagerFragment"); // 统计页面
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NotificationManagerFragment");
	}

	class NotificationAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public NotificationAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the outer field, so notifyDataSetChanged alone picks up a reassigned list.
			return notifications.size();
		}

		@Override
		public Object getItem(int position) {
			return notifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View rowView = convertView;
			// New rows build a ViewHolder. Recycled rows reuse the one stored in their tag.
			if (rowView == null) {
				holder = new ViewHolder();
				rowView = inflater.inflate(R.layout.a0, null);

				holder.smallIconView = (ImageView) rowView
						.findViewById(R.id.i0);
				holder.appIconView = (ImageView) rowView
						.findViewById(R.id.f0);
				holder.titleText = (TextView) rowView.findViewById(R.id.d2);
				holder.bodyText = (TextView) rowView.findViewById(R.id.L1);
				holder.timeText = (TextView) rowView.findViewById(R.id.M1);
				
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}


			holder.titleText.setText(notifications.get(position).title);

			if (notifications.get(position).text == null) {
				holder.bodyText.setVisibility(View.GONE);
			}else {
				holder.bodyText.setText(notifications.get(position).text);
			}
			
			holder.timeText.setText(notifications.get(position).time);
			
			
            // Preference order is the launcher icon bitmap, then the notification's small icon,
            // then R.drawable.W. Each branch sets both views' visibility because rows are
            // recycled.
            if (notifications.get(position).appIcon != null){
				holder.appIconView.setVisibility(View.VISIBLE);
				holder.smallIconView.setVisibility(View.GONE);
            	holder.appIconView.setImageBitmap(notifications.get(position).appIcon);
            } else {
                if (notifications.get(position).smallIcon != null){
        			holder.appIconView.setVisibility(View.GONE);
        			holder.smallIconView.setVisibility(View.VISIBLE);
                	holder.smallIconView.setImageIcon(notifications.get(position).smallIcon);
                } else {
					holder.smallIconView.setVisibility(View.GONE);
                	holder.appIconView.setVisibility(View.VISIBLE);
                	holder.appIconView.setImageResource(R.drawable.W);
                }
            }

			return rowView;
		}

	}


	class ViewHolder {
		ImageView smallIconView;
		ImageView appIconView;
		TextView titleText;
		TextView bodyText;
		TextView timeText;
	}

	class NotificationItem {
		Icon smallIcon;
		Bitmap appIcon;
		String title;
		String text;
		String time;
	}

	/**
	 * Runs the same three-step refresh as onCreateView on each "update_notification" broadcast.
	 */
	class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadNotifications();
			adapter.notifyDataSetChanged();
			updateViews();
		}
	}
	
	/**
	 * Sends the "cancel_all" command to this app's NLService receiver. Nothing is
	 * cancelled from here directly.
	 */
	public void cancelAllNotifications(){
		Intent intent = new Intent();  
		intent.setAction("com.lorvidor.clean.NLSCONTROL");  
		intent.putExtra("command", "cancel_all");  
		// setPackage limits delivery to this app's own receivers.
		intent.setPackage(getActivity().getPackageName());
		getActivity().sendBroadcast(intent);  
	}

}
