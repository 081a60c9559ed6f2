/*
 * Gives tests real picture files and gallery results without a device. jpeg fills a bitmap with
 * random opaque colours seeded by the width, so the same size always gets the same pixels; the
 * noise keeps the JPEG large enough for size tests. picked registers a cursor on Robolectric's
 * content resolver for a URI built from the path's hash, so a query on the returned intent's data
 * yields that path.
 */
package com.elnorix.compressinkb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/** Test pictures: real, noisy JPEG files, and gallery pick results that name them. */
final class Pictures {

    static File jpeg(File file, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        Random random = new Random(width);
        for (int i = 0; i < pixels.length; i++) {
            // 0xFF000000 sets full alpha, and nextInt(0x1000000) draws any 24-bit RGB value.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Creates the parent folders, such as DCIM, that fresh emulated storage lacks.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A gallery result whose content URI has a DATA column naming path. */
    static Intent picked(final String path) {
        // Distinct paths give distinct URIs unless their hashes collide, so two picks in one test
        // get separate cursors.
        Uri uri = Uri.parse("content://gallery/images/" + path.hashCode());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(uri, new BaseCursor() {
                    @Override
                    public boolean moveToFirst() {
                        // The cursor has no real rows: moveToFirst only reports success, and
                        // getString returns the path for any column.
                        return true;
                    }

                    @Override
                    public int getColumnIndex(String columnName) {
                        // Only DATA maps to column 0; any other name gives -1.
                        return MediaStore.Images.Media.DATA.equals(columnName) ? 0 : -1;
                    }

                    @Override
                    public String getString(int columnIndex) {
                        return path;
                    }

                    @Override
                    public void close() {
                    }
                });
        return new Intent().setData(uri);
    }
}
