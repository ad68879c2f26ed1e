package hc.listener;

/** Cursor events of the profile views: a tap at a depth in a section, and a vertical scroll. */
public interface OnCurScrollListener {
    void OnClickPositionListener(float clickPos, int nPMNidx);

    void OnCurScrollDistanceListener(float moveY);
}
