package hc.view.spinner;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 参数选择弹出框: 无标题、全屏、背景不变暗的空对话框, 内容由调用者加入
 * (setContentView, 或 show() 之后 addContentView).
 */
public class ParaSpinnerDialog extends Dialog {

	public ParaSpinnerDialog(Context context, int themeResId) {
		super(context, themeResId);
		// Done here, before any content can be added, so either way of adding it works.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}
}
