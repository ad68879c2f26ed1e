/*
 * Displays up to six measurement sections side by side, each with a multi-point graph, a single
 * waveform view and a title row, plus a shared Y axis and a live speed readout. All data comes
 * from the Base_App singleton: received point lists, single sample data, limit values and system
 * parameters such as nLayout, the collection-thread flag and the collect site. Refresh calls push
 * that shared data into the views, while scroll, click and step callbacks from any graph are
 * copied to all six graphs and the Y axis so they stay aligned. Clicking a section's single
 * waveform opens a popup of channel tools, which edit and save shared parameters or open other
 * screens. onCreateView must run before any refresh, because every method reads the view arrays it
 * fills.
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

public class Frag_Act_Collect_16 extends Base_Fragment<Frag_Act_Collect_16, Pster_Frag_Act_Collect_16>
		implements OnCurScrollListener, View.OnClickListener {
	/**
	 * Per-section view arrays indexed by section 0 to 5, filled by initLayout16 and null until
	 * onCreateView has run.
	 */
	public LinearLayout[] m_llTitle = new LinearLayout[6];
	public Zview_MoreGraph[] m_MoreGraphViewArr = new Zview_MoreGraph[6];
	public Zview_SingleGraph[] m_SingleViewArr = new Zview_SingleGraph[6];
	public Zview__YAxis m_R16_YAxisView;
	public Zview_Speed m_tvCurSpeed;
	Dlg_Alert m_UIAlertDialog;
	/**
	 * Channel tool popup from the last section click; while it is showing, onClick ignores further
	 * clicks.
	 */
	public PopupWindow m_Window;
	/**
	 * Host activity, set in onCreateView; the popup, dialogs and buttons use it, and the save and
	 * full-screen handlers cast it to Act_Collect.
	 */
	private Context mContext;
	/**
	 * Section last picked by a single-waveform click or a graph position click; getSelectPM
	 * returns it.
	 */
	public int m_nSelectPM = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Pster_Frag_Act_Collect_16 createPresenter() {
		return new Pster_Frag_Act_Collect_16();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ui_collect_layout_16, container, false);
		mContext = this.getActivity();
		initLayout16(v);

		return v;
	}

	// 初始化16个剖面界面
	public View initLayout16(View view) {
		// 多个剖面示意图
		m_MoreGraphViewArr[0] = (Zview_MoreGraph) view.findViewById(R.id.moreGraphView1);
		m_MoreGraphViewArr[1] = (Zview_MoreGraph) view.findViewById(R.id.moreGraphView2);
		m_MoreGraphViewArr[2] = (Zview_MoreGraph) view.findViewById(R.id.moreGraphView3);
		m_MoreGraphViewArr[3] = (Zview_MoreGraph) view.findViewById(R.id.moreGraphView4);
		m_MoreGraphViewArr[4] = (Zview_MoreGraph) view.findViewById(R.id.moreGraphView5);
		m_MoreGraphViewArr[5] = (Zview_MoreGraph) view.findViewById(R.id.moreGraphView6);
		// 多个剖面标题布局
		m_llTitle[0] = (LinearLayout) view.findViewById(R.id.ll_title1);
		m_llTitle[1] = (LinearLayout) view.findViewById(R.id.ll_title2);
		m_llTitle[2] = (LinearLayout) view.findViewById(R.id.ll_title3);
		m_llTitle[3] = (LinearLayout) view.findViewById(R.id.ll_title4);
		m_llTitle[4] = (LinearLayout) view.findViewById(R.id.ll_title5);
		m_llTitle[5] = (LinearLayout) view.findViewById(R.id.ll_title6);

		// Y轴显示
		m_R16_YAxisView = (Zview__YAxis) view.findViewById(R.id.YAxisView_16);

		// 单个波形图显示
		m_SingleViewArr[0] = (Zview_SingleGraph) view.findViewById(R.id.ClasSingleGraphView1);
		m_SingleViewArr[1] = (Zview_SingleGraph) view.findViewById(R.id.ClasSingleGraphView2);
		m_SingleViewArr[2] = (Zview_SingleGraph) view.findViewById(R.id.ClasSingleGraphView3);
		m_SingleViewArr[3] = (Zview_SingleGraph) view.findViewById(R.id.ClasSingleGraphView4);
		m_SingleViewArr[4] = (Zview_SingleGraph) view.findViewById(R.id.ClasSingleGraphView5);
		m_SingleViewArr[5] = (Zview_SingleGraph) view.findViewById(R.id.ClasSingleGraphView6);
		// 实时装置采样速度
		m_tvCurSpeed = (Zview_Speed) view.findViewById(R.id.ui_collect_curspeed);
		// 各剖面点击监听
		for (int i = 0; i < 6; i++) {
			m_SingleViewArr[i].setOnClickListener(this);
			m_SingleViewArr[i].setPMNidx(i);
			m_MoreGraphViewArr[i].setOnCurScrollListener(this, i);
			m_llTitle[i].setVisibility(View.GONE);
		}
		// The Y axis shares this listener, so scrolling it moves every graph through
		// OnCurScrollDistanceListener.
		m_R16_YAxisView.setOnCurScrollListener(this);

		// Only the first nSectionCnt titles are shown again; for example, a count of 4 leaves
		// titles 5 and 6 hidden.
		for (int i = 0; i < Base_App.getInstance().m_ZhuangInfo.nSectionCnt; i++) {
			m_llTitle[i].setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void refreshSingGraphView() {
		// Before onCreateView fills the arrays there is nothing to draw, so the refresh is
		// ignored.
		if (null == m_SingleViewArr[0]) {
			return;
		}
		for (int i = 0; i < 6; i++) {
			// Copies each section's latest single sample data into its waveform view, together
			// with the current layout mode.
			m_SingleViewArr[i].setClasPoints(Base_App.getInstance().m_ArrSingData[i],
					Base_App.getInstance().m_SysPara.nLayout);
		}
		// The speed readout is visible only while the collection-thread flag is set.
		if (Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
			m_tvCurSpeed.setVisibility(View.VISIBLE);
			m_tvCurSpeed.setSpeed(Base_App.getInstance().m_SysPara.m_fCollectSpeed);
		} else {
			m_tvCurSpeed.setVisibility(View.INVISIBLE);
		}
	}

	// 刷新数据
	@Override
	public void refreshMoreGraphView() {
		// Same guard as the single refresh; the multi graphs and the Y axis are bound in the same
		// pass.
		if (null == m_SingleViewArr[0]) {
			return;
		}
		// 1000 is the fallback scroll distance. The loop replaces it with the scroll of the
		// highest-index section that is receiving while collection runs; for example, if sections
		// 1 and 3 are receiving, section 3's distance wins.
		float fMoveDistance = 1000;
		for (int i = 0; i < 6; i++) {
			if (Base_App.getInstance().m_ReceiveMoreList[i] != null) {
				// A section with no received list keeps its old limits and points.
				m_MoreGraphViewArr[i].setLjz(Base_App.getInstance().m_RuleUtiles.g_fSATLV[i],
						Base_App.getInstance().m_RuleUtiles.g_fSVTLV[i], Base_App.getInstance().m_OriginalList[i].nPMJl);
				m_MoreGraphViewArr[i].setPointsAndDrawType(Base_App.getInstance().m_ReceiveMoreList[i]);
			}

			if (Base_App.getInstance().m_SysPara.m_bPMReceive[i] && Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
				fMoveDistance = m_MoreGraphViewArr[i].m_fMoveDistance;
			}
		}

		// While collecting, all six graphs take the same distance and scroll together; otherwise
		// the loop stops at once and leaves scroll positions alone.
		for (int i = 0; i < 6; i++) {
			if (Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
				m_MoreGraphViewArr[i].setYMoveDistance(fMoveDistance);
			} else {
				break;
			}
		}

		// 刷新YAxis
		if (m_R16_YAxisView != null) {
			// The Y axis is cleared, then fed only from the first section that has at least one
			// point, and only in layout mode 1. The loop stops at that section in either mode, so
			// later sections never feed the axis.
			m_R16_YAxisView.clearYAxis();
		}
		for (int i = 0; i < 6; i++) {
			if (Base_App.getInstance().m_ReceiveMoreList[i] != null
					&& Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size() > 0) {
				if (Base_App.getInstance().m_SysPara.nLayout == 1) {
					m_R16_YAxisView.setPointsAndDrawType(Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList);
					if (Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
						m_R16_YAxisView.setYMoveDistance(fMoveDistance);
					}
				}
				break;
			}
		}
	}

	// 进行选择显示剖面
	@Override
	public void showPM() {
		// A section's single view, multi graph and title share one m_bArrShow flag, so they appear
		// or vanish together.
		for (int i = 0; i < 6; i++) {
			if (Base_App.getInstance().m_SysPara.m_bArrShow[i]) {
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

	// 重新设置grapich
	@Override
	public void invalidateView() {
		// Limit values are set again before each redraw, so changed values show at once. The
		// stretch and compress buttons call this after changing the shown length.
		for (int i = 0; i < 6; i++) {
			if (null != m_SingleViewArr[i]) {
				m_SingleViewArr[i].invalidate();
				m_MoreGraphViewArr[i].setLjz(Base_App.getInstance().m_RuleUtiles.g_fSATLV[i],
						Base_App.getInstance().m_RuleUtiles.g_fSVTLV[i], Base_App.getInstance().m_OriginalList[i].nPMJl);
				m_MoreGraphViewArr[i].invalidate();
				if (m_R16_YAxisView != null) {
					m_R16_YAxisView.invalidate();
				}
			}
		}
	}

	@Override
	public void setOpenFileSelect() {
		// Finds the smallest last-point fMPos across sections. 200000 is the starting bound, so a
		// position at or above it is never chosen. For example, last positions 12.5, 8.0 and an
		// empty list give 8.0.
		float nMinPos = 200000;
		int nIdx = -1;
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			int n = Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size() - 1;
			if (n >= 0) {
				if (nMinPos > Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.get(n).fMPos) {
					nMinPos = Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.get(n).fMPos;
					// nIdx only flags that a point was found; it holds the point's index within
					// its list, not the section number.
					nIdx = n;
				}
			}
		}
		// When a point was found, every graph and m_fCollectSite move to that position; with no
		// points anywhere, neither changes.
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			if (nIdx > -1) {
				m_MoreGraphViewArr[i].setClickPosition(nMinPos);
				Base_App.getInstance().m_SysPara.m_fCollectSite = nMinPos;
			}
		}
		// Called on graph 0 whether or not a position was found.
		m_MoreGraphViewArr[0].setSingleGraphViewData();
		if (Base_App.getInstance().m_SysPara.nLayout == 1) {
			m_R16_YAxisView.setClickPosition(Base_App.getInstance().m_SysPara.m_fCollectSite);
		}
	}

	@Override
	public void setSingViewData(int nIdx, Bean_PointsInfo info) {
		// Shows one point record in the waveform of section nIdx, drawn for the current layout
		// mode.
		m_SingleViewArr[nIdx].setClasPoints(info, Base_App.getInstance().m_SysPara.nLayout);
	}

	@Override
	public void onMoveUp() {
		// Stepping is disabled while the collection thread runs.
		if (Base_App.getInstance().m_SysPara.g_bCaiJiThread)
			return;
		Base_App.getInstance().playMusic();
		float clickPosition = -1;
		// Only visible graphs with points whose first position lies below the current collect site
		// are asked to step. When several qualify, the last one's result wins.
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			if (m_MoreGraphViewArr[i].getVisibility() == View.VISIBLE) {
				if (m_MoreGraphViewArr[i].m_DrawPointList.size() != 0) {
					if (m_MoreGraphViewArr[i].m_DrawPointList.get(0).fMPos >= Base_App.getInstance().m_SysPara.m_fCollectSite)
						continue;
				} else {
					continue;
				}
			} else {
				continue;
			}
			clickPosition = m_MoreGraphViewArr[i].onAnalyseMoveUp();
		}

		// -1 means no graph qualified, so all positions stay unchanged.
		if (clickPosition == -1)
			return;
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			m_MoreGraphViewArr[i].setClickPosition(clickPosition);
		}
		if (Base_App.getInstance().m_SysPara.nLayout == 1) {
			m_R16_YAxisView.setClickPosition(clickPosition);
		}
	}

	@Override
	public void onMoveDown() {
		if (Base_App.getInstance().m_SysPara.g_bCaiJiThread)
			return;
		Base_App.getInstance().playMusic();
		// Unlike onMoveUp, this starts at 0 with no early return, and a first position equal to
		// the collect site still qualifies. If no graph qualifies, every graph and the Y axis are
		// set to position 0.
		float clickPosition = 0;
		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			if (m_MoreGraphViewArr[i].getVisibility() == View.VISIBLE) {
				if (m_MoreGraphViewArr[i].m_DrawPointList.size() != 0) {
					if (m_MoreGraphViewArr[i].m_DrawPointList.get(0).fMPos > Base_App.getInstance().m_SysPara.m_fCollectSite)
						continue;
				} else {
					continue;
				}
			} else {
				continue;
			}
			clickPosition = m_MoreGraphViewArr[i].onAnalyseMoveDown();
		}

		for (int i = 0; i < m_MoreGraphViewArr.length; i++) {
			m_MoreGraphViewArr[i].setClickPosition(clickPosition);
		}
		if (Base_App.getInstance().m_SysPara.nLayout == 1) {
			m_R16_YAxisView.setClickPosition(clickPosition);
		}
	}

	@Override
	public int getSelectPM() {
		return m_nSelectPM;
	}

	@Override
	public int getLayout() {
		// Fixed at 1 for this fragment, separate from the m_SysPara.nLayout read elsewhere.
		return 1;
	}

	@Override
	public void OnClickPositionListener(float clickPosition, int nClickPouMNidx) {
		// A click in any graph moves every graph's marker to that position and marks the clicked
		// section on every single view.
		for (int i = 0; i < 6; i++) {
			m_MoreGraphViewArr[i].setClickPosition(clickPosition);
			m_nSelectPM = nClickPouMNidx;
			m_SingleViewArr[i].setClickNidx(m_nSelectPM);
		}

		if (Base_App.getInstance().m_SysPara.nLayout == 1) {
			m_R16_YAxisView.setClickPosition(clickPosition);
		}
	}

	// 多剖面之间的滚动
	@Override
	public void OnCurScrollDistanceListener(float moveY) {
		// A scroll from any graph or the Y axis is copied to all six graphs, and to the axis in
		// layout mode 1, so rows stay aligned.
		for (int i = 0; i < 6; i++) {
			m_MoreGraphViewArr[i].setYMoveDistance(moveY);
		}

		if (Base_App.getInstance().m_SysPara.nLayout == 1) {
			m_R16_YAxisView.setYMoveDistance(moveY);
		}
	}

	@Override
	public void onClick(View v) {
		// A click while the popup is open is dropped, so only one popup exists at a time.
		if (m_Window != null && m_Window.isShowing()) {
			return;
		}
		Base_App.getInstance().playMusic();
		int nPM = -1;
		// Maps the clicked waveform to its section index; any other view leaves -1 and returns.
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
		}
		if (nPM == -1)
			return;
		m_nSelectPM = nPM;
		for (int i = 0; i < 6; i++) {
			m_SingleViewArr[i].setClickNidx(m_nSelectPM);
		}
		// 根据剖面获取通道号
		int nTD = Utl_TdOrPmNidx.getTDForPM(Base_App.getInstance(), m_nSelectPM);

		// The channel comes from the section mapping, so the popup's tools act on the channel
		// behind the clicked section.
		initTDSetPopupWindow(v, nTD, nPM);
	}

	// 初始化通道设置弹出窗口
	public void initTDSetPopupWindow(View v, int nTD, int nPM) {
		// 获取自定义布局文件的视图
		View layout = View.inflate(mContext, R.layout.window_collect, null);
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
		Button win_btn11 = (Button) layout.findViewById(R.id.win_btn11);
		Button win_btn12 = (Button) layout.findViewById(R.id.win_btn12);
		Zview_LongButton win_btn13 = (Zview_LongButton) layout.findViewById(R.id.win_btn13);
		Zview_LongButton win_btn14 = (Zview_LongButton) layout.findViewById(R.id.win_btn14);
		Button win_btn15 = (Button) layout.findViewById(R.id.win_btn15);
		Button win_btn16 = (Button) layout.findViewById(R.id.win_btn16);
		Button win_btn17 = (Button) layout.findViewById(R.id.win_btn17);
		Button win_btn18 = (Button) layout.findViewById(R.id.win_btn18);
		Button win_btn19 = (Button) layout.findViewById(R.id.win_btn19);

		// The stretch, compress, amplitude-shift and wide-screen buttons take a label variant
		// chosen by layout mode.
		win_btn11.setText(getString((Base_App.getInstance().m_SysPara.nLayout == 1) ? R.string.全部拉伸1 : R.string.全部拉伸2));
		win_btn12.setText(getString((Base_App.getInstance().m_SysPara.nLayout == 1) ? R.string.全部压缩1 : R.string.全部压缩2));
		win_btn13.setText(getString((Base_App.getInstance().m_SysPara.nLayout == 1) ? R.string.左移波幅1 : R.string.左移波幅2));
		win_btn14.setText(getString((Base_App.getInstance().m_SysPara.nLayout == 1) ? R.string.右移波幅1 : R.string.右移波幅2));
		win_btn18.setText(getString((Base_App.getInstance().m_SysPara.nLayout == 1) ? R.string.宽屏显示1 : R.string.宽屏显示2));
		// When idle, buttons 9 and 10 read zoom in and zoom out, find-first-wave is disabled, and
		// rows 3, 4, 8 and 10 with their lines are hidden. During collection they read gain up and
		// gain down, and rows 2, 7 and 9 are hidden.
		if (!Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
			win_btn09.setText(R.string.放大);
			win_btn10.setText(R.string.缩小);
			win_btn15.setEnabled(false);
			layout.findViewById(R.id.Lay3).setVisibility(View.GONE);
			layout.findViewById(R.id.line3).setVisibility(View.GONE);
			layout.findViewById(R.id.Lay4).setVisibility(View.GONE);
			layout.findViewById(R.id.line4).setVisibility(View.GONE);
			layout.findViewById(R.id.Lay8).setVisibility(View.GONE);
			layout.findViewById(R.id.line8).setVisibility(View.GONE);
			layout.findViewById(R.id.Lay10).setVisibility(View.GONE);
			layout.findViewById(R.id.line10).setVisibility(View.GONE);
		} else {
			win_btn09.setText(R.string.增益Jia);
			win_btn10.setText(R.string.增益Jian);
			layout.findViewById(R.id.Lay2).setVisibility(View.GONE);
			layout.findViewById(R.id.line2).setVisibility(View.GONE);
			layout.findViewById(R.id.Lay7).setVisibility(View.GONE);
			layout.findViewById(R.id.line7).setVisibility(View.GONE);
			layout.findViewById(R.id.Lay9).setVisibility(View.GONE);
			layout.findViewById(R.id.line9).setVisibility(View.GONE);
		}
		// These ten long buttons each get the channel, the section and that section's single data,
		// so their actions apply to the clicked section.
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
		// 左移基线
		win_btn05.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				// Each press moves the channel's baseline offset by one within -20 to 20.
				// m_bBoXingFanXiang flips the direction. For example, at 20 and not reversed, a
				// press gives 19; when reversed it stays at the cap of 20. The whole offset array
				// is saved on every press.
				if (Base_App.getInstance().m_SysPara.m_bBoXingFanXiang) {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] < 2 * 10) {
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD]++;
					}
				} else {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] > -2 * 10) {
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD]--;
					}
				}
				Utl_Preference.setBaseLineOffset(mContext, Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset);
			}
		});
		// 右移基线
		win_btn06.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				// Mirror of the left shift: it adds when not reversed and subtracts when reversed,
				// with the same -20 to 20 bounds.
				if (Base_App.getInstance().m_SysPara.m_bBoXingFanXiang) {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] > -2 * 10) {
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD]--;
					}
				} else {
					if (Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD] < 2 * 10) {
						Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[nTD]++;
					}
				}
				Utl_Preference.setBaseLineOffset(mContext, Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset);
			}
		});
		// 查找首波
		win_btn15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				// A cycle value of 11 or more shows a notice instead. Otherwise the channel and
				// the find flag are stored in the shared parameters and the popup closes.
				if (Base_App.getInstance().m_SendByteInfo.nZhouQi >= 11) {
					UiDialog(getString(R.string.提示信息), getString(R.string.周期过大无法查找首波), null, 0, 0, 8);
					return;
				}
				Base_App.getInstance().m_SysPara.m_nFindHeadTD = nTD;
				Base_App.getInstance().m_SysPara.m_bFindHead = true;
				m_Window.dismiss();
			}
		});
		// 时延设置
		win_btn19.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				// Opens the delay dialog bound to this channel.
				Dlg_Sample_SetDelay delay = new Dlg_Sample_SetDelay(mContext, nTD);
				delay.show();
			}
		});
		// 保存波形数据
		win_btn17.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving goes through the host activity, which must be an Act_Collect, and is
				// handed the speed view.
				Base_App.getInstance().playMusic();
				((Act_Collect) mContext).saveFile(m_tvCurSpeed);
			}
		});
		// 全屏显示
		win_btn18.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				// Opens only if the section is set to receive or already holds points. The extras
				// pass the channel, the section, and the activity's start-button state under the
				// key g_bCaiJiThread.
				if (Base_App.getInstance().m_SysPara.m_bPMReceive[nPM]
						|| Base_App.getInstance().m_ReceiveMoreList[nPM].mPointsInfoList.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Dlg_FullScreen.class);
					intent.putExtra("nTD", nTD);
					intent.putExtra("nPM", nPM);
					intent.putExtra("g_bCaiJiThread",((Act_Collect) mContext).getBtnStartEnable());
					startActivity(intent);
					m_Window.dismiss();
				} else {
					UiDialog(getString(R.string.提示信息), getString(R.string.该剖面已被禁止接收数据), null, 0, 0, 8);
				}
			}
		});
		// 显示放大图
		win_btn16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();
				// Identical to the full-screen button: same check, same screen and same extras.
				if (Base_App.getInstance().m_SysPara.m_bPMReceive[nPM]
						|| Base_App.getInstance().m_ReceiveMoreList[nPM].mPointsInfoList.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Dlg_FullScreen.class);
					intent.putExtra("nTD", nTD);
					intent.putExtra("nPM", nPM);
					intent.putExtra("g_bCaiJiThread",((Act_Collect) mContext).getBtnStartEnable());
					startActivity(intent);
					m_Window.dismiss();
				} else {
					UiDialog(getString(R.string.提示信息), getString(R.string.该剖面已被禁止接收数据), null, 0, 0, 8);
				}
			}
		});
		// 全部拉伸
		win_btn11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();

				// The step is one fifth of nWSLgth, using integer division. A change is kept only
				// if nWSLgth minus the new offset lies between 90 and nWSLgth, so the offset stays
				// between 0 and nWSLgth-90. For example, with nWSLgth 500 the step is 100; offsets
				// 100 to 400 are accepted and 500 is rejected. The value is saved and views are
				// redrawn even when the change is rejected.
				int nOffest = Base_App.getInstance().m_ZhuangInfo.nWSLgth / 5;
				int nShowLengthOffset = Base_App.getInstance().m_SysPara.nShowLengthOffset + nOffest;
				if ((Base_App.getInstance().m_ZhuangInfo.nWSLgth - nShowLengthOffset) >= 90
						&& (Base_App.getInstance().m_ZhuangInfo.nWSLgth
								- nShowLengthOffset) <= Base_App.getInstance().m_ZhuangInfo.nWSLgth) {
					Base_App.getInstance().m_SysPara.nShowLengthOffset = (short) nShowLengthOffset;
				}
				Utl_Preference.setShowLenthOffset(mContext, Base_App.getInstance().m_SysPara.nShowLengthOffset);
				Frag_Act_Collect_16.this.invalidateView();
			}
		});
		// 全部压缩
		win_btn12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Base_App.getInstance().playMusic();

				// Subtracts the same step under the same bounds. From offset 0 the result -100 is
				// rejected, because the shown length would exceed nWSLgth.
				int nOffest = Base_App.getInstance().m_ZhuangInfo.nWSLgth / 5;
				int nShowLengthOffset = Base_App.getInstance().m_SysPara.nShowLengthOffset - nOffest;
				if ((Base_App.getInstance().m_ZhuangInfo.nWSLgth - nShowLengthOffset) >= 90
						&& (Base_App.getInstance().m_ZhuangInfo.nWSLgth
								- nShowLengthOffset) <= Base_App.getInstance().m_ZhuangInfo.nWSLgth) {
					Base_App.getInstance().m_SysPara.nShowLengthOffset = (short) nShowLengthOffset;
				}
				Utl_Preference.setShowLenthOffset(mContext, Base_App.getInstance().m_SysPara.nShowLengthOffset);
				Frag_Act_Collect_16.this.invalidateView();
			}
		});

		// The popup is as wide as the clicked waveform and wraps its height. It does not take
		// focus, and with the background drawable set, a touch outside dismisses it.
		m_Window = new PopupWindow(layout, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Window.setFocusable(false);
		m_Window.setTouchable(true);
		m_Window.setOutsideTouchable(true);

		// 设置popupWindow的背景
		m_Window.setBackgroundDrawable(new BitmapDrawable());
		// 测量弹出窗体的高度
		layout.measure(0, 0);
		int popupHeight = layout.getMeasuredHeight();

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Sections 3 to 5 open upward, just above the view, when the layout mode is not 1; every
		// other case drops down below the view.
		if (nPM >= 3 && Base_App.getInstance().m_SysPara.nLayout != 1) {
			m_Window.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
		} else {
			m_Window.showAsDropDown(v);
		}
	}

	// 显示对话框
	public void UiDialog(String strTitle, String strMess, View.OnClickListener okListener, int nOK, int nCancel,
			int nReturn) {
		// A new alert is built only when none is showing, so a call made while one is open is
		// dropped. Without a listener, OK simply dismisses the alert.
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Alert(mContext, strTitle, strMess, nOK, nCancel, nReturn);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			if (okListener == null) {
				m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						m_UIAlertDialog.dismiss();
					}
				});
			} else {
				m_UIAlertDialog.setBtnOKOnClick(okListener);
			}
		}
	}
}
