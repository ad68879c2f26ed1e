package hc.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 即时提示输入框: AutoCompleteTextView, 文字为空时也给出提示(全部候选项);
 * 获得焦点且为空时即弹出候选列表.
 */
public class Zview_InstantAutoComplete extends AutoCompleteTextView {

	public Zview_InstantAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Any text, the empty one included, is enough to filter (setThreshold(0) alone allows 1). */
	@Override
	public boolean enoughToFilter() {
		return true;
	}

	/**
	 * Shown only with an adapter and once the view is in a window; before that (e.g. text set
	 * in onCreate) nothing happens instead of a BadTokenException.
	 */
	@Override
	public void showDropDown() {
		if (getAdapter() == null || getWindowToken() == null) {
			return;
		}
		super.showDropDown();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && isEnabled() && getText().length() == 0) {
			showDropDown();
		}
	}
}
