/*
 * Stores and loads reference-value records as GBK-encoded JSON files, one file per name, in a
 * DaiBiaoZhi folder under the database path. A record's file name is its name plus ".Json". The
 * existence check builds that name from the current project name and pile number.
 */
package hc.util;

import com.google.gson.Gson;

import hc.base.Base_App;
import hc.bean.Bean_PointT0List;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Utl_DaiBiaoZhi {
	/**
	 * Any read or parse error ends the scan, and the method returns the records read up to that
	 * point; empty files are skipped.
	 */
	public static List<Bean_PointT0List> getDaiBiaoZhiList() {
		List<Bean_PointT0List> arr = new ArrayList<Bean_PointT0List>();
		try {
			String endName = ".Json";
			File baseDir = new File(Utl_File.DB_PATH + "/DaiBiaoZhi");
			if (baseDir.exists()) {
				File[] fs = baseDir.listFiles();
				Gson gson = new Gson();

				for (int i = 0; i < fs.length; i++) {
					if (fs[i].getName().endsWith(endName)) {
						FileInputStream fis = new FileInputStream(fs[i]);
						try {
							if (fis.available() == 0) {
								continue;
							} else {
								// The whole file is read with one read sized by available().
								byte[] arrData = new byte[fis.available()];
								fis.read(arrData);
								fis.close();
								String json = new String(arrData, "gbk");

								Bean_PointT0List buf = gson.fromJson(json,
										Bean_PointT0List.class);
								arr.add(buf);
							}
						} finally {
							fis.close();
						}
					}
				}
			}
		} catch (Exception ex) {

		} catch (Throwable ex) {

		}

		return arr;
	}

	public static void saveDaiBiaoZhi(Bean_PointT0List daiBiaoZhi, String FileName) {
		try {
			Gson gson = new Gson();
			// The file name is stored as both the record's name and its time.
			daiBiaoZhi.setName(FileName);
			daiBiaoZhi.setTime(FileName);
			String str = gson.toJson(daiBiaoZhi);

			String endName = ".Json";
			File dirDBTest = new File(Utl_File.DB_PATH + "/DaiBiaoZhi");
			if (!dirDBTest.exists()) {
				dirDBTest.mkdir();
			}

			File FileSave = new File(Utl_File.DB_PATH + "/DaiBiaoZhi/" + FileName + endName);
			// An existing file is deleted first, so the write replaces it instead of appending.
			if (FileSave.exists()) {
				FileSave.delete();
			} else {
				FileSave.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(FileSave);
			try {
				out.write(str.getBytes("gbk"));
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isDaiBiaoExit() {
		String FileName = Base_App.getInstance().m_ProjectInfo.strProjName
				+ "_" + Base_App.getInstance().m_ZhuangInfo.strPileNo;
		String endName = ".Json";
		File daiBiaoFile = new File(Utl_File.DB_PATH + "/DaiBiaoZhi/" + FileName + endName);
		if (daiBiaoFile.exists()) {
			return true;
		}
		return false;
	}

	public static void delFile(String FileName) {
		File file = new File(Utl_File.DB_PATH + "/DaiBiaoZhi");
		String endName = ".Json";
		if (!file.exists()) {
			return;
		}
		File delFile = new File(Utl_File.DB_PATH + "/DaiBiaoZhi/" + FileName + endName);
		if (!delFile.exists()) {
			return;
		}
		delFile.delete();
	}
}
