/*
 * Shows a three-day weather card (today, tomorrow, the day after) from one WeatherInfo. With the
 * autoGetWeather setting, initViews hides the card and asks LocationHelper for an address. It then
 * runs an ActionRouter task that fetches and parses the weather for the locality, and
 * onPostExecute binds the result with bindForecast and reveals the card. bindForecast calls
 * bindDay for slots 0 to 2, which read today from the top-level WeatherInfo and the later days
 * from its forecast list. Tapping the card opens RecentWeatherTrendActivity with the current
 * postId and cityName.
 */
package app.calendar.page;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.RecentWeatherTrendActivity;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.AnimationUtil;
import com.lorvidor.calendar.util.WeatherFormat;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LocationHelper;
import app.device.LowerCaseJson;

import app.action.ActionRouter;

import org.json.JSONException;

public class ForecastPage extends BaseComponent {
	private ViewGroup container;
	public static String sTitle;
	private LinearLayout todayLayout;
	private LinearLayout tomorrowLayout;
	private LinearLayout dayAfterLayout;
	private TextView hintText;

	private boolean autoLocate;
	/**
	 * Written by the background task and read in onPostExecute; it stays null when parsing fails,
	 * and the card then stays hidden.
	 */
	private WeatherInfo weatherInfo;
	/**
	 * Set by setCityName or by the location callback; sent as "name" in the tap intent.
	 */
	private String cityName;
	/**
	 * Set only through setPostId; the tap intent carries it even when it is null.
	 */
	private String postId;

	public static String getTitle() {
		return sTitle;
	}

	private void initViews(final View view) {
		this.autoLocate = settings.getBoolean("autoGetWeather");

		this.todayLayout = view.findViewById(R.id.forecast_today);
		this.tomorrowLayout = view.findViewById(R.id.forecast_tomorrow);
		this.dayAfterLayout = view.findViewById(R.id.forecast_day_after);
		this.hintText = view.findViewById(R.id.forecast_hint);

		// The listener is on the root view, and postId and cityName are read at tap time, so later
		// setter calls are picked up.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ForecastPage.this.page.getContext(), RecentWeatherTrendActivity.class);
				intent.putExtra("postID", ForecastPage.this.postId);
				intent.putExtra("pageType", 0);
				intent.putExtra("name", ForecastPage.this.cityName);
				ForecastPage.this.page.getContext().startActivity(intent);
			}
		});

		AnimationUtil.pulse(this.hintText, 800L, 5000L);
		if(autoLocate) {
			// Hidden until the weather arrives. Without autoGetWeather the card stays visible, and
			// only outside calls to bindForecast fill it.
			view.setVisibility(View.GONE);
			LocationHelper.startLocating(new LocationHelper.LocationListener2(){
				@Override
				protected void onAddress(Address addr){
					super.onAddress(addr);
					cityName = addr.getLocality();
					// replace removes every 市 in the name, not just the trailing one; a locality
					// X市 becomes X.
					if(cityName !=null && cityName.endsWith("市")){
						cityName = cityName.replace("市","");
					}
					ActionRouter.runTask((Activity) ForecastPage.this.page.getContext(), new ActionRouter.TaskCallback() {
						@Override
						public void doInBackground() {
							// getWeatherSync blocks, so it runs in doInBackground, and its result
							// is parsed there as well.
							String result = WeatherService.getInstance().getWeatherSync(cityName);
							try{
								weatherInfo = WeatherInfo.getWeatherInfoByJSONString(result);
							}catch (JSONException e){
								e.printStackTrace();
							}
						}
						public void onPostExecute() {
							if(weatherInfo !=null){
								bindForecast(weatherInfo);
								view.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
		}
	}

	private void bindConditionView(TextView view,WeatherInfo weatherInfo,int index) {
		// index counts into the forecast list, not days from today. A missing or too-short list
		// shows "--".
		if (weatherInfo.getForecast() == null || weatherInfo.getForecast().size() <= index) {
			view.setText("--");
			return;
		}
		WeatherInfo info = (WeatherInfo) weatherInfo.getForecast().get(index);
		view.setBackgroundResource(WeatherFormat.getAirQualityBackground(info));
		view.setText(WeatherFormat.getAirQuality(info));
	}

	private void bindTemperature(TextView view, WeatherInfo weatherInfo, int index) {
		if (weatherInfo.getForecast() == null || weatherInfo.getForecast().size() <= index) {
			// The range is still formatted, but with null high and low values, so the view never
			// keeps an old value.
			view.setText(WeatherFormat.formatTemperatureRange(null,null));
			return;
		}
		WeatherInfo info = (WeatherInfo) weatherInfo.getForecast().get(index);
		view.setText(WeatherFormat.formatTemperatureRange(info.getHigh(),info.getLow()));
	}

	private void bindIcon(ImageView view, WeatherInfo weatherInfo, int index) {
		// Unlike the text helpers, bindIcon and bindType leave the view untouched when the entry
		// is missing.
		if (weatherInfo.getForecast() == null || weatherInfo.getForecast().size() <= index) {
			return;
		}
		WeatherInfo info = (WeatherInfo) weatherInfo.getForecast().get(index);
		view.setBackgroundResource(WeatherFormat.getWeatherIcon(info.getType()));
	}

	private void bindType(TextView view, WeatherInfo weatherInfo, int index) {
		if (weatherInfo.getForecast() == null || weatherInfo.getForecast().size() <= index) {
			return;
		}
		WeatherInfo info = (WeatherInfo) weatherInfo.getForecast().get(index);
		view.setText(info.getType());
	}

	private void bindDay(int index, WeatherInfo weatherInfo) {
		LinearLayout dayLayout;
		// Any index other than 0 or 1 uses the day-after layout.
		if (index == 0) {
			dayLayout = this.todayLayout;
		} else if (index == 1) {
			dayLayout = this.tomorrowLayout;
		} else {
			dayLayout = this.dayAfterLayout;
		}

		// All three day layouts share the same child ids, so one lookup serves each of them.
		final TextView dayText = (TextView) dayLayout.findViewById(R.id.day_text);
		final ImageView weatherIcon = (ImageView) dayLayout.findViewById(R.id.weather_type_icon);
		final TextView weatherType = (TextView) dayLayout.findViewById(R.id.weather_type_text);
		final TextView statusImage = (TextView) dayLayout.findViewById(R.id.condition_text);
		final TextView tempRange = (TextView) dayLayout.findViewById(R.id.temperature_text);

		// Today comes from the top-level fields, so forecast entry 0 is tomorrow and entry 1 is
		// the day after.
		if (index == 0) {
			dayText.setText("今天");
			weatherIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(weatherInfo.getType()));
			weatherType.setText(weatherInfo.getType());
			statusImage.setText(WeatherFormat.getAirQuality(weatherInfo));
			statusImage.setBackgroundResource(WeatherFormat.getAirQualityBackground(weatherInfo));
			tempRange.setText(WeatherFormat.formatTemperatureRange(weatherInfo.getHigh(), weatherInfo.getLow()));
		} else if (index == 1) {
			dayText.setText("明天");
			bindIcon(weatherIcon, weatherInfo, 0);
			bindType(weatherType, weatherInfo, 0);
			bindConditionView(statusImage, weatherInfo, 0);
			bindTemperature(tempRange, weatherInfo, 0);
		} else {
			dayText.setText("后天");
			bindIcon(weatherIcon, weatherInfo, 1);
			bindType(weatherType, weatherInfo, 1);
			bindConditionView(statusImage, weatherInfo,1);
			bindTemperature(tempRange, weatherInfo, 1);
		}
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	/**
	 * Public, so a caller can bind weather it already has; the layouts must exist first, so call
	 * it after createView.
	 */
	public void bindForecast(WeatherInfo weatherInfo) {
		bindDay(0,weatherInfo);
		bindDay(1,weatherInfo);
		bindDay(2,weatherInfo);
	}

	@Override
	public ViewGroup createView(View view) {
		if (container != null) {
			return container;
		}
		ViewGroup container = (ViewGroup) this.page.inflateLayout(R.layout.layout_forecast);
		initViews(container);
		return this.container = container;
	}

	protected ForecastPage(MainAppPage page, String type, LowerCaseJson settings) {
		super(page, type, settings);
	}
}
