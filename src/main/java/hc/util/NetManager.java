/*
 * Passes Wi-Fi and server requests to a remote service through RemoteManager.mProxy, reads the
 * device's own SSID, and opens the Wi-Fi connect and settings dialogs through one lazily created
 * instance. Every proxy call is skipped while mProxy is null. Caught exceptions are printed and
 * swallowed, so getters fall back to 0, an empty string, or the last cached list. connectWifi also
 * stores the name and password on Base_App's m_WifiInfo before the remote calls.
 */
package hc.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import hc.base.Base_App;
import hc.bean.Bean_NetParam;
import hc.dialog.Dlg_Comm_WifiCon;
import hc.dialog.Dlg_Comm_WifiSet;
import hc.service.ClasWifiInfo;
import hc.service.RemoteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明：和网络操作相关
 */
public class NetManager {
	public static final int WIFI_STATUS_COUNT_MAX = 50;

	private static NetManager mInstance = null;
	/**
	 * The dialogs are kept so each show method can tell whether its dialog is still on screen and
	 * avoid opening a second one.
	 */
	Dlg_Comm_WifiCon wifiCon;
	Dlg_Comm_WifiSet wifiSet;

	/**
	 * Cache returned by getWifiList. It starts empty and is replaced by the remote result, or
	 * cleared when that result is null.
	 */
	private List<ClasWifiInfo> mWifiList = new ArrayList<ClasWifiInfo>();

	public static NetManager getInstance() {
		if (mInstance == null)
			mInstance = new NetManager();
		return mInstance;
	}

	/** 获取wifi名称 */
	public String getSSID(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// This reads the device's own Wi-Fi through WifiManager, not the remote proxy. On Android
		// the SSID may come wrapped in double quotes.
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}

	/** 获取wifi 连接状态 */
	public int getWifiStatus() {
		// Stays 0 when there is no proxy or the remote call throws, so 0 also means "unavailable".
		int nWifiStatus = 0;
		try {
			if (RemoteManager.mProxy != null) {
				nWifiStatus = RemoteManager.mProxy.getWifiStatus();

				Log.i("NetManager", "getWifiStatus = " + nWifiStatus);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nWifiStatus;
	}

	/** 开始搜索Wifi */
	public void startScan() {
		try {
			if (RemoteManager.mProxy != null) {
				RemoteManager.mProxy.startSearchWifi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 搜索wifi的结果 */
	public List<ClasWifiInfo> getWifiList() {
		if (RemoteManager.mProxy != null) {
			try {
				// The remote result is fetched twice, once for the null test and once for the
				// assignment.
				if (RemoteManager.mProxy.getSearchResult() != null) {
					mWifiList = RemoteManager.mProxy.getSearchResult();
				} else {
					// The cache is emptied in place, so a caller still holding the list returned
					// earlier sees it empty too.
					mWifiList.clear();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return mWifiList;
	}

	/** 设置客户端WifiName */
	public void setLocalWifiName(String strLocalWifiName) {
		if (RemoteManager.mProxy != null) {
			try {
				RemoteManager.mProxy.setNetWorkWiFiName(strLocalWifiName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取客户端WifiName */
	public String getLocalWifiName() {
		try {
			String strLocalWifiName = "";
			if (RemoteManager.mProxy != null) {
				strLocalWifiName = RemoteManager.mProxy.getNetWorkWiFiName();
				// A null from the service becomes "", the same value returned with no proxy or
				// after a RemoteException.
				if (strLocalWifiName == null)
					strLocalWifiName = "";
			}
			return strLocalWifiName;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 设置客户端Wifi密码 */
	public void setLocalWifiPwd(String strLocalWifiPwd) {
		if (RemoteManager.mProxy != null) {
			try {
				RemoteManager.mProxy.setNetWorkWiFiPassWord(strLocalWifiPwd);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取客户端Wifi密码 */
	public String getLocalWifiPwd() {
		try {
			String strLocalWifiPwd = "";
			if (RemoteManager.mProxy != null) {
				strLocalWifiPwd = RemoteManager.mProxy.getNetWorkWiFiPassWord();
				// A null password becomes "", matching the no-proxy and exception cases.
				if (strLocalWifiPwd == null)
					strLocalWifiPwd = "";
			}
			return strLocalWifiPwd;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return "";
	}
	
		/**
		 * 设置Server参数：网络设置里保存的服务器（Dlg_Comm_ServerSet），未保存时用默认
		 */
		public void setServer(Context context) {
			// Saved settings come from Utl_Preference. An empty or missing IP and a missing or
			// zero port fall back to the Bean_NetParam defaults independently. For example, a
			// saved IP with no saved port uses that IP with the default port.
			String strIp = Utl_Preference.getObject(context, "NET_SERVER_IP");
			Integer nPort = Utl_Preference.getObject(context, "NET_SERVER_PORT");
			setServer(strIp == null || strIp.equals("") ? Bean_NetParam.strMoRenIp : strIp,
					nPort == null || nPort == 0 ? Bean_NetParam.nMoRenPort : nPort);
		}

		/**
		 * 设置Server参数
		 */
		public void setServer(String strIp, int nPort) {
			// The outer catch also absorbs non-remote exceptions thrown by the proxy call.
			try {
				if (RemoteManager.mProxy != null) {
					try {
						RemoteManager.mProxy.setService(strIp, nPort);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * 方法说明:连接指定的Wifi
	 * @param strWifiName
	 *            Wifi名称
	 * @param strWifiPwd
	 *            Wifi密码
	 */
	public void connectWifi(String strWifiName, String strWifiPwd) {
		// The credentials are stored on Base_App even when no proxy exists, and the remote call
		// reads them back from there.
		Base_App.getInstance().m_WifiInfo.mStrWifiName = strWifiName;
		Base_App.getInstance().m_WifiInfo.mStrWiFiPassWord = strWifiPwd;
		if (RemoteManager.mProxy != null) {
			try {
				// 先断开现有的连接
				RemoteManager.mProxy.disconnectWifi();
				// 再连接指定的wifi
				RemoteManager.mProxy.SetWifiPara(
						Base_App.getInstance().m_WifiInfo.mStrWifiName,
						Base_App.getInstance().m_WifiInfo.mStrWiFiPassWord);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 方法说明:断开Wifi连接
	 */
	public void disConnectWifi() {
		try {
			if (RemoteManager.mProxy != null) {
				RemoteManager.mProxy.disconnectWifi();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法说明:显示Wifi连接Dialog
	 */
	public void showWifiConDlg(Context context, Handler upLoadHandle) {
		// A new dialog is built only if none exists or the last one is no longer showing, so
		// repeated calls while it is open do nothing.
		if (wifiCon == null || !wifiCon.isShowing()) {
			// The returned status is discarded, so this call only runs the remote query and its
			// log line.
			NetManager.getInstance().getWifiStatus();
			wifiCon = new Dlg_Comm_WifiCon(context, upLoadHandle);
			wifiCon.show();
		}
	}

	/**
	 * 方法说明:显示wifi配置窗口
	 */
	public void showWifiSetDialog(Context context,
			final ClasWifiInfo selWifiInfo, Handler wifoConHandle) {

		// With a null selection no dialog is opened.
		if (selWifiInfo != null) {
			if (wifiSet == null || !wifiSet.isShowing()) {
				wifiSet = new Dlg_Comm_WifiSet(context, selWifiInfo,
						wifoConHandle);
				wifiSet.show();

				Window win = wifiSet.getWindow();
				// Zero decor padding lets the content reach the window edges. ADJUST_PAN pans the
				// window instead of resizing it when the soft keyboard opens.
				win.getDecorView().setPadding(0, 0, 0, 0);

				win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}
	}
}
