/*
 * Draws a vertical scale of tick lines and position labels beside a chart, in one of three modes:
 * a scrolling trend graph, a histogram or an analysis curve. Points arrive through
 * setPointsAndDrawType, scroll offset through setYMoveDistance and a highlighted position through
 * setClickPosition; each setter stores its value and invalidates. onDraw reads the mode and theme
 * color from the application, clears an offscreen ARGB_4444 bitmap, lets the mode's draw method
 * fill it, then copies it to the screen. View size comes only from onSizeChanged, and the bitmap
 * is released on detach.
 */
package hc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_ZhuangInfo;
import hc.listener.OnCurScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions in fMPos are in hundredths of a label unit: every label is the position divided by
 * 100, so 1250 is shown as "12.5".
 */
public class Zview__YAxis extends View {

    /**
     * Compared against m_SysPara.m_nDrawType, which onDraw copies into m_iDrawType.
     */
    public static final int DrawGraph = 0,// 趋势图
                     DrawHistogram = 1,// 直方图
                        DrawAnalyse=2;// 单箱分析曲线

    /**
     * Refreshed at the start of every onDraw, so setPointsAndDrawType switches on the mode stored
     * by the most recent draw, or 0 (DrawGraph) before the first one.
     */
    private int m_iDrawType;// 绘图模式;

    Base_App mBaseApp;
    private OnCurScrollListener m_CurScrollListener;

    private GestureDetector m_GestureDetector;
    private GestureListener m_GestureListener = new GestureListener();
    private Canvas m_curCanvas = new Canvas();
    /**
     * Limits retries after a failed draw to one; reset after each successful draw.
     */
    private boolean m_bDrawFailed = false;
    private Bitmap m_bitMap;

    /**
     * Zero until the first onSizeChanged, so spacing computed before layout comes out as zero.
     */
    private int m_nHight;
    private int m_nWidth;
    
    int m_nShowCount = 15;// 当前趋势图界面呈现 数目 数据条数
    public float m_fClickMPos=-1;
    private ArrayList<Bean_PointsInfo> m_PointList;// 界面呈现的列表

    private Bean_ZhuangInfo m_ZhuangInfo;

    private int m_nPaintColor;
    private Paint m_PaintDrawGraph;// 趋势图画笔
    private List<Bean_PointsInfo> m_DrawPointList;
    private float m_fMoveDistance;// 滚动距离
    /**
     * Pixels per position unit in graph mode, rounded to one decimal in setPointsAndDrawType.
     */
    private float m_fGraphYSpace;// Y轴线之间间隔
    private float m_fHistogramYSpace;// 直方图距离间隔
    private float m_fAnalyseYSpace;// 单箱分析曲线Y间隔

    DecimalFormat m_DFormat;
    
    public Zview__YAxis(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        m_GestureDetector = new GestureDetector(ctx, m_GestureListener);
        mBaseApp = (Base_App) ctx.getApplicationContext();
        m_ZhuangInfo = mBaseApp.m_ZhuangInfo;
    }

       
    
    // ArrayList<Bean_PointsInfo> PointsList 界面趋势图 每个箱子的数据集合
    public void setPointsAndDrawType( ArrayList<Bean_PointsInfo> PointsList ) {
			// Any exception is printed and swallowed, and invalidate is then skipped.
			try {
			    m_PointList = PointsList;
			    switch ( m_iDrawType ) {
			        case DrawGraph :
			            // Layout 1 shows 30 steps per screen, any other layout 15.
			            m_nShowCount = Base_App.getInstance().m_SysPara.nLayout == 1 ? 30 : 15;
			            // With no points only a redraw is requested; spacing and scroll offset
			            // keep their old values.
			            if ( m_PointList == null || m_PointList.size() == 0 ) {
			                invalidate();
			                return;
			            }
			            // Sized so that m_nShowCount steps of nStep fill the height, e.g. 600 px /
			            // (15 × 10) = 4 px per unit. A zero nStep leaves the previous spacing.
			            if ( m_ZhuangInfo.nStep != 0 ) {
			                m_fGraphYSpace = (float) m_nHight
			                        / ( ( m_nShowCount ) * ( m_ZhuangInfo.nStep ));
			            }
			            if ( m_DFormat == null )
			                m_DFormat = new DecimalFormat( "#.#" );
			            // Rounds to one decimal; the comma is replaced because locales with a
			            // comma decimal separator would make Float.valueOf fail.
			            m_fGraphYSpace = Float
			                    .valueOf(
			                    		m_DFormat.format(m_fGraphYSpace).replace(
			                    				",", ".") );
			            // Integer row height, e.g. 600 / 15 = 40; dd is two thirds of it (about
			            // 26.67) and serves as a margin.
			            int dl = ( m_nHight / m_nShowCount);
			            float dd = (float) (dl / 1.5);
			            // The offset becomes minus the smaller of two values: one puts the start
			            // position dd above the bottom edge, the other puts the last point dd
			            // below the top. With spacing 4, height 600, start 1000 and last point
			            // 900: 3426.67 against 3573.33, so the offset is -3426.67 and the start
			            // position draws at y 573.33.
			            if ( ( m_PointList.get( ( m_PointList.size() - 1 ))
			            		.fMPos * m_fGraphYSpace ) - dd > ( m_ZhuangInfo.m_fStartPos * m_fGraphYSpace )
			            		- m_nHight + dd ) {
			                m_fMoveDistance = -((m_ZhuangInfo.m_fStartPos*m_fGraphYSpace)-m_nHight +dd);
			            }else{
			                m_fMoveDistance = -(( m_PointList.get( ( m_PointList.size() - 1 ))
			                		.fMPos * m_fGraphYSpace ) - dd);   
			            }
			            
			        break;
			        // Histogram and analysis scales are fitted to the view height and never
			        // scroll.
			        case DrawHistogram :
			            m_fMoveDistance = 0;
			        break;
			        case DrawAnalyse:
			        	m_fMoveDistance =0;
			        	break;
			    }
			    invalidate();
			} catch ( Exception e) {
				e.printStackTrace();
			}
    }

    /**
     * A null list makes onDraw output a fully transparent bitmap.
     */
    public void clearYAxis() {
        m_PointList = null;
        invalidate();
    }
    /**
     * 设置滚动距离
     * @param fMoveY
     */
    public void setYMoveDistance(float fMoveY) {
        // Used as a pixel offset added to every y in graph mode only; the other two modes ignore
        // it.
        m_fMoveDistance = fMoveY;
        invalidate();
    }
    
    public void setClickPosition(float fPosition) {
    	// Same units as fMPos. The histogram and analysis scales draw a red label at the tick
    	// within 0.01 of it; graph mode does not use it.
    	this.m_fClickMPos=fPosition;
    	invalidate();
    }
    
    public void setOnCurScrollListener(OnCurScrollListener listener) {
        m_CurScrollListener = listener;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	try {
    		// Read on every frame, so theme or mode changes take effect on the next draw.
    		m_nPaintColor =  mBaseApp.getZhuTiColor(1);
    		this.m_iDrawType=mBaseApp.m_SysPara.m_nDrawType;
    		// The bitmap is allocated at the current view size and reallocated when the size
    		// changes. Nothing is drawn while the view has no size.
    		if (getWidth() <= 0 || getHeight() <= 0) {
    			return;
    		}
    		if (m_bitMap == null || m_bitMap.getWidth() != getWidth() || m_bitMap.getHeight() != getHeight()) {
    			this.m_bitMap = Bitmap.createBitmap( getWidth(), getHeight() ,
    					Bitmap.Config.ARGB_4444);
    			this.m_curCanvas.setBitmap(this.m_bitMap );
    		}
    		// Clears to transparent so ticks from the previous frame do not remain.
    		this.m_curCanvas.drawColor(0, PorterDuff.Mode.CLEAR );
    		if (this.m_PointList == null) {
    			// mMatrix is never changed, so the bitmap is copied at its own size and position.
    			canvas.drawBitmap( this.m_bitMap, mMatrix , new Paint(Paint.FILTER_BITMAP_FLAG) );
    			return ;
    		}
    		// Fallback when the points setter has not computed the spacing; the value here is not
    		// rounded.
    		if (m_ZhuangInfo.nStep != 0 && m_fGraphYSpace == 0)
    			m_fGraphYSpace = (float) m_nHight / ((m_nShowCount ) * (m_ZhuangInfo.nStep ));
    		switch (m_iDrawType) {
    			case DrawGraph:
    				drawGraphYAxis(m_curCanvas);
    				break;
    			case DrawHistogram:
    	    		
    					if (m_PointList.size() == 0) {
    						break;
    					}
    					// The range starts at 0, or at the last point's truncated position when
    					// that is zero or negative. With a last point at -150, a start position of
    					// 1000 and height 600: 580 / 1150 ≈ 0.504 px per unit.
    					int iChuli= (int) (m_PointList.get(m_PointList.size()-1).fMPos >0?0:m_PointList.get(m_PointList.size()-1).fMPos);
    					 m_fHistogramYSpace = (m_nHight - nHistogramOffset * 2) /(m_ZhuangInfo.m_fStartPos-iChuli);
    					 
    		    		drawHistogramYAxis(m_curCanvas);
    					 break;
    					 
    					 
    			case DrawAnalyse:
    				drawAnalyseYAxis(m_curCanvas);
    				break;
    		}
    		// A complete draw resets the flag, so a later failure can again schedule one retry.
    		canvas.drawBitmap(m_bitMap, mMatrix , new Paint(Paint.FILTER_BITMAP_FLAG));
    		m_bDrawFailed = false;
    		super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("main", "e   = "+e.getMessage());
			// A failure schedules one more draw attempt, not an endless series.
			if (!m_bDrawFailed) {
				m_bDrawFailed = true;
				invalidate();
			}
		}
    	
    }
    /**
     * Below 6, the analysis scale spans 0 to the start position; from 6 up, it spans the current
     * list and possibly a paired curve.
     */
    int m_nPMNidx=0;
    public void setPMNidx( int iPMNidx ) {
         this.m_nPMNidx=iPMNidx;
    }
    int nOffset =6;
    int nUp = 20;
    float fTop = 0;
    /**
     * Fewer than two points draws nothing, leaving the bitmap clear.
     */
    private void drawAnalyseYAxis(Canvas curCanvas) {
        if (m_PointList.size()<2) {
        	return;
        }
    	nOffset = 6;
    	// 20 px of extra top room only on views taller than 200 px; labels start at y 10, so the
    	// usable span for height 600 is 600 - 10 - 30 = 560.
    	nUp = m_nHight > 200 ? 20 : 0;
    	float fHight = m_nHight - 10 - ( 10 + nUp);
    	float fBottom = (int) m_ZhuangInfo.m_fStartPos;
    	if (m_nPMNidx<6) {
    		 fBottom = (int) m_ZhuangInfo.m_fStartPos;
        	  fTop = 0;
		}else{
    	// The first point is read as the bottom of the range and the last as the top.
    	fBottom = m_PointList.get(0).fMPos;// Bottom_Position 底点 
        fTop = m_PointList.get(m_PointList.size()-1).fMPos;// Top_Position 顶点 
        // 与当前曲线配对的另一条曲线下标
        int i=-1;
        // Each index from 6 to 17 maps to one partner and the partner maps back; any other index
        // leaves i at -1 and skips widening.
        if (m_nPMNidx==6) {
			i=9;
		}
        if (m_nPMNidx==9) {
			i=6;
		}
        if (m_nPMNidx==7) {
			i=12;
		}
        if (m_nPMNidx==12) {
			i=7;
		}
        if (m_nPMNidx==10) {
			i=13;
		}
        if (m_nPMNidx==13) {
			i=10;
		}
        if (m_nPMNidx==8) {
			i=15;
		}
        if (m_nPMNidx==15) {
			i=8;
		}
        if (m_nPMNidx==11) {
			i=16;
		}
        if (m_nPMNidx==16) {
			i=11;
		}
        if (m_nPMNidx==14) {
			i=17;
		}
        if (m_nPMNidx==17) {
			i=14;
		}
        // Widens the range to cover both paired curves: bottom is the larger first position, top
        // is the smaller last one, each list read at its own last index.
        if (i!=-1&&Base_App.getInstance().m_OriginalList[i].mPointsInfoList.size()>1) {
            List<Bean_PointsInfo> pair = Base_App.getInstance().m_OriginalList[i].mPointsInfoList;
            fBottom = (m_PointList.get(0).fMPos>Base_App.getInstance().m_OriginalList[i].mPointsInfoList.get(0).fMPos?
                	  m_PointList:Base_App.getInstance().m_OriginalList[i].mPointsInfoList).get(0).fMPos;
            fTop = Math.min(m_PointList.get(m_PointList.size()-1).fMPos, pair.get(pair.size()-1).fMPos);
		}
		}
  	 
        // Pixels per unit: 560 px over a range of 1000 to 200 gives 0.7.
        m_fAnalyseYSpace =  (  fHight )/(fBottom-fTop);    	
    	if (this.m_PaintDrawGraph == null) {
    		this.m_PaintDrawGraph = this.getPaint(Paint.Style.FILL, 1, m_nPaintColor, m_nWidth / 3);
		}
    	// Major ticks fall on multiples of nKeDu × 100 and minor ticks on multiples of divideMax ×
    	// 10. A start position of 1800 gives 18, so major every 200 and minor every 20.
    	int nKeDu = 1,divideMax = 1;
    	if (m_ZhuangInfo.m_fStartPos / 100 <= 10) {
    		nKeDu = 1;
    		divideMax = 1;
    	} else if (m_ZhuangInfo.m_fStartPos / 100 > 10
    			&& m_ZhuangInfo.m_fStartPos / 100 <= 25) {
    		nKeDu = 2;
    		divideMax = 2;
    	} else if (m_ZhuangInfo.m_fStartPos / 100 > 25) {
    		nKeDu = 5;// 大于25 刻度间隔为5
    		divideMax = 5;
    	}
    	// Layout 2 doubles the major interval, and the minor-tick branches below are skipped for
    	// it.
    	nKeDu*=mBaseApp.m_SysPara.nLayout; // 按布局倍数放大刻度
    	float xPostion = m_nWidth / 10;
        // Visits every whole unit from top to bottom; y grows downward from 10 px.
        for (int i = (int) fTop; i <= fBottom; i++) {
            float fY = m_fAnalyseYSpace *(i-fTop) + 10;
            this.m_PaintDrawGraph.setColor( m_nPaintColor );
            if ( i % (nKeDu*100) == 0) {
                this.m_PaintDrawGraph.setStrokeWidth( 1 );
                curCanvas.drawLine( m_nWidth - xPostion - 3,
                                    fY, m_nWidth, fY , this.m_PaintDrawGraph);// 画线
            } else if ( i % (divideMax*10) == 0 && mBaseApp.m_SysPara.nLayout != 2 ) {
                this.m_PaintDrawGraph.setStrokeWidth( 1 );
                curCanvas.drawLine( m_nWidth - xPostion,
                                    fY, m_nWidth, fY, this.m_PaintDrawGraph );
            }
            // The highlight replaces the regular label for that tick and is suppressed while
            // g_bCaiJiThread is true. The red color lasts until the next iteration resets it.
            if (Math.abs(i-this.m_fClickMPos)<=0.01&&!mBaseApp.m_SysPara.g_bCaiJiThread) {               
                this.m_PaintDrawGraph.setStrokeWidth(1);               
                this.m_PaintDrawGraph.setColor( Color.RED );
                String curPos=floatForString(( float )(i/100.0));
                float f = this.m_PaintDrawGraph.measureText(curPos );
                // The baseline sits a sixth of the view width below the tick.
                curCanvas.drawText( curPos,
                                    m_nWidth - (xPostion*2) - f-2,
                                     fY+m_nWidth/6,m_PaintDrawGraph );
                curCanvas.drawLine(( m_nWidth - (xPostion*1)),fY,m_nWidth,fY,m_PaintDrawGraph);
            }else{
            if ( i % (nKeDu*100) == 0 ) {
                    String curPos = floatForString((float) (i/100.0));
                    float f = this.m_PaintDrawGraph.measureText( curPos );
                    curCanvas.drawText( curPos,
                                        m_nWidth - (xPostion*2) - f - 2,
                                         fY + m_nWidth / 6, this.m_PaintDrawGraph );
                }
            }
        }
    }
    
    
    /**
     * Top and bottom margin in pixels, shared by the spacing in onDraw and the y values here.
     */
    int nHistogramOffset = 10;
    
    /**
     * Thresholds differ from the analysis scale: up to 10 gives intervals 100 and 20, up to 20
     * gives 200 and 50, above that 500 and 100, before the layout multiplier.
     */
    private void drawHistogramYAxis(Canvas curCanvas) {
    	if (this.m_PaintDrawGraph == null) {
    		this.m_PaintDrawGraph = this.getPaint( Paint.Style.FILL, 1,
    				m_nPaintColor, m_nWidth / 5);
		}
    	int nKeDu = 1,divideMax = 1;
    	if (m_ZhuangInfo.m_fStartPos / 100 <= 10) {
    		nKeDu = 1;
    		divideMax = 2;
    	} else if (m_ZhuangInfo.m_fStartPos / 100 > 10
    			&& m_ZhuangInfo.m_fStartPos / 100 <= 20) {
    		nKeDu = 2;
    		divideMax = 5;
    	} else if (m_ZhuangInfo.m_fStartPos / 100 > 20) {
    		nKeDu = 5;// 大于20 刻度间隔为5
    		divideMax = 10;
    	}
    	nKeDu*=mBaseApp.m_SysPara.nLayout;
    	int iChuli=0;
    	// Same start as the spacing in onDraw, so y values line up with that spacing.
    	if (!(m_PointList.get(m_PointList.size()-1).fMPos >0)) {
    		iChuli =(int)m_PointList.get(m_PointList.size()-1).fMPos;
    	}
    	float xPostion = m_nWidth / 10;
    	// A zero step would keep the loop below from advancing, so nothing is drawn.
    	if (m_ZhuangInfo.nStep == 0) {
    		return;
    	}
        // Walks from iChuli in steps of nStep, so a tick is major or minor only when a step lands
        // exactly on that multiple. With start 0 and step 10, major lines fall at 0, 100, 200.
        for (int i = iChuli;  i <= m_ZhuangInfo.m_fStartPos ; i+=m_ZhuangInfo.nStep) {
        	float fY =nHistogramOffset + m_fHistogramYSpace * (i - iChuli) ;
            this.m_PaintDrawGraph.setColor( m_nPaintColor );
            if ( i % (nKeDu * 100) == 0) {
                this.m_PaintDrawGraph.setStrokeWidth( 2 );
                curCanvas.drawLine( m_nWidth -  (xPostion*2),
                                    fY, m_nWidth, fY , this.m_PaintDrawGraph );
            } else if ( i % (divideMax * 10) == 0 && mBaseApp.m_SysPara.nLayout != 2 ) {
                this.m_PaintDrawGraph.setStrokeWidth( 1 );
                curCanvas.drawLine( m_nWidth - (xPostion),
                                    fY, m_nWidth, fY, this.m_PaintDrawGraph );
            }
            this.m_PaintDrawGraph.setStrokeWidth( 1 );
            if (Math.abs(i-this.m_fClickMPos)<=0.01&&!mBaseApp.m_SysPara.g_bCaiJiThread) {               
            	// The red line is placed at the clicked position itself, not at the tick it
            	// matched.
            	fY =nHistogramOffset + m_fHistogramYSpace * (m_fClickMPos - iChuli) ;
                String curPos=floatForString(( float )(i/100.0));
                float f = this.m_PaintDrawGraph.measureText(curPos );
                this.m_PaintDrawGraph.setColor( Color.RED );
                curCanvas.drawText( curPos, m_nWidth - (xPostion*2) - f-2, m_nWidth/6+fY , m_PaintDrawGraph );
                curCanvas.drawLine(( m_nWidth - (xPostion*1)),fY,m_nWidth,fY,m_PaintDrawGraph);
            }else{
            if ( i % (nKeDu * 100) == 0) {
                    String curPos = floatForString( (float) (i/100.0) );
                    float f = this.m_PaintDrawGraph.measureText(curPos );
                    curCanvas.drawText( curPos,
                                        m_nWidth - (xPostion*2) - f-2,
                                         m_nWidth/6+fY,this.m_PaintDrawGraph);
                }
            }
        }
        
        
    }

    // 绘制趋势图
    public void drawGraphYAxis(Canvas canvas) {
       
        // The paint is created by whichever mode draws first and is then shared by all three
        // modes.
        if (this.m_PointList == null)
            return;
        if (this.m_PaintDrawGraph == null) {
            this.m_PaintDrawGraph = this.getPaint(Paint.Style.FILL, 1, m_nPaintColor, m_nWidth / 3 );
        }
        // Anti-aliasing off and bold text on for the shared paint, which then stays that way for
        // the other modes too.
        m_PaintDrawGraph.setAntiAlias( false );
        m_PaintDrawGraph.setTypeface(Typeface.DEFAULT_BOLD );
        
        if ( m_DrawPointList == null )
            m_DrawPointList = new ArrayList<Bean_PointsInfo>();
        
        // The list is reused between frames and refilled from scratch.
        m_DrawPointList.clear();

        // 收集当前可见范围内的点
        for (int i = m_PointList.size() - 1; i >= 0; i--) {
            // Walks from the last point back, keeping points whose y lies in the window from
            // -offset to height - offset. It stops at the first point outside it once any point
            // was kept, so only one contiguous run is drawn.
            Bean_PointsInfo mPoints = m_PointList.get(i);
            float fthis = m_fGraphYSpace * mPoints.fMPos;
            if (fthis >= 0 - m_fMoveDistance
                && fthis <= this.getHeight() - m_fMoveDistance) {
                m_DrawPointList.add(m_PointList.get(i));
            } else {
                if (m_DrawPointList.size() > 0)
                    break;
            }
        }

        // Integer division, so on a 95 px view this is 9.
        float xPostion = m_nWidth / 10;

        for (int i = 0; i < m_DrawPointList.size(); i++) {
            Bean_PointsInfo data = m_DrawPointList.get(i);
            float fY = m_fMoveDistance + m_fGraphYSpace * data.fMPos;
            this.m_PaintDrawGraph.setColor( m_nPaintColor );
            // The int cast counts any position from 100.0 to 100.99 as a whole hundred; these
            // ticks get a longer, 2 px line and a label.
            if ( (int) data.fMPos % 100 == 0 ) {
                this.m_PaintDrawGraph.setStrokeWidth( 2 );
                canvas.drawLine( (float) (m_nWidth - (xPostion*1.5)),
                                    fY + 0, m_nWidth, fY + 0, this.m_PaintDrawGraph );// 画线
            } else {
                this.m_PaintDrawGraph.setStrokeWidth( 1 );
                canvas.drawLine( m_nWidth - (xPostion*1),
                                    fY + 0, m_nWidth, fY + 0, this.m_PaintDrawGraph );
            }
            if ( (int) data.fMPos % 100 == 0 ) {
                String curPos = floatForString((float) ((data.fMPos) / 100.0) );
                float f = this.m_PaintDrawGraph.measureText(curPos );
                canvas.drawText( curPos,
                                    m_nWidth - (xPostion*2) - f - 2,
                                     m_fGraphYSpace * data.fMPos + 0 + m_fMoveDistance + 5, m_PaintDrawGraph);
            } else if(  data.fMPos == m_PointList.get(0).fMPos 
				|| data.fMPos == m_PointList.get(m_PointList.size() - 1).fMPos ) {
                String curPos = floatForString( (float) (data.fMPos / 100.0) );
                float f = this.m_PaintDrawGraph.measureText( curPos );
                canvas.drawText( curPos,
                                    m_nWidth - (xPostion*2) - f - 2,
                                     m_fGraphYSpace * data.fMPos + 0 + m_fMoveDistance + 5,m_PaintDrawGraph);
            }
           
        }
    }

    /**
     * Whole values drop the decimal, so 12.0 gives "12" and 12.5 gives "12.5".
     */
    public static String floatForString(float value) {
        if ((Math.round(value) - value) == 0)
            return String.valueOf((long) value);
        else
            return String.valueOf(value);
    }
    /**
     * Builds a new paint with stroke width 2 and, when fTextSize is nonzero, a text size of a
     * third of the view width. The draw methods set stroke width and color again before each line.
     */
    public Paint getPaint(Paint.Style style, float nStrokeWidth, int nColor, float fTextSize) {
        Paint mPaint = new Paint();
        mPaint.setStyle(style);
        mPaint.setStrokeWidth( 2 );
        mPaint.setColor( nColor );
        if (fTextSize != 0)
            mPaint.setTextSize( m_nWidth / 3 );
        return mPaint;
    }

    Matrix mMatrix = new Matrix();
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored for the next draw; spacing from the points setter is not recomputed here.
        m_nHight = h;
        m_nWidth = w;
        super.onSizeChanged( w, h, oldw, oldh );
    }
    
    /**
     * onDown returns true so the detector receives the rest of each gesture; scrolls are consumed
     * with no change to the view.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
       
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp( e );
        }

        @Override
        public boolean onScroll(MotionEvent e1,
                                MotionEvent e2,
                                float distanceX,
                                float distanceY) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress( e );
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Since onDown returns true, the view claims every touch that starts on it.
        return m_GestureDetector.onTouchEvent( event );
    }

    @Override
    protected void onDetachedFromWindow() {
    	if (this.m_bitMap!=null) {
    		// Frees the pixels; setting the field to null makes onDraw allocate a new bitmap if
    		// the view is attached again.
    		this.m_bitMap.recycle();
    		this.m_bitMap = null;
		}
        super.onDetachedFromWindow();
    }

}
