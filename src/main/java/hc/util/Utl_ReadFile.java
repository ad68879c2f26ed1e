/*
 * Loads a saved binary test file into the shared application object. readFile reads a version
 * number from bytes 4–5 of the header and passes the path to the reader for version 100 or version
 * 102; any other value loads nothing. Each reader pulls the whole file into one array and walks it
 * with the static cursor readSum, copying fixed-width fields in a fixed order. Text is decoded as
 * GBK after GetvalidByte cuts off the zero padding, and results are written into m_ProjectInfo,
 * m_ZhuangInfo, m_SysPara, m_SendByteInfo and existing profile objects from m_OriginalList.
 * getPoint decodes one point record at the cursor and advances it, so it runs only after the
 * reader has stepped over every field before the records.
 */
package hc.util;

import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;

import java.io.FileInputStream;

public class Utl_ReadFile
{
	private static Utl_ReadFile mUtl = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call. The
	 * parse position is kept in the static readSum, not in the instance.
	 */
	public static Utl_ReadFile getInstance()
	{
		if(mUtl == null)
			mUtl = new Utl_ReadFile();
		return mUtl;
	}
	
	/**
	 * Opens the file only to read its 6-byte header and takes bytes 4 and 5 as the version. The
	 * chosen reader reopens the path itself and parses again from offset 0, re-reading the header.
	 * Versions other than 100 and 102 leave mBaseApp unchanged, but the logging loop below still
	 * runs.
	 */
	public void readFile(String strDir,Base_App mBaseApp)
	{		
		System.gc();
		try
		{
			FileInputStream in = new FileInputStream(strDir);
			
			// Six bytes cover the header up to and including the version field at offsets 4–5.
			byte[] allData = new byte[6];
			in.read(allData);
			in.close();
			
			// Utl_Byte.getShort sets the byte order here and for every short field in the readers,
			// while getPoint assembles its values by hand with the low byte first.
			short IsVersion = Utl_Byte.getShort(new byte[]{allData[4],allData[5]});
			if (IsVersion == 100) {
				readFile_V100(strDir,mBaseApp);
			} else if (IsVersion == 102) {
				readFile_V102(strDir,mBaseApp);
			}
			// Logs how many points each entry of m_OriginalList now holds. A null entry would
			// throw here and land in the catch below.
			for (int i=0;i<mBaseApp.m_OriginalList.length;i++) {
				Bean_PouMianInfo points = mBaseApp.m_OriginalList[i];
				Log.i("kby","size = "+points.mPointsInfoList.size());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared read cursor into the file array. Each reader resets it to 0 and adds every field's
	 * width, and getPoint carries on from wherever the reader stopped. Because it is static, two
	 * loads running at once would move the same cursor.
	 */
	static int readSum = 0;
	/**
	 * Parses a version-100 file in file order. Every block is copied at readSum and then the
	 * cursor is advanced by that block's width, including blocks whose bytes are thrown away.
	 * Removing or resizing any one copy therefore shifts every field after it. Point records come
	 * last, read with one getPoint call per point.
	 */
	private void readFile_V100(String strDir,Base_App mBaseApp)
	{
		System.gc();
		readSum = 0;
		try
		{
			// The whole file is read into one array sized by available(), and every later offset
			// indexes into it. A field that runs past the end of the array makes arraycopy throw
			// into the catch.
			FileInputStream in = new FileInputStream(strDir);
			byte[] allData = new byte[in.available()];
			in.read(allData);
			in.close();
			
			// Steps over the 6-byte header that readFile already checked.
			byte[] buf = new byte[3*2];
			int readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);
			readSum +=  readLenth;
			
			/*名字*/buf = new byte[80];readLenth = buf.length;byte[] nProName = buf;
			// This and the next eight fields are 80-byte zero-padded GBK strings. GetvalidByte
			// gives the offset and length of the text, so the padding is dropped. With the header,
			// these nine fields end at offset 6 + 9 × 80 = 726.
			System.arraycopy(allData, readSum, nProName, 0, nProName.length);
			readSum +=  readLenth;
			int[] iAry = GetvalidByte(nProName);
			String sProjName = new String(nProName,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strProjName = sProjName;
			
			/*地址*/buf = new byte[80];readLenth = buf.length;byte[] nProAdd = buf;
			System.arraycopy(allData, readSum, nProAdd, 0, nProAdd.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nProAdd);
			String sProjAdd = new String(nProAdd,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strProjAddr = sProjAdd;
			
			/*设计单位*/buf = new byte[80];readLenth = buf.length;byte[] nSheJi = buf;
			System.arraycopy(allData, readSum, nSheJi, 0, nSheJi.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nSheJi);
			String sSheJi = new String(nSheJi,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strSheJiUnit = sSheJi;
			
			/*施工单位*/buf = new byte[80];readLenth = buf.length;byte[] nShiGong = buf;
			System.arraycopy(allData, readSum, nShiGong, 0, nShiGong.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nShiGong);
			String sShiGong = new String(nShiGong,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strShiGongUnit = sShiGong;
			
			/*建设单位*/buf = new byte[80];readLenth = buf.length;byte[] nJianSheUnit = buf;
			System.arraycopy(allData, readSum, nJianSheUnit, 0, nJianSheUnit.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nJianSheUnit);
			String sJianSheUnit = new String(nJianSheUnit,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strJianSheUnit = sJianSheUnit;
			
			/*监理单位*/buf = new byte[80];readLenth = buf.length;byte[] nJianLi = buf;
			System.arraycopy(allData, readSum, nJianLi, 0, nJianLi.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nJianLi);
			String sJianLi = new String(nJianLi,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strJianLiUnit = sJianLi;
			
			/*监督单位*/buf = new byte[80];readLenth = buf.length;byte[] nJianDu = buf;
			System.arraycopy(allData, readSum, nJianDu, 0, nJianDu.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nJianDu);
			String sJianDu = new String(nJianDu,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strJianDuUnit = sJianDu;
			
			/*委托单位*/buf = new byte[80];readLenth = buf.length;byte[] nWeiTuo = buf;
			System.arraycopy(allData, readSum, nWeiTuo, 0, nWeiTuo.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nWeiTuo);
			String sWeiTuo = new String(nWeiTuo,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strWeiTuoUnit = sWeiTuo;
			
			/*检测单位*/buf = new byte[80];readLenth = buf.length;byte[] nJianCeDW = buf;
			System.arraycopy(allData, readSum, nJianCeDW, 0, nJianCeDW.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nJianCeDW);
			String sJianCeDW = new String(nJianCeDW,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strTestUnit = sJianCeDW;
			
			/*合同编号*/buf = new byte[24];readLenth = buf.length;byte[] nHetong = buf;
			// Eleven 24-byte text fields start here, each decoded the same way as the 80-byte
			// ones. They end at offset 726 + 11 × 24 = 990.
			System.arraycopy(allData, readSum, nHetong, 0, nHetong.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nHetong);
			String sHetong = new String(nHetong,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strHeTongNO = sHetong;
			
			/*资质编号*/buf = new byte[24];readLenth = buf.length;byte[] nZhiZhi = buf;
			System.arraycopy(allData, readSum, nZhiZhi, 0, nZhiZhi.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nZhiZhi);
			String sZhiZhi = new String(nZhiZhi,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strZiZhiNO = sZhiZhi;
			
			/*委托编号*/buf = new byte[24];readLenth = buf.length;byte[] nWeftuo = buf;
			System.arraycopy(allData, readSum, nWeftuo, 0, nWeftuo.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nWeftuo);
			String sWeftuo = new String(nWeftuo,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strWeiTuoNO = sWeftuo;
			
			/*委托日期*/buf = new byte[24];readLenth = buf.length;byte[] nWeiTuoDate = buf;
			System.arraycopy(allData, readSum, nWeiTuoDate, 0, nWeiTuoDate.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nWeiTuoDate);
			String sWeiTuoDate = new String(nWeiTuoDate,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strWeiTuoDate = sWeiTuoDate;
			
			/*报告编号*/buf = new byte[24];readLenth = buf.length;byte[] nReportNo = buf;
			System.arraycopy(allData, readSum, nReportNo, 0, nReportNo.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nReportNo);
			String sReportNo = new String(nReportNo,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strReportNo = sReportNo;
			
			/*审核*/buf = new byte[24];readLenth = buf.length;byte[] nShenHe = buf;
			System.arraycopy(allData, readSum, nShenHe, 0, nShenHe.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nShenHe);
			String sShenHe = new String(nShenHe,iAry[0],iAry[1],"gbk");
			
			/*批准*/buf = new byte[24];readLenth = buf.length;byte[] nPiZhun = buf;
			System.arraycopy(allData, readSum, nPiZhun, 0, nPiZhun.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nPiZhun);
			String sPiZhun = new String(nPiZhun,iAry[0],iAry[1],"gbk");
			
			/*测试*/buf = new byte[24];readLenth = buf.length;byte[] nCeShi = buf;
			System.arraycopy(allData, readSum, nCeShi, 0, nCeShi.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nCeShi);
			String sCeShi = new String(nCeShi,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strTestMan = sCeShi;
			
			/*邮编*/buf = new byte[24];readLenth = buf.length;byte[] nYouBian = buf;
			System.arraycopy(allData, readSum, nYouBian, 0, nYouBian.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nYouBian);
			String sYouBian = new String(nYouBian,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strPostNo = sYouBian;
			
			/*测试编号*/buf = new byte[24];readLenth = buf.length;byte[] nTestNo = buf;
			System.arraycopy(allData, readSum, nTestNo, 0, nTestNo.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nTestNo);
			String sTestNo = new String(nTestNo,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strTestNo = sTestNo;
			
			/*测试日期*/buf = new byte[24];readLenth = buf.length;byte[] nTestDate = buf;
			System.arraycopy(allData, readSum, nTestDate, 0, nTestDate.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nTestDate);
			String sTestDate = new String(nTestDate,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strTestDate = sTestDate;
			
			/*检测周期*/buf = new byte[2];readLenth = buf.length;byte[] nProLgth = buf;
			// The two-byte cycle value leaves the cursor at 992.
			System.arraycopy(allData, readSum, nProLgth, 0, nProLgth.length);
			readSum +=  readLenth;
			mBaseApp.m_ProjectInfo.nTestCycle = Utl_Byte.getShort(nProLgth);
			
			/*跳过，不读取*/
			readLenth = 2*304;buf = new byte[2*304];readSum +=readLenth;
			// The 608-byte skip above only moves the cursor, so the 21-byte pile number starts at
			// offset 992 + 608 = 1600. trim removes any spaces left around the text after the
			// zeros are cut.
			buf = new byte[21];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			iAry = GetvalidByte(buf);
			String sPorNo = new String(buf,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.strPileNo = sPorNo.trim();
			
			// Pipe count is one signed byte at offset 1621.
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_SysPara.m_nPipeCnt = buf[0];				//管道数量
			// Maps the pipe count to a channel mask and a section count. 2 pipes give mask 0x01
			// and 1 section, 3 give 0x07 and 3, and 4 give 0x3F and 6. The mask has one bit set
			// per section, and for n pipes the section count is n(n-1)/2. Any other count leaves
			// both values as they were before the load.
			switch (mBaseApp.m_SysPara.m_nPipeCnt)
			{
				case 2:
					mBaseApp.m_SendByteInfo.nWorkPattern = 0x01;//通道选择 和配置
					mBaseApp.m_ZhuangInfo.nSectionCnt = 1;		//区间数
					break;
				case 3:
					mBaseApp.m_SendByteInfo.nWorkPattern = 0x07;
					mBaseApp.m_ZhuangInfo.nSectionCnt = 3;
					break;
				case 4:
					mBaseApp.m_SendByteInfo.nWorkPattern = 0x3F;
					mBaseApp.m_ZhuangInfo.nSectionCnt = 6;
					break;
				default:
					break;
			}
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.m_nOrientation = buf[0];
			
			// This one-byte angle is overwritten later in this method by a 4-byte integer, so only
			// that later value survives a complete load.
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.m_nAngle = buf[0];
			
			/*桩身类型*/buf = new byte[20];readLenth = buf.length;byte[] pilelx = buf;
			// Pile type (20 bytes), pour date (16) and test date (20) are cut to their non-zero
			// span but are not trimmed of spaces, unlike the pile number.
			System.arraycopy(allData, readSum, pilelx, 0, pilelx.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(pilelx);
			String stpilelx = new String(pilelx,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.strPileType = stpilelx;
			/*灌注日期*/buf = new byte[16];readLenth = buf.length;byte[] nInjectDate = buf;
			System.arraycopy(allData, readSum, nInjectDate, 0, nInjectDate.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nInjectDate);
			String sInjectDate = new String(nInjectDate,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.strPourDate = sInjectDate;
			
			/*测试日期*/buf = new byte[20];readLenth = buf.length;byte[] nFileTestDate = buf;
			System.arraycopy(allData, readSum, nFileTestDate, 0, nFileTestDate.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nFileTestDate);
			String sFileTestDate = new String(nFileTestDate,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.strTestDate = sFileTestDate;
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// Single-byte rule and strength grade, stored as read.
			mBaseApp.m_ZhuangInfo.nRule = buf[0];
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nQDGrade = buf[0];
		
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData,readSum,buf,0,buf.length);readSum +=  readLenth;
			// The profile count is the signed byte at offset 1682. It sizes both mPMs and
			// nPointTolNum. A byte above 127 reads as negative and array creation throws. The
			// 18-slot tables below also make any count over 18 throw when the padding size goes
			// negative.
			int nSavePMNum = buf[0];	//工程总面号
			
			buf = new byte[1];readLenth = buf.length;
			// This byte is stepped over; the next one is the grade.
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			mBaseApp.m_ZhuangInfo.nGrade = buf[0];
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			// Also kept in a local, because every getPoint call copies it into its point.
			int nZhouQiNidx = buf[0];
			mBaseApp.m_ZhuangInfo.nZhouQi = nZhouQiNidx;
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			mBaseApp.m_ZhuangInfo.nJiaMi = buf[0];	//加密
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			mBaseApp.m_ZhuangInfo.nPileDiaSelect = buf[0];	//桩径选择
			
			readLenth = 4 * 18 * 2;
			// Steps over 4 × 18 × 2 = 144 bytes. This leaves the cursor at the profile index table
			// at offset 1832.
			byte[] nWR1 = buf = new byte[readLenth];readLenth = buf.length;
			System.arraycopy(allData, readSum, nWR1, 0, nWR1.length);readSum +=  readLenth;

			/*各剖面的索引，-1结束*/readLenth = 18;
			byte[] nPointNUM = new byte[readLenth];readLenth = nPointNUM.length;
			System.arraycopy(allData, readSum, nPointNUM, 0, nPointNUM.length);readSum +=  readLenth;
			
			// mPMs holds references into m_OriginalList, not new objects. Every per-profile value
			// set through mPMs below therefore lands in the application's own profile list.
			Bean_PouMianInfo[] mPMs = new Bean_PouMianInfo[nSavePMNum];
			mBaseApp.m_XieCeList.clear();
			// Slot i gets the profile whose index is byte i of the table, stopping at the first
			// 0xFF, which reads as -1 as a signed byte. Later loops read every slot, so the table
			// must list at least nSavePMNum indices. Listing more than that, or an index outside
			// m_OriginalList, throws and ends the load. Example: table 2, 0, 5, -1 with nSavePMNum
			// 3 gives mPMs = {m_OriginalList[2], m_OriginalList[0], m_OriginalList[5]}.
			for (int i = 0; i < nPointNUM.length; i++)
			{
				if (nPointNUM[i] == -1)
					break;
				mPMs[i] = mBaseApp.m_OriginalList[nPointNUM[i]];
			}
			
			// These 18 bytes and the 100-byte and 1-byte blocks after them are only stepped over.
			readLenth = 18;byte[] m_radio = buf = new byte[readLenth];
			System.arraycopy(allData, readSum, m_radio, 0, m_radio.length);readSum +=  readLenth;
			
			buf = new byte[18 + 82];readLenth = buf.length;byte[] nPointJL = buf;
			System.arraycopy(allData, readSum, nPointJL, 0, nPointJL.length);readSum +=  readLenth;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			/*波形拟合*/
			buf = new byte[1];readLenth = buf.length;byte[] isEnableBoCore = buf;
			System.arraycopy(allData, readSum, isEnableBoCore, 0, isEnableBoCore.length);readSum +=  readLenth;
			// Any non-zero byte turns waveform fitting on; zero turns it off.
			if(buf[0] != 0)
				mBaseApp.m_SysPara.m_bBoXingNiHe = true;
			else
				mBaseApp.m_SysPara.m_bBoXingNiHe = false;
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			
			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			
			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// The stored step is divided by 10 with integer division, so a stored 25 becomes 2.
			mBaseApp.m_ZhuangInfo.nStep = (short) (Utl_Byte.getShort(buf) / 10);
			
			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nWSLgth = Utl_Byte.getShort(buf);
			// Wave length selects an index and a data length. 512, 1024, 2048 and 4096 samples
			// give index 0 to 3 and data length 2, 4, 8 and 16, that is, the sample count divided
			// by 256. Any other length leaves both settings unchanged, but getPoint still reads
			// nWSLgth samples per point.
			switch (mBaseApp.m_ZhuangInfo.nWSLgth)
			{
				case 512: 
					mBaseApp.m_SysPara.m_iBoLenthNidx = 0;
					mBaseApp.m_SendByteInfo.nDataLenth = 2;
					break;
				case 1024:
					mBaseApp.m_SysPara.m_iBoLenthNidx = 1;
					mBaseApp.m_SendByteInfo.nDataLenth = 4;
					break;
				case 2048:
					mBaseApp.m_SysPara.m_iBoLenthNidx = 2;
					mBaseApp.m_SendByteInfo.nDataLenth = 8;
					break;
				case 4096:
					mBaseApp.m_SysPara.m_iBoLenthNidx = 3;
					mBaseApp.m_SendByteInfo.nDataLenth = 16;
					break;
				default:
					break;
			}
			
			//直径跨度当前检测桩径外跨
			buf = new byte[2];readLenth = buf.length;
			// The outer and inner span fields are stepped over in this version; readFile_V102
			// stores them.
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			
			//直径跨度当前检测桩径内跨
			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			
			/*每个面的点数*/readLenth = 2;
			// The point-count table always spans 18 two-byte slots. The first nSavePMNum slots are
			// read and the rest are skipped as padding. Example: nSavePMNum = 6 reads 12 bytes and
			// then skips 36 − 12 = 24.
			short[] nPointTolNum = new short[nSavePMNum];readLenth = nPointTolNum.length;
			for (int i=0;i<nSavePMNum;i++)
			{
				byte[] nPointNum = buf = new byte[2];readLenth = buf.length;
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
				nPointTolNum[i] = (short)Utl_Byte.getShort(nPointNum);
			}
			if (2 * nSavePMNum != 18 * 2){
				buf = new byte[18 * 2-2*nSavePMNum];readLenth = buf.length;
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			}
			// nRecordNum takes the first profile's point count. With a profile count of 0 the
			// array is empty and this throws.
			mBaseApp.m_ZhuangInfo.nRecordNum = nPointTolNum[0];

			buf = new byte[18 * 2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			
			// One 2-byte array is reused for every profile. Each value is taken by getShort before
			// the next copy overwrites the array.
			buf = new byte[2];
			for (int i=0;i<mPMs.length;i++)
			{
				byte[] nPMJl = buf;readLenth = nPMJl.length;
				System.arraycopy(allData, readSum, nPMJl, 0, nPMJl.length);readSum +=  readLenth;
				mPMs[i].nPMJl = Utl_Byte.getShort(nPMJl);
			}
			
			/*剩余部分*/
			buf = new byte[18*2-mPMs.length*2];readLenth = buf.length;
			// Pads the per-profile table out to 18 slots, as with the point counts; mPMs.length
			// equals nSavePMNum.
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			
			buf = new byte[18*2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			
			buf = new byte[18*2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			
			buf = new byte[4];readLenth =  buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// Both values are 4-byte integers cast to short, which keeps only the low 16 bits.
			mBaseApp.m_ZhuangInfo.nPileDia = (short)Utl_Byte.getInt(buf);
			
			buf = new byte[4];readLenth =  buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nPileDiaKuan = (short)Utl_Byte.getInt(buf);
			
			/*设计桩长*/buf = new byte[4];readLenth =  buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// Design length is a float scaled by 100. It also seeds m_fStartPos below.
			mBaseApp.m_ZhuangInfo.fPileLgth = Utl_Byte.getFloat(buf) * 100.0f;			

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			
			byte[] nT0 = buf = new byte[4];readLenth = buf.length;
			// The T0 table always has 18 float slots. Only the first mPMs.length slots are stored;
			// the rest just advance the cursor by 4 bytes each.
			for (int i=0;i<18;i++)
			{
				nT0 = buf;readLenth = nT0.length;
				System.arraycopy(allData, readSum, nT0, 0, nT0.length);readSum +=  readLenth;
				if (i < mPMs.length){
					mPMs[i].mfT0 = Utl_Byte.getFloat(nT0);
				}
			}

			/*起测点*/buf = new byte[4];readLenth = buf.length;
			// m_fStartPos ends as the largest of the scaled pile length and the six scaled start
			// positions. Example: a pile length of 12.0 gives 1200. A start position of 13.0 gives
			// 1300, which replaces it, while positions below 12.0 leave 1200.
			mBaseApp.m_ZhuangInfo.m_fStartPos = mBaseApp.m_ZhuangInfo.fPileLgth;
			for (int i=0;i<6;i++)
			{
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
				mBaseApp.m_ZhuangInfo.fStartPos[i] = Utl_Byte.getFloat(buf) * 100.0f;
				mBaseApp.m_ZhuangInfo.m_fStartPos = mBaseApp.m_ZhuangInfo.m_fStartPos <= mBaseApp.m_ZhuangInfo.fStartPos[i] ? mBaseApp.m_ZhuangInfo.fStartPos[i] : mBaseApp.m_ZhuangInfo.m_fStartPos;
			}
			
			// From here to the orientation text the reader steps over 48 + 16 + 3 × 4 + 144 + 432
			// + 432 + 288 = 1372 bytes, the same in both versions.
			buf = new byte[16 * 3];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[16];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			
			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*8];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			
			buf = new byte[18*24];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*24];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18 * 16];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[13];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			iAry = GetvalidByte(buf);
			// The 13-byte orientation text is decoded as GBK and trimmed.
			String strOrientation = new String(buf,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.m_strOrientationDingZhi = strOrientation.trim();
			
			// These 95 bytes equal the 15 + 36 + 44 that readFile_V102 reads at the same point,
			// where its middle 36 bytes hold per-profile sample indices.
			buf = new byte[125-30];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			
			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			// This 4-byte integer replaces the one-byte angle read near the top.
			mBaseApp.m_ZhuangInfo.m_nAngle = Utl_Byte.getInt(buf);
			
			buf = new byte[4];readLenth = buf.length;byte[] nBaSu = buf;
			// Eighteen float slots; only the first mPMs.length set mfGDC.
			for (int i=0;i<18;i++)
			{
				nBaSu = buf;readLenth = nBaSu.length;
				System.arraycopy(allData, readSum, nBaSu, 0, nBaSu.length);readSum +=  readLenth;
				if (i < mPMs.length)
					mPMs[i].mfGDC = Utl_Byte.getFloat(nBaSu);
			}

			// The version-100 layout steps over 200 bytes here, where version 102 steps over 1120.
			buf = new byte[200];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[4];readLenth = buf.length;
			// Upper limits, then lower limits in the next loop, each 18 float slots scaled by 100,
			// stored only for existing profiles.
			for (int i=0;i<18;i++)
			{
				nBaSu = buf;readLenth = nBaSu.length;
				System.arraycopy(allData, readSum, nBaSu, 0, nBaSu.length);readSum +=  readLenth;
				if (i < mPMs.length)
					mPMs[i].mfToplimit = Utl_Byte.getFloat(nBaSu) * 100.0f;
			}
			
			for (int i=0;i<18;i++)
			{
				nBaSu = buf;readLenth = nBaSu.length;
				System.arraycopy(allData, readSum, nBaSu, 0, nBaSu.length);readSum +=  readLenth;
				if (i < mPMs.length)
					mPMs[i].mfLowerlimit =  Utl_Byte.getFloat(nBaSu) * 100.0f;
			}

			// These 76 bytes end the area before the point records, which start right after them.
			buf = new byte[4 * 19];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			// Reads nPointTolNum[i] records for profile i, in profile order, each through getPoint
			// at the shared cursor. Points are appended to the profile's existing list; nothing
			// here clears it first.
			for (int i=0;i<mPMs.length;i++)
			{
				Bean_PouMianInfo clasPouMian = mPMs[i];
				for (int j=0;j<nPointTolNum[i];j++)
				{
					Bean_PointsInfo point = getPoint(mBaseApp,nZhouQiNidx, allData);
					clasPouMian.mPointsInfoList.add(point);
				}
			}

			// m_ReceiveMoreList is pointed at the same profile objects as m_OriginalList, and each
			// m_ArrSingData slot gets a fresh Bean_PointsInfo. Both of those arrays need at least
			// as many slots as m_ReceiveMoreList.
			for (int i=0;i<mBaseApp.m_ReceiveMoreList.length;i++){
				mBaseApp.m_ReceiveMoreList[i]  = mBaseApp.m_OriginalList[i];
				mBaseApp.m_ArrSingData[i] = new Bean_PointsInfo();
			}
			// The stream was already closed after the initial read, and closing a FileInputStream
			// a second time has no effect.
			in.close();
		}
		catch (Exception e)
		{
			// Any failure, such as a field running past the end of the array, is printed and stops
			// the load. Fields already assigned keep their new values.
			e.printStackTrace();
		}
	}

	/**
	 * Parses a version-102 file with the same cursor scheme as readFile_V100. The layout matches
	 * up to the profile count and differs after it: a second skipped byte takes the place of the
	 * grade, and extra fields hold a sample count, the outer and inner spans, and per-profile
	 * sample indices. Longer skipped blocks precede the point records.
	 */
	private void readFile_V102(String strDir,Base_App mBaseApp)
	{
		System.gc();
		readSum = 0;
		try
		{
			// The whole file goes into one array; all offsets below index into it.
			FileInputStream in = new FileInputStream(strDir);
			byte[] allData = new byte[in.available()];
			in.read(allData);
			in.close();

			// The same 6-byte header skip and text fields as in version 100 follow, reaching
			// offset 992 before the 608-byte skip.
			byte[] buf = new byte[3*2];
			int readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);
			readSum +=  readLenth;

			/*名字*/buf = new byte[80];readLenth = buf.length;byte[] nProName = buf;
			System.arraycopy(allData, readSum, nProName, 0, nProName.length);
			readSum +=  readLenth;
			int[] iAry = GetvalidByte(nProName);
			String sProjName = new String(nProName,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strProjName = sProjName;
			Log.i("kby","路径 strProjName = "+mBaseApp.m_ProjectInfo.strProjName);

			/*地址*/buf = new byte[80];readLenth = buf.length;byte[] nProAdd = buf;
			System.arraycopy(allData, readSum, nProAdd, 0, nProAdd.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nProAdd);
			String sProjAdd = new String(nProAdd,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strProjAddr = sProjAdd;

			/*设计单位*/buf = new byte[80];readLenth = buf.length;byte[] nSheJi = buf;
			System.arraycopy(allData, readSum, nSheJi, 0, nSheJi.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nSheJi);
			String sSheJi = new String(nSheJi,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strSheJiUnit = sSheJi;

			/*施工单位*/buf = new byte[80];readLenth = buf.length;byte[] nShiGong = buf;
			System.arraycopy(allData, readSum, nShiGong, 0, nShiGong.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nShiGong);
			String sShiGong = new String(nShiGong,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strShiGongUnit = sShiGong;

			/*建设单位*/buf = new byte[80];readLenth = buf.length;byte[] nJianSheUnit = buf;
			System.arraycopy(allData, readSum, nJianSheUnit, 0, nJianSheUnit.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nJianSheUnit);
			String sJianSheUnit = new String(nJianSheUnit,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strJianSheUnit = sJianSheUnit;

			/*监理单位*/buf = new byte[80];readLenth = buf.length;byte[] nJianLi = buf;
			System.arraycopy(allData, readSum, nJianLi, 0, nJianLi.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nJianLi);
			String sJianLi = new String(nJianLi,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strJianLiUnit = sJianLi;

			/*监督单位*/buf = new byte[80];readLenth = buf.length;byte[] nJianDu = buf;
			System.arraycopy(allData, readSum, nJianDu, 0, nJianDu.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nJianDu);
			String sJianDu = new String(nJianDu,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strJianDuUnit = sJianDu;

			/*委托单位*/buf = new byte[80];readLenth = buf.length;byte[] nWeiTuo = buf;
			System.arraycopy(allData, readSum, nWeiTuo, 0, nWeiTuo.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nWeiTuo);
			String sWeiTuo = new String(nWeiTuo,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strWeiTuoUnit = sWeiTuo;

			/*检测单位*/buf = new byte[80];readLenth = buf.length;byte[] nJianCeDW = buf;
			System.arraycopy(allData, readSum, nJianCeDW, 0, nJianCeDW.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nJianCeDW);
			String sJianCeDW = new String(nJianCeDW,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strTestUnit = sJianCeDW;

			/*合同编号*/buf = new byte[24];readLenth = buf.length;byte[] nHetong = buf;
			System.arraycopy(allData, readSum, nHetong, 0, nHetong.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nHetong);
			String sHetong = new String(nHetong,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strHeTongNO = sHetong;

			/*资质编号*/buf = new byte[24];readLenth = buf.length;byte[] nZhiZhi = buf;
			System.arraycopy(allData, readSum, nZhiZhi, 0, nZhiZhi.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nZhiZhi);
			String sZhiZhi = new String(nZhiZhi,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strZiZhiNO = sZhiZhi;

			/*委托编号*/buf = new byte[24];readLenth = buf.length;byte[] nWeftuo = buf;
			System.arraycopy(allData, readSum, nWeftuo, 0, nWeftuo.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nWeftuo);
			String sWeftuo = new String(nWeftuo,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strWeiTuoNO = sWeftuo;

			/*委托日期*/buf = new byte[24];readLenth = buf.length;byte[] nWeiTuoDate = buf;
			System.arraycopy(allData, readSum, nWeiTuoDate, 0, nWeiTuoDate.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nWeiTuoDate);
			String sWeiTuoDate = new String(nWeiTuoDate,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strWeiTuoDate = sWeiTuoDate;

			/*报告编号*/buf = new byte[24];readLenth = buf.length;byte[] nReportNo = buf;
			System.arraycopy(allData, readSum, nReportNo, 0, nReportNo.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nReportNo);
			String sReportNo = new String(nReportNo,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strReportNo = sReportNo;

			/*审核*/buf = new byte[24];readLenth = buf.length;byte[] nShenHe = buf;
			System.arraycopy(allData, readSum, nShenHe, 0, nShenHe.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nShenHe);
			String sShenHe = new String(nShenHe,iAry[0],iAry[1],"gbk");

			/*批准*/buf = new byte[24];readLenth = buf.length;byte[] nPiZhun = buf;
			System.arraycopy(allData, readSum, nPiZhun, 0, nPiZhun.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nPiZhun);
			String sPiZhun = new String(nPiZhun,iAry[0],iAry[1],"gbk");

			/*测试*/buf = new byte[24];readLenth = buf.length;byte[] nCeShi = buf;
			System.arraycopy(allData, readSum, nCeShi, 0, nCeShi.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nCeShi);
			String sCeShi = new String(nCeShi,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strTestMan = sCeShi;

			/*邮编*/buf = new byte[24];readLenth = buf.length;byte[] nYouBian = buf;
			System.arraycopy(allData, readSum, nYouBian, 0, nYouBian.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nYouBian);
			String sYouBian = new String(nYouBian,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strPostNo = sYouBian;

			/*测试编号*/buf = new byte[24];readLenth = buf.length;byte[] nTestNo = buf;
			System.arraycopy(allData, readSum, nTestNo, 0, nTestNo.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nTestNo);
			String sTestNo = new String(nTestNo,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strTestNo = sTestNo;

			/*测试日期*/buf = new byte[24];readLenth = buf.length;byte[] nTestDate = buf;
			System.arraycopy(allData, readSum, nTestDate, 0, nTestDate.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nTestDate);
			String sTestDate = new String(nTestDate,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ProjectInfo.strTestDate = sTestDate;

			/*检测周期*/buf = new byte[2];readLenth = buf.length;byte[] nProLgth = buf;
			System.arraycopy(allData, readSum, nProLgth, 0, nProLgth.length);
			readSum +=  readLenth;
			mBaseApp.m_ProjectInfo.nTestCycle = Utl_Byte.getShort(nProLgth);

			/*跳过，不读取*/
			readLenth = 2*304;buf = new byte[2*304];readSum +=readLenth;
			// Pile number at offset 1600 and pipe count at 1621, as in version 100.
			buf = new byte[21];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			iAry = GetvalidByte(buf);
			String sPorNo = new String(buf,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.strPileNo = sPorNo.trim();

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_SysPara.m_nPipeCnt = buf[0];				//管道数量
			// Same pipe-count mapping as the version-100 reader. It sets the section count later
			// used by getPoint.
			switch (mBaseApp.m_SysPara.m_nPipeCnt)
			{
				case 2:
					mBaseApp.m_SendByteInfo.nWorkPattern = 0x01;//通道选择 和配置
					mBaseApp.m_ZhuangInfo.nSectionCnt = 1;		//区间数
					break;
				case 3:
					mBaseApp.m_SendByteInfo.nWorkPattern = 0x07;
					mBaseApp.m_ZhuangInfo.nSectionCnt = 3;
					break;
				case 4:
					mBaseApp.m_SendByteInfo.nWorkPattern = 0x3F;
					mBaseApp.m_ZhuangInfo.nSectionCnt = 6;
					break;
				default:
					break;
			}

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.m_nOrientation = buf[0];

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// This one-byte angle is replaced later by a 4-byte integer.
			mBaseApp.m_ZhuangInfo.m_nAngle = buf[0];

			/*桩身类型*/buf = new byte[20];readLenth = buf.length;byte[] pilelx = buf;
			System.arraycopy(allData, readSum, pilelx, 0, pilelx.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(pilelx);
			String stpilelx = new String(pilelx,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.strPileType = stpilelx;
			/*灌注日期*/buf = new byte[16];readLenth = buf.length;byte[] nInjectDate = buf;
			System.arraycopy(allData, readSum, nInjectDate, 0, nInjectDate.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nInjectDate);
			String sInjectDate = new String(nInjectDate,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.strPourDate = sInjectDate;

			/*测试日期*/buf = new byte[20];readLenth = buf.length;byte[] nFileTestDate = buf;
			System.arraycopy(allData, readSum, nFileTestDate, 0, nFileTestDate.length);
			readSum +=  readLenth;
			iAry = GetvalidByte(nFileTestDate);
			String sFileTestDate = new String(nFileTestDate,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.strTestDate = sFileTestDate;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nRule = buf[0];

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nQDGrade = buf[0];

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData,readSum,buf,0,buf.length);readSum +=  readLenth;
			// Profile count at offset 1682, with the same signed-byte and 18-slot limits as in
			// version 100.
			int nSavePMNum = buf[0];	//工程总面号

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			// Where version 100 reads nGrade, this version steps over the byte, so nGrade keeps
			// whatever value it had before the load.
			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			int nZhouQiNidx = buf[0];
			mBaseApp.m_ZhuangInfo.nZhouQi = nZhouQiNidx;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			mBaseApp.m_ZhuangInfo.nJiaMi = buf[0];	//加密

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			mBaseApp.m_ZhuangInfo.nPileDiaSelect = buf[0];	//桩径选择

			readLenth = 4 * 18 * 2;
			byte[] nWR1 = buf = new byte[readLenth];readLenth = buf.length;
			// Steps over 144 bytes to the 18-byte index table at offset 1832.
			System.arraycopy(allData, readSum, nWR1, 0, nWR1.length);readSum +=  readLenth;

			/*各剖面的索引，-1结束*/readLenth = 18;
			byte[] nPointNUM = new byte[readLenth];readLenth = nPointNUM.length;
			System.arraycopy(allData, readSum, nPointNUM, 0, nPointNUM.length);readSum +=  readLenth;
			Bean_PouMianInfo[] mPMs = new Bean_PouMianInfo[nSavePMNum];

			mBaseApp.m_XieCeList.clear();
			// The index mapping runs inside its own try. A table that lists more entries than mPMs
			// holds, or an index outside m_OriginalList, stops the mapping at that entry and
			// parsing continues. Slots not reached stay null.
			try {
				int[] pmOrder = {0, 1, 2, 3, 4, 5, 0, 1, 3, 0, 2, 4, 1, 2, 5, 3, 4, 5};
				for (int i = 0; i < nPointNUM.length; i++) {
					if (nPointNUM[i] == -1)
						break;
					mPMs[i] = mBaseApp.m_OriginalList[nPointNUM[i]];
				}
			}catch (Exception ex){};

			readLenth = 18;byte[] m_radio = buf = new byte[readLenth];
			System.arraycopy(allData, readSum, m_radio, 0, m_radio.length);readSum +=  readLenth;

			buf = new byte[18 + 82];readLenth = buf.length;byte[] nPointJL = buf;
			System.arraycopy(allData, readSum, nPointJL, 0, nPointJL.length);readSum +=  readLenth;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			/*波形拟合*/
			buf = new byte[1];readLenth = buf.length;byte[] isEnableBoCore = buf;
			System.arraycopy(allData, readSum, isEnableBoCore, 0, isEnableBoCore.length);readSum +=  readLenth;
			if(buf[0] != 0)
				mBaseApp.m_SysPara.m_bBoXingNiHe = true;
			else
				mBaseApp.m_SysPara.m_bBoXingNiHe = false;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// The byte that version 100 skips here is stored as nCECS2024_YangBenNum.
			mBaseApp.m_ZhuangInfo.nCECS2024_YangBenNum = buf[0];

			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// Integer division by 10, as in version 100.
			mBaseApp.m_ZhuangInfo.nStep = (short) (Utl_Byte.getShort(buf) / 10);

			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nWSLgth = Utl_Byte.getShort(buf);
			// Same wave-length mapping as version 100: the data length is the sample count divided
			// by 256.
			switch (mBaseApp.m_ZhuangInfo.nWSLgth)
			{
				case 512:
					mBaseApp.m_SysPara.m_iBoLenthNidx = 0;
					mBaseApp.m_SendByteInfo.nDataLenth = 2;
					break;
				case 1024:
					mBaseApp.m_SysPara.m_iBoLenthNidx = 1;
					mBaseApp.m_SendByteInfo.nDataLenth = 4;
					break;
				case 2048:
					mBaseApp.m_SysPara.m_iBoLenthNidx = 2;
					mBaseApp.m_SendByteInfo.nDataLenth = 8;
					break;
				case 4096:
					mBaseApp.m_SysPara.m_iBoLenthNidx = 3;
					mBaseApp.m_SendByteInfo.nDataLenth = 16;
					break;
				default:
					break;
			}

			//直径跨度当前检测桩径外跨
			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// Unlike version 100, both span shorts are kept, as nOutDiam and nInDiam.
			mBaseApp.m_ZhuangInfo.nOutDiam = Utl_Byte.getShort(buf);

			//直径跨度当前检测桩径内跨
			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nInDiam = Utl_Byte.getShort(buf);

			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			/*每个面的点数*/readLenth = 2;
			// Point counts fill the first nSavePMNum of 18 two-byte slots, and the rest are
			// skipped.
			short[] nPointTolNum = new short[nSavePMNum];readLenth = nPointTolNum.length;
			for (int i=0;i<nSavePMNum;i++)
			{
				byte[] nPointNum = buf = new byte[2];readLenth = buf.length;
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
				nPointTolNum[i] = (short)Utl_Byte.getShort(nPointNum);
			}
			if (2 * nSavePMNum != 18 * 2){
				buf = new byte[18 * 2-2*nSavePMNum];readLenth = buf.length;
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			}
			// The first profile's count; an empty profile table throws here.
			mBaseApp.m_ZhuangInfo.nRecordNum = nPointTolNum[0];

			buf = new byte[18 * 2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			// One 2-byte array is reused for each profile's value, read before it is overwritten.
			buf = new byte[2];
			for (int i=0;i<mPMs.length;i++)
			{
				byte[] nPMJl = buf;readLenth = nPMJl.length;
				System.arraycopy(allData, readSum, nPMJl, 0, nPMJl.length);readSum +=  readLenth;
				mPMs[i].nPMJl = Utl_Byte.getShort(nPMJl);
			}

			/*剩余部分*/
			buf = new byte[18*2-mPMs.length*2];readLenth = buf.length;
			// Pads the per-profile table out to 18 two-byte slots.
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			buf = new byte[18*2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			buf = new byte[18*2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			buf = new byte[4];readLenth =  buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nPileDia = (short)Utl_Byte.getInt(buf);

			buf = new byte[4];readLenth =  buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			mBaseApp.m_ZhuangInfo.nPileDiaKuan = (short)Utl_Byte.getInt(buf);

			/*设计桩长*/buf = new byte[4];readLenth =  buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			// Design length scaled by 100; it seeds the start-position maximum below.
			mBaseApp.m_ZhuangInfo.fPileLgth = Utl_Byte.getFloat(buf) * 100.0f;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			byte[] nT0 = buf = new byte[4];readLenth = buf.length;
			// Eighteen T0 slots, stored for existing profiles only.
			for (int i=0;i<18;i++)
			{
				nT0 = buf;readLenth = nT0.length;
				System.arraycopy(allData, readSum, nT0, 0, nT0.length);readSum +=  readLenth;
				if (i < mPMs.length){
					mPMs[i].mfT0 = Utl_Byte.getFloat(nT0);
				}
			}

			/*起测点*/buf = new byte[4];readLenth = buf.length;
			// m_fStartPos ends as the largest of the scaled pile length and the six scaled start
			// positions.
			mBaseApp.m_ZhuangInfo.m_fStartPos = mBaseApp.m_ZhuangInfo.fPileLgth;
			for (int i=0;i<6;i++)
			{
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
				mBaseApp.m_ZhuangInfo.fStartPos[i] = Utl_Byte.getFloat(buf) * 100.0f;
				mBaseApp.m_ZhuangInfo.m_fStartPos = mBaseApp.m_ZhuangInfo.m_fStartPos <= mBaseApp.m_ZhuangInfo.fStartPos[i] ? mBaseApp.m_ZhuangInfo.fStartPos[i] : mBaseApp.m_ZhuangInfo.m_fStartPos;
			}

			// The same 1372 bytes up to the orientation text as in version 100.
			buf = new byte[16 * 3];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[16];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*8];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*24];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*24];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18 * 16];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[13];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			iAry = GetvalidByte(buf);
			String strOrientation = new String(buf,iAry[0],iAry[1],"gbk");
			mBaseApp.m_ZhuangInfo.m_strOrientationDingZhi = strOrientation.trim();

			// The 95 bytes that version 100 skips after the orientation text are split here into
			// 15 skipped bytes, 18 two-byte sample indices and 44 skipped bytes.
			buf = new byte[15];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[2];
			// All 18 slots are read to keep the cursor aligned; only the first mPMs.length set
			// sYangBenBoNidx.
			for (int i=0;i<18;i++){
				readLenth = buf.length;
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
				if (i < mPMs.length)
					mPMs[i].sYangBenBoNidx = Utl_Byte.getShort(buf);
			}

			// 44 bytes, then 18, 18 and 4, stepped over as in version 100.
			buf = new byte[44];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;
			// This 4-byte integer replaces the angle byte read earlier.
			mBaseApp.m_ZhuangInfo.m_nAngle = Utl_Byte.getInt(buf);

			buf = new byte[4];readLenth = buf.length;byte[] nBaSu = buf;
			// Eighteen float slots; only existing profiles get mfGDC.
			for (int i=0;i<18;i++)
			{
				nBaSu = buf;readLenth = nBaSu.length;
				System.arraycopy(allData, readSum, nBaSu, 0, nBaSu.length);readSum +=  readLenth;
				if (i < mPMs.length)
					mPMs[i].mfGDC = Utl_Byte.getFloat(nBaSu);
			}

			// Version 102 steps over 2 + 1 + 1 + 360 + 36 + 720 = 1120 bytes here, where version
			// 100 steps over 200.
			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum +=  readLenth;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;


			buf = new byte[18 * 20];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;


			buf = new byte[18 * 2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*40];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[4];readLenth = buf.length;
			// Upper limits, then lower limits, each 18 float slots scaled by 100.
			for (int i=0;i<18;i++)
			{
				nBaSu = buf;readLenth = nBaSu.length;
				System.arraycopy(allData, readSum, nBaSu, 0, nBaSu.length);readSum +=  readLenth;
				if (i < mPMs.length)
					mPMs[i].mfToplimit = Utl_Byte.getFloat(nBaSu) * 100.0f;
			}

			buf = new byte[4];readLenth = buf.length;
			for (int i=0;i<18;i++)
			{
				nBaSu = buf;readLenth = nBaSu.length;
				System.arraycopy(allData, readSum, nBaSu, 0, nBaSu.length);readSum +=  readLenth;
				if (i < mPMs.length)
					mPMs[i].mfLowerlimit = Utl_Byte.getFloat(nBaSu) * 100.0f;
			}

			// From here to the point records this version steps over 4 + 72 + 72 + 18 + 2 + 432 +
			// 108 + 2440 = 3148 bytes, against 76 in version 100.
			buf = new byte[4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*4];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[18*1];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			buf = new byte[2];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			// Six blocks of 18 four-byte slots come first.
			for (int k=0;k<6;k++)
			{
				buf = new byte[18*4];readLenth = buf.length;
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			}

			// Then six blocks of 18 single bytes.
			for (int k=0;k<6;k++)
			{
				buf = new byte[18*1];readLenth = buf.length;
				System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;
			}

			// A final 2440-byte block; the point records begin right after it.
			buf = new byte[2440];readLenth = buf.length;
			System.arraycopy(allData, readSum, buf, 0, buf.length);readSum += readLenth;

			// Appends nPointTolNum[i] records to profile i through getPoint, without clearing the
			// profile's list.
			for (int i=0;i<mPMs.length;i++)
			{
				Bean_PouMianInfo clasPouMian = mPMs[i];
				for (int j=0;j<nPointTolNum[i];j++){
					Bean_PointsInfo point = getPoint(mBaseApp,nZhouQiNidx, allData);
					clasPouMian.mPointsInfoList.add(point);
				}
			}

			// Same sharing of profile objects and reset of m_ArrSingData as in version 100.
			for (int i=0;i<mBaseApp.m_ReceiveMoreList.length;i++){
				mBaseApp.m_ReceiveMoreList[i]  = mBaseApp.m_OriginalList[i];
				mBaseApp.m_ArrSingData[i] = new Bean_PointsInfo();
			}
			in.close();
		}
		catch (Exception e)
		{
			// A failure is printed and stops the load; fields already set keep their values.
			e.printStackTrace();
		}
	}

	/**
	 * Decodes one point record starting at readSum and leaves readSum just past it. A record is a
	 * 72-byte header followed by nWSLgth two-byte samples, so a 1024-sample point takes 72 + 2048
	 * = 2120 bytes. Every multi-byte value is assembled with the lowest byte first.
	 */
	private Bean_PointsInfo getPoint(Base_App mBaseApp,int nZhouQiNidx,byte[] allData)
	{
		Bean_PointsInfo pointsInfo = new Bean_PointsInfo();
		// The file's sample count is set before any samples are stored.
		pointsInfo.setDataLenth(mBaseApp.m_ZhuangInfo.nWSLgth);
		pointsInfo.nZhouQiNidx = nZhouQiNidx;

		// Any non-zero first byte sets bFlag.
		if(allData[readSum] == 0)
			pointsInfo.bFlag = false;
		else
			pointsInfo.bFlag = true;

		// The flag byte, one more byte and a 2-byte field are passed over, 4 bytes in all.
		readSum++;
		readSum++;
		readSum +=2;
		int lengthYZ = 2;
		// Each byte is masked because Java bytes are signed and would otherwise sign-extend into
		// the upper bits. Bytes 0x34, 0x12 give 0x1234; the result is then cast to a signed short.
		pointsInfo.nYuZhi = (short)((allData[readSum]&0xFF | (allData[readSum+1]<<8)&0xFF00));
		readSum +=lengthYZ;

		int lengthBL = 2;
		pointsInfo.nBaseLine = (short)((allData[readSum]&0xFF | (allData[readSum+1]<<8)&0xFF00));
		readSum +=lengthBL;

		int lengthF = 2;
		pointsInfo.nAmp = (short)((allData[readSum]&0xFF | (allData[readSum+1]<<8)&0xFF00));
		readSum +=lengthF;

		int lengthST = 2;
		pointsInfo.nSTSite = (short)((allData[readSum]&0xFF | (allData[readSum+1]<<8)&0xFF00));
		readSum +=lengthST;

		int lengthSA = 2;
		pointsInfo.nSASite = (short)((allData[readSum]&0xFF | (allData[readSum+1]<<8)&0xFF00));
		readSum +=lengthSA;

		int lengthRecDelay = 2;
		readSum +=lengthRecDelay;

		int lengthADDelay = 4;
		// Four bytes are joined into float bits, and the float is then truncated toward zero to an
		// int, so 12.7 becomes 12.
		pointsInfo.nAdDelay = (int) Float.intBitsToFloat((allData[readSum]&0xFF) | ((allData[readSum+1]<<8)&0xFF00) | ((allData[readSum+2]<<16)&0xFF0000) | ((allData[readSum+3]<<24)&0xFF000000));
		readSum +=lengthADDelay;

		int lengthPM = 4;
		pointsInfo.fMPos = Float.intBitsToFloat((allData[readSum]&0xFF) | ((allData[readSum+1]<<8)&0xFF00) | ((allData[readSum+2]<<16)&0xFF0000) | ((allData[readSum+3]<<24)&0xFF000000));
		// The position is scaled by 100.
		pointsInfo.fMPos *= 100f;
		readSum +=lengthPM;
		// Points with a zero flag byte are logged with their flag and scaled position.
		if (!pointsInfo.bFlag) {
			Log.i("main", "bFlagbFlagbFlagbFlagbFlagbFlag =    " + pointsInfo.bFlag);
			Log.i("main", "bFlagbFlagbFlagbFlagbFlagbFlag =    " + pointsInfo.fMPos);
		}

		int lengthFST = 4;
		pointsInfo.fST = Float.intBitsToFloat((allData[readSum]&0xFF) | ((allData[readSum+1]<<8)&0xFF00) | ((allData[readSum+2]<<16)&0xFF0000) | ((allData[readSum+3]<<24)&0xFF000000));
		readSum +=lengthFST;

		int lengthFSV = 4;
		pointsInfo.fSV = Float.intBitsToFloat((allData[readSum]&0xFF) | ((allData[readSum+1]<<8)&0xFF00) | ((allData[readSum+2]<<16)&0xFF0000) | ((allData[readSum+3]<<24)&0xFF000000));
		readSum +=lengthFSV;

		int lengthSASubValue = 4;
		pointsInfo.fSA = Float.intBitsToFloat((allData[readSum]&0xFF) | ((allData[readSum+1]<<8)&0xFF00) | ((allData[readSum+2]<<16)&0xFF0000) | ((allData[readSum+3]<<24)&0xFF000000));
		readSum +=lengthSASubValue;

		int lengthPSD = 4;
		pointsInfo.fPSD = Float.intBitsToFloat((allData[readSum]&0xFF) | ((allData[readSum+1]<<8)&0xFF00) | ((allData[readSum+2]<<16)&0xFF0000) | ((allData[readSum+3]<<24)&0xFF000000));
		readSum +=lengthPSD;

		// Signal area is passed over; it is the last named field before the reserved bytes.
		int lengthSignalArea = 4;
		readSum +=lengthSignalArea;

		// 44 + 7*4 = 72, the record header that SavePoint writes.
		int lengthOccupy = 7*4;
		readSum +=lengthOccupy;

		/*波形数据读取*/
		for (int n=0;n<mBaseApp.m_ZhuangInfo.nWSLgth * 2;n+=2)
		{
			// n steps over byte offsets 0, 2, 4 and so on below 2 × nWSLgth, and n / 2 is the
			// sample index, so exactly nWSLgth signed shorts are read. m_ListWSData needs room for
			// all of them.
			pointsInfo.m_ListWSData[n/2] = (short)((allData[readSum]&0xFF) | ((allData[readSum+1]<<8)&0xFF00));
			readSum += 2;
		}
		// nSectionCnt was set from the pipe count earlier in the same reader. For a pipe count
		// outside 2–4 it keeps its previous value.
		pointsInfo.initScreen(mBaseApp.m_ZhuangInfo.nSectionCnt);
		return pointsInfo;
	}

	/*************************
	 * 获得某字节数组的有效字节起始位置和个数
	 * **********************/
	public int[] GetvalidByte(byte[] data)
	{
		// Returns {offset, length} of the text in a zero-padded field. offset counts the leading
		// zero bytes, and length counts the non-zero bytes after them up to the first zero that
		// follows. Example: 0, 0, 'A', 'B', 0, 'C' gives {2, 2}, so the trailing 'C' is dropped.
		// An all-zero field gives {data.length, 0}, so the decoded text is empty.
		int nStart = 0;
		int nEnd = 0;
		int[] valid = new int[2];
		boolean bStart = true;
		for (int i=0;i<data.length;i++)
		{
			if (data[i] == 0)
			{
				// Once text has begun, the first zero ends the scan.
				if (!bStart)
					break;
				nStart += 1;
			}
			else
			{
				bStart = false;
				nEnd += 1;
			}
		}
		valid[0] = nStart;
		valid[1] = nEnd;
		return valid;
	}
}
