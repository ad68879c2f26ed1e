/*
 * Lets the user edit four acquisition settings held in the app-wide m_SysPara: the sampling
 * interval, the find-head sampling interval, nMaiKuanInterval and nZengYiOffset. InitView fills
 * each field from m_SysPara and blocks the system keyboard, so touching a field opens ShowKeyBoard
 * with a 0..150 or 0..255 range passed through the shared m_strRangValue array. Confirming parses
 * all four values, writes them back to m_SysPara, persists the three intervals through
 * Utl_Preference and closes the dialog. If parsing fails, UiDialog shows an alert and the dialog
 * stays open.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.keyboard.ShowKeyBoard;
import hc.util.Utl_Preference;

public class Dlg_Sample_interval extends Dialog implements android.view.View.OnClickListener
{
	/**
	 * Kept so that ShowKeyBoard, the preference writes and the alert all get the Context this
	 * dialog was built with.
	 */
	private Context mContext = null;
	private Button m_bt_yes=null;
	private Button m_bt_cancel=null;
	
	private EditText   m_et_SamInterval;
	private EditText   m_et_FindHeadSamInterval;
	private EditText   m_et_MaiKuanInterval;
	private EditText   m_et_ZengYi_Value;
	
	/**
	 * Min/max pair handed to ShowKeyBoard. All four touch listeners share it, so each one rewrites
	 * both entries right before its call.
	 */
	public  String []  m_strRangValue=new String[2]; 
	
	public Dlg_Sample_interval(Context context)
	{
		super(context);
		mContext=context;
	}
	/**
	 * Alert reused by UiDialog, so a second error does not stack another alert while one is
	 * already showing.
	 */
	Dlg_Alert m_UIAlertDialog;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature must run before setContentView, which is why the title is removed
		// before the layout is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		this.setContentView(R.layout.dlg_sample_interval);
		super.onCreate(savedInstanceState);
		InitView();
	 
	  
		// A dimAmount of 0 leaves the screen behind the dialog undimmed.
		WindowManager.LayoutParams lp =getWindow().getAttributes();
        lp.dimAmount=0f;
        getWindow().setAttributes(lp);
	}
	
	private void InitView()
	{
		((TextView) findViewById(R.id.tv_title)).setText("设置时间间隔"); //标题
		((TextView) findViewById(R.id.tv_message_value)).setText("采样间隔");
	    ((TextView) findViewById(R.id.tv_message_value2)).setText("搜索间隔");
		//绑定按钮
	   
		m_bt_yes=(Button) findViewById(R.id.bt_yes);
	    m_bt_cancel=(Button) findViewById(R.id.bt_cancel);
		m_bt_yes.setOnClickListener(this);
		m_bt_cancel.setOnClickListener(this);

		m_et_SamInterval=(EditText) findViewById(R.id.et_delay);
		// TYPE_NULL keeps the system soft keyboard from opening, so input reaches the field only
		// through ShowKeyBoard.
		m_et_SamInterval.setInputType(InputType.TYPE_NULL);
		m_et_SamInterval.setText(""+ Base_App.getInstance().m_SysPara.nSamplingInterval);
		
		m_et_SamInterval.setOnTouchListener(new View.OnTouchListener()
		{  
		   @Override
		   public boolean onTouch(View v, MotionEvent event) 
		   {
				m_strRangValue[0]="0";
				m_strRangValue[1]="150";
				ShowKeyBoard.ShowKeyBoard("采样间隔",m_et_SamInterval.getText().toString(),null,m_strRangValue,
			 null,true,false,true,mContext,m_et_SamInterval);
			    // Returning false lets the EditText still handle the touch itself.
			    return false;
		   }
		});		
		
		m_et_FindHeadSamInterval=(EditText) findViewById(R.id.et_delay2);
		m_et_FindHeadSamInterval.setInputType(InputType.TYPE_NULL);
		m_et_FindHeadSamInterval.setText(""+ Base_App.getInstance().m_SysPara.nFindHeadSamplingInterval);
		
		m_et_FindHeadSamInterval.setOnTouchListener(new View.OnTouchListener()
		{  
		   @Override
		   public boolean onTouch(View v, MotionEvent event) 
		   {
				m_strRangValue[0]="0";
				m_strRangValue[1]="150";
				ShowKeyBoard.ShowKeyBoard("搜索首波间隔",m_et_FindHeadSamInterval.getText().toString(),null,m_strRangValue,
			 null,true,false,true,mContext,m_et_FindHeadSamInterval);
			    return false;
		   }
		});
		
		m_et_MaiKuanInterval=(EditText) findViewById(R.id.maikuan);
		m_et_MaiKuanInterval.setInputType(InputType.TYPE_NULL);
		m_et_MaiKuanInterval.setText(""+ Base_App.getInstance().m_SysPara.nMaiKuanInterval);		
		m_et_MaiKuanInterval.setOnTouchListener(new View.OnTouchListener()
		{  
		   @Override
		   public boolean onTouch(View v, MotionEvent event) 
		   {
				m_strRangValue[0]="0";
				// This field and the next accept 0..255, while the two sampling intervals accept
				// 0..150.
				m_strRangValue[1]="255";
				ShowKeyBoard.ShowKeyBoard("脉宽时间间隔",m_et_MaiKuanInterval.getText().toString(),null,m_strRangValue,
			 null,true,false,true,mContext,m_et_MaiKuanInterval);
			    return false;
		   }
		});
		
		m_et_ZengYi_Value=(EditText) findViewById(R.id.zengyi_offere);
		m_et_ZengYi_Value.setInputType(InputType.TYPE_NULL);
		m_et_ZengYi_Value.setText(""+ Base_App.getInstance().m_SysPara.nZengYiOffset);		
		m_et_ZengYi_Value.setOnTouchListener(new View.OnTouchListener()
		{  
		   @Override
		   public boolean onTouch(View v, MotionEvent event) 
		   {
				m_strRangValue[0]="0";
				m_strRangValue[1]="255";
				ShowKeyBoard.ShowKeyBoard("脉宽时间间隔",m_et_ZengYi_Value.getText().toString(),null,m_strRangValue,
			 null,true,false,true,mContext,m_et_ZengYi_Value);
			    return false;
		   }
		});
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back without auto-repeat cancels the dialog. Every key returns false, so no event is
		// reported as consumed here.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			 cancel();
			 return false;
		}
		return false;
	}
	
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		
		switch (v.getId()) {
		case R.id.bt_yes:
		try {
			// Only the two sampling fields are checked for blanks. An empty value in the other two
			// reaches Integer.valueOf, which throws, and control lands in the catch below.
			// Surrounding spaces also make Integer.valueOf throw, because the parsing does not
			// trim.
			if (m_et_SamInterval.getText().toString().trim().equals("")||m_et_FindHeadSamInterval.getText().toString().trim().equals("")) {return;}
			//如果更改了采样间隔，保存信息，并关闭对话框
			Base_App.getInstance().m_SysPara.nSamplingInterval=(short) Integer.valueOf(m_et_SamInterval.getText().toString()).intValue();
			Base_App.getInstance().m_SysPara.nFindHeadSamplingInterval=(short) Integer.valueOf(m_et_FindHeadSamInterval.getText().toString()).intValue();
			Base_App.getInstance().m_SysPara.nMaiKuanInterval=(short) Integer.valueOf(m_et_MaiKuanInterval.getText().toString()).intValue();
			Base_App.getInstance().m_SysPara.nZengYiOffset=Integer.valueOf(m_et_ZengYi_Value.getText().toString());
			// Set on every successful save, whatever values were entered.
			Base_App.getInstance().bShowZengYiMode=true;
		    // The three interval values are persisted here, while nZengYiOffset changes only in
		    // the in-memory m_SysPara.
		    Utl_Preference.setSamplingInterval(mContext, Base_App.getInstance().m_SysPara.nSamplingInterval);
		    Utl_Preference.setFindHeadSamplingInterval(mContext, Base_App.getInstance().m_SysPara.nFindHeadSamplingInterval);
		    Utl_Preference.setMaiKuanInterval(mContext, Base_App.getInstance().m_SysPara.nMaiKuanInterval);
		    // The dialog is dismissed only after every write succeeds, so a parse failure leaves
		    // it open with the user's input.
		    this.dismiss();
		} catch (Exception e) 
		{
			// Fields assigned before the failing parse keep their new values. For example, if only
			// the third field is bad, the two sampling intervals are already written to m_SysPara.
			UiDialog("请输入整数!", null, 0,0,8);
		}
			
		
		break;
		case R.id.bt_cancel:
		this.dismiss();
		break;
		}
	}
	
	/**
	 * Shows an alert with a fixed title and the message strPro unless this dialog's alert is
	 * already showing, in which case the call does nothing. nOK, nCancel and nReturn go straight
	 * to Dlg_Alert. When okListener is null, the OK button just dismisses the alert.
	 */
	public void UiDialog(String strPro,final View.OnClickListener okListener,int nOK,int nCancel,int nReturn)
	{
		if (!((m_UIAlertDialog != null) && m_UIAlertDialog
						.isShowing()))
		{
			m_UIAlertDialog = new Dlg_Alert(mContext, "提示信息",strPro,nOK, nCancel, nReturn);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);		
			m_UIAlertDialog.show();
			// The OK handler is attached after show(), to the alert instance just created.
			if(okListener==null)
				m_UIAlertDialog.setBtnOKOnClick(new android.view.View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								m_UIAlertDialog.dismiss();
							}
						});
			else
				m_UIAlertDialog.setBtnOKOnClick(okListener);
		}
	}
}
