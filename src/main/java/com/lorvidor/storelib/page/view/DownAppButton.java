/*
 * A download and install button for one app. It finds its `AppInfo2` through `AppEntry` by index,
 * falling back to `fallbackInfo`. It maps the app's install state to a label and one of two
 * styles, and shows percent progress from download task tags. On click it installs, resumes,
 * cancels or launches according to the freshly read state. `onUpdate`, `onClick` and status 9 all
 * refresh through `update`, then `bindAppIdAndRefresh(-1)`, then `applyAppState`.
 */
package com.lorvidor.storelib.page.view;

import app.store.ResUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.lorvidor.storelib.R;

import app.device.AppLauncher;

import app.action.ActionRouter;

import app.download.AppEntry;
import app.download.AppInfo2;

@SuppressLint("DefaultLocale,DrawAllocation")
public class DownAppButton extends BaseDownButton {
	
	/**
	 * Starting at -1 makes the first `setStyle` call always apply its colours.
	 */
	int styleIndex = -1;
	/**
	 * A negative value means no index is bound, so `appInfo` returns `fallbackInfo`, which this
	 * class leaves null.
	 */
	int appId = -1;
	AppInfo2 fallbackInfo = null;
	public DownAppButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public AppInfo2 appInfo() {
		if (this.appId >= 0) {
			return AppEntry.getAt(this.appId);
		}
		return fallbackInfo;
	}
	
	@Override
	public void onStatusChanged(int status, DownloadTask task) {
		// Status 0 restores the plain download label and primary style and leaves `progress`
		// untouched.
		if (status == 0) {
			setStyle(0);
			this.setText(R.string.state_download);
			return;
		}
		setStyle(0);
		// Tags 100 and 101 hold the total and current sizes as boxed longs; without tag 100 the
		// label is left as it was.
		Object totalSize = task.getTag(100);
		if (totalSize == null) {
			return;
		}
		long total = (long) totalSize;
		long curr = (long) task.getTag(101); 
		// A total of zero or less clears the fill and avoids dividing by zero.
		if (total <= 0) {
			progress = -1;
			return;
		}
		// Example: curr 30000 and total 120000 give the text "25%" and progress 0.25; multiplying
		// by 100 first keeps the integer percent exact.
		this.setText(String.format("%d%%", 100 * curr/total));
		progress = curr * 1f / total;
		StatusUtil.getStatus(task);
		if (StatusUtil.isCompleted(task)) {
			Log.e("status", "Completed!!!!!!");
		}
		// Status 9 clears the fill and replaces the percent text with the label for the install
		// state.
		if (status == 9) {
			this.progress = -1;
			this.update();
		}
	}
	@Override
	public void onUpdate() {
		this.update();
	}
	
	/**
	 * A negative index keeps the current `appId`, which lets `update` refresh without rebinding.
	 */
	public AppInfo2.InstallState bindAppIdAndRefresh(final int idx) {
		if (idx >= 0) {
			this.appId = idx;
		}
        return applyAppState();
    }
	/**
	 * Returns `UNKNOWN` without touching the view when there is no info. `DOWNLOADING` sets only
	 * the style and leaves the percent text from `onStatusChanged`.
	 */
	public AppInfo2.InstallState applyAppState() {
	    AppInfo2 i = appInfo();
		if (i == null) {
			return AppInfo2.InstallState.UNKNOWN;  
		}
	    AppInfo2.InstallState state = i.getInstallState();
	    switch (state) {
            case DOWNLOADING:
                setStyle(0);
                break;
            case DOWNLOADBREAK:
				this.setText(R.string.state_resume);
                setStyle(1);
                break;
            case UPGRADE:
				this.setText(R.string.state_upgrade);
                setStyle(0);
                break;
            case INSTALLING:
				this.setText(R.string.state_installing);
                setStyle(1);
                break;
            case INSTALLED:
				this.setText(R.string.state_installed);
                setStyle(1);
                break;
            case DOWNLOADED:
				this.setText(R.string.state_downloaded);
                setStyle(1);
                break;
            default:
				this.setText(R.string.state_download);
                setStyle(0);
                break;
        }
	    return state;
	}
	@Override
	public void onClick(View view) {
		// Clicks do nothing unless `ActionRouter` reports itself installed for this context.
		if (!ActionRouter.getInstance().isInstalled(view.getContext())) {
			return;
		}
		AppInfo2 info = this.appInfo();
		if (info == null) {
			return;
		}
		info.forDetail = this.compact;
	    // The state is refreshed before dispatching. `INSTALLING` and `UNKNOWN` fall through the
	    // switch with no action.
	    AppInfo2.InstallState state = this.update();
        switch (state) {
			case DOWNLOADED:
				info.onInstalled();
				break;
            case UNINSTALLED:
            case UPGRADE:
            case DOWNLOADBREAK:
    			info.setAutoInstall(true);
                break;
            case DOWNLOADING:
                info.cancelDownload();
                break;
            case INSTALLED:
                AppLauncher.startActivity(info.apkName);
                break;
        }
	}
	/**
	 * The cached index stops repeated attribute reads. Because only the index is compared,
	 * changing `compact` later restyles nothing until the index changes.
	 */
	void setStyle(int styleIndex) {
		if (this.styleIndex == styleIndex) {
			return;
		}
		this.styleIndex = styleIndex;
		
		TypedArray ta = getContext().obtainStyledAttributes(this.attrs, R.styleable.RoundButton);
		int borderWidth = ta.getDimensionPixelSize(R.styleable.RoundButton_strokeWidth, ResUtils.getDimensionSize(R.dimen.button_stroke_width));
		ta.recycle();
		ColorStateList bkColor;
		ColorStateList borderColor;
		// Only style 0 on a non-compact button gets the primary colours; compact buttons always
		// use the secondary ones.
		if (styleIndex == 0 && !this.compact) {
	
			bkColor = AppCompatResources.getColorStateList(getContext(), R.color.button_primary_bg);
			backgroundDrawable.applyFill(bkColor);
			borderColor = AppCompatResources.getColorStateList(getContext(), R.color.button_primary_stroke);
			backgroundDrawable.applyStroke(borderWidth , borderColor);
			setTextColor(ResUtils.getColor2(R.color.button_primary_text));
		} else {

			bkColor = AppCompatResources.getColorStateList(getContext(), R.color.button_secondary_bg);
			backgroundDrawable.applyFill(bkColor);
			borderColor = AppCompatResources.getColorStateList(getContext(), R.color.button_secondary_stroke);
			backgroundDrawable.applyStroke(borderWidth , borderColor);
			setTextColor(ResUtils.getColor2(R.color.button_secondary_text));
		}
		// The same drawable object is set again so its changed fill and stroke take effect.
		this.setBackgroundDrawable(backgroundDrawable);
	}

	public AppInfo2.InstallState update() {
		return bindAppIdAndRefresh(-1);
	}
	
}
