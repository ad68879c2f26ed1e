/*
 * Holds fixed lookup tables as public static arrays that other code reads by index: labels for
 * menus and choices, and per-index numeric parameters. mArrZhouQi, mArrZhouQiCnt, mArrZhouQiCnt2
 * and mArrBaseLine each have 16 entries, so one index is valid in all four. Entries built with
 * Base_App.getInstance().getString are resolved once, when the class is first loaded. Base_App
 * must already return a usable instance at that point, and later language changes are not picked
 * up. The arrays are mutable, so a write through any reference changes them for every reader.
 */
package hc.constant;

import com.hc.cezhuang.R;

import hc.base.Base_App;

public class Const_ArrInfo
{	
	//每一放大序列的周期数
	public static int mArrZhouQiCnt[] = {7,7,6,6,5,5,4,4,2,1,1,1,1,1,1,1};	
	//增益调整模式
	public static String mArrZengYiMode[]  = {"● 自动增益     \n手动增益     ", "自动增益     \n● 手动增益     "};	
		
	//周期
	public static String mArrZhouQi[] = {"0.025", "0.05", "0.1", "0.2", "0.4", "0.5", "0.8", "1.0", "2.0", "5.0", "10", "50", "100", "500", "1000", "2000"};

	/**
	 * Labels for choosing one to three samples, indexed from 0.
	 */
	public static String mArrCECS2024_YangBenNum[]  = {"1个", "2个", "3个"};

	//每一放大序列的周期数
	public static int mArrZhouQiCnt2[] = {540,270,135,68,34,20,16,12,6,3,3,3,3,3,3,3};	
	//声波基线值
	public static short mArrBaseLine[] = {620,620,544,544,544,544,544,512,512,512,512,512,512,512,512,512};
	//电压
	public static String mArrDianYa[] = {"125", "250", "500", "1000"};
	//步长
	public static String mArrStep[] = {"50", "100", "150", "200", "250"};
	//有线无线模式
	public static String mArrJSType[] = {Base_App.getInstance().getString(R.string.有线模式), Base_App.getInstance().getString(R.string.无线模式)};

	//桩尖类型
	public static String mArrPileType[] = {"Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "--"};	
	//波个数
	public static String mArrBoLenth[] = {"512", "1024", "2048"};	
	/**
	 * Repeats the three entries of mArrBoLenth at the same indexes and adds 4096 at index 3, so an
	 * index taken from either list points to the same length.
	 */
	public static String mArrBoLenthMax[] = {"512", "1024", "2048", "4096"};	

	//换能器高低模式
	public static String mArrGaoDi[] = {Base_App.getInstance().getString(R.string.高), Base_App.getInstance().getString(R.string.低), "--"};
	
	//规范类型		
	public static String mArrRule[]  = {"公路 JTG/T 3512-2020", 
					"铁路 TB 10218-2019", 
					"建筑 JGJ 106-2014",			    
					"缺陷 CECS 21:2000",
					"深圳 SJG 09-2015",				 
					"广东 DBJ/T 15-60-2019",	
					"水运 JTS 237-2017",
					"江苏 DGJ32 TJ142-2012",
					"水运 JTS 240-2020",
					"江苏DB32/T 3916-2020",
					"缺陷 GB/T 50784-2013",
					"缺陷 SL_T 352-2020",
					"缺陷 TB 10433-2023",
					"浙江 DB 33/T1127-2016",
					"上海 DG/TJ 08-218-2017", 
					"ГОСТ Р 71039-2023", 
					"T/CECS 597-2019",
					"T/CECS 21-2024", };
														
	//方位
	public static String mArrOrientation[] = {Base_App.getInstance().getString(R.string.北), 
												Base_App.getInstance().getString(R.string.路), 
												Base_App.getInstance().getString(R.string.路), 
												Base_App.getInstance().getString(R.string.路),
												Base_App.getInstance().getString(R.string.路)};	
	
	/**
	 * Single-bit masks in a fixed order. Index 2 holds 0x08 and index 3 holds 0x04, so a mask must
	 * be read from this table and not computed as 1 << index.
	 */
	public static int mArrMask[]  = {0x01, 0x02, 0x08, 0x04, 0x10, 0x20};	

	/**
	 * A list with one entry, resolved from resources at class load like the other localized
	 * tables.
	 */
	public static String mArrServerName[]  = {Base_App.getInstance().getString(R.string.海创高科服务器)};
	//桩尖形状
	public static String mArrPileXingZhuang[] = {Base_App.getInstance().getString(R.string.圆桩), 
		Base_App.getInstance().getString(R.string.方桩)};
}
