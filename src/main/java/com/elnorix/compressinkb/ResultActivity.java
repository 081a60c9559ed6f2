/*
 * Shows the images saved in the external-storage output folder as a two-column grid and opens
 * SharingActivity for the tapped one. onCreate starts LoadImagesTask: its onPreExecute shows a
 * progress dialog and its onPostExecute calls loadSavedImages on the main thread. That method
 * fills the static savedPaths list newest first, dismisses the dialog and binds a PhotoAdapter
 * over the same list, so grid positions index savedPaths directly in the touch listener.
 */
package com.elnorix.compressinkb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ResultActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Created in LoadImagesTask.onPreExecute and dismissed in loadSavedImages, so that method must
     * run only after the task has started.
     */
    private ProgressDialog progressDialog;
    PhotoAdapter imageAdapter;


    /**
     * Static, so it outlives this activity; it is cleared and refilled on every load and is the
     * very list the adapter shows, which keeps click positions aligned with paths.
     */
    public static ArrayList<String> savedPaths = new ArrayList<>();

    public void loadSavedImages() {
        savedPaths.clear();
        // Same folder NewGallery writes into when external storage is mounted.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/MyCompressortoKb/");

        File[] fileArray = file.listFiles();
        // The toast fires only when the folder exists and is empty; a missing folder gives null
        // here and an empty grid with no toast.
        if (fileArray != null) {
            if (fileArray.length == 0) {
                Toast.makeText(getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
            }
        }
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            if (listFile != null) {
                // Names carry the save time in ms, so after sorting by name the newest files are
                // listed first
                Arrays.sort(listFile);
                for (int i = listFile.length - 1; i >= 0; i--) {

                    savedPaths.add(listFile[i].getAbsolutePath());
                }
            }
        }
        progressDialog.dismiss();
        // A new adapter is built on every load over the refilled savedPaths.
        imageAdapter = new PhotoAdapter(this, savedPaths);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        recyclerView = findViewById(R.id.recyclerView);
        // ===== AdMob =====================
        AdView publisherAdView = findViewById(R.id.adView);
        AdView publisherAdView2 = findViewById(R.id.adView2);

        // One request object is reused for both banners.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest pubRequest = builder.build();
        publisherAdView.loadAd(pubRequest);
        publisherAdView2.loadAd(pubRequest);
        // =================================
        getApplicationContext();

        TextView textView = findViewById(R.id.onetv);

        Typeface myCustomFont =
                Typeface.createFromAsset(getAssets(), "CaviarDreams_Bold.ttf");
        textView.setTypeface(myCustomFont);
        // Starts the load, so the dialog is on screen before the folder is read.
        new LoadImagesTask().execute();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                new RecyclerTouchListener.ItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // position comes from the grid bound to savedPaths, so it indexes that
                        // list directly.
                        String p = savedPaths.get(position);
                        Intent intent = new Intent(ResultActivity.this, SharingActivity.class);
                        intent.putExtra("path", p);
                        startActivity(intent);
                        System.out.println("rrrrr........." + p);
                    }
                }));
        ImageView rateit = findViewById(R.id.rate);
        rateit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Animation aniFade1 = AnimationUtils.loadAnimation(ResultActivity.this,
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
                        // Opens this package's store listing once the button animation has
                        // finished.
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
     * doInBackground does no work, so the folder listing and adapter setup both happen in
     * onPostExecute on the main thread.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {

            // Not cancelable, so the user cannot dismiss it before loadSavedImages does.
            progressDialog = new ProgressDialog(ResultActivity.this);
            progressDialog.setMessage("Please Wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(Void aVoid) {

            loadSavedImages();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            System.out.println("aaaa Background");
            return null;
        }
    }

}
