/*
 * Holds one lazily created shared set of integer fields, all starting at 0, plus an app name;
 * Utl_UserOperation saves it as JSON and may replace it on load.
 */
package hc.useroperation;

public class Bean_UserOperation {
	public static Bean_UserOperation mInstance = null;
	public String AppName;
	
	public int 参数 = 0;
	public int 采集 = 0;
	public int 保存 = 0;
	public int 复测 = 0;
	public int 斜测 = 0;
	public int 显示 = 0;
	public int 分析 = 0;
	public int 文件 = 0;
	public int 加密 = 0;
	
	private Bean_UserOperation() {

	}

	public static Bean_UserOperation getInstance() {
		if (mInstance == null) {
			mInstance = new Bean_UserOperation();
		}
		return mInstance;
	}
}
