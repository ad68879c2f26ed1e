/*
 * Shows a progress dialog while files are copied to a USB drive, then offers a second prompt that
 * leads to storage settings for safe removal. The caller passes the total byte count to the
 * constructor and calls show(), which runs onCreate and looks up the views. Only after that do
 * setButtonCancel, setButtonSaveUnLoad, setProgressValue and setCopyUAlert have views to act on.
 * Before then, setProgressValue fails because df and m_Progress are still null. InfoDialog2Btn
 * opens a Dlg_Act_Browse10_UnmountU_SafeAlert whose confirm button starts the memory card settings
 * screen.
 */
package hc.constant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.cezhuang.R;

import java.text.DecimalFormat;

public class Dlg_Act_Browse10_UnmountU extends Dialog {

	//定义上下文和关闭按钮，拷贝文件进度，拷贝进度值
	private Context mContext = null;
	private Button m_bt_cancel = null, m_bt_save_unload;
	private TextView m_tv_copyToU_status, m_bt_copyToU_alert_title, m_bt_copyToU_alert;
	/**
	 * The denominator for every percentage in setProgressValue, so it is expected to be positive.
	 */
	private long mlTotalfileSize = 0;
	private ProgressBar m_Progress;
	private TextView m_tv_progress_value;
	//弹出的小对话框
	private Dlg_Act_Browse10_UnmountU_SafeAlert m_ProgressAlertDlg = null;
	//声明一个格式化float类型的对象
	private DecimalFormat df;
	
	//构造函数
	public Dlg_Act_Browse10_UnmountU(Context context, long all_fileSize) 
	{
		super(context);
		mContext = context;
		mlTotalfileSize = all_fileSize;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.dlg_act_browse10_unmountu);
		super.onCreate(savedInstanceState);
		if (df == null)
		{
			df = new DecimalFormat("######0.00");
		}
		InitView();
				
		//去除dialog自动的阴影效果
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f;
		getWindow().setAttributes(lp);
		
	}
	
	//定义初始化按钮函数
	private void InitView()
	{
		//状态与提示文本
		m_tv_copyToU_status = (TextView) findViewById(R.id.tv_copyToU_status);
		m_bt_copyToU_alert_title = (TextView) findViewById(R.id.bt_copyToU_alert_title);		
		m_bt_copyToU_alert = (TextView) findViewById(R.id.bt_copyToU_alert);
		m_tv_progress_value = (TextView)findViewById(R.id.tv_progress_value);
		if (null != m_tv_progress_value)
		{
			m_tv_progress_value.setText("0%");
		}
		m_bt_save_unload = (Button) findViewById(R.id.bt_save_unload);
		// Hidden as soon as it is found, and nothing in this class makes it visible again. A
		// listener set through setButtonSaveUnLoad only matters if other code shows the button.
		m_bt_save_unload.setVisibility(View.GONE);

		
		m_bt_cancel = (Button) findViewById(R.id.bt_cancel);

		
		m_Progress = (ProgressBar) findViewById(R.id.progressBar1);
		if (null != m_Progress)
		{
			// Max 100, so setProgressValue can pass a whole percentage directly.
			m_Progress.setMax(100);
			m_Progress.setProgress(0);
			m_Progress.setIndeterminate(false);
		}	

		
	}
		
	/**
	 * true shows the in-progress status, labels the button Cancel and hides the alert title. false
	 * shows success, relabels the button Exit, and sets the unmount text while keeping that view
	 * invisible.
	 */
	public void setCopyUAlert(boolean bCopyUStatus)
	{
		if (bCopyUStatus)// 转存中
		{
			if (m_tv_copyToU_status != null)
			{
				m_bt_cancel.setText(R.string.取消);
				m_tv_copyToU_status.setText(R.string.转存中);
			}
			if (m_bt_copyToU_alert_title != null)
			{
				m_bt_copyToU_alert_title.setVisibility(View.INVISIBLE);
			}
			if (m_bt_copyToU_alert != null)
			{
				m_bt_copyToU_alert.setText("");
			}
			if (m_bt_save_unload != null)
			{
			}
		} else// 转存成功
		{
			if (m_bt_cancel != null)
			{
				m_bt_cancel.setText(R.string.退出);
			}
			if (m_tv_copyToU_status != null)
			{
				m_tv_copyToU_status.setText(R.string.转存成功);
			}
			if (m_bt_copyToU_alert_title != null)
			{
			}
			if (m_bt_copyToU_alert != null)
			{	
				m_bt_copyToU_alert.setText(R.string.安全卸载); 
				m_bt_copyToU_alert.setVisibility(View.INVISIBLE);
			}
			if (m_bt_save_unload != null)
			{
			}
		}
	}
	
	//设置按钮
	public void setButtonCancel(View.OnClickListener listener)
	{
		if (m_bt_cancel != null)
		{
			m_bt_cancel.setOnClickListener(listener);
		}
	}	
	//设置按钮
	public void setButtonSaveUnLoad(View.OnClickListener listener)
	{
		if (m_bt_save_unload != null)
		{
			m_bt_save_unload.setOnClickListener(listener);
		}
	}
	
	//设置进度条
	public void setProgressValue(Long progressValue)
	{
		// Rounds bytes copied divided by the total to two decimals, then scales to a percentage.
		// For example, 1,000,000 of 4,000,000 formats as "0.25", which becomes 25. The replace
		// step handles locales whose decimal separator is a comma, which Float.valueOf could not
		// parse.
		int mProgressValue = (int)(Float.valueOf(df.format((double)progressValue.longValue() / (double)mlTotalfileSize)
														.replace(",", ".")) * 100);
		m_Progress.setProgress(mProgressValue);
		
		
		if (m_tv_progress_value != null)
		{
			m_tv_progress_value.setText(mProgressValue+"%");
			// Appends the percentage to the in-progress label. This update runs only when the
			// percentage view was found.
			m_tv_copyToU_status.setText(mContext.getString(R.string.转存中) + mProgressValue + "%");	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back event cancels; repeats from holding the key are ignored. Both
		// branches return false, so the key is never reported as handled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			cancel();
			return false;
		}else
		{
			return false;
		}	
	}

	
	//弹出安全卸载提示框
	public void InfoDialog2Btn(String strInfo) 
	{
		// A new alert is built only when none exists or the last one has closed, so repeated calls
		// do not stack alerts.
		if ((m_ProgressAlertDlg == null)
				|| (m_ProgressAlertDlg.isShowing() == false)) 
		{
			m_ProgressAlertDlg = new Dlg_Act_Browse10_UnmountU_SafeAlert(mContext,mContext.getString(R.string.提示信息), strInfo, true);
			m_ProgressAlertDlg.setCanceledOnTouchOutside(false); // 设置窗口外点击无效
			m_ProgressAlertDlg.show();
			// Listeners are attached after show(), because show() runs the alert's onCreate, where
			// its buttons are looked up. The setters do not check for null, so attaching them
			// earlier would throw.
			m_ProgressAlertDlg.SetButtonYes(new android.view.View.OnClickListener() 
			{			
				@Override
				public void onClick(View v) 
				{
					//打开存储卡设置
					final Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
			        mContext.startActivity(intent); 
					// Closes only the alert; the progress dialog stays open behind the settings
					// screen.
					m_ProgressAlertDlg.dismiss();
				}
			});

			m_ProgressAlertDlg.SetButtonCancel(new android.view.View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					m_ProgressAlertDlg.dismiss();
				}
			});
		}
	}
}
