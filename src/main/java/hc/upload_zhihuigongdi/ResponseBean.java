/*
 * Gson target for each server reply: code as text, message, and a Datas payload.
 */
package hc.upload_zhihuigongdi;

public class ResponseBean {
    public Datas data;
    public String code;
    public String msg;
}
