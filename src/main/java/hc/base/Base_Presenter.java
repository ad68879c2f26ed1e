/*
 * Keeps the presenter's view behind a weak reference: attachView sets it, detachView clears it,
 * and subclasses override the empty onCreate and onDestroy hooks.
 */
package hc.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class Base_Presenter<V> {

    //MVP--V，但是不是对应的View接口，因为这样子对于多个接口不同的Model接口需要传入多个View接口

    private Reference<V> mViewRef;

    void attachView(V view) {//绑定Activity和Presenter
        mViewRef = new WeakReference<>(view);//这里顺便把mViewRef初始化
        view = mViewRef.get();//不影响atttachView执行
    }

    /**
     * Returns null before attachView, after detachView, or once the view has been garbage
     * collected.
     */
    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {//检查View是否仍然绑定
        return mViewRef != null && mViewRef.get() != null;
    }

    void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
