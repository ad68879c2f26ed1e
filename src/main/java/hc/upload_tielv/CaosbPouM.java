/*
 * Builds one section summary per section from Base_App's original section list and the per-section
 * statistics arrays in m_RuleUtiles. Each summary carries the same BaseInfoId as the head record
 * and a SectionId built the same way as in CaosbData.
 */
package hc.upload_tielv;

import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_PouMianInfo;

import java.util.ArrayList;
import java.util.List;

public class CaosbPouM {//section	截面信息
    public String BaseInfoId;//唯一编号
    public String SectionId;//剖面测试id
    public int TestMode;//测试模式
    public String SectionNo;//剖面名称
    public float TubeDistance;//管距
    public float SensorDE;//传感器间距
    public float ZeroTime;//零点值
    public float InitialDepth;//起始检测深度
    public int NodesCount;//检测节点数
    public float AvgV;//声速平均值
    public float AvgA;//幅值平均值
    public float AvgF;//主频平均值
    public float MinV;//声速最小值
    public float MinA;//幅值最小值
    public float VC;//声速临界值
    public float AC;//幅值临界值
    public float FC;//频率临界值
    public float SV;//声速标准差
    public float SA;//幅值标准差
    public float SF;//频率标准差
    public float CveV;//声速异常系数
    public float CveAmp;//幅值异常系数
    public float CveFreq;//频率异常系数
    public float Homogeneity;//均匀系数
    public float Depth;//检测深度

    /**
     * Index n selects the section, its label, its suffix and its entry in every m_RuleUtiles
     * array. More than six sections, or arrays shorter than nSectionCnt, throw
     * ArrayIndexOutOfBoundsException.
     */
    public static List<CaosbPouM> getPouMBean() {
        // Each label names a tube pair, and title2 writes the same pairs zero-padded, so "1-3"
        // pairs with "0013".
        String[] title = new String[]{"1-2", "1-3", "2-3", "1-4", "2-4", "3-4"};
        String[] title2 = {"0012", "0013", "0023", "0014", "0024", "0034"};
        List<CaosbPouM> mList = new ArrayList();
        for (int n = 0; n < Base_App.getInstance().m_ZhuangInfo.nSectionCnt; n++) {
            Bean_PouMianInfo mPm = Base_App.getInstance().m_OriginalList[n];
            CaosbPouM mPouMianBean = new CaosbPouM();
            mPouMianBean.BaseInfoId = "HC" +
                    (Base_App.getInstance().mBJD == null ? Base_App.getInstance().m_SysPara.strDevNO + "_"
                            + Base_App.getInstance().m_ProjectInfo.strProjName + "_"
                            + Base_App.getInstance().m_ZhuangInfo.strPileNo : Base_App.getInstance().mBJD.number);
            // The uuid comes from m_OriginalList, while CaosbData takes it from m_ReceiveMoreList.
            // Data records therefore match a section only when both arrays hold the same uuid at
            // index n.
            mPouMianBean.SectionId = Base_App.getInstance().m_OriginalList[n].uuid + title2[n];
            // Fixed constant, not read from the pile or section state.
            mPouMianBean.TestMode = 20;
            mPouMianBean.SectionNo = title[n];
            mPouMianBean.TubeDistance = mPm.nPMJl;
            // Written as zero here, as are FC, SF, CveFreq and Homogeneity below. None of these is
            // computed.
            mPouMianBean.SensorDE = 0f;
            mPouMianBean.ZeroTime = mPm.mfT0;
            // fPileLgth is divided by 100, so 2500 gives 25.0. Depth below is set to the same
            // value.
            mPouMianBean.InitialDepth = Base_App.getInstance().m_ZhuangInfo.fPileLgth / 100.f;
            // Counts this section's own points, so sections of different lengths report different
            // counts.
            mPouMianBean.NodesCount = mPm.mPointsInfoList.size();
            // The statistics are read as they stand at call time, so whatever m_RuleUtiles holds
            // then is what gets uploaded.
            mPouMianBean.AvgV = Base_App.getInstance().m_RuleUtiles.g_fSVAvg[n];
            mPouMianBean.AvgA = Base_App.getInstance().m_RuleUtiles.g_fSAAvg[n];
            mPouMianBean.AvgF = Base_App.getInstance().m_RuleUtiles.g_fPSDAvg[n];
            mPouMianBean.MinV = Base_App.getInstance().m_RuleUtiles.g_fSVMin[n];
            mPouMianBean.MinA = Base_App.getInstance().m_RuleUtiles.g_fSAMin[n];
            mPouMianBean.VC = Base_App.getInstance().m_RuleUtiles.g_fSVTLV[n];
            mPouMianBean.AC = Base_App.getInstance().m_RuleUtiles.g_fSATLV[n];
            mPouMianBean.FC = 0;
            mPouMianBean.SV = Base_App.getInstance().m_RuleUtiles.g_fSVSD[n];
            mPouMianBean.SA = Base_App.getInstance().m_RuleUtiles.g_fSASD[n];
            mPouMianBean.SF = 0;
            mPouMianBean.CveV = Base_App.getInstance().m_RuleUtiles.g_fSVDev[n];
            mPouMianBean.CveAmp = Base_App.getInstance().m_RuleUtiles.g_fSADev[n];
            mPouMianBean.CveFreq = 0;
            mPouMianBean.Homogeneity = 0;
            mPouMianBean.Depth = Base_App.getInstance().m_ZhuangInfo.fPileLgth / 100.f;
            Log.i("kby","************ BaseInfoId PM = "+ mPouMianBean.BaseInfoId  + ", SectionId" + n + " = " + mPouMianBean.SectionId);
            mList.add(mPouMianBean);
        }
        return mList;
    }
}
