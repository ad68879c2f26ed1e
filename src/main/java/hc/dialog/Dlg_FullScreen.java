/*
 * Shows a full-screen activity for viewing and adjusting the waveform of one point, chosen by the
 * "nTD" and "nPM" intent extras and read from the application's m_ArrSingData. onCreate builds the
 * views, copies that shared point into the private working copy m_PointsInfo, and starts a
 * self-reposting Handler that redraws the graph from live data or from the copy, depending on
 * g_bCaiJiThread. Six of the long buttons, and the graph while not collecting, refer to that same
 * copy. The OK button writes its nSTSite back into the shared point, recalculates and broadcasts
 * UpdateSingleGraph; the radio buttons switch the point and rerun initView and initData.
 */
package hc.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_Preference;
import hc.util.Utl_TdOrPmNidx;
import hc.view.Zview_LongButton;
import hc.view.Zview_SingleGraph;

import java.util.ArrayList;

public class Dlg_FullScreen extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * All ten long buttons get the same channel and point index; the FD, SX, ZY, YY, ZYBo and YYBo
     * buttons are also handed the working copy in initData.
     */
    private Zview_LongButton mLongBtnFD, mLongBtnSX, mLongBtnZY, mLongBtnYY;
    private Zview_LongButton mLongBtnZYBo, mLongBtnYYBo, mLongBoUp, mLongBoDown;
    private Zview_LongButton mLongBtnYZJia, mLongBtnYZJian;
    /**
     * mPoint is the application's shared entry for the current point; m_PointsInfo is the detached
     * copy made from it, so edits stay local until OK or a long press on return copies nSTSite
     * back.
     */
    private Bean_PointsInfo mPoint, m_PointsInfo;
    private Base_App mBaseApp;
    private RadioButton m_btnCollect;
    private Button m_btnOK, m_btnSearch, m_btnReturn, m_btnZengYiMode;
    
    private Context m_Context = null;
    /**
     * Taken from the launching intent, not from the live system parameters, and only used to
     * enable or disable the collect button.
     */
    private boolean m_bCanStartOrStop;
    /**
     * Both indices stay -1 until onCreate reads the extras, and they are replaced whenever a
     * different radio button is checked.
     */
    private int m_nTDNidx = -1;
    private int m_nPouNidx = -1;
    private int m_nDrawType;
    private Zview_SingleGraph m_SingView;
    /**
     * Slots 0..5 line up with m_ArrSingData indices, so initView reads m_ArrSingData[0] through
     * [5] and that array must hold at least six entries.
     */
    private RadioButton m_rb_pm[] = new RadioButton[6];
    
    @Override
    protected void onDestroy() {
        // Removing the pending message ends the 200 ms loop; otherwise handleMessage keeps
        // reposting itself and touching the views of a finished activity.
        if (handler != null)
            handler.removeMessages(0);
        super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dlg_full_screen);
        mBaseApp = (Base_App) getApplicationContext();
        
        m_Context = this;
        
        // Missing extras fall back to channel 0 and point 0.
        m_nTDNidx = getIntent().getIntExtra("nTD", 0);
        m_nPouNidx = getIntent().getIntExtra("nPM", 0);
        
        // May be null when no data exists for this point; initView still runs so the controls
        // appear, but the copy and the refresh loop are skipped.
        mPoint = mBaseApp.m_ArrSingData[m_nPouNidx];
        
        m_bCanStartOrStop = getIntent().getBooleanExtra("g_bCaiJiThread", 
                false);
        
        m_nDrawType = mBaseApp.m_SysPara.m_nDrawType;
        initView();
        
        if (mPoint == null)
            return;
        
        initData();
        
        // Starts the refresh loop at once; every later tick is scheduled by handleMessage itself.
        handler.sendEmptyMessage(0);
        
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dim amount of 0 leaves whatever is behind this window undimmed.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
    }
    
    /**
     * Runs again on every radio change, so each step must tolerate a rerun: views are found again,
     * listeners are reattached and the mode layout is set again.
     */
    private void initView() {
        mLongBtnFD = (Zview_LongButton) this.findViewById(R.id.Button01);
        mLongBtnSX = (Zview_LongButton) this.findViewById(R.id.Button02);
        mLongBtnZY = (Zview_LongButton) this.findViewById(R.id.Button03);
        mLongBtnYY = (Zview_LongButton) this.findViewById(R.id.Button04);
        mLongBtnZYBo = (Zview_LongButton) this.findViewById(R.id.Button10);
        mLongBtnYYBo = (Zview_LongButton) this.findViewById(R.id.Button11);
        mLongBtnYZJia = (Zview_LongButton) this.findViewById(R.id.Button05);
        mLongBtnYZJian = (Zview_LongButton) this.findViewById(R.id.Button06);
        mLongBoUp = (Zview_LongButton) this.findViewById(R.id.Button07);
        mLongBoDown = (Zview_LongButton) this.findViewById(R.id.Button08);
        m_btnOK = (Button) this.findViewById(R.id.rb_ok);
        m_btnReturn = (Button) this.findViewById(R.id.rb_return);
        m_btnSearch = (Button) this.findViewById(R.id.rb_search);
        m_btnCollect = (RadioButton) this.findViewById(R.id.btn_collect_state);
        m_btnZengYiMode = (Button) this.findViewById(R.id.zengyi_state);
        // The same two-way layout is applied again by handleMessage on every tick, so a change to
        // one branch must be matched there.
        if (mBaseApp.m_SysPara.g_bCaiJiThread) {
            m_btnCollect.setChecked(true);
            m_btnCollect.setText(R.string.停采);
            mLongBtnFD.setText(R.string.增益Jia);
            mLongBtnSX.setText(R.string.增益Jian);
            mLongBtnZY.setVisibility(View.GONE);
            mLongBtnYY.setVisibility(View.GONE);
            mLongBtnYZJia.setVisibility(View.VISIBLE);
            mLongBtnYZJian.setVisibility(View.VISIBLE);
            m_btnOK.setVisibility(View.GONE);
            m_btnSearch.setVisibility(View.VISIBLE);
        } else {
            m_btnCollect.setChecked(false);
            m_btnCollect.setText(R.string.采样);
            mLongBtnFD.setText(R.string.放大);
            mLongBtnSX.setText(R.string.缩小);
            mLongBtnZY.setVisibility(View.VISIBLE);
            mLongBtnYY.setVisibility(View.VISIBLE);
            mLongBtnYZJia.setVisibility(View.GONE);
            mLongBtnYZJian.setVisibility(View.GONE);
            m_btnOK.setVisibility(View.VISIBLE);
            m_btnSearch.setVisibility(View.GONE);
        }
        // The collect button can only start or stop sampling if the caller passed g_bCaiJiThread
        // as true.
        m_btnCollect.setEnabled(m_bCanStartOrStop);
        
        m_rb_pm[0] = (RadioButton) this.findViewById(R.id.radio0);
        m_rb_pm[1] = (RadioButton) this.findViewById(R.id.radio1);
        m_rb_pm[2] = (RadioButton) this.findViewById(R.id.radio2);
        m_rb_pm[3] = (RadioButton) this.findViewById(R.id.radio3);
        m_rb_pm[4] = (RadioButton) this.findViewById(R.id.radio4);
        m_rb_pm[5] = (RadioButton) this.findViewById(R.id.radio5);
        // The listener is attached before setChecked, so checking the button for m_nPouNidx calls
        // onCheckedChanged during this loop whenever that button was not already checked.
        for (int i = 0; i < m_rb_pm.length; i++) {
            m_rb_pm[i].setOnCheckedChangeListener(this);
            if (i == m_nPouNidx) {
                m_rb_pm[i].setChecked(true);
            }
            // Points whose slot is null or whose bFlag is false get no visible radio button, so
            // they cannot be picked.
            if (mBaseApp.m_ArrSingData[i] == null
                    || mBaseApp.m_ArrSingData[i].bFlag == false) {
                m_rb_pm[i].setVisibility(View.GONE);
            }
        }
        
        m_btnOK.setOnLongClickListener(this);
        m_btnReturn.setOnLongClickListener(this);
        m_btnSearch.setOnLongClickListener(this);
        m_btnOK.setOnClickListener(this);
        m_btnReturn.setOnClickListener(this);
        m_btnSearch.setOnClickListener(this);
        m_btnCollect.setOnClickListener(this);
        m_btnZengYiMode.setOnClickListener(this);
        // The button shows the opposite entry of mArrZengYiMode: mode 0 shows entry [1] and mode 1
        // shows entry [0]; any other mode leaves the text as it is.
        if (mBaseApp.m_SysPara.nZengYiMode == 0) {
            m_btnZengYiMode.setText(Const_ArrInfo.mArrZengYiMode[1]);
        } else if (mBaseApp.m_SysPara.nZengYiMode == 1) {
            m_btnZengYiMode.setText(Const_ArrInfo.mArrZengYiMode[0]);
        }
        
        mLongBtnFD.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBtnSX.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBtnZY.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBtnYY.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBtnZYBo.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBtnYYBo.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBtnYZJia.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBtnYZJian.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBoUp.setTDNidx(m_nTDNidx, m_nPouNidx);
        mLongBoDown.setTDNidx(m_nTDNidx, m_nPouNidx);
        
        m_SingView = (Zview_SingleGraph) this
                .findViewById(R.id.ClasSingleGraphView);
        // The graph is bound to the same point index, and a click on it reaches onClick, where its
        // id matches no case, so it only plays the click sound.
        m_SingView.setPMNidx(m_nPouNidx);
        m_SingView.bOnTouchCalSt = true;
        m_SingView.setOnClickListener(this);
    }
    
    /**
     * Each call builds a new Bean_PointsInfo, so the graph picks up the replacement on its next
     * tick; objects handed out earlier are not updated.
     */
    public void initData() {
        try {
            Bean_PointsInfo pointsInfo = mPoint;
            m_PointsInfo = new Bean_PointsInfo();
            
            m_PointsInfo.setDataLenth(pointsInfo.m_ListWSData.length);
            m_PointsInfo.setFaceCnt(pointsInfo.nFaceCnt);
            m_PointsInfo.strIndex = pointsInfo.strIndex;
            m_PointsInfo.bFlag = pointsInfo.bFlag;
            m_PointsInfo.nBaseLine = pointsInfo.nBaseLine;
            m_PointsInfo.nAmp = pointsInfo.nAmp;
            m_PointsInfo.nSTSite = pointsInfo.nSTSite;
            m_PointsInfo.nSASite = pointsInfo.nSASite;
            m_PointsInfo.nAdDelay = pointsInfo.nAdDelay;
            m_PointsInfo.fMPos = pointsInfo.fMPos;
            m_PointsInfo.fST = pointsInfo.fST;
            m_PointsInfo.fSV = pointsInfo.fSV;
            m_PointsInfo.fSA = pointsInfo.fSA;
            m_PointsInfo.fPSD = pointsInfo.fPSD;
            m_PointsInfo.nZhouQiNidx = pointsInfo.nZhouQiNidx;
            m_PointsInfo.fXZ = pointsInfo.fXZ;
            // Both copies use the source array's length, so the destination arrays must be at
            // least that long; otherwise the exception is caught and printed, and the long buttons
            // are not given the new copy.
            System.arraycopy(pointsInfo.m_ListWSData, 0,
                    m_PointsInfo.m_ListWSData, 0, pointsInfo.m_ListWSData.length);
            System.arraycopy(pointsInfo.m_ListY, 0, m_PointsInfo.m_ListY, 0,
                    pointsInfo.m_ListY.length);
            
            // Only these six long buttons receive the copy; YZJia, YZJian, BoUp and BoDown get
            // only the indices from initView.
            mLongBtnFD.setClasMeasurePointsInfo(m_PointsInfo);
            mLongBtnSX.setClasMeasurePointsInfo(m_PointsInfo);
            mLongBtnZY.setClasMeasurePointsInfo(m_PointsInfo);
            mLongBtnYY.setClasMeasurePointsInfo(m_PointsInfo);
            mLongBtnZYBo.setClasMeasurePointsInfo(m_PointsInfo);
            mLongBtnYYBo.setClasMeasurePointsInfo(m_PointsInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // Refreshes the graph and the controls every 200 ms
    Handler handler = new Handler() {
        // During sampling the graph reads m_ArrSingData[m_nPouNidx] anew on every tick, so fresh
        // data appears; otherwise it shows the frozen working copy.
        @Override
        public void handleMessage(Message msg1) {
            if (mBaseApp.m_SysPara.g_bCaiJiThread) {
                m_SingView.setClasPoints(mBaseApp.m_ArrSingData[m_nPouNidx], 3);
                m_btnCollect.setChecked(true);
                m_btnCollect.setText(R.string.停采);
                mLongBtnFD.setText(R.string.增益Jia);
                mLongBtnSX.setText(R.string.增益Jian);
                mLongBtnZY.setVisibility(View.GONE);
                mLongBtnYY.setVisibility(View.GONE);
                mLongBtnYZJia.setVisibility(View.VISIBLE);
                mLongBtnYZJian.setVisibility(View.VISIBLE);
                m_btnOK.setVisibility(View.GONE);
                m_btnSearch.setVisibility(View.VISIBLE);
            } else {
                m_SingView.setClasPoints(m_PointsInfo, 3);
                m_btnCollect.setChecked(false);
                m_btnCollect.setText(R.string.采样);
                mLongBtnFD.setText(R.string.放大);
                mLongBtnSX.setText(R.string.缩小);
                mLongBtnZY.setVisibility(View.VISIBLE);
                mLongBtnYY.setVisibility(View.VISIBLE);
                mLongBtnYZJia.setVisibility(View.GONE);
                mLongBtnYZJian.setVisibility(View.GONE);
                m_btnOK.setVisibility(View.VISIBLE);
                m_btnSearch.setVisibility(View.GONE);
            }
            
            // When bShowZengYiMode is false the mode button's visibility is not changed here, so
            // it keeps its layout or earlier state.
            if (Base_App.getInstance().bShowZengYiMode) {
                if (mBaseApp.m_SysPara.g_bCaiJiThread == true) {
                    m_btnZengYiMode.setVisibility(View.VISIBLE);
                } else {
                    m_btnZengYiMode.setVisibility(View.GONE);
                }
            }
            
            // The only place that stops this repeat is removeMessages in onDestroy.
            handler.sendEmptyMessageDelayed(0, 200);
        }
    };
    
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.rb_ok:
            case R.id.rb_search:
                // A long press on OK or search recomputes every point of every m_OriginalList
                // entry, each with its own entry's nPMJl and mfT0, not only the point shown here.
                for (int nTDNidx = 0; nTDNidx < Base_App.getInstance().m_OriginalList.length; 
                        nTDNidx++) {
                    ArrayList<Bean_PointsInfo> mPointsInfoList = Base_App
                            .getInstance().m_OriginalList[nTDNidx].mPointsInfoList;
                    for (int i = 0, len = mPointsInfoList.size(); i < len; i++) {
                        mPointsInfoList.get(i).initData(
                                nTDNidx,
                                mBaseApp.m_ZhuangInfo.nZhouQi,
                                Base_App.getInstance().m_OriginalList[nTDNidx].nPMJl,
                                Base_App.getInstance().m_OriginalList[nTDNidx].mfT0,
                                mBaseApp.m_SysPara.m_fArrRadius[2],
                                mBaseApp.m_SysPara.m_bCollectT0);
                    }
                }
                break;
            case R.id.rb_return:
                // The return button recomputes only the working copy, using the current channel's
                // fT0Modify and the m_OriginalList entry at the point index.
                if (m_PointsInfo != null) {
                    m_PointsInfo.initData( 
                            m_nTDNidx,
                            mBaseApp.m_ZhuangInfo.nZhouQi,
                            Base_App.getInstance().m_OriginalList[m_nPouNidx].nPMJl,
                            mBaseApp.m_ZhuangInfo.fT0Modify[m_nTDNidx],
                            mBaseApp.m_SysPara.m_fArrRadius[2],
                            mBaseApp.m_SysPara.m_bCollectT0);
                }
                
                // When sampling is stopped, the recomputed nSTSite is then committed in the same
                // way as a plain OK click.
                if (mBaseApp.m_SysPara.g_bCaiJiThread == false && m_nTDNidx >= 0 && m_nPouNidx >= 0) {
                    
                    if (mPoint != null) {
                        mPoint.nSTSite = m_PointsInfo.nSTSite;
                        mPoint.CalcSASite(
                                mBaseApp.m_OriginalList[m_nPouNidx].nPMJl,
                                mBaseApp.m_ZhuangInfo.fT0Modify[m_nTDNidx],
                                mBaseApp.m_SysPara.m_fArrRadius[2],
                                mBaseApp.m_SysPara.m_bCollectT0); 
                        
                        // CalcResult takes the whole application object, and the broadcast carries
                        // the point as "nGD" and the channel as "nTD" so receivers can redraw that
                        // graph.
                        mBaseApp.m_RuleUtiles.CalcResult(mBaseApp);
                        Intent intent = new Intent(Const_BroadcastAction.UpdateSingleGraph);
                        intent.putExtra("nGD", m_nPouNidx);
                        intent.putExtra("nTD", m_nTDNidx);
                        mBaseApp.sendBroadcast(intent);
                    }
                }
                break;
        }
        Toast.makeText(m_Context, R.string.波形从新计算已完成, Toast.LENGTH_LONG).show();
        
        return true;
    }
    
    @Override
    public void onClick(View v) {
        Base_App.getInstance().playMusic();
        switch (v.getId()) {
            // This branch only broadcasts; g_bCaiJiThread is not changed here, and the layout
            // follows whatever value the flag has on the next tick.
            case R.id.btn_collect_state:
                if (mBaseApp.m_SysPara.g_bCaiJiThread == true) {
                    // Before asking to stop, the latest live data is copied into a new working
                    // copy, so the stopped view starts from the last sampled waveform.
                    mPoint = mBaseApp.m_ArrSingData[m_nPouNidx];
                    initData();
                    
                    Intent intent = new Intent(Const_BroadcastAction.StopCollect);
                    m_Context.sendBroadcast(intent);
                } else {
                    Intent intent1 = new Intent(Const_BroadcastAction.StartCollect);
                    m_Context.sendBroadcast(intent1);
                }
                break;
            case R.id.rb_ok:
                // Commits only nSTSite from the working copy, then has the shared point recompute
                // its SA site from the current nPMJl and fT0Modify values; the activity closes
                // whether or not anything was committed.
                if (mBaseApp.m_SysPara.g_bCaiJiThread == false && m_nTDNidx >= 0 && m_nPouNidx >= 0) {
                    if (mPoint != null) {
                        mPoint.nSTSite = m_PointsInfo.nSTSite;
                        mPoint.CalcSASite(
                                mBaseApp.m_OriginalList[m_nPouNidx].nPMJl,
                                mBaseApp.m_ZhuangInfo.fT0Modify[m_nTDNidx],
                                mBaseApp.m_SysPara.m_fArrRadius[2],
                                mBaseApp.m_SysPara.m_bCollectT0); 
                        
                        mBaseApp.m_RuleUtiles.CalcResult(mBaseApp);
                        Intent intent = new Intent(Const_BroadcastAction.UpdateSingleGraph);
                        intent.putExtra("nGD", m_nPouNidx);
                        intent.putExtra("nTD", m_nTDNidx);
                        mBaseApp.sendBroadcast(intent);
                    }
                }
                
                finish();
                break;
            case R.id.rb_return:
                // Return closes without copying anything back, so edits to the working copy are
                // dropped.
                handler.sendEmptyMessage(0);
                finish();
                break;
            case R.id.rb_search:
                // At nZhouQi of 11 or more only an alert is shown; below that, the channel and
                // flag are stored in the system parameters, and this activity does nothing more
                // with them.
                if (Base_App.getInstance().m_SendByteInfo.nZhouQi >= 11) {
                    UiDialog(getString(R.string.周期过大无法查找首波), null, 0, 0,
                            View.GONE);
                } else {
                    mBaseApp.m_SysPara.m_nFindHeadTD = m_nTDNidx;
                    mBaseApp.m_SysPara.m_bFindHead = true;
                }
                break;
            // Toggles between 0 and 1 and shows the other label, as initView does; any other value
            // is left as is but is still saved and broadcast.
            case R.id.zengyi_state:
                if (mBaseApp.m_SysPara.nZengYiMode == 0) {
                    mBaseApp.m_SysPara.nZengYiMode = 1;
                    m_btnZengYiMode.setText(Const_ArrInfo.mArrZengYiMode[0]);
                } else if (mBaseApp.m_SysPara.nZengYiMode == 1) {
                    mBaseApp.m_SysPara.nZengYiMode = 0;
                    m_btnZengYiMode.setText(Const_ArrInfo.mArrZengYiMode[1]);
                }
                Utl_Preference.setZengYiMode(m_Context,
                        mBaseApp.m_SysPara.nZengYiMode);
                
                Intent intent = new Intent(Const_BroadcastAction.Set_ZengYiMode);
                m_Context.sendBroadcast(intent);
                break;
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the previous button also calls here; returning early handles each switch only
        // once, from the newly checked button.
        if (isChecked == false) {
            return;
        }
        // An id outside radio0..radio5 leaves the index at 0.
        int nNidx = 0;
        switch (buttonView.getId()) {
            case R.id.radio0:
                nNidx = 0;
                break;
            case R.id.radio1:
                nNidx = 1;
                break;
            case R.id.radio2:
                nNidx = 2;
                break;
            case R.id.radio3:
                nNidx = 3;
                break;
            case R.id.radio4:
                nNidx = 4;
                break;
            case R.id.radio5:
                nNidx = 5;
                break;
        }
        m_nPouNidx = nNidx;
        // The channel is derived from the point index, so point and channel always change
        // together.
        m_nTDNidx = Utl_TdOrPmNidx.getTDForPM(mBaseApp, m_nPouNidx);
        
        mPoint = mBaseApp.m_ArrSingData[m_nPouNidx];
        
        initView();
        
        // If the new point has no data, m_PointsInfo still holds the previous point's copy and the
        // graph keeps showing it while sampling is stopped.
        if (mPoint == null)
            return;
        
        initData();
    }
    
    public void onClose(View v) {
        finish();
    }
    
    public void onFull(View v) {
    }
    
    /**
     * Kept so that a second alert is not stacked on one that is already showing.
     */
    Dlg_Alert m_UIAlertDialog;
    
    /**
     * A new dialog is built only when none exists or the last one is hidden; calls made while one
     * is showing are ignored, and a null listener becomes one that just dismisses the dialog.
     */
    public void UiDialog(String strPro, View.OnClickListener okListener, int btnOK, int btnCancel,
            int btnReturn) {
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Alert(m_Context, 
                    getString(R.string.提示信息), strPro, 
                    btnOK, 
                    btnCancel, 
                    btnReturn);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            
            if (okListener == null) {
                okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_UIAlertDialog.dismiss();
                    }
                };
            }
            m_UIAlertDialog.setBtnOKOnClick(okListener);
        }
    }
}
