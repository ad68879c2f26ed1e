/*
 * A custom view that draws a vertical depth scale in the right tenth of its area, fitting the
 * scale to the depth span of the point lists shared through the application object. onDraw picks
 * the theme color, creates the paint on first use, resets fTop and calls drawY, which works out
 * the range, the pixels per unit and the tick spacing and then draws the labels and ticks.
 * onSizeChanged must run before drawing, because drawY takes its pixel sizes from the width and
 * height stored there. drawAnalyseYAxis uses the same fTop and scale to draw limit lines for two
 * profiles onto a separate canvas, and touches go through a gesture detector that consumes them.
 */
package hc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import hc.base.Base_App;
import hc.bean.Bean_PouMianInfo;
import hc.bean.Bean_ZhuangInfo;
import hc.listener.OnCurScrollListener;

public class Zview_XC_Y extends View{

    private Bean_ZhuangInfo m_ZhuangInfo;
    private Bean_PouMianInfo  m_PointListA;
    private Bean_PouMianInfo m_PointListB;
    private Paint m_PaintDrawGraph;
    private int m_nPaintColor;

    private float m_fHistogramYSpace;

    private int m_nWidth; //视图宽度
    private int m_nHight;//视图高度

    private float m_fAnalyseYSpace;

    private Bitmap m_bitMap;
    private Canvas m_curCanvas=new Canvas();
    private GestureListener m_GestureListener=new GestureListener();
    private GestureDetector m_GestureDetector;

    Base_App mBaseApp;
    Context mContext;

    private OnCurScrollListener m_CurScrollListener;

    Matrix mMatrix = new Matrix();
    public Zview_XC_Y(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        m_GestureDetector=new GestureDetector(context,m_GestureListener);
        mBaseApp = (Base_App)context.getApplicationContext();
        mContext = context;
        // The pile info is read once, from the shared application object; drawY needs its start
        // position as the fallback bottom of the range.
        m_ZhuangInfo=mBaseApp.m_ZhuangInfo;
    }

    //绘图点集合
    public void setPointsAndDrawType(Bean_PouMianInfo points, Bean_PouMianInfo pointsb){
        // Stores the two profiles whose limits drawAnalyseYAxis reads, then asks for a redraw.
        try
        {
            this.m_PointListA = points;
            this.m_PointListB = pointsb;
            invalidate();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setOnCurScrollListener(OnCurScrollListener m_CurScrollListener)
    {
        this.m_CurScrollListener=m_CurScrollListener;
    }

    int nHistogramOffset = 10;
    int nUp = 20;
    private boolean m_bDrawFailed = false;
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            // The color is looked up again on every draw, but it only reaches the paint when the
            // paint is first created below.
            m_nPaintColor = mBaseApp.getZhuTiColor(1);
            // fTop is reset so that if no list gives a range in drawY, the scale starts at 0.
            fTop = 0;
            if(m_PaintDrawGraph == null){
                m_PaintDrawGraph = getPaint(Paint.Style.FILL,1,m_nPaintColor,14);
            }
            drawY(canvas);
            m_bDrawFailed = false;
            super.onDraw(canvas);
        }catch(Exception e){
            e.printStackTrace();
            Log.i("main","e   = "+e.getMessage());
            // After a failure the view asks for one more redraw; the flag stops a draw that keeps
            // failing from invalidating in an endless loop, and a later success clears it.
            if(!m_bDrawFailed){
                m_bDrawFailed = true;
                invalidate();
            }
        }
    }

    //起始点
    float m_fXSpace_left;
    float m_fXSpace_right;
    float m_fYSpace_top;
    float m_fBitmapWidth;
    float fTop = 0;
    float fBottom = 0;



    float fY_Hight = 0;
    public void drawY(Canvas canvas){
        // m_nHight/20 is integer division: a height of 800 gives 40*19-40 = 720 pixels for the
        // scale.
        fY_Hight = m_nHight/20*19-40;
        fBottom = (int)m_ZhuangInfo.m_fStartPos;

        //需要获取到 管子最底部位置
        float fBot = 0;
        float fTo = (int)m_ZhuangInfo.m_fStartPos;

        // Lists from index 6 on with at least two points set the range: fBot is the largest
        // first-point fMPos and fTo the smallest last-point fMPos, with the start position as the
        // first value for fTo.
        for (int i = 6; i < mBaseApp.m_OriginalList.length; i++) {
            if (mBaseApp.m_OriginalList[i].mPointsInfoList.size()<2) {
                continue;
            }
            fBot = mBaseApp.m_OriginalList[i].mPointsInfoList.get(0).fMPos>fBot?
                    mBaseApp.m_OriginalList[i].mPointsInfoList.get(0).fMPos
                    :fBot;
            fTo = mBaseApp.m_OriginalList[i].mPointsInfoList.get(mBaseApp.m_OriginalList[i].mPointsInfoList.size()-1).fMPos<fTo?
                    mBaseApp.m_OriginalList[i].mPointsInfoList.get(mBaseApp.m_OriginalList[i].mPointsInfoList.size()-1).fMPos
                    :fTo;

        }

        // 在管子范围上下留出余量
        if (fBot != 0) {
            fBottom = fBot + Math.abs((fBot - fTo))/10;
            fTop = fTo - Math.abs(fBot - fTo)/8;
        }


        m_fXSpace_left=m_nWidth/10*9;
        m_fXSpace_right = m_nWidth;
        m_fYSpace_top=40;

        // Pixels per depth unit; with 720 pixels over 100..1080 this is about 0.73.
        m_fAnalyseYSpace = fY_Hight/(fBottom-fTop);

        int nCha = (int)(fBottom - fTop);
        int nKeDu = 1;
        int nKeDuMin = 1;
        // Values are in hundredths of a label unit. Spans up to 10 labels put a label every 100
        // units, spans of 11 to 20 labels every 200, and wider spans every 500, with minor ticks
        // at one tenth of that step. The 980 span in the example gives nCha/100 = 9, so the step
        // is 1.
        if(nCha/100<=10){
            nKeDu = 1;
            nKeDuMin = 1;
        }
        if(nCha/100>10 && nCha/100<=20){
            nKeDu = 2;
            nKeDuMin = 2;
        }
        if(nCha/100>20){
            nKeDu = 5;
            nKeDuMin = 5;
        }

        for(int n=(int)fTop;n<=fBottom;n++){
            // Y in pixels sits 40 below the top plus the scaled distance from fTop, so fTop is
            // drawn at y = 40.
            float nSpace = m_fYSpace_top+m_fAnalyseYSpace*(n-fTop);
            if(n%(100*nKeDu)==0){
                m_PaintDrawGraph.setStrokeWidth(2);
                float measureText = m_PaintDrawGraph.measureText(n/100+"");
                // The label is placed 1.5 text widths to the left of the scale's left edge. Half
                // its text width is used as the vertical offset to roughly center it on the tick.
                canvas.drawText(n/100+"", (float) (m_fXSpace_left-measureText*1.5),measureText/2+nSpace, m_PaintDrawGraph);
                canvas.drawLine(m_fXSpace_left, nSpace, m_fXSpace_right, nSpace, m_PaintDrawGraph);
            }else if(n%(10*nKeDuMin)==0){
                m_PaintDrawGraph.setStrokeWidth(1);
                // Minor ticks span only the right half of the scale strip.
                canvas.drawLine((float) (m_fXSpace_left+(m_fXSpace_right-m_fXSpace_left)/2.0), nSpace, m_fXSpace_right, nSpace, m_PaintDrawGraph);
            }
        }

    }
    /**
     * Does nothing unless both profiles have at least two points. Each limit becomes a line from x
     * = 0 to m_fBitmapWidth whose left end is moved by mfGDC*100 units, upward for A and downward
     * for B. The top limit line followed by the reversed lower limit line makes each profile's
     * band. B's band is cut to its overlap with A only when B has a lower limit, and then B's path
     * is filled.
     */
    private void drawAnalyseYAxis(Canvas canvass) {
        if (m_PointListA.mPointsInfoList.size()<2 || m_PointListB.mPointsInfoList.size()<2) {
            return;
        }
        //绘制 A 上下限
        Path mPath1 = new Path();
        if (m_PointListA.mfToplimit>=0) {
            float StartPos = (m_PointListA.mfToplimit-fTop-m_PointListA.mfGDC*100)*m_fAnalyseYSpace;
            float EndPos = (m_PointListA.mfToplimit-fTop)*m_fAnalyseYSpace;
            m_curCanvas.drawLine( 0, StartPos, m_fBitmapWidth, EndPos, m_PaintDrawGraph);
            mPath1.moveTo(0,StartPos);
            mPath1.lineTo(m_fBitmapWidth,EndPos);
        }
        if (m_PointListA.mfLowerlimit>=0) {
            float StartPos = (m_PointListA.mfLowerlimit-fTop-m_PointListA.mfGDC*100)*m_fAnalyseYSpace;
            float EndPos = (m_PointListA.mfLowerlimit-fTop)*m_fAnalyseYSpace;
            m_curCanvas.drawLine( 0, StartPos, m_fBitmapWidth, EndPos, m_PaintDrawGraph);
            mPath1.lineTo(m_fBitmapWidth,EndPos);
            mPath1.lineTo(0,StartPos);
        }

        Path mPath2 = new Path();
        //绘制 B 上下限
        if (m_PointListB.mfToplimit>=0) {
            float StartPos = (m_PointListB.mfToplimit-fTop+m_PointListB.mfGDC*100)*m_fAnalyseYSpace;
            float EndPos = (m_PointListB.mfToplimit-fTop)*m_fAnalyseYSpace;
            m_curCanvas.drawLine( 0, StartPos, m_fBitmapWidth, EndPos, m_PaintDrawGraph);
            mPath2.moveTo(0,StartPos);
            mPath2.lineTo(m_fBitmapWidth,EndPos);
        }
        if (m_PointListB.mfLowerlimit>=0) {
            float StartPos = (m_PointListB.mfLowerlimit-fTop+m_PointListB.mfGDC*100)*m_fAnalyseYSpace;
            float EndPos = (m_PointListB.mfLowerlimit-fTop)*m_fAnalyseYSpace;
            m_curCanvas.drawLine( 0, StartPos, m_fBitmapWidth, EndPos, m_PaintDrawGraph);
            mPath2.lineTo(m_fBitmapWidth,EndPos);
            mPath2.lineTo(0,StartPos);

            mPath2.op(mPath1,Path.Op.INTERSECT);//取交集
        }
        m_curCanvas.drawPath(mPath2,m_PaintDrawGraph);
        mPath1.close();
        mPath2.close();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent arg0) {
            return true;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            return super.onSingleTapUp(arg0);
        }
        @Override
        public void onShowPress(MotionEvent arg0) {
            super.onShowPress(arg0);
        }
        @Override
        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,float arg3) {
            return true;
        }
        @Override
        public void onLongPress(MotionEvent arg0) {}
    }
    public Paint getPaint(Paint.Style style,float StrokeWidth, int color,float fontSize){
        Paint paint = new Paint();
        paint.setStyle(style);
        // The stroke width is always 2 here; drawY sets its own width for each tick.
        paint.setStrokeWidth(2);
        paint.setColor(color);
        paint.setDither(true);
        paint.setFakeBoldText(true);
        // A font size of 0 keeps the paint's default text size.
        if(fontSize != 0){
            paint.setTextSize(fontSize);
        }
        return paint;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // drawY reads these stored sizes, so drawing with no size change yet would use zeros.
        m_nHight=h;
        m_nWidth=w;

        super.onSizeChanged(w, h, oldw, oldh);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and its result tells whether the view consumed the
        // event.
        boolean bool = m_GestureDetector.onTouchEvent(event);
        return bool;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Recycles the cached bitmap, if there is one, when the view leaves the window.
        if (m_bitMap!=null)
            m_bitMap.recycle();
        super.onDetachedFromWindow();
    }
}
