package hc.net;

/** What Manager_Db tells its caller about a statement, before the call returns. */
public interface OnNetWorkListener {
    void onSuccess();

    void onLoading(long total, long current);

    void onFailure(String strException);
}
