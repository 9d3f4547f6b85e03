package com.lorvidor.calendar.util;

import android.os.Build;

import java.io.IOException;

import app.device.DeviceInfo2;
import app.device.SdkInit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ApiClient {

     static String baseUrl = "http://api.calendar.example/api/";

    public static String fetch(String path) {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(baseUrl + path).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return null;
    }


    public static JSONObject buildDeviceInfo() throws Exception {
        String pkg = SdkInit.packageName;
        int apkVersionCode = SdkInit.versionCode;
        String apkVersionName = SdkInit.versionName;
        String appName = SdkInit.signature;
        String imei = DeviceInfo2.imei;
        String imsi = DeviceInfo2.imsi;
        String ua = SdkInit.userAgent;
        int osLevel = Build.VERSION.SDK_INT;
        String brand = Build.BRAND;
        String model = Build.MODEL;

        JSONObject json = new JSONObject();
        if (pkg != null) json.put("packageName", pkg);
        if (apkVersionCode >= 0) json.put("apkVersionCode", apkVersionCode);
        if (apkVersionName != null) json.put("apkVersionName", apkVersionName);
        if (appName != null) json.put("appName", appName);
        if (imei != null) json.put("imei", imei);
        if (imsi != null) json.put("imsi", imsi);
        if (ua != null) json.put("ua", ua);
        json.put("osLevel", osLevel);
        if (brand != null) json.put("brand", brand);
        if (model != null) json.put("model", model);
        json.put("cno", "basic,newstore");

        return json;
    }
}
