/*
 * Carries only the eight identifying fields that open SonicWave, with the same names and types. An
 * end record can therefore name which pile and test it closes without carrying any test settings.
 * It is a plain holder, so Strings read null and Standard reads 0 until set.
 */
package hc.upload_tiekeyuan;

/**
 * 结束标记
 */
public class SonicWaveEnd {
    private String BaseInfoId;
    private String VendorID;
    private String MachineId;
    private String SerialNo;
    private String PileNo;
    /**
     * Standard is an int code, the same type that SonicWave uses for it.
     */
    private int Standard;
    private String StartTime;
    private String FileName;

    public String getBaseInfoId() {
        return BaseInfoId;
    }

    public void setBaseInfoId(String baseInfoId) {
        BaseInfoId = baseInfoId;
    }

    public String getVendorID() {
        return VendorID;
    }

    public void setVendorID(String vendorID) {
        VendorID = vendorID;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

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

    public int getStandard() {
        return Standard;
    }

    public void setStandard(int standard) {
        Standard = standard;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
