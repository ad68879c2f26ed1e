/*
 * A dialog that edits one numeric or text value with an on-screen keyboard and, when choices are
 * given, a grid of preset values. The constructor stores the value, the allowed range and the sign
 * and decimal rules, and it picks the number or letter key layout. onCreate builds the views, and
 * InitView decides whether the choice grid or the keyboard shows first. Key presses arrive in
 * onKey, which edits the dialog's own input field, checks the range on done or next, and writes
 * the result into the target EditText set through OnKeyOkListener. The next key walks the supplied
 * EditText list and reads each field's ValuesInfo tag to reload the title, range and type.
 */
package hc.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hc.cezhuang.R;

import hc.dialog.Dlg_Alert;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public class KeyboardUtil extends Dialog implements View.OnClickListener
        ,AdapterView.OnItemClickListener,KeyboardView.OnKeyboardActionListener
{
    private EditText m_et_keyTitle = null;
    private EditText m_et_keyInput = null;
    private ImageView m_iv_keyboard= null;
    private ImageView m_iv_nomal = null;
    private LinearLayout m_ll_nomal = null;
    private GridView m_gv_nomal = null;
    private NomalAdapter m_NomalAdapter = null;
    private MyKeyboardView m_keyboardView = null;   //键盘展示
    private Keyboard m_k2 = null;    //键盘布局
    private Context mContext = null;
    /**
     * Initial text for the input field; it is also matched against m_strType to preselect a grid
     * cell.
     */
    private String m_strValue = null;
    private String m_strTitle = null;
    /**
     * Preset choices for the grid, where the last entry acts as the custom-input choice that opens
     * the keyboard instead of supplying a value; null means no grid, keyboard only.
     */
    private String[] m_strType = null;
    private boolean m_bPoint = false;
    /**
     * Index 0 is the lower bound and index 1 the upper bound; both are parsed as float on done and
     * next and are inclusive.
     */
    private String[] m_strRangValue = null;  //取值范围
    private boolean m_Minus = false;  //true允许负数
    /**
     * When true, the next character key clears the input first, so the first keystroke replaces
     * the prefilled value instead of appending to it; it is set on create and when moving to the
     * next field, and reset by delete or by the first typed key.
     */
    private boolean b_OneClear = false;
    /**
     * Checked after "0" is prefixed to the text, so a leading dot also validates: ".5" becomes
     * "0.5", which m_patternF accepts.
     */
    private Pattern m_patternI = null; //过滤 存放编译后的正则表达式  整形
    private Pattern m_patternF = null; //过滤 存放编译后的正则表达式  浮点数
    private boolean m_bNumber = false;   //true数字键盘 false全键盘
    private int m_nKeyLayout = -1;   //布局 资源（键盘）
    /**
     * Each entry's tag must be a ValuesInfo, because the next key casts and reads it.
     */
    private List<EditText> m_et_NextEdit = null;  //下一个控件
    /**
     * Always gives two decimals; the later comma-to-dot replace keeps a dot for locales whose
     * decimal mark is a comma, e.g. 3.5 becomes "3.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Letter case currently shown by the letter layout; flipped by changeKey.
     */
    boolean bIsupper=false;
    public static final float FZERO_VALUE = 0.00001f;
    /**
     * Field that receives the confirmed value; set through OnKeyOkListener and replaced when the
     * next key moves on, and it must be set before a grid item, done or next is used.
     */
    private EditText m_etValue = null;
    private Dlg_Alert m_UIAlertDialog = null;   //选项提示

    /**
     * Only stores the settings and picks the key layout; no views exist yet, since they are looked
     * up in onCreate when the dialog is first shown.
     */
    public KeyboardUtil(Context context, String strValue,String[] strType,
                        String[] strRangValue,List<EditText> et_nextedit,
                        boolean bMinus, boolean bPoint, boolean bNumber)
    {
        super(context);
        mContext = context;
        m_strValue = strValue;
        m_strType = strType;
        m_bPoint = bPoint;   //TRUE为包含浮点数
        m_bNumber = bNumber;
        m_strRangValue = strRangValue;
        m_Minus = bMinus;
        m_et_NextEdit = et_nextedit;
        if(m_bNumber){
            m_nKeyLayout = R.xml.number;
        }else{
            m_nKeyLayout = R.xml.abc;
        }

        // Optional sign, at least one digit, a dot that must be present, then any digits: "05."
        // and "012.3" match, while "012" does not.
        if(null == m_patternF) {
            //浮点数
            m_patternF =
                    Pattern.compile("^[-\\+]?[0-9]+(\\.)[0-9]*$");
        }
        // Optional sign followed by digits only, so an empty or sign-only string also matches.
        if(null == m_patternI) {
            //整形
            m_patternI =
                    Pattern.compile("^[-\\+]?[\\d]*$");
        }


    }

    /**
     * 编辑框初始化后赋值
     */
    public void OnKeyOkListener(EditText etValue){
        m_etValue = etValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature has to be requested before setContentView, so the window is
        // configured first and InitView runs only after the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.keybaord);
        super.onCreate(savedInstanceState);
        b_OneClear = true;
        InitView();    //初始化界面

        // A dim amount of zero leaves the screen behind the dialog undimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount=0.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * 设置标题
     */
    public void SetKeyTitle(String strTitle){
        // The title is kept even when the views are not there yet; the field shows it with "="
        // appended, and the next key matches it against each ValuesInfo title.
        m_strTitle = strTitle;
        if(null != m_et_keyTitle){
            m_et_keyTitle.setText(m_strTitle+"=");
        }
    }

    /**
     * Finds the views and loads m_nKeyLayout into a Keyboard. When choices exist, it preselects
     * the grid cell equal to the current value, and a value not in the list selects the last,
     * custom-entry cell: choices {"1","2","Other"} with value "5" select index 2.
     */
    private void InitView()
    {

        m_et_keyTitle = (EditText)this.findViewById(R.id.et_keyTitle);
        m_et_keyInput = (EditText)this.findViewById(R.id.et_keyInput);
        if(null != m_et_keyInput){
            if(!m_strValue.equals(null)){
                m_et_keyInput.setText(""+m_strValue);
            }
            m_et_keyInput.setOnClickListener(this);
        }

        m_iv_keyboard = (ImageView)this.findViewById(R.id.iv_keyboard);
        if(null != m_iv_keyboard){
            m_iv_keyboard.setOnClickListener(this);
        }

       //键盘布局 赋值
        m_k2 = new Keyboard(m_et_keyInput.getContext(), m_nKeyLayout);

        //绑定键盘布局
        m_keyboardView = (MyKeyboardView)findViewById(R.id.keyboard_view);
        // The key preview popup is turned off and this dialog receives the key events; exceptions
        // during this setup are caught and ignored.
        if(m_k2 != null && null != m_keyboardView){
            try {
                m_keyboardView.setContext(m_et_keyInput.getContext());
                m_keyboardView.setKeyboard(m_k2);

                m_keyboardView.setEnabled(true);
                m_keyboardView.setPreviewEnabled(false);
                m_keyboardView.setOnKeyboardActionListener(this);
            }catch (Exception e){}
        }


        m_ll_nomal = (LinearLayout)this.findViewById(R.id.ll_nomal);
        m_iv_nomal = (ImageView)this.findViewById(R.id.iv_nomal);
        m_gv_nomal = (GridView)this.findViewById(R.id.gv_nomal);
        if(null != m_strType){
            if(null != m_iv_nomal){
                m_iv_nomal.setVisibility(View.VISIBLE);
                m_iv_nomal.setOnClickListener(this);
            }
            m_NomalAdapter = new NomalAdapter(mContext,m_strType);
            boolean bOtherValue = true;   //其他
            for (int i=0;i<m_strType.length;i++){
                if(m_strType[i].equals(m_strValue)){
                    m_NomalAdapter.SetnPos(i);
                    bOtherValue = false;
                    break;
                }

            }
            if(bOtherValue){
                if(m_strType.length>0){
                    m_NomalAdapter.SetnPos(m_strType.length-1);
                }
            }
            m_gv_nomal.setAdapter(m_NomalAdapter);
            m_gv_nomal.setOnItemClickListener(this);
            //显示选项列表
            SwichView(false);
        }else{
            if(null != m_iv_nomal){
                m_iv_nomal.setVisibility(View.GONE);
            }
            //自定义键盘
            SwichView(true);
        }

    }

    //转换显示模式
    private void  SwichView(boolean bKeyBoard){
        // true shows the keyboard and hides the grid; false does the reverse, and the two toggle
        // icons swap pressed and released backgrounds to mark the active mode.
        if(bKeyBoard){
            InitKeyBoard();   //初始化键盘布局
        }else{
            hideKeyboard();
            if(null != m_ll_nomal){
                m_ll_nomal.setVisibility(View.VISIBLE);
            }
            if(null != m_iv_nomal){
                m_iv_nomal.setBackgroundResource(R.drawable.keybaord_nomal_press);
            }
            if(null != m_iv_keyboard){
                m_iv_keyboard.setBackgroundResource(R.drawable.keybaord_down);
            }

        }
    }

    private void InitKeyBoard(){
        if(null != m_ll_nomal){
            m_ll_nomal.setVisibility(View.GONE);
        }
        if(null != m_iv_nomal){
            m_iv_nomal.setBackgroundResource(R.drawable.keybaord_nomal_up);
        }
        if(null != m_iv_keyboard){
            m_iv_keyboard.setBackgroundResource(R.drawable.keybaord_down_press);
        }
        // The field's input type is saved, set to TYPE_NULL while the custom keyboard view is made
        // visible, then restored.
        int inputback  = m_et_keyInput.getInputType();
        m_et_keyInput.setInputType(InputType.TYPE_NULL);
        showKeyboard();
        m_et_keyInput.setInputType(inputback);
    }

    //手动显示键盘
    public void showKeyboard() {
        // Visibility only changes when needed, and nothing happens if the keyboard view was not
        // found.
        if(null != m_keyboardView){
            int visibility = m_keyboardView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                m_keyboardView.setVisibility(View.VISIBLE);
            }
        }
    }

    //手动隐藏键盘
    public void hideKeyboard() {
        if(m_keyboardView != null){
            int visibility = m_keyboardView.getVisibility();
            if(visibility == View.VISIBLE){
                m_keyboardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the dialog's own input text, or an empty string when the input field was not found.
     */
    public String getEdValue()
    {
        String strEtValue = "";
        if(null != m_et_keyInput && !m_et_keyInput.getText().toString().equals(null))
        {
            strEtValue =  m_et_keyInput.getText().toString();

        }
        return strEtValue;
    }

    /**
     * Back without repeat closes the dialog; every key event then returns false, so it is reported
     * as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            dismiss();
            return false;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Tapping the input field opens the keyboard and the grid icon opens the choice grid; the
        // keyboard icon has no action here.
        switch (v.getId()){
            case R.id.et_keyInput:{
                SwichView(true);
            }
            break;
            case R.id.iv_keyboard:{
            }
            break;
            case R.id.iv_nomal:{
                SwichView(false);
            }
            break;
        }
    }

    /**
     * Highlights the tapped cell. The last cell clears both the dialog field and the target field
     * and opens the keyboard for custom entry, and any other cell copies its text into both;
     * m_strType and m_etValue must be set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if(null != m_NomalAdapter){
            m_NomalAdapter.SetnPos(position);
        }
        if(null != m_et_keyInput){
            if(position == m_strType.length-1){
                SwichView(true);  //自定义输入 弹持键盘
                m_et_keyInput.setText("");
                m_etValue.setText("");
            }else{
                m_et_keyInput.setText(""+m_strType[position]);
                m_etValue.setText(""+m_strType[position]);
            }
        }
    }


    /**
     * Handles every key from the keyboard view. Done, delete, cancel, shift and code -6 act on the
     * whole entry, sign and dot keys are filtered, and any other code is appended as a character.
     * Any exception, such as an empty entry reaching substring or non-numeric text reaching
     * Float.valueOf on done, is caught and shown as a format toast.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        try {
            //点击键盘输入 取值范围
            String strValue = "";
            Editable editable = null;
            int start = 0;
            if(null != m_et_keyInput){
                editable = m_et_keyInput.getText();
                // The field length is the end position the delete key uses to remove the last
                // character.
                start = m_et_keyInput.getText().length();
            }

            if(primaryCode == Keyboard.KEYCODE_DONE){   //确定
                // An entry starting with a dot is parsed with "0" in front: ".5" is read as 0.5
                // and passes against bounds ["0","10"].
                float  dBegin = Float.valueOf(m_strRangValue[0]);
                float  dEnd =  Float.valueOf(m_strRangValue[1]);
                float nValue = Float.valueOf(editable.toString().substring(0,1).equals(".")?"0"+editable.toString():editable.toString());

                // Out of range shows the title with the bounds and returns early, leaving the
                // dialog open so the value can be corrected.
                if(!(nValue >= dBegin && nValue <= dEnd)){
                    UiDialog(m_strTitle
                            +mContext.getString(R.string.取值范围)
                            +"\n["+m_strRangValue[0]+" , "+ m_strRangValue[1]+"]");
                    return;

                }
                // A leading dot gets "0" in front and a trailing dot gets "0" behind before
                // saving, e.g. "7." becomes "7.0".
                if(editable.toString().substring(0,1).equals(".")){
                    strValue ="0"+editable.toString();
                }else if(editable.toString().substring(editable.length()-1,editable.length()).equals(".")){
                    strValue = editable.toString()+"0";
                }else{
                    strValue = editable.toString();
                }

                // With decimals allowed the value is rounded to two places: "7.0" is saved as
                // "7.00".
                if(m_bPoint){
                    strValue = df.format(Float.valueOf(strValue)).replace(",", ".");
                }
                m_etValue.setText(strValue);  //编辑框赋值
                hideKeyboard();
                dismiss();
            }else if(primaryCode == Keyboard.KEYCODE_DELETE){    //删除
                if(null != editable && editable.length() > 0){
                    // Removing a character also turns off the first-key clear, so typing after a
                    // delete appends instead of wiping the field.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                        b_OneClear = false;
                    }
                }
            }else if(primaryCode == Keyboard.KEYCODE_CANCEL){  //关闭键盘
                hideKeyboard();
                dismiss();
            }
            else if(m_Minus == false && primaryCode == 45){   //负号非负数
                UiDialog(m_strTitle+"不能为负数");
                return;
            }else if(m_bPoint == false && primaryCode == 46){  //浮点数为false
                return;
            }else if(primaryCode == Keyboard.KEYCODE_SHIFT){
                changeKey();
                m_keyboardView.setKeyboard(m_k2);
            } else if(primaryCode == -6){    //下一项
                float  dBegin = Float.valueOf(m_strRangValue[0]);
                float  dEnd =  Float.valueOf(m_strRangValue[1]);
                float nValue = Float.valueOf(editable.toString().substring(0,1).equals(".")?"0"+editable.toString():editable.toString());
                if(nValue >= dBegin && nValue <= dEnd){

                    if(editable.toString().substring(0,1).equals(".")){
                        strValue ="0"+editable.toString();
                    }else if(editable.toString().substring(editable.length()-1,editable.length()).equals(".")){
                        strValue = editable.toString()+"0";
                    }else{
                        strValue = editable.toString();
                    }
                    if(m_bPoint){
                        strValue = df.format(Float.valueOf(strValue)).replace(",", ".");
                    }
                    m_etValue.setText(strValue);  //编辑框赋值

                    // Searches for the entry whose ValuesInfo title equals the current title. If
                    // the entry after it is visible, its field, title, range and decimal flag are
                    // loaded and its text goes into the input, armed for first-key clear; a hidden
                    // next field or a match on the last entry leaves the dialog on the current
                    // field.
                    if(null != m_et_NextEdit){

                        for (int nCount=0;nCount < m_et_NextEdit.size();nCount++){

                            String str = ((ValuesInfo)m_et_NextEdit.get(nCount).getTag()).mKeyBoardTitle;
                            if(str.equals(m_strTitle)&&nCount+1<m_et_NextEdit.size()){
                                if(m_et_NextEdit.get(nCount+1).getVisibility() == View.VISIBLE){
                                    m_etValue = m_et_NextEdit.get(nCount+1);
                                    SetKeyTitle(((ValuesInfo)m_etValue.getTag()).mKeyBoardTitle);
                                    m_strRangValue = ((ValuesInfo)m_etValue.getTag()).m_strRangValue;
                                    // Only the title, range and decimal flag change here; the sign
                                    // rule stays as given to the constructor.
                                    m_bPoint = ((ValuesInfo)m_etValue.getTag()).nValuesType==ValuesInfo.FLOAT?true:false;
                                    m_et_keyInput.setText(m_etValue.getText().toString());
                                    b_OneClear = true;

                                }
                                break;
                            }

                        }
                    }

                }else{

                    UiDialog(m_strTitle
                            +mContext.getString(R.string.取值范围)
                            +"\n["+m_strRangValue[0]+" , "+ m_strRangValue[1]+"]");
                    return;

                }

            }else{
                // The letter layout appends the key's code as a character with no validation.
                if(m_nKeyLayout == R.xml.abc){
                    if(b_OneClear){
                        editable.clear();
                        b_OneClear = false;
                    }
                    editable.insert(editable.length(), Character.toString((char) primaryCode));
                }else if(m_nKeyLayout == R.xml.number){
                    if(b_OneClear){
                        editable.clear();    //删除第一次所谓默认0
                        b_OneClear = false;
                    }
                    // A second dot is dropped.
                    if (primaryCode == 46 && editable.toString().indexOf(".") != -1) {
                        return;
                    }
                    if(editable.equals("")){
                        editable.insert(editable.length(), Character.toString((char) primaryCode));
                    }else if(editable.toString().length() > 0){
                        editable.insert(editable.length(), Character.toString((char) primaryCode));
                        if(m_Minus
                                ||m_patternF.matcher("0"+editable.toString()).matches()
                                ||m_patternI.matcher("0"+editable.toString()).matches())
                        {

                        }else {
                            editable.delete(editable.length()-1,editable.length());
                        }

                    }else{
                        // An empty field takes its first character without the pattern check.
                        editable.insert(editable.length(), Character.toString((char) primaryCode));
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.请输入正确格式, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks all keys: labels accepted by isword swap case and shift their code by 32, the ASCII
     * distance between cases, so 'a' (97) becomes 'A' (65). The case-toggle key's label swaps
     * between the two case strings, and any other key must still have a non-null label for that
     * comparison.
     */
    private void changeKey() {
        List<Keyboard.Key> keylist = m_k2.getKeys();
        if(bIsupper){//大写切换小写
            bIsupper = false;
            for(Keyboard.Key key : keylist){
                if(key.label!=null && isword(key.label.toString())){
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0]+32;
                }else{
                    if(key.label.toString().equals(mContext.getString(R.string.小写))){
                        key.label = mContext.getString(R.string.大写);
                    }
                }

            }
        }else{//小写切换大写
            bIsupper = true;
            for(Keyboard.Key key : keylist){
                if(key.label!=null && isword(key.label.toString())){
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0]-32;
                }else{
                    if(key.label.toString().equals(mContext.getString(R.string.大写))){
                        key.label = mContext.getString(R.string.小写);
                    }
                }
            }
        }
    }

    //判断是否a-z字符 用于大小写切换
    private boolean isword(String str) {
        // Accepts any label found inside the lowercase alphabet after lowercasing, so "q" and "Q"
        // pass while digits do not.
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        return wordstr.indexOf(str.toLowerCase())>-1;
    }

    /**
     * These remaining listener callbacks do nothing.
     */
    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
    /**
     *   界面弹框
     */
    protected void UiDialog(String strPro){
        // A new alert is built only when none is showing, so repeated errors do not stack dialogs;
        // its OK button just closes it.
        if(null == m_UIAlertDialog || !m_UIAlertDialog.isShowing()){
            m_UIAlertDialog = new Dlg_Alert(mContext,
                    mContext.getString(R.string.提示信息),
                    strPro, 0,  View.GONE, View.GONE);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_UIAlertDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Resets the first-key clear flag when the dialog leaves its window.
        b_OneClear = false;
        super.onDetachedFromWindow();
    }

}
