/*
 * Shows a message box with a title, a message, a progress bar and up to three buttons whose
 * visibility the caller chooses. The constructor only stores the texts and visibilities. onCreate,
 * run when the dialog is first shown, inflates the layout, and InitView applies those stored
 * values. Each button by default plays the app sound and cancels the dialog, and callers can
 * replace the OK or Cancel handler. The setters that touch views need onCreate to have run first.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;

public class Dlg_Alert extends Dialog{

	private Context mContext = null;
	private String m_strTitle = "";
	private String m_strMessage = "";
	private TextView m_tv_title = null;
	private ProgressBar m_pb_Bar;
	private TextView m_tv_message_value = null;
	private Button m_bt_yes = null;
	private Button m_bt_cancel = null;
	private Button m_bt_return = null;
	private int m_nOkVisibility = View.VISIBLE;
	private int m_nCancelVisibility = View.VISIBLE;
	private int m_nReturnVisibility = View.VISIBLE;
    
	public Dlg_Alert(Context context,
			String strTitle, 
			String strMessage,
			int nOkVisibility,
			int nCancelVisibility, 
			int nReturnVisibility) {
		super(context);
		mContext = context;
		m_strTitle = strTitle;
		m_strMessage = strMessage;
		m_nOkVisibility = nOkVisibility;
		m_nCancelVisibility = nCancelVisibility;
		m_nReturnVisibility = nReturnVisibility;
	}
	
	/**
	 * Sets the dim amount behind the dialog to 0, so the screen underneath is not darkened.
	 */
	private void setWindowLayoutParam() {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so removing the title bar and
		// setting the full-screen flag come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
 				WindowManager.LayoutParams.FLAG_FULLSCREEN);
 		// Taps outside the dialog do not close it; only a button or the back key does.
 		this.setCanceledOnTouchOutside(false);
 		this.setContentView(R.layout.dlg_alert);
 		this.setWindowLayoutParam();
 		
		super.onCreate(savedInstanceState);
		InitView();
	}

	private void InitView() {
		m_tv_title = (TextView)this.findViewById(R.id.tv_title);
		m_pb_Bar =(ProgressBar)findViewById(R.id.progressBar1); 
		if (null != m_tv_title) {
			// A leading space is added before the title, and a null title shows as " null".
			m_tv_title.setText(" "+m_strTitle);
		}
		m_tv_message_value = (TextView)this.findViewById(R.id.tv_message_value);
		if (null != m_tv_message_value) {
			m_tv_message_value.setText(""+m_strMessage);
		}
		
		// When all three buttons are gone, the whole button row is hidden so no empty bar remains
		// below the message.
		if (m_nCancelVisibility == View.GONE
				&& m_nOkVisibility == View.GONE
				&& m_nReturnVisibility == View.GONE) {
			final View vLayout = this.findViewById(R.id.btn_layout);
			vLayout.setVisibility(View.GONE);
		}

		m_bt_yes = (Button)this.findViewById(R.id.bt_yes);
		m_bt_yes.setVisibility(m_nOkVisibility);
		// This is the default handler for each of the three buttons: play the click sound, then
		// cancel the dialog.
		m_bt_yes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				Dlg_Alert.this.cancel();
			}
		});
		
		m_bt_cancel = (Button)this.findViewById(R.id.bt_cancel);
		m_bt_cancel.setVisibility(m_nCancelVisibility);
		m_bt_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				Dlg_Alert.this.cancel();
			}
		});
		
		m_bt_return = (Button)this.findViewById(R.id.bt_return);
		m_bt_return.setVisibility(m_nReturnVisibility);
		m_bt_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				Dlg_Alert.this.cancel();
			}
		});
	}
	
	/**
	 * Replaces the default handler entirely, so the new listener must play the sound and close the
	 * dialog itself if that is wanted. A null listener keeps the default. Call this only after the
	 * dialog is shown, since m_bt_yes is null before onCreate.
	 */
	public void setBtnOKOnClick(View.OnClickListener clickListener) {
		if (null != clickListener) {
			m_bt_yes.setOnClickListener(clickListener);
		}
	}
	public void setBtnCanalOnClick(View.OnClickListener clickListener) {
		if (null != clickListener) {
			m_bt_cancel.setOnClickListener(clickListener);
		}
	}
	/**
	 * nShow takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setProgressBar(int nShow) {
		m_pb_Bar.setVisibility(nShow);
	}
	/**
	 * Before onCreate the view has not been looked up, so this call does nothing, and the new text
	 * is not stored for later.
	 */
	public void setMessage (String strMessage) {
		
		if (null != m_tv_message_value) {
			m_tv_message_value.setText(""+strMessage);
		}
	}
	
	/**
	 * Stores the values and applies them at once. Unlike InitView, it does not hide or show the
	 * button row when all three buttons are gone.
	 */
	public void setBtnVisibility(int nOkVisibility, int nCancelVisibility, int nReturnVisibility) {
		m_nOkVisibility = nOkVisibility;
		m_nCancelVisibility = nCancelVisibility;
		m_nReturnVisibility = nReturnVisibility;
		
		m_bt_yes.setVisibility(m_nOkVisibility);
		m_bt_cancel.setVisibility(m_nCancelVisibility);
		m_bt_return.setVisibility(m_nReturnVisibility);
	}
	
	public void setBtnText(String strOkText, String strCanText, String strReturnText) {
		m_bt_yes.setText(strOkText);
		m_bt_cancel.setText(strCanText);
		m_bt_return.setText(strReturnText);
	}
	
	/**
	 * Only the first back-key event cancels, so holding the key does not repeat it. Every key is
	 * reported as unhandled by returning false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			Dlg_Alert.this.cancel();
			return false;
		}
		return false;
	}
	
	
}
