/*
 * Runs each upload platform's client against local servers and checks what they stored, keyed by
 * message type. setUp saves a three-section pile to a UPX file and reads it back, so the uploads
 * see what a reopened file holds. Each test first saves its platform's settings through the
 * settings dialog, then starts the client the way the collect screen would. Clients report through
 * a progress broadcast whose "Result" extra lands in a field, and result() and await() poll that
 * field while draining the main looper. The collection tests install the device service, start
 * sampling, and on stop move the sections that received points into the pile before computing
 * results.
 */
package hc.activity;

import static java.nio.ByteOrder.LITTLE_ENDIAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hc.cezhuang.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_UploadZeJiang;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_Alert;
import hc.dialog.Dlg_UploadHangZhouRuiChang;
import hc.dialog.Dlg_UploadZhiHuiGongDi;
import hc.service.CommandInfo;
import hc.service.DeviceService;
import hc.service.RemoteListener;
import hc.service.RemoteManager;
import hc.stub.GuangZhouServer;
import hc.stub.PlatformServer;
import hc.stub.TieKeYuanServer;
import hc.upload_gzjg.UploadGZJGThread;
import hc.upload_hangzhoujiaotong.UploadHangZhouJiaoTong;
import hc.upload_hangzhouruichang.ResponseBeanSS;
import hc.upload_hangzhouruichang.UploadHangZhouRuiChang;
import hc.upload_lushuhu.UploadLuShuHuThread;
import hc.upload_rutongshuhuchengtie.UploadRuTongChengTieThread;
import hc.upload_tiekeyuan.UploadTieKeYuan_Sing;
import hc.upload_tielv.Bean_BJD;
import hc.upload_tielv.Bean_FileJson;
import hc.upload_tielv.CaosbData;
import hc.upload_tielv.CaosbPouM;
import hc.upload_tielv.TielvPlatform;
import hc.upload_tielv.UploadTielv;
import hc.upload_yanhai.UploadYanHaiThread;
import hc.upload_yanhai.UploadYanHaiThread2;
import hc.upload_zejiang.UploadZeJiangThread;
import hc.upload_zhihuigongdi.UploadZhiHuiGongDi;
import hc.util.Utl_CheckLocation;
import hc.util.Utl_DataManage;
import hc.util.Utl_File;
import hc.util.Utl_Preference;
import hc.util.Utl_ReadFile;
import hc.util.Utl_SaveFile;
import hc.util.Utl_SocketManager;
import hc.view.spinner.ParaSpinner;

/**
 * Each platform's upload of an opened pile file, started as Act_Collect.UploadNetWork starts it,
 * with the settings saved through Act_NetSet's Dlg_Set_UploadInfo, against the stand-ins (ZheJiang:
 * the records database, MariaDB on this machine); TieKeYuan's stream and the railway platform's
 * live upload run with a collection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UploadNetWorkTest {
    private Base_App app;
    /**
     * One server holds the accounts, projects and tasks for the HTTP platforms; tearDown stops it.
     */
    private PlatformServer server;
    private Act_NetSet net;
    /**
     * Null until the broadcast arrives, so a test that uploads twice resets it to null between the
     * uploads.
     */
    private volatile Boolean result;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            result = intent.getBooleanExtra("Result", false);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = Base_App.getInstance();
        // Two of the three project names contain the pile's project name, so the project query
        // returns two rows; both tasks belong to device D9, which the task-list test uses.
        server = new PlatformServer().account("apptest", "password").account("U1", "pw1")
                .project("S1", "大桥工程一标").project("S2", "大桥工程二标").project("S3", "隧道")
                .task("T1", "D9", "大桥工程", "桩基").task("T2", "D9", "大桥工程", "承台");
        app.registerReceiver(receiver, new IntentFilter(Const_BroadcastAction.Hint_ProgressDialog));
        // Built once per test and used by settings() to save the platform settings.
        net = Robolectric.buildActivity(Act_NetSet.class).setup().get();

        app.m_SysPara.strDevNO = "HC7";
        app.m_SysPara.m_nPipeCnt = 3;
        app.m_ProjectInfo.strProjName = "大桥工程";
        app.m_ZhuangInfo.strPileNo = "P7";
        app.m_ZhuangInfo.fPileLgth = 1230;
        // Only section 1-2 gets a zero time (12.5) and only 1-3 a tube distance (600); the other
        // sections keep their defaults, which the later ZeroTime checks read as 0.
        app.m_OriginalList[0].mfT0 = 12.5f;
        app.m_OriginalList[1].nPMJl = 600;
        // Point i of section j has depth 1200 - 20i, time 120 + 10j + i and amplitude 95 - 5j + i;
        // for section 1-3, point 2 this gives 1160, 132 and 92, the values the asserts look for.
        for (int j = 0; j < 3; j++) { // sections 1-2, 1-3, 2-3 of three tubes
            for (int i = 0; i < 3; i++) {
                app.m_OriginalList[j].mPointsInfoList.add(point(1200 - 20 * i, 120 + 10 * j + i, 95 - 5 * j + i));
            }
        }
        File dir = new File(Utl_File.PROJECT_PATH, "大桥工程");
        dir.mkdirs();
        String path = new File(dir, "P7.UPX").getPath();
        // Saving, resetting with Init(true) and reading back makes the state under test come from
        // the file, not from the values set above.
        Utl_SaveFile.saveFile(path, app);
        app.Init(true);
        Utl_ReadFile.getInstance().readFile(path, app);
    }

    @After
    public void tearDown() {
        server.stop();
        app.unregisterReceiver(receiver);
        RemoteManager.unbind();
        // Clears the static processor that collect() obtains through Utl_DataManage.getInstance.
        Utl_DataManage.mDataProcess = null;
    }

    @Test
    public void yanHaiTakesThePileAndItsSections() throws Exception { // targets 1, 3, 7, 8, 13
        yanHaiSettings(1, "pw1");
        new UploadYanHaiThread(bean(), 0).start();
        assertTrue(result());
        assertYanHai();
    }

    @Test
    public void yanHaiRefusesAWrongPassword() throws Exception {
        yanHaiSettings(1, "pw2");
        new UploadYanHaiThread(bean(), 0).start();
        // A refused login reports failure and stores no pile.
        assertFalse(result());
        assertTrue(server.stored("pile").isEmpty());
    }

    @Test
    public void yanHai2SendsTheSameAsJson() throws Exception { // target 14
        yanHaiSettings(14, "pw1");
        new UploadYanHaiThread2(bean(), 1).start();
        assertTrue(result());
        assertYanHai();
    }

    @Test
    public void zhiHuiGongDiUploadsToTheProjectChosenFromTheList() throws Exception { // target 4
        // Logs in first with the saved user, waiting for the asynchronous callback, before the
        // project dialog is opened.
        settings(4, R.id.userName, "U1", R.id.userPassward, "pw1");
        Utl_Preference.setServerUrl(app, "ZhiHuiGongDiAddress", server.url());
        AtomicReference<Boolean> login = new AtomicReference<>();
        UploadZhiHuiGongDi.getToken(Utl_Preference.getUploadUserName(app), Utl_Preference.getUploadUserPassward(app),
                (ok, bean) -> login.set(ok));
        await(() -> login.get() != null);
        assertTrue(login.get());

        Dlg_UploadZhiHuiGongDi dlg = new Dlg_UploadZhiHuiGongDi(net);
        dlg.show();
        dlg.findViewById(R.id.btn_query).performClick(); // the name is the project's, 大桥工程
        ListView list = dlg.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        // The query matches the two projects named after the pile's project; row 1 is S2, which
        // the stored peg record must carry.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ((EditText) dlg.findViewById(R.id.mEt_QiangDu)).setText("C30");
        ((EditText) dlg.findViewById(R.id.mEt_TaName)).setText("T12");
        dlg.findViewById(R.id.bt_yes).performClick();
        await(() -> !dlg.isShowing()); // closes on success only

        JSONObject peg = server.stored("peg").get(0);
        assertEquals("S2", peg.getString("singleId"));
        assertEquals("P7", peg.getString("pileName"));
        assertEquals("C30", peg.getString("concreteStrength"));
        List<JSONObject> profiles = server.stored("profile");
        assertEquals(3, profiles.size());
        assertEquals("1-3", profiles.get(1).getString("profileName"));
        JSONObject p = profiles.get(1).getJSONArray("gaugingPointList").getJSONObject(2);
        // The location is the point's depth of 1160 unchanged, and the time is 132 (section 1,
        // point 2).
        assertEquals(1160f, (float) p.getDouble("location"), 0f);
        assertEquals(132f, (float) p.getDouble("timesaving"), 0f);
        // Two pictures are stored.
        assertEquals(2, server.stored("picture").size());

        // again, with the platform gone after the list came: it says so and stays open
        Dlg_UploadZhiHuiGongDi again = new Dlg_UploadZhiHuiGongDi(net);
        again.show();
        again.findViewById(R.id.btn_query).performClick();
        ListView list2 = again.findViewById(R.id.list);
        await(() -> list2.getAdapter() != null);
        list2.performItemClick(list2.getAdapter().getView(1, null, list2), 1, 1);
        ((EditText) again.findViewById(R.id.mEt_QiangDu)).setText("C30");
        ((EditText) again.findViewById(R.id.mEt_TaName)).setText("T12");
        // Stopping the server after the list has loaded makes the upload itself fail, and the
        // dialog must show the failure alert and stay open.
        server.stop();
        again.findViewById(R.id.bt_yes).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof Dlg_Alert && "上传失败请重试".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_value)).getText().toString()));
        assertTrue(again.isShowing());
    }

    @Test
    public void hangZhouJiaoTongSendsTheTestInFiveSteps() throws Exception { // target 6
        settings(6, R.id.liushuihao, "LS1");
        Utl_Preference.setServerUrl(app, "HangZhouJiaoTongUrl", server.url() + "/rest/txd");
        // With 2-3's third point removed, the third depth row is sent without a third section
        // field.
        app.m_OriginalList[2].mPointsInfoList.remove(2); // 2-3 a point short: the last depth goes without it
        new UploadHangZhouJiaoTong(Utl_Preference.getUploadLiuShuiHao(app)).start();
        assertTrue(result());
        assertTxd("HC7");
        assertFalse(server.stored("txd25").get(2).has("poumianhao3"));
    }

    @Test
    public void ruiChangUploadsTheTaskChosenFromTheList() throws Exception { // target 10
        // The device number is the key for the task list that getToken fetches.
        settings(10, R.id.DevNo, "D9");
        Utl_Preference.setServerUrl(app, "RuiChangTaskUrl", server.url() + "/rest/task?shebeibianhao=");
        Utl_Preference.setServerUrl(app, "RuiChangUrl", server.url() + "/rest/txd");
        AtomicReference<ResponseBeanSS> tasks = new AtomicReference<>();
        UploadHangZhouRuiChang.getToken(Utl_Preference.getNetWorkDevNO(app), (ok, bean) -> tasks.set(bean));
        await(() -> tasks.get() != null);

        Dlg_UploadHangZhouRuiChang dlg = new Dlg_UploadHangZhouRuiChang(net, tasks.get());
        dlg.show();
        ListView list = dlg.findViewById(R.id.list);
        // Device D9 has tasks T1 and T2, and row 1 shows T2.
        assertEquals(2, list.getAdapter().getCount());
        TextView uuid = list.getAdapter().getView(1, null, list).findViewById(R.id.mTvUuid);
        assertEquals("T2", uuid.getText().toString());
        list.performItemClick(uuid, 1, 1);
        // The point is removed after the dialog is built but before OK, so the upload itself reads
        // the shortened section.
        app.m_OriginalList[2].mPointsInfoList.remove(2); // 2-3 a point short: the last depth goes without it
        dlg.findViewById(R.id.bt_yes).performClick();
        await(() -> !dlg.isShowing()); // closes on success only
        assertTxd("D9");
        assertFalse(server.stored("txd25").get(2).has("poumianhao3"));
    }

    @Test
    public void luShuHuRunsRuiChangsProtocol() throws Exception { // target 5
        // Uses the same five-step protocol, with D9 as the device number in the start message.
        settings(5, R.id.DevNo, "D9", R.id.liushuihao, "LS1");
        Utl_Preference.setServerUrl(app, "LuShuHuUrl", server.url() + "/rest/txd");
        new UploadLuShuHuThread(Utl_Preference.getUploadLiuShuiHao(app), Utl_Preference.getNetWorkDevNO(app)).start();
        assertTrue(result());
        assertTxd("D9");
    }

    @Test
    public void ruTongSendsItsSectionAndUnitWithTheStart() throws Exception { // target 12
        // Fields are passed as pairs of view id and text; the start message must carry all four
        // values.
        settings(12, R.id.section, "B1", R.id.serialNumber, "SN1", R.id.unitProject, "UP1", R.id.unit, "U1");
        Utl_Preference.setServerUrl(app, "RuTongUrl", server.url() + "/rest/txd");
        new UploadRuTongChengTieThread().start();
        assertTrue(result());
        JSONObject start = assertTxd("HC7");
        assertEquals("B1", start.getString("section"));
        assertEquals("SN1", start.getString("serialNumber"));
        assertEquals("UP1", start.getString("unitProject"));
        assertEquals("U1", start.getString("unit"));
    }

    @Test
    public void guangZhouTakesThePileAndItsSectionsOverSoap() throws Exception { // target 9
        GuangZhouServer gz = new GuangZhouServer("upload_user", "YOUR_PASSWORD");
        settings(9, R.id.liushuihao, "LS1");
        Utl_Preference.setServerUrl(app, "GZJGUrl", gz.url());
        new UploadGZJGThread().start();
        assertTrue(result());
        gz.stop();
        assertEquals(1, gz.piles.size());
        String id = gz.piles.keySet().iterator().next();
        JSONObject pile = gz.piles.get(id);
        assertEquals("P7", pile.getString("PileNo"));
        // A pile length of 1230 is sent as 12.30, with two decimals.
        assertEquals("12.30", pile.getString("PileLength"));
        assertEquals("LS1", pile.getString("SerialNo"));
        assertEquals("HC7", pile.getString("MachineId"));
        assertEquals("0", pile.getString("GpsIsValid")); // no fix
        List<JSONObject> sections = gz.sections.get(id);
        assertEquals(3, sections.size());
        for (int j = 0; j < 3; j++) {
            JSONObject section = sections.get(j);
            assertEquals(Arrays.asList("1-2", "1-3", "2-3").get(j), section.getString("SectionName"));
            assertEquals(j == 0 ? "12.50" : "0.00", section.getString("ZeroTime"));
            assertEquals("3", section.getString("NodesCount"));
            // Section data is base64 of little-endian values: the int at offset 0 is 12000, ten
            // times the first depth of 1200, and the float at offset 12 is the first point's time,
            // 120 + 10j.
            ByteBuffer data = ByteBuffer.wrap(Base64.getDecoder().decode(section.getString("SectionData"))).order(LITTLE_ENDIAN);
            assertEquals(12000, data.getInt(0));
            assertEquals(120f + 10 * j, data.getFloat(12), 0f);
        }
    }

    @Test
    public void zheJiangStoresThePileRowAndItsFileThenPostsTheTest() throws Exception { // target 0
        settings(0, R.id.userName, "U1", R.id.userPassward, "pw1", R.id.liushuihao, "LS0", R.id.DevNo, "D9",
                R.id.upload_id, server.url() + "/");
        Utl_Preference.setServerUrl(app, "ZeJiangDbHost", "127.0.0.1");
        // Old rows for flow number LS0 are deleted first, so the single-row checks below only see
        // this run.
        try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/hc_records", "hc_upload", "YOUR_PASSWORD")) {
            sql(db, "DELETE FROM hc_promain WHERE serialnumber = ?", "LS0").executeUpdate();
            Bean_UploadZeJiang bean = new Bean_UploadZeJiang(); // as Act_Collect.UploadNetWork makes it
            bean.serialnumber = Utl_Preference.getUploadLiuShuiHao(app);
            bean.create_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            bean.userId = Utl_Preference.getUploadUserName(app);
            bean.passward = Utl_Preference.getUploadUserPassward(app);
            bean.bData = Files.readAllBytes(new File(Utl_File.PROJECT_PATH + "/大桥工程/P7.UPX").toPath());
            new UploadZeJiangThread(bean).start();
            assertTrue(result());

            ResultSet row = sql(db, "SELECT pid, protype, create_time FROM hc_promain WHERE serialnumber = ?", "LS0").executeQuery();
            assertTrue(row.next());
            assertEquals(2, row.getInt(2));
            assertEquals(bean.create_time, row.getString(3));
            int pid = row.getInt(1);
            // The upload thread writes the new row's pid back into the bean.
            assertEquals(pid, bean.pid); // read back by the query
            assertFalse(row.next());
            ResultSet blobs = sql(db, "SELECT COUNT(*) FROM hc_u9 WHERE pid = ?", pid).executeQuery();
            assertTrue(blobs.next());
            // Exactly one file row is stored under that pid, and afterwards one test record is
            // posted over HTTP.
            assertEquals(1, blobs.getInt(1));
        }
        assertEquals(1, server.stored("PileTest").size());
    }

    @Test
    public void tieKeYuanStreamsThePointsAsTheyAreRecorded() throws Exception { // target 2
        settings(2);
        TieKeYuanServer peer = new TieKeYuanServer("BJD7");
        // The peer is reached at the WiFi's DHCP server address, set here to this machine.
        dhcp();
        // Act_Collect.onSendStart: the stream starts with the collection
        UploadTieKeYuan_Sing stream = new UploadTieKeYuan_Sing();
        stream.start();
        CommandInfo cmd = collect(() -> { });
        // Waits until section 1-2 has received at least 12 points and the peer has stored at least
        // one, so the stream is stopped mid-collection.
        await(() -> app.m_ReceiveMoreList[0].mPointsInfoList.size() >= 12 && !peer.stored("point").isEmpty());
        int nPoints = stop(cmd); // then UploadNetWork finishes the stream
        // The stream is finished only after stop(), so the points that arrived last are sent
        // before the end message.
        stream.setFinish();
        assertTrue(result());
        peer.stop();

        assertEquals("BJD7", peer.stored("pile").get(0).getString("SerialNo"));
        List<JSONObject> points = peer.stored("point");
        assertEquals(nPoints, points.size());
        List<Bean_PointsInfo> first = app.m_OriginalList[0].mPointsInfoList;
        // Every point of section 1-2 is flagged as uploaded, and its depth divided by 100 appears
        // among the stored points.
        for (int i = 0; i < first.size(); i++) {
            assertTrue(first.get(i).bUploadTieKeYuan);
            int k = i;
            assertTrue(points.stream().anyMatch(p -> (float) p.optDouble("Depth") == (float) (first.get(k).fMPos / 100.0)));
        }
        assertTrue(peer.stored("section").size() > 0);
        assertEquals("P7", peer.stored("end").get(0).getString("PileNo"));
    }

    @Test
    public void railwayTakesTheWholePileAfterTheStop() throws Exception { // target 11
        settings(11);
        try (TielvPlatform platform = railway()) {
            app.CalculateRule(); // Act_Collect.onSendStop
            UploadTielv.getInstance().uploadPile(); // the OK of UploadNetWork's prompt
            assertTrue(result());
            // The pile is keyed by "HC" plus the bill number taken in railway().
            Bean_FileJson pile = platform.piles.get("HCBJD-11");
            assertEquals("P7", pile.getHead().PileNo);
            assertEquals(12.3f, pile.getHead().PileLength, 0f);
            List<CaosbPouM> sections = pile.getSection();
            assertEquals(12.5f, sections.get(0).ZeroTime, 0f);
            assertEquals(0f, sections.get(1).ZeroTime, 0f);
            assertEquals("1-3", sections.get(1).SectionNo);
            assertEquals(600f, sections.get(1).TubeDistance, 0f);
            assertEquals(3, sections.get(1).NodesCount);
            // The average velocity sent is the one the rule calculation produced for section 1.
            assertEquals(app.m_RuleUtiles.g_fSVAvg[1], sections.get(1).AvgV, 0f);
            assertEquals(3, pile.getData().size());
            // Data is indexed by depth row, then section: row 2 of section 1 has depth 1160/100 =
            // 11.6, time 132 and amplitude 92.
            CaosbData p = pile.getData().get(2).get(1);
            assertEquals(sections.get(1).SectionId, p.SectionId);
            assertEquals(11.6f, p.Depth, 1e-5f);
            assertEquals(132f, p.T, 0f);
            assertEquals(92f, p.A, 0f);
            // Wave sample 1 of every point is 600 + 1 % 50 = 601.
            assertEquals(601, p.WaveData[1]);
            assertEquals("P7", platform.ends.get("HCBJD-11").PileNo);

            // Without a bill, the key becomes "HC" plus device, project and pile joined by
            // underscores.
            app.mBJD = null; // without a bill: the ids fall back to device, project and pile
            result = null;
            UploadTielv.getInstance().uploadPile();
            assertTrue(result());
            assertEquals("P7", platform.ends.get("HCHC7_大桥工程_P7").PileNo);
        }
    }

    @Test
    public void railwayTakesThePointsAsTheyAreStoredUpToTheStop() throws Exception { // target 11, 单条数据上传
        settings(11);
        net.findViewById(R.id.uplpad_set).performClick();
        // A long click on OK saves the settings with whole-pile upload turned off, which the next
        // assert confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK).performLongClick();
        assertFalse(Utl_Preference.getIsUploadPile(app));
        try (TielvPlatform platform = railway()) {
            app.m_SysPara.m_bHandCollect = true; // the points are stored by 存点, Act_Collect.onCollect
            // The live upload is started as the message-9 step, just before sampling is switched
            // on.
            CommandInfo cmd = collect(() -> UploadTielv.getInstance().uploadShiSi());
            // Three points are stored 200 ms apart, and the wait confirms all three rows reached
            // the platform before a fourth is stored.
            for (int i = 0; i < 3; i++) {
                Thread.sleep(200);
                app.m_CheckUtil.addData();
            }
            await(() -> platform.piles.containsKey("HCBJD-11") && platform.piles.get("HCBJD-11").getData().size() == 3);
            app.m_CheckUtil.addData(); // the last one just before the stop
            stop(cmd);
            assertTrue(result());
            Bean_FileJson pile = platform.piles.get("HCBJD-11");
            // The fourth point, stored just before the stop, also arrives, giving four rows, and
            // section 2-3 reports four nodes.
            assertEquals(4, pile.getData().size());
            for (int i = 0; i < 4; i++) {
                for (int n = 0; n < 3; n++) {
                    Bean_PointsInfo p = app.m_OriginalList[n].mPointsInfoList.get(i);
                    assertEquals(p.fMPos / 100f, pile.getData().get(i).get(n).Depth, 1e-5f);
                    assertEquals(p.fST, pile.getData().get(i).get(n).T, 0f);
                }
            }
            assertEquals(4, pile.getSection().get(2).NodesCount);
            assertEquals("P7", platform.ends.get("HCBJD-11").PileNo);
        }
    }

    /** The WiFi's DHCP server is this machine (the railway and TieKeYuan peers' address). */
    private void dhcp() {
        // Only the server address is set on the DHCP info, since that is where both peers are
        // looked for.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f; // 127.0.0.1, the first octet in the low byte
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** The railway platform, connected (Act_Collect.onResume), its form taken as Dlg_BJD's OK takes it. */
    private TielvPlatform railway() throws Exception {
        dhcp();
        TielvPlatform platform = new TielvPlatform();
        platform.form = new Bean_BJD();
        platform.form.number = "BJD-11";
        // The client connects on its own; the bill request is sent only once it is connected.
        await(() -> UploadTielv.getInstance().isConnect());
        AtomicReference<String> reply = new AtomicReference<>();
        UploadTielv.getInstance().sendMessage(UploadTielv.CMD_BJD, reply::set); // Act_CollectParaSet's btn_query
        await(() -> reply.get() != null);
        // The bill received in the reply is kept on the app, where the upload takes its ids from.
        app.mBJD = UploadTielv.getInstance().getBJD();
        return platform;
    }

    /** A collection with the device stand-in as Act_Collect runs it: Pster_Collect.sendStartCom, message 9. */
    private CommandInfo collect(Runnable message9) throws Exception {
        // Installs and binds the device service, then idles so the binding's callbacks run before
        // any proxy call.
        DeviceService.install(app);
        RemoteListener.getInstance().Init(app, new Handler(Looper.getMainLooper())); // Pster_Collect.onResume
        RemoteManager.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        app.m_ZhuangInfo.m_fStartPos = 1000;
        app.m_ZhuangInfo.nStep = 10;
        app.m_SysPara.m_bStartCollect = true;
        Utl_DataManage.getInstance(app).dataInit();
        RemoteManager.mProxy.setJiShenMaiChong(0);
        // The collect command is built from the app's send bytes and then given the number of
        // valid sections and the work pattern.
        CommandInfo cmd = Utl_SocketManager.getInstance().InitCollectCommand(new CommandInfo(), app.m_SendByteInfo);
        cmd.nAllDataLength = app.getValidPMNum();
        cmd.nTDSelect = (byte) app.m_SendByteInfo.nWorkPattern;
        app.m_SysPara.g_bCaiJiThread = true;
        app.m_SysPara.m_bClearData = app.IsClearData();
        app.m_SysPara.m_bReceiveData = true;
        // Start position 1000 and step 10 match the pile settings above.
        app.m_CheckUtil = new Utl_CheckLocation(1000, 0, 10, 4, app);
        app.m_SysPara.m_fStartSite = 1000;
        app.InitMoreGraphData();
        // Runs the caller's message-9 step before sampling is switched on.
        message9.run();
        RemoteManager.mProxy.sampleCtrl(true, cmd);
        return cmd;
    }

    /** Act_Collect.onSendStop: the sections with points become the pile's; returns the points. */
    private int stop(CommandInfo cmd) throws Exception {
        // Clears the collection flag and stops sampling, then waits 200 ms for points still in
        // flight.
        app.m_SysPara.g_bCaiJiThread = false;
        RemoteManager.mProxy.sampleCtrl(false, cmd);
        Thread.sleep(200);
        int nPoints = 0;
        // Checks all six sections: a received section replaces the pile's only when it has points,
        // but the count adds up every received point.
        for (int i = 0; i < 6; i++) {
            if (app.m_ReceiveMoreList[i].mPointsInfoList.size() > 0) app.m_OriginalList[i] = app.m_ReceiveMoreList[i];
            nPoints += app.m_ReceiveMoreList[i].mPointsInfoList.size();
        }
        // Results are calculated before the rule step, the order the returned pile data is then
        // checked in.
        app.m_RuleUtiles.CalcResult(app);
        app.CalculateRule();
        return nPoints;
    }

    /**
     * Prepares a statement with one parameter, bound to value; the caller runs it.
     */
    private static PreparedStatement sql(Connection db, String sql, Object value) throws Exception {
        PreparedStatement st = db.prepareStatement(sql);
        st.setObject(1, value);
        return st;
    }

    /** Act_NetSet: upload on, its settings button's Dlg_Set_UploadInfo: the target, the fields typed, OK. */
    private void settings(int target, Object... fields) {
        ((ToggleButton) net.findViewById(R.id.update_tog)).setChecked(true);
        // Fields are pairs of view id and text, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        net.findViewById(R.id.uplpad_set).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((ParaSpinner) dlg.findViewById(R.id.sp_sel_sever)).setSelection(target);
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dlg.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        dlg.findViewById(R.id.bt_OK).performClick();
        // The dialog closing shows that OK accepted the fields.
        assertFalse(dlg.isShowing());
    }

    /**
     * Fills every field the picker shows for these positions, including the app credentials the
     * server accepts.
     */
    private void yanHaiSettings(int target, String password) {
        settings(target, R.id.userName, "U1", R.id.userPassward, password, R.id.liushuihao, "LS1", R.id.DevNo, "D9",
                R.id.upload_id, server.url() + "/", R.id.AppId, "apptest", R.id.AppSecret, "password");
    }

    /** The bean Act_Collect.UploadNetWork gives UploadYanHaiThread and UploadYanHaiThread2. */
    private Bean_UploadZeJiang bean() {
        // Every value is read back from the preferences that settings() saved.
        Bean_UploadZeJiang bean = new Bean_UploadZeJiang();
        bean.serialnumber = Utl_Preference.getUploadLiuShuiHao(app);
        bean.userId = Utl_Preference.getUploadUserName(app);
        bean.passward = Utl_Preference.getUploadUserPassward(app);
        bean.NetWorkDevNO = Utl_Preference.getNetWorkDevNO(app);
        bean.AppId = Utl_Preference.getAppId(app);
        bean.AppSecret = Utl_Preference.getAppSecret(app);
        return bean;
    }

    private void assertYanHai() throws Exception {
        JSONObject pile = server.stored("pile").get(0);
        assertEquals("P7", pile.getString("PileNo"));
        // This protocol sends the length with one decimal ("12.3"), while the txd protocol sends
        // two ("12.30").
        assertEquals("12.3", pile.getString("PileLength"));
        assertEquals("LS1", pile.getString("SerialNo"));
        assertEquals("D9", pile.getString("MachineId"));
        assertEquals("0", pile.getString("GpsIsValid")); // no fix
        List<JSONObject> sections = server.stored("section");
        assertEquals(3, sections.size());
        for (JSONObject section : sections) {
            // Sections may be stored in any order, so each one's index comes from its name.
            int j = Arrays.asList("1-2", "1-3", "2-3").indexOf(section.getString("SectionName"));
            assertEquals(j == 0 ? "12.5" : "0.0", section.getString("ZeroTime"));
            assertEquals("3", section.getString("NodesCount"));
            // The MIME decoder accepts base64 that is split over lines.
            ByteBuffer data = ByteBuffer.wrap(Base64.getMimeDecoder().decode(section.getString("SectionData"))).order(LITTLE_ENDIAN);
            assertEquals(12000, data.getInt(0));
            assertEquals(120f + 10 * j, data.getFloat(12), 0f);
        }
    }

    /** The five steps of the rest/txd protocol, by device number, with the file's values. */
    private JSONObject assertTxd(String devNo) throws Exception {
        // Step one is the start message (txd22), then one txd25 per depth row, three txd27 and one
        // closing txd28.
        JSONObject start = server.stored("txd22").get(0);
        assertEquals(devNo, start.getString("ceshiyino"));
        assertEquals("P7", start.getString("shizhuangno"));
        assertEquals("12.30", start.getString("zhuangchang"));
        // A three-section pile sends fields poumian1 to poumian3 and no fourth.
        assertTrue(start.has("poumian3") && !start.has("poumian4"));
        List<JSONObject> points = server.stored("txd25");
        assertEquals(3, points.size());
        assertEquals("11.60", points.get(2).getString("shendu"));
        // Depth row 2's field for section 1-3 starts with the section name, tube distance 600,
        // time 132.0 and amplitude 92.0.
        assertTrue(points.get(2).getString("poumianhao2").startsWith("1-3,600,132.0,92.0,"));
        assertEquals(3, server.stored("txd27").size());
        assertEquals(1, server.stored("txd28").size());
        return start;
    }

    /**
     * await fails unless the broadcast has arrived, so the value returned is never null.
     */
    private boolean result() throws InterruptedException {
        await(() -> result != null);
        return result;
    }

    /**
     * Polls up to 600 times at 100 ms (one minute), draining the main looper each round so
     * broadcasts and posted callbacks run on this thread; if the condition still fails, the assert
     * ends the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each point has speed 4, first-arrival sample 300 and amplitude sample 320; wave sample i is
     * 600 + i % 50, so sample 1 is 601.
     */
    private static Bean_PointsInfo point(float depth, float st, float sa) {
        Bean_PointsInfo p = new Bean_PointsInfo();
        p.bFlag = true;
        p.fMPos = depth;
        p.fST = st;
        p.fSV = 4f;
        p.fSA = sa;
        p.nSTSite = 300;
        p.nSASite = 320;
        for (int i = 0; i < p.m_ListWSData.length; i++) {
            p.m_ListWSData[i] = (short) (600 + i % 50);
        }
        return p;
    }
}
