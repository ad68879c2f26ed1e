/*
 * A confirmation dialog with a title, a message, a confirm button and an optional cancel button,
 * built from the strings given to the constructor. onCreate inflates the layout and fills the
 * views. SetButtonYes and SetButtonCancel therefore work only after show() has triggered onCreate.
 * Dlg_Act_Browse10_UnmountU uses it to offer opening storage settings.
 */
package hc.constant;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hc.cezhuang.R;

public class Dlg_Act_Browse10_UnmountU_SafeAlert extends Dialog 
{
	//定义上下文、标题、消息等关键字
	private Context mContext = null;
	private String m_strTitle = "";
	private String m_strMessage = "";
	private String m_strPath = "";

	//定义标题、消息、确定、取消
	private TextView m_tv_title = null;
	private TextView m_tv_message_value = null;
	private Button m_bt_yes = null;
	private Button m_bt_cancel = null;

	/**
	 * Defaults to true, so a dialog built with the theme constructor shows the cancel button.
	 */
	private boolean m_bCancel = true;
	
	/**
	 * Leaves title and message as empty strings and the cancel button visible.
	 */
	public Dlg_Act_Browse10_UnmountU_SafeAlert(Context context, int theme)
	{
		super(context, theme);
		mContext = context;
	}

	public Dlg_Act_Browse10_UnmountU_SafeAlert(Context context,
											   String strTitle, String strMessage, boolean bCancel)
	{
		super(context);
		mContext = context;
		m_strTitle = strTitle;
		m_strMessage = strMessage;
		m_bCancel = bCancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dlg_act_browse10_unmountu_safealert);
		super.onCreate(savedInstanceState);
		InitView();
		//去除dialog自动的阴影效果
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f;
		getWindow().setAttributes(lp);
	}	

	//初始化页面
	private void InitView()
	{
		//上面的标题
		m_tv_title = (TextView) findViewById(R.id.tv_title);
		if (m_tv_title != null)
		{
			// String concatenation means a null title or message is shown as the text "null"
			// instead of throwing.
			m_tv_title.setText(" " + m_strTitle);			
		}
		
		//显示消息
		m_tv_message_value = (TextView) findViewById(R.id.tv_message_value);
		if (m_tv_message_value != null)
		{
			m_tv_message_value.setText("" + m_strMessage);
		}
		
		//是否有按钮
		m_bt_yes = (Button) findViewById(R.id.bt_yes);
		m_bt_cancel = (Button) findViewById(R.id.bt_cancel);
		// GONE, unlike INVISIBLE, also removes the button's space from the layout, leaving the
		// confirm button on its own.
		if (m_bCancel)
		{
			m_bt_cancel.setVisibility(View.VISIBLE);	
		}else
		{
			m_bt_cancel.setVisibility(View.GONE);
		}
	}
	//确定按键
	public void SetButtonYes(View.OnClickListener listener)
	{
		// Neither setter checks for null, so calling it before onCreate throws
		// NullPointerException.
		m_bt_yes.setOnClickListener(listener);
	}

	//取消按键
	public void SetButtonCancel(View.OnClickListener listener) 
	{
		m_bt_cancel.setOnClickListener(listener);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back event cancels. Returning false in both branches never marks the key
		// as handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			cancel();
			return false;
		}else
		{
			return false;
		}
	}
}
