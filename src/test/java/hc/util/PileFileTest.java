/*
 * Saves a pile with points in sections 0 and 3 using Utl_SaveFile, wipes the app with Init(true),
 * reads the same file back with Utl_ReadFile and checks the header, each section's T0 and point
 * count, and one point's values and wave samples.
 */
package hc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.bean.Bean_PointsInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PileFileTest {

    @Test
    public void savedPileReadsBackWithItsHeaderAndPoints() throws Exception {
        Base_App app = Base_App.getInstance();
        app.m_ProjectInfo.strProjName = "大桥工程";
        app.m_ZhuangInfo.strPileNo = "P7";
        app.m_ZhuangInfo.fPileLgth = 1230;
        app.m_ZhuangInfo.nStep = 20;
        app.m_OriginalList[0].mfT0 = 12.5f;
        app.m_OriginalList[3].mfT0 = 7.25f;
        for (int i = 0; i < 3; i++) {
            app.m_OriginalList[0].mPointsInfoList.add(point(1200 - 20 * i, 120 + i, 4.1f - i / 10f, 95 + i));
        }
        app.m_OriginalList[3].mPointsInfoList.add(point(1100, 130.5f, 3.8f, 88));

        // The file goes under PROJECT_PATH/<project>/<pile>.UPX, which is where checkFileExist
        // looks it up by project name and pile number.
        File dir = new File(Utl_File.PROJECT_PATH, app.m_ProjectInfo.strProjName);
        dir.mkdirs();
        String path = new File(dir, "P7.UPX").getPath();
        Utl_SaveFile.saveFile(path, app);
        assertTrue(Utl_File.checkFileExist("大桥工程", "P7"));

        app.Init(true);
        // The project name is blanked so the check after reading proves it came from the file.
        app.m_ProjectInfo.strProjName = "";
        assertEquals(0, app.m_OriginalList[0].mPointsInfoList.size());
        Utl_ReadFile.getInstance().readFile(path, app);

        assertEquals("大桥工程", app.m_ProjectInfo.strProjName);
        assertEquals("P7", app.m_ZhuangInfo.strPileNo);
        assertEquals(1230f, app.m_ZhuangInfo.fPileLgth, 0.01f);
        assertEquals(20, app.m_ZhuangInfo.nStep);
        // This test never sets nWSLgth, yet it reads back as 1024.
        assertEquals(1024, app.m_ZhuangInfo.nWSLgth);
        assertEquals(12.5f, app.m_OriginalList[0].mfT0, 0f);
        assertEquals(7.25f, app.m_OriginalList[3].mfT0, 0f);
        assertEquals(3, app.m_OriginalList[0].mPointsInfoList.size());
        // Sections with no points must read back empty rather than take another section's points.
        assertEquals(0, app.m_OriginalList[1].mPointsInfoList.size());
        assertEquals(1, app.m_OriginalList[3].mPointsInfoList.size());
        // After reading, the received list for section 0 is the same object as the original list,
        // not a copy.
        assertTrue(app.m_ReceiveMoreList[0] == app.m_OriginalList[0]);

        Bean_PointsInfo p = app.m_OriginalList[0].mPointsInfoList.get(2);
        assertTrue(p.bFlag);
        // The point was made with i = 2: depth 1200 − 40 = 1160, arrival 122, speed 4.1 − 0.2 =
        // 3.9, amplitude 97.
        assertEquals(1160f, p.fMPos, 0.01f);
        assertEquals(122f, p.fST, 0f);
        assertEquals(3.9f, p.fSV, 1e-6f);
        assertEquals(97f, p.fSA, 0f);
        assertEquals(300, p.nSTSite);
        // Sample 7 was written as 600 + 7 % 50 = 607.
        assertEquals(600 + 7, p.m_ListWSData[7]);
        assertEquals(3.8f, app.m_OriginalList[3].mPointsInfoList.get(0).fSV, 1e-6f);
    }

    private static Bean_PointsInfo point(float depth, float st, float sv, float sa) {
        Bean_PointsInfo p = new Bean_PointsInfo();
        p.bFlag = true;
        p.fMPos = depth;
        p.fST = st;
        p.fSV = sv;
        p.fSA = sa;
        p.nSTSite = 300;
        p.nSASite = 320;
        for (int i = 0; i < p.m_ListWSData.length; i++) {
            // A sawtooth from 600 to 649 makes every index's expected value easy to compute.
            p.m_ListWSData[i] = (short) (600 + i % 50);
        }
        return p;
    }
}
