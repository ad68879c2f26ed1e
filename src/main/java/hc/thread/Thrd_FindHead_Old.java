/*
 * Automatically tunes the gain and delay for up to six channels, then broadcasts its progress and
 * completion. Each RefreshData call sends a collect command and sleeps, and only after that are
 * the channel samples in m_ArrSingData read. A coarse pass tries three delay levels at gain 126 to
 * find channels with any waveform. Channels still without one get delay 0 and gain 10. The rest go
 * through up to five rounds of gain bisection. The start site recorded for each channel can then
 * add extra delay. Results are written into the shared m_SendByteInfo arrays, and the finally
 * block restores the saved cycle and clears the search flags.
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

public class Thrd_FindHead_Old extends Thread {
	private CommandInfo mCommandInfo = new CommandInfo();
	Base_App mBaseApp;

	/**
	 * Reset to 0 for every channel at the start of a search, filled by getBoXingState, and read in
	 * the final delay step.
	 */
	int[] nArrSTSite = new int[] { 0, 0, 0, 0, 0, 0 }; // 每个通道的找头起点

	/**
	 * The cycle index used while searching; finally restores nBeginZhouQi in its place.
	 */
	int nFindHeadZhouQi = 8;
	int nBeginZhouQi;
	/**
	 * These two arrays hold a copy of the gain and delay written to m_SendByteInfo for each
	 * channel.
	 */
	int[] nArrFindHeadZengYi = new int[6];
	int[] nArrFindHeadYanShi = new int[6];

	public Thrd_FindHead_Old() {
		mBaseApp = Base_App.getInstance();
	}

	@Override
	public void run() {

		// Logs how long the whole search took, in milliseconds.
		long dataold = new Date().getTime();
		findHeadThread(Base_App.getInstance());
		long dataNew = new Date().getTime();
		Log.i("FindHead", "***************************************************************************耗时 = " + (dataNew - dataold));
	}

	/**
	 * One acquisition cycle: send a collect command, wait for the data, then flag the data as
	 * received; any exception is swallowed.
	 */
	private void RefreshData() {
		try {
			sendCollectCmd();
			RemoteManager.mProxy.setFindHeadState(true, false);

			// The wait is (sampling interval + 55) * 2 ms, so an interval of 20 gives 150 ms, or
			// 300 ms when m_iBoLenthNidx is above 1.
			int nTime = ((Base_App.getInstance().m_SysPara.nFindHeadSamplingInterval + 55) * 2);

			if (mBaseApp.m_SysPara.m_iBoLenthNidx <= 1) {
				ThreadSleep(nTime);
			} else {
				ThreadSleep(nTime * 2);
			}

			mBaseApp.m_SysPara.m_bReceiveData = true;
			RemoteManager.mProxy.setFindHeadState(true, true);
		} catch (Exception ex) {
		}

	}

	/**
	 * If m_nFindHeadTD is -1, every channel is marked for the search; otherwise only that one
	 * index is, so it must be a valid index.
	 */
	private void initFindHeadNidx() {
		for (int i = 0; i < mBaseApp.m_SysPara.m_bIsNeedFindHead.length; i++) {
			mBaseApp.m_SysPara.m_bIsNeedFindHead[i] = false;
		}
		if (mBaseApp.m_SysPara.m_nFindHeadTD == -1) {
			for (int i = 0; i < mBaseApp.m_SysPara.m_bIsNeedFindHead.length; i++) {
				mBaseApp.m_SysPara.m_bIsNeedFindHead[i] = true;
			}
		} else {
			mBaseApp.m_SysPara.m_bIsNeedFindHead[mBaseApp.m_SysPara.m_nFindHeadTD] = true;
		}
	}

	/** 找头线程， */
	public void findHeadThread(Base_App mBaseApp) {
		// The cycle in use before the search, read here so the finally block can put it back.
		nBeginZhouQi = Utl_Preference.getZhouQi(mBaseApp.getApplicationContext());

		Intent mSendIntent = null;
		try {
			initFindHeadNidx();

			// Two full collect-and-wait cycles run before any gain or delay is changed.
			RefreshData();
			RefreshData();

			int nProess = 0;
			int AD_DELAY = 1; // 延时换算时的除数

			int nMax = 120, nMin = 0;
			int nMid = 70;
			int[] nZengYiMax = new int[] { nMax, nMax, nMax, nMax, nMax, nMax }; // 增益 最大值

			int[] nZengYiMin = new int[] { nMin, nMin, nMin, nMin, nMin, nMin }; // 增益
																					// 最小值
			int[] nZengYiMid = new int[] { nMid, nMid, nMid, nMid, nMid, nMid }; // 增益
																					// 中值
			short[] sNeedSetArrYanShi = new short[] { 0, 1600, 3200 };// 延时的三个档次
			mBaseApp.m_SendByteInfo.nZhouQi = nFindHeadZhouQi;

			boolean[] bFindHeadFinish = new boolean[6]; // 找头结束了
			int[] nArrBoXingState = new int[6]; // 0 波形过小， 1 合适 , 2 过大,
												// -1 无波形

			for (int i = 0; i < 6; i++) {
				nArrSTSite[i] = 0;
				if (mBaseApp.m_SysPara.m_bIsNeedFindHead[i] == false) {
					bFindHeadFinish[i] = true;
					nArrBoXingState[i] = 1;
				} else {
					bFindHeadFinish[i] = false;
					nArrBoXingState[i] = -1;
				}
			}

			nProess += 10;
			sendShowProess(nProess); // 第一步

			// Coarse pass: on each of the three levels, only channels still without a waveform get
			// the new delay. A channel found on level 0 keeps delay 0.
			for (int i = 0; i < sNeedSetArrYanShi.length; i++) { // 3次
				if (!mBaseApp.m_SysPara.m_bFindHead) {
					break;
				}
				for (int u = 0; u < 6; u++) {
					if (mBaseApp.m_SysPara.m_bIsNeedFindHead[u] && nArrBoXingState[u] < 0) {
						mBaseApp.m_SendByteInfo.arrTDYanShi[u] = sNeedSetArrYanShi[i]; // 将延时设定到三个档次中的某一个档次
						// Gain 126 is above the bisection maximum of 120, so the waveform is
						// looked for at a higher gain than the bisection ever tries.
						mBaseApp.m_SendByteInfo.arrTDZengYi[u] = 126;

						nArrFindHeadYanShi[u] = sNeedSetArrYanShi[i];
						nArrFindHeadZengYi[u] = 126;
					}
				}

				RefreshData();

				for (int u = 0; u < 6; u++) {

					if (!mBaseApp.m_SysPara.m_bFindHead) {
						break;
					}

					// Channels with a negative pipe index have no sample buffer and are never
					// checked.
					if (nArrBoXingState[u] < 0 && mBaseApp.m_SysPara.m_bIsNeedFindHead[u] && mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[u] >= 0) {
						Bean_PointsInfo mSingleData = mBaseApp.m_ArrSingData[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[u]];
						nArrBoXingState[u] = isBoXingValid(mSingleData, u);
					}
				}

				nProess += 10;
				sendShowProess(nProess); // 第三步

			}

			// A searched channel still at -1 after all three levels gets delay 0 and gain 10 and
			// counts as done. Every other channel is set to "too large", so bisection first tries
			// the middle gain.
			for (int i = 0; i < 6; i++) {
				if (nArrBoXingState[i] == -1 && mBaseApp.m_SysPara.m_bIsNeedFindHead[i]) {

					mBaseApp.m_SendByteInfo.arrTDYanShi[i] = 0;
					mBaseApp.m_SendByteInfo.arrTDZengYi[i] = 10;

					nArrFindHeadYanShi[i] = 0;
					nArrFindHeadZengYi[i] = 10;

					nArrBoXingState[i] = 1;
					bFindHeadFinish[i] = true;
				} else {
					nArrBoXingState[i] = 2;
					bFindHeadFinish[i] = false;
				}
			}

			nProess += 10;
			sendShowProess(nProess); // 第四步

			// Gain bisection over 0..120, starting at 70, with at most five set-measure rounds.
			for (int i = 0; i < 5; i++) {
				if (!mBaseApp.m_SysPara.m_bFindHead) {
					break;
				}

				nProess += 5;
				sendShowProess(nProess); // 第五步

				for (int u = 0; u < 6; u++) {
					if (bFindHeadFinish[u] || mBaseApp.m_SysPara.m_bIsNeedFindHead[u] == false || mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[u] < 0) {
						continue;
					}
					// Stops when the range is nearly used up. For example, with min 0 and max 4
					// the middle is 2; since 4 - 2 < 3, that channel finishes.
					if (nZengYiMax[u] - nZengYiMid[u] < 3 || nZengYiMid[u] - nZengYiMin[u] < 3) {
						Log.i("FindHead", "i = " + u + "    波形状态  结束  增益  ==" + nZengYiMid[u]);
						Log.i("FindHead", "i = " + u + "    ");
						bFindHeadFinish[u] = true; // 找头都是最大或者最小, 结束了
						continue;
					}

					if (nArrBoXingState[u] == 2) { // 过大
						// 波形状态， 0 波形过小， 1 合适 （可以判断要不要延时）， 2 过大
						Log.i("FindHead", "i = " + u + "    波形状态  过大  设置增益==" + nZengYiMid[u]);
						mBaseApp.m_SendByteInfo.arrTDZengYi[u] = (byte) nZengYiMid[u];
						nArrFindHeadZengYi[u] = (byte) nZengYiMid[u];
					} else if (nArrBoXingState[u] == 1) { // 合适
						// 波形状态， 0 波形过小， 1 合适 （可以判断要不要延时）， 2 过大
						Log.i("FindHead", "i = " + u + "    波形状态  合适  增益  ==" + nZengYiMid[u]);
						Log.i("FindHead", "i = " + u + "    ");
						bFindHeadFinish[u] = true; // 找头结束
					} else if (nArrBoXingState[u] == 0 || nArrBoXingState[u] == -1) { // 过小
						Log.i("FindHead", "i = " + u + "    波形状态  过小  设置增益  ==" + nZengYiMid[u]);
						mBaseApp.m_SendByteInfo.arrTDZengYi[u] = (byte) nZengYiMid[u];
						nArrFindHeadZengYi[u] = (byte) nZengYiMid[u];
					}
				}

				// Measure again with the gains just set before classifying.
				RefreshData();

				for (int u = 0; u < 6; u++) {
					if (bFindHeadFinish[u] || mBaseApp.m_SysPara.m_bIsNeedFindHead[u] == false || mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[u] < 0) {
						continue;
					}

					Bean_PointsInfo mSingleData = mBaseApp.m_ArrSingData[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[u]];

					nArrBoXingState[u] = getBoXingState(mSingleData, u);

					// Too large lowers the upper bound. From 0/70/120 that gives 0/35/70, while
					// too small gives 70/95/120. The new middle is sent in the next round.
					if (nArrBoXingState[u] == 2) { // 若是过大
						nZengYiMax[u] = nZengYiMid[u];
						nZengYiMid[u] = (nZengYiMax[u] + nZengYiMin[u]) / 2; // 每个通道的增益取中值
					} else if (nArrBoXingState[u] == 1) { // 若是合适，增益不变
					} else if (nArrBoXingState[u] == 0 || nArrBoXingState[u] == -1) { // 若是过小
						nZengYiMin[u] = nZengYiMid[u];
						nZengYiMid[u] = (nZengYiMax[u] + nZengYiMin[u]) / 2; // 每个通道的增益取中值
					}
				}

				// The loop ends early only when every one of the six flags is set.
				boolean FindFinishFlag = true;
				for (int u = 0; u < bFindHeadFinish.length; u++) {
					if (bFindHeadFinish[u] == false) {
						FindFinishFlag = false;
						break;
					}
				}
				if (FindFinishFlag) {
					break;
				}
			}
			// Progress runs 10, then +10 per coarse level to 40, then 50, then +5 per round, and
			// finally jumps to 100.
			nProess = 100;
			sendShowProess(nProess); // 完成

			// Converts the recorded start site into added delay for each searched channel that has
			// a buffer.
			for (int i = 0; i < 6; i++) {
				if (mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] < 0 || mBaseApp.m_SysPara.m_bIsNeedFindHead[i] == false) {
					continue;
				}

				Bean_PointsInfo mSingleData = mBaseApp.m_ArrSingData[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]];

				// The start site scaled by 2 over the cycle's period value. For example, site 300
				// with period 2 gives 300; the 100 above 200, times 2, adds 200 to nAdDelay.
				short nSTSite = (short) (int) ((nArrSTSite[i] * 2.0) / Float.valueOf(Const_ArrInfo.mArrZhouQi[nBeginZhouQi]));
				if (nSTSite > 200 && mSingleData != null) {
					// 在AD延时上加上起点超出200的部分换算出的延时
					short nYanShi = (short) mSingleData.nAdDelay;
					nYanShi = (short) (nYanShi + (short) ((nSTSite - 200) * Float.valueOf(Const_ArrInfo.mArrZhouQi[nBeginZhouQi])
							/ AD_DELAY));
					int nOffere = 0;
					// 50 is subtracted when m_ZhuangInfo.nZhouQi is 2 or more, and the result is
					// then clamped at 0.
					if (Base_App.getInstance().m_ZhuangInfo.nZhouQi < 2) {
						nOffere = 0;
					} else {
						nOffere = 50;
					}
					nYanShi = (short) (nYanShi - nOffere);

					if (nYanShi <= 0) {
						nYanShi = 0;
					}

					mBaseApp.m_SendByteInfo.arrTDYanShi[i] = nYanShi;

					nArrFindHeadYanShi[i] = nYanShi;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {

			// Runs even after an exception, so the cycle is restored and one last refresh is sent
			// with it.
			mBaseApp.m_SendByteInfo.nZhouQi = nBeginZhouQi;
			RefreshData();

			try {
				RemoteManager.mProxy.setFindHeadState(false, false);
				RemoteManager.mProxy.setFindHeadState(false, false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mSendIntent = new Intent(Const_BroadcastAction.FinishFindHead);
			this.mBaseApp.sendBroadcast(mSendIntent);
			// Clearing m_bFindHead also stops the early-exit checks of any later search that reads
			// this flag.
			this.mBaseApp.m_SysPara.m_bFindHead = false;
			this.mBaseApp.m_SysPara.m_bReceiveData = true;

			Base_App.getInstance().m_SysPara.m_bFirstFind = false;
		}
	}

	/**
	 * 判断有无波形: -1 无波形, 2 有波形
	 * 
	 * @param mSingleData
	 * @return
	 */
	private int isBoXingValid(Bean_PointsInfo mSingleData, int i) {
		// Counts samples from index 40 up to five before the end that lie more than 130 below the
		// baseline.
		int nBoXingDaYuYuZhiCnt = 0;
		for (int q = 40; q < mSingleData.m_ListWSData.length - 5; q++) {
			if (mSingleData.m_ListWSData[q] < mSingleData.nBaseLine - 130) {
				nBoXingDaYuYuZhiCnt++;
			}
		}

		// More than 20 such samples counts as a waveform (2); otherwise there is none (-1).
		if (nBoXingDaYuYuZhiCnt <= 20) {
			Log.i("FindHead", "i = " + i + "    无波形 nBoXingDaYuYuZhiCnt = " + nBoXingDaYuYuZhiCnt + "/  延时 = " + mBaseApp.m_SendByteInfo.arrTDYanShi[i]);
			return -1;
		} else {
			Log.i("FindHead", "i = " + i + "    有波形 nBoXingDaYuYuZhiCnt = " + nBoXingDaYuYuZhiCnt + "/  延时 = "
					+ mBaseApp.m_SendByteInfo.arrTDYanShi[i]);
			return 2;
		}
	}

	/**
	 * @return int 波形状态
	 * 		   0 波形过小，
	 *         1 合适 （可以判断要不要延时），
	 *         2 过大,
	 *         -1 无波形
	 */
	private int getBoXingState(Bean_PointsInfo mSingleData, int i) {
		int nBoXingState = 0;

		int nBoXingDaYuYuZhiCnt = 0;
		int nBoXingMaxCnt = 0; // 打到“爆表”的点数

		// This scan starts at index 45 and uses a deeper threshold of 150 below the baseline. It
		// also counts samples under 50 as saturated.
		for (int q = 45; q < mSingleData.m_ListWSData.length - 5; q++) {
			if (mSingleData.m_ListWSData[q] < mSingleData.nBaseLine - 150) {
				nBoXingDaYuYuZhiCnt++;
			}

			if (mSingleData.m_ListWSData[q] < 50) {
				nBoXingMaxCnt++;
			}
		}

		// Two or fewer deep samples, or a peak site of 10 or less, means no waveform.
		if (nBoXingDaYuYuZhiCnt <= 2 || mSingleData.nSASite <= 10) { // 若没有波形， 则返回无波形
			return -1;
		}

		// Too large if there are 10 or more saturated samples, or the value at nSASite is more
		// than 200 away from the baseline on either side.
		if (nBoXingMaxCnt >= 10 || mSingleData.m_ListWSData[mSingleData.nSASite] < mSingleData.nBaseLine - 200 || mSingleData.m_ListWSData[mSingleData.nSASite] > mSingleData.nBaseLine + 200)
		{ // 若是过大
			nBoXingState = 2;
		} else if (mSingleData.nSTSite != 0 && mSingleData.m_ListWSData[mSingleData.nSASite] < mSingleData.nBaseLine && mSingleData.m_ListWSData[mSingleData.nSASite] <= mSingleData.nBaseLine - 150) { // 若波形合适
			if (mSingleData.m_ListWSData[mSingleData.nSASite] <= mSingleData.nBaseLine - 150 && mSingleData.m_ListWSData[mSingleData.nSASite] >= mSingleData.nBaseLine - 200) { // 合适
				nBoXingState = 1;
			}
		} else {// 若波形过小
			nBoXingState = 0;
		}
		// The start site is stored for every state except -1; the final delay step uses the last
		// stored value.
		if (nBoXingState >= 0) // findHeadThread 要根据 nSTSite 计算延时
			nArrSTSite[i] = mSingleData.nSTSite;
		return nBoXingState;
	}

	/** 显示找头进度 **/
	private void sendShowProess(int nProess) {
		// Caps the value so the extra rounds never report more than 100.
		if (nProess > 100) {
			nProess = 100;
		}

		Intent mSendIntent = new Intent(Const_BroadcastAction.ShowFindHead);
		mSendIntent.putExtra(Const_BroadcastAction.ShowFindHead, nProess);
		mBaseApp.sendBroadcast(mSendIntent);
	}

	/** 发送采集指令 **/
	private void sendCollectCmd() {
		// 组装数据
		mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo, Base_App.getInstance().m_SendByteInfo);

		mCommandInfo.nTDSelect = (byte) Base_App.getInstance().m_SendByteInfo.nWorkPattern;
		int nReadAllLenth = Base_App.getInstance().getValidPMNum();

		mCommandInfo.nAllDataLength = nReadAllLenth;
		mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nFindHeadSamplingInterval;
		try {
			// Commands are sent only once a previous refresh has set m_bReceiveData; until then,
			// this call builds the command but sends nothing.
			if (Base_App.getInstance().m_SysPara.m_bReceiveData) // 若已经有数据返回了，则发采集指令
			{
				RemoteManager.mProxy.setJiShenWarnNidx(Base_App.getInstance().m_SysPara.m_bJSWarn ? 1 : 0);
				RemoteManager.mProxy.sampleCtrl(Base_App.getInstance().m_SysPara.g_bCaiJiThread, mCommandInfo);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** 线程睡眠 **/
	public void ThreadSleep(long nTime) {
		try {
			// An interrupt is printed and ignored, so the caller carries on as if the full time
			// had passed.
			Thread.sleep(nTime);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}
}
