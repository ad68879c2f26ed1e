/*
 * Shows a full-screen dialog for choosing an upload server and editing the credentials and
 * identifiers used for uploading, all read from and written back through Utl_Preference. On
 * creation, initView fills every field from stored preferences, then switches on the stored server
 * index to show or hide row groups and, for some indexes, overwrite the address and key fields
 * with fixed values. Picking another spinner entry runs onItemSelected, which applies a
 * near-identical visibility table, so both switches must change together when a server index is
 * added. Pressing OK checks the fields the chosen index requires, then saves every field plus the
 * index and closes; a failed check opens one alert instead. A long press on OK toggles the
 * upload-mode preference at once, apart from saving.
 */
package hc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.util.Utl_Preference;
import hc.util.Utl_Toast;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

/**
 * Acts as its own click listener for both buttons and its own item-selected listener for the
 * server spinner, so onClick branches on view id and onItemSelected branches on spinner position.
 */
public class Dlg_Set_UploadInfo extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Application object cast to Base_App, used here for string resources such as the alert title
     * and the empty-field message.
     */
    private Base_App mBaseApp;
    private Context mContext;
    private Button mBtnOk;
    private Button mBtnReturn;
    private EditText mEtUserName;
    private EditText mEtUserPassward;
    private EditText mEtLiuShuiHao;
    private EditText mEtDevNo;
    /**
     * Row groups toggled per server index; the switches in initView and onItemSelected decide
     * which are VISIBLE or GONE, and groups 5 to 7 are shown together only for index 12.
     */
    private LinearLayout mLinearLayout1;
    private LinearLayout mLinearLayout2;
    private LinearLayout mLinearLayout3;
    private LinearLayout mLinearLayout4;
    private LinearLayout mLinearLayout5;
    private LinearLayout mLinearLayout6;
    private LinearLayout mLinearLayout7;
    /**
     * Filled from the Base_App coordinates in initView; onClick never reads these two fields back,
     * so edits made here are not saved.
     */
    private EditText mTvJingDu;
    private EditText mTvWeiDu;
    /**
     * Upload-mode label; it is made visible only for index 11, though the long press on OK toggles
     * the mode under every index.
     */
    private TextView mTvTieLv;

    private EditText mUpload_NetWord;
    private EditText mEtAppId;
    private EditText mEtAppSecret;
    /**
     * Four fields that the OK check requires only for index 12, yet onClick saves them for every
     * index.
     */
    private EditText section;
    private EditText serialNumber;
    private EditText unitProject;
    private EditText unit;


    /**
     * Spinner labels, 15 entries with indexes 0 to 14; an entry's index is the value stored by
     * setNetComSelect and the case number in both visibility switches and in the OK checks, so
     * inserting or reordering entries changes which stored index maps to which layout and which
     * validation applies.
     */
    private String[] m_strServe = {"浙江交通建设工程检测数据监管系统", "浙江地基基础检测（岩海）", "数据监管(弃用)",
            "浙江检测水利服务平台", "智慧工地数据平台", "沪苏湖第三方检测信息化平台",
            "杭州交通工程试验检测中心", "杭州市富阳区监管平台", "湖州市德清县监管平台", "广州市建设工程质量监管综合平台", "瑞苍高速",
            "铁路基桩检测信息化", "如通苏湖城际铁路五可智慧管控平台", "地基基础检测信息管理系统", "山西检测"};

    private ParaSpinner spinner;
    private ParaSpinnerAdapter adt;

    /**
     * The cast of the application context runs here, before any view exists, so a non-Base_App
     * application fails at construction.
     */
    public Dlg_Set_UploadInfo(Context context) {
        super(context);
        mContext = context;
        mBaseApp = (Base_App) mContext.getApplicationContext();
    }

    /**
     * Window flags and the no-title feature come before setContentView, because Android refuses
     * requestWindowFeature once content is added; initView follows setContentView so every
     * findViewById has a layout to search.
     */
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dlg_set_upload_info);
        initView();
        super.onCreate(savedInstanceState);

        // The attributes object is changed and then passed back to setAttributes, since editing
        // the returned object alone does not update the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;// 设置对话框以外灰度为0
        getWindow().setAttributes(lp);
    }


    /**
     * Binds views and loads stored values first, then lets the index switch override some of them;
     * for indexes 0, 3, 7, 8 and 14 a stored address is replaced by the fixed one on every
     * opening, and only index 13 keeps a stored non-empty address.
     */
    private void initView() {
        mEtUserName = findViewById(R.id.userName);
        mEtUserPassward = findViewById(R.id.userPassward);
        mEtDevNo = findViewById(R.id.DevNo);
        mEtLiuShuiHao = findViewById(R.id.liushuihao);
        mTvTieLv = findViewById(R.id.mTvTieLv);

        mEtUserName.setText(Utl_Preference.getUploadUserName(mContext));
        mEtUserPassward.setText(Utl_Preference.getUploadUserPassward(mContext));
        String devNo = Utl_Preference.getNetWorkDevNO(mContext);
        // An empty stored device number falls back to the system parameter strDevNO, e.g. stored
        // "" shows strDevNO while stored "A1" shows "A1"; the fallback only reaches preferences
        // when OK saves it.
        mEtDevNo.setText(devNo.length() == 0 ? Base_App.getInstance().m_SysPara.strDevNO : devNo);
        mEtLiuShuiHao.setText(Utl_Preference.getUploadLiuShuiHao(mContext));

        mBtnOk = findViewById(R.id.bt_OK);
        mBtnReturn = findViewById(R.id.bt_back);
        mBtnOk.setOnClickListener(this);
        mTvTieLv.setText(Utl_Preference.getIsUploadPile(mContext)?"上传模式：整桩数据上传":"上传模式：单条数据上传");
        // 长按确定按钮切换整桩/单条上传模式
        mBtnOk.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the normal click on OK, which validates
            // and saves, does not also fire. The mode is written to preferences immediately, so it
            // sticks even if the dialog is then closed with the back button.
            @Override
            public boolean onLongClick(View v) {
                if(Utl_Preference.getIsUploadPile(mContext))
                {
                    Utl_Preference.setIsUploadPile(mContext,false);
                    Utl_Toast.showToast(mContext,"已切换至单条数据上传");
                }else
                {
                    Utl_Preference.setIsUploadPile(mContext,true);
                    Utl_Toast.showToast(mContext,"已切换至整桩数据上传");
                }
                // The label is rebuilt from the preference just written rather than from the
                // branch taken, so it always shows the stored mode.
                mTvTieLv.setText(Utl_Preference.getIsUploadPile(mContext)?"上传模式：整桩数据上传":"上传模式：单条数据上传");
                return true;
            }
        });
        mBtnReturn.setOnClickListener(this);
        spinner = (ParaSpinner) findViewById(R.id.sp_sel_sever);
        // The adapter is set before the stored index is selected, so the saved server is restored
        // against a populated list; it is the same index the switch below reads.
        adt = new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, m_strServe);
        spinner.setParaSpinnerAdapter(adt);
        spinner.setOnItemSelectedListener(this);
        spinner.setTitle(mBaseApp.getString(R.string.服务器选择));
        spinner.setSelection(Utl_Preference.getNetComSelect(mContext));

        mUpload_NetWord = findViewById(R.id.upload_id);
        mEtAppId = findViewById(R.id.AppId);
        mEtAppSecret = findViewById(R.id.AppSecret);
        mUpload_NetWord.setText(Utl_Preference.getUploaAddress(mContext));
        mEtAppId.setText(Utl_Preference.getAppId(mContext));
        mEtAppSecret.setText(Utl_Preference.getAppSecret(mContext));

        mLinearLayout1 = (LinearLayout) findViewById(R.id.layout1);
        mLinearLayout2 = (LinearLayout) findViewById(R.id.layout2);
        mLinearLayout3 = (LinearLayout) findViewById(R.id.layout3);
        mLinearLayout4 = (LinearLayout) findViewById(R.id.layout4);
        mLinearLayout5 = (LinearLayout) findViewById(R.id.layout5);
        mLinearLayout6 = (LinearLayout) findViewById(R.id.layout6);
        mLinearLayout7 = (LinearLayout) findViewById(R.id.layout7);

        section = findViewById(R.id.section);
        serialNumber = findViewById(R.id.serialNumber);
        unitProject = findViewById(R.id.unitProject);
        unit = findViewById(R.id.unit);

        section.setText(Utl_Preference.getSection(mContext));
        serialNumber.setText(Utl_Preference.getSerialNumber(mContext));
        unitProject.setText(Utl_Preference.getUnitProject(mContext));
        unit.setText(Utl_Preference.getUnit(mContext));

        // Layouts 1 and 2 start visible only for index 1; every case from 0 to 14 overrides this,
        // so these values, and the XML defaults of the other groups, last only for an index with
        // no matching case.
        mLinearLayout1.setVisibility(Utl_Preference.getNetComSelect(mContext)==1?View.VISIBLE:View.GONE);
        mLinearLayout2.setVisibility(Utl_Preference.getNetComSelect(mContext)==1?View.VISIBLE:View.GONE);
        // Layout 4 defaults to visible here; cases 5, 6, 9, 10, 11 and 12 hide it.
        mLinearLayout4.setVisibility(View.VISIBLE);
        mTvJingDu = findViewById(R.id.mTvJingDu);
        mTvWeiDu = findViewById(R.id.mTvWeiDu);
        // Concatenating with an empty string turns each double into text, e.g. a longitude of
        // 120.5 shows as "120.5".
        mTvJingDu.setText(""+ Base_App.getInstance().dLongitude);
        mTvWeiDu.setText(""+ Base_App.getInstance().dLatitude);

        // The mode label is hidden first so that case 11 is the only one that shows it.
        mTvTieLv.setVisibility(View.GONE);
        // Unlike onItemSelected, this switch never touches layout_upload, so that group keeps its
        // XML visibility at opening, even for index 2, which hides it when picked from the
        // spinner.
        switch (Utl_Preference.getNetComSelect(mContext)) {
            case 0:
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                // The fixed address overwrites the one just loaded from preferences, so a saved
                // custom address for index 0 is not shown again.
                mUpload_NetWord.setText("http://203.0.113.10:901/");
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 1:
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 2:
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 3:
                // Index 3 overwrites AppId, AppSecret and the address loaded above with fixed
                // values on each opening.
                mEtAppId.setText("YOUR_APP_ID");
                mEtAppSecret.setText("YOUR_APP_SECRET");
                mUpload_NetWord.setText("http://203.0.113.11:2082/");
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 4:
                // Index 4 hides groups 1 to 3 and 5 to 7 but leaves group 4 visible from the
                // default above.
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.GONE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
            case 9:
            case 10:
                // Indexes 5, 6, 9 and 10 share one layout, with only group 3 shown.
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout4.setVisibility(View.GONE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 7:
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);

                mUpload_NetWord.setText("http://data.upload-platform.example/");
                break;
            case 8:
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                mUpload_NetWord.setText("http://203.0.113.12:82/");
                break;
            case 11:
                // Index 11 hides every row group and shows only the upload-mode label.
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.GONE);
                mLinearLayout4.setVisibility(View.GONE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                mTvTieLv.setVisibility(View.VISIBLE);
                break;
            case 12:
                // Index 12 shows only groups 5 to 7.
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.GONE);
                mLinearLayout4.setVisibility(View.GONE);
                mLinearLayout5.setVisibility(View.VISIBLE);
                mLinearLayout6.setVisibility(View.VISIBLE);
                mLinearLayout7.setVisibility(View.VISIBLE);
                break;
            case 13:
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                // Index 13 keeps the loaded address unless it is blank after trimming, e.g. a
                // stored "  " is replaced by the default.
                if (mUpload_NetWord.getText().toString().trim().length() == 0) {
                    mUpload_NetWord.setText("http://203.0.113.13:82/");
                }
                break;
            case 14:
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                mUpload_NetWord.setText("http://inspection-platform.example/api/v1/");
                break;
            default:
                break;
        }
    }

    /**
     * Plays the click sound for both buttons before branching. On OK, every field is read trimmed,
     * the index-specific checks run in order and the first failure returns with preferences
     * untouched; otherwise all fields are saved, including those hidden for the chosen index, and
     * the dialog closes.
     */
    public void onClick(View v) {
        Base_App.getInstance().playMusic();
        switch (v.getId()) {
            case R.id.bt_OK:
                final String strUserName = mEtUserName.getText().toString().trim();
                final String strUserPassward = mEtUserPassward.getText().toString().trim();
                final String strLiuShuiHao = mEtLiuShuiHao.getText().toString().trim();
                final String strDevNo = mEtDevNo.getText().toString().trim();
                final String strUploadAddress = mUpload_NetWord.getText().toString().trim();
                final String strAppId = mEtAppId.getText().toString().trim();
                final String strAppSecret = mEtAppSecret.getText().toString().trim();

                final String strSection = section.getText().toString().trim();
                final String strSerialNumber = serialNumber.getText().toString().trim();
                final String strUnitProject = unitProject.getText().toString().trim();
                final String strUnit = unit.getText().toString().trim();

                // Indexes 0 and 1 need user name, password, LiuShuiHao and device number; e.g.
                // index 0 with a blank password shows the alert and saves nothing.
                if (spinner.getSelectedItemPosition() < 2 &&
                        (strUserName.length() == 0 || strUserPassward.length() == 0 || strLiuShuiHao.length() == 0 || strDevNo.length() == 0)) {
                    UiDialog(mBaseApp.getString(R.string.不能为空));
                    return;
                }
                // Index 1 also needs address, AppId and AppSecret; since it already passed the
                // first check, all seven fields must be filled.
                if (spinner.getSelectedItemPosition() == 1 && (strUploadAddress.length() == 0 || strAppId.length() == 0 || strAppSecret.length() == 0)) {
                    UiDialog(mBaseApp.getString(R.string.不能为空));
                    return;
                }
                // Index 5 needs only device number and LiuShuiHao; indexes with no check here,
                // such as 6 or 14, save whatever is entered, blanks included.
                if (spinner.getSelectedItemPosition() == 5 && (strDevNo.length() == 0 || strLiuShuiHao.length() == 0)) {
                    UiDialog(mBaseApp.getString(R.string.不能为空));
                    return;
                }

                // Index 12 needs the four extra fields shown in groups 5 to 7.
                if(spinner.getSelectedItemPosition() == 12&&
                        (strSection.length() == 0 || strSerialNumber.length() == 0 || strUnitProject.length() == 0 || strUnit.length() == 0)){
                    UiDialog(mBaseApp.getString(R.string.不能为空));
                    return;
                }

                // The spinner's current position is stored as the index that initView switches on
                // next time the dialog opens.
                Utl_Preference.setNetComSelect(mContext, spinner.getSelectedItemPosition());
                Utl_Preference.setUploadUserName(mContext, strUserName);
                Utl_Preference.setUploadUserPassward(mContext, strUserPassward);
                Utl_Preference.setUploadLiuShuiHao(mContext, strLiuShuiHao);
                Utl_Preference.setNetWorkDevNO(mContext, strDevNo);
                Utl_Preference.setUploaAddress(mContext, strUploadAddress);
                Utl_Preference.setAppId(mContext, strAppId);
                Utl_Preference.setAppSecret(mContext, strAppSecret);

                Utl_Preference.setSecret(mContext,strSection);
                Utl_Preference.setSerialNumber(mContext,strSerialNumber);
                Utl_Preference.setUnitProject(mContext,strUnitProject);
                Utl_Preference.setUnit(mContext,strUnit);
                // Dismissal comes only after every preference write, so a closed dialog means all
                // values were saved.
                dismiss();
                break;

            // Back closes without saving fields, though a mode change made by long-pressing OK is
            // already stored.
            case R.id.bt_back:
                dismiss();
                break;
        }
    }

    /**
     * Holds the last alert so a new one is built only when none is showing; a second failed OK
     * while the alert is open adds nothing.
     */
    Dlg_Alert m_UIAlertDialog;

    /**
     * Builds and shows a modal alert with the given message, skipped when the previous alert is
     * still showing.
     */
    protected void UiDialog(String strPro) {
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Alert(mContext, mBaseApp.getString(R.string.提示信息),
                    strPro, 0, View.GONE, View.GONE);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the alert leaves the settings dialog open so the missing fields can
                    // be filled in.
                    m_UIAlertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Resets group 4 to visible and the mode label to hidden, then applies the index's layout.
     * Here, fixed addresses overwrite typed text on every selection, so switching away from index
     * 0 and back discards an edited address.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        mLinearLayout4.setVisibility(View.VISIBLE);
        mTvTieLv.setVisibility(View.GONE);
        switch (position) {
            case 0:
                mUpload_NetWord.setText("http://203.0.113.10:901/");
                findViewById(R.id.layout_upload).setVisibility(View.VISIBLE);
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 1:
                findViewById(R.id.layout_upload).setVisibility(View.VISIBLE);
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 2:
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                // Index 2 makes layout_upload INVISIBLE, hiding it while keeping its space in the
                // layout.
                findViewById(R.id.layout_upload).setVisibility(View.INVISIBLE);
                break;
            case 3:
                mUpload_NetWord.setText("http://203.0.113.11:2082/");
                mEtAppId.setText("YOUR_APP_ID");
                mEtAppSecret.setText("YOUR_APP_SECRET");
                findViewById(R.id.layout_upload).setVisibility(View.VISIBLE);
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 4:
                // Cases 4, 5, 6, 9, 10, 11 and 12 do not set layout_upload, so it keeps the
                // previous selection's state, e.g. choosing 2 then 4 leaves it INVISIBLE.
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.GONE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
            case 9:
            case 10:
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout4.setVisibility(View.GONE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 7:
                mUpload_NetWord.setText("http://data.upload-platform.example/");
                findViewById(R.id.layout_upload).setVisibility(View.VISIBLE);
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 8:
                mUpload_NetWord.setText("http://203.0.113.12:82/");
                findViewById(R.id.layout_upload).setVisibility(View.VISIBLE);
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 11:
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.GONE);
                mLinearLayout4.setVisibility(View.GONE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                mTvTieLv.setVisibility(View.VISIBLE);
                break;
            case 12:
                mLinearLayout1.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.GONE);
                mLinearLayout4.setVisibility(View.GONE);
                mLinearLayout5.setVisibility(View.VISIBLE);
                mLinearLayout6.setVisibility(View.VISIBLE);
                mLinearLayout7.setVisibility(View.VISIBLE);
                break;
            case 13:
                // Index 13 reloads the saved address instead of keeping the current text, so an
                // address typed under another index is replaced; a blank result falls back to the
                // default.
                mUpload_NetWord.setText(Utl_Preference.getUploaAddress(mContext));
                if (mUpload_NetWord.getText().toString().trim().length() == 0) {
                    mUpload_NetWord.setText("http://203.0.113.13:82/");
                }
                findViewById(R.id.layout_upload).setVisibility(View.VISIBLE);
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
            case 14:
                mUpload_NetWord.setText(Utl_Preference.getUploaAddress(mContext));
                mUpload_NetWord.setText("http://inspection-platform.example/api/v1/");
                findViewById(R.id.layout_upload).setVisibility(View.VISIBLE);
                mLinearLayout1.setVisibility(View.VISIBLE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mLinearLayout5.setVisibility(View.GONE);
                mLinearLayout6.setVisibility(View.GONE);
                mLinearLayout7.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
