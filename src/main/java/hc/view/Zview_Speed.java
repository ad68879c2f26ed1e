/*
 * Draws a vertical bar gauge for speed on a white background: the filled height scales the current
 * speed against a maximum of 1, the colour turns red above 0.7, and the value with its unit is
 * printed in the 25 px strip below the bar.
 */
package hc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import hc.base.Base_App;

public class Zview_Speed extends View {
	private float fMaxSpeed=1,fCurrentSpeed=0;
	private Paint mPaint;
	private int nColor=Color.BLUE;

	public Zview_Speed(Context context) {
		super(context);
	}
	
	public Zview_Speed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Zview_Speed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Values above the maximum are stored but trigger no redraw; they show at the next redraw from
	 * any other cause.
	 */
	public void setSpeed(float feSpeed){
		fCurrentSpeed = (feSpeed);
		if (fCurrentSpeed>fMaxSpeed) {
			return;
		}
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		drawSpeed(canvas);
	}
	private void drawSpeed(Canvas canvas) {
		if (mPaint==null) {
			mPaint = Base_App.getInstance().getPaint(Paint.Style.FILL,1, nColor,11.f);
		}
		int nTopMap=25;
		canvas.drawColor(Color.WHITE);

		// The bar fills upward from fHightMax. A 125 px tall view gives 100 px, so a speed of 0.5
		// fills from y 50 to y 100.
		float fHightMax = getHeight()-nTopMap;
		float fWidth = getWidth();

		float fTopSpeed = 0;
		
		// Negative speeds skip the bar and only print the number.
		if(fCurrentSpeed>=0)
		{
	
			float fMidu = fHightMax/fMaxSpeed;
			fTopSpeed = fMidu*fCurrentSpeed;
			
			if(fCurrentSpeed>0.7)
				nColor=Color.RED;
			else
				nColor=Color.parseColor("#FFC700");
			
			mPaint.setColor(nColor);
			Path path = new Path();
			path.moveTo(0, (fHightMax-fTopSpeed));
			path.lineTo(fWidth, (fHightMax-fTopSpeed));
			path.lineTo(fWidth, fHightMax);
			path.lineTo(0, fHightMax);
			path.lineTo(0, (fHightMax-fTopSpeed));
			path.close();
			canvas.drawPath(path, mPaint);
			
		}

		mPaint.setColor(Color.BLACK);
		// The width of "00" serves as the line step for the two text rows under the bar.
		float nTextSize=mPaint.measureText("00");
	    String strValues=String.format("%.2f", fCurrentSpeed); 
		canvas.drawText(strValues, getWidth()/2-mPaint.measureText(strValues)/2, fHightMax+nTextSize, mPaint);
		canvas.drawText("m/s", getWidth()/2-mPaint.measureText("m/s")/2, fHightMax+nTextSize*2, mPaint);
	}
}
