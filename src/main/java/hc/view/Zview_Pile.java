/*
 * Draws a pile cross-section: a scaled oval bitmap, numbered pipe markers spaced evenly on a
 * circle inside it, lines joining pairs of pipes, and left and right rotate buttons in the bottom
 * corners. Callers supply the channel mapping through setCH and the pair selection through
 * setPMSelect. Nothing is drawn until setCH has supplied a non-null array. Holding a finger on the
 * lower half starts a Timer that steps m_nAngleOffset by 10 degrees every 100 ms and posts to
 * m_Handler, which redraws on the UI thread. Lifting, cancelling or detaching stops the Timer.
 */
package hc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.util.Utl_AutoDimens;

import java.util.Timer;
import java.util.TimerTask;

public class Zview_Pile extends View{

	/**
	 * Channel number for each pipe slot, also used as an index into the system pipe names and,
	 * with more than two pipes, into the pipe centre arrays.
	 */
	int[]m_arrChNo;
	/**
	 * Indexed by the pair position from getSelectPMNidx; a true entry draws that pair's line red
	 * instead of black.
	 */
	boolean[]m_bPMSelect;
	int[]m_nArrCHPipeNOIdx;
	/**
	 * View width and height in pixels, set only in onSizeChanged.
	 */
	int m_nWidthBmp;
	int m_nHeightBmp;
	Paint m_pFont;
	int m_nTheme;
	
	Timer m_Timer;
	/**
	 * Rotation in degrees; the touch timer wraps it back into range, so 355 plus 10 becomes 5.
	 */
	int m_nAngleOffset=0;
	/**
	 * Chooses which arrow image is drawn pressed: 1 draws the left one pressed, 2 the right one,
	 * and 0 or 3 draws neither pressed.
	 */
	int m_nOffsetDown=0;
	public int m_nOrientation=0;
	RectF m_rtLeft,m_rtRight,m_rtTop;
	int m_nTouchX,m_nTouchY;
	boolean m_bDown;
	int m_nPlpeCnt=4;
	Paint paint=new Paint();
	
	PathEffect m_Path52=new DashPathEffect(new float[] { 5, 2 }, 1);
	@SuppressLint("HandlerLeak")
	Handler m_Handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};
	
	GestureListener m_GestureListener=new GestureListener();
	private GestureDetector m_GestureDetector;
	Base_App mBaseApp;
	private Context m_Context;
	public Zview_Pile(Context context,AttributeSet attr) {
		super(context,attr);
		mBaseApp=(Base_App) context.getApplicationContext();
		m_Context=context;
		m_GestureDetector=new GestureDetector(context, m_GestureListener);
		paint.setColor(Color.RED);
	}

	public void setOrientation(int nOrientation){
		m_nOrientation=nOrientation;
		invalidate();
	}
	/**
	 * nPlpeCnt sizes the per-draw coordinate arrays, so arrChNo must hold at least that many
	 * entries.
	 */
	public void setCH(int nPlpeCnt,int[]arrChNo){
		Log.i("main", "nPlpeCnt ="+nPlpeCnt);
		m_nPlpeCnt=nPlpeCnt;
		m_arrChNo=arrChNo;
		invalidate();
	}

	public void setPMSelect(boolean[]pmSelect,int[]pipeNoIdx){
		m_bPMSelect=pmSelect;
		m_nArrCHPipeNOIdx=pipeNoIdx;
		invalidate();
	}
	/**
	 * Only copies the theme; no invalidate is done, so the change shows on the next redraw.
	 */
	public void setTheme(){
		m_nTheme=mBaseApp.nTheme;
	}

	public int getAngleOffset(){
		return m_nAngleOffset;
	}
	public void setAngleOffset(int nOff){
		m_nAngleOffset=nOff;
	}
	@Override
	protected void onDraw(Canvas canvas) 
	{
		try {
			if (m_arrChNo==null) return;
			m_pFont=new Paint(Paint.ANTI_ALIAS_FLAG);
			// Pile radius is height/2.2. The oval is decoded to about 3.5 times this, and the
			// decoded width then sets the pipe circle.
			float fRPile=(float) (m_nHeightBmp/2.2);
			float fCentreXPile=m_nWidthBmp/2,fCentreYPile=m_nHeightBmp/2;
			
			float fCentreXPipe[]=new float[m_nPlpeCnt];
			float fCentreYPipe[]=new float[m_nPlpeCnt];
			// Start angle in radians: with no offset the first pipe sits at 90 degrees, straight
			// above the centre, and each next pipe is dXYScale further clockwise on screen, so
			// four pipes fall at top, right, bottom and left.
			double dSite=Math.PI*(90-m_nAngleOffset)/180;
			double dXYScale=2*Math.PI/(m_nPlpeCnt);
			int colorPaint;
			if (m_nTheme==R.style.AppTheme_White) {
				colorPaint=Color.BLACK;
			} else {
				colorPaint=Color.WHITE;
			}
			m_pFont.setTextSize(Utl_AutoDimens.getInstance(m_Context).applyDimension(15));
			Paint  paint=getPaint(Paint.Style.FILL, 3, Color.rgb(188,188,188),0);
			Bitmap map=decodeSampledBitmapFromStream(R.mipmap.oval, (int)(fRPile*3.5), (int)(fRPile*3.5));
			canvas.drawBitmap(map,fCentreXPile-map.getWidth()/2,fCentreYPile-map.getHeight()/2, paint);
			float fFontWidth=m_pFont.getTextSize();
			float fRPipe=(float)(fFontWidth/2+2);
			float fRPile1=(float)(map.getWidth()/2.5);
			m_pFont.setColor(Color.WHITE);
			m_pFont.setTextAlign(Align.CENTER);
			paint.setStrokeWidth(1);
			Paint.FontMetrics fMetrics = m_pFont.getFontMetrics();
			// Place the pipes evenly on a circle around the pile centre
			for (int i = 0; i < m_nPlpeCnt; i++,dSite-=dXYScale) {
				double dCoshudu=Math.cos(dSite);
				double dSinhudu=Math.sin(dSite);
				// Pipe circle radius is the bitmap width/2.5 minus twice the text size; y
				// subtracts the sine because screen y grows downward.
				fCentreXPipe[i]=(float) (fCentreXPile+(fRPile1-fFontWidth*2)*dCoshudu);
				fCentreYPipe[i]=(float) (fCentreYPile-(fRPile1-fFontWidth*2)*dSinhudu);
			}
			
			m_pFont.setColor(colorPaint);
			
			paint.setColor(Color.RED);
			for (int i = 0; i < m_nPlpeCnt; i++) {
				// Only pairs among the first four slots are joined, matching the six codes in
				// getSelectPMNidx. A pair is skipped when either channel's pipe name is "- -".
				for (int j = i+1,k=0; j < 4 && j < m_nPlpeCnt; j++,k++) {
					if(!mBaseApp.m_SysPara.m_strPipe[m_arrChNo[i]].equals("- -")&&!mBaseApp.m_SysPara.m_strPipe[m_arrChNo[j]].equals("- -")){
						paint.setStyle(Paint.Style.STROKE);
						if(m_bPMSelect!=null&&m_bPMSelect[getSelectPMNidx(m_arrChNo[i], m_arrChNo[j])]){
							paint.setColor(Color.RED);
						}else {
							paint.setColor(Color.BLACK);
						}
						// With two pipes, one line joins slots 0 and 1 directly and the inner loop
						// stops after drawing it.
						if (m_nPlpeCnt==2) {
							canvas.drawLine(fCentreXPipe[0], fCentreYPipe[0], fCentreXPipe[1], fCentreYPipe[1], paint);
							break;
						} else {
							canvas.drawLine(fCentreXPipe[m_arrChNo[i]], fCentreYPipe[m_arrChNo[i]], fCentreXPipe[m_arrChNo[j]], fCentreYPipe[m_arrChNo[j]], paint);
						}
					}
				}
			}
			m_pFont.setColor(Color.WHITE);
			m_pFont.setTextAlign(Align.CENTER);
			paint.setStrokeWidth(1);
			fMetrics = m_pFont.getFontMetrics();
			
			for (int i = 0; i < m_nPlpeCnt; i++) {
				String str=""+(i+1);
				m_pFont.setTextSize(Utl_AutoDimens.getInstance(m_Context).applyDimension(19));
				m_pFont.setColor(colorPaint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				canvas.drawCircle(fCentreXPipe[i], fCentreYPipe[i], fRPipe, paint);
				// top is negative, so the baseline moves below the circle centre by the ascent
				// minus the descent. The number is then lifted by its own measured width, and the
				// channel label sits 20 px lower.
				int nYTextBaseLine=(int) (fCentreYPipe[i]-fMetrics.bottom-fMetrics.top);;
				m_pFont.setColor(Color.WHITE);
				m_pFont.setTextSize(Utl_AutoDimens.getInstance(m_Context).applyDimension(12));
				canvas.drawText(str, fCentreXPipe[i],nYTextBaseLine-m_pFont.measureText(str), m_pFont);
				m_pFont.setColor(Color.BLACK);
				// Shows the 1-based position in m_arrChNo whose value equals slot i, or "- -" if
				// no position holds it.
				canvas.drawText("CH"+getTDForGD(m_arrChNo, i), fCentreXPipe[i],nYTextBaseLine-m_pFont.measureText(str)+20,m_pFont);
				dSite-=dXYScale;
			}
			paint.setColor(colorPaint);
			m_pFont.setTextSize(Utl_AutoDimens.getInstance(m_Context).applyDimension(19));
			m_pFont.getFontMetrics();
			// Integer math: a 600 px wide view gives 600/30*4 = 80, making 80 px corner boxes and
			// a 160 by 80 top box.
			int nOff=m_nWidthBmp/30*4;
			// The hit boxes are built on the first draw after a size change that gets this far.
			if (m_rtLeft==null) {
				m_rtLeft=new RectF(0, m_nHeightBmp-nOff, nOff, m_nHeightBmp);
				m_rtRight=new RectF(m_nWidthBmp-nOff, m_nHeightBmp-nOff, m_nWidthBmp,m_nHeightBmp);
				m_rtTop=new RectF(0, 0, nOff*2, nOff);
			}
			int nOffset=m_nWidthBmp/30*3;
			Paint pt=new Paint();
			pt.setStyle(Paint.Style.FILL);
			pt.setColor(Color.BLACK);
			int nSize=(int) (fRPile1*0.8);
			pt.setTextSize(Utl_AutoDimens.getInstance(m_Context).applyDimension(13));
			pt.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#DDDDDD"));
			
			// Every branch decodes both arrow images again on each draw, sized to 0.8 of the pipe
			// circle base radius; only the pressed side differs.
			switch (m_nOffsetDown) {
			case 1:
				Bitmap MAP_Left=decodeSampledBitmapFromStream(R.mipmap.left_press, nSize,nSize);
				canvas.drawBitmap(MAP_Left, 0, getHeight()-MAP_Left.getHeight(), pt);
				Bitmap MAP_Right=decodeSampledBitmapFromStream(R.mipmap.right, nSize,nSize);
				canvas.drawBitmap(MAP_Right, getWidth()-MAP_Right.getWidth(), getHeight()-MAP_Right.getHeight(), pt);
				break;
			case 2:
				MAP_Left=decodeSampledBitmapFromStream(R.mipmap.left,nSize, nSize);
				canvas.drawBitmap(MAP_Left, 0, getHeight()-MAP_Left.getHeight(), pt);
				MAP_Right=decodeSampledBitmapFromStream(R.mipmap.right_press,nSize, nSize);
				canvas.drawBitmap(MAP_Right, getWidth()-MAP_Right.getWidth(), getHeight()-MAP_Right.getHeight(), pt);
				break;
			case 3:
				MAP_Left=decodeSampledBitmapFromStream(R.mipmap.left,nSize, nSize);
				canvas.drawBitmap(MAP_Left, 0, getHeight()-MAP_Left.getHeight(), pt);
				MAP_Right=decodeSampledBitmapFromStream(R.mipmap.right,nSize, nSize);
				canvas.drawBitmap(MAP_Right, getWidth()-MAP_Right.getWidth(), getHeight()-MAP_Right.getHeight(), pt);
				break;
			default:
				Bitmap MAP_Lefta=decodeSampledBitmapFromStream(R.mipmap.left,nSize, nSize);
				canvas.drawBitmap(MAP_Lefta, 0, getHeight()-MAP_Lefta.getHeight(), pt);
				Bitmap MAP_Righta=decodeSampledBitmapFromStream(R.mipmap.right,nSize, nSize);
				canvas.drawBitmap(MAP_Righta, getWidth()-MAP_Righta.getWidth(), getHeight()-MAP_Righta.getHeight(), pt);
				break;
			}
			super.onDraw(canvas);
		} catch (Exception e) {
			Log.e("main", "onDraw failed", e);
		}
	}

	/**
	 * Builds a two-digit key from the channels in either order and returns its position. For
	 * example, (2,0) matches "02" at 1. Pairs with no match fall back to 0.
	 */
	private int getSelectPMNidx(int g1, int g2) {
		int selected=0;
		String[] strpmn={"01","02","12","03","13","23"};
		for (int i = 0; i < strpmn.length; i++) {
			if (strpmn[i].equals(g1+""+g2)||strpmn[i].equals(g2+""+g1)) {
				selected=i;
			}
		}
		return selected;
	}

	/**
	 * Reverse lookup that returns the 1-based position of the first element equal to nGD; for
	 * example, {2,0,1} with nGD 0 gives "2".
	 */
	private String getTDForGD(int[]nArrTDS,int nGD){
		String strTD="- -";
		for (int i = 0; i < nArrTDS.length; i++) {
			if (nArrTDS[i]==nGD) {
				strTD=""+(i+1);
				break;
			}
		}
		return strTD;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Kept in fields, including on moves, so the repeating task reads the latest finger
		// position while the finger stays down.
		m_nTouchX=(int) event.getX();
		m_nTouchY=(int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only one timer runs per press; the first tick comes 50 ms after the down event, then
			// one every 100 ms.
			if (m_Timer==null) {
				m_Timer=new Timer();
				m_Timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// The lower-left quarter raises the offset and the lower-right quarter
						// lowers it; each sets which arrow shows pressed.
						if (m_nTouchX<m_nWidthBmp/2&&m_nTouchY>m_nHeightBmp/2) {
							m_nAngleOffset+=10;
							// Wraps the offset, for example 365 becomes 5 and -10 becomes 350.
							if (m_nAngleOffset>360){
								m_nAngleOffset-=360;
							}
							if (m_nAngleOffset<0){
								m_nAngleOffset+=360;
							}
							m_nOffsetDown=1;
							m_Handler.sendEmptyMessage(0);
						}
						if (m_nTouchX>=m_nWidthBmp/2&&m_nTouchY>m_nHeightBmp/2) {
							m_nAngleOffset-=10;
							if (m_nAngleOffset>360){
								m_nAngleOffset-=360;
							}
							if (m_nAngleOffset<0){
								m_nAngleOffset+=360;
							}
							m_nOffsetDown=2;
							m_Handler.sendEmptyMessage(0);
						}
						// Read once into a local before the null check, since this task runs off
						// the UI thread while onDraw creates the box.
						RectF rtTop=m_rtTop;
						// A touch inside the top box sets state 3, which draws both arrows
						// unpressed.
						if (rtTop!=null&&m_nTouchX<=rtTop.right&&m_nTouchY<=rtTop.bottom) {
							m_nOffsetDown=3;
							m_Handler.sendEmptyMessage(0);
						}
					}
				}, 50, 100);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the state and redrawing restores both arrows to unpressed; the case then
			// falls through to the empty default.
			m_nOffsetDown=0;
			if (m_Timer!=null) {
				m_Timer.cancel();
			}
			m_Timer=null;
			invalidate();
		default:
			break;
		}
		// The listener returns true from onDown, so the view keeps receiving the rest of the
		// gesture.
		return m_GestureDetector.onTouchEvent(event);
	}

	/**
	 * A size of zero leaves the paint's default text size untouched.
	 */
	private Paint getPaint(Paint.Style style, float strokeWeith, int color,float size) {
		Paint paint = new Paint();
		paint.setStyle(style);
		paint.setStrokeWidth(strokeWeith);
		paint.setColor(color);
		paint.setAntiAlias(true);
		if (size!=0) {
			paint.setTextSize(Utl_AutoDimens.getInstance(m_Context).applyDimension(size));
		}
		return paint;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		m_nWidthBmp=w;
		m_nHeightBmp=h;
		// Forces onDraw to rebuild the hit boxes for the new size.
		m_rtLeft=null;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating task so it no longer posts redraws once the view is detached.
		if (m_Timer!=null) {
			m_Timer.cancel();
			m_Timer=null;
		}
		m_nOffsetDown=0;
		super.onDetachedFromWindow();
	}



	/**
	 * Decodes in two passes: the first reads only the image bounds, and the second decodes with a
	 * subsample factor so the bitmap lands near the requested size.
	 */
	public  Bitmap decodeSampledBitmapFromStream(int nResourId,int reqWidth,int reqHeight){
		final BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		options.inDither=true;
		BitmapFactory.decodeResource(m_Context.getResources(), nResourId,options);
		options.inSampleSize=calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds=false;
		return BitmapFactory.decodeResource(m_Context.getResources(), nResourId,options);
	}
	
	/**
	 * Raises the factor one step at a time until both dimensions fit. For example, 1000x600 into
	 * 300x300 gives 4, since 1000/3 is 333 and 1000/4 is 250, while 600/4 is 150.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		while (width / inSampleSize > reqWidth) {
			inSampleSize++;
		}
		while (height / inSampleSize > reqHeight) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	/**
	 * Claims every down and scroll so the gesture stream stays with this view; taps and long
	 * presses have no action.
	 */
	private class GestureListener extends SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		@Override
		public boolean onScroll(MotionEvent e1,
				MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}
	}

}
