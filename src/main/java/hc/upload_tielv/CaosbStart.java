/*
 * Builds the head record of an upload from the shared Base_App pile, project and system settings.
 * Some fields are copied directly, some are scaled or looked up, and a few are fixed constants.
 * The BaseInfoId formula matches the one in CaosbPouM and CaosbEnd, so all parts of one upload
 * carry the same id.
 */
package hc.upload_tielv;

import android.util.Log;

import hc.base.Base_App;
import hc.constant.Const_ArrInfo;

public class CaosbStart {//head	头部信息

    public String BaseInfoId;//唯一编号
    public String VendorID;//使用者厂商ID
    public String MachineId;//使用者机器ID
    public String SerialNo;//流水号
    public String PileNo;//检测桩号
    public String FileName;//文件名称
    public String StartTime;//开始检测时间
    public float PileDiameter;//桩直径
    public float PileLength;//桩长
    public int Standard;//检测规范
    public float Step;//步长
    public int TotalPipe;//管数
    public float SampleInterval;//采样间隔
    public int SamplePoints;//采样点数
    public int ADBytes;//卡位数
    public float Angle;//斜测角
    public float HighFilter;//高通滤波
    public float LowFilter;//低通滤波
    public double AmpRatio;//衰减系数
    public String CustomParam;//自定义参数

    public static CaosbStart getStartBean() {
        CaosbStart mStart = new CaosbStart();
        // If mBJD is null, the id joins device number, project name and pile number with
        // underscores. Otherwise it uses mBJD.number.
        mStart.BaseInfoId = "HC" +
                (Base_App.getInstance().mBJD == null ? Base_App.getInstance().m_SysPara.strDevNO + "_"
                        + Base_App.getInstance().m_ProjectInfo.strProjName + "_"
                        + Base_App.getInstance().m_ZhuangInfo.strPileNo : Base_App.getInstance().mBJD.number);
        mStart.VendorID = "HC";
        mStart.MachineId = Base_App.getInstance().m_SysPara.strDevNO;
        mStart.SerialNo = Base_App.getInstance().mBJD == null ? "" : Base_App.getInstance().mBJD.number;
        mStart.PileNo = Base_App.getInstance().m_ZhuangInfo.strPileNo;
        // Project "Bridge" and pile "12" give "Bridge_12.CHZ".
        mStart.FileName = Base_App.getInstance().m_ProjectInfo.strProjName
                + "_" + Base_App.getInstance().m_ZhuangInfo.strPileNo + ".CHZ";
        mStart.StartTime = Base_App.getInstance().m_ZhuangInfo.strTestDate;
        mStart.PileDiameter = Base_App.getInstance().m_ZhuangInfo.nPileDia;
        // fPileLgth is divided by 100, so 2500 becomes 25.0, the same scaling used for section
        // depths.
        mStart.PileLength = (float) (Base_App.getInstance().m_ZhuangInfo.fPileLgth / 100.0);
        mStart.Standard = Base_App.getInstance().m_ZhuangInfo.nRule;
        // nStep is multiplied by 10, so 5 gives 50.
        mStart.Step = Base_App.getInstance().m_ZhuangInfo.nStep * 10;
        mStart.TotalPipe = Base_App.getInstance().m_ZhuangInfo.nSectionCnt;
        // nZhouQi is used as an index into Const_ArrInfo.mArrZhouQi, so a value outside that array
        // throws.
        mStart.SampleInterval = Float.valueOf(Const_ArrInfo.mArrZhouQi[Base_App.getInstance().m_ZhuangInfo.nZhouQi]);
        mStart.SamplePoints = Base_App.getInstance().m_ZhuangInfo.nWSLgth;
        // ADBytes, both filters, AmpRatio and CustomParam are fixed here and never taken from the
        // device settings.
        mStart.ADBytes = 8;
        mStart.Angle = Base_App.getInstance().m_ZhuangInfo.m_nAngle;
        mStart.HighFilter = -1;
        mStart.LowFilter = -1;
        mStart.AmpRatio = 0;
        mStart.CustomParam = "";
        Log.i("kby", "************ BaseInfoId Start = " + mStart.BaseInfoId);
        return mStart;
    }

}
