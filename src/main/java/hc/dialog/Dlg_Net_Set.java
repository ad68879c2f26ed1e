/*
 * A network settings dialog. It shows the Wi-Fi name read at construction, a server spinner filled
 * from Const_ArrInfo.mArrServerName, and four buttons. The search button asks NetManager to show a
 * Wi-Fi dialog and passes mWifiConHandler, whose messages write the chosen name into the text
 * field. The server button shows an alert with a fixed message, while OK and Cancel both only
 * dismiss, and nothing here reads the spinner or the text field back.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.constant.Const_ArrInfo;
import hc.util.NetManager;
import hc.util.Utl_NetWorkInfo;
import hc.view.Zview_Title;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

public class Dlg_Net_Set extends Dialog implements View.OnClickListener{
	Dlg_WifiCon m_WifiCon;
	
	private Button m_btn_OK, m_btn_Return, m_btn_server_set, m_btn_search_wifi;
	private EditText m_et_wifiname;
	private ParaSpinner m_sp_network_server;
	
	private String strWifiName;
	private Context mContext;
	public Dlg_Net_Set(Context context) {
		super(context);
		mContext = context;
		// The name is read once here, so the field shows the name from when the dialog was built,
		// not from when it is shown.
		strWifiName = Utl_NetWorkInfo.getNetWifiName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		// setSoftInputMode replaces the whole mode, so this call overrides the one above: the
		// keyboard starts hidden and the window resizes for it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.dlg_net_set);
		
		InitView();
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		this.getWindow().setAttributes(lp);
	}
	
	private void InitView() {
		((Zview_Title)findViewById(R.id.TitleView)).setTitle(mContext.getString(R.string.网络设置));
		
		m_btn_OK = (Button)findViewById(R.id.Btn_OK);
		m_btn_Return = (Button)findViewById(R.id.Btn_Cancel);
		m_btn_server_set = (Button)findViewById(R.id.server_set);
		m_btn_search_wifi = (Button)findViewById(R.id.btn_search);
		
		m_btn_OK.setOnClickListener(this);
		m_btn_Return.setOnClickListener(this);
		m_btn_server_set.setOnClickListener(this);
		m_btn_search_wifi.setOnClickListener(this);
		
		m_et_wifiname = (EditText)findViewById(R.id.netset_wifiname);
		m_sp_network_server = (ParaSpinner)findViewById(R.id.sp_network_server);
        
        m_et_wifiname.setText(strWifiName);
        
        ParaSpinnerAdapter adapter= new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, Const_ArrInfo.mArrServerName);
		m_sp_network_server.setParaSpinnerAdapter(adapter);
		// The first server is preselected each time the view is built.
		m_sp_network_server.setSelection(0);
		m_sp_network_server.setTitle(mContext.getString(R.string.服务器选择));

	}

	Dlg_Alert m_UIAlertDialog;
	protected void UiDialog(String strPro) {  
		// A new alert is built only when none exists or the previous one is no longer showing, so
		// repeated taps do not stack alerts.
		if (m_UIAlertDialog == null || ! m_UIAlertDialog.isShowing()){
			m_UIAlertDialog = new Dlg_Alert(mContext, mContext.getString(R.string.提示信息), 
					strPro, 0, View.GONE, View.GONE);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			
			m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					m_UIAlertDialog.dismiss();
				}
			});
		}
	} 

	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		switch(v.getId())
		{
		// OK and Cancel behave identically.
		case R.id.Btn_OK:
			dismiss();
			break;
		case R.id.Btn_Cancel:
			dismiss();
			break;
		case R.id.btn_search:
			NetManager.getInstance().showWifiConDlg(getContext(), mWifiConHandler);
			break;
		case R.id.server_set:
			UiDialog(mContext.getString(R.string.上传请定制));
			break;
		}
	}
	
	/**
	 * The handler converts msg.obj with + "", which turns a null obj into the text "null".
	 */
	Handler mWifiConHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(m_et_wifiname != null){
				m_et_wifiname.setText(msg.obj + "");
			}
		}
	};
}
