package hc.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/**
 * The instrument's part before the app starts: external storage mounted, with the SD card and a
 * USB disk as its volumes (folders here). Then Base_App starts as written.
 */
public class TestApp extends Base_App {

    public static File sdCard() {
        return Environment.getExternalStorageDirectory();
    }

    public static File usbDisk() {
        return new File(sdCard().getParentFile(), "usb");
    }

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        usbDisk().mkdirs();
        ShadowStatFs.registerStats(sdCard(), 1 << 20, 1 << 19, 1 << 19); // 4 GiB, half free
        StorageManager storage = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", sdCard(), "SD",
                UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", usbDisk(), "USB",
                UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());
        super.onCreate();
    }
}
