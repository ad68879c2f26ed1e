/*
 * A stand-in for the instrument's device service (package com.hc.start), used by the tests and the
 * start. It is not the real hardware: it keeps a device's state and makes up the frames.
 */
package hc.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import hc.constant.Const_ArrInfo;

public class DeviceService extends IU9Interface.Stub {

    /** Fixed delay of the instrument (the app's T0_XZ 67 µs) plus the default pipe correction (5 µs). */
    static final float T_FIXED = 67 + 5;

    /** Sections' gaps in mm, in bit order 1-2, 1-3, 1-4, 2-3, 2-4, 3-4, and the concrete's speed (km/s = mm/µs). */
    public int[] m_nArrGap = {500, 500, 500, 500, 500, 500};
    public float m_fSpeed = 4.0f;
    /** The received wave's size in bytes (a weak signal is small). */
    public float m_fAmp = 60;
    public int m_nBattery = 80;
    /** Sampler ready, depth wheel status (2 and up: connected) and the wheel's pulses a frame (123 ≈ 10 cm). */
    public volatile boolean m_bSampleStatus = true;
    public volatile int m_nJSStatus = 2, m_nMaiChongStep = 123;
    public double[] m_arrJWDu = {113.2644, 23.1291};
    public int m_nBeepTime, m_nGaoYaXuHao, m_nJSWarn;
    public boolean m_bFindHead, m_bFindHeadRefresh;

    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "DeviceService");
        t.setDaemon(true);
        return t;
    });
    private volatile IDeviListener mListener;
    private volatile CommandInfo mLastCmd;
    private volatile int nMaiChong, nWifiStatus, nUploadStatus;
    private List<ClasWifiInfo> mScanList;
    private String strWifiName = "", strWifiPassWord = "", strIp, strUploadErr = "";
    private int nPort;

    /** Registers the stand-in for the intent RemoteManager.bind sends; bind after this. */
    public static DeviceService install(Application app) {
        DeviceService service = new DeviceService();
        Intent intent = new Intent("com.example.sample.aidlproject.MyService").setPackage("com.hc.start");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.hc.start", "com.hc.start.MyService"), service);
        return service;
    }

    @Override public void registRemoteListener(IDeviListener listener) { mListener = listener; }
    @Override public void unRegistDeviListener(IDeviListener listener) { if (mListener == listener) mListener = null; }

    /** Each call queues one frame on the worker, 50 ms later: a wave frame to start, a status-0 frame to stop. */
    @Override
    public void sampleCtrl(boolean bStart, CommandInfo commandInfo) {
        // the service gets its own copy, as it would over binder
        Parcel p = Parcel.obtain();
        commandInfo.writeToParcel(p, 0);
        p.setDataPosition(0);
        CommandInfo cmd = CommandInfo.CREATOR.createFromParcel(p);
        p.recycle();
        mLastCmd = bStart ? cmd : null;
        mWorker.schedule(() -> sendFrame(bStart, cmd), 50, TimeUnit.MILLISECONDS);
    }

    private void sendFrame(boolean bStart, CommandInfo cmd) {
        CollectInfo info = new CollectInfo();
        info.collectStatus = bStart ? 1 : 0;
        info.errInfo = "";
        info.dataCheck = 0; // old format: settings from the CommandInfo
        info.collectData = bStart ? makeData(cmd) : new byte[0];
        if (bStart) nMaiChong += m_nMaiChongStep; // pulled up a frame
        try {
            IDeviListener l = mListener;
            if (l != null) l.onCollectInfo(info, cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One block of nDataLenth*256 samples per set bit of nTDSelect: baseline, then a decaying wave at the arrival.
     * The receiver's gain raises the wave 0.5 dB a step above 20 (clipped at the byte's range); up to 20 it is as at 0.
     */
    byte[] makeData(CommandInfo cmd) {
        int nLen = (cmd.nDataLenth & 0xff) * 256, nBlock = 0;
        short[] arrYanShi = {cmd.nYanShi1_2, cmd.nYanShi1_3, cmd.nYanShi1_4, cmd.nYanShi2_3, cmd.nYanShi2_4, cmd.nYanShi3_4};
        byte[] arrZengYi = {cmd.nZhengYi1_2, cmd.nZhengYi1_3, cmd.nZhengYi1_4, cmd.nZhengYi2_3, cmd.nZhengYi2_4, cmd.nZhengYi3_4};
        float fZhouQi = Float.parseFloat(Const_ArrInfo.mArrZhouQi[cmd.nZhouQiNidx]);
        int nBase = Const_ArrInfo.mArrBaseLine[cmd.nZhouQiNidx] / 4;
        int nWave = Math.max(4, Math.round(20 / fZhouQi)); // a 50 kHz wave: 20 µs
        byte[] data = new byte[Integer.bitCount(cmd.nTDSelect & 0x3f) * nLen];
        for (int bit = 0; bit < 6; bit++) {
            if ((cmd.nTDSelect & (1 << bit)) == 0) continue;
            int nStart = Math.round((m_nArrGap[bit] / m_fSpeed + T_FIXED - arrYanShi[bit]) / fZhouQi);
            double fAmp = m_fAmp * Math.pow(10, Math.max(0, (arrZengYi[bit] & 0xff) - 20) / 40.0);
            for (int i = 0; i < nLen; i++) {
                int t = i - nStart;
                double v = t < 0 || t > 6 * nWave ? 0 : -fAmp * Math.exp(-t / (1.5 * nWave)) * Math.sin(2 * Math.PI * t / nWave);
                data[nBlock * nLen + i] = (byte) Math.max(0, Math.min(255, nBase + (int) Math.round(v)));
            }
            nBlock++;
        }
        return data;
    }

    @Override public boolean getSampleStatus() { return m_bSampleStatus; }
    @Override public void setGaoYaXuHao(int nIdx) { m_nGaoYaXuHao = nIdx; }
    /** Leaving find-head mode while sampling, the device goes on with a frame of the last command. */
    @Override
    public void setFindHeadState(boolean bFindHead, boolean bRefresh) {
        CommandInfo cmd = mLastCmd;
        if (m_bFindHead && !bFindHead && cmd != null) mWorker.schedule(() -> sendFrame(true, cmd), 50, TimeUnit.MILLISECONDS);
        m_bFindHead = bFindHead;
        m_bFindHeadRefresh = bRefresh;
    }

    @Override public int getJiShenMaiChong() { return nMaiChong; }
    @Override public void setJiShenMaiChong(int nCount) { nMaiChong = nCount; }
    @Override public int getJiShenStatus() { return m_nJSStatus; }
    @Override public void setJiShenWarnNidx(int nWarn) { m_nJSWarn = nWarn; }

    /** Pairing: busy (1) now, paired (3) half a second later. */
    @Override
    public void setJiShenPeiDuiEn(int nPingLv) {
        m_nJSStatus = 1;
        mWorker.schedule(() -> m_nJSStatus = 3, 500, TimeUnit.MILLISECONDS);
    }

    @Override public void setBeepTime(int nTime) { m_nBeepTime = nTime; }
    @Override public int getBatDianLiang(int nIdx) { return m_nBattery; }
    @Override public double[] getJWDu() { return m_arrJWDu; }

    @Override public int getWifiStatus() { return nWifiStatus; }
    @Override public List<ClasWifiInfo> getSearchResult() { return mScanList; }
    @Override public void setNetWorkWiFiName(String strName) { strWifiName = strName; }
    @Override public String getNetWorkWiFiName() { return strWifiName; }
    @Override public void setNetWorkWiFiPassWord(String strPassWord) { strWifiPassWord = strPassWord; }
    @Override public String getNetWorkWiFiPassWord() { return strWifiPassWord; }
    @Override public void disconnectWifi() { nWifiStatus = 0; }

    @Override
    public void startSearchWifi() {
        List<ClasWifiInfo> list = new ArrayList<>();
        String[] arrName = {"HC-Office", "Site-AP", "Phone"};
        int[] arrLevel = {-45, -68, -85};
        for (int i = 0; i < arrName.length; i++) {
            ClasWifiInfo wifi = new ClasWifiInfo();
            wifi.mStrWifiName = arrName[i];
            wifi.mStrWiFiPassWord = "";
            wifi.m_nWifiLevel = arrLevel[i];
            list.add(wifi);
        }
        mScanList = list;
    }

    /** Connects to a scanned network: status 1..4 by its level (0..-50..-70..-80..-100 dBm), else 0. */
    @Override
    public void SetWifiPara(String strName, String strPassWord) {
        nWifiStatus = 0;
        if (mScanList == null) return;
        for (ClasWifiInfo wifi : mScanList) {
            if (!wifi.mStrWifiName.equals(strName)) continue;
            int lv = wifi.m_nWifiLevel;
            nWifiStatus = lv > -50 ? 4 : lv > -70 ? 3 : lv > -80 ? 2 : 1;
        }
    }

    @Override public void setService(String strIp, int nPort) { this.strIp = strIp; this.nPort = nPort; }
    @Override public int getUploadToDBStatus() { return nUploadStatus; }
    @Override public String getUploadToDBErrInfo() { return strUploadErr; }

    /** Sends the file's bytes over plain TCP to the set server: status 2 while busy, then 1 ok or 0 failed. */
    @Override
    public void UploadFileToDB(UploadFileToDBInfo info) {
        nUploadStatus = 2;
        strUploadErr = "";
        String path = info.mStrFilePath, ip = strIp;
        int port = nPort;
        new Thread(() -> {
            try (InputStream in = new FileInputStream(path); Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, port), 3000);
                OutputStream out = socket.getOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                out.flush();
                nUploadStatus = 1;
            } catch (Exception e) {
                strUploadErr = e.toString();
                nUploadStatus = 0;
            }
        }, "DeviceService-Upload").start();
    }
}
