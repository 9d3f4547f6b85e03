/*
 * Turns a Fragment's forwarded lifecycle and visibility events into lazyLoad, onFirstVisible,
 * onCreateViewLazy, onVisible and onInvisible calls on the same Fragment, which must implement
 * ImmersionOwner, using getUserVisibleHint as the test for visibility. Flags make onFirstVisible
 * and onCreateViewLazy fire at most once per delegate, and created holds back the load and
 * visibility callbacks in onHiddenChanged until onCreate has run. After onDestroy both references
 * are null and no further callbacks fire.
 */
package app.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 提供懒加载功能的代理类
 *
 */
public class ImmersionDelegate {
    private ImmersionOwner owner;
    private Fragment fragment;

    /**
     * 是否已经可见
     */
    private boolean firstVisibleDone;
    /**
     * Set once onCreateViewLazy has fired, from onViewCreated or onHiddenChanged, so that callback
     * runs at most once.
     */
    private boolean createViewLazyDone;
    /**
     * Fragment的onCreate方法是否已执行
     */
    private boolean created;

    /**
     * A null fragment also fails the instanceof test and throws.
     */
    public ImmersionDelegate(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof ImmersionOwner) {
            this.owner = (ImmersionOwner) fragment;
        } else {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
    }

    /**
     * Fragment创建时，若当前可见则执行懒加载和首次可见回调
     *
     * @param savedInstanceState
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        created = true;
        // lazyLoad runs on each visible create when needsLazyLoad is true, but onFirstVisible only
        // the first time.
        if (fragment != null && fragment.getUserVisibleHint()){
            if (owner.needsLazyLoad()){
                owner.lazyLoad();
            }
            if (!firstVisibleDone) {
                owner.onFirstVisible();
                firstVisibleDone = true;
            }
         }
    }

    /**
     * 配置变化（如横竖屏切换）时，若当前可见则再调用一次 onVisible()
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls onVisible with no matching onInvisible, so an owner can receive onVisible twice in
        // a row.
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.needsLazyLoad()){
                owner.lazyLoad();
            }
            //从不可见到可见的时候
            owner.onVisible();
        }
    }

    /**
     * 视图创建后，若当前可见则执行 onCreateViewLazy()
     *
     * @param savedInstanceState
     */
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                if (!createViewLazyDone) {
                    owner.onCreateViewLazy();
                    createViewLazyDone = true;
                }
            }
        }
    }

    /**
     * 销毁，释放引用
     */
    public void onDestroy() {
        fragment = null;
        owner = null;
    }

    /*****************fragment判断可见状态的回调*****************************/

    /**
     * true 是不可见
     * false 是可见
     *
     * @param isVisibleToUser
     */
    public void setHidden(boolean isVisibleToUser) {
        if (fragment != null) {
            fragment.setUserVisibleHint(!isVisibleToUser);
        }
    }

    /**
     * Calls onInvisible even when the visible hint is false, unlike onResume, which checks it.
     */
    public void onPause() {
        if (fragment != null) {
            owner.onInvisible();
        }
    }

    public void onResume() {
        if (fragment != null && fragment.getUserVisibleHint()) {
            owner.onVisible();
        }
    }
    /*****************************************************************/


    /**
     * 根据 getUserVisibleHint() 执行可见或不可见的回调
     *
     * @param hidden
     */
    public void onHiddenChanged(boolean hidden) {
        // The hidden argument is ignored; the decision rests on the visible hint that setHidden
        // updates. onCreateViewLazy can fire here before onCreate, but the load and visibility
        // callbacks wait for created.
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                if (!createViewLazyDone) {
                    owner.onCreateViewLazy();
                    createViewLazyDone = true;
                }
                if (created && fragment.getUserVisibleHint()) {
                    if (owner.needsLazyLoad()) {
                        owner.lazyLoad();
                    }
                    if (!firstVisibleDone) {
                        owner.onFirstVisible();
                        firstVisibleDone = true;
                    }
                    //从不可见到可见
                    owner.onVisible();
                }
            } else {
                //从可见到不可见
                if (created) { // 已经执行过onCreate方法了
                    owner.onInvisible();
                }
            }
        }
    }
}
