/*
 * Runs the data collection screen: it shows live profile graphs, starts and stops acquisition
 * through the presenter and the remote service proxy, and offers the post-collection actions of
 * saving, analysing, re-testing and uploading to a chosen network platform. Most state lives in
 * the shared application object (mBaseApp / Base_App.getInstance()), which the presenter, the
 * dialogs and the fragments read and write as well. Background work and dialogs report back by
 * posting Const_HandlerWhat codes to mActivityHandler, so all view updates happen on the main
 * thread. A normal run is: onCreate builds views and the start bar, onSendStart begins sampling,
 * the Set_Start_Depth message arms depth tracking, onReceiveDataRefreshView redraws on each
 * sample, and onSendStop saves, recalculates and offers an upload.
 */
package hc.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.cezhuang.R;

import hc.base.Base_Activity;
import hc.base.Base_App;
import hc.base.Base_Fragment;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_UploadZeJiang;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.constant.Const_HandlerWhat;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_FuChe_PingCe;
import hc.dialog.Dlg_FuChe_XieCe;
import hc.dialog.Dlg_QuickStart;
import hc.dialog.Dlg_SelectShowType;
import hc.dialog.Dlg_Set_Advanced;
import hc.dialog.Dlg_Set_StartDepth;
import hc.fragment.Frag_Act_Collect_16;
import hc.fragment.Frag_Act_Collect_23;
import hc.persenter.Pster_Collect;
import hc.service.RemoteManager;
import hc.upload_gzjg.UploadGZJGThread;
import hc.upload_hangzhoujiaotong.UploadHangZhouJiaoTong;
import hc.upload_lushuhu.UploadLuShuHuThread;
import hc.upload_rutongshuhuchengtie.UploadRuTongChengTieThread;
import hc.upload_tiekeyuan.UploadTieKeYuan_Sing;
import hc.upload_tielv.UploadTielv;
import hc.upload_yanhai.UploadYanHaiThread;
import hc.upload_yanhai.UploadYanHaiThread2;
import hc.upload_zejiang.UploadZeJiangThread;
import hc.useroperation.Bean_UserOperation;
import hc.useroperation.Utl_UserOperation;
import hc.util.DocumentsUtils;
import hc.util.Lns_Screen;
import hc.util.Utl_CheckLocation;
import hc.util.Utl_File;
import hc.util.Utl_PlayMusic;
import hc.util.Utl_Preference;
import hc.util.Utl_Toast;
import hc.view.Zview_Title;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity half of a presenter pair with Pster_Collect; it also serves as the OnClickListener for
 * the title view, and its public on* methods are plain View callbacks whose names must match the
 * layout's onClick attributes.
 */
public class Act_Collect extends Base_Activity<Act_Collect, Pster_Collect> implements OnClickListener {
    /**
     * The graph fragment currently attached to R.id.Layout; initLayout16 or initLayout23 replaces
     * it, and every graph call below is skipped while it is null.
     */
    public Base_Fragment fragment;
    public ImageButton m_BtnMoveDown;
    public ImageButton m_BtnMoveUp;
    public Button m_BtnZengYiState;
    /**
     * m_WindowManager and m_WindowView hold whichever overlay is attached, the find-head progress
     * window or the start bar; both builders only act when m_WindowView is null, so at most one of
     * them is attached at a time.
     */
    public WindowManager m_WindowManager;
    public View m_WindowView;
    public Button m_BtnJiaMi, m_btnJiLu;
    public Button m_BtnOpenFile;

    public Button m_btnBeginCollect;
    public LinearLayout m_llStart;
    public LinearLayout m_llStop;
    public Button m_BtnParSet;
    public Button m_BtnFuChe_PingCe;
    public Button m_BtnFuChe_XieCe;
    public Button m_BtnXieCReturn;
    public Button m_BtnBreak;
    public Zview_Title mTitle;
    public TextView m_tvFindHead;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    public String[] m_strRangValue = new String[2];
    UploadZeJiangThread mUploadZeJiangThread;
    UploadYanHaiThread mUploadYanHaiThread;
    UploadYanHaiThread2 mUploadYanHaiThread2;
    private Dlg_Set_StartDepth m_dlg_startDepth;
    Dlg_SelectShowType m_ShowType;
    Dlg_FuChe_PingCe m_dlg_fuche_pingce;
    Dlg_FuChe_XieCe m_dlg_fuche_xiece;
    Dlg_Alert m_UIAlertDialog;
    public PopupWindow m_Window;
    ProgressDialog pDialog;
    ProgressDialog m_ProgressDialog;
    TextView mWarningText;
    PopupWindow mWarningWindow;
    UploadTieKeYuan_Sing mUploadTieKeYuan_Sing;

    UploadHangZhouJiaoTong hangzhou;
    UploadLuShuHuThread mUploadLuShuHuThread;

    /**
     * Depth threshold, in the same units as m_fCollectSite, at which showWarning beeps; it drops
     * by 20 after each beep and is reset to 200 once the probe is back inside the normal range.
     */
    float mWarnPoint = 200;

    Lns_Screen screen;

    /**
     * Single dispatch point for the what codes posted by this class, its dialogs, the presenter
     * and background threads; each case only touches views, so senders on other threads never
     * update the UI directly.
     */
    public Handler mActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Const_HandlerWhat.Ui_Collect_RefreshView:
                    // A refresh redraws both the single-profile and the multi-profile graphs; the
                    // second call also rebuilds the title and the button enablement.
                    refreshSingGraphView();
                    refreshMoreGraphView();
                    break;
                case Const_HandlerWhat.Ui_Collect_SaveFile:
                    // Ends the spinner that saveFile shows only when the save came from a button
                    // press; a programmatic save has none, hence the null check.
                    if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
                        m_ProgressDialog.dismiss();
                    }
                    Toast saveOk = Toast.makeText(Act_Collect.this, R.string.保存成功, Toast.LENGTH_LONG);
                    ((TextView) ((LinearLayout) saveOk.getView()).getChildAt(0)).setTextSize(25);
                    saveOk.show();
                    break;
                case Const_HandlerWhat.Ui_Collect_ClearView:
                    initView();
                    break;
                case Const_HandlerWhat.Set_Start_Depth: {
                    // 开始采集：按起止深度创建定位工具
                    mBaseApp.m_SysPara.m_bStartCollect = true;
                    // Start and stop depths are floats; adding 0.01 before the int cast keeps a
                    // value stored as, for example, 1199.9999 from truncating to 1199, because
                    // 1200.0099 casts to 1200.
                    mBaseApp.m_CheckUtil = new Utl_CheckLocation(
                            (int) (Base_App.getInstance().m_ZhuangInfo.m_fStartPos + 0.01),
                            (int) (Base_App.getInstance().m_ZhuangInfo.m_fStopPos + 0.01),
                            mBaseApp.m_ZhuangInfo.nStep, 4, Act_Collect.this);
                    mBaseApp.m_SysPara.m_fStartSite = mBaseApp.m_ZhuangInfo.m_fStartPos;
                    // In hand-collect mode the record button becomes the point-save label and the
                    // collect site starts at the start depth; otherwise the button shows the
                    // new-save label but stays disabled while the JiaMi button is enabled.
                    if (mBaseApp.m_SysPara.m_bHandCollect) {
                        m_btnJiLu.setText(R.string.存点);
                        mBaseApp.m_SysPara.m_fCollectSite = mBaseApp.m_ZhuangInfo.m_fStartPos;
                    } else {
                        m_btnJiLu.setText(R.string.新存);
                        m_btnJiLu.setEnabled(false);
                        m_BtnJiaMi.setEnabled(true);
                    }
                    // With upload on, platform selection 11 and per-pile upload off, a notice is
                    // pushed to UploadTielv as soon as collection starts rather than at save time.
                    if (Utl_Preference.getIsUpload(Act_Collect.this)
                            && Utl_Preference.getNetComSelect(Act_Collect.this) == 11
                            && !Utl_Preference.getIsUploadPile(Act_Collect.this)) {
                        UploadTielv.getInstance().uploadShiSi();
                    }
                    break;
                }
                case Const_HandlerWhat.ShowPM:
                    showPM();
                    refreshSingGraphView();
                    refreshMoreGraphView();
                    break;
                case Const_HandlerWhat.CollectParSet:
                    // Resets the JiaMi popup highlight to its third button and clears the six
                    // per-channel gain and delay entries before the graphs are redrawn.
                    m_nJiaMiNidx = 2;
                    for (int i = 0; i < 6; i++) {
                        Base_App.getInstance().m_SendByteInfo.arrTDZengYi[i] = 0;
                        Base_App.getInstance().m_SendByteInfo.arrTDYanShi[i] = 0;
                    }
                    // The start button is enabled only if at least one profile has m_bPMReceive
                    // set; with none set, or an empty array, it stays disabled.
                    m_btnBeginCollect.setEnabled(false);
                    for (int i = 0; i < mBaseApp.m_SysPara.m_bPMReceive.length; i++) {
                        if (mBaseApp.m_SysPara.m_bPMReceive[i]) {
                            m_btnBeginCollect.setEnabled(true);
                            break;
                        }
                    }
                    refreshSingGraphView();
                    refreshMoreGraphView();
                    break;
                case Const_HandlerWhat.JS_BLUE_TRUE:
                    Toast.makeText(Act_Collect.this, R.string.深度计数轮连接成功, Toast.LENGTH_SHORT).show();
                    break;
                case Const_HandlerWhat.JS_BLUE_FALSE:
                    Toast.makeText(Act_Collect.this, R.string.深度计数轮连接失败, Toast.LENGTH_LONG).show();
                    // Offers to reconnect; confirming opens the advanced settings dialog and then
                    // cancels the alert that m_UIAlertDialog refers to.
                    UiDialog(getString(R.string.提示信息), getString(R.string.计深失败是否重连), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Dlg_Set_Advanced advanced = new Dlg_Set_Advanced(Act_Collect.this, false, false);
                            advanced.show();
                            m_UIAlertDialog.cancel();
                        }
                    }, 0, 0, 8);
                    break;
                case Const_HandlerWhat.AIDL:
                    if (RemoteManager.mProxy != null) {
                        try {
                            // The proxy receives m_nDianYaNidx plus one, so a stored index of 0 is
                            // sent as 1; nothing is sent while no remote proxy is bound.
                            RemoteManager.mProxy.setGaoYaXuHao(Base_App.getInstance().m_SysPara.m_nDianYaNidx + 1);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Const_HandlerWhat.OPEN_FILE_SELECT:
                    setOpenFileSelect();
                    break;
                case Const_HandlerWhat.Ui_Collect_SaveFileFailed:
                    if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
                        m_ProgressDialog.dismiss();
                    }
                    Toast saveFail = Toast.makeText(Act_Collect.this, R.string.保存失败检查SD卡, Toast.LENGTH_LONG);
                    ((TextView) ((LinearLayout) saveFail.getView()).getChildAt(0)).setTextSize(25);
                    saveFail.show();
                    break;
                case Const_HandlerWhat.Check_HanldCollect:
                    showCloseHanldCollect();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registers the screen-state listener once; a second call does nothing because the Lns_Screen
     * instance is kept in the field.
     */
    public void initScreenListener() {
        if (screen == null) {
            screen = new Lns_Screen(this);
            screen.begin(new Lns_Screen.ScreenStateListener() {

                @Override
                public void onUserPresent() {
                }

                @Override
                public void onScreenOn() {
                }

                @Override
                public void onScreenOff() {
                    // When the screen turns off during sampling, collection is stopped with a
                    // non-null view, so the stop takes the same path as a button press, including
                    // the save and, in the FuChe case, the stop broadcast.
                    if (mBaseApp.m_SysPara.g_bCaiJiThread) {
                        onSendStop(m_btnBeginCollect);
                    }
                    if (m_Window != null) {
                        m_Window.dismiss();
                    }
                }
            });
        }
    }

    /**
     * pro is a percentage; a value of 10 or less builds the overlay if it is missing, and higher
     * values only update the text, so the window from the first call, at 0 via onFindHead, is
     * reused as progress climbs.
     */
    public void FindHeadDialog(int pro) {
        if (pro <= 10) {
            InitFindWindow();
        }

        if (m_tvFindHead != null) {
            m_tvFindHead.setText(getString(R.string.自动搜索首波) + pro + "%  ");
        }
    }

    /**
     * Builds the find-head progress overlay, sized to half the display in each direction and
     * centred, with a cancel button that removes it; it does nothing while m_WindowView already
     * holds a window.
     */
    private void InitFindWindow() {
        if (m_WindowView == null) {
            m_WindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            m_WindowView = View.inflate(this, R.layout.window_find_head, null);
            m_tvFindHead = (TextView) m_WindowView.findViewById(R.id.tv_message_value);
            m_WindowView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (m_WindowManager != null && m_WindowView != null) {
                        m_WindowManager.removeView(m_WindowView);
                    }
                    // Clearing both fields after a cancel lets the next FindHeadDialog call build
                    // a fresh window instead of updating a detached one.
                    m_WindowManager = null;
                    m_WindowView = null;
                }
            });
            LayoutParams m_LayoutParams = new LayoutParams();
            m_LayoutParams.format = PixelFormat.TRANSLUCENT;
            // A system alert window is not removed with the activity, so it has to be removed
            // explicitly. DestroyFindWindow does this, and onDestroy calls it.
            m_LayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            m_LayoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so key input and touches outside the overlay keep
            // reaching the activity beneath it.
            m_LayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

            if (m_WindowManager != null) {
                // 这里设置的是插件窗口的宽与高
                m_LayoutParams.width = m_WindowManager.getDefaultDisplay().getWidth() / 2;
                m_LayoutParams.height = m_WindowManager.getDefaultDisplay().getHeight() / 2;
            }
            m_LayoutParams.gravity = Gravity.CENTER;
            m_WindowManager.addView(m_WindowView, m_LayoutParams);
        }
    }

    /**
     * Removes the current overlay, find window or start bar, and also closes the depth warning
     * popup; it is safe to call repeatedly because each part is null-checked.
     */
    public void DestroyFindWindow() {
        if (m_WindowManager != null && m_WindowView != null) {
            m_WindowManager.removeView(m_WindowView);
        }
        m_WindowView = null;
        if (mWarningWindow != null) {
            mWarningWindow.dismiss();
            mWarningWindow = null;
        }
    }

    /**
     * The title depth is m_fCollectSite divided by 100 with two decimals; for example, a site of
     * 1234 shows as 12.34.
     */
    public void refreshSingGraphView() {
        if (fragment != null) {
            fragment.refreshSingGraphView();
        }

        mTitle.setDepth(String.format("%.2f", mBaseApp.m_SysPara.m_fCollectSite / 100));
    }

    public void refreshMoreGraphView() {
        if (fragment != null) {
            fragment.refreshMoreGraphView();
        }

        // Project and pile names longer than five characters are cut to their first five plus
        // "..", so ABCDEFG is shown as ABCDE..; shorter names are shown whole.
        mTitle.setTitle(getString(R.string.工程) + (mBaseApp.m_ProjectInfo.strProjName.length() > 5 ? mBaseApp.m_ProjectInfo.strProjName.substring(0, 5) + ".." : mBaseApp.m_ProjectInfo.strProjName) + getString(R.string.基桩) + (mBaseApp.m_ZhuangInfo.strPileNo.length() > 5 ? mBaseApp.m_ZhuangInfo.strPileNo.substring(0, 5) + ".." : mBaseApp.m_ZhuangInfo.strPileNo));

        mTitle.setTitleDown();

        InitBtnEnabled();
    }

    @Override
    protected void onResume() {
        // Touches the UploadTielv singleton so it exists before any upload path uses it; then the
        // presenter resumes.
        UploadTielv.getInstance();
        mPresenter.onResume();
        int version = Build.VERSION.SDK_INT;
        // 版本固定为18，外置SD卡授权检查不执行
        version = 18;
        Log.i("main", " version = " + version);
        // When this branch runs, the external SD card's document tree is requested so files can be
        // written there.
        if (version > 20) {
            initSDForAndroid6();
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseApp = (Base_App) getApplicationContext();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_collect);

        mBaseApp.m_SysPara.strDevNO = getIntent().getStringExtra("strDevNo");
        mBaseApp.m_SysPara.m_bPlayMusic = getIntent().getBooleanExtra("Voice", false);
        if (Base_App.getInstance().m_SysPara.strDevNO == null) {
            finish();
            return;
        }
        mPresenter.onCreate();
        initView();

        initScreenListener();

        // A total size of 0 is treated as an unreadable card: the alert's only action finishes the
        // activity and the start bar is never shown.
        if (Utl_File.getTotalSize() == 0) {
            UiDialog(getString(R.string.提示信息), "SD卡异常，数据读取失败", new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            }, 0, 8, 8);
            // Acts on whichever alert m_UIAlertDialog refers to; UiDialog creates a new one only
            // when no alert is already showing.
            m_UIAlertDialog.setBtnText("退出", "", "");
        } else
            ShowStartBar();

    }

    /**
     * Takes the first external card path that DocumentsUtils reports and, when
     * checkWritableRootPath returns true for it, asks the user to pick a document tree under
     * request code 8000.
     */
    private void initSDForAndroid6() {
        Utl_File.ExtSD_PATH = DocumentsUtils.getExtSdCardPaths(this)[0];
        Log.i("main", "initSDForAndroid6 ExtSD_PATH = " + Utl_File.ExtSD_PATH);
        if (DocumentsUtils.checkWritableRootPath(this, Utl_File.ExtSD_PATH)) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 8000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission granted on the chosen tree is made persistable and the tree is stored
        // against ExtSD_PATH, so later writes to the card can go through it without asking again.
        if (requestCode == 8000 && resultCode == RESULT_OK) {
            Uri treeUri = data.getData();
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            DocumentsUtils.saveTreeUri(this, Utl_File.ExtSD_PATH, treeUri);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 0 is the only one handled; any other code is ignored after the base
            // class sees it.
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, R.string.权限打开成功, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, R.string.权限打开失败, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected Pster_Collect createPresenter() {
        return new Pster_Collect();
    }

    /**
     * Called for each received sample; it does nothing unless the sampling thread flag is set, and
     * bIsAddDate marks a sample that added a new record, which plays a prompt tone and redraws the
     * multi-profile view.
     */
    public void onReceiveDataRefreshView(boolean bIsAddDate) {
        if (!mBaseApp.m_SysPara.g_bCaiJiThread) {
            return;
        }
        // Results are recalculated only while the record count is 10 or 11, so an early result
        // appears once enough rows exist without recomputing on every later sample.
        if (mBaseApp.m_ZhuangInfo.nRecordNum >= 10 && mBaseApp.m_ZhuangInfo.nRecordNum < 12) {
            mBaseApp.m_RuleUtiles.CalcResult(mBaseApp);
        }

        if (Base_App.getInstance().m_SysPara.g_bCaiJiThread) {
            m_llStart.setVisibility(View.GONE);
            m_llStop.setVisibility(View.VISIBLE);
            refreshSingGraphView();
            if (bIsAddDate) {
                Utl_PlayMusic.playPromptMusic(this, true);
                refreshMoreGraphView();
            }
            // A site beyond the start depth plus 50 shows the direction warning. A site of 200 or
            // less outside hand mode shows the distance warning. Any other case resets mWarnPoint
            // to 200 and closes the popup; for example, with a start of 3000, sites 3040 and 3060
            // give no popup and the direction warning.
            if (mBaseApp.m_SysPara.m_bHandCollect || mBaseApp.m_SysPara.m_fCollectSite > 200) {
                if (mBaseApp.m_SysPara.m_fCollectSite > mBaseApp.m_ZhuangInfo.m_fStartPos + 50) {
                    showWarning(getString(R.string.转向错误提示));
                } else {
                    mWarnPoint = 200;
                    if (mWarningWindow != null) {
                        mWarningWindow.dismiss();
                        mWarningWindow = null;
                    }
                }
            } else {
                showWarning(getString(R.string.距离管口提醒));
            }
        }
    }


    /**
     * Builds the warning popup under the title on first use, sized a third of the title width by
     * its full height; later calls reuse it and only update the text and beep threshold.
     */
    public void showWarning(String str) {
        if (mWarningWindow == null) {
            View warningView = View.inflate(this, R.layout.item_et_warn, null);
            mWarningWindow = new PopupWindow(warningView, mTitle.getWidth() / 3, mTitle.getHeight());
            mWarningText = (TextView) warningView.findViewById(R.id.text1);

            mWarningWindow.setFocusable(false);
            mWarningWindow.setTouchable(true);
            mWarningWindow.setOutsideTouchable(true);
            mWarningWindow.setBackgroundDrawable(new BitmapDrawable());
            mWarningWindow.showAtLocation(mTitle, Gravity.NO_GRAVITY, mTitle.getWidth() / 3, (int) (mTitle.getHeight() * 0.3));

        }
        if (mWarningWindow != null) {
            if (mWarningWindow.isShowing()) {
                // Beeps once the site reaches mWarnPoint and lowers the threshold by 20, so
                // descending through 200, 180 and 160 gives one beep at each step; when the site
                // is more than 20 above the threshold it is raised by 20, for example from 160 to
                // 180 at a site of 190.
                if (mWarnPoint >= mBaseApp.m_SysPara.m_fCollectSite) {
                    try {
                        RemoteManager.mProxy.setBeepTime(5);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    mWarnPoint -= 20;
                } else {
                    if (Math.abs(mWarnPoint - mBaseApp.m_SysPara.m_fCollectSite) > 20) {
                        mWarnPoint += 20;
                    }
                }
                // Every x in the message is replaced by the site divided by 100 with two decimals,
                // so the resource text must use x as its placeholder.
                mWarningText.setText(str.replace("x", String.format("%.2f", mBaseApp.m_SysPara.m_fCollectSite / 100)));
            }
        }
    }

    public void setBtnCollectEnabled(boolean bEnable) {
        m_btnBeginCollect.setEnabled(bEnable);
    }

    public void setSingViewData(int nIdx, Bean_PointsInfo pointsInfo) {
        if (fragment != null) {
            fragment.setSingViewData(nIdx, pointsInfo);
        }
    }

    public void invalidateView() {
        if (fragment != null) {
            fragment.invalidateView();
        }
    }

    public void setOpenFileSelect() {
        if (fragment != null) {
            fragment.setOpenFileSelect();
        }
    }

    /**
     * Shows the full-screen start menu as an application overlay on the shared m_WindowView; each
     * menu action runs its task and then removes the overlay through DestroyFindWindow.
     */
    public void ShowStartBar() {
        if (m_WindowView == null) {
            m_WindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            m_WindowView = View.inflate(this, R.layout.dlg_menu, null);
            Button mBtnParSet = (Button) m_WindowView.findViewById(R.id.bt_parset);
            Button mBtnOpenCollect = (Button) m_WindowView.findViewById(R.id.bt_openCollect);
            Button mBtnFileOpen = (Button) m_WindowView.findViewById(R.id.bt_fileOpen);
            Button mClose = (Button) m_WindowView.findViewById(R.id.bt_close);
            ImageView mIvPic = (ImageView) m_WindowView.findViewById(R.id.imageView);

            mBtnParSet.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null view is passed because BtnSet only starts the parameter screen and
                    // never reads the view.
                    BtnSet(null);
                    DestroyFindWindow();
                }
            });

            mClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Base_App.getInstance().playMusic();
                    DestroyFindWindow();
                }
            });

            mBtnOpenCollect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Base_App.getInstance().playMusic();

                    final Dlg_QuickStart mDlg_OpenCollect = new Dlg_QuickStart(Act_Collect.this);
                    mDlg_OpenCollect.show();

                    // The quick-start dialog is sized from the display: width is display width / 6
                    // × 3.8 and height is display height / 10 × 7, so a 1280 × 800 display gives
                    // about 809 × 560.
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth() / 6;
                    int mWidth = (int) (width * 3.8);
                    int height = wm.getDefaultDisplay().getHeight() / 10;
                    int mHeight = height * 7;
                    Window mWindow = mDlg_OpenCollect.getWindow();
                    mWindow.getDecorView().setPadding(0, 0, 0, 0);
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    lp.width = mWidth;
                    lp.height = mHeight;
                    mWindow.setAttributes(lp);

                    DestroyFindWindow();
                }
            });

            mBtnFileOpen.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onOpenFile(null);
                    DestroyFindWindow();
                }
            });

            // Any touch on the picture closes the menu; returning false leaves the touch for other
            // handlers too.
            mIvPic.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    DestroyFindWindow();
                    return false;
                }
            });
            LayoutParams m_LayoutParams = new LayoutParams();
            m_LayoutParams.format = PixelFormat.TRANSLUCENT;
            m_LayoutParams.type = LayoutParams.TYPE_APPLICATION;
            m_LayoutParams.format = PixelFormat.RGBA_8888;
            m_LayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

            WindowManager wm = this.getWindowManager();
            Display mDisplay = wm.getDefaultDisplay();

            m_LayoutParams.width = mDisplay.getWidth();
            m_LayoutParams.height = mDisplay.getHeight();


            m_LayoutParams.gravity = Gravity.CENTER;

            m_WindowManager.addView(m_WindowView, m_LayoutParams);
        }
    }

    int m_nOldType;

    /**
     * Re-binds all controls, resets the start and stop bars to the start state, attaches the graph
     * fragment for the stored layout, sets the move and gain controls and schedules a ShowPM
     * refresh; the Ui_Collect_ClearView message and onFuCeReturn also call it.
     */
    public void initView() {
        mTitle = (Zview_Title) findViewById(R.id.TitleView);
        m_BtnParSet = (Button) findViewById(R.id.par_set);
        m_btnJiLu = (Button) findViewById(R.id.collect_jilu);
        m_BtnJiaMi = (Button) findViewById(R.id.btn_coll_jiami);
        m_BtnBreak = (Button) findViewById(R.id.collect_close);
        m_BtnFuChe_PingCe = (Button) findViewById(R.id.ui_collect_fuChe);
        m_BtnOpenFile = (Button) findViewById(R.id.filesel);
        m_BtnXieCReturn = (Button) findViewById(R.id.collect_xiece_return);

        m_btnBeginCollect = (Button) findViewById(R.id.collect_begin_collect);

        mTitle.setTitleOnClickListener(this);
        mTitle.showWifiPic();

        m_llStart = (LinearLayout) findViewById(R.id.ui_collect_start);
        m_llStop = (LinearLayout) findViewById(R.id.ui_collect_stop);
        m_llStart.setVisibility(View.VISIBLE);
        m_llStop.setVisibility(View.GONE);

        // nLayout 1 selects the 16 fragment; any other value, including 2 set by BtnLayout,
        // selects the 23 fragment.
        if (mBaseApp.m_SysPara.nLayout == 1) {
            initLayout16();
        } else {
            initLayout23();
        }
        showMoveButton();

        m_BtnOpenFile.setEnabled(true);

        m_BtnFuChe_XieCe = (Button) findViewById(R.id.show_xc);

        // The fragment was just committed, so the refresh is posted 100 ms later rather than run
        // now.
        delayedRefresh();
    }

    public void showMoveButton() {

        m_BtnMoveDown = (ImageButton) findViewById(R.id.bt_move_down);
        m_BtnMoveUp = (ImageButton) findViewById(R.id.bt_move_up);
        m_BtnZengYiState = (Button) findViewById(R.id.zengyi_state);

        // The up and down move buttons are shown only while not sampling, and the gain mode button
        // only while sampling, and only when bShowZengYiMode is set.
        m_BtnMoveDown.setVisibility(mBaseApp.m_SysPara.g_bCaiJiThread ? View.GONE : View.VISIBLE);
        m_BtnMoveUp.setVisibility(mBaseApp.m_SysPara.g_bCaiJiThread ? View.GONE : View.VISIBLE);

        if (Base_App.getInstance().bShowZengYiMode)
            m_BtnZengYiState.setVisibility(mBaseApp.m_SysPara.g_bCaiJiThread ? View.VISIBLE : View.GONE);

        // Mode 0 shows mArrZengYiMode[1] and mode 1 shows index 0; other values leave the text as
        // it was.
        if (mBaseApp.m_SysPara.nZengYiMode == 0) {
            m_BtnZengYiState.setText(Const_ArrInfo.mArrZengYiMode[1]);
        } else if (mBaseApp.m_SysPara.nZengYiMode == 1) {
            m_BtnZengYiState.setText(Const_ArrInfo.mArrZengYiMode[0]);
        }
    }

    public void onMoveUp(View v) {
        if (fragment != null) {
            fragment.onMoveUp();
        }
    }

    /**
     * 增益模式设置
     */
    public void onSetZengYiMode(View v) {

        // Flips nZengYiMode between 0 and 1, shows the matching label and stores the mode in
        // preferences; any other stored value is left and saved unchanged.
        if (mBaseApp.m_SysPara.nZengYiMode == 0) {
            mBaseApp.m_SysPara.nZengYiMode = 1;
            m_BtnZengYiState.setText(Const_ArrInfo.mArrZengYiMode[0]);
        } else if (mBaseApp.m_SysPara.nZengYiMode == 1) {
            mBaseApp.m_SysPara.nZengYiMode = 0;
            m_BtnZengYiState.setText(Const_ArrInfo.mArrZengYiMode[1]);
        }
        Utl_Preference.setZengYiMode(this, mBaseApp.m_SysPara.nZengYiMode);
    }

    public void onMoveDown(View v) {
        if (fragment != null) {
            fragment.onMoveDown();
        }
    }

    /**
     * Save and analysis are enabled only when records exist. The two FuChe buttons are disabled
     * with no records and enabled with records only outside FuChe mode, and in FuChe mode analysis
     * stays disabled.
     */
    private void InitBtnEnabled() {
        boolean bEnabled = false;
        Button btnSave = (Button) findViewById(R.id.ui_collect_save);
        Button btnFenxi = (Button) findViewById(R.id.ui_collect_fenxi);
        if (mBaseApp.m_ZhuangInfo.nRecordNum > 0) {
            bEnabled = true;
            if (!Base_App.getInstance().m_SysPara.m_bFuChe) {
                m_BtnFuChe_PingCe.setEnabled(bEnabled);
                m_BtnFuChe_XieCe.setEnabled(bEnabled);
            }
        } else {
            m_BtnFuChe_PingCe.setEnabled(bEnabled);
            m_BtnFuChe_XieCe.setEnabled(bEnabled);
        }
        btnSave.setEnabled(bEnabled);
        btnFenxi.setEnabled(bEnabled);
        if (mBaseApp.m_SysPara.m_bFuChe) {
            btnFenxi.setEnabled(false);
        }
    }


    public void initLayout16() {
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment);
        fragment = new Frag_Act_Collect_16();
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of the change being dropped if the activity is restored.
        getFragmentManager().beginTransaction().replace(R.id.Layout, fragment).commitAllowingStateLoss();
    }

    public void initLayout23() {
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment);
        fragment = new Frag_Act_Collect_23();
        getFragmentManager().beginTransaction().replace(R.id.Layout, fragment).commitAllowingStateLoss();
    }

    public void showPM() {
        if (fragment != null) {
            fragment.showPM();
        }
    }

    /**
     * Refuses with an alert when there are no records; otherwise it counts and saves the user
     * operation and shows the dialog at full width and display height, creating a new one unless
     * the previous one is still showing.
     */
    public void onFuChePingCe(View v) {
        Base_App.getInstance().playMusic();
        if (mBaseApp.m_ZhuangInfo.nRecordNum == 0) {
            UiDialog(getString(R.string.提示信息), getString(R.string.没有可复测的数据), null, 0, 0, 8);
            return;
        }
        Bean_UserOperation.getInstance().复测++;
        Utl_UserOperation.getInstance().SaveUserOperation();

        if ((m_dlg_fuche_pingce == null) || (!m_dlg_fuche_pingce.isShowing()))
            m_dlg_fuche_pingce = new Dlg_FuChe_PingCe(this);
        m_dlg_fuche_pingce.show();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Window mWindow = m_dlg_fuche_pingce.getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = wm.getDefaultDisplay().getHeight();
        mWindow.setAttributes(lp);
    }

    /**
     * Same flow as onFuChePingCe for the other FuChe dialog; the width and height locals are read
     * but only the MATCH_PARENT and display height values are applied.
     */
    public void onFuCheXieCe(View v) {
        Base_App.getInstance().playMusic();
        if (mBaseApp.m_ZhuangInfo.nRecordNum == 0) {
            UiDialog(getString(R.string.提示信息), getString(R.string.没有可复测的数据), null, 0, 0, 8);
            return;
        }
        Bean_UserOperation.getInstance().复测++;
        Utl_UserOperation.getInstance().SaveUserOperation();

        if ((m_dlg_fuche_xiece == null) || (!m_dlg_fuche_xiece.isShowing()))
            m_dlg_fuche_xiece = new Dlg_FuChe_XieCe(this);
        m_dlg_fuche_xiece.show();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        Window mWindow = m_dlg_fuche_xiece.getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = wm.getDefaultDisplay().getHeight();
        mWindow.setAttributes(lp);
    }

    /**
     * Checks the card at the current path index first, so the file list screen is never opened
     * without a card.
     */
    public void onOpenFile(View v) {
        boolean bSDExist = Utl_File.checkSDExist(Utl_File.nSDPathNidx);
        if (!bSDExist) {
            UiDialog(getString(R.string.提示信息), getString(R.string.请检查sd卡), null, 0, 0, 8);
            return;
        }
        Base_App.getInstance().playMusic();
        Intent mIntent = new Intent(this, Act_FileSelete.class);
        startActivity(mIntent);
    }

    public void onFindHead(View v) {
        Base_App.getInstance().playMusic();
        // Refused when nZhouQi is 11 or more, and ignored while a search is already running;
        // otherwise the channel is reset to -1, the search flag is set and the progress overlay
        // opens at 0%.
        if (Base_App.getInstance().m_SendByteInfo.nZhouQi >= 11) {
            UiDialog(getString(R.string.提示信息), getString(R.string.周期过大无法查找首波), null, 0, 0, 8);
            return;
        }
        if (mBaseApp.m_SysPara.m_bFindHead) {
            return;
        }
        mBaseApp.m_SysPara.m_nFindHeadTD = -1;
        mBaseApp.m_SysPara.m_bFindHead = true;
        FindHeadDialog(0);
    }

    /**
     * Nothing happens without records. A non-null view shows a cancelable spinner that the
     * SaveFile or SaveFileFailed message later closes, and a null view saves silently. The upload
     * prompt follows the save in both cases.
     */
    public void saveFile(View v) {

        if (mBaseApp.m_ZhuangInfo.nRecordNum == 0) {
            return;
        }
        Base_App.getInstance().playMusic();

        if (v != null) {
            if (m_ProgressDialog == null || !m_ProgressDialog.isShowing()) {
                m_ProgressDialog = new ProgressDialog(this);
                m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                m_ProgressDialog.setCancelable(true);
                m_ProgressDialog.setCanceledOnTouchOutside(false);
                m_ProgressDialog.setMessage(getString(R.string.正在保存));
                m_ProgressDialog.show();
            }
        }

        mPresenter.save();
        UploadNetWork();
    }

    public void onJiaMi(View v) {
        // Ignored only while a head search runs during sampling; otherwise a popup with three step
        // choices is shown just above the button.
        if (mBaseApp.m_SysPara.m_bFindHead && mBaseApp.m_SysPara.g_bCaiJiThread) {
            return;
        }
        Base_App.getInstance().playMusic();
        Bean_UserOperation.getInstance().加密++;
        Utl_UserOperation.getInstance().SaveUserOperation();

        View view = View.inflate(this, R.layout.window_jiami, null);
        JiaMiOnClickListener m_Listener = new JiaMiOnClickListener();
        // The third choice is labelled with the current step times 10 mm, so a step of 2 reads as
        // 20mm.
        String[] strValue = {"10mm", "50mm", (getString(R.string.原始) + (mBaseApp.m_ZhuangInfo.nStep * 10) + "mm")};
        btnArr[0] = (Button) view.findViewById(R.id.Button02);
        btnArr[1] = (Button) view.findViewById(R.id.Button03);
        btnArr[2] = (Button) view.findViewById(R.id.Button04);
        for (int i = 0; i < btnArr.length; i++) {
            // The button at m_nJiaMiNidx is highlighted so the popup shows the last choice.
            if (m_nJiaMiNidx == i) {
                btnArr[i].setBackgroundColor(Color.parseColor("#FFC700"));
                btnArr[i].setTextColor(Color.BLACK);
            }
            btnArr[i].setText(strValue[i]);
            btnArr[i].setOnClickListener(m_Listener);
        }
        m_Window = new PopupWindow(view, v.getWidth(), 100);
        m_Window.setFocusable(true);
        m_Window.setOutsideTouchable(true);
        m_Window.setBackgroundDrawable(new BitmapDrawable());// 这个东西很重要，因为如果不创建一个背景，点击屏幕不会消失
        int[] location = new int[2];
        v.getLocationOnScreen(location);// 获得控件在窗体的位置
        m_Window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - (view.getWidth() / 2), location[1] - 100);

    }

    /**
     * Uses the fragment's selected profile index both for the empty check and as the nPMNIDX
     * extra, so the analysis screen opens on the same profile.
     */
    public void onAnalysis(View v) {
        Base_App.getInstance().playMusic();

        if (mBaseApp.m_ReceiveMoreList[fragment.getSelectPM()].mPointsInfoList.size() == 0) {
            UiDialog(getString(R.string.提示信息), getString(R.string.剖面没有数据), null, 0, 0, 8);
            return;
        }

        Intent m_intent = new Intent(this, Act_Analysis.class);
        m_intent.putExtra("nPMNIDX", fragment.getSelectPM());
        startActivity(m_intent);
    }

    public void onReturnBrowse(View v) {
        Base_App.getInstance().playMusic();
        m_llStart.setVisibility(View.VISIBLE);
        m_llStop.setVisibility(View.GONE);
        mBaseApp.m_SysPara.m_nDrawType = m_nOldType;
        mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.Ui_Collect_RefreshView, 100);
    }

    public void BtnLayout(View v) {
        if (mBaseApp.m_SysPara.m_bFindHead && (mBaseApp.m_SysPara.g_bCaiJiThread))
            return;
        Base_App.getInstance().playMusic();
        // Switching layouts is allowed only when nSectionCnt is 6; moving to layout 2 also marks
        // every profile as shown before the 23 fragment is attached.
        if (mBaseApp.m_ZhuangInfo.nSectionCnt != 6) {
            UiDialog(getString(R.string.提示信息), getString(R.string.仅限测管数为4时使用), null, 0, 0, 8);
            return;
        }

        if (mBaseApp.m_SysPara.nLayout == 1) {
            mBaseApp.m_SysPara.nLayout = 2;
            for (int i = 0; i < mBaseApp.m_SysPara.m_bArrShow.length; i++) {
                mBaseApp.m_SysPara.m_bArrShow[i] = true;
            }
            initLayout23();
        } else {
            mBaseApp.m_SysPara.nLayout = 1;
            initLayout16();
        }
        showMoveButton();

        // The chosen layout is stored in preferences, and the redraw is posted because the new
        // fragment is not attached yet.
        Utl_Preference.setLayout(this, mBaseApp.m_SysPara.nLayout);
        delayedRefresh();
    }

    /**
     * The record button's label selects the action: the new-save label arms a new collection, the
     * point-save label stores one manual point, and an empty label does nothing.
     */
    public void onCollect(View vi) {
        if (mBaseApp.m_SysPara.m_bFindHead && (mBaseApp.m_SysPara.g_bCaiJiThread)) {
            return;
        }
        if (m_btnJiLu.getText().equals(""))
            return;

        if (!Utl_File.checkSDExist(Utl_File.nSDPathNidx)) {
            UiDialog(getString(R.string.提示信息), getString(R.string.请检查sd卡), null, 0, 0, 8);
            return;
        }
        Base_App.getInstance().playMusic();
        if (m_btnJiLu.getText().equals(getString(R.string.新存))) {
            try {
                // Depth counter status below 2 counts as not connected, which blocks a new save
                // unless hand collect is on; showCloseHanldCollect treats values above 1 as
                // connected.
                if (RemoteManager.mProxy.getJiShenStatus() < 2
                        && !mBaseApp.m_SysPara.m_bHandCollect) {
                    UiDialog(getString(R.string.提示信息), getString(R.string.未检测到计深轮连接是否正常), null, 0, 8, 8);
                    return;
                }

                // 复测时直接开始采集，不用打开对话框
                if (mBaseApp.m_SysPara.m_bFuChe) {
                    // In FuChe mode the start depth dialog is skipped and the handler arms
                    // collection at once with the stored depths.
                    mActivityHandler.sendEmptyMessage(Const_HandlerWhat.Set_Start_Depth);
                    return;
                }

                if ((m_dlg_startDepth == null) || (!m_dlg_startDepth.isShowing())) {
                    m_dlg_startDepth = new Dlg_Set_StartDepth(this, mActivityHandler, mBaseApp.m_ZhuangInfo.nSectionCnt);
                }
                m_dlg_startDepth.show();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Window mWindow = m_dlg_startDepth.getWindow();
                mWindow.getDecorView().setPadding(0, 0, 0, 0);
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = wm.getDefaultDisplay().getHeight();
                mWindow.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
                Utl_Toast.showToast(this, getString(R.string.通信连接中));
            }
        } else if (m_btnJiLu.getText().equals(getString(R.string.存点))) {
            // Taps less than 100 ms after the last accepted one are dropped, so taps at 1000 and
            // 1050 ms store one point and a third at 1150 ms stores another; localLock keeps a
            // nested call from adding twice.
            if (!localLock) {
                localLock = true;
                long mNewTime = new Date().getTime();
                if ((mNewTime - nHandTime) > 100) {
                    nHandTime = mNewTime;
                    mBaseApp.m_CheckUtil.addData();
                    mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.Ui_Collect_RefreshView, 0);// 绘图
                }
                localLock = false;
            }
        }
    }

    /**
     * A non-null view is a user press and is ignored while sampling already runs; a null view
     * skips that guard. An exception in these checks is only logged, and the start continues
     * below.
     */
    public void onSendStart(View v) {
        try {
            Log.i("main", "mBaseApp.m_SysPara.g_bCaiJiThread = " + mBaseApp.m_SysPara.g_bCaiJiThread);
            if (v != null && mBaseApp.m_SysPara.g_bCaiJiThread) {
                return;
            }
            if (RemoteManager.mProxy == null) {
                Utl_Toast.showToast(this, getString(R.string.通信连接中));
                return;
            }
            // Platform 11 with upload enabled needs mBJD set before sampling may start.
            if (Utl_Preference.getIsUpload(this) && Utl_Preference.getNetComSelect(this) == 11 && Base_App.getInstance().mBJD == null) {
                UiDialog(getString(R.string.实时上传提示), getString(R.string.报检单为空), null, 0, 0, 8);
                return;
            }
            Base_App.getInstance().playMusic();

            Bean_UserOperation.getInstance().采集++;
            Utl_UserOperation.getInstance().SaveUserOperation();

            Log.i("main", "串口：" + RemoteManager.mProxy.getSampleStatus());
            if (!RemoteManager.mProxy.getSampleStatus()) {
                Utl_Toast.showToast(this, getString(R.string.通信连接中));
                return;
            }

            // For platform 2, a single streaming upload thread is started with sampling, and a new
            // one is created only if none is alive; UploadNetWork later tells it to finish.
            if (Utl_Preference.getIsUpload(this) && Utl_Preference.getNetComSelect(this) == 2) {
                if (mUploadTieKeYuan_Sing == null || !mUploadTieKeYuan_Sing.isAlive()) {
                    mUploadTieKeYuan_Sing = new UploadTieKeYuan_Sing();
                    mUploadTieKeYuan_Sing.start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Utl_PlayMusic.playPromptMusic(this, false);
        // Before arming, the record button shows the new-save label enabled and JiaMi is disabled.
        // Once armed in hand mode it shows the point-save label, and otherwise the new-save label
        // with JiaMi enabled.
        if (!mBaseApp.m_SysPara.m_bStartCollect) {
            m_BtnJiaMi.setEnabled(false);
            m_btnJiLu.setEnabled(true);
            m_btnJiLu.setText(R.string.新存);
            Utl_Toast.showToast(this, getString(R.string.新存提示));
        } else if (mBaseApp.m_SysPara.m_bHandCollect) {
            m_btnJiLu.setEnabled(true);
            m_btnJiLu.setText(R.string.存点);

        } else {
            m_BtnJiaMi.setEnabled(true);
            m_btnJiLu.setText(R.string.新存);
        }

        mPresenter.sendStartCom();

        m_BtnMoveDown.setVisibility(View.GONE);
        m_BtnMoveUp.setVisibility(View.GONE);
        if (Base_App.getInstance().bShowZengYiMode)// 将增益显示控件设置为显示
            m_BtnZengYiState.setVisibility(View.VISIBLE);
        invalidateView();

        // About 1.3 s after starting, the handler runs showCloseHanldCollect to offer turning hand
        // mode off if the depth counter is connected.
        mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.Check_HanldCollect, 1300);
    }

    long nHandTime = 0;
    boolean localLock = false;
    public int m_nStep = 0;

    /**
     * A user press in FuChe mode only broadcasts SendFuCheStop and returns. Otherwise, or when
     * called with a null view, sampling stops, results are recalculated, the overlay is removed
     * and the upload prompt follows.
     */
    public void onSendStop(View v) {
        if (mBaseApp.m_SysPara.m_bFuChe && v != null) {
            Intent mIntent = new Intent(Const_BroadcastAction.SendFuCheStop);
            sendBroadcast(mIntent);
            return;
        }

        Base_App.getInstance().playMusic();
        if (v != null) {
            Utl_PlayMusic.playPromptMusic(this, false);
        }
        if (v != null) {
            // Only on a user press, each profile that received points replaces its slot in
            // m_OriginalList with the same list object, and the pile is saved; profiles with no
            // points keep their earlier originals.
            for (int i = 0; i < mBaseApp.m_ReceiveMoreList.length; i++) {
                if (mBaseApp.m_ReceiveMoreList[i].mPointsInfoList.size() > 0) {
                    mBaseApp.m_OriginalList[i] = mBaseApp.m_ReceiveMoreList[i];
                }
            }
            mPresenter.save();
        }

        mBaseApp.m_RuleUtiles.CalcResult(mBaseApp);
        delayedRefresh();
        DestroyFindWindow();
        mPresenter.onSendStop();

        m_llStart.setVisibility(View.VISIBLE);
        m_llStop.setVisibility(View.GONE);
        m_BtnMoveDown.setVisibility(View.VISIBLE);
        m_BtnMoveUp.setVisibility(View.VISIBLE);
        if (Base_App.getInstance().bShowZengYiMode)// 将增益显示控件设置为隐藏
            m_BtnZengYiState.setVisibility(View.GONE);

        UploadNetWork();
    }

    public void showCloseHanldCollect() {
        try {
            // Offered only when hand collect is on and the depth counter reports a status above 1;
            // confirming turns hand mode off and stores it, and any failure of the proxy call is
            // ignored.
            if (mBaseApp.m_SysPara.m_bHandCollect && RemoteManager.mProxy.getJiShenStatus() > 1) {
                final Dlg_Alert dlg = new Dlg_Alert(this, getString(R.string.提示信息), getString(R.string.计深已连接是否关闭手动记录), 0, 0, 8);
                dlg.show();
                dlg.setBtnOKOnClick(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBaseApp.m_SysPara.m_bHandCollect = false;
                        Utl_Preference.setIsHand(Act_Collect.this, mBaseApp.m_SysPara.m_bHandCollect);
                        dlg.dismiss();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gate chain for the upload prompt: upload must be on, platform 11 needs per-pile upload and
     * mBJD, and some profile in m_OriginalList must hold more than 2 points, so at least 3.
     */
    public void UploadNetWork() {
        if (!Utl_Preference.getIsUpload(this)) {
            return;
        }

        if (Utl_Preference.getNetComSelect(this) == 11 && !Utl_Preference.getIsUploadPile(this)) {
            return;
        }

        if (Utl_Preference.getIsUpload(this) && Utl_Preference.getNetComSelect(this) == 11 && Base_App.getInstance().mBJD == null) {
            UiDialog(getString(R.string.实时上传提示), getString(R.string.报检单为空), null, 0, 0, 8);
            return;
        }

        boolean bFlag = false;
        for (int i = 0; i < Base_App.getInstance().m_OriginalList.length; i++) {
            if (Base_App.getInstance().m_OriginalList[i].mPointsInfoList.size() > 2) {
                bFlag = true;
                break;
            }
        }

        if (!bFlag) {
            UiDialog(getString(R.string.实时上传提示), getString(R.string.数据小于3条无法上传), null, 0, 0, 8);
            return;
        }

        // Picks the confirmation text for the selected platform; 11 and 12 share one text, and any
        // unlisted value leaves it empty with no matching upload branch on confirm.
        String strMessInfo = "";
        if (Utl_Preference.getNetComSelect(this) == 0) {
            strMessInfo = getString(R.string.是否将检测数据上传至浙江交通建设工程检测数据监管系统);
        } else if (Utl_Preference.getNetComSelect(this) == 1) {
            strMessInfo = getString(R.string.是否将检测数据上传至浙江地基基础检测);
        } else if (Utl_Preference.getNetComSelect(this) == 2) {
            // Platform 2 has no confirmation step: the thread started in onSendStart is told to
            // finish behind a progress dialog, and nothing happens if none is running.
            if (mUploadTieKeYuan_Sing != null && mUploadTieKeYuan_Sing.isAlive()) {
                showProgressDialog();
                mUploadTieKeYuan_Sing.setFinish();
            }
            return;
        } else if (Utl_Preference.getNetComSelect(this) == 3) {
            strMessInfo = getString(R.string.是否将检测数据上传至浙江检测水利服务平台);
        } else if (Utl_Preference.getNetComSelect(this) == 4) {
            strMessInfo = getString(R.string.是否将检测数据上传至智慧工地数据平台);
        } else if (Utl_Preference.getNetComSelect(this) == 5) {
            strMessInfo = getString(R.string.是否将检测数据上传至沪苏湖第三方检测信息化平台);
        } else if (Utl_Preference.getNetComSelect(this) == 6) {
            strMessInfo = getString(R.string.是否将检测数据上传至杭州交通工程试验检测中心);
        } else if (Utl_Preference.getNetComSelect(this) == 7) {
            strMessInfo = getString(R.string.是否将检测数据上传至杭州市富阳区监管平台);
        } else if (Utl_Preference.getNetComSelect(this) == 8) {
            strMessInfo = getString(R.string.是否将检测数据上传至湖州市德清县监管平台);
        } else if (Utl_Preference.getNetComSelect(this) == 9) {
            strMessInfo = getString(R.string.是否将检测数据上传至广州市建设工程质量监管综合平台);
        } else if (Utl_Preference.getNetComSelect(this) == 10) {
            strMessInfo = getString(R.string.是否将检测数据上传至瑞苍高速);
        } else if (Utl_Preference.getNetComSelect(this) == 11) {
            strMessInfo = getString(R.string.是否将检测数据上传至铁路基桩检测信息化);
        } else if (Utl_Preference.getNetComSelect(this) == 12) {
            strMessInfo = getString(R.string.是否将检测数据上传至铁路基桩检测信息化);
        } else if (Utl_Preference.getNetComSelect(this) == 13) {
            strMessInfo = getString(R.string.是否将检测数据上传至地基基础检测信息管理系统);
        } else if (Utl_Preference.getNetComSelect(this) == 14) {
            strMessInfo = getString(R.string.是否将检测数据上传至山西检测);
        }

        UiDialog(getString(R.string.实时上传提示), strMessInfo, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    if (Utl_Preference.getNetComSelect(Act_Collect.this) == 0) {
                        Base_App.getInstance().playMusic();
                        // Each thread-based branch starts a new upload only when no earlier one is
                        // alive; otherwise the tap does nothing and the alert stays open.
                        if (mUploadZeJiangThread == null || (!mUploadZeJiangThread.isAlive())) {
                            showProgressDialog();
                            Bean_UploadZeJiang mBean_UploadZeJiang = new Bean_UploadZeJiang();
                            mBean_UploadZeJiang.serialnumber = Utl_Preference.getUploadLiuShuiHao(Act_Collect.this);
                            mBean_UploadZeJiang.create_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            mBean_UploadZeJiang.userId = Utl_Preference.getUploadUserName(Act_Collect.this);
                            mBean_UploadZeJiang.passward = Utl_Preference.getUploadUserPassward(Act_Collect.this);

                            // The payload is the pile's UPX file under the project folder, read in
                            // full into a buffer sized by available(); a missing file raises an
                            // exception that lands in the catch below.
                            String mReadPath = Utl_File.PROJECT_PATH + "/" + Base_App.getInstance().m_ProjectInfo.strProjName + "/" + Base_App.getInstance().m_ZhuangInfo.strPileNo + ".UPX";
                            File fillFile = new File(mReadPath);
                            FileInputStream mFIe = new FileInputStream(fillFile);
                            byte[] mByte = new byte[mFIe.available()];
                            mFIe.read(mByte);
                            mFIe.close();
                            mBean_UploadZeJiang.bData = mByte;

                            mUploadZeJiangThread = new UploadZeJiangThread(mBean_UploadZeJiang);
                            mUploadZeJiangThread.start();
                            m_UIAlertDialog.dismiss();
                        }
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 1
                            || Utl_Preference.getNetComSelect(Act_Collect.this) == 3
                            || Utl_Preference.getNetComSelect(Act_Collect.this) == 7
                            || Utl_Preference.getNetComSelect(Act_Collect.this) == 8 || Utl_Preference.getNetComSelect(Act_Collect.this) == 13) {
                        Base_App.getInstance().playMusic();
                        if (mUploadYanHaiThread == null || (!mUploadYanHaiThread.isAlive())) {
                            showProgressDialog();
                            Bean_UploadZeJiang mBean_UploadZeJiang = new Bean_UploadZeJiang();
                            mBean_UploadZeJiang.serialnumber = Utl_Preference.getUploadLiuShuiHao(Act_Collect.this);
                            mBean_UploadZeJiang.userId = Utl_Preference.getUploadUserName(Act_Collect.this);
                            mBean_UploadZeJiang.passward = Utl_Preference.getUploadUserPassward(Act_Collect.this);
                            mBean_UploadZeJiang.NetWorkDevNO = Utl_Preference.getNetWorkDevNO(Act_Collect.this);
                            mBean_UploadZeJiang.AppId = Utl_Preference.getAppId(Act_Collect.this);
                            mBean_UploadZeJiang.AppSecret = Utl_Preference.getAppSecret(Act_Collect.this);

                            mUploadYanHaiThread = new UploadYanHaiThread(mBean_UploadZeJiang, 0);
                            mUploadYanHaiThread.start();
                            m_UIAlertDialog.dismiss();
                        }
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 14) {
                        Base_App.getInstance().playMusic();
                        if (mUploadYanHaiThread2 == null || (!mUploadYanHaiThread2.isAlive())) {
                            showProgressDialog();
                            Bean_UploadZeJiang mBean_UploadZeJiang = new Bean_UploadZeJiang();
                            mBean_UploadZeJiang.serialnumber = Utl_Preference.getUploadLiuShuiHao(Act_Collect.this);
                            mBean_UploadZeJiang.userId = Utl_Preference.getUploadUserName(Act_Collect.this);
                            mBean_UploadZeJiang.passward = Utl_Preference.getUploadUserPassward(Act_Collect.this);
                            mBean_UploadZeJiang.NetWorkDevNO = Utl_Preference.getNetWorkDevNO(Act_Collect.this);
                            mBean_UploadZeJiang.AppId = Utl_Preference.getAppId(Act_Collect.this);
                            mBean_UploadZeJiang.AppSecret = Utl_Preference.getAppSecret(Act_Collect.this);

                            mUploadYanHaiThread2 = new UploadYanHaiThread2(mBean_UploadZeJiang, 1);
                            mUploadYanHaiThread2.start();
                            m_UIAlertDialog.dismiss();
                        }
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 4) {
                        mPresenter.UploadZhiHuiGongDiDengLv();
                        m_UIAlertDialog.dismiss();
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 5) {
                        Base_App.getInstance().playMusic();
                        if (mUploadLuShuHuThread == null || (!mUploadLuShuHuThread.isAlive())) {
                            showProgressDialog();
                            String serialNo = Utl_Preference.getUploadLiuShuiHao(Act_Collect.this);
                            String InstrumentNo = Utl_Preference.getNetWorkDevNO(Act_Collect.this);
                            mUploadLuShuHuThread = new UploadLuShuHuThread(serialNo, InstrumentNo);
                            mUploadLuShuHuThread.start();
                            m_UIAlertDialog.dismiss();
                        }
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 6) {
                        if (hangzhou == null || !hangzhou.isAlive()) {
                            showProgressDialog();
                            String serialNo = Utl_Preference.getUploadLiuShuiHao(Act_Collect.this);
                            hangzhou = new UploadHangZhouJiaoTong(serialNo);
                            hangzhou.start();
                            m_UIAlertDialog.dismiss();
                        }
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 9) {
                        showProgressDialog();
                        UploadGZJGThread gzjgThread = new UploadGZJGThread();
                        gzjgThread.start();
                        m_UIAlertDialog.dismiss();
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 10) {
                        String InstrumentNo = Utl_Preference.getNetWorkDevNO(Act_Collect.this);
                        mPresenter.UploadHangZhouRuiChang(InstrumentNo);
                        m_UIAlertDialog.dismiss();
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 11) {
                        showProgressDialog();
                        UploadTielv.getInstance().uploadPile();
                        m_UIAlertDialog.dismiss();
                    } else if (Utl_Preference.getNetComSelect(Act_Collect.this) == 12) {
                        showProgressDialog();
                        UploadRuTongChengTieThread thread = new UploadRuTongChengTieThread();
                        thread.start();
                        m_UIAlertDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hintProgressDialog();
                    Utl_Toast.showToast(Act_Collect.this, getString(R.string.请检查sd卡));
                }
            }
        }, 0, 0, 8);
    }

    /**
     * Ignored while a head search runs during sampling; otherwise the display type dialog is
     * created if none is showing and receives the handler to post its result.
     */
    public void setType(View v) {
        if (mBaseApp.m_SysPara.g_bCaiJiThread && mBaseApp.m_SysPara.m_bFindHead) {
            return;
        }
        Base_App.getInstance().playMusic();
        if (m_ShowType == null || !m_ShowType.isShowing()) {
            m_ShowType = new Dlg_SelectShowType(this, mActivityHandler);
        }
        m_ShowType.show();
    }

    public void BtnSet(View v) {
        Base_App.getInstance().playMusic();
        Intent m_Intent = new Intent(this, Act_CollectParaSet.class);
        // Passes the presenter's browse flag so the parameter screen knows whether a file is being
        // browsed.
        m_Intent.putExtra("BrowseFile", mPresenter.m_bBrowse);
        startActivity(m_Intent);
    }

    public void browseData(View v) {
        Base_App.getInstance().playMusic();
        Intent m_intent = new Intent(this, Act_Analysis.class);
        startActivity(m_intent);
    }

    /**
     * Restores the normal post-collection controls after a FuChe run, rebuilds the views and
     * redraws the profiles 400 ms later, once the new fragment is in place.
     */
    public void onFuCeReturn(View v) {
        Base_App.getInstance().playMusic();
        mPresenter.onFuCeReturn();
        m_BtnParSet.setEnabled(true);
        m_BtnBreak.setVisibility(View.VISIBLE);

        m_BtnXieCReturn.setVisibility(View.GONE);

        m_btnBeginCollect.setEnabled(false);
        m_BtnFuChe_PingCe.setEnabled(true);
        m_BtnFuChe_XieCe.setEnabled(true);

        m_BtnOpenFile.setEnabled(true);

        initView();
        mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.ShowPM, 400);

    }

    public void activityFinish(View v) {
        Base_App.getInstance().playMusic();
        mPresenter.activityFinish();
    }

    /**
     * Key events are never consumed here. While sampling or when m_nDrawType is 2 the back key is
     * ignored, and otherwise its first press, not a repeat, runs the presenter's finish path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mBaseApp.m_SysPara.g_bCaiJiThread) {
            return false;
        }
        if (mBaseApp.m_SysPara.m_nDrawType == 2) {
            return false;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            activityFinish(null);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending alarm if one was registered, then removes any overlay window, which
        // would not be removed with the activity.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            alarmManager = null;
        }
        mPresenter.onDestroy();
        DestroyFindWindow();
        System.gc();
        super.onDestroy();
    }

    /**
     * 更新采集窗口控件数据和界面
     */
    public void delayedRefresh() {
        mActivityHandler.sendEmptyMessageDelayed(Const_HandlerWhat.ShowPM, 100);
    }



    /* 判断采集按钮是否启用 */
    public boolean getBtnStartEnable() {
        return m_btnBeginCollect.isEnabled();
    }

    /**
     * Applies a step chosen in the JiaMi popup: 10mm sets step 1, 50mm sets 5, and the original
     * button restores the step saved in m_nStep, returning early if none has been saved.
     */
    class JiaMiOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            Base_App.getInstance().playMusic();
            int nNewStep = 0;
            switch (v.getId()) {
                case R.id.Button02:
                    m_nJiaMiNidx = 0;
                    nNewStep = 1;
                    break;
                case R.id.Button03:
                    m_nJiaMiNidx = 1;
                    nNewStep = 5;
                    break;
                case R.id.Button04:
                    m_nJiaMiNidx = 2;
                    if (m_nStep == 0)
                        return;

                    nNewStep = m_nStep;
                    break;
            }

            // The first 1 or 5 choice saves the current step into m_nStep before it is overwritten
            // below, which is what the original button later restores.
            if (m_nStep == 0) {
                m_nStep = mBaseApp.m_CheckUtil.nStep;
            }
            mBaseApp.m_ZhuangInfo.nJiaMi = 1;
            mBaseApp.m_CheckUtil.nOldStep = mBaseApp.m_CheckUtil.nStep;
            mBaseApp.m_CheckUtil.nStep = nNewStep;

            // The cast applies to nDown minus the step, and the division then truncates to a
            // multiple of 10. For nDown 1234 and step 5: 1229 becomes 1220, which is 14 away from
            // nDown, more than 5, so nUP becomes 1225.
            mBaseApp.m_CheckUtil.nUP = (short) (mBaseApp.m_CheckUtil.nDown - mBaseApp.m_CheckUtil.nStep)
                    / 10 * 10;

            if (Math.abs(mBaseApp.m_CheckUtil.nUP - mBaseApp.m_CheckUtil.nDown) > mBaseApp.m_CheckUtil.nStep)

                mBaseApp.m_CheckUtil.nUP += mBaseApp.m_CheckUtil.nStep;

            // If the new upper bound passes the start depth it is clamped to the start depth
            // truncated to a multiple of 10, for example 1203.5 to 1200, and nDown is set one step
            // below it.
            if (mBaseApp.m_CheckUtil.nUP > mBaseApp.m_ZhuangInfo.m_fStartPos) {
                mBaseApp.m_CheckUtil.nUP = (int) mBaseApp.m_ZhuangInfo.m_fStartPos / 10 * 10;
                mBaseApp.m_CheckUtil.nDown = mBaseApp.m_CheckUtil.nUP + mBaseApp.m_CheckUtil.nStep;
            }

            m_Window.dismiss();
        }
    }

    Button[] btnArr = new Button[3];
    /**
     * Index of the highlighted JiaMi button; it starts at 1 and CollectParSet resets it to 2.
     */
    int m_nJiaMiNidx = 1;

    @Override
    public void onClick(View v) {
        // Title taps are ignored while a popup from this activity is still open.
        if (m_Window != null && m_Window.isShowing()) {
            return;
        }
        Base_App.getInstance().playMusic();
        switch (v.getId()) {
            case R.id.title_name:
                showPro(v);
                break;
        }
    }


    // 点击工程名字
    private void showPro(View v) {
        // Shows the project info popup, 1.5 times the title's width and 6 times its height,
        // shifted left by a quarter of the title width and placed at the title's height.
        Base_App.getInstance().playMusic();
        View view = View.inflate(this, R.layout.window_show_pro, null);

        int width = v.getWidth();
        int mWidth = (int) (width * 1.5);
        int height = v.getHeight();
        int mHeight = height * 6;

        m_Window = new PopupWindow(view, mWidth, mHeight);
        TextView mTime = (TextView) view.findViewById(R.id.time);
        TextView mProName = (TextView) view.findViewById(R.id.proName);
        TextView mGjName = (TextView) view.findViewById(R.id.gjName);
        TextView mCheckTime = (TextView) view.findViewById(R.id.checkTime);
        LinearLayout mBack = (LinearLayout) view.findViewById(R.id.finish);

        mTime.setText(mPresenter.getTime());
        mProName.setText(getString(R.string.工程名称) + mBaseApp.m_ProjectInfo.strProjName);
        mGjName.setText(getString(R.string.基桩名称) + mBaseApp.m_ZhuangInfo.strPileNo);
        mCheckTime.setText(getString(R.string.检测时间) + mBaseApp.m_ZhuangInfo.strTestDate);
        m_Window.setFocusable(true);
        m_Window.setOutsideTouchable(true);
        m_Window.setBackgroundDrawable(new BitmapDrawable());
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Base_App.getInstance().playMusic();
                m_Window.dismiss();
            }
        });
        int[] location = new int[2];
        v.getLocationOnScreen(location);// 获得控件在窗体的位置

        m_Window.showAtLocation(v, Gravity.NO_GRAVITY,
                (int) (location[0] - v.getWidth() * 0.25), v.getHeight());
    }

    /**
     * Shows a new alert only when none is showing; otherwise the call is dropped, including its
     * listener. Without a listener, OK just closes the alert, and nothing is shown once the
     * activity is destroyed.
     */
    public void UiDialog(String strTitle, String strMess, OnClickListener m_OkOnClickListener, int nOK, int nCancel, int nReturn) {
        if (isDestroyed())
            return;
        if ((m_UIAlertDialog == null) || (!m_UIAlertDialog.isShowing())) {
            m_UIAlertDialog = new Dlg_Alert(this, strTitle, strMess, nOK, nCancel, nReturn);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            if (m_OkOnClickListener == null) {
                m_UIAlertDialog.setBtnOKOnClick(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        m_UIAlertDialog.dismiss();
                    }
                });
            } else {
                m_UIAlertDialog.setBtnOKOnClick(m_OkOnClickListener);
            }
        }
    }

    /**
     * One shared spinner serves every upload; a call while it is showing keeps the current one and
     * its message.
     */
    public void showProgressDialog() {
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage(getString(R.string.采集数据正在实时上传));
            pDialog.setProgress(100);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }
    }

    public void showProgressDialog(String Message) {
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage(Message);
            pDialog.setProgress(100);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }
    }

    /**
     * Closes the shared upload spinner if it is showing; a call with none open does nothing.
     */
    public void hintProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
