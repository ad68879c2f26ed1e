/*
 * Holds one captured waveform of short samples, finds in it a start point (nSTSite) and a peak
 * point (nSASite) measured against a baseline, turns them into a time fST, a ratio fSV and a
 * log-scaled amplitude fSA, and fills a reduced copy m_ListY for drawing. A caller sizes the
 * buffer with setDataLenth, fills it with addPoint, sets fields such as nAmp and nAdDelay, and
 * then runs initData, initData_New or initDataOld. Each of these picks a baseline, runs a point
 * search, computes the values and rebuilds the drawing list, in that order. The searches share the
 * baseline, the threshold nYuZhi and many scratch fields, so calls on one instance must not
 * overlap. Per-period constants come from the Const_ArrInfo tables, indexed by the period index.
 */
package hc.bean;

import hc.base.Base_App;
import hc.constant.Const_ArrInfo;

public class Bean_PointsInfo_新算法 {
	public int nDataLenth;//点数
	public int nAdDelay;
	public float fPSD;
	public float fSA;//sa值
	public float fST;//st值
	public float fSV;//sv值
	public float fMPos;
	public int nFaceCnt;//面数
	
	public int mTDNidx;
	public int nZhouQiNidx;//周期索引
	public int nZouQi;
	public String strIndex;
	
	public boolean bFlag=false;
	public byte[] pPre1=new byte[8];
	/**
	 * Sample level treated as zero. A value of 0 means it is not yet set, which makes CalcBaseLine
	 * fill it from the tables.
	 */
	public short nBaseLine = 0;
	/**
	 * Shifts fSA by -0.8 per unit. When nYuZhi starts at 0 it also sets the derived threshold.
	 */
	public short nAmp = 53;
	public short nSTSite = 0; //ST点索引
	/**
	 * Both newer searches reset this to -1. initScreen sets it to the m_ListY slot being filled
	 * when its scan reaches nSTSite.
	 */
	public int nSTSite_DrawList = 0; //ST点在屏幕list上的索引
	public short nSASite = 0; //SA点索引
	public byte[] pPre2=new byte[20];
	public byte[] pPre3=new byte[32];
	/**
	 * Raw samples. Every search reads this by index, so its length bounds all scans.
	 */
	public short[] m_ListWSData = new short[1024];
	/**
	 * A one-entry placeholder until setFaceCnt or initScreen sizes it from the face count.
	 */
	public short[] m_ListY = new short[1];//屏幕绘制值
	public int nDrawStart = 0;
	public boolean bUploadTieKeYuan = false;
	public float fXZ = 0; //校准值
	public float fFangDa = 1;
	float fTemp;
	int nWSLenth = 1000;
    int nTime = 0;
    int nTemp = 0;
    int nTempABS = 0;
    /**
     * Because this starts at 40, the nAmp-based derivation in the searches runs only if a caller
     * first sets both it and fTemp to 0. Every search then raises it to at least 10.
     */
    public int nYuZhi = 40; //* 检测ST和SA点使用噪音值
    boolean bNoise = false;
    int nLast = 0;
    int nNext = 0;
    int nSum = 0;
    int nFlatYuZhi = 0;
    int nTimeNoise = 0;
    int nCnt = 0;
    int[] nGap = new int[3];
    float zhouQiPeriod = 0;
    int nT0Site = 0;
    int nMax, nMin, nMid;
    int saIndex = 0;
    int tempIndexValue = 0;
    int nTemABS = 0;
    int nTemMax = 0;
    int stIndex = 0;
    boolean bStart = false;
    int nBaseLineSum = 0;
    int nBaseLintSumCnt = 0;
    int nBaseLineOffset = 0;
    int bNPeak = -1;
    boolean bPeakFlag = true;
    short nIdx = 0;
    int ibuf1 = 0, ibuf2 = 0, ibuf3 = 0;
    /**
     * Fixed amount subtracted in every fST formula; CalcSASite resets it to the same 67.
     */
    int t0Offset = 67;
	
	public Bean_PointsInfo_新算法()
	{
		// The initial buffer length comes from the app-wide setting; setDataLenth replaces the
		// buffer once the real length is known.
		m_ListWSData = new short[Base_App.getInstance().m_ZhuangInfo.nWSLgth];
		nBaseLine = 0;
	}
	
	int writeIndex;//listY索引
	/**
	 * A non-zero length reallocates the sample buffer and discards earlier samples. Call this
	 * before setFaceCnt and initScreen, because their m_ListY sizes divide nDataLenth.
	 */
	public void setDataLenth(int len)
	{
		this.nDataLenth=len;
		if(len!=0) {
			this.m_ListWSData = new short[len];
		}
	}
	
	/**
	 * No bounds check: nNidx must be below the current buffer length, or the array access throws.
	 */
	public void addPoint(int nNidx,short y)
	{
	    m_ListWSData[nNidx] = y;
	}
	
	/**
	 * One face gives 1024 drawing slots, three faces nDataLenth/4 and six faces nDataLenth/8; for
	 * example, 4096 samples at three faces give 1024. Other counts keep the current array, and an
	 * array that already has the right size is reused.
	 */
	public void setFaceCnt(int len)
	{
		this.nFaceCnt=len;
		switch (len) {
		case 1:
			if(this.m_ListY.length != 1024) {
				this.m_ListY = new short[1024];
			}
			break;
		case 3:
			if(this.m_ListY.length != (this.nDataLenth / 4)) {
				this.m_ListY = new short[this.nDataLenth / 4];
			}
			break;
		case 6:
			if(this.m_ListY.length != (this.nDataLenth / 8)) {
				this.m_ListY = new short[this.nDataLenth / 8];
			}
			break;
		}
	}
	
	/**
	 * The channel index is stored before the search because CalcBaseLine reads mTDNidx. The search
	 * must finish before CalcfSTAndfSA reads nSTSite and nSASite, and initScreen runs last so
	 * nSTSite_DrawList matches the final ST.
	 */
	public void initData(int nTDNidx, int nZhouQiIdx, int nGap, float fT0, float fxz, boolean bCollectT0)
	{
		nZhouQiNidx = nZhouQiIdx;
		this.mTDNidx = nTDNidx;
		CalcSTAndSA_Nidx(nZhouQiIdx);
		CalcfSTAndfSA(nGap, fT0, fxz, bCollectT0);
		initScreen(nFaceCnt);
	}

	/**
	 * Same sequence as initData, but with the lobe-shape search in place of the slope search.
	 */
	public void initData_New(int nTDNidx, int nZhouQiIdx, int nGap, float fT0, float fxz, boolean bCollectT0)
	{
		nZhouQiNidx = nZhouQiIdx;
		this.mTDNidx = nTDNidx;
		CalcSTAndSA_Nidx_New(nZhouQiIdx);
		CalcfSTAndfSA(nGap, fT0, fxz, bCollectT0);
		initScreen(nFaceCnt);
	}
	/**
	 * Older pair: CalcHeadWaves picks ST and a first SA, then CalcSASite refines SA from ST and
	 * computes the values, with no end-of-buffer fallback and no clamping.
	 */
	public void initDataOld(int nTDNidx, int nZhouQiIdx, int nGap, float fT0, float fxz, boolean bCollectT0)
	{
		nZhouQiNidx = nZhouQiIdx;
		this.mTDNidx = nTDNidx;
		CalcHeadWaves(nZhouQiIdx);
		CalcSASite(nGap, fT0, fxz, bCollectT0);
		initScreen(nFaceCnt);
	}
	
	public void initScreen(int faces)
	{
		// nMax starts at the baseline, so a bucket with no extreme writes 0.
		nMax = nBaseLine;
		nMid = nMax;
		writeIndex = 0;
		nFaceCnt = faces;
    	switch (faces) {
    		
    		case 1:
    		{
    			if(m_ListY.length != 1024) {
    				m_ListY = new short[1024];
    			}
    			break;
    		}
    		case 3:
    			if(m_ListY.length != (nDataLenth / 4)) {
    				m_ListY = new short[nDataLenth / 4];
    			}
    			break;
    		case 6:
    			if(m_ListY.length != (nDataLenth / 8)) {
    				m_ListY = new short[nDataLenth / 8];
    			}
    			break;
    	}
		// Samples below the baseline replace nMax when lower, and other samples replace it when
		// higher, so each bucket keeps the latest extreme in the direction of its current sample.
		// Each write stores the baseline minus that value.
		for (int m = 0; m < m_ListWSData.length; m++) {
			if (m_ListWSData[m] < nMid) {
				if (nMax > m_ListWSData[m]) {
					nMax = m_ListWSData[m];
				}
			} else {
				if (nMax < m_ListWSData[m]) {
					nMax = m_ListWSData[m];
				}

			}
			if(m == nSTSite) nSTSite_DrawList = writeIndex;
			// A bucket closes on every index divisible by faces, including index 0. With three
			// faces the slots hold samples 0, then 1-3, then 4-6, and so on; writes stop once
			// m_ListY is full.
			if(m % faces == 0) {
				if(writeIndex < m_ListY.length) {
					m_ListY[writeIndex++] = (short) (nBaseLine - nMax);
				}
				nMax = nBaseLine;
			}
		}
	}

	/* 计算基线*/
	private void CalcBaseLine(int nZhouQiIdx)
	{
		// The baseline is cached. It is recomputed only while unset or while the app's
		// g_bCaiJiThread flag is on, as the table value for the period plus the offset for channel
		// mTDNidx.
		if(nBaseLine == 0 || Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
			nBaseLine = (short) (Const_ArrInfo.mArrBaseLine[nZhouQiIdx] + Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[mTDNidx]);
		}
	}

	public void CalcSTAndSA_Nidx(int nZhouQiIdx) {
		// With the default nAmp of 53, fTemp is 4.3 and nYuZhi becomes (int)(53 - 18.49) = 34. For
		// any nAmp other than 10, fTemp then stays non-zero, so later calls skip this step.
		if (fTemp == 0 && nYuZhi == 0) {
			fTemp = (float) ((nAmp - 10.0) / 10.0);
			nYuZhi = (int) (this.nAmp - fTemp * fTemp);
		}
		nYuZhi = nYuZhi < 10 ? 10 : nYuZhi;
		int nLocsNidx = 0;
		boolean bArriveBaseLine = false;
		int[] nLocs = new int[10];
		float[] nLocsValue = new float[10];
		int nFlag = 0;
		this.nSTSite = 0;
		this.nSTSite_DrawList = -1;
		this.nSASite = 0;

		CalcBaseLine(nZhouQiIdx);

		// Ten samples are skipped at each end. bArriveBaseLine is never cleared, so after the
		// first sample within nYuZhi of the baseline, every later excursion is examined.
		for (int i = 10; i < m_ListWSData.length - 10; i++) {
			if (Math.abs(m_ListWSData[i] - nBaseLine) < nYuZhi)
				bArriveBaseLine = true;
			else {
				if (bArriveBaseLine == true) {
					if (nFlag == 0) // 只存储第一个极大值或极小值
					{
						// Returns the lobe's extreme and the first sample past the baseline. A
						// zero in either entry means the lobe had no extreme or never crossed
						// back, and the lobe is skipped.
						int[] nNidx = getBoGuOrBoFengMaxNidx(i);
						if (nNidx[0] <= 0 || nNidx[1] <= 0)
							continue;

						if(nLocsNidx < nLocs.length) {
							nLocs[nLocsNidx] = nNidx[0];
							nLocsValue[nLocsNidx] = m_ListWSData[nNidx[0]];
						}else
							continue;
						// Jumps to the crossing so the next excursion starts a new lobe; only the
						// first ten extremes are kept.
						i = nNidx[1];

						if (nLocsNidx >= 1) {
							if (nLocsNidx >= nLocs.length)
								continue;
							int nDistanceX1 = nLocs[nLocsNidx] - nLocs[nLocsNidx - 1];
							// Slope between consecutive extremes, in value per sample. Extremes of
							// 300 at index 100 and 700 at index 120 give 400/20 = 20; this passes
							// if 20 is under twice the period count, and index 100 becomes SA.
							double a = (nLocsValue[nLocsNidx] - nLocsValue[nLocsNidx - 1]) / nDistanceX1;
							// 两极值间隔小于两倍周期点数，并且变化率大于0.6，则前一个极值为SA
							int nDistanceMax = Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx] * 2;
							if ((nDistanceX1 < nDistanceMax) && (Math.abs(a) > 0.6)) {
								this.nSASite = (short) nLocs[nLocsNidx - 1];
								nFlag = 1;
							}

						}
						nLocsNidx++;
					}
					else if (nFlag == 1)
					{
						// 在SA确定后，向前查找靠近基线的点作为ST
						for (int j = nSASite; j >= 4; j--) {
							// Runs on the next out-of-threshold sample after SA is chosen. Walking
							// back from SA to index 4, ST is the first sample at most 20 beyond
							// the baseline on SA's side, and samples on the other side also
							// qualify. If no such sample exists, nSTSite stays 0 and CalcfSTAndfSA
							// uses its fallback.
							if (m_ListWSData[nSASite] < nBaseLine) {
								if (nBaseLine - m_ListWSData[j] < 20) {
									this.nSTSite = (short) j;
									break;
								}
							} else if (m_ListWSData[nSASite] > nBaseLine) {
								if (m_ListWSData[j] - nBaseLine < 20) {
									this.nSTSite = (short) j;
									break;
								}
							}
						}
						if (nSTSite < 0)
							nSASite = 0;
						return;
					}
				}
			}
		}
	}
	/**
	 * Scans forward on the side of the baseline where nStart lies. Returns {index of the lowest or
	 * highest sample on that side, first index strictly past the baseline}. Samples equal to the
	 * baseline are ignored, a start on the baseline returns zeros, and reaching the end leaves the
	 * second entry 0.
	 */
	public int[] getBoGuOrBoFengMaxNidx(int nStart) {
		int[] nDataNidx = new int[2];
		int data = 0;
		for (int i = nStart; i < m_ListWSData.length; i++) {
			if (m_ListWSData[nStart] < nBaseLine) // 极小值
			{
				if (m_ListWSData[i] < nBaseLine) {
					if (data == 0) {
						data = 1024;
					}

					if (m_ListWSData[i] < data) {
						data = m_ListWSData[i];
						nDataNidx[0] = i;
					}
				} else if (m_ListWSData[i] > nBaseLine) {
					if (nDataNidx[0] > 0) {
						nDataNidx[1] = i;
						break;
					}
				}

			}
			if (m_ListWSData[nStart] > nBaseLine) // 极大值
			{
				if (m_ListWSData[i] > nBaseLine) {
					if (data == 0) {
						data = 0;
					}
					if (m_ListWSData[i] > data) {
						data = m_ListWSData[i];
						nDataNidx[0] = i;
					}
				} else if (m_ListWSData[i] < nBaseLine) {
					if (nDataNidx[0] > 0) {
						nDataNidx[1] = i;
						break;
					}
				}
			}
		}
		return nDataNidx;
	}

	/**
	 * Works in two passes. A quick scan sets an amplitude floor; then lobes found by
	 * getBoGuOrBoFengMaxNidx_New are paired, the first of two adjacent opposite-sign lobes becomes
	 * SA, earlier qualifying lobes may move SA back, and ST is placed before SA. If ST would land
	 * at or below 0, that SA is remembered in nFuSASite and the scan resumes after its lobe; with
	 * no pair found, SA stays 0 and ST stays at or below 0.
	 */
	public void CalcSTAndSA_Nidx_New(int nZhouQiIdx)
	{
		if(this.fTemp == 0 && this.nYuZhi == 0) {
	        this.fTemp = (float) ((this.nAmp-10.0)/10.0);
	        this.nYuZhi   = 	(int) (this.nAmp - this.fTemp * this.fTemp);
		}
        this.nYuZhi = this.nYuZhi < 10 ? 10 : this.nYuZhi;
		int nLocsNidx = 0;

		int[] nLocs = new int[3];
		int[] nLocsStart = new int[3];
		int[] nLocsEnd = new int[3];
		int nFlag = 0;
		this.nSTSite = 0;
		this.nSTSite_DrawList = -1;
		this.nSASite = 0;
		int nFuSASite = 0;
		double fMaxSAVal = 0;
		float dZouQiPDV = 2.3f;
		float dZhuangGuanPDV = 0.33f;//壮观的点为上一个点的1/3

		// Multipliers of the period count. Lobes more than 2.3 counts apart are not paired, and a
		// lobe whose rise is under this fraction of its amplitude (0.25, 0.3 or 0.33 by period
		// index) is rejected.
		if(nZhouQiIdx < 3) dZhuangGuanPDV = 0.25f;
		else if(nZhouQiIdx < 5) dZhuangGuanPDV = 0.3f;

		this.CalcBaseLine(nZhouQiIdx);
		for(int k = 10; k < m_ListWSData.length - 10; k++) {
			double fSAVal = Math.abs(m_ListWSData[k-1] - this.nBaseLine);
			if(fSAVal > fMaxSAVal) {
				fMaxSAVal = fSAVal;
			}
			if(fMaxSAVal >= 1000) break;
		}
		// If even the largest deviation is under half the threshold, no points are set. Otherwise
		// a first lobe must exceed a quarter of that deviation, floored at nYuZhi: 600 with nYuZhi
		// 40 gives 150, and 100 gives 40.
		if(fMaxSAVal < (this.nYuZhi/2)) return;
		fMaxSAVal = fMaxSAVal / 4;
		fMaxSAVal = fMaxSAVal < this.nYuZhi ? this.nYuZhi : fMaxSAVal;

		// The helpers fill this as {extreme index, end index, start index}; an extreme of 0 marks
		// a rejected lobe.
		int[] nNidx = new int[3];
		for (int i = 10; i < m_ListWSData.length - 10; i++) {
			if (nFlag == 0) // 只存储第一个极大值或极小值
			{
				// After this call, the held lobe is dropped and the new one is tested as a first
				// lobe when three things hold: one lobe is held, the new extreme lies more than
				// 2.3 period counts after it and exceeds half the threshold, and the new lobe
				// starts within a quarter count of the held lobe's end.
				getBoGuOrBoFengMaxNidx_New(i, nNidx, nZhouQiIdx);
				//检查是否同相
				if(nLocsNidx == 1 && (nNidx[0] - nLocs[nLocsNidx - 1]) > Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*dZouQiPDV
						&& Math.abs(m_ListWSData[nNidx[0]] - this.nBaseLine) > (this.nYuZhi/2)
						&& Math.abs(nNidx[2] - nLocsEnd[nLocsNidx - 1]) <= (Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]/4)) {
					nLocsNidx = 0;
				}

				// nLocsNidx only takes the values 0 and 1, because it rises only when a first lobe
				// is stored; so index nLocsNidx - 1 always means that first lobe.
				if(nNidx[0] > 0 && nNidx[1] > 0 && nLocsNidx < 3) {
					if(nLocsNidx == 0) {
						//第一个点数值检测
						if(Math.abs(m_ListWSData[nNidx[0]] - this.nBaseLine) > fMaxSAVal) {
							nLocs[nLocsNidx] = nNidx[0];
							nLocsStart[nLocsNidx] = nNidx[2];
							nLocsEnd[nLocsNidx] = nNidx[1];
							i = nNidx[1];
							nLocsNidx++;
						}else {
							i = nNidx[1];
							continue;
						}
					}
					else {
						//后面点数检测
						int nDistanceX1 = 0;
						if (nLocsNidx >= 1 && nLocsNidx < 3) {
							nDistanceX1 = nNidx[0] - nLocs[nLocsNidx - 1];
						}
						//检查是否反相
						if((m_ListWSData[nLocs[nLocsNidx - 1]] - this.nBaseLine) * (m_ListWSData[nNidx[0]] - this.nBaseLine) >= 0 ||
								//两点之间间隔
								!(nDistanceX1 <= Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*dZouQiPDV) ||
								//第二个点数值绝对值是否大于阈值的1/3
								!(Math.abs(m_ListWSData[nNidx[0]] - this.nBaseLine) > (this.nYuZhi/3))) {
							// A second lobe must lie on the other side of the baseline, within 2.3
							// period counts of the first extreme, and above a third of the
							// threshold. Any failure drops the first lobe as well.
							nLocsNidx = 0;
							continue;
						}
						else {
							// Mirrors the first lobe's fall width to before its extreme. When the
							// second extreme's value lies between 50 and 1020, the pair is dropped
							// if the rise over that span is under the dZhuangGuanPDV share of the
							// first lobe's amplitude, or if the first lobe is wider than 1.5
							// counts.
							int nStartPos = nLocs[nLocsNidx - 1] - (nLocsEnd[nLocsNidx - 1] - nLocs[nLocsNidx - 1]);
							if(nStartPos > 0 && (nLocsEnd[nLocsNidx - 1] - nLocs[nLocsNidx - 1]) > 2) {
								//检查是否是壮观中的波
								if(m_ListWSData[nNidx[0]] < 1020 && m_ListWSData[nNidx[0]] > 50) {
									if(Math.abs(m_ListWSData[nLocs[nLocsNidx - 1]] - m_ListWSData[nStartPos]) <
											(dZhuangGuanPDV*(double)Math.abs(m_ListWSData[nLocs[nLocsNidx - 1]] - this.nBaseLine))) {
										nLocsNidx = 0;
										continue;
									}
									if((nLocsEnd[nLocsNidx - 1] - nLocsStart[nLocsNidx - 1]) > Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*1.5f) {
										nLocsNidx = 0;
										continue;
									}
								}
							}

							nLocs[nLocsNidx] = nNidx[0];
							nLocsStart[nLocsNidx] = nNidx[2];
							nLocsEnd[nLocsNidx] = nNidx[1];
							// The first lobe of the accepted pair becomes SA. i is not advanced,
							// so the backward search below runs in the same pass.
							this.nSASite = (short) nLocs[nLocsNidx - 1];
							nFlag = 1;
						}
					}
				}
				else {
					// Rejected lobe: resume after its end when that end is ahead, otherwise step
					// ahead, and drop any held lobe.
					if(nNidx[1] > i)
						i = nNidx[1];
					else
						i++;
					nLocsNidx = 0;
					continue;
				}
			}

			if (nFlag == 1)// SA确定后向前查找
			{
				//向前查找壮观
				int j = nLocsStart[nLocsNidx - 1];
				// Walks back from the SA lobe's start, looking for an earlier lobe of opposite
				// sign that is over half the threshold, with SA at most 7 times its size, within
				// 2.3 counts, and whose later edge is within a third of a count of j. Each such
				// lobe becomes the new SA, and the walk continues from its earlier edge.
				while (j > 0) {
					getBoGuOrBoFengMaxNidxB(j, nLocs[nLocsNidx - 1], nNidx, nZhouQiIdx);
					int nDistanceX1 = nLocs[nLocsNidx - 1] - nNidx[0];
					double a = m_ListWSData[nLocs[nLocsNidx - 1]] - this.nBaseLine;
					double a1 = m_ListWSData[nNidx[0]] - this.nBaseLine;
					if(nNidx[0] > 0 && nNidx[1] > 0) {
						if(nLocsNidx < 10 && (Math.abs(m_ListWSData[nNidx[0]] - this.nBaseLine) > (this.nYuZhi/2)) &&
								(a * a1) < 0 &&
								(Math.abs(a) / Math.abs(a1)) <= 7 &&
								(nDistanceX1 < (Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*dZouQiPDV)) &&
								Math.abs(j - nNidx[2]) <= (Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]/3f)) {
							// Same rise test as for the first lobe, mirrored to the earlier side.
							// A failing lobe stops the walk without moving SA.
							int nEndPos = nNidx[0] - (nNidx[2] - nNidx[0]);
							if(nEndPos > 0 && (nNidx[2] - nNidx[0]) > 2) {
								//检查是否是壮观中的波
								if(m_ListWSData[nNidx[0]] < 1020 && m_ListWSData[nNidx[0]] > 50) {
									if(Math.abs(m_ListWSData[nNidx[0]] - m_ListWSData[nEndPos]) <
											(dZhuangGuanPDV*(double)Math.abs(m_ListWSData[nNidx[0]] - this.nBaseLine))) {
										break;
									}
									// The walk also stops on a lobe above the baseline that is
									// wide for its size: at most nYuZhi and 1.5 counts wide, at
									// most twice nYuZhi and 2 counts wide, or any size and 2.5
									// counts wide.
									if(m_ListWSData[nNidx[0]] - nBaseLine > 0 &&
											(Math.abs(m_ListWSData[nNidx[0]] - nBaseLine) <= this.nYuZhi &&
											((nNidx[2] - nNidx[1]) >= Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*1.5f)
											|| Math.abs(m_ListWSData[nNidx[0]] - this.nBaseLine) <= (this.nYuZhi*2) &&
													((nNidx[2] - nNidx[1]) >= (Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*2f))
											|| ((nNidx[2] - nNidx[1]) >= Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]*2.5f))) {
										break;
									}
								}
							}
							// A lobe at or before an SA already rejected into nFuSASite is not
							// adopted, so a retry cannot walk back to the same spot.
							if((short)nNidx[0] > nFuSASite) {
								nLocs[nLocsNidx - 1] = nNidx[0];
								this.nSASite = (short) nNidx[0];
								j = nNidx[1] - 1;
								continue;
							}
						}
					}
					break;
				}
				// SA确定后，向前查找靠近基线的点作为ST
				boolean bIsExist20 = false;
				// ST is the first sample, walking back from SA, that lies within 10 of the
				// baseline on SA's side, but never more than one period count before SA. With none
				// found, ST is exactly one count before SA. Example: SA 300, count 40 and the
				// baseline reached at 250 give ST 260.
				for (int n = nSASite; n >= 4; n--) {
					if (m_ListWSData[nSASite] < nBaseLine) {
						if (nBaseLine - m_ListWSData[n] < 10) {
							int nLeftTime = nSASite - n;
							if(nLeftTime > Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx])
								this.nSTSite = (short) (nSASite - Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]);
							else this.nSTSite = (short) n;
							bIsExist20 = true;
							break;
						}
					} else if (m_ListWSData[nSASite] > nBaseLine) {
						if (m_ListWSData[n] - nBaseLine < 10) {
							int nLeftTime = nSASite - n;
							if(nLeftTime > Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx])
								this.nSTSite = (short) (nSASite - Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]);
							else this.nSTSite = (short) n;
							bIsExist20 = true;
							break;
						}
					}
				}
				if(!bIsExist20)
					this.nSTSite = (short) (nSASite - Const_ArrInfo.mArrZhouQiCnt2[nZhouQiIdx]);
				// An ST at or below 0 rejects this SA. The SA is remembered, and scanning resumes
				// after its lobe end with no lobe held.
				if (nSTSite <= 0) {// 异常STSA
					nFuSASite = nSASite;
					nSASite = 0;
					i = nLocsEnd[nLocsNidx - 1];
					nFlag = 0;
					nLocsNidx = 0;
				}
				else return;
			}
		}
	}

	/**
	 * Finds one lobe forward from nStart, on nStart's side of the baseline, and writes {extreme,
	 * end, start} into nDataNidx. The extreme is set to 0 when the lobe fails the shape test.
	 */
	public void getBoGuOrBoFengMaxNidx_New(int nStart, int[] nDataNidx, int nZhouQiIdx) {
		int data = 0;
		int data1 = 0;
		nDataNidx[0] = 0;
		nDataNidx[1] = 0;
		nDataNidx[2] = 0;
		int nBoFengNum = 0;
		int nBanBoEndNum = 0, nBanBoFengValNum = 0;
		int nBanBoEndNumPDV, nBanBoFengValNumPDV;
		// Moves nStart past samples equal to the baseline. For an nStart of 10 the loop does not
		// run, because its condition needs j above 10.
		for(int j = nStart;j > 10;j++) {
			if(j < m_ListWSData.length && m_ListWSData[j] == nBaseLine)
				nStart++;
			else break;
		}
		// Lower period indexes let 3 samples of a renewed dip be counted before the lobe ends;
		// others allow 1. A retreat from the extreme counts when it is larger than 5, or larger
		// than 15 from period index 7 up.
		if(nZhouQiIdx < 4) nBanBoEndNumPDV = 3;
		else nBanBoEndNumPDV = 1;
		if(nZhouQiIdx < 7) nBanBoFengValNumPDV = 5;
		else nBanBoFengValNumPDV = 15;
		for (int i = nStart; i < m_ListWSData.length; i++) {
			if (m_ListWSData[nStart] < nBaseLine) // 极小值
			{
				if (m_ListWSData[i] < nBaseLine) {
					if (data == 0) {
						data = 1024;
					}

					if (m_ListWSData[i] <= data) {
						// Once two samples have retreated beyond the allowance, the extreme is
						// fixed, and later samples at or beyond it only count toward the end.
						// Equal samples before that form a plateau, counted in nBoFengNum.
						if(nBanBoFengValNum > 1) {
							nBanBoEndNum++;
						}
						else {
							if(m_ListWSData[i] == data) {
								nBoFengNum++;
							}
							else
								nBoFengNum = 0;
							data = m_ListWSData[i];
							data1 = data;
							nDataNidx[0] = i;
							nBanBoFengValNum = 0;
						}
					} else {
						// After the retreat, data1 holds the latest sample that moved back toward
						// the baseline. Each sample that dips past data1 is counted, and a new
						// step toward the baseline resets the count.
						if(nBanBoFengValNum > 1)
						{
							if(m_ListWSData[i] < data1) {
								nBanBoEndNum++;
							}
							else {
								if(m_ListWSData[i] < nBaseLine) {
									data1 = m_ListWSData[i];
									nBanBoEndNum = 0;
								}
								else {
									nDataNidx[1] = i;
									break;
								}
							}
						}
						if((Math.abs(m_ListWSData[i] - data)) > nBanBoFengValNumPDV) nBanBoFengValNum++;
					}
					// With an allowance of 3 and data1 = 320, samples 318, 316, 314 and 312 bring
					// the count to 4, so the end is i - 4, the index of the 320 sample.
					if(nBanBoEndNum > nBanBoEndNumPDV) {
						nDataNidx[1] = i - nBanBoEndNum;
						break;
					}
				} else if (m_ListWSData[i] >= nBaseLine) {
					// Reaching or passing the baseline ends the lobe there.
					if (nDataNidx[0] > 0) {
						nDataNidx[1] = i;
						break;
					}
				}

			}
			if (m_ListWSData[nStart] > nBaseLine) // 极大值
			{
				if (m_ListWSData[i] > nBaseLine) {
					if (data == 0) {
						data = 0;
					}
					if (m_ListWSData[i] >= data) {
						if(nBanBoFengValNum > 1) {
							nBanBoEndNum++;
						}
						else {
							if(m_ListWSData[i] == data) {
								nBoFengNum++;
							}
							else
								nBoFengNum = 0;

							data = m_ListWSData[i];
							data1 = data;
							nDataNidx[0] = i;
							nBanBoFengValNum = 0;
						}
					}
					else {
						if(nBanBoFengValNum > 1)
						{
							if(m_ListWSData[i] > data1) {
								nBanBoEndNum++;
							}
							else {
								if(m_ListWSData[i] > nBaseLine) {
									data1 = m_ListWSData[i];
									nBanBoEndNum = 0;
								}
								else {
									nDataNidx[1] = i;
									break;
								}
							}
						}
						if((Math.abs(m_ListWSData[i] - data)) > nBanBoFengValNumPDV) nBanBoFengValNum++;
					}

					if(nBanBoEndNum > nBanBoEndNumPDV) {
						nDataNidx[1] = i - nBanBoEndNum;
						break;
					}
				} else if (m_ListWSData[i] <= nBaseLine) {
					if (nDataNidx[0] > 0) {
						nDataNidx[1] = i;
						break;
					}
				}
			}
		}

		//微分算法用于检测壮观
		double weifenThreshold = 10;
		// Shape test over the samples after the extreme up to the end. Among those that differ
		// from the extreme by more than 5, k counts the ones that differ by less than 10.
		int length = 0;
		int upNum = 0;//局部点数
		int k = 0;
		length = Math.abs(nDataNidx[1] - nDataNidx[0]);
		if(length > 0) {
			short[] preData = new short[length];
			for (int i = nDataNidx[0] + 1; i <= nDataNidx[1]; i++) {
				if (Math.abs(m_ListWSData[i] - m_ListWSData[nDataNidx[0]]) > 5) {
					preData[upNum] =
							(short) Math.abs(m_ListWSData[i] - m_ListWSData[nDataNidx[0]]);
					upNum++;
				}
			}
			for (int i = 0; i < upNum; i++) {
				if (preData[i] < weifenThreshold) {
					k += 1;
				}
			}
		}
		// The lobe passes when at most 35% of those samples are that close. It fails with length
		// 0, and it also fails when no sample differs by more than 5, because 0/0.0 is NaN.
		if(length != 0 && (k/(double)upNum) <= 0.35f) {
			nDataNidx[2] = nStart;
			// The kept index is the last sample of a plateau. More than two repeats move the
			// extreme back by half of them, toward the plateau's middle.
			if(nBoFengNum != 0 && nBoFengNum > 2) {
				nDataNidx[0] -= (nBoFengNum/2);
			}
		}
		else {
			nDataNidx[0] = 0;
		}
	}

	/**
	 * Backward counterpart for lobes before SA; nFengVal is SA's index. The start sample decides
	 * the search: below SA's value it looks for a minimum, above it for a maximum. The returned
	 * start is the lobe's later edge and the end its earlier edge.
	 */
	public void getBoGuOrBoFengMaxNidxB(int nStart, int nFengVal, int[] nDataNidx, int nZhouQiIdx) {
		int data = 0;
		int data1 = 0;
		nDataNidx[0] = 0;
		nDataNidx[1] = 0;
		nDataNidx[2] = 0;
		int nBanBoEndNum = 0, nBanBoFengValNum = 0, nBoFengNum = 0;
		int nBanBoEndNumPDV, nBanBoFengValNumPDV;
		// Steps back past samples equal to SA's value or within 10 of the baseline, stopping at
		// index 10.
		for(;nStart > 10;nStart--) {
			if(m_ListWSData[nStart] == m_ListWSData[nFengVal]
					|| Math.abs(m_ListWSData[nStart] - nBaseLine) < 10)
				continue;
			else break;
		}
		if(nZhouQiIdx < 4) nBanBoEndNumPDV = 3;
		else nBanBoEndNumPDV = 1;
		if(nZhouQiIdx < 7) nBanBoFengValNumPDV = 5;
		else nBanBoFengValNumPDV = 15;
		for (int i = nStart; i > 0; i--) {
			if (m_ListWSData[nStart] < m_ListWSData[nFengVal]) // 极小值
			{
				if (data == 0) {
					data = 1024;
				}

				if (m_ListWSData[i] <= data) {
					if(nBanBoFengValNum > 1) {
						// After the retreat, samples at or beyond the extreme are skipped outright
						// instead of being counted.
						continue;
					}
					if(m_ListWSData[i] == data) {
						nBoFengNum++;
					}
					else nBoFengNum = 0;
					data = m_ListWSData[i];
					data1 = data;
					nDataNidx[0] = i;
					nBanBoFengValNum = 0;
				} else {
					if(nBanBoFengValNum > 1)
					{
						if(m_ListWSData[i] < data1) {
							nBanBoEndNum++;
						}
						else {
							if(m_ListWSData[i] < nBaseLine) {
								data1 = m_ListWSData[i];
								// Steps toward the baseline count toward the end only when within
								// 10 of it.
								if(Math.abs(m_ListWSData[i] - nBaseLine) < 10)
									nBanBoEndNum++;
							}
							else {
								nDataNidx[1] = i;
								break;
							}
						}
					}
					if((Math.abs(m_ListWSData[i] - data)) > nBanBoFengValNumPDV) nBanBoFengValNum++;
				}

				if(nBanBoEndNum > nBanBoEndNumPDV) {
					// The scan runs backward, so the end lies nBanBoEndNum samples after i.
					nDataNidx[1] = i + nBanBoEndNum;
					break;
				}

			}
			if (m_ListWSData[nStart] > m_ListWSData[nFengVal] ) // 极大值
			{
				if (data == 0) {
					data = 0;
				}
				if (m_ListWSData[i] >= data) {
					if(nBanBoFengValNum > 1) {
						continue;
					}
					if(m_ListWSData[i] == data) {
						nBoFengNum++;
					}
					else
						nBoFengNum = 0;

					data = m_ListWSData[i];
					data1 = data;
					nDataNidx[0] = i;
					nBanBoFengValNum = 0;
				}
				else {
					if(nBanBoFengValNum > 1)
					{
						if(m_ListWSData[i] > data1) {
							nBanBoEndNum++;
						}
						else {
							if(m_ListWSData[i] > nBaseLine) {
								data1 = m_ListWSData[i];
								if(Math.abs(m_ListWSData[i] - nBaseLine) < 10)
									nBanBoEndNum++;
							}
							else {
								nDataNidx[1] = i;
								break;
							}
						}
					}
					if((Math.abs(m_ListWSData[i] - data)) > nBanBoFengValNumPDV) nBanBoFengValNum++;
				}

				if(nBanBoEndNum > nBanBoEndNumPDV) {
					nDataNidx[1] = i + nBanBoEndNum;
					break;
				}
			}
		}

		//微分算法用于检测壮观
		double weifenThreshold = 10;
		int length = 0;
		int upNum = 0;//局部点数
		int k = 0;
		length = Math.abs(nDataNidx[0] - nDataNidx[1]);
		if(length > 0) {
			short[] preData = new short[length];
			for (int i = nDataNidx[1]; i < nDataNidx[0]; i++) {
				if (Math.abs(m_ListWSData[i] - m_ListWSData[nDataNidx[0]]) > 5) {
					preData[upNum] =
							(short) Math.abs(m_ListWSData[i] - m_ListWSData[nDataNidx[0]]);
					upNum++;
				}
			}
			for (int i = 0; i < upNum; i++) {
				if (preData[i] < weifenThreshold) {
					k += 1;
				}
			}
		}
		// Same shape test as the forward helper, but with a looser 50% limit; a plateau moves the
		// extreme forward to its middle.
		if(length != 0 && (k/(double)upNum) <= 0.5f) {
			nDataNidx[2] = nStart;
			if(nBoFengNum != 0 && nBoFengNum > 2) {
				nDataNidx[0] += (nBoFengNum/2);
			}
		}
		else {
			nDataNidx[0] = 0;
		}
	}

	/*计算头波*/
	public void CalcHeadWaves(int nZhouQiIdx){
    	// Older search. Phase one finds the first run of more than one period count of samples
    	// beyond nYuZhi, screens runs before nT0Site for noise, and puts ST at the run's start.
    	// Phase two follows that lobe to its largest deviation as SA, may reject it after a notch
    	// check, and then walks ST back toward the baseline. Any exception is printed and leaves
    	// the fields as they stood at that point.
    	try{
    		nWSLenth=this.nDataLenth;
			
			nMax=0;
			nTime = 0;
			nTempABS= 0;
			if(fTemp ==0 && nYuZhi == 0){
		        fTemp = (float) ((this.nAmp-10.0)/10.0);
		        nYuZhi   = 	(int) (this.nAmp - fTemp * fTemp);
			}
	        nYuZhi = nYuZhi < 10 ? 10 : nYuZhi;
			bNoise = false;
	        nLast = 0;
	        nNext = 0;
			nSum = 0;
	        nFlatYuZhi = 0;
	        nTimeNoise = 0;
			nCnt = 0;
	        zhouQiPeriod = 0;
	        nT0Site = 0;
	        saIndex = 0;
	        tempIndexValue = 0;
	        nTemABS = 0;
	        nTemMax = 0;
	        stIndex = 0;
	        nMin = 0;
	        bStart = false;
	        
            nTimeNoise = Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx] * 10;
            nCnt = Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx] * 10;
	        // The noise window is ten period counts and the flat limit is nine counts times
	        // nYuZhi, so a window counts as flat when its mean deviation is under 0.9 nYuZhi.
	        // Example: a count of 20 with nYuZhi 40 gives a 200-sample window and a limit of 7200.
	        nFlatYuZhi = (nCnt - Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx]) * nYuZhi;
			nGap[0] = 0;
			nGap[1] = 0;
			nGap[2] = 0;


	        zhouQiPeriod = Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiIdx]);
            // Number of periods in 50; a period of 0.5 gives index 100.
            nT0Site = (int) (50 / zhouQiPeriod);

			CalcBaseLine(nZhouQiIdx);

			nSASite = 0;
			nSTSite = 0;
			nTime = 0;
			for (int i = 0; i < nWSLenth - 20; i++) {
				// nTemp is the baseline minus the sample, so positive values are samples below the
				// baseline.
				nTemp = nBaseLine - m_ListWSData[i];
				nTempABS = Math.abs(nTemp);

				if (nSTSite <= 0) {//sa未确定
					// Any sample within the threshold breaks the run and clears the candidate SA.
					if (nTempABS > nYuZhi) {
						nTime += 1;
						if (Math.abs(nMax) < nTempABS) {
							nMax = nTemp;//需记录sa对应的最大值，sa极大值认为正确
							nSASite = (short) i;
						}
	                } else {
	                	nTime = 0;
	                    nMax = 0;//对应极大值场景下，如果不正确，需恢复默认值
	                    nSASite = 0;
	                }
	                nSum = 0;
	                if (nTime > Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx]) {//阈值结束后继续判断是否满足可靠性要求
	                    // A run starting before nT0Site is noise when any window of nCnt samples,
	                    // sliding up to nTimeNoise steps from i, is flat; the run is then
	                    // discarded.
	                    if (i < nT0Site) {//T0前出现的sa需检查是否为噪声
	                        bNoise = false;
	                        nLast = i;
	                        nNext = nCnt + i + 1;

	                        for (int j = 0; j < nCnt; j++) {
	                            if (i + j < m_ListWSData.length) {
	                                nSum += Math.abs(nBaseLine - m_ListWSData[i + j]);
	                            }
	                        }

	                        for (int k = 0; k < nTimeNoise && nNext < m_ListWSData.length && i + k <= m_ListWSData.length; k++) {
	                            if (nSum < nFlatYuZhi) {
	                                bNoise = true;
	                                break;
	                            }
								nSum += Math.abs(nBaseLine - m_ListWSData[nNext]);
								nSum -= Math.abs(nBaseLine - m_ListWSData[nLast]);
    	                        nLast += 1;
    							nNext +=1;
	                        }

	                        if (bNoise) {
	                            nTime = 0;
	                            nMax = 0;
	                            nSASite = 0;
	                            continue;
	                        }
	                    }
					    // The run first reached count + 1 samples at i, so i minus the count is
					    // its first sample.
					    nSTSite = (short) (i - Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx]);
                    }
                    continue;
                }

                //判断是否还在T波范围
                if (nMax > 0 ? nTemp > nYuZhi : nTemp < 0 - nYuZhi) {
                	// Phase two: while samples stay beyond the threshold on SA's side, the largest
                	// deviation updates SA.
                	if (Math.abs(nMax) < nTempABS) {
                		nMax = nTemp;
                		nSASite = (short) i;
                	}
                	continue;
                }
                //检测陷波头波
                if(!(Math.abs(nMax) > nBaseLine * 0.8) && nZhouQiIdx >= 5) {
                	// Notch check, run from period index 5 up when |nMax| is at most 0.8 of the
                	// baseline value. It follows the deviation while it shrinks toward 0 on the
                	// same side, then tracks the next lobe's peak into nTemMax and saIndex.
                	saIndex = 0;
                	tempIndexValue = 0;
                	nTemABS = 0;
                	nTemMax = 0;
                	stIndex = 0;
                	nMin = 0;
                	bStart = false;
                	int j = 0;
                	int nIndexStart = i;
                	if(nIndexStart > 0) {
                		nMin =  nBaseLine - m_ListWSData[nIndexStart - 1];
                	}
                	for(j = nIndexStart;j < m_ListWSData.length - 20;j++) {
                		tempIndexValue = nBaseLine - m_ListWSData[j];
                		nTemABS = Math.abs(tempIndexValue);
                		if(bStart) {
                			if(Math.abs(nTemMax) > nTemABS) {
                				break;
                			}
                			else {
                				nTemMax = tempIndexValue;
                				saIndex = j;
                			}
                		}
                		else {
                			if (nMin > 0) {
                				if (nMin > tempIndexValue && tempIndexValue > 0) {
                					nMin = tempIndexValue;
                				}
                				else {
                					bStart = true;
                				}
                			}
                			else {
                				if (nMin < tempIndexValue && tempIndexValue < 0) {
                					nMin = tempIndexValue;
                				}
                				else {
                					bStart = true;
                				}
                			}
                		}
                	}
                	// The lobe is discarded and the scan resumes past the next lobe when that next
                	// peak is over 12 counts after SA, or same-signed and over 3 counts after, or
                	// smaller than |nMax| by more than 5.
                	if(saIndex - nSASite > Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx]*12) {
                		i = j;
                		nTime = 0;
                		nMax = 0;
                		nSASite = 0;
                		nSTSite = 0;
                		continue;
                	}else if(((nMax < 0 && nTemMax < 0) || (nMax > 0 && nTemMax > 0)) &&
                			saIndex - nSASite > Const_ArrInfo.mArrZhouQiCnt[nZhouQiIdx]*3) {
                		i = j;
                		nTime = 0;
                		nMax = 0;
                		nSASite = 0;
                		nSTSite = 0;
                		continue;
                	}else if(Math.abs(nMax) - 5 > Math.abs(nTemMax)) {
                		i = j;
                		nTime = 0;
                		nMax = 0;
                		nSASite = 0;
                		nSTSite = 0;
                		continue;
                	}
                }
                // Reached once SA is kept, which ends the scan.
                break;
            }
            
            // 向前回退ST点

            while (nSTSite >= 1) {
                // Backs ST up while it is at least 10 from the baseline on SA's side. It stops
                // where the next three steps steepen: the third gap is larger than the first two,
                // and those two differ by under 2.
                if (Math.abs(nBaseLine - m_ListWSData[nSTSite]) >= 10) {
                   if (nMax > 0) {
                       if (nBaseLine <= m_ListWSData[nSTSite]) {
                           break;
                       }
                   } else {
                	   if (nBaseLine >= m_ListWSData[nSTSite]) {
                		   break;
                       }
                   }
                	   
                } else {
                   break;
                }

                nGap[0] = Math.abs(m_ListWSData[nSTSite] - m_ListWSData[nSTSite + 1]);
				nGap[1] = Math.abs(m_ListWSData[nSTSite+1] - m_ListWSData[nSTSite+2]);
				nGap[2] = Math.abs(m_ListWSData[nSTSite+2] - m_ListWSData[nSTSite+3]);


				if((nGap[0] < nGap[2] && nGap[1] < nGap[2]) && (Math.abs(nGap[1] - nGap[0]) < 2)) break;

                nSTSite--;
                if (nSTSite <= 0) {
                    break;
                }
            }

            if (nSTSite < 0) {
                nSASite = 0;
                return;
            }

            // Moves ST forward one when the next sample is as close to the baseline or closer.
            if (Math.abs(nBaseLine - m_ListWSData[nSTSite + 1]) <= Math.abs(nBaseLine - m_ListWSData[nSTSite])) {
	                nSTSite = (short) (nSTSite + 1);
	        }
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	    }
	
	/*计算SA点及ST、SV、SA值*/
	public void CalcSASite(float nGap, float fT0, float fxz, boolean bCollectT0) {
		// Refines SA from ST, then computes fST, fSV and fSA. The float parameter nGap is divided
		// by fST to give fSV, and it hides the int[] field of the same name.
		fXZ = fxz;

		bNPeak = -1;
		bPeakFlag = true;
		nIdx = 0;

		t0Offset = 67;

		nMax = 0;
		nMin = 2000;
		int nStart = this.nSTSite;

		bNPeak = -1;
		bPeakFlag = true;
		nIdx = 0;

		// Runs only when ST leaves 24 samples of room, since reads go up to index + 2. Otherwise
		// SA keeps its earlier value.
		if(nStart > 0 && nStart < (nDataLenth - 24)) {
			ibuf1 = 0; ibuf2 = 0; ibuf3 = 0;

			// 第一步：找极大值还是极小值做sa
			for (int k = nStart; ; k++) {
				nIdx = (short) k;
				if(nIdx >= (nDataLenth - 24)) break;

				ibuf1 = m_ListWSData[nIdx];
				ibuf2 = m_ListWSData[nIdx + 1];
				ibuf3 = m_ListWSData[nIdx + 2];
				// Three strictly rising samples whose ends are more than 10 from the baseline set
				// bNPeak 0, so a maximum is searched; three strictly falling ones set bNPeak 1, so
				// a minimum is searched.
				if (ibuf1 < ibuf2 &&
						ibuf2 < ibuf3
						&& Math.abs(ibuf1 - nBaseLine) > 10
						&& Math.abs(ibuf3 - nBaseLine) > 10) {
					bNPeak = 0;
					break;
				} else if (ibuf1 > ibuf2 &&
						ibuf2 > ibuf3
						&& Math.abs(ibuf1 - nBaseLine) > 10
						&& Math.abs(ibuf3 - nBaseLine) > 10) {
					bNPeak = 1;
					break;
				}
			}
			// With no such run, the side of the first off-baseline sample after ST decides. The
			// scan then restarts at ST and ends at the first baseline crossing instead of at an
			// opposite run.
			if (bNPeak == -1) {
				for (int p = nSTSite; p < (nDataLenth - 24); p++) {
					ibuf1 = m_ListWSData[p + 1];
					if (ibuf1 < nBaseLine) {
						bNPeak = 1;
						nIdx = nSTSite;
						break;
					}else if(ibuf1 > nBaseLine) {
						bNPeak = 0;
						nIdx = nSTSite;
						break;
					}
				}
				bPeakFlag = false;
			}

			// SA is the lowest raw value seen (bNPeak 1) or the highest (bNPeak 0), until a run in
			// the opposite direction starts or, in fallback mode, the sample crosses the baseline.
			for (int k = nIdx; k < (nDataLenth - 24); k++) {
				nIdx = (short) k;
				if (nIdx < 1) {
					continue;
				}
				ibuf1 = m_ListWSData[nIdx - 1];
				ibuf2 = m_ListWSData[nIdx];
				ibuf3 = m_ListWSData[nIdx + 1];

				if (bNPeak == 1) {
					// 如果STSite是波峰，则寻找比较小的谷
					if (bPeakFlag == true) {
						if (ibuf1 < ibuf2 &&
								ibuf2 < ibuf3
								&& Math.abs(ibuf1 - nBaseLine) > 10
								&& Math.abs(ibuf3 - nBaseLine) > 10) {
							break;
						}
					} else {
						if (ibuf1 > nBaseLine) {
							break;
						}
					}
					if (m_ListWSData[nIdx] < nMin) {
						nMin = m_ListWSData[nIdx];
						nSASite = nIdx;
					}
				} else {
					// 如果STSite不是峰，则寻找比较大的峰
					if (bPeakFlag == true) {
						if (ibuf1 > ibuf2 &&
								ibuf2 > ibuf3
								&& Math.abs(ibuf1 - nBaseLine) > 10
								&& Math.abs(ibuf3 - nBaseLine) > 10) {
							break;
						}
					} else {
						if (ibuf1 < nBaseLine) {
							break;
						}
					}

					if (m_ListWSData[nIdx] > nMax) {
						nMax = m_ListWSData[nIdx];
						nSASite = nIdx;
					}
				}
			}
		}
		if (nSTSite < 0) {
			nSASite = 0;
		}

		// fST is ST times the period, plus nAdDelay, minus t0Offset, and, when T0 is not being
		// collected, also minus fT0 and fXZ. ST 200, period 0.5, delay 10, fT0 3 and fXZ 1 give
		// 100 + 10 - 67 - 3 - 1 = 39. Values under 0.1 set both fST and fSV to zero, so fSV is
		// never divided by a near-zero fST.
		if (nSTSite < 0 || nSASite < 0) {
			fST = 0;
			fSV = 0;
			fSA = 0;
		} else {
			if(!bCollectT0)
				fST = nSTSite * Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiNidx]) + nAdDelay - t0Offset - fT0 - fXZ;
			else
				fST = nSTSite * Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiNidx]) + nAdDelay - t0Offset;

			if(fST < 0.1) {
				fST = 0.f;
				fSV = 0.f;
			} else {
				fSV = nGap / fST;
			}

			// Amplitudes under half the threshold count as 10. fSA = 126 - 0.8 nAmp + 20.8
			// log10(amplitude): with nAmp 53, an amplitude of 100 gives 125.2 and one of 10 gives
			// 104.4.
			double nTemp = Math.abs(nBaseLine - m_ListWSData[nSASite]);

			if(nTemp < (nYuZhi/2)) {
				nTemp = 10;
			}
			fSA = (float) (104-0.8*nAmp+20.8*Math.log10(nTemp)+22);
		}
	}



	/*计算ST、SV、SA值*/
	public void CalcfSTAndfSA(float nGap, float fT0, float fxz, boolean bCollectT0) {
		// When no ST was found, both points fall back near the end: 1000 samples give ST 997 and
		// SA 977, so the values are still computed.
		if (nSTSite <= 0) {
			nSTSite = (short) (m_ListWSData.length - 3);
			nSASite = (short) (m_ListWSData.length - 23);
		}
		fXZ = fxz;

		// Even with the fallback, a buffer of 23 or fewer samples gives SA at or below 0 and zero
		// values.
		if (nSTSite <= 0 || nSASite <= 0) {
			fST = 0;
			fSV = 0;
			fSA = 0;
		} else {
			if(!bCollectT0)
				fST = nSTSite * Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiNidx]) + nAdDelay - t0Offset - fT0 - fXZ;
			else
				fST = nSTSite * Float.valueOf(Const_ArrInfo.mArrZhouQi[nZhouQiNidx]) + nAdDelay - t0Offset;

			if(fST < 0.1) {
				fST = 0.f;
				fSV = 0.f;
			} else {
				fSV = nGap / fST;
			}

			double nTemp = Math.abs(nBaseLine - m_ListWSData[nSASite]);

			if(nTemp < (nYuZhi/2)) {
				nTemp = 10;
			}
			fSA = (float) (104-0.8*nAmp+20.8*Math.log10(nTemp)+22);
		}
		// With the app's limit flag on, fSV and fSA are clamped to the app-wide ranges; fST is not
		// clamped.
		if (Base_App.getInstance().m_SysPara.m_bShangXiaXian) {
			if (this.fSV < Base_App.getInstance().m_fSVMin)
				this.fSV = Base_App.getInstance().m_fSVMin;
			if (this.fSV > Base_App.getInstance().m_fSVMax)
				this.fSV = Base_App.getInstance().m_fSVMax;
			if (this.fSA < Base_App.getInstance().m_fSAMin)
				this.fSA = Base_App.getInstance().m_fSAMin;
			if (this.fSA > Base_App.getInstance().m_fSAMax)
				this.fSA = Base_App.getInstance().m_fSAMax;
		}
	}
}
