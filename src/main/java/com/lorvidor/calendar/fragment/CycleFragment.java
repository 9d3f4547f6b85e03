/*
 * Builds two dated entries for each month of the current year and shows them in a three-column
 * grid. The CycleAdapter is built in onCreateView around the cycles field itself. onViewCreated
 * then refills that list from LunarDate, flags the upcoming entries as recent and calls
 * notifyDataSetChanged. Each entry's day number feeds both its formatted date text and the recent
 * check.
 */
package com.lorvidor.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.adapter.CycleAdapter;
import com.lorvidor.calendar.model.CycleData;
import com.lorvidor.calendar.util.LunarDate;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

public class CycleFragment extends Fragment {

    private RecyclerView recyclerView;
    private CycleAdapter adapter;

    private List<CycleData> cycles = new ArrayList<>();

    public static CycleFragment newInstance() {
        return new CycleFragment();
    }


    /**
     * Zero-pads month and day to two digits, so (2024, 3, 5) gives 2024年03月05日 while (2024, 11,
     * 20) gives 2024年11月20日.
     */
    private String formatDate(int year, int month, int day) {
        return year + "年" +
                (month >= 10 ? month:"0"+month) + "月" +
                (day >= 10 ? day:"0"+day) + "日";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cycle, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter is handed the cycles field, and onViewCreated fills that same list before
        // notifying the adapter.
        adapter = new CycleAdapter(getContext(), 3, cycles);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        long now = DateTimeUtils.currentTimeMillis();

        DateTime dt = new DateTime(now);
        int year = dt.getYear();
        int month = dt.getMonthOfYear();
        int day = dt.getDayOfMonth();

        // The field outlives the view, so clearing keeps a second view creation from appending
        // another 24 entries.
        cycles.clear();

        for(int i=1;i<=12;i++) {

            LunarDate ld = new LunarDate(year, i, 1);
            ld.calculate();

            // each month carries two entries, read from fields 804 and 805
            int firstDay = ld.get(804);
            String firstName = ld.getFestivalName(804);
            int secondDay = ld.get(805);
            String secondName = ld.getFestivalName(805);

            CycleData cycleData1 = new CycleData();
            cycleData1.setName(firstName);
            cycleData1.setDate(formatDate(year, i, firstDay));

            CycleData cycleData2 = new CycleData();
            cycleData2.setName(secondName);
            cycleData2.setDate(formatDate(year, i, secondDay));

            cycleData1.setMonth(i);
            cycleData1.setDayOfMonth(firstDay);

            cycleData2.setMonth(i);
            cycleData2.setDayOfMonth(secondDay);

            cycles.add(cycleData1);
            cycles.add(cycleData2);

        }

        // Scans in list order, January first. In the current month, the first entry on or after
        // today is flagged and the scan stops, so at most one current-month entry is flagged.
        // Next-month entries are flagged without stopping. So if today is March 20 and both March
        // entries fall on the 5th and 18th, both April entries are flagged. In December month + 1
        // is 13, which matches no entry.
        for(int i=0;i<cycles.size();i++) {
            CycleData cycleData = cycles.get(i);

            if(cycleData.getMonth()==month && cycleData.getDayOfMonth()>=day) {
                cycleData.setRecent(true);
                break;
            }else if(cycleData.getMonth() == (month + 1)){
                cycleData.setRecent(true);
            }
        }

        adapter.notifyDataSetChanged();

    }
}
