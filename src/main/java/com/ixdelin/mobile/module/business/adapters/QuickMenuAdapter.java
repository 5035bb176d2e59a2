/*
 * Supplies the cells for one page of a paged quick menu grid. The adapter sees the whole menu list
 * but exposes only the slice for its page number. Each cell is sized from dp values when first
 * inflated, shows the item's icon and name, and on tap hands the item's URL and name to UrlRouter.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Quick;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.UrlRouter;

import java.util.List;

/**
 * 快捷菜单的一页：每页两行（singleMax 为 1 时每行 5 个，否则 4 个），style 为 1 时图标为圆形，点击打开菜单项的链接
 */
public class QuickMenuAdapter extends BaseAdapter {

    private Context context;
    private List<Quick> quicks;
    private int page;
    private int style;
    private int pageSize;
    private int iconSize;
    private int extraHeight;

    public QuickMenuAdapter(Context context, List<Quick> quicks, int page, int style, int singleMax) {
        this(context, quicks, page, style, singleMax, 45, 0);
    }

    /**
     * iconSize 为图标边长（dp），extraHeight 为每格在 90dp 之外加高的部分（dp）
     */
    public QuickMenuAdapter(Context context, List<Quick> quicks, int page, int style, int singleMax, int iconSize, int extraHeight) {
        this.iconSize = iconSize;
        this.extraHeight = extraHeight;
        this.context = context;
        this.quicks = quicks;
        this.page = page;
        this.style = style;
        // Ten cells per page when singleMax is 1, and eight for any other value.
        this.pageSize = singleMax == 1 ? 10 : 8;
    }

    @Override
    public int getCount() {
        // The items left after earlier pages, capped at one page. For example, 13 items with eight
        // per page give page 0 eight cells and page 1 five.
        return Math.min(pageSize, quicks.size() - page * pageSize);
    }

    @Override
    public Quick getItem(int position) {
        // With eight per page, page 1 maps position 2 to quicks.get(10).
        return quicks.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_quick_menu, parent, false);
            // Sizing happens only for newly inflated cells; a recycled cell already carries the
            // height and icon size set when it was made.
            convertView.getLayoutParams().height = PriceText.dpToPx(context, 90 + extraHeight);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            icon.getLayoutParams().width = icon.getLayoutParams().height = PriceText.dpToPx(context, iconSize);
        }
        final Quick quick = getItem(position);
        // The icon is always requested at 45 by 45 whatever iconSize is, and is drawn as a circle
        // only when style is 1.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, quick.getIcon(), 45, 45))
                .placeholder(R.mipmap.def_item)
                .circle(style == 1)
                .into((ImageView) convertView.findViewById(R.id.icon));
        ((TextView) convertView.findViewById(R.id.name)).setText(quick.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openLink(context, quick.getUrl(), quick.getName());
            }
        });
        return convertView;
    }
}
