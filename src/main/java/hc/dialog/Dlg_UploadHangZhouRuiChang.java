/*
 * Shows the entries of a ResponseBeanSS in a list, lets the user pick one, and uploads it by
 * starting an UploadHangZhouRuiChang with that entry's uuid and shebeibianhao. The row index the
 * user taps is kept in the adapter and read back when OK is pressed. A spinner progress dialog
 * covers the upload, and the dialog's own uploadHandler receives the Success or Failed message.
 * That handler hides the spinner and shows an alert, and on success it also closes this dialog.
 */
package hc.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hc.cezhuang.R;

import hc.adapter.Adt_UploadRuiChang;
import hc.base.Base_App;
import hc.upload_hangzhouruichang.ResponseBeanSS;
import hc.upload_hangzhouruichang.UploadHangZhouRuiChang;
import hc.util.Utl_Toast;

public class Dlg_UploadHangZhouRuiChang extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{
	private Context mContext = null;
	private ResponseBeanSS responseBean;
	private Button mBtnOk,mBtnReturn;
	private ListView mListView;
	private Adt_UploadRuiChang adapter;

	/**
	 * Codes compared with msg.what in uploadHandler: Failed is 0 and Success is 1.
	 */
	public final static int Failed = 0;
	public final static int Success = Failed + 1;

	/**
	 * The bean is read twice: in InitView to build the list adapter, and in onClick to look up the
	 * chosen entry by index.
	 */
	public Dlg_UploadHangZhouRuiChang(Context context, ResponseBeanSS responseBean) {
		super(context);
		mContext = context;
		this.responseBean = responseBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_uplod_hangzhouruichang);
		super.onCreate(savedInstanceState);
		InitView();

		// A dimAmount of 0 leaves whatever is behind the dialog undimmed; it has to run after the
		// content and window exist.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f; // 0.0f完全不暗，1.0f全暗
		getWindow().setAttributes(lp);
	}

	private void InitView(){
		mBtnOk = (Button) findViewById(R.id.bt_yes);
		mBtnReturn = (Button) findViewById(R.id.bt_return);

		mBtnOk.setOnClickListener(this);
		mBtnReturn.setOnClickListener(this);
		// The root layout's id matches no case in onClick, so a tap there only plays the click
		// sound.
		findViewById(R.id.layout).setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);

		// The adapter is built once from the constructor's bean. Its selection index is the only
		// link between onItemClick and the OK button.
		adapter = new Adt_UploadRuiChang(mContext,responseBean);
		mListView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return false, so the key is reported as unhandled even after cancel() runs
		// on the first back press.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			cancel();
			return false;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Base_App.getInstance().playMusic();

		switch (v.getId()) {
		case R.id.bt_return:
			dismiss();
			break;
		case R.id.bt_yes:
			if(adapter==null){
				return;
			}
			// The check treats -1 as "no row chosen". Tapping the third row gives nSelect 2, and
			// the upload then uses result.get(2).
			int nSelect = adapter.getSelect();
			if(nSelect==-1){
				Utl_Toast.showToast(mContext, "没有选中项");
				return;
			}
			// The spinner is put up before the upload starts, so a quick reply through
			// uploadHandler has something to hide.
			showProgressDialog();
			UploadHangZhouRuiChang hangZhouRuiChang = new UploadHangZhouRuiChang(
					responseBean.result.get(nSelect).uuid, 
					responseBean.result.get(nSelect).shebeibianhao,
					uploadHandler);
			hangZhouRuiChang.start();
			break;
		}
	}

	public void UiDialog(String strTitle, String strMess,
			View.OnClickListener okListener, int nOK, int nCancel, int nReturn) {
		// A new alert is built only when none is showing, so a second call while one is visible is
		// dropped. With a null okListener, OK just dismisses the alert.
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Alert(mContext, strTitle, strMess, nOK, nCancel, nReturn);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			if (okListener == null) {
				m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						m_UIAlertDialog.dismiss();
					}
				});
			} else {
				m_UIAlertDialog.setBtnOKOnClick(okListener);
			}
		}
	}

	Dlg_Alert m_UIAlertDialog;

	ProgressDialog pDialog = null;

	public void showProgressDialog() {
		// If a spinner is already visible it is reused; otherwise a fresh one is created each
		// time.
		if (pDialog != null && pDialog.isShowing()) {
		} else {
			pDialog = new ProgressDialog(mContext);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage(mContext.getString(R.string.采集数据正在实时上传));
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setProgress(100);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}
	}

	public void hintProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this dialog, so
	 * handleMessage runs on that thread.
	 */
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success the alert is shown first, and then the spinner and this dialog are both
			// dismissed.
			case Success:
				UiDialog(Base_App.getInstance().getString(R.string.提示信息), Base_App
						.getInstance().getString(R.string.上传成功), null, 0, 0,
						View.GONE);

				hintProgressDialog();
				dismiss();
				break;
			// On failure the dialog stays open, so the user can pick a row and try again.
			case Failed:
				hintProgressDialog();
				UiDialog(Base_App.getInstance().getString(R.string.提示信息), "上传失败请重试",
						null, 0, 0, View.GONE);
				break;
			}
		}
	};

	boolean isResult = false;

	private void closeInputMethod(EditText v) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> from, View v, int position, long id) {
		// Stores the tapped row in the adapter, where the OK branch of onClick reads it.
		adapter.setSelect(position);
	}
}
