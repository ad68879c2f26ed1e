/*
 * Creates the SQLite schema for the app's single local database. The helper opens the file named
 * by Utl_File.DB_PATH_NAME at version 1, and onCreate builds twelve tables the first time that
 * file is made. The tables hold registered devices, settings, and project and pile records, plus
 * four pairs of project and pipe tables. Each statement uses IF NOT EXISTS, so running it against
 * a file that already has a table leaves that table and its rows untouched.
 */
package hc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hc.util.Utl_File;

public class DB_OpenHelper extends SQLiteOpenHelper {
	public static final String m_strDbName = Utl_File.DB_PATH_NAME;

	public DB_OpenHelper(Context context) {
		// Version 1, with no cursor factory; the framework compares this number with the one
		// stored in the file to decide whether to call onCreate or onUpgrade.
		super(context, m_strDbName, null, 1);
	}
	
	
	/**
	 * The framework calls this only when the database file has no schema yet. The helper wraps the
	 * call in a transaction, so a failing statement leaves no partial set of tables.
	 */
	public void onCreate(SQLiteDatabase db) {
		String strSql = "";
		
		//1.设备注册表
		strSql = "CREATE TABLE IF NOT EXISTS RegDevTable(" +
				"nId integer PRIMARY KEY AUTOINCREMENT,"+
				"strDevSN nvarchar," +
				"strUserName nvarchar," +
				"strBeiZhu nvarchar)";
		db.execSQL(strSql);
		
		//2.设置参数表
		strSql = "CREATE TABLE IF NOT EXISTS SysPara(" +
				"nId integer PRIMARY KEY AUTOINCREMENT,"+
				"strDevType nvarchar," +
				"strDevNO nvarchar," +
				"nVer int," +
				"strServIP nvarchar," +
				"strWifiName nvarchar," +
				"strUserName nvarchar," +
				"nSensorLMD int," +
				"bPhoneSound int," +
				"bDevSound int," +
				"bAutoPowerOff int)";
		db.execSQL(strSql);
		
		//3.工程信息表
		strSql = "CREATE TABLE IF NOT EXISTS ProInfo(" +
				"nId integer PRIMARY KEY AUTOINCREMENT,"+
				"strProName nvarchar," +
				"strProTime nvarchar," +
				"str1 nvarchar," +
				"str2 nvarchar," +
				"str3 nvarchar," +
				"str4 nvarchar)";
		db.execSQL(strSql);
		
		//4.桩信息表
		strSql = "CREATE TABLE IF NOT EXISTS PileInfo(" +
				"nId integer PRIMARY KEY AUTOINCREMENT,"+
				"strPileName nvarchar," +
				"nProNidx nvarchar," +
				"fPileLenth float," +
				"nGuanNum int," +
				"strPileTime nvarchar," +
				"bIsUpload boolean," +
				"str1 nvarchar," +
				"str2 nvarchar," +
				"str3 nvarchar," +
				"str4 nvarchar," +
				"str5 nvarchar)";
		db.execSQL(strSql);
		
		//5.CZ工程信息表
		strSql = "CREATE TABLE IF NOT EXISTS CZProJ(" +
				"nProJId integer PRIMARY KEY AUTOINCREMENT,"+
				"strProJName nvarchar, " +
				"strProJCreateTime nvarchar)";
		db.execSQL(strSql); 
		
		//6.CQ工程信息表
		strSql = "CREATE TABLE IF NOT EXISTS CQProJ(" +
				"nProJId integer PRIMARY KEY AUTOINCREMENT,"+
				"strProJName nvarchar, " +
				"strProJCreateTime nvarchar)";
		db.execSQL(strSql); 
		
		//7.CU工程信息表
		strSql = "CREATE TABLE IF NOT EXISTS CUProJ(" +
				"nProJId integer PRIMARY KEY AUTOINCREMENT,"+
				"strProJName nvarchar, " +
				"strProJCreateTime nvarchar)";
		db.execSQL(strSql); 	
		
		//8.CS工程信息表
		strSql = "CREATE TABLE IF NOT EXISTS CSProJ(" +
				"nProJId integer PRIMARY KEY AUTOINCREMENT,"+
				"strProJName nvarchar, " +
				"strProJCreateTime nvarchar)";
		db.execSQL(strSql); 	
		
		//9.CZ管径信息表
		strSql = "CREATE TABLE IF NOT EXISTS CZGJ(" +
				"nGJId integer PRIMARY KEY AUTOINCREMENT," +
				"strProJName nvarchar," +
				"strGJName nvarchar," +
				"nGuanNum int," +
				"fPileLenth float," +
				"strGJUpdateTime nvarchar," +
				"nGJUpLoadStatus int)";			
		db.execSQL(strSql);
		
		//10.CQ管径信息表
		strSql = "CREATE TABLE IF NOT EXISTS CQGJ(" +
				"nGJId integer PRIMARY KEY AUTOINCREMENT," +
				"strProJName nvarchar," +
				"strGJName nvarchar," +
				"nRecordNum int," +
				"strGJUpdateTime nvarchar," +
				"nGJUpLoadStatus int)";			
		db.execSQL(strSql);
		
		//11.CU管径信息表
		strSql = "CREATE TABLE IF NOT EXISTS CUGJ(" +
				"nGJId integer PRIMARY KEY AUTOINCREMENT," +
				"strProJName nvarchar," +
				"strGJName nvarchar," +
				"nRecordNum int," +
				"strGJUpdateTime nvarchar," +
				"nGJUpLoadStatus int)";			
		db.execSQL(strSql);
		
		//12.CS管径信息表
		strSql = "CREATE TABLE IF NOT EXISTS CSGJ(" +
					"nGJId integer PRIMARY KEY AUTOINCREMENT," +
					"strProJName nvarchar," +
					"strGJName nvarchar," +
					"nRecordNum int," +
					"strGJUpdateTime nvarchar," +
					"nGJUpLoadStatus int)";			
		db.execSQL(strSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
