package hc.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.service.DeviceService;
import hc.service.RemoteManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TitleBarTest {

    @After
    public void unbind() {
        RemoteManager.unbind();
    }

    private static int imageOf(Zview_Title title, int id) {
        // Drawables cannot be compared directly, so each is compared by the resource id it was
        // created from.
        return shadowOf(((ImageView) title.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheBatteryAndWifiThatTheDeviceReports() throws Exception {
        // install must come before bind, and idle delivers the connection so RemoteManager has the
        // stub.
        DeviceService device = DeviceService.install(Base_App.getInstance());
        RemoteManager.bind(Base_App.getInstance());
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Zview_Title title = new Zview_Title(activity);
        device.m_nBattery = 45;
        device.startSearchWifi();
        // Site-AP was scanned at −68 dBm, which the stub turns into wifi status 3.
        device.SetWifiPara("Site-AP", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("45%", ((TextView) title.findViewById(R.id.title_dl)).getText().toString());
        assertEquals(R.drawable.dl_40, imageOf(title, R.id.title_dl_pic));
        assertEquals(R.drawable.wifi2, imageOf(title, R.id.title_wifi_state));
        // The stub reports wheel status 2 by default.
        assertEquals(R.drawable.js_youxian, imageOf(title, R.id.title_js_state));

        // charging reads negative; a dropped link shows no signal
        device.m_nBattery = -95;
        device.disconnectWifi();
        // Advancing the main looper's clock lets a timed refresh of the title pick up the changed
        // battery and wifi values.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("95%", ((TextView) title.findViewById(R.id.title_dl)).getText().toString());
        // A negative reading shows as its size, −95 as 95%, with the charging icon.
        assertEquals(R.drawable.dl_100_cd, imageOf(title, R.id.title_dl_pic));
        assertEquals(R.drawable.single5, imageOf(title, R.id.title_wifi_state));
    }
}
