/*
 * Contract a fragment implements to receive lazy-load calls from SimpleImmersionDelegate.
 */
package app.immersion;

public interface SimpleImmersionOwner {
    /**
     * 懒加载，在Fragment可见时调用
     */
    void lazyLoad();

    boolean needsLazyLoad();
}
