package hc.view.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hc.cezhuang.R;

/**
 * 参数选择弹出框(R.layout.dialog_spinner 的 lv_para)的列表适配器: 每项一行文字, 选中项黄色底.
 */
public class ParaSpinnerListAdapter extends ParaSpinnerAdapter {

	public ParaSpinnerListAdapter(Context context, String[] items) {
		super(context, R.layout.dialog_spinner_item, items);
	}

	/**
	 * In a ListView each row is a drop-down row, with the chosen one marked. A row made with a
	 * null convertView can be measured on its own (measure(0, 0)).
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getDropDownView(position, convertView, parent);
	}
}
