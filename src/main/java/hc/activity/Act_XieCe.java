/*
 * Displays the point data of one pair of sections from Base_App.m_OriginalList in two
 * multi-channel graphs, two single-point graphs, a shared Y axis and a Zview_XC view, and lets the
 * user pick, mark, copy, paste, shift and save points. onCreate builds the views and registers
 * UI_Receiver, then mHandler runs InitData after a delay, which wires every view to the first
 * section with data; PMOnClickListener repeats that wiring for a section picked from a popup.
 * Scroll and click callbacks from the two Zview_MoreGraph views set m_nSelectPM and nClickNidx,
 * which the limit, cursor, copy, paste and move handlers then read. The shared
 * m_SysPara.m_nDrawType is forced to 2 while data is loaded and restored from nOldType on return
 * or destroy. onBrowse switches to a view of all six sections and onReturn switches back before it
 * finishes the activity.
 */
package hc.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.cezhuang.R;

import hc.base.Base_Activity;
import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;
import hc.constant.Const_BroadcastAction;
import hc.constant.Const_HandlerWhat;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_Cursor;
import hc.listener.OnCurScrollListener;
import hc.persenter.Pster_XieCe;
import hc.util.Utl_TdOrPmNidx;
import hc.view.Zview_LongButton;
import hc.view.Zview_MoreGraph;
import hc.view.Zview_SingleGraph;
import hc.view.Zview_Title;
import hc.view.Zview_XC;
import hc.view.Zview__YAxis;

import java.util.ArrayList;

/**
 * Implements OnCurScrollListener to receive scroll distances and click positions from both
 * Zview_MoreGraph views, and OnClickListener for taps on the two single-point graphs.
 */
public class Act_XieCe extends Base_Activity<Act_XieCe, Pster_XieCe> implements OnCurScrollListener, OnClickListener {

    Zview__YAxis mYAxis;// 纵向轮廓
    Zview_SingleGraph mSingView1, mSingView2;// 单通道图像的控件
    Zview_MoreGraph mMoreView1, mMoreView2;// 多通道图像
    FrameLayout m_Layout;

    Bean_PouMianInfo m_PM1, m_PM2;// 当前剖面
    ArrayList<Bean_PointsInfo> m_PointsList1, m_PointsList2;// 第1、2个剖面的pointsList表
    Bean_PointsInfo m_CopyPointsInfo, m_PastePointsInfo;// 需要复制的 和要粘贴的

    Zview_XC mViewXC;
    /**
     * One view per section in the all-sections layout; InitView hides the slots beyond the section
     * count when that count is 1 or 3.
     */
    Zview_XC[] mViewXCArr = new Zview_XC[6];
    TextView[] mViewXCTextView = new TextView[6];
    /**
     * Seven toolbar buttons; onBrowse disables all of them and onReturn re-enables the first six.
     */
    Button[] mbtnArr = new Button[7];

    TextView mtvHeight;
    int nOldType;// 记录进入本页面时的draw类型
    /**
     * m_OriginalList index of the currently selected side; starts at 0 and is set by InitData,
     * PMOnClickListener, onClick and OnClickPositionListener, then used as an index by the limit,
     * clear, cursor, copy, paste and move handlers.
     */
    int m_nSelectPM;

    Base_App mBaseApp;
    ProgressDialog m_ProgressDialog;
    UI_Receiver mReceiver;// 广播接收，收到后刷新图像
    Dlg_Alert m_UIAlertDialog;// 提示框
    PopupWindow m_Window;

    LinearLayout mLayout1, mLayout2;// 声明一个线性布局

    /**
     * Posted once from onCreate with a delay; every message it receives runs InitData.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            InitData();
        }

    };

    // 查找对应Nidx
    int[] nIdx = {6, 9, 7, 12, 10, 13, 8, 15, 11, 16, 14, 17};
    /**
     * Entry i is true when either list of section i, at nIdx[2i] or nIdx[2i+1], has points;
     * entries are only ever set to true, never reset.
     */
    boolean[] bPMHaveData = new boolean[6];// 记录那个剖面有数据
    boolean bShowAll = false; // 标志是否显示所以剖面


    /**
     * 注册广播接收者
     */
    private void InitReceiver() {
        // 注册广播接收者
        mReceiver = new UI_Receiver();
        IntentFilter m_Filter = new IntentFilter();
        m_Filter.addAction(Const_BroadcastAction.UpdateSingleGraph);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mReceiver, m_Filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xc);
        mBaseApp = (Base_App) getApplicationContext();

        InitView();
        InitReceiver();
        // InitData runs from mHandler about 500 ms after onCreate, not right away. Until then
        // m_PointsList1/2 are null, so onMoveUp and onMoveDown return early. nOldType is
        // captured here and again when InitData runs.
        nOldType = mBaseApp.m_SysPara.m_nDrawType;
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected Pster_XieCe createPresenter() {
        return new Pster_XieCe();

    }

    /**
     * 销毁时恢复绘制类型并注销广播
     */
    @Override
    protected void onDestroy() {
        // Drops the pending delayed message so InitData cannot run after the activity is torn
        // down.
        mHandler.removeCallbacksAndMessages(null);
        // Puts back the draw type that InitData overwrote with 2; without this the shared
        // m_SysPara value would keep 2 after this screen closes.
        mBaseApp.m_SysPara.m_nDrawType = nOldType;
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * 初始化控件
     */
    protected void InitView() {
        Zview_Title titleView = findViewById(R.id.TitleView);
        titleView.setTitle(getString(R.string.斜测数据));

        mYAxis = findViewById(R.id.YAxisView_16);
        mSingView1 = findViewById(R.id.ClasSingleGraphView1);
        mSingView2 = findViewById(R.id.ClasSingleGraphView2);

        mMoreView1 = findViewById(R.id.moreGraphView1);
        mMoreView2 = findViewById(R.id.moreGraphView2);
        // Limit lines are drawn from the mfToplimit and mfLowerlimit values that onMaxLine,
        // onMinLine and onClear write.
        mMoreView1.setDrawLimitline(true);
        mMoreView2.setDrawLimitline(true);

        // 斜测界面的第几个 斜测控件
        mViewXC = findViewById(R.id.view_xc);
        mViewXCArr[0] = findViewById(R.id.view_xc1);
        mViewXCArr[1] = findViewById(R.id.view_xc2);
        mViewXCArr[2] = findViewById(R.id.view_xc3);
        mViewXCArr[3] = findViewById(R.id.view_xc4);
        mViewXCArr[4] = findViewById(R.id.view_xc5);
        mViewXCArr[5] = findViewById(R.id.view_xc6);

        // 六个斜测界面的文字显示
        mViewXCTextView[0] = findViewById(R.id.xc_tv1);
        mViewXCTextView[1] = findViewById(R.id.xc_tv2);
        mViewXCTextView[2] = findViewById(R.id.xc_tv3);
        mViewXCTextView[3] = findViewById(R.id.xc_tv4);
        mViewXCTextView[4] = findViewById(R.id.xc_tv5);
        mViewXCTextView[5] = findViewById(R.id.xc_tv6);

        int nSectionCnt = Base_App.getInstance().m_ZhuangInfo.nSectionCnt;
        // With 1 section only the first slot stays visible, and with 3 only the first three; any
        // other count leaves all six visible.
        if (nSectionCnt == 1) {
            for (int i = 1; i < mViewXCArr.length; i++) {
                mViewXCArr[i].setVisibility(View.INVISIBLE);
                mViewXCTextView[i].setVisibility(View.INVISIBLE);
            }
        } else if (nSectionCnt == 3) {
            for (int i = 3; i < mViewXCArr.length; i++) {
                mViewXCArr[i].setVisibility(View.INVISIBLE);
                mViewXCTextView[i].setVisibility(View.INVISIBLE);
            }
        }

        // button屏蔽
        mbtnArr[0] = findViewById(R.id.btn1);
        mbtnArr[1] = findViewById(R.id.btn2);
        mbtnArr[2] = findViewById(R.id.btn3);
        mbtnArr[3] = findViewById(R.id.btn4);
        mbtnArr[4] = findViewById(R.id.btn5);
        mbtnArr[5] = findViewById(R.id.btn6);
        mbtnArr[6] = findViewById(R.id.btn7);


        mLayout1 = findViewById(R.id.Layout1);
        mLayout2 = findViewById(R.id.Layout2);
        // Layout1 starts visible; onBrowse hides it and shows Layout2, and onReturn reverses this.
        mLayout1.setVisibility(View.VISIBLE);
        mLayout2.setVisibility(View.GONE);

        mtvHeight = findViewById(R.id.ui_collect_curheight);

        mSingView1.setOnClickListener(this);
        mSingView2.setOnClickListener(this);
        /**
         * 两个滚动控件的滚动的监听器
         */
        mMoreView1.setOnCurScrollListener(this, 0);
        mMoreView2.setOnCurScrollListener(this, 1);

        m_Layout = findViewById(R.id.FrameLayout1);
        // The move panel becomes the last child of FrameLayout1; onBrowse removes the last child,
        // and onReturn calls addMoveLayout again.
        addMoveLayout();
    }

    /**
     * 向某一个view 增加一个移动控制的界面
     */
    public void addMoveLayout() {
        View v = View.inflate(this, R.layout.item_move_graph, null);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the inflated panel to the bottom-right corner of m_Layout.
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        v.setLayoutParams(params);
        m_Layout.addView(v);
    }

    /**
     * 初始化数据
     */
    protected void InitData() {
        // Captures the draw type again before forcing it to 2; onDestroy and onReturn restore
        // nOldType.
        nOldType = mBaseApp.m_SysPara.m_nDrawType;
        mBaseApp.m_SysPara.m_nDrawType = 2;

        // 先判断有没有 剖面数据，没有数据应屏蔽此剖面

        for (int i = 0; i < bPMHaveData.length; i++) {
            // Section i owns two entries of m_OriginalList, nIdx[2i] and nIdx[2i+1]; for example i
            // = 1 checks m_OriginalList[7] and m_OriginalList[12]. One non-empty side is enough to
            // mark the section.
            if (mBaseApp.m_OriginalList[nIdx[2 * i]].mPointsInfoList.size() > 0 || mBaseApp.m_OriginalList[nIdx[2 * i + 1]].mPointsInfoList.size() > 0) {
                bPMHaveData[i] = true;
            }
        }
        // 看第一个有数据的剖面是哪个
        int j = 0;
        // Leaves j at the first section that has data, or at 6 when none has any.
        for (; j < bPMHaveData.length; j++) {
            if (bPMHaveData[j]) {
                break;
            }
        }
        // 所有剖面都没有数据
        if (j >= bPMHaveData.length) {
            // Returning here keeps m_PointsList1 and m_PointsList2 null, so the graphs get no data
            // and the move handlers keep returning early.
            return;
        }

        // Worked example: j = 0 gives m_PM1 = m_OriginalList[6] and m_PM2 = m_OriginalList[9], and
        // m_nSelectPM becomes 6, so the first side starts selected.
        m_PM1 = mBaseApp.m_OriginalList[nIdx[2 * j]];
        m_nSelectPM = nIdx[2 * j];
        m_PointsList1 = m_PM1.mPointsInfoList;
        m_PM2 = mBaseApp.m_OriginalList[nIdx[2 * j + 1]];
        m_PointsList2 = m_PM2.mPointsInfoList;
        int n1 = m_PointsList1.size();
        int n2 = m_PointsList2.size();

        mSingView1.setPMNidx(nIdx[2 * j]);
        mSingView2.setPMNidx(nIdx[2 * j + 1]);
        // g_fSATLV and g_fSVTLV are indexed by the section number j, not by the m_OriginalList
        // index, while nPMJl comes from each side's own entry.
        mMoreView1.setLjz(Base_App.getInstance().m_RuleUtiles.g_fSATLV[j], Base_App.getInstance().m_RuleUtiles.g_fSVTLV[j], Base_App.getInstance().m_OriginalList[nIdx[2 * j]].nPMJl);
        mMoreView2.setLjz(Base_App.getInstance().m_RuleUtiles.g_fSATLV[j], Base_App.getInstance().m_RuleUtiles.g_fSVTLV[j], Base_App.getInstance().m_OriginalList[nIdx[2 * j + 1]].nPMJl);
        mMoreView1.setPMNidx(nIdx[2 * j]);
        mMoreView2.setPMNidx(nIdx[2 * j + 1]);

        // The Y axis is tied to the second side's index.
        mYAxis.setPMNidx(nIdx[2 * j + 1]);
        mMoreView1.setPointsAndDrawType(m_PM1);
        mMoreView2.setPointsAndDrawType(m_PM2);

        mViewXC.setPointsAndDrawType(j, mBaseApp.m_OriginalList[nIdx[2 * j]], mBaseApp.m_OriginalList[nIdx[2 * j + 1]]);

        // Each single graph starts on the last point of its list; when both lists have points, the
        // Y axis ends up with the second list because that call comes later.
        if (n1 > 0) {
            mSingView1.setClasPoints(m_PointsList1.get(n1 - 1), 4);
            mYAxis.setPointsAndDrawType(m_PointsList1);
        }
        if (n2 > 0) {
            mSingView2.setClasPoints(m_PointsList2.get(n2 - 1), 4);
            mYAxis.setPointsAndDrawType(m_PointsList2);
        }
    }

    // 设置最低等级限定线
    public void onMinLine(View v) {
        Base_App.getInstance().playMusic();
        // 在界面上点一下，就在当前界面设置一条下限线
        Base_App.getInstance().m_OriginalList[m_nSelectPM].mfLowerlimit = Base_App.getInstance().m_SysPara.m_fCollectSite;
        mMoreView1.invalidate();
        mMoreView2.invalidate();
        mViewXC.invalidate();
    }

    // 设置最高等级限定线
    public void onMaxLine(View v) {
        Base_App.getInstance().playMusic();
        // 在界面上点一下，就在当前界面设置一条上限线
        Base_App.getInstance().m_OriginalList[m_nSelectPM].mfToplimit = Base_App.getInstance().m_SysPara.m_fCollectSite;
        mMoreView1.invalidate();
        mMoreView2.invalidate();
        mViewXC.invalidate();
    }

    /**
     * 剖面选择
     *
     * @param v
     */
    public void onPMSel(View v) {
        Base_App.getInstance().playMusic();
        View contentView = View.inflate(this, R.layout.window_select_poumian, null);
        Button btn[] = {contentView.findViewById(R.id.Button01),
                contentView.findViewById(R.id.Button02),
                contentView.findViewById(R.id.Button03),
                contentView.findViewById(R.id.Button04),
                contentView.findViewById(R.id.Button05),
                contentView.findViewById(R.id.Button06),};

        // Hides all six buttons, then shows the first nSectionCnt of them; a visible button whose
        // section has no data stays disabled.
        for (int i = 0; i < btn.length; i++) {
            btn[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < mBaseApp.m_ZhuangInfo.nSectionCnt; i++) {
            btn[i].setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < bPMHaveData.length; i++) {
            btn[i].setEnabled(bPMHaveData[i]);
        }
        PMOnClickListener m_PMClickListener = new PMOnClickListener();
        for (int i = 0; i < btn.length; i++) {
            btn[i].setOnClickListener(m_PMClickListener);
        }

        // 先定义一个 PopupWindow,
        m_Window = new PopupWindow(contentView, v.getWidth(), mBaseApp.m_ZhuangInfo.nSectionCnt * 75);
        m_Window.setFocusable(true);        // 设置pw获得焦点
        m_Window.setOutsideTouchable(true); // 点击外部可关闭
        m_Window.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再显示
        int[] location = new int[2]; //控件原点坐标
        v.getLocationInWindow(location); //获得控件坐标存入location中

        m_Window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - contentView.getWidth() / 2, location[1] - mBaseApp.m_ZhuangInfo.nSectionCnt * 75);
    }

    /**
     * 显示全部剖面图
     *
     * @param v
     */
    public void onBrowse(View v) {
        Base_App.getInstance().playMusic();
        // Fills all six section views with fixed pairs that match the nIdx table; for example slot
        // 2 gets m_OriginalList[10] and [13], the same as nIdx[4] and nIdx[5].
        mViewXCArr[0].setPointsAndDrawType(0, mBaseApp.m_OriginalList[6], mBaseApp.m_OriginalList[9]);
        mViewXCArr[1].setPointsAndDrawType(1, mBaseApp.m_OriginalList[7], mBaseApp.m_OriginalList[12]);
        mViewXCArr[2].setPointsAndDrawType(2, mBaseApp.m_OriginalList[10], mBaseApp.m_OriginalList[13]);
        mViewXCArr[3].setPointsAndDrawType(3, mBaseApp.m_OriginalList[8], mBaseApp.m_OriginalList[15]);
        mViewXCArr[4].setPointsAndDrawType(4, mBaseApp.m_OriginalList[11], mBaseApp.m_OriginalList[16]);
        mViewXCArr[5].setPointsAndDrawType(5, mBaseApp.m_OriginalList[14], mBaseApp.m_OriginalList[17]);

        // Tells onReturn to go back to the pair view instead of finishing.
        bShowAll = true;
        mLayout1.setVisibility(View.GONE);
        mLayout2.setVisibility(View.VISIBLE);
        for (int i = 0; i < mbtnArr.length; i++) {
            mbtnArr[i].setEnabled(false);
        }
        // Removes the last child of m_Layout, the move panel added by addMoveLayout; the
        // addMoveLayout call in onReturn puts it back.
        m_Layout.removeViewAt(m_Layout.getChildCount() - 1);
    }

    // 保存文件
    public void saveFile(View v) {
        Base_App.getInstance().playMusic();
        // A null view skips the progress dialog; the analysis popup passes m_Layout so that one is
        // shown. A new dialog is made only when none is showing, so repeated taps do not stack
        // dialogs.
        if (v != null) {
            if (m_ProgressDialog == null || !m_ProgressDialog.isShowing()) {
                m_ProgressDialog = new ProgressDialog(Act_XieCe.this);
                m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
                m_ProgressDialog.setCancelable(true);// 点击返回则取消进度

                m_ProgressDialog.setCanceledOnTouchOutside(false);// 点击外部
                m_ProgressDialog.setMessage(getString(R.string.正在保存));
                m_ProgressDialog.show();
            }
        }
        // mActivityHandler dismisses the dialog when it receives message 1 or
        // Ui_Collect_SaveFileFailed; the toast below is shown as soon as save() returns.
        mPresenter.save();


        Toast.makeText(this, R.string.保存成功, Toast.LENGTH_SHORT).show();
    }

    // 标记点
    public void onCursor(View v) {
        Base_App.getInstance().playMusic();
        // nClickNidx starts at -1 and is set only by OnClickPositionListener, so a tap on a
        // multi-channel graph must come first.
        if (m_nSelectPM < 0 || nClickNidx < 0) {
            UiDialog(getString(R.string.请选择剖面));
            return;
        }
        // 找到当前控件
        Zview_MoreGraph morev = m_nSelectPM == mMoreView1.m_nPMNidx ? mMoreView1 : mMoreView2;
        ArrayList<Bean_PointsInfo> PointsList = morev.m_PMInfo.mPointsInfoList;
        if (PointsList == null || PointsList.size() == 0) {
            return;
        }

        Zview_SingleGraph singv = m_nSelectPM == mSingView1.m_nPMNidx ? mSingView1 : mSingView2;
        Bean_PointsInfo m_PointsInfo = singv.m_ClasPoints;
        // The channel argument is Utl_TdOrPmNidx.getTDForPM(mBaseApp, 0), whichever side is
        // selected, and the point is the one the matching single graph currently shows.
        Dlg_Cursor Dlg = new Dlg_Cursor(this, Utl_TdOrPmNidx.getTDForPM(mBaseApp, 0), 1, m_PointsInfo, false);
        Dlg.show();
    }

    // 复制数据
    public void onCopyData(View v) {
        Base_App.getInstance().playMusic();
        if (m_nSelectPM < 0 || nClickNidx < 0) {
            UiDialog(getString(R.string.请选择要复制的通道));
            return;
        }
        // 找到当前控件
        Zview_MoreGraph morev = m_nSelectPM == mMoreView1.m_nPMNidx ? mMoreView1 : mMoreView2;
        ArrayList<Bean_PointsInfo> PointsList = morev.m_PMInfo.mPointsInfoList;
        if (PointsList == null || PointsList.size() == 0) {
            return;
        }
        // Stores a reference to the list element at the clicked index, not a copy, so changes to
        // that element before pasting show up in the pasted values.
        m_CopyPointsInfo = PointsList.get((m_nSelectPM == mMoreView1.m_nPMNidx ? mMoreView1 : mMoreView2).getClickNidx());
    }

    public void onPasteData(View v) {
        Base_App.getInstance().playMusic();
        if (m_CopyPointsInfo == null) {
            UiDialog(getString(R.string.请先复制数据));
            return;
        }
        // 找到当前控件
        Zview_MoreGraph morev = m_nSelectPM == mMoreView1.m_nPMNidx ? mMoreView1 : mMoreView2;
        ArrayList<Bean_PointsInfo> PointsList = morev.m_PMInfo.mPointsInfoList;
        if (PointsList == null || PointsList.size() == 0) {
            return;
        }
        // The target element is overwritten in place, field by field, so it keeps its identity and
        // position in the list.
        m_PastePointsInfo = PointsList.get((m_nSelectPM == mMoreView1.m_nPMNidx ? mMoreView1 : mMoreView2).getClickNidx());
        m_PastePointsInfo.fPSD = m_CopyPointsInfo.fPSD;
        m_PastePointsInfo.fSA = m_CopyPointsInfo.fSA;
        m_PastePointsInfo.fST = m_CopyPointsInfo.fST;
        m_PastePointsInfo.fSV = m_CopyPointsInfo.fSV;
        m_PastePointsInfo.fXZ = m_CopyPointsInfo.fXZ;
        m_PastePointsInfo.nAdDelay = m_CopyPointsInfo.nAdDelay;
        m_PastePointsInfo.nAmp = m_CopyPointsInfo.nAmp;
        m_PastePointsInfo.nBaseLine = m_CopyPointsInfo.nBaseLine;
        m_PastePointsInfo.nSASite = m_CopyPointsInfo.nSASite;
        m_PastePointsInfo.nSTSite = m_CopyPointsInfo.nSTSite;
        m_PastePointsInfo.nZhouQiNidx = m_CopyPointsInfo.nZhouQiNidx;
        // arraycopy copies the full source length, so each target array must be at least as long
        // as its source or an IndexOutOfBoundsException is thrown.
        System.arraycopy(m_CopyPointsInfo.m_ListWSData, 0, m_PastePointsInfo.m_ListWSData, 0, m_CopyPointsInfo.m_ListWSData.length);
        System.arraycopy(m_CopyPointsInfo.m_ListY, 0, m_PastePointsInfo.m_ListY, 0, m_CopyPointsInfo.m_ListY.length);
        // Only the four graph views are redrawn here; mViewXC is not.
        mSingView1.invalidate();
        mMoreView1.invalidate();
        mSingView2.invalidate();
        mMoreView2.invalidate();
    }

    public void onMoveUp(View v) {
        Base_App.getInstance().playMusic();
        // Both lists are null until InitData finds a section with data.
        if (m_PointsList1 == null || m_PointsList2 == null) {
            return;
        }
        // Only the graph that shows the selected side is shifted.
        if (mMoreView1.m_nPMNidx == m_nSelectPM) {
            mMoreView1.onAnalyseMoveUp();
        }
        if (mMoreView2.m_nPMNidx == m_nSelectPM) {
            mMoreView2.onAnalyseMoveUp();
        }
        // Re-reads both lists from the graphs after the move, so the counts below use what the
        // graphs now hold.
        m_PointsList1 = mMoreView1.m_PMInfo.mPointsInfoList;
        m_PointsList2 = mMoreView2.m_PMInfo.mPointsInfoList;
        int n1 = m_PointsList1.size();
        int n2 = m_PointsList2.size();
        // The selected side's single graph is cleared first, then refilled with the point at that
        // graph's click index when its list is not empty.
        if (mMoreView1.m_nPMNidx == m_nSelectPM) {
            mSingView1.setClasPoints(null, 4);
        }
        if (mMoreView2.m_nPMNidx == m_nSelectPM) {
            mSingView2.setClasPoints(null, 4);
        }
        if (n1 > 0 && mMoreView1.m_nPMNidx == m_nSelectPM) {
            mSingView1.setClasPoints(m_PointsList1.get(mMoreView1.getClickNidx()), 4);
        }
        if (n2 > 0 && mMoreView2.m_nPMNidx == m_nSelectPM) {
            mSingView2.setClasPoints(m_PointsList2.get(mMoreView2.getClickNidx()), 4);
        }
        // m_fCollectSite is divided by 100 and shown with two decimals, for example 1234 gives
        // 12.34.
        mtvHeight.setText(mBaseApp.getHuiCheString(getString(R.string.深度) + String.format("%.2f", mBaseApp.m_SysPara.m_fCollectSite / 100f)));
    }

    /**
     * Mirrors onMoveUp step for step, but calls onAnalyseMoveDown on the selected graph.
     */
    public void onMoveDown(View v) {
        Base_App.getInstance().playMusic();
        if (m_PointsList1 == null || m_PointsList2 == null) {
            return;
        }
        if (mMoreView1.m_nPMNidx == m_nSelectPM) {
            mMoreView1.onAnalyseMoveDown();
        }
        if (mMoreView2.m_nPMNidx == m_nSelectPM) {
            mMoreView2.onAnalyseMoveDown();
        }
        m_PointsList1 = mMoreView1.m_PMInfo.mPointsInfoList;
        m_PointsList2 = mMoreView2.m_PMInfo.mPointsInfoList;
        int n1 = m_PointsList1.size();
        int n2 = m_PointsList2.size();
        if (mMoreView1.m_nPMNidx == m_nSelectPM) {
            mSingView1.setClasPoints(null, 4);
        }
        if (mMoreView2.m_nPMNidx == m_nSelectPM) {
            mSingView2.setClasPoints(null, 4);
        }
        if (n1 > 0 && mMoreView1.m_nPMNidx == m_nSelectPM) {
            mSingView1.setClasPoints(m_PointsList1.get(mMoreView1.getClickNidx()), 4);
        }
        if (n2 > 0 && mMoreView2.m_nPMNidx == m_nSelectPM) {
            mSingView2.setClasPoints(m_PointsList2.get(mMoreView2.getClickNidx()), 4);
        }
        mtvHeight.setText(mBaseApp.getHuiCheString(getString(R.string.深度) + String.format("%.2f", mBaseApp.m_SysPara.m_fCollectSite / 100f)));
    }

    /**
     * Only plays the click sound and changes nothing on screen.
     */
    public void onShowType(View v) {
        Base_App.getInstance().playMusic();
    }

    public void onReturn(View v) {
        Base_App.getInstance().playMusic();
        // In the all-sections view, return goes back to the pair view and re-adds the move panel
        // instead of closing the activity.
        if (bShowAll) {
            bShowAll = false;
            mLayout1.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.GONE);
            for (int i = 0; i < mbtnArr.length; i++) {
                // Button index 6 (btn7) stays disabled after leaving the all-sections view.
                if (i != 6) {
                    mbtnArr[i].setEnabled(true);
                }
            }
            addMoveLayout();
            return;
        }

        // Restores the draw type before finish(); onDestroy does the same again.
        mBaseApp.m_SysPara.m_nDrawType = nOldType;
        finish();
    }

    /**
     * 接口返回三个滚动的高度
     */
    @Override
    public void OnCurScrollDistanceListener(float MoveDistance) {
        // A graph with an empty list ignores the scroll, while the Y axis always takes it.
        if (mMoreView1.m_PMInfo.mPointsInfoList.size() > 0) {
            mMoreView1.setYMoveDistance(MoveDistance);
        }
        if (mMoreView2.m_PMInfo.mPointsInfoList.size() > 0) {
            mMoreView2.setYMoveDistance(MoveDistance);
        }
        mYAxis.setYMoveDistance(MoveDistance);// Y轴跟着光标线 移动
    }

    /**
     * 接口返回光标点击的坐标
     */
    @Override
    public void OnClickPositionListener(float pos, int nClickPouMNidx) {
        // Only the graph whose side matches the tapped index nClickPouMNidx takes the position.
        if (mMoreView1.m_PMInfo.mPointsInfoList.size() > 0 && mMoreView1.m_nPMNidx == nClickPouMNidx) {
            mMoreView1.setClickPosition(pos);
        }
        if (mMoreView2.m_PMInfo.mPointsInfoList.size() > 0 && mMoreView2.m_nPMNidx == nClickPouMNidx) {
            mMoreView2.setClickPosition(pos);
        }
        mtvHeight.setText(mBaseApp.getHuiCheString(getString(R.string.深度) + String.format("%.2f", mBaseApp.m_SysPara.m_fCollectSite / 100f)));
        // The tapped side becomes the selection used by the limit, cursor, copy, paste and move
        // handlers.
        m_nSelectPM = nClickPouMNidx;

        nClickNidx = (m_nSelectPM == mMoreView1.m_nPMNidx ? mMoreView1 : mMoreView2).getClickNidx(); // 获取选中道的Nidx
        mSingView1.setClickNidx(m_nSelectPM);
        mSingView2.setClickNidx(m_nSelectPM);

        int n1 = mMoreView1.m_PMInfo.mPointsInfoList.size();
        int n2 = mMoreView2.m_PMInfo.mPointsInfoList.size();

        // The bounds check keeps a -1 or out-of-range click index away from get(); for example
        // nClickNidx = 5 with 5 points is ignored.
        if (n1 > 0 && nClickNidx > -1 && nClickNidx < mMoreView1.m_PMInfo.mPointsInfoList.size() && mMoreView1.m_nPMNidx == nClickPouMNidx) {
            mSingView1.setClasPoints(mMoreView1.m_PMInfo.mPointsInfoList.get(nClickNidx), 4);
        }

        if (n2 > 0 && nClickNidx > -1 && nClickNidx < mMoreView2.m_PMInfo.mPointsInfoList.size() && mMoreView2.m_nPMNidx == nClickPouMNidx) {
            mSingView2.setClasPoints(mMoreView2.m_PMInfo.mPointsInfoList.get(nClickNidx), 4);
        }
    }

    protected void UiDialog(String strPro) {
        // Builds and shows a new alert only when none is on screen, so a message that arrives
        // while one is visible is dropped.
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Alert(this, getString(R.string.提示信息), strPro, 0, View.GONE, View.GONE);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);// 点击外部不消失
            m_UIAlertDialog.show();
            m_UIAlertDialog.setBtnOKOnClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_UIAlertDialog.dismiss();
                }
            });
        }
    }

    public void onClear(View v) {
        Base_App.getInstance().playMusic();
        // Setting -1 removes both limit values of the selected side; both graphs also get click
        // position -1.
        Base_App.getInstance().m_OriginalList[m_nSelectPM].mfToplimit = -1;// 上消失
        Base_App.getInstance().m_OriginalList[m_nSelectPM].mfLowerlimit = -1;// 下消失
        mMoreView1.setClickPosition(-1);// 上消失
        mMoreView2.setClickPosition(-1);// 上消失
        // Only mViewXC is invalidated explicitly here.
        mViewXC.invalidate();
    }

    /**
     * Row index of the tapped point in the selected graph; -1 until OnClickPositionListener first
     * runs.
     */
    int nClickNidx = -1;

    @Override
    public void onClick(View v) {
        Base_App.getInstance().playMusic();
        Bean_PointsInfo m_PointsInfo = null;
        // Only the two single graphs register this listener; any other id leaves m_PointsInfo null
        // and the method returns after updating the selection.
        switch (v.getId()) {
            case R.id.ClasSingleGraphView1: {
                m_nSelectPM = mMoreView1.m_nPMNidx;
                m_PointsInfo = mSingView1.m_ClasPoints;
            }
            break;
            case R.id.ClasSingleGraphView2: {
                m_nSelectPM = mMoreView2.m_nPMNidx;
                m_PointsInfo = mSingView2.m_ClasPoints;
            }
            break;
        }
        // Both single graphs learn the new selection even when the tapped one holds no point,
        // because this runs before the early return.
        mSingView1.setClickNidx(m_nSelectPM);
        mSingView2.setClickNidx(m_nSelectPM);
        if (m_PointsInfo == null) {
            return;
        }

        View contentView = View.inflate(this, R.layout.window_analysis, null);
        Zview_LongButton win_btn01 = contentView.findViewById(R.id.win_btn01);
        Zview_LongButton win_btn02 = contentView.findViewById(R.id.win_btn02);
        Zview_LongButton win_btn03 = contentView.findViewById(R.id.win_btn03);
        Zview_LongButton win_btn04 = contentView.findViewById(R.id.win_btn04);
        Zview_LongButton win_btn09 = contentView.findViewById(R.id.win_btn09);
        Zview_LongButton win_btn10 = contentView.findViewById(R.id.win_btn10);
        Button win_btn19 = contentView.findViewById(R.id.win_btn19);
        // Each analysis button gets channel -1 together with the selected side's index and the
        // tapped point.
        win_btn01.setTDNidx(-1, m_nSelectPM);
        win_btn01.setClasMeasurePointsInfo(m_PointsInfo);
        win_btn02.setTDNidx(-1, m_nSelectPM);
        win_btn02.setClasMeasurePointsInfo(m_PointsInfo);
        win_btn03.setTDNidx(-1, m_nSelectPM);
        win_btn03.setClasMeasurePointsInfo(m_PointsInfo);
        win_btn04.setTDNidx(-1, m_nSelectPM);
        win_btn04.setClasMeasurePointsInfo(m_PointsInfo);
        win_btn09.setTDNidx(-1, m_nSelectPM);
        win_btn09.setClasMeasurePointsInfo(m_PointsInfo);
        win_btn10.setTDNidx(-1, m_nSelectPM);
        win_btn10.setClasMeasurePointsInfo(m_PointsInfo);
        win_btn19.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Base_App.getInstance().playMusic();
                // Passes a non-null view so saveFile shows its progress dialog.
                saveFile(m_Layout);
            }
        });


        // 先定义一个 PopupWindow,
        m_Window = new PopupWindow(contentView, mSingView1.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        m_Window.setFocusable(false);        // 不获取焦点
        m_Window.setTouchable(true);            // 可响应触摸
        m_Window.setOutsideTouchable(true);        // 点击外部可关闭
        m_Window.setBackgroundDrawable(new BitmapDrawable());
        contentView.measure(0, 0);
        contentView.getMeasuredHeight();

        // 设置好参数之后再显示
        int[] location = new int[2]; //控件原点坐标
        v.getLocationOnScreen(location); //获得控件坐标存入location中

        // Shown directly below the tapped single graph.
        m_Window.showAsDropDown(v);

    }

    /**
     * 广播接收
     */
    public class UI_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Base_App m_App = (Base_App) getApplicationContext();
            // Redraws the single and multi graphs when an UpdateSingleGraph broadcast arrives; the
            // Y axis and Zview_XC views are not redrawn.
            if (intent.getAction().equals(Const_BroadcastAction.UpdateSingleGraph)) {
                mSingView1.invalidate();
                mSingView2.invalidate();
                mMoreView1.invalidate();
                mMoreView2.invalidate();
            }
        }
    }

    /**
     * Handles save results sent to it: what 1 means success and Ui_Collect_SaveFileFailed means
     * failure; each case dismisses the progress dialog if it is showing, then shows a toast.
     */
    public Handler mActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
                        m_ProgressDialog.dismiss();
                    }
                    Toast.makeText(Act_XieCe.this, R.string.保存成功, Toast.LENGTH_SHORT).show();
                }
                break;
                case Const_HandlerWhat.Ui_Collect_SaveFileFailed: {
                    if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
                        m_ProgressDialog.dismiss();
                    }
                    Toast.makeText(Act_XieCe.this, R.string.保存失败检查SD卡, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    /**
     * Rewires all views to the section picked in the onPMSel popup, the same way InitData does for
     * the first section with data, then closes the popup.
     */
    class PMOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Base_App.getInstance().playMusic();
            // Button01 to Button06 map to sections 0 to 5; an unknown id keeps section 0.
            int nNidx = 0;
            switch (v.getId()) {
                case R.id.Button01:
                    nNidx = 0;
                    break;
                case R.id.Button02:
                    nNidx = 1;
                    break;
                case R.id.Button03:
                    nNidx = 2;
                    break;
                case R.id.Button04:
                    nNidx = 3;
                    break;
                case R.id.Button05:
                    nNidx = 4;
                    break;
                case R.id.Button06:
                    nNidx = 5;
                    break;
            }

            m_PM1 = mBaseApp.m_OriginalList[nIdx[2 * nNidx]];
            // Selection moves to the section's first side; for example Button04 gives nNidx 3,
            // m_OriginalList[8] and [15], and m_nSelectPM 8.
            m_nSelectPM = nIdx[2 * nNidx];
            m_PointsList1 = m_PM1.mPointsInfoList;
            m_PM2 = mBaseApp.m_OriginalList[nIdx[2 * nNidx + 1]];
            m_PointsList2 = m_PM2.mPointsInfoList;
            int n1 = m_PointsList1.size();
            int n2 = m_PointsList2.size();

            mSingView1.setPMNidx(nIdx[2 * nNidx]);
            mSingView2.setPMNidx(nIdx[2 * nNidx + 1]);

            mMoreView1.setPMNidx(nIdx[2 * nNidx]);
            mMoreView2.setPMNidx(nIdx[2 * nNidx + 1]);

            mYAxis.setPMNidx(nIdx[2 * nNidx + 1]);
            mMoreView1.setLjz(Base_App.getInstance().m_RuleUtiles.g_fSATLV[nNidx], Base_App.getInstance().m_RuleUtiles.g_fSVTLV[nNidx], Base_App.getInstance().m_OriginalList[nIdx[2 * nNidx]].nPMJl);
            mMoreView2.setLjz(Base_App.getInstance().m_RuleUtiles.g_fSATLV[nNidx], Base_App.getInstance().m_RuleUtiles.g_fSVTLV[nNidx], Base_App.getInstance().m_OriginalList[nIdx[2 * nNidx + 1]].nPMJl);
            mMoreView1.setPointsAndDrawType(m_PM1);
            mMoreView2.setPointsAndDrawType(m_PM2);

            mViewXC.setPointsAndDrawType(nNidx, mBaseApp.m_OriginalList[nIdx[2 * nNidx]], mBaseApp.m_OriginalList[nIdx[2 * nNidx + 1]]);

            // Clears both single graphs first, so an empty side does not keep showing a point from
            // the previous section.
            mSingView1.setClasPoints(null, 4);
            mSingView2.setClasPoints(null, 4);

            if (n1 > 0) {
                mSingView1.setClasPoints(m_PointsList1.get(n1 - 1), 4);

                mYAxis.setPointsAndDrawType(m_PointsList1);
            }
            if (n2 > 0) {
                mSingView2.setClasPoints(m_PointsList2.get(n2 - 1), 4);
                mYAxis.setPointsAndDrawType(m_PointsList2);
            }

            // m_Window here is the section popup that onPMSel created.
            if (m_Window != null && m_Window.isShowing()) {
                m_Window.dismiss();
            }
        }
    }

}
