/*
 * Shows a bottom-sheet panel with an app's icon, title, description and a percentage progress bar
 * for a download tracked by the system DownloadManager. onCreate reads a five-item string list
 * extra named "ad" and stores the download id and expected size. It builds the whole view tree in
 * code and creates an AppDetailObserver bound to this activity. onResume registers that observer
 * on the downloads content URI and onPause unregisters it, so updates arrive only while the panel
 * is in the foreground. updateDownloadProgress queries the one tracked download. It either
 * refreshes the bar and label or closes the activity once the download has succeeded or failed.
 */
package com.talvevik.adsdk.activity;

import com.talvevik.adsdk.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;


import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import ad.interaction.AppContext;
import ad.interaction.AppDetailObserver;
import ad.interaction.CloseClickListener;
import ad.interaction.DisplayUtils;
import ad.interaction.Logger;
import ad.interaction.StorageUtils;
import ad.interaction.StringUtil;

public class AppDetailActivity extends Activity {
    /**
     * DownloadManager id parsed from item 3 of the extra; it is the only filter in the progress
     * query.
     */
    long downloadId;
    /**
     * Fallback byte total from item 4, used when DownloadManager reports the total size as -1; a
     * value of -1 in the extra becomes 104857600 (100 × 1024 × 1024).
     */
    int maxDownloadSize;

    /**
     * Set only when the extra is valid; if it stays null, the query in updateDownloadProgress
     * throws and that exception is caught there.
     */
    public DownloadManager downloadManager;

    /**
     * Both progress views are created only on the valid-extra path of onCreate and are written on
     * every progress update.
     */
    ProgressBar progressBar;
    TextView progressText;

    private AppDetailObserver downloadObserver;

    /**
     * This class never assigns the executor itself; it is set through setExecutor and shut down in
     * onDestroy.
     */
    private ScheduledExecutorService executor;

    @SuppressLint("Range")
    public void updateDownloadProgress() {
        // Filtering by one id means the cursor has at most one row; if moveToFirst fails, the
        // download is unknown and nothing changes.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(this.downloadId);
        Cursor cursor = null;

        try {
            cursor = this.downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // These are the DownloadManager column names for bytes so far, total size and
                // status, read as int; getColumnIndex can return -1, which is why the Range lint
                // warning is suppressed.
                int bytesDownloaded = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
                int bytesTotal = cursor.getInt(cursor.getColumnIndex("total_size"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                Logger.log("bytesDownloaded" + bytesDownloaded);
                Logger.log("bytesTotal" + bytesTotal);
                Logger.log("status" + status);
                // 8 = successful, 16 = failed
                if (status != 8 && status != 16) {
                    // Total size unknown: estimate it from the size passed in the intent
                    if (bytesTotal == -1) {
                        bytesTotal = this.maxDownloadSize;
                        if (bytesDownloaded >= bytesTotal) {
                            // When the bytes already received reach the estimate, the total is set
                            // 5 KiB below them so the percentage stays at or near 100: 2,097,152
                            // received gives a total of 2,092,032, and 2048*100/2043 = 100.
                            bytesTotal = bytesDownloaded - 5120;
                        }
                    }

                    // Both sizes are reduced to whole KiB before the percentage is taken:
                    // 3,145,728 of 10,485,760 bytes gives 3072*100/10240 = 30. A total under 1024
                    // bytes makes the divisor zero, and that exception is caught below.
                    int progress = bytesDownloaded / 1024 * 100 / (bytesTotal / 1024);
                    Logger.log("progress" + progress);
                    this.progressText.setText(progress + "%");
                    this.progressBar.setProgress(progress);
                } else {
                    Logger.log("finish");
                    // Success or failure closes the panel; every other status keeps updating the
                    // bar.
                    this.finish();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and ignored, so the views keep their last values.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
        } else {
            // 0: icon file key, 1: title, 2: description, 3: download id, 4: size
            ArrayList<String> data = intent.getStringArrayListExtra("ad");
            // Any list other than exactly five items closes the activity without a view; items 3
            // and 4 must parse as decimal numbers.
            if (data != null && data.size() == 5) {
                this.maxDownloadSize = Integer.parseInt(data.get(4));
                if (this.maxDownloadSize == -1) {
                    this.maxDownloadSize = 104857600;
                }

                this.downloadId = Long.parseLong(data.get(3));
                // "download" is the value of Context.DOWNLOAD_SERVICE.
                this.downloadManager = (DownloadManager) this.getSystemService("download");
                // The observer is built here so that onResume, which runs after onCreate, has one
                // to register.
                this.downloadObserver = new AppDetailObserver(this);
                LinearLayout container = new LinearLayout(AppContext.context);
                // A half-transparent grey backdrop fills the window behind the sheet.
                container.setBackgroundColor(Color.argb(128, 128, 128, 128));
                container.setOrientation(LinearLayout.VERTICAL);
                DisplayMetrics metrics = this.getApplicationContext().getResources().getDisplayMetrics();
                LinearLayout mainLayout = new LinearLayout(AppContext.context);
                mainLayout.setBackgroundResource(R.drawable.sheet_background);
                MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin is 9/20 of the screen height, so the sheet covers the lower 55%:
                // a 2000 px tall screen gives a 900 px margin.
                params.setMargins(0, metrics.heightPixels * 9 / 20, 0, 0);
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                container.addView(mainLayout, params);
                // Header row, 58dp high, holding the close icon and the title.
                params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(58.0F));
                params.setMargins(0, 0, 0, 0);
                LinearLayout sub = new LinearLayout(AppContext.context);
                // The close icon and title sit in one centred row.
                sub.setOrientation(LinearLayout.HORIZONTAL);
                sub.setGravity(Gravity.CENTER);
                mainLayout.addView(sub, params);
                params = new MarginLayoutParams(DisplayUtils.dpToPx(12.0F), DisplayUtils.dpToPx(12.0F));
                // The close icon takes 12dp + 12dp + 6dp = 30dp of the row's width, including its
                // side margins.
                params.setMargins(DisplayUtils.dpToPx(12.0F), DisplayUtils.dpToPx(6.0F), DisplayUtils.dpToPx(6.0F), DisplayUtils.dpToPx(6.0F));
                ImageView imageView = new ImageView(AppContext.context);
                imageView.setBackgroundResource(R.drawable.ic_close);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                sub.addView(imageView, params);
                imageView.setOnClickListener(new CloseClickListener(this));
                // Zero width with weight 1 gives the title all remaining width in the header row.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.weight = 1.0F;
                TextView textView = new TextView(AppContext.context);
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Fixed header text, "App details".
                textView.setText("应用详情");
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(17.0F);
                // The 30dp right padding matches the close icon's 30dp on the left, so the title
                // appears centred on the whole sheet.
                textView.setPadding(0, 0, DisplayUtils.dpToPx(30.0F), 0);
                sub.addView(textView, textParams);
                // A 1dp light-grey divider under the header.
                View view = new View(AppContext.context);
                view.setBackgroundColor(Color.parseColor("#E6E6E6"));
                params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(1.0F));
                mainLayout.addView(view, params);
                // A 60dp square slot for the app icon, centred horizontally.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(60.0F), DisplayUtils.dpToPx(60.0F));
                linearParams.gravity = Gravity.CENTER;
                linearParams.setMargins(0, DisplayUtils.dpToPx(39.0F), 0, DisplayUtils.dpToPx(13.0F));
                imageView = new ImageView(AppContext.context);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                mainLayout.addView(imageView, linearParams);
                File dir = StorageUtils.getAdFileDir();
                if (!dir.exists()) {
                    // If the directory cannot be created, dir becomes null and the File below
                    // resolves the name as a plain relative path.
                    if (!dir.mkdirs()) {
                        dir = null;
                    }
                }

                // Item 0 is passed through StringUtil.toFileName to locate the cached icon; if
                // decodeFile cannot read the file it returns null and the slot stays empty.
                File target = new File(dir, StringUtil.toFileName(data.get(0)));
                Bitmap bmp = BitmapFactory.decodeFile(target.getAbsolutePath());
                imageView.setImageBitmap(bmp);
                params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                textView = new TextView(AppContext.context);
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Item 1 is the title, kept to one line.
                textView.setText(data.get(1));
                textView.setTextSize(17.0F);
                textView.setTextColor(Color.BLACK);
                textView.setSingleLine();
                mainLayout.addView(textView, params);
                // A fixed 136×14dp rating image, 13dp below the title.
                LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(136.0F), DisplayUtils.dpToPx(14.0F));
                ratingParams.setMargins(0, DisplayUtils.dpToPx(13.0F), 0, 0);
                ratingParams.gravity = Gravity.CENTER;
                imageView = new ImageView(AppContext.context);
                imageView.setBackgroundResource(R.drawable.star_rating);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                mainLayout.addView(imageView, ratingParams);
                params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DisplayUtils.dpToPx(34.0F), 0, DisplayUtils.dpToPx(45.0F));
                textView = new TextView(AppContext.context);
                textView.setGravity(Gravity.CENTER);
                // Item 2 is the description, one line and cut with an ellipsis at the end.
                textView.setText(data.get(2));
                textView.setSingleLine();
                textView.setTextSize(12.0F);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setEllipsize(TruncateAt.END);
                mainLayout.addView(textView, params);
                view = new View(AppContext.context);
                view.setBackgroundColor(Color.parseColor("#E6E6E6"));
                mainLayout.addView(view, new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(1.0F)));
                MarginLayoutParams statusParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                statusParams.setMargins(0, DisplayUtils.dpToPx(24.0F), 0, DisplayUtils.dpToPx(10.0F));
                textView = new TextView(AppContext.context);
                textView.setGravity(Gravity.CENTER);
                // Fixed status label, "Downloading...".
                textView.setText("正在下载中...");
                textView.setTextSize(11.0F);
                textView.setTextColor(Color.parseColor("#808080"));
                mainLayout.addView(textView, statusParams);
                // The progress area is 33dp high with 42dp side margins; the FrameLayout stacks
                // the percentage text on top of the bar.
                MarginLayoutParams progressParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(33.0F));
                progressParams.setMargins(DisplayUtils.dpToPx(42.0F), 0, DisplayUtils.dpToPx(42.0F), 0);
                FrameLayout frameLayout = new FrameLayout(AppContext.context);
                mainLayout.addView(frameLayout, progressParams);
                this.progressBar = new ProgressBar(AppContext.context, (AttributeSet)null, android.R.attr.progressBarStyleHorizontal);
                // A maximum of 100 matches the whole-number percentage set in
                // updateDownloadProgress.
                this.progressBar.setMax(100);
                this.progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_drawable));
                frameLayout.addView(this.progressBar);
                this.progressText = new TextView(AppContext.context);
                this.progressText.setGravity(Gravity.CENTER);
                this.progressText.setTextSize(13.0F);
                this.progressText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.progressText.setTextColor(Color.BLACK);
                frameLayout.addView(this.progressText);
                // The backdrop fills the window and is added with addContentView.
                this.addContentView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                this.finish();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts the executor down only if one was set and it is still running.
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops progress callbacks while the panel is not in the foreground.
        this.getContentResolver().unregisterContentObserver(this.downloadObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        ContentResolver contentResolver = this.getContentResolver();
        Uri uri = Uri.parse("content://downloads/my_downloads");
        // notifyForDescendants is true, so changes to individual download rows under this URI also
        // reach the observer.
        contentResolver.registerContentObserver(uri, true, this.downloadObserver);
    }

    public static ScheduledExecutorService getExecutor(AppDetailActivity activity) {
        return activity.executor;
    }

    /**
     * Stores the executor and returns the same value.
     */
    public static ScheduledExecutorService setExecutor(AppDetailActivity activity, ScheduledExecutorService executor) {
        activity.executor = executor;
        return executor;
    }
}
