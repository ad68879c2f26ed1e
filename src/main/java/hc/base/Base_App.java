/*
 * Holds the app-wide measurement state as public fields on the Application and exposes it through
 * a static singleton from getInstance(). onCreate runs SetSystemPar, which stores the instance,
 * prepares file paths and the database service, and schedules disk-receiver registration two
 * seconds later. It then runs Init(true), which reloads preferences into m_SysPara, m_ZhuangInfo
 * and m_SendByteInfo, rebuilds the per-section buffers and then resets the channel mapping.
 * m_SysPara.m_nArrCHPipeNOIdx maps each channel slot to a section index, or -1 when the slot is
 * unused. InitPipeNOIdx derives that mapping from the section count and instrument type, and
 * InitPMReceive and InitPMIsShow derive the receive and show flags from it and from the section
 * count.
 */
package hc.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.hc.cezhuang.R;
import com.squareup.leakcanary.RefWatcher;

import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;
import hc.bean.Bean_ProjectInfo;
import hc.bean.Bean_SendByteInfo;
import hc.bean.Bean_SysParaInfo;
import hc.bean.Bean_UserInfo;
import hc.bean.Bean_XieCeInfo;
import hc.bean.Bean_XieCeParSet;
import hc.bean.Bean_ZhuangInfo;
import hc.constant.Const_ArrInfo;
import hc.db.DB_Service;
import hc.service.ClasWifiInfo;
import hc.service.CommandInfo;
import hc.service.RemoteManager;
import hc.upload_tielv.Bean_BJD;
import hc.util.Utl_CheckLocation;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.util.Utl_Rule;
import hc.util.Utl_YiQiType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Base_App extends Application {
    public float 	 m_fPSDMax;
	public DB_Service 		m_DbService;
	public Bean_SysParaInfo m_SysPara = new Bean_SysParaInfo(); //系统参数
	public List<Bean_UserInfo> m_ListUser = new ArrayList<Bean_UserInfo>();	//设备信息	
	public Bean_SendByteInfo m_SendByteInfo;
	public Bean_UserInfo m_SelectUser = new Bean_UserInfo(); //设备信息
	public Bean_ProjectInfo m_ProjectInfo = new Bean_ProjectInfo();
	public Bean_ZhuangInfo  m_ZhuangInfo = new Bean_ZhuangInfo();
	public Bean_XieCeParSet mXieCeParSet;
	public Bean_XieCeInfo m_XieCe;

	/**
	 * One point holder per channel slot; each bFlag mirrors m_SysPara.m_bPMReceive at the same
	 * index.
	 */
	public Bean_PointsInfo[] m_ArrSingData = new Bean_PointsInfo[6]; 
	/**
	 * Six receive buffers, one per section, each carrying its own section gap nPMJl.
	 */
	public Bean_PouMianInfo[] m_ReceiveMoreList = new Bean_PouMianInfo[6];
	/**
	 * Eighteen original-data buffers; Init recreates all of them, but the gap loops only write the
	 * first shGap.length entries.
	 */
	public Bean_PouMianInfo[] m_OriginalList = new Bean_PouMianInfo[18];
	public List<Bean_XieCeInfo> m_XieCeList = new ArrayList<Bean_XieCeInfo>();
	public int  m_nDataType = 0; // 原始数据-默认
	public float m_fSVMax;
	public float m_fSVMin;
	public float m_fSAMax;
	public float m_fSAMin;

	public float m_fFuCheStartPos;
	public ClasWifiInfo m_WifiInfo;
	public boolean m_bShowDLWarn = true;
	
	public Utl_Rule m_RuleUtiles;
	public Utl_CheckLocation m_CheckUtil;
	public CommandInfo mLastSendCommandInfo = new CommandInfo();
	public int m_nProjectSeleteNidx = 0;
	public int m_nGJSeleteNidx = 0;
	public Bean_BJD mBJD = null;
	private RefWatcher refWatcher;
	/**
	 * Set in SetSystemPar, so getInstance() returns null until onCreate has run.
	 */
	private static Base_App mInstance = null;
	public int nTheme = R.style.AppTheme_White;
	public static Base_App getInstance() {
		return mInstance;
	}

	/**
	 * Copies the six delay and six gain fields into the existing object instead of keeping the
	 * caller's reference, so later edits to infoLast do not change it; a null argument leaves the
	 * last values untouched.
	 */
	public void setLastSendCommandInfo(CommandInfo infoLast) {
		if(infoLast == null )
			return;
		mLastSendCommandInfo.nYanShi1_2 = infoLast.nYanShi1_2;
		mLastSendCommandInfo.nYanShi1_3 = infoLast.nYanShi1_3;
		mLastSendCommandInfo.nYanShi1_4 = infoLast.nYanShi1_4;
		mLastSendCommandInfo.nYanShi2_3 = infoLast.nYanShi2_3;
		mLastSendCommandInfo.nYanShi2_4 = infoLast.nYanShi2_4;
		mLastSendCommandInfo.nYanShi3_4 = infoLast.nYanShi3_4;
		mLastSendCommandInfo.nZhengYi1_2 = infoLast.nZhengYi1_2;
		mLastSendCommandInfo.nZhengYi1_3 = infoLast.nZhengYi1_3;
		mLastSendCommandInfo.nZhengYi1_4 = infoLast.nZhengYi1_4;
		mLastSendCommandInfo.nZhengYi2_3 = infoLast.nZhengYi2_3;
		mLastSendCommandInfo.nZhengYi2_4 = infoLast.nZhengYi2_4;
		mLastSendCommandInfo.nZhengYi3_4 = infoLast.nZhengYi3_4;
	}

	@Override
	public void onCreate() {		
		super.onCreate();
		SetSystemPar();
	}
	
	/**
	 * Beeps only when the remote proxy is bound and the play-music setting is on; a
	 * RemoteException is only logged.
	 */
	public void playMusic()
	{
		if(RemoteManager.mProxy!=null&&m_SysPara.m_bPlayMusic)
		{
			try {
				RemoteManager.mProxy.setBeepTime(5);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Counts channel slots whose mapped section is flagged to receive and rebuilds nWorkPattern as
	 * the sum of their masks. For example, mapping {0,1,-1,-1,-1,-1} with both sections receiving
	 * and nWSLgth 1024 returns 2048, with nWorkPattern = mArrMask[0] + mArrMask[1]. It needs
	 * m_SendByteInfo, which exists only after Init.
	 */
	public int getValidPMNum() {
		int nValidPMNum = 0;
		getInstance().m_SendByteInfo.nWorkPattern = 0;
		for (int i = 0; i < getInstance().m_SysPara.m_nArrCHPipeNOIdx.length; i++) {
			if( getInstance().m_SysPara.m_nArrCHPipeNOIdx[i] > -1  && getInstance().m_SysPara.m_bPMReceive[getInstance().m_SysPara.m_nArrCHPipeNOIdx[i]]) {
				nValidPMNum++;
				getInstance().m_SendByteInfo.nWorkPattern += Const_ArrInfo.mArrMask[i];
			}
		}
		return getInstance().m_ZhuangInfo.nWSLgth * nValidPMNum;
	}
	
	public void SetSystemPar() {
		// The instance must be stored first because DB_Service is built from it and later steps
		// may reach state through getInstance().
		mInstance = this;
		String strYiQiType = Utl_YiQiType.getYiQiType();
		m_SysPara.m_strYiQiType = strYiQiType;
		Utl_File.InitPath();
		InitSingData();		
		m_DbService =  DB_Service.getInstence(mInstance);
		// Delays receiver registration by 2000 ms; the handler calls RegistDiskReceiver on any
		// message it gets.
		handler.sendEmptyMessageDelayed(0, 2000);
		Init(true);
		InitRegisterTime();
	}

	/**
	 * Created during onCreate, so it binds to the main thread's looper.
	 */
	Handler handler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			RegistDiskReceiver();
		}
	};
	
	/**
	 * Reloads every setting and resets the transient measurement state (collection site, retest
	 * type and position, data type, current XieCe). With bInitSpinner true it also resets the
	 * channel map to the identity order before the mapping is recomputed.
	 */
	public void Init(boolean bInitSpinner) {
		m_fSVMax = Utl_Preference.getSVMax(this);
		m_fSVMin = Utl_Preference.getSVMin(this);
		m_fSAMax = Utl_Preference.getSAMax(this);
		m_fSAMin = Utl_Preference.getSAMin(this);
		m_fPSDMax = Utl_Preference.getPSDMax(this);
		mXieCeParSet = new Bean_XieCeParSet();
		Log.i("main","Init = ");
		m_ListUser = m_DbService.GetUserInfo();
		m_SendByteInfo = new Bean_SendByteInfo();
		m_SelectUser = new Bean_UserInfo();
		m_SysPara.m_fCollectSite = 0;
		m_SysPara.m_fStartJiLuJSMaiChong = 0;
		m_SysPara.m_fArrRadius = Utl_Preference.getRadius(this);
		m_SysPara.m_nSelectUserNidx = Utl_Preference.getDevNidx(this);
		m_SysPara.m_bAfter0IsStop = Utl_Preference.getIsAfterT0(this);
		m_SysPara.m_bHandCollect = Utl_Preference.getIsHand(this);
		m_SysPara.m_bDrawPSD = Utl_Preference.getDrawPSD(this);
		m_SysPara.m_bBoXingFanXiang = Utl_Preference.getBoXingFanXiang(this);
		m_SysPara.m_bBoXingNiHe = Utl_Preference.getBoXingNiHe(this);
		m_SysPara.m_bShangXiaXian = Utl_Preference.getShangXiaXian(this);
		m_SysPara.m_nArrTDBaseLineOffset = Utl_Preference.getBaseLineOffset(this);
		m_SysPara.nSamplingInterval  = Utl_Preference.getSamplingInterval(this);
		m_SysPara.nFindHeadSamplingInterval  = Utl_Preference.getFindHeadSamplingInterval(this);
		m_SysPara.nZengYiMode = Utl_Preference.getZengYiMode(this);
		m_SysPara.nMaiKuanInterval = Utl_Preference.getMaiKuanInterval(this);

		m_SysPara.m_iBoLenthNidx = Utl_Preference.getBoLenthNidx(getApplicationContext());		
		m_SysPara.m_nDrawType = Utl_Preference.getDrawType(this);
		m_SysPara.m_nFuCheType = 0;
		m_fFuCheStartPos = 0;
		m_nDataType = 0;
		m_XieCe = null;
		
		// Index 0 and 1 both give 4 and 1024, 2 gives 8 and 2048, and 3 gives 16 and 4096, so the
		// wave length is always 256 times nDataLenth; any other index keeps the previous values.
		switch(m_SysPara.m_iBoLenthNidx)
		{
		case 0:m_SendByteInfo.nDataLenth = 4; m_ZhuangInfo.nWSLgth = 1024; break;
		case 1:m_SendByteInfo.nDataLenth = 4;m_ZhuangInfo.nWSLgth = 1024; break;
		case 2:m_SendByteInfo.nDataLenth = 8;m_ZhuangInfo.nWSLgth = 2048; break;
		case 3:m_SendByteInfo.nDataLenth = 16;m_ZhuangInfo.nWSLgth = 4096; break;
		}
		
		m_SysPara.nShowLengthOffset = (short)( Utl_Preference.getShowLenthOffset(this) );
		// New buffers are built unconditionally, so original data is dropped here whatever
		// m_bClearData says.
		m_OriginalList = new Bean_PouMianInfo[18];
		m_XieCeList.clear();

		// Every channel starts shown and receiving; the InitPMReceive and InitPMIsShow calls at
		// the end narrow this to the mapped sections.
		for(int i = 0;i < m_SysPara.m_bArrShow.length;i++) // 默认全部通道显示并接收
		{
			m_SysPara.m_bArrShow[i] = true;
			m_SysPara.m_bPMReceive[i] = true;
		}
		for(int i = 0;i < m_OriginalList.length;i++)
		{
			m_OriginalList[i] = new Bean_PouMianInfo();
		}
		
		for(int i = 0;i < m_ReceiveMoreList.length;i++)
		{
			m_ReceiveMoreList[i] = new Bean_PouMianInfo();
		}
		
		// The gap array indexes both buffer arrays, so it must not have more than six entries.
		short[] shGap = Utl_Preference.getGap(this);
		for(int i = 0;i < shGap.length;i++)
		{
			m_ReceiveMoreList[i].nPMJl = shGap[i];
			m_OriginalList[i].nPMJl = shGap[i];
		}
			
		// Falls back to the freshly created empty user when the database returns no users.
		if(m_ListUser.size() > 0)
			m_SelectUser = m_ListUser.get(0);
		
		if(bInitSpinner)
		{
			m_SysPara.m_nArrCHPipeNOIdx = new int[]{0,1,2,3,4,5};
			m_SysPara.m_arrChNo[0]=0;
			m_SysPara.m_arrChNo[1]=1;
			m_SysPara.m_arrChNo[2]=2;
			m_SysPara.m_arrChNo[3]=3;
		}

		// The flag passes below use whatever section count is already in m_ZhuangInfo;
		// InitCaiJiInfo then loads the stored count and runs InitPipeNOIdx, so the final mapping
		// and flags come from that last pass.
		m_ZhuangInfo.nRule = Utl_Preference.getRule(this);
		InitMoreGraphData();
		InitPMReceive();
		InitPMIsShow();
		InitCaiJiInfo();
	}
	/**
	 * Restores channel numbers 0 to 3; InitPipeNOIdx may then overwrite the fourth one to match
	 * the section count and instrument type.
	 */
	public void InitArrChNo() {
		m_SysPara.m_arrChNo[0]=0;
		m_SysPara.m_arrChNo[1]=1;
		m_SysPara.m_arrChNo[2]=2;
		m_SysPara.m_arrChNo[3]=3;
		InitPipeNOIdx();
	}
	// 复测时直接清除数据；否则仅当各断面都已有原始数据时才清除
	public boolean IsClearData() {
		if(m_SysPara.m_bFuChe)
			return true;
		
		boolean bShowComplete = true;
		for(int i = 0;i < m_ZhuangInfo.nSectionCnt;i++)
		{
			if(m_OriginalList[i].mPointsInfoList.size() == 0)
			{
				bShowComplete = false;
				break;
			}
		}
		
		return bShowComplete;
	}
	
	//清除原始数据，并重设各剖面间距
	public void InitOriginalList() {
		
		for(int i = 0;i < m_OriginalList.length;i++)
		{
			if(m_SysPara.m_bClearData)
				m_OriginalList[i] = new Bean_PouMianInfo();
		}  

		short[] shGap = Utl_Preference.getGap(this);
		for( int i = 0; i < shGap.length; i++ )
		{
			m_ReceiveMoreList[i].nPMJl = shGap[i];
			m_OriginalList[i].nPMJl = shGap[i];
		}
	}
	//清除接收数据，并重设各剖面间距
	public void InitMoreGraphData() {
		m_SysPara.m_fStartJiLuJSMaiChong = 0;
		m_RuleUtiles = new Utl_Rule(this);
		for(int i = 0;i < m_ReceiveMoreList.length;i++)
		{
			if(m_SysPara.m_bClearData)
			{
				m_ReceiveMoreList[i] = new Bean_PouMianInfo();
				m_ZhuangInfo.nSaveCnt[i] = 0;
			}
		}

		short[] shGap = Utl_Preference.getGap(this);
		for( int i = 0; i < shGap.length; i++ )
		{
			m_ReceiveMoreList[i].nPMJl = shGap[i];
			m_OriginalList[i].nPMJl = shGap[i];
		}

		m_ZhuangInfo.nRecordNum = 0; 
		InitSingData();
	}
	/**
	 * Always six holders, flagged from m_bPMReceive indices 0 to 5, so m_bPMReceive must have at
	 * least six entries.
	 */
	public void InitSingData(){
		m_ArrSingData = new Bean_PointsInfo[6];  
		for(int i = 0;i < m_ArrSingData.length;i++)
		{
			m_ArrSingData[i] = new Bean_PointsInfo();
			m_ArrSingData[i].bFlag = m_SysPara.m_bPMReceive[i];
		}
	}
	
	/**
	 * With records present, counts buffers among all six whose point count equals nRecordNum and
	 * requires that count to equal nSectionCnt exactly. With 10 records and 3 sections, buffers 0
	 * to 2 at 10 points give true; if a fourth buffer also had 10, the count 4 would give false.
	 */
	public boolean CheckDataAllPsM() {
		if(m_ZhuangInfo.nRecordNum == 0)
			return true;
		
		int nCheckNum = 0;
		for(int i = 0;i < m_ReceiveMoreList.length;i++)
		{
			if(m_ReceiveMoreList[i].mPointsInfoList.size() == m_ZhuangInfo.nRecordNum)
				nCheckNum++;
		}
		
		if(m_ZhuangInfo.nSectionCnt == nCheckNum)
			return true;
		
		return false;
	}
	//初始化管间模式   //管号数量   //谁显示   //谁在接收
	public void InitPipeNOIdx(){
		switch (m_ZhuangInfo.nSectionCnt)
		{
		case 1:
			m_SysPara.nLayout = 1;
			m_SysPara.m_nPipeCnt = 2;
			m_SysPara.m_nArrCHPipeNOIdx[0] = 0;
			m_SysPara.m_nArrCHPipeNOIdx[1] = -1;
			m_SysPara.m_nArrCHPipeNOIdx[2] = -1;
			m_SysPara.m_nArrCHPipeNOIdx[3] = -1;
			m_SysPara.m_nArrCHPipeNOIdx[4] = -1;
			m_SysPara.m_nArrCHPipeNOIdx[5] = -1;
			
			m_SysPara.m_arrChNo[3]=2;

			m_SysPara.m_strPipe = new String[3];
			m_SysPara.m_strPipe[0] = ""+ getString(R.string.管1);
			m_SysPara.m_strPipe[1] = ""+ getString(R.string.管2);
			m_SysPara.m_strPipe[2] = "- -";
			break;
		case 3:
			m_SysPara.nLayout = 1;
			m_SysPara.m_nPipeCnt = 3;
			m_SysPara.m_nArrCHPipeNOIdx[0] = 0;
			m_SysPara.m_nArrCHPipeNOIdx[1] = 1;
			m_SysPara.m_nArrCHPipeNOIdx[2] = 2;
			m_SysPara.m_nArrCHPipeNOIdx[3]=-1;				
			m_SysPara.m_nArrCHPipeNOIdx[4] = -1;				
			m_SysPara.m_nArrCHPipeNOIdx[5] = -1;				
			m_SysPara.m_arrChNo[3]=3;		
			m_SysPara.m_strPipe = new String[4];
			m_SysPara.m_strPipe[0] = ""+ getString(R.string.管1);
			m_SysPara.m_strPipe[1] = ""+ getString(R.string.管2);
			m_SysPara.m_strPipe[2] = ""+ getString(R.string.管3);
			m_SysPara.m_strPipe[3] = "- -";
			if( m_SysPara.m_strYiQiType.equals("U82") || m_SysPara.m_strYiQiType.equals("U92") )
			{
				m_SysPara.m_nArrCHPipeNOIdx[2] = -1;				
			}
			break;
		case 6:
			m_SysPara.m_nPipeCnt = 4;
			// Starts from all six slots; U82 and U92 keep only slots 0 and 1, U93 keeps 0 to 2,
			// and U96 or any other type keeps all six.
			m_SysPara.m_nArrCHPipeNOIdx = new int[]{0,1,2,3,4,5};
			if(m_SysPara.m_strYiQiType.equals("U82") || m_SysPara.m_strYiQiType.equals("U92"))
			{
				m_SysPara.m_arrChNo[3]=4;			
				m_SysPara.m_nArrCHPipeNOIdx[2]=-1;				
				m_SysPara.m_nArrCHPipeNOIdx[3]=-1;				
				m_SysPara.m_nArrCHPipeNOIdx[4] = -1;				
				m_SysPara.m_nArrCHPipeNOIdx[5] = -1;				
			}
			else if(m_SysPara.m_strYiQiType.equals("U93"))
			{
				m_SysPara.m_arrChNo[3]=4;			
				m_SysPara.m_nArrCHPipeNOIdx[3] = -1;				
				m_SysPara.m_nArrCHPipeNOIdx[4] = -1;				
				m_SysPara.m_nArrCHPipeNOIdx[5] = -1;				
			}
			else if(m_SysPara.m_strYiQiType.equals("U96"))
			{
				m_SysPara.m_arrChNo[3]=3;			
			}
			m_SysPara.m_strPipe = new String[5];
			m_SysPara.m_strPipe[0] = ""+ getString(R.string.管1);
			m_SysPara.m_strPipe[1] = ""+ getString(R.string.管2);
			m_SysPara.m_strPipe[2] = ""+ getString(R.string.管3);
			m_SysPara.m_strPipe[3] = ""+ getString(R.string.管4);
			m_SysPara.m_strPipe[4] = "- -";
			break;
		}
		InitPMIsShow();
		InitPMReceive();
	}
	//根据当前桩的断面数量设置显示的剖面
	public void InitPMIsShow() {
		for(int i = 0;i < m_SysPara.m_nArrCHPipeNOIdx.length;i++)
			m_SysPara.m_bArrShow[i] = false;
		for(int i = 0;i < m_ZhuangInfo.nSectionCnt;i++)
			m_SysPara.m_bArrShow[i] = true;
	}
	
	/**
	 * Receive flags are indexed by section, not slot: mapping {0,1,-1,-1,-1,-1} turns on sections
	 * 0 and 1 and leaves the rest off.
	 */
	public void InitPMReceive() {
		for(int i = 0;i < m_SysPara.m_nArrCHPipeNOIdx.length;i++) //重置坐标点标记 //重置接收数据
		{
			m_ArrSingData[i].bFlag = false;
			m_SysPara.m_bPMReceive[i] = false;
		}
			

		for(int i = 0;i < m_SysPara.m_nArrCHPipeNOIdx.length;i++) //根据管号索引标记接收的剖面
		{
			if( m_SysPara.m_nArrCHPipeNOIdx[i] > -1 )
			{
				m_ArrSingData[ m_SysPara.m_nArrCHPipeNOIdx[i]].bFlag = true;
				m_SysPara.m_bPMReceive[m_SysPara.m_nArrCHPipeNOIdx[i]] = true;
			}
		}
	}

	// 初始工程信息
	private void InitCaiJiInfo(){
		m_ProjectInfo.strProjName = Utl_Preference.getProInfo(this);
		m_ZhuangInfo.nRecordNum = 0;
		m_ZhuangInfo.m_nAngle = 0;
		short[] shGap = Utl_Preference.getGap(this);
		for(int i = 0;i < shGap.length;i++)
			m_OriginalList[i].nPMJl = shGap[i];
		m_ZhuangInfo.m_nOrientation = Utl_Preference.getPileOrientation(this);
		m_ZhuangInfo.m_strOrientationDingZhi  = Utl_Preference.getPileOrientationDingZhi(this);
		m_ZhuangInfo.fPileLgth  = Utl_Preference.getPileLgth(this);
		m_ZhuangInfo.nStep = (short)Utl_Preference.getPileStep(this);
		// The stored pile number is advanced by one, so a new session starts at the next pile.
		m_ZhuangInfo.strPileNo = GetDigitalPile( Utl_Preference.getPileInfo(this)); //桩号 递增1
		m_ZhuangInfo.m_fStartPos = m_ZhuangInfo.fPileLgth;
		// The first four depth starts and all six section start positions begin at the pile
		// length.
		for(int k = 0;k < 4;k++)
			m_ZhuangInfo.g_fStartDepth[k] = m_ZhuangInfo.m_fStartPos; // 开始深度
		
		for(int k = 0;k < 6;k++){
			m_ZhuangInfo.nSaveCnt[k] = 0;
			m_ZhuangInfo.fStartPos[k] = m_ZhuangInfo.m_fStartPos; // 开始深度
		}
		
		m_ZhuangInfo.nSectionCnt = Utl_Preference.getSectionCnt(getApplicationContext());
		m_ZhuangInfo.nPileDia = (short)Utl_Preference.getPileDia(this);
		m_ZhuangInfo.fT0Modify = Utl_Preference.getT0(this);
		m_ZhuangInfo.nZhouQi = Utl_Preference.getZhouQi(getApplicationContext());
		
		// Radii are scaled by 100 and truncated by the short cast, so 0.505 becomes 50.
		m_ZhuangInfo.nOutDiam = (short) (m_SysPara.m_fArrRadius[0] * 100);
		m_ZhuangInfo.nInDiam = (short) (m_SysPara.m_fArrRadius[1] * 100);
		
		// Fills six channel-pair labels, so chPipeNO must hold at least six entries.
		String[] strTD = new String[]{"12", "13", "23", "14", "24", "34"}; //通道号
		for(int k = 0;k < strTD.length;k++)
			m_ZhuangInfo.chPipeNO[k] = strTD[k];

		InitPipeNOIdx();

		m_SysPara.m_nDianYaNidx = Utl_Preference.getDianYa(getApplicationContext());
		// The voltage index from preferences selects a table string that is parsed to a short; an
		// index outside the table throws.
		m_SendByteInfo.nSendDY = Short.valueOf(Const_ArrInfo.mArrDianYa[m_SysPara.m_nDianYaNidx]);
		m_SysPara.fJSXZ = Utl_Preference.getJiShen(getApplicationContext());
		m_SysPara.m_nJSTypeNidx = Utl_Preference.getJSType(getApplicationContext());
		// The send block starts with command 32 and zero gain and delay on all six channels.
		m_SendByteInfo.nCommand = 32;
		m_SendByteInfo.nZhouQi = m_ZhuangInfo.nZhouQi;
		m_SendByteInfo.arrTDZengYi[0] = 0;
		m_SendByteInfo.arrTDZengYi[1] = 0;
		m_SendByteInfo.arrTDZengYi[2] = 0;
		m_SendByteInfo.arrTDZengYi[3] = 0;
		m_SendByteInfo.arrTDZengYi[4] = 0;
		m_SendByteInfo.arrTDZengYi[5] = 0;
		m_SendByteInfo.arrTDYanShi[0] = 0;
		m_SendByteInfo.arrTDYanShi[1] = 0;
		m_SendByteInfo.arrTDYanShi[2] = 0;
		m_SendByteInfo.arrTDYanShi[3] = 0;
		m_SendByteInfo.arrTDYanShi[4] = 0;
		m_SendByteInfo.arrTDYanShi[5] = 0;
		// InitDeviceInfo
		m_WifiInfo = new ClasWifiInfo();
		m_WifiInfo.mStrWifiName = m_SelectUser.strDevNo;
		m_WifiInfo.mStrWiFiPassWord = "YOUR_WIFI_PASSWORD";
	}

	public void CalculateRule(){
		m_RuleUtiles = new Utl_Rule(this);
		m_RuleUtiles.CalcResult(this);
	}

	/**
	 * Period index 0 gives three decimals, 1 gives two, and any other value gives one.
	 */
	public  String getSTFormat(){
		String strFormat = "%.3f";
		switch (m_ZhuangInfo.nZhouQi)
		{
		case 0:strFormat = "%.3f"; break;
		case 1:strFormat = "%.2f"; break;
		default:strFormat = "%.1f"; break;
		}
		return strFormat;
	}
	// 桩号末尾数字加1，无数字时补"1"
	public  String GetDigitalPile(String strData) {
		try{
		String strName = null;
		String strDigital = null;

		int nNumStart = -1;
		for(int i = strData.length() - 1;i >= 0;i--){
			if(strData.charAt(i) >= '0' && strData.charAt(i) <= '9')
				nNumStart = i;
			else
				break;
		}
		if(nNumStart == -1)
		{
			return strData + "1";
		}
		else{
			strName = strData.substring(0,nNumStart);
			strDigital = strData.substring(nNumStart);
		}
		int nDigital = Integer.parseInt(strDigital) + 1;
		Log.i("main","strName + nDigital = " + strName + nDigital);
		return strName + nDigital;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return "默认构件";
	}
	
	private IntentFilter mFilter;
	/**
	 * A mount stores the volume path for GetExternalStorageDirectory; an eject first tells other
	 * components through the "action.unloadusb" broadcast, then clears the path.
	 */
	private BroadcastReceiver mHandleMsg = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strPath = intent.getData().getPath();
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				m_SysPara.m_strESDir = strPath;
			}
			else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT))
			{
				sendBroadcast(new Intent("action.unloadusb")); //发送广播
				m_SysPara.m_strESDir = null;
			}
		}
	};
	
	public String GetExternalStorageDirectory() {
		return m_SysPara.m_strESDir;
	}
	
	/**
	 * The mFilter check makes repeated calls no-ops; the file data scheme is needed because media
	 * broadcasts carry file URIs.
	 */
	private void RegistDiskReceiver() {
		if (mFilter == null) {
			mFilter = new IntentFilter();
			mFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			mFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			mFilter.addDataScheme("file");
			registerReceiver(mHandleMsg, mFilter);
		}
	}

	/**
	 * Puts each character on its own line for vertical text, so "ab" becomes "a\nb\n".
	 */
	public String getHuiCheString(String strZhanBi) {
		StringBuffer strBuffer = new StringBuffer();
		for(int i = 0;i < strZhanBi.length();i++)
		{
			strBuffer.append(strZhanBi.substring(i,i + 1) + "\n");
		}
		return strBuffer.toString();
	}
	
	/**
	 * Unregisters only when registration has happened.
	 */
	public void UnRegistDiskReceiver() {
		if (mFilter != null) {
			unregisterReceiver(mHandleMsg);
		}
	}

	
	public long nDaoRuTime = 0;
	/**
	 * On first run it formats the current time as yyMMddHHmmssSSS (15 characters), drops the last
	 * digit and stores the 14 characters. Each run then rebuilds the serial from the stored value,
	 * so it stays fixed at 17 characters with the "149" prefix.
	 */
	public void InitRegisterTime() {
		SharedPreferences mPreferences = getSharedPreferences("RegisterTime", Context.MODE_PRIVATE);
		String nRegisterTime  = mPreferences.getString("time", "");
		if(nRegisterTime.equals(""))
		{
			Date dd = new Date();
			SimpleDateFormat sjk = new SimpleDateFormat("yyMMddHHmmssSSS");
			nRegisterTime  = sjk.format(dd);
			nRegisterTime = nRegisterTime.substring(0,nRegisterTime.length() - 1);
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("time",nRegisterTime);
			editor.commit();
		}
		m_SysPara.strDevRegistSN = "149" + nRegisterTime;
	}
	

	//启动指定包名的应用并退出本应用
	public void openApp(String strPackageName) {
		Intent intentApp = new Intent();
		PackageManager pm = getPackageManager();
		intentApp = pm.getLaunchIntentForPackage(strPackageName);
		if (intentApp != null) {
			intentApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intentApp.putExtra("IsStart", false);
			startActivity(intentApp);

			System.exit(0);
		}
	}


	public boolean bShowZengYiMode = false;
	public double dLongitude = -1;
	public double dLatitude = -1;
	
	//根据当前主题取颜色，类型 1-4，其余返回 0
	public int getZhuTiColor(int nIdx){
		switch (nTheme) {
			case R.style.AppTheme_White:{
				switch (nIdx) {
					case 1:
						return Color.parseColor("#000000");
					case 2:
						return Color.parseColor("#000000");
					case 3:
						return Color.parseColor("#ffffff");
					// 数据预览-上边栏
					case 4:
						return Color.parseColor("#d3d3d3");
				}
				break;
			}
			case R.style.AppTheme_Black:{
				switch (nIdx) {
					case 1:
						return Color.parseColor("#ffffff");
					case 2:
						return Color.parseColor("#ffffff");
					case 3:
						return Color.parseColor("#000000");
					// 数据预览-上边栏
					case 4:
						return getResources().getColor(R.color.black_btn_text);
				}
				break;
			}
		}
		return 0;
	}
	Typeface m_Typeface;
	/**
	 * Loads the asset font once and reuses the cached instance on later calls.
	 */
	public Typeface getTypeface() {
		if(m_Typeface == null)
			m_Typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/h.ttf");
		return m_Typeface;
	}

	//得到画笔
	public Paint getPaint(Paint.Style style,float width,int nColor,float fTextSize) {
		Paint m_DrawPaint  = new Paint();		
		m_DrawPaint.setStyle(style);		
		m_DrawPaint.setStrokeWidth(width);  //线宽			
		m_DrawPaint.setColor(nColor);	
        m_DrawPaint.setAntiAlias(false);
        if(fTextSize != 0)
            m_DrawPaint.setTextSize(fTextSize);      
		m_DrawPaint.setTypeface(getTypeface());
		return m_DrawPaint;
	}

}
