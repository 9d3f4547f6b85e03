package com.pelmebex.bidding;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.base.BCApplication;

import org.robolectric.RuntimeEnvironment;

/** Hands the SDK its application as a host that doesn't extend BCApplication does (BCVideoSDK.initApplication). */
final class SdkHost {
    private SdkHost() {
    }

    static void start() {
        if (BCApplication.isAppViewModelReady()) return;
        Application app = RuntimeEnvironment.getApplication();
        ViewModelStore store = new ViewModelStore();
        ViewModelProvider provider = new ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app));
        BCVideoSDK.Companion.getInstance().initApplication(app, store, () -> provider);
    }
}
