/*
 * Fits a straight line ceju = A + B·shengshi over T0 calibration points and measures its
 * correlation; every method counts only points with shengshi > 0. Callers compute the two means
 * first with stAvgValue and gapAvgValue, pass them to calcBValue, pass B to calcAValue, and pass
 * the means to calcRValue. For points (1,2), (2,4) and (0,9), the third is ignored, giving means
 * 1.5 and 3, B = 2, A = 0 and R = 1.
 */
package hc.persenter;

import hc.activity.Act_CollectT0;
import hc.base.Base_Presenter;
import hc.bean.Bean_PointT0;

import java.util.List;

public class Pster_GetT0 extends Base_Presenter<Act_CollectT0> {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 计算t0平均超声时间
     */
    public float stAvgValue(List<Bean_PointT0.Point> pointList) {
        float fDataSum = 0;
        float fAverageValue = 0;
        int nCnt = pointList.size();
        int nValidCnt = 0;
        for (int i = 0; i < nCnt; i++) {
            if (pointList.get(i).getShengshi() > 0) {
                fDataSum += pointList.get(i).getShengshi();
                nValidCnt++;
            }
        }
        // When no point has a positive shengshi, the mean stays 0 instead of dividing by zero.
        if (nValidCnt > 0) {
            fAverageValue = fDataSum / (float) nValidCnt;
        }
        return fAverageValue;
    }

    /**
     * 计算T0平均声程点间隔
     */
    public double gapAvgValue(List<Bean_PointT0.Point> pointList) {
        // Uses the same point filter as stAvgValue: shengshi > 0.
        double fDataSum = 0;
        double fAverageValue = 0;
        int nCnt = pointList.size();
        int nValidCnt = 0;
        for (int i = 0; i < nCnt; i++) {
            if (pointList.get(i).getShengshi() > 0) {
                fDataSum += pointList.get(i).getCeju();
                nValidCnt++;
            }
        }
        if (nValidCnt > 0) {
            fAverageValue = fDataSum / nValidCnt;
        }
        return fAverageValue;
    }

    /**
     * 计算t0标定斜率B值
     *
     * @param fSTAvg   平均超声时间
     * @param nGapAvg  平均声程点间隔
     * @param pointList t0标定 计算后的list
     */
    public double calcBValue(List<Bean_PointT0.Point> pointList, double fSTAvg, double nGapAvg) {
        double dSTsPowSum = 0;// (ti)2和
        double dSTTGapSum = 0;// ti*xi和
        double fBAvlue = 0;
        int nCnt = pointList.size();
        int nValidCnt = 0;
        for (int i = 0; i < nCnt; i++) {
            if (pointList.get(i).getShengshi() > 0) {
                dSTTGapSum += pointList.get(i).getShengshi() * pointList.get(i).getCeju();
                dSTsPowSum += Math.pow(pointList.get(i).getShengshi(), 2);
                nValidCnt++;
            }
        }
        // Least-squares slope (Σtx − n·t̄·x̄)/(Σt² − n·t̄²); for the example, (10 − 9)/(5 − 4.5) =
        // 2. A zero divisor, when all valid times are equal or none exist, leaves B at 0.
        double dDivisor = dSTsPowSum - (nValidCnt * Math.pow(fSTAvg, 2));
        if (dDivisor != 0) {
            fBAvlue = (dSTTGapSum - (nValidCnt * fSTAvg * nGapAvg)) / dDivisor;
        }
        return fBAvlue;
    }

    /**
     * 计算t0标定参数A值
     *
     * @param fSTAvg     点平均超声时间
     * @param nGapAvg    点间隔平均值
     * @param fBAvlue    标定斜率B
     */
    public double calcAValue(double fSTAvg, double nGapAvg, double fBAvlue) {
        // Intercept from the means, so the line passes through the mean point: 3 − 2·1.5 = 0 in
        // the example.
        return nGapAvg - (fBAvlue * fSTAvg);
    }

    /**
     * Description: 计算t0标定相关系数R值
     */
    public float calcRValue(List<Bean_PointT0.Point> pointList, double fShengshi, double nCeju) {
        // Pearson correlation of shengshi and ceju around the supplied means, with the sums kept
        // in float.
        if (pointList == null)
            return 0;
        float fMolecule1 = 0;
        float fMolecule2 = 0;
        float fDenominator1 = 0;
        float fDenominator2 = 0;
        for (int i = 0; i < pointList.size(); i++) {
            float shengshi = pointList.get(i).getShengshi();
            if (shengshi > 0) {
                int ceju = pointList.get(i).getCeju();
                fMolecule1 += (shengshi - fShengshi) * (ceju - nCeju);
                fDenominator1 += Math.pow(shengshi - fShengshi, 2);
                fDenominator2 += Math.pow(ceju - nCeju, 2);
            }
        }
        // Zero covariance, which includes having no valid points, returns 0 instead of dividing by
        // zero square roots.
        if (fMolecule1 == 0)
            return 0;
        return (float) (fMolecule1 / (Math.sqrt(fDenominator1) * Math.sqrt(fDenominator2)));
    }
}
