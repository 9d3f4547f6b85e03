/*
 * Downloads an update APK in the background, shows progress in a custom notification, and opens
 * the system installer when done. onPreExecute builds the notification and the shared static
 * manager, doInBackground streams the file through download, onProgressUpdate redraws the bar, and
 * onPostExecute either shows a failure toast or launches the install intent. A downloaded file is
 * kept only if its signing certificates match the installed app's; otherwise it is deleted and the
 * task reports failure. Notification id 102 is used throughout, and the static handler removes it
 * three seconds after completion.
 */
package com.lorvidor.calendar.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadApkTask extends AsyncTask<Void, Double, String> {

    private Context context;
    private VersionInfo info;
    private Notification notification;
    /**
     * Static and assigned in onPreExecute; doInBackground and the handler both use it, so it has
     * to exist before either runs.
     */
    public static NotificationManagerCompat notificationManager;
    private RemoteViews remoteViews;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class. Only
     * what == 1 does anything (cancel notification 102); the what == 0 progress messages are
     * received and ignored.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                notificationManager.cancel(102);
            }
        }
    };

    public DownloadApkTask(Context context, VersionInfo info) {
        this.info = info;
        this.context = context;
    }


    /**
     * Returns the absolute path of the verified APK, or null when external storage isn't mounted,
     * the folder can't be created or the signature check fails; network and file errors propagate
     * as IOException. size is only a fallback total for the progress ratio.
     */
    private String download(String urlString, long size, String localDir) throws IOException {
        String apk = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return apk;
        }
        if (urlString == null || "".equals(urlString)) {
            // An empty URL is replaced by a fixed download address built from this app's package
            // name.
            urlString = "https://static.download.example/static/calendar/calendar_" + context.getPackageName() + ".apk";
        }
        if (localDir == null || "".equals(localDir)) {
            File f = LunarAlmanac.getExternalFile(context, "update");
            localDir = f.getAbsolutePath();
        }
        File file = new File(localDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return apk;
            }
        }

        File filePath = new File(localDir, "calendar.apk");
        URL url = new URL(urlString);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        con.setDoInput(true);
        con.setConnectTimeout(30000);
        con.setReadTimeout(30000);
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(con.getInputStream());
            // Append is false, so an earlier calendar.apk is truncated and each download
            // overwrites the last.
            bos = new BufferedOutputStream(new FileOutputStream(filePath, false));
            byte[] buff = new byte[2 * 1024];
            int read = 0;
            long download = 0;
            long lastTime = 0;
            // getContentLength returns -1 when the server sends no length, which falls back to the
            // size from VersionInfo.
            long total = con.getContentLength();
            if (total <= 0) {
                total = size;
            }
            while ((read = bis.read(buff)) != -1) {
                bos.write(buff, 0, read);

                download += read;
                // Progress is throttled to one update per 2 s; lastTime starts at 0, so the first
                // chunk always publishes. Example: 1,000,000 of 4,000,000 bytes publishes 0.25.
                if (System.currentTimeMillis() - lastTime > 1000 * 2) {
                    publishProgress((double) download / total);
                    lastTime = System.currentTimeMillis();
                }
            }
        } finally {
            // Nested finally blocks make sure the input stream is closed and the connection
            // dropped even if closing the output throws.
            try {
                if (bos != null) {
                    bos.close();
                }
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } finally {
                    con.disconnect();
                }
            }
        }
        // The check runs only after the output stream is closed, so the archive read by
        // PackageManager is complete on disk.
        if (!hasSameSignature(filePath)) {
            filePath.delete();
            return apk;
        }
        // The final 1.0 is published only after verification; it is what switches the notification
        // to its finished state and schedules the delayed cancel.
        publishProgress((double) 1);
        apk = filePath.getAbsolutePath();
        return apk;
    }

    /**
     * Certificates are compared as unordered sets, so the same certificates in another order
     * match. Missing archive info, empty signature arrays on either side or a package not found
     * all count as a mismatch.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Registers a channel with the given id, name and importance and returns the id for the
     * notification builder.
     */
    private String createChannel(String myNotificationChannelID, String myNotificationChannelNAME, int importance) {
        String channelId = myNotificationChannelID;
        String channelName = myNotificationChannelNAME;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A null url becomes empty, which download then replaces with its default address.
        String path = this.info.url == null ? "" : this.info.url;
        try {
            return download(path, info.size, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The ongoing notification is cancelled whether the download succeeded, failed
            // verification or threw.
            notificationManager.cancel(102);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // null covers every failure path: unmounted storage, folder creation, IOException and
        // signature mismatch.
        if (s == null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apkFile = new File(s);
            // The read grant lets the installer open the content URI; getUriForFile needs a
            // FileProvider registered under the "<package>.fileprovider" authority.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(
                    context, context.getPackageName() + ".fileprovider", apkFile),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        String percent;
        // A value of 1.0 or more means the verified download finished: the bar fills, the status
        // changes, and the handler cancels the notification 3 s later.
        if (values[0] >= 1.0) {
            if (handler != null) {
                Message message = new Message();
                message.obj = 1.0;
                message.what = 1;
                handler.sendMessageDelayed(message, 3000);
            }

            remoteViews.setProgressBar(R.id.download_progress, 100, 100, false);
            remoteViews.setTextViewText(R.id.download_percent, "100%");
            remoteViews.setTextViewText(R.id.download_status, "下载完成");

        } else {
            // getPercentInstance formats 0.25 as "25%" in the default locale; the bar then gets
            // (int) (0.25 * 100) = 25.
            percent = NumberFormat.getPercentInstance().format(values[0]);
            if (handler != null) {
                Message message = new Message();
                message.obj = values[0];
                message.what = 0;
                handler.sendMessage(message);
            }

            remoteViews.setProgressBar(R.id.download_progress, 100, (int) (values[0] * 100), false);
            remoteViews.setTextViewText(R.id.download_percent, percent);
        }

        // The RemoteViews edits above only reach the shade when the same Notification is re-posted
        // under id 102.
        notificationManager.notify(102, notification);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so remoteViews, notification and the static
        // manager exist before any progress update.
        notificationManager = NotificationManagerCompat.from(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_download);
        //设置默认点击通知的事件
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the notification brings MainActivity forward and clears activities stacked above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String mChannelID = createChannel("my_channel_ID", "my_channel_NAME", NotificationManager.IMPORTANCE_HIGH);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, mChannelID);
        mBuilder.setContentIntent(contentIntent)
                .setTicker("正在下载")
                .setSmallIcon(R.mipmap.notification_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCustomContentView(remoteViews)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())//设置时间发生时间
                .setAutoCancel(true);
        notification = mBuilder.build();
    }
}
