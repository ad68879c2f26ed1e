/*
 * Tests the T0 screen, which fits pipe distance against first-arrival time for a section and takes
 * T0 as the time where the fitted line meets distance zero. Before each test the collect screen's
 * setup is repeated: a three-pipe channel map, the DeviceService installed and bound, and any
 * saved sets cleared. While open, the screen uses an identity channel map; on destroy the collect
 * screen's map is put back. A set of six sections can be sampled live, loaded from
 * DB_PATH/DaiBiaoZhi through the file dialog, or rebuilt with new distances. OK broadcasts the six
 * T0 values with action SetT0, and the regression test checks the fit on exact numbers.
 */
package hc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import hc.adapter.Adt_PointsList;
import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointT0;
import hc.bean.Bean_PointT0List;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_BroadcastAction;
import hc.keyboard.ShowKeyBoard;
import hc.persenter.Pster_GetT0;
import hc.service.DeviceService;
import hc.service.RemoteListener;
import hc.service.RemoteManager;
import hc.util.Utl_DaiBiaoZhi;
import hc.util.Utl_DataManage;
import hc.util.Utl_File;
import hc.view.Zview_SingleGraph;

/** The T0 screen by the time-distance method, opened from the parameter screen with the device service bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CollectT0Test {

    private Base_App app;
    private DeviceService device;
    /**
     * Kept unchanged as the expected value; the app gets a clone so later asserts can compare
     * against it.
     */
    private final int[] map = {0, 1, -1, 3, -1, -1};   // the collect screen's channel map (three pipes)

    @Before
    public void bindDevice() {
        app = Base_App.getInstance();
        Utl_DataManage.mDataProcess = null;   // static: it keeps the Base_App it was made with
        ShowKeyBoard.mKeyboardUtil = null;
        File[] sets = new File(Utl_File.DB_PATH, "DaiBiaoZhi").listFiles();   // storage outlives a test
        for (int i = 0; sets != null && i < sets.length; i++) sets[i].delete();
        app.m_SysPara.m_nArrCHPipeNOIdx = map.clone();
        // Installs the DeviceService on the app so RemoteManager.bind finds it.
        device = DeviceService.install(app);
        // what the collect screen has done before (Pster_Collect.onResume)
        RemoteListener.getInstance().Init(app, new Handler(Looper.getMainLooper()));
        RemoteManager.bind(app);
        // Delivers the service connection queued by bind before the test opens the screen.
        idle();
    }

    @After
    public void unbind() {
        RemoteManager.unbind();
        Utl_DataManage.mDataProcess = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike an assert inside the loop, this waits the full 5000 ms and checks once at the end,
     * with no message.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(Act_CollectT0 a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static ListView rows(Act_CollectT0 a) {
        return a.findViewById(R.id.listView1);
    }

    /**
     * Items of the list's adapter are the section's Bean_PointT0.Point rows.
     */
    private static Bean_PointT0.Point row(Act_CollectT0 a, int i) {
        return (Bean_PointT0.Point) rows(a).getAdapter().getItem(i);
    }

    private static void pickRow(Act_CollectT0 a, int i) {
        shadowOf(rows(a)).performItemClick(i);
        idle();
    }

    /**
     * Filters every broadcast the app has sent so far, so counts accumulate across screens within
     * one test.
     */
    private List<Intent> setT0Sent() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Const_BroadcastAction.SetT0.equals(i.getAction())).toList();
    }

    /** A saved set: section i has rows 400, 500, 600 at t = x/4 + 10 (T0 10) and holds T0 i + 0.5. */
    private static void saveSet(String name) {
        Bean_PointT0[] sections = new Bean_PointT0[6];
        for (int i = 0; i < 6; i++) {
            sections[i] = new Bean_PointT0();
            // Rows at 400, 500 and 600 get times 110, 135 and 160, all on t = x/4 + 10.
            for (int x = 400; x <= 600; x += 100) sections[i].addPoint(x, x / 4f + 10, 4f);
            sections[i].setT0(i + 0.5f);
        }
        Bean_PointT0List set = new Bean_PointT0List();
        set.setList(sections);
        Utl_DaiBiaoZhi.saveDaiBiaoZhi(set, name);
    }

    /** mBtn_File: the dialog reads DB_PATH/DaiBiaoZhi on its thread; the set saved by saveSet is taken. */
    private static void openSaved(Act_CollectT0 a) throws InterruptedException {
        click(a, R.id.mBtn_File);
        Dialog files = ShadowDialog.getLatestDialog();
        ListView list = files.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        // Exactly one set is listed because bindDevice emptied the folder before saveSet wrote
        // one.
        assertEquals(1, list.getAdapter().getCount());
        View set = list.getChildAt(0);   // columns 2-3 and 1-4 hold sections 2 and 3
        assertEquals("2.5", text(set.findViewById(R.id.mTv23)));
        assertEquals("3.5", text(set.findViewById(R.id.mTv14)));
        files.findViewById(R.id.bt_yes).performClick();
        idle();
        assertFalse(files.isShowing());
    }

    @Test
    public void samplingThreeRowsGivesTheLineAndSavesTheSet() throws Exception {
        Act_CollectT0 a = Robolectric.buildActivity(Act_CollectT0.class).setup().get();
        // With the screen open, the channel map is the identity over all six sections.
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5}, app.m_SysPara.m_nArrCHPipeNOIdx);
        Zview_SingleGraph graph = a.findViewById(R.id.ui_browse_single);
        a.findViewById(R.id.radio2).performClick();   // CH 2-3: the service's bit 3
        // Picking a row sets the shown section's pipe distance; switching sections shows their
        // first row's distance, 400.
        pickRow(a, 2);
        a.findViewById(R.id.radio1).performClick();   // another section takes its own first row
        assertEquals(400, app.m_OriginalList[1].nPMJl);
        a.findViewById(R.id.radio2).performClick();
        pickRow(a, 0);
        assertEquals(400, app.m_OriginalList[2].nPMJl);

        click(a, R.id.mBtn_Collect);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mBtn_CollectStop).getVisibility());
        for (int i = 0; i < 3; i++) {
            int gap = 400 + 100 * i;   // the probes are moved to the row's distance
            // Only bit 3, the 2-3 channel, gets the gap, so rows 0 to 2 see arrivals at 105, 130
            // and 155 µs.
            device.m_nArrGap[3] = gap;
            // each frame's CollectT0 broadcast redraws the wave, first arrival at gap/4 + 5 µs
            waitFor(() -> Math.abs(graph.m_ClasPoints.fST - (gap / 4f + 5)) <= 1);
            Bean_PointsInfo live = graph.m_ClasPoints;
            assertTrue(live.m_ListWSData[live.nSTSite + 10] < live.nBaseLine - 100);   // first trough
            click(a, R.id.mBtn_CunDian);
            // The stored time matches the live first arrival to within 1 µs, and its baseline is
            // copied from section 2's wave.
            assertEquals(gap / 4f + 5, row(a, i).getShengshi(), 1);
            assertEquals(app.m_ArrSingData[2].nBaseLine, row(a, i).getPointInfo().nBaseLine);
            // After storing, the selection moves to the next row, so three taps fill rows 0 to 2
            // in turn.
            assertEquals(i + 1, ((Adt_PointsList) rows(a).getAdapter()).getSelectPosition());
        }
        click(a, R.id.mBtn_CollectStop);
        // The sleep gives the stopped sampling run time to clear g_bCaiJiThread before the check.
        Thread.sleep(200);
        idle();
        assertFalse(app.m_SysPara.g_bCaiJiThread);

        // the fit of distance on time: x = 4t - 20, so T0 = 5 µs (the pipes' correction)
        String line = text(a.findViewById(R.id.tv_svorst_t0));
        assertTrue(line, line.startsWith("回归方程 y = 4.0"));
        assertEquals("CH 2-3零声时 = 5.0μs", text(a.findViewById(R.id.tv_svorst_t0_1)));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        List<Bean_PointT0List> saved = Utl_DaiBiaoZhi.getDaiBiaoZhiList();
        assertEquals(1, saved.size());
        Bean_PointT0 sec = saved.get(0).getList()[2];
        assertEquals(5f, sec.getT0(), 0.5f);
        assertEquals(4.0, sec.getB(), 0.05);
        // Row 3 of the default set was never sampled, so it keeps −1 and stays out of the fit.
        assertEquals(-1, sec.getPoints().get(3).getShengshi(), 0);
        // The set is written as DB_PATH/DaiBiaoZhi/name.Json.
        assertTrue(new File(Utl_File.DB_PATH + "/DaiBiaoZhi/" + saved.get(0).getName() + ".Json").isFile());
    }

    @Test
    public void okSendsTheSixT0sAndReturnSendsNothing() throws Exception {
        saveSet("T0set");
        ActivityController<Act_CollectT0> c = Robolectric.buildActivity(Act_CollectT0.class).setup();
        click(c.get(), R.id.mBtn_File);
        Dialog early = ShadowDialog.getLatestDialog();
        early.findViewById(R.id.bt_yes).performClick(); // OK before the list is read: just closes
        assertFalse(early.isShowing());
        openSaved(c.get());
        click(c.get(), R.id.mBtn_Ok);
        assertTrue(c.get().isFinishing());
        List<Intent> sent = setT0Sent();
        assertEquals(1, sent.size());
        // section 1-2 is shown, so its T0 is refitted from its points; the others send what they hold
        assertArrayEquals(new float[]{10f, 1.5f, 2.5f, 3.5f, 4.5f, 5.5f},
                sent.get(0).getFloatArrayExtra(Const_BroadcastAction.SetT0), 0.001f);
        c.pause().stop().destroy();
        // Destroying the screen restores the map cloned in bindDevice.
        assertArrayEquals(map, app.m_SysPara.m_nArrCHPipeNOIdx);   // the collect screen's map is back

        ActivityController<Act_CollectT0> r = Robolectric.buildActivity(Act_CollectT0.class).setup();
        click(r.get(), R.id.mBtn_Return);
        assertTrue(r.get().isFinishing());
        // Still one SetT0 broadcast: Return adds none.
        assertEquals(1, setT0Sent().size());
        r.pause().stop().destroy();
        assertArrayEquals(map, app.m_SysPara.m_nArrCHPipeNOIdx);
    }

    @Test
    public void savedSetComesBackAndNewSetRebuildsTheRows() throws Exception {
        saveSet("T0set");
        // Extra nPMNIDX 3 opens the screen on section 1-4.
        ActivityController<Act_CollectT0> c = Robolectric.buildActivity(Act_CollectT0.class,
                new Intent().putExtra("nPMNIDX", 3)).setup();
        Act_CollectT0 a = c.get();
        openSaved(a);
        assertEquals(3, rows(a).getAdapter().getCount());
        // Row 1 is distance 500, so its time is 500/4 + 10 = 135.
        assertEquals(135f, row(a, 1).getShengshi(), 0);
        assertEquals("CH 1-4零声时 = 10.0μs", text(a.findViewById(R.id.tv_svorst_t0_1)));
        // The line is distance on time: 135 µs gives 4 × 135 − 40 = 500, and distance 0 at t = 10
        // µs is the T0 shown above.
        assertEquals("回归方程 y = 4.000x -40.0", text(a.findViewById(R.id.tv_svorst_t0)));

        click(a, R.id.mBtn_NewFile);
        Dialog dlg = ShadowDialog.getLatestDialog();
        EditText count = dlg.findViewById(R.id.et_editData_input3);
        assertEquals("5", count.getText().toString());
        // the keypad takes the count within [2, 10]: 11 is refused and the field keeps 5
        long t = SystemClock.uptimeMillis();
        count.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        KeyboardView.OnKeyboardActionListener keys = ShowKeyBoard.mKeyboardUtil;
        for (int k : new int[]{'1', '1', Keyboard.KEYCODE_DONE}) keys.onKey(k, new int[]{k});
        idle();
        // The range alert replaces the keypad input, so the field keeps 5.
        assertEquals("测点数量取值范围\n[2 , 10]", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_value)));
        assertEquals("5", count.getText().toString());
        ShowKeyBoard.mKeyboardUtil.dismiss();
        // an empty field is refused by the dialog itself
        count.setText("");
        dlg.findViewById(R.id.bt_editData_yes).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dlg.isShowing());

        ((EditText) dlg.findViewById(R.id.et_editData_input1)).setText("300");
        ((EditText) dlg.findViewById(R.id.et_editData_input2)).setText("50");
        // Start 300, step 50 and count 3 give rows at 300, 350 and 400, none with a time yet.
        count.setText("3");
        dlg.findViewById(R.id.bt_editData_yes).performClick();
        idle();
        assertFalse(dlg.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("新建完成"));
        assertEquals(3, rows(a).getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(300 + 50 * i, row(a, i).getCeju());
            assertEquals(-1, row(a, i).getShengshi(), 0);
        }
        // The section's pipe distance follows the new first row.
        assertEquals(300, app.m_OriginalList[3].nPMJl);
        c.pause().stop().destroy();   // the new set did not overwrite the backup of the map
        assertArrayEquals(map, app.m_SysPara.m_nArrCHPipeNOIdx);
    }

    @Test
    public void deleteClearsTheRowsPoint() throws Exception {
        saveSet("T0set");
        Act_CollectT0 a = Robolectric.buildActivity(Act_CollectT0.class).setup().get();
        openSaved(a);
        pickRow(a, 2);
        click(a, R.id.mBtn_Delete);
        assertEquals(-1, row(a, 2).getShengshi(), 0);
        // A row with no point shows --- in place of a time.
        assertEquals("---", text(rows(a).getChildAt(2).findViewById(R.id.tv_shengshi)));
        // The two points left, 400 at 110 and 500 at 135, still lie on t = x/4 + 10, so T0 is
        // still 10.
        assertEquals("CH 1-2零声时 = 10.0μs", text(a.findViewById(R.id.tv_svorst_t0_1)));   // two points: the same line
        pickRow(a, 1);
        click(a, R.id.mBtn_Delete);
        // one point left gives no line: T0 0
        assertEquals("回归方程 y = ax + b", text(a.findViewById(R.id.tv_svorst_t0)));
        // With fewer than two points the equation shows its placeholder and T0 falls back to 0.
        assertEquals("CH 1-2零声时 = 0.0μs", text(a.findViewById(R.id.tv_svorst_t0_1)));
    }

    @Test
    public void regressionOnKnownPoints() {
        // distances 400, 500, 700 at t = x/4 + 10; the 600 row holds no point (-1) and is skipped
        Bean_PointT0 sec = new Bean_PointT0();
        sec.addPoint(400, 110, 0);
        sec.addPoint(500, 135, 0);
        sec.addPoint(600);
        sec.addPoint(700, 185, 0);
        List<Bean_PointT0.Point> pts = sec.getPoints();
        Pster_GetT0 p = new Pster_GetT0();
        // Averages over the three rows with a time: t = (110 + 135 + 185)/3 = 143.333 and x = (400
        // + 500 + 700)/3 = 533.333.
        double t = p.stAvgValue(pts), x = p.gapAvgValue(pts);
        assertEquals(143.3333, t, 1e-4);
        assertEquals(533.3333, x, 1e-4);
        double b = p.calcBValue(pts, t, x);
        // The intercept is a = x̄ − b·t̄ = 533.333 − 4 × 143.333 = −40.
        double aValue = p.calcAValue(t, x, b);
        assertEquals(4.0, b, 1e-4);
        assertEquals(-40.0, aValue, 1e-2);
        assertEquals(10.0, -aValue / b, 1e-3);   // T0
        // All three points lie on the line, so the correlation is exactly 1.
        assertEquals(1.0, p.calcRValue(pts, t, x), 1e-4);
    }
}
