/*
 * Base for the app's fragments, built on an ad fragment and owning an immersion-bar delegate.
 * onCreateView records the host activity. onViewCreated finds the title-bar view and pads it for
 * the status bar. onActivityCreated starts the delegate and then calls the refreshData hook.
 * Lifecycle, visibility and configuration events are forwarded to the delegate, and onResume sets
 * resumed, which isVisibleToUser combines with the user-visible hint. onCallJson answers
 * "getFragment" with this fragment and "isFragmentVisible" with that visibility check.
 */
package com.lorvidor.calendar.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.R;
import com.lorvidor.storelib.base.BaseAdFragment;

import app.immersion.SimpleImmersionDelegate;
import app.immersion.SimpleImmersionOwner;

import org.json.JSONObject;

public abstract class BaseFragment extends BaseAdFragment implements SimpleImmersionOwner {
	@Override
	public boolean needsLazyLoad() {
		return true;
	}

	protected FragmentActivity activity; // Fragment对应的Activity
	protected View rootView2;
	private SimpleImmersionDelegate lifecycleHelper = new SimpleImmersionDelegate(this);
	/**
	 * isVisibleToUser needs both this flag and the user-visible hint to be true.
	 */
	protected boolean resumed; // onResume方法是否被调用

	private void applyImmersionBar() {
		// If the layout has no view with id o1, rootView2 is null and no title-bar padding is
		// applied.
		if (null != rootView2) {
			ImmersionBar.setTitleBar(this, rootView2);
		}
	}

	// 供子类刷新数据
	protected void refreshData() {
		// 以空方法提供给子类override
	}


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lifecycleHelper.onCreate(savedInstanceState);
		// Subclasses get refreshData only after the delegate's onCreate, once the view and host
		// activity exist.
		refreshData();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(this);
		rootView2 = view.findViewById(R.id.o1);
		applyImmersionBar();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		lifecycleHelper.onConfigurationChanged(newConfig);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		lifecycleHelper.setHidden(hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The delegate expects a hidden flag, so the visibility hint is inverted before it is
		// passed on.
		lifecycleHelper.onHiddenChanged(!isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lifecycleHelper.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	protected boolean isVisibleToUser() {
		return getUserVisibleHint() && resumed;
	}

	/**
	 * Default does nothing. Subclasses receive a 0-based month here.
	 */
	public void onDateSelected(int year, int month, int day) {
	}

	@Override
	protected Object onCallJson(String action, JSONObject o, String originUrl) {
		if ("getFragment".equals(action)) { // 获取fragment实例
			return this;
		}
		if ("isFragmentVisible".equals(action)) { // 获取fragment可见性
			return isVisibleToUser();
		}
		return null;
	}
}
