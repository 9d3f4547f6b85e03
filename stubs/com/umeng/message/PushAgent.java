package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (not served by a registry; a push service can't be had): the
 * agent the home screen tells about each start. It records the starts and pushes nothing.
 */
public class PushAgent {
    private static PushAgent instance;
    private int starts;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
        starts++;
    }
}
