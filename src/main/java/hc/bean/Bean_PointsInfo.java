/*
 * Holds one sampled trace of short values with its baseline and gain. It finds two sample
 * positions in the trace: nSTSite, where the trace first leaves the baseline, and nSASite, the
 * extreme of the lobe that follows. From them it derives fST (a time), fSV (a gap divided by fST)
 * and fSA (a log-scaled amplitude). A caller sizes the buffer with setDataLenth, fills it with
 * addPoint, then calls initData, initData_old or initDataOld; each stores the lead and period
 * indexes, runs one site detector, computes the values and rebuilds the downsampled drawing array
 * m_ListY through initScreen. Every detector reads nBaseLine and the threshold nYuZhi, and results
 * and scratch values live in instance fields, so these steps must run in that order on one
 * instance.
 */
package hc.bean;

import hc.base.Base_App;
import hc.constant.Const_ArrInfo;

/**
 * Detection methods return nothing; callers read nSTSite, nSASite, fST, fSV and fSA from the
 * fields after an init call.
 */
public class Bean_PointsInfo {

	
	public boolean bFlag = false;
	public float fMPos = 0;
	public float fSA = 0;// 振幅
	public float fST = 0;// ST时间
	/**
	 * Set to the gap argument divided by fST, or to 0 when fST falls below 0.1, before any min/max
	 * clamp.
	 */
	public float fSV = 0;// 波速(间距/ST时间)
	public float fPSD=0;
	public byte pPre1[] = new byte[8];// 预留区
	public int mTDNidx = 0;// 导联索引
	public int nZhouQiNidx = 0;// 周期索引
	public int nZouQi;
	public int nDataLenth = 0;// 点数
	/**
	 * Zero means not yet computed; CalcBaseLine fills it from the per-period table plus the
	 * per-lead offset.
	 */
	public short nBaseLine = 0;// 基线
	/**
	 * Used twice: in the first-run threshold formula and in the fSA formula, where each unit of
	 * gain lowers fSA by 0.8.
	 */
	public short nAmp = 53;// 当前的增益值
	/**
	 * Detectors leave 0 or -1 here when no onset is found; CalcfSTAndfSA replaces any value of 0
	 * or below with length-3.
	 */
	public short nSTSite = 0;// ST的位点值
	/**
	 * Reset to -1 by the detectors; initScreen sets it to the m_ListY slot that holds sample
	 * nSTSite.
	 */
	public int nSTSite_DrawList = 0;// 绘图计算时，ST的下标(在绘图坐标中的位点)
	public short nSASite = 0;// SA的位点值
	public byte pPre2[] = new byte[20];// 预留区
	public byte pPre3[] = new byte[32];// 预留区
	public int nAdDelay = 0;// AD延时(用于ST时间计算)
	/**
	 * The 1024-length default is replaced in the constructor by the configured length, and again
	 * by setDataLenth.
	 */
	public short m_ListWSData[] = new short[1024]; // 原始数据
	/**
	 * Each entry holds baseline minus the extreme sample of one bucket, so values above the
	 * baseline come out negative.
	 */
	public short m_ListY[] = new short[1]; // 压缩后的Y坐标
	public int nFaceCnt = 0;// 当前的式样
	public float fPingLv = 0;// 频率
	public int nDrawStart = 0;// 累加到新的Y坐标显示时的开始位置下标
	public boolean bUploadTieKeYuan = false;
	public float fCECS2024_BuXiangShiXs=-1F;//不相似系数
	public float fCECS2024_AvgA0=-1F;
	public float fCECS2024_S0=-1F;
	public float fCECS2024_Z=0;
	public float fXZ=0;//消震值

	public float fFangDa = 1;// 放大倍数

	/**
	 * Loop bound for CalcHeadWaves, copied there from nDataLenth.
	 */
	int nWSLenth = 1000;// 长度
	int nTime = 0;// 计时
	int nTemp = 0;// 临时
	int nTempABS = 0;// 临时
	/**
	 * Minimum deviation from the baseline that counts as signal. Each detector raises it to at
	 * least 10 and rebuilds it from nAmp only when both it and fTemp are 0.
	 */
	public int nYuZhi = 40;// 阈值

	// 噪点确认
	boolean bNoise = false;// 是否噪音，默认不是
	int nLast = 0;// 上一个指针
	int nNext = 0;// 下一个指针
	int nSum = 0;// 累计差值
	int nFlatYuZhi = 0;// 平坦的阈值
	/**
	 * Both this window length and nCnt are set to ten times the period count at the start of
	 * CalcHeadWaves.
	 */
	int nTimeNoise = 0;// 噪点确认时长
	int nCnt = 0;// 噪点确认计时
	float fTemp=0;// 阈值公式中的中间值

	/**
	 * Three consecutive absolute sample differences, compared by the backward onset correction in
	 * CalcHeadWaves.
	 */
	int[] nGap = new int[3];// ST间隔值
	float fZhouQi = 0;// 采样周期
	/**
	 * Computed as 50 / fZhouQi samples; a deflection run that completes before this index gets a
	 * noise check.
	 */
	int nT0Site = 0;// T0位点
	int nSA = 0;// SA位点
	int nTem = 0;// 后续查找过程中的临时值
	int nTemABS = 0;// 后续查找过程中的临时值
	int nTemMax = 0;// 后续查找过程中的极限值
	int nST = 0;
	/**
	 * Shared scratch with a different meaning per method: the running bucket extreme in
	 * initScreen, the signed peak deviation in CalcHeadWaves, and the raw peak value in
	 * CalcSASite.
	 */
	int nMax,nMid, nMin;// 最大、中间、最小值
	public String strIndex;
	boolean bStart = false;// 是否已越过极值
	
	int nBaseLineSum = 0;// 基线和
	int nBaseLintSumCnt=0;// 基线采样次数
	int nBaseLineOffset = 0;// 基线验证的偏移值
	//查找peak需要
	int bNPeak = -1;
	boolean bPeakFlag = true;
	int ibuf1 ;
	int ibuf2 ;
	int ibuf3 ;
	short nIdx = 0 ;
	/**
	 * Constant subtracted from every fST; CalcSASite sets it back to 67 on each call.
	 */
	int T0_XZ = 67;// ST时间的固定修正值

	int nNidx;// Y坐标点数


	/**
	 * Base_App and its m_ZhuangInfo must exist before any instance is created, because the buffer
	 * is sized from them.
	 */
	public Bean_PointsInfo() {
		m_ListWSData = new short[Base_App.getInstance().m_ZhuangInfo.nWSLgth];
		nBaseLine = 0;
	}

	/**
	 * 设置点数大小
	 * 
	 * @param nLenth
	 *            点数
	 */
	public void setDataLenth(int nLenth) {
		// A zero length keeps the old buffer but leaves nDataLenth at 0, so CalcHeadWaves scans
		// nothing and CalcSASite skips its search.
		nDataLenth = nLenth;
		// 用于绘图的数据在使用前清理
		if (nDataLenth != 0) {
			// A new array discards every point added so far, so call this before addPoint.
			m_ListWSData = new short[nDataLenth];
		}
	}

	/**
	 * 添加点
	 * 
	 * @param nKey
	 *            下标
	 * @param nVal
	 *            值
	 */
	public void addPoint(int nKey, short nVal) {
		// nKey must be below the length last set by setDataLenth, or the array access throws.
		m_ListWSData[nKey] = nVal;
	}

	/**
	 * 设置当前面板式样
	 * 
	 * @param nFace
	 *            面板式样
	 */
	public void setFaceCnt(int nFace) {
		nFaceCnt = nFace;
		// Face 1 gives 1024 slots, face 3 gives nDataLenth/4 and face 6 gives nDataLenth/8, so
		// 1000 samples at face 3 give 250 slots; any other face leaves m_ListY unchanged, and the
		// values are written later by initScreen.
		switch (nFaceCnt) {
		case 1:
			if (m_ListY.length != 1024) {
				m_ListY = new short[1024]; // 重新定义Y坐标
			}
			break;
		case 3:
			if (m_ListY.length != (nDataLenth / 4)) {
				m_ListY = new short[(nDataLenth / 4)]; // 重新定义Y坐标
			}
			break;
		case 6:
			if (m_ListY.length != (nDataLenth / 8)) {
				m_ListY = new short[(nDataLenth / 8)]; // 重新定义Y坐标
			}
			break;
		}
	}

	/**
	 * 初始化一些固定的数据
	 * 
	 * @param nTDNidx
	 *            导联
	 * @param nZhouQiIdx
	 *            周期
	 * @param nGap
	 *            ST差，Gap
	 * @param fT0
	 *            T0值
	 * @param fXz
	 *            消震
	 */
	public void initData_old(int nTDNidx, int nZhouQiIdx, int nGap, float fT0,
			float fXz, boolean bCollectT0) {
		nZhouQiNidx = nZhouQiIdx;
		mTDNidx = nTDNidx;
		// Sites must be found before CalcfSTAndfSA reads them, and initScreen runs last so
		// nSTSite_DrawList matches the new nSTSite.
		CalcSTAndSA_Nidx(nZhouQiIdx);
		
		CalcfSTAndfSA(nGap, fT0, fXz, bCollectT0);// 根据索引重新计算数据
		initScreen(nFaceCnt);// 重新初始屏幕
	}

	/**
	 * Same sequence as initData_old, but the sites come from the pairing and refinement detector
	 * CalcSTAndSA_Nidx_New.
	 */
	public void initData(int nTDNidx, int nZhouQiIdx, int nGap, float fT0,
			float fXz, boolean bCollectT0) {
		nZhouQiNidx = nZhouQiIdx;
		mTDNidx = nTDNidx;
		CalcSTAndSA_Nidx_New(nZhouQiIdx);
		
		CalcfSTAndfSA(nGap, fT0, fXz, bCollectT0);// 根据索引重新计算数据
		initScreen(nFaceCnt);// 重新初始屏幕
	}

	/**
	 * 初始化一些固定的数据
	 * 
	 * @param nTDNidx
	 *            导联
	 * @param nZhouQiIdx
	 *            周期
	 * @param nGap
	 *            ST差，Gap
	 * @param fT0
	 *            T0值
	 * @param fXz
	 *            消震
	 */
	public void initDataOld(int nTDNidx, int nZhouQiIdx, int nGap, float fT0,
			float fXz, boolean bCollectT0) {
		nZhouQiNidx = nZhouQiIdx;
		mTDNidx = nTDNidx;
		// CalcHeadWaves finds the onset, then CalcSASite re-derives nSASite from it and computes
		// the values without the min/max clamp.
		CalcHeadWaves(nZhouQiIdx);
		CalcSASite(nGap, fT0, fXz, bCollectT0);// 根据索引重新计算数据
		initScreen(nFaceCnt);// 重新初始屏幕
	}

	/**
	 * 初始化点数组，以适应压缩规则
	 * 
	 * @param nFace
	 *            压缩模式
	 */
	public void initScreen(int nFace) {
		// nFace must be nonzero because it is used as a modulus below; nMid stays at the baseline
		// and splits samples into below and above.
		nMax = nBaseLine;
		nMid = nMax;
		nNidx = 0;
		nFaceCnt = nFace;
		switch (nFaceCnt) {
		case 1:
			if (m_ListY.length != 1024) {
				m_ListY = new short[1024]; // 重新定义Y坐标
			}
			break;
		case 3:
			if (m_ListY.length != (nDataLenth / 4)) {
				m_ListY = new short[(nDataLenth / 4)]; // 重新定义Y坐标
			}
			break;
		case 6:
			if (m_ListY.length != (nDataLenth / 8)) {
				m_ListY = new short[(nDataLenth / 8)]; // 重新定义Y坐标
			}
			break;
		}
		// A sample below the baseline pulls nMax down to the lowest such value, and any other
		// sample pushes it up to the highest. The bucket closes when i is a multiple of nFaceCnt,
		// so the first bucket holds sample 0 alone.
		for (int i = 0; i < m_ListWSData.length; i++) {
			if (m_ListWSData[i]<nMid){
				if (nMax>m_ListWSData[i]){
					nMax=m_ListWSData[i];
				}
			}else{
				if (nMax<m_ListWSData[i]){
					nMax=m_ListWSData[i];
				}
			}
			// Uses the value of nNidx before this sample's bucket is written, which is the slot
			// that will contain sample nSTSite.
			if (i == nSTSite) {
				nSTSite_DrawList = nNidx;
			}
			if (i % nFaceCnt == 0) {
				// Extra buckets are dropped once m_ListY is full; face 3 closes one bucket every 3
				// samples but sizes for every 4th.
				if (nNidx < m_ListY.length) {
					m_ListY[nNidx] =(short)( nBaseLine - nMax );
					nNidx++;
				}
				nMax=nBaseLine;
			}
		}
	}

	/**
	 * 计算基线
	 * 
	 * @param nZhouQiIdx
	 *            周期索引
	 */
	private void CalcBaseLine(int nZhouQiIdx) {
		// 当基线为0时，或者检测状态时，计算基线
		if ((nBaseLine == 0) || (Base_App.getInstance().m_SysPara.g_bCaiJiThread == true)) {
			// The baseline is recomputed on every call while g_bCaiJiThread is true, and otherwise
			// kept once it is nonzero. For example, a table entry of 500 plus an offset of 12
			// gives 512.
			nBaseLine = (short) (Const_ArrInfo.mArrBaseLine[nZhouQiIdx]
					+ Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[mTDNidx]);
		}
	}

	/**
	 * 计算ST和SA的索引
	 * 
	 * @param nZhouQiIdx
	 *            周期索引
	 */
	public void CalcSTAndSA_Nidx(int nZhouQiIdx) {
		if ((fTemp == 0) && nYuZhi == 0) {// 只有第一次会进入
			// Runs only when nYuZhi and fTemp are both 0. With the default gain 53: fTemp = 4.3
			// and nYuZhi = (int)(53 - 18.49) = 34.
			fTemp = (float) ((nAmp - 10) / 10.0);
			nYuZhi = (int) (nAmp - fTemp * fTemp);
		}
		if (nYuZhi < 10) {// 最低阈值为10
			nYuZhi = 10;
		}
		
		int nLoc[]=new int[10];
		float nLocValue[]=new float[10];
		int nLocIdx=0;
		boolean bStart=false;
		int i;
		int bCalcST=0;
		nSTSite = 0;
		nSTSite_DrawList=-1;
		nSASite = 0;
		
		CalcBaseLine(nZhouQiIdx);// 根据索引计算基线
		
		// The scan skips 10 samples at each end. An in-band sample arms bStart, and the first
		// out-of-band sample after that starts a lobe search.
		for (i=10;i<m_ListWSData.length-10;i++){
			if (Math.abs(m_ListWSData[i] - nBaseLine) < nYuZhi){
				bStart=true;
				continue;
			}else if (bStart){
				
				if (bCalcST ==0){
					// Returns the lobe's extreme index and the first index past the baseline
					// crossing; 0 in either slot means nothing was found.
					int nmLocIdx[]=getBoGuOrBoFengMaxNidx( i);
					if (nmLocIdx[0]>0 && nmLocIdx[1]>0  && nLocIdx<nLoc.length){
						nLoc[nLocIdx]=nmLocIdx[0];
						nLocValue[nLocIdx]=m_ListWSData[nmLocIdx[0]];
						// Jumps past the lobe so the next lobe is found from its end.
						i=nmLocIdx[1];
						if (nLocIdx>=1 && nLocIdx<nLoc.length){
							//如果两波形
							int nGap=nLoc[nLocIdx]-nLoc[nLocIdx-1];
							double dWeiFen=(nLocValue[nLocIdx]-nLocValue[nLocIdx-1])/nGap;
							
							// Two consecutive extremes closer than twice the period count, with a
							// slope above 0.6 per sample, make the earlier one the SA site. For
							// example, 400 at index 100 and 600 at index 130 give a slope of about
							// 6.7.
							if (nGap<Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx] *2 && Math.abs(dWeiFen)>0.6){
								nSASite=(short) nLoc[nLocIdx-1];
								
								bCalcST=1;
							}
						}
						nLocIdx++;
					}
				}else if (bCalcST==1){
					// Runs at the next out-of-band sample after the pair is found, and stays at 0
					// if none comes. It walks back from SA to the last sample within 20 of the
					// baseline on SA's side; a SA sample exactly on the baseline matches neither
					// branch.
					for (int j=nSASite;j>=4;j--){
						if (m_ListWSData[nSASite]< nBaseLine){
							if (nBaseLine - m_ListWSData[j] < 20){
								nSTSite=(short) j;
								break;
							}
						}else if(m_ListWSData[nSASite]>nBaseLine){
							if (m_ListWSData[j]-nBaseLine  < 20){
								nSTSite=(short) j;
								break;
							}
						}
					}
					if (nSTSite<0){
						nSASite=0;
						return;
					}
					return;
				}
			}
		}		
		
	}

	/**
	 * 第一个波谷或波峰的最值点位置和结束索引
	 * 
	 * @param nStart
	 *            开始查找位置索引
	 * @return [0] -- 最值索引，[1] -- 结束索引,[0] ==0 或 [1] == 0标识出错
	 */
	public int[] getBoGuOrBoFengMaxNidx(int nStart) {
		int nData=0;
		int nDataNidx[] =new int[2];
		for (int i = nStart; i <m_ListWSData.length;  i++) {
			// The side is decided by sample nStart. A sample exactly on the baseline runs neither
			// branch and returns {0, 0}.
			if (m_ListWSData[nStart]  < nBaseLine) {
				if (m_ListWSData[i] < nBaseLine) {
					if (nData==0){
						// Starts the running minimum at 1024 for below-baseline lobes; the maximum
						// starts at 0.
						nData=1024;
					}
					if (m_ListWSData[i] <nData) {
						nData = m_ListWSData[i];
						nDataNidx[0]=i;
					}
				}else if (m_ListWSData[i] > nBaseLine){
					if (nDataNidx[0]>0){
						nDataNidx[1]=i;
						return nDataNidx;
					}
				}
			}
			
			if (m_ListWSData[nStart]  > nBaseLine) {
				if (m_ListWSData[i] > nBaseLine) {
					if (nData==0){
						nData=0;
					}
					if (m_ListWSData[i]>nData){
						nData = m_ListWSData[i];
						nDataNidx[0]=i;
					}
				}else if (m_ListWSData[i] < nBaseLine){
					if (nDataNidx[0]>0){
						nDataNidx[1]=i;
						return nDataNidx;
					}
				}
			}
		}
		// Reached when the trace ends before the lobe crosses back, so slot 1 stays 0 and callers
		// treat the result as not found.
		return nDataNidx;
	}

	/**
	 * 计算ST和SA的索引
	 * 
	 * @param nZhouQiIdx
	 *            周期索引
	 */
	public void CalcSTAndSA_Nidx_New(int nZhouQiIdx) {
		if ((fTemp == 0) && nYuZhi == 0) {// 只有第一次会进入
			fTemp = (float) ((nAmp - 10) / 10.0);
			nYuZhi = (int) (nAmp - fTemp * fTemp);
		}
		if (nYuZhi < 10) {// 最低阈值为10
			nYuZhi = 10;
		}
		
		int nLoc[]=new int[3];
		int nLocStart[]=new int[3];
		int nLocEnd[]=new int[3];
		int nLocIdx=0;
		int i;
		int bCalcST=0;
		// Doubled just below. With nYuZhi 40 the load is 80, and its half (40) is the minimum
		// amplitude for any lobe kept.
		int CECS2024_BuXiangShiLoad = nYuZhi;
		nSTSite = 0;
		nSTSite_DrawList=-1;
		nSASite = 0;
		
		CECS2024_BuXiangShiLoad = CECS2024_BuXiangShiLoad * 2;
		CalcBaseLine(nZhouQiIdx);// 根据索引计算基线
		
		double dGapVal=0;
		int nFuSASite=0;
		float dZouQiPDV_FenFengCN=2.3f;//多个波形共存时两极值点间距的倍数
		float dZouQiPDV_TZZGV;			//拐点与起点幅度差相对幅度的比例
		float dZouQiPDV_TZZGVB=1.5f;
		float dZouQiPDV_TZZGPDV=2.5f;
		// The share of amplitude that the approach to a candidate lobe must exceed: 0.25, 0.3 or
		// 0.33 as the period index grows.
		if (nZhouQiIdx<3){
			dZouQiPDV_TZZGV=0.25f;
		}else if (nZhouQiIdx<5){
			dZouQiPDV_TZZGV=0.3f;
		}else{
			dZouQiPDV_TZZGV=0.33f;
		}
		// Finds the largest deviation from the baseline, stopping early at 1000. If it stays under
		// half the load, both sites remain 0 and CalcfSTAndfSA later substitutes its end-of-trace
		// defaults.
		for (i=10;i<m_ListWSData.length-10;i++){
			double dAbsZW=Math.abs(m_ListWSData[i-1]-nBaseLine);
			if (dAbsZW>dGapVal){
				dGapVal=dAbsZW;
			}
			if (dGapVal>=1000){
				break;
			}
		}
		if (dGapVal<(CECS2024_BuXiangShiLoad/2)){
			return;//波动过小
		}
		double dBoGuErrZW=CECS2024_BuXiangShiLoad/2;
		int nmLocIdx[]=new int[3];
		for (i=10;i<m_ListWSData.length-10;i++){
			if (bCalcST ==0){
				getBoGuOrBoFengMaxNidx_New( i,nmLocIdx,nZhouQiIdx);
				//判断是否为另外取值
				if (nLocIdx==1 
					&& nmLocIdx[0]-nLoc[nLocIdx-1] > Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx] * dZouQiPDV_FenFengCN
					&& Math.abs(m_ListWSData[nmLocIdx[0]]-nBaseLine)>CECS2024_BuXiangShiLoad/2
					&& Math.abs(nmLocIdx[2]-nLocEnd[nLocIdx-1]) <= Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]/4){
					nLocIdx=0;
				}
				if (nmLocIdx[0]>0 && nmLocIdx[1]>0  && nLocIdx<nLoc.length){//本次找到的点是否有效
					if (nLocIdx==0 ){//第一次直接判定
						//初始化第一次存储
						if (Math.abs(m_ListWSData[nmLocIdx[0]]-nBaseLine)>dBoGuErrZW){
							nLoc[nLocIdx]=nmLocIdx[0];
							nLocStart[nLocIdx]=nmLocIdx[2];
							nLocEnd[nLocIdx]=nmLocIdx[1];
							i=nmLocIdx[1];
							nLocIdx++;
						}else{
							i=nmLocIdx[1];
							continue;
						}
					}else{
						//计算两点间是否满足要求
						int nGapPos=0;
						if (nLocIdx>=1 && nLocIdx<nLoc.length ){
							nGapPos=nmLocIdx[0]-nLoc[nLocIdx-1];
						}
						// The second lobe must lie on the opposite side of the baseline, within
						// 2.3 period counts, and exceed half the load. nLocIdx is not advanced, so
						// nLocIdx-1 still points at the first lobe, which becomes SA.
						if ((m_ListWSData[nLoc[nLocIdx-1]] - nBaseLine)*(m_ListWSData[nmLocIdx[0]]-nBaseLine)<0
							&& nGapPos<=Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx] * dZouQiPDV_FenFengCN
							&& Math.abs(m_ListWSData[nmLocIdx[0]]-nBaseLine)>CECS2024_BuXiangShiLoad/2){//满足要求
							nLoc[nLocIdx]=nmLocIdx[0];
							nLocStart[nLocIdx]=nmLocIdx[2];
							nLocEnd[nLocIdx]=nmLocIdx[1];
							nSASite=(short) nLoc[nLocIdx-1];
							bCalcST=1;
						}else{
							//不满足要求
							nLocIdx=0;
							// A rejected pair restarts the pairing from the next sample.
							continue;
						}
					}
					if (bCalcST==1){
						// 向前查找拐点，更新SA点
						int k=nLocStart[nLocIdx-1];
						while (true){
							if (k>0){
								getBoGuOrBoFengMaxNidxB( k,nLoc[nLocIdx-1],nmLocIdx,nZhouQiIdx);
								int nGapPos=nLoc[nLocIdx-1]-nmLocIdx[0];
								dGapVal=m_ListWSData[nLoc[nLocIdx-1]]-nBaseLine;
								double dGapVal_old=m_ListWSData[nmLocIdx[0]]-nBaseLine;
								if (nmLocIdx[0]>0 && nmLocIdx[1]>0 && nLocIdx<10 
									&&	Math.abs(m_ListWSData[nmLocIdx[0]]-nBaseLine) >CECS2024_BuXiangShiLoad/2){
									//1、符合拐点波
									if ((dGapVal *dGapVal_old<0)) {
										//2、幅度比与间距校验
										if ((Math.abs(dGapVal)/Math.abs(dGapVal_old)<=7)
												&& (nGapPos < Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx] * dZouQiPDV_FenFengCN)
												&& (Math.abs(k-nmLocIdx[2])<=Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]/3.0f)){								
											//3、排除通过波
											boolean bErr=false;
											// Mirrors the lobe's start about its extreme; for
											// example, start 200 and extreme 190 give 180. The
											// candidate is rejected if the trace changes between
											// 180 and 190 by less than the period's share of the
											// extreme's amplitude.
											int nTZStart=nmLocIdx[0]-(nmLocIdx[2]-nmLocIdx[0]);
											if ((nTZStart > 0)
												&& (nmLocIdx[2]-nmLocIdx[0]) > 2
												&& m_ListWSData[nmLocIdx[0]]<1000
												&& m_ListWSData[nmLocIdx[0]]>20){
												if (Math.abs(m_ListWSData[nmLocIdx[0]]-m_ListWSData[nTZStart])
													<((Math.abs(m_ListWSData[nmLocIdx[0]]-nBaseLine))*(double)dZouQiPDV_TZZGV)){
													bErr=true;
												}else if ((m_ListWSData[nmLocIdx[0]]-nBaseLine)>0 && 
														((Math.abs(m_ListWSData[nmLocIdx[0]]-nBaseLine)<=CECS2024_BuXiangShiLoad &&
														nmLocIdx[2]-nmLocIdx[1]>=Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*dZouQiPDV_TZZGVB )
														||
														(Math.abs(m_ListWSData[nmLocIdx[0]]-nBaseLine)<=CECS2024_BuXiangShiLoad*2 &&
														nmLocIdx[2]-nmLocIdx[1]>=Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*2.0f )
														||
														(nmLocIdx[2]-nmLocIdx[1]>=Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*dZouQiPDV_TZZGPDV)
														)){
													bErr=true;
												}
											}
											// Candidates at or before the SA that an earlier
											// failed ST search left in nFuSASite are never taken.
											if (!bErr && (short)(nmLocIdx[0])>nFuSASite){
												nLoc[nLocIdx-1]=nmLocIdx[0];
												nSASite=(short)(nmLocIdx[0]);
												k=nmLocIdx[1]-1;
												continue;
											}
										}
									}
								}
							}
							//在这里找ST点
							boolean bstart=false;
							// ST is the last sample before SA within 10 of the baseline, but at
							// most one period count before SA. For example, SA 150, period count
							// 12 and baseline reached at 120 give ST 138.
							for (int j=nSASite;j>=4;j--){
								if (m_ListWSData[nSASite]< nBaseLine){
									if (nBaseLine - m_ListWSData[j] < 10){
										if (nSASite-j>Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]){
											nSTSite=(short) (nSASite-Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]);
										}else{
											nSTSite=(short) (j);
										}
										bstart=true;
										break;
									}
								}else if(m_ListWSData[nSASite]>nBaseLine){
									if (m_ListWSData[j]-nBaseLine  < 10){
										if (nSASite-j>Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]){
											nSTSite=(short) (nSASite-Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]);
										}else{
											nSTSite=(short) (j);
										}
										bstart=true;
										break;
									}
								}
							}
							if (!bstart){
								nSTSite=(short) (nSASite-Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]);
							}
							// A non-positive ST records this SA in nFuSASite, clears the sites and
							// resumes the forward scan after the first lobe's end.
							if (nSTSite<=0){
								nFuSASite=nSASite;
								nSASite=0;
								i=nLocEnd[nLocIdx-1];
								bCalcST=0;
								nLocIdx=0;
								break;
							}
							return;
						}
					}
				}else{
					// An invalid lobe is skipped to its end when that lies ahead; otherwise the
					// scan moves on by one sample, so the loop always progresses.
					if (nmLocIdx[1]>i){
						i=nmLocIdx[1];
					}else{
						i++;
					}
					nLocIdx=0;
				}
			}
		}
	}

	public void  getBoGuOrBoFengMaxNidx_New(int nStart,int nDataNidx[],int nZhouQiIdx) {
		double dWeiFenPDV=10.0;
		int nBoFengNum=0;
		int nBanBoEndNum=0;
		int nBanBoEndNumPDV=3;
		int nBanBoFengValNum=0;
		int nBanBoFengValNumPDV=5;
		int bWeiFeiErrNum=0;
		
		int nData1=0;
		int nData2=0;
		nDataNidx[0]=0;
		nDataNidx[1]=0;
		nDataNidx[2]=0;
		// Skips samples lying exactly on the baseline. The index stored later in slot 2 is this
		// adjusted start.
		while (nStart>10){//向后跳过与基线相同的点
			if (nStart < m_ListWSData.length && m_ListWSData[nStart] ==nBaseLine ) {
				nStart++;
				continue;
			}else{
				break;
			}
		}
		
		// Periods below index 4 allow 3 reversing steps before a lobe ends, while later periods
		// allow 1. Notch steps count as steep above 5 for periods below index 7, and above 15
		// otherwise.
		if (nZhouQiIdx<4){
			nBanBoEndNumPDV=3;
		}else{
			nBanBoEndNumPDV=1;
		}
		if (nZhouQiIdx<7){
			nBanBoFengValNumPDV=5;
		}else{
			nBanBoFengValNumPDV=15;
		}
		
		for (int i = nStart; i <m_ListWSData.length;  i++) {
			if (m_ListWSData[nStart]  < nBaseLine) {
				if (m_ListWSData[i] < nBaseLine) {
					if (nData1==0){
						nData1=1024;
					}
					// While the extreme is free, ties grow nBoFengNum and move slot 0 to the last
					// tie. Once more than one steep step away from the extreme has been seen, new
					// extremes only count as end steps.
					if (m_ListWSData[i] <=nData1) {
						if (nBanBoFengValNum>1){
							//继续下一个
							nBanBoEndNum++;
						}else{
							if (m_ListWSData[i]==nData1){
								nBoFengNum++;
							}else{
								nBoFengNum=0;
							}
							nData1 = m_ListWSData[i];
							nData2 = nData1;
							nDataNidx[0]=i;
							nBanBoFengValNum=0;
						}
					}else{
						if (nBanBoFengValNum>1){
							// After the freeze, a sample still moving back toward the baseline
							// resets the end count and updates nData2. Reaching the baseline ends
							// the lobe, and too many reversing steps end it at the point where the
							// trace turned.
							if (m_ListWSData[i]>=nData2){
								if (m_ListWSData[i]>=nBaseLine){
									nDataNidx[1]=i;
									break;
								}else{
									nData2=m_ListWSData[i];
									nBanBoEndNum=0;
								}
							}else{//继续往前走
								nBanBoEndNum++;							
							}
						}
						//计算点线的幅度，大于pdv就标记为有坎
						if(Math.abs(m_ListWSData[i]-nData1)>nBanBoFengValNumPDV){
							nBanBoFengValNum++;
						}
					}
					if (nBanBoEndNum>nBanBoEndNumPDV){
						nDataNidx[1]=i-nBanBoEndNum;
						break;
					}
				}else if (m_ListWSData[i] >= nBaseLine){
					if (nDataNidx[0]>0){
						nDataNidx[1]=i;
						break;
					}
				}
			}
			
			if (m_ListWSData[nStart]  > nBaseLine) {
				if (m_ListWSData[i] > nBaseLine) {
					if (m_ListWSData[i]>=nData1){
						
						if (nBanBoFengValNum>1){
							//继续下一个
							nBanBoEndNum++;
						}else{
							if (m_ListWSData[i]==nData1){
								nBoFengNum++;
							}else{
								nBoFengNum=0;
							}
							nData1 = m_ListWSData[i];
							nData2 = nData1;
							nDataNidx[0]=i;
							nBanBoFengValNum=0;
						}
					}else{//往低处走了
						if (nBanBoFengValNum>1){
							if (m_ListWSData[i]<=nData2){
								if (m_ListWSData[i]<=nBaseLine){
									nDataNidx[1]=i;
									break;
								}else{
									nData2=m_ListWSData[i];
									nBanBoEndNum=0;
								}
							}else{//继续往前走
								nBanBoEndNum++;							
							}
						}
						//计算点线的幅度，大于pdv就标记为有坎
						if(Math.abs(m_ListWSData[i]-nData1)>nBanBoFengValNumPDV){
							nBanBoFengValNum++;
						}
					}
					
					if (nBanBoEndNum>nBanBoEndNumPDV){
						nDataNidx[1]=i-nBanBoEndNum;
						break;
					}
				}else if (m_ListWSData[i] <= nBaseLine){
					if (nDataNidx[0]>0){
						nDataNidx[1]=i;
						break;
					}
				}
			}
		}
		//统计相对最值点变化过小的点，比例过高则判定无效
		int nWeiFenLength=Math.abs(nDataNidx[1]-nDataNidx[0]);
		if (nWeiFenLength>0){
			short sArrWeiFenVal[]=new short[nWeiFenLength];
			nWeiFenLength=0;
			for (int i=nDataNidx[0]+1;i<=nDataNidx[1];i++){
				if (Math.abs(m_ListWSData[i]-m_ListWSData[nDataNidx[0]])>10){
					sArrWeiFenVal[nWeiFenLength]=(short) Math.abs(m_ListWSData[i]-m_ListWSData[nDataNidx[0]]);
					nWeiFenLength++;
				}
			}
			for (int i=0;i<nWeiFenLength;i++){
				if (sArrWeiFenVal[i]<dWeiFenPDV){
					bWeiFeiErrNum++;
				}
			}
		}
		if (nWeiFenLength==0 || ((bWeiFeiErrNum/(double)nWeiFenLength)>0.33f)){
			nDataNidx[0]=0;
		}else{
			nDataNidx[2]=nStart;
			// A flat run of more than 10 repeats moves the extreme back to the run's middle. For
			// example, 13 repeats ending at 220 give 214.
			if (nBoFengNum!=0){//草线点过多
				if (nBoFengNum>10){
					nDataNidx[0]=nDataNidx[0]-nBoFengNum/2;//把草线的中间点纳入波动位
				}
			}
		}
	}
	
	/**
	 * Mirrors getBoGuOrBoFengMaxNidx_New walking toward index 0. The side is judged against the
	 * value at nFengVal instead of the baseline, slot 1 is the far (lower) end, and the rejection
	 * ratio is 0.5.
	 */
	public void  getBoGuOrBoFengMaxNidxB(int nStart,int nFengVal,int nDataNidx[],int nZhouQiIdx) {
		double dWeiFenPDV=10.0;
		int nBoFengNum=0;
		int nBanBoEndNum=0;
		int nBanBoEndNumPDV=3;
		int nBanBoFengValNum=0;
		int nBanBoFengValNumPDV=5;
		int bWeiFeiErrNum=0;
		
		int nData1=0;
		int nData2=0;
		nDataNidx[0]=0;
		nDataNidx[1]=0;
		nDataNidx[2]=0;
		// Steps back over samples equal to the reference extreme or within 10 of the baseline, so
		// the candidate lobe starts clear of both.
		while (nStart>10){//向前跳过与峰值相同或靠近基线的点
			if (m_ListWSData[nStart] ==m_ListWSData[nFengVal] ||
				Math.abs(m_ListWSData[nStart]-nBaseLine)<10){
				nStart--;
				continue;
			}else{
				break;
			}
		}
		if (nZhouQiIdx<4){
			nBanBoEndNumPDV=3;
		}else{
			nBanBoEndNumPDV=1;
		}
		if (nZhouQiIdx<7){
			nBanBoFengValNumPDV=5;
		}else{
			nBanBoFengValNumPDV=15;
		}
		
		int i = nStart;
		while (i>0){
			if (m_ListWSData[nStart]  < m_ListWSData[nFengVal]) {
				if (nData1==0){
					nData1=1024;
				}
				if (m_ListWSData[i] <=nData1) {
					if (nBanBoFengValNum<=1){
						if (m_ListWSData[i]==nData1){
							nBoFengNum++;
						}else{
							nBoFengNum=0;
						}
						nData1 = m_ListWSData[i];
						nData2 = nData1;
						nDataNidx[0]=i;
						nBanBoFengValNum=0;
					}
				}else{
					if (nBanBoFengValNum>1){
						if (m_ListWSData[i]>=nData2){
							if (m_ListWSData[i]>=nBaseLine){
								nDataNidx[1]=i;
								break;
							}else{
								nData2=m_ListWSData[i];
								// Here samples within 10 of the baseline also count toward ending
								// the lobe, as well as reversing steps.
								if (Math.abs(m_ListWSData[i]-nBaseLine)<10){
									nBanBoEndNum++;
								}
							}
						}else{//继续往前走
							nBanBoEndNum++;							
						}
					}
					//计算点线的幅度，大于pdv就标记为有坎
					if(Math.abs(m_ListWSData[i]-nData1)>nBanBoFengValNumPDV){
						nBanBoFengValNum++;
					}
				}
				if (nBanBoEndNum>nBanBoEndNumPDV){
					nDataNidx[1]=i+nBanBoEndNum;
					break;
				}
			}
			if (m_ListWSData[nStart]  > m_ListWSData[nFengVal]) {
				if (nData1==0){
					nData1=0;
				}
				if (m_ListWSData[i]>=nData1){
					if (nBanBoFengValNum<=1){
						if (m_ListWSData[i]==nData1){
							nBoFengNum++;
						}else{
							nBoFengNum=0;
						}
						nData1 = m_ListWSData[i];
						nData2 = nData1;
						nDataNidx[0]=i;
						nBanBoFengValNum=0;
					}
				}else{//往低处走了
					if (nBanBoFengValNum>1){
						if (m_ListWSData[i]<=nData2){
							if (m_ListWSData[i]<=nBaseLine){
								nDataNidx[1]=i;
								break;
							}else{
								nData2=m_ListWSData[i];
								if (Math.abs(m_ListWSData[i]-nBaseLine)<10){
									nBanBoEndNum++;
								}
							}
						}else{//继续往前走
							nBanBoEndNum++;							
						}
					}
					//计算点线的幅度，大于pdv就标记为有坎
					if(Math.abs(m_ListWSData[i]-nData1)>nBanBoFengValNumPDV){
						nBanBoFengValNum++;
					}
				}
				
				if (nBanBoEndNum>nBanBoEndNumPDV){
					nDataNidx[1]=i+nBanBoEndNum;
					break;
				}
			}
			i--;
		}
		//统计相对最值点变化过小的点，比例过高则判定无效
		int nWeiFenLength=Math.abs(nDataNidx[0]-nDataNidx[1]);
		if (nWeiFenLength>0){
			short sArrWeiFenVal[]=new short[nWeiFenLength];
			nWeiFenLength=0;
			for (i=nDataNidx[1];i<nDataNidx[0];i++){
				if (Math.abs(m_ListWSData[i]-m_ListWSData[nDataNidx[0]])>10){
					sArrWeiFenVal[nWeiFenLength]=(short) Math.abs(m_ListWSData[i]-m_ListWSData[nDataNidx[0]]);
					nWeiFenLength++;
				}
			}
			for (i=0;i<nWeiFenLength;i++){
				if (sArrWeiFenVal[i]<dWeiFenPDV){
					bWeiFeiErrNum++;
				}
			}
		}
		if (nWeiFenLength==0 || ((bWeiFeiErrNum/(double)nWeiFenLength)>0.5f)){
			nDataNidx[0]=0;
		}else{
			nDataNidx[2]=nStart;
			if (nBoFengNum!=0){//草线点过多
				if (nBoFengNum>10){
					// The flat-run correction shifts the extreme forward, because this search
					// moves backwards through the run.
					nDataNidx[0]=nDataNidx[0]+nBoFengNum/2;//把草线的中间点纳入波动位
				}
			}
		}}
	
	/**
	 * 计算ST和SA的索引
	 * 
	 * @param nZhouQiIdx
	 *            周期索引
	 */
	public void CalcHeadWaves(int nZhouQiIdx) {

		try {
			nWSLenth = nDataLenth;
			nMax = 0;
			nTime = 0;
			nTempABS = 0;
			if ((fTemp == 0) && nYuZhi == 0) {// 只有第一次会进入
				fTemp = (float) ((nAmp - 10) / 10.0);
				nYuZhi = (int) (nAmp - fTemp * fTemp);
			}
			if (nYuZhi < 10) {// 最低阈值为10
				nYuZhi = 10;
			}
			bNoise = false;
			nLast = 0;// 上一个指针
			nNext = 0;// 下一个指针
			nSum = 0;// 累计差值
			nFlatYuZhi = 0;// 平坦的阈值
			nTimeNoise = 0;// 噪点确认时长
			nCnt = 0;// 噪点确认计时
			fZhouQi = 0;
			nT0Site = 0;// T0位点
			nSA = 0;
			nTem = 0;// 后续查找过程中的临时值
			nTemABS = 0;// 后续查找过程中的临时值
			nTemMax = 0;// 后续查找过程中的极限值
			nST = 0;
			nMin = 0;
			bStart = false;
			// With a period count of 5 and nYuZhi 40, the noise window is 50 samples and the flat
			// threshold is 45 × 40 = 1800, which is an average deviation under 36 per sample.
			nTimeNoise = Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx] * 10;
			nCnt = Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx] * 10;
			nFlatYuZhi = (Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx] * 10 - Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx])
					* nYuZhi;
			nGap[0] = 0;
			nGap[1] = 0;
			nGap[2] = 0;
			fZhouQi = Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiIdx]);
			// For example, fZhouQi 0.5 places the noise-check limit at sample 100.
			nT0Site = (int) (50f / fZhouQi);

			CalcBaseLine(nZhouQiIdx);// 根据索引计算基线
			nSASite = 0;
			nSTSite = -1;
			nTime = 0;
			for (int i = 0; i < nWSLenth - 20; i++) {
				nTemp = nBaseLine - m_ListWSData[i];
				nTempABS = Math.abs(nTemp);
				// First phase: count consecutive samples beyond the threshold while tracking the
				// signed peak (baseline minus sample) and its index; any in-band sample resets the
				// run.
				if (nSTSite < 0) {
					if (nTempABS > nYuZhi) {// 波动大于阈值
						nTime++;
						if (Math.abs(nMax) < nTempABS) {// 最大ST值的计算
							nMax = nTemp;// 设置ST值
							nSASite = (short) i;
						}
					} else {
						nTime = 0;// 阈值内，计时清零
						nMax = 0;// 最大ST值清零
						nSASite = 0;
					}

					nSum = 0;// 用于计算噪声
					// A run of more than one period count sets ST to i minus the period count, the
					// run's first sample. Runs completing before nT0Site are first checked for
					// noise.
					if (nTime > Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx]) {
						if (i < nT0Site) {// T0点前出现时检测是否为噪音
							bNoise = false;// 重置噪音确认标志位
							nLast = i;// 计算噪音的起始节点
							nNext = i + nCnt + 1;// 终止节点
							for (int j = 0; j < nCnt; j++) {// 在确认周期内统计波动累计值
								if ((i + j) < m_ListWSData.length) {
									nSum += Math.abs(nBaseLine
											- m_ListWSData[i + j]);
								}
							}
							// 在噪音确认周期后，滑动累计值小于阈值-->噪点
							for (int j = 0; j < nTimeNoise; j++) {
								if ((nNext >= m_ListWSData.length)
										|| ((i + j) > m_ListWSData.length)) {
									break;
								}
								if (nSum < nFlatYuZhi) {
									bNoise = true;
									break;
								}
								nSum += Math.abs(nBaseLine
										- m_ListWSData[nNext])
										- Math.abs(nBaseLine
												- m_ListWSData[nLast]);
								nLast++;
								nNext++;
							}
							if (bNoise) {// 噪点，重新计时
								nTime = 0;
								nMax = 0;
								nSASite = 0;
								continue;
							}
						}
						// 设置ST点,侦查周期前为ST点
						nSTSite = (short) (i - (Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx]));
					}
					continue;
				}
				// 与已记录的ST值同侧且超过阈值时继续更新最大值
				if ((nMax > 0) ? (nTemp > nYuZhi) : (nTemp < 0 - nYuZhi)) {
					if (Math.abs(nMax) < nTempABS) {
						nMax = nTemp;
						nSASite = (short) i;
					}
					continue;
				}
				// For period index 5 and above, with the peak at most 0.8 of the baseline, this
				// looks past the dip to the next lobe's extreme (nSA, nTemMax) to decide whether
				// to restart.
				if (!(Math.abs(nMax) > nBaseLine * 0.8) && nZhouQiIdx >= 5) {
					// 查找后续的极值点，判断是否需要重新查找
					nSA = 0;
					nTem = 0;
					nTemABS = 0;
					nTemMax = 0;
					nST = 0;
					nMin = 0;
					bStart = false;
					if (i > 0) {
						nMin = nBaseLine - m_ListWSData[i - 1];
					} else {
						nMin = 0;
					}
					int nPos;
					for (nPos = i; nPos < m_ListWSData.length - 20; nPos++) {
						nTem = nBaseLine - m_ListWSData[nPos];
						nTemABS = Math.abs(nTem);
						if (bStart) {// 越过最小值后，回落时即为位点
							if (Math.abs(nTemMax) > nTemABS) {
								break;
							}
							nTemMax = nTem;
							nSA = nPos;
						} else if (nMin > 0) {
							if (nMin > nTem && nTem > 0) {
								nMin = nTem;
							} else {
								bStart = true;
							}
						} else if (nMin < nTem && nTem < 0) {
							nMin = nTem;
						} else {
							bStart = true;
						}
					}
					boolean bRestart = false;
					// The search restarts when the next extreme lies more than 12 period counts
					// away, when it is on the same side and more than 3 away, or when the current
					// peak exceeds it by more than 5.
					if (nSA - nSASite > Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx] * 12) {
						bRestart = true;
					} else if (((nMax < 0 && nTemMax < 0) || (nMax > 0 && nTemMax > 0))
							&& nSA - nSASite > Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx] * 3) {
						bRestart = true;
					} else if ((Math.abs(nMax) - 5) > Math.abs(nTemMax)) {
						bRestart = true;
					}
					if (bRestart) {
						// The scan resumes after the lookahead's stop point with ST cleared, so
						// the first phase runs again.
						i = nPos;
						nTime = 0;
						nMax = 0;
						nSASite = 0;
						nSTSite = -1;
						continue;
					}
				}
				break;
			}
			// 向前修正ST点
			while (nSTSite >= 1 && Math.abs(nBaseLine - m_ListWSData[nSTSite]) >= 10
					&& ((nMax > 0) ? (nBaseLine > m_ListWSData[nSTSite]) : (nBaseLine < m_ListWSData[nSTSite]))) {
				nGap[0] = Math.abs(m_ListWSData[nSTSite]
						- m_ListWSData[nSTSite + 1]);
				nGap[1] = Math.abs(m_ListWSData[nSTSite + 1]
						- m_ListWSData[nSTSite + 2]);
				nGap[2] = Math.abs(m_ListWSData[nSTSite + 2]
						- m_ListWSData[nSTSite + 3]);
				if (nGap[0] < nGap[2] && nGap[1] < nGap[2]
						&& Math.abs(nGap[1] - nGap[0]) < 2) {// 相邻两值相似且角度较小
					break;
				}
				if (nSTSite-- <= 0) {
					break;
				}
			}
			if (nSTSite < 0) {
				nSASite = 0;
				return;
			}
			// Advances ST by one when the following sample is at least as close to the baseline.
			if (Math.abs(nBaseLine - m_ListWSData[nSTSite + 1])
					<= Math.abs(nBaseLine - m_ListWSData[nSTSite])) {
				nSTSite++;
			}
		} catch (Exception e) {// 防止出现异常，导致程序崩溃
			// Any exception, such as an index past the array end, is printed and leaves the fields
			// as they were last set.
			e.printStackTrace();
		}
	}
	
	/**
	 * S的计算
	 * 
	 * @param nGap
	 *            ST差，Gap
	 */
	public void CalcSASite(float nGap,float fT0,float fXz, boolean bCollectT0) {
		fXZ=fXz;
		bNPeak=-1;
		bPeakFlag=true;
		nIdx = 0 ;
		T0_XZ=67;
		nMax=0;
		nMin=2000;
		bNPeak=-1;
		bPeakFlag=true;
		nIdx = 0 ;
		
		//查找有效转折点
		if ((nSTSite>0) && (nSTSite<(nDataLenth-24))){
			ibuf1 = 0;
			ibuf2 = 0;
			ibuf3 = 0;
			for (nIdx = nSTSite; nIdx<nDataLenth-24; nIdx++){
				ibuf1 = m_ListWSData[nIdx];
				ibuf2 = m_ListWSData[nIdx + 1];
				ibuf3 = m_ListWSData[nIdx + 2];
				if ((ibuf1 < ibuf2) && (ibuf2 < ibuf3)
					&& (Math.abs(ibuf1 - nBaseLine) > 10)
					&& (Math.abs(ibuf3 - nBaseLine) > 10)){
					bNPeak=0;//连续递增
					break;
				}
				if ((ibuf1 > ibuf2) && (ibuf2 > ibuf3)
					&& (Math.abs(ibuf1 - nBaseLine) > 10)
					&& (Math.abs(ibuf3 - nBaseLine) > 10)){
					bNPeak=1;//连续递减
					break;
				}
			}

			//没找到转折点时，按基线上下方向判定
			if (bNPeak==-1){
				for (int i = nSTSite; i < nDataLenth-24; i++ ){
					ibuf1 = m_ListWSData[i + 1];
					if (ibuf1 < nBaseLine){
						bNPeak=1;
						nIdx = nSTSite;
						break;
					}else if ( ibuf1 > nBaseLine){
						bNPeak=0;
						nIdx = nSTSite;
						break;
					}
				}
				bPeakFlag=false;
			}
			// Tracks the minimum (starting from 2000) or the maximum (starting from 0) from nIdx,
			// and moves nSASite with it.
			for ( ; nIdx < nDataLenth-24; nIdx++ ){
				if (nIdx>=1){
					ibuf1 = m_ListWSData[nIdx - 1];
					ibuf2 = m_ListWSData[nIdx];
					ibuf3 = m_ListWSData[nIdx + 1];
					if (bNPeak==1){//查找最小值
						if (bPeakFlag){
							if ((ibuf1 < ibuf2) && (ibuf2 < ibuf3)
								&& (Math.abs(ibuf1 - nBaseLine) > 10 && Math.abs(ibuf3 - nBaseLine) > 10))
							{
								break;
							}
						}else if (ibuf1>nBaseLine){
							break;
						}
						if (m_ListWSData[nIdx]<nMin){
							nMin=m_ListWSData[nIdx];
							nSASite = nIdx;
						}
					}else{//查找最大值
						if (bPeakFlag){
							if ((ibuf1 > ibuf2) && (ibuf2 > ibuf3)
								&& (Math.abs(ibuf1 - nBaseLine) > 10 && Math.abs(ibuf3 - nBaseLine) > 10))
							{
								break;
							}
						}else if (ibuf1<nBaseLine){
							break;
						}
						if (m_ListWSData[nIdx]>nMax){
							nMax = m_ListWSData[nIdx];
							nSASite=nIdx;
						}
					}
				}
			}
		}

		if (nSTSite<0){
			nSASite=0;
		}
		if ((nSTSite<0) || (nSASite<0)){
			fST = 0;
			fSV = 0;
			fSA = 0;
		}else{	
			if (!bCollectT0){
				// fST = ST × period + nAdDelay - 67, minus fT0 and fXZ unless bCollectT0 is set.
				// For example, ST 200, period 0.5 and delay 10 give 43, and fT0 5 and fXZ 2 bring
				// it to 36.
				fST = (nSTSite) * Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiNidx]) + nAdDelay - T0_XZ -  fT0 - fXZ;
			}else{
				fST = (nSTSite) * Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiNidx]) + nAdDelay - T0_XZ;
			}
			if (fST < 0.1){//小于0.1清零
				fST = 0;
				fSV = 0;
			}else{
				fSV = nGap / fST;
			}
	        double nTemp = Math.abs(nBaseLine - m_ListWSData[nSASite]);//取峰值
	        // nYuZhi/2 is integer division. Smaller deviations become 10, which keeps log10 away
	        // from 0 and adds exactly 20.8.
	        if (nTemp < nYuZhi / 2) {// 阈值的一半，防止为0的无法判定
	            nTemp = 10;// 最小阈值
	        }
	        // With gain 53 and a deviation of 100: 104 - 42.4 + 41.6 + 22 = 125.2. Unlike
	        // CalcfSTAndfSA, fSA is kept when fST is cleared, and no clamp follows.
	        fSA=(float) (104-nAmp*0.8+Math.log10(nTemp)*20.8+22);
		}
	}

	/**
	 * 计算ST和SA的数值
	 * 
	 * @param nGap
	 *            ST差，Gap
	 */
	public void CalcfSTAndfSA(float nGap, float fT0, float fXz,
			boolean bCollectT0) {
		if (nSTSite<=0){
			// With no onset found, ST and SA fall back near the trace end; 1000 samples give 997
			// and 977. Traces shorter than 24 samples leave SA at 0 or below and zero all three
			// values.
			nSTSite=(short) (m_ListWSData.length-3);
			nSASite=(short) (m_ListWSData.length-23);
		}
		fXZ=fXz;
		if ((nSTSite<=0) || (nSASite<=0)){
			fST = 0;
			fSV = 0;
			fSA = 0;
		}else{	
			if (!bCollectT0){
				fST = (nSTSite) * Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiNidx]) + nAdDelay - T0_XZ -  fT0 - fXZ;
			}else{
				fST = (nSTSite) * Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiNidx]) + nAdDelay - T0_XZ;
			}
			// fST under 0.1 is cleared with fSV, and fSA is recomputed below regardless.
			if (fST < 0.1){//小于0.1清零
				fST = 0;
				fSV = 0;
				fSA = 0;
			}else{
				fSV = nGap / fST;
			}
	        double nTemp = Math.abs(nBaseLine - m_ListWSData[nSASite]);//取峰值
	        if (nTemp < nYuZhi / 2) {// 阈值的一半，防止为0的无法判定
	            nTemp = 10;// 最小阈值
	        }
	        // Same amplitude formula as CalcSASite, reading the sample at nSASite.
	        fSA=(float) (104-nAmp*0.8+Math.log10(nTemp)*20.8+22);
		}
		// The clamp also applies after fST was cleared, so a zeroed fSV or fSA is raised to the
		// configured minimum.
		if (Base_App.getInstance().m_SysPara.m_bShangXiaXian){//上下限设置
			if (fSV<Base_App.getInstance().m_fSVMin){
				fSV=Base_App.getInstance().m_fSVMin;
			}
			if (fSV>Base_App.getInstance().m_fSVMax){
				fSV=Base_App.getInstance().m_fSVMax;
			}
			
			if (fSA<Base_App.getInstance().m_fSAMin){
				fSA=Base_App.getInstance().m_fSAMin;
			}
			if (fSA>Base_App.getInstance().m_fSAMax){
				fSA=Base_App.getInstance().m_fSAMax;
			}
		}
	}

}
