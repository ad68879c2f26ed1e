/*
 * Edits the server IP and port kept in Utl_Preference under NET_SERVER_IP and NET_SERVER_PORT. The
 * saved IP has its last octet shifted by ipJiaMi, and for octets 0..255 the shift undoes itself.
 * So InitData applies it to show the address and sureOp applies it again before saving. Confirm
 * requires both fields filled, a valid IP from isIpString and a port in 0..65535; on the first
 * failure it shows one alert and keeps the dialog open. Cancel closes without saving, and the
 * default button refills the fields from Bean_NetParam.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_NetParam;
import hc.util.NetManager;
import hc.util.Utl_Preference;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络参数设置
 *
 */
public class Dlg_Comm_ServerSet extends Dialog implements android.view.View.OnClickListener{

	private Context mContext = null;
	private TextView m_et_serverIp;
	private TextView m_et_serverPort;
	private TextView m_tv_moRen;
	private Button m_bt_sure = null;
	private Button m_bt_cancel = null;
	private boolean m_bCancel = true;
	private String m_strServerIp ="";
	private int m_nServerPort = 0;
	private Dlg_Comm_MsgAlert10 mDlg_Comm_MsgAlert;
	private String strWiFiName = ""; // WiFi名稱
	private String strWiFiPwd = "";// WiFi 密碼
	/**
	 * Holds the last octet computed by the most recent ipJiaMi call.
	 */
	private int nServerLastIpVal = 0;
	public Dlg_Comm_ServerSet(Context context) {
		super(context);
		mContext = context;
	}

	public Dlg_Comm_ServerSet(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle a_savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.dlg_common_serverset);
		super.onCreate(a_savedInstanceState);

		InitData();
		InitView();
		
		//背景不变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 初始化数据
	 */
	private void InitData() {
		// A missing or empty saved IP falls back to the default, which passes through ipJiaMi just
		// as a saved value would.
		if (Utl_Preference.getObject(mContext,"NET_SERVER_IP") == null) {
			//未保存IP时使用默认IP
			m_strServerIp = ipJiaMi(Bean_NetParam.strMoRenIp);
		} else if (Utl_Preference.getObject(mContext,"NET_SERVER_IP").equals("")){
			//保存的IP为空时使用默认IP
			m_strServerIp = ipJiaMi(Bean_NetParam.strMoRenIp);
		}else{
			m_strServerIp = ipJiaMi((String) Utl_Preference.getObject(mContext,"NET_SERVER_IP"));
		}
		
		// 获取端口
		if (Utl_Preference.getObject(mContext,"NET_SERVER_PORT")  == null) {
			//未保存端口时使用默认端口
			m_nServerPort = Bean_NetParam.nMoRenPort;
		} else if( ((Integer)Utl_Preference.getObject(mContext,"NET_SERVER_PORT")) == 0){
			//保存的端口为0时使用默认端口
			m_nServerPort = Bean_NetParam.nMoRenPort;
		}else{
			// A saved port is used only when it is present and non-zero; a missing port or 0 falls
			// back to Bean_NetParam.nMoRenPort.
			m_nServerPort = (Integer) Utl_Preference.getObject(mContext,"NET_SERVER_PORT");
		}
		
		// WiFi名称
		if (!NetManager.getInstance().getLocalWifiName().equals("-1")) {
			strWiFiName = NetManager.getInstance().getLocalWifiName();
		}
		
		// WiFi密码
		if (!NetManager.getInstance().getLocalWifiPwd().equals("-1")) {
			strWiFiPwd = NetManager.getInstance().getLocalWifiPwd();
		}
	}
	
	/**
	 * 网络参数假密操作（IP最后一段加减128）
	 * 
	 * @param strServerIp
	 * @return 假密IP值
	 */
	private String ipJiaMi(String strServerIp){
		String strArrServerIp[] = strServerIp.split("\\.");
	    
		// Input without a dot splits into one part and is returned unchanged.
		if(strArrServerIp != null && strArrServerIp.length > 1){  // 规整的IP地址进行假密
			// Integer.valueOf throws NumberFormatException if the last part is not a decimal
			// integer.
			nServerLastIpVal = Integer.valueOf(strArrServerIp[strArrServerIp.length - 1]);
			// Moves the octet between the lower and upper halves of 0..255: 10 becomes 138, 200
			// becomes 72, and applying it again gives 10 and 200 back.
			if(nServerLastIpVal >= 128){
				nServerLastIpVal -= 128;
			}else{
				nServerLastIpVal += 128;
			}
			strArrServerIp[strArrServerIp.length - 1] = String.valueOf(nServerLastIpVal);
			// Rebuilds the address by joining the parts with dots, with no dot after the last
			// part.
			strServerIp = "";
			for(int i=0; i<strArrServerIp.length; i++){
				if(!(i == strArrServerIp.length - 1)){
					strServerIp += strArrServerIp[i] + ".";
				}else{
					strServerIp += strArrServerIp[i];
				}
			}
		    System.out.print(strServerIp);
		}
		
	    return strServerIp;
	}

	private void InitView() {
		//服务器Ip地址
		m_et_serverIp = (EditText) findViewById(R.id.et_serverIp);
		
		//服务器端口
		m_et_serverPort = (EditText) findViewById(R.id.et_serverPort);
		
		//设置绑定值
		setText(m_strServerIp,m_nServerPort);
		
		//默认按钮
		m_tv_moRen = (TextView) findViewById(R.id.bt_moRen);
		m_tv_moRen.setOnClickListener(this);
		
		//确认
		m_bt_sure = (Button) findViewById(R.id.bt_sure);
		m_bt_sure.setOnClickListener(this);
		
		//取消
		m_bt_cancel = (Button) findViewById(R.id.bt_cancel);
		m_bt_cancel.setOnClickListener(this);
	}

	private void setText(String strServerIp,int nServerPort) {
		if (m_et_serverIp != null) {
			m_et_serverIp.setText(strServerIp);
		}
		if (m_et_serverPort != null) {
			m_et_serverPort.setText(""+nServerPort);
		}
	}
	
	public boolean isIpString(String addr) {
		// First octet 1..255 and the other three 0..255, written without leading zeros.
		String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		
		Pattern pat = Pattern.compile(rexp);
		Matcher mat = pat.matcher(addr);
		// find() matches anywhere in the text, so the split and parse below check the whole
		// string: "1.2.3.4.5" contains a match but splits into five parts and fails.
		boolean ipAddress = mat.find();
		if(ipAddress == true)
		{
			String[] ips = addr.split("\\.");
			if(ips.length == 4)
			{ 
				try
				{
					for (String ip : ips)
					{
						if(Integer.parseInt(ip)<0 || Integer.parseInt(ip)>255)
						{ 
							return false; 
						} 
					} 
				} 
				catch(Exception e)
				{ 
					return false;
				} 
				return true;
			}
			else 
			{
				return false; 
			} 
		}
		else 
		{
			return ipAddress; 
		} 
	}


	/**
	 * 提示框
	 * @param strPro
	 */
	public void alertDialog(String strPro)
	{
		// Only one alert exists at a time; a second call while one is showing does nothing.
		if(mDlg_Comm_MsgAlert == null || mDlg_Comm_MsgAlert.isShowing() == false){	
			mDlg_Comm_MsgAlert = new Dlg_Comm_MsgAlert10(mContext, mContext.getString(R.string.提示信息), strPro, false);
			mDlg_Comm_MsgAlert.setCanceledOnTouchOutside(true);
			mDlg_Comm_MsgAlert.show();
			mDlg_Comm_MsgAlert.SetButtonYes(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDlg_Comm_MsgAlert.dismiss();
				}
			});
		}
	}
	
	/**
	 * 确认保存按钮
	 */
	private void sureOp(){
		m_strServerIp = m_et_serverIp.getText().toString();
		// Empty IP or port text is rejected before any parsing.
		if (m_strServerIp.length() == 0 || m_et_serverPort.getText().toString().length() == 0) {
			alertDialog(mContext.getString(R.string.输入数据不能为空值));
			return;
		}
		
		//检测IP地址的格式
		if(!isIpString(m_strServerIp)){
			alertDialog(mContext.getString(R.string.IP地址格式错误));
			return;
		}
		
		//检测端口号的范围0-65535
		m_nServerPort =Integer.valueOf(m_et_serverPort.getText().toString());
		if(m_nServerPort < 0 || m_nServerPort > 65535){
			alertDialog(mContext.getString(R.string.端口号取值范围为));
			return;
		}
		
		//把数据保存在本地共享参数中
		Utl_Preference.setObject(mContext, "NET_SERVER_IP",ipJiaMi(m_strServerIp)); // 服务器Ip地址
		Utl_Preference.setObject(mContext, "NET_SERVER_PORT",m_nServerPort); // 服务器端口
		
		//关闭对话框
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancel();
			return false;
		}
		return false;
	}
	/****************************************************************************
	 * 功能说明: 按钮点击事件
	 ****************************************************************************/
	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		switch (v.getId())
		{
			case R.id.bt_sure: //确认
				sureOp();
				break;
			case R.id.bt_cancel: //取消
				dismiss();
				break;
			case R.id.bt_moRen: //默认
				// The default IP goes through ipJiaMi, as on a first open with nothing saved, so
				// both paths show it the same way; nothing is saved until confirm.
				setText(ipJiaMi(Bean_NetParam.strMoRenIp),Bean_NetParam.nMoRenPort);
				break;
			default:
				break;
		}
		
	}
	
}
