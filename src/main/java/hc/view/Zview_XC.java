/*
 * Paints a background picture stretched over the whole view, then draws dashed sloped segments on
 * it for the upper and lower limits of two profile records and of the app's stored record at
 * nPMNidx, and fills the area where their bands overlap. setPointsAndDrawType stores the two
 * records and requests a redraw. onDraw calls drawZhang first, which derives fTop, fBottom and the
 * vertical scale from the app-wide m_OriginalList; drawTopAndLowerLimit relies on those fields.
 * Width and height come only from onSizeChanged, so they are zero until the view has been laid
 * out. Touches go to a gesture detector whose listener consumes presses and scrolls without acting
 * on them.
 */
package hc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PouMianInfo;
import hc.bean.Bean_ZhuangInfo;
import hc.listener.OnCurScrollListener;

public class Zview_XC extends View {
	
    private GestureDetector m_GestureDetector;
    
    private GestureListener m_GestureListener = new GestureListener();
    
    private int m_nWidth;
    
    private int m_nHight;

    private Bean_PouMianInfo m_PointListA;
    
    private Bean_PouMianInfo m_PointListB;
    
    Matrix mMatrix=new Matrix();
    
	/**
	 * Pixels per unit of position, recomputed by drawZhang on every draw from the current fTop and
	 * fBottom.
	 */
	private float m_fAnalyseYSpace;
	
	private float m_fAnalyseXSpace;
	
	private float m_fHistogramYSpace;
	
	private Paint m_PaintDrawGraph;
	
	private int m_nPaintColor;
	
	int nHistogramOffset=10;
	
    private Bean_ZhuangInfo m_ZhuangInfo;
    
    /**
     * Dash pattern of 5 px drawn and 2 px skipped, phase 1, applied to every limit segment.
     */
    PathEffect m_Path52=new DashPathEffect(new float[]{5,2}, 1);//虚线
    
	private OnCurScrollListener m_CurScrollListener;	

	Base_App mBaseApp;
	
	Context mContext;
	
    /**
     * Reset to 0 at the start of each onDraw; drawZhang changes it only when some record has a
     * positive first position.
     */
    float fTop=0;
    
    float fBottom=0; 

    float fY_Hight=0;
	
	/**
	 * Index into m_OriginalList of the record whose band further narrows the filled area.
	 */
	private int nPMNidx;

    public Zview_XC(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        m_GestureDetector =new GestureDetector(context, m_GestureListener);
        this.mBaseApp=(Base_App)context.getApplicationContext();
        mContext=context;
        // The info object is read once here, and drawZhang takes its start position from this
        // reference.
        m_ZhuangInfo=mBaseApp.m_ZhuangInfo;
    }
	
	 public void setPointsAndDrawType(int nPMNidx,Bean_PouMianInfo source,Bean_PouMianInfo upperlimit) 
	 {
	    try
		{
	    	// The index is not range-checked here; an index outside m_OriginalList makes the later
	    	// draw throw, and onDraw catches that.
	    	this.nPMNidx=nPMNidx;
	    	m_PointListA = source;
			m_PointListB = upperlimit;
			this.invalidate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	 }
	 
	 public void setOnCurScrollListener(OnCurScrollListener Listener)
	 {
		 m_CurScrollListener=Listener;
	 }
	 
	@Override
	protected void onDraw(Canvas canvas) 
	{		
		try
		{
			// The theme colour is read on every draw but only used when the shared paint is first
			// created; later steps set their own colours on it.
			m_nPaintColor=mBaseApp.getZhuTiColor(1);
			fTop=0;
			if(m_PaintDrawGraph ==null){
				m_PaintDrawGraph= getPaint(Paint.Style.FILL,1f, this.m_nPaintColor,16f);
			}
			
			// Runs before the data check so the background and the vertical range exist even when
			// no records are set.
			drawZhang(canvas);
			
			// Limits are drawn only when both records are present and non-empty.
			if (m_PointListA == null||m_PointListA.mPointsInfoList.size() == 0||m_PointListB == null||m_PointListB.mPointsInfoList.size() == 0 ) 
	        {
				return;
	        }
			
			drawTopAndLowerLimit(canvas);
					
			super.onDraw(canvas);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.i("main","e   = "+e.getMessage());

		}
	}
	


	public void drawZhang(Canvas canvas)
	{
		// Integer division truncates first: a height of 1010 gives 1010/20 = 50, 50*19 = 950,
		// minus 40 = 910 px of usable height.
		fY_Hight=m_nHight/20*19-40;
		fBottom=(int)m_ZhuangInfo.m_fStartPos;
		
		float fBot=0;
		float fTo=(int)m_ZhuangInfo.m_fStartPos;
		
		// Starts at index 6 and only looks at records with two or more points, keeping the largest
		// first position and the smallest last position.
		for (int i = 6; i <mBaseApp.m_OriginalList.length; i++) {
			if(mBaseApp.m_OriginalList[i].mPointsInfoList.size()>=2){
				fBot=mBaseApp.m_OriginalList[i].mPointsInfoList.get(0).fMPos>fBot?mBaseApp.m_OriginalList[i].mPointsInfoList.get(0).fMPos:fBot;
				fTo=mBaseApp.m_OriginalList[i].mPointsInfoList.get(mBaseApp.m_OriginalList[i].mPointsInfoList.size()-1).fMPos<fTo?mBaseApp.m_OriginalList[i].mPointsInfoList.get(mBaseApp.m_OriginalList[i].mPointsInfoList.size()-1).fMPos:fTo;
			}
		}
		
		// Adds margins of one tenth of the span below and one eighth above: fBot 50 and fTo 10
		// give span 40, fBottom 54 and fTop 5.
		if(fBot!=0){
			fBottom=Math.abs(fBot-fTo)/10+fBot;
			fTop=fTo-Math.abs(fBot-fTo)/8;
		}
		
		// getMaxGap returns at least 1, so this division cannot be by zero.
		m_fAnalyseXSpace=(float)(this.m_nWidth/10*9)/getMaxGap();
		m_fAnalyseYSpace=fY_Hight/(fBottom-fTop);
		
		m_PaintDrawGraph.setColor(Color.parseColor("#999999"));
		
		// The background resource is decoded on every draw and scaled into the full view
		// rectangle.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xc_back2);

		 canvas.drawBitmap(bitmap, null,
		         new Rect(0, 0, m_nWidth,m_nHight), m_PaintDrawGraph); 
		
	}
	
	/**
	 * Returns the largest nPMJl of all records, truncated to int, with a floor of 1; values 2.5
	 * and 7 give 7, and all values at or below 1 give 1.
	 */
	public int getMaxGap() {
		int nMaxGap = 1;
	
		for (int i = 0; i < mBaseApp.m_OriginalList.length; i++) {

				nMaxGap = mBaseApp.m_OriginalList[i].nPMJl > nMaxGap ? (int) mBaseApp.m_OriginalList[i].nPMJl : nMaxGap;
			
		}
		return nMaxGap;
	}
	
	private void drawTopAndLowerLimit(Canvas canvass) 
	{
		// Each record needs at least two points; otherwise nothing beyond the background is drawn.
		if (m_PointListA.mPointsInfoList.size() < 2 || m_PointListB.mPointsInfoList.size() < 2) {

			return;
		}

		// line end positions in the background picture, scaled to the view width
		float fPicWidth = 158;
		float fPicLineLeft = 33;
		float fPicLineRight = 125;

		// With a 316 px wide view the segments run from x = 66 to x = 250.
		float fViewLineLeft = this.m_nWidth * (fPicLineLeft / fPicWidth);
		float fViewLineRight = this.m_nWidth * (fPicLineRight / fPicWidth);

		float y1;
		float y2;

		// This 40 px top offset matches the 40 px that drawZhang takes off the usable height.
		float m_fYSpace_top = 40;
		
		m_PaintDrawGraph.setColor(Color.parseColor("#333333"));
		m_PaintDrawGraph.setStyle(Paint.Style.STROKE);
		m_PaintDrawGraph.setPathEffect(m_Path52);
		Path pathDrawLine = new Path();
		Path mPathA = new Path();

		// A negative limit skips its segment and leaves that edge out of the band path.
		if (m_PointListA.mfToplimit >= 0) {

			// Only the left end is shifted, by mfGDC*100 units, and for record A the shift is
			// subtracted. With limit 20, fTop 5, mfGDC 0.05 and a scale of 10, y1 = (20-5-5)*10+40
			// = 140 and y2 = (20-5)*10+40 = 190.
			y1 = (m_PointListA.mfToplimit - fTop - m_PointListA.mfGDC * 100) * m_fAnalyseYSpace + m_fYSpace_top;
			y2 = (m_PointListA.mfToplimit - fTop) * m_fAnalyseYSpace + m_fYSpace_top;

			m_PaintDrawGraph.setColor(Color.RED);
			pathDrawLine.moveTo(fViewLineLeft, y1);
			pathDrawLine.lineTo(fViewLineRight, y2);

			canvass.drawPath(pathDrawLine, this.m_PaintDrawGraph);

			canvass.drawCircle(fViewLineLeft, y1, 5, getPaint(Paint.Style.FILL, 0f, Color.RED, 0f));
			canvass.drawCircle(fViewLineRight, y2, 5, getPaint(Paint.Style.FILL, 0f, Color.RED, 0f));

			pathDrawLine.close();

			// mPathA runs along the top segment and then back along the lower one, closing a
			// quadrilateral between the two limits.
			mPathA.moveTo(fViewLineLeft, y1);
			mPathA.lineTo(fViewLineRight, y2);
		}

		if (m_PointListA.mfLowerlimit >= 0) {

			y1 = (m_PointListA.mfLowerlimit - fTop - m_PointListA.mfGDC * 100) * m_fAnalyseYSpace + m_fYSpace_top;
			y2 = (m_PointListA.mfLowerlimit - fTop) * m_fAnalyseYSpace + m_fYSpace_top;

			pathDrawLine = new Path();
			pathDrawLine.moveTo(fViewLineLeft, y1);
			pathDrawLine.lineTo(fViewLineRight, y2);
			canvass.drawPath(pathDrawLine, this.m_PaintDrawGraph);

			canvass.drawCircle(fViewLineLeft, y1, 5, getPaint(Paint.Style.FILL, 0f, Color.RED, 0f));
			canvass.drawCircle(fViewLineRight, y2, 5, getPaint(Paint.Style.FILL, 0f, Color.RED, 0f));

			pathDrawLine.close();

			mPathA.lineTo(fViewLineRight, y2);
			mPathA.lineTo(fViewLineLeft, y1);
		}

		Path mPathB = new Path();

		if (m_PointListB.mfToplimit >= 0) {

			// For record B and the stored record the mfGDC shift is added instead of subtracted.
			y1 = (m_PointListB.mfToplimit - fTop + m_PointListB.mfGDC * 100) * m_fAnalyseYSpace + m_fYSpace_top;
			y2 = (m_PointListB.mfToplimit - fTop) * m_fAnalyseYSpace + m_fYSpace_top;

			m_PaintDrawGraph.setColor(Color.parseColor("#3398FC"));

			pathDrawLine = new Path();
			pathDrawLine.moveTo(fViewLineLeft, y1);
			pathDrawLine.lineTo(fViewLineRight, y2);

			canvass.drawPath(pathDrawLine, this.m_PaintDrawGraph);

			canvass.drawCircle(fViewLineLeft, y1, 5, getPaint(Paint.Style.FILL, 0f, Color.parseColor("#3398FC"), 0f));
			canvass.drawCircle(fViewLineRight, y2, 5, getPaint(Paint.Style.FILL, 0f, Color.parseColor("#3398FC"), 0f));

			pathDrawLine.close();

			mPathB.moveTo(fViewLineLeft, y1);
			mPathB.lineTo(fViewLineRight, y2);
		}

		if (m_PointListB.mfLowerlimit >= 0) {

			y1 = (m_PointListB.mfLowerlimit - fTop + m_PointListB.mfGDC * 100) * m_fAnalyseYSpace + m_fYSpace_top;
			y2 = (m_PointListB.mfLowerlimit - fTop) * m_fAnalyseYSpace + m_fYSpace_top;

			pathDrawLine = new Path();
			pathDrawLine.moveTo(fViewLineLeft, y1);
			pathDrawLine.lineTo(fViewLineRight, y2);
			canvass.drawPath(pathDrawLine, this.m_PaintDrawGraph);

			canvass.drawCircle(fViewLineLeft, y1, 5, getPaint(Paint.Style.FILL, 0f, Color.parseColor("#3398FC"), 0f));
			canvass.drawCircle(fViewLineRight, y2, 5, getPaint(Paint.Style.FILL, 0f, Color.parseColor("#3398FC"), 0f));

			pathDrawLine.close();

			m_PaintDrawGraph.setColor(Color.parseColor("#999999"));

			mPathB.lineTo(fViewLineRight, y2);
			mPathB.lineTo(fViewLineLeft, y1);

			// mPathB is replaced by its overlap with A's band. This only happens when B's lower
			// limit exists; when A has no lower limit, its path encloses no area.
			mPathB.op(mPathA, Path.Op.INTERSECT);
		}

		Path mPathC = new Path();

		// Read through the app singleton and indexed by nPMNidx, so this band belongs to the
		// stored record, not to either record passed in.
		if (Base_App.getInstance().m_OriginalList[nPMNidx].mfToplimit >= 0) {

			y1 = (Base_App.getInstance().m_OriginalList[nPMNidx].mfToplimit  - fTop + Base_App.getInstance().m_OriginalList[nPMNidx].mfGDC * 100) * m_fAnalyseYSpace + m_fYSpace_top;
			y2 = (Base_App.getInstance().m_OriginalList[nPMNidx].mfToplimit - fTop) * m_fAnalyseYSpace + m_fYSpace_top;

			m_PaintDrawGraph.setColor(Color.parseColor("#FFCD00"));
			pathDrawLine = new Path();
			pathDrawLine.moveTo(fViewLineLeft, y1);
			pathDrawLine.lineTo(fViewLineRight, y2);
			canvass.drawPath(pathDrawLine, this.m_PaintDrawGraph);

			canvass.drawCircle(fViewLineLeft, y1, 5, getPaint(Paint.Style.FILL, 0f, Color.parseColor("#3398FC"), 0f));
			canvass.drawCircle(fViewLineRight, y2, 5, getPaint(Paint.Style.FILL, 0f, Color.parseColor("#3398FC"), 0f));

			pathDrawLine.close();

			mPathC.moveTo(fViewLineLeft, y1);
			mPathC.lineTo(fViewLineRight, y2);
		}

		if (Base_App.getInstance().m_OriginalList[nPMNidx].mfLowerlimit >= 0) {

			y1 = (Base_App.getInstance().m_OriginalList[nPMNidx].mfLowerlimit - fTop + Base_App.getInstance().m_OriginalList[nPMNidx].mfGDC * 100) * m_fAnalyseYSpace + m_fYSpace_top;
			y2 = (Base_App.getInstance().m_OriginalList[nPMNidx].mfLowerlimit - fTop) * m_fAnalyseYSpace + m_fYSpace_top;

			pathDrawLine = new Path();
			pathDrawLine.moveTo(fViewLineLeft, y1);
			pathDrawLine.lineTo(fViewLineRight, y2);
			canvass.drawPath(pathDrawLine, this.m_PaintDrawGraph);

			canvass.drawCircle(fViewLineLeft, y1, 5, getPaint(Paint.Style.FILL, 0f, Color.parseColor("#3398FC"), 0f));
			canvass.drawCircle(fViewLineRight, y2, 5, getPaint(Paint.Style.FILL, 0f, Color.parseColor("#3398FC"), 0f));

			pathDrawLine.close();

			m_PaintDrawGraph.setColor(Color.parseColor("#999999"));

			mPathC.lineTo(fViewLineRight, y2);
			mPathC.lineTo(fViewLineLeft, y1);

			// Narrows the already narrowed area again, so the fill shows where all three bands
			// overlap.
			mPathB.op(mPathC, Path.Op.INTERSECT);
		}

		// The fill is solid and undashed and uses the last colour set, which is grey when B's or
		// the stored record's lower limit was drawn.
		m_PaintDrawGraph.setStyle(Paint.Style.FILL);
		m_PaintDrawGraph.setPathEffect(null);
		canvass.drawPath(mPathB, this.m_PaintDrawGraph);

		mPathA.close();
		mPathB.close();
	}

	/**
	 * Stroke width is always 2 px, and the text size is applied only when it is non-zero.
	 */
	public Paint getPaint(Paint.Style mStyle,float f,int nColor,float nTextSize)
	{
		Paint mPaint=new Paint();
		mPaint.setStyle(mStyle);
		mPaint.setStrokeWidth(2f);
		mPaint.setColor(nColor);
		mPaint.setDither(true);//防抖动
		mPaint.setFakeBoldText(true);
		if(nTextSize!=0){
			mPaint.setTextSize(nTextSize);
		}
		return mPaint;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		// These sizes feed every layout calculation in drawZhang and drawTopAndLowerLimit.
		this.m_nHight = h;
		this.m_nWidth = w;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event)
	{

        // Every touch event goes to the detector, and its result decides whether the view consumes
        // the event.
        return m_GestureDetector.onTouchEvent(event);
    }

	@Override
	protected void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// Returning true from onDown keeps the detector receiving the rest of the gesture, so
			// scrolls reach onScroll.
			return true;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
		{
			return true;
		}		
		@Override
		public boolean onSingleTapUp(MotionEvent event) 
		{
			return super.onSingleTapUp(event);
		}

		@Override
		public void onShowPress(MotionEvent e) 
		{
			super.onShowPress(e);
		}
		@Override
		public void onLongPress(MotionEvent e) 
		{
		}
	}
}
