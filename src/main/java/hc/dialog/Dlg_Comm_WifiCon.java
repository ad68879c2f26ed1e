/*
 * Shows a full-screen dialog that lists scanned Wi-Fi networks and lets the user connect to one
 * and confirm it for the upload window. Message 3 on mWifiConHandler refreshes the list every 10
 * seconds. Tapping a row opens a password dialog, which replies with message 0 (connect) or
 * message 1 (cancelled). Message 0 starts the connection, notifies the upload handler and begins
 * polling the status with message 2, and only a successful poll enables the connect button. That
 * button sends the chosen SSID to the upload handler as message 4 and stores the name and password
 * in NetManager.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.hc.cezhuang.R;

import hc.adapter.Adt_Comm_WifiAdapter;
import hc.base.Base_App;
import hc.service.ClasWifiInfo;
import hc.util.NetManager;

import java.util.List;

public class Dlg_Comm_WifiCon extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView						m_lvWifiList;
	private List<ClasWifiInfo>				m_WifiInfoList;
	/**
	 * The chosen network. It starts as the first scanned entry and keeps the adapter highlight on
	 * the same SSID across refreshes.
	 */
	private ClasWifiInfo					m_SelWifiInfo;
	private Button							m_btnCon, m_btnBack;
	private Adt_Comm_WifiAdapter 			mWifiAdapter;
	/**
	 * This handler belongs to the upload window and may be null, in which case messages 2 and 4
	 * are not sent.
	 */
	private Handler							mUpLoadHandler;
	private Context 						mContext = null;
	/**
	 * Polling is capped at 50 checks 200 ms apart, so an attempt is reported as not connected
	 * after about 10 seconds.
	 */
	private int					 			nWifiStatusCount;    //wifi状态检测次数
	/**
	 * This is the network last sent to connect. It starts empty so that status updates and the
	 * connect button work before any attempt.
	 */
	private String							mStrWifiName="";
	private String 							mStrWiFiPassWord;

	/**
	 * 构造初始化
	 * @param _context
	 * @param _handler 上传窗口的Handler
	 */
	public Dlg_Comm_WifiCon(Context _context,Handler _handler) {
		super(_context);
		mContext = _context;
		mUpLoadHandler = _handler;
		NetManager.getInstance().startScan();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_comm_wificon);
		super.onCreate(savedInstanceState);
		
		// The list must be fetched before InitView, which reads its size and builds the adapter
		// from it. The adapter is still null here, so the highlight loop is skipped.
		updateWiFiList();
		InitView();
		// This starts the self-rescheduling refresh loop, which stops only when
		// onDetachedFromWindow removes message 3.
		mWifiConHandler.sendEmptyMessage(3);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that builds the
	 * dialog.
	 */
	Handler mWifiConHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 0://连接WiFi
					ClasWifiInfo Info = (ClasWifiInfo) msg.obj;  
					mStrWifiName = Info.mStrWifiName;
					mStrWiFiPassWord = Info.mStrWiFiPassWord;
					Log.i("wifi_con", "进入上传连接WiFi");
					NetManager.getInstance().connectWifi(Info.mStrWifiName, Info.mStrWiFiPassWord);
					//通知上传窗口
					if(mUpLoadHandler!=null)
					{
						mUpLoadHandler.sendEmptyMessage(2);
					}
					nWifiStatusCount = 0;
					// Removing any pending 2 first keeps only one polling chain alive if the user
					// connects again during a poll.
					mWifiConHandler.removeMessages(2);
					mWifiConHandler.sendEmptyMessage(2);
					break;
				case 1://WiFi设置窗口取消
					Dlg_Comm_WifiCon.this.setBtnConEnable(false);
					break;
				case 2://WIFI状态帧
					int nStatus = NetManager.getInstance().getWifiStatus();
					// Status 0 means not yet connected. The handler repolls up to 50 times, then
					// shows not connected, resets the counter and stops rescheduling.
					if(nStatus == 0)
					{
						if(nWifiStatusCount < 50)
						{
							nWifiStatusCount++;
							updateWifiStatus(mContext.getString(R.string.连接中));
							mWifiConHandler.sendEmptyMessageDelayed(2, 200);
						}
						else
						{
							updateWifiStatus(mContext.getString(R.string.未连接));
							nWifiStatusCount = 0;
						}
					}
					else
					{
						// Any non-zero status counts as connected and ends the polling chain.
						nWifiStatusCount = 0;
						updateWifiStatus(mContext.getString(R.string.已连接));
						Dlg_Comm_WifiCon.this.setBtnConEnable(true);
					}
					break;
				case 3://更新WiFi列表帧
					Dlg_Comm_WifiCon.this.updateWiFiList();
					mWifiConHandler.sendEmptyMessageDelayed(3, 10 * 1000);
					break;
				default:
					break;
			}
		}
	};

	private void updateWiFiList() {
		
		NetManager.getInstance().startScan();
		
		m_WifiInfoList = NetManager.getInstance().getWifiList();

		if(mWifiAdapter!=null)
		{
			mWifiAdapter.setwifiList(m_WifiInfoList);

			// Row positions can change between scans, so the highlight is moved to the row
			// matching the selected SSID. With no match the old position stays, and with duplicate
			// SSIDs the last match wins.
			for(int i = 0; i < m_WifiInfoList.size(); i++)
			{
				if(m_SelWifiInfo != null && m_SelWifiInfo.mStrWifiName.equals(
						m_WifiInfoList.get(i).mStrWifiName))
				{
					mWifiAdapter.setnWifiPosition(i);
				}
			}
		}

	}

	private void InitView() {
		m_lvWifiList = (ListView) findViewById(R.id.wifi_list);
		m_lvWifiList.setOnItemClickListener(this);
		// On an empty scan nothing is selected, so message 4 is not sent until a row is tapped.
		if(m_WifiInfoList.size()>0)
		{
			m_SelWifiInfo = m_WifiInfoList.get(0);
		}
		mWifiAdapter = new Adt_Comm_WifiAdapter(mContext, m_WifiInfoList);
		m_lvWifiList.setAdapter(mWifiAdapter);
		m_btnCon = (Button) findViewById(R.id.rb_con);
		setBtnConEnable(false);
		m_btnBack = (Button) findViewById(R.id.rb_back);
		m_btnCon.setOnClickListener(this);
		m_btnBack.setOnClickListener(this);
	}

	private void setBtnConEnable(boolean bEnable) {
		if(m_btnCon!=null)
		{
			if(bEnable)
				m_btnCon.setEnabled(true);
			else 
				m_btnCon.setEnabled(false);
		}
	}

	// 当按下返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			cancel();
		}
		return false;
	}

	// 更新WiFi当前状态
	private void updateWifiStatus(String strWifiStatus) {
		if(mWifiAdapter!=null)
		{
			mWifiAdapter.setstrWifiStatus(strWifiStatus,this.mStrWifiName);
		}
	}

	private void showWifiSetDialog() {
		if(m_SelWifiInfo!=null)
		{
			Dlg_Comm_WifiSet wifiset = new Dlg_Comm_WifiSet(
					mContext, m_SelWifiInfo, mWifiConHandler);
			wifiset.show();
			// The password dialog is sized to half the screen, with integer division rounding
			// down. For example, 1280x800 gives 1280/4*2 = 640 by 800/8*4 = 400.
			WindowManager m = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			int nWidth = m.getDefaultDisplay().getWidth();
			nWidth = nWidth / 4;
			nWidth *= 2;
			int nHeight = m.getDefaultDisplay().getHeight();//得到屏幕的宽高
			nHeight = nHeight / 8;
			nHeight *= 4;

			Window win = wifiset.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = nWidth;
			lp.height = nHeight;
			win.setAttributes(lp);
		}
	}

	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		switch (v.getId()) {
		case R.id.rb_con:
			//通知上传窗口 WIFI信息已配置
			if(mUpLoadHandler!=null && m_SelWifiInfo!=null)
			{
				// The SSID comes from the current selection, but the name and password stored
				// below come from the last message 0.
				Message msg = Message.obtain();
				msg.obj = m_SelWifiInfo.mStrWifiName;
				msg.what = 4;
				mUpLoadHandler.sendMessage(msg);
			}
			
			NetManager.getInstance().setLocalWifiName(mStrWifiName);
			NetManager.getInstance().setLocalWifiPwd(mStrWiFiPassWord);
			dismiss();
			break;
		case R.id.rb_back:
			// Backing out disconnects first, so leaving this way drops any connection made here.
			NetManager.getInstance().disConnectWifi();
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mWifiAdapter!=null)
		{
			mWifiAdapter.setnWifiPosition(position);
		}
		// The selection is updated before NetManager opens the password dialog with
		// mWifiConHandler as its reply target.
		m_SelWifiInfo = m_WifiInfoList.get(position);
		NetManager.getInstance().showWifiSetDialog(mContext, m_SelWifiInfo, mWifiConHandler);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This stops the refresh and polling loops so they stop updating the adapter after the
		// dialog is gone.
		if(mWifiConHandler!=null)
		{
			mWifiConHandler.removeMessages(0);
			mWifiConHandler.removeMessages(2);
			mWifiConHandler.removeMessages(3);
		}
	}
}
