/*
 * A singleton, created on the first getInstance call, that builds fixed 30-byte command frames:
 * 0xAA and 0x11 at the start, 0x63 and 0xBB at indices 28 and 29. Every builder writes into and
 * returns the same arrSend buffer. Bytes set by one builder therefore remain in the next frame
 * unless clearByteArr runs first, and callers must send or copy a frame before building another.
 * getSocketUtils opens a fresh Utl_Socket to port 8899 at the bridge IP stored in preferences.
 */
package hc.util;

import hc.base.Base_App;
import hc.bean.Bean_SendByteInfo;
import hc.service.CommandInfo;

public class Utl_SocketManager {
	private static Utl_SocketManager mSocketManager;
	public static Utl_SocketManager getInstance() {
		if(mSocketManager == null){
			mSocketManager = new Utl_SocketManager();
		}
		return mSocketManager;
	}
	
	
	private byte[] arrSend = new byte[30];
	/**
	 * The prebuilt open and close frames differ only in byte 2, 0x03 versus 0x02.
	 */
	public byte[] arrJSOpen = {(byte)0xAA, (byte)0x11, (byte)0x03, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			(byte)0x63, (byte)0xBB};
	public byte[] arrJSClose = {(byte)0xAA, (byte)0x11, (byte)0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			(byte)0x63, (byte)0xBB};
	public void clearByteArr(){
		arrSend = new byte[30];
	}
	
	public Utl_Socket getSocketUtils(){
		// The local starts null, so every call builds a new connection.
		Utl_Socket g_SocketUtils = null;
		if(g_SocketUtils == null || !g_SocketUtils.g_SocketStart){
			g_SocketUtils = new Utl_Socket(Utl_Preference.getJsBridgeIp(Base_App.getInstance()), 8899);
			int nNumTimes = 0;
			// Checks g_SocketStart up to 100 times at 20 ms intervals, about 2 s, and returns null
			// if it is still false.
			while(true){
				if(!g_SocketUtils.g_SocketStart){
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(++nNumTimes == 100)
						break;
				}else{
					break;
				}
			}
			if(!g_SocketUtils.g_SocketStart){
				return null;
			}
		}
		return g_SocketUtils;
	}
	
	/**
	 * The source arrays are ordered 1_2, 1_3, 2_3, 1_4, 2_4, 3_4, so index 2 maps to the 2_3 field
	 * and index 3 to 1_4. Both arrays need at least six entries. The casts keep only the low byte
	 * of nZhouQi, nDataLenth and nWorkPattern.
	 */
	public CommandInfo InitCollectCommand(CommandInfo commandInfo, Bean_SendByteInfo mSendByteInfo) {
		commandInfo.nZhouQiNidx = (byte)mSendByteInfo.nZhouQi;
		commandInfo.nZhengYi1_2 = mSendByteInfo.arrTDZengYi[0];
		commandInfo.nZhengYi1_3 = mSendByteInfo.arrTDZengYi[1];
		commandInfo.nZhengYi1_4 = mSendByteInfo.arrTDZengYi[3];
		commandInfo.nZhengYi2_3 = mSendByteInfo.arrTDZengYi[2];
		commandInfo.nZhengYi2_4 = mSendByteInfo.arrTDZengYi[4];
		commandInfo.nZhengYi3_4 = mSendByteInfo.arrTDZengYi[5];
		commandInfo.nYanShi1_2 = mSendByteInfo.arrTDYanShi[0];
		commandInfo.nYanShi1_3 = mSendByteInfo.arrTDYanShi[1];
		commandInfo.nYanShi1_4 = mSendByteInfo.arrTDYanShi[3];
		commandInfo.nYanShi2_3 = mSendByteInfo.arrTDYanShi[2];
		commandInfo.nYanShi2_4 = mSendByteInfo.arrTDYanShi[4];
		commandInfo.nYanShi3_4 = mSendByteInfo.arrTDYanShi[5];
		commandInfo.nDataLenth = (byte) mSendByteInfo.nDataLenth;
		commandInfo.nTDSelect = (byte) mSendByteInfo.nWorkPattern;
		return commandInfo;
	}
	
	/**
	 * Byte 3 selects the operation: 0x10 here, 0x80 for close, 0x01 for scan and 0x04 for the
	 * AT-command frames.
	 */
	public byte[] OpenBluetoothCmd(){
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x10;
		arrSend[28]= (byte) 0x63;
		arrSend[29]= (byte) 0xBB;
		return arrSend;
	}
	
	public byte[] CloseBluetoothCmd(){
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x80;
		arrSend[28]= (byte) 0x63;
		arrSend[29]= (byte) 0xBB;
		return arrSend;
	}
	
	public byte[] BluetoothScanCmd(){
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x01;
		arrSend[28]= (byte) 0x63;
		arrSend[29]= (byte) 0xBB;
		return arrSend;
	}
	
	/**
	 * If BluetoothMACBind ran earlier, bytes 13 to 24 still hold its MAC bytes and line ending
	 * unless clearByteArr was called.
	 */
	public byte[] BluetoothMACRead(){
		//读取蓝牙MAC地址
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x04;
		arrSend[4] = (byte)0x41;	//A
		arrSend[5] = (byte)0x54;	//T
		arrSend[6] = (byte)0x2b;	//+
		arrSend[7] = (byte)0x42;	//B
		arrSend[8] = (byte)0x41;	//A
		arrSend[9] = (byte)0x4e;	//N
		arrSend[10] =(byte)0x44;	//D
		arrSend[11] =(byte)0x0d;	//\r
		arrSend[12] =(byte)0x0a;	//\n
		arrSend[28]= (byte) 0x63;
		arrSend[29]= (byte) 0xBB;
		return arrSend;
	}
	
	/**
	 * bMAC must hold at least 12 bytes, copied into indices 11 to 22; a shorter array throws
	 * ArrayIndexOutOfBoundsException partway through, leaving the buffer partly written.
	 */
	public byte[] BluetoothMACBind(byte[] bMAC){
		//绑定蓝牙MAC地址
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x04;
		arrSend[4] = (byte)0x41;	//A
		arrSend[5] = (byte)0x54;	//T
		arrSend[6] = (byte)0x2b;	//+
		arrSend[7] = (byte)0x42;	//B
		arrSend[8] = (byte)0x41;	//A
		arrSend[9] = (byte)0x4e;	//N
		arrSend[10] =(byte)0x44;	//D
		arrSend[11] =bMAC[0];	//M
		arrSend[12] =bMAC[1];	//M
		arrSend[13] =bMAC[2];	//M
		arrSend[14] =bMAC[3];	//M
		arrSend[15] =bMAC[4];	//M
		arrSend[16] =bMAC[5];	//M
		arrSend[17] =bMAC[6];	//M
		arrSend[18] =bMAC[7];	//M
		arrSend[19] =bMAC[8];	//M
		arrSend[20] =bMAC[9];	//M
		arrSend[21] =bMAC[10];	//M
		arrSend[22] =bMAC[11];	//M
		arrSend[23] =(byte)0x0d;	//\r
		arrSend[24] =(byte)0x0a;	//\n
		arrSend[28]= (byte) 0x63;
		arrSend[29]= (byte) 0xBB;
		return arrSend;
	}
}
