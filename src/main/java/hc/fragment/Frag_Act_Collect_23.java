/*
 * Shows six indexed pairs of graph views (a multi-point graph and a single-point graph for each
 * index 0 to 5), two shared Y-axis views and a speed view, all fed from state held in the Base_App
 * singleton. onCreateView inflates the layout and initLayout16 binds the views, registering this
 * fragment as their click and scroll listener. The refresh methods copy m_ArrSingData and
 * m_ReceiveMoreList into the views. Click, scroll and move callbacks push one click position or Y
 * scroll distance to all six graphs, and to both axis views when nLayout is not 1, so they stay
 * aligned. Tapping a single graph opens a popup of controls for that index; its handlers change
 * m_SysPara, save some values through Utl_Preference and start Dlg_FullScreen.
 */
package hc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hc.cezhuang.R;

import hc.activity.Act_Collect;
import hc.base.Base_App;
import hc.base.Base_Fragment;
import hc.bean.Bean_PointsInfo;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_FullScreen;
import hc.dialog.Dlg_Sample_SetDelay;
import hc.listener.OnCurScrollListener;
import hc.util.Utl_Preference;
import hc.util.Utl_TdOrPmNidx;
import hc.view.Zview_LongButton;
import hc.view.Zview_MoreGraph;
import hc.view.Zview_SingleGraph;
import hc.view.Zview_Speed;
import hc.view.Zview__YAxis;

public class Frag_Act_Collect_23 extends Base_Fragment<Frag_Act_Collect_23,Pster_Frag_Act_Collect_23> implements OnCurScrollListener, View.OnClickListener {
	public Base_App mBaseApp;
	/**
	 * Title rows, one per index; initLayout16 hides them all and showPM reveals the ones marked in
	 * m_bArrShow.
	 */
	public LinearLayout[] m_llTitle = new LinearLayout[6];
	/**
	 * Indexed 0..5 the same way as m_ReceiveMoreList, m_OriginalList and the rule arrays in
	 * Base_App.
	 */
	public Zview_MoreGraph[] m_MoreGraphViewArr = new Zview_MoreGraph[6];
	/**
	 * One per index, fed from m_ArrSingData; a tap on one opens the control popup for that index.
	 */
	public Zview_SingleGraph[] m_SingleViewArr = new Zview_SingleGraph[6];
	
	/**
	 * Visible only while g_bCaiJiThread is set, as decided in refreshSingGraphView.
	 */
	public Zview_Speed m_tvCurSpeed;
	/**
	 * Kept so UiDialog can skip opening a second alert while one is still showing.
	 */
	Dlg_Alert m_UIAlertDialog = null;
	private Context mContext;
	private Zview__YAxis m_R23_YAxisView1;
	private Zview__YAxis m_R23_YAxisView2;
	
	/**
	 * Selected index, set by onClick and OnClickPositionListener and highlighted in every single
	 * graph through setClickNidx.
	 */
	public int m_nSelectPM = 0;

	/**
	 * Replaced on each call to initTDSetPopupWindow; onClick ignores taps while it is showing.
	 */
	public PopupWindow m_Window;

	public Dlg_FullScreen m_FullScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Pster_Frag_Act_Collect_23 createPresenter() {
		return new Pster_Frag_Act_Collect_23();
	}


	/**
	 * mBaseApp is assigned before initLayout16 because that method reads m_ZhuangInfo from it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseApp = Base_App.getInstance();		
		View rootV = inflater.inflate(R.layout.ui_collect_layout_23, container, false);
		mContext = getActivity();
		initLayout16(rootV);
		return rootV;
	}

		/**
		 * Binds the views by id, then for each index registers this fragment as click listener and
		 * scroll listener (with the index) and hides its title row. nSectionCnt picks the extra
		 * rows: 1 hides both, 3 shows R23_Layout23 only, 6 shows both, and any other value leaves
		 * the inflated visibility as it is. Returns the view it was given.
		 */
		public View initLayout16(View m_LayoutInflater) {
		m_MoreGraphViewArr[0] = (Zview_MoreGraph) m_LayoutInflater.findViewById(R.id.moreGraphView1);
		m_MoreGraphViewArr[1] = (Zview_MoreGraph) m_LayoutInflater.findViewById(R.id.moreGraphView2);
		m_MoreGraphViewArr[2] = (Zview_MoreGraph) m_LayoutInflater.findViewById(R.id.moreGraphView3);
		m_MoreGraphViewArr[3] = (Zview_MoreGraph) m_LayoutInflater.findViewById(R.id.moreGraphView4);
		m_MoreGraphViewArr[4] = (Zview_MoreGraph) m_LayoutInflater.findViewById(R.id.moreGraphView5);
		m_MoreGraphViewArr[5] = (Zview_MoreGraph) m_LayoutInflater.findViewById(R.id.moreGraphView6);
		m_llTitle[0] = (LinearLayout) m_LayoutInflater.findViewById(R.id.ll_title1);
		m_llTitle[1] = (LinearLayout) m_LayoutInflater.findViewById(R.id.ll_title2);
		m_llTitle[2] = (LinearLayout) m_LayoutInflater.findViewById(R.id.ll_title3);
		m_llTitle[3] = (LinearLayout) m_LayoutInflater.findViewById(R.id.ll_title4);
		m_llTitle[4] = (LinearLayout) m_LayoutInflater.findViewById(R.id.ll_title5);
		m_llTitle[5] = (LinearLayout) m_LayoutInflater.findViewById(R.id.ll_title6);
		m_R23_YAxisView1 = (Zview__YAxis) m_LayoutInflater.findViewById(R.id.R23_ClasY1);
		m_R23_YAxisView2 = (Zview__YAxis) m_LayoutInflater.findViewById(R.id.R23_ClasY2);
		m_SingleViewArr[0] = (Zview_SingleGraph) m_LayoutInflater.findViewById(R.id.ClasSingleGraphView1);
		m_SingleViewArr[1] = (Zview_SingleGraph) m_LayoutInflater.findViewById(R.id.ClasSingleGraphView2);
		m_SingleViewArr[2] = (Zview_SingleGraph) m_LayoutInflater.findViewById(R.id.ClasSingleGraphView3);
		m_SingleViewArr[3] = (Zview_SingleGraph) m_LayoutInflater.findViewById(R.id.ClasSingleGraphView4);
		m_SingleViewArr[4] = (Zview_SingleGraph) m_LayoutInflater.findViewById(R.id.ClasSingleGraphView5);
		m_SingleViewArr[5] = (Zview_SingleGraph) m_LayoutInflater.findViewById(R.id.ClasSingleGraphView6);
		m_tvCurSpeed = (Zview_Speed) m_LayoutInflater.findViewById(R.id.ui_collect_curspeed);
		for (int i = 0; i < 6; i++) {
			m_SingleViewArr[i].setOnClickListener(this);
			m_SingleViewArr[i].setPMNidx(i);
			m_MoreGraphViewArr[i].setOnCurScrollListener(this, i);
			m_llTitle[i].setVisibility(View.GONE);
		}
		m_R23_YAxisView1.setOnCurScrollListener(this);
		m_R23_YAxisView2.setOnCurScrollListener(this);

		LinearLayout linea456 = (LinearLayout) m_LayoutInflater.findViewById(R.id.R_23Layout_456);
		LinearLayout linea23 = (LinearLayout) m_LayoutInflater.findViewById(R.id.R23_Layout23);
		int nSectionCnt = mBaseApp.m_ZhuangInfo.nSectionCnt;
		switch (nSectionCnt) {
		case 1:
			linea23.setVisibility(View.GONE);
			linea456.setVisibility(View.GONE);
			m_SingleViewArr[0].setOnClickListener(this);
			break;
		case 3: {
			linea23.setVisibility(View.VISIBLE);
			linea456.setVisibility(View.GONE);
			break;
		}
		// Last case of the switch, so falling out of it needs no break.
		case 6: {
			linea23.setVisibility(View.VISIBLE);
			linea456.setVisibility(View.VISIBLE);
		}
		}

		return m_LayoutInflater;
	}

	/**
	 * Returns early while the views are not bound yet. Otherwise each single graph gets its
	 * m_ArrSingData entry drawn with the current nLayout.
	 */
	public void refreshSingGraphView() {
		if(m_SingleViewArr[0] == null)
			return;
		for (int i = 0; i < 6; i++) {
			m_SingleViewArr[i].setClasPoints(mBaseApp.m_ArrSingData[i],mBaseApp.m_SysPara.nLayout);
		}
		if(Base_App.getInstance().m_SysPara.g_bCaiJiThread){
			m_tvCurSpeed.setVisibility(View.VISIBLE);
			m_tvCurSpeed.setSpeed(Base_App.getInstance().m_SysPara.m_fCollectSpeed);
		}else{
			m_tvCurSpeed.setVisibility(View.INVISIBLE);
		}
	}
	
	/**************************** CollectGraphView **********************/
	public void refreshMoreGraphView() {
		if(m_SingleViewArr[0] == null)	
			return;
		// Stays 1000 unless some index is both receiving and collecting; then the last such index
		// wins. Example: if indexes 1 and 4 receive, graph 4's m_fMoveDistance is used.
		float fMoveDistance = 1000;
		for (int i = 0; i < 6; i++) {
			if (mBaseApp.m_ReceiveMoreList[i] != null) {
				// Only indexes with a received list get new thresholds and points; m_OriginalList
				// must hold an entry for each of them.
				m_MoreGraphViewArr[i].setLjz(mBaseApp.m_RuleUtiles.g_fSATLV[i],
						mBaseApp.m_RuleUtiles.g_fSVTLV[i],
						mBaseApp.m_OriginalList[i].nPMJl);
				m_MoreGraphViewArr[i].setPointsAndDrawType(mBaseApp.m_ReceiveMoreList[i]);
			}
			if (mBaseApp.m_SysPara.m_bPMReceive[i] && mBaseApp.m_SysPara.g_bCaiJiThread)
				fMoveDistance = m_MoreGraphViewArr[i].m_fMoveDistance;
		}
		// While collecting, every graph is moved by the same distance; otherwise the loop breaks
		// on its first pass and no graph is moved.
		for (int i = 0; i < 6; i++){
			if (mBaseApp.m_SysPara.g_bCaiJiThread)
				m_MoreGraphViewArr[i].setYMoveDistance(fMoveDistance);
			else 
				break;
		}
		
		// The axes are cleared, then filled from the first index whose list has points. The loop
		// stops after that index even when nLayout is 1, so in that layout the axes stay cleared.
		if(m_R23_YAxisView1 != null){
			m_R23_YAxisView1.clearYAxis();
			m_R23_YAxisView2.clearYAxis();
		}
		for (int i = 0; i < 6; i++) {
			if (mBaseApp.m_ReceiveMoreList[i] == null || mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.size() <= 0)
				continue;

			if (mBaseApp.m_SysPara.nLayout != 1) {
				m_R23_YAxisView1.setPointsAndDrawType(mBaseApp.m_ReceiveMoreList[i].mPointsInfoList);
				m_R23_YAxisView2.setPointsAndDrawType(mBaseApp.m_ReceiveMoreList[i].mPointsInfoList);
				if (mBaseApp.m_SysPara.g_bCaiJiThread) {
					m_R23_YAxisView1.setYMoveDistance(fMoveDistance);
					m_R23_YAxisView2.setYMoveDistance(fMoveDistance);
				}
			}
			break;
		}
		
	}

	/**
	 * GONE rather than INVISIBLE, so hidden indexes give up their space in the layout.
	 */
	public void showPM() {
		for (int i = 0; i < 6; i++) {
			if (mBaseApp.m_SysPara.m_bArrShow[i]) {
				m_SingleViewArr[i].setVisibility(View.VISIBLE);
				m_MoreGraphViewArr[i].setVisibility(View.VISIBLE);
				m_llTitle[i].setVisibility(View.VISIBLE);
			} else {
				m_SingleViewArr[i].setVisibility(View.GONE);
				m_MoreGraphViewArr[i].setVisibility(View.GONE);
				m_llTitle[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Re-applies each graph's thresholds before redrawing so that changed rule values show.
	 * Indexes whose single view is not bound yet are skipped.
	 */
	public void invalidateView() {
		for (int i = 0; i < 6; i++) {
			if(m_SingleViewArr[i] != null){
				m_SingleViewArr[i].invalidate();
				m_MoreGraphViewArr[i].setLjz(mBaseApp.m_RuleUtiles.g_fSATLV[i],
					mBaseApp.m_RuleUtiles.g_fSVTLV[i],
						mBaseApp.m_OriginalList[i].nPMJl);
				m_MoreGraphViewArr[i].invalidate();
				if(m_R23_YAxisView1 != null){
					m_R23_YAxisView1.invalidate();
					m_R23_YAxisView2.invalidate();
				}
				
			}
		}
	}

	/**
	 * Finds the smallest fMPos among the last points of the non-empty lists. The 200000 start
	 * means no position at or above it is ever chosen. nIdx only records whether any list
	 * qualified. Example: lists ending at 35.2 and 40.0 give 35.2.
	 */
	public void setOpenFileSelect() {
		float nMinPos = 200000;
		int nIdx = -1;
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			if (mBaseApp.m_ReceiveMoreList[i] == null)
				continue;
			int n = mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.size() - 1;
			if (n < 0)
				continue;
			if (nMinPos > mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.get(n).fMPos) {
				nMinPos = mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.get(n).fMPos;
				nIdx = n;
			}
		}
		// When nothing qualified, the loop breaks at once and m_fCollectSite keeps its old value,
		// which is what the axis views then receive.
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
				if(nIdx <= -1)break;
				m_MoreGraphViewArr[i].setClickPosition(nMinPos);
				mBaseApp.m_SysPara.m_fCollectSite = nMinPos;
		}
		// Runs whether or not a position was found.
		m_MoreGraphViewArr[0].setSingleGraphViewData();

		if (mBaseApp.m_SysPara.nLayout != 1) {
			m_R23_YAxisView1.setClickPosition(mBaseApp.m_SysPara.m_fCollectSite);
			m_R23_YAxisView2.setClickPosition(mBaseApp.m_SysPara.m_fCollectSite);
		}
	}

	/**
	 * nIdx must be in 0..5 to index m_SingleViewArr.
	 */
	public void setSingViewData(int nIdx, Bean_PointsInfo mStatusInfo) {
		m_SingleViewArr[nIdx].setClasPoints(mStatusInfo,mBaseApp.m_SysPara.nLayout);
	}

	/**
	 * Ignored while collecting. Each visible graph with points whose first fMPos is below
	 * m_fCollectSite runs onAnalyseMoveUp, and the last such graph's result is used.
	 */
	public void onMoveUp() {
		if(mBaseApp.m_SysPara.g_bCaiJiThread)return;
		Base_App.getInstance().playMusic();
		float fClickPos = -1;
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			if (m_MoreGraphViewArr[i].getVisibility() == View.VISIBLE
					&& m_MoreGraphViewArr[i].m_DrawPointList.size() != 0
					&& !(m_MoreGraphViewArr[i].m_DrawPointList.get(0).fMPos >= mBaseApp.m_SysPara.m_fCollectSite))
				fClickPos = m_MoreGraphViewArr[i].onAnalyseMoveUp();
		}

		// -1 means no graph qualified, or the last one that did returned -1; nothing is moved
		// then.
		if (fClickPos == -1)
			return;

		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			m_MoreGraphViewArr[i].setClickPosition(fClickPos);
		}
		if (mBaseApp.m_SysPara.nLayout != 1) {
			m_R23_YAxisView1.setClickPosition(fClickPos);
			m_R23_YAxisView2.setClickPosition(fClickPos);
		}
	}

	/**
	 * Ignored while collecting. A graph qualifies when its first fMPos is at most m_fCollectSite.
	 * There is no guard here, so when no graph qualifies every view is set to position 0.
	 */
	public void onMoveDown() {
		if(mBaseApp.m_SysPara.g_bCaiJiThread)return;
		Base_App.getInstance().playMusic();
		float fClickPos = 0;
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			if (m_MoreGraphViewArr[i].getVisibility() == View.VISIBLE
					&& m_MoreGraphViewArr[i].m_DrawPointList.size() != 0
					&& !(m_MoreGraphViewArr[i].m_DrawPointList.get(0).fMPos > mBaseApp.m_SysPara.m_fCollectSite))
				fClickPos = m_MoreGraphViewArr[i].onAnalyseMoveDown();
		}
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			m_MoreGraphViewArr[i].setClickPosition(fClickPos);
		}
		if (mBaseApp.m_SysPara.nLayout != 1) {
			m_R23_YAxisView1.setClickPosition(fClickPos);
			m_R23_YAxisView2.setClickPosition(fClickPos);
		}
	}
	
	public int getSelectPM(){
		return m_nSelectPM;
	}

	@Override
	public int getLayout() {
		return 2;
	}

	/**
	 * Applies the tapped position to all six graphs and marks nClickPouMNidx as selected in every
	 * single graph, then moves the axis views when nLayout is not 1.
	 */
	public void OnClickPositionListener(float fx, int nClickPouMNidx) {
		for (int i = 0; i < 6; i++) {
			m_MoreGraphViewArr[i].setClickPosition(fx);
			m_nSelectPM = nClickPouMNidx;
			m_SingleViewArr[i].setClickNidx(m_nSelectPM);
		}
		if (mBaseApp.m_SysPara.nLayout != 1) {
			m_R23_YAxisView1.setClickPosition(fx);
			m_R23_YAxisView2.setClickPosition(fx);
		}
	}

	/**
	 * Propagates one view's vertical scroll to every graph and, when nLayout is not 1, to both
	 * axes, keeping them scrolled together.
	 */
	@Override
	public void OnCurScrollDistanceListener(float fmove) {
		for (int i = 0; i < 6; i++) {
			m_MoreGraphViewArr[i].setYMoveDistance(fmove);
		}
		if (mBaseApp.m_SysPara.nLayout != 1) {
			m_R23_YAxisView1.setYMoveDistance(fmove);
			m_R23_YAxisView2.setYMoveDistance(fmove);
		}
	}

	/**
	 * While the popup is showing, further taps are dropped.
	 */
	@Override
	public void onClick(View v) {
		if (m_Window != null && m_Window.isShowing()) return;
		Base_App.getInstance().playMusic();
		int nPM = -1;
		switch (v.getId()) {
		case R.id.ClasSingleGraphView1:
			nPM = 0;
			break;
		case R.id.ClasSingleGraphView2:
			nPM = 1;
			break;
		case R.id.ClasSingleGraphView3:
			nPM = 2;
			break;
		case R.id.ClasSingleGraphView4:
			nPM = 3;
			break;
		case R.id.ClasSingleGraphView5:
			nPM = 4;
			break;
		case R.id.ClasSingleGraphView6:
			nPM = 5;
			break;
		// Any id other than the six single graphs leaves nPM at -1 and the tap is ignored.
		default:
			break;
		}
		if (nPM == -1)
			return;
		m_nSelectPM = nPM;
		for (int i = 0; i < 6; i++) {
			m_SingleViewArr[i].setClickNidx(m_nSelectPM);
		}
		// The popup works on the TD that Utl_TdOrPmNidx maps to this index, and is anchored to the
		// tapped view.
		int nTD = Utl_TdOrPmNidx.getTDForPM(mBaseApp,m_nSelectPM);
		initTDSetPopupWindow(v, nTD, m_nSelectPM);
	}

	/**
	 * Builds a new popup each time, with button texts chosen by nLayout and collection state. It
	 * wires the handlers, which capture nTD and nPM, and shows it next to the anchor view.
	 */
	public void initTDSetPopupWindow(View view, final int nTD, final int nPM) {
		
		View contentView = View.inflate(mContext, R.layout.window_collect,null);
		Zview_LongButton win_btn01 = (Zview_LongButton) contentView.findViewById(R.id.win_btn01);
		Zview_LongButton win_btn02 = (Zview_LongButton) contentView.findViewById(R.id.win_btn02);
		Zview_LongButton win_btn03 = (Zview_LongButton) contentView.findViewById(R.id.win_btn03);
		Zview_LongButton win_btn04 = (Zview_LongButton) contentView.findViewById(R.id.win_btn04);
		Button win_btn05 = (Button) contentView.findViewById(R.id.win_btn05);
		Button win_btn06 = (Button) contentView.findViewById(R.id.win_btn06);
		Zview_LongButton win_btn07 = (Zview_LongButton) contentView.findViewById(R.id.win_btn07);
		Zview_LongButton win_btn08 = (Zview_LongButton) contentView.findViewById(R.id.win_btn08);
		Zview_LongButton win_btn09 = (Zview_LongButton) contentView.findViewById(R.id.win_btn09);
		Zview_LongButton win_btn10 = (Zview_LongButton) contentView.findViewById(R.id.win_btn10);
		Button win_btn11 = (Button) contentView.findViewById(R.id.win_btn11);
		Button win_btn12 = (Button) contentView.findViewById(R.id.win_btn12);
		Zview_LongButton win_btn13 = (Zview_LongButton) contentView.findViewById(R.id.win_btn13);
		Zview_LongButton win_btn14 = (Zview_LongButton) contentView.findViewById(R.id.win_btn14);
		Button win_btn15 = (Button) contentView.findViewById(R.id.win_btn15);
		Button win_btn16 = (Button) contentView.findViewById(R.id.win_btn16);
		Button win_btn17 = (Button) contentView.findViewById(R.id.win_btn17);
		Button win_btn18 = (Button) contentView.findViewById(R.id.win_btn18);
		Button win_btn19 = (Button) contentView.findViewById(R.id.win_btn19);

		// 为拉伸和压缩设置名称
		win_btn11.setText(getString(Base_App.getInstance().m_SysPara.nLayout == 1 ? R.string.全部拉伸1 : R.string.全部拉伸2));
		win_btn12.setText(getString(Base_App.getInstance().m_SysPara.nLayout == 1 ? R.string.全部压缩1 : R.string.全部压缩2));
		win_btn13.setText(getString(Base_App.getInstance().m_SysPara.nLayout == 1 ? R.string.左移波幅1 : R.string.左移波幅2));
		win_btn14.setText(getString(Base_App.getInstance().m_SysPara.nLayout == 1 ? R.string.右移波幅1 : R.string.右移波幅2));
		win_btn18.setText(getString(Base_App.getInstance().m_SysPara.nLayout == 1 ? R.string.宽屏显示1 : R.string.宽屏显示2));

		// When not collecting, the Lay3, Lay4, Lay8 and Lay10 groups are hidden and win_btn15 is
		// disabled. While collecting, the Lay2, Lay7 and Lay9 groups are hidden instead, and
		// win_btn09/win_btn10 get other labels.
		if(!mBaseApp.m_SysPara.g_bCaiJiThread){
			win_btn09.setText(R.string.放大);
			win_btn10.setText(R.string.缩小);
			win_btn15.setEnabled(false);
			contentView.findViewById(R.id.Lay3).setVisibility(View.GONE);
			contentView.findViewById(R.id.line3).setVisibility(View.GONE);
			contentView.findViewById(R.id.Lay4).setVisibility(View.GONE);
			contentView.findViewById(R.id.line4).setVisibility(View.GONE);
			contentView.findViewById(R.id.Lay8).setVisibility(View.GONE);
			contentView.findViewById(R.id.line8).setVisibility(View.GONE);
			contentView.findViewById(R.id.Lay10).setVisibility(View.GONE);
			contentView.findViewById(R.id.line10).setVisibility(View.GONE);
		}else{
			win_btn09.setText(R.string.增益Jia);
			win_btn10.setText(R.string.增益Jian);
			contentView.findViewById(R.id.Lay2).setVisibility(View.GONE);
			contentView.findViewById(R.id.line2).setVisibility(View.GONE);
			contentView.findViewById(R.id.Lay7).setVisibility(View.GONE);
			contentView.findViewById(R.id.line7).setVisibility(View.GONE);
			contentView.findViewById(R.id.Lay9).setVisibility(View.GONE);
			contentView.findViewById(R.id.line9).setVisibility(View.GONE);
		}

		// The long-press buttons all act on the same TD and index, with that index's single-point
		// data.
		win_btn01.setTDNidx(nTD, nPM);
		win_btn01.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn02.setTDNidx(nTD, nPM);
		win_btn02.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn03.setTDNidx(nTD, nPM);
		win_btn03.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn04.setTDNidx(nTD, nPM);
		win_btn04.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn07.setTDNidx(nTD, nPM);
		win_btn07.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn08.setTDNidx(nTD, nPM);
		win_btn08.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn09.setTDNidx(nTD, nPM);
		win_btn09.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn10.setTDNidx(nTD, nPM);
		win_btn10.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn13.setTDNidx(nTD, nPM);
		win_btn13.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);
		win_btn14.setTDNidx(nTD, nPM);
		win_btn14.setClasMeasurePointsInfo(mBaseApp.m_ArrSingData[nPM]);

		// Moves the baseline offset of nTD by one step, kept within -20..20. m_bBoXingFanXiang
		// reverses the direction, and win_btn06 moves the opposite way. The whole array is saved
		// after each tap.
		win_btn05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				if (mBaseApp.m_SysPara.m_bBoXingFanXiang) {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] < 20)
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD]++;
				} else {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] > -20)
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD]--;
				}
				Utl_Preference.setBaseLineOffset(mContext,Base_App
								.getInstance().m_SysPara.m_nArrTDBaseLineOffset);
			}
		});
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				if (mBaseApp.m_SysPara.m_bBoXingFanXiang) {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] > -20)
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD]--;
				} else {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] < 20)
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD]++;
				}
				Utl_Preference.setBaseLineOffset(mContext, Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset);
			}
		};
		win_btn06.setOnClickListener(l);
		// Refuses with an alert when nZhouQi is 11 or more. Otherwise it sets m_nFindHeadTD and
		// m_bFindHead for this TD and closes the popup.
		win_btn15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				if (Base_App.getInstance().m_SendByteInfo.nZhouQi >= 11) {
					UiDialog(getString(R.string.提示信息),
							getString(R.string.周期过大无法查找首波),
							null, 0, 0, View.GONE);				
				} else {
					mBaseApp.m_SysPara.m_nFindHeadTD = nTD;
					mBaseApp.m_SysPara.m_bFindHead = true;
					m_Window.dismiss();
				}
			}
		});
		// l is reassigned, but each setOnClickListener call has already taken the object l held at
		// that moment.
		l = new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				Dlg_Sample_SetDelay d = new Dlg_Sample_SetDelay(mContext, nTD);
				d.show();;
			}
		};
		win_btn19.setOnClickListener(l);
		// The cast needs the hosting activity to be an Act_Collect.
		l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				((Act_Collect)mContext).saveFile(m_tvCurSpeed);
			}
		};
		win_btn17.setOnClickListener(l);
		// Refuses only when the index is both not receiving and empty. Otherwise it starts
		// Dlg_FullScreen with nTD, nPM and getBtnStartEnable under the key "g_bCaiJiThread", then
		// closes the popup. win_btn16 does the same.
		win_btn18.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				if(!mBaseApp.m_SysPara.m_bPMReceive[nPM] && mBaseApp.m_ReceiveMoreList[nPM].mPointsInfoList.size() <= 0){
					UiDialog(getString(R.string.提示信息),
							getString(R.string.该剖面已被禁止接收数据),
							null, 0, 0, View.GONE);
					return;
				}
				Intent intent = new Intent(mContext, Dlg_FullScreen.class);
				intent.putExtra("nTD", nTD);
				intent.putExtra("nPM", nPM);
				intent.putExtra("g_bCaiJiThread", ((Act_Collect)mContext).getBtnStartEnable());
				startActivity(intent);   
				m_Window.dismiss();
			}
		});
		win_btn16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				if (!mBaseApp.m_SysPara.m_bPMReceive[nPM] && mBaseApp.m_ReceiveMoreList[nPM].mPointsInfoList.size() <=0) {
					UiDialog(getString(R.string.提示信息),
							getString(R.string.该剖面已被禁止接收数据),
							null, 0, 0, View.GONE);
				} else {
					Intent intent = new Intent(mContext, Dlg_FullScreen.class);
					intent.putExtra("nTD", nTD);
					intent.putExtra("nPM", nPM);
					intent.putExtra("g_bCaiJiThread", ((Act_Collect)mContext).getBtnStartEnable());
					startActivity(intent);
					m_Window.dismiss();
				}
			}
		});
		
		// The step is nWSLgth/5 with integer division, and it is added to nShowLengthOffset. The
		// new value is kept only if 0 <= n1 <= nWSLgth - 90. Example: nWSLgth 500 gives step 100;
		// offset 300 becomes 400 (100 left, allowed), and the next step to 500 is rejected. The
		// offset is saved and views redrawn either way.
		win_btn11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				int n = Base_App.getInstance().m_ZhuangInfo.nWSLgth / 5;
				int n1 = Base_App.getInstance().m_SysPara.nShowLengthOffset + n;
				if (Base_App.getInstance().m_ZhuangInfo.nWSLgth - n1 >= 90 && (Base_App.getInstance().m_ZhuangInfo.nWSLgth - n1 <= Base_App.getInstance().m_ZhuangInfo.nWSLgth)) {
					Base_App.getInstance().m_SysPara.nShowLengthOffset = (short) n1;
				}
				Utl_Preference.setShowLenthOffset(mContext, Base_App.getInstance().m_SysPara.nShowLengthOffset);
				invalidateView();
			}
		});
		// Subtracts the same nWSLgth/5 step. A result below 0 is rejected because nWSLgth - n1
		// would then exceed nWSLgth. Example: with step 100, offset 100 becomes 0, and the next
		// tap would give -100 and is refused.
		win_btn12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				int n = Base_App.getInstance().m_ZhuangInfo.nWSLgth / 5;
				int n1 = Base_App.getInstance().m_SysPara.nShowLengthOffset - n;
				if (Base_App.getInstance().m_ZhuangInfo.nWSLgth - n1 >= 90 && (Base_App.getInstance().m_ZhuangInfo.nWSLgth - n1 <= Base_App.getInstance().m_ZhuangInfo.nWSLgth)) {
					Base_App.getInstance().m_SysPara.nShowLengthOffset = (short) n1;
				}
				Utl_Preference.setShowLenthOffset(mContext, Base_App.getInstance().m_SysPara.nShowLengthOffset);
				invalidateView();
			}
		});
		
		// The popup is as wide as the tapped graph. Being outside-touchable with a non-null
		// background lets a tap outside it close it.
		m_Window = new PopupWindow(contentView,view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);//实例化一个PopupWindow对象
		m_Window.setFocusable(false);
		m_Window.setTouchable(true);
		m_Window.setOutsideTouchable(true);
		m_Window.setBackgroundDrawable(new BitmapDrawable());

		// 获取需要在其上方显示的控件的位置信息
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
		int popupHeight = contentView.getMeasuredHeight();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// For indexes 3..5 when nLayout is not 1, the popup opens above the tapped view (its top
		// moved up by the popup height); otherwise it drops down below it.
		if(nPM >= 3 && mBaseApp.m_SysPara.nLayout != 1)
			m_Window.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
		else
			m_Window.showAsDropDown(view);
	}

	/**
	 * Opens a Dlg_Alert only when none is showing; otherwise the call does nothing. With a null
	 * listener, the OK button just dismisses the alert. The id arguments are passed through
	 * unchanged.
	 */
	public void UiDialog(String strTile, String strMessage, View.OnClickListener l, int nIdOk, int nIdCancel, int nIdReturn) {
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Alert(mContext, strTile, strMessage, nIdOk, nIdCancel, nIdReturn);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			if (l == null)
				m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {
					public void onClick(View arg0) {
						m_UIAlertDialog.dismiss();
					}
				});
			else
				m_UIAlertDialog.setBtnOKOnClick(l);
		}
	}
}
