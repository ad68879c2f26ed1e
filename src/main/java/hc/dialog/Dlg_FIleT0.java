/*
 * Lists saved files so that one can be passed to the caller's listener or deleted after a
 * confirmation. onCreate calls initView, which starts a worker thread. That thread posts message 1
 * to show a spinner, loads the list with Utl_DaiBiaoZhi.getDaiBiaoZhiList, then posts message 0.
 * On the thread that built the dialog, message 0 hides the spinner and builds the adapter that OK
 * and delete read the selection from. The list field is written by the worker and read by the
 * handler only after message 0.
 */
package hc.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.hc.cezhuang.R;

import hc.activity.Act_CollectT0;
import hc.adapter.Adt_FileT0;
import hc.bean.Bean_PointT0List;
import hc.thread.ThreadSleep;
import hc.util.Utl_DaiBiaoZhi;
import hc.util.Utl_Toast;

import java.util.List;

public class Dlg_FIleT0 extends Dialog implements View.OnClickListener {

	private Context m_context = null;
	
	private Adt_FileT0 adapter;
	private List<Bean_PointT0List> list;
	private ListView mList;
	private Button mBtnOk;
	private Button mBtnReturn;
	private Button bt_DBZ_del;
	
	/**
	 * Called on OK without a null check, so a listener must be supplied.
	 */
	private Act_CollectT0.OnFileSelectListener listener;

	public Dlg_FIleT0(Context context, Act_CollectT0.OnFileSelectListener listener) {
		super(context);
		m_context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_daibiaozhi_list);
		initView();
	}

	private void initView() {
		mList = (ListView) findViewById(R.id.lv_list);
		mBtnOk = (Button) findViewById(R.id.bt_yes);
		bt_DBZ_del = (Button) findViewById(R.id.bt_DBZ_del);
		mBtnReturn = (Button) findViewById(R.id.bt_cancel);
		
		mBtnOk.setOnClickListener(this);
		bt_DBZ_del.setOnClickListener(this);
		mBtnReturn.setOnClickListener(this);
		
		initFileList();
	}

	private void initFileList() {
		// Loading runs off the UI thread, and the handler then applies the results in the order
		// the messages are posted.
		new Thread() {
			@Override
			public void run() {
				ThreadSleep.getInstance().setSleepTime(200);
				handler.sendEmptyMessage(1);
				list = Utl_DaiBiaoZhi.getDaiBiaoZhiList();
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_yes: {
			// The adapter stays null until loading finishes, so OK pressed earlier, or with an
			// empty list, just closes the dialog without a callback.
			if (adapter != null && adapter.getCount() !=0) {
				listener.onFileSelect(adapter.getSelectBean());
			}
			dismiss();
			break;
		}
		case R.id.bt_cancel:
			dismiss();
			break;
		case R.id.bt_DBZ_del:
			// A null adapter or no selected item gives an "未选中" toast and deletes nothing.
			final Bean_PointT0List bean = adapter == null ? null : adapter.getSelectBean();
			if (bean == null) {
				Utl_Toast.showToast(m_context, "未选中");
				return;
			}
			
			String mess = m_context.getString(R.string.wj_delete_all);
			// The file is deleted only when the confirmation's OK is pressed; the final bean
			// captured here is the item that gets deleted.
			final Dlg_Alert alert = new Dlg_Alert(m_context, m_context.getString(R.string.提示信息), mess, 0, 0, 8);
			alert.show();
			alert.setBtnOKOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utl_DaiBiaoZhi.delFile(bean.getName());
					adapter.removeBean(bean);
					// After a removal, the selection moves back to index 0.
					adapter.setSelect(0);
					Utl_Toast.showToast(m_context, "删除成功");
					alert.dismiss();
				}
			});
			
			
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// If the dialog was closed before loading finished, no adapter is built.
				if (isShowing()) {
					hintProgressDialog();
					adapter = new Adt_FileT0(m_context, list);
					mList.setAdapter(adapter);
					mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// A tap only records the selected index, which OK and delete then read
							// through getSelectBean.
							adapter.setSelect(i);
						}
					});
				}
				break;
			case 1:
				showProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	ProgressDialog pDialog;

	public void showProgressDialog() {
		// A new spinner is created only when none is visible, so it is never shown twice.
		if(pDialog == null || !pDialog.isShowing())
        {
			pDialog = new ProgressDialog(m_context);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("正在读取数据");
            pDialog.setProgress(100);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }
	}

	public void hintProgressDialog() {
		if(pDialog!=null && pDialog.isShowing())
             pDialog.dismiss();
	}

}
