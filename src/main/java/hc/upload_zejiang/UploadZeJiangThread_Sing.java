/*
 * Performs the same four steps as the other upload thread, inserting into hc_promain, looking up
 * pid, inserting the data into hc_u9 and posting to PileTest, but enqueues the HTTP request before
 * the blob insert so both proceed together. The response outcome is held in bIsResponseOk and
 * bIsCallback while bIsSuccess tracks the database steps. After the insert passes, run waits for
 * the callback and sets bIsSuccess from both callback flags together. strUrlHead is used as
 * initialized or as a caller set it, not read from preferences.
 */
package hc.upload_zejiang;

import android.content.Intent;
import android.util.Log;

import hc.base.Base_App;
import hc.bean.Bean_UploadZeJiang;
import hc.constant.Const_BroadcastAction;
import hc.net.Bean_SQLConfiguration;
import hc.net.Manager_Db;
import hc.net.OnNetWorkListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadZeJiangThread_Sing extends Thread{
	
	/**
	 * The record being uploaded; the pid lookup writes its result back into it.
	 */
	private Bean_UploadZeJiang beanUploadZeJiang;
	/**
	 * Written by database listeners and the HTTP failure callback, read by run; volatile makes
	 * those writes visible across threads.
	 */
	volatile boolean bIsSuccess = false;
	
	public String strHC_UrlHead = "http://records.example/index.php/product_u9/view/";
	public String strUrlHead = "http://203.0.113.10:901/api/JDCJ/";
	
	volatile boolean bIsCallback = false;
	/**
	 * Holds whether the response body contained the marker text, kept apart from bIsSuccess, which
	 * the database steps reuse.
	 */
	volatile boolean bIsResponseOk = false;
	
	public UploadZeJiangThread_Sing(Bean_UploadZeJiang beanUploadZeJiang) {
		this.beanUploadZeJiang = beanUploadZeJiang;
	}
	
	// Doubles single quotes so a value can't break out of its SQL string literal
	private static String escapeSql(String value){
		return value.replace("'", "''");
	}
	
	@Override
	public void run() {
		Intent intent ;
		try{
			bIsSuccess = false;
			final Bean_SQLConfiguration info = new Bean_SQLConfiguration();
			// Concatenating with an empty string turns a null field into the text null before
			// escaping.
			String []values = { escapeSql("" + beanUploadZeJiang.serialnumber) , escapeSql("" + beanUploadZeJiang.protype), escapeSql("" + beanUploadZeJiang.create_time) };
        	info.strSQL        = "INSERT INTO hc_promain (serialnumber, protype, create_time) VALUES ('"+values[0]+"','"+values[1]+"','"+values[2]+"');";
        	Manager_Db.execSQL(info, new OnNetWorkListener(){
				@Override
				public void onSuccess() {
					Log.i("main", "UploadZeJiangThread    onSuccess1");
					bIsSuccess = true;
				}
				
				@Override
				public void onLoading(long total, long current) {
					
				}

				@Override
				public void onFailure(String strException) {
					Log.i("main", "UploadZeJiangThread    onFailure1 = "+strException);
					bIsSuccess = false;
				}
        	});
        	
			Log.i("main", "UploadZeJiangThread    bIsSuccess1 = "+bIsSuccess);
			// The flag is read as soon as execSQL returns, so the insert only passes if its
			// listener has already run; an early return still broadcasts false from finally.
			if(bIsSuccess == false){
				return;
			}
			
			bIsSuccess = false;
			info.strSQL = "select pid from hc_promain where serialnumber = '"+escapeSql("" + beanUploadZeJiang.serialnumber)+"'" ;
			Manager_Db.querySQL(info, new OnNetWorkListener(){
				@Override
				public void onSuccess() {
					if(Manager_Db.mQueryResults.size() == 0){
						return;
					}
					bIsSuccess = true;
					try {
						// Parses the first column of the last result row as GBK text, for example
						// the bytes of "7" give pid 7 and a callback URL ending in 7.
						beanUploadZeJiang.pid = Integer.valueOf(new String(Manager_Db.mQueryResults.get( Manager_Db.mQueryResults.size() -1 ).mResult.get(0),"gbk"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.i("main", "UploadZeJiangThread    onSuccess2");
				}
				
				@Override
				public void onLoading(long total, long current) {
					
				}
				@Override
				public void onFailure(String strException) {
					Log.i("main", "UploadZeJiangThread    onFailure2 = "+strException);
					bIsSuccess = false;
				}
        	});
        	
			Log.i("main", "UploadZeJiangThread    bIsSuccess2 = "+bIsSuccess);
			if(bIsSuccess == false){
				return;
			}
			
			bIsSuccess = false;
			String url = strUrlHead + "PileTest";
			OkHttpClient client = new  OkHttpClient();
			
			RequestBody body = new FormBody.Builder()
					.add("Token",beanUploadZeJiang.passward)
					.add("DetectionOrgId", beanUploadZeJiang.userId)
					.add("SamplingSerialNumber", beanUploadZeJiang.serialnumber)
					.add("CallbackUrl", strHC_UrlHead+beanUploadZeJiang.pid)
					.add("SamplingScheme ","")
					.build();
			
			Log.i("main", beanUploadZeJiang.toString());
			
			Request request=new Request.Builder().url(url).post(body).build();
			Call call = client.newCall(request);

			bIsCallback = false;
			// Both flags are reset before enqueue so values left from an earlier use of this
			// object cannot count.
			bIsResponseOk = false;
			call.enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					String str = response.body().string();
					// Written before bIsCallback, so once the waiting thread sees bIsCallback true
					// this flag already holds the response's result.
					bIsResponseOk = str.contains("成功");
					bIsCallback = true;
					Log.i("main", "UploadZeJiangThread   上传数据    str = "+str);
				};
				@Override
				public void onFailure(Call call, IOException e) {
					// bIsResponseOk stays false here, so a failed request makes the final result
					// false.
					bIsSuccess = false;
					bIsCallback = true;
					Log.i("main", "UploadZeJiangThread   上传数据    失败 "+e.getLocalizedMessage());
				}
			});
			
			// Cleared after enqueue, so from here the flag tracks the insert. The response is kept
			// in its own flag and combined with it after the wait.
			bIsSuccess = false;
			info.arrBlob = beanUploadZeJiang.bData;
			// pid goes into the SQL text and the blob binds to the ? placeholder through arrBlob.
			info.strSQL = "INSERT INTO hc_u9 (pid,bData) VALUES ('"+beanUploadZeJiang.pid+"',?);";
        	Manager_Db.execSQL(info, new OnNetWorkListener(){
				@Override
				public void onSuccess() {
					// The insert only counts as successful when Manager_Db.mQueryResults is
					// non-empty at callback time.
					if(Manager_Db.mQueryResults.size() == 0){
						return;
					}
					bIsSuccess = true;
					Log.i("main", "UploadZeJiangThread    onSuccess3");
				}

				@Override
				public void onLoading(long total, long current) {
					
				}
				public void onFailure(String strException) {
					Log.i("main", "UploadZeJiangThread    onFailure3 = "+strException);
					bIsSuccess = false;
				}
        	});
        	
			Log.i("main", "UploadZeJiangThread    bIsSuccess3 = "+bIsSuccess);
			// If the insert fails, run returns without waiting for the request, and Result is
			// broadcast as false whatever the server answers.
			if(bIsSuccess == false){
				return;
			}
			
			// Waits in 100 ms steps for up to 150 rounds, about 15 seconds, for either HTTP
			// callback.
			for(int i=0;i<150;i++){
				if(bIsCallback){
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// Example: a callback with the marker text gives true; a timeout leaves bIsCallback
			// false and gives false even if the response arrives later.
			bIsSuccess = bIsCallback && bIsResponseOk;
			Log.i("main", "UploadZeJiangThread    结束" );
			
    		
		}catch (Exception e) {
			Log.e("main", "UploadZeJiangThread_Sing    exception", e);
		}finally{
			// Runs on every exit path, so exactly one Result broadcast follows each run.
			intent = new Intent(Const_BroadcastAction.Hint_ProgressDialog);
			intent.putExtra("Result", bIsSuccess);
			Base_App.getInstance().sendBroadcast(intent);
		}
		
	}
}
