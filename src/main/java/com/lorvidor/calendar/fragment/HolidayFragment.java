/*
 * Downloads this year's holiday list on a background thread and shows it in a vertical list with
 * dividers. onViewCreated shows a syncing message and starts SyncHolidayTask. doInBackground
 * returns NetUtil.post's raw response. onPostExecute then runs on the main thread, parses it with
 * Gson and either shows the not-synced message or refills the holidays list the adapter was built
 * with. onDestroyView cancels the task so that onPostExecute does not run against a destroyed
 * view.
 */
package com.lorvidor.calendar.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.adapter.HolidayAdapter;
import com.lorvidor.calendar.model.FestivalHolidayData;
import com.lorvidor.calendar.model.HolidayDate;
import com.lorvidor.calendar.ui.ColorDividerItemDecoration;
import com.lorvidor.calendar.util.NetUtil;

import app.device.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

public class HolidayFragment extends Fragment {

    private TextView statusText;
    private RecyclerView holidayList;
    private HolidayAdapter adapter;
    /**
     * Kept so onDestroyView can cancel it; set to null once cancelled.
     */
    private SyncHolidayTask syncTask;

    private List<HolidayDate> holidays = new ArrayList<>();

    public static HolidayFragment newInstance() {
        return new HolidayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_holiday, container, false);

        statusText = view.findViewById(R.id.status_text);
        holidayList = view.findViewById(R.id.recycler_view);
        holidayList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws a 1 dp light-gray divider between rows, with the dp value converted to pixels by
        // DisplayUtil.
        holidayList.addItemDecoration(new ColorDividerItemDecoration(DisplayUtil.dpToPx(1.0F), Color.parseColor("#DEDEDE")));

        adapter = new HolidayAdapter(getContext(), holidays);
        holidayList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusText.setText("数据同步中...");
        syncTask = new SyncHolidayTask();
        syncTask.execute();
    }

    @Override
    public void onDestroyView() {
        if (syncTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so statusText and
            // the adapter from the old view are not touched. Passing true also interrupts the
            // background thread if the request is still running.
            syncTask.cancel(true);
            syncTask = null;
        }
        super.onDestroyView();
    }

    private class SyncHolidayTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String url = "http://static.holiday-data.example/static/wifi/holidayDateList.json";

            String result = NetUtil.post(url);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Gson returns null for a null or empty string, which leads to the not-synced message.
            // Malformed JSON is treated the same way.
            FestivalHolidayData festivalHolidayData;
            try {
                festivalHolidayData = new Gson().fromJson(s, FestivalHolidayData.class);
            } catch (JsonParseException e) {
                festivalHolidayData = null;
            }

            if(festivalHolidayData == null) {
                statusText.setText("今年数据还未同步");
            }else{

                long now = DateTimeUtils.currentTimeMillis();

                DateTime dt = new DateTime(now);

                int year = dt.getYear();

                // Data for any year other than the current one is treated as not synced; for
                // example, a file for 2023 read during 2024 shows the not-synced message.
                if(year != festivalHolidayData.getYear()) {
                    statusText.setText("今年数据还未同步");
                }else{
                    statusText.setText(year + "年");

                    // Replaces whatever the list already holds.
                    holidays.clear();
                    holidays.addAll(festivalHolidayData.getHolidayDateList());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
