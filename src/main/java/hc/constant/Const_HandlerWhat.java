/*
 * Message.what codes that Handlers switch on, covering collection refresh and save, analysis
 * scrolling, file opening and list updates. Codes 4 and 5 are not used here, so the values are 0–3
 * and 6–23, all distinct. A new code for a Handler that already receives these must avoid those
 * values.
 */
package hc.constant;

/**
* @ClassName: Const_HandlerWhat
* @Description: Handler中用到的what值
*
*/
public class Const_HandlerWhat
{
	//收图过程中刷新显示
	public static final int Ui_Collect_RefreshView = 0;
	//收图结束保存文件
	public static final int Ui_Collect_SaveFile = 1;
	//收图结束重启接收
	public static final int Ui_Collect_CheckReady = 2;
	//收图结束清空显示
	public static final int Ui_Collect_ClearView = 3;	
	//移动距离向上取数据
	public static final int AnalyseMoveDown = 6;
	//移动距离向下取数据
	public static final int AnalyseMoveUp = 7;
		
	/**
	 * A separate mechanism from the broadcast action Const_BroadcastAction.FirstFindHead of the
	 * same name.
	 */
	public static final int FirstFindHead = 8;//第一次显示桩头	
	public static final int Set_Start_Depth = 9;//根据配置搜索阈值
	public static final int ShowPM = 10;
	public static final int CollectParSet = 11;
	public static final int SendOpenFileAction = 12;
	public static final int Upload_SetView = 13;
	public static final int JS_BLUE_TRUE = 14;
	public static final int JS_BLUE_FALSE = 15;
	public static final int AIDL = 16;
	public static final int OPEN_FILE_SELECT = 17;
	public static final int CLOSE_DLG = 18;
	public static final int Ui_Collect_SaveFileFailed = 19;
	public static final int Check_HanldCollect = 20;
	public static final int SetListData = 21;
	public static final int Init_Sort = 22;
	public static final int NotifyDataSetChanged = 23;
	
}
