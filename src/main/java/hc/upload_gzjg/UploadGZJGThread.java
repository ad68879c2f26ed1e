/*
 * Uploads one pile's sonic test to a SOAP service in two stages: a basic-info call that must
 * return a BasicInfoId, then one channel-data call for each section holding points. Values are
 * read from the Base_App singleton, packed into beans, serialised with Gson and sent through
 * Upload_WebService, whose reply text is parsed back as BeanUploadResult. upload repeats the whole
 * sequence up to three times and always broadcasts Hint_ProgressDialog with a boolean "Result".
 * upLoadMap and basicinfoid are shared by the stages, so the basic-info call has to succeed first.
 */
package hc.upload_gzjg;

import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import hc.base.Base_App;
import hc.bean.Bean_PouMianInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_Byte;
import hc.util.Utl_Preference;

import java.util.HashMap;

public class UploadGZJGThread extends Thread
{
    /**
     * RUNING is what upload returns when an exception ends it before any stage has returned; the
     * broadcast then reports false.
     */
    public static final int RUNING = -1;//上传中
    public static final int FAILURE = 0;//上传结果——上传失败
    public static final int SUCCESS = 1;//上传结果——上传成功

    /**
     * Read from the "GZJGUrl" preference, falling back to the default, once when the thread object
     * is created.
     */
    private String mStrServerUrl = Utl_Preference.getServerUrl(Base_App.getInstance(), "GZJGUrl",
            "http://upload.example:9011/qdm-external-testing/services/QdmXCJCServiceController");

    private String mStrNameSpace = "http://tempuri.org/";//命名空间地址
    private String user = "upload_user";//WebService 用户名
    private String pwd = "YOUR_PASSWORD";//WebService 密码
    private boolean m_bUploadResult;



    //剖面名
    private static String[] strPMNam = {
            "1-2", "1-3", "2-3", "1-4", "2-4", "3-4",
            "X1-2", "X1-3", "X1-4", "X2-1", "X2-3", "X2-4",
            "X3-1", "X3-2", "X3-4", "X4-1", "X4-2", "X4-3",};

    /**
     * Reused for every request and cleared before each one.
     */
    private HashMap<String, String> upLoadMap = new HashMap<String, String>();
    /**
     * Empty until a basic-info reply carries an id; channel data is only sent once this is longer
     * than one character.
     */
    private String basicinfoid = "";//桩基唯一标识
    private String basicinfoidKey = "";
    private Gson gson = new Gson();
    private int erro = 0;//信息上传失败次数
    private String MachineId = Base_App.getInstance().m_SysPara.strDevNO;//检测仪器编号
    /**
     * Read when the thread object is created, so a change made later is not picked up by this
     * instance.
     */
    private String SerialNo = Utl_Preference.getUploadLiuShuiHao(Base_App.getInstance());//采集流水号
    public void setHandler(Handler handler)
    {}

    @Override
    public void run()
    {
       // The return value of upload is dropped here; users of the thread learn the result only
       // through the broadcast.
       upload();
    }

    /**
     * Example: a failed section on the first attempt restarts from the basic-info call, so basic
     * info and every earlier section are sent again; after three failed attempts FAILURE is
     * returned.
     */
    public int upload()
    {
        int result = RUNING;
        try
        {
            erro = 0;
            // Counts whole attempts, so at most three basic-info calls are made.
            while (erro < 3)
            {
                result = addShengBoBasicInfo();// 1,上传桩基基础信息  2，上传桩基剖面对应信息
                if (basicinfoid.length() > 1 && (result == SUCCESS))//上传桩基剖面对应信息
                {
                    result = addShengBoChannelData();
                }
                if(result == SUCCESS)break;//上传成功，退出
                erro++;
            }
        } catch (Exception e)
        {
            // The try encloses the loop, so an exception ends all remaining attempts and result
            // keeps its last value.
            e.printStackTrace();
        } finally
        {
            // Runs on every exit, including after an exception.
            Intent i = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
            i.putExtra("Result", (result == SUCCESS) ? true : false);
            Base_App.getInstance().sendBroadcast(i);
        }
        return result;
    }

    /**
     * 上报桩基信息
     */
    private int addShengBoBasicInfo()
    {
        String Json = getAddShengBoBasicInfo();//创建上传数据
        Log.i("fei", "数据：" + Json);

        upLoadMap.clear();
        upLoadMap.put("pUserId", user);
        upLoadMap.put("pPwd", pwd);
        upLoadMap.put("MachineId", MachineId);//检测仪器编号
        upLoadMap.put("Json", Json);
        // Upload_WebService returns "" on failure, and Gson yields null for empty text, which the
        // null check below handles.
        String upLoadResultJson = Upload_WebService.getGuangShouUpLoadPicAndData(mStrServerUrl, mStrNameSpace, "addShengBoBasicInfo", upLoadMap);
        Log.i("fei", "************** addShengBoBasicInfo 返回"+upLoadResultJson);
        BeanUploadResult uploadResult = gson.fromJson(upLoadResultJson, BeanUploadResult.class);

        // Success needs MsgNum "0" and a non-empty BasicInfoId; that id is then kept for the
        // channel calls.
        if (uploadResult!=null && uploadResult.getMsgNum().equals("0"))
        {
            if (uploadResult.getBasicInfoId().length() > 0)
            {
                basicinfoid = uploadResult.getBasicInfoId();
                return SUCCESS;
            }
            else return FAILURE;
        } else return FAILURE;
    }
    /**
     * 上传剖面信息
     */
    private int addShengBoChannelData()
    {
        // The slot index j also picks the name from strPMNam, e.g. slot 0 is sent as "1-2" and
        // slot 6 as "X1-2".
        int m_nMaxSectionCount = Base_App.getInstance().m_OriginalList.length;
        for(int j=0; j<m_nMaxSectionCount; j++) {
            // Sections with no points make no call and do not count as a failure.
            if (Base_App.getInstance().m_OriginalList[j].mPointsInfoList.size() == 0) continue;
            String Json = getAddShengBoChannelData(Base_App.getInstance().m_OriginalList[j], strPMNam[j]);//创剖面信息

            upLoadMap.clear();
            upLoadMap.put("pUserId", user);
            upLoadMap.put("pPwd", pwd);
            upLoadMap.put("MachineId", MachineId);//检测仪器编号
            upLoadMap.put("BasicInfoId  ", basicinfoid);//桩基唯一标识
            upLoadMap.put("Json", Json);//剖面信息
            String upLoadResultJson = Upload_WebService.getGuangShouUpLoadPicAndData(mStrServerUrl, mStrNameSpace, "addShengBoChannelData", upLoadMap);
            Log.i("fei", "************** addShengBoChannelData 返回" + upLoadResultJson);
            BeanUploadResult uploadResult = gson.fromJson(upLoadResultJson, BeanUploadResult.class);
            // The first section that fails ends the loop with FAILURE, leaving later sections
            // unsent on this attempt.
            if (uploadResult != null && uploadResult.getMsgNum().equals("0")) {
                if (uploadResult.getBasicInfoId().length() > 0) {
                    continue;
                } else return FAILURE;
            } else return FAILURE;
        }
        // Also reached when every section was skipped, so a pile with no points still succeeds.
        return SUCCESS;
    }

    /**
     * 封装桩基信息
     */
    private String getAddShengBoBasicInfo()
    {
        BeanAddShengBoBasicInfo addShengBoBasicInfo = new BeanAddShengBoBasicInfo();

        int m_bIsValid= 0;
        m_bIsValid = 0;//GPS是否有效 (1:有效,0:无效)
        String fLongitude;//GPS经度
        String fLatitude;//GPS纬度
        fLongitude = ""+Base_App.getInstance().dLongitude;
        fLatitude = ""+Base_App.getInstance().dLatitude;
        // A fix is taken only with a longitude above 10, as Zview_Title takes it; -1 is none.
        if(Base_App.getInstance().dLongitude > 10) m_bIsValid = 1;
        //封装需要上传的数据
        addShengBoBasicInfo.setSerialNo(SerialNo);//采集流水号
        addShengBoBasicInfo.setPileNo(Base_App.getInstance().m_ZhuangInfo.strPileNo);//桩号
        addShengBoBasicInfo.setTestTime(Base_App.getInstance().m_ZhuangInfo.strTestDate);//测试时间(yyyy-MM-dd HH:mm:ss)
        // String.format uses the default locale, so the decimal separator follows the device
        // setting.
        addShengBoBasicInfo.setPileLength(String.format("%.2f", (Base_App.getInstance().m_ZhuangInfo.fPileLgth/100.0)));//桩长(m)
        addShengBoBasicInfo.setPileDiameter(""+(int)Base_App.getInstance().m_ZhuangInfo.nPileDia);//桩径 (mm)
        addShengBoBasicInfo.setConcreteStrength("0");//混凝土强度等级
        addShengBoBasicInfo.setTubeCount(""+Base_App.getInstance().m_SysPara.m_nPipeCnt);//声测管个数
        addShengBoBasicInfo.setSectionCount(""+Base_App.getInstance().m_ZhuangInfo.nSectionCnt);//剖面个数
        // Same rule as the channel record's step, e.g. 25 becomes "250".
        addShengBoBasicInfo.setStep(""+Base_App.getInstance().m_ZhuangInfo.nStep*10);//测点间距 (mm)
        addShengBoBasicInfo.setAngle(""+Base_App.getInstance().m_ZhuangInfo.m_nAngle);//方位角
        addShengBoBasicInfo.setGpsIsValid(""+m_bIsValid);//GPS是否有效 (1:有效,0:无效)
        addShengBoBasicInfo.setGpsLongitude(fLongitude);//GPS经度 (如东经30.123456,为:30.123456)
        addShengBoBasicInfo.setGpsLatitude(fLatitude);//GPS纬度 (如北纬118.123456,为:118.123456)
        addShengBoBasicInfo.setShangGangZheng(Base_App.getInstance().m_ProjectInfo.strPostNo);//商港证编号
        // Default Gson leaves out null fields, so a missing pile number drops its key from the
        // JSON.
        String json = gson.toJson(addShengBoBasicInfo);
        return json;
    }

    /**
     * 封装剖面信息
     */
    private String getAddShengBoChannelData(Bean_PouMianInfo OriginalList, String strPMNam)
    {
        BeanAddShengBoChannelData bean = new BeanAddShengBoChannelData();
        //封装需要上传的数据
        bean.setSectionName(strPMNam); //剖面名称
        // Index 0 to 5 gives "0"; 6 and above gives "1".
        bean.setTestMode(OriginalList.mPMNidx<6?"0":"1");//检测模式 0:双剖面模式，1:单剖面模式
        bean.setTubeDistance(""+ (int)OriginalList.nPMJl);//声测管距 (mm)
        bean.setStep(""+Base_App.getInstance().m_ZhuangInfo.nStep*10);//测点间距 (mm)
       bean.setZeroTime(String.format("%.2f", OriginalList.mfT0)); //零延时(us)
        // The interval text is looked up by the stored nZhouQi index, which must lie inside
        // mArrZhouQi.
        bean.setSampleInterval(Const_ArrInfo.mArrZhouQi[Base_App.getInstance().m_ZhuangInfo.nZhouQi]); //采样间隔(us)
        bean.setSampleLength(""+(int)Base_App.getInstance().m_ZhuangInfo.nWSLgth);//采样点数
        // Matches the number of records packed into the section data below.
        bean.setNodesCount(""+OriginalList.mPointsInfoList.size());//节点数
        bean.setDataVersion("1");//仪器数据版本号
        bean.setSectionData(byteArrForBase64String(OriginalList));//仪器剖面数据进制流压缩数据

       // 将bean对象转成json字符串
        String json = gson.toJson(bean);
        return json;
    }

    //仪器剖面数据进制流压缩数据
    public static String byteArrForBase64String(Bean_PouMianInfo eachPouMianInfo) {
        // 每个测点：24字节参数信息 + 波形数据
        byte[] myByteArr = new byte[(24 + Base_App.getInstance().m_ZhuangInfo.nWSLgth)*eachPouMianInfo.mPointsInfoList.size()];
        // One write cursor runs through all points, so records lie back to back: with 1024 samples
        // and 10 points the array holds (24+1024)*10 = 10480 bytes.
        int nNidx = 0;
        for(int j=0; j<(eachPouMianInfo.mPointsInfoList.size()); j++) {
            // Only logged; the packed depth is computed again below the same way.
            int nDepth = (int)(eachPouMianInfo.mPointsInfoList.get(j).fMPos*10);//深度
            String string = String.format("%.2f",	eachPouMianInfo.nPMJl/100.0);//声测管间距，单位米
            float fSampFreqMhz = 8.1f;//接收频率
            Log.i("main", "********* 深度"+nDepth + ", 声测管间距 = " + string+ ", 忽略时间 = " +
                    (float)eachPouMianInfo.mPointsInfoList.get(j).nAdDelay + ", 增益 = " +
                   (float)eachPouMianInfo.mPointsInfoList.get(j).nAmp+ ", 首波时间 = " +
                    eachPouMianInfo.mPointsInfoList.get(j).fST + ", 首波波幅 = " +
                    eachPouMianInfo.mPointsInfoList.get(j).fSA+ ", 接收频率 = " +
                    fSampFreqMhz);

            byte[] bSQ;// 深度
            byte[] bST;// 忽略时间
            byte[] bMb;// 增益
            byte[] bSf;// 首波时间
            byte[] bStm;// 首波波幅
            byte[] bSca;// 接收频率

            // Depth is fMPos times ten truncated to int, e.g. 12.34 gives 123.
            bSQ = Utl_Byte.getBytes( (int)(eachPouMianInfo.mPointsInfoList.get(j).fMPos*10) );// 深度
            // Each header field copies exactly four bytes and moves the cursor by four, so fields
            // sit at offsets 0, 4, 8, 12, 16 and 20 of every record.
            System.arraycopy(bSQ, 0, myByteArr, nNidx, 4);
            nNidx = nNidx + 4;
            // The delay is cast to float so its float bytes are packed.
            bST = Utl_Byte.getBytes((float)eachPouMianInfo.mPointsInfoList.get(j).nAdDelay);// 忽略时间
            System.arraycopy(bST, 0, myByteArr, nNidx, 4);
            nNidx = nNidx + 4;
            bMb = Utl_Byte.getBytes((float)(eachPouMianInfo.mPointsInfoList.get(j).nAmp*1.0));// 增益
            System.arraycopy(bMb, 0, myByteArr, nNidx, 4);
            nNidx = nNidx + 4;
            bSf = Utl_Byte.getBytes(eachPouMianInfo.mPointsInfoList.get(j).fST);// 首波时间
            System.arraycopy(bSf, 0, myByteArr, nNidx, 4);
            nNidx = nNidx + 4;
            bStm = Utl_Byte.getBytes(eachPouMianInfo.mPointsInfoList.get(j).fSA);// 首波波幅
            System.arraycopy(bStm, 0, myByteArr, nNidx, 4);
            nNidx = nNidx + 4;
            // The fixed 8.1 is written for every point; only the first four bytes returned are
            // copied, as for the other fields.
            bSca = Utl_Byte.getBytes(8.1);// 接收频率
            System.arraycopy(bSca, 0, myByteArr, nNidx, 4);
            nNidx = nNidx + 4;

            for (int i = 0; i < Base_App.getInstance().m_ZhuangInfo.nWSLgth; i++) {
                if(nNidx<myByteArr.length)
                {
                    // Each sample becomes (value - 513) / 4 cast to byte, e.g. 513 gives 0, 1021
                    // gives 127 and 1 gives -128; results beyond -128..127 wrap in the cast.
                    myByteArr[nNidx] = (byte)((eachPouMianInfo.mPointsInfoList.get(j).m_ListWSData[i] - 513)/4);
                    nNidx++;
                }

            }
        }
        // NO_WRAP keeps the text on one line, with no newline characters inside the JSON string.
        return Base64.encodeToString(myByteArr, Base64.NO_WRAP);
    }
}
