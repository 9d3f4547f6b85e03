// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();
    void onFail(int code, String msg);
}
