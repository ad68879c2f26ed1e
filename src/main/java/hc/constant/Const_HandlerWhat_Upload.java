package hc.constant;

/**
* @ClassName: Const_HandlerWhat_Upload
* @Description: Handler中用到的what值
*
*/
public class Const_HandlerWhat_Upload
{
	//配置
	public static final int WIFI_CONFIG = 0;
	
	//连接
	public static final int WIFI_CONNECT = 1;
	
	//连接配置
	public static final int	WIFI_SET_CONNECT = 2;
	
	//停止配置
	public static final int WIFI_SET_STOP = 3;
	
	//连接上
	public static final int WIFI_CONNECT_SUCCESS = 4;
	
	//连接失败
	public static final int WIFI_CONNECT_FAIL = 5;
	
	//停止连接
	public static final int WIFI_CONNECT_STOP = 6;
	
	//上传
	public static final int UPLOAD = 7;
	
	//上传成功
	public static final int UPLOAD_SUCCESS = 8;
	
	//上传失败
	public static final int UPLOAD_FAIL = 9;
	
	//停止上传
	public static final int UPLOAD_STOP = 10;
	
	//更新进度
	public static final int UPLOAD_PROGRESS_UPDATE = 11;
	
	//初始化上传界面
	public static final int Upload_SetView = 50;
	
	
	
}
