/*
 * Grid of local media paths: up to nine images plus a trailing add tile, or in video mode a single
 * tile showing the video's first frame with a play icon. getItemCount decides how many tiles exist
 * and bindMedia decides per position whether a tile is a real path or the add tile; the delete
 * button removes a path and keeps the two in step. Taps on any tile, including the add tile, are
 * passed to the listener as a position.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.feed.R;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> paths;
    private OnItemClickListener listener;
    private boolean videoMode;

    public MediaAdapter(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MediaViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mfeed_view_pic_item, parent, false);
        return new MediaViewHolder(view);
    }

    /**
     * Positions past the last path are the add tile, e.g. with 3 paths position 3 shows the add
     * icon and hides delete.
     */
    public void bindMedia(final MediaViewHolder holder, int position) {
        try {
            // Reset first, since only the video branch shows the icon on a reused holder.
            holder.playIcon.setVisibility(View.GONE);
            if (position <= paths.size() - 1) {
                holder.deleteButton.setVisibility(View.VISIBLE);

                String path = paths.get(position);

                if (!videoMode) {
                    ImageLoaderUtils.newBuilder().loadLocal(path).into(holder.image);
                } else {
                    // Takes the sync frame nearest 1 microsecond, in effect one from the start of
                    // the video; the retriever is released right after, and a null frame leaves
                    // the image unchanged.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(path);
                    Bitmap bitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    mmr.release();
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    }

                    holder.playIcon.setVisibility(View.VISIBLE);
                }

            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.image.setImageResource(R.mipmap.ic_single_add);
            }
        } catch (Throwable e) {
            // Any failure, such as a path the retriever can't open, reaches the caller unchanged.
            throw rethrow(e);
        }
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMedia((MediaViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Video mode always has one tile: the video, or the add tile when paths is empty.
        if (videoMode) {
            return 1;
        }
        int count = paths.size();
        // Below nine paths an add tile is appended, e.g. 4 paths give 5 tiles; at nine there is
        // none.
        return count < 9 ? count + 1 : count;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View deleteButton;
        View playIcon;

        public MediaViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            playIcon = itemView.findViewById(R.id.iv_play);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getLayoutPosition();
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getLayoutPosition();
                    // The count is taken before removal so it can be compared afterwards.
                    int count = getItemCount();
                    paths.remove(pos);
                    notifyItemRemoved(pos);
                    // Removing the last path leaves video mode, so the grid goes back to picking
                    // images.
                    if (paths.size() == 0) {
                        videoMode = false;
                    }
                    // Equal counts mean the removal made room for the add tile, e.g. 9 paths gave
                    // 9 tiles and 8 paths give 9 again, or a deleted video gives 1 tile before and
                    // after.
                    if (getItemCount() == count) {
                        notifyItemInserted(count - 1); // the "+" tile comes back
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
