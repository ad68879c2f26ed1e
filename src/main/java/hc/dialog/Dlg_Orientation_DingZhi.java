/*
 * Offers free-text entry of the orientation in an edit field prefilled with the given string, with
 * confirm and cancel buttons. Confirm passes the typed text to the OnKeyOkListener and dismisses,
 * unless the text is empty, in which case a toast is shown and the dialog stays open. Cancel, back
 * or a touch outside closes the dialog without calling the listener.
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
import android.widget.Toast;

import com.hc.cezhuang.R;

import hc.keyboard.OnKeyOkListener;

public class Dlg_Orientation_DingZhi extends Dialog implements View.OnClickListener{
	private TextView m_tv_title = null;
	Context m_Context;
	OnKeyOkListener	m_KeyOkListener;
	/**
	 * This holds the starting text and is overwritten with the field contents on confirm.
	 */
	String strOrientation;
	
	private EditText mEtPileOrientation;	//输入桩方向
	private Button mBtnOK;				//确定按钮
	private Button mBtnCanle;			//取消按钮
	
	public Dlg_Orientation_DingZhi(Context context, String strOrientation, OnKeyOkListener Listener) {
		super(context);
		m_Context = context;
		m_KeyOkListener = Listener;
		this.strOrientation = strOrientation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.dialog_orientation_dingzhi);
		
		super.onCreate(savedInstanceState);
		InitView();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		this.getWindow().setAttributes(lp);
	}
	
	private void InitView() {
		m_tv_title = (TextView)findViewById(R.id.tv_title);
		mEtPileOrientation = (EditText)findViewById(R.id.edit_PileLength);
		mBtnOK = (Button)findViewById(R.id.bt_yes);
		mBtnCanle = (Button)findViewById(R.id.bt_cancel);
		
		if (m_tv_title != null)
			m_tv_title.setText(R.string.桩方向);
		
		mEtPileOrientation.setText(strOrientation);
		
		mBtnOK.setOnClickListener(this);
		mBtnCanle.setOnClickListener(this);
	}
	
	/**
	 * 返回键的行为
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if((keyCode==KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0))
		{
			cancel();
			return false;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_yes:
			strOrientation = mEtPileOrientation.getText().toString();
			// Both tests match only the empty string, so text made only of spaces passes and is
			// sent as it is.
			if (strOrientation.equals("") || strOrientation.length()==0) {
				Toast.makeText(m_Context, R.string.不能为空, Toast.LENGTH_SHORT).show();
				return;
			}
			// The listener is optional; confirm still dismisses without one.
			if (m_KeyOkListener != null)
				m_KeyOkListener.OnKeyOk(strOrientation);
			
			dismiss();
			break;
		// No callback is made here, so the caller keeps its previous value.
		case R.id.bt_cancel:
			dismiss();
			break;
		}
	}
}
