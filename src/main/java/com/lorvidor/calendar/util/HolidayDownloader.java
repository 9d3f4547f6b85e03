package com.lorvidor.calendar.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvidor.calendar.model.LawHolidayData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import config.AppConfig;

public class HolidayDownloader extends AsyncTask<Void, Double, String> {
    private Context context;
    private String url;

    public HolidayDownloader(String url, Context context) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
    }

    //下载源文件并返回下载后的文件地址
    private String downloadHolidays(String url, String dirPath, Context context) throws IOException {
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return null;
        }

        if (url == null || "".equals(url)) {
            url = "http://static.example/static/wifi/lawHolidayData.json";
        }
        if (dirPath == null || "".equals(dirPath)) {
            dirPath = LunarAlmanac.getExternalFile(context, "data").getAbsolutePath();
        }
        File storeDir = new File(dirPath);
        if (!storeDir.exists()) {
            if (!storeDir.mkdirs()) {
                return null;
            }
        }
        File storeFile = new File(dirPath, "lawHolidayData.json");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        //设置输入流
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        File tmpFile = new File(dirPath, "lawHolidayData.json.tmp");
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            //获取输入流
            bis = new BufferedInputStream(conn.getInputStream());

            bos = new BufferedOutputStream(new FileOutputStream(tmpFile, false));
            byte[] buffer = new byte[2048];
            long writeSize = 0;
            long totalSize = conn.getContentLength();
            long time = 0;
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                writeSize += len;
                if (System.currentTimeMillis() - time > 2000) {
                    publishProgress((double) writeSize / totalSize);
                    time = System.currentTimeMillis();
                }
            }
            bos.close();
            bos = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ignored) {
                }
            }
            conn.disconnect();
        }
        if (!tmpFile.renameTo(storeFile)) {
            tmpFile.delete();
            return null;
        }
        publishProgress(1.0);
        return storeFile.getAbsolutePath();
    }


    @Override
    protected String doInBackground(Void... voids) {
        String u = url;
        if (u == null) {
            u = "";
        }
        try {
            return downloadHolidays(u, null, context);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected void onProgressUpdate(Double... values) {
    }


    @Override
    protected void onPostExecute(String path) {
        AppConfig.reset();
        if (path == null) {
            System.out.println("download holiday.json fail！");
            AppConfig.setHolidayDownloaded(false);
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            String data = LunarAlmanac.readFileAsString(file);
            if (data == null) {
                AppConfig.setHolidayDownloaded(false);
                return;
            }
            try {
                Gson gson = new Gson();
                List<LawHolidayData> holidays = gson.fromJson(data, new TypeToken<List<LawHolidayData>>() {
                }.getType());
                AppConfig.setHolidayDownloaded(true);
                CacheCleaner.refreshHolidays(context, true);
            } catch (Exception e) {
                e.printStackTrace();
                AppConfig.setHolidayDownloaded(false);
            }
        }

    }

}
