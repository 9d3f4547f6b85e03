package com.pelmebex.bidding;

import android.widget.Toast;

/**
 * The SDK's debug switch (BCVideoSDK.setDebug): when on, SdkLog logs and showMessage shows a toast.
 */
public final class DebugFlags {
    private static boolean enabled;

    private DebugFlags() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void showMessage(String message) {
        if (enabled && !ActivityStack.INSTANCE.getActivities().isEmpty()) {
            Toast.makeText(ActivityStack.INSTANCE.getActivities().getLast(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
