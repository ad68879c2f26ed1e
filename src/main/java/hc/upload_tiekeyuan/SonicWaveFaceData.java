package hc.upload_tiekeyuan;

import java.util.List;

/*
1	SampleTime 采样时间
2	Sectionid  断面ID=BaseInfoId+SectionNo
3	Depth   点深度
4	RecvHeight   接收高度
5	PSD
6	WaveData   波形数据
7	A   声幅
8	Gain  增益
9	Delay   延时
10	T   声时
11	P

 */
public class SonicWaveFaceData {
    /**
     * Holds one measurement point of a section: its sample time, section key, depth, receiver
     * height and PSD, the raw waveform as a list of Short samples, and the values A, Gain, Delay,
     * T and P. It has only plain getters and setters, so numbers start at 0 and Strings and the
     * list start at null.
     */
    private String SampleTime;
    /**
     * Links this point to a SonicWaveFace only by equal text; nothing here checks that the section
     * exists.
     */
    private String SectionId;
    private float Depth;
    private float RecvHeight;
    private float PSD;
    /**
     * setWaveData keeps the caller's list reference rather than a copy, so later changes to that
     * list are seen here. The field is null until it is set.
     */
    private List<Short> WaveData;
    private float A;
    private float Gain;
    private float Delay;
    private float T;
    private float P;
    /**
     * SWMaxI, T1 and uuid are not listed in the table above. SWMaxI and T1 are ints while T is a
     * float.
     */
    private int SWMaxI;//k-起点
    private int T1;
    private String uuid;

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public float getDepth() {
        return Depth;
    }

    public void setDepth(float depth) {
        Depth = depth;
    }

    public float getRecvHeight() {
        return RecvHeight;
    }

    public void setRecvHeight(float recvHeight) {
        RecvHeight = recvHeight;
    }

    public String getSampleTime() {
        return SampleTime;
    }

    public void setSampleTime(String sampleTime) {
        SampleTime = sampleTime;
    }


    public float getGain() {
        return Gain;
    }

    public void setGain(float gain) {
        Gain = gain;
    }

    public float getDelay() {
        return Delay;
    }

    public void setDelay(float delay) {
        Delay = delay;
    }

    public int getSWMaxI() {
        return SWMaxI;
    }

    public void setSWMaxI(int SWMaxI) {
        this.SWMaxI = SWMaxI;
    }

    public int getT1() {
        return T1;
    }

    public void setT1(int t1) {
        T1 = t1;
    }

    public float getT() {
        return T;
    }

    public void setT(float t) {
        T = t;
    }

    public float getA() {
        return A;
    }

    public void setA(float a) {
        A = a;
    }

    public float getP() {
        return P;
    }

    public void setP(float p) {
        P = p;
    }

    public float getPSD() {
        return PSD;
    }

    public void setPSD(float PSD) {
        this.PSD = PSD;
    }

    public List<Short> getWaveData() {
        return WaveData;
    }

    public void setWaveData(List<Short> waveData) {
        WaveData = waveData;
    }
}
