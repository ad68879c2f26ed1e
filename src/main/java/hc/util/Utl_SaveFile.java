/*
 * Serialises the test project held in Base_App into one binary file: a fixed-size header of GBK
 * text fields, pile settings and per-pipe tables, followed by one fixed-length record for each
 * measured point. saveFile hands off to saveFile_V102. saveFile_V100 writes a shorter header that
 * starts with a different pair of leading values but keeps the same field offsets up to the
 * per-pipe GDC table. Every per-pipe table lists only the pipes in m_OriginalList that hold at
 * least one point, packed to the front in list order and zero-padded to 18 slots. So the k-th
 * entry of each table, of the name list and of the index list all describe the same pipe. Text
 * fields go through initByteArr, and SavePoint fills one reused buffer per point with its values
 * written low byte first.
 */
package hc.util;

import android.os.Build;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_ArrInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class Utl_SaveFile 
{
	/**
	 * Eighteen pipe labels indexed by position in m_OriginalList, so the pipe at position i is
	 * labelled strPMNam[i]. This count is also the number of slots in every per-pipe header table:
	 * 36 bytes of shorts, 72 bytes of floats, 144 bytes of 8-byte names.
	 */
	static String[] strPMNam = {"1-2","1-3","2-3","1-4","2-4","3-4",
		"X1-2","X1-3","X1-4","X2-1","X2-3","X2-4","X3-1","X3-2","X3-4","X4-1","X4-2","X4-3"};
	
	/**
	 * Always writes the 9000/102 layout. A failed write throws, so the caller can tell it.
	 */
	public static void saveFile(String strPath,Base_App mBaseApp) throws IOException
	{
		saveFile_V102(strPath,mBaseApp);
	}
	
	/**
	 * Running tally of header bytes, shared by both save methods and reset to 0 at the start of
	 * each. The local of the same name in SavePoint shadows it, so point records are not counted.
	 * When the header is complete the tally is 8284 in saveFile_V102 and 4292 in saveFile_V100.
	 */
	static int writeSum = 0;
	/**
	 * Writes the header fields in a fixed order and then every point record. Each block has a
	 * fixed width, so changing the width or order of any block shifts the offset of every field
	 * after it.
	 */
	private static void saveFile_V102(String strPath,Base_App mBaseApp) throws IOException
	{
		writeSum = 0;
		OutputStream out = null;
		try 
		{
			final File file = new File(strPath);
			int version = Build.VERSION.SDK_INT;
			//固定按直接写文件的方式保存。
			version = 18;
			// version was just overwritten with 18, so this test is false and the else branch
			// runs. The DocumentFile path, with its appending "wa" mode, is not taken.
			if(version > 20)
			{
				//写入数据的另一种方法。
				DocumentFile targetDocument = DocumentsUtils.getDocumentFile(file, false, Base_App.getInstance());
				if (targetDocument == null) 
				{
					return;
				}
				out = Base_App.getInstance().getContentResolver().openOutputStream(targetDocument.getUri(),"wa");
			}
			else
			{
				if(!file.exists()) 
				{
					file.createNewFile();
				}
				// FileOutputStream is opened without append, so an existing file is truncated and
				// replaced, not extended.
				out = new FileOutputStream(file);
			}
			byte[] buf;
			
			//*4
			buf = Utl_Byte.getBytes(9000);
			out.write(buf);
			writeSum += 4;
			
			buf = Utl_Byte.getBytes((short)102);
			out.write(buf);
			writeSum += 2;
			
			buf = new byte[80];
			// initByteArr copies the GBK bytes of the text into this zeroed 80-byte field. Null or
			// empty text leaves all 80 bytes zero, and a longer encoding is cut at 80 bytes.
			initByteArr(mBaseApp.m_ProjectInfo.strProjName, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strProjAddr, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strSheJiUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strShiGongUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strJianSheUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strJianLiUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strJianDuUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strWeiTuoUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strTestUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			// From here the text fields are 24 bytes wide, with the same zero fill and truncation.
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strHeTongNO, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strZiZhiNO, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strWeiTuoNO, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strWeiTuoDate, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strReportNo, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_SysPara.m_strYiQiType, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_SysPara.strDevNO, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strTestMan, buf);
			out.write(buf);
			writeSum += 24;

			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strPostNo, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strTestNo, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strTestDate, buf);
			out.write(buf);
			writeSum += 24;
			
			//2
			buf = Utl_Byte.getBytes(mBaseApp.m_ProjectInfo.nTestCycle);
			out.write(buf);
			writeSum += 2;

			//*608 = 152*4
			buf = new byte[608];
			out.write(buf);
			writeSum += 608;
			
			buf = new byte[21];
			initByteArr(mBaseApp.m_ZhuangInfo.strPileNo, buf);
			//21,补上字符串结束符。
			buf[20] = 0;
			out.write(buf);
			writeSum += 21;
			
			buf = new byte[1];
			// Only the low 8 bits of the pipe count are kept. For example, 3 is stored as 0x03.
			buf[0] = (byte)mBaseApp.m_SysPara.m_nPipeCnt;
			out.write(buf);
			writeSum += 1;
			
			buf = new byte[1];
			// Constant 0xFF byte.
			buf[0] = -1;
			out.write(buf);
			writeSum += 1;
			
			buf = new byte[1];
			// The angle is truncated to one byte here. It is written again later as a full 4-byte
			// value.
			buf[0] = (byte) mBaseApp.m_ZhuangInfo.m_nAngle;
			out.write(buf);
			writeSum += 1;
			
			//20
			buf = new byte[20];
			initByteArr(mBaseApp.m_ZhuangInfo.strPileType, buf);
			out.write(buf);
			writeSum += 20;
			
			//16
			buf = new byte[16];
			initByteArr(mBaseApp.m_ZhuangInfo.strPourDate, buf);
			out.write(buf);
			writeSum += 16;
			
			//20
			buf = new byte[20];
			initByteArr(mBaseApp.m_ZhuangInfo.strTestDate, buf);
			out.write(buf);
			writeSum += 20;
			
			//1
			buf = new byte[]{(byte)(mBaseApp.m_ZhuangInfo.nRule)};
			out.write(buf);
			writeSum += 1;
			
			//2
			buf = new byte[1];
			buf[0] = (byte)mBaseApp.m_ZhuangInfo.nQDGrade;
			out.write(buf);
			writeSum += 1;
			
			//3
			buf = new byte[1];
			// Number of pipes that hold points. For example, points in pipes 0, 2 and 5 give 3,
			// which is also the number of filled slots in each per-pipe table below.
			buf[0] = (byte) getValidPM(mBaseApp);
			out.write(buf);
			writeSum += 1;
			
			//4旧版36通道显示行数
			buf = new byte[1];
			out.write(buf);
			writeSum += 1;
			
			//5
			buf = new byte[1];
			buf[0] = (byte)mBaseApp.m_ZhuangInfo.nGrade;
			out.write(buf);
			writeSum += 1;

			//6,采样频率	
			buf = new byte[1];
			buf[0] = (byte) Utl_Preference.getZhouQi(mBaseApp);
			out.write(buf);
			writeSum += 1;
			
			//7
			buf = new byte[1];
			buf[0] = mBaseApp.m_ZhuangInfo.nJiaMi;
			out.write(buf);
			writeSum += 1;
			
			//8
			buf = new byte[1];
			buf[0] = (byte) mBaseApp.m_ZhuangInfo.nPileDiaSelect;
			out.write(buf);
			writeSum += 1;
			
			//1*16*9
			buf = new byte[1*16*9];
			// 144 bytes are 18 labels of 8 bytes each. Only pipes that hold points contribute,
			// packed from the start. For example, data in pipes 0 and 2 gives "1-2" and "2-3",
			// each padded to 8 bytes, then 128 zero bytes.
			initByteArr(getValidPMName(mBaseApp), buf);
			out.write(buf);
			writeSum += 1*16*9;
			
			//18有效声测管编号
			buf = getValidPMNidx(mBaseApp);
			out.write(buf);
			writeSum += 18;
			
			//旧版36通道时集中布置对应的原离管编号
			buf = new byte[18];
			out.write(buf);
			writeSum += 18;
			
			//5*20
			buf = new byte[5*20];
			out.write(buf);
			writeSum += 5*20;
			
			//1
			buf = new byte[1];
			out.write(buf);
			writeSum += 1;
			
			//2
			buf = new byte[1];
			// The boolean is stored as 1 or 0.
			buf[0] = (byte) (mBaseApp.m_SysPara.m_bBoXingNiHe?1:0);
			out.write(buf);
			writeSum += 1;
			
			//3
			buf = new byte[1];
			buf[0] = 1;
			out.write(buf);
			writeSum += 1;
			
			//4
			buf = new byte[1];
			// This is assigned to a byte without a cast, so the field is already byte-sized.
			buf[0] = mBaseApp.m_ZhuangInfo.nCECS2024_YangBenNum;
			out.write(buf);
			writeSum += 1;
			
			//5
			buf = Utl_Byte.getBytes(Short.valueOf(Const_ArrInfo.mArrDianYa[mBaseApp.m_SysPara.m_nDianYaNidx]));
			out.write(buf);
			writeSum += 2;
			
			//6
			buf = Utl_Byte.getBytes((short) (mBaseApp.m_ZhuangInfo.nStep*10));
			out.write(buf);
			writeSum += 2;
			
			//7
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.nWSLgth);
			out.write(buf);
			writeSum += 2;
			
			//8
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.nOutDiam);
			out.write(buf);
			writeSum += 2;
			
			//9
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.nInDiam);
			out.write(buf);
			writeSum += 2;
			
			//10
			buf = Utl_Byte.getBytes((short) 25);
			out.write(buf);
			writeSum += 2;
			
			//11每条管道采样点数
			int nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					buf = Utl_Byte.getBytes((short) mBaseApp.m_OriginalList[i].mPointsInfoList.size());
					out.write(buf);
					nSum += 2;
				}
			}
			// nSum counts only the bytes just written, and 36 - nSum is the zero fill. This
			// assumes at most 18 pipes hold points. writeSum adds a flat 36 either way.
			if(nSum != 36)
			{
				buf = new byte[36-nSum];
				out.write(buf);
				nSum = nSum +(36-nSum);
			}
			writeSum += 36;
			
			//12
			buf = new byte[36];
			out.write(buf);
			writeSum += 36;
			
			//13
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					// nPMJl per pipe, in the same pipe order as the counts above, so slot k
					// matches count k.
					buf = Utl_Byte.getBytes(mBaseApp.m_OriginalList[i].nPMJl);
					out.write(buf);
					nSum += 2;
				}
			}
			if(nSum != 36)
			{
				buf = new byte[36-nSum];
				out.write(buf);
				nSum =nSum + (36-nSum);
			}
			writeSum += 36;
			
			//14
			buf = new byte[36];
			out.write(buf);
			writeSum += 36;
			
			//15
			buf = new byte[36];
			out.write(buf);
			writeSum += 36;
			
			//16
			buf = Utl_Byte.getBytes((int)mBaseApp.m_ZhuangInfo.nPileDia);
			out.write(buf);
			writeSum += 4;
			
			//17
			buf = Utl_Byte.getBytes((int) mBaseApp.m_ZhuangInfo.nPileDiaKuan);
			out.write(buf);
			writeSum += 4;
			
			//18
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.fPileLgth/100);
			out.write(buf);
			writeSum += 4;
			
			//19
			buf = new byte[4];
			out.write(buf);
			writeSum += 4;
			
			//20
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					// mfT0 per pipe that holds points, as floats; 18 slots of 4 bytes make the
					// 72-byte block.
					buf = Utl_Byte.getBytes(mBaseApp.m_OriginalList[i].mfT0);
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum +(72-nSum);
			}
			writeSum += 72;
			
			//22声测管中点起终点位置m.
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					// Only the first point of each pipe is used, and its fMPos is divided by 100.
					// For example, 250 becomes 2.5. Each value is also logged.
					float a = mBaseApp.m_OriginalList[i].mPointsInfoList.get(0).fMPos/100;
					Log.i("main", " a = "+a);
					buf = Utl_Byte.getBytes(a);
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum +(72-nSum);
			}
			writeSum += 72;
			
			//23
			buf = new byte[16];
			out.write(buf);
			writeSum += 16;
			
			//24
			buf = Utl_Byte.getBytes(5f);
			out.write(buf);
			writeSum += 4;
			
			//25
			buf = Utl_Byte.getBytes(1.5f);
			out.write(buf);
			writeSum += 4;
			
			//26
			buf = Utl_Byte.getBytes(mBaseApp.m_SysPara.m_fArrRadius[2]);
			out.write(buf);
			writeSum += 4;
			
			//27
			buf = new byte[36*4];
			out.write(buf);
			writeSum += 36*4;
			
			//28
			buf = new byte[108*4];
			out.write(buf);
			writeSum += 108*4;
			
			//29
			buf = new byte[108*4];
			out.write(buf);
			writeSum += 108*4;
			
			//30
			buf = new byte[72*4];
			out.write(buf);
			writeSum += 72*4;

			//31
			buf = new byte[13];
			// Unlike the pile number, this field gets no forced trailing 0, so a 13-byte string
			// fills it completely.
			initByteArr(mBaseApp.m_ZhuangInfo.m_strOrientationDingZhi, buf);
			out.write(buf);
			writeSum += 13;

			//32
			buf = new byte[15];
			out.write(buf);
			writeSum += 15;
			
			//33
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					// sYangBenBoNidx per pipe as shorts, padded to 36 bytes like the count table.
					buf = Utl_Byte.getBytes(mBaseApp.m_OriginalList[i].sYangBenBoNidx);
					out.write(buf);
					nSum += 2;
				}
			}
			if(nSum != 36)
			{
				buf = new byte[36-nSum];
				out.write(buf);
				nSum = nSum + (36-nSum);
			}
			writeSum += 36;
			
			//34
			buf = new byte[44];
			out.write(buf);
			writeSum += 44;
			
			//35,36
			buf = new byte[18];
			out.write(buf);
			writeSum += 18;
			buf = new byte[18];
			out.write(buf);
			writeSum += 18;
			
			//37
			buf = new byte[4];
			out.write(buf);
			writeSum += 4;
			
			//38
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.m_nAngle);
			// The same angle as the earlier one-byte field, here through Utl_Byte as a 4-byte
			// value.
			out.write(buf);
			writeSum += 4;
			
			//39
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					// mfGDC per pipe as floats, padded to 72 bytes. Up to the end of this block,
					// both save methods put every field at the same offset.
					buf = Utl_Byte.getBytes(mBaseApp.m_OriginalList[i].mfGDC);
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum + (72-nSum);
			}
			writeSum += 72;
			
			//40
			buf = new byte[2];
			out.write(buf);
			writeSum += 2;
			
			// Zero blocks of 2, 1, 1, 360, 36 and 720 bytes follow; none of them carries state.
			out.flush();//1
			buf = new byte[1];
			out.write(buf);
			writeSum += 1;
			
			out.flush();//2
			buf = new byte[1];
			out.write(buf);
			writeSum += 1;
			
			out.flush();//3
			buf = new byte[9*40];
			out.write(buf);
			writeSum += 9*40;
			
			out.flush();//4
			buf = new byte[36];
			out.write(buf);
			writeSum += 36;
			
			out.flush();//5
			buf = new byte[18*40];
			out.write(buf);
			writeSum += 18*40;
			out.flush();
			
			//每根管的测试上限m.
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					// The upper limit is divided by 100.0 in double, then narrowed to float. For
					// example, 1500 is stored as 15.0.
					buf = Utl_Byte.getBytes((float) (mBaseApp.m_OriginalList[i].mfToplimit/100.0));
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum + (72-nSum);
			}
			writeSum += 72;
			
			//每根管的测试下限m.
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					// The lower limit uses the same scaling and pipe order as the upper limit
					// above.
					buf = Utl_Byte.getBytes((float) (mBaseApp.m_OriginalList[i].mfLowerlimit/100.0));
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum + (72-nSum);
			}
			writeSum += 72;
			
			buf = new byte[4];
			out.write(buf);
			writeSum += 4;
			out.flush();
			
			//保留字段
			buf = new byte[72];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[72];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[18];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[2];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[72];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[72];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[72];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[72];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[72];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[72];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[18];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[18];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[18];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[18];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[18];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[18];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			buf = new byte[2440];
			out.write(buf);
			writeSum += buf.length;
			out.flush();
			
			//原始数据
			//每个测点72字节头加2*nWSLgth字节波形
			byte[] allByte = new byte[mBaseApp.m_ZhuangInfo.nWSLgth*2+72];
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				int nSize = mBaseApp.m_OriginalList[i].mPointsInfoList.size();
				if(nSize == 0)
				{
					// Pipes without points are skipped, which matches the packing of the header
					// tables, so the records of the k-th listed pipe follow in the order its count
					// announced.
					continue;
				}
				for (int j = 0; j < nSize; j++) 
				{
					final Bean_PointsInfo clasPoint = mBaseApp.m_OriginalList[i].mPointsInfoList.get(j);
					SavePoint(out, clasPoint, allByte);
				}
			}
			// The stream is closed here, and the finally block closes it again. A second close on
			// a FileOutputStream has no effect.
			out.flush();
			out.close();
		} 
		catch (Exception e) 
		{
			// The stack trace is printed, and then the same exception propagates. The finally
			// block still runs and closes the stream on this path.
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Writes a 4292-byte header, then the same point records as saveFile_V102. It uses different
	 * leading values and zeros in place of nGrade and nCECS2024_YangBenNum. A single 95-byte gap
	 * replaces the 15-byte gap, the sample-index table and the 44-byte gap. After the GDC table it
	 * writes 200 zero bytes, the two limit tables and a 76-byte tail. It also logs elapsed times.
	 */
	private static void saveFile_V100(String strPath,Base_App mBaseApp)
	{
		writeSum = 0;
		try 
		{
			OutputStream out = null;
			final File file = new File(strPath);
			int version = Build.VERSION.SDK_INT;
			//固定按直接写文件的方式保存。
			version = 18;
			if(version > 20)
			{
				//写入数据的另一种方法。
				DocumentFile targetDocument = DocumentsUtils.getDocumentFile(file, false, Base_App.getInstance());
				if (targetDocument == null) 
				{
					return;
				}
				out = Base_App.getInstance().getContentResolver().openOutputStream(targetDocument.getUri(),"wa");
			}
			else
			{
				if(!file.exists()) 
				{
					file.createNewFile();
				}
				out = new FileOutputStream(file);
			}
			byte[] buf;
			
			// Start time for the header-duration log further down.
			long time1 = (new Date()).getTime();
			
			//*4
			buf = Utl_Byte.getBytes(8000);
			out.write(buf);
			writeSum += 4;
			//2
			buf = Utl_Byte.getBytes((short)100);
			out.write(buf);
			writeSum += 2;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strProjName, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strProjAddr, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strSheJiUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strShiGongUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strJianSheUnit, buf);
			out.write(buf);
			writeSum += 80;
			//80
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strJianLiUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strJianDuUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strWeiTuoUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[80];
			initByteArr(mBaseApp.m_ProjectInfo.strTestUnit, buf);
			out.write(buf);
			writeSum += 80;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strHeTongNO, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strZiZhiNO, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strWeiTuoNO, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strWeiTuoDate, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strReportNo, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_SysPara.m_strYiQiType, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_SysPara.strDevNO, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strTestMan, buf);
			out.write(buf);
			writeSum += 24;

			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strPostNo, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strTestNo, buf);
			out.write(buf);
			writeSum += 24;
			
			buf = new byte[24];
			initByteArr(mBaseApp.m_ProjectInfo.strTestDate, buf);
			out.write(buf);
			writeSum += 24;
			//2
			buf = Utl_Byte.getBytes(mBaseApp.m_ProjectInfo.nTestCycle);
			out.write(buf);
			writeSum += 2;

			//608
			buf = new byte[608];
			out.write(buf);
			writeSum += 608;
			
			buf = new byte[21];
			initByteArr(mBaseApp.m_ZhuangInfo.strPileNo, buf);
			//21,补上字符串结束符。
			buf[20] = 0;
			out.write(buf);
			writeSum += 21;
			
			buf = new byte[1];
			buf[0] = (byte)mBaseApp.m_SysPara.m_nPipeCnt;
			out.write(buf);
			writeSum += 1;
			
			buf = new byte[1];
			buf[0] = -1;
			out.write(buf);
			writeSum += 1;
			
			buf = new byte[1];
			buf[0] = (byte) mBaseApp.m_ZhuangInfo.m_nAngle;
			out.write(buf);
			writeSum += 1;
			
			//20
			buf = new byte[20];
			initByteArr(mBaseApp.m_ZhuangInfo.strPileType, buf);
			out.write(buf);
			writeSum += 20;
			//16
			buf = new byte[16];
			initByteArr(mBaseApp.m_ZhuangInfo.strPourDate, buf);
			out.write(buf);
			writeSum += 16;
			//20
			buf = new byte[20];
			initByteArr(mBaseApp.m_ZhuangInfo.strTestDate, buf);
			out.write(buf);
			writeSum += 20;
			
			//1
			buf = new byte[1];
			buf[0] = (byte)mBaseApp.m_ZhuangInfo.nRule;
			out.write(buf);
			writeSum += 1;
			//2
			buf = new byte[1];
			buf[0] = (byte)mBaseApp.m_ZhuangInfo.nQDGrade;
			out.write(buf);
			writeSum += 1;
			//3
			buf = new byte[1];
			buf[0] = (byte) getValidPM(mBaseApp);
			out.write(buf);
			writeSum += 1;
			//4旧版36通道显示行数
			buf = new byte[1];
			out.write(buf);
			writeSum += 1;
			//5
			buf = new byte[1];
			// Zero here, where saveFile_V102 writes nGrade.
			out.write(buf);
			writeSum += 1;
			
			//6,采样频率	
			buf = new byte[1];
			buf[0] = (byte) Utl_Preference.getZhouQi(mBaseApp);
			out.write(buf);
			writeSum += 1;
			//7
			buf = new byte[1];
			buf[0] = mBaseApp.m_ZhuangInfo.nJiaMi;
			out.write(buf);
			writeSum += 1;
			//8
			buf = new byte[1];
			buf[0] = (byte) mBaseApp.m_ZhuangInfo.nPileDiaSelect;
			out.write(buf);
			writeSum += 1;
			//1*16*9
			buf = new byte[1*16*9];
			initByteArr(getValidPMName(mBaseApp), buf);
			out.write(buf);
			writeSum += 1*16*9;
			
			//18有效声测管编号
			buf = getValidPMNidx(mBaseApp);
			out.write(buf);
			writeSum += 18;
			
			//18
			buf = new byte[18];
			out.write(buf);
			writeSum += 18;

			
			//旧版36通道时集中布置对应的原离管编号
			//5*20
			buf = new byte[5*20];
			out.write(buf);
			writeSum += 5*20;
			//1
			buf = new byte[1];
			out.write(buf);
			writeSum += 1;
			//2
			buf = new byte[1];
			buf[0] = (byte) (mBaseApp.m_SysPara.m_bBoXingNiHe?1:0);
			out.write(buf);
			writeSum += 1;
			//3
			buf = new byte[1];
			buf[0] = 1;
			out.write(buf);
			writeSum += 1;
			//4
			buf = new byte[1];
			// Zero here, where saveFile_V102 writes nCECS2024_YangBenNum.
			out.write(buf);
			writeSum += 1;
			//5
			buf = Utl_Byte.getBytes(Short.valueOf(Const_ArrInfo.mArrDianYa[mBaseApp.m_SysPara.m_nDianYaNidx]));
			out.write(buf);
			writeSum += 2;
			
			//6
			buf = Utl_Byte.getBytes((short) (mBaseApp.m_ZhuangInfo.nStep*10));
			out.write(buf);
			writeSum += 2;
			//7
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.nWSLgth);
			out.write(buf);
			writeSum += 2;
			//8
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.nOutDiam);
			out.write(buf);
			writeSum += 2;
			//9
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.nInDiam);
			out.write(buf);
			writeSum += 2;
			//10
			buf = Utl_Byte.getBytes((short) 25);
			out.write(buf);
			writeSum += 2;
			//11每条管道采样点数
			int nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					buf = Utl_Byte.getBytes((short) mBaseApp.m_OriginalList[i].mPointsInfoList.size());
					out.write(buf);
					nSum += 2;
				}
			}
			if(nSum != 36)
			{
				buf = new byte[36-nSum];
				out.write(buf);
				nSum = nSum +(36-nSum);
			}
			writeSum += 36;
			//12
			buf = new byte[36];
			out.write(buf);
			writeSum += 36;
			//13
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					buf = Utl_Byte.getBytes(mBaseApp.m_OriginalList[i].nPMJl);
					out.write(buf);
					nSum += 2;
				}
			}
			if(nSum != 36)
			{
				buf = new byte[36-nSum];
				out.write(buf);
				nSum =nSum + (36-nSum);
			}
			writeSum += 36;
			//14
			buf = new byte[36];
			out.write(buf);
			writeSum += 36;

			//15
			buf = new byte[36];
			out.write(buf);
			writeSum += 36;
			//16
			buf = Utl_Byte.getBytes((int)mBaseApp.m_ZhuangInfo.nPileDia);
			out.write(buf);
			writeSum += 4;
			//17
			buf = Utl_Byte.getBytes((int) mBaseApp.m_ZhuangInfo.nPileDiaKuan);
			out.write(buf);
			writeSum += 4;
			//18
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.fPileLgth/100);
			out.write(buf);
			writeSum += 4;
			//19
			buf = new byte[4];
			out.write(buf);
			writeSum += 4;
			//20
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					buf = Utl_Byte.getBytes(mBaseApp.m_OriginalList[i].mfT0);
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum +(72-nSum);
			}
			writeSum += 72;

			//22声测管中点起终点位置m.
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					float a = mBaseApp.m_OriginalList[i].mPointsInfoList.get(0).fMPos/100;
					Log.i("main", " a = "+a);
					buf = Utl_Byte.getBytes(a);
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum +(72-nSum);
			}
			writeSum += 72;

			//23
			buf = new byte[16];
			out.write(buf);
			writeSum += 16;
			
			//24
			buf = Utl_Byte.getBytes(5f);
			out.write(buf);
			writeSum += 4;
			//25
			buf = Utl_Byte.getBytes(1.5f);
			out.write(buf);
			writeSum += 4;
			//26
			buf = Utl_Byte.getBytes(mBaseApp.m_SysPara.m_fArrRadius[2]);
			out.write(buf);
			writeSum += 4;
			
			//27
			//36个4字节
			buf = new byte[36*4];
			out.write(buf);
			writeSum += 36*4;
			
			//28
			//108个4字节
			buf = new byte[108*4];
			out.write(buf);
			writeSum += 108*4;
			
			//29
			buf = new byte[108*4];
			out.write(buf);
			writeSum += 108*4;
			
			//30
			buf = new byte[72*4];
			out.write(buf);
			writeSum += 72*4;

			//31
			buf = new byte[13];
			initByteArr(mBaseApp.m_ZhuangInfo.m_strOrientationDingZhi, buf);
			out.write(buf);
			writeSum += 13;
			
			//32
			buf = new byte[19*5];
			out.write(buf);
			writeSum += 95;
			
			buf = new byte[18];
			out.write(buf);
			writeSum += 18;
			buf = new byte[18];
			out.write(buf);
			writeSum += 18;
			
			buf = new byte[4];
			out.write(buf);
			writeSum += 4;
			
			buf = Utl_Byte.getBytes(mBaseApp.m_ZhuangInfo.m_nAngle);
			out.write(buf);
			writeSum += 4;
			
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					buf = Utl_Byte.getBytes(mBaseApp.m_OriginalList[i].mfGDC);
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum + (72-nSum);
			}
			writeSum += 72;
			
			// 200 zero bytes follow the GDC table here. saveFile_V102 instead writes 1120 bytes of
			// zero blocks at this point, so from here the offsets of the two methods differ.
			buf = new byte[200];
			out.write(buf);
			writeSum += 200;
			out.flush();
			
			//每根管的测试上限m.
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					buf = Utl_Byte.getBytes((float) (mBaseApp.m_OriginalList[i].mfToplimit/100.0));
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum + (72-nSum);
			}
			writeSum += 72;
			
			//每根管的测试下限m.
			nSum = 0;
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
				{
					buf = Utl_Byte.getBytes((float) (mBaseApp.m_OriginalList[i].mfLowerlimit/100.0));
					out.write(buf);
					nSum += 4;
				}
			}
			if(nSum != 72)
			{
				buf = new byte[72-nSum];
				out.write(buf);
				nSum = nSum + (72-nSum);
			}
			writeSum += 72;
			
			//76个0字节的冗余。
			buf = new byte[76];
			out.write(buf);
			writeSum += 76;
			out.flush();
			
			// time2 - time1 is the header time in milliseconds, and time3 - time2 is the time for
			// the point records.
			long time2 = (new Date()).getTime();
			Log.i("main","文件头耗时 = "+(time2-time1));
			
			//原始数据
			//每个测点72字节头加2*nWSLgth字节波形
			byte[] allByte = new byte[mBaseApp.m_ZhuangInfo.nWSLgth*2+72];
			for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
			{
				int nSize = mBaseApp.m_OriginalList[i].mPointsInfoList.size();
				if(nSize == 0)
				{
					continue;
				}
				for (int j = 0; j < nSize; j++) 
				{
					final Bean_PointsInfo clasPoint = mBaseApp.m_OriginalList[i].mPointsInfoList.get(j);
					SavePoint(out, clasPoint, allByte);
				}
			}
			long time3 = (new Date()).getTime();
			Log.i("main","数据点存储耗时 = "+(time3-time2));
			
			out.flush();
			out.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills bPointByte with one point and writes all of it. Offset 0 is 1, offsets 4 to 13 hold
	 * five 16-bit values, and offsets 16 to 39 hold six floats. The waveform starts at offset 72.
	 * Every multi-byte value is written low byte first.
	 */
	private static void SavePoint(OutputStream out, Bean_PointsInfo mPoints,byte[] bPointByte)throws IOException
	{
		// Local offset cursor into bPointByte. It hides the static tally of the same name.
		int writeSum = 0;
		// Offsets 1 to 3, 14 to 15 and 40 to 71 are skipped by every call, so in the reused buffer
		// they stay zero from allocation.
		bPointByte[writeSum] = 1;
		writeSum++;
		writeSum++;
		writeSum++;
		writeSum++;
		// nYuZhi is narrowed to short before the bytes are split. For example, 300 gives 0x2C then
		// 0x01.
		bPointByte[writeSum] = (byte) ((short)mPoints.nYuZhi & 0xff);
		bPointByte[writeSum+1] = (byte) (((short)mPoints.nYuZhi & 0xff00) >> 8);
		writeSum += 2;
		
		bPointByte[writeSum] = (byte) (mPoints.nBaseLine & 0xff);
		bPointByte[writeSum+1] = (byte) ((mPoints.nBaseLine & 0xff00) >> 8);
		writeSum += 2;
		
		bPointByte[writeSum] = (byte) (mPoints.nAmp & 0xff);
		bPointByte[writeSum+1] = (byte) ((mPoints.nAmp & 0xff00) >> 8);
		writeSum += 2;
		
		bPointByte[writeSum] = (byte) (mPoints.nSTSite & 0xff);
		bPointByte[writeSum+1] = (byte) ((mPoints.nSTSite & 0xff00) >> 8);
		writeSum += 2;
		
		bPointByte[writeSum] = (byte) (mPoints.nSASite & 0xff);
		bPointByte[writeSum+1] = (byte) ((mPoints.nSASite & 0xff00) >> 8);
		writeSum += 2;
		
		// Offsets 14 and 15 are skipped, so the first float starts at offset 16.
		writeSum++;
		writeSum++;
		
		// The raw IEEE bits of the float are stored low byte first. For example, 1.0f has the bits
		// 0x3F800000 and is stored as 00 00 80 3F. The byte cast drops any sign bits left by the
		// arithmetic shift.
		int i = Float.floatToIntBits(mPoints.nAdDelay);
		bPointByte[writeSum] = (byte) (i & 0xff);
		bPointByte[writeSum+1] = (byte) ((i & 0xff00) >> 8);
		bPointByte[writeSum+2] = (byte) ((i & 0xff0000) >> 16);
		bPointByte[writeSum+3] = (byte) ((i & 0xff000000) >> 24);
		writeSum += 4;
		
		// The position is divided by 100.0 in double and then narrowed to float, matching the
		// header's first-point positions.
		i = Float.floatToIntBits((float) (mPoints.fMPos/100.0));
		bPointByte[writeSum] = (byte) (i & 0xff);
		bPointByte[writeSum+1] = (byte) ((i & 0xff00) >> 8);
		bPointByte[writeSum+2] = (byte) ((i & 0xff0000) >> 16);
		bPointByte[writeSum+3] = (byte) ((i & 0xff000000) >> 24);
		writeSum += 4;

		i = Float.floatToIntBits(mPoints.fST);
		bPointByte[writeSum] = (byte) (i & 0xff);
		bPointByte[writeSum+1] = (byte) ((i & 0xff00) >> 8);
		bPointByte[writeSum+2] = (byte) ((i & 0xff0000) >> 16);
		bPointByte[writeSum+3] = (byte) ((i & 0xff000000) >> 24);
		writeSum += 4;
		
		i = Float.floatToIntBits(mPoints.fSV);
		bPointByte[writeSum] = (byte) (i & 0xff);
		bPointByte[writeSum+1] = (byte) ((i & 0xff00) >> 8);
		bPointByte[writeSum+2] = (byte) ((i & 0xff0000) >> 16);
		bPointByte[writeSum+3] = (byte) ((i & 0xff000000) >> 24);
		writeSum += 4;
		
		i = Float.floatToIntBits(mPoints.fSA);
		bPointByte[writeSum] = (byte) (i & 0xff);
		bPointByte[writeSum+1] = (byte) ((i & 0xff00) >> 8);
		bPointByte[writeSum+2] = (byte) ((i & 0xff0000) >> 16);
		bPointByte[writeSum+3] = (byte) ((i & 0xff000000) >> 24);
		writeSum += 4;
		
		i = Float.floatToIntBits(mPoints.fPSD);
		bPointByte[writeSum] = (byte) (i & 0xff);
		bPointByte[writeSum+1] = (byte) ((i & 0xff00) >> 8);
		bPointByte[writeSum+2] = (byte) ((i & 0xff0000) >> 16);
		bPointByte[writeSum+3] = (byte) ((i & 0xff000000) >> 24);
		writeSum += 4;
		
		//4
		writeSum++;
		writeSum++;
		writeSum++;
		writeSum++;
		
		writeSum += 7*4;
		
		// Each sample takes 2 bytes starting at offset 72. The buffer holds nWSLgth samples, so
		// m_ListWSData must not be longer than nWSLgth.
		for (int j = 0; j < mPoints.m_ListWSData.length; j++) 
		{
			bPointByte[writeSum] = (byte) (mPoints.m_ListWSData[j] & 0xff);
			bPointByte[writeSum+1] = (byte) ((mPoints.m_ListWSData[j] & 0xff00) >> 8);
			writeSum += 2;
		}
		// The whole buffer is written whatever the sample count, so every record has the same
		// length.
		out.write(bPointByte);
	}
	
	/**
	 * Builds the 18-byte index table for the header. A slot holds the list position of a pipe that
	 * holds points, and unfilled slots hold -1.
	 */
	private static byte[] getValidPMNidx(Base_App mBaseApp)
	{
		byte[] nNidx = new byte[18];
		for (int i = 0; i < nNidx.length; i++) 
		{
			nNidx[i] = -1;
		}
		
		int nIdx = 0;
		for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
		{
			if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
			{
				// Entries are packed in list order. For example, points in pipes 1 and 4 give 1,
				// 4, then sixteen -1 bytes. This needs at most 18 pipes that hold points.
				nNidx[nIdx] = (byte)i;
				nIdx++;
			}
		}
		return nNidx;
	}
	
	/**
	 * Joins an 8-byte label for each pipe that holds points. new String decodes each zero-padded
	 * buffer with the default charset, so the zero bytes become NUL characters and each label
	 * stays 8 characters long. For example, pipes 0 and 5 give "1-2" and "3-4", each followed by
	 * five NULs, which the caller encodes back into 16 bytes.
	 */
	private static String getValidPMName(Base_App mBaseApp)
	{
		String names = "";
		byte[] buf;
		for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
		{
			if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
			{
				buf = new byte[8];
				initByteArr(strPMNam[i], buf);
				names += new String(buf);
			}
		}
		return names;
	}
	
	/**
	 * Counts the pipes in m_OriginalList with at least one point. It uses the same test as every
	 * per-pipe loop, so the result equals the number of filled slots in each table.
	 */
	private static int getValidPM(Base_App mBaseApp)
	{
		int nNum = 0;
		for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) 
		{
			if(mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0)
			{
				nNum++;
			}
		}
		return nNum;
	}
	
	/**
	 * Copies the GBK bytes of strCon into bArr from index 0, stopping at the shorter length. Bytes
	 * past the copied text keep their prior value, which is zero for a freshly allocated array.
	 * Null or empty text leaves bArr unchanged. For example, "AB" into 24 bytes sets two bytes,
	 * while a 30-byte encoding keeps only its first 24.
	 */
	private static void initByteArr(String strCon,byte[] bArr)
	{
		if(strCon == null || strCon.length() == 0)
		{
			return;
		}
		byte[] bStrConArr = null;
		try 
		{
			// In GBK an ASCII character takes one byte and a Chinese character takes two, so a cut
			// at the field width can keep only the first byte of a character.
			bStrConArr = strCon.getBytes("gbk");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		for (int i = 0; i < bArr.length; i++) 
		{
			if(i < bStrConArr.length)
			{
				bArr[i] = bStrConArr[i];
			}
		}
	}
}
