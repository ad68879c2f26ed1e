/*
 * Lets the user edit advanced acquisition and display settings, applies them to the shared
 * Base_App state and Utl_Preference when OK is pressed, and runs a scan-and-bind flow for a
 * Bluetooth device through Utl_JsBluetooth. onCreate builds the views in InitView, then loads the
 * current values from Base_App and preferences in InitData. While the user works, toggle and
 * spinner listeners update local indices or app fields. The OK branch of onClick checks the five
 * display limits before writing everything back. Bluetooth work runs on background threads that
 * post message codes to mHandler, which shows the results on the dialog's thread through UiDialog
 * and JSBluetoothShow.
 */
package hc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.keyboard.ShowKeyBoard;
import hc.keyboard.ValuesInfo;
import hc.util.Utl_JsBluetooth;
import hc.util.Utl_Preference;
import hc.view.Zview_Title;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;
import hc.view.spinner.ParaSpinnerDialog;
import hc.view.spinner.ParaSpinnerListAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own listener for clicks, spinner selections, touches on the limit fields,
 * toggle changes and taps in the Bluetooth chooser list; each callback dispatches on the view id.
 */
public class Dlg_Set_Advanced extends Dialog implements
		android.view.View.OnClickListener,
		android.widget.AdapterView.OnItemSelectedListener,
		android.view.View.OnTouchListener,
		android.widget.CompoundButton.OnCheckedChangeListener,
		android.widget.AdapterView.OnItemClickListener {

	private Button m_btnOk;
	private Button m_btnMoRen;
	private Button m_btnT0;
	private Button m_btnJSXZ;
	private Button m_btnBack;
	private Button m_btnJSPD;

	
	/**波形反向 */
	private ToggleButton m_btnBoXingFanXiang;
	/**T0后停止采样 */
	private ToggleButton m_btnAfterT0;
	/**手动采样 */
	private ToggleButton m_btnHand;
	/**是否绘制PSD图谱 */
	private ToggleButton m_btnPSD;
	/**波形拟合*/
	private ToggleButton mBtnNiHe;
	/**是否设置显示上下限*/
	private ToggleButton m_btnShangXiaXian;
	
	private EditText m_etSVMax;
	private EditText m_etSVMin;
	private EditText m_etSAMax;
	private EditText m_etSAMin;
	private EditText m_etPSDMax;
	private ParaSpinner m_SpBoNum;
	private ParaSpinnerAdapter adapterBoLenth;
	
	private TextView mTvYangBenBoTitle;
	private ParaSpinner mSp_YangBenBoNum;
	private ParaSpinnerAdapter m_YangBenBoAdapter;

	private ParaSpinner m_SpSendDY;
	private ParaSpinner m_SpCaiYangZhouQi;

	private ParaSpinnerAdapter m_CaiYangZhouQiAdapter;
	private ParaSpinnerAdapter m_SendDYAdapter;
	/**玖盛型号*/
	private ParaSpinnerAdapter m_JSTpyeAdapter;
	private ParaSpinner m_spRule;
	private ParaSpinnerAdapter m_AdapterRule;
	/**
	 * Index picked in the rule spinner; only the OK branch writes it to Base_App and preferences,
	 * where indices 0 and 1 also select orientation 4.
	 */
	private int m_nRuleNidx;

	/**
	 * Index picked in the wave-length spinner, seeded from m_SysPara.m_iBoLenthNidx; the OK branch
	 * maps it to a data length and a sample count.
	 */
	private int m_nBoLenthNidx;

	private Context mContext;
	Dlg_JiShengPeiDui m_DlgJSPD;
	Dlg_Set_JS m_DlgJSXZ;
	private Base_App mBaseApp;
	
	/**设置弹出框*/
	Dlg_Alert m_UIAlertDialog;
	
	//搜索到的蓝牙mac地址
	List<byte[]> jsBluetoothScan;
	
	/**
	 * Set by onItemClick from the same position in str_jsBluetoothScan when a bind attempt starts.
	 */
	String strJSBluetoothMac;
	/**
	 * ASCII strings built from jsBluetoothScan in the same order, so one chooser position indexes
	 * both.
	 */
	String[] str_jsBluetoothScan;

	/**是否支持4096*/
	boolean m_bShow4096;
	/**是否是浏览文件*/
	boolean m_bBrowFile;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the dialog; the scan and bind threads post codes here so that dialogs are only touched on
	 * that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// UI界面的更新等相关操作。
			if (!isShowing()) {
				// Messages that arrive after this dialog is dismissed are dropped.
				return;
			}
			switch (msg.what) {
			case 0:// 扫描
				// Code 0 means the scan found devices; the progress alert is closed first so the
				// chooser is not hidden behind it.
				if (m_UIAlertDialog!=null&&m_UIAlertDialog.isShowing())
				{
					m_UIAlertDialog.dismiss();
				}
				if (jsBluetoothScan.size()>0)
				{
					str_jsBluetoothScan=new String[jsBluetoothScan.size()];
				}
				// Each MAC entry is decoded as ASCII; a decoding failure is only logged and leaves
				// that slot null.
				for(int i=0;i<jsBluetoothScan.size();i++)
				{
					byte macByte[]=jsBluetoothScan.get(i);
					try {
						str_jsBluetoothScan[i]=new String(macByte,"ascii");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				 JSBluetoothShow("蓝牙选择", str_jsBluetoothScan);
				break;
			// Codes 1 and 2 report the bind result from onItemClick; the progress alert is already
			// gone at this point, so UiDialog opens a new alert.
			case 1:
				
				UiDialog("蓝牙连接成功!", 0, 8, 8);	
				break;
			case 2:
				UiDialog("蓝牙连接失败!", 0, 8, 8);	
				break;
			// Codes 3 and 4 do nothing; code 3 is posted after every scan, following code 0 or 5.
			case 3:
				break;
			case 4:
				break;
			// Code 5 means the scan returned no devices; the progress alert is still showing, so
			// UiDialog puts this text into it instead of opening another.
			case 5:
				UiDialog("蓝牙扫描失败，请再次尝试!", 0, 8, 8);	
				break;
			}
		}
	};
	/**
	 * ParaSpinner类型弹出框*/
	ParaSpinnerDialog m_SpinnerDialog=null;

	/**
	 * bShow4096 selects the longer wave-length list; bBrowFile disables the three acquisition
	 * spinners and stops m_btnMoRen from changing them.
	 */
	public Dlg_Set_Advanced(Context context, boolean bShow4096,boolean bBrowFile) {
		super(context);
		mContext = context;
		m_bBrowFile=bBrowFile;
		m_bShow4096=bShow4096;
		mBaseApp = (Base_App) context.getApplicationContext();
	}

	/**
	 * The window flags and the no-title feature are set before setContentView, because a feature
	 * request after content is added throws. InitView must run before InitData, which fills
	 * adapters and selections into the views that InitView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏通知栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设为假表示点外面不能取消，真表示点外面可以取消
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dlg_set_advanced);

		InitView();
		InitData();
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		// 黑暗度，0.0是完全不暗，1.0是全暗
		layoutParams.dimAmount = 0.0f;
		// dimAmount 0 keeps the screen behind the dialog undimmed.
		this.getWindow().setAttributes(layoutParams);

	}

	/**
	 * 界面初始化
	 */
	private void InitView() {
		Zview_Title mZview_Title = (Zview_Title) findViewById(R.id.TitleView);
		mZview_Title.setTitle(mContext.getString(R.string.高级设置));
		
		
		m_SpBoNum = (ParaSpinner) findViewById(R.id.spinner_ShowLenth);
		m_SpSendDY = (ParaSpinner) findViewById(R.id.spinner_DianYa);
		m_SpCaiYangZhouQi = (ParaSpinner) findViewById(R.id.spinner_ZhouQi);
		m_spRule = (ParaSpinner) findViewById(R.id.ui_parset_sp_rule);
		
		m_SpBoNum.setOnItemSelectedListener(this);
		m_SpSendDY.setOnItemSelectedListener(this);
		m_SpCaiYangZhouQi.setOnItemSelectedListener(this);

		m_btnOk = (Button) findViewById(R.id.Btn_OK);
		m_btnMoRen = (Button) findViewById(R.id.Btn_MoRen);
		m_btnT0 = (Button) findViewById(R.id.Btn_T0);
		m_btnJSXZ = (Button) findViewById(R.id.Btn_JSXZ);
		m_btnJSPD = (Button) findViewById(R.id.Btn_JSPD);
		// m_btnJSPD is hidden when the instrument type string is "U82".
		if (mBaseApp.m_SysPara.m_strYiQiType.equals("U82"))
		{
			m_btnJSPD.setVisibility(View.GONE);
		}
		
		m_btnBack = (Button) findViewById(R.id.Btn_Back);
		m_btnOk.setOnClickListener(this);
		m_btnMoRen.setOnClickListener(this);
		// 长按输入密码后打开采样间隔设置
		m_btnMoRen.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
                // A long press on m_btnMoRen opens a password prompt; a matching entry opens
                // Dlg_Sample_interval, and any other entry shows an error through UiDialog.
                final EditText editText = new EditText(mContext);
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(mContext);
                inputDialog.setTitle(R.string.请输入密码).setView(editText);
                inputDialog.setPositiveButton(R.string.确定,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	String pass=editText.getText().toString();
                            	if(pass.equals("PASSWORD_PLACEHOLDER"))
                            	{
                            		Dlg_Sample_interval m_Dlg_Sample_interval=new Dlg_Sample_interval(mContext);
                            		m_Dlg_Sample_interval.show();	
                            	}
                            	else {
                            		UiDialog(mContext.getString(R.string.密码错误), 0, 8, 8);
								}
                            }
                        }).show();				
				// Returning true consumes the long press, so the ordinary click handler for this
				// button does not run.
				return true;
			}
			
		});
		m_btnT0.setOnClickListener(this);
		m_btnJSXZ.setOnClickListener(this);
		m_btnJSPD.setOnClickListener(this);
		m_btnBack.setOnClickListener(this);
		findViewById(R.id.js_bluetooth).setOnClickListener(this);

		// 关于显示上下限
		m_etSVMax = (EditText) findViewById(R.id.ui_parset_sp_svmax);
		m_etSVMin = (EditText) findViewById(R.id.ui_parset_sp_svmin);
		m_etSAMax = (EditText) findViewById(R.id.ui_parset_sp_samax);
		m_etSAMin = (EditText) findViewById(R.id.ui_parset_sp_samin);
		m_etPSDMax = (EditText) findViewById(R.id.ui_parset_sp_psdmax);


    	// TYPE_NULL stops the system soft keyboard on these fields; entry goes through
    	// ShowKeyBoard from onTouch instead.
    	m_etSVMax.setInputType(InputType.TYPE_NULL);
    	m_etSVMax.setOnTouchListener(this);
    	m_etSVMin.setInputType(InputType.TYPE_NULL);
    	m_etSVMin.setOnTouchListener(this);
    	m_etSAMax.setInputType(InputType.TYPE_NULL);
    	m_etSAMax.setOnTouchListener(this);

    	m_etSAMin.setInputType(InputType.TYPE_NULL);
    	m_etSAMin.setOnTouchListener(this);
    	m_etPSDMax.setInputType(InputType.TYPE_NULL);
    	m_etPSDMax.setOnTouchListener(this);
		
    	mTvYangBenBoTitle=(TextView) findViewById(R.id.mTvYangBenBoTitle);
    	mSp_YangBenBoNum=(ParaSpinner) findViewById(R.id.mSp_YangBenBoNum);
		m_btnAfterT0 = (ToggleButton) findViewById(R.id.T0_Btn);
		m_btnHand = (ToggleButton) findViewById(R.id.Hand_Btn);
		m_btnPSD = (ToggleButton) findViewById(R.id.PSD_Btn);
		mBtnNiHe = (ToggleButton) findViewById(R.id.mBtnNiHe);
		m_btnShangXiaXian = (ToggleButton) findViewById(R.id.ShangXiaXian_Btn);
		m_btnShangXiaXian.setOnCheckedChangeListener(this);
		m_btnBoXingFanXiang=(ToggleButton) findViewById(R.id.boxingfanxiang_btn);
		m_btnAfterT0.setOnCheckedChangeListener(this);
		m_btnHand.setOnCheckedChangeListener(this);
		m_btnPSD.setOnCheckedChangeListener(this);
		m_btnBoXingFanXiang.setOnCheckedChangeListener(this);
		mBtnNiHe.setOnCheckedChangeListener(this);
		// In file-browse mode these spinners keep the selections InitData loaded, so OK writes
		// those same indices back.
		if (m_bBrowFile)
		{
			m_SpBoNum.setEnabled(false);
			m_SpSendDY.setEnabled(false);
			m_SpCaiYangZhouQi.setEnabled(false);
			
		}
		
		
	}

	private void InitData() {
		
		// The two views are looked up again here, so InitData does not depend on the same lookup
		// in InitView.
		mTvYangBenBoTitle=(TextView) findViewById(R.id.mTvYangBenBoTitle);
		mSp_YangBenBoNum=(ParaSpinner) findViewById(R.id.mSp_YangBenBoNum);
		m_YangBenBoAdapter = new ParaSpinnerAdapter(mContext,
				android.R.layout.simple_spinner_item, Const_ArrInfo.mArrCECS2024_YangBenNum);
		mSp_YangBenBoNum.setParaSpinnerAdapter(m_YangBenBoAdapter);
		mSp_YangBenBoNum.setOnItemSelectedListener(this);
		mSp_YangBenBoNum.setTitle(mContext.getString(R.string.样本波形长度));
		// The stored sample count is used directly as an index into mArrCECS2024_YangBenNum; the
		// spinner is shown only for rule index 17, which matches onItemSelected.
		mSp_YangBenBoNum.setSelection(mBaseApp.m_ZhuangInfo.nCECS2024_YangBenNum);
		if (Base_App.getInstance().m_ZhuangInfo.nRule == 17) {
			mSp_YangBenBoNum.setVisibility(View.VISIBLE);
			mTvYangBenBoTitle.setVisibility(View.VISIBLE);
		}
		
		m_CaiYangZhouQiAdapter = new ParaSpinnerAdapter(mContext,
				android.R.layout.simple_spinner_item, Const_ArrInfo.mArrZhouQi);
		m_SpCaiYangZhouQi.setParaSpinnerAdapter(m_CaiYangZhouQiAdapter);
		m_SpCaiYangZhouQi.setOnItemSelectedListener(this);
		m_SpCaiYangZhouQi.setTitle(mContext.getString(R.string.采样周期us));
		m_SpCaiYangZhouQi.setSelection(mBaseApp.m_ZhuangInfo.nZhouQi);
		
		m_SendDYAdapter = new ParaSpinnerAdapter(mContext,
				android.R.layout.simple_spinner_item, Const_ArrInfo.mArrDianYa);
		m_SpSendDY.setParaSpinnerAdapter(m_SendDYAdapter);
		m_SpSendDY.setOnItemSelectedListener(this);
		m_SpSendDY.setTitle(mContext.getString(R.string.发射电压V));
		m_SpSendDY.setSelection(mBaseApp.m_SysPara.m_nDianYaNidx);
		
//		玖盛型号
		m_JSTpyeAdapter=new ParaSpinnerAdapter(mContext,
				android.R.layout.simple_spinner_item,Const_ArrInfo.mArrJSType);
		
		
		m_nBoLenthNidx=mBaseApp.m_SysPara.m_iBoLenthNidx;
		// mArrBoLenthMax is used when 4096 is supported, or when a browsed file already has stored
		// index 3, so that index stays a valid selection.
		if(m_bShow4096||(m_nBoLenthNidx==3&&m_bBrowFile))
		{
			adapterBoLenth=new ParaSpinnerAdapter(mContext,
					android.R.layout.simple_spinner_item, Const_ArrInfo.mArrBoLenthMax);	
		}
		else {
			adapterBoLenth=new ParaSpinnerAdapter(mContext,
					android.R.layout.simple_spinner_item, Const_ArrInfo.mArrBoLenth);	
		}
		m_SpBoNum.setParaSpinnerAdapter(adapterBoLenth);
		m_SpBoNum.setTitle(mContext.getString(R.string.波形点数));
		m_SpBoNum.setSelection(m_nBoLenthNidx);

		//检测规范
		m_AdapterRule=new ParaSpinnerAdapter(mContext,
				android.R.layout.simple_spinner_item,Const_ArrInfo.mArrRule);
		m_spRule.setParaSpinnerAdapter(m_AdapterRule);
		m_spRule.setOnItemSelectedListener(this);
		m_spRule.setTitle(mContext.getString(R.string.检测规范));
		
		m_nRuleNidx=Base_App.getInstance().m_ZhuangInfo.nRule;
		m_spRule.setSelection(m_nRuleNidx);

		
		// PSD max is stored scaled by 100, so a stored 150000 shows as 1500.0, and OK multiplies
		// the entry back.
		m_etSVMax.setText("" + Utl_Preference.getSVMax(mContext));
		m_etSVMin.setText("" + Utl_Preference.getSVMin(mContext));
		m_etSAMax.setText("" + Utl_Preference.getSAMax(mContext));
		m_etSAMin.setText("" + Utl_Preference.getSAMin(mContext));
		m_etPSDMax.setText("" + Utl_Preference.getPSDMax(mContext) /100.0);
		// The listeners are already attached, so setChecked can fire onCheckedChanged, which
		// writes the same value back into m_SysPara and leaves it unchanged.
		m_btnAfterT0.setChecked(mBaseApp.m_SysPara.m_bAfter0IsStop);
		m_btnHand.setChecked(mBaseApp.m_SysPara.m_bHandCollect);
		m_btnPSD.setChecked(mBaseApp.m_SysPara.m_bDrawPSD);
		m_btnBoXingFanXiang.setChecked(mBaseApp.m_SysPara.m_bBoXingFanXiang);
		m_btnShangXiaXian.setChecked(mBaseApp.m_SysPara.m_bShangXiaXian);
		mBtnNiHe.setChecked(mBaseApp.m_SysPara.m_bBoXingNiHe);
		
		// Applies the loaded limit toggle to the enabled state of the five limit fields.
		showSA_SV();
	}

	/**
	 * Enables the five limit fields only while m_btnShangXiaXian is checked; a disabled view does
	 * not pass touches to its OnTouchListener, so the keyboard cannot open for them.
	 */
	public void showSA_SV() {

		boolean bShow = false;
		if (m_btnShangXiaXian.isChecked()) {
			bShow = true;
		}

		m_etSAMax.setEnabled(bShow);
		m_etSAMin.setEnabled(bShow);
		m_etSVMax.setEnabled(bShow);
		m_etSVMin.setEnabled(bShow);
		m_etPSDMax.setEnabled(bShow);
	}

	@Override
	public void onClick(View view) {
		// Every click plays the app's sound before dispatching.
		Base_App.getInstance().playMusic();
		switch (view.getId()) {
		case R.id.Btn_Back:
			dismiss();
			return;
		case R.id.Btn_JSXZ:
			// A new Dlg_Set_JS is created only when none is showing, so repeated taps do not stack
			// dialogs.
			if (m_DlgJSXZ == null || !m_DlgJSXZ.isShowing()) {
				m_DlgJSXZ = new Dlg_Set_JS(mContext,null);
				m_DlgJSXZ.show();
				// 去掉边距并铺满窗口
				Window win = m_DlgJSXZ.getWindow();
				win.getDecorView().setPadding(0, 0, 0, 0);

				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				win.setAttributes(lp);
			}

			break;
		case R.id.Btn_JSPD:

			// Same guard as for m_DlgJSXZ: one Dlg_JiShengPeiDui at a time.
			if (m_DlgJSPD == null || !m_DlgJSPD.isShowing()) {
				m_DlgJSPD = new Dlg_JiShengPeiDui(mContext);
				m_DlgJSPD.show();
			}
			break;
		case R.id.Btn_MoRen:
			// Restores sample period index 5, voltage index 2, rule index 2 and wave-length index
			// 1, except in file mode. These values are kept only if OK is pressed afterwards; the
			// four toggles whose listener writes m_SysPara change it at once.
			if (!m_bBrowFile)
			{

				m_SpCaiYangZhouQi.setSelection(5);
				m_SpSendDY.setSelection(2);
				m_spRule.setSelection(2);
				m_SpBoNum.setSelection(1);
			}
			m_btnAfterT0.setChecked(false);
			m_btnHand.setChecked(false);
			m_btnPSD.setChecked(false);
			m_btnBoXingFanXiang.setChecked(false);
			m_btnShangXiaXian.setChecked(false);

			m_etSVMax.setText("6.0");
			m_etSVMin.setText("2.0");
			m_etSAMax.setText("150.0");
			m_etSAMin.setText("80.0");
			// 1500.0 here becomes 150000 on OK, the largest value the range check accepts.
			m_etPSDMax.setText("1500.0");

			break;
		case R.id.Btn_OK:
			float fSvMax, fSvMin, fSAMax, fSAMin, fPSDMax;
			// A parse failure, such as empty or non-numeric text in a field, lands in the catch.
			// The catch shows a format message and returns, leaving the dialog open and saving
			// nothing after the failing step.
			try {
				Log.i("main", "宽"+m_spRule.getWidth()+"高"+m_spRule.getHeight());
				fSvMax = Float.valueOf("" + m_etSVMax.getText());
				fSvMin = Float.valueOf("" + m_etSVMin.getText());
				fSAMax = Float.valueOf("" + m_etSAMax.getText());
				fSAMin = Float.valueOf("" + m_etSAMin.getText());
				fPSDMax = Float.valueOf("" + m_etPSDMax.getText());
				// Converts the display value to the stored value, for example 12.5 becomes 1250.
				fPSDMax = (float) (fPSDMax * 100.0);

				// Each failed check shows a message and breaks out of the switch, so the dialog
				// stays open and nothing below is saved. The checks run in order: upper above
				// lower, SV within 0 to 10, SA within 0 to 200, scaled PSD within 0 to 150000.
				if (fSvMax <= fSvMin || fSAMax <= fSAMin) {
					UiDialog(mContext.getString(R.string.上限需大于下限), 0, 8, 8);	
					break;
				}
				if (fSvMax > 10 || fSvMin < 0) {
					UiDialog(mContext.getString(R.string.声速显示范围), 0, 8, 8);	
					break;
				}
				if (fSAMax > 200 || fSAMin < 0) {
					UiDialog(mContext.getString(R.string.波幅显示范围), 0, 8, 8);	
					break;
				}
				if (fPSDMax > 150000 || fPSDMax < 0) {
					UiDialog(mContext.getString(R.string.PSD显示范围), 0, 8, 8);	
					break;
				}

				// The limits go both to preferences and to the live Base_App fields, so other
				// screens see them without reloading.
				Utl_Preference.setSVMax(mContext, fSvMax);
				Utl_Preference.setSVMin(mContext, fSvMin);
				Utl_Preference.setSAMax(mContext, fSAMax);
				Utl_Preference.setSAMin(mContext, fSAMin);
				Utl_Preference.setPSDMax(mContext, fPSDMax);

				mBaseApp.m_fSVMax = fSvMax;
				mBaseApp.m_fSVMin = fSvMin;
				mBaseApp.m_fSAMax = fSAMax;
				mBaseApp.m_fSAMin = fSAMin;
				mBaseApp.m_fPSDMax = fPSDMax;
				
				//CECS2024样本数量
				 mBaseApp.m_ZhuangInfo.nCECS2024_YangBenNum= (byte) mSp_YangBenBoNum.getSelectedItemPosition();
			
				// Index 3 (4096 samples below) is applied to the app but not written to
				// preferences.
				if (m_nBoLenthNidx != 3) {
					Utl_Preference.setBoLenthNidx(mContext, m_nBoLenthNidx);
				}

				// onCheckedChanged already copied these toggles into m_SysPara, so here they are
				// only persisted; m_bShangXiaXian is the exception and is read from its button
				// here.
				Utl_Preference.setIsAfterT0(mContext,
						mBaseApp.m_SysPara.m_bAfter0IsStop);
				Utl_Preference.setIsHand(mContext,
						mBaseApp.m_SysPara.m_bHandCollect);
				Utl_Preference.setDrawPSD(mContext,
						mBaseApp.m_SysPara.m_bDrawPSD);
				Utl_Preference.setBoXingFanXiang(mContext,
						mBaseApp.m_SysPara.m_bBoXingFanXiang);
				Utl_Preference.setBoXingNiHe(mContext,
						mBaseApp.m_SysPara.m_bBoXingNiHe);
				mBaseApp.m_SysPara.m_bShangXiaXian = m_btnShangXiaXian
						.isChecked();
				Utl_Preference.setShangXiaXian(mContext,
						mBaseApp.m_SysPara.m_bShangXiaXian);

			} catch (Exception e) {
				UiDialog(mContext.getString(R.string.请输入正确的数字格式), 0, 8, 8);	
				return;
			}
			
			// The spinner position is stored rather than the period value, and it is mirrored into
			// both m_SendByteInfo and m_ZhuangInfo.
			int nIdx = m_SpCaiYangZhouQi.getSelectedItemPosition();
			mBaseApp.m_SendByteInfo.nZhouQi=nIdx;
			mBaseApp.m_ZhuangInfo.nZhouQi=mBaseApp.m_SendByteInfo.nZhouQi;
			Utl_Preference.setZhouQi(mContext, nIdx);

			nIdx = m_SpSendDY.getSelectedItemPosition();
			mBaseApp.m_SysPara.m_nDianYaNidx=nIdx;
			// The text at the chosen index of mArrDianYa is parsed as a short for sending; only
			// the index is persisted.
			mBaseApp.m_SendByteInfo.nSendDY=Short
					.valueOf(Const_ArrInfo.mArrDianYa[nIdx]);
			Utl_Preference.setDianYa(mContext, nIdx);

			// nWSLgth is 256 times nDataLenth in every case. Indices 0 and 1 give 4 and 1024,
			// index 2 gives 8 and 2048, and index 3 gives 16 and 4096; any other index leaves both
			// unchanged.
			switch (m_nBoLenthNidx) {
			case 0:
				mBaseApp.m_SendByteInfo.nDataLenth =4;
				mBaseApp.m_ZhuangInfo.nWSLgth=1024;
				break;
			case 1:
				mBaseApp.m_SendByteInfo.nDataLenth =4;
				mBaseApp.m_ZhuangInfo.nWSLgth=1024;
				break;
			case 2:
				mBaseApp.m_SendByteInfo.nDataLenth =8;
				mBaseApp.m_ZhuangInfo.nWSLgth=2048;
				break;
			case 3:
				mBaseApp.m_SendByteInfo.nDataLenth =16;
				mBaseApp.m_ZhuangInfo.nWSLgth=4096;
				break;
			}
			mBaseApp.m_SysPara.m_iBoLenthNidx=m_nBoLenthNidx;
			//规范
			mBaseApp.m_ZhuangInfo.nRule=m_nRuleNidx;
			Utl_Preference.setRule(mContext, m_nRuleNidx);
		
			
			// Rule indices 0 and 1 set orientation 4 and every other index sets 0; the value is
			// saved, then broadcast together with a graph refresh so that listening screens
			// update.
			if (m_nRuleNidx == 0 || m_nRuleNidx ==1 ) {
				mBaseApp.m_ZhuangInfo.m_nOrientation = 4;
	
			} else {
				mBaseApp.m_ZhuangInfo.m_nOrientation = 0;
			}
			Utl_Preference.setPileOrientation(mBaseApp, mBaseApp.m_ZhuangInfo.m_nOrientation);
			mContext.sendBroadcast(new Intent(Const_BroadcastAction.SetOrientation));
			mContext.sendBroadcast(new Intent(Const_BroadcastAction.RefreshMoveGraph));
					
  
			this.dismiss();

			break;
		case R.id.js_bluetooth:
			// showProess must run before the thread starts, because it creates the alert that
			// message 0 dismisses and message 5 reuses.
			showProess();
			new Thread(){
				public void run() {
						
					Utl_JsBluetooth bluetoothUtils=Utl_JsBluetooth.getInstance();
					// A bind with a new 12-byte array comes before the scan, followed by a
					// one-second pause.
					bluetoothUtils.JSBluetoothBind(new byte[12]);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// jsBluetoothScan is written on this thread and read later on the handler's
					// thread and in onItemClick.
					jsBluetoothScan=bluetoothUtils.JSBluetoothScan();
					Log.i("main", "蓝牙数量"+jsBluetoothScan.size());
					//搜索不到蓝牙时提示扫描失败
					if (jsBluetoothScan.size()!=0)
					{
						mHandler.sendEmptyMessage(0);
					}
					else {
						mHandler.sendEmptyMessage(5);
					}
					
					mHandler.sendEmptyMessage(3);
				}
			}.start();
		}

	}
	
	/**
	 * Shows the given strings in a ParaSpinnerDialog one third of the display wide, with this
	 * dialog as the item-click listener, and always returns true. The list height is the first
	 * row's measured height plus the divider, times the item count plus one: rows of 40 with a
	 * divider of 2 and 3 items give 42 × 4 = 168.
	 */
	public boolean JSBluetoothShow(String m_StrTitle, String[] m_StrData) {
		// 获得构造对象
		Context m_context = getContext();

		WindowManager wm = null;
		int m_ntotalHei = 0;
		int m_nHeight = 0;
		if (wm == null) {
			wm = (WindowManager) m_context.
		             getSystemService(Context.WINDOW_SERVICE); 
			 }
		LayoutInflater inflater = LayoutInflater.from(m_context);
		// 装载要显示的View
		View w_view = inflater.inflate(R.layout.dialog_spinner, null);
		if (w_view == null) {
			return true;
		}
		TextView m_tv_title = (TextView) w_view.findViewById(R.id.tv_title);
		if (null != m_tv_title) {
			m_tv_title.setText("" + m_StrTitle);
		}

		// 得到列表控件
		ListView mListview = (ListView) w_view.findViewById(R.id.lv_para);
		// 给列表添加处理方法
		if (null != mListview) {
			
			mListview.setOnItemClickListener(this);
			ParaSpinnerListAdapter m_ListAdapters = new ParaSpinnerListAdapter(
					m_context, m_StrData);
			// 设置默认位置
			m_ListAdapters.setSelection(0);
			// 给列表设置适配器对象
			mListview.setAdapter(m_ListAdapters);
			// measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
			View listItem = m_ListAdapters.getView(0, null,mListview );//计算子项View 的宽高
			listItem.measure(0, 0); 
			m_ntotalHei=(listItem.getMeasuredHeight()+mListview.getDividerHeight()) * (m_StrData.length + 1);
             //列表实际的总高度
			
			mListview.getLayoutParams().height =m_ntotalHei;
			
			
		}
		// A chooser is built only when none is showing; otherwise the view inflated above is not
		// used.
		if (m_SpinnerDialog== null||!m_SpinnerDialog.isShowing()) {
			m_SpinnerDialog = new ParaSpinnerDialog(m_context, R.style.dialog);
//			超过6项时限制高度并启用滚动条
			if (null!=m_StrData) {
				// With more than six entries, the height is seven rows (total divided by count+1,
				// times 7) plus the title's measured height, and scrolling is on. For example, 9
				// entries at 42 per row give 420/10*7 = 294 plus the title.
				if (m_StrData.length>6) {
				m_nHeight=((m_ntotalHei/(m_StrData.length+1)*7))+m_tv_title.getMeasuredHeight();
				mListview.setVerticalScrollBarEnabled(true);
				}
				else {

				m_nHeight=m_ntotalHei;
				mListview.setVerticalScrollBarEnabled(false);
				}
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wm.getDefaultDisplay().getWidth()/3, m_nHeight);
		    m_SpinnerDialog.setCanceledOnTouchOutside(true);			
			m_SpinnerDialog.show();
			m_SpinnerDialog.addContentView(w_view, params);
		}
		return true;
	}

	/**
	 * UI界面操作框：
	 * 1. 提示信息显示，
	 * 2. 进度条显示
	 * @param strPro  滚动信息
	 * @param nOK    确定的显示模式 
	 * @param nCancel  取消按钮的显示模式 
	 * @param nReturn  返回按钮的显示模式
	 */
	protected void UiDialog(String strPro, int nOK, int nCancel, int nReturn) {
		
		
		// If an alert is already showing, its text is replaced and setProgressBar(8) is called
		// instead of opening a second alert; this is how scan results replace the progress alert
		// from showProess.
		if(m_UIAlertDialog!=null&&m_UIAlertDialog.isShowing())
		{
			m_UIAlertDialog.setMessage(strPro);
			m_UIAlertDialog.setProgressBar(8);
		}
		else 
		{
			// The OK button of a new alert only dismisses it.
			m_UIAlertDialog = new Dlg_Alert(mContext, mContext.getString(R.string.提示信息), strPro,
					nOK, nCancel, nReturn);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					m_UIAlertDialog.dismiss();						
				}
			});
		}	
	}

	/**
	 * Opens the alert through UiDialog and then calls setProgressBar(0) on it, which relies on
	 * UiDialog having just assigned m_UIAlertDialog.
	 */
	private void showProess() {
		UiDialog("正在扫描蓝牙计深装置", 8, 0, 8);	
		m_UIAlertDialog.setProgressBar(0);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.spinner_ShowLenth:
			// Only the index is kept here; it takes effect on OK.
			m_nBoLenthNidx=position;
			break;
		case R.id.spinner_ZhouQi:

			// Any selection in this spinner resets the display offset to 0 and saves it at once,
			// even if the dialog is then closed with Back.
			Base_App.getInstance().m_SysPara.nShowLengthOffset=0;
			Utl_Preference.setShowLenthOffset(mContext, Base_App.getInstance().m_SysPara.nShowLengthOffset);			
			break;

		case R.id.ui_parset_sp_rule:
			
			// Rule 17 shows the sample-count spinner and its title; any other rule makes them
			// INVISIBLE, so their layout space is kept.
			m_nRuleNidx = position;
            if (m_nRuleNidx == 17) {
                mSp_YangBenBoNum.setVisibility(View.VISIBLE);
                mTvYangBenBoTitle.setVisibility(View.VISIBLE);
            } else {
                mSp_YangBenBoNum.setVisibility(View.INVISIBLE);
                mTvYangBenBoTitle.setVisibility(View.INVISIBLE);
            }
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	/**
	 * 弹出键盘数据上下限
	 */
	List<EditText>  m_et_Next= new ArrayList<EditText>();	
	/**
	 * Scratch range array; onTouch reallocates it before each use, so every ValuesInfo tag and
	 * every ShowKeyBoard call gets its own array.
	 */
	String[] m_strRangValue = new String[2];

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The list and tags are rebuilt on every touch. m_et_Next always holds the five fields in
		// the order SV max, SV min, SA max, SA min, PSD max, each tagged with its title, range and
		// FLOAT type.
		m_et_Next.clear();
    	m_strRangValue = new String[2];
    	m_strRangValue[0]="1";
    	m_strRangValue[1]="10";
    	m_etSVMax.setTag(new ValuesInfo(mContext.getString(R.string.声速显示上限), m_strRangValue, ValuesInfo.FLOAT));			
    	m_et_Next.add(m_etSVMax);
    	
    	m_strRangValue = new String[2];
    	m_strRangValue[0]="1";
    	m_strRangValue[1]="10";
    	m_etSVMin.setTag(new ValuesInfo(mContext.getString(R.string.声速显示下限), m_strRangValue, ValuesInfo.FLOAT));			
    	m_et_Next.add(m_etSVMin);
    	
    	m_strRangValue = new String[2];
    	m_strRangValue[0]="1";
    	m_strRangValue[1]="200";
    	m_etSAMax.setTag(new ValuesInfo(mContext.getString(R.string.波幅显示上限), m_strRangValue, ValuesInfo.FLOAT));			
    	m_et_Next.add(m_etSAMax);
    	
    	m_strRangValue = new String[2];
    	m_strRangValue[0]="1";
    	m_strRangValue[1]="200";
    	m_etSAMin.setTag(new ValuesInfo(mContext.getString(R.string.波幅显示下限), m_strRangValue, ValuesInfo.FLOAT));			
    	m_et_Next.add(m_etSAMin);
    	
    	m_strRangValue = new String[2];
    	m_strRangValue[0]="0";
    	m_strRangValue[1]="1500";
    	m_etPSDMax.setTag(new ValuesInfo(mContext.getString(R.string.PSD显示上限), m_strRangValue, ValuesInfo.FLOAT));			
    	m_et_Next.add(m_etPSDMax);
    	
		m_strRangValue = new String[2];

		// ShowKeyBoard receives the touched field's current text, its range, the list of all five
		// fields and the field to write into.
		switch (v.getId()) {

		case R.id.ui_parset_sp_svmax:
			m_strRangValue[0] = "1";
			m_strRangValue[1] = "10";
			ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.声速显示上限), m_etSVMax
						.getText().toString(), null, m_strRangValue,
						m_et_Next, true, true, true, mContext,m_etSVMax);
			break;
		case R.id.ui_parset_sp_svmin:
			m_strRangValue[0] = "1";
			m_strRangValue[1] = "10";
			ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.声速显示下限), m_etSVMin
						.getText().toString(), null, m_strRangValue,
						m_et_Next, true, true, true, mContext,m_etSVMin);
			break;
		case R.id.ui_parset_sp_samax:

			m_strRangValue[0] = "1";
			m_strRangValue[1] = "200";
			ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.波幅显示上限), m_etSAMax
						.getText().toString(), null, m_strRangValue,
						m_et_Next, true, true, true, mContext,m_etSAMax);
			break;
		case R.id.ui_parset_sp_samin:

			m_strRangValue[0] = "1";
			m_strRangValue[1] = "200";
			ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.波幅显示下限), m_etSAMin
						.getText().toString(), null, m_strRangValue,
						m_et_Next, true, true, true, mContext,m_etSAMin);
			break;
		case R.id.ui_parset_sp_psdmax:

			m_strRangValue[0] = "0";
			m_strRangValue[1] = "1500";
			ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.PSD显示上限), m_etPSDMax
						.getText().toString(), null, m_strRangValue,
						m_et_Next, true, true, true, mContext,m_etPSDMax);
			break;
		}
		// Returning false leaves the event unconsumed, so the EditText still handles the touch.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The T0, hand, PSD, reverse and fitting toggles write m_SysPara immediately; the limit
		// toggle only changes which fields are enabled, and its value is stored on OK.
		switch (buttonView.getId()) {
		case R.id.ShangXiaXian_Btn:

			showSA_SV();
			break;
		case R.id.T0_Btn:
			mBaseApp.m_SysPara.m_bAfter0IsStop = isChecked;
			break;
		case R.id.Hand_Btn:
			mBaseApp.m_SysPara.m_bHandCollect = isChecked;
			break;
		case R.id.PSD_Btn:
			mBaseApp.m_SysPara.m_bDrawPSD = isChecked;
			break;
        case R.id.boxingfanxiang_btn:
        	mBaseApp.m_SysPara.m_bBoXingFanXiang=isChecked;
        	break;
        case R.id.mBtnNiHe:
        	mBaseApp.m_SysPara.m_bBoXingNiHe=isChecked;
        	break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		//选择某项动作
		if (null!=m_SpinnerDialog&&m_SpinnerDialog.isShowing()) {
			// The chooser closes before the bind thread starts.
			m_SpinnerDialog.dismiss();
		}
		new Thread(){
			public void run() {
				Utl_JsBluetooth bluetoothUtils=Utl_JsBluetooth.getInstance();
			    	// The chosen bytes are saved to preferences before the bind, whatever its
			    	// outcome; position indexes both jsBluetoothScan and str_jsBluetoothScan,
			    	// which share the same order.
			    	Utl_Preference.setBlueMac(mContext, jsBluetoothScan.get(position));		    	
					boolean bOK=bluetoothUtils.JSBluetoothBind(jsBluetoothScan.get(position));
					strJSBluetoothMac=str_jsBluetoothScan[position];
					// The result reaches the dialog as code 1 for success or 2 for failure.
					if (bOK)
					{
						mHandler.sendEmptyMessage(1);
					}
					else {
						mHandler.sendEmptyMessage(2);
					}
			}	
			}.start();
		
	}

}
