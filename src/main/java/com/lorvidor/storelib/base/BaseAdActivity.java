/*
 * Forwards resume, pause and destroy to the MainAppFrame a subclass assigns to mainFrame; with no
 * frame set, these lifecycle calls do nothing extra.
 */
package com.lorvidor.storelib.base;

import com.lorvidor.storelib.page.MainAppFrame;

public abstract class BaseAdActivity extends BaseActivity{

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mainFrame != null) mainFrame.destroyPages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mainFrame != null) mainFrame.pausePages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mainFrame != null) mainFrame.resumePages();
    }

    protected MainAppFrame mainFrame;
}
