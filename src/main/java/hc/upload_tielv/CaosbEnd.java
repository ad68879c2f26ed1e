/*
 * Builds the closing record of an upload from the shared Base_App state. It repeats the
 * identifying fields of the head record.
 */
package hc.upload_tielv;

import android.util.Log;

import hc.base.Base_App;

public class CaosbEnd {
    public String BaseInfoId;//唯一编号
    public String VendorID;//使用者产商ID
    public String MachineId;//使用者机器ID
    public String SerialNo;//流水号
    public String PileNo;//检测点名称

    /**
     * Same BaseInfoId and SerialNo as CaosbStart, with or without mBJD.
     */
    public static CaosbEnd getEndBean() {
        CaosbEnd mEnd = new CaosbEnd();
        // Without mBJD, device "D1", project "P" and pile "7" give "HCD1_P_7". With mBJD, the id
        // is "HC" followed by mBJD.number.
        mEnd.BaseInfoId = "HC" +
                (Base_App.getInstance().mBJD == null ? Base_App.getInstance().m_SysPara.strDevNO + "_"
                        + Base_App.getInstance().m_ProjectInfo.strProjName + "_"
                        + Base_App.getInstance().m_ZhuangInfo.strPileNo : Base_App.getInstance().mBJD.number);
        mEnd.VendorID = "HC";
        mEnd.MachineId = Base_App.getInstance().m_SysPara.strDevNO;
        // Left empty rather than null when mBJD is absent.
        mEnd.SerialNo = Base_App.getInstance().mBJD == null ? "" : Base_App.getInstance().mBJD.number;
        mEnd.PileNo = Base_App.getInstance().m_ZhuangInfo.strPileNo;
        Log.i("kby", "************ BaseInfoId End = " + mEnd.BaseInfoId);
        return mEnd;
    }
}
