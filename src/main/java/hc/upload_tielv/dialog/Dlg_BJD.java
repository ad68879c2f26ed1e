/*
 * Opens a full-screen, title-less dialog that shows a Bean_BJD's section, site and number headers
 * above its pile list, drawn by Adt_BJDList. Tapping a row stores that position in the adapter.
 * The confirm button reads the position back, passes it to the onClickYes callback and dismisses
 * the dialog. When the bean's type equals "桥", confirming with nothing selected only shows a toast
 * and leaves the dialog open. Other types may confirm with -1.
 */
package hc.upload_tielv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.upload_tielv.Bean_BJD;
import hc.util.Utl_Toast;

public class Dlg_BJD extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext = null;
    private onClickYes listener = null;
    private ListView mListView;
    private TextView mTvBiaoDuanName, mTvGongDianName, mTvBJDNo;
    private Adt_BJDList adapter;
    private Bean_BJD listBJD;
    private Button mBtnOk, mBtnReturn;

    public Dlg_BJD(Context context, Bean_BJD bean, onClickYes listener) {
        super(context);
        this.mContext = context;
        this.listBJD = bean;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the window feature to be requested before setContentView, and InitView
        // must run after it because findViewById needs the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false); // 如果为true 外部点击取消。如果为false 外部点击无反应
        this.setContentView(R.layout.dlg_uplod_tielv_bjd);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
        mBtnOk = (Button) findViewById(R.id.bt_yes);
        mBtnReturn = (Button) findViewById(R.id.bt_return);
        mTvBiaoDuanName=(TextView)findViewById(R.id.mTvBiaoDuanName);
        mTvGongDianName=(TextView)findViewById(R.id.mTvGongDianName);
        mTvBJDNo=(TextView)findViewById(R.id.mTvBJDNo);
        mBtnOk.setOnClickListener(this);
        mBtnReturn.setOnClickListener(this);
        mListView = (ListView)findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        // The adapter gets the same bean, so the rows and the header texts come from one object.
        adapter = new Adt_BJDList(mContext,listBJD);
        mListView.setAdapter(adapter);
        mTvBiaoDuanName.setText("标段名称："+listBJD.getSectName());
        mTvGongDianName.setText("工点名称："+listBJD.getSiteName());
        mTvBJDNo.setText("报检单编号："+listBJD.getNumber());
    }

    /**
     * 监听按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press cancels, and auto-repeated events fall through to default.
                // Both paths return false.
                if (event.getRepeatCount() == 0) {
                    cancel();
                    return false;
                }
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_return) {
            dismiss();
        } else if (id == R.id.bt_yes) {
            // adapter is only created in InitView, so it is null if a click arrives before
            // onCreate has run.
            if (adapter==null)return;
            int nSelect=adapter.getSelect();
            // For example, type "桥" with select -1 shows the toast and returns. Type "桥" with
            // select 0 reaches the callback with 0.
            if (nSelect==-1&&listBJD.getiType().equals("桥")){
                Utl_Toast.showToast(mContext, "请选择桩号");
                return ;
            }
            // The listener is optional. Without one, confirming just closes the dialog.
            if (this.listener != null){
                //调用确定回调接口
                this.listener.onClickYes(nSelect);
            }
            dismiss();
        }
    }

    /**
     * 实现这个接口，重写onClickYes(),用的时候，实现该方法
     * 调用这个确定按钮事件的方法
     */
    public interface onClickYes {
        //定义了一个单击确定按钮实现的回调接口
        void onClickYes(int nPos);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position matches the pileList index, which is why the callback can index
        // pileList with it.
        adapter.setSelect(position);
    }
}
