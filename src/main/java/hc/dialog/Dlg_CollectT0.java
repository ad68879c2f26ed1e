/*
 * Runs a T0 collection dialog. On creation it registers for the CollectT0 broadcast and starts
 * sampling through RemoteManager.mProxy on a background thread, and each broadcast redraws the
 * single-pump graph from the shared Base_App data. While the dialog is open, the shared channel
 * pipe order in m_SysPara is replaced by the identity order. The saved copy is written back after
 * any button click or key. Back, confirm or any key stops sampling and closes the dialog, and
 * detaching from the window unregisters the receiver and clears m_bCollectT0.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.constant.Const_BroadcastAction;
import hc.service.CommandInfo;
import hc.service.RemoteManager;
import hc.util.Utl_DataManage;
import hc.util.Utl_SocketManager;
import hc.view.Zview_LongButton;
import hc.view.Zview_SingleGraph;

/**
 * 采集T0
 */
public class Dlg_CollectT0 extends Dialog implements View.OnClickListener {
	private Context m_Context = null;
	private Button m_btnBegin;
	private Button m_btnReturn;
	private Base_App mBaseApp ;  //用于共享数据
	private Zview_LongButton mLongBtnFD; //横向长按钮, 阀动时长
	private Zview_LongButton mLongBtnSX; //横向长按钮, 时序
	private Zview_SingleGraph m_SingView = null; //单泵图
	private Zview_LongButton mLongBtnYuZhiJia; //横向长按钮, 阈值加
	private Zview_LongButton mLongBtnYuZhiJian; //横向长按钮, 阈值减
	private int m_nTDNidx ;
	private int m_nPouNidx; //泵单元
	Handler m_Handler ;
	Dlg_Alert m_UIAlertDialog;
	/**
	 * Each CollectT0 broadcast redraws the graph from the shared m_ArrSingData row for this pump
	 * unit, so the graph shows whatever Base_App last stored there.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			m_SingView.setClasPoints(mBaseApp.m_ArrSingData[m_nPouNidx], 3);
		}
	};
	/**
	 * Copy of the channel pipe order, restored into the shared parameters after any button click
	 * or key.
	 */
	int[] m_nArrCHPipeNOIdx = new int[6]; //通道排气顺序
	/**
	 * Reused by both collectStart and collectStop, and replaced by the object InitCollectCommand
	 * returns each time.
	 */
	CommandInfo mCommandInfo = new CommandInfo();
	/** Set by collectStop, so a start that the worker has not sent yet is not sent after it. */
	boolean m_bStopped = false;
	/****************************************************************************
	 * 功能：构造函数
	 * 参数说明: Context context：上下文环境
	 ****************************************************************************/
	public Dlg_CollectT0(Context context, int nTDNidx, int nPouNidx, Handler mHandler) {
		super(context);
		m_Context = context;
		mBaseApp = (Base_App)context.getApplicationContext();
		Log.i("main", "m_nTDNidx = " + nTDNidx);
		Log.i("main", "m_nPouNidx = " + nPouNidx);
		// 保存原排气顺序，关闭时恢复
		System.arraycopy(mBaseApp.m_SysPara.m_nArrCHPipeNOIdx, 0, m_nArrCHPipeNOIdx, 0, 6);
		// Identity order: with six entries the shared array becomes {0,1,2,3,4,5} until a click or
		// key copies the saved order back.
		for(int i=0; i<mBaseApp.m_SysPara.m_nArrCHPipeNOIdx.length;i++){
			mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[i] = i;
		}
		
		m_nTDNidx = nTDNidx;
		m_nPouNidx = nPouNidx;
		m_Handler = mHandler;

		Log.i("main", "mBaseApp.m_ZhuangInfo.nSectionCnt = " + mBaseApp.m_ZhuangInfo.nSectionCnt );
	}	
	
	private void setWindowLayoutParam() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dlg_ft0modify);
		
		setWindowLayoutParam();

		// Registered here and unregistered only in onDetachedFromWindow, so the two must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Const_BroadcastAction.CollectT0);
		m_Context.registerReceiver(mReceiver, filter);

        InitView();
		// Runs after InitView, so the views the receiver and buttons use are already bound when
		// sampling begins.
		collectStart(); //开始采集
	}

	/****************************************************************************
	 * 功能说明: 初始化界面
	 ****************************************************************************/
	private void InitView() {
		m_btnBegin = (Button) findViewById(R.id.rb_yes);
		m_btnReturn = (Button) findViewById(R.id.rb_back);
		m_btnBegin.setOnClickListener(this);
		m_btnReturn.setOnClickListener(this);
		mLongBtnFD = (Zview_LongButton)findViewById(R.id.Button01); //横向长按钮
		mLongBtnSX = (Zview_LongButton)findViewById(R.id.Button02); //横向长按钮
		mLongBtnFD.setTDNidx(m_nTDNidx, m_nTDNidx);
		mLongBtnSX.setTDNidx(m_nTDNidx, m_nTDNidx);
		m_SingView = (Zview_SingleGraph)findViewById(R.id.ClasSingleGraphView); //单泵图
		m_SingView.setPMNidx(m_nPouNidx);
		mLongBtnYuZhiJia = (Zview_LongButton)findViewById(R.id.yuzhijia); //横向长按钮
		mLongBtnYuZhiJian = (Zview_LongButton)findViewById(R.id.yuzhijian); //横向长按钮
		mLongBtnYuZhiJia.setTDNidx(m_nTDNidx, m_nTDNidx);
		mLongBtnYuZhiJian.setTDNidx(m_nTDNidx, m_nTDNidx);
	}

	protected void UiDialog(String strPro) {
		// Builds a new alert only when none is showing, so repeated calls never stack alerts.
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Alert(m_Context, m_Context.getString(R.string.提示信息), strPro, 0, View.GONE, View.GONE);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			m_UIAlertDialog.setBtnOKOnClick(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					m_UIAlertDialog.dismiss();
				}
			});
		}
	}

	/****************************************************************************
	 * 功能：控件的点击事件的处理事件
	 * 参数说明：控件View
	 ****************************************************************************/
	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		switch (v.getId()) {
		case R.id.rb_back:
			collectStop(); //停止采集
			cancel();
			break;
		case R.id.rb_yes: //确定
			Button c = (Button) v;
			// Confirm acts only while the button text equals the 确定 string; with any other text
			// the click only restores the pipe order below.
			if (c.getText().equals(m_Context.getString(R.string.确定))) {
				collectStop(); //停止采集
				// Tells the owner's handler that collection was confirmed, with what 0x00, before
				// the dialog is cancelled.
				m_Handler.sendEmptyMessage(0x00);
				cancel();
			}
			break;
		default:
			break;
		}
		// Runs after every click, including ids not in the switch, and puts the saved six-entry
		// pipe order back into the shared parameters.
		System.arraycopy(m_nArrCHPipeNOIdx, 0, mBaseApp.m_SysPara.m_nArrCHPipeNOIdx, 0, 6);
	}
	
	
	/**
	 * Every key, not only back, stops sampling, closes the dialog and restores the pipe order;
	 * returning false reports the key as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		collectStop(); //停止采集
		cancel();
		System.arraycopy(m_nArrCHPipeNOIdx, 0, mBaseApp.m_SysPara.m_nArrCHPipeNOIdx, 0, 6);
		return false;
	}
	
	/****************************************************************************
	 * 功能说明：当跳出当前活动界面，需要释放控件，注销变量
	 ****************************************************************************/
	@Override
	public void onDetachedFromWindow() {
		// Clearing m_bCollectT0 here undoes the true set in collectStart, whichever way the dialog
		// was closed.
		m_Context.unregisterReceiver(mReceiver);
		Base_App.getInstance().m_SysPara.m_bCollectT0 = false;
		super.onDetachedFromWindow();
	}
	
	
	/**
	 * 开始采集
	 */
	public void collectStart(){
		// Both flags are set on the calling thread, before the worker exists, so they hold even if
		// the remote start is never sent.
		Base_App.getInstance().m_SysPara.m_bCollectT0 = true;
		Base_App.getInstance().m_SysPara.m_bJSWarn = false;
		new Thread(){
			public void run(){
				// dataInit runs outside the lock, so a collectStop issued meanwhile does not wait
				// for it.
				Utl_DataManage.getInstance(m_Context).dataInit();
				// Under the dialog's lock, as collectStop, so a stop is never overtaken by the start.
				synchronized (Dlg_CollectT0.this) {
					if(RemoteManager.mProxy != null && !m_bStopped){
						// All six channels get delay 0 and gain 60 in the shared m_SendByteInfo
						// before it is passed to InitCollectCommand.
						for(int i=0;i<6;i++){
							Base_App.getInstance().m_SendByteInfo.arrTDYanShi[i] = 0;
							Base_App.getInstance().m_SendByteInfo.arrTDZengYi[i] = 60;
						}
						mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo, Base_App.getInstance().m_SendByteInfo);
					
						// The read length is the count from getValidPMNum, and the channel select
						// and sampling interval are narrowed to bytes.
						int nReadAllLenth =Base_App.getInstance().getValidPMNum();
						mCommandInfo.nTDSelect = (byte) Base_App.getInstance().m_SendByteInfo.nWorkPattern;
						mCommandInfo.nAllDataLength = nReadAllLenth;
						mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nSamplingInterval;
						try {
							// The voltage index is sent 1-based: an m_nDianYaNidx of 0 is sent as
							// 1.
							RemoteManager.mProxy.setGaoYaXuHao(Base_App.getInstance().m_SysPara.m_nDianYaNidx+1);
							RemoteManager.mProxy.setJiShenMaiChong(0);
							RemoteManager.mProxy.sampleCtrl(true, mCommandInfo);
							// Reached only if all three remote calls return without a
							// RemoteException; on an exception the trace is printed and the flag
							// stays as it was.
							Base_App.getInstance().m_SysPara.g_bCaiJiThread = true;
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * 停止采集
	 */
	public synchronized void collectStop(){
		// Set first, under the same lock as the worker's check, so once stopped this instance
		// never sends a start, even if collectStart is called again.
		m_bStopped = true;
		if(RemoteManager.mProxy != null){
			// The stop command is rebuilt from m_SendByteInfo with the current sampling interval,
			// then sent with sampleCtrl(false).
			mCommandInfo = Utl_SocketManager.getInstance().InitCollectCommand(mCommandInfo, Base_App.getInstance().m_SendByteInfo);
			mCommandInfo.nYuLiu3 = (byte) Base_App.getInstance().m_SysPara.nSamplingInterval;
			try {
				RemoteManager.mProxy.sampleCtrl(false, mCommandInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Cleared even when there is no proxy or the remote call throws.
		mBaseApp.m_SysPara.g_bCaiJiThread = false;
	}
}
