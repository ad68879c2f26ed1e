/*
 * Presents a choice between two upload targets as radio buttons. OK passes UPLOAD_Other to the
 * subclass's onServerSelect if the second button is checked, and UPLOAD_HC otherwise, then closes
 * the dialog. Cancel only closes it.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.hc.cezhuang.R;

public abstract class Dlg_UploadServer extends Dialog {
	private Context mContext;
	public RadioButton mButtonHc, mButtonOther;
	public Button mBtn_Yes, mBtn_Cancel;
	/**
	 * These are the values delivered to onServerSelect: UPLOAD_HC is 0 and UPLOAD_Other is 1.
	 */
	public final static int UPLOAD_HC = 0;
	public final static int UPLOAD_Other = UPLOAD_HC + 1;

	public Dlg_UploadServer(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dlg_uplpadserver);
		setCanceledOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		InitView();
	}

	private void InitView() {
		mButtonHc = (RadioButton) findViewById(R.id.radioButton1);
		mButtonOther = (RadioButton) findViewById(R.id.radioButton2);
		mBtn_Yes = (Button) findViewById(R.id.bt_yes);
		mBtn_Cancel = (Button) findViewById(R.id.bt_cancel);
		mBtn_Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When neither radio button is checked, the result defaults to UPLOAD_HC. The
				// callback runs before dismiss.
				onServerSelect(mButtonOther.isChecked() ? UPLOAD_Other
						: UPLOAD_HC);
				dismiss();
			}
		});
		mBtn_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Each subclass implements this to act on the chosen target, which is 0 or 1.
	 */
	public abstract void onServerSelect(int server);
}
