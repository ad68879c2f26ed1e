package hc.view.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.hc.cezhuang.R;

/**
 * ParaSpinner 的数据适配器: 一组字符串选项, 并记住当前选中的一项(弹出列表中以黄色底标出).
 */
public class ParaSpinnerAdapter extends ArrayAdapter<String> {
	private int m_nSelection = 0;

	/**
	 * resource is the layout of the closed spinner's face (callers pass
	 * android.R.layout.simple_spinner_item). The array is not copied, so later changes to its
	 * entries show on the next redraw.
	 */
	public ParaSpinnerAdapter(Context context, int resource, String[] items) {
		super(context, resource, items);
	}

	/**
	 * Marks the row shown as chosen in the drop-down list. ParaSpinner keeps this in step with
	 * its own selection; it does not change the spinner's selection.
	 */
	public void setSelection(int position) {
		m_nSelection = position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		// Rows are reused, so every row gets its colour again.
		view.setBackgroundColor(getContext().getResources().getColor(
				position == m_nSelection ? R.color.yellow : R.color.white));
		return view;
	}
}
