/*
 * When LeastSquare detects a long excursion from baseline, it subtracts the fitted 5th-order curve
 * in place and adds the baseline back.
 */
package hc.suanfa;

public class SuanFa_NiHe {
	
	//波形拟合;
	public static short[] BoXingNiHe(short[] fAbuf, int nBaseLine ) {
		LeastSquare lls = new LeastSquare();
    	boolean isNeedOptimize = lls.generateFormula(fAbuf, nBaseLine, 5);
    	if (!isNeedOptimize) return fAbuf;
		for (int j = 0; j < fAbuf.length; j++) {
			fAbuf[j] = (short) (fAbuf[j] - lls.calculate(j) + nBaseLine);
		}
		return fAbuf;
	}
}
