/*
 * Stores the server index, address and port as one slash-separated line in network_info.hc under
 * DB_PATH and reads the file again on every getter call. Wi-Fi name and password come from
 * RemoteManager.mProxy instead, with an empty string on failure.
 */
package hc.util;

import hc.service.RemoteManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class Utl_NetWorkInfo
{
	private static String[] ReadNetWorkInfo()
	{
		// Defaults used when the file or a line is missing, so getServerNidx then returns 0 and
		// the other two getters the default text.
		String[] strInfo = new String[2];		
		strInfo[0] = "0/默认/默认";
		strInfo[1] = "-1/-1";
		try
		{
			File f = new File(Utl_File.DB_PATH + File.separator + "network_info.hc");
			if (f.exists() == false)
			{
				return (strInfo);
			}
			BufferedReader bf = new BufferedReader(new FileReader(f));
			String firstLine = bf.readLine();
			if (firstLine != null)
			{
				strInfo[0] = firstLine;
			}
			String secondLine = bf.readLine();
			if (secondLine != null)
			{
				strInfo[1] = secondLine;
			}
			bf.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return (strInfo);
	}
	public static int getServerNidx()
	{
		return Integer.valueOf(ReadNetWorkInfo()[0].split("/")[0]);
	}
	public static String getServerIp()
	{		
		return ReadNetWorkInfo()[0].split("/")[1];
	}
	public static String getServerPost()
	{
		return ReadNetWorkInfo()[0].split("/")[2];
	}
	public static String getNetWifiName()
	{
		String strWifiName="";
		try
		{
			strWifiName=RemoteManager.mProxy.getNetWorkWiFiName();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return strWifiName;
	}
	public static String getNetWifiPass()
	{
		String strWifiPass="";
		try
		{
			strWifiPass=RemoteManager.mProxy.getNetWorkWiFiPassWord();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return strWifiPass;
	}
	/**
	 * Replaces the whole file with a single line, so any second line it held is dropped; a value
	 * containing a slash would shift the fields when read back.
	 */
	public static void setServer(String strServerNidx, String strServerIp, String strPort)
	{
		try
		{
			File f = new File(Utl_File.DB_PATH + File.separator + "network_info.hc");
			if (f.exists() == true)
			{
				f.delete();
			}
			f.createNewFile();
			BufferedWriter wr = new BufferedWriter(new FileWriter(f));
			wr.write(strServerNidx + "/" + strServerIp + "/" + strPort);
			wr.flush();
			wr.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
