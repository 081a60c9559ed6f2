/*
 * Checks the saved-pictures screen against files placed in the MyCompressortoKb folder of mounted
 * emulated storage. open() builds the activity and then pumps the main looper until its progress
 * dialog closes, because the list and the grid fill only after a background task finishes. The
 * tests then read the static savedPaths list, the grid cells and the result of a simulated tap, or
 * the toast shown for an empty folder.
 */
package com.elnorix.compressinkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private File folder;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "MyCompressortoKb");
        folder.mkdirs();
    }

    private ResultActivity open() throws InterruptedException {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // The listing runs once the AsyncTask's empty background step returns.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            // Sleeping lets the background thread finish, and idle then runs the follow-up step on
            // the main looper; 200 rounds of 10 ms cap the wait at about two seconds.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void listsSavedPicturesNewestFirstAndTapOpensSharing() throws Exception {
        // The timestamps are written out of order, so the expected newest-first list can't simply
        // come from creation order.
        for (long ms : new long[]{1765000000200L, 1765000000300L, 1765000000100L}) {
            Pictures.jpeg(new File(folder, "Compresskb_" + ms + ".jpg"), 60, 40);
        }
        ResultActivity activity = open();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(folder + "/Compresskb_1765000000300.jpg",
                folder + "/Compresskb_1765000000200.jpg", folder + "/Compresskb_1765000000100.jpg"),
                ResultActivity.savedPaths);

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // With two columns, all three cells are laid out at once, which getChildAt below relies
        // on.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i)).getDrawable());
        }

        // The second cell holds the second-newest file (…200), so tapping its centre must pass
        // that path on to SharingActivity.
        View cell = grid.getChildAt(1);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a single tap for the GestureDetector
        // in RecyclerTouchListener.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent sharing = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        assertEquals(folder + "/Compresskb_1765000000200.jpg", sharing.getStringExtra("path"));
    }

    @Test
    public void emptyFolderSaysNoSavedImages() throws Exception {
        // With an empty folder the screen still opens and reports the absence by toast.
        open();
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
    }
}
