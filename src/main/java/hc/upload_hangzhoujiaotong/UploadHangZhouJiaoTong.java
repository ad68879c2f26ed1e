/*
 * Uploads one pile's sonic test results to a remote service from a background thread, in five
 * steps: start command, critical values, one record per depth, one wave-train image per section,
 * and a finish command. Each step builds a JSON string from the shared Base_App state, encodes it
 * with AESUtils, wraps it as {datatype, datavalue} and posts it asynchronously with OkHttp. The
 * thread then polls a shared flag that the callback sets, waiting at most 300 one-second sleeps
 * before going on. Only the finish reply can set isSuccess, and the finally block always
 * broadcasts that result.
 */
package hc.upload_hangzhoujiaotong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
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

public class UploadHangZhouJiaoTong extends Thread {
	/**
	 * Every JSON step posts to this URL. It is read from preferences when the object is built,
	 * with the literal as the fallback.
	 */
	public String strUrlHead = Utl_Preference.getServerUrl(Base_App.getInstance(), "HangZhouJiaoTongUrl", "http://203.0.113.10:9263/rest/txd");  //各个参数的URL头部
	public String strUrlFile = "http://203.0.113.10:9263/rest/upload"; //文件在服务器上的URL地址
	/**
	 * Set by the OkHttp callback thread and polled by run(). It is cleared before each step so
	 * that the previous step's true value cannot end the next wait early.
	 */
	public boolean bIsCallback = false;  //是否已经回调
	/**
	 * Cleared before each step and set true only when the finish reply carries code "1". The
	 * finally block in run() broadcasts it.
	 */
	public boolean isSuccess = false; //是否上传成功
	/**
	 * The serial number passed to the constructor; every payload builder writes it.
	 */
	String liushuihao = "";       //流水号
	/**
	 * Used by sendPouMian to recompute each point's fPingLv before it is sent.
	 */
	Utl_PingLv pingLv = new Utl_PingLv();
	String[] pouMians = {"1-2", "1-3", "2-3", "1-4", "2-4", "3-4"};

	/**
	 * Only stores the serial number; start() must be called for the upload to run.
	 */
	public UploadHangZhouJiaoTong(String liushuih){
		liushuihao = liushuih;
	}

	@Override
	public void run() {
		// The whole sequence sits in try/finally, so an exception in any step skips the remaining
		// steps but still sends the result broadcast.
		try{
			Log.i("main", "UploadRuTongChengTieThread    开始  地址 = " + strUrlHead);
			isSuccess = false;
			Gson mGson = new Gson();
			//==============================================================================
			//开始试验
			String json_one = sendStartCmd();
			Log.i("main", "UploadRuTongChengTieThread   开始试验    json " + json_one);
			String epJson = AESUtils.AESEncode("", json_one);
			// The outer envelope holds only datatype (22 here) and datavalue. Later steps
			// overwrite these two keys with put, so the body never carries stale extra fields.
			JSONObject jsobj = new JSONObject();
			jsobj.put("datatype", 22);
			jsobj.put("datavalue", epJson);
			String strRequestJsonStr = jsobj.toString();
			// A single client serves every step, with 80 s connect, read and write timeouts and
			// retry on connection failure.
			OkHttpClient client = new OkHttpClient.Builder()
					.retryOnConnectionFailure(true)
					.connectTimeout(80, TimeUnit.SECONDS)
					.readTimeout(80, TimeUnit.SECONDS)
					.writeTimeout(80, TimeUnit.SECONDS)
					.build();

			RequestBody formBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strRequestJsonStr);
			Request request = new Request.Builder().url(strUrlHead).post(formBody).build();

			Call call = client.newCall(request);
			// The call is asynchronous. The callbacks run on an OkHttp thread and only log and
			// raise the flag, so failure and success look the same to this thread.
			call.enqueue(new Callback() {
				//回调的方法执行在子线程。
				@Override
				public void onFailure(Call call, IOException e) {
					Log.i("main", "UploadRuTongChengTieThread   开始试验    onFailure " + e.getLocalizedMessage());
					bIsCallback = true;
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String str = response.body().string();
					Log.i("main", "UploadRuTongChengTieThread   开始试验    onResponse " + str);
					bIsCallback = true;
				}
			});
			// Blocks this thread for up to about 300 s (300 × 1 s). After a timeout the sequence
			// goes on as if a reply had come, so a failed start does not stop the later steps.
			for(int i = 0; i < 300; i++){  //等待更新结果
				if(!bIsCallback){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else break;
			}

			//==============================================================================
			//上传临界值
			isSuccess = false;
			// Must be cleared here. Otherwise the flag is still true from step one and the wait
			// loop below would exit at once.
			bIsCallback = false;
			String json_two = sendLjz();
			epJson = AESUtils.AESEncode("", json_two);
			// Reuses the step-one envelope. put replaces datatype and datavalue, so only the new
			// pair is sent.
			jsobj.put("datatype", 23);
			jsobj.put("datavalue", epJson);
			strRequestJsonStr = jsobj.toString();
			formBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strRequestJsonStr);
			request = new Request.Builder().url(strUrlHead).post(formBody).build();

			call = client.newCall(request);
			call.enqueue(new Callback() {
				//回调的方法执行在子线程。
				@Override
				public void onFailure(Call call, IOException e) {
					Log.i("main", "UploadRuTongChengTieThread   上传临界值    onFailure " + e.getLocalizedMessage());
					bIsCallback = true;
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String str = response.body().string();
					Log.i("main", "UploadRuTongChengTieThread   上传临界值    onResponse " + str);
					bIsCallback = true;
				}
			});
			for(int i = 0; i < 300; i++){  //等待更新结果
				if(!bIsCallback){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else break;
			}

			//==============================================================================
			//上传剖面数据
			for(int i = 0; i < Base_App.getInstance().m_OriginalList[0].mPointsInfoList.size(); i++){ //上传每个点的信息
				// One request per depth row, counted by section 0's points. sendPouMian adds each
				// other section only if it has a point at the same index.
				isSuccess = false;
				bIsCallback = false;
				String json_four = sendPouMian(i);
				epJson = AESUtils.AESEncode("", json_four);
				// A fresh envelope for each row. Step four then reuses the last one created here,
				// or the step-two envelope if section 0 is empty.
				jsobj = new JSONObject();
				jsobj.put("datatype", 25);
				jsobj.put("datavalue", epJson);
				json_four = jsobj.toString();
				formBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json_four);
				request = new Request.Builder().url(strUrlHead).post(formBody).build();

				call = client.newCall(request);
				call.enqueue(new Callback() {
					//回调的方法执行在子线程。
					@Override
					public void onFailure(Call call, IOException e) {
						Log.i("main", "UploadRuTongChengTieThread   上传剖面数据    onFailure " + e.getLocalizedMessage());
						bIsCallback = true;
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String str = response.body().string();
						Log.i("main", "UploadRuTongChengTieThread   上传剖面数据    onResponse " + str);
						bIsCallback = true;
					}
				});
				// Each row waits for its own reply (up to about 300 s) before the next row is
				// built, so rows reach the server in depth order.
				for(int n = 0; n < 300; n++){  //等待更新结果
					if(!bIsCallback){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else break;
				}
			}

			//==============================================================================
			//上传图片数据
			boolean []bIsCallbacks = new boolean[6];
			// Images go one section at a time. Each wait loop finishes before the next section is
			// encoded, so at most one image request is outstanding.
			for(int i = 0; i < 6; i++){ //上传每个剖面的图片
				// This skip is required, because getBitmapPouMian reads point 0 of the section and
				// would throw on an empty list.
				if(Base_App.getInstance().m_OriginalList[i].mPointsInfoList.size() == 0){ //如果为空则无上传
					continue;
				}

				// A per-section flag array is used because an anonymous class can only capture
				// effectively final locals; the array reference stays fixed while its elements
				// change.
				bIsCallbacks[i] = false;
				// A final copy of the loop index, so each callback marks its own section's slot.
				final int nPouMianIdx = i;
				String json_five = sendPouMianPic(i);
				String epJson_five = AESUtils.AESEncode("", json_five);
				jsobj.put("datatype", 27);
				jsobj.put("datavalue", epJson_five);
				json_five = jsobj.toString();
				formBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json_five);
				request = new Request.Builder().url(strUrlHead).post(formBody).build();

				call = client.newCall(request);
				call.enqueue(new Callback() {
					//回调的方法执行在子线程。
					@Override
					public void onFailure(Call call, IOException e) {
						Log.i("main", "UploadRuTongChengTieThread   上传图片    onFailure " + e.getLocalizedMessage());
						bIsCallbacks[nPouMianIdx] = true;
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String str = response.body().string();
						Log.i("main", "UploadRuTongChengTieThread   上传图片    onResponse " + str);
						bIsCallbacks[nPouMianIdx] = true;
					}
				});
				for(int n = 0; n < 300; n++){  //等待更新结果
					if(!bIsCallbacks[nPouMianIdx]){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else break;
				}
			}

			//==============================================================================
			//上传结束命令
			isSuccess = false;
			// Cleared so that only this step's reply can end the final wait.
			bIsCallback = false;
			String json_three = sendFinish(); //上传试验结束
			String epJson_finish = AESUtils.AESEncode("", json_three);
			jsobj.put("datatype", 28);
			jsobj.put("datavalue", epJson_finish);
			json_three = jsobj.toString();
			formBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json_three);
			request = new Request.Builder().url(strUrlHead).post(formBody).build();

			call = client.newCall(request);
			call.enqueue(new Callback() {
				//回调的方法执行在子线程。
				@Override
				public void onFailure(Call call, IOException e) {
					Log.i("main", "UploadRuTongChengTieThread   上传结束    onFailure " + e.getLocalizedMessage());
					bIsCallback = true;
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String str = response.body().string();
					Log.i("main", "UploadRuTongChengTieThread   上传结束    onResponse " + str);
					// Only this reply is parsed. A body without "code", or with a code other than
					// "1", leaves isSuccess false. For example, {"code":"0"} gives Result=false.
					if(str.contains("code")){
						hc.upload_yanhai.ResponseBean rsBean = mGson.fromJson(str, hc.upload_yanhai.ResponseBean.class);
						if(rsBean.code != null && rsBean.code.equals("1")){ //上传成功
							isSuccess = true;
						}
					}

					bIsCallback = true;
				}
			});
			for(int i = 0; i < 300; i++){  //等待更新结果
				if(!bIsCallback){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// Runs on every exit path, so the listener for Hint_ProgressDialog always receives
			// Result, false unless the finish reply succeeded.
			System.gc();
			Intent intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
			intent.putExtra("Result", isSuccess);
			Base_App.getInstance().sendBroadcast(intent);
			Log.i("main", "UploadRuTongChengTieThread   结束");
		}
	}
	//发送数据（开始试验）
	protected String sendStartCmd(){
		// Builds the datatype 22 payload from pile, device and location data. Any exception, such
		// as an out-of-range nZhouQi index into mArrZhouQi, makes the method return "".
		JSONObject jb = new JSONObject();
		try {
			// Longitude and latitude are turned into text with Java's default double-to-string
			// rules.
			String strJingDu = Base_App.getInstance().dLongitude + "";
			String strWeiDu = Base_App.getInstance().dLatitude + "";
			if(strJingDu.length() <= 0 || strWeiDu.length() <= 0){
			}

			jb.put("shebeino", "HCGK");  //设备型号  型号名称
			jb.put("syff", "20");   //声波透射法 20
			jb.put("shizhuangleixing", "20"); //声波透射 20
			jb.put("ceshiyino", Base_App.getInstance().m_SysPara.strDevNO);  //仪器编号
			jb.put("", liushuihao); //流水号
			jb.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo); //桩号
			jb.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4"); //剖面列表
			jb.put("chuanshuleirong", "0");  //传输内容
			jb.put("", "1");
			jb.put("ceshiguifan", getRule()); //检测规范: 1：ASTM 2：ASTM简易 3：JGJ 4：JGJ简易 5：GB 6：GB简易 7：自定义 10：GBJ106
			jb.put("dangqiantime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));//当前时间
			jb.put("ceshitime", Base_App.getInstance().m_ZhuangInfo.strTestDate);  //测试时间
			jb.put("jiaozhutime", Base_App.getInstance().m_ZhuangInfo.strPourDate); //浇筑时间
			jb.put("wenjianming", Base_App.getInstance().m_ZhuangInfo.strPileNo);  //文件名称
			jb.put("zhuangjing", Base_App.getInstance().m_ZhuangInfo.nPileDia);  //桩径（单位：mm）
			double dLength = Base_App.getInstance().m_ZhuangInfo.fPileLgth; //转换为double
			// Pile length is divided by 100 and given two decimals. For example, fPileLgth 2550
			// gives "25.50".
			jb.put("zhuangchang", String.format("%.2f", dLength/100));   //桩长(单位：m）
			jb.put("yiju", Base_App.getInstance().m_ZhuangInfo.nStep); // 步距(单位：mm）
			jb.put("guanshu", getGuanShu());  //管数
			jb.put("poumianshu", Base_App.getInstance().m_ZhuangInfo.nSectionCnt);  //剖面数
			jb.put("", Const_ArrInfo.mArrZhouQi[Base_App.getInstance().m_ZhuangInfo.nZhouQi]);  //采集周期
			jb.put("caiyanglength", Base_App.getInstance().m_ZhuangInfo.nWSLgth);  //采样长度
			jb.put("", "1");
			jb.put("boxingfuzhi", "1");  //波形幅值
			jb.put("jingdu", strJingDu);  //桩位地点经度
			jb.put("weidu", strWeiDu);  //桩位地点纬度
			jb.put("shoubozengqiang", "0");  //收波增益
			jb.put("", "0");
			jb.put("shengceguan",  Utl_Preference.getGS(Base_App.getInstance()));  //声测管
			jb.put("shengceguanwaijing",  Base_App.getInstance().m_SysPara.m_fArrRadius[0]);  //声测管外径
			jb.put("shengceguanneijing",  Base_App.getInstance().m_SysPara.m_fArrRadius[1]);  //声测管内径
			jb.put("tantouwaijing",  "25");  //探头外径（单位：mm）
			jb.put("", Base_App.getInstance().m_ZhuangInfo.m_nAngle);
			jb.put("lunjing",  "75"); // 轮径（单位：mm）
			jb.put("xianjing",  "5");  //线径

			//====各剖面的参数，只上传有数据的剖面
			if(Base_App.getInstance().m_OriginalList[0].mPointsInfoList.size() > 0){
				// Added only for sections that have data, so get(0) is safe. Fields in order:
				// label, start position /100 with two decimals, 0, nPMJl, first point's nAmp,
				// fT0Modify, first point's nAdDelay, 0, 0. For example, fStartPos 150 gives
				// "1.50".
				jb.put("poumian1", "1-2," + String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[0]/100.0) + ",0," +
						Base_App.getInstance().m_OriginalList[0].nPMJl + "," +
						Base_App.getInstance().m_OriginalList[0].mPointsInfoList.get(0).nAmp +"," +
						Base_App.getInstance().m_ZhuangInfo.fT0Modify[0] + "," +
						Base_App.getInstance().m_OriginalList[0].mPointsInfoList.get(0).nAdDelay + "," +
						"0,0");
			}

			if(Base_App.getInstance().m_OriginalList[1].mPointsInfoList.size() > 0){
				jb.put("poumian2", "1-3," + String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[1]/100.0) + ",0," +
						Base_App.getInstance().m_OriginalList[1].nPMJl + "," +
						Base_App.getInstance().m_OriginalList[1].mPointsInfoList.get(0).nAmp +"," +
						Base_App.getInstance().m_ZhuangInfo.fT0Modify[1] + "," +
						Base_App.getInstance().m_OriginalList[1].mPointsInfoList.get(0).nAdDelay + "," +
						"0,0");
			}

			if(Base_App.getInstance().m_OriginalList[2].mPointsInfoList.size() > 0){
				jb.put("poumian3", "2-3," + String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[2]/100.0) + ",0," +
						Base_App.getInstance().m_OriginalList[2].nPMJl + "," +
						Base_App.getInstance().m_OriginalList[2].mPointsInfoList.get(0).nAmp +"," +
						Base_App.getInstance().m_ZhuangInfo.fT0Modify[2] + "," +
						Base_App.getInstance().m_OriginalList[2].mPointsInfoList.get(0).nAdDelay + "," +
						"0,0");
			}

			if(Base_App.getInstance().m_OriginalList[3].mPointsInfoList.size() > 0){
				jb.put("poumian4", "1-4," + String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[3]/100.0) + ",0," +
						Base_App.getInstance().m_OriginalList[3].nPMJl + "," +
						Base_App.getInstance().m_OriginalList[3].mPointsInfoList.get(0).nAmp +"," +
						Base_App.getInstance().m_ZhuangInfo.fT0Modify[3] + "," +
						Base_App.getInstance().m_OriginalList[3].mPointsInfoList.get(0).nAdDelay + "," +
						"0,0");
			}

			if(Base_App.getInstance().m_OriginalList[4].mPointsInfoList.size() > 0){
				jb.put("poumian5", "2-4," + String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[4]/100.0) + ",0," +
						Base_App.getInstance().m_OriginalList[4].nPMJl + "," +
						Base_App.getInstance().m_OriginalList[4].mPointsInfoList.get(0).nAmp +"," +
						Base_App.getInstance().m_ZhuangInfo.fT0Modify[4] + "," +
						Base_App.getInstance().m_OriginalList[4].mPointsInfoList.get(0).nAdDelay + "," +
						"0,0");
			}

			if(Base_App.getInstance().m_OriginalList[5].mPointsInfoList.size() > 0){
				jb.put("poumian6", "3-4," + String.format("%.2f", Base_App.getInstance().m_ZhuangInfo.fStartPos[5]/100.0) + ",0," +
						Base_App.getInstance().m_OriginalList[5].nPMJl + "," +
						Base_App.getInstance().m_OriginalList[5].mPointsInfoList.get(0).nAmp +"," +
						Base_App.getInstance().m_ZhuangInfo.fT0Modify[5] + "," +
						Base_App.getInstance().m_OriginalList[5].mPointsInfoList.get(0).nAdDelay + "," +
						"0,0");
			}
		} catch (Exception e) {
			return "";
		}

		return jb.toString();
	}
	//发送数据（上传完毕）
	public String sendFinish() {
		// Builds the datatype 28 finish payload. It holds identity fields and a depth of "0" only,
		// and returns "" if a lookup throws.
		try {
			JSONObject jb = new JSONObject();
			jb.put("shebeino", "HCGK"); // 设备型号 型号名称
			jb.put("ceshiyino", Base_App.getInstance().m_SysPara.strDevNO); // 仪器编号
			jb.put("", liushuihao); // 流水号
			jb.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo); // 桩号

			jb.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4"); // 剖面列表
			jb.put("chuanshuleirong", "7"); //传输内容
			jb.put("", "1");
			jb.put("", "1");
			jb.put("", "1");
			jb.put("shendu", "0");   // 深度

			return jb.toString();
		} catch (Exception e) {
			return "";
		}
	}
	//发送数据（临界值）
	public String sendLjz() {
		// Builds the datatype 23 payload of per-section statistics from m_RuleUtiles, indexed by
		// section like pouMians.
		try {
			JSONObject jb = new JSONObject();
			jb.put("shebeino", "HCGK");  //设备型号  型号名称
			jb.put("ceshiyino", Base_App.getInstance().m_SysPara.strDevNO);  //仪器编号
			jb.put("", liushuihao); //流水号
			jb.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo); //桩号
			jb.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4"); //剖面列表

			jb.put("chuanshuleirong", "7");  //传输内容
			jb.put("", "1");


			// Ten comma-joined values per non-empty section: SVAvg, SVTLV, SVSD, three fixed
			// zeros, SVMin, SAAvg, SATLV, SAMin. Sections with no points are left out entirely.
			if(Base_App.getInstance().m_OriginalList[0].mPointsInfoList.size() > 0) {
				jb.put("poumian1", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[0] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVTLV[0] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVSD[0] + "," +
						"0,0,0," + Base_App.getInstance().m_RuleUtiles.g_fSVMin[0] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAAvg[0] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSATLV[0] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAMin[0]);
			}
			if(Base_App.getInstance().m_OriginalList[1].mPointsInfoList.size() > 0) {
				jb.put("poumian2", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[1] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVTLV[1] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVSD[1] + "," +
						"0,0,0," + Base_App.getInstance().m_RuleUtiles.g_fSVMin[1] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAAvg[1] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSATLV[1] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAMin[1]);
			}

			if(Base_App.getInstance().m_OriginalList[2].mPointsInfoList.size() > 0) {
				jb.put("poumian3", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[2] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVTLV[2] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVSD[2] + "," +
						"0,0,0," + Base_App.getInstance().m_RuleUtiles.g_fSVMin[2] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAAvg[2] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSATLV[2] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAMin[2]);
			}

			if(Base_App.getInstance().m_OriginalList[3].mPointsInfoList.size() > 0) {
				jb.put("poumian4", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[3] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVTLV[3] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVSD[3] + "," +
						"0,0,0," + Base_App.getInstance().m_RuleUtiles.g_fSVMin[3] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAAvg[3] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSATLV[3] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAMin[3]);
			}

			if(Base_App.getInstance().m_OriginalList[4].mPointsInfoList.size() > 0) {
				jb.put("poumian5", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[4] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVTLV[4] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVSD[4] + "," +
						"0,0,0," + Base_App.getInstance().m_RuleUtiles.g_fSVMin[4] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAAvg[4] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSATLV[4] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAMin[4]);
			}

			if(Base_App.getInstance().m_OriginalList[5].mPointsInfoList.size() > 0) {
				jb.put("poumian6", Base_App.getInstance().m_RuleUtiles.g_fSVAvg[5] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVTLV[5] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSVSD[5] + "," +
						"0,0,0," + Base_App.getInstance().m_RuleUtiles.g_fSVMin[5] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAAvg[5] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSATLV[5] + "," +
						Base_App.getInstance().m_RuleUtiles.g_fSAMin[5]);
			}
			return jb.toString();
		} catch (Exception e) {
			return "";
		}
	}
	//发送数据（剖面参数的）
	public String sendPouMian(int nIdx) {
		// Builds one datatype 25 row for depth index nIdx. run() only passes indices below section
		// 0's size, which the depth lookup below relies on.
		try {
			JSONObject jb = new JSONObject();
			jb.put("shebeino", "HCGK"); // 设备型号 型号名称
			jb.put("ceshiyino", Base_App.getInstance().m_SysPara.strDevNO); // 仪器编号
			jb.put("", liushuihao); // 流水号
			jb.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo); // 桩号

			jb.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4"); // 剖面列表
			jb.put("chuanshuleirong", "1"); //传输内容
			jb.put("", "1");

			// Depth always comes from section 0's point at nIdx, even for the other sections in
			// this row. The get happens before the size check below, so an index past section 0
			// throws and the method returns "".
			double dDepth = Base_App.getInstance().m_OriginalList[0].mPointsInfoList.get(nIdx).fMPos; //当前的深度
			jb.put("shendu", String.format("%.2f", dDepth/100));

			if(Base_App.getInstance().m_OriginalList[0].mPointsInfoList.size() > nIdx) {
				final Bean_PointsInfo clasPoint = Base_App.getInstance().m_OriginalList[0].mPointsInfoList.get(nIdx);
				// Recomputes fPingLv from the point's waveform and its period, parsed from
				// mArrZhouQi as a float. The result is written back into the shared point object,
				// so the stored value changes as a side effect of uploading.
				clasPoint.fPingLv = pingLv.CalculPL(clasPoint.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[clasPoint.nZhouQiNidx]));
				// Seven fields: label, nPMJl truncated to int, fST, fSA, the fresh fPingLv, fPSD,
				// 0. For example, nPMJl 520.7 is sent as 520.
				jb.put("poumianhao1", "1-2," + (int)Base_App.getInstance().m_OriginalList[0].nPMJl  + "," +
						clasPoint.fST + "," +
						clasPoint.fSA + "," +
						clasPoint.fPingLv + "," +
						clasPoint.fPSD + "," +
						"0");
			}

			// A section shorter than nIdx+1 points is simply omitted from this row, so shorter
			// sections drop out at the deeper rows.
			if(Base_App.getInstance().m_OriginalList[1].mPointsInfoList.size() > nIdx) {
				final Bean_PointsInfo clasPoint = Base_App.getInstance().m_OriginalList[1].mPointsInfoList.get(nIdx);
				clasPoint.fPingLv = pingLv.CalculPL(clasPoint.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[clasPoint.nZhouQiNidx]));
				jb.put("poumianhao2", "1-3," + (int)Base_App.getInstance().m_OriginalList[1].nPMJl  + "," +
						clasPoint.fST + "," +
						clasPoint.fSA + "," +
						clasPoint.fPingLv + "," +
						clasPoint.fPSD + "," +
						"0");
			}

			if(Base_App.getInstance().m_OriginalList[2].mPointsInfoList.size() > nIdx) {
				final Bean_PointsInfo clasPoint = Base_App.getInstance().m_OriginalList[2].mPointsInfoList.get(nIdx);
				clasPoint.fPingLv = pingLv.CalculPL(clasPoint.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[clasPoint.nZhouQiNidx]));
				jb.put("poumianhao3", "2-3," + (int)Base_App.getInstance().m_OriginalList[2].nPMJl  + "," +
						clasPoint.fST + "," +
						clasPoint.fSA + "," +
						clasPoint.fPingLv + "," +
						clasPoint.fPSD + "," +
						"0");
			}

			if(Base_App.getInstance().m_OriginalList[3].mPointsInfoList.size() > nIdx) {
				final Bean_PointsInfo clasPoint = Base_App.getInstance().m_OriginalList[3].mPointsInfoList.get(nIdx);
				clasPoint.fPingLv = pingLv.CalculPL(clasPoint.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[clasPoint.nZhouQiNidx]));
				jb.put("poumianhao4", "1-4," + (int)Base_App.getInstance().m_OriginalList[3].nPMJl  + "," +
						clasPoint.fST + "," +
						clasPoint.fSA + "," +
						clasPoint.fPingLv + "," +
						clasPoint.fPSD + "," +
						"0");
			}

			if(Base_App.getInstance().m_OriginalList[4].mPointsInfoList.size() > nIdx) {
				final Bean_PointsInfo clasPoint = Base_App.getInstance().m_OriginalList[4].mPointsInfoList.get(nIdx);
				clasPoint.fPingLv = pingLv.CalculPL(clasPoint.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[clasPoint.nZhouQiNidx]));
				jb.put("poumianhao5", "2-4," + (int)Base_App.getInstance().m_OriginalList[4].nPMJl  + "," +
						clasPoint.fST + "," +
						clasPoint.fSA + "," +
						clasPoint.fPingLv + "," +
						clasPoint.fPSD + "," +
						"0");
			}

			if(Base_App.getInstance().m_OriginalList[5].mPointsInfoList.size() > nIdx) {
				final Bean_PointsInfo clasPoint = Base_App.getInstance().m_OriginalList[5].mPointsInfoList.get(nIdx);
				clasPoint.fPingLv = pingLv.CalculPL(clasPoint.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[clasPoint.nZhouQiNidx]));
				jb.put("poumianhao6", "3-4," + (int)Base_App.getInstance().m_OriginalList[5].nPMJl  + "," +
						clasPoint.fST + "," +
						clasPoint.fSA + "," +
						clasPoint.fPingLv + "," +
						clasPoint.fPSD + "," +
						"0");
			}
			return jb.toString();
		} catch (Exception e) {
			return "";
		}
	}
	//发送数据（剖面图片）
	public String sendPouMianPic(int nPouMian) {
		// Builds the datatype 27 payload for one section, holding the section label, its 1-based
		// number and the base64 image. Any exception makes it return "".
		JSONObject jb = new JSONObject();
		try {
			jb.put("shebeino", "HCGK"); // 设备型号 型号名称
			jb.put("ceshiyino", Base_App.getInstance().m_SysPara.strDevNO); // 仪器编号
			jb.put("", liushuihao); // 流水号
			jb.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo); // 桩号
			jb.put("chaungshuleirong", "0"); //0为图片
			jb.put("poumianhao", pouMians[nPouMian]);  //剖面号
			// For example, nPouMian 2 sends label "2-3" and number 3.
			jb.put("", nPouMian + 1); //剖面序号，从1开始
			// Rendering and encoding happen here, so this call produces the image file and
			// dominates the payload size.
			jb.put("bolietu", getBitmapPouMian(nPouMian)); //波列图(base64位编码)
			return jb.toString();
		} catch (Exception e) {
		}
		return "";
	}
	//发送数据（波形参数的）
	public String sendPoint(int nPouMian, int nPoint) {
		// Builds a single-waveform payload for one point of one section. It reads several fields
		// from that point, and any missing index makes it return "".
		try {
			JSONObject jb = new JSONObject();
			jb.put("shebeino", "HCGK"); // 设备型号 型号名称
			jb.put("ceshiyino", Base_App.getInstance().m_SysPara.strDevNO); // 仪器编号
			jb.put("", liushuihao); // 流水号
			jb.put("shizhuangno", Base_App.getInstance().m_ZhuangInfo.strPileNo); // 桩号
			jb.put("poumianlist", "1-2,1-3,2-3,1-4,2-4,3-4"); // 剖面列表
			jb.put("chuanshuleirong", "2"); //传输内容
			jb.put("", "1");
			jb.put("", "1");

			// Depth and jieshoulength below both come from the point's fMPos divided by 100. For
			// example, 1234 gives "12.34" for both.
			double dDepth = Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).fMPos;
			dDepth /= 100;
			jb.put("shendu", String.format("%.2f", dDepth));  //深度
			jb.put("poumianhao", pouMians[nPouMian]);
			jb.put("kuaju", Base_App.getInstance().m_OriginalList[nPouMian].nPMJl);  //跨距
			double dLength = Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).fMPos;
			dLength /= 100;
			jb.put("jieshoulength", String.format("%.2f", dLength));  //接收长度
			jb.put("zengyi", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).nAmp);  //增益
			jb.put("yanshi", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).nAdDelay);  //延时（A-D延迟）

			jb.put("shengshiindex", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).nSTSite);  //声时光标
			jb.put("shoubofengindex", Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).nSASite);  //收波幅光标

			StringBuffer staData = new StringBuffer();
			// Sends samples 10 through 137 inclusive, which is 128 values. The first has no
			// leading comma, so the string has 127 commas. A waveform shorter than 138 samples
			// throws and makes the method return "".
			for(int i = 10; i < 138; i++){
				if(i == 10) {  //第一个波形点
					staData.append(Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).m_ListWSData[i]);
				}else{
					staData.append(",").append(Base_App.getInstance().m_OriginalList[nPouMian].mPointsInfoList.get(nPoint).m_ListWSData[i]);
				}
			}
			jb.put("shuju", staData.toString());  //波形数据，逗号分隔
			return jb.toString();
		} catch (Exception e) {
		}
		return "";
	}
	//获取规范代码 1:ASTM 2:ASTM简易  3:JGJ   4:JGJ简易  5:GB    6:GB简易  7:自定义  10:GBJ106
	private String getRule(){
		// Maps the internal nRule index to the upload code. 0→"3", 1→"5", 2→"2", 3→"6", 4→"4",
		// 5→"7", 7→"10", and any other value, including 6, falls back to "1".
		String strRule = "1";
		switch (Base_App.getInstance().m_ZhuangInfo.nRule){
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
	//获取管数
	private String getGuanShu(){
		// Gives the tube count from the section count, where n tubes form n(n-1)/2 pairs: 1→"2",
		// 3→"3", 6→"4". Any other count yields "1".
		String strGS = "1";
		switch (Base_App.getInstance().m_ZhuangInfo.nSectionCnt){
			case 1:
				strGS = "2";
				break;
			case 3:
				strGS = "3";
				break;
			case 6:
				strGS = "4";
				break;
		}

		return strGS;
	}
	//获取剖面波列图（base64编码）
	public String getBitmapPouMian(int nPouMian) {
		// Returned when saving or reading the image throws, so the payload then carries an empty
		// image field.
		String strOut = "";
		final int m_nWidth = 400;
		final int m_nTopHight = 50;
		final int m_nQuXianHight = 800;
		final float m_WaveHight = 50;
		// The section must have at least one point, because the sizes below come from point 0's
		// m_ListY. run() checks this before calling.
		Bean_PouMianInfo m_PMInfo = Base_App.getInstance().m_OriginalList[nPouMian];

		//---------------------------
		//为BitMap分配空间
		Bitmap bitmapAll = Bitmap.createBitmap(m_nWidth, m_nQuXianHight + m_nTopHight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmapAll);
		//白色背景
		canvas.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setAntiAlias(true);//抗锯齿
		p.setDither(true);
		p.setFilterBitmap(true);//对位图进行滤波处理
		p.setColor(Color.BLACK);//画笔颜色
		p.setStrokeWidth(1);//线宽

		//---------------------------
		//显示波列图
		float []draws = new float[(m_PMInfo.mPointsInfoList.get(0).m_ListY.length - 1)*4];
		String txt = "剖面：" + pouMians[nPouMian];
		canvas.drawText(txt, m_nWidth/2 - p.measureText(txt) / 2, m_nTopHight / 2, p);
		// The X scale spreads point 0's samples across the full width, for example 400/256 ≈ 1.56
		// px per sample.
		float m_fDensityX = (float)(m_nWidth * 1d / m_PMInfo.mPointsInfoList.get(0).m_ListY.length);
		// Samples are scaled so that a value of 1024 moves 50 px.
		float m_fDensityY = m_WaveHight / 1024.0f;
		// Each point gets an equal band of the 800 px area. For example, 40 points give 20 px
		// bands, and trace 3 sits at 3×20 + 10 + 50 = 120 px.
		float fHeightSite = (float)(m_nQuXianHight * 1d / m_PMInfo.mPointsInfoList.size());
		for(int n = 0; n < m_PMInfo.mPointsInfoList.size(); n++){
			Bean_PointsInfo clasPoint = m_PMInfo.mPointsInfoList.get(n);
			int nLen = clasPoint.m_ListY.length; //获取线长度
			int nAddr = 0;
			for(int i = 0; i < nLen - 1; i++){
				// Caps segments at the buffer size taken from point 0. A point with more samples
				// than point 0 is cut off at that length.
				if(nAddr + 3 < draws.length){
                    if(nAddr <= draws.length - 1 && nAddr + 1 <= draws.length - 1 && nAddr + 2 <= draws.length - 1 && nAddr + 3 <= draws.length - 1) {
                        draws[nAddr] = i * m_fDensityX;
                        draws[nAddr + 1] = clasPoint.m_ListY[i] * m_fDensityY + (n * fHeightSite + 10) + m_nTopHight;
                        draws[nAddr + 2] = (i + 1) * m_fDensityX;
                        draws[nAddr + 3] = clasPoint.m_ListY[i + 1] * m_fDensityY + (n * fHeightSite + 10) + m_nTopHight;
                        nAddr += 4;
                    }else break;
				}else{
					break;
				}
			}

			// Each point's trace is drawn as soon as it is filled, and the buffer is then refilled
			// for the next point.
			canvas.drawLines(draws, p);
	    }

		//保存图片
		try {
			// The same file in the project folder is overwritten on every call. The data written
			// is JPEG at quality 80.
			String TargetPath = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName + "/" + "test.png";
			FileOutputStream saveImgOut;              //创建输出流
			File saveFile = new File(TargetPath);
			saveImgOut = new FileOutputStream(saveFile);
			// compress - 压缩的意思
			bitmapAll.compress(Bitmap.CompressFormat.JPEG, 80, saveImgOut);
			//存储完成后需要清除相关的进程
			saveImgOut.flush();
			saveImgOut.close();
			// The bitmap is recycled once it is compressed; only the file is used after this.
			bitmapAll.recycle();

			//读取保存的图片文件
			saveFile = new File(TargetPath);
			FileInputStream in= new FileInputStream(saveFile);
			// The whole file is read into a buffer sized by available().
			byte byte1[] = new byte[in.available()];
			in.read(byte1);
			in.getFD();
			in.close();

			// Android's Base64.DEFAULT inserts line breaks into the output, and the string is
			// embedded in the JSON exactly as produced.
			String code = new String(Base64.encode(byte1, Base64.DEFAULT), "UTF-8");
			return code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strOut;
	}
}
