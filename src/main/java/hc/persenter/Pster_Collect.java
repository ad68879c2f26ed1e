/*
 * Drives the collect screen of Act_Collect: starts and stops sampling through the remote proxy
 * held by RemoteManager, and keeps the shared state in the Base_App singleton in step with it.
 * onCreate loads parameters and registers UI_Receiver, onResume binds the remote service when no
 * proxy exists, and onDestroy unregisters and unbinds. Broadcasts handled by UI_Receiver start and
 * stop collection, merge re-measured data into the per-section original lists through
 * FuCheDataPingCe or FuCheDataXieCe, and then call save, which writes the pile file on a worker
 * thread. Upload requests run on worker threads and report back through uploadHandler, which shows
 * the result dialogs.
 */
package hc.persenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.hc.cezhuang.R;

import hc.activity.Act_Collect;
import hc.base.Base_App;
import hc.base.Base_Presenter;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_BroadcastAction;
import hc.constant.Const_HandlerWhat;
import hc.dialog.Dlg_UploadHangZhouRuiChang;
import hc.dialog.Dlg_UploadZhiHuiGongDi;
import hc.listener.OnUploadListener;
import hc.service.CommandInfo;
import hc.service.RemoteListener;
import hc.service.RemoteManager;
import hc.upload_hangzhouruichang.OnUploadRuiChangListener;
import hc.upload_hangzhouruichang.ResponseBeanSS;
import hc.upload_hangzhouruichang.UploadHangZhouRuiChang;
import hc.upload_zhihuigongdi.ResponseBean;
import hc.upload_zhihuigongdi.UploadZhiHuiGongDi;
import hc.util.Utl_CheckLocation;
import hc.util.Utl_DataManage;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.util.Utl_SaveFile;
import hc.util.Utl_SocketManager;
import hc.util.Utl_TdOrPmNidx;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every getView() call here reaches the Act_Collect activity; much of the state read and written
 * lives in the Base_App singleton rather than in fields of this class.
 */
public class Pster_Collect extends Base_Presenter<Act_Collect>
{
	/**
	 * Taken from the GDC float extra of SendFuCheStart, 0 if missing; FuCheDataXieCe stamps it as
	 * mfGDC on each list it places in m_OriginalList.
	 */
	private float fGDC = 0;

	/**
	 * Set only by the SaveFileFinish broadcast, which save itself sends; activityFinish reads it
	 * to choose whether to open the other app before finishing.
	 */
	private boolean m_bSave = false;
	/**
	 * True after OpenFileFinish and false again after the action "3" broadcast.
	 */
	public boolean m_bBrowse = false;
	
	/**
	 * Stopped as a service in onDestroy, only when it is non-null.
	 */
	public Intent m_SocketIntent;
	/**
	 * Forces layout 1 whenever the section count is not 6, whatever layout was stored in
	 * preferences. It must run before onDestroy, because InitReceiver is where receiver is set and
	 * registered.
	 */
	public void onCreate()
	{
	
		Base_App.getInstance().SetSystemPar();
		Base_App.getInstance().m_WifiInfo.mStrWifiName = Base_App.getInstance().m_SysPara.strDevNO;
		Base_App.getInstance().m_SysPara.nLayout =Utl_Preference.getLayout(Base_App.getInstance());
		if(Base_App.getInstance().m_ZhuangInfo.nSectionCnt!=6)
			Base_App.getInstance().m_SysPara.nLayout=1;
		InitReceiver();
		mCommandInfo = new CommandInfo();
	}
	/**
	 * Runs on mMainHandler's thread for each what-0 message. Any exception from the view refresh
	 * is swallowed, so one failed redraw does not reach the handler.
	 */
	private void aidlProcessData(boolean bIsAddDate)
	{
		try
		{
			getView().onReceiveDataRefreshView(bIsAddDate);
		}
		catch (Exception e)
		{
		}
	}
	/**
	 * Binds only when no proxy exists, so returning to a still-bound screen does not bind twice;
	 * RemoteListener gets the view and mMainHandler before bind is called.
	 */
	public void onResume()
	{
		Log.i("bind", "onResume = "+(RemoteManager.mProxy == null) );
		if (RemoteManager.mProxy == null)
		{
			RemoteListener.getInstance().Init(getView(), mMainHandler);
			RemoteManager.bind(getView());
		}
		
		// Outside m_bFuChe mode the section view is shown; in that mode only a refresh is posted.
		// The AIDL message follows half a second later on the same activity handler.
		if(!Base_App.getInstance().m_SysPara.m_bFuChe)
			getView().mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.ShowPM, 0);
		else
			getView().mActivityHandler.sendEmptyMessage(Const_HandlerWhat.Ui_Collect_RefreshView);
		
		getView().mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.AIDL, 500);
		
		// CalculateRule runs before invalidateView, so the redraw follows whatever state it
		// updates.
		Base_App.getInstance().CalculateRule();
		getView().invalidateView();
	}
	/**
	 * Clears g_bCaiJiThread first, then stops the socket service, unregisters receiver and
	 * unbinds. Any exception is swallowed, so a step that throws skips the steps after it without
	 * reporting.
	 */
	public void onDestroy()
	{
		try
		{
			Base_App.getInstance().m_SysPara.g_bCaiJiThread=false;
			if(m_SocketIntent!=null)
			{
				getView().stopService(m_SocketIntent);
			}
			getView().unregisterReceiver(receiver);
			RemoteManager.unbind();
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Bound to the looper of the thread that builds the presenter. Only what 0 is handled, and its
	 * obj must be a Boolean: a null obj would throw while unboxing here, outside the catch in
	 * aidlProcessData.
	 */
	Handler mMainHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				aidlProcessData((Boolean) msg.obj);
			}
		}
	};

	///////////////////////////发送开始/停止命令/////////////////////
	CommandInfo mCommandInfo = null;
	// Counts start and stop requests; a start worker sends only if no newer request came.
	private int m_nStartSeq = 0;

	/**
	 * Takes a new sequence number, then on a worker thread resets data, sends
	 * setJiShenMaiChong(0), waits 300 ms and sends the start command only if the number is still
	 * current. Example: this call gets 5, onSendStop raises it to 6 within the 300 ms, so the
	 * worker returns without sending. The code after start() runs at once on the caller's thread,
	 * without waiting for the command.
	 */
	public void sendStartCom()
	{
		Base_App.getInstance().m_SysPara.m_bJSWarn = false;
		final int nSeq;
		synchronized (this)
		{
			// Incremented under the same lock as onSendStop's increment and the worker's check, so
			// the comparison sees the newest value.
			nSeq = ++m_nStartSeq;
		}
		new Thread()
		{
			public void run()
			{
				Utl_DataManage.getInstance(getView()).dataInit();
				// With no proxy the worker ends here, but the flags set after start() below are
				// still set.
				if (RemoteManager.mProxy != null)
				{
					try
					{
						RemoteManager.mProxy.setJiShenMaiChong(0);
						Thread.sleep(300);
						// The check and the whole send hold the lock, so a stop that arrives
						// mid-send waits until sampleCtrl returns rather than slipping in between
						// check and send.
						synchronized (Pster_Collect.this)
						{
							if (nSeq != m_nStartSeq)
								return;
							mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo, Base_App.getInstance().m_SendByteInfo);
							// The data length is the valid section count from getValidPMNum. The
							// work pattern and sampling interval are narrowed to byte, so a value
							// of 200 would arrive as -56.
							int nReadAllLenth = Base_App.getInstance().getValidPMNum();
							mCommandInfo.nTDSelect = (byte) Base_App.getInstance().m_SendByteInfo.nWorkPattern;
							mCommandInfo.nAllDataLength = nReadAllLenth;
							mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nSamplingInterval;
							// Set only after the sequence check passes; the StopCollect broadcast
							// acts only while this is true.
							Base_App.getInstance().m_SysPara.g_bCaiJiThread = true;
							// The proxy gets m_nDianYaNidx plus one, so index 0 is sent as 1.
							RemoteManager.mProxy.setGaoYaXuHao(Base_App.getInstance().m_SysPara.m_nDianYaNidx + 1);
							RemoteManager.mProxy.sampleCtrl(true, mCommandInfo);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}.start();
		// These run whether or not the worker ends up sending the command.
		Base_App.getInstance().m_SysPara.m_bClearData = Base_App.getInstance().IsClearData();
		Base_App.getInstance().m_SysPara.m_bReceiveData = true;
		// Only while m_bStartCollect is false is a new checker built and the graph data reset.
		// Adding 0.01 before the int cast keeps a float such as 2.9999 from truncating to 2; it
		// gives 3.
		if (!Base_App.getInstance().m_SysPara.m_bStartCollect)
		{
			Base_App.getInstance().m_CheckUtil = new Utl_CheckLocation((int)(Base_App.getInstance().m_ZhuangInfo.m_fStartPos+0.01),
					(int) (Base_App.getInstance().m_ZhuangInfo.m_fStopPos+0.01),
					Base_App.getInstance().m_ZhuangInfo.nStep, 4,getView());
			Base_App.getInstance().m_SysPara.m_fStartSite = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;
			Base_App.getInstance().InitMoreGraphData();
			getView().mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.Ui_Collect_RefreshView, 0);
		}
	}
	/********************************停止采集********************************/
	public void onSendStop()
	{	
		// Raising the sequence makes any start worker still in its 300 ms wait return without
		// sending.
		synchronized (this)
		{
			m_nStartSeq++;
		}
		Base_App.getInstance().m_SysPara.m_bFindHead = false;
		// The next start resumes from the current collect site, since m_fStartSite takes
		// m_fCollectSite here.
		Base_App.getInstance().m_SysPara.m_fStartSite = Base_App.getInstance().m_SysPara.m_fCollectSite;
		Base_App.getInstance().m_SysPara.m_fStartJiLuJSMaiChong=0;
		Base_App.getInstance().m_SysPara.g_bCaiJiThread = false;
		Base_App.getInstance().CalculateRule();
		// Null until some start path has built a checker.
		if (Base_App.getInstance().m_CheckUtil != null)
			Base_App.getInstance().m_CheckUtil.CloseExitdialog();
		// Without a proxy only the local state above is reset.
		if (RemoteManager.mProxy != null)
		{
			// Unlike the start, the stop command is rebuilt and sent on the caller's thread at
			// once; a RemoteException is only printed.
			mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo, Base_App.getInstance().m_SendByteInfo);
			mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nSamplingInterval;
			try
			{
				RemoteManager.mProxy.setJiShenMaiChong(0);
				RemoteManager.mProxy.sampleCtrl(false, mCommandInfo);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Leaves m_bFuChe mode: each receive slot is pointed back at the same object as its original
	 * slot, section indices are recomputed, then start position, save count and record count come
	 * from every non-empty section. With several non-empty sections the last one decides
	 * m_fStartPos and nRecordNum. Example: sections 0 and 2 holding 40 and 55 points give
	 * nRecordNum 55 and the first position of section 2.
	 */
	public void onFuCeReturn()
	{
		Base_App.getInstance().m_SysPara.m_bFuChe=false;
		Base_App.getInstance().m_SysPara.m_fCollectSite = 0;
		for (int i = 0; i < Base_App.getInstance().m_ReceiveMoreList.length; i++)
		{
			Base_App.getInstance().m_ReceiveMoreList[i] = Base_App.getInstance().m_OriginalList[i];
			Base_App.getInstance().InitSingData();
		}
		Utl_TdOrPmNidx.CalcPMNidxOfPingCe(Base_App.getInstance());
		for (int i = 0; i < Base_App.getInstance().m_ReceiveMoreList.length; i++)
		{
			if ((short) Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size() != 0)
			{
				Base_App.getInstance().m_SysPara.m_bArrShow[i] = true;
				Base_App.getInstance().m_ZhuangInfo.m_fStartPos = Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.get(0).fMPos;
				// Sizes are narrowed to short, so a list above 32767 points would wrap negative.
				Base_App.getInstance().m_ZhuangInfo.nSaveCnt[i] = (short) Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size();
				Base_App.getInstance().m_ZhuangInfo.nRecordNum = (short) Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size();
			}
		}
		// All four start depths take the one start position chosen above; the stop position
		// becomes -1 and the data type 0.
		Base_App.getInstance().m_ZhuangInfo.g_fStartDepth[0] = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;
		Base_App.getInstance().m_ZhuangInfo.g_fStartDepth[1] = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;
		Base_App.getInstance().m_ZhuangInfo.g_fStartDepth[2] = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;
		Base_App.getInstance().m_ZhuangInfo.g_fStartDepth[3] = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;
		Base_App.getInstance().m_ZhuangInfo.m_fStopPos = -1;
		Base_App.getInstance().m_nDataType = 0;
	}

	/**
	 * Opens the other app only when data was saved or nothing was recorded, finishes either way,
	 * then System.exit(0) ends the whole process, so onDestroy and other queued work may not run.
	 */
	public void activityFinish()
	{
		if (m_bSave || Base_App.getInstance().m_ZhuangInfo.nRecordNum == 0)
		{
			Base_App.getInstance().openApp("com.u8x");
			getView().finish();
		}
		else
			getView().finish();
		System.exit(0);
	}

	/**
	 * Scans the first nSectionCnt original lists; one empty list makes bPMIntact false. The
	 * collect button is enabled exactly when some section is empty. Example: nSectionCnt 4 with
	 * section 2 empty enables it; all four holding points disables it.
	 */
	public void checkPMIntact()
	{
		boolean bPMIntact = true;
		for (int i = 0; i < Base_App.getInstance().m_ZhuangInfo.nSectionCnt; i++)
			if (Base_App.getInstance().m_OriginalList[i].mPointsInfoList.size() == 0)
			{
				bPMIntact = false;
				break;
			}
		getView().setBtnCollectEnabled(!bPMIntact);
	}

	/**
	 * Places re-measured receive lists, by reference, into m_OriginalList slots 6 to 17, chosen by
	 * m_XieCe.nNidx and the source index, and stamps each with fGDC. nNidx 0 maps sources 0, 1, 3
	 * to slots 6, 7, 8; 1 maps 0, 2, 4 to 9, 10, 11; 2 maps 1, 2, 5 to 12, 13, 14; 3 maps 3, 4, 5
	 * to 15, 16, 17. Null or empty receive lists and other sources are skipped. The shared object
	 * means mfGDC changes on the receive list as well.
	 */
	private void FuCheDataXieCe()
	{
		for (int i = 0; i < Base_App.getInstance().m_ReceiveMoreList.length; i++)
		{
			if (Base_App.getInstance().m_ReceiveMoreList[i] == null	|| Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size() <= 0)
				continue;
			if (Base_App.getInstance().m_XieCe.nNidx == 0)
			{
				switch (i)
				{
					case 0:
						Base_App.getInstance().m_OriginalList[6] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[6].mfGDC = fGDC;
						break;
					case 1:
						Base_App.getInstance().m_OriginalList[7] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[7].mfGDC = fGDC;
						break;
					case 3:
						Base_App.getInstance().m_OriginalList[8] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[8].mfGDC = fGDC;
						break;
				}
			}
			if (Base_App.getInstance().m_XieCe.nNidx == 1)
			{
				switch (i)
				{
					case 0:
						Base_App.getInstance().m_OriginalList[9] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[9].mfGDC = fGDC;
						break;
					case 2:
						Base_App.getInstance().m_OriginalList[10] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[10].mfGDC = fGDC;
						break;
					case 4:
						Base_App.getInstance().m_OriginalList[11] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[11].mfGDC = fGDC;
						break;
				}
			}
			if (Base_App.getInstance().m_XieCe.nNidx == 2)
			{
				switch (i)
				{
					case 1:
						Base_App.getInstance().m_OriginalList[12] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[12].mfGDC = fGDC;
						break;
					case 2:
						Base_App.getInstance().m_OriginalList[13] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[13].mfGDC = fGDC;
						break;
					case 5:
						Base_App.getInstance().m_OriginalList[14] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[14].mfGDC = fGDC;
						break;
				}
			}
			if (Base_App.getInstance().m_XieCe.nNidx == 3)
			{
				switch (i)
				{
					case 3:
						Base_App.getInstance().m_OriginalList[15] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[15].mfGDC = fGDC;
						break;
					case 4:
						Base_App.getInstance().m_OriginalList[16] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[16].mfGDC = fGDC;
						break;
					case 5:
						Base_App.getInstance().m_OriginalList[17] = Base_App.getInstance().m_ReceiveMoreList[i];
						Base_App.getInstance().m_OriginalList[17].mfGDC = fGDC;
						break;
				}
			}
		}
	}

	/**
	 * Merges each re-measured section into its original list in three passes: remove original
	 * points the new run covers, insert the run, then point the receive slots at the originals and
	 * update counts. Only sections flagged in m_bPMReceive with points are merged.
	 */
	private void FuCheDataPingCe()
	{
		for (int i = 0; i < Base_App.getInstance().m_ReceiveMoreList.length; i++)
		{
			if (Base_App.getInstance().m_SysPara.m_bPMReceive[i] && Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size() != 0)
			{
				ArrayList<Bean_PointsInfo> list = Base_App.getInstance().m_OriginalList[i].mPointsInfoList;
				ArrayList<Bean_PointsInfo> listTemp = Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList;
				for (int j = 0; j < list.size(); j++)
				{
					// A point is kept when it lies outside the span from the run's last position
					// to its first, so listTemp is read as falling from index 0 to its end.
					// Example: a run from 5.0 down to 3.0 removes an original point at 4.0 and
					// keeps 5.5 and 2.5; points exactly at 5.0 or 3.0 are removed too.
					if (list.get(j).fMPos > listTemp.get(0).fMPos || list.get(j).fMPos < listTemp.get(listTemp.size() - 1).fMPos)
					{
					}
					else
					{
						list.remove(j);
						// Steps j back after remove so the element shifted into j is still tested.
						j--;
					}
				}
			}
		}
		for (int i = 0; i < Base_App.getInstance().m_ReceiveMoreList.length; i++)
		{
			ArrayList<Bean_PointsInfo> list = Base_App.getInstance().m_OriginalList[i].mPointsInfoList;
			ArrayList<Bean_PointsInfo> listTemp = Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList;
			if (Base_App.getInstance().m_SysPara.m_bPMReceive[i] && listTemp.size() != 0)
			{
				if (list.size() != 0)
				{
					for (int j = 0; j < list.size(); j++)
					{
						// If the first original point is at or below m_fStartPos, the whole run
						// goes in front. Otherwise it goes after the first point at or above the
						// run's first position whose next point is at or below the run's last
						// position, or that is the final point. Example: originals 6.0 and 2.5
						// with run 5.0 to 3.0 and m_fStartPos below 6.0 give 6.0, 5.0 … 3.0, 2.5.
						if (j == 0 && list.get(0).fMPos <= Base_App.getInstance().m_ZhuangInfo.m_fStartPos)
						{
							list.addAll(0, listTemp);
							break;
						}
						else if (list.get(j).fMPos >= listTemp.get(0).fMPos)
						{
							if (j == list.size() - 1 || list.get(j + 1).fMPos <= listTemp.get(listTemp.size() - 1).fMPos)
							{
								list.addAll(j + 1, listTemp);
								break;
							}
						}
					}
				}
				else
				{
					// An empty original list becomes exactly the new run.
					list.addAll(0, listTemp);
				}
			}
		}
		// Receive and original arrays now hold the same merged list objects.
		for (int i = 0; i < Base_App.getInstance().m_ReceiveMoreList.length; i++)
		{
			Base_App.getInstance().m_ReceiveMoreList[i] = Base_App.getInstance().m_OriginalList[i];
		}
		// nRecordNum ends as the size of the last non-empty section.
		Base_App.getInstance().m_ZhuangInfo.m_fStartPos = Base_App.getInstance().m_fFuCheStartPos;
		Base_App.getInstance().m_ZhuangInfo.m_fStopPos = -1;
		for (int i = 0; i < Base_App.getInstance().m_ReceiveMoreList.length; i++)
		{
			if ((short) Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size() != 0)
			{
				Base_App.getInstance().m_ZhuangInfo.nSaveCnt[i] = (short) Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size();
				Base_App.getInstance().m_ZhuangInfo.nRecordNum = (short) Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size();
			}
		}
	}

	/**
	 * Does nothing unless one of the first six original sections has points. SaveFileFinish is
	 * broadcast before the write starts, so m_bSave is set before the file is written; project and
	 * pile names go to preferences. Writing runs on a worker thread, and success reaches the
	 * activity as Ui_Collect_SaveFile.
	 */
	public void save()
	{
		boolean bHaveDate=false;
		for(int i=0;i<6;i++)
		{
			if(Base_App.getInstance().m_OriginalList[i].mPointsInfoList.size()>0)
				{bHaveDate=true;break;}
		}
		if(!bHaveDate)
			return;
		getView().sendBroadcast(new Intent(Const_BroadcastAction.SaveFileFinish));
		Utl_Preference.setProInfo(getView(), Base_App.getInstance().m_ProjectInfo.strProjName);
		Utl_Preference.setPileInfo(getView(), Base_App.getInstance().m_ZhuangInfo.strPileNo);
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Writes again every second until checkFileExist finds the file. There is no
					// retry limit, and strTestDate is refreshed on each attempt. A failed write
					// ends it with Ui_Collect_SaveFileFailed.
					while (true)
					{
						// mkdir creates only the last level, so PROJECT_PATH itself must already
						// exist.
						String strProPath = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName;
						File pro = new File(strProPath);
						if (!pro.exists())
							pro.mkdir();
						// Set before saveFile, so the written file carries the time of the attempt
						// that produced it.
						Base_App.getInstance().m_ZhuangInfo.strTestDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); 
						// Path is PROJECT_PATH, then the project name, then the pile number with
						// .UPX; pile Z12 in project P1 gives PROJECT_PATH/P1/Z12.UPX.
						String strPilePath = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName + "/" + Base_App.getInstance().m_ZhuangInfo.strPileNo + ".UPX";
						Utl_SaveFile.saveFile(strPilePath, Base_App.getInstance());
						// The project record is saved again on every attempt, with pile length and
						// pipe count.
						Base_App.getInstance().m_DbService.SaveProInfo(Base_App.getInstance().m_ProjectInfo.strProjName, Base_App.getInstance().m_ZhuangInfo.strPileNo, Base_App.getInstance().m_ZhuangInfo.fPileLgth, Base_App.getInstance().m_SysPara.m_nPipeCnt);
						System.gc();
						Thread.sleep(1000);
						if (Utl_File.checkFileExist(Base_App.getInstance().m_ProjectInfo.strProjName, Base_App.getInstance().m_ZhuangInfo.strPileNo))
							break;
					}
					getView().mActivityHandler.sendEmptyMessage(Const_HandlerWhat.Ui_Collect_SaveFile);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					getView().mActivityHandler.sendEmptyMessage(Const_HandlerWhat.Ui_Collect_SaveFileFailed);
				}
			}
		}.start();
	}

	public String getTime()
	{
		// The pattern pads with extra spaces before the weekday is appended.
		SimpleDateFormat simdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm   ");
		String strTime = simdf.format(new Date());
		Calendar cal = Calendar.getInstance();
		String[] weekDays =
		{ Base_App.getInstance().getString(R.string.星期日),          Base_App.getInstance().getString(R.string.星期一),  
				Base_App.getInstance().getString(R.string.星期二),   Base_App.getInstance().getString(R.string.星期三),   
				Base_App.getInstance().getString(R.string.星期四),  Base_App.getInstance().getString(R.string.星期五), 
				Base_App.getInstance().getString(R.string.星期六) };
		cal.setTime(new Date());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
		// weekDays from 0; Wednesday is 4, giving index 3.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		strTime += " " + weekDays[w];
		return strTime;
	}

	private UI_Receiver receiver;
	/**
	 * Registers for the listed constant actions plus the raw actions "11" and "3". The receiver is
	 * kept in a field so onDestroy unregisters the same instance.
	 */
	private void InitReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Const_BroadcastAction.RefreshSingleGraph);
		filter.addAction(Const_BroadcastAction.UpdateSingleGraph);
		filter.addAction(Const_BroadcastAction.StopCollect);
		filter.addAction(Const_BroadcastAction.ShowFindHead);
		filter.addAction(Const_BroadcastAction.FinishFindHead);
		filter.addAction(Const_BroadcastAction.SaveFileFinish);
		filter.addAction(Const_BroadcastAction.RefreshMoveGraph);
		filter.addAction(Const_BroadcastAction.OpenFileFinish);
		filter.addAction(Const_BroadcastAction.FirstFindHead);
		filter.addAction(Const_BroadcastAction.Reload);
		filter.addAction(Const_BroadcastAction.SetOrientation);
		filter.addAction(Const_BroadcastAction.SendFuCheStart);
		filter.addAction(Const_BroadcastAction.SendFuCheStop);
		filter.addAction(Const_BroadcastAction.FinishActivity);
		filter.addAction(Const_BroadcastAction.StartCollect);
		filter.addAction(Const_BroadcastAction.After0IsStopWarn);
		filter.addAction(Const_BroadcastAction.MaxCollectLenth);
		filter.addAction(Const_BroadcastAction.Hint_ProgressDialog);
		filter.addAction(Const_BroadcastAction.ReloadLayout);
		filter.addAction(Const_BroadcastAction.Set_ZengYiMode);
		filter.addAction("11");
		filter.addAction("3");
		receiver = new UI_Receiver();
		getView().registerReceiver(receiver, filter);
	}
	/**
	 * Every action is tested by its own if, in order, and getAction() must be non-null because
	 * equals is called on it; the early return in UpdateSingleGraph skips all later tests.
	 */
	public class UI_Receiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Const_BroadcastAction.Set_ZengYiMode))
				getView().m_BtnZengYiState.setText(	Base_App.getInstance().m_SysPara.nZengYiMode==0?("自动增益      \n● 手动增益      "):("● 自动增益      \n手动增益      "));
			if (intent.getAction().equals(Const_BroadcastAction.FinishActivity))
				getView().finish();
			if (intent.getAction().equals(Const_BroadcastAction.RefreshSingleGraph))
				getView().refreshSingGraphView();
			if (intent.getAction().equals(Const_BroadcastAction.UpdateSingleGraph))
			{
				// nGD picks one of six single-graph slots; 6 or more returns at once, before the
				// refresh is posted.
				int nGD=intent.getIntExtra("nGD", 0);
				intent.getIntExtra("nTD", 0);
				if(nGD>=6)
					return ;
				getView().setSingViewData(nGD, Base_App.getInstance().m_ArrSingData[nGD]);
				getView().mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.Ui_Collect_RefreshView, 100);
			}
			if (intent.getAction().equals(Const_BroadcastAction.StopCollect))
			{
				// Acts only while g_bCaiJiThread is set, so a stop broadcast before a start worker
				// has sent its command does nothing.
				if (Base_App.getInstance().m_SysPara.g_bCaiJiThread)
					getView().onSendStop(new View(getView()));
			}
			if (intent.getAction().equals(Const_BroadcastAction.RefreshMoveGraph)) 
			{
				getView().mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.Ui_Collect_RefreshView, 100);
			}
			if (intent.getAction().equals(Const_BroadcastAction.After0IsStopWarn))
				getView().UiDialog(context.getString(R.string.提示信息), context.getString(R.string.深度已超出测量范围), null, 0, 0, 8);
			if (intent.getAction().equals(Const_BroadcastAction.MaxCollectLenth))
				getView().UiDialog(context.getString(R.string.提示信息),context.getString(R.string.超过最大采集长度), null, 0, 0, 8);
			// The raw action "11" posts CollectParSet to the activity.
			if (intent.getAction().equals("11"))
				getView().mActivityHandler.sendEmptyMessage(Const_HandlerWhat.CollectParSet);
			if (intent.getAction().equals("3"))
			{
				// Resets the collect site to zero, builds a fresh checker with the broadcast's
				// context and clears m_bStartCollect, so the next sendStartCom rebuilds its own
				// checker and graph data as well.
				Base_App.getInstance().m_SysPara.m_fStartSite = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;
				Base_App.getInstance().m_SysPara.m_fCollectSite = 0;
				Base_App.getInstance().m_SysPara.m_fStartSite = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;
				Base_App.getInstance().m_CheckUtil = new Utl_CheckLocation((int)(Base_App.getInstance().m_ZhuangInfo.m_fStartPos+0.01),
						(int) (Base_App.getInstance().m_ZhuangInfo.m_fStopPos+0.01),
						Base_App.getInstance().m_ZhuangInfo.nStep, 4, context);
				m_bBrowse = false;
				Base_App.getInstance().m_SysPara.m_bStartCollect = false;
				getView().mActivityHandler.sendEmptyMessage(Const_HandlerWhat.Ui_Collect_ClearView);
			}
			if (intent.getAction().equals(Const_BroadcastAction.OpenFileFinish))
			{
				// Enters browse mode, then posts clear, file select at 50 ms and section view at
				// 100 ms, so they run in that order on the one handler.
				m_bBrowse = true;
				Base_App.getInstance().InitArrChNo();
				checkPMIntact();
				Base_App.getInstance().m_SysPara.m_fCollectSite = 0;
				getView().mActivityHandler.sendEmptyMessage(Const_HandlerWhat.Ui_Collect_ClearView);
				getView().mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.OPEN_FILE_SELECT, 50);
				getView().mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.ShowPM, 100);
			}
			// save() sends this broadcast itself, so each save path sets m_bSave.
			if (intent.getAction().equals(Const_BroadcastAction.SaveFileFinish))
				m_bSave = true;
			if (intent.getAction().equals(Const_BroadcastAction.StartCollect))
				getView().onSendStart(new View(getView()));
			if (intent.getAction().equals(Const_BroadcastAction.FirstFindHead))
				getView().onFindHead(null);
			if (intent.getAction().equals(Const_BroadcastAction.ShowFindHead))
				getView().FindHeadDialog(intent.getIntExtra(Const_BroadcastAction.ShowFindHead, 0));
			if (intent.getAction().equals(Const_BroadcastAction.FinishFindHead))
				getView().DestroyFindWindow();
			if (intent.getAction().equals(Const_BroadcastAction.Hint_ProgressDialog))
			{
				// A missing Result extra counts as failure; the progress dialog is hidden in both
				// cases.
				if (intent.getBooleanExtra("Result", false))
					getView().UiDialog(context.getString(R.string.提示信息), context.getString(R.string.实时数据上传已完成), null, 0, 0, 8);
				else
					getView().UiDialog(context.getString(R.string.提示信息), context.getString(R.string.上传失败检查网络), null, 0, 0, 8);
				getView().hintProgressDialog();
			}
			if (intent.getAction().equals(Const_BroadcastAction.ReloadLayout))
				getView().BtnLayout(null);
			if (intent.getAction().equals(Const_BroadcastAction.SendFuCheStart))
			{
				// Builds a checker and clears m_bStartCollect before onSendStart, so the start
				// does not rebuild it again. The two re-measure buttons and open file stay
				// disabled until SendFuCheStop. m_nDataType becomes 1 for type 1 only after the
				// start call.
				Base_App.getInstance().m_SysPara.m_fStartSite = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;
				// 添加开始采集检验设置
				Base_App.getInstance().m_CheckUtil = new Utl_CheckLocation(	(int) (Base_App.getInstance().m_ZhuangInfo.m_fStartPos+0.01),
						(int) (Base_App.getInstance().m_ZhuangInfo.m_fStopPos+0.01),
						Base_App.getInstance().m_ZhuangInfo.nStep, 4,
						context);
				Base_App.getInstance().m_SysPara.m_bStartCollect = false;
				fGDC = intent.getFloatExtra("GDC", 0);
				getView().m_BtnFuChe_PingCe.setEnabled(false);
				getView().m_BtnFuChe_XieCe.setEnabled(false);
				getView().m_BtnOpenFile.setEnabled(false);
				getView().initView();
				getView().onSendStart(null);
				if (Base_App.getInstance().m_SysPara.m_nFuCheType == 1)
					Base_App.getInstance().m_nDataType = 1;
			}
			// Disables the begin button; only in m_bFuChe mode does it stop, merge and save. Type
			// 0 merges with FuCheDataPingCe, recalculates and leaves m_bFuChe mode. Any other type
			// fills slots through FuCheDataXieCe, shows the XieCReturn button and leaves m_bFuChe
			// set; onFuCeReturn is what clears it.
			if (intent.getAction().equals(Const_BroadcastAction.SendFuCheStop))
			{
				Base_App.getInstance().m_SysPara.m_bStartCollect = false;
				getView().m_btnBeginCollect.setEnabled(false);
				if (Base_App.getInstance().m_SysPara.m_bFuChe)
				{
					getView().onSendStop(null);
					if (Base_App.getInstance().m_SysPara.m_nFuCheType == 0)
					{
						FuCheDataPingCe();
						Base_App.getInstance().m_RuleUtiles.CalcResult(Base_App.getInstance());
						Base_App.getInstance().InitPMIsShow();
						Base_App.getInstance().m_SysPara.m_bFuChe=false;
						getView().initView();
						getView().m_BtnOpenFile.setEnabled(true);
					}
					else
					{
						
						getView().m_BtnParSet.setEnabled(false);
						FuCheDataXieCe();
						getView().m_BtnXieCReturn.setVisibility(View.VISIBLE);
						getView().m_BtnBreak.setVisibility(View.GONE);
						getView().mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.Ui_Collect_RefreshView, 200);
						getView().m_BtnOpenFile.setEnabled(false);
					}
					// Runs after either merge so the file holds merged data; it still returns
					// early when the first six sections are empty.
					save();
				}
			}
		}
	}
	
	/**
	 * Switches on the constants declared at the end of the class; each branch hides the progress
	 * dialog.
	 */
	Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Failed:
				getView().UiDialog(Base_App.getInstance().getString(R.string.提示信息),
						Base_App.getInstance().getString(R.string.上传失败检查网络),
						null, 0, 0, 8);
				getView().hintProgressDialog();
				break;
			case Success_UploadHangZhouRuiChang:
				ResponseBeanSS resBean = (ResponseBeanSS) msg.obj;
				// A null response or an empty result list shows the task-list error instead of
				// opening the upload dialog.
				if (resBean == null ||resBean.result.size() == 0)
				{
					getView().UiDialog(Base_App.getInstance().getString(R.string.提示信息),
							"获取任务单失败，请检查设备编号是否正确",
							null, 0, 0, 8);
				}
				else
				{
					Dlg_UploadHangZhouRuiChang dialog = new Dlg_UploadHangZhouRuiChang(getView(), resBean);
					dialog.show();
				}
				getView().hintProgressDialog();
				break;
			// Opens its dialog without response data; only the success flag reaches this case.
			case Success_UploadZhiHuiGongDiDengLv: {
				Dlg_UploadZhiHuiGongDi dialog = new Dlg_UploadZhiHuiGongDi(
						getView());
				dialog.show();
				getView().hintProgressDialog();
			}
				break;
			
			}
		
		}
	};
	// 按仪器编号获取任务单后上传
	public void UploadHangZhouRuiChang(final String InstrumentNo) {
		// Shows progress on the caller's thread, waits one second on a worker, then requests a
		// token with the instrument number; the listener posts into uploadHandler so the dialogs
		// open on its thread.
		getView().showProgressDialog("正在访问服务器");
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					OnUploadRuiChangListener listener = new OnUploadRuiChangListener() {
						@Override
						public void OnUploadResult(boolean isSuccess, ResponseBeanSS resBean) {
							Message message = Message.obtain();
							// Success maps to what 2 and failure to 0; the response rides along as
							// obj either way.
							message.what = isSuccess ? Success_UploadHangZhouRuiChang	: Failed;
							message.obj = resBean;
							uploadHandler.sendMessage(message);
						}
					};
					UploadHangZhouRuiChang.getToken(InstrumentNo, listener);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	// 上传到智慧工地系统
	public void UploadZhiHuiGongDiDengLv() {
		// Same flow, with user name and password read from preferences; the ResponseBean is not
		// forwarded, only success or failure.
		getView().showProgressDialog("正在访问服务器");
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					String user = Utl_Preference.getUploadUserName(Base_App.getInstance());
					String pass = Utl_Preference.getUploadUserPassward(Base_App.getInstance());
					OnUploadListener listener = new OnUploadListener() {
						@Override
						public void OnUploadResult(boolean isSuccess,ResponseBean bean) {
							uploadHandler.sendEmptyMessage(isSuccess ? Success_UploadZhiHuiGongDiDengLv: Failed);
						}
					};
					UploadZhiHuiGongDi.getToken(user, pass, listener);
				} catch (Exception e) {
				}
			}
		}.start();
	}
	
	
	// uploadHandler 的消息类型
	public final int Failed=0,Success_UploadZhiHuiGongDiDengLv=1,Success_UploadHangZhouRuiChang=2;
}
