/*
 * Exercises the file browser activity: listing and sorting saved projects and piles, opening one,
 * deleting to the recycle bin and restoring, copying to a USB folder with overwrite prompts,
 * importing from USB, and uploading to a file server. savePile puts a one-point pile in the app
 * state, writes it as a .UPX under the project path and records it in the database. start builds a
 * fresh activity, which lists from those records. app is the single Base_App shared by all tests.
 * The helpers read list rows through the adapters' views, and waitFor idles the main looper while
 * background work finishes.
 */
package hc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import hc.Start;
import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;
import hc.constant.Const_BroadcastAction;
import hc.constant.Dlg_Act_Browse10_UnmountU;
import hc.constant.Dlg_Act_Browse10_UnmountU_SafeAlert;
import hc.dialog.Dlg_Comm_MsgAlert_File_FuGai;
import hc.service.DeviceService;
import hc.service.FileServer;
import hc.service.RemoteManager;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.util.Utl_SaveFile;

/** The file browser as Robolectric starts it; project names are unique because the database outlives a test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FileSeleteTest {

    /**
     * The same instance in every test, so state that pile writes stays until the next test
     * overwrites it.
     */
    private final Base_App app = Base_App.getInstance();
    private Act_FileSelete act;

    @After
    public void tearDown() {
        // Undoes the bind made by the upload test.
        RemoteManager.unbind();
    }

    @Test
    public void listShowsSavedProjectsAndPilesAndSortsByNameAndTime() throws Exception {
        savePile("列表B", "2");
        savePile("列表B", "10");
        // A pause of over a second, so 列表A's save time is later than 列表B's and the time sort can
        // differ from the name sort.
        Thread.sleep(1100);
        savePile("列表A", "1");
        start();
        assertEquals("[列表A, 列表B]", names(R.id.lv_fileselete_project).toString());
        // Shown length and pipe count: fPileLgth 1230 appears as "12.3m" (1230 / 100), and the
        // pipe count as "4管".
        assertTrue(row(R.id.lv_fileselete_pile, 0).startsWith("1.UPX    12.3m    4管"));
        // The first tap sorts names descending: 列表B before 列表A, and "2.UPX" before "10.UPX" as
        // strings compare. The second tap sorts ascending, and the pile list follows the same
        // order.
        click(R.id.btn_fileselete_sortname);
        assertEquals("[列表B, 列表A]", names(R.id.lv_fileselete_project).toString());
        select("列表B");
        assertEquals("[2.UPX, 10.UPX]", names(R.id.lv_fileselete_pile).toString());
        click(R.id.btn_fileselete_sortname);
        assertEquals("[列表A, 列表B]", names(R.id.lv_fileselete_project).toString());
        assertEquals("[10.UPX, 2.UPX]", names(R.id.lv_fileselete_pile).toString());
        // 列表A was saved last, so the first time tap lists it first (newest first) and the second
        // tap reverses that.
        click(R.id.btn_fileselete_sorttime);
        assertEquals("[列表A, 列表B]", names(R.id.lv_fileselete_project).toString());
        click(R.id.btn_fileselete_sorttime);
        assertEquals("[列表B, 列表A]", names(R.id.lv_fileselete_project).toString());
    }

    @Test
    public void openLoadsThePileAndTellsTheCollectScreen() throws Exception {
        savePile("打开工程", "K3");
        // Init(true) runs before the browser starts, so the asserts check what open loads from the
        // file.
        app.Init(true);
        start();
        click(R.id.btn_fileselete_open);
        assertEquals("打开工程", app.m_ProjectInfo.strProjName);
        assertEquals("K3", app.m_ZhuangInfo.strPileNo);
        // One point, as pile wrote it.
        assertEquals(1, app.m_OriginalList[0].mPointsInfoList.size());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must be OpenFileFinish, and the browser finishes itself.
        assertEquals(Const_BroadcastAction.OpenFileFinish, sent.get(sent.size() - 1).getAction());
        assertTrue(act.isFinishing());
    }

    @Test
    public void deletedPilesGoToTheRecycleBinAndOneIsRestored() throws Exception {
        savePile("删除一", "A");
        savePile("删除一", "B");
        savePile("删除二", "C");
        start();
        select("删除一");
        // One delete takes both the checked pile B in 删除一 and the whole project 删除二.
        check(R.id.lv_fileselete_pile, names(R.id.lv_fileselete_pile).indexOf("B.UPX"));
        check(R.id.lv_fileselete_project, names(R.id.lv_fileselete_project).indexOf("删除二"));
        click(R.id.btn_fileselete_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        // 删除二 is gone from the list and only A remains in 删除一.
        assertEquals("[删除一]", names(R.id.lv_fileselete_project).toString());
        assertEquals("[A.UPX]", names(R.id.lv_fileselete_pile).toString());

        click(R.id.btn_fileselete_recycled);
        Dialog bin = ShadowDialog.getLatestDialog();
        ListView lv = bin.findViewById(R.id.mListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_projectName)).getText().toString());
        }
        // Bin rows read "project  /  file"; they are compared as sets since their order is not
        // asserted.
        assertEquals(new HashSet<>(List.of("删除一  /  B.UPX", "删除二  /  C.UPX")), new HashSet<>(rows));
        lv.getAdapter().getView(rows.indexOf("删除一  /  B.UPX"), null, lv).findViewById(R.id.project_checkboxID).performClick();
        bin.findViewById(R.id.mBtn_Recovery).performClick();
        // Confirms the recovery; idling lets the bin dialog close.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bin.isShowing());
        assertEquals("[删除一]", names(R.id.lv_fileselete_project).toString());
        assertEquals(Set.of("A.UPX", "B.UPX"), new HashSet<>(names(R.id.lv_fileselete_pile)));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void copyToUsbFromTheStartAsksBeforeOverwritingThenOffersSafeRemoval() throws Exception {
        // Each pile has an existing USB copy holding "old", so every copy asks before overwriting.
        File usbPro = new File(TestApp.usbDisk(), "测桩数据/转存工程");
        usbPro.mkdirs();
        for (String pile : new String[]{"A", "B", "C"}) {
            savePile("转存工程", pile);
            Files.write(new File(usbPro, pile + ".UPX").toPath(), "old".getBytes());
        }
        try (Start.Host host = Start.host()) {
            Act_Collect collect = Start.launch().get();
            collect.m_WindowView.findViewById(R.id.bt_fileOpen).performClick();
            // The browser is built from the intent that the start window's open button started;
            // the host is closed once it exists.
            act = Robolectric.buildActivity(Act_FileSelete.class, shadowOf(app).getNextStartedActivity()).setup().get();
        }
        check(R.id.lv_fileselete_project, 0);
        click(R.id.btn_fileselete_copyu);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dlg_Comm_MsgAlert_File_FuGai);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The first five characters of the message are the file being asked about, such as
        // "A.UPX"; that file is skipped and must keep "old".
        String strSkip = ((TextView) ask.findViewById(R.id.tv_message_value)).getText().toString().substring(0, 5);
        ask.findViewById(R.id.bt_tiaoguo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        Dialog ask2 = ShadowDialog.getLatestDialog();
        assertTrue(ask2 instanceof Dlg_Comm_MsgAlert_File_FuGai);
        // Select-all followed by overwrite applies to every file still waiting.
        ask2.findViewById(R.id.bt_all_select).performClick();
        ask2.findViewById(R.id.bt_fugai).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dlg_Act_Browse10_UnmountU_SafeAlert);

        // The safe-removal alert is now the latest dialog, so the copy progress dialog is looked
        // up among all shown dialogs.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof Dlg_Act_Browse10_UnmountU).findFirst().get();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress_value)).getText().toString());
        assertEquals("转存成功", ((TextView) progress.findViewById(R.id.tv_copyToU_status)).getText().toString());
        for (String pile : new String[]{"A.UPX", "B.UPX", "C.UPX"}) {
            byte[] usb = Files.readAllBytes(new File(usbPro, pile).toPath());
            if (pile.equals(strSkip)) {
                assertEquals("old", new String(usb));
            } else {
                assertArrayEquals(Files.readAllBytes(new File(Utl_File.PROJECT_PATH, "转存工程/" + pile).toPath()), usb);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        // The safe-removal alert's OK opens the memory card settings.
        assertEquals(Settings.ACTION_MEMORY_CARD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void importCopiesUsbPilesIntoTheProjectsOnce() throws Exception {
        pile("导入工程", "D1");
        // Files under HC_DR/site on the USB disk are what the browser imports when it starts.
        File dr = new File(TestApp.usbDisk(), "HC_DR/site");
        dr.mkdirs();
        Utl_SaveFile.saveFile(new File(dr, "D1.UPX").getPath(), app);
        app.Init(true);

        start();
        // The import progress dialog is shown as soon as the browser starts.
        Dialog dlg = ShadowDialog.getLatestDialog();
        TextView message = dlg.findViewById(android.R.id.message);
        assertEquals("正在从U盘拷贝数据", message.getText().toString());
        // The browser finishes itself once the import is done; the message by then names the last
        // file copied.
        waitFor(act::isFinishing);
        assertEquals("正在从U盘拷贝数据:D1.UPX", message.getText().toString());
        assertFalse(dlg.isShowing());
        assertEquals("数据导入完成", ShadowToast.getTextOfLatestToast());
        assertTrue(Utl_File.checkFileExist("导入工程", "D1"));

        // A second start shows no new dialog and does not finish, so the import runs only once;
        // the imported project is now listed.
        start();
        assertTrue(ShadowDialog.getLatestDialog() == dlg);
        assertFalse(act.isFinishing());
        assertTrue(names(R.id.lv_fileselete_project).contains("导入工程"));
    }

    @Test
    public void uploadSendsSelectedPilesToTheServerAndMarksThem() throws Exception {
        try (FileServer server = new FileServer()) {
            // Points the upload at the local FileServer's port.
            Utl_Preference.setObject(app, "NET_SERVER_IP", "127.0.0.1");
            Utl_Preference.setObject(app, "NET_SERVER_PORT", server.getPort());
            DeviceService device = DeviceService.install(app);
            RemoteManager.bind(app);
            // Idling lets the remote binding complete before the Wi-Fi steps run.
            shadowOf(Looper.getMainLooper()).idle();
            device.startSearchWifi();
            device.setNetWorkWiFiName("HC-Office");
            device.SetWifiPara("HC-Office", "");
            savePile("上传工程", "U1");
            savePile("上传工程", "U2");
            start();
            check(R.id.lv_fileselete_project, 0);
            click(R.id.btn_fileselete_upload);
            // Waits until the server holds both files and both rows end in 已上传.
            waitFor(() -> server.m_ListFile.size() == 2 && row(R.id.lv_fileselete_pile, 0).endsWith("已上传")
                    && row(R.id.lv_fileselete_pile, 1).endsWith("已上传"));
            Set<String> sent = new HashSet<>(), saved = new HashSet<>();
            // ISO-8859-1 maps each byte to one char, so the two sets compare the raw file bytes.
            for (byte[] b : server.m_ListFile) sent.add(new String(b, "ISO-8859-1"));
            for (String pile : new String[]{"U1", "U2"}) {
                saved.add(new String(Files.readAllBytes(new File(Utl_File.PROJECT_PATH, "上传工程/" + pile + ".UPX").toPath()), "ISO-8859-1"));
            }
            assertEquals(saved, sent);
        }
    }

    private void savePile(String pro, String pile) throws Exception {
        pile(pro, pile);
        new File(Utl_File.PROJECT_PATH, pro).mkdirs();
        Utl_SaveFile.saveFile(Utl_File.PROJECT_PATH + "/" + pro + "/" + pile + ".UPX", app);
        // The database row carries the pile length and the pipe count that the list rows display.
        app.m_DbService.SaveProInfo(pro, pile, app.m_ZhuangInfo.fPileLgth, app.m_SysPara.m_nPipeCnt);
    }

    /** A pile of one point in the app state, as after a test. */
    private void pile(String pro, String pile) {
        app.m_ProjectInfo.strProjName = pro;
        app.m_ZhuangInfo.strPileNo = pile;
        // 1230 is shown in the list as 12.3m.
        app.m_ZhuangInfo.fPileLgth = 1230;
        app.m_OriginalList[0].mPointsInfoList.clear();
        Bean_PointsInfo p = new Bean_PointsInfo();
        p.bFlag = true;
        p.fMPos = 1200;
        app.m_OriginalList[0].mPointsInfoList.add(p);
    }

    private void start() {
        act = Robolectric.buildActivity(Act_FileSelete.class).setup().get();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    private String row(int list, int i) {
        ListView lv = act.findViewById(list);
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_projectName)).getText().toString();
    }

    private List<String> names(int list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ListView) act.findViewById(list)).getAdapter().getCount(); i++) {
            // A name is the row text before its first space.
            names.add(row(list, i).split(" ")[0]);
        }
        return names;
    }

    private void check(int list, int i) {
        ListView lv = act.findViewById(list);
        // Clicks the checkbox in a fresh view of the row built by the adapter.
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.project_checkboxID).performClick();
    }

    private void select(String pro) {
        ListView lv = act.findViewById(R.id.lv_fileselete_project);
        // Selecting a project shows its piles in the pile list.
        lv.performItemClick(null, names(R.id.lv_fileselete_project).indexOf(pro), 0);
    }

    /** Runs the main looper until the app's threads have brought the condition about. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, before the assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
