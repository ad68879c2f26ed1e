/*
 * Sets up an inclined (xiece) retest: the start and stop depths, the height difference between
 * pipes, which pipe sits high, and which cross-pipe profiles to retest. It then stores these in
 * the shared Base_App state and broadcasts a start action. onCreate builds the widgets in InitView
 * and then uses SetGuanVoid to pick default high and low pipes from the channel-to-pipe table.
 * Spinner, checkbox, radio and text callbacks keep several things in step with the field nGuanGao,
 * the index of the high pipe: the profile checkboxes, the Zview_Pile preview, the per-pipe depth
 * hints and the height-range text. The yes button runs CheckSet, has Utl_TdOrPmNidx check the
 * height difference, writes the profile receive flags and calls StartFuChe before dismissing.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.keyboard.ShowKeyBoard;
import hc.keyboard.ValuesInfo;
import hc.util.Utl_TdOrPmNidx;
import hc.view.Zview_Pile;
import hc.view.Zview_Title;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 显示斜测复测的格式，分布曲线
 */
public class Dlg_FuChe_XieCe extends Dialog implements TextWatcher,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        android.widget.AdapterView.OnItemSelectedListener {
    /**
     * Alert reused by UiDialog; a new one is built only when none is currently showing.
     */
    Dlg_Alert m_UIAlertDialog;
    /**
     * Application object holding the system parameters, measured point lists and retest settings
     * that this dialog reads and writes.
     */
    private Base_App mBaseApp = null;
    private Context mContext = null;
    private Button m_bt_yes = null;
    private Button m_bt_no = null;
    private Button m_bt_cancel = null;
    private EditText m_et_Begin;
    private EditText m_et_End = null;
    private EditText m_et_GaoDuCha = null;
    /**
     * Per-pipe depth hints filled by setWarn; index i is pipe i+1.
     */
    private TextView[] m_tvWarnG = new TextView[4];
    private Zview_Pile m_ClasPileView;
    /**
     * Profile checkboxes. Indices 0-5 are the plain pipe pairs and 6-17 the X pairs, in groups of
     * three per high pipe: 6-8 pipe 1, 9-11 pipe 2, 12-14 pipe 3, 15-17 pipe 4.
     */
    private CheckBox[] m_cbPMSel = new CheckBox[18];
    /**
     * Cleared for profiles that involve a pipe beyond m_nPipeCnt; SetGuanVoid only considers
     * profiles still marked shown.
     */
    private boolean[] m_bPMIsShow = new boolean[18];
    private LinearLayout[] m_PMSelLayout = new LinearLayout[18];
    /**
     * Gray text colour given to disabled X checkboxes in PMSel.
     */
    int nColor = Color.rgb(150, 150, 150);
    /**
     * Checkbox labels, in the same order as m_cbPMSel.
     */
    private String[] m_strPM = {"1 - 2", "1 - 3", "2 - 3", "1 - 4", "2 - 4",
            "3 - 4", "X1 - 2", "X1 - 3", "X1 - 4", "X2 - 1", "X2 - 3",
            "X2 - 4", "X3 - 1", "X3 - 2", "X3 - 4", "X4 - 1", "X4 - 2",
            "X4 - 3"};
    /**
     * Checkbox view ids; the click listener recovers a checkbox's index by searching this array
     * for the clicked id.
     */
    int nPMSel[] = {R.id.cb_sel_1_2, R.id.cb_sel_1_3, R.id.cb_sel_2_3,
            R.id.cb_sel_1_4, R.id.cb_sel_2_4, R.id.cb_sel_3_4,
            R.id.cb_sel_X1_2, R.id.cb_sel_X1_3, R.id.cb_sel_X1_4,
            R.id.cb_sel_X2_1, R.id.cb_sel_X2_3, R.id.cb_sel_X2_4,
            R.id.cb_sel_X3_1, R.id.cb_sel_X3_2, R.id.cb_sel_X3_4,
            R.id.cb_sel_X4_1, R.id.cb_sel_X4_2, R.id.cb_sel_X4_3};
    /**
     * Row layouts around each checkbox, removed by InitPMSel and InitView when their pipe is
     * absent.
     */
    int nPMSelLayout[] = {R.id.layout_0, R.id.layout_1, R.id.layout_2,
            R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6,
            R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10,
            R.id.layout_11, R.id.layout_12, R.id.layout_13, R.id.layout_14,
            R.id.layout_15, R.id.layout_16, R.id.layout_17};
    // 剖面TDNO转――――索引
    int nPMNidx[] = new int[]{0, 1, 2, 3, 4, 5, 0, 1, 3, 0, 2, 4, 1, 2, 5, 3, 4, 5};
    /**
     * One spinner per pipe. Position 0 marks the high pipe and 1 a low pipe; at 2 the pipe's X
     * profiles are unchecked and disabled in onItemSelected.
     */
    private ParaSpinner[] m_sp_Guan = new ParaSpinner[4];
    private ParaSpinnerAdapter[] m_ArrAdapter = new ParaSpinnerAdapter[4];
    /**
     * Warning texts; onCheckedChanged always shows the second one.
     */
    String[] m_strWarning = {
            Base_App.getInstance().getString(R.string.平测复测1),
            Base_App.getInstance().getString(R.string.平测复测2)};
    private TextView m_tvWarning;
    private LinearLayout m_ll_GaoDuCha, m_ll_GuanSet, m_ll_GuanSet2;
    LinearLayout mlayPingce, mlayXiece, mlayXiece2;
    private RadioGroup m_rg_FuChe;
    /**
     * Last position picked in each pipe spinner, using the same 0/1/2 coding. CheckSet counts high
     * pipes from it, and entries for pipes beyond the pipe count are forced to 2.
     */
    private int[] m_nArrGuanSelect = new int[]{0, 1, 1, 1};
    private TextView mtvGaoDuChaRang;
    /**
     * Range pair handed to the on-screen keyboard; onTouch replaces it on every touch.
     */
    String[] m_strRangValue = new String[2];
    /**
     * The three editable fields in keyboard order, rebuilt on each touch.
     */
    List<EditText> m_et_Next = new ArrayList<EditText>();
    /**
     * Index 0-3 of the current high pipe. Its X profiles start at checkbox nGuanGao*3+6, so 2
     * gives boxes 12, 13 and 14.
     */
    int nGuanGao = 0;
    /**
     * For each pipe, the six X checkbox indices whose label names that pipe; row 0 covers X1-2,
     * X1-3, X1-4, X2-1, X3-1 and X4-1.
     */
    int[][] m_bGuanVoid = {{6, 7, 8, 9, 12, 15}, {6, 9, 10, 11, 13, 16},
            {7, 10, 12, 13, 14, 17}, {8, 11, 14, 15, 16, 17}};

    /**
     * Indicator views beside the two mode buttons; onCheckedChanged shows one and hides the other.
     */
    View radio_1, radio_2;

    /**
     * Caches the context and the application object; the cast requires the application to be a
     * Base_App.
     */
    public Dlg_FuChe_XieCe(Context context) {

        super(context);
        this.mContext = context;
        if (mBaseApp == null) {
            mBaseApp = (Base_App) this.mContext.getApplicationContext();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature go before setContentView, because Android accepts
        // feature requests only before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_fuche_xiece);

        super.onCreate(savedInstanceState);
        // InitView must run before SetGuanVoid, which reads the spinners and m_bPMIsShow that
        // InitView fills.
        InitView();
        SetGuanVoid();

        // 设置窗口背景,薄纱效果 0-1
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * set view can use
     */
    private void SetGuanVoid() {
        // set Gaodu Can use
        for (int i = 0; i < m_sp_Guan.length; i++) {
            // Every spinner starts disabled at position 2; only pipes named by an active channel
            // are enabled below, as low pipes.
            m_sp_Guan[i].setEnabled(false);
            m_sp_Guan[i].setSelection(2);
        }
        // Each active channel's pipe name is compared with the four pipe-name strings to decide
        // which spinner to enable; a name matching none enables nothing.
        for (int i = 0; i < mBaseApp.m_SysPara.m_arrChNo.length; i++) {
            int nTD = mBaseApp.m_SysPara.m_arrChNo[i];
            if (mBaseApp.m_SysPara.m_strPipe[nTD].equals(mContext
                    .getString(R.string.管1))) {
                m_sp_Guan[0].setEnabled(true);
                m_sp_Guan[0].setSelection(1);
            }
            if (mBaseApp.m_SysPara.m_strPipe[nTD].equals(mContext
                    .getString(R.string.管2))) {
                m_sp_Guan[1].setEnabled(true);
                m_sp_Guan[1].setSelection(1);
            }
            if (mBaseApp.m_SysPara.m_strPipe[nTD].equals(mContext
                    .getString(R.string.管3))) {
                m_sp_Guan[2].setEnabled(true);
                m_sp_Guan[2].setSelection(1);
            }
            if (mBaseApp.m_SysPara.m_strPipe[nTD].equals(mContext
                    .getString(R.string.管4))) {
                m_sp_Guan[3].setEnabled(true);
                m_sp_Guan[3].setSelection(1);
            }
        }
        // select gaodu
        if (( (mBaseApp.m_OriginalList[6].mPointsInfoList.size() == 0) && m_bPMIsShow[6] && m_sp_Guan[0]
                .isEnabled())
                || ( (mBaseApp.m_OriginalList[7].mPointsInfoList.size() == 0) && m_bPMIsShow[7] && m_sp_Guan[0]
                .isEnabled())
                || ( (mBaseApp.m_OriginalList[8].mPointsInfoList.size() == 0) && m_bPMIsShow[8] && m_sp_Guan[0]
                .isEnabled())) {
            // The else-if chain picks at most one high pipe: the first pipe, from 1 to 4, that has
            // an enabled spinner and a shown X profile with no measured points. If none qualifies,
            // every enabled spinner keeps position 1 here, and CheckSet will later ask for a high
            // pipe.
            m_sp_Guan[0].setSelection(0);
        } else if (( (mBaseApp.m_OriginalList[9].mPointsInfoList.size() == 0) && m_bPMIsShow[9] && m_sp_Guan[1]
                .isEnabled())
                || ( (mBaseApp.m_OriginalList[10].mPointsInfoList.size() == 0) && m_bPMIsShow[10] && m_sp_Guan[1]
                .isEnabled())
                || ( (mBaseApp.m_OriginalList[11].mPointsInfoList.size() == 0) && m_bPMIsShow[11] && m_sp_Guan[1]
                .isEnabled())) {
            m_sp_Guan[1].setSelection(0);
        } else if (( (mBaseApp.m_OriginalList[12].mPointsInfoList.size() == 0) && m_bPMIsShow[12] && m_sp_Guan[2]
                .isEnabled())
                || ( (mBaseApp.m_OriginalList[13].mPointsInfoList.size() == 0) && m_bPMIsShow[13] && m_sp_Guan[2]
                .isEnabled())
                || ( (mBaseApp.m_OriginalList[14].mPointsInfoList.size() == 0) && m_bPMIsShow[14] && m_sp_Guan[2]
                .isEnabled())) {
            m_sp_Guan[2].setSelection(0);
        } else if (( (mBaseApp.m_OriginalList[15].mPointsInfoList.size() == 0) && m_bPMIsShow[15] && m_sp_Guan[3]
                .isEnabled())
                || ( (mBaseApp.m_OriginalList[16].mPointsInfoList.size() == 0) && m_bPMIsShow[16] && m_sp_Guan[3]
                .isEnabled())
                || ( (mBaseApp.m_OriginalList[17].mPointsInfoList.size() == 0) && m_bPMIsShow[17] && m_sp_Guan[3]
                .isEnabled())) {
            m_sp_Guan[3].setSelection(0);
        }
    }

    /**
     * init view pm select
     */
    private void InitPMSel() {
        // Net effect of the two loops: rows 0-5 are invisible but keep their space, and rows 6-17
        // are visible. Rows for pipes beyond the pipe count are then removed; m_bPMIsShow is not
        // touched here.
        for (int i = 0; i < m_PMSelLayout.length; i++) {
            if (i < 6) {
                m_PMSelLayout[i].setVisibility(View.INVISIBLE);
            } else {
                m_PMSelLayout[i].setVisibility(View.GONE);
            }
        }
        for (int i = 6; i < m_PMSelLayout.length; i++) {
            m_PMSelLayout[i].setVisibility(View.VISIBLE);
        }

        if (mBaseApp.m_SysPara.m_nPipeCnt == 2) {
            for (int i = 0; i < m_bGuanVoid[2].length; i++) {
                m_PMSelLayout[m_bGuanVoid[2][i]].setVisibility(View.GONE);
                m_PMSelLayout[m_bGuanVoid[3][i]].setVisibility(View.GONE);
            }
        } else if (mBaseApp.m_SysPara.m_nPipeCnt == 3) {
            for (int i = 0; i < m_bGuanVoid[3].length; i++) {
                m_PMSelLayout[m_bGuanVoid[3][i]].setVisibility(View.GONE);
            }
        }
    }

    /**
     * InitView
     */
    private void InitView() {
        Zview_Title zViewTitle = (Zview_Title) findViewById(R.id.TitleView);
        zViewTitle.setTitle(mContext.getString(R.string.斜测参数));

        m_tvWarnG[0] = (TextView) findViewById(R.id.tv_gu1);
        m_tvWarnG[1] = (TextView) findViewById(R.id.tv_gu2);
        m_tvWarnG[2] = (TextView) findViewById(R.id.tv_gu3);
        m_tvWarnG[3] = (TextView) findViewById(R.id.tv_gu4);
        mtvGaoDuChaRang = (TextView) findViewById(R.id.tv_gaoduchafanwei);

        mlayPingce = (LinearLayout) findViewById(R.id.fuce_pingce);
        mlayXiece = (LinearLayout) findViewById(R.id.fuce_xiece);
        mlayXiece2 = (LinearLayout) findViewById(R.id.fuce_xiece2);

        radio_1 = findViewById(R.id.radio_1);
        radio_2 = findViewById(R.id.radio_2);

        // init PM check boxes
        for (int i = 0; i < 18; i++) {
            m_cbPMSel[i] = (CheckBox) findViewById(nPMSel[i]);
            m_PMSelLayout[i] = (LinearLayout) findViewById(nPMSelLayout[i]);
            // Every profile starts shown; the pipe-count block further down clears the flag for
            // absent pipes.
            m_bPMIsShow[i] = true;

            m_cbPMSel[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the clicked box's index by id; an unmatched id leaves index 0.
                    int nIdx = 0;
                    for (int a = 0; a < nPMSel.length; a++) {
                        if (v.getId() == nPMSel[a]) {
                            nIdx = a;
                            break;
                        }
                    }
                    // One flag per profile 0-5. nPMNidx maps a checkbox index to its profile, so
                    // box 7 (X1 - 3) and box 1 (1 - 3) both map to profile 1. For an X box only
                    // the current high pipe's three are read; otherwise the six plain ones are
                    // read.
                    boolean[] bPMSelect = {false, false, false, false, false,
                            false};
                    if (nIdx > 5) {
                        for (int n = nGuanGao * 3 + 6; n < (nGuanGao * 3 + 6 + 3); n++) {
                            bPMSelect[nPMNidx[n]] = m_cbPMSel[n].isChecked();
                        }
                    } else {
                        for (int n = 0; n < 6; n++) {
                            bPMSelect[nPMNidx[n]] = m_cbPMSel[n].isChecked();
                        }
                    }

                    // The preview redraws the selected profiles, and the range text is recomputed
                    // because it depends on which boxes are checked.
                    m_ClasPileView.setPMSelect(bPMSelect,
                            mBaseApp.m_SysPara.m_nArrCHPipeNOIdx);

                    mtvGaoDuChaRang.setText(mContext
                            .getString(R.string.高度差取值范围1)
                            + getGaoDuChaFanWei(30)
                            + "\r\n"
                            + mContext.getString(R.string.高度差取值范围2)
                            + getGaoDuChaFanWei(40));
                }
            });

            if (mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0) {
                ArrayList<Bean_PointsInfo> mPM = mBaseApp.m_OriginalList[i].mPointsInfoList;
                // A measured profile shows the fMPos of its last point, then its first, each
                // divided by 100 with two decimals: last 1850 and first 250 give "18.50 - 2.50m".
                // It starts unchecked.
                m_cbPMSel[i].setText(m_strPM[i]
                        + mContext.getString(R.string.已测)
                        + String.format("%.2f", mPM.get(mPM.size() - 1).fMPos
                        / 100.0)
                        + " - "
                        + String.format("%.2f", mPM.get(0).fMPos
                        / 100.0) + "m");
                m_cbPMSel[i].setChecked(false);
            } else {
                m_cbPMSel[i].setText(m_strPM[i]
                        + mContext.getString(R.string.未测) + "0.00" + " - "
                        + "0.00" + "m");
            }
        }

        m_ClasPileView = (Zview_Pile) findViewById(R.id.clasPileView);
        // The preview gets the pipe count, the channel list, the theme and the stored angle
        // offset; onClick reads the angle back on confirm.
        m_ClasPileView.setCH(mBaseApp.m_SysPara.m_nPipeCnt,
                mBaseApp.m_SysPara.m_arrChNo);
        m_ClasPileView.setTheme();
        m_ClasPileView.setAngleOffset(mBaseApp.m_ZhuangInfo.m_nAngle);

        m_et_Begin = (EditText) findViewById(R.id.et_begin);
        m_et_End = (EditText) findViewById(R.id.et_end);
        m_et_GaoDuCha = (EditText) findViewById(R.id.et_gaoducha);
        // The listener is attached before setText so the initial start depth already runs setWarn.
        // This relies on m_tvWarnG and m_et_GaoDuCha having been found above.
        m_et_Begin.addTextChangedListener(this);
        // A saved start above 0 is reused; otherwise the pile start position divided by 100 is
        // shown, so 2350 gives 23.5.
        m_et_Begin
                .setText(""
                        + ( (mBaseApp.mXieCeParSet.fBegin > 0) ? mBaseApp.mXieCeParSet.fBegin
                        : mBaseApp.m_ZhuangInfo.m_fStartPos / 100.0f));
        m_et_End.setText("" + mBaseApp.mXieCeParSet.fEnd);
        // The saved height difference is shown multiplied by 100, so 0.25 shows as 25.0; onClick
        // and setWarn divide by 100 again.
        m_et_GaoDuCha
                .setText("" + mBaseApp.mXieCeParSet.fGaoDuCha * 100.0f);
        m_et_GaoDuCha.addTextChangedListener(this);

        m_bt_yes = (Button) findViewById(R.id.bt_yes);
        m_bt_no = (Button) findViewById(R.id.bt_no);
        m_bt_cancel = (Button) findViewById(R.id.bt_cancel);

        m_tvWarning = (TextView) findViewById(R.id.tv_fuche);
        m_ll_GaoDuCha = (LinearLayout) findViewById(R.id.fuche_Layout_GaoDuCha);
        m_ll_GuanSet = (LinearLayout) findViewById(R.id.fuche_Layout_GuanSet);
        m_ll_GuanSet2 = (LinearLayout) findViewById(R.id.fuche_Layout_GuanSet2);

        m_rg_FuChe = (RadioGroup) findViewById(R.id.rg_fc_type);

        m_sp_Guan[0] = (ParaSpinner) findViewById(R.id.Set_CH1);
        m_sp_Guan[1] = (ParaSpinner) findViewById(R.id.Set_CH2);
        m_sp_Guan[2] = (ParaSpinner) findViewById(R.id.Set_CH3);
        m_sp_Guan[3] = (ParaSpinner) findViewById(R.id.Set_CH4);
        TextView Guan3 = (TextView) findViewById(R.id.tv_g3);
        TextView Guan4 = (TextView) findViewById(R.id.tv_g4);

        // Four adapters over the same option list, one per pipe spinner.
        m_ArrAdapter[0] = new ParaSpinnerAdapter(mContext,
                android.R.layout.simple_spinner_item,
                Const_ArrInfo.mArrGaoDi);
        m_ArrAdapter[1] = new ParaSpinnerAdapter(mContext,
                android.R.layout.simple_spinner_item,
                Const_ArrInfo.mArrGaoDi);
        m_ArrAdapter[2] = new ParaSpinnerAdapter(mContext,
                android.R.layout.simple_spinner_item,
                Const_ArrInfo.mArrGaoDi);
        m_ArrAdapter[3] = new ParaSpinnerAdapter(mContext,
                android.R.layout.simple_spinner_item,
                Const_ArrInfo.mArrGaoDi);

        // With two pipes, pipes 3 and 4 are hidden, forced to position 2, and their X rows are
        // removed and marked unshown. With three pipes the same is done for pipe 4 only; other
        // counts leave everything shown.
        if (mBaseApp.m_SysPara.m_nPipeCnt == 2) {
            Guan3.setVisibility(View.INVISIBLE);
            m_tvWarnG[3].setVisibility(View.INVISIBLE);
            m_tvWarnG[2].setVisibility(View.INVISIBLE);
            m_nArrGuanSelect[2] = 2;
            m_sp_Guan[2].setVisibility(View.INVISIBLE);
            Guan4.setVisibility(View.INVISIBLE);
            m_nArrGuanSelect[3] = 2;
            m_sp_Guan[3].setVisibility(View.INVISIBLE);
            for (int i = 0; i < m_bGuanVoid[2].length; i++) {
                m_PMSelLayout[m_bGuanVoid[2][i]].setVisibility(View.GONE);
                m_bPMIsShow[m_bGuanVoid[2][i]] = false;
                m_PMSelLayout[m_bGuanVoid[3][i]].setVisibility(View.GONE);
                m_bPMIsShow[m_bGuanVoid[3][i]] = false;
            }
        } else if (mBaseApp.m_SysPara.m_nPipeCnt == 3) {
            m_tvWarnG[3].setVisibility(View.INVISIBLE);
            for (int i = 0; i < m_bGuanVoid[3].length; i++) {
                m_PMSelLayout[m_bGuanVoid[3][i]].setVisibility(View.GONE);
                m_bPMIsShow[m_bGuanVoid[3][i]] = false;
            }
            m_nArrGuanSelect[3] = 2;
            Guan4.setVisibility(View.INVISIBLE);
            m_sp_Guan[3].setVisibility(View.INVISIBLE);
        }

        // Adapters and listeners are attached after m_nArrGuanSelect has been adjusted for the
        // pipe count, so each spinner starts at the adjusted position.
        for (int i = 0; i < m_sp_Guan.length; i++) {
            m_sp_Guan[i].setParaSpinnerAdapter(m_ArrAdapter[i]);
            m_sp_Guan[i].setOnItemSelectedListener(this);
            m_sp_Guan[i].setTitle(mContext.getString(R.string.管) + (i + 1)
                    + mContext.getString(R.string.设置));
            m_sp_Guan[i].setSelection(m_nArrGuanSelect[i]);
        }
        m_rg_FuChe.setOnCheckedChangeListener(this);

        // TYPE_NULL keeps the system keyboard away; touching a field opens the custom keyboard in
        // onTouch instead.
        m_et_Begin.setInputType(InputType.TYPE_NULL);
        m_et_Begin.setOnTouchListener(this);
        m_et_End.setInputType(InputType.TYPE_NULL);
        m_et_End.setOnTouchListener(this);
        m_et_GaoDuCha.setInputType(InputType.TYPE_NULL);
        m_et_GaoDuCha.setOnTouchListener(this);

        if (m_bt_yes != null) {
            m_bt_yes.setOnClickListener(this);
        }
        if (m_bt_no != null) {
            m_bt_no.setOnClickListener(this);
        }
        if (m_bt_cancel != null) {
            m_bt_cancel.setOnClickListener(this);
        }
        InitPMSel();
        // If this changes the checked button, onCheckedChanged lays out the inclined mode and sets
        // up the default high pipe's X boxes; the range text is then computed for 30 and 40
        // degrees.
        m_rg_FuChe.check(R.id.fuche_xiece);
        mtvGaoDuChaRang.setText(mContext.getString(R.string.高度差取值范围1)
                + getGaoDuChaFanWei(30)
                + "\r\n"
                + mContext.getString(R.string.高度差取值范围2)
                + getGaoDuChaFanWei(40));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels the dialog on its first press and ignores repeats; every key
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();// 返回
            return false;
        }
        return false;
    }

    protected void UiDialog(String strPro) {
        // Shows a message with one OK button that dismisses it; while an alert is still showing,
        // further messages are dropped rather than stacked.
        if ( (m_UIAlertDialog == null) || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Alert(mContext,
                    mContext.getString(R.string.提示信息), strPro, 0, View.GONE,
                    View.GONE);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    m_UIAlertDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        // Every click plays the click sound first.
        Base_App.getInstance().playMusic();
        switch (id) {
            case R.id.bt_yes:
                // Confirm path. The fields are validated, the height difference is converted to
                // meters (25 becomes 0.25), and Utl_TdOrPmNidx checks it at one thousand times
                // that value (250). A zero difference is then rejected.
                if ( !CheckSet()) {
                    return;
                }

                mBaseApp.m_SysPara.m_nFuCheType = 1;
                float fGDCha = Float.valueOf(m_et_GaoDuCha.getText()
                        .toString().trim()) / 100.0f;
                Float.valueOf(m_et_End.getText().toString());

                boolean bGaodu = Utl_TdOrPmNidx.CalcPMNidxOfXieCe(mBaseApp,
                        m_nArrGuanSelect, fGDCha * 1000.0f);
                if ( !bGaodu) {
                    // The bound shown is the shared fGaoDuChaMax, which getGaoDuChaFanWei sets to
                    // 200.
                    UiDialog(mContext.getString(R.string.高度差过大1) + "0" + "～"
                            + String.format("%.2f",
                            Base_App.getInstance().mXieCeParSet.fGaoDuChaMax)
                            + "cm");
                    return;
                }
                if (fGDCha == 0) {
                    UiDialog(mContext.getString(R.string.高度差不能为0));
                    return;
                }
                // The high pipe's three X boxes decide which profiles are received, through
                // nPMNidx; all three boxes are then checked.
                for (int i = nGuanGao * 3 + 6; i < (nGuanGao * 3 + 6 + 3); i++) {
                    mBaseApp.m_SysPara.m_bPMReceive[nPMNidx[i]] = m_cbPMSel[i]
                            .isChecked();
                    m_cbPMSel[i].setChecked(true);
                }

                // Keeps the angle offset set in the pile preview.
                mBaseApp.m_ZhuangInfo.m_nAngle = m_ClasPileView.getAngleOffset();
                mBaseApp.m_SysPara.nLayout = 1;
                StartFuChe(fGDCha);
                dismiss();
                break;
            // No and cancel both close without storing anything.
            case R.id.bt_no:
                dismiss();
                break;
            case R.id.bt_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Takes the smallest nPMJl over checked profiles whose channel maps to a pipe index other than
     * -1, and returns nPMJl * tan(angle) / 10 with two decimals and "cm". For example, a minimum
     * of 500 gives 500 * 0.5774 / 10 = 28.87cm at 30 degrees and 41.95cm at 40 degrees. With no
     * usable checked profile the sentinel 10000000 remains and the result is 0.00cm.
     */
    private String getGaoDuChaFanWei(double angler) {
        // 最小的剖面距离

        int nMinPMJl = 10000000;
        for (int i = 0; i < m_cbPMSel.length; i++) {
            {
                if (m_cbPMSel[i].isChecked()) {
                    if (mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[Utl_TdOrPmNidx
                            .getTDForPM(mBaseApp, nPMNidx[i])] != -1) {
                        int w = mBaseApp.m_OriginalList[mBaseApp.m_SysPara.m_nArrCHPipeNOIdx[Utl_TdOrPmNidx
                                .getTDForPM(mBaseApp, nPMNidx[i])]].nPMJl;
                        if (nMinPMJl > w) {
                            nMinPMJl = w;
                        }
                    }
                }
            }
        }
        float fGaoDuChaMax = (float) (nMinPMJl * Math.tan(Math
                .toRadians(angler)) / 10.0);
        if (nMinPMJl == 10000000) {
            fGaoDuChaMax = 0;
        }
        // The shared maximum, used by the keyboard range and the too-large message, is set to 200
        // whatever was computed above; the computed value is only returned as text.
        Base_App.getInstance().mXieCeParSet.fGaoDuChaMax = 200;
        Log.i("main",
                "************************************** fGaoDuChaMax = "
                        + fGaoDuChaMax);
        return String.format("%.2f", fGaoDuChaMax) + "cm";
    }

    /**
     * Stores start, stop and height difference in the shared retest settings. It keeps the old
     * pile start in m_fFuCheStartPos before replacing it, then sets start and stop to the meter
     * values times 100. Finally it raises the find-head and retest flags and broadcasts the start
     * action with the height difference in meters as extra GDC.
     */
    private void StartFuChe(float fGdc) {
        Float fBegin = Float.valueOf(m_et_Begin.getText().toString());
        Float fEnd = Float.valueOf(m_et_End.getText().toString());

        mBaseApp.mXieCeParSet.fBegin = fBegin;
        mBaseApp.mXieCeParSet.fEnd = fEnd;
        mBaseApp.mXieCeParSet.fGaoDuCha = fGdc;

        mBaseApp.m_fFuCheStartPos = mBaseApp.m_ZhuangInfo.m_fStartPos;
        mBaseApp.m_ZhuangInfo.m_fStartPos = fBegin * 100;
        mBaseApp.m_ZhuangInfo.m_fStopPos = fEnd * 100;

        Base_App.getInstance().m_SysPara.m_bFindHead = true;

        mBaseApp.m_SysPara.m_bFuChe = true;
        Intent FuCheIntent = new Intent(Const_BroadcastAction.SendFuCheStart);
        FuCheIntent.putExtra("GDC", fGdc);
        mContext.sendBroadcast(FuCheIntent);
    }

    /**
     * Shows a message and returns false at the first failed rule. All three fields must be filled,
     * start times 100 must not exceed the pile start position, and end must not exceed start.
     * Start must also be at least 1 m above end, so 20 and 19.5 fail. There must be exactly one
     * high pipe and at least one checked X profile.
     */
    private boolean CheckSet() {

        if ( (m_et_Begin.getText().toString().trim().equals(""))
                || (m_et_End.getText().toString().trim().equals(""))) {
            UiDialog(mContext.getString(R.string.请输入有效值));
            return false;
        }

        if ( (m_et_Begin.getText().toString().trim().equals(""))
                || (m_et_End.getText().toString().trim().equals(""))) {
            UiDialog(mContext.getString(R.string.请输入有效值));
            return false;
        }

        if (m_et_GaoDuCha.getText().toString().trim().equals("")) {
            UiDialog(mContext.getString(R.string.请输入有效值));
            return false;
        }

        Float fBegin = Float.valueOf(m_et_Begin.getText().toString());
        Float fEnd = Float.valueOf(m_et_End.getText().toString());
        if (fBegin * 100 > mBaseApp.m_ZhuangInfo.m_fStartPos) {
            UiDialog(mContext.getString(R.string.开始位置不能大于始测深度));
            return false;
        }

        if (fEnd > fBegin) {
            UiDialog(mContext.getString(R.string.开始位置需大于结束位置));
            return false;
        }

        if (fBegin - fEnd < 1.0f) {
            UiDialog(mContext.getString(R.string.开始位置需大于结束位置1m));
            return false;
        }
        // Only the first m_nPipeCnt spinner entries are counted, so pipes hidden for a smaller
        // pipe count cannot be the high pipe.
        int nSumGao = 0, nSumDi = 0;
        for (int i = 0; i < mBaseApp.m_SysPara.m_nPipeCnt; i++) {
            if (m_nArrGuanSelect[i] == 0) {
                nSumGao++;
            }
            if (m_nArrGuanSelect[i] == 1) {
                nSumDi++;
            }
        }

        if ( (nSumGao == 1)) {

            boolean b = false;
            for (int i = 6; i < 18; i++) {
                if (m_cbPMSel[i].isChecked()) {
                    b = true;
                }
            }
            if ( !b) {
                UiDialog(mContext.getString(R.string.请设置要复测的剖面));
                return false;
            }

        } else {
            UiDialog(mContext.getString(R.string.请设置管高));
            return false;
        }

        return true;
    }

    /**
     * Callback method when View is touched.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Rebuilds the keyboard's field list in order: start, end, height difference. Each field
        // gets a tag holding its label, range and float type; the keyboard then opens for the
        // touched field.
        m_et_Next.clear();
        m_strRangValue = new String[2];
        m_strRangValue[0] = "0";
        m_strRangValue[1] = "200";

        m_et_Begin.setTag(new ValuesInfo(mContext.getString(R.string.开始位置m),
                m_strRangValue, ValuesInfo.FLOAT));
        m_et_Next.add(m_et_Begin);

        m_strRangValue = new String[2];
        m_strRangValue[0] = "0";
        m_strRangValue[1] = "200";
        m_et_End.setTag(new ValuesInfo(mContext.getString(R.string.结束位置m),
                m_strRangValue, ValuesInfo.FLOAT));
        m_et_Next.add(m_et_End);

        m_strRangValue = new String[2];
        m_strRangValue = new String[2];
        m_strRangValue[0] = "0";
        m_strRangValue[1] = "1";
        m_et_GaoDuCha.setTag(new ValuesInfo(mContext.getString(R.string.管高度差m),
                m_strRangValue, ValuesInfo.FLOAT));
        m_et_Next.add(m_et_GaoDuCha);

        switch (v.getId()) {
            case R.id.et_begin:

                m_strRangValue[0] = "0";
                m_strRangValue[1] = "200";
                ShowKeyBoard.ShowKeyBoard(mContext
                                .getString(R.string.开始位置m),
                        m_et_Begin.getText().toString(), null,
                        m_strRangValue, m_et_Next, true, true, true, mContext,
                        m_et_Begin);

                break;

            case R.id.et_end:

                m_strRangValue[0] = "0";
                m_strRangValue[1] = "200";
                ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.结束位置m),
                        m_et_End.getText().toString(), null, m_strRangValue,
                        m_et_Next, true, true, true, mContext, m_et_End);
                break;

            case R.id.et_gaoducha:

                // The height field's upper bound is the shared fGaoDuChaMax, while start and end
                // use 0-200.
                m_strRangValue[0] = "0";
                m_strRangValue[1] = ""
                        + Base_App.getInstance().mXieCeParSet.fGaoDuChaMax;
                ShowKeyBoard.ShowKeyBoard(mContext.getString(R.string.管高度差m),
                        m_et_GaoDuCha.getText().toString(), null, m_strRangValue,
                        m_et_Next, true, true, true, mContext,
                        m_et_GaoDuCha);
                break;

            default:
                break;
        }
        // Returning false lets the touch carry on to the field.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Flat mode hides the height and pipe rows and sets the difference to 0; inclined mode
        // shows them and restores the saved difference times 100.
        switch (checkedId) {
            case R.id.fuche_pingce:
                setViewVisible(View.INVISIBLE);
                radio_1.setVisibility(View.VISIBLE);
                radio_2.setVisibility(View.INVISIBLE);
                m_et_GaoDuCha.setText("0");
                mlayPingce.setVisibility(View.VISIBLE);
                mlayXiece.setVisibility(View.GONE);
                mlayXiece2.setVisibility(View.INVISIBLE);
                break;
            case R.id.fuche_xiece:
                setViewVisible(View.VISIBLE);
                m_et_GaoDuCha
                        .setText(""
                                + mBaseApp.mXieCeParSet.fGaoDuCha
                                * 100.0f);
                radio_1.setVisibility(View.INVISIBLE);
                radio_2.setVisibility(View.VISIBLE);
                mlayPingce.setVisibility(View.GONE);
                mlayXiece.setVisibility(View.VISIBLE);
                mlayXiece2.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // Both modes then reset the profile rows and rebuild the X boxes for the current high
        // pipe.
        InitPMSel();
        PMSel();
        m_tvWarning.setText(m_strWarning[1]);
    }

    /**
     * The height row takes the given visibility, but the two pipe rows are removed (GONE) instead
     * of made invisible.
     */
    private void setViewVisible(int nVisible) {
        m_ll_GaoDuCha.setVisibility(nVisible);
        m_ll_GuanSet
                .setVisibility( ((nVisible == View.INVISIBLE) ? View.GONE
                        : nVisible));
        m_ll_GuanSet2
                .setVisibility( ((nVisible == View.INVISIBLE) ? View.GONE
                        : nVisible));
    }

    /**
     * 只能有一根管设为高管
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // This local shadows the field: it changes only when a spinner moves to position 0, and
        // only then is the field updated.
        int nGuanGao = -1;
        switch (parent.getId()) {
            case R.id.Set_CH1:
                m_nArrGuanSelect[0] = position;
                Log.i("main", "CH1 " + position);
                if (position == 0) {
                    nGuanGao = 0;
                }
                break;

            case R.id.Set_CH2:
                Log.i("main", "CH2 " + position);
                m_nArrGuanSelect[1] = position;
                if (position == 0) {
                    nGuanGao = 1;
                }
                break;

            case R.id.Set_CH3:
                Log.i("main", "CH3 " + position);
                m_nArrGuanSelect[2] = position;
                if (position == 0) {
                    nGuanGao = 2;
                }
                break;

            case R.id.Set_CH4:
                Log.i("main", "CH4 " + position);
                m_nArrGuanSelect[3] = position;
                if (position == 0) {
                    nGuanGao = 3;
                }
                break;
            default:
                break;
        }

        // 其余可用的管改为低管
        for (int i = 0; i < m_sp_Guan.length
                && i < mBaseApp.m_SysPara.m_nPipeCnt && nGuanGao != -1; i++) {
            // A new high pipe turns every other enabled pipe within the pipe count low. If those
            // selections reach this listener they carry position 1, so they set no new high pipe.
            if ( (i != nGuanGao) && (m_sp_Guan[i].isEnabled())) {
                m_sp_Guan[i].setSelection(1);
            }
        }

        if (nGuanGao >= 0) {
            this.nGuanGao = nGuanGao;
        }

        for (int i = 0; i < m_sp_Guan.length; i++) {
            Log.i("main",
                    " 选择 高 =" + i + "   getSelectedItemPosition()  = "
                            + m_sp_Guan[i].getSelectedItemPosition()
                            + "      m_nArrGuanSelect = "
                            + m_nArrGuanSelect[i] + "     this.nGuanGao = "
                            + this.nGuanGao);
            if ( (m_sp_Guan[i].getSelectedItemPosition() == 0)
                    || (m_nArrGuanSelect[i] == 0)) {
                // PMSel rebuilds the X boxes for the field nGuanGao whenever any spinner shows or
                // records high; repeated calls give the same result.
                PMSel();
            }
        }
        for (int i = 0; i < m_sp_Guan.length; i++) {
            // A pipe at position 2 loses all six of its X profiles, which are unchecked and
            // disabled.
            if (m_sp_Guan[i].getSelectedItemPosition() == 2) {
                for (int a = 0; a < m_bGuanVoid[i].length; a++) {
                    m_cbPMSel[m_bGuanVoid[i][a]].setChecked(false);
                    m_cbPMSel[m_bGuanVoid[i][a]].setEnabled(false);
                }
            }
        }

        // The depth hints and range text follow the new high pipe and box states.
        setWarn();
        mtvGaoDuChaRang.setText(mContext.getString(R.string.高度差取值范围1)
                + getGaoDuChaFanWei(30)
                + "\r\n"
                + mContext.getString(R.string.高度差取值范围2)
                + getGaoDuChaFanWei(40));
    }

    /**
     * Disables, unchecks and grays all twelve X boxes. Then, for the high pipe's three boxes only,
     * it checks those with no measured points, leaves measured ones unchecked, enables all three,
     * and sends their profile flags to the preview.
     */
    private void PMSel() {
        for (int i = 6; i < m_cbPMSel.length; i++) {
            m_cbPMSel[i].setChecked(false);
            m_cbPMSel[i].setEnabled(false);
            // setEnabled(false) runs just before, so this always picks the gray nColor.
            m_cbPMSel[i]
                    .setTextColor( (m_cbPMSel[i].isEnabled()) ? mBaseApp
                            .getZhuTiColor(2) : nColor);
        }
        boolean[] bPMSelect = {false, false, false, false, false, false};
        // For example, nGuanGao 1 enables boxes 9, 10 and 11, which nPMNidx maps to profiles 0, 2
        // and 4.
        for (int i = (nGuanGao * 3 + 6); i < (nGuanGao * 3 + 6 + 3); i++) {
            if (mBaseApp.m_OriginalList[i].mPointsInfoList.size() > 0) {
                m_cbPMSel[i].setChecked(false);
            } else {
                m_cbPMSel[i].setChecked(true);
            }

            m_cbPMSel[i].setEnabled(true);
            m_cbPMSel[i]
                    .setTextColor( (m_cbPMSel[i].isEnabled()) ? mBaseApp
                            .getZhuTiColor(2) : nColor);
            bPMSelect[nPMNidx[i]] = m_cbPMSel[i].isChecked();
        }
        m_ClasPileView.setPMSelect(bPMSelect,
                mBaseApp.m_SysPara.m_nArrCHPipeNOIdx);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to the start or height field refreshes the depth hints.
        setWarn();
    }

    /**
     * Fills each pipe's hint from the 待测深度 template: each "a" becomes the pipe number and each "b"
     * the depth. The high pipe gets the start depth and the others get start plus the height field
     * divided by 100. Start 20 with field 50 gives 20.0 for the high pipe and 20.5 for the rest;
     * an empty start leaves hints unchanged and an empty height counts as 0.
     */
    private void setWarn() {
        if (m_et_Begin.getText().toString().equals("")) {
            return;
        }
        float fStart = Float.valueOf(m_et_Begin.getText().toString());
        float fCha = 0;
        if ( !m_et_GaoDuCha.getText().toString().equals("")) {
            fCha = Float.valueOf(m_et_GaoDuCha.getText().toString())
                    / 100.0f;
        }
        for (int i = 0; i < m_tvWarnG.length; i++) {
            if (i == nGuanGao) {
                m_tvWarnG[i].setText(Base_App.getInstance()
                        .getString(R.string.待测深度)
                        .replace("a", (i + 1) + "")
                        .replace("b", fStart + ""));
            } else {
                m_tvWarnG[i].setText(Base_App.getInstance()
                        .getString(R.string.待测深度)
                        .replace("a", (i + 1) + "")
                        .replace("b", (fStart + fCha) + ""));
            }
        }
    }
}
