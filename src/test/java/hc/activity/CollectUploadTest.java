/*
 * Drives the collection screen through a short collection with uploads switched on, then checks
 * what each upload target's handler sent and the message it showed. launch writes the upload
 * preferences, starts the activity, records at least three points and stops, which leaves the
 * target's prompt as the latest dialog. upload, login and result then tap through that prompt and
 * the dialogs after it, returning the text shown. act and host are set by launch and read by every
 * helper, and the host's servers keep the requests the tests inspect. await idles the main looper
 * while the upload threads work.
 */
package hc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;

import hc.Start;
import hc.ShadowPlatformToast;
import hc.base.Base_App;
import hc.base.TestApp;
import hc.dialog.Dlg_Alert;
import hc.stub.PlatformServer;
import hc.util.Utl_DataManage;
import hc.util.Utl_File;
import hc.util.Utl_Preference;

/** After a stop with uploads on: the chosen platform's prompt, its upload to the stand-in and the result shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ShadowPlatformToast.class)
public class CollectUploadTest {
    /**
     * Set by each launch and closed in tearDown; its servers hold the requests each target sent.
     */
    private Start.Host host;
    private Act_Collect act;

    @After
    public void tearDown() throws Exception {
        if (host != null) host.close();
        Utl_DataManage.mDataProcess = null; // static: it keeps the Base_App it was made with
    }

    /** Each platform in turn: one collection, its prompt after the stop, then after each tap on 保存. */
    @Test
    public void eachPlatformTakesTheCollectedPile() throws Exception {
        Base_App app = launch(1, () -> true);
        PlatformServer web = host.platform;
        String devNo = app.m_SysPara.strDevNO, pile = app.m_ZhuangInfo.strPileNo;
        int nPoints = app.m_OriginalList[0].mPointsInfoList.size();
        // A live database on the local host. The rows for serial number LS11 are deleted first, so
        // the target-0 count sees only this run's header row.
        Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/hc_records", "hc_upload", "YOUR_PASSWORD");
        sql(db, "DELETE FROM hc_promain WHERE serialnumber = ?").executeUpdate();
        // Target 1 uses the prompt that launch left open. Each later target is first stored in the
        // preferences, then 保存 is tapped to raise its own prompt. Target 0 comes last because its
        // branch closes db.
        for (int target : new int[]{1, 9, 14, 6, 5, 12, 0}) {
            if (target != 1) {
                Utl_Preference.setNetComSelect(app, target);
                act.findViewById(R.id.ui_collect_save).performClick();
            }
            // Every target in the list must end in the same completion message; upload also taps
            // that dialog's OK so the next prompt becomes the latest dialog.
            assertEquals(act.getString(R.string.实时数据上传已完成), upload(target));
            // Targets 1 and 14 fill the same pile and section stores. With setSectionCnt(app, 1)
            // there is one section record, whose NodesCount equals the point count. For pile K the
            // joined string is "K/LS11/D9".
            if (target == 1 || target == 14) {
                JSONObject p = web.stored("pile").get(0);
                assertEquals(pile + "/LS11/D9", p.getString("PileNo") + "/" + p.getString("SerialNo") + "/" + p.getString("MachineId"));
                assertEquals(nPoints, web.stored("section").get(0).getInt("NodesCount"));
                assertEquals(1, web.stored("section").size());
            } else if (target == 9) {
                // Target 9's requests land in host.guangZhou, where NodesCount is held as a
                // string, hence String.valueOf.
                assertEquals(1, host.guangZhou.piles.size());
                JSONObject p = host.guangZhou.piles.values().iterator().next();
                assertEquals(pile + "/LS11", p.getString("PileNo") + "/" + p.getString("SerialNo"));
                assertEquals(String.valueOf(nPoints), host.guangZhou.sections.values().iterator().next().get(0).getString("NodesCount"));
            } else if (target == 0) { // the header row and the file's blob
                // The LEFT JOIN counts header rows and the joined hc_u9 rows; "1/1" means one
                // header for LS11 with one joined row.
                ResultSet rows = sql(db, "SELECT COUNT(*), COUNT(u.pid) FROM hc_promain p LEFT JOIN hc_u9 u ON u.pid = p.pid WHERE serialnumber = ?").executeQuery();
                assertTrue(rows.next());
                assertEquals("1/1", rows.getInt(1) + "/" + rows.getInt(2));
                db.close();
            } else {
                // Targets 6, 5 and 12 share the txd stores: one start record, one txd25 record per
                // point, and one each of txd27 and txd28. ceshiyino is the system device number
                // for 6 and 12, and the "D9" preference for 5.
                JSONObject start = web.stored("txd22").get(0);
                assertEquals(target == 6 || target == 12 ? devNo : "D9", start.getString("ceshiyino"));
                assertEquals(pile, start.getString("shizhuangno"));
                if (target == 12) {
                    // B1, SN1, UP1 and U1 are the values launch stores with setSecret,
                    // setSerialNumber, setUnitProject and setUnit.
                    assertEquals("B1/SN1/UP1/U1", start.getString("section") + "/" + start.getString("serialNumber")
                            + "/" + start.getString("unitProject") + "/" + start.getString("unit"));
                }
                assertEquals(nPoints, web.stored("txd25").size());
                assertEquals(1, web.stored("txd27").size());
                assertEquals(1, web.stored("txd28").size());
            }
            // Without this wait, the next iteration's tap could start while the previous save is
            // still running.
            await(() -> act.m_ProgressDialog == null || !act.m_ProgressDialog.isShowing()); // a tap's save is done
            // Clearing lets the next target's get(0) and size() see only its own requests; txd23
            // is cleared as well, though it is never asserted.
            for (String kind : new String[]{"pile", "section", "txd22", "txd23", "txd25", "txd27", "txd28"}) web.stored(kind).clear();
        }
    }

    /** ZhiHuiGongDi's project list after its login, then RuiChang's task list, each ending in 上传成功. */
    @Test
    public void zhiHuiGongDiAndRuiChangUploadWhatIsChosenFromTheirLists() throws Exception {
        Base_App app = launch(4, () -> true);
        // Target 4's prompt leads to a login, then a list dialog whose query button fills the
        // project list.
        Dialog list = login(4);
        list.findViewById(R.id.btn_query).performClick(); // the project's name, 默认工程
        ListView projects = list.findViewById(R.id.list);
        await(() -> projects.getAdapter() != null);
        // The two projects are S1 and S2, registered in launch. Position 1 picks S2, which the peg
        // record's singleId must carry.
        assertEquals(2, projects.getAdapter().getCount());
        projects.performItemClick(null, 1, 1);
        ((EditText) list.findViewById(R.id.mEt_QiangDu)).setText("C30");
        ((EditText) list.findViewById(R.id.mEt_TaName)).setText("T12");
        assertEquals(act.getString(R.string.上传成功), result(list));
        JSONObject peg = host.platform.stored("peg").get(0);
        assertEquals("S2/" + app.m_ZhuangInfo.strPileNo, peg.getString("singleId") + "/" + peg.getString("pileName"));
        assertEquals(1, host.platform.stored("profile").size());

        // Switches to target 10 and taps 保存 so that its prompt becomes the latest dialog for
        // login.
        Utl_Preference.setNetComSelect(app, 10);
        act.findViewById(R.id.ui_collect_save).performClick();
        list = login(10);
        ListView tasks = list.findViewById(R.id.list);
        // The list is already filled after login, with no query tap; its two rows are tasks T1 and
        // T2 from launch.
        assertEquals(2, tasks.getAdapter().getCount());
        tasks.performItemClick(null, 1, 1);
        assertEquals(act.getString(R.string.上传成功), result(list));
        JSONObject start = host.platform.stored("txd22").get(0);
        assertEquals("D9/" + app.m_ZhuangInfo.strPileNo, start.getString("ceshiyino") + "/" + start.getString("shizhuangno"));
        assertEquals(app.m_OriginalList[0].mPointsInfoList.size(), host.platform.stored("txd25").size());
        // Waits for the spinner to close before tearDown closes the host.
        await(() -> !act.m_ProgressDialog.isShowing());
    }

    /** TieKeYuan: no prompt; the points go out while collecting and the stop finishes the stream. */
    @Test
    public void tieKeYuanStreamsWhileCollecting() throws Exception {
        // beforeStop holds the stop until at least one point has reached the store, so streaming
        // is shown to start during collection.
        Base_App app = launch(2, () -> !host.tieKeYuan.stored("point").isEmpty());
        // No prompt here: the result dialog follows the stop directly, once pDialog is hidden.
        await(() -> !act.pDialog.isShowing());
        assertEquals(act.getString(R.string.实时数据上传已完成), text(ShadowDialog.getLatestDialog()));
        assertEquals("BJD1", host.tieKeYuan.stored("pile").get(0).getString("SerialNo"));
        assertEquals(app.m_OriginalList[0].mPointsInfoList.size(), host.tieKeYuan.stored("point").size());
        assertEquals(app.m_ZhuangInfo.strPileNo, host.tieKeYuan.stored("end").get(0).getString("PileNo"));
    }

    /** The prompt's OK, the spinner while the platform is asked, then its list dialog. */
    private Dialog login(int target) throws Exception {
        // The cast fails the test if the latest dialog is not a Dlg_Alert, that is, if the target
        // raised no prompt.
        Dlg_Alert prompt = (Dlg_Alert) ShadowDialog.getLatestDialog();
        assertEquals(act.getString(PROMPTS[target]), text(prompt));
        prompt.findViewById(R.id.bt_yes).performClick();
        // Waits past both the prompt and any progress dialog, so the dialog returned is the
        // platform's list.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog() != prompt);
        return ShadowDialog.getLatestDialog();
    }

    /** The list dialog's OK: it closes on success, its alert shows the result. */
    private String result(Dialog list) throws Exception {
        list.findViewById(R.id.bt_yes).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof Dlg_Alert);
        return text(ShadowDialog.getLatestDialog());
    }

    /**
     * Starts the app with two pipes and uploads on to the target (the settings as Dlg_Set_UploadInfo
     * saves them), collects a few points and stops: the .UPX is saved and the target's prompt shows.
     */
    private Base_App launch(int target, BooleanSupplier beforeStop) throws Exception {
        // Cleared before the host starts, so that the processor built later belongs to this test's
        // Base_App.
        Utl_DataManage.mDataProcess = null;
        host = Start.host();
        // "apptest"/"password" matches the AppId and AppSecret preferences, and "U1"/"pw1" matches
        // the upload user. The projects and tasks fill the lists that login brings up.
        host.platform.account("apptest", "password").account("U1", "pw1").project("S1", "默认工程一标")
                .project("S2", "默认工程二标").task("T1", "D9", "默认工程", "桩基").task("T2", "D9", "默认工程", "承台");
        Base_App app = Base_App.getInstance();
        Utl_Preference.setSectionCnt(app, 1);
        Utl_Preference.setIsUpload(app, true);
        Utl_Preference.setNetComSelect(app, target);
        Utl_Preference.setUploadUserName(app, "U1");
        Utl_Preference.setUploadUserPassward(app, "pw1");
        Utl_Preference.setUploadLiuShuiHao(app, "LS11");
        Utl_Preference.setNetWorkDevNO(app, "D9");
        // The upload address is the host platform's URL with a trailing slash.
        Utl_Preference.setUploaAddress(app, host.platform.url() + "/");
        Utl_Preference.setAppId(app, "apptest");
        Utl_Preference.setAppSecret(app, "password");
        Utl_Preference.setSecret(app, "B1");
        Utl_Preference.setSerialNumber(app, "SN1");
        Utl_Preference.setUnitProject(app, "UP1");
        Utl_Preference.setUnit(app, "U1");
        act = Start.launch().get();
        // Closes the start menu window so the collect buttons can be reached.
        act.m_WindowView.findViewById(R.id.bt_close).performClick();
        act.findViewById(R.id.collect_begin_collect).performClick();
        // g_bCaiJiThread turns true once the collect thread runs; recording before that would have
        // no frames.
        await(() -> app.m_SysPara.g_bCaiJiThread);
        act.findViewById(R.id.collect_jilu).performClick();
        // The record dialog's OK starts storing points.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK).performClick();
        // At least three points in section 0's live list, and whatever the test's condition
        // demands.
        await(() -> app.m_ReceiveMoreList[0].mPointsInfoList.size() >= 3 && beforeStop.getAsBoolean());
        // The stop control is found by its 停采 text within ui_collect_stop.
        Piles.byText(act.findViewById(R.id.ui_collect_stop), act.getString(R.string.停采)).performClick();
        await(() -> ShadowToast.showedToast(act.getString(R.string.保存成功)));
        // Saving writes PROJECT_PATH/默认工程/<pile>.UPX; the target's prompt follows the save.
        assertTrue(new File(Utl_File.PROJECT_PATH + "/默认工程/" + app.m_ZhuangInfo.strPileNo + ".UPX").exists());
        return app;
    }

    /** The prompt for the target: OK, then the result shown once the upload ends; its OK closes it. */
    private String upload(int target) throws Exception {
        // Same first steps as login, then the result dialog instead of a list.
        Dlg_Alert prompt = (Dlg_Alert) ShadowDialog.getLatestDialog();
        assertEquals(act.getString(PROMPTS[target]), text(prompt));
        prompt.findViewById(R.id.bt_yes).performClick();
        // Waits until a new dialog has replaced the prompt and pDialog has closed, so the latest
        // dialog is the result.
        await(() -> ShadowDialog.getLatestDialog() != prompt && !act.pDialog.isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        String message = text(result);
        result.findViewById(R.id.bt_yes).performClick();
        return message;
    }

    /**
     * Every query here has one parameter, the serial number LS11 that launch stores with
     * setUploadLiuShuiHao.
     */
    private static PreparedStatement sql(Connection db, String sql) throws Exception {
        PreparedStatement st = db.prepareStatement(sql);
        st.setString(1, "LS11");
        return st;
    }

    /**
     * The message view that all of these alerts share.
     */
    private static String text(Dialog dlg) {
        return ((TextView) dlg.findViewById(R.id.tv_message_value)).getText().toString();
    }

    /**
     * Indexed by target. Zeros sit at targets 2, 3, 7, 8, 11 and 13, none of which upload or login
     * looks up; target 2 streams without a prompt.
     */
    private static final int[] PROMPTS = {R.string.是否将检测数据上传至浙江交通建设工程检测数据监管系统,
            R.string.是否将检测数据上传至浙江地基基础检测, 0, 0, R.string.是否将检测数据上传至智慧工地数据平台,
            R.string.是否将检测数据上传至沪苏湖第三方检测信息化平台, R.string.是否将检测数据上传至杭州交通工程试验检测中心, 0, 0,
            R.string.是否将检测数据上传至广州市建设工程质量监管综合平台, R.string.是否将检测数据上传至瑞苍高速, 0,
            R.string.是否将检测数据上传至铁路基桩检测信息化, 0, R.string.是否将检测数据上传至山西检测};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 3000 rounds of 20 ms, about a minute, each idling the main looper; the final assert
     * fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

}
