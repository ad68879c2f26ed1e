/*
 * Holds one section's record that Gson turns into the "Json" text of an addShengBoChannelData
 * call; one is built for each section that has points. All values are Strings, with formatting
 * decided by UploadGZJGThread.getAddShengBoChannelData. Field names become the JSON keys as
 * written.
 */
package hc.upload_gzjg;

public class BeanAddShengBoChannelData
{
    private String SectionName;//剖面名称
    /**
     * Set to "0" when the section's index is below 6 and to "1" from 6 upward.
     */
    private String TestMode;//检测模式 0:双剖面模式，1:单剖面模式
    private String TubeDistance;//声测管距 (mm)
    private String Step;//测点间距 (mm)
    private String ZeroTime;//零延时(us)
    private String SampleInterval;//采样间隔(us)
    /**
     * Also the number of one-byte samples that follow the 24 header bytes of each point inside
     * SectionData.
     */
    private String SampleLength;//采样点数
    /**
     * Equals the section's point count, and so the number of fixed-size records packed into
     * SectionData.
     */
    private String NodesCount;//节点数
    private String DataVersion;//仪器数据版本号
    /**
     * Base64 text, without line breaks, of the byte records built by byteArrForBase64String.
     */
    private String SectionData;//仪器剖面数据进制流压缩数据

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getTestMode() {
        return TestMode;
    }

    public void setTestMode(String testMode) {
        TestMode = testMode;
    }

    public String getTubeDistance() {
        return TubeDistance;
    }

    public void setTubeDistance(String tubeDistance) {
        TubeDistance = tubeDistance;
    }

    public String getStep() {
        return Step;
    }

    public void setStep(String step) {
        Step = step;
    }

    public String getZeroTime() {
        return ZeroTime;
    }

    public void setZeroTime(String zeroTime) {
        ZeroTime = zeroTime;
    }

    public String getSampleInterval() {
        return SampleInterval;
    }

    public void setSampleInterval(String sampleInterval) {
        SampleInterval = sampleInterval;
    }

    public String getSampleLength() {
        return SampleLength;
    }

    public void setSampleLength(String sampleLength) {
        SampleLength = sampleLength;
    }

    public String getNodesCount() {
        return NodesCount;
    }

    public void setNodesCount(String nodesCount) {
        NodesCount = nodesCount;
    }

    public String getDataVersion() {
        return DataVersion;
    }

    public void setDataVersion(String dataVersion) {
        DataVersion = dataVersion;
    }

    public String getSectionData() {
        return SectionData;
    }

    public void setSectionData(String sectionData) {
        SectionData = sectionData;
    }
}
