/*
 * Numeric limits and the data-file extension, kept in both upper and lower case.
 */
package hc.constant;

public class Const_Info 
{
	
	//增益最大最小值
	public static final int ZengYiMax = 120;
	public static final int ZengYiMin = 0;
	
	//延时差最大值
	public static final int YanShiCha = 20;

	public static final float JSXZ_NB = 0.8125f;
	
	//数据文件后缀
	public static final String FileSuffixes = ".UPX";
	public static final String FileSuffixes2 = ".upx";
}
