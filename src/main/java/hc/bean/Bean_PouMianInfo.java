/*
 * Holds one cross-section: height difference, wave-speed limits, sound-speed and amplitude
 * statistics, the sample-wave index and its list of point records.
 */
package hc.bean;

import java.util.ArrayList;
import java.util.Date;

public class Bean_PouMianInfo {

    public float mfGDC;     //高度差
    public float mfToplimit = -1;//波速---最大值
    public float mfLowerlimit = -1;//波速---最小值
    public float mfHeight;  //横截面高度
    public float mfT0 = 0;
    public short nPMJl;
    public float g_fSVTLV = 0;        //声速合格率
    public float g_fSVAvg = 0;        //声速平均值
    public float g_fSVSD = 0;        //声速标准差
    public float g_fSATLV = 0;        //声幅合格率
    public float g_fSAAvg = 0;        //声幅平均值
    public float g_fSASD = 0;        //声幅标准差
    public short sYangBenBoNidx = -1;        //样本波序号
    public int mPMNidx;    //横截面索引
    public String uuid;         //uuid
    public ArrayList<Bean_PointsInfo> mPointsInfoList;//测点信息数组

    public Bean_PouMianInfo() {
        mPointsInfoList = new ArrayList<>();
        // Uses the creation time in milliseconds as decimal text, so two sections built in the
        // same millisecond get the same uuid.
        uuid = "" + new Date().getTime();
    }
}
