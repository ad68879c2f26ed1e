/*
 * Tracks the depth position during a collection run and decides when to store or discard one row
 * of points per receiving channel, with the collection position counting down toward zero.
 * checkLocation is called on each position update and drives everything: it gates on the collect
 * flag and start conditions, builds warning text and asks the handler to open or close the alert
 * dialog. It then calls addData when the position reaches the next storage point nUP, or
 * delectData when the position rises back above nDown. nUP and nDown form a window that addData
 * shifts down by nStep, and delectData rebuilds from the remaining points. The return value says
 * whether the stored lists changed during that call.
 */
package hc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_Alert;
import hc.service.RemoteManager;

public class Utl_CheckLocation {
	/**
	 * Position seen on the previous checkLocation call, truncated to int; a store needs the
	 * position to have dropped below it.
	 */
	public int m_nOldMPos;
	Dlg_Alert m_UIAlertDialog;

	/**
	 * Tolerance used when comparing a pipe's start depth against the overall start position.
	 */
	private float FTOI_XZ = (float) 0.00005;
	/**
	 * nFuCheStop comes from the constructor's nEnd; a negative value turns off the stop broadcast
	 * in addData.
	 */
	public int g_nPipeCnt, g_nSaveLineCnt, nFuCheStop = -1;
	private final static int OpenDlg = 0;
	private final static int CloseDlg = 1;
	private int m_nShowBtn = 0;
	private boolean m_bIsDataChange = false;
	private Context m_Context;
	/**
	 * nUP is the next storage position and nDown the one above it, so outside resets nDown equals
	 * nUP + nStep; nOldStep keeps the construction step for resetting the window.
	 */
	public int nStart, nStep, nDown, nUP, nOldStep;
	private float newPointPos;
	private String strDialogText;
	/**
	 * Starts at 0, so the stop check fires once nUP < 0 and nDown <= 0; it then becomes -500,
	 * which makes the check need nUP < -500 from then on.
	 */
	int nStopSite = 0;
	/**
	 * The handler is bound to the thread that builds this object, so dialog work requested from
	 * checkLocation runs on that thread; opening also requires the collect thread flag.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OpenDlg:
				if (Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
					Exitdialog(m_Context, strDialogText, m_nShowBtn);
				}
				break;

			case CloseDlg:
				if ((m_UIAlertDialog != null) && m_UIAlertDialog.isShowing()) {
					m_UIAlertDialog.dismiss();
				}
				break;
			}
		}
	};
	Bean_PointsInfo[] arr = new Bean_PointsInfo[1024];

	public Utl_CheckLocation() {

	}

	Base_App mBaseApp;
	/**
	 * nStart is rounded down to a multiple of 10, for example 1234 becomes 1230, with nUP = 1230
	 * and nDown = 1230 + nStep; the short cast on nUP wraps values above 32767.
	 */
	public Utl_CheckLocation(int nStart, int nEnd, int nStep, int nPipeCnt, Context context) {
		this.nStart = nStart / 10 * 10;
		this.nStep = nStep;
		this.nFuCheStop = nEnd;
		this.nOldStep = nStep;
		this.nUP = (short) this.nStart;
		this.newPointPos = this.nUP;
		this.nDown = this.nStart + nStep;
		this.g_nPipeCnt = nPipeCnt;
		this.m_Context = context;
		if(mBaseApp == null) {
			mBaseApp = (Base_App) m_Context.getApplicationContext();
		}
	}
	SparseArray<Bean_PointsInfo> sparseArray = new SparseArray<Bean_PointsInfo>();
	boolean bShowClose = false;

	public boolean checkLocation() {

		m_bIsDataChange = false;

		if (!mBaseApp.m_SysPara.m_bStartCollect) {
			return false;
		}

		// Until the position passes the start position, no line has been saved, so only the last
		// position is recorded.
		if (mBaseApp.m_ZhuangInfo.m_fStartPos <= mBaseApp.m_SysPara.m_fCollectSite && g_nSaveLineCnt == 0) 
		{
			m_nOldMPos = (int) mBaseApp.m_SysPara.m_fCollectSite;
			return false;
		}

		if (this.nUP == this.nStart) {

			// On the first storage point, a position under 40 (0.4 after dividing by 100) stops
			// collection and shows the dialog with its button visible.
			if ((float) (mBaseApp.m_SysPara.m_fCollectSite / 100.0) < 0.4) 
			{
				strDialogText = "深度计数轮没有安装";
				Log.i("main", "停止1");
				m_Context.sendBroadcast(new Intent(Const_BroadcastAction.StopCollect));
				m_nShowBtn = View.VISIBLE;
				mHandler.sendEmptyMessage(OpenDlg);
				return false;
			}
		}

		// With stop-after-zero on, collection stops once the window has gone past nStopSite.
		if(mBaseApp.m_SysPara.m_bAfter0IsStop && 
		   this.nUP < this.nStopSite && this.nDown <= this.nStopSite) 
		{
			Log.i("main", "停止2");
			m_Context.sendBroadcast(new Intent(Const_BroadcastAction.StopCollect));
			this.nStopSite = -500;
			return false;
		}

		bShowClose = true;

		strDialogText = "";
		// Channel number 4 is skipped; pipes whose start depth lies below the start position get
		// an arrival message when within 1 of it, or a distance message when within 100.
		for (int i = 0; i < g_nPipeCnt; i++) 
		{
			if (mBaseApp.m_SysPara.m_arrChNo[i] == 4) {
				continue;
			}
			if (mBaseApp.m_ZhuangInfo.g_fStartDepth[i] < mBaseApp.m_ZhuangInfo.m_fStartPos - FTOI_XZ
					&& mBaseApp.m_SysPara.m_fCollectSite > mBaseApp.m_ZhuangInfo.g_fStartDepth[i] - nStep) 
			{
				if ((mBaseApp.m_SysPara.m_fCollectSite < mBaseApp.m_ZhuangInfo.g_fStartDepth[i] + 1)) {
					strDialogText += String.format("管%d到达始测深度，" + "请压入深度计数轮。\r\n", i + 1);
					m_nShowBtn = View.GONE;
					bShowClose = false;
				} else if ((mBaseApp.m_SysPara.m_fCollectSite < mBaseApp.m_ZhuangInfo.g_fStartDepth[i] + 100)) {
					strDialogText += String.format("换能器距管%d始测深度%.2fm。\r\n", i + 1,
							(mBaseApp.m_SysPara.m_fCollectSite - mBaseApp.m_ZhuangInfo.g_fStartDepth[i]) / 100.0);
					m_nShowBtn = View.GONE;
					bShowClose = false;
				} 
			} 
		}
		// Number of steps the position may run ahead of the next storage point
		int nTimes = 3;
		// The multiplier sets how far the position may run below nUP; for example nStep 10 gives
		// nTimes 3, so with nUP 500 a position under 470 is too fast.
		switch(nStep)
		{
		case 1:
			nTimes = 10;
			break;
		case 5:
			nTimes = 10;
			break;
		case 10:
			nTimes = 3;
			break;
		case 15:
			nTimes = 3;
			break;
		case 20:
			nTimes = 2;
			break;
		case 25:
			nTimes = 2;
			break;
		}
		// Setting m_bJSWarn latches the warning, so the next check keeps the dialog open until a
		// point is stored.
		if (mBaseApp.m_SysPara.m_fCollectSite < nUP - nStep * nTimes)
		{
			Base_App.getInstance().m_SysPara.m_bJSWarn = true;
			strDialogText = String
					.format("速度过快，请缓慢提升!\r\n下一存储点  %.2f m\r\n"
							+ "当前位置    %.2f m\r\n"
							+ "提示：若频繁提示过快，建议重新配对！（操作路径：参数设置->高级设置->计深配对）", nUP / 100.0,
							mBaseApp.m_SysPara.m_fCollectSite / 100.0);
			bShowClose = false;
			m_nShowBtn = View.GONE;
			mHandler.sendEmptyMessage(OpenDlg);
		}
		
		if (mBaseApp.m_SysPara.m_fCollectSite <= nUP && Base_App.getInstance().m_SysPara.m_bJSWarn)
		{
			bShowClose = false;
			m_nShowBtn = View.GONE;
			mHandler.sendEmptyMessage(OpenDlg);
		}

		// Any pending message keeps the dialog open; otherwise it is closed and the speed warning
		// is cleared.
		if (!bShowClose) {
			mHandler.sendEmptyMessage(OpenDlg);
		} else {
			mHandler.sendEmptyMessage(CloseDlg);
			Base_App.getInstance().m_SysPara.m_bJSWarn = false;
		}
		
		// A store needs the position at or below nUP, moving down since the last call, and still
		// inside the allowed lag; only one row is stored per call. Going back up by less than 4
		// steps above nDown instead removes points.
		if (mBaseApp.m_SysPara.m_fCollectSite <= nUP) 
		{
			if ((mBaseApp.m_SysPara.m_fCollectSite < m_nOldMPos)&& (mBaseApp.m_SysPara.m_fCollectSite > (nUP - nStep * nTimes))) 
			{
				Base_App.getInstance().m_SysPara.m_bJSWarn = false;
				addData();
			}
		} else if ((mBaseApp.m_SysPara.m_fCollectSite > nDown
				&& mBaseApp.m_SysPara.m_fCollectSite - nDown < (nStep * 4))) 
		{
			delectData(mBaseApp,mBaseApp.m_SysPara.m_fCollectSite);
		}

		// Runs only when no message is pending; it closes the dialog for pipes that start more
		// than 0.1 above the start position once the position is within one step of that pipe's
		// start.
		for (int i = 0; i < g_nPipeCnt && bShowClose; i++) {
			if (mBaseApp.m_SysPara.m_arrChNo[i] == 4) {
				continue;
			}
			if (mBaseApp.m_ZhuangInfo.m_fStartPos - mBaseApp.m_ZhuangInfo.g_fStartDepth[i] > 0.1
					&& mBaseApp.m_SysPara.m_fCollectSite <= mBaseApp.m_ZhuangInfo.g_fStartDepth[i] - nStep) {

				if (m_UIAlertDialog != null) {
					strDialogText = "";
					mHandler.sendEmptyMessage(CloseDlg);
				}
			}
		}

		// Stored after any add or delete, so the next call compares against this position.
		m_nOldMPos = (int) mBaseApp.m_SysPara.m_fCollectSite;

		return m_bIsDataChange;
	}

	/**
	 * Appends one point per receiving channel at depth nUP, then moves the window down one step.
	 */
	public void addData() 
	{
		// Runs the same stop-after-zero test as checkLocation; reaching it again after nStopSite
		// is -500 also broadcasts the warning action.
		if(mBaseApp.m_SysPara.m_bAfter0IsStop) 
		{
			if (this.nUP < this.nStopSite 
			 && this.nDown <= this.nStopSite) 
			{
				if(this.nStopSite == -500){
					m_Context.sendBroadcast(new Intent(Const_BroadcastAction.After0IsStopWarn));
				}
				this.nStopSite = -500;
				Log.i("main", "停止4");
				m_Context.sendBroadcast(new Intent(Const_BroadcastAction.StopCollect));
				return;
			}
		}
		for (int i = 0; i < 6; i++) 
		{
			if (mBaseApp.m_SysPara.m_bPMReceive[i]) 
			{
				// The stored depth is capped at the start position and, with stop-after-zero,
				// floored at 0 once nUP goes negative.
				if (this.nUP >= mBaseApp.m_ZhuangInfo.m_fStartPos) 
				{
					mBaseApp.m_ArrSingData[i].fMPos = mBaseApp.m_ZhuangInfo.m_fStartPos;
				} else {
					if(mBaseApp.m_SysPara.m_bAfter0IsStop && this.nUP < 0)
					{
						mBaseApp.m_ArrSingData[i].fMPos = 0f;
					}else{
						mBaseApp.m_ArrSingData[i].fMPos = this.nUP;
					}
				}

				Bean_PointsInfo newPoint;
				// Points at or above the channel's own start position keep their waveform; deeper
				// ones are stored blank.
				if (mBaseApp.m_ArrSingData[i].fMPos <= mBaseApp.m_ZhuangInfo.fStartPos[i]) 
				{

					newPoint = getNewPoint(mBaseApp.m_ArrSingData[i], true);
				} 
				else 
				{
					newPoint = getNewPoint(mBaseApp.m_ArrSingData[i], false);
				}
				mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.add(newPoint);
				mBaseApp.m_ZhuangInfo.nSaveCnt[i]++;
			}
		}
		
		m_bIsDataChange = true;
		g_nSaveLineCnt++;
		mBaseApp.m_ZhuangInfo.nRecordNum++;
		// Shifts the window; for example nUP 500 with nStep 10 gives nDown 500 and nUP 490.
		nUP = (nDown = nUP) - nStep;
		// In hand-collect mode the position jumps to the stored depth, so each manual trigger
		// advances one step.
		if(mBaseApp.m_SysPara.m_bHandCollect){
			mBaseApp.m_SysPara.m_fCollectSite = nDown;
		}
		
		// The stop broadcast is sent only while no alert dialog is showing; it returns before the
		// start-wheel check.
		if (mBaseApp.m_SysPara.m_bFuChe && nFuCheStop >= 0 && (nUP < nFuCheStop - 2)) 
		{	if(m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()){
				m_Context.sendBroadcast(new Intent(Const_BroadcastAction.SendFuCheStop));
				return;
			}
		}
		
		if (this.nUP == this.nStart) {
			if ((float) (mBaseApp.m_SysPara.m_fCollectSite / 100.0) < 0.4) {
				strDialogText = "深度计数轮没有安装";
				Log.i("main", "停止5");
				m_Context.sendBroadcast(new Intent(Const_BroadcastAction.StopCollect));
				m_nShowBtn = View.VISIBLE;
				mHandler.sendEmptyMessage(OpenDlg);
				return;
			}
		}
	}

	/**
	 * Copies the scalar fields of the live point into a new bean, so later updates to the live
	 * point do not change stored rows.
	 */
	public Bean_PointsInfo getNewPoint(Bean_PointsInfo oldPoint, boolean bValid) {
		Bean_PointsInfo m_PointsInfo = new Bean_PointsInfo();
		m_PointsInfo.setDataLenth(oldPoint.nDataLenth);
		m_PointsInfo.setFaceCnt(oldPoint.nFaceCnt);
		m_PointsInfo.strIndex = oldPoint.strIndex; // 点号
		m_PointsInfo.bFlag = oldPoint.bFlag;
		m_PointsInfo.nBaseLine = oldPoint.nBaseLine; // 基线
		m_PointsInfo.nAmp = oldPoint.nAmp; // 幅值
		m_PointsInfo.nSTSite = oldPoint.nSTSite; // 从未初动检测出的声时
		m_PointsInfo.nSASite = oldPoint.nSASite;
		m_PointsInfo.nAdDelay = oldPoint.nAdDelay; // 延时数
		m_PointsInfo.fMPos = oldPoint.fMPos; // 该点深度
		m_PointsInfo.fST = oldPoint.fST; // 声波从T0到T1时间
		m_PointsInfo.fSV = oldPoint.fSV;
		m_PointsInfo.fSA = oldPoint.fSA;
		m_PointsInfo.nYuZhi = oldPoint.nYuZhi; // 阈值
		m_PointsInfo.fPSD = oldPoint.fPSD;
		m_PointsInfo.nZhouQiNidx = oldPoint.nZhouQiNidx; // 声波周期数
		m_PointsInfo.fXZ = oldPoint.fXZ;

		if (bValid) {
			// Copies the full arrays, so the new bean's arrays must be at least as long as the
			// source arrays.
			System.arraycopy(oldPoint.m_ListWSData, 0, m_PointsInfo.m_ListWSData, 0, oldPoint.m_ListWSData.length);
			System.arraycopy(oldPoint.m_ListY, 0, m_PointsInfo.m_ListY, 0, oldPoint.m_ListY.length);
		} else {
			// A blank point is a flat line at the baseline with zeroed m_ListY, markers set to -1
			// and measured values set to 0.
			for (int i = 0; i < oldPoint.m_ListWSData.length; i++) {
				m_PointsInfo.m_ListWSData[i] = oldPoint.nBaseLine;
				int x = i;
				if (x < oldPoint.m_ListY.length) {
					m_PointsInfo.m_ListY[x] = 0;
				}
			}
			m_PointsInfo.nSTSite = -1;
			m_PointsInfo.nSASite = -1;
			m_PointsInfo.fST = 0;
			m_PointsInfo.fSV = 0;
			m_PointsInfo.fSA = 0;
			m_PointsInfo.fPSD = 0;
		}

		return m_PointsInfo;
	}

	/**
	 * Because depths decrease along each list, points are removed from the tail while their depth
	 * is at or below nSite. For example, with points 500, 490, 480 and nSite 492, both 480 and 490
	 * are removed, leaving nUP 490 and nDown 500.
	 */
	public void delectData(Base_App mBaseApp, float nSite) 
	{
		int m_nPos;
		boolean bRemoveData = false;
		int nRemoved = 0;
		for (int i = 0; i < 6; i++) 
		{
			m_nPos = mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.size();
			// Remove points from the end while they lie at or above nSite
			for (int j = m_nPos - 1; j >= 0 && j >= 0
					&& mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.get(j).fMPos <= nSite
					&& mBaseApp.m_SysPara.m_bPMReceive[i]; j--) 
			{
				mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.remove(j);
				mBaseApp.m_ZhuangInfo.nSaveCnt[i]--;

				// An emptied list resets the window to the construction values.
				if (j == 0) {
					nUP = (short) nStart;
					nDown = nStart + nOldStep;
				} else {
					nUP = (int) (mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.get(j-1).fMPos - nStep);
					nDown = (int) mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.get(j - 1).fMPos;
				}
				bRemoveData = true;
			}
			// Channels can lose different counts, so the line counters drop by the largest count
			// removed.
			nRemoved = Math.max(nRemoved, m_nPos - mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.size());
		}
		// Line counters drop by the number of lines removed.
		if (bRemoveData) {
			mBaseApp.m_ZhuangInfo.nRecordNum -= nRemoved;
			g_nSaveLineCnt -= nRemoved;
			m_bIsDataChange = true;
		}
	}

	/**
	 * Shows or updates the alert only when the remote service reports a status of 2 or more; a
	 * remote failure leaves the status at 0 and so shows nothing.
	 */
	protected void Exitdialog(Context context, String strContent, int bShowBtnOK) 
	{
	int nJsState = 0;
	try {
		nJsState = RemoteManager.mProxy.getJiShenStatus();
	} catch (RemoteException e) {
		e.printStackTrace();
	} catch (Throwable e) {
		return;
	}
	if(nJsState<2)
		return;
	try {
		if(strContent.equals("")) 
			return;
		
		// A new dialog is created only when none is showing; the text and buttons are then set on
		// either the new or the existing dialog.
		if (m_UIAlertDialog == null || (m_UIAlertDialog != null && !m_UIAlertDialog.isShowing())) 
			{
			m_UIAlertDialog = new Dlg_Alert(m_Context, "提示信息", strContent,
					bShowBtnOK, View.VISIBLE, View.GONE);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
		}
		
		m_UIAlertDialog.setMessage(strContent);
		m_UIAlertDialog.setBtnVisibility(bShowBtnOK, View.GONE, View.GONE);
	} catch (Exception e) {
		e.printStackTrace();
	}
}

	public void CloseExitdialog() {
		if ((m_UIAlertDialog != null) && m_UIAlertDialog.isShowing())
			m_UIAlertDialog.dismiss();
	}
}
