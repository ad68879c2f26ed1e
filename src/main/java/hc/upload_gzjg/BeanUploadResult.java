package hc.upload_gzjg;

/** The Guangzhou platform's reply to an upload: MsgNum "0" is success, BasicInfoId names the record. */
public class BeanUploadResult {
    private String MsgNum;
    private String BasicInfoId;

    public String getMsgNum() {
        return MsgNum;
    }

    public String getBasicInfoId() {
        return BasicInfoId;
    }
}
