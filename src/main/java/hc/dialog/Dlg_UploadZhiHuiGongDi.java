/*
 * Searches a remote service for projects by name, lists the matches, and uploads the current pile
 * test data to the project the user picks. A query runs QueryProName on a background thread, and
 * its callback posts Success or Failed to uploadHandler, which rebuilds the list. An upload
 * validates the selection and two text fields, calls setProjectId, and then runs steps on a worker
 * thread in a fixed order: UploadProInfo, UploadPouMian for each non-empty entry,
 * UploadBoLieImage, and UploadQuXanImage. Each step is opened by beginUploadStep and closed by its
 * callback through endUploadStep, while the worker polls isResult with a timeout. The overall
 * result is posted as ProUpload.
 */
package hc.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import hc.adapter.Adt_UploadZhiHuiGD;
import hc.base.Base_App;
import hc.listener.OnUploadListener;
import hc.upload_zhihuigongdi.ResponseBean;
import hc.upload_zhihuigongdi.UploadZhiHuiGongDi;
import hc.util.Utl_Toast;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

public class Dlg_UploadZhiHuiGongDi extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext = null;
	private EditText mEtProName, mEt_QiangDu, mEt_TaName;
	private ParaSpinner mSp_PileType;
	private ResponseBean responseBean;
	private Button mBtnOk,mBtnReturn,mBtnQuery;
	private ListView mListView;
	private Adt_UploadZhiHuiGD adapter;
	 
	/**
	 * The spinner's selected position indexes this array when uploading, so the item order here is
	 * the order the user sees. For example, position 2 sends the third entry.
	 */
	private String[] strPileTypes = { "Ⅰ类桩", "Ⅱ类桩", "Ⅲ类桩", "Ⅳ类桩" };
	private ParaSpinnerAdapter adapterPileType;//测桩类型
	
	/**
	 * The msg.what codes are 0, 1 and 2. Success and Failed carry query results; ProUpload carries
	 * the upload outcome.
	 */
	public final int Failed = 0;
	public final int Success = Failed + 1;
	public final int ProUpload = Success + 1;

	public Dlg_UploadZhiHuiGongDi(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_uplod_zhihuigongdi);
		super.onCreate(savedInstanceState);
		InitView();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f; // 0.0f完全不暗，1.0f全暗
		getWindow().setAttributes(lp);
	}

	private void InitView(){
		mBtnOk = (Button) findViewById(R.id.bt_yes);
		mBtnReturn = (Button) findViewById(R.id.bt_return);
		mBtnQuery = (Button) findViewById(R.id.btn_query);
		mEtProName = (EditText) findViewById(R.id.proName);
		mEt_QiangDu = (EditText) findViewById(R.id.mEt_QiangDu);
		mEt_TaName = (EditText) findViewById(R.id.mEt_TaName);

		mBtnOk.setOnClickListener(this);
		mBtnReturn.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);

		// The name field is prefilled with the current project name, so a query can run right
		// away.
		mEtProName.setText(Base_App.getInstance().m_ProjectInfo.strProjName);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		
		mSp_PileType = (ParaSpinner) findViewById(R.id.mSp_PileType);
		// 测桩类型
		adapterPileType = new ParaSpinnerAdapter(mContext,
				android.R.layout.simple_spinner_item, strPileTypes);
		mSp_PileType.setParaSpinnerAdapter(adapterPileType);
		mSp_PileType.setTitle(mContext.getString(R.string.测桩类别));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		// The keyboard is hidden on every click, using the project-name field's window token.
		closeInputMethod(mEtProName);
		switch (v.getId()) {
		case R.id.bt_return:
			dismiss();
			break;
		case R.id.bt_yes:
			// The adapter stays null until the first successful query, so OK does nothing before
			// then.
			if(adapter==null){
				return;
			}
			int nSelect = adapter.getSelect();
			if(nSelect==-1){
				Utl_Toast.showToast(mContext, "没有选中项");
				return;
			}
			
			String qiangdu = mEt_QiangDu.getText().toString().trim();
			String taName = mEt_TaName.getText().toString().trim();
			
			// Both fields are required. A value that is blank after trim stops the upload with a
			// toast.
			if(qiangdu.length()==0){
				Utl_Toast.showToast(mContext, "砼设计强度不能为空");
				return;
			}
			if(taName.length()==0){
				Utl_Toast.showToast(mContext, "电塔名称不能为空");
				return;
			}
			// Runs before any step, passing the chosen row's SINGLE_ID, the two field values and
			// the pile-type text picked by spinner position.
			UploadZhiHuiGongDi.setProjectId(responseBean.data.rows
					.get(nSelect).SINGLE_ID, qiangdu, strPileTypes[mSp_PileType.getSelectedItemPosition()],taName);

			showProgressDialog();
			// The worker thread keeps the sleep-based polling off the UI thread.
			new Thread() {
				@Override
				public void run() {
					int nTimes = 0;
					// The failure flag is cleared per run, but nUploadStep keeps counting across
					// runs. A late callback from an earlier run therefore still fails the step
					// match.
					isUploadFailed = false;
					try {
						// The step is opened before its request is sent, so a callback that
						// arrives at once already matches the current step number.
						final int nProStep = beginUploadStep();
						UploadZhiHuiGongDi.UploadProInfo(new OnUploadListener() {
							@Override
							public void OnUploadResult(boolean isSueecss,
													   ResponseBean response) {
								// Completion and the success flag are recorded; the response
								// is not read.
								endUploadStep(nProStep, isSueecss);
							}
						});
						// Waits at most 200 × 100 ms = 20 s and leaves early once endUploadStep
						// sets isResult. A timeout does not set isUploadFailed; the next
						// beginUploadStep clears isResult anyway.
						while (!isResult && nTimes < 200) {
							Thread.sleep(100);
							nTimes++;
						}

						// 上传剖面数据
						for (int i = 0; i < Base_App.getInstance().m_OriginalList.length; i++) {
							// Entries with no points are skipped and consume no step number.
							if (Base_App.getInstance().m_OriginalList[i].mPointsInfoList
									.size() > 0) {
								final int nPmStep = beginUploadStep();
								// Each step gets its own timeout count.
								nTimes = 0;

								// 设置当前序号
								Base_App.getInstance().m_OriginalList[i].mPMNidx = i;
								// Copies the per-index statistics from m_RuleUtiles into the
								// entry. Any exception, such as an index beyond those arrays, is
								// swallowed and the upload goes ahead.
								try {
									// 记录每个剖面
									Base_App.getInstance().m_OriginalList[i].g_fSVTLV = Base_App.getInstance().m_RuleUtiles.g_fSVTLV[i];
									Base_App.getInstance().m_OriginalList[i].g_fSVAvg = Base_App.getInstance().m_RuleUtiles.g_fSVAvg[i];
									Base_App.getInstance().m_OriginalList[i].g_fSVSD = Base_App.getInstance().m_RuleUtiles.g_fSVSD[i];
									Base_App.getInstance().m_OriginalList[i].g_fSATLV = Base_App.getInstance().m_RuleUtiles.g_fSATLV[i];
									Base_App.getInstance().m_OriginalList[i].g_fSAAvg = Base_App.getInstance().m_RuleUtiles.g_fSAAvg[i];
									Base_App.getInstance().m_OriginalList[i].g_fSASD = Base_App.getInstance().m_RuleUtiles.g_fSASD[i];
								} catch (Exception e) {
								}
								Log.i("main",
										"******************************************剖面 "
												+ i);
								UploadZhiHuiGongDi.UploadPouMian(
										Base_App.getInstance().m_OriginalList[i],
										new OnUploadListener() {
											@Override
											public void OnUploadResult(
													boolean isSueecss,
													ResponseBean response) {
												endUploadStep(nPmStep, isSueecss);
											}
										});
								// Waits at most 60 × 1 s = 60 s for each entry.
								while (!isResult && nTimes < 60) {
									Thread.sleep(1000);
									nTimes++;
								}
							}
						}

						// This step runs whatever the earlier steps returned, with the same 60 s
						// limit.
						final int nBoLieStep = beginUploadStep();
						nTimes = 0;
						UploadZhiHuiGongDi.UploadBoLieImage(new OnUploadListener() {
							@Override
							public void OnUploadResult(boolean isSueecss,
													   ResponseBean response) {
								endUploadStep(nBoLieStep, isSueecss);
							}
						});
						while (!isResult && nTimes < 60) {
							Thread.sleep(1000);
							nTimes++;
						}

						// The final step, also limited to 60 s. Its completion is the isResult
						// value read in finally.
						final int nQuXanStep = beginUploadStep();
						nTimes = 0;
						UploadZhiHuiGongDi.UploadQuXanImage(new OnUploadListener() {
							@Override
							public void OnUploadResult(boolean isSueecss,
													   ResponseBean response) {
								endUploadStep(nQuXanStep, isSueecss);
							}
						});
						while (!isResult && nTimes < 60) {
							Thread.sleep(1000);
							nTimes++;
						}
					} catch (Exception e) {
						isUploadFailed = true;
						Log.e("main", "upload failed", e);
					} finally {
						// This always runs, even after an exception. It reports success only if
						// the last executed step completed and no step failed.
						Message message = Message.obtain();
						message.what = ProUpload;
						// The outcome is boxed as a Boolean in obj and unboxed in the ProUpload
						// case of uploadHandler.
						message.obj = isResult && !isUploadFailed;
						uploadHandler.sendMessage(message);
					}
				}
			}.start();
			break;
		case R.id.btn_query:
			// A blank name is ignored without any message.
			final String proName = mEtProName.getText().toString().trim();
			if(proName.length()==0||proName.equals("")){
				return;
			}
			Thread thread = new Thread(){
				public void run() {
					// The callback only stores data and posts messages; the list itself is changed
					// in uploadHandler.
					UploadZhiHuiGongDi.QueryProName(proName, new OnUploadListener() {
						@Override
						public void OnUploadResult(boolean isSueecss,
								ResponseBean response) {
							if (isSueecss) {							
								// The bean is replaced before Success is posted, so the handler
								// reads the new rows.
								responseBean = response;
								uploadHandler.sendEmptyMessage(Success);
							} else {
								uploadHandler.sendEmptyMessage(Failed);
							}
						}
					});
				};
			};
			thread.start();
			break;
		}
	}

	public void UiDialog(String strTitle, String strMess,
			View.OnClickListener okListener, int nOK, int nCancel, int nReturn) {
		// A new alert is built only when none is showing. With a null okListener, OK just
		// dismisses it.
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
		// If a spinner is already visible it is reused; otherwise a new one is created.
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
	 * The no-argument Handler runs handleMessage on the looper of the thread that constructs the
	 * dialog.
	 */
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Success:
				// An empty result only adds a toast; a new adapter still replaces the old one, so
				// the old adapter's selection is no longer read.
				if(responseBean!=null){
					if(responseBean.data.rows.size()==0){
						Utl_Toast.showToast(mContext, "未查询到相关工程");
					}	
				}							
				adapter = new Adt_UploadZhiHuiGD(mContext,responseBean);
				mListView.setAdapter(adapter);
				break;
			case Failed:
				Utl_Toast.showToast(mContext, "查询失败，请重试");
				break;
			case ProUpload:
				// The spinner is hidden first. On success an alert is shown and the dialog closes;
				// on failure an alert is shown and the dialog stays open.
				boolean isSueecss = (Boolean) msg.obj;
				hintProgressDialog();
				if (isSueecss) {
					UiDialog(Base_App.getInstance().getString(R.string.提示信息), Base_App
							.getInstance().getString(R.string.上传成功), null, 0, 0,
							View.GONE);
					dismiss();
				} else {
					UiDialog(Base_App.getInstance().getString(R.string.提示信息), "上传失败请重试",
							null, 0, 0, View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * This is written inside endUploadStep, possibly from a callback thread, and read without a
	 * lock by the worker's poll loops, so it must be volatile.
	 */
	volatile boolean isResult = false;

	/** Set when a step reports failure or the sequence stops on an exception. */
	volatile boolean isUploadFailed = false;

	/** Incremented as each step starts so a callback from an earlier step is ignored. */
	private int nUploadStep = 0;

	/**
	 * Clears isResult and returns the new step number. It shares a lock with endUploadStep, so a
	 * callback cannot slip in between the reset and the increment.
	 */
	private synchronized int beginUploadStep() {
		isResult = false;
		return ++nUploadStep;
	}

	/**
	 * Only the callback for the current step counts. For example, if step 1 times out and step 2
	 * begins, a late call with nStep 1 sets neither isResult nor isUploadFailed.
	 */
	private synchronized void endUploadStep(int nStep, boolean isSueecss) {
		if (nStep == nUploadStep) {
			if (!isSueecss) {
				isUploadFailed = true;
			}
			isResult = true;
		}
	}

	private void closeInputMethod(EditText v) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is sent only when the input method reports itself active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> from, View v, int position, long id) {
		// Rows exist only after a query has set an adapter, so adapter is non-null whenever a row
		// can be tapped.
		adapter.setSelect(position);
	}
}
