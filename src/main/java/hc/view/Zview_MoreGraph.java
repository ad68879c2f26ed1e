/*
 * Renders one profile's list of point records in one of four modes chosen by a shared system
 * setting: stacked waveforms, a mirrored A/V histogram, clamped analysis curves, or a scrollable
 * text table. setPointsAndDrawType stores the data, reads the mode and computes the vertical scale
 * and starting scroll offset. onDraw reloads range limits from preferences and dispatches to the
 * mode's draw method, which also rebuilds m_DrawPointList. Touch input goes through a
 * GestureDetector: scrolling moves m_fMoveDistance within bounds and reports it to the listener,
 * while taps map a Y coordinate back to a record through calsHintLine and publish the choice to
 * the application object and a broadcast. The scales use the height recorded in onSizeChanged, so
 * data set before layout gets zero graph spacing until onDraw recomputes it.
 */
package hc.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.hc.cezhuang.R;

import hc.base.Base_App;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_PouMianInfo;
import hc.bean.Bean_ZhuangInfo;
import hc.constant.Const_BroadcastAction;
import hc.listener.OnCurScrollListener;
import hc.util.Utl_Preference;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Zview_MoreGraph extends View {

    Matrix mMatrix = new Matrix();
    // 常用数据
    private int m_nWidth, m_nHight, m_nPaintColor, m_nTextSize;
    /**
     * Range limits reloaded by getPreferenceValue on every onDraw; the histogram and threshold
     * bars map values into these ranges, and analysis mode uses the PSD maximum for its scale.
     */
    private float m_fPSDMax, m_fSVMax, m_fSAMax, m_fSVMin, m_fSAMin;
    /**
     * Off-screen bitmap for analysis mode, at most 600 px wide; onDraw recreates it whenever its
     * size no longer matches, and clears it every frame.
     */
    private Bitmap m_bitMap;
    /**
     * Limits the retry after an exception in onDraw to one extra invalidate, so a draw that keeps
     * failing does not keep scheduling redraws.
     */
    private boolean m_bDrawFailed = false;
    /**
     * Canvas bound to m_bitMap; analysis curves are drawn here and then copied to the view
     * centered.
     */
    private Canvas m_curCanvas = new Canvas();
    /**
     * Height of the bottom band reserved for threshold text in analysis mode: 20 when the view is
     * taller than 200 px, otherwise 0. calsHintLine also subtracts it from tap positions in that
     * mode.
     */
    int nUp = 20;
    /**
     * Sign applied to every waveform sample in drawGraph, 1 or -1, refreshed from the system
     * parameters at the start of each onDraw.
     */
    int nBoXingFanXiang = 1;
    /**
     * Mode values compared with the system parameter m_nDrawType; setPointsAndDrawType and onDraw
     * switch on them.
     */
    public static final int DrawGraph = 0;
    public static final int DrawHistogram = 1;
    public static final int DrawAnalyse = 2;
    public static final int DrawDataList = 3;

    /**
     * 绘制数据
     */
    public  Bean_PouMianInfo m_PMInfo;
    /**
     * Copied from the system parameters only inside setPointsAndDrawType, so a changed setting
     * takes effect on the next call of that method.
     */
    private int m_iDrawType;
    /**
     * Index into the application's m_OriginalList; analysis mode uses it to pick the paired
     * profile and the limit lines.
     */
    public int m_nPMNidx;
    /**
     * In graph mode, pixels per unit of fMPos; in data list mode, pixels per table row. In both it
     * is rounded to one decimal place when set.
     */
    private float m_fGraphYSpace;
    /**
     * Selected position in fMPos units; -10000 means nothing has been chosen, and calsHintLine
     * only publishes other values.
     */
    private float m_fClickMPos = -10000;
    /**
     * Index of the selected record in mPointsInfoList, or -1 when the last lookup found none.
     */
    private int m_nClickNidx = 0;
    DecimalFormat m_DFormat;
    /**
     * Rebuilt by each draw method, always in reverse list order (last record first). Graph and
     * data list modes keep only visible rows, while histogram and analysis keep every record.
     * setClickPosition and the move methods read it, so their results depend on the mode drawn
     * last.
     */
    public List<Bean_PointsInfo> m_DrawPointList = new ArrayList<>();
    private static final int DRAW_SIZE = 22;
    private Paint m_PaintDrawGraph, m_PaintDrawHistogram, m_PaintDrawAnalyse;

    /**
     * Canvas and bitmap for the data list header, which is painted separately and then drawn over
     * the top fTop pixels of the table.
     */
    private Canvas m_TitleCanvas = new Canvas();
    private Bitmap m_TitleMap;

    private OnCurScrollListener m_CurScrollListener;
    /**
     * Vertical pixel offset added to every drawn Y; negative values move the content upward.
     * Scroll gestures change it within bounds and report it to m_CurScrollListener.
     */
    public float m_fMoveDistance;// 曲线移动距离
    private GestureListener m_GestureListener = new GestureListener();
    private GestureDetector m_GestureDetector;
    /**
     * 15 or 30 rows per screen in graph mode depending on the layout setting, and 10 in data list
     * mode.
     */
    int m_nShowCount = 15;//绘制数据的行数

    /**
     * Pixels per fMPos unit in histogram mode, recomputed in every onDraw from the height and the
     * span between start position and fTop.
     */
    private float m_fHistogramYSpace;
    private float m_fAnalyseYSpace;
    /**
     * Filled in parallel with m_DrawPointList in data list mode: row number r = size - i of each
     * kept record, so the last record is row 1. setClickPosition and calsHintLine convert it back
     * with size - r.
     */
    private List<Integer> mDrawPointNidx;
    /**
     * Set by setLjz; while true, histogram mode draws the threshold bars before the histogram.
     */
    private boolean m_bLjz = false;
    /**
     * A and V thresholds; -1 until setLjz gives them values. Analysis mode centers its curves on
     * these.
     */
    private float m_fSATLV = -1f;
    private float m_fSVTLV = -1f;
    private float m_fGap = 0;
    /**
     * Horizontal pixels per waveform sample, taken in onDraw as view width over the first record's
     * sample count.
     */
    private float m_fDensityX;
    /**
     * Enables the upper and lower limit lines in analysis mode; it takes effect on the next
     * redraw.
     */
    private boolean bDrawLimitline = false;
    /**
     * Captured once from the application object in the constructor; its nStep and m_fStartPos
     * drive the vertical scale and scroll bounds.
     */
    private Bean_ZhuangInfo m_ZhuangInfo;
    private Base_App mBaseApp;
    private Context m_Context;

    public Zview_MoreGraph(Context context) {
        this(context, null);
    }

    public Zview_MoreGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only attribute index 1 of the CustomView styleable is read, as a pixel size defaulting to
     * 16sp. The application context is cast to Base_App, so a host application of another class
     * throws ClassCastException here.
     */
    public Zview_MoreGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        m_Context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView,
                defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 1:
                    m_nTextSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));// 默认设置为16sp，
                    break;
            }
        }
        // The TypedArray is returned to the pool once the single attribute has been read.
        a.recycle();
        // The detector forwards events to the inner GestureListener, which handles taps and
        // scrolling.
        m_GestureDetector = new GestureDetector(context, m_GestureListener);
        mBaseApp = (Base_App) context.getApplicationContext();
        m_ZhuangInfo = mBaseApp.m_ZhuangInfo;
    }

    /**
     * On null data, or a null list, it only redraws and keeps the previous m_PMInfo. An empty list
     * returns before invalidate in graph and data list modes, so the old offset stays.
     */
    public void setPointsAndDrawType(Bean_PouMianInfo PMInfo) {
        try {
            if (PMInfo == null || PMInfo.mPointsInfoList == null) {
                invalidate();
                return;
            }
            m_PMInfo = PMInfo;
            m_iDrawType = mBaseApp.m_SysPara.m_nDrawType;
            switch (m_iDrawType) {
                case DrawGraph:
                    // Graph mode shows 30 rows when nLayout is 1, otherwise 15.
                    m_nShowCount = Base_App.getInstance().m_SysPara.nLayout == 1 ? 30 : 15;
                    if (m_PMInfo.mPointsInfoList.size() == 0)
                        return;

                    // When nStep is 0 the previous spacing is kept, which avoids dividing by zero.
                    // Example: height 600, 15 rows and nStep 10 give 600 / 150 = 4.0 px per unit.
                    if (m_ZhuangInfo.nStep != 0) {
                        m_fGraphYSpace = m_nHight / ((float) m_nShowCount * m_ZhuangInfo.nStep);
                    }
                    if (m_DFormat == null) {
                        m_DFormat = new DecimalFormat("#.#");
                    }
                    // DecimalFormat uses the locale's decimal separator, so a comma is replaced
                    // before Float.valueOf parses the text. For example, 4.27 becomes "4.3", or
                    // "4,3" under a comma locale, and parses to 4.3.
                    m_fGraphYSpace = Float.valueOf(m_DFormat.format(m_fGraphYSpace).replace(",", "."));
                    // Integer row height and two thirds of it as a margin: height 600 over 15 rows
                    // gives 40 and 26.67.
                    int nUnit1 = m_nHight / m_nShowCount;
                    double nGap1 = nUnit1 / 1.5d;
                    float fGap = (float) nGap1;
                    // The offset is the negative of the smaller of two values. One places the
                    // start position a margin above the bottom edge; the other places the last
                    // record a margin below the top. Example with spacing 4, height 600, margin
                    // 26.67, start 1000 and last 900: 3426.67 < 3573.33, so the offset is
                    // -3426.67. The start position then draws at y 573.33 and the last record at
                    // 173.33.
                    if ((m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos * m_fGraphYSpace - fGap) > (m_ZhuangInfo.m_fStartPos * m_fGraphYSpace - m_nHight + fGap)) {
                        m_fMoveDistance = -(m_ZhuangInfo.m_fStartPos * m_fGraphYSpace - m_nHight + fGap);
                    } else {
                        m_fMoveDistance = -(m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos * m_fGraphYSpace - fGap);
                    }
                    break;
                // Histogram and analysis modes lay out the full span on screen, so they start
                // unscrolled.
                case DrawHistogram:
                    m_fMoveDistance = 0;
                    break;
                case DrawAnalyse:
                    m_fMoveDistance = 0;
                    break;
                case DrawDataList:
                    // The data list always shows 10 rows, and its spacing is one row height with
                    // no nStep factor.
                    m_nShowCount = 10;
                    if (m_PMInfo.mPointsInfoList.size() == 0)
                        return;
                    m_fGraphYSpace = m_nHight / ((float) m_nShowCount);
                    if (m_DFormat == null) {
                        m_DFormat = new DecimalFormat("#.#");
                    }
                    m_fGraphYSpace = Float.valueOf(m_DFormat.format(m_fGraphYSpace).replace(",", "."));

                    // Example: height 600 gives a row of 60 and two thirds of it, 40, so the
                    // offset is -(60 - 40) = -20. onScroll resets to this same value when scrolled
                    // past the top.
                    int nGap = m_nHight / m_nShowCount;
                    double nGaps = nGap / 1.5d;
                    m_fMoveDistance = -(m_fGraphYSpace * 1 - (float) nGaps);
                    break;
            }
            invalidate();
        } catch (Exception e) {
            Log.i("main", "异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setDrawLimitline(boolean b) {
        bDrawLimitline = b;
    }

    /**
     * Thresholds at or below their floors fall back to defaults: A of 30 or less becomes 95, and V
     * of 1 or less becomes 3. Analysis curves and the threshold bars use these values.
     */
    public void setLjz(float satlv, float svtlv, float ljzGap) {
        m_bLjz = true;
        if (satlv > 30) {
            m_fSATLV = satlv;
        } else {
            m_fSATLV = 95;
        }
        if (svtlv > 1) {
            m_fSVTLV = svtlv;
        } else {
            m_fSVTLV = 3;
        }
        m_fGap = ljzGap;
        invalidate();
    }

    /**
     * Only stores the index; it is used on the next redraw.
     */
    public void setPMNidx(int nidx) {
        m_nPMNidx = nidx;
    }

    public void setOnCurScrollListener(OnCurScrollListener curScrollListener, int nPMNidx) {
        m_CurScrollListener = curScrollListener;
        m_nPMNidx = nPMNidx;
    }

    /**
     * Lets another view drive the scroll position and redraws at once; no listener is notified, so
     * two synced views do not echo each other.
     */
    public void setYMoveDistance(float fmoveY) {
        m_fMoveDistance = fmoveY;
        //绘制
        invalidate();
    }

    /**
     * A record matches when its fMPos is within ±0.01 of the given position. In data list mode
     * only visible rows are searched, and the row number maps back through size - r (size 50, row
     * 1 gives index 49). When nothing matches, m_nClickNidx keeps its previous value.
     */
    public void setClickPosition(float fClickMPos) {
        m_fClickMPos = fClickMPos;
        if (m_PMInfo == null) {
            m_nClickNidx = -1;
            return;
        }
        if (m_iDrawType == DrawDataList) {
            for (int i = 0; i < m_DrawPointList.size(); i++) {
                if (m_fClickMPos - m_DrawPointList.get(i).fMPos <= 0.01 && m_fClickMPos - m_DrawPointList.get(i).fMPos >= -0.01) {
                    m_nClickNidx = m_PMInfo.mPointsInfoList.size() - mDrawPointNidx.get(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < m_PMInfo.mPointsInfoList.size(); i++) {
                if (m_fClickMPos - m_PMInfo.mPointsInfoList.get(i).fMPos <= 0.01 && m_fClickMPos - m_PMInfo.mPointsInfoList.get(i).fMPos >= -0.01) {
                    m_nClickNidx = i;
                    break;
                }
            }
        }
        invalidate();
    }

    public int getClickNidx() {
        return m_nClickNidx;
    }

    /**
     * Reads the five range limits through Utl_Preference; onDraw calls this every frame so changed
     * settings show on the next redraw.
     */
    public void getPreferenceValue() {
        m_fSVMax = Utl_Preference.getSVMax(m_Context);
        m_fSVMin = Utl_Preference.getSVMin(m_Context);
        m_fSAMax = Utl_Preference.getSAMax(m_Context);
        m_fSAMin = Utl_Preference.getSAMin(m_Context);
        m_fPSDMax = Utl_Preference.getPSDMax(m_Context);
    }

    /**
     * Steps run in a fixed order: background, sample density, fallback spacing, preferences, the
     * mode's drawing, then the border. Exceptions are logged, and the first failure after a
     * success schedules a single retry.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            m_nPaintColor = mBaseApp.getZhuTiColor(1);
            // The view is first filled with black when the theme color is white and with white
            // otherwise; the rectangle below then covers it with a fixed color.
            canvas.drawColor(m_nPaintColor == Color.WHITE ? Color.BLACK : Color.WHITE);
            // The shared paint is created once with the theme color; afterwards each draw sets its
            // own color, width and style.
            if (m_PaintDrawGraph == null)
                m_PaintDrawGraph = mBaseApp.getPaint(Paint.Style.FILL, 1, m_nPaintColor, DRAW_SIZE);
            nBoXingFanXiang = mBaseApp.m_SysPara.m_bBoXingFanXiang ? -1 : 1;
            m_PaintDrawGraph.setColor(Color.parseColor("#EEEEEE"));
            canvas.drawRect(0, 0, getWidth(), getHeight(), m_PaintDrawGraph);
            if (m_PMInfo != null && m_PMInfo.mPointsInfoList != null && m_PMInfo.mPointsInfoList.size() > 0) {
                if (m_PMInfo.mPointsInfoList.size() > 0) {
                    // Example: width 480 and 1024 samples in the first record give 0.46875 px per
                    // sample; every waveform is drawn with this one density.
                    m_fDensityX = (float) getWidth() / (float) m_PMInfo.mPointsInfoList.get(0).m_ListY.length;
                }
            }
            // Fallback for a spacing left at zero, for example when data arrived before
            // onSizeChanged recorded a height.
            if (m_ZhuangInfo.nStep != 0) {
                if (m_fGraphYSpace == 0)
                    m_fGraphYSpace = m_nHight / ((float) m_nShowCount * m_ZhuangInfo.nStep);
            }

            getPreferenceValue();
            if (m_iDrawType == DrawGraph) {
                drawGraph(canvas);
            } else if (m_iDrawType == DrawHistogram) {
                if (m_PMInfo.mPointsInfoList.size() > 0) {
                    // fTop becomes the last record's fMPos when that is zero or negative and 0
                    // otherwise, truncated to an int.
                    this.fTop = (int) (m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos > 0 ? 0 : m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos);
                    // The height minus two 10 px margins is spread over the span from fTop to the
                    // start position. Example: height 600, start 1000 and fTop 0 give 580 / 1000 =
                    // 0.58 px per unit.
                    m_fHistogramYSpace = (m_nHight - nHistogramOffset * 2) / (m_ZhuangInfo.m_fStartPos - fTop);
                    // The threshold bars are drawn first, so the histogram fills paint over them.
                    if (m_bLjz)
                        drawLJZ(canvas);
                    drawHistogram(canvas);
                }
            } else if (m_iDrawType == DrawAnalyse) {
                // Analysis curves are at most 600 px wide, whatever the view width.
                int nAnalyseWidth = getWidth() < 600 ? getWidth() : 600;
                if (m_bitMap != null && (m_bitMap.getWidth() != nAnalyseWidth || m_bitMap.getHeight() != getHeight())) {
                    m_bitMap.recycle();
                    m_bitMap = null;
                }
                if (m_bitMap == null) {
                    m_bitMap = Bitmap.createBitmap(nAnalyseWidth, getHeight(), Bitmap.Config.ARGB_4444);
                    m_curCanvas.setBitmap(m_bitMap);
                }
                // The cached bitmap is cleared to transparent so the previous frame's curves do
                // not remain.
                m_curCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                Log.i("main", "曲线宽度 ：" + nAnalyseWidth);
                // Curves go into the bitmap; the selection line goes straight onto the view canvas
                // at full width and shows through the bitmap's transparent areas.
                drawAnalyse(m_curCanvas, canvas, nAnalyseWidth);
                // Centers the bitmap: a view 800 px wide places it at x 100.
                canvas.drawBitmap(m_bitMap, (getWidth() - nAnalyseWidth) / 2, 0, new Paint(Paint.DITHER_FLAG));
            } else if (m_iDrawType == DrawDataList) {
                // Header height is 1.2 row heights, with integer division first: height 605 gives
                // 60 * 1.2 = 72.
                this.fTop = (int) (m_nHight / 10 * 1.2);
                if (m_TitleMap != null && (m_TitleMap.getWidth() != getWidth() || m_TitleMap.getHeight() != getHeight())) {
                    m_TitleMap.recycle();
                    m_TitleMap = null;
                }
                if (m_TitleMap == null) {
                    m_TitleMap = Bitmap.createBitmap(getWidth(), (int) fTop, Bitmap.Config.ARGB_4444);
                    m_TitleCanvas.setBitmap(m_TitleMap);
                }
                m_TitleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                drawDateList(canvas);
            }
            // The outline is drawn after every mode so it stays on top.
            onDrawBianKuang(canvas);
            m_bDrawFailed = false;
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.i("main", "异常" + e.getMessage());
            e.printStackTrace();
            if (!m_bDrawFailed) {
                m_bDrawFailed = true;
                invalidate();
            }
        }
    }

    /**
     * Draws a 2 px outline along the four edges with the shared graph paint, which onDraw has
     * already created. It changes that paint's width, style and color, so later draws set their
     * own.
     */
    private void onDrawBianKuang(Canvas canvas) {
        m_PaintDrawGraph.setStrokeWidth(2);
        m_PaintDrawGraph.setStyle(Paint.Style.FILL);
        m_PaintDrawGraph.setColor(Color.parseColor("#333333"));
        canvas.drawLine(1, 1, getWidth(), 1, m_PaintDrawGraph);
        canvas.drawLine(1, 1, 1, getHeight(), m_PaintDrawGraph);
        canvas.drawLine(getWidth(), 1, getWidth(), getHeight(), m_PaintDrawGraph);
        canvas.drawLine(getWidth(), getHeight(), 1, getHeight(), m_PaintDrawGraph);
    }

    /**
     * The span runs from fBeginPointMpos, mapped near the bottom, to fTop at the top. Each record
     * maps to y = (fMPos - fTop) * scale + 10, and V, A and PSD each become one polyline whose x
     * is clamped to its own band.
     */
    private void drawAnalyse(Canvas canvas, Canvas partent, int nAnalyseWidth) {
        // Holds every record in reverse order, which onAnalyseMoveUp and onAnalyseMoveDown read.
        m_DrawPointList.clear();
        for (int i = m_PMInfo.mPointsInfoList.size() - 1; i >= 0; i--) {
            m_DrawPointList.add(m_PMInfo.mPointsInfoList.get(i));
        }
        // nOffset is shared with the histogram code, which sets 2; here it is the horizontal
        // margin of 6 px.
        nOffset = 6;
        int nSVColor = Color.parseColor("#c60505");
        int nSAColor = Color.parseColor("#3398FC");
        int nPSDColor = Color.parseColor("#999999");
        int nAxesYColor = Color.parseColor("#CCCCCC");
        if (m_PaintDrawAnalyse == null)
            m_PaintDrawAnalyse = mBaseApp.getPaint(Paint.Style.FILL, 0, m_nPaintColor, 17);
        m_PaintDrawAnalyse.setAntiAlias(false);
        m_PaintDrawAnalyse.setTextSize(10);
        m_PaintDrawAnalyse.setStrokeWidth(1);
        m_PaintDrawAnalyse.setStyle(Paint.Style.FILL);
        // Pixels per tenth of a unit, since values are multiplied by 10 below. Example: width 600
        // leaves 588 px, giving 0.392 for A over 1500, 5.88 for V over 100, and 58.8 for PSD when
        // its maximum is 1.
        float fSASpace = (nAnalyseWidth - nOffset * 2) / 1500f;
        float fSVSpace = (nAnalyseWidth - nOffset * 2) / 100f;
        float fPSDSpace = (nAnalyseWidth - nOffset * 2) / ((m_fPSDMax - 0) * 10);
        nUp = m_nHight > 200 ? 20 : 0;
        // The bottom band with threshold text is drawn only when the view is taller than 200 px
        // and the curve area is narrower than 500 px.
        if (m_nHight > 200 && nAnalyseWidth < 500) {
            m_PaintDrawAnalyse.setColor(nAxesYColor);
            canvas.drawRect(0, m_nHight - (nUp + m_nHight / 100), nAnalyseWidth, m_nHight, m_PaintDrawAnalyse);
            Path mAxesYPath = new Path();
            mAxesYPath.moveTo(0 + nOffset, m_nHight - nUp - m_nHight / 100);
            mAxesYPath.lineTo(0 + nOffset, m_nHight - nUp);
            mAxesYPath.lineTo(nAnalyseWidth - nOffset + 1, m_nHight - nUp);
            mAxesYPath.lineTo(nAnalyseWidth - nOffset + 1, m_nHight - nUp - m_nHight / 100);
            mAxesYPath.lineTo(0 + nOffset, m_nHight - nUp - m_nHight / 100);
            m_PaintDrawAnalyse.setColor(Color.BLACK);
            canvas.drawPath(mAxesYPath, m_PaintDrawAnalyse);
            mAxesYPath.close();
            m_PaintDrawAnalyse.setTextSize(10);
            // Threshold values are shown only when acquisition is not running and data exists;
            // otherwise dashes. The A value is left out when nRule is 12.
            if (!Base_App.getInstance().m_SysPara.g_bCaiJiThread && m_PMInfo.mPointsInfoList.size() != 0) {
                canvas.drawText(String.format("%.2f", m_fSVTLV) + " km/s", nAnalyseWidth / 5, m_nHight - nUp / 2 + 3, m_PaintDrawAnalyse);
                //nRule为12时不显示A
                if (mBaseApp.m_ZhuangInfo.nRule != 12) {
                    canvas.drawText(String.format("%.1f", m_fSATLV) + " dB", nAnalyseWidth / 3 * 2 - 10, m_nHight - nUp / 2 + 3, m_PaintDrawAnalyse);
                }
            } else {
                canvas.drawText("- - - km/s", nAnalyseWidth / 5, m_nHight - nUp / 2 + 3, m_PaintDrawAnalyse);
                if (mBaseApp.m_ZhuangInfo.nRule != 12) {
                    canvas.drawText("- - - dB", nAnalyseWidth / 3 * 2 - 10, m_nHight - nUp / 2 + 3, m_PaintDrawAnalyse);
                }
            }
        }
        m_PaintDrawAnalyse.setStrokeWidth(0);
        // With fewer than two records there is nothing to connect, so drawing stops after the
        // band.
        if (m_PMInfo.mPointsInfoList.size() < 2)
            return;
        float fBeginPointMpos;
        fTop = 0;
        // Profiles below index 6 span from the start position down to 0. The others span from
        // their own first to last fMPos, widened by their partner profile when one is defined.
        if (m_nPMNidx < 6) {
            fBeginPointMpos = (int) m_ZhuangInfo.m_fStartPos;
            fTop = 0;
        } else {
            fBeginPointMpos = m_PMInfo.mPointsInfoList.get(0).fMPos;
            fTop = m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos;
            //配对的剖面序号
            int nAcqPMNidx = -1;
            if (m_nPMNidx == 6) {
                nAcqPMNidx = 9;
            }
            if (m_nPMNidx == 9) {
                nAcqPMNidx = 6;
            }
            if (m_nPMNidx == 7) {
                nAcqPMNidx = 12;
            }
            if (m_nPMNidx == 12) {
                nAcqPMNidx = 7;
            }
            if (m_nPMNidx == 10) {
                nAcqPMNidx = 13;
            }
            if (m_nPMNidx == 13) {
                nAcqPMNidx = 10;
            }
            if (m_nPMNidx == 8) {
                nAcqPMNidx = 15;
            }
            if (m_nPMNidx == 15) {
                nAcqPMNidx = 8;
            }
            if (m_nPMNidx == 11) {
                nAcqPMNidx = 16;
            }
            if (m_nPMNidx == 16) {
                nAcqPMNidx = 11;
            }
            if (m_nPMNidx == 14) {
                nAcqPMNidx = 17;
            }
            if (m_nPMNidx == 17) {
                nAcqPMNidx = 14;
            }
            // When the partner has more than one record, the span takes the larger first fMPos and
            // the record list with the smaller last fMPos, so both profiles share one scale.
            // Example: own 1000 to 200 and partner 980 to 250 give 1000 to 200.
            if (nAcqPMNidx != -1 && Base_App.getInstance().m_OriginalList[nAcqPMNidx].mPointsInfoList.size() > 1) {
                //两剖面中取较大的起点Mpos
                fBeginPointMpos = (m_PMInfo.mPointsInfoList.get(0).fMPos > Base_App.getInstance().m_OriginalList[nAcqPMNidx].mPointsInfoList.get(0).fMPos ? m_PMInfo : Base_App.getInstance().m_OriginalList[nAcqPMNidx]).mPointsInfoList.get(0).fMPos;
                //两剖面中取较小的终点Mpos
                Bean_PouMianInfo endPMInfo = m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos < Base_App.getInstance().m_OriginalList[nAcqPMNidx].mPointsInfoList.get(Base_App.getInstance().m_OriginalList[nAcqPMNidx].mPointsInfoList.size() - 1).fMPos ? m_PMInfo : Base_App.getInstance().m_OriginalList[nAcqPMNidx];
                fTop = endPMInfo.mPointsInfoList.get(endPMInfo.mPointsInfoList.size() - 1).fMPos;
            }
        }

        // Usable height is the view height less the 10 px top offset, the band and another 10.
        // Example: height 600 and band 20 give 560 px, and a span of 800 gives 0.7 px per unit.
        int nDown = 10;
        float ffGraphYSpace = m_nHight - nDown - (nUp + nDown);
        float fTotalMposBetween = fBeginPointMpos - fTop;

        m_fAnalyseYSpace = ffGraphYSpace / (fTotalMposBetween);
        Path mSVPath = new Path();
        Path mSAPath = new Path();
        Path mPSDPath = new Path();
        float ff = 0;
        // Higher fMPos draws lower on screen, because distance from fTop grows downward from the
        // 10 px offset.
        float fGaokeyCut = m_PMInfo.mPointsInfoList.get(0).fMPos - fTop;
        float fGaokeyDrawMpos = fGaokeyCut * m_fAnalyseYSpace;
        float fDrawGaokeyMposOffsice = nDown;//绘制高key起点Mpos偏移设置
        float ffGraph = fGaokeyDrawMpos + fDrawGaokeyMposOffsice;
        // Clamp bands: V stays in [w/10, 2w/3] and A in [w/2.5, 6w/7], while PSD is only capped at
        // w/8.
        int nSVMinX = nAnalyseWidth / 10;
        int nSAMinX = (int) (nAnalyseWidth / 2.5d);
        int nSVMaxX = nAnalyseWidth / 3 * 2;
        int nSAMaxX = nAnalyseWidth / 7 * 6;
        int nPSDMaxX = nAnalyseWidth / 8;
        // ff stays 0, so PSD x is fPSD * 10 * scale + margin. Example: 0.5 * 10 * 58.8 + 6 = 300,
        // capped at 75 for a 600 px width.
        float fPSD_X = ((m_PMInfo.mPointsInfoList.get(0).fPSD - ff) * 10 * fPSDSpace) + nOffset * 1 + ff;
        fPSD_X = fPSD_X > nPSDMaxX ? nPSDMaxX : fPSD_X;
        // V is centered on its threshold at w/3 and drawn mirrored, so a higher V moves left.
        // Example: V 3.5 with threshold 3 and scale 5.88 gives 200 - 29.4 = 170.6.
        float fSV_X = (-(m_PMInfo.mPointsInfoList.get(0).fSV - m_fSVTLV) * 10 * fSVSpace) + nAnalyseWidth / 3;
        fSV_X = fSV_X < nSVMinX ? nSVMinX : fSV_X;
        fSV_X = fSV_X > nSVMaxX ? nSVMaxX : fSV_X;
        // A is centered on its threshold at 2w/3, and a higher A moves right.
        float fSA_X = ((m_PMInfo.mPointsInfoList.get(0).fSA - m_fSATLV) * 10 * fSASpace) + nAnalyseWidth / 3 * 2;
        fSA_X = fSA_X < nSAMinX ? nSAMinX : fSA_X;
        fSA_X = fSA_X > nSAMaxX ? nSAMaxX : fSA_X;
        mSVPath.moveTo(fSV_X, ffGraph);
        mSAPath.moveTo(fSA_X, ffGraph);
        mPSDPath.moveTo(fPSD_X, ffGraph);
        float fDrawHintY = -1;
        // The first record is highlighted on exact equality when not acquiring. Later records must
        // also equal m_fCollectSite.
        if (m_fClickMPos == m_PMInfo.mPointsInfoList.get(0).fMPos && !mBaseApp.m_SysPara.g_bCaiJiThread)
            fDrawHintY = ffGraph;
        for (int i = 1; i < m_PMInfo.mPointsInfoList.size(); i++) {
            float fDrawCutMpos = m_PMInfo.mPointsInfoList.get(i).fMPos - fTop;
            float _fGraphYSpace = fDrawCutMpos * m_fAnalyseYSpace;
            float fDrawMposOffsice = nDown;//绘制Mpos偏移设置
            float ffGraphDraw = _fGraphYSpace + fDrawMposOffsice;
            float fSV_XX = (-(m_PMInfo.mPointsInfoList.get(i).fSV - m_fSVTLV) * 10 * fSVSpace) + nAnalyseWidth / 3;
            fSV_XX = fSV_XX < nSVMinX ? nSVMinX : fSV_XX;
            fSV_XX = fSV_XX > nSVMaxX ? nSVMaxX : fSV_XX;
            mSVPath.lineTo(fSV_XX, ffGraphDraw);
            float fSA_XX = ((m_PMInfo.mPointsInfoList.get(i).fSA - m_fSATLV) * 10 * fSASpace) + nAnalyseWidth / 3 * 2;
            fSA_XX = fSA_XX < nSAMinX ? nSAMinX : fSA_XX;
            fSA_XX = fSA_XX > nSAMaxX ? nSAMaxX : fSA_XX;
            mSAPath.lineTo(fSA_XX, ffGraphDraw);
            float fPSD_XX = ((m_PMInfo.mPointsInfoList.get(i).fPSD - ff) * 10 * fPSDSpace) + nOffset * 1 + ff;
            fPSD_XX = fPSD_XX > nPSDMaxX ? nPSDMaxX : fPSD_XX;
            mPSDPath.lineTo(fPSD_XX, ffGraphDraw);
            if (m_fClickMPos == m_PMInfo.mPointsInfoList.get(i).fMPos && m_fClickMPos == mBaseApp.m_SysPara.m_fCollectSite && !mBaseApp.m_SysPara.g_bCaiJiThread)
                fDrawHintY = ffGraphDraw;
        }
        // Polylines are drawn as strokes; close() runs after each draw, so the drawn lines stay
        // open.
        m_PaintDrawAnalyse.setStyle(Paint.Style.STROKE);
        m_PaintDrawAnalyse.setColor(nPSDColor);
        // The PSD line is drawn only when the m_bDrawPSD setting is on.
        if (Base_App.getInstance().m_SysPara.m_bDrawPSD) {
            canvas.drawPath(mPSDPath, m_PaintDrawAnalyse);
        }
        mPSDPath.close();
        //nRule为12时不绘制A线
        if (mBaseApp.m_ZhuangInfo.nRule != 12) {
            m_PaintDrawAnalyse.setColor(nSAColor);
            canvas.drawPath(mSAPath, m_PaintDrawAnalyse);
        }
        mSAPath.close();
        m_PaintDrawAnalyse.setColor(nSVColor);
        canvas.drawPath(mSVPath, m_PaintDrawAnalyse);
        mSVPath.close();

        // Dashed vertical lines mark the V and A threshold centers, from y 10 down to the top of
        // the bottom band.
        Paint mPaint = mBaseApp.getPaint(Paint.Style.FILL, 0, Color.CYAN, DRAW_SIZE);
        PathEffect effects = new DashPathEffect(new float[]{3, 3}, 1);
        mPaint.setPathEffect(effects);
        mPaint.setColor(nSVColor);
        canvas.drawLine(nAnalyseWidth / 3, 10, nAnalyseWidth / 3, (m_nHight - nUp) - m_nHight / 100, mPaint);
        //nRule为12时不绘制A线
        if (mBaseApp.m_ZhuangInfo.nRule != 12) {
            mPaint.setColor(nSAColor);
            canvas.drawLine(nAnalyseWidth / 3 * 2, 10, nAnalyseWidth / 3 * 2, (m_nHight - nUp) - m_nHight / 100, mPaint);
        }
        // A limit of zero or more is drawn as a horizontal line through the same y mapping as the
        // records; negative limits draw nothing.
        if(bDrawLimitline&&Base_App.getInstance().m_OriginalList[m_nPMNidx].mfToplimit >= 0) {
            float _fGraphYSpace1 = (Base_App.getInstance().m_OriginalList[m_nPMNidx].mfToplimit - fTop) * m_fAnalyseYSpace;
            float fDrawMposOffsice1 = nDown;//绘制Mpos偏移设置
            float ffGraphDraw1 = _fGraphYSpace1 + fDrawMposOffsice1;
            canvas.drawLine(0,ffGraphDraw1,nAnalyseWidth,ffGraphDraw1,m_PaintDrawAnalyse);
        }
        if(bDrawLimitline&&Base_App.getInstance().m_OriginalList[m_nPMNidx].mfLowerlimit >= 0) {
            float _fGraphYSpace1 = (Base_App.getInstance().m_OriginalList[m_nPMNidx].mfLowerlimit - fTop) * m_fAnalyseYSpace;
            float fDrawMposOffsice1 = nDown;//绘制Mpos偏移设置
            float ffGraphDraw1 = _fGraphYSpace1 + fDrawMposOffsice1;
            canvas.drawLine(0,ffGraphDraw1,nAnalyseWidth,ffGraphDraw1,m_PaintDrawAnalyse);
        }
        // The selection line is drawn on the view canvas rather than the bitmap, so it spans the
        // whole view width.
        if (fDrawHintY != -1) {
            m_PaintDrawAnalyse.setStrokeWidth(1);
            m_PaintDrawAnalyse.setColor(Color.RED);
            partent.drawLine(0, fDrawHintY, getWidth(), fDrawHintY, m_PaintDrawAnalyse);
        }
    }

    /**
     * Moves the selection to the next index in mPointsInfoList, wrapping from the last index (or
     * -1) to 0. It publishes the result to m_fCollectSite and the single-graph broadcast, and
     * returns it.
     */
    public float onAnalyseMoveUp() {
        // In graph mode with nothing visible, or with no records, the current position is returned
        // unchanged.
        if ((m_DrawPointList.size() <= 0 && m_iDrawType == DrawGraph) || m_PMInfo.mPointsInfoList.size() == 0)
            return m_fClickMPos;
        // In graph mode, when the selection is within 0.1 of the first visible entry (the last
        // record), it does not advance.
        if (m_iDrawType == DrawGraph && m_DrawPointList != null && m_DrawPointList.size() > 0 && Math.abs(m_fClickMPos - m_DrawPointList.get(0).fMPos) < 0.1) {
            return mBaseApp.m_SysPara.m_fCollectSite;
        }
        if (m_nClickNidx >= 0 && m_nClickNidx < m_PMInfo.mPointsInfoList.size() - 1) {
            m_nClickNidx++;
            m_fClickMPos = m_PMInfo.mPointsInfoList.get(m_nClickNidx).fMPos;
        } else {
            m_nClickNidx = 0;
            m_fClickMPos = m_PMInfo.mPointsInfoList.get(m_nClickNidx).fMPos;
        }
        mBaseApp.m_SysPara.m_fCollectSite = m_fClickMPos;
        //发送广播给单曲线，刷新数据
        setSingleGraphViewData();
        //重绘图形
        invalidate();
        return mBaseApp.m_SysPara.m_fCollectSite;
    }

    /**
     * Moves the selection to the previous index, wrapping from 0 (or any out-of-range value) to
     * the last index, then publishes it like onAnalyseMoveUp.
     */
    public float onAnalyseMoveDown() {
        if ((m_DrawPointList.size() <= 0 && m_iDrawType == DrawGraph) || m_PMInfo.mPointsInfoList.size() == 0)
            return m_fClickMPos;
        // In graph mode, a position below the first visible entry is raised to that entry before
        // the bound check.
        if (m_iDrawType == DrawGraph && m_fClickMPos < m_DrawPointList.get(0).fMPos) {
            m_fClickMPos = m_DrawPointList.get(0).fMPos;
        }
        // In graph mode, the selection stops once it matches the last visible entry within 0.01.
        if (m_iDrawType == DrawGraph && (m_DrawPointList != null && m_DrawPointList.size() > 0 && Math.abs(m_fClickMPos - m_DrawPointList.get(m_DrawPointList.size() - 1).fMPos) < 0.01)) {
            return mBaseApp.m_SysPara.m_fCollectSite;
        }
        if (m_nClickNidx > 0 && m_nClickNidx < m_PMInfo.mPointsInfoList.size()) {
            m_nClickNidx--;
            m_fClickMPos = m_PMInfo.mPointsInfoList.get(m_nClickNidx).fMPos;
        } else {
            m_nClickNidx = m_PMInfo.mPointsInfoList.size() - 1;
            m_fClickMPos = m_PMInfo.mPointsInfoList.get(m_nClickNidx).fMPos;
        }
        mBaseApp.m_SysPara.m_fCollectSite = m_fClickMPos;
        //发送广播给单曲线，刷新数据
        setSingleGraphViewData();
        //重绘图形
        invalidate();
        return mBaseApp.m_SysPara.m_fCollectSite;
    }

    /**
     * Copies the record at m_nClickNidx from each of the six lists in m_ReceiveMoreList into
     * m_ArrSingData, skipping lists too short for that index. It then broadcasts
     * RefreshSingleGraph. A negative index returns early with no broadcast.
     */
    public void setSingleGraphViewData() {
        if (m_nClickNidx < 0)
            return;
        if (m_nClickNidx < mBaseApp.m_ReceiveMoreList[0].mPointsInfoList.size()) {
            mBaseApp.m_ArrSingData[0] = mBaseApp.m_ReceiveMoreList[0].mPointsInfoList.get(m_nClickNidx);
        }
        if (m_nClickNidx < mBaseApp.m_ReceiveMoreList[1].mPointsInfoList.size()) {
            mBaseApp.m_ArrSingData[1] = mBaseApp.m_ReceiveMoreList[1].mPointsInfoList.get(m_nClickNidx);
        }
        if (m_nClickNidx < mBaseApp.m_ReceiveMoreList[2].mPointsInfoList.size()) {
            mBaseApp.m_ArrSingData[2] = mBaseApp.m_ReceiveMoreList[2].mPointsInfoList.get(m_nClickNidx);
        }
        if (m_nClickNidx < mBaseApp.m_ReceiveMoreList[3].mPointsInfoList.size()) {
            mBaseApp.m_ArrSingData[3] = mBaseApp.m_ReceiveMoreList[3].mPointsInfoList.get(m_nClickNidx);
        }
        if (m_nClickNidx < mBaseApp.m_ReceiveMoreList[4].mPointsInfoList.size()) {
            mBaseApp.m_ArrSingData[4] = mBaseApp.m_ReceiveMoreList[4].mPointsInfoList.get(m_nClickNidx);
        }
        if (m_nClickNidx < mBaseApp.m_ReceiveMoreList[5].mPointsInfoList.size()) {
            mBaseApp.m_ArrSingData[5] = mBaseApp.m_ReceiveMoreList[5].mPointsInfoList.get(m_nClickNidx);
        }
        m_Context.sendBroadcast(new Intent(Const_BroadcastAction.RefreshSingleGraph));
    }

    /**
     * 绘制图形
     */
    private void drawGraph(Canvas canvas) {
        // Each visible record is drawn as a waveform whose baseline sits at its fMPos times the
        // spacing, plus the scroll offset.
        if (m_PMInfo == null || m_PMInfo.mPointsInfoList == null || m_PMInfo.mPointsInfoList.size() == 0)
            return;
        m_PaintDrawGraph.setAntiAlias(false);
        m_PaintDrawGraph.setColor(m_nPaintColor);
        m_DrawPointList.clear();

        // A record is kept when its baseline falls within the view after scrolling. The loop runs
        // backward, so the kept list starts with the last record.
        for (int i = m_PMInfo.mPointsInfoList.size() - 1; i >= 0; i--) {
            Bean_PointsInfo clasPoints = m_PMInfo.mPointsInfoList.get(i);
            float fYSpaceHeight = clasPoints.fMPos * m_fGraphYSpace;
            //判断可绘制的Y坐标值
            if (fYSpaceHeight >= 0 - m_fMoveDistance && fYSpaceHeight <= getHeight() - m_fMoveDistance) {
                m_DrawPointList.add(m_PMInfo.mPointsInfoList.get(i));
            }
        }

        float fXOriginPoint = (float) getWidth() / (float) mBaseApp.m_ZhuangInfo.nWSLgth;
        float[] drawLines = null;
        if (m_DrawPointList.size() > 0) {
            // One buffer of (samples - 1) * 4 floats, sized from the first kept record, is reused
            // for every waveform, one line segment per adjacent sample pair.
            drawLines = new float[(m_DrawPointList.get(0).m_ListY.length - 1) * 4];
        } else {
            return;
        }

        // Amplitude scale uses integer division of the row count: 15 / 2 = 7. Height 600 gives
        // 85.7 px, so fw = 0.0837 px per sample unit and a sample of 1024 spans about two rows.
        float ffGraphYSpace = (float) m_nHight / (m_nShowCount / 2);
        float fw = (ffGraphYSpace / 1024);
        // A quarter row: 600 / 15 / 4 = 10 px, used for the half-length of the blue tick at
        // nSTSite_DrawList.
        float f = (float) m_nHight / m_nShowCount / 4f;

        for (int n = 0; n < m_DrawPointList.size(); n++) {
            Bean_PointsInfo clasPoint = m_DrawPointList.get(n);
            m_PaintDrawGraph.setStrokeWidth(1);
            int nPtCnt = clasPoint.m_ListY.length;
            int nAddr = 0;

            m_PaintDrawGraph.setColor(Color.BLUE);
            float fXSpace = (m_fGraphYSpace * clasPoint.fMPos) + m_fMoveDistance;
            canvas.drawLine(clasPoint.nSTSite_DrawList * m_fDensityX, fXSpace - f, clasPoint.nSTSite_DrawList * m_fDensityX, fXSpace + f, m_PaintDrawGraph);
            for (int i = 0; i < nPtCnt - 1; i++) {
                // Stops filling once the four floats of the next segment would pass the buffer
                // end, so longer records are cut to the buffer size.
                if (nAddr + 3 >= drawLines.length) {
                    break;
                }
                if (nAddr > drawLines.length - 1 ||
                        nAddr + 1 > drawLines.length - 1 ||
                        nAddr + 2 > drawLines.length - 1 ||
                        nAddr + 3 > drawLines.length - 1) {
                    break;
                }
                // Each segment joins sample i to sample i + 1: x is the index times the density,
                // and y is the scaled sample around the baseline.
                drawLines[nAddr++] = (i * m_fDensityX);
                drawLines[nAddr++] = (clasPoint.m_ListY[i] * fw * nBoXingFanXiang) + fXSpace;
                drawLines[nAddr++] = ((i + 1) * m_fDensityX);
                drawLines[nAddr++] = (clasPoint.m_ListY[i + 1] * fw * nBoXingFanXiang) + fXSpace;
            }
            // The selected record is drawn red, but only when it also equals m_fCollectSite and
            // acquisition is not running.
            if (m_fClickMPos == clasPoint.fMPos && m_fClickMPos == mBaseApp.m_SysPara.m_fCollectSite && !mBaseApp.m_SysPara.g_bCaiJiThread) {
                m_PaintDrawGraph.setStrokeWidth(1);
                m_PaintDrawGraph.setColor(Color.RED);
                canvas.drawLines(drawLines, m_PaintDrawGraph);
            } else {
                m_PaintDrawGraph.setStrokeWidth(1);
                m_PaintDrawGraph.setColor(m_nPaintColor);
                canvas.drawLines(drawLines, m_PaintDrawGraph);
            }
        }
    }

    /**
     * 绘制数据列表
     */
    private void drawDateList(Canvas canvas) {
        // Rows are numbered from the end of the list and spaced one row height apart below the
        // header. Each row shows depth, A, V and PSD, centered in four equal columns.
        if (m_PaintDrawGraph == null)
            m_PaintDrawGraph = mBaseApp.getPaint(Paint.Style.FILL, 1, m_nPaintColor, DRAW_SIZE);
        if (mDrawPointNidx == null)
            mDrawPointNidx = new ArrayList<Integer>();
        mDrawPointNidx.clear();
        m_DrawPointList.clear();
        // Fallback row height when none is set yet: the height below the header split into the row
        // count.
        if (m_ZhuangInfo.nStep != 0) {
            if (m_fGraphYSpace == 0)
                m_fGraphYSpace = (m_nHight - fTop) / ((float) m_nShowCount);
        }

        //绘制数据
        int size = m_PMInfo.mPointsInfoList.size() - 1;
        // A row is kept when its position lies within the visible area, widened by one row on each
        // side. Example: 50 records, row 60, offset -20, header 72 and height 600 keep rows 1 to
        // 10.
        for (int i = size; i >= 0; i--) {
            Bean_PointsInfo _clasPoints = m_PMInfo.mPointsInfoList.get(i);
            float fYSpaceHeight = (m_PMInfo.mPointsInfoList.size() - i) * m_fGraphYSpace;
            //判断可绘制的Y坐标值
            if (fYSpaceHeight >= 0 - m_fMoveDistance - m_fGraphYSpace && fYSpaceHeight <= getHeight() - fTop - m_fMoveDistance + m_fGraphYSpace) {
                m_DrawPointList.add(m_PMInfo.mPointsInfoList.get(i));
                mDrawPointNidx.add(m_PMInfo.mPointsInfoList.size() - i);
            }
        }

        float fXOriginPoint = (float) getWidth() / (float) mBaseApp.m_ZhuangInfo.nWSLgth;
        float[] drawLines = null;
        if (m_DrawPointList.size() > 0) {
            drawLines = new float[(m_DrawPointList.get(0).m_ListY.length - 1) * 4];
        }

        m_PaintDrawGraph.setAntiAlias(false);
        m_PaintDrawGraph.setColor(m_nPaintColor);
        m_PaintDrawGraph.setStrokeWidth(1);
        m_PaintDrawGraph.setTextSize(11);

        if (m_DrawPointList.size() == 0) {
            return;
        }

        for (int n = 0; n < m_DrawPointList.size(); n++) {
            Bean_PointsInfo clasPoint = m_DrawPointList.get(n);
            // Row center: row number times row height, plus the scroll offset and the header
            // height.
            float fXSpace = (m_fGraphYSpace * mDrawPointNidx.get(n)) + m_fMoveDistance + fTop;
            // Even-numbered rows get a shaded band one row height tall behind their text.
            if (mDrawPointNidx.get(n) % 2 == 0) {
                m_PaintDrawGraph.setColor(Color.parseColor("#EEEEEE"));
                canvas.drawRect(0, fXSpace - (m_nHight / m_nShowCount / 2), m_nWidth, fXSpace + (m_nHight / m_nShowCount / 2), m_PaintDrawGraph);
            }
            // The selected row is red whenever acquisition is off; unlike graph mode, there is no
            // m_fCollectSite check.
            if (m_fClickMPos == clasPoint.fMPos && !mBaseApp.m_SysPara.g_bCaiJiThread) {
                m_PaintDrawGraph.setStrokeWidth(1);
                m_PaintDrawGraph.setColor(Color.RED);
            } else {
                m_PaintDrawGraph.setStrokeWidth(1);
                m_PaintDrawGraph.setColor(m_nPaintColor);
            }
            // Values whose text passes 6 characters are cut to 3 characters plus "..", so 123.456
            // shows as "123..". PSD is divided by 100 first.
            String fSV = String.format("%.3f", clasPoint.fSV);
            String fPSD = String.format("%.3f", clasPoint.fPSD / 100);
            if (fSV.length() > 6) {
                fSV = fSV.substring(0, 3) + "..";
            }
            if (fPSD.length() > 6) {
                fPSD = fPSD.substring(0, 3) + "..";
            }
            //深度
            canvas.drawText("" + String.format("%.2f", clasPoint.fMPos / 100.0), (m_nWidth / 8 * 1) - m_PaintDrawGraph.measureText(String.format("%.2f", clasPoint.fMPos / 100.0)) / 2f, fXSpace + 3, m_PaintDrawGraph);
            //A
            canvas.drawText("" + String.format("%.2f", clasPoint.fSA), (m_nWidth / 8 * 3) - m_PaintDrawGraph.measureText(String.format("%.2f", clasPoint.fSA)) / 2f, fXSpace + 3, m_PaintDrawGraph);
            //V
            canvas.drawText("" + fSV, (m_nWidth / 8 * 5) - m_PaintDrawGraph.measureText(fSV) / 2f, fXSpace + 3, m_PaintDrawGraph);
            //PSD
            canvas.drawText("" + fPSD, (m_nWidth / 8 * 7) - m_PaintDrawGraph.measureText(fPSD) / 2f, fXSpace + 3, m_PaintDrawGraph);

            m_PaintDrawGraph.setColor(m_nPaintColor);
            canvas.drawLines(drawLines, m_PaintDrawGraph);
        }

        m_PaintDrawGraph.setColor(Color.parseColor("#999999"));
        // Column separators run from the top edge of the first kept row to the bottom edge of the
        // last one.
        float fV5Top = (m_fGraphYSpace * mDrawPointNidx.get(0)) - (m_nHight / m_nShowCount / 2) + m_fMoveDistance + fTop;
        float fV5Bootom = (m_fGraphYSpace * (mDrawPointNidx.get(mDrawPointNidx.size() - 1) + 1)) - (m_nHight / m_nShowCount / 2) + m_fMoveDistance + fTop;

        //深度列竖线
        canvas.drawLine(m_nWidth / 4, fV5Top, m_nWidth / 4, fV5Bootom, m_PaintDrawGraph);
        //A列竖线
        canvas.drawLine(m_nWidth / 4 * 2, fV5Top, m_nWidth / 4 * 2, fV5Bootom, m_PaintDrawGraph);
        //V列竖线
        canvas.drawLine(m_nWidth / 4 * 3, fV5Top, m_nWidth / 4 * 3, fV5Bootom, m_PaintDrawGraph);

        m_PaintDrawGraph.setAntiAlias(false);
        m_PaintDrawGraph.setColor(m_nPaintColor);
        m_PaintDrawGraph.setStrokeWidth(1);
        m_PaintDrawGraph.setTextSize(11);

        //title
        m_TitleCanvas.drawColor(Color.parseColor("#FFC700"));
        //深度
        m_TitleCanvas.drawText(m_Context.getString(R.string.深度), (m_nWidth / 8 * 1) - m_PaintDrawGraph.measureText("深度") / 2f, fTop / 2, m_PaintDrawGraph);
        //A
        m_TitleCanvas.drawText("A", (m_nWidth / 8 * 3) - m_PaintDrawGraph.measureText("A") / 2f, fTop / 2, m_PaintDrawGraph);
        //V
        m_TitleCanvas.drawText("V", (m_nWidth / 8 * 5) - m_PaintDrawGraph.measureText("V") / 2f, fTop / 2, m_PaintDrawGraph);
        //PSD
        m_TitleCanvas.drawText("PSD", (m_nWidth / 8 * 7) - m_PaintDrawGraph.measureText("PSD") / 2f, fTop / 2, m_PaintDrawGraph);

        //深度单位
        m_TitleCanvas.drawText("m", (m_nWidth / 8 * 1) - m_PaintDrawGraph.measureText("m") / 2f, (float) (fTop / 1.3), m_PaintDrawGraph);
        //A单位
        m_TitleCanvas.drawText("dB", (m_nWidth / 8 * 3) - m_PaintDrawGraph.measureText("dB") / 2f, (float) (fTop / 1.3), m_PaintDrawGraph);
        //V单位
        m_TitleCanvas.drawText("km/s", (m_nWidth / 8 * 5) - m_PaintDrawGraph.measureText("km/s") / 2f, (float) (fTop / 1.3), m_PaintDrawGraph);
        //PSD单位
        m_TitleCanvas.drawText(getContext().getString(R.string.us_2_cm), (m_nWidth / 8 * 7) - m_PaintDrawGraph.measureText(getContext().getString(R.string.us_2_cm)) / 2f, (float) (fTop / 1.3), m_PaintDrawGraph);
        canvas.drawBitmap(m_TitleMap, 0, 0, new Paint(Paint.DITHER_FLAG));
    }

    /**
     * Horizontal padding shared by the modes; each draw method sets its own value before use.
     */
    int nOffset;
    /**
     * Top and bottom margin in histogram mode; calsHintLine subtracts it from tap positions in
     * that mode.
     */
    int nHistogramOffset = 10;

    /**
     * 绘制直方图
     */
    private void drawHistogram(Canvas canvas) {
        // A fills leftward and V rightward from the center, each clamped to its preference range.
        // Each record sits at y = spacing * (fMPos - fTop) + offset + 10, so the start position
        // lands on the bottom margin line.
        nOffset = 2;
        m_DrawPointList.clear();
        for (int i = m_PMInfo.mPointsInfoList.size() - 1; i >= 0; i--) {
            m_DrawPointList.add(m_PMInfo.mPointsInfoList.get(i));
        }
        if (m_PaintDrawHistogram == null)
            m_PaintDrawHistogram = mBaseApp.getPaint(Paint.Style.FILL, 1, m_nPaintColor, DRAW_SIZE);
        m_PaintDrawHistogram.setStrokeWidth(1);

        // Example: width 400 puts the A origin at 196 and the V origin at 204, leaving 196 px for
        // V; a V range of 0 to 5 gives 39.2 px per unit.
        int Ax = m_nWidth / 2 - nOffset * 2;
        float fRXOriginPoint = Ax + (nOffset * 4);       //V列X轴原点坐标
        float rx = m_nWidth - fRXOriginPoint;       //V列最大值占用的X轴长度
        float fRXSpace = rx / (m_fSVMax - m_fSVMin);       //V每一个单位占用的X轴长度

        float fLXOriginPoint = Ax;
        float lx = m_nWidth / 2 - nOffset * 2;       //A列最大值占用的X轴长度
        float fLXSpace = lx / (m_fSAMax - m_fSAMin);       //A每一个单位占用的X轴长度

        Path mLpath = new Path();
        // Both outlines start at the bottom margin line, the y of the start position.
        mLpath.moveTo(fLXOriginPoint, (m_nHight - nHistogramOffset) + m_fMoveDistance);
        Path mRpath = new Path();
        mRpath.moveTo(fRXOriginPoint, (m_nHight - nHistogramOffset) + m_fMoveDistance);

        for (int i = 0; i < m_PMInfo.mPointsInfoList.size(); i++) {
            float fv = m_fHistogramYSpace * (m_PMInfo.mPointsInfoList.get(i).fMPos - fTop) + m_fMoveDistance + nHistogramOffset;
            // Values outside the range are pinned to its edges; that keeps the fill inside the
            // half width.
            if (m_PMInfo.mPointsInfoList.get(i).fSV >= m_fSVMin && m_PMInfo.mPointsInfoList.get(i).fSV <= m_fSVMax) {
                mRpath.lineTo(fRXOriginPoint + nOffset + (m_PMInfo.mPointsInfoList.get(i).fSV - m_fSVMin) * fRXSpace, fv);
            } else if (m_PMInfo.mPointsInfoList.get(i).fSV < m_fSVMin) {
                mRpath.lineTo(fRXOriginPoint + nOffset + 0 * fRXSpace, fv);
            } else if (m_PMInfo.mPointsInfoList.get(i).fSV > m_fSVMax) {
                mRpath.lineTo(fRXOriginPoint + nOffset + (m_fSVMax - m_fSVMin) * fRXSpace, fv);
            }
            if (m_PMInfo.mPointsInfoList.get(i).fSA >= m_fSAMin && m_PMInfo.mPointsInfoList.get(i).fSA <= m_fSAMax) {
                mLpath.lineTo(fLXOriginPoint - nOffset - (m_PMInfo.mPointsInfoList.get(i).fSA - m_fSAMin) * fLXSpace, fv);
            } else if (m_PMInfo.mPointsInfoList.get(i).fSA < m_fSAMin) {
                mLpath.lineTo(fLXOriginPoint - nOffset - 0 * fLXSpace, fv);
            } else if (m_PMInfo.mPointsInfoList.get(i).fSA > m_fSAMax) {
                mLpath.lineTo(fLXOriginPoint - nOffset - (m_fSAMax - m_fSAMin) * fLXSpace, fv);
            }
        }
        // Each outline returns to its origin at the last record's y and drops back to the bottom
        // before closing, which gives a filled area against the center axis.
        mRpath.lineTo(fRXOriginPoint, m_fHistogramYSpace * (m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos - fTop) + m_fMoveDistance + nHistogramOffset);
        mRpath.lineTo(fRXOriginPoint, (m_nHight - nHistogramOffset) + m_fMoveDistance);
        mRpath.close();
        m_PaintDrawHistogram.setColor(Color.parseColor("#3398FC"));
        canvas.drawPath(mRpath, m_PaintDrawHistogram);

        mLpath.lineTo(fLXOriginPoint, m_fHistogramYSpace * (m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos - fTop) + m_fMoveDistance + nHistogramOffset);
        mLpath.lineTo(fLXOriginPoint, (m_nHight - nHistogramOffset) + m_fMoveDistance);
        mLpath.close();
        m_PaintDrawHistogram.setColor(Color.parseColor("#3398FC"));
        canvas.drawPath(mLpath, m_PaintDrawHistogram);

        m_PaintDrawHistogram.setColor(m_nPaintColor);
        m_PaintDrawHistogram.setTextSize(14);
        m_PaintDrawHistogram.setFakeBoldText(true);
        // The width of one character serves as the spacing unit for placing the axis labels.
        float fPenWidth = m_PaintDrawHistogram.measureText("口");
        canvas.drawText("V(km/s)", fRXOriginPoint + fPenWidth, m_nHight - 40, m_PaintDrawHistogram);
        canvas.drawText("A(dB)", fLXOriginPoint - fPenWidth * 3, m_nHight - 40, m_PaintDrawHistogram);

        // The red line for the selection appears only when it equals m_fCollectSite and
        // acquisition is off.
        if (m_fClickMPos != -1 && m_fClickMPos == mBaseApp.m_SysPara.m_fCollectSite && !mBaseApp.m_SysPara.g_bCaiJiThread) {//绘制点击的Key值线条
            m_PaintDrawHistogram.setColor(Color.RED);
            m_PaintDrawHistogram.setStrokeWidth(2);
            canvas.drawLine(0, m_fHistogramYSpace * (m_fClickMPos - fTop) + m_fMoveDistance + nHistogramOffset, m_nWidth, m_fHistogramYSpace * (m_fClickMPos - fTop) + m_fMoveDistance + nHistogramOffset, m_PaintDrawHistogram);
        }
    }

    /**
     * Shared top-of-span value set by each mode: histogram uses min(0, last fMPos), analysis uses
     * the span end, and the data list uses the header height in pixels. calsHintLine reads it.
     */
    float fTop;

    /**
     * Draws two red rectangles rising from the bottom margin line to the last record's y. Their
     * widths are the V and A thresholds, clamped into the preference ranges and measured from w/2
     * + 5 and w/2 - 5.
     */
    private void drawLJZ(Canvas canvas) {
        if (m_PMInfo.mPointsInfoList.size() <= 0)
            return;
        nOffset = 2;
        if (m_PaintDrawHistogram == null)
            m_PaintDrawHistogram = mBaseApp.getPaint(Paint.Style.FILL, 1, m_nPaintColor, DRAW_SIZE);

        float fRXOriginPoint = m_nWidth / 2 + 5;       //V列X轴原点坐标
        float rx = m_nWidth - fRXOriginPoint;       //V列最大值占用的X轴长度
        float fRXSpace = rx / (m_fSVMax - m_fSVMin);       //V每一个单位占用的X轴长度

        float fLXOriginPoint = m_nWidth / 2 - 5;
        float lx = m_nWidth / 2 - 5;       //A列最大值占用的X轴长度
        float fLXSpace = lx / (m_fSAMax - m_fSAMin);       //A每一个单位占用的X轴长度

        Path mRpath = new Path();
        float fXSpace = 0;
        if (m_fSVTLV >= m_fSVMin && m_fSVTLV <= m_fSVMax) {
            fXSpace = (m_fSVTLV - m_fSVMin);
        } else if (m_fSVTLV < m_fSVMin) {
            fXSpace = 0;
        } else if (m_fSVTLV > m_fSVMax) {
            fXSpace = m_fSVMax - m_fSVMin;
        }
        mRpath.moveTo(fRXOriginPoint, (m_nHight + m_fMoveDistance) - nHistogramOffset);
        mRpath.lineTo(fRXOriginPoint + nOffset + fXSpace * fRXSpace, (m_nHight + m_fMoveDistance) - nHistogramOffset);
        mRpath.lineTo(fRXOriginPoint + nOffset + fXSpace * fRXSpace, (m_fHistogramYSpace * (m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos - fTop)) + m_fMoveDistance + nHistogramOffset);
        mRpath.lineTo(fRXOriginPoint, m_fHistogramYSpace * (m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos - fTop) + m_fMoveDistance + nHistogramOffset);
        mRpath.lineTo(fRXOriginPoint, (m_nHight + m_fMoveDistance) - nHistogramOffset);

        fXSpace = 0;
        if (m_fSATLV >= m_fSAMin && m_fSATLV <= m_fSAMax) {
            fXSpace = (m_fSATLV - m_fSAMin);
        } else if (m_fSATLV < m_fSAMin) {
            fXSpace = 0;
        } else if (m_fSATLV > m_fSAMax) {
            fXSpace = m_fSAMax - m_fSAMin;
        }
        Path mLpath = new Path();
        mLpath.moveTo(fLXOriginPoint, (m_nHight + m_fMoveDistance) - nHistogramOffset);
        mLpath.lineTo(fLXOriginPoint - nOffset - fXSpace * fLXSpace, (m_nHight + m_fMoveDistance) - nHistogramOffset);
        mLpath.lineTo(fLXOriginPoint - nOffset - fXSpace * fLXSpace, (m_fHistogramYSpace * (m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos - fTop)) + m_fMoveDistance + nHistogramOffset);
        mLpath.lineTo(fLXOriginPoint, m_fHistogramYSpace * (m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos - fTop) + m_fMoveDistance + nHistogramOffset);
        mLpath.lineTo(fLXOriginPoint, (m_nHight + m_fMoveDistance) - nHistogramOffset);

        mRpath.close();
        m_PaintDrawHistogram.setColor(Color.RED);
        canvas.drawPath(mRpath, m_PaintDrawHistogram);

        mLpath.close();
        canvas.drawPath(mLpath, m_PaintDrawHistogram);
    }

    /**
     * Only the size is recorded. The graph spacing already set is kept until setPointsAndDrawType
     * runs again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        m_nHight = h;
        m_nWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * While both m_bFindHead and acquisition are set, touches are consumed and ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBaseApp.m_SysPara.m_bFindHead && Base_App.getInstance().m_SysPara.g_bCaiJiThread)
            return true;
        try {
            if (event.getAction() == MotionEvent.ACTION_UP && m_iDrawType == DrawGraph) {
                // On release in graph mode, an offset exactly at the bound computed with 130 is
                // replaced by the one computed with 66, at either end. The final offset is then
                // reported to the listener.
                if ((int) m_fMoveDistance == -(int) ((m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos * m_fGraphYSpace) - 130)) {
                    m_fMoveDistance = -(m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos * m_fGraphYSpace - 66);
                }
                if ((int) m_fMoveDistance == -(int) (mBaseApp.m_ZhuangInfo.m_fStartPos * m_fGraphYSpace - m_nHight + 130)) {
                    m_fMoveDistance = -(m_ZhuangInfo.m_fStartPos * m_fGraphYSpace - m_nHight + 66);
                }
                if (m_CurScrollListener != null) {
                    m_CurScrollListener.OnCurScrollDistanceListener(m_fMoveDistance);
                }
            }
        } catch (Exception e) {
            Log.i("main", "异常" + e.getMessage());
            e.printStackTrace();
        }
        // Every event, release included, still goes to the gesture detector for taps and
        // scrolling.
        return m_GestureDetector.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Pixel margin used by the scroll bounds: 30 in graph and data list modes, otherwise
         * whatever the last scroll left (initially 0).
         */
        int nDis = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Taps are ignored during acquisition. Otherwise the screen Y becomes a content Y by
         * removing the scroll offset, and it is resolved, published, reported and redrawn.
         * Exceptions here are discarded.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try {
                if (mBaseApp.m_SysPara.g_bCaiJiThread)
                    return super.onSingleTapUp(e);
                float downY = e.getY() - m_fMoveDistance;
                if (m_PMInfo.mPointsInfoList == null)
                    return super.onSingleTapUp(e);
                calsHintLine(downY);
                //发送广播给单曲线，刷新数据
                setSingleGraphViewData();
                if (m_CurScrollListener != null) {
                    m_CurScrollListener.OnClickPositionListener(m_fClickMPos, m_nPMNidx);
                }
                invalidate();
            } catch (Exception e1) {
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * 滑动
         *
         * @param e1        The first down motion event that started the scrolling.
         * @param e2        The move motion event that triggered the current onScroll.
         * @param distanceX The distance along the X axis that has been scrolled since the last
         *                  call to onScroll. This is NOT the distance between {@code e1}
         *                  and {@code e2}.
         * @param distanceY The distance along the Y axis that has been scrolled since the last
         *                  call to onScroll. This is NOT the distance between {@code e1}
         *                  and {@code e2}.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // During acquisition the gesture gets the base class tap result, false, and the offset
            // does not change.
            try {
                if (mBaseApp.m_SysPara.g_bCaiJiThread)
                    return super.onSingleTapUp(e1);
                switch (m_iDrawType) {
                    case DrawGraph:
                        nDis = 30;
                        break;
                    case DrawHistogram:
                        break;
                    case DrawAnalyse:
                        break;
                    case DrawDataList:
                        nDis = 30;
                        break;
                }
                if (m_iDrawType == DrawGraph) {
                    // Graph mode does not scroll when every record is already visible.
                    if (m_PMInfo.mPointsInfoList == null || m_PMInfo.mPointsInfoList.size() == m_DrawPointList.size()) {
                        return true;
                    } else {
                        // Dragging down is clamped so the last record stays at least nDis px below
                        // the top. Dragging up is clamped so the start position stays nDis px
                        // above the bottom.
                        if (distanceY < 0) {
                            //当前原点坐标减去滑动距离（上滑是负值，下滑是正值，所以用减）
                            m_fMoveDistance = m_fMoveDistance - distanceY;
                            if (m_fMoveDistance > -((m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos * m_fGraphYSpace) - nDis)) {
                                //更改当前原点坐标为最大Y轴
                                m_fMoveDistance = -((m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos * m_fGraphYSpace) - nDis);
                            }
                        } else {
                            m_fMoveDistance = m_fMoveDistance - distanceY;
                            if (m_fMoveDistance < -(mBaseApp.m_ZhuangInfo.m_fStartPos * m_fGraphYSpace - m_nHight + nDis)) {
                                m_fMoveDistance = -(mBaseApp.m_ZhuangInfo.m_fStartPos * m_fGraphYSpace - m_nHight + nDis);
                            }
                        }
                        if (m_CurScrollListener != null) {
                            m_CurScrollListener.OnCurScrollDistanceListener(m_fMoveDistance);
                        }
                    }
                } else if (m_iDrawType == DrawHistogram) {

                } else if (m_iDrawType == DrawAnalyse) {

                } else if (m_iDrawType == DrawDataList) {
                    // The table scrolls only when it has at least as many records as visible rows.
                    if (m_PMInfo.mPointsInfoList != null && m_PMInfo.mPointsInfoList.size() >= m_nShowCount) {
                        m_fMoveDistance = m_fMoveDistance - distanceY;

                        Log.i("main", "m_fMoveDistance = " + m_fMoveDistance);
                        Log.i("main", "distanceY = " + distanceY);
                        if (distanceY < 0) {
                            // Past the top, the offset snaps back to the value
                            // setPointsAndDrawType starts with.
                            if (m_fMoveDistance > -(m_fGraphYSpace * 1 - fTop)) {
                                int b = m_nHight / m_nShowCount;
                                double nGaps = b / 1.5d;
                                m_fMoveDistance = -(m_fGraphYSpace * 1 - (float) nGaps);
                            }
                        } else {
                            Log.i("main", "**********************************  m_PMInfo.mPointsInfoList1 = " + -((m_PMInfo.mPointsInfoList.size() * m_fGraphYSpace) - m_nHight + nDis));
                            // Past the bottom, the offset is held so the last row's center sits
                            // half a row above the bottom edge.
                            if (m_fMoveDistance < -((m_PMInfo.mPointsInfoList.size() * m_fGraphYSpace) - m_nHight + fTop + m_nHight / m_nShowCount / 2)) {
                                m_fMoveDistance = -((m_PMInfo.mPointsInfoList.size() * m_fGraphYSpace) - m_nHight + fTop + m_nHight / m_nShowCount / 2);
                            }
                        }
                        if (m_CurScrollListener != null) {
                            m_CurScrollListener.OnCurScrollDistanceListener(m_fMoveDistance);
                        }
                    } else {
                        return true;
                    }
                }
                invalidate();
            } catch (Exception e) {
                Log.i("main", "异常" + e.getMessage());
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * Converts a content Y into the nearest record, using each mode's spacing, fTop base and
     * margins, then stores the result in m_fClickMPos, m_nClickNidx and m_fCollectSite.
     */
    private void calsHintLine(float downY) {
        m_nClickNidx = -1;
        float fSpace = -1f;
        float fBaleMpos = 0f;
        switch (m_iDrawType) {
            case DrawGraph:
                fSpace = m_fGraphYSpace;
                break;
            case DrawHistogram:
                fSpace = m_fHistogramYSpace;
                fBaleMpos = fTop;
                // Histogram and analysis Y values are measured from fTop, so the base is
                // subtracted along with each mode's top margin.
                downY = downY - nHistogramOffset;
                break;
            case DrawAnalyse:
                fSpace = m_fAnalyseYSpace;
                fBaleMpos = fTop;
                //绘制高Key点偏移进行矫正
                downY = downY - (nUp + 10);
                break;
            case DrawDataList:
                // Table rows start below the header, so its height is removed first.
                downY = downY - fTop;
                fSpace = m_fGraphYSpace;
                break;
        }
        if (m_iDrawType == DrawDataList) {
            // A tap hits a row when it lies within half a row of that row's center; the row number
            // maps back to an index as size - r.
            for (int i = 0; i < mDrawPointNidx.size(); i++) {
                if (downY <= (mDrawPointNidx.get(i) * fSpace + (m_nHight / m_nShowCount / 2))
                        && downY >= (mDrawPointNidx.get(i) * fSpace - (m_nHight / m_nShowCount / 2))) {
                    m_fClickMPos = m_DrawPointList.get(i).fMPos;
                    m_nClickNidx = m_PMInfo.mPointsInfoList.size() - mDrawPointNidx.get(i);
                    break;
                }
            }
        }
        // Branch order assumes Y, and so fMPos, falls from the first record to the last. Taps
        // below the first record pick it, and taps above the last record pick the last. Otherwise
        // the nearer neighbour of the bracketing pair wins, with ties going to i + 1. Example:
        // neighbours at 100 and 80 give i for a tap at 92 and i + 1 for a tap at 88.
        if (m_iDrawType == DrawGraph || m_iDrawType == DrawHistogram || m_iDrawType == DrawAnalyse) {
            for (int i = 0; i < m_PMInfo.mPointsInfoList.size(); i++) {
                if (downY >= (m_PMInfo.mPointsInfoList.get(0).fMPos - fBaleMpos) * fSpace) {
                    m_fClickMPos = m_PMInfo.mPointsInfoList.get(0).fMPos;
                    m_nClickNidx = 0;
                    break;
                } else if (downY <= (m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos - fBaleMpos) * fSpace) {
                    m_fClickMPos = m_PMInfo.mPointsInfoList.get(m_PMInfo.mPointsInfoList.size() - 1).fMPos;
                    m_nClickNidx = m_PMInfo.mPointsInfoList.size() - 1;
                    break;
                } else {
                    if (downY <= (m_PMInfo.mPointsInfoList.get(i).fMPos - fBaleMpos) * fSpace && downY >= (m_PMInfo.mPointsInfoList.get(i + 1).fMPos - fBaleMpos) * fSpace) {
                        if (((m_PMInfo.mPointsInfoList.get(i).fMPos - fBaleMpos) * fSpace) - downY - (downY - ((m_PMInfo.mPointsInfoList.get(i + 1).fMPos - fBaleMpos) * fSpace)) >= 0) {
                            m_fClickMPos = m_PMInfo.mPointsInfoList.get(i + 1).fMPos;
                            m_nClickNidx = i + 1;
                        } else {
                            m_fClickMPos = m_PMInfo.mPointsInfoList.get(i).fMPos;
                            m_nClickNidx = i;
                        }
                        break;
                    }
                }
            }
        }
        // When no record matched, m_nClickNidx stays -1 while the earlier position is still
        // written to m_fCollectSite.
        if (m_fClickMPos != -10000) {
            mBaseApp.m_SysPara.m_fCollectSite = m_fClickMPos;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
