/*
 * Turns each received byte frame into waveform data for up to six channel pairs, tracks the
 * collect position and speed from a pulse count, and posts position updates to a UI handler. A
 * single shared instance comes from getInstance, and dataInit must run first because it fetches
 * the Base_App instance and builds the six pair beans the other methods rely on. ParseData walks
 * the pairs in a fixed order, slices each received pair's block out of the frame through
 * ParseSingData, and publishes the bean into the app's shared arrays. calculateSite writes
 * position and speed into the shared system parameters, which RefreshView and sendCollectSite read
 * when choosing between starting a Thrd_FindHead search thread and posting a message. nVersion,
 * stored by ParseData, selects both the frame layout and which search thread RefreshView starts
 * later.
 */
package hc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.suanfa.SuanFa_NiHe;
import hc.thread.Thrd_FindHead;
import hc.thread.Thrd_FindHead_Old;

import java.util.Date;
import hc.constant.Const_Info;

/**
 * All parsing and position state lives in instance fields that persist between calls, so every
 * caller sharing the instance from getInstance sees the same counters, beans and version.
 */
public class Utl_DataManage {

	/**
	 * Created lazily by getInstance and not reset anywhere here, so the same object and its
	 * counters last as long as the process.
	 */
	public static Utl_DataManage mDataProcess;
	private Base_App mBaseApp;
	/**
	 * Replaced on every getInstance call, so it holds the context passed by the most recent
	 * caller.
	 */
	public static Context mContext;
	
	/**
	 * Start and exclusive end byte offsets of the block ParseSingData is reading; they are fields
	 * but only used inside that method.
	 */
	int nDataBegin;
	int nDataEnd;
	
	/**
	 * Each thread field keeps the last search started on that path, so RefreshView can avoid
	 * starting another while it is still alive.
	 */
	private Thrd_FindHead m_FindHeadThread;
	private Thrd_FindHead_Old m_FindHeadThread_Old;
	
	/**
	 * Position from the latest calculateSite call, in the same units as m_fStartSite.
	 */
	float m_fCurSite;

	/**
	 * One bean per channel pair, reused for every frame; ParseData overwrites their fields and
	 * stores these same objects into m_ArrSingData, so that array holds references to them, not
	 * copies.
	 */
	private Bean_PointsInfo m_PointsInfo1_2 ;
	private Bean_PointsInfo m_PointsInfo1_3 ;
	private Bean_PointsInfo m_PointsInfo1_4 ;
	private Bean_PointsInfo m_PointsInfo2_3 ;
	private Bean_PointsInfo m_PointsInfo2_4 ;
	private Bean_PointsInfo m_PointsInfo3_4 ;
	
	/**
	 * Bytes per pair block in a frame, read from nWSLgth once in dataInit; a later change to
	 * nWSLgth only takes effect after dataInit runs again.
	 */
	private int m_nSingDataLenth;
	
	/**
	 * Each intent is built once and re-sent on every broadcast instead of being created per call.
	 */
	Intent intent_T0 = new Intent(Const_BroadcastAction.CollectT0);
	Intent intent_StopCollect = new Intent(Const_BroadcastAction.StopCollect);
	Intent intent_After0IsStopWarn = new Intent(Const_BroadcastAction.After0IsStopWarn);
	
	/**
	 * nDataSite counts pair blocks already consumed in the current frame, nPMNidx is the
	 * shared-array slot of the pair being handled, and nZQNidx is the cycle index passed to
	 * initData.
	 */
	int nDataSite = 0;
	int nPMNidx = 0;
	int nZQNidx = 0;

	/**
	 * Reference time and position for the speed calculation; both stay zero until the first speed
	 * computation replaces them.
	 */
	long m_nOldTime = 0;
	float m_nOldSite = 0;
	/**
	 * nCalculateTimes spaces out speed updates across calls; nClearTimes counts consecutive
	 * unchanged positions.
	 */
	int nCalculateTimes = 0;
	int nClearTimes = 0;
	/**
	 * Floor for every scaled sample in ParseSingData; anything smaller is raised to 50.
	 */
	short nOffer = 50;
	
	/**
	 * Scratch sample value and a reused two-byte buffer for the delay field of version 1 blocks.
	 */
	short nDate = 0;
	byte[] arrYanShi = new byte[2];
	
	/**
	 * Layout flag from the last ParseData call: 1 selects the header-carrying block layout and the
	 * Thrd_FindHead search, any other value the older layout and Thrd_FindHead_Old.
	 */
	int nVersion = 0;
	
	/**
	 * Must run before ParseData or RefreshView, since it sets mBaseApp and creates the six beans;
	 * calling it again replaces the beans with fresh objects.
	 */
	public void dataInit(){
		mBaseApp = Base_App.getInstance();
		
		m_PointsInfo1_2 = new Bean_PointsInfo();
		m_PointsInfo1_3 = new Bean_PointsInfo();
		m_PointsInfo1_4 = new Bean_PointsInfo();
		m_PointsInfo2_3 = new Bean_PointsInfo();
		m_PointsInfo2_4 = new Bean_PointsInfo();
		m_PointsInfo3_4 = new Bean_PointsInfo();
		
		// Every bean gets the same block length, matching how ParseSingData slices the frame.
		m_nSingDataLenth = mBaseApp.m_ZhuangInfo.nWSLgth;
		m_PointsInfo1_2.setDataLenth(m_nSingDataLenth);
		m_PointsInfo1_3.setDataLenth(m_nSingDataLenth);
		m_PointsInfo1_4.setDataLenth(m_nSingDataLenth);
		m_PointsInfo2_3.setDataLenth(m_nSingDataLenth);
		m_PointsInfo2_4.setDataLenth(m_nSingDataLenth);
		m_PointsInfo3_4.setDataLenth(m_nSingDataLenth);	
	}
	
	/**
	 * Only the first call creates the instance; later calls return the same object but still
	 * replace mContext.
	 */
	public static Utl_DataManage getInstance(Context context) {
		if (mDataProcess == null) {
			mDataProcess = new Utl_DataManage();
		}
		mContext = context;
		return mDataProcess;
	}

	/**
	 * 数据更新到UI上,并且画图
	 * 
	 * @param handler
	 */
	public void RefreshView(Handler handler, boolean bIsNewPoint) {
        // While T0 collection is on, the search flag is cleared and only the T0 broadcast is sent;
        // nothing is posted to the handler on this call.
        if(mBaseApp.m_SysPara.m_bCollectT0){
             mBaseApp.m_SysPara.m_bFindHead = false;
        	 Base_App.getInstance().sendBroadcast(intent_T0);
            return;
        }
        
        // A position at or below -500 sends both stop broadcasts, but the method carries on and
        // may still post the position below.
        if (mBaseApp.m_SysPara.m_fCollectSite <= -500) {

            Log.i("main", "停止3");
            mBaseApp.sendBroadcast(intent_StopCollect);
            mBaseApp.sendBroadcast(intent_After0IsStopWarn);
        }
        
        // A search is considered only while m_bFindHead is set and nZhouQi is below 11; otherwise
        // the position goes straight to the handler.
        if (mBaseApp.m_SysPara.m_bFindHead && Base_App.getInstance().m_SendByteInfo.nZhouQi < 11) {
            if (nVersion == 1){
                // A new thread starts only when none has run yet or the last one has finished;
                // while one is alive this call posts nothing at all.
                if (m_FindHeadThread == null || !m_FindHeadThread.isAlive()) {
                    Log.i("FindHead", "***********************************新版本搜索首波");
                    // The position is posted synchronously before the thread starts.
                    sendCollectSite(handler, bIsNewPoint);
                    m_FindHeadThread = new Thrd_FindHead();
                    m_FindHeadThread.start();
                }
            }else {
                // The older path clears m_bReceiveData on every call in this branch, even when a
                // search thread is already running.
                mBaseApp.m_SysPara.m_bReceiveData = false;                
                if (m_FindHeadThread_Old == null || !m_FindHeadThread_Old.isAlive()) {
                    Log.i("FindHead", "***********************************老版本搜索首波");
                    sendCollectSite(handler, bIsNewPoint);
                    m_FindHeadThread_Old = new Thrd_FindHead_Old();
                    m_FindHeadThread_Old.start();
                }
                
            }

        }else{
            sendCollectSite(handler, bIsNewPoint);
        }
	}

	/**
	 * Pairs are read in the fixed order 1-2, 1-3, 1-4, 2-3, 2-4, 3-4, and readData holds one block
	 * per received pair packed in that order. nDataSite rises only for received pairs, so a pair's
	 * block index equals the count of received pairs before it: if 1-3 is not received, 1-4 is
	 * read from block 1. Any exception is printed and the remaining pairs keep their values from
	 * the previous frame.
	 */
	public void ParseData( int nZhouQiIdx, byte[] readData, int version) {
		try {
		    // For version 1 frames ParseSingData replaces nZQNidx with the block's header byte, so
		    // initData gets that per-block value while the baseline lookup keeps using nZhouQiIdx.
		    nZQNidx = nZhouQiIdx;
		    nVersion = version;
		    nDataSite = 0;
			//1、2
			nPMNidx = mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[0];
			if (nPMNidx > -1) {			
    			// Delay and amplitude from the last sent command are set first; for version 1
    			// frames ParseSingData overwrites both with header values from the block.
    			if (mBaseApp.m_SysPara.m_bPMReceive[nPMNidx]) {
    			    m_PointsInfo1_2.nAdDelay = mBaseApp.mLastSendCommandInfo.nYanShi1_2;
    	            m_PointsInfo1_2.nAmp = (short) mBaseApp.mLastSendCommandInfo.nZhengYi1_2;
    	            ParseSingData(m_PointsInfo1_2, readData, nDataSite);
    				//初始化一些信息
    				m_PointsInfo1_2.bFlag = true;
    				if (!mBaseApp.m_SysPara.m_bHandCollect) {
    					m_PointsInfo1_2.fMPos = mBaseApp.m_SysPara.m_fCollectSite;
    				}
    				// Label is both channel numbers plus one, then the record number plus one in
    				// three digits; e.g. channels 0 and 1 with record 6 give "12-007".
    				m_PointsInfo1_2.strIndex = String.format("%d%d-%03d",
    						(mBaseApp.m_SysPara.m_arrChNo[0] + 1),
    						(mBaseApp.m_SysPara.m_arrChNo[1] + 1), (mBaseApp.m_ZhuangInfo.nRecordNum + 1));
    				m_PointsInfo1_2.setFaceCnt(mBaseApp.m_ZhuangInfo.nSectionCnt);
    				
                    // With m_bFuChe set and type 1, the distance comes from the m_OriginalList
                    // entry chosen by getXieCePMNidx instead of the pair's own slot.
                    short nPMJL = (mBaseApp.m_SysPara.m_bFuChe && mBaseApp.m_SysPara.m_nFuCheType == 1
                            ? mBaseApp.m_OriginalList[getXieCePMNidx(nPMNidx)] : mBaseApp.m_OriginalList[nPMNidx]).nPMJl;
                    
                    // Baseline fitting runs on the raw points before initData, using this cycle's
                    // table baseline plus the pair's offset, cut to short.
                    if(mBaseApp.m_SysPara.m_bBoXingNiHe){
                        short baseLine = (short) (Const_ArrInfo.mArrBaseLine[nZhouQiIdx] + Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[0]);
                        SuanFa_NiHe.BoXingNiHe(m_PointsInfo1_2.m_ListWSData, baseLine);
                    }
                    
    				// Each pair passes its own slot index and T0 correction, but all pairs use
    				// radius entry 2.
    				m_PointsInfo1_2.initData(0, nZQNidx, nPMJL,
    						mBaseApp.m_ZhuangInfo.fT0Modify[0],
    						mBaseApp.m_SysPara.m_fArrRadius[2], mBaseApp.m_SysPara.m_bCollectT0);
    				// Only received pairs advance the block index into the frame.
    				nDataSite += 1;
    			}else {
                    m_PointsInfo1_2.bFlag = false;
                }
                // The bean and its T0, height and distance entries are published even when the
                // pair was not received, so bFlag is what tells readers whether the data is from
                // this frame; the published distance always comes from the pair's own slot.
                mBaseApp.m_ArrSingData[nPMNidx] = m_PointsInfo1_2;
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfT0 = mBaseApp.m_ZhuangInfo.fT0Modify[0];
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfHeight = mBaseApp.m_ZhuangInfo.fStartPos[nPMNidx];
                mBaseApp.m_ReceiveMoreList[nPMNidx].nPMJl = mBaseApp.m_OriginalList[nPMNidx].nPMJl;
			}else {
				m_PointsInfo1_2.bFlag = false;
			}

			//1、3
			nPMNidx =  mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[1];
			if (nPMNidx > -1) {		
                if (mBaseApp.m_SysPara.m_bPMReceive[nPMNidx]) {
                    
                    m_PointsInfo1_3.nAdDelay = mBaseApp.mLastSendCommandInfo.nYanShi1_3;
                    m_PointsInfo1_3.nAmp = (short) mBaseApp.mLastSendCommandInfo.nZhengYi1_3;
                    ParseSingData(m_PointsInfo1_3, readData, nDataSite);
                    //初始化一些信息
                    m_PointsInfo1_3.bFlag = true;
                    if (!mBaseApp.m_SysPara.m_bHandCollect) {
                        m_PointsInfo1_3.fMPos = mBaseApp.m_SysPara.m_fCollectSite;
                    }
                    m_PointsInfo1_3.strIndex = String.format("%d%d-%03d",
                            (mBaseApp.m_SysPara.m_arrChNo[0] + 1), 
                            (mBaseApp.m_SysPara.m_arrChNo[2] + 1), (mBaseApp.m_ZhuangInfo.nRecordNum + 1));
                    m_PointsInfo1_3.setFaceCnt(mBaseApp.m_ZhuangInfo.nSectionCnt);
                    
                    short nPMJL = (mBaseApp.m_SysPara.m_bFuChe && mBaseApp.m_SysPara.m_nFuCheType == 1
                            ? mBaseApp.m_OriginalList[getXieCePMNidx(nPMNidx)] : mBaseApp.m_OriginalList[nPMNidx]).nPMJl;
                    if(mBaseApp.m_SysPara.m_bBoXingNiHe){
                        short baseLine = (short) (Const_ArrInfo.mArrBaseLine[nZhouQiIdx] + Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[1]);
                        SuanFa_NiHe.BoXingNiHe(m_PointsInfo1_3.m_ListWSData, baseLine);
                    }
                    m_PointsInfo1_3.initData(1, nZQNidx, nPMJL,
                            mBaseApp.m_ZhuangInfo.fT0Modify[1],
                            mBaseApp.m_SysPara.m_fArrRadius[2], mBaseApp.m_SysPara.m_bCollectT0);
                    nDataSite += 1;
                }else {
                    m_PointsInfo1_3.bFlag = false;
                }
                mBaseApp.m_ArrSingData[nPMNidx] = m_PointsInfo1_3;
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfT0 = mBaseApp.m_ZhuangInfo.fT0Modify[1];
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfHeight = mBaseApp.m_ZhuangInfo.fStartPos[nPMNidx];
                mBaseApp.m_ReceiveMoreList[nPMNidx].nPMJl = mBaseApp.m_OriginalList[nPMNidx].nPMJl;
            }else {
			    m_PointsInfo1_3.bFlag = false;
	        }


			//1、4
			nPMNidx =  mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[3];
			if (nPMNidx > -1) {			
    			if (mBaseApp.m_SysPara.m_bPMReceive[nPMNidx]) {
    			    
                    m_PointsInfo1_4.nAdDelay = mBaseApp.mLastSendCommandInfo.nYanShi1_4;
                    m_PointsInfo1_4.nAmp = (short) mBaseApp.mLastSendCommandInfo.nZhengYi1_4;
                    ParseSingData(m_PointsInfo1_4, readData, nDataSite);
                  //初始化一些信息
                    m_PointsInfo1_4.bFlag = true;
                    
                    m_PointsInfo1_4.strIndex = String.format("%d%d-%03d",
                            (mBaseApp.m_SysPara.m_arrChNo[0] + 1),
                            (mBaseApp.m_SysPara.m_arrChNo[3] + 1), (mBaseApp.m_ZhuangInfo.nRecordNum + 1));
                    m_PointsInfo1_4.setFaceCnt(mBaseApp.m_ZhuangInfo.nSectionCnt);
                    
                    short nPMJL = (mBaseApp.m_SysPara.m_bFuChe && mBaseApp.m_SysPara.m_nFuCheType == 1
                            ? mBaseApp.m_OriginalList[getXieCePMNidx(nPMNidx)] : mBaseApp.m_OriginalList[nPMNidx]).nPMJl;
                    
                    if(mBaseApp.m_SysPara.m_bBoXingNiHe){
                        short baseLine = (short) (Const_ArrInfo.mArrBaseLine[nZhouQiIdx] + Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[3]);
                        
                        SuanFa_NiHe.BoXingNiHe(m_PointsInfo1_4.m_ListWSData, baseLine);
                    }
                    
                    m_PointsInfo1_4.initData(3, nZQNidx, nPMJL,
                            mBaseApp.m_ZhuangInfo.fT0Modify[3],
                            mBaseApp.m_SysPara.m_fArrRadius[2], mBaseApp.m_SysPara.m_bCollectT0);
                    
                    if (!mBaseApp.m_SysPara.m_bHandCollect) {
                        m_PointsInfo1_4.fMPos = mBaseApp.m_SysPara.m_fCollectSite;
                    }
                    nDataSite += 1;
                }else {
                    m_PointsInfo1_4.bFlag = false;
                }
                mBaseApp.m_ArrSingData[nPMNidx] = m_PointsInfo1_4;
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfT0 = mBaseApp.m_ZhuangInfo.fT0Modify[3];
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfHeight = mBaseApp.m_ZhuangInfo.fStartPos[nPMNidx];
                mBaseApp.m_ReceiveMoreList[nPMNidx].nPMJl = mBaseApp.m_OriginalList[nPMNidx].nPMJl;
            }else {
			    m_PointsInfo1_4.bFlag = false;
	        }
			

			//2、3
			nPMNidx = mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[2];
			if (nPMNidx > -1) {			
                if (mBaseApp.m_SysPara.m_bPMReceive[nPMNidx]) {
                    m_PointsInfo2_3.nAdDelay = mBaseApp.mLastSendCommandInfo.nYanShi2_3;
                    m_PointsInfo2_3.nAmp = (short) mBaseApp.mLastSendCommandInfo.nZhengYi2_3;
                    ParseSingData(m_PointsInfo2_3, readData, nDataSite);
                    //初始化一些信息
                    m_PointsInfo2_3.bFlag = true;
                    if (!mBaseApp.m_SysPara.m_bHandCollect) {
                        m_PointsInfo2_3.fMPos = mBaseApp.m_SysPara.m_fCollectSite;
                    }
                    m_PointsInfo2_3.strIndex = String.format("%d%d-%03d",
                            (mBaseApp.m_SysPara.m_arrChNo[1] + 1), 
                            (mBaseApp.m_SysPara.m_arrChNo[2] + 1), (mBaseApp.m_ZhuangInfo.nRecordNum + 1));
                    m_PointsInfo2_3.setFaceCnt(mBaseApp.m_ZhuangInfo.nSectionCnt);
                    
                    short nPMJL = (mBaseApp.m_SysPara.m_bFuChe && mBaseApp.m_SysPara.m_nFuCheType == 1
                            ? mBaseApp.m_OriginalList[getXieCePMNidx(nPMNidx)] : mBaseApp.m_OriginalList[nPMNidx]).nPMJl;
                    
                    if(mBaseApp.m_SysPara.m_bBoXingNiHe){
                        short baseLine = (short) (Const_ArrInfo.mArrBaseLine[nZhouQiIdx] + Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[2]);
                        SuanFa_NiHe.BoXingNiHe(m_PointsInfo2_3.m_ListWSData, baseLine);
                    }
                    m_PointsInfo2_3.initData(2, nZQNidx,nPMJL,
                            mBaseApp.m_ZhuangInfo.fT0Modify[2],
                            mBaseApp.m_SysPara.m_fArrRadius[2], mBaseApp.m_SysPara.m_bCollectT0);
                    nDataSite += 1;
                }else {
                    m_PointsInfo2_3.bFlag = false;
                }
                mBaseApp.m_ArrSingData[nPMNidx] = m_PointsInfo2_3;
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfT0 = mBaseApp.m_ZhuangInfo.fT0Modify[2];
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfHeight = mBaseApp.m_ZhuangInfo.fStartPos[nPMNidx];            
                mBaseApp.m_ReceiveMoreList[nPMNidx].nPMJl = mBaseApp.m_OriginalList[nPMNidx].nPMJl;
            }else {
                m_PointsInfo2_3.bFlag = false;
            }
            
            
			//2、4
			nPMNidx =  mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[4];
			if (nPMNidx > -1) {			
                if (mBaseApp.m_SysPara.m_bPMReceive[nPMNidx]) {
                    m_PointsInfo2_4.nAdDelay = mBaseApp.mLastSendCommandInfo.nYanShi2_4;
                    m_PointsInfo2_4.nAmp = (short) mBaseApp.mLastSendCommandInfo.nZhengYi2_4;
                    ParseSingData(m_PointsInfo2_4, readData, nDataSite);
                    //初始化一些信息
                    m_PointsInfo2_4.bFlag = true;
                    if (!mBaseApp.m_SysPara.m_bHandCollect) {
                        m_PointsInfo2_4.fMPos = mBaseApp.m_SysPara.m_fCollectSite;
                    }
                    m_PointsInfo2_4.strIndex = String.format("%d%d-%03d",
                            (mBaseApp.m_SysPara.m_arrChNo[1] + 1),
                            (mBaseApp.m_SysPara.m_arrChNo[3] + 1), (mBaseApp.m_ZhuangInfo.nRecordNum + 1));
                    m_PointsInfo2_4.setFaceCnt(mBaseApp.m_ZhuangInfo.nSectionCnt);
                    
                    short nPMJL = (mBaseApp.m_SysPara.m_bFuChe && mBaseApp.m_SysPara.m_nFuCheType == 1
                            ? mBaseApp.m_OriginalList[getXieCePMNidx(nPMNidx)] : mBaseApp.m_OriginalList[nPMNidx]).nPMJl;
                    
                    if(mBaseApp.m_SysPara.m_bBoXingNiHe){
                        short baseLine = (short) (Const_ArrInfo.mArrBaseLine[nZhouQiIdx] + Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[4]);
                        SuanFa_NiHe.BoXingNiHe(m_PointsInfo2_4.m_ListWSData, baseLine);
                    }
                    m_PointsInfo2_4.initData(4, nZQNidx, nPMJL,
                            mBaseApp.m_ZhuangInfo.fT0Modify[4],
                            mBaseApp.m_SysPara.m_fArrRadius[2], mBaseApp.m_SysPara.m_bCollectT0);
                    nDataSite += 1;
                }else {
                    m_PointsInfo2_4.bFlag = false;
                }
                mBaseApp.m_ArrSingData[nPMNidx] = m_PointsInfo2_4;
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfT0 = mBaseApp.m_ZhuangInfo.fT0Modify[4];
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfHeight = mBaseApp.m_ZhuangInfo.fStartPos[nPMNidx];
                mBaseApp.m_ReceiveMoreList[nPMNidx].nPMJl = mBaseApp.m_OriginalList[nPMNidx].nPMJl;
            }else {
                m_PointsInfo2_4.bFlag = false;
            }		

			//3、4
			nPMNidx =  mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[5];
			if (nPMNidx > -1) {			
                if (mBaseApp.m_SysPara.m_bPMReceive[nPMNidx]) {
                    m_PointsInfo3_4.nAdDelay = mBaseApp.mLastSendCommandInfo.nYanShi3_4;
                    m_PointsInfo3_4.nAmp = (short) mBaseApp.mLastSendCommandInfo.nZhengYi3_4;
                    ParseSingData(m_PointsInfo3_4, readData, nDataSite);
                    //初始化一些信息
                    m_PointsInfo3_4.bFlag = true;
                    if (!mBaseApp.m_SysPara.m_bHandCollect) {
                        m_PointsInfo3_4.fMPos = mBaseApp.m_SysPara.m_fCollectSite;
                    }
                    m_PointsInfo3_4.strIndex = String.format("%d%d-%03d",
                            (mBaseApp.m_SysPara.m_arrChNo[2] + 1),
                            (mBaseApp.m_SysPara.m_arrChNo[3] + 1), (mBaseApp.m_ZhuangInfo.nRecordNum + 1));
                    m_PointsInfo3_4.setFaceCnt(mBaseApp.m_ZhuangInfo.nSectionCnt);
                    
                    short nPMJL = (mBaseApp.m_SysPara.m_bFuChe && mBaseApp.m_SysPara.m_nFuCheType == 1
                            ? mBaseApp.m_OriginalList[getXieCePMNidx(nPMNidx)] : mBaseApp.m_OriginalList[nPMNidx]).nPMJl;
                    
                    if(mBaseApp.m_SysPara.m_bBoXingNiHe){
                        short baseLine = (short) (Const_ArrInfo.mArrBaseLine[nZhouQiIdx] + Base_App.getInstance().m_SysPara.m_nArrTDBaseLineOffset[5]);
                        SuanFa_NiHe.BoXingNiHe(m_PointsInfo3_4.m_ListWSData, baseLine);
                    }
                    m_PointsInfo3_4.initData(5, nZQNidx, nPMJL,
                            mBaseApp.m_ZhuangInfo.fT0Modify[5],
                            mBaseApp.m_SysPara.m_fArrRadius[2], mBaseApp.m_SysPara.m_bCollectT0);
                    nDataSite += 1;
                }else {
                    m_PointsInfo3_4.bFlag = false;
                }
                mBaseApp.m_ArrSingData[nPMNidx] = m_PointsInfo3_4;
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfT0 = mBaseApp.m_ZhuangInfo.fT0Modify[5];
                mBaseApp.m_ReceiveMoreList[nPMNidx].mfHeight = mBaseApp.m_ZhuangInfo.fStartPos[nPMNidx];
                mBaseApp.m_ReceiveMoreList[nPMNidx].nPMJl = mBaseApp.m_OriginalList[nPMNidx].nPMJl;
            }else {
                m_PointsInfo3_4.bFlag = false;
            }

		} catch (Exception e) {
			// The exception is swallowed after printing, so pairs handled before it keep their new
			// values.
			e.printStackTrace();
			
		}

	}
	
	/**
	 * Picks the three-entry window of the table chosen by m_XieCe.nNidx, entries nNidx*3+6 to
	 * nNidx*3+8, and returns the position of the last entry equal to nCurPMNidx, or 6 if none
	 * matches. Example: nNidx 1 gives window 9 to 11 holding 0, 2, 4; slot 2 returns 10 and slot 1
	 * returns 6. nNidx must be 0 to 3 for the window to stay inside the 18 entries.
	 */
	public int getXieCePMNidx(int nCurPMNidx) {
        int nXCNidx = 6;
        int nXcNidxStart = 0, nXcNidxStop = 3;
        // For nNidx of 0 or more, the first six entries lie outside every window.
        int [] nPMNidx = {0,1,2,  3,4,5 , 0,1,3,  0,2,4,  1,2,5,  3,4,5};
        nXcNidxStart = mBaseApp.m_XieCe.nNidx*3 + 6;
        nXcNidxStop  = nXcNidxStart + 3;
        for (int i = nXcNidxStart; i < nXcNidxStop; i++) {
            if (nPMNidx[i] == nCurPMNidx) {
                nXCNidx = i;
            }
        }        
        return nXCNidx;
    }

	/**
	 * 计算通道位置
	 * 
	 * @return
	 */
	public boolean calculateSite(int nJSMaiChong) {

		try {

			// Hand collection skips position tracking entirely and reports success.
			if(mBaseApp.m_SysPara.m_bHandCollect){
				return true;
			}
			// Until collection starts, the start pulse count follows the current count, so the
			// computed position stays at m_fStartSite.
			if (!mBaseApp.m_SysPara.m_bStartCollect) {
				// 开始采集记录电动滚筒脉冲数
				mBaseApp.m_SysPara.m_fStartJiLuJSMaiChong = nJSMaiChong;
			}

			// Position drops by the pulses since the start times both correction factors, divided
			// by 10; e.g. with start site 3000, 200 pulses and a factor product of 0.5, the site
			// is 3000 - 200 * 0.5 / 10 = 2990.
			m_fCurSite = mBaseApp.m_SysPara.m_fStartSite
					- (((float) nJSMaiChong - mBaseApp.m_SysPara.m_fStartJiLuJSMaiChong)
							* Const_Info.JSXZ_NB * mBaseApp.m_SysPara.fJSXZ) / 10;
			
			// 当前位置与上一采集位置相同，则判断为采高卡住
			if ((mBaseApp.m_SysPara.m_fCollectSite == m_fCurSite)
					&& (mBaseApp.m_SysPara.m_fCollectSite > (float) mBaseApp.m_CheckUtil.nUP)) {
				
				// Counts consecutive unchanged readings above nUP: calls one to five raise
				// nClearTimes to 5, and from the sixth on the speed is forced to 0. The position
				// is not stored and false is returned.
				if(nClearTimes > 4) {
					mBaseApp.m_SysPara.m_fCollectSpeed = 0;
				} else {
					nClearTimes++;
				}
				return false;
			}
			// Any change in position resets the stuck counter.
			nClearTimes = 0;
			// 计算速度，符合多次才认为正确
			if (nCalculateTimes > 3) {
				
				// Reached on every fifth accepted reading, because nCalculateTimes counts up to 4
				// before this branch runs and is then reset.
				double sLen = 0;
				sLen = m_nOldSite - m_fCurSite;
				// The position difference is divided by 100 before dividing by seconds; e.g.
				// moving from 2990 to 2980 over 2000 ms gives 0.1 / 2 = 0.05.
				sLen = (float)(sLen / 100);
				double mTime = 0;
				long currTime = (new Date()).getTime();
				// On the first computation the reference time and position are still zero, so that
				// speed is measured against those defaults.
				mTime = (currTime - m_nOldTime) ;  // ms
				mTime = mTime/1000; //to s		
				// If no time has passed the division gives infinity or NaN, which match neither
				// range below; negative speeds and speeds of 1 or more also leave the stored speed
				// unchanged.
				float fSpeed = (float)( sLen/ mTime );
				
				//速度小于0.04视为静止，小于1时才更新速度
				if(fSpeed >= 0 && fSpeed < (double)0.04) {
					mBaseApp.m_SysPara.m_fCollectSpeed = 0;
				} else if (fSpeed >= (double)0.04 && fSpeed < (double)1) {
					mBaseApp.m_SysPara.m_fCollectSpeed = fSpeed;
				}
				// The reference point moves on every computation, even when the speed was not
				// accepted.
				m_nOldTime = currTime;
				m_nOldSite = m_fCurSite;			
				nCalculateTimes = 0;
			} else {
				nCalculateTimes++;
			}
			
			mBaseApp.m_SysPara.m_fCollectSite = m_fCurSite;

			return true;
		} catch (Exception ex) {

		}

		// Any exception during the calculation is dropped and reported as false.
		return false;
	}
	
	/**
	 * 发送位置到UI
	 * 
	 * @param handler
	 * @param bIsNewPoint
	 */
	private void sendCollectSite(Handler handler, boolean bIsNewPoint) {
		// The flag is true only for a new point, with m_CollectDown clear, outside hand
		// collection, and when checkLocation returns true.
		boolean bAddFlag = false;
		
		if (bIsNewPoint && !mBaseApp.m_SysPara.m_CollectDown) {
			
			if (Base_App.getInstance().m_SysPara.m_bHandCollect){
				bAddFlag = false;
			}else{
				bAddFlag = Base_App.getInstance().m_CheckUtil.checkLocation();
				
			}
		}
		
		// The message comes from the platform's pool; the handler receives what 0 with the add
		// flag boxed as a Boolean in obj, and handler must not be null.
		final Message msg = Message.obtain();
		 
		msg.what = 0;
		msg.obj = bAddFlag;
		
		handler.sendMessage(msg);
		
	}


    /**
     * Reads block nIdx, bytes nIdx*len up to (nIdx+1)*len, and adds one point per byte at its
     * offset within the block. Each byte is read unsigned, multiplied by 4 and raised to at least
     * nOffer: 0x0A gives 40, raised to 50, and 0xFF gives 1020. The frame must hold at least
     * (nIdx+1)*len bytes.
     */
    private void ParseSingData(Bean_PointsInfo pointsInfo, byte[] arrReadData, int nIdx) {
    	
        int nDate1;
        nDataBegin = nIdx * m_nSingDataLenth;
        nDataEnd = (nIdx + 1) * m_nSingDataLenth;
        if (nVersion == 1){     //新版本     
            // Version 1 blocks start with a four-byte header: cycle index, amplitude and two delay
            // bytes; the first two are signed bytes, so values above 127 come out negative.
            nZQNidx = arrReadData[nDataBegin];
            pointsInfo.nAmp = arrReadData[nDataBegin + 1]; //ZY
            
            // The two delay bytes go into the buffer in swapped order before Utl_Byte.getShort
            // combines them.
            arrYanShi[1] = (byte) (arrReadData[nDataBegin + 2]);
            arrYanShi[0] = (byte) (arrReadData[nDataBegin + 3]);
            pointsInfo.nAdDelay = Utl_Byte.getShort(arrYanShi); //YS
            
            // The four header bytes in the caller's array are overwritten in place with byte 4, so
            // the loop plots five equal leading points instead of header values; this needs a
            // block length of at least 5.
            arrReadData[nDataBegin] = arrReadData[nDataBegin + 4];
            arrReadData[nDataBegin + 1] = arrReadData[nDataBegin + 4];
            arrReadData[nDataBegin + 2] = arrReadData[nDataBegin + 4];
            arrReadData[nDataBegin + 3] = arrReadData[nDataBegin + 4];
        }
        
        
        for (int i = nDataBegin; i < nDataEnd; i++) {
    
            nDate1 = arrReadData[i] & 0xff;
            // The largest result, 255 * 4 = 1020, fits in a short.
            nDate  = (short) (nDate1 * 4);
            
            // nDate1 is reused for the point index, 0 to len-1 within the block.
            nDate1 = i % m_nSingDataLenth;
            pointsInfo.addPoint(nDate1, (nDate < nOffer)?nOffer:nDate);

        }
    }
 }
