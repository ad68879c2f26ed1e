/*
 * Shows a full-screen dialog over a single waveform graph so the cursor data of one measure point
 * can be adjusted on a working copy before it is applied. The constructor stores the channel
 * index, the section index and the caller's point. onCreate builds the views, fills the copy
 * through initData and, only when g_bCaiJiThread is false, starts a Timer that redraws the graph
 * from the copy. When that flag is true, each redraw uses the live array mBaseApp.m_ArrSingData
 * instead. OK writes the copy's nSTSite back to the caller's point, recalculates and broadcasts a
 * redraw, while Return discards the copy.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_BroadcastAction;
import hc.view.Zview_LongButton;
import hc.view.Zview_SingleGraph;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 测点波形光标调整对话框
 */
public class Dlg_Cursor extends Dialog implements View.OnClickListener
{
	private Button m_btnOK;
	private Button m_btnReturn;
	private Button m_btnPM;
	private Button m_btnSearch;

	private Base_App mBaseApp;
	
	private Zview_LongButton mLongBtnFD;
	private Zview_LongButton mLongBtnSX;
	private Zview_LongButton mLongBtnZY;
	private Zview_LongButton mLongBtnYY;
	private Zview_LongButton mLongBtnYZJia;
	private Zview_LongButton mLongBtnYZJian;
	private Zview_LongButton mLongBoUp;
	private Zview_LongButton mLongBoDown;
	
	/**
	 * mPoint is the caller's point and is written only by the OK branch. m_PointsInfo is the
	 * working copy that the first four Zview_LongButton controls receive and that the graph draws
	 * when the app is not acquiring.
	 */
	private Bean_PointsInfo mPoint;
	private Bean_PointsInfo m_PointsInfo;
	
	private Zview_SingleGraph m_SingView;
	
	private Context m_Context =null;
	
	/**
	 * -1 marks an index as unset; the OK write-back runs only when both indices are 0 or more.
	 */
	private int m_nTDNidx = -1;
	private int m_nPouNidx = -1;
	private int m_nDrawType;

	public Dlg_Cursor(Context context, int nTDNidx, int nPouNidx, Bean_PointsInfo Points, boolean bMarkPM)
	{
		super(context,R.style.MyDialog);
		mBaseApp = (Base_App) context.getApplicationContext();
				
		m_Context = context;
		m_nTDNidx = nTDNidx;
		m_nPouNidx = nPouNidx;
		mPoint = Points;
		m_nDrawType = mBaseApp.m_SysPara.m_nDrawType;
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setCanceledOnTouchOutside(true);
		setContentView(R.layout.dlg_cursor);
		
		initView();
		// With no source point, no copy is made and no timer starts; OK then skips the write-back
		// because it also requires mPoint.
		if(mPoint==null)return;
		initData();
		
		if (!mBaseApp.m_SysPara.g_bCaiJiThread)
		{
			// The timer runs only in non-acquisition mode, first after 10 ms and then every 200
			// ms, which gives about five redraws a second. TimerTask runs on the timer's own
			// thread, so it only posts to handler, and the drawing then happens on the thread that
			// built the dialog.
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(0);
				}
			}, 10, 200);
		}
			
		//设置背景透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}
	
	
	/**
	 * Stays null in acquisition mode or when no point was given, so every cancel call checks for
	 * null first.
	 */
	Timer timer;

	@Override
	protected void onStop()
	{
		// Stops the periodic posts once the dialog is no longer visible, so the handler does not
		// keep redrawing a hidden graph.
		if(timer!=null)
			timer.cancel();
		super.onStop();
	}

	/**
	 * Lets other code force one redraw. This matters in acquisition mode, where no timer runs and
	 * the graph changes only through this call.
	 */
	public void RefreshView()
	{
		handler.sendEmptyMessage(0);	
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The flag is read on every message, so the data source follows the current mode even
			// if the mode changes while the dialog is open.
			if (mBaseApp.m_SysPara.g_bCaiJiThread) //采集线程
			{
				m_SingView.setClasPoints(mBaseApp.m_ArrSingData[m_nPouNidx], 3);
							
			}
			else//当前在光标滑动所有点
			{
				m_SingView.setClasPoints(m_PointsInfo, 3);
			}
		}
	};

	private void initView()
	{
		m_btnOK = (Button) findViewById(R.id.rb_ok);
		m_btnReturn = (Button) findViewById(R.id.rb_return);
		m_btnPM = (Button) findViewById(R.id.rb_on_poumian);
		m_btnSearch = (Button) findViewById(R.id.rb_search);
		// Outside acquisition, the buttons for Button05 to Button08 and the search button are
		// disabled. These are the four buttons that initData never hands the copy to.
		if (!Base_App.getInstance().m_SysPara.g_bCaiJiThread)
		{
			findViewById(R.id.Button05).setEnabled(false);
			findViewById(R.id.Button06).setEnabled(false);
			findViewById(R.id.Button07).setEnabled(false);
			findViewById(R.id.Button08).setEnabled(false);
			m_btnSearch.setEnabled(false);
		}
		
		m_btnOK.setOnClickListener(this);
		m_btnReturn.setOnClickListener(this);
		m_btnPM.setOnClickListener(this);
		m_btnSearch.setOnClickListener(this);
		
		
		mLongBtnFD = (Zview_LongButton) findViewById(R.id.Button01);
		mLongBtnSX = (Zview_LongButton) findViewById(R.id.Button02);
		mLongBtnZY = (Zview_LongButton) findViewById(R.id.Button03);
		mLongBtnYY = (Zview_LongButton) findViewById(R.id.Button04);
		mLongBtnYZJia = (Zview_LongButton) findViewById(R.id.Button05);
		mLongBtnYZJian = (Zview_LongButton) findViewById(R.id.Button06);
		mLongBoUp = (Zview_LongButton) findViewById(R.id.Button07);
		mLongBoDown = (Zview_LongButton) findViewById(R.id.Button08);
		
		mLongBtnFD.setTDNidx(m_nTDNidx,m_nPouNidx);
		mLongBtnSX.setTDNidx(m_nTDNidx, m_nPouNidx);
		mLongBtnZY.setTDNidx(m_nTDNidx, m_nPouNidx);
		mLongBtnYY.setTDNidx(m_nTDNidx, m_nPouNidx);
		mLongBtnYZJia.setTDNidx(m_nTDNidx, m_nPouNidx);
		mLongBtnYZJian.setTDNidx(m_nTDNidx, m_nPouNidx);
		mLongBoUp.setTDNidx(m_nTDNidx, m_nPouNidx);
		mLongBoDown.setTDNidx(m_nTDNidx, m_nPouNidx);
		
		m_SingView = (Zview_SingleGraph) findViewById(R.id.ClasSingleGraphView);
	    m_SingView.setPMNidx(m_nPouNidx);
	    m_SingView.bOnTouchCalSt = true;
	    m_SingView.setOnClickListener(this);
	}

    /**
     * initView 初始化了视图,initData 初始化了数据
     */
	public void initData() 
	{ 
		try 
		{
			// Builds an independent copy so that button edits never touch mPoint until OK applies
			// them.
			m_PointsInfo = new Bean_PointsInfo();
			
			m_PointsInfo.setDataLenth(mPoint.m_ListWSData.length);
			
			m_PointsInfo.setFaceCnt(mPoint.nFaceCnt);
			
			m_PointsInfo.strIndex = mPoint.strIndex;
			
			m_PointsInfo.bFlag = mPoint.bFlag;
			m_PointsInfo.nBaseLine = mPoint.nBaseLine;
			m_PointsInfo.nAmp = mPoint.nAmp;
			m_PointsInfo.nSTSite = mPoint.nSTSite;
			m_PointsInfo.nSASite = mPoint.nSASite;
			m_PointsInfo.nAdDelay = mPoint.nAdDelay;
			m_PointsInfo.fMPos = mPoint.fMPos;
			m_PointsInfo.fST = mPoint.fST;
			m_PointsInfo.fSV = mPoint.fSV;
			m_PointsInfo.fSA = mPoint.fSA;
			m_PointsInfo.fPSD = mPoint.fPSD;
			m_PointsInfo.nZhouQiNidx = mPoint.nZhouQiNidx;
			m_PointsInfo.fXZ = mPoint.fXZ;
			
			// arraycopy needs the copy's arrays to be at least as long as the source arrays. If
			// they are not, it throws, the catch below prints the trace, and the copy is left
			// partly filled.
			System.arraycopy(mPoint.m_ListWSData, 0, m_PointsInfo.m_ListWSData, 0,	mPoint.m_ListWSData.length);
			System.arraycopy(mPoint.m_ListY, 0, m_PointsInfo.m_ListY, 0,mPoint.m_ListY.length);
			// Only these four buttons share the copy, so their edits show up on the next timer
			// redraw.
			mLongBtnFD.setClasMeasurePointsInfo(m_PointsInfo);
			mLongBtnSX.setClasMeasurePointsInfo(m_PointsInfo);
			mLongBtnZY.setClasMeasurePointsInfo(m_PointsInfo);
			mLongBtnYY.setClasMeasurePointsInfo(m_PointsInfo);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		Base_App.getInstance().playMusic();
		switch (v.getId())
		{
		case R.id.rb_ok:
			if (!mBaseApp.m_SysPara.g_bCaiJiThread
					&& m_nTDNidx >= 0 && m_nPouNidx >= 0 && mPoint != null) 
			{
				// Only nSTSite is carried back from the copy. CalcSASite then derives the point's
				// SA site from the section's nPMJl, the channel's fT0Modify, the third radius
				// entry and the m_bCollectT0 flag. After that, CalcResult recomputes the results
				// for the whole app.
				mPoint.nSTSite = m_PointsInfo.nSTSite;
				mPoint.CalcSASite(mBaseApp.m_OriginalList[m_nPouNidx].nPMJl,
								  mBaseApp.m_ZhuangInfo.fT0Modify[m_nTDNidx],
								  mBaseApp.m_SysPara.m_fArrRadius[2],
								  mBaseApp.m_SysPara.m_bCollectT0);
				mBaseApp.m_RuleUtiles.CalcResult(mBaseApp);
				
				//重画单管
				Intent intent = new Intent(
						Const_BroadcastAction.UpdateSingleGraph);
				// Receivers get the section index as "nGD" and the channel index as "nTD", so they
				// can redraw that single graph.
				intent.putExtra("nGD", m_nPouNidx);
				intent.putExtra("nTD", m_nTDNidx);
				mBaseApp.sendBroadcast(intent);
			}		
			
			// OK always closes the dialog, even when the write-back was skipped.
			if(timer!=null)
				timer.cancel();
			cancel();
			break;
		case R.id.rb_return:
			if(timer!=null)
				timer.cancel();
			cancel();
			break;
		case R.id.rb_search:
			// When nZhouQi is 11 or more, a notice is shown and nothing is changed.
			if(Base_App.getInstance().m_SendByteInfo.nZhouQi >= 11)//周期过大时不能查找首波
			{
				UiDialog(m_Context.getString(R.string.周期过大无法查找首波), null, 0, 0, 8);
				return;
			}
			// Search leaves the dialog open and only sets the shared flags m_nFindHeadTD and
			// m_bFindHead on the app parameters.
			mBaseApp.m_SysPara.m_nFindHeadTD = m_nTDNidx;
			mBaseApp.m_SysPara.m_bFindHead = true;
			break;
		default:
			break;
		}
	}
	
	Dlg_Alert m_UIAlertDialog;
	public void UiDialog(String strPro, View.OnClickListener LisenterOK,
	                     int nOK, int nCancle, int nReturn)
	{
		// A new alert is built only when none is showing, so repeated clicks do not stack alerts,
		// and a message sent while one is visible is dropped.
		if (this.m_UIAlertDialog == null || !this.m_UIAlertDialog.isShowing())
		{
			this.m_UIAlertDialog = new Dlg_Alert(this.m_Context,
					this.m_Context.getString(R.string.提示信息), strPro,
					nOK, nCancle, nReturn);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			this.m_UIAlertDialog.show();
			// With no OK listener given, OK simply dismisses the alert.
			if (LisenterOK == null)
			{
				this.m_UIAlertDialog.setBtnOKOnClick(
						new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								m_UIAlertDialog.dismiss();
							}
						});
			}
			else
			{
				this.m_UIAlertDialog.setBtnOKOnClick(LisenterOK);
			}
		}
	}
}
