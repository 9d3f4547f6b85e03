/*
 * Hosts three date tools as ViewPager pages under a three-tab TabLayout whose tabs use inflated
 * custom title views. Each tab stores its position as an Integer tag. Tapping a tab swaps its
 * background and moves the pager. A page change selects the matching tab and hides the soft
 * keyboard, which keeps swipes and taps in step. initViews must run before setupTabListener
 * because the listener reads the tabLayout and viewPager fields that initViews assigns.
 */
package com.lorvidor.calendar.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.fragment.DateCalculationFragment;
import com.lorvidor.calendar.fragment.DateIntervalFragment;
import com.lorvidor.calendar.fragment.LunarSolarConvertFragment;
import com.lorvidor.calendar.util.PageUtil;
import com.lorvidor.storelib.page.MainAppFrame;

public class DateCalculationActivity extends FragmentActivity implements View.OnClickListener{
	private TabLayout tabLayout;
	private MainAppFrame appFrame;
	private ViewPager viewPager;

	/**
	 * Null-safe because a tab that has no custom view passes null here.
	 */
	private void setViewBackground(View v, int resId) {
		if(v != null) {
			v.setBackground(getDrawable(resId));
		}
	}
	/**
	 * Replaces the tab's indicator with a freshly inflated title view and ignores an out-of-range
	 * position. setTabBackground only works on tabs that have been through this.
	 */
	private void setTabTitle(int pos, String text) {
		TabLayout.Tab tab = tabLayout.getTabAt(pos);
		if(tab != null) {
			View customView = createTabView(text);
			tab.setCustomView(customView);
		}
	}
	private void setTabBackground(int pos, int resId) {
		TabLayout.Tab tab = tabLayout.getTabAt(pos);
		if(tab != null && tab.getCustomView() != null) {
			View view = tab.getCustomView();
			view.setBackground(getDrawable(resId));
		}
	}
	/**
	 * The view is inflated with a null parent, so the root's layout params from the XML are not
	 * applied.
	 */
	private View createTabView(String text) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_tab_title, null);
		TextView tv = (TextView) v.findViewById(R.id.tab_title);
		tv.setText(text);
		return v;
	}
	/**
	 * The tag, not the tab's index, picks the drawable: 0 gets the left end, 1 the middle, and any
	 * other value the right end. Tabs without a tag are left untouched.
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
				// When the change started in onPageSelected, this asks for the page that is
				// already current.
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
	 * TabLayout selects the first tab added to it, and this runs before setupTabListener registers
	 * the listener. The initial selected and normal backgrounds are therefore set here by hand.
	 * Titles come first because setTabBackground skips tabs without a custom view.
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

		setTabTitle(0, "日期间隔");
		setTabTitle(1, "日期计算");
		setTabTitle(2, "阴阳转换");

		setTabBackground(0, R.drawable.bg_tab_left_selected);
		setTabBackground(1, R.drawable.bg_tab_middle_normal);
		setTabBackground(2, R.drawable.bg_tab_right_normal);
	}
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// With three pages, a limit of 2 keeps every fragment alive while the user switches tabs.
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
					return DateIntervalFragment.newInstance();
				} else if(position == 1) {
					// Read from the launching intent, defaulting to false when the extra is
					// absent, and passed only to the calculation page.
					boolean disableJump = getIntent().getBooleanExtra("disableJump", false);
					return DateCalculationFragment.newInstance(disableJump);
				} else {
					return LunarSolarConvertFragment.newInstance();
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
				if(selectedTab != null) {
					selectedTab.select();
				}
				// Hides a keyboard left open by the previous page; nothing happens when no view
				// holds focus.
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(getCurrentFocus() != null) {
					m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		appFrame = (MainAppFrame) findViewById(R.id.app_frame);
		PageUtil.loadFrame(appFrame, "cal_date");
		addTabs();
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
		setContentView(R.layout.activity_date_calculation);
		initViews();
		setupTabListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pauses the pages loaded into the frame; appFrame is only assigned in initViews, so
		// onCreate must have completed.
		appFrame.pausePages();
	}

}
