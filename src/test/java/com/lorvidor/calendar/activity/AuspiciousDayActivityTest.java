package com.lorvidor.calendar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.inWindow;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.DatabaseManager;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.device.SdkInit;

@RunWith(RobolectricTestRunner.class)
public class AuspiciousDayActivityTest {
    @After
    public void clock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void daysToAvoidAKeywordThenWeekendsThenJumpHome() {
        SdkInit.appContext = RuntimeEnvironment.getApplication();      // as the application's start does
        DatabaseManager.init(RuntimeEnvironment.getApplication());    // as the home shell does
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 12, 1, 10, 0).getMillis());

        // cw_auspiciousdayquery: the 忌 tab, then 热门 → 嫁娶
        AuspiciousDayQueryActivity query = Robolectric.setupActivity(AuspiciousDayQueryActivity.class);
        query.findViewById(R.id.tab_ji).performClick();
        RecyclerView grid = query.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        ((GridView) row.itemView.findViewById(R.id.X)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(query).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals("嫁娶", intent.getStringExtra("name"));

        AuspiciousDayResultActivity result = Robolectric.buildActivity(AuspiciousDayResultActivity.class, intent).setup().get();
        assertEquals("忌嫁娶", text(result, R.id.result_title));
        assertEquals("嫁娶：" + LunarAlmanac.queryByKey("嫁娶"), text(result, R.id.keyword_desc));
        assertEquals("2024.12.01 周日 冬月初一", text(result, R.id.start_date));
        assertEquals("2025.03.01 周六 二月初二", text(result, R.id.end_date));
        RecyclerView list = result.findViewById(R.id.recycler_view);
        int all = list.getAdapter().getItemCount();
        assertTrue(all > 0);
        assertEquals("近期忌嫁娶的日子共有" + all + "天", text(result, R.id.result_count));
        assertTrue(LunarAlmanac.getYiJi(new LunarDate(2024, 12, 1)).get("ji").contains("嫁娶"));
        assertEquals("今天", text(holder(list, 0), R.id.R1));   // 2024-12-01 avoids 嫁娶
        // the rows as laid out: a row fits in the window, its date and its lunar, 干支, 值神 and 星宿 column show inside the list
        shadowOf(Looper.getMainLooper()).idle();
        View shown = list.getChildAt(0);
        assertTrue(inWindow(shown));
        for (int id : new int[]{R.id.P1, R.id.e2, R.id.m2, R.id.O2, R.id.A2}) {
            assertTrue(inWindow(shown.findViewById(id)));
        }

        ((Switch) result.findViewById(R.id.weekend_switch)).setChecked(true);
        int weekends = list.getAdapter().getItemCount();
        assertTrue(weekends > 0 && weekends < all);
        for (int i = 0; i < weekends; i++) {
            View day = holder(list, i);
            String week = text(day, R.id.Q1);
            assertTrue(week, week.equals("周六") || week.equals("周日"));
            String[] ym = text(day, R.id.D2).split("\\.");
            LunarDate date = new LunarDate(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]), Integer.parseInt(text(day, R.id.P1)));
            assertTrue(LunarAlmanac.getYiJi(date).get("ji").contains("嫁娶"));
        }

        // a one-day range that avoids nothing of the kind: 2024-12-02 has no 忌嫁娶
        assertFalse(LunarAlmanac.getYiJi(new LunarDate(2024, 12, 2)).get("ji").contains("嫁娶"));
        ((Switch) result.findViewById(R.id.weekend_switch)).setChecked(false);
        pick(result, R.id.start_date, 2024, 12, 2);
        pick(result, R.id.end_date, 2024, 12, 2);
        assertEquals(0, list.getAdapter().getItemCount());
        pick(result, R.id.end_date, 2024, 12, 31);
        assertTrue(list.getAdapter().getItemCount() > 0);

        // tapping a day opens the home shell's almanac there
        View first = holder(list, 0);
        String day = text(first, R.id.P1);
        first.performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("goHl", false));
        assertEquals(12, home.getBundleExtra("data").getInt("month"));
        assertEquals(Integer.parseInt(day), home.getBundleExtra("data").getInt("day"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void aPickedEndDateIsSearchedAndLabelsCountFromToday() {
        SdkInit.appContext = RuntimeEnvironment.getApplication();      // as the application's start does
        DatabaseManager.init(RuntimeEnvironment.getApplication());    // as the home shell does
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 16, 10, 0).getMillis());
        assertFalse(LunarAlmanac.getYiJi(new LunarDate(2026, 12, 16)).get("yi").contains("嫁娶"));
        assertTrue(LunarAlmanac.getYiJi(new LunarDate(2026, 12, 17)).get("yi").contains("嫁娶"));
        assertTrue(LunarAlmanac.getYiJi(new LunarDate(2027, 1, 1)).get("yi").contains("嫁娶"));

        // cw_auspiciousdayquery: 宜 → 热门 → 嫁娶
        AuspiciousDayQueryActivity query = Robolectric.setupActivity(AuspiciousDayQueryActivity.class);
        RecyclerView grid = query.findViewById(R.id.recycler_view);
        ((GridView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.X)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(query).getNextStartedActivity();
        AuspiciousDayResultActivity result = Robolectric.buildActivity(AuspiciousDayResultActivity.class, intent).setup().get();
        assertEquals("宜嫁娶", text(result, R.id.result_title));

        // only the end date picked: tomorrow is searched
        pick(result, R.id.end_date, 2026, 12, 17);
        RecyclerView list = result.findViewById(R.id.recycler_view);
        assertEquals("近期宜嫁娶的日子共有1天", text(result, R.id.result_count));
        assertEquals("明天", text(holder(list, 0), R.id.R1));

        // a later range: its first day is counted from today
        pick(result, R.id.end_date, 2027, 1, 31);
        pick(result, R.id.start_date, 2027, 1, 1);
        assertEquals("01", text(holder(list, 0), R.id.P1));
        assertEquals("16天后", text(holder(list, 0), R.id.R1));
    }

    private static void pick(AuspiciousDayResultActivity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click on through the looper
    }

    @SuppressWarnings("unchecked")
    private static View holder(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
