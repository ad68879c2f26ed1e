/*
 * Login record: device number, user name and password, all starting empty.
 */
package hc.bean;

public class Bean_UserInfo {
    public String strDevNo = "";
    public String strUserName = "";
    public String strPassWord = "";
}
