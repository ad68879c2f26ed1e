/*
 * Runs a dialog that works out a correction factor, fJSXZ, as actual distance over measured
 * distance, and stores it in mBaseApp.m_SysPara and through Utl_Preference.setJiShen. A radio
 * group switches between two panels. In the first, Btn_Begin starts a 50 ms polling loop on
 * mHandler. The loop reads a count from RemoteManager.mProxy into nHight and shows it in metres. A
 * second press, once the label reads 完成, stops the loop and asks for the actual distance in
 * LenthDialog. In the second panel both distances are typed through ShowKeyBoard and divided
 * directly, and either path then sends message 10 to the caller's handler and closes the dialog.
 */
package hc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.keyboard.ShowKeyBoard;
import hc.keyboard.ValuesInfo;
import hc.service.RemoteManager;
import hc.util.Utl_Preference;
import hc.view.Zview_Title;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Dlg_Set_JS extends Dialog implements View.OnClickListener, View.OnTouchListener {
	//通用弹框提示
	Dlg_Alert m_UIAlertDialog;
	/**
	 * True while the measuring loop runs; message 2 reschedules itself only while this is set, so
	 * clearing it in onClick or onDetachedFromWindow ends the polling.
	 */
	public boolean bGetJiSheng = false;
	private Context m_Context;
	private Handler m_Handler;
	private Button m_btnBegin;
	private Button m_btnCancel;
	private Button m_btnMoRen;
	private Button m_btnBegin3;
	private Button m_btnCancel3;
	private Button m_btnMoRen3;
	private EditText m_etJSDistance;
	private EditText m_etSJDistance;
	List<EditText> m_et_Next = new ArrayList<EditText>();
	private Base_App mBaseApp;
	private RadioGroup m_rgGroup;
	private LinearLayout m_ll1;
	private LinearLayout m_ll3;
	private View radio1;
	private View radio2;
	private TextView m_tv1_2;
	private TextView m_tv2_2;
	private TextView m_tv3_2;
	private TextView m_tvValues;
	private TextView m_tvXZXS1,m_tvXZXS2;
	
	
	/**
	 * Scratch range for ShowKeyBoard and ValuesInfo; onTouch allocates a fresh array before each
	 * use, so each tag and call gets its own.
	 */
	String[] m_strRangValue = new String[2];

	public Dlg_Set_JS(Context context,Handler m_Handler2) {
		super(context);
		m_Context = context;
		m_Handler = m_Handler2;
		mBaseApp = (Base_App) m_Context.getApplicationContext();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature must precede setContentView or Android throws, and setContentView
		// must precede initView so its findViewById calls find the layout's views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_set_js);
		initView();
		// Zeroes the remote count on opening; a null proxy or failing remote call is ignored so
		// the dialog still opens.
		try {
			if (RemoteManager.mProxy != null) {
				RemoteManager.mProxy.setJiShenMaiChong(0);
			}
		} catch (Exception e) {
			
		}
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);

	}

	private void initView() {
		((Zview_Title) findViewById(R.id.TitleView)).setTitle(m_Context
				.getString(R.string.计深校正));
		m_btnBegin = (Button) findViewById(R.id.Btn_Begin);
		m_btnCancel = (Button) findViewById(R.id.Btn_Cancel);
		m_btnMoRen = (Button) findViewById(R.id.Btn_moren);
		m_btnMoRen3 = (Button) findViewById(R.id.Btn_moren_3);
		m_btnBegin.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		m_btnMoRen.setOnClickListener(this);
		m_btnMoRen3.setOnClickListener(this);
		m_btnBegin3 = (Button) findViewById(R.id.Btn_Begin_3);
		m_btnCancel3 = (Button) findViewById(R.id.Btn_Cancel_3);
		m_btnBegin3.setOnClickListener(this);
		m_btnCancel3.setOnClickListener(this);
		
		radio1 = findViewById(R.id.radio_1);
		radio2 = findViewById(R.id.radio_2);
		m_tv1_2 = (TextView) findViewById(R.id.dlg_js_1_2);
		m_tv2_2 = (TextView) findViewById(R.id.dlg_js_2_2);
		m_tv3_2 = (TextView) findViewById(R.id.dlg_js_3_2);
		m_tvValues = (TextView) findViewById(R.id.dlg_js_values);
		m_ll1 = (LinearLayout) findViewById(R.id.layout1);
		m_ll3 = (LinearLayout) findViewById(R.id.layout3);
		
		m_etJSDistance = (EditText) findViewById(R.id.dlg_js_jsjuli);
		m_etSJDistance = (EditText) findViewById(R.id.dlg_js_sjjuli);
		m_etJSDistance.setOnTouchListener(this);
		m_etSJDistance.setOnTouchListener(this);
		
		// TYPE_NULL keeps the system keyboard away from these fields; input arrives through
		// onTouch and ShowKeyBoard instead.
		m_etJSDistance.setInputType(InputType.TYPE_NULL);
		m_etSJDistance.setInputType(InputType.TYPE_NULL);
		
		m_rgGroup = (RadioGroup) findViewById(R.id.dlg_js_RadioGroup);
		// radio0 shows layout1 and radio2 shows layout3, each making its own marker view visible;
		// any other id changes nothing.
		m_rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					Log.i("main", "0");
					m_ll1.setVisibility(View.VISIBLE);
					m_ll3.setVisibility(View.GONE);
					radio1.setVisibility(View.VISIBLE);
					radio2.setVisibility(View.INVISIBLE);
					break;
				case R.id.radio2:
					Log.i("main", "2");
					m_ll1.setVisibility(View.GONE);
					m_ll3.setVisibility(View.VISIBLE);
					radio1.setVisibility(View.INVISIBLE);
					radio2.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		
		m_tvXZXS1 = (TextView) findViewById(R.id.xs1);
		m_tvXZXS2 = (TextView) findViewById(R.id.xs2);		
		// Shows the current factor to three decimals, so 1.2 appears as 1.200.
		m_tvXZXS1.setText(m_Context.getString(R.string.修正系数) +
				String.format("%.3f", mBaseApp.m_SysPara.fJSXZ) + m_Context.getString(R.string.修正公式));
		m_tvXZXS2.setText(m_Context.getString(R.string.修正系数) +
				String.format("%.3f", mBaseApp.m_SysPara.fJSXZ) + m_Context.getString(R.string.修正公式));
	}

	@Override
	public void onDetachedFromWindow() {
		this.bGetJiSheng = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		switch (v.getId()) {
		case R.id.Btn_moren_3:
			m_etSJDistance.setText("5");
			m_etJSDistance.setText("5");
			break;
		case R.id.Btn_Begin:
			try {
				// Needs a proxy whose getJiShenStatus is above 1, otherwise the connection error
				// is shown; the current label of Btn_Begin then picks the step, 开始 to start and 完成
				// to finish.
				if (RemoteManager.mProxy != null && RemoteManager.mProxy.getJiShenStatus() > 1) {
					// 开始
					if (m_btnBegin.getText().equals(
							m_Context.getString(R.string.开始))) {
						// 设置基础根据
						Base_App.getInstance().m_SysPara.m_fCollectSite =0f;
						// Both the stored and the remote count are zeroed so the reading starts at
						// 0; message 1 switches the label to 完成 and message 2, 50 ms later, starts
						// polling.
						RemoteManager.mProxy.setJiShenMaiChong(0);
						bGetJiSheng = true;
						mHandler.sendEmptyMessage(1);
						mHandler.sendEmptyMessageDelayed(2, 50);
					} else if (m_btnBegin.getText().equals(
							m_Context.getString(R.string.完成))) {
						// 完成
						Log.i("main", "nHight = " +nHight);
						// abs(nHight/100) is the shown distance in metres; nHight 420 gives 4.2
						// and is rejected, and polling goes on because bGetJiSheng is still true.
						if (Math.abs(nHight/100f) < 5) {
							UiDialog(m_Context.getString(R.string.当前拉动距离不能小于5m));
							return;
						}
						// Stops rescheduling the poll so nHight settles before LenthDialog divides
						// by it.
						bGetJiSheng = false;
						m_tv2_2.setTextColor(mBaseApp.getZhuTiColor(2));
						m_tv3_2.setTextColor(Color.RED);
						LenthDialog(m_Context.getString(R.string.请输入实际拉动距离));
					}

				} else {
					UiDialog(m_Context.getString(R.string.深度计数轮连接异常));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.Btn_Begin_3:
			//计深校正
			if(m_etJSDistance.length()==0 || m_etSJDistance.length()==0) {
				UiDialog(m_Context.getString(R.string.不能为空));
				return;
			}
			try {
				Float fSJ = Float.valueOf(m_etSJDistance.getText().toString().trim());
				Float fJS = Float.valueOf(m_etJSDistance.getText().toString().trim());
				if(fSJ==0f || fJS==0f) {
					UiDialog(m_Context.getString(R.string.输入不能为0));
					return;
				}
				// Same ratio as LenthDialog, actual over measured in metres: actual 6 and measured
				// 5 give 1.2, and the 5 and 5 defaults from Btn_moren_3 give 1.0.
				float nJiShenXZ = fSJ/fJS;
				Log.i("main", "Btn_Begin_3 nBiLi = " +nJiShenXZ);
				mBaseApp.m_SysPara.fJSXZ = nJiShenXZ;
				Utl_Preference.setJiShen(m_Context, nJiShenXZ);
				if (m_Handler != null) {
					// Message 10 reaches the handler given to the constructor only after the new
					// factor is saved.
					m_Handler.sendEmptyMessage(10);
				}
				UiDialog(m_Context.getString(R.string.校正成功));
				cancel();
			} catch (Exception e) {
				UiDialog(m_Context.getString(R.string.请检查输入类型));
			}
		
			break;
		case R.id.Btn_Cancel:
			try {
				// If the proxy is null or the call fails, the exception is caught and cancel still
				// runs.
				RemoteManager.mProxy.setJiShenMaiChong(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cancel();
			break;
		case R.id.Btn_Cancel_3:
			try {
				RemoteManager.mProxy.setJiShenMaiChong(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cancel();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch rebuilds both fields' ValuesInfo tags with the 1 to 50 range and refills
		// m_et_Next, so after clear it holds exactly these two fields; the touched field is then
		// passed to ShowKeyBoard with that list.
		m_et_Next.clear();
		m_strRangValue = new String[2];
		m_strRangValue[0] = "1";
		m_strRangValue[1] = "50";
		m_etJSDistance.setTag(new ValuesInfo(
			m_Context.getString(R.string.测量距离m), m_strRangValue, ValuesInfo.FLOAT));
		m_et_Next.add(m_etJSDistance);
		  
		m_strRangValue = new String[2];
		m_strRangValue[0] = "1";
		m_strRangValue[1] = "50";
		m_etSJDistance.setTag(new ValuesInfo(
			m_Context.getString(R.string.实际距离m), m_strRangValue, ValuesInfo.FLOAT));
		m_et_Next.add(m_etSJDistance);
		  
		m_strRangValue = new String[2];
		switch (v.getId()) {
		case R.id.dlg_js_jsjuli:
			m_strRangValue[0] = "1";
			m_strRangValue[1] = "50";
			ShowKeyBoard.ShowKeyBoard(
				m_Context.getString(R.string.测量距离m),
				m_etJSDistance.getText().toString(), null, m_strRangValue,
				m_et_Next, true, true, true, m_Context, m_etJSDistance);
			break;
		case R.id.dlg_js_sjjuli:
			m_strRangValue[0] = "1";
			m_strRangValue[1] = "50";
			ShowKeyBoard.ShowKeyBoard(
				m_Context.getString(R.string.实际距离m),
				m_etSJDistance.getText().toString(), null, m_strRangValue,
				m_et_Next, true, true, true, m_Context, m_etSJDistance);
			break;
		default :
			break;
		}
		// Returning false leaves the event to the EditText's own handling.
		return false;
	}

	// 输入实际拉动距离提示
	protected void LenthDialog(String s) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		LayoutInflater factory = LayoutInflater.from(m_Context);
		final View textEntryView = factory.inflate(
				R.layout.item_radius_setting, null);
		final EditText editText = (EditText) textEntryView
				.findViewById(R.id.etext1);

		dialog.setTitle(s);
		dialog.setView(editText);
		dialog.setPositiveButton(R.string.确定,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// Metres times 100 matches nHight's scale, so 6 m becomes 600; text
							// that does not parse lands in the catch below.
							float fValues = Float.valueOf(editText.getText().toString()) * 100;
							if (fValues <= 0) {
								UiDialog(m_Context.getString(R.string.距离不能小于等于0));
								return;
							}
							// The correction factor is actual over measured. For example, 600 /
							// 500 gives 1.2. nHight is made absolute, as in the display and the
							// 5 m check, so a wheel counting backwards gives the same factor.
							float nJiShenXZ = fValues / Math.abs(nHight);
							Log.i("main", "fValues" + fValues + "/nHight = " +nHight);
							Log.i("main", "nBiLi = " +nJiShenXZ);
							mBaseApp.m_SysPara.fJSXZ = nJiShenXZ;
							Utl_Preference.setJiShen(m_Context, nJiShenXZ);
							if (m_Handler != null) {
								m_Handler.sendEmptyMessage(10);
							}
							dialog.dismiss();
							// Closes the calibration dialog itself, not only this input box,
							// before the success alert.
							Dlg_Set_JS.this.cancel();
							UiDialog(m_Context.getString(R.string.校正成功));
						} catch (Exception e) {
							UiDialog(m_Context.getString(R.string.请输入正确数字格式));
						}
					}
				});
		dialog.setNegativeButton(R.string.取消,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
	
	/**
	 * Latest count converted by message 2; its absolute value divided by 100 is the distance in
	 * metres.
	 */
	float nHight;
	
	/**
	 * Message 0 shows a network error, 1 switches the view into measuring state, and 2 polls the
	 * count.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				UiDialog(m_Context.getString(R.string.网络连接异常));
			}
				break;
			case 1: {
				// 进入测量状态
				m_btnBegin.setText(R.string.完成);
				m_tv1_2.setTextColor(mBaseApp.getZhuTiColor(2));
				m_rgGroup.setEnabled(false);
				m_tv2_2.setTextColor(Color.RED);
			}
				break;
			case 2: {
				if (RemoteManager.mProxy != null) {
					try {
						Base_App.getInstance().m_SysPara.m_fCollectSite = RemoteManager.mProxy
								.getJiShenMaiChong();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// A count of 6154 gives 6154 × 0.8125 / 10 = 500.0125, shown as 5.000 m; the
				// replace turns a comma decimal separator from the default locale into a point.
				nHight = (Base_App.getInstance().m_SysPara.m_fCollectSite * 0.8125f) / 10f;
				//显示距离
				DecimalFormat df = new DecimalFormat("0.000");     
				m_tvValues.setText(df.format(Math.abs(nHight/100f)).replace(
						",", ".") + " m");
				if (bGetJiSheng){
					mHandler.sendEmptyMessageDelayed(2, 50);
				}
			}
				break;
			}
		}
	};
	/**
	 * 弹出提示
	 * 
	 * @param strPro
	 */
	protected void UiDialog(String strPro) {
		// Only one alert at a time: while one is showing, a new message is dropped, not queued.
		if (m_UIAlertDialog != null && m_UIAlertDialog.isShowing()) {
			return;
		}
		m_UIAlertDialog = new Dlg_Alert(m_Context,
				m_Context.getString(R.string.提示信息), strPro, 0, View.GONE,
				View.GONE);
		m_UIAlertDialog.setCanceledOnTouchOutside(false);
		m_UIAlertDialog.show();
		m_UIAlertDialog.setBtnOKOnClick(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_UIAlertDialog.dismiss();

			}
		});
	}
}
