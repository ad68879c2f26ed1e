/*
 * Draws a white chart with arrowed axes and plots a list of points as dots joined by red lines,
 * with getShengshi on the horizontal axis and getCeju on the vertical one. setData rescales the
 * axis maxima from the points and requests a redraw, onSizeChanged derives the margins from the
 * view size, and onDraw draws the axes first and the points second. The axes step computes the
 * pixel-per-unit scales valueGap and timeGap, which drawData then reuses, so it must run before
 * the points are plotted.
 */
package hc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import hc.bean.Bean_PointT0;

import java.util.List;

public class ZView_PingCeLineMap extends View {

	private Context context;
	private int width = 0;// 空间实际宽度
	private int hight = 0;// 空间实际高度

	private Paint zBPaint;// 坐标画笔
	private Paint textPaint;// 文字画笔
	private String xDanWei = "t(μs)";
	private String yDanWei = "L(mm)";
	private String zero = "O";
	private int leftGap = 0;// y轴左侧移动的间距
	private int buttomGap = 0;// x轴向上移动的间距
	private float valueGap = 0;// 平均值间距
	private int arrawLength = 0;// 箭头长度

	private int maxValue = 500;
	private Paint linePaint;// 曲线画笔
	private List<Bean_PointT0.Point> data;

	/**
	 * Horizontal axis maximum used until setData receives a non-empty list.
	 */
	private float maxTime = 23f;
	private float timeGap = 0;// 平均时间间距

	public ZView_PingCeLineMap(Context context) {
		super(context);
		init(context);
	}

	public ZView_PingCeLineMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		if (zBPaint == null) {
			zBPaint = new Paint();
			zBPaint.setColor(Color.BLACK);
			zBPaint.setStrokeWidth(2);
			zBPaint.setStyle(Paint.Style.FILL);
		}

		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(15);
		}

		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(Color.RED);
			linePaint.setStrokeWidth(3);
		}
	}

	public void setData(List<Bean_PointT0.Point> data, double offsetA, double offsetB) {
		this.data = data;
		if (data != null && data.size() != 0) {
			int previousMax = maxValue;
			maxValue = 0;
			// Time maximum starts at 25, so the axis spans at least 25 × 1.3 = 32.5 even for short
			// times.
			maxTime = 25f;
			for (int i = 0; i < data.size(); i++) {
				if (maxValue < data.get(i).getCeju()) {
					maxValue = data.get(i).getCeju();
				}
				if (maxTime < data.get(i).getShengshi()) {
					maxTime = data.get(i).getShengshi();
				}
			}
			// Adds 30% headroom above the largest point; a largest ceju of 200 gives maxValue 260.
			maxValue = (int) ((double) maxValue * 1.3);
			// If no ceju is above zero, the previous maximum is restored so that valueGap never
			// divides by zero.
			if (maxValue == 0) {
				maxValue = previousMax;
			}
			maxTime = (float) ((double) maxTime * 1.3);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		hight = h;
		// Margins scale with the view; a 500 × 700 view gives leftGap 50, buttomGap 100 and
		// arrawLength 10.
		leftGap = width / 10;
		buttomGap = hight / 7;

		arrawLength = width / 50;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		drawZuoBiao(canvas);
		if (data != null && data.size() != 0) {
			drawData(canvas);
		}
	}

	// 画坐标
	private void drawZuoBiao(Canvas canvas) {
		// Recomputed on every draw; a height of 700 with maxValue 260 gives (700 - 200) / 260 ≈
		// 1.92 px per mm.
		valueGap = (hight - buttomGap - buttomGap) * 1.0f / maxValue;
		timeGap = (width - leftGap - leftGap) * 1.0f / maxTime;

		canvas.drawLine(leftGap, hight - buttomGap / 2, leftGap, buttomGap, zBPaint);
		canvas.drawLine(leftGap, buttomGap, leftGap - arrawLength, buttomGap + arrawLength, zBPaint);
		canvas.drawLine(leftGap, buttomGap, leftGap + arrawLength, buttomGap + arrawLength, zBPaint);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float wordHeight = fm.descent - fm.ascent;
		float wordWidth = textPaint.measureText(zero);
		canvas.drawText(zero, leftGap - 3 * wordWidth / 2, hight - buttomGap + wordHeight / 2, textPaint);

		canvas.drawText(yDanWei, leftGap + arrawLength + 20, buttomGap + arrawLength, textPaint);

		canvas.drawLine(leftGap, hight - buttomGap, width - leftGap, hight - buttomGap, zBPaint);
		canvas.drawLine(width - leftGap, hight - buttomGap, width - leftGap - arrawLength, hight - buttomGap - arrawLength, zBPaint);
		canvas.drawLine(width - leftGap, hight - buttomGap, width - leftGap - arrawLength, hight - buttomGap + arrawLength, zBPaint);
		textPaint.measureText(xDanWei);
		canvas.drawText(xDanWei, width - leftGap - arrawLength, hight, textPaint);
		if (data != null && data.size() != 0) {

			int[] x = new int[5];
			int[] y = new int[5];
			// Integer division drops the remainder. A maxValue of 260 gives 2, so the ticks are
			// 40, 80, 120, 160 and 200. A maxValue below 100 puts every tick at 0.
			y[0] = (maxValue / 100) * 20;
			y[1] = (maxValue / 100) * 40;
			y[2] = (maxValue / 100) * 60;
			y[3] = (maxValue / 100) * 80;
			y[4] = (maxValue / 100) * 100;
			// Below 100 the time ticks are fixed at 20 to 100 whatever maxTime is. Otherwise they
			// are fractions of maxTime truncated to int.
			if (maxTime < 100) {
				x[0] = 20;
				x[1] = 40;
				x[2] = 60;
				x[3] = 80;
				x[4] = 100;
			} else {
				x[0] = (int) (maxTime / 100 * 20);
				x[1] = (int) (maxTime / 100 * 40);
				x[2] = (int) (maxTime / 100 * 60);
				x[3] = (int) (maxTime / 100 * 80);
				x[4] = (int) (maxTime / 100 * 100);
			}
			for (int i = 0; i < x.length; i++) {
				float textLenth = (float) (textPaint.measureText("2") * 2.5);
				// The fifth time tick is never drawn, while all five value ticks are.
				if (i < x.length - 1) {
					canvas.drawLine(leftGap + x[i] * timeGap, hight - buttomGap - valueGap * 0, leftGap + x[i] * timeGap, hight - buttomGap - valueGap * 0 - 5, textPaint);
					canvas.drawText("" + x[i], leftGap + x[i] * timeGap - 5, hight - buttomGap - valueGap * 0 + textLenth, textPaint);
				}
				// The extra "0" widens the measured text so that each value label ends a little
				// left of the y axis.
				textLenth = textPaint.measureText("0" + y[i]);
				canvas.drawLine(leftGap + timeGap * 0, hight - buttomGap - y[i] * valueGap, leftGap + timeGap * 0 + 5, hight - buttomGap - y[i] * valueGap, textPaint);
				canvas.drawText("" + y[i], leftGap + timeGap * 0 - textLenth, hight - buttomGap - y[i] * valueGap + 6, textPaint);

			}
		}
	}

	private void drawData(Canvas canvas) {
		for (int i = 0; i < data.size(); i++) {
			float time = data.get(i).getShengshi();
			// A time of -1 marks a point that gets no dot and is never an endpoint of a line.
			if (time != -1) {
				int value = data.get(i).getCeju();
				// Screen y decreases as the value grows, so larger values sit higher above the x
				// axis.
				canvas.drawCircle(leftGap + time * timeGap, hight - buttomGap - value * valueGap, 4, zBPaint);
				if (i > 0) {
					// 向前找到上一个有效点并连线
					for (int j = i - 1; j >= 0; j -= 1) {
						float beforeTime = data.get(j).getShengshi();
						if (beforeTime != -1) {
							int beforeValue = data.get(j).getCeju();
							canvas.drawLine(beforeTime * timeGap + leftGap, hight - buttomGap - beforeValue * valueGap, leftGap + timeGap * time, hight - buttomGap - value * valueGap, linePaint);
							break;
						}
					}
				}
			}
		}

	}
}
