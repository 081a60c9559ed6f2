/*
 * Tests the screen that shows a picked picture and saves a smaller JPEG copy of it. Before each
 * test, emulated external storage is mounted with a noisy 700x500 JPEG under DCIM, and the screen
 * is opened with that path. Saving writes into the MyCompressortoKb folder on that storage and
 * starts SharingActivity. The helpers check the size labels and the preview, or fill in the target
 * size and unit and then click save.
 */
package com.elnorix.compressinkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
public class NewGalleryTest {

    private File picture;
    private File saveFolder;

    @Before
    public void mountStorageWithPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        picture = Pictures.jpeg(new File(storage, "DCIM/photo.jpg"), 700, 500);
        saveFolder = new File(storage, "MyCompressortoKb");
    }

    private NewGallery open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGallery.class)
                .putExtra("path", picture.getPath());
        return Robolectric.buildActivity(NewGallery.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The size label shows MB and KB with two decimals, and the least size is the byte count
     * divided by 51200 (a fiftieth of the KB size), truncated to whole KB. For example, a
     * 153600-byte file reads "0.15MB Or 150.00KB" with a least size of "3.00KB".
     */
    private static void assertShows(Activity activity, File file, int width) {
        DecimalFormat format = new DecimalFormat("0.00");
        long size = file.length();
        assertEquals("File Size is : " + format.format(size / 1024.0 / 1024.0) + "MB Or "
                + format.format(size / 1024.0) + "KB", text(activity, R.id.defaultsize));
        assertEquals("Least compression size is :" + size / 51200 + ".00KB",
                text(activity, R.id.leastize));
        ImageView image = activity.findViewById(R.id.image);
        // The width of the shown bitmap tells which picture the preview holds and that it keeps
        // its full width.
        assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /**
     * The tests pass unit 0 with KB numbers derived from picture.length()/1024, and unit 1 for a
     * target larger than the picture.
     */
    private static void save(Activity activity, String size, int unit) {
        ((EditText) activity.findViewById(R.id.filesize)).setText(size);
        ((Spinner) activity.findViewById(R.id.sizespinner)).setSelection(unit);
        activity.findViewById(R.id.save).performClick();
    }

    @Test
    public void showsPictureAndSizes() {
        assertShows(open(), picture, 700);
    }

    @Test
    public void savesSmallerJpegAndOpensSharing() throws Exception {
        NewGallery activity = open();
        // A quarter of the original size in KB is far above the least size of about a fiftieth, so
        // the save succeeds and shows no warning toast.
        save(activity, String.valueOf(picture.length() / 1024 / 4), 0);

        File[] saved = saveFolder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Compresskb_\\d+\\.jpg"));
        assertTrue(saved[0].length() > 0 && saved[0].length() < picture.length());
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved bytes are JPEG data.
        assertTrue(bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
        // The test expects the size drop to come without the picture being scaled down.
        assertEquals(700, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        Intent sharing = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        assertEquals(saved[0].getPath(), sharing.getStringExtra("path"));
        assertTrue(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesTargetJustBelowOriginalSize() {
        NewGallery activity = open();
        // One KB below the original is the edge just inside the allowed range, and it must still
        // save.
        save(activity, String.valueOf(picture.length() / 1024 - 1), 0);
        assertEquals(1, saveFolder.listFiles().length);
        assertEquals(SharingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesEmptyOrTooLargeTargetAndWarnsBelowLeastSize() {
        NewGallery activity = open();
        // A blank entry and a target above the original size both stop before any file is written;
        // listFiles returns null because the folder has not been created yet.
        save(activity, " ", 0);
        assertEquals("Please give required size", ShadowToast.getTextOfLatestToast());
        save(activity, "1", 1);
        assertEquals("Please give less than original size", ShadowToast.getTextOfLatestToast());
        assertNull(saveFolder.listFiles());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 1 KB is below the least size, yet the save still goes through with a warning toast and
        // opens sharing.
        save(activity, "1", 0);
        assertEquals("Can't Compress give high value", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saveFolder.listFiles().length);
        assertEquals(SharingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeShowsNewlyPickedPicture() throws Exception {
        NewGallery activity = open();
        activity.findViewById(R.id.change).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The change button uses request code 112, apart from the launcher's 111.
        assertEquals(112, pick.requestCode);

        File second = Pictures.jpeg(new File(picture.getParent(), "second.jpg"), 300, 200);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                Pictures.picked(second.getPath()));
        // The labels and preview must now follow the new 300-wide file, not the first picture.
        assertShows(activity, second, 300);
    }
}
