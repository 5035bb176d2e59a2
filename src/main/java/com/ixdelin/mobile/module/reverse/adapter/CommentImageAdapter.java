/*
 * Grid adapter for the pictures attached to one comment: each stored path gets a thumbnail cell
 * with a delete button, and one extra cell at the end opens the picker. Thumbnails are decoded
 * once at 60dp square and kept in a bitmap cache shared with the caller and keyed by path;
 * deleting the last entry for a path recycles and evicts its bitmap. The path list is owned here
 * and handed out by reference through getPicPaths, so edits made through it show after
 * notifyDataSetChanged.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.helper.BitmapUtils;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.activities.CommentActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CommentImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> picPaths;
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Passed back to the host when picking, so it can tell which grid asked.
     */
    private int pickType;

    public CommentImageAdapter(Context context, LruCache<String, Bitmap> bitmapCache, int pickType) {
        this.context = context;
        this.picPaths = new ArrayList<>();
        this.bitmapCache = bitmapCache;
        this.pickType = pickType;
    }

    @Override
    public int getCount() {
        // One more than the path count for the trailing add cell, so an empty list still shows one
        // cell.
        return picPaths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The trailing position returns the add icon's resource id instead of a path.
        return (picPaths == null || picPaths.size() == position) ? R.mipmap.ic_single_add : picPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<String> getPicPaths() {
        // Returns the field itself, so callers edit the adapter's own list.
        return picPaths;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_comment_img, parent, false);
            holder = new ImageViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.send_comment_src);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.send_comment_del);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // The last cell is the "add picture" button
        if (picPaths == null || picPaths.size() == position) {
            // Because views are recycled, both branches set the image, the delete button's
            // visibility and the click listener again.
            ImageLoaderUtils.newBuilderFor(context).loadResource(R.mipmap.ic_single_add).into(holder.picView);
            holder.deleteView.setVisibility(View.GONE);
            // The click casts the context to CommentActivity, so this adapter must be created with
            // that activity as its context.
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActivity) context).pickImages(pickType, picPaths);
                }
            });
        } else {
            final String path = picPaths.get(position);
            // Decodes only on a cache miss; an IOException caches nothing, so a later getView
            // tries again.
            if (bitmapCache.get(path) == null) {
                // Paths ending in ".ixdelin" are read as files; every other path is parsed as a
                // content Uri and loaded through MediaStore, and both results go through a
                // rotation helper at 60dp by 60dp.
                if (picPaths.get(position).endsWith(".ixdelin")) {
                    bitmapCache.put(path,BitmapUtils.decodeRotated(new
                                    File(path).getAbsolutePath(), PriceText.dpToPx(context, 60),
                            PriceText.dpToPx(context, 60)));
                } else {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
                        bitmapCache.put(path, BitmapUtils.rotateByExif(context, Uri.parse(path), bitmap,
                                PriceText.dpToPx(context, 60), PriceText.dpToPx(context, 60)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                    intent.putExtra("pics", picPaths);
                    // The position is the one captured when this cell was bound.
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
            holder.picView.setImageBitmap(bitmapCache.get(picPaths.get(position)));

            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Removes by index, then checks for duplicates: with paths [a, b, a], deleting
                    // index 0 leaves [b, a], so the bitmap for a stays cached and is not recycled.
                    picPaths.remove(position);
                    if (!picPaths.contains(path)) {
                        Bitmap cached = bitmapCache.get(path);
                        if (cached != null) {
                            cached.recycle();
                        }
                        bitmapCache.remove(path);
                    }
                    // Rebinds the grid so the positions captured by the remaining listeners are
                    // refreshed.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    static class ImageViewHolder {
        ImageView picView;
        ImageView deleteView;
    }
}
