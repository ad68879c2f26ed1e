/*
 * Scales a size value by one of five factors chosen from the screen height in density-independent
 * units. It uses display metrics captured once when the shared instance is first built.
 */
package hc.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Utl_AutoDimens {
	private static Utl_AutoDimens mInstance = null;

	private WindowManager m_WindowManager = null;
	private DisplayMetrics m_DisplayMetrics = null;

	// Density through sw
	private final int MDPI = 160; // (1dp=1px)

	public Utl_AutoDimens(Context context) {
		// A null context leaves the metrics null, and applyDimension then returns 0 for every
		// value.
		if (context != null) {
			m_WindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			m_DisplayMetrics = new DisplayMetrics();
			m_WindowManager.getDefaultDisplay().getMetrics(m_DisplayMetrics);
		}
	}

	/**
	 * The context matters only on the first call; later calls return the instance built then.
	 */
	public static Utl_AutoDimens getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Utl_AutoDimens(context);
		}
		return mInstance;
	}

	/**
	 * 根据传入的尺寸，返回一个和当前分辨率等比的尺寸
	 */
	public int applyDimension(float value) {
		int nValue = 0;

		if (m_DisplayMetrics != null) {
			int nSw = m_DisplayMetrics.heightPixels;
			int nDpi = m_DisplayMetrics.densityDpi;

			// For example, a height of 1080 px at 480 dpi gives 1080*160/480 = 360, which falls in
			// the first band, so 100 becomes 45. Heights above 720 dp keep the value, rounded.
			int nLayoutSize = (nSw * MDPI) / nDpi;

			if (nLayoutSize <= 360)
				nValue = (int) Math.round(value * 0.45);
			else if (nLayoutSize <= 480)
				nValue = (int) Math.round(value * 0.6);
			else if (nLayoutSize <= 600)
				nValue = (int) Math.round(value * 0.75);
			else if (nLayoutSize <= 720)
				nValue = (int) Math.round(value * 0.9);
			else
				nValue = Math.round(1.0f * value);
		}

		return nValue;

	}
}
