/*
 * Previews a saved image and hands it to other apps. onCreate reads the file path from the "path"
 * extra and turns it once into fileUri: a content URI from the FileProvider on API 23 and later, a
 * file URI before that. Every share method sends that URI as an image/jpeg stream, either through
 * the system chooser or to one fixed package after isPackageInstalled confirms it is present, with
 * a toast otherwise.
 */
package com.elnorix.compressinkb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class SharingActivity extends AppCompatActivity {


    private ImageView previewImage;
    private String filePath;
    private Uri fileUri;

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; that
     * exception is the only way this returns false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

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

    /**
     * Shares through the system chooser with fileUri as the stream. Being public void with a
     * single View argument is the form the platform requires for a click handler named in a
     * layout.
     */
    public void moreapps(View view) {


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sharing);

        previewImage = findViewById(R.id.image);
        filePath = getIntent().getStringExtra("path");
        fileUri = Uri.parse(filePath);
        // API levels above 22 get a content URI from the FileProvider with this authority, which
        // must match the provider declared for the app. Older levels get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.elnorix.compressinkb.fileprovider", new File(filePath));
        } else {
            fileUri = Uri.fromFile(new File(filePath));
        }


        // ===== AdMob =====================
        AdView publisherAdView = findViewById(R.id.adView);
        // The banner is shown only if a network is connected at creation time; the ad request is
        // sent either way.
        int visibility = isNetworkAvailable() ? View.VISIBLE : View.GONE;
        publisherAdView.setVisibility(visibility);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest pubRequest = builder.build();
        publisherAdView.loadAd(pubRequest);
        // =================================


        TextView textView1 = findViewById(R.id.tv1);
        TextView textView4 = findViewById(R.id.tv4);
        TextView textView3 = findViewById(R.id.tv3);
        TextView textView2 = findViewById(R.id.tv2);
        TextView textView5 = findViewById(R.id.tv5);


        Typeface myCustomFont =
                Typeface.createFromAsset(getAssets(), "CaviarDreams_Bold.ttf");
        textView1.setTypeface(myCustomFont);
        textView2.setTypeface(myCustomFont);
        textView3.setTypeface(myCustomFont);
        textView4.setTypeface(myCustomFont);
        textView5.setTypeface(myCustomFont);

        // Decodes the whole file at full resolution for the preview.
        previewImage.setImageBitmap(BitmapFactory.decodeFile(filePath));

        ImageView rateit = findViewById(R.id.rate);
        rateit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Animation aniFade1 = AnimationUtils.loadAnimation(SharingActivity.this,
                        R.anim.buttonsanim);
                aniFade1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Opens this package's store listing once the button animation has
                        // finished.
                        String appPackageName = "com.elnorix.compressinkb";
                        Uri uristore = Uri.parse("market://details?id=" + appPackageName);
                        Intent i = new Intent(Intent.ACTION_VIEW);


                        i.setData(uristore);
                        startActivity(i);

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

    /**
     * Sends the image to one fixed package. The try covers the intent launch, so a failure there,
     * such as no matching activity, ends in a toast instead of a crash.
     */
    public void openface(View view) {

        if (isPackageInstalled("com.facebook.katana")) {
            try {
                getPackageManager().getPackageInfo("com.facebook.katana",
                        0);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.setType("image/jpeg");
                intent.setPackage("com.facebook.katana");
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT)
                        .show();
            }

        } else {
            Toast.makeText(getApplicationContext(),
                    "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pattern as openface for another package; any exception from building or launching the
     * intent shows a generic error toast.
     */
    public void openinsta(View view) {
        if (isPackageInstalled("com.instagram.android")) {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            try {
                intent.setType("image/jpeg");

                intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                intent.setPackage("com.instagram.android");
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "Instagram is not currently installed on your phone", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Like openinsta, but it also grants the receiving app read access to fileUri, which a content
     * URI needs before another app can open it.
     */
    public void openwhatsapp(View view) {
        if (isPackageInstalled("com.whatsapp")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.setType("image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }

    }
}
