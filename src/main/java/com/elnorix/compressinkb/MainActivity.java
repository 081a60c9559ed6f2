/*
 * Sets up two buttons on the launch screen: one asks the system gallery for an image with request
 * code 111, the other opens ResultActivity straight away. The gallery's answer comes back through
 * onActivityResult, which turns the returned content URI into a file path by reading the
 * MediaStore DATA column of its first row. Only when that path is found does it start NewGallery,
 * passing the path under the "path" extra.
 */
package com.elnorix.compressinkb;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: picks a picture from the gallery for NewGallery, or opens the saved pictures.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 111);
            }
        });
        findViewById(R.id.saved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ResultActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results with no intent all fall through without
        // starting anything.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            cursor.moveToFirst();
            String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            // A row whose DATA column is null gives no path, so no screen opens.
            if (picturePath != null) {
                Intent intent = new Intent(this, NewGallery.class);
                intent.putExtra("path", picturePath);
                startActivity(intent);
            }
        }
    }
}
