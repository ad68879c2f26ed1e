/*
 * Header data of a test project: units, numbers, names, dates, test cycle and device details, plus
 * product and version codes that default to 8000 and 100.
 */
package hc.bean;

public class Bean_ProjectInfo {

    public String strTestUnit;
    public String strTestNo;
    public String strPostNo;
    public String strProjName;
    public String strProjAddr;
    public String strHeTongNO;
    public String strWeiTuoNO;
    public String strShiGongUnit;
    public String strJianLiUnit;
    public String strJianDuUnit;
    public String strWeiTuoUnit;
    public String strReportNo;
    public String strSheJiUnit;
    public String strTestMan;
    public String strJianSheUnit;
    public String strTestDate;
    public String strWeiTuoDate;
    public short nTestCycle;
    public String strZiZhiNO;
    public String strDevType;
    public String strDevNo;

    public int nProductCode = 8000;//厂家代号
    public short nVersionCode = 100; //版本代号
    /**
     * A fixed 656-byte reserved block, allocated with each instance and all zero until set.
     */
    public byte pPre[] = new byte[656]; //预留



}
