/*
 * Shows, for one day, the "yi" and "ji" lists that LunarAlmanac.getYiJi returns, in two TextViews
 * of a page component. createView inflates and binds the layout on its first call and then caches
 * it. Binding fills both texts for the current date, and refresh can redraw them for any other
 * Calendar afterwards.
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

public class AlmanacPage2 extends BaseComponent {
    private TextView suitItems, avoidItems;
    public static String almanacText;
    private ViewGroup container;

    public static String getAlmanacText() {
        return almanacText;
    }

    /**
     * 宜/忌项
     */
    private void bindViews(ViewGroup viewGroup) {
        // refresh writes to both fields, so it may only run after these lookups.
        suitItems = (TextView) viewGroup.findViewById(R.id.idUpperN2);
        avoidItems = (TextView) viewGroup.findViewById(R.id.idUpperF2);

        // 设置字段
        refresh(Calendar.getInstance());
    }

    /**
     * 刷新指定日期的宜忌
     */
    public void refresh(Calendar cal) {
        LunarDate lunarDate = new LunarDate(cal);

        // If the map is null, the texts keep what they showed before. A null or empty entry shows
        // "无" instead.
        Map<String, String> yiJi = LunarAlmanac.getYiJi(lunarDate);
        if (yiJi != null) {
            String yi = yiJi.get("yi");
            String ji = yiJi.get("ji");
            if (yi != null && yi.length() > 0) {
                suitItems.setText(yi);
            } else {
                suitItems.setText("无");
            }
            if (ji != null && ji.length() > 0) {
                avoidItems.setText(ji);
            } else {
                avoidItems.setText("无");
            }
        }
    }

    @Override
    public ViewGroup createView(View view) {
        // Later calls return the cached view, so binding and the first refresh happen once per
        // instance.
        if (container != null) {
            return container;
        }
        ViewGroup viewGroup = (ViewGroup) page.inflateLayout(R.layout.layoutUpperB);

        bindViews(viewGroup);

        return container = viewGroup;
    }

    protected AlmanacPage2(MainAppPage page, String type, LowerCaseJson settings) {
        super(page, type, settings);
    }
}
