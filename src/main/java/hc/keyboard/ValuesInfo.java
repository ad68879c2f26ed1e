/*
 * Tag attached to each EditText so the keyboard's next key can read that field's title, range and
 * whether it accepts decimals.
 */
package hc.keyboard;

/**
 *   使用标签传递参数
 */
public class ValuesInfo {

	public static final int INT = 0;   //整形
	public static final int FLOAT = 1;  //浮点数
	public String mKeyBoardTitle;   //标题
	public String[] m_strRangValue;  //取值范围
	public int nValuesType = 0;   //类型（整形，浮点数）

	public ValuesInfo(String keyboardtitle,String[] rangvalues, int nvaluestype)
	{
		mKeyBoardTitle = keyboardtitle;
		m_strRangValue = rangvalues;
		nValuesType = nvaluestype;
	}

}
