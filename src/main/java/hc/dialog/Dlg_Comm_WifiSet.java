/*
 * Edits the password for one Wi-Fi network and reports the result to the handler it was given. The
 * password field is prefilled from NetManager only when this network's SSID equals the stored
 * local name. Confirming with a non-empty trimmed password writes it into the given ClasWifiInfo
 * and sends that object as message 0. Pressing No or Back sends message 1 instead.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.service.ClasWifiInfo;
import hc.util.NetManager;

public class Dlg_Comm_WifiSet extends Dialog implements View.OnClickListener {

	private Context			mContext = null;

	private Button 			m_bt_yes = null;
	private Button 			m_bt_no = null;
	/**
	 * The caller's object is changed directly: the typed password is written into it before it is
	 * sent.
	 */
	ClasWifiInfo			m_WifiInfo;
	Handler					mwifiConHandler;
	private EditText 		m_et_wifi_name,m_et_wifi_pass;
	Dlg_Alert					m_UIAlertDialog;

	public Dlg_Comm_WifiSet(Context _context,ClasWifiInfo wifiInfo,Handler handler) {
		super(_context);
		this.mContext = _context;
		m_WifiInfo = wifiInfo;
		mwifiConHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The keyboard starts hidden, and ADJUST_PAN shifts the window instead of resizing it when
		// the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_wifidata);
		super.onCreate(savedInstanceState);

		InitView();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}

	private void InitView() {
		
		m_et_wifi_name = (EditText) findViewById(R.id.et_Pro_name);
		if (m_et_wifi_name != null) {
			m_et_wifi_name.setText("" + m_WifiInfo.mStrWifiName);
		}
		m_et_wifi_pass = (EditText) findViewById(R.id.et_gj_name);
		if (m_et_wifi_pass != null) {
			String psw="";
			// Only the network stored as local gets the saved password; any other SSID starts with
			// an empty field.
			if(m_WifiInfo.mStrWifiName.equals(NetManager.getInstance().getLocalWifiName()))
				psw=NetManager.getInstance().getLocalWifiPwd();

			m_et_wifi_pass.setText("" + psw);
		}
		
		m_bt_yes = (Button) findViewById(R.id.bt_yes);
		if (m_bt_yes != null) {
			m_bt_yes.setOnClickListener(this);
		}
		m_bt_no = (Button) findViewById(R.id.bt_no);
		if (m_bt_no != null) {
			m_bt_no.setOnClickListener(this);
		}
		m_et_wifi_name.clearFocus();
		m_et_wifi_pass.clearFocus();
	}

	// 当按下返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Message 1 makes the list dialog disable its connect button.
			mwifiConHandler.sendEmptyMessage(1);
			cancel();
		}
		return false;
	}

	protected void UiDialog(String strPro) {
		// A new alert is built only when none is showing, so repeated taps don't stack alerts.
		if (m_UIAlertDialog == null || (!m_UIAlertDialog.isShowing())) {
			m_UIAlertDialog = new Dlg_Alert(
					mContext, mContext.getString(R.string.提示信息), strPro, 0,
					8, 8);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			m_UIAlertDialog.setBtnOKOnClick( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_UIAlertDialog.dismiss();
				}
			});
		}
	}

	private void closeInputMethod(EditText v) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		int id = v.getId();
		// The keyboard is hidden for both fields on every click, before the button is handled.
		closeInputMethod(m_et_wifi_name);
		closeInputMethod(m_et_wifi_pass);
		switch (id) {
		case R.id.bt_yes:
				// A blank or whitespace-only password, such as "  ", trims to length 0, shows an
				// alert and keeps this dialog open.
				if (m_et_wifi_pass.getText().toString().trim().length() == 0) {
					UiDialog(mContext.getString(R.string.密码不能为空));
					return;
				}
				// The trimmed value is what gets stored, so surrounding spaces never reach the
				// connect call.
				m_WifiInfo.mStrWiFiPassWord = m_et_wifi_pass.getText().toString().trim();
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = m_WifiInfo;
				mwifiConHandler.sendMessage(msg);
				this.dismiss();
			break;
		case R.id.bt_no:
			mwifiConHandler.sendEmptyMessage(1);
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
