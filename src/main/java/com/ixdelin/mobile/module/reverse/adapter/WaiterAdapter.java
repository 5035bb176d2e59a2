/*
 * Lists waiters with avatar, phone and name, showing a check mark on the one whose id equals
 * selectedId. Taps are passed as layout positions to an optional ItemClickListener; the adapter
 * itself does not change the selection, as selectedId is set only by the constructor.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.reverse.adapter.ItemClickListener;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.Waiter;

import java.util.List;

public class WaiterAdapter extends RecyclerView.Adapter<WaiterAdapter.WaiterViewHolder> {
    /**
     * Default of -1 is always replaced by the constructor argument.
     */
    private int selectedId = -1;

    private Context context;
    private ItemClickListener listener;
    private List<Waiter> waiters;

    public WaiterAdapter(Context context, List<Waiter> waiters, int selectedId) {
        this.waiters = waiters;
        this.context = context;
        this.selectedId = selectedId;
    }

    @Override
    public WaiterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WaiterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_waiter, parent, false));
    }

    @Override
    public void onBindViewHolder(WaiterViewHolder holder, final int position) {
        Waiter waiter = waiters.get(position);
        // Avatar is requested at a fixed 60 by 60 size and cropped to a circle, with the default
        // head icon as both placeholder and error image.
        ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, waiter.getAccountImage(), 60, 60)).animate(true).
                error(R.mipmap.ic_timeline_head).
                placeholder(R.mipmap.ic_timeline_head).asCircle().into( holder.avatarView);
        holder.phoneView.setText(waiter.getPhone());
        holder.nameView.setText(waiter.getUsername());
        // Both branches set visibility, so a recycled row never keeps a check mark from another
        // waiter.
        if (waiter.getId() == selectedId)
            holder.checkView.setVisibility(View.VISIBLE);
        else
            holder.checkView.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return waiters.size();
    }

    public class WaiterViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView phoneView;
        private TextView nameView;
        private ImageView checkView;

        public WaiterViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv);
            checkView = (ImageView) itemView.findViewById(R.id.iv_choose);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener taps are ignored; the position is read at tap time.
                    if (listener != null)
                        listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }


    /**
     * Can be set or replaced at any time, since click handlers read the field when tapped.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
