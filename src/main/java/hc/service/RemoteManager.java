/*
 * Binds to a service in another package through an explicit action and package. Once connected, it
 * keeps the proxy in the static mProxy shared with RemoteListener, registers that listener's
 * callback, and links a death recipient that rebinds after the service process dies. A null mProxy
 * means not connected, and bind uses that to avoid binding twice.
 */
package hc.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import hc.base.Base_App;

//该类负责服务的连接;
public class RemoteManager
{
	private static Context mContext;
	public static  IU9Interface mProxy;      /** 断开连接时需要 */

	private static ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name,IBinder service){
			// Wraps the raw binder in the generated AIDL proxy.
			mProxy = IU9Interface.Stub.asInterface(service);

			try {
				/** 连接成功时，注册监听器RemoteListener，用于监听lib提供的数据 */
				mProxy.registRemoteListener(RemoteListener.getInstance().deviListener);
				Log.i("AIDLDATA", "registRemoteListener ********************************"+service);

			} catch (RemoteException e) {
				e.printStackTrace();
			}

			try {
				// Without this link, a crash of the service process would not trigger the rebind
				// in binderDied.
				service.linkToDeath(mDeathRecipient, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("AIDLDATA", "onServiceDisconnected");

			mProxy = null;
		}
	};

	private static IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
		@Override
		public void binderDied() {
			try
			{
				// Unlinks, clears the proxy, then rebinds using the context saved by the last bind
				// call.
				if (mProxy == null) {
					return;
				}
				mProxy.asBinder().unlinkToDeath(mDeathRecipient, 0);
				mProxy = null;
				RemoteManager.bind(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static void bind(Context context) {
		Log.i("AIDLDATA", "ceshen socketInfo bind");
		Intent intent = new Intent("com.example.sample.aidlproject.MyService");
		intent.setPackage("com.hc.start");
		mContext = context;
		// Locks on the connection object shared with unbind, so that checking mProxy and binding
		// happen together.
		synchronized (mConnection) {
			if (mProxy == null) {
				mContext.getApplicationContext().bindService(intent, mConnection,Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Unregisters the callback first. Only when the binder is still alive does it clear the
	 * collect flag, unbind and null the proxy; otherwise mProxy keeps its value.
	 */
	public static void unbind() {
		try {
			synchronized (mConnection) {
				if (mProxy != null) {
					if (mConnection != null) {
						try {
							mProxy.unRegistDeviListener(RemoteListener.getInstance().deviListener);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						if (mProxy.asBinder().isBinderAlive()) {
							try {
								Base_App.getInstance().m_SysPara.g_bCaiJiThread = false; //关闭前先把标志位改成false;
								mContext.getApplicationContext().unbindService(mConnection);
								mProxy = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
