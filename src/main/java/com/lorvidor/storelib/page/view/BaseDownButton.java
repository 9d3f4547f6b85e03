/*
 * A round download button that draws a translucent progress fill beneath its label whenever
 * `progress` is above zero. `bindPage` attaches it to a page, registers it with `AppInfo2`'s
 * listeners and routes its own clicks to `onClick`. The base app-info, status and click hooks do
 * nothing, so subclasses supply that behaviour.
 */
package com.lorvidor.storelib.page.view;

import app.store.ResUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import drawable.ButtonDrawable;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.widget.RoundButton;

import app.download.AppInfo2;

public class BaseDownButton extends RoundButton implements AppInfo2.AppInfoListener, View.OnClickListener {
	AttributeSet attrs;
	View page;
	boolean pending = false;
	ButtonDrawable backgroundDrawable;
	public boolean compact;
	public BaseDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		backgroundDrawable = ButtonDrawable.fromAttributes(context, attrs);
	}
	@Override
	public boolean isFinished() {
		// The button reports finished while `pending` is set or before `bindPage` has given it a
		// page.
		if (this.pending) {
			return true;
		}
		if (this.page == null) {
			return true;
		}
		return false;
	}
	
	@Override
	public AppInfo2 appInfo() {
		return null;
	}
	
	public void bindPage(MainAppPage page, boolean compact) {
		this.page = page;
		this.compact = compact;
		AppInfo2.addListener(this);
		this.setOnClickListener(this);
	}
	@Override
	public void onUpdate() {
	}
	
	@Override
	public void onClick(View view) {
	}
	/**
	 * A fraction from 0 to 1 of the bar to fill; -1, or any value at or below zero, skips the
	 * fill.
	 */
	float progress = -1;
	@Override
	public void onStatusChanged(int status, DownloadTask task) {
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (progress <= 0) {
			super.onDraw(canvas);
			return;
		}
		// Example: width 200, height 40, progress 0.25 clips to x 1..50, y 1..39 with radius 20,
		// so only the left half-circle and the start of the middle band show, giving a pill-shaped
		// fill up to the progress point.
		final Rect rect = new Rect();
		getDrawingRect(rect);
		Paint fillPaint = new Paint();
		fillPaint.setColor(ResUtils.getColor2(R.color.button_primary_stroke));

		fillPaint.setAlpha(100);
		int radius = rect.height()/2 ;

		canvas.save();
		canvas.clipRect(new Rect(1, 1, (int)(rect.width() * progress),rect.height()-1));
		canvas.drawArc(0, 0, rect.height(), rect.height(), 90, 180, false, fillPaint);
		canvas.drawRect(radius, 0, rect.width() - radius, radius * 2, fillPaint);
		canvas.drawArc(rect.width() - radius * 2, 0, rect.width(), rect.height(), 270, 180, false, fillPaint);
		canvas.restore();
		// The label is drawn last so it sits over the fill, which has alpha 100 of 255.
		super.onDraw(canvas);
	}
}
