/*
 * Manages ViewPager pages as fragments found by a subclass-supplied tag: instantiateItem
 * reattaches a fragment already registered under that tag or adds a new one from getItem.
 * destroyItem only detaches, so fragments stay in the FragmentManager to be found again. Both
 * methods queue work on one shared transaction, which finishUpdate commits allowing state loss and
 * then discards. setPrimaryItem moves menu visibility and the user-visible hint to the current
 * page, and WeatherSubFragment pages are also told when they are reattached or removed.
 */
package com.lorvidor.calendar.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvidor.calendar.fragment.WeatherSubFragment;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    protected final FragmentManager fragmentManager;
    protected FragmentTransaction currentTransaction = null;
    private Fragment currentFragment = null;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * fragment 重新 attach 后的操作
     *
     * @param fragment 已 attach 的 fragment
     */
    protected void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof WeatherSubFragment) {
            WeatherSubFragment subFragment = (WeatherSubFragment) fragment;
            subFragment.onPageShown();
        }
    }

    protected abstract String getFragmentTag(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Started lazily and shared by all destroy and instantiate calls in one update until
        // finishUpdate commits it.
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        this.currentTransaction.detach((Fragment) object);
        if (object instanceof WeatherSubFragment) {
            ((WeatherSubFragment) object).onPageRemoved();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (this.currentTransaction != null) {
            this.currentTransaction.commitAllowingStateLoss();
            this.currentTransaction = null;
        }
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        getItemId(position);
        // The tag must stay unique and stable for a page, because it is the only way a detached
        // fragment is found again.
        String fragmentTag = getFragmentTag(position);
        Fragment fragment = this.fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            this.currentTransaction.attach(fragment);
            onFragmentAttached(fragment);
        } else {
            fragment = getItem(position);
            this.currentTransaction.add(container.getId(), fragment, getFragmentTag(position));
        }
        // Every page other than the current one starts hidden; the current page's flags are set in
        // setPrimaryItem.
        if (fragment != this.currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes, hiding the old page before showing the new one,
        // so repeated calls for the same page send no extra hints.
        if (fragment != this.currentFragment) {
            if (this.currentFragment != null) {
                this.currentFragment.setMenuVisibility(false);
                this.currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            this.currentFragment = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }
}
