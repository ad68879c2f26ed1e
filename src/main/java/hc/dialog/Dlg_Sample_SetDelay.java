/*
 * Edits one delay entry, at index m_nTD of Base_App.m_SendByteInfo.arrTDYanShi. The entry is
 * stored as a signed short and shown as an unsigned 0–65535 value. OK parses and range-checks the
 * text, writes it back as a short and closes; errors open a Dlg_Alert instead. A touch-down
 * outside the focused EditText hides the soft keyboard.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.cezhuang.R;

import hc.base.Base_App;

public class Dlg_Sample_SetDelay extends Dialog implements android.view.View.OnClickListener
{

    private Context mContext = null;
    private Button m_bt_yes = null;
    private Button m_bt_cancel = null;

    Dlg_Alert m_UIAlertDialog;

    // 录入参数
    private EditText  m_et_delay;

    public String[] m_strRangValue = new String[2];//标定范围值
    /**
     * Index of the arrTDYanShi entry this dialog reads in InitView and writes on OK.
     */
    private int             m_nTD;

    public Dlg_Sample_SetDelay(Context context, int nTD)
    {
        super(context);
        this.mContext = context;
        m_nTD = nTD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dlg_sample_setdelay);
        super.onCreate(savedInstanceState);
        // 初始化控件
        InitView();
        WindowManager.LayoutParams layoutParams = this.getWindow()
                .getAttributes();
        layoutParams.dimAmount = 0.0f;
        this.getWindow().setAttributes(layoutParams);
    }

    /** 初始化控件 */
    private void InitView()
    {

        // 绑定控件
        m_bt_yes = (Button) findViewById(R.id.bt_yes);
        m_bt_cancel = (Button) findViewById(R.id.bt_cancel);

        // 注册按钮事件
        m_bt_yes.setOnClickListener(this);
        m_bt_cancel.setOnClickListener(this);

        m_et_delay = (EditText) findViewById(R.id.et_delay);

        // 延时范围为 0-65535
        int nDelay = Base_App.getInstance().m_SendByteInfo.arrTDYanShi[m_nTD];
        // Shorts are signed, so negative values are shifted into the unsigned range: -1 shows as
        // 65535 and -25536 as 40000.
        if(nDelay<0){nDelay = nDelay  + 65536;}
        m_et_delay.setText(nDelay + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 返回键监听
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            cancel();
            return false;
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only the initial press is checked; moves and releases pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isShouldHideSoftKeyBoard(v, ev))
            {
                hideSoftKeyBoard(v.getWindowToken());
            }

        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideSoftKeyBoard(View v, MotionEvent ev)
    {
        if (v != null && (v instanceof EditText))
        {
            int[] l =
                    {
                            0, 0
                    };
            v.getLocationInWindow(l);
            // The field's bounds in window coordinates; the strict comparisons count a touch
            // exactly on an edge as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        // 焦点不是EditText时不处理
        return false;
    }

    // 强制隐藏虚拟键盘
    private void hideSoftKeyBoard(IBinder b)
    {
        // A view without a window token has nothing to hide, so the call is skipped.
        if (b != null)
        {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(b, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onClick(View v)
    {

        Base_App.getInstance().playMusic();
        // 收起输入法
        closeInputMethod(m_et_delay);

        switch (v.getId())
        {

            case R.id.bt_yes:
            {
                try
                {
                    // Blank input returns without a message and leaves the dialog open.
                    if (m_et_delay.getText().toString().trim().equals(""))
                    {
                        return;
                    }

                    // Non-integer text such as "1.5" makes Integer.valueOf throw, which lands in
                    // the catch below.
                    int nData = Integer.valueOf(m_et_delay.getText().toString());
                    if (nData < 0 || nData > 65535)
                    {
                        UiDialog(mContext.getString(R.string.延时范围), null, 0, 0, 8);
                    }else{
                        // The cast wraps values above 32767: 40000 is stored as -25536, which
                        // InitView turns back into 40000.
                        Base_App.getInstance().m_SendByteInfo.arrTDYanShi[m_nTD] = (short)Integer.valueOf(m_et_delay.getText().toString()).intValue();
                        dismiss();
                    }

                }
                catch (Exception ex)
                {
                    UiDialog(mContext.getString(R.string.请输入整数), null, 0, 0, 8);
                }
            }
            break;

            case R.id.bt_cancel:
            {
                dismiss();
            }
            break;
        }

    }

    // 此方法用于 收起输入法
    private void closeInputMethod(EditText v){

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context. INPUT_METHOD_SERVICE );
        boolean isOpen = imm.isActive();

        if (isOpen) {

            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 显示提示信息
     */
    public void UiDialog(String strPro,
                         android.view.View.OnClickListener lister,
                         int nShowLeftBTN,
                         int nShowCenterBTN,
                         int nReturn)
    {
        // An alert is built only when none is showing. Without a listener, OK just dismisses it;
        // otherwise the caller's listener is attached.
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing())
        {
            m_UIAlertDialog = new Dlg_Alert(
                    mContext,
                    mContext.getString(R.string.提示信息),
                    strPro,
                    nShowLeftBTN,
                    nShowCenterBTN,
                    nReturn);

            // 点击屏幕不消失
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();

            if (lister == null)
            {
                m_UIAlertDialog
                        .setBtnOKOnClick(new android.view.View.OnClickListener()
                        {
                            public void onClick(View arg0)
                            {
                                m_UIAlertDialog.dismiss();
                            }
                        });
            }
            else
            {
                m_UIAlertDialog.setBtnOKOnClick(lister);
            }
        }

    }
}
