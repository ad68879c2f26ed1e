/*
 * Edits the password of one network picked in Dlg_WifiCon and reports the confirmation back
 * through the handler it was given. The name field starts from the network's name and the password
 * field from its stored password. On confirm, a blank password raises an alert instead; otherwise
 * the trimmed text is written into the shared ClasWifiInfo, sent to the remote service, and
 * message 0 is posted so the caller connects. Each click closes the soft keyboard first.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import hc.service.RemoteManager;

public class Dlg_WifiSet extends Dialog implements View.OnClickListener
{
	private EditText m_et_wifi_name;
	private Context mContext = null;
	private Base_App mBaseApp = null;
	private Button m_bt_yes = null;
	private Button m_bt_no = null;
	private EditText m_et_wifi_pass = null;
	/**
	 * Shared with the caller, not copied, so the password written here is what the caller's
	 * message 0 handler reads.
	 */
	ClasWifiInfo m_WifiInfo;
	/**
	 * Handler of Dlg_WifiCon; this dialog only ever sends it message 0.
	 */
	Handler mHandler;

	public Dlg_WifiSet( Context context, ClasWifiInfo info, Handler handler )
	{
		super(context);
		mContext = context;
		m_WifiInfo = info;
		mHandler = handler;
		if( mBaseApp == null )
			mBaseApp = (Base_App) mContext.getApplicationContext();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
			 WindowManager.LayoutParams.FLAG_FULLSCREEN );

		// Keeps the keyboard hidden when the dialog opens, and pans the window instead of resizing
		// it when the keyboard appears.
		getWindow().setSoftInputMode(
			 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				  | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );

		// Requested before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setCanceledOnTouchOutside( false );

		setContentView( R.layout.dlg_wifidata );
		super.onCreate( savedInstanceState );
		InitView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f;
		getWindow().setAttributes( lp );
	}

	private void InitView()
	{
		m_et_wifi_name = (EditText) findViewById( R.id.et_Pro_name );
		if( m_et_wifi_name != null )
		{
			// Concatenating with an empty string turns a null name into the text "null" instead of
			// failing.
			m_et_wifi_name.setText( "" + m_WifiInfo.mStrWifiName );
		}
		m_et_wifi_pass = (EditText) findViewById( R.id.et_gj_name );
		if( m_et_wifi_pass != null && m_WifiInfo.mStrWiFiPassWord != null )
		{
			// A password equal to this fixed literal is shown as an empty field; any other value
			// is shown as stored.
			String psw = m_WifiInfo.mStrWiFiPassWord.equals("1122334455")?"":m_WifiInfo.mStrWiFiPassWord;
			m_et_wifi_pass.setText( "" + psw );
		}
		m_bt_yes = (Button) findViewById( R.id.bt_yes );
		if( m_bt_yes != null )
		{
			m_bt_yes.setOnClickListener( this );
		}
		m_bt_no = (Button) findViewById( R.id.bt_no );
		if( m_bt_no != null )
		{
			m_bt_no.setOnClickListener( this );
		}
		m_et_wifi_name.clearFocus();
		m_et_wifi_pass.clearFocus();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 )
		{
			cancel();
			return false;
		}
		return false;
	}

	Dlg_Alert m_UIAlertDialog;
	protected void UiDialog( String strPro )
	{
		// A new alert is built only when none is showing, so repeated taps do not stack alerts.
		if( m_UIAlertDialog == null || !m_UIAlertDialog.isShowing() )
		{
			m_UIAlertDialog = new Dlg_Alert( mContext, mContext.getString(R.string.提示信息),
				 strPro, 0, View.GONE, View.GONE );
			m_UIAlertDialog.setCanceledOnTouchOutside( false );
			m_UIAlertDialog.show();

			m_UIAlertDialog.setBtnOKOnClick( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					
					m_UIAlertDialog.dismiss();
				}
			} );

		}
	}

	private void closeInputMethod( EditText v )
	{
		InputMethodManager imm = (InputMethodManager) mContext
			 .getSystemService( Context.INPUT_METHOD_SERVICE );
		// isActive reports whether the input method is active at all; the hide request then uses
		// the field's window token.
		boolean isOpen = imm.isActive();
		if( isOpen )
			imm.hideSoftInputFromWindow( v.getWindowToken(),
				 InputMethodManager.HIDE_NOT_ALWAYS );
	}

	@Override
	public void onClick( View v )
	{
		Base_App.getInstance().playMusic();
		int nId = v.getId();
		closeInputMethod( m_et_wifi_name );
		closeInputMethod( m_et_wifi_pass );

		switch( nId )
		{
			case R.id.bt_yes:
				// Whitespace-only input counts as empty, and in that case the dialog stays open.
				if( m_et_wifi_pass.getText().toString().trim().length() == 0 )
				{
					UiDialog(mContext.getString(R.string.不能为空) );
					return;
				}
				m_WifiInfo.mStrWiFiPassWord = m_et_wifi_pass.getText().toString()
					 .trim();
				if( RemoteManager.mProxy != null )
				{
					try
					{
						// A failure in either call is only logged, and message 0 is still sent
						// below.
						RemoteManager.mProxy
							 .setNetWorkWiFiName( m_WifiInfo.mStrWifiName );
						RemoteManager.mProxy
							 .setNetWorkWiFiPassWord( m_WifiInfo.mStrWiFiPassWord );
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
				// Posted before dismiss; the receiving handler runs it later on its own looper.
				mHandler.sendEmptyMessage( 0 );
				dismiss();
				break;
			case R.id.bt_no:
				dismiss();
				break;
			default:
				break;
		}
	}
}
