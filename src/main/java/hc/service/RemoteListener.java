/*
 * Receives collection callbacks from the remote service and drives each acquisition step. A status
 * of 0 stops collection. Otherwise the callback reads the pulse count, rebuilds the collect
 * command from the app's send settings and sends it. It then parses and displays the returned data
 * and adjusts each channel's gain from its current sample. Init must run before the first
 * callback, because the gain loop reads app and the data calls use mContext and mHandler.
 */
package hc.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;

import hc.base.Base_App;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_DataManage;
import hc.util.Utl_SocketManager;

public class RemoteListener {
	
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static RemoteListener mRemoteListener = null;
	private static Handler mHandler;
	private static Context mContext;
	public Base_App app;
	private CommandInfo mCommandInfo = new CommandInfo();
	/**
	 * Reset to 0 on each callback that passes the status check. It is read from the proxy only in
	 * automatic mode while the collect flag is on, and then passed to calculateSite.
	 */
	public static int nJSMaiChong = 0;
	/**
	 * Countdown for System.gc, decremented once per accepted callback. Starting from 0, gc runs on
	 * the second callback and then on every 17th, after the reset to 15.
	 */
	int nGCTime = 0;
	int nTimes = 0;

	public static RemoteListener getInstance() {
		if (mRemoteListener == null) {
			mRemoteListener = new RemoteListener();
		}
		return mRemoteListener;
	}

	/**
	 * Stores the context and handler used by the data-manager calls, and the app used by the gain
	 * loop.
	 */
	public void Init(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		app = Base_App.getInstance();
	}
	
	
	/**
	 * Result of calculateSite, kept so RefreshView knows whether a new point was added.
	 */
	boolean m_bIsNewPoint;
	
	/**
	 * Registered with the service by RemoteManager on connect. As an AIDL stub, its methods run on
	 * a binder thread rather than the UI thread.
	 */
	public IDeviListener deviListener = new IDeviListener.Stub() {
		
		@Override
		public void onCollectInfo(CollectInfo collectInfo, CommandInfo m_LastCommandInfo) throws RemoteException {
			// The error text is copied before the status check, so it is kept even when collection
			// stops.
			Base_App.getInstance().m_SysPara.m_strErrInfo = collectInfo.errInfo;			
			// Status 0 sends StopCollect only while the collect flag is still set, then returns
			// without building a command, parsing data or touching the gc counter.
			if(collectInfo.collectStatus == 0)
			{
				if(Base_App.getInstance().m_SysPara.g_bCaiJiThread)
				{
					Base_App.getInstance().sendBroadcast(new Intent(Const_BroadcastAction.StopCollect));					
				}
				return;
			}

			nJSMaiChong = 0;
			if(!Base_App.getInstance().m_SysPara.m_bHandCollect)
			{
				if (Base_App.getInstance().m_SysPara.g_bCaiJiThread)
				{
					nJSMaiChong = RemoteManager.mProxy.getJiShenMaiChong();	
				}				
			}
			
			if(RemoteManager.mProxy != null && collectInfo.collectStatus != 0)
			{
				// Keeps the last command the service reports having sent.
				Base_App.getInstance().mLastSendCommandInfo = m_LastCommandInfo;

				int nReadAllLenth = Base_App.getInstance().getValidPMNum();
				
				// The same CommandInfo object is refilled each time from m_SendByteInfo. The casts
				// keep only the low 8 bits, so an interval of 300 is sent as 44.
				mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo, Base_App.getInstance().m_SendByteInfo);
				mCommandInfo.nTDSelect = (byte) Base_App.getInstance().m_SendByteInfo.nWorkPattern;
				mCommandInfo.nAllDataLength = nReadAllLenth;
				
				mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nSamplingInterval;
				
				mCommandInfo.nYuLiu4 = (byte) Base_App.getInstance().m_SysPara.nMaiKuanInterval;
				
				try {
					// Find-head mode tells the service it is active and replaces the normal
					// sampling interval with the find-head interval.
					if(Base_App.getInstance().m_SysPara.m_bFindHead)
					{
						RemoteManager.mProxy.setFindHeadState(true, true);
						mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nFindHeadSamplingInterval;
					}
					if(Base_App.getInstance().m_SysPara.m_bReceiveData)
					{
						// The warn flag is sent as 1 or 0 before sampleCtrl, so the service has it
						// when sampling starts.
						RemoteManager.mProxy.setJiShenWarnNidx(Base_App.getInstance().m_SysPara.m_bJSWarn? 1: 0);
						RemoteManager.mProxy.sampleCtrl(Base_App.getInstance().m_SysPara.g_bCaiJiThread, mCommandInfo);
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
			if(Base_App.getInstance().m_SysPara.m_bReceiveData)
			{
				if(Base_App.getInstance().m_SysPara.g_bCaiJiThread)
				{
					// calculateSite runs before parsing, and its result decides how RefreshView
					// redraws.
					m_bIsNewPoint = Utl_DataManage.getInstance(mContext).calculateSite(RemoteListener.nJSMaiChong);
					//解析波屏数据并存储起来, 将数据存为short[]数组;
					Utl_DataManage.getInstance(mContext).ParseData(Base_App.getInstance().m_SendByteInfo.nZhouQi, collectInfo.collectData, collectInfo.dataCheck);
					
					//实时刷新;
					Utl_DataManage.getInstance(mContext).RefreshView(mHandler, m_bIsNewPoint);					
				}
			}

			// The break fires on the first pass, so the whole loop is skipped in find-head mode,
			// when gain mode is not 1, or when the gain mode is not shown.
			for (int nCHPIdx = 0; nCHPIdx < app.m_SysPara.m_nArrCHPipeNOIdx.length; nCHPIdx++) {
				if(app.m_SysPara.m_bFindHead || app.m_SysPara.nZengYiMode != 1 || !app.bShowZengYiMode) break; //找头不处理;
				int nPMNidx = app.m_SysPara.m_nArrCHPipeNOIdx[nCHPIdx];
				if (nPMNidx == -1) continue; //为-1表示没有开启;
				// The channel's waveform value at its current site nSASite.
				int nSAPianVal = app.m_ArrSingData[nPMNidx].m_ListWSData[app.m_ArrSingData[nPMNidx].nSASite]; //当前点偏离基线的值;
				//根据当前点的值调整该管道的增益;
				if(nSAPianVal < 200 && app.m_ArrSingData[nPMNidx].nAmp > 40)
				{
					int nZengYiVal = app.m_ArrSingData[nPMNidx].nAmp -  app.m_SysPara.nZengYiOffset;
					app.m_SendByteInfo.arrTDZengYi[nCHPIdx] = (byte) nZengYiVal;
				}
				else if(nSAPianVal > 450 && nSAPianVal < (app.m_ArrSingData[nPMNidx].nBaseLine - app.m_ArrSingData[nPMNidx].nYuZhi) && app.m_ArrSingData[nPMNidx].nAmp < 90)
				{
					int nZengYiVal = app.m_ArrSingData[nPMNidx].nAmp +  app.m_SysPara.nZengYiOffset;
					app.m_SendByteInfo.arrTDZengYi[nCHPIdx] = (byte) nZengYiVal;
				}
				else if(nSAPianVal > (app.m_ArrSingData[nPMNidx].nBaseLine + app.m_ArrSingData[nPMNidx].nYuZhi) && app.m_ArrSingData[nPMNidx].nAmp < 90)
				{
					int nZengYiVal = app.m_ArrSingData[nPMNidx].nAmp +  app.m_SysPara.nZengYiOffset;
					app.m_SendByteInfo.arrTDZengYi[nCHPIdx] = (byte) nZengYiVal;
				}
			}

			
			// Decrements each callback and resets to 15 once it drops below 0.
			if(nGCTime < 0)
			{
				nGCTime = 15;
				System.gc();
			}
			else
				nGCTime--;
		}
	};
}
