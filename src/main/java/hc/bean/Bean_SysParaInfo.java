/*
 * Shared system settings for display, collection, retest, stabilising and sampling, kept as public
 * fields with defaults. Per-channel arrays have six entries, one per channel, while m_arrChNo
 * holds four and m_fArrRadius three. All fields start at zero, false or null except where a value
 * is given here.
 */
package hc.bean;

public class Bean_SysParaInfo {

    //通用参数
    public String strDevNO = "";
    public String m_strYiQiType = "HC-U96";

    public float fDispDensity;
    public int nLayout = 1;
    public boolean m_bBoXingFanXiang = false;
    public boolean m_bShangXiaXian = false;
    public boolean m_bBoXingNiHe = false;

    //采集参数
    public int m_nDrawType;
    public short nShowLengthOffset = 0;
    public boolean m_bPlayMusic;  //发现耦合之后是否播放提示音
    /**
     * Starts as the identity mapping, from channel 0 at index 0 through channel 5 at index 5.
     */
    public int[] m_nArrCHPipeNOIdx = new int[]{0, 1, 2, 3, 4, 5}; //设置探头采集编号及暂停恢复采集
    public int[] m_arrChNo = new int[4];     //记录通道编号
    /**
     * Holds four numbered pipe names followed by a dash entry, five in all.
     */
    public String[] m_strPipe = new String[]{"\u7ba1 1", "\u7ba1 2", "\u7ba1 3", "\u7ba1 4", "- -"}; //管道名称
    public int m_nSelectUserNidx = 0;
    public float[] m_fArrRadius = new float[3]; //固定半径    渐变半径
    public boolean m_bDrawPSD;

    // 单片机参数
    public boolean m_bSerialPortErr; //串口错误标志
    public String m_strErrInfo;           //串口错误信息

    //子命令参数
    public String strDevRegistSN = "";  //注册机注册码

    // 采集参数
    public boolean g_bCaiJiThread = false;

    //复测参数
    public boolean m_bFindHead = false;
    public boolean m_CollectDown = false;
    /**
     * Starts at -1, outside the range 0 to 5 of the per-channel arrays.
     */
    public int m_nFindHeadTD = -1; //找头用发通道
    public int m_nDianYaNidx = 2;  //发射电压索引
    public String m_strESDir = null; //ES数据路径
    public boolean m_bArrShow[] = new boolean[6]; //显示波形的通道
    public boolean m_bPMReceive[] = new boolean[6];  //已经接受完横截面信息
    public boolean m_bFuChe = false;
    public boolean m_bStartCollect = false;
    public float m_fCollectSite = 0;
    public float m_fCollectSpeed = 0;
    public float m_fStartSite = 0;
    public float m_fStartJiLuJSMaiChong = 0;
    public boolean m_bAfter0IsStop;
    public int m_nFuCheType = 0; //0不过零 1过零
    /**
     * Defaults to four pipes, the same count as the entries of m_arrChNo and the numbered pipe
     * names.
     */
    public int m_nPipeCnt = 4; //管道数量
    public boolean m_bIsNeedFindHead[] = new boolean[6];
    public boolean m_bCollectT0 = false;

    //稳定技术
    public boolean m_bClearData = true;
    public boolean m_bJSWarn = false; //稳定技术是否有警告
    public boolean m_bFirstFind = true; //第一次找到头
    public boolean m_bReceiveData = true; //接受数据

    //稳定技术参数
    public float fJSXZ = 1.0f;
    public int m_nJSTypeNidx = 0;
    public int m_iBoLenthNidx = 1;
    public int[] m_nArrTDBaseLineOffset = new int[6];//各通道基线偏移量
    public boolean m_bHandCollect;

    /**
     * Both sampling intervals default to 60 microseconds and can be set separately.
     */
    public int nSamplingInterval = 60; //采样间隔us
    public int nFindHeadSamplingInterval = 60; //找头采样间隔us
    public int nMaiKuanInterval = 10; //测脉宽间隔ns
    public int nZengYiMode = 0; //增益改变模式 0标记，1时间，2灵敏度
    public int nZengYiOffset = 3; //增益补偿dB波数识别用

}
