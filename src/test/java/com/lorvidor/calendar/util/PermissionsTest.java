package com.lorvidor.calendar.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.device.SdkInit;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void start() {
        SdkInit.init(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void locationAlreadyGrantedAnswersOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        Permissions activity = Robolectric.buildActivity(Permissions.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void locationAskedThenGrantedOrDenied() {
        assertEquals(1, answer(PackageManager.PERMISSION_GRANTED, false));
        assertEquals(2, answer(PackageManager.PERMISSION_DENIED, true));
        assertEquals(3, answer(PackageManager.PERMISSION_DENIED, false));
    }

    private static int answer(int grant, boolean rationale) {
        ActivityController<Permissions> c = Robolectric.buildActivity(Permissions.class).create();
        Permissions activity = c.get();
        assertFalse(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE[0], rationale);
        activity.onRequestPermissionsResult(0, FINE, new int[]{grant});
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }
}
