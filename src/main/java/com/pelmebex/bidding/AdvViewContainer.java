package com.pelmebex.bidding;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * 广告容器交付接口
 */
public interface AdvViewContainer {

    /**
     * 是否可控显示
     */
    boolean isReady();

    /**
     * 是否已显示
     */
    boolean isAttached();

    /**
     * 容器是否可见
     */
    void setVisible(boolean visible);

    /**
     * 广告容器布局
     */
    void layout(int x, int y, int z);

    /**
     * 添加容器的动画及关联视图
     */
    void addViews(AnimationBuilder animation, View link, View container);

    /**
     * 容器接收事件分发
     */
    void dispatchTouch(MotionEvent ev);

    /**
     * 容器回调接口
     */
    void bindAdv(final ViewPredicate predicate);

    /**
     * 获取动画更新器
     */
    ValueAnimator.AnimatorUpdateListener getUpdateListener(int alpha);

    /**
     * 返回当前操作视图
     */
    View getView();

    /**
     * 获取当前容器
     */
    View getContainer();
}
