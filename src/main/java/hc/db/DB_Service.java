/*
 * Stores and reads project, pile and user records through one shared DB_OpenHelper. getInstence
 * must run first, because it creates the helper that every other method uses. SaveProInfo adds a
 * project and its pile, and the delete and upload methods change rows by id or name. GetProInfo
 * and GetPileList rebuild the list shown to the user, filtered by which folders and files still
 * exist under Utl_File.PROJECT_PATH. Every method except GetPileList opens the database, does its
 * work and closes it in the same call.
 */
package hc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hc.bean.Bean_GJFileInfo;
import hc.bean.Bean_ProjectFileInfo;
import hc.bean.Bean_UserInfo;
import hc.util.Utl_File;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DB_Service{
	static DB_OpenHelper dbOpenHelper;
	static Context mContext = null;
	public static DB_Service instence = null;
	private void DBService(){
		
	}
	/**
	 * Creates the single instance and its helper on the first call; later calls return the same
	 * object and ignore the context they are given.
	 */
	public static DB_Service getInstence(Context context){
		if(instence == null){
			if(instence == null){
				mContext = context;
				instence = new DB_Service();
				dbOpenHelper = new DB_OpenHelper(context);
			}
		}
		return instence;
	}
	
	/**
	 * Finds the project row by name, or inserts one stamped with the current time. It then adds a
	 * pile row named mFileName plus ".UPX" under that project, unless a pile with that name
	 * already exists there. Calling it twice with the same names adds nothing the second time.
	 */
	public void SaveProInfo(String mFileProjectName,String mFileName,float mPileLenth,int mGuanNum) {
		long nID = 0;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("Select nID from ProInfo where strProName = ?", new String[]{mFileProjectName});
		if(cursor.moveToNext()){				
			nID = cursor.getInt(cursor.getColumnIndex("nId"));
		}else{
	        ContentValues values = new ContentValues();
	        values.put("strProName",mFileProjectName);
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date date = new Date();
	        values.put("strProTime",sdf.format(date));
			// insert returns the new row id, or -1 if the insert fails; that value becomes the
			// pile's project link.
			nID = db.insert("ProInfo", null, values);
		}
        cursor.close();
        
        Log.i("main","工程ID = "+nID);
		Cursor cursor_PileInfo = db.rawQuery("Select nID from PileInfo where strPileName = ? and nProNidx =?", new String[]{mFileName+".UPX",nID+""});
		if(!cursor_PileInfo.moveToNext()){
			ContentValues values_Pile = new ContentValues();
			values_Pile.put("strPileName",mFileName+".UPX");
			values_Pile.put("nProNidx",nID);
			// Length arrives in hundredths and is stored divided by 100, so 1250 becomes 12.5.
			values_Pile.put("fPileLenth",(double)mPileLenth/100);
			values_Pile.put("nGuanNum",mGuanNum);
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date date = new Date();
		    values_Pile.put("strPileTime",sdf.format(date));
		    // New piles start as not uploaded; updateUploadState later sets this flag to 1.
		    values_Pile.put("bIsUpload",0);
			db.insert("PileInfo", null, values_Pile);
		}
		cursor_PileInfo.close();
		db.close();		
	}
	
	/**
	 * strFileName must be the stored name including the ".UPX" suffix, and the project id is
	 * matched as text. If no row matches, nothing changes.
	 */
	public void updateUploadState(String strFileName,int nProNidx) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		ContentValues values_Pile = new ContentValues();
		values_Pile.put("bIsUpload",1);
		db.update("PileInfo", values_Pile, "strPileName = ? and nProNidx = ?", new String[]{strFileName,nProNidx+""});
		db.close();		
	}
	
	/**
	 * Returns projects newest first by id, keeping only those whose folder under PROJECT_PATH
	 * exists and holds at least one entry.
	 */
	public ArrayList<Bean_ProjectFileInfo> GetProInfo(){
		ArrayList<Bean_ProjectFileInfo> mList = new ArrayList<Bean_ProjectFileInfo>();
        
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("Select * from ProInfo order by nId desc", new String[]{});
		int nTimes = 0;
		while(cursor.moveToNext()){
			Bean_ProjectFileInfo info = new Bean_ProjectFileInfo();
			info.nId = cursor.getInt(cursor.getColumnIndex("nId"));
			info.mFileProjectName = cursor.getString(cursor.getColumnIndex("strProName"));
			info.mLastModifiedDate = cursor.getString(cursor.getColumnIndex("strProTime"));
			
			String path = Utl_File.PROJECT_PATH+"/"+info.mFileProjectName;
			File mProPath = new File(path);
			if(mProPath.exists()){
				if(mProPath.listFiles().length == 0) continue;
				// nTimes limits pile loading to the first project kept, so only the newest listed
				// project comes back with its piles filled. GetPileList never runs for the others.
				if(nTimes < 1){
					nTimes++;
					GetPileList(info);	
				}
				mList.add(info);
			}
		}
		cursor.close();
		db.close();
		return mList;
	}
	
	/**
	 * Appends to info.mstrArrFileGJ each pile row of the project, newest first, whose file still
	 * exists in the project folder. Rows whose file is gone are skipped but stay in the table.
	 */
	public void GetPileList(Bean_ProjectFileInfo info){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();	
		Cursor cursor_Pile = db.rawQuery("Select * from PileInfo where nProNidx = ? order by nId desc", new String[]{info.nId+""});
		while(cursor_Pile.moveToNext()){
			Bean_GJFileInfo fileGJInfo = new Bean_GJFileInfo();
			fileGJInfo.nId = cursor_Pile.getInt(cursor_Pile.getColumnIndex("nId"));
			fileGJInfo.mFileGJName = cursor_Pile.getString(cursor_Pile.getColumnIndex("strPileName"));
			fileGJInfo.nProNidx = cursor_Pile.getInt(cursor_Pile.getColumnIndex("nProNidx"));
			fileGJInfo.mPileLenth = cursor_Pile.getFloat(cursor_Pile.getColumnIndex("fPileLenth"));
			fileGJInfo.mGuanNum = cursor_Pile.getInt(cursor_Pile.getColumnIndex("nGuanNum"));
			fileGJInfo.mLastModifiedDate = cursor_Pile.getString(cursor_Pile.getColumnIndex("strPileTime"));
			fileGJInfo.bIsUpload = cursor_Pile.getInt(cursor_Pile.getColumnIndex("bIsUpload"))==1?true:false;
						
			String path = Utl_File.PROJECT_PATH+"/"+info.mFileProjectName+"/"+fileGJInfo.mFileGJName;
			File mProPath = new File(path);
			if(mProPath.exists()){
				info.mstrArrFileGJ.add(fileGJInfo);
			}
		}
		// The database is left open here. When called from GetProInfo, the helper hands back the
		// same open database that GetProInfo is still reading, and GetProInfo closes it
		// afterwards.
		cursor_Pile.close();
	}
	
	/**
	 * Removes the project row and every pile row linked to its id; the project folder on disk is
	 * left as it is.
	 */
	public void DeleteProInfo(Bean_ProjectFileInfo Info){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.delete("ProInfo", "nId = ?", new String[]{Info.nId+""});
		db.delete("PileInfo", "nProNidx = ?", new String[]{Info.nId+""});
		db.close();
	}
	
	public void DeletePileInfo(Bean_GJFileInfo Info){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.delete("PileInfo", "nId = ?", new String[]{Info.nId+""});
		db.close();
	}

	/**
	 * The device number goes to strDevSN and the password to strBeiZhu. Rows are inserted without
	 * a duplicate check, so saving the same device twice gives two rows.
	 */
	public void SetUserInfo(Bean_UserInfo userInfo) {
		ContentValues values = new ContentValues();
        values.put("strDevSN",userInfo.strDevNo);
        values.put("strUserName",userInfo.strUserName);
        values.put("strBeiZhu",userInfo.strPassWord);	
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        db.insert("RegDevTable", null, values);		
		db.close();
	}

	public List<Bean_UserInfo> GetUserInfo() {
		List<Bean_UserInfo> mList = new ArrayList<Bean_UserInfo>();

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("Select * from RegDevTable", new String[]{});
		while(cursor.moveToNext()){
			Bean_UserInfo info = new Bean_UserInfo();
			info.strDevNo = cursor.getString(cursor.getColumnIndex("strDevSN"));
			info.strPassWord = cursor.getString(cursor.getColumnIndex("strBeiZhu"));
			info.strUserName = cursor.getString(cursor.getColumnIndex("strUserName"));
			mList.add(info);
		}
		cursor.close();
		db.close();
		return mList;
	}
	/**
	 * Deletes every row with this device number, including duplicates left by SetUserInfo.
	 */
	public void DeleteUserInfo(Bean_UserInfo userInfo) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.delete("RegDevTable", "strDevSN = ?", new String[]{userInfo.strDevNo});
		db.close();
	}
}
