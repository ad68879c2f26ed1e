/*
 * Runs a modal dialog that collects a start depth, end depth, height difference, one position per
 * m_sp_Guan spinner and a set of checked profiles. When confirmed, it writes them into the shared
 * Base_App state and broadcasts SendFuCheStart. onCreate builds the views with InitView and then
 * calls SetGuanVoid, which derives the spinner positions from the app's channel-to-pipe table and
 * the stored original lists. Spinner, radio, checkbox and text listeners keep the checkboxes, the
 * Zview_Pile selection and the per-pipe depth texts in step, sharing nGuanGao as the index of the
 * spinner at position 0. The yes button must pass CheckSet before StartFuChe changes any app
 * state.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.keyboard.ShowKeyBoard;
import hc.keyboard.ValuesInfo;
import hc.util.Utl_TdOrPmNidx;
import hc.view.Zview_Pile;
import hc.view.Zview_Title;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Dlg_FuChe_PingCe extends Dialog
		implements
		 View.OnClickListener,
		TextWatcher,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
	private Context mContext = null;
	/**
	 * Shared application object; every saved setting and every stored measurement list is read
	 * from or written to it.
	 */
	private Base_App mBaseApp = null;

	private Button m_bt_yes = null;
	private Button m_bt_no = null;
	private Button m_bt_cancel = null;

	private EditText m_et_Begin = null;
	private EditText m_et_End = null;
	private EditText m_et_GaoDuCha = null;

	private RadioGroup m_rg_FuChe;

	private Zview_Pile m_ClasPileView;

	private LinearLayout m_ll_GaoDuCha;
	private LinearLayout m_ll_GuanSet;
	private LinearLayout m_ll_GuanSet2;

	private TextView m_tvWarning;
	/**
	 * One depth text per pipe, filled by setWarn.
	 */
	private TextView[] m_tvWarnG = new TextView[4];

	/**
	 * Indices 0 to 5 are the six plain pairs; 6 to 17 are the X-prefixed entries, three per pipe
	 * in the order of m_strPM.
	 */
	private CheckBox[] m_cbPMSel = new CheckBox[18];
	/**
	 * Cleared for the entries of pipes hidden by the pipe count; SetGuanVoid only considers
	 * entries still marked true.
	 */
	private boolean[] m_bPMIsShow = new boolean[18];

	private LinearLayout[] m_PMSelLayout = new LinearLayout[18];
	/**
	 * Grey text colour that PMSel uses for a disabled checkbox.
	 */
	int nColor = Color.rgb(150, 150, 150);
	private String m_strPM[] = { "1 - 2", "1 - 3", "2 - 3", "1 - 4", "2 - 4", "3 - 4", "X1 - 2", "X1 - 3", "X1 - 4",
			"X2 - 1", "X2 - 3", "X2 - 4", "X3 - 1", "X3 - 2", "X3 - 4", "X4 - 1", "X4 - 2", "X4 - 3", };
	/**
	 * Parallel to m_strPM and nPMSelLayout: index i of all three arrays describes the same entry.
	 */
	int[] nPMSel = { R.id.cb_sel_1_2, R.id.cb_sel_1_3, R.id.cb_sel_2_3, R.id.cb_sel_1_4, R.id.cb_sel_2_4,
			R.id.cb_sel_3_4, R.id.cb_sel_X1_2, R.id.cb_sel_X1_3, R.id.cb_sel_X1_4, R.id.cb_sel_X2_1, R.id.cb_sel_X2_3,
			R.id.cb_sel_X2_4, R.id.cb_sel_X3_1, R.id.cb_sel_X3_2, R.id.cb_sel_X3_4, R.id.cb_sel_X4_1, R.id.cb_sel_X4_2,
			R.id.cb_sel_X4_3, };
	int[] nPMSelLayout = { R.id.layout_0, R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5,
			R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10, R.id.layout_11, R.id.layout_12,
			R.id.layout_13, R.id.layout_14, R.id.layout_15, R.id.layout_16, R.id.layout_17, };
	/**
	 * Maps each of the 18 entries onto one of the six plain pairs. For example, index 9 "X2 - 1"
	 * maps to 0, which is "1 - 2", and index 10 "X2 - 3" maps to 2, which is "2 - 3".
	 */
	int[] nPMNidx = { 0, 1, 2, 3, 4, 5, 0, 1, 3, 0, 2, 4, 1, 2, 5, 3, 4, 5, };

	private ParaSpinner[] m_sp_Guan = new ParaSpinner[4];
	private ParaSpinnerAdapter[] m_ArrAdapter = new ParaSpinnerAdapter[4];
	/**
	 * Resolved through Base_App.getInstance() while the field is initialised, so the application
	 * instance must already exist when the dialog is constructed.
	 */
	String m_strWarning[] = {
			Base_App.getInstance().getString(R.string.平测复测1),
			Base_App.getInstance().getString(R.string.平测复测2)
	};
	/**
	 * Last known position of each spinner. Position 0 is the choice counted as the single required
	 * one in CheckSet, position 1 the ordinary choice, and position 2 removes that pipe's entries.
	 */
	private int[] m_nArrGuanSelect = { 0, 1, 1, 1 };

	// Profile indices that involve each pipe (pipe 1 .. pipe 4)
	int[][] m_bGuanVoid = { { 6, 7, 8, 9, 12, 15 }, { 6, 9, 10, 11, 13, 16 }, { 7, 10, 12, 13, 14, 17 },
			{ 8, 11, 14, 15, 16, 17 } };

	/**
	 * Scratch two-element range (minimum, maximum) that onTouch rebuilds before every keyboard
	 * call.
	 */
	String m_strRangValue[] = new String[2];

	Dlg_Alert m_UIAlertDialog;

	/**
	 * Fields passed to the on-screen keyboard together with the one being edited; onTouch rebuilds
	 * this list on each touch.
	 */
	List<EditText> m_et_Next = new ArrayList<EditText>();
	LinearLayout mlayPingce;
	LinearLayout mlayXiece;
	LinearLayout mlayXiece2;
	View radio_1;
	View radio_2;

	/**
	 * The application context is cast to Base_App, so the dialog only works inside that
	 * application.
	 */
	public Dlg_FuChe_PingCe(Context context) {
		super(context);
		mContext = context;

		if (mBaseApp == null)
			mBaseApp = (Base_App) mContext.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The title feature has to be requested before setContentView, or Android rejects the
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_fuche_pingce);
		super.onCreate(savedInstanceState);

		// SetGuanVoid runs after InitView because it needs the spinners, m_bPMIsShow and the
		// pipe-count adjustments made there.
		InitView();
		SetGuanVoid();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// No dimming, so the screen behind the dialog stays at full brightness.
		lp.dimAmount = 0.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
		getWindow().setAttributes(lp);
	}

	/**
	 * Starts with every spinner disabled at position 2, so a pipe that no channel maps to stays
	 * excluded.
	 */
	private  void  SetGuanVoid(){
		for(int i=0;i<m_sp_Guan.length;i++){
			m_sp_Guan[i].setEnabled(false);
			m_sp_Guan[i].setSelection(2);
		}
		// Enables a spinner at position 1 for each pipe label that appears in m_strPipe for a
		// listed channel. Several channels on the same pipe simply repeat the same setting.
		for(int i=0;i<mBaseApp.m_SysPara.m_arrChNo.length;i++){
			int nTD = mBaseApp.m_SysPara.m_arrChNo[i];
			if(mBaseApp.m_SysPara.m_strPipe[nTD].equals(mContext.getString(R.string.管1))) {
				m_sp_Guan[0].setEnabled(true);
				m_sp_Guan[0].setSelection(1);
			}

			if(mBaseApp.m_SysPara.m_strPipe[nTD].equals(mContext.getString(R.string.管2))) {
				m_sp_Guan[1].setEnabled(true);
				m_sp_Guan[1].setSelection(1);
			}

			if(mBaseApp.m_SysPara.m_strPipe[nTD].equals(mContext.getString(R.string.管3))){
				m_sp_Guan[2].setEnabled(true);
				m_sp_Guan[2].setSelection(1);
			}

			if(mBaseApp.m_SysPara.m_strPipe[nTD].equals(mContext.getString(R.string.管4))){
				m_sp_Guan[3].setEnabled(true);
				m_sp_Guan[3].setSelection(1);
			}
		}

		// The chain stops at the first pipe that qualifies, so at most one spinner is moved to
		// position 0. A pipe qualifies if its spinner is enabled and one of its three shown X
		// entries has no stored points. For example, an empty list at index 10 with spinner 1
		// enabled selects position 0 on spinner 1, unless pipe 1 qualified first.
		if ((mBaseApp.m_OriginalList[6].mPointsInfoList.size() == 0 && m_bPMIsShow[6] && m_sp_Guan[0].isEnabled())
				|| (mBaseApp.m_OriginalList[7].mPointsInfoList.size() == 0 && m_bPMIsShow[7] && m_sp_Guan[0].isEnabled())
				|| (mBaseApp.m_OriginalList[8].mPointsInfoList.size() == 0 && m_bPMIsShow[8] && m_sp_Guan[0].isEnabled())) {
			m_sp_Guan[0].setSelection(0);
		}

		else if ((mBaseApp.m_OriginalList[9].mPointsInfoList.size() == 0 && m_bPMIsShow[9] && m_sp_Guan[1].isEnabled())
				|| (mBaseApp.m_OriginalList[10].mPointsInfoList.size() == 0 && m_bPMIsShow[10] && m_sp_Guan[1].isEnabled())
				|| (mBaseApp.m_OriginalList[11].mPointsInfoList.size() == 0 && m_bPMIsShow[11] && m_sp_Guan[1].isEnabled())) {
			m_sp_Guan[1].setSelection(0);
		}

		else if ((mBaseApp.m_OriginalList[12].mPointsInfoList.size() == 0 && m_bPMIsShow[12] && m_sp_Guan[2].isEnabled())
				|| (mBaseApp.m_OriginalList[13].mPointsInfoList.size() == 0 && m_bPMIsShow[13] && m_sp_Guan[2].isEnabled())
				|| (mBaseApp.m_OriginalList[14].mPointsInfoList.size() == 0 && m_bPMIsShow[14] && m_sp_Guan[2].isEnabled())) {
			m_sp_Guan[2].setSelection(0);
		}

		else if ((mBaseApp.m_OriginalList[15].mPointsInfoList.size() == 0 && m_bPMIsShow[15] && m_sp_Guan[3].isEnabled())
				|| (mBaseApp.m_OriginalList[16].mPointsInfoList.size() == 0 && m_bPMIsShow[16] && m_sp_Guan[3].isEnabled())
				|| (mBaseApp.m_OriginalList[17].mPointsInfoList.size() == 0 && m_bPMIsShow[17] && m_sp_Guan[3].isEnabled())) {
			m_sp_Guan[3].setSelection(0);
		}

	}

	/**
	 * Resets the visible entries to the channel pairs listed in m_nArrCHPipeNOIdx and rechecks
	 * them.
	 */
	private void InitPMSel() {

		for (int i = 0; i < m_PMSelLayout.length; i++) {
			// The six plain rows keep their space while hidden; the X rows collapse.
			if(i < 6) {
				m_PMSelLayout[i].setVisibility(View.INVISIBLE);
			}else {
				m_PMSelLayout[i].setVisibility(View.GONE);
			}

		}
		// Reads at most six entries; a value of -1 means the slot has no pair, and any other value
		// is used directly as an index into the 18 rows.
		for (int i = 0; i < 6 && i < mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length; i++) {
			if (mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] > -1) {
				m_PMSelLayout[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]].setVisibility(View.VISIBLE);
				m_cbPMSel[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]].setChecked(true);
				m_cbPMSel[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]].setEnabled(true);
			}
		}


	}

	private void InitView() {
		Zview_Title tv_Title = (Zview_Title) findViewById(R.id.TitleView);
		tv_Title.setTitle(mContext.getString(R.string.复测参数));

		m_tvWarnG[0] = (TextView) findViewById(R.id.tv_gu1);
		m_tvWarnG[1] = (TextView) findViewById(R.id.tv_gu2);
		m_tvWarnG[2] = (TextView) findViewById(R.id.tv_gu3);
		m_tvWarnG[3] = (TextView) findViewById(R.id.tv_gu4);

		mlayPingce = (LinearLayout) findViewById(R.id.fuce_pingce);
		mlayXiece = (LinearLayout) findViewById(R.id.fuce_xiece);
		mlayXiece2 = (LinearLayout) findViewById(R.id.fuce_xiece2);

		radio_1 = findViewById(R.id.radio_1);
		radio_2 = findViewById(R.id.radio_2);

		// Every entry starts as shown; the pipe-count branch below hides the entries of absent
		// pipes.
		for(int i=0;i<18;i++){
			m_cbPMSel[i] = (CheckBox) findViewById(nPMSel[i]);
			m_PMSelLayout[i] = (LinearLayout) findViewById(nPMSelLayout[i]);
			m_bPMIsShow[i] = true;

			m_cbPMSel[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Finds the position of the changed box by its view id; an id that matches
					// nothing falls back to 0.
					int nIdx =0;
					for (int i = 0; i < nPMSel.length; i++) {
						if (buttonView.getId() ==  nPMSel[i]) {
							nIdx = i;
							break;
						}
					}

					boolean[] bPMSelect = {false, false, false, false, false, false,};
					// An X box refreshes the view from the three boxes of the current nGuanGao
					// pipe. For example, nGuanGao 1 reads indices 9, 10 and 11, which nPMNidx
					// folds into pairs 0, 2 and 4. A plain box refreshes the view from all six
					// plain boxes.
					if (nIdx > 5) {
						for (int i = nGuanGao * 3 + 6; i < nGuanGao * 3 + 6 + 3; i++) {
							bPMSelect[nPMNidx[i]] = m_cbPMSel[i].isChecked();
						}
					}else {
						for (int i = 0; i < 6; i++) {
							bPMSelect[nPMNidx[i]] = m_cbPMSel[i].isChecked();
						}
					}

					m_ClasPileView.setPMSelect(bPMSelect, mBaseApp.m_SysPara.m_nArrCHPipeNOIdx);
				}
			});

			
			// The label shows the stored depth range, read from the last and then the first point,
			// each divided by 100 and printed with two decimals.
			if (mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0) {

				ArrayList<Bean_PointsInfo> mPM = mBaseApp.m_OriginalList[i].mPointsInfoList;
				// Entries that already have data start unchecked.
				m_cbPMSel[i].setText(m_strPM[i] + mContext.getString(R.string.已测) + String.format("%.2f", mPM.get(mPM.size() - 1).fMPos / 100.0) + " - " + String.format("%.2f", mPM.get(0).fMPos / 100.0) + "m");
				m_cbPMSel[i].setChecked(false);

			}else {
				m_cbPMSel[i].setText(m_strPM[i] + mContext.getString(R.string.未测) + "0.00 - 0.00m");
			}
		}
		// Angle offset is seeded from m_ZhuangInfo.m_nAngle, and the yes handler copies it back
		// once the user confirms.
		m_ClasPileView = (Zview_Pile) findViewById(R.id.clasPileView);
		m_ClasPileView.setCH(mBaseApp.m_SysPara.m_nPipeCnt, mBaseApp.m_SysPara.m_arrChNo);
		m_ClasPileView.setTheme();
		m_ClasPileView.setAngleOffset(mBaseApp.m_ZhuangInfo.m_nAngle);

		m_et_Begin = (EditText) findViewById(R.id.et_begin);
		m_et_End = (EditText) findViewById(R.id.et_end);
		m_et_GaoDuCha = (EditText) findViewById(R.id.et_gaoducha);

		// The listener is attached before the text is set, so setWarn runs immediately; it needs
		// m_et_GaoDuCha and m_tvWarnG, which are looked up above.
		m_et_Begin.addTextChangedListener(this);
		// The stored start position is kept at 100 times the displayed value, which is the reverse
		// of the multiplication in StartFuChe.
		m_et_Begin.setText(mBaseApp.m_ZhuangInfo.m_fStartPos / 100 + "");

		m_et_GaoDuCha.addTextChangedListener(this);

		m_bt_yes = (Button) findViewById(R.id.bt_yes);
		m_bt_no = (Button) findViewById(R.id.bt_no);
		m_bt_cancel = (Button) findViewById(R.id.bt_cancel);

		m_tvWarning = (TextView) findViewById(R.id.tv_fuche);
		m_ll_GaoDuCha = (LinearLayout) findViewById(R.id.fuche_Layout_GaoDuCha);
		m_ll_GuanSet = (LinearLayout) findViewById(R.id.fuche_Layout_GuanSet);
		m_ll_GuanSet2 = (LinearLayout) findViewById(R.id.fuche_Layout_GuanSet2);
		m_rg_FuChe = (RadioGroup) findViewById(R.id.rg_fc_type);

		m_sp_Guan[0] =  findViewById(R.id.Set_CH1);
		m_sp_Guan[1] =  findViewById(R.id.Set_CH2);
		m_sp_Guan[2] =  findViewById(R.id.Set_CH3);
		m_sp_Guan[3] =  findViewById(R.id.Set_CH4);

		TextView tv3 = (TextView) findViewById(R.id.tv_g3);
		TextView tv4 = (TextView) findViewById(R.id.tv_g4);

		// Each spinner gets its own adapter instance over the same Const_ArrInfo.mArrGaoDi list.
		m_ArrAdapter[0] = new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, Const_ArrInfo.mArrGaoDi);
		m_ArrAdapter[1] = new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, Const_ArrInfo.mArrGaoDi);
		m_ArrAdapter[2] = new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, Const_ArrInfo.mArrGaoDi);
		m_ArrAdapter[3] = new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, Const_ArrInfo.mArrGaoDi);


		// With two pipes, pipes 3 and 4 are hidden, parked at position 2 and have their six
		// entries removed from m_bPMIsShow. With three pipes, only pipe 4 is treated this way.
		if (mBaseApp.m_SysPara.m_nPipeCnt == 2) {
			tv3.setVisibility(LinearLayout.INVISIBLE);
			m_tvWarnG[3].setVisibility(LinearLayout.INVISIBLE);
			m_tvWarnG[2].setVisibility(LinearLayout.INVISIBLE);
			m_nArrGuanSelect[2] = 2;
			m_sp_Guan[2].setVisibility(LinearLayout.INVISIBLE);
			tv4.setVisibility(LinearLayout.INVISIBLE);
			m_nArrGuanSelect[3] = 2;
			m_sp_Guan[3].setVisibility(LinearLayout.INVISIBLE);

			for(int i=0;i<m_bGuanVoid[2].length;i++){
				m_PMSelLayout[m_bGuanVoid[2][i]].setVisibility(View.GONE);
				m_bPMIsShow[m_bGuanVoid[2][i]] = false;
				m_PMSelLayout[m_bGuanVoid[3][i]].setVisibility(View.GONE);
				m_bPMIsShow[m_bGuanVoid[3][i]] = false;

			}

		} else if (mBaseApp.m_SysPara.m_nPipeCnt == 3) {
			m_tvWarnG[3].setVisibility(LinearLayout.INVISIBLE);

			for(int i=0;i<m_bGuanVoid[3].length;i++){
				m_PMSelLayout[m_bGuanVoid[3][i]].setVisibility(View.GONE);
				m_bPMIsShow[m_bGuanVoid[3][i]] = false;
			}

			m_nArrGuanSelect[3] = 2;
			tv4.setVisibility(LinearLayout.INVISIBLE);
			m_sp_Guan[3].setVisibility(LinearLayout.INVISIBLE);
		}

		// The listener is attached before setSelection, so the initial positions from
		// m_nArrGuanSelect may also go through onItemSelected.
		for (int i = 0; i < m_sp_Guan.length; i++) {
			m_sp_Guan[i].setParaSpinnerAdapter(m_ArrAdapter[i]);
			m_sp_Guan[i].setOnItemSelectedListener(this);
			m_sp_Guan[i].setTitle(mContext.getString(R.string.管) + (i + 1) + mContext.getString(R.string.设置));
			m_sp_Guan[i].setSelection(m_nArrGuanSelect[i]);
		}


		m_rg_FuChe.setOnCheckedChangeListener(this);

		// TYPE_NULL stops the system keyboard; onTouch opens ShowKeyBoard instead.
		m_et_Begin.setInputType(InputType.TYPE_NULL);
		m_et_Begin.setOnTouchListener(this);

		m_et_End.setInputType(InputType.TYPE_NULL);
		m_et_End.setOnTouchListener(this);

		m_et_GaoDuCha.setInputType(InputType.TYPE_NULL);
		m_et_GaoDuCha.setOnTouchListener(this);

		if (m_bt_yes != null)
			m_bt_yes.setOnClickListener(this);

		if (m_bt_no != null)
			m_bt_no.setOnClickListener(this);

		if (m_bt_cancel != null)
			m_bt_cancel.setOnClickListener(this);

		InitPMSel();
	}

	/**
	 * A first back press cancels the dialog. The method returns false in every case, so no key is
	 * reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancel();
			return false;
		}
		return false;
	}

	/**
	 * A new alert is created only when none is showing, so repeated failed checks do not stack
	 * alerts.
	 */
	protected void UiDialog(String strPro) {
		if (m_UIAlertDialog == null || (m_UIAlertDialog != null && !m_UIAlertDialog.isShowing())) {
			m_UIAlertDialog = new Dlg_Alert(mContext, mContext.getString(R.string.提示信息), strPro, 0, View.GONE, View.GONE);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();

			m_UIAlertDialog.setBtnOKOnClick(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					m_UIAlertDialog.dismiss();
					return;
				}
			});
		}
	}

	/**
	 * Cancel and no both close the dialog without touching the app state.
	 */
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		Base_App.getInstance().playMusic();
		switch (id) {
			case R.id.bt_cancel:
				dismiss();
				break;

			case R.id.bt_no:
				dismiss();
				break;
			case R.id.bt_yes:
				if (!CheckSet()) {
					return;
				}
				mBaseApp.m_SysPara.m_nFuCheType = 0;
				String strGDC = m_et_GaoDuCha.getText().toString().trim();
				// A blank height difference counts as 0.
				float fGDC = strGDC.equals("") ? 0 : Float.valueOf(strGDC);


				Utl_TdOrPmNidx.CalcPMNidxOfPingCe(mBaseApp);

				// Only the six plain boxes are copied to m_bPMReceive and m_bArrShow, where
				// nPMNidx[i] equals i. They are rechecked only after their values are stored.
				for (int i = 0; i < 6; i++) {
					mBaseApp.m_SysPara.m_bPMReceive[nPMNidx[i]] = m_cbPMSel[i].isChecked();
					mBaseApp.m_SysPara.m_bArrShow[nPMNidx[i]] = m_cbPMSel[i].isChecked();
					m_cbPMSel[i].setChecked(true);
				}

				// The app state is updated before StartFuChe broadcasts, so receivers see the new
				// angle and layout.
				mBaseApp.m_ZhuangInfo.m_nAngle = m_ClasPileView.getAngleOffset();
				mBaseApp.m_SysPara.nLayout = 1;
				StartFuChe(fGDC);
				dismiss();
				break;
		}
	}

	/**
	 * The current start position is saved in m_fFuCheStartPos before being overwritten. The new
	 * values are stored times 100: for example, begin 12.5 becomes 1250.
	 */
	private void StartFuChe(float fGdc) {
		Float fBegin = Float.valueOf(m_et_Begin.getText().toString());
		Float fEnd = Float.valueOf(m_et_End.getText().toString());

		mBaseApp.m_fFuCheStartPos = mBaseApp.m_ZhuangInfo.m_fStartPos;
		mBaseApp.m_ZhuangInfo.m_fStartPos = fBegin * 100;
		mBaseApp.m_ZhuangInfo.m_fStopPos = fEnd * 100;

		mBaseApp.m_SysPara.m_bFuChe = true;
		Base_App.getInstance().m_SysPara.m_bFindHead = true;

		// The height difference travels with the broadcast under the key "GDC".
		Intent SendFuCheStart = new Intent(Const_BroadcastAction.SendFuCheStart);
		SendFuCheStart.putExtra("GDC", fGdc);
		mContext.sendBroadcast(SendFuCheStart);
	}

	/**
	 * Checks run in order and the first failure shows its alert and returns false.
	 */
	private boolean CheckSet() {
		if (m_et_Begin.getText().toString().trim().equals("") || m_et_End.getText().toString().trim().equals("")) {
			UiDialog(mContext.getString(R.string.请输入有效值));

			return false;
		}

		if (m_et_Begin.getText().toString().trim().equals("") ||
				m_et_End.getText().toString().trim().equals("")) {
			UiDialog(mContext.getString(R.string.请输入有效值));

			return false;
		}

		Float fBegin = Float.valueOf(m_et_Begin.getText().toString());
		Float fEnd = Float.valueOf(m_et_End.getText().toString());
		// The begin value times 100 may not exceed the stored start position. With a stored 2000,
		// begin 20 passes and begin 20.5 fails.
		if (mBaseApp.m_ZhuangInfo.m_fStartPos < (fBegin * 100)) {
			UiDialog(mContext.getString(R.string.开始位置不能大于始测深度));
			return false;
		}
		if (fBegin < fEnd) {
			UiDialog(mContext.getString(R.string.开始位置需大于结束位置));
			return false;
		}
		// Begin must exceed end by at least 1. For example, begin 15 and end 14.5 pass the
		// previous test but fail here.
		if (fBegin - fEnd < 1) {
			UiDialog(mContext.getString(R.string.开始位置需大于结束位置1m));
			return false;
		}

		// Only spinners below m_nPipeCnt are counted. nSumDi is counted but not used afterwards.
		int nSumGao = 0, nSumDi = 0;
		for (int i = 0; i < mBaseApp.m_SysPara.m_nPipeCnt; i++) {
			if (m_nArrGuanSelect[i] == 0) {
				nSumGao++;
			}

			if (m_nArrGuanSelect[i] == 1) {
				nSumDi++;
			}

		}

		// Exactly one spinner must sit at position 0; zero or several fail. At least one plain box
		// must also be checked.
		if (nSumGao == 1) {

			boolean bIsHF = false;
			for (int i = 0; i < 6; i++) {
				if (m_cbPMSel[i].isChecked()) {
					bIsHF = true;
				}
			}

			if(!bIsHF) {
				UiDialog(mContext.getString(R.string.请设置要复测的剖面));
				return false;
			}
			return true;
		} else {
			UiDialog(mContext.getString(R.string.请设置管高));
			return false;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch rebuilds the begin and end tags with a float range of 0 to 200 and puts them
		// in m_et_Next in that order. m_et_GaoDuCha is never added.
		m_et_Next.clear();
		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		m_et_Begin.setTag(new ValuesInfo(mContext.getString(R.string.开始位置m), m_strRangValue, ValuesInfo.FLOAT));
		m_et_Next.add(m_et_Begin);
		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		m_et_End.setTag(new ValuesInfo(mContext.getString(R.string.结束位置m), m_strRangValue, ValuesInfo.FLOAT));
		m_et_Next.add(m_et_End);

		m_strRangValue = new String[2];
		switch (v.getId()) {
			case R.id.et_begin:
				m_strRangValue[0] = "0";
				m_strRangValue[1] = "200";
				ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.开始位置m), m_et_Begin.getText().toString(), null,
						m_strRangValue, m_et_Next, true, true, true, mContext, m_et_Begin);
				break;

			case R.id.et_end:
				m_strRangValue[0] = "0";
				m_strRangValue[1] = "200";
				ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.结束位置m), m_et_End.getText().toString(), null,
						m_strRangValue, m_et_Next, true, true, true, mContext, m_et_End);
				break;

			case R.id.et_gaoducha:
				m_strRangValue[0] = "0";
				// The height difference may only be entered between 0 and 1.
				m_strRangValue[1] = "1";
				ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.管高度差m), m_et_GaoDuCha.getText().toString(), null,
						m_strRangValue, m_et_Next, true, true, true, mContext, m_et_GaoDuCha);
				break;
		}

		return false;
	}

	/**
	 * Plain mode collapses the height-difference and pipe rows and sets the difference to 0; the
	 * other mode shows them with 0.05. Setting this text triggers setWarn, so the depth texts
	 * follow the new difference.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.fuche_pingce:
				setViewVisible(View.INVISIBLE);
				radio_1.setVisibility(View.VISIBLE);
				radio_2.setVisibility(View.INVISIBLE);
				m_et_GaoDuCha.setText("0");
				mlayPingce.setVisibility(View.VISIBLE);
				mlayXiece.setVisibility(View.GONE);
				mlayXiece2.setVisibility(View.INVISIBLE);
				break;
			case R.id.fuche_xiece:
				setViewVisible(View.VISIBLE);
				m_et_GaoDuCha.setText("0.05");
				radio_1.setVisibility(View.INVISIBLE);
				radio_2.setVisibility(View.VISIBLE);
				mlayPingce.setVisibility(View.GONE);
				mlayXiece.setVisibility(View.VISIBLE);
				mlayXiece2.setVisibility(View.VISIBLE);
				break;
		}
		// After either mode the plain rows are reset from the channel table and all six are
		// checked again.
		InitPMSel();
		PMSel();
		m_tvWarning.setText(m_strWarning[0]);
	}

	/**
	 * An INVISIBLE argument keeps the height-difference row's space but collapses both pipe rows
	 * to GONE; any other value is applied to all three.
	 */
	private void setViewVisible(int show) {
		m_ll_GaoDuCha.setVisibility(show);
		m_ll_GuanSet.setVisibility(show == View.INVISIBLE ? View.GONE : show);
		m_ll_GuanSet2.setVisibility(show != View.INVISIBLE ? show : View.GONE);
	}
	
	/**
	 * Index of the spinner last set to position 0. It starts at 0, and later selections leave it
	 * unchanged unless they pick position 0.
	 */
	int nGuanGao = 0;

	/**
	 * Records the new position. When it is 0, every other enabled spinner below the pipe count is
	 * moved to position 1, so only one spinner keeps position 0.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int gao = -1;
		switch (parent.getId()) {
			case R.id.Set_CH1:
				m_nArrGuanSelect[0] = position;
				Log.i("main", "CH1 " + position);
				if (position == 0) {

					gao = 0;

				}

				break;
			case R.id.Set_CH2:
				Log.i("main", "CH2 " + position);
				m_nArrGuanSelect[1] = position;
				if (position == 0) {

					gao = 1;

				}
				break;
			case R.id.Set_CH3:
				Log.i("main", "CH3 " + position);
				m_nArrGuanSelect[2] = position;
				if (position == 0) {

					gao = 2;

				}
				break;
			case R.id.Set_CH4:
				Log.i("main", "CH4 " + position);
				m_nArrGuanSelect[3] = position;
				if (position == 0) {

					gao = 3;

				}
				break;
		}

		for (int i = 0; i < m_sp_Guan.length; i++) {
			if (i < mBaseApp.m_SysPara.m_nPipeCnt && gao != -1) {
				if (i != gao) {
					if(m_sp_Guan[i].isEnabled()) {
						m_sp_Guan[i].setSelection(1);
					}
				}
			}
		}
		if (gao >= 0) {
			nGuanGao = gao;
		}

		// PMSel may run once for each spinner at position 0; it only restores the six plain boxes,
		// so repeating it changes nothing further.
		for(int i=0;i<m_sp_Guan.length;i++){
			Log.i("main", " 选择 高 =" + i + "   getSelectedItemPosition()  = " + m_sp_Guan[i].getSelectedItemPosition() + "      m_nArrGuanSelect = " + m_nArrGuanSelect[i]+ "     this.nGuanGao = " + this.nGuanGao);
			if(m_sp_Guan[i].getSelectedItemPosition() == 0 || (m_nArrGuanSelect[i] == 0)){
				PMSel();
			}

		}

		// A spinner at position 2 unchecks and disables its six m_bGuanVoid entries, all of which
		// are X rows, so the plain boxes are not affected.
		for(int i=0;i<m_sp_Guan.length;i++){
			if(m_sp_Guan[i].getSelectedItemPosition() == 2){
				for(int x=0;x<m_bGuanVoid[i].length;x++){
					m_cbPMSel[m_bGuanVoid[i][x]].setChecked(false);
					m_cbPMSel[m_bGuanVoid[i][x]].setEnabled(false);
				}

			}

		}



		setWarn();
	}



	/**
	 * Re-enables and checks the six plain boxes, colours them with theme colour 2, and sends the
	 * resulting six flags to the pile view.
	 */
	private void PMSel(){

		boolean[] bPMSelect = {false, false, false, false, false, false,};
		for (int i = 0; i < 6; i++) {
			m_cbPMSel[i].setChecked(true);
			m_cbPMSel[i].setEnabled(true);
			m_cbPMSel[i].setTextColor(m_cbPMSel[i].isEnabled()?mBaseApp.getZhuTiColor(2):nColor);
			bPMSelect[nPMNidx[i]] = m_cbPMSel[i].isChecked();
		}
		m_ClasPileView.setPMSelect(bPMSelect, mBaseApp.m_SysPara.m_nArrCHPipeNOIdx);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Fired by both m_et_Begin and m_et_GaoDuCha; m_et_End has no text listener.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		setWarn();
	}

	/**
	 * Does nothing while begin is blank; a blank height difference counts as 0.
	 */
	private void setWarn() {
		if (m_et_Begin.getText().toString().equals("")) {
			return;
		}
		float fStart = Float.valueOf(m_et_Begin.getText().toString());
		float fCha = 0;
		if (!m_et_GaoDuCha.getText().toString().equals("")) {
			fCha = Float.valueOf(m_et_GaoDuCha.getText().toString());
		}

		// Every "a" in the template becomes the pipe number and every "b" the depth. Only pipe
		// nGuanGao gets begin minus the difference; for example, with begin 20, difference 0.05
		// and nGuanGao 1, pipe 2 shows 20 minus 0.05 and the others show 20.0.
		for (int i = 0; i < m_tvWarnG.length; i++) {

			if (i == nGuanGao) {
				m_tvWarnG[i].setText(Base_App.getInstance().getString(R.string.待测深度).replace("a", (i + 1) + "").replace("b", ((fStart - fCha) + "")));
			} else {
				m_tvWarnG[i].setText(Base_App.getInstance().getString(R.string.待测深度).replace("a", (i + 1) + "").replace("b", (fStart + "")));
			}
		}

	}
}
