/*
 * Sends control commands to a peripheral over the socket provided by Utl_SocketManager and polls
 * for replies into fixed 31-byte buffers, sleeping 10 ms between polls. Each method builds the
 * command through the manager, writes it, optionally reads replies, and closes the socket before
 * returning. Exceptions are only logged and turn into an empty or false result. JSBluetoothScan
 * relies on ParseScanData to pick MAC bytes out of each frame.
 */
package hc.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Utl_JsBluetooth
{
	private static Utl_JsBluetooth mUtils;

	public static Utl_JsBluetooth getInstance()
	{
		if (mUtils == null)
		{
			mUtils = new Utl_JsBluetooth();
		}
		return mUtils;
	}

	/*
	 * 开启线切
	 */
	public void JSWired()
	{
		try
		{

			// Sends the close command without waiting for any reply, then closes the socket.
			Utl_SocketManager usm = Utl_SocketManager.getInstance();
			Utl_Socket us = usm.getSocketUtils();

			byte[] bsend = usm.CloseBluetoothCmd();
			us.writeData(bsend);
			us.closeSocket();

		}
		catch (Exception e)
		{
			Log.i("main", "异常 = " + e.getMessage());
		}

	}

	/*
	 * 开启蓝牙
	 */
	public void JSWireless()
	{
		try
		{
			Utl_SocketManager usm = Utl_SocketManager.getInstance();
			Utl_Socket us = usm.getSocketUtils();

			byte[] bsend = usm.OpenBluetoothCmd();						
			us.writeData(bsend);
			int nAvableSize = 0;
			Log.i("main", "JSWireless");
			int nCnt = 0;
			// Stops at the first poll that finds data or after 61 polls; the reply is read only to
			// drain it and its content is not checked.
			while (nAvableSize == 0)
			{
				nAvableSize = us.available();
				nCnt += 1;
				if (nAvableSize > 0)
				{
					byte[] brr = new byte[nAvableSize];
					us.readResult(brr);
					Log.i("main", "无线返回" + nAvableSize);
				}
				ThreadSleep(10);
				if (nCnt > 60)
				{
					break;
				}
			}
			us.closeSocket();
		}
		catch (Exception e)
		{
			Log.i("main", "异常 = " + e.getMessage());
		}

	}

	/*
	 * 蓝牙读取本机MAC
	 */
	public String JSBluetoothReads()
	{
		try
		{
			Utl_SocketManager usm = Utl_SocketManager.getInstance();
			Utl_Socket us = usm.getSocketUtils();
			us.clearVoidData();
			byte[] bsend = usm.BluetoothMACRead();
			us.writeData(bsend);

			byte[] brr = new byte[31];
			int nAvableSize = 0;

			Log.i("main", "JSBluetoothRead");
			int nCnt = 0;
			// At most about 61 polls at 10 ms each, as in JSWireless. A non-matching frame also ends
			// the loop, because nAvableSize is then nonzero, and the method returns "".
			while (nAvableSize == 0)
			{
				nAvableSize = us.available();
				nCnt += 1;
				if (nAvableSize > 0)
				{
					us.readResult(brr);
					// Only bytes 0, 1 and 3 are checked, and bytes 8 to 19 are taken as a
					// 12-character ASCII MAC.
					if (brr[0] == (byte) 0xAA && brr[1] == (byte) 0x11 && brr[3] == (byte) 0x2B)// 串口发回地址
					{
						byte[] bMac = new byte[12];
						int nIncMac = 0;
						for (int i = 8; i < 20; i++)
						{
							bMac[nIncMac] = brr[i];
							nIncMac += 1;
						}
						String strMac = new String(bMac, "ascii");
						us.closeSocket();
						return strMac;
					}
				}
				ThreadSleep(10);
				if (nCnt > 60)
				{
					break;
				}
			}

			us.closeSocket();
		}
		catch (Exception e)
		{
			Log.i("main", "异常 = " + e.getMessage());
		}
		return "";

	}

	/*
	 * 蓝牙绑定，成功返回true
	 */
	public boolean JSBluetoothBind(byte[] bMac)
	{
		try
		{
			Log.i("main", "JSBluetoothBind");
			Utl_SocketManager usm = Utl_SocketManager.getInstance();
			Utl_Socket us = usm.getSocketUtils();
			us.clearVoidData();
			byte[] bsend = usm.BluetoothMACBind(bMac);
			us.writeData(bsend);
			// Gives the peripheral 500 ms before polling. The counter below advances only on empty
			// polls, so 50 empty polls end the wait, while non-matching frames are read and
			// discarded without using up that budget.
			ThreadSleep(500);
			byte[] brr = new byte[31];
			int nAvableSize = 0;
			int i = 0;
			while (i < 50)
			{
				nAvableSize = us.available();
				if (nAvableSize > 0)
				{
					us.readResult(brr);
					// Success needs the expected bytes at positions 0, 1, 2 and at the last
					// position, 30.
					if (brr[0] == (byte) 0xAA && brr[1] == (byte) 0x11 && brr[2] == (byte) 0x4F && brr[30] == (byte) 0xBB)// 串口发回地址
					{
						us.closeSocket();
						return true;
					}
				}
				else{
					i++;
				}
				ThreadSleep(10);
			}
			us.closeSocket();
		}
		catch (Exception e)
		{
			Log.i("main", "异常 = " + e.getMessage());
		}
		return false;
	}
	/*
	 * 蓝牙扫描，返回一个mac列表
	 */
	public List<byte[]>  JSBluetoothScan()
	{
		List<byte[]> MACList = new ArrayList<byte[]>();
		try
		{
			Log.i("main", "JSBluetoothScan");
			Utl_SocketManager usm = Utl_SocketManager.getInstance();
			Utl_Socket us = usm.getSocketUtils();
			us.clearVoidData();
			byte[] bsend = usm.BluetoothScanCmd();
			us.writeData(bsend);
			// Waits 4 s for the scan to produce results, then reads frames until 100 empty polls
			// have occurred in total.
			ThreadSleep(4000);
			byte[] brr = new byte[31];
			int nAvableSize = 0;
			int i = 0;
			while (i < 100)
			{
				nAvableSize = us.available();
				if (nAvableSize > 0)
				{
					us.readResult(brr);
					byte[] mac=ParseScanData(brr);
					if(mac!=null)
					{
						// A MAC is added only when no stored entry matches all 12 bytes: had is
						// set per entry, cleared on any differing byte, and the search stops at
						// the first full match. With entries X and Y stored, a repeat of X stops
						// at j 0 and is not added.
						boolean had=false;
						for(int j=0;j<MACList.size();j++)
						{
							byte[] temp=MACList.get(j);
							had=true;
							for(int k=0;k<temp.length;k++)
							{
								if(temp[k]!=mac[k])
								{
									had=false;
								}
							}
							if(had==true)
							{
								break;
							}							
						}
						if(had==false)
						{
							MACList.add(mac);
						}
					}
				}
				else {
					i++;
				}
				ThreadSleep(10);
			}
			us.closeSocket();
		}
		catch (Exception e)
		{
			Log.i("main", "异常 = " + e.getMessage());
		}
		return MACList;
	}
	private byte[] ParseScanData(byte[] brr)
	{
		// Accepts only frames with the expected bytes at 0, 1, 2 and 30, then returns the 12 bytes
		// just before the first 0x2C; with the separator at index 20 that is bytes 8 to 19. Frames
		// without a separator give null and are skipped by the caller.
		if (brr[0] == (byte) 0xAA && brr[1] == (byte) 0x11 && brr[2] == (byte) 0x2B && brr[30] == (byte) 0xBB)// 串口发回地址
		{
			int nIdx=-1;
			for(int i=0;i<brr.length;i++)
			{
				if(brr[i]==(byte)0x2C)
				{
					nIdx=i;
					break;
				}
			}
			Log.i("main", "nIdx = " + nIdx);
			if(nIdx==-1)
			{
				return null;
			}
			// MAC为分隔符前的12个字节
			byte[] bMac = new byte[12];
			int nIncMac = 0;
			for (int i =nIdx-12; i < nIdx; i++)
			{
				bMac[nIncMac] = brr[i];
				nIncMac += 1;
			}
			return bMac;
			
		}
		return null;

	}
	/**
	 * An interrupt is logged and the sleep simply ends early.
	 */
	public void ThreadSleep(long nTime)
	{
		try
		{
			Thread.sleep(nTime);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
