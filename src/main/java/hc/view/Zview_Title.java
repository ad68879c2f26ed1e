/*
 * A title-bar view that inflates the title_bar layout and keeps its clock, battery, wifi and
 * JiShen status icons current. Each constructor calls InitView, which starts a self-rescheduling
 * handler message; every 500 ms it reads state from RemoteManager.mProxy and Base_App and updates
 * the views. Detaching the view from its window ends that loop. Tapping the wifi icon opens a
 * popup whose button stops collection if it is running, then reconnects wifi on a background
 * thread with the stored name and password. Callers can also set the title text, a down arrow, the
 * depth label and a title click callback, or show an alert dialog.
 */
package hc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_Alert;
import hc.service.RemoteListener;
import hc.service.RemoteManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 标题条
 */

public class Zview_Title extends LinearLayout {

	private TextView mTvTitle, mTvTime, mTvDepth, mTvDL;// depth计深
	private ImageView mImgWifi, mImgDL_Pic, mImgJS_State;
	/**
	 * Callback for taps on the title text; while it is null, those taps do nothing.
	 */
	private OnClickListener mListener;
	PopupWindow m_ConWifiWindow;
	Listener m_Listener;
	Context mContext;
	Base_App mBaseApp;
	Dlg_Alert m_UIAlertDialog;
	
	TextView m_tvTestContent;

	public Zview_Title(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mBaseApp = Base_App.getInstance();
		InitView(mContext);
	}

	public Zview_Title(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mBaseApp = Base_App.getInstance();
		InitView(mContext);
	}

	public Zview_Title(Context context) {
		super(context);
		mContext = context;
		mBaseApp = Base_App.getInstance();
		InitView(mContext);
	}

	public void setTitleOnClickListener(OnClickListener listener) {
		mListener = listener;
	}

	public void setTitle(String strTitle) {
		mTvTitle.setText(strTitle);
	}

	public void setTitleDown() {
		Drawable drawable = getResources().getDrawable(R.drawable.draw_down);
		drawable.setBounds(0, 0, 15, 15);
		mTvTitle.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Set on detach so that any message still queued, delayed or already dispatched returns at
	 * once instead of touching views or rescheduling.
	 */
	boolean bDestroy = false;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(0);
		bDestroy = true;
	}

	/**
	 * Every constructor ends here, so the polling loop starts as soon as the view is built, before
	 * it is attached.
	 */
	private void InitView(Context context) {
		m_Listener = new Listener();
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		mTvTime = (TextView) this.findViewById(R.id.title_time);
		mTvTitle = (TextView) this.findViewById(R.id.title_name);
		mTvDepth = (TextView) this.findViewById(R.id.title_depth);
		mImgWifi = (ImageView) this.findViewById(R.id.title_wifi_state);
		mTvDL = (TextView) this.findViewById(R.id.title_dl);
		mImgDL_Pic = (ImageView) this.findViewById(R.id.title_dl_pic);
		mImgJS_State = (ImageView) this.findViewById(R.id.title_js_state);
		mHandler.sendEmptyMessage(0);
		mHandler.sendEmptyMessageDelayed(2, 3000);
		mImgWifi.setOnClickListener(m_Listener);
		mTvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onClick(mTvTitle);
			}
		});
	}

	/**
	 * Joins the string resource, the given value and "m"; "12.5" becomes that prefix followed by
	 * "12.5m".
	 */
	public void setDepth(String strDepth) {
		mTvDepth.setText(getContext().getString(R.string.深度1) + strDepth + "m");
	}

	/**
	 * Counts consecutive polls in a low battery band; crossing a band limit clears m_bShowDLWarn,
	 * and any reading in 2..5 or from 15 up resets the count to 0.
	 */
	int nWarnDLTimes = 0;

	/**
	 * Created without an explicit Looper, so it runs on the thread that built the view; that is
	 * why the wifi thread posts message 1 here instead of touching the icon itself.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (bDestroy) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Shows two decimals of the value divided by 100, so 12345 appears as "123.45".
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
				mTvTime.setText(sDateFormat.format(new Date()));
				
				if (m_tvTestContent != null) {
					m_tvTestContent.setText("计深脉冲：" + RemoteListener.nJSMaiChong + "   /   m_fCurSite = " 
							+ String.format("%.2f", mBaseApp.m_SysPara.m_fStartSite/100f) 
							+ "   /   m_fStartJiLuJSMaiChong = " 
							+ String.format("%.2f", mBaseApp.m_SysPara.m_fStartJiLuJSMaiChong/100f));
				}
				

				// All remote calls sit in one try block, so a failure skips the rest of this
				// refresh, but the loop is still rescheduled after the catch.
				try {

					// 先获取一次经纬度--如果没有经纬度,最必需要从service中获取
					if (Base_App.getInstance().dLongitude < 10 || Base_App.getInstance().dLongitude > 200) {
						// Called only while the stored longitude is outside 10..200, and the
						// result is kept only if its first element is above 10.
						double[] jw = RemoteManager.mProxy.getJWDu();
						if (jw[0] > 10) {
							Base_App.getInstance().dLongitude = jw[0];
							Base_App.getInstance().dLatitude = jw[1];
						}
					}

					int nDL = RemoteManager.mProxy.getBatDianLiang(0);
					// A reading of 0 or 1 is raised to 1 before display; after more than 10 such
					// polls in a row, a set warning flag is cleared.
					if (nDL <= 1 && nDL >= 0) {
						nDL = 1;
						nWarnDLTimes += 1;
						if (Base_App.getInstance().m_bShowDLWarn && nWarnDLTimes > 10)// 电量低于10次--再进行报警
							Base_App.getInstance().m_bShowDLWarn = false;
					}
					else if (nDL > 1 && nDL <= 5) {
						nWarnDLTimes = 0;
						Base_App.getInstance().m_bShowDLWarn = true;
					}
					else if (nDL > 5 && nDL <= 10) {// 低电量也提示
						nWarnDLTimes += 1;
						if (Base_App.getInstance().m_bShowDLWarn && nWarnDLTimes > 3)// 电量低于3次--再进行报警
							Base_App.getInstance().m_bShowDLWarn = false;
					}
					else if (nDL >= 15) {
						nWarnDLTimes = 0;
						Base_App.getInstance().m_bShowDLWarn = true;
					}

					// Readings of 101 or more hide the icon and show no percentage, but an image
					// is still chosen below.
					if (nDL < 101) {
						mTvDL.setText(Math.abs(nDL) + "%");
						mImgDL_Pic.setVisibility(View.VISIBLE);
					}
					else {
						mImgDL_Pic.setVisibility(View.INVISIBLE);
					}
					// A negative reading picks the _cd variant and shows its magnitude; -75 shows
					// "75%" with dl_80_cd, because 75 is at least 70 but below 90.
					if (Math.abs(nDL) >= 90) {
						if (nDL > 0)
							mImgDL_Pic.setImageResource(R.drawable.dl_100);
						else
							mImgDL_Pic.setImageResource(R.drawable.dl_100_cd);
					}
					else if (Math.abs(nDL) >= 70) {
						if (nDL > 0)
							mImgDL_Pic.setImageResource(R.drawable.dl_80);
						else
							mImgDL_Pic.setImageResource(R.drawable.dl_80_cd);
					}
					else if (Math.abs(nDL) >= 50) {
						if (nDL > 0)
							mImgDL_Pic.setImageResource(R.drawable.dl_60);
						else
							mImgDL_Pic.setImageResource(R.drawable.dl_60_cd);
					}
					else if (Math.abs(nDL) >= 20) {
						if (nDL > 0)
							mImgDL_Pic.setImageResource(R.drawable.dl_40);
						else
							mImgDL_Pic.setImageResource(R.drawable.dl_40_cd);
					}
					else if (Math.abs(nDL) >= 10) {
						if (nDL > 0)
							mImgDL_Pic.setImageResource(R.drawable.dl_20);
						else
							mImgDL_Pic.setImageResource(R.drawable.dl_20_cd);
					}
					else if (nDL >= 0)
						mImgDL_Pic.setImageResource(R.drawable.dl_10);
					else
						mImgDL_Pic.setImageResource(R.drawable.dl_10_cd);
					// Only codes 0 to 4 change the icon; any other code leaves the last image in
					// place.
					int nWhat = RemoteManager.mProxy.getWifiStatus();
					switch (nWhat) {
					case 0:
						mImgWifi.setImageResource(R.drawable.single5);
						break;
					case 1:
						mImgWifi.setImageResource(R.drawable.wifi0);
						break;
					case 2:
						mImgWifi.setImageResource(R.drawable.wifi1);
						break;
					case 3:
						mImgWifi.setImageResource(R.drawable.wifi2);
						break;
					case 4:
						mImgWifi.setImageResource(R.drawable.wifi3);
						break;

					default:
						break;
					}

					int nJsState = RemoteManager.mProxy.getJiShenStatus();
					switch (nJsState) {
					case 0:
						mImgJS_State.setImageResource(R.drawable.js_no_collect);
						break;
					case 1:
						mImgJS_State.setImageResource(R.drawable.js_no_collect);
						break;
					case 2:
						mImgJS_State.setImageResource(R.drawable.js_youxian);
						break;
					case 3:
						mImgJS_State.setImageResource(R.drawable.js_wifi);
						break;

					default:
						break;
					}
				}
				catch (Exception e) {
				}
				// Rescheduled after each tick, so a single message keeps the clock and icons
				// refreshing every half second until detach.
				mHandler.sendEmptyMessageDelayed(0, 500);
				break;
			case 1:
				mImgWifi.setImageResource(R.drawable.single5);
			
				break;
				
			}
		}
	};

	/**
	 * The popup is focusable, and the button inside it sends its click to m_Listener. ConWifi
	 * depends on this method having created m_ConWifiWindow first.
	 */
	private void showConWifiWindow() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_conwifi, null);
		m_ConWifiWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		Button m_bt_wifi_con = (Button) view.findViewById(R.id.bt_wifi_con);
		m_bt_wifi_con.setOnClickListener(m_Listener);
		
		m_ConWifiWindow.setBackgroundDrawable(new BitmapDrawable());
		m_ConWifiWindow.showAsDropDown(mImgWifi);
	}
	
	public void showWifiPic() {
		if (mImgWifi != null)
			mImgWifi.setVisibility(VISIBLE);
	}

	/**
	 * A new dialog is made only when there is none or the last one is no longer showing, so calls
	 * made while one is visible are ignored. A null okListener makes OK simply dismiss the dialog.
	 */
	public void UiDialog(String strPro, OnClickListener okListener, int nOK, int nCancel, int nReturn) {
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Alert(mContext, getContext().getString(R.string.提示信息), strPro, nOK, nCancel, nReturn);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();

			if (okListener == null) {
				m_UIAlertDialog.setBtnOKOnClick(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						m_UIAlertDialog.dismiss();
					}
				});
			}
			else {
				m_UIAlertDialog.setBtnOKOnClick(okListener);
			}
		}
	}

	/**
	 * Sends StopCollect first if the collection thread flag is set. The disconnect, one-second
	 * pause and SetWifiPara calls then run off the UI thread so that these blocking calls do not
	 * stall it.
	 */
	private void ConWifi() {
		if (mBaseApp.m_SysPara.g_bCaiJiThread) {
			mContext.sendBroadcast(new Intent(Const_BroadcastAction.StopCollect));
		}

		m_ConWifiWindow.dismiss();
		new Thread() {
			public void run() {
				if (RemoteManager.mProxy != null) {
					try {
						RemoteManager.mProxy.disconnectWifi();
						// Routes the icon reset through the handler, because views must be changed
						// on their own thread.
						mHandler.sendEmptyMessage(1);
						Thread.sleep(1000);
						RemoteManager.mProxy.SetWifiPara(Base_App.getInstance().m_WifiInfo.mStrWifiName, Base_App.getInstance().m_WifiInfo.mStrWiFiPassWord);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Shared by the wifi icon and the popup button and dispatches on view ID; any other ID is
	 * ignored.
	 */
	class Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_wifi_state:
				showConWifiWindow();
				break;
			case R.id.bt_wifi_con:
				ConWifi();
				break;
			default:
				break;
			}
		}
	}

}
