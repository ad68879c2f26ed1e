package hc.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens: creates the presenter and binds it to the screen. The presenter's own
 * onCreate/onDestroy hooks are left to the screens that need them.
 */
public abstract class Base_Activity<V, T extends Base_Presenter<V>> extends Activity {

    protected T mPresenter;
    protected Base_App mBaseApp;

    protected abstract T createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
