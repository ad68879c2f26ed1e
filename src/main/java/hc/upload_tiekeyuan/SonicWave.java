/*
 * Holds the header values of one sonic pile test as plain mutable state. The outer object keeps
 * identifiers, pile size, step and sampling and filter settings, and the nested CustomParamBean
 * keeps the pile type, wave options, sound-time correction sizes and section count. Every field
 * has a plain getter and setter with no checks, so numbers read 0 and Strings and the nested bean
 * read null until set.
 */
package hc.upload_tiekeyuan;

/*
    Json域定义
    标号	变量名	NO.	            说明
    1	BaseInfoId①	0，1	        1-表示是完整的一次管的数据包
    2	VendorID①	1	            厂商编号
    3	MachineId②	2	            机器编号
    4	SerialNo②	3	            流水号
    5	PileNo①	    4	            桩号
    6	Standard①	5	            检测标准
    7	StartTime	6	            检测时间
    8	FileName	7	            文件名称：平测 格式为 1#平测67-68
    9	PileDiameter①	9	        桩规格
    10	PileLength①	10	        桩长
    11	Step①	    11	            步进距离
    12	TotalPipe①	12	            总管数目 （应该是从SectionCount这里计算出来的 无需单独定义）
    13	SampleInterval	13	        采样间隔
    14	SamplePoints	14	        每称点采样数
    15	ADBytes	        15	        单点采样字节数
    16	Angle	        16	        弯曲角度
    17	HighFilter	    17	        高通滤波
    18	LowFilter	    18	        低通滤波
    19	AmpRatio	    19	        放大级别
    20	PileType	    20	        桩类型
    21	WaveBaseLine	21	        波基线
    22	FWEnHance	    22	        波形增强
    23	DigitalFilter	23	        数字滤波
    24	PipeVelocity	24	        声时修正-声速
    25	PipeInnerDia	25	        声时修证- 管内径
    26	PipeOutDia	    26	        声时修证- 管外径
    27	SensorOutDia	27	        声时修证- 探头外径
    28	WheelDia	    28	        声时修证-皮轮直径
    29	LineDia	        29	        声时修证- 线宽
    30	SectionCount	30	        断面的数目
*/

public class SonicWave {
    /**
     * The identifier Strings are stored exactly as given; nothing here checks their format or that
     * they are present.
     */
    private String BaseInfoId;
    private String VendorID;
    private String MachineId;
    private String SerialNo;
    private String PileNo;
    /**
     * Standard is an int code, unlike the String identifiers before it, and reads 0 until set.
     */
    private int Standard;
    /**
     * StartTime is kept as text; nothing in this class parses it or checks that it is a valid
     * time.
     */
    private String StartTime;
    /**
     * FileName is free text; the example form in the table above is not enforced here.
     */
    private String FileName;
    private float PileDiameter;
    private float PileLength;
    private float Step;
    /**
     * TotalPipe is stored on its own. Nothing in this class derives it from CustomParam's
     * SectionCount or checks that the two values agree.
     */
    private int TotalPipe;//声测管数目
    /**
     * SampleInterval, SamplePoints and ADBytes are independent values; no waveform size is
     * computed from them here.
     */
    private float SampleInterval;
    private int SamplePoints;//点数
    private int ADBytes;//单点采样字节数
    private int Angle;
    /**
     * HighFilter, LowFilter and AmpRatio are floats with no range checks, so any value, negative
     * ones included, is accepted.
     */
    private float HighFilter;
    private float LowFilter;
    private float AmpRatio;
    /**
     * This field stays null until setCustomParam is called, so getCustomParam can return null. The
     * nested bean holds items 20 to 30 of the table above.
     */
    private CustomParamBean CustomParam;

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

    public float getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(float pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public float getPileLength() {
        return PileLength;
    }

    public void setPileLength(float pileLength) {
        PileLength = pileLength;
    }

    public float getStep() {
        return Step;
    }

    public void setStep(float step) {
        Step = step;
    }

    public int getTotalPipe() {
        return TotalPipe;
    }

    public void setTotalPipe(int totalPipe) {
        TotalPipe = totalPipe;
    }

    public float getSampleInterval() {
        return SampleInterval;
    }

    public void setSampleInterval(float sampleInterval) {
        SampleInterval = sampleInterval;
    }

    public int getSamplePoints() {
        return SamplePoints;
    }

    public void setSamplePoints(int samplePoints) {
        SamplePoints = samplePoints;
    }

    public int getADBytes() {
        return ADBytes;
    }

    public void setADBytes(int ADBytes) {
        this.ADBytes = ADBytes;
    }

    public int getAngle() {
        return Angle;
    }

    public void setAngle(int angle) {
        Angle = angle;
    }

    public float getHighFilter() {
        return HighFilter;
    }

    public void setHighFilter(float highFilter) {
        HighFilter = highFilter;
    }

    public float getLowFilter() {
        return LowFilter;
    }

    public void setLowFilter(float lowFilter) {
        LowFilter = lowFilter;
    }

    public float getAmpRatio() {
        return AmpRatio;
    }

    public void setAmpRatio(float ampRatio) {
        AmpRatio = ampRatio;
    }

    public CustomParamBean getCustomParam() {
        return CustomParam;
    }

    /**
     * Stores the given reference rather than a copy, so later changes to that bean are seen
     * through this object.
     */
    public void setCustomParam(CustomParamBean customParam) {
        CustomParam = customParam;
    }

    /**
     * Because the class is static, a bean can be created on its own without a SonicWave instance.
     */
    public static class CustomParamBean {
        /**
         * PileType, WaveBaseLine, FWEnHance and DigitalFilter are int codes, while the pipe,
         * sensor, wheel and line sizes below are floats; none of them is range-checked.
         */
        private int PileType;
        private int WaveBaseLine;
        private int FWEnHance;
        private int DigitalFilter;
        private float PipeVelocity;
        private float PipeInnerDia;
        private float PipeOutDia;
        private float SensorOutDia;
        private float WheelDia;
        private float LineDia;
        /**
         * SectionCount is kept alongside the outer TotalPipe but is not derived from it.
         */
        private int SectionCount;

        public int getPileType() {
            return PileType;
        }

        public void setPileType(int pileType) {
            PileType = pileType;
        }

        public int getWaveBaseLine() {
            return WaveBaseLine;
        }

        public void setWaveBaseLine(int waveBaseLine) {
            WaveBaseLine = waveBaseLine;
        }

        public int getFWEnHance() {
            return FWEnHance;
        }

        public void setFWEnHance(int FWEnHance) {
            this.FWEnHance = FWEnHance;
        }

        public int getDigitalFilter() {
            return DigitalFilter;
        }

        public void setDigitalFilter(int digitalFilter) {
            DigitalFilter = digitalFilter;
        }

        public float getPipeVelocity() {
            return PipeVelocity;
        }

        public void setPipeVelocity(float pipeVelocity) {
            PipeVelocity = pipeVelocity;
        }

        public float getPipeInnerDia() {
            return PipeInnerDia;
        }

        public void setPipeInnerDia(float pipeInnerDia) {
            PipeInnerDia = pipeInnerDia;
        }

        public float getPipeOutDia() {
            return PipeOutDia;
        }

        public void setPipeOutDia(float pipeOutDia) {
            PipeOutDia = pipeOutDia;
        }

        public float getSensorOutDia() {
            return SensorOutDia;
        }

        public void setSensorOutDia(float sensorOutDia) {
            SensorOutDia = sensorOutDia;
        }

        public float getWheelDia() {
            return WheelDia;
        }

        public void setWheelDia(float wheelDia) {
            WheelDia = wheelDia;
        }

        public float getLineDia() {
            return LineDia;
        }

        public void setLineDia(float lineDia) {
            LineDia = lineDia;
        }

        public int getSectionCount() {
            return SectionCount;
        }

        public void setSectionCount(int sectionCount) {
            SectionCount = sectionCount;
        }
    }
}
