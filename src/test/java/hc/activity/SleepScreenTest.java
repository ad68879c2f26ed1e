/*
 * Covers two small parts of the app. The sleep screen, built from an explicit intent, must finish
 * when the root child of its content view is clicked. The repetition service must resolve from the
 * manifest by its class name and, once started, write a six-character mark to test.txt under the
 * system path.
 */
package hc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.service.RepetitionService;
import hc.util.Utl_File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SleepScreenTest {

    @Test
    public void sleepScreenOpensFromAnIntentAndClosesOnATap() {
        Act_XiuMian act = Robolectric.buildActivity(Act_XiuMian.class,
                new Intent(Base_App.getInstance(), Act_XiuMian.class)).setup().get();
        ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void repetitionServiceAppendsItsMarkWhenStarted() throws Exception {
        Intent intent = new Intent(Base_App.getInstance(), RepetitionService.class);
        // Resolving through the package manager shows that the service is declared in the
        // manifest, not just constructible.
        assertEquals(RepetitionService.class.getName(),
                Base_App.getInstance().getPackageManager().resolveService(intent, 0).serviceInfo.name);
        Robolectric.buildService(RepetitionService.class, intent).create().startCommand(0, 1);
        File file = new File(Utl_File.SYS_PATH, "test.txt");
        // The write happens off the test thread, so this polls up to 100 times at 20 ms each
        // (about 2 s) until the file has six bytes, then compares the whole content.
        for (int i = 0; i < 100 && file.length() < 6; i++) Thread.sleep(20);
        assertEquals("111   ", new String(Files.readAllBytes(file.toPath())));
    }
}
