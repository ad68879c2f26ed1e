/*
 * Drives the oblique-test screen end to end under Robolectric, starting from pile data that
 * Piles.open writes and from the analysis activity's 斜测 button. The test rebuilds Act_XieCe from
 * the intent the analysis screen started. It then checks which profiles of the shared Base_App's
 * m_OriginalList the two graphs and the single graph show, and goes through copy and paste, the
 * limits, the section popup, the overview of all six and saving. Each step builds on the state the
 * one before left: the pair picked in the popup decides the later profiles, and the point picked
 * by touch decides what is copied. The helper message() reads and closes the latest dialog.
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
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;
import hc.view.Zview_MoreGraph;
import hc.view.Zview_SingleGraph;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w1600dp-h1200dp")
public class XieCeTest {

    @Test
    public void obliqueScreenShowsThePairsCopiesAPointSetsLimitsAndSaves() throws Exception {
        // The returned pile file is used again at the end, where it is deleted and replaced by a
        // folder to make the save fail.
        File file = Piles.open(2, true);
        Base_App app = Base_App.getInstance();
        Act_Analysis an = Robolectric.buildActivity(Act_Analysis.class, new Intent().putExtra("nPMNIDX", 0)).setup().get();
        click(an.getWindow().getDecorView(), "斜测");
        // The intent the analysis screen started is replayed, so Act_XieCe gets the same extras as
        // on the device.
        Act_XieCe x = Robolectric.buildActivity(Act_XieCe.class, shadowOf(an).getNextStartedActivity()).setup().get();
        idle(600);
        View root = x.getWindow().getDecorView();
        // Drawing the whole decor view into an offscreen bitmap runs the custom graph views' draw
        // code at the size set by the w1600dp-h1200dp qualifiers.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Zview_MoreGraph g1 = x.findViewById(R.id.moreGraphView1), g2 = x.findViewById(R.id.moreGraphView2);
        Zview_SingleGraph s1 = x.findViewById(R.id.ClasSingleGraphView1);
        // At first the upper graphs show profiles 6 and 9, and the single graph shows point 5 of
        // profile 6.
        assertSame(app.m_OriginalList[6], g1.m_PMInfo);
        assertSame(app.m_OriginalList[9], g2.m_PMInfo);
        assertSame(app.m_OriginalList[6].mPointsInfoList.get(5), s1.m_ClasPoints);

        // nothing picked yet
        click(root, "复制");
        // message() also presses the yes button, so each dialog is closed before the next click.
        assertEquals("请选择要复制的通道", message());
        click(root, "粘贴");
        assertEquals("请先复制数据", message());
        // a limit set before any tap goes to the shown pair's first profile
        click(root, "上限");
        // Profile 0 keeping -1 shows that only the shown profile was changed; -1 is also what
        // clearing restores later.
        assertEquals(app.m_SysPara.m_fCollectSite, app.m_OriginalList[6].mfToplimit, 0f);
        assertEquals(-1, app.m_OriginalList[0].mfToplimit, 0f);
        click(root, "清除");

        // the section popup: three pairs for three pipes, 2-3 without data
        click(root, "剖面");
        View pop = x.m_Window.getContentView();
        // Button04 is hidden and Button03 is disabled, and Button02 switches the graphs to
        // profiles 7 and 12.
        assertEquals(View.GONE, pop.findViewById(R.id.Button04).getVisibility());
        assertFalse(pop.findViewById(R.id.Button03).isEnabled());
        pop.findViewById(R.id.Button02).performClick();
        idle(50);
        assertFalse(x.m_Window.isShowing());
        List<Bean_PointsInfo> l7 = app.m_OriginalList[7].mPointsInfoList, l12 = app.m_OriginalList[12].mPointsInfoList;
        assertSame(app.m_OriginalList[7], g1.m_PMInfo);
        assertSame(app.m_OriginalList[12], g2.m_PMInfo);
        click(root, "下限");
        assertEquals(app.m_SysPara.m_fCollectSite, app.m_OriginalList[7].mfLowerlimit, 0f);

        // copy the shallowest point of 7 onto the deepest of 12
        touch(g1, 1, 50);
        // A tap at y = 1, the top of the graph, selects index 5 of the six points, and index 0
        // lies at the bottom.
        assertSame(l7.get(5), s1.m_ClasPoints);
        // The label is the point's fMPos divided by 100 with two decimals, run through
        // getHuiCheString; for example fMPos 1400 gives 深度14.00.
        assertEquals(app.getHuiCheString(String.format("深度%.2f", l7.get(5).fMPos / 100)),
                ((TextView) x.findViewById(R.id.ui_collect_curheight)).getText().toString());
        click(root, "复制");
        touch(g2, g2.getHeight() - 1, 50);
        Bean_PointsInfo to = l12.get(0);
        // Checking that the values differ first shows that the paste, and nothing before it, makes
        // them equal.
        assertNotEquals(l7.get(5).fST, to.fST, 0f);
        click(root, "粘贴");
        assertEquals(l7.get(5).fST, to.fST, 0f);
        assertEquals(l7.get(5).nSTSite, to.nSTSite);
        assertTrue(Arrays.equals(l7.get(5).m_ListWSData, to.m_ListWSData));
        assertEquals(1400, to.fMPos, 0f); // the depth stays
        // The scroll listener is called directly with -40, and both graphs must take the same
        // offset.
        x.OnCurScrollDistanceListener(-40); // the two profiles scroll together
        assertEquals(-40, g1.m_fMoveDistance, 0f);
        assertEquals(-40, g2.m_fMoveDistance, 0f);

        click(root, "上限");
        click(root, "下限");
        // Once the touch on g2 has selected profile 12, both limits take that point's fMPos of
        // 1400.
        assertEquals(1400, app.m_OriginalList[12].mfToplimit, 0f);
        assertEquals(1400, app.m_OriginalList[12].mfLowerlimit, 0f);
        click(root, "清除");
        assertEquals(-1, app.m_OriginalList[12].mfToplimit, 0f);
        assertEquals(-1, app.m_OriginalList[12].mfLowerlimit, 0f);

        // the overview of all six and back
        ViewGroup frame = x.findViewById(R.id.FrameLayout1);
        // The child count is kept so the test can check that the overview removes one child and
        // that going back restores it.
        int children = frame.getChildCount();
        click(root, "全部");
        assertEquals(View.VISIBLE, x.findViewById(R.id.Layout2).getVisibility());
        assertEquals(View.GONE, x.findViewById(R.id.Layout1).getVisibility());
        assertEquals(View.INVISIBLE, x.findViewById(R.id.view_xc4).getVisibility());
        assertFalse(x.findViewById(R.id.btn1).isEnabled());
        assertEquals(children - 1, frame.getChildCount());
        click(root, "返回");
        assertEquals(View.VISIBLE, x.findViewById(R.id.Layout1).getVisibility());
        assertTrue(x.findViewById(R.id.btn6).isEnabled());
        assertFalse(x.findViewById(R.id.btn7).isEnabled());
        assertEquals(children, frame.getChildCount());
        assertFalse(x.isFinishing());

        assertTrue(file.delete());
        assertTrue(file.mkdir()); // a folder in the pile file's place: the write fails and says so
        click(root, "保存");
        joinWorkers();
        assertEquals("保存失败检查SD卡", ShadowToast.getTextOfLatestToast());
        // The latest dialog must be closed after the failed save as well as after the successful
        // one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(file.delete());
        click(root, "保存");
        joinWorkers();
        assertTrue(file.exists());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A successful save sets strTestDate to today in yyyy-MM-dd form and records P1.UPX as the
        // first GJ file of the first project in the database.
        assertTrue(app.m_ZhuangInfo.strTestDate.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals("P1.UPX", app.m_DbService.GetProInfo().get(0).mstrArrFileGJ.get(0).mFileGJName);

        click(root, "返回");
        // Going back finishes the screen and sets m_nDrawType back to 2.
        assertTrue(x.isFinishing());
        assertEquals(2, app.m_SysPara.m_nDrawType); // back to the analysis screen's type
    }

    /**
     * Returns the message text and closes the dialog with its yes button, so the caller sees both
     * the text and a closed dialog.
     */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.tv_message_value)).getText().toString();
        d.findViewById(R.id.bt_yes).performClick();
        return text;
    }
}
