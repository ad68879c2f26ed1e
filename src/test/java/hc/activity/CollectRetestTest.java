package hc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.Keyboard;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hc.ShadowPlatformToast;
import hc.Start;
import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_FullScreen;
import hc.fragment.Frag_Act_Collect_16;
import hc.fragment.Frag_Act_Collect_23;
import hc.keyboard.KeyboardUtil;
import hc.keyboard.ShowKeyBoard;
import hc.util.Utl_Preference;

/** Group "Retest" of the collection screen: retests over a saved pile, find first wave, the channel popup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ShadowPlatformToast.class)
public class CollectRetestTest {

    private Start.Host host;
    private Act_Collect act;
    private Base_App app;

    @Before
    public void launch() throws Exception {
        ShowKeyBoard.mKeyboardUtil = null;
        host = Start.host();
        act = Start.launch().get();
        app = Base_App.getInstance();
    }

    @After
    public void close() throws Exception {
        Base_App.getInstance().m_SysPara.g_bCaiJiThread = false;
        if (host != null) host.close();
    }

    @Test
    public void retestFlatThenObliqueOverASavedPile() throws Exception {
        tap(act.m_WindowView.findViewById(R.id.bt_close));
        File file = Piles.open(2, false); // as the file browser opens it, then its broadcast
        act.sendBroadcast(new Intent(Const_BroadcastAction.OpenFileFinish));
        Piles.idle(200);
        long saved = file.lastModified();
        List<Bean_PointsInfo> pm12 = app.m_OriginalList[0].mPointsInfoList;
        assertEquals(440, pm12.get(5).nSTSite); // the defect at 13.50 m

        // flat: the three pipes level, 14 m up to 13 m; the search for the first wave runs first
        tap(act.findViewById(R.id.ui_collect_fuChe));
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("15.0", text(dlg, R.id.et_begin)); // the pile's start depth
        key(dlg.findViewById(R.id.et_begin), "14");
        key(dlg.findViewById(R.id.et_end), "13");
        tap(dlg.findViewById(R.id.bt_yes));
        assertFalse(dlg.isShowing());
        record();
        // 14.00..13.00 replaced by the new points, 12.90 kept; 1-3 and 2-3 are the new points only
        assertEquals(12, pm12.size());
        assertEquals(1350, pm12.get(5).fMPos, 0.5);
        assertEquals(48, pm12.get(5).nAdDelay);
        assertEquals(4.0, pm12.get(5).fSV, 0.05);
        assertEquals(388, pm12.get(11).nSTSite);
        assertEquals(11, app.m_OriginalList[1].mPointsInfoList.size());
        assertEquals(11, app.m_OriginalList[2].mPointsInfoList.size());
        assertFalse(app.m_SysPara.m_bFuChe);
        saved(file, saved);

        // oblique: pipe 1 high by 5 cm; a height difference of 0 is refused
        tap(act.findViewById(R.id.show_xc));
        dlg = ShadowDialog.getLatestDialog();
        key(dlg.findViewById(R.id.et_begin), "14");
        key(dlg.findViewById(R.id.et_end), "13");
        key(dlg.findViewById(R.id.et_gaoducha), "0");
        tap(dlg.findViewById(R.id.bt_yes));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.高度差不能为0), text(alert, R.id.tv_message_value));
        tap(alert.findViewById(R.id.bt_yes));
        assertTrue(dlg.isShowing());
        key(dlg.findViewById(R.id.et_gaoducha), "5");
        tap(dlg.findViewById(R.id.bt_yes));
        assertFalse(dlg.isShowing());
        saved = file.lastModified();
        record();
        // pipe 1's slanted sections 1-2 and 1-3 go to slots 6 and 7, their speeds over the slant distance
        assertEquals(11, app.m_OriginalList[6].mPointsInfoList.size());
        assertEquals(11, app.m_OriginalList[7].mPointsInfoList.size());
        assertEquals(0.05f, app.m_OriginalList[6].mfGDC, 1e-6);
        assertEquals(Math.hypot(500, 50) / 125, app.m_OriginalList[6].mPointsInfoList.get(0).fSV, 0.01);
        assertEquals(1, app.m_nDataType);
        View back = act.findViewById(R.id.collect_xiece_return);
        assertTrue(back.isShown());
        assertFalse(act.findViewById(R.id.collect_close).isShown());
        saved(file, saved);

        tap(back); // leave the oblique retest: the level sections again
        assertFalse(app.m_SysPara.m_bFuChe);
        assertEquals(0, app.m_nDataType);
        assertArrayEquals(new int[]{0, 1, 2, -1, -1, -1}, app.m_SysPara.m_nArrCHPipeNOIdx);
        assertFalse(back.isShown());
        assertTrue(act.findViewById(R.id.collect_close).isShown());
    }

    /** The .UPX written again and 保存成功 shown. */
    private void saved(File file, long before) throws InterruptedException {
        waitFor(() -> act.getString(R.string.保存成功).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.lastModified() > before);
        ShadowToast.reset();
    }

    /** 新存 once the search for the first wave is over: the points as the wheel turns, up to the retest's end. */
    private void record() throws InterruptedException {
        waitFor(() -> act.findViewById(R.id.ui_collect_stop).isShown() && !app.m_SysPara.m_bFindHead);
        Button jilu = act.findViewById(R.id.collect_jilu);
        assertEquals(act.getString(R.string.新存), jilu.getText().toString());
        tap(jilu);
        waitFor(() -> !app.m_SysPara.g_bCaiJiThread);
    }

    @Test
    public void findFirstWaveSetsEachChannelsGainAndDelay() throws Exception {
        host.device.m_nArrGap[2] = 600; // section 1-4 (channel 3) is wider: its wave comes 25 µs later
        tap(act.m_WindowView.findViewById(R.id.bt_close));
        tap(act.findViewById(R.id.collect_begin_collect));
        waitFor(() -> act.findViewById(R.id.ui_collect_stop).isShown());
        List<Integer> steps = new ArrayList<>();
        act.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                steps.add(i.getIntExtra(Const_BroadcastAction.ShowFindHead, -1));
            }
        }, new IntentFilter(Const_BroadcastAction.ShowFindHead));

        tap(Piles.byText(act.findViewById(R.id.ui_collect_stop), act.getString(R.string.自动搜索首波)));
        View window = act.m_WindowView;
        assertTrue(window.isAttachedToWindow());
        waitFor(() -> !app.m_SysPara.m_bFindHead);
        Piles.idle(50);
        // old frames (dataCheck 0): waveform at delay 0, then gain halved from 70;
        // delay = start site at 2 µs in 0.5 µs samples over 200, less 50
        assertEquals(10, (int) steps.get(0));
        assertEquals(100, (int) steps.get(steps.size() - 1));
        assertEquals(act.getString(R.string.自动搜索首波) + "100%  ", act.m_tvFindHead.getText().toString());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Const_BroadcastAction.FinishFindHead.equals(i.getAction())));
        assertFalse(window.isAttachedToWindow()); // finishFindHead took the window away
        assertNull(act.m_WindowView);
        for (byte gain : app.m_SendByteInfo.arrTDZengYi) {
            assertTrue(gain > 10 && gain < 70); // the search found the wave and lowered the gain (21 unless frames come late)
        }
        assertArrayEquals(new short[]{48, 48, 48, 72, 48, 48}, app.m_SendByteInfo.arrTDYanShi);
        assertEquals(5, app.m_SendByteInfo.nZhouQi);

        // collection goes on with them: the wave sits earlier in the window, the first-arrival time is the same
        int pulses = host.device.getJiShenMaiChong();
        waitFor(() -> host.device.getJiShenMaiChong() > pulses + 2 * 123);
        assertEquals(48, app.m_ArrSingData[0].nAdDelay);
        assertEquals(125, app.m_ArrSingData[0].fST, 1);
        assertEquals(150, app.m_ArrSingData[3].fST, 1);
    }

    @Test
    public void channelPopupOfASectionsGraph() throws Exception {
        tap(act.m_WindowView.findViewById(R.id.bt_close));
        tap(act.findViewById(R.id.collect_begin_collect));
        waitFor(() -> act.findViewById(R.id.ui_collect_stop).isShown());
        View graph = act.findViewById(R.id.ClasSingleGraphView1); // section 1-2, channel 0
        View popup = popup(graph);

        tap(popup.findViewById(R.id.win_btn05)); // baseline one down, then two up
        tap(popup.findViewById(R.id.win_btn06));
        tap(popup.findViewById(R.id.win_btn06));
        assertEquals(1, Utl_Preference.getBaseLineOffset(app)[0]);
        tap(popup.findViewById(R.id.win_btn11)); // stretch by a fifth of the 1024 samples
        assertEquals(204, Utl_Preference.getShowLenthOffset(app));
        tap(popup.findViewById(R.id.win_btn12)); // compress back; once more is past the full length
        tap(popup.findViewById(R.id.win_btn12));
        assertEquals(0, Utl_Preference.getShowLenthOffset(app));

        tap(popup.findViewById(R.id.win_btn19)); // delay: out of range refused, then 100 µs
        Dialog dlg = ShadowDialog.getLatestDialog();
        EditText delay = dlg.findViewById(R.id.et_delay);
        assertEquals("0", delay.getText().toString());
        delay.setText("70000");
        tap(dlg.findViewById(R.id.bt_yes));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.延时范围), text(alert, R.id.tv_message_value));
        tap(alert.findViewById(R.id.bt_yes));
        delay.setText("100");
        tap(dlg.findViewById(R.id.bt_yes));
        assertFalse(dlg.isShowing());
        int pulses = host.device.getJiShenMaiChong();
        waitFor(() -> host.device.getJiShenMaiChong() > pulses + 2 * 123);
        Bean_PointsInfo wave = app.m_ArrSingData[0];
        assertEquals(545, wave.nBaseLine);
        assertEquals(100, wave.nAdDelay);
        assertEquals(125, wave.fST, 1); // the wave moved in the window, not in time

        tap(popup.findViewById(R.id.win_btn15)); // find the first wave of this channel only
        assertFalse(channelPopup().isShowing());
        waitFor(() -> !app.m_SysPara.m_bFindHead);
        byte[] gains = app.m_SendByteInfo.arrTDZengYi;
        assertTrue(gains[0] > 10 && gains[0] < 70);
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0}, java.util.Arrays.copyOfRange(gains, 1, 6));
        assertArrayEquals(new short[]{48, 0, 0, 0, 0, 0}, app.m_SendByteInfo.arrTDYanShi);

        // full screen, its own stop and start
        tap(popup(graph).findViewById(R.id.win_btn18));
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Dlg_FullScreen.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("g_bCaiJiThread", false));
        Dlg_FullScreen full = Robolectric.buildActivity(Dlg_FullScreen.class, intent).setup().get();
        TextView state = full.findViewById(R.id.btn_collect_state);
        assertEquals(act.getString(R.string.停采), state.getText().toString());
        tap(state);
        waitFor(() -> act.getString(R.string.采样).equals(state.getText().toString()));
        assertFalse(app.m_SysPara.g_bCaiJiThread);
        tap(state);
        waitFor(() -> app.m_SysPara.g_bCaiJiThread && act.getString(R.string.停采).equals(state.getText().toString()));
        tap(full.findViewById(R.id.rb_return));
        assertTrue(full.isFinishing());
        View stop = Piles.byText(act.findViewById(R.id.ui_collect_stop), act.getString(R.string.停采));
        waitFor(() -> stop.isShown() && stop.isEnabled());
        tap(stop);
        assertFalse(app.m_SysPara.g_bCaiJiThread);

        // save from the popup, over an opened pile
        File file = Piles.open(2, false);
        act.sendBroadcast(new Intent(Const_BroadcastAction.OpenFileFinish));
        Piles.idle(200);
        long before = file.lastModified();
        Thread.sleep(1000);
        tap(popup(act.findViewById(R.id.ClasSingleGraphView1)).findViewById(R.id.win_btn17)); // the screen was rebuilt
        saved(file, before);
    }

    /** A tap on a section's graph opens its channel popup. */
    private View popup(View graph) {
        Piles.touch(graph, graph.getHeight() / 2f, 50);
        assertTrue(channelPopup().isShowing());
        return channelPopup().getContentView();
    }

    private PopupWindow channelPopup() {
        return act.fragment instanceof Frag_Act_Collect_16 ? ((Frag_Act_Collect_16) act.fragment).m_Window
                : ((Frag_Act_Collect_23) act.fragment).m_Window;
    }

    /** A tap on a numeric field opens the keypad: the value's keys, then OK. */
    private static void key(View field, String value) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        KeyboardUtil keys = ShowKeyBoard.mKeyboardUtil;
        for (char c : value.toCharArray()) keys.onKey(c, new int[]{c});
        keys.onKey(Keyboard.KEYCODE_DONE, null);
        Piles.idle(50);
    }

    private static String text(Dialog dlg, int id) {
        return ((TextView) dlg.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        Piles.idle(50);
    }

    /** Runs the main looper while the device stand-in's frames come in. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Piles.idle(10);
            Thread.sleep(10);
        }
    }
}
