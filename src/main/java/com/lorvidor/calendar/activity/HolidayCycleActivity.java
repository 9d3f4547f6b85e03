/*
 * Shows three holiday-related lists as ViewPager pages beneath a three-tab TabLayout with custom
 * title views and end or middle backgrounds. Each tab keeps its position as an Integer tag.
 * Tapping a tab swaps its background and moves the pager. A TabLayoutOnPageChangeListener selects
 * the tab matching a swiped page, which in turn runs the same selection listener. Tabs are added
 * inside initViews before setupTabListener runs, so the first tab's selected look is applied
 * directly rather than through the listener.
 */
package com.lorvidor.calendar.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.fragment.CycleFragment;
import com.lorvidor.calendar.fragment.HolidayFragment;
import com.lorvidor.calendar.fragment.PublicHolidayFragment;

public class HolidayCycleActivity extends FragmentActivity implements View.OnClickListener{

	private TabLayout tabLayout;
	private ViewPager viewPager;

	/**
	 * Null-safe because a tab without a custom view yields null.
	 */
	private void setViewBackground(View v, int resId) {
		if(v != null) {
			v.setBackground(getDrawable(resId));
		}
	}
	private void setTabTitle(int pos, String text) {
		TabLayout.Tab tab = tabLayout.getTabAt(pos);
		if(tab != null) {
			View customView = createTabView(text);
			tab.setCustomView(customView);
		}
	}
	/**
	 * Depends on the custom view created by setTabTitle; if called before it, the position is
	 * silently skipped.
	 */
	private void setTabBackground(int pos, int resId) {
		TabLayout.Tab tab = tabLayout.getTabAt(pos);
		if(tab != null && tab.getCustomView() != null) {
			View view = tab.getCustomView();
			view.setBackground(getDrawable(resId));
		}
	}
	private View createTabView(String text) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_tab_title, null);
		TextView tv = (TextView) v.findViewById(R.id.tab_title);
		tv.setText(text);
		return v;
	}
	/**
	 * The tag picks the drawable: 0 is the left end, 1 the middle, and anything else the right
	 * end. Untagged tabs are ignored by both callbacks.
	 */
	private void setupTabListener() {
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if(tab.getTag() == null) {
					return;
				}
				int pos = (int) tab.getTag();
				if(pos == 0 ) {
					setViewBackground(tab.getCustomView(), R.drawable.bg_tab_left_selected);
				} else if(pos == 1) {
					setViewBackground(tab.getCustomView(), R.drawable.bg_tab_middle_selected);
				} else {
					setViewBackground(tab.getCustomView(), R.drawable.bg_tab_right_selected);
				}
				// Moves the pager to the tapped tab's page; a tab selected from a swipe asks for
				// the page already showing.
				viewPager.setCurrentItem(pos);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if(tab.getTag() == null) {
					return;
				}
				int pos = (int) tab.getTag();
				if(pos == 0 ) {
					setViewBackground(tab.getCustomView(), R.drawable.bg_tab_left_normal);
				} else if(pos == 1){
					setViewBackground(tab.getCustomView(), R.drawable.bg_tab_middle_normal);
				} else {
					setViewBackground(tab.getCustomView(), R.drawable.bg_tab_right_normal);
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}
	/**
	 * The first added tab is auto-selected while no listener exists yet, hence the explicit
	 * starting backgrounds. Titles must precede backgrounds because the background step needs the
	 * custom view.
	 */
	private void addTabs() {
		TabLayout.Tab tab1 = tabLayout.newTab();
		tab1.setTag(0);
		tabLayout.addTab(tab1);
		TabLayout.Tab tab2 = tabLayout.newTab();
		tab2.setTag(1);
		tabLayout.addTab(tab2);
		TabLayout.Tab tab3 = tabLayout.newTab();
		tab3.setTag(2);
		tabLayout.addTab(tab3);

		setTabTitle(0, "节假日");
		setTabTitle(1, "24节气");
		setTabTitle(2, "公众节日");

		setTabBackground(0, R.drawable.bg_tab_left_selected);
		setTabBackground(1, R.drawable.bg_tab_middle_normal);
		setTabBackground(2, R.drawable.bg_tab_right_normal);
	}
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Three pages with a limit of 2 keep all three fragments alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 3;
			}
			@NonNull
			@Override
			public Fragment getItem(int position) {
				if(position == 0) {
					return HolidayFragment.newInstance();
				} else if(position == 1) {
					return CycleFragment.newInstance();
				} else {
					return PublicHolidayFragment.newInstance();
				}
			}
		});
		addTabs();
		// Selects the tab at each newly shown page position and moves the tab indicator while the
		// user swipes.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
	}

	@Override
	public void onClick(View view) {
		// The back view is the only view wired to this listener, and it closes the screen.
		if(view.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
		setContentView(R.layout.activity_holiday_cycle);
		initViews();
		setupTabListener();
	}

}
