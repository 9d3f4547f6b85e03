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

public class ViewNameRegistry {
	public static void registerAll(){
        // Configuration is initialised before any view name is registered.
        config.AppConfig.init();
        // 注册view名字
        WeatherCardView.launch("cw_shortview");
        // Each string is the name its view is registered under. Changing one changes how that view
        // is looked up.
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
    }
}
