/*
 * Fills an almanac panel with nine LunarAlmanac results for one day, each in its own TextView. On
 * its first call, createView inflates the layout, looks up the views and refreshes them for the
 * current date. The inflated view is cached, so later calls reuse it. refresh builds one LunarDate
 * from the given Calendar and passes it to every lookup.
 */
package app.calendar.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

import java.util.Calendar;
import java.util.Map;

public class CalendarInfoPage extends BaseComponent {
    /**
     * The field names do not describe what each view shows; refresh decides that. For example,
     * yearTitle gets the getNaYin text and conflictText gets the getXiuStar text.
     */
    private TextView yearTitle, lunarDate, weekdayText, festivalText,
            suitText, luckyGodsText, fortuneText, unluckyGodsText, conflictText;
    public static String dateText;
    private ViewGroup container;

    public static String getDateText() {
        return dateText;
    }

    private void bindViews(ViewGroup viewGroup) {
        yearTitle = (TextView) viewGroup.findViewById(R.id.idUpperK2);
        lunarDate = (TextView) viewGroup.findViewById(R.id.idUpperE2);
        weekdayText = (TextView) viewGroup.findViewById(R.id.idUpperO2);
        festivalText = (TextView) viewGroup.findViewById(R.id.idUpperI2);

        suitText = (TextView) viewGroup.findViewById(R.id.idUpperH2);
        luckyGodsText = (TextView) viewGroup.findViewById(R.id.idUpperG2);
        fortuneText = (TextView) viewGroup.findViewById(R.id.idUpperJ2);
        unluckyGodsText = (TextView) viewGroup.findViewById(R.id.idUpperM2);
        // All nine views are assigned before refresh, which writes to each of them.
        conflictText = (TextView) viewGroup.findViewById(R.id.idUpperL2);

        // 设置字段
        refresh(Calendar.getInstance());
    }

    /**
     * 刷新指定日期的黄历信息
     */
    public void refresh(Calendar cal) {
        LunarDate lunarDate = new LunarDate(cal);

        String ssss = LunarAlmanac.getNaYin(lunarDate);
        yearTitle.setText(ssss);

        String dateStr = LunarAlmanac.getChongSha(lunarDate);
        // "this." is needed because the local LunarDate above shadows the TextView field of the
        // same name.
        this.lunarDate.setText(dateStr);

        String todayInfo = LunarAlmanac.getHuangDaoGod(lunarDate);
        weekdayText.setText(todayInfo);

        String festivalInfo = LunarAlmanac.getDayOfficer(lunarDate);
        festivalText.setText(festivalInfo);

        String pengzuTaboo = LunarAlmanac.getPengzuTaboo(lunarDate);
        // Newlines are removed before display, so "A\nB" is shown as "AB".
        suitText.setText(pengzuTaboo.replaceAll("\n", ""));

        Map<String, String> jx = LunarAlmanac.getJiXiong(lunarDate);
        // A null map leaves both god texts as they were. A null or empty "js" or "xs" entry shows
        // "无".
        if (jx != null) {
            String js = jx.get("js");
            String xs = jx.get("xs");
            if (js != null && js.length() > 0) {
                luckyGodsText.setText(js);
            } else {
                luckyGodsText.setText("无");
            }

            if (xs != null && xs.length() > 0) {
                unluckyGodsText.setText(xs);
            } else {
                unluckyGodsText.setText("无");
            }
        }

        String site = LunarAlmanac.getOccupancySite(lunarDate);
        fortuneText.setText(site);

        String star = LunarAlmanac.getXiuStar(lunarDate);
        conflictText.setText(star);
    }

    @Override
    public ViewGroup createView(View view) {
        // After the first call the cached layout is returned, so inflating and binding happen only
        // once; the view argument is not used.
        if (container != null) {
            return container;
        }
        ViewGroup viewGroup = (ViewGroup) page.inflateLayout(R.layout.layoutUpperA);

        bindViews(viewGroup);

        return container = viewGroup;
    }

    protected CalendarInfoPage(MainAppPage page, String type, LowerCaseJson settings) {
        super(page, type, settings);
    }
}
