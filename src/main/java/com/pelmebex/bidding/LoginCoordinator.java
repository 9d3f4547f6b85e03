/*
 * Gets a login token for callers and merges concurrent requests into one login call. With a stored
 * token, the caller is answered at once. Without one, each caller is queued in pendingCallbacks,
 * and only the caller that found the queue empty asks the app view model to log in. When that
 * login succeeds or fails, the queue is drained and each queued callback gets the token or the
 * error.
 */
package com.pelmebex.bidding;

import android.text.TextUtils;

import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.base.BCApplication;
import com.ex.videosdk.bean.TokenBean;
import com.ex.videosdk.service.listener.OnApiCallbackListener;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.ex.videosdk.ui.viewmodel.AppViewModel;
import com.zjch.common.network.base.AppException;

import java.util.LinkedList;

public abstract class LoginCoordinator {
    /**
     * Shared by all callers and guarded by the class lock.
     */
    public static final LinkedList<OnApiCallbackListener<String>> pendingCallbacks = new LinkedList<>();

    public static synchronized void login(OnApiCallbackListener<String> callbackListener) {
        if (TextUtils.isEmpty(AppDataHolder.getInstance().getToken().getValue())) {
            //先进行初始化操作
            synchronized (LoginCoordinator.class) {
                // The first caller finds the list empty and goes on to start the login; later
                // callers only wait in the list.
                if (pendingCallbacks.isEmpty()) {
                    pendingCallbacks.push(callbackListener);
                } else {
                    pendingCallbacks.push(callbackListener);
                    return;
                }
            }

            BCApplication.Companion.requestAppViewModel(new OnCallbackListener<AppViewModel>() {
                @Override
                public void onSuccess(AppViewModel appViewModel) {
                    appViewModel.loginSDK(new OnApiCallbackListener<TokenBean>() {
                        @Override
                        public void onError(AppException e) {
                            SdkLog.error(String.format("登录异常, code: %s, msg: %s", e.getErrCode(), e.getErrorMsg()));
                            // Each removal takes the class lock, which login also holds while
                            // queueing.
                            while (!pendingCallbacks.isEmpty()) {
                                synchronized (LoginCoordinator.class) {
                                    pendingCallbacks.removeFirst().onError(e);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(TokenBean data) {
                            // push adds at the head and removeFirst takes from the head: with A, B
                            // and C queued in that order the list reads C, B, A, so C is answered
                            // first.
                            while (!pendingCallbacks.isEmpty()) {
                                synchronized (LoginCoordinator.class) {
                                    pendingCallbacks.removeFirst().onSuccess(data.getToken());
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(AdException exception) {
                    // Only logs the failure.
                    SdkLog.error("applicationInitFail msg: " + exception.getMessage());
                }
            });


        } else {
            // A stored token is returned directly, with no login request.
            callbackListener.onSuccess(AppDataHolder.getInstance().getToken().getValue());
        }
    }

}
