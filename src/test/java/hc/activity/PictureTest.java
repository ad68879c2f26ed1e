/*
 * Exercises the picture screen's capture, preview and delete steps, with a small content provider
 * registered under the media-store authority acting as the host's media store. The test plays the
 * camera app: it takes the capture intent's output URI, writes a 640x480 JPEG through the resolver
 * while the activity is stopped, then delivers RESULT_OK and restarts the activity so the screen
 * loads the file it asked for. Two more files written straight into the pile's folder bring the
 * count to three. After that, the capture button starts nothing, and delete removes only the
 * selected picture.
 */
package hc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.hc.cezhuang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import hc.base.TestApp;
import hc.util.Utl_File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PictureTest {

    /**
     * The host's media store: Android 11+ has it index a file:// EXTRA_OUTPUT of a target-22 app
     * and hands the camera its content:// URI, which opens that file.
     */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Files registered through call(), in order; a file's index in this list is the last path
         * segment of the URI handed back, which is how openFile maps a URI back to its file.
         */
        private final List<File> mFiles = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            mFiles.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (mFiles.size() - 1)));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A segment that is not a number throws NumberFormatException, and an index never
            // handed out throws IndexOutOfBoundsException; the mode string (such as "w") is
            // converted to the open flags.
            return ParcelFileDescriptor.open(mFiles.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining provider operations are not used by the flow under test and do nothing,
         * returning null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void takeViewAndDeletePicturesUpToThree() throws Exception {
        // Registered before the activity is built, so the resolver calls that the screen and the
        // test make reach this provider.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        Intent intent = new Intent().putExtra("ProName", "图片工程").putExtra("GjName", "P1");
        ActivityController<Act_Picture> controller = Robolectric.buildActivity(Act_Picture.class, intent).setup();
        Act_Picture act = controller.get();
        ShadowActivity shadow = shadowOf(act);

        // the camera app: writes the picture where the intent asks, then the screen comes back
        act.findViewById(R.id.ui_picture_photograph).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity is paused and stopped, as when the camera takes the foreground, and the
        // picture is written before the result is delivered, so the file exists when the screen
        // handles it.
        controller.pause().stop();
        try (OutputStream os = act.getContentResolver().openOutputStream(out)) {
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", os);
        }
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        controller.restart().resume();

        // Pictures are kept under the project name and pile name taken from the intent extras.
        File dir = new File(Utl_File.PIC_PATH, "图片工程/P1");
        assertEquals(1, dir.list().length);
        // The preview bitmap keeps the full 640-pixel width of the written image.
        assertEquals(640, ((BitmapDrawable) ((ImageView) act.findViewById(R.id.ui_picture_image1)).getDrawable()).getBitmap().getWidth());
        // Tapping the preview selects it, and its label becoming visible shows the selection.
        act.findViewById(R.id.ui_picture_image1).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ui_picture_tv1).getVisibility());

        // With these two the folder holds three pictures, and the next capture click starts no
        // activity.
        for (String name : new String[]{"20240101_010101.jpg", "20240101_020202.jpg"}) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, name));
        }
        act.findViewById(R.id.ui_picture_photograph).performClick();
        assertNull(shadow.getNextStartedActivityForResult());

        // Only the selected picture is removed (three files become two), and its selection label
        // is hidden again.
        act.findViewById(R.id.ui_picture_delete).performClick();
        assertEquals(2, dir.list().length);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.ui_picture_tv1).getVisibility());
    }
}
