package com.lorvidor.start;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Refusing the consent dialog leaves the program: the splash finishes and the process exits. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Test
    public void refusingExits() throws Exception {
        ActivityController<Activity> splash = StartRunner.launch("com.lorvidor.clean.SplashActivity");
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            StartRunner.tap(StartRunner.dialog().getWindow().getDecorView(), "不同意");
            fail("the program did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(ctx.getSharedPreferences("agreed", 0).getBoolean("ok", false));
    }
}
