/*
 * Shows wind, PM10, PM2.5, humidity, sunrise and sunset data from a WeatherInfo, plus a sun path
 * drawn from whole hours. With autoGetWeather, the card is hidden and the locality, with 市
 * removed, drives a background fetch through ActionRouter; onPostExecute then calls bindWeather
 * and shows the card. bindWeather fills the labels, passes getFx to the WindDirectionView, and
 * passes the sunrise, sunset and current hours to the ParabolaView.
 */
package app.calendar.page;

import android.app.Activity;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.ui.ParabolaView;
import com.lorvidor.calendar.ui.WindDirectionView;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LocationHelper;
import app.device.LowerCaseJson;

import app.action.ActionRouter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class WindSunPage extends BaseComponent  {
	private ViewGroup container;
	public static String sTitle;
	TextView windText;
	TextView windSpeedText;
	WindDirectionView windDirectionView;

	TextView pm10Text;
	TextView pm25Text;
	TextView humidityText;
	TextView sunriseText;
	TextView sunsetText;
	ParabolaView sunView;


	private boolean autoLocate;
	private WeatherInfo weatherInfo;
	private String cityName;

	public static String getTitle() {
		return sTitle;
	}

	private void initViews(final View view) {
		this.windText = view.findViewById(R.id.wind_direction_text);
		this.windSpeedText = view.findViewById(R.id.wind_power_text);
		this.windDirectionView = view.findViewById(R.id.wind_direction_view);

		this.pm10Text = view.findViewById(R.id.pm10_text);
		this.pm25Text = view.findViewById(R.id.pm25_text);
		this.humidityText = view.findViewById(R.id.humidity_text);
		this.sunriseText = view.findViewById(R.id.sunrise_text);
		this.sunsetText = view.findViewById(R.id.sunset_text);

		this.sunView = view.findViewById(R.id.sun_path_view);

		this.autoLocate = settings.getBoolean("autoGetWeather");

		if(autoLocate) {
			// The card stays hidden if parsing fails, since onPostExecute reveals it only for a
			// non-null result.
			view.setVisibility(View.GONE);
			LocationHelper.startLocating(new LocationHelper.LocationListener2(){
				@Override
				protected void onAddress(Address addr){
					super.onAddress(addr);
					cityName = addr.getLocality();
					if(cityName !=null && cityName.endsWith("市")){
						cityName = cityName.replace("市","");
					}
					ActionRouter.runTask((Activity) WindSunPage.this.page.getContext(), new ActionRouter.TaskCallback() {
						@Override
						public void doInBackground() {
							String result = WeatherService.getInstance().getWeatherSync(cityName);
							try{
								weatherInfo = WeatherInfo.getWeatherInfoByJSONString(result);
							}catch (JSONException e){
								e.printStackTrace();
							}
						}
						public void onPostExecute() {
							if(weatherInfo !=null){
								bindWeather(weatherInfo);
								view.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * A null input is ignored, so the previous values stay on screen.
	 */
	public void bindWeather(WeatherInfo weatherInfo) {
		if (weatherInfo == null)
			return;
		this.windText.setText(weatherInfo.getFx());
		this.windSpeedText.setText(weatherInfo.getFl());
		// The same getFx text feeds both the label and the direction view.
		this.windDirectionView.setDirection(weatherInfo.getFx());

		this.pm10Text.setText("PM10  " + weatherInfo.getPm10());
		this.pm25Text.setText("PM2.5  " + weatherInfo.getPm25());
		this.humidityText.setText("湿度  " + weatherInfo.getShidu());

		this.sunriseText.setText("日出: " + weatherInfo.getSunrise());
		this.sunsetText.setText("日落: " + weatherInfo.getSunset());

		// Only whole hours are used: "05:48" gives 5 and "19:02" gives 19, while a non-numeric
		// hour part gives -1, which is passed on to setProgress.
		int sunriseHour = parseHour(weatherInfo.getSunrise());
		int sunsetHour = parseHour(weatherInfo.getSunset());
		// "HH" is the 24-hour field in the default time zone, so 2:30 pm gives 14.
		int currentHour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
		this.sunView.setProgress(sunriseHour, sunsetHour, currentHour);
	}

	/**
	 * Takes the text before the first colon. The substring call is outside the try, so the input
	 * must contain a colon; only the number parse is caught.
	 */
	private int parseHour(String timeStr) {
		String str = timeStr.substring(0, timeStr.indexOf(":"));
		int result = -1;
		try {
			result = Integer.parseInt(str);
		} catch (Exception localException) {

		}
		return result;
	}

	@Override
	public ViewGroup createView(View view) {
		// Later calls return the cached container, so locating starts only once per instance.
		if (container != null) {
			return container;
		}
		ViewGroup container = (ViewGroup) this.page.inflateLayout(R.layout.layout_wind_sun);
		initViews(container);
		return this.container = container;
	}

	protected WindSunPage(MainAppPage page, String type, LowerCaseJson settings) {
		super(page, type, settings);
	}
}
