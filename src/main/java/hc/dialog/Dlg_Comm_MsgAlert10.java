/*
 * Shows a full-screen, undimmed message dialog with a title, a message and a confirm button. A
 * cancel button is shown only when the constructor's bCancel is true. Callers attach click
 * handlers through SetButtonYes and SetButtonCancel after show(), because the buttons are looked
 * up in onCreate. The back key cancels the dialog.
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
import android.widget.TextView;

import com.hc.cezhuang.R;

/**
 * 通用提示框（带标题;带确定和取消按钮）
 *
 */
public class Dlg_Comm_MsgAlert10 extends Dialog {

	private Context mContext = null;
	private String m_strTitle = "";
	private String m_strMessage = "";
	private TextView m_tv_title = null;
	private TextView m_tv_message_value = null;
	private Button m_bt_yes = null;
	private Button m_bt_cancel = null;
	private boolean m_bCancel = true;

	/**
	 * With this constructor the title and message stay empty and the cancel button stays visible.
	 */
	public Dlg_Comm_MsgAlert10(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public Dlg_Comm_MsgAlert10(Context context, String strTitle, String strMessage, boolean bCancel) {
		super(context);
		mContext = context;
		m_strTitle = strTitle;
		m_strMessage = strMessage;
		m_bCancel = bCancel;
	}

	private void setWindowLayoutParam() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature must be requested before setContentView adds content, which is why
		// super.onCreate is called only afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.dlg_common_msgalert10);
		super.onCreate(savedInstanceState);

		setWindowLayoutParam();

		InitView();
	}

	private void InitView() {
		// 标题
		m_tv_title = (TextView) findViewById(R.id.tv_title);
		if (m_tv_title != null) {
			// The title is shown with one leading space.
			m_tv_title.setText(" " + m_strTitle);
		}
		// 内容
		m_tv_message_value = (TextView) findViewById(R.id.tv_message_value);
		if (m_tv_message_value != null) {
			m_tv_message_value.setText("" + m_strMessage);
		}
		
		// 确认按钮
		m_bt_yes = (Button) findViewById(R.id.bt_yes);
		
		// 取消按钮
		m_bt_cancel = (Button) findViewById(R.id.bt_cancel);
		// GONE rather than INVISIBLE, so a hidden cancel button takes no space in the layout.
		if(m_bCancel){
			m_bt_cancel.setVisibility(View.VISIBLE);
		}else{
			m_bt_cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 确认按钮绑定事件
	 * @param listener
	 */
	public void SetButtonYes(android.view.View.OnClickListener listener) {
		// m_bt_yes is null until onCreate has run, so this must be called after show().
		m_bt_yes.setOnClickListener(listener);
	}
	
	/**
	 * 取消按钮绑定事件
	 * @param listener
	 */
	public void SetButtonCancel(android.view.View.OnClickListener listener) {
		m_bt_cancel.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back cancels; held repeats and other keys are ignored, and false
		// is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancel();
			return false;
		}
		return false;
	}

}
