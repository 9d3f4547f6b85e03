package com.lorvidor.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.adapter.PublicHolidayAdapter;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.PublicHolidayData;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众节日: the solar and lunar festivals of the coming year, from today, with the days left.
 */
public class PublicHolidayFragment extends Fragment {

    public static PublicHolidayFragment newInstance() {
        return new PublicHolidayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_holiday, container, false);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new PublicHolidayAdapter(getContext(), festivals(new DateTime(DateTimeUtils.currentTimeMillis()))));
        return view;
    }

    static List<PublicHolidayData> festivals(DateTime today) {
        List<PublicHolidayData> festivals = new ArrayList<>();
        Solar first = Solar.fromYmd(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth());
        for (int i = 0; i < 365; i++) {
            Solar solar = first.next(i);
            Lunar lunar = solar.getLunar();
            List<String> names = new ArrayList<>(solar.getFestivals());
            names.addAll(lunar.getFestivals());
            for (String name : names) {
                PublicHolidayData data = new PublicHolidayData();
                data.setYear(solar.getYear());
                data.setMonth(solar.getMonth());
                data.setDay(solar.getDay());
                data.setName(name);
                data.setDayDiff(i);
                festivals.add(data);
            }
        }
        return festivals;
    }
}
