/*
 * Lets the user enter a design pile length, a project name, a pile number and six gap values
 * before data collection starts. The fields are prefilled from the shared Base_App singleton.
 * Touching a numeric field tags every numeric field with a label and range and opens ShowKeyBoard.
 * Pressing OK validates the input. If a file for that project and pile already exists, the user is
 * asked whether to overwrite it, and a yes first removes the file and its database entries.
 * setParameter then writes the values back to Base_App and preferences, broadcasts the collection
 * start, and builds a fresh Utl_CheckLocation.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_ProjectFileInfo;
import hc.constant.Const_BroadcastAction;
import hc.keyboard.ShowKeyBoard;
import hc.keyboard.ValuesInfo;
import hc.util.Utl_CheckLocation;
import hc.util.Utl_File;
import hc.util.Utl_Preference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as the click listener for both buttons and as the touch listener for all seven
 * numeric fields.
 */
public class Dlg_QuickStart extends Dialog implements android.view.View.OnClickListener, android.view.View.OnTouchListener
{


	// 录入参数
	private EditText m_et_PileLenth;
	private EditText mEt_ProName,mEt_PileName;

	private Context mContext = null;
	private EditText[] m_et_ArrGD = new EditText[6];
	String[] m_strRangValue = new String[2];
	/**
	 * Ordered field list handed to ShowKeyBoard: pile length first, then the six gaps in index
	 * order.
	 */
	List<EditText> m_et_Next = new ArrayList<EditText>();
	boolean bOnTouh;

	Dlg_Alert m_UIAlertDialog;
	private Button m_btn_OK;
	private Button m_btn_Return;
	Base_App mBaseApp;

	public Dlg_QuickStart(Context context)
	{
		super(context);
		this.mContext = context;
		// The singleton holds the shared state this dialog reads in InitView and overwrites in
		// setParameter.
		mBaseApp = Base_App.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires window features to be requested before setContentView, so this call and
		// the flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 点击屏幕不消失
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_quick_start);
		super.onCreate(savedInstanceState);
		// 初始化控件
		InitView();
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		// A dim amount of zero leaves whatever is behind the dialog undarkened.
		layoutParams.dimAmount = 0.0f;
		this.getWindow().setAttributes(layoutParams);
	}

	private void InitView()
	{

		m_btn_OK = (Button) findViewById(R.id.rb_OK);
		m_btn_Return =  (Button) findViewById(R.id.rb_return);
		m_btn_OK.setOnClickListener(this);
		m_btn_Return.setOnClickListener(this);
		m_et_PileLenth = (EditText) findViewById(R.id.at_etpileLenth);

		mEt_ProName = (EditText)findViewById(R.id.mEt_ProName);
		mEt_PileName = (EditText)findViewById(R.id.mEt_PileName);

		m_et_ArrGD[0] = (EditText)findViewById(R.id.et_01);   //管距
		m_et_ArrGD[1] = (EditText)findViewById(R.id.et_02);
		m_et_ArrGD[2] = (EditText)findViewById(R.id.et_03);
		m_et_ArrGD[3] = (EditText)findViewById(R.id.et_04);
		m_et_ArrGD[4] = (EditText)findViewById(R.id.et_05);
		m_et_ArrGD[5] = (EditText)findViewById(R.id.et_06);
		m_et_PileLenth.setOnTouchListener(this);
		for(EditText et:m_et_ArrGD){et.setOnTouchListener(this);}

		// The stored pile length is 100 times the value typed here, so a stored 1250 is shown as
		// 12.5.
		m_et_PileLenth.setText(mBaseApp.m_ZhuangInfo.fPileLgth / 100 + "");
		mEt_ProName.setText(mBaseApp.m_ProjectInfo.strProjName);
		mEt_PileName.setText(mBaseApp.m_ZhuangInfo.strPileNo);

		// The int cast drops any fraction, so a stored 12.7 is shown as 12.
		m_et_ArrGD[0].setText((int) mBaseApp.m_OriginalList[0].nPMJl + "");
		m_et_ArrGD[1].setText((int) mBaseApp.m_OriginalList[1].nPMJl + "");
		m_et_ArrGD[2].setText((int) mBaseApp.m_OriginalList[2].nPMJl + "");
		m_et_ArrGD[3].setText((int) mBaseApp.m_OriginalList[3].nPMJl + "");
		m_et_ArrGD[4].setText((int) mBaseApp.m_OriginalList[4].nPMJl + "");
		m_et_ArrGD[5].setText((int) mBaseApp.m_OriginalList[5].nPMJl + "");


	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// 返回键监听
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			cancel();
			return false;
		}
		return false;
	}


	public void onClick(View v)
	{

		Base_App.getInstance().playMusic();

		// 收起输入法
		closeInputMethod(m_et_PileLenth);
		// The soft keyboard is closed for every field before either button acts.
		for(EditText et:m_et_ArrGD){closeInputMethod(et);}

		switch (v.getId())
		{
			case R.id.rb_OK:
			{				// 设置管距
				// Every gap must be non-empty and nonzero. The first one that fails shows a
				// message and aborts the whole OK action.
				for(int J=0;J<m_et_ArrGD.length;J++)
				{
					if(m_et_ArrGD[J].getText().toString().trim().length() == 0
							|| Float.valueOf(m_et_ArrGD[J].getText().toString().trim()) == 0)
					{
						UiDialog(mContext.getString(R.string.管距不能为0));
						return;
					}
				}

				if(m_et_PileLenth.getText().toString().trim().length() == 0
						|| Float.valueOf(m_et_PileLenth.getText().toString().trim()) == 0)
				{
					UiDialog(mContext.getString(R.string.设计桩长不符合要求));
					return;

				}else{
					try{		// 桩信息判断
						// Names are measured in GBK bytes after trimming and must be 1 to 48 bytes
						// long. ASCII characters take one byte and common Chinese characters take
						// two, so 24 Chinese characters are accepted. If the encoding throws, the
						// exception is swallowed and the check is skipped.
						if(mEt_ProName.getText().toString().trim().getBytes("gbk").length > 48
								|| mEt_ProName.getText().toString().trim().getBytes("gbk").length == 0)
						{
							UiDialog(mContext.getString(R.string.工程名不符合要求));
							return;
						}

						if(mEt_PileName.getText().toString().trim().getBytes("gbk").length > 48
								|| mEt_PileName.getText().toString().trim().getBytes("gbk").length == 0)
						{
							UiDialog(mContext.getString(R.string.基桩编号不符合要求));
							return;
						}
					}catch (Exception e){

					}
				}

				// The untrimmed text is used from here on, both for the existence check and in
				// setParameter.
				String strProjName = mEt_ProName.getText().toString();

				String strPileNo = mEt_PileName.getText().toString();

				// 下位机版本低于 11 时
				if(Base_App.getInstance().m_SendByteInfo.nZhouQi<11){
					Base_App.getInstance().m_SysPara.m_bFirstFind = true;
					Base_App.getInstance().m_SysPara.m_bFindHead = true;
				}
				// 如果文件存在,提示是否覆盖，如果不覆盖，什么都不做
				if (Utl_File.checkFileExist(strProjName, strPileNo))
				{
					// When the file exists, setParameter is deferred to the alert's OK button.
					// Declining leaves all state and files unchanged.
					final Dlg_Alert alert = new Dlg_Alert(this.mContext, this.mContext.getString(R.string.提示信息),
							this.mContext.getString(R.string.是否覆盖),0,0,8);
					alert.show();
					alert.setBtnOKOnClick(new android.view.View.OnClickListener()
					{
						public void onClick(View v)
						{

							// 转换为完整的文件名
							String filePathNm = Utl_File.PROJECT_PATH + "/"
									+ strProjName + "/" + strPileNo + ".UPX";

							// 1.若存在，删除原来保存的文件.upx
							File fle = new File(filePathNm);
							// Database entries are removed before the file: in each project whose
							// name matches, every entry whose file name equals the pile number
							// plus ".UPX" is deleted.
							if (fle.exists())
							{
								// 2.删除对应的工程文件里的相关条目
								ArrayList<Bean_ProjectFileInfo> m_ListProject = Base_App.getInstance().m_DbService.GetProInfo();
								Bean_ProjectFileInfo pro;
								for(int i  = 0; i < m_ListProject.size(); i++){
									pro = m_ListProject.get(i);
									if(pro.mFileProjectName.equals(strProjName)){
										for(int j = 0; j < pro.mstrArrFileGJ.size(); j++){
											if(pro.mstrArrFileGJ.get(j).mFileGJName.equals(strPileNo + ".UPX")){
												Base_App.getInstance().m_DbService.DeletePileInfo(pro.mstrArrFileGJ.get(j));
											}
										}
									}
								}

								fle.delete();

							}

							// The same parameter step as the no-file branch runs only after
							// cleanup, and then the confirmation alert closes.
							setParameter();
							alert.dismiss();

						};
					});
				}
				else
				{
					setParameter();
				}

			}
			break;

			case R.id.rb_return:
			{
				dismiss();
			}
			break;
		}

	}

	private void closeInputMethod(EditText v){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context. INPUT_METHOD_SERVICE );
		// The keyboard is hidden only when the input method reports itself active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 设置采集参数 */
	public void setParameter()
	{
		short[] nArrGap = new short[6];
		for(int I=0;I<m_et_ArrGD.length;I++)
		{
			// Each gap is parsed as a short and written both to the array saved in preferences and
			// to the matching m_OriginalList entry.
			short  nPmjl =Short.valueOf(m_et_ArrGD[I].getText()+"");
			nArrGap[I] = nPmjl;
			mBaseApp.m_OriginalList[I].nPMJl = nPmjl;
		}


		// 设置管距
		Utl_Preference.setGap(mContext, nArrGap);

		String strProjName = mEt_ProName.getText().toString();

		String strPileNo = mEt_PileName.getText().toString();

		// The value is stored scaled by 100, so typing 12.5 stores 1250.
		mBaseApp.m_ZhuangInfo.fPileLgth = 100 * Float.valueOf(m_et_PileLenth.getText()+""); //设计桩长

		// The scaled length becomes the start position, which is then copied into every fStartPos
		// entry, the first four g_fStartDepth entries and m_fStartSite.
		mBaseApp.m_ZhuangInfo.m_fStartPos = mBaseApp.m_ZhuangInfo.fPileLgth;

		//更新当前工程信息
		mBaseApp.m_ProjectInfo.strProjName = strProjName;
		mBaseApp.m_ZhuangInfo.strPileNo = strPileNo;

		for (int i = 0; i < mBaseApp.m_ZhuangInfo.fStartPos.length; i ++) {
			mBaseApp.m_ZhuangInfo.fStartPos[i] = mBaseApp.m_ZhuangInfo.m_fStartPos;
		}

		mBaseApp.m_ZhuangInfo.g_fStartDepth[0] = mBaseApp.m_ZhuangInfo.m_fStartPos;
		mBaseApp.m_ZhuangInfo.g_fStartDepth[1] = mBaseApp.m_ZhuangInfo.m_fStartPos;
		mBaseApp.m_ZhuangInfo.g_fStartDepth[2] = mBaseApp.m_ZhuangInfo.m_fStartPos;
		mBaseApp.m_ZhuangInfo.g_fStartDepth[3] = mBaseApp.m_ZhuangInfo.m_fStartPos;

		// 	采集未开始时  设置  开始位置
		mBaseApp.m_SysPara.m_bStartCollect = false;
		Base_App.getInstance().m_SysPara.m_fStartSite = Base_App.getInstance().m_ZhuangInfo.m_fStartPos;

		//保存到配置
		Utl_Preference.setPileLgth(mContext, mBaseApp.m_ZhuangInfo.fPileLgth);


		Utl_Preference.setProInfo(mContext, mBaseApp.m_ProjectInfo.strProjName);
		Utl_Preference.setPileInfo(mContext, mBaseApp.m_ZhuangInfo.strPileNo);

		// A broadcast with action "11" goes out before the StartCollect broadcast.
		mContext.sendBroadcast(new Intent("11"));

		// 发送启动数据采集广播
		mContext.sendBroadcast(new Intent(Const_BroadcastAction.StartCollect));
		// Adding 0.01 before the int cast keeps a float just under a whole number from truncating
		// down: 1249.999 becomes 1250.009 and then 1250.
		mBaseApp.m_CheckUtil = new Utl_CheckLocation(
				(int)( Base_App.getInstance().m_ZhuangInfo.m_fStartPos + 0.01),
				(int)(Base_App.getInstance().m_ZhuangInfo.m_fStopPos + 0.01),
				mBaseApp.m_ZhuangInfo.nStep,
				4,
				mContext);
		// The dialog closes only after state, preferences, broadcasts and the checker are all set.
		dismiss();
	}


	/** 显示提示信息 */
	protected void UiDialog(String strPro)
	{
		// A new alert is built only when none is showing, so repeated failed OK presses do not
		// stack alerts.
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing() )
		{
			m_UIAlertDialog = new Dlg_Alert(
					mContext,
					mContext.getString(R.string.提示信息),
					strPro,
					0,
					8,
					8);

			//点击屏幕不消失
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

	/**
	 * 软键盘监听
	 */
	public  boolean onTouch(View v, MotionEvent event)
	{
		// Every touch rebuilds the field list and all tags from scratch, so the list never holds
		// duplicates.
		m_et_Next.clear();
		bOnTouh = true;
		m_strRangValue = new String[2];
		int nNidx = -1;
		String[] strGuan = {Base_App.getInstance().getString(R.string.管距12),
				Base_App.getInstance().getString(R.string.管距13),
				Base_App.getInstance().getString(R.string.管距23),
				Base_App.getInstance().getString(R.string.管距14),
				Base_App.getInstance().getString(R.string.管距24),
				Base_App.getInstance().getString(R.string.管距34)};

		// 录入参数
		m_strRangValue[0] = "0";
		// A range of 0 to 200 is set for the pile length, typed as FLOAT.
		m_strRangValue[1] = "200";
		m_et_PileLenth.setTag(new ValuesInfo(mContext.getString(R.string.设计桩长m), m_strRangValue, ValuesInfo.FLOAT));
		m_et_Next.add(m_et_PileLenth);

		// A fresh array is allocated before the next range is written, so the array given to the
		// pile-length tag keeps 0 to 200.
		m_strRangValue = new String[2];

		// 定义范围集合

		m_strRangValue[0] = "0";
		m_strRangValue[1] = "5000";

		// All six gap tags share a single range array of 0 to 5000 and are typed as INT.
		for(int I=0;I< m_et_ArrGD.length;I++)
		{
			m_et_ArrGD[I].setTag(new ValuesInfo(strGuan[I], m_strRangValue, ValuesInfo.INT));
			m_et_Next.add(m_et_ArrGD[I]);
		}

		m_strRangValue = new String[2];

		int nId = v.getId();
		switch (nId)
		{

			// 设计桩长
			case R.id.at_etpileLenth:
				m_strRangValue[0] = "0";
				m_strRangValue[1] = "200";
				ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.设计桩长m), m_et_PileLenth.getText().toString(), null, m_strRangValue, m_et_Next, true, true, true, mContext, m_et_PileLenth);
				// Keeping the index at -1 stops the gap branch below from also opening a keyboard.
				nNidx = -1;
				break;
			// 管距
			case R.id.et_01:nNidx=0;break;
			case R.id.et_02:nNidx=1;break;
			case R.id.et_03:nNidx=2;break;
			case R.id.et_04:nNidx=3;break;
			case R.id.et_05:nNidx=4;break;
			case R.id.et_06:nNidx=5;break;
		}
		// Only a gap field sets an index of 0 to 5; any other id leaves -1 and opens nothing here.
		if(nNidx>-1){
			m_strRangValue[0] = "0";
			m_strRangValue[1] = "5000";
			ShowKeyBoard.ShowKeyBoard(strGuan[nNidx], m_et_ArrGD[nNidx].getText().toString(), null, m_strRangValue, m_et_Next, true, false, true, mContext, m_et_ArrGD[nNidx]);
		}

		// Returning false leaves the touch unconsumed, so the EditText still handles it normally.
		return false;
	}
}
