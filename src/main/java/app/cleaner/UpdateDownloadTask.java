/*
 * Downloads an update APK in the background, shows its progress in a custom ongoing notification,
 * then opens the saved file for installation through a FileProvider URI. onPreExecute builds the
 * notification and sets the static notification manager. doInBackground streams the file and
 * publishes progress fractions. onProgressUpdate redraws the notification and forwards each
 * fraction to the static handler. onPostExecute shows a failure toast or starts the install view.
 * Notification id 102 is shared by notify and by each cancel path, including the delayed handler
 * message after completion.
 */
package app.cleaner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.lorvidor.clean.CleanMainActivity;
import com.lorvidor.clean.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;

public class UpdateDownloadTask extends AsyncTask<Void, Double, String> {
    private Context context=null;
    private RemoteViews notificationView=null;
    private Notification notification=null;
    public static NotificationManagerCompat notificationManager=null;
    public static Handler progressHandler=null;
    private UpdateInfo info=null;

    static {
        // Created once per class load. A message with what 1 removes notification 102; other
        // messages only reach super.
        progressHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==1) {
                    notificationManager.cancel(102);
                }
            }
        };
    }

    /**
     * Registers the channel with the platform NotificationManager and returns the same id for the
     * builder; NotificationChannel needs API 26 or newer.
     */
    private String createChannel(String channelId, String channelName, int importance) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        mManager.createNotificationChannel(channel);
        return channelId;
    }

    public UpdateDownloadTask(Context context, UpdateInfo info) {
        this.info=info;
        this.context=context;
    }

    // Downloads the update APK, using the default URL and directory when none is given; returns the file path or null.
    private String downloadFile(String url, long apkLen, String path) throws IOException {
        // With no mounted external storage nothing can be written, so null goes to onPostExecute's
        // failure branch.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;
        // A null or empty URL falls back to a package-specific default address, with a different
        // one when CleanUtils.enabled is set; the saved file name below follows the same flag.
        if (url==null||"".equals(url)) {
            url="https://static.updates.example/static/clean/clean_"+context.getPackageName()+".apk";
            if (CleanUtils.enabled) {
                url="https://static.updates.example/static/clean/cleanoffline_"+context.getPackageName()+".apk";
            }
        }
        // A null or empty path means the "update" directory from CleanUtils.getExternalFile; the
        // directory is created if absent, and null is returned if that fails.
        if (path==null||"".equals(path)) path=CleanUtils.getExternalFile(context, "update").getAbsolutePath();
        File cachePath=new File(path);
        if (!cachePath.exists()&&!cachePath.mkdirs()) return null;
        String apkName="clean.apk";
        if (CleanUtils.enabled) {
            apkName="cleanoffline.apk";
        }
        File target=new File(path, apkName);
        HttpURLConnection connection=(HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setConnectTimeout(30*1000);
        connection.setReadTimeout(30*1000);
        BufferedInputStream input=null;
        BufferedOutputStream output=null;
        try {
            input=new BufferedInputStream(connection.getInputStream());
            // Opening with append false overwrites any earlier APK at the same name.
            output=new BufferedOutputStream(new FileOutputStream(target, false));
            byte[] buffer=new byte[2048];
            long contentLen=connection.getContentLength();
            // When the server gives no length, the size from UpdateInfo becomes the progress
            // denominator.
            if (contentLen<=0) contentLen=apkLen;
            long downBytes=0, lastUpdateTime=0;
            for (int read=input.read(buffer, 0, buffer.length); read!=-1; read=input.read(buffer, 0, buffer.length)) {
                output.write(buffer, 0, read);
                downBytes+=read;
                // Publishes at most once every 2 s; lastUpdateTime starts at 0, so the first chunk
                // always publishes. Example: 512000 of 2048000 bytes publishes 0.25.
                if ((System.currentTimeMillis()-lastUpdateTime)>2000) {
                    publishProgress((double) downBytes/contentLen);
                    lastUpdateTime=System.currentTimeMillis();
                }
            }
            // The explicit close flushes buffered bytes so a write error surfaces as IOException;
            // the finally block closes again to release streams on error paths.
            output.close();
        } finally {
            if (output!=null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            if (input!=null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            connection.disconnect();
        }
        // A final 1.0 is sent so the notification reaches 100% however the throttle fell.
        publishProgress(1D);
        return target.getAbsolutePath();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A null URL becomes empty so downloadFile picks the default address.
        String url=info.url==null?"":info.url;
        try {
            return downloadFile(url, info.size, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether a path was returned or an IOException was caught.
            notificationManager.cancel(102);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Null covers unmounted storage, a directory that could not be created, or an IOException.
        if (result==null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        } else {
            Intent openIntent=new Intent(Intent.ACTION_VIEW);
            Uri fileUri;
            File file=new File(result);
            // The read grant lets the receiving installer open the content URI; the authority must
            // match a FileProvider registered as package name plus ".fileprovider".
            openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri=FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
            openIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            context.startActivity(openIntent);
        }
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        // A value of 1.0 or more fills the bar and posts a what-1 message 3 s later so the static
        // handler removes the notification.
        if (values[0]>=1D) {
            if (progressHandler!=null) {
                Message message=new Message();
                message.obj=1D;
                message.what=1;
                progressHandler.sendMessageDelayed(message, 3000);
            }
            notificationView.setProgressBar(R.id.J, 100, 100, false);
            notificationView.setTextViewText(R.id.K, "100%");
            notificationView.setTextViewText(R.id.L, "下载完成");
        } else {
            // Partial progress is shown as a locale percent and a bar out of 100, for example 0.25
            // gives 25; a what-0 message carries the fraction to the handler.
            String percent=NumberFormat.getPercentInstance().format(values[0]);
            if (progressHandler!=null) {
                Message message=new Message();
                message.obj=values[0];
                message.what=0;
                progressHandler.sendMessage(message);
            }
            notificationView.setProgressBar(R.id.J, 100, (int) (values[0]*100), false);
            notificationView.setTextViewText(R.id.K, percent);
        }
        // The same notification object is posted again under id 102 so the RemoteViews changes
        // show.
        notificationManager.notify(102, notification);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the download and sets the static manager that
        // doInBackground and the handler later use.
        notificationManager=NotificationManagerCompat.from(context);
        notificationView=new RemoteViews(context.getPackageName(), R.layout.x);
        Intent notificationIntent=new Intent(context, CleanMainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping reopens CleanMainActivity with CLEAR_TOP; FLAG_UPDATE_CURRENT reuses any
        // matching PendingIntent with request code 0.
        PendingIntent intent=PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId=createChannel("my_channel_ID", "my_channel_NAME", NotificationManager.IMPORTANCE_HIGH);
        // setOngoing keeps the user from swiping it away, so it is removed only by cancel(102).
        notification=new NotificationCompat.Builder(context, channelId)
                .setContentIntent(intent)
                .setTicker("正在下载")
                .setSmallIcon(R.drawable.H)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCustomContentView(notificationView)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();
    }
}
