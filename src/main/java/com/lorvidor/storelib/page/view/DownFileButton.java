/*
 * A button for one downloaded file (`DownFileInfo`). It shows the file's display name in primary,
 * secondary or delete style and fills with progress while the download is unfinished. In
 * delete-confirm mode it shows a delete label, and a click asks for confirmation instead of
 * opening the file. The file info drives it through `updateProgress` and `exitDeleteMode`, and
 * both end in `updateState`.
 */
package com.lorvidor.storelib.page.view;

import app.store.DownFileInfo;
import app.store.ResUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import drawable.ButtonDrawable;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.widget.RoundButton;

import app.action.ActionRouter;

import web.bridge.NativeBridge;

@SuppressLint("DefaultLocale,DrawAllocation")
public class DownFileButton extends RoundButton implements DownFileInfo.FileInfoListener, View.OnClickListener {
	
	/**
	 * Starts at 0, the Java default, so a first `setStyle(0)` returns at once and leaves the
	 * drawable as the constructor built it.
	 */
	int style;
	AttributeSet attrs;
	/**
	 * When true, `updateState` shows the delete style and label, and clicks open the confirm
	 * dialog.
	 */
	public boolean confirmDelete;
	ButtonDrawable backgroundDrawable;
	/**
	 * Must be non-null before `onClick`, or before `updateState` in delete mode, since both read
	 * it without a check.
	 */
	DownFileInfo fileInfo;
	
	@Override
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public DownFileInfo getFileInfo() {
		return this.fileInfo;
	}
	
	@Override
	public void updateProgress(int status, DownFileInfo info, DownloadTask task) {
		// Example: 512 of 2048 downloaded gives 0.25. A total of zero or less, or a finished
		// download, gives -1, so no fill is drawn.
		if (info.totalSize <= 0) {
			progress = -1;
		} else if (info.downloadedSize < info.totalSize) {
			progress = (info.downloadedSize * 1f / info.totalSize);
		} else {
			progress = -1;
		}
		this.updateState();
	}

	@Override
	public void exitDeleteMode() {
		// The view is restyled only when actually leaving delete mode.
		if (this.confirmDelete) {
			this.confirmDelete = false;
			this.updateState();
		}
	}
	
	/**
	 * Defaults to 0, so nothing is filled until the first `updateProgress`.
	 */
	float progress;
	public DownFileInfo.FileState updateState() {
		// Delete mode is checked before the null check, so `fileInfo` must already be set here.
		if (this.confirmDelete) {
			this.setStyle(2);
			this.setText(R.string.action_delete);
			return this.fileInfo.state;
		}
		DownFileInfo info = this.fileInfo;
		if (info == null) {
			return DownFileInfo.FileState.UNKNOWN;
		}
		String name = info.getDisplayName();
		// Interrupted, installed, installing and downloaded files use the secondary style and
		// every other state the primary one; the text is always the display name.
		switch (this.fileInfo.state) {
			case DOWNLOADBREAK:
			case INSTALLED:
			case INSTALLING:
			case DOWNLOADED:
				this.setStyle(1);
				this.setText(name);
				
				break;

			default:
				this.setStyle(0);
				this.setText(name);
				break;
		}
		return this.fileInfo.state;
	}
	@Override
	public void onClick(View view) {
		if (!this.confirmDelete) {
			this.fileInfo.open();
			return;
		}
		// Asks "Delete <fileName>?" with Delete and Cancel buttons; only index 0, Delete, removes
		// the file.
		ActionRouter.getInstance().createDialog(getContext(), "是否删除" + fileInfo.fileName + "?", new String[]{"删除", "取消"}, new NativeBridge.ButtonCallback(){
				@Override
				public void onClick(int which) {
					if (which == 0) {
						fileInfo.delete();
					}
				}
			}).show();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Same drawing as the base download button: the clip width is `rect.width()` times
		// `progress`, so 0.5 on a 200px button fills up to x 100.
		if (progress <= 0) {
			super.onDraw(canvas);
			return;
		}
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
		super.onDraw(canvas);
	}

	public DownFileButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		backgroundDrawable = ButtonDrawable.fromAttributes(context, attrs);
	}
	
	/**
	 * Index 0 is primary, 1 secondary and 2 delete; any other index changes no colours but still
	 * reassigns the drawable.
	 */
	void setStyle(int styleIndex) {
		if (this.style == styleIndex) {
			return;
		}
		this.style = styleIndex;
		
		TypedArray ta = getContext().obtainStyledAttributes(this.attrs, R.styleable.RoundButton);
		int borderWidth = ta.getDimensionPixelSize(R.styleable.RoundButton_strokeWidth, ResUtils.getDimensionSize(R.dimen.button_stroke_width));
		ta.recycle();
		ColorStateList bkColor;
		ColorStateList borderColor;
		if (styleIndex == 0) {
			bkColor = AppCompatResources.getColorStateList(getContext(), R.color.button_primary_bg);
			backgroundDrawable.applyFill(bkColor);
			borderColor = AppCompatResources.getColorStateList(getContext(), R.color.button_primary_stroke);
			backgroundDrawable.applyStroke(borderWidth , borderColor);
			setTextColor(ResUtils.getColor2(R.color.button_primary_text));
		} else if (styleIndex == 1) {
			bkColor = AppCompatResources.getColorStateList(getContext(), R.color.button_secondary_bg);
			backgroundDrawable.applyFill(bkColor);
			borderColor = AppCompatResources.getColorStateList(getContext(), R.color.button_secondary_stroke);
			backgroundDrawable.applyStroke(borderWidth , borderColor);
			setTextColor(ResUtils.getColor2(R.color.button_secondary_text));
		} else if (styleIndex == 2) {
			bkColor = AppCompatResources.getColorStateList(getContext(), R.color.button_delete_bg);
			backgroundDrawable.applyFill(bkColor);
			borderColor = AppCompatResources.getColorStateList(getContext(), R.color.button_delete_stroke);
			backgroundDrawable.applyStroke(borderWidth , borderColor);
			setTextColor(ResUtils.getColor2(R.color.button_delete_text));
		}
		this.setBackgroundDrawable(backgroundDrawable);
	}
}
