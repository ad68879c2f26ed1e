/*
 * Opens one shared keyboard dialog at a time: a request while the previous dialog is still showing
 * is ignored. Otherwise a new dialog is built, shown, and only then given its title and target
 * field.
 */
package hc.keyboard;

import android.content.Context;
import android.widget.EditText;

import java.util.List;

public class ShowKeyBoard {

	public static KeyboardUtil mKeyboardUtil = null;
	
	public static void  ShowKeyBoard(String strKeyTitle,
									String strValue,
									String[] strType,String[] strRangValue,
			   						List<EditText> et_nextedit,
									boolean bMinus,  //允许负数
									boolean bPoint, 
									boolean bNumber, Context m_context, EditText mET)
	{
		if(null == mKeyboardUtil || !mKeyboardUtil.isShowing())
		{
			mKeyboardUtil = new KeyboardUtil(m_context,strValue, strType,strRangValue,et_nextedit,bMinus,bPoint,bNumber);

			mKeyboardUtil.show();
			mKeyboardUtil.SetKeyTitle(strKeyTitle);
			mKeyboardUtil.OnKeyOkListener(mET);
		}
	}
	
}
