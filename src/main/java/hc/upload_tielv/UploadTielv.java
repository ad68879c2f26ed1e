/*
 * Uploads a recording to a server over a TCP socket and matches the server's replies to what was
 * sent. A background thread connects to port 5000 at the Wi-Fi DHCP server address and reads
 * length-prefixed UTF strings. When a reply starts with a known prefix, it calls the stored
 * listener and drops the oldest pending message. Each upload step sends prefixed JSON, clears the
 * shared success flag, and polls it until a reply sets it or the retries run out. Uploads go
 * start, points, section, end, and a boolean "Result" broadcast reports failure or completion.
 */
package hc.upload_tielv;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.gson.Gson;

import hc.base.Base_App;
import hc.constant.Const_BroadcastAction;
import hc.thread.ThreadSleep;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 与铁驴服务器对接
 */
public class UploadTielv {
	/**
	 * A reply starting with this prefix carries JSON that is parsed into Bean_BJD.
	 */
	public static final String CMD_BJD = "CMD_BJD";

	/**
	 * Each prefix is both put in front of outgoing JSON and matched against the start of replies,
	 * trailing colon included.
	 */
	private static final String CMD_CSBoEnd = "CMD_CSBoEnd:";
	private static final String CMD_CSBoData = "CMD_CSBoData:";
	private static final String CMD_CSBoStart = "CMD_CSBoStart:";
	private static final String CMD_CSBoPouM = "CMD_CSBoPouM:";
	private static UploadTielv mInstance = null;
	/**
	 * Holds only the callback from the latest sendMessage; the reader thread calls it for any
	 * recognized reply, whatever message that reply answers.
	 */
	private onRecvDevMsg listener;
	SocketConnectThread socketConnectThread;
	private boolean isConnect = false;
	private Socket mSocket;
	private Bean_BJD mBJD = null;
	/**
	 * Messages written and not yet answered; each recognized reply removes index 0, the oldest.
	 */
	private List<String> strSendList = new ArrayList<String>();
	/**
	 * Cleared by sendMessage and set by callbacks on the reader thread; volatile so the polling
	 * loops see the change.
	 */
	private volatile boolean uploadTieLvIsSuccess = false;
	/**
	 * Set only by uoloadStart, so uoloadPoints sends nothing unless the start message was
	 * acknowledged.
	 */
	private volatile boolean uploadStarted = false;

	/**
	 * Building the instance starts the connect thread, so the first getInstance call starts
	 * networking.
	 */
	public UploadTielv() {
		socketConnectThread = new SocketConnectThread();
		socketConnectThread.start();
	}

	public static UploadTielv getInstance() {
		if (mInstance == null)
			mInstance = new UploadTielv();

		return mInstance;
	}

	public boolean isConnect() {
		return isConnect;
	}

	public Bean_BJD getBJD() {
		return mBJD;
	}

	// 手采上传
	public void uploadPile() {
		// Runs on its own thread because every step blocks while polling for a reply.
		new Thread() {
			public void run() {
				// 发送开始
				uoloadStart();
				ThreadSleep.getInstance().setSleepTime(100);

				// erro counts consecutive failures of the current point and resets on success; at
				// the fifth straight failure, erro becomes 5, failure is broadcast and section and
				// end are skipped.
				int erro = 0;
				int i = 0;
				// nRecordNum is read again on each pass.
				while (i < Base_App.getInstance().m_ZhuangInfo.nRecordNum) {
					uoloadPoints(i);
					if (uploadTieLvIsSuccess) {
						i++;
						erro = 0;
						continue;
					}

					// Waits 2 s and then resends the same index.
					ThreadSleep.getInstance().setSleepTime(2000); // 发送失败
					erro++;
					if (erro > 4) {
						Intent intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
						intent.putExtra("Result", false);
						Base_App.getInstance().sendBroadcast(intent);
						return;
					}// if (erro > 4)
				}// while

				// 发送段面
				ThreadSleep.getInstance().setSleepTime(100);
				uoloadPouM();

				// 发送结束
				ThreadSleep.getInstance().setSleepTime(100);
				uoloadEnd();
			}

			;
		}.start();
	}

	// 实时上传
	public void uploadShiSi() {
		new Thread() {
			public void run() {
				// 发送开始
				uoloadStart();
				// nRecordNum is the last index confirmed; -1 means none yet, so the first pass
				// starts at index 0.
				int nIdx, nRecordNum = -1;
				while (true) {
					// Points keep being sent as they are recorded until acquisition stops. The flag
					// is read before the pending points go out, so those recorded up to the stop are
					// sent before the section and end.
					boolean bStop = Base_App.getInstance().m_SysPara.g_bCaiJiThread == false;// 采集已经停止，结束，循环发送
					try {
						nIdx = nRecordNum + 1; // 最新的

						// A failed point is resent every 500 ms with no retry limit, and nIdx only
						// advances on success.
						while (nIdx < Base_App.getInstance().m_ZhuangInfo.nRecordNum) {
							uoloadPoints(nIdx);
							if (uploadTieLvIsSuccess) {
								nRecordNum = nIdx;
								nIdx++;
								ThreadSleep.getInstance().setSleepTime(50);
								continue;
							}// if (uploadTieLvIsSuccess)
							ThreadSleep.getInstance().setSleepTime(500); // 发送失败
						}// while (nIdx < Base_App.getInstance().m_ZhuangInfo.nRecordNum) {
						// Pause before checking again for newly recorded points.
						ThreadSleep.getInstance().setSleepTime(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (bStop) {
						break;
					}
				}// while(true)

				// 发送段面
				ThreadSleep.getInstance().setSleepTime(500);
				uoloadPouM();
				// 发送结束
				ThreadSleep.getInstance().setSleepTime(500);
				uoloadEnd();
			}

			;
		}.start();
	}

	/**
	 * Clears the pending list, sends the start JSON and polls up to 500 times at 10 ms, about 5 s.
	 */
	public void uoloadStart() {
		strSendList.clear();

		// 一、发送A类数据
		CaosbStart cssb = CaosbStart.getStartBean(); // 塘段信息
		String jsonInfoStart = CMD_CSBoStart + new Gson().toJson(cssb);
		sendMessage(jsonInfoStart, new onRecvDevMsg() {
			@Override
			public void onRecvDevMsg(String info) {
				uploadTieLvIsSuccess = true;
			}
		});
		int nTimes = 0;
		while (nTimes < 500) {
			if (uploadTieLvIsSuccess)
				break;
			nTimes++;
			ThreadSleep.getInstance().setSleepTime(10);
		}
		// Records whether start was acknowledged; later point uploads depend on this.
		uploadStarted = uploadTieLvIsSuccess;

		if (uploadTieLvIsSuccess == false) {
			Intent intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
			intent.putExtra("Result", false);
			Base_App.getInstance().sendBroadcast(intent);
			return;
		}
	}// public void uoloadStart(){

	/**
	 * Runs only if the previous step was confirmed, then polls up to 100 times at 60 ms, about 6
	 * s.
	 */
	public void uoloadPouM() {
		if (uploadTieLvIsSuccess == false) {
			return;
		}

		Gson gson = new Gson(); // 段首

		// 二、发送段面信息CMD_CSBoPouM
		List<CaosbPouM> list = CaosbPouM.getPouMBean();
		String json = CMD_CSBoPouM + gson.toJson(list);

		int nTimes = 0;
		UploadTielv.getInstance().sendMessage(json, new onRecvDevMsg() {
			@Override
			public void onRecvDevMsg(String info) {
				uploadTieLvIsSuccess = true;
			}
		});

		while (nTimes < 100) {
			if (uploadTieLvIsSuccess)
				break;
			nTimes++;
			ThreadSleep.getInstance().setSleepTime(60);
		}

		if (uploadTieLvIsSuccess == false) {
			Intent intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
			intent.putExtra("Result", false);
			Base_App.getInstance().sendBroadcast(intent);
			return;
		}
	}// public void uoloadPouM(){

	/**
	 * Broadcasts nothing on failure; callers read uploadTieLvIsSuccess afterward. It polls up to
	 * 1000 times at 5 ms, about 5 s.
	 */
	public void uoloadPoints(int nDepthNidx) {
		if (uploadStarted == false) {
			return;
		}

		// 三、发送各桩号数据CMD_CSBoData
		Gson gson = new Gson();
		List<CaosbData> data = CaosbData.getDataBean(nDepthNidx);
		String json = CMD_CSBoData + gson.toJson(data);

		int nTimes = 0;

		UploadTielv.getInstance().sendMessage(json, new onRecvDevMsg() {
			@Override
			public void onRecvDevMsg(String info) {
				uploadTieLvIsSuccess = true;
			}
		});

		while (nTimes < 1000) {
			if (uploadTieLvIsSuccess)
				break;
			nTimes++;
			ThreadSleep.getInstance().setSleepTime(5);
		}
	}// public void uoloadPoints (int nDepthNidx ){

	/**
	 * Uses the same 6 s wait as the section step. This is the only place a true "Result" is
	 * broadcast.
	 */
	public void uoloadEnd() {
		if (uploadTieLvIsSuccess == false) {
			return;
		}

		CaosbEnd ce = CaosbEnd.getEndBean(); // 塘段信息
		int nTimes = 0;
		String jsonInfoEnd = CMD_CSBoEnd + new Gson().toJson(ce);
		UploadTielv.getInstance().sendMessage(jsonInfoEnd, new onRecvDevMsg() {
			@Override
			public void onRecvDevMsg(String info) {
				uploadTieLvIsSuccess = true;
			}
		});
		while (nTimes < 100) {
			if (uploadTieLvIsSuccess)
				break;
			nTimes++;
			ThreadSleep.getInstance().setSleepTime(60);
		}

		if (uploadTieLvIsSuccess == false) {
			Intent intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
			intent.putExtra("Result", false);
			Base_App.getInstance().sendBroadcast(intent);
		} else {
			Intent intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
			intent.putExtra("Result", true);
			Base_App.getInstance().sendBroadcast(intent);
		}
	}// public void uoloadEnd(){

	public String getLocalIpAddress(Context context) {
		try {
			String ipaddress = "";

			WifiManager wm = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
			WifiInfo info = wm.getConnectionInfo();
			int ipAddr = info.getIpAddress();
			// The int holds the address low byte first, so 0x0A01A8C0 gives 192.168.1.10.
			ipaddress = "" + (ipAddr & 0xFF) + "." + ((ipAddr >> 8) & 0xFF) + "." + ((ipAddr >> 16) & 0xFF) + "." + (ipAddr >> 24 & 0xFF);

			return ipaddress;
		} catch (Exception ex) {
			// On failure an error text is returned in place of an address.
			return " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
		}
	}

	// 第三ip
	public String getIp3(Context context) {
		// The DHCP server address is used as the upload host, decoded low byte first like
		// getLocalIpAddress.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// 获取无线设备信息
		DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
		int ip1 = dhcpinfo.serverAddress & 255;
		int ip2 = dhcpinfo.serverAddress >> 8 & 255;
		int ip3 = dhcpinfo.serverAddress >> 16 & 255;
		int ip4 = dhcpinfo.serverAddress >> 24 & 255;

		return "" + ip1 + "." + ip2 + "." + ip3 + "." + ip4;
	}

	/**
	 * Empty messages are ignored. The flag is cleared and the listener replaced before writing, so
	 * the reply to this message reaches this callback. An IOException clears isConnect.
	 */
	public void sendMessage(String msg, onRecvDevMsg onRecvDevMsg) {
		if (msg.length() == 0)
			return;
		strSendList.add(msg);
		uploadTieLvIsSuccess = false;
		this.listener = onRecvDevMsg;
		try {
			// writeUTF writes a two-byte length and modified UTF-8; text over 65535 encoded bytes
			// throws UTFDataFormatException, an IOException.
			DataOutputStream out = new DataOutputStream(mSocket.getOutputStream());
			out.writeUTF(msg);
			Log.i("kby", "******************** " + msg);
		} catch (IOException e) {
			e.printStackTrace();
			isConnect = false;
		}
	}

	class SocketConnectThread extends Thread {
		@Override
		public void run() {
			while (true) {
				if (isConnect == false) {
					try {
						// Closes any earlier socket before opening a new one.
						close();
						String ip = getIp3(Base_App.getInstance());
						mSocket = new Socket(ip, 5000);

						isConnect = true;
						DataInputStream reader = new DataInputStream(mSocket.getInputStream());

						while (true) {
							// 如果没有数据会阻塞
							String msg = reader.readUTF();
							Log.i("KBY", "********** 客户端 接收 = " + msg);
							if (msg.startsWith(CMD_BJD)) {
								Gson gson = new Gson();
								// replace removes every occurrence of the prefix, not only the
								// leading one.
								msg = msg.replace(CMD_BJD, "");
								mBJD = gson.fromJson(msg, Bean_BJD.class);
								// Waits 1 s before notifying the listener.
								ThreadSleep.getInstance().setSleepTime(1000);
								if (listener != null)
									listener.onRecvDevMsg(CMD_BJD);

								// On an empty list remove(0) throws, which lands in the catch
								// below and drops the connection.
								strSendList.remove(0); // 上次发送 接收到，结束
							} else if (msg.startsWith(CMD_CSBoStart)) {
								if (listener != null)
									listener.onRecvDevMsg(CMD_CSBoStart);
								strSendList.remove(0); // 上次发送 接收到，结束
							} else if (msg.startsWith(CMD_CSBoData)) {
								if (listener != null)
									listener.onRecvDevMsg(CMD_CSBoData);
								strSendList.remove(0); // 上次发送 接收到，结束
							} else if (msg.startsWith(CMD_CSBoPouM)) {
								if (listener != null)
									listener.onRecvDevMsg(CMD_CSBoPouM);
								strSendList.remove(0); // 上次发送 接收到，结束
							} else if (msg.startsWith(CMD_CSBoEnd)) {
								if (listener != null)
									listener.onRecvDevMsg(CMD_CSBoEnd);
								strSendList.remove(0); // 上次发送 接收到，结束
							}

						}// while
					} catch (Exception e) {
						isConnect = false;
					}
				}// if (isConnect == false){

				// A connected loop only reaches here after its read fails, so reconnect attempts
				// are 2 s apart.
				ThreadSleep.getInstance().setSleepTime(2000);
			}// while true
		}// run
	}// class SocketConnectThread extends Thread{

	/**
	 * isConnect is cleared only when close succeeds.
	 */
	public void close() {
		if (mSocket != null) {
			try {
				mSocket.close();
				isConnect = false;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	// 将桩号信息保存到 strPilePath 指定的json文件中
	public void SaveFileToBuLuJson(String strPilePath) {
		try {

			// Gathers the same start, section and per-record data beans that an upload sends, in
			// one object.
			Bean_FileJson js = new Bean_FileJson();
			js.setHead(CaosbStart.getStartBean());
			js.setSection(CaosbPouM.getPouMBean());
			for (int i = 0; i < Base_App.getInstance().m_ZhuangInfo.nRecordNum; i++)
				js.getData().add(CaosbData.getDataBean(i));

			Gson gson = new Gson();
			String json = gson.toJson(js);
			// 判断文件是否存在，不存在则创建文件
			File f = new File(strPilePath);
			if (!f.exists()) {
				f.createNewFile();
			}

			FileOutputStream outStream = new FileOutputStream(f);
			try {
				// getBytes encodes with the platform default charset.
				outStream.write(json.getBytes());
				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The callback receives the matched reply prefix, not the reply body.
	 */
	public interface onRecvDevMsg {
		public void onRecvDevMsg(String str);
	}

}
