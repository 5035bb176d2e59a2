/*
 * Lists customer-service contacts in a RecyclerView, optionally preceded by a phone row. When
 * phone is non-empty, position 0 is the phone row with a dial button and every service shifts down
 * by one; getItemCount adds one to match. All rows share one layout and holder, and bindItem
 * switches which child views are visible for each kind of row. Tapping a service row opens
 * ChatActivity with a Member built from that service plus the mall id. setPhone and setMallId only
 * update fields. The list is redrawn only when the caller notifies the adapter.
 */
package com.ixdelin.mobile.module.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.EmojiManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.models.CustomerService;
import com.ixdelin.mobile.module.support.models.Member;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CustomerServiceAdapter extends RecyclerView.Adapter {
    private Context context;
    private String phone;
    /**
     * Must be non-null, since getItemCount calls size on it. Entries are read by position minus
     * the phone offset.
     */
    private List<CustomerService> services;
    private String mallId;

    public CustomerServiceAdapter(Context context, String phone, List<CustomerService> services, String mallId) {
        this.context = context;
        this.services = services;
        this.mallId = mallId;
        this.phone = phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommuViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CommuViewHolder instances.
        bindItem((CommuViewHolder) viewHolder, position);
    }

    public CommuViewHolder createCommuViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.msupport_item_commu, parent, false);
        return new CommuViewHolder(view);
    }

    public void bindItem(CommuViewHolder holder, int position) {
        int i = position;
        // The phone row exists only at position 0 and only when phone is non-empty.
        if (i == 0 && !TextUtils.isEmpty(phone)) {
            ImageLoaderUtils.newBuilderFor(context).loadResource(R.mipmap.portrait).cache().placeholder(R.mipmap.ic_support).into(holder.icon);
            int color = context.getResources().getColor(R.color.text_color_high_light);
            // The tint applies to whatever drawable the icon holds right after the loader call
            // returns.
            holder.icon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            holder.tel.setText(phone);
            holder.tel.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.GONE);
            holder.indicator.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.telCall.setVisibility(View.VISIBLE);
            holder.telCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Failures such as no app handling ACTION_DIAL are swallowed, so the tap
                    // simply does nothing.
                    try {
                        Intent telIntent = new Intent(Intent.ACTION_DIAL);
                        telIntent.setData(Uri.parse("tel:" + phone));
                        context.startActivity(telIntent);
                    } catch (Exception e) {
                    }
                }
            });
            // Returning here skips all service binding; the phone row uses no entry from services.
            return;
        }
        // These resets are needed because a recycled holder may last have shown the phone row,
        // which hid these views.
        holder.telCall.setVisibility(View.GONE);
        holder.name.setVisibility(View.VISIBLE);
        holder.indicator.setVisibility(View.VISIBLE);
        holder.message.setVisibility(View.VISIBLE);
        holder.date.setVisibility(View.VISIBLE);
        holder.tel.setVisibility(View.GONE);
        // The phone row takes one slot. With a phone, position 3 reads services[2]; without one,
        // it reads services[3].
        i = position - (!TextUtils.isEmpty(phone) ? 1 : 0);
        final CustomerService service = services.get(i);
        // load icon
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, service.getIcon(),
                        56, 56))
                .cache()
                .crop(true)
                .placeholder(R.mipmap.ic_support)
                .into(holder.icon);
        // This overrides the VISIBLE set just above, so only services with unread messages show
        // the indicator.
        if (service.isHasUnreadMessage()) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
        holder.name.setText(service.getName());
        // 状态 + 消息
        String message = service.getDescription();
        String stateMessage;
        // The online or offline label is prefixed directly to the description, with nothing added
        // between them.
        if (service.isOnline()) {
            stateMessage = context.getString(R.string.msupport_online) + message;
        } else {
            stateMessage = context.getString(R.string.msupport_offline) + message;
        }
        // The instance is fetched and discarded before the static setEmojiText call.
        EmojiManager.getInstance(context);
        EmojiManager.setEmojiText(holder.message, stateMessage);
        SimpleDateFormat displayFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        // A zero last-message timestamp falls back to updatedAt, parsed as UTC text with
        // milliseconds and a literal Z. The result is written, but the date view is then hidden
        // either way. A parse error is only printed and leaves the previous text in place.
        if (service.getLastMessageTs() == 0) {
            String time = service.getUpdatedAt();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date d = format.parse(time);
                holder.date.setText(displayFormat.format(d.getTime()));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            holder.date.setVisibility(View.GONE);
        } else {
            // The timestamp is formatted as epoch milliseconds in the device's default time zone,
            // as month, day and time.
            String time = displayFormat.format(service.getLastMessageTs());
            holder.date.setText(time);
            holder.date.setVisibility(View.VISIBLE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                Member member = new Member();
                String id = service.getObjectId();
                member.setId(id);
                member.setIcon(service.getIcon());
                member.setNickName(service.getName());
                member.setOnline(service.isOnline());
                // The offline auto-reply and the welcome message are each passed only when enabled
                // and non-empty; otherwise the member gets null.
                member.setOffLineAutoReplyMsg(service.isOffLineAutoReplyMsgEnable() && !TextUtils.isEmpty(service.getOffLineAutoReplyMsg()) ? service.getOffLineAutoReplyMsg() : null);
                member.setWelcomeMsg(service.isWelcomeMsgEnable() && !TextUtils.isEmpty(service.getWelcomeMsg()) ? service.getWelcomeMsg() : null);
                intent.putExtra("member", member);
                // The chat screen receives the member under the key member and the mall id under
                // mall_id.
                intent.putExtra("mall_id", mallId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must stay in step with the offset used in bindItem: one extra row exactly when phone is
        // non-empty.
        return TextUtils.isEmpty(phone) ? services.size() : services.size() + 1;
    }

    public static class CommuViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView icon;
        public ImageView indicator;
        public TextView name;
        public TextView message;
        public TextView date;
        public TextView tel;
        public View telCall;

        public CommuViewHolder(View itemView) {
            super(itemView);
            // rootView is the same view as itemView; it is the target of the service-row click.
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.commu_icon);
            indicator = (ImageView) itemView.findViewById(R.id.commu_indicator);
            name = (TextView) itemView.findViewById(R.id.commu_name);
            message = (TextView) itemView.findViewById(R.id.commu_message);
            date = (TextView) itemView.findViewById(R.id.commu_date);
            tel = (TextView) itemView.findViewById(R.id.commu_tel);
            telCall = itemView.findViewById(R.id.commu_tel_call);
        }
    }
}
