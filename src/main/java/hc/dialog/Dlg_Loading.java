/*
 * Shows a loading dialog with no title, full-screen window flags and an image that spins while the
 * dialog is started. onCreate binds the image, onStart begins the rotation animation from
 * R.anim.round_loading, and onStop clears it, so each show restarts the animation from the
 * beginning.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.hc.cezhuang.R;

/**
 * loading的框
 */
public class Dlg_Loading extends Dialog {
	/**
	 * Every constructor stores this so onStart can load the animation.
	 */
	private Context context;
	private ImageView iv_loading_show;
	public Dlg_Loading(Context context){
		super(context);
		this.context = context;
	}

	public Dlg_Loading(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected Dlg_Loading(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.dlg_loading);
		super.onCreate(savedInstanceState);
        initView();
        initListener();
	}

	//设置窗口布局参数
	private void setWindowLayoutParam() {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		this.getWindow().setAttributes(lp);
		
	}

	private void initView() {
		iv_loading_show = (ImageView) findViewById(R.id.iv_loading_show);
	}

	private void initListener() {
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		Animation anim_linear = AnimationUtils.loadAnimation(context, R.anim.round_loading);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator keeps the rotation speed constant instead of easing at the start
		// and end.
		anim_linear.setInterpolator(lir);
		iv_loading_show.startAnimation(anim_linear);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing stops the animation once the dialog is no longer visible.
		iv_loading_show.clearAnimation();
	}

}
