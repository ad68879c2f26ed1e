/*
 * Holds the pile-level record that Gson turns into the "Json" text of the addShengBoBasicInfo SOAP
 * call. Every value, numbers included, is kept as a String, so units and formatting are fixed by
 * UploadGZJGThread.getAddShengBoBasicInfo, which fills it. The default Gson it passes through uses
 * each field name as the JSON key exactly as written, so renaming a field changes the key the
 * server receives.
 */
package hc.upload_gzjg;

public class BeanAddShengBoBasicInfo
{
    private String SerialNo;//采集流水号
    private String PileNo;//桩号
    /**
     * Filled with the pile's stored test date string unchanged; nothing here checks it against the
     * stated pattern.
     */
    private String TestTime;//测试时间(yyyy-MM-dd HH:mm:ss)
    /**
     * Filled as the stored length divided by 100 with two decimals, e.g. 1234 becomes "12.34".
     */
    private String PileLength;//桩长(m)
    /**
     * Filled with the diameter cast to int, so any fraction is dropped.
     */
    private String PileDiameter;//桩径 (mm)
    private String ConcreteStrength;//混凝土强度等级
    private String TubeCount;//声测管个数
    private String SectionCount;//剖面个数
    /**
     * Filled as the stored step times ten, e.g. 25 becomes "250".
     */
    private String Step;//测点间距 (mm)
    private String Angle;//方位角
    /**
     * Set to "1" only when the app's longitude is above 10; otherwise "0".
     */
    private String GpsIsValid;//GPS是否有效 (1:有效,0:无效)
    /**
     * Sent as Java's default text for a double even when GpsIsValid is "0", e.g. "-1.0".
     */
    private String GpsLongitude;//GPS经度 (如东经30.123456,为:30.123456)
    private String GpsLatitude;//GPS纬度 (如北纬118.123456,为:118.123456)
    private String ShangGangZheng;//商港证编号

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        PileNo = pileNo;
    }

    public String getTestTime() {
        return TestTime;
    }

    public void setTestTime(String testTime) {
        TestTime = testTime;
    }

    public String getPileLength() {
        return PileLength;
    }

    public void setPileLength(String pileLength) {
        PileLength = pileLength;
    }

    public String getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(String pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getConcreteStrength() {
        return ConcreteStrength;
    }

    public void setConcreteStrength(String concreteStrength) {
        ConcreteStrength = concreteStrength;
    }

    public String getTubeCount() {
        return TubeCount;
    }

    public void setTubeCount(String tubeCount) {
        TubeCount = tubeCount;
    }

    public String getSectionCount() {
        return SectionCount;
    }

    public void setSectionCount(String sectionCount) {
        SectionCount = sectionCount;
    }

    public String getStep() {
        return Step;
    }

    public void setStep(String step) {
        Step = step;
    }

    public String getAngle() {
        return Angle;
    }

    public void setAngle(String angle) {
        Angle = angle;
    }

    public String getGpsIsValid() {
        return GpsIsValid;
    }

    public void setGpsIsValid(String gpsIsValid) {
        GpsIsValid = gpsIsValid;
    }

    public String getGpsLongitude() {
        return GpsLongitude;
    }

    public void setGpsLongitude(String gpsLongitude) {
        GpsLongitude = gpsLongitude;
    }

    public String getGpsLatitude() {
        return GpsLatitude;
    }

    public void setGpsLatitude(String gpsLatitude) {
        GpsLatitude = gpsLatitude;
    }

    public String getShangGangZheng() {
        return ShangGangZheng;
    }

    public void setShangGangZheng(String shangGangZheng) {
        ShangGangZheng = shangGangZheng;
    }
}
