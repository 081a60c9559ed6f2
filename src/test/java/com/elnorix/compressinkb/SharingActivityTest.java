/*
 * Tests the sharing screen and the features it shares with the other screens: the preview, a send
 * through the system chooser, direct sends to three app buttons, the rate button and the ad
 * banner. Before each test, a small JPEG is written into MyCompressortoKb on mounted emulated
 * storage. open starts any screen with a "path" extra. assertSends checks that a send carries the
 * file as a content URI under the app's FileProvider authority, ending in the file's name.
 */
package com.elnorix.compressinkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {

    private File saved;

    @Before
    public void savePicture() throws Exception {
        // FileProvider keeps the roots it first read in a static cache, while each test has new
        // storage folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saved = Pictures.jpeg(new File(Environment.getExternalStorageDirectory(),
                "MyCompressortoKb/Compresskb_1765000000000.jpg"), 60, 40);
    }

    private static <T extends Activity> T open(Class<T> screen, File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("path", file.getPath());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertSends(Intent send, File file) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.elnorix.compressinkb.fileprovider", stream.getAuthority());
        assertEquals(file.getName(), stream.getLastPathSegment());
    }

    @Test
    public void previewsAndSharesThroughChooser() throws Exception {
        // A second file in app-internal storage checks that the FileProvider maps that root as
        // well as external storage.
        File inFilesDir = Pictures.jpeg(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "MyCompressortoKb/b.jpg"), 60, 40);
        for (File file : new File[]{saved, inFilesDir}) {
            SharingActivity activity = open(SharingActivity.class, file);
            assertNotNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
            activity.findViewById(R.id.tv5).performClick();
            // The share button wraps the send in ACTION_CHOOSER, with the real intent in
            // EXTRA_INTENT.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertSends((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), file);
        }
    }

    @Test
    public void appButtonsSayWhenAppIsNotInstalled() {
        SharingActivity activity = open(SharingActivity.class, saved);
        int[] buttons = {R.id.tv2, R.id.tv3, R.id.tv4};
        String[] names = {"Facebook", "Instagram", "WhatsApp"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(names[i] + " is not currently installed on your phone",
                    ShadowToast.getTextOfLatestToast());
        }
        // With no app installed, each button only shows a toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appButtonsSendToInstalledApp() {
        SharingActivity activity = open(SharingActivity.class, saved);
        int[] buttons = {R.id.tv2, R.id.tv3, R.id.tv4};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        Intent send = null;
        for (int i = 0; i < buttons.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            // Installing each package just before its click makes that button send straight to
            // that package.
            shadowOf(activity.getPackageManager()).installPackage(info);
            activity.findViewById(buttons[i]).performClick();
            send = shadowOf(activity).getNextStartedActivity();
            assertEquals(packages[i], send.getPackage());
            assertSends(send, saved);
        }
        // The read-permission flag on the URI is checked only on the last send.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void rateOpensStoreListingAfterAnimationOnEachScreen() {
        // One helper opens all three screens, so each of them gets the saved file's path.
        Activity[] screens = {open(NewGallery.class, saved), open(ResultActivity.class, saved),
                open(SharingActivity.class, saved)};
        for (Activity activity : screens) {
            activity.findViewById(R.id.rate).performClick();
            // The store intent starts only after the button's animation, so the looper is advanced
            // one second before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            // The URI points at this package's own listing.
            assertEquals(Uri.parse("market://details?id=com.elnorix.compressinkb"), rate.getData());
        }
    }

    @Test
    public void bannerShownOnlyWhenOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with an active network, so the banner shows; clearing the active
        // network info below makes the same screens hide it.
        assertEquals(View.VISIBLE, open(NewGallery.class, saved).findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, open(SharingActivity.class, saved).findViewById(R.id.adView).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open(NewGallery.class, saved).findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, open(SharingActivity.class, saved).findViewById(R.id.adView).getVisibility());
    }
}
