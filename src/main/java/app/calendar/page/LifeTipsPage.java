/*
 * Shows two text lines from a WeatherInfo: its getNotice and getGanmao values. With the
 * autoGetWeather setting, the card is hidden and the device locality, with 市 removed, is obtained
 * through LocationHelper. An ActionRouter task then loads and parses that city's weather off the
 * main thread, and onPostExecute binds it and shows the card. Without the setting, the card is
 * filled only when a caller invokes bindWeather.
 */
package app.calendar.page;

import android.app.Activity;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LocationHelper;
import app.device.LowerCaseJson;

import app.action.ActionRouter;

import org.json.JSONException;

public class LifeTipsPage extends BaseComponent {
	private ViewGroup container;
	public static String sTitle;
	private TextView noticeText;
	private TextView ganmaoText;
	private boolean autoLocate;
	public static String getTitle() {
		return sTitle;
	}
	private WeatherInfo weatherInfo;
	private String cityName;

	private void initViews(final View view) {
		this.noticeText = view.findViewById(R.id.notice_text);
		this.ganmaoText = view.findViewById(R.id.ganmao_text);
		this.autoLocate = settings.getBoolean("autoGetWeather");

		if(autoLocate) {
			// The card stays hidden when the weather cannot be parsed, because onPostExecute
			// reveals it only for a non-null result.
			view.setVisibility(View.GONE);
			LocationHelper.startLocating(new LocationHelper.LocationListener2() {
				@Override
				protected void onAddress(Address addr) {
					super.onAddress(addr);
					cityName = addr.getLocality();
					if (cityName != null && cityName.endsWith("市")) {
						cityName = cityName.replace("市", "");
					}
					ActionRouter.runTask((Activity) LifeTipsPage.this.page.getContext(), new ActionRouter.TaskCallback() {
						@Override
						public void doInBackground() {
							// weatherInfo is written here in the background and read in
							// onPostExecute.
							String result = WeatherService.getInstance().getWeatherSync(cityName);
							try {
								weatherInfo = WeatherInfo.getWeatherInfoByJSONString(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onPostExecute() {
							if (weatherInfo != null) {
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
	 * A null input is ignored, so the previous texts stay.
	 */
	public void bindWeather(WeatherInfo weatherInfo) {
		if (weatherInfo == null)
			return;
		this.noticeText.setText(weatherInfo.getNotice());
		this.ganmaoText.setText(weatherInfo.getGanmao());
	}

	@Override
	public ViewGroup createView(View view) {
		// Later calls return the cached container, so locating starts only once per instance.
		if (container != null) {
			return container;
		}
		ViewGroup container = (ViewGroup) this.page.inflateLayout(R.layout.layout_life_tips);
		initViews(container);
		return this.container = container;
	}

	protected LifeTipsPage(MainAppPage page, String type, LowerCaseJson settings) {
		super(page, type, settings);
	}
}
