/*
 * Message.what codes 0 to 4 for Wi-Fi handling: connect, disconnect, status update, scan results.
 */
package hc.constant;

public class Const_HandlerWhat_Wifi 
{
	public static final int CONNECT_CONFIG_WIFI = 0;//连接配置Wi-Fi
	
	public static final int DISCONNECT_CONFIG_WIFI = 1; //断开配置Wi-Fi连接
	
	public static final int UPDATE_WIFI_STATUS = 2; //更新配置Wi-Fi连接状态
	
	public static final int SHOW_SCAN_WIFI = 3; //显示扫描到的Wi-Fi
	
	public static final int CONNECT_CONFIG_WIFI_YES = 4;//连接配置Wi-Fi
	
}
