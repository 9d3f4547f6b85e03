/*
 * Application class of the app; its behaviour all comes from BaseApplication.
 */
package com.lorvidor.clean;

import com.lorvidor.storelib.base.BaseApplication;

public class CleanApp extends BaseApplication {
}
