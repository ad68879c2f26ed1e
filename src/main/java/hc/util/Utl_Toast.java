/*
 * Shows short toasts through one static Toast, created with the first caller's context and
 * afterwards reused by only changing its text.
 */
package hc.util;

import android.content.Context;
import android.widget.Toast;

public class Utl_Toast {
	private static Toast toast;
	public static void showToast(Context context,String content){
		if (toast==null){
			toast=Toast.makeText(context,content,Toast.LENGTH_SHORT);
		}else {
			toast.setText(content);
		}
		toast.show();
	}
}
