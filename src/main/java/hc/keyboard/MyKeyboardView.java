/*
 * A keyboard view that, after the normal key drawing, paints image backgrounds over the keys
 * labelled "OK", "DL", "CL" and the next-item string. It picks a pressed or released drawable from
 * each key's pressed state. setContext must be called before the first draw, because the drawables
 * are loaded through that stored context.
 */
package hc.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hc.cezhuang.R;

import java.util.List;

public class MyKeyboardView extends KeyboardView implements View.OnTouchListener{
	/**
	 * Scratch reference to the last drawable loaded by resetOKBtn.
	 */
	private Drawable npd = null;    //按键状态（松开，按下）
	private Context mContext;
	public MyKeyboardView(Context context, AttributeSet attrs) 
	{      
		super(context, attrs);
	}

	public void setContext(Context context) {
		mContext = context;
	}
	 @Override
	 public void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        // Every key's label is compared, so each key in the layout needs a non-null label.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) 
        {
        	if (key.label.equals("OK")) 
        	{
        		if(key.pressed)
        		{
        			resetOKBtn(key,canvas,R.drawable.key_ok_press);
        		}else
        		{
        			resetOKBtn(key,canvas,R.drawable.key_ok_up);
        		}
        	}
        	
        	if (key.label.equals("DL")) 
        	{
        	
        		if(key.pressed)
        		{
        			resetOKBtn(key,canvas,R.drawable.key_del_press);
        		}else
        		{
        			resetOKBtn(key,canvas,R.drawable.key_del_up);
        		}
        	}
        	
        	if (key.label.equals("CL")) 
        	{
        	
        		if(key.pressed)
        		{
        			resetOKBtn(key,canvas,R.drawable.key_back_press);
        		}else
        		{
        			resetOKBtn(key,canvas,R.drawable.key_back_up);
        		}
        	}
        	     	
        	if (key.label.equals(getContext().getString(R.string.下一项))) 
        	{
        	
        		if(key.pressed)
        		{
        			resetOKBtn(key,canvas,R.drawable.key_next_press);
        		}else
        		{
        			resetOKBtn(key,canvas,R.drawable.key_next_up);
        		}
        	}
        	        	
		}
    }
	/**
	 * Loads the drawable on each call and stretches it to the key's rectangle, painting over what
	 * super.onDraw drew.
	 */
	private void resetOKBtn(Keyboard.Key key, Canvas canvas ,int nResource)
	{
		npd = mContext.getResources().getDrawable(nResource);
		//按键图片重置
        npd.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        npd.draw(canvas);
                       
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, leaving every touch unconsumed.
		return false;
	}
	
}
