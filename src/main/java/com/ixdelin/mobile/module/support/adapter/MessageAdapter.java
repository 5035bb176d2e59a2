/*
 * Binds a chat message list to a RecyclerView, picking a row layout per message from its sender
 * and numeric type, then filling text, emoji, voice, image, file and product-card views.
 * getItemViewType chooses one of seven view-type constants, onCreateViewHolder inflates the
 * matching layout and caches its child views in MessageViewHolder, and onBindViewHolder delegates
 * to bindMessage. Holders are recycled, so bindMessage resets the content bubble's width, gravity,
 * drawables and click listener before reapplying them. One MediaPlayer completion listener is kept
 * across all rows so that starting a voice clip first restores the icon of the clip that was
 * playing.
 */
package com.ixdelin.mobile.module.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.audio.AudioPlayer;
import com.ixdelin.mobile.module.common.helper.EmojiManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ProductLinkSpan;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.UrlHelper;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.listener.MessageListener;
import com.ixdelin.mobile.module.support.models.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and consumed by createMessageViewHolder; their
     * values only need to be distinct.
     */
    private static final int TYPE_ME = 20;
    private static final int TYPE_OTHER = 10;
    private static final int TYPE_FILE_ME = 40;
    private static final int TYPE_FILE_OTHER = 30;
    private static final int TYPE_PRODUCT_ME = 50;
    private static final int TYPE_ORDER_ME = 60;
    private static final int TYPE_PRODUCT_SEND = 70;

    private Context context;
    /**
     * Held by reference, so bindMessage and the image click handler read whatever the list
     * contains at that moment, including entries added by the owner after construction.
     */
    private List<Message> messages;
    private MessageListener listener;

    /**
     * Both paddings are converted from dp once in the constructor: padding is 5 dp for text
     * bubbles and audioPadding is 35 dp to leave room for the voice icon inside the bubble.
     */
    private int padding;
    private int audioPadding;
    /**
     * Completion listener of the clip started most recently from any row; a new click invokes it
     * by hand to stop the previous row's animation before replacing it.
     */
    private MediaPlayer.OnCompletionListener playingListener;

    public MessageAdapter(Context context, List<Message> messages, MessageListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;

        padding = PriceText.dpToPx(context, 5);
        audioPadding = PriceText.dpToPx(context, 35);
    }

    /**
     * Only the seven TYPE_ constants select a layout; any other viewType leaves itemView null,
     * which RecyclerView.ViewHolder does not accept.
     */
    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = null;
        if (viewType == TYPE_ME) {
            itemView = inflater.inflate(R.layout.msupport_item_message_me, parent, false);
        } else if (viewType == TYPE_OTHER) {
            itemView = inflater.inflate(R.layout.msupport_item_message_other, parent, false);
        } else if (viewType == TYPE_FILE_ME) {
            itemView = inflater.inflate(R.layout.msupport_item_message_file_me, parent, false);
        } else if (viewType == TYPE_FILE_OTHER) {
            itemView = inflater.inflate(R.layout.msupport_item_message_file_other, parent, false);
        } else if (viewType == TYPE_PRODUCT_ME || viewType == TYPE_ORDER_ME) {
            itemView = inflater.inflate(R.layout.msupport_item_message_product_me, parent, false);
        } else if (viewType == TYPE_PRODUCT_SEND) {
            itemView = inflater.inflate(R.layout.msupport_item_message_product_send, parent, false);
        }
        return new MessageViewHolder(itemView);
    }

    /**
     * Fills the holder for messages[position]; type -1 is a product card with a send button, and
     * every other type goes through the time, avatar, text, voice, image, file and product
     * sections in turn, each showing or hiding its own views.
     */
    public void bindMessage(MessageViewHolder holder, final int position) {
        final Message message = messages.get(position);

        if(message.getType() == -1){
            ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, message.getCoverIcon(), 60, 60)).useCache(true).into(holder.productIcon);
            holder.productNameText.setText(message.getTitle());
            holder.productPriceText.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceText.centsToYuan(message.getPrice())));
            PriceText.replaceMoneyUnit(holder.productPriceText);
            // The send button passes an empty text and type 5 to the listener, so the owner
            // decides how a product message is built and sent.
            holder.productSendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.sendMessage("", 5);
                }
            });
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product page path depends on whether the message names a mall: for id
                    // "123" with an empty mall id the URL is host plus "/product/123", otherwise
                    // host plus "/mall/product/123".
                    if(TextUtils.isEmpty(message.getMallId())) {
                        String url = UrlHelper.getHostUrl(context).concat("/product/").concat(message.getId());
                        UrlRouter.openUrl(context, url);
                    }else{
                        String url = UrlHelper.getHostUrl(context).concat("/mall/product/").concat(message.getId());
                        UrlRouter.openUrl(context, url);
                    }
                }
            });
        }else {

            // Messages less than 24 hours old (86,400,000 ms) show only "HH:mm"; older ones add
            // month and day, so a message 3 hours old reads like "14:05".
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
            if (System.currentTimeMillis() - message.getTimestamp() < 24 * 3600 * 1000) {
                formatter = new SimpleDateFormat("HH:mm");
            }
            holder.timeText.setText(formatter.format(message.getTimestamp()));

            // The time is shown only when more than two minutes passed since the previous message
            if (position > 0) {
                final Message preMsg = messages.get(position - 1);
                // Example: a 90 s gap (90,000 ms) is under the 120,000 ms limit, so the time stays
                // hidden and consecutive messages group under one header.
                long diff = message.getTimestamp() - preMsg.getTimestamp();
                if (diff > 2 * 60 * 1000) {
                    holder.timeText.setVisibility(View.VISIBLE);
                } else {
                    holder.timeText.setVisibility(View.GONE);
                }
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
            }

            ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, message.getAvatar(), 45, 45)).asCircle().useCache(true).placeholder(R.mipmap.ic_user).into(holder.avatarImage);
            // The sender name view is hidden for every message, including layouts that contain it.
            holder.nameText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message.getContent())) {
                holder.contentText.setVisibility(View.VISIBLE);
                String content = message.getContent();
                EmojiManager.getInstance(context);
                // Converts emoji codes in the text to images, then linkifyProducts adds product
                // link spans on top of that text.
                EmojiManager.setEmojiText(holder.contentText, content);
                ProductLinkSpan.linkifyProducts(context, holder.contentText);

                // Width, drawables, click listener and gravity are reset here because a recycled
                // holder may still carry the fixed width, right gravity and play handler set by
                // the voice branch below.
                holder.contentText.getLayoutParams().width = RecyclerView.LayoutParams.WRAP_CONTENT;
                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                holder.contentText.setOnClickListener(null);
                holder.contentText.setGravity(Gravity.CENTER_VERTICAL);

                // The extra padding sits on the bubble's tail side: own messages get 5 dp left and
                // 10 dp right, others the reverse.
                if(message.isMe()){
                    holder.contentText.setPadding(padding, 0, padding * 2, 0);
                }else{
                    holder.contentText.setPadding(padding * 2, 0, padding, 0);
                }


            } else {
                // findViewById returns null when a layout lacks the view, so the hide branches
                // guard against a missing contentText.
                if (holder.contentText != null) {
                    holder.contentText.setVisibility(View.GONE);
                }
            }

            // Runs after the text branch and overwrites its text, so a message carrying both text
            // and audio shows as a voice bubble.
            if (!TextUtils.isEmpty(message.getAudioUrl())) {
                holder.contentText.setTextIsSelectable(false);
                holder.contentText.setVisibility(View.VISIBLE);
                // The label is the duration followed by a double quote, e.g. 12 becomes 12".
                holder.contentText.setText(message.getAudioTime() + "\"");

                ProductLinkSpan.linkifyProducts(context, holder.contentText);

                holder.audioIcon.setVisibility(View.VISIBLE);

                if (message.isMe()) {
                    holder.contentText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    holder.contentText.setPadding(0, 0, audioPadding, 0);
                    holder.audioIcon.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
                } else {
                    holder.contentText.setGravity(Gravity.CENTER_VERTICAL);
                    holder.contentText.setPadding(audioPadding, 0, 0, 0);
                    holder.audioIcon.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
                }

                // The bubble grows with the length of the recording
                holder.contentText.getLayoutParams().width = PriceText.dpToPx(context, 60 + 3 * message.getAudioTime());

                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null is enough because the stored completion listener ignores
                        // its MediaPlayer argument and only resets its own row's icon.
                        if (playingListener != null)
                            playingListener.onCompletion(null);
                        // Stops and resets the shared player before starting a new clip so only
                        // one recording plays at a time.
                        AudioPlayer.getInstance().stop();
                        AudioPlayer.getInstance().reset();
                        ToastUtils.logDebug("audio play");
                        if (message.isMe()) {
                            holder.audioIcon.setBackgroundResource(R.drawable.audio_play_me);
                        } else {
                            holder.audioIcon.setBackgroundResource(R.drawable.audio_play_other);
                        }
                        ToastUtils.logDebug(message.getAudioUrl());
                        Uri uri = Uri.parse(ImageUrlUtil.toAbsoluteUrl(message.getAudioUrl()));
                        // The cast requires audio_play_me and audio_play_other to be animation
                        // drawables; the static mipmap icons set elsewhere would fail this cast.
                        final AnimationDrawable background = (AnimationDrawable) holder.audioIcon.getBackground();
                        background.start();
                        // The play call gets an error listener and a completion listener; both
                        // stop the animation and restore the static icon for the sender's side.
                        AudioPlayer.getInstance().play(context, uri, new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                background.stop();
                                if(message.isMe()){
                                    holder.audioIcon.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
                                }else{
                                    holder.audioIcon.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
                                }
                                // Returning false reports the error as unhandled to MediaPlayer,
                                // which then also calls the completion listener.
                                return false;
                            }
                        }, playingListener = new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                background.stop();
                                if(message.isMe()){
                                    holder.audioIcon.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
                                }else{
                                    holder.audioIcon.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
                                }
                            }
                        });
                    }
                });
            } else {
                // Voice icon is hidden for non-audio messages so a recycled voice row does not
                // keep showing it.
                if (holder.audioIcon != null) {
                    holder.audioIcon.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(message.getImageUrl())) {
                if (holder.imageContent != null) {
                    holder.imageContent.setVisibility(View.GONE);
                }
            } else {
                holder.imageContent.setVisibility(View.VISIBLE);
                String url = message.getImageUrl();
                // The thumbnail is requested at 0 by 120; the default item image covers both
                // loading and failure.
                ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.getThumbnailUrl(context, url, 0, 120)).placeholder(R.mipmap.def_item).useCache(true)
                        .error(R.mipmap.def_item).into(holder.imageContent);
                holder.imageContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the gallery from every message with a non-null image URL in list
                        // order; indexOf picks the first match, so a repeated URL opens at its
                        // earliest occurrence.
                        ArrayList<String> urls = new ArrayList<>();
                        for (Message objectMsg : messages) {
                            if (objectMsg.getImageUrl() != null)
                                urls.add(objectMsg.getImageUrl());
                        }
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        intent.putExtra("pics", urls);
                        intent.putExtra("position", urls.indexOf(message.getImageUrl()));
                        context.startActivity(intent);
                    }
                });
            }

            // File rows show the name and formatted size, and tapping anywhere in the row hands
            // the file URL to any app that handles ACTION_VIEW.
            if (!TextUtils.isEmpty(messages.get(position).getFileUrl())) {
                holder.fileNameText.setText(message.getFilename());
                holder.fileSizeText.setText(PriceText.formatFileSize(message.getSize()));
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(message.getFileUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                });
            }

            // Matches getItemViewType, which gives the product card layout only to own messages of
            // type 5 or 6; messages from others with these types use the plain layout and skip
            // this block.
            if (message.isMe() && (message.getType() == 5 || message.getType() == 6)) {
                ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, message.getCoverIcon(), 60, 60)).useCache(true).into(holder.productIcon);
                holder.productNameText.setText(message.getTitle());
                holder.productPriceText.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceText.centsToYuan(message.getPrice())));
                PriceText.replaceMoneyUnit(holder.productPriceText);
                // Same product routing as the type -1 card: the mall id chooses between the
                // "/product/" and "/mall/product/" paths.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(TextUtils.isEmpty(message.getMallId())) {
                            String url = UrlHelper.getHostUrl(context).concat("/product/").concat(message.getId());
                            UrlRouter.openUrl(context, url);
                        }else{
                            String url = UrlHelper.getHostUrl(context).concat("/mall/product/").concat(message.getId());
                            UrlRouter.openUrl(context, url);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type -1 is checked first, so product cards to send use their own layout whoever the
        // sender is.
        if(messages.get(position).getType() == -1){
            return TYPE_PRODUCT_SEND;
        }
        // Own messages split by type 4, 5 and 6 into file, product and order layouts; messages
        // from others only distinguish type 4 (file), and every other type falls through to the
        // plain layout.
        if (messages.get(position).isMe()) {
            if (messages.get(position).getType() == 4) {
                return TYPE_FILE_ME;
            } else if (messages.get(position).getType() == 5) {
                return TYPE_PRODUCT_ME;
            } else if (messages.get(position).getType() == 6) {
                return TYPE_ORDER_ME;
            }else {
                return TYPE_ME;
            }
        } else {
            if (messages.get(position).getType() == 4) {
                return TYPE_FILE_OTHER;
            } else {
                return TYPE_OTHER;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createMessageViewHolder.
        MessageViewHolder messageViewHolder = (MessageViewHolder)holder;

        bindMessage(messageViewHolder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int type) {
        return createMessageViewHolder(parent, type);
    }

    /**
     * Caches the child views of whichever layout was inflated; ids missing from that layout leave
     * their fields null, so bindMessage must only touch the fields its layout provides.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView timeText;
        public ImageView avatarImage;
        public TextView nameText;
        public TextView contentText;
        public ImageView imageContent;
        public ImageView audioIcon;
        public TextView fileNameText;
        public TextView fileSizeText;
        public ImageView productIcon;
        public TextView productNameText;
        public TextView productPriceText;
        public TextView productSendText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // rootView is the whole row, used for tap handling on file and product rows.
            rootView = itemView;

            timeText = (TextView) itemView.findViewById(R.id.message_time);
            avatarImage = (ImageView) itemView.findViewById(R.id.message_avatar);
            nameText = (TextView) itemView.findViewById(R.id.message_name);
            contentText = (TextView) itemView.findViewById(R.id.message_content);
            imageContent = (ImageView) itemView.findViewById(R.id.message_image);
            audioIcon = (ImageView) itemView.findViewById(R.id.message_audio);
            fileNameText = (TextView) itemView.findViewById(R.id.message_file_name);
            fileSizeText = (TextView) itemView.findViewById(R.id.message_file_size);
            productIcon = (ImageView) itemView.findViewById(R.id.message_product_icon);
            productNameText = (TextView) itemView.findViewById(R.id.message_product_name);
            productPriceText = (TextView) itemView.findViewById(R.id.message_product_price);
            productSendText = (TextView) itemView.findViewById(R.id.message_product_send);
        }
    }
}
