/*
 * Robolectric tests of the analysis screen Act_Analysis on a pile that Piles opens with a given
 * rule. Each test goes through start(), which builds the activity for section index 0, waits for
 * its worker threads and draws the window once. Views and the shared Base_App state then share one
 * point list, app.m_ReceiveMoreList[0].mPointsInfoList, so the tests can compare the points the
 * screen shows against that list by identity. The tests check the figures, the cursor and the
 * depth limits, switching sections, the cursor dialog, the dissimilarity under rule 17, and saving
 * and reloading the pile file.
 */
package hc.activity;

import static hc.activity.Piles.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_GJFileInfo;
import hc.bean.Bean_PointsInfo;
import hc.bean.Bean_ProjectFileInfo;
import hc.constant.Const_BroadcastAction;
import hc.dialog.Dlg_Cursor;
import hc.util.Utl_Preference;
import hc.util.Utl_ReadFile;
import hc.view.Zview_SingleGraph;

/**
 * The w1600dp-h1200dp qualifiers give the window a real size, and the bitmap made in start() needs
 * that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w1600dp-h1200dp")
public class AnalysisTest {
    /**
     * The field is set in start(), so every test has to call start() before it uses the app.
     */
    private Base_App app;
    /**
     * This is the activity under test; its public fields (m_nSelectPosition, m_nPouMianNidx,
     * m_Window) are read directly.
     */
    private Act_Analysis a;
    private ListView lv;
    /**
     * The pile file is kept so the save and reload tests can delete it or read it back with
     * Utl_ReadFile.
     */
    private File file;

    /** Opens the pile and, as Act_Collect.onAnalysis does, the analysis of a section with data. */
    private List<Bean_PointsInfo> start(int rule) throws Exception {
        // The rule number picks the test standard: 2 shows PSD and frequency, while 17 shows the
        // CECS 2024 dissimilarity column.
        file = Piles.open(rule, false);
        app = Base_App.getInstance();
        a = Robolectric.buildActivity(Act_Analysis.class, new Intent().putExtra("nPMNIDX", 0)).setup().get();
        // The frequency column is worked out off the main thread, so the views are looked up only
        // after the workers have finished.
        joinWorkers();
        lv = a.findViewById(R.id.listView1);
        View root = a.getWindow().getDecorView();
        // Drawing the decor view into an off-screen bitmap runs the custom views' drawing code
        // before any assertion; createBitmap fails if the width or height is zero.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // The live list is returned, not a copy, so changes the screen makes to a point are seen
        // through the returned references.
        return app.m_ReceiveMoreList[0].mPointsInfoList;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Bean_PointsInfo shown() {
        // Tests compare this with assertSame, so it must be the same object as in the section
        // list, not an equal copy.
        return ((Zview_SingleGraph) a.findViewById(R.id.ui_browse_single)).m_ClasPoints;
    }

    private static double normalMean(List<Bean_PointsInfo> pts) {
        // Index 5 is left out by identity, not by value; with fewer than two points the stream
        // would be empty and getAsDouble would throw.
        return pts.stream().filter(p -> p != pts.get(5)).mapToDouble(p -> p.fSV).average().getAsDouble();
    }

    @Test
    public void showsTheSectionFiguresAndThePointsWithTheirMainFrequency() throws Exception {
        List<Bean_PointsInfo> pts = start(2);
        // While the analysis is open the draw type is 2; the check at the end of this test shows
        // that leaving puts it back to 0.
        assertEquals(2, app.m_SysPara.m_nDrawType);
        assertEquals("剖面1-2 测管间距500mm 测线间距100mm 测线总数12 测试桩长15.0m", text(R.id.tv_pm_name) + " "
                + text(R.id.tv_guanju) + " " + text(R.id.tv_step) + " " + text(R.id.tv_date_num) + " " + text(R.id.tv_pile_lenth));
        double avg = normalMean(pts); // JGJ 106 leaves the defect out of the mean
        float tlv = app.m_RuleUtiles.g_fSVTLV[0];
        assertEquals(String.format("声速平均值%.3fkm/s", avg), text(R.id.tv_sv_avg));
        assertEquals(String.format("声速临界值%.3fkm/s", tlv), text(R.id.tv_sv_lingjiezhi));
        assertTrue(tlv < avg && pts.get(5).fSV < tlv); // the defect falls below the critical value
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_zhuangLjz).getVisibility());
        assertTrue(text(R.id.tv_sa_lingjiezhi).endsWith("dB") && !text(R.id.tv_sa_lingjiezhi).contains("---"));

        // newest first, with the frequency the thread worked out: a 40 kHz burst, 20 kHz at the defect
        assertEquals(12, lv.getCount());
        // The rows run newest first, so row 0 shows pts.get(11). The format follows the row:
        // arrival %.1f, speed %.3f, amplitude %.2f, PSD divided by 100 %.3f, frequency %.2f.
        Bean_PointsInfo p = pts.get(11);
        assertEquals(String.format("12-012|12.90|%.1f|%.3f|%.2f|%.3f|%.2f|", p.fST, p.fSV, p.fSA, p.fPSD / 100, p.fPingLv), row(lv, 0));
        assertTrue(p.fPingLv > 38 && p.fPingLv < 46);
        assertTrue(pts.get(5).fPingLv > 17 && pts.get(5).fPingLv < 24);
        assertEquals("PSD", text(R.id.mTvPSDTitle));
        // Under rule 2 the dissimilarity button is disabled; the rule-17 test shows it enabled.
        assertFalse(a.findViewById(R.id.mBtnBuXiangShi).isEnabled());

        a.onBackPressed(); // system back, like 退出, gives the collect screen its draw type back
        assertTrue(a.isFinishing());
        assertEquals(0, app.m_SysPara.m_nDrawType);
    }

    @Test
    public void pickingAndMovingSetsTheCursorAndTheLimits() throws Exception {
        List<Bean_PointsInfo> pts = start(2);
        // Row r holds point 11 - r among the 12, so row 2 is point 9, and the picked point's depth
        // becomes the collect site.
        tapRow(lv, 2);
        assertEquals(9, a.m_nSelectPosition);
        assertSame(pts.get(9), shown());
        assertEquals(pts.get(9).fMPos, app.m_SysPara.m_fCollectSite, 0f);
        click(a.findViewById(R.id.FrameLayout1).getRootView(), "上限");
        assertEquals(pts.get(9).fMPos, app.m_ReceiveMoreList[0].mfToplimit, 0f);

        // on the profile: the top is the shallowest point, the bottom the deepest
        View graph = a.findViewById(R.id.moreGraphView1);
        touch(graph, 1, 50);
        assertEquals(11, a.m_nSelectPosition);
        assertSame(pts.get(11), shown());
        touch(graph, graph.getHeight() - 1, 50);
        assertEquals(0, a.m_nSelectPosition);
        click(graph.getRootView(), "下限");
        assertEquals(pts.get(0).fMPos, app.m_ReceiveMoreList[0].mfLowerlimit, 0f);

        // From point 0, moving down wraps to 11. Moving up counts upward with wrap-around, so two
        // moves from 11 go 11 → 0 → 1.
        click(graph.getRootView(), "下移"); // wraps to the last point
        assertEquals(11, a.m_nSelectPosition);
        assertSame(pts.get(11), shown());
        click(graph.getRootView(), "上移");
        click(graph.getRootView(), "上移");
        assertEquals(1, a.m_nSelectPosition);
        assertSame(pts.get(1), shown());
        // Clearing sets both limits to -1, which stands for no limit.
        click(graph.getRootView(), "清除");
        assertEquals(-1, app.m_ReceiveMoreList[0].mfToplimit, 0f);
        assertEquals(-1, app.m_ReceiveMoreList[0].mfLowerlimit, 0f);
    }

    @Test
    public void switchesSectionsAndStaysOnTheShownOneWhenTheChosenIsEmpty() throws Exception {
        start(2);
        ViewGroup frame = a.findViewById(R.id.FrameLayout1);
        int children = frame.getChildCount();
        // The third section button starts disabled; the popup below shows that section 2-3 has no
        // points.
        assertFalse(a.findViewById(R.id.radio2).isEnabled());
        tapRow(lv, 0);
        ((RadioButton) a.findViewById(R.id.radio1)).performClick();
        // After row 0 is tapped and section 1-3 is picked, the list rebuilds with 8 rows, newest
        // "13-008" first.
        idle(50);
        assertEquals(1, a.m_nPouMianNidx);
        assertEquals("剖面1-3", text(R.id.tv_pm_name));
        assertEquals(8, lv.getCount());
        assertTrue(row(lv, 0).startsWith("13-008|"));

        click(frame.getRootView(), "剖面");
        View pop = a.m_Window.getContentView();
        // In the section popup the button for 2-3 is shown and Button04 is gone.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.Button03).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.Button04).getVisibility());
        pop.findViewById(R.id.Button01).performClick();
        idle(50);
        assertEquals(0, a.m_nPouMianNidx);
        assertEquals(12, lv.getCount());

        click(frame.getRootView(), "剖面");
        // Picking an empty section brings up the notice and keeps m_nPouMianNidx at 0, so the list
        // still belongs to section 1-2.
        a.m_Window.getContentView().findViewById(R.id.Button03).performClick(); // 2-3 has no points
        idle(50);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("剖面没有数据", ((TextView) notice.findViewById(R.id.tv_message_value)).getText().toString());
        assertEquals(0, a.m_nPouMianNidx);
        notice.findViewById(R.id.bt_yes).performClick();
        click(frame.getRootView(), "下移");
        // Row 3 is point 11 - 3 = 8 of section 0; this proves the list was not left on the empty
        // section.
        tapRow(lv, 3);
        assertSame(app.m_ReceiveMoreList[0].mPointsInfoList.get(8), shown());
        assertEquals(children, frame.getChildCount()); // one move overlay, however often the view is rebuilt
    }

    @Test
    public void cursorDialogMovesTheFirstArrivalAndTheValuesFollow() throws Exception {
        List<Bean_PointsInfo> pts = start(2);
        // Row 3 is point 8, whose label is "12-009" because labels count from 1.
        tapRow(lv, 3);
        Bean_PointsInfo p = pts.get(8);
        short st = p.nSTSite;
        // The section average is read before the change so the end of the test can show that it is
        // computed again.
        float fst = p.fST, avg = app.m_RuleUtiles.g_fSVAvg[0];
        click(lv.getRootView(), "光标");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof Dlg_Cursor);
        touch(d.findViewById(R.id.Button04), 5, 50); // 右移, twice
        touch(d.findViewById(R.id.Button04), 5, 50);
        // Until OK is pressed only the dialog's copy of the point moves, so the bean keeps its
        // arrival.
        assertEquals(st, p.nSTSite); // only the dialog's copy moved
        d.findViewById(R.id.rb_ok).performClick();
        idle(50);
        assertFalse(d.isShowing());
        assertEquals(st + 2, p.nSTSite);
        assertEquals(fst + 1f, p.fST, 1e-3f); // two samples of 0.5 us
        // The gap is 500 mm, so the speed is 500 / fST. For example, an arrival of 100 µs gives
        // 5.000 km/s.
        assertEquals(500 / p.fST, p.fSV, 1e-4f);
        assertTrue(p.nSASite > p.nSTSite);
        assertTrue(row(lv, 3).startsWith(String.format("12-009|%.2f|%.1f|%.3f|%.2f|", p.fMPos / 100, p.fST, p.fSV, p.fSA)));
        assertNotEquals(avg, app.m_RuleUtiles.g_fSVAvg[0], 1e-4f); // the section's results are worked out again
    }

    @Test
    public void withCecs2024TheSampleWaveSetsTheDissimilarity() throws Exception {
        List<Bean_PointsInfo> pts = start(17);
        // Under rule 17 the PSD column is titled "Z", and it shows "---" until a sample wave is
        // chosen.
        assertEquals("Z", text(R.id.mTvPSDTitle));
        assertTrue(row(lv, 0).endsWith("|---|"));
        // Row 9 is point 2; marking it as the sample wave runs the dissimilarity on worker
        // threads, which the test then joins.
        tapRow(lv, 9);
        a.findViewById(R.id.mBtnBuXiangShi).performClick();
        joinWorkers();
        assertEquals(2, app.m_ReceiveMoreList[0].sYangBenBoNidx);
        // The sample row gets " *" after its label and a dissimilarity of 0 against itself.
        assertTrue(row(lv, 9), row(lv, 9).startsWith("12-003 *|") && row(lv, 9).endsWith("|0.0000|"));
        float defect = pts.get(5).fCECS2024_BuXiangShiXs;
        for (int i = 0; i < 12; i++) {
            assertTrue(i == 5 || pts.get(i).fCECS2024_BuXiangShiXs < defect);
            // Point i sits in row 11 - i, and every point apart from the defect at 5 must score
            // below it.
            assertTrue(row(lv, 11 - i).endsWith(String.format("|%.4f|", pts.get(i).fCECS2024_BuXiangShiXs)));
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Init(true) resets the in-memory state, so the sample index that is checked can only come
        // from the file just saved.
        app.Init(true);
        Utl_ReadFile.getInstance().readFile(file.getPath(), app);
        assertEquals(2, app.m_OriginalList[0].sYangBenBoNidx);
    }

    @Test
    public void saveWritesThePileFileAndItsDatabaseRow() throws Exception {
        List<Bean_PointsInfo> pts = start(2);
        // The pile file is deleted first, so the save must write it again for the reload at the
        // end to work.
        assertTrue(file.delete());
        tapRow(lv, 7);
        // Row 7 is point 4, whose depth becomes the top limit that is checked after the reload.
        click(lv.getRootView(), "上限");
        click(lv.getRootView(), "保存");
        // Exactly one SaveFileFinish broadcast is sent for one save.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> Const_BroadcastAction.SaveFileFinish.equals(i.getAction())).count());
        joinWorkers();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("大桥工程/P1", Utl_Preference.getProInfo(app) + "/" + Utl_Preference.getPileInfo(app));
        Bean_ProjectFileInfo pro = app.m_DbService.GetProInfo().get(0);
        Bean_GJFileInfo pile = pro.mstrArrFileGJ.get(0);
        assertEquals("大桥工程 P1.UPX 15.0 3", pro.mFileProjectName + " " + pile.mFileGJName + " " + pile.mPileLenth + " " + pile.mGuanNum);

        float top = pts.get(4).fMPos;
        click(lv.getRootView(), "返回");
        assertTrue(a.isFinishing());
        // Going back takes the draw type that is stored in the preferences.
        assertEquals(Utl_Preference.getDrawType(app), app.m_SysPara.m_nDrawType);
        app.Init(true);
        Utl_ReadFile.getInstance().readFile(file.getPath(), app);
        // The limit goes through the file, so it is compared with a tolerance of 0.01.
        assertEquals(top, app.m_OriginalList[0].mfToplimit, 0.01f);
        assertEquals(12, app.m_OriginalList[0].mPointsInfoList.size());
    }
}
