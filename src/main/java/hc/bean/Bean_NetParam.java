/*
 * Default server choices: two display names from string resources, plus a default host and port.
 */
package hc.bean;

import com.hc.cezhuang.R;

import hc.base.Base_App;

public class Bean_NetParam {
    public final static String[] strArrServerNames = {Base_App.getInstance().getString(R.string.默认), Base_App.getInstance().getString(R.string.自定义)};
    public static String strMoRenIp = "203.0.113.10";
    public static int nMoRenPort = 2234;
}
