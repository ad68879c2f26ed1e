/*
 * A pairing dialog. It picks a random frequency value when created, and a long press on the pair
 * button reveals a field where that value can be replaced. Pressing pair sends the value through
 * RemoteManager.mProxy. The Handler then polls the remote status, first after 3 s and then every
 * 500 ms, counting m_nPeiDuiTime down from 60 and updating the remaining time, the status text and
 * the progress bar. Polling stops on status 3 (success), on status -1 or an exhausted counter
 * (failure, with the button re-enabled), or when the dialog leaves its window.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.service.RemoteManager;
import hc.util.Utl_Byte;

import java.util.Random;

public class Dlg_JiShengPeiDui extends Dialog implements View.OnClickListener, View.OnLongClickListener{
	private Button m_btn_cancel, m_btn_peidui;
	private TextView m_tv_time, m_tv_peidui_state;
	private Context mContext;
	private LinearLayout mLayout_PingLv;
	private EditText mEt_PingDuan;
	/**
	 * This is the frequency value sent when pairing. It is random at creation and is replaced by
	 * the typed number if the entry field is not empty when pair is pressed.
	 */
	private int pingLv;
	
	public Dlg_JiShengPeiDui(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.ui_jishengpeidui);
		
		// 随机频率: 高字节2~251, 低字节1~98
		Random rand = new Random();
		
		// With both draws at their minimum this gives 2*256+1 = 513, and at their maximum
		// 251*256+98 = 64354, so the value always fits in 16 bits.
		pingLv = (rand.nextInt(250)+2) * 256 + rand.nextInt(98)+1;
		
		InitView();
		// A dim of zero leaves the screen behind the dialog undarkened.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		this.getWindow().setAttributes(lp);
	}
	
	private void InitView() {
		mLayout_PingLv = (LinearLayout)findViewById(R.id.mLayout_PingLv);
		mEt_PingDuan = (EditText)findViewById(R.id.mEt_PingDuan);
		m_btn_cancel = (Button)findViewById(R.id.btn_cancel);
		m_btn_cancel.setOnClickListener(this);
		m_btn_peidui = (Button)findViewById(R.id.btn_peidui);
		m_btn_peidui.setOnClickListener(this);
		m_btn_peidui.setOnLongClickListener(this);
		m_tv_time = (TextView)findViewById(R.id.text_settime);
		// The value is narrowed to short before Utl_Byte.getBytes, and only element 0 of the
		// result is shown, widened to int so it prints as a number; a Java byte above 127 prints
		// negative.
		m_tv_time.setText(mContext.getString(R.string.剩余时间) + "0s    " + mContext.getString(R.string.频段) + " = " +
				(int)Utl_Byte.getBytes((short)pingLv)[0]);
		m_tv_peidui_state = (TextView)findViewById(R.id.peidui_state);
		
		InitProgressBar();
	}
	
	ProgressBar mProgressBar;
	TextView mPercent;
	
	private void InitProgressBar() {
        mProgressBar = (ProgressBar) findViewById(R.id.check_update_progressBar);
        mPercent = (TextView) findViewById(R.id.check_update_textPercent);
        mProgressBar.setIndeterminate(false);
        // 设置滚动条范围
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        // 设置文本显示的内容
        mPercent.setText("0 %");
	}
	
	/**
	 * 返回键的行为
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event cancels the dialog, not auto-repeats; every key, back
		// included, is reported as unhandled by returning false.
		if((keyCode==KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0))
		{
			
		{
			cancel();
			return false;
		}
		}
		return false;
	}
	
	@Override
    public void onDetachedFromWindow() {
		// Drops any pending poll so the handler stops touching this dialog's views after it is
		// detached.
		handler.removeMessages(0);
        super.onDetachedFromWindow();
    }
	// 每500ms减1, 显示时除以2得到秒数
	public int m_nPeiDuiTime = 60;
	/**
	 * The handler is always sent the literal 0, which equals this constant.
	 */
	public final int GET_JS_PEIDUI_STATE = 0;
	
	/**
	 * Each message decrements the counter once, but only while the proxy exists and the dialog is
	 * showing, and then queries the status: 0 to 2 means still pairing, 3 success and -1 failure.
	 * Any other status, or an exception, leaves the texts unchanged and just reschedules.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if (msg.what == GET_JS_PEIDUI_STATE) {
				if (RemoteManager.mProxy != null) {
					if (Dlg_JiShengPeiDui.this.isShowing()) {
						try {
							m_nPeiDuiTime --;
							int nJSState = -1;
							// Once the counter reaches 0 the status is not queried and is forced
							// to -1, so the 60th tick ends in failure, about 30 s after the first
							// 3 s delay.
							if (m_nPeiDuiTime > 0) {
								nJSState = RemoteManager.mProxy.getJiShenStatus();
							}
							
							if (m_nPeiDuiTime <= 0) {
								nJSState = -1;
							}
							
							if (nJSState < 3 && nJSState>=0) {
								// Remaining seconds are the ticks halved by integer division, e.g.
								// 59 ticks show 29 s and 1 tick shows 0 s.
								m_tv_time.setText(mContext.getString(R.string.剩余时间)+
												String.valueOf(m_nPeiDuiTime/2) + 
												"s    " + mContext.getString(R.string.频段) + " = " + (int)Utl_Byte.getBytes((short)pingLv)[0]);
								m_tv_peidui_state.setText(R.string.配对中);
								m_tv_peidui_state.setTextColor(Base_App.getInstance().getZhuTiColor(2));
							}else if (nJSState == 3) {
								m_tv_time.setText(mContext.getString(R.string.剩余时间)+
										"0s    " + mContext.getString(R.string.频段) + " = " + (int)Utl_Byte.getBytes((short)pingLv)[0]);
								m_tv_peidui_state.setText(R.string.配对成功);
								m_tv_peidui_state.setTextColor(Color.parseColor("#5CAD02"));
								mProgressBar.setProgress(100);
								// Returning without rescheduling ends polling; the pair button
								// stays disabled after success.
								return;
							}else if (nJSState == -1) {
								m_tv_time.setText(mContext.getString(R.string.剩余时间)+
										"0s    " + mContext.getString(R.string.频段) + " = " + (int)Utl_Byte.getBytes((short)pingLv)[0]);
								m_tv_peidui_state.setText(R.string.配对失败);
								m_tv_peidui_state.setTextColor(Color.RED);
								// Failure re-enables the pair button so pairing can be retried.
								m_btn_peidui.setEnabled(true);
								m_btn_peidui.setTextColor(Base_App.getInstance().getZhuTiColor(2));
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// This is also reached when the proxy is null or the dialog is hidden, and in
				// those cases the counter is left unchanged.
				if (m_nPeiDuiTime>= 0) {
					handler.sendEmptyMessageDelayed(0, 500);
				}
			}
	    }
		
	};

	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		switch (v.getId()) {
		case R.id.btn_peidui:
			// The counter is reset even when the proxy is null, so the next polling run starts
			// from a full 60 ticks.
			m_nPeiDuiTime = 60;
			if(RemoteManager.mProxy != null){
				try{
					if(mEt_PingDuan.getText().toString().length()!=0){
						// Integer.valueOf throws on non-numeric text. The catch then shows
						// failure, and the button stays enabled because disabling it comes after
						// this call.
						pingLv = Integer.valueOf(mEt_PingDuan.getText().toString());
						m_tv_time.setText(mContext.getString(R.string.剩余时间) + "0s    " + mContext.getString(R.string.频段) + " = " +
								(int)Utl_Byte.getBytes((short)pingLv)[0]);
					}
					RemoteManager.mProxy.setJiShenPeiDuiEn(pingLv);
					// Disabling the button right after scheduling keeps a second press from
					// starting a second polling chain.
					handler.sendEmptyMessageDelayed(0, 3000);
					m_btn_peidui.setEnabled(false);
					m_btn_peidui.setTextColor(Color.parseColor("#999999"));
					
				} catch (Exception e) {
					e.printStackTrace();	
					m_tv_peidui_state.setText(R.string.配对失败);
					m_tv_peidui_state.setTextColor(Color.RED);
				}
					
			}
			break;
		case R.id.btn_cancel:
			this.dismiss();
			break;
		}
		
	}

	@Override
	public boolean onLongClick(View v) {
		mLayout_PingLv.setVisibility(View.VISIBLE);
		// Prefills the field with the current value, so pressing pair without editing resends the
		// same number.
		mEt_PingDuan.setText(""+pingLv);
		// Returning true consumes the long press, so the same press does not also reach
		// onClick and start pairing.
		return true;
	}
}
