/*
 * Resolves where the app keeps its data on external storage, creates those directories, and offers
 * file copying, deletion, size and existence checks plus list sorting. The static path fields
 * start from the default external storage directory. InitPath rewrites ExtSD_PATH and most paths
 * built from it, so callers should run InitPath before relying on them. copyFile and
 * tiaoGuoFileSize add byte counts to the shared instance's fileSize and post the running total to
 * a Handler, or -1 on failure. getSecondaryStoragePath supplies the ordered volume list that
 * InitPath and checkSDExist index into.
 */
package hc.util;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_ProjectFileInfo;
import hc.constant.Const_Browse_Type;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.List;

public class Utl_File
{
	/**
	 * Starts as the default external storage path; InitPath may replace it with an entry from
	 * getSecondaryStoragePath.
	 */
	public static String ExtSD_PATH = Environment.getExternalStorageDirectory().getPath();
	public static String ExtUP_PATH = "";

	/**
	 * Indexes into the getSecondaryStoragePath array for the SD volume and the USB volume, set
	 * only by InitPath for the instrument types it recognises.
	 */
	public static int nSDPathNidx = 0;
	public static int nUPanPathNidx = 0;
	
	/**
	 * These paths are built from ExtSD_PATH at class load, and InitPath rebuilds SYS_PATH,
	 * PROJECT_PATH, FILE_PATH and PIC_PATH in the same shape.
	 */
	public static String SYS_PATH = Utl_File.ExtSD_PATH + "/HC-U9";
	public static String PROJECT_PATH = Utl_File.SYS_PATH + "/测桩数据/工程";
	/**
	 * InitPath does not rebuild DB_PATH or DB_PATH_NAME, so they keep the value derived from the
	 * default external storage path.
	 */
	public static String DB_PATH = Utl_File.SYS_PATH + "/DB";//参数
	public static String DB_PATH_NAME = Utl_File.DB_PATH + "/User.db";
	public static String FILE_PATH = Utl_File.SYS_PATH + "/测桩数据/FILE";
	public static String PIC_PATH = Utl_File.SYS_PATH + "/测桩数据/PIC";
	private Intent intent;

	private static Utl_File mInstance = null;

	/**
	 * Creates the shared instance lazily; because fileSize lives on it, every caller of
	 * getInstance adds to the same running total.
	 */
	public static Utl_File getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new Utl_File();
		}
		return mInstance;

	}
	
	/**
	 * Only ever increased in this class, by copyFile and tiaoGuoFileSize, so resetting it between
	 * copy jobs is up to the caller.
	 */
	public long fileSize = 0; // 當前檔大小
	public long m_lTotalfileSize = 0; // 總檔大小


	/**
	 * Returns total capacity in whole megabytes: 1,000,000 blocks of 4096 bytes give 4,096,000,000
	 * bytes, and dividing by 1024 twice truncates to 3906.
	 */
	public static long getTotalSize()
	{
		long blockSize;
		long blockCount;
		File file = new File(Utl_File.ExtSD_PATH);
		StatFs statfs = new StatFs(file.getPath());
		// 获取SDCard上BLOCK总数
		blockCount = statfs.getBlockCount();
		// 获取SDCard上每个block的SIZE
		blockSize = statfs.getBlockSize();

		long bookTotalSize = blockCount * blockSize / 1024 / 1024;
		return bookTotalSize;

	}

	/** 获得sd卡剩余容量，即可用大小 */
	public static long getAvailableSize()
	{
		long blockSize;
		long blockavailable;
		File file = new File(Utl_File.ExtSD_PATH);

		StatFs statfs = new StatFs(file.getPath());
		// 获取SDCard上每个block的SIZE
		blockSize = statfs.getBlockSize();
		// 获取可供程序使用的Block的数量
		blockavailable = statfs.getAvailableBlocks();

		// Same arithmetic as getTotalSize but with the blocks available to the app, truncated to
		// whole megabytes.
		long blockavailableTotal = blockavailable * blockSize / 1024 / 1024;
		return blockavailableTotal;
	}

	/**
	 * Chooses the storage volume from the configured instrument type, rebuilds the derived paths,
	 * waits for external storage to be mounted and then creates any missing data directories.
	 * Types not matched below keep the current ExtSD_PATH.
	 */
	public static void InitPath()
	{
		int nVer = android.os.Build.VERSION.SDK_INT;
		// Substring match, so any type name containing U96 or U93 qualifies; below API level 20
		// the SD card is volume 1 and the USB drive volume 3, otherwise volumes 0 and 1.
		if (Base_App.getInstance().m_SysPara.m_strYiQiType.contains("U96") || Base_App.getInstance().m_SysPara.m_strYiQiType.contains("U93"))
		{
			if(nVer<20)
			{
				// If the reflective lookup failed, getSecondaryStoragePath returns null and this
				// indexing throws.
				ExtSD_PATH = getSecondaryStoragePath()[1];
				Utl_File.nSDPathNidx = 1;
				Utl_File.nUPanPathNidx = 3;
			}
			else
			{
				ExtSD_PATH = getSecondaryStoragePath()[0];
				Utl_File.nSDPathNidx = 0;
				Utl_File.nUPanPathNidx = 1;
			}
		}
		
		// Exact string comparison, unlike the substring test above; these types use volume 0 for
		// SD and 1 for USB.
		if (Base_App.getInstance().m_SysPara.m_strYiQiType.equals("U82") || Base_App.getInstance().m_SysPara.m_strYiQiType.equals("U92") || Base_App.getInstance().m_SysPara.m_strYiQiType.equals("U91") || Base_App.getInstance().m_SysPara.m_strYiQiType.equals("F900"))
		{
			ExtSD_PATH = getSecondaryStoragePath()[0];
			Utl_File.nSDPathNidx = 0;
			Utl_File.nUPanPathNidx = 1;
		}	
		Log.i("main", "InitPath ExtSD_PATH = " + ExtSD_PATH);
		Log.i("main", "InitPath getExternalStorageDirectory = " + Environment.getExternalStorageDirectory().getPath());
		File dir = new File(ExtSD_PATH);

		SYS_PATH = ExtSD_PATH + "/HC-U9";
		PROJECT_PATH = SYS_PATH + "/测桩数据/工程";
		FILE_PATH = Utl_File.SYS_PATH + "/测桩数据/FILE";
		PIC_PATH = Utl_File.SYS_PATH + "/测桩数据/PIC";		
		// 等待SDCARD挂载
		while (true)
		{
			// Checks the state of the primary external storage, not of ExtSD_PATH, every 500 ms;
			// an interrupt ends the wait and directory creation goes ahead regardless.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				break;
			}
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
		}
		// 取得系統與DB路徑
		File f = new File(SYS_PATH);
		// mkdirs also creates missing parents, so each directory here can be created independently
		// of the others.
		if (!f.exists())
		{
			f.mkdirs();
		}
		f = new File(DB_PATH);
		if (!f.exists())
		{
			f.mkdirs();
		}
		f = new File(PROJECT_PATH);
		if (!f.exists())
		{
			f.mkdirs();
		}
		f = new File(FILE_PATH);
		if (!f.exists())
		{
			f.mkdirs();
		}
		f = new File(PIC_PATH);
		if (!f.exists())
		{
			f.mkdirs();
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldFile
	 *            原文件
	 * @param newFile
	 *            复制后文件
	 */
	public void copyFile(File oldFile, File newFile, Handler copyUHandler, DocumentFile UpanFile, String proName)
	{
		FileChannel in = null;
		FileChannel out = null;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		try
		{
			// Up to API level 20 newFile is written directly; above it the output goes through the
			// DocumentFile tree UpanFile into the folder SAVE_FILE_PATH[0]/proName, and newFile
			// only supplies the name.
			if (Build.VERSION.SDK_INT <= 20)
			{
				outStream = new FileOutputStream(newFile);
			}
			else
			{
				// 通过DocumentFile写入U盘
				DocumentFile UPX = null;
				DocumentFile targettarProJF = null;
				// A missing folder along this chain gives null and a NullPointerException, which
				// the catch reports as progress -1.
				UPX = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]);
				targettarProJF = UPX.findFile(proName);
				DocumentFile targettarProJPile = targettarProJF.findFile(newFile.getName());
				// The plain file and any document of the same name are deleted first, so
				// createFile does not meet an existing document with that name.
				newFile.delete();
				if (targettarProJPile != null)
					targettarProJPile.delete();
				DocumentFile targetFile = targettarProJF.createFile("image", newFile.getName());					
				// Mode wa opens the document for appending; the cast needs the resolver to return
				// a FileOutputStream, and any other stream type throws and is handled as a
				// failure.
				outStream = (FileOutputStream) Base_App.getInstance().getContentResolver().openOutputStream(targetFile.getUri(), "wa");
			}

			inStream = new FileInputStream(oldFile);
			in = inStream.getChannel();

			out = outStream.getChannel();

			long lLne = in.size();
			// Transfers the whole source in one call and syncs it to storage before the bytes are
			// counted as done.
			in.transferTo(0, in.size(), out);
			outStream.getFD().sync();

			// Progress is cumulative: after a 5120-byte file, a 3072-byte copy posts 8192.
			fileSize += lLne;

			sendProgress(copyUHandler, fileSize);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// -1 tells the handler this copy failed; fileSize is left unchanged.
			sendProgress(copyUHandler, new Long(-1));
		}
		finally
		{
			// Streams are closed whether or not the copy succeeded; the output is synced again
			// before closing, and errors here are only logged.
			try
			{
				if (inStream != null)
					inStream.close();
				if (in != null)
					in.close();
				if (outStream != null)
				{
					try
					{
						outStream.getFD().sync();
					}
					finally
					{
						outStream.close();
					}
				}
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * 取得某个文件大小
	 * 
	 * @param f
	 */
	public long getFileSize(File f)
	{
		// Returns the count from available() on a fresh stream, or 0 when the file is missing, in
		// which case an empty file is created as a side effect; exceptions also leave 0.
		long s = 0;
		try
		{
			if (f.exists())
			{
				FileInputStream fis = new FileInputStream(f);
				s = fis.available();
				fis.close();
			}
			else
			{
				f.createNewFile();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 刪除整個資料夾
	 * 
	 * @param path
	 *            路徑
	 */
	public void deleteAllFilesOfDir(File path, DocumentFile UpanFile, String proName)
	{
		// Removes a file or directory tree depth first. Above API level 20 each file is deleted as
		// the same-named document directly under SAVE_FILE_PATH[0]/proName in UpanFile, whatever
		// its local depth, while the local file stays; directories are removed with File.delete
		// after their contents.
		if (!path.exists())
			return;
		if (path.isFile())
		{			
			if (Build.VERSION.SDK_INT > 20)
			{				
				DocumentFile targettarProJF = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]).findFile(proName).findFile(path.getName());					
				targettarProJF.delete();
			}
			else
			{
				path.delete();
			}
			return;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			deleteAllFilesOfDir(files[i], UpanFile, proName);
		}
		path.delete();
	}

	public boolean FileExists(File file)
	{
		// Returns exists(), turning any exception it throws into false.
		boolean is = true;
		try
		{
			is = file.exists();
		}
		catch (Exception ex)
		{
			return false;
		}
		if (is == false)
			return false;
		return true;
	}

	/**
	 * Counts files that are skipped rather than copied, so the posted total still advances. For a
	 * directory only its direct regular files are counted, one message per file; the first
	 * exception posts -1 and stops counting the rest.
	 */
	public void tiaoGuoFileSize(File source, Handler copyUHandler)
	{
		FileInputStream inStream = null;
		FileChannel in = null;

		try
		{
			if (source.isDirectory())
			{
				File[] file = source.listFiles();
				for (int i = 0; i < file.length; i++)
				{
					if (file[i].isFile())
					{
						inStream = new FileInputStream(file[i]);
						in = inStream.getChannel();

						long lLne = in.size();
						inStream.close();
						fileSize += lLne;

						sendProgress(copyUHandler, fileSize);
					}
				}
			}
			else
			{
				inStream = new FileInputStream(source);
				in = inStream.getChannel();

				long lLne = in.size();
				inStream.close();
				fileSize += lLne;
				sendProgress(copyUHandler, fileSize);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendProgress(copyUHandler, new Long(-1));
		}
	}

	/**
	 * Posts what 0 with the Long in obj; copyUHandler must not be null.
	 */
	private void sendProgress(Handler copyUHandler, Long lProgress)
	{
		Message msg = new Message();
		msg.obj = lProgress;
		msg.what = 0;
		copyUHandler.sendMessage(msg);
	}

	/**
	 * Sorts each project's mstrArrFileGJ by its elements' natural ordering while the project list
	 * order stays as it was; setFileDateDesc sorts the same way and then reverses.
	 */
	public static void setFileDateAsc(List<Bean_ProjectFileInfo> m_ListProject)
	{
		for (int i = 0; i < m_ListProject.size(); i++)
		{
			Collections.sort(m_ListProject.get(i).mstrArrFileGJ);
		}
		Log.i("main", m_ListProject.toString());
	}

	public static void setFileDateDesc(List<Bean_ProjectFileInfo> m_ListProject)
	{
		for (int i = 0; i < m_ListProject.size(); i++)
		{
			Collections.sort(m_ListProject.get(i).mstrArrFileGJ);
			Collections.reverse(m_ListProject.get(i).mstrArrFileGJ);
		}
		Log.i("main", m_ListProject.toString());
	}

	public static void setProDateAsc(List<Bean_ProjectFileInfo> m_ListProject)
	{
		// Sorts the projects by Bean_ProjectFileInfo's own compareTo; setProDateDesc reverses that
		// result.
		Collections.sort(m_ListProject);
		Log.i("main", m_ListProject.toString());
	}

	public static void setProDateDesc(List<Bean_ProjectFileInfo> m_ListProject)
	{
		Collections.sort(m_ListProject);
		Collections.reverse(m_ListProject);
		Log.i("main", m_ListProject.toString());
	}
	
	/**
	 * 方法功能:检测SD卡是否存在并返回可操作的存储卡
	 * 
	 * @param nSDType
	 *            检查存储卡
	 * @return 是否可以打开
	 */
	public static boolean checkSDExist(int nSDType)
	{
		// Stays true when the volume can be listed, even if empty; becomes false when the index is
		// beyond the volume list, when the list is null, or when listing throws, for example
		// because list returned null.
		boolean SDExis = true;
		try
		{
			String[] path = getSecondaryStoragePath();
			if (nSDType >= path.length)
				return SDExis = false;
			String fileName = path[nSDType];
			File newPath = new File(fileName);
			int length = newPath.list().length;
		}
		catch (Exception e)
		{
			SDExis = false;
		}
		return SDExis;
	}
	
	/**
	 * 获取所有的Path
	 * 
	 * @return 所有存储卷路径，失败时为null
	 */
	public static String[] getSecondaryStoragePath()
	{
		// getVolumePaths is reached through reflection and returns the volume paths in the order
		// that nSDPathNidx and nUPanPathNidx index; any failure is logged and null returned.
		String[] str = null;
		StorageManager storageManager;
		try
		{
			storageManager = (StorageManager) Base_App.getInstance().getSystemService(Base_App.getInstance().STORAGE_SERVICE);
			Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
			// 调用getVolumePaths方法
			str = (String[]) getVolumePathsMethod.invoke(storageManager);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i("main", "*********************************" + e.getLocalizedMessage());
		}

		return str;
	}

	public static boolean checkFileExist(String m_strProjName, String m_strPileNo)
	{

		// For project A and pile 3 this checks PROJECT_PATH/A/3.UPX, and only an existing
		// non-empty file counts.
		String m_strFilePath = PROJECT_PATH + File.separator + m_strProjName + File.separator + m_strPileNo + ".UPX";
		File m_PilePileFile = new File(m_strFilePath);

		if (m_PilePileFile.exists() && m_PilePileFile.length()>0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
