/*
 * Rejects inserted text containing any of \ / : * ? " < > | by returning an empty replacement;
 * returning null keeps the input unchanged.
 */
package hc.util;

import android.text.InputFilter;
import android.text.Spanned;

public class Utl_FileNameFilter implements InputFilter
{

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		String tem = "";
		String illegalChars = "\\/:*?\"<>|";
		// 输入中含有文件名非法字符时拒绝
		for (int i = 0; i < source.length(); i++)
		{
			if (illegalChars.indexOf(source.charAt(i)) >= 0)
			{
				return tem;
			}
		}
		return null;

	}

}
