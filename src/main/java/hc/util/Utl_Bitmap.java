/*
 * Decodes image files at a reduced sample size, and renders two fixed-size report images from test
 * data held by the Base_App singleton, writing each to a file under Utl_File.SYS_PATH.
 * decodeSampledBitmapFromResource reads only the image bounds, asks calculateInSampleSize for a
 * divisor, then decodes for real. imageQuXian and imageBoLie each draw onto one or more off-screen
 * bitmaps, composite them into a 1260x1780 image, compress it to disk and recycle the bitmaps.
 * Both read m_SysPara.m_nPipeCnt, m_OriginalList and m_ZhuangInfo.fPileLgth from the app instance,
 * so that state must be filled before either is called.
 */
package hc.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;

import java.io.File;
import java.io.FileOutputStream;

/** 图片工具
 * */
public class Utl_Bitmap
{
	public static Bitmap decodeSampledBitmapFromResource(String file,
			int reqWidth, int reqHeight)
	{
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
		// pixels, which is why its return value is ignored here.
		BitmapFactory.decodeFile(file, options);
		// 计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null is
		// passed straight back to the caller.
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		return bitmap;
	}

	/**
	 * Works out a whole-number divisor from the bounds stored in options by the first decode pass.
	 * Example: a 4000x3000 source with a 1000x1000 target gives heightRatio 3 and widthRatio 4,
	 * and the smaller value, 3, is returned.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight)
	{
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// If the source already fits inside the target in both dimensions, the divisor stays 1 and
		// the image decodes at full size.
		if (height > reqHeight || width > reqWidth)
		{
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	//绘制获取图片
	public static void imageQuXian(String pileType)
	{
		// Draws one column per pipe pair with sound speed, amplitude and PSD curves plotted
		// against depth, plus a bottom table of per-column statistics from m_RuleUtiles, and saves
		// the result as quxian.png.
		Base_App  mApp = Base_App.getInstance();
		int m_nWidth = 1260;
		int m_nHight = 1780;
		int m_nTopHight = 0;
		int m_nBottomWidth = m_nWidth;
		// The bottom strip is 1780/10 = 178 px tall; the top height is 0, so the centre area is
		// 1780 - 178 = 1602 px tall.
		int m_nBottomHight = m_nHight / 10;
		int m_nCentreWidth = m_nWidth;
		int m_nCentreHight = m_nHight - m_nTopHight - m_nBottomHight;

		// The centre and bottom areas are drawn on their own bitmaps and composited into bitmapAll
		// just before saving.
		Bitmap bitmapAll = Bitmap.createBitmap(m_nWidth, m_nHight,Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapAll);

		Bitmap centreBmp = Bitmap.createBitmap(m_nCentreWidth, m_nCentreHight,Config.ARGB_8888);
		Canvas centreCanvas = new Canvas(centreBmp);

		Bitmap bottomBmp = Bitmap.createBitmap(m_nBottomWidth, m_nBottomHight,Config.ARGB_8888);
		Canvas bottomCanvas = new Canvas(bottomBmp);

		canvas.drawColor(Color.WHITE);
		// bottomBmp is never filled, so its pixels stay transparent and bitmapAll's white shows
		// through once it is composited.
		centreCanvas.drawColor(Color.WHITE);

		/** 画笔setAntiAlias(true)抗锯齿**/
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		paint.setTextAlign(Align.LEFT);
		paint.setTextSize(25);
		
		// Integer division runs before the float conversion: 1260/18 gives a 70 px left margin for
		// depth labels, and 1602/15 gives 106 px for each of the two header rows.
		float leftWidth = m_nCentreWidth / 18;
		float leftHight = m_nCentreHight / 15;
		int FMnum = 1;
		centreCanvas.drawLine(0, m_nCentreHight - 1, m_nCentreWidth, m_nCentreHight - 1, paint);
		centreCanvas.drawLine(1, 0, 1, m_nCentreHight, paint);
		centreCanvas.drawLine(m_nCentreWidth - 1, 0, m_nCentreWidth - 1, m_nCentreHight, paint);
		centreCanvas.drawLine(0, leftHight, m_nCentreWidth, leftHight, paint);
		centreCanvas.drawLine(leftWidth, leftHight * 2, m_nCentreWidth,leftHight * 2, paint);

		//绘制管片的条数
		switch (mApp.m_SysPara.m_nPipeCnt)
		{
			// Pipe counts 2, 3 and 4 give 1, 3 and 6 columns, one per pipe pair, matching the
			// order of strGuanJulist; any other count keeps the single column.
			case 2:
				FMnum = 1;
				break;
			case 3:
				FMnum = 3;
				break;
			case 4:
				FMnum = 6;
				break;
		}
		// For 4 pipes, (1260 - 70) / 6 is about 198.3 px per column, and each column is split into
		// thirds for speed, amplitude and PSD.
		float fPouMiamWidth = (m_nCentreWidth - leftWidth) / FMnum;//每个管片的宽度
		String[] strGuanJulist = { "1-2", "1-3", "2-3", "1-4", "2-4", "3-4" };
		// Each scale is one third of a column divided by the value span it shows. With one column,
		// 1190 / 3 / 8 is about 49.6 px per km/s for speed across 1 to 9.
		float miDuSA_X = (float)(fPouMiamWidth / 3.0 / 100);//信号幅度的X轴的密度 50到150
		float miDuSV_X = (float)(fPouMiamWidth / 3.0 / 8);//声速的密度X轴 1km/s到9km/s
		float miDuPSD_X = (float)(fPouMiamWidth / 3.0 / 10000); //功率谱X轴密度 0到10000
		// Vertical pixels per unit of fMPos, spread over the height left below the two header
		// rows: 1602 - 2 * 106 = 1390 px for the whole pile length.
		float miDuY = (m_nCentreHight - leftHight * 2.0f) / mApp.m_ZhuangInfo.fPileLgth;//测试记录Y轴密度
		
		for (int i = 0; i < FMnum; i++)
		{
			// m_OriginalList, and the g_fSV* and g_fSA* statistic arrays used below, need at least
			// FMnum entries, because column i reads index i of each.
			Bean_PouMianInfo bean = mApp.m_OriginalList[i];

			//1.画参数
			paint.setColor(Color.BLACK);
			paint.setTextSize(16);

			centreCanvas.drawLine(leftWidth + i * fPouMiamWidth, 0, leftWidth + i * fPouMiamWidth,m_nCentreHight, paint);
			centreCanvas.drawText("管号:" + strGuanJulist[i], leftWidth + i* fPouMiamWidth + 2, leftHight / 4, paint);
			centreCanvas.drawText("管距:" + (int) bean.nPMJl + " mm",leftWidth + i * fPouMiamWidth + 2, leftHight / 4 * 3, paint);
			centreCanvas.drawText("声速", leftWidth + i * fPouMiamWidth + 2,leftHight + leftHight / 4, paint);
			centreCanvas.drawText("(km/s)", leftWidth + i * fPouMiamWidth + 2,leftHight + leftHight / 2, paint);
			centreCanvas.drawText("1-9", leftWidth + i * fPouMiamWidth + 2,leftHight + leftHight / 4 * 3, paint);
			centreCanvas.drawText("波幅",leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3 + 2,leftHight + leftHight / 4, paint);
			centreCanvas.drawText("(dB)",leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3 + 2,leftHight + leftHight / 2, paint);
			centreCanvas.drawText("50-150",leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3 + 2,leftHight + leftHight / 4 * 3, paint);
			centreCanvas.drawText("PSD",leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3 * 2 + 2,leftHight + leftHight / 4, paint);
			centreCanvas.drawText("(μs²/m)",leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3 * 2 + 2,leftHight + leftHight / 2, paint);//功率谱
			centreCanvas.drawText("0-10000",leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3 * 2 + 2,leftHight + leftHight / 4 * 3, paint);

			centreCanvas.drawLine(leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3, leftHight,leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3, m_nCentreHight,paint);
			centreCanvas.drawLine(leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3 * 2, leftHight,fPouMiamWidth / 3 * 2 + leftWidth + i * fPouMiamWidth,m_nCentreHight, paint);//2.画点

			//各曲线的线段端点
			float[] fArrSV = new float[4 * (bean.mPointsInfoList.size() - 1)];
			float[] fArrSA = new float[4 * (bean.mPointsInfoList.size() - 1)];
			float[] fArrPSD = new float[4 * (bean.mPointsInfoList.size() - 1)];
			Bean_PointsInfo mPundianBaseRuler ;
			Bean_PointsInfo mPundianNextBaseRuler;
			int nAddr = 0;
			float fSV_X, fSV_Y, fSV_NextX, fSV_NextY;
			float fSA_X, fSA_NextX;
			float fPSD_X, fPSD_NextX;
			for (int n = 0; n < bean.mPointsInfoList.size() - 1; n++) {

				mPundianBaseRuler = bean.mPointsInfoList.get(n);
				mPundianNextBaseRuler = bean.mPointsInfoList.get(n + 1);

				// 当前测点与下一测点的坐标
				fSV_X = (float) ((mPundianBaseRuler.fSV - 1.0f)* miDuSV_X + (leftWidth + i * fPouMiamWidth + fPouMiamWidth/ 3.0 * 0));
				fSA_X = (float) ((mPundianBaseRuler.fSA - 50.0f)* miDuSA_X + (leftWidth + (i) * fPouMiamWidth + fPouMiamWidth/ 3.0 * 1));
				fPSD_X = (float) ((mPundianBaseRuler.fPSD - 0.0f)* miDuPSD_X + (leftWidth + (i) * fPouMiamWidth + fPouMiamWidth/ 3.0 * 2));
				// Depth maps to Y below the two header rows; all three curves reuse these Y values
				// and differ only in X.
				fSV_Y = mPundianBaseRuler.fMPos * miDuY+ leftHight * 2.0f;
				
				fSV_NextX = (float) ((mPundianNextBaseRuler.fSV - 1.0f)* miDuSV_X + (leftWidth + (i) * fPouMiamWidth + fPouMiamWidth/ 3.0 * 0));
				fSA_NextX = (float) ((mPundianNextBaseRuler.fSA - 50.0f)* miDuSA_X + (leftWidth + (i) * fPouMiamWidth + fPouMiamWidth/ 3.0 * 1));
				fPSD_NextX = (float) ((mPundianNextBaseRuler.fPSD - 0.0f)* miDuPSD_X+ (leftWidth + (i) * fPouMiamWidth+ fPouMiamWidth / 3.0 * 2));
				fSV_NextY = mPundianNextBaseRuler.fMPos * miDuY+ leftHight * 2.0f;

				if (nAddr + 3 >= fArrSV.length) {
					break;
				}
				if (nAddr > fArrSV.length - 1 || nAddr + 1 > fArrSV.length - 1|| nAddr + 2 > fArrSV.length - 1
						|| nAddr + 3 > fArrSV.length - 1) {
					break;
				}

				// nAddr advances by 4 per segment, so segment n fills indices 4n to 4n + 3 of each
				// array.
				fArrSV[nAddr] = fSV_X;
				fArrSV[nAddr + 1] = fSV_Y;
				fArrSV[nAddr + 2] = fSV_NextX;
				fArrSV[nAddr + 3] = fSV_NextY;

				fArrSA[nAddr] = fSA_X;
				fArrSA[nAddr + 1] = fSV_Y;
				fArrSA[nAddr + 2] = fSA_NextX;
				fArrSA[nAddr + 3] = fSV_NextY;

				fArrPSD[nAddr] = fPSD_X;
				fArrPSD[nAddr + 1] = fSV_Y;
				fArrPSD[nAddr + 2] = fPSD_NextX;
				fArrPSD[nAddr + 3] = fSV_NextY;

				nAddr += 4;
			}
			paint.setColor(Color.BLACK);
			centreCanvas.drawLines(fArrSV, paint);
			centreCanvas.drawLines(fArrSA, paint);
			centreCanvas.drawLines(fArrPSD, paint);
		}

		paint.setStrokeWidth(2);
		// Depth ticks fall at every 200 units from 200 up to, but not including, fPileLgth, so no
		// tick is drawn at 0 or at the end. Each label is i / 100 in integer division, so 200
		// shows "2".
		for (int i = 200; i < mApp.m_ZhuangInfo.fPileLgth; i += 200)
		{
			float y = i * miDuY + leftHight * 2.0f;
			centreCanvas.drawLine(leftWidth, y, leftWidth - 4, y, paint);
			// measureText right-aligns the label so it ends 10 px left of the margin line.
			centreCanvas.drawText(i / 100 + "", leftWidth - 10- paint.measureText(i / 100 + ""), y + 10,paint);
		}

		//底部分区显示
		paint.setStrokeWidth(1);
		paint.setColor(Color.BLACK);
		bottomCanvas.drawLine(0, m_nBottomHight - 1, m_nBottomWidth,m_nBottomHight - 1, paint); // 底部线条
		bottomCanvas.drawLine(1, 0, 1, m_nBottomHight, paint);
		bottomCanvas.drawLine(m_nBottomWidth - 1, 0, m_nBottomWidth - 1,
				m_nBottomHight, paint);
		// 178 / 3 = 59 in integer arithmetic, so the rows split at 59 and 118 px: a header row, a
		// sound speed row and an amplitude row.
		bottomCanvas.drawLine(0, m_nBottomHight / 3, m_nBottomWidth, m_nBottomHight / 3,paint);
		bottomCanvas.drawLine(0, m_nBottomHight / 3 * 2, m_nBottomWidth,m_nBottomHight / 3 * 2, paint);
		bottomCanvas.drawLine(leftWidth, 0, leftWidth, m_nBottomHight, paint);

		// Labels sit partway down their row; 59 * 1.4 puts the speed label at about 82.6 px.
		bottomCanvas.drawText("声速", leftWidth / 4, (float) (m_nBottomHight / 3 * 1.4),paint);
		bottomCanvas.drawText("(km/s)", leftWidth / 4, (float) (m_nBottomHight / 3 * 1.7),paint);

		bottomCanvas.drawText("波幅", leftWidth / 4, (float) (m_nBottomHight / 3 * 2.4),paint);
		bottomCanvas.drawText("(dB)", leftWidth / 4, (float) (m_nBottomHight / 3 * 2.7),paint);
		for (int i = 0; i < FMnum; i++)
		{
			bottomCanvas.drawLine(leftWidth + i * fPouMiamWidth, 0, leftWidth + i* fPouMiamWidth, m_nBottomHight, paint);
			bottomCanvas.drawLine(leftWidth + i * fPouMiamWidth+ fPouMiamWidth / 3, 0,leftWidth + i * fPouMiamWidth + fPouMiamWidth / 3, m_nBottomHight,paint);
			bottomCanvas.drawLine(leftWidth + i * fPouMiamWidth+ fPouMiamWidth / 3 * 2, 0,leftWidth + i * fPouMiamWidth+ fPouMiamWidth / 3 * 2, m_nBottomHight, paint);

			bottomCanvas.drawText("平均值", leftWidth+ i * fPouMiamWidth + 10, m_nBottomHight/ 3 / 2, paint);
			bottomCanvas.drawText("标准差", leftWidth+ i * fPouMiamWidth + fPouMiamWidth / 3+ 10, m_nBottomHight / 3 / 2, paint);
			bottomCanvas.drawText("临界值", leftWidth + i* fPouMiamWidth + fPouMiamWidth / 3 * 2+ 10, m_nBottomHight / 3 / 2, paint);
			// Speed statistics print with three decimals and amplitude statistics with two. All
			// are indexed by column, like the curves above.
			bottomCanvas.drawText(String.format("%.3f", mApp.m_RuleUtiles.g_fSVAvg[i]),leftWidth + i * fPouMiamWidth + 10,(float) (m_nBottomHight / 3 * 1.5), paint);
			bottomCanvas.drawText(String.format("%.3f", mApp.m_RuleUtiles.g_fSVSD[i]),
								leftWidth+ i * fPouMiamWidth + fPouMiamWidth / 3+ 10, (float) (m_nBottomHight / 3 * 1.5), paint);
			bottomCanvas.drawText(String.format("%.3f", mApp.m_RuleUtiles.g_fSVTLV[i]),
								leftWidth + i * fPouMiamWidth+ fPouMiamWidth / 3* 2 + 10,(float) (m_nBottomHight / 3 * 1.5), paint);
			bottomCanvas.drawText(String.format("%.2f", mApp.m_RuleUtiles.g_fSAAvg[i]), leftWidth + i* fPouMiamWidth + 10, (float) (m_nBottomHight / 3 * 2.5), paint);
			bottomCanvas.drawText(String.format("%.2f", mApp.m_RuleUtiles.g_fSASD[i]), leftWidth+ i * fPouMiamWidth + fPouMiamWidth / 3 + 10,(float) (m_nBottomHight / 3 * 2.5), paint);
			bottomCanvas.drawText(String.format("%.2f", mApp.m_RuleUtiles.g_fSATLV[i]),leftWidth+ i * fPouMiamWidth + fPouMiamWidth / 3* 2 + 10,(float) (m_nBottomHight / 3 * 2.5), paint);
		}

		try
		{
			// The centre image goes at y = 0 and the bottom strip at y = 1602, which together fill
			// the 1780 px height.
			canvas.drawBitmap(centreBmp, 0, m_nTopHight,new Paint(Paint.DITHER_FLAG));
			canvas.drawBitmap(bottomBmp, 0, m_nTopHight + m_nCentreHight,new Paint(Paint.DITHER_FLAG));
			String TargetPath =Utl_File.SYS_PATH + "/quxian.png";
			File saveFile = new File(TargetPath);
			// Any existing file is deleted first, then a new stream writes JPEG data at quality 80
			// to the same path.
			if (saveFile.exists())
			{
				saveFile.delete();

			}
			FileOutputStream saveImgOut = new FileOutputStream(saveFile);
			// 保存图片
			bitmapAll.compress(Bitmap.CompressFormat.JPEG, 80, saveImgOut);
			// 存储完成
			
			saveImgOut.flush();
			saveImgOut.close();
			// Recycling frees each bitmap's pixel memory after the write; nothing drawn here is
			// returned to the caller.
			bitmapAll.recycle();
			centreBmp.recycle();
			bottomBmp.recycle();
			
			Log.i("main", "**************************图片保存成功");
		}catch(Exception  e)
		{
			e.printStackTrace();
			Log.i("main", "**************************图片保存失败 e = "+e.getLocalizedMessage());
		}
		
	    


	}

	/**
	 * Draws each point's sampled wave m_ListY as a horizontal trace in its pipe-pair column,
	 * stacked top to bottom in list order. It marks nSTSite_DrawList on each trace with a short
	 * tick, adds depth ticks and saves the result as bolie.png. There is no bottom strip, so the
	 * centre area is the full 1780 px.
	 */
	public static void imageBoLie(String pileType)
	{
		
		Base_App  mApp = Base_App.getInstance();
		int m_nWidth = 1260;
		int m_nHight = 1780;
		int m_nTopHight = 0;
		int m_nCentreWidth = m_nWidth;
		int m_nCentreHight = m_nHight - m_nTopHight;


		Bitmap bitmapAll = Bitmap.createBitmap(m_nWidth, m_nHight,Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapAll);

		Bitmap centreBmp = Bitmap.createBitmap(m_nCentreWidth, m_nCentreHight,Config.ARGB_8888);
		Canvas centreCanvas = new Canvas(centreBmp);

		canvas.drawColor(Color.WHITE);
		centreCanvas.drawColor(Color.WHITE);

		/** 画笔setAntiAlias(true)抗锯齿**/
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		paint.setTextAlign(Align.LEFT);
		paint.setTextSize(25);
		
		float leftWidth = m_nCentreWidth / 18;
		// A single header row of 1780/25 = 71 px.
		float leftHight = m_nCentreHight / 25;
		int FMnum = 1;
		centreCanvas.drawLine(0, m_nCentreHight - 1, m_nCentreWidth, m_nCentreHight - 1, paint);
		centreCanvas.drawLine(1, 0, 1, m_nCentreHight, paint);
		centreCanvas.drawLine(m_nCentreWidth - 1, 0, m_nCentreWidth - 1, m_nCentreHight, paint);
		centreCanvas.drawLine(0, leftHight, m_nCentreWidth, leftHight, paint);

		//绘制管片的条数
		switch (mApp.m_SysPara.m_nPipeCnt)
		{
			case 2:
				FMnum = 1;
				break;
			case 3:
				FMnum = 3;
				break;
			case 4:
				FMnum = 6;
				break;
		}
		float fPouMiamWidth = (m_nCentreWidth - leftWidth) / FMnum;//每个管片的宽度
		String[] strGuanJulist = { "1-2", "1-3", "2-3", "1-4", "2-4", "3-4" };
		float m_WaveHight = 5;
		float m_fDensityX;//每个剖面X轴点间距
		// A sample value of 1024 moves the trace 5 px from its baseline; 512 moves it 2.5 px.
		float fDensityY = m_WaveHight / 1024.f;
		float fSiteDensity;


		for (int i = 0; i < FMnum; i++)
		{
			Bean_PouMianInfo bean = mApp.m_OriginalList[i];

			//1.画参数
			paint.setColor(Color.BLACK);
			paint.setTextSize(16);

			centreCanvas.drawLine(leftWidth + i * fPouMiamWidth, 0, leftWidth + i * fPouMiamWidth,m_nCentreHight, paint);
			centreCanvas.drawText(strGuanJulist[i] + "/ 管据: " + (int) bean.nPMJl + "mm",leftWidth + i * fPouMiamWidth + 2, leftHight / 2, paint);


			// fArr is sized from the first point's sample count and reused for every point. The
			// guards in the inner loop stop filling at that length, so a longer wave is cut to it.
			int nPtCnt = bean.mPointsInfoList.get(0).m_ListY.length;
			float[] fArr = new float[4 * (nPtCnt - 1)];

			//波形
			m_fDensityX = (float) (fPouMiamWidth * 1.0 / bean.mPointsInfoList.get(0).m_ListY.length);
			fDensityY = m_WaveHight / 1024.f;
			// Vertical pitch per point, found by spreading the points over the height below the
			// header: 100 points in 1709 px gives about 17.1 px each.
			fSiteDensity = (float) ((m_nCentreHight - leftHight) * 1.0 / bean.mPointsInfoList.size());

			for (int n = 0; n < bean.mPointsInfoList.size(); n++)
			{
				Bean_PointsInfo clasPoint = bean.mPointsInfoList.get(n);
				nPtCnt = clasPoint.m_ListY.length;
				int nAddr = 0;
				for (int m = 0; m < nPtCnt - 1; m++)
				{
					if (nAddr + 3 >= fArr.length)
					{
						break;
					}
					if (nAddr > fArr.length - 1 || nAddr + 1 > fArr.length - 1|| nAddr + 2 > fArr.length - 1)
					{
						break;
					}
					if (nAddr + 3 > fArr.length - 1)
					{
						break;
					}
					fArr[nAddr] = m * m_fDensityX + leftWidth + i * fPouMiamWidth;
					// Each sample is drawn relative to its row baseline, which sits 10 px below
					// the row top at n * fSiteDensity + leftHight.
					fArr[nAddr + 1] = clasPoint.m_ListY[m] * fDensityY+ (n * fSiteDensity + 10) + leftHight;
					fArr[nAddr + 2] = (m + 1) * m_fDensityX + leftWidth+ i * fPouMiamWidth;
					fArr[nAddr + 3] = clasPoint.m_ListY[m + 1] * fDensityY+ (n * fSiteDensity + 10) + leftHight;
					nAddr += 4;
				}


				//画出STIME这点
				float x = clasPoint.nSTSite_DrawList* m_fDensityX + leftWidth + i * fPouMiamWidth;
				float y = n * fSiteDensity+ 10 + leftHight;
				centreCanvas.drawLine(x, y - 4, x, y + 4, paint);

				centreCanvas.drawLines(fArr, paint);

			}


		}

		// Depth ticks use fPileLgth over the height below the header, independent of fSiteDensity,
		// which depends only on the point count.
		float miDuY = (m_nCentreHight - leftHight) / mApp.m_ZhuangInfo.fPileLgth;
		paint.setStrokeWidth(2);
		for (int i = 200; i < mApp.m_ZhuangInfo.fPileLgth; i += 200)
		{
			float y = i * miDuY + leftHight;
			centreCanvas.drawLine(leftWidth, y, leftWidth - 4, y, paint);
			centreCanvas.drawText(i / 100 + "", leftWidth - 10- paint.measureText(i / 100 + ""), y + 10, paint);
		}

		try
		{
			canvas.drawBitmap(centreBmp, 0, m_nTopHight,new Paint(Paint.DITHER_FLAG));
			// Saved the same way as quxian.png, with only bitmapAll and centreBmp to release.
			String TargetPath =Utl_File.SYS_PATH + "/bolie.png";
			File saveFile = new File(TargetPath);
			if (saveFile.exists())
			{
				saveFile.delete();

			}
			FileOutputStream saveImgOut = new FileOutputStream(saveFile);
			// 保存图片
			bitmapAll.compress(Bitmap.CompressFormat.JPEG, 80, saveImgOut);
			// 存储完成
			
			saveImgOut.flush();
			saveImgOut.close();
			bitmapAll.recycle();
			centreBmp.recycle();
			
			Log.i("main", "**************************图片保存成功");
		}catch(Exception  e)
		{
			e.printStackTrace();
			Log.i("main", "**************************图片保存失败 e = "+e.getLocalizedMessage());
		}
		
	    
	}
}
