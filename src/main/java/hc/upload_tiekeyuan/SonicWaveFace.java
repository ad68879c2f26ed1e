/*
 * Holds the summary of one test section. It records which section this is (BaseInfoId, SectionId,
 * SectionNo, TestMode), the geometry and timing used (TubeDistance, SensorDE, ZeroTime,
 * InitialDepth, Depth) and statistics over its depth nodes: averages, minimums, the values VC to
 * SF, the Cve values and Homogeneity. Every field has a plain getter and setter, so nothing is
 * computed or validated here and the numbers read 0 until set. Its SectionId is the same kind of
 * key that each SonicWaveFaceData point carries.
 */
package hc.upload_tiekeyuan;

/*
	标号	变量名	NO.	        说明
    1	BaseInfoId①②③	0,1,2	    前三者用于定位是结束哪一根声测管
    2	SectionId①②	3	        断面ID=BaseInfoId+SectionNo
    3	TestMode	4	        流程
    4	SectionNo	5	        断面号
    5	TubeDistance	6	    1	管距
    6	SensorDE	7	        传感器外径
    7	ZeroTime	8	        零时
    8	InitialDepth	9	    初始深度（桩底标高值）
    9	NodesCount	10	        深度节点的数目
    10	AvgV	11	            DepthNo=1
    11	AvgA	12	        DepthNo=2
    12	AvgF	13	        DepthNo=3
    13	MinV	14	        DepthNo=4
    14	MinA	15	        DepthNo=5
    15	VC	    16	            DepthNo=6
    16	AC	    17	            DepthNo=7
    17	FC	    18	            DepthNo=8
    18	SV	    19	            DepthNo=9
    19	SA	    20	            DepthNo=10
    20	SF	    21	            DepthNo=11
    21	CveV	22	            DepthNo=12
    22	CveAmp	23	            DepthNo=13
    23	CveFreq	24	            DepthNo=14
    24	Homogeneity	25	        均齐系数D
    25	Depth	26	          待测桩深度
    ————————————————————
    SFV:  P V A f SV SA Sf Cv Ca Cf Vm Am;


 */

public class SonicWaveFace {

    private String BaseInfoId;
    /**
     * SectionId is stored as given. The table describes it as BaseInfoId plus SectionNo, but no
     * code here builds it from those two fields or checks it against them.
     */
    private String SectionId;
    private int TestMode;
    /**
     * SectionNo is a String while TestMode is an int; neither value is range-checked.
     */
    private String SectionNo;
    private float TubeDistance;
    private float SensorDE;
    private float ZeroTime;
    private float InitialDepth;
    /**
     * NodesCount is a plain int with no link to any list of points. Nothing here checks it against
     * the number of SonicWaveFaceData records for the section.
     */
    private int NodesCount;
    /**
     * The values from AvgV through CveFreq are stored, not calculated, so whatever produces them
     * must set each one or it stays 0.
     */
    private float AvgV;
    private float AvgA;
    private float AvgF;
    private float MinV;
    private float MinA;
    private float VC;
    private float AC;
    private float FC;
    private float SV;
    private float SA;
    private float SF;
    private float CveV;
    private float CveAmp;
    private float CveFreq;
    /**
     * Homogeneity is likewise a stored value and reads 0 until set.
     */
    private float Homogeneity;
    /**
     * Depth is kept separately from InitialDepth; neither is derived from the other or from
     * NodesCount.
     */
    private float Depth;

    public String getBaseInfoId() {
        return BaseInfoId;
    }

    public void setBaseInfoId(String baseInfoId) {
        BaseInfoId = baseInfoId;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public int getTestMode() {
        return TestMode;
    }

    public void setTestMode(int testMode) {
        TestMode = testMode;
    }

    public String getSectionNo() {
        return SectionNo;
    }

    public void setSectionNo(String sectionNo) {
        SectionNo = sectionNo;
    }

    public float getTubeDistance() {
        return TubeDistance;
    }

    public void setTubeDistance(float tubeDistance) {
        TubeDistance = tubeDistance;
    }

    public float getSensorDE() {
        return SensorDE;
    }

    public void setSensorDE(float sensorDE) {
        SensorDE = sensorDE;
    }

    public float getZeroTime() {
        return ZeroTime;
    }

    public void setZeroTime(float zeroTime) {
        ZeroTime = zeroTime;
    }

    public float getInitialDepth() {
        return InitialDepth;
    }

    public void setInitialDepth(float initialDepth) {
        InitialDepth = initialDepth;
    }

    public int getNodesCount() {
        return NodesCount;
    }

    public void setNodesCount(int nodesCount) {
        NodesCount = nodesCount;
    }

    public float getAvgV() {
        return AvgV;
    }

    public void setAvgV(float avgV) {
        AvgV = avgV;
    }

    public float getAvgA() {
        return AvgA;
    }

    public void setAvgA(float avgA) {
        AvgA = avgA;
    }

    public float getAvgF() {
        return AvgF;
    }

    public void setAvgF(float avgF) {
        AvgF = avgF;
    }

    public float getMinV() {
        return MinV;
    }

    public void setMinV(float minV) {
        MinV = minV;
    }

    public float getMinA() {
        return MinA;
    }

    public void setMinA(float minA) {
        MinA = minA;
    }

    public float getVC() {
        return VC;
    }

    public void setVC(float VC) {
        this.VC = VC;
    }

    public float getAC() {
        return AC;
    }

    public void setAC(float AC) {
        this.AC = AC;
    }

    public float getFC() {
        return FC;
    }

    public void setFC(float FC) {
        this.FC = FC;
    }

    public float getSV() {
        return SV;
    }

    public void setSV(float SV) {
        this.SV = SV;
    }

    public float getSA() {
        return SA;
    }

    public void setSA(float SA) {
        this.SA = SA;
    }

    public float getSF() {
        return SF;
    }

    public void setSF(float SF) {
        this.SF = SF;
    }

    public float getCveV() {
        return CveV;
    }

    public void setCveV(float cveV) {
        CveV = cveV;
    }

    public float getCveAmp() {
        return CveAmp;
    }

    public void setCveAmp(float cveAmp) {
        CveAmp = cveAmp;
    }

    public float getCveFreq() {
        return CveFreq;
    }

    public void setCveFreq(float cveFreq) {
        CveFreq = cveFreq;
    }

    public float getHomogeneity() {
        return Homogeneity;
    }

    public void setHomogeneity(float homogeneity) {
        Homogeneity = homogeneity;
    }

    public float getDepth() {
        return Depth;
    }

    public void setDepth(float depth) {
        Depth = depth;
    }
}
