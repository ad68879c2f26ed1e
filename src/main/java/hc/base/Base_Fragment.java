/*
 * Base for fragment panels. onCreate builds the presenter through createPresenter and attaches the
 * fragment as its view with an unchecked cast, so a subclass must be of type V. onDestroy detaches
 * the presenter after the superclass call, and a null presenter skips both steps. The abstract
 * methods are what a host calls on any panel: graph refresh, point moves, selection, data setters
 * and getLayout.
 */
package hc.base;

import android.app.Fragment;
import android.os.Bundle;

import hc.bean.Bean_PointsInfo;

/** Base of the collection screen's graph panels: their presenter and what Act_Collect calls on them. */
public abstract class Base_Fragment<V, T extends Base_Presenter<V>> extends Fragment {

    protected T mPresenter;

    protected abstract T createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public abstract void refreshSingGraphView();

    public abstract void refreshMoreGraphView();

    public abstract void showPM();

    public abstract void invalidateView();

    public abstract void setOpenFileSelect();

    public abstract void setSingViewData(int nIdx, Bean_PointsInfo info);

    public abstract void onMoveUp();

    public abstract void onMoveDown();

    public abstract int getSelectPM();

    public abstract int getLayout();
}
