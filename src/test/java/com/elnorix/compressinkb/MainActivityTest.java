/*
 * Drives the launcher screen from start to finish under Robolectric. The launcher activity is
 * found by resolving a MAIN/LAUNCHER intent through the package manager rather than by naming it,
 * and then both of its buttons are clicked. A small JPEG is written to app storage and handed back
 * as a fake gallery result, so the path read through the content resolver must reach NewGallery
 * unchanged.
 */
package com.elnorix.compressinkb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherPicksPictureForNewGalleryAndOpensSavedPictures() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.elnorix.compressinkb");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0);
        // Class.forName on the resolved name ties the manifest's launcher entry to the activity
        // that has the select and saved buttons.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.select).performClick();
        // The pick must be started for a result, not plainly, or this returns null and the checks
        // that follow fail.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        File picture = Pictures.jpeg(new File(activity.getFilesDir(), "picked.jpg"), 40, 30);
        // Pictures.picked registers a cursor for a made-up content URI, so the query in
        // onActivityResult returns this picture's path.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Pictures.picked(picture.getPath()));
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(NewGallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(picture.getPath(), gallery.getStringExtra("path"));

        // Each getNextStartedActivity call consumes one started intent, so this reads the
        // ResultActivity launch and not the earlier NewGallery one.
        activity.findViewById(R.id.saved).performClick();
        assertEquals(ResultActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
