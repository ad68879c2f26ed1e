/*
 * Builds, for one depth index, a measurement record per section by copying values out of the
 * shared Base_App state. Each record links back to its section through a SectionId made from the
 * section's uuid plus a fixed tube-pair suffix.
 */
package hc.upload_tielv;

import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CaosbData {//data	某一深度下各剖面的测点数据
    public String SectionId;//截面id
    public String uuid;//随机生成的测点id
    public float Depth;//检测深度
    public float RecvHeight;//接受高程
    public String SampleTime;//采样时间
    public float Gain;//衰减值
    public float Delay;//延时值
    public int SWMaxI;//声波最大幅值位置
    public int T1;//声波走时T1
    public float T;//走时
    public float A;//声波幅值
    public float P;//主频值
    public float PSD;//声波能量
    public short[] WaveData;//波形数据
    /**
     * nDepthNidx must be a valid index into every section's mPointsInfoList. The loop runs
     * nSectionCnt times, so more sections than the six suffixes, or than m_ReceiveMoreList holds,
     * throws ArrayIndexOutOfBoundsException.
     */
    public static List<CaosbData> getDataBean(int nDepthNidx) {
        List<CaosbData> mList = new ArrayList<>();
        // The suffix order matches the one in CaosbPouM, so index 2 gets "0023" in both places.
        String[] title2 = {"0012", "0013", "0023", "0014", "0024", "0034"};
        for (int n = 0; n < Base_App.getInstance().m_ZhuangInfo.nSectionCnt; n++) {//截面数量
            Bean_PointsInfo mPointsInfo = Base_App.getInstance().m_ReceiveMoreList[n]
                    .mPointsInfoList.get(nDepthNidx);
            if (n == 0) {
                Log.i("KBY", "********** 位置 = " + mPointsInfo.fMPos / 100.0);
            }
            CaosbData mDepthData = new CaosbData();

            mDepthData.SectionId = Base_App.getInstance().m_ReceiveMoreList[n].uuid + title2[n];
            // A fresh random id is made on every call, so calling again for the same depth gives
            // different ids.
            mDepthData.uuid = UUID.randomUUID().toString();
            // fMPos is divided by 100, so 1250 becomes 12.5. The same figure is also written to
            // RecvHeight.
            mDepthData.Depth = (float) (mPointsInfo.fMPos / 100.0);
            mDepthData.RecvHeight = (float) (mPointsInfo.fMPos / 100.0);
            mDepthData.SampleTime = Base_App.getInstance().m_ZhuangInfo.strTestDate;
            mDepthData.Gain = mPointsInfo.nAmp;
            mDepthData.Delay = mPointsInfo.nAdDelay;
            mDepthData.SWMaxI = mPointsInfo.nSASite;
            mDepthData.T1 = mPointsInfo.nSTSite;
            mDepthData.T = mPointsInfo.fST;
            mDepthData.A = mPointsInfo.fSA;
            mDepthData.P = 45;
            mDepthData.PSD = mPointsInfo.fPSD;
            // Only the array reference is copied, so the record and the point share one waveform
            // array.
            mDepthData.WaveData = mPointsInfo.m_ListWSData;
            Log.i("kby", "************ SectionId " + n + " = " + mDepthData.SectionId);
            mList.add(mDepthData);
        }
        return mList;
    }
}
