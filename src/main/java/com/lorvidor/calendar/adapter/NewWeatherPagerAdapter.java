/*
 * Pages one WeatherSubFragment per City, tagging each fragment with the city's postID so the base
 * adapter can reattach it later. setCities replaces the list and notifies the pager, and because
 * getItemPosition returns POSITION_NONE every existing page is destroyed and reinstantiated on
 * each change. fragmentRefs maps positions to weak references of the fragments currently
 * instantiated, so onPageSelected can call onPageShown without keeping fragments alive.
 */
package com.lorvidor.calendar.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorvidor.calendar.fragment.WeatherSubFragment;
import com.lorvidor.calendar.model.City;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewWeatherPagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();
    private final ArrayList<City> cities = new ArrayList<>();
    private int currentPosition;

    public void onPageSelected(int position) {
        currentPosition = position;
        // currentPosition is stored before the range check, so even an out-of-range position is
        // recorded.
        if (position < 0 || position >= getCount()) return;
        Reference<Fragment> fm = fragmentRefs.get(position);
        // Does nothing when no fragment was recorded for the position or the reference has been
        // cleared or collected.
        if (fm == null || fm.get() == null) return;
        ((WeatherSubFragment) fm.get()).onPageShown();
    }

    @Override
    protected String getFragmentTag(int position) {
        // Two cities with the same postID would resolve to one fragment.
        return cities.get(position).getPostID();
    }

    public NewWeatherPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setCities(List<City> cities) {
        // Clearing, refilling and notifying happen under one lock on the list, so another thread
        // calling setCities cannot interleave with this replacement.
        synchronized (this.cities) {
            this.cities.clear();
            this.cities.addAll(cities);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        WeakReference<Fragment> reference = fragmentRefs.get(position);
        if (reference != null) {
            // The reference is cleared so onPageSelected cannot reach a detached fragment; the
            // emptied entry stays in the SparseArray.
            reference.clear();
        }
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Fragment getItem(int position) {
        City city = cities.get(position);
        return WeatherSubFragment.newInstance(city);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cities.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        Fragment f = (Fragment) object;
        WeakReference<Fragment> reference = fragmentRefs.get(position);
        if (reference != null) {
            reference.clear();
        }
        // Any older reference for this position is replaced, since after a cities change the
        // position may hold a different city's fragment.
        fragmentRefs.put(position, new WeakReference<>(f));
        return object;
    }
}
