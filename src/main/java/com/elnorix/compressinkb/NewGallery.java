/*
 * Lets the user load an image, see its size, enter a target size in KB or MB, and save a JPEG
 * re-encode whose quality comes from the ratio of target to original size. The image path arrives
 * as the "path" extra, or later from the system picker through onActivityResult. showImage decodes
 * the image and refreshes originalBytes plus the size fields that formatFileSize sets as side
 * effects. A save click turns the input into targetBytes and compressPercent. saveCompressedImage
 * then writes the file, registers it with the media scanner and, after an optional interstitial
 * ad, opens SharingActivity with the saved path and finishes.
 */
package com.elnorix.compressinkb;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class NewGallery extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private ImageView imageView;
    private EditText sizeInput;
    TextView defaultSizeText;
    TextView leastSizeText;
    TextView twoText;
    TextView oneText;
    Button saveButton, changeButton;

    /**
     * Full-resolution bitmap decoded by showImage; it is compressed as is, with no scaling, so the
     * saved file keeps the source dimensions.
     */
    private Bitmap selectedBitmap;
    /**
     * Root under which the output folder is created: external storage when mounted, otherwise the
     * app's internal files directory, as chosen in onCreate.
     */
    private File saveDir;
    String[] sizeUnits = {"KB", "MB"};
    Spinner sizeSpinner;
    /**
     * Only sets the saved file's extension; showImage replaces it with "png", "jpg" or "jpeg" by
     * path suffix, while the encoder in saveCompressedImage always writes JPEG data.
     */
    String outputFormat = "JPG";
    /**
     * Requested size in bytes, recomputed from the input on each save click.
     */
    private double targetBytes;
    private DecimalFormat sizeFormat;
    private String sizeLabel, kbSizeLabel;
    /**
     * One fiftieth of the original size, set by formatFileSize; a target at or below it triggers
     * the warning toast on save.
     */
    private double minTargetBytes;


    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private String imagePath;
    /**
     * Byte length of the file at imagePath, refreshed by showImage and used as the denominator of
     * compressPercent.
     */
    private long originalBytes;

    /**
     * Returns the size as an "x.xxMB" label and, as side effects, sets sizeFormat, kbSizeLabel and
     * minTargetBytes, which showImage and the save click read afterwards. For 2,097,152 bytes it
     * returns "2.00MB", sets kbSizeLabel to "2048.00KB" and minTargetBytes to 41943.
     */
    public String formatFileSize(long size) {
        String hrSize = null;

        sizeFormat = new DecimalFormat("0.00");

        double b = size;
        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        // size / 50 is long division, so the fraction is dropped before widening to double:
        // 2,097,152 / 50 gives 41943.
        minTargetBytes = (size / 50);
        System.out.println("rerere...........00  " + k / 50);

        if (g > 1) {
            hrSize = sizeFormat.format(g).concat("GB");
        } else if (m > 1) {
            hrSize = sizeFormat.format(m).concat("MB");
        } else if (k > 1) {
            hrSize = sizeFormat.format(k).concat("KB");
        } else {
            hrSize = sizeFormat.format(b).concat("Bytes");
        }
        sizeLabel = hrSize;
        // The returned label is always given in MB, the KB form is kept in kbSizeLabel
        sizeLabel = sizeFormat.format(m).concat("MB");
        kbSizeLabel = sizeFormat.format(k).concat("KB");

        return sizeLabel;
    }

    /**
     * Target as a percentage of originalBytes, set on each save click just before
     * saveCompressedImage reads it for the JPEG quality.
     */
    private double compressPercent;


    /**
     * Writes selectedBitmap as JPEG into the output folder, asks the media scanner to index it,
     * then navigates to SharingActivity. Returns the absolute path, or null when anything before
     * the path assignment threw.
     */
    protected String saveCompressedImage(Bitmap selectedBitmap) {

        String savedImagePath = null;
        try {


            // mkdirs creates missing parents and its result is not checked; a failure shows up as
            // the stream constructor throwing below.
            String outputFolder = saveDir.getAbsolutePath() + "/MyCompressortoKb/";
            File dir = new File(outputFolder);
            dir.mkdirs();

            // The name carries the current time in milliseconds (Compresskb_<millis>.<ext>), which
            // ResultActivity relies on when it sorts saved files newest first.
            String outputFileName = "Compresskb_" + System.currentTimeMillis() + "." + outputFormat;
            File outputFile = new File(dir, outputFileName);


            // A file of this name exists only if two saves land in the same millisecond; deleting
            // it lets the new data replace it.
            if (outputFile.exists()) {
                boolean del = outputFile.delete();
                System.out.println(" " + del);
            }
            try (FileOutputStream fOut = new FileOutputStream(outputFile)) {


                // Quality is 5 plus the integer part of the target/original percentage, e.g. 25.0
                // gives 30, at most 100. The written size is never compared against targetBytes.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG,
                        Math.min(100, 5 + ((int) compressPercent)), fOut);
                fOut.flush();
                fOut.close();


                savedImagePath = outputFile.getAbsolutePath();
                System.out.println("ttt................ " + savedImagePath);
                // Scanning makes the new file visible to other apps through MediaStore; the
                // callback only logs the path and the resulting URI.
                MediaScannerConnection.scanFile(this, new String[]{outputFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
            } catch (Exception e1) {

                e1.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure nothing navigates, and the user stays on this screen with a toast.
        if (savedImagePath == null) {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
        } else {

            // When an interstitial is ready, navigation waits for it. Both closing the ad and a
            // load failure request a fresh ad and then start SharingActivity, so the listener has
            // to be set before show().
            if (interstitialAd.isLoaded()) {
                final String finalPath = savedImagePath;
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                        builder.addTestDevice("EA0E9DFEA80CE8AD2DBBBA3D51AF09E7");
                        adRequest = builder.build();
                        // Begin loading your interstitial.
                        interstitialAd.loadAd(adRequest);
                        Intent intent = new Intent(NewGallery.this, SharingActivity.class);
                        intent.putExtra("path", finalPath);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                        builder.addTestDevice("EA0E9DFEA80CE8AD2DBBBA3D51AF09E7");
                        adRequest = builder.build();
                        // Begin loading your interstitial.
                        interstitialAd.loadAd(adRequest);
                        Intent intent = new Intent(NewGallery.this, SharingActivity.class);
                        intent.putExtra("path", finalPath);
                        startActivity(intent);
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                // No ad is ready, so the sharing screen opens right away.
                Intent intent = new Intent(NewGallery.this, SharingActivity.class);
                intent.putExtra("path", savedImagePath);
                startActivity(intent);
                finish();
            }
        }

        // The save click handler ignores this value; the navigation above has already used it.
        return savedImagePath;
    }


    /**
     * Refreshes everything derived from imagePath: extension, preview bitmap, originalBytes and
     * both size texts. imagePath must be non-null, or endsWith throws.
     */
    void showImage() {
        // Suffix checks are case-sensitive, so a path ending in "JPG" or any other extension keeps
        // the previous outputFormat.
        if (imagePath.endsWith("png")) {
            outputFormat = "png";
        } else if (imagePath.endsWith("jpg")) {
            outputFormat = "jpg";
        } else if (imagePath.endsWith("jpeg")) {
            outputFormat = "jpeg";
        }
        selectedBitmap = BitmapFactory.decodeFile(imagePath);
        imageView.setImageBitmap(selectedBitmap);
        // File.length() returns 0 for a missing file, which makes originalBytes and minTargetBytes
        // 0.
        originalBytes = new File(imagePath).length();
        // Java evaluates the concatenation left to right, so formatFileSize runs and updates
        // kbSizeLabel before kbSizeLabel is read in the same expression.
        defaultSizeText
                .setText("File Size is : " + formatFileSize(originalBytes) + " Or " + kbSizeLabel);
        // originalBytes / 51200 is long division by 50 × 1024, i.e. minTargetBytes in KB with the
        // fraction dropped: 2,097,152 bytes gives 40, shown as "40.00KB". It relies on
        // formatFileSize having created sizeFormat in the statement above.
        leastSizeText.setText("Least compression size is :" + sizeFormat.format((originalBytes / 51200)).concat("KB"));


    }

    /**
     * Created and first loaded in onCreate, then reloaded by the listener set in
     * saveCompressedImage after each showing.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 112 is the request code the change button passes to startActivityForResult.
        if (requestCode == 112) {
            if (resultCode == RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                // Resolves the picked content URI to a filesystem path through the MediaStore DATA
                // column, since showImage works on paths.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().
                        query(imageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                // A null path leaves the previous image and its sizes in place.
                if (picturePath != null) {
                    imagePath = picturePath;
                    showImage();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gallery);

        AdView publisherAdView = findViewById(R.id.adView);
        // Visibility is decided once here; a later change in connectivity does not show or hide
        // the banner.
        int visibility = isNetworkAvailable() ? View.VISIBLE : View.GONE;
        publisherAdView.setVisibility(visibility);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest pubRequest = builder.build();
        publisherAdView.loadAd(pubRequest);

        // Interstitial ad ================================================

        interstitialAd = new InterstitialAd(this);
        // Preloading here gives the interstitial time to be loaded by the time the first save
        // finishes.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);


        defaultSizeText = findViewById(R.id.defaultsize);
        oneText = findViewById(R.id.onetv);
        twoText = findViewById(R.id.twotv);
        imageView = findViewById(R.id.image);
        sizeInput = findViewById(R.id.filesize);
        saveButton = findViewById(R.id.save);
        changeButton = findViewById(R.id.change);
        sizeSpinner = findViewById(R.id.sizespinner);
        sizeInput = findViewById(R.id.filesize);
        leastSizeText = findViewById(R.id.leastize);


        Typeface font = Typeface.createFromAsset(getAssets(), "CaviarDreams_Bold.ttf");
        oneText.setTypeface(font);
        defaultSizeText.setTypeface(font);
        leastSizeText.setTypeface(font);
        twoText.setTypeface(font);
        saveButton.setTypeface(font);
        changeButton.setTypeface(font);

        // The launching intent must carry a "path" extra, because showImage at the end of onCreate
        // dereferences it.
        imagePath = getIntent().getStringExtra("path");

        sizeSpinner.setOnItemSelectedListener(this);

        //Creating the ArrayAdapter instance having the sizeUnits list
        ArrayAdapter unitAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sizeUnits);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        sizeSpinner.setAdapter(unitAdapter);

        boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

        // External storage is used only when its state is MEDIA_MOUNTED.
        saveDir = isSDPresent ? Environment.getExternalStorageDirectory() : getFilesDir();


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank or all-space input is rejected before parsing.
                if (!TextUtils.isEmpty(sizeInput.getText().toString().trim())) {
                    // KB multiplies by 1024 and MB by 1,048,576: "300" with KB gives 307,200
                    // bytes.
                    if (sizeSpinner.getSelectedItem().toString().equals("KB")) {
                        targetBytes = Long.parseLong(sizeInput.getText().toString()) * 1024.0;
                    } else {
                        targetBytes = Long.parseLong(sizeInput.getText().toString()) * 1024.0 * 1024.0;
                    }


                    // Only targets below the original size go on; an equal or larger one gets a
                    // toast and nothing is saved.
                    if (targetBytes < originalBytes) {

                        // Both branches fall through to the compression below; a target at or
                        // under minTargetBytes only adds the toast.
                        if (targetBytes > minTargetBytes) {
                            System.out.println("ttffttff........ " + targetBytes);
                            System.out.println("ttffttff........ " + minTargetBytes);

                        } else {
                            Toast.makeText(NewGallery.this, "Can't Compress give high value", Toast.LENGTH_SHORT).show();
                        }

                        // Example: 307,200 of 1,048,576 bytes gives 29.296875, which
                        // saveCompressedImage turns into quality 34.
                        compressPercent = 100 * targetBytes / originalBytes;
                        System.out.println("ttffttff........ " + compressPercent);

                        saveCompressedImage(selectedBitmap);


                    } else {
                        Toast.makeText(NewGallery.this, "Please give less than original size", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(NewGallery.this, "Please give required size", Toast.LENGTH_SHORT).show();

                }
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker; the result returns through onActivityResult with
                // code 112.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 112);
            }
        });
        // Shows the image passed in the intent and fills originalBytes and minTargetBytes before
        // any save click can read them.
        showImage();


        // The rate button plays its animation first and opens the store listing for this package
        // when the animation ends.
        ImageView rateit = findViewById(R.id.rate);
        rateit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation aniFade1 = AnimationUtils.loadAnimation(NewGallery.this,
                        R.anim.buttonsanim);
                aniFade1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        String appPackageName = "com.elnorix.compressinkb";
                        Uri uristore = Uri.parse("market://details?id=" + appPackageName);
                        Intent i = new Intent(Intent.ACTION_VIEW);


                        i.setData(uristore);
                        startActivity(i);
                        // Asks for garbage collection after leaving for the store; the JVM may
                        // ignore the request.
                        System.gc();
                        Runtime.getRuntime().gc();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                v.startAnimation(aniFade1);


            }
        });


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The chosen unit is read with getSelectedItem at save time, so selection events need no
     * handling.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
