package com.ixdelin.mobile.appmaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Module;
import com.yczz.yc.R;

import java.util.List;

/**
 * “更多”中的模块：图标、标题，IM、客服、会员有未读时显示红点
 */
public class MoreModuleAdapter extends BaseAdapter {

    private final Context context;
    private final List<Module> modules;
    private boolean unreadVisible;

    public MoreModuleAdapter(Context context, List<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    public void setUnreadVisible(boolean unreadVisible) {
        this.unreadVisible = unreadVisible;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_more_module, parent, false);
        Module module = modules.get(position);
        ((ImageView) view.findViewById(R.id.iv_module_icon)).setImageResource(module.getDrawableResID());
        ((TextView) view.findViewById(R.id.tv_module_title)).setText(module.getTitle());
        int icon = module.getDrawableResID();
        boolean messages = icon == R.mipmap.btn_im_normal || icon == R.mipmap.btn_support_normal || icon == R.mipmap.btn_member_normal;
        view.findViewById(R.id.iv_unread_dot).setVisibility(unreadVisible && messages ? View.VISIBLE : View.GONE);
        return view;
    }
}
