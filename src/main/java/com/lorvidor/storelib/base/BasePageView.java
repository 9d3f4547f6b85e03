/*
 * Base view for one page screen: a subclass supplies the layout and event hooks, and
 * registerPageFactory adds a builder to PageFactory that wraps the view in a BasePageViewPage
 * component for a single page name. That component creates the view on first use and fills in
 * page2 and mainPage. It then forwards events, reloads and hides to the hooks declared here.
 */
package com.lorvidor.storelib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.PageFactory;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

public class BasePageView extends LinearLayout {
	
	protected BaseComponent page2;
	protected ViewGroup contentView;
	protected MainAppPage mainPage;
	/**
	 * Assigned from getContext() right after super(context) and before init() runs, so the context
	 * passed in must be an Activity or construction fails with a ClassCastException.
	 */
	public final Activity activity = (Activity) getContext();
	
	protected Intent createIntent(Class<?> cls) {
		return new Intent(activity, cls);
	}
	
	protected void inflateLayout(int resId) {
		inflateContent(resId, true);
	}
	
	/**
	 * With attachToRoot true the inflater returns this view itself, so contentView is this; with
	 * false it is the root of the inflated layout, which is not yet added to this view.
	 */
	protected void inflateContent(int layoutId, boolean attachToRoot) {
		contentView = (ViewGroup) activity.getLayoutInflater().inflate(layoutId, this, attachToRoot);
	}
	
	/**
	 * page2 is set only after the wrapping component builds this view, so calling this from the
	 * constructor or init() throws a NullPointerException.
	 */
	protected final void sendPageData(String message, Object data) {
		page2.sendEvent(message, data);
	}
	
	protected void startActivity(Class<?> clazz) {
		activity.startActivity(createIntent(clazz));
	}
	
	protected void startActivity(Intent intent) {
		activity.startActivity(intent);
	}
	
	public BasePageView(Context context) {
		super(context);
		init();
	}
	
	protected void init() {
	
	}
	
	protected void onPageEvent(String message, Object content) {
	
	}
	
	public void onPageCreated() {
	
	}
	
	public void onPageStop() {
	
	}
	
	protected void setStyle(LowerCaseJson json) {
	
	}
	
	public void getViewType() {
	
	}
	
	public interface BasePageViewFactory {
		BasePageView createView(Context context);
	}
	
	// 只为名字与 pageName 相同（不区分大小写）的页面创建组件
	private static BaseComponent createPage(String pageName, BasePageViewFactory factory, MainAppPage mainAppPage, String pageId, LowerCaseJson settings) {
		// Returning null means this builder does not handle the page, so each registered builder
		// answers only for its own name.
		if (!pageId.equalsIgnoreCase(pageName)) {
			return null;
		}
		return new BasePageViewPage(mainAppPage, pageId, settings, factory, mainAppPage);
	}
	
	public static void registerPageFactory(String pageName, final BasePageViewFactory factory) {
		PageFactory.getInstance().register(( mainAppPage, pageId, settings) -> createPage(pageName, factory, mainAppPage, pageId, settings));
	}
}
