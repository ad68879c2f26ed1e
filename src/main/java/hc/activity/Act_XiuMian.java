/*
 * Simple page that shows the act_xiumian layout and closes when its onClose handler runs. It has
 * no presenter, so createPresenter returns null.
 */
package hc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hc.cezhuang.R;

import hc.base.Base_Activity;
import hc.base.Base_App;
import hc.base.Base_Presenter;

public class Act_XiuMian extends Base_Activity {

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The title feature is requested before setContentView, as the platform requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_xiumian);
        // Sets the mBaseApp field inherited from Base_Activity to the application object.
        mBaseApp = (Base_App)getApplicationContext();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    public void onClose(View v)
    {
        finish();
    }

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }
}
