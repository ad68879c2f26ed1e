/*
 * Sets up, in a Robolectric test, what the host app provides before this app runs, then opens
 * Act_Collect and checks its start menu. Host installs the device service and points the WiFi DHCP
 * server address at loopback. It starts the local platform servers and stores each one's URL under
 * the preference key an upload class reads, for example "LuShuHuUrl" for UploadLuShuHuThread and
 * "RuTongUrl" for UploadRuTongChengTieThread. Job tests call host() before launch(), so the
 * settings and the service are in place when the activity starts. The @After method closes
 * whatever host was opened.
 */
package hc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import hc.activity.Act_Collect;
import hc.base.Base_App;
import hc.base.TestApp;
import hc.service.DeviceService;
import hc.service.FileServer;
import hc.service.RemoteManager;
import hc.stub.GuangZhouServer;
import hc.stub.PlatformServer;
import hc.stub.TieKeYuanServer;
import hc.upload_tielv.TielvPlatform;
import hc.util.JsBluetoothBridge;
import hc.util.Utl_Preference;

/**
 * The start: what the instrument's host app does before it launches this one (storage mounted by
 * TestApp, the device service, the WiFi's DHCP server at loopback, the platforms' stand-ins on this
 * machine), then Act_Collect through the launcher intent with strDevNo and Voice.
 * `mvn test -Dtest=Start` leaves target/start.png. Job tests launch the app through host() and launch().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The host's part; close() stops the stand-ins and unbinds the device service. */
    public static class Host implements AutoCloseable {
        public final DeviceService device;
        public final PlatformServer platform;
        public final GuangZhouServer guangZhou;
        public final TieKeYuanServer tieKeYuan;
        public final TielvPlatform tielv;
        public final JsBluetoothBridge bridge;
        public final FileServer files;

        Host() throws IOException {
            Base_App app = Base_App.getInstance();
            // start() later checks that RemoteManager.mProxy is this very object, so the activity
            // must be bound to the service made here.
            device = DeviceService.install(app);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.serverAddress = 0x0100007f; // 127.0.0.1, low byte first
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
            platform = new PlatformServer();
            guangZhou = new GuangZhouServer("upload_user", "YOUR_PASSWORD");
            tieKeYuan = new TieKeYuanServer("BJD1");
            tielv = new TielvPlatform();
            bridge = new JsBluetoothBridge();
            files = new FileServer();
            Utl_Preference.setJsBridgeIp(app, "127.0.0.1");
            // Each key set here replaces the default that the matching upload class would
            // otherwise use. LuShuHu and RuTong both get platform.url() plus "/rest/txd", so one
            // server answers both.
            Utl_Preference.setServerUrl(app, "ZhiHuiGongDiAddress", platform.url());
            Utl_Preference.setServerUrl(app, "HangZhouJiaoTongUrl", platform.url() + "/rest/txd");
            Utl_Preference.setServerUrl(app, "RuiChangTaskUrl", platform.url() + "/rest/task?shebeibianhao=");
            Utl_Preference.setServerUrl(app, "RuiChangUrl", platform.url() + "/rest/txd");
            Utl_Preference.setServerUrl(app, "LuShuHuUrl", platform.url() + "/rest/txd");
            Utl_Preference.setServerUrl(app, "RuTongUrl", platform.url() + "/rest/txd");
            Utl_Preference.setServerUrl(app, "GZJGUrl", guangZhou.url());
            Utl_Preference.setServerUrl(app, "ZeJiangDbHost", "127.0.0.1");
        }

        @Override
        public void close() throws IOException {
            // Every resource the constructor opened is released here; a new field in Host needs a
            // matching line.
            RemoteManager.unbind();
            platform.stop();
            guangZhou.stop();
            tieKeYuan.stop();
            tielv.close();
            bridge.close();
            files.close();
        }
    }

    public static Host host() throws IOException {
        return new Host();
    }

    /** Act_Collect as the host starts it: the launcher intent with the device number and the voice flag. */
    public static ActivityController<Act_Collect> launch() {
        Base_App app = Base_App.getInstance();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtra("strDevNo", "U96-0001").putExtra("Voice", true);
        // setup() drives the activity through create, start and resume. Idling the main looper
        // afterwards runs the tasks posted during startup before the caller inspects the activity.
        ActivityController<Act_Collect> controller = Robolectric.buildActivity(Act_Collect.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Host host;

    @After
    public void stop() throws IOException {
        // host stays null when host() threw, and closing is then skipped.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void start() throws IOException {
        host = host();
        Act_Collect act = launch().get();
        // This compares references rather than using equals: the activity's proxy must be the very
        // service Host installed.
        assertTrue(RemoteManager.mProxy == host.device);
        View menu = act.m_WindowView;
        assertNotNull("the start menu shows", menu);
        assertNotNull(menu.findViewById(R.id.bt_openCollect));
        assertTrue(menu.isAttachedToWindow());

        View screen = act.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The menu is drawn over the screen a second time, shifted by half the size difference so
        // it lands centred. On the 1280-pixel-wide mdpi screen, a 600-pixel menu starts at x =
        // 340.
        canvas.translate((screen.getWidth() - menu.getWidth()) / 2f, (screen.getHeight() - menu.getHeight()) / 2f);
        menu.draw(canvas);
        // try-with-resources closes the file even when compress throws. The "target" folder must
        // already exist, as it does under a Maven build.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
