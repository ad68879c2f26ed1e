/*
 * Fills all six sections of m_ReceiveMoreList with the same 20 speeds and runs Utl_Rule.CalcResult
 * under rule 0 and rule 11. Mean, deviation and threshold are then read from the Utl_Rule's
 * per-section arrays. Both rules must drop the 3.00 point, because the remaining 19 give a mean of
 * exactly 4.00. A third test adds a point with bFlag false and expects identical results.
 */
package hc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RuleTest {

    /** 19 sound points about 4.00 km/s and one defect at 3.00, in all six sections. */
    private static final float[] SPEEDS = { 3.94f, 3.94f, 3.94f, 3.94f, 3.94f, 3.98f, 3.98f,
            3.98f, 3.98f, 4.00f, 4.02f, 4.02f, 4.02f, 4.02f, 4.06f, 4.06f, 4.06f, 4.06f, 4.06f, 3.00f };

    private Utl_Rule calc(int nRule) {
        return calc(nRule, false);
    }

    /** With bInvalidLast, a 21st point at 4.50 km/s is added with bFlag false. */
    private Utl_Rule calc(int nRule, boolean bInvalidLast) {
        Base_App app = Base_App.getInstance();
        app.m_ZhuangInfo.nRule = nRule;
        for (int k = 0; k < 6; k++) {
            app.m_ReceiveMoreList[k].mPointsInfoList.clear();
            for (int i = 0; i < SPEEDS.length; i++) {
                Bean_PointsInfo p = new Bean_PointsInfo();
                p.bFlag = true;
                // Depth falls 10 mm per point from 1000.
                p.fMPos = 1000 - 10 * i;
                p.fSV = SPEEDS[i];
                // The arrival time is 500 / speed, so time and speed agree for a 500 mm gap.
                p.fST = 500 / SPEEDS[i];
                p.fSA = 100;
                app.m_ReceiveMoreList[k].mPointsInfoList.add(p);
            }
            if (bInvalidLast) {
                Bean_PointsInfo p = new Bean_PointsInfo();
                p.fMPos = 800;
                p.fSV = 4.50f;
                p.fSA = 140;
                app.m_ReceiveMoreList[k].mPointsInfoList.add(p);
            }
            // The save count stays 20 even when the invalid 21st point is in the list.
            app.m_ZhuangInfo.nSaveCnt[k] = (short) SPEEDS.length;
        }
        Utl_Rule rule = new Utl_Rule(app);
        rule.CalcResult(app);
        return rule;
    }

    @Test
    public void jgj106TrimsTheDefectAndBoundsTheCoefficientOfVariation() {
        Utl_Rule rule = calc(0);
        for (int k = 0; k < 6; k++) {
            assertEquals(4.00f, rule.g_fSVAvg[k], 1e-4f);
            // The sum of squared deviations of the 19 points is 5×0.0036 + 4×0.0004 + 0 + 4×0.0004
            // + 5×0.0036 = 0.0392. Divided by n − 1 = 18, its square root is 0.04667.
            assertEquals(0.04667f, rule.g_fSVSD[k], 1e-4f);
            // SD/mean 0.05/4.00 is below 0.015: 4.00 × (1 − 0.015 × λ), λ = 1.615 for 19 values
            assertEquals(3.9031f, rule.g_fSVTLV[k], 1e-3f);
            // Every amplitude is 100, and the threshold is 6 below that mean.
            assertEquals(94f, rule.g_fSATLV[k], 1e-4f);
        }
        assertEquals(3.9031f, rule.g_fSVTLV_Pile, 1e-3f);
    }

    @Test
    public void slt352TrimsTheDefectWithPopulationDeviation() {
        Utl_Rule rule = calc(11);
        assertEquals(4.00f, rule.g_fSVAvg[0], 1e-4f);
        // Here the divisor is n = 19: sqrt(0.0392 / 19) = 0.04542.
        assertEquals(0.04542f, rule.g_fSVSD[0], 1e-4f);
        // mean − λ1 × SD with λ1 = 1.645
        assertEquals(3.9253f, rule.g_fSVTLV[0], 1e-3f);
        assertEquals(100f, rule.g_fSAAvg[0], 1e-4f);
    }

    @Test
    public void aPointMarkedInvalidTakesNoPartInAnyRule() {
        for (int nRule : new int[] { 0, 11 }) {
            Utl_Rule valid = calc(nRule);
            float fAvg = valid.g_fSVAvg[0], fSD = valid.g_fSVSD[0], fTLV = valid.g_fSVTLV[0];
            // The extra point's 4.50 km/s and amplitude 140 would raise the mean if it were
            // counted.
            Utl_Rule withInvalid = calc(nRule, true);
            assertEquals(fAvg, withInvalid.g_fSVAvg[0], 1e-5f);
            assertEquals(fSD, withInvalid.g_fSVSD[0], 1e-5f);
            assertEquals(fTLV, withInvalid.g_fSVTLV[0], 1e-5f);
        }
    }
}
