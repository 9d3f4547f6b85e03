/*
 * Registers view and card type names at start-up. registerAll first runs AppConfig.init, then
 * gives each view class its type string. It then uses card to register a PageFactory creator for
 * each component in this package, and stores the type in that component's static field. Each
 * creator answers only its own type, compared case-insensitively, and returns null for any other.
 * For example, CW_FORECAST builds a ForecastPage, while the same creator returns null for
 * cw_lifetips.
 */
package app.calendar.page;

import com.lorvidor.calendar.view.CalendarPage;
import com.lorvidor.calendar.view.CalendarPageView;
import com.lorvidor.calendar.view.DayDetailView;
import com.lorvidor.calendar.view.LunarFortuneView;
import com.lorvidor.calendar.view.TQView;
import com.lorvidor.calendar.view.WeatherCardView;
import com.lorvidor.calendar.view.WeatherDetailPage;
import com.lorvidor.calendar.view.WeatherForecastPage;
import com.lorvidor.calendar.view.WeatherNoticePage;
import com.lorvidor.calendar.view.WeatherTodayPage;
import com.lorvidor.calendar.view.WeekStripView;
import com.lorvidor.calendar.view.YiJiView;
import com.lorvidor.storelib.page.PageFactory;
import com.lorvidor.storelib.page.list.base.BaseComponent;

public class ViewNameRegistry {
	public static void registerAll(){
        // Runs first, before any type name is registered.
        config.AppConfig.init();
        // 注册view名字
        WeatherCardView.launch("cw_shortview");
        CalendarPage.open("cw_rltitlebar");
        CalendarPageView.launch("cw_rlmainview");
        WeekStripView.launch("cw_hltopview");
        YiJiView.launch("cw_hlshortview");
        LunarFortuneView.launch("cw_hlshortview2");
        DayDetailView.launch("cw_hlshortview3");
        TQView.open("cw_tqview");
        WeatherTodayPage.open("cw_tqmainview");
        WeatherForecastPage.open("cw_tqshortview");
        WeatherDetailPage.open("cw_tqdetailview");
        WeatherNoticePage.open("cw_tqtipview");
        // The returned type string becomes each page's static title, so getTitle equals the
        // registered type.
        AlmanacPage.sTitle = card("cw_hlfortune", AlmanacPage::new);
        AlmanacPage2.almanacText = card("cw_hlyiji", AlmanacPage2::new);
        CalendarInfoPage.dateText = card("cw_hlinfo", CalendarInfoPage::new);
        CityWeatherPage.sTitle = card("cw_cityweather", CityWeatherPage::new);
        ForecastPage.sTitle = card("cw_forecast", ForecastPage::new);
        LifeTipsPage.sTitle = card("cw_lifetips", LifeTipsPage::new);
        WindSunPage.sTitle = card("cw_windsun", WindSunPage::new);
    }

    /** A card shown for page items of this type; unless the item names it, findPage finds it by the type (getTitle). */
    private static String card(String type, PageFactory.PageCreator creator) {
        PageFactory.getInstance().register((page, t, item) -> {
            // Returning null lets a request for another type pass this creator by.
            if (!t.equalsIgnoreCase(type)) return null;
            BaseComponent card = creator.create(page, t, item);
            // A component whose creator leaves name empty takes the type as its name.
            if (card.name.isEmpty()) card.name = type;
            return card;
        });
        return type;
    }
}
