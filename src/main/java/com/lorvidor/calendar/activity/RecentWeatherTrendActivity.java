/*
 * Shows a 15-day weather trend for the city named in the launching intent, filling the trend view
 * from a background HandlerThread. With pageType 1, it checks the saved cities to decide between
 * an add button and a select button. Adding inserts the city and posts a CityChangedEvent.
 * Selecting returns the postId with result code 1, which is the shape
 * NewMainActivity.onActivityResult reads.
 */
package com.lorvidor.calendar.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.ui.RecentWeatherTrendView;
import com.lorvidor.calendar.util.CityCursorParser;
import com.lorvidor.calendar.util.PageUtil;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import holder.CityChangedEvent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class RecentWeatherTrendActivity extends BaseActivity {

	private String postId;
	private String cityName;
	private TextView titleText;
	private RecentWeatherTrendView trendView;
	private MainAppFrame pageFrame;
	private View addButton;
	private View selectButton;
	/**
	 * Started once in startWeatherLoad, which each onCreate branch calls once; starting it a
	 * second time would throw IllegalThreadStateException.
	 */
	private HandlerThread handlerThread = new HandlerThread("getResult");
	private Handler handler;
	private List<City> cities;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_weather_trend);
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.statusBarColor(R.color.l);
		immersionBar.statusBarDarkFont(true).init();
		findViewById(R.id.f).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = findViewById(R.id.B1);
		trendView = findViewById(R.id.H1);
		addButton = findViewById(R.id.c);
		selectButton = findViewById(R.id.i0);
		// The intent extra key here is "postID", unlike the "postId" key used in the returned
		// result.
		postId = getIntent().getStringExtra("postID");
		cityName = getIntent().getStringExtra("name");
		if (null != cityName && cityName.length() != 0) {
			titleText.setText(cityName + " 15天趋势报告");
		}
		pageFrame = (MainAppFrame) findViewById(R.id.L0);
		int isNewCity = getIntent().getIntExtra("pageType", 0);
		if (isNewCity == 1) {
			// Loads every saved city so the postId can be matched against them; a match shows the
			// select button, and no match shows the add button.
			Cursor cursor = cityProvider.query(null, null, null, null);
			cities = CityCursorParser.parseCities(cursor);
			boolean isNew = true;
			for (City city : cities) {
				if (city.getPostID().equals(postId)) {
					isNew = false;
					break;
				}
			}
			if (isNew) {
				addButton.setVisibility(View.VISIBLE);
				selectButton.setVisibility(View.GONE);
			} else {
				addButton.setVisibility(View.GONE);
				selectButton.setVisibility(View.VISIBLE);
			}
			startWeatherLoad();
		} else {
			startWeatherLoad();
		}
		// The page frame can ask for this activity through "getActivity"; every other method name
		// gets null.
		pageFrame.setCallBack(new MainAppPage.CallBack() {
			@Override
			public Object invokeJson(String methodName, JSONObject args, String pageTag) {
				if ("getActivity".equals(methodName)) {
					return RecentWeatherTrendActivity.this;
				}
				return null;
			}
		});
		PageUtil.loadFrame(pageFrame, "cal_15days");
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCity();
				EventBus.getDefault().post(new CityChangedEvent());
				addButton.setVisibility(View.GONE);
				selectButton.setVisibility(View.VISIBLE);
			}
		});
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("postId", postId);
				setResult(1, intent);
				finish();
			}
		});
	}

	/**
	 * orderIndex appends the city after the existing ones: with 3 cities from loadCities, the new
	 * city gets index 3. refreshTime 0 and isLocation 0 mark it as a manually added city that has
	 * never been refreshed.
	 */
	private void saveCity() {
		ContentValues values = new ContentValues();
		values.put("name", cityName);
		values.put("postID", postId);
		values.put("refreshTime", 0L);
		values.put("isLocation", 0);
		values.put("orderIndex", loadCities().size());
		cityProvider.insert(values);
	}

	private void startWeatherLoad() {
		// The message carries no data, since the callback ignores its contents; one message
		// triggers one weather fetch.
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), new WeatherMessageCallback());
		Message message = Message.obtain();
		handler.sendMessage(message);
	}

	private class WeatherMessageCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			// Runs on the background thread and looks up weather by city name, not postId. An
			// empty or null response, or a parse failure, leaves the view unchanged. Returning
			// false lets the Handler's own handleMessage run as well.
			String weatherStr = WeatherService.getInstance().getWeatherSync(cityName);
			if (weatherStr != null && weatherStr.length() != 0) {
				WeatherInfo weatherInfo = null;
				try {
					weatherInfo = WeatherInfo.getWeatherInfoByJSONString(weatherStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (weatherInfo == null) {
					return false;
				} else {
					final WeatherInfo weather = weatherInfo;
					// The trend view can only be updated on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							trendView.setWeather(weather);
						}
					});
				}
			}
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getLooper returns null when the thread never started; quitting the looper ends the
		// background thread.
		if (null != handlerThread.getLooper()) {
			handlerThread.getLooper().quit();
		}
		pageFrame.pausePages();
	}
}
