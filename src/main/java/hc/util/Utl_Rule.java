/*
 * Computes, for up to six sections of one pile, statistics of the per-point values fSV, fSA and
 * fST, a PSD value per point, and velocity and amplitude thresholds chosen by the rule code in
 * m_ZhuangInfo.nRule, plus a waveform dissimilarity coefficient under rule 17. CalcResult is the
 * entry point: it resets the shared per-section arrays and fills means, extremes and deviations in
 * two passes over each section's point list. It then calls one rule method, which recomputes mean
 * and deviation while trimming sorted values and writes the thresholds back into the same arrays.
 * The rule methods therefore depend on CalcResult having filled g_fSAAvg and the other slots for
 * the same k first. Results are left in the public arrays and in fields of each Bean_PointsInfo
 * (fPSD and the fCECS2024 values).
 */
package hc.util;

import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Math_Rule_SLT_352_2020;
import hc.suanfa.Math_Rule_CECS_21_2024;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Utl_Rule {                                                                                                 // 操作规则的工具类
	/**
	 * Supplies the section lists and pile settings; CalcResult replaces it with its own argument
	 * before any work.
	 */
	private Base_App mBaseApp;
	/**
	 * Smallest depth gap, after rounding to two decimals, that still yields a PSD value; gaps at
	 * or below it leave fPSD at 0 instead of dividing by a near-zero gap.
	 */
	float FTOI_XZ = (float) 0.00005;

	/**
	 * Each per-section array below has six slots, indexed by the same k as m_ReceiveMoreList;
	 * CalcResult replaces all of them on each call, so slots of skipped sections read 0.
	 */
	public float[] g_fSVAvg;  																// 波速均值
	public float[] g_fSVTLV; 																// 波速阈值
	/**
	 * Set only when the mapped rule index is 0, 2, 5 or 6; for other rules it keeps whatever an
	 * earlier call left.
	 */
	public float g_fSVTLV_Pile; 															// 整桩波速阈值（各剖面平均）
	public float[] g_fSVSD; 																// 波速标准差
	public float[] g_fSVDev; 																// 波速变异系数
	public float[] g_fSATLV; 																// 幅值阈值
	public float[] g_fSAAvg; 																// 幅值均值
	public float[] g_fSASD; 																// 幅值标准差
	public float[] g_fSADev; 																// 幅值变异系数
	public float[] g_fSTAvg; 																// 首波时间均值
	public float[] g_fSTSD; 																// 首波时间标准差
	public float[] g_fPSDMax; 																// PSD判据最大值
	public float[] g_fSVMax; 																// 波速最大值记录
	public float[] g_fSVMin; 																// 波速最小值记录
	public float[] g_fSAMax; 																// 幅值最大值记录
	public float[] g_fSAMin; 																// 幅值最小值记录
	public float[] g_fSTMax; 																// 首波时间最大值记录
	public float[] g_fSTMin; 																// 首波时间最小值记录
	public float[] g_fSTDev; 																// 首波时间变异系数
	public float[] g_fPSDAvg; 																// PSD判据均值
	/**
	 * Divisor for the pile-level threshold; read from m_ZhuangInfo.nSectionCnt here and again on
	 * every CalcResult.
	 */
	private int g_nSectionCntAll;

	/**
	 * Allocates the six-slot arrays so the public fields are non-null before the first CalcResult,
	 * which allocates them again.
	 */
	public Utl_Rule(Base_App aApp) {
		mBaseApp = aApp;
		g_fSVAvg = new float[6];
		g_fSVTLV = new float[6];
		g_fSVSD = new float[6];
		g_fSVDev = new float[6];
		g_fSATLV = new float[6];
		g_fSAAvg = new float[6];
		g_fSASD = new float[6];
		g_fSADev = new float[6];
		g_fSTAvg = new float[6];
		g_fSTSD = new float[6];
		g_fPSDMax = new float[6];
		g_fSVMax = new float[6];
		g_fSVMin = new float[6];
		g_fSAMax = new float[6];
		g_fSAMin = new float[6];
		g_fSTMax = new float[6];
		g_fSTMin = new float[6];
		g_fSTDev = new float[6];
		g_fPSDAvg = new float[6];
		g_nSectionCntAll = aApp.m_ZhuangInfo.nSectionCnt;
	}
	/*****************************************************************
	 * CECS 21-2024 不相似系数计算
	 ******************************************************************/
	public void CalCECS2024_BuXiangShiXS(ArrayList<Bean_PointsInfo> mDetectionDefectDataList, int nYangPingBoNidx) {
		// For every wave in the list, computes its mean and sample deviation over a window of one
		// shared length, then the distance between its standardized values and those of the
		// reference wave at nYangPingBoNidx. Results go into fCECS2024_AvgA0, fCECS2024_S0 and
		// fCECS2024_BuXiangShiXs of each bean.
		if(nYangPingBoNidx < 0 || nYangPingBoNidx >= mDetectionDefectDataList.size()){
			// 越界返回
			return;
		}
		// 取基线
		// 例如 样本数为 3 先取8个过零点，第八个过零点则为评价的终点
		int nBaseLine = 0;
		nBaseLine = mDetectionDefectDataList.get(nYangPingBoNidx).nBaseLine;
		// The window ends at the (nYangBenNum+1)*2-th baseline crossing after the reference first
		// arrival; findNthCrossingPoint throws IllegalArgumentException, not caught here, when the
		// reference wave is empty or its nSTSite lies outside it.
		int nYangBenNum = mBaseApp.m_ZhuangInfo.nCECS2024_YangBenNum;// 样本数
		int sWaveLength = mDetectionDefectDataList.get(nYangPingBoNidx).m_ListWSData.length;
		int nValidPoint = findNthCrossingPoint(
				mDetectionDefectDataList.get(nYangPingBoNidx).m_ListWSData,
				mDetectionDefectDataList.get(nYangPingBoNidx).nSTSite,
				nBaseLine,
				(nYangBenNum + 1) * 2);
		// -1 means fewer crossings than asked were found; then the window runs to the end of the
		// reference wave.
		if(nValidPoint > sWaveLength || nValidPoint < 0){
			// 越界
			nValidPoint = sWaveLength;
		}
		// 计算样品有效长度(nValidPoint)
		// 使用样本首波到终点作为样品有效区域
		nValidPoint -= mDetectionDefectDataList.get(nYangPingBoNidx).nSTSite;
		  // The window length is measured from the reference wave's own first arrival: with
		  // nSTSite 100 and the crossing at 260, each wave is read over 160 samples starting at
		  // its own nSTSite.
		  Log.i("main","********************* nValidPoint = " + nValidPoint);
		// This pass must finish for every wave, the reference included, before the next loop,
		// which reads the reference's stored mean and deviation.
		for (int i = 0; i < mDetectionDefectDataList.size(); i++) {
			// 计算标准差
			// 左边界
			int nStart = mDetectionDefectDataList.get(i).nSTSite;
			// A wave without a first arrival is read from the reference's start instead.
			if(nStart < 0){
				// 越界取样本
				nStart = mDetectionDefectDataList.get(nYangPingBoNidx).nSTSite;
			}
			// 右边界
			int nEnd = nStart + nValidPoint;
			//计算均值
			float avgA0 = 0;
			// Each wave pads past the end with its own baseline, not the reference's.
			nBaseLine = mDetectionDefectDataList.get(i).nBaseLine;
			for (int j = nStart; j < nEnd; j++) {
				// The bound is the reference wave's length and is applied to every wave, so each
				// wave must be at least as long as the reference.
				if(j < sWaveLength) {
					avgA0 = avgA0 + mDetectionDefectDataList.get(i).m_ListWSData[j];
				}else {
					// 越界取 基线
					avgA0 = avgA0 + nBaseLine;
				}
			}
			// The divisor is nValidPoint, the same for all waves, because padded positions count
			// as samples.
			avgA0 = avgA0 / (nEnd - nStart);
			// Second sweep over the same window sums squared deviations from the mean just found,
			// again padding with the baseline; the root of sum/(count-1) below gives the sample
			// deviation.
			float sum = 0.0f;
			for (int j = nStart; j < nEnd; j++) {
				if(j < sWaveLength) {
					sum = (float) (sum + Math.pow(mDetectionDefectDataList.get(i).m_ListWSData[j] - avgA0, 2));
				}else {
					// 越界取 基线
					sum = (float) (sum + Math.pow(nBaseLine - avgA0, 2));
				}
			}
			// 标准差 S0
			float s0 = (float) Math.sqrt(sum / (nEnd-nStart - 1));// 样本标准差
			// Stored on the bean so the dissimilarity loop can standardize both this wave and the
			// reference.
			mDetectionDefectDataList.get(i).fCECS2024_S0 = s0;
			mDetectionDefectDataList.get(i).fCECS2024_AvgA0 = avgA0;
		}
		// 计算 不相似系数
		// 对应样品起始位置统一，和参考样品相同
		// 用本波的起始位置去读对应参考波的位置
		for (int i = 0; i < mDetectionDefectDataList.size(); i++) {
			// 对于每一个波计算不相似系数
			float sum = 0.0f;
			// Same start rule as the first pass, so both passes cover the same window for each
			// wave.
			int nStart = mDetectionDefectDataList.get(i).nSTSite;
			if(nStart < 0){
				// 越界取样本
				nStart = mDetectionDefectDataList.get(nYangPingBoNidx).nSTSite;
			}
			int nEnd = nStart + nValidPoint;
			// Position j of this wave pairs with offset j-nStart past the reference's first
			// arrival, aligning the two waves on their first arrivals.
			int nYangBenBoStart = mDetectionDefectDataList.get(nYangPingBoNidx).nSTSite;
			nBaseLine = mDetectionDefectDataList.get(i).nBaseLine;
			for (int j = nStart; j < nEnd; j++) {
				// 计算 对应位置的点数值的 不相似性和
				float a,b;
				if(j < sWaveLength) {
					a = (mDetectionDefectDataList.get(i).m_ListWSData[j] - mDetectionDefectDataList.get(i).fCECS2024_AvgA0) / mDetectionDefectDataList.get(i).fCECS2024_S0;
					// Both values are standardized as (value - mean) / deviation, so the sum
					// compares shape rather than level or scale. The reference index runs from
					// nYangBenBoStart to nYangBenBoStart+nValidPoint-1, which stays below the
					// reference length because nValidPoint was cut to that end.
					b = (mDetectionDefectDataList.get(nYangPingBoNidx).m_ListWSData[j-nStart+nYangBenBoStart] - mDetectionDefectDataList.get(nYangPingBoNidx).fCECS2024_AvgA0) / mDetectionDefectDataList.get(nYangPingBoNidx).fCECS2024_S0;
					sum = (float) (sum + Math.pow(a - b, 2));
				}else {
					// 越界取 基线
					a = (nBaseLine - mDetectionDefectDataList.get(i).fCECS2024_AvgA0) / mDetectionDefectDataList.get(i).fCECS2024_S0;
					// Past the end of this wave its baseline is standardized in place of data,
					// while the reference side still reads real samples.
					b = (mDetectionDefectDataList.get(nYangPingBoNidx).m_ListWSData[j-nStart+nYangBenBoStart] - mDetectionDefectDataList.get(nYangPingBoNidx).fCECS2024_AvgA0) / mDetectionDefectDataList.get(nYangPingBoNidx).fCECS2024_S0;
					sum = (float) (sum + Math.pow(a - b, 2));
				}
			}
			// Root of the summed squared differences; the reference wave compared with itself
			// gives 0, and larger values mean less similar shapes.
			float dBuXiangShi = (float) Math.sqrt(sum);
			mDetectionDefectDataList.get(i).fCECS2024_BuXiangShiXs = dBuXiangShi;
		}




	}

	/**
	 * Scans waveData from nSTSite+5 for crossings of nBaseLine and returns the index where the
	 * n-th crossing was detected, or -1 if the scan ends first. A crossing is a side change
	 * between a sample and the one three places later, and after each hit the scan jumps ahead so
	 * one slow crossing is not counted twice. Throws IllegalArgumentException on an empty array, a
	 * start outside it or n below 1.
	 */
	private int findNthCrossingPoint(short[] waveData, int nSTSite, int nBaseLine, int n) {
		// 参数校验
		if (waveData == null || waveData.length == 0) {
			throw new IllegalArgumentException("波形数据无效");
		}
		if (nSTSite < 0 || nSTSite >= waveData.length) {
			throw new IllegalArgumentException("起始位置越界");
		}
		if (n <= 0) {
			throw new IllegalArgumentException("n必须为正数");
		}

		// The scan stops 20 samples before the end so waveData[i + 3] stays inside the array; a
		// start within 25 samples of the end finds nothing and returns -1.
		int crossCount = 0; // 过零点计数器

		// 从nSTSite之后开始遍历
		for (int i = nSTSite + 5; i < waveData.length-20; i++) {
			// 检查当前点和相隔3点的点是否跨过nBaseLine
			if ((waveData[i] >= nBaseLine && waveData[i + 3] < nBaseLine) ||     // 向下跨越
				(waveData[i] <= nBaseLine && waveData[i + 3] > nBaseLine)) { // 向上跨越

				// A sample exactly on the baseline counts as being on either side, so it pairs
				// with a crossing in both directions.
				crossCount++; // 找到一个过零点
				// Together with the loop's own increment the next check starts six samples later,
				// e.g. a hit at 300 resumes at 306.
				i += 5; // 跳过相邻点

				// 找到第n个过零点时返回位置
				if (crossCount == n) {
					// Subtracting 5 undoes the jump, so the result is the first sample of the pair
					// that straddles the baseline.
					return i - 5; // 返回当前点的位置
				}
			}
		}

		// 遍历结束仍未找到第n个点
		return -1;
	}

	/**
	 * Recomputes every per-section statistic and threshold for the current pile from aApp; the
	 * rule code selects the threshold method, and sections with no list or no points are skipped
	 * entirely.
	 */
	public void CalcResult(Base_App aApp) { 												// 结果判断
		int sLawIdx = 0;
		double TLV = 0;
		sLawIdx = aApp.m_ZhuangInfo.nRule;
		// Rule codes 7, 9, 13, 14, 15 and 16 are handled as code 2 and code 8 as code 6; every
		// later branch tests only the mapped value.
		if (sLawIdx == 7) {
			sLawIdx = 2;
		}
		if (sLawIdx == 8) {
			sLawIdx = 6;
		}
		if (sLawIdx == 9) {
			sLawIdx = 2;
		}
		if (sLawIdx == 13) {
			sLawIdx = 2;
		}
		if (sLawIdx == 14) {
			sLawIdx = 2;
		}
		if (sLawIdx == 15) {
			sLawIdx = 2;
		}
		if (sLawIdx == 16) {
			sLawIdx = 2;
		}

		// Fresh arrays discard the previous call's results, so a section skipped below reads 0
		// everywhere.
		mBaseApp = aApp;
		g_fSVAvg = new float[6];
		g_fSVTLV = new float[6];
		g_fSVSD = new float[6];
		g_fSVDev = new float[6];
		g_fSATLV = new float[6];
		g_fSAAvg = new float[6];
		g_fSASD = new float[6];
		g_fSADev = new float[6];
		g_fSTAvg = new float[6];
		g_fSTSD = new float[6];
		g_fPSDMax = new float[6];
		g_fSVMax = new float[6];
		g_fSVMin = new float[6];
		g_fSAMax = new float[6];
		g_fSAMin = new float[6];
		g_fSTMax = new float[6];
		g_fSTMin = new float[6];
		g_fSTDev = new float[6];
		g_fPSDAvg = new float[6];
		g_nSectionCntAll = aApp.m_ZhuangInfo.nSectionCnt;

		// Sections 0 to 5; m_ReceiveMoreList must have at least six entries.
		for (int k = 0; k < 6; k++) {
			if (mBaseApp.m_ReceiveMoreList[k] != null) {
				int ntest = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size();
				if (ntest == 0) {
					continue;
				}
			} else {
				continue;
			}

			Bean_PointsInfo training;
			int nLvBoCnt = 0;
			float fDepthGap = 0;
			double fTime_ST_Gap = 0;
			training = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(0);
			g_fSVAvg[k] = g_fSVSD[k] = g_fSAAvg[k] = g_fSASD[k] = g_fSTAvg[k] = g_fSTSD[k] = g_fPSDMax[k] = g_fPSDAvg[k] = training.fPSD = 0.0f;
			// Maxima start at the first point's value even if that point is unflagged; the Dev and
			// TLV slots seeded here are overwritten further down.
			g_fSVTLV[k] = g_fSVDev[k] = g_fSVMax[k] = training.fSV;
			g_fSATLV[k] = g_fSADev[k] = g_fSAMax[k] = training.fSA;
			g_fSTMax[k] = g_fSTDev[k] = training.fST;
			// Minima start at 10000 so the first counted value replaces them; a section with no
			// flagged positive fSV keeps 10000.
			g_fSVMin[k] = g_fSAMin[k] = g_fSTMin[k] = 10000.0f;
			for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) { 						// 列表长度所有数据
				training = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i);
				training.fPSD = 0;
				// PSD needs a flagged point past nStartIdx[k]; it is compared with the point just
				// before it in the list, whether or not that one is flagged.
				if (i > aApp.m_ZhuangInfo.nStartIdx[k] && training.bFlag) {
					Bean_PointsInfo lastTraining = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i - 1);
					// The position gap is divided by 100 and rounded to two decimals, e.g. fMPos
					// 1000 and 1050 give 0.5; with first-arrival times 120.3 and 121.5 the time
					// gap is 1.2 and fPSD = 1.44 / 0.5 = 2.88.
					fDepthGap = (float) Carry(Math.abs(training.fMPos - lastTraining.fMPos) / 100.0f, 2);
					if (fDepthGap > FTOI_XZ) {
						fTime_ST_Gap = Carry(training.fST - lastTraining.fST, 2);
						// PSD判据：首波时间差的平方除以深度差
						training.fPSD = (float) (Math.pow(fTime_ST_Gap, 2) / fDepthGap);
					}
				}
				// Only flagged points with positive fSV count toward extremes, sums and nLvBoCnt;
				// their fSA and fST enter the sums only when positive, yet still count in the
				// divisor.
				if (training.bFlag && training.fSV > 0) {
					// 记录波速最大值
					if (g_fSVMax[k] < training.fSV) {
						g_fSVMax[k] = training.fSV;
					}
					// 记录首波时间最大值
					if (g_fSTMax[k] < training.fST) {
						g_fSTMax[k] = training.fST;
					}
					// 记录幅值最大值
					if (g_fSAMax[k] < training.fSA) {
						g_fSAMax[k] = training.fSA;
					}

					// 记录PSD判据最大值
					if (g_fPSDMax[k] < training.fPSD) {
						g_fPSDMax[k] = training.fPSD;
					}
					// 记录波速最小值
					if (g_fSVMin[k] > training.fSV) {
						g_fSVMin[k] = training.fSV;
					}
					// 记录首波时间最小值
					if (g_fSTMin[k] > training.fST) {
						g_fSTMin[k] = training.fST;
					}
					// 记录幅值最小值
					if (g_fSAMin[k] > training.fSA) {
						g_fSAMin[k] = training.fSA;
					}
					// 计算所有波速的和
					if (training.fSV > 0) {
						g_fSVAvg[k] = g_fSVAvg[k] + training.fSV;
					}
					// 计算所有幅值的和
					if (training.fSA > 0) {
						g_fSAAvg[k] = g_fSAAvg[k] + training.fSA;
					}
					// 计算所有首波时间的和
					if (training.fST > 0) {
						g_fSTAvg[k] = g_fSTAvg[k] + training.fST;
					}
					// 计算所有PSD判据的和
					if (training.fPSD > -1) {
						g_fPSDAvg[k] = g_fPSDAvg[k] + training.fPSD;
					}
					nLvBoCnt += 1;
				}
			}
			// With one counted point the sums already equal that point's values, so no division is
			// needed; with none they stay 0.
			if (nLvBoCnt > 1) {
				g_fSVAvg[k] = g_fSVAvg[k] / nLvBoCnt;
				g_fSAAvg[k] = g_fSAAvg[k] / nLvBoCnt;
				g_fSTAvg[k] = g_fSTAvg[k] / nLvBoCnt;
				g_fPSDAvg[k] = g_fPSDAvg[k] / nLvBoCnt;
			}

			// Every flagged point enters the squared deviations, including flagged points left out
			// of the counts above; a non-positive value counts as 0 and adds the square of the
			// mean.
			for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
				training = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i);
				if (training.bFlag) {
					// 波速离差平方和
					if (training.fSV > 0) {
						g_fSVSD[k] += Math.pow(training.fSV - g_fSVAvg[k], 2);
					} else {
						g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
					}

					// 幅值离差平方和
					if (training.fSA > 0) {
						g_fSASD[k] += Math.pow(training.fSA - g_fSAAvg[k], 2);
					} else {
						g_fSASD[k] += Math.pow(g_fSAAvg[k], 2);
					}

					// 首波时间离差平方和
					if (training.fST > 0) {
						g_fSTSD[k] += Math.pow(training.fST - g_fSTAvg[k], 2);
					} else {
						g_fSTSD[k] += Math.pow(g_fSTAvg[k], 2);
					}
				}
			}
			// 样本方差
			if (nLvBoCnt > 1) {
				// Divides by count minus one (sample variance); with one or no counted points the
				// raw sum is kept.
				g_fSVSD[k] /= nLvBoCnt - 1;
				g_fSASD[k] /= nLvBoCnt - 1;
				g_fSTSD[k] /= nLvBoCnt - 1;
			}

			// The square root turns variance into standard deviation; the coefficients of
			// variation below divide by 1 when a mean is not positive.
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);
			g_fSASD[k] = (float) Math.pow(g_fSASD[k], 0.5);
			g_fSTSD[k] = (float) Math.pow(g_fSTSD[k], 0.5);
			// 计算标准差和均值的比值（变异系数）
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			g_fSADev[k] = g_fSASD[k] / (g_fSAAvg[k] > 0 ? g_fSAAvg[k] : 1);
			g_fSTDev[k] = g_fSTSD[k] / (g_fSTAvg[k] > 0 ? g_fSTAvg[k] : 1);
			// Each case overwrites the threshold slots for section k; several also recompute the
			// velocity and amplitude mean and deviation from trimmed data, replacing the values
			// just computed.
			switch (sLawIdx) {
				case 0:
				case 2:
				case 5:
				case 6:
					JGJ_106_2014(k);
					break;
				case 1:
					TB_10218_2008(k);
					break;
				case 3:
				case 10:
					CECS_21_2000(k);
					break;
				case 4:
					SJG_09_2007(k);
					break;
				case 11:
					SL_T_352_2020(k);
					break;
				case 12:
					TB_10433_2023(k);
					break;
				case 17:
					CECS_21_2024(k);
					break;
				default:
					JTGT_F81_01_2004(k);
					break;
			}

			// Only sections that reached this point add to the sum.
			TLV += g_fSVTLV[k];
		}
		// The pile threshold is the sum divided by the configured section count, e.g. thresholds
		// 3600, 3700 and 3800 with nSectionCnt 3 give 3700; a skipped section adds nothing but
		// still counts in the divisor.
		if (sLawIdx == 6) {
			g_fSVTLV_Pile = (float) (TLV / g_nSectionCntAll);// 以桩为单位。
		}

		if (sLawIdx == 2) {
			g_fSVTLV_Pile = (float) (TLV / g_nSectionCntAll);// 以桩为单位。
		}
		if (sLawIdx == 0 || sLawIdx == 5) {
			g_fSVTLV_Pile = (float) (TLV / g_nSectionCntAll);// 以桩为单位。
		}
		if (sLawIdx == 17) {
			// 计算 不相似系数
			for (int i = 0; i < 6; i++) {
				// Runs after all sections are done; each of the six lists is visited with its own
				// reference index, so every entry of m_ReceiveMoreList must be non-null here.
				CalCECS2024_BuXiangShiXS(aApp.m_ReceiveMoreList[i].mPointsInfoList, aApp.m_ReceiveMoreList[i].sYangBenBoNidx);
			}

		}
	}

	/**
	 * Velocity threshold is mean minus twice the deviation, e.g. 4000 - 2 * 150 = 3700; amplitude
	 * threshold is mean minus 6, floored at 0, e.g. 110 gives 104. A negative velocity threshold
	 * falls back to the mean.
	 */
	private void TB_10218_2008(int k) {
		g_fSVTLV[k] = g_fSVAvg[k] - 2 * g_fSVSD[k];
		g_fSATLV[k] = g_fSAAvg[k] > 6 ? g_fSAAvg[k] - 6 : 0;
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Same formulas as TB_10218_2008, using the mean and deviation left by CalcResult without any
	 * trimming.
	 */
	private void JTGT_F81_01_2004(int k) {
		g_fSVTLV[k] = g_fSVAvg[k] - (g_fSVSD[k]) * (float) 2.0;
		g_fSATLV[k] = g_fSAAvg[k] > 6 ? g_fSAAvg[k] - 6 : 0;
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Trims the smallest velocities one at a time: each round recomputes mean and sample deviation
	 * over the c largest flagged values, looks up a coefficient for c, and drops the smallest
	 * value while it is at or below mean minus deviation times that coefficient. Amplitude uses
	 * the CalcResult mean minus 6.
	 */
	private void JGJ_106_2003(int k) {
		// Must equal the number of rows in the table below, since it marks the end-of-table case.
		int nTabCnt = 60;
		SVTLV[] SVTLVValue = new SVTLV[]{                                                                               // 置信系数(测试值数量，置信系数)
				new SVTLV(20, 1.64),
				new SVTLV(22, 1.69),
				new SVTLV(24, 1.73),
				new SVTLV(26, 1.77),
				new SVTLV(28, 1.8),
				new SVTLV(30, 1.83),
				new SVTLV(32, 1.86),
				new SVTLV(34, 1.89),
				new SVTLV(36, 1.91),
				new SVTLV(38, 1.94),
				new SVTLV(40, 1.96),
				new SVTLV(42, 1.98),
				new SVTLV(44, 2.0),
				new SVTLV(46, 2.02),
				new SVTLV(48, 2.04),
				new SVTLV(50, 2.05),
				new SVTLV(52, 2.07),
				new SVTLV(54, 2.09),
				new SVTLV(56, 2.1),
				new SVTLV(58, 2.11),
				new SVTLV(60, 2.13),
				new SVTLV(62, 2.14),
				new SVTLV(64, 2.15),
				new SVTLV(66, 2.17),
				new SVTLV(68, 2.18),
				new SVTLV(70, 2.19),
				new SVTLV(72, 2.2),
				new SVTLV(74, 2.21),
				new SVTLV(76, 2.22),
				new SVTLV(78, 2.23),
				new SVTLV(80, 2.24),
				new SVTLV(82, 2.25),
				new SVTLV(84, 2.26),
				new SVTLV(86, 2.27),
				new SVTLV(88, 2.28),
				new SVTLV(90, 2.29),
				new SVTLV(92, 2.29),
				new SVTLV(94, 2.3),
				new SVTLV(96, 2.31),
				new SVTLV(98, 2.32),
				new SVTLV(100, 2.33),
				new SVTLV(105, 2.34),
				new SVTLV(110, 2.36),
				new SVTLV(115, 2.38),
				new SVTLV(120, 2.39),
				new SVTLV(125, 2.41),
				new SVTLV(130, 2.42),
				new SVTLV(135, 2.43),
				new SVTLV(140, 2.45),
				new SVTLV(145, 2.46),
				new SVTLV(150, 2.47),
				new SVTLV(160, 2.5),
				new SVTLV(170, 2.52),
				new SVTLV(180, 2.54),
				new SVTLV(190, 2.56),
				new SVTLV(200, 2.58),
				new SVTLV(220, 2.61),
				new SVTLV(240, 2.64),
				new SVTLV(260, 2.67),
				new SVTLV(280, 2.69)};
		// 声速数组
		Float[] m_PointsInfoList = null;
		// Filled with every point first; the flagged loop then packs flagged values to the front,
		// so only the first m_PointsCnt slots matter.
		m_PointsInfoList = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			m_PointsInfoList[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
		}
		int m_PointsCnt = 0;
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) { 						// 只取有效点
			if (mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).bFlag) {
				m_PointsInfoList[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
				m_PointsCnt += 1;
			}
		}
		Comparator cmp = Collections.reverseOrder();
		// Descending order puts the smallest kept value at index c - 1, the one the trimming
		// tests; leftovers past m_PointsCnt are neither sorted nor read.
		Arrays.sort(m_PointsInfoList, 0, m_PointsCnt, cmp);

		// 迭代求标准差
		int c = m_PointsCnt;
		// Ends when the smallest value passes the test or c falls to 0; the last round's mean,
		// deviation and threshold remain in the arrays.
		while (c > 0) {
			g_fSVAvg[k] = g_fSVSD[k] = 0;
			for (int i = 0; i < c; i++) {
				// Non-positive values add nothing to the sum but still count in c.
				if (m_PointsInfoList[i] > 0) {
					g_fSVAvg[k] += m_PointsInfoList[i];
				}
			}
			g_fSVAvg[k] = g_fSVAvg[k] / c;
			// 计算第k条的波速离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoList[i] > 0) {
					g_fSVSD[k] += Math.pow(m_PointsInfoList[i] - g_fSVAvg[k], 2);
				} else {
					g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
				}
			}
			// 样本方差
			if (c > 1) {
				g_fSVSD[k] = g_fSVSD[k] / (c - 1);
			}
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);

			// 波速变异系数
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			// 查找表，确定置信系数
			int n = 0;
			// Finds the first row whose count exceeds c; rows are in ascending count order.
			while (n < nTabCnt) {
				if (c < SVTLVValue[n].nCnt) {
					break;
				} else {
					n++;
				}
			}
			double tmpTLV;
			// Below 20 values the first row is used, at 280 or more the last.
			if (n == 0) {
				tmpTLV = SVTLVValue[0].dXiShu;
			} else if (n == nTabCnt) {
				tmpTLV = SVTLVValue[nTabCnt - 1].dXiShu;
			} else {
				// The exact-row test compares nSaveCnt[k], not c, with the lower row's count;
				// otherwise the coefficient is interpolated, e.g. c = 45 lies between 44 (2.0) and
				// 46 (2.02) and gets 2.0 + 0.01 * 1 = 2.01.
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTLVValue[n - 1].nCnt) {
					tmpTLV = SVTLVValue[n - 1].dXiShu;
				} else {
					// 两档之间线性内插
					double dbPtC = SVTLVValue[n].nCnt - SVTLVValue[n - 1].nCnt;
					double dbPtXS = SVTLVValue[n].dXiShu - SVTLVValue[n - 1].dXiShu;
					double dbXSPt = dbPtXS / dbPtC;
					double dbXSV = dbXSPt * (c - SVTLVValue[n - 1].nCnt);
					tmpTLV = SVTLVValue[n - 1].dXiShu + dbXSV;
				}
			}

			// 阈值
			g_fSVTLV[k] = (float) (g_fSVAvg[k] - g_fSVSD[k] * tmpTLV);
			// 最后一个小于阈值
			if (m_PointsInfoList[c - 1] <= g_fSVTLV[k]) {
				// 剔除最后一个
				c--;
			} else {
				break;
			}
		}
		// Amplitude is not trimmed here; its threshold comes from the mean CalcResult left.
		g_fSATLV[k] = g_fSAAvg[k] > 6 ? g_fSAAvg[k] - 6 : 0;
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Trims velocities and amplitudes separately from the low end, using the population deviation
	 * (sum divided by c) and the first coefficient column of the table; trimming stops once one
	 * value remains. Each list is sorted on its own, so an index no longer pairs a velocity with
	 * the amplitude of the same point.
	 */
	private void CECS_21_2000(int k) {
		// Row count of the table below; used as the end-of-table index.
		int nTabCnt = 50;
		SV_TLV3[] SVTlvValue = new SV_TLV3[]{                                                                               // 置信系数(测试值数量，置信系数)
				new SV_TLV3(20, 1.65, 1.25, 1.05),
				new SV_TLV3(22, 1.69, 1.27, 1.07),
				new SV_TLV3(24, 1.73, 1.29, 1.09),
				new SV_TLV3(26, 1.77, 1.31, 1.11),
				new SV_TLV3(28, 1.8, 1.33, 1.12),
				new SV_TLV3(30, 1.83, 1.34, 1.14),
				new SV_TLV3(32, 1.86, 1.36, 1.16),
				new SV_TLV3(34, 1.89, 1.37, 1.17),
				new SV_TLV3(36, 1.92, 1.38, 1.18),
				new SV_TLV3(38, 1.94, 1.39, 1.19),
				new SV_TLV3(40, 1.96, 1.41, 1.2),
				new SV_TLV3(42, 1.98, 1.42, 1.22),
				new SV_TLV3(44, 2.0, 1.43, 1.23),
				new SV_TLV3(46, 2.02, 1.44, 1.25),
				new SV_TLV3(48, 2.04, 1.45, 1.26),
				new SV_TLV3(50, 2.05, 1.46, 1.27),
				new SV_TLV3(52, 2.07, 1.47, 1.28),
				new SV_TLV3(54, 2.09, 1.48, 1.29),
				new SV_TLV3(56, 2.1, 1.49, 1.3),
				new SV_TLV3(58, 2.12, 1.49, 1.31),
				new SV_TLV3(60, 2.13, 1.5, 1.31),
				new SV_TLV3(62, 2.14, 1.51, 1.32),
				new SV_TLV3(64, 2.15, 1.52, 1.33),
				new SV_TLV3(66, 2.17, 1.53, 1.34),
				new SV_TLV3(68, 2.18, 1.53, 1.35),
				new SV_TLV3(70, 2.19, 1.54, 1.36),
				new SV_TLV3(72, 2.2, 1.55, 1.36),
				new SV_TLV3(74, 2.21, 1.56, 1.37),
				new SV_TLV3(76, 2.22, 1.56, 1.38),
				new SV_TLV3(78, 2.23, 1.57, 1.39),
				new SV_TLV3(80, 2.24, 1.58, 1.39),
				new SV_TLV3(82, 2.25, 1.58, 1.4),
				new SV_TLV3(84, 2.26, 1.59, 1.41),
				new SV_TLV3(86, 2.27, 1.6, 1.42),
				new SV_TLV3(88, 2.28, 1.61, 1.42),
				new SV_TLV3(90, 2.29, 1.61, 1.43),
				new SV_TLV3(92, 2.3, 1.62, 1.44),
				new SV_TLV3(94, 2.3, 1.62, 1.45),
				new SV_TLV3(96, 2.31, 1.63, 1.45),
				new SV_TLV3(98, 2.31, 1.63, 1.45),
				new SV_TLV3(100, 2.32, 1.64, 1.46),
				new SV_TLV3(105, 2.35, 1.65, 1.47),
				new SV_TLV3(110, 2.36, 1.66, 1.48),
				new SV_TLV3(115, 2.38, 1.67, 1.49),
				new SV_TLV3(120, 2.40, 1.68, 1.51),
				new SV_TLV3(125, 2.41, 1.69, 1.53),
				new SV_TLV3(130, 2.43, 1.71, 1.54),
				new SV_TLV3(140, 2.45, 1.73, 1.56),
				new SV_TLV3(150, 2.48, 1.75, 1.58),
				new SV_TLV3(160, 2.50, 1.77, 1.59)
		};
		// Both arrays get every point's value first; the flagged loop then overwrites the front
		// with flagged values only.
		Float[] m_PointsInfoListSv;
		// 声速
		m_PointsInfoListSv = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		// 波幅
		Float[] m_PointsInfoListSa;
		m_PointsInfoListSa = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			m_PointsInfoListSv[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
			m_PointsInfoListSa[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSA;
		}
		int m_PointsCnt = 0;
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			if (mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).bFlag) {
				m_PointsInfoListSv[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
				m_PointsInfoListSa[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSA;
				m_PointsCnt += 1;
			}
		}
		// 排序
		Comparator cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoListSv, 0, m_PointsCnt, cmp);
		cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoListSa, 0, m_PointsCnt, cmp);

		// 迭代，求标准差
		int c = m_PointsCnt;
		while (c > 0) {
			g_fSVAvg[k] = g_fSVSD[k] = 0;
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVAvg[k] += m_PointsInfoListSv[i];
				}
			}
			g_fSVAvg[k] = g_fSVAvg[k] / c;
			// 声速离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVSD[k] += Math.pow(m_PointsInfoListSv[i] - g_fSVAvg[k], 2);
				} else {
					g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
				}
			}
			// Dividing by c, not c - 1, gives the population variance; with c = 1 the single
			// squared deviation is kept.
			if (c > 1) {
				g_fSVSD[k] = g_fSVSD[k] / c;
			}
			// 均方差
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);

			// 波速变异系数
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			// 查找表
			int n = 0;
			while (n < nTabCnt) {
				if (c < SVTlvValue[n].nCnt) {
					break;
				} else {
					n++;
				}
			}
			double tmpTLV;// 存放查找表的置信系数
			// Below 20 values the first row applies, at 160 or more the last; between rows the
			// coefficient is interpolated, e.g. c = 21 gives 1.65 + 0.02 = 1.67.
			if (n == 0) {
				tmpTLV = SVTlvValue[0].dXiShu1;
			} else if (n == nTabCnt) {
				tmpTLV = SVTlvValue[nTabCnt - 1].dXiShu1;
			} else {
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTlvValue[n - 1].nCnt)//如果测点数等于抽样表里的
				{
					tmpTLV = SVTlvValue[n - 1].dXiShu1;
				} else// 否则算出居于两档中间的置信系数
				{
					double dbPtC = SVTlvValue[n].nCnt - SVTlvValue[n - 1].nCnt;
					double dbPtXS = SVTlvValue[n].dXiShu1 - SVTlvValue[n - 1].dXiShu1;
					double dbXSPt = dbPtXS / dbPtC;
					double dbXSV = dbXSPt * (c - SVTlvValue[n - 1].nCnt);
					tmpTLV = SVTlvValue[n - 1].dXiShu1 + dbXSV;
				}
			}
			// TLV(阈值)=Avg-SD*XS
			// 声速阈值
			g_fSVTLV[k] = (float) (g_fSVAvg[k] - g_fSVSD[k] * tmpTLV);
			// The c > 1 test keeps at least one value, so c never reaches 0 and the loop always
			// ends by break.
			if (m_PointsInfoListSv[c - 1] <= g_fSVTLV[k] && c > 1) {
				c -= 1;
			} else {
				break;
			}
		}
		// The amplitude pass repeats the velocity procedure on its own sorted list, also with the
		// first coefficient column.
		c = m_PointsCnt;
		while (c > 0) {
			g_fSAAvg[k] = g_fSASD[k] = 0;
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSa[i] > 0) {
					g_fSAAvg[k] += m_PointsInfoListSa[i];
				}
			}
			g_fSAAvg[k] = g_fSAAvg[k] / c;
			// 幅值离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSa[i] > 0) {
					g_fSASD[k] += Math.pow(m_PointsInfoListSa[i] - g_fSAAvg[k], 2);
				} else {
					g_fSASD[k] += Math.pow(g_fSAAvg[k], 2);
				}
			}
			if (c > 1) {
				g_fSASD[k] = g_fSASD[k] / c;
			}
			// 均方差
			g_fSASD[k] = (float) Math.pow(g_fSASD[k], 0.5);

			// 幅值变异系数
			g_fSADev[k] = g_fSASD[k] / (g_fSAAvg[k] > 0 ? g_fSAAvg[k] : 1);
			// 查找表
			int n = 0;
			while (n < nTabCnt) {
				if (c < SVTlvValue[n].nCnt) {
					break;
				} else {
					n++;
				}
			}
			double tmpTLV;// 存放查找表的置信系数
			if (n == 0) {
				tmpTLV = SVTlvValue[0].dXiShu1;
			} else if (n == nTabCnt) {
				tmpTLV = SVTlvValue[nTabCnt - 1].dXiShu1;
			} else {
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTlvValue[n - 1].nCnt)//如果测点数等于抽样表里的
				{
					tmpTLV = SVTlvValue[n - 1].dXiShu1;
				} else// 否则算出居于两档中间的置信系数
				{
					double dbPtC = SVTlvValue[n].nCnt - SVTlvValue[n - 1].nCnt;
					double dbPtXS = SVTlvValue[n].dXiShu1 - SVTlvValue[n - 1].dXiShu1;
					double dbXSPt = dbPtXS / dbPtC;
					double dbXSV = dbXSPt * (c - SVTlvValue[n - 1].nCnt);
					tmpTLV = SVTlvValue[n - 1].dXiShu1 + dbXSV;
				}
			}
			// TLV(阈值)=Avg-SD*XS
			// 幅值阈值
			g_fSATLV[k] = (float) (g_fSAAvg[k] - g_fSASD[k] * tmpTLV);
			if (m_PointsInfoListSa[c - 1] <= g_fSATLV[k] && c > 1) {
				c -= 1;
			} else {
				break;
			}
		}
		// Negative thresholds fall back to the matching mean.
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Low-end trimming as in CECS_21_2000 for velocity and amplitude, with population deviation,
	 * but the coefficient comes from the Math_Rule_CECS_21_2024.fλ1 array indexed directly from c.
	 */
	private void CECS_21_2024(int k) {
		// k 为剖面序号
		// 声速 幅值 分开计算
		// 声速数组 幅值数组
		Float[] m_PointsInfoListSv = null;
		Float[] m_PointsInfoListSa = null;
		m_PointsInfoListSv = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		m_PointsInfoListSa = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			m_PointsInfoListSv[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
			m_PointsInfoListSa[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSA;
		}
		int m_PointsCnt = 0;
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) { 						// 只取有效点
			if (mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).bFlag) {
				m_PointsInfoListSv[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
				m_PointsInfoListSa[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSA;
				m_PointsCnt += 1;
			}
		}
		Comparator cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoListSv, 0, m_PointsCnt, cmp);
		cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoListSa, 0, m_PointsCnt, cmp);
		// 迭代求标准差
		int c = m_PointsCnt;
		// Each round works on the c largest values and removes at most the smallest one.
		while (c > 0) {
			g_fSVAvg[k] = 0;
			g_fSVSD[k] = 0;
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVAvg[k] += m_PointsInfoListSv[i];
				}
			}
			g_fSVAvg[k] = g_fSVAvg[k] / c;
			// 计算第k条的声速离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVSD[k] += Math.pow(m_PointsInfoListSv[i] - g_fSVAvg[k], 2);
				} else {
					g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
				}
			}
			// 方差
			if (c > 1) {
				// Population variance, dividing by c as in CECS_21_2000.
				g_fSVSD[k] = g_fSVSD[k] / c;
			}
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);
			// 波速变异系数
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			// 查找表，确定置信系数
			int n;// 查找索引 标识查找表中行
			double dbXiShu;
			int nMinStandard = 5;// 少于5个点取表格第一个值
			int nMaxStandard = 120;// 达到120个点取表格最后一个值
			// Index mapping: index c - 5 for 5 to 50 values, then one row per ten values from 50,
			// with linear steps inside each decade; c = 119 reads index 52, so the array needs at
			// least 53 entries.
			float[] LookUpTable = Math_Rule_CECS_21_2024.fλ1;
			// Fewer than 5 values use index 0, 120 or more use the last index.
			if (c < nMinStandard) {
				n = 0;
				// 选用表格内第一个值
				dbXiShu = LookUpTable[n];
			} else if (c >= nMaxStandard) {
				n = LookUpTable.length - 1;
				// 选用表格内最后一个值
				dbXiShu = LookUpTable[LookUpTable.length - 1];
			} else {
				// 查表
				if (c - nMinStandard <= 45) {
					n = c - nMinStandard;
					dbXiShu = LookUpTable[c - nMinStandard];
				} else {
					// 需要内插
					// 50之后置信系数每10个一档
					n = (c - 50) / 10 + 45;
					// 取段内点
					int cd = (c - 50) % 10;
					// E.g. c = 73: n = 2 + 45 = 47 and cd = 3, so the coefficient is t[47] +
					// (t[48] - t[47]) * 0.3.
					dbXiShu = LookUpTable[n] + (LookUpTable[n+1] - LookUpTable[n]) / 10 * cd;
				}
			}
			// 阈值
			g_fSVTLV[k] = (float) (g_fSVAvg[k] - g_fSVSD[k] * dbXiShu);
			// 最后一个小于阈值
			if (m_PointsInfoListSv[c - 1] <= g_fSVTLV[k] && c > 1) {
				// 剔除最后一个
				c--;
			} else {
				// Reached when the smallest remaining value is above the threshold or only one
				// value is left.
				break;
			}
		}
		// Amplitude pass over its own sorted list, with the same array and index mapping.
		c = m_PointsCnt;
		while (c > 0) {
			g_fSAAvg[k] = 0;
			g_fSASD[k] = 0;
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSa[i] > 0) {
					g_fSAAvg[k] += m_PointsInfoListSa[i];
				}
			}
			g_fSAAvg[k] = g_fSAAvg[k] / c;
			// 计算第k条的幅值离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSa[i] > 0) {
					g_fSASD[k] += Math.pow(m_PointsInfoListSa[i] - g_fSAAvg[k], 2);
				} else {
					g_fSASD[k] += Math.pow(g_fSAAvg[k], 2);
				}
			}
			// 方差
			if (c > 1) {
				g_fSASD[k] = g_fSASD[k] / c;
			}
			g_fSASD[k] = (float) Math.pow(g_fSASD[k], 0.5);
			// 幅值变异系数
			g_fSADev[k] = g_fSASD[k] / (g_fSAAvg[k] > 0 ? g_fSAAvg[k] : 1);
			// 查找表，确定置信系数
			int n;// 查找索引 标识查找表中行
			double dbXiShu;
			int nMinStandard = 5;// 少于5个点取表格第一个值
			int nMaxStandard = 120;// 达到120个点取表格最后一个值
			float[] LookUpTable = Math_Rule_CECS_21_2024.fλ1;
			if (c < nMinStandard) {
				n = 0;
				// 选用表格内第一个值
				dbXiShu = LookUpTable[n];
			} else if (c >= nMaxStandard) {
				n = LookUpTable.length - 1;
				// 选用表格内最后一个值
				dbXiShu = LookUpTable[LookUpTable.length - 1];
			} else {
				// 查表
				if (c - nMinStandard <= 45) {
					n = c - nMinStandard;
					dbXiShu = LookUpTable[c - nMinStandard];
				} else {
					// 需要内插
					// 50之后置信系数每10个一档
					n = (c - 50) / 10 + 45;
					// 取段内点
					int cd = (c - 50) % 10;
					dbXiShu = LookUpTable[n] + (LookUpTable[n+1] - LookUpTable[n]) / 10 * cd;
				}
			}
			// 阈值
			g_fSATLV[k] = (float) (g_fSAAvg[k] - g_fSASD[k] * dbXiShu);
			// 最后一个小于阈值
			if (m_PointsInfoListSa[c - 1] <= g_fSATLV[k] && c > 1) {
				// 剔除最后一个
				c--;
			} else {
				break;
			}
		}
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Low-end trimming for velocity and amplitude with population deviation and coefficients from
	 * Math_Rule_SLT_352_2020.fλ1; rows are chosen, not interpolated.
	 */
	private void SL_T_352_2020(int k) {
		SV_TLV3[] SVTlvValue = new SV_TLV3[Math_Rule_SLT_352_2020.fλ1.length];                                                                               // 置信系数(测试值数量，置信系数)
		for (int i = 0; i < Math_Rule_SLT_352_2020.fλ1.length; i++) {
			// Row i stands for i + 10 values, so counts step by one from 10; fλ2 and fλ3 must be
			// at least as long as fλ1.
			SVTlvValue[i] = new SV_TLV3(i + 10, Math_Rule_SLT_352_2020.fλ1[i], Math_Rule_SLT_352_2020.fλ2[i], Math_Rule_SLT_352_2020.fλ3[i]);
		}
		Float[] m_PointsInfoListSv;
		//声速
		m_PointsInfoListSv = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		//波幅
		Float[] m_PointsInfoListSa;
		m_PointsInfoListSa = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			m_PointsInfoListSv[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
			m_PointsInfoListSa[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSA;
		}
		//考虑无效点
		int m_PointsCnt = 0;
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			if (mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).bFlag) {
				m_PointsInfoListSv[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
				m_PointsInfoListSa[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSA;
				m_PointsCnt += 1;
			}
		}
		//排序
		Comparator cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoListSv, 0, m_PointsCnt, cmp);
		cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoListSa, 0, m_PointsCnt, cmp);

		//迭代，求标准差
		int c = m_PointsCnt;
		// Same round structure as CECS_21_2000: recompute over the c largest values, then test the
		// smallest.
		while (c > 0) {
			g_fSVAvg[k] = g_fSVSD[k] = 0;
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVAvg[k] += m_PointsInfoListSv[i];
				}
			}
			g_fSVAvg[k] = g_fSVAvg[k] / c;
			//声速离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVSD[k] += Math.pow(m_PointsInfoListSv[i] - g_fSVAvg[k], 2);
				} else {
					g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
				}
			}
			if (c > 1) {
				//方差
				g_fSVSD[k] = g_fSVSD[k] / c;
			}
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);

			//波速变异系数
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			//查找表
			int n = 0;
			while (n < SVTlvValue.length) {
				if (c < SVTlvValue[n].nCnt) {
					break;
				} else {
					n++;
				}
			}
			double tmpTLV;//存放查找表 置信系数
			// Below 10 values the first row, at or beyond the last row's count the last row.
			if (n == 0) {
				tmpTLV = SVTlvValue[0].dXiShu1;
			} else if (n == SVTlvValue.length) {
				tmpTLV = SVTlvValue[SVTlvValue.length - 1].dXiShu1;
			} else {
				// Because counts step by one, row n - 1 always has count c; when nSaveCnt[k]
				// differs from c the next row, for c + 1, supplies the coefficient, e.g. c = 15
				// with nSaveCnt 20 uses the row for 16.
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTlvValue[n - 1].nCnt) {
					tmpTLV = SVTlvValue[n - 1].dXiShu1;
				} else {
					tmpTLV = SVTlvValue[n].dXiShu1;
				}
			}
			//声速阈值
			g_fSVTLV[k] = (float) (g_fSVAvg[k] - g_fSVSD[k] * tmpTLV);
			// Same stop rule as the other low-end trims: at least one value is kept.
			if (m_PointsInfoListSv[c - 1] <= g_fSVTLV[k] && c > 1) {
				c -= 1;
			} else {
				break;
			}
		}
		// Amplitudes are trimmed from their own sorted list with the same table column.
		c = m_PointsCnt;
		while (c > 0) {
			g_fSAAvg[k] = g_fSASD[k] = 0;
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSa[i] > 0) {
					g_fSAAvg[k] += m_PointsInfoListSa[i];
				}
			}
			g_fSAAvg[k] = g_fSAAvg[k] / c;
			//幅值离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSa[i] > 0) {
					g_fSASD[k] += Math.pow(m_PointsInfoListSa[i] - g_fSAAvg[k], 2);
				} else {
					g_fSASD[k] += Math.pow(g_fSAAvg[k], 2);
				}
			}
			if (c > 1) {
				g_fSASD[k] = g_fSASD[k] / c;
			}
			//均方差
			g_fSASD[k] = (float) Math.pow(g_fSASD[k], 0.5);

			//幅值变异系数
			g_fSADev[k] = g_fSASD[k] / (g_fSAAvg[k] > 0 ? g_fSAAvg[k] : 1);
			//查找表
			int n = 0;
			while (n < SVTlvValue.length) {
				if (c < SVTlvValue[n].nCnt) {
					break;
				} else {
					n++;
				}
			}
			double tmpTLV;//存放查找表 置信系数
			if (n == 0) {
				tmpTLV = SVTlvValue[0].dXiShu1;
			} else if (n == SVTlvValue.length) {
				tmpTLV = SVTlvValue[SVTlvValue.length - 1].dXiShu1;
			} else {
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTlvValue[n - 1].nCnt) {
					tmpTLV = SVTlvValue[n - 1].dXiShu1;
				} else {
					tmpTLV = SVTlvValue[n].dXiShu1;
				}
			}
			//幅值阈值
			g_fSATLV[k] = (float) (g_fSAAvg[k] - g_fSASD[k] * tmpTLV);
			if (m_PointsInfoListSa[c - 1] <= g_fSATLV[k] && c > 1) {
				c -= 1;
			} else {
				break;
			}
		}
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Low-end trimming for velocity and amplitude as in CECS_21_2000, but with a
	 * single-coefficient table reaching 1000 values.
	 */
	private void SJG_09_2007(int k) {
		// Number of rows in the table below.
		int nTabCnt = 90;
		SVTLV[] SVTLVValue = new SVTLV[]{                                                                     // 置信系数(测试值数量，置信系数)
				new SVTLV(20, 1.64),
				new SVTLV(22, 1.69),
				new SVTLV(24, 1.73),
				new SVTLV(26, 1.77),
				new SVTLV(28, 1.8),
				new SVTLV(30, 1.83),
				new SVTLV(32, 1.86),
				new SVTLV(34, 1.89),
				new SVTLV(36, 1.91),
				new SVTLV(38, 1.94),
				new SVTLV(40, 1.96),
				new SVTLV(42, 1.98),
				new SVTLV(44, 2.0),
				new SVTLV(46, 2.02),
				new SVTLV(48, 2.04),
				new SVTLV(50, 2.05),
				new SVTLV(52, 2.07),
				new SVTLV(54, 2.09),
				new SVTLV(56, 2.1),
				new SVTLV(58, 2.11),
				new SVTLV(60, 2.13),
				new SVTLV(62, 2.14),
				new SVTLV(64, 2.15),
				new SVTLV(66, 2.17),
				new SVTLV(68, 2.18),
				new SVTLV(70, 2.19),
				new SVTLV(72, 2.2),
				new SVTLV(74, 2.21),
				new SVTLV(76, 2.22),
				new SVTLV(78, 2.23),
				new SVTLV(80, 2.24),
				new SVTLV(82, 2.25),
				new SVTLV(84, 2.26),
				new SVTLV(86, 2.27),
				new SVTLV(88, 2.28),
				new SVTLV(90, 2.29),
				new SVTLV(92, 2.29),
				new SVTLV(94, 2.3),
				new SVTLV(96, 2.31),
				new SVTLV(98, 2.32),
				new SVTLV(100, 2.33),
				new SVTLV(105, 2.34),
				new SVTLV(110, 2.36),
				new SVTLV(115, 2.38),
				new SVTLV(120, 2.39),
				new SVTLV(125, 2.41),
				new SVTLV(130, 2.42),
				new SVTLV(135, 2.43),
				new SVTLV(140, 2.45),
				new SVTLV(145, 2.46),
				new SVTLV(150, 2.47),
				new SVTLV(160, 2.5),
				new SVTLV(170, 2.52),
				new SVTLV(180, 2.54),
				new SVTLV(190, 2.56),
				new SVTLV(200, 2.58),
				new SVTLV(220, 2.61),
				new SVTLV(240, 2.64),
				new SVTLV(260, 2.67),
				new SVTLV(280, 2.69),
				new SVTLV(300, 2.71),
				new SVTLV(320, 2.73),
				new SVTLV(340, 2.75),
				new SVTLV(360, 2.77),
				new SVTLV(380, 2.79),
				new SVTLV(400, 2.81),
				new SVTLV(420, 2.82),
				new SVTLV(440, 2.84),
				new SVTLV(460, 2.85),
				new SVTLV(480, 2.87),
				new SVTLV(500, 2.88),
				new SVTLV(520, 2.89),
				new SVTLV(540, 2.90),
				new SVTLV(560, 2.91),
				new SVTLV(580, 2.92),
				new SVTLV(600, 2.94),
				new SVTLV(620, 2.95),
				new SVTLV(640, 2.96),
				new SVTLV(660, 2.96),
				new SVTLV(680, 2.98),
				new SVTLV(700, 2.99),
				new SVTLV(720, 2.99),
				new SVTLV(740, 3.00),
				new SVTLV(760, 3.01),
				new SVTLV(780, 3.02),
				new SVTLV(800, 3.02),
				new SVTLV(850, 3.04),
				new SVTLV(900, 3.06),
				new SVTLV(950, 3.07),
				new SVTLV(1000, 3.09),
		};
		// 声速
		Float[] m_PointsInfoListSv;
		m_PointsInfoListSv = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		// 幅值
		Float[] m_PointsInfoListSa;
		m_PointsInfoListSa = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			m_PointsInfoListSv[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
			m_PointsInfoListSa[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSA;
		}
		int m_PointsCnt = 0;
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			if (mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).bFlag) {
				m_PointsInfoListSv[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
				m_PointsInfoListSa[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSA;
				m_PointsCnt += 1;
			}
		}
		// 排序
		Comparator cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoListSv, 0, m_PointsCnt, cmp);
		cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoListSa, 0, m_PointsCnt, cmp);

		// 迭代求标准差
		int c = m_PointsCnt;
		// Velocity pass; population deviation and a one-value floor as in the other low-end trims.
		while (c > 0) {
			g_fSVAvg[k] = g_fSVSD[k] = 0;
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVAvg[k] += m_PointsInfoListSv[i];
				}
			}
			g_fSVAvg[k] = g_fSVAvg[k] / c;
			// 计算第k条的声速离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVSD[k] += Math.pow(m_PointsInfoListSv[i] - g_fSVAvg[k], 2);
				} else {
					g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
				}
			}
			// 方差
			if (c > 1) {
				g_fSVSD[k] = g_fSVSD[k] / c;
			}
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);

			// 波速变异系数
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			// 查找表，确定置信系数
			int n = 0;
			while (n < nTabCnt) {
				if (c < SVTLVValue[n].nCnt) {
					break;
				} else {
					n++;
				}
			}
			double tmpTLV;
			// Below 20 values the first row, at 1000 or more the last; between rows linear
			// interpolation, e.g. c = 870 lies between 850 (3.04) and 900 (3.06) and gets 3.04 +
			// 0.0004 * 20 = 3.048.
			if (n == 0) {
				tmpTLV = SVTLVValue[0].dXiShu;
			} else if (n == nTabCnt) {
				tmpTLV = SVTLVValue[nTabCnt - 1].dXiShu;
			} else {
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTLVValue[n - 1].nCnt) {
					tmpTLV = SVTLVValue[n - 1].dXiShu;
				} else {
					double dbPtC = SVTLVValue[n].nCnt - SVTLVValue[n - 1].nCnt;
					double dbPtXS = SVTLVValue[n].dXiShu - SVTLVValue[n - 1].dXiShu;
					double dbXSPt = dbPtXS / dbPtC;
					double dbXSV = dbXSPt * (c - SVTLVValue[n - 1].nCnt);
					tmpTLV = SVTLVValue[n - 1].dXiShu + dbXSV;
				}
			}
			// TLV(阈值)=Avg-SD*XS
			g_fSVTLV[k] = (float) (g_fSVAvg[k] - g_fSVSD[k] * tmpTLV);
			if (m_PointsInfoListSv[c - 1] <= g_fSVTLV[k] && c > 1) {
				c -= 1;
			} else {
				break;
			}
		}
		// Amplitude pass reuses the same coefficient table.
		c = m_PointsCnt;
		while (c > 0) {
			g_fSAAvg[k] = g_fSASD[k] = 0;
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSa[i] > 0) {
					g_fSAAvg[k] += m_PointsInfoListSa[i];
				}
			}
			g_fSAAvg[k] = g_fSAAvg[k] / c;
			// 计算第k条的幅值离差平方和
			for (int i = 0; i < c; i++) {
				if (m_PointsInfoListSa[i] > 0) {
					g_fSASD[k] += Math.pow(m_PointsInfoListSa[i] - g_fSAAvg[k], 2);
				} else {
					g_fSASD[k] += Math.pow(g_fSAAvg[k], 2);
				}
			}
			// 方差
			if (c > 1) {
				g_fSASD[k] = g_fSASD[k] / c;
			}
			g_fSASD[k] = (float) Math.pow(g_fSASD[k], 0.5);

			// 幅值变异系数
			g_fSADev[k] = g_fSASD[k] / (g_fSAAvg[k] > 0 ? g_fSAAvg[k] : 1);
			// 查找表
			int n = 0;
			while (n < nTabCnt) {
				if (c < SVTLVValue[n].nCnt) {
					break;
				} else {
					n++;
				}
			}
			double tmpTLV;
			if (n == 0) {
				tmpTLV = SVTLVValue[0].dXiShu;
			} else if (n == nTabCnt) {
				tmpTLV = SVTLVValue[nTabCnt - 1].dXiShu;
			} else {
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTLVValue[n - 1].nCnt) {
					tmpTLV = SVTLVValue[n - 1].dXiShu;
				} else {
					double dbPtC = SVTLVValue[n].nCnt - SVTLVValue[n - 1].nCnt;
					double dbPtXS = SVTLVValue[n].dXiShu - SVTLVValue[n - 1].dXiShu;
					double dbXSPt = dbPtXS / dbPtC;
					double dbXSV = dbXSPt * (c - SVTLVValue[n - 1].nCnt);
					tmpTLV = SVTLVValue[n - 1].dXiShu + dbXSV;
				}
			}
			// TLV(阈值)=Avg-SD*XS
			g_fSATLV[k] = (float) (g_fSAAvg[k] - g_fSASD[k] * tmpTLV);
			// 剔除幅值小于阈值
			if (m_PointsInfoListSa[c - 1] <= g_fSATLV[k] && c > 1) {
				c -= 1;
			} else {
				break;
			}
		}
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Trims from both ends: n is the first kept index (largest values) and m the last (smallest).
	 * Each round may drop the top value if it reaches mean + deviation × coefficient and the
	 * bottom value if it falls to mean − deviation × coefficient. Sample deviation is used;
	 * amplitude is not trimmed.
	 */
	private void DBJ_15_60_2008(int k) {
		SVTLV[] SVTLVValue = new SVTLV[]{                                                                                // 置信系数(测试值数量，置信系数)
				new SVTLV(20, 1.64),
				new SVTLV(22, 1.69),
				new SVTLV(24, 1.73),
				new SVTLV(26, 1.77),
				new SVTLV(28, 1.8),
				new SVTLV(30, 1.83),
				new SVTLV(32, 1.86),
				new SVTLV(34, 1.89),
				new SVTLV(36, 1.91),
				new SVTLV(38, 1.94),
				new SVTLV(40, 1.96),
				new SVTLV(42, 1.98),
				new SVTLV(44, 2.0),
				new SVTLV(46, 2.02),
				new SVTLV(48, 2.04),
				new SVTLV(50, 2.05),
				new SVTLV(52, 2.07),
				new SVTLV(54, 2.09),
				new SVTLV(56, 2.1),
				new SVTLV(58, 2.11),
				new SVTLV(60, 2.13),
				new SVTLV(62, 2.14),
				new SVTLV(64, 2.15),
				new SVTLV(66, 2.17),
				new SVTLV(68, 2.18),
				new SVTLV(70, 2.19),
				new SVTLV(72, 2.2),
				new SVTLV(74, 2.21),
				new SVTLV(76, 2.22),
				new SVTLV(78, 2.23),
				new SVTLV(80, 2.24),
				new SVTLV(82, 2.25),
				new SVTLV(84, 2.26),
				new SVTLV(86, 2.27),
				new SVTLV(88, 2.28),
				new SVTLV(90, 2.29),
				new SVTLV(92, 2.29),
				new SVTLV(94, 2.30),
				new SVTLV(96, 2.31),
				new SVTLV(98, 2.32),
				new SVTLV(100, 2.33),
				new SVTLV(105, 2.34),
				new SVTLV(110, 2.36),
				new SVTLV(115, 2.38),
				new SVTLV(120, 2.39),
				new SVTLV(125, 2.41),
				new SVTLV(130, 2.42),
				new SVTLV(135, 2.43),
				new SVTLV(140, 2.45),
				new SVTLV(145, 2.46),
				new SVTLV(150, 2.47),
				new SVTLV(160, 2.50),
				new SVTLV(170, 2.52),
				new SVTLV(180, 2.54),
				new SVTLV(190, 2.56),
				new SVTLV(200, 2.58),
				new SVTLV(220, 2.61),
				new SVTLV(240, 2.64),
				new SVTLV(260, 2.67),
				new SVTLV(280, 2.69),
				new SVTLV(300, 2.72),
				new SVTLV(320, 2.74),
				new SVTLV(340, 2.76),
				new SVTLV(360, 2.77),
				new SVTLV(380, 2.79),
				new SVTLV(400, 2.81),
				new SVTLV(420, 2.82),
				new SVTLV(440, 2.84),
				new SVTLV(470, 2.86),
				new SVTLV(500, 2.88)};
		// 声速数组
		Float[] m_PointsInfoList = null;
		m_PointsInfoList = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			m_PointsInfoList[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
		}
		int m_PointsCnt = 0;
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) { 						// 只取有效点
			if (mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).bFlag) {
				m_PointsInfoList[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
				m_PointsCnt += 1;
			}
		}
		// 排序
		Comparator cmp = Collections.reverseOrder();
		// Descending sort, so index n holds the largest kept value and index m the smallest.
		Arrays.sort(m_PointsInfoList, 0, m_PointsCnt, cmp);
		// 大值阈值
		float tmpSVTLV = 0;
		// 起始索引（大值端）
		int n = 0;
		// 结束索引（小值端）
		int m = m_PointsCnt - 1;
		int c;// 存放每次迭代的样本数
		int nIdx;// 查找表索引
		// 未进入迭代时阈值为 0
		g_fSVTLV[k] = 0;
		// Runs while at least two values remain; with one or no flagged values the velocity
		// threshold stays 0 and the mean and deviation from CalcResult remain.
		while (m > n) {
			g_fSVAvg[k] = g_fSVSD[k] = 0;
			for (int i = n; i <= m; i++) {
				if (m_PointsInfoList[i] > 0) {
					g_fSVAvg[k] += m_PointsInfoList[i];
				}
			}
			// Mean over indexes n to m inclusive, m - n + 1 values; non-positive values count but
			// add nothing. The variance then divides by m - n, one less than the count.
			g_fSVAvg[k] = g_fSVAvg[k] / (m - n + 1);
			// 计算第k条的声速离差平方和
			for (int i = n; i <= m; i++) {
				if (m_PointsInfoList[i] > 0) {
					g_fSVSD[k] += Math.pow(m_PointsInfoList[i] - g_fSVAvg[k], 2);
				} else {
					g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
				}
			}
			// 样本方差
			g_fSVSD[k] = g_fSVSD[k] / (m - n);
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);

			// 波速变异系数
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			// 查找表，确定置信系数
			c = m - n + 1;
			nIdx = 0;
			// 70 is the table's row count; below 20 values the first row applies, at 500 or more
			// the last.
			while (nIdx < 70) {
				if (c < SVTLVValue[nIdx].nCnt) {
					break;
				} else {
					nIdx++;
				}
			}
			double tmpTLV;// 存放查找表的置信系数
			if (nIdx == 0) {
				tmpTLV = SVTLVValue[0].dXiShu;
			} else if (nIdx == 70) {
				tmpTLV = SVTLVValue[70 - 1].dXiShu;
			} else {
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTLVValue[nIdx - 1].nCnt) {
					tmpTLV = SVTLVValue[nIdx - 1].dXiShu;
				} else {
					double dbPtC = SVTLVValue[nIdx].nCnt - SVTLVValue[nIdx - 1].nCnt;
					double dbPtXS = SVTLVValue[nIdx].dXiShu - SVTLVValue[nIdx - 1].dXiShu;
					double dbXSPt = dbPtXS / dbPtC;
					double dbXSV = dbXSPt * (c - SVTLVValue[nIdx - 1].nCnt);
					tmpTLV = SVTLVValue[nIdx - 1].dXiShu + dbXSV;
				}
			}
			// 阈值
			g_fSVTLV[k] = (float) (g_fSVAvg[k] - g_fSVSD[k] * tmpTLV);
			// A negative low threshold falls back to the mean inside the loop, so the drop test
			// below then compares against the mean.
			if (g_fSVTLV[k] < 0) {
				g_fSVTLV[k] = g_fSVAvg[k];
			}

			// 大值桩和平均值的范围
			tmpSVTLV = (float) (g_fSVAvg[k] + g_fSVSD[k] * tmpTLV);
			if (tmpSVTLV < 0) {
				tmpSVTLV = g_fSVAvg[k];
			}

			// Both ends inside the band ends trimming.
			if (m_PointsInfoList[m] > g_fSVTLV[k] && m_PointsInfoList[n] < tmpSVTLV) {
				break;
			}
			// Stops when three or fewer values remain, i.e. m - n below 3.
			if (n > m - 3) {
				// 剩余点数过少，停止剔除
				break;
			}
			// Both ends can be dropped in the same round; the next round recomputes everything on
			// the narrower range.
			if (m_PointsInfoList[n] >= tmpSVTLV) {
				// 剔除大值
				n = n + 1;
			}
			if (m_PointsInfoList[m] <= g_fSVTLV[k]) {
				// 剔除小值
				m = m - 1;
			}
		}

		g_fSATLV[k] = g_fSAAvg[k] > 6 ? g_fSAAvg[k] - 6 : 0;
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Two-sided trimming as in DBJ_15_60_2008 with a table from 10 to 2000 values; the final
	 * velocity threshold then depends on the coefficient of variation of the trimmed data. Used
	 * for mapped rule indexes 0, 2, 5 and 6.
	 */
	private void JGJ_106_2014(int k) {
		int nTabCnt = 99;
		// Both keep the values of the last trimming round for use after the loop; if the loop
		// never runs they stay 0.
		double tmpTLV = 0;// 置信系数
		double TVLT = 0;// 低值阈值
		SVTLV[] SVTLVValue = new SVTLV[]{                                                                                // 置信系数(测试值数量，置信系数)
				new SVTLV(10, 1.28),
				new SVTLV(11, 1.33),
				new SVTLV(12, 1.38),
				new SVTLV(13, 1.43),
				new SVTLV(14, 1.47),
				new SVTLV(15, 1.5),
				new SVTLV(16, 1.53),
				new SVTLV(17, 1.56),
				new SVTLV(18, 1.59),
				new SVTLV(20, 1.64),
				new SVTLV(22, 1.69),
				new SVTLV(24, 1.73),
				new SVTLV(26, 1.77),
				new SVTLV(28, 1.8),
				new SVTLV(30, 1.83),
				new SVTLV(32, 1.86),
				new SVTLV(34, 1.89),
				new SVTLV(36, 1.91),
				new SVTLV(38, 1.94),
				new SVTLV(40, 1.96),
				new SVTLV(42, 1.98),
				new SVTLV(44, 2.0),
				new SVTLV(46, 2.02),
				new SVTLV(48, 2.04),
				new SVTLV(50, 2.05),
				new SVTLV(52, 2.07),
				new SVTLV(54, 2.09),
				new SVTLV(56, 2.1),
				new SVTLV(58, 2.11),
				new SVTLV(60, 2.13),
				new SVTLV(62, 2.14),
				new SVTLV(64, 2.15),
				new SVTLV(66, 2.17),
				new SVTLV(68, 2.18),
				new SVTLV(70, 2.19),
				new SVTLV(72, 2.2),
				new SVTLV(74, 2.21),
				new SVTLV(76, 2.22),
				new SVTLV(78, 2.23),
				new SVTLV(80, 2.24),
				new SVTLV(82, 2.25),
				new SVTLV(84, 2.26),
				new SVTLV(86, 2.27),
				new SVTLV(88, 2.28),
				new SVTLV(90, 2.29),
				new SVTLV(92, 2.29),
				new SVTLV(94, 2.30),
				new SVTLV(96, 2.31),
				new SVTLV(98, 2.32),
				new SVTLV(100, 2.33),
				new SVTLV(105, 2.34),
				new SVTLV(110, 2.36),
				new SVTLV(115, 2.38),
				new SVTLV(120, 2.39),
				new SVTLV(125, 2.41),
				new SVTLV(130, 2.42),
				new SVTLV(135, 2.43),
				new SVTLV(140, 2.45),
				new SVTLV(145, 2.46),
				new SVTLV(150, 2.47),
				new SVTLV(160, 2.50),
				new SVTLV(170, 2.52),
				new SVTLV(180, 2.54),
				new SVTLV(190, 2.56),
				new SVTLV(200, 2.58),
				new SVTLV(220, 2.61),
				new SVTLV(240, 2.64),
				new SVTLV(260, 2.67),
				new SVTLV(280, 2.69),
				new SVTLV(300, 2.72),
				new SVTLV(320, 2.74),
				new SVTLV(340, 2.76),
				new SVTLV(360, 2.77),
				new SVTLV(380, 2.79),
				new SVTLV(400, 2.81),
				new SVTLV(420, 2.82),
				new SVTLV(440, 2.84),
				new SVTLV(470, 2.86),
				new SVTLV(500, 2.88),
				new SVTLV(550, 2.91),
				new SVTLV(600, 2.94),
				new SVTLV(650, 2.96),
				new SVTLV(700, 2.98),
				new SVTLV(750, 3.00),
				new SVTLV(800, 3.02),
				new SVTLV(850, 3.04),
				new SVTLV(900, 3.06),
				new SVTLV(950, 3.08),
				new SVTLV(1000, 3.09),
				new SVTLV(1100, 3.12),
				new SVTLV(1200, 3.14),
				new SVTLV(1300, 3.17),
				new SVTLV(1400, 3.19),
				new SVTLV(1500, 3.21),
				new SVTLV(1600, 3.23),
				new SVTLV(1700, 3.24),
				new SVTLV(1800, 3.26),
				new SVTLV(1900, 3.28),
				new SVTLV(2000, 3.29)};
		// 声速数组
		Float[] m_PointsInfoList = null;
		m_PointsInfoList = new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			m_PointsInfoList[i] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
		}
		int m_PointsCnt = 0;
		for (int i = 0; i < mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) { 						// 只取有效点
			if (mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).bFlag) {
				m_PointsInfoList[m_PointsCnt] = mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
				m_PointsCnt += 1;
			}
		}
		// 排序
		Comparator cmp = Collections.reverseOrder();
		Arrays.sort(m_PointsInfoList, 0, m_PointsCnt, cmp);
		// 大值阈值
		float tmpSVTLV = 0;
		// 起始索引（大值端）
		int n = 0;
		// 结束索引（小值端）
		int m = m_PointsCnt - 1;
		int c;// 存放每次迭代的样本数
		int nIdx;// 查找表索引
		// Same bounds as DBJ_15_60_2008: needs at least two values to enter, and stops at three or
		// fewer remaining or once both ends lie inside the band.
		while (m > n) {
			g_fSVAvg[k] = g_fSVSD[k] = 0;
			for (int i = n; i <= m; i++) {
				if (m_PointsInfoList[i] > 0) {
					g_fSVAvg[k] += m_PointsInfoList[i];
				}
			}
			g_fSVAvg[k] = g_fSVAvg[k] / (m - n + 1);
			// 计算第k条的声速离差平方和
			for (int i = n; i <= m; i++) {
				if (m_PointsInfoList[i] > 0) {
					g_fSVSD[k] += Math.pow(m_PointsInfoList[i] - g_fSVAvg[k], 2);
				} else {
					g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
				}
			}
			// 样本方差
			g_fSVSD[k] = g_fSVSD[k] / (m - n);
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);

			// 波速变异系数
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			// 查找表，确定置信系数
			c = m - n + 1;
			nIdx = 0;
			while (nIdx < nTabCnt) {
				if (c < SVTLVValue[nIdx].nCnt) {
					break;
				} else {
					nIdx++;
				}
			}
			// Below 10 values the first row, at 2000 or more the last; e.g. c = 19 lies between 18
			// (1.59) and 20 (1.64) and interpolates to 1.615.
			if (nIdx == 0) {
				tmpTLV = SVTLVValue[0].dXiShu;
			} else if (nIdx == nTabCnt) {
				tmpTLV = SVTLVValue[nTabCnt - 1].dXiShu;
			} else {
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTLVValue[nIdx - 1].nCnt) {
					tmpTLV = SVTLVValue[nIdx - 1].dXiShu;
				} else {
					double dbPtC = SVTLVValue[nIdx].nCnt - SVTLVValue[nIdx - 1].nCnt;
					double dbPtXS = SVTLVValue[nIdx].dXiShu - SVTLVValue[nIdx - 1].dXiShu;
					double dbXSPt = dbPtXS / dbPtC;
					double dbXSV = dbXSPt * (c - SVTLVValue[nIdx - 1].nCnt);
					tmpTLV = SVTLVValue[nIdx - 1].dXiShu + dbXSV;
				}
			}
			// 低值阈值
			TVLT = (float) (g_fSVAvg[k] - g_fSVSD[k] * tmpTLV);

			// 大值桩和平均值的范围
			tmpSVTLV = (float) (g_fSVAvg[k] + g_fSVSD[k] * tmpTLV);

			// Here the low threshold is not floored inside the loop; it is kept only in TVLT until
			// after trimming.
			if (m_PointsInfoList[m] > TVLT && m_PointsInfoList[n] < tmpSVTLV) {
				break;
			}
			if (n > m - 3) {
				// 剩余点数过少，停止剔除
				break;
			}
			if (m_PointsInfoList[n] >= tmpSVTLV) {
				// 剔除大值
				n = n + 1;
			}
			if (m_PointsInfoList[m] <= TVLT) {
				// 剔除小值
				m = m - 1;
			}
		}
		// 波速
		double dbBSO = Carry(g_fSVSD[k], 2);// 先处理精度 仅保留2位小数
		// The deviation is rounded to two decimals by Carry before the ratio, so the band edges
		// compare against a rounded value.
		double dbBianYiXS = dbBSO / g_fSVAvg[k];
		// The ratio selects the formula: below 0.015 the threshold uses 0.015, above 0.045 it uses
		// 0.045, otherwise the trimmed low threshold. E.g. mean 4000, deviation 50, coefficient
		// 2.05: ratio 0.0125, threshold 4000 × (1 − 0.015 × 2.05) = 3877.
		if (dbBianYiXS < 0.015) {
			g_fSVTLV[k] = (float) (g_fSVAvg[k] * (1 - 0.015 * tmpTLV));
		} else if (dbBianYiXS > 0.045) {
			g_fSVTLV[k] = (float) (g_fSVAvg[k] * (1 - 0.045 * tmpTLV));//离群
		} else {
			g_fSVTLV[k] = (float) TVLT;
		}

		// Amplitude is not trimmed; its threshold uses the CalcResult mean minus 6.
		g_fSATLV[k] = g_fSAAvg[k] > 6 ? g_fSAAvg[k] - 6 : 0;
		if (g_fSVTLV[k] < 0) {
			g_fSVTLV[k] = g_fSVAvg[k];
		}
		if (g_fSATLV[k] < 0) {
			g_fSATLV[k] = g_fSAAvg[k];
		}
	}

	/**
	 * Two-sided trimming as in JGJ_106_2014 on velocity only, with the Math_Rule_SLT_352_2020
	 * coefficients and sample deviation; the threshold is the last round's low bound, and the
	 * amplitude threshold, mean, coefficient and deviation for the section are set to -1.
	 */
	private void TB_10433_2023(int k) {
		SV_TLV3[] SVTlvValue =
				new SV_TLV3[Math_Rule_SLT_352_2020.fλ1.length];
		for (int i = 0;
			 i < Math_Rule_SLT_352_2020.fλ1.length; i++) {
			// Row i stands for i + 10 values, counts stepping by one.
			SVTlvValue[i] =
					new SV_TLV3(i + 10, Math_Rule_SLT_352_2020.fλ1[i],
							Math_Rule_SLT_352_2020.fλ2[i],
							Math_Rule_SLT_352_2020.fλ3[i]);
		}
		Float[] m_PointsInfoListSv;
		m_PointsInfoListSv =
				new Float[mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size()];

		for (int i = 0; i <
				mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			m_PointsInfoListSv[i] =
					mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
		}
		//考虑无效点
		int m_PointsCnt = 0;
		for (int i = 0; i <
				mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.size(); i++) {
			if (mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).bFlag) {
				m_PointsInfoListSv[m_PointsCnt] =
						mBaseApp.m_ReceiveMoreList[k].mPointsInfoList.get(i).fSV;
				m_PointsCnt += 1;
			}
		}
		//排序
		Comparator cmp = Collections.reverseOrder();
		// Only the first m_PointsCnt slots are sorted; the trimming reads no further.
		Arrays.sort(m_PointsInfoListSv, 0, m_PointsCnt, cmp);
		//迭代，求标准差
		int n = 0;
		int m = m_PointsCnt - 1;
		int c;
		int nIdx;// 查找表索引
		double tmpTLV1 = 0;// 低值阈值
		float tmpTLV2 = 0;// 大值阈值

		// Same entry and stop bounds as the other two-sided trims.
		while (m > n) {
			g_fSVAvg[k] = g_fSVSD[k] = 0;
			for (int i = n; i <= m; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVAvg[k] += m_PointsInfoListSv[i];
				}
			}
			g_fSVAvg[k] = g_fSVAvg[k] / (m - n + 1);
			//声速离差平方和
			for (int i = n; i <= m; i++) {
				if (m_PointsInfoListSv[i] > 0) {
					g_fSVSD[k] += Math.pow(m_PointsInfoListSv[i] - g_fSVAvg[k], 2);
				} else {
					g_fSVSD[k] += Math.pow(g_fSVAvg[k], 2);
				}
			}
			// Sample variance: divides by m - n, one less than the count.
			g_fSVSD[k] = g_fSVSD[k] / (m - n) ;
			// 均方差
			g_fSVSD[k] = (float) Math.pow(g_fSVSD[k], 0.5);
			//波速变异系数
			g_fSVDev[k] = g_fSVSD[k] / (g_fSVAvg[k] > 0 ? g_fSVAvg[k] : 1);
			//查找表
			c= m - n + 1;
			nIdx = 0;
			while (nIdx < SVTlvValue.length) {
				if (c < SVTlvValue[nIdx].nCnt) {
					break;
				} else {
					nIdx++;
				}
			}
			double tmpTLV;//存放查找表 置信系数
			if (nIdx == 0) {
				tmpTLV = SVTlvValue[0].dXiShu1;
			} else if (nIdx == SVTlvValue.length) {
				tmpTLV = SVTlvValue[SVTlvValue.length - 1].dXiShu1;
			} else {
				// Since counts step by one, row nIdx - 1 has count c, so the interpolation term is
				// 0 and both branches give that row's coefficient.
				if (mBaseApp.m_ZhuangInfo.nSaveCnt[k] == SVTlvValue[nIdx -
						1].nCnt) {
					tmpTLV = SVTlvValue[nIdx - 1].dXiShu1;
				} else {
					double dbPtC = SVTlvValue[nIdx].nCnt - SVTlvValue[nIdx - 1].nCnt;
					double dbPtXS = SVTlvValue[nIdx].dXiShu1 - SVTlvValue[nIdx - 1].dXiShu1;
					double dbXSPt = dbPtXS / dbPtC;
					double dbXSV = dbXSPt * (c - SVTlvValue[nIdx - 1].nCnt);
					tmpTLV = SVTlvValue[nIdx - 1].dXiShu1 + dbXSV;
				}
			}
			//声速阈值
			tmpTLV1 = (float) (g_fSVAvg[k] - g_fSVSD[k] * tmpTLV);
			// 大值桩和平均值的范围
			tmpTLV2 = (float) (g_fSVAvg[k] + g_fSVSD[k] * tmpTLV);
			// Both ends inside the band ends trimming; otherwise each end outside it is dropped
			// below.
			if (m_PointsInfoListSv[m] > tmpTLV1 && m_PointsInfoListSv[n] <
					tmpTLV2) {
				break;
			}
			// Stops at three or fewer values.
			if (n > m - 3) {     // 剩余点数过少，停止剔除
				break;
			}
			if (m_PointsInfoListSv[n] >= tmpTLV2) {    // 剔除大值
				n = n + 1;
			}
			if (m_PointsInfoListSv[m] <= tmpTLV1) {    // 剔除小值
				m = m - 1;
			}
		}
		// 波速
		double dbSDS = Carry(g_fSVSD[k], 2);// 先处理精度 仅保留2位小数
		double dbBianYiXS = dbSDS / g_fSVAvg[k] ;
		// With no trimming round, e.g. a single flagged value, tmpTLV1 is 0 and the threshold
		// stays 0.
		g_fSVTLV[k] = (float) tmpTLV1;
		if (g_fSVTLV[k] < 0) g_fSVTLV[k] = g_fSVAvg[k];
		// 幅值不参与判定，置为 -1
		g_fSATLV[k] = -1;
		g_fSAAvg[k] = -1;
		g_fSADev[k] = -1;
		g_fSASD[k] = -1;
	}

	/**
	 * Rounds Fdata to nCnt decimals with ties going to the even digit: it scales to nCnt plus
	 * extra guard digits, rounds that integer, then inspects the guard digits. E.g. nCnt = 2:
	 * 1.245 becomes 12450, the guard digits are exactly 50 and 124 is even, giving 1.24; 1.235
	 * becomes 12350 and 123 is odd, also giving 1.24.
	 */
	private double Carry(float Fdata, int nCnt) {
		// 保留nCnt位小数，尾数按四舍六入五成双处理
		int nHfe = 1;// 额外保留的位数
		int nIntTime = 10;
		int XS5 = 5;
		// For nCnt below 4 the guard width makes nCnt + nHfe equal 4, e.g. nCnt = 2 gives nHfe 2,
		// nIntTime 100 and XS5 50; from 4 decimals on a single guard digit is used.
		if (nCnt < 4) {
			nHfe = 4 - nCnt;
			nIntTime = (int) Math.pow(10, nHfe);
			XS5 = ((int) Math.pow(10, (nHfe - 1))) * 5;        //刚好大一位
		}
		int ITemp;
		// The scaled value must fit in an int, so for nCnt = 2 the magnitude of Fdata must stay
		// below about 214748.
		if (Fdata < 0) {
			ITemp = (int) (Fdata * ((int) Math.pow(10, nCnt + nHfe)) - 0.5);
		} else {
			ITemp = (int) (Fdata * ((int) Math.pow(10, nCnt + nHfe)) + 0.5);
		}
		// A tie is exactly 5 followed by zeros in the guard digits; anything else rounds half away
		// from zero.
		if (((ITemp % nIntTime) == XS5) || ((ITemp % nIntTime) == -XS5)) {
			// 临界点，需考虑奇偶性判断舍入位偶奇。
			if (((ITemp / nIntTime) % 2) != 0) {
				// 舍入位为奇时，远离零进位
				if (ITemp < 0) {
					ITemp = (ITemp - XS5) / nIntTime;
				} else {
					ITemp = (ITemp + XS5) / nIntTime;
				}
			} else {
				// 舍入位为偶时，向零舍去
				if (ITemp < 0) {
					ITemp = (ITemp + XS5) / nIntTime;
				} else {
					ITemp = (ITemp - XS5) / nIntTime;
				}
			}
		} else {
			// Non-tie example: 1.2371 gives 12371, and (12371 + 50) / 100 = 124, i.e. 1.24.
			if (ITemp < 0) {
				// 负数，四舍五入
				ITemp = (ITemp - XS5) / nIntTime;
			} else {
				// 正数，四舍五入
				ITemp = (ITemp + XS5) / nIntTime;
			}
		}
		// Divides the rounded integer back by 10^nCnt as a double.
		return (ITemp * 1.0 / ((int) Math.pow(10, nCnt)));
	}

	/**
	 * One row of a single-coefficient table; the lookups scan rows in order and rely on ascending
	 * nCnt.
	 */
	class SVTLV {																			// 置信系数表项
		public int nCnt;																	// 样本数
		public double dXiShu;																// 对应的置信系数

		public SVTLV(int nCount, double dXiShu) { 											// 构造函数，根据样本数和对应的置信系数作成新的对象
			this.nCnt = nCount;
			this.dXiShu = dXiShu;
		}
	}
	/**
	 * One row with three coefficients; the rule methods here read only dXiShu1.
	 */
	class SV_TLV3 {																			// 置信系数表项（三组系数）
		int    nCnt;																		// 样本数
		double dXiShu1;																		// 对应的置信系数1
		double dXiShu2;																		// 对应的置信系数2
		double dXiShu3;																		// 对应的置信系数3

		public SV_TLV3(int nCount, double dXiShu1, double dXiShu2, double dXiShu3) { 		// 构造函数，根据样本数和对应的置信系数作成新的对象
			this.nCnt = nCount;
			this.dXiShu1 = dXiShu1;
			this.dXiShu2 = dXiShu2;
			this.dXiShu3 = dXiShu3;
		}
	}
}
