package hc.listener;

import hc.upload_zhihuigongdi.ResponseBean;

/** Result of one request to the ZhiHuiGongDi platform. */
public interface OnUploadListener {
    void OnUploadResult(boolean isSuccess, ResponseBean bean);
}
