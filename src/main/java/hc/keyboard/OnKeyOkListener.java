package hc.keyboard;

/**
 * 数字键盘 OK返回值
 */
public interface OnKeyOkListener {

    //int值返回
    public void OnKeyOk(int nValue);

    //String值返回
    public void OnKeyOk(String strValue);

}
