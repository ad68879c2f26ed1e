/*
 * Maps the channel pairs of up to four pipes onto the six pair slots "12","13","23","14","24","34"
 * and stores in m_SysPara.m_nArrCHPipeNOIdx which slot each pair position uses, with -1 for
 * positions not measured. CalcPMNidxOfPingCe fills the mapping for level (平测) runs, limited by
 * pipe count. CalcPMNidxOfXieCe keeps only pairs that include one chosen pipe and also writes
 * slanted distances into m_OriginalList. Both end in CalcIsDrawPM, which turns the mapping into
 * the m_bPMReceive and m_bArrShow flags, and getTDForPM reads the mapping in reverse.
 */
package hc.util;

import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_XieCeInfo;
import hc.constant.Const_ArrInfo;

import java.util.ArrayList;
import java.util.List;

public class Utl_TdOrPmNidx {
	/**
	 * Reverse lookup that returns the position whose mapped slot equals nPM, or nPM itself when no
	 * position holds it; with the mapping [-1,0,-1,1,-1,-1], nPM 1 gives 3 and nPM 4 gives 4.
	 */
	static public int getTDForPM(Base_App mBaseApp, int nPM) {
		int nTD = nPM;
		for (int i = 0; i < mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length; i++) {
			if (nPM == mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]) {
				nTD = i;
				break;
			}
		}
		return nTD;
	}
	
    // 计算并设置平测点位对应的Idx 
    static public void CalcPMNidxOfPingCe(Base_App mBaseApp) {
        String[] strTD = new String[] { "12", "13", "23", "14", "24", "34" };
        int i, j, nJ, nI;
        Log.i("main", "******************");
        List<String> strGD = new ArrayList<String>();
        // Pairs are built in the order (1,0),(2,0),(2,1),(3,0),(3,1),(3,2) from the first four
        // entries of m_arrChNo, made 1-based with the smaller number first, so an identity channel
        // order yields exactly strTD's order.
        for (i = 0; i < 4; i++)
            for (j = 0; j < i; j++) {
                nJ = mBaseApp.m_SysPara.m_arrChNo[j] + 1;
                nI = mBaseApp.m_SysPara.m_arrChNo[i] + 1;
                if (nJ > nI)
                    strGD.add("" + nI + nJ);
                else strGD.add("" + nJ + nI);
            }
        for (i = 0; i < 6; i++)
            mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] = -1;
        if (mBaseApp.m_XieCe != null)
            mBaseApp.m_XieCe.nNidx = -1;
        // A pair whose text is not in strTD, such as one with a repeated channel number, keeps -1.
        for (i = 0; i < strGD.size(); i++) {
            for (j = 0; j < strTD.length; j++) {
                if (strGD.get(i).equals(strTD[j])) {
                    mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] = j;
                }
            }
        }
        int nPMNum = 0;     // 需要多少组平测
        // strTD is ordered so its first 1, 3 or 6 entries use only pipes 1–2, 1–3 or 1–4; with 3
        // pipes and identity channels the mapping [0,1,2,3,4,5] becomes [0,1,2,-1,-1,-1]. Any
        // other pipe count leaves nPMNum at 0 and clears every position.
        switch (mBaseApp.m_SysPara.m_nPipeCnt) {
            case 4: nPMNum = 6; break;
            case 3: nPMNum = 3; break;
            case 2: nPMNum = 1; break;
        }
        for(i=0;i<mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length;i++) {  //[0 1 2  3 4 5]
            if (mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] >= nPMNum)
            	mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] = -1;
        }
		CalcIsDrawPM(mBaseApp);
		Log.i("main", "******************");
    }

    // 计算并设置斜测点位对应的Idx 
    static public boolean CalcPMNidxOfXieCe( Base_App mBaseApp, int[] m_nArrGuanSelect, float fGDC) {
        // m_XieCe is replaced before the selection is checked, so a false return still leaves a
        // fresh object in place.
        mBaseApp.m_XieCe = new Bean_XieCeInfo();
        int nSumGao = 0, nSumDi = 0, nGaoNidx = 0, nDiNidx = 0;
        // Only the first m_nPipeCnt entries are counted: 0 means high (高), 1 means low (低), and 2
        // excludes the pipe further down.
        for (int i = 0; i < mBaseApp.m_SysPara.m_nPipeCnt; i++) {
            if (m_nArrGuanSelect[i] == 0) {
                nGaoNidx = i;
                nSumGao++;
            }
            if (m_nArrGuanSelect[i] == 1) {
                nDiNidx = i;
                nSumDi++;
            }
        }
        int nGuanNidx, nGaoDiNidx;       // 正确管的索引号,0=高，1=低
        // The chosen pipe is the only one marked 0, else the only one marked 1; when both are
        // unique the 0 one wins, and any other mix returns false.
        if (nSumGao == 1) {
        	nGuanNidx = nGaoNidx;
        	nGaoDiNidx = 0;
        }
        else if (nSumDi == 1) {
        	nGuanNidx = nDiNidx;
        	nGaoDiNidx = 1;
        }
        else return false;
        mBaseApp.m_XieCe.nNidx = nGuanNidx;
        mBaseApp.m_XieCe.mStrXieCeName = "管" + (nGuanNidx + 1) + Const_ArrInfo.mArrGaoDi[nGaoDiNidx];  
        
        List<String> strGD = new ArrayList<String>();  // 4通道 {12 13 23 14 24 34}
        int i, j, nJ, nI;
        String[] strTD = new String[] { "12", "13", "23", "14", "24", "34" };
        Log.i("main", "******************");
        for (i = 0; i < 4; i++)
            for (j = 0; j < i; j++) {
                nJ = mBaseApp.m_SysPara.m_arrChNo[j] + 1;
                nI = mBaseApp.m_SysPara.m_arrChNo[i] + 1;
                // Pairs not containing the chosen pipe get "-1", which matches no strTD entry and
                // so leaves that position at -1.
                if ((nJ == nGuanNidx + 1) || (nI == nGuanNidx + 1)) {
	                if (nJ > nI)
	                    strGD.add("" + nI + nJ);
	                else strGD.add("" + nJ + nI);
                }
                else strGD.add("-1");
            }        
        for (i = 0; i < 6; i++)
        	mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] = -1;
        for (i = 0; i < strGD.size(); i++) {
            for (j = 0; j < strTD.length; j++) {
                if (strGD.get(i).equals(strTD[j])) {
                    mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] = j;
                }
            }
        }
        for(i=0;i<mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length;i++) { 
            // Here the cut-off is m_ZhuangInfo.nSectionCnt rather than the pipe count.
            if (mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] >= mBaseApp.m_ZhuangInfo.nSectionCnt)
            	mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] = -1;
        } 
        // Entries 6–17 hold, per pipe in turn, the strTD indices of the three pairs containing it:
        // pipe 1 gives 0,1,3 (12,13,14), pipe 2 gives 0,2,4, pipe 3 gives 1,2,5, pipe 4 gives
        // 3,4,5.
        int[] nPMNidx = new int[18];    // 平测的索引号
        nPMNidx[0] = 0;	nPMNidx[1] = 1;	nPMNidx[2] = 2;	nPMNidx[3] = 3;	nPMNidx[4] = 4;	nPMNidx[5] = 5;	
        nPMNidx[6] = 0;	nPMNidx[7] = 1;	nPMNidx[8] = 3;	nPMNidx[9] = 0;	nPMNidx[10] = 2;nPMNidx[11] = 4;
        nPMNidx[12] =1;	nPMNidx[13] =2;	nPMNidx[14] =5;	nPMNidx[15] =3;	nPMNidx[16] =4;	nPMNidx[17] =5;
        boolean[] isSelect = new boolean[6];
        for(i=0;i<isSelect.length;i++)
        	isSelect[i] = true;
        // A pipe marked 2 disables the same three slots listed for it in nPMNidx; all four entries
        // of m_nArrGuanSelect are read here whatever the pipe count.
        if (m_nArrGuanSelect[0] == 2) {
        	isSelect[0] = false;
        	isSelect[1] = false;
        	isSelect[3] = false;
        }
        if (m_nArrGuanSelect[1] == 2) {
        	isSelect[0] = false;
        	isSelect[2] = false;
        	isSelect[4] = false;
        }
        if (m_nArrGuanSelect[2] == 2) {
        	isSelect[1] = false;
        	isSelect[2] = false;
        	isSelect[5] = false;
        }
        if (m_nArrGuanSelect[3] == 2) {
        	isSelect[3] = false;
        	isSelect[4] = false;
        	isSelect[5] = false;
        }
        int nMinPMJl = 10000000;
        for (i = 0; i < mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length; i++) {     
            if (mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] == -1) continue;
            if (isSelect[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]] == false) continue;
            int w = mBaseApp.m_OriginalList[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]].nPMJl; 
            if (nMinPMJl > w)
            	nMinPMJl = w;
        }
        // The limit is set on the Base_App.getInstance() object, not on mBaseApp, and the loop
        // compares fGDC with 10 times it.
        Base_App.getInstance().mXieCeParSet.fGaoDuChaMax = 200;
            for (i = 0; i < mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length; i++) {   // 4通道 {-1... 0...}
                if (mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] == -1) continue;
                if (isSelect[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]] == false) continue;
                
                int nXcNidxStart = nGuanNidx * 3 + 6;								// 管0:6,7,8 管1:9,10,11 管2:12,13,14 管3:15,16,17
                int nXcNidxStop = nXcNidxStart + 3;
                int nXCNidx = 6;
                // Finds where this pair's slot sits in the chosen pipe's triple: pipe 2 (nGuanNidx
                // 1) with pair 23 (slot 2) scans 9–11 holding 0,2,4 and picks 10; 6 stays if
                // nothing matches.
                for (int n = nXcNidxStart; n < nXcNidxStop; n++) {
                    if (nPMNidx[n] == mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i])
                    	nXCNidx = n;
                }
                int w = mBaseApp.m_OriginalList[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]].nPMJl; 
                // Hypotenuse of the stored distance and the height difference: w 300 and fGDC 400
                // give 500.
                float fDistance =  (float) Math.sqrt(Math.pow(w, 2) + Math.pow(fGDC, 2));
                Log.i("main", "w = " + w + "fDistance = " + fDistance);
                // An fGDC above 2000 (200 × 10) returns false at the first pair reaching this
                // line, before any distance in the loop is written.
                if (Base_App.getInstance().mXieCeParSet.fGaoDuChaMax * 10 < fGDC) return false;
                // The result goes to the pipe-specific entry 6–17, leaving the entry at the slot
                // itself unchanged; the cast drops the fraction.
                mBaseApp.m_OriginalList[nXCNidx].nPMJl = (short) fDistance;
            }
        CalcIsDrawPM(mBaseApp);
        Log.i("main", "******************");
        return true;
    }
    
    /**
     * Clears both flag arrays over m_bPMReceive's length, then sets each slot that some position
     * maps to, so [0,1,2,-1,-1,-1] turns on slots 0–2; m_bArrShow must be at least as long as
     * m_bPMReceive.
     */
    private static void CalcIsDrawPM(Base_App mBaseApp) {
    	for(int i = 0; i < mBaseApp.m_SysPara.m_bPMReceive.length; i++) {
    		mBaseApp.m_SysPara.m_bPMReceive[i] = false;
    		mBaseApp.m_SysPara.m_bArrShow[i] = false;
    	}
    	for(int i=0;i<mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length;i++) { 
            if (mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] >= 0) {
            	mBaseApp.m_SysPara.m_bPMReceive[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]] = true;
            	mBaseApp.m_SysPara.m_bArrShow[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i]] = true;
            }
    	}    	
    }
}
