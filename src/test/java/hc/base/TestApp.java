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
 * The instrument's part before the app starts: external storage mounted, with the instrument's three
 * volumes (folders here): the SD card, the flash and the USB disk last. Then Base_App starts as written.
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
        ShadowStatFs.registerStats(sdCard(), 1 << 20, 1 << 19, 1 << 19); // 4 GiB, half free
        StorageManager storage = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        for (File volume : new File[]{sdCard(), new File(sdCard().getParentFile(), "flash"), usbDisk()}) {
            volume.mkdirs();
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(volume.getName(), volume, volume.getName(),
                    UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());
        }
        super.onCreate();
    }
}
