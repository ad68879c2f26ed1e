/*
 * Drives the collection screen end to end under Robolectric, from the start menu through sampling,
 * recording and saving. Each test calls host() to get the DeviceService, launch() to open the
 * screen, and usually sample() and newRecord() in that order, since each step needs the one
 * before. The tests steer the incoming frames through the device's public fields (m_bSampleStatus,
 * m_nJSStatus, m_nMaiChongStep, the pulse count). They then check the state shared on Base_App:
 * m_SysPara, m_ZhuangInfo, the six m_ReceiveMoreList sections and m_ArrSingData. Waits use the
 * wall clock, so the main looper is idled in a loop while real time passes.
 */
package hc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import hc.ShadowPlatformToast;
import hc.Start;
import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_ProjectFileInfo;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_Set_StartDepth;
import hc.keyboard.ShowKeyBoard;
import hc.service.DeviceService;
import hc.service.RemoteManager;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.view.Zview_MoreGraph;
import hc.view.Zview_SingleGraph;

/** Collection from the start, with the device stand-in's frames and depth wheel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ShadowPlatformToast.class)
public class CollectRunTest {
    /**
     * Set by host(); close() skips closing it when a test never called host().
     */
    private Start.Host host;
    private DeviceService device;
    /**
     * Set by launch(); while it is null, close() has no activity to tear down.
     */
    private ActivityController<Act_Collect> controller;
    private Act_Collect act;
    private Base_App app;

    /**
     * Order matters: the activity is destroyed and the looper drained before the host is closed.
     */
    @After
    public void close() throws IOException {
        if (controller != null) {
            controller.pause().stop().destroy(); // ends the frames: no next command
            // Lets main-looper work queued by the teardown run for 150 ms before the host goes
            // away.
            idle(150);
        }
        if (host != null) host.close();
        // The keypad helper is a static field, so it is cleared or the next test would find the
        // last test's keypad.
        ShowKeyBoard.mKeyboardUtil = null;
    }

    private void host() throws IOException {
        // Cleared before the host starts so key() only ever sees a keypad opened in this test.
        ShowKeyBoard.mKeyboardUtil = null;
        host = Start.host();
        device = host.device;
        app = Base_App.getInstance();
    }

    /** The start, then the start menu's close: the collection screen. */
    private void launch() {
        // Start.launch() returns the controller with the start menu showing over the activity;
        // bt_close on m_WindowView dismisses that menu.
        controller = Start.launch();
        act = controller.get();
        act.m_WindowView.findViewById(R.id.bt_close).performClick();
    }

    /**
     * Asserts the view is enabled first, so a disabled button fails the test instead of being
     * clicked silently.
     */
    private void tap(View v) {
        assertTrue(v.isEnabled());
        v.performClick();
        idle(0);
    }

    /**
     * Runs the main looper at least once, then keeps idling in 10 ms sleeps until ms of wall-clock
     * time have passed; idle(0) is a single pass.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Polls cond and idles the looper between checks, failing with the message what once 8000 ms
     * have passed without it turning true.
     */
    private static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 8000;
        while (!cond.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            idle(0);
        }
    }

    /** A numeric field as the user fills it: touch, the in-app keypad, then its OK. */
    private static void key(View field, String value) {
        // The touch is what shows the keypad and sets ShowKeyBoard.mKeyboardUtil; without it the
        // onKey calls below throw a NullPointerException.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
        // Each character is sent as its own key code, so "29.5" becomes the four codes '2', '9',
        // '.', '5'.
        for (char c : value.toCharArray()) ShowKeyBoard.mKeyboardUtil.onKey(c, new int[]{c});
        ShowKeyBoard.mKeyboardUtil.onKey(Keyboard.KEYCODE_DONE, new int[]{Keyboard.KEYCODE_DONE});
        idle(0);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the direct children of panel and matches the whole button text; no match
     * throws an AssertionError that carries the label.
     */
    private static View button(ViewGroup panel, String label) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v;
        }
        throw new AssertionError(label);
    }

    /** 采样, until the six sections have a wave and the screen has shown the first. */
    private void sample() {
        tap(act.m_btnBeginCollect);
        // Waits on three things: the sampling flag, a wave in the last section (index 5), and the
        // stop panel on screen.
        waitFor("frames", () -> app.m_SysPara.g_bCaiJiThread && app.m_ArrSingData[5].bFlag && act.m_llStop.isShown());
    }

    /** 新存: the start depths dialog, every pipe at the given depth (m), OK. */
    private void newRecord(String depth) {
        tap(act.m_btnJiLu);
        // The cast fails if 新存 shows a Dlg_Alert instead, as it does when the depth wheel is not
        // connected and hand mode is off.
        Dlg_Set_StartDepth dlg = (Dlg_Set_StartDepth) ShadowDialog.getLatestDialog();
        // Depth goes into etext5, which fills every pipe's field, as the next test shows.
        key(dlg.findViewById(R.id.etext5), depth);
        tap(dlg.findViewById(R.id.bt_OK));
        assertFalse(dlg.isShowing());
    }

    private List<Bean_PointsInfo> points(int pm) {
        // Section pm is a pipe pair, in the order 1-2, 1-3, 2-3, 1-4, 2-4, 3-4.
        return app.m_ReceiveMoreList[pm].mPointsInfoList;
    }

    @Test
    public void startIsRefusedUntilTheDeviceIsBoundAndReady() throws IOException {
        host();
        launch();
        // the service drops: not bound
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        assertNull(RemoteManager.mProxy);
        tap(act.m_btnBeginCollect);
        assertEquals("通信连接中", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the screen binds the service again, so the proxy is the host's
        // device once more.
        controller.pause().resume(); // back on the screen: bound again
        idle(0);
        assertSame(device, RemoteManager.mProxy);

        // bound, the sampler not ready
        device.m_bSampleStatus = false;
        ShadowToast.reset();
        tap(act.m_btnBeginCollect);
        assertEquals("通信连接中", ShadowToast.getTextOfLatestToast());
        idle(200);
        assertFalse(app.m_SysPara.g_bCaiJiThread);
        // The pulse count staying at 0 shows the refused start never began sampling.
        assertEquals(0, device.getJiShenMaiChong());

        // ready, but the depth wheel not connected: the waves run, 新存 is refused
        device.m_bSampleStatus = true;
        device.m_nJSStatus = 0;
        sample();
        tap(act.m_btnJiLu);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof Dlg_Alert && alert.isShowing());
        assertEquals("未检测到计深轮连接是否正常", text(alert, R.id.tv_message_value));
        idle(200);
        assertFalse(app.m_SysPara.m_bStartCollect);
        assertEquals(0, app.m_ZhuangInfo.nRecordNum);
        // The collect site stays at 5000, the pile's 50 m length (the 50.00 in the start depths
        // dialog), because no record started.
        assertEquals(5000, app.m_SysPara.m_fCollectSite, 0);
        alert.findViewById(R.id.bt_yes).performClick();

        // Once the wheel status is 2, the same button opens the start depths dialog instead of the
        // alert.
        device.m_nJSStatus = 2;
        tap(act.m_btnJiLu);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dlg_Set_StartDepth);
    }

    /**
     * Index i of WAVES and of PROFILES is section i, so each view is matched with m_ArrSingData[i]
     * and m_ReceiveMoreList[i].
     */
    private static final int[] WAVES = {R.id.ClasSingleGraphView1, R.id.ClasSingleGraphView2, R.id.ClasSingleGraphView3,
            R.id.ClasSingleGraphView4, R.id.ClasSingleGraphView5, R.id.ClasSingleGraphView6};
    private static final int[] PROFILES = {R.id.moreGraphView1, R.id.moreGraphView2, R.id.moreGraphView3,
            R.id.moreGraphView4, R.id.moreGraphView5, R.id.moreGraphView6};

    @Test
    public void framesDrawTheWavesAndTheSixProfiles() throws IOException {
        host();
        launch();
        sample();
        idle(100);
        assertEquals(View.VISIBLE, act.m_llStop.getVisibility());
        assertEquals(View.GONE, act.m_BtnMoveUp.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.ui_collect_curspeed).getVisibility());
        for (int i = 0; i < 6; i++) {
            Bean_PointsInfo wave = app.m_ArrSingData[i];
            assertTrue(wave.bFlag);
            assertEquals(125, wave.fST, 1); // 500 mm at 4 km/s
            assertEquals(4.0, wave.fSV, 0.05);
            assertSame(wave, ((Zview_SingleGraph) act.findViewById(WAVES[i])).m_ClasPoints);
        }

        newRecord("12");
        waitFor("points", () -> app.m_ZhuangInfo.nRecordNum >= 4);
        idle(100);
        for (int i = 0; i < 6; i++) {
            Zview_MoreGraph profile = act.findViewById(PROFILES[i]);
            assertSame(app.m_ReceiveMoreList[i], profile.m_PMInfo);
            assertTrue(profile.m_PMInfo.mPointsInfoList.size() >= 4);
            // newRecord("12") gives a first point at 1200: metres times 100, as 30 m gives 3000
            // below.
            assertEquals(1200, points(i).get(0).fMPos, 0);
        }
    }

    @Test
    public void newRecordTakesTheStartDepthsOfEachPipe() throws IOException {
        host();
        launch();
        sample();
        // Sampling without a record shows the 新存 prompt, and density stays disabled until a record
        // starts.
        assertEquals("新存提示", ShadowToast.getTextOfLatestToast());
        assertEquals("新存", act.m_btnJiLu.getText().toString());
        assertFalse(act.m_BtnJiaMi.isEnabled());

        tap(act.m_btnJiLu);
        Dlg_Set_StartDepth dlg = (Dlg_Set_StartDepth) ShadowDialog.getLatestDialog();
        // Before any input, the common field holds the pile length in metres with two decimals.
        assertEquals("50.00", text(dlg, R.id.etext5)); // the pile's length
        key(dlg.findViewById(R.id.etext5), "30");
        for (int id : new int[]{R.id.etext1, R.id.etext2, R.id.etext3, R.id.etext4}) {
            assertEquals("30.00", text(dlg, id));
        }
        // Set after the common field, so only pipe 4 changes and pipes 1-3 keep 30.
        key(dlg.findViewById(R.id.etext4), "29.5"); // pipe 4 starts higher
        tap(dlg.findViewById(R.id.bt_OK));
        assertFalse(dlg.isShowing());

        assertTrue(app.m_SysPara.m_bStartCollect);
        assertEquals(3000, app.m_ZhuangInfo.m_fStartPos, 0);
        assertEquals(2950, app.m_ZhuangInfo.g_fStartDepth[3], 0.01);
        // Each pair starts at the shallower of its two pipes: every pair with pipe 4 takes pipe
        // 4's 29.5 m, which is 2950.
        float[] pairs = {3000, 3000, 3000, 2950, 2950, 2950}; // 1-2 1-3 2-3 1-4 2-4 3-4
        for (int i = 0; i < 6; i++) {
            assertEquals(pairs[i], app.m_ZhuangInfo.fStartPos[i], 0.01);
            // Every section also gets the same pipe distance of 500, which matches the 125 µs
            // first arrival at 4 km/s.
            assertEquals(500, app.m_ReceiveMoreList[i].nPMJl, 0);
        }
        assertEquals(3000, app.m_CheckUtil.nStart);
        // Once recording, 新存 is disabled and density is enabled, the reverse of before.
        assertFalse(act.m_btnJiLu.isEnabled());
        assertTrue(act.m_BtnJiaMi.isEnabled());

        // pipe 4's sections are blank above its start depth
        waitFor("points", () -> app.m_ZhuangInfo.nRecordNum >= 8);
        assertTrue(points(0).get(0).fST > 0);
        for (int j = 0; j < 8; j++) {
            Bean_PointsInfo p = points(3).get(j);
            // Pair 1-4 is blank exactly where the depth is below 2950: the points at 3000 down to
            // 2960 have fST 0, and from 2950 on they carry a wave.
            assertEquals(p.fMPos > 2950, p.fST == 0);
        }
    }

    @Test
    public void pointsAreStoredAsTheDepthWheelTurns() throws IOException {
        host();
        launch();
        sample();
        newRecord("30");
        waitFor("points", () -> app.m_ZhuangInfo.nRecordNum >= 6);
        // With no pulse step, the depth stops changing, so the point count holds still and the
        // sizes compared below are stable.
        device.m_nMaiChongStep = 0; // the wheel stops: no more points
        idle(200);
        int n = points(0).size();
        assertEquals(n, app.m_ZhuangInfo.nRecordNum);
        for (int i = 0; i < 6; i++) {
            assertEquals(n, points(i).size());
            assertEquals(n, app.m_ZhuangInfo.nSaveCnt[i]);
            for (int j = 0; j < n; j++) {
                // Without density the step is 10 (100 mm), so point j sits at 3000 − 10j, for
                // example 2970 for j = 3.
                assertEquals(3000 - 10 * j, points(i).get(j).fMPos, 0);
                assertEquals(125, points(i).get(j).fST, 1);
            }
        }
        float pulses = device.getJiShenMaiChong() - app.m_SysPara.m_fStartJiLuJSMaiChong;
        // Each wheel pulse moves the site by 0.08125 units, counted from the pulse count taken
        // when the record began.
        assertEquals(3000 - pulses * 0.08125f, app.m_SysPara.m_fCollectSite, 0.01);
        // The site has reached or passed the last stored point, which is 10(n−1) above the start.
        assertTrue(app.m_SysPara.m_fCollectSite <= 3000 - 10 * (n - 1));

        // the probe slips back to 15 deeper than the last point: the two it passed go, the counts follow
        device.setJiShenMaiChong((int) (app.m_SysPara.m_fStartJiLuJSMaiChong + (10 * (n - 1) - 15) / 0.08125f));
        waitFor("points dropped", () -> points(0).size() <= n - 2);
        idle(200);
        int left = points(0).size();
        assertEquals(left, app.m_ZhuangInfo.nRecordNum);
        for (int i = 0; i < 6; i++) {
            assertEquals(left, points(i).size());
            assertEquals(left, app.m_ZhuangInfo.nSaveCnt[i]);
        }

        // At 123 pulses a frame, 123 × 0.08125 ≈ 10 units, so points resume at the normal step.
        device.m_nMaiChongStep = 123;
        waitFor("more points", () -> points(5).size() >= left + 3);
    }

    @Test
    public void handModeStoresAPointAtEachTapOfStorePoint() throws IOException {
        host();
        // Set before launch(), because the screen reads the hand-mode preference when it opens
        // (asserted just below).
        Utl_Preference.setIsHand(app, true);
        device.m_nJSStatus = 0; // no depth wheel
        launch();
        assertTrue(app.m_SysPara.m_bHandCollect);
        sample();
        newRecord("30"); // not refused without the wheel in hand mode
        assertEquals("存点", act.m_btnJiLu.getText().toString());
        idle(300); // frames, but no points
        assertEquals(0, app.m_ZhuangInfo.nRecordNum);
        // In hand mode the site does not move with frames and stays at the start until a point is
        // stored.
        assertEquals(3000, app.m_SysPara.m_fCollectSite, 0);

        tap(act.m_btnJiLu);
        // Waits past the 100 ms window so the second tap counts as a new point and is not ignored.
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tap(act.m_btnJiLu);
        tap(act.m_btnJiLu); // within 100 ms: ignored
        assertEquals(2, app.m_ZhuangInfo.nRecordNum);
        for (int i = 0; i < 6; i++) {
            assertEquals(2, points(i).size());
            assertEquals(3000, points(i).get(0).fMPos, 0);
            assertEquals(2990, points(i).get(1).fMPos, 0);
        }
        // Each stored point moves the site down by one step of 10, so after two taps the site is
        // at the second point.
        assertEquals(2990, app.m_SysPara.m_fCollectSite, 0);
        idle(1400); // no wheel: no offer to leave hand mode
        assertTrue(app.m_SysPara.m_bHandCollect);
        // The wait gives time for any offer to leave hand mode; with the wheel not connected, no
        // alert may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof Dlg_Alert);
    }

    @Test
    public void densityStoresPointsAtTheChosenStep() throws IOException {
        host();
        launch();
        sample();
        newRecord("30");
        waitFor("points", () -> app.m_ZhuangInfo.nRecordNum >= 3);
        // 62 pulses × 0.08125 ≈ 5.04 units a frame, close to the 5 cm step chosen below.
        device.m_nMaiChongStep = 62; // ≈5 cm a frame
        tap(act.m_BtnJiaMi);
        View popup = act.m_Window.getContentView();
        assertTrue(act.m_Window.isShowing());
        assertEquals("10mm", ((Button) popup.findViewById(R.id.Button02)).getText().toString());
        assertEquals("原始100mm", ((Button) popup.findViewById(R.id.Button04)).getText().toString());
        tap(popup.findViewById(R.id.Button03)); // 50mm
        assertFalse(act.m_Window.isShowing());
        assertEquals(5, app.m_CheckUtil.nStep);
        // The activity's own step stays 10 while the check step changes to 5; nJiaMi 1 records
        // that density is on.
        assertEquals(10, act.m_nStep);
        assertEquals(1, app.m_ZhuangInfo.nJiaMi);

        int n = points(0).size();
        waitFor("denser points", () -> points(0).size() >= n + 6);
        device.m_nMaiChongStep = 0;
        idle(150);
        List<Bean_PointsInfo> list = points(0);
        int last = list.size() - 1;
        for (int j = last - 4; j <= last; j++) {
            // The last five gaps between neighbours are all 5, so the denser step has taken
            // effect.
            assertEquals(5, list.get(j - 1).fMPos - list.get(j).fMPos, 0);
        }
        // At about 5 units a frame the speed warning stays off.
        assertFalse(app.m_SysPara.m_bJSWarn);

        tap(act.m_BtnJiaMi);
        tap(act.m_Window.getContentView().findViewById(R.id.Button04)); // back to the original
        // The original step (Button04) restores the check step to 10.
        assertEquals(10, app.m_CheckUtil.nStep);
    }

    @Test
    public void warningsNearThePipeMouthAndWhenPulledTooFast() throws IOException {
        host();
        launch();
        sample();
        // A start at 2.5 m (250) lets the probe reach 2 m from the mouth within a few frames,
        // which triggers the mouth warning window.
        newRecord("2.5");
        waitFor("near the mouth", () -> act.mWarningWindow != null && act.mWarningWindow.isShowing()
                && act.mWarningText.getText().toString().equals("距离管口提醒"));
        assertTrue(app.m_SysPara.m_fCollectSite <= 200);

        // 500 × 0.08125 ≈ 40.6 units a frame, fast enough for both the device and the app to raise
        // the speed warning.
        device.m_nMaiChongStep = 500; // ≈40 cm a frame
        waitFor("too fast", () -> ShadowDialog.getLatestDialog() instanceof Dlg_Alert && device.m_nJSWarn == 1);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(text(alert, R.id.tv_message_value).startsWith("速度过快，请缓慢提升!"));
        assertTrue(app.m_SysPara.m_bJSWarn);
    }

    @Test
    public void stopCopiesThePointsAndSavesThePile() throws IOException {
        host();
        launch();
        sample();
        newRecord("30");
        waitFor("points", () -> app.m_ZhuangInfo.nRecordNum >= 5);
        device.m_nMaiChongStep = 0; // the probe at rest, then 停采
        idle(150);
        // The stop button is found by its label inside the stop panel, not by id.
        tap(button(act.m_llStop, "停采"));
        assertFalse(app.m_SysPara.g_bCaiJiThread);
        assertEquals(View.VISIBLE, act.m_llStart.getVisibility());
        assertEquals(View.GONE, act.m_llStop.getVisibility());
        int n = points(0).size();
        for (int i = 0; i < 6; i++) {
            // assertSame shows each original list is the same object as the received list, not a
            // separate copy.
            assertSame(app.m_ReceiveMoreList[i], app.m_OriginalList[i]);
            assertEquals(n, app.m_OriginalList[i].mPointsInfoList.size());
        }

        String proj = app.m_ProjectInfo.strProjName, pile = app.m_ZhuangInfo.strPileNo;
        // The file is written after stopping; the test waits for the success toast before reading
        // the file.
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The pile is saved as PROJECT_PATH/project/pile.UPX, using the project and pile names
        // read before the save.
        File upx = new File(Utl_File.PROJECT_PATH + "/" + proj + "/" + pile + ".UPX");
        assertTrue(upx.length() > 0);
        TextView message = (TextView) ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0);
        // The toast uses a custom layout whose first child is the message, with a text size of 25.
        assertEquals(25, message.getTextSize(), 0);
        Bean_ProjectFileInfo row = app.m_DbService.GetProInfo().get(0);
        assertEquals(proj, row.mFileProjectName);
        assertEquals(pile + ".UPX", row.mstrArrFileGJ.get(0).mFileGJName);
    }
}
