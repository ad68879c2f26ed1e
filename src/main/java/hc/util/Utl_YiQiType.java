/*
 * Stores two short text values in files in a folder on external storage, each written whole and
 * read back whole in GBK. Writes create the file when absent and overwrite its contents, and any
 * exception is swallowed. Reads return a default when the file is missing, empty or fails: a fixed
 * type code for the instrument type, and an empty string for the pile count.
 */
package hc.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Utl_YiQiType {
	// 向TF卡写仪器类型
	static public void setYiQiTypeToFile(String strYiQiType) {
		try {
			File file = new File(Environment.getExternalStorageDirectory().getPath()+ "/HC-U9/type.txt");
			if (!file.exists())
				file.createNewFile();
			// Passing false opens the stream in overwrite mode, so the file holds only the latest
			// value.
			FileOutputStream fos = new FileOutputStream(file, false);
			try {
				fos.write(strYiQiType.getBytes("gbk"));
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
	}	
	
	// 从TF卡获取到仪器类型
	static public String getYiQiType() {
		// Returned unchanged when the file is absent, empty or any exception is caught.
		String strGzZy = "U96";		// 普通
		try {
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/HC-U9/type.txt");
			if (!file.exists())
				return strGzZy;
			FileInputStream fis = new FileInputStream(file);
			try {
				if(fis.available() == 0)
					return strGzZy;
				// The buffer is sized from available() and filled by a single read call.
				byte[] by = new byte[fis.available()];
				fis.read(by);
				fis.close();
				strGzZy = new String(by, "gbk");
				return strGzZy;
			} finally {
				fis.close();
			}
		} catch (Exception e) {

		}
		return strGzZy;
	}	
	
	// 采集一次 桩数往TF卡内存数据
	static public void setCollectPileCount(String collectPileCount) {
		try {
			File file = new File(Environment.getExternalStorageDirectory().getPath()+ "/HC-U9/pileCount.txt");
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file, false);
			try {
				fos.write(collectPileCount.getBytes("gbk"));
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
	}	
	
	// 采集一次 桩数从TF卡内存中获取
	static public String getCollectPileCount() {
		// An empty string means no count was stored or it could not be read.
		String collectPileCount = "";
		try {
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/HC-U9/pileCount.txt");
			if (!file.exists())
				return collectPileCount;
			FileInputStream fis = new FileInputStream(file);
			try {
				if(fis.available() == 0)
					return collectPileCount;
				byte[] by = new byte[fis.available()];
				fis.read(by);
				fis.close();
				collectPileCount = new String(by, "gbk");
				return collectPileCount;
			} finally {
				fis.close();
			}
		} catch (Exception e) {

		}
		return collectPileCount;
	}	
}
