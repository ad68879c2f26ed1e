/*
 * Result codes for copy-file broadcasts: progress update, overwrite prompt, safe USB unmount.
 */
package hc.constant;

public class Const_BroadCast_CopyFile {
	//定义软件接收广播返回结果的参数
	public final static int UPDATE_File_PROGRESS = 0;//修改复制文件的进度
	public final static int SHOW_FUGAI_DIALOG = 1;//显示覆盖提示框
	public final static int SAVE_UNMOUNT_U = 2;//安全卸载U盘
}
