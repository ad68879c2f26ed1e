/*
 * Uploads the current pile test to a remote platform in three stages on its own thread: login for
 * a ticket, post the pile's base info, then post every non-empty section's waveform data. Each
 * stage starts async OkHttp calls whose callbacks set the volatile flags or counters this thread
 * polls once a second, for at most 300 polls per stage. A stage runs only if the one before
 * succeeded, and the base-info UUID ties the section posts to the base record. However it ends, a
 * broadcast reports whether every section post succeeded.
 */
package hc.upload_yanhai;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import hc.base.Base_App;
import hc.bean.Bean_PouMianInfo;
import hc.bean.Bean_UploadZeJiang;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_Byte;
import hc.util.Utl_Preference;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Not reusable: the flags and counters are reset inside run, but nWSLgth and strBasicAuth keep the
 * last run's values until overwritten.
 */
public class UploadYanHaiThread extends Thread {
    /**
     * Written by OkHttp callback threads and read by this thread's wait loops, so it is volatile;
     * it starts false before each stage so that a timeout counts as failure.
     */
    volatile boolean bIsSuccess = false;
    /**
     * Set by either callback of the current single request and cleared just before each enqueue;
     * the wait loops stop as soon as it turns true.
     */
    volatile boolean bIsCallback = false;
    /**
     * Counts section replies of either kind; it is changed only inside blocks synchronized on this
     * thread object, because several section callbacks can run at once.
     */
    volatile int nCallback = 0;
    /**
     * Counts section replies whose code is "0"; compared with nSum in finally to give the
     * broadcast result.
     */
    volatile int nSuccess = 0;
    /**
     * The ticket from the login reply, sent as "Basic " plus the ticket in the Authorization
     * header of the later posts.
     */
    String strBasicAuth;
    /**
     * Samples per measuring point; run must set it before byteArrForBase64String, which sizes its
     * buffer from it.
     */
    int nWSLgth = 0;
    /**
     * Replaced at the start of run by the address stored in preferences, so this value serves only
     * until then.
     */
    public String strUrlHead = "http://upload-server.example:10001/";
    private Bean_UploadZeJiang beanUploadZeJiang;
    public int nTpye;

    /**
     * Only stores its arguments; nothing is sent until start() runs run on the new thread. nTpye 0
     * or 1 picks one of two sets of routes, and any other value leaves every URL empty.
     */
    public UploadYanHaiThread(Bean_UploadZeJiang uploadZeJiang, int nTpye) {
        beanUploadZeJiang = uploadZeJiang;
        this.nTpye = nTpye;
    }

    //字符串MD5加密
    public String md5(String plainText) {
        // TextUtils.isEmpty also covers null, so null or "" gives "" with no hashing.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            //获取摘要器 MessageDigest
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //通过摘要器对字符串的二进制字节数组进行hash计算
            byte[] digest = messageDigest.digest(plainText.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                //获取低八位有效值
                int i = b & 0xff;
                //将整数转化为16进制
                String hexString = Integer.toHexString(i);
                // Pads to two digits so that the result is always 32 hex characters, e.g. byte
                // 0x0a gives "a", which becomes "0a".
                if (hexString.length() == 1) {
                    //如果是一位的话，补0
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    //波形数据和实测深度转成byte数组在转成Base64数据
    public String byteArrForBase64String(Bean_PouMianInfo info){
        // Each point takes a 24-byte header of six 4-byte fields plus nWSLgth waveform bytes; e.g.
        // 3 points with nWSLgth 512 need 3 * 536 = 1608 bytes.
        byte b[] = new byte[info.mPointsInfoList.size() * (nWSLgth + 24)];
        int nNidx = 0;
        // Points are written back to back in list order, each as depth, AD delay, amplitude,
        // first-arrival time, first-arrival amplitude, frequency, then its samples.
        for (int j = 0; j < info.mPointsInfoList.size(); j++) {
            //实测深度
            System.arraycopy(Utl_Byte.getBytes((int)(info.mPointsInfoList.get(j).fMPos * 10)),
                    0, b, nNidx, 4);
            // The depth is multiplied by 10 and truncated to an int, e.g. 12.34 becomes 123.
            nNidx += 4;
            //AD延时
            int nMaipDep = info.mPointsInfoList.get(j).nAdDelay;
            // The integer delay and amplitude are sent as floats, not as ints.
            float fAdDelayTime = (float)nMaipDep;
            System.arraycopy(Utl_Byte.getBytes(fAdDelayTime), 0, b, nNidx, 4);
            nNidx += 4;
            //幅值
            float fAmp = info.mPointsInfoList.get(j).nAmp;
            System.arraycopy(Utl_Byte.getBytes(fAmp), 0, b, nNidx, 4);
            nNidx += 4;
            //首波时间
            float fSTime = info.mPointsInfoList.get(j).fST;
            System.arraycopy(Utl_Byte.getBytes(fSTime), 0, b, nNidx, 4);
            nNidx += 4;
            //首波幅值
            float fSA = info.mPointsInfoList.get(j).fSA;
            System.arraycopy(Utl_Byte.getBytes(fSA), 0, b, nNidx, 4);
            nNidx += 4;
            //声波频率默认传8.1KHz
            double dTemp = 8.1;
            System.arraycopy(Utl_Byte.getBytes(dTemp), 0, b, nNidx, 4);
            nNidx += 4;
            //波形数据
            for (int k = 0; k < nWSLgth; k++) {
                // Keeps writes inside the buffer; m_ListWSData must still hold at least nWSLgth
                // entries, or the read throws.
                if (nNidx < b.length) {
                    // Each sample is shifted down by 513, divided with integer division by 4, and
                    // narrowed to one byte; e.g. 613 gives (613 - 513) / 4 = 25.
                    b[nNidx] = (byte) ((info.mPointsInfoList.get(j).m_ListWSData[k] - 513) / 4);
                    nNidx++;
                }
            }
        }
        // Base64.DEFAULT inserts line breaks into the output, and this text goes into the form
        // field as it stands.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public void run() {

        // -1 stays in place unless the section stage is reached, so an early failure can never
        // make nSuccess == nSum true.
        int nSum = -1;
        try {
            strUrlHead = Utl_Preference.getUploaAddress(Base_App.getInstance());
            Log.i("main", "UploadYanHaiThread    开始  地址 = " + strUrlHead);
            Gson gson = new Gson();

            bIsSuccess = false;

            String url = "";
            // Stage one, login: route 0 or 1 and a form with the account fields and a token.
            if (nTpye == 0) {
                url = strUrlHead + "api/ticket";
            } else if (nTpye == 1) {
                url = strUrlHead + "rsrds/ticket/create";
            }
            OkHttpClient okHttpClient = new OkHttpClient();
            // Timestamp in whole seconds, e.g. 5123 ms gives "5"; the same string goes into the
            // token and the Timestamp field.
            String strTime = "" + new Date().getTime() / 1000;
            String strMD5 = beanUploadZeJiang.AppSecret + beanUploadZeJiang.passward + strTime;
            Log.i("main", "UploadYanHaiThread         地址 = " + url);
            // The token is the MD5 hex of AppSecret + passward + timestamp, joined with no
            // separators.
            strMD5 = md5(strMD5);
            Log.i("main", "UploadYanHaiThread         strMD5 = " + strMD5);
            RequestBody requestBody = new FormBody.Builder().add("AppId", beanUploadZeJiang.AppId)
                    .add("AppSecret", beanUploadZeJiang.AppSecret)
                    .add("AccountId", beanUploadZeJiang.userId)
                    .add("AccountSecret", beanUploadZeJiang.passward)
                    .add("Timestamp", strTime)
                    .add("Token", strMD5).build();

            Log.i("main", "UploadYanHaiThread         AppId = " + beanUploadZeJiang.AppId);
            Log.i("main", "UploadYanHaiThread         AccountId = " + beanUploadZeJiang.userId);
            Log.i("main", "UploadYanHaiThread         Timestamp = " + strTime);
            Log.i("main", "UploadYanHaiThread         Token = " + strMD5);

            Request request = new Request.Builder().url(url).post(requestBody).build();
            Call call = okHttpClient.newCall(request);
            bIsCallback = false;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    bIsSuccess = false;
                    bIsCallback = true;
                    Log.i("main", "UploadYanHaiThread   上传数据    失败 " + e.getLocalizedMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String str = response.body().string();
                    Log.i("main", "UploadYanHaiThread   登录成功    str = " + str);
                    bIsCallback = true;
                    // A reply without "code" is ignored, leaving bIsSuccess false; a ticket is
                    // kept only when code is "0".
                    if (str.contains("code")) {
                        ResponseBean responseBean = gson.fromJson(str, ResponseBean.class);
                        if (responseBean.code != null && responseBean.code.equals("0")) {
                            strBasicAuth = responseBean.ticket;
                            bIsSuccess = true;
                        }
                    }
                }
            });

            int nWaitTime = 0;
            // Polls once a second, up to 300 times (about five minutes); an interrupt is only
            // logged, so the loop keeps waiting.
            while (nWaitTime < 300 && !bIsCallback) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                nWaitTime++;
            }

            // Stage two, only after a ticket: post the pile's base info under a fresh UUID.
            if (bIsSuccess) {
                bIsSuccess = false;

                url = "";
                if (nTpye == 0) {
                    url = strUrlHead + "api/scdata";
                } else if (nTpye == 1) {
                    url = strUrlHead + "rsrds/SCData/Insert";
                }

                //BaseInfoId
                String strBaseInfoId = UUID.randomUUID().toString();
                Log.i("main", "UploadYanHaiThread   上传数据    BaseInfoId = " + strBaseInfoId);
                String strLng = "" + Base_App.getInstance().dLongitude;
                String strLat = "" + Base_App.getInstance().dLatitude;
                int nHasGps = 0;
                // A fix is taken only with a longitude above 10, as Zview_Title takes it; -1 is none.
                if (Base_App.getInstance().dLongitude > 10) {
                    nHasGps = 1;
                }
                okHttpClient = new OkHttpClient();
                requestBody = new FormBody.Builder()
                        .add("BaseInfoId", strBaseInfoId)
                        .add("PileNo", Base_App.getInstance().m_ZhuangInfo.strPileNo)
                        .add("TestTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .add("PileLength", "" + Base_App.getInstance().m_ZhuangInfo.fPileLgth / 100.0 + "")
                        .add("PileDiameter", "" + (int) (Base_App.getInstance().m_ZhuangInfo.nPileDia) + "")
                        .add("ConcreteStrength", "" + 25)
                        .add("TubeCount", "" + Base_App.getInstance().m_SysPara.m_nPipeCnt + "")
                        .add("SectionCount", "" + Base_App.getInstance().m_ZhuangInfo.nSectionCnt + "")
                        .add("Step", "" + Base_App.getInstance().m_ZhuangInfo.nStep * 10 )
                        .add("Angle", "" + Base_App.getInstance().m_ZhuangInfo.m_nOrientation)
                        .add("ShangGangZheng", "" + Base_App.getInstance().m_ProjectInfo.strPostNo)
                        .add("MachineId", beanUploadZeJiang.NetWorkDevNO)
                        .add("SerialNo", beanUploadZeJiang.serialnumber)
                        .add("GpsIsValid", "" + nHasGps)
                        .add("GpsLongitude", strLng)
                        .add("GpsLatitude", strLat)
                        .build();

                request = new Request.Builder().url(url).header("Authorization", "Basic " + strBasicAuth).post(requestBody).build();
                call = okHttpClient.newCall(request);
                bIsCallback = false;
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        bIsSuccess = false;
                        bIsCallback = true;
                        Log.i("main", "UploadYanHaiThread   上传数据    失败 " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.body().string();
                        bIsCallback = true;
                        // parseBean returns null for an empty or malformed body, and null counts
                        // as failure here.
                        ResponseBean responseBean = parseBean(gson, str);
                        if (responseBean != null && responseBean.code != null && responseBean.code.equals("0")) {
                            bIsSuccess = true;
                        }

                        Log.i("main", "UploadYanHaiThread   桩信息    str = " + str);
                    }
                });

                nWaitTime = 0;
                while (nWaitTime < 300 && !bIsCallback) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    nWaitTime++;
                }

                // Stage three: one post per section, all started without waiting, then a single
                // wait for every reply.
                if (bIsSuccess) {
                    //依次上传剖面数据 0-17
                    String strPMNam[] = {"1-2", "1-3", "2-3", "1-4", "2-4", "3-4",
                            "X1-2", "X1-3", "X1-4", "X2-1", "X2-3", "X2-4", "X3-1", "X3-2", "X3-4", "X4-1", "X4-2", "X4-3"};
                    nCallback = 0;
                    nSuccess = 0;

                    nSum = 0;
                    if (nTpye == 0) {
                        url = strUrlHead + "api/scsectiondata";
                    } else if (nTpye == 1) {
                        url = strUrlHead + "rsrds/ScSectionData/Insert";
                    }
                    for (int j = 0; j < Base_App.getInstance().m_OriginalList.length; j++) {
                        Bean_PouMianInfo pouMianInfo = Base_App.getInstance().m_OriginalList[j];
                        // Empty sections are skipped and not counted in nSum, but their names keep
                        // their index, so later sections keep their own names.
                        if (pouMianInfo.mPointsInfoList.size() == 0) {
                            continue;
                        }
                        nSum++;
                        // Each section gets a new client with 30-second timeouts and retry on
                        // connection failure, as the base-info post does not.
                        okHttpClient = new OkHttpClient.Builder()
                                .retryOnConnectionFailure(true)
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .build();

                        //波形数据和实测深度转成byte数组在转成Base64数据
                        nWSLgth = Base_App.getInstance().m_ZhuangInfo.nWSLgth;

                        requestBody = new FormBody.Builder()
                                .add("BaseInfoId", strBaseInfoId)
                                .add("SectionName", strPMNam[j])
                                .add("TestMode", j < 6 ? "0" : "1")
                                .add("XcHeight", "" + (int)(pouMianInfo.mfGDC * 1000))
                                .add("TubeDistance", ""+ (int)(pouMianInfo.nPMJl))
                                .add("Step", "" + Base_App.getInstance().m_ZhuangInfo.nStep * 10)
                                .add("ZeroTime", ""+ pouMianInfo.mfT0)
                                .add("SampleInterval", "90.0")
                                .add("SampleLength", ""+ nWSLgth)
                                .add("NodesCount", "" + pouMianInfo.mPointsInfoList.size())
                                .add("DataVersion", "" + 1)
                                .add("SectionData", byteArrForBase64String(pouMianInfo))
                                .build();

                        request = new Request.Builder().url(url)
                                .addHeader("Authorization", "Basic " + strBasicAuth)
                                .post(requestBody).build();
                        call = okHttpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                synchronized (UploadYanHaiThread.this) {
                                    nCallback++;
                                }
                                Log.i("main", "UploadYanHaiThread   上传数据    失败 " + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String str = response.body().string();
                                synchronized (UploadYanHaiThread.this) {
                                    nCallback++;
                                }
                                ResponseBean responseBean = parseBean(gson, str);
                                if (responseBean != null && responseBean.code != null && responseBean.code.equals("0")) {
                                    synchronized (UploadYanHaiThread.this) {
                                        nSuccess++;
                                    }
                                }
                                Log.i("main", "UploadYanHaiThread   剖面信息    str = " + str);
                            }
                        });
                    }

                    nWaitTime = 0;
                    // Ends once every counted section has a reply of either kind, or after 300
                    // seconds; with nSum 0 it ends at once.
                    while (nWaitTime < 300 && nCallback < nSum) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        nWaitTime++;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here ends the upload early; finally still broadcasts.
            e.printStackTrace();
        } finally {
            Intent intent3 = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
            // True only when every counted section was accepted; false after a failed login or
            // base-info post (nSum -1), and true when no section had points (0 == 0).
            intent3.putExtra("Result", nSuccess == nSum);
            Base_App.getInstance().sendBroadcast(intent3);
            Log.i("main", "UploadYanHaiThread   结束");
        }
    }

    /** The platform's reply, or null when its body is empty or not JSON. */
    private static ResponseBean parseBean(Gson gson, String str) {
        // Keeps a malformed reply from throwing inside the OkHttp callback; the callers treat null
        // as failure.
        try {
            return gson.fromJson(str, ResponseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
