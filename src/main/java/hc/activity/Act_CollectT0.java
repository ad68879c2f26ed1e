/*
 * Records points for six channel-pair sections and works out a t0 value for each section, which it
 * broadcasts when the user confirms. Each section holds a list of points at evenly spaced
 * distances. While collection runs, a broadcast redraws the live waveform, and storing a point
 * copies that section's live time, velocity and amplitude into the selected row. After every
 * store, delete or load, showABRValue gets line coefficients a and b from the presenter, displays
 * the equation, and keeps a, b and t0 = -a/b on the section. Start and stop drive the remote
 * proxy, from a worker thread and from the UI thread, under one shared lock. The global channel
 * mapping is set to identity for the life of the screen and restored on destroy.
 */
package hc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.adapter.Adt_PointsList;
import hc.base.Base_Activity;
import hc.base.Base_App;
import hc.bean.Bean_PointT0;
import hc.bean.Bean_PointT0List;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_EditDataSelf;
import hc.dialog.Dlg_FIleT0;
import hc.persenter.Pster_GetT0;
import hc.service.CommandInfo;
import hc.service.RemoteManager;
import hc.util.Utl_CheckLocation;
import hc.util.Utl_DaiBiaoZhi;
import hc.util.Utl_DataManage;
import hc.util.Utl_Preference;
import hc.util.Utl_SocketManager;
import hc.util.Utl_TdOrPmNidx;
import hc.util.Utl_Toast;
import hc.view.ZView_PingCeLineMap;
import hc.view.Zview_LongButton;
import hc.view.Zview_SingleGraph;
import hc.view.Zview_Title;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The generic arguments tie the base activity to Pster_GetT0, which createPresenter supplies and
 * showABRValue uses as mPresenter.
 */
public class Act_CollectT0 extends Base_Activity<Act_CollectT0, Pster_GetT0> implements View.OnClickListener {
	private Button mBtn_Return, mBtn_Ok, mBtn_File, mBtn_CunDian, mBtn_Delete, mBtn_NewFile, mBtn_Collect,
			mBtn_CollectStop, mBtn_Search;
	private RadioGroup mGroup;
	private ZView_PingCeLineMap zvpcm_svOrSt_lShow;;

	private LinearLayout lin_tiaozheng;
	private TextView tv_svorst_t0, tv_svorst_t0_1;

	private Zview_SingleGraph m_SingleGraph;
	/**
	 * Index of the shown section, from 0 to 5. It selects the entry in daiBiaoZhi, m_ArrSingData,
	 * m_OriginalList, m_strPouMian and mArrRadioBtnId, so all of these must stay six long.
	 */
	private int m_nPouMianNidx = 0;
	// 保存通道波码线
	private int[] m_nArrCHPipeNOIdx = new int[6];
	private Utl_CheckLocation m_CheckUtil = new Utl_CheckLocation();
	private Base_App mBaseApp;

	private ListView m_ListView;
	private Adt_PointsList adapter;
	/**
	 * One point set per section, six in all. initData or a file loaded through the file dialog
	 * replaces the whole array.
	 */
	private Bean_PointT0[] daiBiaoZhi;
	/**
	 * The radio button at position i selects section i, and onCheckedChanged depends on this
	 * order.
	 */
	private int[] mArrRadioBtnId = new int[] { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4,
			R.id.radio5 };

	/**
	 * A new popup is built on each tap of the adjust area, so this field holds only the latest
	 * one.
	 */
	PopupWindow m_Window;

	/**
	 * Callback handed to Dlg_FIleT0. It receives a loaded six-section set, which replaces
	 * daiBiaoZhi.
	 */
	public interface OnFileSelectListener {
		void onFileSelect(Bean_PointT0List data);

	}

	/**
	 * Formats for a (one decimal) and b (three decimals). initData creates them, so showABRValue
	 * must not run before initData.
	 */
	private DecimalFormat dft = null;
	private DecimalFormat df3 = null;

	/** The m command info. */
	CommandInfo mCommandInfo = new CommandInfo();
	/** Set by collectStop, so a start that the worker has not sent yet is not sent after it. */
	boolean m_bStopped = false;
	/**
	 * Save name of the current set. It is either a timestamp of two-digit year, month, day, hour
	 * and minute, or the name of a loaded file.
	 */
	private String name = "";
	/**
	 * Parameters of a new set: first distance, distance step and point count. The new-file dialog
	 * overwrites them before initData runs again.
	 */
	private int nStartCeJu = 400;
	private int nCeJuAdd = 100;
	private int nCeDianNum = 5;
	/**
	 * Labels for the six sections, in radio-button order.
	 */
	private String[] m_strPouMian = { "CH 1-2", "CH 1-3", "CH 2-3", "CH 1-4", "CH 2-4", "CH 3-4" };
	/**
	 * The m receiver. 接收从服务中广播来的推送消息。
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread for each CollectT0 broadcast and redraws only the shown
			// section from its live buffer.
			m_SingleGraph.setClasPoints(Base_App.getInstance().m_ArrSingData[m_nPouMianNidx], 3);
		}
	};

	/** 初始化广播接收者. */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Const_BroadcastAction.CollectT0);
		// Registered in onCreate and unregistered in onDestroy, so the pair matches the activity's
		// lifetime.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ui_get_t0);
		// 备份原通道映射 (once: initData runs again for a new set)
		System.arraycopy(Base_App.getInstance().m_SysPara.m_nArrCHPipeNOIdx, 0, m_nArrCHPipeNOIdx, 0, 6);
		// initData must come after the backup because it overwrites the global mapping with
		// identity. initView needs the daiBiaoZhi array that initData builds.
		initReceiver();
		initData();
		initView();
	}

	@Override
	protected Pster_GetT0 createPresenter() {
		return new Pster_GetT0();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After unregistering, the backed-up mapping is written back, so later screens see the
		// channels as they were before.
		unregisterReceiver(mReceiver);
		// 恢复原通道映射
		System.arraycopy(m_nArrCHPipeNOIdx, 0, mBaseApp.m_SysPara.m_nArrCHPipeNOIdx, 0, 6);
	}

	/**
	 * Binds views and listeners and builds the list adapter for the current section. The new-file
	 * branch calls it again after initData, which rebinds everything against the new point sets.
	 */
	private void initView() {
		Zview_Title barView = (Zview_Title) this.findViewById(R.id.TitleView);
		barView.setTitle(getString(R.string.零声时设置));

		m_SingleGraph = (Zview_SingleGraph) findViewById(R.id.ui_browse_single);
		m_ListView = (ListView) findViewById(R.id.listView1);
		mBtn_Collect = (Button) findViewById(R.id.mBtn_Collect);
		mBtn_CollectStop = (Button) findViewById(R.id.mBtn_CollectStop);
		mBtn_CunDian = (Button) findViewById(R.id.mBtn_CunDian);
		mBtn_Delete = (Button) findViewById(R.id.mBtn_Delete);
		mBtn_Ok = (Button) findViewById(R.id.mBtn_Ok);
		mBtn_NewFile = (Button) findViewById(R.id.mBtn_NewFile);
		mBtn_Return = (Button) findViewById(R.id.mBtn_Return);
		mBtn_Search = (Button) findViewById(R.id.mBtn_Search);
		mBtn_File = (Button) findViewById(R.id.mBtn_File);
		lin_tiaozheng = (LinearLayout) findViewById(R.id.lin_tiaozheng);
		zvpcm_svOrSt_lShow = (ZView_PingCeLineMap) findViewById(R.id.zvpcm_svOrSt_lShow);

		tv_svorst_t0 = (TextView) findViewById(R.id.tv_svorst_t0);
		tv_svorst_t0_1 = (TextView) findViewById(R.id.tv_svorst_t0_1);

		mBtn_Collect.setOnClickListener(this);
		mBtn_CollectStop.setOnClickListener(this);
		mBtn_CunDian.setOnClickListener(this);
		mBtn_Delete.setOnClickListener(this);
		mBtn_Ok.setOnClickListener(this);
		mBtn_File.setOnClickListener(this);
		mBtn_NewFile.setOnClickListener(this);
		mBtn_Return.setOnClickListener(this);
		mBtn_Search.setOnClickListener(this);

		lin_tiaozheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				// The adjustment popup opens only while collection runs, because its buttons act
				// on the section's live data.
				if (Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
					// 弹出通道调整窗口
					initTDSetPopupWindow(v, Utl_TdOrPmNidx.getTDForPM(Base_App.getInstance(), m_nPouMianNidx),
							m_nPouMianNidx);
				}
			}
		});

		// The graph starts on the live data of the current section, even before collection begins.
		m_SingleGraph.setPMNidx(m_nPouMianNidx);
		m_SingleGraph.setClasPoints(Base_App.getInstance().m_ArrSingData[m_nPouMianNidx], 3);

		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		mGroup.check(mArrRadioBtnId[m_nPouMianNidx]);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Scans the table for the checked id. An id that is not in the table leaves the
				// previous index in place.
				for (int i = 0; i < mArrRadioBtnId.length; i++) {
					if (checkedId == mArrRadioBtnId[i]) {
						m_nPouMianNidx = i;
					}
				}

				m_SingleGraph.setPMNidx(m_nPouMianNidx);
				// Each section has its own point list, so switching sections needs a new adapter.
				adapter = new Adt_PointsList(Act_CollectT0.this, daiBiaoZhi[m_nPouMianNidx]);
				m_ListView.setAdapter(adapter);
				// The new adapter selects the section's first row, whose distance becomes the
				// section's current distance.
				mBaseApp.m_OriginalList[m_nPouMianNidx].nPMJl = (short) daiBiaoZhi[m_nPouMianNidx].getPoints()
						.get(adapter.getSelectPosition()).getCeju();

				// While collecting, the selected row's stored waveform is drawn until the next
				// CollectT0 broadcast redraws the live buffer. When not collecting, the live
				// buffer is drawn.
				if (Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
					m_SingleGraph.setClasPoints(daiBiaoZhi[m_nPouMianNidx].getPoints()
							.get(adapter.getSelectPosition()).getPointInfo(), 3);
				} else {
					m_SingleGraph.setClasPoints(Base_App.getInstance().m_ArrSingData[m_nPouMianNidx], 3);
				}

				// Refits the new section so that the equation and t0 labels match it.
				showABRValue();
			}
		});

		adapter = new Adt_PointsList(this, daiBiaoZhi[m_nPouMianNidx]);
		m_ListView.setAdapter(adapter);
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				onListViewItemClick(position);
			}
		});
	}

	/**
	 * Selects a row and makes its distance the section's current distance, cast to short, so a
	 * distance above 32767 would wrap. When not collecting, the graph shows the row's stored
	 * waveform; while collecting, the broadcast keeps drawing live data.
	 */
	public void onListViewItemClick(int position) {
		adapter.setSelectPosition(position);
		mBaseApp.m_OriginalList[m_nPouMianNidx].nPMJl = (short) daiBiaoZhi[m_nPouMianNidx].getPoints()
				.get(adapter.getSelectPosition()).getCeju();
		if (!Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
			m_SingleGraph.setClasPoints(daiBiaoZhi[m_nPouMianNidx].getPoints().get(adapter.getSelectPosition())
					.getPointInfo(), 3);
		}
	}

	/**
	 * Resets the section index from the intent extra nPMNIDX (0 when absent) and builds six new
	 * point sets. It also resets every section's current distance to the start distance and maps
	 * channel j to pipe j.
	 */
	private void initData() {
		mBaseApp = ((Base_App) getApplication());
		Intent intent = this.getIntent();
		m_nPouMianNidx = intent.getIntExtra("nPMNIDX", 0);

		name = new SimpleDateFormat("yy-MM-dd HH_mm").format(new Date());
		daiBiaoZhi = new Bean_PointT0[6];

		float[] cblcjl = new float[] { 1.445f * 1000, 2.894f * 1000, 4.332f * 1000, 5.782f * 1000 };

		for (int i = 0; i < daiBiaoZhi.length; i++) {
			daiBiaoZhi[i] = new Bean_PointT0();
			// With the defaults 400, 100 and 5, j takes the values 400, 500, 600, 700 and 800, and
			// the loop stops at 900.
			for (int j = nStartCeJu; j < nStartCeJu + nCeDianNum * nCeJuAdd; j = j + nCeJuAdd) {
				daiBiaoZhi[i].addPoint(j);
			}
			mBaseApp.m_OriginalList[i].nPMJl = (short) nStartCeJu;
		}

		// 按顺序重新映射
		for (int j = 0; j < mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length; j++) {
			mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[j] = j;
		}

		dft = new DecimalFormat("0.0");
		df3 = new DecimalFormat("0.000");
	}

	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		// Read before the switch, so store and delete act on this row even if a branch later moves
		// the selection.
		int selPosition = adapter.getSelectPosition();
		switch (v.getId()) {
		case R.id.mBtn_Collect: {
			// The buttons switch at once, before the worker thread has reached the device.
			mBtn_Collect.setVisibility(View.GONE);
			mBtn_CollectStop.setVisibility(View.VISIBLE);
			collectStart();

			break;
		}

		case R.id.mBtn_CollectStop: {
			mBtn_Collect.setVisibility(View.VISIBLE);
			mBtn_CollectStop.setVisibility(View.GONE);
			collectStop();

			break;
		}

		case R.id.mBtn_CunDian: {
			// Copies the section's live time, velocity and amplitude into the selected row, then
			// stores a copy of the live point built by m_CheckUtil for later display.
			daiBiaoZhi[m_nPouMianNidx].getPoints().get(selPosition)
					.setShengshi(Base_App.getInstance().m_ArrSingData[m_nPouMianNidx].fST);// 声时
			daiBiaoZhi[m_nPouMianNidx].getPoints().get(selPosition)
					.setShengsv(Base_App.getInstance().m_ArrSingData[m_nPouMianNidx].fSV);// 声速
			daiBiaoZhi[m_nPouMianNidx].getPoints().get(selPosition)
					.setBofu(Base_App.getInstance().m_ArrSingData[m_nPouMianNidx].fSA);// 波幅
			daiBiaoZhi[m_nPouMianNidx].getPoints().get(selPosition).setPointInfo(
					m_CheckUtil.getNewPoint(Base_App.getInstance().m_ArrSingData[m_nPouMianNidx], true));

			adapter.notifyDataSetChanged();
			showABRValue();

			// Moves to the next row so points can be stored in order. On the last row, for example
			// index 4 of 5, the selection stays where it is.
			if (adapter.getSelectPosition() + 1 < adapter.getCount())
				onListViewItemClick(adapter.getSelectPosition() + 1);

			break;
		}

		case R.id.mBtn_Delete: {
			// -1 marks the row as empty, and saveFile counts only times above 0.
			daiBiaoZhi[m_nPouMianNidx].getPoints().get(selPosition).setShengshi(-1);
			daiBiaoZhi[m_nPouMianNidx].getPoints().get(selPosition).setShengsv(-1);
			daiBiaoZhi[m_nPouMianNidx].getPoints().get(selPosition).setBofu(-1);
			daiBiaoZhi[m_nPouMianNidx].getPoints().get(selPosition).setPointInfo(new Bean_PointsInfo());

			adapter.notifyDataSetChanged();
			// When not collecting, the graph shows the now empty waveform.
			if (!Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
				m_SingleGraph.setClasPoints(daiBiaoZhi[m_nPouMianNidx].getPoints().get(adapter.getSelectPosition())
						.getPointInfo(), 3);
			}

			showABRValue();

			break;
		}

		case R.id.mBtn_File: {
			// 打开文件选择对话框
			new Dlg_FIleT0(this, new OnFileSelectListener() {
				@Override
				public void onFileSelect(Bean_PointT0List data) {
					// The loaded set replaces all six sections, and its name becomes the save
					// name, so the next stop saves with that name.
					daiBiaoZhi = data.getList();

					adapter = new Adt_PointsList(Act_CollectT0.this, daiBiaoZhi[m_nPouMianNidx]);
					name = data.getName();
					m_ListView.setAdapter(adapter);
					m_SingleGraph.setClasPoints(daiBiaoZhi[m_nPouMianNidx].getPoints()
							.get(adapter.getSelectPosition()).getPointInfo(), 3);
					showABRValue();

				}
			}).show();
			break;
		}

		case R.id.mBtn_NewFile: {
			// Accepting new parameters rebuilds the whole screen. initData makes new empty sets
			// and resets the section index from the intent, then initView rebinds the views and
			// the adapter.
			Dlg_EditDataSelf dlg = new Dlg_EditDataSelf(this, new Dlg_EditDataSelf.OnEditOKLisenter() {
				@Override
				public void onEdit(int startCeJu, int cejuAdd, int ceDianNum) {
					nStartCeJu = startCeJu;
					nCeJuAdd = cejuAdd;
					nCeDianNum = ceDianNum;
					name = new SimpleDateFormat("yy-MM-dd HH_mm").format(new Date());
					initData();
					initView();
					Utl_Toast.showToast(Act_CollectT0.this, "新建完成，文件名 " + name);
				}
			});
			dlg.show();
			// The dialog is filled with the current parameters after show.
			dlg.setData(nStartCeJu, nCeJuAdd, nCeDianNum);
			break;
		}

		case R.id.mBtn_Ok: {
			// 发送零声时
			float[] arr = new float[6];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = daiBiaoZhi[i].getT0();
			}

			// The array goes out as an extra keyed by the same action string.
			Intent intent = new Intent(Const_BroadcastAction.SetT0);
			intent.putExtra(Const_BroadcastAction.SetT0, arr);
			sendBroadcast(intent);

			Base_App.getInstance().playMusic();
			// 退出
			Base_App.getInstance().m_SysPara.m_bCollectT0 = false;
			finish();

			break;
		}

		case R.id.mBtn_Return:
			Base_App.getInstance().playMusic();

			// Leaves without sending anything, clearing the collection flag as Ok does.
			Base_App.getInstance().m_SysPara.m_bCollectT0 = false;
			finish();

			break;

		case R.id.mBtn_Search:
			// Only raises the search flag, with -1 as the channel. The search itself runs wherever
			// these flags are read.
			mBaseApp.m_SysPara.m_nFindHeadTD = -1;
			mBaseApp.m_SysPara.m_bFindHead = true;
			break;

		default:
			break;
		}
	}

	/**
	 * Gets stAvg, gapAvg, slope b, intercept a and r from the presenter, then sets t0 = -a/b, the
	 * x where y = bx + a is zero. For example, a = -20 and b = 0.25 give t0 = 80. When |b| is at
	 * most 0.0001, t0 stays 0 rather than dividing by a value near zero.
	 */
	private void showABRValue() {
		double stAvg = mPresenter.stAvgValue(daiBiaoZhi[m_nPouMianNidx].getPoints());
		double gapAvg = mPresenter.gapAvgValue(daiBiaoZhi[m_nPouMianNidx].getPoints());
		double bValue = mPresenter.calcBValue(daiBiaoZhi[m_nPouMianNidx].getPoints(), stAvg, gapAvg);
		double aValue = mPresenter.calcAValue(stAvg, gapAvg, bValue);
		double rValue = mPresenter.calcRValue(daiBiaoZhi[m_nPouMianNidx].getPoints(), stAvg, gapAvg);
		float t0 = 0f;

		if (Math.abs(bValue) > 0.0001) {
			t0 = (float) (-1 * aValue / bValue);
		}

		// 显示回归方程
		if (bValue > 0.01 || bValue < -0.01) {
			String k = df3.format(bValue).replace(",", ".");
			String f = dft.format(aValue).replace(",", ".");

			tv_svorst_t0.setText(getString(R.string.回归方程) + " y = " + k + "x" + (aValue >= 0 ? " + " : " ") + f);
		} else
			tv_svorst_t0.setText(getString(R.string.回归方程) + " y = ax + b");

		tv_svorst_t0_1.setText(m_strPouMian[m_nPouMianNidx] + getString(R.string.零声时) + " = "
				+ dft.format(t0).replace(",", ".") + getString(R.string.us));

		// The line map and the section bean get the same a, b and t0, so Ok later sends what is
		// shown.
		zvpcm_svOrSt_lShow.setData(daiBiaoZhi[m_nPouMianNidx].getPoints(), aValue, bValue);
		daiBiaoZhi[m_nPouMianNidx].setA(aValue);
		daiBiaoZhi[m_nPouMianNidx].setB(bValue);
		daiBiaoZhi[m_nPouMianNidx].setT0(t0);
	}

	/**
	 * Saves all six sections only when at least one row in any section has a time above 0, so an
	 * all-empty set writes nothing. The break leaves only the inner loop.
	 */
	private void saveFile() {
		boolean isSave = false;

		for (int i = 0; i < daiBiaoZhi.length; i++) {
			for (int j = 0; j < daiBiaoZhi[i].getPoints().size(); j++) {
				if (daiBiaoZhi[i].getPoints().get(j).getShengshi() > 0) {
					isSave = true;
					break;
				}
			}
		}

		if (isSave) {
			Bean_PointT0List list = new Bean_PointT0List();
			list.setList(daiBiaoZhi);
			Utl_DaiBiaoZhi.saveDaiBiaoZhi(list, name);

			Utl_Toast.showToast(this, "已保存");
		}
	}

	/**
	 * 弹出通道调整窗口.
	 *
	 * @param v
	 *            the anchor view
	 * @param nTD
	 *            the channel index
	 * @param nPM
	 *            the section index
	 */
	public void initTDSetPopupWindow(View v, final int nTD,int nPM) {
		// Builds the channel adjustment popup for channel nTD of section nPM. Several rows of the
		// layout are hidden, and each remaining long button is bound to that channel, that section
		// and the section's live data.
		View layout = LayoutInflater.from(this).inflate(R.layout.window_collect, null);
		Zview_LongButton win_btn01 = (Zview_LongButton) layout.findViewById(R.id.win_btn01);
		Zview_LongButton win_btn02 = (Zview_LongButton) layout.findViewById(R.id.win_btn02);
		Zview_LongButton win_btn03 = (Zview_LongButton) layout.findViewById(R.id.win_btn03);
		Zview_LongButton win_btn04 = (Zview_LongButton) layout.findViewById(R.id.win_btn04);
		Button win_btn05 = (Button) layout.findViewById(R.id.win_btn05);
		Button win_btn06 = (Button) layout.findViewById(R.id.win_btn06);

		Zview_LongButton win_btn07 = (Zview_LongButton) layout.findViewById(R.id.win_btn07);
		Zview_LongButton win_btn08 = (Zview_LongButton) layout.findViewById(R.id.win_btn08);
		Zview_LongButton win_btn09 = (Zview_LongButton) layout.findViewById(R.id.win_btn09);
		Zview_LongButton win_btn10 = (Zview_LongButton) layout.findViewById(R.id.win_btn10);
		Zview_LongButton win_btn13 = (Zview_LongButton) layout.findViewById(R.id.win_btn13);
		Zview_LongButton win_btn14 = (Zview_LongButton) layout.findViewById(R.id.win_btn14);
		win_btn09.setText(R.string.增益Jia);
		win_btn10.setText(R.string.增益Jian);

		layout.findViewById(R.id.Lay2).setVisibility(View.GONE);
		layout.findViewById(R.id.line2).setVisibility(View.GONE);
		layout.findViewById(R.id.Lay6).setVisibility(View.GONE);
		layout.findViewById(R.id.line6).setVisibility(View.GONE);
		layout.findViewById(R.id.Lay8).setVisibility(View.GONE);
		layout.findViewById(R.id.line8).setVisibility(View.GONE);
		layout.findViewById(R.id.Lay10).setVisibility(View.GONE);
		layout.findViewById(R.id.line10).setVisibility(View.GONE);

		layout.findViewById(R.id.Lay7).setVisibility(View.GONE);
		layout.findViewById(R.id.line7).setVisibility(View.GONE);
		layout.findViewById(R.id.Lay9).setVisibility(View.GONE);
		layout.findViewById(R.id.line9).setVisibility(View.GONE);

		win_btn01.setTDNidx(nTD, nPM);
		win_btn01.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn02.setTDNidx(nTD, nPM);
		win_btn02.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn03.setTDNidx(nTD, nPM);
		win_btn03.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn04.setTDNidx(nTD, nPM);
		win_btn04.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn07.setTDNidx(nTD, nPM);
		win_btn07.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn08.setTDNidx(nTD, nPM);
		win_btn08.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn09.setTDNidx(nTD, nPM);
		win_btn09.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn10.setTDNidx(nTD, nPM);
		win_btn10.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn13.setTDNidx(nTD, nPM);
		win_btn13.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		win_btn14.setTDNidx(nTD, nPM);
		win_btn14.setClasMeasurePointsInfo(Base_App.getInstance().m_ArrSingData[nPM]);

		// When not inverted, button 05 lowers the offset: from -19 one press gives -20, and
		// further presses leave it at -20.
		win_btn05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				// 基线偏移限制在 -20 到 20，方向随波形反向而定
				if (Base_App.getInstance().m_SysPara.m_bBoXingFanXiang) {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] < 20) {
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] += 1;
					}
				} else {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] > -20) {
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] -= 1;
					}
				}

				// The whole six-entry offset array is written to preferences after every press.
				Utl_Preference.setBaseLineOffset(Act_CollectT0.this,
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset);
			}
		});

		// Mirror of button 05: when not inverted it raises the offset, so 19 becomes 20 and stays
		// there.
		win_btn06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				if (Base_App.getInstance().m_SysPara.m_bBoXingFanXiang) {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] > -20) {
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] -= 1;
					}
				} else {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] < 20) {
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] += 1;
					}
				}

				Utl_Preference.setBaseLineOffset(Act_CollectT0.this,
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset);
			}
		});

		// The width is 1.5 times the anchor width, for example 300 for a 200-wide anchor, and the
		// height follows the content.
		m_Window = new PopupWindow(layout, (int) (v.getWidth() * 1.5), ViewGroup.LayoutParams.WRAP_CONTENT);
		// true:获取焦点下次再单击按钮时就直接销毁这个window,再次弹出这个window。
		// 设置为false：当一次点击弹出这个窗口，第二次再点击按钮时，这window没有销毁，因此不会弹出新的window。
		m_Window.setFocusable(false);
		// true触摸popupWindow，外面的不能操作
		m_Window.setTouchable(true);
		// 设置点击外部可以点击
		m_Window.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		m_Window.setBackgroundDrawable(new BitmapDrawable());

		// Measuring with unspecified size gives the content height before showing, which is needed
		// to place the window above the anchor.
		layout.measure(0, 0);
		int popupHeight = layout.getMeasuredHeight();

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 后三个剖面在锚点上方弹出，其余在下方
		if (nPM >= 3 && Base_App.getInstance().m_SysPara.nLayout != 1) {
			m_Window.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
		} else {
			m_Window.showAsDropDown(v);
		}
	}

	/** 开始采集. */
	public void collectStart() {
		// Flags and buttons change on the UI thread at once. File, Ok and Return stay disabled
		// until collectStop.
		Base_App.getInstance().m_SysPara.m_bCollectT0 = true;
		Base_App.getInstance().m_SysPara.m_bJSWarn = false;
		m_bStopped = false;
		mBtn_File.setEnabled(false);
		mBtn_CunDian.setEnabled(true);
		mBtn_Ok.setEnabled(false);
		mBtn_Return.setEnabled(false);

		// dataInit and the remote calls run off the UI thread.
		new Thread() {
			@Override
			public void run() {
				Utl_DataManage.getInstance(Act_CollectT0.this).dataInit();

				// With no proxy, nothing is sent and g_bCaiJiThread stays false, although the
				// buttons already show the collecting state.
				// Under the screen's lock, as collectStop, so a stop is never overtaken by the start.
				synchronized (Act_CollectT0.this) {
					// Both conditions are checked once. If the proxy appears later, the start is
					// not retried.
					if (RemoteManager.mProxy != null && !m_bStopped) {
						// 延时清零，增益设为 60
						for (int i = 0; i < 6; i++) {
							// Each of the six channels gets delay 0 and gain 60 in the shared send
							// buffer before the command is built from that buffer, so these values
							// replace earlier per-channel settings.
							Base_App.getInstance().m_SendByteInfo.arrTDYanShi[i] = 0;
							Base_App.getInstance().m_SendByteInfo.arrTDZengYi[i] = 60;
						}

						mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo,
								Base_App.getInstance().m_SendByteInfo);
						// 采波总长度
						int nReadAllLenth = Base_App.getInstance().getValidPMNum();
						mCommandInfo.nTDSelect = (byte) Base_App.getInstance().m_SendByteInfo.nWorkPattern;
						mCommandInfo.nAllDataLength = nReadAllLenth;
						mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nSamplingInterval;

						try {
							// The voltage index is sent one-based, so a stored index of 0 goes out
							// as 1.
							RemoteManager.mProxy.setGaoYaXuHao(Base_App.getInstance().m_SysPara.m_nDianYaNidx+1);
							RemoteManager.mProxy.setJiShenMaiChong(0);
							RemoteManager.mProxy.sampleCtrl(true, mCommandInfo);
							// Set only after all three calls return. A RemoteException leaves it
							// false.
							Base_App.getInstance().m_SysPara.g_bCaiJiThread = true;
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	/** 结束采集. */
	public synchronized void collectStop() {
		// The method is synchronized on the activity, the same monitor the start worker uses.
		// Setting m_bStopped first means a start still waiting for the lock is dropped.
		m_bStopped = true;
		// 存点
		mBtn_CunDian.setEnabled(false);

		mBtn_File.setEnabled(true);
		mBtn_Ok.setEnabled(true);
		mBtn_Return.setEnabled(true);

		// Without a proxy no stop command goes out, but the flag is still cleared and the set is
		// still saved.
		if (RemoteManager.mProxy != null) {
			mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo,
					Base_App.getInstance().m_SendByteInfo);
			mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nSamplingInterval;

			try {
				RemoteManager.mProxy.sampleCtrl(false, mCommandInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// Cleared even if sampleCtrl threw, so the rest of the app treats collection as over.
		mBaseApp.m_SysPara.g_bCaiJiThread = false;

		// A save happens on every stop, so a second stop after more points saves again under the
		// same name.
		saveFile();
	}
}
