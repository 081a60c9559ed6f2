/*
 * Supplies RecyclerView cells for a list of image file paths: each cell is inflated from
 * photo_item, and its ImageView is filled by decoding the file at the matching list position. The
 * adapter keeps the caller's list object rather than a copy, so its item count and contents follow
 * that list.
 */
package com.elnorix.compressinkb;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid cells for ResultActivity: one image per saved file path, in the order of the list.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    private final Context context;
    private final ArrayList<String> paths;

    public PhotoAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Decodes the whole file at full size on every bind; when a path can't be decoded,
        // decodeFile returns null and the cell is left with no image.
        holder.photo.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Holds the photo view so that binding skips a findViewById lookup.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;

        PhotoHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.photo);
        }
    }
}
