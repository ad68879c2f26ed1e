/*
 * Edits the acquisition parameters of one pile (project and pile names, design length,
 * cross-section shape and size, pile category, step, pipe count, the four channel-to-pipe choices,
 * the six pipe-pair gaps and which pairs will be received) and writes them into the shared
 * Base_App state and preferences. onCreate finds the views, fills them from Base_App, derives
 * which pipe pairs the channels cover, and registers a receiver that feeds T0 values and
 * orientation back in. Spinner and checkbox listeners act only after a touch has set bOnTouh, so
 * selections made by code during setup are ignored. Each pipe-count or channel change rebuilds the
 * pipe lists and reruns CalcPMNidxOfPingCe. OK validates, then either keeps the browsed record
 * (optionally clearing pairs to re-measure) or starts a new pile, deleting an existing file and
 * its database rows once the user confirms, and finishes with broadcasts.
 */
package hc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_Activity;
import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;
import hc.bean.Bean_ProjectFileInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_Set_Advanced;
import hc.dialog.Dlg_Set_T0;
import hc.keyboard.ShowKeyBoard;
import hc.keyboard.ValuesInfo;
import hc.persenter.Pster_CollectParSet;
import hc.upload_tielv.Bean_PileInfo;
import hc.upload_tielv.UploadTielv;
import hc.upload_tielv.dialog.Dlg_BJD;
import hc.util.Utl_File;
import hc.util.Utl_FileNameFilter;
import hc.util.Utl_Preference;
import hc.util.Utl_Toast;
import hc.view.Zview_InstantAutoComplete;
import hc.view.Zview_Pile;
import hc.view.Zview_Title;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Act_CollectParaSet extends Base_Activity<Act_CollectParaSet, Pster_CollectParSet>
		implements OnClickListener, OnItemSelectedListener, OnTouchListener,TextWatcher,OnCheckedChangeListener {

	/**
	 * Holds 2, 3 or 4; onItemSelected derives it as spinner position plus 2, and setParameter maps
	 * it to a section count of 1, 3 or 6.
	 */
	private int m_nPipeCnt = 4;// 测管数量
	/**
	 * Spinner items for the pipe count; position i stands for i + 2 pipes.
	 */
	private String m_strPipeCnt[] = new String[] { "2", "3", "4" };

	private ParaSpinnerAdapter adapterPipeCnt;
	private ParaSpinnerAdapter adapterStep;
	private ParaSpinnerAdapter adapterCH1;
	private ParaSpinnerAdapter adapterCH2;
	private ParaSpinnerAdapter adapterCH3;
	private ParaSpinnerAdapter adapterCH4;

	private ParaSpinner m_spiPipeCnt;// 测管数量
	private ParaSpinner m_spiStep;
	private ParaSpinner m_spPileXingZhuang;
	private ParaSpinner mSp_PileType;

	/**
	 * The four channel spinners; each selection is an index into m_SysPara.m_strPipe, whose last
	 * entry "- -" marks the channel as unused.
	 */
	private ParaSpinner m_ArrSP[] = new ParaSpinner[4];

	/**
	 * Indexed by pipe pair in the order of m_strPM, so index 0 is pair 1-2 and index 5 is pair
	 * 3-4; the same order is used by m_tvGuanJu, m_cbPMSel, m_layPM and m_OriginalList.
	 */
	private EditText[] m_etGuanJu = new EditText[6];
	private TextView m_tvGuanJu[] = new TextView[6];
	private CheckBox m_cbPMSel[] = new CheckBox[6];

	/**
	 * Pair labels; the strTD codes in CalcPMNidxOfPingCe follow the same order, so a pair index
	 * found there addresses these arrays directly.
	 */
	private String[] m_strPM = new String[] { "1 - 2", "1 - 3", "2 - 3", "1 - 4", "2 - 4", "3 - 4" };
	private LinearLayout m_layPM[] = new LinearLayout[6];

	private Zview_InstantAutoComplete m_etProName;// 工程名
	private EditText m_etPileName;// 桩编号
	private EditText m_etPileLenth;// 设计桩长
	private EditText m_etPileDia;// 桩径
	private EditText mEt_Orientation;// 方位角

	private EditText m_etPileDiaKuan;// 桩截面宽

	private Button m_btnTO;
	private Button m_btnCancel;
	private Button m_btnOk;
	private Button m_btnParSet;
	private Button m_btnGaoJi;
	Button btnNew, btnNew1;
	Button btnWebQuery;
	private Zview_Pile m_ClasPileView;

	/**
	 * True when at least one pair of the loaded pile already holds points (set in initViewData);
	 * it turns OK into the keep or re-measure path, and is cleared by the new-pile buttons or by
	 * setBtnOkText once a parameter no longer matches the stored one.
	 */
	private boolean m_bBrowse;

	/**
	 * Working copy of the four channel selections, each an index into m_strPipe; only setPara
	 * copies it back to m_SysPara, so Cancel leaves the shared values untouched.
	 */
	private int m_arrChNo[] = new int[4];

	private Context m_Context;

	Dlg_Set_T0 m_DlgT0;
	Dlg_Set_Advanced m_dlg_advance;
	Act_NetSet m_dlg_netSet;
	Dlg_Alert m_UIAlertDialog;

	private Base_App mBaseApp;

	/**
	 * One slot per channel pair in the order CalcPMNidxOfPingCe builds them; each holds the
	 * pipe-pair index 0..5 that slot measures, or -1 when the slot measures no valid pair.
	 */
	int[] m_nArrCHPipeNOIdx = new int[] { // 接收管号索引
			0, 1, 2, 3, 4, 5 };
	/**
	 * Per pipe-pair index, whether the pile view draws that pair as selected; handed to
	 * m_ClasPileView together with m_nArrCHPipeNOIdx.
	 */
	boolean bPMSelect[] = new boolean[6];

	/**
	 * Minimum and maximum, as strings, passed to the numeric keypad; onTouch allocates a fresh
	 * array before each assignment.
	 */
	String[] m_strRangValue = new String[2];

	/**
	 * Fields the keypad can step through, rebuilt on every touch in the order length, diameter,
	 * then the six gaps.
	 */
	List<EditText> m_et_Next = new ArrayList<EditText>();

	/**
	 * 设置方位角
	 */
	public void setPileViewOrientation() {
		// Called from UI_Receiver when an orientation broadcast arrives, and mirrors the last line
		// of initViewData.
		mEt_Orientation.setText(mBaseApp.m_ZhuangInfo.m_strOrientationDingZhi);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pan instead of resize and keep the system keyboard hidden at start; most numeric fields
		// use the custom keypad opened from onTouch.
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_set);
		mBaseApp = (Base_App) getApplicationContext();

		m_Context = this;
		m_bBrowse = getIntent().getBooleanExtra("BrowseFile", false);

		// Order matters: initView must look up every view before initViewData fills them, and
		// initPileDia reads the shape spinner position that initViewData sets.
		initView();
		initViewData();
		initPileDia();
		InitReceiver();
	}

	@Override
	protected void onResume() {
		// The query button is shown only while Utl_Preference.getNetComSelect returns 11; checking
		// it on every resume lets a change made in Act_NetSet (opened by BtnParSet) take effect on
		// return.
		btnWebQuery.setVisibility(
				Utl_Preference.getNetComSelect(this) == 11 ? View.VISIBLE : View.GONE);
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("my", "start Touch---");
		// Two-finger touches are consumed here so they are not passed on as clicks.
		if (event.getPointerCount() == 2) {// 获得两点的坐标，此时禁止点击事件传递
			Log.i("my", "获得两点的坐标，此时禁止点击事件传递");
			return true;
		}
		return false;
	}

	@Override
	protected Pster_CollectParSet createPresenter() {
		return new Pster_CollectParSet();

	}


	/**
	 * Routes two broadcasts: SetT0 values go to the T0 dialog if one has been created, otherwise
	 * they are dropped; SetOrientation refreshes the orientation field and reruns
	 * Base_App.CalculateRule.
	 */
	public class UI_Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Const_BroadcastAction.SetT0)) {
				if (m_DlgT0 != null) {
					float[] arr = intent.getFloatArrayExtra(Const_BroadcastAction.SetT0);
					m_DlgT0.setT0(arr);
				}
			}
			
			if(intent.getAction().equals(Const_BroadcastAction.SetOrientation)){
				setPileViewOrientation();
				mBaseApp.CalculateRule();
			}
		}
	}

	public void setBackgroup() {

	}

	UI_Receiver receiver;

	/**
	 * Registered once in onCreate and unregistered in onDestroy; both calls use the same receiver
	 * field, so the pairing must be kept if either moves.
	 */
	private void InitReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction(Const_BroadcastAction.SetOrientation);

		filter.addAction(Const_BroadcastAction.SetT0);
		receiver = new UI_Receiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		System.gc();
	}


	/**
	 * Entry names of the PROJECT_PATH directory, used as suggestions for the project name; stays
	 * null when that path is not a directory.
	 */
	String[] strArrProject;

	/**
	 * 显示最近搜索关键字
	 */
	private void showHotSearchKeywords() {
		m_etProName.showDropDown();
	}

	/**
	 * Copies the shared state into the views; it must run after initView and before any user
	 * touch, since it sets selections while bOnTouh is false.
	 */
	private void initViewData() {
		m_nPipeCnt = mBaseApp.m_SysPara.m_nPipeCnt;

		// When no project list is found, the project field gets no adapter and no empty-field
		// dropdown behaviour.
		SearchGjFile();
		if (null != strArrProject) {
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mBaseApp, R.layout.dialog_setting_item,
					strArrProject);
			m_etProName.setAdapter(arrayAdapter);
			// A threshold of 0 together with the two listeners below drops the full project list
			// down whenever the field is empty, both after deleting text and on touch.
			m_etProName.setThreshold(0);
			m_etProName.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {


				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() < 1) {
						showHotSearchKeywords();
					}
				}
			});
			m_etProName.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (TextUtils.isEmpty(m_etProName.getText().toString())) {
						showHotSearchKeywords();
					}
					return false;
				}
			});
		}

		adapterPipeCnt = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item, m_strPipeCnt);
		m_spiPipeCnt.setParaSpinnerAdapter(adapterPipeCnt);
		m_spiPipeCnt.setTitle(getString(R.string.测管数量));

		m_spPileXingZhuang.setParaSpinnerAdapter(new ParaSpinnerAdapter(m_Context,
				android.R.layout.simple_spinner_item, Const_ArrInfo.mArrPileXingZhuang));
		m_spPileXingZhuang.setTitle(getString(R.string.桩截面形状));

		m_spPileXingZhuang.setSelection(mBaseApp.m_ZhuangInfo.nPileDiaSelect);
		
		mSp_PileType.setParaSpinnerAdapter(new ParaSpinnerAdapter(m_Context,
				android.R.layout.simple_spinner_item, Const_ArrInfo.mArrPileType));
		mSp_PileType.setTitle(getString(R.string.基桩类别1));

		mSp_PileType.setSelection(mBaseApp.m_ZhuangInfo.nGrade);


		// Cleared so the setSelection calls that follow are ignored by onItemSelected and
		// onCheckedChanged.
		bOnTouh = false;
		// n pipes form n(n-1)/2 pairs, so a stored section count of 1, 3 or 6 selects 2, 3 or 4
		// pipes; m_strPipe gets one label per pipe plus "- -", making "- -" index 2, 3 or 4. Any
		// other count keeps the pipe count from m_SysPara and the existing m_strPipe.
		if (mBaseApp.m_ZhuangInfo.nSectionCnt == 1) {
			m_nPipeCnt = 2;
			m_spiPipeCnt.setSelection(0);
			mBaseApp.m_SysPara.m_strPipe = new String[3 + 0];
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = "- -";

			m_layPM[1].setVisibility(View.INVISIBLE);
			m_layPM[2].setVisibility(View.INVISIBLE);
			m_layPM[3].setVisibility(View.INVISIBLE);
			m_layPM[4].setVisibility(View.INVISIBLE);
			m_layPM[5].setVisibility(View.INVISIBLE);

		} else if (mBaseApp.m_ZhuangInfo.nSectionCnt == 3) {
			m_nPipeCnt = 3;
			m_spiPipeCnt.setSelection(1);
			mBaseApp.m_SysPara.m_strPipe = new String[4 + 0];
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = getString(R.string.管3);
			mBaseApp.m_SysPara.m_strPipe[3] = "- -";

			m_layPM[3].setVisibility(View.INVISIBLE);
			m_layPM[4].setVisibility(View.INVISIBLE);
			m_layPM[5].setVisibility(View.INVISIBLE);

		} else if (mBaseApp.m_ZhuangInfo.nSectionCnt == 6) {
			m_nPipeCnt = 4;
			m_spiPipeCnt.setSelection(2);
			mBaseApp.m_SysPara.m_strPipe = new String[5 + 0];
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = getString(R.string.管3);
			mBaseApp.m_SysPara.m_strPipe[3] = getString(R.string.管4);
			mBaseApp.m_SysPara.m_strPipe[4] = "- -";
		}

		for (int i = 0; i < m_etGuanJu.length; i++) {
			m_etGuanJu[i].setVisibility(View.INVISIBLE);
			m_tvGuanJu[i].setVisibility(View.INVISIBLE);
		}
		// Shows the first nSectionCnt gap fields; for 3 sections those are pairs 1-2, 1-3 and 2-3.
		for (int i = 0; i < mBaseApp.m_ZhuangInfo.nSectionCnt; i++) {
			m_etGuanJu[i].setVisibility(View.VISIBLE);
			m_tvGuanJu[i].setVisibility(View.VISIBLE);
		}

		adapterStep = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item, Const_ArrInfo.mArrStep);
		m_spiStep.setParaSpinnerAdapter(adapterStep);
		m_spiStep.setTitle(getString(R.string.测线间距mm));
		// The step spinner position is derived from the stored step by getStepNidx.
		m_spiStep.setSelection(getStepNidx());

		// All four channel spinners share the same label array, so every channel offers the same
		// pipes plus "- -".
		adapterCH1 = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item,
				mBaseApp.m_SysPara.m_strPipe);
		adapterCH2 = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item,
				mBaseApp.m_SysPara.m_strPipe);
		adapterCH3 = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item,
				mBaseApp.m_SysPara.m_strPipe);
		adapterCH4 = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item,
				mBaseApp.m_SysPara.m_strPipe);

		m_ArrSP[0].setParaSpinnerAdapter(adapterCH1);
		m_ArrSP[0].setTitle(getString(R.string.管道选择));
		m_ArrSP[1].setParaSpinnerAdapter(adapterCH2);
		m_ArrSP[1].setTitle(getString(R.string.管道选择));
		m_ArrSP[2].setParaSpinnerAdapter(adapterCH3);
		m_ArrSP[2].setTitle(getString(R.string.管道选择));
		m_ArrSP[3].setParaSpinnerAdapter(adapterCH4);
		m_ArrSP[3].setTitle(getString(R.string.管道选择));


		// Working copies, so edits stay local until setPara writes them back.
		System.arraycopy(mBaseApp.m_SysPara.m_arrChNo, 0, m_arrChNo, 0, m_arrChNo.length);
		System.arraycopy(mBaseApp.m_SysPara.m_nArrCHPipeNOIdx, 0, m_nArrCHPipeNOIdx, 0, m_nArrCHPipeNOIdx.length);
		m_ArrSP[0].setSelection(m_arrChNo[0]);
		m_ArrSP[1].setSelection(m_arrChNo[1]);
		m_ArrSP[2].setSelection(m_arrChNo[2]);
		m_ArrSP[3].setSelection(m_arrChNo[3]);


		m_etProName.setText(mBaseApp.m_ProjectInfo.strProjName);
		m_etPileName.setText(mBaseApp.m_ZhuangInfo.strPileNo);
		m_etPileDia.setText("" + (int) mBaseApp.m_ZhuangInfo.nPileDia);
		m_etPileDiaKuan.setText("" + (int) mBaseApp.m_ZhuangInfo.nPileDiaKuan);

		m_ClasPileView.setOrientation(mBaseApp.m_ZhuangInfo.m_nOrientation);
		m_ClasPileView.setCH(m_nPipeCnt, m_arrChNo);
		m_ClasPileView.setTheme();
		m_ClasPileView.setAngleOffset(mBaseApp.m_ZhuangInfo.m_nAngle);
		// Gaps are shown truncated to integers; setPara later parses them with Short.valueOf.
		m_etGuanJu[0].setText("" + (int) mBaseApp.m_OriginalList[0].nPMJl);
		m_etGuanJu[1].setText("" + (int) mBaseApp.m_OriginalList[1].nPMJl);
		m_etGuanJu[2].setText("" + (int) mBaseApp.m_OriginalList[2].nPMJl);
		m_etGuanJu[3].setText("" + (int) mBaseApp.m_OriginalList[3].nPMJl);
		m_etGuanJu[4].setText("" + (int) mBaseApp.m_OriginalList[4].nPMJl);
		m_etGuanJu[5].setText("" + (int) mBaseApp.m_OriginalList[5].nPMJl);

		// Recomputed from the data below: any pair holding points puts the screen into browse
		// mode.
		m_bBrowse = false;
		for (int i = 0; i < m_cbPMSel.length; i++) {
			m_cbPMSel[i].setChecked(mBaseApp.m_SysPara.m_bPMReceive[i]);
			bPMSelect[i] = mBaseApp.m_SysPara.m_bPMReceive[i];
			boolean bUsed = false;
			// A pair's checkbox is enabled only if some channel slot maps to it.
			for (int k : m_nArrCHPipeNOIdx)
				bUsed |= k == i;
			m_cbPMSel[i].setEnabled(bUsed);
			m_cbPMSel[i].setOnCheckedChangeListener(this);
			m_cbPMSel[i].setOnTouchListener(this);

			// A measured pair starts unchecked and its label shows the measured range from the
			// last point to the first, each fMPos divided by 100; fMPos values 1250 and 0 give
			// "12.50 - 0.00m".
			if (mBaseApp.m_OriginalList[i] != null
					&& mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0) {
				ArrayList<Bean_PointsInfo> mPM=mBaseApp.m_OriginalList[i].mPointsInfoList;
				m_bBrowse = true;
				bPMSelect[i] = false;
				m_cbPMSel[i].setChecked(bPMSelect[i]);
				m_cbPMSel[i].setText(m_strPM[i] + getString(R.string.已测)
						+ String.format("%.2f", mPM.get(mPM.size() - 1).fMPos / 100.0)
						+ " - " + String.format("%.2f", mPM.get(0).fMPos / 100.0) + "m");
			}
		}

		m_ClasPileView.setPMSelect(bPMSelect, m_nArrCHPipeNOIdx);

		// CalcPMNidxOfPingCe rebuilds m_nArrCHPipeNOIdx from the spinners and resets every
		// checkbox's checked and enabled state and bPMSelect, so from the loop above only the
		// labels and m_bBrowse carry through.
		CalcPMNidxOfPingCe();

		// For these instrument types the first three channel headings get different string
		// resources.
		if (mBaseApp.m_SysPara.m_strYiQiType.equals("U82") || mBaseApp.m_SysPara.m_strYiQiType.equals("U92")) {
			((TextView) findViewById(R.id.td_1)).setText(R.string.发射);
			((TextView) findViewById(R.id.td_2)).setText(R.string.接收1);
			((TextView) findViewById(R.id.td_3)).setText(R.string.接收2);

		}
		// These instrument types use only three channels, so the fourth spinner and its heading
		// are disabled and hidden; its selection still takes part in CalcPMNidxOfPingCe and
		// checkTDSet.
		if (mBaseApp.m_SysPara.m_strYiQiType.equals("U82") || mBaseApp.m_SysPara.m_strYiQiType.equals("U92")
				|| mBaseApp.m_SysPara.m_strYiQiType.equals("U93")) {
			m_ArrSP[3].setEnabled(false);
			findViewById(R.id.td_4).setVisibility(View.INVISIBLE);
			m_ArrSP[3].setVisibility(View.INVISIBLE);
		}

		// 方位角
		mEt_Orientation.setText(mBaseApp.m_ZhuangInfo.m_strOrientationDingZhi);

		// In browse mode the identity fields, pipe count and step are locked until btn_xj or
		// btn_xj1 unlocks them, and both new-pile buttons are shown.
		if (m_bBrowse) {
			m_btnOk.setText(R.string.确定);
			btnNew.setVisibility(View.VISIBLE);
			btnNew1.setVisibility(View.VISIBLE);
			m_spiPipeCnt.setEnabled(false);
			m_etProName.setEnabled(false);
			m_etPileName.setEnabled(false);
			m_etPileLenth.setEnabled(false);
			m_spiStep.setEnabled(false);
		}

	}

	/**
	 * 改变桩径控件状态
	 */
	public void initPileDia() {
		// Position 0 clears and disables the width field, leaving only the diameter; position 1
		// relabels the two fields as length and width and restores the stored width. Any other
		// position changes nothing. It also runs at the end of every accepted onItemSelected.
		int nSelect = m_spPileXingZhuang.getSelectedItemPosition();
		if (nSelect == 0) {
			// 圆形
			m_etPileDiaKuan.setText("");
			m_etPileDia.setHint(R.string.桩径);
			m_etPileDiaKuan.setHint("");
			m_etPileDiaKuan.setEnabled(false);
		} else if (1 == nSelect) {
			// 方形
			m_etPileDia.setHint(R.string.长);
			m_etPileDiaKuan.setHint(R.string.宽);
			m_etPileDiaKuan.setText("" + (int) mBaseApp.m_ZhuangInfo.nPileDiaKuan);
			m_etPileDiaKuan.setEnabled(true);
		}
	}

	/**
	 * Returns the position in mArrStep whose entry, parsed as float, equals nStep × 10; nStep 5
	 * gives 50, matching an entry that parses to 50.0. With no match, position 1 is used.
	 * setParameter applies the inverse, entry / 10.
	 */
	public int getStepNidx() {
		float fV = mBaseApp.m_ZhuangInfo.nStep * 10;
		int nNidx = 1;
		for (int i = 0; i < Const_ArrInfo.mArrStep.length; i++) {
			if (fV == Float.valueOf(Const_ArrInfo.mArrStep[i])) {
				nNidx = i;
				break;
			}
		}

		return nNidx;
	}

	/**
	 * Lists the project directory so initViewData can offer the names; nothing is listed when the
	 * path is missing or is a file.
	 */
	private void SearchGjFile() {
		File file = new File(Utl_File.PROJECT_PATH);
		if (file.isDirectory()) {
			strArrProject = file.list();
		}
	}

	/**
	 * 初始化UI的显示，注册按钮监听器
	 */
	private void initView() {
		// Looks up every view and attaches listeners; it does no data loading except the pile
		// length, and must run before initViewData.
		Zview_Title tle_Title = (Zview_Title) findViewById(R.id.TitleView);
		tle_Title.setTitle(getString(R.string.检测参数));

		findViewById(R.id.traceroute_rootview).setOnClickListener(this);

		m_btnOk = (Button) findViewById(R.id.Btn_OK);
		m_btnTO = (Button) findViewById(R.id.BtnMoRen);
		m_btnCancel = (Button) findViewById(R.id.BtnCancel);
		m_btnParSet = (Button) findViewById(R.id.BtnParSet);
		m_btnGaoJi = (Button) findViewById(R.id.BtnGaoJi);

		btnNew = (Button) findViewById(R.id.btn_xj);
		btnNew.setOnClickListener(this);
		btnNew1 = (Button) findViewById(R.id.btn_xj1);
		btnNew1.setOnClickListener(this);

		btnWebQuery = (Button) findViewById(R.id.btn_query);
		btnWebQuery.setOnClickListener(this);

		m_etGuanJu[0] = (EditText) findViewById(R.id.edit_GuanJu1_2);
		m_etGuanJu[1] = (EditText) findViewById(R.id.edit_GuanJu1_3);
		m_etGuanJu[2] = (EditText) findViewById(R.id.edit_GuanJu2_3);
		m_etGuanJu[3] = (EditText) findViewById(R.id.edit_GuanJu1_4);
		m_etGuanJu[4] = (EditText) findViewById(R.id.edit_GuanJu2_4);
		m_etGuanJu[5] = (EditText) findViewById(R.id.edit_GuanJu3_4);

		for (int i = 0; i < 6; i++) {
			// Input type 0 keeps the system keyboard away; onTouch opens the custom keypad for
			// these fields instead.
			m_etGuanJu[i].setInputType(0);
			m_etGuanJu[i].setOnTouchListener(this);
		}

		m_layPM[0] = (LinearLayout) findViewById(R.id.layout_12);
		m_layPM[1] = (LinearLayout) findViewById(R.id.layout_13);
		m_layPM[2] = (LinearLayout) findViewById(R.id.layout_23);
		m_layPM[3] = (LinearLayout) findViewById(R.id.layout_14);
		m_layPM[4] = (LinearLayout) findViewById(R.id.layout_24);
		m_layPM[5] = (LinearLayout) findViewById(R.id.layout_34);
		m_tvGuanJu[0] = (TextView) findViewById(R.id.tv_12);
		m_tvGuanJu[1] = (TextView) findViewById(R.id.tv_13);
		m_tvGuanJu[2] = (TextView) findViewById(R.id.tv_23);
		m_tvGuanJu[3] = (TextView) findViewById(R.id.tv_14);
		m_tvGuanJu[4] = (TextView) findViewById(R.id.tv_24);
		m_tvGuanJu[5] = (TextView) findViewById(R.id.tv_34);

		m_cbPMSel[0] = (CheckBox) findViewById(R.id.cb_sel_1_2);
		m_cbPMSel[1] = (CheckBox) findViewById(R.id.cb_sel_1_3);
		m_cbPMSel[2] = (CheckBox) findViewById(R.id.cb_sel_2_3);
		m_cbPMSel[3] = (CheckBox) findViewById(R.id.cb_sel_1_4);
		m_cbPMSel[4] = (CheckBox) findViewById(R.id.cb_sel_2_4);
		m_cbPMSel[5] = (CheckBox) findViewById(R.id.cb_sel_3_4);
		
		// 方位角
		mEt_Orientation=(EditText) findViewById(R.id.mEt_Orientation);

		m_etPileDia = (EditText) findViewById(R.id.edit_PileDia);
		m_etPileDiaKuan = (EditText) findViewById(R.id.edit_PileDia2);
		m_etProName = (Zview_InstantAutoComplete) findViewById(R.id.autoText_Project);

		m_etPileName = (EditText) findViewById(R.id.edit_PileNo);
		m_etPileLenth = (EditText) findViewById(R.id.edit_PileLength);


		// The same filter is applied to both names; both later form a directory and a file name
		// under PROJECT_PATH.
		Utl_FileNameFilter filter = new Utl_FileNameFilter();
		m_etProName.setFilters(new InputFilter[] { filter });
		m_etPileName.setFilters(new InputFilter[] { filter });

		m_etPileDia.setInputType(0);
		m_etPileDia.setOnTouchListener(this);

		m_etPileDiaKuan.setInputType(0);
		m_etPileDiaKuan.setOnTouchListener(this);

		m_etPileLenth.setInputType(0);
		m_etPileLenth.setOnTouchListener(this);

		// Edits to these three fields reach afterTextChanged, which can leave browse mode through
		// setBtnOkText.
		m_etProName.addTextChangedListener(this);
		m_etPileName.addTextChangedListener(this);
		m_etPileLenth.addTextChangedListener(this);
		

		m_btnOk.setOnClickListener(this);
		m_btnTO.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		m_btnParSet.setOnClickListener(this);
		m_btnGaoJi.setOnClickListener(this);

		m_ArrSP[0] = (ParaSpinner) findViewById(R.id.Set_CH1);
		m_ArrSP[1] = (ParaSpinner) findViewById(R.id.Set_CH2);
		m_ArrSP[2] = (ParaSpinner) findViewById(R.id.Set_CH3);
		m_ArrSP[3] = (ParaSpinner) findViewById(R.id.Set_CH4);
		m_spiPipeCnt = (ParaSpinner) findViewById(R.id.spinner_PipeCnt);

		m_spiStep = (ParaSpinner) findViewById(R.id.spinner_Step);
		m_spPileXingZhuang = (ParaSpinner) findViewById(R.id.mSp_PileXingZhuang);
		mSp_PileType = (ParaSpinner) findViewById(R.id.mSp_PileType);


		mSp_PileType.setOnItemSelectedListener(this);
		m_spPileXingZhuang.setOnItemSelectedListener(this);
		m_spPileXingZhuang.setOnTouchListener(this);

		m_spiStep.setOnItemSelectedListener(this);
		m_spiStep.setOnTouchListener(this);

		m_ArrSP[0].setOnItemSelectedListener(this);
		m_ArrSP[0].setOnTouchListener(this);
		m_ArrSP[1].setOnItemSelectedListener(this);
		m_ArrSP[1].setOnTouchListener(this);
		m_ArrSP[2].setOnItemSelectedListener(this);
		m_ArrSP[2].setOnTouchListener(this);
		m_ArrSP[3].setOnItemSelectedListener(this);
		m_ArrSP[3].setOnTouchListener(this);
		m_spiPipeCnt.setOnItemSelectedListener(this);
		m_spiPipeCnt.setOnTouchListener(this);

		m_ClasPileView = (Zview_Pile) findViewById(R.id.clasPileView);

		// The stored length is 100 times the shown value; setParameter multiplies by 100 again
		// when saving.
		m_etPileLenth.setText("" + mBaseApp.m_ZhuangInfo.fPileLgth / 100f);

		// Enter hides the keyboard and clears focus; only ACTION_DOWN is consumed, so the
		// ACTION_UP of the same key still reaches the view.
		m_etProName.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						closeInputMethod(m_etProName);
						m_etProName.clearFocus();
						return true;

					}
				}
				return false;
			}
		});
		m_etPileName.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						closeInputMethod(m_etPileName);
						m_etProName.clearFocus();
						return true;
					}
				}
				return false;
			}
		});

	}

	boolean bOnTouh = false;

	/**
	 * Runs for every touch event, including moves and releases, on each view registered in
	 * initView and on the pair checkboxes. It sets bOnTouh so the next selection or check change
	 * counts as the user's, rebuilds the keypad tags and the step-through list, and opens the
	 * keypad for the touched numeric field. It always returns false so the view still handles the
	 * event itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String str1;
		m_et_Next.clear();

		bOnTouh = true;

		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		// Each field gets a ValuesInfo tag with its title, range and value type: length as FLOAT
		// in 0..200, diameter and gaps as INT in 0..5000.
		m_etPileLenth.setTag(new ValuesInfo(getString(R.string.设计桩长m), m_strRangValue, ValuesInfo.FLOAT));
		m_et_Next.add(m_etPileLenth);

		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "5000";
		m_etPileDia.setTag(new ValuesInfo(getString(R.string.桩径mm), m_strRangValue, ValuesInfo.INT));
		m_et_Next.add(m_etPileDia);

		m_strRangValue = new String[2];
		final String strGuan[] = new String[] { getString(R.string.管距12), getString(R.string.管距13),
				getString(R.string.管距23), getString(R.string.管距14), getString(R.string.管距24),
				getString(R.string.管距34) };

		m_strRangValue[0] = "0";
		m_strRangValue[1] = "5000";
		// All six gap fields share one range array and are listed even when hidden.
		for (int i = 0; i < m_etGuanJu.length; i++) {
			m_etGuanJu[i].setTag(new ValuesInfo(strGuan[i], m_strRangValue, ValuesInfo.INT));
			m_et_Next.add(m_etGuanJu[i]);
		}

		m_strRangValue = new String[2];
		// The switch passes a range for the touched field alone: 0..10000 for diameter and width,
		// 0..200 for length, 0..20000 for gaps. Touches on spinners and checkboxes fall through to
		// return false.
		switch (v.getId()) {
		case R.id.edit_PileDia:
			str1 = getString(R.string.桩径mm);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "10000";
			ShowKeyBoard.ShowKeyBoard(str1, m_etPileDia.getText().toString(), null, m_strRangValue, m_et_Next,
					true, false, true, m_Context, m_etPileDia);

			return false;
		case R.id.edit_PileDia2:
			str1 = getString(R.string.桩径宽mm);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "10000";
			ShowKeyBoard.ShowKeyBoard(str1, m_etPileDiaKuan.getText().toString(), null, m_strRangValue,
					m_et_Next, true, false, true, m_Context, m_etPileDiaKuan);

			return false;
		case R.id.edit_PileLength:
			str1 = getString(R.string.设计桩长m);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "200";
			ShowKeyBoard.ShowKeyBoard(str1, m_etPileLenth.getText().toString(), null, m_strRangValue, m_et_Next,
					true, true, true, m_Context, m_etPileLenth);

			return false;
		case R.id.edit_GuanJu1_2:
			str1 = getString(R.string.管距12);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "20000";
			ShowKeyBoard.ShowKeyBoard(str1, m_etGuanJu[0].getText().toString(), null, m_strRangValue, m_et_Next,
					true, false, true, m_Context, m_etGuanJu[0]);
			return false;
		case R.id.edit_GuanJu1_3:
			str1 = getString(R.string.管距13);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "20000";
			ShowKeyBoard.ShowKeyBoard(str1, m_etGuanJu[1].getText().toString(), null, m_strRangValue, m_et_Next,
					true, false, true, m_Context, m_etGuanJu[1]);
			return false;
		case R.id.edit_GuanJu2_3:
			str1 = getString(R.string.管距23);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "20000";
			ShowKeyBoard.ShowKeyBoard(str1, m_etGuanJu[2].getText().toString(), null, m_strRangValue, m_et_Next,
					true, false, true, m_Context, m_etGuanJu[2]);
			return false;
		case R.id.edit_GuanJu1_4:
			str1 = getString(R.string.管距14);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "20000";
			ShowKeyBoard.ShowKeyBoard(str1, m_etGuanJu[3].getText().toString(), null, m_strRangValue, m_et_Next,
					true, false, true, m_Context, m_etGuanJu[3]);
			return false;
		case R.id.edit_GuanJu2_4:
			str1 = getString(R.string.管距24);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "20000";
			ShowKeyBoard.ShowKeyBoard(str1, m_etGuanJu[4].getText().toString(), null, m_strRangValue, m_et_Next,
					true, false, true, m_Context, m_etGuanJu[4]);
			return false;
		case R.id.edit_GuanJu3_4:
			str1 = getString(R.string.管距34);
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "20000";
			ShowKeyBoard.ShowKeyBoard(str1, m_etGuanJu[5].getText().toString(), null, m_strRangValue, m_et_Next,
					true, false, true, m_Context, m_etGuanJu[5]);
			return false;

		}
		return false;
	}

	/**
	 * Returns true when the screen no longer matches the stored pile and must be treated as new.
	 * Outside browse mode it is always true. In browse mode it compares names, length (field value
	 * × 100, so "12.5" matches 1250), step position, diameter and pipe count. Any parse failure,
	 * such as an empty field or a diameter with decimals, also counts as new.
	 */
	private boolean checkParameterNew() {
		boolean bNew;
		try {
			if (!m_bBrowse) {
				bNew = true;
			} else if (!m_etProName.getText().toString().trim().equals(mBaseApp.m_ProjectInfo.strProjName)) {
				bNew = true;
			} else if (!m_etPileName.getText().toString().trim().equals(mBaseApp.m_ZhuangInfo.strPileNo)) {
				bNew = true;
			} else if (Float.valueOf("" + m_etPileLenth.getText()) * 100f != mBaseApp.m_ZhuangInfo.fPileLgth) {
				bNew = true;
			} else if (getStepNidx() != m_spiStep.getSelectedItemPosition()) {
				bNew = true;
			} else if (mBaseApp.m_ZhuangInfo.nPileDia != Short.valueOf("" + m_etPileDia.getText())) {
				bNew = true;
			} else if (m_nPipeCnt != mBaseApp.m_SysPara.m_nPipeCnt) {
				bNew = true;
			} else {
				bNew = false;
			}
		} catch (Exception e) {
			bNew = true;
		} catch (Throwable e){
			bNew = true;
		}

		return bNew;
	}

	/**
	 * Works out which pipe pair each of the six channel pairs measures and rebuilds the pair
	 * checkboxes and the pile view from that. Every channel or pipe-count change, as well as
	 * initViewData, goes through here.
	 */
	private void CalcPMNidxOfPingCe() {
		// A data length of 16 is kept only for two pipes with channel selections 0, 2, 2, 1; any
		// other setup resets it to 4. BtnGaoJi and btn_xj test the same selection pattern.
		if (m_nPipeCnt != 2 && mBaseApp.m_SendByteInfo.nDataLenth == 16) {

			mBaseApp.m_SendByteInfo.nDataLenth = 4;
		}
		if (m_nPipeCnt == 2 && mBaseApp.m_SendByteInfo.nDataLenth == 16) {
			if (m_arrChNo[0] != 0 || m_arrChNo[1] != 2 || m_arrChNo[2] != 2 || m_arrChNo[3] != 1) {
				mBaseApp.m_SendByteInfo.nDataLenth = 4;
			}
		}

		String strTD[] = new String[] { "12", "13", "23", "14", "24", "34" };
		List<String> strPM;
		int nI, nJ;

		Log.i("main", "******************");

		strPM = new ArrayList<>();
		// Channel pairs are visited as (1,0), (2,0), (2,1), (3,0), (3,1), (3,2). Each spinner
		// position + 1 is a pipe number, smaller first, so channels on pipes 3 and 1 give "13".
		// For U82 and U92 only pairs that include channel 0 are kept; the rest get "-1".
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < i; j++) {
				nI = m_ArrSP[i].getSelectedItemPosition() + 1;
				nJ = m_ArrSP[j].getSelectedItemPosition() + 1;

				if ((mBaseApp.m_SysPara.m_strYiQiType.equals("U82") || mBaseApp.m_SysPara.m_strYiQiType.equals("U92"))
						&& j != 0) {
					strPM.add("-1");
				} else {
					if (nJ > nI)
						strPM.add("" + nI + nJ);
					else
						strPM.add("" + nJ + nI);
				}
			}
		}

		// Each slot then takes the index of its code in strTD, or -1 when there is none; two
		// channels on the same pipe give a code such as "11", which matches nothing.
		for (int i = 0; i < 6; i++) {
			m_nArrCHPipeNOIdx[i] = -1;
		}

		for (int i = 0; i < strPM.size(); i++) {
			for (int j = 0; j < strTD.length; j++) {
				if (strPM.get(i).equals(strTD[j])) {
					m_nArrCHPipeNOIdx[i] = j;
				}
			}
		}

		// Drops pairs beyond the pipe count. With 3 pipes and channels on pipes 1, 2, 3 and "- -"
		// (number 4), slots 0..5 first get 0..5 from "12" to "34", and the limit 3 then clears
		// slots 3, 4 and 5.
		int nPMNum = 0;

		switch (m_nPipeCnt) {
		case 2:
			nPMNum = 1;
			break;
		case 3:
			nPMNum = 3;
			break;
		case 4:
			nPMNum = 6;
			break;
		}

		for (int k = 0; k < m_nArrCHPipeNOIdx.length; k++) {
			if (m_nArrCHPipeNOIdx[k] >= nPMNum) {
				m_nArrCHPipeNOIdx[k] = -1;
				bPMSelect[k] = false;
			}
		}

		for (int l = 0; l < m_cbPMSel.length; l++) {
			m_cbPMSel[l].setChecked(false);
			m_cbPMSel[l].setEnabled(false);
		}

		for (int l = 0; l < bPMSelect.length; l++) {
			bPMSelect[l] = false;
		}

		// Each mapped pair is enabled and checked, except in browse mode when it already holds
		// points; unmapped pairs stay unchecked and disabled.
		for (int l = 0; l < m_nArrCHPipeNOIdx.length; l++) {
			if (m_nArrCHPipeNOIdx[l] > -1) {
				m_cbPMSel[m_nArrCHPipeNOIdx[l]].setEnabled(true);
				if (mBaseApp.m_OriginalList[m_nArrCHPipeNOIdx[l]] != null
						&& mBaseApp.m_OriginalList[m_nArrCHPipeNOIdx[l]].mPointsInfoList.size() > 0 && m_bBrowse) {
					m_cbPMSel[m_nArrCHPipeNOIdx[l]].setChecked(false);
				} else
					m_cbPMSel[m_nArrCHPipeNOIdx[l]].setChecked(true);

				bPMSelect[m_nArrCHPipeNOIdx[l]] = true;
			}
		}
		m_ClasPileView.setPMSelect(bPMSelect, m_nArrCHPipeNOIdx);
	}

	// 设置频测通道
	private void SetDlgItemState(int nPipeCnt) {
		// Called only on a pipe-count change. It resets the channels to 0, 1, 2, 3, then sets the
		// fourth by instrument type: with 2 pipes it becomes 2 ("- -"); with 3 pipes it stays 3
		// ("- -"); with 4 pipes U82, U92 and U93 get 4 ("- -") while other types keep pipe 4.
		m_arrChNo[0] = 0;
		m_arrChNo[1] = 1;
		m_arrChNo[2] = 2;
		m_arrChNo[3] = 3;

		int nPM = 0;
		for (int i = 0; i < m_etGuanJu.length; i++) {
			m_etGuanJu[i].setVisibility(View.INVISIBLE);
			m_tvGuanJu[i].setVisibility(View.INVISIBLE);
		}
		// Any count other than 2, 3 or 4 leaves m_strPipe unchanged and shows no gap field.
		switch (nPipeCnt) {
		case 2:// 2个
			mBaseApp.m_SysPara.m_strPipe = new String[3 + 0];
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = "- -";

			m_layPM[0].setVisibility(View.VISIBLE);
			m_layPM[1].setVisibility(View.INVISIBLE);
			m_layPM[2].setVisibility(View.INVISIBLE);
			m_layPM[3].setVisibility(View.INVISIBLE);
			m_layPM[4].setVisibility(View.INVISIBLE);
			m_layPM[5].setVisibility(View.INVISIBLE);

			nPM = 1;
			m_arrChNo[3] = 2;

			if (mBaseApp.m_SysPara.m_strYiQiType.equals("U82") || mBaseApp.m_SysPara.m_strYiQiType.equals("U92")
					|| mBaseApp.m_SysPara.m_strYiQiType.equals("U93")) {
				m_ArrSP[3].setEnabled(false);
				findViewById(R.id.td_4).setVisibility(View.INVISIBLE);
				m_ArrSP[3].setVisibility(View.INVISIBLE);

				m_arrChNo[3] = 2;
			} else if (mBaseApp.m_SysPara.m_strYiQiType.equals("U96")) {
				m_arrChNo[3] = 2;
			}

			break;
		case 3:// 3个
			mBaseApp.m_SysPara.m_strPipe = new String[4 + 0];
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = getString(R.string.管3);
			mBaseApp.m_SysPara.m_strPipe[3] = "- -";

			m_layPM[0].setVisibility(View.VISIBLE);
			m_layPM[1].setVisibility(View.VISIBLE);
			m_layPM[2].setVisibility(View.VISIBLE);
			m_layPM[3].setVisibility(View.INVISIBLE);
			m_layPM[4].setVisibility(View.INVISIBLE);
			m_layPM[5].setVisibility(View.INVISIBLE);

			nPM = 3;

			if (mBaseApp.m_SysPara.m_strYiQiType.equals("U82") || mBaseApp.m_SysPara.m_strYiQiType.equals("U92")
					|| mBaseApp.m_SysPara.m_strYiQiType.equals("U93")) {
				m_ArrSP[3].setEnabled(false);
				findViewById(R.id.td_4).setVisibility(View.INVISIBLE);
				m_ArrSP[3].setVisibility(View.INVISIBLE);
				m_arrChNo[3] = 3;
			} else if (mBaseApp.m_SysPara.m_strYiQiType.equals("U96")) {
				m_arrChNo[3] = 3;
			}

			break;
		case 4:// 4个
			mBaseApp.m_SysPara.m_strPipe = new String[5 + 0];
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = getString(R.string.管3);
			mBaseApp.m_SysPara.m_strPipe[3] = getString(R.string.管4);
			mBaseApp.m_SysPara.m_strPipe[4] = "- -";

			m_layPM[0].setVisibility(View.VISIBLE);
			m_layPM[1].setVisibility(View.VISIBLE);
			m_layPM[2].setVisibility(View.VISIBLE);
			m_layPM[3].setVisibility(View.VISIBLE);
			m_layPM[4].setVisibility(View.VISIBLE);
			m_layPM[5].setVisibility(View.VISIBLE);
			nPM = 6;

			if (mBaseApp.m_SysPara.m_strYiQiType.equals("U82") || mBaseApp.m_SysPara.m_strYiQiType.equals("U92")
					|| mBaseApp.m_SysPara.m_strYiQiType.equals("U93")) {
				m_ArrSP[3].setEnabled(false);
				findViewById(R.id.td_4).setVisibility(View.INVISIBLE);
				m_ArrSP[3].setVisibility(View.INVISIBLE);
				m_arrChNo[3] = 4;
			} else if (mBaseApp.m_SysPara.m_strYiQiType.equals("U96")) {
				m_arrChNo[3] = 3;
			}

			break;
		}

		for (int i = 0; i < nPM; i++) {
			m_etGuanJu[i].setVisibility(View.VISIBLE);
			m_tvGuanJu[i].setVisibility(View.VISIBLE);
		}

		// m_strPipe has just been replaced by an array of a different length, so new adapters are
		// built over it before the saved positions are applied.
		adapterCH1 = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item,
				mBaseApp.m_SysPara.m_strPipe);
		adapterCH2 = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item,
				mBaseApp.m_SysPara.m_strPipe);
		adapterCH3 = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item,
				mBaseApp.m_SysPara.m_strPipe);
		adapterCH4 = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item,
				mBaseApp.m_SysPara.m_strPipe);

		adapterPipeCnt = new ParaSpinnerAdapter(m_Context, android.R.layout.simple_spinner_item, m_strPipeCnt);

		m_ArrSP[0].setParaSpinnerAdapter(adapterCH1);
		m_ArrSP[1].setParaSpinnerAdapter(adapterCH2);

		m_ArrSP[2].setParaSpinnerAdapter(adapterCH3);

		m_ArrSP[3].setParaSpinnerAdapter(adapterCH4);

		m_ArrSP[0].setSelection(m_arrChNo[0]);
		m_ArrSP[1].setSelection(m_arrChNo[1]);
		m_ArrSP[2].setSelection(m_arrChNo[2]);
		m_ArrSP[3].setSelection(m_arrChNo[3]);

		adapterCH1.notifyDataSetChanged();
		adapterCH2.notifyDataSetChanged();
		adapterCH3.notifyDataSetChanged();
		adapterCH4.notifyDataSetChanged();
	}

	/**
	 * Returns false when any real pipe is chosen on more than one channel, or when three or more
	 * channels are "- -". Two pipes with channels on pipes 1, 2, "- -", "- -" pass, since only two
	 * are unused. The hidden fourth channel of three-channel instruments is counted as well.
	 */
	private boolean checkTDSet() {

		String[] strTD = new String[] { getString(R.string.管1), getString(R.string.管2), getString(R.string.管3),
				getString(R.string.管4) };

		int nRet = 0;
		// Rewrites the labels in place, so m_strPipe must already have the length for m_nPipeCnt
		// (5 entries for 4 pipes).
		switch (m_nPipeCnt) {
		case 2:// 2个
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = "- -";
			break;
		case 3:// 3个
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = getString(R.string.管3);
			mBaseApp.m_SysPara.m_strPipe[3] = "- -";
			break;
		case 4:// 4个
			mBaseApp.m_SysPara.m_strPipe[0] = getString(R.string.管1);
			mBaseApp.m_SysPara.m_strPipe[1] = getString(R.string.管2);
			mBaseApp.m_SysPara.m_strPipe[2] = getString(R.string.管3);
			mBaseApp.m_SysPara.m_strPipe[3] = getString(R.string.管4);
			mBaseApp.m_SysPara.m_strPipe[4] = "- -";
			break;
		}

		for (String strValue : strTD) {
			nRet = 0;
			for (int i = 0; i < m_ArrSP.length; i++) {
				if (mBaseApp.m_SysPara.m_strPipe[m_ArrSP[i].getSelectedItemPosition()].equals(strValue))
					nRet += 1;
			}

			if (nRet > 1) {
				return false;
			}
		}

		nRet = 0;
		for (int i = 0; i < m_ArrSP.length; i++) {
			if (mBaseApp.m_SysPara.m_strPipe[m_ArrSP[i].getSelectedItemPosition()].equals("- -")) {
				nRet += 1;
			}
		}
		if (nRet >= 3) {
			return false;
		}

		return true;
	}

	/**
	 * Shows a dialog with the start-depth layout; both buttons only dismiss it and nothing is read
	 * from the view.
	 */
	protected void DataDialog(String strPro) {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);

		View mAlertView = LayoutInflater.from(m_Context).inflate(R.layout.item_start_depth_setting, null);
		builder.setView(mAlertView);

		builder.setPositiveButton(R.string.确定, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.取消, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}

		});
		builder.create().show();
	}

	/**
	 * Acts only on the first selection after a touch, because the flag is cleared at once;
	 * selections made by code in between are ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (!bOnTouh)
			return;
		bOnTouh = false;

		switch (arg0.getId()) {
		case R.id.spinner_PipeCnt:
			adapterPipeCnt.setSelection(arg2);
			// A pipe-count change resets the channels and pair mapping, and setBtnOkText then
			// leaves browse mode whenever the count differs from the stored one.
			m_nPipeCnt = arg2 + 2;
			
			// When m_iBoLenthNidx is 3 it is reset to 1, together with a data length of 4 and
			// nWSLgth of 1024, before the channels are rebuilt.
			if (mBaseApp.m_SysPara.m_iBoLenthNidx == 3) {
				mBaseApp.m_SysPara.m_iBoLenthNidx = 1;
				mBaseApp.m_SendByteInfo.nDataLenth = 4;
				mBaseApp.m_ZhuangInfo.nWSLgth = 1024;
			}

			SetDlgItemState(m_nPipeCnt);
			CalcPMNidxOfPingCe();
			setBtnOkText();
			break;
		case R.id.Set_CH1:
			// For U82 and U92 the first channel cannot be "- -": the message is shown, the channel
			// goes back to pipe 1, and the early return skips initPileDia.
			if ((mBaseApp.m_SysPara.m_strYiQiType.equals("U82") || mBaseApp.m_SysPara.m_strYiQiType.equals("U92"))
					&& mBaseApp.m_SysPara.m_strPipe[arg2].equals("- -")) {
				UiDialog(getString(R.string.发射通道必须使用请选择管道));
				adapterCH1.setSelection(0);
				m_arrChNo[0] = 0;
				m_ArrSP[0].setSelection(m_arrChNo[0]);
				CalcPMNidxOfPingCe();
				m_ClasPileView.setCH(m_nPipeCnt, m_arrChNo);
				return;
			}

			adapterCH1.setSelection(arg2);
			m_arrChNo[0] = arg2;
			CalcPMNidxOfPingCe();
			break;
		case R.id.Set_CH2:
			adapterCH2.setSelection(arg2);
			m_arrChNo[1] = arg2;
			CalcPMNidxOfPingCe();
			break;
		case R.id.Set_CH3:
			adapterCH3.setSelection(arg2);
			m_arrChNo[2] = arg2;
			CalcPMNidxOfPingCe();
			break;
		case R.id.Set_CH4:
			adapterCH4.setSelection(arg2);
			m_arrChNo[3] = arg2;
			CalcPMNidxOfPingCe();
			break;
		}
		// Runs for every accepted selection, including the shape and category spinners, which have
		// no case of their own.
		initPileDia();
		m_ClasPileView.setCH(m_nPipeCnt, m_arrChNo);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Hides the keyboard only while the input method manager reports itself active.
	 */
	private void closeInputMethod(EditText v) {
		// 获取输入管理对象，关闭输入法
		InputMethodManager imm = (InputMethodManager) m_Context.getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen)
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Every click first hides the keyboard from both name fields; a click on the root view does
	 * nothing more. Other clicks play the click sound before being dispatched.
	 */
	@Override
	public void onClick(View v) {
		closeInputMethod(m_etPileName);
		closeInputMethod(m_etProName);

		if (R.id.traceroute_rootview == v.getId()) {
			return;
		}
		
		Base_App.getInstance().playMusic();

		Intent intent;
		switch (v.getId()) {
		case R.id.BtnGaoJi: // 高级
			if (m_dlg_advance != null && m_dlg_advance.isShowing())
				return;

			boolean b;
			// The advanced dialog receives true only for the two-pipe channel pattern 0, 2, 2, 1
			// that CalcPMNidxOfPingCe also tests.
			if (m_nPipeCnt == 2 && m_arrChNo[0] == 0 && m_arrChNo[1] == 2 && m_arrChNo[2] == 2 && m_arrChNo[3] == 1) {
				b = true;
			} else
				b = false;
			
			m_dlg_advance = new Dlg_Set_Advanced(m_Context, b,m_bBrowse);
			
			m_dlg_advance.show();
			// The window attributes are changed after show so the dialog fills the screen.
			Window win = m_dlg_advance.getWindow();// 获取对话框所在的窗体
			win.getDecorView().setPadding(0, 0, 0, 0);// 设置内边框为0
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度设置为全屏
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度设置为全屏
			win.setAttributes(lp);// 设置生效
		break;
		case R.id.BtnMoRen: // 默认
			// The T0 dialog receives the current pair mapping, so duplicate pipe choices are
			// rejected first.
			if (checkTDSet() == false) {
				UiDialog(getString(R.string.声测管重复));
				return;
			}

			if (m_DlgT0 != null && m_DlgT0.isShowing())
				return;

			m_DlgT0 = new Dlg_Set_T0(m_Context, m_bBrowse, m_nArrCHPipeNOIdx);
			m_DlgT0.show();
			Window win1 = m_DlgT0.getWindow();// 获取对话框所在的窗体
			win1.getDecorView().setPadding(0, 0, 0, 0);// 设置内边框为0
			WindowManager.LayoutParams lp1 = win1.getAttributes();
			lp1.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度设置为全屏
			lp1.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度设置为全屏
			win1.setAttributes(lp1);// 设置生效
			break;
		case R.id.BtnParSet:
			intent = new Intent(this, Act_NetSet.class);
			startActivity(intent);
			break;
		case R.id.BtnCancel:
			finish();
			break;
		case R.id.Btn_OK:
			try {
				Log.i("main", "宽" + m_spiPipeCnt.getWidth() + "高" + m_spiPipeCnt.getHeight());
				if (!checkParameter()) {
					return;
				}
				
				// The pile category is stored before either branch, even if the later confirmation
				// is declined.
				mBaseApp.m_ZhuangInfo.nGrade = mSp_PileType.getSelectedItemPosition();
				
				// The browse path saves only through setPara; names, length, step and pipe count
				// are locked here, and changing any of them leaves browse mode through
				// setBtnOkText.
				if (m_bBrowse) {

					// A confirmation is needed only when a checked pair already holds points;
					// otherwise the settings are saved and the screen closes at once.
					boolean btemp = false;
					for (int i = 0; i < m_cbPMSel.length; i++) {
						if (m_cbPMSel[i].isChecked() && mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0) {
							btemp = true;
							break;
						}
					}
					if (btemp) {
						// 询问是否重测
						final Dlg_Alert alert = new Dlg_Alert(m_Context, getString(R.string.提示信息),
								getString(R.string.是否重测), 0, 0, View.GONE);
						alert.show();
						// 设置确定按钮要做的事
						alert.setBtnOKOnClick(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Base_App.getInstance().playMusic();
								mBaseApp.m_SysPara.m_bStartCollect = false;

								setPara();

								// Each checked pair gets new empty beans in both lists, which
								// discards its points so it can be measured again.
								for (int i = 0; i < m_cbPMSel.length; i++) {
									if (m_cbPMSel[i].isChecked()) {
										mBaseApp.m_ReceiveMoreList[i] = new Bean_PouMianInfo();
										mBaseApp.m_OriginalList[i] = new Bean_PouMianInfo();
									}
								}
								// Every pair in both lists, replaced or not, takes its gap from
								// Utl_Preference.getGap, which setPara has just written with
								// setGap.
								short[] nGap = Utl_Preference.getGap(m_Context);
								for (int i = 0; i < nGap.length; i++) {
									mBaseApp.m_ReceiveMoreList[i].nPMJl = nGap[i];
									mBaseApp.m_OriginalList[i].nPMJl = nGap[i];
								}

								sendBroadcast(new Intent("11"));
								alert.dismiss();
								finish();
							}
						});

					} else {
						mBaseApp.m_SysPara.m_bStartCollect = false;
						setPara();
						sendBroadcast(new Intent("11"));
						finish();
						return;
					}

				} else {

					// For a new pile, an existing file for the same project and pile asks for
					// confirmation; declining leaves everything unsaved and the screen open.
					if (Utl_File.checkFileExist(m_etProName.getText().toString().trim(),
							m_etPileName.getText().toString().trim())) {
						// 询问是否覆盖
						final Dlg_Alert alert = new Dlg_Alert(m_Context, getString(R.string.提示信息),
								getString(R.string.是否覆盖), 0, 0, View.GONE);
						alert.show();
						// 设置确定按钮要做的事
						alert.setBtnOKOnClick(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Base_App.getInstance().playMusic();
								String path = Utl_File.PROJECT_PATH + "/" + m_etProName.getText().toString().trim()
										+ "/" + m_etPileName.getText().toString().trim() + ".UPX";
								File file = new File(path);// 定义File类对象
								if (file.exists()) {
									ArrayList<Bean_ProjectFileInfo> m_ListProject;
									m_ListProject = Base_App.getInstance().m_DbService.GetProInfo();
									Bean_ProjectFileInfo pro;
									// GetProInfo loads the piles of the newest project only, so
									// the project's own list is loaded here. This pile's row is
									// removed, the project row only if its list holds no pile,
									// and then the file itself.
									for (int i = 0; i < m_ListProject.size(); i++) {
										pro = m_ListProject.get(i);
										if (pro.mFileProjectName
												.equals(m_etProName.getText().toString().trim())) {
											if (pro.mstrArrFileGJ.size() == 0)
												Base_App.getInstance().m_DbService.GetPileList(pro);
											for (int j = 0; j < pro.mstrArrFileGJ.size(); j++) {
												if (pro.mstrArrFileGJ.get(j).mFileGJName
														.equals(m_etPileName.getText().toString().trim() + ".UPX")) {
													Base_App.getInstance().m_DbService
															.DeletePileInfo(pro.mstrArrFileGJ.get(j));
												}
											}
											if (pro.mstrArrFileGJ.size() == 0) {
												Base_App.getInstance().m_DbService.DeleteProInfo(pro);
											}
										}
									}
									file.delete();
								}
								setPara();
								setParameter();
								alert.dismiss();
							}
						});

					} else {
						setPara();
						setParameter();
					}
				}

			} catch (Exception e) {
				UiDialog("异常：e = " + e.getLocalizedMessage());
			}

			break;

		// Generates pile names with GetDigitalPile until one has no file in the project, then
		// falls through to btn_xj with no break so both buttons share the unlocking code.
		case R.id.btn_xj1:
			String strPileName = m_etPileName.getText().toString();
			do {
				strPileName = Base_App.getInstance().GetDigitalPile(strPileName);
			} while (Utl_File.checkFileExist(m_etProName.getText().toString().trim(), strPileName));
			m_etPileName.setText(strPileName);
			
		case R.id.btn_xj:
			m_spiPipeCnt.setEnabled(true);
			m_etProName.setEnabled(true);
			m_etPileName.setEnabled(true);
			m_etPileLenth.setEnabled(true);
			m_spiStep.setEnabled(true);

			m_btnTO.setEnabled(true);
			m_etGuanJu[0].setEnabled(true);
			m_etGuanJu[1].setEnabled(true);
			m_etGuanJu[2].setEnabled(true);
			m_etGuanJu[3].setEnabled(true);
			m_etGuanJu[4].setEnabled(true);
			m_etGuanJu[5].setEnabled(true);
			// The keyboard opens on the project name for btn_xj and on the pile name for btn_xj1,
			// the field that was just filled.
			if (v.getId() == R.id.btn_xj)
				showSoftInputFromWindow(this, m_etProName);
			else
				showSoftInputFromWindow(this, m_etPileName);

			m_bBrowse = false;
			// All pairs are relabelled as unmeasured and only the pairs mapped by the channels are
			// checked and enabled.
			for (int i = 0; i < m_cbPMSel.length; i++) {
				bPMSelect[i] = true;
				m_cbPMSel[i].setChecked(false);
				m_cbPMSel[i].setEnabled(false);
				m_cbPMSel[i].setText(m_strPM[i] + getString(R.string.未测) + "0.00 - 0.00m");
			}
			for (int i = 0; i < m_nArrCHPipeNOIdx.length; i++) {
				if (m_nArrCHPipeNOIdx[i] > -1) {
					m_cbPMSel[m_nArrCHPipeNOIdx[i]].setChecked(true);
					m_cbPMSel[m_nArrCHPipeNOIdx[i]].setEnabled(true);
				}
			}
			// The same reset as in a pipe-count change, applied unless two pipes use the channel
			// pattern 0, 2, 2, 1.
			if (mBaseApp.m_SysPara.m_iBoLenthNidx == 3 && m_nPipeCnt == 2) {
				if (m_arrChNo[0] != 0 || m_arrChNo[1] != 2 || m_arrChNo[2] != 2 || m_arrChNo[3] != 1) {
					mBaseApp.m_SysPara.m_iBoLenthNidx = 1;
					mBaseApp.m_SendByteInfo.nDataLenth = 4;
					mBaseApp.m_ZhuangInfo.nWSLgth = 1024;
				}
			}
			m_ClasPileView.setPMSelect(bPMSelect, m_nArrCHPipeNOIdx);

			break;

		case R.id.btn_query:
			// Sends "CMD_BJD" only while connected; the reply arrives in a callback and is passed
			// on through handler, so the dialogs are shown on the thread that created the
			// activity.
			if (UploadTielv.getInstance().isConnect()) {
				showProgressDialog();
				UploadTielv.getInstance().sendMessage("CMD_BJD", new UploadTielv.onRecvDevMsg() {

					@Override
					public void onRecvDevMsg(String strJson) {
						if (strJson.startsWith("CMD_BJD")) {
							handler.sendEmptyMessage(0);
						}
					}
				});
			} else {
				Utl_Toast.showToast(m_Context, "铁路基桩检测信息化平台未连接");
			}

			break;
		case R.id.traceroute_rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			break;
		}
	}

	/**
	 * Copies the working channel arrays and pair checkboxes into m_SysPara and stores the gaps,
	 * diameter, section shape and orientation. Called from both OK paths before any save or reset.
	 * A gap that Short.valueOf rejects throws out of this method after the channel arrays and
	 * earlier gaps have already been written.
	 */
	public void setPara() {
		System.arraycopy(m_arrChNo, 0, mBaseApp.m_SysPara.m_arrChNo, 0, m_arrChNo.length);
		System.arraycopy(m_nArrCHPipeNOIdx, 0, mBaseApp.m_SysPara.m_nArrCHPipeNOIdx, 0, m_nArrCHPipeNOIdx.length);

		mBaseApp.InitPMReceive();
		for (int i = 0; i < m_cbPMSel.length; i++) {
			mBaseApp.m_SysPara.m_bPMReceive[i] = m_cbPMSel[i].isChecked();
		}

		mBaseApp.m_ZhuangInfo.m_nAngle = m_ClasPileView.getAngleOffset();
		
		short nArrGaps[] = new short[6];
		for (int i = 0; i < m_etGuanJu.length; i++) {
			short nGap = Short.valueOf("" + m_etGuanJu[i].getText());
			// When a pair's gap differs from its stored one, every buffered point of that pair is
			// recalculated with initData using the new gap; pairs whose gap is unchanged keep
			// their points as they are.
			if (nGap != mBaseApp.m_OriginalList[i].nPMJl) {// 如果管距改变
				ArrayList<Bean_PointsInfo> mPointsInfoList = mBaseApp.m_ReceiveMoreList[i].mPointsInfoList;// 更改缓存数据修正T0、频测数据
				for (int j = 0; j < mPointsInfoList.size(); j++) {
					Bean_PointsInfo p = mPointsInfoList.get(j);
					p.initData(i, mBaseApp.m_ZhuangInfo.nZhouQi, nGap, mBaseApp.m_ZhuangInfo.fT0Modify[i],
							mBaseApp.m_SysPara.m_fArrRadius[2], mBaseApp.m_SysPara.m_bCollectT0);
				}
			}

			mBaseApp.m_OriginalList[i].nPMJl = nGap;// 更改原始数据的管距

			nArrGaps[i] = nGap;
		}

		// 设置桩径
		mBaseApp.m_ZhuangInfo.nPileDia = Short.valueOf("" + m_etPileDia.getText());
		
		//设置桩截面
		if(m_spPileXingZhuang.getSelectedItemPosition()==1){
			mBaseApp.m_ZhuangInfo.nPileDiaKuan = Short.valueOf("" + m_etPileDiaKuan.getText());
		}
		mBaseApp.m_ZhuangInfo.nPileDiaSelect=m_spPileXingZhuang.getSelectedItemPosition();
		Utl_Preference.setPileDia(m_Context, mBaseApp.m_ZhuangInfo.nPileDia);
		Utl_Preference.setGap(m_Context, nArrGaps);
		
		// 设置方位角
		mBaseApp.m_ZhuangInfo.m_strOrientationDingZhi=mEt_Orientation.getText().toString().trim();
		Utl_Preference.setPileOrientationDingZhi(this, mBaseApp.m_ZhuangInfo.m_strOrientationDingZhi);
	}

	/**
	 * Validates before saving: both names must be 1..48 bytes in GBK, where CJK characters take
	 * two bytes, so 24 such characters pass and 25 fail. Length, diameter, the square width and
	 * all six gaps must be non-empty and non-zero, hidden gap fields included, and channels must
	 * pass checkTDSet. A value that cannot be parsed is reported through the catch and returns
	 * false.
	 */
	private boolean checkParameter() {
		try {
			if (m_etProName.getText().toString().trim().getBytes("gbk").length > 48
					|| m_etProName.getText().toString().trim().getBytes("gbk").length == 0) {
				UiDialog(getString(R.string.工程名不符合要求));
				return false;
			}
			if (m_etPileName.getText().toString().trim().getBytes("gbk").length > 48
					|| m_etPileName.getText().toString().trim().getBytes("gbk").length == 0) {
				UiDialog(getString(R.string.基桩编号不符合要求));
				return false;

			}
			if (m_etPileLenth.getText().toString().trim().length() == 0
					|| Float.valueOf(m_etPileLenth.getText().toString().trim()) == 0) {
				UiDialog(getString(R.string.设计桩长不符合要求));
				return false;

			}
			if (m_etPileDia.getText().toString().trim().length() == 0
					|| Float.valueOf(m_etPileDia.getText().toString().trim()) == 0) {
				UiDialog(getString(R.string.桩径不符合要求));
				return false;
			}
			
			if (m_spPileXingZhuang.getSelectedItemPosition() == 1) {//方形
				if (m_etPileDiaKuan.getText().toString().trim().length() == 0
						|| Float.valueOf(m_etPileDiaKuan.getText().toString().trim()) == 0) {
					UiDialog(getString(R.string.桩径不符合要求));
					return false;
				}
			} 

			for (int i = 0; i < m_etGuanJu.length; i++) {
				if (m_etGuanJu[i].getText().toString().trim().length() == 0
						|| Float.valueOf(m_etGuanJu[i].getText().toString().trim()) == 0) {
					UiDialog(getString(R.string.管距不能为0));
					return false;

				}
			}

			if (!checkTDSet()) {
				UiDialog(getString(R.string.声测管重复));
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			UiDialog("异常：e = " + e.getLocalizedMessage());
			return false;
		}

		return true;
	}

	/**
	 * Writes the new-pile settings and resets the collected data; only the new-pile branch of OK
	 * reaches this method, and it ends the screen.
	 */
	private void setParameter() {
		// When the shared nZhouQi is below 11, m_bFirstFind and m_bFindHead are set before
		// collection starts.
		if(Base_App.getInstance().m_SendByteInfo.nZhouQi < 11){
			Base_App.getInstance().m_SysPara.m_bFirstFind = true;
			Base_App.getInstance().m_SysPara.m_bFindHead = true;

		}

		mBaseApp.m_SysPara.m_bFuChe = false;

		// Inverse of the mapping in initViewData: 2, 3 or 4 pipes give 1, 3 or 6 sections.
		switch (m_nPipeCnt) {
		case 2:
			mBaseApp.m_ZhuangInfo.nSectionCnt = 1;
			break;
		case 3:
			mBaseApp.m_ZhuangInfo.nSectionCnt = 3;
			break;
		case 4:
			mBaseApp.m_ZhuangInfo.nSectionCnt = 6;
			break;
		}
		mBaseApp.m_SysPara.m_nPipeCnt = m_nPipeCnt;

		Utl_Preference.setSectionCnt(m_Context, mBaseApp.m_ZhuangInfo.nSectionCnt);

		mBaseApp.m_ProjectInfo.strProjName = m_etProName.getText().toString().trim();
		mBaseApp.m_ZhuangInfo.strPileNo = m_etPileName.getText().toString().trim();

		// The shown length times 100; "12.5" is stored as 1250, and the same value becomes every
		// start position below.
		mBaseApp.m_ZhuangInfo.fPileLgth = Float.valueOf("" + m_etPileLenth.getText()) * 100f;

		// Inverse of getStepNidx: the chosen step entry divided by 10 and cut to a short, so entry
		// "50" gives 5.
		mBaseApp.m_ZhuangInfo.nStep = (short) (Float
				.valueOf(Const_ArrInfo.mArrStep[m_spiStep.getSelectedItemPosition()]) / 10);


		// 初始坐标
		mBaseApp.m_ZhuangInfo.m_fStartPos = mBaseApp.m_ZhuangInfo.fPileLgth;
		for (int i = 0; i < mBaseApp.m_ZhuangInfo.fStartPos.length; i++) {
			mBaseApp.m_ZhuangInfo.fStartPos[i] = mBaseApp.m_ZhuangInfo.m_fStartPos;
		}
		// 保存初始坐标
		mBaseApp.m_ZhuangInfo.g_fStartDepth[0] = mBaseApp.m_ZhuangInfo.m_fStartPos;
		mBaseApp.m_ZhuangInfo.g_fStartDepth[1] = mBaseApp.m_ZhuangInfo.m_fStartPos;
		mBaseApp.m_ZhuangInfo.g_fStartDepth[2] = mBaseApp.m_ZhuangInfo.m_fStartPos;
		mBaseApp.m_ZhuangInfo.g_fStartDepth[3] = mBaseApp.m_ZhuangInfo.m_fStartPos;


		Utl_Preference.setPileLgth(m_Context, mBaseApp.m_ZhuangInfo.fPileLgth);
		Utl_Preference.setProInfo(m_Context, mBaseApp.m_ProjectInfo.strProjName);
		Utl_Preference.setPileInfo(m_Context, mBaseApp.m_ZhuangInfo.strPileNo);
		Utl_Preference.setPileStep(m_Context, mBaseApp.m_ZhuangInfo.nStep);

		mBaseApp.m_SysPara.m_bClearData = true;

		mBaseApp.InitMoreGraphData();
		mBaseApp.InitOriginalList();
		mBaseApp.InitPMIsShow();

		// Fewer than four pipes forces layout 1; with four pipes the layout is left as it was.
		if (m_nPipeCnt < 4)
			mBaseApp.m_SysPara.nLayout = 1;

		// Both broadcasts go out before finish, after all shared values and preferences have been
		// written.
		sendBroadcast(new Intent("3"));
		sendBroadcast(new Intent("11"));
		finish();
	}

	/* 提示对话框 */
	protected void UiDialog(String strPro) {
		// Only one message dialog is shown at a time; a message arriving while one is open is
		// dropped.
		if (m_UIAlertDialog != null && m_UIAlertDialog.isShowing()) {
		} else {
			m_UIAlertDialog = new Dlg_Alert(m_Context, getString(R.string.提示信息), strPro, 0, 8, 8);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);// 点击对话框之外无效
			// 显示对话框
			m_UIAlertDialog.show();
			// 设置确定按钮要做的事
			m_UIAlertDialog.setBtnOKOnClick(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					m_UIAlertDialog.dismiss();
				}
			});
		}
	}


	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Shared by the project, pile and length fields; every edit can take the screen out of browse
	 * mode.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		setBtnOkText();
	}

	/**
	 * Acts only on the first check change after a touch. When the change leaves no pair checked
	 * outside browse mode, the box is checked again, so a new pile always keeps at least one pair.
	 * That setChecked call reaches this listener again but is ignored, because the flag is already
	 * clear.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!bOnTouh)
			return;
		bOnTouh = false;

		int nNidx = 0;
		switch (buttonView.getId()) {
		case R.id.cb_sel_1_2:
			nNidx = 0;
			break;
		case R.id.cb_sel_1_3:
			nNidx = 1;
			break;
		case R.id.cb_sel_2_3:
			nNidx = 2;
			break;
		case R.id.cb_sel_1_4:
			nNidx = 3;
			break;
		case R.id.cb_sel_2_4:
			nNidx = 4;
			break;
		case R.id.cb_sel_3_4:
			nNidx = 5;
			break;
		}

		this.bPMSelect[nNidx] = isChecked;
		if (IsLast() && !m_bBrowse) {
			bPMSelect[nNidx] = true;
			m_cbPMSel[nNidx].setChecked(true);
		}
		m_ClasPileView.setPMSelect(bPMSelect, m_nArrCHPipeNOIdx);
	}

	/**
	 * Leaves browse mode whenever checkParameterNew reports a change: labels reset to unmeasured,
	 * and only pairs mapped by the channels are checked and enabled. Since checkParameterNew is
	 * true whenever m_bBrowse is false, outside browse mode each call checks every mapped pair
	 * again.
	 */
	private void setBtnOkText() {
		boolean bRet = checkParameterNew();
		if (bRet) {
			for (int i = 0; i < m_cbPMSel.length; i++) {
				m_cbPMSel[i].setChecked(false);
				m_cbPMSel[i].setEnabled(false);
				m_cbPMSel[i].setText(m_strPM[i] + getString(R.string.未测) + "0.00 - 0.00m");
				m_bBrowse = false;

			}
			for (int i = 0; i < m_nArrCHPipeNOIdx.length; i++) {
				if (m_nArrCHPipeNOIdx[i] > -1) {
					m_cbPMSel[m_nArrCHPipeNOIdx[i]].setChecked(true);
					m_cbPMSel[m_nArrCHPipeNOIdx[i]].setEnabled(true);
				}
			}
		}
	}

	/**
	 * Moves focus to the field with the cursor at the end, then toggles the soft keyboard, so it
	 * opens only if it was closed.
	 */
	public void showSoftInputFromWindow(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setSelection((editText.getText()).length());
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * True when no pair checkbox is checked; onCheckedChanged calls it after the change, so true
	 * means the box just unchecked was the last one.
	 */
	private boolean IsLast() {
		boolean bIsLast = true;

		for (int i = 0; i < m_cbPMSel.length; i++) {
			if (m_cbPMSel[i].isChecked()) {
				bIsLast = false;
				break;

			}
		}
		return bIsLast;
	}


	ProgressDialog pDialog;
	/**
	 * Handles the reply to the "CMD_BJD" request; pDialog was created by showProgressDialog before
	 * the request was sent. When an inspection record exists, a dialog lets the user pick a pile.
	 * Only a record whose type equals the fixed string fills the project, pile and length fields
	 * and the shared names, while mBJD is set for any type.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pDialog.isShowing())
				pDialog.dismiss();

			if (UploadTielv.getInstance().getBJD() != null) {
				Dlg_BJD dlg = new Dlg_BJD(m_Context, UploadTielv.getInstance().getBJD(), new Dlg_BJD.onClickYes() {

					@Override
					public void onClickYes(int select) {
						Base_App.getInstance().mBJD = UploadTielv.getInstance().getBJD();
						if(Base_App.getInstance().mBJD.getiType().equals("桥")){
						m_etProName.setText(Base_App.getInstance().mBJD.getSiteName());
						m_etPileName.setText(Base_App.getInstance().mBJD.getPileList().get(select).getPileNo());
						m_etPileLenth.setText(Base_App.getInstance().mBJD.getPileList().get(select).getDesPileLength());
						mBaseApp.m_ProjectInfo.strProjName = m_etProName.getText().toString().trim();
						mBaseApp.m_ZhuangInfo.strPileNo = m_etPileName.getText().toString().trim();
						}
					}
				});
				dlg.show();

			} else {
				Utl_Toast.showToast(m_Context, "报检单不存在");
			}
		}
	};


	/**
	 * A new progress dialog is created only when none is showing, so repeated queries do not stack
	 * dialogs.
	 */
	public void showProgressDialog() {
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(this); // 新建一个带进度条的Dialog
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置样式为圆形进度
			pDialog.setMessage("正在下载报检单...");
			pDialog.setProgress(100); // 设置当前进度
			pDialog.setIndeterminate(false); // 设置此进度条是否不明确
			pDialog.show(); // 进度条显示出来
		}
	}
}
