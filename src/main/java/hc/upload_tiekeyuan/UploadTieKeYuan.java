/*
 * Uploads one pile's sonic test to a server over a TCP socket on a background thread. The data
 * comes from the app-wide Base_App state. run opens the connection and sends four kinds of
 * GBK-encoded JSON messages in a fixed order: pile info, then one section-data array per depth
 * row, then one section-info array, then an end message. Each message is framed by
 * InitSendByteUtil with its command number. The per-section UUIDs in strPMUUID are shared by the
 * data rows and the section info, so both refer to the same section ids. The outcome is reported
 * by broadcasting Hint_ProgressDialog with a boolean "Result" extra.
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
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Meant to be started as a thread, since run blocks on network I/O and sleeps between sends.
 */
public class UploadTieKeYuan extends Thread {
	// 是否上传成功
	boolean bIsSuccess = false;
	// 剖面 UUID
	String[] strPMUUID = new String[6];
	String strPileUUID;
	Gson mGson;

	byte[] bSingJSONData = new byte[1000];

	public void run() {
		Socket socket = null;
		Intent intent = null;

		try {
			// Created lazily here; the JSON helper methods below use mGson without a null check,
			// so they rely on run having reached this point first.
			if( mGson == null ) {
				mGson = new Gson();
			}

			for(int i = 0; i < strPMUUID.length; i++) {
				strPMUUID[i] = UUID.randomUUID().toString();
			}
			strPileUUID = UUID.randomUUID().toString();

			Utl_WiFi wiFi = new Utl_WiFi( Base_App.getInstance() );
			String strServiceIP = wiFi.getServerIp();

			int port = 4545;
			// A connect failure here jumps to the catch, so bIsSuccess stays false and the
			// broadcast reports failure.
			socket = new Socket(strServiceIP, port);
			OutputStream out = socket.getOutputStream();

			// 命令号: 0 桩信息, 2 剖面数据, 1 剖面信息, 3 结束
			String strJSON = getSonicWaveJsonString();
			// Pile info goes first; the short sleeps between messages space out the sends.
			sendData(out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_INFO);
			Log.i("UploadTieKeYuan", "发送桩信息");
			Thread.sleep(100);

			int nMaxPointCnt = 0;

			// The row count is the longest point list over all six sections; for sizes 50, 40 and
			// 0 this gives 50 rows.
			for(int nFaceIdx = 0; nFaceIdx < 6; nFaceIdx++) {
				if( nMaxPointCnt < Base_App.getInstance().m_OriginalList[nFaceIdx].mPointsInfoList.size() ) {
					nMaxPointCnt = Base_App.getInstance().m_OriginalList[nFaceIdx].mPointsInfoList.size();
				}
			}
			Log.i("UploadTieKeYuan", "剖面数据信息 nMaxPointCnt= "+nMaxPointCnt );

			for(int nDepthIdx = 0; nDepthIdx < nMaxPointCnt; nDepthIdx++) {
				strJSON = "[";
				for(int nFaceIdx = 0; nFaceIdx < 6; nFaceIdx++) {
					// Only sections with more than 10 points are sent, and each only up to its own
					// size. With sizes 50 and 40, rows 40 to 49 carry only section 0.
					if( Base_App.getInstance().m_OriginalList[nFaceIdx].mPointsInfoList.size() > 10
							&& nDepthIdx < Base_App.getInstance().m_OriginalList[nFaceIdx].mPointsInfoList.size() ) {
						// "[" alone has length 1, and each element contains a 36-character UUID.
						// So the length passes 10 only after the first element, and commas go
						// between elements only.
						if( strJSON.length() > 10 ) {
							strJSON = strJSON + ",";
						}
						strJSON = strJSON + getSonicWaveFaceDataJsonString(nFaceIdx,nDepthIdx);
					}
				}
				strJSON = strJSON + "]";
				Log.i("UploadTieKeYuan", "剖面数据信息 前 = "+nDepthIdx );
				// If no section qualifies at this depth, for example when only sections with 10 or
				// fewer points reach it, the row is sent as "[]".
				sendData(out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_PM_DATA_INFO);
				Log.i("UploadTieKeYuan", "剖面数据信息 后 = "+nDepthIdx );
				Thread.sleep(200);
			}

			strJSON = "[";
			for(int nFaceIdx = 0; nFaceIdx < 6; nFaceIdx++) {
				// Uses the same more-than-10 filter as the data rows, so section info is sent only
				// for sections whose data was sent.
				if( Base_App.getInstance().m_OriginalList[nFaceIdx].mPointsInfoList.size() > 10 ) {
					if( strJSON.length() > 10 ) {
						strJSON = strJSON + ",";
					}
					strJSON = strJSON + getSonicWaveFaceJsonString(nFaceIdx);
				}
			}
			strJSON = strJSON + "]";
			sendData(out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_PM_INFO);
			Log.i("UploadTieKeYuan", "发送剖面信息" );
			Thread.sleep(100);

			strJSON = getSonicWaveEndJsonString();
			sendData(out, strJSON.getBytes("gbk"), InitSendByteUtil.CMD_PILE_END);
			Log.i("UploadTieKeYuan", "发送结束信息" );

			// bIsSuccess becomes true only once the end message has been written; any exception
			// before this leaves it false.
			out.close();
			bIsSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs on both success and failure, so a listener for this action always gets a
			// result.
			intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
			intent.putExtra("Result", this.bIsSuccess);
			Base_App.getInstance().sendBroadcast(intent);

			Log.i("UploadTieKeYuan", "finally");
		}
	}

	/**
	 * Wraps the JSON bytes with the command number and flushes each message, so it is written
	 * immediately and not held in a buffer.
	 */
	public void sendData(OutputStream out, byte[] bJSONData,int CMD)
			throws IOException {

		byte[] arrSend = InitSendByteUtil.getJsonToByte(bJSONData, CMD);
		out.write(arrSend);
		out.flush();
	}

	/**
	 * Several identification fields are sent as empty strings, and fixed constants fill in the
	 * sampling and custom parameters. Pile fields come from m_ZhuangInfo and the device number
	 * from m_SysPara.
	 */
	public String getSonicWaveJsonString() {
		SonicWave sonicWave = new SonicWave();

		sonicWave.setBaseInfoId("");
		sonicWave.setVendorID("HC-U9");

		sonicWave.setMachineId(Base_App.getInstance().m_SysPara.strDevNO);

		sonicWave.setSerialNo("");
		sonicWave.setPileNo("");
		sonicWave.setStandard(Base_App.getInstance().m_ZhuangInfo.nRule); // 标准
		sonicWave.setStartTime(Base_App.getInstance().m_ZhuangInfo.strTestDate); // 开始时间
		sonicWave.setFileName(Base_App.getInstance().m_ZhuangInfo.strPileNo); // 文件名
		sonicWave.setPileDiameter(Base_App.getInstance().m_ZhuangInfo.nPileDia); // 桩直径
		sonicWave.setPileLength(Base_App.getInstance().m_ZhuangInfo.fPileLgth); // 桩长度
		sonicWave.setStep(Base_App.getInstance().m_ZhuangInfo.nStep);
		sonicWave.setTotalPipe(Base_App.getInstance().m_SysPara.m_nPipeCnt); // 管数量
		sonicWave.setSampleInterval(100); // 采样间隔，默认固定100
		sonicWave.setSamplePoints(Base_App.getInstance().m_ZhuangInfo.nWSLgth); // 采样长度
		sonicWave.setADBytes(10); // 位数
		sonicWave.setAngle(Base_App.getInstance().m_ZhuangInfo.m_nAngle); // 角度值
		sonicWave.setHighFilter(0);
		sonicWave.setLowFilter(0);
		sonicWave.setAmpRatio(0);

		SonicWave.CustomParamBean customParamBean = new SonicWave.CustomParamBean();
		customParamBean.setPileType(1);
		customParamBean.setWaveBaseLine(544);
		customParamBean.setFWEnHance(0);
		customParamBean.setDigitalFilter(0); 
		customParamBean.setPipeVelocity(2000.0F);
		customParamBean.setPipeInnerDia(Base_App.getInstance().m_ZhuangInfo.nPileDia);
		customParamBean.setPipeOutDia(Base_App.getInstance().m_ZhuangInfo.nPileDia);
		customParamBean.setSensorOutDia(25);
		customParamBean.setWheelDia(40);
		customParamBean.setLineDia(5);
		customParamBean.setSectionCount(20);
		sonicWave.setCustomParam(customParamBean);
		String strJson = mGson.toJson(sonicWave);
		return strJson;
	}

	public String getSonicWaveFaceJsonString(int nPouMianNidx) {
		// Index 0 to 5 selects the section label, its UUID, its m_OriginalList entry and its slot
		// in each m_RuleUtiles statistics array, so each of those must hold at least six entries.
		String[] strArrPM = { "剖面12", "剖面13", "剖面23", "剖面14", "剖面24", "剖面34" };

		SonicWaveFace sonicWaveFace = new SonicWaveFace();
		sonicWaveFace.setBaseInfoId("");
		sonicWaveFace.setSectionId(strPMUUID[nPouMianNidx]);
		sonicWaveFace.setTestMode(0);
		sonicWaveFace.setSectionNo(strArrPM[nPouMianNidx]);
		sonicWaveFace
				.setTubeDistance(Base_App.getInstance().m_OriginalList[nPouMianNidx].nPMJl); // 管间距
		sonicWaveFace.setSensorDE(Base_App.getInstance().m_OriginalList[nPouMianNidx].mfGDC);

		sonicWaveFace.setZeroTime(Base_App.getInstance().m_OriginalList[nPouMianNidx].mfT0);
		sonicWaveFace.setInitialDepth(Base_App.getInstance().m_OriginalList[nPouMianNidx].mfHeight);

		sonicWaveFace.setNodesCount(Base_App.getInstance().m_OriginalList[nPouMianNidx].mPointsInfoList.size());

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

		sonicWaveFace.setDepth(Base_App.getInstance().m_ZhuangInfo.fPileLgth);// 剖面深度

		String strJson = mGson.toJson(sonicWaveFace);
		return strJson;
	}

	public String getSonicWaveFaceDataJsonString(int nPouMianNidx, int nDepthNidx) {
		// get throws if nDepthNidx is past the end of the list; run calls this only when nDepthIdx
		// is below the list size.
		Bean_PointsInfo pointsInfo = Base_App.getInstance().m_OriginalList[nPouMianNidx].mPointsInfoList.get(nDepthNidx);

		SonicWaveFaceData sonicWaveFaceData = new SonicWaveFaceData();
		sonicWaveFaceData.setSectionId(strPMUUID[nPouMianNidx]); // UUID
		// Each call makes a fresh row id; SectionId ties the row to the matching section-info
		// entry.
		sonicWaveFaceData.setUuid(UUID.randomUUID().toString()); // UUID

		// Depth and RecvHeight both take fMPos.
		sonicWaveFaceData.setDepth(pointsInfo.fMPos); // 采样深度
		sonicWaveFaceData.setRecvHeight(pointsInfo.fMPos); // 接收高程
		sonicWaveFaceData.setSampleTime(Base_App.getInstance().m_ZhuangInfo.strTestDate);
		sonicWaveFaceData.setGain(pointsInfo.nAmp); // 增益
		sonicWaveFaceData.setDelay(pointsInfo.nAdDelay); // 延时
		sonicWaveFaceData.setSWMaxI(pointsInfo.nSASite); // 波幅测的值，波峰位(波峰位置)
		sonicWaveFaceData.setT1(pointsInfo.nSTSite); // 测频时第一个波峰位
		sonicWaveFaceData.setT(pointsInfo.fST); // 波形的声时值
		sonicWaveFaceData.setA(pointsInfo.fSA); // 波形的波幅值
		sonicWaveFaceData.setP(pointsInfo.fSV); // 波形的声速值
		sonicWaveFaceData.setPSD(pointsInfo.fPSD);

		List<Short> WaveData = new ArrayList<Short>();
		// Copies each sample of m_ListWSData into a boxed list, one Short per sample, so Gson
		// writes the wave as a JSON number array.
		for (int nPointIdx=0; nPointIdx < pointsInfo.m_ListWSData.length; nPointIdx++) {
			WaveData.add(pointsInfo.m_ListWSData[nPointIdx]); // 波幅
		}
		sonicWaveFaceData.setWaveData(WaveData);
		String strJson = mGson.toJson(sonicWaveFaceData);
		return strJson;
	}

	/**
	 * Repeats the identification fields of the pile-info message (vendor, machine, standard, start
	 * time, file name) to close the upload.
	 */
	public String getSonicWaveEndJsonString() {
		SonicWaveEnd sonicWaveEnd= new SonicWaveEnd();
		sonicWaveEnd.setBaseInfoId("");
		sonicWaveEnd.setVendorID("HC-U9");
		sonicWaveEnd.setMachineId(Base_App.getInstance().m_SysPara.strDevNO);
		sonicWaveEnd.setSerialNo("");
		sonicWaveEnd.setPileNo("");

		sonicWaveEnd.setStandard(Base_App.getInstance().m_ZhuangInfo.nRule); // 标准
		sonicWaveEnd.setStartTime(Base_App.getInstance().m_ZhuangInfo.strTestDate); // 开始时间
		sonicWaveEnd.setFileName(Base_App.getInstance().m_ZhuangInfo.strPileNo); // 文件名

		String strJson = mGson.toJson(sonicWaveEnd);
		return strJson;
	}
}
