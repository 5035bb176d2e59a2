/*
 * Shows a home-page area's products as cards in a RecyclerView, and can add one trailing "more"
 * cell. showMore is fixed in the constructor, and getItemCount and getItemViewType both read it,
 * so the cell at position products.size() becomes view type 2. onCreateViewHolder stores the
 * Context that binding and the click listeners later use, so views must be created before any
 * bind. onBindViewHolder writes the price text in several steps in a row, and the last step that
 * applies decides what is shown. title and startTime are read only when a cell is clicked.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.PanicListActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.cart.ProductUtils;
import com.ixdelin.mobile.module.business.cart.WholesaleUtils;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity2;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.LevelDiscounts;
import com.ixdelin.mobile.module.common.helper.HomePageCardStyle;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * Any areaType other than 1, 11, 2 or 22 gets the home-page card style, member-discount prices and
 * product-detail clicks.
 */
public class AreaProductAdapter extends RecyclerView.Adapter<AreaProductAdapter.ProductViewHolder> {

    /**
     * Null until the first onCreateViewHolder call; onBindViewHolder and every click listener
     * depend on it.
     */
    private Context context;
    private List<Product> products;
    /**
     * Chooses the layout, how the image loads, whether the label shows, and which PriceText call
     * sets the final price.
     */
    private boolean smallStyle;
    /**
     * Left at 0 by the two-argument constructor.
     */
    private int areaType;
    /**
     * Passed as the "title" extra; because it is read on click, setTitle still takes effect after
     * cells are bound.
     */
    private String title;
    /**
     * Passed as the "start_time" extra to PanicListActivity by area-11 cells and by the more cell.
     */
    private long startTime;
    /**
     * Set only in the three-argument constructor and never recomputed, so changing the list size
     * later does not add or remove the more cell.
     */
    private boolean showMore;
    private int itemWidth;

    /**
     * With areaType 0 and showMore false, there is no more cell, and every product uses the
     * default price and click paths.
     */
    public AreaProductAdapter(boolean smallStyle,List<Product> products) {
        this.products = products;
        this.smallStyle = smallStyle;
    }

    public AreaProductAdapter(boolean smallStyle,List<Product> products,int areaType) {
        this.products = products;
        this.smallStyle = smallStyle;
        this.areaType = areaType;
        // Example: areaType 11 with 12 products gives true, so getItemCount returns 13; with 9
        // products it is false and the count stays 9.
        showMore = areaType == 11 && products.size()>=10 ;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        itemWidth = PriceText.getScreenWidth(context) /2;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Type 1 is a product card; any other type is the more cell.
        if (viewType == 1) {
            if(smallStyle){
                view = inflater.inflate(R.layout.mbusiness_item_area_product_small, parent, false);
            } else {
                view = inflater.inflate(R.layout.mbusiness_item_area_product_big, parent, false);
            }
            // Every product layout must contain R.id.card_view, because both branches style it.
            boolean applyAreaStyle = !(areaType==1 || areaType == 11 || areaType==2 || areaType==22);
            if (applyAreaStyle) {
                View cardView = view.findViewById(R.id.card_view);
                HomePageCardStyle.applyCardStyle(cardView);
            } else {
                View cardView = view.findViewById(R.id.card_view);
                HomePageCardStyle.applyDefaultCardStyle(cardView);
            }
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_product_panic_more, parent, false);
        }

        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        // The more cell only gets a click listener; its holder's image and text fields are not
        // touched.
        if (getItemViewType(position) == 1) {
            final Product product = products.get(position);
            // Small cards load a 90x90 cropped thumbnail of the cover icon. Big cards prefer the
            // wide picture and fall back to the cover icon.
            if(smallStyle){
                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.getThumbnailUrl(context, product.getCoverIcon(), 90, 90))
                        .crop(true)
                        .placeholder(R.mipmap.def_item)
                        .into(holder.imageView);
            }else {
                if(!TextUtils.isEmpty(product.getWidePic())){
                    // The scale type is set in both branches because holders are recycled, so a
                    // value left over from an earlier product must be replaced.
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context)
                            .load(ImageUrlUtil.getThumbnailUrl(context, product.getWidePic(), -1, 0))
                            .apply(new RequestOptions().placeholder(R.mipmap.def_item_details).error(R.mipmap.def_item_details).centerCrop())
                            .into(holder.imageView);
                }else {
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(context)
                            .load(ImageUrlUtil.getThumbnailUrl(context, product.getCoverIcon(), -1, 0))
                            .apply(ImageSlideViewerActivity2.imageOptions)
                            .into(holder.imageView);
                }
            }
            holder.titleView.setText(product.getTitle());

            // Base price by area: area 2 uses the group price, areas 1 and 11 the panic price, and
            // all others the member-level discount applied to the normal price. Later steps may
            // overwrite it.
            if(areaType == 2){
                holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan((long)product.getGroupPrice())));
            }else if(areaType == 1 || areaType == 11){
                holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPanicPrice())));
            }else {
                holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), product.getPrice()))));
            }

            // In the small style the label stays GONE, because cases 1 to 5 below set text and
            // colour but never make it visible again.
            if(smallStyle){
                holder.labelView.setVisibility(View.GONE);
            }else {
                holder.labelView.setVisibility(View.VISIBLE);
            }
            // Subscripts 1 to 5 choose the label text and colour; any other value hides the label.
            switch (product.getSubscript()){
                case 1:
                    holder.labelView.setText(R.string.product_subscript_hot);
                    holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                    break;
                case 2:
                    holder.labelView.setText(R.string.product_subscript_panic);
                    holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                    break;
                case 3:
                    holder.labelView.setText(R.string.product_subscript_recommend);
                    holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                    break;
                case 4:
                    holder.labelView.setText(R.string.product_subscript_special);
                    holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                    break;
                case 5:
                    holder.labelView.setText(R.string.product_prepare_stock);
                    holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                    break;
                default:
                    holder.labelView.setVisibility(View.GONE);
                    break;
            }
            /**缺货*/
            if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
            }
            /**处理产品库存问题*/
            if (product.isPanicSwitch()) {
                switch (product.getPromotionType()) {
                    case 0:
                    case 6:
                        // Example: panicStatus 1 with serverTime 100 and panicEnd 200 counts as
                        // active, so the panic price is shown and a panic count of 0 also shows
                        // the sold-out label. With panicStatus 2, or serverTime at or past
                        // panicEnd, nothing changes.
                        if (2 != product.getPanicStatus() &&
                                product.getServerTime() < product.getPanicEnd()) {
                            if (product.getPanicCount() == 0) {
                                ToastUtils.logDebug("库存为0");
                                if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                                    ToastUtils.logDebug("tv_sale_out_label show ");
                                    holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                                }
                            }
                            holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPanicPrice())));
                        }
                        break;
                    case 1:
                    case 2:
                        // Sold out means stock control is on (1) and stock is 0. The group price
                        // replaces the text only while the server time is before the group end.
                        if (product.getStockControl() == 1 && product.getStock() == 0) {
                            ToastUtils.logDebug("item.getStockControl() == 1 && item.getStock() == 0 ");
                            if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                                holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                            }
                        }
                        if((product.getServerTime() < product.getGroupEnd())) {
                            holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan((long) product.getGroupPrice())));
                        }

                        break;
                    case 7:
                        if (product.getStockControl() == 1 && product.getStock() == 0) {
                            ToastUtils.logDebug("item.getStockControl() == 1 && item.getStock() == 0 ");
                            if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                                holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                            }
                        }
                        // Presell data may be absent, so it is null-checked. While presell is
                        // running, both the price and the title (with a bracketed presell prefix)
                        // are replaced.
                        if(product.getPresell()!=null && (product.getServerTime() < product.getPresell().getPresellEndAt())) {
                            holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPresell().getPresellPrice())));
                            holder.titleView.setText("[".concat(context.getString(R.string.pre_sell_title)).concat("]").concat(product.getTitle()));
                        }

                        break;
                }
            } else {
                // Without the panic switch, only the stock rule decides whether the sold-out label
                // shows.
                if (product.getStockControl() == 1 && product.getStock() == 0) {
                    ToastUtils.logDebug("item.getStockControl() == 1 && item.getStock() == 0 ");
                    if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                        holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                    }
                }
            }


            // Panic-wholesale products show their minimum wholesale price and then style the money
            // unit. Otherwise an integral-shop price, if flagged, replaces the text before
            // PriceText formats the view.
            if(WholesaleUtils.isPanicWholesale(product)){
                holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getWholesalePricesData().getMinPrice())));
                PriceText.replaceMoneyUnitStyled(holder.priceView,true);
            }else {
                if(product.isIntegralShopFlag()){
                    holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getIntegralShopPrice())));
                }
                if(smallStyle){
                    PriceText.setIntegralPrice(holder.priceView, product);
                }else {
                    PriceText.setProductPrice(holder.priceView, product);
                }
            }


            // Area 2 opens ProductsActivity with "home_group" and area 1 with "home_panic". Area
            // 11 opens PanicListActivity, and any other area opens the detail page of the product
            // captured in this bind.
            if(areaType == 2){
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProductsActivity.class);
                        intent.putExtra("area_key", "home_group");
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            }else if(areaType == 1){
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProductsActivity.class);
                        intent.putExtra("area_key", "home_panic");
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            }else if(areaType == 11){
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PanicListActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            }else {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductUtils.openProductDetail(context, product.getId());
                    }
                });
            }

        } else {
            // The more cell opens the same PanicListActivity screen as an area-11 product card.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PanicListActivity.class);
                    intent.putExtra("start_time", startTime);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the more cell, which has no entry in products.
        if(showMore){
            return products.size() + 1;
        }else {
            return products.size();
        }
    }

    // type 2 is the trailing "more" entry, type 1 a product
    @Override
    public int getItemViewType(int position) {
        // Only the index one past the last product is the more cell; every other index is a
        // product.
        if (showMore && position == products.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Looks up the card views once per holder. For the more-cell layout these fields may be null,
     * which is fine because only rootView is used there.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView labelView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.pic);
            titleView = (TextView) itemView.findViewById(R.id.title);
            priceView = (TextView) itemView.findViewById(R.id.price);
            labelView = (TextView) itemView.findViewById(R.id.product_label);
        }
    }
}
