/*
 * Supplies one page of up to eight category tiles to a grid, each tile showing a name and a 45 by
 * 45 icon. The constructor copies just that page's slice of the given list. getView fills a
 * recycled or newly inflated tile through a holder kept in the view's tag.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;

import java.util.ArrayList;

public class CmsTypeGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CmsType> cmsTypes;

    /**
     * Page p covers indexes p*8 to p*8+7; with 19 categories, page 1 takes 8..15 and page 2 takes
     * 16..18, and a page past the end leaves the adapter empty.
     */
    public CmsTypeGridAdapter(Context context, ArrayList<CmsType> cmsTypes, int page) {
        this.context = context;
        this.cmsTypes = new ArrayList<>();
        int start = page * 8;
        int end = start + 8;
        for (int i = start; i < end; ++i) {
            if (i < cmsTypes.size()) {
                this.cmsTypes.add(cmsTypes.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return cmsTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return cmsTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within this page, not within the full category list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder cmsTypeHolder;
        // Only a newly inflated tile looks up its child views; recycled tiles reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_type, parent, false);
            cmsTypeHolder = new GridViewHolder();
            cmsTypeHolder.nameText = (TextView) convertView.findViewById(R.id.title);
            cmsTypeHolder.iconImage = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(cmsTypeHolder);
        } else {
            cmsTypeHolder = (GridViewHolder) convertView.getTag();
        }
        cmsTypeHolder.nameText.setText(cmsTypes.get(position).getName());
        ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context,
                cmsTypes.get(position).getIco(), 45, 45)).crossFade(true)
                .placeholder(R.drawable.def_category)
                .into(cmsTypeHolder.iconImage);
        return convertView;
    }

    static class GridViewHolder {

        TextView nameText;
        ImageView iconImage;

    }

}
