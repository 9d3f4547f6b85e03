/*
 * Splash screen that fills in the hooks of BaseSplashActivity: agreement text, ad SDK setup,
 * module registration and a remote config fetch. Once SDK initialisation begins, a progress bar
 * advances one step every 100 ms until it reaches 100 or a splash ad appears. Page events from the
 * base class drive the rest. A "splashAdShow" event stops the progress bar and hides the logo, and
 * a "splashAdClose" event opens NewMainActivity.
 */
package com.lorvidor.calendar.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.ConfigLoader;
import com.lorvidor.calendar.util.NetUtil;
import com.lorvidor.clean.element.ElementRegistry;
import com.lorvidor.storelib.base.BaseSplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.comm.managers.GDTAdSdk;

import app.device.SdkInit;

import app.calendar.page.ViewNameRegistry;

import app.route.CwPageRouter;

import java.lang.ref.WeakReference;

import app.action.ActionRouter;
import router.ModuleRegistry;

import org.json.JSONObject;

import config.AppConfig;

import ad.model.AdSdk;

/**
 * 闪屏页面
 * 
 * 
 */
public class SplashActivity extends BaseSplashActivity {
	private ImageView logoView;
	private View adView;
	private ProgressBar progressBar;
	private int progress;
	/**
	 * Each what=0 message advances the bar by one and schedules the next step, so a full run takes
	 * 100 steps, about 10 seconds. The handler is bound to the main thread, because it is created
	 * during activity construction.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (progress == 100) return;
				// Post-increment means the first step sets 0, and the last one sets 99 before
				// progress reaches 100.
				progressBar.setProgress(progress++);
				Message message = Message.obtain();
				message.what = 0;
				progressHandler.sendMessageDelayed(message, 100);
			}
		}
	};

	/**
	 * A static class keeps no implicit reference to the activity; it reaches the activity only
	 * through the weak reference.
	 */
	private static class ConfigFetchTask extends AsyncTask<Void, Void, String> {
		private WeakReference<SplashActivity> activityRef;

		ConfigFetchTask(SplashActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		protected String doInBackground(Void[] params) {
			if (activityRef.get() == null) return null;
			String url = "https://static.appvendor.example/static/wifi/" + activityRef.get().getPackageName() + ".json";
			return NetUtil.post(url);
		}

		/**
		 * Only applies the config and never touches the activity; parse failures are logged.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					ConfigLoader.applyConfig(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Finishing the splash keeps back navigation from returning to it.
	 */
	private void startMainActivity() {
		Intent i = new Intent(this, NewMainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void initData() {
		// mainFrame is inherited from the base class.
		mainFrame = findViewById(R.id.K0);
		logoView = findViewById(R.id.m1);
		adView = findViewById(R.id.Y0);
		progressBar = findViewById(R.id.X0);
	}

	@Override
	protected void initAllSdks() {
		// Schedules the first progress step before the base class starts its SDK initialisation.
		Message message = Message.obtain();
		message.what = 0;
		progressHandler.sendMessageDelayed(message, 100);
		super.initAllSdks();
	}

	@Override
	protected int getAgreementTextRes() {
		return R.string.d;
	}

	@Override
	protected String getAgreementTitle() {
		return getResources().getString(R.string.c);
	}

	@Override
	protected String getWxAppId() {
		return "YOUR_WECHAT_APP_ID";
	}

	@Override
	protected void applyOaid() {
		// Uses this hook to start the remote config fetch in the background.
		new ConfigFetchTask(this).execute();
	}

	@Override
	protected void preInitAds() {
		GDTAdSdk.initWithoutStart(SdkInit.appContext, AppConfig.getGdtAppId());
	}

	@Override
	protected void preInitKsAds() {
		ksConfigBuilder.appId(AppConfig.getKsAppId())
				.appName(AppConfig.getKsAppName())
				.showNotification(true)
				.debug(false);
	}

	@Override
	protected void initCsjSdk() {
		// Tells the SDK it may not use location.
		TTCustomController customController = new TTCustomController() {
			@Override
			public boolean isCanUseLocation() {
				return false;
			}

			@Override
			public boolean alist() {
				return false;
			}
		};
		// Mediation is enabled and multi-process support is off; the app id and name come from
		// AppConfig.
		TTAdConfig config = new TTAdConfig.Builder()
				.customController(customController)
				.appId(AppConfig.getCsjAppId())
				.appName(AppConfig.getCsjAppName())
				.titleBarTheme(1)
				.allowShowNotify(true)
				.debug(false)
				.directDownloadNetworkType()
				.useMediation(true)
				.supportMultiProcess(false)
				.build();
		TTAdSdk.init(SdkInit.appContext, config);
	}

	@Override
	protected void handleJsEvent(String action, String data) {
		// Only data is inspected, never action. Nulling the handler after clearing its queue stops
		// progress steps for good.
		if ("splashAdShow".equals(data)) {
			if (null != progressHandler) {
				progressHandler.removeCallbacksAndMessages(null);
				progressHandler = null;
			}
			adView.setVisibility(View.INVISIBLE);
			logoView.setVisibility(View.INVISIBLE);
		} else if ("splashAdClose".equals(data)) {
			startMainActivity();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing pending messages stops progress steps from reaching the bar after the activity
		// is destroyed.
		super.onDestroy();
		if (null != progressHandler) {
			progressHandler.removeCallbacksAndMessages(null);
			progressHandler = null;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_calendar_splash;
	}

	@Override
	protected void initViews() {
		// ImageLoader must be initialised before any page uses it; the routers and registries are
		// set up here, before the frame content loads.
		AppConfig.init();
		ActionRouter.setModules("basic,newstore");
		AdSdk.setChannel("basic,newstore");
		ModuleRegistry.register(new CwPageRouter());
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(config);
		ViewNameRegistry.registerAll();
		ElementRegistry.registerAll();
	}
}
