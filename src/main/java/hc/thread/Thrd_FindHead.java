/*
 * Runs an automatic per-channel search for gain and delay settings across six channels on a
 * background thread, pushing each trial setting into the shared `m_SendByteInfo` and re-reading
 * the sampled waveform. `findHeadThread` first marks the channels to search. It then probes up to
 * three delays at gain 126 to see whether a waveform appears, and bisects the gain for at most
 * five rounds. Finally it derives a delay from the recorded start site. `RefreshData` sends the
 * collect command and waits until each pending channel's data reports the requested values, so
 * every evaluation sees data taken with the new settings. Progress and completion go out as
 * broadcasts, and the `finally` block always restores the saved `nZhouQi` and clears
 * `m_bFindHead`.
 */
package hc.thread;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.service.CommandInfo;
import hc.service.RemoteManager;
import hc.util.Utl_Preference;
import hc.util.Utl_SocketManager;

import java.util.Date;
import hc.constant.Const_Info;

public class Thrd_FindHead extends Thread
{
	int nBeginZhouQi;  //寻踪前填充的周期
	/**
	 * Start site per channel, stored by `getBoXingState` for states 0 to 2; a channel that was
	 * never evaluated keeps 0, which later yields no delay change.
	 */
	int[] nArrSTSite = { 0, 0, 0, 0, 0, 0 };
	int nFindHeadZhouQi = 8;  //寻头的周期
	/**
	 * Gain and delay last requested per channel, kept alongside `m_SendByteInfo` so that
	 * `RefreshData` can tell when incoming data matches them.
	 */
	int[] nArrFindHeadZengYi = new int[6];
	int[] nArrFindHeadYanShi = new int[6];
	boolean[] bFindHeadFinish = new boolean[6];  //通道寻头完成
	/**
	 * State codes: -1 no waveform, 0 too small, 1 suitable, 2 too large or waveform present.
	 */
	int[] nArrBoXingState = new int[6];  //通道波形状态
	private CommandInfo mCommandInfo = new CommandInfo();
	Base_App mBaseApp = Base_App.getInstance();
	
	@Override
	public void run()
	{
		// Times the whole search and logs the elapsed milliseconds.
		long nTime1 = new Date().getTime();
		findHeadThread(Base_App.getInstance());
		long nTime2 = new Date().getTime();
		Log.i("FindHead", "***************************************************************************耗时 = "+(nTime2-nTime1));
	}
	
	
	private void RefreshData()
	{
		try
		{
			sendCollectCmd();
			
			// The two flags are set to (true, false) before waiting and to (true, true) once the
			// wait ends.
			RemoteManager.mProxy.setFindHeadState(true, false);
			
			boolean bFlag = true;
			int nSum = 0;
			
			long nTime1 = new Date().getTime();
			
			//等待各通道数据按当前参数刷新，最多等待200次
			while(mBaseApp.m_SysPara.m_bFindHead && bFlag && nSum < 200)
			{
				bFlag = false;
				for(int i=0;i<Base_App.getInstance().m_SysPara.m_nArrCHPipeNOIdx.length;i++)
				{
					if(mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] >= 0 
							&& mBaseApp.m_SysPara.m_bIsNeedFindHead[i]
							&& !bFindHeadFinish[i])
					{
						Bean_PointsInfo pointsInfo = mBaseApp.m_ArrSingData[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]];
						// Data counts as stale until its `nZhouQiNidx`, `nAdDelay` and `nAmp` all
						// equal the values requested for this channel.
						if(pointsInfo.nZhouQiNidx != nFindHeadZhouQi
								|| pointsInfo.nAdDelay != nArrFindHeadYanShi[i]
								|| pointsInfo.nAmp != nArrFindHeadZengYi[i]
										)
						{
							bFlag = true;
						}
					}
				}
				nSum++;
				ThreadSleep(2);
			}
			
			RemoteManager.mProxy.setFindHeadState(true, true);
			
			long nTime2 = new Date().getTime();
			Log.i("FindHead", "**************************************RefreshData耗时 = "+(nTime2-nTime1));
		}
		catch(Exception e)
		{
			// Any failure is only printed, so callers continue with whatever data is present.
			e.printStackTrace();
		}
	}
	
	
	private void sendCollectCmd()
	{
		// The command is rebuilt from the current `m_SendByteInfo`, so the settings must be
		// written there before this is called.
		mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo, Base_App.getInstance().m_SendByteInfo);
		mCommandInfo.nTDSelect = (byte)(Base_App.getInstance().m_SendByteInfo.nWorkPattern);
		int nReadAllLenth = Base_App.getInstance().getValidPMNum();
		mCommandInfo.nAllDataLength = nReadAllLenth;
		mCommandInfo.nYuLiu3 = (byte)Base_App.getInstance().m_SysPara.nFindHeadSamplingInterval;
		
		try
		{
			// The command is sent only while `m_bReceiveData` is set; otherwise the later wait
			// just runs until it times out or the search is stopped.
			if(Base_App.getInstance().m_SysPara.m_bReceiveData)
			{
				RemoteManager.mProxy.setJiShenWarnNidx(Base_App.getInstance().m_SysPara.m_bJSWarn ? 1 : 0);
				RemoteManager.mProxy.sampleCtrl(Base_App.getInstance().m_SysPara.g_bCaiJiThread, mCommandInfo);
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	//确定需要寻头的通道
	private void initFindHeadNidx()
	{
		// `m_nFindHeadTD` of -1 selects every channel; any other value is used directly as the
		// single channel index.
		for(int i=0;i<mBaseApp.m_SysPara.m_bIsNeedFindHead.length;i++)
		{
			mBaseApp.m_SysPara.m_bIsNeedFindHead[i] = false;
		}
		
		if(mBaseApp.m_SysPara.m_nFindHeadTD == -1)
		{
			for(int i=0;i<mBaseApp.m_SysPara.m_bIsNeedFindHead.length;i++)
			{
				mBaseApp.m_SysPara.m_bIsNeedFindHead[i] = true;
			}
		}
		else
		{
			mBaseApp.m_SysPara.m_bIsNeedFindHead[mBaseApp.m_SysPara.m_nFindHeadTD] = true;
		}
	}
	
	//自动寻头
	public void findHeadThread(Base_App mBaseApp)
	{
		// Saved from preferences so the `finally` block can restore it; it also indexes
		// `mArrZhouQi` in the delay calculation.
		nBeginZhouQi = Utl_Preference.getZhouQi(mBaseApp.getApplicationContext());  //保存寻头前的周期
		
		try
		{
			int nProess = 0;
			int[] sNeedSetArrYanShi = new int[]{ 0, 1600, 3200 };
			
			initFindHeadNidx();
			
			final int nMax = Const_Info.ZengYiMax;
			final int nMin = Const_Info.ZengYiMin;
			final int nMid = 70;
			int[] nZengYiMax = new int[]{ nMax, nMax, nMax, nMax, nMax, nMax };
			int[] nZengYiMin = new int[]{ nMin, nMin, nMin, nMin, nMin, nMin };
			int[] nZengYiMid = new int[]{ nMid, nMid, nMid, nMid, nMid, nMid };
			
			nFindHeadZhouQi = 8;
			mBaseApp.m_SendByteInfo.nZhouQi = nFindHeadZhouQi;
			
			// Channels not being searched start as finished with state 1 so that the probe stage
			// skips them.
			for(int i=0;i<6;i++)
			{
				nArrSTSite[i] = 0;
				if(mBaseApp.m_SysPara.m_bIsNeedFindHead[i])
				{
					bFindHeadFinish[i] = false;
					nArrBoXingState[i] = -1;
				}
				else
				{
					bFindHeadFinish[i] = true;
					nArrBoXingState[i] = 1;
				}
			}
			
			nProess += 10;
			sendShowProess(nProess);
			
			//确定通道是否有波形
			for(int n=0;n<sNeedSetArrYanShi.length && mBaseApp.m_SysPara.m_bFindHead;n++)
			{
				boolean bFlag = false;  //true 表示需要刷新数据
				for(int i=0;i<6;i++)
				{
					if(mBaseApp.m_SysPara.m_bIsNeedFindHead[i])
					{
						if(nArrBoXingState[i] < 0)
						{
							mBaseApp.m_SendByteInfo.arrTDYanShi[i] = (short)sNeedSetArrYanShi[n];
							mBaseApp.m_SendByteInfo.arrTDZengYi[i] = 126;
							nArrFindHeadYanShi[i] = (short)sNeedSetArrYanShi[n];
							nArrFindHeadZengYi[i] = 126;
							bFlag = true;
						}
					}
				}
				
				if(bFlag)
				{
					RefreshData();
				}
				
				for(int i=0;i<6 && mBaseApp.m_SysPara.m_bFindHead;i++)
				{
					if(nArrBoXingState[i] < 0
							&& mBaseApp.m_SysPara.m_bIsNeedFindHead[i]
							&& mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] >= 0)
					{
						Bean_PointsInfo info = mBaseApp.m_ArrSingData[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]];
						// Once a channel returns 2 it is no longer probed at later delays, so it
						// keeps the delay at which the waveform was found.
						nArrBoXingState[i] = isBoXingValid(info, i);
					}
				}
				nProess += 10;
				sendShowProess(nProess);
			}
			
			for(int i=0;i<6;i++)
			{
				// Channels still without a waveform get delay 0 and gain 10 and stop here. All
				// others, including channels not being searched, enter the gain search as state 2
				// and unfinished.
				if(nArrBoXingState[i] == -1 && mBaseApp.m_SysPara.m_bIsNeedFindHead[i])
				{//通道没有波形，设置默认的延时和增益
					mBaseApp.m_SendByteInfo.arrTDYanShi[i] = 0;
					mBaseApp.m_SendByteInfo.arrTDZengYi[i] = 10;
					nArrFindHeadYanShi[i] = 0;
					nArrFindHeadZengYi[i] = 10;
					nArrBoXingState[i] = 1;
					bFindHeadFinish[i] = true;
				}
				else
				{
					nArrBoXingState[i] = 2;
					bFindHeadFinish[i] = false;
				}
			}
			
			nProess += 10;
			sendShowProess(nProess);
			
			//循环寻头
			Log.i("FindHead", "*************************************");
			
			for(int n=0;n<5 && mBaseApp.m_SysPara.m_bFindHead;n++)
			{
				nProess += 5;
				sendShowProess(nProess);
				
				for(int i=0;i<6;i++)
				{
					if(!bFindHeadFinish[i]
							&& mBaseApp.m_SysPara.m_bIsNeedFindHead[i]
							&& mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] >= 0)
					{
						// Adjusting continues only while at least 6 lies between mid and each
						// bound; otherwise the channel is marked finished at its current gain.
						if(nZengYiMax[i] - nZengYiMid[i] >= 6
								&& nZengYiMid[i] - nZengYiMin[i] >= 6)
						{//还能调
							if(nArrBoXingState[i] == 2)
							{//波形状态  过大  需要减小
								Log.i("FindHead", "i = "+i+"    波形状态  过大  设置增益=="+nZengYiMid[i]);
								mBaseApp.m_SendByteInfo.arrTDZengYi[i] = (byte)nZengYiMid[i];
								nArrFindHeadZengYi[i] = (byte)nZengYiMid[i];
							}
							else if(nArrBoXingState[i] == 1)
							{//波形状态  合适  结束
								Log.i("FindHead", "i = "+i+"    波形状态  合适  增益  =="+nZengYiMid[i]);
								Log.i("FindHead", "i = "+i+"    ");
								bFindHeadFinish[i] = true;
							}
							else if(nArrBoXingState[i] == 0 || nArrBoXingState[i] == -1)
							{//波形状态  过小  需要增大
								Log.i("FindHead", "i = "+i+"    波形状态  过小  设置增益  =="+nZengYiMid[i]);
								mBaseApp.m_SendByteInfo.arrTDZengYi[i] = (byte)nZengYiMid[i];
								nArrFindHeadZengYi[i] = (byte)nZengYiMid[i];
							}
						}
						else
						{//不能再调
							Log.i("FindHead", "i = "+i+"    波形状态  结束  增益  =="+nZengYiMid[i]);
							Log.i("FindHead", "i = "+i+"    ");
							bFindHeadFinish[i] = true;
						}
					}
				}
				
				RefreshData();
				
				for(int i=0;i<6;i++)
				{
					if(!bFindHeadFinish[i] 
							&& mBaseApp.m_SysPara.m_bIsNeedFindHead[i]
							&& mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] >= 0)
					{
						Bean_PointsInfo info = mBaseApp.m_ArrSingData[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]];
						nArrBoXingState[i] = getBoXingState(info, i);
						
						// Bisection: a too-large result lowers max to mid, and a too-small or
						// missing result raises min to mid. The new mid is their integer average,
						// so starting from 70 the gap to each bound roughly halves each round.
						if(nArrBoXingState[i] == 2)
						{//波形状态  过大  需要减小
							nZengYiMax[i] = nZengYiMid[i];
							nZengYiMid[i] = (nZengYiMax[i]+nZengYiMin[i])/2;
						}
						else if(nArrBoXingState[i] == 1)
						{//波形状态  合适  不再调整增益范围
						}
						else if(nArrBoXingState[i] == 0 || nArrBoXingState[i] == -1)
						{//波形状态  过小  需要增大
							nZengYiMin[i] = nZengYiMid[i];
							nZengYiMid[i] = (nZengYiMax[i]+nZengYiMin[i])/2;
						}
					}
				}
				
				// The loop exits early only when all six finish flags are true.
				boolean bFindFinish = true;
				for(int i=0;i<bFindHeadFinish.length;i++)
				{
					if(!bFindHeadFinish[i])
					{
						bFindFinish = false;
						break;
					}
				}
				
				if(bFindFinish)
				{
					break;
				}
			}
			
			nProess = 100;
			sendShowProess(nProess);
			
			//根据波形起始位置计算各通道的延时
			for(int i=0;i<6;i++)
			{
				if(mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] >= 0 
						&& mBaseApp.m_SysPara.m_bIsNeedFindHead[i])
				{					
					Bean_PointsInfo info = mBaseApp.m_ArrSingData[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]];
					// Example: with `nArrSTSite` 300 and a `mArrZhouQi` entry of 2, `dSTSec` is
					// 300; past 200 it becomes 100, times 2 gives 200, plus `nAdDelay` 50 gives
					// 250, and minus offset 50 gives 200.
					double dSTSec = nArrSTSite[i]*2.0 / Float.valueOf(Const_ArrInfo.mArrZhouQi[nBeginZhouQi]);
					short nTouTouLength = (short)dSTSec;
					// At 200 or less the channel keeps the delay it ended the gain search with.
					if(nTouTouLength > 200 && info != null)
					{
						int nBaseYanShi = info.nAdDelay;
						nTouTouLength -= 200;
						nTouTouLength = (short)(nTouTouLength * Float.valueOf(Const_ArrInfo.mArrZhouQi[nBeginZhouQi]) / 1);
						nTouTouLength += nBaseYanShi;
						
						int nOffere = 0;
						if(Base_App.getInstance().m_ZhuangInfo.nZhouQi < 2)
						{
							nOffere = 0;
						}
						else
						{
							nOffere = 50;
						}
						
						nTouTouLength = (short)(nTouTouLength-nOffere);
						// Clamped so that the offset never produces a negative delay.
						if(nTouTouLength <= 0)
						{
							nTouTouLength = 0;
						}
						
						mBaseApp.m_SendByteInfo.arrTDYanShi[i] = nTouTouLength;
						nArrFindHeadYanShi[i] = nTouTouLength;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			//恢复寻头前的周期
			nFindHeadZhouQi = nBeginZhouQi;
			mBaseApp.m_SendByteInfo.nZhouQi = nBeginZhouQi;
			RefreshData();
			
			try
			{
				RemoteManager.mProxy.setFindHeadState(false, false);
				RemoteManager.mProxy.setFindHeadState(false, false);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			Intent intent = new Intent(Const_BroadcastAction.FinishFindHead);
			this.mBaseApp.sendBroadcast(intent);
			
			this.mBaseApp.m_SysPara.m_bFindHead = false;
			Base_App.getInstance().m_SysPara.m_bFirstFind = false;
		}
	}
	
	
	
	/**
	 * Samples every 6th point from index 40, stopping 7 short of the end, and counts points below
	 * `nBaseLine` minus 130. More than 13 such points returns 2, otherwise -1.
	 */
	private int isBoXingValid(Bean_PointsInfo info, int nNidx)
	{//2 有波形   -1 无波形
		int nBoXingDaYuYuZhiCnt = 0;
		
		final int nWWCnt = 6;
		final int nStartIdx = 40;

		for(int j=nStartIdx;j<info.m_ListWSData.length-nWWCnt-1;j+=nWWCnt)
		{
			if(info.m_ListWSData[j] < info.nBaseLine-130)
			{
				nBoXingDaYuYuZhiCnt++;
			}
		}
		
		if(nBoXingDaYuYuZhiCnt > 13)
		{//有波形
			Log.i("FindHead", "i = "+nNidx+"    有波形 nBoXingDaYuYuZhiCnt = "+nBoXingDaYuYuZhiCnt+"/  延时 = "+mBaseApp.m_SendByteInfo.arrTDYanShi[nNidx]);
			return 2;
		}
		else
		{//无波形
			Log.i("FindHead", "i = "+nNidx+"    无波形 nBoXingDaYuYuZhiCnt = "+nBoXingDaYuYuZhiCnt+"/  延时 = "+mBaseApp.m_SendByteInfo.arrTDYanShi[nNidx]);
			return -1;
		}
	}

	
	
	/**
	 * 
	 * @param info
	 * @return 0   波形小
	 *           1   波形合适
	 *           2   波形大
	 *           -1  没有波形
	 */
	private int getBoXingState(Bean_PointsInfo info, int nNidx)
	{
		// Scans from index 45 up to 5 short of the end, counting points below `nBaseLine` minus
		// 150 and points below 50.
		int nBoXingMaxCnt = 0;  //波形里小于50的点的个数
		int nBoXingDaYuYuZhiCnt = 0;
		
		int nState = 0;  //0   波形小
                      //1   波形合适
                      //2   波形大
                      //-1  无波形
		
		
		for(int j=45;j<info.m_ListWSData.length-5;j++)
		{
			if(info.m_ListWSData[j] < info.nBaseLine-150)
			{
				nBoXingDaYuYuZhiCnt++;
			}
			
			if(info.m_ListWSData[j] < 50)
			{
				nBoXingMaxCnt++;
			}
		}
		
		// A waveform needs more than 2 points below the threshold and `nSASite` above 10;
		// otherwise the result is -1.
		if(nBoXingDaYuYuZhiCnt > 2 && info.nSASite > 10)
		{//有波形
			if(nBoXingMaxCnt < 10)
			{//没有太小的点
				// Example with `nBaseLine` 2000: a value at `nSASite` of 1700 gives 2, 1820 gives
				// 1 if `nSTSite` is nonzero, and 1900 gives 0.
				if(info.m_ListWSData[info.nSASite] >= info.nBaseLine-200
						&& info.m_ListWSData[info.nSASite] <= info.nBaseLine+200)
				{//顶在基线附近
					if(info.nSTSite != 0
							&& info.m_ListWSData[info.nSASite] < info.nBaseLine
							&& info.m_ListWSData[info.nSASite] <= info.nBaseLine-150)
					{
						if(info.m_ListWSData[info.nSASite] <= info.nBaseLine-150
								&& info.m_ListWSData[info.nSASite] >= info.nBaseLine-200)
						{
							nState = 1;
						}
					}
					else
					{
						nState = 0;
					}
				}
				else
				{
					nState = 2;
				}
			}
			else
			{
				nState = 2;
			}
			
			if(nState >= 0)
			{
				nArrSTSite[nNidx] = info.nSTSite;
			}
		}
		else
		{//无波形
			nState = -1;
		}
		
		return nState;
	}
	
	
	//显示寻头的总进度
	private void sendShowProess(int spValue)
	{
		int i = spValue;
		// Progress is capped at 100 before broadcasting.
		if(i > 100)
		{
			i = 100;
		}
		
		Intent intent = new Intent(Const_BroadcastAction.ShowFindHead);
		intent.putExtra(Const_BroadcastAction.ShowFindHead, i);
		mBaseApp.sendBroadcast(intent);
	}
	
	
	
	
	public void ThreadSleep(long i)
	{
		try {
			// An interrupt is only printed, so the wait loop keeps polling.
			sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
}
