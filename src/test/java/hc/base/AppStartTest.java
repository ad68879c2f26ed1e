/*
 * Checks that starting TestApp, and through it Base_App's own startup, creates the project folder
 * and the database file under the SD card path. It also checks that startup loads the default pile
 * settings, including the section count, pipe count, pile length and waveform length.
 */
package hc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import hc.util.Utl_File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppStartTest {

    @Test
    public void startMakesFoldersAndDatabaseAndLoadsDefaults() {
        Base_App app = Base_App.getInstance();
        assertTrue(app instanceof TestApp);
        assertEquals(TestApp.sdCard().getPath(), Utl_File.ExtSD_PATH);
        assertTrue(new File(Utl_File.PROJECT_PATH).isDirectory());
        assertTrue(new File(Utl_File.DB_PATH_NAME).isFile());

        assertEquals(6, app.m_ZhuangInfo.nSectionCnt);
        assertEquals(4, app.m_SysPara.m_nPipeCnt);
        assertEquals(5000f, app.m_ZhuangInfo.fPileLgth, 0f);
        assertEquals(1024, app.m_ZhuangInfo.nWSLgth);
        // With the defaults the valid count is the section count times the waveform length, 6 ×
        // 1024 = 6144.
        assertEquals(6 * 1024, app.getValidPMNum());
        assertEquals(500, app.m_ReceiveMoreList[0].nPMJl);
    }
}
