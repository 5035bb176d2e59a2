/*
 * Binds a list of replies to rows showing avatar, nickname, content, time, a delete link and a zan
 * control, reusing row views through a ViewHolder stored as the view tag. Delete taps are handed
 * back to the hosting ReplyActivity by position, while zan and unzan taps call CmsApi directly
 * and, on success, change the Reply object, set the public zanChanged flag and rebind the whole
 * list. The current user id decides which rows show delete and whether a zan needs a login first;
 * setUserId replaces it, and later binds use the new value.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

/******
 * 回复列表适配器
 ******/
public class ReplyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Reply> replies;
    /**
     * Built once and reused for every row; createdAt is passed to Date as epoch milliseconds.
     */
    private SimpleDateFormat dateFormat;
    /**
     * A null value sends a zan tap to the login screen instead of the API.
     */
    private String userId;
    /**
     * This class only ever sets it to true, after any successful zan or unzan, so a reader can
     * tell that some reply's state changed on the server.
     */
    public boolean zanChanged;//点赞状态是否改变了

    public ReplyAdapter(Context context, ArrayList<Reply> replies, String userId) {
        this.context = context;
        this.replies = replies;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.userId = userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView time;
        TextView delete;
        TextView zan;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflation and view lookups happen only for new rows; recycled rows get their holder back
        // from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_reply, parent, false);
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.reply_item_icon);
            vh.name = (TextView) convertView.findViewById(R.id.reply_item_name);
            vh.content = (TextView) convertView.findViewById(R.id.reply_item_content);
            vh.time = (TextView) convertView.findViewById(R.id.reply_item_time);
            vh.delete = (TextView) convertView.findViewById(R.id.reply_item_del);
            vh.zan = (TextView) convertView.findViewById(R.id.reply_item_zan);
            convertView.setTag(vh);
        } else vh = (ViewHolder) convertView.getTag();

        final Reply reply = replies.get(position);
        // Requests a 45 by 45 avatar, cropped to a circle, with the default head shown while
        // loading or on error.
        ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.buildFixedSizeUrl(context, reply.getIco(), 45, 45))
                        .circle()
                        .crop(true)
                        .error(R.mipmap.ic_timeline_head)
                        .placeholder(R.mipmap.ic_timeline_head)
                        .into(vh.icon);
        if (TextUtils.isEmpty(reply.getNickname())) vh.name.setText(context.getString(R.string.common_no_nickname));
        else vh.name.setText(reply.getNickname());
        vh.content.setText(reply.getContent());
        vh.time.setText(dateFormat.format(new Date(reply.getCreatedAt())));

        //匿名的或自己的回复可以点删除
        if (reply.getUserId() == null || reply.getUserId().equals(userId)) {
            // Visibility and the listener are set on every bind because a recycled row may last
            // have shown another reply.
            vh.delete.setVisibility(View.VISIBLE);
            // The click casts context to ReplyActivity, so the adapter has to be built with that
            // activity as its context.
            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReplyActivity) context).deleteReply(position);
                }
            });
        } else vh.delete.setVisibility(View.GONE);

        // Color and background show whether the current user has zanned this reply; the text below
        // shows the count before the label, for example 3 followed by the label, or the label
        // alone when the count is 0.
        if (reply.isZan()) {
            vh.zan.setTextColor(context.getResources().getColor(R.color.bg_btn));
            vh.zan.setBackgroundResource(R.drawable.bg_reply_item_zaned);
        } else {
            vh.zan.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            vh.zan.setBackgroundResource(R.drawable.bg_reply_item_zan);
        }

        //设置点赞个数
        if (reply.getZanCount() > 0)
            vh.zan.setText(reply.getZanCount() + context.getString(R.string.cms_reply_item_zan));
        else vh.zan.setText(context.getString(R.string.cms_reply_item_zan));

        //设置点赞事件
        vh.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the reply's state at tap time; unzan does not check userId,
                // only zan does.
                if (reply.isZan()) {
                    CmsApi.getInstance().unzanReply(reply.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody result) {
                            unzanSucceeded(result);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastUtils.showToast(context, R.string.cms_reply_item_unzan_failed);
                        }

                        private void unzanSucceeded(ResponseBody result) {
                            // The callback holds this exact reply object, so the change lands on
                            // the right item even if the row was recycled meanwhile, and
                            // notifyDataSetChanged then redraws count and style.
                            zanChanged = true;
                            reply.setIsZan(false);
                            reply.minusZan();
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // A signed-out user is sent to login and no request is made.
                    if (userId == null) {
                        LoginNavigator.startLogin(context);
                        return;
                    }
                    CmsApi.getInstance().zanReply(reply.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody result) {
                            zanSucceeded(result);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // On failure nothing changes locally; only a toast is shown.
                            ToastUtils.showToast(context, R.string.cms_reply_item_zan_failed);
                        }

                        private void zanSucceeded(ResponseBody result) {
                            zanChanged = true;
                            reply.setIsZan(true);
                            reply.addZan();
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        return convertView;
    }
}
