/*
 * Runs loadData once, the first time the fragment has both a view and a true user-visible hint,
 * and afterwards reports visibility transitions through onUserVisibilityChanged. The hint can
 * arrive before or after the view exists, so onViewCreated and setUserVisibleHint each check both
 * conditions, and whichever sees them both first triggers the load. The flags and the cached view
 * are reset by resetState on onCreate and onDestroy, so the first view created afterwards takes
 * the first-view path again.
 */
package com.lorvidor.calendar.ad;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * 是否第一次加载
     */
    private boolean firstLoad;

    /**
     * 懒加载View
     */
    private View cachedView;
    /**
     * 是否用户可见
     */
    private boolean userVisible;
    /**
     * 是否保留Fragment View
     */
    private boolean keepViewOnDestroy;

    /**
     * Clearing cachedView makes the next onViewCreated run its first-view branch, and firstLoad
     * true lets loadData run again.
     */
    private void resetState() {
        firstLoad = true;
        userVisible = false;
        cachedView = null;
        keepViewOnDestroy = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //第一次初始化View
        if (cachedView == null) {
            // Only the first view after a reset is cached; views created while cachedView is set
            // skip the load and visibility callbacks in this method.
            cachedView = view;
            //可见的，做下一步操作
            if (getUserVisibleHint()) {
                if (firstLoad) {
                    //加载数据
                    loadData();
                    firstLoad = false;
                }
                userVisible = true;
                onUserVisibilityChanged(true);
            }
        }
        // 保留时改用缓存的View
        if (keepViewOnDestroy && cachedView != null) {
            // keepViewOnDestroy is private and only resetState assigns it, to true, so whenever a
            // view is cached the superclass receives that cached view rather than the new one.
            view = cachedView;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fragment 首次可见时回调，用于初始化操作
     */
    protected void loadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before any view exists are only stored by the superclass;
        // onViewCreated reads getUserVisibleHint itself when the view appears.
        if (cachedView == null) {
            return;
        }
        if (firstLoad && isVisibleToUser) {
            loadData();
            firstLoad = false;
        }
        // Every true hint reports visible, even if the fragment was already reported visible.
        if (isVisibleToUser) {
            userVisible = true;
            onUserVisibilityChanged(true);
        } else if (userVisible) {
            // A hidden event fires only after a visible one, so repeated false hints send no
            // duplicate callbacks.
            userVisible = false;
            onUserVisibilityChanged(false);
        }
    }

    /**
     * 可见性变化时回调
     *
     * @param visible fragment 可见
     */
    protected void onUserVisibilityChanged(boolean visible) {

    }
}
