/*
 * Shows a full-screen Wi-Fi picker. It asks a remote service to scan, polls for the results, lists
 * them with signal icons and passes the chosen network on for connection. onCreate starts a scan
 * and posts message 1 a second later, and message 1 reloads the list through InitAdapter.
 * InitAdapter rescans and reposts itself while the result is empty, so polling goes on until
 * networks appear or the window detaches. Tapping a row sets the selection index that getView uses
 * to highlight it. The connect button opens Dlg_WifiSet with this dialog's handler, and that
 * dialog's message 0 copies the selected name and password into application state and sends them
 * to the remote service.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.service.ClasWifiInfo;
import hc.service.RemoteManager;
import hc.util.NetManager;
import hc.util.Utl_NetWorkInfo;
import hc.util.Utl_WiFi;

import java.util.ArrayList;
import java.util.List;

public class Dlg_WifiCon extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Utl_WiFi g_wiFiUtils;
	private ListView m_lvWifiList;
	private Button m_btnBack;
	private Button m_btnCon;
	private Button m_btnScan;
	private Context mContext = null;
	/**
	 * Network the connect button hands to Dlg_WifiSet; it stays null until a non-empty result
	 * arrives, and until then the connect button does nothing.
	 */
	private ClasWifiInfo m_SelWifiInfo;
	private ProgressBar m_Bar;
	private Base_App mBaseApp;
	public Dlg_WifiCon( Context context )
	{
		super(context);
		mContext = context;
		mBaseApp = (Base_App) mContext.getApplicationContext();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Title removal has to be requested before setContentView, because a window feature cannot
		// be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			 WindowManager.LayoutParams.FLAG_FULLSCREEN,
			 WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_wificon);
		super.onCreate(savedInstanceState);

		InitView();
		startScan();
		// Gives the service a second to scan before message 1 first reads the results.
		mWifoConHandler.sendEmptyMessageDelayed( 1, 1000 );
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A dim amount of zero leaves whatever is behind the dialog undimmed.
		lp.dimAmount = 0f;
		getWindow().setAttributes( lp );
	}

	private void startScan()
	{
		try
		{
			// Any failure, including an unset proxy, is only logged, so the poll posted after this
			// call still runs and retries.
			RemoteManager.mProxy.startSearchWifi();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	/**
	 * The adapter is built on this same list object, so clearing the adapter's list also empties
	 * this one.
	 */
	List<ClasWifiInfo> m_WifiInfoData;
	/**
	 * Builds a new adapter on every load and resets m_SelWifiInfo and nWifiPosition to the first
	 * entry.
	 */
	private void InitAdapter()
	{
		if( RemoteManager.mProxy != null )
		{
			try
			{
				// If this call fails, or there is no proxy, the previous list is kept.
				m_WifiInfoData = RemoteManager.mProxy.getSearchResult();
			}
			catch( RemoteException e )
			{
				e.printStackTrace();
			}
		}

		if( m_WifiInfoData == null )
			m_WifiInfoData = new ArrayList<ClasWifiInfo>();

		// No results yet: scan again and retry shortly
		if( m_WifiInfoData.size() == 0 )
		{
			startScan();
			mWifoConHandler.sendEmptyMessageDelayed( 1, 1000 );
		}

		if( m_WifiInfoData.size() > 0 )
		{
			m_SelWifiInfo = m_WifiInfoData.get( 0 );
			nWifiPosition = 0;
		}

		mWifiAdapter = new WifiAdapter( mContext, m_WifiInfoData );
		m_lvWifiList.setAdapter( mWifiAdapter );
	}
	
	private void InitView()
	{
		m_lvWifiList = (ListView) findViewById( R.id.wifi_list );
		m_btnCon = (Button) findViewById( R.id.rb_con );
		m_btnBack = (Button) findViewById( R.id.rb_back );
		m_btnScan = (Button) findViewById( R.id.rb_Scan );
		m_Bar = (ProgressBar) findViewById( R.id.progressBar1 );
		m_btnCon.setOnClickListener( this );
		m_btnScan.setOnClickListener( this );
		m_btnBack.setOnClickListener( this );
		m_lvWifiList.setOnItemClickListener( this );
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Only the first press of the back key cancels; auto-repeats and other keys are ignored
		// and reported as unhandled.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 )
		{
			cancel();
			return false;
		}
		return false;
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Removes pending poll messages so the rescan loop stops once the dialog leaves the
		// screen; message 0 is not removed.
		mWifoConHandler.removeMessages( 1 );
	}

	@Override
	public void onClick( View v )
	{
		Base_App.getInstance().playMusic();
		switch( v.getId() )
		{
			case R.id.rb_con:
				if( m_SelWifiInfo != null )
				{
					Dlg_WifiSet wifiset = new Dlg_WifiSet( mContext,
						 m_SelWifiInfo, mWifoConHandler );
					wifiset.show();

					WindowManager wm = (WindowManager) mContext
						 .getSystemService( Context.WINDOW_SERVICE );

					// Dividing before multiplying truncates to a quarter first: a 1280x800 display
					// gives 320*2 = 640 wide and 100*4 = 400 tall.
					int width = wm.getDefaultDisplay().getWidth() / 4 * 2;
					int height = wm.getDefaultDisplay().getHeight() / 8 * 4;

					Window win = wifiset.getWindow();
					win.getDecorView().setPadding( 0, 0, 0, 0 );
					win.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
					WindowManager.LayoutParams lp = win.getAttributes();

					lp.width = width;
					lp.height = height;
					win.setAttributes( lp );
					// The picker closes at once, and the settings dialog reaches back only through
					// the handler, whose message 0 is still handled after dismissal.
					dismiss();
				}
				break;
			case R.id.rb_back:
				dismiss();
				break;
			case R.id.rb_Scan:
				// The spinner stays visible until the next message 1 hides it after the reload.
				m_Bar.setVisibility( View.VISIBLE );
				if( mWifiAdapter != null )
				{
					// Emptying the list shows a blank list while the new scan runs.
					mWifiAdapter.clearList();
					mWifiAdapter.notifyDataSetChanged();
				}
				startScan();
				mWifoConHandler.sendEmptyMessageDelayed( 1, 1000 );
				break;
		}

	}
	
	/**
	 * Bound to the looper of the thread that built the dialog; message 0 comes from Dlg_WifiSet
	 * after the user confirms, and message 1 is the one-second poll.
	 */
	Handler mWifoConHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
				case 0:
					// m_SelWifiInfo is the object Dlg_WifiSet edited, so its password here is the
					// one just typed.
					mBaseApp.m_WifiInfo.mStrWifiName = m_SelWifiInfo.mStrWifiName;
					mBaseApp.m_WifiInfo.mStrWiFiPassWord = m_SelWifiInfo.mStrWiFiPassWord;
					if( RemoteManager.mProxy != null )
					{
						try
						{
							// Drops the current link before the new parameters are sent to the
							// service.
							RemoteManager.mProxy.disconnectWifi();
							NetManager.getInstance().setServer( mContext );
							RemoteManager.mProxy.SetWifiPara(
								 Base_App.getInstance().m_WifiInfo.mStrWifiName,
								 Base_App.getInstance().m_WifiInfo.mStrWiFiPassWord );
						}
						catch( RemoteException e )
						{
							e.printStackTrace();
						}
					}
					dismiss();
					break;
				case 1:
					InitAdapter();
					// The spinner is hidden even when the load came back empty and another poll is
					// queued.
					m_Bar.setVisibility( View.GONE );
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Index of the highlighted row; InitAdapter resets it to 0 on each non-empty load.
	 */
	int nWifiPosition = 0;
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		nWifiPosition = position;
		// Reads from the same list the adapter shows, so the position matches the tapped row.
		m_SelWifiInfo = m_WifiInfoData.get( nWifiPosition );
		// Redraws so that getView moves the highlight to the tapped row.
		mWifiAdapter.notifyDataSetChanged();
	}

	WifiAdapter mWifiAdapter;
	class WifiAdapter extends BaseAdapter
	{
		/**
		 * Holder of the row being bound; it is valid only within one getView call.
		 */
		ViewHolder holder;
		private Context mContext;
		List<ClasWifiInfo> mWifiList;
		public static final int Folder = 0;
		public static final int File = 0;

		public WifiAdapter( Context context, List<ClasWifiInfo> list )
		{
			mContext = context;
			mWifiList = list;
		}

		public void clearList()
		{
			if( mWifiList != null )
				mWifiList.clear();
		}

		public List<ClasWifiInfo> getData()
		{
			return mWifiList;
		}

		@Override
		public int getCount()
		{
			return mWifiList.size();
		}

		@Override
		public Object getItem( int position )
		{
			return mWifiList.get( position );
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			if( convertView == null )
			{
				convertView = View.inflate( mContext, R.layout.item_wificon,
					 null );
				// The holder caches the child views, so recycled rows skip findViewById.
				holder = new ViewHolder( convertView );
				convertView.setTag( holder );
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			ClasWifiInfo info = mWifiList.get( position );
			holder.mTvWifiName.setText( info.mStrWifiName );

			// The level is read as bands: for example -65 is below -50 and at least -70, so it
			// gets single3, and anything above 0 or below -100 gets single5.
			int nResource;
			if( info.m_nWifiLevel <= 0 && info.m_nWifiLevel >= -50 )
				nResource = R.drawable.single4; // 信号强度最好.
			else if( info.m_nWifiLevel < -50 && info.m_nWifiLevel >= -70 )
				nResource = R.drawable.single3; // 信号强度好.

			else if( info.m_nWifiLevel < -70 && info.m_nWifiLevel >= -80 )
				nResource = R.drawable.single2; // 信号强度一般.

			else if( info.m_nWifiLevel < -80 && info.m_nWifiLevel >= -100 )
				nResource = R.drawable.single1; // 信号强度差.

			else
				nResource = R.drawable.single5;
			holder.mIvWifiStart.setImageResource( nResource );
			
			// If the row is the network recorded as current, its info object takes the stored
			// password, so Dlg_WifiSet later opens with that password filled in.
			if( info.mStrWifiName.equals( Utl_NetWorkInfo.getNetWifiName() ) )
			{
				holder.mTvWifiFlag.setText(R.string.已设置);
				info.mStrWiFiPassWord = Utl_NetWorkInfo.getNetWifiPass();
			}
			else
			{
				holder.mTvWifiFlag.setText("");
			}

			// The selected row's background takes priority over both the theme background and the
			// stripes.
			if( nWifiPosition == position )
			{
				holder.mBackGround.setBackground( mContext
					 .getResources().getDrawable( R.drawable.list_item_press_back ) );
			}else {
				if( mBaseApp.nTheme == R.style.AppTheme_Black )
				{
					holder.mBackGround.setBackground( mContext
						 .getResources().getDrawable( R.drawable.btn_bg_select_back ) );
				}
				else
				{
					// The light theme stripes the rows: even positions get #F4F4F4 and odd ones
					// get white.
					if( position %2 == 0 )
						holder.mBackGround.setBackgroundColor( (mBaseApp.nTheme != R.style.AppTheme_Black) ? Color
							 .parseColor( "#F4F4F4" ) : Color.BLACK );
					else
						holder.mBackGround.setBackgroundColor( (mBaseApp.nTheme != R.style.AppTheme_Black) ? Color.WHITE
							 : Color.BLACK );

				}

			}
			return convertView;
		}

		class ViewHolder
		{
			TextView mTvWifiName;
			TextView mTvWifiFlag;
			ImageView mIvWifiStart;
			LinearLayout mBackGround;

			public ViewHolder( View view )
			{
				mTvWifiName = (TextView) view.findViewById( R.id.tv_wifiName );
				mTvWifiFlag = (TextView) view
					 .findViewById( R.id.tv_content_flag );
				mIvWifiStart = (ImageView) view.findViewById( R.id.wifi_state );
				mBackGround = (LinearLayout) view
					 .findViewById( R.id.ll_item_datast );
			}
		}
	}
}
