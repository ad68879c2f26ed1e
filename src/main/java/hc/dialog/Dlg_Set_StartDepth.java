/*
 * Runs a full-screen dialog where the start depth of each tube is set, either typed directly or
 * derived from a reading and a top length under one of three calculation modes. Touching a field
 * opens ShowKeyBoard and records in nEditTextTouchFlag which field is being edited. Each text
 * watcher acts only for its own flag value and resets the flag first, so the setText calls it
 * makes do not feed back. The depth fields, the per-index arrays mfPileReadLenth and
 * mfTopPileLenth, and the selected index nBtnJiSuanPosition are kept in step through
 * calPileReadLenths and calSingStartDepth. On confirm the depths are checked, scaled by 100 and
 * written into the shared Base_App state before the caller's handler is told.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PouMianInfo;
import hc.keyboard.ShowKeyBoard;
import hc.keyboard.ValuesInfo;
import hc.util.Utl_Preference;
import hc.view.Zview_Title;
import hc.view.Zview_XinCunLine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import hc.constant.Const_HandlerWhat;

/**
 * Acts as its own click, text, touch and radio-group listener; the shared afterTextChanged serves
 * only tube fields 1 to 4, while the start-depth, reading and top-length fields get their own
 * anonymous watchers.
 */
public class Dlg_Set_StartDepth extends Dialog implements View.OnClickListener,
		TextWatcher, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {


	/**主页面handler*/
	private Handler m_Dlg_SetHandler;
	/**应用程序上下文*/
	private Context mContext;
	/**测管位置示意图区域*/
	private RelativeLayout mRelLayout;
	/**始测深度及管1~管4深度输入框*/
	private EditText m_etArrG[] = new EditText[5];
	/**计算按钮 盒子 */
	private RadioButton mBtnArrJiSuan[] = new RadioButton[5];
	/**管高数值 */
	private float mfTopPileLenth[] = new float[5];
	/**桩底读数数值 */
	private float mfPileReadLenth[] = new float[5];
	/**计算按钮 的选择项 0全部 1~4对应管1~管4   */
	private int nBtnJiSuanPosition = 0;

	/**各计算模式对应的示意图 */
	private int mArrImageID[] = new int[] {R.drawable.shendu1,R.drawable.shendu2,R.drawable.shendu3};
	/**       杆上 套筒下 按钮 ID    */
	private int mArrRButtonID[] = new int[] {R.id.up,R.id.centre,R.id.down};
	/**计算模式选择组 */
	private RadioGroup mRgGroup;
	
	/**   高级设置按钮   */
	private ToggleButton mBtnGaoJi;
	/** 桩底读数、管高输入框 */
	private EditText m_etPileDiBuRead,m_etPileTopLenth ;
	/**  连线视图  */
	private Zview_XinCunLine m_Zview_XinCunLine;
	/** 计算模式 0/1/2 */
	private int nJiSuanMode = 0;

	
	/**
	 * Container shown only while the advanced toggle is on; its visibility is restored from
	 * preferences when the dialog is built.
	 */
	private LinearLayout mLayTu;

	/**
	 * Current alert, kept so UiDialog can skip opening a second one while it is still showing.
	 */
	Dlg_Alert m_UIAlertDialog;

	/** 
	 * 用于创建浮点型的格式，保留小数点后两位 
	 */  
	private DecimalFormat df = new DecimalFormat("0.00");  
	/**
	 * Application object holding the shared pile data (m_ZhuangInfo), system parameters and
	 * receive lists that this dialog reads on open and writes on confirm.
	 */
	private Base_App mBaseApp;

	/**
	 * m_nSectionCnt selects the active tubes: 1 uses tubes 1-2, 3 uses tubes 1-3, 6 uses tubes
	 * 1-4, and other values get none of the per-count setup. nEditTextTouchFlag names the field
	 * last touched: 0 start depth, 1-4 tubes, 5 reading, 6 top length, -1 none.
	 */
	private int m_nSectionCnt = 4,nEditTextTouchFlag=-1;
		
		
/**   延时刷新选中框位置*/
	Handler mHandler  = new Handler() {
		// msg.what carries the calc-button index, 0 to 4; posting with a 10 ms delay lets the box
		// move after the current layout work, since it depends on the button's window position.
		public void handleMessage(Message msg) {
			showKuangLocation(msg.what);
		};
	};


	/**
	 * nSectionCnt is expected to be 1, 3 or 6; handler receives Const_HandlerWhat.Set_Start_Depth
	 * once confirm succeeds.
	 */
	public Dlg_Set_StartDepth(Context context, Handler handler,int nSectionCnt) {
		super(context);
		mContext = context;
		mBaseApp = (Base_App) context.getApplicationContext();
		m_Dlg_SetHandler=handler;
		m_nSectionCnt = nSectionCnt;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and the no-title feature are set before setContentView, since Android
		// rejects requestWindowFeature once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.item_start_depth_setting);
		initView();
		
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp =getWindow().getAttributes();    
		// A dim amount of 0 keeps the screen behind the dialog undimmed.
		lp.dimAmount=0.0f;    
		getWindow().setAttributes(lp);    
	}

	private void initView() {
		
		
		Zview_Title zview_Title = (Zview_Title) findViewById(R.id.btn_title01);
		zview_Title.setTitle(mBaseApp.getString(R.string.新存));
		mRelLayout = (RelativeLayout) this.findViewById(R.id.ceguanweizi);// 选择测管位置
		// Index 0 is the start-depth field shared by all tubes and indices 1-4 map to tubes 1-4,
		// matching mBtnArrJiSuan and both float arrays.
		m_etArrG[0] = (EditText) this.findViewById(R.id.etext5);
		m_etArrG[1] = (EditText) this.findViewById(R.id.etext1);
		m_etArrG[2] = (EditText) this.findViewById(R.id.etext2);
		m_etArrG[3] = (EditText) this.findViewById(R.id.etext3);
		m_etArrG[4] = (EditText) this.findViewById(R.id.etext4);
		
		// TYPE_NULL keeps the system keyboard from opening; input comes from ShowKeyBoard,
		// launched in onTouch.
		m_etArrG[0].setInputType(InputType.TYPE_NULL);
		m_etArrG[0].setOnTouchListener(this);
		
		m_etArrG[1].setInputType(InputType.TYPE_NULL);
		m_etArrG[1].setOnTouchListener(this);
		
		m_etArrG[2].setInputType(InputType.TYPE_NULL);
		m_etArrG[2].setOnTouchListener(this);
		
		m_etArrG[3].setInputType(InputType.TYPE_NULL);
		m_etArrG[3].setOnTouchListener(this);
		
		m_etArrG[4].setInputType(InputType.TYPE_NULL);
		m_etArrG[4].setOnTouchListener(this);
		
		mBtnArrJiSuan[0] = (RadioButton) this.findViewById(R.id.all_shendu);// 计算四组，任选其一桩底读数
		mBtnArrJiSuan[1] = (RadioButton) this.findViewById(R.id.g1_shendu);// 计算四组，任选其一桩底读数
		mBtnArrJiSuan[2] = (RadioButton) this.findViewById(R.id.g2_shendu);// 计算四组，任选其一桩底读数
		mBtnArrJiSuan[3] = (RadioButton) this.findViewById(R.id.g3_shendu);// 计算四组，任选其一桩底读数
		mBtnArrJiSuan[4] = (RadioButton) this.findViewById(R.id.g4_shendu);// 计算四组，任选其一桩底读数
		mBtnArrJiSuan[0].setOnClickListener(this);
		mBtnArrJiSuan[1].setOnClickListener(this);
		mBtnArrJiSuan[2].setOnClickListener(this);
		mBtnArrJiSuan[3].setOnClickListener(this);
		mBtnArrJiSuan[4].setOnClickListener(this);
		
		
		// The stored mode indexes mArrRButtonID and mArrImageID, so it must be 0, 1 or 2.
		nJiSuanMode = Utl_Preference.getCollectXinCunType(mContext);// 计算模式

		mRgGroup = (RadioGroup) this.findViewById(R.id.rbgroup);
		// The listener is set before check(), so a change here can run onCheckedChanged at once;
		// mRelLayout must already be found, and any depth text it writes is replaced by the values
		// set further down.
		mRgGroup.setOnCheckedChangeListener(this);
		// 选中上次保存的模式
		mRgGroup.check(mArrRButtonID[nJiSuanMode]);

		m_etPileDiBuRead = (EditText) this.findViewById(R.id.editText);// 桩底读数
		
		mLayTu = (LinearLayout) this.findViewById(R.id.mLayTu);

		
		//新存 - 高级设置编辑框
		mBtnGaoJi = (ToggleButton) this.findViewById(R.id.mBtnGaoJi);
		// Restores the advanced state and applies it by hand, because setChecked runs before the
		// toggle's listener below is attached.
		mBtnGaoJi.setChecked(Utl_Preference.getXinCunGaoJi(mContext));
			mLayTu.setVisibility(mBtnGaoJi.isChecked()?View.VISIBLE:View.GONE);
			for (Button btn : mBtnArrJiSuan) {//高级设置
				btn.setVisibility(mBtnGaoJi.isChecked()?View.VISIBLE:View.GONE);
			}
			Utl_Preference.setXinCunGaoJi(mContext,mBtnGaoJi.isChecked());
		
		mBtnGaoJi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mLayTu.setVisibility(isChecked?View.VISIBLE:View.GONE);
				for (Button btn : mBtnArrJiSuan) {//高级设置
					btn.setVisibility(isChecked?View.VISIBLE:View.GONE);
				}
				Utl_Preference.setXinCunGaoJi(mContext,isChecked);
			}});
		
		
		m_etPileTopLenth  = (EditText) this.findViewById(R.id.editText1);// 杆高度

		m_etPileDiBuRead.setInputType(InputType.TYPE_NULL);
		m_etPileDiBuRead.setOnTouchListener(this);

		m_etPileTopLenth.setInputType(InputType.TYPE_NULL);
		m_etPileTopLenth.setOnTouchListener(this);

		
		//长米 控件监听
		m_etPileDiBuRead
				.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
						// Acts only after a keyboard edit of this field (flag 5); a setText from
						// showKuangLocation while the flag holds another value is ignored.
						if (nEditTextTouchFlag == 5) {
							nEditTextTouchFlag = -1;
							calSingStartDepth();
						}
					}
				});

		// 管高控件输入监听
		m_etPileTopLenth
				.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
						// Same pattern for the top-length field with flag 6; both paths end in
						// calSingStartDepth for the selected index.
						if (nEditTextTouchFlag == 6) {
							nEditTextTouchFlag = -1;
							calSingStartDepth();
						}
					}});

		
		
		// 始测深度输入监听：同步到各管
		m_etArrG[0]
				.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
						// The flag is reset before the setText calls below, so rewriting field 0
						// does not re-enter this watcher, and the tube watcher, which needs 1-4,
						// stays idle.
						if (nEditTextTouchFlag == 0) {
							nEditTextTouchFlag = -1;
							String strStartDepth = s.toString();
							
							// Rounds to two decimals; replacing ',' keeps the text parseable by
							// Float.valueOf in locales that format decimals with a comma.
							strStartDepth = 
									 Dlg_Set_StartDepth.this.df
									.format(Float
											.valueOf(strStartDepth)).replace(",", ".");

							m_etArrG[0].setText(strStartDepth);
							m_etArrG[1].setText(strStartDepth);
							m_etArrG[2].setText(strStartDepth);
							// Unused tubes show "--", which calPileReadLenths skips. Example:
							// count 3 and input 1.5 give 1.50 in fields 0-3 and "--" in field 4.
							m_etArrG[3].setText(m_nSectionCnt>=3?strStartDepth:"--");
							m_etArrG[4].setText(m_nSectionCnt==6?strStartDepth:"--");

								Log.i("main", "m_etStartDepth");
								calPileReadLenths();
						}
					}
				});

		// 管1~管4输入监听
		for (int i = 1; i < m_etArrG.length; i++) {
			m_etArrG[i].addTextChangedListener(this);

		}

		// With m_bFuChe set, all five depth fields are disabled; the reading and top-length fields
		// stay usable.
		if(mBaseApp.m_SysPara.m_bFuChe)
		for (int i = 0; i < m_etArrG.length; i++) {
			m_etArrG[i].setEnabled(false);


		}
		Log.i("main", " m_nSectionCnt = " + m_nSectionCnt);
		
		
		// 各管首深不超过始测深度
		float fAllDepth = (float) (mBaseApp.m_ZhuangInfo.m_fStartPos / 100.0 );
				// Stored depths are in hundredths of the displayed value, and each tube depth is
				// capped at m_fStartPos before scaling. Example: m_fStartPos 150 with tube 1 at
				// 180 shows 1.50 for both; tube 1 at 120 shows 1.20.
				float fG1Depth = (float) ((mBaseApp.m_ZhuangInfo.g_fStartDepth[0]
						> mBaseApp.m_ZhuangInfo.m_fStartPos ? mBaseApp.m_ZhuangInfo.m_fStartPos
						: mBaseApp.m_ZhuangInfo.g_fStartDepth[0]) / 100.0);// 管1首深	
				float fG2Depth = (float) ((mBaseApp.m_ZhuangInfo.g_fStartDepth[1]
						> mBaseApp.m_ZhuangInfo.m_fStartPos ? mBaseApp.m_ZhuangInfo.m_fStartPos
						: mBaseApp.m_ZhuangInfo.g_fStartDepth[1]) / 100.0);// 管2首深
				float fG3Depth = (float) ((mBaseApp.m_ZhuangInfo.g_fStartDepth[2]
						> mBaseApp.m_ZhuangInfo.m_fStartPos ? mBaseApp.m_ZhuangInfo.m_fStartPos
						: mBaseApp.m_ZhuangInfo.g_fStartDepth[2]) / 100.0);// 管3首深
				float fG4Depth = (float) ((mBaseApp.m_ZhuangInfo.g_fStartDepth[3]
						> mBaseApp.m_ZhuangInfo.m_fStartPos ? mBaseApp.m_ZhuangInfo.m_fStartPos
						: mBaseApp.m_ZhuangInfo.g_fStartDepth[3]) / 100.0);// 管4首深
		// Only counts 6, 3 and 1 are handled; for fewer tubes the unused fields and buttons are
		// disabled and greyed, and their text is set to "--".
		switch (m_nSectionCnt) {
		case 6:
			m_etArrG[0].setText("" + df.format(fAllDepth).replace(",", "."));
			m_etArrG[1].setText("" + df.format(fG1Depth).replace(",", "."));
			m_etArrG[2].setText("" + df.format(fG2Depth).replace(",", "."));
			m_etArrG[3].setText("" + df.format(fG3Depth).replace(",", "."));
			m_etArrG[4].setText("" + df.format(fG4Depth).replace(",", "."));
			break;
		case 3:
			m_etArrG[4].setEnabled(false);
			m_etArrG[4].setTextColor(Color.parseColor("#aaaaaa"));
			mBtnArrJiSuan[4].setEnabled(false);
			mBtnArrJiSuan[4].setTextColor(Color.parseColor("#aaaaaa"));
			((TextView) findViewById(R.id.textView4)).setTextColor(Color.parseColor("#aaaaaa"));
			m_etArrG[0].setText("" + df.format(fAllDepth).replace(",", "."));
			m_etArrG[1].setText("" + df.format(fG1Depth).replace(",", "."));
			m_etArrG[2].setText("" + df.format(fG2Depth).replace(",", "."));
			m_etArrG[3].setText("" + df.format(fG3Depth).replace(",", "."));
			m_etArrG[4].setText("--");
			break;
		case 1:
			m_etArrG[3].setEnabled(false);
			m_etArrG[3].setTextColor(Color.parseColor("#aaaaaa"));
			
			m_etArrG[4].setEnabled(false);
			m_etArrG[4].setTextColor(Color.parseColor("#aaaaaa"));
			
			mBtnArrJiSuan[3].setEnabled(false);
			mBtnArrJiSuan[3].setTextColor(Color.parseColor("#aaaaaa"));
			
			mBtnArrJiSuan[4].setEnabled(false);
			mBtnArrJiSuan[4].setTextColor(Color.parseColor("#aaaaaa"));
			
			((TextView) findViewById(R.id.textView3)).setTextColor(Color.parseColor("#aaaaaa"));
			((TextView) findViewById(R.id.textView4)).setTextColor(Color.parseColor("#aaaaaa"));
			m_etArrG[0].setText("" + df.format(fAllDepth).replace(",", "."));
			m_etArrG[1].setText("" + df.format(fG1Depth).replace(",", "."));
			m_etArrG[2].setText("" + df.format(fG2Depth).replace(",", "."));
			m_etArrG[3].setText("--");
			m_etArrG[4].setText("--");
			break;
		}
		
		

		// Top lengths for all five indices come from preferences; the readings are derived from
		// them and the depths in calPileReadLenths below.
		mfTopPileLenth[0] = Utl_Preference.getTopPileLenth(mContext,0);
		mfTopPileLenth[1] = Utl_Preference.getTopPileLenth(mContext,1);
		mfTopPileLenth[2] = Utl_Preference.getTopPileLenth(mContext,2);
		mfTopPileLenth[3] = Utl_Preference.getTopPileLenth(mContext,3);
		mfTopPileLenth[4] = Utl_Preference.getTopPileLenth(mContext,4);

		((Button) this.findViewById(R.id.bt_OK)).setOnClickListener(this);
		((Button) this.findViewById(R.id.bt_back)).setOnClickListener(this);

		m_Zview_XinCunLine = (Zview_XinCunLine) this.findViewById(R.id.zview_line);

		// Fills mfPileReadLenth from the depths just shown, then the box is placed on index 0, the
		// initial selection.
		calPileReadLenths();// 判断输入状态及计算最终结果
		mHandler.sendEmptyMessageDelayed(nBtnJiSuanPosition,10);
		

	}

	@Override
	public void onClick(View arg0) {
		// Every click plays the app sound and hides the soft keyboard for all seven inputs before
		// handling.
		Base_App.getInstance().playMusic();
		for (int i = 0; i < m_etArrG.length; i++) {
			closeInputMethod(m_etArrG[i]);
		}
		closeInputMethod(m_etPileDiBuRead);
		closeInputMethod(m_etPileTopLenth);
		switch (arg0.getId()) {
		case R.id.all_shendu:
			showKuangLocation(0);
			break;

		case R.id.g1_shendu:
			showKuangLocation(1);
			break;

		case R.id.g2_shendu:
			showKuangLocation(2);
			break;
		case R.id.g3_shendu:
			showKuangLocation(3);
			break;
		case R.id.g4_shendu:
			showKuangLocation(4);
			break;
		case R.id.bt_OK://确定
			// Depths are kept in hundredths, so the displayed text is multiplied by 100.
			float fStartPos = 0,fStartPos1=0,fStartPos2=0,fStartPos3=0,fStartPos4=0;
			try {
				
				// fStartPos becomes the largest active tube depth, and with one section tubes 3
				// and 4 take that value. Example: 1.20 and 1.50 give 120 and 150, and tubes 3 and
				// 4 get 150.
				if (m_nSectionCnt==1) {
					fStartPos1 = Float.valueOf(m_etArrG[1].getText().toString()) * 100;
					fStartPos2 = Float.valueOf(m_etArrG[2].getText().toString()) * 100;
					fStartPos = fStartPos<=fStartPos1?fStartPos1:fStartPos;
					fStartPos = fStartPos<=fStartPos2?fStartPos2:fStartPos;
					fStartPos = fStartPos<=fStartPos3?fStartPos3:fStartPos;
					fStartPos = fStartPos<=fStartPos4?fStartPos4:fStartPos;
					fStartPos3 = fStartPos;
					fStartPos4 = fStartPos;
					
					// The accepted range is (0, 20000] hundredths, matching the keyboard's 0-200
					// limit for these fields.
					if (fStartPos1 <= 0 || fStartPos1 > 20000 ||
							fStartPos2 <= 0 || fStartPos2 > 20000) {
						UiDialog(mBaseApp.getString(R.string.深度取值范围));
						return;
					}
				} else if (m_nSectionCnt==3) {
					fStartPos1 = Float.valueOf(m_etArrG[1].getText().toString()) * 100;
					fStartPos2 = Float.valueOf(m_etArrG[2].getText().toString()) * 100;
					fStartPos3 = Float.valueOf(m_etArrG[3].getText().toString()) * 100;
					fStartPos = fStartPos<=fStartPos1?fStartPos1:fStartPos;
					fStartPos = fStartPos<=fStartPos2?fStartPos2:fStartPos;
					fStartPos = fStartPos<=fStartPos3?fStartPos3:fStartPos;
					fStartPos = fStartPos<=fStartPos4?fStartPos4:fStartPos;
					fStartPos4 = fStartPos;
					
					
					
					
					if (fStartPos1 <= 0 || fStartPos1 > 20000 ||
							fStartPos2 <= 0 || fStartPos2 > 20000 ||
							fStartPos3 <= 0 || fStartPos3 > 20000) {
						UiDialog(mBaseApp.getString(R.string.深度取值范围));
						return;
					}
				} else if (m_nSectionCnt==6) {
					fStartPos1 = Float.valueOf(m_etArrG[1].getText().toString()) * 100;
					fStartPos2 = Float.valueOf(m_etArrG[2].getText().toString()) * 100;
					fStartPos3 = Float.valueOf(m_etArrG[3].getText().toString()) * 100;
					fStartPos4 = Float.valueOf(m_etArrG[4].getText().toString()) * 100;
					fStartPos = fStartPos<=fStartPos1?fStartPos1:fStartPos;
					fStartPos = fStartPos<=fStartPos2?fStartPos2:fStartPos;
					fStartPos = fStartPos<=fStartPos3?fStartPos3:fStartPos;
					fStartPos = fStartPos<=fStartPos4?fStartPos4:fStartPos;
					if (fStartPos1 <= 0 || fStartPos1 > 20000 ||
							fStartPos2 <= 0 || fStartPos2 > 20000 ||
							fStartPos3 <= 0 || fStartPos3 > 20000 ||
							fStartPos4 <= 0 || fStartPos4 > 20000) {
						UiDialog(mBaseApp.getString(R.string.深度取值范围));
						return;
					}
				}
					// Also catches a largest depth of 0; for a count other than 1, 3 or 6 no
					// branch runs and this check stops the save.
					if (fStartPos <= 0 || fStartPos > 20000 ) {
						UiDialog(mBaseApp.getString(R.string.深度取值范围));
						return;
					}

					// Written only after every check passes, so a rejected value leaves the shared
					// pile data unchanged.
					mBaseApp.m_ZhuangInfo.m_fStartPos = fStartPos;
					mBaseApp.m_ZhuangInfo.g_fStartDepth[0] = fStartPos1;
					mBaseApp.m_ZhuangInfo.g_fStartDepth[1] = fStartPos2;
					mBaseApp.m_ZhuangInfo.g_fStartDepth[2] = fStartPos3;
					mBaseApp.m_ZhuangInfo.g_fStartDepth[3] = fStartPos4;
					// Stores the shallower depth of each of the six tube pairs, visited by tube
					// number as (1,2),(1,3),(1,4),(2,3),(2,4),(3,4); n runs from 0 to 5.
					int n=0;
					for (int i = 0; i < 4; i++) {
						for (int j = i+1; j < 4; j++) {
							if(mBaseApp.m_ZhuangInfo.g_fStartDepth[i]>=mBaseApp.m_ZhuangInfo.g_fStartDepth[j]){
								mBaseApp.m_ZhuangInfo.fStartPos[n] = mBaseApp.m_ZhuangInfo.g_fStartDepth[j];
							}else{
								mBaseApp.m_ZhuangInfo.fStartPos[n] = mBaseApp.m_ZhuangInfo.g_fStartDepth[i];
							}
							n++;
								
						}
					}
					
					// Swapping entries 2 and 3 gives the order
					// (1,2),(1,3),(2,3),(1,4),(2,4),(3,4). Example: depths 100,120,150,150 give
					// 100,100,100,120,120,150 and then 100,100,120,100,120,150.
					float fTempStartPos = mBaseApp.m_ZhuangInfo.fStartPos[2];
					mBaseApp.m_ZhuangInfo.fStartPos[2] = mBaseApp.m_ZhuangInfo.fStartPos[3];
					mBaseApp.m_ZhuangInfo.fStartPos[3] = fTempStartPos;
					
					// Each receive slot flagged in m_bPMReceive gets a new Bean_PouMianInfo; the
					// gap loop then writes nPMJl into the first nGap.length slots, so those slots
					// must be non-null.
					for (int i = 0; i < mBaseApp.m_SysPara.m_bPMReceive.length; i++) {
						if(mBaseApp.m_SysPara.m_bPMReceive[i]){
							mBaseApp.m_ReceiveMoreList[i] = new Bean_PouMianInfo();
						}
					} 
					short[] nGap = Utl_Preference.getGap(mContext) ;
					for (int i = 0; i < nGap.length; i++) {
						mBaseApp.m_ReceiveMoreList[i].nPMJl = nGap[i];
					}
					// The caller learns of the new depths only through this message, sent before
					// the dialog closes.
					m_Dlg_SetHandler.sendEmptyMessage(Const_HandlerWhat.Set_Start_Depth);
					dismiss();
			} catch (Exception e) {
				UiDialog(mBaseApp.getString(R.string.请输入正确数字格式));
			}
			break;
		case R.id.bt_back://取消

			dismiss();// 点取消，此页面什么也不用做

			break;

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Handles tubes 1-4 only. The flag is reset first so the setText calls below do not come
		// back through this method.
		if (nEditTextTouchFlag > 0 && nEditTextTouchFlag < 5) {
			nEditTextTouchFlag = -1;

			try {
				// Reformats every active tube to two decimals and shows field 0 only when all
				// active tubes are equal. Example: count 1 with 1.2 and 1.5 gives "--", 1.20 and
				// 1.50.
				if (m_nSectionCnt==1) {
					float fMin = Float.valueOf(m_etArrG[1].getText().toString());
					float fMax = Float.valueOf(m_etArrG[2].getText().toString());
					m_etArrG[0].setText(fMin == fMax ? "" + df.format(fMin).replace(",", "."):"--");
					m_etArrG[1].setText("" + df.format(fMin).replace(",", "."));
					m_etArrG[2].setText("" + df.format(fMax).replace(",", "."));
					m_etArrG[3].setText("--");
					m_etArrG[4].setText("--");
				} else if (m_nSectionCnt==3) {
					float fMin = Float.valueOf(m_etArrG[1].getText().toString());
					float fMid = Float.valueOf(m_etArrG[2].getText().toString());
					float fMax = Float.valueOf(m_etArrG[3].getText().toString());
					m_etArrG[0].setText(fMin == fMid && fMid == fMax ? "" + df.format(fMin).replace(",",".") 
							: "--");
					m_etArrG[1].setText("" + df.format(fMin).replace(",", "."));
					m_etArrG[2].setText("" + df.format(fMid).replace(",", "."));
					m_etArrG[3].setText("" + df.format(fMax).replace(",", "."));
					m_etArrG[4].setText("--");
				} else if (m_nSectionCnt==6) {
					float fMin = Float.valueOf(m_etArrG[1].getText().toString());
					float fMid = Float.valueOf(m_etArrG[2].getText().toString());
					float fMapMax = Float.valueOf(m_etArrG[3].getText().toString());
					float fMax = Float.valueOf(m_etArrG[4].getText().toString());
					m_etArrG[0].setText(fMin == fMid && fMid == fMapMax && fMapMax == fMax ? ""
							+ df.format(fMin).replace(",", ".")
							: "--");
					m_etArrG[1].setText("" + df.format(fMin).replace(",", "."));
					m_etArrG[2].setText("" + df.format(fMid).replace(",", "."));
					m_etArrG[3].setText(""
							+ df.format(fMapMax).replace(",", "."));
					m_etArrG[4].setText("" + df.format(fMax).replace(",", "."));
				}

				// Readings are rebuilt from the reformatted text; a parse failure skips this and
				// only prints the trace.
				calPileReadLenths();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	protected void UiDialog(String strPro) {
		// Opens a new alert only when none exists or the last one has closed, so repeated errors
		// do not stack dialogs.
		if (m_UIAlertDialog == null ||  !m_UIAlertDialog.isShowing() ) {
			m_UIAlertDialog = new Dlg_Alert(mContext,
					mBaseApp.getString(R.string.提示信息), strPro,
					0, View.GONE, View.GONE);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					m_UIAlertDialog.dismiss();
				}
			});
		}

	}



	/**
	 * 关闭键盘事件
	 * 
	 * @param editText
	 */
	private void closeInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		// isActive() without a view reports whether any view is the input method's target; hiding
		// then uses the given field's window token.
		boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开

		if (isOpen) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 抬起手指之后，对应RadioButton arrPointDepth框出现，之前框消失；
	 * 
	 * @param nBtnNidx
	 *            按钮下标
	 */
	public void showKuangLocation(int nBtnNidx) {
		int n1[] = new int[2];
		// Clears all five buttons first, so only the chosen one stays checked.
		for (int i = 0; i < mBtnArrJiSuan.length; i++) {// 先取消全部选中
			RadioButton rb = mBtnArrJiSuan[i];
			rb.setChecked(false);
		}
		mBtnArrJiSuan[nBtnNidx].setChecked(true);

		// The button's window coordinates and size are handed to the line view to set where its
		// line starts.
		mBtnArrJiSuan[nBtnNidx].getLocationInWindow(n1);// 获得在整个窗口的坐标
		//画线
		m_Zview_XinCunLine.setStartPoint(n1,mBtnArrJiSuan[nBtnNidx].getWidth(), mBtnArrJiSuan[nBtnNidx].getHeight());
		nBtnJiSuanPosition = nBtnNidx;
		
		
		// Shows the stored reading and top length for the chosen index; the reading and top-length
		// watchers act on this only if the flag is still 5 or 6 from a touch on those fields.
		m_etPileDiBuRead.setText(df.format(
				mfPileReadLenth[nBtnJiSuanPosition]).replace(",", "."));
		m_etPileTopLenth.setText(df.format(
				mfTopPileLenth[nBtnJiSuanPosition]).replace(",", "."));
		return;
	}

	// 桩底读数 mfPileReadLenth = 管高 mfTopPileLenth + 首深 + 模式偏移
	public void calPileReadLenths() {
		// Mode offsets 0.07, 0.13 and 0.27 are the totals that calSingStartDepth subtracts, so the
		// two methods invert each other. Example: depth 1.00, top length 0.50 and mode 2 give
		// 1.77.
		float fTopPileAdd = 0;
		switch (nJiSuanMode) {
		case 0:
			fTopPileAdd = 0.07f;
			break;
		case 1:
			fTopPileAdd = 0.13f;
			break;
		case 2:
			fTopPileAdd = 0.27f;
			break;
		}

		for (int i = 0; i < mfPileReadLenth.length; i++) {
			String strReadDepth = this.m_etArrG[i].getText().toString()
					.trim();
			// Any text with a minus sign, "--" included, is skipped and keeps its previous
			// reading; other non-numeric text makes Float.valueOf throw to the caller.
			if(strReadDepth.contains("-"))
				continue;
			float fReadDepth = Float.valueOf(strReadDepth);
			mfPileReadLenth[i] = mfTopPileLenth[i] + fReadDepth
					+ fTopPileAdd;
		}
		
		Log.i("main", "mfPileReadLenth" + nBtnJiSuanPosition + " = "
				+ mfPileReadLenth[nBtnJiSuanPosition]);
		// Each call posts a box refresh, which rewrites the reading and top-length fields from the
		// arrays.
		mHandler.sendEmptyMessageDelayed(nBtnJiSuanPosition,10);
	}

	// 由桩底读数和管高计算首深：读数 - 管高 - 0.08 - 0.05，模式0另加0.06，模式2另减0.14
	public void calSingStartDepth() {
		float fTopPileReadLenth, fTopPileLenth ;
		float fStartDepth = 0 ;//单个首深
		try {
			fTopPileReadLenth = Float.valueOf(m_etPileDiBuRead
					.getText().toString());
			fTopPileLenth = Float.valueOf(m_etPileTopLenth
					.getText().toString());
			switch (nJiSuanMode) {
			case 0://浮
				// Net offsets are -0.07, -0.13 and -0.27 for modes 0, 1 and 2. Example: reading
				// 1.70, top length 0.50 and mode 1 give 1.07.
				fStartDepth = (float) (fTopPileReadLenth - fTopPileLenth - 0.08 +0.06-0.05);
				break;
			case 1://搌
				fStartDepth = (float) (fTopPileReadLenth - fTopPileLenth - 0.08-0.05);
				break;
			case 2://套筒 
				fStartDepth = (float) (fTopPileReadLenth - fTopPileLenth - 0.08-0.14-0.05);
				break;
			}

			// Index 0 applies the result to every active tube and copies the reading and top
			// length into all five slots; indices 1-4 change one tube only.
			switch (nBtnJiSuanPosition) {
			case 0:
				m_etArrG[0].setText("" + df.format(fStartDepth).replace(",", "."));
				m_etArrG[1].setText("" + df.format(fStartDepth).replace(",", "."));
				m_etArrG[2].setText("" + df.format(fStartDepth).replace(",", "."));
				m_etArrG[3].setText(m_nSectionCnt>=3?"" + df.format(fStartDepth).replace(",", "."):"--");
				m_etArrG[4].setText(m_nSectionCnt==6?"" + df.format(fStartDepth).replace(",", "."):"--");
				for (int i = 0; i < mfPileReadLenth.length; i++) {
					mfPileReadLenth[i] = fTopPileReadLenth;
					mfTopPileLenth[i] = fTopPileLenth ;
				}
				
				// Readings are rebuilt from the two-decimal depths, so the stored values follow
				// the rounded text.
				calPileReadLenths();
				break;
			case 1:
				m_etArrG[1].setText("" + df.format(fStartDepth).replace(",", "."));
				mfPileReadLenth[1] = fTopPileReadLenth;
				mfTopPileLenth[1] = fTopPileLenth ;
				break;
			case 2:
				m_etArrG[2].setText("" + df.format(fStartDepth).replace(",", "."));
				mfPileReadLenth[2] = fTopPileReadLenth;
				mfTopPileLenth[2] = fTopPileLenth ;
				break;
			case 3:
				m_etArrG[3].setText("" + df.format(fStartDepth).replace(",", "."));
				mfPileReadLenth[3] = fTopPileReadLenth;
				mfTopPileLenth[3] = fTopPileLenth ;
				break;
			case 4:
				m_etArrG[4].setText("" + df.format(fStartDepth).replace(",", "."));
				mfPileReadLenth[4] = fTopPileReadLenth;
				mfTopPileLenth[4] = fTopPileLenth ;
				break;
			}
				
			// 各管深度一致时显示为始测深度，否则显示"--"
			if (m_nSectionCnt==1) {
				float fMin = Float.valueOf(m_etArrG[1].getText().toString());
				float fMax = Float.valueOf(m_etArrG[2].getText().toString());
				m_etArrG[0].setText(fMin == fMax ? "" + df.format(fMin).replace(",", ".") : "--");
			} else if (m_nSectionCnt==3) {
				float fMin = Float.valueOf(m_etArrG[1].getText().toString());
				float fMid = Float.valueOf(m_etArrG[2].getText().toString());
				float fMax = Float.valueOf(m_etArrG[3].getText().toString());
				m_etArrG[0].setText(fMin == fMid && fMid == fMax ? "" + df.format(fMin).replace(",", ".") : "--");
			} else if (m_nSectionCnt==6) {
				float fMin = Float.valueOf(m_etArrG[1].getText().toString());
				float fMid = Float.valueOf(m_etArrG[2].getText().toString());
				float fMapMax = Float.valueOf(m_etArrG[3].getText().toString());
				float fMax = Float.valueOf(m_etArrG[4].getText().toString());
				m_etArrG[0].setText(fMin == fMid && fMid == fMapMax && fMapMax == fMax ? "" + df.format(fMin).replace(",", ".")
								: "--");
			}
		} catch (Exception e) {
			// 输入无效时忽略
		}
	}

	// 转换计算公式，RadioButton切换绘制算法结果
	public void calSwitchJiSuanTpye() {

		// After a mode change, the stored readings and top lengths are kept and each depth is
		// recomputed under the new offset. Example: reading 1.77 and top length 0.50 switched to
		// mode 2 give 1.00. Fields showing "--" are left alone.
		for (int i = 0; i < mfPileReadLenth.length; i++) {
			
			String strReadDepth = this.m_etArrG[i].getText().toString()
					.trim();
			// Only the exact text "--" is skipped, unlike calPileReadLenths, which skips any minus
			// sign; empty text is still recomputed from the arrays.
			if(strReadDepth.equals("--"))
				continue;
			
			float fTopPileReadLenth;
			float fStartDepth = 0;
			fTopPileReadLenth = mfPileReadLenth[i];
			float fTopPileLenth = mfTopPileLenth[i];

			switch (nJiSuanMode) {
			case 0://浮
				fStartDepth = (float) (fTopPileReadLenth - fTopPileLenth - 0.08 +0.06-0.05);
				break;
			case 1://搌
				fStartDepth = (float) (fTopPileReadLenth - fTopPileLenth - 0.08-0.05);
				break;
			case 2://套筒 
				fStartDepth = (float) (fTopPileReadLenth - fTopPileLenth - 0.08-0.14-0.05);
				break;
			}
			m_etArrG[i].setText(df.format(fStartDepth).replace(",", "."));
		}

	}
	/**
	 * Fields handed to ShowKeyBoard with each tube or start-depth touch; rebuilt on every touch
	 * and emptied for the reading and top-length fields.
	 */
	List<EditText> m_et_Next = new ArrayList<EditText>();
	/**
	 * Range bounds passed as text; each tag and keyboard call gets a newly made array.
	 */
	String m_strRangValue[] = new String[2];
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		m_et_Next.clear();//必须添加,否则会一直添加
        m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		// Each depth field is tagged with its label, a 0-200 range and the float type before the
		// keyboard opens.
		m_etArrG[0].setTag(new ValuesInfo(mBaseApp.getString(R.string.始测深度m),m_strRangValue,ValuesInfo.FLOAT));
		m_et_Next.add(m_etArrG[0]);
		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		m_etArrG[1].setTag(new ValuesInfo(mBaseApp.getString(R.string.管1深度m),m_strRangValue,ValuesInfo.FLOAT));
		m_et_Next.add(m_etArrG[1]);
		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		m_etArrG[2].setTag(new ValuesInfo(mBaseApp.getString(R.string.管2深度m),m_strRangValue,ValuesInfo.FLOAT));
		m_et_Next.add(m_etArrG[2]);
		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		m_etArrG[3].setTag(new ValuesInfo(mBaseApp.getString(R.string.管3深度m),m_strRangValue,ValuesInfo.FLOAT));
		m_et_Next.add(m_etArrG[3]);
		m_strRangValue = new String[2];
		m_strRangValue[0] = "0";
		m_strRangValue[1] = "200";
		m_etArrG[4].setTag(new ValuesInfo(mBaseApp.getString(R.string.管4深度m),m_strRangValue,ValuesInfo.FLOAT));
		m_et_Next.add(m_etArrG[4]);
		
		m_strRangValue = new String[2];
		// Reset so a touch on any other view leaves no field armed.
		nEditTextTouchFlag = -1;
		switch (v.getId()) {
		
		case R.id.etext1:
			nEditTextTouchFlag = 1;
	    	m_strRangValue[0] = "0";m_strRangValue[1] = "200";
			// Arms flag 1 so the shared afterTextChanged acts on the value the keyboard writes
			// back, then moves the box to tube 1.
			ShowKeyBoard.ShowKeyBoard(mBaseApp.getString(R.string.管1深度m),
					m_etArrG[1].getText().toString(), null,m_strRangValue,
					m_et_Next , true, true ,true,mContext,m_etArrG[1]);
			showKuangLocation(1);
			break;
		case R.id.etext2:
			nEditTextTouchFlag = 2;
	    	m_strRangValue[0] = "0";m_strRangValue[1] = "200";
			ShowKeyBoard.ShowKeyBoard(mBaseApp.getString(R.string.管2深度m),
					m_etArrG[2].getText().toString(), null,m_strRangValue,
					m_et_Next , true, true ,true,mContext,m_etArrG[2]);
			showKuangLocation(2);
			break;
		case R.id.etext3:
			nEditTextTouchFlag = 3;
	    	m_strRangValue[0] = "0";m_strRangValue[1] = "200";
			ShowKeyBoard.ShowKeyBoard(mBaseApp.getString(R.string.管3深度m),
					m_etArrG[3].getText().toString(), null,m_strRangValue,
					m_et_Next , true, true ,true,mContext,m_etArrG[3]);
			showKuangLocation(3);
			break;
		case R.id.etext4:
			nEditTextTouchFlag = 4;
	    	m_strRangValue[0] = "0";m_strRangValue[1] = "200";
			ShowKeyBoard.ShowKeyBoard(mBaseApp.getString(R.string.管4深度m),
					m_etArrG[4].getText().toString(), null,m_strRangValue,
					m_et_Next , true, true ,true,mContext,m_etArrG[4]);
			showKuangLocation(4);
			break;
		case R.id.etext5:
			// Flag 0 arms the start-depth watcher, which copies the value to every active tube.
			nEditTextTouchFlag = 0;
	    	m_strRangValue[0] = "0";m_strRangValue[1] = "200";
			ShowKeyBoard.ShowKeyBoard(mBaseApp.getString(R.string.始测深度m),
					m_etArrG[0].getText().toString(), null,m_strRangValue,
					m_et_Next , true, true ,true,mContext,m_etArrG[0]);
			showKuangLocation(0);
			break;
		case R.id.editText:// 桩底读数

			// Flag 5 lets the reading watcher turn the new reading into a depth for the selected
			// index.
			nEditTextTouchFlag = 5;
			m_strRangValue[0] = "0";m_strRangValue[1] = "200";
			m_et_Next.clear();
			ShowKeyBoard.ShowKeyBoard(mBaseApp.getString(R.string.桩底读数m),
					m_etPileDiBuRead.getText().toString(), null,m_strRangValue,
					m_et_Next , true, true ,true,mContext,m_etPileDiBuRead);
			break;
		case R.id.editText1: {// 杆高
			
			nEditTextTouchFlag = 6;
			// The top length is limited to 0-2, unlike the 0-200 range of the depths and the
			// reading.
			m_strRangValue[0] = "0";m_strRangValue[1] = "2";
			m_et_Next.clear();
			ShowKeyBoard.ShowKeyBoard(mBaseApp.getString(R.string.管高m),
					m_etPileTopLenth.getText().toString(), null,m_strRangValue,
					m_et_Next , true, true ,true,mContext,m_etPileTopLenth);
		}
			break;
		}
		// Returning false leaves the event unconsumed, so the field's own touch handling still
		// runs.
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids map to modes 0, 1 and 2 in the same order as mArrRButtonID; an unknown id
		// keeps the previous mode.
		switch (checkedId) {
		case R.id.up:// 杆上长度
			nJiSuanMode = 0;
			break;

		case R.id.down:// 套筒下
			nJiSuanMode = 2;
			break;
		case R.id.centre:// 杆下
			nJiSuanMode = 1;
			break;
		}
		// The background image follows the mode, then depths are recomputed from the stored
		// readings before the choice is saved.
		mRelLayout.setBackgroundResource(mArrImageID[nJiSuanMode]);
		calSwitchJiSuanTpye();
		//保存所选计算模式，下次打开时默认选中
		Utl_Preference.setCollectXinCunType(mContext,nJiSuanMode);
	}

}
