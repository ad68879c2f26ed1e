/*
 * Robolectric tests of the test parameter screen Act_CollectParaSet and the dialogs it opens:
 * advanced settings, T0, depth wheel, Bluetooth and the railway inspection form. Before each test
 * a DeviceService is installed on the app, the RemoteListener is set up on the main looper and
 * RemoteManager is bound, and the screen is opened with BrowseFile = false. After each test
 * RemoteManager is unbound. The helpers drive the app's own widgets: spinners pick rows of a
 * ParaSpinnerDialog list, numeric fields are typed on the static ShowKeyBoard keypad, and alerts
 * are confirmed with bt_yes, with the main looper idled after each step. Assertions read Base_App
 * fields, Utl_Preference values, the broadcasts the shadow app recorded, and files and database
 * rows. Local fakes (JsBluetoothBridge, TielvPlatform) are polled through await.
 */
package hc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_GJFileInfo;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_ProjectFileInfo;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_Sample_interval;
import hc.keyboard.KeyboardUtil;
import hc.keyboard.ShowKeyBoard;
import hc.service.DeviceService;
import hc.service.RemoteListener;
import hc.service.RemoteManager;
import hc.upload_tielv.Bean_BJD;
import hc.upload_tielv.Bean_PileInfo;
import hc.upload_tielv.TielvPlatform;
import hc.upload_tielv.UploadTielv;
import hc.upload_tielv.dialog.Dlg_BJD;
import hc.util.JsBluetoothBridge;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerDialog;

/** The test parameter screen (Act_CollectParaSet) and its dialogs, opened as Act_Collect opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CollectParaSetTest {

    private Base_App app;
    /**
     * The installed device service lets tests set the simulated depth counter and pipe gaps that
     * the dialogs read.
     */
    private DeviceService device;
    private Act_CollectParaSet act;

    @Before
    public void openScreen() {
        // The keypad holder is static, so it is cleared before each test; otherwise key() could
        // type into a keypad left from an earlier test.
        ShowKeyBoard.mKeyboardUtil = null;
        app = Base_App.getInstance();
        device = DeviceService.install(app);
        RemoteListener.getInstance().Init(app, new Handler(Looper.getMainLooper()));
        // Binding happens before the looper is idled and the activity is built, so the screen is
        // created after the bind has been processed.
        RemoteManager.bind(app);
        idle();
        act = start();
    }

    @After
    public void unbind() {
        // Unbinding after each test ends the binding made in openScreen.
        RemoteManager.unbind();
    }

    private static Act_CollectParaSet start() {
        // BrowseFile = false opens the screen for a new pile, as the collect menu does; tests that
        // change app state first call this again to get a fresh screen.
        return Robolectric.buildActivity(Act_CollectParaSet.class,
                new Intent().putExtra("BrowseFile", false)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, at most 20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 400 rounds of 50 ms, which is the 20 s limit. idleFor advances the
        // looper clock so delayed messages run, and the sleep gives real background threads time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checking the condition once more makes a timeout fail the test, rather than letting it
        // carry on silently.
        assertTrue(done.getAsBoolean());
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    /** A tap on the spinner, then a row of its popup list. */
    private static void choose(View spinner, int pos) {
        // The spinner is touched and then clicked, as a real tap delivers both, before its popup
        // list is looked up in the newest dialog.
        touch(spinner);
        click(spinner);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_para);
        // A row view is made fresh from the adapter because performItemClick needs a view for the
        // position.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
    }

    /** A tap on a numeric field opens the keypad: the value's keys, then OK. */
    private static void key(View field, String value) {
        // Unlike the keypad helper in the menu test, this one does not assert that the keypad is
        // showing; it idles once the value is confirmed.
        touch(field);
        KeyboardUtil keys = ShowKeyBoard.mKeyboardUtil;
        for (char c : value.toCharArray()) keys.onKey(c, new int[]{c});
        keys.onKey(Keyboard.KEYCODE_DONE, null);
        idle();
    }

    private static String text(Dialog dlg, int id) {
        return ((TextView) dlg.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The alert on top shows this message; its OK closes it. */
    private static void notice(String msg) {
        // The newest dialog is the one checked, so a call must come right after the step that
        // raised the alert.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(msg, text(alert, R.id.tv_message_value));
        click(alert.findViewById(R.id.bt_yes));
    }

    private void notice(int msgId) {
        notice(act.getString(msgId));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Every broadcast the shadow app recorded since the start is listed, so contains() sees
        // sends made anywhere in the test.
        for (Intent i : shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
        return actions;
    }

    private Dialog open(int buttonId) {
        click(act.findViewById(buttonId));
        return ShadowDialog.getLatestDialog();
    }

    /** A collected point as Utl_DataManage makes it (flat wave). */
    private Bean_PointsInfo point() {
        Bean_PointsInfo p = new Bean_PointsInfo();
        // The point is sized like a collected one but its wave is left flat, which is enough for
        // initData to compute an arrival.
        p.setDataLenth(app.m_ZhuangInfo.nWSLgth);
        p.setFaceCnt(6);
        return p;
    }

    @Test
    public void okSavesThePileAndItsPipesAndTellsTheCollectScreen() {
        // a cached point of section 1-3, recomputed with that section's own T0 when its gap changes
        app.m_ZhuangInfo.fT0Modify[1] = 12.5f;
        // Index 1 is section 1-3, whose gap is typed as 700 below, so this point must be computed
        // again with that section's T0 of 12.5.
        Bean_PointsInfo point = point();
        app.m_ReceiveMoreList[1].mPointsInfoList.add(point);

        ((EditText) act.findViewById(R.id.autoText_Project)).setText("大桥");
        ((EditText) act.findViewById(R.id.edit_PileNo)).setText("P-7");
        // Typed lengths are stored in centimetres: 32.5 becomes 3250 and is checked below.
        key(act.findViewById(R.id.edit_PileLength), "32.5");
        choose(act.findViewById(R.id.mSp_PileXingZhuang), 1);   // square: length and width
        key(act.findViewById(R.id.edit_PileDia), "1200");
        choose(act.findViewById(R.id.mSp_PileType), 2);
        choose(act.findViewById(R.id.spinner_PipeCnt), 1);      // 3 pipes
        assertFalse(act.findViewById(R.id.edit_GuanJu1_4).isShown());
        choose(act.findViewById(R.id.spinner_Step), 3);          // 200 mm
        choose(act.findViewById(R.id.Set_CH2), 2);               // channel 2 on pipe 3,
        choose(act.findViewById(R.id.Set_CH3), 1);               // channel 3 on pipe 2
        // a spinner's change puts the stored width back into its field: typed last
        key(act.findViewById(R.id.edit_PileDia2), "800");
        key(act.findViewById(R.id.edit_GuanJu1_2), "600");
        key(act.findViewById(R.id.edit_GuanJu1_3), "700");
        key(act.findViewById(R.id.edit_GuanJu2_3), "650");
        click(act.findViewById(R.id.Btn_OK));

        assertTrue(act.isFinishing());
        assertEquals("大桥", app.m_ProjectInfo.strProjName);
        assertEquals("P-7", app.m_ZhuangInfo.strPileNo);
        // The chosen step row is stored as 20 in nStep and in the preferences.
        assertEquals(3250, app.m_ZhuangInfo.fPileLgth, 0.01);
        assertEquals(1200, app.m_ZhuangInfo.nPileDia);
        assertEquals(800, app.m_ZhuangInfo.nPileDiaKuan);
        assertEquals(1, app.m_ZhuangInfo.nPileDiaSelect);
        assertEquals(2, app.m_ZhuangInfo.nGrade);
        assertEquals(3, app.m_SysPara.m_nPipeCnt);
        assertEquals(3, app.m_ZhuangInfo.nSectionCnt);
        assertEquals(20, app.m_ZhuangInfo.nStep);
        // Slot 2 holds channel 2's pipe index 2 and slot 3 holds channel 3's index 1, following
        // the two channel choices.
        assertArrayEquals(new int[]{0, 2, 1, 3}, app.m_SysPara.m_arrChNo);
        // channel pairs 1-2, 1-3, 2-3 measure sections 1-3, 1-2, 2-3
        assertArrayEquals(new int[]{1, 0, 2, -1, -1, -1}, app.m_SysPara.m_nArrCHPipeNOIdx);
        // The stored gaps follow the field order 1-2, 1-3, 2-3, so index 1 is 700; the unused
        // slots keep 500.
        assertEquals(700, app.m_OriginalList[1].nPMJl);
        assertEquals("大桥", Utl_Preference.getProInfo(act));
        assertEquals("P-7", Utl_Preference.getPileInfo(act));
        assertEquals(3250, Utl_Preference.getPileLgth(act), 0.01);
        assertEquals(3, Utl_Preference.getSectionCnt(act));
        assertEquals(20, Utl_Preference.getPileStep(act));
        assertArrayEquals(new short[]{600, 700, 650, 500, 500, 500}, Utl_Preference.getGap(act));
        assertTrue(broadcasts().contains("3") && broadcasts().contains("11"));

        Bean_PointsInfo same = point();
        // The expected arrival is computed on a new point with section index 1, the new gap 700
        // and that section's T0 12.5; a match shows the cached point was computed the same way.
        same.initData(1, app.m_ZhuangInfo.nZhouQi, 700, 12.5f, app.m_SysPara.m_fArrRadius[2], false);
        assertEquals(same.fST, point.fST, 0.001);
    }

    @Test
    public void badNamesZeroGapsAndAPipeUsedTwiceAreRefused() {
        EditText project = act.findViewById(R.id.autoText_Project);
        // An empty name and a name over the length limit are both refused with the same message.
        project.setText("");
        click(act.findViewById(R.id.Btn_OK));
        notice(R.string.工程名不符合要求);
        project.setText("一二三四五六七八九十一二三四五六七八九十一二三四五");   // 50 bytes in GBK
        click(act.findViewById(R.id.Btn_OK));
        notice(R.string.工程名不符合要求);
        project.setText("大桥");
        // A zero gap is refused even on a field that the default pipe count leaves in use.
        key(act.findViewById(R.id.edit_GuanJu2_4), "0");
        click(act.findViewById(R.id.Btn_OK));
        notice(R.string.管距不能为0);
        key(act.findViewById(R.id.edit_GuanJu2_4), "450");
        // Row 0 puts channel 3 on pipe 1, which channel 1 already uses, so the save is refused as
        // a repeated pipe.
        choose(act.findViewById(R.id.Set_CH3), 0);               // channels 1 and 3 on pipe 1
        click(act.findViewById(R.id.Btn_OK));
        notice(R.string.声测管重复);

        assertFalse(act.isFinishing());
        // After every refusal nothing is applied: the project keeps its default name and broadcast
        // "3" is never sent.
        assertEquals("默认工程", app.m_ProjectInfo.strProjName);
        assertFalse(broadcasts().contains("3"));
    }

    private static void pileFile(String project, String pile) throws Exception {
        File dir = new File(Utl_File.PROJECT_PATH, project);
        dir.mkdirs();
        // The file holds a single byte, because only its existence is checked.
        try (FileOutputStream out = new FileOutputStream(new File(dir, pile + ".UPX"))) {
            out.write(1);
        }
    }

    @Test
    public void anExistingPileOfAnOlderProjectIsOverwrittenAloneAfterAsking() throws Exception {
        pileFile("旧桥", "A1");
        pileFile("旧桥", "A2");
        pileFile("新桥", "B1");
        app.m_DbService.SaveProInfo("旧桥", "A1", 20, 4);
        app.m_DbService.SaveProInfo("旧桥", "A2", 20, 4);
        // The newest project is a different one, so the pile being overwritten belongs to an older
        // project.
        app.m_DbService.SaveProInfo("新桥", "B1", 20, 4);   // the newest project

        ((EditText) act.findViewById(R.id.autoText_Project)).setText("旧桥");
        ((EditText) act.findViewById(R.id.edit_PileNo)).setText("A1");
        click(act.findViewById(R.id.Btn_OK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.是否覆盖), text(ask, R.id.tv_message_value));
        // Confirming overwrite deletes the old file and removes only A1's row; A2 of the same
        // project stays.
        click(ask.findViewById(R.id.bt_yes));

        assertTrue(act.isFinishing());
        assertEquals("A1", app.m_ZhuangInfo.strPileNo);
        assertFalse(new File(Utl_File.PROJECT_PATH, "旧桥/A1.UPX").exists());
        List<String> piles = new ArrayList<>();
        for (Bean_ProjectFileInfo pro : app.m_DbService.GetProInfo()) {
            if (!pro.mFileProjectName.equals("旧桥")) continue;
            // The pile list is loaded only for the project being checked.
            app.m_DbService.GetPileList(pro);
            for (Bean_GJFileInfo gj : pro.mstrArrFileGJ) piles.add(gj.mFileGJName);
        }
        assertEquals(List.of("A2.UPX"), piles);
    }

    @Test
    public void browsingAPileNewAndNextPileLeaveBrowseMode() throws Exception {
        Bean_PointsInfo point = point();
        point.fMPos = 1250;
        app.m_OriginalList[0].mPointsInfoList.add(point);
        app.m_ZhuangInfo.strPileNo = "P-7";
        pileFile("默认工程", "P-8");
        // A new screen is needed so it starts from the point and pile number set above, which puts
        // it in browse mode with the pile field locked.
        act = start();
        EditText pile = act.findViewById(R.id.edit_PileNo);
        assertFalse(pile.isEnabled());
        // The checkbox label shows the measured depth range of 1-2; the single point at 1250 gives
        // 12.50 - 12.50 m.
        assertEquals("1 - 2" + act.getString(R.string.已测) + "12.50 - 12.50m", text(act.getWindow().getDecorView(), R.id.cb_sel_1_2));

        click(act.findViewById(R.id.btn_xj1));
        // The next pile after P-7 skips P-8, whose file exists, and lands on P-9; the range label
        // resets to 0.00 - 0.00 m.
        assertEquals("P-9", pile.getText().toString());   // P-8 exists
        assertTrue(pile.isEnabled());
        assertEquals("1 - 2" + act.getString(R.string.未测) + "0.00 - 0.00m", text(act.getWindow().getDecorView(), R.id.cb_sel_1_2));
        click(act.findViewById(R.id.btn_xj));
        assertTrue(act.findViewById(R.id.autoText_Project).isEnabled());
    }

    @Test
    public void advancedSettingsAreCheckedSavedAndReset() {
        Dialog adv = open(R.id.BtnGaoJi);
        // The 2048-point row also sets the send length to 8; both values are checked below.
        choose(adv.findViewById(R.id.spinner_ShowLenth), 2);     // 2048 points
        choose(adv.findViewById(R.id.spinner_ZhouQi), 3);        // 0.2 µs
        choose(adv.findViewById(R.id.spinner_DianYa), 1);        // 250 V
        // Row 17 of the rule list makes the sample count spinner available; its row 2 is stored as
        // 2.
        choose(adv.findViewById(R.id.ui_parset_sp_rule), 17);    // T/CECS 21-2024 asks the sample length
        choose(adv.findViewById(R.id.mSp_YangBenBoNum), 2);
        click(adv.findViewById(R.id.Hand_Btn));
        click(adv.findViewById(R.id.ShangXiaXian_Btn));          // opens the display limits
        // A lower limit of 4 with an upper limit of 3 is refused only when OK is pressed, not
        // while typing.
        key(adv.findViewById(R.id.ui_parset_sp_svmin), "4");
        key(adv.findViewById(R.id.ui_parset_sp_svmax), "3");
        click(adv.findViewById(R.id.Btn_OK));
        notice(R.string.上限需大于下限);
        // The keypad checks the [1, 10] range itself; after the refusal it stays open until
        // KEYCODE_CANCEL.
        key(adv.findViewById(R.id.ui_parset_sp_svmax), "12");    // the keypad holds 1..10
        notice(act.getString(R.string.声速显示上限) + act.getString(R.string.取值范围) + "\n[1 , 10]");
        ShowKeyBoard.mKeyboardUtil.onKey(Keyboard.KEYCODE_CANCEL, null);
        key(adv.findViewById(R.id.ui_parset_sp_svmax), "5.5");
        click(adv.findViewById(R.id.Btn_OK));

        assertFalse(adv.isShowing());
        assertEquals(8, app.m_SendByteInfo.nDataLenth);
        assertEquals(2048, app.m_ZhuangInfo.nWSLgth);
        assertEquals(2, Utl_Preference.getBoLenthNidx(act));
        assertEquals(3, app.m_ZhuangInfo.nZhouQi);
        assertEquals(3, Utl_Preference.getZhouQi(act));
        assertEquals(250, app.m_SendByteInfo.nSendDY);
        assertEquals(1, Utl_Preference.getDianYa(act));
        assertEquals(17, Utl_Preference.getRule(act));
        assertEquals(2, app.m_ZhuangInfo.nCECS2024_YangBenNum);
        assertTrue(app.m_SysPara.m_bHandCollect && Utl_Preference.getIsHand(act));
        assertTrue(Utl_Preference.getShangXiaXian(act));
        assertEquals(5.5f, Utl_Preference.getSVMax(act), 0.001);
        assertEquals(4f, app.m_fSVMin, 0.001);
        // Saving the advanced settings also sends SetOrientation.
        assertTrue(broadcasts().contains(Const_BroadcastAction.SetOrientation));

        adv = open(R.id.BtnGaoJi);
        // The defaults button puts the dialog's fields back: ZhouQi row 5, rule row 2, hand mode
        // off, upper limit "6.0".
        click(adv.findViewById(R.id.Btn_MoRen));
        assertEquals(5, ((ParaSpinner) adv.findViewById(R.id.spinner_ZhouQi)).getSelectedItemPosition());
        assertEquals(2, ((ParaSpinner) adv.findViewById(R.id.ui_parset_sp_rule)).getSelectedItemPosition());
        assertFalse(((ToggleButton) adv.findViewById(R.id.Hand_Btn)).isChecked());
        assertEquals("6.0", text(adv, R.id.ui_parset_sp_svmax));

        // the long press asks for the password; a wrong one is refused
        adv.findViewById(R.id.Btn_MoRen).performLongClick();
        // The long press shows a password box as an AlertDialog, and a wrong password is refused
        // with a notice.
        idle();
        AlertDialog pw = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pw).getView()).setText("1234");
        click(pw.getButton(AlertDialog.BUTTON_POSITIVE));
        notice(R.string.密码错误);

        // behind it: the sampling intervals
        Dialog si = new Dlg_Sample_interval(act);
        // The interval dialog is built directly, not through the password, and its four values are
        // typed and saved.
        si.show();
        key(si.findViewById(R.id.et_delay), "60");
        key(si.findViewById(R.id.et_delay2), "40");
        key(si.findViewById(R.id.maikuan), "20");
        key(si.findViewById(R.id.zengyi_offere), "7");
        click(si.findViewById(R.id.bt_yes));
        assertEquals(60, Utl_Preference.getSamplingInterval(act));
        assertEquals(40, Utl_Preference.getFindHeadSamplingInterval(act));
        assertEquals(20, Utl_Preference.getMaiKuanInterval(act));
        // The gain offset goes to m_SysPara, while the three intervals go to the preferences.
        assertEquals(7, app.m_SysPara.nZengYiOffset);
    }

    @Test
    public void t0PerSectionLiveOrFromTheT0ScreenWithThePipeCorrection() throws Exception {
        // With gap 0 on 1-2 the simulated device gives the arrival that the live T0 should match.
        device.m_nArrGap[0] = 0;   // the probes of 1-2 side by side: the arrival is the zero time
        Dialog t0 = open(R.id.BtnMoRen);
        key(t0.findViewById(R.id.editText_Outer_Dia), "50");
        assertEquals("6.7", text(t0, R.id.editText_XZ_Dia));   // (50-30)/6 + (30-25)/1.5
        key(t0.findViewById(R.id.editText_Inner_GuanShu), "0");
        click(t0.findViewById(R.id.Btn_OK));
        notice(R.string.声速不能为0);
        // Typing 6 back leaves the correction at 6.7, which agrees with the 6 in the formula
        // above.
        key(t0.findViewById(R.id.editText_Inner_GuanShu), "6");
        assertEquals("6.7", text(t0, R.id.editText_XZ_Dia));

        // time-distance method: the T0 screen of the row's section sends its values back
        key(t0.findViewById(R.id.editText_23), "7.5");
        choose(t0.findViewById(R.id.spinner_biaoding), 1);
        click(t0.findViewById(R.id.btn_zd_23));
        Intent toT0 = shadowOf(act).getNextStartedActivity();
        assertEquals(2, toT0.getIntExtra("nPMNIDX", -1));
        Act_CollectT0 screen = Robolectric.buildActivity(Act_CollectT0.class, toT0).setup().get();
        assertEquals(R.id.radio2, ((RadioGroup) screen.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        click(screen.findViewById(R.id.mBtn_Ok));
        assertEquals("0.0", text(t0, R.id.editText_23));

        // cross method: the row's T0 taken live from the device; the back key closes it as Return
        choose(t0.findViewById(R.id.spinner_biaoding), 0);
        // The channel map is copied so it can be swapped for the back-key check and restored for
        // the live reading.
        int[] map = app.m_SysPara.m_nArrCHPipeNOIdx.clone();
        app.m_SysPara.m_nArrCHPipeNOIdx[0] = 1;
        app.m_SysPara.m_nArrCHPipeNOIdx[1] = 0;
        int[] swapped = app.m_SysPara.m_nArrCHPipeNOIdx.clone();
        click(t0.findViewById(R.id.btn_zd_12));
        Dialog back = ShadowDialog.getLatestDialog();
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(back.isShowing());
        // Returning with the back key leaves the map as it was when the dialog opened, here the
        // swapped one.
        assertArrayEquals(swapped, app.m_SysPara.m_nArrCHPipeNOIdx);
        System.arraycopy(map, 0, app.m_SysPara.m_nArrCHPipeNOIdx, 0, map.length);
        click(t0.findViewById(R.id.btn_zd_12));
        Dialog live = ShadowDialog.getLatestDialog();
        // The live dialog keeps refreshing m_ArrSingData until the arrival settles within 0.3 of 5
        // before it is accepted.
        await(() -> Math.abs(app.m_ArrSingData[0].fST - 5) < 0.3);
        click(live.findViewById(R.id.rb_yes));
        assertEquals("5.0", text(t0, R.id.editText_12));
        click(t0.findViewById(R.id.Btn_OK));

        assertFalse(t0.isShowing());
        // Only 1-2 keeps a T0 of 5; 2-3 got 0.0 from the T0 screen, and the other slots stay 0.
        assertArrayEquals(new float[]{5, 0, 0, 0, 0, 0}, Utl_Preference.getT0(act), 0.001f);
        assertArrayEquals(new float[]{50, 30, 6.7f}, Utl_Preference.getRadius(act), 0.001f);
        // The outer diameter 50 is stored multiplied by 100, as 5000.
        assertEquals(5000, app.m_ZhuangInfo.nOutDiam);
    }

    @Test
    public void depthWheelCalibratedPulledOrTypedAndPairedByRadio() throws Exception {
        Dialog adv = open(R.id.BtnGaoJi);
        click(adv.findViewById(R.id.Btn_JSXZ));
        Dialog js = ShadowDialog.getLatestDialog();
        View begin = js.findViewById(R.id.Btn_Begin);
        click(begin);
        // Pressing Begin turns the button into the finish button while it counts.
        assertEquals(act.getString(R.string.完成), text(js, R.id.Btn_Begin));
        device.setJiShenMaiChong(3200);   // the cable pulled: the wheel's count, 2.6 m
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("2.600 m", text(js, R.id.dlg_js_values));
        click(begin);
        // Finishing below 5 m is refused, and the measurement continues.
        notice(R.string.当前拉动距离不能小于5m);
        device.setJiShenMaiChong(6400);   // 5.2 m
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(begin);
        AlertDialog actual = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) actual.findViewById(R.id.etext1)).setText("5.46");
        // The factor is actual over counted: 5.46 / 5.2 = 1.05.
        click(actual.getButton(AlertDialog.BUTTON_POSITIVE));
        notice(R.string.校正成功);
        assertFalse(js.isShowing());
        assertEquals(1.05f, Utl_Preference.getJiShen(act), 0.0001);

        click(adv.findViewById(R.id.Btn_JSXZ));   // the wheel counting backwards: the same factor
        js = ShadowDialog.getLatestDialog();
        click(js.findViewById(R.id.Btn_Begin));
        // A negative count gives the same 1.05, so the sign of the pulse count does not affect the
        // factor.
        device.setJiShenMaiChong(-6400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(js.findViewById(R.id.Btn_Begin));
        actual = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) actual.findViewById(R.id.etext1)).setText("5.46");
        click(actual.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1.05f, Utl_Preference.getJiShen(act), 0.0001);

        click(adv.findViewById(R.id.Btn_JSXZ));
        js = ShadowDialog.getLatestDialog();
        click(js.findViewById(R.id.radio2));
        click(js.findViewById(R.id.Btn_Begin_3));
        // The manual mode refuses empty fields. Typed distances 5 and 6 then give 6 / 5 = 1.2,
        // stored both in m_SysPara and in the preferences.
        notice(R.string.不能为空);
        key(js.findViewById(R.id.dlg_js_jsjuli), "5");
        key(js.findViewById(R.id.dlg_js_sjjuli), "6");
        click(js.findViewById(R.id.Btn_Begin_3));
        notice(R.string.校正成功);
        assertEquals(1.2f, app.m_SysPara.fJSXZ, 0.0001);
        assertEquals(1.2f, Utl_Preference.getJiShen(act), 0.0001);

        click(adv.findViewById(R.id.Btn_JSPD));
        Dialog pd = ShadowDialog.getLatestDialog();
        View pair = pd.findViewById(R.id.btn_peidui);
        // The band field is filled after the long press, and pressing pair then shows the band and
        // disables the button.
        pair.performLongClick();
        ((EditText) pd.findViewById(R.id.mEt_PingDuan)).setText("562");   // band 562 & 0xff = 50
        click(pair);
        assertTrue(text(pd, R.id.text_settime).endsWith("= 50"));
        assertFalse(pair.isEnabled());
        // Pairing is done after a real delay, so the test sleeps and then advances the looper 3 s
        // before reading the state.
        Thread.sleep(600);   // the counter is paired half a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(act.getString(R.string.配对成功), text(pd, R.id.peidui_state));
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty string comes back when no dialog or no message view exists, so await conditions
        // can poll without a null check.
        return d == null || d.findViewById(R.id.tv_message_value) == null ? "" : text(d, R.id.tv_message_value);
    }

    @Test
    public void bluetoothDepthCounterScannedAndBoundThroughTheBridge() throws Exception {
        try (JsBluetoothBridge bridge = new JsBluetoothBridge()) {
            bridge.inRange.add("A0B1C2D3E4F5");
            bridge.inRange.add("112233445566");
            // The bridge address preference points the app at the local fake bridge that
            // try-with-resources opened.
            Utl_Preference.setJsBridgeIp(act, "127.0.0.1");
            Dialog adv = open(R.id.BtnGaoJi);
            click(adv.findViewById(R.id.js_bluetooth));
            assertEquals("正在扫描蓝牙计深装置", message());
            await(() -> ShadowDialog.getLatestDialog() instanceof ParaSpinnerDialog);
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_para);
            assertEquals(2, list.getCount());
            // The scan lists the two addresses in range in the order they were added; picking row
            // 1 binds the second one.
            assertEquals("112233445566", list.getAdapter().getItem(1));
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            await(() -> message().equals("蓝牙连接成功!"));
            assertEquals("112233445566", bridge.bound);
            // The bound address is stored as the bytes of its text.
            assertArrayEquals("112233445566".getBytes(), Utl_Preference.getBlueMac(act));
        }
    }

    private static Bean_PileInfo pile(String no, String length) {
        // Only the pile number and the design length are set, since these are all the form fills
        // in.
        Bean_PileInfo p = new Bean_PileInfo();
        p.pileNo = no;
        p.desPileLength = length;
        return p;
    }

    @Test
    public void railwayInspectionFormFillsProjectPileAndLength() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007F;   // 127.0.0.1, first byte lowest
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // The platform fake answers with the form set on it, and the screen finds it through the
        // DHCP server address set above.
        try (TielvPlatform platform = new TielvPlatform()) {
            Bean_BJD form = new Bean_BJD();
            form.number = "BJD-031";
            form.sectName = "二标";
            form.siteName = "沙河特大桥";
            form.iType = "桥";
            form.pileList = List.of(pile("12-3", "28.5"), pile("12-4", "31"));
            platform.form = form;
            assertFalse(act.findViewById(R.id.btn_query).isShown());
            // The net setting 11 shows the query button only on a screen built after it is saved,
            // hence the restart.
            Utl_Preference.setNetComSelect(act, 11);
            act = start();
            View query = act.findViewById(R.id.btn_query);
            assertTrue(query.isShown());
            // The query is clicked only once the upload client reports that it is connected.
            await(() -> UploadTielv.getInstance().isConnect());
            click(query);
            await(() -> ShadowDialog.getLatestDialog() instanceof Dlg_BJD);
            Dialog bjd = ShadowDialog.getLatestDialog();
            assertEquals("报检单编号：BJD-031", text(bjd, R.id.mTvBJDNo));
            ListView list = bjd.findViewById(R.id.list);
            assertEquals(2, list.getCount());
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            click(bjd.findViewById(R.id.bt_yes));

            View root = act.getWindow().getDecorView();
            assertEquals("沙河特大桥", text(root, R.id.autoText_Project));
            assertEquals("12-4", text(root, R.id.edit_PileNo));
            // The length is copied as the form's text, so "31" shows without decimals, and the
            // form is kept in app.mBJD.
            assertEquals("31", text(root, R.id.edit_PileLength));
            assertEquals("BJD-031", app.mBJD.number);
        }
    }
}
