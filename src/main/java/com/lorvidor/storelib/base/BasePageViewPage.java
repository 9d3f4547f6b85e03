/*
 * Adapts a BasePageView to the BaseComponent page model. createView builds and links the view
 * once, and the reload, event and hide callbacks pass straight to that view, so they assume
 * createView has already run.
 */
package com.lorvidor.storelib.base;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

// 把 BasePageView 包装成页面组件，视图在第一次需要时创建
class BasePageViewPage extends BaseComponent {
	
	final BasePageView.BasePageViewFactory factory;
	final MainAppPage parentPage;
	BasePageView pageView = null;
	
	BasePageViewPage(MainAppPage page, String name, LowerCaseJson settings, BasePageView.BasePageViewFactory factory, MainAppPage parentPage) {
		super(page, name, settings);
		this.factory = factory;
		this.parentPage = parentPage;
	}
	
	@Override
	public void onReload() {
		pageView.setStyle(settings);
		applyLayout(pageView);
	}
	
	@Override
	public ViewGroup createView(View parent) {
		if (pageView != null) {
			return pageView;
		}
		
		// Uses the parent page's context, which BasePageView casts to an Activity; page2 and
		// mainPage are set only after the view's constructor and init() have finished.
		pageView = this.factory.createView(this.parentPage.getContext());
		pageView.page2 = this;
		pageView.mainPage = this.page;
		
		return pageView;
	}
	
	@Override
	public void onEvent(String callback, Object param) {
		pageView.onPageEvent(callback, param);
	}
	
	@Override
	public void onHide() {
		pageView.setStyle(settings);
		pageView.getViewType();
	}
}
