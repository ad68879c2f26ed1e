/*
 * Names the Intent action strings that components broadcast to each other: collection start and
 * stop, opening and saving files, upload progress and results, and display refreshes. A receiver's
 * IntentFilter matches the action text exactly, case included, so senders and receivers must both
 * use these constants. The fields are not final. Reassigning one at run time would leave receivers
 * registered earlier listening for the old text.
 */
package hc.constant;

public class Const_BroadcastAction
{
	/**
	 * The value ends in "View" while the field name does not, so rely on the constant rather than
	 * rebuilding the string from the name.
	 */
	public static String RefreshSingleGraph = "Action.RefreshSingleGraphView";
	public static String RefreshMoveGraph = "Action.RefreshMoveGraph";
	public static String OpenFileFinish = "Action.OpenFileFinish";
	public static String FirstFindHead = "Action.FirstFindHead";
	public static String UpdateSingleGraph = "Action.UpdateSingleGraph";
	public static String StopCollect = "Action.StopCollect";
	public static String StartCollect = "Action.StartCollect";
	/**
	 * Lowercase after the dot, unlike most values here. Action matching is case-sensitive, so
	 * "Action.Reload" would not match.
	 */
	public static String Reload = "Action.reload";
	public static String FileSelectReload = "Action.FileSelectReload";
	public static String ReloadLayout = "Action.ReloadLayout";
	public static String ParSelect = "Action.parselect";
	public static String ShowFindHead = "Action.ShowFindHead";
	public static String FinishFindHead = "Action.finishFindHead";
	public static String ClickDepth = "Action.ClickDepth";
	public static String SaveFileFinish = "Action.SaveFileFinish";
	public static String UpdataProgress = "Action.UpdataProgress";
	public static String CollectT0 = "Action.CollectT0";
	public static String SetOrientation = "Action.SetOrientation";
	public static String SendFuCheStart = "Action.SendFuCheStart";
	public static String SendFuCheStop = "Action.SendFuCheStop";
	public static String FinishActivity = "Action.FinishActivity";
	public static String ShowWifiCon = "Action.ShowWifiCon";
	public static String UnloadUsb = "Action.UnloadUsb";
	public static String After0IsStopWarn = "Action.After0IsStopWarn";
	public static String MaxCollectLenth = "Action.MaxCollectLenth";
	public static String SetProgress = "Action.SetProgress";
	public static String FinishUpload = "Action.FinishUpload";
	public static String UploadFail = "Action.UploadFail";
	public static String UploadStop = "Action.UploadStop";
	public static String UploadContinue = "Action.UploadContinue";
	public static String UploadTryAgain = "Action.UploadTryAgain";
	public static String SET_LIGHT_VALUE="Action.SET_LIGHT_VALUE";
	/**
	 * Const_HandlerWhat and Const_HandlerWhat_Upload each have a Handler code with this name, 13
	 * and 50. This string is the broadcast counterpart and is not tied to either number.
	 */
	public static String Upload_SetView="Action.Upload_SetView";
	public static String Hint_ProgressDialog="Action.Hint_ProgressDialog";
	public static String Set_ZengYiMode="Action.Set_ZengYiMode";
	public static String SetT0="Action.SetT0";
}
