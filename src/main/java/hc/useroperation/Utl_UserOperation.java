/*
 * Saves the shared Bean_UserOperation as GBK-encoded JSON in an UserOperation folder on external
 * storage, in a file named from the app label plus ".u9". SaveUserOperation sets AppName and then
 * writes the file. getUserOperation reads that file back and swaps the singleton for the parsed
 * object. Both methods swallow every exception, so callers get no sign of failure.
 */
package hc.useroperation;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.Gson;

import hc.base.Base_App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Utl_UserOperation {
	private static Utl_UserOperation mInstance = null;
	/**
	 * Ends with a separator so a file name can be appended directly.
	 */
	private String mStrUserOperationPath = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator + "UserOperation" + File.separator;

	private Utl_UserOperation() {

	}

	public static Utl_UserOperation getInstance() {
		if (mInstance == null) {
			mInstance = new Utl_UserOperation();
		}
		return mInstance;
	}

	public void SaveUserOperation() {
		try {
			File directory = new File(mStrUserOperationPath);
			if (!directory.exists()) {
				directory.mkdirs();
			}

			Gson gs = new Gson();
			// The name is set just before serializing, so the JSON holds the same name used for
			// the file path below.
			Bean_UserOperation.getInstance().AppName = getUserOperationFileName();
			String objectStr = gs.toJson(Bean_UserOperation.getInstance());

			// 保存位置：外部存储/UserOperation/应用名.u9
			File file = new File(mStrUserOperationPath
					+ getUserOperationFileName());
			FileOutputStream out = new FileOutputStream(file);
			try {
				// GBK must match the decoding in getUserOperation, or non-ASCII text comes back
				// garbled.
				out.write(objectStr.getBytes("gbk"));
				out.flush();
			} finally {
				out.close();
			}

		} catch (Exception e) {
		}
	}

	public void getUserOperation() {
		try {
			Gson gs = new Gson();
			File file = new File(mStrUserOperationPath
					+ getUserOperationFileName());

			if (!file.exists()) {
				return;
			}
			FileInputStream in = new FileInputStream(file);
			byte[] arr;
			try {
				// The buffer is sized from available() and filled by a single read() call.
				arr = new byte[in.available()];
				in.read(arr);
			} finally {
				in.close();
			}
			String json = new String(arr, "gbk");
			// This replaces the singleton object itself rather than copying fields, so references
			// taken earlier from getInstance() still point at the old object.
			Bean_UserOperation.mInstance = gs.fromJson(json,
					Bean_UserOperation.getInstance().getClass());
		} catch (Exception e) {

		}
	}
	
	/**
	 * Looks up the application label string and appends ".u9", so a label "Demo" gives "Demo.u9".
	 * Returns null if any lookup throws.
	 */
	public synchronized String getUserOperationFileName() {
		try {
			PackageManager packageManager = Base_App.getInstance()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					Base_App.getInstance().getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			final String strFileName = Base_App.getInstance().getResources()
					.getString(labelRes)
					+ ".u9";
			return strFileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
