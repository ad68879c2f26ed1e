/*
 * Network settings screen: it shows the current Wi-Fi name, opens a server-address dialog and a
 * Wi-Fi connection dialog, offers a server spinner and toggles real-time upload. The Wi-Fi dialog
 * from NetManager reports back through mWifiConHandler, which rewrites the name label. The upload
 * toggle writes its state to Utl_Preference and enables or disables the upload-settings button to
 * match. Both the confirm and cancel buttons just finish the activity, so each setting takes
 * effect at the moment it is changed.
 */
package hc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_NetParam;
import hc.dialog.Dlg_Comm_MsgAlert10;
import hc.dialog.Dlg_Comm_ServerSet;
import hc.dialog.Dlg_Set_UploadInfo;
import hc.util.NetManager;
import hc.util.Utl_Preference;
import hc.view.Zview_Title;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

public class Act_NetSet extends Activity implements OnClickListener
{

	private Button m_bt_editServer;
	private Button m_bt_editWifi;
	private TextView m_tv_wifiName;
	private ParaSpinner mServiceSpinner;
	private Context m_context;
	private Button mBtnUploadSet;
	private ToggleButton mTogBtnUpload;
	private Dlg_Comm_MsgAlert10 mUIDialog;
	private Dlg_Comm_ServerSet mEditServerDialog;
	/**
	 * Receives results from NetManager.showWifiConDlg. Only message code 4 is handled, and its obj
	 * is turned into text by string concatenation, so a null obj would show as "null".
	 */
	Handler mWifiConHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 4)
			{
				if (m_tv_wifiName != null)
					m_tv_wifiName.setText(msg.obj + "");
			}
		}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title feature below is requested before setContentView, as the platform requires.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_paraset10_net);
		m_context = this;
		initView();

	}

	/**
	 * 初始化View
	 */
	protected void initView()
	{
		Zview_Title zview_act_comm_title = (Zview_Title) findViewById(R.id.zview_act_comm_title);
		zview_act_comm_title.setTitle(m_context.getString(R.string.网络设置));
		m_bt_editServer = (Button) findViewById(R.id.bt_editServer);
		m_bt_editServer.setOnClickListener(this);
		m_bt_editWifi = (Button) findViewById(R.id.bt_editWifi);
		m_bt_editWifi.setOnClickListener(this);
		m_tv_wifiName = (TextView) findViewById(R.id.tv_wifiName);
		// getLocalWifiName returns "-1" when there is no name to show, and in that case the label
		// is left empty.
		if (!NetManager.getInstance().getLocalWifiName().equals("-1"))
		{
			m_tv_wifiName.setText(NetManager.getInstance().getLocalWifiName());
		} else
		{
			m_tv_wifiName.setText("");
		}

		mServiceSpinner = (ParaSpinner) findViewById(R.id.sp_network_setting_server_select);

		mServiceSpinner.setSelection(0);
		mServiceSpinner.setTitle(m_context.getString(R.string.服务器选择));
		mServiceSpinner.setOptions(Bean_NetParam.strArrServerNames);
		mServiceSpinner.setAdapter(new ParaSpinnerAdapter(this,
				android.R.layout.simple_spinner_item,
				Bean_NetParam.strArrServerNames));
		// onItemSelected also fires for the initial position 0, which does nothing. Picking
		// position 1 shows an alert and snaps the spinner back to 0, so entry 0 is the only one
		// that stays selected.
		mServiceSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener()
				{

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						if (position == 1)
						{
							uiDialog(m_context.getString(R.string.请联系厂家));
							mServiceSpinner.setSelection(0);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{

					}
				});
		findViewById(R.id.network_setting_sure_button).setOnClickListener(this);
		findViewById(R.id.network_setting_cancel_button).setOnClickListener(
				this);

		mTogBtnUpload = (ToggleButton) findViewById(R.id.update_tog);
		// The saved state is applied before the listener is attached, so setting up the toggle
		// neither shows the alert nor rewrites the preference.
		mTogBtnUpload.setChecked(Utl_Preference.getIsUpload(m_context));
		mTogBtnUpload
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{

						if (isChecked)
							uiDialog(m_context.getString(R.string.实时上传已开启));
						Utl_Preference.setIsUpload(Act_NetSet.this.m_context,
								isChecked);

						// mBtnUploadSet is assigned only after this listener is registered. This
						// works because the listener runs only on later user changes, after
						// initView has finished.
						mBtnUploadSet.setEnabled(isChecked);
					}
				});

		mBtnUploadSet = (Button) findViewById(R.id.uplpad_set);
		mBtnUploadSet.setOnClickListener(this);
		mBtnUploadSet.setEnabled(Utl_Preference.getIsUpload(m_context));
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param strPro
	 */
	public void uiDialog(String strPro)
	{
		// A new alert is built only when none is showing, so a call made while one is open drops
		// its message.
		if (mUIDialog == null || !mUIDialog.isShowing())
		{
			mUIDialog = new Dlg_Comm_MsgAlert10(this,
					m_context.getString(R.string.提示信息), strPro, false);
			mUIDialog.setCanceledOnTouchOutside(true);
			mUIDialog.show();
			mUIDialog.SetButtonYes(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					mUIDialog.dismiss();
				}

			});
			mUIDialog.SetButtonCancel(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					mUIDialog.dismiss();
				}
			});
		}

	}

	Dlg_Set_UploadInfo zeJiangUpload;

	/***
	 * 服务器地址设置
	 */
	public void editServerDialog()
	{
		if (mEditServerDialog == null || !mEditServerDialog.isShowing())
		{
			mEditServerDialog = new Dlg_Comm_ServerSet(this);
			// Unlike the alert, the server dialog cannot be closed by touching outside it.
			mEditServerDialog.setCanceledOnTouchOutside(false);
			mEditServerDialog.show();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Plays the click sound for every click, including ids the switch ignores.
		Base_App.getInstance().playMusic();
		switch (v.getId())
		{
		case R.id.bt_editServer:
			editServerDialog();
			break;
		case R.id.bt_editWifi:
			NetManager.getInstance().showWifiConDlg(this, mWifiConHandler);
			break;
		case R.id.uplpad_set: {
			// Reuses the dialog while it is still showing and otherwise builds a fresh one; show()
			// runs in both cases.
			if (zeJiangUpload == null || !zeJiangUpload.isShowing())
			{
				zeJiangUpload = new Dlg_Set_UploadInfo(m_context);
			}
			zeJiangUpload.show();
			break;
		}
		case R.id.network_setting_sure_button: {
			finish();
			break;
		}
		case R.id.network_setting_cancel_button: {
			finish();
			break;
		}
		default:
			break;
		}
	}

}
