/*
 * Dialog for choosing how results are drawn: one of four chart types, a 1×6 or 2×3 layout, and
 * which of six check boxes are shown. InitView copies m_nDrawType and nLayout from the app's
 * m_SysPara into m_nShowType and m_nLayoutType. Until OK, clicks change only these fields and the
 * widgets. OK stores the draw type and, in the 1×6 layout, the check-box states. It then
 * broadcasts ReloadLayout if the layout choice differs, posts ShowPM twice to the caller's handler
 * and persists the draw type.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_Preference;

import java.util.ArrayList;
import java.util.List;
import hc.constant.Const_HandlerWhat;

public class Dlg_SelectShowType extends Dialog implements android.view.View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private Button m_btnOK;
	private Button m_btnCancel;
	private Handler mHandler;
	private RadioGroup m_RadGroupLayoutType;
	private RadioButton m_rb_bolie;
	private RadioButton m_rb_zhuzhuang;
	private RadioButton m_rb_quxian;
	private RadioButton m_rb_shuju;
	private Context mContext;
	/**
	 * The order matches m_bArrShow, with indexes 0..5 holding cb_12, cb_13, cb_23, cb_14, cb_24
	 * and cb_34. The check-box cases in onClick rely on this order.
	 */
	private List<CheckBox> m_ArrCheckBoxs = new ArrayList<CheckBox>();
	/**
	 * Grey text used for disabled check boxes.
	 */
	int nColor = Color.rgb(150, 150, 150);

	/**
	 * Copied from the app in the constructor and written back unchanged on OK. When it is 1,
	 * InitLayoutType disables the second layout button.
	 */
	int m_nDataType = 0;
	/**
	 * Chart type 0..3, matching the four chart radio buttons. It is loaded from m_nDrawType in
	 * InitView.
	 */
	int m_nShowType = 0;
	/**
	 * 1 for the 1×6 layout and 2 for the 2×3 layout, as set in onCheckedChanged.
	 */
	int m_nLayoutType = 1;
	private Base_App mBaseApp;

	public Dlg_SelectShowType(Context context, Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
		mBaseApp = (Base_App) mContext.getApplicationContext();
		m_nDataType = mBaseApp.m_nDataType;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.dlg_select_show_type);
		InitView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f;
		getWindow().setAttributes(lp);
	}

	private void InitView() {
		m_nShowType = mBaseApp.m_SysPara.m_nDrawType;
		m_nLayoutType = mBaseApp.m_SysPara.nLayout;
		m_btnOK = (Button) findViewById(R.id.bt_yes);
		m_btnCancel = (Button) findViewById(R.id.bt_no);

		m_btnOK.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);

		m_ArrCheckBoxs.add((CheckBox) findViewById(R.id.cb_12));
		m_ArrCheckBoxs.add((CheckBox) findViewById(R.id.cb_13));
		m_ArrCheckBoxs.add((CheckBox) findViewById(R.id.cb_23));
		m_ArrCheckBoxs.add((CheckBox) findViewById(R.id.cb_14));
		m_ArrCheckBoxs.add((CheckBox) findViewById(R.id.cb_24));
		m_ArrCheckBoxs.add((CheckBox) findViewById(R.id.cb_34));

		m_RadGroupLayoutType = (RadioGroup) findViewById(R.id.rad_layout_type);
		m_RadGroupLayoutType.setOnCheckedChangeListener(this);

		m_rb_bolie = (RadioButton) this.findViewById(R.id.rb_bolietu);
		m_rb_zhuzhuang = (RadioButton) this.findViewById(R.id.rb_zuzhuangtu);
		m_rb_quxian = (RadioButton) this.findViewById(R.id.rb_quxiantu);
		m_rb_shuju = (RadioButton) this.findViewById(R.id.rb_shujutu);

		m_rb_bolie.setOnClickListener(this);
		m_rb_zhuzhuang.setOnClickListener(this);
		m_rb_quxian.setOnClickListener(this);
		m_rb_shuju.setOnClickListener(this);

		// InitLayoutType reads m_nShowType, which is already loaded above, even though the chart
		// buttons are checked only afterwards.
		InitLayoutType();
		// The buttons are cleared first so that only the one matching m_nShowType ends up checked.
		setRadioBtnFalse();
		if (m_nShowType == 0) {
			m_rb_bolie.setChecked(true);
		}
		if (m_nShowType == 1)// 条形图
		{
			m_rb_zhuzhuang.setChecked(true);
		}
		if (m_nShowType == 2) {
			m_rb_quxian.setChecked(true);
		}
		if (m_nShowType == 3) // 数据图
		{
			m_rb_shuju.setChecked(true);
		}

		// Box i is enabled only if i < nSectionCnt. With 4 sections, for example, boxes 0..3 are
		// usable and boxes 4 and 5 are greyed with nColor.
		for (int i = 0; i < mBaseApp.m_SysPara.m_bArrShow.length; i++) {
			m_ArrCheckBoxs.get(i).setOnClickListener(this);
			m_ArrCheckBoxs.get(i).setChecked(mBaseApp.m_SysPara.m_bArrShow[i]);
			m_ArrCheckBoxs.get(i).setEnabled(
					i < mBaseApp.m_ZhuangInfo.nSectionCnt);
			m_ArrCheckBoxs.get(i)
					.setTextColor(
							m_ArrCheckBoxs.get(i).isEnabled() ? mBaseApp
									.getZhuTiColor(2) : nColor);
		}

		// Both the 2×3 layout and an active FuChe with m_nFuCheType above 0 grey out every box,
		// overriding the per-section enabling above.
		if (mBaseApp.m_SysPara.nLayout == 2) {
			for (int i = 0; i < mBaseApp.m_SysPara.m_bArrShow.length; i++) {
				m_ArrCheckBoxs.get(i).setEnabled(false);
				m_ArrCheckBoxs.get(i).setTextColor(
						m_ArrCheckBoxs.get(i).isEnabled() ? mBaseApp
								.getZhuTiColor(2) : nColor);
			}
		}
		
		if (mBaseApp.m_SysPara.m_bFuChe
				&& mBaseApp.m_SysPara.m_nFuCheType > 0)//副车
		{
			for (int i = 0; i < mBaseApp.m_SysPara.m_bArrShow.length; i++) {
				m_ArrCheckBoxs.get(i).setEnabled(false);
				m_ArrCheckBoxs.get(i).setTextColor(
						m_ArrCheckBoxs.get(i).isEnabled() ? mBaseApp
								.getZhuTiColor(2) : nColor);
			}
		}
	}

	/**
	 * Needed because the four chart buttons are checked by hand in onClick; without this, two of
	 * them could show as checked.
	 */
	public void setRadioBtnFalse() {
		m_rb_bolie.setChecked(false);
		m_rb_zhuzhuang.setChecked(false);
		m_rb_quxian.setChecked(false);
		m_rb_shuju.setChecked(false);
	}

	/**
	 * Checks the layout button that matches m_nLayoutType and enables the second one. For chart
	 * type 3, any section count other than 6, or data type 1, it forces the first button on and
	 * greys out the second. When checking a child changes the group's selection, onCheckedChanged
	 * also runs and updates m_nLayoutType and the check boxes.
	 */
	private void InitLayoutType() {
		if (m_nLayoutType == 1) {
			((RadioButton) m_RadGroupLayoutType.getChildAt(0)).setChecked(true);
		} else {
			((RadioButton) m_RadGroupLayoutType.getChildAt(1)).setChecked(true);
		}

		((RadioButton) m_RadGroupLayoutType.getChildAt(1)).setEnabled(true);
		((RadioButton) m_RadGroupLayoutType.getChildAt(1)).setTextColor(Base_App
				.getInstance().getZhuTiColor(2));
		if (m_nShowType > 2 || mBaseApp.m_ZhuangInfo.nSectionCnt != 6
				|| m_nDataType == 1) {
			((RadioButton) m_RadGroupLayoutType.getChildAt(0)).setChecked(true);
			((RadioButton) m_RadGroupLayoutType.getChildAt(1)).setEnabled(false);
			((RadioButton) m_RadGroupLayoutType.getChildAt(1)).setTextColor(Color.rgb(50, 50, 50));
		}
	}

	public void onClick(View v) {
		Base_App.getInstance().playMusic();
		switch (v.getId()) {
		case R.id.bt_yes:
			mBaseApp.m_SysPara.m_nDrawType = m_nShowType;
			// m_nLayoutType is compared with the saved nLayout, so the broadcast goes out only
			// when the user picked a different layout.
			if (m_nLayoutType != mBaseApp.m_SysPara.nLayout) {
				mContext.sendBroadcast(new Intent(
						Const_BroadcastAction.ReloadLayout));
			}
			// In the 2×3 layout the states are not copied, so m_bArrShow keeps its previous
			// values.
			for (int i = 0; i < m_ArrCheckBoxs.size(); i++) {
				if (m_nLayoutType == 1) {
					mBaseApp.m_SysPara.m_bArrShow[i] = m_ArrCheckBoxs.get(i)
							.isChecked();
				}
			}
			mBaseApp.m_nDataType = m_nDataType;
			// ShowPM is posted twice to the caller's handler, 100 ms and 300 ms from now.
			mHandler.sendEmptyMessageDelayed(Const_HandlerWhat.ShowPM, 100);
			mHandler.sendEmptyMessageDelayed(Const_HandlerWhat.ShowPM, 300);
			Utl_Preference.setDrawType(mContext,
					mBaseApp.m_SysPara.m_nDrawType);
			cancel();
			break;
		case R.id.bt_no:
			cancel();
			break;
		// Each chart button sets m_nShowType, re-checks only itself and re-runs InitLayoutType,
		// because choosing type 3 turns off the 2×3 layout.
		case R.id.rb_bolietu:
			m_nShowType = 0;
			this.setRadioBtnFalse();
			m_rb_bolie.setChecked(true);
			InitLayoutType();
			break;
		case R.id.rb_zuzhuangtu:
			m_nShowType = 1;
			this.setRadioBtnFalse();
			m_rb_zhuzhuang.setChecked(true);
			InitLayoutType();
			break;
		case R.id.rb_quxiantu:
			m_nShowType = 2;
			this.setRadioBtnFalse();
			m_rb_quxian.setChecked(true);
			InitLayoutType();
			break;
		case R.id.rb_shujutu:
			m_nShowType = 3;
			this.setRadioBtnFalse();
			m_rb_shuju.setChecked(true);
			InitLayoutType();
			break;
		// The click has already toggled the box. If that left no box checked, the same box is
		// checked again, so at least one stays selected. The index in each case is that box's
		// position in m_ArrCheckBoxs.
		case R.id.cb_12:
			if (IsLast()) {
				m_ArrCheckBoxs.get(0).setChecked(true);
			}
			break;
		case R.id.cb_13:
			if (IsLast()) {
				m_ArrCheckBoxs.get(1).setChecked(true);
			}
			break;
		case R.id.cb_14:
			if (IsLast()) {
				m_ArrCheckBoxs.get(3).setChecked(true);
			}
			break;
		case R.id.cb_23:
			if (IsLast()) {
				m_ArrCheckBoxs.get(2).setChecked(true);
			}
			break;
		case R.id.cb_24:
			if (IsLast()) {
				m_ArrCheckBoxs.get(4).setChecked(true);
			}
			break;
		case R.id.cb_34:
			if (IsLast()) {
				m_ArrCheckBoxs.get(5).setChecked(true);
			}
			break;
		}
	}

	/**
	 * Returns true when no box in m_ArrCheckBoxs is checked, and false as soon as one checked box
	 * is found.
	 */
	private boolean IsLast() {
		boolean bIsLast = true;
		for (int i = 0; i < m_ArrCheckBoxs.size(); i++) {
			if (m_ArrCheckBoxs.get(i).isChecked()) {
				bIsLast = false;
				break;
			}
		}

		return bIsLast;
	}

	/**
	 * Back without auto-repeat cancels the dialog, and false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancel();
			return false;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Base_App.getInstance().playMusic();
		switch (checkedId) {
		// Choosing 1×6 enables all boxes again.
		case R.id.rad_layout16:// 1行6列布局
			m_nLayoutType = 1;

			for (int i = 0; i < mBaseApp.m_SysPara.m_bArrShow.length; i++) {
				m_ArrCheckBoxs.get(i).setEnabled(true);
				m_ArrCheckBoxs.get(i).setTextColor(
						m_ArrCheckBoxs.get(i).isEnabled() ? mBaseApp
								.getZhuTiColor(2) : nColor);
			}
			break;
		// Choosing 2×3 disables all boxes and checks every one of them.
		case R.id.rad_layout23:// 2行3列布局
			m_nLayoutType = 2;
			for (int i = 0; i < mBaseApp.m_SysPara.m_bArrShow.length; i++) {
				m_ArrCheckBoxs.get(i).setEnabled(false);
				m_ArrCheckBoxs.get(i).setTextColor(
						m_ArrCheckBoxs.get(i).isEnabled() ? mBaseApp
								.getZhuTiColor(2) : nColor);
				m_ArrCheckBoxs.get(i).setChecked(true);
			}
			break;
		}
	}
}
