package hc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;
import hc.util.Utl_CheckLocation;
import hc.util.Utl_DataManage;
import hc.util.Utl_SocketManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DeviceServiceTest {

    @After
    public void unbind() {
        RemoteManager.unbind();
    }

    @Test
    public void framesFromTheServiceGiveEachSectionItsWaveAndSpeed() throws Exception {
        Base_App app = Base_App.getInstance();
        DeviceService device = DeviceService.install(app);
        device.m_nArrGap[2] = 600; // section 1-4 (bit 2, the app's slot 3) is wider
        // The app's own gap for that section must also be 600 so that its speed comes out 600 /
        // 150 = 4.0 like the others.
        app.m_OriginalList[3].nPMJl = 600;

        // Pster_Collect.onResume
        RemoteListener.getInstance().Init(app, new Handler(Looper.getMainLooper()));
        RemoteManager.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        // AIDL asInterface hands back the local binder object, so the proxy is the stub itself and
        // the test can read its fields directly.
        assertSame(device, RemoteManager.mProxy);

        // Pster_Collect.sendStartCom
        Utl_DataManage.getInstance(app).dataInit();
        // Zeroing the pulse counter makes the wait loop below count only this run's frames.
        RemoteManager.mProxy.setJiShenMaiChong(0);
        CommandInfo cmd = Utl_SocketManager.getInstance().InitCollectCommand(new CommandInfo(), app.m_SendByteInfo);
        cmd.nAllDataLength = app.getValidPMNum();
        cmd.nTDSelect = (byte) app.m_SendByteInfo.nWorkPattern;
        cmd.nYuLiu3 = (byte) app.m_SysPara.nSamplingInterval;
        app.m_SysPara.g_bCaiJiThread = true;
        app.m_SysPara.m_bReceiveData = true;
        app.m_CheckUtil = new Utl_CheckLocation((int) (app.m_ZhuangInfo.m_fStartPos + 0.01),
                (int) (app.m_ZhuangInfo.m_fStopPos + 0.01), app.m_ZhuangInfo.nStep, 4, app);
        app.m_SysPara.m_fStartSite = app.m_ZhuangInfo.m_fStartPos;
        RemoteManager.mProxy.setGaoYaXuHao(app.m_SysPara.m_nDianYaNidx + 1);
        // The stub copies cmd through a Parcel, so changing cmd after this call does not reach the
        // device.
        RemoteManager.mProxy.sampleCtrl(true, cmd);

        // each frame's callback sends the next sampleCtrl; the wheel counts 123 pulses a frame
        long end = System.currentTimeMillis() + 5000;
        // Four frames of 123 pulses is 492. Each pass idles the main looper so the listener's
        // posted work runs and sends the next sampleCtrl. The 5 s deadline stops the loop if
        // frames stall.
        while (RemoteManager.mProxy.getJiShenMaiChong() < 4 * 123 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(RemoteManager.mProxy.getJiShenMaiChong() >= 4 * 123);

        // Pster_Collect.onSendStop
        app.m_SysPara.g_bCaiJiThread = false;
        RemoteManager.mProxy.sampleCtrl(false, cmd);
        // The stop frame is sent 50 ms later on the stub's worker thread; the sleep lets it arrive
        // and idle delivers it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // 0x3f sets all six section bits, so every section is sampled and checked.
        assertEquals(0x3f, cmd.nTDSelect);
        int nBase = 544; // period 0.5 µs: byte 136 × 4
        for (int i = 0; i < 6; i++) {
            Bean_PointsInfo point = app.m_ArrSingData[i];
            int nST = i == 3 ? 444 : 394; // arrival: (gap / 4.0 + 67 + 5) / 0.5
            assertNotNull(point);
            assertTrue(point.bFlag);
            assertEquals(nBase, point.nBaseLine);
            assertEquals(nBase, point.m_ListWSData[100]);
            // Up to nST − 1 the wave has not started, so the sample is still the flat baseline.
            assertEquals(nBase, point.m_ListWSData[nST - 1]);
            // With nWave = 20 / 0.5 = 40 samples, 10 samples after arrival the sine is at its low:
            // −60 × e^(−10/60) ≈ −51 bytes, about −203 after ×4, well below base − 100.
            assertTrue(point.m_ListWSData[nST + 10] < nBase - 100); // first trough
            // At 30 samples the sine is at its high: 60 × e^(−0.5) ≈ 36 bytes, about 146 after ×4.
            assertTrue(point.m_ListWSData[nST + 30] > nBase + 50);  // then a crest
            // 394 × 0.5 − 72 = 125 µs. The 1 µs tolerance covers the rounding of the arrival to
            // whole samples.
            assertEquals(nST * 0.5f - 67 - 5, point.fST, 1f);       // 125 µs (150 for 600 mm)
            assertEquals(4.0f, point.fSV, 0.05f);                   // gap / fST
        }
    }
}
