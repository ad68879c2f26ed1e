/*
 * Shows one measured section (剖面) of pile data as a multi-trace graph, a list of points, a
 * single-waveform view and a Y axis, and keeps all four on the same selected point. The selected
 * index m_nSelectPosition counts from the start of mPointsInfoList, while list rows count from the
 * end, so row = size - index - 1 throughout. Choosing another section from the radio group or the
 * popup resets the selection and reruns initView, which rereads the shared Base_App arrays for
 * that section. A background thread fills in missing frequencies, and saving recomputes results
 * and writes a .UPX file on a worker thread that reports back through a handler. onCreate forces
 * the app-wide draw type to 2, and the exit paths restore the saved value.
 */
package hc.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.cezhuang.R;

import hc.base.Base_Activity;
import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.constant.Const_HandlerWhat;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_Cursor;
import hc.listener.OnCurScrollListener;
import hc.persenter.Pster_BrowseDate;
import hc.util.Utl_File;
import hc.util.Utl_PingLv;
import hc.util.Utl_Preference;
import hc.util.Utl_SaveFile;
import hc.util.Utl_TdOrPmNidx;
import hc.view.Zview_LongButton;
import hc.view.Zview_MoreGraph;
import hc.view.Zview_SingleGraph;
import hc.view.Zview_Title;
import hc.view.Zview__YAxis;

import java.io.File;
import java.io.IOException;

/**
 * Activity for the analysis screen. It receives graph clicks as OnCurScrollListener and the
 * section popup's button taps as View.OnClickListener.
 */
public class Act_Analysis extends Base_Activity<Act_Analysis, Pster_BrowseDate> implements
        OnCurScrollListener, View.OnClickListener {
    /**
     * Application object cast from getApplication(). Most section data is read through it, though
     * some reads go through Base_App.getInstance().
     */
    private Base_App mBaseApp;
    private ListView m_ListView;
    private Zview_MoreGraph m_MoreGraph;
    private Zview__YAxis m_YAxis;
    private Zview_SingleGraph m_SingleGraph;
    /**
     * Summary labels for the current section, all written by setLJZ.
     */
    private TextView m_tv_PMName, m_tv_GuanJu, m_tv_XianJu, m_tv_SVLJZ, m_tv_SVBZC, m_tv_SALJZ,
            m_tv_SVAVG, m_tv_SAAVG, m_tv_SABZC, m_tv_DataNum, m_tv_SVLJZ_Pile,
            m_tv_PileLenth;
    public RadioGroup mGroup;
    /**
     * Entry i is the radio button for section i. initView uses it to disable empty sections and to
     * check the current one.
     */
    public int[] mArrRadioBtnId = {
            R.id.radio0,
            R.id.radio1,
            R.id.radio2,
            R.id.radio3,
            R.id.radio4,
            R.id.radio5,
    };

    /**
     * Holds whichever popup was opened last, either the waveform tools popup or the section
     * selector. onClick dismisses it after a successful section change.
     */
    PopupWindow m_Window;
    private ListAdapter m_ListAdapter;
    /**
     * Its width is also used as the width of the waveform tools popup.
     */
    public LinearLayout mLayout;//提示信息区域


    /**
     * Range 0..5. It indexes m_ReceiveMoreList, m_OriginalList, the per-section rule arrays and
     * both name arrays below.
     */
    public int m_nPouMianNidx = 0; //选择剖面编号
    /**
     * Same order as the section index. This form prefixes list row numbers, so point 5 of section
     * 2 shows as "23-005".
     */
    public String[] m_strPouMian1 = {"12", "13", "23", "14", "24", "34"};
    /**
     * The dashed form is used in the section title, for example "2-3" for index 2.
     */
    public String[] m_strPouMian2 = {"1-2", "1-3", "2-3", "1-4", "2-4", "3-4"};

    /**
     * Index into the section's mPointsInfoList from its start. With 20 points, index 0 is shown in
     * list row 19, at the bottom.
     */
    public int m_nSelectPosition = 0; // 选择的波形
    /**
     * Frame holding the move overlay. It is found and filled only on the first initView.
     */
    private FrameLayout m_Layout;
    /**
     * Draw type that was active before this screen forced it to 2.
     */
    public int m_nOldShowType;
    private Button mBtnBuXiangShi;
    private TextView mTV_BuXiangShiXSTitle;
    private TextView mTvPSDTitle;

    /**
     * initView must run after m_nPouMianNidx is read, because it binds every view to that section.
     * The receiver is registered after initView so the adapter and graphs it touches already
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_browse_data);
        mBaseApp = (Base_App) getApplication();
        // Without the extra, section 0 is shown.
        m_nPouMianNidx = getIntent().getIntExtra("nPMNIDX", 0); // 获得当前剖面编号
        // The draw type is saved here and forced to 2 while this screen is open. onReturnBrowse,
        // onReturn and system back put the saved value back.
        m_nOldShowType = Base_App.getInstance().m_SysPara.m_nDrawType;
        Base_App.getInstance().m_SysPara.m_nDrawType = 2;

        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const_BroadcastAction.UpdateSingleGraph);
        mUiReceiver = new UI_Receiver();
        registerReceiver(mUiReceiver, filter);
    }

    @Override
    protected Pster_BrowseDate createPresenter() {
        return new Pster_BrowseDate();
    }

    /**
     * Matches the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mUiReceiver);
    }

    /**
     * Binds every view to m_nPouMianNidx. It runs from onCreate and again after each section
     * change. Callers must leave m_nSelectPosition valid for a non-empty section, because several
     * steps call get(m_nSelectPosition). The frequency thread and the move overlay are guarded so
     * they are set up only once.
     */
    private void initView() {
        // Only the first call starts the thread. The adapter does not exist yet at this point,
        // which is why the handler checks it for null.
        addPingLvThread();
        Zview_Title mTitle = findViewById(R.id.TitleView);
        mTitle.setTitle(getString(R.string.分析));
        m_MoreGraph = findViewById(R.id.moreGraphView1);
        m_SingleGraph = findViewById(R.id.ui_browse_single);
        m_ListView = findViewById(R.id.listView1);
        m_YAxis = findViewById(R.id.YAxisView);
        m_tv_PMName = findViewById(R.id.tv_pm_name);
        m_tv_GuanJu = findViewById(R.id.tv_guanju);
        m_tv_XianJu = findViewById(R.id.tv_step);
        m_tv_DataNum = findViewById(R.id.tv_date_num);
        m_tv_PileLenth = findViewById(R.id.tv_pile_lenth);
        m_tv_SVLJZ_Pile = findViewById(R.id.tv_zhuangLjz);
        m_tv_SVLJZ = findViewById(R.id.tv_sv_lingjiezhi);
        m_tv_SVAVG = findViewById(R.id.tv_sv_avg);
        m_tv_SVBZC = findViewById(R.id.tv_sv_biaozhuncha);
        m_tv_SALJZ = findViewById(R.id.tv_sa_lingjiezhi);
        m_tv_SAAVG = findViewById(R.id.tv_sa_avg);
        m_tv_SABZC = findViewById(R.id.tv_sa_biaozhuncha);
        mTvPSDTitle = findViewById(R.id.mTvPSDTitle);
        mTV_BuXiangShiXSTitle = findViewById(R.id.mTV_BuXiangShiXSTitle);
        // Rule 17 shows the dissimilarity column title, labels the PSD column "Z" and enables its
        // button. Any other rule hides the title and disables the button with blank text.
        mTV_BuXiangShiXSTitle.setVisibility(Base_App.getInstance().m_ZhuangInfo.nRule == 17 ? View.VISIBLE : View.GONE);
        mTvPSDTitle.setText(Base_App.getInstance().m_ZhuangInfo.nRule == 17 ? "Z" : "PSD");
        mBtnBuXiangShi = findViewById(R.id.mBtnBuXiangShi);
        mBtnBuXiangShi.setEnabled(Base_App.getInstance().m_ZhuangInfo.nRule == 17);
        mBtnBuXiangShi.setText(Base_App.getInstance().m_ZhuangInfo.nRule == 17 ? getString(R.string.不相似系数) : "");

        mLayout = findViewById(R.id.lay_message);
        // Labels are filled before the adapter, from the same per-section arrays.
        setLJZ();
        // A new adapter is bound on each call to the current section's object, so the list follows
        // section changes.
        m_ListAdapter = new ListAdapter(this, mBaseApp.m_ReceiveMoreList[m_nPouMianNidx]);
        m_ListView.setAdapter(m_ListAdapter);
        // 显示数据
        m_MoreGraph.setPointsAndDrawType(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx]);
        m_MoreGraph.setDrawLimitline(true);
        // 设置临界值
        // 剖面间距
        m_MoreGraph.setLjz(mBaseApp.m_RuleUtiles.g_fSATLV[m_nPouMianNidx],
                mBaseApp.m_RuleUtiles.g_fSVTLV[m_nPouMianNidx],
                mBaseApp.m_OriginalList[m_nPouMianNidx].nPMJl);
        // Tapping the single waveform opens a tools popup. It is rebuilt on every tap so its
        // buttons carry the point selected at that moment.
        m_SingleGraph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Base_App.getInstance().playMusic();
                View layout = View.inflate(Act_Analysis.this, R.layout.window_analysis, null);
                Zview_LongButton win_btn01 = (Zview_LongButton) layout.findViewById(R.id.win_btn01);
                Zview_LongButton win_btn02 = (Zview_LongButton) layout.findViewById(R.id.win_btn02);
                Zview_LongButton win_btn03 = (Zview_LongButton) layout.findViewById(R.id.win_btn03);
                Zview_LongButton win_btn04 = (Zview_LongButton) layout.findViewById(R.id.win_btn04);
                Zview_LongButton win_btn09 = (Zview_LongButton) layout.findViewById(R.id.win_btn09);
                Zview_LongButton win_btn10 = (Zview_LongButton) layout.findViewById(R.id.win_btn10);
                Button win_btn19 = (Button) layout.findViewById(R.id.win_btn19);
                // Each long button is given -1 with the section index, and then the selected
                // point's data.
                win_btn01.setTDNidx(-1, m_nPouMianNidx);
                win_btn01.setClasMeasurePointsInfo(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition));
                win_btn02.setTDNidx(-1, m_nPouMianNidx);
                win_btn02.setClasMeasurePointsInfo(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition));
                win_btn03.setTDNidx(-1, m_nPouMianNidx);
                win_btn03.setClasMeasurePointsInfo(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition));
                win_btn04.setTDNidx(-1, m_nPouMianNidx);
                win_btn04.setClasMeasurePointsInfo(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition));
                win_btn09.setTDNidx(-1, m_nPouMianNidx);
                win_btn09.setClasMeasurePointsInfo(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition));
                win_btn10.setTDNidx(-1, m_nPouMianNidx);
                win_btn10.setClasMeasurePointsInfo(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition));
                // The popup's save button takes the same path as the screen's save: recompute,
                // refresh labels, write the file.
                win_btn19.setOnClickListener(new View.OnClickListener() { // 保存

                    @Override
                    public void onClick(View v) {
                        Base_App.getInstance().playMusic();
                        saveFile(m_Layout);
                    }
                });

                // The width equals the message area. It is not focusable but stays touchable. The
                // background drawable lets the outside-touch setting dismiss it.
                m_Window = new PopupWindow(layout, mLayout.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                m_Window.setFocusable(false);
                m_Window.setTouchable(true);
                m_Window.setOutsideTouchable(true);
                m_Window.setBackgroundDrawable(new BitmapDrawable());
                layout.measure(0, 0);
                layout.getMeasuredHeight();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Placed with x = tapped view width - message area width and y = tapped view
                // height + title bottom. For example, 800 - 300 puts x at 500.
                m_Window.showAtLocation(v, 0, v.getWidth() - mLayout.getWidth(), v.getHeight() + ((Zview_Title) findViewById(R.id.TitleView)).getBottom());
            }

        });
        m_SingleGraph.setPMNidx(m_nPouMianNidx);
        // Scrolls the list to the row of the selected point. With 20 points and index 0 this is
        // row 19.
        m_ListView.setSelection(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() - m_nSelectPosition - 1);
        m_SingleGraph.setClasPoints(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition), 4);
        m_YAxis.setPointsAndDrawType(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList);

        // Marks the selected point's position (fMPos) on the multi-trace graph.
        m_MoreGraph.setClickPosition(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition).fMPos);
        // Registers with the section index so that taps on the graph arrive in
        // OnClickPositionListener.
        m_MoreGraph.setOnCurScrollListener(this, m_nPouMianNidx);
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Converts the row back to a point index. With 20 points, row 0 becomes index 19.
                m_nSelectPosition = mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() - position - 1;
                // Records the depth that shangxian and xiaxian later copy into the limits.
                mBaseApp.m_SysPara.m_fCollectSite = mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition).fMPos;
                // 重绘ListView变将这个显示出来
                m_ListAdapter.notifyDataSetChanged();
                m_MoreGraph.setClickPosition(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition).fMPos);
                m_SingleGraph.setClasPoints(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition), 4);
            }
        });
        // The move overlay is added once, not again on each section change.
        if (m_Layout == null) {
            m_Layout = findViewById(R.id.FrameLayout1);
            View view = View.inflate(this, R.layout.item_move_graph, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The overlay sits in the frame's bottom-right corner at its own size.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            view.setLayoutParams(layoutParams);
            m_Layout.addView(view);
        }
        mGroup = findViewById(R.id.radioGroup1);

        // Sections missing or empty in m_OriginalList get a disabled, grey radio button.
        for (int i = 0; i < 6; i++) {
            if (Base_App.getInstance().m_OriginalList[i] == null || Base_App.getInstance().m_OriginalList[i].mPointsInfoList.size() == 0) {
                ((RadioButton) findViewById(mArrRadioBtnId[i])).setEnabled(false);
                ((RadioButton) findViewById(mArrRadioBtnId[i])).setTextColor(Color.parseColor("#AAAAAA"));
            }
        }
        // The button is checked before the listener below is attached, so on the first build this
        // does not fire a section change.
        mGroup.check(mArrRadioBtnId[m_nPouMianNidx]);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Kept so the choice can be rolled back if the new section is empty.
                int nOldPM = m_nPouMianNidx;
                switch (checkedId) {
                    case R.id.radio0:
                        m_nPouMianNidx = 0;
                        break;
                    case R.id.radio1:
                        m_nPouMianNidx = 1;
                        break;
                    case R.id.radio2:
                        m_nPouMianNidx = 2;
                        break;
                    case R.id.radio3:
                        m_nPouMianNidx = 3;
                        break;
                    case R.id.radio4:
                        m_nPouMianNidx = 4;
                        break;
                    case R.id.radio5:
                        m_nPouMianNidx = 5;
                        break;
                    default:
                        break;
                }
                // An empty section only shows a notice and the shown section stays. Building the
                // view from an empty list would fail at get(m_nSelectPosition).
                if (mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() == 0) {
                    m_nPouMianNidx = nOldPM;
                    UiDialog(getString(R.string.剖面没有数据), null, 0, 0, View.GONE);
                    return;
                }
                m_nSelectPosition = 0; // the selected index may not exist in the new section
                // Rebuilds every view for the new section from index 0.
                initView();
            }
        });


    }

    /**
     * Null until the first initView. The guard in addPingLvThread relies on this.
     */
    Thread addPingLvThread;

    /**
     * Walks sections 0..nSectionCnt-1 and computes a frequency for each point that has none, from
     * its waveform data and the period picked by nZhouQiNidx. Each m_ReceiveMoreList entry below
     * nSectionCnt must be non-null. When the section on screen at that moment is finished, message
     * 0 asks the handler to refresh the list, which replaces its "计算中" placeholders.
     */
    public void addPingLvThread() {
        if (addPingLvThread == null) {
            addPingLvThread = new Thread() {
                @Override
                public void run() {
                    for (int n = 0; n < mBaseApp.m_ZhuangInfo.nSectionCnt; n++) {
                        for (int i = 0; i < mBaseApp.m_ReceiveMoreList[n].mPointsInfoList.size(); i++) {
                            Log.i("main", "**************************** i = " + i);
                            Bean_PointsInfo mPointsInfo = mBaseApp.m_ReceiveMoreList[n].mPointsInfoList.get(i);
                            // A value below 0.01, such as 0, means not yet computed. getView uses
                            // the same test.
                            if (mPointsInfo.fPingLv < 0.01) {
                                Utl_PingLv mPingLv = new Utl_PingLv();
                                mPointsInfo.fPingLv = mPingLv.CalculPL(mPointsInfo.m_ListWSData, Float.valueOf(Const_ArrInfo.mArrZhouQi[mPointsInfo.nZhouQiNidx]));

                            }
                        }
                        // Compares with the section shown when this section finishes. A section
                        // already passed gets no message, but switching to it rebuilds the adapter
                        // anyway.
                        if (n == m_nPouMianNidx) handler.sendEmptyMessage(0);
                    }


                }
            };
            addPingLvThread.start();
        }
    }

    /**
     * Fills the summary labels for m_nPouMianNidx. Step spacing is nStep * 10 in mm, so 25 gives
     * 250mm. Pile length is fPileLgth / 100 in m, so 1250 gives 12.5m. Velocity values use three
     * decimals and amplitude values use two.
     */
    public void setLJZ() {
        m_tv_PMName.setText(getString(R.string.剖面) + m_strPouMian2[m_nPouMianNidx]);
        m_tv_GuanJu.setText(getString(R.string.测管间距) + (int) Base_App.getInstance().m_OriginalList[m_nPouMianNidx].nPMJl + "mm");
        m_tv_XianJu.setText(getString(R.string.测线间距) + mBaseApp.m_ZhuangInfo.nStep * 10 + "mm");
        m_tv_DataNum.setText(getString(R.string.测线总数) + mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size());
        m_tv_PileLenth.setText(getString(R.string.测试桩长) + mBaseApp.m_ZhuangInfo.fPileLgth / 100f + "m");
        m_tv_SVLJZ.setText(getString(R.string.声速临界值) + String.format("%.3f", mBaseApp.m_RuleUtiles.g_fSVTLV[m_nPouMianNidx]) + "km/s");
        m_tv_SVAVG.setText(getString(R.string.声速平均值) + String.format("%.3f", mBaseApp.m_RuleUtiles.g_fSVAvg[m_nPouMianNidx]) + "km/s");
        m_tv_SVBZC.setText(getString(R.string.声速标准差) + String.format("%.3f", mBaseApp.m_RuleUtiles.g_fSVSD[m_nPouMianNidx]) + "km/s");
        // An amplitude value of zero or less prints as "--- dB".
        if (mBaseApp.m_RuleUtiles.g_fSATLV[m_nPouMianNidx] > 0) {
            m_tv_SALJZ.setText(getString(R.string.波幅临界值) + String.format("%.2f", mBaseApp.m_RuleUtiles.g_fSATLV[m_nPouMianNidx]) + "dB");
        } else {
            m_tv_SALJZ.setText(getString(R.string.波幅临界值) + "--- dB");
        }
        if (mBaseApp.m_RuleUtiles.g_fSAAvg[m_nPouMianNidx] > 0) {
            m_tv_SAAVG.setText(getString(R.string.波幅平均值) + String.format("%.2f", mBaseApp.m_RuleUtiles.g_fSAAvg[m_nPouMianNidx]) + "dB");
        } else {
            m_tv_SAAVG.setText(getString(R.string.波幅平均值) + "--- dB");
        }
        // The standard deviation line depends on the amplitude average being positive, not on
        // g_fSASD itself.
        if (mBaseApp.m_RuleUtiles.g_fSAAvg[m_nPouMianNidx] > 0) {
            m_tv_SABZC.setText(getString(R.string.波幅标准差) + String.format("%.2f", mBaseApp.m_RuleUtiles.g_fSASD[m_nPouMianNidx]) + "dB");
        } else {
            m_tv_SABZC.setText(getString(R.string.波幅标准差) + "--- dB");
        }
        // The whole-pile velocity critical value is shown only for rules 2, 5, 6, 7, 9, 13, 14, 15
        // and 16, and is hidden otherwise.
        if (Base_App.getInstance().m_ZhuangInfo.nRule == 2
                || Base_App.getInstance().m_ZhuangInfo.nRule == 5
                || Base_App.getInstance().m_ZhuangInfo.nRule == 6
                || Base_App.getInstance().m_ZhuangInfo.nRule == 7
                || Base_App.getInstance().m_ZhuangInfo.nRule == 9
                || Base_App.getInstance().m_ZhuangInfo.nRule == 13
                || Base_App.getInstance().m_ZhuangInfo.nRule == 14
                || Base_App.getInstance().m_ZhuangInfo.nRule == 15
                || Base_App.getInstance().m_ZhuangInfo.nRule == 16) {
            m_tv_SVLJZ_Pile.setVisibility(View.VISIBLE);
            m_tv_SVLJZ_Pile.setText(getString(R.string.整桩声速临界值) + String.format("%.3f", mBaseApp.m_RuleUtiles.g_fSVTLV_Pile) + "km/s");
        } else {
            m_tv_SVLJZ_Pile.setVisibility(View.GONE);
        }

    }

    /**
     * Restores the saved draw type before finishing, like the back key and onReturnBrowse.
     */
    public void onReturn(View view) {
        Base_App.getInstance().m_SysPara.m_nDrawType = m_nOldShowType;
        this.finish();
    }

    @Override
    public void onBackPressed() {
        Base_App.getInstance().m_SysPara.m_nDrawType = m_nOldShowType;
        super.onBackPressed();
    }

    /**
     * Setting both limits to -1 clears them, and the graph redraws without them.
     */
    public void onClear(View view) {
        Base_App.getInstance().playMusic();
        mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mfLowerlimit = -1;
        mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mfToplimit = -1;
        m_MoreGraph.invalidate();
    }

    /**
     * Makes the selected point the section's sample wave, stored as a short. It then recomputes
     * the dissimilarity coefficient for every point against it, refreshes the list, where that row
     * gains " *" and a grey background, and saves. The save is skipped when nRecordNum is 0.
     */
    public void onSetBuXiangShiXS(View view) {
        mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].sYangBenBoNidx = (short) m_nSelectPosition;
        mBaseApp.m_RuleUtiles.CalCECS2024_BuXiangShiXS(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList, mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].sYangBenBoNidx);
        m_ListAdapter.notifyDataSetChanged();
        saveFile(null);
    }

    /**
     * Opens the section selector above the tapped view, 75 px tall per section. With 3 sections
     * and the view at y 600, the popup top is at 375. x is the view's x minus half the inflated
     * layout's width.
     */
    public void onSelectPouMian(View view) {
        Base_App.getInstance().playMusic();
        View layout = View.inflate(this, R.layout.window_select_poumian, null);
        m_Window = new PopupWindow(layout, view.getWidth(), mBaseApp.m_ZhuangInfo.nSectionCnt * 75);

        Button mBtn12 = (Button) layout.findViewById(R.id.Button01);
        Button mBtn13 = (Button) layout.findViewById(R.id.Button02);
        Button mBtn23 = (Button) layout.findViewById(R.id.Button03);
        Button mBtn14 = (Button) layout.findViewById(R.id.Button04);
        Button mBtn24 = (Button) layout.findViewById(R.id.Button05);
        Button mBtn34 = (Button) layout.findViewById(R.id.Button06);

        mBtn12.setOnClickListener(this);
        mBtn13.setOnClickListener(this);
        mBtn23.setOnClickListener(this);
        mBtn14.setOnClickListener(this);
        mBtn24.setOnClickListener(this);
        mBtn34.setOnClickListener(this);

        // With 1 section only "12" remains. With 3, "12", "13" and "23" remain. Any other count
        // leaves all six buttons visible.
        switch (mBaseApp.m_ZhuangInfo.nSectionCnt) {
            case 1:
                mBtn13.setVisibility(View.GONE);
                mBtn23.setVisibility(View.GONE);
                mBtn14.setVisibility(View.GONE);
                mBtn24.setVisibility(View.GONE);
                mBtn34.setVisibility(View.GONE);
                break;
            case 2:
                break;
            case 3:
                mBtn14.setVisibility(View.GONE);
                mBtn24.setVisibility(View.GONE);
                mBtn34.setVisibility(View.GONE);
                break;
            case 4:
                break;
        }
        m_Window.setFocusable(true);
        m_Window.setOutsideTouchable(true);
        m_Window.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        // 获取需要在其上方显示的控件的位置信息
        view.getLocationInWindow(location);
        // 在控件上方显示
        m_Window.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - layout.getWidth() / 2,
                location[1] - mBaseApp.m_ZhuangInfo.nSectionCnt * 75);
    }

    @Override
    public void OnCurScrollDistanceListener(float moveY) {

    }

    /**
     * Ignores its arguments and reads the clicked index from the graph. It then moves the list
     * row, the single waveform and the Y axis marker to that point.
     */
    @Override
    public void OnClickPositionListener(float clickMPos, int nClicPoumian) {
        m_nSelectPosition = m_MoreGraph.getClickNidx();
        m_ListView.setSelection(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() - m_nSelectPosition - 1);
        // Makes the list rebind its rows so the highlight moves to the new selection.
        m_ListAdapter.notifyDataSetInvalidated();
        m_SingleGraph.setClasPoints(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition), 4);
        m_YAxis.setClickPosition(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition).fMPos);

    }

    /**
     * Created with the activity, so its messages run on the main thread. Message 0 comes from the
     * frequency thread.
     */
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            if (m_ListAdapter != null) m_ListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Shows the section's points in reverse order, so the last point is on the first row. It
     * highlights the selection and marks the sample wave.
     */
    class ListAdapter extends BaseAdapter {
        private Context mContext;

        /**
         * Section captured when the adapter is built. A section change builds a new adapter
         * instead of updating this field.
         */
        private Bean_PouMianInfo graphList;


        public ListAdapter(Context mContext, Bean_PouMianInfo graphList) {
            super();
            this.mContext = mContext;
            this.graphList = graphList;
        }

        @Override
        public int getCount() {
            return graphList.mPointsInfoList.size();
        }

        @Override
        public Object getItem(int position) {

            return graphList.mPointsInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mHolder;
            // Reuses a recycled row and its holder, inflating only when none is given.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.ui_browse_data_list_item, null);
                mHolder = new ViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // 选中项高亮，其余按主题交替着色
            if (m_nSelectPosition == graphList.mPointsInfoList.size() - position - 1) {
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
            } else {
                if (mBaseApp.nTheme == R.style.AppTheme_Black) {
                    convertView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_bg_select_back));
                } else {
                    if (position % 2 == 0) {
                        convertView.setBackgroundColor(mBaseApp.nTheme != R.style.AppTheme_Black ? Color.parseColor("#EEEEEE") : Color.BLACK);
                    } else {
                        convertView.setBackgroundColor(mBaseApp.nTheme != R.style.AppTheme_Black ? Color.WHITE : Color.BLACK);
                    }
                }
            }
            // 取得list中相应的itemInfo对象
            Bean_PointsInfo mPointsInfo = graphList.mPointsInfoList.get(graphList.mPointsInfoList.size() - position - 1);
            // This runs after the highlight, so the sample wave row keeps its grey background even
            // when it is also selected.
            if (graphList.sYangBenBoNidx == graphList.mPointsInfoList.size() - position - 1) {
                mHolder.mTVNo.setText(String.format(m_strPouMian1[m_nPouMianNidx] + "-%03d", graphList.mPointsInfoList.size() - position) + " *"); // 数据编号
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_gray));
            } else {
                mHolder.mTVNo.setText(String.format(m_strPouMian1[m_nPouMianNidx] + "-%03d", graphList.mPointsInfoList.size() - position)); // 数据编号
            }
            // Depth is divided by 100, so 1250 shows as 12.50. PSD is divided by 100 the same way.
            mHolder.mTVDepth.setText(String.format("%.2f", mPointsInfo.fMPos / 100)); // 测点
            // Decimal places for the sound time come from the app-wide format.
            mHolder.mTVST.setText(String.format(Base_App.getInstance().getSTFormat(), mPointsInfo.fST)); // 声时
            mHolder.mTVSV.setText(String.format("%.3f", mPointsInfo.fSV)); // 声速
            mHolder.mTVSA.setText(String.format("%.2f", mPointsInfo.fSA)); // 波幅
            mHolder.mTVPSD.setText(String.format("%.3f", mPointsInfo.fPSD / 100)); // PSD值
            // Uses the same below-0.01 test as the frequency thread for the placeholder.
            mHolder.mTVPV.setText(mPointsInfo.fPingLv < 0.01 ? "计算中" : String.format("%.2f", mPointsInfo.fPingLv)); // 频率

            // A positive coefficient is always printed. A value near zero is printed only when S0
            // is above 0.001, and every other case shows "---".
            if (mPointsInfo.fCECS2024_BuXiangShiXs > 0) {
                mHolder.mTV_BuXiangShiXS.setText(String.format("%.4f", mPointsInfo.fCECS2024_BuXiangShiXs));
            } else if (mPointsInfo.fCECS2024_BuXiangShiXs > -0.001 && mPointsInfo.fCECS2024_S0 > 0.001) {
                mHolder.mTV_BuXiangShiXS.setText(String.format("%.4f", mPointsInfo.fCECS2024_BuXiangShiXs));
            } else {
                mHolder.mTV_BuXiangShiXS.setText("---");
            }

            return convertView;
        }

        // 操作ViewHolder
        class ViewHolder {
            public TextView mTVNo, mTVDepth, mTVST, mTVSV, mTVSA, mTVPSD, mTVPV, mTV_Z, mTV_BuXiangShiXS;

            public ViewHolder(View view) {
                mTVNo = (TextView) view.findViewById(R.id.list_1);
                mTVDepth = (TextView) view.findViewById(R.id.list_2);
                mTVST = (TextView) view.findViewById(R.id.list_3);
                mTVSV = (TextView) view.findViewById(R.id.list_4);
                mTVSA = (TextView) view.findViewById(R.id.list_5);
                mTVPSD = (TextView) view.findViewById(R.id.list_6);
                mTVPV = (TextView) view.findViewById(R.id.list_7);
                mTV_BuXiangShiXS = (TextView) view.findViewById(R.id.list_8);
                // The column is visible only under rule 17, matching the title in initView.
                mTV_BuXiangShiXS.setVisibility(Base_App.getInstance().m_ZhuangInfo.nRule == 17 ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Does nothing while nRecordNum is 0. Otherwise it recomputes results before refreshing labels
     * and writing, so the labels show what gets saved. The view argument is not read.
     */
    public void saveFile(View v) {
        if (mBaseApp.m_ZhuangInfo.nRecordNum == 0) return;
        Base_App.getInstance().playMusic();
        Base_App.getInstance().m_RuleUtiles.CalcResult(Base_App.getInstance());
        setLJZ();
        saveFile();

    }

    /**
     * Created by saveFile() and dismissed only through mHandler, since it cannot be cancelled.
     */
    ProgressDialog m_ProgressDialog;
    /**
     * 保存桩体信息提示
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    m_ProgressDialog.dismiss();
                    Toast.makeText(Act_Analysis.this, R.string.保存成功, Toast.LENGTH_SHORT).show();
                    break;
                case Const_HandlerWhat.Ui_Collect_SaveFileFailed:
                    m_ProgressDialog.dismiss();
                    Toast.makeText(Act_Analysis.this, R.string.保存失败检查SD卡, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 保存文件为UPX格式
     *
     */
    public void saveFile() {
        // The SaveFileFinish broadcast goes out at the start, before the worker thread writes.
        sendBroadcast(new Intent(Const_BroadcastAction.SaveFileFinish));
        m_ProgressDialog = new ProgressDialog(this);
        m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.setMessage(getString(R.string.正在保存数据));
        m_ProgressDialog.show();
        // Stores the project and pile names in preferences before writing.
        Utl_Preference.setProInfo(this, mBaseApp.m_ProjectInfo.strProjName);
        Utl_Preference.setPileInfo(this, mBaseApp.m_ZhuangInfo.strPileNo);

        new Thread() {

            @Override
            public void run() {
                // The target is PROJECT_PATH/<project>/<pile>.UPX. mkdir creates only the last
                // folder, so PROJECT_PATH itself must already exist.
                String strProPath = Utl_File.PROJECT_PATH + "/"
                        + mBaseApp.m_ProjectInfo.strProjName;
                Log.i("main", "strProPath = " + strProPath);
                // 在指定路径创建文件夹

                String extSdcardPath = System.getenv("SECONDARY_STORAGE");
                Log.i("main", "extSdcardPath = " + extSdcardPath);

                File pro = new File(strProPath);
                if (!pro.exists()) {
                    pro.mkdir();
                }
                String strPilePath = Utl_File.PROJECT_PATH + "/"
                        + mBaseApp.m_ProjectInfo.strProjName + "/"
                        + mBaseApp.m_ZhuangInfo.strPileNo + ".UPX";
                Log.i("main", "路径 = " + strPilePath);

                try {
                    Utl_SaveFile.saveFile(strPilePath, mBaseApp);
                } catch (IOException e) {
                    // A failed write closes the dialog with the failure and records nothing.
                    mHandler.sendEmptyMessage(Const_HandlerWhat.Ui_Collect_SaveFileFailed);
                    return;
                }
                // Success is reported before the project record is written to the database with
                // name, pile number, length and pipe count.
                mHandler.sendEmptyMessage(1);
                Base_App.getInstance().m_DbService.SaveProInfo(mBaseApp.m_ProjectInfo.strProjName,
                        mBaseApp.m_ZhuangInfo.strPileNo,
                        mBaseApp.m_ZhuangInfo.fPileLgth,
                        mBaseApp.m_SysPara.m_nPipeCnt);
                System.gc();
            }

        }.start();
    }

    /**
     * At most one cursor dialog is opened at a time. A new one is created only when none is
     * showing.
     */
    Dlg_Cursor m_dlg_cursor;

    /**
     * Opens the cursor dialog for this section's channel, as mapped by Utl_TdOrPmNidx. The dialog
     * is given the points shown in the single waveform.
     */
    public void onCursor(View v) {
        Base_App.getInstance().playMusic();
        if (m_nPouMianNidx >= 0) {
            if (m_dlg_cursor == null || (!m_dlg_cursor.isShowing())) {
                m_dlg_cursor = new Dlg_Cursor(Act_Analysis.this, Utl_TdOrPmNidx.getTDForPM(mBaseApp, m_nPouMianNidx), m_nPouMianNidx, m_SingleGraph.m_ClasPoints, false);
                m_dlg_cursor.show();
            }
        }
    }

    // 设置上限
    public void shangxian(View v) {
        Base_App.getInstance().playMusic();
        mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mfToplimit = mBaseApp.m_SysPara.m_fCollectSite;
        m_MoreGraph.invalidate();
    }

    // 设置下限
    public void xiaxian(View v) {
        // Same as shangxian, but sets the lower limit.
        Base_App.getInstance().playMusic();
        mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mfLowerlimit = mBaseApp.m_SysPara.m_fCollectSite;
        m_MoreGraph.invalidate();
    }

    /**
     * Moves to the next point and wraps past the end to 0. With 10 points, index 9 becomes 10,
     * then 0. The graph moves its own marker through onAnalyseMoveUp.
     */
    public void onMoveUp(View v) {// 上移
        Base_App.getInstance().playMusic();
        m_nSelectPosition++;
        // 超过数据范围
        if (m_nSelectPosition < 0 || m_nSelectPosition >= mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size()) {
            m_nSelectPosition = 0;
        }
        m_MoreGraph.onAnalyseMoveUp();
        m_ListAdapter.notifyDataSetChanged();
        int nPosition = mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() - m_nSelectPosition - 1;
        // Rows at either end jump straight there, for example after a wrap. Middle rows scroll
        // smoothly.
        if (nPosition == 0 || nPosition == mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() - 1) {
            m_ListView.setSelection(nPosition);
        } else {
            m_ListView.smoothScrollToPosition(nPosition);
        }
        m_SingleGraph.setClasPoints(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition), 4);
        m_YAxis.setClickPosition(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition).fMPos);
    }

    /**
     * Moves to the previous point and wraps below 0 to the last one. With 10 points, 0 becomes -1,
     * then 9.
     */
    public void onMoveDown(View v) {// 下移
        Base_App.getInstance().playMusic();

        m_nSelectPosition--;
        if (m_nSelectPosition < 0 || m_nSelectPosition >= mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size()) {
            m_nSelectPosition = mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() - 1;
        }
        m_MoreGraph.onAnalyseMoveDown();
        m_ListAdapter.notifyDataSetChanged();
        int nPosition = mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() - m_nSelectPosition - 1;
        if (nPosition == 0 || nPosition == mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() - 1) {
            m_ListView.setSelection(nPosition);
        } else {
            m_ListView.smoothScrollToPosition(nPosition);
        }
        m_SingleGraph.setClasPoints(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition), 4);
        m_YAxis.setClickPosition(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition).fMPos);
    }

    /**
     * Opens the oblique-test screen with no extras.
     */
    public void onBrowseXieCe(View v) { // 斜测
        Base_App.getInstance().playMusic();

        Intent mIntent = new Intent(this, Act_XieCe.class);
        this.startActivity(mIntent);
    }

    /**
     * Restores the saved draw type before leaving, as onReturn and the back key do.
     */
    public void onReturnBrowse(View v) {// 返回浏览数据
        Base_App.getInstance().playMusic();
        Base_App.getInstance().m_SysPara.m_nDrawType = m_nOldShowType;
        this.finish();
    }

    /**
     * Handles the section popup. Button01..Button06 map to sections 0..5. An empty section rolls
     * back, shows a notice and leaves the popup open. Otherwise the selection resets, the popup
     * closes and every view is rebuilt.
     */
    @Override
    public void onClick(View v) {
        Base_App.getInstance().playMusic();
        int nOldPM = m_nPouMianNidx;
        switch (v.getId()) {
            case R.id.Button01:
                m_nPouMianNidx = 0;
                break;
            case R.id.Button02:
                m_nPouMianNidx = 1;
                break;
            case R.id.Button03:
                m_nPouMianNidx = 2;
                break;
            case R.id.Button04:
                m_nPouMianNidx = 3;
                break;
            case R.id.Button05:
                m_nPouMianNidx = 4;
                break;
            case R.id.Button06:
                m_nPouMianNidx = 5;
                break;

            default:
                break;
        }
        if (mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.size() == 0) {
            m_nPouMianNidx = nOldPM;
            UiDialog(getString(R.string.剖面没有数据), null, 0, 0, View.GONE);
            return;
        }
        m_nSelectPosition = 0;
        m_Window.dismiss();
        initView();

    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    UI_Receiver mUiReceiver;

    /**
     * On UpdateSingleGraph, refreshes the list and redraws both graphs at the current section and
     * selection.
     */
    public class UI_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Base_App mApplication = (Base_App) getApplicationContext();
            String action = intent.getAction();
            if (action.equals(Const_BroadcastAction.UpdateSingleGraph)) {
                int nGD = intent.getIntExtra("nGD", 0);
                int nTD = intent.getIntExtra("nTD", 0);
                m_ListAdapter.notifyDataSetChanged();
                m_MoreGraph.setClickPosition(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition).fMPos);
                m_SingleGraph.setClasPoints(mBaseApp.m_ReceiveMoreList[m_nPouMianNidx].mPointsInfoList.get(m_nSelectPosition), 4);

            }
        }

    }

    Dlg_Alert m_UIAlertDialog;

    /**
     * Returns without showing anything once the activity is destroyed or while a previous alert is
     * still open, so repeated taps give a single dialog. With a null listener, OK only dismisses.
     * nOK, nCancel and nReturn are passed straight to Dlg_Alert.
     */
    protected void UiDialog(String strPro, View.OnClickListener okListener, int nOK, int nCancel, int nReturn) {
        if (isDestroyed()) return;
        if (m_UIAlertDialog != null && m_UIAlertDialog.isShowing())
            return;
        m_UIAlertDialog = new Dlg_Alert(Act_Analysis.this, getString(R.string.提示信息),
                strPro, nOK, nCancel, nReturn);

        m_UIAlertDialog.setCanceledOnTouchOutside(false);
        m_UIAlertDialog.show();
        if (okListener == null) {
            m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    m_UIAlertDialog.dismiss();
                }
            });
        } else m_UIAlertDialog.setBtnOKOnClick(okListener);
    }


}
