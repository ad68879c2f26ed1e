/*
 * Checks that WiFi is up, then uploads every selected file of the selected projects to a remote
 * database, showing counts, an estimated time left and a percentage bar. The int mHandlerWhat is a
 * state shared by the UI and a background UploadThread: 0 prompts for WiFi, 1 polls the
 * connection, 5 and 6 report connection failure or loss, 7 uploads, 9 reports an upload failure
 * and 10 a pause, while message 11 only refreshes the numbers. Button clicks and connectWifi
 * change the state and post it to m_UpLoadHandler. Its callback redraws the screen through swichUI
 * and, on 7, wakes or starts the upload thread. The thread blocks on m_UploadWaitSync whenever the
 * state leaves 7, and detaching the window sets bUploadThreadFinish and wakes the thread so it
 * ends.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_GJFileInfo;
import hc.bean.Bean_ProjectFileInfo;
import hc.constant.Const_BroadcastAction;
import hc.service.RemoteManager;
import hc.service.UploadFileToDBInfo;
import hc.util.NetManager;
import hc.util.Utl_File;

import java.util.List;

public class Dlg_Comm_Upload extends Dialog implements View.OnClickListener {
    private TextView m_tv_all_gj;
    private TextView m_tv_all_gj_size;
    private TextView m_tv_curr_gj;
    private TextView m_tv_curr_gj_name;
    private TextView m_tv_upload_time;
    private TextView m_tv_warntext;
    private Button m_btn_Cancel;
    private Button m_btn_SelWifi;
    private Button m_btn_Again;
    private Button m_btn_return;
    private TextView tv_test_wifiStatus;
    private int m_nAllProJNum = 0;
    private int m_nCurrentProJNum = 0;
    /**
     * The caller's totals; m_nAllGJNum is also the divisor of the progress percentage in setData.
     */
    private int m_nAllGJNum = 0;
    /**
     * 1-based number of the file in progress: the thread starts it at 1 and raises it after each
     * success, so m_nCurrentGJNum - 1 files are done.
     */
    private int m_nCurrentGJNum = 0;
    private String m_strCurrentGJName = "";
    private String m_strAllGJSize = "0M";
    private int m_nSuccessGJNum = 0;
    /**
     * Estimated seconds left, first taken from the file count and later from how long the last
     * file took.
     */
    private int m_nShengYuTime = 0;
    private LinearLayout m_ll_ongoing, m_ll_onstopping;
    private Context mContext;
    private int m_nFailure = 0;
    /**
     * Current state; written both by the handler callback and by UploadThread, and read by both.
     */
    private int mHandlerWhat = 0;
    /**
     * Counts 200 ms WiFi polls in message 1; reset to 0 whenever a new connection attempt starts.
     */
    private int nWifiStatusCount = 0;
    private long m_lStartTime;
    private long m_lEndTime;
    /**
     * Held by reference, so setting bIsUpload on a file changes the caller's objects.
     */
    private List<Bean_ProjectFileInfo> m_ListProject;
    /**
     * Set to stop the upload loops; cleared again when a new UploadThread starts.
     */
    private boolean bUploadThreadFinish = false;
    private final int mnSoftType;
    private ProgressBar mProgressBar;
    private TextView mPercent;
    private LinearLayout mLayTimes, mLaySize;

    public Dlg_Comm_Upload(Context pContext, List<Bean_ProjectFileInfo> pListProject, int nProTotal, int nGJToal,
            String strAllGJSize, int nSoftType)
    {
        super(pContext);
        this.m_nAllProJNum = nProTotal;
        this.m_nAllGJNum = nGJToal;
        this.m_strAllGJSize = strAllGJSize;
        // Initial guess of one minute per started block of 60 files: 130 files gives (130 / 60 +
        // 1) * 60 = 3 * 60 = 180 seconds; 0 files gives 60.
        this.m_nShengYuTime = (nGJToal / 60 + 1) * 60;
        this.mContext = pContext;
        this.mnSoftType = nSoftType;
        m_ListProject = pListProject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dlg_comm_upload);
        // Views must be bound before connectWifi, which writes to tv_test_wifiStatus and posts
        // states that swichUI draws.
        InitView();
        connectWifi();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0f; // 去背景遮盖
        this.getWindow().setAttributes(lp);
    }

    private void InitView() {
        // NetManager gets the context before any of its WiFi calls here or in connectWifi.
        NetManager.getInstance().setServer(mContext);
        tv_test_wifiStatus = (TextView) findViewById(R.id.tv_test_wifiStatus);
        m_tv_all_gj = (TextView) findViewById(R.id.tv_all_gj);
        m_tv_all_gj_size = (TextView) findViewById(R.id.tv_all_gj_size);
        m_tv_curr_gj = (TextView) findViewById(R.id.tv_curr_gj);
        m_tv_curr_gj_name = (TextView) findViewById(R.id.tv_curr_gj_name);
        m_tv_upload_time = (TextView) findViewById(R.id.tv_upload_time);
        m_tv_warntext = (TextView) findViewById(R.id.tv_warn_text);
        m_ll_ongoing = (LinearLayout) findViewById(R.id.ll_ongoing);
        m_ll_onstopping = (LinearLayout) findViewById(R.id.ll_onstopping);
        mLayTimes = (LinearLayout) findViewById(R.id.mLayTimes);
        mLaySize = (LinearLayout) findViewById(R.id.mLaySize);
        this.m_btn_Cancel = (Button) findViewById(R.id.btn_cancel);
        this.m_btn_SelWifi = (Button) findViewById(R.id.sel_wifi);
        this.m_btn_Again = (Button) findViewById(R.id.btn_again);
        this.m_btn_return = (Button) findViewById(R.id.btn_return);
        m_btn_Cancel.setOnClickListener(this);
        m_btn_SelWifi.setOnClickListener(this);
        m_btn_Again.setOnClickListener(this);
        m_btn_return.setOnClickListener(this);
        InitProgressBar();
        setData(m_nAllProJNum, m_nAllGJNum, m_nCurrentProJNum, m_nCurrentGJNum, m_nSuccessGJNum,
                m_strAllGJSize,
                m_strCurrentGJName, m_nShengYuTime);
    }

    private void connectWifi() {
        // A local WiFi name of "-1" leads to state 0, which only shows the prompt; no connection
        // is tried.
        if (NetManager.getInstance().getLocalWifiName().equals("-1")) {
            mHandlerWhat = 0;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        } else {

            // A status of 0 counts as not connected, the same test that message 1 polls on; the
            // stored name and password are used and state 1 starts polling.
            if (NetManager.getInstance().getWifiStatus() == 0) {
                Log.i("UPLOAD", "进入上传连接WiFi");
                NetManager.getInstance().connectWifi(
                        NetManager.getInstance().getLocalWifiName(),
                        NetManager.getInstance().getLocalWifiPwd());
                mHandlerWhat = 1;
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
            } else {
                tv_test_wifiStatus.setText("WiFi状态(测试用)： "
                        + NetManager.getInstance().getWifiStatus());
                // Already connected, so state 7 goes straight to the upload.
                mHandlerWhat = 7;
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
            }
        }
    }

    // 加载进度条
    private void InitProgressBar() {
        mProgressBar = (ProgressBar) findViewById(R.id.check_update_progressBar);
        mPercent = (TextView) findViewById(R.id.check_update_textPercent);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mPercent.setText("0 %");
    }

    /**
     * Called from InitView and message 11, each time with the current field values.
     */
    public void setData(int nAllProJNum, int nAllGJNum, int nCurrentProJNum,
            int nCurrentGJNum, int nSuccessGJNum, String strAllGJSize,
            String strCurrentGJName, int nShengYuTime) {
        m_tv_all_gj.setText(nAllGJNum + "");
        m_tv_all_gj_size.setText("" + m_strAllGJSize);
        if (m_nShengYuTime < 60)
            m_tv_upload_time.setText(nShengYuTime + mContext.getString(R.string.秒));
        else {
            // Under a minute shows seconds; otherwise whole minutes capped at 10: 180 s shows 3,
            // and 900 s gives 15, which is cut to 10.
            int nMinus = nShengYuTime / 60;
            nMinus = nMinus <= 10 ? nMinus : 10;
            m_tv_upload_time.setText(nMinus + mContext.getString(R.string.分钟));
        }
        // Integer percentage of finished files, rounded down: 3 of 7 gives 300 / 7 = 42. A total
        // of 0 makes this divide by zero and throw ArithmeticException.
        int nProgress = nSuccessGJNum * 100 / nAllGJNum;
        mProgressBar.setProgress(nProgress);
        mPercent.setText(nProgress + " %");
        // Once every file is done, the cancel button gets the 完成 label, which cancelOp treats as a
        // close button, and the time and size rows are hidden.
        if (nSuccessGJNum == nAllGJNum) {
            m_btn_Cancel.setText(R.string.完成);
            m_tv_warntext.setText(R.string.上传成功);
            m_tv_upload_time.setText(R.string.未知分钟);
            m_tv_curr_gj.setText("0");
            m_tv_curr_gj_name.setText("---");
            mLayTimes.setVisibility(View.INVISIBLE);
            mLaySize.setVisibility(View.INVISIBLE);
        } else {
            m_tv_curr_gj.setText("" + nCurrentGJNum);
            m_tv_curr_gj_name.setText("" + strCurrentGJName);
        }

    }

    /**
     * The "" + concatenation shows a null argument as the text "null" instead of throwing.
     */
    private void setText(String strWarn, boolean bIsCancel, String strAgain) {
        setWarnText("" + strWarn);
        ISUploadWait(bIsCancel);
        setAgainText("" + strAgain);
    }

    private void setWarnText(String strWarn) {
        if (m_tv_warntext != null)
            m_tv_warntext.setText(strWarn);
    }

    public void setAgainText(String strWarn) {
        m_btn_Again.setText(strWarn);
    }

    /**
     * true shows the stopped panel and hides the in-progress one; false does the reverse.
     */
    public void ISUploadWait(boolean bOnStopping) {
        if (bOnStopping) {
            m_ll_ongoing.setVisibility(View.GONE);
            m_ll_onstopping.setVisibility(View.VISIBLE);
        } else {
            m_ll_ongoing.setVisibility(View.VISIBLE);
            m_ll_onstopping.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back (repeat count 0) cancels the dialog. Cancelling dismisses
        // it, which reaches onDetachedFromWindow and stops the upload thread; false is returned
        // either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.cancel();
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View arg0) {
        Base_App.getInstance().playMusic();
        switch (arg0.getId()) {
        case R.id.btn_again:
            againOp();
            break;
        case R.id.btn_cancel:
            cancelOp();
            break;
        case R.id.btn_return:
            this.dismiss();
            break;
        case R.id.sel_wifi:
            // Hands this dialog's handler to the WiFi selection dialog.
            NetManager.getInstance().showWifiConDlg(mContext, m_UpLoadHandler);
            break;
        default:
            break;
        }

    }

    private void cancelOp() {
        // The button's role follows its visible label: the 取消 text pauses, and the 完成 text set by
        // setData closes the dialog.
        if (m_btn_Cancel.getText().equals(mContext.getString(R.string.取消))) {
            // While connecting (1), queued polls are dropped and state 6 is posted; message 6 then
            // turns it into 10, so the screen shows 6 and then 10.
            if (mHandlerWhat == 1) {
                m_UpLoadHandler.removeMessages(1);
                mHandlerWhat = 6;
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                swichUI(mHandlerWhat);
            } else if (mHandlerWhat == 7) {
                mHandlerWhat = 10;
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                swichUI(mHandlerWhat);
            }
        } else if (this.m_btn_Cancel.getText().equals(mContext.getString(R.string.完成))) {
            this.dismiss();
        }
    }

    private void againOp() {
        // Redraws the current state before changing it.
        swichUI(mHandlerWhat);
        // State 0 only posts the prompt again; connectWifi is not run again.
        if (mHandlerWhat == 0) {
            mHandlerWhat = 0;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        } else if (mHandlerWhat == 6 || mHandlerWhat == 5) {
            mHandlerWhat = 1;
            nWifiStatusCount = 0;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        } else if (mHandlerWhat == 10 || mHandlerWhat == 9) {
            mHandlerWhat = 7;
            Log.i("UPLOAD", "发送上传2 ");
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);

        }
    }

    /**
     * Only redraws labels and panels for a state and never changes mHandlerWhat; unlisted states,
     * and 2, leave the screen as it is.
     */
    public void swichUI(int nUpLoadType) {
        switch (nUpLoadType) {
        case 0:
            setText(mContext.getString(R.string.请连接WiFi), true, mContext.getString(R.string.重试));
            break;
        case 1:
            setText(mContext.getString(R.string.正在连接WiFi), false, mContext.getString(R.string.重试));
            break;
        case 2:
            break;
        case 5:
            ISUploadWait(true);
            setAgainText(mContext.getString(R.string.重试));
            setText(mContext.getString(R.string.WiFi连接失败), true, mContext.getString(R.string.重试));
            break;
        case 6:
            setText(mContext.getString(R.string.WiFi连接断开), true, mContext.getString(R.string.重试));
            break;
        case 7:
            setText(mContext.getString(R.string.正在上传), false, mContext.getString(R.string.重试));
            tv_test_wifiStatus.setText("WiFi状态(测试用)："
                    + NetManager.getInstance().getWifiStatus()
                    + "       数据库信息(测试用)：");
            break;
        case 9:
            setText(mContext.getString(R.string.上传失败), true, mContext.getString(R.string.重试));
            // m_strErrInfo holds the result code and proxy error text, or the exception text, set
            // by the thread.
            tv_test_wifiStatus.setText("WiFi状态(测试用)："
                    + NetManager.getInstance().getWifiStatus()
                    + "       数据库信息(测试用)："
                    + m_strErrInfo);
            break;
        case 10:
            setText(mContext.getString(R.string.上传中断), true, mContext.getString(R.string.继续));
            break;
        default:
            break;
        }
    }

    /**
     * Written by UploadThread, read by swichUI(9).
     */
    private String m_strErrInfo;
    /**
     * Built in a field initializer, so it runs on the looper of the thread that constructs the
     * dialog. Returning false passes the message on to Handler.handleMessage as well.
     */
    private Handler m_UpLoadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                swichUI(mHandlerWhat);
                break;
            case 6:
                // A 6 posted by cancelOp becomes the pause state 10, which againOp resumes by
                // posting 7.
                mHandlerWhat = 10;
                swichUI(mHandlerWhat);
                break;
            case 7:
                // Only with WiFi up is a thread paused in setUploadWait woken. A new UploadThread
                // is started only if none exists or the last one ended; it resets every counter
                // and begins at the first project.
                if (NetManager.getInstance().getWifiStatus() != 0) {
                    synchronized (m_UploadWaitSync) {
                        m_UploadWaitSync.notify();
                    }
                    if(mUploadThread == null || !mUploadThread.isAlive())
                    {
                        mUploadThread = new UploadThread();
                        mUploadThread.start();
                    }
                } else {
                    // WiFi is down, so connection polling starts again.
                    mHandlerWhat = 1;
                    m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                }
                swichUI(mHandlerWhat);
                break;
            case 8:
                // Stops the upload loops at their next check.
                bUploadThreadFinish = true;
                swichUI(mHandlerWhat);
                break;
            case 9:
                swichUI(mHandlerWhat);
                break;
            case 10:
                swichUI(mHandlerWhat);
                break;
            case 11:
                // Posted by UploadThread so the views are updated on the handler's thread with the
                // counters the thread wrote.
                setData(m_nAllProJNum, m_nAllGJNum, m_nCurrentProJNum,
                        m_nCurrentGJNum, m_nSuccessGJNum, m_strAllGJSize,
                        m_strCurrentGJName, m_nShengYuTime);
                break;
            case 2:
                // Starts a fresh round of polling with the count reset.
                nWifiStatusCount = 0;
                mHandlerWhat = 1;
                swichUI(mHandlerWhat);
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                break;
            case 1:
                // 轮询WiFi连接状态，最多50次，每次间隔200毫秒
                tv_test_wifiStatus.setText("WiFi状态(测试用)："
                        + NetManager.getInstance().getWifiStatus());
                if (NetManager.getInstance().getWifiStatus() == 0) {
                    // When the count is used up, state 5 is posted; any status other than 0 moves
                    // on to the upload in state 7.
                    if (nWifiStatusCount < 50) {
                        nWifiStatusCount++;
                        m_UpLoadHandler.sendEmptyMessageDelayed(mHandlerWhat,
                                200);
                    } else {
                        mHandlerWhat = 5;
                        m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                    }
                } else {
                    nWifiStatusCount = 0;
                    mHandlerWhat = 7;
                    m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                }
                // Redraws for the state this pass chose, including 1 while polling goes on.
                swichUI(mHandlerWhat);
                break;
            default:
                break;
            }

            return false;
        }

    });

    /**
     * Lock and condition object shared by setUploadWait, message 7 and onDetachedFromWindow.
     */
    Object m_UploadWaitSync = new Object();

    /**
     * Blocks the upload thread until the state is 7 again or the loops are told to finish; message
     * 7 and detaching call notify on m_UploadWaitSync. An interrupt ends the wait as well.
     */
    private void setUploadWait() {
        synchronized (m_UploadWaitSync) {
            try {
                // The condition is tested before each wait and after each wake-up, so a wake-up in
                // any other state simply waits again.
                while (mHandlerWhat != 7 && !bUploadThreadFinish)
                    m_UploadWaitSync.wait();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the upload off the handler's thread and reports back only through handler messages and
     * a broadcast.
     */
    class UploadThread extends Thread {
        @Override
        public void run() {
            try {
                // Counters are reset here, so each new thread starts again at the first project
                // and file.
                bUploadThreadFinish = false;
                m_nCurrentProJNum = 0;
                m_nCurrentGJNum = 1;
                m_nSuccessGJNum = 0;
                m_nFailure = 0;
                sleep(1000);
                for (int i = 0; i < m_ListProject.size(); i++) {
                    if(bUploadThreadFinish)
                        break;
                    Bean_ProjectFileInfo mProinfo = m_ListProject.get(i);
                    // Projects with nIsSelect 0 are skipped and are not counted in
                    // m_nCurrentProJNum.
                    if (mProinfo.nIsSelect == 0)
                        continue;
                    m_nCurrentProJNum++;
                    // j advances only when a file is skipped or uploaded successfully, so after a
                    // failure or pause the same file is tried again.
                    for (int j = 0; j < mProinfo.mstrArrFileGJ.size(); ) {
                        if(bUploadThreadFinish)
                            break;
                        Bean_GJFileInfo mFileInfo = mProinfo.mstrArrFileGJ.get(j);

                        if (!mFileInfo.bIsSelect) {
                            j++;
                            continue;
                        }

                        m_strCurrentGJName = mFileInfo.mFileGJName;
                        // Paused (10) or connection cancelled (6): block until message 7 or
                        // detach.
                        if(mHandlerWhat == 10 ||  mHandlerWhat == 6)
                        {
                            setUploadWait();
                        }
                        // Goes on only in state 7; otherwise the same file is looked at again on
                        // the next pass.
                        if (!bUploadThreadFinish && mHandlerWhat == 7) {
                            m_UpLoadHandler.sendEmptyMessage(11);
                            m_lStartTime = System.currentTimeMillis();

                            String path = Utl_File.PROJECT_PATH + "/"
                                    + mProinfo.mFileProjectName + "/"
                                    + mFileInfo.mFileGJName;
                            // 上传案卷信息
                            int nResult = -1;
                            if (RemoteManager.mProxy != null)
                            {
                                UploadFileToDBInfo info = new UploadFileToDBInfo();
                                info.mFileProjectName = mProinfo.mFileProjectName;
                                // The sent name drops everything from the last dot, e.g. "a.b.txt"
                                // becomes "a.b"; a name with no dot makes substring throw, which
                                // the outer catch turns into state 9.
                                info.mFileGJName =  mFileInfo.mFileGJName.substring(0,mFileInfo.mFileGJName.lastIndexOf("."));
                                info.mLastModifiedDate = mFileInfo.mLastModifiedDate;
                                info.mStrFilePath = path;
                                info.nDataType = 0;
                                info.nTestType = mnSoftType;
                                info.strDevNO = Base_App.getInstance().m_SysPara.strDevNO;
                                // Starts the transfer; its outcome is polled below.
                                RemoteManager.mProxy.UploadFileToDB(info);
                            }

                            // Polls every 200 ms, at most 600 times (about 120 seconds), until the
                            // status is 1 or 0, the state leaves 7, the thread is told to finish,
                            // or the proxy is gone.
                            int nCnt = 0;
                            while(!bUploadThreadFinish)
                            {
                                if(nCnt >= 600 || mHandlerWhat != 7)
                                    break;
                                nCnt++;

                                if (RemoteManager.mProxy == null)
                                    break;
                                nResult = RemoteManager.mProxy.getUploadToDBStatus();
                                if(nResult == 1 || nResult == 0)
                                {
                                    break;
                                }
                                this.sleep(200);
                            }
                            // A poll that timed out while still uploading counts as result 0, a
                            // failure.
                            if(nCnt >= 600 && mHandlerWhat == 7)
                                nResult = 0;

                            // If the state changed during polling, the result is ignored and the
                            // file is retried after resuming.
                            if (mHandlerWhat == 7) {
                                if (nResult == 1) {

                                    m_nCurrentGJNum++;
                                    m_nSuccessGJNum++;

                                    mFileInfo.bIsUpload = true;
                                    try {
                                        Base_App.getInstance().m_DbService.updateUploadState(mFileInfo.mFileGJName, mProinfo.nId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    m_lEndTime = System.currentTimeMillis();
                                    // Seconds the file took times the files left: with 10 files,
                                    // if the first took 3000 ms (counter now 2), the estimate is
                                    // 3.0 * (10 - 1) = 27 seconds.
                                    m_nShengYuTime = (int) ((float) ((m_lEndTime - m_lStartTime)) / 1000 * (m_nAllGJNum - (m_nCurrentGJNum - 1)));
                                    // Keeps the estimate at 1 second or more while files remain.
                                    if (m_nAllGJNum - (m_nCurrentGJNum - 1) != 0
                                            && m_nShengYuTime == 0)
                                        m_nShengYuTime = 1;
                                    j++;

                                }
                                else if (nResult < 1)
                                {
                                    // Any result below 1 is a failure, including the -1 left when
                                    // no proxy exists.
                                    m_strErrInfo = "" + nResult + "    " + (RemoteManager.mProxy != null ? RemoteManager.mProxy.getUploadToDBErrInfo() : "");
                                    m_nFailure++;
                                    mHandlerWhat = 9;
                                    m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                                    // Waits here until a retry posts 7; j is unchanged, so the
                                    // same file is sent again.
                                    setUploadWait();
                                }
                            }
                        }
                        // Refreshes the numbers after every pass, whatever the outcome.
                        m_UpLoadHandler.sendEmptyMessage(11);
                    }
                }
                // Sent when the loops end, whether all files are done or the finish flag stopped
                // them. If an exception ends the thread, the catch reports failure and sends it.
                mContext.sendBroadcast(new Intent(Const_BroadcastAction.Upload_SetView));
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text becomes the error info shown in state 9.
                m_strErrInfo = "" + e;
                mHandlerWhat = 9;
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                mContext.sendBroadcast(new Intent(Const_BroadcastAction.Upload_SetView));
            }
        }
    }

    /**
     * Runs when the dialog's window goes away: the finish flag and notify release a thread blocked
     * in setUploadWait, and the loops stop at their next check.
     */
    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        bUploadThreadFinish = true;
        synchronized (m_UploadWaitSync) {
            m_UploadWaitSync.notify();
        }
        if(m_UpLoadHandler != null)
        {
            // Queued state messages are dropped so none of them redraws views after the dialog is
            // gone.
            m_UpLoadHandler.removeMessages(0);
            m_UpLoadHandler.removeMessages(1);
            m_UpLoadHandler.removeMessages(2);
            m_UpLoadHandler.removeMessages(6);
            m_UpLoadHandler.removeMessages(7);
            m_UpLoadHandler.removeMessages(10);
            m_UpLoadHandler.removeMessages(9);
            m_UpLoadHandler.removeMessages(8);
            m_UpLoadHandler.removeMessages(11);
        }
    }

    /**
     * Read and assigned only in message 7, on the handler's thread.
     */
    private UploadThread mUploadThread;

    private void Log(UploadFileToDBInfo info)
    {
        Log.i("UPLOAD", "info.mFileGJName = "+info.mFileGJName);
        Log.i("UPLOAD", "info.mFileProjectName = "+ info.mFileProjectName);
        Log.i("UPLOAD", "info.mLastModifiedDate = "+info.mLastModifiedDate);
        Log.i("UPLOAD", "info.mStrFilePath = "+info.mStrFilePath);
        Log.i("UPLOAD", "info.nDataType = "+info.nDataType);
        Log.i("UPLOAD", "info.nTestType = "+info.nTestType);
        Log.i("UPLOAD", "info.strDevNO = "+info.strDevNO);

    }
}
