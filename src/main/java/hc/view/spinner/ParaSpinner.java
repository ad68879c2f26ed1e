package hc.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.hc.cezhuang.R;

/**
 * 参数下拉框: 显示当前选项, 点击后弹出 ParaSpinnerDialog 选项列表(标题 + 各项, 当前项标黄).
 * 选择变化时同步回调 OnItemSelectedListener, parent 即本控件(按 getId() 区分).
 */
public class ParaSpinner extends Spinner {
	/** Rows shown before the popup list scrolls. */
	private static final int MAX_ROWS = 7;

	private String m_strTitle;
	private OnItemSelectedListener m_Listener;
	/** True from setAdapter until the next setSelection, which then sets the initial value. */
	private boolean m_bInitial;
	private ParaSpinnerDialog m_Dialog;

	public ParaSpinner(Context context, AttributeSet attrs) {
		// Dialog mode: the platform's drop-down, which opens on a long press, is never made.
		super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
	}

	public void setParaSpinnerAdapter(ParaSpinnerAdapter adapter) {
		setAdapter(adapter);
	}

	/**
	 * Position 0 is selected (if there are items) without a callback, and the next setSelection
	 * only sets the initial value: it is not reported either.
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		m_bInitial = true;
		syncAdapter();
	}

	/** The items to choose from, shown through a ParaSpinnerAdapter. */
	public void setOptions(String[] options) {
		setAdapter(new ParaSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, options));
	}

	/** Title of the popup list. */
	public void setTitle(String title) {
		m_strTitle = title;
	}

	/**
	 * The listener is called at once, from setSelection or from a pick in the popup, whenever
	 * the selected position changes (not for the initial value, see setAdapter).
	 */
	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		// Kept here and not passed on, so the platform's later layout-time callback never comes.
		m_Listener = listener;
	}

	/**
	 * Out-of-range positions are ignored once an adapter is set. Also works while disabled.
	 */
	@Override
	public void setSelection(int position) {
		boolean bReport = !m_bInitial;
		if (getAdapter() != null) {
			m_bInitial = false;
		}
		select(position, bReport);
	}

	private void select(int position, boolean bReport) {
		SpinnerAdapter adapter = getAdapter();
		if (adapter == null) {
			super.setSelection(position);
			return;
		}
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		boolean bChanged = position != getSelectedItemPosition();
		// Lays the new selection out at once, so getSelectedView() returns its view below.
		super.setSelection(position, false);
		syncAdapter();
		if (bChanged && bReport && m_Listener != null) {
			m_Listener.onItemSelected(this, getSelectedView(), position, adapter.getItemId(position));
		}
	}

	/** Keeps a ParaSpinnerAdapter's marked row on the selection. */
	private void syncAdapter() {
		if (getAdapter() instanceof ParaSpinnerAdapter) {
			((ParaSpinnerAdapter) getAdapter()).setSelection(getSelectedItemPosition());
		}
	}

	/** A tap opens the popup list instead of the platform's one; nothing opens while disabled. */
	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		showList();
		return true;
	}

	private void showList() {
		SpinnerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0
				|| (m_Dialog != null && m_Dialog.isShowing())) {
			return;
		}
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(adapter.getItem(i));
		}
		Context context = getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_spinner, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(m_strTitle == null ? "" : m_strTitle);

		ListView listView = (ListView) view.findViewById(R.id.lv_para);
		ParaSpinnerListAdapter listAdapter = new ParaSpinnerListAdapter(context, items);
		listAdapter.setSelection(getSelectedItemPosition());
		listView.setAdapter(listAdapter);
		listView.setSelection(getSelectedItemPosition());
		// Beyond MAX_ROWS items the list gets a fixed height and scrolls.
		if (items.length > MAX_ROWS) {
			View row = listAdapter.getView(0, null, listView);
			row.measure(0, 0);
			listView.getLayoutParams().height = (row.getMeasuredHeight() + listView.getDividerHeight()) * MAX_ROWS;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (m_Dialog != null) {
					m_Dialog.dismiss();
				}
				m_bInitial = false;
				select(position, true);
			}
		});

		m_Dialog = new ParaSpinnerDialog(context, R.style.dialog);
		m_Dialog.setCanceledOnTouchOutside(true);
		// At least as wide as the spinner and a third of the screen.
		int nWidth = Math.max(getWidth(), context.getResources().getDisplayMetrics().widthPixels / 3);
		m_Dialog.setContentView(view, new ViewGroup.LayoutParams(nWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_Dialog.show();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (m_Dialog != null && m_Dialog.isShowing()) {
			m_Dialog.dismiss();
		}
		super.onDetachedFromWindow();
	}
}
