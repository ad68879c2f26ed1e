/*
 * Uploads one pile's test results to a remote platform in three stages on a background thread: get
 * a ticket, post the pile record, then post one record per non-empty section. Each stage sends an
 * asynchronous OkHttp request and then polls volatile flags written by its callback, one second at
 * a time for up to 300 seconds. A stage runs only if the one before it succeeded, and the ticket
 * it gets becomes the Authorization header for the later stages. The finally block always
 * broadcasts a Result flag that is true only when every counted section upload succeeded.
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Meant to run once per upload through start(); run() blocks this thread on its polling loops, so
 * the caller's thread is never held.
 */
public class UploadYanHaiThread2 extends Thread {

    /**
     * nTpye picks the route family: 0 uses the "api/..." routes and 1 the "rsrds/..." routes; any
     * other value leaves the request URL empty.
     */
    public UploadYanHaiThread2(Bean_UploadZeJiang beanUploadZeJiang, int nTpye) {
        this.beanUploadZeJiang = beanUploadZeJiang;
        this.nTpye             = nTpye;
    }

    /**
     * Written by OkHttp callback threads and read by the polling loop in run(), so these are
     * volatile; the two counters are also raised inside synchronized blocks because ++ on a
     * volatile field is not atomic.
     */
    volatile boolean bIsSuccess  = false;
    volatile boolean bIsCallback = false;
    volatile int     nCallback   = 0;
    volatile int     nSuccess    = 0;
    /**
     * Samples per measuring point; set from the pile info in run() before byteArrForBase64String
     * is called, which sizes its buffer from it.
     */
    int     nWSLgth     = 0;

    public int    nTpye      = 0;
    /**
     * The ticket returned by the first stage, sent later as "Basic " + ticket.
     */
    String        strBasicAuth;
    private Bean_UploadZeJiang beanUploadZeJiang;

    /**
     * Overwritten at the start of run() by the stored upload address, which is joined directly to
     * a route such as "api/ticket", so the address must end with a slash.
     */
    public String strUrlHead = "http://upload.example:10001/";
    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or ""
     * for null or empty input or when MD5 is unavailable.
     */
    public String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 becomes "ff" instead
                // of a sign-extended value.
                String temp = Integer.toHexString(b & 0xff);
                // Pads single digits so every byte gives exactly two characters: 0x0A gives "a",
                // then "0a", and the result is always 32 characters.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Packs every point of a section into one byte block and returns it as Base64: each point
     * takes 24 header bytes (six 4-byte fields) plus nWSLgth sample bytes, so 3 points with
     * nWSLgth 512 make 3 × 536 = 1608 bytes.
     */
    public String byteArrForBase64String(Bean_PouMianInfo bean_pouMianInfo) {
        // 算出字节长度
        int length = bean_pouMianInfo.mPointsInfoList.size() * (nWSLgth + 24);
        byte[] srcBytes = new byte[length];

        int nNidx = 0;
        for (int i = 0; i < bean_pouMianInfo.mPointsInfoList.size(); i++) {

            // The position is scaled by 10 and truncated to an int, so 1.25 becomes 12.
            byte[] bytes00_01 = Utl_Byte.getBytes((int) (bean_pouMianInfo.mPointsInfoList.get(i).fMPos * 10));
            System.arraycopy(bytes00_01, 0, srcBytes, nNidx, 4);
            nNidx += 4;

            byte[] bytes02_04 = Utl_Byte.getBytes((float) bean_pouMianInfo.mPointsInfoList.get(i).nAdDelay);
            System.arraycopy(bytes02_04, 0, srcBytes, nNidx, 4);
            nNidx += 4;

            byte[] bytes05_07 = Utl_Byte.getBytes((float) (1.0 * bean_pouMianInfo.mPointsInfoList.get(i).nAmp));
            System.arraycopy(bytes05_07, 0, srcBytes, nNidx, 4);
            nNidx += 4;

            byte[] bytes08_11 = Utl_Byte.getBytes(bean_pouMianInfo.mPointsInfoList.get(i).fST);
            System.arraycopy(bytes08_11, 0, srcBytes, nNidx, 4);
            nNidx += 4;

            byte[] bytes12_15 = Utl_Byte.getBytes(bean_pouMianInfo.mPointsInfoList.get(i).fSA);
            System.arraycopy(bytes12_15, 0, srcBytes, nNidx, 4);
            nNidx += 4;

            // 只取前 4 个字节
            byte[] bytes16_19 = Utl_Byte.getBytes(8.1);
            // The same 4-byte constant goes into every point's sixth field.
            System.arraycopy(bytes16_19, 0, srcBytes, nNidx, 4);
            nNidx += 4;

            for (int j = 0; j < nWSLgth; j++) {
                // Keeps every write inside the buffer that was sized from the point count.
                if (nNidx < srcBytes.length) {
                    // Each sample is shifted by 513 and divided by 4 in int arithmetic, then
                    // narrowed to a byte: 1025 gives 128, which is stored as -128.
                    srcBytes[nNidx] = (byte) ((bean_pouMianInfo.mPointsInfoList.get(i).m_ListWSData[j] - 513) / 4);
                    nNidx++;
                }
            }
        }

        return Base64.encodeToString(srcBytes, Base64.DEFAULT);
    }


    @Override
    public void run() {
        // Stays -1 unless the section stage is reached, so a failed ticket or pile upload makes
        // the final nSuccess == nSum check false.
        int nSum = -1;
        try {
            strUrlHead = Utl_Preference.getUploaAddress(Base_App.getInstance());
            Log.i("main", "UploadYanHaiThread    开始  地址 = " + strUrlHead);
            String  strUrl    = "";
            Gson    gson      = new Gson();
            // Reset so an unanswered request, which never sets the flag, still counts as a failure
            // once the wait ends.
            bIsSuccess = false;
            if (nTpye == 0) {
                strUrl = strUrlHead + "api/ticket";
            } else if (nTpye == 1) {
                strUrl = strUrlHead + "rsrds/ticket/create";
            }

            OkHttpClient client    = new OkHttpClient();
            // Unix time in whole seconds as a string, e.g. 1234567 ms gives "1234"; the same
            // string is sent as Timestamp and used in the token.
            String       strTime   = (new Date().getTime() / 1000) + "";
            // The token is the MD5 of AppSecret, password and timestamp concatenated in that
            // order, so the server can recompute it from the other fields.
            String       strSecret = beanUploadZeJiang.AppSecret + beanUploadZeJiang.passward + strTime;

            Log.i("main", "UploadYanHaiThread         地址 = " + strUrl);
            strSecret = md5(strSecret);

            //构建请求RequestBody
            // mediaType就是我们的contentType
            JSONObject jsonObject_Request_Ticket = new JSONObject().put("AppId", beanUploadZeJiang.AppId)
                    .put("AppSecret", beanUploadZeJiang.AppSecret)
                    .put("AccountId", beanUploadZeJiang.userId)
                    .put("AccountSecret", beanUploadZeJiang.passward)
                    .put("Timestamp", strTime)
                    .put("Token", strSecret);
            RequestBody body = RequestBody.create(JSON, jsonObject_Request_Ticket.toString());
            Log.i("main", "UploadYanHaiThread         AppId = " + beanUploadZeJiang.AppId);
            Log.i("main", "UploadYanHaiThread         AccountId = " + beanUploadZeJiang.userId);
            Log.i("main", "UploadYanHaiThread         Timestamp = " + strTime);


            //创建一个新请求
            final Request request = new Request.Builder()
                    .url(strUrl)
                    .post(body)       //绑定请求体
                    .build();

            Call call = client.newCall(request);

            // Cleared before enqueueing so the loop below waits only for this call's callback.
            bIsCallback = false;
            call.enqueue(new Callback() {   //异步回调
                public void onFailure(Call call, IOException e) {
                    bIsSuccess = false;
                    bIsCallback = true;
                    Log.i("main", "UploadYanHaiThread   上传数据    失败 " + e.getLocalizedMessage());
                }

                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    Log.i("main", "UploadYanHaiThread   登录成功    str = " + str);
                    // Set before parsing, so the wait loop ends even when the body holds no
                    // success code; bIsSuccess then stays false.
                    bIsCallback = true;
                    if (str.contains("code")) {
                        ResponseBean bean = gson.fromJson(str, ResponseBean.class);
                        // Only a code of exactly "0" is success; any other code leaves
                        // strBasicAuth unset and the upload stops after this stage.
                        if (bean.code != null && bean.code.equals("0")) {
                            strBasicAuth = bean.ticket;
                            bIsSuccess = true;
                        }
                    }
                }
            });

            // Waits up to 300 one-second sleeps; an interrupt is printed and the wait goes on, so
            // only a callback or the count ends it.
            int nTimeOut = 0;
            while (nTimeOut < 300 && !bIsCallback) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                nTimeOut++;
            }
            ///////////////// 获取Ticket完毕 否则终止上传 ////////////////



            if (bIsSuccess) {
                // Cleared so this stage's result comes only from the pile-record callback.
                bIsSuccess = false;
                if (nTpye == 0) {
                    strUrl = strUrlHead + "api/scdata";
                } else if (nTpye == 1) {
                    strUrl = strUrlHead + "rsrds/SCData/Insert";
                }

                // 桩信息
                String BaseInfoId = UUID.randomUUID().toString();
                Log.i("main", "UploadYanHaiThread   上传数据    BaseInfoId = " + BaseInfoId);
                // The coordinates are sent even when GpsIsValid is 0.
                String strGPS_Longitude = Base_App.getInstance().dLongitude + "";
                String strGPS_Latitude  =  Base_App.getInstance().dLatitude + "";
                int nGpsIsValid = 0;
                // A fix is taken only with a longitude above 10, as Zview_Title takes it; -1 is none.
                if (Base_App.getInstance().dLongitude > 10) {
                    nGpsIsValid = 1;
                }

                // 上传桩信息
                OkHttpClient client_SCData = new OkHttpClient();

                //构建请求RequestBody
                // mediaType就是我们的contentType
                JSONObject jsonObject_Request_SCData = new JSONObject()
                        .put("BaseInfoId", BaseInfoId)
                        .put("PileNo", Base_App.getInstance().m_ZhuangInfo.strPileNo)
                        .put("TestTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("PileLength", ((double) Base_App.getInstance().m_ZhuangInfo.fPileLgth / 100.0)+ "")
                        .put("PileDiameter", "" + (int)Base_App.getInstance().m_ZhuangInfo.nPileDia)
                        .put("ConcreteStrength", "25")
                        .put("TubeCount", "" + Base_App.getInstance().m_SysPara.m_nPipeCnt)
                        .put("SectionCount", "" + Base_App.getInstance().m_ZhuangInfo.nSectionCnt)
                        .put("Step", "" + Base_App.getInstance().m_ZhuangInfo.nStep * 10)
                        .put("Angle", "" + Base_App.getInstance().m_ZhuangInfo.m_nOrientation)
                        .put("ShangGangZheng", "" + Base_App.getInstance().m_ProjectInfo.strPostNo)

                        .put("MachineId", beanUploadZeJiang.NetWorkDevNO)
                        .put("SerialNo", beanUploadZeJiang.serialnumber)
                        .put("GpsIsValid", "" + nGpsIsValid)
                        .put("GpsLongitude", strGPS_Longitude)
                        .put("GpsLatitude", strGPS_Latitude)
                        ;
                RequestBody body_SCData = RequestBody.create(JSON, jsonObject_Request_SCData.toString());

                //创建一个新请求
                final Request request_SCData = new Request.Builder()
                        .url(strUrl)
                        .header("Authorization","Basic " + strBasicAuth)
                        .post(body_SCData)       //绑定请求体
                        .build();

                Call call_SCData = client_SCData.newCall(request_SCData);

                // Cleared again because the ticket stage left it true.
                bIsCallback = false;
                call_SCData.enqueue(new Callback() {   //异步回调
                    public void onFailure(Call call, IOException e) {
                        bIsSuccess = false;
                        bIsCallback = true;
                        Log.i("main", "UploadYanHaiThread   上传数据    失败 " + e.getLocalizedMessage());
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.body().string();
                        Log.i("main", "UploadYanHaiThread   桩信息    str = " + str);
                        bIsCallback = true;
                        // parseBean returns null for an empty or non-JSON body, so a malformed
                        // reply counts as failure instead of throwing.
                        ResponseBean bean = parseBean(gson, str);
                        if (bean != null && bean.code != null && bean.code.equals("0")) {
                            bIsSuccess = true;
                        }
                    }
                });

                nTimeOut = 0;
                while (nTimeOut < 300 && !bIsCallback) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    nTimeOut++;
                }
                ///////////////// 桩信息完毕 否则终止上传 ////////////////





                if (bIsSuccess) {

                    // Section names indexed by the position in m_OriginalList: the first six are
                    // plain pairs with TestMode "0", the rest "1".
                    String strPMNam[] = {"1-2", "1-3", "2-3", "1-4", "2-4", "3-4" , "X1-2", "X1-3", "X1-4", "X2-1", "X2-3", "X2-4",
                            "X3-1", "X3-2", "X3-4", "X4-1", "X4-2", "X4-3"};
                    // All three counters start from zero here, so nSum counts only sections that
                    // are actually sent.
                    nCallback = 0;
                    nSuccess = 0;
                    nSum = 0;

                    if (nTpye == 0) {
                        strUrl = strUrlHead + "api/scsectiondata";
                    } else if (nTpye == 1) {
                        strUrl = strUrlHead + "rsrds/ScSectionData/Insert";
                    }

                    for (int i = 0; i < Base_App.getInstance().m_OriginalList.length; i++) {
                        Bean_PouMianInfo pouMianInfo = Base_App.getInstance().m_OriginalList[i];
                        // Empty sections are skipped and not counted, so if all are empty nSum and
                        // nSuccess both stay 0 and Result is true.
                        if (pouMianInfo.mPointsInfoList.size() == 0) {
                            continue;
                        }
                        nSum++;

                        // 上传剖面
                        OkHttpClient client_SCSection = new OkHttpClient.Builder()
                                .retryOnConnectionFailure(true) // 设置错误重连
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS).build();

                        // Must be set before byteArrForBase64String runs below, since that method
                        // reads the field to size and fill its buffer.
                        nWSLgth = Base_App.getInstance().m_ZhuangInfo.nWSLgth;

                        //构建请求RequestBody
                        // mediaType就是我们的contentType
                        JSONObject jsonObject_Request_SCSection = new JSONObject()
                                .put("BaseInfoId", BaseInfoId)
                                .put("SectionName", strPMNam[i])
                                .put("TestMode", i < 6 ? "0" : "1")
                                .put("XcHeight", "" + (int)((pouMianInfo.mfGDC) * 1000.0f))
                                .put("TubeDistance", "" + (int)pouMianInfo.nPMJl)
                                .put("Step", "" + Base_App.getInstance().m_ZhuangInfo.nStep * 10)
                                .put("ZeroTime", "" + (pouMianInfo.mfT0))
                                .put("SampleInterval", "90.0")
                                .put("SampleLength", "" + nWSLgth)
                                .put("NodesCount", "" + pouMianInfo.mPointsInfoList.size())
                                .put("DataVersion", "1")
                                .put("SectionData", byteArrForBase64String(pouMianInfo))
                                ;
                        RequestBody body_SCSection = RequestBody.create(JSON, jsonObject_Request_SCSection.toString());

                        //创建一个新请求
                        Request request_SCSection = new Request.Builder()
                                .url(strUrl)
                                .addHeader("Authorization", "Basic " + strBasicAuth)
                                .post(body_SCSection)       //绑定请求体
                                .build();

                        Call call_SCSection = client_SCSection.newCall(request_SCSection);

                        // Requests are enqueued one after another without waiting, so several
                        // callbacks can run on OkHttp threads at once; hence the synchronized
                        // counter updates.
                        call_SCSection.enqueue(new Callback() {    //异步回调
                            public void onFailure(Call call, IOException e) {
                                synchronized (UploadYanHaiThread2.this) {
                                    // A failure still counts as a callback, so the wait below can
                                    // end once every request has answered.
                                    nCallback++;
                                }
                                Log.i("main", "UploadYanHaiThread   上传数据    失败 " + e.getMessage());
                            }

                            public void onResponse(Call call, Response response) throws IOException {
                                String str = response.body().string();
                                synchronized (UploadYanHaiThread2.this) {
                                    nCallback++;
                                }
                                ResponseBean bean = parseBean(gson, str);
                                if (bean != null && bean.code != null && bean.code.equals("0")) {
                                    synchronized (UploadYanHaiThread2.this) {
                                        // Only a reply with code "0" counts toward the success
                                        // total compared with nSum at the end.
                                        nSuccess++;
                                    }
                                }
                                Log.i("main", "UploadYanHaiThread   剖面信息    str = " + str);
                            }
                        });
                    }

                    int nTry = 0;
                    // Waits until each counted section has answered or 300 seconds pass; a section
                    // still pending when the wait ends counts as not succeeded.
                    while (nTry < 300 && nCallback < nSum) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        nTry++;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            Intent it = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
            // The result is true only when every counted section succeeded; with nSum still -1
            // from an early failure it is false.
            it.putExtra("Result", nSuccess == nSum);
            Base_App.getInstance().sendBroadcast(it);
            Log.i("main", "UploadYanHaiThread   结束");
        }
    }

    /** The platform's reply, or null when its body is empty or not JSON. */
    private static ResponseBean parseBean(Gson gson, String str) {
        try {
            return gson.fromJson(str, ResponseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
