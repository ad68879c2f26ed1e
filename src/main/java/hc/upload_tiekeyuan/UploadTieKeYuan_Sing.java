/*
 * Uploads one pile's sonic test results over a TCP socket, running as its own thread and reporting
 * the outcome by broadcast. run() drives the whole exchange: a start handshake whose reply carries
 * an inspection form, then pile info, then repeated passes of per-depth point data read from
 * Base_App's six section lists, then section summaries and an end record. The JSON builders all
 * read shared Base_App state and the pile and section UUIDs made at the start of run(), so they
 * only give linked records inside that run. The pile-info and end builders also need mBJD, which
 * is set only after the handshake reply has been parsed.
 */
package hc.upload_tiekeyuan;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_WiFi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class UploadTieKeYuan_Sing extends Thread {
    /**
     * Set only after the end record is sent; the finally block broadcasts it as "Result", so any
     * exception leaves it false.
     */
    boolean bIsSuccess = false;
    //测桩信息UUID
    String strPileUUID;
    //测试时间
    String strTimes;
    //剖面UUID
    String[] strPMUUID = new String[6];

    /**
     * While true, run() keeps making point-data passes; when it turns false, the section summaries
     * and the end record are sent and the thread exits.
     */
    boolean THREAD_RUNING = true;
    /**
     * Raised from outside through setFinish(); from then on each completed pass increments
     * THREAD_RUNING_Times.
     */
    boolean THREAD_RUNING_Finish = false;
    /**
     * Counts passes finished after setFinish() was seen; at 2 the loop stops, so two full passes
     * follow the request and can pick up points that arrived late.
     */
    int THREAD_RUNING_Times = 0;

    InspectionForm mBJD; //报检单
    /**
     * Created lazily in run() and used by all four JSON builders, so they must not be called
     * before run() has started.
     */
    Gson mGson;
    //剖面深度对应的UUID
    HashMap<String, String> mHashMap_PointUUID = new HashMap<String, String>();
    /**
     * Reused buffer for acknowledgement replies; the status is read from byte 13.
     */
    byte[] arrResults = new byte[20];

    /**
     * Shared formatter for the start time and every sample time; it is used only from this thread.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public UploadTieKeYuan_Sing() {
        THREAD_RUNING = true;
    }

    /**
     * Asks for a graceful end: the upload stops after two more point passes instead of right away.
     */
    public void setFinish() {
        THREAD_RUNING_Finish = true;
    }

    @Override
    public void run() {
        Socket socket = null;
        String strServiceIP;
        Utl_WiFi mUtlWiFi;
        int nPort = 4545;
        InputStream in;
        OutputStream out;
        int nReadLenth;
        int i, j;
        String strJSON;


        strTimes = format.format(new Date());
        mUtlWiFi = new Utl_WiFi(Base_App.getInstance());
        // The server address comes from the current WiFi state; the port is fixed at 4545.
        strServiceIP = mUtlWiFi.getServerIp();

        try {
            if (mGson == null) {
                mGson = new Gson();
            }
            // Each of the six sections gets its own id, so getSonicWaveFaceJsonString and
            // getSonicWaveFaceDataJsonString tag a section and its points with the same value.
            for (i = 0; i < strPMUUID.length; i++) {
                strPMUUID[i] = UUID.randomUUID().toString().substring(0, 32);
            }
            strPileUUID = UUID.randomUUID().toString().substring(0, 32);
            Log.i("main", "UUID = " + strPileUUID);

            socket = new Socket(strServiceIP, nPort);
            out = socket.getOutputStream();
            in = socket.getInputStream();

            strJSON = "Hello";

            // Drains stale bytes for about 300 ms (30 polls of 10 ms) so the handshake reply is
            // not mixed with old data.
            clearInputStream(in, 30);
            sendData(in, out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_Start);
            Thread.sleep(500);
            byte[] bData = new byte[10240];
            nReadLenth = in.read(bData);
            Log.i("UploadTieKeYuan", "nReadLenth = " + nReadLenth);
            // bData was just allocated with 10240 bytes, so the reply is parsed with whatever read
            // returned.
            if (bData.length <= 10) {
                return;
            }
            String strJSON_BJD;
            // Skips the first 13 bytes of the reply as a header and treats the rest as the
            // inspection form's JSON.
            strJSON_BJD = new String(bData, 13, nReadLenth - 13);
            Log.i("UploadTieKeYuan", "报检单 = " + strJSON_BJD);
            mBJD = mGson.fromJson(strJSON_BJD, InspectionForm.class);

            // mBJD must already be set here, because the pile-info record takes its serial number
            // from the form.
            strJSON = getSonicWaveJsonString();
            sendData(in, out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_INFO);
            Log.i("UploadTieKeYuan", "发送桩信息");
            Thread.sleep(100);

            // The upper branch repeats point passes and ends each one with continue; only once
            // THREAD_RUNING is false does control reach the summary and end sends below, which
            // leave through break.
            while (true) {
                if (THREAD_RUNING) {
                    // errors while sending point data are logged, then the loop goes on; a lost
                    // connection ends the upload
                    try {
                        // Depth indices run up to the longest section list, so shorter sections
                        // are skipped at depths they lack.
                        int nMaxPointCnt = 0;
                        for (i = 0; i < 6; i++) {
                            if (nMaxPointCnt < Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size()) {
                                nMaxPointCnt = Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size();
                            }
                        }
                        // At each depth index, points from every section not yet acknowledged are
                        // bundled into one JSON array. bBundled remembers which sections went into
                        // it, so only those are marked after an acknowledgement.
                        for (i = 0; i < nMaxPointCnt; i++) {
                            strJSON = "[";
                            boolean[] bBundled = new boolean[6];
                            for (j = 0; j < 6; j++) {
                                if (i < Base_App.getInstance().m_ReceiveMoreList[j].mPointsInfoList.size() &&
                                        (!Base_App.getInstance().m_ReceiveMoreList[j].mPointsInfoList.get(i).bUploadTieKeYuan)) {
                                    // "[" alone is one character, so a length over 10 means an
                                    // object is already in the array and a comma is needed.
                                    if (strJSON.length() > 10) {
                                        strJSON += ",";
                                    }
                                    strJSON += getSonicWaveFaceDataJsonString(j, i);
                                    bBundled[j] = true;
                                }
                            }
                            strJSON += "]";
                            // Sends only if at least one point was added; a bare "[]" is skipped.
                            if (strJSON.length() > 10) {
                                Log.i("UploadTieKeYuan", "剖面数据信息 开始 = " + i);
                                sendData(in, out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_PM_DATA_INFO);
                                // Polls for an acknowledgement for up to about 3 seconds (300
                                // polls of 10 ms). Status 2 marks the bundled points as uploaded.
                                // Status 1 or 3 is logged and polling goes on. If no status 2
                                // arrives, the points stay unmarked and are resent on the next
                                // pass.
                                for (int k = 0; k < 300; k++) {
                                    Thread.sleep(10);
                                    int nAvailValue = in.available();
                                    nReadLenth = 0;
                                    if (nAvailValue > 0) {
                                        nReadLenth = in.read(arrResults);
                                    }
                                    if (nReadLenth > 13 && arrResults[13] == 2) {
                                        Log.i("UploadTieKeYuan", "剖面数据信息 接收 = " + nAvailValue);
                                        for (j = 0; j < 6; j++) {
                                            if (bBundled[j]) {
                                                Base_App.getInstance().m_ReceiveMoreList[j].mPointsInfoList.get(i).bUploadTieKeYuan = true;
                                                Log.i("UploadTieKeYuan", "剖面数据信息 设置已上传 i = " +
                                                        i + "  j = " + j);
                                            }
                                        }
                                        break;
                                    } else if (nReadLenth > 0 && arrResults[13] == 1) {
                                        Log.i("UploadTieKeYuan", "剖面数据信息 *********************************************格式错误 = " + nAvailValue);
                                        continue;
                                    } else if (nReadLenth > 0 && arrResults[13] == 3) {
                                        Log.i("UploadTieKeYuan", "剖面数据信息 *********************************************失败 = " + nAvailValue);
                                        continue;
                                    }
                                }
                                Log.i("UploadTieKeYuan", "剖面数据信息 结束 = " + i);
                                Log.i("UploadTieKeYuan", "    ");
                            }
                        }
                        // The pass that first sees the finish flag counts 1 and the next pass
                        // counts 2, which ends the loop.
                        if (THREAD_RUNING_Finish) {
                            THREAD_RUNING_Times++;
                        }
                        if (THREAD_RUNING_Times > 1) {
                            THREAD_RUNING = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // sendData wraps write errors in RuntimeException, so the cause is checked
                        // as well. I/O failures escape to the outer catch and end the upload;
                        // other errors only skip the rest of this pass.
                        if (e instanceof IOException || e.getCause() instanceof IOException)
                            throw e;
                    }
                    continue;
                }
                //发送剖面信息
                strJSON = "[";
                for (i = 0; i < 6; i++) {
                    // Only sections with more than 10 points get a summary record.
                    if (Base_App.getInstance().m_ReceiveMoreList[i].mPointsInfoList.size() > 10) {
                        if (strJSON.length() > 10) {
                            strJSON += ",";
                        }
                        strJSON += getSonicWaveFaceJsonString(i);
                    }
                }
                strJSON += "]";
                if (strJSON.length() > 10) {
                    sendData(in, out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_PM_INFO);
                    Log.i("UploadTieKeYuan", "剖面分析信息");
                    Log.i("UploadTieKeYuan", "    ");
                }
                Thread.sleep(500);
                //发送结束信息
                strJSON = getSonicWaveEndJsonString();
                sendData(in, out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_END);
                Log.i("UploadTieKeYuan", "发送结束信息");
                bIsSuccess = true;

                Thread.sleep(500);
                break;
            }
        } catch (Exception e) {
            bIsSuccess = false;
            Log.i("UploadTieKeYuan", "Exception e");
            e.printStackTrace();
        } finally {
            Log.i("UploadTieKeYuan", "结束");
            // Closing the socket and broadcasting the result happen on every path, so the listener
            // always gets a Result, false after any failure.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(
                    Const_BroadcastAction.Hint_ProgressDialog);
            intent.putExtra("Result", bIsSuccess);
            Base_App.getInstance().sendBroadcast(intent);
            Log.i("UploadTieKeYuan", "finally");
        }
        return;
    }

    /**
     * Write errors are logged and rethrown unchecked, so the caller's sequence sees the failure.
     */
    public void sendData(InputStream in, OutputStream out, byte[] bJSONData, int CMD) {
        try {
            byte[] arrSend = InitSendByteUtil.getJsonToByte(bJSONData, CMD);

            int nSend = 0, nOffere = 2048;
            while (nSend < arrSend.length) {
                if (nSend + nOffere < arrSend.length) {
                    out.write(arrSend, nSend, nOffere);
                    nSend += nOffere;
                } else {
                    out.write(arrSend, nSend, arrSend.length - nSend);
                    nSend += arrSend.length - nSend;
                }
            }
            Log.i("UploadTieKeYuan", "剖面数据信息 发送 = " + nSend + "  总长 = " + arrSend.length);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes nAllTimes polls 10 ms apart, each reading and discarding whatever is available, so the
     * input stays quiet for about nAllTimes × 10 ms before it returns.
     */
    public void clearInputStream(InputStream in, int nAllTimes) throws Exception {
        int i, nAvalibleLenth;

        for (i = 0; i < nAllTimes; i++) {
            nAvalibleLenth = in.available();
            if (nAvalibleLenth > 0) {
                in.read(new byte[nAvalibleLenth]);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Builds the pile-info record from the device and pile settings. Lengths are divided by 100
     * (2500 becomes 25.0) and the step is multiplied by 10. Filter, gain and custom parameters are
     * fixed constants.
     */
    public String getSonicWaveJsonString() {
        SonicWave sonicWave = new SonicWave();

        sonicWave.setBaseInfoId(strPileUUID);
        sonicWave.setVendorID("QT");
        sonicWave.setMachineId(Base_App.getInstance().m_SysPara.strDevNO);
        sonicWave.setSerialNo(mBJD.getNumber());
        sonicWave.setPileNo(Base_App.getInstance().m_ZhuangInfo.strPileNo);
        sonicWave.setStandard(Base_App.getInstance().m_ZhuangInfo.nRule);
        sonicWave.setStartTime(strTimes);
        sonicWave.setFileName(Base_App.getInstance().m_ZhuangInfo.strPileNo);
        sonicWave.setPileDiameter(Base_App.getInstance().m_ZhuangInfo.nPileDia);
        sonicWave.setPileLength((float) (Base_App.getInstance().m_ZhuangInfo.fPileLgth / 100.0));

        sonicWave.setStep(Base_App.getInstance().m_ZhuangInfo.nStep * 10);
        sonicWave.setTotalPipe(Base_App.getInstance().m_SysPara.m_nPipeCnt);
        sonicWave.setSampleInterval(100f);
        sonicWave.setSamplePoints(Base_App.getInstance().m_ZhuangInfo.nWSLgth);
        sonicWave.setADBytes(10);
        sonicWave.setAngle(Base_App.getInstance().m_ZhuangInfo.m_nAngle);

        sonicWave.setHighFilter(0);
        sonicWave.setLowFilter(0);
        sonicWave.setAmpRatio(0);

        SonicWave.CustomParamBean customParamBean = new SonicWave.CustomParamBean();
        customParamBean.setPileType(1);
        customParamBean.setWaveBaseLine(544);
        customParamBean.setFWEnHance(0);
        customParamBean.setDigitalFilter(0);
        customParamBean.setPipeVelocity(2000f);
        customParamBean.setPipeInnerDia(Base_App.getInstance().m_ZhuangInfo.nPileDia);
        customParamBean.setPipeOutDia(Base_App.getInstance().m_ZhuangInfo.nPileDia);
        customParamBean.setSensorOutDia(25f);
        customParamBean.setWheelDia(40f);
        customParamBean.setLineDia(5f);
        customParamBean.setSectionCount(20);

        sonicWave.setCustomParam(customParamBean);
        return mGson.toJson(sonicWave);
    }

    /**
     * nPouMianNidx must be 0 to 5. It picks both the section's label, index 0 is "剖面12" and 5 is
     * "剖面34", and its summary statistics from m_RuleUtiles' arrays at the same index.
     */
    public String getSonicWaveFaceJsonString(int nPouMianNidx) {
        String[] strArrPM = new String[]{"剖面12", "剖面13", "剖面23", "剖面14", "剖面24", "剖面34",};
        SonicWaveFace sonicWaveFace = new SonicWaveFace();

        sonicWaveFace.setBaseInfoId(strPileUUID);
        sonicWaveFace.setSectionId(strPMUUID[nPouMianNidx]);
        sonicWaveFace.setTestMode(0);
        sonicWaveFace.setSectionNo(strArrPM[nPouMianNidx]);
        sonicWaveFace.setTubeDistance(Base_App.getInstance().m_ReceiveMoreList[nPouMianNidx].nPMJl);
        sonicWaveFace.setSensorDE(Base_App.getInstance().m_ReceiveMoreList[nPouMianNidx].mfGDC);
        sonicWaveFace.setZeroTime(Base_App.getInstance().m_ReceiveMoreList[nPouMianNidx].mfT0);
        sonicWaveFace.setInitialDepth((float) (Base_App.getInstance().m_ReceiveMoreList[nPouMianNidx].mfHeight / 100.0));

        // The node count is the section's full list size, not only the points acknowledged so far.
        sonicWaveFace.setNodesCount(Base_App.getInstance().m_ReceiveMoreList[nPouMianNidx].mPointsInfoList.size());
        sonicWaveFace.setAvgV(Base_App.getInstance().m_RuleUtiles.g_fSVAvg[nPouMianNidx]);
        sonicWaveFace.setAvgA(Base_App.getInstance().m_RuleUtiles.g_fSAAvg[nPouMianNidx]);
        sonicWaveFace.setAvgF(Base_App.getInstance().m_RuleUtiles.g_fSTAvg[nPouMianNidx]);
        sonicWaveFace.setMinV(Base_App.getInstance().m_RuleUtiles.g_fSVMin[nPouMianNidx]);
        sonicWaveFace.setMinA(Base_App.getInstance().m_RuleUtiles.g_fSAMin[nPouMianNidx]);
        sonicWaveFace.setVC(Base_App.getInstance().m_RuleUtiles.g_fSVTLV[nPouMianNidx]);
        sonicWaveFace.setAC(Base_App.getInstance().m_RuleUtiles.g_fSATLV[nPouMianNidx]);
        sonicWaveFace.setFC(Base_App.getInstance().m_RuleUtiles.g_fSTAvg[nPouMianNidx]);
        sonicWaveFace.setSV(Base_App.getInstance().m_RuleUtiles.g_fSVSD[nPouMianNidx]);
        sonicWaveFace.setSA(Base_App.getInstance().m_RuleUtiles.g_fSASD[nPouMianNidx]);
        sonicWaveFace.setSF(Base_App.getInstance().m_RuleUtiles.g_fSTSD[nPouMianNidx]);
        sonicWaveFace.setCveV(Base_App.getInstance().m_RuleUtiles.g_fSVDev[nPouMianNidx]);
        sonicWaveFace.setCveAmp(Base_App.getInstance().m_RuleUtiles.g_fSADev[nPouMianNidx]);
        sonicWaveFace.setCveFreq(Base_App.getInstance().m_RuleUtiles.g_fSTDev[nPouMianNidx]);
        sonicWaveFace.setHomogeneity(1.5f);
        sonicWaveFace.setDepth((float) (Base_App.getInstance().m_ZhuangInfo.fPileLgth / 100.0));

        String strJson = mGson.toJson(sonicWaveFace);
        return strJson;
    }

    /**
     * Serializes one point at depth index nDepthNidx of section nPouMianNidx, linked to its
     * section by strPMUUID and given a stable per-point UUID from the map.
     */
    public String getSonicWaveFaceDataJsonString(int nPouMianNidx, int nDepthNidx) {
        String strUUID = mHashMap_PointUUID.get(nPouMianNidx + "-" + nDepthNidx);
        if (strUUID == null) {
            strUUID = UUID.randomUUID().toString().substring(0, 32);
            mHashMap_PointUUID.put(nPouMianNidx + "-" + nDepthNidx, strUUID);
        }
        Bean_PointsInfo mBean_PointsInfo = Base_App.getInstance().m_ReceiveMoreList[nPouMianNidx].mPointsInfoList.get(nDepthNidx);
        SonicWaveFaceData mSonicWaveFaceData = new SonicWaveFaceData();

        mSonicWaveFaceData.setSectionId(strPMUUID[nPouMianNidx]);
        mSonicWaveFaceData.setUuid(strUUID);
        // Depth and receiver height both come from fMPos divided by 100, so 1250 becomes 12.5.
        mSonicWaveFaceData.setDepth((float) (mBean_PointsInfo.fMPos / 100.0));
        mSonicWaveFaceData.setRecvHeight((float) (mBean_PointsInfo.fMPos / 100.0));
        // The sample time is the moment of serialization, so a resent point carries a newer time
        // than its first send.
        mSonicWaveFaceData.setSampleTime(format.format(new Date()));
        mSonicWaveFaceData.setGain(mBean_PointsInfo.nAmp);
        mSonicWaveFaceData.setDelay(mBean_PointsInfo.nAdDelay);
        mSonicWaveFaceData.setSWMaxI(mBean_PointsInfo.nSASite);
        mSonicWaveFaceData.setT1(mBean_PointsInfo.nSTSite);
        mSonicWaveFaceData.setT(mBean_PointsInfo.fST);
        mSonicWaveFaceData.setA(mBean_PointsInfo.fSA);
        mSonicWaveFaceData.setP(mBean_PointsInfo.fSV);
        mSonicWaveFaceData.setPSD(mBean_PointsInfo.fPSD);

        // The raw wave samples are copied into a List<Short> so that Gson writes them as a JSON
        // array.
        List<Short> WaveData = new ArrayList<Short>();
        for (int i = 0; i < mBean_PointsInfo.m_ListWSData.length; i++) {
            WaveData.add(mBean_PointsInfo.m_ListWSData[i]);
        }
        mSonicWaveFaceData.setWaveData(WaveData);

        return mGson.toJson(mSonicWaveFaceData);
    }

    /**
     * Repeats the pile's identity fields with the same base id and start time, so the server can
     * match this end record to the pile-info record sent at the start.
     */
    public String getSonicWaveEndJsonString() {
        SonicWaveEnd sonicWaveEnd = new SonicWaveEnd();

        sonicWaveEnd.setBaseInfoId(strPileUUID);
        sonicWaveEnd.setVendorID("HC-U9");
        sonicWaveEnd.setMachineId(Base_App.getInstance().m_SysPara.strDevNO);
        sonicWaveEnd.setSerialNo(mBJD.getNumber());
        sonicWaveEnd.setPileNo(Base_App.getInstance().m_ZhuangInfo.strPileNo);
        sonicWaveEnd.setStandard(Base_App.getInstance().m_ZhuangInfo.nRule);
        sonicWaveEnd.setStartTime(strTimes);
        sonicWaveEnd.setFileName(Base_App.getInstance().m_ZhuangInfo.strPileNo);

        return mGson.toJson(sonicWaveEnd);
    }
}
