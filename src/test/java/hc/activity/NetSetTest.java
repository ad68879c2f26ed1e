/*
 * Drives the network settings activity under Robolectric, with the device service installed and
 * the remote manager bound, and checks what its controls save to preferences and hand to the
 * device. Each helper that acts on a view drains the main looper afterwards, so posted work and
 * newly shown dialogs are in place before the next assertion. Dialogs are reached through
 * ShadowDialog's latest dialog, so a test reads it right after the click that opens it. The tests
 * cover the upload toggle, the upload-settings dialog with its platform picker, the server address
 * dialog and the WiFi list, including refused input that leaves preferences unchanged.
 */
package hc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.cezhuang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hc.base.Base_App;
import hc.base.TestApp;
import hc.service.DeviceService;
import hc.service.RemoteManager;
import hc.util.Utl_Preference;

/** The network settings screen (Act_NetSet) and its dialogs, with the device service bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NetSetTest {

    /**
     * Kept so the WiFi test can read back the status, name and password that the screen passed to
     * the device service.
     */
    private DeviceService device;
    private Act_NetSet act;

    /**
     * The device service is installed and bound, and the looper idled, before the activity is
     * built, so the screen is created with the binding already in place.
     */
    @Before
    public void openScreen() {
        device = DeviceService.install(Base_App.getInstance());
        RemoteManager.bind(Base_App.getInstance());
        idle();
        act = Robolectric.buildActivity(Act_NetSet.class).setup().get();
    }

    /**
     * Unbinds after every test so a binding does not carry over into the next test's setup.
     */
    @After
    public void unbind() {
        RemoteManager.unbind();
    }

    /**
     * Runs the tasks queued on the main looper; the click helpers call it so listeners' posted
     * work and dialog shows take effect before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Builds a fresh row view from the adapter and passes the index as both position and id, which
     * fires the item-click listener without laying the list out.
     */
    private static void pick(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /**
     * Both this and type() find any TextView by id inside the dialog, EditText included; an id the
     * dialog lacks gives a NullPointerException.
     */
    private static String text(Dialog dlg, int id) {
        return ((TextView) dlg.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dlg, int id, String s) {
        ((TextView) dlg.findViewById(id)).setText(s);
    }

    /** The notice on top, its message checked, then closed with its OK button. */
    private void closeNotice(int msgId) {
        // The latest dialog is taken to be the notice, so this must run straight after the action
        // that raised it and before any other dialog opens.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(msgId), text(notice, R.id.tv_message_value));
        click(notice.findViewById(R.id.bt_yes));
    }

    /**
     * The toggle writes the upload flag at once, with no save step, and enables or disables the
     * settings button to match; the notice shown on switching on is closed before toggling off
     * because closeNotice only inspects the latest dialog.
     */
    @Test
    public void uploadSwitchIsSavedAtOnceAndEnablesTheUploadSettings() {
        View tog = act.findViewById(R.id.update_tog), set = act.findViewById(R.id.uplpad_set);
        assertFalse(set.isEnabled());
        click(tog);
        assertTrue(Utl_Preference.getIsUpload(act));
        assertTrue(set.isEnabled());
        closeNotice(R.string.实时上传已开启);
        click(tog);
        assertFalse(Utl_Preference.getIsUpload(act));
        assertFalse(set.isEnabled());
    }

    /**
     * Checks, for each picker position, which fields the settings dialog shows, then that OK
     * refuses an incomplete form and saves a complete one.
     */
    @Test
    public void eachPlatformShowsItsFieldsAndOkSavesOnlyWithTheRequiredOnes() {
        click(act.findViewById(R.id.update_tog));
        click(act.findViewById(R.id.uplpad_set));
        Dialog dlg = ShadowDialog.getLatestDialog();
        // J GPS, A AppId/AppSecret, D device and flow number, U address, N user/password,
        // S the section fields, T the upload-mode label
        String[] shown = {"JDUN", "JADUN", "DN", "DUN", "N", "DU", "DU", "JADUN", "JADUN", "DU", "DU",
                "T", "S", "JADUN", "JADUN"};
        // The probe views follow the letters of "JADUNST" in order, so a shown probe k adds letter
        // k; for example, position 2 shows only DevNo and userName, giving "DN".
        int[] ids = {R.id.mTvJingDu, R.id.AppId, R.id.DevNo, R.id.upload_id, R.id.userName, R.id.section,
                R.id.mTvTieLv};
        // The picker opens as its own dialog, but the settings dialog stays the same object, so
        // every pick is checked against dlg.
        for (int p = 0; p < shown.length; p++) {
            click(dlg.findViewById(R.id.sp_sel_sever));
            pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_para), p);
            StringBuilder s = new StringBuilder();
            for (int k = 0; k < ids.length; k++)
                if (dlg.findViewById(ids[k]).isShown()) s.append("JADUNST".charAt(k));
            assertEquals("platform " + p, shown[p], s.toString());
        }
        // The loop ends on position 14, and that pick has filled the address field with a default
        // address.
        assertEquals("http://inspection-platform.example/api/v1/", text(dlg, R.id.upload_id));

        // 岩海 (1) with no user name: refused, nothing saved
        click(dlg.findViewById(R.id.sp_sel_sever));
        // Position 1 requires a user name: every other field is filled, so OK keeps the dialog
        // open, raises the empty-field notice, and leaves the flow-number preference as it was.
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_para), 1);
        type(dlg, R.id.userPassward, "pw");
        type(dlg, R.id.liushuihao, "LS-7");
        type(dlg, R.id.DevNo, "U9-01");
        type(dlg, R.id.upload_id, "http://127.0.0.1:8080/");
        click(dlg.findViewById(R.id.bt_OK));
        assertTrue(dlg.isShowing());
        closeNotice(R.string.不能为空);
        assertEquals("", Utl_Preference.getUploadLiuShuiHao(act));

        type(dlg, R.id.userName, "tester");
        click(dlg.findViewById(R.id.bt_OK));
        assertFalse(dlg.isShowing());
        // The chosen platform is stored as its position in the picker.
        assertEquals(1, Utl_Preference.getNetComSelect(act));
        assertEquals("tester", Utl_Preference.getUploadUserName(act));
        assertEquals("pw", Utl_Preference.getUploadUserPassward(act));
        assertEquals("LS-7", Utl_Preference.getUploadLiuShuiHao(act));
        assertEquals("U9-01", Utl_Preference.getNetWorkDevNO(act));
        assertEquals("http://127.0.0.1:8080/", Utl_Preference.getUploaAddress(act));
        // the fixed id platform 3 put in the field stays when another platform is picked
        assertEquals("YOUR_APP_ID", Utl_Preference.getAppId(act));
    }

    /**
     * Two bad inputs are refused one after the other, and the address is saved only after both are
     * corrected.
     */
    @Test
    public void serverAddressIsSavedAndMalformedValuesAreRefused() {
        click(act.findViewById(R.id.bt_editServer));
        Dialog dlg = ShadowDialog.getLatestDialog();
        // 300 is outside the 0 to 255 range of an IPv4 octet.
        type(dlg, R.id.et_serverIp, "192.168.1.300");
        click(dlg.findViewById(R.id.bt_sure));
        closeNotice(R.string.IP地址格式错误);
        type(dlg, R.id.et_serverIp, "127.0.0.1");
        // 65536 is one past the largest 16-bit port number.
        type(dlg, R.id.et_serverPort, "65536");
        click(dlg.findViewById(R.id.bt_sure));
        closeNotice(R.string.端口号取值范围为);
        // Neither refusal wrote the address preference.
        assertEquals(null, Utl_Preference.getObject(act, "NET_SERVER_IP"));

        type(dlg, R.id.et_serverPort, "9000");
        click(dlg.findViewById(R.id.bt_sure));
        assertFalse(dlg.isShowing());
        // kept with the last octet moved by 128, shown back as typed
        assertEquals("127.0.0.129", Utl_Preference.getObject(act, "NET_SERVER_IP"));
        assertEquals(Integer.valueOf(9000), Utl_Preference.getObject(act, "NET_SERVER_PORT"));
        click(act.findViewById(R.id.bt_editServer));
        assertEquals("127.0.0.1", text(ShadowDialog.getLatestDialog(), R.id.et_serverIp));
    }

    /**
     * Scans, picks a network, enters its password, then confirms it as the measuring network.
     */
    @Test
    public void wifiScanChooseAndPasswordConnectAndShowTheName() {
        click(act.findViewById(R.id.bt_editWifi));
        Dialog con = ShadowDialog.getLatestDialog();
        ListView list = (ListView) con.findViewById(R.id.wifi_list);
        // The device service reports three networks, and the confirm button stays disabled until
        // one is connected.
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(con.findViewById(R.id.rb_con).isEnabled());

        // Choosing row 1 opens the password dialog with that network's name already filled in.
        pick(list, 1);
        Dialog set = ShadowDialog.getLatestDialog();
        assertEquals("Site-AP", text(set, R.id.et_Pro_name));
        type(set, R.id.et_gj_name, "site-pw");
        click(set.findViewById(R.id.bt_yes));
        assertEquals(3, device.getWifiStatus());
        // A freshly built row view shows the adapter's current data, not a view drawn before the
        // connect.
        TextView flag = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content_flag);
        assertEquals(act.getString(R.string.已连接), flag.getText().toString());

        // Once a network is connected, confirming closes the list, puts the name on the screen and
        // stores both name and password in the device service.
        click(con.findViewById(R.id.rb_con));
        assertFalse(con.isShowing());
        assertEquals("Site-AP", ((TextView) act.findViewById(R.id.tv_wifiName)).getText().toString());
        assertEquals("Site-AP", device.getNetWorkWiFiName());
        assertEquals("site-pw", device.getNetWorkWiFiPassWord());
    }
}
