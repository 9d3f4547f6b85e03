package app.immersion;

/**
 * lazyLoad():
 * 1、加载数据
 * <p>
 * onFirstVisible()，一定在lazyLoad()后面执行
 * <p>
 * onVisible() 从不可见到可见
 * <p>
 * onInvisible() 从可见到不可见
 * <p>
 * onCreateViewLazy()
 * 在Fragment可见时执行，且只执行一次
 */
public interface ImmersionOwner {
    /**
     * 懒加载，在Fragment可见时调用
     */
    void lazyLoad();

    /**
     * 第一次可见之后
     */
    void onFirstVisible();

    /**
     * 从不可见到可见的时候
     */
    void onVisible();

    /**
     * 从可见到不可见
     */
    void onInvisible();

    /**
     * 可见时是否需要调用 lazyLoad()
     */
    boolean needsLazyLoad();

    /**
     * 视图创建后，在Fragment可见时调用，只调用一次
     */
    void onCreateViewLazy();
}
