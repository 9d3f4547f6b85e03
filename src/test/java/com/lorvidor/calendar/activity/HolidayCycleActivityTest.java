package com.lorvidor.calendar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.fragment.CycleFragment;
import com.lorvidor.calendar.fragment.HolidayFragment;
import com.lorvidor.calendar.fragment.PublicHolidayFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.SdkInit;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HolidayCycleActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() {
        SdkInit.appContext = RuntimeEnvironment.getApplication();   // as the application's start does
    }

    @After
    public void clock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void holidaysSolarTermsAndFestivals() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 1, 10, 0).getMillis());
        HolidayCycleActivity activity = Robolectric.setupActivity(HolidayCycleActivity.class);

        // 节假日: this year's list from the holiday server
        View holidays = fragment(activity, HolidayFragment.class).getView();
        TextView status = holidays.findViewById(R.id.status_text);
        for (int i = 0; i < 100 && status.getText().toString().endsWith("..."); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2026年", status.getText().toString());
        assertEquals("春节", text(holidays, 1, R.id.Q0));
        assertEquals("假期：02月15日~02月23日", text(holidays, 1, R.id.a2));

        // 24节气: two a month, the coming one marked
        View cycle = fragment(activity, CycleFragment.class).getView();
        assertEquals(24, list(cycle).getAdapter().getItemCount());
        assertEquals("小寒", text(cycle, 0, R.id.Q0));
        assertEquals("芒种", text(cycle, 10, R.id.Q0));
        assertEquals(0xFFFF8103, ((TextView) holder(cycle, 10).itemView.findViewById(R.id.A)).getCurrentTextColor());
        assertEquals(0xFF999999, ((TextView) holder(cycle, 9).itemView.findViewById(R.id.A)).getCurrentTextColor());

        // 公众节日: from today on, with the days left
        View festivals = fragment(activity, PublicHolidayFragment.class).getView();
        assertEquals("今天", text(festivals, 0, R.id.tv_holiday_day_diff));
        assertEquals("2026年06月01日", text(festivals, 0, R.id.tv_holiday_date));
    }

    private static Fragment fragment(HolidayCycleActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(View page, int position) {
        RecyclerView list = list(page);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String text(View page, int position, int id) {
        return ((TextView) holder(page, position).itemView.findViewById(id)).getText().toString();
    }
}
