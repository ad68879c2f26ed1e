/*
 * Starts the collection activity against a host and checks its view behaviour: the gain mode
 * label, the cursor over saved points, the two layouts, the draw types, the title popup and
 * opening analysis on a section. start launches the app and closes the start menu. collect and
 * reopen save a pile and load it back through the file browser. profiles and waves read the graph
 * arrays from whichever fragment is current. Native graphics lets draw render into real bitmaps,
 * which the draw-type test compares. waitFor idles the main looper for up to 8 seconds, since
 * frames arrive from other threads.
 */
package hc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import hc.Start;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_Sample_interval;
import hc.fragment.Frag_Act_Collect_16;
import hc.fragment.Frag_Act_Collect_23;
import hc.util.Utl_Preference;
import hc.view.Zview_MoreGraph;
import hc.view.Zview_SingleGraph;
import hc.ShadowPlatformToast;
import hc.base.Base_App;
import hc.base.TestApp;

/** The collection screen's view jobs, each from the start as a user taps through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ShadowPlatformToast.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectViewTest {

    /**
     * All three are set by start at the beginning of each test.
     */
    private Start.Host host;
    private Act_Collect act;
    private Base_App app;

    @After
    public void stop() throws IOException {
        if (host != null) host.close();
    }

    /** The start, then 关闭 on the start menu. */
    private void start() throws IOException {
        host = Start.host();
        act = Start.launch().get();
        app = Base_App.getInstance();
        // The start menu window opens with the activity and covers the screen until closed.
        act.m_WindowView.findViewById(R.id.bt_close).performClick();
        Piles.idle(200);
    }

    private View screen() {
        return act.getWindow().getDecorView();
    }

    /**
     * Piles.idle after the click lets posted work finish before the caller asserts.
     */
    private void tap(int id) {
        act.findViewById(id).performClick();
        Piles.idle(50);
    }

    /**
     * Finds a view by its visible text anywhere under the decor view.
     */
    private void tap(String text) {
        Piles.click(screen(), text);
    }

    /** Draws the screen, as the display does after each change. */
    private void draw() {
        View v = screen();
        // The bitmap matches the decor view's size, so layout must have given it a non-zero width
        // and height, or createBitmap throws.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is 8000 ms. The condition is checked once more in the assert, whose message
        // names the wait that failed.
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** 采样, 新存 with the start depths as given, n points as the wheel turns, 停采 and the save. */
    private void collect(int n) throws InterruptedException {
        tap(R.id.collect_begin_collect);
        // The stop button turns visible once frames arrive.
        waitFor("frames come", () -> act.findViewById(R.id.ui_collect_stop).getVisibility() == View.VISIBLE);
        tap(R.id.collect_jilu);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK).performClick();
        // nRecordNum counts the points stored since the record dialog's OK.
        waitFor("points stored", () -> app.m_ZhuangInfo.nRecordNum >= n);
        tap(act.getString(R.string.停采));
        waitFor("saved", () -> act.getString(R.string.保存成功).equals(ShadowToast.getTextOfLatestToast()));
        Piles.idle(300);
        draw();
    }

    /** 打开: the file browser with the newest pile selected, then 打开 there. */
    private void reopen() {
        tap(R.id.filesel);
        // The intent that filesel started builds the browser; its open button loads the pile
        // selected there, the newest.
        Intent browse = shadowOf(act).getNextStartedActivity();
        Robolectric.buildActivity(Act_FileSelete.class, browse).setup().get().findViewById(R.id.btn_fileselete_open).performClick();
        Piles.idle(300);
        draw();
    }

    private Zview_MoreGraph[] profiles() {
        // Only the 1×6 and 2×3 fragments hold these arrays; any other fragment type would throw
        // ClassCastException.
        return act.fragment instanceof Frag_Act_Collect_16 ? ((Frag_Act_Collect_16) act.fragment).m_MoreGraphViewArr
                : ((Frag_Act_Collect_23) act.fragment).m_MoreGraphViewArr;
    }

    private Zview_SingleGraph[] waves() {
        return act.fragment instanceof Frag_Act_Collect_16 ? ((Frag_Act_Collect_16) act.fragment).m_SingleViewArr
                : ((Frag_Act_Collect_23) act.fragment).m_SingleViewArr;
    }

    /** Each of the six sections shows its wave and its profile, laid out on the screen. */
    private void assertSixSections() {
        draw();
        // Six sections in both layouts; isShown with a non-zero size shows each one was laid out.
        for (int i = 0; i < 6; i++) {
            assertTrue(waves()[i].isShown() && waves()[i].getWidth() > 0);
            assertTrue(profiles()[i].isShown() && profiles()[i].getHeight() > 0);
        }
    }

    @Test
    public void gainModeButtonWhileCollectingAndAutoGainSetsTheNextCommand() throws Exception {
        start();
        Dlg_Sample_interval interval = new Dlg_Sample_interval(act); // behind the advanced settings' password
        interval.show();
        // After the interval dialog's OK, the mode label stays hidden until collecting begins.
        interval.findViewById(R.id.bt_yes).performClick();
        TextView mode = act.findViewById(R.id.zengyi_state);
        assertEquals(View.GONE, mode.getVisibility());
        host.device.m_fAmp = 20; // a weak wave
        tap(R.id.collect_begin_collect);
        waitFor("frames come", () -> act.findViewById(R.id.ui_collect_stop).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mode.getVisibility());
        assertEquals(Const_ArrInfo.mArrZengYiMode[1], mode.getText().toString()); // manual
        // In manual mode the gains must stay the same over 300 ms of incoming frames.
        byte[] gains = app.m_SendByteInfo.arrTDZengYi.clone();
        Thread.sleep(300);
        Piles.idle(10);
        assertArrayEquals(gains, app.m_SendByteInfo.arrTDZengYi);

        // The first tap switches to mode 1, auto, in both the system parameters and the stored
        // preference.
        tap(R.id.zengyi_state);
        assertEquals(1, app.m_SysPara.nZengYiMode);
        assertEquals(1, Utl_Preference.getZengYiMode(app));
        assertEquals(Const_ArrInfo.mArrZengYiMode[0], mode.getText().toString()); // auto
        // Auto gain must change the array as frames come in.
        waitFor("auto gain", () -> !Arrays.equals(gains, app.m_SendByteInfo.arrTDZengYi));
        byte g = app.m_SendByteInfo.arrTDZengYi[0];
        // The first channel's gain byte must show up in the next command that is sent.
        waitFor("the next command carries it", () -> app.mLastSendCommandInfo.nZhengYi1_2 == g);

        // A second tap returns to mode 0, manual.
        tap(R.id.zengyi_state);
        assertEquals(0, Utl_Preference.getZengYiMode(app));
        assertEquals(Const_ArrInfo.mArrZengYiMode[1], mode.getText().toString());
        Thread.sleep(100); // a frame under way may still adjust
        byte[] held = app.m_SendByteInfo.arrTDZengYi.clone();
        Thread.sleep(300);
        Piles.idle(10);
        assertArrayEquals(held, app.m_SendByteInfo.arrTDZengYi);
        // Stopping hides the label again.
        tap(act.getString(R.string.停采));
        assertEquals(View.GONE, mode.getVisibility());
    }

    @Test
    public void cursorStepsOverTheRecordedPoints() throws Exception {
        start();
        collect(5);
        reopen();
        // Section 3's list gives the depths; the same index is used for all six sections below.
        List<Bean_PointsInfo> pts = app.m_ReceiveMoreList[3].mPointsInfoList;
        int top = pts.size() - 1; // from 50.0 m up, a point each 10 cm; the cursor on the top one
        assertTrue(top >= 4 && app.m_ZhuangInfo.nRecordNum == top + 1); // once each, as saved
        assertEquals(pts.get(top).fMPos, app.m_SysPara.m_fCollectSite, 0.01);
        tap(R.id.bt_move_up); // already at the top
        assertEquals(pts.get(top).fMPos, app.m_SysPara.m_fCollectSite, 0.01);
        tap(R.id.bt_move_down); // the first ▼ after opening lands on the top point
        int[] moves = {R.id.bt_move_down, R.id.bt_move_down, R.id.bt_move_up, R.id.bt_move_up};
        // Expected index after each move: down, down, up, up from the top. With top = 4 that is 3,
        // 2, 3, 4.
        int[] at = {top - 1, top - 2, top - 1, top};
        for (int k = 0; k < moves.length; k++) {
            tap(moves[k]);
            draw();
            assertEquals(pts.get(at[k]).fMPos, app.m_SysPara.m_fCollectSite, 0.01);
            for (int i = 0; i < 6; i++) {
                // assertSame: each section's wave shows the very point object stored at that
                // index.
                assertSame(app.m_ReceiveMoreList[i].mPointsInfoList.get(at[k]), waves()[i].m_ClasPoints);
            }
        }
    }

    @Test
    public void layoutSwitchesBetween16And23WithSixSections() throws Exception {
        start();
        assertTrue(act.fragment instanceof Frag_Act_Collect_23); // the stored layout, 2 at first
        assertSixSections();
        // 布局 toggles between 2×3 and 1×6, stored as layout 2 and 1.
        tap("布局");
        assertTrue(act.fragment instanceof Frag_Act_Collect_16);
        assertEquals(1, Utl_Preference.getLayout(app));
        assertSixSections();
        tap("布局");
        assertTrue(act.fragment instanceof Frag_Act_Collect_23);
        assertEquals(2, Utl_Preference.getLayout(app));
        assertSixSections();

        Piles.open(2, false); // three pipes: three sections
        // The broadcast makes the screen reload the three-pipe file just opened.
        act.sendBroadcast(new Intent(Const_BroadcastAction.OpenFileFinish));
        Piles.idle(300);
        tap("布局");
        // With three pipes the layout switch is refused with this alert.
        assertEquals(act.getString(R.string.仅限测管数为4时使用),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_value)).getText().toString());
    }

    @Test
    public void displayTypeDrawsEachTypeAndSetsTheLayoutAndShownSections() throws Exception {
        start();
        collect(3);
        // Type k is radio k in this array, and k is what m_nDrawType and the preference must hold
        // after OK.
        int[] types = {R.id.rb_bolietu, R.id.rb_zuzhuangtu, R.id.rb_quxiantu, R.id.rb_shujutu};
        Bitmap[] drawn = new Bitmap[4];
        for (int k = 0; k < 4; k++) {
            Dialog dlg = showType(types[k]);
            assertEquals(k < 3, dlg.findViewById(R.id.rad_layout23).isEnabled()); // 2×3 not with the data view
            ok(dlg);
            assertEquals(k, app.m_SysPara.m_nDrawType);
            assertEquals(k, Utl_Preference.getDrawType(app));
            View v = profiles()[0];
            drawn[k] = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(drawn[k]));
            // Each type must render section 0's profile differently from every earlier type.
            for (int j = 0; j < k; j++) assertFalse(drawn[k].sameAs(drawn[j]));
        }
        assertTrue(act.fragment instanceof Frag_Act_Collect_16); // the data view took 1×6
        assertEquals(1, Utl_Preference.getLayout(app));

        Dialog dlg = showType(R.id.rb_bolietu);
        // Picking 2×3 forces cb_34 checked and disables it.
        dlg.findViewById(R.id.rad_layout23).performClick();
        assertTrue(((CheckBox) dlg.findViewById(R.id.cb_34)).isChecked());
        assertFalse(dlg.findViewById(R.id.cb_34).isEnabled());
        ok(dlg);
        assertTrue(act.fragment instanceof Frag_Act_Collect_23);
        assertEquals(2, Utl_Preference.getLayout(app));
        assertSixSections();

        dlg = showType(R.id.rb_bolietu);
        dlg.findViewById(R.id.rad_layout16).performClick();
        // With 1×6 and cb_34 clicked, sections 0 to 4 are shown and section 5 is not.
        dlg.findViewById(R.id.cb_34).performClick();
        ok(dlg);
        assertTrue(act.fragment instanceof Frag_Act_Collect_16);
        for (int i = 0; i < 6; i++) {
            assertEquals(i < 5, profiles()[i].isShown());
        }
    }

    /** 显示, then a draw type. */
    private Dialog showType(int type) {
        tap("显示");
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The type is clicked before returning, so the caller sees its effect on the layout
        // radios.
        dlg.findViewById(type).performClick();
        return dlg;
    }

    private void ok(Dialog dlg) {
        // Idling and drawing after OK let a fragment swap settle before the caller checks it.
        dlg.findViewById(R.id.bt_yes).performClick();
        Piles.idle(400);
        draw();
    }

    @Test
    public void titleTapShowsTheProjectPopup() throws Exception {
        start();
        act.findViewById(R.id.title_name).performClick();
        Piles.idle(50);
        View pop = act.m_Window.getContentView();
        assertTrue(act.m_Window.isShowing());
        // The time line starts with today's date as yyyy-MM-dd.
        assertTrue(((TextView) pop.findViewById(R.id.time)).getText().toString().startsWith(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals(act.getString(R.string.工程名称) + app.m_ProjectInfo.strProjName, ((TextView) pop.findViewById(R.id.proName)).getText().toString());
        assertEquals(act.getString(R.string.基桩名称) + app.m_ZhuangInfo.strPileNo, ((TextView) pop.findViewById(R.id.gjName)).getText().toString());
        assertEquals(act.getString(R.string.检测时间) + app.m_ZhuangInfo.strTestDate, ((TextView) pop.findViewById(R.id.checkTime)).getText().toString());
        pop.findViewById(R.id.finish).performClick();
        assertFalse(act.m_Window.isShowing());
    }

    /** A tap on section i's profile, then 分析: Act_Analysis on that section. */
    private Act_Analysis analyse(int i) {
        // Touches section i's profile through Piles.touch to select it before 分析.
        Piles.touch(profiles()[i], profiles()[i].getHeight() / 2f, 50);
        tap(R.id.ui_collect_fenxi);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Act_Analysis.class.getName(), intent.getComponent().getClassName());
        // The section index travels in the nPMNIDX extra.
        assertEquals(i, intent.getIntExtra("nPMNIDX", -1));
        return Robolectric.buildActivity(Act_Analysis.class, intent).setup().get();
    }

    @Test
    public void analysisOpensOnTheChosenSection() throws Exception {
        start();
        collect(4);
        Act_Analysis a = analyse(3);
        // The name shown differs between the first collection's section 3 ("1-4") and the reopened
        // pile's section 4 ("2-4").
        assertTrue(((TextView) a.findViewById(R.id.tv_pm_name)).getText().toString().contains("1-4"));
        reopen();
        a = analyse(4);
        assertTrue(((TextView) a.findViewById(R.id.tv_pm_name)).getText().toString().contains("2-4"));
    }
}
