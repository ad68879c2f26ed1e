/*
 * Asks whether to overwrite a file that already exists. The message is the constructor text
 * followed by the 文件已存在是否覆盖 string. The skip, overwrite and select-all buttons take listeners
 * supplied by the caller. Buttons are found in onCreate, so the setters must run after show();
 * only setButtonAllSelect checks for a missing button.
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
 * 通用提示框（不带标题;带跳过和覆盖按钮）
 *
 */
public class Dlg_Comm_MsgAlert_File_FuGai extends Dialog {

	private Context mContext = null;
	private String m_strTitle = "";
	private String m_strMessage = "";
	private TextView m_tv_title = null;
	private TextView m_tv_message_value = null;
	private Button m_bt_yes = null;
	private Button m_bt_cancel = null;
	private Button m_bt_tiaoguo;
	private Button m_bt_fugai;
	private Button m_bt_all_select;

	/**
	 * With this constructor the message is empty, so only the overwrite question is shown.
	 */
	public Dlg_Comm_MsgAlert_File_FuGai(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public Dlg_Comm_MsgAlert_File_FuGai(Context context, String strMessage) {
		super(context);
		mContext = context;
		m_strMessage = strMessage;
	}

	private void setWindowLayoutParam() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The content view is set before super.onCreate so that the earlier no-title request takes
		// effect.
		setContentView(R.layout.dlg_common_msgalert_file_fugai);
		super.onCreate(savedInstanceState);
		
		InitView();

		setWindowLayoutParam();
	}

	private void InitView() {
		// 内容
		m_tv_message_value = (TextView) findViewById(R.id.tv_message_value);
		if (m_tv_message_value != null) {
			// The file text and the question are joined with nothing between them; for "a.txt" the
			// view shows "a.txt" directly followed by the question string.
			m_tv_message_value.setText(m_strMessage + mContext.getString(R.string.文件已存在是否覆盖));
		}
		
		// 跳过
		m_bt_tiaoguo = (Button) findViewById(R.id.bt_tiaoguo);
		
		// 覆盖
		m_bt_fugai = (Button) findViewById(R.id.bt_fugai);
		
		// 全选按钮
		m_bt_all_select = (Button) findViewById(R.id.bt_all_select);
	}

	/**
	 * 跳过按钮绑定事件
	 * @param listener
	 */
	public void SetButtonTiaoGuo(View.OnClickListener listener) {
		// Like SetButtonFuGai, this assumes its button was found in onCreate.
		m_bt_tiaoguo.setOnClickListener(listener);
	}
	
	/**
	 * 覆盖按钮绑定事件
	 * @param listener
	 */
	public void SetButtonFuGai(View.OnClickListener listener) {
		m_bt_fugai.setOnClickListener(listener);
	}
	
	/**
	 * 全选按钮背景颜色 
	 * @param bAllSelect
	 */
	public void setBtAllSelectBg(boolean bAllSelect) {
		// Only paints the button, yellow for selected and grey otherwise; the caller keeps the
		// selection state and passes it in.
		if(bAllSelect){
			// 选中
			m_bt_all_select.setBackgroundResource(R.drawable.btn_bkcolor_yellow);
		}else{
			m_bt_all_select.setBackgroundResource(R.drawable.btn_bkcolor_grey);
		}
	}
	
	/**
	 * 全选按钮绑定事件
	 * @param listener
	 */
	public void setButtonAllSelect(View.OnClickListener listener) {
		if(m_bt_all_select != null){
			m_bt_all_select.setOnClickListener(listener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press cancels; other keys are ignored, and false is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancel();
			return false;
		}
		return false;
	}

}
