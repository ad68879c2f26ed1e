/*
 * Collects three integers in a dialog whose fields block the system keyboard and open ShowKeyBoard
 * instead, each with its own min/max range. The views exist only after onCreate, which runs on the
 * first show(), so setData must be called after show(). OK rejects any empty field, parses the
 * three texts and hands them to the OnEditOKLisenter before dismissing.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.cezhuang.R;

import hc.keyboard.ShowKeyBoard;
import hc.util.Utl_Toast;

public class Dlg_EditDataSelf extends Dialog implements View.OnClickListener, View.OnTouchListener {

	private Button bt_editData_yes;
	private Button bt_editData_cancel;

	private EditText et_editData_input1;
	private EditText et_editData_input2;
	private EditText et_editData_input3;

	private Context context;
	private OnEditOKLisenter onEditOKLisenter;

	public Dlg_EditDataSelf(Context context,
			OnEditOKLisenter onEditOKLisenter) {
		super(context);
		this.context = context;
		this.onEditOKLisenter = onEditOKLisenter;
	}
	
	 /**
	  * Must follow show(), because the fields are null until onCreate has run. Each int becomes
	  * text through string concatenation.
	  */
	 public void setData(int data1, int data2, int data3) {
		 et_editData_input1.setText(data1 + "");
		 
		 et_editData_input2.setText(data2 + "");
		 
		 et_editData_input3.setText(data3 + "");
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Touching outside the dialog does not close it, so it closes only through OK or cancel.
		setCanceledOnTouchOutside(false); // 禁止外部返回
		setContentView(R.layout.dlg_editdataself);
		initView();
		initLisenter();
	}

	private void initView() {
		et_editData_input1 = (EditText) findViewById(R.id.et_editData_input1);
		et_editData_input2 = (EditText) findViewById(R.id.et_editData_input2);
		et_editData_input3 = (EditText) findViewById(R.id.et_editData_input3);
		bt_editData_yes = (Button) findViewById(R.id.bt_editData_yes);
		bt_editData_cancel = (Button) findViewById(R.id.bt_editData_cancel);
		
		// TYPE_NULL stops the soft keyboard from opening. Each field is then handed to
		// ShowKeyBoard together with its current text on touch.
		et_editData_input1.setInputType(InputType.TYPE_NULL);
		et_editData_input1.setOnTouchListener(this);
		

		et_editData_input2.setInputType(InputType.TYPE_NULL);
		et_editData_input2.setOnTouchListener(this);

		et_editData_input3.setInputType(InputType.TYPE_NULL);
		et_editData_input3.setOnTouchListener(this);
	}

	private void initLisenter() {
		bt_editData_yes.setOnClickListener(this);
		bt_editData_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_editData_yes:
			String data1 = et_editData_input1.getText().toString();
			String data2 = et_editData_input2.getText().toString();
			String data3 = et_editData_input3.getText().toString();
			
			// Any empty field shows a toast and keeps the dialog open, so the listener is never
			// called with missing values.
			if (data1 == null || data2 == null || data3 == null || data1.length()==0 || data2.length()==0 || data3.length() ==0) {
				Utl_Toast.showToast(context, "不能为空");
				return;
			}
			
			if (onEditOKLisenter != null) {
				// Text that is not a whole number makes Integer.valueOf throw
				// NumberFormatException, and that exception is not caught here. The listener is
				// optional, and the dialog is dismissed either way.
				onEditOKLisenter.onEdit(Integer.valueOf(data1), Integer.valueOf(data2), Integer.valueOf(data3));
			}
			dismiss();
			break;
		case R.id.bt_editData_cancel:
			dismiss();
			break;
		}

	}

	/**
	 * Receives the three parsed values in the field order first, second, third.
	 */
	public interface OnEditOKLisenter {
		void onEdit(int data1, int data2, int data3);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String[] m_strRangValue = new String[2]; 
		switch (v.getId()) {
		case R.id.et_editData_input1:
			// The first field's range is "0" to "1000", the second's is "0" to "200" and the
			// third's is "2" to "10", each passed as a [min, max] string pair.
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "1000";
			ShowKeyBoard.ShowKeyBoard(context.getString(R.string.起始测距_mm),
					et_editData_input1.getText().toString(), null,
					m_strRangValue, null, false,
	        		   false, true, context, et_editData_input1);
			break;
		case R.id.et_editData_input2:
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "200";
			ShowKeyBoard.ShowKeyBoard(context.getString(R.string.测距增量_mm),
					et_editData_input2.getText().toString(), null,
					m_strRangValue, null, false,
	        		   false, true, context, et_editData_input2); 
			break;
		case R.id.et_editData_input3:
			m_strRangValue[0] = "2";
			m_strRangValue[1] = "10";
			ShowKeyBoard.ShowKeyBoard(context.getString(R.string.测点数量),
					et_editData_input3.getText().toString(), null,
					m_strRangValue, null, false,
	        		   false, true, context, et_editData_input3);
			break;
		default:
			break;
		}
		return false;
	}
}
