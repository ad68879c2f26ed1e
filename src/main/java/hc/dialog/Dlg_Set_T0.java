/*
 * Lets the user edit, or only view, six per-profile zero-time values, two diameters, two
 * velocities and a correction value, and saves them into the shared Base_App state and
 * Utl_Preference. In edit mode the constructor saves the app's work pattern and section count and
 * forces fixed values; OK and Cancel both put the saved pair back and call InitPipeNOIdx again.
 * Touching any field opens the ShowKeyBoard keypad, and TextChangListener recomputes the
 * correction from the diameters and velocities. Calibration buttons open either Dlg_CollectT0,
 * which reports back through mHandler, or Act_CollectT0, depending on the spinner selection in
 * nBiaoDing.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.activity.Act_CollectT0;
import hc.base.Base_App;
import hc.keyboard.ShowKeyBoard;
import hc.keyboard.ValuesInfo;
import hc.util.Utl_Preference;
import hc.view.Zview_Title;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Dlg_Set_T0 extends Dialog implements View.OnClickListener, View.OnTouchListener, TextWatcher {
	private boolean m_bBrowse;

	private EditText m_etGS;
	private EditText m_etSS;
	private EditText m_etWJ;
	private EditText m_etNJ;
	private EditText m_etXZ;
	private Button m_btnDefault;
	private Button m_btnSetT0Same;
	/**
	 * Holds -1 until a number is parsed; set by afterTextChanged on any T0 field and by handler
	 * message 0, and written to every enabled T0 field by the setT0_same button when nBiaoDing is
	 * 0.
	 */
	private float m_fT0Same = -1;
	private Button[] m_btnT0;
	private EditText[] m_etT0;
	private TextView[] m_tvT0;
	private TextView[] m_tvUs;
	private float m_fGS;
	private float m_fSS;
	private Base_App mBaseApp;
	Dlg_Alert m_UIAlertDialog;
	private ParaSpinner m_spBiaoDing;
	private ParaSpinnerAdapter adapterBiaoDing;

	/**
	 * Spinner position: 0 for the first entry of arr, 1 for the second; onClick uses it to choose
	 * between Dlg_CollectT0 and Act_CollectT0.
	 */
	private int nBiaoDing = 0;

	/**
	 * Handler passed to each Dlg_CollectT0; message 0 fills the T0 field of profile nPMNidx, and
	 * message 1 carries a value for the field in m_etClick as a String in msg.obj.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Takes fST from m_ArrSingData, using slot 3 when only one section is configured and
			// slot nPMNidx otherwise; any exception, such as an index past the array, leaves the
			// field unchanged.
			case 0:
				try {
					if (mBaseApp.m_ZhuangInfo.nSectionCnt == 1) {
						m_fT0Same = mBaseApp.m_ArrSingData[3].fST;
						m_etT0[nPMNidx].setText( String
								.format("%.1f", m_fT0Same));
					} else {
						m_fT0Same =  mBaseApp.m_ArrSingData[nPMNidx].fST;
						m_etT0[nPMNidx].setText( String
								.format("%.1f", m_fT0Same));
					}
				} catch (Exception e) {
				}
				break;

			// m_etClick is set only by onTouch for the diameter, velocity and correction fields,
			// so nothing is done when no such field was touched.
			case 1:

				if (m_etClick == null) {
					break;
				}
				// Stays -1 if msg.obj is null or not a number, so bad input is shown as "--" with
				// a 0.0 correction.
				float fValues = -1;

				try {
					fValues = Float.valueOf((String) msg.obj);
				} catch (Exception e) {
				}
				if (fValues < 0) {
					m_etClick.setText("--");
					m_etXZ.setText("0.0");

				} else {
					// This setText also fires TextChangListener for m_etClick, which recomputes
					// the correction and clears m_etClick before the lines below run.
					m_etClick.setText(fValues + "");
					String strWJ = m_etWJ.getText().toString();
					String strNJ = m_etNJ.getText().toString();
					// The formula needs both diameters as numbers; "--" marks a diameter as unset.
					if (strWJ.equals("--") || strNJ.equals("--")) {
						m_etXZ.setText("0.0");
						return;
					}
					// Same formula as TextChangListener: (WJ - NJ) / m_fGS + (NJ - 25) / m_fSS;
					// with 40, 30, 6 and 1.5 this is 10/6 + 5/1.5 = 1.67 + 3.33, shown as "5.0".
					int HNQ_DIA = 25;
					float fTestST = ((Float.valueOf(strWJ) - Float
							.valueOf(strNJ)) / m_fGS)
							+ (((Float.valueOf(strNJ)) - HNQ_DIA) / m_fSS);
					m_etXZ.setText(String.format("%.1f", fTestST));

				}
				break;

			default:
				break;
			}

		}
	};
	/**
	 * True while initView writes its starting texts, so afterTextChanged ignores them and does not
	 * enable the setT0_same button.
	 */
	boolean bIsInit = true;

	/**
	 * In edit mode the app's current work pattern and section count are kept in m_nWorkPattern and
	 * m_nSectionCnt, then replaced by fixed values and InitPipeNOIdx is run; only the OK and
	 * Cancel handlers write the saved pair back.
	 */
	public Dlg_Set_T0(Context context, boolean bBrowse, int[] nArrCHPipeNOIdx) {
		super(context);
		mContext = context;
		mBaseApp = (Base_App) context.getApplicationContext();
		m_bBrowse = bBrowse;
		m_nArrCHPipeNOIdx = nArrCHPipeNOIdx;
		if (!m_bBrowse) {
			m_nWorkPattern = mBaseApp.m_SendByteInfo.nWorkPattern;
			m_nSectionCnt = mBaseApp.m_ZhuangInfo.nSectionCnt;
			mBaseApp.m_SendByteInfo.nWorkPattern = 0x3f;
			mBaseApp.m_ZhuangInfo.nSectionCnt = 6;
			mBaseApp.InitPipeNOIdx();

		}
	}

	/**
	 * Writes one value per T0 field in index order; does nothing before onCreate has built m_etT0,
	 * and t0Arr must hold at most six values.
	 */
	public void setT0(float[] t0Arr) {
		if (m_etT0 != null) {
			for (int i = 0; i < t0Arr.length; i++) {
				m_etT0[i].setText(String.format("%.1f", t0Arr[i]));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, and initView needs the views
		// that setContentView creates.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_set_t0);
		initView();
		super.onCreate(savedInstanceState);

		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A dim amount of 0 keeps the screen behind the dialog from being darkened.
		lp.dimAmount = 0f;
		getWindow().setAttributes(lp);
	}

	private void initView() {
		bIsInit = true;
		Zview_Title mTitle = (Zview_Title) findViewById(R.id.TitleView);
		mTitle.setTitle(mBaseApp.getString(R.string.零声时设置));

		m_fSS = Utl_Preference.getSS(mContext);
		m_fGS = Utl_Preference.getGS(mContext);
		Button btnOK = (Button) findViewById(R.id.Btn_OK);
		btnOK.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.Btn_Cancel);
		btnCancel.setOnClickListener(this);

		// Index order of every per-profile array: 0 is pair 12, 1 is 13, 2 is 23, 3 is 14, 4 is
		// 24, 5 is 34.
		m_etT0 = new EditText[6];
		m_etT0[0] = (EditText) findViewById(R.id.editText_12);
		m_etT0[1] = (EditText) findViewById(R.id.editText_13);
		m_etT0[2] = (EditText) findViewById(R.id.editText_23);
		m_etT0[3] = (EditText) findViewById(R.id.editText_14);
		m_etT0[4] = (EditText) findViewById(R.id.editText_24);
		m_etT0[5] = (EditText) findViewById(R.id.editText_34);

		m_tvT0 = new TextView[6];
		m_tvT0[0] = (TextView) findViewById(R.id.tv_12);
		m_tvT0[1] = (TextView) findViewById(R.id.tv_13);
		m_tvT0[2] = (TextView) findViewById(R.id.tv_23);
		m_tvT0[3] = (TextView) findViewById(R.id.tv_14);
		m_tvT0[4] = (TextView) findViewById(R.id.tv_24);
		m_tvT0[5] = (TextView) findViewById(R.id.tv_34);

		m_tvUs = new TextView[6];
		m_tvUs[0] = (TextView) findViewById(R.id.us1);
		m_tvUs[1] = (TextView) findViewById(R.id.us2);
		m_tvUs[2] = (TextView) findViewById(R.id.us3);
		m_tvUs[3] = (TextView) findViewById(R.id.us4);
		m_tvUs[4] = (TextView) findViewById(R.id.us5);
		m_tvUs[5] = (TextView) findViewById(R.id.us6);

		for (int i = 0; i < 6; i++) {
			m_etT0[i].setText(String.format("%.1f",
					mBaseApp.m_ZhuangInfo.fT0Modify[i]));
			m_etT0[i].addTextChangedListener(this);
			// TYPE_NULL keeps the system keyboard from opening; onTouch shows the ShowKeyBoard
			// keypad instead.
			m_etT0[i].setInputType(InputType.TYPE_NULL);
			m_etT0[i].setOnTouchListener(this);
		}

		// Model type decides how many profile rows show: U82 and U92 keep rows 12 and 13, U93 also
		// keeps row 23, and other types keep all six.
		if (mBaseApp.m_SysPara.m_strYiQiType.equals("U82") || mBaseApp.m_SysPara.m_strYiQiType.equals("U92")) {
			findViewById(R.id.l23).setVisibility(View.INVISIBLE);
			findViewById(R.id.l14).setVisibility(View.INVISIBLE);
			findViewById(R.id.l24).setVisibility(View.INVISIBLE);
			findViewById(R.id.l34).setVisibility(View.INVISIBLE);
		}
		if (mBaseApp.m_SysPara.m_strYiQiType.equals("U93")) {
			findViewById(R.id.l14).setVisibility(View.INVISIBLE);
			findViewById(R.id.l24).setVisibility(View.INVISIBLE);
			findViewById(R.id.l34).setVisibility(View.INVISIBLE);
		}

		m_etWJ = (EditText) findViewById(R.id.editText_Outer_Dia);
		m_etNJ = (EditText) findViewById(R.id.editText_Inner_Dia);
		m_etXZ = (EditText) findViewById(R.id.editText_XZ_Dia);
		m_etGS = (EditText) findViewById(R.id.editText_Inner_GuanShu);
		m_etSS = (EditText) findViewById(R.id.editText_Inner_ShuiShu);
		m_etGS.setText(m_fGS + "");
		m_etSS.setText(m_fSS + "");

		// Index order matches m_fArrRadius: 0 for m_etWJ, 1 for m_etNJ, 2 for m_etXZ.
		EditText[] etRadiusArr = { m_etWJ, m_etNJ, m_etXZ };
		m_etWJ.setInputType(InputType.TYPE_NULL);
		m_etNJ.setInputType(InputType.TYPE_NULL);
		m_etWJ.setOnTouchListener(this);
		m_etNJ.setOnTouchListener(this);
		TextChangListener listener = new TextChangListener();
		m_etWJ.addTextChangedListener(listener);
		m_etNJ.addTextChangedListener(listener);
		m_etGS.setInputType(InputType.TYPE_NULL);
		m_etSS.setInputType(InputType.TYPE_NULL);
		m_etXZ.setInputType(InputType.TYPE_NULL);
		m_etGS.setOnTouchListener(this);
		m_etSS.setOnTouchListener(this);
		m_etXZ.setOnTouchListener(this);
		m_etGS.addTextChangedListener(listener);
		m_etSS.addTextChangedListener(listener);
		m_etXZ.addTextChangedListener(listener);

		// A negative stored value is shown as "--"; the loop assumes m_fArrRadius has no more than
		// three entries.
		for (int i = 0; i < mBaseApp.m_SysPara.m_fArrRadius.length; i++) {
			if (mBaseApp.m_SysPara.m_fArrRadius[i] < 0) {
				etRadiusArr[i].setText("--");
			} else {
				etRadiusArr[i].setText(mBaseApp.m_SysPara.m_fArrRadius[i] + "");
			}
		}

		m_btnT0 = new Button[6];
		m_btnT0[0] = (Button) findViewById(R.id.btn_zd_12);
		m_btnT0[1] = (Button) findViewById(R.id.btn_zd_13);
		m_btnT0[2] = (Button) findViewById(R.id.btn_zd_23);
		m_btnT0[3] = (Button) findViewById(R.id.btn_zd_14);
		m_btnT0[4] = (Button) findViewById(R.id.btn_zd_24);
		m_btnT0[5] = (Button) findViewById(R.id.btn_zd_34);

		m_btnSetT0Same = (Button) findViewById(R.id.setT0_same);

		m_btnDefault = (Button) findViewById(R.id.Btn_Default);

		m_btnT0[0].setOnClickListener(this);
		m_btnT0[1].setOnClickListener(this);
		m_btnT0[2].setOnClickListener(this);
		m_btnT0[3].setOnClickListener(this);
		m_btnT0[4].setOnClickListener(this);
		m_btnT0[5].setOnClickListener(this);
		m_btnSetT0Same.setOnClickListener(this);

		m_btnDefault.setOnClickListener(this);

		// The spinner order fixes the meaning of nBiaoDing: position 0 runs Dlg_CollectT0,
		// position 1 starts Act_CollectT0.
		String[] arr	= {mBaseApp.getString(R.string.十字交叉法),		mBaseApp.getString(R.string.时距法)};
		m_spBiaoDing = (ParaSpinner) findViewById(R.id.spinner_biaoding);
		adapterBiaoDing = new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, arr);
		m_spBiaoDing.setParaSpinnerAdapter( adapterBiaoDing );
		m_spBiaoDing.setTitle(mContext.getString(R.string.标定方法));
		m_spBiaoDing.setSelection(nBiaoDing);
		m_spBiaoDing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// get selected item
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
				nBiaoDing		= position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		int nColor = Color.parseColor("#999999");
		// Edit mode: values come from fT0Modify, and the setT0_same button stays disabled until
		// afterTextChanged sees a parsed T0 value.
		if (!m_bBrowse) {
			m_btnSetT0Same.setEnabled(false);
			for (int i = 0; i < 6; i++) {
				m_tvT0[i].setTextColor(nColor);
				m_tvUs[i].setTextColor(nColor);
				m_etT0[i].setEnabled(false);
				m_etT0[i].setTextColor(nColor);
				m_etT0[i].setText(""
						+ String.format("%.1f",mBaseApp.m_ZhuangInfo.fT0Modify[i] ));
				m_btnT0[i].setEnabled(false);
				m_btnT0[i].setTextColor(nColor);
			}
			// The row of the profile named by each non-negative channel table entry is enabled.
			// All rows were greyed out just above.
			for (int i = 0; i < m_nArrCHPipeNOIdx.length; i++) {
				if (m_nArrCHPipeNOIdx[i] >= 0) {
					int p = m_nArrCHPipeNOIdx[i];
					m_tvT0[p].setTextColor(Color.BLACK);
					m_tvUs[p].setTextColor(Color.BLACK);
					m_etT0[p].setEnabled(true);
					m_etT0[p].setTextColor(Color.BLACK);
					m_btnT0[p].setEnabled(true);
					m_btnT0[p].setTextColor(Color.BLACK);
				}
			}

		} else {
			// Browse mode: every input is disabled, and the values come from m_ReceiveMoreList and
			// m_ZhuangInfo instead of the settings.
			m_tvT0[0].setText(R.string.剖面12零声时);
			m_tvT0[1].setText(R.string.剖面13零声时);
			m_tvT0[2].setText(R.string.剖面23零声时);
			m_tvT0[3].setText(R.string.剖面14零声时);
			m_tvT0[4].setText(R.string.剖面24零声时);
			m_tvT0[5].setText(R.string.剖面34零声时);
			for (int i = 0; i < 6; i++) {
				m_tvT0[i].setTextColor(nColor);
				m_tvUs[i].setTextColor(nColor);
				m_etT0[i].setEnabled(false);
				m_etT0[i].setTextColor(nColor);
				m_etT0[i].setText(""
						+ String.format("%.1f", Base_App.getInstance().m_ReceiveMoreList[i].mfT0));
				m_btnT0[i].setEnabled(false);
				m_btnT0[i].setTextColor(nColor);
			}
			m_etWJ.setEnabled(false);
			m_etNJ.setEnabled(false);
			m_etGS.setEnabled(false);
			m_etSS.setEnabled(false);
			m_etXZ.setEnabled(false);

			m_btnSetT0Same.setEnabled(false);
			m_btnDefault.setEnabled(false);
			// The diameters are kept as hundredths in a short, so 4000 is shown as "40.00".
			etRadiusArr[0].setText(""	+ String.format("%.2f",	Base_App.getInstance().m_ZhuangInfo.nOutDiam / 100.0));
			etRadiusArr[1].setText(""	+ String.format("%.2f",	Base_App.getInstance().m_ZhuangInfo.nInDiam / 100.0));
		}
		// From here on, edits to the T0 fields reach afterTextChanged.
		bIsInit = false;
	}

	@Override
	public void onClick(View v) {
		int i;
		String getVar;
		// The click sound plays for every button, before the branch on the view id.
		Base_App.getInstance().playMusic();
		switch (v.getId()) {
		case R.id.Btn_OK:
			// Browse mode saves nothing, so OK only closes the dialog.
			if (m_bBrowse) {
				this.dismiss();
				return;
			}
			try {

				// The diameter order is checked only when both are numbers; with 40 and 30 it
				// passes, with 30 and 30 it shows the alert and keeps the dialog open.
				if (!(m_etWJ.getText().toString().trim().equals("--"))
						&& !(m_etNJ.getText().toString().trim().equals("--"))) {
					if (Float.valueOf(m_etWJ.getText().toString()) <= Float
							.valueOf(m_etNJ.getText().toString())) {
						UiDialog(mBaseApp.getString(R.string.外径不能小于等于内径));
						return;
					}
				}
				// Parses each T0 text only to throw on bad input, so that nothing is written until
				// every field parses.
				for (i = 0; i < 6; i++) {
					getVar = m_etT0[i].getText() + "";
					Float.valueOf(getVar);
				}

				m_fGS = Float
						.valueOf(m_etGS.getText().toString());
				m_fSS = Float
						.valueOf(m_etSS.getText().toString());
				// Zero or negative velocities are rejected because both are divisors in the
				// correction formula.
				if (m_fGS <= 0 || m_fSS <= 0) {
					UiDialog(mBaseApp.getString(R.string.声速不能为0));
					return;
				}

			} catch (Exception e) {
				// A failed parse in any field above ends here, before anything is saved.
				UiDialog(mBaseApp.getString(R.string.请输入正确数字格式));
				return;
			}

			Utl_Preference.setGS(mContext, m_fGS);
			Utl_Preference.setSS(mContext, m_fSS);

			// T0 texts are parsed again here; the validation loop above has already shown that
			// they parse.
			for (i = 0; i < 6; i++) {
				getVar = m_etT0[i].getText() + "";
				mBaseApp.m_ZhuangInfo.fT0Modify[i] = Float.valueOf(getVar);
			}
			Utl_Preference.setT0(mContext, mBaseApp.m_ZhuangInfo.fT0Modify);
			// "--" is stored as -1, which initView shows again as "--".
			if (m_etWJ.getText().toString().equals("--")) {
				mBaseApp.m_SysPara.m_fArrRadius[0] = -1;
			} else {
				mBaseApp.m_SysPara.m_fArrRadius[0] = Float.valueOf(m_etWJ
						.getText().toString());
			}
			if (m_etNJ.getText().toString().equals("--")) {
				mBaseApp.m_SysPara.m_fArrRadius[1] = -1;
			} else {
				mBaseApp.m_SysPara.m_fArrRadius[1] = Float.valueOf(m_etNJ
						.getText().toString());
			}
			if (m_etXZ.getText().toString().equals("--")) {
				mBaseApp.m_SysPara.m_fArrRadius[2] = -1;
			} else {
				mBaseApp.m_SysPara.m_fArrRadius[2] = Float.valueOf(m_etXZ
						.getText().toString());
			}

			Utl_Preference.setRadius(mContext, mBaseApp.m_SysPara.m_fArrRadius);
			// Scaled to hundredths and cut to short: 40.0 becomes 4000, and an unset -1 becomes
			// -100.
			Base_App.getInstance().m_ZhuangInfo.nOutDiam = (short) (mBaseApp.m_SysPara.m_fArrRadius[0] * 100);
			Base_App.getInstance().m_ZhuangInfo.nInDiam = (short) (mBaseApp.m_SysPara.m_fArrRadius[1] * 100);
			// Undoes the constructor's change to the work pattern and section count, then rebuilds
			// the pipe index table from them.
			mBaseApp.m_SendByteInfo.nWorkPattern = m_nWorkPattern;
			mBaseApp.m_ZhuangInfo.nSectionCnt = m_nSectionCnt;
			mBaseApp.InitPipeNOIdx();
			// Reloads fT0Modify from the preferences just saved with setT0, so the app's array
			// matches what is stored.
			mBaseApp.m_ZhuangInfo.fT0Modify = Utl_Preference
					.getT0(this.mContext);
			dismiss();
			break;
		case R.id.Btn_Cancel:
			if (m_bBrowse) {
				this.dismiss();
				return;
			}
			// Cancel puts back the same saved state as OK and reloads fT0Modify from preferences,
			// dropping any T0 edits.
			mBaseApp.m_SendByteInfo.nWorkPattern = m_nWorkPattern;
			mBaseApp.m_ZhuangInfo.nSectionCnt = m_nSectionCnt;
			mBaseApp.InitPipeNOIdx();
			mBaseApp.m_ZhuangInfo.fT0Modify = Utl_Preference
					.getT0(this.mContext);
			dismiss();
			break;
		case R.id.Btn_Default:

			// Only the profiles named by a non-negative channel entry get the default, which is
			// the same set of rows enabled in initView.
			for (i = 0; i < m_nArrCHPipeNOIdx.length; i++) {
				if (m_nArrCHPipeNOIdx[i] >= 0) {
					m_etT0[m_nArrCHPipeNOIdx[i]].setText("10.0");
				}
			}

			m_etWJ = (EditText) findViewById(R.id.editText_Outer_Dia);
			m_etNJ = (EditText) findViewById(R.id.editText_Inner_Dia);
			m_etXZ = (EditText) findViewById(R.id.editText_XZ_Dia);
			m_etGS = (EditText) findViewById(R.id.editText_Inner_GuanShu);
			m_etSS = (EditText) findViewById(R.id.editText_Inner_ShuiShu);
			// With m_etClick null, TextChangListener returns at once for each setText below, so
			// the correction is not recomputed.
			m_etClick = null;
			m_etWJ.setText("40.0");
			m_etNJ.setText("30.0");
			m_etGS.setText("6.0");
			m_etSS.setText("1.5");
			// 5.0 matches the formula's result for the four defaults above: 10/6 + 5/1.5 rounds to
			// 5.0.
			m_etXZ.setText("5.0");
			break;
			
		case R.id.setT0_same:
			String fT0Same;
			// First spinner entry: writes m_fT0Same, the last parsed T0 value, into every enabled
			// T0 field; second entry: copies the text of field 12.
			if( nBiaoDing == 0 ) {
				for (int j = 0; j < m_nArrCHPipeNOIdx.length; j++) {
					if (m_nArrCHPipeNOIdx[j] >= 0) {
						m_etT0[m_nArrCHPipeNOIdx[j]].setText( String
								.format("%.1f", m_fT0Same));
					}
				}
			} else {
				fT0Same = m_etT0[0].getText().toString();
				for (int j = 0; j < m_nArrCHPipeNOIdx.length; j++) {
					if (m_nArrCHPipeNOIdx[j] >= 0) {
						m_etT0[m_nArrCHPipeNOIdx[j]].setText( fT0Same );
					}
				}
			}
			break;
			
		case R.id.btn_zd_12:
			// First spinner entry: nPMNidx is saved so that handler message 0 knows which T0 field
			// to fill, and the dialog gets the channel number from getTDNidx; second entry: the
			// profile index goes to Act_CollectT0 as the "nPMNIDX" extra, and nPMNidx is left
			// unchanged.
			if( nBiaoDing == 0 ) {
				nPMNidx = 0;
				new Dlg_CollectT0(mContext, getTDNidx(nPMNidx)
						,nPMNidx
						, mHandler).show();
			} else {
				mContext.startActivity(new Intent(mContext,Act_CollectT0.class).putExtra("nPMNIDX", 0));
			}
			break;
		case R.id.btn_zd_13:
			if( nBiaoDing == 0 ) {
				nPMNidx = 1;
				new Dlg_CollectT0(mContext, getTDNidx(nPMNidx), nPMNidx,
						mHandler).show();
			} else {
				mContext.startActivity(new Intent(mContext,Act_CollectT0.class).putExtra("nPMNIDX", 1));
			}
			break;
		case R.id.btn_zd_23:
			if( nBiaoDing == 0 ) {
				nPMNidx = 2;
				new Dlg_CollectT0(mContext, getTDNidx(nPMNidx), nPMNidx,
						mHandler).show();
			} else {
				mContext.startActivity(new Intent(mContext,Act_CollectT0.class).putExtra("nPMNIDX", 2));
			}
			break;
		case R.id.btn_zd_14:
			if( nBiaoDing == 0 ) {
				nPMNidx = 3;
				new Dlg_CollectT0(mContext, getTDNidx(nPMNidx), nPMNidx,
						mHandler).show();
			} else {
				mContext.startActivity(new Intent(mContext,Act_CollectT0.class).putExtra("nPMNIDX", 3));
			}
			break;
		case R.id.btn_zd_24:
			if( nBiaoDing == 0 ) {
				nPMNidx = 4;
				new Dlg_CollectT0(mContext, getTDNidx(nPMNidx), nPMNidx,
						mHandler).show();
			} else {
				mContext.startActivity(new Intent(mContext,Act_CollectT0.class).putExtra("nPMNIDX", 4));
			}
			break;
		case R.id.btn_zd_34:
			if( nBiaoDing == 0 ) {
				nPMNidx = 5;
				new Dlg_CollectT0(mContext, getTDNidx(nPMNidx), nPMNidx,
						mHandler).show();
			} else {
				mContext.startActivity(new Intent(mContext,Act_CollectT0.class).putExtra("nPMNIDX", 5));
			}
			break;
		}
	}
	/**
	 * Profile index of the last Dlg_CollectT0 opened; read by handler message 0.
	 */
	int nPMNidx = 0;

	/**
	 * Returns the first channel index whose entry in the app's m_nArrCHPipeNOIdx equals pouMian,
	 * or pouMian itself when no entry matches; for a table starting {-1, 0}, profile 0 gives
	 * channel 1.
	 */
	public int getTDNidx(int pouMian) {
		for (int i = 0; i < mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length; i++) {
			if (pouMian == mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]) {
				pouMian = i;
				break;
			}
		}
		return pouMian;
	}

	/**
	 * Watches the diameter, velocity and correction fields, and reacts only to changes that follow
	 * a touch recorded in m_etClick.
	 */
	class TextChangListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// fValues stays -1 if any of the five parses below fails, which sends the code to the
			// 0.0 branch.
			float fValues = -1;
			float fWJ = 0;
			float fNJ = 0;
			float fXZ = 0;

			int HNQ_DIA = 25;
			// Programmatic setText calls made while m_etClick is null, including the nested calls
			// below, stop here.
			if (m_etClick == null) {
				return;
			}

			// With either diameter unset there is nothing to compute; this check also stops the
			// nested calls fired by the "--" writes further down.
			if (m_etWJ.getText().toString().trim().equals("--")
					|| m_etNJ.getText().toString().trim().equals("--")) {
				return;
			}
			if (m_etClick == m_etWJ
					|| m_etClick == m_etNJ
					|| m_etClick == m_etGS
					|| m_etClick == m_etSS) {
				try {
					fValues = Float.valueOf(s.toString());

					m_fGS = Float.valueOf(m_etGS.getText().toString().trim());
					m_fSS = Float.valueOf(m_etSS.getText().toString().trim());
					fWJ = Float.valueOf(m_etWJ.getText().toString().trim());
					fNJ = Float.valueOf(m_etNJ.getText().toString().trim());
				} catch (Exception e) {
					fValues = -1;

				}

				if (fValues < 0) {
					// m_etClick is cleared before m_etXZ.setText so that the nested
					// afterTextChanged call returns at the null check.
					m_etClick = null;
					m_etXZ.setText("0.0");
				} else {
					m_etClick = null;
					// For 40, 30, 6 and 1.5 this gives 1.67 + 3.33 = 5.0; when NJ is 30 and WJ is
					// not larger, "--" is shown instead.
					fXZ = ((fWJ - fNJ) / m_fGS) + (((fNJ) - HNQ_DIA) / m_fSS);
					if (m_fSS != 0 && fWJ - fNJ > 0) {
						m_etXZ.setText(String.format("%.1f", fXZ));
					} else
						m_etXZ.setText("--");
				}
			}
			// Typing a correction by hand marks both diameters unset, so OK stores them as -1.
			if (m_etClick == m_etXZ) {
				m_etWJ.setText("--");
				m_etNJ.setText("--");
			}
			// Cleared on every path that gets past the early returns, so the next change counts
			// only after a new touch.
			m_etClick = null;
		}
	}

	private Context mContext;
	/**
	 * Maps each channel to a profile index 0 to 5, with a negative entry for no profile; it
	 * decides which rows are enabled and filled.
	 */
	int[] m_nArrCHPipeNOIdx;
	/**
	 * Work pattern and section count saved by the constructor in edit mode and restored by OK and
	 * Cancel.
	 */
	private int m_nWorkPattern;
	private int m_nSectionCnt;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The keypad's field list and each field's ValuesInfo tag are rebuilt on every touch
		// event, before the action is checked.
		m_et_Next.clear();
		// A new array for each tag keeps the tags from sharing one range array.
		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		m_etT0[0].setTag(new ValuesInfo("" + mBaseApp.getString(R.string.零声时12), m_strRangValue,
				ValuesInfo.FLOAT));
		m_et_Next.add(m_etT0[0]);
		
		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		m_etT0[1].setTag(new ValuesInfo("" + mBaseApp.getString(R.string.零声时13), m_strRangValue,
				ValuesInfo.FLOAT));
		m_et_Next.add(m_etT0[1]);

		// The list holds only the T0 fields shown for the model type: rows 12 and 13 always, row
		// 23 for U96 and U93, rows 14, 24 and 34 for U96.
		if (mBaseApp.m_SysPara.m_strYiQiType.equals("U96") || mBaseApp.m_SysPara.m_strYiQiType.equals("U93")) {
			m_strRangValue = new String[2];
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "200";
			m_etT0[2].setTag(new ValuesInfo("" + mBaseApp.getString(R.string.零声时23), m_strRangValue,
					ValuesInfo.FLOAT));
			m_et_Next.add(m_etT0[2]);
		}
		if (mBaseApp.m_SysPara.m_strYiQiType.equals("U96")) {
			m_strRangValue = new String[2];
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "200";
			m_etT0[3].setTag(new ValuesInfo("" + mBaseApp.getString(R.string.零声时14), m_strRangValue,
					ValuesInfo.FLOAT));
			m_et_Next.add(m_etT0[3]);

			m_strRangValue = new String[2];
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "200";
			m_etT0[4].setTag(new ValuesInfo("" + mBaseApp.getString(R.string.零声时24), m_strRangValue,
					ValuesInfo.FLOAT));
			m_et_Next.add(m_etT0[4]);

			m_strRangValue = new String[2];
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "200";
			m_etT0[5].setTag(new ValuesInfo("" + mBaseApp.getString(R.string.零声时34), m_strRangValue,
					ValuesInfo.FLOAT));
			m_et_Next.add(m_etT0[5]);
		}
		m_strRangValue = new String[2];
		m_strRangValue[0] = "25";
		m_strRangValue[1] = "100";
		m_etWJ.setTag(new ValuesInfo("" + mBaseApp.getString(R.string.声测管外径mm), m_strRangValue, ValuesInfo.INT));
		m_et_Next.add(m_etWJ);

		m_strRangValue = new String[2];
		m_strRangValue[0] = "25";
		m_strRangValue[1] = "100";
		m_etNJ.setTag(new ValuesInfo("" + mBaseApp.getString(R.string.声测管内径mm), m_strRangValue, ValuesInfo.INT));
		m_et_Next.add(m_etNJ);

		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "10";
		m_etXZ.setTag(new ValuesInfo("" + mBaseApp.getString(R.string.声测管修正), m_strRangValue, ValuesInfo.FLOAT));
		m_et_Next.add(m_etXZ);

		// A fresh array keeps the keypad range below from changing the range in the m_etXZ tag.
		m_strRangValue = new String[2];

		String getvaluesStr = "";
		// Only ACTION_DOWN opens the keypad; other actions are consumed without doing anything.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		switch (v.getId()) {
		case R.id.editText_Outer_Dia:
			// Records which field the keypad is editing so that TextChangListener and handler
			// message 1 act on it.
			m_etClick = m_etWJ;
			m_strRangValue[0] = "25";
			m_strRangValue[1] = "100";
			getvaluesStr = m_etWJ.getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.声测管外径mm), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etWJ);

			break;
		case R.id.editText_Inner_Dia:
			m_etClick = m_etNJ;
			m_strRangValue[0] = "25";
			m_strRangValue[1] = "100";
			getvaluesStr = m_etNJ.getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.声测管内径mm), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etNJ);

			break;
		case R.id.editText_Inner_GuanShu:
			m_etClick = m_etGS;
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "100";
			getvaluesStr = m_etGS.getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.声测管声速), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etGS);
			break;
		case R.id.editText_Inner_ShuiShu:
			m_etClick = m_etSS;
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "100";
			getvaluesStr = m_etSS.getText().toString();
			ShowKeyBoard.ShowKeyBoard(""+ mBaseApp.getString(R.string.水流的速度), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etSS);
			break;
		case R.id.editText_XZ_Dia:
			m_etClick = m_etXZ;
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "10";
			getvaluesStr = m_etXZ.getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.声测管修正), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etXZ);
			break;
		// T0 fields leave m_etClick unchanged; their changes go to the dialog's own
		// afterTextChanged, and the keypad range here is -20 to 99.99.
		case R.id.editText_12:
			m_strRangValue[0] = "-20";
			m_strRangValue[1] = "99.99";
			getvaluesStr = m_etT0[0].getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.零声时12), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etT0[0]);

			break;
		case R.id.editText_13:
			m_strRangValue[0] = "-20";
			m_strRangValue[1] = "99.99";
			getvaluesStr = m_etT0[1].getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.零声时13), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etT0[1]);

			break;
		case R.id.editText_23:
			m_strRangValue[0] = "-20";
			m_strRangValue[1] = "99.99";
			getvaluesStr = m_etT0[2].getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.零声时23), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etT0[2]);

			break;
		case R.id.editText_14:
			m_strRangValue[0] = "-20";
			m_strRangValue[1] = "99.99";
			getvaluesStr = m_etT0[3].getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.零声时14), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etT0[3]);

			break;
		case R.id.editText_24:
			m_strRangValue[0] = "-20";
			m_strRangValue[1] = "99.99";
			getvaluesStr = m_etT0[4].getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.零声时24), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etT0[4]);

			break;
		case R.id.editText_34:
			m_strRangValue[0] = "-20";
			m_strRangValue[1] = "99.99";
			getvaluesStr = m_etT0[5].getText().toString();
			ShowKeyBoard.ShowKeyBoard("" + mBaseApp.getString(R.string.零声时34), getvaluesStr, null,
					m_strRangValue, m_et_Next, true, true, true, mContext,
					m_etT0[5]);

			break;
		}

		// Returning true consumes every touch, so the EditText never handles it itself.
		return true;
	}

	/**
	 * Range array handed to ShowKeyBoard: index 0 is the minimum, index 1 the maximum.
	 */
	String[] m_strRangValue = new String[2];
	/**
	 * Ordered list of fields given to ShowKeyBoard; m_etGS and m_etSS are not in it.
	 */
	List<EditText> m_et_Next = new ArrayList<EditText>();
	/**
	 * Field last touched among the diameter, velocity and correction fields; null means later text
	 * changes are treated as programmatic.
	 */
	private EditText m_etClick = null;

	/**
	 * Shows at most one alert at a time; a message arriving while one is showing is dropped.
	 */
	protected void UiDialog(String strPro) {
		if (m_UIAlertDialog != null && m_UIAlertDialog.isShowing()) {
			return;
		} else {
			m_UIAlertDialog = new Dlg_Alert(mContext, mBaseApp.getString(R.string.提示信息), strPro,
					0, View.GONE,
					View.GONE);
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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Attached to all six T0 fields: each change after init that parses as a number updates
	 * m_fT0Same and enables the setT0_same button.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		try {
			// Skips the texts written by initView while bIsInit is true.
			if(bIsInit)
				return;
			m_fT0Same = Float.valueOf(s.toString());
			m_btnSetT0Same.setEnabled(true);
			// Text that does not parse throws before this point, so the button keeps its previous
			// state.
			m_btnSetT0Same.setTextColor(mBaseApp.getZhuTiColor(2));
		} catch (Exception e) {
		}
	}

}
