package hc.upload_hangzhouruichang;

/** Result of one request to the RuiChang platform. */
public interface OnUploadRuiChangListener {
    void OnUploadResult(boolean isSuccess, ResponseBeanSS resBean);
}
