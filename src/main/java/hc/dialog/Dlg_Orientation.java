/*
 * Lists the pile orientations from Const_ArrInfo.mArrOrientation in a list, with the entry at the
 * given index marked as selected. Tapping an entry passes its position to the OnKeyOkListener and
 * closes the dialog. Back or a touch outside cancels it without calling the listener.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.constant.Const_ArrInfo;
import hc.keyboard.OnKeyOkListener;
import hc.view.spinner.ParaSpinnerListAdapter;

public class Dlg_Orientation extends Dialog implements AdapterView.OnItemClickListener{
	private TextView m_tv_title = null;
	Context m_Context;
	OnKeyOkListener	m_KeyOkListener;
	ParaSpinnerListAdapter m_ListAdapters;
	int m_nSelect;
	
	public Dlg_Orientation(Context context, int nSelect, OnKeyOkListener Listener) {
		super(context);
		m_Context = context;
		m_KeyOkListener = Listener;
		
		m_nSelect = nSelect;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.dialog_spinner);
		
		super.onCreate(savedInstanceState);
		InitView();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		this.getWindow().setAttributes(lp);
	}
	
	private void InitView() {
		m_tv_title = (TextView)findViewById(R.id.tv_title);
		if (m_tv_title != null)
			m_tv_title.setText(R.string.桩方向);
		
		ListView mListview = (ListView)findViewById(R.id.lv_para);
		mListview.setOnItemClickListener(this);

		// The adapter is created once and reused if the view is rebuilt, while the selection is
		// reapplied every time.
		if (m_ListAdapters == null)
			m_ListAdapters = new ParaSpinnerListAdapter(m_Context, Const_ArrInfo.mArrOrientation);
		
		m_ListAdapters.setSelection(m_nSelect);
		
		mListview.setAdapter(m_ListAdapters);
	}
	
	/**
	 * 返回键的行为
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event cancels the dialog, not auto-repeats; every key is reported as
		// unhandled.
		if((keyCode==KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0))
		{
			cancel();
			return false;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The listener is optional; without one a tap only closes the dialog.
		if (m_KeyOkListener != null)
			m_KeyOkListener.OnKeyOk(position);
		
		dismiss();
	}
	
}
