/*
 * Draws one waveform trace from a Bean_PointsInfo sample array, scaled into the view, with a red
 * tick at nSTSite, a blue tick at the nSASite sample, dashed lines at plus and minus nYuZhi, text
 * readouts whose layout depends on m_nDrawType, and a gain bar on the right edge. onDraw runs
 * initShowLenth on every pass to fix the visible window (m_nStartDraw, m_nShowLenth) and to size
 * fArr, then drawGraph fills fArr with line segments. Touches go to a GestureDetector whose
 * GestureListener forwards taps to the stored click listener. While g_bCaiJiThread is set,
 * horizontal drags change arrTDYanShi and vertical drags change arrTDZengYi at index m_nTDNidx,
 * each clamped to its range. When collection is off and bOnTouchCalSt is set, lifting a finger
 * moves nSTSite to the touched sample and recalculates the SA site.
 */
package hc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_ArrInfo;
import hc.service.CommandInfo;
import hc.util.Utl_AutoDimens;
import hc.util.Utl_PlayMusic;
import hc.util.Utl_TdOrPmNidx;
import hc.constant.Const_Info;

public class Zview_SingleGraph extends View implements SurfaceHolder.Callback
{
	private GestureDetector m_GestureDetector;
	private SurfaceHolder mHolder;
	private ThreadDraw mThread;//绘制线程
	private Paint m_PaintDrawLine;
	private Paint m_PaintDrawGraph;
	private int m_nPaintColor;

	/**
	 * Holds the same array reference as m_ClasPoints.m_ListWSData, taken in setClasPoints;
	 * drawGraph reads it at m_nStartDraw + i.
	 */
	private short[] m_ListWSData;
	
	public Bean_PointsInfo m_ClasPoints;
	private int m_nWidth,m_nHight;

	/**
	 * Recomputed on each onDraw: pixels per sample horizontally and pixels per amplitude unit
	 * vertically.
	 */
	private float m_fDensityX,m_fDensityY;			//画图密度
	/**
	 * Convert drag pixels into delay units (X) and gain units (Y) in GestureListener.onScroll.
	 */
	private float m_fScrollDensityX,m_fScrollDensityY;	//滑动密度
	private float m_fDispDensity;
	/**
	 * Index of the first sample drawn at x = 0; every x position subtracts it before scaling.
	 */
	private int m_nStartDraw;
	private int DRAW_SIZE = 15;

	/**
	 * Two text strips as wide as the view and 25 pixels high, created lazily in onDraw and
	 * recycled on size change or detach.
	 */
	private Bitmap m_text_bottom_bitMap, m_text_top_bitMap;

	private boolean m_bOnScrollTouch = false;

	private Canvas m_text_top_Canvas = new Canvas();
	private Canvas m_text_bottom_Canvas = new Canvas();
	private GestureListener m_GestureListener = new GestureListener();
	private Base_App mBaseApp;
	/**
	 * Number of samples visible across the width, reset by initShowLenth on every draw.
	 */
	private int m_nShowLenth = 1024;
	/**
	 * Values below 3 paint a full background; 1 to 4 each pick a different text layout in onDraw.
	 */
	private int m_nDrawType = 0;
	int m_nTDNidx;// 正在使用的墩
	/**
	 * A value of -1 means no label is drawn; otherwise it indexes strPM in PMName.
	 */
	public int m_nPMNidx = -1;//正在使用的测点
	/**
	 * When this equals m_nPMNidx, the view draws a white background and a black bar along the
	 * bottom.
	 */
	public int m_nClickSingleGraphNidx = -1;//点击选中的测点
	
	public String m_strST = getContext().getString(R.string.T);
	public String m_strSV = "V : ";
	public String m_strSA = "A : ";

	// 阈值虚线
	PathEffect m_Path52 = new DashPathEffect(new float[]{6, 8}, 1);
	/**
	 * The first six labels are plain pairs that PMName may rewrite; any index above 5 is returned
	 * unchanged.
	 */
	String[] strPM = {"1 - 2", "1 - 3", "2 - 3", "1 - 4", "2 - 4", "3 - 4" , "X1 - 2", "X1 - 3", "X1 - 4", "X2 - 1", "X2 - 3", "X2 - 4" , "X3 - 1", "X3 - 2", "X3 - 4", "X4 - 1", "X4 - 2", "X4 - 3"};

	/**
	 * The listeners are only stored here, not passed to View, and GestureListener invokes them
	 * itself.
	 */
	@Override
	public void setOnClickListener(final OnClickListener l) {
		m_OnClickListener = l;
	}
	@Override
	public void setOnLongClickListener(final OnLongClickListener l) {
		m_OnLongClickListener = l;
	}
	OnClickListener m_OnClickListener;
	OnLongClickListener m_OnLongClickListener;

	public Zview_SingleGraph(final Context context, AttributeSet attrs) {
		super(context, attrs);
		m_GestureDetector = new GestureDetector(context, m_GestureListener);
		m_GestureDetector.setIsLongpressEnabled(false);
		mBaseApp = (Base_App) context.getApplicationContext();
	}

	/**
	 * m_nTDNidx is looked up from the current m_nPMNidx, so setPMNidx must run before this call
	 * for the lookup to use the intended index.
	 */
	public void setClasPoints(Bean_PointsInfo clasPoints, int nDrawType)
	{
		m_ClasPoints = clasPoints;
		m_nDrawType = nDrawType;
		//当前墩
		m_nTDNidx = Utl_TdOrPmNidx.getTDForPM(mBaseApp, m_nPMNidx);
		if(m_ClasPoints != null)
		{
			// With a null bean the previous sample array stays, but drawGraph returns early on a
			// null bean anyway.
			m_ListWSData = m_ClasPoints.m_ListWSData;
		}
		invalidate();
	}

	/**
	 * Example: nWSLgth 1024 and offset 24 show 1000 samples; a result above nWSLgth or at most 10
	 * falls back to the full 1024.
	 */
	public void initShowLenth()
	{
		if(m_nDrawType != 3)
		{
			m_nShowLenth = Base_App.getInstance().m_ZhuangInfo.nWSLgth - Base_App.getInstance().m_SysPara.nShowLengthOffset;
		}
		else 
		{
			m_nShowLenth = Base_App.getInstance().m_ZhuangInfo.nWSLgth;
		}
		if(m_nShowLenth > Base_App.getInstance().m_ZhuangInfo.nWSLgth || m_nShowLenth <= 10)
		{
			m_nShowLenth = Base_App.getInstance().m_ZhuangInfo.nWSLgth;
		}
		
		m_nStartDraw = m_ClasPoints == null ? 0 : m_ClasPoints.nDrawStart;
		// Example: start 100 with 1000 shown and 1024 total gives 1100 ≥ 1024, so start becomes 24
		// and the window ends exactly at the last sample.
		if(m_nStartDraw + m_nShowLenth >= Base_App.getInstance().m_ZhuangInfo.nWSLgth)//画图范围超出数据大小
		{
			m_nStartDraw  = Base_App.getInstance().m_ZhuangInfo.nWSLgth - m_nShowLenth;
		}
		// With zero length the size below would be -4, so resizing is skipped.
		if(m_nShowLenth == 0)
		{
			return ;
		}
		// fArr needs four floats per segment and length - 1 segments; the initial 4092 fits 1024
		// samples (1023 × 4), and 1000 samples need 3996.
		if(fArr.length != (m_nShowLenth - 1) * 4)
		{
			fArr = new float[(m_nShowLenth - 1) * 4];
		}
	}

	public boolean getIsOnScrollTouch()
	{
		return m_bOnScrollTouch;
	}
	
	public void setPMNidx(int nGDNidx)
	{
		m_nPMNidx = nGDNidx;
		invalidate();
	}
	
	public void setClickNidx(int nClickNidx)
	{
		m_nClickSingleGraphNidx = nClickNidx;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception is printed and the rest of the frame is left undrawn.
		try {
			// Height of the text strips; types 3 and 4 reset it to 0 so the gain bar starts at the
			// top edge.
			int nTopMap = 25;
			// The strips are built here because the width is known only after layout;
			// onSizeChanged nulls them to force a rebuild at the new width.
			if(m_text_bottom_bitMap == null)
			{
				m_text_bottom_bitMap = Bitmap.createBitmap(this.getWidth(), nTopMap, Bitmap.Config.ARGB_4444);
				m_text_bottom_Canvas.setBitmap(m_text_bottom_bitMap);
				m_text_top_bitMap = Bitmap.createBitmap(this.getWidth(), nTopMap, Bitmap.Config.ARGB_4444);
				m_text_top_Canvas.setBitmap(m_text_top_bitMap);
			}

			// -1 flips every sample's vertical offset around the center line, in drawGraph and for
			// the blue SA tick.
			nBoXingFanXiang = mBaseApp.m_SysPara.m_bBoXingFanXiang?-1:1;
			initShowLenth();
			// The color is overwritten a few lines below, so the value of m_nPaintColor passed
			// here does not reach the frame.
			if( m_PaintDrawLine == null)
			{
				m_PaintDrawLine = mBaseApp.getPaint(Paint.Style.FILL, 0, m_nPaintColor, DRAW_SIZE);
			}
			m_nPaintColor = mBaseApp.getZhuTiColor(1);
			m_PaintDrawLine.setStyle(Paint.Style.FILL);
			m_PaintDrawLine.setColor(m_nPaintColor);
			m_PaintDrawLine.setStrokeWidth(1);
			// The strips are cleared to transparent each frame so old text does not show through
			// new text.
			m_text_top_Canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			m_text_bottom_Canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			if(m_nDrawType  < 3)
			{
				//选中时
				if(m_nClickSingleGraphNidx == m_nPMNidx)
				{
					m_PaintDrawLine.setColor(Color.parseColor("#FFFFFF"));
				}
				else
				{
					m_PaintDrawLine.setColor(Color.parseColor("#EEEEEE"));
				}
				canvas.drawRect(0, 0, m_nWidth, m_nHight, m_PaintDrawLine);	
			}

			// A translucent white band goes behind the strip text; it is drawn at the full strip
			// height on both strips.
			m_PaintDrawLine.setColor(Color.parseColor("#CCFFFFFF"));
			m_text_top_Canvas.drawRect(0, 0, m_nWidth, m_text_top_bitMap.getHeight(), m_PaintDrawLine);
			m_text_bottom_Canvas.drawRect(0, 0, m_nWidth, m_text_top_bitMap.getHeight(), m_PaintDrawLine);

			m_PaintDrawLine.setColor(m_nPaintColor);

			// Example: width 500 with 1000 samples gives 0.5 px per sample; height 200, nBaseLine
			// 512 and fFangDa 2 give 200 / 1024 × 2 ≈ 0.39 px per unit.
			m_fDensityX = (float)getWidth() / (float)m_nShowLenth;
			m_fDensityY = (float) (m_ClasPoints == null ?  getHeight() / (float)1024
					: ((float)getHeight() / (float)(m_ClasPoints.nBaseLine * 2))
							* m_ClasPoints.fFangDa);

			// The mArrZhouQi entry picked by nZhouQi times samples per pixel; entry 0.5 with 1000
			// samples over 500 px gives 1.0 delay units per pixel.
			m_fScrollDensityX = Float.valueOf(Const_ArrInfo.mArrZhouQi[Base_App.getInstance().m_SendByteInfo.nZhouQi]) * m_nShowLenth / getWidth();
			// A drag across the full height equals 30 gain units; height 300 gives 0.1 per pixel.
			m_fScrollDensityY = (float) (30 / (double)getHeight());

			m_PaintDrawLine.setStrokeWidth(1);
			m_PaintDrawLine.setColor(m_nPaintColor);

			m_PaintDrawLine.setColor(Color.rgb(180, 180, 180));
			// The grey center line is where a sample equal to nBaseLine lands.
			canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2,
					m_PaintDrawLine);

			m_PaintDrawLine.setStrokeWidth(1);
			m_PaintDrawLine.setColor(Color.rgb(102, 102, 102));

			drawGraph(canvas);

			m_PaintDrawLine.setStrokeWidth(2);
			m_PaintDrawLine.setTextSize(Utl_AutoDimens.getInstance(mBaseApp).applyDimension(DRAW_SIZE));
			
			m_PaintDrawLine.setColor(Color.RED);
			// Half-length of the ST and SA ticks, one twentieth of the view height.
			int nOffere = m_nHight / 20;
			if(m_ClasPoints != null)
			{
				canvas.drawLine((m_ClasPoints.nSTSite - m_nStartDraw) *m_fDensityX, getHeight() / 2 - nOffere, (m_ClasPoints.nSTSite - m_nStartDraw) *m_fDensityX, getHeight() / 2 + nOffere, m_PaintDrawLine);
			}

			m_PaintDrawLine.setColor(Color.BLUE);

			// The y value uses the same formula as drawGraph, so the blue tick sits on the trace
			// at sample nSASite.
			if(m_ClasPoints != null && m_ClasPoints.nSASite >= 0 && m_ClasPoints.m_ListWSData.length > 0)
			{
				float x = (m_ClasPoints.nSASite - m_nStartDraw) * m_fDensityX;
				float y = (short) (m_ClasPoints.nBaseLine - m_ClasPoints.m_ListWSData[m_ClasPoints.nSASite]) * m_fDensityY * nBoXingFanXiang + m_nHight / 2;
				canvas.drawLine(x - nOffere, y, x + nOffere, y, m_PaintDrawLine);
			}

			// The dashed lines are placed at ±nYuZhi around the center and ignore the flip sign,
			// so they stay symmetric.
			if(m_ClasPoints != null)
			{
				m_PaintDrawLine.setStyle(Paint.Style.STROKE);
				m_PaintDrawLine.setPathEffect(m_Path52);
				m_PaintDrawLine.setStrokeWidth(1);
				m_PaintDrawLine.setColor(Color.rgb(150, 150, 150));

				Path path52 = new Path();
				path52.moveTo(0, (int) (m_ClasPoints.nYuZhi * m_fDensityY + m_nHight / 2));
				path52.lineTo(getWidth(), (int) (m_ClasPoints.nYuZhi * m_fDensityY + m_nHight / 2));
				canvas.drawPath(path52, m_PaintDrawLine);

				path52 = new Path();
				path52.moveTo(0, (int) (-m_ClasPoints.nYuZhi * m_fDensityY + m_nHight / 2));
				path52.lineTo(getWidth(), (int) (-m_ClasPoints.nYuZhi * m_fDensityY + m_nHight / 2));
				canvas.drawPath(path52, m_PaintDrawLine);

				m_PaintDrawLine.setAntiAlias(false);
			}
			m_PaintDrawLine.setStyle(Paint.Style.FILL);
			m_PaintDrawLine.setTextSize(DRAW_SIZE + 5);
			m_PaintDrawLine.setPathEffect(null);
			m_PaintDrawLine.setTextSize(DRAW_SIZE);
			m_PaintDrawLine.setAntiAlias(true);
			m_PaintDrawLine.setStrokeWidth(2);
			Paint.FontMetricsInt fm = m_PaintDrawLine.getFontMetricsInt();
			// Centers text vertically in the 25 px strip, since fm.top is negative; types 3 and 4
			// also use it as their line spacing.
			int nTextBaseLine = (0 + m_text_top_Canvas.getHeight()  - fm.bottom - fm.top) / 2;
			// A yellow box as wide as the label plus 10 px on each side sits behind the label at
			// the strip's left.
			if(m_nPMNidx > -1)
			{
				m_PaintDrawLine.setTextSize(DRAW_SIZE + 3);
				m_PaintDrawLine.setColor(Color.parseColor("#FFC700"));
				int nTextLife = 10;
				m_text_top_Canvas.drawRect(0, 0, nTextLife * 2 + m_PaintDrawLine.measureText(PMName()), m_text_top_bitMap.getHeight(), m_PaintDrawLine);
				m_PaintDrawLine.setColor(m_nPaintColor);
				m_text_top_Canvas.drawText(PMName(), nTextLife, nTextBaseLine, m_PaintDrawLine);
			}
			m_PaintDrawLine.setTextSize(16);
			// Type 1 puts T on the top strip's right half and V and A on the bottom strip, then
			// draws both strips.
			if(m_nDrawType == 1)
			{
				int nTextLife = 10;
				m_text_top_Canvas.drawText(m_strST + String.format(Base_App.getInstance().getSTFormat(), m_ClasPoints.fST), m_nWidth / 2 + nTextLife, nTextBaseLine, m_PaintDrawLine);
				m_text_bottom_Canvas.drawText(m_strSV + String.format("%.3f", m_ClasPoints.fSV), nTextLife, nTextBaseLine, m_PaintDrawLine);
				m_text_bottom_Canvas.drawText(m_strSA + String.format("%.2f", m_ClasPoints.fSA), m_nWidth / 2 + nTextLife, nTextBaseLine, m_PaintDrawLine);
				canvas.drawBitmap(m_text_top_bitMap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
				canvas.drawBitmap(m_text_bottom_bitMap, 0, m_nHight - m_text_bottom_bitMap.getHeight(), new Paint(Paint.FILTER_BITMAP_FLAG));

			}
			else if(m_nDrawType == 2)
			{
				// Type 2 places three readouts at quarter widths on the top strip only.
				m_PaintDrawLine.setTextSize(DRAW_SIZE);
				int nTextLife = 10;
				m_text_top_Canvas.drawText(m_strST + String.format(Base_App.getInstance().getSTFormat(), m_ClasPoints.fST), m_nWidth / 4 + nTextLife, nTextBaseLine, m_PaintDrawLine);
				m_text_top_Canvas.drawText(m_strSV + String.format("%.3f", m_ClasPoints.fSV), m_nWidth / 2 + nTextLife, nTextBaseLine, m_PaintDrawLine);
				m_text_top_Canvas.drawText(m_strSA + String.format("%.2f", m_ClasPoints.fSA), m_nWidth / 4 * 3 + nTextLife, nTextBaseLine, m_PaintDrawLine);
				canvas.drawBitmap(m_text_top_bitMap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
			}
			else if(m_nDrawType == 3)
			{
				// Type 3 writes straight onto the canvas in stacked lines and never draws the
				// strips, so the label box is not shown; the delay line appears only during
				// collection.
				m_PaintDrawLine.setTextSize(DRAW_SIZE);
				canvas.drawText(getContext().getString(R.string.声时) + 
						String.format(Base_App.getInstance().getSTFormat(), m_ClasPoints.fST)
						+ Base_App.getInstance().getString(R.string.us), m_nWidth/50, (float) (nTextBaseLine * 1.5), m_PaintDrawLine);
				canvas.drawText(getContext().getString(R.string.声速) + 
						String.format("%.3f", m_ClasPoints.fSV) + " km/s", m_nWidth/50, (float) (nTextBaseLine * 2.5), m_PaintDrawLine);
				canvas.drawText(getContext().getString(R.string.波幅) + 
						String.format("%.2f", m_ClasPoints.fSA) + " dB", m_nWidth/50, (float) (nTextBaseLine * 3.5), m_PaintDrawLine);
					if(mBaseApp.m_SysPara.g_bCaiJiThread)
					{
						float fYanShi = mBaseApp.m_SendByteInfo.arrTDYanShi[m_nTDNidx];
						canvas.drawText(getContext().getString(R.string.延时)  + 
								String.format("%.1f", fYanShi) + Base_App.getInstance().getString(R.string.us), m_nWidth/25, (float) (m_nHight - nTextBaseLine), m_PaintDrawLine);
					}
				nTopMap = 0;
			}
			else if(m_nDrawType == 4)
			{
				// Type 4 stacks the readouts upward from the bottom edge and draws only the top
				// strip, which carries the label.
				nTopMap = 0;
				m_PaintDrawLine.setTextSize(DRAW_SIZE);
				canvas.drawText(getContext().getString(R.string.声时) + 
						String.format(Base_App.getInstance().getSTFormat(), m_ClasPoints.fST)
						+ Base_App.getInstance().getString(R.string.us), 10, m_nHight - nTextBaseLine * 3, m_PaintDrawLine);
				canvas.drawText(getContext().getString(R.string.声速) + 
						String.format("%.3f", m_ClasPoints.fSV) + " km/s", 10, m_nHight - nTextBaseLine * 2, m_PaintDrawLine);
				canvas.drawText(getContext().getString(R.string.波幅) + 
						String.format("%.2f", m_ClasPoints.fSA) + " dB", 10, m_nHight - nTextBaseLine * 1, m_PaintDrawLine);
				canvas.drawBitmap(m_text_top_bitMap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
			}

			//右侧增益条
			m_PaintDrawLine.setTextSize(Utl_AutoDimens.getInstance(mBaseApp).applyDimension(DRAW_SIZE));
			m_PaintDrawLine.setColor(m_nPaintColor);
			// A grey 11 px track at x = width - 6; the green part rises with nAmp / ZengYiMax, so
			// height 200, nTopMap 25 and half gain put its top at 200 - 0.5 × 175 = 112.5.
			m_PaintDrawLine.setStrokeWidth(11);
			m_PaintDrawLine.setColor(Color.parseColor("#E2E2E2"));
			canvas.drawLine(getWidth()-6, nTopMap, getWidth()-6, getHeight(), m_PaintDrawLine);
			m_PaintDrawLine.setColor(Color.parseColor("#6CCF00"));
			if (m_ClasPoints != null)
				canvas.drawLine(getWidth()-6, (float) (getHeight() - m_ClasPoints.nAmp/(double)Const_Info.ZengYiMax * (getHeight()-nTopMap)), getWidth()-6, getHeight(), m_PaintDrawLine);
			
			drawSelectKuang(canvas);
			onDrawBianKuang(canvas, m_PaintDrawLine);

			// Moving the origin to the bar's top and rotating 90 degrees makes the "G:" text run
			// downward along the bar.
			canvas.translate(getWidth()-10,nTopMap);
			canvas.rotate(90);

			m_PaintDrawLine.setTextSize(DRAW_SIZE - 5);
			m_PaintDrawLine.setStrokeWidth(1);
			m_PaintDrawLine.setPathEffect(null);
			m_PaintDrawLine.setStyle(Paint.Style.FILL);

			if (m_ClasPoints != null)
				canvas.drawText("G: " + (int)m_ClasPoints.nAmp, 5, 0, m_PaintDrawLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void drawSelectKuang(Canvas canvas)
	{
		m_PaintDrawLine.setStyle(Paint.Style.FILL);
			//选中时
			if(m_nClickSingleGraphNidx == m_nPMNidx)
			{
				m_PaintDrawLine.measureText("XXX");
				
				m_PaintDrawLine.setColor(Color.BLACK);
				m_PaintDrawLine.setTextSize(DRAW_SIZE + 5);
				m_PaintDrawLine.setStrokeWidth(7);
				int nOffer = 3;
				canvas.drawLine(m_nWidth, m_nHight - nOffer, 0, m_nHight - nOffer, m_PaintDrawLine);
			}
	}
	
	/**
	 * Draws four lines framing the view, inset by 1 px on the top and left; the only caller passes
	 * m_PaintDrawLine, so the style set here applies.
	 */
	private void onDrawBianKuang(Canvas canvas, Paint paint)
	{
		m_PaintDrawLine.setStrokeWidth(2);
		m_PaintDrawLine.setStyle(Paint.Style.FILL);
		m_PaintDrawLine.setColor(Color.parseColor("#333333"));
		int nOffeset = 1;
		canvas.drawLine(nOffeset, nOffeset, m_nWidth, nOffeset, paint);
		canvas.drawLine(nOffeset, nOffeset, nOffeset, m_nHight, paint);
		canvas.drawLine(m_nWidth, nOffeset, m_nWidth, m_nHight, paint);
		canvas.drawLine(m_nWidth, m_nHight, nOffeset, m_nHight, paint);
	}
	/**
	 * With m_bFuChe set, for entries 0 to 5 the endpoint equal to nNidx + 1 is moved to the front
	 * with an X; "2 - 3" with nNidx 2 becomes "X3 - 2". Any exception returns the plain label.
	 */
	private String PMName()
	{
		String strRet = strPM[m_nPMNidx];
		if(m_nPMNidx > 5 )//非扇测
		{
			return strRet;
		}
		try
		{
			if(mBaseApp.m_SysPara.m_bFuChe)
			{
				String[] strTmp = strRet.replace(" ", "").split("-");
				if(strTmp[0].equals(mBaseApp.m_XieCe.nNidx + 1 + ""))
					return ("X" + strTmp[0] + " - " + strTmp[1]);
				else if(strTmp[1].equals(mBaseApp.m_XieCe.nNidx + 1 + ""))
					return ("X" + strTmp[1] + " - " + strTmp[0]);
			}
		}
		catch (Exception e) {
		}
		return strRet;
	}
	int nBoXingFanXiang = 1;
	float[] fArr = new float[4092];
	int nPtCnt, nAddr;
	/**
	 * Each pass writes the points for samples i and i + 1 as one segment, and drawLines draws
	 * every four floats as a separate line; fewer than two samples draws nothing.
	 */
	private void drawGraph(Canvas canvas) {
		if(m_ClasPoints == null || m_ClasPoints.m_ListWSData.length <= 1)
			return;
		if(m_PaintDrawGraph == null)
		{
			m_PaintDrawGraph = mBaseApp.getPaint(Paint.Style.STROKE, 0, m_nPaintColor, 0);
		}
		m_PaintDrawGraph.setAntiAlias(false);
		m_PaintDrawGraph.setColor(m_nPaintColor);

		int i = 0;

		nPtCnt = m_nShowLenth;
		nAddr = 0;
		for (i = 0; i < nPtCnt - 1 ; i++)
		{

			// Stops filling once fArr has no room for a full segment.
			if(nAddr > fArr.length - 1 || nAddr + 1 > fArr.length - 1
					|| nAddr + 2 > fArr.length - 1 || nAddr + 3 > fArr.length - 1)
			{
				break;
			}

			//first dot
			fArr[nAddr] = (float) ((i + 0) * m_fDensityX);
			// y = center + (nBaseLine - sample) × densityY × flip; baseline 512, sample 612,
			// density 0.5, height 200 give -50 + 100 = 50, above the center.
			fArr[nAddr + 1] = (float) ((m_ClasPoints.nBaseLine - m_ListWSData[(m_nStartDraw + i)]) * m_fDensityY * nBoXingFanXiang + m_nHight / 2);

			//second dot
			fArr[nAddr + 2] = (float) ((i + 1) * m_fDensityX);
			fArr[nAddr + 3] = (float) ((m_ClasPoints.nBaseLine - m_ListWSData[(m_nStartDraw + i + 1)]) * m_fDensityY * nBoXingFanXiang + m_nHight / 2);
			nAddr += 4;
		}
		canvas.drawLines(fArr, m_PaintDrawGraph);
	}

	/**
	 * The fOld fields hold how much of the drag has already been applied, so each onScroll adds
	 * only the movement since the last applied step; onDown resets them.
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		float fScrollDistanceX = 0, fScrollDistanceY = 0, fOldScrollDistanceX = 0, fOldScrollDistanceY = 0;
		private CommandInfo mCommandInfo = new CommandInfo();

		@Override
		public boolean onDown(MotionEvent e) {
			fOldScrollDistanceX = 0;
			fOldScrollDistanceY = 0;
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (m_OnClickListener != null)
				m_OnClickListener.onClick(Zview_SingleGraph.this);
			return super.onSingleTapUp(e);
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
			super.onShowPress(e);
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			if (m_OnLongClickListener != null)
				m_OnLongClickListener.onLongClick(Zview_SingleGraph.this);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			try {
				// Drags do nothing unless collection is running; m_CollectDown stays true until
				// the handler clears it 200 ms after the finger lifts.
				if(!mBaseApp.m_SysPara.g_bCaiJiThread)
				{
					return true;
				}
				else
				{
					mBaseApp.m_SysPara.m_CollectDown = true;
				}
				m_bOnScrollTouch = true;

				// Distances are measured from the gesture's first touch, not taken from the
				// per-event distanceX and distanceY.
				fScrollDistanceX = e2.getX() - e1.getX();
				fScrollDistanceY = e2.getY() - e1.getY();

				// The larger axis of the total drag decides whether delay or gain changes.
				if (Math.abs(fScrollDistanceX) >= Math
						.abs(fScrollDistanceY)) {
					// 水平滑动调节延时
					float fTmp = ((fScrollDistanceX - fOldScrollDistanceX) * m_fScrollDensityX);

					fOldScrollDistanceX = fScrollDistanceX;
					// Results strictly between 0 and 65535 are applied; otherwise the value is
					// pinned to that bound and a prompt sound plays.
					if (mBaseApp.m_SendByteInfo.arrTDYanShi[m_nTDNidx] - fTmp < (65535)
							&& mBaseApp.m_SendByteInfo.arrTDYanShi[m_nTDNidx] - fTmp > (0)) {
						mBaseApp.m_SendByteInfo.arrTDYanShi[m_nTDNidx] -= fTmp;
					} else if (mBaseApp.m_SendByteInfo.arrTDYanShi[m_nTDNidx] - fTmp >= (65535)) {
						mBaseApp.m_SendByteInfo.arrTDYanShi[m_nTDNidx] = (short) (65535);
						Utl_PlayMusic.playPromptMusic(mBaseApp, false);
					} else if (mBaseApp.m_SendByteInfo.arrTDYanShi[m_nTDNidx] - fTmp <= (0)) {
						mBaseApp.m_SendByteInfo.arrTDYanShi[m_nTDNidx] = 0;
						Utl_PlayMusic.playPromptMusic(mBaseApp, false);
					}

				} else {
					// 垂直滑动调节增益
					float fFangDa = ((fScrollDistanceY - fOldScrollDistanceY) * m_fScrollDensityY);

					// fOld is updated only after a step of more than 1 gain unit, so small moves
					// build up; at 0.1 per pixel it takes over 10 px. Dragging down lowers the
					// gain.
					if (Math.abs(fFangDa) > 1) {
						fOldScrollDistanceY = fScrollDistanceY;

						if (mBaseApp.m_SendByteInfo.arrTDZengYi[m_nTDNidx] - fFangDa <= Const_Info.ZengYiMax
								&& mBaseApp.m_SendByteInfo.arrTDZengYi[m_nTDNidx] - fFangDa >= Const_Info.ZengYiMin) {
							mBaseApp.m_SendByteInfo.arrTDZengYi[m_nTDNidx] -= fFangDa;
						} else if (mBaseApp.m_SendByteInfo.arrTDZengYi[m_nTDNidx]  - fFangDa > Const_Info.ZengYiMax) {
							mBaseApp.m_SendByteInfo.arrTDZengYi[m_nTDNidx]  = Const_Info.ZengYiMax;
						} else if (mBaseApp.m_SendByteInfo.arrTDZengYi[m_nTDNidx]  - fFangDa < Const_Info.ZengYiMin) {
							mBaseApp.m_SendByteInfo.arrTDZengYi[m_nTDNidx]  = Const_Info.ZengYiMin;
						}
					}
				}
			} catch (Exception e) {
			}
			
			return true;
		}
	}
	public void setTDNidx(int nTD)
	{
		m_nTDNidx = nTD;
	}

	/**
	 * The old thread is told to stop through its flag before a new one starts.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("surface", "surfaceCreated");
		if (mThread != null)
		{
			// 原来的绘图线程退出绘图
			mThread.finish();
		}
		mThread = new ThreadDraw();
		mThread.start();// 开始绘图
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("surface", "surfaceChanged");
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.i("surface", "surfaceDestroyed");
		Log.i("surface", "");
		if (mThread != null)
			mThread.finish();
	}

	/**
	 * Stores the size used for all drawing and drops the strips so onDraw rebuilds them at the new
	 * width.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int old_w, int old_h)
	{
		m_nHight = h;
		m_nWidth = w;

		if(m_text_top_bitMap != null)
		{
			m_text_top_bitMap.recycle();
			m_text_top_bitMap = null;
			m_text_bottom_bitMap.recycle();
			m_text_bottom_bitMap = null;
		}
		super.onSizeChanged(w, h, old_w, old_h);
	}
	/**
	 * Clears m_CollectDown; ACTION_UP posts it with a 200 ms delay.
	 */
	Handler handler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseApp.m_SysPara.m_CollectDown = false;
		} 

	};
	/**
	 * Enables moving nSTSite by lifting a finger over the trace.
	 */
	public boolean bOnTouchCalSt = false;

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// While m_bFindHead and collection are both set, every touch is consumed without reaching
		// the gesture detector.
		if(mBaseApp.m_SysPara.m_bFindHead && mBaseApp.m_SysPara.g_bCaiJiThread)
		{
			return true;
		}
	    switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	
	        	break;
	        case MotionEvent.ACTION_UP:
	        	m_bOnScrollTouch = false;
	        	// This runs on any lift, including the end of a drag, whenever these conditions
	        	// hold.
	        	if(!Base_App.getInstance().m_SysPara.g_bCaiJiThread && bOnTouchCalSt && m_ClasPoints != null && m_ClasPoints.bFlag)//点击跟上升/下降沿
	        	{
	        			
	        			// Example: x 250 with 0.5 px per sample and start 24 gives sample 524.
	        			m_ClasPoints.nSTSite =  (short)(event.getX() / m_fDensityX + m_nStartDraw); //点击时刻
	        			Log.i("main", "nSTSite = " + m_ClasPoints.nSTSite);
	        			m_ClasPoints.CalcSASite(mBaseApp.m_OriginalList[m_nPMNidx].nPMJl, mBaseApp.m_OriginalList[m_nPMNidx].mfT0, mBaseApp.m_SysPara.m_fArrRadius[2], mBaseApp.m_SysPara.m_bCollectT0);
	        			//计算幅度
	        			
	        			invalidate();
	        	}
        		if(mBaseApp.m_SysPara.m_CollectDown)
        		{
        			handler.sendEmptyMessageDelayed(0, 200);
        		}
	            break;
	    }
		// All other events reach the detector, which drives GestureListener.
		return m_GestureDetector.onTouchEvent(event);
    }
	/**
	 * The strips are freed here; a later onDraw would create them again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if(m_text_top_bitMap != null)
		{
			m_text_top_bitMap.recycle();
			m_text_top_bitMap = null;
			m_text_bottom_bitMap.recycle();
			m_text_bottom_bitMap = null;
		}
		super.onDetachedFromWindow();
	}
	// 绘图线程类
	public class ThreadDraw extends Thread {

		/**
		 * Cleared by finish; the loop checks it once per 50 ms cycle.
		 */
		private boolean bIsDraw = true;
		public void finish() {
			bIsDraw = false;
		}
		// 重写run方法
		@Override
		public void run() {
			bIsDraw = true;// 设置绘图开关打开
			Canvas canvas = null;
			while (bIsDraw) {
				try {
					// Each cycle locks the holder's canvas and posts it again without drawing on
					// it.
					canvas = mHolder.lockCanvas();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null)
						mHolder.unlockCanvasAndPost(canvas);
				}
				try {
					Thread.sleep(50);// 睡眠时间为50ms
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
