/*
 * Writes a byte array to one fixed file on external storage and reads it back into a shared static
 * buffer. Errors are ignored in both directions.
 */
package hc.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Utl_DateToFile {
	public static String PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/HC-U9/test.xl";
	/**
	 * The same buffer is returned to every caller and reused while the file length stays the same.
	 */
	public static byte[] arrDate;

	public static void saveToFile(byte[] arrBis)
	{
		File FileSave;
		try {
			FileSave = new File(PATH);
			if(!FileSave.exists()){
				FileSave.createNewFile();
			} 
			FileOutputStream out = new FileOutputStream(FileSave);
			try {
				out.write(arrBis);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e1) {
		}
	}
	
	/**
	 * If the file is missing or reading fails, the buffer from the previous call is returned,
	 * which may be null; the return in the finally block overrides any exception.
	 */
	public static byte[] readFile() 
	{
		try {
			File FileSave = new File(PATH);
			if(!FileSave.exists()){
				return arrDate;
			}
			
			FileInputStream in = new FileInputStream(FileSave);
			try {
				if(arrDate==null || arrDate.length != in.available()){
					Log.i("main", "in.available() = " + in.available());
					arrDate = new byte[in.available()];
				}
					
				in.read(arrDate, 0, in.available());
			} finally {
				in.close();
			}
		} catch (Exception e1) {
		}catch (Throwable e){
		} 
		finally 
		{
			return arrDate;
		}
	}
}
