/*
 * Shows today's Gregorian and lunar date, along with the stored location city and its current
 * weather. createView inflates the layout once and calls initViews, which wires two click areas,
 * writes the dates and calls startLocating. When location permission is granted and no city is
 * known, a LocationHelper2 resolves a city name. findCityByName then looks up its postID in
 * CityProvider, and saveLocationCity stores it as the location row. refreshWeather reads that row
 * back and fetches the weather on a worker thread, posting the text to the UI thread. currentCity
 * is shared by the click handlers, startLocating and refreshWeather.
 */
package app.calendar.page;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.MainActivity;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.CityProvider;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.AnimationUtil;
import com.lorvidor.calendar.util.CityCursorParser;
import com.lorvidor.calendar.util.LocationHelper2;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.calendar.util.Permissions;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONException;

public class CityWeatherPage extends BaseComponent {
	private ViewGroup container;
	private ImageView locationIcon;
	private ImageView refreshIcon;
	private TextView dateText;
	private TextView lunarText;
	private TextView weatherText;
	private TextView cityText;
	/**
	 * Guards the date lines so they are written only once per instance.
	 */
	private boolean dateShown;
	/**
	 * Last city read by refreshWeather. While it is non-null, startLocating returns early and a
	 * tap on the weather area opens the weather tab instead of the permission dialog.
	 */
	private City currentCity;
	private CityProvider cityProvider;
	public static String sTitle;
	/**
	 * Comes from the disableClick setting. When true, both click areas skip tab switching, the
	 * location icon is hidden, and the refresh icon is hidden on the first setWeatherText.
	 */
	private boolean disableClick;
	private View permissionClickArea;
	/**
	 * Created lazily on the first startLocating that passes its guards, then reused.
	 */
	private LocationHelper2 locationHelper;
	private View locationClickArea;

	public static String getTitle() {
		return sTitle;
	}

	private void initViews(final View view) {
		this.locationIcon = view.findViewById(R.id.location_icon);
		this.refreshIcon = view.findViewById(R.id.refresh_icon);
		this.disableClick = settings.getBoolean("disableClick");
		// With clicks disabled, only the refresh animation plays, because the location icon is
		// removed.
		if (this.disableClick) {
			this.locationIcon.setVisibility(View.GONE);
			AnimationUtil.playFrames(this.refreshIcon, R.drawable.anim_refresh);
		} else {
			AnimationUtil.playFrames(this.locationIcon, R.drawable.anim_location);
			AnimationUtil.playFrames(this.refreshIcon, R.drawable.anim_refresh);
		}

		this.locationClickArea = view.findViewById(R.id.location_area);
		this.locationClickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CityWeatherPage.this.disableClick)
					return;
				// The tab switch needs a MainActivity host; with any other context the tap does
				// nothing.
				if (CityWeatherPage.this.page.getContext() instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) CityWeatherPage.this.page.getContext();
					if (mainActivity != null)
						mainActivity.selectTab(CityWeatherPage.this.page.getContext().getString(
								R.string.location_tab_title));
				}
			}
		});
		this.dateText = view.findViewById(R.id.date_text);
		this.lunarText = view.findViewById(R.id.lunar_text);

		this.permissionClickArea = view.findViewById(R.id.weather_area);
		this.permissionClickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Context context = CityWeatherPage.this.page.getContext();
				final Activity activity = (Activity) context;
				// With a known city and clicks enabled, the tap just opens the weather tab.
				// Otherwise it falls through to the permission flow, which stops at once if fine
				// location is already granted.
				if (CityWeatherPage.this.currentCity != null && !CityWeatherPage.this.disableClick) {
					MainActivity mainActivity = (MainActivity) activity;
					if (mainActivity != null)
						mainActivity.selectTab(CityWeatherPage.this.page.getContext().getString(
								R.string.weather_tab_title));
					return;
				}
				if (ContextCompat.checkSelfPermission(activity,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					return;
				// The first listener does nothing. The second starts the Permissions activity with
				// request code 99, so its result goes to the host activity's onActivityResult.
				LunarAlmanac.showAuthorizationDialog(context, activity.getLayoutInflater(),
						context.getString(R.string.permission_dialog_title), context.getString(R.string.permission_dialog_message),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(context, Permissions.class);
								activity.startActivityForResult(intent, 99);
							}
						});
			}
		});

		this.weatherText = view.findViewById(R.id.weather_text);

		this.cityText = view.findViewById(R.id.city_text);

		// The text is built from plain numbers without zero padding, so month 3 shows as 3月, not
		// 03月. The lunar line uses the same year, month and day, so both lines describe one day.
		if (!this.dateShown) {
			LocalDate now = LocalDate.now();
			final int year = now.getYear();
			final int month = now.getMonthOfYear();
			final int day = now.getDayOfMonth();
			this.dateText.setText(year + "年" + month + "月" + day + "日");
			LunarDate lunarDate = new LunarDate(year, month, day);
			this.lunarText.setText(lunarDate.getDisplayText());
			this.dateShown = true;
		}


		// Must exist before startLocating, because its callbacks read and write through this
		// provider.
		this.cityProvider = new CityProvider(this.page.getContext().getApplicationContext());

		startLocating();
	}



	/**
	 * Called from both location callbacks. It always re-reads the stored row rather than using the
	 * city just received, so an unsaved city without a postID leaves the previously stored city on
	 * screen.
	 */
	private void refreshWeather() {
		this.currentCity = loadLocationCity();
		// 如果定位不到数据，就设置位置和天气为空
		if (this.currentCity == null) {
			setCityText("未定位");
			setWeatherText("");
		} else {
			setCityText(this.currentCity.getName());
			Thread loadWeatherInfoThread = new Thread() {
				public void run() {
					// getWeatherSync blocks, which is why it runs on this worker thread; a null or
					// empty reply leaves the weather text as it was.
					String content = WeatherService.getInstance().getWeatherSync(CityWeatherPage.this.currentCity.getName());
					if (content != null && content.length() != 0) {
						WeatherInfo info = null;
						try {
							info = WeatherInfo.getWeatherInfoByJSONString(content);
						} catch (JSONException localJSONException) {
						}
						if (info == null)
							return;
						final WeatherInfo finalInfo = info;
						// Views may only be changed on the UI thread, so the text is posted there;
						// for example, wendu 25 and type T give "25℃ T".
						Activity activity = (Activity) CityWeatherPage.this.page.getContext();
						activity.runOnUiThread(new Runnable() {
							public void run() {
								CityWeatherPage.this.setWeatherText(finalInfo.getWendu() + "℃ " + finalInfo.getType());
							}
						});
					}
				}
			};
			loadWeatherInfoThread.start();
		}
	}

	@Override
	public boolean isRefreshable() {
		return true;
	}

	/**
	 * Returns without fine location permission, and once currentCity is set. As a result, repeated
	 * calls from onStop only try to locate until a city has been loaded.
	 */
	public void startLocating() {
		if (ContextCompat.checkSelfPermission(this.page.getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		else if (this.currentCity != null)
			return;
		// The helper and its callback are built only once; later calls just restart the same
		// helper.
		if (this.locationHelper == null) {
			(this.locationHelper = new LocationHelper2(this.page.getContext(), new LocationHelper2.LocationCallback() {
				// Even when locating fails, a location city stored earlier is still shown.
				public void onLocateFailed() {
					CityWeatherPage.this.refreshWeather();
				}

				public void onLocating() {
				}

				public void onCityReceived(String cityName) {
					City city = CityWeatherPage.this.findCityByName(cityName);
					// Only a name that matched a postID in the city table replaces the stored
					// location row.
					if (!TextUtils.isEmpty(city.getPostID()))
						CityWeatherPage.this.saveLocationCity(city);
					CityWeatherPage.this.refreshWeather();
				}
			})).start();
		} else {
			this.locationHelper.start();
		}
	}

	/**
	 * Deleting every isLocation=1 row first leaves the new row as the only one marked, which
	 * loadLocationCity relies on. orderIndex is the row count after that delete, so with 3
	 * remaining cities the new row gets index 3 and sorts last in getAllCities.
	 */
	private void saveLocationCity(City city) {
		this.cityProvider.delete("isLocation=?", new String[] { "1" });
		ContentValues cv = new ContentValues();
		cv.put("name", city.getName());
		cv.put("postID", city.getPostID());
		cv.put("refreshTime", Long.valueOf(0L));
		cv.put("isLocation", Integer.valueOf(1));
		cv.put("orderIndex", Integer.valueOf(getAllCities().size()));
		this.cityProvider.insert(cv);
	}

	/**
	 * Always returns a City that carries the name. postID stays unset unless a row has exactly
	 * this name, and only the first such row is read.
	 */
	private City findCityByName(String name) {
		City city=new City();
		city.setName(name);
		Cursor cursor = this.cityProvider.query("city", new String[] { "postID" }, "name=?", new String[] { name }, null);
		if((null!=cursor)&& cursor.moveToNext()){
			city.setPostID(cursor.getString(cursor.getColumnIndex("postID")));
		}
		// The cursor is closed whether or not a row matched.
		if (cursor != null)
			cursor.close();
		return city;
	}

	/**
	 * Returns the first isLocation=1 row, or null when there is none; refreshWeather treats null
	 * as "not located".
	 */
	private City loadLocationCity() {
		List<City> cities = CityCursorParser.parseCities(this.cityProvider.query(null, "isLocation=?", new String[] { "1" }, null));
		if (cities.size() == 0)
			return null;
		return cities.get(0);
	}

	protected List<City> getAllCities() {
		// Rows are ordered by orderIndex, ascending.
		return CityCursorParser.parseCities(this.cityProvider.query(null, null, null, "orderIndex ASC"));
	}

	public void setCityText(String paramString) {
		this.cityText.setText(paramString);
	}

	public void setWeatherText(String paramString) {
		// Any call, even with empty text, hides the refresh animation when clicks are disabled.
		if (this.disableClick)
			this.refreshIcon.setVisibility(View.GONE);
		this.weatherText.setText(paramString);
	}

	@Override
	public ViewGroup createView(View view) {
		// Later calls return the cached container, so initViews, and with it the first
		// startLocating, runs once per instance.
		if (container != null) {
			return container;
		}
		ViewGroup container = (ViewGroup) this.page.inflateLayout(R.layout.layout_city_weather);
		initViews(container);
		return this.container = container;
	}

	@Override
	public void onShow2() {
		cityProvider.close();
	}

	/**
	 * Tries locating again when the host stops the component; startLocating's guards make this a
	 * no-op once a city is known or when permission is missing.
	 */
	@Override
	public void onStop() {
		startLocating();
	}

	protected CityWeatherPage(MainAppPage page, String type, LowerCaseJson settings) {
		super(page, type, settings);
	}

}
