/*
 * Reduced lazy-load delegate: the fragment forwards onCreate, configuration changes and hidden
 * changes, and each one calls lazyLoad when onCreate has run, the fragment's visible hint is true
 * and needsLazyLoad returns true.
 */
package app.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SimpleImmersionDelegate {

    private SimpleImmersionOwner owner;
    private Fragment fragment;
    /**
     * Fragment的onCreate方法是否已执行
     */
    private boolean created;

    public SimpleImmersionDelegate(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof SimpleImmersionOwner) {
            this.owner = (SimpleImmersionOwner) fragment;
        } else {
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
        }
    }

    /**
     * Returns early once onDestroy has cleared the fragment; created blocks loading for events
     * that arrive before onCreate.
     */
    private void loadIfVisible() {
        if (fragment == null)
            return;

        if (created && fragment.getUserVisibleHint()) {
            if (owner.needsLazyLoad()) {
                owner.lazyLoad();
            }
        }
    }


    public void onCreate(@Nullable Bundle savedInstanceState) {
        created = true;
        loadIfVisible();
    }


    public void onConfigurationChanged(Configuration newConfig) {
        loadIfVisible();
    }


    public void onDestroy() {
        fragment = null;
        owner = null;
    }

    /**
     * Only writes the inverted argument into the visible hint; nothing loads until a later
     * forwarded event.
     */
    public void setHidden(boolean isVisibleToUser) {
        if (fragment != null) {
            fragment.setUserVisibleHint(!isVisibleToUser);
        }
    }

    public void onHiddenChanged(boolean hidden) {
        loadIfVisible();
    }
}
