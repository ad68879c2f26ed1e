/*
 * Sends pile test results from the app to a remote server over HTTP, in a fixed order of steps.
 * getToken logs in and stores the server address and token. QueryProName searches projects.
 * setProjectId picks the project and pile details. UploadProInfo creates the pile record.
 * UploadPouMian and the two image uploads attach to that record. All of this state lives in static
 * fields, so each step reads what the earlier ones left behind. Every request is queued with
 * OkHttp, and its result reaches OnUploadListener.OnUploadResult on an OkHttp background thread
 * rather than the caller's thread.
 */
package hc.upload_zhihuigongdi;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;
import hc.constant.Const_ArrInfo;
import hc.listener.OnUploadListener;
import hc.util.Utl_Bitmap;
import hc.util.Utl_Byte;
import hc.util.Utl_File;
import hc.util.Utl_Preference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadZhiHuiGongDi {
    /**
     * Empty until getToken fills it from preferences; every other request prefixes its path with
     * this value, so a login has to come first in each session.
     */
    private static String Address = ""; //地址, read from its setting at each login
    /**
     * Endpoint paths appended to Address; UploadInfo is shared by the pile record (dataType "1")
     * and profile records (dataType "2").
     */
    private static String Token = "/api/pileFoundation/getToken"; //令牌
    private static String QueryProName = "/api/pileFoundation/singles"; //根据工程名称查询项目信息
    private static String UploadInfo = "/api/pileFoundation/surveyPeg"; //上传数据信息
    private static String UploadImg = "/api/pileFoundation/oscillogram"; //上传数据图片

    /**
     * Taken from data.token of a successful login and sent with every later request, as a JSON
     * field or as a multipart form part.
     */
    private static String token = "";  //令牌token

    /**
     * Set by setProjectId and sent as singleId in the pile record.
     */
    private static String ProjectId = ""; //工程项目ID
    /**
     * A fresh UUID on each UploadProInfo call; profiles send it as surveyPegId and images as id,
     * so they belong to whichever pile record was uploaded last.
     */
    private static String PileId = "";  //测桩信息ID

    /**
     * These three come from setProjectId and are read only when requests are built; PileType also
     * drives both chart renderings.
     */
    private static String PileQiangdu = "";  //桩强度
    private static String PileType = ""; //桩类型
    private static String TaName = ""; //塔号名称

    /**
     * One shared Gson instance parses every response body.
     */
    private static Gson gson = new Gson();

    /***
     * 获取令牌
     * @param username 用户名
     * @param password 密码
     * @param listener 返回监听
     */
    public static void getToken(String username, String password, OnUploadListener listener)
    {
        try {
            // The address is re-read at each login and falls back to the built-in default when the
            // preference is unset, so a changed setting takes effect on the next login.
            Address = Utl_Preference.getServerUrl(Base_App.getInstance(), "ZhiHuiGongDiAddress", "http://203.0.113.10:1216");
            String url = Address + Token;
            Log.i("main", "******************************************url = " + url);
            Log.i("main", "******************************************username = " + SM4Util.encode(username));

            // Both credentials pass through SM4Util.encode before going into the body.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username",SM4Util.encode(username));
            jsonObject.put("password",SM4Util.encode(password));

            String json = jsonObject.toString();

            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // enqueue returns at once; any listener code that updates views has to move back to
            // the main thread itself.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("main", "******************************************onFailure = " + e.getMessage());
                    listener.OnUploadResult(false,null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    Log.i("main", "******************************************onResponse = " + str);
                    // A body without the text "code" is treated as a failed login without trying
                    // to parse it.
                    if (str.contains("code")) {
                        ResponseBean bean = gson.fromJson(str,ResponseBean.class);
                        // Only code "200" counts as success; the "500" branch and the fallback
                        // both report false, so any other code behaves like "500".
                        if (bean.code != null && bean.code.equals("200")) {
                            // Replaces any earlier token, which is then no longer sent anywhere.
                            token = bean.data.token;
                            listener.OnUploadResult(true,null);
                        } else if (bean.code != null && bean.code.equals("500")) {
                            listener.OnUploadResult(false,null);
                        } else {
                            listener.OnUploadResult(false,null);
                        }
                    } else {
                        listener.OnUploadResult(false,null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.OnUploadResult(false,null);
        }
    }

    /***
     * 查询工程名称
     * @param proName 工程项目名称
     * @param listener 监听
     */
    public static void QueryProName(String proName, OnUploadListener listener)
    {
        try {
            // Relies on Address and token from the last successful getToken.
            String url = Address + QueryProName;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("singleName",proName);
            // Asks only for page 1 with up to 100 matches; further matches are not requested.
            jsonObject.put("pageSize",100);
            jsonObject.put("pageNum", 1);
            jsonObject.put("token", token);

            String json = jsonObject.toString();
            Log.i("main", "******************************************json = " + json);

            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("main", "******************************************onFailure = " + e.getMessage());
                    listener.OnUploadResult(false,null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    Log.i("main", "******************************************onResponse = " + str);
                    // parseBean yields null for an unparsable body, which is reported as failure.
                    ResponseBean bean = parseBean(str);
                    if (bean == null) {
                        listener.OnUploadResult(false,null);
                        return;
                    }
                    if (bean.code != null && bean.code.equals("200")) {
                        // Only this path hands the parsed bean, with data.rows holding SINGLE_ID
                        // and SINGLE_NAME entries, to the listener; every other outcome passes
                        // null.
                        listener.OnUploadResult(true,bean);
                    } else if (bean.code != null && bean.code.equals("500")) {
                        listener.OnUploadResult(false,null);
                    } else {
                        listener.OnUploadResult(false,null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置工程项目ID
     * @param ID 项目ID
     * @param Qiangdu 桩强度
     * @param pileType 桩类型
     * @param taName 塔号名称
     */
    public static void setProjectId(String ID, String Qiangdu, String pileType, String taName)
    {
        // Only stores the values; nothing is sent until UploadProInfo builds the pile record from
        // them.
        ProjectId = ID;
        PileQiangdu = Qiangdu;
        PileType = pileType;
        TaName = taName;
    }

    /***
     * 上传数据
     * @param listener 返回监听
     */
    public static void UploadProInfo(OnUploadListener listener)
    {
        try {
            // Every call makes a new pile id, so calling it twice for one pile gives two ids, and
            // later profiles and images attach to the second.
            PileId = UUID.randomUUID().toString();

            String url = Address + UploadInfo;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",token);
            // The pile data goes in as a JSON string value, so it arrives escaped inside the outer
            // object; if getProDataJson fails, an empty string is sent.
            jsonObject.put("data", getProDataJson());
            // "1" marks a pile record on the same endpoint that UploadPouMian uses with "2".
            jsonObject.put("dataType", "1");

            String json = jsonObject.toString();
            Log.i("main", "******************************************工程 json = " + json);

            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("main", "******************************************工程 onFailure = " + e.getMessage());
                    listener.OnUploadResult(false,null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    Log.i("main", "******************************************工程 onResponse = " + str);
                    ResponseBean bean = parseBean(str);
                    if (bean == null) {
                        listener.OnUploadResult(false,null);
                        return;
                    }
                    if (bean.code != null && bean.code.equals("200")) {
                        listener.OnUploadResult(true,null);
                    } else if (bean.code != null && bean.code.equals("500")) {
                        listener.OnUploadResult(false,null);
                    } else {
                        listener.OnUploadResult(false,null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 剖面数据上传
     * @param pouMian 剖面数据
     * @param listener 返回监听
     */
    public static void UploadPouMian(Bean_PouMianInfo pouMian, OnUploadListener listener)
    {
        try {
            String url = Address + UploadInfo;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",token);
            // getPouMianDataJson indexes strPMNam with mPMNidx, so the index must be 0 to 17;
            // anything else throws, and the catch below only prints it.
            jsonObject.put("data",getPouMianDataJson(pouMian));
            jsonObject.put("dataType","2");

            String json = jsonObject.toString();
            Log.i("main", "******************************************剖面 " + strPMNam[pouMian.mPMNidx] + "json = " + json.length() + "    "+json);

            // Profile bodies carry every waveform sample of every point and can be much larger
            // than other requests, so this client allows 80 seconds for connect, read and write
            // and retries after connection failures.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(80, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .writeTimeout(80, TimeUnit.SECONDS)
                    .build();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("main", "******************************************剖面 onFailure = " + e.getMessage());
                    listener.OnUploadResult(false,null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    Log.i("main", "******************************************剖面 onResponse = " + str);
                    ResponseBean bean = parseBean(str);
                    // Same outcome rule as the other uploads, with the null check folded into each
                    // condition.
                    if (bean != null && bean.code != null && bean.code.equals("200")) {
                        listener.OnUploadResult(true,null);
                    } else if (bean != null && bean.code != null && bean.code.equals("500")) {
                        listener.OnUploadResult(false,null);
                    } else {
                        listener.OnUploadResult(false,null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 上传波列图片
     * @param listener 返回监听
     */
    public static void UploadBoLieImage(OnUploadListener listener)
    {
        try {
            // Runs before the body is built from bolie.png under Utl_File.SYS_PATH, so that file
            // is read after this call returns.
            Utl_Bitmap.imageBoLie(PileType);

            String url = Address + UploadImg;

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(80, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .writeTimeout(80, TimeUnit.SECONDS)
                    .build();
            String TargetPath = Utl_File.SYS_PATH + "/bolie.png";
            // A multipart form that links the image to the current PileId, with "WAVE" as its
            // picture type.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", token)
                    .addFormDataPart("id", PileId)
                    .addFormDataPart("pictureType", "WAVE")
                    .addFormDataPart("file", "bolie.png", RequestBody.create(MediaType.parse("multipart/form-data"),new File(TargetPath)))
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("main", "******************************************波列图片 onFailure = " + e.getMessage());
                    listener.OnUploadResult(false,null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    Log.i("main", "******************************************波列图片 onResponse = " + str);
                    ResponseBean bean = parseBean(str);
                    // Success needs an HTTP 2xx status and then a body that is unparsable, lacks a
                    // code, or has code "200". For example, HTTP 200 with an empty body counts as
                    // success, because Gson gives null for empty input. HTTP 200 with code "500"
                    // does not.
                    listener.OnUploadResult(response.isSuccessful() && (bean == null || bean.code == null || bean.code.equals("200")),null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 上传曲线图片
     * @param listener 返回监听
     */
    public static void UploadQuXanImage(OnUploadListener listener)
    {
        try {
            // Same flow as UploadBoLieImage, but the file read afterwards is quxian.png.
            Utl_Bitmap.imageQuXian(PileType);

            String url = Address + UploadImg;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("id", PileId);
            jsonObject.put("pictureType", "GURVE");

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(80, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .writeTimeout(80, TimeUnit.SECONDS)
                    .build();
            String TargetPath = Utl_File.SYS_PATH + "/quxian.png";
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", token)
                    .addFormDataPart("id", PileId)
                    .addFormDataPart("pictureType", "GURVE")
                    .addFormDataPart("file", "quxian.png", RequestBody.create(MediaType.parse("multipart/form-data"),new File(TargetPath)))
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("main", "******************************************曲线图片 onFailure = " + e.getMessage());
                    listener.OnUploadResult(false,null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    Log.i("main", "******************************************曲线图片 onResponse = " + str);
                    ResponseBean bean = parseBean(str);
                    // Same success rule as the wave image: HTTP 2xx and no code other than "200".
                    listener.OnUploadResult(response.isSuccessful() && (bean == null || bean.code == null || bean.code.equals("200")),null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns any Gson exception into null so callers can test one value; empty input also gives
     * null.
     */
    private static ResponseBean parseBean(String str)
    {
        try {
            return gson.fromJson(str, ResponseBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    //获取工程data数据json
    private static String getProDataJson()
    {
        // Reads project, device and pile details from the app singleton at the moment of upload.
        Base_App mBaseApp = Base_App.getInstance ();
        // Stays empty if any put or array lookup below throws, since the catch does nothing.
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", PileId); //测桩ID
            jsonObject.put("singleId", ProjectId); //工程项目Id
            jsonObject.put("testingUnit", mBaseApp.m_ProjectInfo.strTestUnit); //检测单位
            jsonObject.put("reportCode", mBaseApp.m_ProjectInfo.strReportNo); //报告编号
            jsonObject.put("instrumentType", mBaseApp.m_SysPara.m_strYiQiType); //仪器型号类型
            jsonObject.put("instrumentCode", mBaseApp.m_SysPara.strDevNO); //仪器编号
            jsonObject.put("testPer", mBaseApp.m_ProjectInfo.strTestMan); //检测人
            jsonObject.put("docimasyDate", mBaseApp.m_ZhuangInfo.strTestDate); //检测日期
            jsonObject.put("reserved", "预留"); //备用字段
            jsonObject.put("pileName", mBaseApp.m_ZhuangInfo.strPileNo); //桩名称
            // Sends the pipe count m_nPipeCnt under this key.
            jsonObject.put("testPileNumber", mBaseApp.m_SysPara.m_nPipeCnt); //检测桩编号 管数
            jsonObject.put("schematicDirection", "北"); //示意方向
            jsonObject.put("testTime", mBaseApp.m_ZhuangInfo.strTestDate); //检测时间
            // Each Const_ArrInfo array is indexed by a stored selection; an index outside an
            // array's range throws and leaves the result empty.
            jsonObject.put("testCriterion", Const_ArrInfo.mArrRule[mBaseApp.m_ZhuangInfo.nRule]); //检测标准
            jsonObject.put("period", Const_ArrInfo.mArrZhouQi[mBaseApp.m_ZhuangInfo.nZhouQi]); //测试周期
            jsonObject.put("crossSectionForm", Const_ArrInfo.mArrPileXingZhuang[mBaseApp.m_ZhuangInfo.nPileDiaSelect]); //截面形式 圆和矩形

            jsonObject.put("collectLength", Const_ArrInfo.mArrBoLenthMax[mBaseApp.m_SysPara.m_iBoLenthNidx]); //波列采集长度
            // Entries 0, 1 and 2 of m_fArrRadius become outer diameter, inner diameter and pipe
            // correction.
            jsonObject.put("pipeOuterDiameter", mBaseApp.m_SysPara.m_fArrRadius[0]); //管外径
            jsonObject.put("pipeInsideDiameter", mBaseApp.m_SysPara.m_fArrRadius[1]); //管内径
            jsonObject.put("designPileLength", mBaseApp.m_ZhuangInfo.fPileLgth); //设计桩长
            // Both sound velocities are fixed strings, not read from settings.
            jsonObject.put("pipeSoundVelocity", "5.0"); //垂直-管内液体 声速 默认
            jsonObject.put("waterSoundVelocity", "1.5"); //水平-管内液体 声速 默认
            jsonObject.put("pipeCorrected", mBaseApp.m_SysPara.m_fArrRadius[2]); //管矫正

            jsonObject.put("pileDiameter", mBaseApp.m_ZhuangInfo.nPileDia); //桩直径
            jsonObject.put("concreteStrength", PileQiangdu); //桩强度
            jsonObject.put("spType", PileType); //桩类型
            jsonObject.put("towerName", TaName); //塔号
            json = jsonObject.toString();
        }catch (Exception e){

        }
        return json;
    }

    /**
     * 18 profile names: the six pairs among four tubes, then twelve X-prefixed ordered pairs;
     * Bean_PouMianInfo.mPMNidx selects one.
     */
    private static String[] strPMNam = new String[]{"1-2","1-3","2-3","1-4","2-4","3-4", "X1-2","X1-3","X1-4", "X2-1","X2-3","X2-4", "X3-1","X3-2","X3-4", "X4-1","X4-2","X4-3"};

    /***
     * 获取剖面json数据
     * @param info 剖面数据
     * @return json
     */
    private static String getPouMianDataJson(Bean_PouMianInfo info)
    {
        // A new id on every call; it is used as this profile's id and as profileId in each of its
        // points.
        String PouMianId = UUID.randomUUID().toString();

        StringBuffer buffer = new StringBuffer();
        // Assembled by hand with single quotes; each number is sent as quoted text, so an mfHeight
        // of 1.5 becomes '1.5'.
        buffer.append("{");
        buffer.append("'id':'"+ PouMianId + "',"); //剖面id
        buffer.append("'profileName':'"+ strPMNam[info.mPMNidx] + "',");   //剖面名称
        buffer.append("'surveyPegId':'"+ PileId + "',");   //测桩ID
        buffer.append("'profileStartDepth':'"+ info.mfHeight +"',");  //剖面起始深度
        buffer.append("'profileZeroNoise':'"+ info.mfT0 +"',");  //剖面零噪声飞时
        // The cast drops any fraction, so a value of 1250.7 is sent as '1250'.
        buffer.append("'pipeInterval':'"+ (int)info.nPMJl +"',");  //管间长度
        buffer.append("'soundVelocityAvg':'"+ info.g_fSVAvg +"',");  //声速均值
        buffer.append("'soundVelocityStd':'"+ info.g_fSVSD +"',"); //声速标准差
        buffer.append("'soundVelocityCritical':'"+ info.g_fSVTLV +"',");  //声速临界值
        buffer.append("'volatilityAvg':'"+ info.g_fSAAvg +"',"); //波动均值
        buffer.append("'volatilityStd':'"+ info.g_fSASD +"',"); //波动标准差
        buffer.append("'volatilityCritical':'"+ info.g_fSATLV +"',");  //波动临界值
        buffer.append("'altitudeDifference':'"+ info.mfGDC +"',");  //高度差
        buffer.append("'gaugingPoint':'',"); //量测点
        buffer.append("'gaugingPointList':["); //量测点list
        // getPointInfoJson returns comma-joined objects without brackets, which are added around
        // it here; an empty point list gives [].
        buffer.append(getPointInfoJson(PouMianId,info.mPointsInfoList)); //点信息
        buffer.append("]");
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * 剖面数值转换 byte 数组
     * @param info 剖面数据
     * @return 流数据
     */
    public static String byteArrForBase64String(Bean_PouMianInfo info)
    {//位置 4，AD延迟 4，幅值 4，首峰时间4，首峰波 4，频率 4，波形数据 1024
        // Each point takes six 4-byte fields plus 1024 waveform bytes, 1048 in all; three points
        // give a 3144-byte array.
        final int iPosNum = 4;
        byte[] bArr = new byte[info.mPointsInfoList.size() * 1048];
        int nNidx = 0;
        for(int i = 0; i < info.mPointsInfoList.size(); i++){
            // Position is scaled by 10 and truncated, so 12.34 becomes 123.
            System.arraycopy(Utl_Byte.getBytes((int)(info.mPointsInfoList.get(i).fMPos * 10.0f)), 0, bArr, nNidx, iPosNum);
            nNidx += iPosNum;
            // Only the first 4 bytes returned by Utl_Byte.getBytes are copied into each field
            // slot.
            byte[] arrByte = Utl_Byte.getBytes((float)info.mPointsInfoList.get(i).nAdDelay);
            System.arraycopy(arrByte, 0, bArr, nNidx, iPosNum);
            nNidx += iPosNum;
            //增益
            arrByte = Utl_Byte.getBytes((float)(info.mPointsInfoList.get(i).nAmp * 1));
            System.arraycopy(arrByte, 0, bArr, nNidx, iPosNum);
            nNidx += iPosNum;
            //首峰时间
            arrByte = Utl_Byte.getBytes(info.mPointsInfoList.get(i).fST);
            System.arraycopy(arrByte, 0, bArr, nNidx, iPosNum);
            nNidx += iPosNum;
            //读首峰波
            arrByte = Utl_Byte.getBytes(info.mPointsInfoList.get(i).fSA);
            System.arraycopy(arrByte, 0, bArr, nNidx, iPosNum);
            nNidx += iPosNum;
            //采集频率
            arrByte = Utl_Byte.getBytes(8.1);
            System.arraycopy(arrByte, 0, bArr, nNidx, iPosNum);
            nNidx += iPosNum;
            //波形数据
            for(int m = 0; m < 1024; m++){
                // With 24 header bytes and 1024 samples, each point ends exactly on its 1048-byte
                // boundary.
                if(nNidx < bArr.length){
                    // Each sample is shifted by 513 and divided by 4: 1013 gives 125 and 13 gives
                    // -125. Results outside -128 to 127 wrap when narrowed to a byte. m_ListWSData
                    // needs at least 1024 entries.
                    bArr[nNidx] = (byte)((info.mPointsInfoList.get(i).m_ListWSData[m] - 513) / 4);
                    nNidx++;
                }
            }
        }

        // Base64.DEFAULT inserts line breaks into the output text.
        return Base64.encodeToString(bArr, Base64.DEFAULT);
    }

    /**
     * 根据点信息 获取json数据
     * @param pouMianID 剖面id
     * @param mPointsInfoList 点信息
     * @return json
     */
    private static StringBuffer getPointInfoJson(String pouMianID,ArrayList<Bean_PointsInfo> mPointsInfoList)
    {
        StringBuffer json = new StringBuffer();
        for (int i = 0; i < mPointsInfoList.size(); i++) {
            // A comma goes before every object but the first; an empty list returns an empty
            // buffer.
            if (i != 0) {
                json.append(",");
            }

            Bean_PointsInfo info = mPointsInfoList.get(i);
            json.append("{");
            json.append("'profileId':'" + pouMianID + "',");  //剖面ID
            // Some fields are cast to int, while nYuZhi and nAdDelay are written as they are.
            json.append("'baseValue':'" + (int) info.nBaseLine + "',");  //基值
            json.append("'vpt':'" + info.nYuZhi + "'," );//阈值
            json.append("'gain':'" + (int) info.nAmp + "',");  //增益
            json.append("'sonicTimeLocation':'" + (int) info.nSTSite + "',"); //声时位置
            json.append("'amplitudeLocation':'" + (int) info.nSASite + "',");  //波幅位置
            // Correction is always sent as 0.
            json.append("'correction':'" + 0 + "',");  //矫正
            json.append("'delayed':'" + info.nAdDelay + "',");  //延时
            json.append("'location':'" + info.fMPos + "',");  //位置
            json.append("'timesaving':'" + info.fST + "',");  //声时
            json.append("'soundVelocity':'" + info.fSV + "',");  //声速
            json.append("'amplitude':'" + info.fSA + "',");  //波幅
            json.append("'psd':'" + info.fPSD + "',"); //PSD
            json.append("'hz':'" + info.fPingLv + "',"); //频率
            // Every sample goes into one quoted, comma-separated string, such as '512,513,600',
            // and its length is whatever m_ListWSData holds.
            json.append("'waveformData':'");
            for (int n = 0; n < info.m_ListWSData.length; n++) {
                if (n != 0) {
                    json.append(",");
                }
                json.append(info.m_ListWSData[n]);
            }
            json.append("'");
            json.append("}");
        }
        // The buffer itself is returned so getPouMianDataJson can append it between brackets.
        return json;
    }
}
