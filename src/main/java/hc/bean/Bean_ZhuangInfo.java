/*
 * Pile test settings and per-channel layout: pile size and pipe diameters, step, voltage, dates,
 * grade, section count, wave length and positions. Six-entry arrays hold one value per channel and
 * g_fStartDepth holds four. The pPre1 and pPre3 blocks are reserved space of 16 entries each.
 */
package hc.bean;

public class Bean_ZhuangInfo {

    public short nPileDia;    //桩径
    public float fPileLgth;   //桩长
    public short nOutDiam;     //外管直径
    public short nInDiam;      //内管直径
    public int nRule;              //标准
    public short nStep;              //步长 mm
    public short nSendDianYa;  //发送电压
    public String strPileNo;
    public String strPileType;
    public String strTestDate = "";
    public int nGrade = 4;      //强度等级
    public int nZhouQi;        //轮询周期
    public String strPourDate;
    public float fTestSTModify;
    public String strTestSTD;

    public int nQDGrade;   //强度等级

    /**
     * Defaults to 6, the same as the length of the per-channel arrays.
     */
    public int nSectionCnt = 6;  //截面数

    public int nFileType;   //文件类型

    public int nSectionSave;    //哪些截面点有数据
    public char[] pPre1 = new char[16];  //预留

    public short nPileDiaKuan = 1000;  //截面宽
    public int nPileDiaSelect = 0;   //1 横（扁桩） / 0 竖（正常桩）

    public short[] nSaveCnt = new short[6];  //各通道数据组数
    public short[] nStartIdx = new short[6];  //各通道开始位置
    public String[] chPipeNO = new String[6];//通道对应的管道编号

    public short nRecordNum;   //记录管道编号的序号
    public short nWSLgth = 1024;  //波形长--AD总点数
    public float[] fT0Modify = new float[6];
    public float[] fStartPos = new float[6];
    public byte nJiaMi = 0;
    public byte pPre3[] = new byte[16];

    public float[] g_fStartDepth = new float[4];

    public float m_fStartPos;
    /**
     * Starts at -1 while m_fStartPos starts at 0, so the two differ until both are set.
     */
    public float m_fStopPos = -1;

    public int m_nAngle = 0;
    public int m_nOrientation = 0;   //定位顺序
    public String m_strOrientationDingZhi = "";


    public byte nCECS2024_YangBenNum = 0;
}
