/*
 * Uploads one pile test record to a remote service as a worker thread, in five strict stages: a
 * start record, critical values, one request per depth index with every section's values at that
 * depth, one waveform image per section that has points, and a finish record. Each stage builds a
 * JSON payload from the shared state in Base_App, encrypts it with AESUtils, wraps it in a small
 * envelope with a datatype code and POSTs it through OkHttp. After each enqueue, run() polls a
 * shared flag once a second, so the stages go strictly in sequence. Only the finish response
 * decides the result, which goes to the Handler as message 1 or 0. The static getToken is a
 * separate GET request that reports to a listener.
 */
package hc.upload_hangzhouruichang;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;
import hc.constant.Const_ArrInfo;
import hc.util.AESUtils;
import hc.util.Utl_File;
import hc.util.Utl_PingLv;
import hc.util.Utl_Preference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
 * One instance holds the state of one upload, because the flags and identifiers are instance
 * fields that the callbacks change. Start it once with start(); the result comes back through the
 * Handler and not through a return value.
 */
public class UploadHangZhouRuiChang extends Thread
{
    /**
     * The serial number and device number given here are copied into every payload. The Handler is
     * the only channel by which the caller learns the outcome.
     */
    public UploadHangZhouRuiChang(String strLiuShuiHao, String strDevNo, Handler handler)
    {
        // The base endpoint is read from preferences once, at construction, so this thread keeps
        // that value for its whole run. A changed setting affects only threads constructed later.
        strUrlHead = Utl_Preference.getServerUrl(Base_App.getInstance(), "RuiChangUrl", "http://upload.example:8029/rest/txd");
        strUrlFile = "http://upload.example:8029/rest/upload";

        // Both flags start false so that a new instance never reports success before its finish
        // stage has run.
        bIsCallback = false;
        isSuccess = false;

        liushuihao = strLiuShuiHao;
        netWorkDevNo = strDevNo;

        this.handler = handler;
    }

    @Override
    public void run()
    {
        try
        {
            Log.i("main", "UploadHangZhouRuiChang    开始" + "  地址 = " + strUrlHead);
            // isSuccess is reset at every stage, but only the finish stage's callback ever sets it
            // true.
            isSuccess = false;
            Gson gson = new Gson();

            //第一次发送开始试验
            String strSend = sendStartCmd();
            Log.i("main", "UploadHangZhouRuiChang   开始试验    json " + strSend);
            // The plain JSON is encrypted whole, and the envelope carries only two keys: the
            // stage's datatype code and the encrypted text.
            String strEnc = AESUtils.AESEncode("", strSend);
            JSONObject jsonCanshu = new JSONObject();
            // Each stage uses its own datatype code (22, 23, 25, 27, 28), and this code is what
            // tells the stages apart in the envelope.
            jsonCanshu.put("datatype", 22);
            jsonCanshu.put("datavalue", strEnc);
            String key_value = jsonCanshu.toString();

            // One client is built and reused for every stage. The 80-second timeouts bound each
            // request, while the polling loops below bound how long run() waits for each one.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(80, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .writeTimeout(80, TimeUnit.SECONDS)
                    .build();

            RequestBody formBody = RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"), key_value);
            Request request = new Request.Builder().url(strUrlHead).post(formBody).build();
            // The call is asynchronous, and the callback runs on an OkHttp thread. Failure and
            // response both only log and set the flag, so the start stage's outcome never stops
            // the later stages.
            okHttpClient.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    Log.i("main", "UploadHangZhouRuiChang   开始试验    onFailure " + e.getLocalizedMessage());
                    bIsCallback = true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    // string() reads the whole body and closes it, so the body can be read only
                    // this once.
                    String str = response.body().string();
                    Log.i("main", "UploadHangZhouRuiChang   开始试验    onResponse " + str);
                    bIsCallback = true;
                }
            });

            // With 300 polls of 1 second each, run() waits up to about 300 seconds per request and
            // breaks early once the callback has set the flag. If no callback arrives, the stage
            // simply moves on. An interrupt is only printed and the loop continues, so
            // interrupting this thread does not end the upload.
            int nCount = 300;
            for (int i = 0; i < nCount; i++)
            {
                if (bIsCallback)
                {
                    break;
                }
                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            //第二次发送临界值
            isSuccess = false;
            // The flag must be cleared before the request is enqueued. Otherwise the flag from the
            // previous stage, which is still true, would end this stage's wait at once.
            bIsCallback = false;
            String strLjz = sendLjz();
            strEnc = AESUtils.AESEncode("", strLjz);
            jsonCanshu = new JSONObject();
            jsonCanshu.put("datatype", 23);
            jsonCanshu.put("datavalue", strEnc);
            key_value = jsonCanshu.toString();

            formBody = RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"), key_value);
            request = new Request.Builder().url(strUrlHead).post(formBody).build();
            okHttpClient.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    Log.i("main", "UploadHangZhouRuiChang   上传临界值    onFailure " + e.getLocalizedMessage());
                    bIsCallback = true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    String str = response.body().string();
                    Log.i("main", "UploadHangZhouRuiChang   上传临界值    onResponse " + str);
                    bIsCallback = true;
                }
            });

            for (int i = 0; i < nCount; i++)
            {
                if (bIsCallback)
                {
                    break;
                }
                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            //第三次发送剖面值
            for (int nPointGe = 0; nPointGe < Base_App.getInstance().m_OriginalList[0].mPointsInfoList.size(); nPointGe++)//单个剖面值
            {
                isSuccess = false;
                bIsCallback = false;
                // sendPouMian returns the values at depth index nPointGe for every section that
                // has that many points.
                String strPouMianSend = sendPouMian(nPointGe);
                strEnc = AESUtils.AESEncode("", strPouMianSend);
                jsonCanshu = new JSONObject();
                jsonCanshu.put("datatype", 25);
                jsonCanshu.put("datavalue", strEnc);
                key_value = jsonCanshu.toString();

                formBody = RequestBody.create(
                        MediaType.parse("application/json;charset=UTF-8"), key_value);
                request = new Request.Builder().url(strUrlHead).post(formBody).build();
                okHttpClient.newCall(request).enqueue(new Callback()
                {
                    @Override
                    public void onFailure(Call call, final IOException e)
                    {
                        Log.i("main", "UploadHangZhouRuiChang   上传剖面数据    onFailure " + e.getLocalizedMessage());
                        bIsCallback = true;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        String str = response.body().string();
                        Log.i("main", "UploadHangZhouRuiChang   上传剖面数据    onResponse " + str);
                        bIsCallback = true;
                    }
                });

                for (int i = 0; i < nCount; i++)
                {
                    if (bIsCallback)
                    {
                        break;
                    }
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            //第四次发送剖面图
            boolean[] bIsCallbacks = new boolean[6];
            for (int nPouMian = 0; nPouMian < 6; nPouMian++)
            {
                // Sections without points send no image, so their slot is never used and they add
                // no wait time.
                if (Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.size() == 0)
                {
                    continue;
                }
                bIsCallbacks[nPouMian] = false;
                // The anonymous callback can capture only an effectively final local, so the loop
                // index is copied before it is used inside.
                final int finalI = nPouMian;

                String strSendPic = sendPouMianPic(nPouMian);
                String strEncPic = AESUtils.AESEncode("", strSendPic);
                // The envelope object from the previous stage is reused here. Each put replaces
                // the value under the same key, so every image request still carries exactly the
                // two envelope keys.
                jsonCanshu.put("datatype", 27);
                jsonCanshu.put("datavalue", strEncPic);
                String key_value_pic = jsonCanshu.toString();

                RequestBody formBodyPic = RequestBody.create(
                        MediaType.parse("application/json;charset=UTF-8"), key_value_pic);
                Request requestPic = new Request.Builder().url(strUrlHead).post(formBodyPic).build();
                okHttpClient.newCall(requestPic).enqueue(new Callback()
                {
                    @Override
                    public void onFailure(Call call, final IOException e)
                    {
                        Log.i("main", "UploadHangZhouRuiChang   上传图片    onFailure " + e.getLocalizedMessage());
                        bIsCallbacks[finalI] = true;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        String str = response.body().string();
                        Log.i("main", "UploadHangZhouRuiChang   上传图片    onResponse " + str);
                        bIsCallbacks[finalI] = true;
                    }
                });

                for (int i = 0; i < nCount; i++)
                {
                    if (bIsCallbacks[finalI])
                    {
                        break;
                    }
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            //第五次发送结束指令
            isSuccess = false;
            bIsCallback = false;

            //发送结束
            String strEndSend = sendFinish();
            strEnc = AESUtils.AESEncode("", strEndSend);
            jsonCanshu = new JSONObject();
            jsonCanshu.put("datatype", 28);
            jsonCanshu.put("datavalue", strEnc);
            key_value = jsonCanshu.toString();

            formBody = RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"), key_value);
            request = new Request.Builder().url(strUrlHead).post(formBody).build();
            okHttpClient.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    Log.i("main", "UploadHangZhouRuiChang   上传结束    onFailure " + e.getLocalizedMessage());
                    bIsCallback = true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    String str = response.body().string();
                    Log.i("main", "UploadHangZhouRuiChang   上传结束    onResponse " + str);
                    // Success needs both checks to pass: the body contains the text "code", and
                    // the code parsed by Gson equals "1". Any other reply, a failure or a timeout
                    // leaves isSuccess false.
                    if (str.contains("code"))
                    {
                        ResponseBeanSS bean = gson.fromJson(str, ResponseBeanSS.class);
                        if (bean.code != null && bean.code.equals("1"))
                        {
                            isSuccess = true;
                        }
                    }
                    bIsCallback = true;
                }
            });

            for (int i = 0; i < nCount; i++)
            {
                if (bIsCallback)
                {
                    break;
                }
                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            System.gc();
            // The message what is 1 for success and 0 otherwise. It is sent after the finish
            // stage's wait ends, so a callback that arrives later than that wait can no longer
            // change the reported result.
            handler.sendEmptyMessage(isSuccess ? 1 : 0);
            Log.i("main", "UploadHangZhouRuiChang   结束");
        }
    }

    /**
     * Builds the start record: device and pile identifiers, fixed protocol fields, pile dimensions
     * and settings from m_ZhuangInfo, coordinates, tube settings, and one summary entry for each
     * section that has points.
     */
    private String sendStartCmd()
    {
        String sendStr = "";
        try
        {
            JSONObject jsonObject = new JSONObject();

            // The coordinates are turned into text by string concatenation of the stored numbers.
            String lng = Base_App.getInstance().dLongitude + "";
            String lat = Base_App.getInstance().dLatitude + "";
            if (lng.length() <= 0 || lat.length() <= 0)
            {
            }

            jsonObject.put("shebeino", netWorkDevNo);//设备编号
            jsonObject.put("syff", "20");//实验方案
            jsonObject.put("shizhuangleixing", "20");
            jsonObject.put("ceshiyino", netWorkDevNo);
            jsonObject.put("", liushuihao);
            jsonObject.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo);
            // The list always names all six section labels, whichever sections actually hold data.
            jsonObject.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4");
            jsonObject.put("chuanshuleirong", "0");
            jsonObject.put("", "1");
            jsonObject.put("ceshiguifan", getRule());
            // The current time uses the pattern yyyy-MM-dd HH:mm:ss in the device's time zone;
            // ceshitime, on the next line, is taken as stored.
            jsonObject.put("dangqiantime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            jsonObject.put("ceshitime", Base_App.getInstance().m_ZhuangInfo.strTestDate);
            jsonObject.put("jiaozhutime", "2022-08-30 12:12:00");
            jsonObject.put("wenjianming", Base_App.getInstance().m_ZhuangInfo.strPileNo);
            jsonObject.put("zhuangjing", Base_App.getInstance().m_ZhuangInfo.nPileDia);
            // The stored length is divided by 100 and printed with two decimals, for example 1250
            // becomes "12.50".
            jsonObject.put("zhuangchang", String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fPileLgth / 100.0));
            jsonObject.put("yiju", Base_App.getInstance().m_ZhuangInfo.nStep);
            // The tube count sent here is derived from the section count; see getGuanShu.
            jsonObject.put("guanshu", getGuanShu());//实测管数
            jsonObject.put("poumianshu", Base_App.getInstance().m_ZhuangInfo.nSectionCnt);
            // nZhouQi indexes mArrZhouQi directly. An index out of range throws, and the catch
            // below then makes the whole start payload empty.
            jsonObject.put("", Const_ArrInfo.mArrZhouQi[Base_App.getInstance().m_ZhuangInfo.nZhouQi]);
            jsonObject.put("caiyanglength", Base_App.getInstance().m_ZhuangInfo.nWSLgth);
            jsonObject.put("", "1");
            jsonObject.put("boxingfuzhi", "1");
            jsonObject.put("jingdu", lng);
            jsonObject.put("weidu", lat);
            jsonObject.put("shoubozengqiang", "0");
            jsonObject.put("", "0");
            jsonObject.put("shengceguan", Utl_Preference.getGS(Base_App.getInstance()));
            jsonObject.put("shengceguanwaijing", Base_App.getInstance().m_SysPara.m_fArrRadius[0]);
            jsonObject.put("shengceguanneijing", Base_App.getInstance().m_SysPara.m_fArrRadius[1]);
            jsonObject.put("tantouwaijing", "25");
            jsonObject.put("", Base_App.getInstance().m_ZhuangInfo.m_nAngle);
            jsonObject.put("lunjing", "75");
            jsonObject.put("xianjing", "5");

            // Each present section adds nine comma-separated fields: its label, the start position
            // divided by 100 with two decimals (50 gives "0.50"), 0, nPMJl, the first point's
            // nAmp, fT0Modify for that section, the first point's nAdDelay, 0 and 0. The size
            // check guards the get(0) calls.
            if (Base_App.getInstance().m_OriginalList[0].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian1", "1-2," +
                        String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[0] / 100.0) + "," +
                        "0," +
                        Base_App.getInstance().m_OriginalList[0].nPMJl + "," +
                        Base_App.getInstance().m_OriginalList[0].mPointsInfoList.get(0).nAmp + "," +
                        Base_App.getInstance().m_ZhuangInfo.fT0Modify[0] + "," +
                        Base_App.getInstance().m_OriginalList[0].mPointsInfoList.get(0).nAdDelay + "," +
                        "0," +
                        "0");
            }

            if (Base_App.getInstance().m_OriginalList[1].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian2", "1-3," +
                        String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[1] / 100.0) + "," +
                        "0," +
                        Base_App.getInstance().m_OriginalList[1].nPMJl + "," +
                        Base_App.getInstance().m_OriginalList[1].mPointsInfoList.get(0).nAmp + "," +
                        Base_App.getInstance().m_ZhuangInfo.fT0Modify[1] + "," +
                        Base_App.getInstance().m_OriginalList[1].mPointsInfoList.get(0).nAdDelay + "," +
                        "0," +
                        "0");
            }

            if (Base_App.getInstance().m_OriginalList[2].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian3", "2-3," +
                        String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[2] / 100.0) + "," +
                        "0," +
                        Base_App.getInstance().m_OriginalList[2].nPMJl + "," +
                        Base_App.getInstance().m_OriginalList[2].mPointsInfoList.get(0).nAmp + "," +
                        Base_App.getInstance().m_ZhuangInfo.fT0Modify[2] + "," +
                        Base_App.getInstance().m_OriginalList[2].mPointsInfoList.get(0).nAdDelay + "," +
                        "0," +
                        "0");
            }

            if (Base_App.getInstance().m_OriginalList[3].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian4", "1-4," +
                        String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[3] / 100.0) + "," +
                        "0," +
                        Base_App.getInstance().m_OriginalList[3].nPMJl + "," +
                        Base_App.getInstance().m_OriginalList[3].mPointsInfoList.get(0).nAmp + "," +
                        Base_App.getInstance().m_ZhuangInfo.fT0Modify[3] + "," +
                        Base_App.getInstance().m_OriginalList[3].mPointsInfoList.get(0).nAdDelay + "," +
                        "0," +
                        "0");
            }

            if (Base_App.getInstance().m_OriginalList[4].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian5", "2-4," +
                        String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[4] / 100.0) + "," +
                        "0," +
                        Base_App.getInstance().m_OriginalList[4].nPMJl + "," +
                        Base_App.getInstance().m_OriginalList[4].mPointsInfoList.get(0).nAmp + "," +
                        Base_App.getInstance().m_ZhuangInfo.fT0Modify[4] + "," +
                        Base_App.getInstance().m_OriginalList[4].mPointsInfoList.get(0).nAdDelay + "," +
                        "0," +
                        "0");
            }

            if (Base_App.getInstance().m_OriginalList[5].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian6", "3-4," +
                        String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[5] / 100.0) + "," +
                        "0," +
                        Base_App.getInstance().m_OriginalList[5].nPMJl + "," +
                        Base_App.getInstance().m_OriginalList[5].mPointsInfoList.get(0).nAmp + "," +
                        Base_App.getInstance().m_ZhuangInfo.fT0Modify[5] + "," +
                        Base_App.getInstance().m_OriginalList[5].mPointsInfoList.get(0).nAdDelay + "," +
                        "0," +
                        "0");
            }

            // The payload is produced only if every put succeeded, so a partial object is never
            // returned.
            sendStr = jsonObject.toString();
        } catch (Exception e)
        {
        }
        return sendStr;
    }

    /**
     * Builds the finish record: the same identifier header as the other stages, chuanshuleirong
     * "7" and shendu "0", with no measured data.
     */
    public String sendFinish()
    {
        String sendStr = "";
        try
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("shebeino", netWorkDevNo);//设备编号
            jsonObject.put("ceshiyino", netWorkDevNo);
            jsonObject.put("", liushuihao);
            jsonObject.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo);
            jsonObject.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4");
            jsonObject.put("chuanshuleirong", "7");
            jsonObject.put("", "1");
            jsonObject.put("", "1");
            jsonObject.put("", "1");
            jsonObject.put("shendu", "0");
            sendStr = jsonObject.toString();
        } catch (Exception e)
        {
        }
        return sendStr;
    }

    /**
     * Builds the critical-value record. Each section with points adds ten fields from the
     * m_RuleUtiles arrays at the section index: g_fSVAvg, g_fSVTLV, g_fSVSD, three zeros,
     * g_fSVMin, g_fSAAvg, g_fSATLV and g_fSAMin.
     */
    public String sendLjz()
    {
        String sendStr = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shebeino", netWorkDevNo);//设备编号
            jsonObject.put("ceshiyino", netWorkDevNo);
            jsonObject.put("", liushuihao);
            jsonObject.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo);
            jsonObject.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4");
            jsonObject.put("chuanshuleirong", "7");
            jsonObject.put("", "1");
            // The point-count check only decides whether the key is present. The values come from
            // m_RuleUtiles and not from the points themselves.
            if (Base_App.getInstance().m_OriginalList[0].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian1", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[0] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVTLV[0] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVSD[0] +
                        "," + "0" + "," + "0" + "," + "0" + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVMin[0] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAAvg[0] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSATLV[0] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAMin[0]
                );
            }
            if (Base_App.getInstance().m_OriginalList[1].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian2", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[1] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVTLV[1] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVSD[1] +
                        "," + "0" + "," + "0" + "," + "0" + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVMin[1] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAAvg[1] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSATLV[1] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAMin[1]
                );
            }
            if (Base_App.getInstance().m_OriginalList[2].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian3", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[2] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVTLV[2] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVSD[2] + "," + "0" + "," + "0" + "," + "0" + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVMin[2] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAAvg[2] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSATLV[2] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAMin[2]
                );
            }
            if (Base_App.getInstance().m_OriginalList[3].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian4", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[3] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVTLV[3] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVSD[3] + "," + "0" + "," + "0" + "," + "0" + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVMin[3] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAAvg[3] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSATLV[3] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAMin[3]
                );
            }
            if (Base_App.getInstance().m_OriginalList[4].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian5", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[4] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVTLV[4] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVSD[4] +
                        "," + "0" + "," + "0" + "," + "0" + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVMin[4] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAAvg[4] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSATLV[4] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAMin[4]
                );
            }
            if (Base_App.getInstance().m_OriginalList[5].mPointsInfoList.size() > 0)
            {
                jsonObject.put("poumian6", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[5] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVTLV[5] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVSD[5] +
                        "," + "0" + "," + "0" + "," + "0" + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSVMin[5] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAAvg[5] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSATLV[5] + "," +
                        Base_App.getInstance().m_RuleUtiles.g_fSAMin[5]

                );
            }
            sendStr = jsonObject.toString();
        } catch (Exception e)
        {
        }
        return sendStr;
    }

    /**
     * Builds the record for one depth index across all six sections. The caller passes indices
     * that are in range for section 0 only.
     */
    public String sendPouMian(int nIdx)//发的是单个点
    {
        String sendStr = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shebeino", netWorkDevNo);//设备编号
            jsonObject.put("ceshiyino", netWorkDevNo);
            jsonObject.put("", liushuihao);
            jsonObject.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo);
            jsonObject.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4");
            jsonObject.put("chuanshuleirong", "1");
            jsonObject.put("", "1");
            // The depth is taken from section 0's point at nIdx, divided by 100 with two decimals,
            // for example fMPos 350 becomes "3.50". It is read before the size checks below, so it
            // relies on the caller's range.
            jsonObject.put("shendu", String.format("%.2f", Base_App.getInstance().m_OriginalList[0].mPointsInfoList.get(nIdx).fMPos / 100.0));

            // Each section is guarded by its own size, so a section with fewer points than nIdx +
            // 1 just leaves out its key.
            if (Base_App.getInstance().m_OriginalList[0].mPointsInfoList.size() > nIdx)
            {
                Bean_PointsInfo point = Base_App.getInstance().m_OriginalList[0].mPointsInfoList.get(nIdx);
                // The frequency is recomputed from the raw waveform, with the period looked up
                // from mArrZhouQi by the point's own index and parsed as a float. A non-numeric
                // entry throws, and the whole record becomes empty.
                float fPL = pingLv.CalculPL(point.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[point.nZhouQiNidx]));
                // The result is written back into the shared point object, so anything that reads
                // fPingLv afterwards sees the value computed here.
                point.fPingLv = fPL;
                // Seven fields: label, nPMJl cast to int (for example 35.6 truncates to 35), fST,
                // fSA, the recomputed frequency, fPSD and 0.
                jsonObject.put("poumianhao1", "1-2," + (int) Base_App.getInstance().m_OriginalList[0].nPMJl + "," + point.fST + "," + point.fSA + "," + point.fPingLv + "," + point.fPSD + "," + 0);
            }

            if (Base_App.getInstance().m_OriginalList[1].mPointsInfoList.size() > nIdx)
            {
                Bean_PointsInfo point = Base_App.getInstance().m_OriginalList[1].mPointsInfoList.get(nIdx);
                float fPL = pingLv.CalculPL(point.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[point.nZhouQiNidx]));
                point.fPingLv = fPL;
                jsonObject.put("poumianhao2", "1-3," + (int) Base_App.getInstance().m_OriginalList[1].nPMJl + "," + point.fST + "," + point.fSA + "," + point.fPingLv + "," + point.fPSD + "," + 0);
            }

            if (Base_App.getInstance().m_OriginalList[2].mPointsInfoList.size() > nIdx)
            {
                Bean_PointsInfo point = Base_App.getInstance().m_OriginalList[2].mPointsInfoList.get(nIdx);
                float fPL = pingLv.CalculPL(point.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[point.nZhouQiNidx]));
                point.fPingLv = fPL;
                jsonObject.put("poumianhao3", "2-3," + (int) Base_App.getInstance().m_OriginalList[2].nPMJl + "," + point.fST + "," + point.fSA + "," + point.fPingLv + "," + point.fPSD + "," + 0);
            }

            if (Base_App.getInstance().m_OriginalList[3].mPointsInfoList.size() > nIdx)
            {
                Bean_PointsInfo point = Base_App.getInstance().m_OriginalList[3].mPointsInfoList.get(nIdx);
                float fPL = pingLv.CalculPL(point.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[point.nZhouQiNidx]));
                point.fPingLv = fPL;
                jsonObject.put("poumianhao4", "1-4," + (int) Base_App.getInstance().m_OriginalList[3].nPMJl + "," + point.fST + "," + point.fSA + "," + point.fPingLv + "," + point.fPSD + "," + 0);
            }

            if (Base_App.getInstance().m_OriginalList[4].mPointsInfoList.size() > nIdx)
            {
                Bean_PointsInfo point = Base_App.getInstance().m_OriginalList[4].mPointsInfoList.get(nIdx);

                float fPL = pingLv.CalculPL(point.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[point.nZhouQiNidx]));
                point.fPingLv = fPL;
                jsonObject.put("poumianhao5", "2-4," + (int) Base_App.getInstance().m_OriginalList[4].nPMJl + "," + point.fST + "," + point.fSA + "," + point.fPingLv + "," + point.fPSD + "," + 0);
            }

            if (Base_App.getInstance().m_OriginalList[5].mPointsInfoList.size() > nIdx)
            {
                Bean_PointsInfo point = Base_App.getInstance().m_OriginalList[5].mPointsInfoList.get(nIdx);
                float fPL = pingLv.CalculPL(point.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[point.nZhouQiNidx]));
                point.fPingLv = fPL;
                jsonObject.put("poumianhao6", "3-4," + (int) Base_App.getInstance().m_OriginalList[5].nPMJl + "," + point.fST + "," + point.fSA + "," + point.fPingLv + "," + point.fPSD + "," + 0);
            }

            sendStr = jsonObject.toString();
        } catch (Exception e)
        {
        }
        return sendStr;
    }

    /**
     * Builds one section's image record: the identifiers, the section label, the section number
     * from 1 to 6, and the Base64 image.
     */
    public String sendPouMianPic(int nPouMian)//发的是单个剖面的波列图
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("shebeino", netWorkDevNo);//设备编号
            jsonObject.put("ceshiyino", netWorkDevNo);
            jsonObject.put("", liushuihao);
            jsonObject.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo);
            jsonObject.put("chaungshuleirong", "0");
            // nPouMian must be between 0 and 5, because it indexes the six-entry label array.
            jsonObject.put("poumianhao", pouMians[nPouMian]);
            jsonObject.put("", nPouMian + 1);
            // The image text comes from getBitmapPouMian and is empty if rendering or the file
            // round trip failed.
            jsonObject.put("bolietu", getBitmapPouMian(nPouMian));
            return jsonObject.toString();
        } catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Builds one point's waveform record for a given section and point index, with gain, delay,
     * the nSTSite and nSASite index values, and a slice of raw samples.
     */
    public String sendPoint(int nPouMian, int nPoint)
    {
        String sendStr = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shebeino", netWorkDevNo);//设备编号
            jsonObject.put("ceshiyino", netWorkDevNo);
            jsonObject.put("", liushuihao);
            jsonObject.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo);
            jsonObject.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4");
            jsonObject.put("chuanshuleirong", "2");
            jsonObject.put("", "1");
            jsonObject.put("", "1");
            // shendu and jieshoulength are built from the same expression, so both carry the
            // point's fMPos divided by 100.
            jsonObject.put("shendu", String.format("%.2f", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).fMPos / 100.0));
            jsonObject.put("poumianhao", pouMians[nPouMian]);
            jsonObject.put("kuaju", Base_App.getInstance().m_OriginalList[nPouMian].nPMJl);
            jsonObject.put("jieshoulength", String.format("%.2f", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).fMPos / 100.0));
            jsonObject.put("zengyi", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).nAmp);
            jsonObject.put("yanshi", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).nAdDelay);
            jsonObject.put("shengshiindex", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).nSTSite);
            jsonObject.put("shoubofengindex", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).nSASite);
            StringBuffer stb = new StringBuffer();
            // Samples 10 through 137 are sent, 128 values joined by commas with no trailing comma.
            // The waveform array needs at least 138 entries; a shorter one throws and gives an
            // empty payload.
            for (int i = 10; i < 138; i++)
            {
                if (i == 10)
                {
                    stb.append(Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).m_ListWSData[i]);
                } else
                {
                    stb.append(",");
                    stb.append(Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).m_ListWSData[i]);
                }
            }
            jsonObject.put("shuju", stb.toString());
            sendStr = jsonObject.toString();
        } catch (Exception e)
        {
        }
        return sendStr;
    }

    /**
     * Maps nRule to the code the service expects: 0→3, 1→5, 2→2, 3→6, 4→4, 5→7, 7→10. Any other
     * value, 6 included, keeps "1".
     */
    private String getRule()
    {
        String strRule = "1";
        switch (Base_App.getInstance().m_ZhuangInfo.nRule)
        {
            case 0:
                strRule = "3";
                break;
            case 1:
                strRule = "5";
                break;
            case 2:
                strRule = "2";
                break;
            case 3:
                strRule = "6";
                break;
            case 4:
                strRule = "4";
                break;
            case 5:
                strRule = "7";
                break;
            case 7:
                strRule = "10";
                break;
        }
        return strRule;
    }

    /**
     * Maps the section count to a tube count k for which k(k-1)/2 equals the section count: 1
     * gives 2, 3 gives 3, 6 gives 4. Any other count keeps "1".
     */
    private String getGuanShu()
    {
        String strRule = "1";
        switch (Base_App.getInstance().m_ZhuangInfo.nSectionCnt)
        {
            case 1:
                strRule = "2";
                break;
            case 3:
                strRule = "3";
                break;
            case 6:
                strRule = "4";
                break;
        }
        return strRule;
    }

    /**
     * Draws every point's waveform of one section as stacked traces on a 400×850 white bitmap with
     * a title strip, saves it as a JPEG, and returns the file's bytes Base64-encoded, or an empty
     * result on failure. The section must have at least one point, since the first point sizes the
     * drawing.
     */
    public String getBitmapPouMian(int nPouMian)
    {
        String strRes = "";

        int m_nWidth = 400;
        int m_nTopHight = 50;
        int m_nQuXianHight = 800;
        float m_WaveHight = 50;

        Bean_PouMianInfo m_PMInfo = Base_App.getInstance().m_OriginalList[nPouMian];

        // The height is the 50-pixel title strip plus the 800 pixels shared by the traces. RGB_565
        // has no alpha channel, which is fine for an opaque white background.
        Bitmap bitmapAll = Bitmap.createBitmap(m_nWidth, m_nQuXianHight + m_nTopHight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmapAll);
        canvas.drawColor(0xFFFFFFFF);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xFF000000);//设置颜色
        paint.setStrokeWidth(1);//设置画笔宽度为1像素

        // The array holds four floats per line segment, sized from the first point. For example,
        // 256 samples give 255 segments and 1020 floats.
        float[] fArr = new float[(m_PMInfo.mPointsInfoList.get(0).m_ListY.length - 1) * 4];
        String strPoumian = "剖面：" + pouMians[nPouMian];
        // The title is centred by subtracting half its measured width from the middle, with its
        // baseline at y = 25.
        canvas.drawText(strPoumian, m_nWidth / 2 - paint.measureText(strPoumian) / 2, m_nTopHight / 2, paint);

        //所有曲线的水平宽度占满这个图片
        float m_fDensityX = (float) (m_nWidth * 1.0 / m_PMInfo.mPointsInfoList.get(0).m_ListY.length);
        //波形Y轴幅值按1024对应m_WaveHight像素
        float m_fDensityY = m_WaveHight / 1024.0f;
        //所有测点波形的垂直高度占满这个图片
        float m_fVDensity = (float) (m_nQuXianHight * 1.0 / m_PMInfo.mPointsInfoList.size());

        // Point n is drawn in its own row at n·m_fVDensity + 10 + 50 pixels. With 40 points each
        // row is 20 pixels, so point 3 is centred at y = 120, and an amplitude of 1024 shifts it
        // by 50 pixels.
        for (int n = 0; n < m_PMInfo.mPointsInfoList.size(); n++)
        {
            Bean_PointsInfo clasPoint = m_PMInfo.mPointsInfoList.get(n);
            int nCount = clasPoint.m_ListY.length;
            int nAddr = 0;
            for (int i = 0; i < nCount - 1; i++)
            {
                // Writing stops once the array is full, so a point with more samples than the
                // first point is cut to the first point's length.
                if (nAddr + 3 < fArr.length)
                {
                    if (nAddr > fArr.length - 1 || nAddr + 1 > fArr.length - 1 || nAddr + 2 > fArr.length - 1 || nAddr + 3 > fArr.length - 1)
                    {
                        break;
                    }

                    fArr[nAddr] = m_fDensityX * (i);
                    fArr[nAddr + 1] = clasPoint.m_ListY[i] * m_fDensityY + (n * m_fVDensity + 10) + m_nTopHight;//垂直位置要偏移开
                    fArr[nAddr + 2] = m_fDensityX * (i + 1);
                    fArr[nAddr + 3] = clasPoint.m_ListY[i + 1] * m_fDensityY + (n * m_fVDensity + 10) + m_nTopHight;//垂直位置要偏移开
                    nAddr += 4;
                }
            }
            // drawLines reads the array as groups of four values (x0, y0, x1, y1), drawing one
            // segment per group.
            canvas.drawLines(fArr, paint);
        }
        try
        {
            // The same file in the project folder is overwritten for every section, so sections
            // must be rendered one after another, as run() does.
            String filename = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName + "/" + "test.png";
            File jpegFile = new File(filename);
            FileOutputStream fos = new FileOutputStream(jpegFile);
            bitmapAll.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            // The bitmap is recycled only after it has been compressed, because compress still
            // reads its pixels.
            bitmapAll.recycle();

            jpegFile = new File(filename);
            FileInputStream inputStream = new FileInputStream(jpegFile);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.getFD();
            inputStream.close();

            // Base64.DEFAULT wraps the output into lines, and that wrapped text is what gets
            // embedded in the JSON.
            byte[] b = Base64.encode(buffer, Base64.DEFAULT);
            String photo = new String(b, "UTF-8");
            strRes = photo;
        } catch (Exception e)
        {
            e.printStackTrace();

        }
        return strRes;
    }

    /**
     * Sends a GET to the task endpoint stored in preferences, with the device number and a fixed
     * vendor parameter appended. The outcome is reported to the listener on an OkHttp thread, not
     * the caller's thread, so a listener that touches the UI has to switch threads itself.
     */
    public static void getToken(String SheBeiBianHao, OnUploadRuiChangListener listener)
    {
        try
        {
            Gson gson = new Gson();
            String strUrl = Utl_Preference.getServerUrl(Base_App.getInstance(), "RuiChangTaskUrl", "");
            strUrl += SheBeiBianHao + "&shebeichangjia=示例厂家";
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(strUrl).get().build();
            okHttpClient.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    Log.i("main", "******************************************UploadHangZhouRuiChang onFailure = " + e.getMessage());
                    // On a network failure the listener gets false and no bean.
                    listener.OnUploadResult(false, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    String str = response.body().string();
                    Log.i("main", "******************************************UploadHangZhouRuiChang onResponse");
                    if (str.contains("code"))
                    {
                        ResponseBeanSS bean = gson.fromJson(str, ResponseBeanSS.class);
                        // This endpoint counts "200" as success, unlike the finish stage in run(),
                        // which expects "1". A reply with another code still passes its parsed
                        // bean along with false.
                        if (bean.code != null && bean.code.equals("200"))
                        {
                            listener.OnUploadResult(true, bean);
                        } else
                        {
                            listener.OnUploadResult(false, bean);
                        }
                    } else
                    {
                        // A body without the text "code" is not parsed at all, and the listener
                        // gets false and no bean.
                        listener.OnUploadResult(false, null);
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The endpoint that every stage of run() posts to.
     */
    public String strUrlHead;
    public String strUrlFile;
    /**
     * Completion flag for the single-request stages. It is set by OkHttp callback threads and
     * polled by run().
     */
    public boolean bIsCallback;
    /**
     * Final outcome. Only the finish stage's callback sets it true, and it decides the Handler
     * message.
     */
    public boolean isSuccess;
    String liushuihao = "";
    String netWorkDevNo = "";
    public Handler handler;
    /**
     * Recomputes each point's frequency in sendPouMian.
     */
    Utl_PingLv pingLv = new Utl_PingLv();
    /**
     * Section labels by section index 0 to 5, the same order as the poumianlist text in the
     * payloads.
     */
    String[] pouMians = new String[]{"1-2", "1-3", "2-3", "1-4", "2-4", "3-4"};
}
