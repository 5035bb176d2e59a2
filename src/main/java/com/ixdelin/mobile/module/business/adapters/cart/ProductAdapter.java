/*
 * Binds a list of products into a RecyclerView as cards with cover image, title, price, sales
 * count and, when resources allow, quick-cart controls. A tap on the image or the click area opens
 * product detail. The plus and minus controls first fetch a fresh copy of the product from
 * ProductApiClient, stop if the shop's openUp value is 1, and then hand off to
 * ProductPurchaseHelper. Adding also has to pass canAddToCart, which checks stock, limits, member
 * level and payment settings. Two pending flags make each direction ignore taps until the request
 * fails, is rejected, or one second after success.
 */
package com.ixdelin.mobile.module.business.adapters.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.cart.CartStorage;
import com.ixdelin.mobile.module.business.cart.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.cart.ProductUtils;
import com.ixdelin.mobile.module.business.cart.WholesaleUtils;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.WaimaiProductCategory;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DebugLog;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.LevelDiscounts;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.PreSell;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Assigned in onCreateViewHolder, not the constructor, so binding, toasts, dialogs and cart
     * lookups only work once at least one holder has been created.
     */
    private Context context;
    private List<Product> products;
    private List<WaimaiProductCategory> categories;
    /**
     * When true, every row's quick-cart buttons are disabled and dimmed, whatever the product's
     * own state.
     */
    private boolean purchaseDisabled;
    //登录的用户的等级
    private Level userLevel;
    /**
     * One flag per direction; set before the product request and cleared on failure, on an early
     * rejection, or one second after success. A tap while the flag is set is dropped silently.
     */
    private boolean addToCartPending = false;
    private boolean removeFromCartPending = false;
    /**
     * Recreated on each onCreateViewHolder and only used to read per-product cart counts; add and
     * remove build their own helper per request.
     */
    private ProductPurchaseHelper cartHelper;
    /**
     * Stable ids come from getItemId below, so RecyclerView can match rows across data changes.
     */
    public ProductAdapter(List<Product> products, List<WaimaiProductCategory> categories, boolean purchaseDisabled) {
        this.products = products;
        this.categories = categories;
        this.purchaseDisabled = purchaseDisabled;
        setHasStableIds(true);

        // Reads the signed-in account's nested level id. Only an Integer greater than zero is
        // applied, so a missing field, another type or 0 leaves the Level with its default id.
        Object  currentLevelId = AccountManager.getInstance().getNestedAccountField(CommonLibApp.getAppContext(), "level", "id");
        int levelId= -1;
        if(currentLevelId instanceof Integer) levelId= (int)currentLevelId;

         // The field has just been declared without a value, so this always creates the Level;
         // canAddToCart later passes it to product.contain.
         if(userLevel == null) userLevel=new Level();
        if(levelId>0) userLevel.setId(levelId);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holds onto the parent's context for the later bind and click paths.
        context = parent.getContext();
        cartHelper = new ProductPurchaseHelper(context);
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_waimai_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // The product is captured as final so the click listeners below act on this row's product
        // even after the holder is rebound.
        final Product product = products.get(position);

        //添加预售
        PreSell presell = product.getPresell();

        // Requests an 80x80 fixed-size image URL and shows the default item image both while
        // loading and on error.
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, product.getCoverIcon(), 80, 80))
                .placeholder(R.mipmap.def_item)
                .centerCrop(true)
                .error(R.mipmap.def_item)
                .into(holder.productImage);
        holder.titleText.setText(product.getTitle());

        // One listener shared by the image and the click layout, so both open the same detail
        // screen by product id.
        View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductUtils.openProductDetail(context, product.getId());
            }
        };
        holder.productImage.setOnClickListener(detailClickListener);
        holder.clickLayout.setOnClickListener(detailClickListener);

        // Rows are recycled, so the sold-out label is hidden first and only shown again below when
        // this product qualifies.
        if (holder.rootView.findViewById(R.id.tv_sale_out_label)!=null){
            DebugLog.log("tv_sale_out_label hide ");
            holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
        }

        // Panic-sale rows show the limit-buy text and the panic price; the sold-out label needs a
        // panic count of 0 and a panic status other than 2.
        if (ProductUtils.isPanicEnabled(product)) {
            if (product.getPanicCount() == 0 && 2 != product.getPanicStatus()) {
                ToastUtils.logDebug("库存为0");
                if (holder.rootView.findViewById(R.id.tv_sale_out_label)!=null){
                    ToastUtils.logDebug("tv_sale_out_label show ");
                    holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
            holder.limitBuyText.setVisibility(View.VISIBLE);
            // Prices are stored in cents and converted to yuan for the product_price format
            // string.
            holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPanicPrice())));
        } else {
            // Outside a panic sale, sold out means stock control is 1 and stock is 0; with stock
            // control off, a stock of 0 does not show the label.
            if (product.getStockControl() == 1 && product.getStock() == 0) {
                if (holder.rootView.findViewById(R.id.tv_sale_out_label)!=null){
                    holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }

            holder.limitBuyText.setVisibility(View.GONE);

            // Starts from the member-level discounted price, which is replaced only while a
            // presell is still open.
            long price = LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), product.getPrice());
            // Example: presellEndAt an hour from now replaces the price with the presell price and
            // prefixes the title with the bracketed presell label; an end time already past keeps
            // the discounted price and plain title.
            if (presell != null && presell.getPresellEndAt() > System.currentTimeMillis()) {
                price =  presell.getPresellPrice();
                holder.titleText.setText("[".concat(context.getString(R.string.pre_sell_title)).concat("]").concat(product.getTitle()));
            }
            holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(price)));
        }

        // Integral-shop products overwrite whatever price text the branches above produced.
        if (product.isIntegralShopFlag()){
            holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getIntegralShopPrice())));
        }

        // 批发商品
        if (WholesaleUtils.isPanicWholesale(product)) {
            // Wholesale products show their minimum wholesale price. The else branch calls
            // setProductPrice instead, and one of the two always runs last, so what it writes is
            // the price the row finally shows.
            holder.priceText.setText(String.format(context.getString(R.string.product_price),PriceText.centsToYuan(product.getWholesalePricesData().getMinPrice())));
            PriceText.replaceMoneyUnitStyled(holder.priceText,true);
        }else
            PriceText.setProductPrice(holder.priceText, product);

        // Displayed sales are base count plus real count; for example 100 + 23 gives 123, passed
        // through formatCountWan.
        holder.sellCountText.setText(String.format(context.getString(R.string.product_sell_count), PriceText.formatCountWan(product.getBaseSaleCount() + product.getSaleCount())));

        //显示方式
        if (context.getResources().getInteger(R.integer.show_fast_cart_mall) == 1
                && ProductPurchaseHelper.isFastCartShown(context, 5)) {
            //判断是否是预售
            boolean isPresell;
            // A row counts as presell, and so not purchasable, while the presell has not started,
            // or while a type-2 presell has not ended. Example: start an hour ago, type 1 gives
            // false; same start, type 2 with the end tomorrow gives true.
            long _currentTime = System.currentTimeMillis();
            if(presell == null) isPresell = false;
            //预售未开始或者预售中的不能购买
            else if(presell.getPresellStartAt()>_currentTime  || (presell.getPresellType()==2 && presell.getPresellEndAt()>_currentTime)) isPresell=true;
            else  isPresell = false;

            // 加号样式
            if(context.getResources().getInteger(R.integer.mallQuickCartStyle) == 0) {
                // Style 0 shows a single plus button; type-2 products, presell rows and a disabled
                // list grey it out.
                holder.countLayout.setVisibility(View.GONE);
                holder.fastCartButton.setVisibility(View.VISIBLE);
                if (purchaseDisabled || isPresell || product.getType() == 2) {
                    holder.fastCartButton.setEnabled(false);
                    // ImageView.setAlpha(int) takes 0 to 255, so 125 dims the button to about half
                    // opacity and 255 restores it.
                    holder.fastCartButton.setAlpha(125);
                } else {
                    holder.fastCartButton.setEnabled(true);
                    holder.fastCartButton.setAlpha(255);
                }
                holder.fastCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // A null callback sends addToCart down the bindProduct path, so this row
                        // is not refreshed when the add finishes.
                        addToCart(product.getId(), null);
                    }
                });
            } else {
                // Counter style: type-2 products hide the whole counter, while the others show
                // plus, and minus plus the count only when the cart already holds this product.
                holder.fastCartButton.setVisibility(View.GONE);
                if (product.getType() == 2) {
                    holder.countLayout.setVisibility(View.GONE);
                } else {
                    holder.countLayout.setVisibility(View.VISIBLE);
                }
                // The count comes from cartHelper, which onCreateViewHolder always creates before
                // any bind.
                int count = cartHelper.getCartCount(product.getId());
                if (count > 0) {
                    holder.countMinusButton.setVisibility(View.VISIBLE);
                    holder.countNumberText.setVisibility(View.VISIBLE);
                    holder.countNumberText.setText(String.valueOf(count));
                } else {
                    holder.countMinusButton.setVisibility(View.GONE);
                    holder.countNumberText.setVisibility(View.GONE);
                }

                // The bound position is stored as the tag and read back when the request finishes,
                // so the refresh targets the position this holder had when it was bound.
                holder.countAddButton.setTag(Integer.valueOf(position));
                holder.countAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        addToCart(product.getId(), new ProductPurchaseHelper.PurchaseCallback() {
                            @Override
                            public void onComplete() {
                                // Rebinding the row re-reads the cart count, updating the number
                                // and the minus button.
                                notifyItemChanged((int) view.getTag());
                            }
                        });
                    }
                });

                holder.countMinusButton.setTag(Integer.valueOf(position));
                holder.countMinusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // 减号 - 则从购物车中删除一个
                        removeOneFromCart(product.getId(), new ProductPurchaseHelper.CartRefreshCallback() {
                            @Override
                            public void onComplete() {
                                notifyItemChanged((int) view.getTag());
                            }
                        });
                    }
                });

                // Both counter buttons follow the same disabled rule; type 2 is not checked here
                // because its counter is already hidden.
                if (purchaseDisabled || isPresell) {
                    holder.countAddButton.setEnabled(false);
                    holder.countAddButton.setAlpha(125);
                    holder.countMinusButton.setEnabled(false);
                    holder.countMinusButton.setAlpha(125);
                } else {
                    holder.countAddButton.setEnabled(true);
                    holder.countAddButton.setAlpha(255);
                    holder.countMinusButton.setEnabled(true);
                    holder.countMinusButton.setAlpha(255);
                }
            }
        } else {
            // With quick cart turned off in resources, or not shown by ProductPurchaseHelper, both
            // control styles are hidden.
            holder.fastCartButton.setVisibility(View.GONE);
            holder.countLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the product's hashCode, so it is only as stable as Product.hashCode for the
        // same item across updates.
        return products.get(position).hashCode();
    }

    /**
     * Looks up every child view once per holder so binding does not search the layout again; the
     * sold-out label is still looked up through rootView on each bind.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView productImage;
        TextView titleText;
        TextView limitBuyText;
        TextView priceText;
        TextView sellCountText;
        ImageView fastCartButton;
        View countLayout;
        TextView countNumberText;
        ImageButton countMinusButton;
        ImageButton countAddButton;
        View clickLayout;

        ProductViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            titleText = (TextView) itemView.findViewById(R.id.product_title);
            limitBuyText = (TextView) itemView.findViewById(R.id.limit_buy);
            priceText = (TextView) itemView.findViewById(R.id.product_price);
            sellCountText = (TextView) itemView.findViewById(R.id.product_sell_count);
            fastCartButton = (ImageView) itemView.findViewById(R.id.iv_fast_cart);
            countLayout = itemView.findViewById(R.id.product_count_layout);
            countNumberText = (TextView) itemView.findViewById(R.id.product_count_number);
            countMinusButton = (ImageButton) itemView.findViewById(R.id.product_count_minus);
            countAddButton = (ImageButton) itemView.findViewById(R.id.product_count_add);
            clickLayout = itemView.findViewById(R.id.click_layout);
        }
    }
    /**
     * Fetches the current product from the server instead of trusting the bound copy, so the shop
     * status and limits checked are the latest. Each rejection path clears the pending flag before
     * returning, otherwise adding would stay blocked.
     */
    private void addToCart(String productId, final ProductPurchaseHelper.PurchaseCallback callback) {
        if (addToCartPending) return;
        addToCartPending = true;
        ProductApiClient.getInstance().getProduct(productId,new ApiCallbacks.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                // An openUp value of 1 shows the shop-closed toast and stops before any cart
                // checks.
                if(result.getMall()!=null && result.getMall().getOpenUp()==1){ //商家关闭了店铺
                    ToastUtils.showToast(context,R.string.bbc_waimai_shop_close);
                    addToCartPending = false;
                    return;
                }
                if (!canAddToCart(result)) {
                    addToCartPending = false;
                    return;
                }
                //加入购物车
                ProductPurchaseHelper purchaseHelper = new ProductPurchaseHelper(context);
                // The callback decides between bindProduct and bindProductWithCallback; only the
                // counter style passes one, so only it gets a row refresh.
                if (callback == null) {
                    purchaseHelper.bindProduct(result);

                } else {
                    purchaseHelper.bindProductWithCallback(result, callback);
                }

                //限制1s内多次点击
                Handler handler = new Handler();
                // The flag stays set for 1000 ms after a successful hand-off, so repeated taps
                // within a second are ignored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addToCartPending = false;
                    }
                }, 1000);
            }

            @Override
            public void onFail(Throwable e) {
                addToCartPending = false;
            }
        });
    }

    /**
     * Returns whether one more minimum-buy batch of this product may enter the cart, showing a
     * toast or dialog for the first rule that fails.
     */
    private boolean canAddToCart(Product product) {

        // A product with custom attributes returns true straight away, skipping the stock, limit,
        // level and payment checks below.
        if (product.getCustomAttr() != null && !product.getCustomAttr().isEmpty()) {
            return true;
        }

        if (product == null) return false;
        boolean can = true;

        int totalCount = 0;
        // 当前购物车已经有的商品，在进行库存判断的时候做update处理
        ProductData item = findProductData(product);
        // The check is for the total after adding: with 3 already in the cart and a minimum buy of
        // 2, totalCount is 5, so a stock of 4 shows the no-more toast.
        totalCount = item != null ? item.getCount() + product.getMinBuyNumber() : product.getMinBuyNumber();

        final Level purchaseLevel = userLevel;
        // The member level is only checked when the product has levels and its level switch is on;
        // otherwise every user passes.
        boolean levelSupport = product.hasLevels() && product.isLevelSwitch() ?
                purchaseLevel != null && product.contain(purchaseLevel) : true;

        if (levelSupport) {
            // 限时抢购库存判断
            if (ProductUtils.isPanicActive(product)) {
                // In an active panic sale, panic stock is checked before the single-user limit.
                // Example: totalCount 5, panic count 10, per-user limit 3 gives the limit toast
                // with 3 in the text.
                if (totalCount > product.getPanicCount()) {
                    ToastUtils.showToast(context, R.string.activity_cart_no_more);
                    can = false;
                }else {
                    if (totalCount > product.getSingleUserLimitCount()) {
                        String toast = String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount());
                        toast = PriceText.replaceProductUnit(context, toast, product.getUnit());
                        ToastUtils.showToast(context, toast);
                        can = false;
                    }
                }

            } else {
                // A stock control of 1 checks zero stock, then the total against stock, then the
                // buy limit if enabled; any other value only checks the buy limit.
                if (product.getStockControl() == 1) {
                    if (product.getStock() == 0) {
                        ToastUtils.showToast(context, R.string.product_no_stock);
                        can = false;
                    } else {
                        if (totalCount > product.getStock()) {
                            ToastUtils.showToast(context, R.string.activity_cart_no_more);
                            can = false;
                        } else if (product.isLimitBuy()) { // 库存控制开启 && 购买限制是否开启
                            if (totalCount > product.getLimitBuyNumber()) {
                                String toast = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                                toast = PriceText.replaceProductUnit(context, toast, product.getUnit());
                                ToastUtils.showToast(context, toast);
                                can = false;
                            }
                        }
                    }
                } else if (product.isLimitBuy()) {
                    if (totalCount > product.getLimitBuyNumber()) {
                        String toast = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        toast = PriceText.replaceProductUnit(context, toast, product.getUnit());
                        ToastUtils.showToast(context, toast);
                        can = false;
                    }
                }
            }

        } else {
            // The member_level_buy_available resource decides whether the dialog offers an upgrade
            // button or is only informational; either way the add is refused.
            if (context.getResources().getInteger(R.integer.member_level_buy_available) == 1) {
                String content = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(content)
                        .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Intent intent = new Intent();
                                // Builds an implicit intent whose URI scheme is the app_id string,
                                // handled by whatever activity registers for that action and data.
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                                intent.setAction("ixdelin.action.goto");
                                context.startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            } else {
                String message = String.format(context.getString(R.string.mcommon_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.mcommon_level_limit_dialog_confirm, null)
                        .show();
            }
            can = false;
        }

        if (can) {
            // Refuses when both online payment and cash on delivery are off, unless the product
            // can be fully exchanged for points (exchange permitted with scale exactly 100).
            if (!(context.getResources().getInteger(R.integer.pay_on_line) != 0 ||
                    context.getResources().getInteger(R.integer.pay_on_delivery) != 0 ||
                    (product.isIntegralExchangePermit() && product.getIntegralExchangeScale() == 100))) {
                ToastUtils.showToast(context, R.string.activity_cart_not_support_integral);
                can = false;
            }
        }
        // 限制购物车规定最大购买数量
        if (can && totalCount > 9999) {
            // Last check: a total above 9999 is refused even when every other rule passed.
            String toast = context.getString(R.string.limit_buy_max);
            toast = PriceText.replaceProductUnit(context, toast, product.getUnit());
            ToastUtils.showToast(context, toast);
            can = false;
        }

        return can;
    }

    /**
     * Scans the stored cart items in order and returns the first one whose id equals the product's
     * id, or null for an empty or missing list or no match.
     */
    private ProductData findProductData(Product product) {
        CartStorage cartStorage = CartStorage.getInstance(context);
        List<ProductData> itemList = cartStorage.getItems();
        if (itemList != null && !itemList.isEmpty()) {
            for (ProductData item : itemList) {
                if (item.getId() != null && item.getId().equals(product.getId())) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Uses the same fetch, shop-closed check and one-second guard as addToCart, but does not run
     * canAddToCart, so removing is never blocked by stock or limits.
     */
    private void removeOneFromCart(String productId, final ProductPurchaseHelper.CartRefreshCallback callback) {
        if (removeFromCartPending) return;
        removeFromCartPending = true;
        ProductApiClient.getInstance().getProduct(productId, new ApiCallbacks.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product result) {

                if (result.getMall() != null && result.getMall().getOpenUp() == 1) { //商家关闭了店铺
                    ToastUtils.showToast(context, R.string.bbc_waimai_shop_close);
                    removeFromCartPending = false;
                    return;
                }

                //从购物车中间扣除一个
                ProductPurchaseHelper purchaseHelper = new ProductPurchaseHelper(context);
                // The helper only runs with a callback; the minus listener always passes one.
                if (callback != null) {
                    purchaseHelper.removeOneFromCart(result, callback);
                }
                //限制1s内多次点击
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFromCartPending = false;
                    }
                }, 1000);
            }

            @Override
            public void onFail(Throwable e) {
                removeFromCartPending = false;
            }
        });
    }

}
