package com.pelmebex.bidding;

import android.app.Application;

import com.ex.videosdk.base.BCApplication;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import unnamed.GsonConverterFactory;

/**
 * Builds the SDK's Retrofit services: every request goes through EncryptionInterceptor (and, once the SDK's
 * application is known, CacheControlInterceptor), answers are read by the Gson converter, and error bodies by
 * JsonErrorCallAdapterFactory.
 */
public final class NetworkModule {
    public static final Supplier<NetworkModule> retrofitProvider = NetworkModule::new;

    public <T> T create(Class<T> service, String baseUrl) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new EncryptionInterceptor());
        Application app = BCApplication.getApplication();
        if (app != null) {
            client.addInterceptor(new CacheControlInterceptor(7, app));
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addCallAdapterFactory(new JsonErrorCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.GsonFactoryCompanion.create(SingletonGson.getSingletonGson()))
                .build()
                .create(service);
    }
}
